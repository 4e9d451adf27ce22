/*
 * Drives a Twitch live broadcast through the v5 kraken REST API, with a single shared instance
 * running its work on its own task handler thread. Public calls check a precondition for their
 * status code and queue a task through composeAndInitiateTask. processBroadcastEvent, which
 * receives an access token, routes each queued task to a handler that makes the HTTP request and
 * reports through notifyApp. Create fills mBroadcastId, mRtmpUrl and mWatchUri and builds
 * mEventRequest, which the start, set-title, set-description and update handlers then read, so a
 * create must come before them. The account object is recreated by reset and dropped by release.
 */
package com.sec.lvb.internal.impl.twitch;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sec.lvb.internal.LVBCustomException;
import com.sec.lvb.internal.LVBHTTPHelper;
import com.sec.lvb.internal.LVBManagerBase;
import com.sec.lvb.internal.TaskHandlerThread;
import com.sec.lvb.internal.Util;
import com.sec.lvb.manager.ILVBManagerListener;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class TwitchServiceManager extends LVBManagerBase {

    /**
     * 5 * 1000 = 5000, passed as the second argument of composeAndInitiateTask when the start task
     * is queued.
     */
    private static final int START_CHECK_TIME_DELAY = 5 * 1000;
    /**
     * Sent as the Accept header on every request, so the server answers in the v5 JSON format.
     */
    private static final String TWITCH_API_VERSION = "application/vnd.twitchtv.v5+json";
    private static final String RTMP_URL_BASE = "rtmp://live.twitch.tv/app/";
    private static final String CHANNEL_URL = "https://api.twitch.tv/kraken/channel";
    /**
     * The channel id from mBroadcastId is appended to this for the PUT requests that change the
     * title and description.
     */
    private static final String CHANNELS_URL = "https://api.twitch.tv/kraken/channels/";
    /**
     * The channel id is appended to this for the statistics GET.
     */
    private static final String STREAMS_URL = "https://api.twitch.tv/kraken/streams/";

    /**
     * Holds the title and description of the current event; it stays null until
     * createBroadcastEvent runs, and the start, set-title and set-description handlers read it.
     */
    private TwitchEventRequest mEventRequest;

    /**
     * Replaced by reset with a fresh instance, so callers should not keep their own reference
     * across a reset.
     */
    private TwitchAccount mAccount;
    private static TwitchServiceManager mInstance;
    private String mStreamKey;

    public static final String KEY_RESERVED_PREFERENCE = "TWITCH_RESERVED_PREFERENCE";
    private static final String FIELD_TWITCH_EVENT = "twitch_event_field";
    private static final String FIELD_TITLE = "twitch_title_field";
    private static final String FIELD_DESCRIPTION = "twitch_description_field";

    private static String TAG = Util.getLogTag(TwitchServiceManager.class);

    /**
     * Private because instances come only from getInstance.
     */
    private TwitchServiceManager(Context context, String clientId) {
        super(context, clientId, SERVICE_TWITCH);
        mEventRequest = null;
        mAccount = TwitchAccount.getInstance(context, clientId);
        mTaskHandlerThread = new TaskHandlerThread("LVB_Twitch_Task_Handler_Thread");
        mTaskHandlerThread.start();
        // The account's handler is bound to the same looper, so account work and this manager's
        // queued tasks run one at a time on a single thread.
        mTaskHandlerThread.prepareHandler(this);

        // update handler with task handler
        mAccount.initHandler(mTaskHandlerThread.getLooper());
    }

    /**
     * Synchronized so that concurrent first calls build only one instance; later calls reuse it
     * and replace its context and client id with the given ones.
     */
    public static synchronized TwitchServiceManager getInstance(Context context, String clientId) {
        if (mInstance == null) {
            mInstance = new TwitchServiceManager(context, clientId);
        }
        // These overrides also pass the values on to mAccount, so the account always matches the
        // manager.
        mInstance.setContext(context);
        mInstance.setClientId(clientId);

        return mInstance;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        mAccount.setContext(mContext);
    }

    @Override
    public void setClientId(String clientId) {
        super.setClientId(clientId);
        mAccount.setClientId(clientId);
    }

    @Override
    public void createBroadcastEvent(Map<Integer, Object> eventInfoMap) {
        Log.d(TAG, "createBroadcastEvent");

        mEventRequest = new TwitchEventRequest();
        // Default title if the map gives none; for account "alice" it is "alice's live event "
        // with a trailing space.
        String title = mAccount.getAccountName() + "'s live event ";
        mEventRequest.setBroadcastTitle(title);

        if (eventInfoMap != null) {
            for (Map.Entry<Integer, Object> entry : eventInfoMap.entrySet()) {
                int parameter = entry.getKey();
                switch (parameter) {
                    // Map entries override the default; casting a non-String value here throws
                    // ClassCastException.
                    case PARAM_BROADCAST_TITLE:
                        mEventRequest.setBroadcastTitle((String) entry.getValue());
                        break;
                    case PARAM_BROADCAST_DESCRIPTION:
                        mEventRequest.setBroadcastDescription((String) entry.getValue());
                        break;
                }
            }
        }

        Bundle updateBundle = new Bundle();
        // The generation counter goes up before the task is queued, so this create starts a new
        // generation for the notifications that follow.
        mGeneration++;
        updateBundle.putSerializable(FIELD_TWITCH_EVENT, mEventRequest);
        composeAndInitiateTask(STATUS_CREATE_EVENT, 0, updateBundle);
    }

    @Override
    public void updateBroadcastEvent(Map<Integer, Object> eventInfoMap) {
        // Map keys other than title and description are only logged; the bundle carries just the
        // fields that were given, and processUpdateBroadcast sends only those.
        if(isPreConditionSuccess(STATUS_UPDATE_EVENT) == false) {
            return;
        }
        Bundle bundle = new Bundle();

        if (eventInfoMap != null) {
            for (Map.Entry<Integer, Object> entry : eventInfoMap.entrySet()) {
                int parameter = entry.getKey();
                switch (parameter) {
                    case PARAM_BROADCAST_TITLE:
                        bundle.putString(FIELD_TITLE, (String) entry.getValue());
                        break;
                    case PARAM_BROADCAST_DESCRIPTION:
                        bundle.putString(FIELD_DESCRIPTION, (String) entry.getValue());
                        break;
                    default:
                        Log.d(TAG, "Parameter not supported " + parameter);
                        break;
                }
            }
        }

        composeAndInitiateTask(STATUS_UPDATE_EVENT, 0, bundle);
    }

    @Override
    public void startBroadcastEvent() {
        Log.d(TAG, "startBroadcastEvent");

        if(isPreConditionSuccess(STATUS_START_EVENT) == false) {
            return;
        }
        // No network call is made here; processStartBroadcast runs later on the task thread.
        composeAndInitiateTask(STATUS_START_EVENT, START_CHECK_TIME_DELAY);
    }

    @Override
    public void deleteBroadcastEvent() {
        Log.d(TAG, "deleteBroadcastEvent");

        if(isPreConditionSuccess(STATUS_DELETE_EVENT) == false) {
            return;
        }
        // Deleting needs no request to the server, so success is reported at once once the
        // precondition passes.
        sendSuccessStatus(STATUS_DELETE_EVENT, 0, null);
    }

    @Override
    public void setListener(ILVBManagerListener listener) {
        super.setListener(listener);
        mAccount.setListener(listener);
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
        Log.v(TAG, "getAccounts");
        return mAccount.getAccounts();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mAccount.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void updateBroadcastEvent(int parameter, String newValue) {

        // Takes a single parameter, unlike the map overload; unsupported parameters are reported
        // as an unsupported-operation error for the matching set task.
        switch (parameter) {
            case PARAM_BROADCAST_TITLE:
                setTitle(newValue);
                break;
            case PARAM_BROADCAST_DESCRIPTION:
                setDescription(newValue);
                break;
            default:
                sendUnsupportedOperationError(Util.getTaskForSetParam(parameter));
                Log.d(TAG, "cannot support the param");
                break;
        }
    }

    /**
     * Synchronized so a concurrent reset cannot interleave the account swap. The old account is
     * cleared, the account singleton is dropped and rebuilt, and the new object's handler is bound
     * to the same task thread as before.
     */
    @Override
    public synchronized void reset() {
        mAccount.resetAccount();
        TwitchAccount.resetInstance();
        mAccount = TwitchAccount.getInstance(mContext, mClientId);
        mAccount.initHandler(mTaskHandlerThread.getLooper());
    }

    /**
     * Clearing the singleton makes the next getInstance build a new manager with a new task
     * thread.
     */
    private static synchronized void resetServiceInstance() {
        mInstance = null;
    }

    @Override
    public void receiveLiveChatFeed(boolean requested, int pageSize) {
        sendUnsupportedOperationError(STATUS_LIVE_CHAT_FEED);
    }

    @Override
    public void selectAccount(String selectedAcc, Activity actUserResolvable) {
        Log.d(TAG, "selectAccount with accountName " + selectedAcc + " context " + actUserResolvable);

        // A null name clears the stored event data and opens the account chooser; a chooser that
        // cannot start is only logged.
        if (null == selectedAcc) {
            TwitchEventData.clearLastEventDataFromPreference(mContext);
            //show all accounts
            try {
                mAccount.chooseAccount(actUserResolvable);
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "Activity not found or disabled " + e);
            }

        } else if (!selectedAcc.equalsIgnoreCase(mAccount.getAccountName())) {
            TwitchEventData.clearLastEventDataFromPreference(mContext);
            //Ready to live event using the chosen account
            mAccount.resetAccount();
            mAccount.setAccount(selectedAcc, true);
        }
    }

    @Override
    public String getSelectedAccount() {
        return mAccount.getAccountName();
    }

    @Override
    public void release() {
        Log.d(TAG, "release");
        // Queued tasks are removed before the thread quits, and the handler is read while
        // mTaskHandlerThread is still non-null, so this order matters.
        mTaskHandlerThread.getHandler().removeCallbacksAndMessages(null);
        mTaskHandlerThread.quitSafely();
        mTaskHandlerThread = null;
        mListener = null;
        TwitchAccount.resetInstance();
        super.release();
        // Done last so the instance is no longer reachable through getInstance once its thread and
        // listener are gone.
        resetServiceInstance();
        Log.d(TAG, "release completed");
    }

    /**
     * The new title is stored in mEventRequest before the task is queued, because processSetTitle
     * reads the title from there and not from a bundle.
     */
    private void setTitle(String newTitle) {

        Log.d(TAG, "setTitle title: " + newTitle);

        if(isPreConditionSuccess(STATUS_SET_TITLE) == false) {
            return;
        }
        // A null title is rejected with ERROR_INVALID_VALUE under "errortype", and no task is
        // queued.
        if (newTitle == null) {
            Bundle pBundle = new Bundle();
            pBundle.putInt("errortype", ERROR_INVALID_VALUE);
            sendErrorStatus(STATUS_SET_TITLE, pBundle);
            return;
        }
        mEventRequest.setBroadcastTitle(newTitle);
        composeAndInitiateTask(STATUS_SET_TITLE, 0);
    }

    /**
     * Works like setTitle: the value goes into mEventRequest, which processSetDesciption reads.
     */
    private void setDescription(String newDesc) {
        Log.d(TAG, "setDescription desc: " + newDesc);

        if(isPreConditionSuccess(STATUS_SET_DESCRIPTION) == false) {
            return;
        }

        if (newDesc == null) {
            Bundle pBundle = new Bundle();
            pBundle.putInt("errortype", ERROR_INVALID_VALUE);
            sendErrorStatus(STATUS_SET_DESCRIPTION, pBundle);
            return;
        }
        mEventRequest.setBroadcastDescription(newDesc);
        composeAndInitiateTask(STATUS_SET_DESCRIPTION, 0);
    }

    /**
     * Clears the stream fields that processCreateBroadcast fills in, so a later create starts from
     * null values.
     */
    protected void resetInfo() {
        Log.d(TAG, "reset");
        mBroadcastId = null;
        mRtmpUrl = null;
        mStreamKey = null;
        mWatchUri = null;
    }

    // Helper function to send Put request to update description and title
    private int sendPUTRequest(String endPoint, String title, String description, String accessToken) {
        // Builds the same v5 headers as the GET requests and sends a body such as
        // {"channel":{"status":"My stream","game":"Chess"}}. A null argument leaves its key out,
        // so a title-only call sends only "status". It returns the HTTP status code.
        try {
            Map<String, String> requestHeader = new HashMap<String, String>();
            requestHeader.put("Accept", TWITCH_API_VERSION);
            requestHeader.put("Accept-Charset", "utf-8");
            requestHeader.put("Client-ID", mClientId);
            requestHeader.put("Authorization",
                    String.format("OAuth %s", accessToken));
            JSONObject channelData = new JSONObject();
            if (title != null) {
                // The title is sent as the channel's "status" field.
                channelData.put("status", title);
            }
            if (description != null) {
                // The description is sent as the channel's "game" field.
                channelData.put("game", description);
            }
            JSONObject setTitleData = new JSONObject();
            setTitleData.put("channel", channelData);
            return LVBHTTPHelper.httpPutRequest(endPoint, setTitleData.toString(),
                    requestHeader);
        } catch (Throwable t) {
            // Checked exceptions from the JSON or HTTP calls are rethrown unchanged and not
            // wrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * Called with the task type of a queued task. Types with no case here are only logged, and no
     * notification is sent for them.
     */
    protected void processBroadcastEvent(int taskType, String accessToken, Bundle b, Bundle resultBundle) {
        switch(taskType) {
            case STATUS_CREATE_EVENT:
                processCreateBroadcast(accessToken, b, resultBundle);
                break;
            case STATUS_START_EVENT:
                processStartBroadcast(accessToken, b, resultBundle);
                break;
            case STATUS_END_EVENT:
                processEndBroadcast(b, resultBundle);
                break;
            case STATUS_STATISTICS:
                processBroadcastEventStatistics(accessToken, b, resultBundle);
                break;
            case STATUS_UPDATE_EVENT:
                processUpdateBroadcast(accessToken, b, resultBundle);
                break;
            case STATUS_SET_TITLE:
                processSetTitle(accessToken, b, resultBundle);
                break;
            case STATUS_SET_DESCRIPTION:
                processSetDesciption(accessToken, b, resultBundle);
                break;
            default:
                Log.d(TAG, " Unhandled Task " );
                break;
        }
    }

    private void processCreateBroadcast(String accessToken, Bundle b, Bundle resultBundle) {
        try {
            // The account is checked before anything else. A 401 clears the account so the next
            // attempt can ask for a login, and it fails the task with ERROR_AUTHORIZATION.
            int responseCode = mAccount.verifyAccount();
            if (HttpURLConnection.HTTP_UNAUTHORIZED == responseCode) {
                Log.d(TAG, "Access Token failure ");
                //clear the state to enable login prompt in case of failure event.
                mAccount.resetAccount();
                throw new LVBCustomException(ERROR_AUTHORIZATION, "Access Token Failure");
            }
            // The generation number read from the task bundle goes with the result, so the
            // notification can be matched to the request that started it.
            int genId = b.getInt("generation_field");

            // Event data saved in preferences is reused; the GET to /channel is made only when
            // nothing is stored.
            TwitchEventData storedEvent = TwitchEventData.getEventDataFromPreference(mContext);
            if (storedEvent == null) {// Fresh request
                try {
                    Map<String, String> requestHeader = new HashMap<String, String>();
                    requestHeader.put("Accept", TWITCH_API_VERSION);
                    requestHeader.put("Accept-Charset", "utf-8");
                    requestHeader.put("Client-ID", mClientId);
                    requestHeader.put("Authorization",
                            String.format("OAuth %s", accessToken));

                    LVBHTTPHelper.ResponseStatus status = new LVBHTTPHelper.ResponseStatus();
                    String response = LVBHTTPHelper.httpGetRequest(CHANNEL_URL
                            , requestHeader, status);
                    Log.d(TAG, "Response Code for /channel request :: " + status.get());
                    // Any status other than 200 throws LVBCustomException, which the outer catch
                    // rethrows.
                    if (status.get() == 200) {
                        JSONObject baseJsonResponse = new JSONObject(response);
                        String displayName = baseJsonResponse.getString("display_name");
                        // The stream key, watch URL and channel id go into fields that the later
                        // start, title, statistics and update requests use.
                        mStreamKey = baseJsonResponse.getString("stream_key");
                        mWatchUri =  baseJsonResponse.getString("url");
                        mBroadcastId =  baseJsonResponse.getString("_id");
                        mRtmpUrl = RTMP_URL_BASE + mStreamKey;
                        Log.d(TAG, "mRtmpUrl size is " + mRtmpUrl.length());
                        TwitchEventData newEvent = new TwitchEventData();
                        newEvent.setDisplayName(displayName);
                        newEvent.setStreamKey(mStreamKey);
                        newEvent.setBroadcastId(mBroadcastId);
                        newEvent.setIngestionUrl(mRtmpUrl);
                        newEvent.setWatchUrl(mWatchUri);
                        // Saving the event lets later creates skip the GET until selectAccount
                        // clears it.
                        newEvent.saveItselfToPreference(mContext);
                    } else {
                        Log.d(TAG, "channel GET request failed");
                        throw new LVBCustomException("channel GET request failed");
                    }

                } catch (JSONException j) {
                    // A parse error is only logged. Success is then reported only if the URL or id
                    // fields were already set.
                    Log.d(TAG, "Json Exception while reading create event response " + j);
                }
                if ((mRtmpUrl != null) || (mBroadcastId != null)) {
                    resultBundle.putString("liveurl", mWatchUri);
                    resultBundle.putString("ingestionurl", mRtmpUrl);
                    notifyApp(STATUS_CREATE_EVENT, SUCCESS, resultBundle, genId);
                }
            } else { //reuse
                // Event already available in preference.. Use it
                mBroadcastId = storedEvent.getBroadcastId();
                mRtmpUrl = storedEvent.getIngestionUrl();
                mWatchUri = storedEvent.getWatchUrl();
                resultBundle.putString("liveurl", mWatchUri);
                resultBundle.putString("ingestionurl", mRtmpUrl);
                notifyApp(STATUS_CREATE_EVENT, SUCCESS, resultBundle, genId);
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void processStartBroadcast(String accessToken, Bundle b, Bundle resultBundle) {
        try {
            // The title and description are pushed to the channel only when a title is set. A
            // non-200 answer fails the start and sends no success notification.
            if (mEventRequest.getBroadcastTitle() != null) {
                int responseCode = sendPUTRequest(CHANNELS_URL + mBroadcastId,
                        mEventRequest.getBroadcastTitle(), mEventRequest.getBroadcastDescription(), accessToken);
                Log.d(TAG, "Set title in start event Response Code :: " + responseCode);
                if (responseCode != 200) {
                    Log.d(TAG, "Set title : request failed");
                    throw new LVBCustomException("Set title : request failed");
                }
            }
            notifyApp(STATUS_START_EVENT, SUCCESS, resultBundle,
                    b.getInt("generation_field"));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void processEndBroadcast(Bundle b, Bundle resultBundle) {

        // Removes any pending start, statistics and live-chat messages, so the statistics polling
        // loop stops when the event ends.
        mTaskHandlerThread.getHandler().removeMessages(STATUS_START_EVENT);
        mTaskHandlerThread.getHandler().removeMessages(STATUS_STATISTICS);
        mTaskHandlerThread.getHandler().removeMessages(STATUS_LIVE_CHAT_FEED);
        notifyApp(STATUS_END_EVENT, SUCCESS,
                resultBundle, b.getInt("generation_field"));
    }

    private void processSetTitle(String accessToken, Bundle b, Bundle resultBundle) {
        try {
            // Sends only the title, because the description argument is null and so "game" is left
            // out of the body.
            int responseCode = sendPUTRequest(CHANNELS_URL + mBroadcastId,
                    mEventRequest.getBroadcastTitle(), null, accessToken);
            Log.d(TAG, "Set title Response Code :: " + responseCode);
            if (responseCode != 200) {
                Log.d(TAG, "Set title : request failed");
                throw new LVBCustomException("Set title : request failed");
            }
            notifyApp(STATUS_SET_TITLE, SUCCESS, resultBundle,
                    b.getInt("generation_field"));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void processSetDesciption(String accessToken, Bundle b, Bundle resultBundle) {
        try {
            // Sends only the description, because the title argument is null and so "status" is
            // left out of the body.
            int responseCode = sendPUTRequest(CHANNELS_URL + mBroadcastId,
                    null, mEventRequest.getBroadcastDescription(), accessToken);
            Log.d(TAG, "Set desc Response Code :: " + responseCode);
            if (responseCode != 200) {
                Log.d(TAG, "Set desc : request failed");
                throw new LVBCustomException("Set desc : request failed");
            }
            notifyApp(STATUS_SET_DESCRIPTION, SUCCESS, resultBundle,
                    b.getInt("generation_field"));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private void processBroadcastEventStatistics(String accessToken, Bundle b, Bundle resultBundle) {
        int genId = b.getInt("generation_field");
        Map<String, String> requestHeader = new HashMap<String, String>();
        requestHeader.put("Accept", TWITCH_API_VERSION);
        requestHeader.put("Accept-Charset", "utf-8");
        requestHeader.put("Client-ID", mClientId);
        requestHeader.put(
                "Authorization",
                String.format("OAuth %s", accessToken));


        LVBHTTPHelper.ResponseStatus responseStatus = new LVBHTTPHelper.ResponseStatus();
        // Polls the stream for the channel and reads its viewer count.
        String eventStatisticsResponse = LVBHTTPHelper.httpGetRequest(
                STREAMS_URL + mBroadcastId,
                requestHeader, responseStatus);
        Log.d(TAG, " Statistsics Response Code :: " + responseStatus);
        int responseCode = responseStatus.get();
        if (responseCode == 200) {
            Log.d(TAG, "Stats response is " + eventStatisticsResponse);
            JSONObject rootJson = null;
            try {
                rootJson = new JSONObject(eventStatisticsResponse);
                // The "stream" value is read as a string and parsed again as JSON; its "viewers"
                // field goes into "viewcount" as a string.
                String strStream = rootJson.getString("stream");
                if(strStream != null) {
                    JSONObject streamJson = new JSONObject(strStream);
                    String views = streamJson.getString("viewers");
                    Log.d(TAG, "number of viewers are " + views);
                    resultBundle.putString("viewcount", views);
                }
            } catch (JSONException j) {
                // A parse error is only logged and the task is still reported as a success, just
                // without "viewcount"; a status other than 200 is reported as ERROR.
                Log.d(TAG, "Json Exception while reading stats " + j);
            }
            notifyApp(STATUS_STATISTICS, SUCCESS, resultBundle, genId);
        } else {
            notifyApp(STATUS_STATISTICS, ERROR, resultBundle, genId);
        }

        // While mFeedStatistics is true, each run queues the next one with mStatsPollingTimeMs and
        // the same generation, which makes a polling loop until the flag is cleared or the end
        // task removes the message.
        if(mFeedStatistics == true) {
            Bundle bundle = new Bundle();
            bundle.putInt("generation_field", genId);
            composeAndInitiateTask(STATUS_STATISTICS,
                    mStatsPollingTimeMs, bundle);
        }
    }

    private void processUpdateBroadcast(String accessToken, Bundle b, Bundle resultBundle) {
        try {
            String title = b.getString(FIELD_TITLE);
            String desc = b.getString(FIELD_DESCRIPTION);

            // Fields missing from the bundle are null and so are not sent. The local copy in
            // mEventRequest is updated only after a 200, so it follows what the server accepted.
            int responseCode = sendPUTRequest(CHANNELS_URL + mBroadcastId,
                    title, desc, accessToken);
            Log.d(TAG, "Update broadcast Response Code :: " + responseCode);
            if (responseCode != 200) {
                Log.d(TAG, "Update broadcast : request failed");
                throw new LVBCustomException("Update broadcast : request failed");
            }
            if (title != null) {
                mEventRequest.setBroadcastTitle(title);
            }
            if (desc != null) {
                mEventRequest.setBroadcastDescription(desc);
            }
            notifyApp(STATUS_UPDATE_EVENT, SUCCESS,
                    resultBundle, b.getInt("generation_field"));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    protected TwitchAccount getAccountInstance() {
        return mAccount;
    }

    // Rethrows any throwable, including checked ones, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
