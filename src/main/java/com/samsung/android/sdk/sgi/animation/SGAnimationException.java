package com.samsung.android.sdk.sgi.animation;

import android.util.Log;

final class SGAnimationException {
    /**
     * Handles exceptions reported by the core.
     * It prints the error message in the Android logcat and terminates the caller process execution.
     * @param exception - the caught exception
     * @param description - the error description
     */
    public static void handle(Exception exception, String description) {
        String errorMsg =  "Unhandled exception in module Animation";
        if ((null != description) && (!description.isEmpty())) {
            errorMsg = description;
        }
        exception.printStackTrace();
        Log.e("Sgi", errorMsg + " :" + exception.toString());
        System.exit(0);
    }
}
