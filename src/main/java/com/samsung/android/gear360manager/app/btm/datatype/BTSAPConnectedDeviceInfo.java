/*
 * Stores one BluetoothDevice in a static field, so the static setter and getter work without
 * calling getInstance and every caller sees the same device.
 */
package com.samsung.android.gear360manager.app.btm.datatype;

import android.bluetooth.BluetoothDevice;

public class BTSAPConnectedDeviceInfo {

	private static BluetoothDevice mDevice = null;

	// Constructor.
	private BTSAPConnectedDeviceInfo() {

	}

	private static BTSAPConnectedDeviceInfo instance_BTSAPConnectedDeviceInfo = null;

	public synchronized static BTSAPConnectedDeviceInfo getInstance() {
		if (instance_BTSAPConnectedDeviceInfo == null ) {
			instance_BTSAPConnectedDeviceInfo = new BTSAPConnectedDeviceInfo();
		}
		return instance_BTSAPConnectedDeviceInfo;
	}


	public static void setBTSAPConnectedDeviceInfo(BluetoothDevice device) {
		mDevice = device;
	}


	/**
	 * Returns null until setBTSAPConnectedDeviceInfo has been called.
	 */
	public static BluetoothDevice getBTSAPConnectedDeviceInfo() {
		return mDevice;
	}
}
