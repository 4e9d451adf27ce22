/*
 * Wraps a SemContextEvent and hands out interface views of its parts: the context itself, its
 * phone-status-monitor data and its auto-rotation data, each in a new wrapper object per call.
 */
package com.samsung.android.libplatformse;

import com.samsung.android.hardware.context.SemContextEvent;
import com.samsung.android.libplatforminterface.SContextAutoRotationInterface;
import com.samsung.android.libplatforminterface.SContextEventInterface;
import com.samsung.android.libplatforminterface.SContextInterface;
import com.samsung.android.libplatforminterface.SContextPhoneStatusMonitorInterface;

public class SeSContextEvent implements SContextEventInterface {
    private SemContextEvent instance = null;

    /**
     * The event must not be null, because every getter dereferences it and would throw
     * NullPointerException.
     */
    public SeSContextEvent(SemContextEvent instance) {
        if (this.instance == null) {
            this.instance = instance;
        }
    }

    @Override
    public SContextInterface getSContext() {
        // Reads the public semContext field rather than calling a getter.
        return new SeSContext(instance.semContext);
    }

    @Override
    public SContextPhoneStatusMonitorInterface getSContextPhoneStatusMonitor() {
        return new SeSContextPhoneStatusMonitor(instance.getPhoneStatusMonitorContext());
    }

    @Override
    public SContextAutoRotationInterface getSContextAutoRotation(){
        return new SeSContextAutoRotation(instance.getAutoRotationContext());
    }
}
