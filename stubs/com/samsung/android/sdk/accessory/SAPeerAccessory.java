// Stand-in for the Samsung Accessory SDK accessory record (not served; vendor SDK jar, and the Bluetooth accessory framework is absent).
package com.samsung.android.sdk.accessory;

public class SAPeerAccessory {
    private final String mName;
    private final String mProductId;

    SAPeerAccessory(String name, String productId) {
        mName = name;
        mProductId = productId;
    }

    public String getName() {
        return mName;
    }

    public String getProductId() {
        return mProductId;
    }
}
