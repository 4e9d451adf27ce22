/*
 * Reads the mobile keyboard cover flag from the semMobileKeyboardCovered field of a Configuration
 * by reflection. The values compare against the constants set at class load: 0 for not covered, 1
 * for covered.
 */
package com.samsung.android.libplatformse;

import android.content.res.Configuration;

import com.samsung.android.libplatforminterface.ConfigurationInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

/*
 * @brief Encapsulated android.content.res.Configuration Class.
 */
public class SeConfiguration implements ConfigurationInterface {

    public static int MOBILE_KEYBOARD_COVERED_NO;
    public static int MOBILE_KEYBOARD_COVERED_YES;

    static {
        MOBILE_KEYBOARD_COVERED_NO = 0;
        MOBILE_KEYBOARD_COVERED_YES = 1;
    }

    Configuration instance = null;

    public SeConfiguration(Configuration configuration) {
        if (instance == null) {
            instance = configuration;
        }
    }

    public int mobileKeyboardCovered() {
        // Starts from MOBILE_KEYBOARD_COVERED_NO and keeps it when no configuration is wrapped or
        // when the field read throws, because the exception is swallowed.
        int result = MOBILE_KEYBOARD_COVERED_NO;

        if (instance != null) {
            try {
                result = (Integer) ReflectUtils.getFieldValue(Configuration.class, instance, "semMobileKeyboardCovered", result);
            } catch (Exception ignored) {
            }
        }

        return result;
    }
}
