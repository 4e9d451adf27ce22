/*
 * Runs a single shared UPnP control point that finds a camera's MediaServer device, subscribes to
 * its ContentDirectory events and forwards them to an Android Handler as numbered messages.
 * connect registers this object as every listener and starts a background thread. That thread
 * starts the control point and then keeps sending SSDP searches until deviceAdded records a
 * MediaServer and sets cpState to CONNECTED, or until disconnect resets it. SSDP notify and
 * search-response packets go through setupPeerCamDevice, which sends message 100 the first time a
 * connected camera is seen and 101 when it says byebye. State-variable events and some HTTP parser
 * errors also become messages, and all of them are dropped until setHandler supplies a handler.
 */
package com.samsung.android.gear360manager.app.pullservice.controller;

import android.os.Handler;
import android.os.Message;

import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.util.Trace;

import org.cybergarage.upnp.ControlPoint;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.Service;
import org.cybergarage.upnp.ServiceList;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.device.NotifyListener;
import org.cybergarage.upnp.device.SearchResponseListener;
import org.cybergarage.upnp.event.EventListener;
import org.cybergarage.upnp.ssdp.SSDP;
import org.cybergarage.upnp.ssdp.SSDPPacket;
import org.cybergarage.xml.ParserException;
import org.cybergarage.xml.ParserExceptionListener;

public class UPNPControlPoint extends ControlPoint
        implements DeviceChangeListener, NotifyListener, SearchResponseListener,
        EventListener, ParserExceptionListener, Controller {

    /**
     * Tag for this class's own Trace.d lines. One line in eventNotifyReceived logs under
     * BT_COMMAND_FLOW instead.
     */
    public Trace.Tag TAG = Trace.Tag.CYBERGARAGE;

    ////////////////////////////////////////////////
    // CPState
    ////////////////////////////////////////////////

    public static class CPState {
        /**
         * cpState moves from DISCONNECTED to CONNECTING in connect and from CONNECTING to
         * CONNECTED in deviceAdded. disconnect sets it back to DISCONNECTED, which also ends the
         * search loop started in connect.
         */
        public final static int DISCONNECTED = 0;
        public final static int CONNECTING = 1;
        public final static int CONNECTED = 2;
    }

    /**
     * Created once in the private constructor, so getDeviceController never returns null. It
     * receives the MediaServer device in deviceAdded and the handler in setHandler.
     */
    private DeviceController deviceController = null;

    ////////////////////////////////////////////////
    // Handler
    ////////////////////////////////////////////////

    private Handler handler = null;

    /**
     * Shared between the search thread started in connect and whichever threads call connect,
     * disconnect and deviceAdded. The thread's loop checks it on every pass.
     */
    private int cpState = CPState.DISCONNECTED;

    /**
     * Public and static, so callers can also read it directly, but only getInstance creates it.
     */
    public static UPNPControlPoint cpInstance;
    /**
     * Stays null until deviceAdded finds a MediaServer. Once it is set, deviceAdded skips every
     * later add event and setupPeerCamDevice can send message 100.
     */
    private Device connectedDevice = null;

    /**
     * Becomes true on the first matching packet that arrives while a device is connected. After
     * that, only a byebye carrying the saved USN produces a message.
     */
    private boolean bCheckOnce = false;

    /**
     * Holds the USN from the packet that set bCheckOnce, and later byebye packets are compared
     * against it.
     */
    private String strUSN = null;

    // singleton method
    public static synchronized UPNPControlPoint getInstance() {
        // Creates the instance lazily. The method is synchronized on the class, so two first
        // callers on different threads get the same object.
        if (cpInstance == null) {
            cpInstance = new UPNPControlPoint();
        }
        return cpInstance;
    }

    private UPNPControlPoint() {
        deviceController = new DeviceController();
    }

    ////////////////////////////////////////////////
    // connect
    ////////////////////////////////////////////////

    @Override
    public void connect(final String userAgent, final String controllerType, int messengerServerPort) {
        // Calls made while CONNECTING or CONNECTED are ignored, which keeps the listeners from
        // being added a second time.
        if (cpState == CPState.DISCONNECTED) {
            // Listeners are registered before the control point starts, so the first packets and
            // events after start reach this object.
            addDeviceChangeListener(this);
            addNotifyListener(this);
            addSearchResponseListener(this);
            addEventListener(this);
            addParserExceptionListener(this);
            // Set before the thread starts, so the while loop sees CONNECTING on its first check.
            cpState = CPState.CONNECTING;

            // Set here, before the thread calls start(), so the SSDP port is in place when the
            // control point starts.
            SSDP.setSSDPPort(messengerServerPort);

            // start the control point, then keep searching until a device is connected
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isStarted = false;
                    // Runs until deviceAdded sets CONNECTED or disconnect sets DISCONNECTED. It
                    // retries start() every 3 s until it returns true, then sends a search every
                    // 1 s. An interrupt is logged and the loop keeps going.
                    while (cpState == CPState.CONNECTING) {
                        try {
                            if (isStarted == false) {
                                // If start() returns false, the loop sleeps 3 s and tries again.
                                // If start fails at t=0 and succeeds at t=3 s, the first search
                                // goes out at about t=6 s, because the successful start is also
                                // followed by a 3 s sleep.
                                isStarted = start("ssdp:all", userAgent, controllerType);
                                Thread.sleep(3000);
                            } else {
                                // Searching again every second keeps discovery going until a
                                // MediaServer shows up in deviceAdded.
                                search("ssdp:all");
                                Thread.sleep(1000);
                            }
                        } catch (InterruptedException e) {
                            Trace.e(e);
                        }
                    }
                }
            });
            thread.start();
        }
    }

    @Override
    public void disconnect() {
        // The listeners, bCheckOnce and cpState are reset. connectedDevice and strUSN keep their
        // values. With cpState back at DISCONNECTED, the search loop ends even if no MediaServer
        // was found.
        cpState = CPState.DISCONNECTED;
        removeDeviceChangeListener(this);
        removeNotifyListener(this);
        removeSearchResponseListener(this);
        removeEventListener(this);
        removeParserExceptionListener(this);
        bCheckOnce = false;
    }

    ////////////////////////////////////////////////
    // Listener
    ////////////////////////////////////////////////

    @Override
    public void deviceAdded(Device dev) {
        Trace.d(TAG, "start deviceAdded()");
        // Scans the control point's whole device list rather than only the added device, and does
        // so only while no device is connected yet.
        if (connectedDevice == null) {
            Device mediaServerDevice = null;

            DeviceList devList = getDeviceList();
            int devCnt = devList.size();
            for (int n = 0; n < devCnt; n++) {
                Device dev2 = devList.getDevice(n);
                Trace.d(TAG, "device type : " + dev2.getDeviceType());
                // The first device whose type contains MediaServer is taken. The break skips any
                // later matches.
                if (dev2.getDeviceType().contains("MediaServer")) {
                    mediaServerDevice = dev2;
                    // The controller is given the device before its services are examined.
                    deviceController.setAction(mediaServerDevice);
                    break;
                }
            }

            // With no MediaServer found, nothing changes and cpState stays CONNECTING, so the
            // search loop keeps running.
            if (mediaServerDevice == null)
                return;

            ServiceList serviceList = mediaServerDevice.getServiceList();
            int serviceCount = serviceList.size();

            for (int i = 0; i < serviceCount; i++) {
                Service service = serviceList.getService(i);
                Trace.d(TAG, "service type : " + service.getServiceType());
                // Subscribes to each ContentDirectory service so that its state changes arrive in
                // eventNotifyReceived.
                if (service.getServiceType().contains("ContentDirectory")) {
                    Trace.d(TAG, "call subscribe()");
                    subscribe(service);
                }
            }
            connectedDevice = mediaServerDevice;
            // Setting CONNECTED ends the search loop started in connect.
            cpState = CPState.CONNECTED;
        }
    }

    /**
     * Removal events change nothing here. A camera leaving shows up instead as an ssdp:byebye
     * handled in setupPeerCamDevice.
     */
    @Override
    public void deviceRemoved(Device dev) {
    }

    @Override
    public void deviceNotifyReceived(SSDPPacket ssdpPacket) {
        // NTS is the notify subtype, such as ssdp:alive or ssdp:byebye, which setupPeerCamDevice
        // compares against ssdp:byebye.
        String subType = ssdpPacket.getNTS();
        String st = ssdpPacket.getNT();
        String usn = ssdpPacket.getUSN();

        setupPeerCamDevice(subType, st, usn);
    }


    @Override
    public void deviceSearchResponseReceived(SSDPPacket ssdpPacket) {
        String subType = ssdpPacket.getNTS();
        String st = ssdpPacket.getST();
        String usn = ssdpPacket.getUSN();

        // different from deviceNotifyReceived, we have here the st sent by the response.
        setupPeerCamDevice(subType, st, usn);
    }

    @Override
    public void eventNotifyReceived(String uuid, long seq, String varName, String value) {
        Trace.d(TAG, "start eventNotifyReceived() varName : " + varName + " value : " + value);
        Trace.d(Trace.Tag.BT_COMMAND_FLOW, uuid + " " + seq + " " + varName);

        // An empty value sends nothing. value must not be null, since isEmpty is called on it.
        if (value.isEmpty())
            return;

        // Every case stores the raw string in msg.obj and differs only in msg.what. Any variable
        // name not listed goes out as what 20.
        Message msg = new Message();

        // map the state variable name to a handler message id
        switch (varName) {
            case "RVF_STREAMING_QUALITY_SETUP_VALUE":
                msg.what = 114;
                msg.obj = value;
                break;
            case "RVF_EV_SETUP_VALUE":
                msg.what = 103;
                msg.obj = value;
                break;
            case "RVF_REMAIN_SHOT_COUNT_VALUE":
                msg.what = 104;
                msg.obj = value;
                break;
            case "RVF_LAST_PHOTO_URL_VALUE":
                msg.what = 105;
                msg.obj = value;
                break;
            case "RVF_MOVIE_RECORD_TIME":
                msg.what = 106;
                msg.obj = value;
                break;
            case "RVF_REMAIN_REC_TIME_VALUE":
                msg.what = 107;
                msg.obj = value;
                break;
            case "OperationState":
                msg.what = 108;
                msg.obj = value;
                break;
            case "RVF_ISO_SETUP_VALUE":
                msg.what = 109;
                msg.obj = value;
                break;
            case "RVF_WB_SETUP_VALUE":
                msg.what = 110;
                msg.obj = value;
                break;
            case "RVF_MODE_SETUP_VALUE":
                msg.what = 111;
                msg.obj = value;
                break;
            case "RVF_RESOLUTION_SETUP_VALUE":
                msg.what = 112;
                msg.obj = value;
                break;
            case "RVF_GPS_INFO_VALUE":
                msg.what = 113;
                msg.obj = value;
                break;
            case "RVF_GET_INFORMATION_VALUE":
                msg.what = 115;
                msg.obj = value;
                break;
            case "RVF_STREAMING_URL_VALUE":
                msg.what = 116;
                msg.obj = value;
                break;
            case "RVF_RATIO_VALUE":
                msg.what = 117;
                msg.obj = value;
                break;
            case "RVF_RATIO_CHANGE_STATUS":
                msg.what = 118;
                msg.obj = value;
                break;
            case "RVF_MOVIE_RESOLUTION_SETUP_VALUE":
                msg.what = 119;
                msg.obj = value;
                break;
            case "RVF_BEEP_SETUP_VALUE":
                msg.what = 120;
                msg.obj = value;
                break;
            case "RVF_LED_SETUP_VALUE":
                msg.what = 121;
                msg.obj = value;
                break;
            case "RVF_AUTO_POWER_OFF_SETUP_VALUE":
                msg.what = 122;
                msg.obj = value;
                break;
            case "RVF_ONE_PRESS_CAPTURE_SETUP_VALUE":
                msg.what = 123;
                msg.obj = value;
                break;
            case "RVF_VOICE_RECORD_SETUP_VALUE":
                msg.what = 124;
                msg.obj = value;
                break;
            case "RVF_STORAGE_SPACE_VALUE":
                msg.what = 125;
                msg.obj = value;
                break;
            case "RVF_FORMAT_SETUP_VALUE":
                msg.what = 126;
                msg.obj = value;
                break;
            case "RVF_RESET_SETUP_VALUE":
                msg.what = 127;
                msg.obj = value;
                break;
            case "RVF_VIEW_TYPE_SETUP_VALUE":
                msg.what = 128;
                msg.obj = value;
                break;
            case "RVF_HDR_SETUP_VALUE":
                msg.what = 129;
                msg.obj = value;
                break;
            case "RVF_WIND_CUT_SETUP_VALUE":
                msg.what = 130;
                msg.obj = value;
                break;
            case "RVF_SHARPNESS_SETUP_VALUE":
                msg.what = 131;
                msg.obj = value;
                break;
            case "RVF_INTERVAL_SETUP_VALUE":
                msg.what = 132;
                msg.obj = value;
                break;
            case "RVF_RECORDING_TIME_SETUP_VALUE":
                msg.what = 133;
                msg.obj = value;
                break;
            case "RVF_SWITCH_LENS_SETUP_VALUE":
                msg.what = 134;
                msg.obj = value;
                break;
            case "RVF_BATTERY_LEVEL_VALUE":
                msg.what = 135;
                msg.obj = value;
                break;
            case "RVF_OPERATION_VALUE":
                msg.what = 136;
                msg.obj = value;
                break;
            case "RVF_DRIVE_SETUP_VALUE":
                msg.what = 137;
                msg.obj = value;
                break;
            case "RVF_DIAL_MODE_SETUP_VALUE":
                msg.what = 138;
                msg.obj = value;
                break;
            // Codes do not follow case order. This case uses 141, while the next two use 139 and
            // 140.
            case "RVF_VIDEO_OUT_SETUP_VALUE":
                msg.what = 141;
                msg.obj = value;
                break;
            case "RVF_VOICE_SETUP_VALUE":
                msg.what = 139;
                msg.obj = value;
                break;
            case "RVF_TIMER_SETUP_VALUE":
                msg.what = 140;
                msg.obj = value;
                break;
            case "RVF_BUTTON_ACTION":
                msg.what = 142;
                msg.obj = value;
                break;
            case "RVF_CHARGING_STATUS":
                msg.what = 143;
                msg.obj = value;
                break;
            case "RVF_QUICK_RECORDING_SETUP_VALUE":
                msg.what = 144;
                msg.obj = value;
                break;
            case "RVF_MOVIE_TOTAL_RECORD_TIME":
                msg.what = 145;
                msg.obj = value;
                break;
            case "RVF_SWITCH_LENS_RESULT_VALUE":
                msg.what = 146;
                msg.obj = value;
                break;
            case "RVF_CONTROLLER_STATUS_VALUE":
                msg.what = 147;
                msg.obj = value;
                break;
            case "RVF_VIDEO_OUT_RESULT_VALUE":
                msg.what = 148;
                msg.obj = value;
                break;
            case "RVF_CARD_STATUS_VALUE":
                msg.what = 149;
                msg.obj = value;
                break;
            case "RVF_FILE_COUNT_VALUE":
                msg.what = 150;
                msg.obj = value;
                break;
            case "RVF_DEVICE_STATUS":
                msg.what = 152;
                msg.obj = value;
                break;
            case "RVF_SHOT_COUNT":
                msg.what = 151;
                msg.obj = value;
                break;
            case "RVF_DEVICE_ERROR_STATUS":
                // 183, 184 and 185 sit apart from the 103 to 161 block used by the other names.
                msg.what = 183;
                Trace.d(TAG, "==> K: Found RVF_RECORD_ERROR_STATUS whose value is: " + value);
                msg.obj = value;
                break;
            case "RVF_LOG_DUMP_STATUS":
                msg.what = 154;
                msg.obj = value;
                break;
            case "RVF_LOG_DUMP_URL":
                msg.what = 155;
                msg.obj = value;
                break;
            case "ML_FILE_URI":
                msg.what = 184;
                msg.obj = value;
                break;
            case "ML_VIEW_DEGREE_VALUE":
                msg.what = 185;
                msg.obj = value;
                break;
            case "RVF_MAIN_LENS_SETUP_VALUE":
                msg.what = 153;
                msg.obj = value;
                break;
            case "RVF_BROADCAST_STATUS_VALUE":
                msg.what = 156;
                msg.obj = value;
                break;
            case "RVF_BROADCAST_TIME_VALUE":
                msg.what = 157;
                msg.obj = value;
                break;
            case "RVF_LOOPING_VIDEO_FILE_INDEX":
                msg.what = 158;
                msg.obj = value;
                break;
            case "RVF_BROADCAST_SERVICE_VALUE":
                msg.what = 159;
                msg.obj = value;
                break;
            case "RVF_BROADCAST_RESOLUTION_VALUE":
                msg.what = 160;
                msg.obj = value;
                break;
            case "RVF_DEVICE_SETTINGS_RESULT_VALUE":
                msg.what = 161;
                msg.obj = value;
                break;

            // For example, an unlisted variable with value "1" is sent with what 20 and obj "1".
            default:
                msg.what = 20;
                msg.obj = value;
                break;
        }
        // Sent through sendMessage, which drops the message while no handler is set.
        sendMessage(msg);
    }

    /**
     * Handler.sendMessage queues the message for the handler's looper thread, so callbacks
     * arriving on network threads are handled there.
     */
    private void sendMessage(Message msg) {
        if (handler != null) {
            handler.sendMessage(msg);
        }
    }

    @Override
    public void occuredParserException(ParserException e) {
        String errMsg = e.getMessage();
        // Only messages that name one of these HTTP error constants are forwarded, as what 181
        // with the full message text. Every other parser error is dropped without a message.
        if (errMsg.contains("HTTP_UNAUTHORIZED") || errMsg.contains("HTTP_INTERNAL_ERROR") ||
                errMsg.contains("HTTP_NOT_IMPLEMENTED") || errMsg.contains("HTTP_BAD_GATEWAY") ||
                errMsg.contains("HTTP_UNAVAILABLE") || errMsg.contains("HTTP_GATEWAY_TIMEOUT") ||
                errMsg.contains("HTTP_VERSION")) {
            Message msg = new Message();
            msg.what = 181;
            msg.obj = errMsg;
            sendMessage(msg);
        }
    }

    ////////////////////////////////////////////////
    // setupPeerCamDevice
    ////////////////////////////////////////////////

    private void setupPeerCamDevice(String subType, String strNT, String strUSN) {
        // Only packets whose type is exactly ConnectionManager:1 or ContentDirectory:1 are
        // handled. Every other type is ignored.
        boolean isCam = false;
        if (strNT.equals("urn:schemas-upnp-org:service:ConnectionManager:1")) {
            isCam = true;
        } else if (strNT.equals("urn:schemas-upnp-org:service:ContentDirectory:1")) {
            isCam = true;
        }

        if (isCam) {
            Trace.d(TAG, "start setupPeerCamDevice() bCheckOnce : " + bCheckOnce);
            Trace.d(TAG, "subType : " + subType);
            Trace.d(TAG, "strNT : " + strNT);
            Trace.d(TAG, "strLocalUSN : " + strUSN);

            if (!bCheckOnce) {

                // Before the first connected packet, a byebye sends 101 unless
                // checkOldVersionSmartCameraApp returns true for the connected SSID. In that case
                // the byebye falls through to the connectedDevice check below.
                if (!CMUtil.checkOldVersionSmartCameraApp(CMInfo.getInstance().getConnectedSSID()) && subType.equals("ssdp:byebye")) {
                    Message msg = new Message();
                    msg.what = 101;
                    sendMessage(msg);

                } else if (connectedDevice != null) {
                    this.strUSN = strUSN;

                    bCheckOnce = true;
                    Message msg = new Message();
                    msg.what = 100;
                    sendMessage(msg);
                }
            } else {
                // After the first 100, only a byebye from the saved USN sends 101, and byebye
                // packets from other USNs are ignored. bCheckOnce stays true afterwards, so a
                // repeated byebye sends 101 again.
                if (subType.equals("ssdp:byebye")
                        && this.strUSN.equals(strUSN)) {
                    Message msg = new Message();
                    msg.what = 101;
                    sendMessage(msg);
                }
            }
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public DeviceController getDeviceController() {
        return deviceController;
    }

    /**
     * Null until deviceAdded finds a MediaServer.
     */
    public Device getConnectedDevice() {
        return connectedDevice;
    }

    /**
     * The same handler is passed on to the DeviceController. Setting null makes sendMessage in
     * this class drop every later message.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
        deviceController.setHandler(handler);
    }
}
