/*
 * A lazily created singleton that holds one address string for the connecting target, set and read
 * through plain accessors.
 */
package com.samsung.android.gear360manager.app.btm.datatype;

public class BTSAPConnectingTarget {


	private static BTSAPConnectingTarget instance_BTSAPConnectingTarget = null;
	private String mAddress = null;

	// Constructor.
	private BTSAPConnectingTarget() {

	}

	public synchronized static BTSAPConnectingTarget getInstance() {
		if (instance_BTSAPConnectingTarget == null ) {
			instance_BTSAPConnectingTarget = new BTSAPConnectingTarget();
		}
		return instance_BTSAPConnectingTarget;
	}

	public void setBTSAPConnectingTargetAddress(String address) {
		mAddress = address;
	}

	/**
	 * Null until the setter runs; the address is stored unchecked.
	 */
	public String getBTSAPConnectingTargetAddress() {
		return mAddress;
	}


}
