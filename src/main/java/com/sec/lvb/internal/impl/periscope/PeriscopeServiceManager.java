/*
 * Drives one live broadcast for one account against a REST broadcast API and a chat WebSocket,
 * through a single shared manager instance. Public calls such as createBroadcastEvent and
 * startBroadcastEvent store a request and hand a task code to composeAndInitiateTask.
 * processBroadcastEvent dispatches each task code to the create (region lookup, then create),
 * publish, stop or delete request, and each reports through notifyApp with the request's
 * generation. Publishing schedules statistics and chat tasks, which both open the one shared
 * WebSocket. Its callbacks update the open and pending flags, turn frames into listener events,
 * and reconnect until mBroadcastEnded is set. Create must run before start, because start reads
 * mBroadcastId and mEventRequest, which create fills in.
 */
package com.sec.lvb.internal.impl.periscope;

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
import com.sec.lvb.manager.model.ChatMessage;
import com.sec.lvb.manager.model.ChatMessageList;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class is also the listener for its own WebSocket helper, so socket callbacks land on this
 * instance and share its fields with the task methods.
 */
public final class PeriscopeServiceManager extends LVBManagerBase implements LVBHTTPHelper.LVBHTTPHelperListener {

    private static final String TAG = Util.getLogTag(PeriscopeServiceManager.class);

    /**
     * Each REST request URL is this base followed by one of the endpoint paths below, for example
     * BASE_URL + CREATE_ENDPOINT for create.
     */
    private static final String BASE_URL = "https://public-api.periscope.tv/v1";

    private static final String CREATE_ENDPOINT = "/broadcast/create";
    private static final String PUBLISH_ENDPOINT = "/broadcast/publish";
    private static final String STOP_ENDPOINT = "/broadcast/stop";
    private static final String DELETE_ENDPOINT = "/broadcast/delete";
    private static final String REGION_ENDPOINT = "/region";

    /**
     * Bundle key under which createBroadcastEvent stores the serialized event request for its
     * task.
     */
    private static final String FIELD_PERISCOPE_EVENT = "periscope_event_field";

    public static final String KEY_RESERVED_PREFERENCE = "PERISCOPE_RESERVED_PREFERENCE";

    /**
     * Shared instance, set by getInstance and cleared by resetServiceInstance at the end of
     * release.
     */
    private static PeriscopeServiceManager mInstance = null;

    private PeriscopeAccount mAccount;
    private String mRegion;
    /**
     * Stream key from the create response; it is appended to the encoder's RTMP URL to form
     * mRtmpUrl.
     */
    private String mStreamKey;
    private PeriscopeEventRequest mEventRequest;
    /**
     * One helper serves both statistics and chat. It is created lazily by the open steps and
     * nulled by reset, so the next open builds a new one.
     */
    private LVBHTTPHelper mSocketHelper;
    private int mTotalViewerCount;
    private int mNumOfHeartMsgs;
    private int mNumOfSuperHeartMsgs;
    /**
     * Together with mWebSocketOpenPending, this prevents a second connection: an open step only
     * starts the socket when both flags are false. Pending is set when a start is issued and
     * cleared by every socket callback.
     */
    private boolean mWebSocketOpen;
    private boolean mWebSocketOpenPending;
    /**
     * While true, onClose and onFailure do not reconnect and onOpen closes the socket at once. It
     * is cleared only after a publish succeeds.
     */
    private boolean mBroadcastEnded;
    private boolean mLiveChatFeed = true;
    /**
     * Interval, in milliseconds, passed to composeAndInitiateTask with each chat-feed task;
     * receiveLiveChatFeed replaces it.
     */
    private int mChatPollingTimeMs = 5000;

    // behaves like a singleton.
    private PeriscopeServiceManager(Context context, String clientId) {
        super(context, clientId, SERVICE_PERISCOPE);
        mAccount = PeriscopeAccount.getInstance(context, clientId);
        // The thread must be started before prepareHandler and getLooper are used. The account
        // then gets a handler on this same looper, so account work shares the task thread.
        mTaskHandlerThread = new TaskHandlerThread("LVB_Periscope_Task_Handler_Thread");
        mTaskHandlerThread.start();
        mTaskHandlerThread.prepareHandler(this);
        mAccount.initHandler(mTaskHandlerThread.getLooper());
    }

    /**
     * Gets the instance of PeriscopeServiceManager.
     * @return It returns the old instance in case the instance was created already,
     *         otherwise it will return a new instance.
     */
    public static synchronized PeriscopeServiceManager getInstance(Context context, String clientId, String clientSecret) {
        if (mInstance == null) {
            mInstance = new PeriscopeServiceManager(context, clientId);
        }
        // Context, client id and secret are reapplied on every call, including when the instance
        // already existed, so the latest caller's values replace earlier ones.
        mInstance.setContext(context);
        mInstance.setClientId(clientId);
        mInstance.setClientSecret(clientSecret);
        return mInstance;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        // The account receives mContext as the base has just stored it, so the base and the
        // account stay in step.
        mAccount.setContext(mContext);
    }

    @Override
    public void setClientId(String mClientId) {
        super.setClientId(mClientId);
        mAccount.setClientId(mClientId);
    }

    /**
     * Sets the client secret.
     * @param clientSecret Secret for client id to be set
     */
    public void setClientSecret(String clientSecret) {
        // The secret is held only by the account; the base never sees it.
        mAccount.setClientSecret(clientSecret);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void createBroadcastEvent(Map<Integer, Object> map) {
        Log.d(TAG,"createBroadcastEvent");
        // Each call replaces any earlier request. The title defaults to the account name plus "'s
        // live event ", for example "demo's live event ", unless the map supplies
        // PARAM_BROADCAST_TITLE.
        mEventRequest = new PeriscopeEventRequest();
        mEventRequest.setBroadcastTitle(mAccount.getAccountName() + "'s live event ");
        if (map != null) {
            Set<Entry<Integer, Object>> entries = map.entrySet();
            for (Entry<Integer, Object> entry : entries) {
                // Keys other than title and projection type are ignored. Values are cast to
                // String, so a non-String value throws ClassCastException on the caller's thread
                // before any task is queued.
                int paramType = entry.getKey();
                switch (paramType) {
                    case PARAM_BROADCAST_TITLE:
                        mEventRequest.setBroadcastTitle((String) entry.getValue());
                        break;

                    case PARAM_PROJECTION_TYPE:
                        mEventRequest.setProjectionType((String) entry.getValue());
                        break;
                }
            }
        }

        Bundle bundle = new Bundle();

        // The generation is bumped before the task is composed; each process method passes the
        // request's "generation_field" on to notifyApp.
        mGeneration++;

        bundle.putSerializable(FIELD_PERISCOPE_EVENT, mEventRequest);
        composeAndInitiateTask(STATUS_CREATE_EVENT, 0, bundle);

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateBroadcastEvent(Map<Integer, Object> map) {
        // No update is supported; the error is reported under STATUS_UPDATE_EVENT whatever the map
        // holds.
        sendUnsupportedOperationError(STATUS_UPDATE_EVENT);
        Log.d(TAG,"cannot support the param");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void updateBroadcastEvent(int i, String s) {
        // The error is reported under the task code that Util.getTaskForSetParam returns for the
        // parameter id.
        sendUnsupportedOperationError(Util.getTaskForSetParam(i));
        Log.d(TAG,"cannot support the param");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void startBroadcastEvent() {
        Log.d(TAG,"startBroadcastEvent");
        // If the base precondition check fails, nothing is queued for the start.
        if (!isPreConditionSuccess(STATUS_START_EVENT)) {
            return;
        }
        composeAndInitiateTask(STATUS_START_EVENT, 0);
    }

    @Override
    public void setListener(ILVBManagerListener mListener) {
        // The listener is mirrored onto the account, so the account's own callbacks reach the same
        // listener.
        super.setListener(mListener);
        mAccount.setListener(mListener);
    }

    /**
     * This service has no info to query; every key is logged as unsupported.
     */
    @Override
    public void getInfoAsync(int key, Map<Integer, Object> params) {
        Log.d(TAG, "Unsupported parameter " + key);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public List<String> getAccounts() {
        Log.v(TAG,"getAccounts");
        return mAccount.getAccounts();
    }

    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to both the base and the account, in that order.
        mAccount.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public synchronized void reset() {
        // Drops the old account state and the shared account instance, then builds a fresh account
        // with the current context and client id and binds it to the existing task looper. Nulling
        // the socket helper makes the next open step create a new one.
        mAccount.resetAccount();
        PeriscopeAccount.resetInstance();
        mSocketHelper = null;


        mAccount = PeriscopeAccount.getInstance(mContext, mClientId);

        mAccount.initHandler(mTaskHandlerThread.getLooper());
    }

    /**
     * Called only from release, so a later getInstance builds a new manager with a new task
     * thread.
     */
    private static synchronized void resetServiceInstance() {
        mInstance = null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void receiveLiveChatFeed(boolean enableFeed, int pollingInterval) {
        Log.d(TAG,"receiveLiveChatFeed " + enableFeed + " pollingInterval " + pollingInterval);
        // The interval is stored even when the flag is unchanged, so it applies to later
        // scheduling. For example, receiveLiveChatFeed(true, 3000) while the feed is already
        // enabled only changes the interval to 3000; only a change of the flag schedules or
        // cancels a task.
        mChatPollingTimeMs = pollingInterval;
        if(mLiveChatFeed == enableFeed) {
            return;
        }
        mLiveChatFeed = enableFeed;
        if (mLiveChatFeed) {
            composeAndInitiateTask(
                    STATUS_LIVE_CHAT_FEED, mChatPollingTimeMs);
        } else if (mTaskHandlerThread != null) {
           // Disabling removes queued handler messages with the chat-feed code. An open socket
           // stays open, and onMessage drops chat frames while the flag is false.
           mTaskHandlerThread.getHandler().removeMessages(STATUS_LIVE_CHAT_FEED);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void selectAccount(String accountName, Activity activity) {
        Log.d(TAG,"selectAccount with accountName " + accountName + " context " + activity);
        // A null name clears the saved last-event data and asks the account to show a chooser from
        // the activity; a missing chooser activity is only logged.
        if (accountName == null) {
            PeriscopeEventData.clearLastEventDataFromPreference(mContext);
            try {
                mAccount.chooseAccount(activity);
            } catch (ActivityNotFoundException anf) {
                Log.e(TAG, "Activity not found or disabled " + anf);
            }
        } else if (!accountName.equalsIgnoreCase(mAccount.getAccountName())) {
            PeriscopeEventData.clearLastEventDataFromPreference(mContext);
            mAccount.resetAccount();
            mAccount.setAccount(accountName,true);
        }

    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getSelectedAccount() {
        return mAccount.getAccountName();
    }

    /**
     * Runs from onClose and onFailure. Unless the broadcast has ended, it reruns the statistics
     * open step and then the chat open step, inline on the callback's thread. The second step sees
     * the pending flag set by the first and skips. Exceptions are logged, not rethrown, because
     * the callers are socket callbacks.
     */
    private void checkAndRestartWebSocket() {

        if(!mBroadcastEnded) {
            if(mFeedStatistics) {
                try {
                    processStatisticsEvent(mAccount.getAccessToken());
                } catch (LVBCustomException e) {
                    Log.e(TAG, "LVBCustomException occurred while processStatisticsEvent " + e);
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException occurred while processStatisticsEvent " + e);
                } catch (IOException e) {
                    Log.e(TAG, "IOException occurred while processStatisticsEvent " + e);
                }
            }
            if(mLiveChatFeed) {
                try {
                    processLiveChatFeedEvent(mAccount.getAccessToken());
                } catch (LVBCustomException e) {
                    Log.e(TAG, "LVBCustomException occurred while processLiveChatFeedEvent " + e);
                } catch (JSONException e) {
                    Log.e(TAG, "JSONException occurred while processLiveChatFeedEvent " + e);
                } catch (IOException e) {
                    Log.e(TAG, "IOException occurred while processLiveChatFeedEvent " + e);
                }
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void release() {
        Log.d(TAG,"release");
        // Marked ended first, so the close callback does not reconnect. A pending connection is
        // closed in onOpen.
        mBroadcastEnded = true;
        // Every queued task and callback is cleared before the close is posted, so the close
        // runnable posted next is not removed with them.
        mTaskHandlerThread.getHandler().removeCallbacksAndMessages(null);
        // The close frame is written on the task thread, as in processEndBroadcastEvent, not on
        // the caller's main thread; quitSafely still runs it.
        final LVBHTTPHelper socketHelper = mSocketHelper;
        if (mWebSocketOpen && socketHelper != null) {
            mTaskHandlerThread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    socketHelper.webSocketClose();
                }
            });
        }
        // quitSafely still runs messages that are already due, including the close posted above,
        // but discards delayed ones.
        mTaskHandlerThread.quitSafely();
        mTaskHandlerThread = null;
        mListener = null;
        // The account instance is reset first, then the base is released, and the static instance
        // is cleared last, so a later getInstance starts from scratch.
        PeriscopeAccount.resetInstance();
        super.release();
        resetServiceInstance();
        Log.d(TAG,"release completed");
    }

    @Override
    public void onOpen(String data) {
        mWebSocketOpen = true;
        mWebSocketOpenPending = false;
        // A connection that completes after the broadcast ended is closed immediately. Both flags
        // are set false so no later open step treats it as live.
        if(mBroadcastEnded) {
            mSocketHelper.webSocketClose();
            mWebSocketOpen = false;
            mWebSocketOpenPending = false;
        }
    }

    @Override
    public void onClose(String data) {
        mWebSocketOpen = false;
        mWebSocketOpenPending = false;
        checkAndRestartWebSocket();
    }

    @Override
    public void onMessage(String data) {
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonResp = new JSONObject(data);
            // Every frame needs a "type". Without one, JSONException is logged and the frame is
            // dropped; unknown types are ignored.
            String type = jsonResp.getString("type");
            if (type.compareTo("viewer_count") == 0) {
                // The viewer count is the server's total and replaces the previous value instead
                // of adding to it.
                mTotalViewerCount = jsonResp.getInt("total");
                bundle.putString("viewcount", (Integer.toString(mTotalViewerCount)));
                sendStatistics(bundle);
            } else if (type.compareTo("heart") == 0) {
                // The heart counters accumulate over one broadcast. They are reset when a
                // broadcast is published.
                mNumOfHeartMsgs++;
                bundle.putString("lovecount", (Integer.toString(mNumOfHeartMsgs)));
                sendStatistics(bundle);
            } else if (type.compareTo("super_heart") == 0) {
                mNumOfSuperHeartMsgs++;
                bundle.putString("superheart", (Integer.toString(mNumOfSuperHeartMsgs)));
                sendStatistics(bundle);
            } else if (type.compareTo("chat") == 0) {
                // Each chat frame becomes a one-message list with publish time "0". Only the first
                // profile image URL is used, so a frame with an empty profile_image_urls array
                // throws and is dropped.
                ChatMessageList chatMessageList = new ChatMessageList();

                ChatMessage chatMessage = new ChatMessage();
                chatMessage.setId(jsonResp.getString("id"));
                chatMessage.setProfileName(jsonResp.getJSONObject("user").getString("display_name"));
                chatMessage.setPublishTime("0");
                chatMessage.setProfileImgUrl(jsonResp.getJSONObject("user").
                        getJSONArray("profile_image_urls").getJSONObject(0).getString("url"));
                chatMessage.setTextMessage(jsonResp.getString("text"));
                chatMessageList.addChatMessage(chatMessage);
                // Chat is delivered only while the feed is enabled and a listener is set; release
                // nulls the listener.
                if(mLiveChatFeed && mListener != null) {
                    mListener.onReceiveChatMessages(chatMessageList);
                }
            }
        } catch (JSONException e) {
            Log.e(TAG,"JSON Exception " + e);
        }
    }

    private void sendStatistics(Bundle bundle) {
        // Statistics reach the listener only when mFeedStatistics is on. Each call carries one
        // key, for example "lovecount" "3" after the third heart of a broadcast.
        if(mFeedStatistics && mListener != null) {
            mListener.onReceiveEventStatus(STATUS_STATISTICS,
                    SUCCESS, bundle);
        }
    }

    @Override
    public void onFailure(String error) {
        // A failure is handled like a close: both flags are cleared and a reconnect is tried
        // unless the broadcast has ended.
        mWebSocketOpen = false;
        mWebSocketOpenPending = false;
        checkAndRestartWebSocket();
    }

    /**
     * Clears the previous broadcast's id, URLs and region before a new create, so a failed create
     * does not leave the old values in place.
     */
    protected void resetInfo() {
        Log.d(TAG,"reset");
        mBroadcastId = null;
        mRtmpUrl = null;
        mWatchUri = null;
        mRegion = null;
    }

    /**
     * Maps each task code to its request. Exceptions from the requests propagate to this method's
     * caller, and unknown codes are only logged.
     */
    protected void processBroadcastEvent(int eventType, String token,
            Bundle reqBundle, Bundle respBundle)
            throws LVBCustomException, JSONException, IOException {
        switch (eventType) {
            case STATUS_CREATE_EVENT:
                processCreateBroadcastEvent(token, reqBundle, respBundle);
                break;

            case STATUS_START_EVENT:
                processStartBroadcastEvent(token, reqBundle, respBundle);
                break;

            case STATUS_STATISTICS:
                processStatisticsEvent(token);
                break;

            case STATUS_LIVE_CHAT_FEED:
                processLiveChatFeedEvent(token);
                break;

            case STATUS_END_EVENT:
                processEndBroadcastEvent(reqBundle, respBundle);
                break;

            case STATUS_DELETE_EVENT:
                processDeleteBroadcastEvent(reqBundle, respBundle);
                break;

            default:
                Log.d(TAG," Unhandled Task ");
                break;
        }
    }

    private void processCreateBroadcastEvent(
            String token, Bundle reqBundle, Bundle respBundle)
            throws LVBCustomException, JSONException, IOException {
        resetInfo();

        Map<String, String> headers =new HashMap<String, String>();
        // The header is the token type, a space and the token; for example, type "Bearer" and
        // token "t1" give "Bearer t1".
        headers.put("Authorization", mAccount.getTokenType() + " " + token);
        headers.put("Content-Type", "application/json");

        String urlString = BASE_URL + REGION_ENDPOINT;

        // The region is fetched first because the create request carries it. A null or empty body
        // throws LVBCustomException, and no create request is sent.
        String responseBody = LVBHTTPHelper.httpGetRequest(urlString, headers);

        if (responseBody != null && responseBody.length() > 0) {
            JSONObject jsonResp = new JSONObject(responseBody);
            mRegion = jsonResp.getString("region");
        } else {
            throw new LVBCustomException("GETTING REGION INFO FAILED");
        }

        JSONObject jsonReq = new JSONObject();
        jsonReq.put("region", mRegion);
        // Only "360", in any case, sets is_360 true; any other projection type, including null,
        // sends false.
        if("360".equalsIgnoreCase(mEventRequest.getProjectionType())) {
            jsonReq.put("is_360",true);
        } else {
            jsonReq.put("is_360",false);
        }
        urlString = BASE_URL + CREATE_ENDPOINT;

        headers.clear();

        headers.put("Authorization", mAccount.getTokenType() + " " + token);
        headers.put("Content-Type", "application/json");

        responseBody = LVBHTTPHelper.httpPostRequest(urlString,
                jsonReq.toString(), headers);

        if (responseBody != null && responseBody.length() > 0) {
            JSONObject jsonResp = new JSONObject(responseBody);
            mWatchUri = jsonResp.getString("share_url");
            Log.d(TAG,"mWatchUri = " + mWatchUri);

            // "broadcast" and "encoder" are read as strings and parsed again as objects. A missing
            // field throws JSONException before any notification.
            String broadcast = jsonResp.getString("broadcast");
            JSONObject objBroadcast = new JSONObject(broadcast);
            mBroadcastId = objBroadcast.getString("id");

            String encoder = jsonResp.getString("encoder");
            JSONObject objEncoder = new JSONObject(encoder);
            String rtmpUrl = objEncoder.getString("rtmp_url");
            mStreamKey = objEncoder.getString("stream_key");

            // The ingestion URL is the RTMP URL, a slash and the stream key; for example, "base"
            // and "k1" give "base/k1".
            mRtmpUrl = rtmpUrl + "/" + mStreamKey;

            respBundle.putString("liveurl", mWatchUri);
            respBundle.putString("ingestionurl", mRtmpUrl);
        } else {
            Log.d(TAG,"Create Broadcast failed");
            throw new LVBCustomException("Create Broadcast failed");
        }

        // Success is reported only after every field above has been parsed and stored.
        notifyApp(STATUS_CREATE_EVENT,
                SUCCESS, respBundle, reqBundle.getInt("generation_field"));
    }

    private void processStartBroadcastEvent(String token, final Bundle reqBundle, Bundle respBundle)
            throws LVBCustomException, JSONException, IOException {

        int generationField = reqBundle.getInt("generation_field");
        JSONObject jsonReq = new JSONObject();

        jsonReq.put("broadcast_id", mBroadcastId);
        jsonReq.put("title", mEventRequest.getBroadcastTitle());
        // The publish request always carries should_not_tweet set to true.
        jsonReq.put("should_not_tweet", true);

        Map<String, String> headers =new HashMap<String, String>();
        headers.put("Authorization", mAccount.getTokenType() + " " + token);
        headers.put("Content-Type", "application/json");

        String urlString = BASE_URL + PUBLISH_ENDPOINT;

        String responseBody = LVBHTTPHelper.httpPostRequest(urlString,
                jsonReq.toString(), headers);

        if (responseBody != null && responseBody.length() > 0) {
            JSONObject jsonResp = new JSONObject(responseBody);
            String broadcast = jsonResp.getString("broadcast");
            JSONObject objBroadcast = new JSONObject(broadcast);
            String status = objBroadcast.getString("state");
            // The state is only logged; the rest of the method runs for any non-empty response
            // body.
            if ("started".equals(status)) {
                Log.d(TAG,"Broadcast success");
            }
            mNumOfHeartMsgs = 0;
            mNumOfSuperHeartMsgs = 0;
            Bundle bundle = new Bundle();
            // The follow-up statistics and chat tasks carry the same generation as this start
            // request.
            bundle.putInt("generation_field",generationField);
            if(mFeedStatistics) {
                composeAndInitiateTask(
                        STATUS_STATISTICS, mStatsPollingTimeMs, bundle);
            }
            if(mLiveChatFeed) {
                composeAndInitiateTask(
                        STATUS_LIVE_CHAT_FEED, mChatPollingTimeMs, bundle);
            }
            // Clearing the flag lets socket callbacks reconnect for this broadcast.
            mBroadcastEnded = false;
        } else {
            Log.d(TAG,"publishing failed");
            throw new LVBCustomException("publishing failed");
        }

        notifyApp(STATUS_START_EVENT,
                SUCCESS, respBundle, generationField);
    }

    private void processStatisticsEvent(String token)
            throws LVBCustomException, JSONException, IOException {

        // This step only opens the shared socket; statistics then arrive through onMessage. It
        // does nothing while a connection is open or pending. The URL carries mBroadcastId from
        // the last create.
        if(!mWebSocketOpen && !mWebSocketOpenPending) {
            if (mSocketHelper == null) {
                mSocketHelper = new LVBHTTPHelper();
            }
            String urlString = "wss://api-ws.pscp.tv/v1/chat/connect?broadcast_id=" + mBroadcastId;

            // The socket is authorized with the same token-type-plus-token string as the REST
            // headers.
            mSocketHelper.start(urlString,
                            mAccount.getTokenType() + " " + token, this);
            mWebSocketOpenPending = true;
        }
    }

    private void processLiveChatFeedEvent(String token)
            throws LVBCustomException, JSONException, IOException {

        // This is the same open step as for statistics; whichever runs first opens the one socket
        // that serves both.
        if(!mWebSocketOpen && !mWebSocketOpenPending) {
            if (mSocketHelper == null) {
                mSocketHelper = new LVBHTTPHelper();
            }
            String urlString = "wss://api-ws.pscp.tv/v1/chat/connect?broadcast_id=" + mBroadcastId;

            mSocketHelper.start(urlString,
                    mAccount.getTokenType() + " " + token, this);
            mWebSocketOpenPending = true;
        }

    }

    private void processEndBroadcastEvent(Bundle reqBundle, Bundle respBundle)
            throws LVBCustomException, JSONException, IOException {

        int result;
        // The ended flag is set before the close, so onClose does not reconnect. Queued start,
        // statistics and chat tasks are then removed so none of them reopens the socket.
        mBroadcastEnded = true;
        if(mWebSocketOpen) {
            mSocketHelper.webSocketClose();
        }
        mTaskHandlerThread.getHandler().removeMessages(STATUS_START_EVENT);
        mTaskHandlerThread.getHandler().removeMessages(STATUS_STATISTICS);
        mTaskHandlerThread.getHandler().removeMessages(STATUS_LIVE_CHAT_FEED);

        int generationField = reqBundle
                .getInt("generation_field");

        JSONObject jsonReq = new JSONObject();

        jsonReq.put("broadcast_id", mBroadcastId);

        Map<String, String> headers =new HashMap<String, String>();
        // The stop request authorizes with the account's current access token; this method
        // receives no token.
        headers.put("Authorization", mAccount.getTokenType() + " " + mAccount.getAccessToken());
        headers.put("Content-Type", "application/json");

        String urlString = BASE_URL + STOP_ENDPOINT;

        String responseBody = LVBHTTPHelper.httpPostRequest(urlString,
                jsonReq.toString(), headers);

        // Any non-empty body counts as a successful stop and clears the saved last-event data. A
        // null or empty body reports ERROR through notifyApp instead of throwing, while request
        // exceptions still propagate.
        if (responseBody != null && responseBody.length() > 0) {
            PeriscopeEventData.clearLastEventDataFromPreference(mContext);
            result = SUCCESS;
            notifyApp(STATUS_END_EVENT,
                    result, respBundle, generationField);

        } else {
            result = ERROR;
            notifyApp(STATUS_END_EVENT,
                    result, respBundle, generationField);

        }
    }

    /**
     * Deletes the last created broadcast id without touching the socket or its flags. It uses the
     * same success rule as stop.
     */
    private void processDeleteBroadcastEvent(Bundle reqBundle, Bundle respBundle)
            throws LVBCustomException, JSONException, IOException {

        int result;

        int generationField = reqBundle
                .getInt("generation_field");

        JSONObject jsonReq = new JSONObject();
        jsonReq.put("broadcast_id", mBroadcastId);

        Map<String, String> headers =new HashMap<String, String>();
        headers.put("Authorization", mAccount.getTokenType() + " " + mAccount.getAccessToken());
        headers.put("Content-Type", "application/json");

        String urlString = BASE_URL + DELETE_ENDPOINT;
        String responseBody = LVBHTTPHelper.httpPostRequest(urlString,
                jsonReq.toString(), headers);

        if (responseBody != null && responseBody.length() > 0) {
            PeriscopeEventData.clearLastEventDataFromPreference(mContext);
            result = SUCCESS;
            notifyApp(STATUS_DELETE_EVENT,
                    result, respBundle, generationField);
        } else {
            result = ERROR;
            notifyApp(STATUS_DELETE_EVENT,
                    result, respBundle, generationField);

        }
    }

    /**
     * Gets the Account instance.
     * @return {@link com.sec.lvb.internal.impl.periscope.PeriscopeAccount}
     */
    protected PeriscopeAccount getAccountInstance() {
        // Returns the live account object; reset replaces it with a new one.
        return mAccount;
    }
}
