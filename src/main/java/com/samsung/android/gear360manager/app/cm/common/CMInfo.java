package com.samsung.android.gear360manager.app.cm.common;

/**
 * State of the camera connection shared by the connection manager and the screens: the network
 * being joined and the one joined, the app version written into media, the phone's identity sent to
 * the camera, and what the camera told about itself.
 */
public class CMInfo {
    private static CMInfo sInstance = null;

    private String mTargetSSID = null;
    private String mTargetPassword = null;
    private String mConnectedSSID = "";
    private String mVersionInfo = "";
    private String mPhoneWifiMacAddress = "";
    private String mBTDeviceName = "";
    private String mDescriptionURL = "";
    private boolean mIsOldCamera = false;

    private CMInfo() {
    }

    public static synchronized CMInfo getInstance() {
        if (sInstance == null) {
            sInstance = new CMInfo();
        }
        return sInstance;
    }

    /** Null until a connection to a camera is requested. */
    public String getTargetSSID() {
        return mTargetSSID;
    }

    public void setTargetSSID(String ssid) {
        mTargetSSID = ssid;
    }

    public String getTargetPassword() {
        return mTargetPassword;
    }

    public void setTargetPassword(String password) {
        mTargetPassword = password;
    }

    /** Never null: "" while no camera network is joined. */
    public String getConnectedSSID() {
        return mConnectedSSID;
    }

    public void setConnectedSSID(String ssid) {
        mConnectedSSID = ssid == null ? "" : ssid;
    }

    public String GetVersionInfo() {
        return mVersionInfo;
    }

    public void SetVersionInfo(String versionInfo) {
        mVersionInfo = versionInfo == null ? "" : versionInfo;
    }

    public String getPhoneWifiMacAddress() {
        return mPhoneWifiMacAddress;
    }

    public void setPhoneWifiMacAddress(String mac) {
        mPhoneWifiMacAddress = mac == null ? "" : mac;
    }

    public String getBTDeviceName() {
        return mBTDeviceName;
    }

    public void setBTDeviceName(String name) {
        mBTDeviceName = name == null ? "" : name;
    }

    public String getDescriptionURL() {
        return mDescriptionURL;
    }

    public void setDescriptionURL(String url) {
        mDescriptionURL = url == null ? "" : url;
    }

    /** True when the camera's mode answer lacked a version, i.e. an older camera firmware. */
    public boolean isOldCamera() {
        return mIsOldCamera;
    }

    public void setIsOldCamera(boolean isOldCamera) {
        mIsOldCamera = isOldCamera;
    }
}
