/*
 * Callbacks a registered listener gets from BTEventListnerManager, plus channel ID values that
 * performReceive compares against each listener's registered channel.
 */
package com.samsung.android.gear360manager.app.btm.Interface;

public interface IBTEventListner {
	public static final int SAP_COMMAND_CHANNELID = 204;
	public static final int SAP_DATA_CHANNELID = 222;
	public static final int SAP_GSIM_CHANNELID = 230;
	public static final int SAP_BTML_CHANNELID = 132;
	
	public abstract void onReceive(byte[] data);
	public abstract void onServiceDisconnected();
	public abstract void onServiceConnected();
	public abstract void onWifiConnected(boolean connected, String ssid, String password);
	public abstract void onWifiDisconnected();
}
