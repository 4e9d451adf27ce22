package com.samsung.android.gear360manager.app.mediaplayer360;

import android.app.ActivityManager;

/**
 * Tells whether the app is in the foreground (one of its activities is visible to the user).
 */
public class AppLifeCycleHandler {

    public static boolean isApplicationInForeground() {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                || info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE;
    }
}
