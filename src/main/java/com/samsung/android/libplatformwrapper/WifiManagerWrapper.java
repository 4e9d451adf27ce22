/*
 * Reports the Wi-Fi access point state through a WifiManagerInterface that create builds around
 * the given WifiManager. WIFI_AP_STATE_ENABLED comes from SeWifiManager on one path and is 13 on
 * the other, so compare getWifiApState results with this field rather than with a literal.
 */
package com.samsung.android.libplatformwrapper;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.samsung.android.libplatforminterface.WifiManagerInterface;
import com.samsung.android.libplatformsdl.SdlWifiManager;
import com.samsung.android.libplatformse.SeWifiManager;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class WifiManagerWrapper {
	private WifiManagerInterface instance;
	public static int WIFI_AP_STATE_ENABLED;

	public  WifiManagerWrapper(WifiManagerInterface instanceT) {
		instance = instanceT;
	}
	static{
		if(Platformutils.isSemDevice()){
			WIFI_AP_STATE_ENABLED = SeWifiManager.WIFI_AP_STATE_ENABLED;
		}else{
			WIFI_AP_STATE_ENABLED = 13;
		}
	}
	public static WifiManagerWrapper create(Context context, WifiManager wifiManager){
		if(Platformutils.isSemDevice(context)){
			return new WifiManagerWrapper(new SeWifiManager(wifiManager));
		}else{
			return new WifiManagerWrapper(new SdlWifiManager(wifiManager));
		}
	}

	public int getWifiApState(){
		return instance.getWifiApState();
	}


}
