/*
 * Reads the mobile-keyboard-covered state of a Context's resource Configuration through a
 * ConfigurationInterface picked per device. It also publishes YES and NO constants, which callers
 * compare with the int that mobileKeyboardCovered returns.
 */
package com.samsung.android.libplatformwrapper;

import android.content.Context;

import com.samsung.android.libplatforminterface.ConfigurationInterface;
import com.samsung.android.libplatformsdl.SdlConfiguration;
import com.samsung.android.libplatformse.SeConfiguration;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class ConfigurationWrapper {

	private ConfigurationInterface instance = null;

	public static int MOBILE_KEYBOARD_COVERED_YES = 0;
	public static int MOBILE_KEYBOARD_COVERED_NO = 0;

	static {
		// The constants are resolved once, when the class is first initialized, using the
		// isSemDevice overload that takes no context; before that both hold 0.
		if (Platformutils.isSemDevice()) {
			MOBILE_KEYBOARD_COVERED_YES = SeConfiguration.MOBILE_KEYBOARD_COVERED_YES;
			MOBILE_KEYBOARD_COVERED_NO = SeConfiguration.MOBILE_KEYBOARD_COVERED_NO;
		} else {
			MOBILE_KEYBOARD_COVERED_YES = SdlConfiguration.MOBILE_KEYBOARD_COVERED_YES;
			MOBILE_KEYBOARD_COVERED_NO = SdlConfiguration.MOBILE_KEYBOARD_COVERED_NO;
		}
	}

	public ConfigurationWrapper(ConfigurationInterface instance) {
		this.instance = instance;
	}

	/**
	 * Checks the device with the context overload on each call, then passes the Configuration from
	 * context.getResources() to the chosen class.
	 */
	public static ConfigurationWrapper create(Context context) {
		if (Platformutils.isSemDevice(context)) {
			return new ConfigurationWrapper(new SeConfiguration(context
					.getResources().getConfiguration()));
		} else {
			return new ConfigurationWrapper(new SdlConfiguration(context
					.getResources().getConfiguration()));
		}
	}

	public int mobileKeyboardCovered() {
		return instance.mobileKeyboardCovered();
	}
}
