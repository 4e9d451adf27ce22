/*
 * Reads the country and sales codes once, when the class is first initialized, and keeps them in
 * static fields.
 */
package com.samsung.android.libplatformse;

import android.os.SemSystemProperties;

import com.samsung.android.libplatforminterface.SystemPropertiesInterface;

public class SeSystemProperties implements SystemPropertiesInterface {
    public static String COUNTRY_CODE = SemSystemProperties.getCountryCode();
    public static String SALES_CODE = SemSystemProperties.getSalesCode() ;
}
