/*
 * Wraps a WifiP2pManager and turns peer-to-peer on for a channel by calling the hidden enableP2p
 * method through reflection.
 */
package com.samsung.android.libplatformsdl;

import android.net.wifi.p2p.WifiP2pManager;

import com.samsung.android.libplatforminterface.WifiP2pManagerInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

/*
 * @brief Encapsulated android.net.wifi.p2p.WifiP2pManager Class.
 */
public class SdlWifiP2pManager implements WifiP2pManagerInterface {
    WifiP2pManager instance;

    public SdlWifiP2pManager(WifiP2pManager manager) {
        if (instance == null) {
            instance = manager;
        }
    }

    public void enableP2p(WifiP2pManager.Channel c) {
        if (instance != null) {
            // Skipped when no manager was given; the call's result is unused, so null is passed as
            // the ReflectUtils default.
            ReflectUtils.invoke(ReflectUtils.getMethod(WifiP2pManager.class, "enableP2p", WifiP2pManager.Channel.class), instance, null, c);
        }
    }
}
