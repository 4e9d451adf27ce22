/*
 * Keeps one process-wide record of the last request command as two strings, an enum value and a
 * description, and logs each through Trace when it is set. Callers reach it through getInstance,
 * and clearLastReuqstCommand resets both strings to empty, the same state a fresh instance starts
 * in.
 */
package com.samsung.android.gear360manager.app.btm.datatype;

import com.samsung.android.gear360manager.util.Trace;

public class BTMLastRequestCommand {

	private String	mEnumValue;
	private String	mDescriptionValue;

	// Constructor.
	private BTMLastRequestCommand() {
		mEnumValue = "";
		mDescriptionValue = "";
	}

	private static BTMLastRequestCommand instance_BTMLastCommand = null;


	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static BTMLastRequestCommand getInstance() {
		if (instance_BTMLastCommand == null ) {
			instance_BTMLastCommand = new BTMLastRequestCommand();
		}
		return instance_BTMLastCommand;
	}

	public void setLastEnumValue(String enumValue) {
		Trace.d("enumValue = " + enumValue);
		mEnumValue = enumValue;
	}

	public void setLastDescriptionValue(String descriptionValue) {
		Trace.d("descriptionValue = " + descriptionValue);
		mDescriptionValue = descriptionValue;
	}

	public String getLastEnumValue() {
		return mEnumValue;
	}

	public String getLastDescriptionValue() {
		return mDescriptionValue;
	}


	public void clearLastReuqstCommand() {
		mEnumValue = "";
		mDescriptionValue = "";
	}


}
