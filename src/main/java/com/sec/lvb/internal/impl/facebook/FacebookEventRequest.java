/*
 * Extends the base request with stream settings: the cdn, the stream type, the stream status, and
 * whether to end the stream when its RTMP stream is deleted. The constructor gives every field a
 * default, including the inherited ones. The PARAM constants are string keys, and nothing in this
 * class reads them.
 */
package com.sec.lvb.internal.impl.facebook;

import com.sec.lvb.internal.impl.EventRequestBase;

import java.io.Serializable;

/**
 * EventRequestBase is not Serializable, so Java serialization writes only the four fields declared
 * here. On deserialization, the base class's no-arg constructor runs, which leaves title,
 * description, privacy status and projection type null instead of the constructor's defaults.
 */
public class FacebookEventRequest extends EventRequestBase implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final String PARAM_STREAMTYPE = "stream_type";
    public static final String PARAM_STREAM_STATUS= "status";
    public static final String PARAM_360_VIDEO = "is_spherical";
    public static final String PARAM_END_STREAM_ON_RTMP_DELETE = "stop_on_delete_stream";
    public static final String PARAM_PRIVACY = "privacy";
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_DESCRIPTION = "description";
    public static final String PARAM_END_LIVE_VIDEO = "end_live_video";

    private String mCdn;
    private String mStreamType;
    private String mStreamStatus;
    private boolean mEndStreamOnRTMPDelete;

    public FacebookEventRequest() {
        mBroadcastTitle = "";
        mPrivacyStatus = "ALL_FRIENDS";
        mBroadcastDescription = "";
        mProjectionType = "rectangular";

        mCdn = "720p";
        mStreamType = "REGULAR";
        mStreamStatus = "UNPUBLISHED";
        mEndStreamOnRTMPDelete = false;
    }

    public void setCdn(String cdn) {
        this.mCdn = cdn;
    }

    public String getCdn() {
        return mCdn;
    }

    public void setStreamType(String streamType) {
        this.mStreamType = streamType;
    }

    public String getStreamType() {
        return mStreamType;
    }

    public void setStreamStatus(String streamStatus) {
        this.mStreamStatus = streamStatus;
    }

    public String getStreamStatus() {
        return mStreamStatus;
    }

    public void setEndStreamOnRTMPDelete(boolean endStreamOnRTMPDelete) {
        this.mEndStreamOnRTMPDelete = endStreamOnRTMPDelete;
    }

    public boolean getEndStreamOnRTMPDelete() {
        return mEndStreamOnRTMPDelete;
    }

}
