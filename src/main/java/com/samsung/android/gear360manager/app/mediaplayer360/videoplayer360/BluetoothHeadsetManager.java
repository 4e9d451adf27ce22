/*
 * Wraps the Bluetooth headset profile proxy for any number of listeners. connectionToProxy() asks
 * the adapter for the proxy. The answer comes through mServiceListener, which keeps the
 * BluetoothHeadset in mHeadset and tells every registered listener, then reports the proxy's loss
 * the same way. removeListener() clears the listeners, withdraws the request and closes any proxy
 * held, so a proxy that arrives afterwards is closed at once. On a device with no Bluetooth
 * adapter, requests do nothing.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.samsung.android.gear360manager.util.Trace;

import java.util.ArrayList;

/**
 * Connects to the Bluetooth headset profile proxy for the players and tells the listeners when
 * the proxy is connected (with the BluetoothHeadset) or lost.
 */
public class BluetoothHeadsetManager {

    public interface OnBluetoothHeadSetListener {
        void connectedToProxy(BluetoothHeadset headset);

        void disconnectedToProxy();
    }

    private final Context mContext;
    private final BluetoothAdapter mAdapter;
    private final ArrayList<OnBluetoothHeadSetListener> mListeners = new ArrayList<OnBluetoothHeadSetListener>();
    private BluetoothHeadset mHeadset;
    /**
     * Read in the service callback to tell whether the proxy is still wanted; set by
     * connectionToProxy() and cleared by removeListener().
     */
    private volatile boolean mProxyRequested;

    private final BluetoothProfile.ServiceListener mServiceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile != BluetoothProfile.HEADSET) {
                return;
            }
            // The request was withdrawn before the proxy came, so the proxy is handed back instead
            // of kept.
            if (!mProxyRequested) {
                mAdapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);
                return;
            }
            mHeadset = (BluetoothHeadset) proxy;
            // Walking a copy lets a listener add listeners during the callback without changing
            // the list being walked, and the lock is not held while listeners run.
            for (OnBluetoothHeadSetListener listener : copyListeners()) {
                listener.connectedToProxy(mHeadset);
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile != BluetoothProfile.HEADSET) {
                return;
            }
            mHeadset = null;
            for (OnBluetoothHeadSetListener listener : copyListeners()) {
                listener.disconnectedToProxy();
            }
        }
    };

    public BluetoothHeadsetManager(Context context) {
        mContext = context.getApplicationContext();
        mAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public synchronized void addListener(OnBluetoothHeadSetListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** Drops every listener and closes the proxy. */
    public void removeListener() {
        synchronized (this) {
            mListeners.clear();
        }
        mProxyRequested = false;
        // With no proxy held there is nothing to close; mHeadset is null after a disconnect or
        // before any connection.
        if (mAdapter != null && mHeadset != null) {
            mAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mHeadset);
            mHeadset = null;
        }
    }

    public boolean hasEnableBluetooth() {
        return mAdapter != null && mAdapter.isEnabled();
    }

    /** Asks for the headset proxy; listeners hear about it when it connects. */
    public void connectionToProxy() {
        if (mAdapter == null) {
            return;
        }
        mProxyRequested = true;
        // A false return means the request could not be started, so no callback follows and
        // listeners hear nothing.
        if (!mAdapter.getProfileProxy(mContext, mServiceListener, BluetoothProfile.HEADSET)) {
            Trace.d(Trace.Tag.GL, "headset profile proxy not available");
        }
    }

    private synchronized ArrayList<OnBluetoothHeadSetListener> copyListeners() {
        return new ArrayList<OnBluetoothHeadSetListener>(mListeners);
    }
}
