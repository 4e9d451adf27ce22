package com.samsung.android.gear360manager.app.pullservice;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.pullservice.controller.DeviceController;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.Trace;

import java.lang.ref.WeakReference;

/**
 * Base of the screens that run while the phone is connected to the camera over Wi-Fi (remote
 * viewfinder, live broadcast). It holds the UPnP controller and the camera's DeviceController,
 * listens for the camera's alive and byebye notifications and leaves the closing to the subclass.
 */
public abstract class PullService extends BaseActivity {
    private static final Trace.Tag TAG = Trace.Tag.RVF;

    protected UPNPController upnpController;
    protected DeviceController mDeviceController;
    protected String connectedSsid;

    private RVFCustomDialogProperty mRVFCustomDialogProperty;
    private final Handler mDeviceNotifyHandler = new DeviceNotifyHandler(this);

    /** Stops what the screen runs on the camera connection (preview, codec, timers). */
    public abstract void closeService();

    /** Closes the screen after the camera's network went away. */
    public abstract void closeServiceNetworkDisconnect();

    /** The camera announced itself (alive). */
    public abstract void onAlive();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        upnpController = UPNPController.getInstance();
        mDeviceController = upnpController.getDeviceController();
        connectedSsid = getConnectedSSID();
        upnpController.setDeviceNotifyEventHandler(mDeviceNotifyHandler);
        Trace.d(TAG, "PullService onCreate() ssid : " + connectedSsid + " upnp connected : " + upnpController.isConnected());
    }

    @Override
    protected void onDestroy() {
        if (upnpController != null && upnpController.getDeviceNotifyEventHandler() == mDeviceNotifyHandler) {
            upnpController.setDeviceNotifyEventHandler(null);
        }
        mDeviceNotifyHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public String getConnectedSSID() {
        return CMInfo.getInstance().getConnectedSSID();
    }

    /**
     * The given property tells whether the screen is still alive; camera notifications arriving
     * when it is not are ignored.
     */
    public void setRVFCustomDialogProperty(RVFCustomDialogProperty property) {
        mRVFCustomDialogProperty = property;
    }

    /**
     * Stops listening for the camera's notifications and disconnects UPnP off the main thread.
     * A second call finds the notify handler already cleared and does nothing.
     */
    public void onUnsubscribe() {
        if (upnpController != null && upnpController.getDeviceNotifyEventHandler() != null) {
            upnpController.setDeviceNotifyEventHandler(null);
            final UPNPController controller = upnpController;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Trace.d(TAG, "onUnsubscribe() disconnect, connected : " + controller.isConnected());
                    controller.disconnect();
                }
            }, "PullServiceUnsubscribe").start();
        } else {
            Trace.d(TAG, "already calling the onUnsubscribe!!!");
        }
    }

    /**
     * The camera's network is gone: unsubscribe, then let the screen close itself.
     */
    public void onCloseNetworkDisconnect() {
        Trace.d(TAG, "start onCloseNetworkDisconnect()");
        onUnsubscribe();
        closeServiceNetworkDisconnect();
    }

    private boolean isAlive() {
        return !isFinishing() && (mRVFCustomDialogProperty == null || mRVFCustomDialogProperty.isActivityAlive());
    }

    private static class DeviceNotifyHandler extends Handler {
        private final WeakReference<PullService> mService;

        DeviceNotifyHandler(PullService service) {
            super(Looper.getMainLooper());
            mService = new WeakReference<PullService>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            PullService service = mService.get();
            if (service == null || !service.isAlive()) {
                return;
            }
            switch (msg.what) {
                case Const.MsgID.CONNECTOR_ON_ALIVE:
                    Trace.d(TAG, "CONNECTOR_ON_ALIVE");
                    service.onAlive();
                    break;
                case Const.MsgID.CONNECTOR_ON_BYEBYE:
                    Trace.d(TAG, "CONNECTOR_ON_BYEBYE");
                    service.onCloseNetworkDisconnect();
                    break;
                default:
                    break;
            }
        }
    }
}
