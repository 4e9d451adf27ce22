package com.samsung.android.gear360manager.gsim;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.libplatformwrapper.FloatingFeatureWrapper;

/**
 * Sends survey logs as broadcasts.
 * This class provides both 'feature' log and 'status' log,
 * chosen by whether the item name contains "Feature" or "Status".
 */

class GsimLogger {

    /**
     * Marks a log without a value.
     */
    public final static long NOT_USED_VALUE_PROPERTY = -1;

    /**
     * It provides to insert feature into log without extra and value.
     *
     * @param id      : An item id for Survey server.
     * @param context
     */
    void insertItemLog(GsimFeatureId id, Context context) {
        // Passes "" and NOT_USED_VALUE_PROPERTY, so the broadcast has neither "extra" nor "value".
        insertItemLog(id, "", NOT_USED_VALUE_PROPERTY, context);
    }

    /**
     * It provides to insert feature into log with extra informations.
     *
     * @param id      : An item id for Survey server.
     * @param extra   : An extra data for explanation.
     * @param context
     */
    void insertItemLog(GsimFeatureId id, String extra, Context context) {
        // An empty extra stops here and sends nothing. A null extra throws NullPointerException on
        // isEmpty().
        if (extra.isEmpty()) {
            Trace.e(Trace.Tag.GSIM, "error. extra is null.");
            return;
        }
        insertItemLog(id, extra, NOT_USED_VALUE_PROPERTY, context);
    }

    /**
     * It provides to insert feature into log with the value information.
     *
     * @param id      : An item id for Survey server.
     * @param value   : An accumulated value item.
     * @param context
     */
    void insertItemLog(GsimFeatureId id, long value, Context context) {
        // A value equal to NOT_USED_VALUE_PROPERTY (-1) cannot be sent; insertLog drops it as "no
        // value".
        insertItemLog(id, "", value, context);
    }

    /**
     * It is base function of above each case. (without extra, without value / with extra / with value)
     * Extra is sent only when it is not empty, value only when it does not equal NOT_USED_VALUE_PROPERTY.
     *
     * @param id      : An item id for Survey server.
     * @param extra   : An extra data for explanation.
     * @param value   : An accumulated value item.
     * @param context
     */
    private void insertItemLog(GsimFeatureId id, String extra, long value, Context context) {
        String strId = id.name();

        // "Feature" is tested first, so a name containing both words is sent as a feature. The
        // check is case-sensitive.
        if (strId.contains("Feature")) {
            insertLog(id, extra, value, context, "com.samsung.android.providers.context.log.action.USE_APP_FEATURE_SURVEY",
                    0);
        } else if (strId.contains("Status")) {
            insertLog(id, extra, value, context, "com.samsung.android.providers.context.log.action.REPORT_APP_STATUS_SURVEY",
                    1);
        } else {
            Trace.e(Trace.Tag.GSIM, strId + " is wrong, please rename.");
        }
    }

    /**
     * @param featureId : An unique information from the enum GsimFeatureId.
     * @param extra     : An extra data for explanation.
     * @param value     : An accumulated data.
     * @param context   : A context from an android system.
     * @param intentStr : An intent action string
     * @param type      : A status determination.
     */
    private void insertLog(GsimFeatureId featureId, String extra, long value, Context context, String intentStr, int type) {

        String isSurveyModeEnable = FloatingFeatureWrapper.getString("SEC_FLOATING_FEATURE_CONTEXTSERVICE_ENABLE_SURVEY_MODE");

        // Only the exact string "TRUE" enables sending. Any other value, including "true" or null,
        // only writes a trace.
        if ("TRUE".equals(isSurveyModeEnable)) {

            ContentValues values = new ContentValues();

            // type is used only for this label. The intent action alone tells the receiver which
            // kind the log is.
            String debugMsg = (type == 1 ? "[status] " : "[feature] ") + featureId.name() + " = " + featureId.getCode();

            values.put("app_id", "com.samsung.android.gear360manager");
            values.put("feature", featureId.getCode());

            // "extra" and "value" are optional keys. Each is included only when set, so a receiver
            // must handle their absence.
            if (!extra.isEmpty()) {
                values.put("extra", extra);
                debugMsg += " | " + extra;
            }

            if (value != NOT_USED_VALUE_PROPERTY) {
                values.put("value", value);
                debugMsg += " | " + value;
            }

            Intent intent = new Intent();
            intent.setAction(intentStr);
            // The whole ContentValues travels as one parcelable extra under "data".
            intent.putExtra("data", values);
            context.sendBroadcast(intent);

            Trace.d(Trace.Tag.GSIM, "debug |  " + debugMsg);
        } else {
            Trace.d(Trace.Tag.GSIM, "it does not support.");
        }
    }
}
