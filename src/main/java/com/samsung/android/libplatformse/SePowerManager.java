/*
 * Wraps PowerManager to set an auto-brightness range through the platform method
 * semSetAutoBrightnessLimit, found by reflection on each call.
 */
package com.samsung.android.libplatformse;

import android.content.Context;
import android.os.PowerManager;

import com.samsung.android.libplatforminterface.PowerManagerInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

public class SePowerManager implements PowerManagerInterface {
    PowerManager instance = null;

    public SePowerManager(Context context) {
        if (instance == null) {
            instance = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        }
    }

    @Override
    public void setAutoBrightnessLimit(int min, int max) {
        if (instance != null) {
            // Skipped when no power service was found; min and max are passed on unchanged, with
            // no check that min is at most max.
            ReflectUtils.invoke(ReflectUtils.getMethod(PowerManager.class, "semSetAutoBrightnessLimit", int.class, int.class), instance, null, min, max);
        }
    }
}
