/*
 * Gives callers one entry point for frequency boosting on any platform. create() picks
 * SeDvfsManager when Platformutils reports a Sem device and SdlDvfsManager otherwise. Every method
 * then forwards unchanged to the chosen implementation.
 */
package com.samsung.android.libplatformwrapper;

import android.content.Context;

import com.samsung.android.libplatforminterface.DvfsManagerInterface;
import com.samsung.android.libplatformsdl.SdlDvfsManager;
import com.samsung.android.libplatformse.SeDvfsManager;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class DvfsManagerWrapper {
	private DvfsManagerInterface instance = null;

	/**
	 * Takes any implementation, including one other than the two create() chooses between.
	 */
	public DvfsManagerWrapper(DvfsManagerInterface instance) {
		this.instance = instance;
	}

	public static DvfsManagerWrapper create(Context context) {
		if (Platformutils.isSemDevice(context)) {
			return new DvfsManagerWrapper(new SeDvfsManager(context));
		} else {
			return new DvfsManagerWrapper(new SdlDvfsManager(context));
		}
	}

	/**
	 * Null when the platform offers no frequency table.
	 */
	public int[] getSupportedFrequency() {
		return instance.getSupportedFrequency();
	}

	public int getApproximateFrequency(int frequency) {
		return instance.getApproximateFrequency(frequency);
	}

	public void setDvfsValue(int value) {
		instance.setDvfsValue(value);
	}

	/**
	 * Holds the boost for the given time.
	 */
	public void acquire(int duration) {
		instance.acquire(duration);
	}
}
