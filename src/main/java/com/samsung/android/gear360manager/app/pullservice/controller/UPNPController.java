package com.samsung.android.gear360manager.app.pullservice.controller;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.util.Trace;

import org.cybergarage.upnp.Device;

/**
 * Singleton entry to the camera's UPnP device. It drives UPNPControlPoint and hands out the
 * control point's DeviceController. Control point messages are split in two: alive (100) and
 * byebye (101) go to the device notify handler, everything else to the event handler; alive is
 * also told to the screens as FROM_CM UPNP_CONNECTED. The DeviceController's own results go to the
 * handler each screen sets on it.
 */
public class UPNPController implements Controller {
    private static final Trace.Tag TAG = Trace.Tag.CYBERGARAGE;
    private static final int CONNECTOR_ON_ALIVE = 100;
    private static final int CONNECTOR_ON_BYEBYE = 101;

    private static UPNPController sInstance;

    private UPNPControlPoint mControlPoint;
    private Handler mEventHandler;
    private Handler mDeviceNotifyEventHandler;
    private ConnectionInfo mConnectionInfo;

    private final Handler mDispatcher = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Handler target;
            synchronized (UPNPController.this) {
                target = (msg.what == CONNECTOR_ON_ALIVE || msg.what == CONNECTOR_ON_BYEBYE)
                        ? mDeviceNotifyEventHandler : mEventHandler;
            }
            if (target != null) {
                target.sendMessage(Message.obtain(msg));
            } else {
                Trace.d(TAG, "UPNPController : no handler for message " + msg.what);
            }
            if (msg.what == CONNECTOR_ON_ALIVE) {
                // The camera's device is up: the screens waiting for the link go on (FROM_CM).
                CMUtil.sendBroadCastToMain(CMService.mContext, "com.samsung.android.gear360manager.extravalue.UPNP_CONNECTED");
            }
        }
    };

    public static synchronized UPNPController getInstance() {
        if (sInstance == null) {
            sInstance = new UPNPController();
        }
        return sInstance;
    }

    private UPNPController() {
        attach(UPNPControlPoint.getInstance());
    }

    private synchronized void attach(UPNPControlPoint controlPoint) {
        mControlPoint = controlPoint;
        // setHandler also gives the dispatcher to the DeviceController, which reports to the
        // event handler directly instead (its action ids overlap the connector ids).
        mControlPoint.setHandler(mDispatcher);
        mControlPoint.getDeviceController().setHandler(mEventHandler);
    }

    @Override
    public synchronized void connect(String userAgent, String controllerType, int messengerServerPort) {
        Trace.d(TAG, "UPNPController connect() type : " + controllerType + " port : " + messengerServerPort);
        mControlPoint.connect(userAgent, controllerType, messengerServerPort);
    }

    /**
     * Unsubscribes and stops the control point, then replaces it with a fresh one so a later
     * connect searches again. Callers must fetch getDeviceController() again after this.
     */
    @Override
    public void disconnect() {
        UPNPControlPoint old;
        synchronized (this) {
            old = mControlPoint;
            synchronized (UPNPControlPoint.class) {
                if (UPNPControlPoint.cpInstance == old) {
                    UPNPControlPoint.cpInstance = null;
                }
            }
            attach(UPNPControlPoint.getInstance());
        }
        Trace.d(TAG, "UPNPController disconnect()");
        old.setHandler(null);
        old.getDeviceController().setConnected(false);
        old.getDeviceController().emptyCommandManger();
        old.disconnect();
        old.stop();
    }

    public synchronized boolean isConnected() {
        return mControlPoint.getConnectedDevice() != null;
    }

    public synchronized Device getConnectedDevice() {
        return mControlPoint.getConnectedDevice();
    }

    public synchronized DeviceController getDeviceController() {
        return mControlPoint.getDeviceController();
    }

    public synchronized void setEventHandler(Handler handler) {
        mEventHandler = handler;
    }

    public synchronized void setDeviceNotifyEventHandler(Handler handler) {
        mDeviceNotifyEventHandler = handler;
    }

    public synchronized Handler getDeviceNotifyEventHandler() {
        return mDeviceNotifyEventHandler;
    }

    /**
     * Records the camera's device description URL received over Bluetooth, with the connection
     * parameters to use for it. The control point still finds the camera by search on connect.
     */
    public synchronized void setUrl(String userAgent, String controllerType, int messengerServerPort, String descriptionUrl) {
        String remote = (descriptionUrl == null) ? null : Uri.parse(descriptionUrl).getHost();
        mConnectionInfo = new ConnectionInfo(descriptionUrl, null, remote);
        Trace.d(TAG, "UPNPController setUrl() agent : " + userAgent + " type : " + controllerType
                + " port : " + messengerServerPort + " url : " + descriptionUrl);
    }
}
