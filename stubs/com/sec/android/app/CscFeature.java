// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package com.sec.android.app;

/** Carrier (CSC) feature table: no feature is enabled. */
public class CscFeature {
    private static final CscFeature INSTANCE = new CscFeature();

    public static CscFeature getInstance() {
        return INSTANCE;
    }

    public boolean getEnableStatus(String tag) {
        return false;
    }
}
