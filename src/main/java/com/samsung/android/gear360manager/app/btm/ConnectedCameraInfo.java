/*
 * Holds which CameraInfo.Camera the app treats as connected, in one lazily created shared
 * instance. The value comes from a setter, using either a Bluetooth scan record or a device name.
 * If no setter has run, the first read takes it from the model name last saved in preferences
 * under LAST_CONNECTED_DEVICE_MODEL_NAME. The initialized flag makes that preference read happen
 * at most once and lets a setter's value win over the stored one.
 */
package com.samsung.android.gear360manager.app.btm;

import android.content.Context;

import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;

public class ConnectedCameraInfo {
    private static final String LAST_CONNECTED_DEVICE_MODEL_NAME = "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_MODEL_NAME";

    private CameraInfo.Camera mConnectedCamera = CameraInfo.Camera.UNKNOWN;
    private boolean initialized = false;

    private ConnectedCameraInfo() {
    }

    private static volatile ConnectedCameraInfo sInstance = null;

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock keeps two threads from both creating one.
     */
    public static ConnectedCameraInfo getInstance() {
        if (sInstance == null) {
            synchronized (ConnectedCameraInfo.class) {
                if (sInstance == null) {
                    sInstance = new ConnectedCameraInfo();
                }
            }
        }
        return sInstance;
    }

    private void init(Context context) {
        if (!initialized) {
            // The flag is set before the lookup, so a stored name that maps to no camera leaves
            // UNKNOWN and is not read again.
            initialized = true;
            mConnectedCamera = CameraInfo.getCameraFromModelName(
                    CMSharedPreferenceUtil.getString(
                            context,
                            LAST_CONNECTED_DEVICE_MODEL_NAME,
                            ""
                    )
            );
        }
    }

    public void setConnectedCamera(final byte[] scanRecord) {
        initialized = true;
        // A scan record whose id byte matches neither known id, or that is null or too short,
        // gives UNKNOWN.
        if ( BluetoothDeviceIdParser.isGlobe(scanRecord)) {
            mConnectedCamera = CameraInfo.Camera.GLOBE;
        } else if (BluetoothDeviceIdParser.isGear360(scanRecord)) {
            mConnectedCamera = CameraInfo.Camera.GEAR360;
        } else {
            mConnectedCamera = CameraInfo.Camera.UNKNOWN;
        }
    }

    public void setConnectedCamera(final String bluetoothDeviceName) {
        initialized = true;
        mConnectedCamera = CameraInfo.getCameraFromBluetoothDeviceName(bluetoothDeviceName);
    }

    /**
     * The first call without a prior setter loads the stored model name through init. Later calls
     * return the cached value, and the context is ignored from then on.
     */
    public CameraInfo.Camera getConnectedCamera(Context context) {
        if (!initialized) {
            init(context);
        }
        return mConnectedCamera;
    }

    public boolean isGlobeConnected(Context context) {
        return getConnectedCamera(context) == CameraInfo.Camera.GLOBE;
    }

    public boolean isGear360Conntected(Context context) {
        return getConnectedCamera(context) == CameraInfo.Camera.GEAR360;
    }
}
