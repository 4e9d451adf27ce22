package com.samsung.android.gear360manager.app.pullservice.controller;

import com.samsung.android.gear360manager.app.pullservice.datatype.DSCCamera;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCCommand;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.util.Trace;

/**
 * Receives commands through CommandRequestListener and turns each one into a requestAction call
 * with its id and parameter. It also holds the ActionStatus codes and their names for tracing.
 */
public class DeviceController extends DSCCamera implements CommandRequestListener {
    /**
     * Every trace written by this class carries this tag. It is an instance field, so each
     * DeviceController holds its own reference.
     */
    private Trace.Tag TAG = Trace.Tag.CYBERGARAGE;

    /**
     * Called with the command object as an untyped Object. The method returns nothing, so any
     * outcome of the request must be reported through other means than this call.
     */
    @Override
    public void onCommand(Object data) {
        // data must be a DSCCommand, or this cast throws ClassCastException. A null data passes
        // the cast and then throws NullPointerException on the next line.
        DSCCommand command = (DSCCommand) data;
        // Neither the id nor the param is checked here; both are passed to requestAction exactly
        // as the command holds them.
        int actionID = command.getcommandID() ;
        String commandParam = command.getparam();
        // The request is issued before anything is traced. The log line therefore appears only
        // after requestAction returns, and is never written if it throws.
        requestAction(actionID, commandParam);
        // String concatenation prints a null param as "null" and puts no separator after the id.
        // For example, id 26 with a null param logs as "onCommand actionID : 26commandParam :
        // null".
        Trace.d(TAG, "onCommand actionID : " + actionID + "commandParam : " + commandParam);
    }

    /**
     * Plain int codes, so nothing at compile time ties a value to this set. From 2 to 127, and
     * again at 140 and 141, each operation has an even START code and an END code of START + 1.
     * For example, SHOT_ACTION_START is 26 and SHOT_ACTION_END is 27.
     */
    public static class ActionStatus {
        /**
         * NONE (0) and READY (1) are single states outside the START/END pairing. Only NONE has a
         * name in actionStatusToString.
         */
        public static final int ACTION_STATUS_NONE = 0;
        public static final int ACTION_STATUS_READY = 1;
        public static final int BROWSE_ACTION_START = 2;
        public static final int BROWSE_ACTION_END = 3;
        public static final int GET_DEVICE_CONFIGURATION_ACTION_START = 4;
        public static final int GET_DEVICE_CONFIGURATION_ACTION_END = 5;
        public static final int SET_OPERATION_STATE_ACTION_START = 6;
        public static final int SET_OPERATION_STATE_ACTION_END = 7;
        public static final int SET_TOTAL_COPY_ITEMS_ACTION_START = 8;
        public static final int SET_TOTAL_COPY_ITEMS_ACTION_END = 9;
        public static final int GET_SEARCH_CAPABILITIES_ACTION_START = 10;
        public static final int GET_SEARCH_CAPABILITIES_ACTION_END = 11;
        public static final int GET_SORT_CAPABILITIES_ACTION_START = 12;
        public static final int GET_SORT_CAPABILITIES_ACTION_END = 13;
        public static final int IMPORT_RESOURCE_ACTION_START = 14;
        public static final int IMPORT_RESOURCE_ACTION_END = 15;
        public static final int X_GET_FEATURELIST_ACTION_START = 16;
        public static final int X_GET_FEATURELIST_ACTION_END = 17;
        public static final int GET_SYSTEM_UPDATE_ID_ACTION_START = 18;
        public static final int GET_SYSTEM_UPDATE_ID_ACTION_END = 19;
        public static final int GET_IP_ACTION_START = 20;
        public static final int GET_IP_ACTION_END = 21;
        public static final int GET_INFORMATION_ACTION_START = 22;
        public static final int GET_INFORMATION_ACTION_END = 23;
        public static final int SET_RESOLUTION_ACTION_START = 24;
        public static final int SET_RESOLUTION_ACTION_END = 25;
        public static final int SHOT_ACTION_START = 26;
        public static final int SHOT_ACTION_END = 27;
        public static final int SET_STREAM_QUALITY_ACTION_START = 28;
        public static final int SET_STREAM_QUALITY_ACTION_END = 29;
        public static final int SET_MOVIE_STREAM_QUALITY_ACTION_START = 30;
        public static final int SET_MOVIE_STREAM_QUALITY_ACTION_END = 31;
        public static final int SET_EV_ACTION_START = 32;
        public static final int SET_EV_ACTION_END = 33;
        public static final int SET_ISO_ACTION_START = 34;
        public static final int SET_ISO_ACTION_END = 35;
        public static final int SET_WB_ACTION_START = 36;
        public static final int SET_WB_ACTION_END = 37;
        public static final int START_SHOT_ACTION_START = 38;
        public static final int START_SHOT_ACTION_END = 39;
        public static final int STOP_SHOT_ACTION_START = 40;
        public static final int STOP_SHOT_ACTION_END = 41;
        public static final int SET_DIAL_MODE_ACTION_START = 42;
        public static final int SET_DIAL_MODE_ACTION_END = 43;
        public static final int SET_MOVIE_RESOLUTION_ACTION_START = 44;
        public static final int SET_MOVIE_RESOLUTION_ACTION_END = 45;
        public static final int START_RECORD_ACTION_START = 46;
        public static final int START_RECORD_ACTION_END = 47;
        public static final int STOP_RECORD_ACTION_START = 48;
        public static final int STOP_RECORD_ACTION_END = 49;
        public static final int STOP_STREAM_ACTION_START = 50;
        public static final int STOP_STREAM_ACTION_END = 51;
        public static final int X_SET_DUAL_MOVIE_RESOLUTION_ACTION_START = 52;
        public static final int X_SET_DUAL_MOVIE_RESOLUTION_ACTION_END = 53;
        public static final int X_SET_DUAL_RESOLUTION_ACTION_START = 54;
        public static final int X_SET_DUAL_RESOLUTION_ACTION_END = 55;
        public static final int X_SET_BEEP_ACTION_START = 56;
        public static final int X_SET_BEEP_ACTION_END = 57;
        public static final int X_SET_LED_ACTION_START = 58;
        public static final int X_SET_LED_ACTION_END = 59;
        public static final int X_SET_AUTO_POWER_OFF_ACTION_START = 60;
        public static final int X_SET_AUTO_POWER_OFF_ACTION_END = 61;
        public static final int X_GET_STORAGE_ACTION_START = 62;
        public static final int X_GET_STORAGE_ACTION_END = 63;
        public static final int X_SET_FORMAT_ACTION_START = 64;
        public static final int X_SET_FORMAT_ACTION_END = 65;
        public static final int X_SET_RESET_ACTION_START = 66;
        public static final int X_SET_RESET_ACTION_END = 67;
        public static final int X_SET_VIEW_TYPE_ACTION_START = 68;
        public static final int X_SET_VIEW_TYPE_ACTION_END = 69;
        public static final int X_SET_HDR_ACTION_START = 70;
        public static final int X_SET_HDR_ACTION_END = 71;
        public static final int X_SET_WIND_CUT_ACTION_START = 72;
        public static final int X_SET_WIND_CUT_ACTION_END = 73;
        public static final int X_SET_SHARPNESS_ACTION_START = 74;
        public static final int X_SET_SHARPNESS_ACTION_END = 75;
        public static final int X_SET_TIME_LAPSE_ACTION_START = 76;
        public static final int X_SET_TIME_LAPSE_ACTION_END = 77;
        public static final int X_SET_LOOPING_VIDEO_ACTION_START = 78;
        public static final int X_SET_LOOPING_VIDEO_ACTION_END = 79;
        public static final int X_SET_SWITCH_LENS_ACTION_START = 80;
        public static final int X_SET_SWITCH_LENS_ACTION_END = 81;
        /**
         * Here the operation itself is "interval shot start", so START_START (82) marks its
         * beginning and START_END (83) its completion. The following STOP pair (84, 85) uses the
         * same naming.
         */
        public static final int X_INTERVAL_SHOT_ACTION_START_START = 82;
        public static final int X_INTERVAL_SHOT_ACTION_START_END = 83;
        public static final int X_INTERVAL_SHOT_ACTION_STOP_START = 84;
        public static final int X_INTERVAL_SHOT_ACTION_STOP_END = 85;
        /**
         * Same double naming as interval shot: 86 and 87 bracket the looping-video start
         * operation, and 88 and 89 bracket the stop operation.
         */
        public static final int X_LOOPING_VIDEO_ACTION_START_START = 86;
        public static final int X_LOOPING_VIDEO_ACTION_START_END = 87;
        public static final int X_LOOPING_VIDEO_ACTION_STOP_START = 88;
        public static final int X_LOOPING_VIDEO_ACTION_STOP_END = 89;
        public static final int X_SET_TIMER_ACTION_START = 90;
        public static final int X_SET_TIMER_ACTION_END = 91;
        public static final int X_SET_VOICE_ACTION_START = 92;
        public static final int X_SET_VOICE_ACTION_END = 93;
        public static final int X_SET_VIDEO_OUT_ACTION_START = 94;
        public static final int X_SET_VIDEO_OUT_ACTION_END = 95;
        public static final int X_SET_QUICK_RECORDING_ACTION_START = 96;
        public static final int X_SET_QUICK_RECORDING_ACTION_END = 97;
        public static final int X_PAUSE_STREAMING_ACTION_START = 98;
        public static final int X_PAUSE_STREAMING_ACTION_END = 99;
        public static final int X_DISPATCH_IDLE_MODE_ACTION_START = 100;
        public static final int X_DISPATCH_IDLE_MODE_ACTION_END = 101;
        public static final int X_CONTROLLER_STATUS_ACTION_START = 102;
        public static final int X_CONTROLLER_STATUS_ACTION_END = 103;
        public static final int X_TIMER_OPERATION_ACTION_START = 104;
        public static final int X_TIMER_OPERATION_ACTION_END = 105;
        public static final int X_DELETE_FILE_START = 106;
        public static final int X_DELETE_FILE_END = 107;
        public static final int X_SET_INITIAL_VIEW_ACTION_START = 108;
        public static final int X_SET_INITIAL_VIEW_ACTION_END = 109;
        public static final int X_RECORDING_OPERATION_ACTION_START = 110;
        public static final int X_RECORDING_OPERATION_ACTION_END = 111;
        public static final int X_SET_MAIN_LENS_ACTION_START = 112;
        public static final int X_SET_MAIN_LENS_ACTION_END = 113;
        public static final int X_SET_BROADCAST_STATUS_ACTION_START = 114;
        public static final int X_SET_BROADCAST_STATUS_ACTION_END = 115;
        public static final int X_SET_BROADCAST_RESOLUTION_ACTION_START = 116;
        public static final int X_SET_BROADCAST_RESOLUTION_ACTION_END = 117;
        public static final int X_SET_DUAL_BROADCAST_RESOLUTION_ACTION_START = 118;
        public static final int X_SET_DUAL_BROADCAST_RESOLUTION_ACTION_END = 119;
        public static final int X_GET_SETTING_INFORMATION_ACTION_START = 120;
        public static final int X_GET_SETTING_INFORMATION_ACTION_END = 121;
        public static final int X_GET_DEVICE_STATUS_ACTION_START = 122;
        public static final int X_GET_DEVICE_STATUS_ACTION_END = 123;
        /**
         * The FPS pair and the bitrate pair (124 to 127) have no case in actionStatusToString, so
         * each of them converts to the empty string.
         */
        public static final int X_SET_BROADCAST_FPS_ACTION_START = 124;
        public static final int X_SET_BROADCAST_FPS_ACTION_END = 125;
        public static final int X_SET_BROADCAST_BITRATE_ACTION_START = 126;
        public static final int X_SET_BROADCAST_BITRATE_ACTION_END = 127;
        /**
         * Numbering jumps from 127 to 140; no constant in this class uses 128 to 139. This pair
         * keeps the even START, odd END rule.
         */
        public static final int X_SET_LOG_DUMP_OPERATION_ACTION_START = 140;
        public static final int X_SET_LOG_DUMP_OPERATION_ACTION_END = 141;
        /**
         * 500 stands outside the paired range and has no END partner. It is the only code here not
         * tied to a START/END operation, and actionStatusToString names it.
         */
        public static final int DEVICE_CONTROL_NETWORK_POOR_OR_UNREACHABLE = 500;
    }

    /**
     * Maps an ActionStatus code to its constant name for trace output. The result is never null:
     * codes with no case return the empty string. This covers ACTION_STATUS_READY (1), the
     * broadcast FPS pair (124, 125), the broadcast bitrate pair (126, 127) and any value not
     * listed.
     */
    public String actionStatusToString(int action_status) {
        String ret = "";
        // Case labels must be distinct compile-time constants. If two of the listed ActionStatus
        // fields ever share a value, this switch stops compiling.
        switch (action_status) {
            case ActionStatus.ACTION_STATUS_NONE:
                ret = "ACTION_STATUS_NONE";
                break;
            case ActionStatus.BROWSE_ACTION_START:
                ret = "BROWSE_ACTION_START";
                break;
            case ActionStatus.BROWSE_ACTION_END:
                ret = "BROWSE_ACTION_END";
                break;
            case ActionStatus.GET_DEVICE_CONFIGURATION_ACTION_START:
                ret = "GET_DEVICE_CONFIGURATION_ACTION_START";
                break;
            case ActionStatus.GET_DEVICE_CONFIGURATION_ACTION_END:
                ret = "GET_DEVICE_CONFIGURATION_ACTION_END";
                break;
            case ActionStatus.SET_OPERATION_STATE_ACTION_START:
                ret = "SET_OPERATION_STATE_ACTION_START";
                break;
            case ActionStatus.SET_OPERATION_STATE_ACTION_END:
                ret = "SET_OPERATION_STATE_ACTION_END";
                break;
            case ActionStatus.SET_TOTAL_COPY_ITEMS_ACTION_START:
                ret = "SET_TOTAL_COPY_ITEMS_ACTION_START";
                break;
            case ActionStatus.SET_TOTAL_COPY_ITEMS_ACTION_END:
                ret = "SET_TOTAL_COPY_ITEMS_ACTION_END";
                break;
            case ActionStatus.GET_SEARCH_CAPABILITIES_ACTION_START:
                ret = "GET_SEARCH_CAPABILITIES_ACTION_START";
                break;
            case ActionStatus.GET_SEARCH_CAPABILITIES_ACTION_END:
                ret = "GET_SEARCH_CAPABILITIES_ACTION_END";
                break;
            case ActionStatus.GET_SORT_CAPABILITIES_ACTION_START:
                ret = "GET_SORT_CAPABILITIES_ACTION_START";
                break;
            case ActionStatus.GET_SORT_CAPABILITIES_ACTION_END:
                ret = "GET_SORT_CAPABILITIES_ACTION_END";
                break;
            case ActionStatus.IMPORT_RESOURCE_ACTION_START:
                ret = "IMPORT_RESOURCE_ACTION_START";
                break;
            case ActionStatus.IMPORT_RESOURCE_ACTION_END:
                ret = "IMPORT_RESOURCE_ACTION_END";
                break;
            case ActionStatus.X_GET_FEATURELIST_ACTION_START:
                ret = "X_GET_FEATURELIST_ACTION_START";
                break;
            case ActionStatus.X_GET_FEATURELIST_ACTION_END:
                ret = "X_GET_FEATURELIST_ACTION_END";
                break;
            case ActionStatus.GET_SYSTEM_UPDATE_ID_ACTION_START:
                ret = "GET_SYSTEM_UPDATE_ID_ACTION_START";
                break;
            case ActionStatus.GET_SYSTEM_UPDATE_ID_ACTION_END:
                ret = "GET_SYSTEM_UPDATE_ID_ACTION_END";
                break;
            case ActionStatus.GET_IP_ACTION_START:
                ret = "GET_IP_ACTION_START";
                break;
            case ActionStatus.GET_IP_ACTION_END:
                ret = "GET_IP_ACTION_END";
                break;
            case ActionStatus.GET_INFORMATION_ACTION_START:
                ret = "GET_INFORMATION_ACTION_START";
                break;
            case ActionStatus.GET_INFORMATION_ACTION_END:
                ret = "GET_INFORMATION_ACTION_END";
                break;
            case ActionStatus.SET_RESOLUTION_ACTION_START:
                ret = "SET_RESOLUTION_ACTION_START";
                break;
            case ActionStatus.SET_RESOLUTION_ACTION_END:
                ret = "SET_RESOLUTION_ACTION_END";
                break;
            case ActionStatus.SHOT_ACTION_START:
                ret = "SHOT_ACTION_START";
                break;
            case ActionStatus.SHOT_ACTION_END:
                ret = "SHOT_ACTION_END";
                break;
            case ActionStatus.SET_STREAM_QUALITY_ACTION_START:
                ret = "SET_STREAM_QUALITY_ACTION_START";
                break;
            case ActionStatus.SET_STREAM_QUALITY_ACTION_END:
                ret = "SET_STREAM_QUALITY_ACTION_END";
                break;
            case ActionStatus.SET_MOVIE_STREAM_QUALITY_ACTION_START:
                ret = "SET_MOVIE_STREAM_QUALITY_ACTION_START";
                break;
            case ActionStatus.SET_MOVIE_STREAM_QUALITY_ACTION_END:
                ret = "SET_MOVIE_STREAM_QUALITY_ACTION_END";
                break;
            case ActionStatus.SET_EV_ACTION_START:
                ret = "SET_EV_ACTION_START";
                break;
            case ActionStatus.SET_EV_ACTION_END:
                ret = "SET_EV_ACTION_END";
                break;
            case ActionStatus.SET_ISO_ACTION_START:
                ret = "SET_ISO_ACTION_START";
                break;
            case ActionStatus.SET_ISO_ACTION_END:
                ret = "SET_ISO_ACTION_END";
                break;
            case ActionStatus.SET_WB_ACTION_START:
                ret = "SET_WB_ACTION_START";
                break;
            case ActionStatus.SET_WB_ACTION_END:
                ret = "SET_WB_ACTION_END";
                break;
            case ActionStatus.START_SHOT_ACTION_START:
                ret = "START_SHOT_ACTION_START";
                break;
            case ActionStatus.START_SHOT_ACTION_END:
                ret = "START_SHOT_ACTION_END";
                break;
            case ActionStatus.STOP_SHOT_ACTION_START:
                ret = "STOP_SHOT_ACTION_START";
                break;
            case ActionStatus.STOP_SHOT_ACTION_END:
                ret = "STOP_SHOT_ACTION_END";
                break;
            case ActionStatus.SET_DIAL_MODE_ACTION_START:
                ret = "SET_DIAL_MODE_ACTION_START";
                break;
            case ActionStatus.SET_DIAL_MODE_ACTION_END:
                ret = "SET_DIAL_MODE_ACTION_END";
                break;
            case ActionStatus.SET_MOVIE_RESOLUTION_ACTION_START:
                ret = "SET_MOVIE_RESOLUTION_ACTION_START";
                break;
            case ActionStatus.SET_MOVIE_RESOLUTION_ACTION_END:
                ret = "SET_MOVIE_RESOLUTION_ACTION_END";
                break;
            case ActionStatus.START_RECORD_ACTION_START:
                ret = "START_RECORD_ACTION_START";
                break;
            case ActionStatus.START_RECORD_ACTION_END:
                ret = "START_RECORD_ACTION_END";
                break;
            case ActionStatus.STOP_RECORD_ACTION_START:
                ret = "STOP_RECORD_ACTION_START";
                break;
            case ActionStatus.STOP_RECORD_ACTION_END:
                ret = "STOP_RECORD_ACTION_END";
                break;
            case ActionStatus.STOP_STREAM_ACTION_START:
                ret = "STOP_STREAM_ACTION_START";
                break;
            case ActionStatus.STOP_STREAM_ACTION_END:
                ret = "STOP_STREAM_ACTION_END";
                break;
            case ActionStatus.X_SET_DUAL_MOVIE_RESOLUTION_ACTION_START:
                ret = "X_SET_DUAL_MOVIE_RESOLUTION_ACTION_START";
                break;
            case ActionStatus.X_SET_DUAL_MOVIE_RESOLUTION_ACTION_END:
                ret = "X_SET_DUAL_MOVIE_RESOLUTION_ACTION_END";
                break;
            case ActionStatus.X_SET_DUAL_RESOLUTION_ACTION_START:
                ret = "X_SET_DUAL_RESOLUTION_ACTION_START";
                break;
            case ActionStatus.X_SET_DUAL_RESOLUTION_ACTION_END:
                ret = "X_SET_DUAL_RESOLUTION_ACTION_END";
                break;
            case ActionStatus.X_SET_BEEP_ACTION_START:
                ret = "X_SET_BEEP_ACTION_START";
                break;
            case ActionStatus.X_SET_BEEP_ACTION_END:
                ret = "X_SET_BEEP_ACTION_END";
                break;
            case ActionStatus.X_SET_LED_ACTION_START:
                ret = "X_SET_LED_ACTION_START";
                break;
            case ActionStatus.X_SET_LED_ACTION_END:
                ret = "X_SET_LED_ACTION_END";
                break;
            case ActionStatus.X_SET_AUTO_POWER_OFF_ACTION_START:
                ret = "X_SET_AUTO_POWER_OFF_ACTION_START";
                break;
            case ActionStatus.X_SET_AUTO_POWER_OFF_ACTION_END:
                ret = "X_SET_AUTO_POWER_OFF_ACTION_END";
                break;
            case ActionStatus.X_GET_STORAGE_ACTION_START:
                ret = "X_GET_STORAGE_ACTION_START";
                break;
            case ActionStatus.X_GET_STORAGE_ACTION_END:
                ret = "X_GET_STORAGE_ACTION_END";
                break;
            case ActionStatus.X_SET_FORMAT_ACTION_START:
                ret = "X_SET_FORMAT_ACTION_START";
                break;
            case ActionStatus.X_SET_FORMAT_ACTION_END:
                ret = "X_SET_FORMAT_ACTION_END";
                break;
            case ActionStatus.X_SET_RESET_ACTION_START:
                ret = "X_SET_RESET_ACTION_START";
                break;
            case ActionStatus.X_SET_RESET_ACTION_END:
                ret = "X_SET_RESET_ACTION_END";
                break;
            case ActionStatus.X_SET_VIEW_TYPE_ACTION_START:
                ret = "X_SET_VIEW_TYPE_ACTION_START";
                break;
            case ActionStatus.X_SET_VIEW_TYPE_ACTION_END:
                ret = "X_SET_VIEW_TYPE_ACTION_END";
                break;
            case ActionStatus.X_SET_HDR_ACTION_START:
                ret = "X_SET_HDR_ACTION_START";
                break;
            case ActionStatus.X_SET_HDR_ACTION_END:
                ret = "X_SET_HDR_ACTION_END";
                break;
            case ActionStatus.X_SET_WIND_CUT_ACTION_START:
                ret = "X_SET_WIND_CUT_ACTION_START";
                break;
            case ActionStatus.X_SET_WIND_CUT_ACTION_END:
                ret = "X_SET_WIND_CUT_ACTION_END";
                break;
            case ActionStatus.X_SET_SHARPNESS_ACTION_START:
                ret = "X_SET_SHARPNESS_ACTION_START";
                break;
            case ActionStatus.X_SET_SHARPNESS_ACTION_END:
                ret = "X_SET_SHARPNESS_ACTION_END";
                break;
            case ActionStatus.X_SET_TIME_LAPSE_ACTION_START:
                ret = "X_SET_TIME_LAPSE_ACTION_START";
                break;
            case ActionStatus.X_SET_TIME_LAPSE_ACTION_END:
                ret = "X_SET_TIME_LAPSE_ACTION_END";
                break;
            case ActionStatus.X_SET_LOOPING_VIDEO_ACTION_START:
                ret = "X_SET_LOOPING_VIDEO_ACTION_START";
                break;
            case ActionStatus.X_SET_LOOPING_VIDEO_ACTION_END:
                ret = "X_SET_LOOPING_VIDEO_ACTION_END";
                break;
            case ActionStatus.X_SET_SWITCH_LENS_ACTION_START:
                ret = "X_SET_SWITCH_LENS_ACTION_START";
                break;
            case ActionStatus.X_SET_SWITCH_LENS_ACTION_END:
                ret = "X_SET_SWITCH_LENS_ACTION_END";
                break;
            case ActionStatus.X_INTERVAL_SHOT_ACTION_START_START:
                ret = "X_INTERVAL_SHOT_ACTION_START_START";
                break;
            case ActionStatus.X_INTERVAL_SHOT_ACTION_START_END:
                ret = "X_INTERVAL_SHOT_ACTION_START_END";
                break;
            case ActionStatus.X_INTERVAL_SHOT_ACTION_STOP_START:
                ret = "X_INTERVAL_SHOT_ACTION_STOP_START";
                break;
            case ActionStatus.X_INTERVAL_SHOT_ACTION_STOP_END:
                ret = "X_INTERVAL_SHOT_ACTION_STOP_END";
                break;
            case ActionStatus.X_LOOPING_VIDEO_ACTION_START_START:
                ret = "X_LOOPING_VIDEO_ACTION_START_START";
                break;
            case ActionStatus.X_LOOPING_VIDEO_ACTION_START_END:
                ret = "X_LOOPING_VIDEO_ACTION_START_END";
                break;
            case ActionStatus.X_LOOPING_VIDEO_ACTION_STOP_START:
                ret = "X_LOOPING_VIDEO_ACTION_STOP_START";
                break;
            case ActionStatus.X_LOOPING_VIDEO_ACTION_STOP_END:
                ret = "X_LOOPING_VIDEO_ACTION_STOP_END";
                break;
            case ActionStatus.X_SET_TIMER_ACTION_START:
                ret = "X_SET_TIMER_ACTION_START";
                break;
            case ActionStatus.X_SET_TIMER_ACTION_END:
                ret = "X_SET_TIMER_ACTION_END";
                break;
            case ActionStatus.X_SET_VOICE_ACTION_START:
                ret = "X_SET_VOICE_ACTION_START";
                break;
            case ActionStatus.X_SET_VOICE_ACTION_END:
                ret = "X_SET_VOICE_ACTION_END";
                break;
            case ActionStatus.X_SET_VIDEO_OUT_ACTION_START:
                ret = "X_SET_VIDEO_OUT_ACTION_START";
                break;
            case ActionStatus.X_SET_VIDEO_OUT_ACTION_END:
                ret = "X_SET_VIDEO_OUT_ACTION_END";
                break;
            case ActionStatus.X_SET_QUICK_RECORDING_ACTION_START:
                ret = "X_SET_QUICK_RECORDING_ACTION_START";
                break;
            case ActionStatus.X_SET_QUICK_RECORDING_ACTION_END:
                ret = "X_SET_QUICK_RECORDING_ACTION_END";
                break;
            case ActionStatus.X_PAUSE_STREAMING_ACTION_START:
                ret = "X_PAUSE_STREAMING_ACTION_START";
                break;
            case ActionStatus.X_PAUSE_STREAMING_ACTION_END:
                ret = "X_PAUSE_STREAMING_ACTION_END";
                break;
            case ActionStatus.X_DISPATCH_IDLE_MODE_ACTION_START:
                ret = "X_DISPATCH_IDLE_MODE_ACTION_START";
                break;
            case ActionStatus.X_DISPATCH_IDLE_MODE_ACTION_END:
                ret = "X_DISPATCH_IDLE_MODE_ACTION_END";
                break;
            case ActionStatus.X_CONTROLLER_STATUS_ACTION_START:
                ret = "X_CONTROLLER_STATUS_ACTION_START";
                break;
            case ActionStatus.X_CONTROLLER_STATUS_ACTION_END:
                ret = "X_CONTROLLER_STATUS_ACTION_END";
                break;
            case ActionStatus.X_TIMER_OPERATION_ACTION_START:
                ret = "X_TIMER_OPERATION_ACTION_START";
                break;
            case ActionStatus.X_TIMER_OPERATION_ACTION_END:
                ret = "X_TIMER_OPERATION_ACTION_END";
                break;
            case ActionStatus.X_DELETE_FILE_START:
                ret = "X_DELETE_FILE_START";
                break;
            case ActionStatus.X_DELETE_FILE_END:
                ret = "X_DELETE_FILE_END";
                break;
            case ActionStatus.X_SET_INITIAL_VIEW_ACTION_START:
                ret = "X_SET_INITIAL_VIEW_ACTION_START";
                break;
            case ActionStatus.X_SET_INITIAL_VIEW_ACTION_END:
                ret = "X_SET_INITIAL_VIEW_ACTION_END";
                break;
            case ActionStatus.X_RECORDING_OPERATION_ACTION_START:
                ret = "X_RECORDING_OPERATION_ACTION_START";
                break;
            case ActionStatus.X_RECORDING_OPERATION_ACTION_END:
                ret = "X_RECORDING_OPERATION_ACTION_END";
                break;
            case ActionStatus.X_SET_MAIN_LENS_ACTION_START:
                ret = "X_SET_MAIN_LENS_ACTION_START";
                break;
            case ActionStatus.X_SET_MAIN_LENS_ACTION_END:
                ret = "X_SET_MAIN_LENS_ACTION_END";
                break;
            case ActionStatus.X_SET_BROADCAST_STATUS_ACTION_START:
                ret = "X_SET_BROADCAST_STATUS_ACTION_START";
                break;
            case ActionStatus.X_SET_BROADCAST_STATUS_ACTION_END:
                ret = "X_SET_BROADCAST_STATUS_ACTION_END";
                break;
            case ActionStatus.X_SET_BROADCAST_RESOLUTION_ACTION_START:
                ret = "X_SET_BROADCAST_RESOLUTION_ACTION_START";
                break;
            case ActionStatus.X_SET_BROADCAST_RESOLUTION_ACTION_END:
                ret = "X_SET_BROADCAST_RESOLUTION_ACTION_END";
                break;
            case ActionStatus.X_SET_DUAL_BROADCAST_RESOLUTION_ACTION_START:
                ret = "X_SET_DUAL_BROADCAST_RESOLUTION_ACTION_START";
                break;
            case ActionStatus.X_SET_DUAL_BROADCAST_RESOLUTION_ACTION_END:
                ret = "X_SET_DUAL_BROADCAST_RESOLUTION_ACTION_END";
                break;
            case ActionStatus.X_GET_SETTING_INFORMATION_ACTION_START:
                ret = "X_GET_SETTING_INFORMATION_ACTION_START";
                break;
            case ActionStatus.X_GET_SETTING_INFORMATION_ACTION_END:
                ret = "X_GET_SETTING_INFORMATION_ACTION_END";
                break;
            case ActionStatus.X_GET_DEVICE_STATUS_ACTION_START:
                ret = "X_GET_DEVICE_STATUS_ACTION_START";
                break;
            case ActionStatus.X_GET_DEVICE_STATUS_ACTION_END:
                ret = "X_GET_DEVICE_STATUS_ACTION_END";
                break;
            case ActionStatus.X_SET_LOG_DUMP_OPERATION_ACTION_START:
                ret = "X_SET_LOG_DUMP_OPERATION_ACTION_START";
                break;
            case ActionStatus.X_SET_LOG_DUMP_OPERATION_ACTION_END:
                ret = "X_SET_LOG_DUMP_OPERATION_ACTION_END";
                break;
            case ActionStatus.DEVICE_CONTROL_NETWORK_POOR_OR_UNREACHABLE:
                ret = "DEVICE_CONTROL_NETWORK_POOR_OR_UNREACHABLE";
                break;
        }
        // ret keeps its initial empty string when no case matched. A new ActionStatus constant
        // needs its own case above, or it is traced as a blank name.
        return ret;
    }
}
