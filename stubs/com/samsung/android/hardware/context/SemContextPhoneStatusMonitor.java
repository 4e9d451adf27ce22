// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package com.samsung.android.hardware.context;

public class SemContextPhoneStatusMonitor {
    public boolean isInClosedSpace() {
        return false;
    }

    public int getProximity() {
        return 0;
    }

    public int getScreenDirection() {
        return 0;
    }
}
