/*
 * Treats any received broadcast as an incoming SMS by setting BaseGalleryActivity's static flag,
 * whatever the intent's action.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.util.Trace;

public class SmsListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set unconditionally; nothing here clears it.
        BaseGalleryActivity.isSMSRecieved = true;
        Trace.d(Trace.Tag.GL, "SMS is received... ..");
    }
}
