/*
 * Reports the system setting "show_button_background" as enabled only when its value is exactly 1,
 * reading 0 when unset.
 */
package com.samsung.android.gear360manager.util;

import android.content.Context;
import android.provider.Settings;

public class ShowButtonBackgroundUtil {
	public static int LEVEL_OFF = 0;
	public static int LEVEL_ON = 1;

	public static boolean isEnabled(Context context) {
		return Settings.System.getInt(context.getContentResolver(), "show_button_background", 0) == 1;
	}
}
