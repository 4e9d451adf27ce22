/*
 * Wraps one SeekBar and turns its fluid mode on or off by calling a setFluidEnabled(boolean)
 * method found by reflection.
 */
package com.samsung.android.libplatformsdl;

import android.widget.SeekBar;

import com.samsung.android.libplatforminterface.AbsSeekBarInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

public class SdlAbsSeekBar implements AbsSeekBarInterface {

    SeekBar instance = null;

    public SdlAbsSeekBar(SeekBar seekBar) {
        if (instance == null) {
            instance = seekBar;
        }
    }

    @Override
    public void setFluidEnabled(boolean b) {
        if (instance != null) {
            // Does nothing when no SeekBar was given. The method is looked up again on every call.
            ReflectUtils.invoke(ReflectUtils.getMethod(SeekBar.class, "setFluidEnabled", boolean.class), instance, null, b);
        }
    }
}
