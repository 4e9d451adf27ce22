/*
 * Singleton holding the name and MAC string of the device a pairing is tried with; each value is
 * set separately.
 */
package com.samsung.android.gear360manager.app.btm.datatype;

public class BTTryPairingTarget {

	private static BTTryPairingTarget instance_BTTryPairingTarget = null;

	/**
	 * Empty until set, so the getters return null only if a setter is given null.
	 */
	private String	mName = "";
	private String	mMac = "";

	// Constructor.
	private BTTryPairingTarget() {
	}

	public synchronized static BTTryPairingTarget getInstance() {
		if (instance_BTTryPairingTarget == null ) {
			instance_BTTryPairingTarget = new BTTryPairingTarget();
		}
		return instance_BTTryPairingTarget;
	}

	public void setTryPairingTargetName(String name) {
		mName = name;
	}

	public void setTryPairingTargetMac(String mac) {
		mMac = mac;
	}

	public String getTryPairingTargetName() {
		return mName;
	}

	public String getTryPairingTargetMac() {
		return mMac;
	}
}
