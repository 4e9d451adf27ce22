/*
 * Wraps a DisplayManager to answer three display questions. The DLNA and screen-sharing checks
 * first read SDL_INT from Build.VERSION by reflection, and they call the hidden DisplayManager
 * method reflectively only when that value is at least 2301. The wireless-display check calls
 * getWifiDisplayStatus directly on the wrapped manager.
 */
package com.samsung.android.libplatformsdl;

import android.hardware.display.DisplayManager;
import android.os.Build;

import com.samsung.android.libplatforminterface.DisplayManagerInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

public class SdlDisplayManager implements DisplayManagerInterface {

    // constant value
    public static String ACTION_WIFI_DISPLAY_STATUS_CHANGED = "android.hardware.display.action.WIFI_DISPLAY_STATUS_CHANGED";

    private DisplayManager mInstance = null;

    // Constructors
    public SdlDisplayManager(DisplayManager disPlayManager) {
        if (mInstance == null) {
            mInstance = disPlayManager;
        }
    }

    @Override
    public boolean isDlnaDeviceConnected() {
        // Because && short-circuits, a level of 2300 returns false without any reflective call.
        // Otherwise false is passed as the fallback result of the invocation.
        return (Integer) ReflectUtils.getFieldValue(Build.VERSION.class, null, "SDL_INT", 0) >= 2301
                && (Boolean) ReflectUtils.invoke(ReflectUtils.getMethod(DisplayManager.class, "isDLNADeviceConnected"), mInstance, false);
    }

    @Override
    public boolean isConnectedActiveDisplayState() {
        // 2 is the connected display state
        return mInstance.getWifiDisplayStatus() != null
                && mInstance.getWifiDisplayStatus().getActiveDisplayState() == 2;
    }

    @Override
    public boolean isScreenSharingSupported() {
        // Screen sharing counts as supported only when checkScreenSharingSupported returns 0. The
        // -1 passed as the fallback value never equals 0.
        return (Integer) ReflectUtils.getFieldValue(Build.VERSION.class, null, "SDL_INT", 0) >= 2301
                && (Integer) ReflectUtils.invoke(ReflectUtils.getMethod(DisplayManager.class, "checkScreenSharingSupported"), mInstance, -1) == 0;
    }
}
