/*
 * Reads floating-feature strings through one platform-specific implementation. The static
 * initializer picks SeFloatingFeature on Sem devices and SdlFloatingFeature otherwise, and
 * getString forwards each key to it.
 */
package com.samsung.android.libplatformwrapper;

import com.samsung.android.libplatforminterface.FloatingFeatureInterface;
import com.samsung.android.libplatformsdl.SdlFloatingFeature;
import com.samsung.android.libplatformse.SeFloatingFeature;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class FloatingFeatureWrapper {
	/**
	 * One implementation is chosen at class load and shared by every getString call.
	 */
	private static FloatingFeatureInterface instance = null;

	static {
		if (Platformutils.isSemDevice()) {
			instance = new SeFloatingFeature();
		} else {
			instance = new SdlFloatingFeature();
		}
	}

	public static String getString(String key) {
		return instance.getString(key);
	}
}
