// Stand-in for the Samsung Accessory SDK peer agent (not served; vendor SDK jar, and the Bluetooth accessory framework is absent).
package com.samsung.android.sdk.accessory;

public class SAPeerAgent {
    private final SAPeerAccessory mAccessory;
    private final String mPeerId;
    private final String mAppName;
    private final String mProfileVersion;

    SAPeerAgent(SAPeerAccessory accessory, String peerId, String appName, String profileVersion) {
        mAccessory = accessory;
        mPeerId = peerId;
        mAppName = appName;
        mProfileVersion = profileVersion;
    }

    public SAPeerAccessory getAccessory() {
        return mAccessory;
    }

    public String getPeerId() {
        return mPeerId;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getProfileVersion() {
        return mProfileVersion;
    }

    @Override
    public String toString() {
        return "SAPeerAgent[" + mPeerId + ", " + mAccessory.getName() + "]";
    }
}
