/*
 * Stores a version and a flag, defaulting to 1 and 0, and derives a boolean status from their
 * combination.
 */
package com.samsung.android.gear360manager.engine;

public class VdisParam {
    private int mVersion = 1;
    private int mFlag = 0;
    private char[] mReserved = null;


    private static final int VDIS_ON_IMU_ON = 0x101;
    private static final int VDIS_OFF_IMU_ON = 0x001;
    private static final int VDIS_ON_IMU_OFF = 0x100;
    private static final int VDIS_OFF_IMU_OFF = 0x000;

    public void setVersion(int version) {
        mVersion = version;
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }

    public int getVersion() {
        return mVersion;
    }

    public int getFlag() {
        return mFlag;
    }

    /**
     * Returns true only when the version is 1 and the flag exactly equals 0x100, 0x001 or 0x101; a
     * flag of 0x000, or one with any other bit set such as 0x103, yields false.
     */
    public boolean getVdisStatus(){
        boolean enable = false;
        if(mVersion == 1 && (mFlag == VDIS_ON_IMU_OFF || mFlag == VDIS_OFF_IMU_ON || mFlag == VDIS_ON_IMU_ON)){
            enable = true;
        }
        return enable;
    }
}
