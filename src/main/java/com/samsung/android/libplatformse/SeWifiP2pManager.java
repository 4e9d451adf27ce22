/*
 * Wraps a WifiP2pManager and calls its platform method semEnableP2p by reflection with the
 * caller's channel.
 */
package com.samsung.android.libplatformse;

import android.net.wifi.p2p.WifiP2pManager;

import com.samsung.android.libplatforminterface.WifiP2pManagerInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

public class SeWifiP2pManager implements WifiP2pManagerInterface {
    WifiP2pManager instance;

    public SeWifiP2pManager(WifiP2pManager manager) {
        if (instance == null) {
            instance = manager;
        }
    }

    @Override
    public void enableP2p(WifiP2pManager.Channel channel) {
        if (instance != null) {
            // Nothing happens when the constructor got a null manager; the channel itself is
            // passed on unchecked.
            ReflectUtils.invoke(ReflectUtils.getMethod(WifiP2pManager.class, "semEnableP2p", WifiP2pManager.Channel.class), instance, null, channel);
        }
    }

}
