// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package android.hardware.scontext;

public class SContextEvent {
    public SContext scontext;

    public SContextEvent(SContext context) {
        scontext = context;
    }

    public SContextAutoRotation getAutoRotationContext() {
        return new SContextAutoRotation();
    }

    public SContextPhoneStatusMonitor getPhoneStatusMonitorContext() {
        return new SContextPhoneStatusMonitor();
    }
}
