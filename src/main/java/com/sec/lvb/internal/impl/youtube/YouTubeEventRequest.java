package com.sec.lvb.internal.impl.youtube;

import com.sec.lvb.internal.impl.EventRequestBase;

/**
 * POJO class to store the request for event
 */
public class YouTubeEventRequest extends EventRequestBase {

    private String mResolution;
    private String mFramerate;
    protected String mLatency;

    /**
     * These defaults apply until the setters change them. The title starts empty rather than null.
     */
    public YouTubeEventRequest() {
        /**
         *  set default values
         */
        mBroadcastTitle = "";
        mPrivacyStatus = "unlisted";
        mProjectionType =  "rectangular";
        mFramerate = "30fps";
        mResolution = "720p";
        mLatency = "low";
    }

    /**
     * Sets the Framerate for the event.
     */
    public void setFramerate(String framerate) {
        // The value is stored as given without checking it, so the caller must pass a format like
        // "30fps".
        mFramerate = framerate;
    }

    /**
     * Sets the Resolution for the event.
     */
    public void setResolution(String resolution) {
        // The value is stored unchecked, like the default "720p".
        mResolution = resolution;
    }

    /**
     * Gets the Framerate of the event.
     */
    public String getFramerate() {
        return mFramerate;
    }

    /**
     * Gets the Resolution of the event.
     */
    public String getResolution() {
        return mResolution;
    }

    /**
     * Gets the event latency field.
     * @return Latency of the event.
     */
    public String getLatency() {
        return mLatency;
    }

    /**
     * Set the event latency field.
     */
    public void setLatency(final String latency) {
        this.mLatency = latency;
    }

}
