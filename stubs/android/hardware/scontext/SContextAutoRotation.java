// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package android.hardware.scontext;

public class SContextAutoRotation {
    /** No rotation known. */
    public int getAngle() {
        return -1;
    }
}
