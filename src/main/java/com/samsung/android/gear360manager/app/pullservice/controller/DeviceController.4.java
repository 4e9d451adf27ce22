package com.samsung.android.gear360manager.app.pullservice.controller;

import com.samsung.android.gear360manager.app.pullservice.datatype.DSCCamera;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCMovieResolution;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.util.Trace;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.xml.ActionData;
import org.cybergarage.xml.Node;

/**
 * Sends control actions to the camera and copies accepted values into the inherited DSCCamera
 * state, reporting progress through numeric sendEvent codes.
 */
public class DeviceController extends DSCCamera implements CommandRequestListener {

    private Trace.Tag TAG = Trace.Tag.CYBERGARAGE;

    private Action SetTotalCopyItemsAct;

    private Action X_GetSettingInformationAct;
    private Action X_SetBroadCastFpsAct;
    private Action X_SetBroadCastBitrateAct;
    private Action X_SetBroadCastResolutionAct;
    private Action X_SetDualBroadCastResolutionAct;
    private Action X_GetDeviceStatusAct;
    private Action X_SetBroadCastStatusAct;
    private Action X_PauseStreamingAct;


    /**
     * Every command here follows one pattern: a start event, the blocking post, an extra event 500
     * when the status code is 500, then the result event, whose code is the start code plus one.
     */
    public void pauseStreaming(String value) {
        X_PauseStreamingAct.setArgumentValue("Quality", value);
        sendEvent(98, true);

        boolean result = X_PauseStreamingAct.postControlAction();

        // The 500 event is sent in addition to the result event, never instead of it.
        if (X_PauseStreamingAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }
        sendEvent(99, result);
    }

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
        // value must hold at least one underscore or index 1 throws
        // ArrayIndexOutOfBoundsException. Anything after a second underscore is dropped, e.g.
        // "1_30_x" sends status "1" and time "30".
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
        // The local live-rec status changes only when the post succeeded, and before event 115, so
        // listeners already see the new value.
        if (result) {
            setLiveRecStatus(statusValue);
        }
        sendEvent(115, result);
    }

    private void setBroadcastResolution(String value) {
        // Same two-part split as setBroadcastStatus, "<service>_<resolution>", with the same
        // underscore requirement.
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
            // Both the single and the dual resolution requests store into the same LVB resolution
            // value.
            setLVBResolutionValue(resolutionValue);
        }

        sendEvent(117, result);

    }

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
            // Shares the LVB resolution value with setBroadcastResolution, so whichever succeeded
            // last wins.
            setLVBResolutionValue(resolutionValue);
        }
        sendEvent(119, result);

    }

    private void getSettingsInformation() {
        sendEvent(120, true);
        boolean result = X_GetSettingInformationAct.postControlAction();
        if (X_GetSettingInformationAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }
        Trace.d(TAG, "getSettingsInformation result : " + result);

        if (result) {
            // The whole action node is handed on only on success, so a failed request keeps the
            // previous camera info.
            resetCameraInfo(X_GetSettingInformationAct.getActionNode());
        }

        sendEvent(121, result);
    }

    private void getDeviceStatus(String stateEvent) {
        // Here the start event is sent before the argument is set, unlike the other commands.
        sendEvent(122, true);
        Trace.d(TAG, "==> A : Request for Device Status : " + stateEvent);
        X_GetDeviceStatusAct.setArgumentValue("StateEvent", stateEvent);
        boolean result = X_GetDeviceStatusAct.postControlAction();
        if (X_GetDeviceStatusAct.getStatus().getCode() == 500) {
            Trace.d(TAG, "==> A : Network is Unreachable.. Socket/Unreach exception occur .. ML / RVF should be stop.");
            sendEvent(500, true);
        }

        if (result) {
            // The stored status is the requested stateEvent, not a value taken from the reply;
            // only ErrorCodeValue is read back.
            setDeviceStatus(stateEvent);
            setErrorCodeValue(X_GetDeviceStatusAct.getArgumentValue("ErrorCodeValue"));
        }
        sendEvent(123, result);
    }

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
     * Walks body, then each response child, then VideoOutResult, filling the single and dual movie
     * resolution menus and their defaults. RatioChangeStatus is read one level up, next to
     * VideoOutResult. The first two levels are walked whatever their names.
     */
    private void videoOutDataUpdate(Node actionNode) {
        ActionData adata = (ActionData) actionNode.getUserData();
        Node nnd = adata.getControlResponse().getBodyNode();
        for (int i = 0; i < nnd.getNNodes(); i++) {
            Node res = nnd.getNode(i);
            for (int k = 0; k < res.getNNodes(); k++) {
                Node r = res.getNode(k);
                if (r.getName().equals("VideoOutResult")) {
                    for (int l = 0; l < r.getNNodes(); l++) {
                        Node rn = r.getNode(l);
                        if (rn.getName().equals("MovieResolutionValue")) {
                            for (int m = 0; m < rn.getNNodes(); m++) {
                                Node mrv = rn.getNode(m);
                                if (mrv.getName().equals("Supports")) {
                                    DSCMovieResolution item;
                                    if (mrv.getNNodes() > 0) {
                                        // The old menu is cleared only when Supports has children,
                                        // so an empty Supports keeps the previous items.
                                        getMovieResolutionMenuItems().clear();
                                        for (int n = 0; n < mrv.getNNodes(); n++) {
                                            Node mvrssnode = mrv.getNode(n);
                                            // Entries with an empty value are skipped, so an S
                                            // with no value adds no item and a following Ratio
                                            // lands on the previous S.
                                            if (!mvrssnode.getValue().isEmpty()) {
                                                if (mvrssnode.getName().equals("S")) {
                                                    item = new DSCMovieResolution();
                                                    item.setResolution(mvrssnode.getValue());
                                                    getMovieResolutionMenuItems().add(item);
                                                } else if (mvrssnode.getName().equals("Ratio")) {
                                                    // A Ratio entry updates the item added by the
                                                    // nearest preceding S entry, so every Ratio must
                                                    // follow an S in the same Supports list; if no item
                                                    // has been added since the clear, get throws
                                                    // IndexOutOfBoundsException.
                                                    item = (DSCMovieResolution) getMovieResolutionMenuItems().get(getMovieResolutionMenuItems().size() - 1);
                                                    item.setRatio(mvrssnode.getValue());
                                                }
                                            }
                                        }
                                    }
                                } else if (mrv.getName().equals("Default")) {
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
                                                    // The dual list keeps the same rule: a Ratio must
                                                    // come after an S inside this Supports list.
                                                    item = (DSCMovieResolution) getDualMovieResolutionMenuItems().get(getDualMovieResolutionMenuItems().size() - 1);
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
                    setRatioChangeStatus((r.getValue()));
                }
            }
        }
    }


}
