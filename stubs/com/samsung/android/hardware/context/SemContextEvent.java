// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package com.samsung.android.hardware.context;

public class SemContextEvent {
    public SemContext semContext;

    public SemContextEvent(SemContext context) {
        semContext = context;
    }

    public SemContextAutoRotation getAutoRotationContext() {
        return new SemContextAutoRotation();
    }

    public SemContextPhoneStatusMonitor getPhoneStatusMonitorContext() {
        return new SemContextPhoneStatusMonitor();
    }
}
