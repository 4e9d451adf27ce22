/*
 * Turns on peer-to-peer mode on the given WifiP2pManager channel.
 */
package com.samsung.android.libplatforminterface;

import android.net.wifi.p2p.WifiP2pManager;

public interface WifiP2pManagerInterface {
    void enableP2p(WifiP2pManager.Channel mChannel);
}
