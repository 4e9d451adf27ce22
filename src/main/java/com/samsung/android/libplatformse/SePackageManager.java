/*
 * Wraps the Context's PackageManager to load app and activity icons in icon-tray form. It calls
 * hidden icon-tray methods by reflection and passes a mode such as ICON_TRAY_DEFAULT_MODE or
 * ICON_TRAY_SQUIRCLE_MODE. Three icon overloads use invokeOrThrow, so a NameNotFoundException
 * reaches this class, is printed, and becomes a null result. The ApplicationInfo overload uses
 * plain invoke with a null default. All four icon methods return null when no PackageManager was
 * obtained.
 */
package com.samsung.android.libplatformse;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.samsung.android.libplatforminterface.PackageManagerInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

/*
 * @brief Encapsulated android.content.pm.PackageManager Class.
 */
public class SePackageManager implements PackageManagerInterface {
    public static final int ICON_TRAY_DEFAULT_MODE = 0;
    public static final int ICON_TRAY_SQUIRCLE_MODE = 1;

    public static final String FEATURE_SENSOR_HUB = "com.sec.feature.sensorhub";

    PackageManager instance = null;

    public SePackageManager(Context context) {
        if (instance == null) {
            instance = context.getPackageManager();
        }
    }

    public Drawable getActivityIconForIconTray(ComponentName activityName, int mode) {
        if (instance != null) {
            try {
                // Looks up the overload taking ComponentName and int; an unknown component ends in
                // the NameNotFoundException caught below.
                return (Drawable) ReflectUtils.invokeOrThrow(PackageManager.NameNotFoundException.class,
                        ReflectUtils.getMethod(PackageManager.class, "semGetActivityIconForIconTray", ComponentName.class, int.class), instance, null, activityName, mode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public Drawable getActivityIconForIconTray(Intent intent, int mode) {
        if (instance != null) {
            try {
                // Same method name as the ComponentName version, but the Intent and int overload
                // is chosen by its parameter types.
                return (Drawable) ReflectUtils.invokeOrThrow(PackageManager.NameNotFoundException.class,
                        ReflectUtils.getMethod(PackageManager.class, "semGetActivityIconForIconTray", Intent.class, int.class), instance, null, intent, mode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public Drawable getApplicationIconForIconTray(String packageName, int mode) {
        if (instance != null) {
            try {
                // Package-name overload; a missing package ends in the caught exception and a null
                // result.
                return (Drawable) ReflectUtils.invokeOrThrow(PackageManager.NameNotFoundException.class,
                        ReflectUtils.getMethod(PackageManager.class, "semGetApplicationIconForIconTray", String.class, int.class), instance, null, packageName, mode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }
    }

    public Drawable getApplicationIconForIconTray(ApplicationInfo applicationInfo, int mode) {
        if (instance != null) {
            // Uses plain invoke rather than invokeOrThrow, so no NameNotFoundException is caught
            // here; null is the default.
            return (Drawable) ReflectUtils.invoke(ReflectUtils.getMethod(PackageManager.class, "semGetApplicationIconForIconTray", ApplicationInfo.class, int.class), instance, null, applicationInfo, mode);
        } else {
            return null;
        }
    }

    public boolean shouldPackIntoIconTray(String packageName) {
        if (instance != null) {
            int semVersion = (Integer) ReflectUtils.getFieldValue(Build.VERSION.class, null, "SEM_INT", 0);
        }
        return false;
    }
}
