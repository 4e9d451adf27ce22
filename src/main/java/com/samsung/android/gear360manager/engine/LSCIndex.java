/*
 * Holds a front index, a rear index and a version number, which default to 1000, 1000 and 2; there
 * are no setters, and only the two indices have getters.
 */
package com.samsung.android.gear360manager.engine;

public class LSCIndex {
    private int mFrontIndex = 1000;
    private int mRearIndex = 1000;
    private int mOpaiVersion = 2;

    public LSCIndex(){
        mFrontIndex = 1000;
        mRearIndex = 1000;
        mOpaiVersion = 2;
    }

    public LSCIndex(int front, int rear, int version){
        mFrontIndex = front;
        mRearIndex = rear;
        mOpaiVersion = version;
    }

    public int getFrontLSCIndex(){
        return mFrontIndex;
    }

    public int getRearLSCIndex(){
        return mRearIndex;
    }
}
