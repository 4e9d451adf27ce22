/*
 * Picks the names of two system settings from SeSettings or SdlSettings, depending on
 * Platformutils.isSemDevice(), when the nested System class is first loaded. Callers read these
 * fields instead of either backend, so the choice is made only once per class load.
 */
package com.samsung.android.libplatformwrapper;

import com.samsung.android.libplatformsdl.SdlSettings;
import com.samsung.android.libplatformse.SeSettings;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class SettingsWrapper {

    public static class System {
        public static String ONE_HAND_ANY_SCREEN;
        public static String ONE_HAND_ANY_SCREEN_RUNNING;
        
        static {
            if (Platformutils.isSemDevice()) {
                ONE_HAND_ANY_SCREEN = SeSettings.System.ONE_HAND_ANY_SCREEN;
                ONE_HAND_ANY_SCREEN_RUNNING = SeSettings.System.ONE_HAND_ANY_SCREEN_RUNNING;
            } else {
                ONE_HAND_ANY_SCREEN = SdlSettings.System.ONE_HAND_ANY_SCREEN;
                ONE_HAND_ANY_SCREEN_RUNNING = SdlSettings.System.ONE_HAND_ANY_SCREEN_RUNNING;
            }
        }
    }

}
