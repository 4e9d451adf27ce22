// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package android.app;

/** The vendor status bar service; its panel is never reported expanded. */
public class SemStatusBarManager {
    public boolean isPanelExpanded() {
        return false;
    }

    public void disable(int what) {
    }
}
