// Stand-in for the vendor sensor-fusion library (not served; a vendor library that is not on Maven).
package com.samsung.android.sensorfusion;

import android.os.SystemClock;

/**
 * Game rotation vector from gyroscope and accelerometer samples: the gyroscope is integrated and
 * the accelerometer slowly pulls the tilt toward gravity. getGRV() gives x, y, z, w (identity
 * until samples arrive), the layout SensorManager.getRotationMatrixFromVector takes.
 */
public class SensorFusion {
    public static final int TYPE_GYROSCOPE = 1;
    public static final int TYPE_ACCELEROMETER = 2;

    private static final float ACCEL_GAIN = 0.02f;
    private static final float MAX_GYRO_DT = 0.2f;

    // device-to-world rotation, w x y z
    private float mW = 1f, mX, mY, mZ;
    private long mLastGyroNanos = -1;
    private boolean mEnabled;

    public SensorFusion() {
    }

    public synchronized void setEnabled(boolean enabled) {
        if (enabled && !mEnabled) {
            mW = 1f;
            mX = mY = mZ = 0f;
            mLastGyroNanos = -1;
        }
        mEnabled = enabled;
    }

    public synchronized void calcOrientation(int type, float[] values) {
        if (values == null || values.length < 3) {
            return;
        }
        if (type == TYPE_GYROSCOPE) {
            long now = SystemClock.elapsedRealtimeNanos();
            if (mLastGyroNanos >= 0) {
                float dt = Math.min((now - mLastGyroNanos) / 1e9f, MAX_GYRO_DT);
                rotateLocal(values[0] * dt, values[1] * dt, values[2] * dt);
            }
            mLastGyroNanos = now;
        } else if (type == TYPE_ACCELEROMETER) {
            float n = (float) Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
            if (n < 1e-3f) {
                return;
            }
            float ax = values[0] / n, ay = values[1] / n, az = values[2] / n;
            // world up (0,0,1) seen in device coordinates: third row of the rotation matrix
            float vx = 2f * (mX * mZ - mW * mY);
            float vy = 2f * (mY * mZ + mW * mX);
            float vz = 1f - 2f * (mX * mX + mY * mY);
            // small device-frame rotation taking the measured up toward the predicted one
            float cx = ay * vz - az * vy, cy = az * vx - ax * vz, cz = ax * vy - ay * vx;
            float s = (float) Math.sqrt(cx * cx + cy * cy + cz * cz);
            if (s < 1e-6f) {
                return;
            }
            float dot = ax * vx + ay * vy + az * vz;
            float angle = ACCEL_GAIN * (float) Math.atan2(s, dot);
            rotateLocal(cx / s * angle, cy / s * angle, cz / s * angle);
        }
    }

    /** x, y, z, w of the current rotation. */
    public synchronized float[] getGRV() {
        return new float[]{mX, mY, mZ, mW};
    }

    // q = q * (rotation by the vector's length about its direction, in device coordinates)
    private void rotateLocal(float rx, float ry, float rz) {
        float angle = (float) Math.sqrt(rx * rx + ry * ry + rz * rz);
        if (angle < 1e-9f) {
            return;
        }
        float s = (float) Math.sin(angle / 2) / angle;
        float bw = (float) Math.cos(angle / 2), bx = rx * s, by = ry * s, bz = rz * s;
        float w = mW * bw - mX * bx - mY * by - mZ * bz;
        float x = mW * bx + mX * bw + mY * bz - mZ * by;
        float y = mW * by - mX * bz + mY * bw + mZ * bx;
        float z = mW * bz + mX * by - mY * bx + mZ * bw;
        float n = (float) Math.sqrt(w * w + x * x + y * y + z * z);
        mW = w / n;
        mX = x / n;
        mY = y / n;
        mZ = z / n;
    }
}
