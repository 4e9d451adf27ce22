/*
 * Extends Robolectric's Wi-Fi P2P manager shadow so that requestDeviceInfo answers asynchronously.
 * The listener gets, on a later main-looper turn, a device whose address is PHONE_P2P_ADDRESS, so
 * a test must idle the main looper before it can read the reply.
 */
package com.samsung.android.gear360manager.app.btm;

import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiP2pManager;

/** Robolectric's Wi-Fi P2P shadow plus requestDeviceInfo (API 29), answered on the main looper with this phone's P2P device. */
@Implements(WifiP2pManager.class)
public class ShadowWifiP2pDeviceInfo extends ShadowWifiP2pManager {
    public static final String PHONE_P2P_ADDRESS = "02:00:00:00:36:01";

    @Implementation(minSdk = 29)
    protected void requestDeviceInfo(WifiP2pManager.Channel channel, WifiP2pManager.DeviceInfoListener listener) {
        // Each call builds a fresh device, so two listeners never share one mutable object.
        WifiP2pDevice device = new WifiP2pDevice();
        device.deviceAddress = PHONE_P2P_ADDRESS;
        new Handler(Looper.getMainLooper()).post(() -> listener.onDeviceInfoAvailable(device));
    }
}
