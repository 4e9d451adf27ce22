/*
 * Maps raw device angles from Android's OrientationEventListener into four ScreenOrientation
 * buckets and tells one OrientationListener when the bucket changes. Each change updates
 * screenOrientation at once, then posts a 250 ms delayed message, and the handler reports the
 * orientation current at delivery. Reposting cancels any pending message, so a burst of changes
 * yields one callback with the last value. The handler holds the manager weakly, and sensor events
 * arrive only after the inherited enable() is called.
 */
package com.samsung.android.gear360manager.app.pullservice.util;

import android.content.Context;
import android.os.Handler;
import android.view.OrientationEventListener;

import com.samsung.android.gear360manager.util.Trace;

import java.lang.ref.WeakReference;

public class OrientationEventManager extends OrientationEventListener {

    /**
     * Starts as NONE and stays so until an angle first lands inside a bucket.
     */
    public ScreenOrientation screenOrientation = ScreenOrientation.NONE;

    private static final int SET_SENSOR_DELAY = 1;

    /**
     * Delay in milliseconds applied to SET_SENSOR_DELAY messages.
     */
    private static final int SENSOR_MINIMUM_DELAY = 250;

    private Trace.Tag TAG = Trace.Tag.RVF;
    private OrientationListener listener;

    private Handler mHandler = null;

    public interface OrientationListener {
        void onOrientationChanged(ScreenOrientation screenOrientation);
    }

    public OrientationEventManager(final Context context) {
        super(context);
        initHandler();
    }

    public OrientationEventManager(final Context context, final int rate) {
        super(context, rate);
        initHandler();
    }

    public OrientationEventManager(final Context context, final int rate, final OrientationListener listener) {
        super(context, rate);
        initHandler();
        setListener(listener);
    }

    /**
     * A Handler built without a Looper binds to the constructing thread's Looper, so constructors
     * need a thread that has one, and listener callbacks run there.
     */
    private void initHandler() {
        Trace.d(TAG, "==> A : Sensor Init Handler Called..");
        mHandler = new MyOrientationHandler(this);
    }

    private void setTimerMessage(int mMessageID) {
        Trace.d(TAG, "==> A : Sensor Set Timer Message Called.. ID : " + mMessageID);
        final android.os.Message mMessage = new android.os.Message();
        mMessage.what = mMessageID;
        long mSetDelay = 0;

        if (mHandler != null) {
            // Dropping the pending message restarts the 250 ms wait on every change, which is what
            // collapses rapid changes into one callback.
            if (mHandler.hasMessages(mMessage.what)) {
                // will remove the all Msg of the message.what
                Trace.d(TAG, "==> A : There is a Same Message in the Queue. Remove it first : ID : " + mMessage.what);
                mHandler.removeMessages(mMessage.what);
            }
        }

        switch (mMessageID) {
            case SET_SENSOR_DELAY : {
                // ID 1 waits 250 ms; any other ID keeps a delay of 0 and is sent at once.
                mSetDelay = 0 + SENSOR_MINIMUM_DELAY;
                break;
            }
        }

        if (mHandler != null) {
            Trace.d(TAG, "==> A : Message Now Send. Receive at Time : " + mSetDelay);
            mHandler.sendMessageDelayed(mMessage, mSetDelay);
        }
    }

    @Override
    public void onOrientationChanged(final int orientation) {
        // -1 is OrientationEventListener's unknown value, reported when the device lies flat, so
        // the last orientation is kept.
        if (orientation == -1) {
            return;
        }

        ScreenOrientation newOrientation = screenOrientation;

        // Angles in the gaps 51–70, 131–150, 211–230 and 291–310 match no branch and keep the
        // previous value, e.g. 60 after PORTRAIT stays PORTRAIT.
        if ((orientation >= 311 && orientation <= 360) || (orientation >= 0 && orientation <= 50)) {
            newOrientation = ScreenOrientation.PORTRAIT;
        } else if (orientation >= 71 && orientation <= 130) {
            newOrientation = ScreenOrientation.REVERSED_LANDSCAPE;
        } else if (orientation >= 151 && orientation <= 210) {
            newOrientation = ScreenOrientation.REVERSED_PORTRAIT;
        } else if (orientation >= 231 && orientation <= 290) {
            newOrientation = ScreenOrientation.LANDSCAPE;
        }

        // The field changes even with no listener, but a message is posted only when one is set.
        if (newOrientation != screenOrientation) {
            screenOrientation = newOrientation;
            if (listener != null) {
                Trace.d(TAG, "==> A : Sensor Set Timer Message Called.. newOrientation : " + newOrientation + " : Angle : " + orientation);
                // The literal 1 equals SET_SENSOR_DELAY.
                setTimerMessage(1);
            }
        }
    }

    public void setListener(final OrientationListener listener) {
        this.listener = listener;
    }

    private static class MyOrientationHandler extends Handler {
        private final WeakReference<OrientationEventManager> myOrientation;

        MyOrientationHandler(OrientationEventManager orientation) {
            myOrientation = new WeakReference<OrientationEventManager>(orientation);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            // If the manager was collected while a message waited, the message is dropped.
            final OrientationEventManager mManager = myOrientation.get();
            if (mManager != null) {
                final OrientationListener mListener = mManager.listener;
                // Reads screenOrientation at delivery time, not the value when the message was
                // posted.
                if (msg.what == 1 && mListener != null) {
                    mListener.onOrientationChanged(mManager.screenOrientation);
                }
                super.handleMessage(msg);
            } else {
                Trace.d("mManager is null");
            }
        }
    }

    public enum ScreenOrientation {
        /**
         * NONE is only the starting value; onOrientationChanged never assigns it.
         */
        REVERSED_LANDSCAPE, LANDSCAPE, PORTRAIT, REVERSED_PORTRAIT, NONE
    }

    public ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }
}
