package com.samsung.android.libplatformsdl;

import android.hardware.scontext.SContextAutoRotation;
import com.samsung.android.libplatforminterface.SContextAutoRotationInterface;

public class SdlSContextAutoRotation implements SContextAutoRotationInterface {
    private SContextAutoRotation instance = null;

    /**
     * The given context may be null; getAngle() then returns -1, the "no rotation" value.
     */
    public SdlSContextAutoRotation(SContextAutoRotation context) {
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
