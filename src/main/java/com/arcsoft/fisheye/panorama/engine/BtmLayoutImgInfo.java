/*
 * Holds an image path and a display ratio; the constructor sets them to null and 0, not to the
 * 0.14 default.
 */
package com.arcsoft.fisheye.panorama.engine;

public class BtmLayoutImgInfo {
    public String mBtmImgPath;
    public float mBtmImgDisplayRatio;

    /* 默认ratio值为0.14f */
    public static final float BTMLAYOUTDEFAULTRATIO   = 0.14f;


    public BtmLayoutImgInfo() {
        mBtmImgPath = null;
        mBtmImgDisplayRatio = 0.f;
    }

}
