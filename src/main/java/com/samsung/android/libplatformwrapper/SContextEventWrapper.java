/*
 * Wraps an SContextEventInterface and hands out wrappers for its context, phone status monitor and
 * auto-rotation parts. Each getter returns a new wrapper object on every call, around whatever the
 * delegate returns.
 */
package com.samsung.android.libplatformwrapper;

import com.samsung.android.libplatforminterface.SContextEventInterface;
import com.samsung.android.libplatformse.SeWifiManager;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class SContextEventWrapper {
	public static int WIFI_AP_STATE_ENABLED = 0;

	static {
		if (Platformutils.isSemDevice()) {
			WIFI_AP_STATE_ENABLED = SeWifiManager.WIFI_AP_STATE_ENABLED;
		} else {
			// When isSemDevice() is false, the literal 13 is used instead of a value read from a
			// library class.
			WIFI_AP_STATE_ENABLED = 13;
		}
	}

	private SContextEventInterface instance;

	public SContextEventWrapper(SContextEventInterface instance) {
		this.instance = instance;
	}

	public SContextWrapper getSContext() {
		// A new SContextWrapper is made on each call, so repeated calls give distinct wrapper
		// objects.
		return new SContextWrapper(instance.getSContext());
	}

	public SContextPhoneStatusMonitorWrapper getSContextPhoneStatusMonitor() {
		return new SContextPhoneStatusMonitorWrapper(instance.getSContextPhoneStatusMonitor());
	}

	public SContextAutoRotationWrapper getSContextAutoRotation() {
		return new SContextAutoRotationWrapper(instance.getSContextAutoRotation());
	}
}
