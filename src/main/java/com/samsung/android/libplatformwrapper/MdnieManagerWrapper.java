/*
 * Sets screen and content modes through an MdnieManagerInterface picked per device, and publishes
 * the int codes those setters expect. Callers pass a SCREEN_MODE_ or CONTENT_MODE_ constant to
 * setScreenMode or setContentMode. The setter forwards the number and returns the delegate's
 * boolean.
 */
package com.samsung.android.libplatformwrapper;

import android.content.Context;

import com.samsung.android.libplatforminterface.MdnieManagerInterface;
import com.samsung.android.libplatformsdl.SdlMdnieManager;
import com.samsung.android.libplatformse.SeMdnieManager;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class MdnieManagerWrapper {
	public static int SCREEN_MODE_AMOLED_CINEMA = 0;
	public static int SCREEN_MODE_AMOLED_PHOTO = 0;
	public static int SCREEN_MODE_BASIC = 0;
	public static int SCREEN_MODE_ADAPTIVE = 0;
	public static int SCREEN_MODE_READING = 0;

	public static int CONTENT_MODE_UI = 0;
	public static int CONTENT_MODE_VIDEO = 0;
	public static int CONTENT_MODE_CAMERA = 0;
	public static int CONTENT_MODE_GALLERY = 0;
	public static int CONTENT_MODE_BROWSER = 0;

	static {
		// Both branches assign identical numbers, so the codes do not depend on the device check.
		// The sequences skip values: screen mode 3 and content modes 2, 3, 5 and 7 are never
		// assigned.
		if (Platformutils.isSemDevice()) {
			SCREEN_MODE_AMOLED_CINEMA = 0;
			SCREEN_MODE_AMOLED_PHOTO = 1;
			SCREEN_MODE_BASIC = 2;
			SCREEN_MODE_ADAPTIVE = 4;
			SCREEN_MODE_READING = 5;

			CONTENT_MODE_UI = 0;
			CONTENT_MODE_VIDEO = 1;
			CONTENT_MODE_CAMERA = 4;
			CONTENT_MODE_GALLERY = 6;
			CONTENT_MODE_BROWSER = 8;
		} else {
			SCREEN_MODE_AMOLED_CINEMA = 0;
			SCREEN_MODE_AMOLED_PHOTO = 1;
			SCREEN_MODE_BASIC = 2;
			SCREEN_MODE_ADAPTIVE = 4;
			SCREEN_MODE_READING = 5;

			CONTENT_MODE_UI = 0;
			CONTENT_MODE_VIDEO = 1;
			CONTENT_MODE_CAMERA = 4;
			CONTENT_MODE_GALLERY = 6;
			CONTENT_MODE_BROWSER = 8;
		}
	}

	private MdnieManagerInterface instance = null;

	public MdnieManagerWrapper(MdnieManagerInterface instance) {
		this.instance = instance;
	}

	public static MdnieManagerWrapper create(Context context) {
		if (Platformutils.isSemDevice(context)) {
			return new MdnieManagerWrapper(new SeMdnieManager(context));
		} else {
			return new MdnieManagerWrapper(new SdlMdnieManager(context));
		}
	}

	public boolean setContentMode(int contentMode) {
		return instance.setContentMode(contentMode);
	}

	/**
	 * No range check is made here; for example, setScreenMode(SCREEN_MODE_ADAPTIVE) passes 4
	 * straight to the delegate.
	 */
	public boolean setScreenMode(int screenMode) {
		return instance.setScreenMode(screenMode);
	}

}
