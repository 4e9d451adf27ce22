/*
 * Captures the state of an ongoing live broadcast so it can be stored and read back for a restart:
 * URLs, recording time, counters, thumbnail and mode flags. Values are staged in fields through
 * the setters, the full constructor or saveRestartItem(RestartItem). saveRestartItem() then writes
 * them to the SRVFConfigurationManager preferences under fixed keys and keeps the thumbnail as a
 * PNG file named livethumbnail in the activity's files directory. clearRestartItem resets every
 * field and persists the defaults the same way. Persistence reaches preferences and the files
 * directory through mActivityContext, which the single-argument constructor sets.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.config;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.util.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RestartItem implements Parcelable {
    private static final Trace.Tag TAG = Trace.Tag.LVB;

    /**
     * Used both for the preferences lookup and for getFilesDir when writing the thumbnail.
     */
    private LiveBroadcast mActivityContext = null;

    /**
     * Starts true, and clearRestartItem resets it to true, so a fresh or cleared item reads as a
     * normal stop.
     */
    private boolean mIsNormalRecordingStop = true;
    private String mLiveUrl = null;
    private Uri mReConnectContentUri = null;
    private String mRtmpUrl = null;
    private int mRecordingTime = 0;
    private String mVideoFileName = null;
    /**
     * Kept in memory, and saveRestartItem writes it to a file rather than to preferences.
     */
    private Bitmap mVideoThumbNail = null;

    private int mDisLikeCount = 0;
    private int mLikeCount = 0;
    private int mViewerCount = 0;
    private int mLiveState = 0;

    private boolean mIsDualMode = false;
    private boolean mIsVerticalRecording = false;

    public RestartItem(LiveBroadcast activity) {
        this.mActivityContext = activity;
    }

    /**
     * The arguments pass likeCount before disLikeCount, and each goes into its own field.
     * mViewerCount and mIsVerticalRecording are not parameters and keep 0 and false.
     */
    public RestartItem(boolean isNormalRecordingStop, String liveUrl,
                       Uri recoConnectUri, String rtmpUrl, int recordingTime, String videoFileName,
                       Bitmap videoThumbNail, int likeCount,
                       int disLikeCount, int liveState, boolean isDualMode) {
        this.mIsNormalRecordingStop = isNormalRecordingStop;
        this.mLiveUrl = liveUrl;
        this.mReConnectContentUri = recoConnectUri;
        this.mRtmpUrl = rtmpUrl;
        this.mRecordingTime = recordingTime;
        this.mVideoFileName = videoFileName;
        this.mVideoThumbNail = videoThumbNail;
        this.mDisLikeCount = disLikeCount;
        this.mLikeCount = likeCount;
        this.mLiveState = liveState;
        this.mIsDualMode = isDualMode;
    }

    public void clearRestartItem() {
        mIsNormalRecordingStop = true;
        mLiveUrl = null;
        mReConnectContentUri = null;
        mRtmpUrl = null;
        mRecordingTime = 0;
        mVideoFileName = null;
        mVideoThumbNail = null;
        mDisLikeCount = 0;
        mLikeCount = 0;
        mViewerCount = 0;
        mLiveState = 0;
        mIsDualMode = false;
        mIsVerticalRecording = false;

        // Persisting right after the reset overwrites every stored key with its default, and
        // because mVideoThumbNail is now null the thumbnail file is deleted.
        saveRestartItem();
    }

    /**
     * Returns true once the editor is applied, or false if the thumbnail cannot be written. In
     * that case it returns before editor.apply, so none of the values staged on the editor in this
     * call are stored.
     */
    public boolean saveRestartItem() {
        SRVFConfigurationManager preferences = getSharedPreferences();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("pref_lvb_restart_item_normal_recording_stop_state", this.mIsNormalRecordingStop);

        editor.putString("pref_lvb_restart_item_live_url", this.mLiveUrl);

        // A Uri is stored as its string form, and a null Uri stores null under the key.
        if (null != this.mReConnectContentUri) {
            editor.putString("pref_lvb_restart_item_reconnect_uri", this.mReConnectContentUri.toString());
        } else {
            editor.putString("pref_lvb_restart_item_reconnect_uri", null);
        }

        editor.putString("pref_lvb_restart_item_rtmp_url", this.mRtmpUrl);

        editor.putInt("pref_lvb_restart_item_recording_time", this.mRecordingTime);
        Trace.v(TAG, "recording time :" + mRecordingTime);
        Trace.v(TAG, "Live state :" + mLiveState);

        editor.putString("pref_lvb_restart_item_video_file_name", this.mVideoFileName);

        // The thumbnail file path is the same on every call, so each save overwrites the previous
        // image.
        File videoThumbNailFile = new File(mActivityContext.getFilesDir(), "livethumbnail");

        if (null != this.mVideoThumbNail) {
            // Create thumbnail from given bitmap
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(videoThumbNailFile);
                this.mVideoThumbNail.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Exception e) {
                Trace.e(e);
                Trace.e(e);
                return false;
            } finally {
                // The stream is closed on every path, including after a failed compress, and a
                // close failure is only logged and does not change the result.
                try {
                    if (null != out) {
                        out.close();
                    }
                } catch (IOException e) {
                    Trace.e(e);
                    Trace.e(e);
                }
            }
        } else {
            // With no thumbnail, a leftover file from an earlier save is removed so a stale image
            // does not remain.
            if (videoThumbNailFile.exists()) {
                videoThumbNailFile.delete();
            }
        }

        // Counters and mode flags are staged after the thumbnail step, so they are also skipped
        // when that step fails.
        editor.putInt("pref_lvb_restart_item_dislike_count", this.mDisLikeCount);
        editor.putInt("pref_lvb_restart_item_like_count", this.mLikeCount);
        editor.putInt("pref_lvb_restart_item_viewer_count", this.mViewerCount);
        editor.putInt("pref_lvb_restart_item_live_state", this.mLiveState);
        editor.putBoolean("pref_lvb_restart_item_recording_mode", this.mIsDualMode);
        editor.putBoolean("pref_lvb_restart_item_recording_vertical_recording", this.mIsVerticalRecording);
        editor.apply();

        return true;
    }

    /**
     * Copies all thirteen fields, including the viewer count and vertical flag that the full
     * constructor omits, then persists them with saveRestartItem() and drops its boolean result.
     * The thumbnail Bitmap is shared by reference, not copied.
     */
    public void saveRestartItem(RestartItem item) {
        this.mIsNormalRecordingStop = item.getIsNormalRecordingStop();
        this.mLiveUrl = item.getLiveUrl();
        this.mReConnectContentUri = item.getReConnectContentUri();
        this.mRtmpUrl = item.getRtmpUrl();
        this.mRecordingTime = item.getRecordingTime();
        this.mVideoFileName = item.getVideoFileName();
        this.mVideoThumbNail = item.getVideoThumbNail();
        this.mViewerCount = item.getViewerCount();
        this.mLikeCount = item.getLikeCount();
        this.mDisLikeCount = item.getDisLikeCount();
        this.mLiveState = item.getLiveState();
        this.mIsDualMode = item.getIsDualMode();
        this.mIsVerticalRecording = item.getIsVerticalRecording();

        saveRestartItem();
    }

    /**
     * Logs the fields on one line without separators between entries, and leaves out the viewer
     * count and the two mode flags.
     */
    public void dump() {
        Trace.v(TAG, "mIsNormalRecordingStop : " + mIsNormalRecordingStop +
                "mLiveUrl : " + mLiveUrl +
                "mReConnectContentUri : " + mReConnectContentUri +
                "mRtmpUrl : " + mRtmpUrl +
                "mRecordingTime : " + mRecordingTime +
                "mVideoFileName : " + mVideoFileName +
                "mVideoThumbNail : " + mVideoThumbNail +
                "mDisLikeCount : " + mDisLikeCount +
                "mLikeCount : " + mLikeCount +
                "mLiveState : " + mLiveState);
    }

    /**
     * Returns 0 because no file descriptors are marked in the contents.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public void setIsNormalRecordingStop(boolean isNormalRecordingStop) {
        this.mIsNormalRecordingStop = isNormalRecordingStop;
    }

    public boolean getIsNormalRecordingStop() {
        return this.mIsNormalRecordingStop;
    }

    public void setLiveUrl(String liveUrl) {
        this.mLiveUrl = liveUrl;
    }

    public String getLiveUrl() {
        return this.mLiveUrl;
    }

    public void setReConnectContentUri(Uri reConenctUri) {
        this.mReConnectContentUri = reConenctUri;
    }

    public Uri getReConnectContentUri() {
        return this.mReConnectContentUri;
    }

    public void setRtmpUrl(String rtmpUrl) {
        this.mRtmpUrl = rtmpUrl;
    }

    public String getRtmpUrl() {
        return this.mRtmpUrl;
    }

    public void setRecordingTime(int recoringTIme) {
        this.mRecordingTime = recoringTIme;
    }

    public int getRecordingTime() {
        return this.mRecordingTime;
    }

    public void setVideoFileName(String videoFileName) {
        this.mVideoFileName = videoFileName;
    }

    public String getVideoFileName() {
        return this.mVideoFileName;
    }

    public void setVideoThumbNail(Bitmap videoThumbNail) {
        this.mVideoThumbNail = videoThumbNail;
    }

    public Bitmap getVideoThumbNail() {
        return this.mVideoThumbNail;
    }

    public void setViewerCount(int viewerCount) {
        this.mViewerCount = viewerCount;
    }

    public int getViewerCount() {
        return this.mViewerCount;
    }

    public void setLikeCount(int likeCount) {
        this.mLikeCount = likeCount;
    }

    public int getLikeCount() {
        return this.mLikeCount;
    }

    public void setDisLikeCount(int dislikeCount) {
        this.mDisLikeCount = dislikeCount;
    }

    public int getDisLikeCount() {
        return this.mDisLikeCount;
    }

    public void setLiveState(int liveState) {
        this.mLiveState = liveState;
    }

    public int getLiveState() {
        return this.mLiveState;
    }

    public void setIsDualMode(boolean isDualMode) {
        this.mIsDualMode = isDualMode;
    }

    public boolean getIsDualMode() {
        return this.mIsDualMode;
    }

    /**
     * Calls getInstance on every use instead of caching the instance, passing the stored activity
     * context.
     */
    public SRVFConfigurationManager getSharedPreferences() {
        return SRVFConfigurationManager.getInstance(mActivityContext);
    }

    public void setIsVerticalRecording(boolean isVerticalRecording) {
        this.mIsVerticalRecording = isVerticalRecording;
    }

    public boolean getIsVerticalRecording() {
        return this.mIsVerticalRecording;
    }
}
