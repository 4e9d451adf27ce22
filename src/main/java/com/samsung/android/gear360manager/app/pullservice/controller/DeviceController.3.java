package com.samsung.android.gear360manager.app.pullservice.controller;

import com.samsung.android.gear360manager.app.pullservice.datatype.DSCCamera;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.util.Trace;
import java.util.Locale;

import org.cybergarage.upnp.Action;

/**
 * Wraps the camera's UPnP control actions. Each public method follows the same order: fill the
 * action's input arguments, send a start event, post the action and wait for the reply, send event
 * 500 if the reply status is 500, copy values into the camera state only on success, then send an
 * end event. Start and end ids come in pairs (even start, odd end), so listeners can match them.
 * Every Action field must be assigned before its method is called, or the call throws
 * NullPointerException.
 */
public class DeviceController extends DSCCamera implements CommandRequestListener {

    private Trace.Tag TAG = Trace.Tag.CYBERGARAGE;

    private Action BrowseAct;
    private Action GetDeviceConfigurationAct;
    private Action SetOperationStateAct;
    private Action X_SetBeepAct;
    private Action X_SetLEDAct;
    private Action X_SetAutoPowerOffAct;
    private Action X_GetStorageAct;
    private Action X_SetFormatAct;
    private Action X_SetResetAct;
    private Action X_SetViewTypeAct;
    private Action X_SetHDRAct;
    private Action X_SetWindCutAct;
    private Action X_SetSharpnessAct;
    private Action X_SetTimeLapseAct;
    private Action X_SetLoopingVideoAct;
    private Action X_SetSwitchLensAct;
    private Action X_IntervalShotAct;
    private Action X_LoopingVideoAct;
    private Action X_SetDualResolutionAct;
    private Action X_SetDualMovieResolutionAct;
    private Action X_SetTimerAct;
    private Action X_SetVoiceAct;
    private Action X_SetVideoOutAct;
    private Action X_SetQuickRecordingAct;
    private Action StopStreamAct;

    public void setBeep(String value) {

        X_SetBeepAct.setArgumentValue("BeepValue", value);

        boolean isContinue = true;
        // The start event fires before the post, so listeners see it even if the post later fails.
        sendEvent(56, isContinue);
        //Check For Network Unreachable
        isContinue = X_SetBeepAct.postControlAction();

        // The 500 check is separate from the post's return value. When it triggers, event 500 is
        // sent and the normal end event still follows.
        if (X_SetBeepAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        // The local value changes only after the camera accepts it, so a failed post keeps the
        // previous setting.
        if (isContinue) {
            setBeepValue(value);
        }

        // The end event carries the post result, so listeners can tell success from failure.
        sendEvent(57, isContinue);
    }

    public void setLED(String value) {

        X_SetLEDAct.setArgumentValue("LEDValue", value);

        boolean isContinue = true;
        sendEvent(58, isContinue);

        isContinue = X_SetLEDAct.postControlAction();

        if (X_SetLEDAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {
            setLEDValue(value);
        }

        sendEvent(59, isContinue);
    }

    public void setAutoPowerOff(String value) {

        X_SetAutoPowerOffAct.setArgumentValue("AutoPowerOffValue", value);

        boolean isContinue = true;
        sendEvent(60, isContinue);

        isContinue = X_SetAutoPowerOffAct.postControlAction();

        if (X_SetAutoPowerOffAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {
            setAutoPowerOffValue(value);
        }

        sendEvent(61, isContinue);

    }

    public void getStorageAct() {

        boolean isContinue = true;
        sendEvent(62, isContinue);

        isContinue = X_GetStorageAct.postControlAction();

        if (X_GetStorageAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {
            setTotalSpaceValue(X_GetStorageAct.getArgumentValue("TotalSpaceValue"));
            // "AvaiableSpaceValue" must match the action's argument name exactly as spelled, or
            // the available space is read from the wrong argument.
            setAvailableSpaceValue(X_GetStorageAct.getArgumentValue("AvaiableSpaceValue"));
            setUsedSpaceValue(X_GetStorageAct.getArgumentValue("UsedSpaceValue"));
        }

        sendEvent(63, isContinue);
    }

    public void setFormat() {

        // The format request always sends "Yes"; the caller has no value to pass.
        X_SetFormatAct.setArgumentValue("FormatValue", "Yes");
        boolean isContinue = true;
        sendEvent(64, isContinue);

        isContinue = X_SetFormatAct.postControlAction();

        if (X_SetFormatAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        Trace.d(TAG, "==> A : Camera DataBase Will Be change ...");
        if (isContinue) {

            setAvailShots(X_SetFormatAct.getArgumentValue("AVAILSHOTS"));
            setRemainRecTimeValue(X_SetFormatAct.getArgumentValue("RemainRecTime"));
            setCardStatusValue(X_SetFormatAct.getArgumentValue("CardStatusValue"));
            // An empty FileCount leaves the stored count unchanged, while AVAILSHOTS and the other
            // values are always overwritten on success.
            if(!X_SetFormatAct.getArgumentValue("FileCount").equals(""))
                setFileCount(X_SetFormatAct.getArgumentValue("FileCount"));

            // The record time is read from the whole reply node, not from a single argument.
            setLoopingRecordTime(X_SetFormatAct.getActionNode());
        }

        sendEvent(65, isContinue);
    }

    public void setReset(String value) {

        X_SetResetAct.setArgumentValue("ResetValue", value);
        boolean isContinue = true;

        sendEvent(66, isContinue);

        //Check For Network Unreachable 
        isContinue = X_SetResetAct.postControlAction();

        if (X_SetResetAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        // Reset copies nothing from the reply; callers learn the result only from the end event.
        sendEvent(67, isContinue);
    }

    public void setViewType(String value) {

        X_SetViewTypeAct.setArgumentValue("ViewTypeValue", value);

        boolean isContinue = true;
        sendEvent(68, isContinue);

        isContinue = X_SetViewTypeAct.postControlAction();

        if (X_SetViewTypeAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {
            setViewTypeValue(value);
        }

        sendEvent(69, isContinue);
    }

    public void setHDR(String value) {

        X_SetHDRAct.setArgumentValue("HDRValue", value);

        boolean isContinue = true;
        sendEvent(70, isContinue);

        isContinue = X_SetHDRAct.postControlAction();

        if (X_SetHDRAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {
            setHDRValue(value);
        }

        sendEvent(71, isContinue);
    }

    public void setWindCut(String value) {

        X_SetWindCutAct.setArgumentValue("WindCutValue", value);

        boolean isContinue = true;
        sendEvent(72, isContinue);

        isContinue = X_SetWindCutAct.postControlAction();

        if (X_SetWindCutAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {
            setWindCutValue(value);
        }

        sendEvent(73, isContinue);
    }

    public void setSharpness(String value) {

        X_SetSharpnessAct.setArgumentValue("SharpnessValue", value);

        boolean isContinue = true;
        sendEvent(74, isContinue);

        isContinue = X_SetSharpnessAct.postControlAction();

        if (X_SetSharpnessAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {
            setSharpnessValue(value);
        }

        sendEvent(75, isContinue);
    }

    public void setTimeLapse(String value) {

        X_SetTimeLapseAct.setArgumentValue("IntervalValue", value);

        boolean isContinue = true;
        sendEvent(76, isContinue);

        isContinue = X_SetTimeLapseAct.postControlAction();

        if (X_SetTimeLapseAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {
            setIntervalValue(value);
        }

        sendEvent(77, isContinue);
    }

    public void setLoopingVideo(String value) {

        X_SetLoopingVideoAct.setArgumentValue("RecordTimeValue", value);

        boolean isContinue = true;
        sendEvent(78, isContinue);

        isContinue = X_SetLoopingVideoAct.postControlAction();

        if (X_SetLoopingVideoAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {
            setRecordingTimeValue(value);
            // The upper-cased copy is used only for this check; the original value is what gets
            // parsed below.
            if(value.toUpperCase(Locale.ENGLISH).contains("MIN")) {
                // Example: "5min" parses to 5 and is stored as 300 seconds. Any value without
                // "MIN" in any case is stored as -1 seconds.
                int mTime = Integer.parseInt(value.replaceAll("min",""));
                mTime = mTime * 60;
                Trace.d(TAG, "==> A : Set Looping Video Time : mTime : "+mTime);
                setRecordingTimeValueSec(mTime);
            }else {
                // -1 means the record time is not given in minutes.
                setRecordingTimeValueSec(-1);
            }
        }

        sendEvent(79, isContinue);
    }

    public void setSwitchLens(String value) {

        X_SetSwitchLensAct.setArgumentValue("SwitchLensValue", value);

        boolean isContinue = true;
        sendEvent(80, isContinue);

        isContinue = X_SetSwitchLensAct.postControlAction();

        if (X_SetSwitchLensAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {
            setSwitchLensValue(value);
            setRatioChangeStatus(X_SetSwitchLensAct.getArgumentValue("RatioChangeStatus"));
            // The ratio status and the lens data are both taken from the reply, after the local
            // lens value is stored.
            switchLensDataUpdate(X_SetSwitchLensAct.getActionNode());
        }

        sendEvent(81, isContinue);

    }

    public void intervalShotStart(String gps_info) {

        boolean isContinue = true;
        sendEvent(82, isContinue);
        // Only a device named "smr210", ignoring case, gets GPSINFO. The name comes from the
        // camera state, which setOperationState updates in this class, so the result depends on
        // what was stored before this call.
        if(getDeviceName().equalsIgnoreCase("smr210")) {
            Trace.d(TAG, "==> A : Globe Camera : Send gps info in Start Record : "+gps_info);
            X_IntervalShotAct.setArgumentValue("GPSINFO", gps_info);
        }
        // X_IntervalShotAct is shared by start and stop, and OperationValue is set before every
        // post. Any argument set earlier, such as GPSINFO, stays on the action until it is
        // overwritten.
        X_IntervalShotAct.setArgumentValue("OperationValue", "Start");
        isContinue = X_IntervalShotAct.postControlAction();

        if (X_IntervalShotAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {

            setRemainRecTimeValue(X_IntervalShotAct.getArgumentValue("RemainRecTime"));
            // An empty AVAILSHOTS or FileCount leaves the stored value as it was, but
            // RemainRecTime is always overwritten on success.
            if(!X_IntervalShotAct.getArgumentValue("AVAILSHOTS").equals(""))
                setAvailShots(X_IntervalShotAct.getArgumentValue("AVAILSHOTS"));

            if(!X_IntervalShotAct.getArgumentValue("FileCount").equals("")) {
                setFileCount(X_IntervalShotAct.getArgumentValue("FileCount"));
            }

        }

        sendEvent(83, isContinue);
    }

    public void intervalShotStop() {
        X_IntervalShotAct.setArgumentValue("OperationValue", "Stop");
        boolean isContinue = true;
        sendEvent(84, isContinue);

        isContinue = X_IntervalShotAct.postControlAction();

        if (X_IntervalShotAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        Trace.d(TAG, "==> A : Camera DataBase Will Be change ...");
        if (isContinue) {

            setRemainRecTimeValue(X_IntervalShotAct.getArgumentValue("RemainRecTime"));
            if(!X_IntervalShotAct.getArgumentValue("AVAILSHOTS").equals(""))
                setAvailShots(X_IntervalShotAct.getArgumentValue("AVAILSHOTS"));

            if(!X_IntervalShotAct.getArgumentValue("FileCount").equals(""))
                setFileCount(X_IntervalShotAct.getArgumentValue("FileCount"));

            // Stopping the interval shot clears the current live stream URL before the new file
            // URL is stored.
            setCurrentLiveStreamURL(false);
            setFileURL(X_IntervalShotAct.getArgumentValue("FileURL"));

        }

        sendEvent(85, isContinue);
    }

    public void loopingVideoStart() {
        X_LoopingVideoAct.setArgumentValue("OperationValue", "Start");
        boolean isContinue = true;
        sendEvent(86, isContinue);

        isContinue = X_LoopingVideoAct.postControlAction();

        if (X_LoopingVideoAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {

            // Starting a looping video refreshes only the remaining time and, when it is not
            // empty, AVAILSHOTS.
            setRemainRecTimeValue(X_LoopingVideoAct.getArgumentValue("RemainRecTime"));
            if(!X_LoopingVideoAct.getArgumentValue("AVAILSHOTS").equals(""))
                setAvailShots(X_LoopingVideoAct.getArgumentValue("AVAILSHOTS"));
        }

        sendEvent(87, isContinue);
    }

    public void loopingVideoStop() {
        X_LoopingVideoAct.setArgumentValue("OperationValue", "Stop");
        boolean isContinue = true;
        sendEvent(88, isContinue);

        isContinue = X_LoopingVideoAct.postControlAction();

        if (X_LoopingVideoAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        Trace.d(TAG, "==> A : Camera DataBase Will Be change ...");
        if (isContinue) {
            // On stop the same two values are refreshed. No file URL is read, unlike
            // intervalShotStop.
            setRemainRecTimeValue(X_LoopingVideoAct.getArgumentValue("RemainRecTime"));
            if(!X_LoopingVideoAct.getArgumentValue("AVAILSHOTS").equals(""))
                setAvailShots(X_LoopingVideoAct.getArgumentValue("AVAILSHOTS"));
        }

        sendEvent(89, isContinue);
    }

    public void setDualResolutionAct(String value) {
        X_SetDualResolutionAct.setArgumentValue("RESOLUTION", value);

        boolean isContinue = true;
        // Events 54/55 are used here; they are outside the 56–97 range the setting methods mostly
        // use.
        sendEvent(54, isContinue);

        isContinue = X_SetDualResolutionAct.postControlAction();
        if (X_SetDualResolutionAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {
            // Only AVAILSHOTS is skipped when empty. ResolutionRatio and RatioChangeStatus are
            // stored as received.
            if(!X_SetDualResolutionAct.getArgumentValue("AVAILSHOTS").equals(""))
                setAvailShots(X_SetDualResolutionAct.getArgumentValue("AVAILSHOTS"));
            setRatioValue(X_SetDualResolutionAct.getArgumentValue("ResolutionRatio"));
            setRatioChangeStatus(X_SetDualResolutionAct.getArgumentValue("RatioChangeStatus"));
        }
        sendEvent(55, isContinue);
    }

    public void setDualMovieResolution(String value) {
        X_SetDualMovieResolutionAct.setArgumentValue("MovieResolutionValue", value);

        boolean isContinue = true;
        // Events 52/53 are used for the movie resolution change.
        sendEvent(52, isContinue);

        isContinue = X_SetDualMovieResolutionAct.postControlAction();

        if (X_SetDualMovieResolutionAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {
            setRemainRecTimeValue(X_SetDualMovieResolutionAct.getArgumentValue("RemainRecTime"));
            setMovieResolutionRatio(X_SetDualMovieResolutionAct.getArgumentValue("MovieResolutionRatio"));
            // The requested value is stored locally, while the two ratio values come from the
            // reply.
            setDualMovieResolutionValue(value);
            setRatioChangeStatus(X_SetDualMovieResolutionAct.getArgumentValue("RatioChangeStatus"));
        }
        sendEvent(53, isContinue);
    }

    public void setTimer(String value)  {

        X_SetTimerAct.setArgumentValue("TimerValue", value);

        boolean isContinue = true;
        sendEvent(90, isContinue);

        isContinue = X_SetTimerAct.postControlAction();

        if (X_SetTimerAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {
           setTimerValue(value);
        }

        sendEvent(91, isContinue);
    }

    public void setVoice(String value) {

        X_SetVoiceAct.setArgumentValue("VoiceValue", value);

        boolean isContinue = true;
        sendEvent(92, isContinue);

        isContinue = X_SetVoiceAct.postControlAction();

        if (X_SetVoiceAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {
            setVoiceValue(value);
        }
        sendEvent(93, isContinue);
    }

    public void setVideoOut(String value)  {

        X_SetVideoOutAct.setArgumentValue("VideoOutValue", value);

        boolean isContinue = true;
        sendEvent(94, isContinue);

        isContinue = X_SetVideoOutAct.postControlAction();

        if (X_SetVideoOutAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {

            setVideoOutValue(value);
            // Besides the requested value, other video-out data is updated from the reply node.
            videoOutDataUpdate(X_SetVideoOutAct.getActionNode());
        }

        sendEvent(95, isContinue);
    }

    public void setQuickRecording(String value)  {

        X_SetQuickRecordingAct.setArgumentValue("QuickRecordingValue", value);

        boolean isContinue = true;
        sendEvent(96, isContinue);

        isContinue = X_SetQuickRecordingAct.postControlAction();

        if (X_SetQuickRecordingAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {
            setQuickRecordingValue(value);
        }
        sendEvent(97, isContinue);
    }

    public void browse(String ContentDirectory) {

        boolean isContinue = true;
        sendEvent(2, isContinue);

        isContinue = BrowseAct.postControlAction();

        if (BrowseAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {
            Trace.d(TAG, "Browse Action success.");
        }

        // The end event for browse carries null rather than the success flag, so listeners cannot
        // read the result from it.
        sendEvent(3, null);
    }

    public void getDeviceConfiguration(String value) {
        boolean isContinue = true;
        sendEvent(4, isContinue);

        isContinue = GetDeviceConfigurationAct.postControlAction();

        if (GetDeviceConfigurationAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {
            // Only a reply of exactly "0" turns resize mode on; any other value, including empty,
            // turns it off. "TranferOption" must match the action's argument name as spelled.
            if(GetDeviceConfigurationAct.getArgumentValue("TranferOption").equals("0"))
                setResizeMode(true);
            else
                setResizeMode(false);
        }
        // Like browse, this end event carries null instead of the success flag.
        sendEvent(5, null);

    }

    public void setOperationState(String value) {

        SetOperationStateAct.setArgumentValue("StateEvent", value);

        boolean isContinue = true;
        sendEvent(6, isContinue);

        isContinue = SetOperationStateAct.postControlAction();

        if (SetOperationStateAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        // The live broadcast flag is set from the requested value before the success check, so it
        // changes even when the post fails.
        if(value.equalsIgnoreCase("changeToLiveBC")) {
            setLiveBroadCaseRequested(true);
        } else {
            setLiveBroadCaseRequested(false);
        }

        if (isContinue) {
            // An empty or "NA" charging status leaves the stored value unchanged.
            if(!SetOperationStateAct.getArgumentValue("ChargingStatus").equals("") &&
                    !SetOperationStateAct.getArgumentValue("ChargingStatus").equalsIgnoreCase("NA"))
                setChargingStatus(SetOperationStateAct.getArgumentValue("ChargingStatus"));

            // An empty or "NA" device name is stored as "sm200". The name check in
            // intervalShotStart then treats the device as not "smr210".
            if(!SetOperationStateAct.getArgumentValue("DeviceName").equals("") &&
                    !SetOperationStateAct.getArgumentValue("DeviceName").equalsIgnoreCase("NA"))
                setDeviceName(SetOperationStateAct.getArgumentValue("DeviceName"));
            else
                setDeviceName("sm200");
        }

        sendEvent(7, isContinue);
    }

    public void stopStreamAct(String value) {

        StopStreamAct.setArgumentValue("Quality", value);

        boolean isContinue = true;
        // Events 50/51 bracket the stream stop; nothing from the reply is stored.
        sendEvent(50, isContinue);

        isContinue = StopStreamAct.postControlAction();

        if (StopStreamAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        sendEvent(51, isContinue);

    }
}
