/*
 * Wraps the system PowerManager and forwards an auto-brightness limit, given as a min and a max,
 * to a hidden method called by reflection.
 */
package com.samsung.android.libplatformsdl;

import android.content.Context;
import android.os.PowerManager;

import com.samsung.android.libplatforminterface.PowerManagerInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

public class SdlPowerManager implements PowerManagerInterface {

    PowerManager instance = null;

    public SdlPowerManager(Context context) {
        if (instance == null) {
            instance = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }
    }

    @Override
    public void setAutoBrightnessLimit(int min, int max) {
        if (instance != null) {
            // Both bounds are passed unchanged and the return value is discarded. Nothing happens
            // when no PowerManager was found.
            ReflectUtils.invoke(ReflectUtils.getMethod(PowerManager.class, "setAutoBrightnessLimit", int.class, int.class), instance, null, min, max);
        }
    }
}
