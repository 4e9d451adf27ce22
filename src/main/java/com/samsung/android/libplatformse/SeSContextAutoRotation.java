package com.samsung.android.libplatformse;

import com.samsung.android.hardware.context.SemContextAutoRotation;
import com.samsung.android.libplatforminterface.SContextAutoRotationInterface;

public class SeSContextAutoRotation implements SContextAutoRotationInterface {
    private SemContextAutoRotation instance = null;

    /**
     * The given context may be null; getAngle() then returns -1, the "no rotation" value.
     */
    public SeSContextAutoRotation(SemContextAutoRotation context) {
        instance = context;
    }

    @Override
    public int getAngle() {
        if (instance != null) {
            return instance.getAngle();
        }
        return -1;
    }
}
