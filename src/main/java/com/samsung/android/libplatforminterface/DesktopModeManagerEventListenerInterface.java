/*
 * Callbacks for changes in desktop mode and in dock connection, each reported as a boolean.
 */
package com.samsung.android.libplatforminterface;

public interface DesktopModeManagerEventListenerInterface {
    public void onDesktopModeChanged(boolean isDesktopMode);
    public void onDesktopDockConnectionChanged(boolean isConnected);
}
