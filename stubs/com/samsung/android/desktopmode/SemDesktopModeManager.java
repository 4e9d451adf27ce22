// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package com.samsung.android.desktopmode;

/** Desktop (dock) mode: no dock and no desktop mode; listeners are kept but never called. */
public class SemDesktopModeManager {
    public interface EventListener {
        void onDesktopDockConnectionChanged(boolean connected);

        void onDesktopModeChanged(boolean enabled);
    }

    private static final java.util.List<EventListener> sListeners = new java.util.concurrent.CopyOnWriteArrayList<>();

    public static boolean isDesktopDockConnected() {
        return false;
    }

    public static boolean isDesktopMode() {
        return false;
    }

    public static void registerListener(EventListener listener) {
        sListeners.add(listener);
    }

    public static void unregisterListener(EventListener listener) {
        sListeners.remove(listener);
    }
}
