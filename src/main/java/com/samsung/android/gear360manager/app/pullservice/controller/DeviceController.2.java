package com.samsung.android.gear360manager.app.pullservice.controller;

import com.samsung.android.gear360manager.app.pullservice.datatype.DSCCamera;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCMenuItem;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.util.Trace;
import java.util.Locale;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.control.ControlResponse;
import org.cybergarage.upnp.xml.ActionData;
import org.cybergarage.xml.Node;

/**
 * Camera command handlers that send UPnP actions to the device and update the local
 * camera state from the replies.
 */
public class DeviceController extends DSCCamera implements CommandRequestListener {
    /**
     * Every action handle except X_SetInitialViewAct is dereferenced without a check, so each must
     * be set before its command method runs.
     */
    private Action SetResolutionAct;
    private Action SetMovieResolutionAct;
    private Action ShotAct;
    private Action SetStreamQualityAct;
    private Action SetMovieStreamQualityAct;
    private Action SetEVAct;
    private Action SetISOAct;
    private Action SetWBAct;
    private Action StartShotAct;
    private Action StopShotAct;
    private Action SetDialModeAct;
    private Action StartRecordAct;
    private Action StopRecordAct;
    private Action X_ControllerStatusAct;
    private Action X_DispatchIDLEModeAct;
    private Action X_SetMainLensAct;
    private Action X_SetInitialViewAct;
    private Action X_RecordingOperationAct;
    private Trace.Tag TAG = Trace.Tag.CYBERGARAGE;

    public void setInitialView(String param) {
        // The start event goes out before the param is parsed. If the param has no underscore, the
        // split throws, and event 109 is never sent.
        sendEvent(108, true);

        // The param is split on every underscore, and only the first two pieces are used: the file
        // URI and the heading.
        String eventData[] = param.split("_");
        String mFileURI = eventData[0];
        String mHeadingDegree = eventData[1];

        Trace.d(TAG, "==> A : X_SET_INITIAL_VIEW_ACTION_ID : Param is : param : " + param);
        Trace.d(TAG, "==> A : X_SET_INITIAL_VIEW_ACTION_ID : Params are : mFileURI : " + mFileURI + " mHeadingDegree : " + mHeadingDegree);

        boolean result = false;

        // This is the only action that is checked for null here. If it is missing, no request is
        // sent and event 109 reports false.
        if (X_SetInitialViewAct != null) {
            Trace.d(TAG, "==> A : X_SET_INITIAL_VIEW_ACTION_ID : Action is Available ...");
            X_SetInitialViewAct.setArgumentValue("FileURI", mFileURI);
            X_SetInitialViewAct.setArgumentValue("HeadingDegree", mHeadingDegree);
            result = X_SetInitialViewAct.postControlAction();

            // Status 500 raises event 500 in addition to the completion event below, which still
            // reports the post result.
            if (X_SetInitialViewAct.getStatus().getCode() == 500) {
                Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
                sendEvent(500, true);
            }

            if (result) {
                Trace.d(TAG, "==> A : X_SET_INITIAL_VIEW_ACTION_ID : Action Successfully Performed ...");
                String CurrentHeadingDegree = X_SetInitialViewAct.getArgumentValue("CurrentHeadingDegree");
                setCurrentHeadingDegree(CurrentHeadingDegree);
            }
        }

        sendEvent(109, result);

    }

    public void controllerStatus(String param) {
        // Expects three underscore-separated values in this order: status, streaming operation and
        // change status. Fewer than three pieces throws before any event is sent.
        String eventData[] = param.split("_");
        String mStatusVal = eventData[0];
        String mStreamingOperationValue = eventData[1];
        String mChangeStatusValue = eventData[2];

        Trace.d(TAG, "==> A : X_CONTROLLER_STATUS_ACTION_ID : Param is : param : " + param);
        Trace.d(TAG, "==> A : X_CONTROLLER_STATUS_ACTION_ID : Params are : mStatusVal : " + mStatusVal + " mStreamingOperationValue : " + mStreamingOperationValue + " mChangeStatusValue : " + mChangeStatusValue);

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
            String mActionStatus = X_ControllerStatusAct.getArgumentValue("ActionRequestStatus");
            String mCurrentStatus = X_ControllerStatusAct.getArgumentValue("FunctionOperationStatus");
            String mDialModeValue = X_ControllerStatusAct.getArgumentValue("DialModeValue");
            String mErrorCodeValue = X_ControllerStatusAct.getArgumentValue("ErrorCodeValue");
            setActionRequestStatus(mActionStatus);
            setFunctionOperationStatus(mCurrentStatus);
            setDialModeValue(mDialModeValue);
            setErrorCodeValue(mErrorCodeValue);
            // The sleep and change status values are taken from what was sent, not from the reply.
            setSleepStatusValue(mStatusVal);
            setChangeStatusValue(mChangeStatusValue);
        }


        sendEvent(103, result);
    }


    private void setMainLens(String param) {
        X_SetMainLensAct.setArgumentValue("MainLensValue", param);
        sendEvent(112, true);

        boolean result = X_SetMainLensAct.postControlAction();

        if (X_SetMainLensAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (result) {
            // The lens is stored from the value that was sent, because no reply field is read.
            String mLens = param;
            setCurrentMainLens(mLens);
        }

        sendEvent(113, result);
    }


    public void dispatchIDLEMode(String param) {
        // Only the post result is reported, and no camera state is updated from the reply.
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
     * Each command sends a start event, posts the action, and then sends the paired completion
     * event with the post result. Camera state changes only when the post succeeds.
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
            Node actionNode = SetResolutionAct.getActionNode();
            ActionData actionData = (ActionData) actionNode.getUserData();
            ControlResponse controlResponse = actionData.getControlResponse();
            Node bodyNode = controlResponse.getBodyNode();
            // Reply fields sit two levels below the body node, so both levels are scanned. Field
            // names are matched exactly.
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

    public void shotAct(String gpsInfo) {
        sendEvent(26, true);
        // Clears the previous AF shot result first, so a failed shot does not leave the last
        // result in place.
        setAFShotResult("");

        // Check if GPS Device
        if (getDeviceName().equalsIgnoreCase("smr210")) {
            Trace.d(TAG, "==> A : Globe Camera : Send gps info in shot : " + gpsInfo);
            ShotAct.setArgumentValue("GPSINFO", gpsInfo);
        }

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
                            // An empty AVAILSHOTS keeps the previous count.
                            if (!fieldNode.getValue().equals("")) {
                                setAvailShots(fieldNode.getValue());
                            }
                            break;
                        case "AFSHOTRESULT":
                            // The same AF shot result is also stored as the file URL.
                            setAFShotResult(fieldNode.getValue());
                            setFileURL(fieldNode.getValue());
                            break;
                        case "RemainRecTime":
                            setRemainRecTimeValue(fieldNode.getValue());
                            break;
                    }
                }
            }

            // An empty FileCount keeps the previous count.
            if (!ShotAct.getArgumentValue("FileCount").equals("")) {
                setFileCount(ShotAct.getArgumentValue("FileCount"));
            }
        }

        sendEvent(27, result);
    }

    public void setStreamQualityAct(String param) {
        SetStreamQualityAct.setArgumentValue("Quality", param);
        sendEvent(28, true);

        boolean result = SetStreamQualityAct.postControlAction();

        if (SetStreamQualityAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (result) {
            setCurrentStreamQuality(SetStreamQualityAct.getArgumentValue("Quality"));
            // The quality stream uses the preview URL, and the movie variant below uses the
            // recording URL.
            setCurrentLiveStreamURL(false);
        }

        sendEvent(29, result);
    }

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
            setCurrentLiveStreamURL(true);
        }

        sendEvent(31, result);
    }

    /**
     * Picks the stream URL from the stream menu items. Passing true selects the recording URL, and
     * false selects a preview URL based on the current quality.
     */
    public void setCurrentLiveStreamURL(boolean isRecording) {
        String qualityStreamType = "";

        if (isRecording) {
            if (isLiveBroadCaseRequested()) {
                qualityStreamType = "QualityBCRecUrl";
            } else {
                qualityStreamType = "QualityRecUrl";
            }
        } else {
            String quality = getCurrentStreamQuality();
            switch (quality) {
                case "Low":
                    qualityStreamType = "QualityLowUrl";
                    break;
                case "Middle":
                    // The names are compared with equals, so the spelling and case must match the
                    // stream menu item name exactly.
                    qualityStreamType = "QualityMiddelUrl";
                    break;
                case "High":
                // An unknown quality falls back to the high-quality URL.
                default:
                    qualityStreamType = "QualityHighUrl";
                    break;
            }
            // While a broadcast is requested, the broadcast high URL is used whatever the stored
            // quality is.
            if (isLiveBroadCaseRequested()) {
                qualityStreamType = "QualityBCHighUrl";
            }
        }

        // If no menu item has the chosen name, the current stream URL keeps its old value.
        for (int i = 0; i < getStreamUrlMenuItems().size(); i++) {
            DSCMenuItem menuItem = (DSCMenuItem) getStreamUrlMenuItems().get(i);
            if (menuItem.getName().equals(qualityStreamType)) {
                setCurrentStreamUrl(menuItem.getValue());
                break;
            }
        }
        Trace.d(TAG, "==> Current Stream URL : " + getCurrentStreamUrl());
    }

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

    public void startShotAct(String param) {
        // The param is ignored, and DriveValue is always "Continuous". The same applies to
        // stopShotAct.
        StartShotAct.setArgumentValue("DriveValue", "Continuous");
        sendEvent(38, true);

        boolean result = StartShotAct.postControlAction();

        if (StartShotAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        sendEvent(39, result);
    }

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
            // The dial mode is stored from the sent param before the camera info is rebuilt from
            // the reply, and then the view types are derived.
            setDialModeValue(param);
            Node actionNode = SetDialModeAct.getActionNode();
            resetCameraInfo(actionNode);
            setViewTypeValues();
        }

        sendEvent(43, result);
    }

    public void setMovieResolutionAct(String param) {
        SetMovieResolutionAct.setArgumentValue("MovieResolutionValue", param);
        sendEvent(44, true);

        boolean result = SetMovieResolutionAct.postControlAction();

        if (SetMovieResolutionAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (result) {
            setRemainRecTimeValue(SetMovieResolutionAct.getArgumentValue("RemainRecTime"));
            setMovieResolutionRatio(SetMovieResolutionAct.getArgumentValue("MovieResolutionRatio"));
            // The resolution value is stored from the param, while the remaining time, ratio and
            // ratio-change status come from the reply.
            setMovieResolutionValue(param);
            setRatioChangeStatus(SetMovieResolutionAct.getArgumentValue("RatioChangeStatus"));
        }

        sendEvent(45, result);
    }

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
            // The remaining record time is stored only when the post succeeds.
            setRemainRecTimeValue(StartRecordAct.getArgumentValue("RemainRecTime"));
        }

        sendEvent(47, result);
    }

    public void stopRecord() {
        sendEvent(48, true);

        boolean result = StopRecordAct.postControlAction();

        if (StopRecordAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        Trace.d(TAG, "==> A : Camera DataBase Will Be change ...");

        if (result) {
            setRemainRecTimeValue(StopRecordAct.getArgumentValue("RemainRecTime"));

            if (!StopRecordAct.getArgumentValue("AVAILSHOTS").equals("")) {
                setAvailShots(StopRecordAct.getArgumentValue("AVAILSHOTS"));
            }

            // Empty AVAILSHOTS, StopRecTime and FileCount values keep their previous values.
            // FileURL is stored even when it is empty.
            if (!StopRecordAct.getArgumentValue("StopRecTime").equals("")) {
                setMovieRecordTime(StopRecordAct.getArgumentValue("StopRecTime"));
            }

            setFileURL(StopRecordAct.getArgumentValue("FileURL"));

            if (!StopRecordAct.getArgumentValue("FileCount").equals("")) {
                setFileCount(StopRecordAct.getArgumentValue("FileCount"));
            }

            Node actionNode = StopRecordAct.getActionNode();
            // Looping-time options are read from the same stop reply. After that, the stream URL
            // switches back to the preview URL, because recording has ended.
            setLoopingRecordTime(actionNode);
            setCurrentLiveStreamURL(false);
        }

        sendEvent(49, result);
    }

    private void performRecordingOperation(String param) {
        sendEvent(110, true);
        X_RecordingOperationAct.setArgumentValue("OperationValue", param);
        boolean result = X_RecordingOperationAct.postControlAction();

        if (X_RecordingOperationAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (result) {
            // The StopRecTime from the reply is kept as the time at pause.
            setRecTimeAtPause(X_RecordingOperationAct.getArgumentValue("StopRecTime"));
        }
        sendEvent(111, result);
    }

    /**
     * Walks the stop-record reply along the path RecordTimeResult > RecordingTimeValue >
     * Supports/Default/Disable. Fields with other names are skipped at every level.
     */
    private void setLoopingRecordTime(Node actionNode) {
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
                        for (int k = 0; k < fieldNode.getNNodes(); k++) {
                            Node recordTimeNode = fieldNode.getNode(k);
                            if (recordTimeNode.getName().equals("RecordingTimeValue")) {
                                for (int m = 0; m < recordTimeNode.getNNodes(); m++) {
                                    Node recordTimeFieldNode = recordTimeNode.getNode(m);
                                    String recordtimeName = recordTimeFieldNode.getName();
                                    switch (recordtimeName) {
                                        case "Supports":
                                            // An empty Supports list keeps the previous items;
                                            // only a non-empty list replaces them.
                                            if (recordTimeFieldNode.getNNodes() > 0) {
                                                getRecordingTimeValueItems().clear();
                                                for (int index = 0; index < recordTimeFieldNode.getNNodes(); index++) {
                                                    Node timerNode = recordTimeFieldNode.getNode(index);
                                                    getRecordingTimeValueItems().add(timerNode.getValue());
                                                }
                                            }
                                            break;
                                        case "Default":
                                            // "NA" and an empty Default leave the previous
                                            // recording time and its seconds value unchanged.
                                            if (!recordTimeFieldNode.getValue().equals("NA") && !recordTimeFieldNode.getValue().equals("")) {
                                                setRecordingTimeValue(recordTimeFieldNode.getValue());
                                                if (recordTimeFieldNode.getValue().toUpperCase(Locale.ENGLISH).contains("MIN")) {
                                                    // Only a lowercase "min" is stripped before parsing,
                                                    // so the value must be digits followed by lowercase
                                                    // "min" for parseInt to succeed; for example, "5min"
                                                    // gives 5, and 5 * 60 = 300 seconds.
                                                    int mTime = Integer.parseInt(recordTimeFieldNode.getValue().replaceAll("min", ""));

                                                    mTime = mTime * 60;
                                                    Trace.d(TAG, "==> A : Set Looping Video Time : mTime : " + mTime);
                                                    setRecordingTimeValueSec(mTime);
                                                } else {
                                                    // A Default without "MIN" is stored as text, but its
                                                    // seconds value is set to -1.
                                                    setRecordingTimeValueSec(-1);
                                                }
                                            }
                                            break;
                                        case "Disable":
                                            // Disable is always cleared, so an empty Disable node
                                            // leaves no disabled items.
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


}
