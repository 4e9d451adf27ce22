/*
 * Reports device capabilities: two checks ask the PackageManager for system feature flags, while
 * the no-argument check needs no Context and instead looks up a Build.VERSION field by reflection.
 */
package com.samsung.android.libplatformwrapper.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class Platformutils {
    public static boolean isSemDevice(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature("com.samsung.feature.samsung_experience_mobile");

    }

    public static boolean isSemDevice() {
        // Any non-null result counts, whatever the field's value.
        if (ReflectUtils.getField(Build.VERSION.class, "SEM_INT") != null)
            return true;
        else
            return false;
    }

    public static boolean isPlatformSupportHoverUI(Context context) {
        PackageManager pm = context.getPackageManager();
        return pm.hasSystemFeature("com.sec.feature.hovering_ui");
    }
}
