package com.samsung.android.gear360manager.app.btm;

import android.net.wifi.p2p.WifiP2pManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Robolectric's WifiP2pManager.initialize gives a bare Channel (no connection to the P2P service): closing it releases nothing. */
@Implements(WifiP2pManager.Channel.class)
public class ShadowP2pChannel {
    @Implementation
    protected void close() {
    }
}
