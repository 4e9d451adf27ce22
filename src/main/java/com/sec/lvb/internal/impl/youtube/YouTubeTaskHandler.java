/*
 * Handles only the base class's common tasks for YouTube.
 */
package com.sec.lvb.internal.impl.youtube;

import android.os.Looper;
import android.os.Message;

import com.sec.lvb.internal.LVBManagerBase;
import com.sec.lvb.internal.LVBManagerBaseTaskHandler;

public final class YouTubeTaskHandler extends LVBManagerBaseTaskHandler {

    public YouTubeTaskHandler(Looper looper, LVBManagerBase base) {
        super(looper, base);
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other message falls through and is silently dropped.
        if (isCommonTask(msg)) {
            super.handleMessage(msg);
        }
    }
}
