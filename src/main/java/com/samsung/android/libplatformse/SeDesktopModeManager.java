/*
 * Static bridge to SemDesktopModeManager that queries dock and desktop mode state and relays its
 * change events to a caller's listener. registerListener wraps the caller's listener in an
 * anonymous EventListener and keeps it in one static field, so only the latest adapter is held.
 * unregisterListener removes whatever adapter is stored there.
 */
package com.samsung.android.libplatformse;

import com.samsung.android.desktopmode.SemDesktopModeManager;
import com.samsung.android.libplatforminterface.DesktopModeManagerEventListenerInterface;
import com.samsung.android.libplatforminterface.DesktopModeManagerInterface;

/*
 * @brief Encapsulated com.samsung.android.desktopmode.SemDesktopModeManager Class.
 */
public class SeDesktopModeManager implements DesktopModeManagerInterface {

    private static SemDesktopModeManager.EventListener sDesktopModeManagerEventListener;

    public static boolean isDesktopDockConnected() {
        return SemDesktopModeManager.isDesktopDockConnected();
    }

    public static boolean isDesktopMode() {
        return SemDesktopModeManager.isDesktopMode();
    }

    public static void registerListener(DesktopModeManagerEventListenerInterface desktopModeEventListener) {
        final DesktopModeManagerEventListenerInterface listener = desktopModeEventListener;
        // Each call builds a new adapter that forwards both events to the given listener, and
        // overwrites the static field with it.
        sDesktopModeManagerEventListener = new SemDesktopModeManager.EventListener() {
            @Override
            public void onDesktopDockConnectionChanged(boolean connected) {
                listener.onDesktopDockConnectionChanged(connected);
            }

            @Override
            public void onDesktopModeChanged(boolean enabled) {
                listener.onDesktopModeChanged(enabled);
            }
        };
        SemDesktopModeManager.registerListener(sDesktopModeManagerEventListener);
    }

    /**
     * The argument is not consulted. The stored adapter is unregistered and cleared, so a second
     * call finds null and does nothing.
     */
    public static void unregisterListener(DesktopModeManagerEventListenerInterface dm) {
        if (sDesktopModeManagerEventListener != null) {
            SemDesktopModeManager.unregisterListener(sDesktopModeManagerEventListener);
            sDesktopModeManagerEventListener = null;
        }
    }
}
