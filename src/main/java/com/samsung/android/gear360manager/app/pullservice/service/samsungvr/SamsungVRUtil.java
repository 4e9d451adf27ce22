/*
 * Shared constants for the external VR video app whose package and launcher activity names are
 * given here, together with the intent action strings that mark the start and end of capture,
 * camera adding, upload and live broadcast.
 */
package com.samsung.android.gear360manager.app.pullservice.service.samsungvr;

public class SamsungVRUtil {
	
	public static final String SAMSUNG_VR_PACKAGE_NAME = "com.samsung.android.video360";
	public static final String SAMSUNG_VR_LAUNCHER_ACTIVITY = "com.samsung.android.video360.HomeActivity";
	public static final boolean SAMSUNG_VR_IS_FLOATING_MENU = true;
	
	public static final String ACTION_CAPTURE_START = "com.samsung.android.video360.intent.CAPTURE_START";
	public static final String ACTION_CAPTURE_END = "com.samsung.android.video360.intent.CAPTURE_END";
	public static final String ACTION_ADD_CAMERA_START = "com.samsung.android.video360.intent.ADD_CAMERA_START";
	public static final String ACTION_ADD_CAMERA_END = "com.samsung.android.video360.intent.ADD_CAMERA_END";
	public static final String ACTION_UPLOAD_START = "com.samsung.android.video360.intent.UPLOAD_START";
	public static final String ACTION_UPLOAD_END = "com.samsung.android.video360.intent.UPLOAD_END";
	public static final String ACTION_LVB_START = "com.samsung.android.video360.intent.LIVE_BROADCAST_START";
	public static final String ACTION_LVB_END = "com.samsung.android.video360.intent.LIVE_BROADCAST_END";
	

	
	
	/**
	 * Codes kept in SamsungVrLauncherActivity.VRItem: VR_initial is the default and the reset
	 * value used by finishActivity, and the other three are chosen from the CAPTURE_START,
	 * UPLOAD_START and LIVE_BROADCAST_START actions.
	 */
	public static final int VR_initial = 0;
	public static final int VR_RVF = 1;
	public static final int VR_UPLOAD = 2;
	public static final int VR_LVB = 3;
	
	
}
