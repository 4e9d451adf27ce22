/*
 * Holds the pull service's shared constants as static fields in nested static classes, so callers
 * use them as Const.Group.NAME and never create instances. Config mixes fixed numbers with three
 * region flags that read device properties once, when Config is first initialized; every other
 * field in every group is a literal. MsgID and MsgBoxId supply integer identifiers whose values
 * are all distinct within each group, and RVFControlMSG and MLControlMSG supply string keys whose
 * names largely track the connector IDs in MsgID. The remaining groups are small code sets for
 * ratio, autofocus, grid item state, activity requests and access method.
 */
package com.samsung.android.gear360manager.app.pullservice;

import com.samsung.android.libplatformwrapper.SystemPropertiesWrapper;

/**
 * Const declares no fields or methods of its own and only nests the groups below. Static final int
 * and String fields set from literals are compile-time constants that Java copies into each class
 * that uses them, so changing a value here means those classes must be recompiled too.
 */
public class Const {


    /**
     * Only the three COUNTRY_CODE_ flags are computed. Their values are fixed when Config is
     * initialized, so a property change later in the process is not seen. Unlike the literal
     * numbers, these flags are not compile-time constants and are read at run time.
     */
    public static class Config {
        /**
         * Because the literal comes first, a null COUNTRY_CODE gives false instead of throwing.
         * The match ignores case, so "usa" or "Usa" also sets the flag.
         */
        public static final boolean COUNTRY_CODE_USA = "USA".equalsIgnoreCase(SystemPropertiesWrapper.COUNTRY_CODE);
        /**
         * Either of two spellings matches, each ignoring case. As with the USA flag, a null
         * property gives false rather than an exception.
         */
        public static final boolean COUNTRY_CODE_JAPAN = "JP".equalsIgnoreCase(SystemPropertiesWrapper.COUNTRY_CODE) || "JAPAN".equalsIgnoreCase(SystemPropertiesWrapper.COUNTRY_CODE);
        /**
         * Sales codes are compared case-sensitively with equals, so "chn" does not match. Because
         * && binds tighter than ||, the expression reads as any of the first six codes, or PAP
         * together with a CHINA country code. For example, CHN sets the flag whatever the country
         * code is, while PAP with country code KOR does not.
         */
        public static final boolean COUNTRY_CODE_CHINA = "CHN".equals(SystemPropertiesWrapper.SALES_CODE) || "CHM".equals(SystemPropertiesWrapper.SALES_CODE) || "CHC".equals(SystemPropertiesWrapper.SALES_CODE) || "CHU".equals(SystemPropertiesWrapper.SALES_CODE) || "CTC".equals(SystemPropertiesWrapper.SALES_CODE) || "LHS".equals(SystemPropertiesWrapper.SALES_CODE) || "PAP".equals(SystemPropertiesWrapper.SALES_CODE) && "CHINA".equalsIgnoreCase(SystemPropertiesWrapper.COUNTRY_CODE);
        public static final String USER_AGENT_PREFIX = "SEC_RVF_ML_";
        /**
         * 10485760 is 10 × 1024 × 1024, which is 10 MiB if counted in bytes. Because it is a long,
         * int operands combined with it in arithmetic are promoted to long.
         */
        public static final long CRITICAL_SD_MEMORY = 10485760L;
        /**
         * 180000 is 180 × 1000, which is three minutes if counted in milliseconds.
         */
        public static final int DELAY_CONNECTION_TIME_OUT = 180000;
        /**
         * The first batch and each later request are both 100 items. Against NUM_OF_TOTALITEMS of
         * 1000, one first batch plus nine requests gives 100 + 9 × 100 = 1000.
         */
        public static final int NUM_OF_ITEMS_AT_FIRST = 100;
        public static final int NUM_OF_REQUEST_ITEM = 100;
        public static final int DELAY_DISPLAY_EXIT = 500;
        /**
         * 1000 is exactly ten times NUM_OF_REQUEST_ITEM, so the total divides into whole batches
         * with no remainder.
         */
        public static final int NUM_OF_TOTALITEMS = 1000;
        public static final int LOW_BATTERY_LEVEL = 4;
    }

    /**
     * Every ID in this group is distinct, so a switch over them has no duplicate case labels. The
     * values fall in three bands: general events below 50, CONNECTOR_ events from 100 to 185, and
     * TIMER_ events from 200 to 202, so a range test on an ID tells which band it is in. None
     * overlaps a MsgBoxId value, since those start at 1001.
     */
    public static class MsgID {

        /**
         * The values below 50 already in use are 4, 5, 18 to 20 and 36 to 49. A new ID must avoid
         * these as well as the connector and timer bands.
         */
        public static final int SHOW_GALLERY_DIALOG = 4;
        public static final int TIMER_HIDE_AF_FRAME = 18;
        public static final int DOWNLOADER_ON_DOWNLOAD_SUCCESS = 19;
        public static final int ON_UNKNOWN = 20;

        public static final int DEVICE_CONFIGURATION_COMPLETED = 5;
        public static final int CANCEL_SAVING = 36;
        public static final int CANCEL_SAVING_PHONE_MEMORY_FULL = 37;
        /**
         * PUBLISH_COPY_ IDs run from 40 to 43 and PUBLISH_CONVERT_ IDs from 44 to 46, with start,
         * update and end consecutive in each. The convert set has no COMPLETED entry.
         */
        public static final int PUBLISH_COPY_START = 40;
        public static final int PUBLISH_COPY_UPDATE = 41;
        public static final int PUBLISH_COPY_END = 42;
        public static final int PUBLISH_COPY_COMPLETED = 43;
        public static final int PUBLISH_CONVERT_START = 44;
        public static final int PUBLISH_CONVERT_UPDATE = 45;
        public static final int PUBLISH_CONVERT_END = 46;
        /**
         * These three take 49, 48 and 47, the reverse of their declaration order. Look up the
         * number, not the position, before reusing a slot.
         */
        public static final int HIDE_TOP_MENU = 49;
        public static final int QUERY_COMPLETETED = 48;
        public static final int NO_RESPONSE_FROM_CAMERA = 47;

        /**
         * Connector IDs are not declared in numeric order. Between 100 and 161 the only unused
         * value is 102, values 162 to 180 are unused, and 181 to 185 hold the parser, close, error
         * and ML events.
         */
        public static final int CONNECTOR_ON_ALIVE = 100;
        public static final int CONNECTOR_ON_BYEBYE = 101;
        public static final int CONNECTOR_ON_CHANGED_REMAIN_SHOT_COUNT_VALUE = 104;
        public static final int CONNECTOR_ON_CHANGED_REMAIN_REC_TIME_VALUE = 107;
        public static final int CONNECTOR_ON_CHANGED_RATIO_CHANGE_STATUS = 118;
        public static final int CONNECTOR_ON_CHANGED_GPS_INFO_VALUE = 113;
        public static final int CONNECTOR_ON_CHANGED_STREAMING_QUALITY_SETUP_VALUE = 114;
        public static final int CONNECTOR_ON_CHANGED_GET_INFORMATION_VALUE = 115;
        public static final int CONNECTOR_ON_CHANGED_BEEP_SETUP_VALUE = 120;
        public static final int CONNECTOR_ON_CHANGED_LED_SETUP_VALUE = 121;
        public static final int CONNECTOR_ON_CHANGED_AUTO_POWER_OFF_SETUP_VALUE = 122;
        public static final int CONNECTOR_ON_CHANGED_ONE_PRESS_CAPTURE_SETUP_VALUE = 123;
        public static final int CONNECTOR_ON_CHANGED_VOICE_RECORD_SETUP_VALUE = 124;
        /**
         * MOVIE_TOTAL_RECORD_TIME at 145 and QUICK_RECORDING_SETUP_VALUE at 144 are declared ahead
         * of many lower values. The list gives no hint of the next free number.
         */
        public static final int CONNECTOR_ON_CHANGED_MOVIE_TOTAL_RECORD_TIME = 145;
        public static final int CONNECTOR_ON_CHANGED_QUICK_RECORDING_SETUP_VALUE = 144;
        public static final int CONNECTOR_ON_CHANGED_BATTERY_LEVEL_VALUE = 135;
        public static final int CONNECTOR_ON_CHANGED_CHARGING_STATUS_VALUE = 143;
        public static final int CONNECTOR_ON_CHANGED_SHARPNESS_SETUP_VALUE = 131;
        public static final int CONNECTOR_ON_CHANGED_WIND_CUT_SETUP_VALUE = 130;
        public static final int CONNECTOR_ON_CHANGED_HDR_SETUP_VALUE = 129;
        public static final int CONNECTOR_ON_CHANGED_RESET_SETUP_VALUE = 127;
        public static final int CONNECTOR_ON_CHANGED_FORMAT_SETUP_VALUE = 126;
        public static final int CONNECTOR_ON_CHANGED_STORAGE_SPACE_VALUE = 125;
        public static final int CONNECTOR_ON_CHANGED_VIEW_TYPE_SETUP_VALUE = 128;
        public static final int CONNECTOR_ON_CHANGED_FILE_COUNT_VALUE = 150;
        public static final int CONNECTOR_ON_CHANGED_CARD_STATUS_VALUE = 149;
        public static final int CONNECTOR_ON_CHANGED_CONTROLLER_STATUS_VALUE = 147;
        public static final int CONNECTOR_ON_CHANGED_BUTTON_ACTION_VALUE = 142;
        public static final int CONNECTOR_ON_CHANGED_VIDEO_OUT_SETUP_VALUE = 141;
        public static final int CONNECTOR_ON_CHANGED_TIMER_SETUP_VALUE = 140;
        public static final int CONNECTOR_ON_CHANGED_VOICE_SETUP_VALUE = 139;
        public static final int CONNECTOR_ON_CHANGED_DIAL_MODE_SETUP_VALUE = 138;
        public static final int CONNECTOR_ON_CHANGED_DRIVE_SETUP_VALUE = 137;
        public static final int CONNECTOR_ON_CHANGED_OPERATION_VALUE = 136;
        public static final int CONNECTOR_ON_CHANGED_SWITCH_LENS_SETUP_VALUE = 134;
        public static final int CONNECTOR_ON_CHANGED_RECORDING_TIME_SETUP_VALUE = 133;
        public static final int CONNECTOR_ON_CHANGED_INTERVAL_SETUP_VALUE = 132;
        public static final int CONNECTOR_ON_CHANGED_ISO_SETUP_VALUE = 109;
        public static final int CONNECTOR_ON_CHANGED_WB_SETUP_VALUE = 110;
        public static final int CONNECTOR_ON_CHANGED_MODE_SETUP_VALUE = 111;
        public static final int CONNECTOR_ON_CHANGED_OPERATION_STATE = 108;
        public static final int CONNECTOR_ON_CHANGED_RATIO_VALUE = 117;
        public static final int CONNECTOR_ON_CHANGED_STREAMING_URL_VALUE = 116;
        public static final int CONNECTOR_ON_CHANGED_RESOLUTION_SETUP_VALUE = 112;
        public static final int CONNECTOR_ON_CHANGED_MOVIE_RECORD_TIME = 106;
        public static final int CONNECTOR_ON_CHANGED_MOVIE_RESOLUTION_SETUP_VALUE = 119;
        public static final int CONNECTOR_ON_CHANGED_LAST_PHOTO_URL_VALUE = 105;
        public static final int CONNECTOR_ON_CHANGED_EV_SETUP_VALUE = 103;
        public static final int CONNECTOR_ON_CHANGED_SWITCH_LENS_RESULT_VALUE = 146;
        public static final int CONNECTOR_ON_CHANGED_VIDEO_OUT_RESULT_VALUE = 148;
        /**
         * The CONNECTOR_ON_CHANGED_RVF_ IDs form the unbroken run 151 to 161, one value per name.
         */
        public static final int CONNECTOR_ON_CHANGED_RVF_SHOT_COUNT = 151;
        public static final int CONNECTOR_ON_CHANGED_RVF_DEVICE_STATUS = 152;
        public static final int CONNECTOR_ON_CHANGED_RVF_MAIN_LENS_SETUP_VALUE = 153;
        public static final int CONNECTOR_ON_CHANGED_RVF_LOG_DUMP_STATUS = 154;
        public static final int CONNECTOR_ON_CHANGED_RVF_LOG_DUMP_URL = 155;
        public static final int CONNECTOR_ON_CHANGED_RVF_BROADCAST_STATUS_VALUE = 156;
        public static final int CONNECTOR_ON_CHANGED_RVF_BROADCAST_TIME_VALUE = 157;
        public static final int CONNECTOR_ON_CHANGED_RVF_LOOPING_VIDEO_FILE_INDEX = 158;
        public static final int CONNECTOR_ON_CHANGED_RVF_BROADCAST_SERVICE_VALUE = 159;
        public static final int CONNECTOR_ON_CHANGED_RVF_BROADCAST_RESOLUTION_VALUE = 160;
        public static final int CONNECTOR_ON_CHANGED_RVF_DEVICE_SETTINGS_RESULT_VALUE = 161;
        /**
         * ML_FILE_URI is 184 even though it is declared before 181 to 183. It and
         * ML_VIEW_DEGREE_VALUE at 185 share their name endings with the two keys in MLControlMSG.
         */
        public static final int CONNECTOR_ON_CHANGED_ML_FILE_URI = 184;

        public static final int CONNECTOR_ON_ML_CLOSE = 182;
        public static final int CONNECTOR_ON_DEVICE_ERROR_STATUS = 183;
        public static final int CONNECTOR_ON_CHANGED_ML_VIEW_DEGREE_VALUE = 185;

        /**
         * The parser exception event holds 181, the lowest value in the 181 to 185 group.
         */
        public static final int CONNECTOR_ON_OCCURED_PARSER_EXCEPTION = 181;

        /**
         * The timer IDs 200 to 202 sit above every connector ID. DELAY_CONNECTION_TIME_OUT and
         * DELAY_DISPLAY_EXIT in Config match two of them by name.
         */
        public static final int TIMER_ON_CONNECTION_TIME_OUT = 200;
        public static final int TIMER_ON_DISPLAY_EXIT = 201;
        public static final int TIMER_ON_EXIT_BY_NETWORK_ERROR = 202;
    }

    /**
     * States start at 1, so an int left at its default of 0 matches none of them and can be told
     * apart from any assigned state. The hex literals 0x1 to 0x4 equal decimal 1 to 4.
     */
    public static class GridItem {
        public static final int STATE_NOT_CHECKED = 0x1;
        public static final int STATE_CHECKED = 0x2;
        public static final int STATE_DOWNLOADED = 0x3;
        public static final int STATE_NOT_SUPPORTED_MEDIA = 0x4;

    }

    /**
     * Each key string equals its field name. The two names repeat the endings of MsgID's
     * CONNECTOR_ON_CHANGED_ML_FILE_URI (184) and CONNECTOR_ON_CHANGED_ML_VIEW_DEGREE_VALUE (185).
     */
    public static class MLControlMSG {
        public static final String ML_FILE_URI = "ML_FILE_URI";
        public static final String ML_VIEW_DEGREE_VALUE = "ML_VIEW_DEGREE_VALUE";
    }

    public static class MsgKey {
        /**
         * The only key here, whose string equals its field name.
         */
        public static final String DIALOG_MESSAGE_KEY = "DIALOG_MESSAGE_KEY";
    }

    /**
     * Every box ID is distinct. They fall in 1001 to 1203, 2000 to 2012 and 3000, all above
     * MsgID's highest value of 202, so an int can be checked for being a box ID or a message ID
     * without ambiguity. Each number from 2000 to 2012 is taken exactly once, so the next free
     * number there is 2013.
     */
    public static class MsgBoxId {
        /**
         * Declaration order does not follow value. For example, WAIT_CONNECTION at 2001 is
         * declared before BATTERY_EMPTY at 1001, and STORAGE_ERROR at 1002.
         */
        public static final int MSGBOX_WAIT_CONNECTION = 2001;
        public static final int MSGBOX_STORAGE_ERROR = 1002;
        public static final int MSGBOX_DSC_NOTSEARCH = 1003;
        public static final int MSGBOX_NOTSERVICEVERSION = 1005;
        public static final int MSGBOX_BATTERY_EMPTY = 1001;
        public static final int MSGBOX_SHUTDOWN_BY_NOT_RESPONSE = 2002;
        public static final int MSGBOX_CONFIRM_MESSAGE = 2000;
        public static final int MSGBOX_CONNECTION_FAIL = 2003;
        public static final int MSGBOX_MEMORYFULLERROR = 1008;
        public static final int MSGBOX_DCF_FULL_ERROR = 1009;
        public static final int MSGBOX_PROGRESS_BAR_DISPLAY = 1010;
        public static final int MSGBOX_SHOT_FAILED = 1015;
        public static final int MSGBOX_WAIT_STREAM_QUALITY = 1016;
        public static final int MSGBOX_NETWORK_DISCONNECT = 2004;
        public static final int MSGBOX_WINDOW_MEMORY_FULL = 1117;
        public static final int MSGBOX_WINDOW_SDCARD_FULL = 1118;
        public static final int MSGBOX_WINDOW_LOCATION_TAG = 1100;
        public static final int MSGBOX_WINDOW_LOCATION_TAG_MORE = 1101;
        public static final int MSGBOX_WINDOW_LOCATION_TAG_PERMISSION = 1201;
        public static final int MSGBOX_WINDOW_LOCATION_TAG_ACCURACY = 1116;
        public static final int MSGBOX_WINDOW_SDCARD_TAG = 1114;
        public static final int MSGBOX_LOOPING_VIDEO_DISABLE = 1111;
        public static final int MSGBOX_NO_SDCARD_INTERNAL_MEMORY_FULL = 1119;
        public static final int MSGBOX_INSUFF_MEM_SD_CARD = 2009;
        public static final int MSGBOX_FORMAT_ALL_DATA = 1051;
        public static final int MSGBOX_LENS_ERROR = 2008;
        public static final int MSGBOX_ERROR_CARD = 2010;
        public static final int MSGBOX_EXIT_RVF_INACTIVE = 2012;
        public static final int MSGBOX_GOTO_SETTINGS = 1202;
        public static final int MSGBOX_READING_THE_CAMERA_FILE_INFORMATION = 2006;
        public static final int MSGBOX_MEMORYFULL = 2007;
        public static final int MSGBOX_PREPAIRING_PROGRESS_ON_GOING = 1019;
        public static final int MSGBOX_GOTO_SETTINGS_FOR_PERMISSION = 1203;
        public static final int MSGBOX_WINDOW_OPEN_SOURCE_LICENSES = 1055;
        public static final int MSGBOX_WINDOW_SAMSUNG_LEGAL = 1056;
        public static final int MSGBOX_WINDOW_SAMSUNG_WIFI = 1057;
        public static final int MSGBOX_WINDOW_SAMSUNG_POLICIES = 1058;
        public static final int MSGBOX_NO_CARD = 2005;
        public static final int MSGBOX_RESET_ALL_SETTINGS = 1052;
        public static final int MSGBOX_RESET_DEVICE_SETTINGS = 1053;
        public static final int MSGBOX_RESET_CONNCETION_SETTINGS = 1054;
        public static final int MSGBOX_CAMERA_RECORD_ERROR_CODEC_ERROR = 1018;
        public static final int MSGBOX_LVB_BAR_DISPALY = 1115;
        /**
         * PROGRESS_BAR_SERVICE_CHANGE is the only ID at or above 3000.
         */
        public static final int MSGBOX_PROGRESS_BAR_SERVICE_CHANGE = 3000;
        public static final int MSGBOX_PREPARE_RVF_FROM_SLEEP = 1112;
        public static final int MSGBOX_LENS_OR_SENSOR_ERROR = 2011;

    }

    /**
     * Each key string equals its field name. Many names match a MsgID connector ID, such as
     * RVF_SHOT_COUNT for CONNECTOR_ON_CHANGED_RVF_SHOT_COUNT (151). Some differ, for example
     * RVF_BUTTON_ACTION against CONNECTOR_ON_CHANGED_BUTTON_ACTION_VALUE, RVF_CHARGING_STATUS
     * against CONNECTOR_ON_CHANGED_CHARGING_STATUS_VALUE, and RVF_DEVICE_ERROR_STATUS against
     * CONNECTOR_ON_DEVICE_ERROR_STATUS. So the pairing cannot be derived by a fixed rewrite of the
     * name.
     */
    public static class RVFControlMSG {
        public static final String RVF_SHOT_COUNT = "RVF_SHOT_COUNT";
        public static final String RVF_MAIN_LENS_SETUP_VALUE = "RVF_MAIN_LENS_SETUP_VALUE";
        public static final String RVF_LOG_DUMP_STATUS = "RVF_LOG_DUMP_STATUS";
        public static final String RVF_LOG_DUMP_URL = "RVF_LOG_DUMP_URL";
        public static final String RVF_BROADCAST_STATUS_VALUE = "RVF_BROADCAST_STATUS_VALUE";
        public static final String RVF_LOOPING_VIDEO_FILE_INDEX = "RVF_LOOPING_VIDEO_FILE_INDEX";
        public static final String RVF_BROADCAST_TIME_VALUE = "RVF_BROADCAST_TIME_VALUE";
        public static final String RVF_BROADCAST_SERVICE_VALUE = "RVF_BROADCAST_SERVICE_VALUE";
        public static final String RVF_BROADCAST_RESOLUTION_VALUE = "RVF_BROADCAST_RESOLUTION_VALUE";
        public static final String RVF_DEVICE_SETTINGS_RESULT_VALUE = "RVF_DEVICE_SETTINGS_RESULT_VALUE";
        public static final String RVF_VIDEO_OUT_SETUP_VALUE = "RVF_VIDEO_OUT_SETUP_VALUE";
        public static final String RVF_DEVICE_STATUS = "RVF_DEVICE_STATUS";
        public static final String RVF_DEVICE_ERROR_STATUS = "RVF_DEVICE_ERROR_STATUS";
        public static final String RVF_VIDEO_OUT_RESULT_VALUE = "RVF_VIDEO_OUT_RESULT_VALUE";
        public static final String RVF_CONTROLLER_STATUS_VALUE = "RVF_CONTROLLER_STATUS_VALUE";
        public static final String RVF_CARD_STATUS_VALUE = "RVF_CARD_STATUS_VALUE";
        public static final String RVF_FILE_COUNT_VALUE = "RVF_FILE_COUNT_VALUE";
        public static final String RVF_SWITCH_LENS_SETUP_VALUE = "RVF_SWITCH_LENS_SETUP_VALUE";
        public static final String RVF_SWITCH_LENS_RESULT_VALUE = "RVF_SWITCH_LENS_RESULT_VALUE";
        public static final String RVF_BATTERY_LEVEL_VALUE = "RVF_BATTERY_LEVEL_VALUE";
        public static final String RVF_CHARGING_STATUS = "RVF_CHARGING_STATUS";
        public static final String RVF_SHARPNESS_SETUP_VALUE = "RVF_SHARPNESS_SETUP_VALUE";
        public static final String RVF_WIND_CUT_SETUP_VALUE = "RVF_WIND_CUT_SETUP_VALUE";
        public static final String RVF_HDR_SETUP_VALUE = "RVF_HDR_SETUP_VALUE";
        public static final String RVF_RESET_SETUP_VALUE = "RVF_RESET_SETUP_VALUE";
        public static final String RVF_FORMAT_SETUP_VALUE = "RVF_FORMAT_SETUP_VALUE";
        public static final String RVF_STORAGE_SPACE_VALUE = "RVF_STORAGE_SPACE_VALUE";
        public static final String RVF_VOICE_RECORD_SETUP_VALUE = "RVF_VOICE_RECORD_SETUP_VALUE";
        public static final String RVF_ONE_PRESS_CAPTURE_SETUP_VALUE = "RVF_ONE_PRESS_CAPTURE_SETUP_VALUE";
        public static final String RVF_AUTO_POWER_OFF_SETUP_VALUE = "RVF_AUTO_POWER_OFF_SETUP_VALUE";
        public static final String RVF_LED_SETUP_VALUE = "RVF_LED_SETUP_VALUE";
        public static final String RVF_BEEP_SETUP_VALUE = "RVF_BEEP_SETUP_VALUE";
        public static final String RVF_RATIO_CHANGE_STATUS = "RVF_RATIO_CHANGE_STATUS";
        public static final String RVF_GET_INFORMATION_VALUE = "RVF_GET_INFORMATION_VALUE";
        public static final String RVF_STREAMING_QUALITY_SETUP_VALUE = "RVF_STREAMING_QUALITY_SETUP_VALUE";
        public static final String RVF_STREAMING_URL_VALUE = "RVF_STREAMING_URL_VALUE";
        public static final String RVF_RATIO_VALUE = "RVF_RATIO_VALUE";
        public static final String RVF_GPS_INFO_VALUE = "RVF_GPS_INFO_VALUE";
        public static final String RVF_REMAIN_REC_TIME_VALUE = "RVF_REMAIN_REC_TIME_VALUE";
        public static final String RVF_OPERATION_VALUE = "RVF_OPERATION_VALUE";
        public static final String RVF_ISO_SETUP_VALUE = "RVF_ISO_SETUP_VALUE";
        public static final String RVF_WB_SETUP_VALUE = "RVF_WB_SETUP_VALUE";
        public static final String RVF_MODE_SETUP_VALUE = "RVF_MODE_SETUP_VALUE";
        public static final String RVF_RESOLUTION_SETUP_VALUE = "RVF_RESOLUTION_SETUP_VALUE";
        public static final String RVF_REMAIN_SHOT_COUNT_VALUE = "RVF_REMAIN_SHOT_COUNT_VALUE";
        public static final String RVF_LAST_PHOTO_URL_VALUE = "RVF_LAST_PHOTO_URL_VALUE";
        public static final String RVF_MOVIE_RECORD_TIME = "RVF_MOVIE_RECORD_TIME";
        public static final String RVF_MOVIE_RESOLUTION_SETUP_VALUE = "RVF_MOVIE_RESOLUTION_SETUP_VALUE";
        public static final String RVF_EV_SETUP_VALUE = "RVF_EV_SETUP_VALUE";
        public static final String RVF_MOVIE_TOTAL_RECORD_TIME = "RVF_MOVIE_TOTAL_RECORD_TIME";
        public static final String RVF_QUICK_RECORDING_SETUP_VALUE = "RVF_QUICK_RECORDING_SETUP_VALUE";
        public static final String RVF_RECORDING_TIME_SETUP_VALUE = "RVF_RECORDING_TIME_SETUP_VALUE";
        public static final String RVF_INTERVAL_SETUP_VALUE = "RVF_INTERVAL_SETUP_VALUE";
        public static final String RVF_VOICE_SETUP_VALUE = "RVF_VOICE_SETUP_VALUE";
        public static final String RVF_TIMER_SETUP_VALUE = "RVF_TIMER_SETUP_VALUE";
        public static final String RVF_BUTTON_ACTION = "RVF_BUTTON_ACTION";
        public static final String RVF_DRIVE_SETUP_VALUE = "RVF_DRIVE_SETUP_VALUE";
        public static final String RVF_DIAL_MODE_SETUP_VALUE = "RVF_DIAL_MODE_SETUP_VALUE";
        public static final String RVF_VIEW_TYPE_SETUP_VALUE = "RVF_VIEW_TYPE_SETUP_VALUE";
    }

    /**
     * RATIO_NONE is 0, the int default, so an unset ratio field reads as NONE. The four real
     * ratios take 1 to 4.
     */
    public static class RatioType {
        public static final int RATIO_NONE = 0x0;
        public static final int RATIO_16X9 = 0x1;
        public static final int RATIO_4X3 = 0x2;
        public static final int RATIO_3X2 = 0x3;
        public static final int RATIO_1X1 = 0x4;
    }

    /**
     * NONE is 0 here as well, with MATRIX at 1 and EXTEND at 2.
     */
    public static class AFFrameType {
        public static final int NONE = 0x0;
        public static final int MATRIX = 0x1;
        public static final int EXTEND = 0x2;
    }

    /**
     * Two modes, SINGLE at 0 and MULTI at 1, so 0 is the default.
     */
    public static class AFMode {
        public static final int SINGLE = 0x0;
        public static final int MULTI = 0x1;
    }

    /**
     * The only request code is 0. Any second code would need a different value to be told apart
     * from it.
     */
    public static class ActivityResultId {
        public static final int REQUEST_GALLERY = 0x0;
    }

    /**
     * Codes run from 0 to 3 in declaration order. The grid sizes in the names are not encoded in
     * the values, so a code cannot be turned into rows and columns by arithmetic; for example, 3x5
     * is 2, not 15.
     */
    public static class AFFrameMetricsType {
        public static final int METRICS_1x1 = 0x0;
        public static final int METRICS_3x3 = 0x1;
        public static final int METRICS_3x5 = 0x2;
        public static final int METRICS_3x7 = 0x3;
    }

    /**
     * The value is lowercase, so a case-sensitive equals against "Manual" does not match.
     */
    public static class AccessMethod {
        public static final String ACCESS_METHOD_MANUAL = "manual";
    }


}
