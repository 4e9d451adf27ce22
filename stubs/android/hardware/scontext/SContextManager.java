// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package android.hardware.scontext;

/** The sensor-hub context service; no context type is available here. */
public class SContextManager {
    public boolean isAvailableService(int type) {
        return false;
    }

    public boolean registerListener(SContextListener listener, int type) {
        return false;
    }

    public void unregisterListener(SContextListener listener) {
    }

    public void unregisterListener(SContextListener listener, int type) {
    }
}
