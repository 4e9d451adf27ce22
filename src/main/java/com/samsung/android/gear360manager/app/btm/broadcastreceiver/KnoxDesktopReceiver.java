/*
 * Shows a long toast saying the app can't be opened in Samsung DeX and then sends the main screen
 * an internal ENTER_KNOX_DESKTOP_MODE broadcast.
 */
package com.samsung.android.gear360manager.app.btm.broadcastreceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.util.Trace;

/**
 * Receiver for entering Knox desktop (Samsung DeX) mode.
 */
public class KnoxDesktopReceiver extends BroadcastReceiver {

    private final static Trace.Tag TAG = Trace.Tag.COMMON;

    @Override
    public void onReceive(Context context, Intent intent) {
        Trace.d(TAG, "KnoxDesktopReceiver, onReceive");

        if (intent == null) {
            return;
        }

        // The toast text is built from a format string with the app header string put into its
        // placeholder.
        Toast.makeText(context, context.getString(R.string.DREAM_CANT_OPEN_PS_IN_SAMSUNG_DEX_TPOP,
                context.getString(R.string.DREAM_GEAR_360_APP_HEADER)),
                Toast.LENGTH_LONG).show();
        Trace.d(TAG, "Samsung DeX mode Start =>> finish(), pid= " + android.os.Process.myPid());
        Trace.d(TAG, "==> A : Send Internal Broadcast for Knox : ENTER_KNOX_DESKTOP_MODE ...");
        // The main side reacts to this action string, so both places must use the same name.
        CMUtil.sendBroadCastToMain(context, "ENTER_KNOX_DESKTOP_MODE");
    }
}
