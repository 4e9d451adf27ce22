/*
 * Holds numeric codes for proximity and screen-direction readings, and passes the three status
 * queries on to the SContextPhoneStatusMonitorInterface given at construction. A static
 * initializer sets the codes once, when the class is first loaded, after checking
 * Platformutils.isSemDevice(). Both branches assign the same numbers.
 */
package com.samsung.android.libplatformwrapper;

import com.samsung.android.libplatforminterface.SContextPhoneStatusMonitorInterface;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class SContextPhoneStatusMonitorWrapper {
	private SContextPhoneStatusMonitorInterface instance;
	public static int PROXIMITY_CLOSE;
	public static int PROXIMITY_NONE;
	public static int PROXIMITY_OPEN;
	public static int SCREEN_DOWN;
	public static int SCREEN_PERFECT_DOWN;
	public static int SCREEN_PERFECT_UP;
	public static int SCREEN_TILT;
	public static int SCREEN_UP;
	
	/**
	 * Stores the object that every getter delegates to. Nothing checks it for null, so a null
	 * argument shows up only later, as a NullPointerException from the first getter called.
	 */
	public  SContextPhoneStatusMonitorWrapper(SContextPhoneStatusMonitorInterface instanceT) {
		instance = instanceT;
	}

	

	static {
		if(Platformutils.isSemDevice()){
			PROXIMITY_CLOSE = 2;
			PROXIMITY_NONE = 0;
			PROXIMITY_OPEN = 1;
			SCREEN_DOWN = 4;
			SCREEN_PERFECT_DOWN = 5;
			SCREEN_PERFECT_UP = 1;
			SCREEN_TILT = 3;
			SCREEN_UP = 2;
		}else{
			PROXIMITY_CLOSE = 2;
			PROXIMITY_NONE = 0;
			PROXIMITY_OPEN = 1;
			SCREEN_DOWN = 4;
			SCREEN_PERFECT_DOWN = 5;
			SCREEN_PERFECT_UP = 1;
			SCREEN_TILT = 3;
			SCREEN_UP = 2;
		}
	}
	
	public  int getProximity() {
		return instance.getProximity();
	}

	public  int getScreenDirection() {
		return instance.getScreenDirection();
	}

	public  boolean isInClosedSpace() { 
		return instance.isInClosedSpace();
	}	
}
