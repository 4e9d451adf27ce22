/*
 * Re-enables each saved network that CMUtil.supportDSCPrefix does not count as a camera, and
 * leaves camera networks as they are. enableNetwork is called with false, so no network is forced
 * and the platform chooses which one to join. A null context, WifiManager or configured list ends
 * the call quietly.
 */
package com.samsung.android.gear360manager.app.cm.connector;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.util.List;

/**
 * Joining a camera disables the phone's other saved networks; this gives them back once no
 * camera is around.
 */
public class CMEnableAllApsAfterConnecting {

    private CMEnableAllApsAfterConnecting() {
    }

    @SuppressWarnings("deprecation")
    public static void enalbleNOTCameraAps(Context context) {
        if (context == null) {
            return;
        }
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wm == null) {
            return;
        }
        try {
            List<WifiConfiguration> configs = wm.getConfiguredNetworks();
            if (configs == null) {
                return;
            }
            for (WifiConfiguration config : configs) {
                // The saved SSID is in quotes; supportDSCPrefix unquotes it before matching.
                if (!CMUtil.supportDSCPrefix(config.SSID)) {
                    wm.enableNetwork(config.networkId, false);
                }
            }
            Trace.d(CMConstants.TAG_NAME, "enalbleNOTCameraAps, " + configs.size() + " saved networks checked");
        } catch (SecurityException e) {
            Trace.e(e);
        }
    }
}
