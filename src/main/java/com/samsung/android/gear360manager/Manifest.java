/*
 * Holds the app's custom permission name strings, one for notification message sending and one for
 * retail mode.
 */
package com.samsung.android.gear360manager;

public final class Manifest {
    public static final class permission {
        public static final String MSG_NOTIFY_SEND = "com.samsung.android.gear360manager.permission.MSG_NOTIFY_SEND";

        public static final String RETAIL_MODE = "com.samsung.android.gear360manager.permission.RETAIL_MODE";
    }
}
