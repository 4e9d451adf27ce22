/*
 * Holds front and rear curve indices plus a version; the no-argument constructor sets the version
 * to 0, not to the constant 1.
 */
package com.arcsoft.fisheye.panorama.engine;

public class RGBLSCIndex {

    /* 默认索引 */
    public static final int   GEAR360opaiDEFAULTINDEX       =   1000;

    /* OPAI版本号 */
    public static final int   GEAR360opaiVERSION            =   1;


    public int mFrontIndex;
    public int mRearIndex;
    public int mOpaiVersion;

    public RGBLSCIndex() {
        // 1000 / 100 gives 10, which selects the middle band when passed as the index to
        // GenerateLscInfoRGB.
        mFrontIndex     =    GEAR360opaiDEFAULTINDEX;
        mRearIndex      =    GEAR360opaiDEFAULTINDEX;
        mOpaiVersion    =    0;
    }

    public RGBLSCIndex(int front, int rear, int version) {
        mFrontIndex     =    front;
        mRearIndex      =    rear;
        mOpaiVersion    =    version;
    }

}
