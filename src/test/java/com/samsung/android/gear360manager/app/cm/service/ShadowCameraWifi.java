package com.samsung.android.gear360manager.app.cm.service;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.samsung.android.gear360manager.standin.camera.StandInCamera;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiManager;

import java.util.Arrays;

/**
 * Robolectric's Wi-Fi shadow, plus what the platform does once it has joined a network: the supplicant
 * reports the link complete and NETWORK_STATE_CHANGED is sent. inRange puts the stand-in camera's networks
 * in the scan results, so CMService's scan finds and joins one (the camera itself answers on loopback).
 */
@Implements(WifiManager.class)
public class ShadowCameraWifi extends ShadowWifiManager {

    /**
     * The camera's networks are on the air: its Wi-Fi Direct group (which a phone without Wi-Fi Direct joins
     * as a plain access point) and its soft AP, both WPA2 with a strong signal.
     */
    public static void inRange(StandInCamera cam) {
        WifiManager wm = RuntimeEnvironment.getApplication().getSystemService(WifiManager.class);
        shadowOf(wm).setScanResults(Arrays.asList(ap(cam.getWifiDirectSsid(), "02:00:00:36:00:01"),
                ap(cam.getSoftApSsid(), "02:00:00:36:00:02")));
    }

    private static ScanResult ap(String ssid, String bssid) {
        ScanResult ap = new ScanResult();
        ap.SSID = ssid;
        ap.BSSID = bssid;
        ap.capabilities = "[WPA2-PSK-CCMP][ESS]";
        ap.level = -40;
        ap.frequency = 2437;
        return ap;
    }

    @Implementation
    @Override
    protected void connect(WifiConfiguration config, WifiManager.ActionListener listener) {
        super.connect(config, listener);
        shadowOf(getConnectionInfo()).setSupplicantState(SupplicantState.COMPLETED);
        NetworkInfo ni = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED);
        Context app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, ni));
    }
}
