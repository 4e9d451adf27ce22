/*
 * Icon tray access: a per-package check for whether the icon should be packed into the tray, plus
 * four overloads that return a tray Drawable at a given density. Two of them take an activity, by
 * ComponentName or by Intent. The other two take an application, by ApplicationInfo or by package
 * name.
 */
package com.samsung.android.libplatforminterface;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

public interface PackageManagerInterface {
    boolean shouldPackIntoIconTray(String packageName);
    Drawable getActivityIconForIconTray(ComponentName activityName, final int density);
    Drawable getActivityIconForIconTray(Intent intent, final int density);
    Drawable getApplicationIconForIconTray(ApplicationInfo info,  final int density);
    Drawable getApplicationIconForIconTray(String packageName,  final int density);
}
