/*
 * Answers device questions for the app: which phone model is running, which features that model
 * and OS level allow, what country the SIM or network reports, and what system settings say about
 * the navigation bar, gestures, one-hand mode and keyboard covers. Model detection goes through
 * isGalaxyModel. It first matches the brand-name floating feature, then falls back to model-number
 * substrings. The flags for 4K conversion, the 360 editor, Exynos hardware and live broadcast are
 * computed once when the class loads. Country checks cut the MCC and MNC out of operator strings
 * from TelephonyUtil. Two static flags keep state between calls: whether alert sounds were
 * disabled here, and the VR live support-country value stored by setSamsungVrLiveSupportCountry.
 */
package com.samsung.android.gear360manager.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;

import com.samsung.android.gear360manager.app.pullservice.Const;
import com.samsung.android.libplatformwrapper.ConfigurationWrapper;
import com.samsung.android.libplatformwrapper.FloatingFeatureWrapper;
import com.samsung.android.libplatformwrapper.SettingsWrapper;
import com.samsung.android.libplatformwrapper.StatusBarManagerWrapper;
import com.samsung.android.libplatformwrapper.SystemPropertiesWrapper;

import java.lang.reflect.Field;
import java.util.Locale;

public class DeviceUtil {

    /**
     * Must stay declared above the value fields. Static initializers run in textual order, and
     * isGalaxyS7 logs with TAG while valueSupporting4kConversion is being built. Declared after
     * them, TAG would still be null during that logging.
     */
    private static final Trace.Tag TAG = Trace.Tag.COMMON;

    /**
     * Value the reflected mobileKeyboardCovered configuration field must hold to count as covered
     * on non-samsung builds.
     */
    private static final int MOBILEKEYBOARD_COVERED_YES = 1;

    private static boolean mIsSupportCountry = false;

    /**
     * True only between a successful disableAlertSound and the next enableAlertSound, so
     * enableAlertSound never clears a disable it did not make.
     */
    private static boolean mIsAlertSoundDisabled = false;

    /**
     * Evaluated once at class load. Each isGalaxy check reads the floating feature and Build
     * values, and the || chain stops at the first match, so later checks are skipped on a matching
     * device.
     */
    private static final boolean valueSupporting4kConversion = isGalaxyS7()
            || isGalaxyNoteFe() // Galaxy Note FE(FAN EDITION)
            || isGalaxyS8()
            || isGalaxyNote8()
            || isGalaxyS9()
            || isGalaxyS10()
            || isGalaxyS11()
            || isGalaxyNote9() // Galaxy Note 9
            || isGalaxyFold()
            || isGalaxyNote10();

    /**
     * Computed once at class load, in the same way as the other value fields, from a separate list
     * of model checks.
     */
    private static final boolean valueNotSupporting4kConversion = isGalaxyS6() || isGalaxyNote5() || isGalaxyA5Y2017() || isGalaxyA7Y2017()
            || isGalaxyA8Y2018() || isGalaxyS8FE() || isGalaxyS8Lite() || isGalaxyA9Y2018() || isGalaxyW2019();

    /**
     * Both strings are lowercased with Locale.ENGLISH, so the device's default locale cannot
     * change the comparison.
     */
    private static final boolean valueSamsungExynosDevice = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("samsung")
            && Build.HARDWARE.toLowerCase(Locale.ENGLISH).contains("exynos");

    /**
     * Needs both a listed model and API level 24 or higher. The model part is the same list as
     * valueSupporting4kConversion.
     */
    private static final boolean valueSupporting360VideoEditor = (isGalaxyNoteFe()
            || isGalaxyS7()
            || isGalaxyS8()
            || isGalaxyNote8()
            || isGalaxyS9()
            || isGalaxyS10()
            || isGalaxyS11()
            || isGalaxyNote9()
            || isGalaxyFold()
            || isGalaxyNote10())
            && (Build.VERSION.SDK_INT >= 24);

    // Live broadcast needs API level 24 or higher
    private static final boolean valueSupportingLiveBroadcast = Build.VERSION.SDK_INT >= 24;

    /**
     * Convert DP to PX
     *
     * @param dp value in dp
     * @return value in px
     */
    public static int dp2px(Context context, float dp) {
        // Density is the pixels-per-dp factor of the current display.
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for positive values. For
        // example, 10 dp at density 2.625 gives 26.25 + 0.5 = 26.75, which becomes 26 px.
        return (int) (dp * scale + 0.5f);
    }

    public static boolean isOneHandOperationEnabled(Context context) {
        boolean state = false;
        // A missing setting reads as 0 and so means disabled; any nonzero value counts as enabled.
        int value = Settings.System.getInt(context.getContentResolver(), SettingsWrapper.System.ONE_HAND_ANY_SCREEN, 0);
        if (value != 0) {
            state = true;
        }
        Trace.v(TAG, "One hand operation state : " + state);
        return state;
    }

    public static boolean isOneHandOperationRunning(Context context) {
        boolean state = false;
        // Same reading as isOneHandOperationEnabled, but on the running-state setting: missing
        // means 0, and any nonzero value means running.
        int value = Settings.System.getInt(context.getContentResolver(), SettingsWrapper.System.ONE_HAND_ANY_SCREEN_RUNNING, 0);
        if (value != 0) {
            state = true;
        }
        Trace.v(TAG, "One hand operation running : " + state);
        return state;
    }

    public static boolean isMobileKeyBoardCovered(Context context) {
        boolean isMobileKeyboardCovered = false;
        // On samsung builds the wrapper is used, but only from API level 22; below that the result
        // stays false. Other manufacturers go through reflection.
        if (Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("samsung")) {
            if (Build.VERSION.SDK_INT >= 22) {
                isMobileKeyboardCovered = isMobileKeyBoardCoveredSamsung(context);
            }
        } else {
            isMobileKeyboardCovered = isMobileKeyBoardCoveredNonSamsung(context);
        }

        return isMobileKeyboardCovered;
    }

    public static void enableAlertSound(Context context) {
        try {
            // The wrapper is created before the flag check, so a failure in create is caught and
            // logged even when nothing needs re-enabling.
            StatusBarManagerWrapper statusbar = StatusBarManagerWrapper.create(context);
            if (mIsAlertSoundDisabled) {
                statusbar.disable(context, StatusBarManagerWrapper.DISABLE_NONE);
                mIsAlertSoundDisabled = false;
                Trace.d(TAG, "============================ enableAlertSound !!!!!");
            }
        } catch (Exception e) {
            Trace.d(TAG, "enable Alert Sound Exception ");
        }

    }

    public static void disableAlertSound(Context context) {
        try {
            StatusBarManagerWrapper statusbar = StatusBarManagerWrapper.create(context);
            // The flag is set only after disable returns. If the call throws, enableAlertSound
            // will later treat alerts as never disabled.
            statusbar.disable(context, StatusBarManagerWrapper.DISABLE_NOTIFICATION_ALERTS);
            mIsAlertSoundDisabled = true;
            Trace.d(TAG, "============================ disableAlertSound!!!!!");
        } catch (Exception e) {
            Trace.d(TAG, "disable Alert Sound Exception ");
        }
    }

    private static boolean isMobileKeyBoardCoveredSamsung(Context context) {

        boolean isMobileKeyboardCovered = false;
        if (null != context) {
            ConfigurationWrapper configurationWrapper = ConfigurationWrapper.create(context);
            // A null context skips the query and reports not covered.
            isMobileKeyboardCovered = (configurationWrapper.mobileKeyboardCovered() == ConfigurationWrapper.MOBILE_KEYBOARD_COVERED_YES);
        }
        Trace.d(TAG, "isMobileKeyBoardCovered() return :" + isMobileKeyboardCovered);
        return isMobileKeyboardCovered;
    }

    private static boolean isMobileKeyBoardCoveredNonSamsung(Context context) {
        boolean isMobileKeyboardCovered = false;
        if (null != context) {
            Configuration androidConfig = context.getResources().getConfiguration();
            Class<?> classConfig = androidConfig.getClass();
            try {

                // Reads a field that the Configuration class may not declare. When it is missing
                // or inaccessible, the catch blocks leave the result false.
                Field fieldConfig = classConfig.getDeclaredField("mobileKeyboardCovered");
                int value = fieldConfig.getInt(androidConfig);
                Trace.d(Trace.Tag.COMMON, "isMobileKeyBoardCovered() value:" + value);
                isMobileKeyboardCovered = (value == MOBILEKEYBOARD_COVERED_YES);
            } catch (NoSuchFieldException e) {
                Trace.d(Trace.Tag.COMMON, "isMobileKeyBoardCovered() NoSuchFieldException");
            } catch (IllegalAccessException ia) {
                Trace.d(Trace.Tag.COMMON, "isMobileKeyBoardCovered() IllegalAccessException");
            }
        }
        Trace.d(Trace.Tag.COMMON, "isMobileKeyBoardCovered() return :" + isMobileKeyboardCovered);
        return isMobileKeyboardCovered;
    }

    public static boolean isSamsungExynosDevice() {
        return valueSamsungExynosDevice;
    }

    public static boolean isSupporting4kConversion() {
        // Logs on every call; the value itself is fixed at class load.
        Trace.d(TAG, "support 4k: " + valueSupporting4kConversion);
        return valueSupporting4kConversion;
    }

    public static boolean isSupporting360VideoEditor() {
        return valueSupporting360VideoEditor;
    }

    public static boolean isSupporting360VideoEditor4k() {
        // Unlike the cached flags, the three model checks run again on every call. The result also
        // inherits the API level 24 requirement from valueSupporting360VideoEditor.
        return valueSupporting360VideoEditor && (isGalaxyS8() || isGalaxyNote8() || isGalaxyS9());
    }

    public static boolean isSupportingLiveBroadcast() {
        return valueSupportingLiveBroadcast;
    }

    /**
     * Returns true if the lowercased floating brand name contains argumentBrand, or else if a
     * samsung build's uppercased model string contains any of argumentModelNames. Matching is by
     * substring in both steps.
     */
    private static boolean isGalaxyModel(String argumentBrand, String[] argumentModelNames) {
        boolean result = false;

        // Get brand name from floating feature
        String floatingBrand = FloatingFeatureWrapper.getString("SEC_FLOATING_FEATURE_SETTINGS_CONFIG_BRAND_NAME").toLowerCase(
                Locale.ENGLISH);
        // An empty argumentBrand skips the brand test entirely, because every string contains the
        // empty string; isGalaxyS8Lite relies on this to match by model number only.
        if (!argumentBrand.isEmpty() && floatingBrand.contains(argumentBrand)) {
            Trace.d(TAG, "floatingBrand : " + floatingBrand + "argumentBrand : " + argumentBrand);
            result = true;
        } else if (null != argumentModelNames && Build.MANUFACTURER.toLowerCase(Locale.ENGLISH).equals("samsung")) {
            String modelName = Build.MODEL.toUpperCase(Locale.ENGLISH);
            for (String model : argumentModelNames) {
                // For example, a Build.MODEL of SM-G950F becomes SM-G950F in uppercase and
                // contains G950, so isGalaxyS8 is true.
                if (modelName.contains(model)) {
                    result = true;
                    Trace.d(TAG, "ModelName : " + modelName);
                    break;
                }
            }
        }
        return result;
    }

    public static boolean isGalaxyS6() {
        return isGalaxyModel("galaxy s6", new String[]{"G920", "G925", "G928"});
    }

    public static boolean isGalaxyNote5() {
        return isGalaxyModel("galaxy note5", new String[]{"N920"});
    }

    private static boolean isGalaxyS7() {
        Trace.d(TAG, "Device : Manufacturer : '" + Build.MANUFACTURER + "'");
        Trace.d(TAG, "Device : Model : '" + Build.MODEL + "'");
        // Logs the three identity values that isGalaxyModel compares. This runs during class load
        // through the value fields.
        Trace.d(TAG, "Device : Brand name : '" + FloatingFeatureWrapper.getString("SEC_FLOATING_FEATURE_SETTINGS_CONFIG_BRAND_NAME") + "'");
        //"G930" - Galaxy s7 , "G935" - Galaxy s7 edge
        return isGalaxyModel("galaxy s7", new String[]{"G930", "G935", "G891", "SC-02H", "SCV33"});
    }

    public static boolean isGalaxyNote7() {
        return isGalaxyModel("galaxy note7", new String[]{"N930", "SC-01J", "SCV34"});
    }

    private static boolean isGalaxyNoteFe() {
        return isGalaxyModel("galaxy note fan edition", new String[]{"N935"});
    }

    private static boolean isGalaxyS8() {
        return isGalaxyModel("galaxy s8", new String[]{"G950", "G955", "G892"});
    }

    private static boolean isGalaxyS9() {
        return isGalaxyModel("galaxy s9", new String[]{"G960", "G965", "SCV38"});
    }

    private static boolean isGalaxyS10() {
        return isGalaxyModel("galaxy s10", new String[]{"G970", "G973", "G975"});
    }

    private static boolean isGalaxyS11() {
        return isGalaxyModel("galaxy s11", new String[]{"G981","G986","G988"});
    }

    private static boolean isGalaxyNote8() {
        return isGalaxyModel("galaxy note8", new String[]{"N950"});
    }

    private static boolean isGalaxyNote9() {
        return isGalaxyModel("galaxy note9", new String[]{"N960"});
    }

    private static boolean isGalaxyNote10() {
        return isGalaxyModel("galaxy note10", new String[]{"N970","N971","N975","N976"});
    }

    public static boolean isGalaxyFold() {
        return isGalaxyModel("galaxy fold", new String[]{"F900","F907"});
    }

    public static boolean isGalaxyA5Y2017() {
        return isGalaxyModel("galaxy a5 (2017)", new String[]{"A520"});
    }

    private static boolean isGalaxyA7Y2017() {
        return isGalaxyModel("galaxy a7 (2017)", new String[]{"A720"});
    }

    private static boolean isGalaxyA8Y2018() {
        // Because the brand match is a substring test, a floating brand of galaxy a8 star also
        // contains galaxy a8. Such a device satisfies both this check and isGalaxyS8FE.
        return isGalaxyModel("galaxy a8", new String[]{"A530", "A730"});
    }

    private static boolean isGalaxyA9Y2018() {
        return isGalaxyModel("galaxy a9 (2018)", new String[]{"A920"});
    }

    private static boolean isGalaxyS8FE() {
        // Both brand names share model code G885, so the second call only adds a different
        // brand-name match.
        return isGalaxyModel("galaxy a8 star", new String[]{"G885"}) || isGalaxyModel("galaxy a9 star", new String[]{"G885"});
    }

    private static boolean isGalaxyS8Lite() {
        return isGalaxyModel("", new String[]{"G8750"});
    }

    private static boolean isGalaxyW2019() {
        return isGalaxyModel("w2019", new String[]{"W2019"});
    }

    /**
     * Returns true if the device is running in eng mode, false otherwise.
     */
    public static boolean isOSTypeEng() {
        // Compares the build type exactly, so only eng builds match, not userdebug.
        return "eng".equals(Build.TYPE);
    }

    /**
     * Returns true if the device runs in shop demo mode.
     */
    static boolean isShopDemo(Context context) {
        // An unset secure setting reads as 0, so only an explicit value of 1 means shop demo.
        return Settings.Secure.getInt(context.getContentResolver(), "shopdemo", 0) == 1;
    }

    /**
     * Returns true if the sales code marks a retail display (LDU) device.
     */
    static boolean isLDUModel() {
        boolean result = false;
        String salesCode = SystemPropertiesWrapper.SALES_CODE;
        Trace.d(Trace.Tag.RETAIL, "salesCode " + salesCode);
        // Any one of the three sales codes marks a retail display device; anything else, including
        // null, returns false.
        if ("PAP".equals(salesCode)
                || "FOP".equals(salesCode)
                || "LDU".equals(salesCode)) {
            result = true;
        }

        return result;
    }

    public static boolean isHideLivebroadCastingCountry(Context context) {
        boolean result = false;
        String mcc = getMcc(context);
        if (mcc != null) {
            // Hides only for MCC 432, and only while the custom force-live-broadcast setting
            // returns a visibility other than View.VISIBLE.
            result = mcc.equals("432") && com.quinny898.app.gear360mod.CustomSettings.isForceLiveBroadcast(context) != android.view.View.VISIBLE;
        } else {
            Trace.d(TAG, "MCC is null");
        }
        return result;
    }

    public static boolean isSamsungVRLiveServiceCountry(Context context) {
        boolean result = false;
        String mcc = getMcc(context);
        // The ISO country is looked up before the null check. The list below accepts both UK and
        // GB.
        String country = CountryNameMccUtil.findIsoCountryByMcc(mcc);
        Trace.d(TAG, "MCC : " + mcc + " Country : " + country);
        if (mcc != null) {
            result = country.equals("KR") || country.equals("US") || country.equals("CA") || country.equals("RU") || country.equals("IN")
                    || country.equals("HK") || country.equals("TW") || country.equals("SG") || country.equals("BR") || country.equals("AE")
                    || country.equals("UK") || country.equals("GB") || country.equals("DE") || country.equals("FR") || country.equals("AT") || country.equals("NL")
                    || country.equals("AU") || country.equals("NZ") || country.equals("CL") || country.equals("MX") || country.equals("IT")
                    || country.equals("SE") || country.equals("ES") || country.equals("FR") || country.equals("CH") || country.equals("SA")
                    || country.equals("TR") || country.equals("PL") || country.equals("MY") || country.equals("PH") || country.equals("VN")
                    || country.equals("ZA") || country.equals("TH") || country.equals("ID") || country.equals("IL") || country.equals("PY")
                    || country.equals("UY") || country.equals("PA") || country.equals("JP");
        } else {
            Trace.d(TAG, "MCC is null");
        }

        return result;
    }

    public static boolean isChinaModelByNetwork(Context context) {
        boolean result = false;
        // Uses the network operator's MCC rather than the SIM's, so the result follows the network
        // the device is on. Only 460 returns true.
        String mcc = getNetworkMcc(context);
        Trace.d(TAG, "MCC is " + mcc);
        if (mcc != null) {
            result = mcc.equals("460");
        }
        return result;
    }

    public static boolean isJapanModel(Context context) {
        boolean result = false;
        String mcc = getMcc(context);
        Trace.d(TAG, "MCC is " + mcc);
        if (mcc != null) {
            result = mcc.equals("440") || mcc.equals("441");
        }
        return result;
    }

    public static boolean isKDDIModel(Context context) {
        boolean result = false;
        // The MCC comes from the network operator, but the MNC comes from the SIM operator. For a
        // SIM operator of 44051, the MNC is 51, so with a network MCC of 440 the result is true.
        String mcc = getNetworkMcc(context);
        String mnc = getMNC(context);
        Trace.d(TAG, "MCC is " + mcc + " MNC is " + mnc);
        if (mnc != null && mcc != null) {
            result = mcc.equals("440") && (mnc.equals("50") || mnc.equals("51") || mnc.equals("52") || mnc.equals("53") || mnc.equals
                    ("54") || mnc.equals("70") || mnc.equals("71") || mnc.equals("72") || mnc.equals("73") || mnc.equals("74") ||
                    mnc.equals("75") || mnc.equals("76"));
        }
        return result;
    }

    /**
     * Returns the MCC of the SIM operator, or null if it is unavailable.
     */
    public static String getMcc(Context context) {
        // Always uses the SIM operator. Callers wanting the network's MCC use getNetworkMcc.
        return getSimMcc(context);
    }

    static void setSamsungVrLiveSupportCountry(boolean isSupported) {
        mIsSupportCountry = isSupported;
    }

    public static boolean getSamsungVrLiveSupportCountry() {
        return mIsSupportCountry;
    }

    private static String getNetworkMcc(Context context) {
        return getMcc(context, true);
    }

    private static String getSimMcc(Context context) {
        return getMcc(context, false);
    }

    private static String getMcc(Context context, boolean isNetwork) {
        String opr;
        if (isNetwork) {
            opr = TelephonyUtil.getNetworkOperator(context);
            Trace.d(TAG, "mcc is operator: " + opr);
        } else {
            opr = TelephonyUtil.getSimOperator(context);
            Trace.d(TAG, "mcc is operator: " + opr);
        }

        // The first three digits of the operator code are the MCC
        if (opr != null && opr.length() >= 3) {
            // The operator string is MCC followed by MNC. For example, 310260 yields 310; strings
            // shorter than three characters yield null.
            return opr.substring(0, 3);
        }
        return null;
    }

    private static String getMNC(Context context) {
        String mnc = null;
        String opr = null;

        opr = TelephonyUtil.getSimOperator(context);
        if (opr == null || opr.length() < 3) {
            return mnc;
        }
        // Everything after the three MCC digits is kept, so both two- and three-digit MNCs
        // survive. For example, 310260 gives 260 and 44051 gives 51.
        mnc = opr.substring(3);
        return mnc;
    }

    public static boolean isNotSupportedVrDevice(Context context) {
        PackageManager pm = context.getPackageManager();
        // The result is true when this system feature is absent.
        boolean isVrSupported = pm.hasSystemFeature("com.samsung.feature.hmt");
        Trace.d(Trace.Tag.COMMON, "isVrSupported : " + isVrSupported);
        return !isVrSupported;
    }

    private static boolean hasNavigationBar(Context context) {
        // getIdentifier returns 0 when the framework has no such resource, and the id > 0 test
        // then reports no navigation bar.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");

        return id > 0 && context.getResources().getBoolean(id);
    }

    private static boolean isHideNavigationBar(Context context) {
        // The default of 1 means an unset setting counts as hidden, so isShowNavigationBar returns
        // false until the setting is written as something other than 1.
        return Settings.Global.getInt(context.getContentResolver(), "navigationbar_hide_bar_enabled", 1) == 1;
    }

    public static boolean isShowNavigationBar(Context context) {
        if (hasNavigationBar(context)) {
            return !isHideNavigationBar(context);
        } else {
            return false;
        }
    }

    public static boolean isChinaModel() {
        boolean result = false;
        // A build-time constant; unlike isChinaModelByNetwork, it does not depend on the SIM or
        // network.
        result = Const.Config.COUNTRY_CODE_CHINA;
        return result;
    }

    /**
     * Returns true if the full screen gesture setting is enabled.
     */
    public static boolean isFullScreenGesture(Context context) {
        final int fullScreenGestureValue = 1;
        // An unset setting reads as 0, meaning gestures are off.
        final int returnValue = Settings.Global.getInt(context.getContentResolver(), "navigation_bar_gesture_while_hidden", 0);
        return (returnValue == fullScreenGestureValue);
    }

    /**
     * Returns true if the full screen gesture hints setting is enabled.
     * Should be called only if full screen gesture setting is enabled or not necessary
     */
    public static boolean isGestureHint(Context context) {
        final int gestureHintsValue = 1;
        // Defaults to 1, so an unset hint setting counts as hints shown.
        final int returnValue = Settings.Global.getInt(context.getContentResolver(), "navigation_bar_gesture_hint", 1);
        return (returnValue == gestureHintsValue);
    }

    static public int getNavigationBarHeight(Context context) {

        Trace.d(TAG, "==> Version SDK: " + Build.VERSION.SDK_INT);

        // Above API level 27, the gesture settings decide the height, and hasNavigationBar is not
        // consulted. Full-screen gestures with hints use the gesture-hint height, and gestures
        // without hints fall through to 0. With gestures off, the regular bar height is used. At
        // level 27 and below, the height applies only when isShowNavigationBar is true.
        if (Build.VERSION.SDK_INT > 27) {
            if (isFullScreenGesture(context)) {
                Trace.d(TAG, "==> FullScreen Gesture");
                if (isGestureHint(context)) {
                    Trace.d(TAG, "==> FullScreen Gesture Hints");
                    int id = context.getResources().getIdentifier("navigation_bar_height_for_gesture_hint", "dimen", "android");
                    if (id > 0) {
                        return context.getResources().getDimensionPixelSize(id);
                    }
                }
            } else {
                Trace.d(TAG, "==> NavigationBar is shown.");
                int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (id > 0) {
                    return context.getResources().getDimensionPixelSize(id);
                }
            }
        } else {
            if (DeviceUtil.isShowNavigationBar(context)) {
                Trace.d(TAG, "==> NavigationBar is shown.");
                int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
                if (id > 0) {
                    return context.getResources().getDimensionPixelSize(id);
                }
            } else {
                Trace.d(TAG, "==> NavigationBar isn't shown");
            }
        }

        // Reached when there is no visible bar, gestures are on without hints, or the framework
        // lacks the dimension resource.
        return 0;
    }

    /**
     * The size bits are masked out of screenLayout, and LARGE or XLARGE counts as a tablet. Normal
     * and small screens return false.
     */
    public static boolean isTablet(Context context) {
        // Large or extra large screen
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
