/*
 * Adapts a SeekBar so that setFluidEnabled reaches the AbsSeekBarInterface chosen by create. That
 * is SeAbsSeekBar when Platformutils.isSemDevice(context) is true, and SdlAbsSeekBar otherwise.
 */
package com.samsung.android.libplatformwrapper;

import android.content.Context;
import android.widget.SeekBar;

import com.samsung.android.libplatforminterface.AbsSeekBarInterface;
import com.samsung.android.libplatformsdl.SdlAbsSeekBar;
import com.samsung.android.libplatformse.SeAbsSeekBar;
import com.samsung.android.libplatformwrapper.utils.Platformutils;

public class AbsSeekBarWrapper {

	/**
	 * Set once by the constructor and never replaced; if null was passed in, setFluidEnabled
	 * throws NullPointerException.
	 */
	private AbsSeekBarInterface instance = null;

	public AbsSeekBarWrapper(AbsSeekBarInterface instance) {
		this.instance = instance;
	}

	/**
	 * The device check runs on every call, and the SeekBar is handed to the chosen implementation
	 * as given.
	 */
	public static AbsSeekBarWrapper create(Context context, SeekBar seekBar) {
		if (Platformutils.isSemDevice(context)) {
			return new AbsSeekBarWrapper(new SeAbsSeekBar(seekBar));
		} else {
			return new AbsSeekBarWrapper(new SdlAbsSeekBar(seekBar));
		}
	}

	public void setFluidEnabled(boolean on) {
		instance.setFluidEnabled(on);
	}
}
