// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package com.samsung.android.mdnie;

/** Display colour engine; modes cannot be changed. */
public class MdnieManager {
    public boolean setContentMode(int mode) {
        return false;
    }

    public boolean setScreenMode(int mode) {
        return false;
    }
}
