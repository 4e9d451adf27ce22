/*
 * Reads the ro.csc sales code and country code system properties once, when the class is first
 * loaded, and keeps them in static fields.
 */
package com.samsung.android.libplatformsdl;

import android.os.SystemProperties;

import com.samsung.android.libplatforminterface.SystemPropertiesInterface;

/*
 * @brief Encapsulated android.os.SystemProperties Class.
 */
public class SdlSystemProperties implements SystemPropertiesInterface {
    public static String SALES_CODE;
    public static String COUNTRY_CODE;

    static {
        SALES_CODE = SystemProperties.get("ro.csc.sales_code");
        COUNTRY_CODE = SystemProperties.get("ro.csc.country_code");
    }
}
