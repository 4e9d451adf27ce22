/*
 * Runs one live event through the service wrapped by SamsungvrApi. The public calls check the
 * current event, pack their arguments into a Bundle under the FIELD_* keys and queue a task with
 * composeAndInitiateTask. processBroadcastEvent then dispatches each task to a process method,
 * which makes the SDK call and either reports through notifyApp or throws an LVBCustomException.
 * The manager is a singleton that owns one task thread and shares that thread's looper with the
 * SamsungvrAccount it wraps; mUserLiveEvent is the shared state that most operations require.
 * Starting a broadcast polls the event state until it is active, then optional statistics polling
 * runs until the event is ended.
 */
package com.sec.lvb.internal.impl.samsungvr;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.samsung.msca.samsungvr.sdk.User;
import com.samsung.msca.samsungvr.sdk.UserLiveEvent;
import com.samsung.msca.samsungvr.sdk.UserLiveEvent.FinishAction;
import com.samsung.msca.samsungvr.sdk.UserLiveEvent.Result;
import com.samsung.msca.samsungvr.sdk.UserLiveEvent.Source;
import com.samsung.msca.samsungvr.sdk.UserLiveEvent.State;
import com.samsung.msca.samsungvr.sdk.UserVideo;
import com.samsung.msca.samsungvr.sdk.UserVideo.Permission;
import com.samsung.msca.samsungvr.sdk.UserVideo.VideoStereoscopyType;
import com.sec.lvb.internal.AbstractBaseTaskHandlerThread;
import com.sec.lvb.internal.LVBCustomException;
import com.sec.lvb.internal.LVBManagerBase;
import com.sec.lvb.internal.TaskHandlerThread;
import com.sec.lvb.internal.Util;
import com.sec.lvb.internal.impl.samsungvr.SamsungvrApi.REACTIONS_INDEX;
import com.sec.lvb.manager.ILVBManagerListener;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class SamsungvrServiceManager  extends LVBManagerBase {

    public static enum PRIVACY_STATUS {
        PRIVATE, UNLISTED, PUBLIC, VR_ONLY, WEB_ONLY
    }

    /**
     * Bundle keys shared by the request methods, which write them, and the process methods, which
     * read them back on the task thread.
     */
    private static final String FIELD_SAMSUNGVR_EVENT = "samsungvr_event_field";
    private static final String FIELD_SAMSUNGVR_EVENT_TITLE = "samsungvr_event_title_field";
    private static final String FIELD_SAMSUNGVR_EVENT_DESCRIPTION = "samsungvr_event_description_field";
    private static final String FIELD_SAMSUNGVR_EVENT_PRIVACY = "samsungvr_event_privacy_field";
    /**
     * Log tag for this class.
     */
    private static String TAG = Util.getLogTag(SamsungvrServiceManager.class);
    /**
     * The event created by processCreateBroadcastEvent. isPreConditionSuccess refuses update,
     * start, stop and set operations while it is null.
     */
    protected UserLiveEvent mUserLiveEvent;

    private SamsungvrAccount mAccountInstance;

    private static SamsungvrServiceManager mInstance;
    private String mAppId;
    private String mAppSecret;
    /**
     * Snapshot of the created event's title, description, privacy and URLs, persisted to
     * preferences. Later updates fall back to its values and write their results into it.
     */
    private SamsungvrEventData mLastEvent;
    protected static final String KEY_RESERVED_PREFERENCE = "SAMSUNGVR_RESERVED_PREFERENCE";
    /**
     * Start polling gives up once the counter reaches 20. The first check runs 5000 ms after start
     * and each retry waits another 5000 ms, so a stream that never leaves LIVE_CREATED or
     * LIVE_CONNECTED fails on the 21st check, about 105 s in.
     */
    private static final int START_RETRY_MAX_COUNT = 20;
    private static final int START_CHECK_TIME_DELAY = 5 * 1000;
    /**
     * Zeroed by startBroadcastEvent and incremented once per rescheduled start check.
     */
    private int mStartRetryCnt;

    /**
     * Instantiates a new samsungvr service mManager.
     *
     * @param context  the context
     * @param clientId the client id
     */
    private SamsungvrServiceManager(Context context, String clientId, String appId, String appSecret) {
        // The account handler below needs mTaskHandlerThread's looper, so the thread must be
        // started and its handler prepared before initHandler runs.
        super(context, clientId, SERVICE_SAMSUNGVR);

        mAppId = appId;
        mAppSecret = appSecret;
        // The account is also a singleton keyed by these credentials; reset() and release()
        // replace or drop it.
        mAccountInstance = SamsungvrAccount.getInstance(context, clientId, appId, appSecret);

        //Note: Create Handler to handle messages sent to this from different places
        mTaskHandlerThread = new TaskHandlerThread("LVB_Samsungvr_Task_Handler_Thread");
        mTaskHandlerThread.start();
        mTaskHandlerThread.prepareHandler(this);

        //Account handler runs on the Task Handler Thread's looper
        mAccountInstance.initHandler(mTaskHandlerThread.getLooper());
    }

    /**
     * returns a singleton instance of {@link SamsungvrServiceManager}.
     *
     * @param context  the context
     * @param clientId the client id
     * @return SamsungvrServiceManager instance
     */
    public static synchronized SamsungvrServiceManager getInstance(Context context, String clientId,
                                                              String appId, String appSecret) {
        // Only the first call constructs the manager and its thread. Every later call reuses it
        // but overwrites context, client id, app id and secret, and each setter forwards the value
        // to the account instance.
        if (mInstance == null) {
            mInstance = new SamsungvrServiceManager(context, clientId, appId, appSecret);
        }

        mInstance.setContext(context);
        mInstance.setClientId(clientId);
        mInstance.setAppId(appId);
        mInstance.setAppSecret(appSecret);

        return mInstance;
    }

    /**
     * Sets a ILVBManagerListener mListener for communication between mManager and clients.
     *
     * @param listener an instance of class which implements ILVBManagerListener interface and handles the events
     */
    @Override
    public void setListener(ILVBManagerListener listener) {
        // The listener is mirrored to the account so account events reach the same client.
        super.setListener(listener);
        mAccountInstance.setListener(listener);
    }

    /**
     * Sets a {@link Context}.
     *
     * @param context
     */
    @Override
    public void setContext(Context context) {
        super.setContext(context);
        mAccountInstance.setContext(context);
    }

    /**
     * Sets the client id.
     *
     * @param clientId the new client id
     */
    @Override
    public void setClientId(String clientId) {
        super.setClientId(clientId);
        mAccountInstance.setClientId(clientId);
    }

    /**
     * Keeps the manager's copy and the account's copy of the secret in step; reset() rebuilds the
     * account from mAppSecret.
     */
    private synchronized void setAppSecret(String appSecret) {
        mAppSecret = appSecret;
        mAccountInstance.setAppSecret(appSecret);
    }

    private synchronized void setAppId(String appId) {
        mAppId = appId;
        mAccountInstance.setAppId(appId);
    }

    /**
     * Needs no existing event, so it skips the precondition check. The title defaults to the
     * account name plus "'s live event ", and a PARAM_BROADCAST_TITLE entry replaces it. A map
     * value whose type differs from the cast for its key throws ClassCastException on the caller's
     * thread.
     */
    @Override
    public void createBroadcastEvent(Map<Integer, Object> map) {

        Log.d(TAG, "createBroadcastEvent");

        SamsungvrEventRequest liveBroadcast;
        liveBroadcast = new SamsungvrEventRequest();
        liveBroadcast.setBroadcastTitle(mAccountInstance.getAccountName() + "'s live event ");

        if (map != null) {

            Iterator<Map.Entry<Integer, Object>> it = map.entrySet().iterator();

            while (it.hasNext()) {

                Map.Entry<Integer, Object> entry = it.next();
                int key = entry.getKey();

                switch (key) {

                    case PARAM_BROADCAST_TITLE:
                        liveBroadcast.setBroadcastTitle((String) entry.getValue());
                        break;

                    case PARAM_BROADCAST_DESCRIPTION:
                        liveBroadcast.setBroadcastDescription((String) entry.getValue());
                        break;

                    case PARAM_PRIVACY:
                        liveBroadcast.setPrivacyStatus((String) entry.getValue());
                        break;

                    case PARAM_VIDEO_STEREOSCOPY:
                        liveBroadcast.setVideoStereoscopy((String) entry.getValue());
                        break;

                    case PARAM_CAMERA_META:
                        liveBroadcast.setCameraMetadata((UserVideo.G360CameraMetadata) entry.getValue());
                        break;
                    case PARAM_BROADCAST_PROTOCOL:
                        liveBroadcast.setProtocol((String) entry.getValue());
                        break;
                    case PARAM_STREAM_QUALITY:
                        liveBroadcast.setStreamQuality((UserLiveEvent.StreamQuality) entry.getValue());
                        break;
                    default:
                        Log.d(TAG, "Parameter not supported " + key);
                        break;
               }
            }
        }

        Bundle extras = new Bundle();
        // mGeneration is bumped before the task is queued. Results are reported with the
        // generation read from the task data's "generation_field".
        mGeneration++;
        extras.putSerializable(FIELD_SAMSUNGVR_EVENT, liveBroadcast);

        composeAndInitiateTask(STATUS_CREATE_EVENT, 0, extras);
    }

    /**
     * Updates broadcast event properties specified in the map.
     *
     * @param map key value map consisting of type of the property and the actual value.
     */
    @Override
    public void updateBroadcastEvent(Map<Integer, Object> map){

            Log.d(TAG, "createBroadcastEvent");

        // Only title, description and privacy are carried. processUpdateEvent fills in any missing
        // title or privacy from mLastEvent and sends all three in one update.
        if (!isPreConditionSuccess(STATUS_UPDATE_EVENT))
            return;

        Bundle extras = new Bundle();

        if (map != null) {

            Iterator<Map.Entry<Integer, Object>> it = map.entrySet().iterator();

            while (it.hasNext()) {

                Map.Entry<Integer, Object> entry = it.next();
                int key = entry.getKey();

                switch (key) {

                    case PARAM_BROADCAST_TITLE:
                        extras.putString(FIELD_SAMSUNGVR_EVENT_TITLE, (String) entry.getValue());
                        break;

                    case PARAM_BROADCAST_DESCRIPTION:
                        extras.putString(FIELD_SAMSUNGVR_EVENT_DESCRIPTION, (String) entry.getValue());
                        break;

                    case PARAM_PRIVACY:
                        extras.putString(FIELD_SAMSUNGVR_EVENT_PRIVACY, (String) entry.getValue());
                        break;

                    default:
                        Log.d(TAG, "Parameter not supported " + key);
                        break;
                }
            }
        }

        composeAndInitiateTask(STATUS_UPDATE_EVENT, 0, extras);
    }


    /**
     * Start live broadcast.
     */
    @Override
    public void startBroadcastEvent() {
        Log.d(TAG, "startBroadcastEvent");

            // Fails fast with ERROR_LIVE_BROADCAST_INVALID if no event has been created.
            if (!isPreConditionSuccess(STATUS_START_EVENT))
                return;

        //Record the start time
        if (mListener != null) {
            mListener.setStartBroadCastEventTimeMS(System.currentTimeMillis());
        } else {
            Log.w(TAG, "Can't start event without mListener");
        }

        // The counter is reset here, not in processStartBroadcast, so only a fresh start restarts
        // the 20-retry budget. The first state check is delayed 5000 ms.
        mStartRetryCnt = 0;
        composeAndInitiateTask(STATUS_START_EVENT, START_CHECK_TIME_DELAY);
    }


    /**
     * Stops live broadcast.
     */
    @Override
    public void stopBroadcastEvent() {
        Log.d(TAG, "stopBroadcastEvent ");

        // processEndEvent also cancels any queued start checks and statistics polls before
        // finishing the event.
        if (!isPreConditionSuccess(STATUS_END_EVENT))
            return;

        //Record the stop time
        if (mListener != null) {
            mListener.setStopBroadCastEventTimeMS(System.currentTimeMillis());
        } else {
            Log.w(TAG, "No listener");
        }

        composeAndInitiateTask(STATUS_END_EVENT, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so the account picker launched by selectAccount can deliver its result to the
        // account.
        mAccountInstance.onActivityResult(requestCode, resultCode, data);
    }


    /**
       * Updates a single broadcast event property.
       *
       * @param type Id of the property to be updated
       * @param value value to be updated
     */
    @Override
    public void updateBroadcastEvent(int type, String value) {

        // Title, description and privacy each queue a single-field task. PARAM_CDN_FORMAT is
        // answered at once, and any other type reports an unsupported-operation error for the
        // matching set task.
        switch (type) {

            case PARAM_BROADCAST_TITLE:
                setBroadcastTitle(value);
                break;

            case PARAM_BROADCAST_DESCRIPTION:
                setBroadcastDescription(value);
                break;

            case PARAM_PRIVACY:
                setLiveEventPrivacy(value);
                break;
            case PARAM_CDN_FORMAT:
                handleDummyFormatUpdate();
                break;

            default:
                sendUnsupportedOperationError(com.sec.lvb.internal.Util.getTaskForSetParam(type));
                Log.d(TAG, "Parameter update not supported");
                break;
        }
    }


    /**
     * Makes no service call: it replies with the URLs already held from event creation, so it
     * succeeds only after an event exists.
     */
    private void handleDummyFormatUpdate() {

        if (isPreConditionSuccess(STATUS_SET_FORMAT)) {

            Bundle extras = new Bundle();
            extras.putString("liveurl", mWatchUri);
            extras.putString("ingestionurl", mRtmpUrl);

            sendSuccessStatus(STATUS_SET_FORMAT, 0, extras);
        }
    }


    /**
     * Resets the mManager.
     */
    @Override
    public synchronized void reset() {
        // Clears the current account and rebuilds the account singleton with the stored
        // credentials. The new instance is attached to the existing task thread, so this must run
        // before release() nulls mTaskHandlerThread.
        mAccountInstance.resetAccount();
        SamsungvrAccount.resetInstance();
        mAccountInstance = SamsungvrAccount.getInstance(mContext, mClientId, mAppId, mAppSecret);
        mAccountInstance.initHandler(mTaskHandlerThread.getLooper());
    }

    /**
     * Reset manager instance
     */
    private static synchronized void resetServiceInstance() {
        // The next getInstance call will build a new manager and a new task thread.
        mInstance = null;
    }


    /**
     * Queued as STATUS_SET_PRIVACY; processSetPrivacy turns the string into a Permission with
     * getPrivacyLevel.
     */
    private void setLiveEventPrivacy(String privacy) {

                if (!isPreConditionSuccess(STATUS_SET_PRIVACY))
            return;

        Bundle extras = new Bundle();
        extras.putString(FIELD_SAMSUNGVR_EVENT_PRIVACY, privacy);

        composeAndInitiateTask(STATUS_SET_PRIVACY, 0, extras);
    }

    //User created Live event is patched with the title
    private void setBroadcastTitle(String title) {

            if (!isPreConditionSuccess(STATUS_SET_TITLE))
            return;

        Bundle extras = new Bundle();
        extras.putString(FIELD_SAMSUNGVR_EVENT_TITLE, title);

        composeAndInitiateTask(STATUS_SET_TITLE, 0, extras);

    }

    //Updates the description of the user created Live event
    private void setBroadcastDescription(String description) {

            if (!isPreConditionSuccess(STATUS_SET_DESCRIPTION))
            return;

        Bundle extras = new Bundle();
        extras.putString(FIELD_SAMSUNGVR_EVENT_DESCRIPTION, description);

        composeAndInitiateTask(STATUS_SET_DESCRIPTION, 0, extras);
    }


    /**
     * Live chat is not offered by this service, so every request gets an unsupported-operation
     * error.
     */
    @Override
    public void receiveLiveChatFeed(boolean isNeedToSet, int pollingInterval) {

        Log.d(TAG, "receiveLiveChatFeed " + isNeedToSet + " pollingInterval " + pollingInterval);
        sendUnsupportedOperationError(STATUS_LIVE_CHAT_FEED);
    }

    /**
     * This service has no info to query; every key is logged as unsupported.
     */
    @Override
    public void getInfoAsync(int key, Map<Integer, Object> params) {
        Log.d(TAG, "Unsupported parameter " + key);
    }

    @Override
    public List<String> getAccounts() {
        return mAccountInstance.getAccounts();
    }

    @Override
    public String getSelectedAccount() {

        return mAccountInstance.getAccountName();
    }

    @Override
    public void selectAccount(String accountName, Activity context) {

        // With no name, the account chooser Activity is launched from the given Activity. With a
        // name, the account is switched only if it differs ignoring case, so selecting the current
        // account again does nothing.
        if (accountName == null) {
            Log.d(TAG, "selectAccount with accountName NULL and context " + context);

        } else {
            Log.d(TAG, "selectAccount with context " + context);
        }

        if (accountName == null) {
            try {
                mAccountInstance.chooseAccount(context);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "Activity not found or disabled " + e);
            }
        } else {
            if (!accountName.equalsIgnoreCase(mAccountInstance.getAccountName())) {
                //Reset the account for the new account name
                mAccountInstance.resetAccount();
                mAccountInstance.setAccount(accountName, true);

            }
        }
    }


    /**
     * Cleans up data used in case of Live.
     */
    @Override
    public void release() {

        Log.d(TAG, "release");

        // Queued tasks, including pending start checks and statistics polls, are dropped before
        // the thread is quit, so none run after release.
        mTaskHandlerThread.getHandler().removeCallbacksAndMessages(null);
        mTaskHandlerThread.quitSafely();
        mTaskHandlerThread = null;

        //Null so that we don't send notification to the old mListener
        mListener = null;
        // The account singleton is dropped as well as the manager singleton, so a later
        // getInstance creates both afresh.
        SamsungvrAccount.resetInstance();
        super.release();
        resetServiceInstance();

        Log.d(TAG, "release completed");
    }

    /**
     * Matches the exact strings below and returns DEFAULT for anything else. s must be non-null
     * because equals is called on it.
     */
    private VideoStereoscopyType getVideoStereoScopy(String s) {

        VideoStereoscopyType type = VideoStereoscopyType.DEFAULT;
        if (s.equals("dual-fisheye")) {
            type = VideoStereoscopyType.DUAL_FISHEYE;
        } else if (s.equals("left-right-sterescopy")) {
            type = VideoStereoscopyType.LEFT_RIGHT_STEREOSCOPIC;
        } else if (s.equals("monoscopic")) {
            type = VideoStereoscopyType.MONOSCOPIC;
        } else if (s.equals("top-bottom-stereoscopy")) {
            type = VideoStereoscopyType.TOP_BOTTOM_STEREOSCOPIC;
        } else if (s.equals("experimental-stereoscopy")) {
            type = VideoStereoscopyType.EXPERIMENTAL;
        }

        return type;
    }

    /**
     * Null-tolerant because the literal is the receiver. Any value other than "RTMP" or
     * "SEGMENTED_TS", null included, falls back to RTMP.
     */
    private UserLiveEvent.Source getProtocol(String protocol) {

          if ("RTMP".equals(protocol)) {
              Log.d(TAG, "selected protocol : " + "RTMP");
              return Source.RTMP;
        }else if ("SEGMENTED_TS".equals(protocol)) {
              Log.d(TAG, "selected protocol : " + "SEGMENTED_TS");
              return Source.SEGMENTED_TS;
        } else {
              Log.d(TAG, "selected protocol : Not assist");
              return Source.RTMP;
        }
    }

    /**
     * Case-sensitive: only "private" and "unlisted" map to their own levels, and every other
     * non-null string, such as "PRIVATE" or "vr_only", becomes PUBLIC. privacy must be non-null.
     */
    private Permission getPrivacyLevel(String privacy) {

        if (privacy.equals("private")) {
            return Permission.PRIVATE;
        } else if (privacy.equals("unlisted")) {
            return Permission.UNLISTED;
        } else {
            return Permission.PUBLIC;
        }
    }

    /**
     * Drops the previous event's id, URLs and UserLiveEvent so a new creation starts from nothing.
     */
    protected void resetInfo() {

        Log.d(TAG, "reset");
        mBroadcastId = null;
        mRtmpUrl = null;
        mWatchUri = null;
        mUserLiveEvent = null;
    }

    /**
     * Runs each queued task on the task thread. Live-chat tasks are ignored, and the set-title,
     * set-description and set-privacy tasks go through processBroadcastEventParams.
     */
    protected void processBroadcastEvent(int taskID, User user, Bundle data, Bundle extras) {

        switch (taskID) {
            case STATUS_CREATE_EVENT:
                    processCreateBroadcastEvent(user, data, extras);
                    break;
            case STATUS_START_EVENT:
                processStartBroadcast(data, extras);
                break;
            case STATUS_END_EVENT:
                processEndEvent(data, extras);
                break;
            case STATUS_STATISTICS:
                processEventStatistics(data, extras);
                break;
            case STATUS_UPDATE_EVENT:
                processUpdateEvent(data, extras);
                break;
            case STATUS_DELETE_EVENT:
                processDeleteEvent(data, extras);
                break;
            case STATUS_LIVE_CHAT_FEED:
                break;
            default:
                processBroadcastEventParams(taskID, data, extras);
                break;
        }
    }

    private void processBroadcastEventParams(int taskID, Bundle data, Bundle extras) {
        switch (taskID) {
            case STATUS_SET_TITLE:
                processSetTitle(data, extras);
                break;

            case STATUS_SET_DESCRIPTION:
                processSetDesciption(data, extras);
                break;

            case STATUS_SET_PRIVACY:
                processSetPrivacy(data, extras);
                break;
            default:
                Log.d(TAG, "Unsupported Task " + taskID);
                break;
        }

    }

    private void processCreateBroadcastEvent(User user, Bundle data, Bundle extras) {

        // resetInfo nulls mUserLiveEvent, so a new event is created whenever the request is
        // present.
        resetInfo();

        SamsungvrEventRequest liveBroadcast = (SamsungvrEventRequest) data.getSerializable(FIELD_SAMSUNGVR_EVENT);

        if ((mUserLiveEvent == null) && (liveBroadcast != null)) {

            mUserLiveEvent = SamsungvrApi.createLiveEvent(user,
                                                    liveBroadcast.getBroadcastTitle(),
                                                    liveBroadcast.getBroadcastDescription(),
                                                    getPrivacyLevel(liveBroadcast.getPrivacyStatus()),
                                                    getProtocol(liveBroadcast.getProtocol()),
                                                    getVideoStereoScopy(liveBroadcast.getVideoStereoscopy()),
                                                    liveBroadcast.getCameraMetadata(),
                                                    liveBroadcast.getStreamQuality()
                                                    );

            // The created event's id, producer URL and view URL become the manager's current
            // values and are persisted with the title, description and requested privacy.
            mLastEvent = new SamsungvrEventData();

            mBroadcastId = mUserLiveEvent.getId();
            mRtmpUrl = mUserLiveEvent.getProducerUrl();
            mWatchUri = mUserLiveEvent.getViewUrl();

            mLastEvent.setBroadcastTitle(mUserLiveEvent.getTitle());
            mLastEvent.setBroadcastDescription(mUserLiveEvent.getDescription());
            mLastEvent.setBroadcastId(mBroadcastId);
            mLastEvent.setPrivacyStatus(liveBroadcast.getPrivacyStatus());
            mLastEvent.setIngestionUrl(mRtmpUrl);
            mLastEvent.setWatchUrl(mWatchUri);
            mLastEvent.saveItselfToPreference(mContext);

        }


        // If no request was found, any mLastEvent kept from an earlier event supplies the URLs;
        // success is reported in either case.
        if (mLastEvent != null) {
            extras.putString("liveurl", mLastEvent.getWatchUrl());
            extras.putString("ingestionurl", mLastEvent.getIngestionUrl());
        }

        notifyApp(STATUS_CREATE_EVENT, SUCCESS, extras, data.getInt("generation_field"));
    }

    private void processStartBroadcast(Bundle data, Bundle extras) {

        // The refreshed event replaces the cached one, even when the query returns null.
        mUserLiveEvent = SamsungvrApi.queryUserLiveEvent(mUserLiveEvent);

        State streamState = null;

        if (mUserLiveEvent != null) {
            streamState = mUserLiveEvent.getState();
            Log.d(TAG, "Live event current state is " + streamState);
        }

        int generation = data.getInt("generation_field");
        // The generation is copied into the data for the next check, so retries and the statistics
        // poll report under the same generation as the original start.
        Bundle pollingtatistics = new Bundle();
        pollingtatistics.putInt("generation_field", generation);

        // The active check comes before the retry cap, so a stream that becomes active on the
        // final check still succeeds. Statistics polling is queued only if enabled and not already
        // pending, so a second start cannot double the polling.
        if (streamState == State.LIVE_ACTIVE) {

            notifyApp(STATUS_START_EVENT, SUCCESS, extras, generation);

            AbstractBaseTaskHandlerThread taskThread = mTaskHandlerThread;
            if (mFeedStatistics && taskThread != null && !taskThread.getHandler().hasMessages(STATUS_STATISTICS)) {
                composeAndInitiateTask(STATUS_STATISTICS, mStatsPollingTimeMs, pollingtatistics);
            }
        } else if (mStartRetryCnt == START_RETRY_MAX_COUNT) {

            Log.d(TAG, "Fail to startEvent for stream status.");
            throw rethrow(new LVBCustomException(ERROR_STREAM_INACTIVE, "Stream is inactive"));

        } else if (streamState == State.LIVE_CONNECTED ||
                streamState == State.LIVE_CREATED
                ) {

            mStartRetryCnt++;
            if (mTaskHandlerThread != null) {
                composeAndInitiateTask(STATUS_START_EVENT, START_CHECK_TIME_DELAY, pollingtatistics);
            }

        } else if (streamState == null) {

            Log.d(TAG, "Stream is error status.");
            throw rethrow(new LVBCustomException("Stream status in unknown"));
        }

    }

    private void processEndEvent(Bundle data, Bundle extras) {

        // The thread field is read once into a local so the null check and the handler calls use
        // the same object.
        AbstractBaseTaskHandlerThread taskThread = mTaskHandlerThread;
        if (taskThread != null) {
            taskThread.getHandler().removeMessages(STATUS_START_EVENT);
            taskThread.getHandler().removeMessages(STATUS_STATISTICS);
        }

        // The event is finished with the ARCHIVE action.
        if (SamsungvrApi.finishUserLiveEvent(mUserLiveEvent, FinishAction.ARCHIVE)) {
            notifyApp(STATUS_END_EVENT, SUCCESS, extras, data.getInt("generation_field"));
        }else{
            throw rethrow(new LVBCustomException("Live stop request failed"));
        }
    }

    private void processDeleteEvent(Bundle data, Bundle extras) {

        // The cached event is cleared only when the delete succeeds.
        if (SamsungvrApi.deleteUserLiveEvent(mUserLiveEvent)) {
            mUserLiveEvent = null;
            notifyApp(STATUS_DELETE_EVENT, SUCCESS, extras, data.getInt("generation_field"));
        }else{
            throw rethrow(new LVBCustomException("Delete Live request failed"));
        }
    }

    private void processEventStatistics(Bundle data, Bundle extras) {

        // A null query result keeps the old event and adds no counts, but success is still
        // reported and polling continues.
        UserLiveEvent userLiveEvent = SamsungvrApi.queryUserLiveEvent(mUserLiveEvent);

        if (userLiveEvent != null) {
            mUserLiveEvent = userLiveEvent;

            // A taken-down event fails with ERROR_CONTENT_BLOCKED, and nothing is queued for the
            // next poll.
            if (mUserLiveEvent.hasTakenDown()) {
                throw rethrow(new LVBCustomException(ERROR_CONTENT_BLOCKED, "Content is blocked"));
            }

            String viewCount = userLiveEvent.getViewerCount() + "";
            Log.d(TAG, "View count is " + viewCount);

            extras.putString("viewcount", viewCount);

            // The reaction counts array is indexed by the ordinals of REACTIONS_INDEX.
            String[] result = SamsungvrApi.getReactionCount(mUserLiveEvent);

            if (result != null) {
                extras.putString("likecount", result[REACTIONS_INDEX.LIKES.ordinal()]);
                extras.putString("dislikecount", result[REACTIONS_INDEX.DISLIKES.ordinal()]);
            }
        }

        int generation = data.getInt("generation_field");

        AbstractBaseTaskHandlerThread taskThread = mTaskHandlerThread;
        // Each poll schedules the next one only when none is queued, which keeps a single polling
        // chain. Stopping the broadcast removes the queued poll.
        if (mFeedStatistics && taskThread != null && !taskThread.getHandler().hasMessages(STATUS_STATISTICS)) {
            final Bundle pollingstatistics = new Bundle();
            pollingstatistics.putInt("generation_field", generation);
            composeAndInitiateTask(STATUS_STATISTICS, mStatsPollingTimeMs, pollingstatistics);
        }

        notifyApp(STATUS_STATISTICS, SUCCESS, extras, generation);

    }

    private void processUpdateEvent(Bundle data, Bundle extras) {

        String title = data.getString(FIELD_SAMSUNGVR_EVENT_TITLE);
        String description = data.getString(FIELD_SAMSUNGVR_EVENT_DESCRIPTION);
        String privacy = data.getString(FIELD_SAMSUNGVR_EVENT_PRIVACY);

        //If not given, fall back to the last saved title and privacy status.
        if (title == null) {
            title = mLastEvent.getBroadcastTitle();
        }

        // A missing description is sent as an empty string instead of being kept, while a missing
        // title or privacy falls back to mLastEvent.
        if (description == null) {
            description = "";
        }

        if (privacy == null) {
            privacy = mLastEvent.getPrivacyStatus();
        }

        if (title == null || privacy == null) {
            throw rethrow(new LVBCustomException(ERROR_INVALID_VALUE, "Invalid description or setting failed "));
        }
        // mLastEvent is changed and persisted only after the service accepts all three values.
        if (SamsungvrApi.updateUserLiveEvent(mUserLiveEvent, title, description, getPrivacyLevel(privacy))) {
            mLastEvent.setPrivacyStatus(privacy);
            mLastEvent.setBroadcastTitle(title);
            mLastEvent.setBroadcastDescription(description);
            mLastEvent.saveItselfToPreference(mContext);

            notifyApp(STATUS_UPDATE_EVENT, SUCCESS, extras, data.getInt("generation_field"));
        } else {
            throw rethrow(new LVBCustomException("updateUserLiveEvent failed "));
        }

    }

    private void processSetPrivacy(Bundle data, Bundle extras) {

        String privacy = data.getString(FIELD_SAMSUNGVR_EVENT_PRIVACY);

        // A missing value fails with ERROR_INVALID_VALUE, while a rejected service call fails with
        // an exception that carries no error code.
        if ((privacy == null) || (!SamsungvrApi.setUserLiveEventPermission(mUserLiveEvent, getPrivacyLevel(privacy)))) {

            if (privacy == null)
                throw rethrow(new LVBCustomException(ERROR_INVALID_VALUE, "Invalid privacy status " + privacy + " or setting the privacy failed"));
            else
                throw rethrow(new LVBCustomException("Invalid privacy status " + privacy + " or setting the privacy failed"));
        }

        // The persisted snapshot is updated only after the service call succeeds.
        mLastEvent.setPrivacyStatus(privacy);
        mLastEvent.saveItselfToPreference(mContext);

        notifyApp(STATUS_SET_PRIVACY, SUCCESS, extras, data.getInt("generation_field"));

    }

    private void processSetTitle(Bundle data, Bundle extras) {

        String title = data.getString(FIELD_SAMSUNGVR_EVENT_TITLE);

        // A null title short-circuits before the service call; the two failure causes then get
        // different error codes.
        if ((title == null) || (!SamsungvrApi.setUserLiveEventTitle(mUserLiveEvent, title))) {
            if (title == null) {
                throw rethrow(new LVBCustomException(ERROR_INVALID_VALUE, "Invalid title or setting failed " + title));
            } else {
                throw rethrow(new LVBCustomException("Invalid title or setting failed " + title));
            }
        }

        mLastEvent.setBroadcastTitle(title);
        mLastEvent.saveItselfToPreference(mContext);

        notifyApp(STATUS_SET_TITLE, SUCCESS, extras, data.getInt("generation_field"));
    }

    private void processSetDesciption(Bundle data, Bundle extras) {

        String description = data.getString(FIELD_SAMSUNGVR_EVENT_DESCRIPTION);
        // Follows the same rule as processSetTitle: null gives ERROR_INVALID_VALUE and a failed
        // call gives a plain LVBCustomException.
        if ((description == null) || (!SamsungvrApi.setUserLiveEventDescription(mUserLiveEvent, description))) {

            if (description == null) {
                throw rethrow(new LVBCustomException(ERROR_INVALID_VALUE, "Invalid description or setting failed " + description));
            } else {
                throw rethrow(new LVBCustomException("Invalid description or setting failed " + description));
            }
        }

        mLastEvent.setBroadcastDescription(description);
        mLastEvent.saveItselfToPreference(mContext);

        notifyApp(STATUS_SET_DESCRIPTION, SUCCESS, extras, data.getInt("generation_field"));
    }

    @Override
    protected boolean isPreConditionSuccess(int taskId) {

        // Sends the error to the client with errortype ERROR_LIVE_BROADCAST_INVALID under the
        // requested task id, so callers only need to return on false.
        if (mUserLiveEvent == null) {
            Log.e(TAG, "Can't perform operation without User Live event");
            Bundle extras = new Bundle();
            extras.putInt("errortype", ERROR_LIVE_BROADCAST_INVALID);
            sendErrorStatus(taskId, extras);
            return false;
        }
        return true;
    }

    @Override
    public void setIsProdServer(boolean isProdServer) {
        mAccountInstance.setIsProdServer(isProdServer);
    }

    @Override
    public void sendBroadcastDataToHttp(byte[] bufferArr, Result.UploadSegmentAsBytes mListener, Object tag) {
        mUserLiveEvent.uploadSegmentAsBytes(bufferArr, mListener, null, tag);
    }

    @Override
    public void cancelBroadcastDataToHttp(Object tag) {
        // The tag must match the one given to sendBroadcastDataToHttp for the same segment.
        mUserLiveEvent.cancelUploadSegment(tag);
    }

    protected SamsungvrAccount getAccountInstance(){
        return mAccountInstance;
    }

    //Throws the given exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
