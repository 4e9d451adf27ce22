/*
 * Reads the mobileKeyboardCovered field of a wrapped Configuration by reflection and reports it
 * through the two MOBILE_KEYBOARD_COVERED constants.
 */
package com.samsung.android.libplatformsdl;

import android.content.res.Configuration;

import com.samsung.android.libplatforminterface.ConfigurationInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

public class SdlConfiguration implements ConfigurationInterface {

    public static int MOBILE_KEYBOARD_COVERED_NO = 0;
    public static int MOBILE_KEYBOARD_COVERED_YES = 1;

    Configuration instance = null;

    public SdlConfiguration(Configuration instance) {
        if (this.instance == null) {
            this.instance = instance;
        }
    }

    @Override
    public int mobileKeyboardCovered() {
        // Starts at MOBILE_KEYBOARD_COVERED_NO (0), which is also passed as the fallback to the
        // field read. A null configuration, or any exception thrown during the read, therefore
        // yields 0.
        int ret = MOBILE_KEYBOARD_COVERED_NO;
        if (instance != null) {
            try {
                ret = (Integer) ReflectUtils.getFieldValue(Configuration.class, instance, "mobileKeyboardCovered", ret);
            } catch (Exception e) {
            }
        }
        return ret;
    }
}
