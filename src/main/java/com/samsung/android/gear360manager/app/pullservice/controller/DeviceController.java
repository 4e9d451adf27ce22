package com.samsung.android.gear360manager.app.pullservice.controller;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.gear360manager.app.pullservice.datatype.DSCCamera;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCCommand;
import com.samsung.android.gear360manager.app.pullservice.util.CommandManager;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.ServiceList;

/**
 * Camera state from DSCCamera plus the device's UPnP actions. Callers queue commands by numeric id
 * through doAction. Results go out as handler messages whose what field is an event number.
 */
public class DeviceController extends DSCCamera implements CommandRequestListener {
    private Trace.Tag TAG = Trace.Tag.CYBERGARAGE;

    private Action GetDeviceConfigurationAct;
    private Action SetOperationStateAct;
    private Action BrowseAct;
    private Action SetTotalCopyItemsAct;
    private Action GetSearchCapabilitiesAct;
    private Action GetSortCapabilitiesAct;
    private Action ImportResourceAct;
    private Action X_GetFeatureListAct;
    private Action GetSystemUpdateIDAct;
    private Action GetIPAct;
    private Action GetInformationAct;
    private Action ShotAct;
    private Action SetResolutionAct;
    private Action SetStreamQualityAct;
    private Action SetMovieStreamQualityAct;
    private Action SetEVAct;
    private Action SetISOAct;
    private Action SetWBAct;
    private Action StartShotAct;
    private Action StopShotAct;
    private Action SetDialModeAct;
    private Action SetMovieResolutionAct;
    private Action StartRecordAct;
    private Action StopRecordAct;
    private Action StopStreamAct;
    private Action X_SetDualResolutionAct;
    private Action X_SetDualMovieResolutionAct;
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
    private Action X_SetVoiceAct;
    private Action X_SetTimerAct;
    private Action X_SetVideoOutAct;
    private Action X_SetQuickRecordingAct;
    private Action X_PauseStreamingAct;
    private Action X_DispatchIDLEModeAct;
    private Action X_ControllerStatusAct;
    private Action X_DeleteFileAct;
    private Action X_TimerOperationAct;
    private Action X_SetInitialViewAct;
    private Action X_RecordingOperationAct;
    private Action X_SetMainLensAct;
    private Action X_SetBroadCastStatusAct;
    private Action X_SetBroadCastResolutionAct;
    private Action X_SetDualBroadCastResolutionAct;
    private Action X_GetSettingInformationAct;
    private Action X_LogDumpOperationAct;
    private Action X_GetDeviceStatusAct ;
    private Action X_SetBroadCastFpsAct;
    private Action X_SetBroadCastBitrateAct;

    private Handler handler;

    private CommandManager commandManager = new CommandManager();

    /**
     * Any exception from clearing the queue is logged and swallowed, so callers never see a
     * failure here.
     */
    public void emptyCommandManger() {
        if (commandManager != null) {
            try {
                Trace.d(TAG, "==> A : Command Manager is Going to be Empty ..");
                commandManager.emptyQueueCommand();
            } catch (Exception e) {
                Trace.d(TAG, "==> A : Command Manager Doesn't Empty : Ex : " + e.getMessage());
            }
        }
    }

    /**
     * The controller registers itself as a listener on its own CommandManager, so commands queued
     * by doAction report back to this instance.
     */
    public DeviceController() {
        super();
        commandManager.addCommandRequestListener(this);
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * With no handler set, events are dropped silently and nothing is queued for later delivery.
     * Each call creates a new Message whose what is actionId and whose obj is obj.
     */
    public void sendEvent(int actionId, Object obj) {
        Trace.d(TAG, "start sendEvent() name : " + actionStatusToString(actionId));
        if (handler != null) {
            Message msg = new Message();
            msg.what = actionId;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * Binds every Action from the first service whose type contains "service:ContentDirectory",
     * then stops scanning. A null device, or one without that service, leaves all fields as they
     * were. A name the service does not offer leaves that field null, and doAction then refuses
     * its id.
     */
    public void setAction(Device device) {
        if (device != null) {
            ServiceList serviceList = device.getServiceList();
            int serviceCount = serviceList.size();

            for (int i = 0; i < serviceCount; i++) {
                Service service = serviceList.getService(i);

                // Matching uses contains, so any service type that includes this text is accepted.
                if (service.getServiceType().contains("service:ContentDirectory")) {
                    SetOperationStateAct = service.getAction("SetOperationState");
                    BrowseAct = service.getAction("Browse");
                    GetDeviceConfigurationAct = service.getAction("GetDeviceConfiguration");
                    SetTotalCopyItemsAct = service.getAction("SetTotalCopyItems");
                    GetSearchCapabilitiesAct = service.getAction("GetSearchCapabilities");
                    GetSortCapabilitiesAct = service.getAction("GetSortCapabilities");
                    ImportResourceAct = service.getAction("ImportResource");
                    X_GetFeatureListAct = service.getAction("X_GetFeatureList");
                    GetSystemUpdateIDAct = service.getAction("GetSystemUpdateID");
                    GetIPAct = service.getAction("GetIP");
                    // The device action name is "GetInfomation" as written; the lookup must match
                    // the service's spelling.
                    GetInformationAct = service.getAction("GetInfomation");
                    SetResolutionAct = service.getAction("SetResolution");
                    ShotAct = service.getAction("Shot");
                    SetStreamQualityAct = service.getAction("SetStreamQuality");
                    // Both stream-quality fields are bound to the same device action,
                    // "SetStreamQuality".
                    SetMovieStreamQualityAct = service.getAction("SetStreamQuality");
                    SetEVAct = service.getAction("SetEV");
                    SetISOAct = service.getAction("SetISO");
                    SetWBAct = service.getAction("SetWB");
                    StartShotAct = service.getAction("StartShot");
                    StopShotAct = service.getAction("StopShot");
                    SetDialModeAct = service.getAction("SetDialMode");
                    SetMovieResolutionAct = service.getAction("SetMovieResolution");
                    StartRecordAct = service.getAction("StartRecord");
                    StopRecordAct = service.getAction("StopRecord");
                    StopStreamAct = service.getAction("StopStreaming");
                    X_SetDualMovieResolutionAct = service.getAction("X_SetDualMovieResolution");
                    X_SetDualResolutionAct = service.getAction("X_SetDualResolution");
                    //cam control service action
                    X_SetBeepAct = service.getAction("X_SetBeep");
                    X_SetLEDAct = service.getAction("X_SetLED");
                    X_SetAutoPowerOffAct = service.getAction("X_SetAutoPowerOff");
                    X_GetStorageAct = service.getAction("X_GetStorage");
                    X_SetFormatAct = service.getAction("X_SetFormat");
                    X_SetResetAct = service.getAction("X_SetReset");
                    X_SetViewTypeAct = service.getAction("X_SetViewType");
                    X_SetHDRAct = service.getAction("X_SetHDR");
                    X_SetWindCutAct = service.getAction("X_SetWindCut");
                    X_SetSharpnessAct = service.getAction("X_SetSharpness");
                    X_SetTimeLapseAct = service.getAction("X_SetTimeLapse");
                    X_SetLoopingVideoAct = service.getAction("X_SetLoopingVideo");
                    X_SetSwitchLensAct = service.getAction("X_SetSwitchLens");
                    X_IntervalShotAct = service.getAction("X_IntervalShot");
                    X_LoopingVideoAct = service.getAction("X_LoopingVideo");

                    X_SetVoiceAct = service.getAction("X_SetVoice");
                    X_SetTimerAct = service.getAction("X_SetTimer");
                    X_SetVideoOutAct = service.getAction("X_SetVideoOut");
                    X_SetQuickRecordingAct = service.getAction("X_SetQuickRecording");
                    X_PauseStreamingAct = service.getAction("X_PauseStreaming");
                    X_DispatchIDLEModeAct = service.getAction("X_DispatchIDLEMode");
                    X_ControllerStatusAct = service.getAction("X_ControllerStatus");
                    // The device action name is "X_TimerlOperation" exactly as written; the lookup
                    // must match the service's spelling.
                    X_TimerOperationAct = service.getAction("X_TimerlOperation");
                    X_DeleteFileAct = service.getAction("X_DeleteFile");
                    X_SetInitialViewAct = service.getAction("X_SetInitialView");
                    X_RecordingOperationAct = service.getAction("X_RecordingOperation");
                    X_SetMainLensAct = service.getAction("X_SetMainLens");
                    X_SetBroadCastStatusAct = service.getAction("X_SetBroadCastStatus");
                    X_SetBroadCastResolutionAct = service.getAction("X_SetBroadCastResolution");
                    X_SetDualBroadCastResolutionAct = service.getAction("X_SetDualBroadCastResolution");
                    X_GetSettingInformationAct = service.getAction("X_GetSettingInformation");
                    X_GetDeviceStatusAct  = service.getAction("X_GetDeviceStatus");
                    X_SetBroadCastFpsAct = service.getAction("X_SetBroadCastFps");
                    // The field is named for broadcast bitrate, but the device action requested is
                    // "X_SetStreamingBitrate".
                    X_SetBroadCastBitrateAct = service.getAction("X_SetStreamingBitrate");
                    X_LogDumpOperationAct = service.getAction("X_LogDumpOperation");

                    return;
                }
            }
        }
    }

    /**
     * Ids here must stay in step with requestAction. 41/42 and 43/44 share one Action each, and
     * requestAction tells start from stop. Ids 64 to 69 and any other unlisted id return null, so
     * doAction rejects them.
     */
    public Action getAction(int actionId) {
        switch (actionId) {
            case 1:
                return SetOperationStateAct;
            case 2:
                return BrowseAct;
            case 3:
                return GetDeviceConfigurationAct;
            case 4:
                return SetTotalCopyItemsAct;
            case 5:
                return GetSearchCapabilitiesAct;
            case 6:
                return GetSortCapabilitiesAct;
            case 7:
                return ImportResourceAct;
            case 8:
                return X_GetFeatureListAct;
            case 9:
                return GetSystemUpdateIDAct;
            case 10:
                return GetIPAct;
            case 11:
                return GetInformationAct;
            case 12:
                return SetResolutionAct;
            case 13:
                return ShotAct;
            case 14:
                return SetStreamQualityAct;
            case 15:
                return SetMovieStreamQualityAct;
            case 16:
                return SetEVAct;
            case 17:
                return SetISOAct;
            case 18:
                return SetWBAct;
            case 19:
                return StartShotAct;
            case 20:
                return StopShotAct;
            case 21:
                return SetDialModeAct;
            case 22:
                return SetMovieResolutionAct;
            case 23:
                return StartRecordAct;
            case 24:
                return StopRecordAct;
            case 25:
                return StopStreamAct;
            case 26:
                return X_SetDualMovieResolutionAct;
            case 27:
                return X_SetDualResolutionAct;
            case 28:
                return X_SetBeepAct;
            case 29:
                return X_SetLEDAct;
            case 30:
                return X_SetAutoPowerOffAct;
            case 31:
                return X_GetStorageAct;
            case 32:
                return X_SetFormatAct;
            case 33:
                return X_SetResetAct;
            case 34:
                return X_SetViewTypeAct;
            case 35:
                return X_SetHDRAct;
            case 36:
                return X_SetWindCutAct;
            case 37:
                return X_SetSharpnessAct;
            case 38:
                return X_SetTimeLapseAct;
            case 39:
                return X_SetLoopingVideoAct;
            case 40:
                return X_SetSwitchLensAct;
            case 41:
                return X_IntervalShotAct;
            case 42:
                return X_IntervalShotAct;
            case 43:
                return X_LoopingVideoAct;
            case 44:
                return X_LoopingVideoAct;
            case 45:
                return X_SetVoiceAct;
            case 46:
                return X_SetTimerAct;
            case 47:
                return X_SetVideoOutAct;
            case 48:
                return X_SetQuickRecordingAct;
            case 49:
                return X_PauseStreamingAct;
            case 50:
                return X_DispatchIDLEModeAct;
            case 51:
                return X_ControllerStatusAct;
            case 52:
                return X_TimerOperationAct;
            case 53:
                return X_DeleteFileAct;
            case 54:
                return X_SetInitialViewAct;
            case 55:
                return X_RecordingOperationAct;
            case 56:
                return X_SetMainLensAct;
            case 57:
                return X_SetBroadCastStatusAct;
            case 58:
                return X_SetBroadCastResolutionAct;
            case 59:
                return X_SetDualBroadCastResolutionAct;
            case 60:
                return X_GetSettingInformationAct;
            case 61:
                return X_GetDeviceStatusAct;
            case 62:
                return X_SetBroadCastFpsAct;
            case 63:
                return X_SetBroadCastBitrateAct;
            case 70:
                return X_LogDumpOperationAct;

            default:
                break;

        }
        return null;
    }

    /**
     * Returns true only when an Action is bound for this id. That means the command was queued,
     * not that the camera accepted it. The device's answer arrives later as handler events. Ids 5
     * to 10 resolve in getAction but have no branch in requestAction.
     */
    public boolean doAction(int actionId, String param1) {
        Trace.d(Trace.Tag.BT_COMMAND_FLOW, "action : " + DeviceAction.convertFrom(actionId).toString() + " param : " + param1 + " actionId = " + actionId);

        boolean result = false;
        Action action = getAction(actionId);
        if (action != null) {
            DSCCommand dscCommand = new DSCCommand(actionId, param1);
            commandManager.queueCommand(dscCommand);
            result = true;
        }
        Trace.d(TAG, "end doAction() action : " + actionId + " result : " + result);
        return result;
    }

    /**
     * Runs the queued command with the matching id. Ids 24, 31, 32, 42, 43, 44 and 60 ignore
     * param1. There is no default branch, so an unlisted id does nothing.
     */
    private void requestAction(int actionId, String param1) {
        switch (actionId) {
            case 1:
                setOperationState(param1);
                break;
            case 2:
                browse(param1);
                break;
            case 3:
                getDeviceConfiguration(param1);
                break;
            case 4:
                setTotalCopyItems(param1);
                break;
            case 11:
                getInformateionAct(param1);
                break;
            case 12:
                setResolutionAct(param1);
                break;
            case 13:
                shotAct(param1);
                break;
            case 14:
                setStreamQualityAct(param1);
                break;
            case 15:
                setMovieStreamQualityAct(param1);
                break;
            case 16:
                setEVAct(param1);
                break;
            case 17:
                setISOAct(param1);
                break;
            case 18:
                setWBAct(param1);
                break;
            case 19:
                startShotAct(param1);
                break;
            case 20:
                stopShotAct(param1);
                break;
            case 21:
                setDialModeAct(param1);
                break;
            case 22:
                setMovieResolutionAct(param1);
                break;
            case 23:
                startRecord(param1);
                break;
            case 24:
                stopRecord();
                break;
            case 25:
                stopStreamAct(param1);
                break;
            case 26:
                setDualMovieResolution(param1);
                break;
            case 27:
                setDualResolutionAct(param1);
                break;
            case 28:
                setBeep(param1);
                break;
            case 29:
                setLED(param1);
                break;
            case 30:
                setAutoPowerOff(param1);
                break;
            case 31:
                getStorageAct();
                break;
            case 32:
                setFormat();
                break;
            case 33:
                setReset(param1);
                break;
            case 34:
                setViewType(param1);
                break;
            case 35:
                setHDR(param1);
                break;
            case 36:
                setWindCut(param1);
                break;
            case 37:
                setSharpness(param1);
                break;
            case 38:
                setTimeLapse(param1);
                break;
            case 39:
                setLoopingVideo(param1);
                break;
            case 40:
                setSwitchLens(param1);
                break;
            case 41:
                intervalShotStart(param1);
                break;
            case 42:
                intervalShotStop();
                break;
            case 43:
                loopingVideoStart();
                break;
            case 44:
                loopingVideoStop();
                break;
            case 45:
                setVoice(param1);
                break;
            case 46:
                setTimer(param1);
                break;
            case 47:
                setVideoOut(param1);
                break;
            case 48:
                setQuickRecording(param1);
                break;
            case 49:
                pauseStreaming(param1);
                break;
            case 50:
                dispatchIDLEMode(param1);
                break;
            case 51:
                controllerStatus(param1);
                break;
            case 52:
                timerOperation(param1);
                break;
            case 53:
                deleteFile(param1);
                break;
            case 54:
                setInitialView(param1);
                break;
            case 55:
                performRecordingOperation(param1);
                break;
            case 56:
                setMainLens(param1);
                break;
            case 57:
                setBroadcastStatus(param1);
                break;
            case 58:
                setBroadcastResolution(param1);
                break;
            case 59:
                setDualBroadcastResolution(param1);
                break;
            case 60:
                getSettingsInformation();
                break;
            case 61:
                getDeviceStatus(param1);
                break;
            case 62:
                setBroadCastFps(param1);
                break;
            case 63:
                setBroadCastBitrate(param1);
                break;
            case 70:
                performLogDumpOperation(param1);
                break;

        }
    }

    /**
     * Sends event 22 before the request and event 23 with the result after it. On status 500,
     * event 500 is sent as well, before 23. postControlAction waits for the device's reply, so
     * this runs on the calling thread for the whole round trip.
     */
    public void getInformateionAct(String startStr) {
        // devices other than smr210 get the GPS info with the request
        if (!getDeviceName().equalsIgnoreCase("smr210")) {
            Trace.d(TAG, "==> A : Gear360 cam, send GPS data in getInfo ... : " + startStr);
            GetInformationAct.setArgumentValue("GPSINFO", startStr);
        }
        sendEvent(22, true);

        // A false result with a code other than 500 sends only event 23.
        boolean result = GetInformationAct.postControlAction();
        if (GetInformationAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        Trace.d(TAG,"getInformateionAct result : " + result);
        if (result) {
            // Camera state is rebuilt from the response node first. The view type values,
            // connected flag and live stream URL are set only after that reset.
            resetCameraInfo(GetInformationAct.getActionNode());
            setViewTypeValues();
            setConnected(true);
            // "Recording" is matched case-sensitively and "Recording Pause" case-insensitively.
            if (getStreamingMode().equals("Recording") || getStreamingMode().equalsIgnoreCase("Recording Pause")) {
                setCurrentLiveStreamURL(true);
            }
        }

        sendEvent(23, result);
    }

    /**
     * Same event pattern as getInformateionAct, using 104 before and 105 after. Status 500 also
     * sends event 500.
     */
    public void timerOperation(String timerValue) {
        X_TimerOperationAct.setArgumentValue("OperationValue", timerValue);
        sendEvent(104, true);
        boolean result = X_TimerOperationAct.postControlAction();
        if (X_TimerOperationAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        sendEvent(105, result);
    }

    /**
     * Expects the string built by deleteFileFromMLListtoString, "<list> <count>", and splits it on
     * single spaces. Example: ["a.jpg", "b.mp4"] gives
     * "<DIDL-Lite><URI>/a.jpg</URI><URI>/b.mp4</URI></DIDL-Lite> 2", so the list is part 0 and "2"
     * is part 1. An empty list gives " 0", which sends an empty list with count "0". A string with
     * no space throws ArrayIndexOutOfBoundsException, and null throws NullPointerException.
     */
    public void deleteFile(String listToString) {
        // Event 106 is sent before the input is parsed, so a malformed string throws after 106 and
        // 107 never follows.
        sendEvent(106, true);
        String deletedList = listToString.split(" ")[0];
        String deletedFilesTotal = listToString.split(" ")[1];

        Trace.d(TAG, "==> A : Deleted File List Size : " + deletedFilesTotal);
        Trace.d(TAG, "==> A : Deleted File List Arg : " + deletedList);

        X_DeleteFileAct.setArgumentValue("DeleteOptionValue", "Select");
        X_DeleteFileAct.setArgumentValue("DeleteFileNum", deletedFilesTotal);
        X_DeleteFileAct.setArgumentValue("DeleteListValue", deletedList);

        // Blocks until the device replies. The result is sent as event 107 whether or not the
        // delete succeeded.
        boolean result = X_DeleteFileAct.postControlAction();

        if (X_DeleteFileAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
            // The delete-ongoing flag is cleared only on status 500. On success or any other
            // failure this method leaves it as it is.
            RootActivityFinder.getInstance().setDeleteOnGoing(false);
        }

        if (result) {
            Trace.d(TAG, "==> A : Successfully Deleted Files");
        }

        sendEvent(107, result);
    }

    /**
     * Builds the single string that deleteFile takes apart again. Names are inserted unescaped
     * with a leading "/". A name containing a space would shift the split in deleteFile, so the
     * count would no longer be part 1. A null list returns "", which deleteFile cannot split into
     * two parts.
     */
    public String deleteFileFromMLListtoString(ArrayList<String> deletedList) {
        String deletedText = "";

        // An empty list adds no DIDL-Lite wrapper, only the count.
        if (deletedList != null && deletedList.size() > 0) {
            deletedText = "<DIDL-Lite>";
            for (int i = 0; i < deletedList.size(); i++) {
                deletedText = deletedText + "<URI>" + "/" + deletedList.get(i) + "</URI>";

                Trace.d(TAG, "==> A : Delete File List : No : " + i + " : Value : <URI>" + "/" + deletedList.get(i) + "</URI>");
            }
            deletedText = deletedText + "</DIDL-Lite>";
        }
        // The count is appended even for an empty list (" 0"), so deleteFile still finds two
        // parts.
        if (deletedList != null) {
            deletedText = deletedText + " " + deletedList.size();
        }
        Trace.d(TAG, "==> A : Total Delete Text : " + deletedText);
        return deletedText;
    }
}
