package com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager.platforms.weibo;

import com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager.platforms.EventRequestBase;

import java.io.Serializable;

/**
 * Holds the parameters used to create a Weibo live broadcast.
 */
public class WeiboEventRequest extends EventRequestBase implements Serializable {

    /**
     * Fixed at 1; incompatible field changes need a new value or older serialized forms fail to
     * load.
     */
    private static final long serialVersionUID = 1L;
    // live create param
    public static final String PARAM_TITLE = "title";
    public static final String PARAM_DESCRIPTION = "description";
    public static final String PARAM_STREAM_STATUS = "status";
    public static final String PARAM_STREAMTYPE = "stream_type";
    public static final String PARAM_PRIVACY = "privacy";
    public static final String PARAM_360_VIDEO = "is_spherical";
    public static final String PARAM_END_STREAM_ON_RTMP_DELETE = "stop_on_delete_stream";
    public static final String PARAM_END_LIVE_VIDEO= "end_live_video";

    private String mCdn;
    private String mStreamType;
    private String mStreamStatus;
    private boolean mEndStreamOnRTMPDelete;

    /**
     * Defaults: privacy ALL_FRIENDS, rectangular projection, 720p cdn, regular stream,
     * unpublished, and the stream is not ended when the RTMP stream is deleted.
     */
    public WeiboEventRequest() {
        // Initial Values
        mBroadcastTitle = "";
        mPrivacyStatus = "ALL_FRIENDS";
        mBroadcastDescription = "";
        mProjectionType = "rectangular";
        mCdn = "720p";
        mStreamType = "REGULAR";
        mStreamStatus = "UNPUBLISHED";
        mEndStreamOnRTMPDelete = false;
    }

    /*
     * the function is used to get cdn value
     * @return cdn value
     */
    public String getCdn() {
        return mCdn;
    }

    public void setCdn(String cdn) {
        this.mCdn = cdn;
    }

    /*
    * The Function used to get stream type value
    * @return stream  type  value
    */
    public String getStreamType() {
        return mStreamType;
    }

    public void setStreamType(String streamType) {
        this.mStreamType = streamType;
    }
    /**
     * the streaming status value
     *
     * @return the streaming status value
     */

    public String getStreamStatus() {
        return mStreamStatus;
    }

    /**
     * Despite its name, the argument is stored as the stream status, not the stream type.
     */
    public void setStreamStatus(String streamType) {
        this.mStreamStatus = streamType;
    }

    /**
     * the streaming end on rtmp value
     *
     * @return the streaming end on rtmp value
     */

    public boolean getEndStreamOnRTMPDelete() {
        return mEndStreamOnRTMPDelete;
    }

    public void setEndStreamOnRTMPDelete(boolean endStreamOnRTMPDelete) {
        this.mEndStreamOnRTMPDelete = endStreamOnRTMPDelete;
    }
}
