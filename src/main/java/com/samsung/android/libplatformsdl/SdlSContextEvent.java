/*
 * Adapts one platform SContextEvent to the library's event interface. Each getter builds a fresh
 * wrapper on every call. The event's scontext field becomes an SdlSContext, and the
 * phone-status-monitor and auto-rotation contexts go into their own wrapper classes.
 */
package com.samsung.android.libplatformsdl;

import android.hardware.scontext.SContextEvent;

import com.samsung.android.libplatforminterface.SContextAutoRotationInterface;
import com.samsung.android.libplatforminterface.SContextEventInterface;
import com.samsung.android.libplatforminterface.SContextInterface;
import com.samsung.android.libplatforminterface.SContextPhoneStatusMonitorInterface;

public class SdlSContextEvent implements SContextEventInterface {

    private SContextEvent instance = null;

    public SdlSContextEvent(SContextEvent event) {
        if (instance == null) {
            instance = event;
        }
    }

    @Override
    public SContextInterface getSContext() {
        // A new SdlSContext is made on each call, so repeated calls return distinct objects around
        // the same scontext.
        return new SdlSContext(instance.scontext);
    }

    @Override
    public SContextPhoneStatusMonitorInterface getSContextPhoneStatusMonitor() {
        return new SdlSContextPhoneStatusMonitor(instance.getPhoneStatusMonitorContext());
    }

    @Override
    public SContextAutoRotationInterface getSContextAutoRotation() {
        return new SdlSContextAutoRotation(instance.getAutoRotationContext());
    }
}
