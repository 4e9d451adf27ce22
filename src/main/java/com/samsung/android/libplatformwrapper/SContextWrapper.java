/*
 * Exposes numeric sensor-context type codes and one getter that forwards to the SContextInterface
 * passed in. A static initializer calls Platformutils.isSemDevice() when the class is first loaded
 * and fills the codes. The two branches assign identical values, so TYPE_PEDOMETER is 2 on either
 * path and TYPE_FLIP_MOTION is 49.
 */
package com.samsung.android.libplatformwrapper;

import com.samsung.android.libplatforminterface.SContextInterface;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class SContextWrapper {
	private SContextInterface instance;
	public static int TYPE_ACTIVE_TIME_MONITOR;
	public static int TYPE_ACTIVITY_BATCH;
	public static int TYPE_ACTIVITY_NOTIFICATION;
	public static int TYPE_ACTIVITY_TRACKER;
	public static int TYPE_AUTO_ROTATION;
	public static int TYPE_DEVICE_POSITION;
	public static int TYPE_FLAT_MOTION;
	public static int TYPE_FLIP_MOTION;
	public static int TYPE_MOVEMENT;
	public static int TYPE_PEDOMETER;
	public static int TYPE_PHONE_STATUS_MONITOR;
	public static int TYPE_PUT_DOWN_MOTION;
	public static int TYPE_SEDENTARY_TIMER;
	public static int TYPE_STEP_LEVEL_MONITOR;

	/**
	 * This class has no create method, unlike the wrappers that build their own backend, so
	 * callers construct the implementation and hand it in here.
	 */
	public SContextWrapper(SContextInterface instanceT) {
		instance = instanceT;
	}
	static {
		if(Platformutils.isSemDevice()){
			TYPE_ACTIVE_TIME_MONITOR = 34;
			TYPE_ACTIVITY_BATCH = 26;
			TYPE_ACTIVITY_NOTIFICATION = 27;
			TYPE_ACTIVITY_TRACKER = 25;
			TYPE_AUTO_ROTATION = 6;
			TYPE_DEVICE_POSITION = 22;
			TYPE_FLAT_MOTION = 20;
			TYPE_FLIP_MOTION = 49;
			TYPE_MOVEMENT = 5;
			TYPE_PEDOMETER = 2;
			TYPE_PHONE_STATUS_MONITOR = 42;
			TYPE_PUT_DOWN_MOTION = 15;
			TYPE_SEDENTARY_TIMER = 35;
			TYPE_STEP_LEVEL_MONITOR = 33;
		}else{
			TYPE_ACTIVE_TIME_MONITOR = 34;
			TYPE_ACTIVITY_BATCH = 26;
			TYPE_ACTIVITY_NOTIFICATION = 27;
			TYPE_ACTIVITY_TRACKER = 25;
			TYPE_AUTO_ROTATION = 6;
			TYPE_DEVICE_POSITION = 22;
			TYPE_FLAT_MOTION = 20;
			TYPE_FLIP_MOTION = 49;
			TYPE_MOVEMENT = 5;
			TYPE_PEDOMETER = 2;
			TYPE_PHONE_STATUS_MONITOR = 42;
			TYPE_PUT_DOWN_MOTION = 15;
			TYPE_SEDENTARY_TIMER = 35;
			TYPE_STEP_LEVEL_MONITOR = 33;
		}
	}
	/**
	 * Returns whatever type code the wrapped object reports, for callers to compare against the
	 * TYPE_ constants above.
	 */
	public int getType() {
		return instance.getType();
	}
}
