/*
 * Groups two setting name strings under a nested System class; it has no methods of its own.
 */
package com.samsung.android.libplatformse;

import com.samsung.android.libplatforminterface.SettingsInterface;

public class SeSettings implements SettingsInterface {
    public static class System {
        public static String ONE_HAND_ANY_SCREEN = "any_screen_enabled";
        public static String ONE_HAND_ANY_SCREEN_RUNNING = "any_screen_running";
    }
}
