/*
 * Holds the setting key strings for the one-handed any-screen feature; the static block assigns
 * them once, when the nested System class is first loaded.
 */
package com.samsung.android.libplatformsdl;

import com.samsung.android.libplatforminterface.SettingsInterface;

/*
 * @brief Encapsulated android.provider.Settings.System Class.
 */
public class SdlSettings implements SettingsInterface {

    static public class System {
        public static String ONE_HAND_ANY_SCREEN;
        public static String ONE_HAND_ANY_SCREEN_RUNNING;

        static {
            ONE_HAND_ANY_SCREEN = "any_screen_enabled";
            ONE_HAND_ANY_SCREEN_RUNNING = "any_screen_running";
        }
    }
}
