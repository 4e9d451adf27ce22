package com.samsung.android.gear360manager.app.pullservice.datatype;

/**
 * One picture size the camera offers: width and height in pixels and the ratio text it reports
 * (for example "2:1"). The ratio stays null until set.
 */
public class DSCResolution {
    private int mWidth;
    private int mHeight;
    private String mRatio;

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public String getRatio() {
        return mRatio;
    }

    public void setRatio(String ratio) {
        mRatio = ratio;
    }
}
