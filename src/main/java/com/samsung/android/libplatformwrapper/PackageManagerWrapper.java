package com.samsung.android.libplatformwrapper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;

import com.samsung.android.libplatforminterface.PackageManagerInterface;
import com.samsung.android.libplatformsdl.SdlPackageManager;
import com.samsung.android.libplatformse.SePackageManager;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class PackageManagerWrapper {
	/**
	 * Not set here; the static block assigns them at class load, before any static member can be
	 * read.
	 */
	public static int ICON_TRAY_DEFAULT_MODE;
	public static int ICON_TRAY_SQUIRCLE_MODE;

	public static String FEATURE_SENSOR_HUB;

    static {
        // Both branches assign identical values: default mode 0, squircle mode 1, and the same
        // feature string.
        if(Platformutils.isSemDevice()){
            ICON_TRAY_DEFAULT_MODE = 0;
            ICON_TRAY_SQUIRCLE_MODE = 1;
		    FEATURE_SENSOR_HUB = "com.sec.feature.sensorhub";
        }
        else{
            ICON_TRAY_DEFAULT_MODE = 0;
            ICON_TRAY_SQUIRCLE_MODE = 1;
		    FEATURE_SENSOR_HUB = "com.sec.feature.sensorhub";
        }
    }

	/**
	 * Never null-checked; a wrapper built with null throws NullPointerException on every call.
	 */
	private PackageManagerInterface instance;

	public PackageManagerWrapper(PackageManagerInterface instance) {
		this.instance = instance;
	}

	/**
	 * Picks the implementation with isSemDevice(context); each call builds a new one.
	 */
	public static PackageManagerWrapper create(Context context) {
        if(Platformutils.isSemDevice(context)){
            return new PackageManagerWrapper(new SePackageManager(context));
        }
        else{
            return new PackageManagerWrapper(new SdlPackageManager(context));
        }
	}

	/**
	 * Retrieve the icon associated with an Activity with specific Icon Mode.
	 * @param activityName The name of the Activity to retrieve.
	 * @param iconMode The current Icon Mode.
	 * @return Returns a Drawable with the Activity's icon.
	 * @see 	#ICON_TRAY_DEFAULT_MODE
	 *			#ICON_TRAY_SQUIRCLE_MODE
	 */
	public Drawable getActivityIconForIconTray(ComponentName activityName,
			int iconMode) {
		// iconMode should be ICON_TRAY_DEFAULT_MODE or ICON_TRAY_SQUIRCLE_MODE; the wrapper does
		// not check it.
		return instance.getActivityIconForIconTray(activityName, iconMode);
	}

	/**
	 * Retrieve the icon associated with an Activity with specific Icon Mode,
	 * given a {@link android.content.Intent} of that Activity.
	 * @param intent The intent of the Activity to retrieve.
	 * @param iconMode The current Icon Mode.
	 * @return Returns a Drawable with the Activity's icon.
	 * @see #ICON_TRAY_DEFAULT_MODE
	 * #ICON_TRAY_SQUIRCLE_MODE
	 */
	public Drawable getActivityIconForIconTray(Intent intent, int iconMode) {
		return instance.getActivityIconForIconTray(intent, iconMode);
	}

	/**
	 * Return the application icon for a given Icon Mode associated with an app.
	 * @param appPackageName the application package name
	 * @param iconMode The current Icon Mode.
	 * @return the application icon
	 * @see #ICON_TRAY_DEFAULT_MODE
	 * #ICON_TRAY_SQUIRCLE_MODE
	 */
	public Drawable getApplicationIconForIconTray(String appPackageName,
			int iconMode) {
		// Same iconMode rule as the activity overloads; both application overloads delegate
		// directly.
		return instance.getApplicationIconForIconTray(appPackageName, iconMode);
	}

	/**
	 * Return the application icon for a given Icon Mode of an app info object.
	 * @param info an ApplicationInfo object with the information about an
	 *            application
	 * @param iconMode The current Icon Mode.
	 * @return the application icon
	 * @see #ICON_TRAY_DEFAULT_MODE
	 * #ICON_TRAY_SQUIRCLE_MODE
	 */
	public Drawable getApplicationIconForIconTray(ApplicationInfo info,
			int iconMode) {
		return instance.getApplicationIconForIconTray(info, iconMode);
	}

	/**
	 * Tells whether the given package should be packed into the icon tray.
	 */
	public boolean shouldPackIntoIconTray(String packageName) {
		// The answer comes from the chosen implementation; no default is applied here.
		return instance.shouldPackIntoIconTray(packageName);
	}

}
