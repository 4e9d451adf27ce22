/*
 * Drives live-video broadcasts through the Facebook Graph API for the LVB manager framework.
 * Public methods check preconditions, pack their arguments into a Bundle and queue a task under a
 * status id with composeAndInitiateTask. processBroadcastEvent later sends each task to a process
 * method, which makes the Graph requests and reports back through notifyApp or by throwing
 * LVBCustomException. One instance, built by getInstance and torn down by release, owns a
 * TaskHandlerThread whose looper it shares with the FacebookAccount helper. The current broadcast
 * lives in the inherited fields mBroadcastId, mRtmpUrl and mWatchUri, and in mLastEvent, which is
 * saved to preferences so that a later create can reuse a broadcast that is still unpublished or
 * live. createBroadcastEvent has to come first, because it resets the comment-tracking state that
 * the chat feed reads, while start schedules the repeating statistics and chat polls that end
 * removes again.
 */
package com.sec.lvb.internal.impl.facebook;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.sec.lvb.internal.LVBCustomException;
import com.sec.lvb.internal.LVBManagerBase;
import com.sec.lvb.internal.TaskHandlerThread;
import com.sec.lvb.internal.Util;
import com.sec.lvb.manager.ILVBManagerListener;
import com.sec.lvb.manager.model.ChatMessage;
import com.sec.lvb.manager.model.ChatMessageList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Service Manager which acts as interface
 */
public final class FacebookServiceManager extends LVBManagerBase {

    /**
     * Public preference key name; it is declared here but nothing in this class reads it.
     */
    public static final String KEY_RESERVED_PREFERENCE = "FACEBOOK_RESERVED_PREFERENCE";

    /**
     * The name() of each constant is the string sent as the "value" member of the privacy JSON.
     * getPrivacy only ever produces EVERYONE, ALL_FRIENDS or SELF, and CUSTOM is only compared
     * against the saved privacy of a previous event.
     */
    private enum PRIVACY_STATUS {
        EVERYONE,
        ALL_FRIENDS,
        FRIENDS_OF_FRIENDS,
        CUSTOM,
        SELF
    }

    /**
     * Account helper for login, the page and group selection, and the data-access expiry. reset()
     * and release() replace it through FacebookAccount.resetInstance, so other code should fetch
     * it again rather than keep its own reference.
     */
    private FacebookAccount mAccountInstance;

    /**
     * In-memory copy of the broadcast saved in preferences. It is loaded or created in
     * processCreateBroadcastEvent, changed and saved again by the update and set tasks, and set to
     * null together with the saved copy by resetLastEvent.
     */
    private FacebookEventData mLastEvent;

    /**
     * Milliseconds; used both as the delay before the start task runs and as the starting chat
     * polling interval.
     */
    private static final int START_CHECK_TIME_DELAY = 5000;
    /**
     * Upper bound on the numeric part of a CDN format value accepted by setCDNFormat.
     */
    private static final int MAX_RESOLUTION_SUPPORTED = 1080;
    /**
     * Starts as true, so the chat poll is scheduled on start unless receiveLiveChatFeed(false,
     * ...) turns it off; each chat run reschedules itself only while this flag is set.
     */
    private boolean mLiveChatFeed = true;
    /**
     * Delay between chat polls in milliseconds; receiveLiveChatFeed replaces it even when the
     * enable flag does not change.
     */
    private int mChatPollingTimeMs = START_CHECK_TIME_DELAY;

    /**
     * Process-wide singleton; getInstance creates it lazily and resetServiceInstance clears it at
     * the end of release.
     */
    private static FacebookServiceManager mInstance;

    private static String TAG = Util.getLogTag(FacebookServiceManager.class);
    private static final String GRAPH_NODE_USER = "/me";
    private static final String GRAPH_EDGE_LIVE_VIDEO = "/live_videos";
    private static final String GRAPH_EDGE_LIVE_VIDEO_COMMENTS = "/comments";
    /**
     * Number of comments asked for on each page of the comments edge, passed as the "limit" query
     * parameter.
     */
    private static final String COMMENTS_FEED_LIMIT = "5";
    /**
     * The FIELD_ constants are Bundle keys used between the public methods and the process methods
     * on the task thread, not Graph field names.
     */
    private static final String FIELD_FACEBOOK_EVENT = "facebook_event_field";
    private static final String FIELD_FACEBOOK_TITLE = "facebook_title_field";
    private static final String FIELD_FACEBOOK_DESCRIPTION = "facebook_description_field";
    private static final String FIELD_FACEBOOK_PRIVACY = "facebook_privacy_field";
    private static final String FIELD_FACEBOOK_CUSTOM_PRIVACY_LIST = "facebook_custom_privacy_list_field";

    /**
     * Ids of comments already delivered, used to skip them on later polls. It is only created by
     * resetAndInitializeCommentsVariables, so it stays null until the first createBroadcastEvent.
     */
    private List<String> mCommentsReadList;
    /**
     * Cache from commenter user id to picture URL, so each user's picture is looked up at most
     * once per event.
     */
    private Map<String, String> mCommentUserThumbnailMap;
    /**
     * The FIELD_ constants are Bundle keys used between the public methods and the process methods
     * on the task thread, not Graph field names.
     */
    private String mPrevCommentsPage;
    /**
     * After-cursor for the next comments page. Null means the poll asks for the first page with no
     * cursor, and an empty string makes the poll skip the request entirely.
     */
    private String mNextCommentsPage;

    /**
     * Returns the singleton instance in a synchronized way
     *
     *  @param context Context.
     *  @param clientId client id.
     */
    public static synchronized FacebookServiceManager getInstance(Context context, String clientId){

        // The first call builds the instance. Every call then pushes the given context and client
        // id into it and into the account helper, so the most recent caller's values are the ones
        // used.
        if(mInstance == null){
            mInstance = new FacebookServiceManager(context, clientId);
        }

        mInstance.setContext(context);
        mInstance.setClientId(clientId);

        return mInstance;
    }

    /**
     * Contructor
     *
     *  @param context Context.
     *  @param clientId client id.
     */
    private FacebookServiceManager(Context context, String clientId) {
        // The base class is tagged with SERVICE_FACEBOOK; the account singleton is then fetched
        // with the same context and client id.
        super(context, clientId, SERVICE_FACEBOOK);
        mAccountInstance = FacebookAccount.getInstance(context, clientId);
        // The thread is started before prepareHandler and getLooper, because a HandlerThread has
        // no looper until it runs. The account helper gets the same looper, so its handler work
        // runs on this task thread too.
        mTaskHandlerThread = new TaskHandlerThread("LVB_Facebook_Task_Handler_Thread");
        mTaskHandlerThread.start();
        mTaskHandlerThread.prepareHandler(this);
        mAccountInstance.initHandler(mTaskHandlerThread.getLooper());
    }

    @Override
    public void setContext(Context context) {
        // Each of these three overrides also forwards the value to the account helper, so both
        // objects always use the same context, client id and listener.
        super.setContext(context);
        mAccountInstance.setContext(context);
    }

    @Override
    public void setClientId(String clientId) {
        // Each of these three overrides also forwards the value to the account helper, so both
        // objects always use the same context, client id and listener.
        super.setClientId(clientId);
        mAccountInstance.setClientId(clientId);
    }

    @Override
    public void setListener(ILVBManagerListener listener) {
        // Each of these three overrides also forwards the value to the account helper, so both
        // objects always use the same context, client id and listener.
        super.setListener(listener);
        mAccountInstance.setListener(listener);
    }

    @Override
    public void createBroadcastEvent(Map<Integer, Object> params){
        // Builds a FacebookEventRequest from the params map and queues STATUS_CREATE_EVENT with no
        // delay. The title starts as the account name followed by "'s live event " and is replaced
        // only if PARAM_BROADCAST_TITLE is present. Unknown keys are only logged, and a null map
        // keeps every default of FacebookEventRequest.
        Log.d(TAG, "createBroadcastEvent");
        FacebookEventRequest serializable = new FacebookEventRequest();
        serializable.setBroadcastTitle(mAccountInstance.getAccountName() + "'s live event ");
        if(params != null) {
            Set<Integer> paramSet = params.keySet();
            for(Integer key : paramSet) {
                switch(key.intValue()) {
                    case PARAM_BROADCAST_TITLE:
                        serializable.setBroadcastTitle((String) params.get(key));
                        break;
                    case PARAM_PRIVACY:
                        // The incoming privacy word is mapped through getPrivacy, so for example
                        // "public" is stored as EVERYONE.
                        serializable.setPrivacyStatus(getPrivacy((String) params.get(key)));
                        break;
                    case PARAM_PROJECTION_TYPE:
                        serializable.setProjectionType((String)params.get(key));
                        break;
                    case PARAM_CDN_FORMAT:
                        serializable.setCdn((String)params.get(key));
                        break;
                    case PARAM_BROADCAST_DESCRIPTION:
                        serializable.setBroadcastDescription((String)params.get(key));
                        break;
                    default:
                        Log.d(TAG, "Parameter not supported " +key.intValue());
                        break;
                }
            }
        }

        // A new event starts with an empty read list, an empty thumbnail cache and no page
        // cursors, so comments from an earlier broadcast are neither skipped nor counted.
        resetAndInitializeCommentsVariables();

        Bundle taskParams = new Bundle();
        // The counter is increased before the task is queued. The chat poll later checks its own
        // generation with isSameGeneration, so messages from an older event are not passed to the
        // listener.
        mGeneration++;
        taskParams.putSerializable(FIELD_FACEBOOK_EVENT, serializable);
        // The custom privacy list is always null on this path, so the create request never sends
        // an "allow" member.
        taskParams.putString(FIELD_FACEBOOK_CUSTOM_PRIVACY_LIST, null);
        composeAndInitiateTask(STATUS_CREATE_EVENT, 0, taskParams);
    }

    @Override
    public void updateBroadcastEvent(Map<Integer, Object> params){
        // Unlike createBroadcastEvent, only the keys present in the map go into the bundle, so the
        // process step sends only those fields. Any key outside title, description and privacy is
        // logged and ignored.
        Log.d(TAG, "updateBroadcastEvent");
        if(!isPreConditionSuccess(STATUS_UPDATE_EVENT)){
            return;
        }

        Bundle taskParams = new Bundle();
        if(params != null) {
            Set<Integer> paramSet = params.keySet();
            for(Integer key : paramSet) {
                switch (key.intValue()) {
                    case PARAM_BROADCAST_TITLE:
                        taskParams.putString(FIELD_FACEBOOK_TITLE, (String)params.get(key));
                        break;
                    case PARAM_BROADCAST_DESCRIPTION:
                        taskParams.putString(FIELD_FACEBOOK_DESCRIPTION, (String)params.get(key));
                        break;
                    case PARAM_PRIVACY:
                        taskParams.putString(FIELD_FACEBOOK_PRIVACY, getPrivacy((String) params.get(key)));
                        break;
                    default:
                        Log.d(TAG, "Parameter not supported " + key.intValue());
                        break;
                }
            }
        }
        composeAndInitiateTask(STATUS_UPDATE_EVENT, 0, taskParams);
    }

    @Override
    public void startBroadcastEvent(){
        // The start time is given to the listener right away, before the delayed task runs. The
        // STATUS_START_EVENT task itself is queued START_CHECK_TIME_DELAY (5000 ms) later.
        Log.d(TAG, "startBroadcastEvent");

        if(!isPreConditionSuccess(STATUS_START_EVENT)){
            return;
        }

        if(mListener != null){
            mListener.setStartBroadCastEventTimeMS(System.currentTimeMillis());
        } else {
            Log.w(TAG, "Found no listener");
        }
        composeAndInitiateTask(STATUS_START_EVENT,
                START_CHECK_TIME_DELAY);
    }

    @Override
    public void getInfoAsync(int key, Map<Integer, Object> params){
        Log.d(TAG, "getInfoAsync for "+key);
        // Only pages and groups are supported. Their results come back through the account
        // helper's async list methods and not as a return value here.
        switch(key){
            case PARAM_FACEBOOK_PAGES:
                composeAndInitiateTask(STATUS_GET_FACEBOOK_PAGES, 0);
                break;
            case PARAM_FACEBOOK_GROUPS:
                composeAndInitiateTask(STATUS_GET_FACEBOOK_GROUPS, 0);
                break;
            default:
                Log.i(TAG, "Unsupported parameter");
                break;
        }
    }

    @Override
    public List<String> getAccounts() {
        Log.v(TAG, "getAccounts");
        return mAccountInstance.getAccounts();
    }

    @Override
    public String getSelectedAccount() {
        return mAccountInstance.getAccountName();
    }

    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        // Login and picker results are handled entirely by the account helper.
        mAccountInstance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updateBroadcastEvent(int param, String value) {
        // Applies one setting to an event that already exists. PARAM_CDN_FORMAT is only checked
        // locally, while the other three each queue their own Graph update. Any other param is
        // answered with an unsupported-operation error for the task that Util maps it to.
        switch(param){
            case PARAM_BROADCAST_TITLE:
                setBroadcastTitle(value);
                break;
            case PARAM_PRIVACY:
                setBroadcastPrivacy(getPrivacy(value));
                break;
            case PARAM_BROADCAST_DESCRIPTION:
                setBroadcastDescription(value);
                break;
            case PARAM_CDN_FORMAT:
                setCDNFormat(value);
                break;
            default:
                Log.d(TAG, "Parameter not supported "+param);
                sendUnsupportedOperationError(Util.getTaskForSetParam(param));
                break;
        }
    }

    private void setBroadcastTitle(String title){
        // The setters for title, description and privacy follow one pattern. Each checks the
        // precondition for its own status, puts the single value under its FIELD_ key and queues
        // the task with no delay. On success the process step also updates and saves mLastEvent.
        Log.d(TAG, "setBroadcastTitle broadcastId = "+mBroadcastId);

        if(!isPreConditionSuccess(STATUS_SET_TITLE)){
            return;
        }

        Bundle taskParams = new Bundle();
        taskParams.putString(FIELD_FACEBOOK_TITLE, title);
        composeAndInitiateTask(STATUS_SET_TITLE, 0, taskParams);
    }

    private void setBroadcastDescription(String description){
        Log.d(TAG, "setBroadcastDescription broadcastId = "+mBroadcastId);

        if(!isPreConditionSuccess(STATUS_SET_DESCRIPTION)){
            return;
        }

        Bundle taskParams = new Bundle();
        taskParams.putString(FIELD_FACEBOOK_DESCRIPTION, description);
        composeAndInitiateTask(STATUS_SET_DESCRIPTION, 0,
                taskParams);
    }

    private void setBroadcastPrivacy(String privacy){
        Log.d(TAG, "setBroadcastPrivacy broadcastId = "+mBroadcastId);

        if(!isPreConditionSuccess(STATUS_SET_PRIVACY)){
            return;
        }

        Bundle taskParams = new Bundle();
        taskParams.putString(FIELD_FACEBOOK_PRIVACY, privacy);
        composeAndInitiateTask(STATUS_SET_PRIVACY, 0,
                taskParams);
    }

    private void setCDNFormat(String value){
        // Decided locally with no Graph call. The last character is removed and the rest is parsed
        // as an int, so "720p" becomes 720 and passes, while "1440p" becomes 1440 and fails. On
        // success the current watch and ingestion URLs are reported.
        Log.d(TAG, "setCDNFormat broadcastId = "+mBroadcastId+", value is: "+value);

        if(!isPreConditionSuccess(STATUS_SET_FORMAT)){
            return;
        }

        Bundle info = new Bundle();
        if(value != null){
            value = value.substring(0, value.length()-1);
            Log.d(TAG, "Resolution value "+value);
            if(Integer.parseInt(value) <= MAX_RESOLUTION_SUPPORTED) {
                info.putString("liveurl", mWatchUri);
                info.putString("ingestionurl", mRtmpUrl);
                sendSuccessStatus(STATUS_SET_FORMAT, 0, info);
                return;
            }
        }

        // Reached for a null value or for one above the limit; both send ERROR_INVALID_VALUE for
        // STATUS_SET_FORMAT.
        info.putInt("errortype", ERROR_INVALID_VALUE);
        sendErrorStatus(STATUS_SET_FORMAT, info);
    }

    @Override
    public synchronized void reset() {

        // Drops the signed-in account and its trackers, then makes a new FacebookAccount singleton
        // bound to the same task looper. The task thread, the listener and this manager stay as
        // they are.
        mAccountInstance.resetAccount();
        mAccountInstance.stopTrackers();
        FacebookAccount.resetInstance();
        mAccountInstance = FacebookAccount.getInstance(mContext, mClientId);
        mAccountInstance.initHandler(mTaskHandlerThread.getLooper());
    }

    private static synchronized void resetServiceInstance(){
        mInstance = null;
    }

    /**
     * The interval is stored before the early return, so a repeat call with the same flag still
     * changes the interval for the next poll. Turning the feed on queues a poll after one
     * interval, and turning it off removes any queued poll; a poll already running then sees the
     * flag off and stops rescheduling.
     */
    @Override
    public void receiveLiveChatFeed(boolean enable, int pollingInterval){
        Log.d(TAG, "receiveLiveChatFeed "+enable+" pollingInterval "+pollingInterval);
        mChatPollingTimeMs = pollingInterval;
        if(mLiveChatFeed == enable) {
            return;
        }

        mLiveChatFeed = enable;

        if(mLiveChatFeed) {
            composeAndInitiateTask(
                    STATUS_LIVE_CHAT_FEED,
                    mChatPollingTimeMs);
        }else if(mTaskHandlerThread != null){
            mTaskHandlerThread.getHandler().removeMessages(
                    STATUS_LIVE_CHAT_FEED);
        }
    }

    @Override
    public void selectAccount(String accountName, Activity activity){
        // A null name opens the account chooser with its interactive flag set. A name that is
        // among the linked accounts is selected without the prompt, and any other name finishes at
        // once with a false result.
        Log.d(TAG, "selectAccount with accountName "+accountName+" context "+activity);
        if(accountName == null) {
            try {
                // An ActivityNotFoundException from the chooser is caught and only logged here.
                mAccountInstance.chooseAccount(STATUS_SELECT_ACCOUNT, true, activity);
            } catch (ActivityNotFoundException anfe) {
                Log.e(TAG, "Activity not found or disabled " + anfe);
            }
        } else {
            if(mAccountInstance.getAllLinkedAccounts().contains(accountName)) {
                // The saved last event belongs to the previous account. It is cleared only when
                // the selection really changes, so that the next create does not try to reuse a
                // broadcast owned by another account.
                if (!accountName.equalsIgnoreCase(getSelectedAccount())) {
                    FacebookEventData.clearLastEventDataFromPreference(mContext);
                    mAccountInstance.setAccount(accountName, false);
                }
                mAccountInstance.chooseAccount(STATUS_SELECT_ACCOUNT, false, activity);
            } else {
                mAccountInstance.sendCompleteMessage(false);
            }
        }
    }

    @Override
    public void release(){
        // Teardown order matters. Queued tasks are removed and the thread is quit before the
        // listener is cleared, so no further callback reaches a released client. The singleton is
        // cleared last, so the next getInstance builds a fresh manager and thread.
        Log.d(TAG, "release");

        mTaskHandlerThread.getHandler().removeCallbacksAndMessages(null);
        mTaskHandlerThread.quitSafely();
        mTaskHandlerThread = null;

        mListener = null;

        mAccountInstance.stopTrackers();
        mAccountInstance.updateDataAccessExpireTimeToLatest();
        FacebookAccount.resetInstance();
        super.release();
        resetServiceInstance();
        Log.d(TAG, "release completed");
    }

    /**
     * Runs on the task thread and sends each task id to its handler. The handlers may throw
     * LVBCustomException carrying the Graph error code, and the caller has to deal with it. A
     * non-null userChosenAccessToken is always sent as an "access_token" parameter with a null
     * AccessToken object, while otherwise the SDK AccessToken is used.
     */
    protected void processBroadcastEvent(int taskId, AccessToken accessToken,
                                         String userChosenAccessToken, Bundle params, Bundle out){

        switch(taskId){
            case STATUS_CREATE_EVENT:
                processCreateBroadcastEvent(accessToken, userChosenAccessToken, params, out);
                break;
            case STATUS_UPDATE_EVENT:
                processUpdateBroadcastEvent(accessToken, userChosenAccessToken, params, out);
                break;
            case STATUS_START_EVENT:
                processStartBroadcastEvent(accessToken, userChosenAccessToken, params, out);
                break;
            case STATUS_END_EVENT:
                processEndBroadcastEvent(accessToken, userChosenAccessToken, params, out);
                break;
            case STATUS_DELETE_EVENT:
                processDeleteBroadcastEvent(accessToken, userChosenAccessToken, params, out);
                break;
            case STATUS_STATISTICS:
                processEventStatistics(accessToken, userChosenAccessToken, params, out);
                break;
            case STATUS_LIVE_CHAT_FEED:
                processEventLiveChatFeed(accessToken, userChosenAccessToken, params);
                break;
            case STATUS_SET_TITLE:
                processSetBroadcastTitle(accessToken, userChosenAccessToken, params, out);
                break;
            case STATUS_SET_DESCRIPTION:
                processSetBroadcastDescription(accessToken, userChosenAccessToken, params, out);
                break;
            case STATUS_SET_PRIVACY:
                processSetBroadcastPrivacy(accessToken, userChosenAccessToken, params, out);
                break;
            case STATUS_GET_FACEBOOK_PAGES:
                processGetFacebookPages(accessToken);
                break;
            case STATUS_GET_FACEBOOK_GROUPS:
                processGetFacebookGroups(accessToken);
                break;
            default:
                Log.d(TAG, "Task not supported "+taskId);
                break;
        }
    }

    private void processCreateBroadcastEvent(AccessToken accessToken,
                                             String userChosenAccessToken, Bundle params, Bundle out){
        // Tries to reuse the saved broadcast before creating a new one. A saved event is dropped
        // if its projection type differs, if reading it fails, or if its status is anything other
        // than UNPUBLISHED or LIVE_NOW. A kept event can be updated with a changed title,
        // description or privacy. Only when mLastEvent ends up null is a new live video created.
        mAccountInstance.checkFBDataAccessExpiration();

        // Clears the broadcast id and both URLs first, so values from an earlier broadcast cannot
        // leak into this result.
        resetInfo();

        mLastEvent = FacebookEventData.getEventDataFromPreference(mContext);
        FacebookEventRequest sendingEventData =
                (FacebookEventRequest) params.getSerializable(FIELD_FACEBOOK_EVENT);
        String listSelection = params.getString(FIELD_FACEBOOK_CUSTOM_PRIVACY_LIST);

        if(listSelection != null){
            Log.d(TAG, "customPrivacyList "+listSelection);
        }

        if(mLastEvent != null) {
            // If sendingEventData is null the projection check is skipped, and the saved event is
            // read and can be reused without changes.
            if(sendingEventData != null && !mLastEvent.getProjectionType().
                    equalsIgnoreCase(sendingEventData.getProjectionType())) {
                    resetLastEvent();
            } else {
                GraphResponse graphResponse;
                Bundle readParams = new Bundle();
                readParams.putString("fields",
                        "secure_stream_url,status");
                // Reads only the status and the secure stream URL of the saved broadcast, enough
                // to decide whether it is still usable and to refresh its ingestion URL.
                if (userChosenAccessToken != null) {
                    readParams.putString("access_token", userChosenAccessToken);
                    graphResponse = processGraphRequest(null, '/' + mLastEvent.getBroadcastId(),
                            readParams, HttpMethod.GET);
                } else {
                    graphResponse = processGraphRequest(accessToken, '/' + mLastEvent.getBroadcastId(),
                            readParams, HttpMethod.GET);
                }
                // the response carries the stream url, so only its error is logged
                Log.d(TAG, "Read completed with error " + graphResponse.getError());
                if (graphResponse.getError() != null) {
                    Log.e(TAG, "Error is " + graphResponse.getError());
                    resetLastEvent();
                } else {
                    if (graphResponse.getJSONObject() != null) {
                        String status = graphResponse.getJSONObject().
                                optString("status", null);
                        String cdnUrl = graphResponse.getJSONObject().
                                optString("secure_stream_url", null);

                        if (cdnUrl != null) {
                            Log.d(TAG, "updating rtmps url of length " + cdnUrl.length());
                            // The refreshed URL is only set in memory here. It is saved only if
                            // the update below succeeds, yet it is still returned on the reuse
                            // path.
                            mLastEvent.setIngestionUrl(cdnUrl);
                        }

                        Log.d(TAG, "status is " + status);

                        if ("UNPUBLISHED".equals(status)
                                || "LIVE_NOW".equals(status)) {
                            if (sendingEventData != null) {
                                // Eligible for event update
                                GraphResponse updateEventResponse;

                                Bundle updateEventParams = new Bundle();
                                if(!mLastEvent.getBroadcastTitle().equals(
                                        sendingEventData.getBroadcastTitle())){
                                    updateEventParams.putString("title",
                                            sendingEventData.getBroadcastTitle());
                                }

                                if(!mLastEvent.getBroadcastDescription().equals(
                                        sendingEventData.getBroadcastDescription())){
                                    updateEventParams.putString("description",
                                            sendingEventData.getBroadcastDescription());
                                }

                                // Privacy is sent again whenever it differs, and always when the
                                // saved value is CUSTOM. For example, saved EVERYONE with
                                // requested EVERYONE sends nothing, while saved CUSTOM with
                                // requested EVERYONE sends {"value":"EVERYONE"}.
                                if(!mLastEvent.getPrivacyStatus().equals(
                                        sendingEventData.getPrivacyStatus())  ||
                                        (PRIVACY_STATUS.CUSTOM.name().equals(mLastEvent.getPrivacyStatus()))){
                                    JSONObject jsonObjectPrivacy = new JSONObject();

                                    try {
                                        jsonObjectPrivacy.put("value",
                                                sendingEventData.getPrivacyStatus());
                                        if(listSelection != null){
                                            jsonObjectPrivacy.put("allow",
                                                    listSelection);
                                        }
                                    } catch (JSONException e) {
                                        Log.e(TAG, "failed to form privacy json " + e);
                                    }

                                    updateEventParams.putString("privacy",
                                            jsonObjectPrivacy.toString());
                                }

                                // An empty bundle means nothing changed, so no POST is made and
                                // the saved event is reused as it is.
                                if (!updateEventParams.isEmpty()) {
                                    if (userChosenAccessToken != null) {
                                        updateEventParams.putString("access_token",
                                                userChosenAccessToken);
                                        updateEventResponse = processGraphRequest(null,
                                                "/" + mLastEvent.getBroadcastId(),
                                                updateEventParams,
                                                HttpMethod.POST);
                                    } else {
                                        updateEventResponse = processGraphRequest(accessToken,
                                                "/" + mLastEvent.getBroadcastId(),
                                                updateEventParams,
                                                HttpMethod.POST);
                                    }
                                    Log.d(TAG, "updateEventResponse completed with response " +
                                            updateEventResponse.toString());
                                    // The local copy is updated and saved only after the server
                                    // accepts the change. A response with an error throws, and one
                                    // with neither data nor an error leaves the saved event
                                    // unchanged but still reused.
                                    if (updateEventResponse.getJSONObject() != null) {
                                        mLastEvent.setBroadcastTitle(sendingEventData.getBroadcastTitle());
                                        mLastEvent.setBroadcastDescription(
                                                sendingEventData.getBroadcastDescription());
                                        mLastEvent.setPrivacyStatus(
                                                sendingEventData.getPrivacyStatus());
                                        mLastEvent.saveItselfToPreference(mContext);
                                    } else {
                                        if(updateEventResponse.getError() != null){
                                            Log.d(TAG, "Error is "+updateEventResponse.
                                                    getError().getCategory());
                                            throw new LVBCustomException(updateEventResponse.
                                                    getError().getErrorCode(), updateEventResponse.getError().toString());
                                        }
                                    }
                                }
                            }
                        } else {
                            Log.d(TAG, "stream status is " + status);
                            resetLastEvent();
                        }
                    }
                }
            }
        }

        int generation = params.getInt("generation_field");
        // Reached after a discard, or when nothing was saved. If sendingEventData is null at this
        // point, nothing is created and no notification is sent.
        if(mLastEvent == null) { // create new event if read/update failed
            if (sendingEventData != null) {
                Bundle createEventParams = new Bundle();

                createEventParams.putString("title",
                        sendingEventData.getBroadcastTitle());
                createEventParams.putString("description",
                        sendingEventData.getBroadcastDescription());
                createEventParams.putString("stream_type",
                        sendingEventData.getStreamType());
                createEventParams.putString("status",
                        sendingEventData.getStreamStatus());
                createEventParams.putBoolean("stop_on_delete_stream",
                        sendingEventData.getEndStreamOnRTMPDelete());

                // Only a projection type of "360", in any case, marks the video as spherical;
                // every other value leaves the flag unset.
                if("360".equalsIgnoreCase(sendingEventData.getProjectionType())){
                    Log.d(TAG, "Projection type is 360");
                    createEventParams.putBoolean("is_spherical", true);
                }

                JSONObject jsonObjectPrivacy = new JSONObject();
                try {
                    jsonObjectPrivacy.put("value", sendingEventData.getPrivacyStatus());
                    if(listSelection != null){
                        jsonObjectPrivacy.put("allow",
                                listSelection);
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "failed to form privacy json " + e);
                }

                createEventParams.putString("privacy",
                        jsonObjectPrivacy.toString());

                GraphRequest createEventRequest;
                // With a user-chosen token the video is created on the current page node.
                // Otherwise it goes on "/me", or on the current group's node when the account is
                // set to a group.
                if (userChosenAccessToken != null) {
                    createEventParams.putString("access_token",
                            userChosenAccessToken);

                    createEventRequest = new GraphRequest(
                            null,
                            "/" + mAccountInstance.getCurrentPageId() + GRAPH_EDGE_LIVE_VIDEO,
                            createEventParams,
                            HttpMethod.POST);
                } else {
                    String nodePath = GRAPH_NODE_USER;
                    boolean isGroup = mAccountInstance.isCurrentAccountGroup();
                    if(isGroup){
                        Log.d(TAG, "Create event in group");
                        String groupId = String.valueOf(mAccountInstance.getCurrentGroupId());
                        nodePath = '/'+groupId;
                    }

                    createEventRequest = new GraphRequest(
                            accessToken,
                            nodePath + GRAPH_EDGE_LIVE_VIDEO,
                            createEventParams,
                            HttpMethod.POST);
                }
                // The entry is named and its result kept on success, so the read request can refer
                // to its id and the responses list still holds the create result at index 0.
                createEventRequest.setBatchEntryName("createrequest");
                createEventRequest.setBatchEntryOmitResultOnSuccess(false);

                Bundle readParams = new Bundle();

                readParams.putString("fields",
                        "id,stream_url,secure_stream_url,title,description,permalink_url,status");

                GraphRequest readEventRequest;
                if (userChosenAccessToken != null) {
                    readParams.putString("access_token",
                            userChosenAccessToken);

                    // The read path uses a batch JSONPath reference, so the id of the new video is
                    // filled in by the server, and setBatchEntryDependsOn makes the read run after
                    // the create.
                    readEventRequest = new GraphRequest(
                            accessToken,
                            "/{result=createrequest:$.id}",
                            readParams,
                            HttpMethod.GET);
                } else {
                    readEventRequest = new GraphRequest(
                            accessToken,
                            "/{result=createrequest:$.id}",
                            readParams,
                            HttpMethod.GET);
                }
                readEventRequest.setBatchEntryDependsOn("createrequest");

                GraphRequestBatch requestForCreateEvent =
                        new GraphRequestBatch(createEventRequest,
                                readEventRequest);
                List<GraphResponse> responses = requestForCreateEvent.executeAndWait();

                int index = 0;
                // Responses come back in batch order: index 0 is the create and index 1 is the
                // read. A create error throws at once, before the read result is looked at.
                for (GraphResponse response : responses) {
                    if (index==0) {   // every create request
                        if (response.getError() != null) {
                            Log.d(TAG, "Error is "+response.getError().getCategory());
                            throw new LVBCustomException(
                                    response.getError().getErrorCode(),
                                    response.getError().toString());
                        }
                    } else if (index==1) {   // every read request
                        if (response.getJSONObject() != null) {
                            // The ingestion URL is the secure (rtmps) stream URL. Title and
                            // description fall back to a single space when absent, and the privacy
                            // and projection type are copied from the request, because they are
                            // not read back.
                            mRtmpUrl = response.getJSONObject().
                                    optString("secure_stream_url", null);
                            int size = (mRtmpUrl != null) ? mRtmpUrl.length() : 0;
                            Log.d(TAG, "stream_url size is "+size);

                            mBroadcastId = response.getJSONObject().
                                    optString("id",
                                            null);
                            Log.d(TAG, "Liveid is "+mBroadcastId);

                            String permalinkUrl = response.getJSONObject().
                                    optString("permalink_url",
                                            null);
                            Log.d(TAG, "permalink_url is "+permalinkUrl);

                            String status = response.getJSONObject().
                                    optString("status",
                                            "invalid status");
                            Log.d(TAG, "status is "+status);

                            String title = response.getJSONObject().
                                    optString("title", " ");
                            String description = response.getJSONObject().
                                    optString("description", " ");
                            Log.d(TAG, "title and desc is "+title+","+description);
                            mLastEvent = new FacebookEventData();
                            mLastEvent.setBroadcastTitle(title);
                            mLastEvent.setBroadcastDescription(description);
                            mLastEvent.setBroadcastId(mBroadcastId);
                            mLastEvent.setPrivacyStatus(sendingEventData.getPrivacyStatus());
                            mLastEvent.setIngestionUrl(mRtmpUrl);
                            mLastEvent.setWatchUrl(permalinkUrl);
                            mLastEvent.setProjectionType(sendingEventData.getProjectionType());
                            mLastEvent.saveItselfToPreference(mContext);

                            mWatchUri = mLastEvent.getWatchUrl();
                        }

                        // Success is reported only from the read step. If the read returned no
                        // data, mLastEvent is still null, so the error is only logged and no
                        // notification goes out.
                        if(mLastEvent != null){
                            out.putString("liveurl", mLastEvent.getWatchUrl());
                            out.putString("ingestionurl", mLastEvent.getIngestionUrl());
                            notifyApp(STATUS_CREATE_EVENT,
                                    SUCCESS, out, generation);
                        } else {
                            if(response.getError() != null){
                                Log.d(TAG, "Error is "+response.getError());
                            }
                        }
                    }
                    index++;
                }
            }
        } else {    // event already found, just notify back
            // The reused broadcast becomes current, and its stored URLs are reported just as a
            // fresh create would report them.
            mBroadcastId = mLastEvent.getBroadcastId();
            mRtmpUrl = mLastEvent.getIngestionUrl();
            mWatchUri = mLastEvent.getWatchUrl();
            out.putString("liveurl", mWatchUri);
            out.putString("ingestionurl", mRtmpUrl);
            notifyApp(STATUS_CREATE_EVENT,
                    SUCCESS, out, generation);
        }
    }

    private void processUpdateBroadcastEvent(AccessToken accessToken,
                                             String userChosenAccessToken, Bundle params, Bundle out){
        // Builds the POST from only the non-null bundle entries, so fields the caller left out are
        // unchanged on the server. The local event is changed field by field only when the
        // response has data, and an error response throws.
        int generation = params.getInt("generation_field");

        Bundle updateEventParams = new Bundle();
        String titleNew = params.getString(FIELD_FACEBOOK_TITLE);
        String descriptionNew = params.getString(FIELD_FACEBOOK_DESCRIPTION);
        String privacyNew = params.getString(FIELD_FACEBOOK_PRIVACY);
        String listSelection = params.getString(FIELD_FACEBOOK_CUSTOM_PRIVACY_LIST);

        if(listSelection != null){
            Log.d(TAG, "customPrivacyList "+listSelection);
        }

        Log.d(TAG, "Update values "+titleNew+" ,"+descriptionNew+","+privacyNew);

        if(titleNew != null){
            updateEventParams.putString("title", titleNew);
        }

        if(descriptionNew != null){
            updateEventParams.putString("description", descriptionNew);
        }

        if(privacyNew != null){
            // The privacy JSON holds "value" and, when a custom list was given, "allow". For
            // example, privacy SELF with no list gives {"value":"SELF"}.
            JSONObject jsonObjectPrivacy = new JSONObject();
            try {
                jsonObjectPrivacy.put("value", privacyNew);
                if(listSelection != null){
                    jsonObjectPrivacy.put("allow",
                            listSelection);
                }
            } catch (JSONException e) {
                Log.e(TAG, "failed to form privacy json " + e);
            }

            updateEventParams.putString("privacy",
                    jsonObjectPrivacy.toString());
        }

        GraphResponse response;
        if(userChosenAccessToken != null) {
            updateEventParams.putString("access_token", userChosenAccessToken);
            response = processGraphRequest(null, '/' + mBroadcastId,
                    updateEventParams, HttpMethod.POST);
        } else {
            response = processGraphRequest(accessToken, '/' + mBroadcastId,
                    updateEventParams, HttpMethod.POST);
        }
        Log.d(TAG, "updateEventResponse completed with response " + response.toString());
        if(response.getJSONObject() != null){
            if(titleNew != null){
                mLastEvent.setBroadcastTitle(titleNew);
            }

            if(descriptionNew != null){
                mLastEvent.setBroadcastDescription(descriptionNew);
            }

            if(privacyNew != null){
                mLastEvent.setPrivacyStatus(privacyNew);
            }

            mLastEvent.saveItselfToPreference(mContext);

            notifyApp(STATUS_UPDATE_EVENT,
                    SUCCESS, out, generation);
        } else {
            if(response.getError() != null){
                Log.d(TAG, "Error is "+response.getError().getCategory());
                throw new LVBCustomException(response.getError().getErrorCode(),
                        response.getError().toString());
            }
        }
    }

    private void processStartBroadcastEvent(AccessToken accessToken,
                                            String userChosenAccessToken, Bundle params, Bundle out)
    {
        // Moves the broadcast to LIVE_NOW. Only after that succeeds does it schedule the first
        // statistics and chat polls, each carrying this generation so later runs can be matched to
        // the event.
        int generation = params.getInt("generation_field");

        GraphResponse response;
        Bundle startEventParams = new Bundle();
        startEventParams.putString("status",
                "LIVE_NOW");

        if(userChosenAccessToken != null) {
            startEventParams.putString("access_token", userChosenAccessToken);
            response = processGraphRequest(null, '/' + mBroadcastId, startEventParams, HttpMethod.POST);
        } else {
            response = processGraphRequest(accessToken, '/' + mBroadcastId, startEventParams, HttpMethod.POST);
        }

        Log.d(TAG, "Start completed with response " + response.toString());
        if(response.getJSONObject() != null){
            Bundle info = new Bundle();
            info.putInt("generation_field", generation);

            // mFeedStatistics and mStatsPollingTimeMs are inherited. Each poll reschedules itself,
            // so this call starts a chain that runs until its flag is cleared or the queued
            // messages are removed.
            if(mFeedStatistics) {
                composeAndInitiateTask(
                        STATUS_STATISTICS,
                        mStatsPollingTimeMs,
                        info);
            }
            if(mLiveChatFeed) {
                composeAndInitiateTask(
                        STATUS_LIVE_CHAT_FEED,
                        mChatPollingTimeMs,
                        info);
            }

            notifyApp(STATUS_START_EVENT,
                    SUCCESS, out, generation);
        } else {
            if(response.getError() != null){
                Log.d(TAG, "Error is "+response.getError().getCategory());
                throw new LVBCustomException(response.getError().getErrorCode(),
                        response.getError().toString());
            }
        }
    }

    private void processEndBroadcastEvent(AccessToken accessToken,
                                          String userChosenAccessToken, Bundle params, Bundle out){
        // Reads seconds_left before ending and passes it to the listener as the content duration,
        // which may be null. A failed read is only logged and the end request is still sent.
        int generation = params.getInt("generation_field");

        GraphResponse readResponse;

        Bundle readParams = new Bundle();
        readParams.putString("fields",
                "seconds_left");

        if(userChosenAccessToken != null) {
            readParams.putString("access_token", userChosenAccessToken);
            readResponse = processGraphRequest(null, '/' + mBroadcastId, readParams, HttpMethod.GET);
        } else {
            readResponse = processGraphRequest(accessToken, '/' + mBroadcastId, readParams, HttpMethod.GET);
        }

        Log.d(TAG, "Read completed with response " + readResponse.toString());
        if(readResponse.getJSONObject() != null) {
            String seconds_left = readResponse.getJSONObject().
                    optString("seconds_left", null);
            Log.d(TAG, "seconds_left is "+seconds_left);
            if(mListener != null){
                mListener.setContentDuration(seconds_left);
            }
        }

        if(readResponse.getError() != null) {
            Log.d(TAG, "Error is " + readResponse.getError());
        }

        GraphResponse response;
        Bundle endEventParams = new Bundle();
        // end_live_video=true asks the server to end the broadcast; this is separate from the
        // DELETE in processDeleteBroadcastEvent.
        endEventParams.putBoolean("end_live_video", true);

        if(userChosenAccessToken != null) {
            endEventParams.putString("access_token", userChosenAccessToken);
            response = processGraphRequest(null, '/' + mBroadcastId, endEventParams, HttpMethod.POST);
        } else {
            response = processGraphRequest(accessToken, '/' + mBroadcastId, endEventParams, HttpMethod.POST);
        }

        Log.d(TAG, "End completed with response " + response.toString());
        // ensuring pending items in handler for this manager are stopped now
        mTaskHandlerThread.getHandler().removeMessages(
                STATUS_START_EVENT);
        mTaskHandlerThread.getHandler().removeMessages(
                        STATUS_STATISTICS);
        mTaskHandlerThread.getHandler().removeMessages(
                STATUS_LIVE_CHAT_FEED);

        if(response.getJSONObject() != null){
            // On success the saved event is cleared, so the next create starts a new broadcast
            // instead of reusing this one.
            FacebookEventData.clearLastEventDataFromPreference(mContext);
            notifyApp(STATUS_END_EVENT, SUCCESS,
                    out, generation);
        } else {
            if(response.getError() != null){
                Log.d(TAG, "Error is "+response.getError().getCategory());
                throw new LVBCustomException(response.getError().getErrorCode(),
                        response.getError().toString());
            }
        }
    }

    private void processDeleteBroadcastEvent(AccessToken accessToken,
                                             String userChosenAccessToken, Bundle params, Bundle out){
        // Deletes the current broadcast by id. On success it clears the saved event, and an error
        // response throws.
        int generation = params.getInt("generation_field");

        GraphResponse response;
        Bundle deleteEventParams = new Bundle();

        if(userChosenAccessToken != null) {
            deleteEventParams.putString("access_token", userChosenAccessToken);
            response = processGraphRequest(null, '/' + mBroadcastId, deleteEventParams, HttpMethod.DELETE);
        } else {
            response = processGraphRequest(accessToken, '/' + mBroadcastId, deleteEventParams, HttpMethod.DELETE);
        }

        Log.d(TAG, "Delete completed with response " + response.toString());
        if(response.getJSONObject() != null){
            FacebookEventData.clearLastEventDataFromPreference(mContext);
            notifyApp(STATUS_DELETE_EVENT,
                    SUCCESS, out, generation);
        } else {
            if(response.getError() != null){
                Log.d(TAG, "Error is "+response.getError().getCategory());
                throw new LVBCustomException(response.getError().getErrorCode(),
                        response.getError().toString());
            }
        }
    }

    private void processEventStatistics(AccessToken accessToken,
                                        String userChosenAccessToken,
                                        Bundle params, Bundle out)
    {
        // Every count starts as the string "0", so any value the responses do not provide is
        // reported as zero.
        int generation = params.getInt("generation_field");

        String like = "0", love = "0", wow = "0", haha = "0", sad="0", angry="0", thankful="0";
        String totalViews = "0", liveViews = "0";

        Bundle statsParams = new Bundle();
        statsParams.putString("fields",
                "live_views,total_views");

        // Two GETs on the same video go out in one batch: one for view counts and one for reaction
        // totals. Each reaction type is aliased with .as(name) and given limit(0), so only its
        // summary total comes back and no reaction list.
        GraphRequest getLiveViewsRequest;
        if(userChosenAccessToken != null){
            statsParams.putString("access_token",
                    userChosenAccessToken);

            getLiveViewsRequest = new GraphRequest(
                    null,
                    '/' + mBroadcastId,
                    statsParams,
                    HttpMethod.GET);
        } else {
            getLiveViewsRequest = new GraphRequest(
                    accessToken,
                    '/' + mBroadcastId,
                    statsParams,
                    HttpMethod.GET);
        }

        Bundle reactionsStatsParams = new Bundle();

        reactionsStatsParams.putString("fields",
                "reactions.type(LIKE).summary(total_count).limit(0).as(like),reactions.type(LOVE).summary(total_count).limit(0).as(love),reactions.type(WOW).summary(total_count).limit(0).as(wow),reactions.type(HAHA).summary(total_count).limit(0).as(haha),reactions.type(SAD).summary(total_count).limit(0).as(sad),reactions.type(ANGRY).summary(total_count).limit(0).as(angry),reactions.type(THANKFUL).summary(total_count).limit(0).as(thankful)");

        GraphRequest getReactionsStates;
        if(userChosenAccessToken != null){
            reactionsStatsParams.putString("access_token",
                    userChosenAccessToken);

            getReactionsStates = new GraphRequest(
                    null,
                    '/' + mBroadcastId,
                    reactionsStatsParams,
                    HttpMethod.GET);
        } else {
            getReactionsStates = new GraphRequest(
                    accessToken,
                    '/' + mBroadcastId,
                    reactionsStatsParams,
                    HttpMethod.GET);
        }

        GraphRequestBatch requestForStats =
                new GraphRequestBatch(getLiveViewsRequest,
                        getReactionsStates);
        List<GraphResponse> responses = requestForStats.executeAndWait();
        // The responses follow the batch order: index 0 holds views and index 1 holds reactions.
        GraphResponse liveViewsResponse = responses.get(0);
        GraphResponse reactionsResponse = responses.get(1);

        if(liveViewsResponse.getJSONObject() != null) {
            liveViews = liveViewsResponse.getJSONObject().
                    optString("live_views", "0");
            totalViews = liveViewsResponse.getJSONObject().
                    optString("total_views", "0");
            Log.d(TAG, "live_views, total_views is "+liveViews+","+totalViews);
        }

        if(liveViewsResponse.getError() != null){
            Log.d(TAG, "Error is "+liveViewsResponse.getError().getCategory());
        }


        try {
            if(reactionsResponse.getError() != null){
                Log.d(TAG, "Error is "+reactionsResponse.getError().getCategory());
            } else {
                if (reactionsResponse.getJSONObject() != null) {
                    // getJSONObject throws if an alias or summary is missing. The catch then keeps
                    // the counts already read and leaves the rest at "0"; for example, a missing
                    // "wow" keeps like and love but reports wow through thankful as "0".
                    like = reactionsResponse.getJSONObject().
                            getJSONObject("like").
                            getJSONObject("summary").
                            optString("total_count", "0");
                    love = reactionsResponse.getJSONObject().
                            getJSONObject("love").
                            getJSONObject("summary").
                            optString("total_count", "0");
                    wow = reactionsResponse.getJSONObject().
                            getJSONObject("wow").
                            getJSONObject("summary").
                            optString("total_count", "0");
                    haha = reactionsResponse.getJSONObject().
                            getJSONObject("haha").
                            getJSONObject("summary").
                            optString("total_count", "0");
                    sad = reactionsResponse.getJSONObject().
                            getJSONObject("sad").
                            getJSONObject("summary").
                            optString("total_count", "0");
                    angry = reactionsResponse.getJSONObject().
                            getJSONObject("angry").
                            getJSONObject("summary").
                            optString("total_count", "0");
                    thankful = reactionsResponse.getJSONObject().
                            getJSONObject("thankful").
                            getJSONObject("summary").
                            optString("total_count", "0");
                    Log.d(TAG, "like:" + like + " love: " + love + " wow:" + wow + " haha:" + haha +
                            " sad:" + sad + " angry:" + angry + " thankful:" + thankful);
                }
            }
        } catch (JSONException e){
            Log.e(TAG, "Stats parsing exception "+e);
        }

        // The dislike count is always "0", and the view count reported is live_views, not
        // total_views.
        out.putString("dislikecount", "0");
        out.putString("viewcount", liveViews);
        out.putString("likecount", like);
        out.putString("lovecount", love);
        out.putString("wowcount", wow);
        out.putString("hahacount", haha);
        out.putString("sadcount", sad);
        out.putString("angrycount", angry);
        out.putString("thankfulcount", thankful);

        // Results are sent and the next run is queued only while statistics feeding is on, so
        // clearing mFeedStatistics stops the chain after the current run.
        if(mFeedStatistics){
            notifyApp(STATUS_STATISTICS, SUCCESS,
                    out, generation);
            Bundle info = new Bundle();
            info.putInt("generation_field", generation);
            composeAndInitiateTask(
                    STATUS_STATISTICS,
                    mStatsPollingTimeMs,
                    info);
        }
    }

    private void processEventLiveChatFeed(AccessToken accessToken,
                                          String userChosenAccessToken, Bundle params){
        // Fetches one page of up to five comments, skips ids already delivered, and resolves each
        // new commenter's picture URL through the cache. The messages are then passed to the
        // listener and the next poll is queued. A JSONException stops the rest of the page, but
        // the messages already built are still delivered and polling goes on.
        int generation = params.getInt("generation_field");
        Log.d(TAG, "Live comments prev page is " +mPrevCommentsPage+ " next page is "+mNextCommentsPage);

        GraphResponse response;
        Bundle chatParams = new Bundle();
        chatParams.putString("limit", COMMENTS_FEED_LIMIT);

        ChatMessageList results = new ChatMessageList();

        try {
            // A null cursor means the first fetch with no "after" parameter. An empty string
            // cursor skips the request, yet the poll is still rescheduled below.
            if(mNextCommentsPage == null || mNextCommentsPage.length() != 0){
                if(mNextCommentsPage != null){
                    chatParams.putString("after", mNextCommentsPage);
                }
                if(userChosenAccessToken != null) {
                    chatParams.putString("access_token", userChosenAccessToken);
                    response = processGraphRequest(
                            null,
                            '/' + mBroadcastId + GRAPH_EDGE_LIVE_VIDEO_COMMENTS,
                            chatParams,
                            HttpMethod.GET);
                } else {
                    response = processGraphRequest(
                            accessToken,
                            '/' + mBroadcastId + GRAPH_EDGE_LIVE_VIDEO_COMMENTS,
                            chatParams,
                            HttpMethod.GET);
                }

                if(response.getJSONObject() != null){
                    JSONArray commentsArray = response.getJSONObject().
                            getJSONArray("data");
                    JSONObject commentObject;
                    if(commentsArray != null){
                        Log.d(TAG, "Comments has data object " + commentsArray.length());
                        // An empty page moves the cursor back to the previous page's cursor, which
                        // may be null, so the next poll asks again from there.
                        if(commentsArray.length() == 0){
                            mNextCommentsPage = mPrevCommentsPage;
                        } else {
                            for (int index = 0; index < commentsArray.length(); index++) {
                                commentObject = commentsArray.getJSONObject(index);
                                if(commentObject == null){
                                    continue;
                                }

                                String commentId = commentObject.getString(
                                        "id");

                                // The id is recorded before the rest of the comment is parsed. A
                                // comment whose parsing later fails is therefore never retried.
                                if(mCommentsReadList.contains(commentId)){
                                    continue;
                                }
                                mCommentsReadList.add(commentId);
                                JSONObject fromObject = commentObject.getJSONObject(
                                        "from");
                                String userId = fromObject.getString(
                                        "id");
                                String url = null;
                                if(mCommentUserThumbnailMap.containsKey(userId)){
                                    url = mCommentUserThumbnailMap.get(userId);
                                    Log.d(TAG, "Already have picture url "+url);
                                } else {
                                    Log.d(TAG, "Fetching pictire url");
                                    GraphResponse pictureResponse;
                                    Bundle pictureParams = new Bundle();
                                    // redirect=false makes the picture edge return JSON with
                                    // data.url instead of redirecting to the image. A failed
                                    // lookup leaves url null and caches nothing, so it is tried
                                    // again for the next comment by that user.
                                    pictureParams.putBoolean("redirect",
                                            false);
                                    pictureParams.putString("type",
                                            "small");

                                    if (userChosenAccessToken != null) {
                                        pictureParams.putString("access_token",
                                                userChosenAccessToken);
                                        pictureResponse = processGraphRequest(
                                                null,
                                                '/' + userId + "/picture",
                                                pictureParams,
                                                HttpMethod.GET);
                                    } else {
                                        pictureResponse = processGraphRequest(
                                                accessToken,
                                                '/' + userId + "/picture",
                                                pictureParams,
                                                HttpMethod.GET);
                                    }

                                    Log.d(TAG, "picture Request completed with response " +
                                            pictureResponse.toString());
                                    if (pictureResponse.getJSONObject() != null) {
                                        JSONObject dataObject = pictureResponse.getJSONObject().
                                                getJSONObject("data");
                                        url = dataObject.getString("url");
                                        mCommentUserThumbnailMap.put(userId, url);
                                    } else {
                                        if(pictureResponse.getError() != null){
                                            Log.d(TAG, "picture Request Error is " +
                                                    pictureResponse.getError().getCategory());
                                        }
                                    }
                                }

                                ChatMessage chatMessage = new ChatMessage();
                                chatMessage.setId(commentId);
                                chatMessage.setProfileName(
                                        fromObject.getString("name"));
                                chatMessage.setPublishTime(
                                        commentObject.getString("created_time"));
                                chatMessage.setProfileImgUrl(url);

                                String comment = commentObject.getString("message");
                                // Comment text goes through Html.fromHtml to turn markup and
                                // entities into plain text. API 24 (N) and above use the overload
                                // that takes flags.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    chatMessage.setTextMessage(
                                            Html.fromHtml(comment, Html.FROM_HTML_MODE_LEGACY).toString());
                                } else {
                                    chatMessage.setTextMessage(
                                            Html.fromHtml(comment).toString());
                                }

                                results.addChatMessage(chatMessage);
                            }
                        }
                    }

                    if(response.getJSONObject().has("paging")){
                        String next = response.getJSONObject().
                                getJSONObject("paging")
                                .optString("next", null);
                        if(next != null) {
                            // Only the text after the last '=' of the paging URL is kept as the
                            // cursor. For example, ".../comments?limit=5&after=QVFI" gives "QVFI".
                            mNextCommentsPage = next.substring(next.lastIndexOf('=') + 1);
                        }

                        mPrevCommentsPage = response.getJSONObject().
                                getJSONObject("paging").
                                optString("previous",null);
                        if(mPrevCommentsPage != null){
                            mPrevCommentsPage = mPrevCommentsPage.substring(mPrevCommentsPage.
                                    lastIndexOf('=')+1);
                        }

                    } else {
                        Log.d(TAG, "No paging found.");
                    }
                }
            }
        } catch (JSONException e){
            Log.e(TAG, "Live chat parse exception "+e);
        }

        if(mLiveChatFeed) {
            // Messages are passed on only when there are some, a listener exists and the
            // generation still matches. The reschedule below does not check the generation, so an
            // older chain keeps polling while mLiveChatFeed is true.
            if(results.getCount() > 0 && mListener != null && isSameGeneration(generation)){
                mListener.onReceiveChatMessages(results);
            }

            Bundle taskParams = new Bundle();
            taskParams.putInt("generation_field", generation);
            composeAndInitiateTask(
                    STATUS_LIVE_CHAT_FEED,
                    mChatPollingTimeMs,
                    taskParams);
        }
    }

    private void processSetBroadcastTitle(AccessToken accessToken,
                                          String userChosenAccessToken, Bundle params, Bundle out){
        // Posts only the new title for the current broadcast. The title is copied into mLastEvent
        // and saved only after a response with data, and an error response throws.
        int generation = params.getInt("generation_field");
        String title = params.getString(FIELD_FACEBOOK_TITLE);

        GraphResponse response;
        Bundle updateEventParams = new Bundle();
        updateEventParams.putString("title", title);

        if(userChosenAccessToken != null) {
            updateEventParams.putString("access_token", userChosenAccessToken);
            response = processGraphRequest(null, '/' + mBroadcastId,
                    updateEventParams, HttpMethod.POST);
        } else {
            response = processGraphRequest(accessToken, '/' + mBroadcastId,
                    updateEventParams, HttpMethod.POST);
        }

        Log.d(TAG, "processSetBroadcastTitle completed with response " + response.toString());
        if(response.getJSONObject() != null){
            mLastEvent.setBroadcastTitle(title);
            mLastEvent.saveItselfToPreference(mContext);
            notifyApp(STATUS_SET_TITLE,
                    SUCCESS, out, generation);
        } else {
            if(response.getError() != null){
                Log.d(TAG, "Error is "+response.getError().getCategory());
                throw new LVBCustomException(response.getError().getErrorCode(),
                        response.getError().toString());
            }
        }
    }

    private void processSetBroadcastDescription(AccessToken accessToken,
                                                String userChosenAccessToken, Bundle params, Bundle out){
        // Same flow as processSetBroadcastTitle, but for the description field.
        int generation = params.getInt("generation_field");
        String description = params.getString(FIELD_FACEBOOK_DESCRIPTION);

        GraphResponse response;
        Bundle updateEventParams = new Bundle();
        updateEventParams.putString("description", description);

        if(userChosenAccessToken != null) {
            updateEventParams.putString("access_token", userChosenAccessToken);
            response = processGraphRequest(null, '/' + mBroadcastId,
                    updateEventParams, HttpMethod.POST);
        } else {
            response = processGraphRequest(accessToken, '/' + mBroadcastId,
                    updateEventParams, HttpMethod.POST);
        }

        Log.d(TAG, "processSetBroadcastDescription completed with response " + response.toString());
        if(response.getJSONObject() != null){
            mLastEvent.setBroadcastDescription(description);
            mLastEvent.saveItselfToPreference(mContext);
            notifyApp(STATUS_SET_DESCRIPTION,
                    SUCCESS, out, generation);
        } else {
            if(response.getError() != null){
                Log.d(TAG, "Error is "+response.getError().getCategory());
                throw new LVBCustomException(response.getError().getErrorCode(),
                        response.getError().toString());
            }
        }
    }

    private void processSetBroadcastPrivacy(AccessToken accessToken, String userChosenAccessToken,
                                            Bundle params, Bundle out){
        // Sends privacy as {"value": privacy} with no custom "allow" list. The local event is
        // updated and saved only after a response with data.
        int generation = params.getInt("generation_field");
        String privacy = params.getString(FIELD_FACEBOOK_PRIVACY);
        GraphResponse response;
        Bundle updateEventParams = new Bundle();

        JSONObject jsonObjectPrivacy = new JSONObject();
        try {
            jsonObjectPrivacy.put("value", privacy);
        } catch (JSONException e) {
            Log.e(TAG, "failed to form privacy json " + e);
        }

        updateEventParams.putString("privacy",
                jsonObjectPrivacy.toString());

        if(userChosenAccessToken != null) {
            updateEventParams.putString("access_token", userChosenAccessToken);
            response = processGraphRequest(null, '/' + mBroadcastId,
                    updateEventParams, HttpMethod.POST);
        } else {
            response = processGraphRequest(accessToken, '/' + mBroadcastId,
                    updateEventParams, HttpMethod.POST);
        }

        Log.d(TAG, "processSetBroadcastPrivacy "+privacy+" completed with response " + response.toString());
        if(response.getJSONObject() != null){
            mLastEvent.setPrivacyStatus(privacy);
            mLastEvent.saveItselfToPreference(mContext);
            notifyApp(STATUS_SET_PRIVACY,
                    SUCCESS, out, generation);
        } else {
            if(response.getError() != null){
                Log.d(TAG, "Error is "+response.getError().getCategory());
                throw new LVBCustomException(response.getError().getErrorCode(),
                        response.getError().toString());
            }
        }
    }

    private void processGetFacebookGroups(AccessToken accessToken) {
        // Both list tasks refresh the current permissions before asking the account helper for the
        // list, and the helper returns the result on its own.
        getAndUpdateFacebookCurrentPermissions(accessToken);
        mAccountInstance.getMyGroupListAsync(accessToken);
    }

    private void processGetFacebookPages(AccessToken accessToken) {
        getAndUpdateFacebookCurrentPermissions(accessToken);
        mAccountInstance.getMyPageListAsync(accessToken);
    }

    protected void resetInfo(){

        Log.d(TAG, "reset");
        // Clears only the in-memory broadcast id and URLs; the saved event in preferences is left
        // alone.
        mBroadcastId = null;
        mRtmpUrl = null;
        mWatchUri = null;
    }

    private void resetLastEvent(){
        // Clears both the saved copy and the in-memory copy, so the create flow sees no event to
        // reuse and makes a new one.
        FacebookEventData.clearLastEventDataFromPreference(mContext);
        mLastEvent = null;
    }

    private static String getPrivacy(String privacy){
        // Maps the caller's privacy word to a PRIVACY_STATUS name: "public" gives EVERYONE and
        // "unlisted" gives ALL_FRIENDS. Any other value, null included, gives SELF.
        if("public".equals(privacy)){
            return PRIVACY_STATUS.EVERYONE.name();
        } else if("unlisted".equals(privacy)){
            return PRIVACY_STATUS.ALL_FRIENDS.name();
        } else {
            return PRIVACY_STATUS.SELF.name();
        }
    }

    private void resetAndInitializeCommentsVariables(){
        // New collections are made rather than the old ones cleared, and both cursors are set to
        // null, so the next chat poll starts from the first page.
        mCommentsReadList = new ArrayList<String>();
        mCommentUserThumbnailMap = new HashMap<>();
        mNextCommentsPage = null;
        mPrevCommentsPage = null;
    }

    /**
     * Returns the current helper, which reset() and release() replace. Callers should fetch it
     * again after either call.
     */
    protected FacebookAccount getAccountInstance(){
        return mAccountInstance;
    }
}
