/*
 * Forces the soft keyboard hidden through an InputMethodManagerInterface chosen by create, and
 * returns the delegate's boolean result.
 */
package com.samsung.android.libplatformwrapper;

import android.content.Context;

import com.samsung.android.libplatforminterface.InputMethodManagerInterface;
import com.samsung.android.libplatformsdl.SdlInputMethodManager;
import com.samsung.android.libplatformse.SeInputMethodManager;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class InputMethodManagerWrapper {
	/**
	 * Set once by the constructor and never replaced; if null was passed in, forceHideSoftInput
	 * throws NullPointerException.
	 */
	private InputMethodManagerInterface instance = null;

	public InputMethodManagerWrapper(InputMethodManagerInterface instance) {
		this.instance = instance;
	}

	/**
	 * Only the SeInputMethodManager branch receives the Context; SdlInputMethodManager is built
	 * with no arguments.
	 */
	public static InputMethodManagerWrapper create(Context context) {
		if (Platformutils.isSemDevice(context)) {
			return new InputMethodManagerWrapper(new SeInputMethodManager(
					context));
		} else {
			return new InputMethodManagerWrapper(new SdlInputMethodManager());
		}
	}

	public boolean forceHideSoftInput() {
		return instance.forceHideSoftInput();
	}
}
