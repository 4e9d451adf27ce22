/*
 * Keeps the list of cameras counted as attached and the addresses whose attach is still pending,
 * and reports each outcome through the callback set with setCB. connect checks the request and
 * reserves the address in mConnecting under the service's lock; a runnable posted to the main
 * thread then moves it to mConnected and calls cbAccessoryConnected. disconnect and release remove
 * devices under the same lock and report through report, which posts cbAccessoryDisconnected or
 * cbError to the main thread.
 */
package com.samsung.android.gear360manager.app.btm.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.accessorymanager.SamDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The accessory manager side of the camera link, bound by BTService: it attaches a paired camera
 * as an accessory (after which BTService opens the accessory service connection), detaches it,
 * and reports both and any error through ISamAccessoryManagerCB on the main thread.
 */
public class BTMSAService extends Service {
    /**
     * These are the codes passed to cbError and cbAccessoryDisconnected. REASON_USER_DISCONNECT is
     * the code for every detach this class reports.
     */
    public static final int ERROR_ACCESSORY_ALREADY_CONNECTED = -1879048177;
    public static final int ERROR_ACCESSORY_NOT_CONNECTED = -1879048176;
    public static final int ERROR_OPERATION_IN_PROGRESS = -1879048173;
    public static final int ERROR_SOCKET_CONNECT_FAILED = -1610612729;
    public static final int REASON_USER_DISCONNECT = 0;

    public interface ISamAccessoryManagerCB {
        void cbAccessoryConnected(SamDevice device);

        void cbAccessoryDisconnected(SamDevice device, int error);

        void cbError(SamDevice device, int error);
    }

    public class LocalBinder extends Binder {
        public BTMSAService getService() {
            return BTMSAService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();
    /**
     * Bound to the main looper, so every callback runs on the main thread whichever thread called
     * connect or disconnect.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<SamDevice> mConnected = new ArrayList<SamDevice>();
    /**
     * Holds addresses between an accepted connect and its posted runnable. disconnect and release
     * remove addresses here to cancel a pending attach.
     */
    private final List<String> mConnecting = new ArrayList<String>();
    private ISamAccessoryManagerCB mCB;

    @Override
    public IBinder onBind(Intent intent) {
        Trace.d(CMConstants.TAG_NAME_BT, "BTMSAService, onBind");
        return mBinder;
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }

    public void setCB(ISamAccessoryManagerCB cb) {
        mCB = cb;
    }

    /** Attaches the paired camera with this Bluetooth address. */
    public void connect(final String address) {
        Trace.d(CMConstants.TAG_NAME_BT, "BTMSAService, connect " + address);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Built before the checks so that even a refused request reports a SamDevice. The name is
        // null when there is no adapter or the address is malformed.
        final SamDevice device = deviceFor(adapter, address);
        // The checks and the reservation share one lock, so two connect calls for one address
        // cannot both pass; the second gets ERROR_OPERATION_IN_PROGRESS.
        synchronized (this) {
            if (find(address) != null) {
                report(device, ERROR_ACCESSORY_ALREADY_CONNECTED, false);
                return;
            }
            if (mConnecting.contains(address)) {
                report(device, ERROR_OPERATION_IN_PROGRESS, false);
                return;
            }
            // Bluetooth off, no adapter or a camera that is not paired all report
            // ERROR_SOCKET_CONNECT_FAILED.
            if (adapter == null || !adapter.isEnabled() || !isBonded(adapter, address)) {
                report(device, ERROR_SOCKET_CONNECT_FAILED, false);
                return;
            }
            mConnecting.add(address);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (BTMSAService.this) {
                    // remove returns false when disconnect or release took the address out before
                    // this ran; the attach is then dropped without a callback.
                    if (!mConnecting.remove(address)) {
                        return;
                    }
                    mConnected.add(device);
                }
                // mCB is read when the runnable runs, so if release has cleared it in between, no
                // callback is made.
                if (mCB != null) {
                    mCB.cbAccessoryConnected(device);
                }
            }
        });
    }

    /** Detaches the camera with this address; not attached is reported as an error. */
    public void disconnect(String address) {
        Trace.d(CMConstants.TAG_NAME_BT, "BTMSAService, disconnect " + address);
        SamDevice device;
        synchronized (this) {
            mConnecting.remove(address);
            device = find(address);
            if (device != null) {
                mConnected.remove(device);
            }
        }
        // Reports are made outside the lock. An address that was only pending also counts as not
        // connected and gets the error, although its pending attach was cancelled above.
        if (device == null) {
            report(deviceFor(BluetoothAdapter.getDefaultAdapter(), address), ERROR_ACCESSORY_NOT_CONNECTED, false);
        } else {
            report(device, REASON_USER_DISCONNECT, true);
        }
    }

    /** Detaches every camera and stops reporting. */
    public void release() {
        List<SamDevice> devices;
        synchronized (this) {
            mConnecting.clear();
            // Copied under the lock so that the reports below run without holding it.
            devices = new ArrayList<SamDevice>(mConnected);
            mConnected.clear();
        }
        for (SamDevice d : devices) {
            report(d, REASON_USER_DISCONNECT, true);
        }
        // Cleared after the reports are posted; report captured the callback, so those reports
        // still arrive.
        mCB = null;
    }

    /**
     * Returns a copy, so changing the list does not affect the service.
     */
    public synchronized List<SamDevice> getConnectedDevice() {
        return new ArrayList<SamDevice>(mConnected);
    }

    private SamDevice find(String address) {
        for (SamDevice d : mConnected) {
            if (d.getAddress().equals(address)) {
                return d;
            }
        }
        return null;
    }

    private static boolean isBonded(BluetoothAdapter adapter, String address) {
        try {
            // A SecurityException from getBondedDevices is logged and counts as not paired.
            for (BluetoothDevice d : adapter.getBondedDevices()) {
                if (d.getAddress().equals(address)) {
                    return true;
                }
            }
        } catch (SecurityException e) {
            Trace.e(e);
        }
        return false;
    }

    private static SamDevice deviceFor(BluetoothAdapter adapter, String address) {
        String name = null;
        try {
            // checkBluetoothAddress guards getRemoteDevice, which throws IllegalArgumentException
            // on a malformed address.
            if (adapter != null && BluetoothAdapter.checkBluetoothAddress(address)) {
                name = adapter.getRemoteDevice(address).getName();
            }
        } catch (SecurityException e) {
            Trace.e(e);
        }
        return new SamDevice(name, address);
    }

    private void report(final SamDevice device, final int code, final boolean disconnected) {
        // The callback is captured now, so clearing mCB later does not stop reports already
        // posted. With no callback set, the report is dropped.
        final ISamAccessoryManagerCB cb = mCB;
        if (cb == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (disconnected) {
                    cb.cbAccessoryDisconnected(device, code);
                } else {
                    cb.cbError(device, code);
                }
            }
        });
    }
}
