/*
 * Holds one accessory's identity strings and its registration state as plain mutable fields.
 * Registration is an int that starts at REG_STATE_REGISTERING and is changed through the setters.
 * All strings start as "", and every setter except setType turns null or empty input into "", so
 * the getters never return null. isVaild checks that both type and serial number are non-empty,
 * and most setters log the value they store.
 */
package com.samsung.android.gear360manager.soagent;

import android.text.TextUtils;

import com.samsung.android.gear360manager.util.Trace;

public class AccessoryInfo {
    /**
     * These are type labels, but nothing shown here limits setType to these values.
     */
    public static final String TYPE_GEAR_360 = "Gear 360";
    public static final String TYPE_VR = "GEAR VR";
    public static final String TYPE_CIRCLE = "GEAR CIRCLE";
    public static final String TYPE_COVER = "PHONE COVER";

    /**
     * These are the values kept in mRegistration, and a new instance starts at
     * REG_STATE_REGISTERING.
     */
    public static final int REG_STATE_REGISTERING = 0;
    public static final int REG_STATE_REGISTERED = 1;
    public static final int REG_STATE_CANCELED = 2;

    private int mRegistration;
    private String mType, mSerialNumber, mUniqueNumber, mModelName, mMCC, mMNC, mToken;

    public AccessoryInfo() {
        mRegistration = REG_STATE_REGISTERING;
        mType = "";
        mSerialNumber = "";
        mUniqueNumber = "";
        mModelName = "";
        mMCC = "";
        mMNC = "";
        mToken = "";
    }

    /**
     * Returns true only when both type and serial number are non-empty, so a fresh instance
     * returns false until both are set.
     */
    public boolean isVaild() {
        return !TextUtils.isEmpty(mType) && !TextUtils.isEmpty(mSerialNumber);
    }

    public int getRegistrationStatus() {
        return mRegistration;
    }

    /**
     * Stores the value as given, with no check against the three REG_STATE constants.
     */
    public void setRegistrationStatus(int status) {
        mRegistration = status;
    }

    public boolean isAccRegistering() {
        return mRegistration == REG_STATE_REGISTERING;
    }

    public void setAccRegistering() {
        mRegistration = REG_STATE_REGISTERING;
    }

    public void setAccRegistered() {
        mRegistration = REG_STATE_REGISTERED;
    }

    public void setAccCanceled() {
        mRegistration = REG_STATE_CANCELED;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        // Null or empty input keeps the previous type, while the other setters reset their field
        // to "".
        if (TextUtils.isEmpty(type)) {
            return;
        }
        mType = type;
    }

    public String getSerialNumber() {
        return mSerialNumber;
    }

    public void setSerialNumber(String sn) {
        // Null becomes "", so getSerialNumber never returns null and isVaild can test it directly.
        if (TextUtils.isEmpty(sn)) {
            mSerialNumber = "";
        } else {
            mSerialNumber = sn;
        }

        Trace.d(Trace.Tag.SO, "mSerialNumber: " + mSerialNumber);
    }

    public String getUniqueNumber() {
        return mUniqueNumber;
    }

    public void setUniqueNumber(String uniqueNumber) {
        if (TextUtils.isEmpty(uniqueNumber)) {
            mUniqueNumber = "";
        } else {
            mUniqueNumber = uniqueNumber;
        }

        Trace.d(Trace.Tag.SO, "mUniqueNumber: " + mUniqueNumber);
    }

    public String getModelName() {
        return mModelName;
    }

    public void setModelName(String modelName) {
        if (TextUtils.isEmpty(modelName)) {
            mModelName = "";
        } else {
            mModelName = modelName;
        }

        Trace.d(Trace.Tag.SO, "mModelName: " + mModelName);
    }

    public String getMCC() {
        return mMCC;
    }

    public void setMCC(String mcc) {
        if (TextUtils.isEmpty(mcc)) {
            mMCC = "";
        } else {
            mMCC = mcc;
        }

        // Logs only the bare value, with no field label.
        Trace.d(Trace.Tag.SO, "" + mMCC);

    }

    public String getMNC() {
        return mMNC;
    }

    public void setMNC(String mnc) {
        if (TextUtils.isEmpty(mnc)) {
            mMNC = "";
        } else {
            mMNC = mnc;
        }

        Trace.d(Trace.Tag.SO, "" + mMNC);

    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        // Unlike the other setters, this one does not log the token.
        if (TextUtils.isEmpty(token)) {
            mToken = "";
        } else {
            mToken = token;
        }
    }

}
