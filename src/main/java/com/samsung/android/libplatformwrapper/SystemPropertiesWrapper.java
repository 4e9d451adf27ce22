/*
 * Takes two property names from SeSystemProperties or SdlSystemProperties according to
 * Platformutils.isSemDevice(). Each field has its own static block. Both blocks run in source
 * order on first class load, so COUNTRY_CODE is set before SALES_CODE, and each block calls the
 * device check separately.
 */
package com.samsung.android.libplatformwrapper;

import com.samsung.android.libplatformsdl.SdlSystemProperties;
import com.samsung.android.libplatformse.SeSystemProperties;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class SystemPropertiesWrapper {
    public static String COUNTRY_CODE;
    public static String SALES_CODE;
    
    static {
        if (Platformutils.isSemDevice()) {
            COUNTRY_CODE = SeSystemProperties.COUNTRY_CODE;
        } else {
            COUNTRY_CODE = SdlSystemProperties.COUNTRY_CODE;
        }
    }
    
    static {
        if (Platformutils.isSemDevice()) {
            SALES_CODE = SeSystemProperties.SALES_CODE;
        } else {
            SALES_CODE = SdlSystemProperties.SALES_CODE;
        }
    }
}
