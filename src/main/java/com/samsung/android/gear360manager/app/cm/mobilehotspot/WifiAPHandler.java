/*
 * Wraps the phone's hotspot and Wi-Fi switches, always taking WifiManager from the application
 * context. The hotspot query and switch are looked up by name through reflection on every call. A
 * missing method or a failed invocation is only logged: isWifiApEnabled then returns false and
 * setWifiAPEnabled does nothing. setWifiEnabled uses the public API.
 */
package com.samsung.android.gear360manager.app.cm.mobilehotspot;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.util.Trace;

import java.lang.reflect.Method;

/**
 * The phone's mobile hotspot and Wi-Fi switches. The hotspot calls are hidden WifiManager methods,
 * reached by reflection; where they are missing or refused the hotspot counts as off.
 */
public class WifiAPHandler {

    private WifiAPHandler() {
    }

    private static WifiManager wifiManager(Context context) {
        return context == null ? null : (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isWifiApEnabled(Context context) {
        WifiManager wm = wifiManager(context);
        if (wm == null) {
            return false;
        }
        try {
            Method m = wm.getClass().getMethod("isWifiApEnabled");
            Object on = m.invoke(wm);
            // Any result that is not a Boolean, including null, counts as off.
            return on instanceof Boolean && (Boolean) on;
        } catch (Exception e) {
            Trace.d(CMConstants.TAG_NAME, "isWifiApEnabled, not available: " + e);
            return false;
        }
    }

    public static void setWifiAPEnabled(Context context, boolean enabled) {
        WifiManager wm = wifiManager(context);
        if (wm == null) {
            return;
        }
        try {
            Method m = wm.getClass().getMethod("setWifiApEnabled", WifiConfiguration.class, boolean.class);
            // A null WifiConfiguration is passed and the returned value is not read, so only a
            // thrown exception is logged.
            m.invoke(wm, null, enabled);
            Trace.d(CMConstants.TAG_NAME, "setWifiAPEnabled, " + enabled);
        } catch (Exception e) {
            Trace.d(CMConstants.TAG_NAME, "setWifiAPEnabled, not available: " + e);
        }
    }

    @SuppressWarnings("deprecation")
    public static void setWifiEnabled(Context context, boolean enabled) {
        WifiManager wm = wifiManager(context);
        if (wm == null) {
            return;
        }
        try {
            // The switch is called only when Wi-Fi is not already in the wanted state. A false
            // answer is logged and not retried.
            if (wm.isWifiEnabled() != enabled && !wm.setWifiEnabled(enabled)) {
                Trace.d(CMConstants.TAG_NAME, "setWifiEnabled, refused: " + enabled);
            }
        } catch (SecurityException e) {
            Trace.e(e);
        }
    }
}
