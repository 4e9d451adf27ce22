/*
 * Tracks the phone's rotation and passes each change on to registered listeners. The constructor
 * picks one source: the sensor-hub auto-rotation service if the device has that feature and the
 * service is available, and Android's OrientationEventListener otherwise. enable and disable
 * switch the chosen source on and off. Sensor-hub readings reach this class only through
 * nofitySContextOrientationChanged, which converts them and joins the common notify path.
 * mLastOrientation holds the last value; it is replayed to each new listener and reset on disable.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager;

import android.content.Context;
import android.view.OrientationEventListener;

import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.libplatforminterface.SContextListenerInterface;
import com.samsung.android.libplatformwrapper.PackageManagerWrapper;
import com.samsung.android.libplatformwrapper.SContextAutoRotationWrapper;
import com.samsung.android.libplatformwrapper.SContextManagerWrapper;
import com.samsung.android.libplatformwrapper.SContextWrapper;

import java.util.ArrayList;

public class AppOrientationEventManager {
    private static final Trace.Tag TAG = Trace.Tag.LVB;

    private SContextManagerWrapper mSContextManagerWrapper = null;
    private SContextListenerInterface mSContextListener = null;
    private boolean mIsAvailableSContextListener = false;
    private OrientationEventListener mOrientationListener = null;
    /**
     * Last delivered orientation in degrees. It starts at 0 and becomes -1 (ORIENTATION_UNKNOWN)
     * after disable.
     */
    private int mLastOrientation = 0;

    private ArrayList<AppOrientationEventListener> mListenerList = null;

    /**
     * The values passed to onPhoneOrientationChanged are degrees: 0, 90, 180 or 270 from the
     * sensor hub, 0–359 from Android, and -1 as unknown.
     */
    public interface AppOrientationEventListener {
        public static final int ORIENTATION_UNKNOWN = -1;
        public static final int ORIENTATION_0 = 0;
        public static final int ORIENTATION_90 = 1;
        public static final int ORIENTATION_180 = 2;
        public static final int ORIENTATION_270 = 3;

        public void onPhoneOrientationChanged(int degrees);
    }

    public AppOrientationEventManager(Context context) {
        mListenerList = new ArrayList<AppOrientationEventListener>();

        // Both checks must pass for the sensor-hub path. If create returns null or the service is
        // unavailable, the flag stays false and the Android listener is built instead.
        if (context.getPackageManager().hasSystemFeature(PackageManagerWrapper.FEATURE_SENSOR_HUB)) {
            mSContextManagerWrapper = SContextManagerWrapper.create(context);
            if (mSContextManagerWrapper != null) {
                mIsAvailableSContextListener = mSContextManagerWrapper.isAvailableService(SContextWrapper.TYPE_AUTO_ROTATION);
            }
        }

        if (mIsAvailableSContextListener) {
            Trace.d(TAG, "==> A : using SContextListenerWrapper");
        } else {
            Trace.d(TAG, "==> A : using OrientationEventListener of android");
            mOrientationListener = new OrientationEventListener(context) {
                public void onOrientationChanged(int orientation) {
                    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                        Trace.d(TAG, "==> A : android onOrientationChanged - ORIENTATION_UNKNOWN");
                    } else if (mLastOrientation != orientation) {
                        mLastOrientation = orientation;
                        notifyOrientationChaged(mLastOrientation);
                    }
                }
            };
        }
    }

    public void setSContextListener(SContextListenerInterface listener) {
        Trace.d(TAG, "==> A : setSContextListenerWrapper");
        mSContextListener = listener;
    }

    public boolean isAvailableSContextOrienatationEventListener() {
        return mIsAvailableSContextListener;
    }

    public void enable() {
        Trace.d(TAG, "==> A : orientation listener enabled");
        // This registers whatever setSContextListener stored, so that call must come before enable
        // on this path.
        if (mIsAvailableSContextListener) {
            mSContextManagerWrapper.registerListener(mSContextListener, SContextWrapper.TYPE_AUTO_ROTATION);
        } else {
            mOrientationListener.enable();
        }
    }

    public void disable() {
        Trace.d(TAG, "==> A : orientation listener disabled");
        if (mIsAvailableSContextListener) {
            mSContextManagerWrapper.unregisterListener(mSContextListener, SContextWrapper.TYPE_AUTO_ROTATION);
        } else {
            mOrientationListener.disable();
        }
        // After this reset, a listener registered while disabled first receives -1, and the first
        // reading after re-enable is always notified.
        mLastOrientation = AppOrientationEventListener.ORIENTATION_UNKNOWN;
    }

    public void registerListener(AppOrientationEventListener listener) {
        // The new listener receives the current value before it is added, so it need not wait for
        // the next rotation.
        listener.onPhoneOrientationChanged(mLastOrientation);
        mListenerList.add(listener);
    }

    public void unregisterListener(AppOrientationEventListener listener) {
        mListenerList.remove(listener);
    }

    private void notifyOrientationChaged(int degrees) {
        if (degrees == AppOrientationEventListener.ORIENTATION_UNKNOWN) {
            Trace.d(TAG, "==> A : notifyOrientationChaged - ORIENTATION_UNKNOWN");
        } else {
            mLastOrientation = degrees;
            // A listener must not register or unregister from inside its callback. Changing the
            // list during this for-each loop throws ConcurrentModificationException.
            synchronized (mListenerList) {
                for (AppOrientationEventListener listener : mListenerList) {
                    listener.onPhoneOrientationChanged(mLastOrientation);
                }
            }
        }
    }

    public void nofitySContextOrientationChanged(int sContextOrientation) {
        notifyOrientationChaged(convertSContextOrientationToDegree(sContextOrientation));
    }

    /**
     * Unmatched codes fall through to 0. ANGLE_90 maps to 270 and ANGLE_270 to 90, while NONE
     * gives -1, which notify drops.
     */
    private int convertSContextOrientationToDegree(int sContextOrientation) {
        int degrees = 0;
        if (sContextOrientation == SContextAutoRotationWrapper.NONE) {
            degrees = AppOrientationEventListener.ORIENTATION_UNKNOWN;
        } else if (sContextOrientation == SContextAutoRotationWrapper.ANGLE_0) {
            degrees = 0;
        } else if (sContextOrientation == SContextAutoRotationWrapper.ANGLE_90) {
            degrees = 270;
        } else if (sContextOrientation == SContextAutoRotationWrapper.ANGLE_180) {
            degrees = 180;
        } else if (sContextOrientation == SContextAutoRotationWrapper.ANGLE_270) {
            degrees = 90;
        }
        return degrees;
    }
}
