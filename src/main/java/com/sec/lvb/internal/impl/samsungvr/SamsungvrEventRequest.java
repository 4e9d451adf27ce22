package com.sec.lvb.internal.impl.samsungvr;

import com.samsung.msca.samsungvr.sdk.UserLiveEvent;
import com.samsung.msca.samsungvr.sdk.UserVideo;
import com.sec.lvb.internal.impl.EventRequestBase;

import java.io.Serializable;

/**
 * This class is used to take event details to create event in SamsungVR service
 */

public class SamsungvrEventRequest extends EventRequestBase implements Serializable {

    /**
     * Fixed so that serialized requests stay readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    //camera stereo scopic type private to the event
    private String mVideoStereoscopy;
    //streaming protocol
    private String mProtocol;
    //CameraMetadata
    private UserVideo.G360CameraMetadata mG360CameraMetadata;
    //stream quality, H264_TRANSCODE by default
    private UserLiveEvent.StreamQuality mStreamQuality;


    /**
     * Defaults are title and description of a single space (not empty), unlisted privacy,
     * monoscopic video and RTMP. Callers override them through the setters before the request is
     * used.
     */
    public SamsungvrEventRequest() {
        /*
        Set default values for each fields
         */
        mBroadcastTitle = " ";
        mBroadcastDescription = " ";
        mPrivacyStatus = "unlisted";
        mVideoStereoscopy = "monoscopic";
        mProtocol = "RTMP";
        /* Setting camera metadata to null and expecting caller to override if required. */
        mG360CameraMetadata = null;
        mStreamQuality = UserLiveEvent.StreamQuality.H264_TRANSCODE;
    }

    public void setVideoStereoscopy(String stereoscopy) {
        this.mVideoStereoscopy = stereoscopy;
    }

    public String getVideoStereoscopy() {
        return mVideoStereoscopy;
    }

    public void setProtocol(String protocol) {
        this.mProtocol = protocol;
    }

    public String getProtocol() {
        return mProtocol;
    }

    public UserVideo.G360CameraMetadata getCameraMetadata() {
        return mG360CameraMetadata;
    }

    /**
     * Null is accepted and matches the constructor default of no camera metadata.
     */
    public void setCameraMetadata(UserVideo.G360CameraMetadata cameraMetadata) {
        mG360CameraMetadata = cameraMetadata;
    }

    public UserLiveEvent.StreamQuality getStreamQuality() {
        return mStreamQuality;
    }

    public void setStreamQuality(UserLiveEvent.StreamQuality streamQuality) {
        mStreamQuality = streamQuality;
    }
}
