/*
 * Wraps a WifiManager to read the access point state through the platform method
 * semGetWifiApState, called by reflection.
 */
package com.samsung.android.libplatformse;

import android.net.wifi.WifiManager;

import com.samsung.android.libplatforminterface.WifiManagerInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

public class SeWifiManager implements WifiManagerInterface {
    public static int WIFI_AP_STATE_ENABLED = 13;
    WifiManager instance = null;

    public SeWifiManager(WifiManager wifiManager) {
        if (instance == null) {
            instance = wifiManager;
        }
    }

    @Override
    public int getWifiApState() {
        if (instance != null) {
            // Compare the result against WIFI_AP_STATE_ENABLED; 0 is returned when no manager was
            // given.
            return (Integer) ReflectUtils.invoke(ReflectUtils.getMethod(WifiManager.class, "semGetWifiApState"), instance, 0);
        } else {
            return 0;
        }
    }
}
