/*
 * Wraps one SeekBar and toggles its fluid mode through the reflected semSetFluidEnabled method,
 * doing nothing when no bar was wrapped.
 */
package com.samsung.android.libplatformse;

import android.widget.SeekBar;

import com.samsung.android.libplatforminterface.AbsSeekBarInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

public class SeAbsSeekBar implements AbsSeekBarInterface {
    SeekBar instance = null;

    public SeAbsSeekBar(SeekBar sBar) {
        if (instance == null) {
            instance = sBar;
        }
    }

    public void setFluidEnabled(boolean value) {
        if (instance != null) {
            ReflectUtils.invoke(ReflectUtils.getMethod(SeekBar.class, "semSetFluidEnabled", boolean.class), instance, null, value);
        }
    }
}
