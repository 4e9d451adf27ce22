/*
 * Wraps a DisplayManager and answers DLNA, wireless display and screen sharing queries through
 * hidden methods called by reflection. Each returned integer is compared against a fixed code. The
 * wireless display status change action string is copied from DisplayManager when the class loads.
 */
package com.samsung.android.libplatformse;

import android.hardware.display.DisplayManager;

import com.samsung.android.libplatforminterface.DisplayManagerInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

/*
 * @brief Encapsulated android.hardware.display.DisplayManager Class.
 */
public class SeDisplayManager implements DisplayManagerInterface {
    public static String ACTION_WIFI_DISPLAY_STATUS_CHANGED;

    static {
        ACTION_WIFI_DISPLAY_STATUS_CHANGED = DisplayManager.ACTION_WIFI_DISPLAY_STATUS_CHANGED;
    }

    private DisplayManager mInstance = null;

    public SeDisplayManager(DisplayManager mDisplayManager) {
        if (mInstance == null) {
            mInstance = mDisplayManager;
        }
    }

    public boolean isDlnaDeviceConnected() {
        // True only when semGetActiveDlnaState returns 1; 0 is the ReflectUtils default.
        return (Integer) ReflectUtils.invoke(ReflectUtils.getMethod(DisplayManager.class, "semGetActiveDlnaState"), mInstance, 0) == 1;
    }

    public boolean isConnectedActiveDisplayState() {
        // getActiveDisplayState is looked up on the runtime class of whatever object
        // semGetWifiDisplayStatus returns.
        Object status = ReflectUtils.invoke(ReflectUtils.getMethod(DisplayManager.class, "semGetWifiDisplayStatus"), mInstance, null);
        if (status != null) {
            // 2: the active display is connected
            return (Integer) ReflectUtils.invoke(ReflectUtils.getMethod(status.getClass(), "getActiveDisplayState"), status, 0) == 2;
        } else {
            return false;
        }
    }

    @Override
    public boolean isScreenSharingSupported() {
        // True only for a result of 0; -1 is the default passed to ReflectUtils.
        return (Integer) ReflectUtils.invoke(ReflectUtils.getMethod(DisplayManager.class, "semCheckScreenSharingSupported"), mInstance, -1) == 0;
    }
}
