/*
 * Supplies icon-tray icons for activities and applications from the context's PackageManager. Each
 * lookup reads SDL_INT from Build.VERSION by reflection. At 2301 or above it calls the matching
 * hidden getActivityIconForIconTray or getApplicationIconForIconTray overload reflectively,
 * passing dpi. Below 2301 it falls back to the standard getActivityIcon or getApplicationIcon,
 * which take no dpi. A NameNotFoundException prints its stack trace and makes the method return
 * null.
 */
package com.samsung.android.libplatformsdl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;

import com.samsung.android.libplatforminterface.PackageManagerInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

public class SdlPackageManager implements PackageManagerInterface {

    // constant value
    public static final String FEATURE_SENSOR_HUB = "com.sec.feature.sensorhub";
    /**
     * Icon tray mode values: 0 for the default mode and bit 0x1 for the squircle mode.
     */
    public static final int ICON_TRAY_DEFAULT_MODE = 0;
    public static final int ICON_TRAY_SQUIRCLE_MODE = 0x00000001;

    PackageManager instance = null;

    // Constructors
    public SdlPackageManager(Context context) {
        if (instance == null) {
            instance = context.getPackageManager();
        }
    }

    @Override
    public Drawable getActivityIconForIconTray(ComponentName activityName, int dpi) {

        Drawable d = null;

        if (instance != null) {
            try {
                if ((Integer) ReflectUtils.getFieldValue(Build.VERSION.class, null, "SDL_INT", 0) >= 2301) {
                    // The catch below handles NameNotFoundException, the exception class passed to
                    // invokeOrThrow here. Null is passed as the fallback result.
                    d = (Drawable) ReflectUtils.invokeOrThrow(PackageManager.NameNotFoundException.class,
                            ReflectUtils.getMethod(PackageManager.class, "getActivityIconForIconTray", ComponentName.class, int.class), instance, null, activityName, dpi);
                } else {
                    // Below 2301 (for example SDL_INT read as 0) the plain activity icon is
                    // returned at once and dpi is unused. Its NameNotFoundException lands in the
                    // same catch.
                    return instance.getActivityIcon(activityName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return d;
    }

    @Override
    public Drawable getActivityIconForIconTray(Intent intent, int dpi) {

        Drawable d = null;

        if (instance != null) {
            try {
                if ((Integer) ReflectUtils.getFieldValue(Build.VERSION.class, null, "SDL_INT", 0) >= 2301) {
                    d = (Drawable) ReflectUtils.invokeOrThrow(PackageManager.NameNotFoundException.class,
                            ReflectUtils.getMethod(PackageManager.class, "getActivityIconForIconTray", Intent.class, int.class), instance, null, intent, dpi);
                } else {
                    // The Intent overload takes the same two paths as the ComponentName one.
                    return instance.getActivityIcon(intent);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return d;
    }

    @Override
    public Drawable getApplicationIconForIconTray(String packageName, int dpi) {

        Drawable d = null;

        if (instance != null) {
            try {
                if ((Integer) ReflectUtils.getFieldValue(Build.VERSION.class, null, "SDL_INT", 0) >= 2301) {
                    d = (Drawable) ReflectUtils.invokeOrThrow(PackageManager.NameNotFoundException.class,
                            ReflectUtils.getMethod(PackageManager.class, "getApplicationIconForIconTray", String.class, int.class), instance, null, packageName, dpi);
                } else {
                    // An unknown package name makes getApplicationIcon throw
                    // NameNotFoundException, which is caught below, so the method returns null.
                    return instance.getApplicationIcon(packageName);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return d;
    }

    @Override
    public Drawable getApplicationIconForIconTray(ApplicationInfo info, int dpi) {

        Drawable d = null;

        if (instance != null) {
            if ((Integer) ReflectUtils.getFieldValue(Build.VERSION.class, null, "SDL_INT", 0) >= 2301) {
                // Uses plain invoke because this path has no checked exception:
                // getApplicationIcon(ApplicationInfo) does not throw NameNotFoundException.
                d = (Drawable) ReflectUtils.invoke(ReflectUtils.getMethod(PackageManager.class, "getApplicationIconForIconTray", ApplicationInfo.class, int.class), instance, null, info, dpi);
            } else {
                return instance.getApplicationIcon(info);
            }
        }

        return d;
    }

    @Override
    public boolean shouldPackIntoIconTray(String packageName) {
        // Returns false for any package name.
        return false;
    }
}
