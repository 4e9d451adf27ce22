/*
 * Holds strings for a channel, Wi-Fi Direct and soft AP SSIDs, a soft AP password, a security
 * type, a device description URL and a firmware download URL in one lazily created shared
 * instance. Each setter overwrites one field, and each getter returns the last value set, or "" if
 * none was set.
 */
package com.samsung.android.gear360manager.app.btm.datatype;

public class ReceivedWifiApInfo {
	/**
	 * Private, so getInstance is the only way to obtain an object.
	 */
	private ReceivedWifiApInfo() {
	}

	private static ReceivedWifiApInfo instance_ReceivedWifiApInfo = null;

	public static synchronized ReceivedWifiApInfo getInstance() {
		if (instance_ReceivedWifiApInfo == null)
			instance_ReceivedWifiApInfo = new ReceivedWifiApInfo();

		return instance_ReceivedWifiApInfo;
	}

	/**
	 * Every field starts as "", and the setters store their argument unchecked, null included.
	 */
	private String mChannel = "";
	private String mWifiDirectSSID = "";
	private String mSoftApSSID = "";
	private String mSoftApPsword = "";
	private String mSecurityType = "";
	private String mDeviceDescriptionURL = "";
	private String mfwDownloadURL = "";

	public void setChannel(String channel) {
		mChannel = channel;
	}

	public void setfwDownloadURL(String fwDownloadURL) {
		mfwDownloadURL = fwDownloadURL;
	}

	public void setWifiDirectSSID(String wifiDirectSSID) {
		mWifiDirectSSID = wifiDirectSSID;
	}

	public void setSoftApSSID(String softApSSID) {
		mSoftApSSID = softApSSID;
	}

	public void setSoftApPsword(String softApPsword) {
		mSoftApPsword = softApPsword;
	}

	public void setSecurityType(String securityType) {
		mSecurityType = securityType;
	}

	public String getChannel() {
		return mChannel;
	}

	public String getWifiDirectSSID() {
		return mWifiDirectSSID;
	}

	public String getSoftApSSID() {
		return mSoftApSSID;
	}

	public String getSoftApPsword() {
		return mSoftApPsword;
	}

	public String getSecurityType() {
		return mSecurityType;
	}

	public String getDeviceDescriptionURL() {
		return mDeviceDescriptionURL;
	}

	public void setDeviceDescriptionURL(String deviceDescriptionURL) {
		mDeviceDescriptionURL = deviceDescriptionURL;
	}

	public String getfwDownloadURL() {
		return mfwDownloadURL;
	}
}
