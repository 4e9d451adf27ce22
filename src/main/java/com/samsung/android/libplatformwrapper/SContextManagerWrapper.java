/*
 * Registers and unregisters SContextListenerInterface listeners for numeric services through an
 * SContextManagerInterface. create chooses it with the context device check. isAvailableService
 * and registerListener return the delegate's boolean answers unchanged.
 */
package com.samsung.android.libplatformwrapper;

import android.content.Context;

import com.samsung.android.libplatforminterface.SContextListenerInterface;
import com.samsung.android.libplatforminterface.SContextManagerInterface;
import com.samsung.android.libplatformsdl.SdlSContextManager;
import com.samsung.android.libplatformse.SeSContextManager;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class SContextManagerWrapper {
	private SContextManagerInterface instance;

	public SContextManagerWrapper(SContextManagerInterface instance) {
		this.instance = instance;
	}

	public static SContextManagerWrapper create(Context context) {
		if (Platformutils.isSemDevice(context)) {
			return new SContextManagerWrapper(new SeSContextManager(context));
		} else {
			return new SContextManagerWrapper(new SdlSContextManager(context));
		}
	}

	public boolean isAvailableService(int service) {
		return instance.isAvailableService(service);
	}

	public boolean registerListener(SContextListenerInterface listener, int service) {
		return instance.registerListener(listener, service);
	}

	/**
	 * Two unregister overloads exist: this one passes only the listener, and the next also passes
	 * a service. Both forward unchanged and return nothing.
	 */
	public void unregisterListener(SContextListenerInterface listener) {
		instance.unregisterListener(listener);
	}

	public void unregisterListener(SContextListenerInterface listener, int service) {
		instance.unregisterListener(listener, service);
	}
}
