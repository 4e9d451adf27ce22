/*
 * Runs delayed messages on the looper of the thread that created it (no-argument Handler
 * constructor) and forwards each message's what code to a weakly held RenderScroller as the offset
 * to release population at.
 */
package com.samsung.android.gear360manager.sgi.scroller;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class RenderHandler extends Handler {

    private final WeakReference<RenderScroller> mRenderScroller;

    public RenderHandler(RenderScroller scroller) {
        mRenderScroller = new WeakReference<RenderScroller>(scroller);
    }

    @Override
    public void handleMessage(Message msg) {
        RenderScroller scroller = mRenderScroller.get();
        if (scroller != null) {
            scroller.onRenderPositionUpdated(msg.what);
        }
    }
}
