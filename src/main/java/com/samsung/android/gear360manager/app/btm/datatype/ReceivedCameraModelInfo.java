/*
 * Singleton holding camera identity strings (model name, model version, firmware type, serial
 * number and unique number), all starting empty and replaced by setters. isGear360 and isGlobe
 * test the stored model name for an exact, case-sensitive match against one constant each, while
 * getModelNameForUser returns a fixed display name whatever model is stored.
 */
package com.samsung.android.gear360manager.app.btm.datatype;

public class ReceivedCameraModelInfo {

	private String mModelName;
	private String mModelVersion;
	private String mFwType;
	private String mSerialNum;
	private String mUniqueNum;

	private static final String MODEL_NAME_GLOBE = "SM-R210";
	private static final String MODEL_NAME_GEAR_360 = "SM-C200";

	private static final String MODEL_NAME_USER = "Gear 360"; 

	// Constructor.
	private ReceivedCameraModelInfo() {
		mModelName = "";
		mModelVersion = "";
		mFwType = "";
		mSerialNum = "";
		mUniqueNum = "";
	}

	private static ReceivedCameraModelInfo instance_ReceivedCameraModelInfo = null;;

	public synchronized static ReceivedCameraModelInfo getInstance() {
		if (instance_ReceivedCameraModelInfo == null ) {
			instance_ReceivedCameraModelInfo = new ReceivedCameraModelInfo();
		}
		return instance_ReceivedCameraModelInfo;
	}

	public String getModelName() {
		return mModelName;
	}

	public void setModelName(String modelName) {
		mModelName = modelName;
	}

	public String getModelVersion() {
		return mModelVersion;
	}

	public void setModelVersion(String modelVersion) {
		mModelVersion = modelVersion;
	}

	public String getfwType() {
		return mFwType;
	}

	public void setfwType(String fwType) {
		mFwType = fwType;
	}

	/**
	 * Calls equals on mModelName, so it throws NullPointerException if setModelName was given
	 * null; the initial empty name gives false.
	 */
	public boolean isGear360() {
		boolean isGear360 = false;
		isGear360 = mModelName.equals(MODEL_NAME_GEAR_360);

		return isGear360;
	}
	
	/**
	 * Same rule as isGear360; the two constants differ, so at most one of the two checks is true
	 * at a time.
	 */
	public boolean isGlobe() {
		boolean isGlobe = false;
		isGlobe = mModelName.equals(MODEL_NAME_GLOBE);

		return isGlobe;
	}

	public void setSerialNumber(String serialNum)
	{
		mSerialNum = serialNum;
	}

	public void setUniqueNumber(String uniqueNum)
	{
		mUniqueNum = uniqueNum;
	}

	public String getSerialNumber()
	{
		return mSerialNum;
	}

	public String getUniqueNumber()
	{
		return mUniqueNum;
	}
	
	public String getModelNameForUser() {
		return MODEL_NAME_USER; 
	}
}
