/*
 * Mutable holder for three ints (version, model and engine), each defaulting to 0 and read back
 * unchanged through plain getters and setters.
 */
package com.samsung.android.gear360manager.engine;

public class StipParam {
    private int  mVersion = 0;
    private int  mModel = 0;
    private int  mEngine = 0;
    private char[] mEngineInfo = null;

    public void setVersion(int version){
        mVersion = version;
    }

    public void setModel(int model){
        mModel = model;
    }

    public void setEngine(int engine){
        mEngine = engine;
    }

    public int getVersion(){
        return mVersion;
    }

    public int getModel(){
        return mModel;
    }

    public int getEngine(){
        return mEngine;
    }
}
