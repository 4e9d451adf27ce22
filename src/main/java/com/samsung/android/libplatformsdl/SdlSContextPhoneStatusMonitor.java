/*
 * Adapts the platform's SContextPhoneStatusMonitor to the shared
 * SContextPhoneStatusMonitorInterface, so callers read closed-space, proximity and
 * screen-direction values without touching the platform class. Each getter forwards to the wrapped
 * monitor when one was given.
 */
package com.samsung.android.libplatformsdl;

import android.hardware.scontext.SContextPhoneStatusMonitor;
import com.samsung.android.libplatforminterface.SContextPhoneStatusMonitorInterface;

public class SdlSContextPhoneStatusMonitor implements SContextPhoneStatusMonitorInterface {
    private SContextPhoneStatusMonitor instance = null;

    /**
     * The given context may be null; the getters then report no closed space and 0 readings.
     */
    public SdlSContextPhoneStatusMonitor(SContextPhoneStatusMonitor context) {
        instance = context;
    }

    @Override
    public boolean isInClosedSpace() {
        // The short-circuit means a null monitor is never dereferenced.
        return instance != null && instance.isInClosedSpace();
    }

    @Override
    public int getProximity() {
        return instance != null ? instance.getProximity() : 0;
    }

    @Override
    public int getScreenDirection() {
        return instance != null ? instance.getScreenDirection() : 0;
    }
}
