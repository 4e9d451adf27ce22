package com.samsung.android.gear360manager.app.pullservice.controller;

import com.samsung.android.gear360manager.app.pullservice.datatype.DSCCamera;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;

// Nested constant classes for action sub-node values, action node keys, action names and action IDs.
public class DeviceController extends DSCCamera implements CommandRequestListener {

	/**
	 * Key strings for action nodes. Every value in this class is distinct, and the value, not the
	 * constant name, is the key.
	 */
	public static class ActionNode {
		// Streaming Info
		public static final String STATUS_VALUE = "StatusValue";
		public static final String BC_SERVICE_VALUE = "BCServiceValue";

		// Stream Info
		public static final String QUALITY_LOW_URL = "QualityLowUrl";
		/**
		 * Key strings are exact as written. Constant names here do not always match their values,
		 * so look up a key by its value, not by its constant name.
		 */
		public static final String QUALITY_MIDDEL_URL = "QualityMiddelUrl";
		public static final String QUALITY_HIGH_URL = "QualityHighUrl";
		public static final String QUALITY_BC_Rec_URL = "QualityBCRecUrl";
		public static final String QUALITY_BC_HIGH_URL = "QualityBCHighUrl";
		public static final String QUALITY_REC_URL = "QualityRecUrl";
		public static final String QUALITY = "Quality";
		/**
		 * This value is all upper case, as are GPSINFO, GETINFORMATIONRESULT, AFSHOTRESULT and
		 * AVAILSHOTS, unlike the mixed-case keys around them. Keep the case when editing.
		 */
		public static final String RESOLUTION = "RESOLUTION";
		public static final String QUALITY_GEAR_VR_URL = "QualityGearVRUrl";
		
		// S Streaming Info
		public static final String QUICK_RECORDING_VALUE = "QuickRecordingValue";
		public static final String FILE_URL = "FileURL";

		// Camera Info
		public static final String BATTERY_LEVEL = "BatteryLevel";
		public static final String USED_SPACE_VALUE = "UsedSpaceValue";
		public static final String BITRATE_VALUE = "BitrateValue";
		public static final String REMAIN_REC_TIME = "RemainRecTime";
		public static final String STOP_REC_TIME = "StopRecTime";
		public static final String TOTAL_SPACE_VALUE = "TotalSpaceValue";
		public static final String STATE_EVENT = "StateEvent";
		public static final String FILE_COUNT = "FileCount";
		public static final String UNIQUE_NUM = "UniqueNum";
		public static final String CHARGING_STATUS = "ChargingStatus";
		public static final String LSC = "LSC";
		public static final String ERROR_CODE_VALUE = "ErrorCodeValue";
		public static final String GEAR_VR_STREAMING_INFO = "GearVRStreamingInfo";

		// Compass, GPS Info
		public static final String GPSINFO = "GPSINFO";
		public static final String HEADING_DEGREE = "HeadingDegree";
		public static final String CURRENT_HEADING_DEGREE = "CurrentHeadingDegree";
		public static final String FILE_URI = "FileURI";

		// Auto Power Off Value
		public static final String AUTO_POWER_OFF_VALUE = "AutoPowerOffValue";

		// X_Delete File
		public static final String DELETE_FILE_NUMBER = "DeleteFileNum";
		public static final String LAST_FILE_URL = "LastFileURL";
		
		/**
		 * These keys follow the grouped sections above and carry no group heading of their own.
		 */
		public static final String ACTION_REQUEST_STATUS = "ActionRequestStatus";
		public static final String DEVICE_STATUS = "DeviceStatus";
		public static final String OPERATION_VALUE = "OperationValue";
		/**
		 * This is the only key here whose value starts with a lower-case letter.
		 */
		public static final String TIME_VALUE = "timeValue";
		public static final String STREAMING_RATIO = "StreamingRatio";
		/**
		 * The constant name is plural, but the key is the single "StreamUrl".
		 */
		public static final String STREAMING_URLS = "StreamUrl";
		public static final String FW_VERSION = "FWVersion";
		public static final String VERSION = "Version";
		public static final String CAL_DATA = "CalData";
		public static final String DEVICES_SETTINGS_RESULT = "DevicesSettingsResult";
		public static final String DUAL_MOVIE_RESOLUTION_VALUE = "DualMovieResolutionValue";
		public static final String MAIN_LENS_VALUE = "MainLensValue";
		public static final String SWITCH_LENS_VALUE = "SwitchLensValue";
		public static final String SWITCH_LENS_RESULT = "SwitchLensResult";
		public static final String STREAMING_INFO = "StreamingInfo";
		public static final String DUAL_RESOLUTION_VALUE = "DualResolutionValue";
		public static final String TIMER_VALUE = "TimerValue";
		public static final String VOICE_VALUE = "VoiceValue";
		public static final String HDR_VALUE = "HDRValue";
		public static final String WIND_CUT_VALUE = "WindCutValue";
		public static final String SHARPNESS_VALUE = "SharpnessValue";
		public static final String INTERVAL_VALUE = "IntervalValue";
		/**
		 * RECORD_TIME_VALUE, RECORDING_TIME_VALUE and RECORD_TIME_RESULT are three separate keys.
		 */
		public static final String RECORD_TIME_VALUE = "RecordTimeValue";
		public static final String RECORDING_TIME_VALUE = "RecordingTimeValue";
		public static final String RECORD_TIME_RESULT = "RecordTimeResult";
		public static final String DEVICE_NAME = "DeviceName";
		public static final String FUNCTION_OPERATION_STATUS = "FunctionOperationStatus";
		public static final String GET_INFORMATION_RESULT = "GETINFORMATIONRESULT";
		public static final String RESOLUTION_VALUE = "ResolutionValue";
		public static final String MOVIE_RESOLUTION_VALUE = "MovieResolutionValue";
		public static final String MOVIE_RESOLUTION_RATIO = "MovieResolutionRatio";
		public static final String RESOLUTION_RATIO = "ResolutionRatio";
		public static final String RATIO_CHANGE_STATUS = "RatioChangeStatus";
		public static final String ISO_VALUE = "ISOValue";
		public static final String EV_VALUE = "EVValue";
		public static final String WB_VALUE = "WBValue";
		public static final String OPERATION_STATUS = "OperationStatus";
		public static final String AF_SHOT_RESULT = "AFSHOTRESULT";
		public static final String AVAILSHOTS = "AVAILSHOTS";
		public static final String DRIVE_VALUE = "DriveValue";
		public static final String DIAL_MODE_VALUE = "DialModeValue";
		public static final String STREAM_QUALITY = "StreamQuality";
		public static final String STREAMING_MODE = "StreamingMode";
		public static final String AVAIABLE_SPACE_VALUE = "AvaiableSpaceValue";
		public static final String FORMAT_VALUE = "FormatValue";
		public static final String CARD_STATUS_VALUE = "CardStatusValue";
		public static final String DELETE_LIST_VALUE = "DeleteListValue";
		/**
		 * The constant name and the value differ; the key is "DeleteOptionValue".
		 */
		public static final String DELETE_OPERATION_VALUE = "DeleteOptionValue";
		public static final String CHANGE_STATUS_VALUE = "ChangeStatusValue";
		public static final String BEEP_VALUE = "BeepValue";
		public static final String LED_VALUE = "LEDValue";
		public static final String BC_RESOLUTION_VALUE = "BCResolutionValue";
		public static final String BC_FPS_VALUE = "BCFpsValue";
		/**
		 * This key, "DualdualBCResolutionValue", is a separate key from DUAL_RESOLUTION_VALUE and
		 * DUAL_MOVIE_RESOLUTION_VALUE.
		 */
		public static final String DUAL_BC_RESOLUTION_VALUE = "DualdualBCResolutionValue";
		public static final String LBCRESOLUTION = "LBCResolution";
		
		public static final String VIDEO_OUT_VALUE = "VideoOutValue";
		public static final String RESET_VALUE = "ResetValue";
		public static final String VIDEO_OUT_RESULT = "VideoOutResult";
		public static final String STREAMING_OPERATION_VALUE = "StreamingOperationValue";
		public static final String VIEW_TYPE_VALUE = "ViewTypeValue";

		public static final String OPAI_DATA = "OpaiData";
		
	}

	/**
	 * Integer codes for actions: each value is unique, running 0 to 63 and then 70. Each ID pairs
	 * with an ActionName string only through similar constant names; the types do not enforce the
	 * pairing.
	 */
	public static class ActionID {
		/**
		 * Zero is the only ID with no matching entry in ActionName.
		 */
		public static final int NONE_ACTION_ID = 0;
		public static final int SET_OPERATION_STATE_ACTION_ID = 1;
		public static final int BROWSE_ACTION_ID = 2;
		public static final int GET_DEVICE_CONFIGURATION_ACTION_ID = 3;
		public static final int SET_TOTAL_COPY_ITEMS_ACTION_ID = 4;
		public static final int GET_SEARCH_CAPABILITIES_ACTION_ID = 5;
		public static final int GET_SORT_CAPABILITIES_ACTION_ID = 6;
		public static final int IMPORT_RESOURCE_ACTION_ID = 7;
		public static final int X_GET_FEATURELIST_ACTION_ID = 8;
		public static final int GET_SYSTEM_UPDATE_ID_ACTION_ID = 9;
		public static final int GET_IP_ACTION_ID = 10;
		public static final int GET_INFORMATION_ACTION_ID = 11;
		public static final int SET_RESOLUTION_ACTION_ID = 12;
		public static final int SHOT_ACTION_ID = 13;
		public static final int SET_STREAM_QUALITY_ACTION_ID = 14;
		public static final int SET_MOVIE_STREAM_QUALITY_ACTION_ID = 15;
		public static final int SET_EV_ACTION_ID = 16;
		public static final int SET_ISO_ACTION_ID = 17;
		public static final int SET_WB_ACTION_ID = 18;
		public static final int START_SHOT_ACTION_ID = 19;
		public static final int STOP_SHOT_ACTION_ID = 20;
		public static final int SET_DIAL_MODE_ACTION_ID = 21;
		public static final int SET_MOVIE_RESOLUTION_ACTION_ID = 22;
		public static final int START_RECORD_ACTION_ID = 23;
		public static final int STOP_RECORD_ACTION_ID = 24;
		public static final int STOP_STREAM_ACTION_ID = 25;
		public static final int X_SET_DUAL_MOVIE_RESOLUTION_ACTION_ID = 26;
		public static final int X_SET_DUAL_RESOLUTION_ACTION_ID = 27;
		public static final int X_SET_BEEP_ACTION_ID = 28;
		public static final int X_SET_LED_ACTION_ID = 29;
		public static final int X_SET_AUTO_POWER_OFF_ACTION_ID = 30;
		public static final int X_GET_STORAGE_ACTION_ID = 31;
		public static final int X_SET_FORMAT_ACTION_ID = 32;
		public static final int X_SET_RESET_ACTION_ID = 33;
		public static final int X_SET_VIEW_TYPE_ACTION_ID = 34;
		public static final int X_SET_HDR_ACTION_ID = 35;
		public static final int X_SET_WIND_CUT_ACTION_ID = 36;
		public static final int X_SET_SHARPNESS_ACTION_ID = 37;
		public static final int X_SET_TIME_LAPSE_ACTION_ID = 38;
		public static final int X_SET_LOOPING_VIDEO_ACTION_ID = 39;
		public static final int X_SET_SWITCH_LENS_ACTION_ID = 40;
		public static final int X_INTERVAL_SHOT_START_ACTION_ID = 41;
		public static final int X_INTERVAL_SHOT_STOP_ACTION_ID = 42;
		public static final int X_LOOPING_VIDEO_START_ACTION_ID = 43;
		public static final int X_LOOPING_VIDEO_STOP_ACTION_ID = 44;
		public static final int X_SET_VOICE_ACTION_ID = 45;
		public static final int X_SET_TIMER_ACTION_ID = 46;
		public static final int X_SET_VIDEO_OUT_ACTION_ID = 47;
		public static final int X_SET_QUICK_RECORDING_ACTION_ID = 48;
		public static final int X_PAUSE_STREAMING_ACTION_ID = 49;
		public static final int X_DISPATCH_IDLE_MODE_ACTION_ID = 50;
		public static final int X_CONTROLLER_STATUS_ACTION_ID = 51;
		public static final int X_TIMER_OPERATION_ACTION_ID = 52;
		public static final int X_DELETE_FILE_ACTION_ID = 53;
		public static final int X_SET_INITIAL_VIEW_ACTION_ID = 54;
		public static final int X_RECORDING_OPERATION_ACTION_ID = 55;
		public static final int X_SET_MAIN_LENS_ACTION_ID = 56;
		public static final int X_SET_BROADCAST_STATUS_ACTION_ID = 57;
		public static final int X_SET_BROADCAST_RESOLUTION_ACTION_ID = 58;
		public static final int X_SET_DUAL_BROADCAST_RESOLUTION_ACTION_ID = 59;
		public static final int X_GET_SETTING_INFORMATION_ACTION_ID = 60;
		public static final int X_GET_DEVICE_STATUS_ACTION_ID = 61;
		public static final int X_SET_BROADCAST_FPS_ACTION_ID = 62;
		public static final int X_SET_BROADCAST_BITRATE_ACTION_ID = 63;
		/**
		 * Numbering jumps from 63 to 70, and 64 through 69 are not assigned here. Anything sized
		 * by the highest ID, or assuming IDs have no gaps, must allow for this.
		 */
		public static final int X_SET_LOG_DUMP_OPERATION_ACTION_ID = 70;
	}

	/**
	 * Action name strings. Two of them cover a start and a stop ID each, one value repeats
	 * another, and NONE_ACTION_ID has no entry.
	 */
	public static class ActionName {

		public static final String SET_OPERATION_STATE_ACTION_NAME = "SetOperationState";
		public static final String BROWSE_ACTION_NAME = "Browse";
		public static final String GET_DEVICE_CONFIGURATION_ACTION_NAME = "GetDeviceConfiguration";
		public static final String SET_TOTAL_COPY_ITEMS_ACTION_NAME = "SetTotalCopyItems";
		public static final String GET_SEARCH_CAPABILITIES_ACTION_NAME = "GetSearchCapabilities";
		public static final String GET_SORT_CAPABILITIES_ACTION_NAME = "GetSortCapabilities";
		public static final String IMPORT_RESOURCE_ACTION_NAME = "ImportResource";
		public static final String X_GET_FEATURELIST_ACTION_NAME = "X_GetFeatureList";
		public static final String GET_SYSTEM_UPDATE_ID_ACTION_NAME = "GetSystemUpdateID";
		public static final String GET_IP_ACTION_NAME = "GetIP";
		/**
		 * The value string is the action name itself and may differ in spelling from the constant
		 * name. Editing the value changes the name; renaming the constant does not.
		 */
		public static final String GET_INFOMATION_ACTION_NAME = "GetInfomation";
		public static final String SET_RESOLUTION_ACTION_NAME = "SetResolution";
		public static final String SHOT_ACTION_NAME = "Shot";
		public static final String SET_STREAM_QUALITY_ACTION_NAME = "SetStreamQuality";
		/**
		 * This value is the same string as SET_STREAM_QUALITY_ACTION_NAME, so IDs 14 and 15 share
		 * one action name. Going from the name back to an ID cannot tell them apart; only the ID
		 * can.
		 */
		public static final String SET_MOVIE_STREAM_QUALITY_ACTION_NAME = "SetStreamQuality";
		public static final String SET_EV_ACTION_NAME = "SetEV";
		public static final String SET_ISO_ACTION_NAME = "SetISO";
		public static final String SET_WB_ACTION_NAME = "SetWB";
		public static final String START_SHOT_ACTION_NAME = "StartShot";
		public static final String STOP_SHOT_ACTION_NAME = "StopShot";
		public static final String SET_DIAL_MODE_ACTION_NAME = "SetDialMode";
		public static final String SET_MOVIE_RESOLUTION_ACTION_NAME = "SetMovieResolution";
		public static final String START_RECORD_ACTION_NAME = "StartRecord";
		public static final String STOP_RECORD_ACTION_NAME = "StopRecord";
		public static final String STOP_STREAM_ACTION_NAME = "StopStreaming";
		public static final String X_SET_DUAL_MOVIE_RESOLUTION_ACTION_NAME = "X_SetDualMovieResolution";
		public static final String X_SET_DUAL_RESOLUTION_ACTION_NAME = "X_SetDualResolution";
		public static final String X_SET_BEEP_ACTION_NAME = "X_SetBeep";
		public static final String X_SET_LED_ACTION_NAME = "X_SetLED";
		public static final String X_SET_AUTO_POWER_OFF_ACTION_NAME = "X_SetAutoPowerOff";
		public static final String X_GET_STORAGE_ACTION_NAME = "X_GetStorage";
		public static final String X_SET_FORMAT_ACTION_NAME = "X_SetFormat";
		public static final String X_SET_RESET_ACTION_NAME = "X_SetReset";
		public static final String X_SET_VIEW_TYPE_ACTION_NAME = "X_SetViewType";
		public static final String X_SET_HDR_ACTION_NAME = "X_SetHDR";
		public static final String X_SET_WIND_CUT_ACTION_NAME = "X_SetWindCut";
		public static final String X_SET_SHARPNESS_ACTION_NAME = "X_SetSharpness";
		public static final String X_SET_TIME_LAPSE_ACTION_NAME = "X_SetTimeLapse";
		public static final String X_SET_LOOPING_VIDEO_ACTION_NAME = "X_SetLoopingVideo";
		public static final String X_SET_SWITCH_LENS_ACTION_NAME = "X_SetSwitchLens";
		/**
		 * One name serves both X_LOOPING_VIDEO_START_ACTION_ID and X_LOOPING_VIDEO_STOP_ACTION_ID.
		 * Start versus stop is known only from the ID, not from this string.
		 */
		public static final String X_LOOPING_VIDEO_ACTION_NAME = "X_LoopingVideo";
		public static final String X_SET_VOICE_ACTION_NAME = "X_SetVoice";
		public static final String X_SET_TIMER_ACTION_NAME = "X_SetTimer";
		public static final String X_SET_VIDEO_OUT_ACTION_NAME = "X_SetVideoOut";
		public static final String X_SET_QUICK_RECORDING_ACTION_NAME = "X_SetQuickRecording";
		public static final String X_PAUSE_STREAMING_ACTION_NAME = "X_PauseStreaming";
		public static final String X_DISPATCH_IDLE_MODE_ACTION_NAME = "X_DispatchIDLEMode";
		public static final String X_CONTROLLER_STATUS_ACTION_NAME = "X_ControllerStatus";
		/**
		 * As with the other names, the value "X_TimerlOperation" is the action name exactly as
		 * written. Editing it changes the name.
		 */
		public static final String X_TIMER_OPERATION_ACTION_NAME = "X_TimerlOperation";
		public static final String X_DELETE_FILE_ACTION_NAME = "X_DeleteFile";
		public static final String X_SET_MAIN_LENS_ACTION_NAME = "X_SetMainLens";
		public static final String X_RECORDING_OPERATION_ACTION_NAME = "X_RecordingOperation";
		public static final String X_SET_BROADCAST_STATUS_ACTION_NAME = "X_SetBroadCastStatus";
		public static final String X_SET_BROADCAST_RESOLUTION_ACTION_NAME = "X_SetBroadCastResolution";
		public static final String X_SET_DUAL_BROADCAST_RESOLUTION_ACTION_NAME = "X_SetDualBroadCastResolution";
		public static final String X_GET_SETTING_INFORMATION_ACTION_NAME = "X_GetSettingInformation";
		public static final String X_GET_DEVICE_STATUS_ACTION_NAME = "X_GetDeviceStatus";
		public static final String X_SET_BROADCAST_FPS_ACTION_NAME= "X_SetBroadCastFps";
		/**
		 * The constant says broadcast bitrate, but the value is "X_SetStreamingBitrate". The value
		 * is the action name; the constant name is only the handle in code.
		 */
		public static final String X_SET_BROADCAST_BITRATE_ACTION_NAME = "X_SetStreamingBitrate";
		/**
		 * Shared by X_INTERVAL_SHOT_START_ACTION_ID and X_INTERVAL_SHOT_STOP_ACTION_ID, as with
		 * looping video. The ID alone tells start from stop.
		 */
		public static final String X_INTERVAL_SHOT_ACTION_NAME = "X_IntervalShot";
		public static final String X_SET_INITIAL_VIEW_ACTION_NAME = "X_SetInitialView";
		public static final String X_SET_LOG_DUMP_OPERATION_ACTION_NAME = "X_LogDumpOperation";
	}

	/**
	 * Sub-node names and option value strings. QUALITY holds the same string as
	 * ActionNode.QUALITY, so a bare "Quality" does not show which class it came from.
	 */
	public static class ActionSubNode {

		public static final String LOW = "Low";
		public static final String MIDDLE = "Middle";
		public static final String HIGH = "High";
		public static final String DISABLE = "Disable";
		public static final String OPTION = "Option";
		public static final String SUPPORTS = "Supports";
		public static final String S = "S";
		public static final String RATIO = "Ratio";
		public static final String WIDTH = "Width";
		public static final String HEIGHT = "Height";
		public static final String DEFAULT = "Default";
		/**
		 * The same value as ActionNode.QUALITY.
		 */
		public static final String QUALITY = "Quality";
		public static final String DUAL = "Dual";
		public static final String SINGLE = "Single";
	}
}
