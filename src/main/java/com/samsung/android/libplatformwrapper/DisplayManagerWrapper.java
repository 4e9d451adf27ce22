/*
 * Answers three display-connection questions for a Context and exposes a broadcast action string
 * chosen per device. Each public query builds a fresh DisplayManagerInterface through the private
 * create and then asks it; no manager is kept between calls.
 */
package com.samsung.android.libplatformwrapper;

import android.content.Context;
import android.hardware.display.DisplayManager;

import com.samsung.android.libplatforminterface.DisplayManagerInterface;
import com.samsung.android.libplatformsdl.SdlDisplayManager;
import com.samsung.android.libplatformse.SeDisplayManager;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class DisplayManagerWrapper {

	/**
	 * Stays null until class initialization copies it from SeDisplayManager or SdlDisplayManager.
	 */
	public static String ACTION_WIFI_DISPLAY_STATUS_CHANGED = null;

	static {
		if (Platformutils.isSemDevice()) {
			ACTION_WIFI_DISPLAY_STATUS_CHANGED = SeDisplayManager.ACTION_WIFI_DISPLAY_STATUS_CHANGED;
		} else {
			ACTION_WIFI_DISPLAY_STATUS_CHANGED = SdlDisplayManager.ACTION_WIFI_DISPLAY_STATUS_CHANGED;
		}
	}

	private static DisplayManagerInterface create(Context context) {
		DisplayManager instance = (DisplayManager) context
				.getSystemService(Context.DISPLAY_SERVICE);
		// A null display service makes create return null, and each query below turns that into
		// false.
		if (instance == null)
			return null;

		if (Platformutils.isSemDevice(context))
			return new SeDisplayManager(instance);
		else
			return new SdlDisplayManager(instance);
	}

	public static boolean isDLNADeviceConnected(Context context) {
		DisplayManagerInterface manager = create(context);
		// The && short-circuits, so the delegate is asked only when create returned a manager.
		return manager != null && manager.isDlnaDeviceConnected();
	}

	public static boolean isConnectedActiveDisplayState(Context context) {
		DisplayManagerInterface manager = create(context);
		return manager != null && manager.isConnectedActiveDisplayState();
	}

	public static boolean isScreenSharingSupported(Context context) {
		DisplayManagerInterface manager = create(context);
		return manager != null && manager.isScreenSharingSupported();
	}
}
