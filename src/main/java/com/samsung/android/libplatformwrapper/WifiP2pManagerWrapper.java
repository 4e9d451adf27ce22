/*
 * Passes Wi-Fi P2P enabling to SeWifiP2pManager or SdlWifiP2pManager. create picks one through
 * Platformutils.isSemDevice(context) and builds it around the supplied WifiP2pManager. enableP2p
 * hands the caller's Channel straight through and returns nothing, so the outcome is left to the
 * backend.
 */
package com.samsung.android.libplatformwrapper;

import android.content.Context;
import android.net.wifi.p2p.WifiP2pManager;

import com.samsung.android.libplatforminterface.WifiP2pManagerInterface;
import com.samsung.android.libplatformsdl.SdlWifiP2pManager;
import com.samsung.android.libplatformse.SeWifiP2pManager;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class WifiP2pManagerWrapper {
	private WifiP2pManagerInterface instance;

	public  WifiP2pManagerWrapper(WifiP2pManagerInterface instanceT) {
		instance = instanceT;
	}

	public static WifiP2pManagerWrapper create(Context context, WifiP2pManager manager){
		if(Platformutils.isSemDevice(context)){
			return new WifiP2pManagerWrapper(new SeWifiP2pManager(manager));
		}else{
			return new WifiP2pManagerWrapper(new SdlWifiP2pManager(manager));
		}
	}
	public void enableP2p(WifiP2pManager.Channel channel){
		 instance.enableP2p(channel);
	}
}
