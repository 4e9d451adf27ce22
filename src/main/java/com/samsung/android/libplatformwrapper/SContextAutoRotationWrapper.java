/*
 * Reports an auto-rotation angle code from an SContextAutoRotationInterface.
 * SContextEventWrapper.getSContextAutoRotation builds this wrapper, since the class has no create
 * method.
 */
package com.samsung.android.libplatformwrapper;

import com.samsung.android.libplatforminterface.SContextAutoRotationInterface;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class SContextAutoRotationWrapper {
	public static int ANGLE_0 = 0;
	public static int ANGLE_90 = 0;
	public static int ANGLE_180 = 0;
	public static int ANGLE_270 = 0;
	public static int NONE = 0;

	private SContextAutoRotationInterface instance;

	static {
		// Both branches set ANGLE_0 to ANGLE_270 to 0 through 3 and NONE to -1, so getAngle's
		// result can be compared against these constants.
		if (Platformutils.isSemDevice()) {
			ANGLE_0 = 0;
			ANGLE_90 = 1;
			ANGLE_180 = 2;
			ANGLE_270 = 3;
			NONE = -1;
		} else {
			ANGLE_0 = 0;
			ANGLE_90 = 1;
			ANGLE_180 = 2;
			ANGLE_270 = 3;
			NONE = -1;
		}
	}

	public SContextAutoRotationWrapper(SContextAutoRotationInterface instance) {
		this.instance = instance;
	}

	public int getAngle() {
		return instance.getAngle();
	}
}
