/*
 * Keeps an activity out of multi-window use on Android N and later. If the activity is already in
 * multi-window mode it shows a toast and finishes; otherwise it broadcasts a request to minimize
 * all multi-window apps. Below N it does nothing.
 */
package com.samsung.android.gear360manager.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;

public class MultiWindowUtil {

    private static final String ACTION_MINIMIZE_ALL = "com.samsung.android.multiwindow.MINIMIZE_ALL";

    /**
     * The broadcast has no target component, so it reaches whatever system receiver listens for
     * this action.
     */
    private static void minimizeAllMultiWindows(Context context) {
        Intent intent = new Intent(ACTION_MINIMIZE_ALL);
        context.sendBroadcast(intent);
    }

    public static void processMultiWindow(Activity context) {
        int versionNumber = Build.VERSION.SDK_INT;
        if (versionNumber >= Build.VERSION_CODES.N) {
            if (context.isInMultiWindowMode()) {
                // The toast uses the application context because the activity is finished right
                // after.
                Toast.makeText(context.getApplicationContext(), R.string.TS_THIS_APP_DOES_NOT_SUPPORT_MULTI_WINDOW_TPOP, Toast.LENGTH_LONG).show();
                context.finish();
            } else {
                minimizeAllMultiWindows(context.getApplicationContext());
            }
        }
    }
}
