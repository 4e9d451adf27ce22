// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package android.hardware.scontext;

public interface SContextListener {
    void onSContextChanged(SContextEvent event);
}
