/*
 * Turns "<GSIM>…</GSIM>" frames received from the camera into GSIM log entries and settings. parse
 * strips the frame markers and splits the body on "@" into fields. It then classifies the frame by
 * the first matching tag: standalone rate, standalone count, manager count, overheat or error
 * frames are handled and parse returns. Any other frame is treated as a capture event. A capture
 * event updates the remembered mode and lens, then insertLogOnCapture logs the camera settings,
 * read from the live DeviceController when it is connected and from ReceivedConfigInfo otherwise.
 * The instance keeps the mode, the lens and both count sums across calls, so later frames see
 * values left by earlier ones.
 */
package com.samsung.android.gear360manager.gsim;

import android.content.Context;

import com.samsung.android.gear360manager.app.apprating.AppRatingSettings;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedConfigInfo;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.controller.DeviceController;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

class GsimBtMessageParser {
    /**
     * Mode names as they appear after "[MODE]"; getCountInMessage also wraps them in brackets as
     * count tags such as "[Photo]".
     */
    private static final String sModeVideo = "Video";
    private static final String sModePhoto = "Photo";
    private static final String sModeTimeLapse = "Time lapse";
    private static final String sModeLoopingVideo = "Looping Video";
    private static final String sModeLandscapeHdr = "Landscape HDR";
    private static final String sNone = "None";

    private GsimLogger mLogger;
    /**
     * Set by the last StandAloneCount frame and kept until the next one; float so the rate
     * division below yields a fraction.
     */
    private float aloneSum = 0;
    private float managerSum = 0;
    /**
     * Last mode seen in a capture frame; stays sNone until a "[MODE]" field arrives, and is kept
     * when a later frame omits it.
     */
    private String mMode = sNone;
    /**
     * Set to "Dual", "Rear" or "Front" by parseLensData; unrecognised lens text leaves it
     * unchanged.
     */
    private String mLens = sNone;



    GsimBtMessageParser(GsimLogger logger) {
        mLogger = logger;
    }

    void parse(byte[] message, Context context) {
        // Decodes with the platform default charset.
        String receivedData = new String(message);

        if (!receivedData.startsWith("<GSIM>") || !receivedData.endsWith("</GSIM>")) {
            Trace.d(Trace.Tag.GSIM, "Wrong data. It does not have prefix or postfix");
            return;
        }

        Trace.d(Trace.Tag.GSIM, receivedData);

        // The frame markers are removed before splitting, so no field holds them.
        String[] dataArray = receivedData.substring("<GSIM>".length(),
                receivedData.length() - "</GSIM>".length()).split("@");


        // Fields are copied into a list so every tag helper can share one type.
        ArrayList<String> infoList  = new ArrayList();
        infoList.addAll(Arrays.asList(dataArray));
        // The order of these checks decides the frame type: findTag matches a tag anywhere inside
        // any field, so the first predicate that matches wins.
        if (isStandAloneRateData(infoList)) {
            parseStandAloneRateData(infoList, context);
            return;
        } else if (isStandAloneCount(infoList)) {
            parseStandAloneCount(infoList);
            return;
        } else if (isManagerCount(infoList)) {
            parseManagerCount(infoList);

            // The rate combines the aloneSum left by an earlier StandAloneCount frame with this
            // frame's managerSum, e.g. aloneSum 25 and managerSum 75 give 25/100*100 = 25, so rate
            // "025" and rateString "000025 | 025".
            String rate = String.format(Locale.getDefault(), "%03d", ((int) (aloneSum/(aloneSum + managerSum) * 100)));
            String rateString = String.format(Locale.getDefault(), "%06d | %s",
                    (int) aloneSum,
                    rate);

            CMSharedPreferenceUtil.put(context, "GSIM_STANDALONE_RATE", rate);
            CMSharedPreferenceUtil.put(context, "GSIM_STANDALONE_ADVANCE_RATE", rateString);
            mLogger.insertItemLog(GsimFeatureId.Status_StandAlone_REC, rate, context);
            mLogger.insertItemLog(GsimFeatureId.Status_StandAlone_REC_Total, rateString, context);

            // Manager-count frames also trigger the device-status snapshot, and skip the capture
            // logging below.
            insertStatusGsimOnConnected(context);
            return;
        } else if (isOverHeatData(infoList)) {
            parseOverHeatData(infoList, context);
            return;
        } else if (isErrorData(infoList)) {
            parseErrorData(infoList, context);
            return;
        }

        // Mode and lens fields are optional, so a frame without them reuses the values from
        // earlier frames.
        if (isModeData(infoList)) {
            parseModeData(infoList, context);
        }
        if (isLensData(infoList)) {
            parseLensData(infoList);
        }

        // Must run after the mode and lens parsing, because it chooses which sizes to log from
        // mMode and mLens.
        insertLogOnCapture(context);

        // Each capture frame adds one to the app-rating usage count.
        AppRatingSettings.addCount(context, 1);

        if (mMode.equals(sModeTimeLapse)) {
            // The period is the text after the tag, e.g. a field "[TL_PERIOD]5" sends "5"; a
            // missing tag sends nothing.
            String msg = findTag(infoList, "[TL_PERIOD]");
            if (!msg.isEmpty()) {
                String time = msg.substring("[TL_PERIOD]".length());
                GsimManager.getInst().process(GsimFeatureId.Feature_TimeLapse_Interval, time, context);
            }
        } else if (mMode.equals(sModeLoopingVideo)) {
            String msg = findTag(infoList, "[LR_PERIOD]");
            if (!msg.isEmpty()) {
                String time = msg.substring("[LR_PERIOD]".length());
                GsimManager.getInst().process(GsimFeatureId.Feature_Video_Looping_Recording_Time, time, context);
            }
        }
    }

    private boolean isStandAloneRateData(ArrayList<String> infoList) {
        return isFindTag(infoList, "[ID]StandaloneRate");
    }

    /**
     * Only the first field containing "[RATE]" is used, and its remainder is logged as text
     * without parsing.
     */
    private void parseStandAloneRateData(ArrayList<String> infoList, Context context) {
        String msg = findTag(infoList, "[RATE]");
        if (!msg.isEmpty()) {
            String rate = msg.substring("[RATE]".length());
            mLogger.insertItemLog(GsimFeatureId.Status_StandAlone_REC, rate, context);
        }
    }
    private boolean isStandAloneCount(ArrayList<String> infoList) {
        return isFindTag(infoList, "[ID]StandAloneCount");
    }
    private boolean isManagerCount(ArrayList<String> infoList) {
        return isFindTag(infoList, "[ID]ManagerCount");
    }

    private boolean isOverHeatData(ArrayList<String> infoList) {
        return isFindTag(infoList, "[ID]OverHeat");
    }

    /**
     * Both the "[TYPE]" and "[OverHeat]" spellings are accepted for each state; an unrecognised
     * state logs nothing.
     */
    private void parseOverHeatData(ArrayList<String> infoList, Context context) {
        if (isFindTag(infoList, "[TYPE]Off") || isFindTag(infoList, "[OverHeat]Off")) {
            mLogger.insertItemLog(GsimFeatureId.Feature_Overheating, "Warning", context);
        } else if (isFindTag(infoList, "[TYPE]Warning") || isFindTag(infoList, "[OverHeat]Warning")) {
            mLogger.insertItemLog(GsimFeatureId.Feature_Overheating, "Overheating", context);
        } else if (isFindTag(infoList, "[TYPE]ChargeOff") || isFindTag(infoList, "[OverHeat]ChargeOff")) {
            mLogger.insertItemLog(GsimFeatureId.Feature_Overheating, "Charge Off", context);
        }
    }

    private boolean isModeData(ArrayList<String> infoList) {
        return isFindTag(infoList, "[MODE]");
    }

    /**
     * Called only after isModeData found a field, so msg is not empty; everything after "[MODE]"
     * becomes the new mode.
     */
    private void parseModeData(ArrayList<String> infoList, Context context) {
        String msg = findTag(infoList, "[MODE]");

        mMode = msg.substring("[MODE]".length());
        mLogger.insertItemLog(GsimFeatureId.Feature_Recording_Mode, mMode, context);
    }

    private boolean isLensData(ArrayList<String> infoList) {
        return isFindTag(infoList, "[LENS]");
    }

    private void parseLensData(ArrayList<String> infoList) {
        String msg = findTag(infoList, "[LENS]");

        // The whole field must equal one of these strings; extra text around the tag matches no
        // case.
        switch (msg) {
            case "[LENS]Dual CAM" :
                mLens = "Dual";
                break;
            case "[LENS]Single CAM - R":
                mLens = "Rear";
                break;
            case "[LENS]Single CAM - F":
                mLens = "Front";
                break;
        }
    }

    private boolean isErrorData(ArrayList<String> infoList) {
        return isFindTag(infoList, "[Error]");
    }

    /**
     * Each known error code logs its feature with no value; unknown codes are ignored.
     */
    private void parseErrorData(ArrayList<String> infoList, Context context) {
        String msg = findTag(infoList, "[Error]");
        switch (msg) {
            case "[Error]LensSensorError":
                mLogger.insertItemLog(GsimFeatureId.Feature_Lens_or_Sensor_Error, context);
                return;
            case "[Error]DfcFull":
                mLogger.insertItemLog(GsimFeatureId.Feature_DCF_Full_Error, context);
                return;
            case "[Error]MemoryFull":
                mLogger.insertItemLog(GsimFeatureId.Feature_Memory_Full, context);
                return;
            case "[Error]LowSpeedCard":
                mLogger.insertItemLog(GsimFeatureId.Feature_Writing_Speed_Is_Slow, context);
                return;
        }
    }

    /**
     * A mode absent from the frame contributes -1, e.g. Photo 10 and Video 5 with the other three
     * absent give 10 + 5 - 3 = 12.
     */
    private void parseStandAloneCount(ArrayList<String> infoList) {
        aloneSum = getCountInMessage(infoList, sModePhoto) +
                getCountInMessage(infoList, sModeVideo) +
                getCountInMessage(infoList, sModeTimeLapse) +
                getCountInMessage(infoList, sModeLoopingVideo) +
                getCountInMessage(infoList, sModeLandscapeHdr)
        ;
    }

    private void parseManagerCount(ArrayList<String> infoList) {
        managerSum = getCountInMessage(infoList, sModePhoto) +
                getCountInMessage(infoList, sModeVideo) +
                getCountInMessage(infoList, sModeTimeLapse) +
                getCountInMessage(infoList, sModeLoopingVideo) +
                getCountInMessage(infoList, sModeLandscapeHdr)
        ;
    }

    /**
     * Builds a tag such as "[Video]" and parses the digits after it; Integer.parseInt throws
     * NumberFormatException on non-numeric text, and that exception leaves parse.
     */
    private int getCountInMessage(ArrayList<String> infoList, String tag) {
        String key = "[" + tag + "]";
        String msg = findTag(infoList, key);
        if (!msg.isEmpty()) {
            String count = msg.substring(key.length());
            return Integer.parseInt(count);
        }
        return -1;
    }

    /**
     * Drops the aspect-ratio suffix and any "NOR (..)" marker, e.g. "2560x1280 NOR (30p)_2:1"
     * becomes "2560x1280"; sizes not listed are returned unchanged.
     */
    private String changeVideoSizeString(String size) {
        switch (size) {
            case "4096x2048(24fps)_2:1":
                return "4096x2048(24fps)";
            case "2880x1440_2:1":
            case "2880x1440 NOR (30p)_2:1":
                return "2880x1440";
            case "2560x1280(60fps)_2:1":
                return "2560x1280(60fps)";
            case "2560x1280_2:1":
            case "2560x1280 NOR (60p)_2:1":
            case "2560x1280 NOR (30p)_2:1":
                return "2560x1280";
            case "1920x960_2:1":
            case "1920x960 NOR (30p)_2:1":
                return "1920x960";
            case "1440x720(120fps)_2:1":
                return "1440x720(120fps)";
            case "1920x1080(60fps)_16:9":
                return "1920x1080(60fps)";
            case "1920x1080_16:9":
            case "1920x1080 NOR (60p)_16:9":
            case "1920x1080 NOR (30p)_16:9":
                return "1920x1080";
            case "1280x720_16:9":
            case "1280x720 NOR (30p)_16:9":
                return "1280x720";
            case "4096x2048(10fps)_2:1":
                return "4096x2048(10fps)";
            case "2560x1280(10fps)_2:1":
                return "2560x1280(10fps)";
            case "1920x960(10fps)_2:1":
                return "1920x960(10fps)";
            case "1920x1080(10fps)_16:9":
                return "1920x1080(10fps)";
            case "1280x720(10fps)_16:9":
                return "1280x720(10fps)";

            case "3840x1920 NOR (30p)_2:1":
                return "3840x1920";
            case "2560x1440 NOR (30p)_16:9":
                return "2560x1440";
            default:
                return size;
        }

    }

    private void insertLogOnCapture(Context context) {

        // When the device controller reports no connection but ConnectedCameraInfo reports the
        // camera as connected, nothing is logged for this capture.
        boolean btConnected = UPNPController.getInstance().getDeviceController().isConnected();
        if (!btConnected && ConnectedCameraInfo.getInstance().isGear360Conntected(context)) {
            return;
        }

        String iso;
        String sharpness;
        long windcut;
        long mainLens;
        String dualMovieSize;
        String timer;
        String singleMovieSize;

        if (btConnected) {
            DeviceController instance = UPNPController.getInstance().getDeviceController();


            iso = instance.getISOValue();

            sharpness = instance.getSharpnessValue();

            // On/off settings are logged as 1000 for on and 0 for off, the same encoding used
            // throughout this class.
            windcut = instance.getWindCutValue().equals("On") ? 1000 : 0;

            // The main lens is logged as 0 for "Rear" and 1000 for anything else.
            mainLens = instance.getCurrentMainLens().equals("Rear") ? 0 : 1000;
            mLogger.insertItemLog(GsimFeatureId.Feature_Main_Lens_In_Preview, mainLens, context);
            mLogger.insertItemLog(GsimFeatureId.Status_Main_Lens_In_Preview_Change_Camera_Settings, mainLens, context);

            dualMovieSize = instance.getDualMovieResolutionValue();

            timer = instance.getTimerValue();

            singleMovieSize = instance.getMovieResolutionValue();

            // HDR and view type are logged only here, because the received-config branch does not
            // read them.
            long hdr = instance.getHDRValue().equals("On") ? 1000 : 0;
            mLogger.insertItemLog(GsimFeatureId.Feature_HDR_On, hdr, context);
            mLogger.insertItemLog(GsimFeatureId.Feature_Switch_Lens_Change_360_Camera_Preview, instance.getViewTypeValue(), context);

        } else {  // take the values from the received camera config
            // All six config entries must be present; if any is null, an error is traced and the
            // whole capture log is skipped.
            ReceivedConfigInfo config = ReceivedConfigInfo.getInstance();

            if (config.getConfIsoLimit() == null) {
                Trace.e("config.getConfIsoLimit() is null");
                return;
            }
            if (config.getConfSharpness() == null) {
                Trace.e("config.getConfSharpness() is null");
                return;
            }
            if (config.getConfWindCut() == null) {
                Trace.e("config.getConfWindCut() is null");
                return;
            }
            if (config.getConfMovieSizeDual() == null) {
                Trace.e("config.getConfMovieSizeDual() is null");
                return;
            }
            if (config.getConfTimer() == null) {
                Trace.e("config.getConfTimer() is null");
                return;
            }
            if (config.getConfMovieSizeSingle() == null) {
                Trace.e("config.getConfMovieSizeSingle() is null");
                return;
            }

            iso = config.getConfIsoLimit().getDefaultValue();

            sharpness = config.getConfSharpness().getDefaultValue();

            windcut = config.getConfWindCut().getDefaultValue().equals("On") ? 1000 : 0;

            dualMovieSize = config.getConfMovieSizeDual().getDefaultValue();

            timer = config.getConfTimer().getDefaultValue();

            singleMovieSize = config.getConfMovieSizeSingle().getDefaultValue();
        }

        String dualSize = changeVideoSizeString(dualMovieSize);
        String singleSize = changeVideoSizeString(singleMovieSize);

        mLogger.insertItemLog(GsimFeatureId.Status_ISO_Sensitivity_Limit_Camera_Settings, iso, context);
        mLogger.insertItemLog(GsimFeatureId.Feature_ISO_Sensitivity_Limit, iso, context);

        mLogger.insertItemLog(GsimFeatureId.Status_Sharpness_Camera_Settings, sharpness, context);
        mLogger.insertItemLog(GsimFeatureId.Feature_Sharpness, sharpness, context);

        // Holds for every mode except Photo, including sNone; only Video and Time lapse
        // additionally log a size.
        if (isVideoMode()) {
            mLogger.insertItemLog(GsimFeatureId.Status_Windcut_Camera_Settings, windcut, context);
            mLogger.insertItemLog(GsimFeatureId.Feature_Windcut, windcut, context);

            // Dual-lens captures log the dual movie size, and all other lens values log the single
            // size.
            if (mLens.equals("Dual")) {
                switch (mMode) {
                    case sModeVideo:
                        mLogger.insertItemLog(GsimFeatureId.Feature_Video_Size_Dual_Lens, dualSize, context);
                        mLogger.insertItemLog(GsimFeatureId.Status_Video_Size_Dual_Lens, dualSize, context);
                        break;
                    case sModeTimeLapse:
                        mLogger.insertItemLog(GsimFeatureId.Feature_Video_Size_Time_Laps_Dual_Lens, dualSize, context);
                        mLogger.insertItemLog(GsimFeatureId.Status_Video_Size_Time_Laps_Dual_Lens, dualSize, context);
                        break;
                }
            } else {  // !mLens.equals("Dual")
                switch (mMode) {
                    case sModeVideo:
                        mLogger.insertItemLog(GsimFeatureId.Feature_Video_Size_Single_Lens, singleSize, context);
                        mLogger.insertItemLog(GsimFeatureId.Status_Video_Size_Single_Lens, singleSize, context);
                        break;
                    case sModeTimeLapse:
                        mLogger.insertItemLog(GsimFeatureId.Feature_Video_Size_Time_Lapse_Single_Lens, singleSize, context);
                        mLogger.insertItemLog(GsimFeatureId.Status_Video_Size_Time_Lapse_Single_Lens, singleSize, context);
                        break;
                }
            }
        }

        mLogger.insertItemLog(GsimFeatureId.Feature_Timer, timer, context);
        mLogger.insertItemLog(GsimFeatureId.Status_Timer, timer, context);

        // The location-tag switch comes from the SRVF configuration rather than from the camera
        // values above.
        long locationTagSwitch = SRVFConfigurationManager.getInstance(context).getLocationSwitchValue() ? 1000 : 0;
        mLogger.insertItemLog(GsimFeatureId.Status_Location_tags_Camera_Settings, locationTagSwitch, context);
        mLogger.insertItemLog(GsimFeatureId.Feature_Location_tags, locationTagSwitch, context);

        mLogger.insertItemLog(GsimFeatureId.Feature_Switch_Lens, mLens, context);
    }

    /**
     * Logs device-level status: beep, LED and auto power-off defaults, the gallery
     * angle-correction preference and storage choice. Each of the three config entries must be
     * non-null or nothing is logged.
     */
    private void insertStatusGsimOnConnected(Context context) {
        ReceivedConfigInfo config = ReceivedConfigInfo.getInstance();

        if (config != null && config.getConfBeep() == null) {
            Trace.e(Trace.Tag.GSIM, "error. confBeep is null.");
            return;
        }
        if (config != null && config.getConfLedIndicator() == null) {
            Trace.e(Trace.Tag.GSIM, "error. confLedIndicator is null.");
            return;
        }
        if (config != null && config.getConfAutoPowerOff() == null) {
            Trace.e(Trace.Tag.GSIM, "error. confAutoPowerOff is null.");
            return;
        }

        mLogger.insertItemLog(GsimFeatureId.Status_Volume_Settings, config.getConfBeep().getDefaultValue(), context);
        mLogger.insertItemLog(GsimFeatureId.Status_Led_Indicator_Settings, config.getConfLedIndicator().getDefaultValue(), context);
        mLogger.insertItemLog(GsimFeatureId.Status_Auto_Turnoff_After_Settings, config.getConfAutoPowerOff().getDefaultValue(), context);
        long angleCorrection = CMSharedPreferenceUtil.getBool(context, "SETTING_360_GALLERY_AUTO_ORIENTATION_CORRECTION", false) ? 1000 : 0;
        mLogger.insertItemLog(GsimFeatureId.Status_Angle_Correction, angleCorrection, context);

        // When updateSDCardInfo returns true, the storage menu counts as shown and the stored
        // default is logged (1000 external, 0 internal); other stored strings log no location.
        if (SDCardUtils.updateSDCardInfo(context)) {
            mLogger.insertItemLog(GsimFeatureId.Status_Storage_Location_Menu_Shown, 1000, context);

            String storageLocation = CMSharedPreferenceUtil.getString(context, "DEVICE_DEFAULT_STORAGE", "DEVICE_INTERNAL_STORAGE");
            if (storageLocation.equals("DEVICE_EXTERNAL_STORAGE")) {
                mLogger.insertItemLog(GsimFeatureId.Status_Storage_Location, 1000, context);
            } else if (storageLocation.equals("DEVICE_INTERNAL_STORAGE")) {
                mLogger.insertItemLog(GsimFeatureId.Status_Storage_Location, 0, context);
            }
        } else {
            mLogger.insertItemLog(GsimFeatureId.Status_Storage_Location_Menu_Shown, 0, context);
        }

    }

    private boolean isVideoMode() {
        return !mMode.equals(sModePhoto);
    }


    private boolean isFindTag(ArrayList<String> infoList, String tag) {
        String result = findTag(infoList, tag);
        return !result.isEmpty();
    }

    /**
     * Returns the first field that contains the tag anywhere, not only as a prefix, or "" when
     * none does; callers treat the empty string as "not found".
     */
    private String findTag(ArrayList<String> infoList, String tag) {
        for (String str : infoList) {
            if (str.contains(tag)) {
                return str;
            }
        }
        return "";
    }

}
