// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package com.samsung.android.hardware.context;

public class SemContextAutoRotation {
    /** No rotation known. */
    public int getAngle() {
        return -1;
    }
}
