/*
 * Holds process-wide retail flags in static fields: retail mode is set directly, while device
 * support is computed by checkSupportRetailmodeDeivce, which must run before getSupportDevice can
 * return true.
 */
package com.samsung.android.gear360manager.util;

import android.content.Context;

public class RetailManager {
    private static boolean sRetailMode = false;
    private static boolean sSuppotDevice = false;

    public static void setRetailMode(boolean isRetailMode){
        sRetailMode = isRetailMode;
    }

    public static boolean getRetailMode(){
        return sRetailMode;
    }
    public static boolean getSupportDevice(){
        return sSuppotDevice;
    }

    public static void checkSupportRetailmodeDeivce(Context context){
        sSuppotDevice = DeviceUtil.isShopDemo(context) || DeviceUtil.isLDUModel();
        Trace.d(Trace.Tag.RETAIL, "Is supported device? " + sSuppotDevice);
    }
    /**
     * Only a "VIDEO" target with a size other than 3 is rejected; every other type passes, and a
     * null targetType throws.
     */
    public static boolean isSupportedSize(String targetType, int size){
        if (targetType.equals("VIDEO") && size != 3){
            return false;
        }
        return true;
    }
}
