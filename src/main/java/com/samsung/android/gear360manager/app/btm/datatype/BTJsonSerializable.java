/*
 * Builds and parses the JSON objects sent to and from the camera, one nested class per message
 * kind, all keyed by msgId and the key constants declared here. Outgoing classes take their values
 * in constructors and produce a JSONObject in toJSON, where putOpt leaves out keys whose value is
 * null. Incoming classes are filled by fromJSON, whose opt readers give defaults for absent keys,
 * while getString on a required key throws. BTCheckMsgId reads only msgId, and the caller uses it
 * to choose the parser for the rest. Some readers store what they parse straight into shared
 * singletons (ReceivedConfigInfo, ReceivedWidgetInfo, ReceivedWifiApInfo) instead of keeping it.
 */
package com.samsung.android.gear360manager.app.btm.datatype;

import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.util.Trace;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The JSON messages exchanged with the camera over the accessory command channel. Every message
 * is one object whose "msgId" names it ("cmd-req", "info", "shot-rst", ...); the other keys are
 * the constants below, the same for writing and reading, so what toJSON writes fromJSON reads.
 */
public class BTJsonSerializable {
    /**
     * Changing one of these strings changes both what is written and what is read, so messages
     * that use the old spelling would no longer match.
     */
    public static final String KEY_MSG_ID = "msgId";
    public static final String KEY_ENUM = "enum";
    public static final String KEY_DESCRIPTION = "description";
    public static final String KEY_RCODE = "rcode";
    public static final String KEY_VALUE = "value";
    public static final String KEY_CONFIG = "config";
    public static final String KEY_CONFIGS = "configs";
    public static final String KEY_NAME = "name";
    public static final String KEY_COUNT = "count";
    public static final String KEY_VALUES = "values";
    public static final String KEY_DEFAULT = "default";
    public static final String KEY_RESULT = "result";
    public static final String KEY_VERSION = "version";
    public static final String KEY_URL = "url";
    public static final String KEY_NOTIFICATION = "notification";
    public static final String KEY_GPS_STATE = "gpsState";
    public static final String KEY_GPS = "gps";
    public static final String KEY_DATE = "date";
    public static final String KEY_TIME = "time";
    public static final String KEY_TIME_ZONE = "timeZone";

    /**
     * Adds the key only for a non-null value, so unset optional fields are left out of the
     * message. Boolean and JSONArray values pass through as Object and keep their JSON types.
     */
    private static void putOpt(JSONObject json, String key, Object value) throws JSONException {
        if (value != null) {
            json.put(key, value);
        }
    }

    /**
     * Every toJSON starts from this object except BTWidgetInfoMsg's, which copies its fields and
     * adds msgId afterwards.
     */
    private static JSONObject withId(String msgId) throws JSONException {
        JSONObject json = new JSONObject();
        json.put(KEY_MSG_ID, msgId);
        return json;
    }

    /** Reads only the message id, to pick the class that reads the rest. */
    public static class BTCheckMsgId {
        /**
         * Stays empty until fromJSON has run.
         */
        private String mMsgId = "";

        public void fromJSON(JSONObject json) throws JSONException {
            // getString throws when msgId is absent, so a message without an id fails here instead
            // of being routed with an empty id.
            mMsgId = json.getString(KEY_MSG_ID);
        }

        public String getMsgId() {
            return mMsgId;
        }
    }

    /**
     * A command and its answer: msgId, enum (what to do, or success/failure), description (on
     * what), and on a failure the r-code. A config command adds {"config":{"name","value"}}, an
     * answer to a "get" adds "value".
     */
    public static class BTCommandMsg {
        private String mMsgId = "";
        private String mEnum = "";
        private String mDescription = "";
        /**
         * -1 means no r-code. toJSON writes rcode only when the value is 0 or more, and fromJSON
         * restores -1 when the key is absent.
         */
        private int mRcode = -1;
        /**
         * These stay null unless the matching constructor or fromJSON sets them; toJSONGet and
         * toConfJSON test them for null.
         */
        private String mValue = null;
        private String mConfName = null;
        private String mConfValue = null;

        public BTCommandMsg() {
        }

        public BTCommandMsg(String msgId, String enumValue, String description) {
            mMsgId = msgId;
            mEnum = enumValue;
            mDescription = description;
        }

        /**
         * Used for the answer to a get. toJSONGet needs mValue to be non-null.
         */
        public BTCommandMsg(String msgId, String enumValue, String description, String value) {
            this(msgId, enumValue, description);
            mValue = value;
        }

        /**
         * Used for a config command. toConfJSON nests the name and value under config.
         */
        public BTCommandMsg(String msgId, String enumValue, String description, String confName, String confValue) {
            this(msgId, enumValue, description);
            mConfName = confName;
            mConfValue = confValue;
        }

        /**
         * Always writes enum and description, even as empty strings. The value and config pair are
         * not written here; toJSONGet and toConfJSON add them on top of this object.
         */
        public JSONObject toJSON() throws JSONException {
            JSONObject json = withId(mMsgId);
            json.put(KEY_ENUM, mEnum);
            json.put(KEY_DESCRIPTION, mDescription);
            // Only a message that carried an r-code writes one. For example, mRcode 3 writes
            // "rcode":3, while the default -1 writes nothing.
            if (mRcode >= 0) {
                json.put(KEY_RCODE, mRcode);
            }
            return json;
        }

        /** The command with the setting to change. */
        public JSONObject toConfJSON() throws JSONException {
            JSONObject json = toJSON();
            // Without a name no config object is added, so the result equals toJSON. A null value
            // gives a config with a name but no value key.
            if (mConfName != null) {
                JSONObject config = new JSONObject();
                config.put(KEY_NAME, mConfName);
                putOpt(config, KEY_VALUE, mConfValue);
                json.put(KEY_CONFIG, config);
            }
            return json;
        }

        /** The answer to a "get" with the value asked for; null when there is no value. */
        public JSONObject toJSONGet() throws JSONException {
            // A null return means there is nothing to send. An empty string still counts as a
            // value and is written.
            if (mValue == null) {
                return null;
            }
            JSONObject json = toJSON();
            json.put(KEY_VALUE, mValue);
            return json;
        }

        public void fromJSON(JSONObject json) throws JSONException {
            mMsgId = json.getString(KEY_MSG_ID);
            // The defaults match the constructor defaults, so an answer without enum or
            // description reads them as empty strings.
            mEnum = json.optString(KEY_ENUM, "");
            mDescription = json.optString(KEY_DESCRIPTION, "");
            mRcode = json.optInt(KEY_RCODE, -1);
            // has() tells a missing value, kept as null, apart from an empty one.
            mValue = json.has(KEY_VALUE) ? json.getString(KEY_VALUE) : null;
            // config is optional. When it is present, its name is required (getString throws
            // without it), while its value may be absent and then stays null.
            JSONObject config = json.optJSONObject(KEY_CONFIG);
            if (config != null) {
                mConfName = config.getString(KEY_NAME);
                mConfValue = config.optString(KEY_VALUE, null);
            }
        }

        public String getEnum() {
            return mEnum;
        }

        public String getDescription() {
            return mDescription;
        }

        /** The failure's r-code, -1 when the message had none. */
        public int getRcodeDescription() {
            return mRcode;
        }
    }

    /**
     * "info": the phone tells the camera about itself (NFC, Wi-Fi Direct use, app version, retail
     * mode, its Wi-Fi MAC and Bluetooth name) and the camera about itself (model, firmware, the
     * networks it offers, serial and unique numbers).
     */
    public static class BTInfoMsg {
        public static final String MSG_ID = "info";
        /**
         * Order matters. mCamera holds each key's value at the same index, and the getters read
         * fixed indices; for example, getSerialNumber reads index 8, "serialNumber". A key added
         * anywhere but the end shifts every later getter.
         */
        private static final String[] CAMERA_KEYS = {"modelName", "modelVersion", "fwType", "channel",
                "wifiDirectSsid", "softApSsid", "softApPassword", "securityType", "serialNumber", "uniqueNumber"};

        private String mNfcEnum;
        private String mNfcDescription;
        private String mEnum;
        private String mDescription;
        private String mAppVersion;
        /**
         * Boxed so that null means absent: putOpt then leaves maSupport out, and fromJSON sets
         * null when the key is missing.
         */
        private Boolean mMASupport;
        private String mPhoneWifiMac;
        private String mBTName;
        /**
         * Starts with every entry empty. toJSON writes only non-empty entries, so an empty camera
         * field is never sent.
         */
        private final String[] mCamera = new String[CAMERA_KEYS.length];

        public BTInfoMsg() {
            for (int i = 0; i < mCamera.length; i++) {
                mCamera[i] = "";
            }
        }

        /**
         * Phone-side form: the camera fields stay empty and are not written. The Wi-Fi MAC and
         * Bluetooth name are read from CMInfo when the object is constructed, not when toJSON
         * runs.
         */
        public BTInfoMsg(String nfcEnum, String nfcDescription, String enumValue, String description,
                         String appVersion, boolean isMASupport) {
            this();
            mNfcEnum = nfcEnum;
            mNfcDescription = nfcDescription;
            mEnum = enumValue;
            mDescription = description;
            mAppVersion = appVersion;
            mMASupport = isMASupport;
            mPhoneWifiMac = CMInfo.getInstance().getPhoneWifiMacAddress();
            mBTName = CMInfo.getInstance().getBTDeviceName();
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject json = withId(MSG_ID);
            putOpt(json, "nfcEnum", mNfcEnum);
            putOpt(json, "nfcDescription", mNfcDescription);
            putOpt(json, KEY_ENUM, mEnum);
            putOpt(json, KEY_DESCRIPTION, mDescription);
            putOpt(json, "appVersion", mAppVersion);
            putOpt(json, "maSupport", mMASupport);
            putOpt(json, "phoneWifiMac", mPhoneWifiMac);
            putOpt(json, "btName", mBTName);
            for (int i = 0; i < CAMERA_KEYS.length; i++) {
                if (!mCamera[i].isEmpty()) {
                    json.put(CAMERA_KEYS[i], mCamera[i]);
                }
            }
            return json;
        }

        public void fromJSON(JSONObject json) throws JSONException {
            // The result is discarded; the call only makes fromJSON throw when msgId is missing.
            json.getString(KEY_MSG_ID);
            // Absent phone-side keys read as null, matching putOpt, so a message read and written
            // again leaves out the same keys.
            mNfcEnum = json.optString("nfcEnum", null);
            mNfcDescription = json.optString("nfcDescription", null);
            mEnum = json.optString(KEY_ENUM, null);
            mDescription = json.optString(KEY_DESCRIPTION, null);
            mAppVersion = json.optString("appVersion", null);
            // Checked with has() first because getBoolean throws on a missing key.
            mMASupport = json.has("maSupport") ? json.getBoolean("maSupport") : null;
            mPhoneWifiMac = json.optString("phoneWifiMac", null);
            mBTName = json.optString("btName", null);
            for (int i = 0; i < CAMERA_KEYS.length; i++) {
                // Absent camera keys become empty strings, matching the empty check in toJSON, so
                // the getters never return null.
                mCamera[i] = json.optString(CAMERA_KEYS[i], "");
            }
        }

        public String getModelName() {
            return mCamera[0];
        }

        public String getModelVersion() {
            return mCamera[1];
        }

        public String getFwType() {
            return mCamera[2];
        }

        public String getChannel() {
            return mCamera[3];
        }

        public String getWifiDirectSSID() {
            return mCamera[4];
        }

        public String getSoftApSSID() {
            return mCamera[5];
        }

        public String getSoftApPsword() {
            return mCamera[6];
        }

        public String getSecurityType() {
            return mCamera[7];
        }

        public String getSerialNumber() {
            return mCamera[8];
        }

        public String getUniqueNumber() {
            return mCamera[9];
        }
    }

    /**
     * "config-info" from the camera lists its settings ({"configs":[{"name","count","values",
     * "default"}]}) and fills ReceivedConfigInfo; the phone acknowledges with "config-info-rsp"
     * carrying result and version.
     */
    public static class BTConfigInfoMsg {
        public static final String MSG_ID_RSP = "config-info-rsp";

        /**
         * Defaults to the response id, so an object built with either constructor is the phone's
         * acknowledgement; fromJSON overwrites it with the incoming id.
         */
        private String mMsgId = MSG_ID_RSP;
        private String mResult;
        private String mVersion;
        /**
         * Only fromJSON sets this. The constructors leave it null, so the acknowledgement carries
         * no configs.
         */
        private JSONArray mConfigs;

        public BTConfigInfoMsg() {
        }

        public BTConfigInfoMsg(String result, String version) {
            mResult = result;
            mVersion = version;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject json = withId(mMsgId);
            putOpt(json, KEY_RESULT, mResult);
            putOpt(json, KEY_VERSION, mVersion);
            putOpt(json, KEY_CONFIGS, mConfigs);
            return json;
        }

        /**
         * Reads the name, values, count and default of each configs entry and passes them to
         * store. Without a configs array, only result and version are read.
         */
        public void fromJSON(JSONObject json) throws JSONException {
            mMsgId = json.getString(KEY_MSG_ID);
            mResult = json.optString(KEY_RESULT, null);
            mVersion = json.optString(KEY_VERSION, null);
            mConfigs = json.optJSONArray(KEY_CONFIGS);
            if (mConfigs == null) {
                return;
            }
            for (int i = 0; i < mConfigs.length(); i++) {
                JSONObject c = mConfigs.getJSONObject(i);
                JSONArray v = c.optJSONArray(KEY_VALUES);
                // A missing values array gives an empty array. count defaults to the array length,
                // so values ["0","1","2"] without a count give count 3.
                String[] values = new String[v == null ? 0 : v.length()];
                for (int j = 0; j < values.length; j++) {
                    values[j] = v.getString(j);
                }
                // Each entry needs a name (getString throws otherwise), and a throw ends the loop,
                // so entries after a bad one are not stored.
                store(c.getString(KEY_NAME), c.optInt(KEY_COUNT, values.length), values, c.optString(KEY_DEFAULT, ""));
            }
        }

        /**
         * Matches the setting name ignoring case and spaces, so "Auto Power Off" becomes
         * "autopoweroff", but passes the name as received to ReceivedConfigInfo. Locale.ENGLISH
         * keeps the lowercasing independent of the device language.
         */
        private static void store(String name, int count, String[] values, String def) {
            ReceivedConfigInfo info = ReceivedConfigInfo.getInstance();
            switch (name.toLowerCase(Locale.ENGLISH).replace(" ", "")) {
                case "autopoweroff": info.setConfAutoPowerOff(name, count, values, def); break;
                case "beep": info.setConfBeep(name, count, values, def); break;
                case "ledindicator": info.setConfLedIndicator(name, count, values, def); break;
                case "videoout": info.setConfVideoOut(name, count, values, def); break;
                case "format": info.setConfFormat(name, count, values, def); break;
                case "reset": info.setConfReset(name, count, values, def); break;
                case "mode": info.setConfMode(name, count, values, def); break;
                case "loopingvideotime": info.setConfLoopingVideoTime(name, count, values, def); break;
                case "timer": info.setConfTimer(name, count, values, def); break;
                case "whitebalance": info.setConfWhiteBalance(name, count, values, def); break;
                case "iso": info.setConfISO(name, count, values, def); break;
                case "isolimit": info.setConfIsoLimit(name, count, values, def); break;
                case "moviesize": info.setConfMovieSize(name, count, values, def); break;
                // Parentheses survive the normalization, so "Movie Size (Dual)" becomes
                // "moviesize(dual)".
                case "moviesize(dual)": info.setConfMovieSizeDual(name, count, values, def); break;
                case "moviesize(single)": info.setConfMovieSizeSingle(name, count, values, def); break;
                case "lensmode": info.setConfLensMode(name, count, values, def); break;
                case "sharpness": info.setConfSharpness(name, count, values, def); break;
                case "windcut": info.setConfWindCut(name, count, values, def); break;
                // A name with no setter is logged and dropped; the other entries are still stored.
                default:
                    Trace.d(CMConstants.TAG_NAME_BT, "BTConfigInfoMsg, setting not kept: " + name);
                    break;
            }
        }
    }

    /** "widget-info-rsp" with the phone's location for the camera: gpsState on/off and gps. */
    public static class BTWidgetGPSMsg {
        private final String mMsgId;
        private final String mEnum;
        private final String mDescription;
        private final String mGpsState;
        private final String mGps;

        /**
         * The caller supplies msgId; any null field is left out of the message.
         */
        public BTWidgetGPSMsg(String msgId, String enumValue, String description, String gpsState, String gps) {
            mMsgId = msgId;
            mEnum = enumValue;
            mDescription = description;
            mGpsState = gpsState;
            mGps = gps;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject json = withId(mMsgId);
            putOpt(json, KEY_ENUM, mEnum);
            putOpt(json, KEY_DESCRIPTION, mDescription);
            putOpt(json, KEY_GPS_STATE, mGpsState);
            putOpt(json, KEY_GPS, mGps);
            return json;
        }
    }

    /** "fw-download-info": where the camera downloads the firmware from (the phone's server). */
    public static class BTFWDownloadMsg {
        public static final String MSG_ID = "fw-download-info";
        private final String mUrl;

        public BTFWDownloadMsg(String url) {
            mUrl = url;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject json = withId(MSG_ID);
            // A null URL gives a message with msgId only.
            putOpt(json, KEY_URL, mUrl);
            return json;
        }
    }

    /** Asks the camera to install the copied firmware ("install-req") or not ("install-rjt"). */
    public static class BTFWInstallMsg {
        private final String mMsgId;

        /**
         * With no argument, the message is the install request.
         */
        public BTFWInstallMsg() {
            this("install-req");
        }

        public BTFWInstallMsg(String msgId) {
            mMsgId = msgId;
        }

        /**
         * The message consists of the id alone.
         */
        public JSONObject toJSON() throws JSONException {
            return withId(mMsgId);
        }
    }

    /** The phone's date, time and time zone, for the camera's clock. */
    public static class BTDateTimeMsg {
        private final String mMsgId;

        public BTDateTimeMsg(String msgId) {
            mMsgId = msgId;
        }

        /**
         * Date and time are both formatted from one Date in the default time zone, so they
         * describe the same instant. The zone's ID, such as Asia/Seoul, is written rather than an
         * offset. Locale.ENGLISH keeps the digits in ASCII.
         */
        public JSONObject toJSON() throws JSONException {
            Date now = new Date();
            JSONObject json = withId(mMsgId);
            json.put(KEY_DATE, new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(now));
            json.put(KEY_TIME, new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH).format(now));
            json.put(KEY_TIME_ZONE, TimeZone.getDefault().getID());
            return json;
        }
    }

    /**
     * The camera's status (battery, memory, recording). The phone asks with "widget-info-req";
     * the camera's "widget-info-rsp" or "widget-info-update" fills ReceivedWidgetInfo with the
     * keys it carries.
     */
    public static class BTWidgetInfoMsg {
        public static final String MSG_ID_REQ = "widget-info-req";
        /**
         * These are the keys fromJSON looks for, split by how they are read. setInt and setText
         * send any key not named in a case to their default setter, so a key added here also needs
         * its own case.
         */
        private static final String[] INT_KEYS = {"battery", "totalMemory", "freeMemory", "usedMemory",
                "recordableTime", "capturableCount", "recordedTime", "totalRecordTime"};
        private static final String[] TEXT_KEYS = {"batteryState", "recordState", "recordNotPauseState",
                "captureState", "boardRevision", "wifiMac", "wifiDirectMac"};

        /**
         * Starts as the request id, so a new object's toJSON is just {"msgId":"widget-info-req"}.
         */
        private String mMsgId = MSG_ID_REQ;
        /**
         * Collects every field read by fromJSON across calls; toJSON writes all of them back.
         */
        private final JSONObject mFields = new JSONObject();

        public JSONObject toJSON() throws JSONException {
            // Copied through a string so that adding msgId does not also change mFields.
            JSONObject json = new JSONObject(mFields.toString());
            json.put(KEY_MSG_ID, mMsgId);
            return json;
        }

        public void fromJSON(JSONObject json) {
            // A message without msgId is treated as the request id instead of failing.
            mMsgId = json.optString(KEY_MSG_ID, MSG_ID_REQ);
            ReceivedWidgetInfo info = ReceivedWidgetInfo.getInstance();
            List<String> keys = new ArrayList<String>();
            // Each key found is put into mFields for toJSON, into keys for the log line and into
            // ReceivedWidgetInfo. Absent keys leave their earlier ReceivedWidgetInfo values
            // untouched, so a message carrying only battery updates only the battery.
            try {
                for (String k : INT_KEYS) {
                    if (json.has(k)) {
                        // has() has already confirmed the key, and a value that is not a number
                        // reads as 0.
                        int v = json.optInt(k);
                        mFields.put(k, v);
                        keys.add(k);
                        setInt(info, k, v);
                    }
                }
                for (String k : TEXT_KEYS) {
                    if (json.has(k)) {
                        String v = json.optString(k);
                        mFields.put(k, v);
                        keys.add(k);
                        setText(info, k, v);
                    }
                }
            } catch (JSONException e) {
                Trace.e(e);
            }
            Trace.d(CMConstants.TAG_NAME_BT, "BTWidgetInfoMsg, updated " + keys);
        }

        private static void setInt(ReceivedWidgetInfo info, String key, int v) {
            switch (key) {
                case "battery": info.setBatteryInfo(v); break;
                case "totalMemory": info.setTotalMemoryInfo(v); break;
                case "freeMemory": info.setFreeMemoryInfo(v); break;
                case "usedMemory": info.setUsedMemoryInfo(v); break;
                case "recordableTime": info.setRecordableTime(v); break;
                case "capturableCount": info.setCapturableCount(v); break;
                case "recordedTime": info.setRecordedTime(v); break;
                // Only "totalRecordTime", the last INT_KEYS entry, reaches this branch.
                default: info.setTotalRecordTime(v); break;
            }
        }

        private static void setText(ReceivedWidgetInfo info, String key, String v) {
            switch (key) {
                case "batteryState": info.setBatteryState(v); break;
                case "recordState": info.setRecordState(v); break;
                case "recordNotPauseState": info.setRecordNotPauseState(v); break;
                case "captureState": info.setCaptureState(v); break;
                case "boardRevision": info.setBoardRevison(v); break;
                case "wifiMac": info.setCameraWifiMac(v); break;
                // Only "wifiDirectMac", the last TEXT_KEYS entry, reaches this branch.
                default: info.setCameraWifiDirectMac(v); break;
            }
        }
    }

    /**
     * A remote shot: the phone sends "shot-req" with what to do (description: capture, record,
     * record stop, ...); the camera's "shot-rst" says success or failure (enum), what happened
     * (description) and on a failure the r-code.
     */
    public static class BTShotMsg {
        private String mMsgId = "";
        private String mEnum = "";
        private String mDescription = "";
        private int mRcode = -1;

        public BTShotMsg() {
        }

        /**
         * Request form: enum stays empty and toJSON leaves it out.
         */
        public BTShotMsg(String msgId, String description) {
            mMsgId = msgId;
            mDescription = description;
        }

        public JSONObject toJSON() throws JSONException {
            JSONObject json = withId(mMsgId);
            // An empty enum is omitted here, unlike BTCommandMsg, which always writes it.
            // description is always written.
            if (!mEnum.isEmpty()) {
                json.put(KEY_ENUM, mEnum);
            }
            json.put(KEY_DESCRIPTION, mDescription);
            if (mRcode >= 0) {
                json.put(KEY_RCODE, mRcode);
            }
            return json;
        }

        /**
         * msgId is the only required key; the others default to "" and -1.
         */
        public void fromJSON(JSONObject json) throws JSONException {
            mMsgId = json.getString(KEY_MSG_ID);
            mEnum = json.optString(KEY_ENUM, "");
            mDescription = json.optString(KEY_DESCRIPTION, "");
            mRcode = json.optInt(KEY_RCODE, -1);
        }

        public String getEnum() {
            return mEnum;
        }

        public String getDescription() {
            return mDescription;
        }

        public int getRcodeDescription() {
            return mRcode;
        }

        @Override
        public String toString() {
            // Log form. For example, msgId shot-rst, an empty enum, description capture and no
            // r-code give shot-rst[, capture, -1].
            return mMsgId + "[" + mEnum + ", " + mDescription + ", " + mRcode + "]";
        }
    }

    /** "device-desc-url": the camera's UPnP description URL, kept in ReceivedWifiApInfo. */
    public static class DeviceDescriptinUrlMsg {
        /**
         * Keeps nothing itself: the URL goes straight to ReceivedWifiApInfo. Both msgId and url
         * are required, so a missing one throws before anything is stored.
         */
        public void fromJSON(JSONObject json) throws JSONException {
            json.getString(KEY_MSG_ID);
            ReceivedWifiApInfo.getInstance().setDeviceDescriptionURL(json.getString(KEY_URL));
        }
    }

    /** "notify": an event on the camera (notification) with an optional number (value), e.g. seconds recorded. */
    public static class NotificationMsg {
        private String mNotification = "";
        private int mValue = 0;

        /**
         * notification is required. A missing value reads as 0, so getRecordValue cannot tell an
         * absent value from zero.
         */
        public void fromJSON(JSONObject json) throws JSONException {
            json.getString(KEY_MSG_ID);
            mNotification = json.getString(KEY_NOTIFICATION);
            mValue = json.optInt(KEY_VALUE, 0);
        }

        public String getNotification() {
            return mNotification;
        }

        public int getRecordValue() {
            return mValue;
        }
    }
}
