/*
 * Wraps a WifiManager to read the access point state. The enabled-state constant is copied from
 * WifiManager when the class loads. getWifiApState returns 0 when no manager was supplied.
 */
package com.samsung.android.libplatformsdl;

import android.net.wifi.WifiManager;

import com.samsung.android.libplatforminterface.WifiManagerInterface;

/*
 * @brief Encapsulated android.net.wifi.WifiManager Class.
 */
public class SdlWifiManager implements WifiManagerInterface {
    public static final int WIFI_AP_STATE_ENABLED;

    static {
        WIFI_AP_STATE_ENABLED = WifiManager.WIFI_AP_STATE_ENABLED;
    }

    WifiManager instance = null;

    public SdlWifiManager(WifiManager manager) {
        if (instance == null) {
            instance = manager;
        }
    }

    public int getWifiApState() {
        if (instance != null) {
            return instance.getWifiApState();
        } else {
            return 0;
        }
    }
}
