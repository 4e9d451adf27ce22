/*
 * Detects a shake from three-axis sensor readings and reports it through the registered
 * OnShakeListener. Each reading on which the first value exceeds 10 in magnitude and the axis sum
 * jumps by more than MIN_FORCE counts as a direction change. Changes must come less than 200 ms
 * apart. Three of them within 400 ms of the first fire onShake. A late change resets the counters
 * instead. setOnShakeListener must be called before a shake can be detected.
 */
package com.samsung.android.gear360manager.app.pullservice.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeEventListener implements SensorEventListener {

    private static final int MIN_DIRECTION_CHANGE = 3;
    private static final int MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE = 200; // in millisecond.
    private static final int MAX_TOTAL_DURATION_OF_SHAKE = 400; // in millisecond
    private static final int MIN_FORCE = 8; //threshold for shake detaction.

    private OnShakeListener mShakeListener;

    /**
     * Zero means no shake sequence is in progress.
     */
    private long mFirstDirectionChangeTime = 0;
    private long mLastDirectionChangeTime;
    private int mDirectionChangeCount = 0;

    private float lastX = 0;
    private float lastY = 0;
    private float lastZ = 0;

    public interface OnShakeListener {
        void onShake();
    }

    public void setOnShakeListener(OnShakeListener listener) {
        mShakeListener = listener;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];

        // Adjust this value through testing
        if ((x > 10 || x < -10)) {
            // Compares the sum of the three axes with the sum stored at the last counted change,
            // so it is measured against zero right after a reset.
            float totalMovement = Math.abs(x + y + z - lastX - lastY - lastZ);
            if (totalMovement > MIN_FORCE) {
                long currentTime = System.currentTimeMillis();

                // The first counted change gives a gap of 0 ms, so it always counts as change one.
                if (mFirstDirectionChangeTime == 0) {
                    mFirstDirectionChangeTime = currentTime;
                    mLastDirectionChangeTime = currentTime;
                }

                long lastChangeWasAgo = currentTime - mLastDirectionChangeTime;
                if (lastChangeWasAgo < MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE) {
                    mLastDirectionChangeTime = currentTime;
                    mDirectionChangeCount++;

                    lastX = x;
                    lastY = y;
                    lastZ = z;

                    long totalDuration = currentTime - mFirstDirectionChangeTime;
                    // Example: changes at 0, 100 and 250 ms reach a count of 3 at 250 ms, which is
                    // under 400 ms, so onShake fires.
                    if (mDirectionChangeCount >= MIN_DIRECTION_CHANGE && totalDuration < MAX_TOTAL_DURATION_OF_SHAKE) {
                        mShakeListener.onShake();
                        resetShakeParameters();
                    }
                } else {
                    // A gap of 200 ms or more discards the sequence, and the current reading is
                    // not counted as a new first change.
                    resetShakeParameters();
                }
            }
        }
    }

    /**
     * Restores the idle state, so the next qualifying reading starts a new sequence.
     */
    private void resetShakeParameters() {
        mFirstDirectionChangeTime = 0;
        mDirectionChangeCount = 0;
        mLastDirectionChangeTime = 0;
        lastX = 0;
        lastY = 0;
        lastZ = 0;
    }
}
