package com.arcsoft.fisheye.panorama.codec;

/**
 * Receives the latest video timestamp; the caller sets its units.
 */
public interface VideoTimeStampUpdater {
    /**
     * update the last timestamp.
     *
     * @param timeStamp
     */
    void setVideoTimeStamp(long timeStamp);
}
