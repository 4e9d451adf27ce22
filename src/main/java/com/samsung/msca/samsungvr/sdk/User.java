package com.samsung.msca.samsungvr.sdk;

import android.location.Location;
import android.os.Handler;

import org.json.JSONObject;

/**
 * A signed-in user: profile, upload credits and the session token its requests are sent with.
 */
public final class User implements UnverifiedUser {

    public static final class Result {
        private Result() {
        }

        public interface CreateLiveEvent extends VR.Result.SuccessWithResultCallback<UserLiveEvent> {
        }
    }

    private final APIClientImpl mClient;
    private String mUserId;
    private String mName;
    private String mEmail;
    private String mProfilePicLightUrl;
    private String mSessionToken;
    private int mUploadCredits;

    User(APIClientImpl client, JSONObject json) {
        mClient = client;
        update(json);
    }

    /**
     * Takes the fields present in json; absent ones keep their value.
     */
    synchronized void update(JSONObject json) {
        mUserId = APIClientImpl.optString(json, "user_id", mUserId);
        mName = APIClientImpl.optString(json, "name", mName);
        mEmail = APIClientImpl.optString(json, "email", mEmail);
        mProfilePicLightUrl = APIClientImpl.optString(json, "profile_pic_light_url", mProfilePicLightUrl);
        mSessionToken = APIClientImpl.optString(json, "session_token", mSessionToken);
        mUploadCredits = json.optInt("upload_credits", mUploadCredits);
    }

    APIClientImpl getClient() {
        return mClient;
    }

    @Override
    public synchronized String getUserId() {
        return mUserId;
    }

    public synchronized String getName() {
        return mName;
    }

    public synchronized String getEmail() {
        return mEmail;
    }

    public synchronized String getProfilePicLightUrl() {
        return mProfilePicLightUrl;
    }

    public synchronized String getSessionToken() {
        return mSessionToken;
    }

    /**
     * Live events this user may still create; 0 means creating one fails.
     */
    public synchronized int getUploadCredits() {
        return mUploadCredits;
    }

    /**
     * Creates a live event owned by this user. startTimeMs (scheduled start), cameraMetadata and
     * location may be null.
     */
    public boolean createLiveEvent(String title, String description, UserVideo.Permission permission,
                                   UserLiveEvent.Source source, UserVideo.VideoStereoscopyType stereoscopyType,
                                   Long startTimeMs, UserVideo.G360CameraMetadata cameraMetadata, Location location,
                                   UserLiveEvent.StreamQuality streamQuality, Result.CreateLiveEvent callback,
                                   Handler handler, Object closure) {
        return mClient.createLiveEvent(this, title, description, permission, source, stereoscopyType, startTimeMs,
                cameraMetadata, location, streamQuality, callback, handler, closure);
    }
}
