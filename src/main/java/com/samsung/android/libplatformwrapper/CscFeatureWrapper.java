/*
 * Answers boolean feature lookups by key through one shared CscFeatureInterface. It is created
 * once during class initialization, as SeCscFeature or SdlCscFeature depending on
 * Platformutils.isSemDevice().
 */
package com.samsung.android.libplatformwrapper;

import com.samsung.android.libplatforminterface.CscFeatureInterface;
import com.samsung.android.libplatformsdl.SdlCscFeature;
import com.samsung.android.libplatformse.SeCscFeature;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class CscFeatureWrapper {
	private static CscFeatureInterface instance = null;

	static {
		if (Platformutils.isSemDevice()) {
			instance = new SeCscFeature();
		} else {
			instance = new SdlCscFeature();
		}
	}

	public static boolean getBoolean(String key) {
		return instance.getBoolean(key);
	}
}
