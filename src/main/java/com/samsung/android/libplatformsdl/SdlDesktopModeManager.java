/*
 * Gives fixed desktop-mode answers: both queries return false, and the static register and
 * unregister methods accept a listener but do nothing with it, so no desktop-mode events are
 * delivered.
 */
package com.samsung.android.libplatformsdl;

import com.samsung.android.libplatforminterface.DesktopModeManagerEventListenerInterface;
import com.samsung.android.libplatforminterface.DesktopModeManagerInterface;

public class SdlDesktopModeManager implements DesktopModeManagerInterface {

    // Constructors
    public SdlDesktopModeManager() {
    }

    public static boolean isDesktopMode() {
        return false;
    }

    public static boolean isDesktopDockConnected() {
        return false;
    }

    public static void registerListener(DesktopModeManagerEventListenerInterface listener) {
    }

    public static void unregisterListener(DesktopModeManagerEventListenerInterface listener) {
    }

}
