package com.samsung.android.meta360;

import java.util.Locale;

/**
 * Camera rotation for one video frame: yaw, pitch and roll in degrees, with the presentation time
 * (microseconds) of the frame it belongs to.
 */
public class VrotData {
    private float mYaw;
    private float mPitch;
    private float mRoll;
    private long mTimeStamp;

    public VrotData() {
    }

    public VrotData(float yaw, float pitch, float roll) {
        set(yaw, pitch, roll);
    }

    public void set(float yaw, float pitch, float roll) {
        mYaw = yaw;
        mPitch = pitch;
        mRoll = roll;
    }

    public float getYaw() {
        return mYaw;
    }

    public float getPitch() {
        return mPitch;
    }

    public float getRoll() {
        return mRoll;
    }

    public Long getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        mTimeStamp = timeStamp;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "yaw: %f pitch: %f roll: %f time: %d", mYaw, mPitch, mRoll, mTimeStamp);
    }
}
