/*
 * Sends survey log broadcasts for feature use and app status, but only when the platform floating
 * feature for survey mode reads "TRUE". Both public logging methods call insertLog, differing only
 * in the broadcast action and a type tag that picks the trace prefix. The class also holds a
 * public, mutable static share state that any code can read or change.
 */
package com.samsung.android.gear360manager.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.libplatformwrapper.FloatingFeatureWrapper;

public class GSIMUtil {
    /**
     * Plain identifier strings: insertLog puts whatever string it receives under the "feature" key
     * unchanged, so any of these can be passed to either logging method.
     */
    public static final String Feature_Share_MOBILE_DEVICE_THUMBNAIL_VIEW = "G001";
    public static final String Feature_Share_Via = "G002";
    public static final String Feature_Share_MOBILE_DEVICE_DETAIL_VIEW = "G003";
    public static final String Feature_Share_GEAR_360_THUMBNAIL_VIEW = "G004";
    public static final String Feature_Sharpness = "G005";
    public static final String Feature_ISO_sensitivity_limit = "G006";
    public static final String Feature_Windcut = "G007";
    public static final String Feature_Location_tags = "G008";
    public static final String Feature_Add_logo_at_bottom = "G009";
    public static final String Feature_Auto_correct_angle = "G010";
    public static final String Feature_Resize_save_pictures_in_app = "G011";
    public static final String Feature_View_Type = "G012";
    public static final String Feature_View_on_Gear_VR_MOBILE_DEVICE_THUMBNAIL = "G013";
    public static final String Feature_View_on_Gear_VR_DETAIL = "G014";
    public static final String Feature_Recording_MODE = "G015";
    public static final String Feature_Switch_Lens = "G016";
    public static final String Feature_Video_Looping_recording_time = "G017";
    public static final String Feature_Video_looping_recording_time_change = "G018";
    public static final String Feature_TimeLapse_Interval_change = "G019";
    public static final String Feature_Overheating = "G020";
    public static final String Feature_TimeLapse_Interval = "G021";
    public static final String Feature_Share_SIZE = "G022";


    public static final String Status_Location_tags = "E001";
    public static final String Status_Add_logo_at_bottom = "E002";
    public static final String Status_Auto_correct_angle = "E003";
    public static final String Status_Resize_save_pictures_in_app = "E004";
    public static final String Status_Sharpness = "E005";
    public static final String Status_ISO_sensitivity_limit = "E006";
    public static final String Status_Windcut = "E007";
    public static final String Status_View_Type = "E008";
    public static final String Status_View_on_Gear_VR_menu_Shown = "E009";
    public static final String Status_StandAlone_REC = "E011";

    /**
     * Sent under "app_id" in every log broadcast; it is static but not final.
     */
    private static String app_name = "com.samsung.android.gear360manager";

    /**
     * Feature-use log: type 0 gives the "[feature]" trace prefix; pass an empty extra and a value
     * of -1 to leave both out of the payload.
     */
    public static void InsertFeatureItemLog(String feature, String extra, long value, Context context) {
        insertLog(feature, extra, value, context, "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY",
                0);
    }

    /**
     * Status log: type 1 is the only type that gives the "[status]" trace prefix.
     */
    public static void insertStatusItemLog(String feature, String extra, long value, Context context) {
        insertLog(feature, extra, value, context, "com.samsung.android.providers.context.log.action.REPORT_APP_STATUS_SURVEY",
                1);
    }

    /**
     * Builds a ContentValues payload, sends it as the "data" extra of a broadcast with the given
     * action, and traces the same fields; for example feature "G005", extra "", value 2, type 0
     * traces "[feature] G005 | 2".
     */
    private static void insertLog(String feature, String extra, long value, Context context, String action, int type) {

        // Calling equals on the literal means a null from the wrapper counts as disabled instead
        // of throwing.
        if ("TRUE".equals(FloatingFeatureWrapper.getString("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE"))) {
            ContentValues values = new ContentValues();

            String msg = "";

            // Any type other than 1 is tagged as a feature log.
            if (type == 1) {
                msg += "[status] ";
            } else {
                msg += "[feature] ";
            }

            msg += feature;

            values.put("app_id", app_name);
            values.put("feature", feature);

            // extra must not be null, or isEmpty throws; an empty string means no "extra" key is
            // sent.
            if (!extra.isEmpty()) {
                values.put("extra", extra);
                msg += " | " + extra;
            }

            // -1 is the only value left out; 0 and other negatives are still sent.
            if (value != -1) {
                values.put("value", value);
                msg += " | " + value;
            }

            Intent intent = new Intent();
            intent.setAction(action);
            intent.putExtra("data", values);
            // The intent has no target component, so it goes to every receiver registered for this
            // action.
            context.sendBroadcast(intent);

            Trace.d(Trace.Tag.GSIM, msg);
        } else {
            // With survey mode off nothing is broadcast; only this trace is written.
            Trace.d(Trace.Tag.GSIM, "it does not support.");
        }
    }

    /**
     * Defaults to the mobile detail state; it is not synchronized.
     */
    public static GSIM_SHARE_STATE state_share_ = GSIM_SHARE_STATE.GSIM_SHARE_MOBILE_DETAIL;

    public enum GSIM_SHARE_STATE {
        GSIM_SHARE_MOBILE_DETAIL, GSIM_SHARE_GEAR360_THUMB, GSIM_SHARE_MOBILE_THUMB
    }
}
