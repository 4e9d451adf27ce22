package com.samsung.msca.samsungvr.sdk;

import android.os.Handler;

import org.json.JSONObject;

import java.util.Locale;

/**
 * A live event of a user: where to send the stream (producer URL or segment uploads), where it
 * is watched, and its state and statistics as of the last query.
 */
public final class UserLiveEvent {

    public enum State {
        UNKNOWN,
        LIVE_CREATED,
        LIVE_CONNECTED,
        LIVE_ACTIVE,
        LIVE_DISCONNECTED,
        LIVE_FINISHED
    }

    /**
     * How the stream reaches the service: pushed over RTMP, or uploaded as MPEG-TS segments.
     */
    public enum Source {
        RTMP,
        SEGMENTED_TS
    }

    public enum FinishAction {
        ARCHIVE
    }

    public enum StreamQuality {
        H264_TRANSCODE,
        FULL_TRANSCODE
    }

    public static final class Result {
        private Result() {
        }

        public interface QueryLiveEvent extends VR.Result.SuccessWithResultCallback<UserLiveEvent> {
        }

        public interface Finish extends VR.Result.SuccessCallback {
        }

        public interface DeleteLiveEvent extends VR.Result.SuccessCallback {
        }

        public interface SetPermission extends VR.Result.SuccessCallback {
        }

        /**
         * Progress while the segment is sent, then onSegmentUploadComplete with the time the
         * upload took in ms, then onSuccess.
         */
        public interface UploadSegmentAsBytes extends VR.Result.SuccessCallback, VR.Result.ProgressCallback {
            void onSegmentUploadComplete(Object closure, long responseTimeMs);
        }
    }

    private final User mUser;
    private String mId;
    private String mTitle;
    private String mDescription;
    private String mProducerUrl;
    private String mViewUrl;
    private State mState = State.UNKNOWN;
    private long mViewerCount;
    private UserVideo.Reactions mReactions = new UserVideo.Reactions(null);
    private boolean mTakenDown;

    UserLiveEvent(User user, JSONObject json) {
        mUser = user;
        update(json);
    }

    /**
     * Takes the fields present in json; absent ones keep their value.
     */
    synchronized void update(JSONObject json) {
        mId = APIClientImpl.optString(json, "video_id", mId);
        mTitle = APIClientImpl.optString(json, "title", mTitle);
        mDescription = APIClientImpl.optString(json, "description", mDescription);
        mProducerUrl = APIClientImpl.optString(json, "producer_url", mProducerUrl);
        mViewUrl = APIClientImpl.optString(json, "view_url", mViewUrl);
        String state = APIClientImpl.optString(json, "state", null);
        if (state != null) {
            mState = APIClientImpl.parseEnum(State.class, state, State.UNKNOWN);
        }
        mViewerCount = json.optLong("viewer_count", mViewerCount);
        if (json.optJSONObject("reactions") != null) {
            mReactions = new UserVideo.Reactions(json.optJSONObject("reactions"));
        }
        mTakenDown = json.optBoolean("taken_down", mTakenDown);
    }

    /**
     * Applies a successful update locally; null arguments were not sent and stay as they are.
     */
    synchronized void updateLocal(String title, String description) {
        if (title != null) {
            mTitle = title;
        }
        if (description != null) {
            mDescription = description;
        }
    }

    User getUser() {
        return mUser;
    }

    public synchronized String getId() {
        return mId;
    }

    public synchronized String getTitle() {
        return mTitle;
    }

    public synchronized String getDescription() {
        return mDescription;
    }

    /**
     * The RTMP URL to publish to (Source.RTMP).
     */
    public synchronized String getProducerUrl() {
        return mProducerUrl;
    }

    public synchronized String getViewUrl() {
        return mViewUrl;
    }

    public synchronized State getState() {
        return mState;
    }

    public synchronized long getViewerCount() {
        return mViewerCount;
    }

    public synchronized UserVideo.Reactions getReactions() {
        return mReactions;
    }

    /**
     * True once the service has taken the event down for its content.
     */
    public synchronized boolean hasTakenDown() {
        return mTakenDown;
    }

    /**
     * Reloads the event from the service; the callback gets this event, updated.
     */
    public boolean query(Result.QueryLiveEvent callback, Handler handler, Object closure) {
        return mUser.getClient().queryLiveEvent(this, callback, handler, closure);
    }

    public boolean finish(FinishAction action, Result.Finish callback, Handler handler, Object closure) {
        return mUser.getClient().finishLiveEvent(this, action.name().toLowerCase(Locale.US), callback, handler, closure);
    }

    public boolean delete(Result.DeleteLiveEvent callback, Handler handler, Object closure) {
        return mUser.getClient().deleteLiveEvent(this, callback, handler, closure);
    }

    public boolean setTitle(String title, VR.Result.SimpleCallback callback, Handler handler, Object closure) {
        return mUser.getClient().updateLiveEvent(this, title, null, null, callback, handler, closure);
    }

    public boolean setDescription(String description, VR.Result.SimpleCallback callback, Handler handler, Object closure) {
        return mUser.getClient().updateLiveEvent(this, null, description, null, callback, handler, closure);
    }

    public boolean setPermission(UserVideo.Permission permission, Result.SetPermission callback, Handler handler,
                                 Object closure) {
        return mUser.getClient().updateLiveEvent(this, null, null, permission, callback, handler, closure);
    }

    public boolean updateLiveEvent(String title, String description, UserVideo.Permission permission,
                                   VR.Result.SimpleCallback callback, Handler handler, Object closure) {
        return mUser.getClient().updateLiveEvent(this, title, description, permission, callback, handler, closure);
    }

    /**
     * Queues one MPEG-TS segment for upload (Source.SEGMENTED_TS); segments are sent in order.
     */
    public boolean uploadSegmentAsBytes(byte[] segment, Result.UploadSegmentAsBytes callback, Handler handler,
                                        Object closure) {
        return mUser.getClient().uploadSegment(this, segment, callback, handler, closure);
    }

    /**
     * Cancels the queued and running segment uploads started with this closure.
     */
    public void cancelUploadSegment(Object closure) {
        mUser.getClient().cancelUploads(closure);
    }
}
