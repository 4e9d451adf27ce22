/*
 * Drives a camera over UPnP control actions from the org.cybergarage library. setAction binds the
 * named actions of the device's ContentDirectory-type service into fields. doAction queues a
 * command by numeric action id, and onCommand later runs it through requestAction to one request
 * method per action. Each request method fills the action's input arguments, posts the control
 * request, and on success copies values from the response into camera state inherited from
 * DSCCamera; resetCameraInfo and a few smaller tree walkers do the parsing. Progress reaches an
 * optional Android Handler as Message codes: a START code before the post, 500 when the post's
 * status code is 500, then an END code that usually carries the result.
 */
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
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCMenuItem;
import java.util.Locale;
import org.cybergarage.upnp.control.ControlResponse;
import org.cybergarage.upnp.xml.ActionData;
import org.cybergarage.xml.Node;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCMovieResolution;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCResolution;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;

public class DeviceController extends DSCCamera implements CommandRequestListener {
    /**
     * Log tag for most messages in this class; doAction's first log line uses the command-flow tag
     * and performLogDumpOperation's result line uses the log-upload tag instead.
     */
    private Trace.Tag TAG = Trace.Tag.CYBERGARAGE;

    /**
     * One field per UPnP action of the camera's service. Each stays null until setAction finds a
     * ContentDirectory-type service, and setAction also sets the ones it does not find to whatever
     * the service returns for them. getAction maps numeric action ids onto these fields, and each
     * request method below posts through exactly one of them.
     */
    private Action GetDeviceConfigurationAct;
    private Action SetOperationStateAct;
    private Action BrowseAct;
    private Action SetTotalCopyItemsAct;
    private Action GetSearchCapabilitiesAct;
    private Action GetSortCapabilitiesAct;
    private Action ImportResourceAct;
    /**
     * The actions for ids 5 to 10 (this one among them) are bound and returned by getAction, but
     * requestAction has no case for those ids, so no request method here ever posts them.
     */
    private Action X_GetFeatureListAct;
    private Action GetSystemUpdateIDAct;
    private Action GetIPAct;
    private Action GetInformationAct;
    private Action ShotAct;
    private Action SetResolutionAct;
    private Action SetStreamQualityAct;
    /**
     * Bound under the same action name, SetStreamQuality, as SetStreamQualityAct; the two request
     * methods that use them differ only in their event codes and in which stream URL they select
     * after success.
     */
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
    /**
     * Shared by interval-shot start and stop (ids 41 and 42); the OperationValue argument, Start
     * or Stop, is what tells the two requests apart.
     */
    private Action X_IntervalShotAct;
    /**
     * Shared by looping video start and stop (ids 43 and 44), again told apart by OperationValue.
     */
    private Action X_LoopingVideoAct;
    private Action X_SetVoiceAct;
    private Action X_SetTimerAct;
    private Action X_SetVideoOutAct;
    private Action X_SetQuickRecordingAct;
    private Action X_PauseStreamingAct;
    private Action X_DispatchIDLEModeAct;
    private Action X_ControllerStatusAct;
    private Action X_DeleteFileAct;
    /**
     * Bound under the action name X_TimerlOperation exactly as spelled in setAction and
     * ActionName, not X_TimerOperation.
     */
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
    /**
     * Bound to the action named X_SetStreamingBitrate, even though the field and the request
     * method use BroadCast in their names.
     */
    private Action X_SetBroadCastBitrateAct;

    /**
     * Receives every progress event built by sendEvent. While it is null, events are only logged
     * and dropped, so setHandler has to be called before commands run if anything is to see their
     * START and END codes.
     */
    private Handler handler;

    /**
     * Created with the instance and given this object as its CommandRequestListener in the
     * constructor; doAction puts commands into it and onCommand receives them back for execution.
     */
    private CommandManager commandManager = new CommandManager();

    /**
     * Drops any commands still waiting in the command manager's queue. Exceptions thrown while
     * emptying are caught and logged with their message, so a caller never sees a failure here;
     * commands already handed to onCommand are not affected by this call.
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
     * The superclass constructor runs first, so the inherited camera state exists before this
     * controller registers itself as the command manager's listener.
     */
    public DeviceController() {
        super();
        // Registering here is what connects the queue to onCommand; without it, commands queued by
        // doAction would never reach requestAction.
        commandManager.addCommandRequestListener(this);
    }

    /**
     * Replaces the receiver of all later events; passing null silences events again without
     * affecting the requests themselves.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Wraps a status code and a payload in a Message (what = code, obj = payload) and sends it to
     * the handler. Despite the parameter name, every caller passes an ActionStatus code rather
     * than an ActionID, which is why the log line names it through actionStatusToString. Example:
     * sendEvent(23, true) delivers what = 23, GET_INFORMATION_ACTION_END, with obj Boolean.TRUE
     * after autoboxing.
     */
    public void sendEvent(int actionId, Object obj) {
        Trace.d(TAG, "start sendEvent() name : " + actionStatusToString(actionId));
        // The code is logged before this check, so events still appear in the log even when no
        // handler is set.
        if (handler != null) {
            Message msg = new Message();
            msg.what = actionId;
            msg.obj = obj;
            handler.sendMessage(msg);
        }
    }

    /**
     * Scans the device's services in list order and binds every action field from the first
     * service whose type contains service:ContentDirectory, then stops. A null device, or one
     * without such a service, leaves every field as it was, so getAction keeps returning null and
     * doAction keeps returning false for those ids.
     */
    public void setAction(Device device) {
        if (device != null) {
            ServiceList serviceList = device.getServiceList();
            int serviceCount = serviceList.size();

            for (int i = 0; i < serviceCount; i++) {
                Service service = serviceList.getService(i);

                // A substring test, so a full service type with a domain prefix and a version
                // suffix around that text still matches.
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
                    // Looked up as GetInfomation, spelled exactly as
                    // ActionName.GET_INFOMATION_ACTION_NAME holds it; the request method that
                    // posts it is getInformateionAct.
                    GetInformationAct = service.getAction("GetInfomation");
                    SetResolutionAct = service.getAction("SetResolution");
                    ShotAct = service.getAction("Shot");
                    SetStreamQualityAct = service.getAction("SetStreamQuality");
                    // Same action name as the line above, so both stream quality fields receive
                    // whatever the service returns for SetStreamQuality.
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
                    // The lookup name is X_TimerlOperation, matching
                    // ActionName.X_TIMER_OPERATION_ACTION_NAME; a service exposing a differently
                    // spelled name would leave the field unbound.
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
                    // The bitrate field takes the action named X_SetStreamingBitrate, matching
                    // ActionName.X_SET_BROADCAST_BITRATE_ACTION_NAME.
                    X_SetBroadCastBitrateAct = service.getAction("X_SetStreamingBitrate");
                    X_LogDumpOperationAct = service.getAction("X_LogDumpOperation");

                    // Returning here makes the first matching service win; any later
                    // ContentDirectory-type service in the list is never examined.
                    return;
                }
            }
        }
    }

    /**
     * Maps an ActionID value to its bound Action field. Ids 1 to 63 and 70 have cases; any other
     * id, such as 0, 64 or 69, gives null. These cases must stay in step with requestAction and
     * ActionID, because doAction queues only ids for which this returns non-null, and the request
     * methods rely on that to find their field bound.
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
            // Interval-shot start (41) and stop (42) return the same action, as do looping video
            // start (43) and stop (44) below, so either id passes doAction's check once the one
            // action is bound.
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
            // Log dump uses id 70; ids 64 to 69 have no case and give null.
            case 70:
                return X_LogDumpOperationAct;

            default:
                break;

        }
        // Reached for every id without a case, including ids whose field is bound but whose
        // request is not defined here.
        return null;
    }

    /**
     * Validates an action id and queues the request instead of posting it at once. It returns true
     * when getAction finds a bound action for the id and a DSCCommand carrying the id and param1
     * has been queued; otherwise it returns false and queues nothing. The post itself happens
     * later, when the command manager hands the command to onCommand. Example: doAction(13, gps)
     * with ShotAct bound queues command 13 and returns true; doAction(64, "x") returns false.
     */
    public boolean doAction(int actionId, String param1) {
        // Logged before any check, so rejected ids appear in the command-flow log as well as
        // accepted ones.
        Trace.d(Trace.Tag.BT_COMMAND_FLOW, "action : " + DeviceAction.convertFrom(actionId).toString() + " param : " + param1 + " actionId = " + actionId);

        boolean result = false;
        // Only the binding is checked here; the parameter string is not validated, so a malformed
        // param is only detected when the request method splits or parses it.
        Action action = getAction(actionId);
        if (action != null) {
            // The command keeps the id and the raw param string; requestAction later receives them
            // unchanged.
            DSCCommand dscCommand = new DSCCommand(actionId, param1);
            commandManager.queueCommand(dscCommand);
            result = true;
        }
        Trace.d(TAG, "end doAction() action : " + actionId + " result : " + result);
        return result;
    }

    /**
     * Dispatches a dequeued command to its request method by ActionID value. Ids 5 to 10 pass
     * doAction's check but have no case here, so such a command is queued and then does nothing:
     * no post and no events. Several targets ignore param1 or are called without it, such as
     * stopRecord, getStorageAct, setFormat, intervalShotStop, loopingVideoStart, loopingVideoStop
     * and getSettingsInformation.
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
            // For this id param1 carries the GPS string; getInformateionAct decides by device name
            // whether it is sent at all.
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
                // Stop record takes no parameter, so whatever param1 was queued with is discarded.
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
     * Fetches the camera's complete state with the GetInfomation action and rebuilds the local
     * copy from the response, posting events 22 and 23. On success the order of steps matters:
     * resetCameraInfo runs first because it sets the streaming mode and the stream URL list that
     * the recording check and setCurrentLiveStreamURL read next. The connected flag is set only on
     * success; a failed request does not clear it here.
     */
    public void getInformateionAct(String startStr) {
        // devices other than smr210 get the GPS info with the request
        if (!getDeviceName().equalsIgnoreCase("smr210")) {
            Trace.d(TAG, "==> A : Gear360 cam, send GPS data in getInfo ... : " + startStr);
            // The comparison ignores case, so SMR210 also skips this argument; for those devices
            // GPS goes with shotAct, startRecord and intervalShotStart instead.
            GetInformationAct.setArgumentValue("GPSINFO", startStr);
        }
        // START is sent only after the optional GPS argument is set, and before the post.
        sendEvent(22, true);

        // postControlAction returns once the request has completed or failed; the status code is
        // then read separately, since a failed post does not by itself say whether the network
        // case applies.
        boolean result = GetInformationAct.postControlAction();
        // Status 500 triggers event 500 before the END event; END still follows with the post's
        // result either way.
        if (GetInformationAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        Trace.d(TAG,"getInformateionAct result : " + result);
        if (result) {
            // The parsed response is reached through the action node's user data, which
            // resetCameraInfo casts to ActionData.
            resetCameraInfo(GetInformationAct.getActionNode());
            setViewTypeValues();
            setConnected(true);
            // The first test is case-sensitive and the second is not: Recording must match
            // exactly, while Recording Pause matches in any case. Either one switches the current
            // stream URL to the recording entry; any other mode keeps whatever URL resetCameraInfo
            // selected.
            if (getStreamingMode().equals("Recording") || getStreamingMode().equalsIgnoreCase("Recording Pause")) {
                setCurrentLiveStreamURL(true);
            }
        }

        // END carries the post's result even if parsing above left some values unchanged.
        sendEvent(23, result);
    }

    /**
     * Sends the param unchanged as OperationValue on the action bound as X_TimerlOperation,
     * posting events 104 and 105. Nothing is read from the response and no local state changes, so
     * the only outcome is the result in the END event.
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
     * Expects the string built by deleteFileFromMLListtoString: the DIDL-Lite URI list, one space,
     * then the count. Example: entries a.jpg and b.mp4 arrive as
     * <DIDL-Lite><URI>/a.jpg</URI><URI>/b.mp4</URI></DIDL-Lite> 2, so piece 0 is the list and
     * piece 1 is 2. Because the string is split on every space and only pieces 0 and 1 are used,
     * the list itself must contain no spaces.
     */
    public void deleteFile(String listToString) {
        sendEvent(106, true);
        // START is sent before the split, so a param without a space still produces a START event
        // before reading piece 1 fails.
        String deletedList = listToString.split(" ")[0];
        String deletedFilesTotal = listToString.split(" ")[1];

        Trace.d(TAG, "==> A : Deleted File List Size : " + deletedFilesTotal);
        Trace.d(TAG, "==> A : Deleted File List Arg : " + deletedList);

        // The delete mode is fixed to Select; only the count and the list come from the param.
        X_DeleteFileAct.setArgumentValue("DeleteOptionValue", "Select");
        X_DeleteFileAct.setArgumentValue("DeleteFileNum", deletedFilesTotal);
        X_DeleteFileAct.setArgumentValue("DeleteListValue", deletedList);

        // The same three arguments are set on every call, so values from an earlier delete never
        // carry over into this request.
        boolean result = X_DeleteFileAct.postControlAction();

        if (X_DeleteFileAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
            // Only on this network-failure path does this method clear the delete-in-progress flag
            // held by RootActivityFinder; success and ordinary failure leave it as it was.
            RootActivityFinder.getInstance().setDeleteOnGoing(false);
        }

        if (result) {
            Trace.d(TAG, "==> A : Successfully Deleted Files");
        }

        // END carries the post's result; on success nothing else is updated locally, so the file
        // list has to be refreshed elsewhere.
        sendEvent(107, result);
    }

    /**
     * Builds the param that deleteFile expects: each entry becomes <URI>/entry</URI> inside one
     * DIDL-Lite element, followed by a space and the entry count. An empty list gives " 0", a
     * leading space and no list, and a null list gives the empty string. Example: [x.jpg] gives
     * <DIDL-Lite><URI>/x.jpg</URI></DIDL-Lite> 1.
     */
    public String deleteFileFromMLListtoString(ArrayList<String> deletedList) {
        String deletedText = "";

        // The wrapper element is written only for a non-empty list; an empty list yields no markup
        // at all.
        if (deletedList != null && deletedList.size() > 0) {
            deletedText = "<DIDL-Lite>";
            for (int i = 0; i < deletedList.size(); i++) {
                // A slash is prefixed to each entry as given, with no escaping, so the entries are
                // written into the markup exactly as they are stored.
                deletedText = deletedText + "<URI>" + "/" + deletedList.get(i) + "</URI>";

                Trace.d(TAG, "==> A : Delete File List : No : " + i + " : Value : <URI>" + "/" + deletedList.get(i) + "</URI>");
            }
            deletedText = deletedText + "</DIDL-Lite>";
        }
        // The count is appended for any non-null list, including an empty one, which is how " 0"
        // arises.
        if (deletedList != null) {
            deletedText = deletedText + " " + deletedList.size();
        }
        Trace.d(TAG, "==> A : Total Delete Text : " + deletedText);
        return deletedText;
    }

    /**
     * Sets the initial viewing heading of one file, posting events 108 and 109. This is the only
     * request method that checks its action for null: if X_SetInitialView is not bound it still
     * sends START and then END with false. On success the heading the camera returns in
     * CurrentHeadingDegree is stored, not the heading that was requested.
     */
    public void setInitialView(String param) {
        sendEvent(108, true);

        // The param is split only at its last underscore, so the file URI may itself contain
        // underscores: the first piece is the file URI and the second the heading.
        String eventData[] = param.split("_(?=[^_]*$)");
        // Example: /DCIM/360_0001.JPG_90 gives the URI /DCIM/360_0001.JPG and the heading 90; the
        // param must contain at least one underscore for the heading piece to exist.
        String mFileURI = eventData[0];
        String mHeadingDegree = eventData[1];

        Trace.d(TAG, "==> A : X_SET_INITIAL_VIEW_ACTION_ID : Param is : param : " + param);
        Trace.d(TAG, "==> A : X_SET_INITIAL_VIEW_ACTION_ID : Params are : mFileURI : " + mFileURI + " mHeadingDegree : " + mHeadingDegree);

        // Starts false so a missing action reports failure in the END event without any post.
        boolean result = false;

        if (X_SetInitialViewAct != null) {
            Trace.d(TAG, "==> A : X_SET_INITIAL_VIEW_ACTION_ID : Action is Available ...");
            X_SetInitialViewAct.setArgumentValue("FileURI", mFileURI);
            X_SetInitialViewAct.setArgumentValue("HeadingDegree", mHeadingDegree);
            result = X_SetInitialViewAct.postControlAction();

            if (X_SetInitialViewAct.getStatus().getCode() == 500) {
                Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
                sendEvent(500, true);
            }

            if (result) {
                Trace.d(TAG, "==> A : X_SET_INITIAL_VIEW_ACTION_ID : Action Successfully Performed ...");
                // The stored heading comes from the response argument, so a camera that adjusts
                // the requested value has its own value kept.
                String CurrentHeadingDegree = X_SetInitialViewAct.getArgumentValue("CurrentHeadingDegree");
                setCurrentHeadingDegree(CurrentHeadingDegree);
            }
        }

        sendEvent(109, result);

    }

    /**
     * The param is the status value, the streaming operation value and the change status value
     * joined by underscores, for example a_b_c. It must split into at least three pieces; any
     * further pieces are ignored. On success four response values and two of the sent values are
     * stored. Events 102 and 103 surround the post.
     */
    public void controllerStatus(String param) {
        // The split runs before the START event, so a param with too few pieces fails here without
        // sending any event.
        String eventData[] = param.split("_");
        String mStatusVal = eventData[0];
        String mStreamingOperationValue = eventData[1];
        String mChangeStatusValue = eventData[2];

        Trace.d(TAG, "==> A : X_CONTROLLER_STATUS_ACTION_ID : Param is : param : " + param);
        Trace.d(TAG, "==> A : X_CONTROLLER_STATUS_ACTION_ID : Params are : mStatusVal : " + mStatusVal + " mStreamingOperationValue : " + mStreamingOperationValue + " mChangeStatusValue : " + mChangeStatusValue);

        // All three arguments are set before START, unlike deleteFile and setInitialView, which
        // send START first.
        X_ControllerStatusAct.setArgumentValue("StatusValue", mStatusVal);
        X_ControllerStatusAct.setArgumentValue("StreamingOperationValue", mStreamingOperationValue);
        X_ControllerStatusAct.setArgumentValue("ChangeStatusValue", mChangeStatusValue);
        sendEvent(102, true);
        boolean result = X_ControllerStatusAct.postControlAction();

        if (X_ControllerStatusAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (result) {
            // Four response arguments are copied without empty checks, so an empty response value
            // overwrites the stored one.
            String mActionStatus = X_ControllerStatusAct.getArgumentValue("ActionRequestStatus");
            String mCurrentStatus = X_ControllerStatusAct.getArgumentValue("FunctionOperationStatus");
            String mDialModeValue = X_ControllerStatusAct.getArgumentValue("DialModeValue");
            String mErrorCodeValue = X_ControllerStatusAct.getArgumentValue("ErrorCodeValue");
            setActionRequestStatus(mActionStatus);
            setFunctionOperationStatus(mCurrentStatus);
            setDialModeValue(mDialModeValue);
            setErrorCodeValue(mErrorCodeValue);
            // The sent StatusValue is kept as the sleep status and the sent change status is
            // stored too, but only after the camera accepted the request.
            setSleepStatusValue(mStatusVal);
            setChangeStatusValue(mChangeStatusValue);
        }


        sendEvent(103, result);
    }


    /**
     * Sends the lens choice as MainLensValue, posting events 112 and 113. On success the requested
     * value is stored as the current main lens; the response is not read, so the local value is
     * the one that was asked for.
     */
    private void setMainLens(String param) {
        X_SetMainLensAct.setArgumentValue("MainLensValue", param);
        sendEvent(112, true);

        boolean result = X_SetMainLensAct.postControlAction();

        if (X_SetMainLensAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (result) {
            // The copy into mLens changes nothing; the requested param is what gets stored.
            String mLens = param;
            setCurrentMainLens(mLens);
        }

        sendEvent(113, result);
    }


    /**
     * Sends the param as DialModeValue on the idle-mode action and reports only success, posting
     * events 100 and 101. Unlike setDialModeAct, the local dial mode is not changed and the
     * response is not parsed.
     */
    public void dispatchIDLEMode(String param) {
        X_DispatchIDLEModeAct.setArgumentValue("DialModeValue", param);
        sendEvent(100, true);
        boolean result = X_DispatchIDLEModeAct.postControlAction();

        if (X_DispatchIDLEModeAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        sendEvent(101, result);
    }

    /**
     * Sends RESOLUTION and, on success, walks the response body two levels deep, response element
     * then its fields, to pick out three fields; all other fields are ignored. AVAILSHOTS is
     * applied only when non-empty, so an empty value keeps the previous count, while
     * RatioChangeStatus and ResolutionRatio are copied even when empty. Events 24 and 25 surround
     * the post.
     */
    public void setResolutionAct(String param) {
        SetResolutionAct.setArgumentValue("RESOLUTION", param);
        sendEvent(24, true);

        boolean result = SetResolutionAct.postControlAction();

        if (SetResolutionAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (result) {
            // The parsed response hangs off the action node as ActionData user data; walking it
            // reaches fields by element name rather than through getArgumentValue.
            Node actionNode = SetResolutionAct.getActionNode();
            ActionData actionData = (ActionData) actionNode.getUserData();
            ControlResponse controlResponse = actionData.getControlResponse();
            Node bodyNode = controlResponse.getBodyNode();
            // Outer loop: children of the body element; inner loop: the fields inside each child.
            // Fields nested deeper are not visited.
            for (int i = 0; i < bodyNode.getNNodes(); i++) {
                Node bodyFieldNode = bodyNode.getNode(i);
                for (int j = 0; j < bodyFieldNode.getNNodes(); j++) {
                    Node fieldNode = bodyFieldNode.getNode(j);
                    String name = fieldNode.getName();
                    switch (name) {
                        case "AVAILSHOTS":
                            // An empty AVAILSHOTS is skipped so a response without a count does
                            // not blank the stored one.
                            if (!fieldNode.getValue().equals("")) {
                                setAvailShots(fieldNode.getValue());
                            }
                            break;
                        case "RatioChangeStatus":
                            setRatioChangeStatus(fieldNode.getValue());
                            break;
                        case "ResolutionRatio":
                            setRatioValue(fieldNode.getValue());
                            break;
                    }
                }
            }
        }

        sendEvent(25, result);
    }

    /**
     * Takes a single picture, posting events 26 and 27. The AF shot result is cleared before
     * posting, so a failed request, or a response without AFSHOTRESULT, leaves it empty rather
     * than holding the previous shot's value. On success three body fields and the FileCount
     * argument update the local state.
     */
    public void shotAct(String gpsInfo) {
        sendEvent(26, true);
        // Cleared after START is sent but before the post, so any reader acting on START still
        // sees the previous value.
        setAFShotResult("");

        // Check if GPS Device
        if (getDeviceName().equalsIgnoreCase("smr210")) {
            // Only devices named smr210, in any case, send GPS with the shot; other devices send
            // it with getInformateionAct instead.
            Trace.d(TAG, "==> A : Globe Camera : Send gps info in shot : " + gpsInfo);
            ShotAct.setArgumentValue("GPSINFO", gpsInfo);
        }

        // The shot result is taken from postControlAction; the body walk below runs only when it
        // is true.
        boolean result = ShotAct.postControlAction();

        if (ShotAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        Trace.d(TAG, "==> A : Camera DataBase Will Be change ...");

        if (result) {
            Node actionNode = ShotAct.getActionNode();
            ActionData actionData = (ActionData) actionNode.getUserData();
            ControlResponse controlResponse = actionData.getControlResponse();
            Node bodyNode = controlResponse.getBodyNode();
            for (int i = 0; i < bodyNode.getNNodes(); i++) {
                Node bodyFieldNode = bodyNode.getNode(i);
                for (int j = 0; j < bodyFieldNode.getNNodes(); j++) {
                    Node fieldNode = bodyFieldNode.getNode(j);
                    String name = fieldNode.getName();
                    switch (name) {
                        case "AVAILSHOTS":
                            if (!fieldNode.getValue().equals("")) {
                                setAvailShots(fieldNode.getValue());
                            }
                            break;
                        case "AFSHOTRESULT":
                            // AFSHOTRESULT is stored twice: as the AF shot result and as the file
                            // URL, even when it is empty.
                            setAFShotResult(fieldNode.getValue());
                            setFileURL(fieldNode.getValue());
                            break;
                        case "RemainRecTime":
                            setRemainRecTimeValue(fieldNode.getValue());
                            break;
                    }
                }
            }

            // FileCount is read through getArgumentValue rather than the body walk and is kept
            // only when non-empty, so a missing count keeps the old one.
            if (!ShotAct.getArgumentValue("FileCount").equals("")) {
                setFileCount(ShotAct.getArgumentValue("FileCount"));
            }
        }

        sendEvent(27, result);
    }

    /**
     * Sends Quality and, on success, reads the Quality argument back from the action, stores it as
     * the current stream quality and re-selects the non-recording stream URL for it. Example: Low
     * selects the QualityLowUrl entry, or QualityBCHighUrl while a live broadcast is requested.
     * Events 28 and 29 surround the post.
     */
    public void setStreamQualityAct(String param) {
        SetStreamQualityAct.setArgumentValue("Quality", param);
        sendEvent(28, true);

        boolean result = SetStreamQualityAct.postControlAction();

        if (SetStreamQualityAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (result) {
            // Read back from the action's argument after the post instead of using param directly.
            setCurrentStreamQuality(SetStreamQualityAct.getArgumentValue("Quality"));
            // Must follow the quality update, since setCurrentLiveStreamURL picks its entry from
            // the stored quality.
            setCurrentLiveStreamURL(false);
        }

        sendEvent(29, result);
    }

    /**
     * Same request as setStreamQualityAct, posted through the field bound to the same
     * SetStreamQuality action, but with events 30 and 31 and selecting the recording URL,
     * QualityRecUrl or QualityBCRecUrl, after success.
     */
    public void setMovieStreamQualityAct(String param) {
        SetMovieStreamQualityAct.setArgumentValue("Quality", param);
        sendEvent(30, true);

        boolean result = SetMovieStreamQualityAct.postControlAction();

        if (SetMovieStreamQualityAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (result) {
            setCurrentStreamQuality(SetMovieStreamQualityAct.getArgumentValue("Quality"));
            // Passing true selects by the broadcast flag alone; the quality just stored does not
            // affect which recording entry is chosen.
            setCurrentLiveStreamURL(true);
        }

        sendEvent(31, result);
    }

    /**
     * Picks an entry name, then copies the value of the first stream URL item with that name into
     * the current stream URL; if no item matches, the current URL stays unchanged. Recording picks
     * QualityBCRecUrl when a live broadcast was requested, otherwise QualityRecUrl. Otherwise the
     * stored quality picks Low, Middle or High, with any other quality falling back to High, and a
     * broadcast request overrides all three with QualityBCHighUrl. Example: Middle, no broadcast,
     * not recording gives QualityMiddelUrl.
     */
    public void setCurrentLiveStreamURL(boolean isRecording) {
        String qualityStreamType = "";

        // The recording branch never looks at the stored quality.
        if (isRecording) {
            if (isLiveBroadCaseRequested()) {
                qualityStreamType = "QualityBCRecUrl";
            } else {
                qualityStreamType = "QualityRecUrl";
            }
        } else {
            // Middle maps to QualityMiddelUrl, spelled exactly as the entry names arrive in the
            // StreamUrl block.
            String quality = getCurrentStreamQuality();
            switch (quality) {
                case "Low":
                    qualityStreamType = "QualityLowUrl";
                    break;
                case "Middle":
                    qualityStreamType = "QualityMiddelUrl";
                    break;
                case "High":
                default:
                    qualityStreamType = "QualityHighUrl";
                    break;
            }
            // Checked after the quality switch so it overrides whichever quality entry was chosen.
            if (isLiveBroadCaseRequested()) {
                qualityStreamType = "QualityBCHighUrl";
            }
        }

        // The items come from the StreamUrl block parsed by resetCameraInfo; if that list is empty
        // or lacks the name, nothing changes here.
        for (int i = 0; i < getStreamUrlMenuItems().size(); i++) {
            DSCMenuItem menuItem = getStreamUrlMenuItems().get(i);
            if (menuItem.getName().equals(qualityStreamType)) {
                setCurrentStreamUrl(menuItem.getValue());
                break;
            }
        }
        Trace.d(TAG, "==> Current Stream URL : " + getCurrentStreamUrl());
    }

    /**
     * Sends EVValue and, on success, stores the EV value read back from the action's argument; a
     * failed post leaves the stored EV unchanged. Events 32 and 33 surround the post.
     */
    public void setEVAct(String param) {
        SetEVAct.setArgumentValue("EVValue", param);
        sendEvent(32, true);

        boolean result = SetEVAct.postControlAction();

        if (SetEVAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (result) {
            setEVValue(SetEVAct.getArgumentValue("EVValue"));
        }

        sendEvent(33, result);
    }

    /**
     * Same flow as setEVAct with ISOValue and events 34 and 35; the stored ISO changes only on
     * success, taken from the argument after the post.
     */
    public void setISOAct(String param) {
        SetISOAct.setArgumentValue("ISOValue", param);
        sendEvent(34, true);

        boolean result = SetISOAct.postControlAction();

        if (SetISOAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (result) {
            setISOValue(SetISOAct.getArgumentValue("ISOValue"));
        }

        sendEvent(35, result);
    }

    /**
     * Same flow as setEVAct with WBValue and events 36 and 37; only a successful post updates the
     * stored white balance.
     */
    public void setWBAct(String param) {
        SetWBAct.setArgumentValue("WBValue", param);
        sendEvent(36, true);

        boolean result = SetWBAct.postControlAction();

        if (SetWBAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (result) {
            setWBValue(SetWBAct.getArgumentValue("WBValue"));
        }

        sendEvent(37, result);
    }

    /**
     * Starts continuous shooting: DriveValue is always Continuous, the param is ignored, and
     * nothing is read from the response. Events 38 and 39 surround the post.
     */
    public void startShotAct(String param) {
        StartShotAct.setArgumentValue("DriveValue", "Continuous");
        sendEvent(38, true);

        boolean result = StartShotAct.postControlAction();

        if (StartShotAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        sendEvent(39, result);
    }

    /**
     * Stops continuous shooting with the same fixed DriveValue, events 40 and 41; no counts or
     * file data are read from the response, so local counts stay as they were.
     */
    public void stopShotAct(String param) {
        StopShotAct.setArgumentValue("DriveValue", "Continuous");
        sendEvent(40, true);

        boolean result = StopShotAct.postControlAction();

        if (StopShotAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        Trace.d(TAG, "==> A : Camera DataBase Will Be change ...");


        sendEvent(41, result);
    }

    /**
     * On success the requested dial mode is stored first, then the response is parsed as a full
     * settings block by resetCameraInfo and the fixed view type list is rebuilt. Because
     * resetCameraInfo runs second, a DialModeValue Default in the response overwrites the
     * requested value. Events 42 and 43 surround the post.
     */
    public void setDialModeAct(String param) {
        SetDialModeAct.setArgumentValue("DialModeValue", param);
        sendEvent(42, true);

        boolean result = SetDialModeAct.postControlAction();

        if (SetDialModeAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        Trace.d(TAG, "setDialModeAct result : " + result);

        if (result) {
            setDialModeValue(param);
            Node actionNode = SetDialModeAct.getActionNode();
            // Passes the dial mode response to resetCameraInfo, so it is read with the same
            // element names as the information results.
            resetCameraInfo(actionNode);
            setViewTypeValues();
        }

        sendEvent(43, result);
    }

    /**
     * Sends MovieResolutionValue and, on success, stores the requested value plus RemainRecTime,
     * MovieResolutionRatio and RatioChangeStatus from the response, each copied even when empty.
     * Events 44 and 45 surround the post.
     */
    public void setMovieResolutionAct(String param) {
        SetMovieResolutionAct.setArgumentValue("MovieResolutionValue", param);
        sendEvent(44, true);

        boolean result = SetMovieResolutionAct.postControlAction();

        if (SetMovieResolutionAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (result) {
            // Response values are stored before the requested resolution; none of these setters
            // depends on another.
            setRemainRecTimeValue(SetMovieResolutionAct.getArgumentValue("RemainRecTime"));
            setMovieResolutionRatio(SetMovieResolutionAct.getArgumentValue("MovieResolutionRatio"));
            setMovieResolutionValue(param);
            setRatioChangeStatus(SetMovieResolutionAct.getArgumentValue("RatioChangeStatus"));
        }

        sendEvent(45, result);
    }

    /**
     * Starts recording, posting events 46 and 47. GPS is sent only for devices named smr210, in
     * any case. On success only the remaining recording time is updated; the stream URL is not
     * switched here.
     */
    public void startRecord(String gpsInfo) {
        sendEvent(46, true);

        // Check if GPS Device
        if (getDeviceName().equalsIgnoreCase("smr210")) {
            Trace.d(TAG, "==> A : Globe Camera : Send gps info in Start Record : " + gpsInfo);
            StartRecordAct.setArgumentValue("GPSINFO", gpsInfo);
        }

        boolean result = StartRecordAct.postControlAction();

        if (StartRecordAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (result) {
            setRemainRecTimeValue(StartRecordAct.getArgumentValue("RemainRecTime"));
        }

        sendEvent(47, result);
    }

    /**
     * Stops recording, posting events 48 and 49. On success RemainRecTime and FileURL are copied
     * as they are, AVAILSHOTS, StopRecTime and FileCount only when non-empty, then the looping
     * video options are re-read from the body, and finally the current stream URL goes back to the
     * non-recording entry for the stored quality.
     */
    public void stopRecord() {
        sendEvent(48, true);

        boolean result = StopRecordAct.postControlAction();

        if (StopRecordAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        Trace.d(TAG, "==> A : Camera DataBase Will Be change ...");

        if (result) {
            // Copied even when empty, unlike the three values guarded below.
            setRemainRecTimeValue(StopRecordAct.getArgumentValue("RemainRecTime"));

            if (!StopRecordAct.getArgumentValue("AVAILSHOTS").equals("")) {
                setAvailShots(StopRecordAct.getArgumentValue("AVAILSHOTS"));
            }

            if (!StopRecordAct.getArgumentValue("StopRecTime").equals("")) {
                setMovieRecordTime(StopRecordAct.getArgumentValue("StopRecTime"));
            }

            // Copied without an empty check, so a response without FileURL leaves an empty file
            // URL.
            setFileURL(StopRecordAct.getArgumentValue("FileURL"));

            if (!StopRecordAct.getArgumentValue("FileCount").equals("")) {
                setFileCount(StopRecordAct.getArgumentValue("FileCount"));
            }

            // The looping video options travel in the stop-record body under RecordTimeResult,
            // which setLoopingRecordTime walks.
            Node actionNode = StopRecordAct.getActionNode();
            setLoopingRecordTime(actionNode);
            // Run last so the URL choice reflects any state set above; passing false selects by
            // stored quality and broadcast flag.
            setCurrentLiveStreamURL(false);
        }

        sendEvent(49, result);
    }

    /**
     * Sends OperationValue as given, posting events 110 and 111. On success StopRecTime from the
     * response is stored as the recording time at pause, even when empty. No other state,
     * including the stream URL, changes here.
     */
    private void performRecordingOperation(String param) {
        sendEvent(110, true);
        X_RecordingOperationAct.setArgumentValue("OperationValue", param);
        boolean result = X_RecordingOperationAct.postControlAction();

        if (X_RecordingOperationAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (result) {
            // Stored without an empty or NA check.
            setRecTimeAtPause(X_RecordingOperationAct.getArgumentValue("StopRecTime"));
        }
        sendEvent(111, result);
    }

    /**
     * Walks body, response element, RecordTimeResult, RecordingTimeValue and updates the looping
     * video options. Supports replaces the option list only when it has children, so an empty
     * Supports keeps the old list; Disable always clears its list and refills it, so an empty
     * Disable leaves it empty; Default is applied unless it is NA or empty.
     */
    private void setLoopingRecordTime(Node actionNode) {
        // The cast assumes the node belongs to an action that has been posted, as every caller
        // here passes getActionNode() after a successful post.
        ActionData actionData = (ActionData) actionNode.getUserData();
        ControlResponse controlResponse = actionData.getControlResponse();
        Node bodyNode = controlResponse.getBodyNode();
        for (int i = 0; i < bodyNode.getNNodes(); i++) {
            Node bodyFieldNode = bodyNode.getNode(i);
            for (int j = 0; j < bodyFieldNode.getNNodes(); j++) {
                Node fieldNode = bodyFieldNode.getNode(j);
                String name = fieldNode.getName();
                switch (name) {
                    case "RecordTimeResult":
                        // Only RecordingTimeValue children of RecordTimeResult are read; other
                        // children are skipped.
                        for (int k = 0; k < fieldNode.getNNodes(); k++) {
                            Node recordTimeNode = fieldNode.getNode(k);
                            if (recordTimeNode.getName().equals("RecordingTimeValue")) {
                                for (int m = 0; m < recordTimeNode.getNNodes(); m++) {
                                    Node recordTimeFieldNode = recordTimeNode.getNode(m);
                                    String recordtimeName = recordTimeFieldNode.getName();
                                    switch (recordtimeName) {
                                        case "Supports":
                                            // The clear sits inside this check, which is what
                                            // keeps the previous list when Supports is empty.
                                            if (recordTimeFieldNode.getNNodes() > 0) {
                                                getRecordingTimeValueItems().clear();
                                                for (int index = 0; index < recordTimeFieldNode.getNNodes(); index++) {
                                                    Node timerNode = recordTimeFieldNode.getNode(index);
                                                    getRecordingTimeValueItems().add(timerNode.getValue());
                                                }
                                            }
                                            break;
                                        case "Default":
                                            // NA and the empty string both leave the stored
                                            // recording time and its seconds value untouched.
                                            if (!recordTimeFieldNode.getValue().equals("NA") && !recordTimeFieldNode.getValue().equals("")) {
                                                setRecordingTimeValue(recordTimeFieldNode.getValue());
                                                // The test is case-insensitive but only lowercase
                                                // min is stripped, so a value such as 5min becomes 5
                                                // and then 300 seconds.
                                                if (recordTimeFieldNode.getValue().toUpperCase(Locale.ENGLISH).contains("MIN")) {
                                                    int mTime = Integer.parseInt(recordTimeFieldNode.getValue().replaceAll("min", ""));

                                                    // Minutes to seconds: 10 becomes 600.
                                                    mTime = mTime * 60;
                                                    Trace.d(TAG, "==> A : Set Looping Video Time : mTime : " + mTime);
                                                    setRecordingTimeValueSec(mTime);
                                                } else {
                                                    // Any other non-NA value, one without min, stores -1
                                                    // as the seconds value.
                                                    setRecordingTimeValueSec(-1);
                                                }
                                            }
                                            break;
                                        case "Disable":
                                            // Unlike Supports, this clears before looking at the
                                            // children, so the stored disable list always mirrors
                                            // the response.
                                            getRecordingTimeValueDisableItems().clear();
                                            for (int index = 0; index < recordTimeFieldNode.getNNodes(); index++) {
                                                Node timerNode = recordTimeFieldNode.getNode(index);
                                                getRecordingTimeValueDisableItems().add(timerNode.getValue());
                                            }
                                            break;
                                    }
                                }
                            }
                        }
                        break;
                }

            }
        }
    }

    /**
     * Sends BeepValue, posting events 56 and 57. The value is stored locally only after the camera
     * accepts it; the response is not read, so the local value is exactly the one sent.
     */
    public void setBeep(String value) {

        X_SetBeepAct.setArgumentValue("BeepValue", value);

        // Starts true only so the START event carries true; it is overwritten by the post's result
        // before use.
        boolean isContinue = true;
        sendEvent(56, isContinue);
        //Check For Network Unreachable
        isContinue = X_SetBeepAct.postControlAction();

        if (X_SetBeepAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        // A failed post keeps the previous beep value, so local state and camera stay in step.
        if (isContinue) {
            setBeepValue(value);
        }

        sendEvent(57, isContinue);
    }

    /**
     * Same flow as setBeep with LEDValue and events 58 and 59; the LED value is stored only on
     * success and the response is not read.
     */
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

    /**
     * Same flow as setBeep with AutoPowerOffValue and events 60 and 61; only a successful post
     * updates the stored value.
     */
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

    /**
     * Reads three storage figures from the response, posting events 62 and 63; no argument is
     * sent. The available space argument is read as AvaiableSpaceValue, spelled so, and all three
     * values are copied even when empty.
     */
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
            // The misspelled argument name must match the response exactly; a differently spelled
            // name would read no value.
            setAvailableSpaceValue(X_GetStorageAct.getArgumentValue("AvaiableSpaceValue"));
            setUsedSpaceValue(X_GetStorageAct.getArgumentValue("UsedSpaceValue"));
        }

        sendEvent(63, isContinue);
    }

    /**
     * Formats the card: FormatValue is always Yes, events 64 and 65. On success AVAILSHOTS,
     * RemainRecTime and CardStatusValue are copied as they are, FileCount only when non-empty, and
     * the looping video options are re-read from the response through setLoopingRecordTime.
     */
    public void setFormat() {

        // The argument is set before START, so the event follows the request's full set-up.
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
            // FileCount is the only guarded value here; an empty AVAILSHOTS does overwrite the
            // stored count.
            if(!X_SetFormatAct.getArgumentValue("FileCount").equals(""))
                setFileCount(X_SetFormatAct.getArgumentValue("FileCount"));

            // Reuses the stop-record walker, so the format response is expected to carry
            // RecordTimeResult in the same layout; without it nothing changes.
            setLoopingRecordTime(X_SetFormatAct.getActionNode());
        }

        sendEvent(65, isContinue);
    }

    /**
     * Sends ResetValue, posting events 66 and 67. Only success is reported; no local setting is
     * changed, so fresh values come only from a later information request such as
     * getInformateionAct or getSettingsInformation.
     */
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

        // END carries the result, the only outcome of this request.
        sendEvent(67, isContinue);
    }

    /**
     * Same flow as setBeep with ViewTypeValue and events 68 and 69; on success the chosen view
     * type is stored while the list of view types stays as setViewTypeValues built it.
     */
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

    /**
     * Same flow as setBeep with HDRValue and events 70 and 71; the stored HDR value changes only
     * on success.
     */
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

    /**
     * Same flow as setBeep with WindCutValue and events 72 and 73; a failed post keeps the
     * previous value.
     */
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

    /**
     * Same flow as setBeep with SharpnessValue and events 74 and 75; the requested value is stored
     * only on success.
     */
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

    /**
     * Time lapse is sent as IntervalValue and, on success, stored as the interval value; events 76
     * and 77 surround the post.
     */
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

    /**
     * Sent as RecordTimeValue and, on success, stored as the recording time together with a
     * seconds value converted as in setLoopingRecordTime: 10min gives 600, any value without min
     * gives -1. There is no NA or empty check here, so an empty value is stored and gives -1.
     * Events 78 and 79 surround the post.
     */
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
            // The string is stored before conversion, so a failed parse below would still leave
            // the new string in place.
            setRecordingTimeValue(value);
            // Only lowercase min is removed before parsing, so the value is expected in that
            // spelling, as in 5min giving 300.
            if(value.toUpperCase(Locale.ENGLISH).contains("MIN")) {
                int mTime = Integer.parseInt(value.replaceAll("min",""));
                mTime = mTime * 60;
                Trace.d(TAG, "==> A : Set Looping Video Time : mTime : "+mTime);
                setRecordingTimeValueSec(mTime);
            }else {
                setRecordingTimeValueSec(-1);
            }
        }

        sendEvent(79, isContinue);
    }

    /**
     * Sends SwitchLensValue, posting events 80 and 81. On success the requested lens is stored,
     * RatioChangeStatus is copied from the response, and resolution, stream and recording options
     * are reloaded from the SwitchLensResult block via switchLensDataUpdate.
     */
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
            // Copied even when empty; switchLensDataUpdate below can overwrite it only through the
            // ratio values it sets, not this status.
            setRatioChangeStatus(X_SetSwitchLensAct.getArgumentValue("RatioChangeStatus"));
            // Runs last so the option lists reflect the lens the camera just switched to.
            switchLensDataUpdate(X_SetSwitchLensAct.getActionNode());
        }

        sendEvent(81, isContinue);

    }

    /**
     * Starts interval shooting on the shared interval action by setting OperationValue to Start;
     * GPS goes along only for devices named smr210. Events 82 and 83 surround the post. On success
     * RemainRecTime is copied as it is, AVAILSHOTS and FileCount only when non-empty.
     */
    public void intervalShotStart(String gps_info) {

        boolean isContinue = true;
        sendEvent(82, isContinue);
        // START is sent before this check, so it precedes the GPS argument being set.
        if(getDeviceName().equalsIgnoreCase("smr210")) {
            Trace.d(TAG, "==> A : Globe Camera : Send gps info in Start Record : "+gps_info);
            X_IntervalShotAct.setArgumentValue("GPSINFO", gps_info);
        }
        // Set on every call because the action is shared with intervalShotStop, which sets Stop.
        X_IntervalShotAct.setArgumentValue("OperationValue", "Start");
        isContinue = X_IntervalShotAct.postControlAction();

        if (X_IntervalShotAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {

            setRemainRecTimeValue(X_IntervalShotAct.getArgumentValue("RemainRecTime"));
            if(!X_IntervalShotAct.getArgumentValue("AVAILSHOTS").equals(""))
                setAvailShots(X_IntervalShotAct.getArgumentValue("AVAILSHOTS"));

            if(!X_IntervalShotAct.getArgumentValue("FileCount").equals("")) {
                setFileCount(X_IntervalShotAct.getArgumentValue("FileCount"));
            }

        }

        sendEvent(83, isContinue);
    }

    public void intervalShotStop() {
        // Stop sets OperationValue to Stop on the same action that start used.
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

            // After stopping, the current stream URL goes back to the non-recording entry for the
            // stored quality.
            setCurrentLiveStreamURL(false);
            // FileURL is copied without an empty check, so a response without it leaves an empty
            // file URL.
            setFileURL(X_IntervalShotAct.getArgumentValue("FileURL"));

        }

        sendEvent(85, isContinue);
    }

    /**
     * Starts looping video on the shared looping action with OperationValue Start, events 86 and
     * 87. On success RemainRecTime is copied as it is and AVAILSHOTS only when non-empty; no
     * stream URL change or file data here.
     */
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

            setRemainRecTimeValue(X_LoopingVideoAct.getArgumentValue("RemainRecTime"));
            if(!X_LoopingVideoAct.getArgumentValue("AVAILSHOTS").equals(""))
                setAvailShots(X_LoopingVideoAct.getArgumentValue("AVAILSHOTS"));
        }

        sendEvent(87, isContinue);
    }

    /**
     * Stops looping video with OperationValue Stop, events 88 and 89. It updates the same two
     * values as loopingVideoStart; unlike stopRecord and intervalShotStop, it neither reads
     * FileURL nor switches the stream URL.
     */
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
            setRemainRecTimeValue(X_LoopingVideoAct.getArgumentValue("RemainRecTime"));
            if(!X_LoopingVideoAct.getArgumentValue("AVAILSHOTS").equals(""))
                setAvailShots(X_LoopingVideoAct.getArgumentValue("AVAILSHOTS"));
        }

        sendEvent(89, isContinue);
    }

    /**
     * Sends RESOLUTION on the dual resolution action, events 54 and 55. On success AVAILSHOTS is
     * kept only when non-empty, and ResolutionRatio and RatioChangeStatus are copied as they are;
     * the ratio goes into the same stored ratio value that setResolutionAct uses.
     */
    public void setDualResolutionAct(String value) {
        X_SetDualResolutionAct.setArgumentValue("RESOLUTION", value);

        boolean isContinue = true;
        sendEvent(54, isContinue);

        isContinue = X_SetDualResolutionAct.postControlAction();
        if (X_SetDualResolutionAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (isContinue) {
            if(!X_SetDualResolutionAct.getArgumentValue("AVAILSHOTS").equals(""))
                setAvailShots(X_SetDualResolutionAct.getArgumentValue("AVAILSHOTS"));
            // Shares the ratio value with single resolution, so whichever request succeeded last
            // decides it.
            setRatioValue(X_SetDualResolutionAct.getArgumentValue("ResolutionRatio"));
            setRatioChangeStatus(X_SetDualResolutionAct.getArgumentValue("RatioChangeStatus"));
        }
        sendEvent(55, isContinue);
    }

    /**
     * Sends MovieResolutionValue on the dual movie action, events 52 and 53. On success it stores
     * the requested value as the dual movie resolution plus RemainRecTime, MovieResolutionRatio
     * and RatioChangeStatus from the response, each copied even when empty.
     */
    public void setDualMovieResolution(String value) {
        X_SetDualMovieResolutionAct.setArgumentValue("MovieResolutionValue", value);

        boolean isContinue = true;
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
            // Stored as the dual value; the single movie resolution set by setMovieResolutionAct
            // is left as it was.
            setDualMovieResolutionValue(value);
            setRatioChangeStatus(X_SetDualMovieResolutionAct.getArgumentValue("RatioChangeStatus"));
        }
        sendEvent(53, isContinue);
    }

    /**
     * Same flow as setBeep with TimerValue and events 90 and 91; this changes the timer setting
     * and is separate from timerOperation, which posts the timer operation action.
     */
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

    /**
     * Same flow as setBeep with VoiceValue and events 92 and 93; the stored voice value changes
     * only on success.
     */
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

    /**
     * Sends VideoOutValue, events 94 and 95. On success the requested value is stored and the
     * movie resolution options are reloaded from the VideoOutResult block by videoOutDataUpdate.
     */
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
            // Run after storing the value so the reloaded lists match the new video output.
            videoOutDataUpdate(X_SetVideoOutAct.getActionNode());
        }

        sendEvent(95, isContinue);
    }

    /**
     * Same flow as setBeep with QuickRecordingValue and events 96 and 97; only a successful post
     * updates the stored value.
     */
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

    /**
     * Posts Browse without setting any argument; the param is ignored. Events 2 and 3 surround the
     * post, and success is only logged.
     */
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

        // The END payload is null whatever the outcome, so receivers get no result in this event.
        sendEvent(3, null);
    }

    /**
     * Posts GetDeviceConfiguration with no arguments, events 4 and 5; the param is ignored. On
     * success the TranferOption argument, spelled so, decides the resize mode.
     */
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
            // Exactly 0 turns resize mode on; any other value, including an empty one, turns it
            // off.
            if(GetDeviceConfigurationAct.getArgumentValue("TranferOption").equals("0"))
                setResizeMode(true);
            else
                setResizeMode(false);
        }
        // END carries null rather than the result, as in browse.
        sendEvent(5, null);

    }

    /**
     * Sends StateEvent, events 6 and 7. The live broadcast flag follows the requested state even
     * when the post fails. On success ChargingStatus is kept only when present and not NA, and
     * DeviceName is taken from the response, with sm200 as the fallback.
     */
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

        // Set before the success check, so the flag changes on every call: changeToLiveBC in any
        // case sets it, any other state clears it. setCurrentLiveStreamURL and resetCameraInfo
        // read this flag when choosing URLs.
        if(value.equalsIgnoreCase("changeToLiveBC")) {
            setLiveBroadCaseRequested(true);
        } else {
            setLiveBroadCaseRequested(false);
        }

        if (isContinue) {
            // Empty and NA charging values are skipped so the previous status stays.
            if(!SetOperationStateAct.getArgumentValue("ChargingStatus").equals("") &&
                    !SetOperationStateAct.getArgumentValue("ChargingStatus").equalsIgnoreCase("NA"))
                setChargingStatus(SetOperationStateAct.getArgumentValue("ChargingStatus"));

            // An empty or NA DeviceName falls back to sm200, which then sends the GPS and parsing
            // decisions of later requests through the non-smr210 branches.
            if(!SetOperationStateAct.getArgumentValue("DeviceName").equals("") &&
                    !SetOperationStateAct.getArgumentValue("DeviceName").equalsIgnoreCase("NA"))
                setDeviceName(SetOperationStateAct.getArgumentValue("DeviceName"));
            else
                setDeviceName("sm200");
        }

        sendEvent(7, isContinue);
    }

    /**
     * Sends Quality on StopStreaming, events 50 and 51; only success is reported and no local
     * state changes.
     */
    public void stopStreamAct(String value) {

        StopStreamAct.setArgumentValue("Quality", value);

        boolean isContinue = true;
        sendEvent(50, isContinue);

        isContinue = StopStreamAct.postControlAction();

        if (StopStreamAct.getStatus().getCode() == 500)
        {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        sendEvent(51, isContinue);

    }


    /**
     * Sends Quality on X_PauseStreaming, events 98 and 99; only success is reported and no local
     * state changes.
     */
    public void pauseStreaming(String value) {
        X_PauseStreamingAct.setArgumentValue("Quality", value);
        sendEvent(98, true);

        boolean result = X_PauseStreamingAct.postControlAction();

        if (X_PauseStreamingAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }
        sendEvent(99, result);
    }

    /**
     * Sends the total as TotalNumber, events 8 and 9; only success is reported.
     */
    public void setTotalCopyItems(String value) {
        SetTotalCopyItemsAct.setArgumentValue("TotalNumber", value);
        sendEvent(8, true);
        boolean result = SetTotalCopyItemsAct.postControlAction();
        if (SetTotalCopyItemsAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }
        sendEvent(9, result);
    }

    // value has the form "<status>_<time>"
    private void setBroadcastStatus(String value) {
        // Example: 1_30 sends StatusValue 1 and timeValue 30; pieces after the second are ignored,
        // and the value must contain an underscore for the time piece to exist. The split runs
        // before START, so a malformed value sends no events.
        String statusValue = value.split("_")[0];
        String timeValue = value.split("_")[1];
        Trace.d(TAG, "==> A : Broadcast status send : status value : " + statusValue + " time value : " + timeValue);

        X_SetBroadCastStatusAct.setArgumentValue("StatusValue", statusValue);
        X_SetBroadCastStatusAct.setArgumentValue("timeValue", timeValue);
        sendEvent(114, true);
        boolean result = X_SetBroadCastStatusAct.postControlAction();
        if (X_SetBroadCastStatusAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }
        if (result) {
            // Only the status part is kept locally, as the live recording status; the time part is
            // not stored.
            setLiveRecStatus(statusValue);
        }
        sendEvent(115, result);
    }

    /**
     * The value is the broadcast service and the resolution joined by an underscore, for example
     * svc_1920x1080; only the first two pieces are used. On success only the resolution piece is
     * stored, into the broadcast resolution value, and events 116 and 117 surround the post.
     */
    private void setBroadcastResolution(String value) {
        String serviceValue = value.split("_")[0];
        String resolutionValue = value.split("_")[1];
        Trace.d(TAG, "==> A : Broadcast Resolution send : Service value : " + serviceValue
                + " Resolution value : " + resolutionValue);
        X_SetBroadCastResolutionAct.setArgumentValue("BCServiceValue", serviceValue);
        X_SetBroadCastResolutionAct.setArgumentValue("BCResolutionValue", resolutionValue);
        sendEvent(116, true);

        boolean result = X_SetBroadCastResolutionAct.postControlAction();
        if (X_SetBroadCastResolutionAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }
        if (result) {
            // The service piece is sent but not stored.
            setLVBResolutionValue(resolutionValue);
        }

        sendEvent(117, result);

    }

    /**
     * Same format and flow as setBroadcastResolution on the dual action, events 118 and 119; on
     * success the resolution goes into the same stored broadcast resolution value, so the last
     * successful single or dual request wins.
     */
    private void setDualBroadcastResolution(String value) {
        String serviceValue = value.split("_")[0];
        String resolutionValue = value.split("_")[1];
        Trace.d(TAG, "==> A : Dual Broadcast Resolution send : Service value : " + serviceValue + " Resolution value : " + resolutionValue);
        X_SetDualBroadCastResolutionAct.setArgumentValue("BCServiceValue", serviceValue);
        X_SetDualBroadCastResolutionAct.setArgumentValue("BCResolutionValue", resolutionValue);
        sendEvent(118, true);

        boolean result = X_SetDualBroadCastResolutionAct.postControlAction();
        if (X_SetDualBroadCastResolutionAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (result) {
            setLVBResolutionValue(resolutionValue);
        }
        sendEvent(119, result);

    }

    /**
     * Posts X_GetSettingInformation with no arguments, events 120 and 121. On success the response
     * goes through resetCameraInfo only; unlike getInformateionAct, there is no GPS argument, no
     * view-type refresh, no connected flag and no recording URL check.
     */
    private void getSettingsInformation() {
        sendEvent(120, true);
        boolean result = X_GetSettingInformationAct.postControlAction();
        if (X_GetSettingInformationAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }
        Trace.d(TAG, "getSettingsInformation result : " + result);

        if (result) {
            // resetCameraInfo handles DevicesSettingsResult the same way as GETINFORMATIONRESULT,
            // so both responses update the same state.
            resetCameraInfo(X_GetSettingInformationAct.getActionNode());
        }

        sendEvent(121, result);
    }

    /**
     * Sends StateEvent, events 122 and 123. On success the requested state, not a response value,
     * becomes the stored device status, along with the ErrorCodeValue the camera returns, copied
     * even when empty.
     */
    private void getDeviceStatus(String stateEvent) {
        sendEvent(122, true);
        Trace.d(TAG, "==> A : Request for Device Status : " + stateEvent);
        X_GetDeviceStatusAct.setArgumentValue("StateEvent", stateEvent);
        boolean result = X_GetDeviceStatusAct.postControlAction();
        if (X_GetDeviceStatusAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (result) {
            // The stored status is the string that was sent, so it reflects what was asked for.
            setDeviceStatus(stateEvent);
            setErrorCodeValue(X_GetDeviceStatusAct.getArgumentValue("ErrorCodeValue"));
        }
        sendEvent(123, result);
    }

    /**
     * Sends BCFpsValue, events 124 and 125; only success is reported and nothing is stored
     * locally.
     */
    public void setBroadCastFps(String value){
        X_SetBroadCastFpsAct.setArgumentValue("BCFpsValue", value);
        sendEvent(124, true);
        boolean result = X_SetBroadCastFpsAct.postControlAction();
        if (X_SetBroadCastFpsAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }
        sendEvent(125, result);
    }

    /**
     * Sends BitrateValue on the action bound as X_SetStreamingBitrate, events 126 and 127; only
     * success is reported.
     */
    public void setBroadCastBitrate(String value){
        X_SetBroadCastBitrateAct.setArgumentValue("BitrateValue", value);
        sendEvent(126, true);
        boolean result = X_SetBroadCastBitrateAct.postControlAction();
        if (X_SetBroadCastBitrateAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }
        sendEvent(127, result);
    }

    /**
     * Walks body, response element, VideoOutResult and reloads the single and dual movie
     * resolution lists and their defaults; a RatioChangeStatus found beside VideoOutResult is
     * copied as it is. Supports holds S and Ratio children in pairs, each S starting a new entry
     * and each Ratio annotating the entry just created.
     */
    private void videoOutDataUpdate(Node actionNode) {
        // The cast assumes the node came from a posted action; setVideoOut calls this only after a
        // successful post.
        ActionData adata = (ActionData) actionNode.getUserData();
        Node nnd = adata.getControlResponse().getBodyNode();
        for (int i = 0; i < nnd.getNNodes(); i++) {
            Node res = nnd.getNode(i);
            for (int k = 0; k < res.getNNodes(); k++) {
                Node r = res.getNode(k);
                // Only VideoOutResult and RatioChangeStatus children are read; other fields at
                // this level are skipped.
                if (r.getName().equals("VideoOutResult")) {
                    for (int l = 0; l < r.getNNodes(); l++) {
                        Node rn = r.getNode(l);
                        if (rn.getName().equals("MovieResolutionValue")) {
                            for (int m = 0; m < rn.getNNodes(); m++) {
                                Node mrv = rn.getNode(m);
                                if (mrv.getName().equals("Supports")) {
                                    DSCMovieResolution item;
                                    if (mrv.getNNodes() > 0) {
                                        // Cleared only when Supports has children, so an empty
                                        // Supports keeps the previous options.
                                        getMovieResolutionMenuItems().clear();
                                        for (int n = 0; n < mrv.getNNodes(); n++) {
                                            Node mvrssnode = mrv.getNode(n);
                                            // Children with empty values are skipped, so a blank S
                                            // adds no entry and a blank Ratio changes nothing.
                                            if (!mvrssnode.getValue().isEmpty()) {
                                                if (mvrssnode.getName().equals("S")) {
                                                    item = new DSCMovieResolution();
                                                    item.setResolution(mvrssnode.getValue());
                                                    getMovieResolutionMenuItems().add(item);
                                                } else if (mvrssnode.getName().equals("Ratio")) {
                                                    // A Ratio annotates the entry created by the most
                                                    // recent S, so each S must come before its Ratio and
                                                    // the list must already hold an entry.
                                                    item = getMovieResolutionMenuItems().get(getMovieResolutionMenuItems().size() - 1);
                                                    item.setRatio(mvrssnode.getValue());
                                                }
                                            }
                                        }
                                    }
                                } else if (mrv.getName().equals("Default")) {
                                    // The default is stored as given, without checking that it is
                                    // in the list just built.
                                    setMovieResolutionValue((mrv.getValue()));
                                }
                            }
                        } else if (rn.getName().equals("DualMovieResolutionValue")) {
                            for (int m = 0; m < rn.getNNodes(); m++) {
                                Node dmrv = rn.getNode(m);
                                if (dmrv.getName().equals("Supports")) {
                                    DSCMovieResolution item;
                                    if (dmrv.getNNodes() > 0) {
                                        getDualMovieResolutionMenuItems().clear();
                                        for (int n = 0; n < dmrv.getNNodes(); n++) {
                                            Node mvrssnode = dmrv.getNode(n);
                                            if (!mvrssnode.getValue().isEmpty()) {
                                                if (mvrssnode.getName().equals("S")) {
                                                    item = new DSCMovieResolution();
                                                    item.setResolution(mvrssnode.getValue());
                                                    getDualMovieResolutionMenuItems().add(item);
                                                } else if (mvrssnode.getName().equals("Ratio")) {
                                                    item = getDualMovieResolutionMenuItems().get(getDualMovieResolutionMenuItems().size() - 1);
                                                    item.setRatio(mvrssnode.getValue());
                                                }
                                            }
                                        }
                                    }
                                } else if (dmrv.getName().equals("Default")) {
                                    setDualMovieResolutionValue((dmrv.getValue()));
                                }
                            }
                        }
                    }
                } else if (r.getName().equals("RatioChangeStatus")) {
                    // Copied even when empty.
                    setRatioChangeStatus((r.getValue()));
                }
            }
        }
    }


    /**
     * Walks body, response element, SwitchLensResult and reloads every option set that depends on
     * the lens: single and dual still resolutions, single and dual movie resolutions, streaming
     * ratio, stream quality, streaming resolutions, counts and looping video times. Each block
     * follows the Supports and Default layout used by resetCameraInfo; fields it does not name are
     * skipped.
     */
    private void switchLensDataUpdate(Node usrData) {
        // The cast assumes a posted action node, which setSwitchLens provides after a successful
        // post.
        ActionData res = (ActionData) usrData.getUserData();
        Node content = res.getControlResponse().getBodyNode();

        for( int i = 0; i < content.getNNodes(); i++ ) {
            Node node = content.getNode( i );

            for( int j = 0 ; j < node.getNNodes(); j++ ) {
                Node subNode = node.getNode(j);

                // Only children named SwitchLensResult are parsed; other fields at this level are
                // ignored.
                if( subNode.getName().equals("SwitchLensResult")) {
                    for( int k = 0; k < subNode.getNNodes(); k++ ) {
                        Node subNode2 = subNode.getNode(k);


                        switch (subNode2.getName()) {
                            case "ResolutionValue":
                                for (int l = 0; l < subNode2.getNNodes(); l++) {
                                    Node subNode3 = subNode2.getNode(l);
                                    if (subNode3.getName().equals("Supports")) {
                                        if (subNode3.getNNodes() > 0) {
                                            // Cleared only when Supports has children, so an empty
                                            // Supports keeps the previous resolution list.
                                            getResolutionMenuItems().clear();

                                            for (int i3 = 0; i3 < subNode3.getNNodes(); i3++) {
                                                Node subNode4 = subNode3.getNode(i3);
                                                if( subNode4.getName().equals( "S" )) {
                                                    DSCResolution item = new DSCResolution();
                                                    // S values are WxH strings, for example 1920x960
                                                    // gives width 1920 and height 960; a value that is
                                                    // not in that form cannot be parsed.
                                                    String[] elements = subNode4.getValue().split("x");
                                                    int w = Integer.parseInt(elements[0]);
                                                    int h = Integer.parseInt(elements[1]);
                                                    item.setWidth(w);
                                                    item.setHeight(h);
                                                    getResolutionMenuItems().add(item);
                                                } else if( subNode4.getName().equals( "Ratio" )) {
                                                    // A Ratio annotates the last entry added, so it must
                                                    // follow an S.
                                                    getResolutionMenuItems().get(getResolutionMenuItems().size()-1).setRatio( subNode4.getValue() );
                                                }
                                            }
                                        }
                                    } else if (subNode3.getName().equals("Default")) {
                                        // Default is either an index into the list just built or a
                                        // WxH string. For a string, every matching entry sets the
                                        // index and the ratio, so with duplicate sizes the last
                                        // match wins; with no match neither changes. Example:
                                        // Default 1920x960 matching entry 2 stores index 2 and
                                        // that entry's ratio.
                                        if (PUtils.isNumeric(subNode3.getValue())) {
                                            setDefaultResolutionIndex(subNode3.getValue());
                                        } else {
                                            // Matching compares against the list as it stands now,
                                            // so a Supports block that arrives after Default is
                                            // not yet reflected here.
                                            for (int k4 = 0; k4 < getResolutionMenuItems().size(); k4++) {
                                                DSCResolution item = getResolutionMenuItems().get(k4);
                                                final String tmp = String.format( Locale.ENGLISH, "%dx%d", item.getWidth(), item.getHeight());

                                                if (subNode3.getValue().equals(tmp)) {
                                                    // Stored as a string index to match the numeric form
                                                    // accepted above.
                                                    setDefaultResolutionIndex(String.valueOf(k4));

                                                    setRatioValue(getResolutionMenuItems().get(k4).getRatio());
                                                }
                                            }
                                        }
                                    }
                                }

                                break;
                            // Same handling as ResolutionValue for the dual list, storing the dual
                            // index and the dual ratio value instead.
                            case "DualResolutionValue":
                                for (int l2 = 0; l2 < subNode2.getNNodes(); l2++) {
                                    Node subNode5 = subNode2.getNode(l2);

                                    if (subNode5.getName().equals("Supports")) {
                                        if (subNode5.getNNodes() > 0) {
                                            getDualResolutionMenuItems().clear();

                                            for (int l3 = 0; l3 < subNode5.getNNodes(); l3++) {
                                                Node subNode6 = subNode5.getNode(l3);
                                                if( subNode6.getName().equals( "S" )) {
                                                    DSCResolution item = new DSCResolution();
                                                    String[] elements = subNode6.getValue().split("x");
                                                    int w = Integer.parseInt(elements[0]);
                                                    int h = Integer.parseInt(elements[1]);
                                                    item.setWidth(w);
                                                    item.setHeight(h);
                                                    getDualResolutionMenuItems().add(item);
                                                }  else if( subNode6.getName().equals( "Ratio")) {
                                                    getDualResolutionMenuItems().get(getDualResolutionMenuItems().size()-1).setRatio( subNode6.getValue() );
                                                }
                                            }
                                        }
                                    } else if (subNode5.getName().equals("Default")) {
                                        if (PUtils.isNumeric(subNode5.getValue())) {
                                            setDefaultDualResolutionIndex(subNode5.getValue());
                                        } else {
                                            for (int n = 0; n < getDualResolutionMenuItems().size(); n++) {
                                                DSCResolution item = getDualResolutionMenuItems().get(n);
                                                final String tmp = String.format(Locale.ENGLISH, "%dx%d", item.getWidth(), item.getHeight());

                                                if (subNode5.getValue().equals(tmp)) {
                                                    setDefaultDualResolutionIndex(String.valueOf(n));

                                                    setDualResolutionRatioValue(getDualResolutionMenuItems().get(n).getRatio());
                                                }
                                            }
                                        }
                                    }
                                }
                                break;
                            // Movie resolutions are kept as strings, not parsed into width and
                            // height; empty children are skipped and the Default is stored as
                            // given.
                            case "MovieResolutionValue":
                                for (int l4 = 0; l4 < subNode2.getNNodes(); l4++) {
                                    Node subNode7 = subNode2.getNode(l4);
                                    if (subNode7.getName().equals("Supports")) {
                                        if (subNode7.getNNodes() > 0) {
                                            getMovieResolutionMenuItems().clear();

                                            for (int l5 = 0; l5 < subNode7.getNNodes(); l5++) {
                                                Node subNode8 = subNode7.getNode(l5);
                                                // Empty-valued children are skipped here, unlike the
                                                // still resolution lists, which parse every S child.
                                                if( !subNode8.getValue().isEmpty() ) {
                                                    if( subNode8.getName().equals( "S" )) {
                                                        DSCMovieResolution item = new DSCMovieResolution();
                                                        item.setResolution( subNode8.getValue() );
                                                        getMovieResolutionMenuItems().add(item);
                                                    }  else if( subNode8.getName().equals( "Ratio")) {
                                                        getMovieResolutionMenuItems().get(getMovieResolutionMenuItems().size()-1).setRatio( subNode8.getValue() );
                                                    }
                                                }
                                            }
                                        }
                                    } else if (subNode7.getName().equals("Default")) {
                                        setMovieResolutionValue(subNode7.getValue());
                                    }
                                }
                                break;
                            case "DualMovieResolutionValue":
                                for (int i5 = 0; i5 < subNode2.getNNodes(); i5++) {
                                    Node subNode9 = subNode2.getNode(i5);

                                    if (subNode9.getName().equals("Supports")) {
                                        if (subNode9.getNNodes() > 0) {
                                            getDualMovieResolutionMenuItems().clear();

                                            for (int i6 = 0; i6 < subNode9.getNNodes(); i6++) {
                                                Node subNode10 = subNode9.getNode(i6);
                                                if( !subNode10.getValue().isEmpty() ) {
                                                    if( subNode10.getName().equals( "S" )) {
                                                        DSCMovieResolution item = new DSCMovieResolution();
                                                        item.setResolution( subNode10.getValue() );
                                                        getDualMovieResolutionMenuItems().add(item);
                                                    }   else if( subNode10.getName().equals( "Ratio")) {
                                                        getDualMovieResolutionMenuItems().get(getDualMovieResolutionMenuItems().size()-1).setRatio( subNode10.getValue() );
                                                    }
                                                }
                                            }
                                        }
                                    } else if (subNode9.getName().equals("Default")) {
                                        setDualMovieResolutionValue(subNode9.getValue());
                                    }
                                }
                                break;
                            // Streaming ratio options are plain strings; the list is replaced only
                            // when Supports has children, and Default becomes the stored streaming
                            // ratio.
                            case "StreamingRatio":
                                for (int i7 = 0; i7 < subNode2.getNNodes(); i7++) {
                                    Node subNode11 = subNode2.getNode(i7);

                                    if (subNode11.getName().equals("Supports")) {
                                        if (subNode11.getNNodes() > 0) {
                                            // Every child of Supports is added regardless of its
                                            // element name.
                                            getStreamingRatioValueItems().clear();

                                            for (int i8 = 0; i8 < subNode11.getNNodes(); i8++) {
                                                Node subNode12 = subNode11.getNode(i8);
                                                getStreamingRatioValueItems().add(subNode12.getValue());
                                            }
                                        }
                                    } else if (subNode11.getName().equals("Default")) {
                                        setStreamingRatioValue(subNode11.getValue());
                                    }
                                }
                                break;
                            // Quality children list the options and Default sets the current
                            // stream quality; the current stream URL is not re-selected here.
                            case "StreamQuality":
                                // The quality list is cleared only when StreamQuality has
                                // children, unlike resetCameraInfo, which always clears it.
                                if (subNode2.getNNodes() > 0) {
                                    getStreamQualityMenuItems().clear();

                                    for (int i9 = 0; i9 < subNode2.getNNodes(); i9++) {
                                        Node subNode13 = subNode2.getNode(i9);

                                        // Every child of a Quality element becomes one option;
                                        // several Quality elements add to the same list.
                                        if (subNode13.getName().equals("Quality")) {

                                            for (int i10 = 0; i10 < subNode13.getNNodes(); i10++) {
                                                Node subNode14 = subNode13.getNode(i10);
                                                getStreamQualityMenuItems().add(subNode14.getValue());
                                            }
                                        } else if (subNode13.getName().equals("Default")) {
                                            setCurrentStreamQuality(subNode13.getValue());
                                        }
                                    }
                                }
                                break;
                            // The layout of StreamingInfo depends on the stored device name:
                            // smr210 devices send RESOLUTION, LBCResolution and Default children,
                            // while all others send High, Middle, Low and Default blocks.
                            case "StreamingInfo":
                                /* StreamingInfo */
                                if (getDeviceName().equalsIgnoreCase("smr210")) {
                                    // The device name must already be stored when this runs; it
                                    // comes from earlier information responses or
                                    // setOperationState.
                                    for (int i11 = 0; i11 < subNode2.getNNodes(); i11++) {
                                        Node subNode15 = subNode2.getNode(i11);

                                        // Matched case-insensitively, so resolution and Resolution
                                        // are also accepted.
                                        if (subNode15.getName().equalsIgnoreCase("RESOLUTION")) {
                                            if (subNode15.getNNodes() > 0) {

                                                // Positions matter: the first child is the dual
                                                // resolution, the second 1:1, the third 16:9.
                                                for (int position = 0; position < subNode15.getNNodes(); position++) {
                                                    DSCResolution item = new DSCResolution();
                                                    Node subNode16 = subNode15.getNode(position);
                                                    String[] elements = subNode16.getValue().split("x");
                                                    int w = Integer.parseInt(elements[0]);
                                                    int h = Integer.parseInt(elements[1]);
                                                    item.setWidth(w);
                                                    item.setHeight(h);

                                                    // Positions 0, 1 and 2 set the dual, 1:1 and 16:9
                                                    // high resolutions; any further positions are parsed
                                                    // and then dropped.
                                                    if (position == 0) {
                                                        setDualHighResolution(item);
                                                    } else if (position == 1) {
                                                        setHighResolution1_1(item);
                                                    } else if (position == 2) {
                                                        setHighResolution16_9(item);
                                                    }
                                                }
                                            }
                                        } else if (subNode15.getName().equalsIgnoreCase("LBCResolution")) {
                                            // Same positional layout as RESOLUTION, filling the
                                            // broadcast (LBC) versions of the three resolutions.
                                            if (subNode15.getNNodes() > 0) {
                                                for (int position = 0; position < subNode15.getNNodes(); position++) {
                                                    DSCResolution item = new DSCResolution();
                                                    Node subNode17 = subNode15.getNode(position);
                                                    String[] elements = subNode17.getValue().split("x");
                                                    int w = Integer.parseInt(elements[0]);
                                                    int h = Integer.parseInt(elements[1]);
                                                    item.setWidth(w);
                                                    item.setHeight(h);

                                                    if (position == 0) {
                                                        setLBCDualHighResolution(item);
                                                    } else if (position == 1) {
                                                        setLBCHighResolution1_1(item);
                                                    } else if (position == 2) {
                                                        setLBCHighResolution16_9(item);
                                                    }
                                                }
                                            }
                                        } else if (subNode15.getName().equals("Default")) {
                                            // Default is a single WxH value whose shape decides
                                            // which high resolution it replaces.
                                            DSCResolution item = new DSCResolution();
                                            String[] elements = subNode15.getValue().split("x");
                                            int w = Integer.parseInt(elements[0]);
                                            int h = Integer.parseInt(elements[1]);
                                            item.setWidth(w);
                                            item.setHeight(h);

                                            // Width twice the height is dual, equal sides are 1:1,
                                            // anything else is 16:9: 1920x960 is dual, 1080x1080
                                            // is 1:1, 1920x1080 is 16:9.
                                            if (item.getWidth() == (item.getHeight() * 2)) {
                                                setDualHighResolution(item);
                                            } else if (item.getWidth() == item.getHeight()) {
                                                setHighResolution1_1(item);
                                            } else {
                                                setHighResolution16_9(item);
                                            }
                                        }
                                    }
                                } else {
                                    // Non-smr210 devices list one block per quality, each with the
                                    // same three positional resolutions.
                                    for (int i14 = 0; i14 < subNode2.getNNodes(); i14++) {
                                        Node subNode18 = subNode2.getNode(i14);

                                        // Maps the child name to 0 to 3 so one switch can handle
                                        // all four blocks; -1 marks an unrelated child, which no
                                        // case matches and so is skipped.
                                        int state = -1;
                                        switch (subNode18.getName()) {
                                            case "High":
                                                state = 0;
                                                break;

                                            case "Middle":
                                                state = 1;
                                                break;

                                            case "Low":
                                                state = 2;
                                                break;

                                            case "Default":
                                                state = 3;
                                                break;
                                        }

                                        // Each quality block keeps the positional order dual, 1:1,
                                        // 16:9 and fills the setters for that quality.
                                        switch (state) {
                                            case 0:
                                                if (subNode18.getNNodes() > 0) {
                                                    for (int position = 0; position < subNode18.getNNodes(); position++) {
                                                        DSCResolution item = new DSCResolution();
                                                        Node subNode19 = subNode18.getNode(position);
                                                        String[] elements = subNode19.getValue().split("x");
                                                        int w = Integer.parseInt(elements[0]);
                                                        int h = Integer.parseInt(elements[1]);
                                                        item.setWidth(w);
                                                        item.setHeight(h);

                                                        if (position == 0) {
                                                            setDualHighResolution(item);
                                                        } else if (position == 1) {
                                                            setHighResolution1_1(item);
                                                        } else if (position == 2) {
                                                            setHighResolution16_9(item);
                                                        }
                                                    }
                                                }

                                                break;

                                            case 1:
                                                if (subNode18.getNNodes() > 0) {
                                                    for (int position = 0; position < subNode18.getNNodes(); position++) {
                                                        DSCResolution item = new DSCResolution();
                                                        Node subNode19 = subNode18.getNode(position);
                                                        String[] elements = subNode19.getValue().split("x");
                                                        int w = Integer.parseInt(elements[0]);
                                                        int h = Integer.parseInt(elements[1]);
                                                        item.setWidth(w);
                                                        item.setHeight(h);

                                                        if (position == 0) {
                                                            setDualMiddleResolution(item);
                                                        } else if (position == 1) {
                                                            setMiddleResolution1_1(item);
                                                        } else if (position == 2) {
                                                            setMiddleResolution16_9(item);
                                                        }
                                                    }
                                                }

                                                break;
                                            // Low fills the three low-quality setters in the same
                                            // positional order.
                                            case 2:
                                                if (subNode18.getNNodes() > 0) {
                                                    for (int position = 0; position < subNode18.getNNodes(); position++) {
                                                        DSCResolution item = new DSCResolution();
                                                        Node subNode20 = subNode18.getNode(position);
                                                        String[] elements = subNode20.getValue().split("x");
                                                        int w = Integer.parseInt(elements[0]);
                                                        int h = Integer.parseInt(elements[1]);
                                                        item.setWidth(w);
                                                        item.setHeight(h);

                                                        if (position == 0) {
                                                            setDualLowResolution(item);
                                                        } else if (position == 1) {
                                                            setLowResolution1_1(item);
                                                        } else if (position == 2) {
                                                            setLowResolution16_9(item);
                                                        }
                                                    }
                                                }

                                                break;
                                            // Default only ever sets high-quality resolutions,
                                            // chosen by the same shape rule as the smr210 branch.
                                            case 3:
                                                DSCResolution item = new DSCResolution();
                                                String[] elements = subNode18.getValue().split("x");
                                                int w = Integer.parseInt(elements[0]);
                                                int h = Integer.parseInt(elements[1]);
                                                item.setWidth(w);
                                                item.setHeight(h);

                                                // Example: a Default of 1920x960 has width equal to
                                                // twice 960 and becomes the dual high resolution.
                                                if (item.getWidth() == (item.getHeight() * 2)) {
                                                    setDualHighResolution(item);
                                                } else if (item.getWidth() == item.getHeight()) {
                                                    setHighResolution1_1(item);
                                                } else {
                                                    setHighResolution16_9(item);
                                                }
                                                break;
                                        }
                                    }
                                }

                                break;
                            // Here both empty and NA values are ignored, so neither blanks the
                            // stored count.
                            case "AVAILSHOTS":
                                if (!subNode2.getValue().equals("") && !subNode2.getValue().equals("NA")) {
                                    setAvailShots(subNode2.getValue());
                                }
                                break;
                            // Also ignores empty and NA here, whereas resetCameraInfo copies
                            // RemainRecTime without any check.
                            case "RemainRecTime":
                                if (!subNode2.getValue().equals("") && !subNode2.getValue().equals("NA")) {
                                    setRemainRecTimeValue( subNode2.getValue() );
                                }
                                break;

                            // Same Supports, Disable and Default handling as setLoopingRecordTime,
                            // but reached directly under SwitchLensResult rather than under
                            // RecordTimeResult.
                            case "RecordingTimeValue":
                                for (int i11 = 0; i11 < subNode2.getNNodes(); i11++) {
                                    Node subNode15 = subNode2.getNode(i11);
                                    switch (subNode15.getName()) {
                                        case "Supports":
                                            if (subNode15.getNNodes() > 0) {
                                                getRecordingTimeValueItems().clear();
                                                for (int i12 = 0; i12 < subNode15.getNNodes(); i12++) {
                                                    Node subNode16 = subNode15.getNode( i12 );
                                                    getRecordingTimeValueItems().add( subNode16.getValue() );
                                                }
                                            }
                                            break;

                                        // Cleared before refilling, so an empty Disable block
                                        // empties the stored list.
                                        case "Disable":
                                            getRecordingTimeValueDisableItems().clear();
                                            for (int i12 = 0; i12 < subNode15.getNNodes(); i12++) {
                                                Node subNode16 = subNode15.getNode( i12 );
                                                getRecordingTimeValueDisableItems().add( subNode16.getValue() );
                                            }
                                            break;

                                        // A value such as 3min is stored as given and gives 180
                                        // seconds; NA and empty leave both values as they were.
                                        case "Default":
                                            if (!subNode15.getValue().equals("NA") && !subNode15.getValue().equals("")) {
                                                setRecordingTimeValue(subNode15.getValue());

                                                final String checkValue = subNode15.getValue().toUpperCase(Locale.ENGLISH);
                                                if( checkValue.contains( "MIN" )) {
                                                    final String replacedString = subNode15.getValue().replaceAll( "min", "");
                                                    int mTime = Integer.parseInt( replacedString ) * 60;

                                                    Trace.d(TAG, "==> A : Set Looping Video Time : mTime : " + mTime);
                                                    setRecordingTimeValueSec( mTime );
                                                } else {
                                                    setRecordingTimeValueSec(-1);
                                                }
                                            }
                                            break;
                                    }
                                }
                                break;
                        }
                    }
                }
            }
        }
    }


    /**
     * Sends the param as OperationValue on X_LogDumpOperation, posting events 140 and 141. Only
     * success is reported, and it is also logged under the log-upload tag.
     */
    private void performLogDumpOperation( String _id ) {
        X_LogDumpOperationAct.setArgumentValue("OperationValue", _id );

        // A boxed Boolean, so START and the 500 event carry this object as their payload.
        Boolean isLogUpload = true;
        sendEvent(140, isLogUpload);

        boolean result = X_LogDumpOperationAct.postControlAction();
        if (X_LogDumpOperationAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop."  );

            // The network event carries the same true payload as START, not the result.
            sendEvent(500, isLogUpload);
        }

        // The result goes to a separate log tag before END is sent.
        Trace.d( Trace.Tag.LOG_UPLOAD, "result: " + result );
        sendEvent(141, result );
    }

    /**
     * Replaces the view type list with five fixed names in a fixed order: Dual, Panoramic, VR,
     * Round and Stretched. Any ViewTypeValue the camera sends is ignored by resetCameraInfo, so
     * this list is the only source of view types.
     */
    private void setViewTypeValues() {
        // Cleared first so repeated calls after each information or dial mode request never
        // duplicate entries.
        getViewTypeValueItems().clear();
        getViewTypeValueItems().add("Dual");
        getViewTypeValueItems().add("Panoramic");
        getViewTypeValueItems().add("VR");
        getViewTypeValueItems().add("Round");
        getViewTypeValueItems().add("Stretched");
    }

    /**
     * Copies the settings, option lists and stream URLs of a control response into the camera state.
     *
     * @param bootUpResponse node whose user data holds the action response
     */
    public void resetCameraInfo(Node bootUpResponse) {

        // The Javadoc above covers what is copied; the steps below walk body, info element,
        // settings element, then per-setting children.
        Trace.d(TAG, "call resetCameraInfo");

        // Callers pass getActionNode() of an action after a successful post, whose user data holds
        // the parsed control response.
        Node actionResponse = bootUpResponse;
        // The cast assumes that user data is ActionData, as it is for the posted actions passed
        // here.
        ActionData actionData = ((ActionData) actionResponse.getUserData());

        Node bodyNode = actionData.getControlResponse().getBodyNode();
        // Dumps the body tree through Node.print before parsing.
        bodyNode.print();

        // Outer loop over the body's children, usually the single response element; inner loop
        // over that element's fields.
        for (int i = 0; i < bodyNode.getNNodes(); i++) {
            Node infoNode = bodyNode.getNode(i);

            for (int j = 0; j < infoNode.getNNodes(); j++) {
                Node settingsNode = infoNode.getNode(j);

                // Three kinds of field are handled at this level: the settings result blocks,
                // RatioChangeStatus and StreamUrl. Because they are handled in document order, a
                // StreamUrl field sees the stream quality and streaming mode only if the settings
                // block came first.
                switch (settingsNode.getName()) {

                    // Both the GetInfomation result and the settings-information result share this
                    // parser.
                    case "GETINFORMATIONRESULT":
                    case "DevicesSettingsResult": {
                        for (int k = 0; k < settingsNode.getNNodes(); k++) {
                            Node lowSettingsNode = settingsNode.getNode(k);
                            // Each setting is handled by its element name; names without a case,
                            // such as ViewTypeValue, change nothing.
                            switch (lowSettingsNode.getName()) {
                                case "Version": {
                                    String version = lowSettingsNode.getValue();
                                    // With an underscore, the first piece becomes the version
                                    // prefix and the second the version: X1_2.10_rest gives prefix
                                    // X1 and version 2.10. Without one, the whole string becomes
                                    // the version and the prefix keeps its previous value.
                                    if (version.contains("_")) {
                                        // The limit of 3 keeps any further underscores inside the
                                        // third piece, which is not used.
                                        setVersionPrefix(version.split("_", 3)[0]);
                                        setVersion(version.split("_", 3)[1]);
                                    } else {
                                        setVersion(version);
                                    }
                                    break;
                                }
                                // The firmware version is copied as it is, without splitting.
                                case "FWVersion": {
                                    setFWVersion(lowSettingsNode.getValue());
                                    break;
                                }
                                // Setting the device name here affects the smr210 checks for
                                // OpaiData and StreamingInfo later in the same loop, but only for
                                // elements that come after DeviceName in the response.
                                case "DeviceName": {
                                    setDeviceName(lowSettingsNode.getValue());
                                    break;
                                }
                                case "FileCount": {
                                    setFileCount(lowSettingsNode.getValue());
                                    break;
                                }
                                case "OperationStatus": {
                                    setOperationStatus(lowSettingsNode.getValue());
                                    break;
                                }
                                // The calibration list is cleared every time, so an empty CalData
                                // element empties it.
                                case "CalData": {
                                    getCalData().clear();
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        getCalData().add(lowSettingsNode.getNode(index).getValue());
                                    }
                                    break;
                                }
                                // The meaning of OpaiData depends on the stored device name at
                                // this point in the loop.
                                case "OpaiData": {
                                    // Non-smr210 devices send structured children, an LSC list and
                                    // a UniqueNum; smr210 devices send one raw value.
                                    if (!getDeviceName().equalsIgnoreCase("smr210")) {
                                        for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                            Node dataNode = lowSettingsNode.getNode(index);
                                            if (dataNode.getName().equals("LSC")) {
                                                if (dataNode.getNNodes() > 0) {
                                                    getLSCData().clear();
                                                    for (int arrIndex = 0; arrIndex < dataNode.getNNodes(); arrIndex++) {
                                                        getLSCData().add(dataNode.getNode(arrIndex).getValue());
                                                    }
                                                }
                                            } else if (dataNode.getName().equals("UniqueNum")) {
                                                setUniqueNum(dataNode.getValue());
                                            }
                                        }
                                    } else {
                                        // The raw value is stored whole, without any parsing.
                                        setOpaiData(lowSettingsNode.getValue());
                                    }
                                    break;
                                }
                                // Dial mode options are plain strings; the list is replaced only
                                // when Supports has children, and Default becomes the stored dial
                                // mode.
                                case "DialModeValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getDialModeMenuItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getDialModeMenuItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setDialModeValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                // Same Supports and Default handling as the ResolutionValue block
                                // in switchLensDataUpdate: S entries are WxH, Ratio annotates the
                                // last S, and Default is an index or a WxH string.
                                case "ResolutionValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getResolutionMenuItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    if (arrChildNode.getName().equals("S")) {
                                                        DSCResolution resolution = new DSCResolution();
                                                        // Example: 7776x3888 splits into width 7776 and
                                                        // height 3888; each value needs exactly this form.
                                                        String value[] = arrChildNode.getValue().split("x");
                                                        int width = Integer.parseInt(value[0]);
                                                        int height = Integer.parseInt(value[1]);
                                                        resolution.setWidth(width);
                                                        resolution.setHeight(height);
                                                        getResolutionMenuItems().add(resolution);
                                                    } else if (arrChildNode.getName().equals("Ratio")) {
                                                        // A Ratio must follow an S, since it annotates the
                                                        // last entry in the list.
                                                        getResolutionMenuItems().get(getResolutionMenuItems().size() - 1).setRatio(arrChildNode.getValue());
                                                    }
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            // A numeric Default is stored as the index directly;
                                            // only a WxH Default also sets the ratio, taken from
                                            // the matching entry.
                                            if (PUtils.isNumeric(childNode.getValue())) {
                                                setDefaultResolutionIndex(childNode.getValue());
                                            } else {
                                                for (int arrIndex = 0; arrIndex < getResolutionMenuItems().size(); arrIndex++) {
                                                    DSCResolution resolution = getResolutionMenuItems().get(arrIndex);
                                                    String resolutionStr = String.format(Locale.ENGLISH, "%dx%d", resolution.getWidth(), resolution.getHeight());
                                                    if (childNode.getValue().equals(resolutionStr)) {
                                                        setDefaultResolutionIndex(String.valueOf(arrIndex));
                                                        setRatioValue(getResolutionMenuItems().get(arrIndex).getRatio());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Broadcast resolution options are taken only from non-empty S
                                // children; there is no Default handling here, so the stored
                                // broadcast resolution changes only through
                                // setBroadcastResolution.
                                case "BCResolutionValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")
                                                && childNode.getNNodes() > 0) {
                                            getLVBResolutionValueItems().clear();
                                            for (int s_index = 0; s_index < childNode.getNNodes(); s_index++) {
                                                Node linearNode = childNode.getNode(s_index);
                                                // Empty values and non-S children, such as Ratio,
                                                // are skipped.
                                                if (!linearNode.getValue().isEmpty()
                                                        && linearNode.getName().equals("S")) {
                                                    getLVBResolutionValueItems().add(linearNode.getValue());
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                // The element name DualdualBCResolutionValue is matched exactly as
                                // written; it fills the dual broadcast resolution options the same
                                // way as BCResolutionValue.
                                case "DualdualBCResolutionValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")
                                                && childNode.getNNodes() > 0) {
                                            getLVBDualResolutionValueItems().clear();
                                            for (int s_index = 0; s_index < childNode.getNNodes(); s_index++) {
                                                Node linearNode = childNode.getNode(s_index);
                                                if (!linearNode.getValue().isEmpty()
                                                        && linearNode.getName().equals("S")) {
                                                    getLVBDualResolutionValueItems().add(linearNode.getValue());
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Movie resolutions stay strings; empty children are skipped and
                                // each Ratio annotates the last S.
                                case "MovieResolutionValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getMovieResolutionMenuItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    // The emptiness test comes before the name test, so
                                                    // an empty Ratio never touches the list.
                                                    if (!arrChildNode.getValue().isEmpty()) {
                                                        if (arrChildNode.getName().equals("S")) {
                                                            DSCMovieResolution resolution = new DSCMovieResolution();
                                                            resolution.setResolution(arrChildNode.getValue());
                                                            getMovieResolutionMenuItems().add(resolution);
                                                        } else if (arrChildNode.getName().equals("Ratio")) {
                                                            getMovieResolutionMenuItems().get(getMovieResolutionMenuItems().size() - 1).setRatio(arrChildNode.getValue());
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setMovieResolutionValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                // Only an empty AVAILSHOTS is skipped here; an NA value is stored
                                // as it is.
                                case "AVAILSHOTS": {
                                    if (!lowSettingsNode.getValue().equals("")) {
                                        setAvailShots(lowSettingsNode.getValue());
                                    }
                                    break;
                                }
                                // Copied without an empty or NA check, so an empty value blanks
                                // the stored time.
                                case "RemainRecTime": {
                                    setRemainRecTimeValue(lowSettingsNode.getValue());
                                    break;
                                }
                                // Copied without checks, unlike setOperationState, which skips
                                // empty and NA.
                                case "ChargingStatus": {
                                    setChargingStatus(lowSettingsNode.getValue());
                                    break;
                                }
                                // Both StreamingMode and DeviceStatus set the streaming mode, so
                                // whichever comes later in the response wins; getInformateionAct
                                // and the StreamUrl field below read this value.
                                case "StreamingMode":
                                case "DeviceStatus": {
                                    setStreamingMode(lowSettingsNode.getValue());
                                    break;
                                }
                                // EV options and default follow the common Supports and Default
                                // layout; the list is replaced only when Supports has children.
                                case "EVValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getEVMenuItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getEVMenuItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setEVValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "ISOValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getISOMenuItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getISOMenuItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setISOValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "WBValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getWBMenuItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getWBMenuItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setWBValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                // Video output options follow the common layout; Default becomes
                                // the stored video output value.
                                case "VideoOutValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getVideoOutValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getVideoOutValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setVideoOutValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "VoiceValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getVoiceValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getVoiceValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setVoiceValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "TimerValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getTimerValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getTimerValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setTimerValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                // Reset options carry only Supports; there is no Default, so no
                                // current reset value is stored.
                                case "ResetValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")
                                                && childNode.getNNodes() > 0) {
                                            getResetValueItems().clear();
                                            for (int s_index = 0; s_index < childNode.getNNodes(); s_index++) {
                                                Node linearNode = childNode.getNode(s_index);
                                                getResetValueItems().add(linearNode.getValue());
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Main lens options follow the common layout, but Default goes to
                                // the current main lens, the same value that setMainLens stores.
                                case "MainLensValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getMainLensValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getMainLensValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            // Overwrites any lens stored by setMainLens whenever
                                            // an information response arrives.
                                            setCurrentMainLens(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                // The card status is copied as it is, without checks.
                                case "CardStatusValue": {
                                    setCardStatusValue(lowSettingsNode.getValue());
                                    break;
                                }
                                // Streaming ratio options follow the common layout, as in
                                // switchLensDataUpdate.
                                case "StreamingRatio": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getStreamingRatioValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getStreamingRatioValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setStreamingRatioValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                // The quality list is cleared unconditionally here, so a
                                // StreamQuality block without Quality children leaves it empty.
                                case "StreamQuality": {
                                    // Clearing before the loop means several Quality elements
                                    // accumulate into one fresh list.
                                    getStreamQualityMenuItems().clear();
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node qualityNode = lowSettingsNode.getNode(index);
                                        if (qualityNode.getName().equals("Quality")) {
                                            for (int arrIndex = 0; arrIndex < qualityNode.getNNodes(); arrIndex++) {
                                                Node arrChildNode = qualityNode.getNode(arrIndex);
                                                getStreamQualityMenuItems().add(arrChildNode.getValue());
                                            }
                                        } else if (qualityNode.getName().equals("Default")) {
                                            setCurrentStreamQuality(qualityNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                // Same layout rules as the StreamingInfo case in
                                // switchLensDataUpdate, split by the stored device name.
                                case "StreamingInfo": {
                                    // The device name used here is the one stored at this moment,
                                    // which may have been set by a DeviceName field earlier in
                                    // this response.
                                    if (getDeviceName().equalsIgnoreCase("smr210")) {
                                        for (int arrIndex = 0; arrIndex < lowSettingsNode.getNNodes(); arrIndex++) {
                                            Node streamInfoNode = lowSettingsNode.getNode(arrIndex);
                                            if (streamInfoNode.getName().equalsIgnoreCase("RESOLUTION")) {
                                                if (streamInfoNode.getNNodes() > 0) {
                                                    for (int i_index = 0; i_index < streamInfoNode.getNNodes(); i_index++) {
                                                        Node resolutionChildNode = streamInfoNode.getNode(i_index);
                                                        DSCResolution resolution = new DSCResolution();
                                                        String value[] = resolutionChildNode.getValue().split("x");
                                                        resolution.setWidth(Integer.parseInt(value[0]));
                                                        resolution.setHeight(Integer.parseInt(value[1]));
                                                        // Positions 0, 1 and 2 are the dual, 1:1 and 16:9
                                                        // high resolutions; any further positions are parsed
                                                        // and dropped.
                                                        if (i_index == 0)
                                                            setDualHighResolution(resolution);
                                                        else if (i_index == 1)
                                                            setHighResolution1_1(resolution);
                                                        else if (i_index == 2)
                                                            setHighResolution16_9(resolution);
                                                    }
                                                }
                                            } else if (streamInfoNode.getName().equalsIgnoreCase("LBCResolution")) {
                                                // Same positional layout for the broadcast (LBC)
                                                // resolutions.
                                                if (streamInfoNode.getNNodes() > 0) {
                                                    for (int i_index = 0; i_index < streamInfoNode.getNNodes(); i_index++) {
                                                        Node resolutionChildNode = streamInfoNode.getNode(i_index);
                                                        DSCResolution resolution = new DSCResolution();
                                                        String value[] = resolutionChildNode.getValue().split("x");
                                                        resolution.setWidth(Integer.parseInt(value[0]));
                                                        resolution.setHeight(Integer.parseInt(value[1]));
                                                        if (i_index == 0)
                                                            setLBCDualHighResolution(resolution);
                                                        else if (i_index == 1)
                                                            setLBCHighResolution1_1(resolution);
                                                        else if (i_index == 2)
                                                            setLBCHighResolution16_9(resolution);
                                                    }
                                                }
                                            } else if (streamInfoNode.getName().equals("Default")) {
                                                // Default is one WxH value classified by shape.
                                                DSCResolution resolution = new DSCResolution();
                                                String value[] = streamInfoNode.getValue().split("x");
                                                resolution.setWidth(Integer.parseInt(value[0]));
                                                resolution.setHeight(Integer.parseInt(value[1]));
                                                // Width twice the height gives dual, equal sides
                                                // 1:1, anything else 16:9: 1920x960 is dual,
                                                // 1920x1080 is 16:9.
                                                if (resolution.getWidth() == (resolution.getHeight() * 2))
                                                    setDualHighResolution(resolution);
                                                else if (resolution.getWidth() == (resolution.getHeight()))
                                                    setHighResolution1_1(resolution);
                                                else
                                                    setHighResolution16_9(resolution);
                                            }
                                        }
                                    } else {
                                        // Non-smr210 devices send one block per quality; unknown
                                        // children fall through the switch untouched.
                                        for (int arrIndex = 0; arrIndex < lowSettingsNode.getNNodes(); arrIndex++) {
                                            Node streamInfoNode = lowSettingsNode.getNode(arrIndex);
                                            switch (streamInfoNode.getName()) {
                                                // High fills the three high-quality resolutions in
                                                // positional order.
                                                case "High": {
                                                    if (streamInfoNode.getNNodes() > 0) {
                                                        for (int s_index = 0; s_index < streamInfoNode.getNNodes(); s_index++) {
                                                            Node resolutionChildNode = streamInfoNode.getNode(s_index);
                                                            DSCResolution resolution = new DSCResolution();
                                                            String value[] = resolutionChildNode.getValue().split("x");
                                                            resolution.setWidth(Integer.parseInt(value[0]));
                                                            resolution.setHeight(Integer.parseInt(value[1]));
                                                            if (s_index == 0)
                                                                setDualHighResolution(resolution);
                                                            else if (s_index == 1)
                                                                setHighResolution1_1(resolution);
                                                            else if (s_index == 2)
                                                                setHighResolution16_9(resolution);
                                                        }
                                                    }
                                                    break;
                                                }
                                                // Middle fills the three middle-quality resolutions
                                                // in the same order.
                                                case "Middle": {
                                                    if (streamInfoNode.getNNodes() > 0) {
                                                        for (int s_index = 0; s_index < streamInfoNode.getNNodes(); s_index++) {
                                                            Node resolutionChildNode = streamInfoNode.getNode(s_index);
                                                            DSCResolution resolution = new DSCResolution();
                                                            String value[] = resolutionChildNode.getValue().split("x");
                                                            resolution.setWidth(Integer.parseInt(value[0]));
                                                            resolution.setHeight(Integer.parseInt(value[1]));
                                                            if (s_index == 0)
                                                                setDualMiddleResolution(resolution);
                                                            else if (s_index == 1)
                                                                setMiddleResolution1_1(resolution);
                                                            else if (s_index == 2)
                                                                setMiddleResolution16_9(resolution);
                                                        }
                                                    }
                                                    break;
                                                }
                                                case "Low": {
                                                    if (streamInfoNode.getNNodes() > 0) {
                                                        for (int s_index = 0; s_index < streamInfoNode.getNNodes(); s_index++) {
                                                            Node resolutionChildNode = streamInfoNode.getNode(s_index);
                                                            DSCResolution resolution = new DSCResolution();
                                                            String value[] = resolutionChildNode.getValue().split("x");
                                                            resolution.setWidth(Integer.parseInt(value[0]));
                                                            resolution.setHeight(Integer.parseInt(value[1]));
                                                            if (s_index == 0)
                                                                setDualLowResolution(resolution);
                                                            else if (s_index == 1)
                                                                setLowResolution1_1(resolution);
                                                            else if (s_index == 2)
                                                                setLowResolution16_9(resolution);
                                                        }
                                                    }
                                                    break;
                                                }
                                                // Default only ever replaces a high-quality
                                                // resolution, chosen by shape.
                                                case "Default": {
                                                    DSCResolution resolution = new DSCResolution();
                                                    String value[] = streamInfoNode.getValue().split("x");
                                                    resolution.setWidth(Integer.parseInt(value[0]));
                                                    resolution.setHeight(Integer.parseInt(value[1]));
                                                    if (resolution.getWidth() == (resolution.getHeight() * 2))
                                                        setDualHighResolution(resolution);
                                                    else if (resolution.getWidth() == (resolution.getHeight()))
                                                        setHighResolution1_1(resolution);
                                                    else
                                                        setHighResolution16_9(resolution);
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Collects Width, Height and Ratio from each non-empty Supports
                                // child into one resolution for the VR stream.
                                case "GearVRStreamingInfo": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node gearVRInfoNode = lowSettingsNode.getNode(index);
                                        // Only a Supports element with children produces a
                                        // resolution; other children are ignored.
                                        if (gearVRInfoNode.getName().equals("Supports") && gearVRInfoNode.getNNodes() > 0) {
                                            // A fresh resolution per Supports element, so fields
                                            // missing from the response keep the resolution's
                                            // default values.
                                            DSCResolution resolution = new DSCResolution();
                                            for (int aIndex = 0; aIndex < gearVRInfoNode.getNNodes(); aIndex++) {
                                                Node streamInfoNode = gearVRInfoNode.getNode(aIndex);
                                                switch (streamInfoNode.getName()) {
                                                    case "Width": {
                                                        resolution.setWidth(Integer.parseInt(streamInfoNode.getValue()));
                                                        break;
                                                    }
                                                    case "Height": {
                                                        resolution.setHeight(Integer.parseInt(streamInfoNode.getValue()));
                                                        break;
                                                    }
                                                    case "Ratio": {
                                                        resolution.setRatio(streamInfoNode.getValue());
                                                        break;
                                                    }
                                                }
                                            }
                                            // One setter call per Supports element, so with
                                            // several such elements the last one wins.
                                            setGearVRResolution(resolution);
                                        }
                                    }
                                    break;
                                }
                                // Beep options follow the common Supports and Default layout;
                                // Default becomes the stored beep value, the same value setBeep
                                // writes.
                                case "BeepValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getBeepValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getBeepValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setBeepValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "LEDValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getLEDValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getLEDValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setLEDValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "AutoPowerOffValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getAutoPowerOffValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getAutoPowerOffValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setAutoPowerOffValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "HDRValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getHDRValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getHDRValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setHDRValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "WindCutValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getWindCutValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getWindCutValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setWindCutValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                case "SharpnessValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getSharpnessValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getSharpnessValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setSharpnessValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                // Lens switch options follow the common layout; Default becomes
                                // the stored switch lens value.
                                case "SwitchLensValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getSwitchLensValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getSwitchLensValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setSwitchLensValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                // Interval options follow the common layout; Default becomes the
                                // interval value that setTimeLapse also stores.
                                case "IntervalValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getIntervalValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getIntervalValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setIntervalValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                // Same handling as setLoopingRecordTime, reached directly under
                                // the settings block.
                                case "RecordingTimeValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        switch (childNode.getName()) {
                                            case "Supports": {
                                                if (childNode.getNNodes() > 0) {
                                                    getRecordingTimeValueItems().clear();
                                                    for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                        Node arrChildNode = childNode.getNode(arrIndex);
                                                        getRecordingTimeValueItems().add(arrChildNode.getValue());
                                                    }
                                                }
                                                break;
                                            }
                                            case "Default": {
                                                // NA and empty leave the stored time and its seconds
                                                // value unchanged; 15min gives 900 seconds.
                                                if (!childNode.getValue().equals("NA") && !childNode.getValue().equals("")) {
                                                    setRecordingTimeValue(childNode.getValue());
                                                    if (childNode.getValue().toUpperCase(Locale.ENGLISH).contains("MIN")) {
                                                        int mTime = Integer.parseInt(childNode.getValue().replaceAll("min", "")) * 60;
                                                        Trace.d(TAG, "==> A : Set Looping Video Time : mTime : " + mTime);
                                                        setRecordingTimeValueSec(mTime);
                                                    } else {
                                                        setRecordingTimeValueSec(-1);
                                                    }
                                                }
                                                break;
                                            }
                                            case "Disable": {
                                                // Cleared before refilling, so an empty Disable
                                                // block empties the disable list.
                                                getRecordingTimeValueDisableItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getRecordingTimeValueDisableItems().add(arrChildNode.getValue());
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Same handling as the ResolutionValue case, for the dual list,
                                // index and ratio.
                                case "DualResolutionValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getDualResolutionMenuItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    if (arrChildNode.getName().equals("S")) {
                                                        DSCResolution resolution = new DSCResolution();
                                                        String value[] = arrChildNode.getValue().split("x");
                                                        resolution.setWidth(Integer.parseInt(value[0]));
                                                        resolution.setHeight(Integer.parseInt(value[1]));
                                                        getDualResolutionMenuItems().add(resolution);
                                                    } else if (arrChildNode.getName().equals("Ratio")) {
                                                        getDualResolutionMenuItems().get(getDualResolutionMenuItems().size() - 1).setRatio(arrChildNode.getValue());
                                                    }
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            // A numeric Default is stored as the dual index
                                            // directly; a WxH Default is looked up in the dual
                                            // list.
                                            if (PUtils.isNumeric(childNode.getValue())) {
                                                setDefaultDualResolutionIndex(childNode.getValue());
                                            } else {
                                                for (int arrIndex = 0; arrIndex < getDualResolutionMenuItems().size(); arrIndex++) {
                                                    DSCResolution resolution = getDualResolutionMenuItems().get(arrIndex);
                                                    String resolutionStr = String.format(Locale.ENGLISH, "%dx%d", resolution.getWidth(), resolution.getHeight());
                                                    if (childNode.getValue().equals(resolutionStr)) {
                                                        setDefaultDualResolutionIndex(String.valueOf(arrIndex));
                                                        setDualResolutionRatioValue(getDualResolutionMenuItems().get(arrIndex).getRatio());
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                // Dual movie resolutions are strings, with empty children skipped
                                // and each Ratio annotating the last S.
                                case "DualMovieResolutionValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getDualMovieResolutionMenuItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    if (!arrChildNode.getValue().isEmpty()) {
                                                        if (arrChildNode.getName().equals("S")) {
                                                            DSCMovieResolution resolution = new DSCMovieResolution();
                                                            resolution.setResolution(arrChildNode.getValue());
                                                            getDualMovieResolutionMenuItems().add(resolution);
                                                        } else if (arrChildNode.getName().equals("Ratio")) {
                                                            getDualMovieResolutionMenuItems().get(getDualMovieResolutionMenuItems().size() - 1).setRatio(arrChildNode.getValue());
                                                        }
                                                    }
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setDualMovieResolutionValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                // Quick recording options follow the common layout; Default
                                // becomes the stored quick recording value.
                                case "QuickRecordingValue": {
                                    for (int index = 0; index < lowSettingsNode.getNNodes(); index++) {
                                        Node childNode = lowSettingsNode.getNode(index);
                                        if (childNode.getName().equals("Supports")) {
                                            if (childNode.getNNodes() > 0) {
                                                getQuickRecordingValueItems().clear();
                                                for (int arrIndex = 0; arrIndex < childNode.getNNodes(); arrIndex++) {
                                                    Node arrChildNode = childNode.getNode(arrIndex);
                                                    getQuickRecordingValueItems().add(arrChildNode.getValue());
                                                }
                                            }
                                        } else if (childNode.getName().equals("Default")) {
                                            setQuickRecordingValue(childNode.getValue());
                                        }
                                    }
                                    break;
                                }
                                // The battery level is copied as it is.
                                case "BatteryLevel": {
                                    setBatteryLevel(lowSettingsNode.getValue());
                                    break;
                                }
                                // The last file URL becomes the stored file URL, the same value
                                // shots and recordings set.
                                case "LastFileURL": {
                                    setFileURL(lowSettingsNode.getValue());
                                    break;
                                }
                                // No value is stored; setViewTypeValues supplies the fixed list
                                // instead.
                                case "ViewTypeValue": {
                                    // Ignored
                                    break;
                                }
                            }
                        }
                        break;
                    }
                    // A RatioChangeStatus beside the settings block is copied as it is.
                    case "RatioChangeStatus": {
                        setRatioChangeStatus(settingsNode.getValue());
                        break;
                    }
                    // Rebuilds the stream URL list from the children of StreamUrl, one item per
                    // child with its element name and value, then re-selects the current stream
                    // URL and the VR stream URL from it.
                    case "StreamUrl": {
                        // Cleared unconditionally, so a StreamUrl element without children leaves
                        // no URLs.
                        getStreamUrlMenuItems().clear();
                        for (int index = 0; index < settingsNode.getNNodes(); index++) {
                            Node qualityNode = settingsNode.getNode(index);
                            DSCMenuItem urlItem = new DSCMenuItem();
                            // The element name, for example QualityHighUrl, becomes the item name
                            // that setCurrentLiveStreamURL searches for.
                            urlItem.setName(qualityNode.getName());
                            urlItem.setValue(qualityNode.getValue());
                            getStreamUrlMenuItems().add(urlItem);
                        }

                        // Chooses by the stored stream quality, which reflects this response only
                        // if its StreamQuality came before StreamUrl. Unlike
                        // setCurrentLiveStreamURL, a quality other than High, Middle or Low leaves
                        // the current URL unchanged here.
                        switch (getCurrentStreamQuality()) {
                            case "High": {
                                for (int index = 0; index < getStreamUrlMenuItems().size(); index++) {
                                    DSCMenuItem streamItem = getStreamUrlMenuItems().get(index);
                                    if (streamItem.getName().equals("QualityHighUrl")) {
                                        setCurrentStreamUrl(streamItem.getValue());
                                        break;
                                    }
                                }
                                break;
                            }
                            // Middle maps to the entry spelled QualityMiddelUrl.
                            case "Middle": {
                                for (int index = 0; index < getStreamUrlMenuItems().size(); index++) {
                                    DSCMenuItem streamItem = getStreamUrlMenuItems().get(index);
                                    if (streamItem.getName().equals("QualityMiddelUrl")) {
                                        setCurrentStreamUrl(streamItem.getValue());
                                        break;
                                    }
                                }
                                break;
                            }
                            case "Low": {
                                for (int index = 0; index < getStreamUrlMenuItems().size(); index++) {
                                    DSCMenuItem streamItem = getStreamUrlMenuItems().get(index);
                                    if (streamItem.getName().equals("QualityLowUrl")) {
                                        setCurrentStreamUrl(streamItem.getValue());
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        // A requested live broadcast overrides the quality choice made above.
                        if (isLiveBroadCaseRequested()) {
                            // An exact Recording mode selects the broadcast recording entry; any
                            // other mode, including Recording Pause, selects the broadcast high
                            // entry.
                            if (getStreamingMode().equals("Recording")) {
                                for (int index = 0; index < getStreamUrlMenuItems().size(); index++) {
                                    DSCMenuItem streamItem = getStreamUrlMenuItems().get(index);
                                    if (streamItem.getName().equals("QualityBCRecUrl")) {
                                        setCurrentStreamUrl(streamItem.getValue());
                                        break;
                                    }
                                }
                            } else {
                                for (int index = 0; index < getStreamUrlMenuItems().size(); index++) {
                                    DSCMenuItem streamItem = getStreamUrlMenuItems().get(index);
                                    if (streamItem.getName().equals("QualityBCHighUrl")) {
                                        setCurrentStreamUrl(streamItem.getValue());
                                        break;
                                    }
                                }
                            }
                        }
                        // The VR stream URL is chosen independently of quality and broadcast, from
                        // the first QualityGearVRUrl item.
                        for (int index = 0; index < getStreamUrlMenuItems().size(); index++) {
                            DSCMenuItem streamItem = getStreamUrlMenuItems().get(index);
                            if (streamItem.getName().equals("QualityGearVRUrl")) {
                                setGearVRStreamUrl(streamItem.getValue());
                                break;
                            }
                        }
                        break;
                    }
                }
            }
        }
    }

    /**
     * Callback from commandManager for each queued command: the payload is cast to the DSCCommand
     * that doAction queued, and its id and parameter go to requestAction. The request, including
     * its events, completes before the log line below.
     */
    @Override
    public void onCommand(Object data) {
        // The cast assumes every payload is a DSCCommand, which holds for commands queued by
        // doAction.
        DSCCommand command = (DSCCommand) data;
        int actionID = command.getcommandID() ;
        String commandParam = command.getparam();
        // Ids without a case in requestAction return here with no post and no events.
        requestAction(actionID, commandParam);
        Trace.d(TAG, "onCommand actionID : " + actionID + "commandParam : " + commandParam);
    }

    /**
     * Event codes sent by sendEvent as Message.what. Each request posts a START code before its
     * post and the matching END code, START plus one, after it; END usually carries the Boolean
     * result. Example: shotAct sends 26 and then 27.
     */
    public static class ActionStatus {
        public static final int ACTION_STATUS_NONE = 0;
        public static final int ACTION_STATUS_READY = 1;
        /**
         * Codes 2 to 9 belong to browse, device configuration, operation state and total copy
         * items, in that order.
         */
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
        public static final int X_INTERVAL_SHOT_ACTION_START_START = 82;
        public static final int X_INTERVAL_SHOT_ACTION_START_END = 83;
        public static final int X_INTERVAL_SHOT_ACTION_STOP_START = 84;
        public static final int X_INTERVAL_SHOT_ACTION_STOP_END = 85;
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
        public static final int X_SET_BROADCAST_FPS_ACTION_START = 124;
        public static final int X_SET_BROADCAST_FPS_ACTION_END = 125;
        public static final int X_SET_BROADCAST_BITRATE_ACTION_START = 126;
        public static final int X_SET_BROADCAST_BITRATE_ACTION_END = 127;
        /**
         * Log dump uses 140 and 141; no codes between 128 and 139 are declared.
         */
        public static final int X_SET_LOG_DUMP_OPERATION_ACTION_START = 140;
        public static final int X_SET_LOG_DUMP_OPERATION_ACTION_END = 141;
        /**
         * Sent with payload true whenever a post's status code is 500, before that request's END
         * event.
         */
        public static final int DEVICE_CONTROL_NETWORK_POOR_OR_UNREACHABLE = 500;
    }

    /**
     * Turns an event code back into its constant's name for log lines; codes with no case, such as
     * 1 or 124 to 127, give an empty string.
     */
    public String actionStatusToString(int action_status) {
        String ret = "";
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
        // Codes with no case fall out of the switch with the initial empty string.
        return ret;
    }

	/**
	 * Element and argument names of the request and response XML; the methods above compare
	 * against literals equal to these, so spellings such as QualityMiddelUrl, AvaiableSpaceValue
	 * and DualdualBCResolutionValue are kept exactly as matched.
	 */
	public static class ActionNode {
		// Streaming Info
		public static final String STATUS_VALUE = "StatusValue";
		/**
		 * Sent by setBroadcastResolution and setDualBroadcastResolution with the service piece of
		 * their param.
		 */
		public static final String BC_SERVICE_VALUE = "BCServiceValue";

		// Stream Info
		public static final String QUALITY_LOW_URL = "QualityLowUrl";
		/**
		 * Spelled Middel to equal the entry name that setCurrentLiveStreamURL and resetCameraInfo
		 * search for.
		 */
		public static final String QUALITY_MIDDEL_URL = "QualityMiddelUrl";
		public static final String QUALITY_HIGH_URL = "QualityHighUrl";
		/**
		 * The entry selected when recording while a live broadcast was requested.
		 */
		public static final String QUALITY_BC_Rec_URL = "QualityBCRecUrl";
		public static final String QUALITY_BC_HIGH_URL = "QualityBCHighUrl";
		public static final String QUALITY_REC_URL = "QualityRecUrl";
		public static final String QUALITY = "Quality";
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
		
		public static final String ACTION_REQUEST_STATUS = "ActionRequestStatus";
		public static final String DEVICE_STATUS = "DeviceStatus";
		public static final String OPERATION_VALUE = "OperationValue";
		/**
		 * Lowercase initial, as the broadcast status request sends it.
		 */
		public static final String TIME_VALUE = "timeValue";
		public static final String STREAMING_RATIO = "StreamingRatio";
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
		/**
		 * Spelled Avaiable, the name getStorageAct reads.
		 */
		public static final String AVAIABLE_SPACE_VALUE = "AvaiableSpaceValue";
		public static final String FORMAT_VALUE = "FormatValue";
		public static final String CARD_STATUS_VALUE = "CardStatusValue";
		public static final String DELETE_LIST_VALUE = "DeleteListValue";
		public static final String DELETE_OPERATION_VALUE = "DeleteOptionValue";
		public static final String CHANGE_STATUS_VALUE = "ChangeStatusValue";
		public static final String BEEP_VALUE = "BeepValue";
		public static final String LED_VALUE = "LEDValue";
		public static final String BC_RESOLUTION_VALUE = "BCResolutionValue";
		public static final String BC_FPS_VALUE = "BCFpsValue";
		/**
		 * The exact element name resetCameraInfo handles for dual broadcast resolution options.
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
	 * Numeric action ids used by doAction, getAction and requestAction; each value must match a
	 * case in getAction for doAction to accept it.
	 */
	public static class ActionID {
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
		/**
		 * Start and stop of interval shooting have separate ids but share one bound action;
		 * looping video start and stop below do the same.
		 */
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
		 * No id between 63 and 70 is declared, so getAction returns null for 64 to 69.
		 */
		public static final int X_SET_LOG_DUMP_OPERATION_ACTION_ID = 70;
	}

	/**
	 * UPnP action names equal to the strings setAction looks up on the service.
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
		 * Spelled GetInfomation, as setAction looks it up.
		 */
		public static final String GET_INFOMATION_ACTION_NAME = "GetInfomation";
		public static final String SET_RESOLUTION_ACTION_NAME = "SetResolution";
		public static final String SHOT_ACTION_NAME = "Shot";
		public static final String SET_STREAM_QUALITY_ACTION_NAME = "SetStreamQuality";
		/**
		 * Same name as SET_STREAM_QUALITY_ACTION_NAME, so both stream quality fields bind to one
		 * action name.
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
		public static final String X_LOOPING_VIDEO_ACTION_NAME = "X_LoopingVideo";
		public static final String X_SET_VOICE_ACTION_NAME = "X_SetVoice";
		public static final String X_SET_TIMER_ACTION_NAME = "X_SetTimer";
		public static final String X_SET_VIDEO_OUT_ACTION_NAME = "X_SetVideoOut";
		public static final String X_SET_QUICK_RECORDING_ACTION_NAME = "X_SetQuickRecording";
		public static final String X_PAUSE_STREAMING_ACTION_NAME = "X_PauseStreaming";
		public static final String X_DISPATCH_IDLE_MODE_ACTION_NAME = "X_DispatchIDLEMode";
		public static final String X_CONTROLLER_STATUS_ACTION_NAME = "X_ControllerStatus";
		/**
		 * Spelled X_TimerlOperation, matching setAction's lookup.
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
		 * The broadcast bitrate action is named X_SetStreamingBitrate.
		 */
		public static final String X_SET_BROADCAST_BITRATE_ACTION_NAME = "X_SetStreamingBitrate";
		public static final String X_INTERVAL_SHOT_ACTION_NAME = "X_IntervalShot";
		public static final String X_SET_INITIAL_VIEW_ACTION_NAME = "X_SetInitialView";
		public static final String X_SET_LOG_DUMP_OPERATION_ACTION_NAME = "X_LogDumpOperation";
	}

	/**
	 * Child element names within settings blocks, such as the Supports list, its S and Ratio
	 * entries, and the Default value.
	 */
	public static class ActionSubNode {

		public static final String LOW = "Low";
		public static final String MIDDLE = "Middle";
		public static final String HIGH = "High";
		public static final String DISABLE = "Disable";
		public static final String OPTION = "Option";
		public static final String SUPPORTS = "Supports";
		/**
		 * S marks one option entry in a Supports list; a following Ratio annotates it.
		 */
		public static final String S = "S";
		public static final String RATIO = "Ratio";
		public static final String WIDTH = "Width";
		public static final String HEIGHT = "Height";
		public static final String DEFAULT = "Default";
		public static final String QUALITY = "Quality";
		public static final String DUAL = "Dual";
		public static final String SINGLE = "Single";
	}
}
