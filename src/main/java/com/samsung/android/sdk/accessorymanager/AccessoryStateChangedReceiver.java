/*
 * Turns two accessory state broadcasts into calls to onStateChanged, which subclasses implement.
 * For either action, the accessory is rebuilt from the byte array in the "accessory" extra. The
 * bytes are loaded into a pooled Parcel and read back through SamDevice.CREATOR. The integer
 * "deviceState" extra is read next. The callback runs only when both the device decoding and the
 * state lookup succeed. Otherwise the receiver logs an error and returns.
 */
package com.samsung.android.sdk.accessorymanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;

/**
 * onReceive is final, so subclasses can change only what happens after decoding, not the decoding
 * and validation steps.
 */
public abstract class AccessoryStateChangedReceiver extends BroadcastReceiver {

    private static final String TAG = "SAIntentReceiver";

    private static final String STATE_CHANGE_INTENT = "android.accessory.device.action.STATE_CHANGED";
    private static final String ACTION_ACCESSORY_CONNECTION_STATE_CHANGED = "com.samsung.accessory.device.action.ACCESSORY_CONNECTION_STATE_CHANGED";
    private static final String EXTRA_ACCESSORY = "accessory";
    private static final String EXTRA_DEVICE_STATE = "deviceState";
    /**
     * getIntExtra returns this value when "deviceState" is absent, so an explicitly sent -1 is
     * rejected just like a missing state.
     */
    private static final int DEFAULT_ERROR_STATE = -1;

    @Override
    public final void onReceive(Context context, Intent intent) {
        // equalsIgnoreCase returns false for a null action, so an intent without an action matches
        // neither branch and is ignored.
        if (STATE_CHANGE_INTENT.equalsIgnoreCase(intent.getAction())) {
            Bundle extras = intent.getExtras();
            SamDevice accessory = null;

            // Missing extras and a missing "accessory" entry both end handling here, before any
            // Parcel is obtained.
            byte[] deviceByteArray = (extras != null) ? extras.getByteArray(EXTRA_ACCESSORY) : null;
            if(deviceByteArray == null){
                android.util.Log.e(TAG, "Parcel cannot be unmarshalled");
                return;
            }

            Parcel parcelUnmarshaller = null;
            try {
                parcelUnmarshaller = Parcel.obtain();
                if (null != parcelUnmarshaller) {
                    parcelUnmarshaller.unmarshall(deviceByteArray, 0,
                            deviceByteArray.length);
                    // unmarshall leaves the read position at the end of the data, so it must be
                    // reset to 0 before createFromParcel can read the device fields.
                    parcelUnmarshaller.setDataPosition(0);
                    accessory = SamDevice.CREATOR
                            .createFromParcel(parcelUnmarshaller);
                }
            } catch (RuntimeException e) {
                // A failure in unmarshalling or in CREATOR drops the broadcast without a callback;
                // the finally block still recycles the Parcel.
                android.util.Log.e(TAG, "Parcel cannot be unmarshalled", e);
                return;
            } finally {
                // Recycling returns the Parcel to the pool on every path out of the try, including
                // the early return in the catch.
                if (parcelUnmarshaller != null) {
                    parcelUnmarshaller.recycle();
                }
            }
            int state = intent.getIntExtra(EXTRA_DEVICE_STATE,
                    DEFAULT_ERROR_STATE);
            android.util.Log.i(TAG,
                    "State Change Intent Received with state:" + state);
            // At this point the accessory has been decoded, so only the state decides whether the
            // subclass is notified.
            if (DEFAULT_ERROR_STATE != state) {
                onStateChanged(context, accessory, state);
            } else {
                android.util.Log.e(TAG, "Invalid State Received");
            }

        }
        else if(ACTION_ACCESSORY_CONNECTION_STATE_CHANGED.equalsIgnoreCase(intent.getAction())){
            Bundle extras = intent.getExtras();
            SamDevice accessory = null;

            byte[] deviceByteArray = (extras != null) ? extras.getByteArray(EXTRA_ACCESSORY) : null;
            if(deviceByteArray == null){
                android.util.Log.e(TAG, "Parcel cannot be unmarshalled");
                return;
            }

            Parcel parcelUnmarshaller = null;
            try {
                parcelUnmarshaller = Parcel.obtain();
                if (null != parcelUnmarshaller) {
                    parcelUnmarshaller.unmarshall(deviceByteArray, 0,
                            deviceByteArray.length);
                    parcelUnmarshaller.setDataPosition(0);
                    accessory = SamDevice.CREATOR
                            .createFromParcel(parcelUnmarshaller);
                }
            } catch (RuntimeException e) {
                android.util.Log.e(TAG, "Parcel cannot be unmarshalled", e);
                return;
            } finally {
                if (parcelUnmarshaller != null) {
                    parcelUnmarshaller.recycle();
                }
            }
            int state = intent.getIntExtra(EXTRA_DEVICE_STATE,
                    DEFAULT_ERROR_STATE);
            android.util.Log.i(TAG,
                    "State Change Intent Received with state:" + state);
            if (DEFAULT_ERROR_STATE != state) {
                onStateChanged(context, accessory, state);
            } else {
                android.util.Log.e(TAG, "Invalid State Received");
            }
        }
    }

    /**
     * SA Intent Receiver will call this method upon state change of the device.
     */
    public abstract void onStateChanged(Context context, SamDevice accessory,
            int deviceState);
}
