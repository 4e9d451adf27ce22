// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package com.samsung.android.hardware.context;

/** The sensor-hub context service; no context type is available here. */
public class SemContextManager {
    public boolean isAvailableService(int type) {
        return false;
    }

    public boolean registerListener(SemContextListener listener, int type) {
        return false;
    }

    public void unregisterListener(SemContextListener listener) {
    }

    public void unregisterListener(SemContextListener listener, int type) {
    }
}
