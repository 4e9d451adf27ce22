/*
 * Adapts the Sem platform's SemContextPhoneStatusMonitor to the shared
 * SContextPhoneStatusMonitorInterface, so callers get closed-space, proximity and screen-direction
 * readings through the same interface as on other platforms. Each getter forwards to the wrapped
 * monitor when there is one.
 */
package com.samsung.android.libplatformse;

import com.samsung.android.hardware.context.SemContextPhoneStatusMonitor;
import com.samsung.android.libplatforminterface.SContextPhoneStatusMonitorInterface;

public class SeSContextPhoneStatusMonitor implements SContextPhoneStatusMonitorInterface {
    private SemContextPhoneStatusMonitor instance = null;

    /**
     * The given context may be null; the getters then report no closed space and 0 readings.
     */
    public SeSContextPhoneStatusMonitor(SemContextPhoneStatusMonitor context) {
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
