// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package android.os;

/** Region codes of the firmware build; a build without them has none. */
public class SemSystemProperties {
    public static String getCountryCode() {
        return "";
    }

    public static String getSalesCode() {
        return "";
    }
}
