package com.samsung.android.gear360manager.app.pullservice.datatype;

/**
 * One video size the camera offers, as its resolution text (for example "3840x1920(30fps)") and
 * the ratio text it reports.
 */
public class DSCMovieResolution {
    private String mResolution;
    private String mRatio;

    public String getResolution() {
        return mResolution;
    }

    public void setResolution(String resolution) {
        mResolution = resolution;
    }

    public String getRatio() {
        return mRatio;
    }

    public void setRatio(String ratio) {
        mRatio = ratio;
    }
}
