/*
 * Drives one YouTube live broadcast for the LVB manager: it creates or reuses an event, waits for
 * its stream to become active, moves the broadcast live, polls statistics and chat, and ends or
 * deletes the event. Public calls run the base-class precondition check, mark a task as pending
 * and queue a YouTubeLiveTask. That task carries a task code, an argument and the current
 * generation, runs its whole body under mLock, rebuilds the credential and a YouTube client, and
 * reports mostly through notifyApp. Repeated checks are Runnables posted to a main-looper Handler;
 * each one queues a task that may post it again, so starting a broadcast is a chain of
 * stream-status polls followed by lifecycle polls. Event ids and URLs live in shared fields and
 * are mirrored to preferences through YouTubeEventData. After release(), a static age counter
 * makes getInstance build a new manager.
 */
package com.sec.lvb.internal.impl.youtube;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.auth.oauth2.GoogleClientSecrets;
import com.google.api.client.googleapis.auth.oauth2.GoogleCredential;
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException;
import com.google.api.client.googleapis.json.GoogleJsonError;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.sec.lvb.internal.LVBCustomException;
import com.sec.lvb.internal.LVBManagerBase;
import com.sec.lvb.internal.TaskHandlerThread;
import com.sec.lvb.internal.Util;
import com.sec.lvb.internal.impl.youtube.model.ChatMessageListResponse;
import com.sec.lvb.manager.ILVBManagerListener;
import com.sec.lvb.manager.model.ChatMessageList;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLHandshakeException;

/**
 * The login mode is fixed for the life of an instance. Every account-related call branches on it
 * to reach either the web account or the non-web account object.
 */
public final class YoutubeServiceManager extends LVBManagerBase {
    private static String TAG = Util.getLogTag(YoutubeServiceManager.class);
    //Tasks
    private static final int STATUS_CREATE_EVENT = 20000;
    /**
     * Each task code is passed as params[0] to YouTubeLiveTask or GetChatMessagesTask. It selects
     * a case in doInBackground and is handed back with the result to notifyApp or sendErrorStatus,
     * so the caller can tell which operation finished.
     */
    private static final int STATUS_START_EVENT = 20002;
    private static final int STATUS_STOP_EVENT = 20003;
    private static final int STATUS_FETCH_STATS = 20004;
    private static final int STATUS_GET_PRIVACY = 20005;
    private static final int STATUS_SET_PRIVACY = 20006;
    private static final int STATUS_SET_TITLE = 20007;
    private static final int STATUS_DELETE_EVENT = 20008;
    private static final int STATUS_SET_RESOLUTION = 20009;
    private static final int STATUS_CHECK_LIVE_STATUS = 20010;
    private static final int STATUS_GET_CHANNELNAME = 20011;
    private static final int STATUS_CHECK_LIFECYCLE_STATUS = 20001;
    private static final int STATUS_SET_FRAME_RATED = 20018;
    private static final int STATUS_UPDATE_EVENT = 20014;
    private static final int STATUS_PARAM_BROADCASTEVENT = 20015;
    private static final int STATUS_FETCH_LIVE_CHAT_FEED = 20016;
    private static final int STATUS_PARAM_DESCRIPTION = 20024;
    private static final int STATUS_PARAM_PROJECTION = 20025;
    private static final int STATUS_PARAM_LATENCY = 20029;

    /**
     * Lifecycle held in mEventState. Create moves it to CREATED_AND_AWAITING_START. The start poll
     * sets STARTING, then START_ACTIVE once the stream is active. The lifecycle poll sets
     * START_SUCCESS when the broadcast is live. Stop sets ENDING so that queued start and live
     * checks bail out. resetInfo returns it to NOT_CREATED, which also overwrites the CREATING
     * value set in createBroadcastEvent.
     */
    private static final int EVENT_STATE_NOT_CREATED = 0;
    private static final int EVENT_STATE_CREATING = 1;
    private static final int EVENT_STATE_CREATED_AND_AWAITING_START = 2;
    private static final int EVENT_STATE_STARTING = 3;
    private static final int EVENT_STATE_START_ACTIVE = 4;
    private static final int EVENT_STATE_START_SUCCESS = 5;
    private static final int EVENT_STATE_ENDING = 6;

    /**
     * Indices into the String array returned by YouTubeApi.getStatisticsCount; FETCH_STATS reads
     * the like, dislike and current-viewer counts at these positions, and END is one past the last
     * index used.
     */
    public static final int RETURN_COUNT_TYPE_LIKE = 0;
    public static final int RETURN_COUNT_TYPE_DISLIKE = 1;
    public static final int RETURN_COUNT_TYPE_CURRENT_VIEWER = 2;
    public static final int RETURN_COUNT_TYPE_END = 3;

    /**
     * Both redirect forms go into REDIRECT_URIs, which is set on the client secrets whenever a
     * task rebuilds the GoogleCredential.
     */
    public static final String APPLICATION_REDIRECT_URL_QUERY_PARAM = "http://localhost";
    public static final String APPLICATION_REDIRECT_URL_TITLE = "urn:ietf:wg:oauth:2.0:oob";

    public static final String GOOGLE_OAUTH_FLOW_URL = "https://accounts.google.com/o/oauth2/auth?client_id=YOUTUBE_CURRENT_ACCOUNT&redirect_uri=urn:ietf:wg:oauth:2.0:oob&scope=https://www.googleapis.com/auth/youtube%20profile&response_type=code&access_type=offline";
    public static final String GOOGLE_OAUTH_FLOW_COMPLETE_URL = "https://accounts.google.com/o/oauth2/approval";
    /**
     * The auth and token endpoints are put into GoogleClientSecrets.Details when YouTubeLiveTask
     * builds a refreshable credential from stored tokens.
     */
    public static final String GOOGLE_ACCESS_AUTH_REQUEST_URL = "https://accounts.google.com/o/oauth2/v2/auth";
    public static final String GOOGLE_ACCESS_TOKEN_REQUEST_URL = "https://www.googleapis.com/oauth2/v4/token";
    public static final String YOUTUBE_LIVE_OPTION_SIGNUP_URL = "https://m.youtube.com/live_streaming_signup";
    public static final String YOUTUBE_LIVE_OPTION_SIGNUP_COMPLETE_URL = "https://m.youtube.com/";

    /**
     * Applied in milliseconds to each API request through setHttpTimeout, so a stalled connect or
     * read fails after 15 s with an IOException; inside YouTubeLiveTask that lands in the
     * IOException handler and is reported with 30001.
     */
    private static final int HTTP_CONNECTION_TIMEOUT = 15000;
    private static final int HTTP_READ_TIMEOUT = 15000;

    public static final String GRANT_TYPE = "grant_type";
    public static final String REDIRECT_URI = "redirect_uri";
    public static final String REFRESH_TOKEN = "refresh_token";
    public static final String ACCESS_TOKEN = "access_token";
    public static final String CLIENT_ID = "client_id";

    public static final String AUTHORIZATION_CODE = "authorization_code";
    public static final String CODE = "code";
    public static final String EVENT_STATUS_ALL = "all";
    public static final String EVENT_STATUS_COMPLETED = "complete";
    public static final String EVENT_STATUS_ACTIVE = "active";
    public static final String EVENT_STATUS_UPCOMING = "upcoming";

    public static final String KEY_RESERVED_PREFERENCE = "RESERVED_PREFERENCE";
    public static final String KEY_RESERVED_EVENT = "RESERVED_EVENT";
    public static final String KEY_ACCESS_TOKEN = "accesstoken";
    public static final String KEY_REFRESH_TOKEN = "refreshtoken";

    /**
     * One transport and one JSON factory are shared by every YouTube client and credential built
     * here, while the clients themselves are rebuilt for each task and each chat poll.
     */
    protected static final HttpTransport sTransport = AndroidHttp.newCompatibleTransport();
    protected static final JsonFactory sJsonFactory = new GsonFactory();
    /**
     * With these values the first stream check runs 8000 ms after startBroadcastEvent and later
     * ones 500 ms apart. The limit of 20 checks therefore bounds the wait at roughly 8 s + 19 ×
     * 0.5 s = 17.5 s, plus request time, before the start fails. Once the broadcast is asked to go
     * live, lifecycle checks begin 4500 ms later and repeat every 1500 ms.
     */
    private static final int START_CHECK_TIME_DELAY = 8000;   // Time to check whether start live is success or not delay  between start request and next query
    private static final int START_CHECK_TIME_MILLIS = 500;   // Time to check whether start live is success or not
    private static final int LIVE_CHECK_TIME_DELAY = 5000;    // Delay before reporting live status while resuming
    private static final int LIVE_CHECK_TIME_MILLIS = 1500;   // Time to check whether live is happening
    private static final int START_RETRY_MAX_COUNT = 20;      // Max number of stream status checks before start fails

    /**
     * Set before each task or polling chain is queued. releaseInternal tears the manager down only
     * while this is false, and in this class only release() sets it back to false.
     */
    private boolean mIsTaskPending;
    /**
     * Lower bound for chat polling: getChatMessages waits for the larger of this value and the
     * interval returned with each chat response. receiveLiveChatFeed overwrites it.
     */
    private long mChatPollingTimeMs = 10000;

    /**
     * Status handed in by resumeBroadcastEvent. While it equals 30002, which is also the value
     * resetInfo restores, the live check notifies the app once the broadcast is live. Any other
     * value makes the live check restart polling without a notification and then reset the field
     * to 30002.
     */
    private int mResumeEventStatus = 30002;

    /**
     * The current event's ids and URLs are copied from mLastEvent after a create, a resume load or
     * an update, and cleared by resetInfo. A null chat id is what makes getChatMessages stop
     * polling.
     */
    private String mLiveChatId;
    private String mStreamId;
    /**
     * Held for the whole of every YouTubeLiveTask and by releaseInternal, so API tasks run one at
     * a time and teardown waits for a running task to finish.
     */
    private final Object mLock = new Object();

    /**
     * In-memory copy of the current event, saved to preferences after each change so a later
     * create can try to reuse it. The tasks that modify the event dereference it, so they need a
     * successful create or resume first.
     */
    private YouTubeEventData mLastEvent;

    private int mEventState = EVENT_STATE_NOT_CREATED;

    /**
     * Chat polling is on by default, so reaching the live state starts it unless
     * receiveLiveChatFeed was called with false.
     */
    private boolean mLiveChatFeed = true;

    /**
     * Number of stream-status checks queued in the current start attempt. startBroadcastEvent
     * resets it, and the start task compares it with START_RETRY_MAX_COUNT.
     */
    private int mStartRetryCnt;
    /**
     * Request initializer used by every YouTube client. It is taken from the account object on
     * create, resume and channel-name requests. It is replaced by a token-based GoogleCredential
     * at the start of any task that finds both tokens stored.
     */
    private HttpRequestInitializer mCredential;
    /**
     * Main-looper handler on which every polling Runnable is posted. createBroadcastEvent creates
     * it lazily and resumeBroadcastEvent replaces it. It is null before either call, and then the
     * start step and the polling steps are skipped.
     */
    private Handler mHandler;
    /**
     * True while a resumed broadcast has not been confirmed live. It adds LIVE_CHECK_TIME_DELAY
     * before the live notification and is cleared by resetInfo or by the non-default resume path.
     */
    private boolean mIsResumePending;

    private static YoutubeServiceManager mInstance;
    /**
     * Age snapshot taken by the most recent constructor. release() increments sServiceAgeCounter
     * so the snapshot no longer matches, and the next getInstance then builds a new manager.
     */
    private static int sServiceAge;
    //Atomic counter
    private static AtomicInteger sServiceAgeCounter = new AtomicInteger();

    /**
     * Only one of these two is assigned, depending on USE_WEB_LOGIN, and every account call picks
     * the matching one.
     */
    private YouTubeWebAccount mWebAccountInstance;
    private YouTubeAccount mAccountInstance;

    /**
     * Keeps the released instance referenced from release() until releaseInternal completes its
     * teardown; if teardown is skipped because a task was pending, it stays set.
     */
    private static YoutubeServiceManager mBackUpInstance;

    /**
     * Starts a dedicated task-handler thread and, for web login, hands that thread's looper to the
     * web account.
     */
    YoutubeServiceManager(Context context, String clientId, boolean useWebLogin) {
        super(context, clientId, 10000);
        // Snapshot of the current age, so hasAgeChanged reports false until the next release().
        sServiceAge = sServiceAgeCounter.get();
        // Instance field initializers run right after super returns, before this line, so the
        // caller's choice replaces the default true of USE_WEB_LOGIN.
        USE_WEB_LOGIN = useWebLogin;
        if (USE_WEB_LOGIN) {
            mWebAccountInstance = YouTubeWebAccount.getInstance(context, clientId);
        } else {
            mAccountInstance = YouTubeAccount.getInstance(context, clientId);
        }

        // The thread must be started before prepareHandler and getLooper can use its looper.
        mTaskHandlerThread = new TaskHandlerThread("LVB_YouTube_Task_Handler_Thread");
        mTaskHandlerThread.start();
        mTaskHandlerThread.prepareHandler(this);
        if (USE_WEB_LOGIN) {
            mWebAccountInstance.initHandler(mTaskHandlerThread.getLooper());
        }
    }

    /**
     * Compares the constructor's snapshot with the live counter. After one release(), for example
     * snapshot 0 and counter 1, it returns true and logs both values.
     */
    private static boolean hasAgeChanged() {
        boolean hasAgeChanged = (sServiceAge != sServiceAgeCounter.get());
        if (hasAgeChanged) {
            Log.d(TAG, "Age has changed cur:" + sServiceAge + " new:" +
                    sServiceAgeCounter.get());
        }
        return hasAgeChanged;
    }

    /**
     * Assigned unconditionally by the constructor, so the initializer value never survives
     * construction.
     */
    private boolean USE_WEB_LOGIN = true;

    /**
     * Synchronized on the class, so concurrent callers share one instance. A new manager is built
     * when none exists or after a release. An existing instance keeps its login mode even if
     * useWebLogin differs, while context and client id are refreshed on every call and forwarded
     * to the account object.
     */
    public static synchronized YoutubeServiceManager getInstance(Context context, String clientId, boolean useWebLogin) {
        if (mInstance == null || hasAgeChanged()) {
            mInstance = new YoutubeServiceManager(context, clientId, useWebLogin);
        }
        mInstance.setContext(context);
        mInstance.setClientId(clientId);
        return mInstance;
    }

    /**
     * Wraps an initializer so the delegate runs first and the 15 s connect and read timeouts are
     * applied afterwards, replacing any timeouts the delegate set.
     */
    private HttpRequestInitializer setHttpTimeout(final HttpRequestInitializer requestInitializer) {
        return new HttpRequestInitializer() {
            @Override
            public void initialize(HttpRequest httpRequest) throws IOException {
                requestInitializer.initialize(httpRequest);
                httpRequest.setConnectTimeout(HTTP_CONNECTION_TIMEOUT);
                httpRequest.setReadTimeout(HTTP_READ_TIMEOUT);
            }
        };
    }

    /**
     * The setters here share one pattern. Each returns early if the base-class precondition for
     * its task code fails, marks a task as pending, and queues YouTubeLiveTask with the value as
     * params[1] and the current generation as params[2]. The result arrives later through
     * notifyApp.
     */
    private void setLiveEventPrivacy(String privacy) {
        if (!isPreConditionSuccess(STATUS_SET_PRIVACY)) {
            return;
        }
        mIsTaskPending = true;
        new YouTubeLiveTask().execute(STATUS_SET_PRIVACY, privacy, mGeneration);
    }

    /**
     * A frame-rate or resolution change may create and bind a new stream, so the result bundle
     * carries the ingestion url that may have changed.
     */
    private void setFramerate(String framerate) {
        if (!isPreConditionSuccess(STATUS_SET_FRAME_RATED)) {
            return;
        }
        mIsTaskPending = true;
        new YouTubeLiveTask().execute(STATUS_SET_FRAME_RATED, framerate, mGeneration);
    }

    private void setResolution(String resolution) {
        if (!isPreConditionSuccess(STATUS_SET_RESOLUTION)) {
            return;
        }
        mIsTaskPending = true;
        new YouTubeLiveTask().execute(STATUS_SET_RESOLUTION, resolution, mGeneration);
    }

    @Override
    public void setContext(Context context) {
        // The base class stores the context first, and the account object is then given mContext
        // as the base set it.
        super.setContext(context);
        if (USE_WEB_LOGIN) {
            mWebAccountInstance.setContext(mContext);
        } else {
            mAccountInstance.setContext(mContext);
        }
    }

    @Override
    public void setClientId(String clientId) {
        super.setClientId(clientId);
        if (USE_WEB_LOGIN) {
            mWebAccountInstance.setClientId(clientId);
        } else {
            mAccountInstance.setClientId(clientId);
        }
    }

    /**
     * The order matters. The age counter is bumped so getInstance will build a fresh manager, and
     * the instance is parked in mBackUpInstance. Teardown runs on a new thread because
     * releaseInternal must wait for mLock, which a running task may hold. mInstance is cleared
     * without waiting for it.
     */
    @Override
    public void release() {
        Log.d(TAG, "release");
        mIsTaskPending = false;
        mListener.setListener(null);
        sServiceAgeCounter.incrementAndGet();
        initBackupServiceInstance(mInstance);

        super.release();
        new Thread(new Runnable() {
            @Override
            public void run() {
                releaseInternal();
            }
        }).start();
        resetServiceInstance();
    }

    /**
     * Waiting on mLock lets any task in progress finish first. If mIsTaskPending is true at that
     * point, nothing is torn down and mBackUpInstance stays set. Otherwise pending Runnables on
     * both handlers are dropped, the task thread quits after its queued work, and the account
     * singleton is reset so the next manager gets a fresh one.
     */
    private void releaseInternal() {
        synchronized (mLock) {
            Log.d(TAG, "release: mIsTaskPending " + mIsTaskPending);
            if (!mIsTaskPending) {
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                mListener = null;
                mTaskHandlerThread.getHandler().removeCallbacksAndMessages(null);
                mTaskHandlerThread.quitSafely();
                mTaskHandlerThread = null;
                if (USE_WEB_LOGIN) {
                    YouTubeWebAccount.resetInstance();
                } else {
                    YouTubeAccount.resetInstance();
                }
                resetBackupServiceInstance();
            }
        }
    }

    /**
     * Static and synchronized like getInstance, so clearing the singleton cannot interleave with
     * its creation.
     */
    private static synchronized void resetServiceInstance() {
        mInstance = null;
    }

    private static synchronized void initBackupServiceInstance(YoutubeServiceManager backUpInstance) {
        mBackUpInstance = backUpInstance;
    }

    private static synchronized void resetBackupServiceInstance() {
        mBackUpInstance = null;
    }

    //newTitle can be null
    private void setTitle(String newTitle) {
        Log.d(TAG, "setTitle title: " + newTitle);
        if (!isPreConditionSuccess(STATUS_SET_TITLE)) {
            return;
        }
        mIsTaskPending = true;
        new YouTubeLiveTask().execute(STATUS_SET_TITLE, newTitle, mGeneration);
    }

    /**
     * Description, projection and latency changes are sent to the existing broadcast and stored in
     * mLastEvent; only the projection task also returns the ingestion url.
     */
    private void setBroadcastDescription(String newDescription) {
        Log.d(TAG, "setBroadcastDescription Description: " + newDescription);
        if (!isPreConditionSuccess(STATUS_PARAM_DESCRIPTION)) {
            return;
        }
        mIsTaskPending = true;
        new YouTubeLiveTask().execute(STATUS_PARAM_DESCRIPTION, newDescription, mGeneration);
    }

    private void setBroadcastProjectionType(String newProjection) {
        Log.d(TAG, "setBroadcastProjectionType projection: " + newProjection);
        if (!isPreConditionSuccess(STATUS_PARAM_PROJECTION)) {
            return;
        }
        mIsTaskPending = true;
        new YouTubeLiveTask().execute(STATUS_PARAM_PROJECTION, newProjection, mGeneration);
    }

    private void setBroadcastLatency(String newLatency) {
        Log.d(TAG, "setBroadcastLatency latency: " + newLatency);
        if (!isPreConditionSuccess(STATUS_PARAM_LATENCY)) {
            return;
        }
        mIsTaskPending = true;
        new YouTubeLiveTask().execute(STATUS_PARAM_LATENCY, newLatency, mGeneration);
    }

    /**
     * Runs on a GetChatMessagesTask thread without mLock. It does nothing when no chat id is
     * known, which also ends the polling chain because no next run is posted. Interval example: if
     * the server suggests 5000 ms and mChatPollingTimeMs is 10000, the next poll comes in 10000
     * ms; a server value of 12000 is used as is.
     */
    private void getChatMessages(int generation) {
        if (mLiveChatId != null) {
            final YouTube youtube = new YouTube.Builder(
                    sTransport, sJsonFactory,
                    setHttpTimeout(mCredential)).setApplicationName(TAG).build();

            ChatMessageListResponse chatMessageResponse = YouTubeApi.getChatItems(youtube, mLiveChatId);
            long pollingInterval = chatMessageResponse.getPollingIntervalms();
            ChatMessageList chatItems = chatMessageResponse.getChatMessageList();
            int chatMessagesCount = chatItems.getCount();
            // Empty batches are not forwarded. Batches fetched under an older generation, meaning
            // a create happened after this poll was queued, are dropped.
            if (chatMessagesCount > 0 && mListener != null && isSameGeneration(generation)) {
                mListener.onReceiveChatMessages(chatItems);
            }
            if (mChatPollingTimeMs < pollingInterval) {
                Log.d(TAG, "ChatMessages size is " + chatMessagesCount + " intervalMs " + pollingInterval);
            } else {
                Log.d(TAG, "ChatMessages size is " + chatMessagesCount + " intervalMs " + mChatPollingTimeMs);
                pollingInterval = mChatPollingTimeMs;
            }

            // The poll posts itself again only while the feed flag is on. A poll already in flight
            // when the flag is cleared will not post again because it checks the flag here.
            if (mLiveChatFeed && mHandler != null) {
                mHandler.postDelayed(mFecthLiveChatFeed, pollingInterval);
            }
        }
    }

    /**
     * Needs no broadcast id and has no precondition check. It refreshes the credential from the
     * account first because it can run before any event exists.
     */
    private void getChannelName() {
        if (USE_WEB_LOGIN) {
            mCredential = mWebAccountInstance.getCredential();
        } else {
            mCredential = mAccountInstance.getCredential();
        }
        mIsTaskPending = true;
        new YouTubeLiveTask().execute(STATUS_GET_CHANNELNAME, null, mGeneration);
    }

    /**
     * Collects the String-valued params into the request, then queues the create task. The request
     * goes as params[1] and the filtered map as params[3]; the task uses that map when it can
     * reuse a reserved event.
     */
    @Override
    public void createBroadcastEvent(Map<Integer, Object> params) {
        Log.d(TAG, "createBroadcastEvent");
        mEventState = EVENT_STATE_CREATING;

        if (USE_WEB_LOGIN) {
            mCredential = mWebAccountInstance.getCredential();
        } else {
            mCredential = mAccountInstance.getCredential();
        }
        // All polling Runnables post to this main-looper handler, and it is kept across later
        // creates.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        final YouTubeEventRequest eventRequest = new YouTubeEventRequest();
        if (USE_WEB_LOGIN) {
            // Default title built from the account name; a 60001 entry in params replaces it.
            eventRequest.setBroadcastTitle(mWebAccountInstance.getAccountName() + "'s live event ");
        } else {
            eventRequest.setBroadcastTitle(mAccountInstance.getAccountName() + "'s live event ");
        }
        Log.d(TAG, "Credential credential=" + mCredential.toString());

        // Only String values are kept. For example, a title String under 60001 is kept, while an
        // Integer value under any key is dropped without a log.
        Map<Integer, Object> eventStatisticsParams = new HashMap<>();
        if (params != null) {

            for (Map.Entry<Integer, Object> entry : params.entrySet()) {
                if (entry.getValue() instanceof String) {
                    eventStatisticsParams.put(entry.getKey(), entry.getValue());
                }
            }

            for (Map.Entry<Integer, Object> entry : eventStatisticsParams.entrySet()) {
                int key = entry.getKey();
                switch (key) {
                    case 60018:
                        //set latency
                        eventRequest.setLatency((String) entry.getValue());
                        break;
                    case 60006:
                        //set projection type
                        eventRequest.setProjectionType((String) entry.getValue());
                        break;
                    case 60001:
                        //set the title
                        eventRequest.setBroadcastTitle((String) entry.getValue());
                        break;
                    case 60004:
                        //set the privacy
                        eventRequest.setPrivacyStatus((String) entry.getValue());
                        break;
                    case 60003:
                        //set the resolution
                        eventRequest.setResolution((String) entry.getValue());
                        break;
                    case 60008:
                        //set the description
                        eventRequest.setBroadcastDescription((String) entry.getValue());
                        break;
                    case 60007:
                        //set the framerate
                        Log.d(TAG, "setFramerate:");
                        eventRequest.setFramerate((String) entry.getValue());
                        break;
                    // A key without a case is logged and skipped here, but it stays in the map
                    // passed to the task as params[3].
                    default:
                        Log.d(TAG, "Unsupported Parameter " + key);
                }
            }
        }
        mIsTaskPending = true;
        // Bumping the generation before queuing ties this create and every later task to the new
        // event, so results and chat batches tagged with an older generation can be told apart.
        mGeneration++;
        new YouTubeLiveTask().execute(STATUS_CREATE_EVENT, eventRequest, mGeneration, eventStatisticsParams);
    }

    /**
     * params must be non-null because entrySet is read directly. Only String values are forwarded;
     * the task applies them in one API update and returns the ingestion url, which may have
     * changed.
     */
    @Override
    public void updateBroadcastEvent(Map<Integer, Object> params) {
        Log.d(TAG, "updateBroadcastEvent broadcastId = " + mBroadcastId);
        if (!isPreConditionSuccess(STATUS_UPDATE_EVENT)) {
            return;
        }
        mIsTaskPending = true;
        Map<Integer, String> eventStatisticsParams = new HashMap<>();

        for (Map.Entry<Integer, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof String) {
                eventStatisticsParams.put(entry.getKey(), (String) entry.getValue());
            }
        }
        new YouTubeLiveTask().execute(STATUS_UPDATE_EVENT, eventStatisticsParams, mGeneration);
    }

    /**
     * Both Runnables run on the main thread and only queue a task. The tasks post them again, so
     * each forms a polling loop that stops when its flag is cleared, the Runnable is removed or
     * the broadcast id is null.
     */
    private final Runnable mCheckViewCount = new Runnable() {
        public void run() {
            if (mBroadcastId != null) {
                new YouTubeLiveTask().execute(STATUS_FETCH_STATS, null, mGeneration);
            }
        }
    };

    private final Runnable mFecthLiveChatFeed = new Runnable() {
        public void run() {
            if (mBroadcastId != null) {
                new GetChatMessagesTask().execute(STATUS_FETCH_LIVE_CHAT_FEED, mGeneration);
            }
        }
    };

    /**
     * Makes no API call itself. It records the start time and, after START_CHECK_TIME_DELAY,
     * begins the stream-status loop in mCheckStartEvent. Without a handler, meaning no create or
     * resume has happened yet, nothing is scheduled.
     */
    @Override
    public void startBroadcastEvent() {
        Log.d(TAG, "startEvent broadcastId = " + mBroadcastId);
        if (!isPreConditionSuccess(STATUS_START_EVENT)) {
            return;
        }
        if (mListener != null) {
            mListener.setStartBroadCastEventTimeMS(System.currentTimeMillis());
        } else {
            Log.w(TAG, "Can't start event without mListener");
        }
        mStartRetryCnt = 0;    //Reset retry count during the start event
        if (mHandler != null) {
            mIsTaskPending = true;
            mHandler.postDelayed(mCheckStartEvent, START_CHECK_TIME_DELAY);
        }
    }

    @Override
    public void stopBroadcastEvent() {
        Log.d(TAG, "stopBroadcastEvent " + mBroadcastId);
        if (!isPreConditionSuccess(STATUS_STOP_EVENT)) {
            return;
        }
        // Cancels every polling loop on the main thread before the stop task is queued. The last
        // call removes anything posted with mCheckLiveStatus as its token, which includes the
        // delayed live notification from the live check.
        if (mHandler != null) {
            mHandler.removeCallbacks(mCheckStartEvent);
            mHandler.removeCallbacks(mCheckViewCount);
            mHandler.removeCallbacks(mCheckLiveStatus);
            mHandler.removeCallbacks(mFecthLiveChatFeed);
            mHandler.removeCallbacksAndMessages(mCheckLiveStatus);
        }
        if (mListener != null) {
            mListener.setStopBroadCastEventTimeMS(System.currentTimeMillis());
        } else {
            Log.w(TAG, "Can't stop event without mListener");
        }
        mIsTaskPending = true;
        new YouTubeLiveTask().execute(STATUS_STOP_EVENT, null, mGeneration);
    }

    /**
     * The id is captured now and passed as params[1], so a later create that changes mBroadcastId
     * does not redirect this delete. resetInfo runs after the API call whether it succeeded or
     * not.
     */
    @Override
    public void deleteBroadcastEvent() {
        Log.d(TAG, "deleteBroadcastEvent " + mBroadcastId);
        if (!isPreConditionSuccess(STATUS_DELETE_EVENT)) {
            return;
        }
        mIsTaskPending = true;
        new YouTubeLiveTask().execute(STATUS_DELETE_EVENT, mBroadcastId, mGeneration);
    }

    /**
     * Privacy reads are refused with an unsupported-operation error for STATUS_GET_PRIVACY,
     * channel names are fetched asynchronously, and any other key is only logged.
     */
    @Override
    public void getInfoAsync(int key, Map<Integer, Object> params) {
        switch (key) {
            case 60004: // privacy
                sendUnsupportedOperationError(STATUS_GET_PRIVACY);
                break;
            case 60005: // channel name
                getChannelName();
                break;
            default:
                Log.d(TAG, "Unsupported parameter " + key);
        }
    }

    @Override
    public List<String> getAccounts() {
        if (USE_WEB_LOGIN) {
            return mWebAccountInstance.getAccounts();
        } else {
            return mAccountInstance.getAccounts();
        }
    }

    /**
     * A null name opens the account chooser, and an ActivityNotFoundException from it is logged
     * and swallowed. A different name, compared ignoring case, first deletes the current event
     * (subject to its precondition) and then switches accounts. The same name changes nothing.
     */
    @Override
    public void selectAccount(String accountName, Activity activity) {
        if (accountName == null) {
            Log.d(TAG, "selectAccount with accountName NULL and context " + activity);
        } else {
            Log.d(TAG, "selectAccount with context " + activity);
        }
        if (accountName == null) {
            try {
                if (USE_WEB_LOGIN) {
                    mWebAccountInstance.chooseAccount(activity);
                } else {
                    mAccountInstance.chooseAccount(activity);
                }
            } catch (ActivityNotFoundException e) {
                Log.e(TAG, "Activity not found or disabled " + e);
            }
        } else {
            if (USE_WEB_LOGIN) {
                if (!accountName.equalsIgnoreCase(mWebAccountInstance.getAccountName())) {
                    deleteBroadcastEvent();
                    mWebAccountInstance.resetAccount();
                    mWebAccountInstance.setAccount(accountName, true);
                }
            } else {
                if (!accountName.equalsIgnoreCase(mAccountInstance.getAccountName())) {
                    deleteBroadcastEvent();
                    mAccountInstance.resetAccount();
                    mAccountInstance.setAccount(accountName, true);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (USE_WEB_LOGIN) {
            mWebAccountInstance.onActivityResult(requestCode, resultCode, data);
        } else {
            mAccountInstance.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setListener(ILVBManagerListener listener) {
        super.setListener(listener);
        if (USE_WEB_LOGIN) {
            mWebAccountInstance.setListener(listener);
        } else {
            mAccountInstance.setListener(listener);
        }
    }

    @Override
    public String getSelectedAccount() {
        if (USE_WEB_LOGIN) {
            return mWebAccountInstance.getAccountName();
        } else {
            return mAccountInstance.getAccountName();
        }
    }

    /**
     * Synchronized on the instance. It replaces the account singleton with a fresh one, and for
     * web login it reattaches the task thread's looper. It therefore relies on mTaskHandlerThread,
     * which releaseInternal sets to null.
     */
    @Override
    public synchronized void reset() {
        if (USE_WEB_LOGIN) {
            mWebAccountInstance.resetAccount();
            YouTubeWebAccount.resetInstance();
            mWebAccountInstance = YouTubeWebAccount.getInstance(mContext, mClientId);
            mWebAccountInstance.initHandler(mTaskHandlerThread.getLooper());
        } else {
            mAccountInstance.resetAccount();
            YouTubeAccount.resetInstance();
            mAccountInstance = YouTubeAccount.getInstance(mContext, mClientId);
        }
    }

    /**
     * Single-value variant: each supported key goes to its setter, which runs its own precondition
     * check. An unsupported key is turned into a set-param task code for the error report.
     */
    @Override
    public void updateBroadcastEvent(int key, String value) {
        switch (key) {
            case 60004: // privacy
                setLiveEventPrivacy(value);
                break;
            case 60001: // title
                setTitle(value);
                break;
            case 60003: // resolution
                setResolution(value);
                break;
            case 60007: // frame rate
                Log.d(TAG, "PARAM_FRAME_RATE" + value);
                setFramerate(value);
                break;
            case 60008: // description
                setBroadcastDescription(value);
                break;
            case 60006: // projection
                setBroadcastProjectionType(value);
                break;
            case 60018: // latency mode
                setBroadcastLatency(value);
                break;
            default:
                sendUnsupportedOperationError(Util.getTaskForSetParam(key));
                Log.d(TAG, "cannot support the param");
        }
    }

    /**
     * The interval is stored even when the flag is unchanged, so the next scheduled fetch uses it.
     * The loop is started or stopped here only once the event is in START_SUCCESS; before that,
     * the live check starts it if the flag is set. Example: calling with (true, 3000) while live,
     * with statistics previously off, posts the first fetch 3000 ms later.
     */
    @Override
    public void receiveEventStatistics(boolean feedStatistics, int pollingInterval) {
        Log.d(TAG, "receiveEventStatistics " + feedStatistics + " pollingInterval " + pollingInterval);
        mStatsPollingTimeMs = pollingInterval;
        if (mFeedStatistics == feedStatistics) {
            return;
        }
        mFeedStatistics = feedStatistics;
        if (mHandler != null && (mEventState == EVENT_STATE_START_SUCCESS)) {
            if (mFeedStatistics) {
                Log.d(TAG, "Starting to feedstatistics");
                mIsTaskPending = true;
                mHandler.postDelayed(mCheckViewCount, mStatsPollingTimeMs);
            } else {
                Log.d(TAG, "Stopping to feedstatistics");
                mHandler.removeCallbacks(mCheckViewCount);
            }
        }
    }

    /**
     * Same pattern for chat. Calling with (false, 10000) while live removes the pending chat run.
     * Calling with (true, 8000) posts the first fetch after 8000 ms, after which getChatMessages
     * waits for the larger of 8000 and the server's interval.
     */
    @Override
    public void receiveLiveChatFeed(boolean chatFeed, int pollingInterval) {
        Log.d(TAG, "receiveLiveChatFeed " + chatFeed + " pollingInterval " + pollingInterval);
        mChatPollingTimeMs = pollingInterval;
        if (mLiveChatFeed == chatFeed) {
            return;
        }
        mLiveChatFeed = chatFeed;
        if (mHandler != null && (mEventState == EVENT_STATE_START_SUCCESS)) {
            if (mLiveChatFeed) {
                Log.d(TAG, "Starting live chat feed");
                mIsTaskPending = true;
                mHandler.postDelayed(mFecthLiveChatFeed, mChatPollingTimeMs);
            } else {
                Log.d(TAG, "Stopping live chat feed");
                mHandler.removeCallbacks(mFecthLiveChatFeed);
            }
        }
    }

    /**
     * Reattaches to an existing broadcast identified by its short watch uri. A fresh main-looper
     * handler is created and the live check is posted. getBroadcastingEvent queues its load task
     * right away, while the live check queues its task only when the posted Runnable runs; both
     * tasks then serialize on mLock.
     */
    @Override
    public void resumeBroadcastEvent(String watchUri, int status) {
        Log.d(TAG, "resumeBroadcastEvent");
        mBroadcastId = getBroadcastIdFromWatchUri(watchUri);
        if (USE_WEB_LOGIN) {
            mCredential = mWebAccountInstance.getCredential();
        } else {
            mCredential = mAccountInstance.getCredential();
        }
        mHandler = new Handler(Looper.getMainLooper());
        mIsResumePending = true;
        mResumeEventStatus = status;
        mIsTaskPending = true;
        mHandler.post(mCheckLiveStatus);
        getBroadcastingEvent();
    }

    /**
     * Guarded by the start-event precondition code; it loads the broadcast's details into the
     * shared fields.
     */
    private void getBroadcastingEvent() {
        if (!isPreConditionSuccess(STATUS_START_EVENT)) {
            return;
        }
        mIsTaskPending = true;
        new YouTubeLiveTask().execute(STATUS_PARAM_BROADCASTEVENT, mBroadcastId, mGeneration);
    }

    /**
     * Returns the text after the short-link prefix: a uri made of that prefix plus "abc123" splits
     * into ["", "abc123"] and yields "abc123". A uri without the prefix gives a one-element array,
     * so split[1] throws ArrayIndexOutOfBoundsException.
     */
    private String getBroadcastIdFromWatchUri(String watchUri) {
        final String[] split = watchUri.split("http://youtu.be/");
        String broadcastId = split[1];
        Log.d(TAG, "getBroadcastIdFromWatchUri broadcastId = " + broadcastId);
        return broadcastId;
    }

    @Override
    public boolean isServicePackageAvailable() {
        return isServicePackageAvailable(null);
    }

    /**
     * NoClassDefFoundError is caught, so a build without the Google Play services libraries
     * returns false instead of crashing. An ActivityNotFoundException raised by the check also
     * leads to false.
     */
    @Override
    public boolean isServicePackageAvailable(Activity activity) {
        try {
            if (USE_WEB_LOGIN) {
                return mWebAccountInstance.checkGooglePlayServicesAvailable(activity);
            }
            return mAccountInstance.checkGooglePlayServicesAvailable(activity);
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "NoClassDefFoundError. seclvbmanager is required google libraries. Please check your build_gradle." + e);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, " Activity not found or disabled " + e);
        }
        return false;
    }

    @Override
    public boolean isServicePackageDisabled() {
        return isServicePackageDisabled(null);
    }

    /**
     * Same error handling as the availability check, with the same false result on either caught
     * error.
     */
    @Override
    public boolean isServicePackageDisabled(Activity activity) {
        try {
            if (USE_WEB_LOGIN) {
                return mWebAccountInstance.checkGooglePlayServicesDisabled(activity);
            }
            return mAccountInstance.checkGooglePlayServicesDisabled(activity);
        } catch (NoClassDefFoundError e) {
            Log.e(TAG, "NoClassDefFoundError. seclvbmanager is required google libraries. Please check your build_gradle." + e);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, " Activity not found or disabled " + e);
        }
        return false;
    }

    /**
     * Each run queues one stream-status check and counts it. The count goes up right after
     * queuing, so the first check normally sees 1 and the twentieth sees 20 and fails. The task
     * posts this Runnable again while the stream is ready or inactive.
     */
    private final Runnable mCheckStartEvent = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "run() in mCheckStartEvent");
            if (!isPreConditionSuccess(STATUS_START_EVENT)) {
                return;
            }
            new YouTubeLiveTask().execute(STATUS_START_EVENT, null, mGeneration);
            mStartRetryCnt++;
        }
    };

    /**
     * Queues one lifecycle check; the task posts this Runnable again every LIVE_CHECK_TIME_MILLIS
     * while the broadcast is still starting.
     */
    private final Runnable mCheckLiveStatus = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "run() in mCheckLiveStatus");
            if (!isPreConditionSuccess(STATUS_START_EVENT)) {
                return;
            }
            new YouTubeLiveTask().execute(STATUS_CHECK_LIVE_STATUS, null, mGeneration);
        }
    };

    /**
     * Forgets the current event and returns to NOT_CREATED with the default resume values. It is
     * called at the start of each create and after each delete, and it neither touches preferences
     * nor cancels handler callbacks.
     */
    private void resetInfo() {
        Log.d(TAG, "reset");
        mBroadcastId = null;
        mStreamId = null;
        mLastEvent = null;
        mRtmpUrl = null;
        mWatchUri = null;
        mLiveChatId = null;
        mEventState = EVENT_STATE_NOT_CREATED;
        mIsResumePending = false;
        mResumeEventStatus = 30002;
    }

    /**
     * Runs one API operation. params[0] is the task code, params[1] its argument and params[2] the
     * generation; for create only, params[3] is the filtered parameter map. The whole body holds
     * mLock, so tasks never overlap each other or releaseInternal.
     */
    private class YouTubeLiveTask extends AsyncTask<Object, Void, Void> {
        @Override
        protected Void doInBackground(Object... params) {
            synchronized (mLock) {
                YouTubeWebAccount youTubeWebAccount = null;
                YouTubeAccount youTubeAccount = null;
                // The account object is looked up again rather than read from the field, so a
                // singleton replaced by reset() is picked up.
                if (USE_WEB_LOGIN) {
                    youTubeWebAccount = YouTubeWebAccount.getInstance(mContext, mClientId);
                } else {
                    youTubeAccount = YouTubeAccount.getInstance(mContext, mClientId);
                }

                int generation = (Integer) params[2];
                Log.d(TAG, "generation is " + generation);

                String accessToken;
                String refreshToken;
                if (USE_WEB_LOGIN) {
                    accessToken = youTubeWebAccount.getAccessToken();
                    refreshToken = youTubeWebAccount.getRefreshToken();
                } else {
                    accessToken = youTubeAccount.getAccessToken();
                    refreshToken = youTubeAccount.getRefreshToken();
                }

                // With both tokens stored, a GoogleCredential is built that can refresh its access
                // token at the token endpoint using the client id, with whitespace trimmed from
                // both tokens. Otherwise mCredential stays whatever the account supplied earlier.
                if (accessToken != null && refreshToken != null) {
                    Log.d(TAG, "Changing the credential");
                    mCredential = new GoogleCredential.Builder()
                            .setTransport(sTransport)
                            .setJsonFactory(sJsonFactory)
                            .setClientSecrets(new GoogleClientSecrets().setInstalled(new GoogleClientSecrets.Details().setAuthUri(GOOGLE_ACCESS_AUTH_REQUEST_URL).setTokenUri(GOOGLE_ACCESS_TOKEN_REQUEST_URL).setClientId(mClientId).setRedirectUris(Arrays.asList(REDIRECT_URIs))))
                            .build()
                            .setAccessToken(accessToken.trim())
                            .setRefreshToken(refreshToken.trim());
                }

                int task = (int) params[0];
                // Stats fetches repeat on a timer, so only the other tasks are logged here.
                if (task != STATUS_FETCH_STATS) {
                    Log.i(TAG, "YouTubeLiveTask doInBackground key: " + task);
                }
                // Holds the values for the app callback. An error type put here before a throw
                // survives into the catch blocks.
                Bundle returnParams = new Bundle();
                //Checking broadcastId is set or not for all tasks except creating event and getChannelName
                if (task != STATUS_CREATE_EVENT && task != STATUS_GET_CHANNELNAME && mBroadcastId == null) {
                    // Reported through sendErrorStatus and returned before the try, so no
                    // notifyApp call follows, and a delete rejected here does not run resetInfo.
                    Log.e(TAG, "BroadcastId is null.");
                    returnParams.putInt("errortype", 40007);
                    sendErrorStatus(task, returnParams);
                    return null;
                }
                // The watch uri is attached to every non-create result, even when it is null;
                // create adds it once the event exists.
                if (task != STATUS_CREATE_EVENT) {
                    returnParams.putString("liveurl", mWatchUri);
                }

                try {
                    // An account object with no name means no account is selected. Error 40005 is
                    // set, and the LVBCustomException handler reports the failure.
                    if (((youTubeAccount != null && youTubeAccount.getAccountName() == null))
                            || ((youTubeWebAccount != null && youTubeWebAccount.getAccountName() == null))) {
                        Log.d(TAG, "Something wrong with account");
                        returnParams.putInt("errortype", 40005);
                        throw new LVBCustomException("Invalid account");
                    }
                    // A new client per task picks up the credential built above, together with the
                    // 15 s timeouts.
                    YouTube youtube = new YouTube.Builder(
                            sTransport, sJsonFactory,
                            setHttpTimeout(mCredential)).setApplicationName(TAG).build();

                    switch (task) {
                        // Create first clears the old ids. It then writes the tokens back to the
                        // account and tries to reuse the reserved event from preferences before
                        // creating a new one.
                        case STATUS_CREATE_EVENT:
                            //Clean old Id and status
                            resetInfo();

                            YouTubeEventRequest eventRequest = (YouTubeEventRequest) params[1];
                            YouTubeEventData lastEvent = null;
                            if (accessToken != null && refreshToken != null) {
                                if (USE_WEB_LOGIN) {
                                    youTubeWebAccount.setAccessToken(((GoogleCredential) mCredential).getAccessToken());
                                    youTubeWebAccount.setRefreshToken(((GoogleCredential) mCredential).getRefreshToken());
                                    youTubeWebAccount.setAccount(youTubeWebAccount.getAccountName(), false);
                                } else {
                                    youTubeAccount.setAccessToken(((GoogleCredential) mCredential).getAccessToken());
                                    youTubeAccount.setRefreshToken(((GoogleCredential) mCredential).getRefreshToken());
                                    youTubeAccount.setAccount(youTubeAccount.getAccountName(), false);
                                }
                            }
                            // A stored event is reused only if its stream status is active, ready
                            // or inactive and its broadcast can still be fetched. It is then
                            // updated with the create params and saved again. Any other status, or
                            // an IOException, discards it.
                            mLastEvent = YouTubeEventData.getEventDataFromPreference(mContext);
                            if (mLastEvent != null) {
                                try {
                                    String streamStatus = YouTubeApi.getStreamStatus(youtube, mLastEvent.getStreamId());
                                    if ("active".equals(streamStatus) || "ready".equals(streamStatus) || "inactive".equals(streamStatus)) {
                                        lastEvent = YouTubeApi.getALiveEvent(youtube, mLastEvent.getBroadcastId());
                                        if (lastEvent != null) {
                                            Map<Integer, Object> updateParams
                                                    = (Map<Integer, Object>) params[3];
                                            mLastEvent = YouTubeApi.updateBroadcastEvent(youtube, lastEvent, (Map) updateParams);
                                            if (mLastEvent != null) {
                                                mLastEvent.saveItselfToPreference(mContext);
                                            }
                                        }
                                    } else {
                                        Log.d(TAG, "stream status is " + streamStatus);
                                        mLastEvent = null;
                                    }
                                } catch (IOException e) {
                                    Log.d(TAG, "Exception while getting event or stream status " + e);
                                    mLastEvent = null;
                                }
                            }

                            // Reuse needs both lastEvent (the broadcast was found) and mLastEvent
                            // (the update returned data). For example, a broadcast that is found
                            // but whose update returns null still leads to createLiveEvent, and
                            // the new event is saved as the reserved one.
                            if (lastEvent != null && mLastEvent != null) {
                                Log.d(TAG, "Use reserved live event: " + mLastEvent.getBroadcastTitle()
                                        + " watchUri=" + mLastEvent.getShortWatchUri());
                            } else {
                                mLastEvent = YouTubeApi.createLiveEvent(youtube, eventRequest);
                                Log.d(TAG, "Start creating live event: " + mLastEvent.getBroadcastTitle() + "\n"
                                        + " watchUri=" + mLastEvent.getShortWatchUri());
                                mLastEvent.saveItselfToPreference(mContext);
                            }
                            // From here the start, resolution, title and other tasks can use the
                            // ids, and the result carries the watch and ingestion urls.
                            mEventState = EVENT_STATE_CREATED_AND_AWAITING_START;
                            mBroadcastId = mLastEvent.getBroadcastId();
                            mStreamId = mLastEvent.getStreamId();
                            mWatchUri = mLastEvent.getShortWatchUri();
                            mRtmpUrl = mLastEvent.getIngestionUrl();
                            mLiveChatId = mLastEvent.getLiveChatId();

                            returnParams.putString("liveurl", mWatchUri);
                            returnParams.putString("ingestionurl", mRtmpUrl);
                            break;
                        // A null status from the API is turned into liveBroadcastNotFound, which
                        // the handler below maps to error 40006.
                        case STATUS_GET_PRIVACY:
                            String privacy = (String) params[1];
                            Log.i(TAG, "STATUS_GET_PRIVACY privacy : " + privacy);
                            String currentPrivacyStatus = YouTubeApi.getPrivacyStatus(youtube, mBroadcastId);
                            if (currentPrivacyStatus == null) {
                                throw new LVBCustomException("liveBroadcastNotFound");
                            } else {
                                returnParams.putString("privacystatus", currentPrivacyStatus);
                            }
                            break;
                        // A new stream is created and bound only when the resolution differs from
                        // the stored one, keeping the current frame rate. Either way the event is
                        // saved and the ingestion url and stream id are refreshed from it, so the
                        // app receives the url it must stream to now.
                        case STATUS_SET_RESOLUTION:
                            String resolution = (String) params[1];
                            Log.i(TAG, "STATUS_SET_FORMAT format : " + resolution);
                            if (resolution != null && !resolution.equals(mLastEvent.getResolution())) {
                                mLastEvent = YouTubeApi.createAndBindLiveStream(youtube, mLastEvent, resolution, mLastEvent.getFramerate());
                            } else {
                                Log.d(TAG, "No change in resolution");
                            }
                            if (mRtmpUrl != null && !mRtmpUrl.equalsIgnoreCase(mLastEvent.getIngestionUrl())) {
                                Log.i(TAG, "rtmp url is changed  after changing Format");
                            }

                            mLastEvent.saveItselfToPreference(mContext);
                            mRtmpUrl = mLastEvent.getIngestionUrl();
                            mStreamId = mLastEvent.getStreamId();

                            returnParams.putString("ingestionurl", mRtmpUrl);
                            break;
                        // Mirror of the resolution case: the stored resolution is kept, and only a
                        // frame rate that differs triggers a new stream.
                        case STATUS_SET_FRAME_RATED:
                            String framerate = (String) params[1];
                            Log.i(TAG, "STATUS_SET_FRAME_RATE framerate : " + framerate);
                            if (framerate != null && !framerate.equals(mLastEvent.getFramerate())) {
                                mLastEvent = YouTubeApi.createAndBindLiveStream(youtube, mLastEvent, mLastEvent.getResolution(), framerate);

                            } else {
                                Log.d(TAG, "No change in framerate");
                            }
                            if (mRtmpUrl != null && !mRtmpUrl.equalsIgnoreCase(mLastEvent.getIngestionUrl())) {
                                Log.i(TAG, "rtmp url is changed after changing Frame rate");
                            }
                            mLastEvent.saveItselfToPreference(mContext);
                            mRtmpUrl = mLastEvent.getIngestionUrl();
                            mStreamId = mLastEvent.getStreamId();

                            returnParams.putString("ingestionurl", mRtmpUrl);
                            break;
                        // A false result from the API is reported like a missing broadcast. The
                        // local copy is updated only after the API accepted the change.
                        case STATUS_SET_PRIVACY:
                            privacy = (String) params[1];
                            Log.i(TAG, "STATUS_SET_PRIVACY privacy : " + privacy);
                            if (!YouTubeApi.setPrivacyStatus(youtube, mBroadcastId, privacy)) {
                                throw new LVBCustomException("liveBroadcastNotFound");
                            }
                            mLastEvent.setPrivacyStatus(privacy);
                            mLastEvent.saveItselfToPreference(mContext);
                            break;
                        // The title is sent to the API first and only then stored locally and in
                        // preferences.
                        case STATUS_SET_TITLE:
                            String newTitle = (String) params[1];
                            YouTubeApi.setTitle(youtube, mLastEvent, newTitle);
                            mLastEvent.setBroadcastTitle(newTitle);
                            mLastEvent.saveItselfToPreference(mContext);
                            break;
                        // Deletes the broadcast whose id was captured at call time and clears the
                        // reserved event, so the next create will not try to reuse it.
                        case STATUS_DELETE_EVENT:
                            YouTubeApi.deleteLiveEvent(youtube, (String) params[1]);
                            YouTubeEventData.clearLastEventDataFromPreference(mContext);
                            break;
                        // An empty name counts as a failure; a name that is found is stored on the
                        // account and returned under channelname.
                        case STATUS_GET_CHANNELNAME:
                            String name = YouTubeApi.getChannelName(youtube);
                            if (name.length() == 0) {
                                Log.e(TAG, "Channel name is NULL");
                                throw new LVBCustomException("Channel name is NULL");
                            }
                            Log.i(TAG, "retrived channel name is : " + name);
                            if (USE_WEB_LOGIN) {
                                youTubeWebAccount.setChannelName(name);
                            } else {
                                youTubeAccount.setChannelName(name);
                            }
                            returnParams.putString("channelname", name);
                            break;
                        // One step of the start poll; if a stop is in progress it does nothing,
                        // and the stream id is looked up when unknown.
                        case STATUS_START_EVENT:
                            if (mEventState == EVENT_STATE_ENDING) {
                                Log.d(TAG, "Event is ending. No need to start event");
                                break;
                            }
                            if (mStreamId == null) {
                                mStreamId = YouTubeApi.getStreamId(youtube, mBroadcastId);
                            }

                            mEventState = EVENT_STATE_STARTING;

                            String streamStatus = YouTubeApi.getStreamStatus(youtube, mStreamId);
                            Log.d(TAG, "STATUS_START_EVENT StreamId: " + mStreamId + ", streamStatus: " + streamStatus + ", mStartRetryCnt: " + mStartRetryCnt);
                            // Active stream: report the intermediate status 30002, ask the API to
                            // move the broadcast live, and begin lifecycle polling 4500 ms later.
                            // From then on the live check, not this case, produces the final
                            // result.
                            if ("active".equals(streamStatus)) {
                                mEventState = EVENT_STATE_START_ACTIVE;
                                notifyApp(STATUS_START_EVENT, 30002, returnParams, generation);
                                //Start checking for the successful completion of the start task
                                YouTubeApi.startEvent(youtube, mBroadcastId);
                                if (mHandler != null) {
                                    mHandler.postDelayed(mCheckLiveStatus, 4500L);
                                }
                            } else {
                                // Checked before rescheduling: since the count rises once per
                                // queued check, the twentieth result that is not active fails with
                                // error 40002.
                                if (mStartRetryCnt == START_RETRY_MAX_COUNT) {
                                    Log.d(TAG, "Fail to startEvent for stream status.");
                                    returnParams.putInt("errortype", 40002);
                                    throw new LVBCustomException("Fail to startEvent for stream status");
                                }

                                //There are four possible data stream is stored on the server.
                                //  inactive: This status indicates that the stream currently has no valid data. (That is, the broadcaster is not streaming data to the stream's ingestion address.)
                                //  active: This status indicates that the stream currently has valid data. (In other words, the broadcaster is streaming data to the ingestion address.)
                                //  ready: This status indicates that the stream is using supported formats and encoding settings.
                                //  error: This status indicates that there is a problem with the stream's format or encoding settings.
                                if ("ready".equals(streamStatus) || "inactive".equals(streamStatus)) {
                                    // Ready or inactive: try again after START_CHECK_TIME_MILLIS,
                                    // and return so the shared notify below is skipped. A status
                                    // other than active, ready, inactive or error falls through to
                                    // break, which neither posts again nor notifies, because
                                    // START_EVENT is excluded from the shared notify.
                                    if (mHandler != null) {
                                        mHandler.postDelayed(mCheckStartEvent, START_CHECK_TIME_MILLIS);
                                    }
                                    //Poll again until the stream becomes active
                                    return null;

                                } else if ("error".equals(streamStatus)) {
                                    Log.d(TAG, "Stream is error status.");
                                    throw new LVBCustomException("Stream is error status.");
                                }
                            }
                            break;
                        // One step of the lifecycle poll, entered after the stream went active or
                        // on a resume.
                        case STATUS_CHECK_LIVE_STATUS:
                            if (mEventState == EVENT_STATE_ENDING) {
                                Log.d(TAG, "Event is ending. No need to check status");
                                break;
                            }
                            String lifeCycleStatus = YouTubeApi.getBroadcastLifeCycleStatus(youtube, mBroadcastId);
                            if ("liveStarting".equals(lifeCycleStatus)) {
                                //Task is not success set the next poll whether the event is started or not
                                if (mHandler != null) {
                                    mHandler.postDelayed(mCheckLiveStatus, LIVE_CHECK_TIME_MILLIS);
                                }
                                break;
                            } else if ("live".equals(lifeCycleStatus)) {
                                // Live: mark success. On the default path, the notification and
                                // the start of stats and chat polling are posted with
                                // mCheckLiveStatus as token, either immediately or
                                // LIVE_CHECK_TIME_DELAY later when resuming, so stop can cancel
                                // them. For example, a resume at uptime 100000 schedules them at
                                // 105000. A resume with a non-default status restarts polling at
                                // once without a notification.
                                mEventState = EVENT_STATE_START_SUCCESS;
                                if (mHandler != null) {
                                    if (mResumeEventStatus == 30002) {
                                        long postDelay = 0;
                                        if (mIsResumePending) {
                                            postDelay = LIVE_CHECK_TIME_DELAY;
                                        }
                                        // This Runnable runs on the main thread after the task has
                                        // released mLock, and it removes any live checks still
                                        // queued before reporting success.
                                        mHandler.postAtTime(new Runnable() {
                                            public void run() {
                                                if (mHandler != null) {
                                                    mHandler.removeCallbacks(mCheckLiveStatus);
                                                    Log.i(TAG, "lifecycleStatus is live now.");
                                                    if (mFeedStatistics) {
                                                        mHandler.postDelayed(mCheckViewCount,
                                                                mStatsPollingTimeMs);
                                                    }
                                                    if (mLiveChatFeed) {
                                                        mHandler.postDelayed(mFecthLiveChatFeed,
                                                                mChatPollingTimeMs);
                                                    }
                                                    notifyApp(STATUS_START_EVENT, 30000, returnParams, generation);
                                                }
                                            }
                                        }, mCheckLiveStatus, SystemClock.uptimeMillis() + postDelay);
                                    } else {
                                        mResumeEventStatus = 30002;
                                        mIsResumePending = false;
                                        mHandler.removeCallbacks(mCheckLiveStatus);
                                        Log.i(TAG, "youtube already started.");
                                        if (mFeedStatistics) {
                                            mHandler.postDelayed(mCheckViewCount,
                                                    mStatsPollingTimeMs);
                                        }
                                        if (mLiveChatFeed) {
                                            mHandler.postDelayed(mFecthLiveChatFeed,
                                                    mChatPollingTimeMs);
                                        }
                                    }
                                } else {
                                    break;
                                }
                            } else {
                                // Any lifecycle status other than liveStarting or live, including
                                // null, is reported as a failure.
                                Log.e(TAG, "lifecycleStatus is not proper");
                                throw new LVBCustomException("lifecycleStatus is not proper");
                            }
                            break;

                        // Only checks that the broadcast can be fetched; the result is discarded
                        // and success comes from the shared notify.
                        case STATUS_CHECK_LIFECYCLE_STATUS:
                            YouTubeApi.getALiveEvent(youtube, mBroadcastId);
                            break;
                        case STATUS_STOP_EVENT:
                            // ENDING is set first so start and live checks already queued behind
                            // this task stop at their guard. Callbacks are removed again because
                            // polling tasks that ran after stopBroadcastEvent may have posted them
                            // again. The reserved event is cleared so it is not reused.
                            mEventState = EVENT_STATE_ENDING;
                            if (mHandler != null) {
                                mHandler.removeCallbacks(mCheckStartEvent);
                                mHandler.removeCallbacks(mCheckViewCount);
                                mHandler.removeCallbacks(mCheckLiveStatus);
                                mHandler.removeCallbacks(mFecthLiveChatFeed);
                                mHandler.removeCallbacksAndMessages(mCheckLiveStatus);
                            }
                            YouTubeApi.endEvent(youtube, mBroadcastId);
                            YouTubeEventData.clearLastEventDataFromPreference(mContext);
                            break;
                        // Reads the three counts by their RETURN_COUNT_TYPE index and posts the
                        // next fetch after mStatsPollingTimeMs while statistics feeding is on.
                        case STATUS_FETCH_STATS:
                            String[] counts = YouTubeApi.getStatisticsCount(youtube, mBroadcastId);
                            String perstatistics = counts[RETURN_COUNT_TYPE_CURRENT_VIEWER];             //CONCURRENT_VIEWER_COUNT
                            String likeCount = counts[RETURN_COUNT_TYPE_LIKE];                                 //LIKE_COUNT
                            String dislikeCount = counts[RETURN_COUNT_TYPE_DISLIKE];                           //DISLIKE_COUNT
                            returnParams.putString("viewcount", perstatistics);
                            returnParams.putString("likecount", likeCount);
                            returnParams.putString("dislikecount", dislikeCount);
                            if (mFeedStatistics && mHandler != null) {
                                mHandler.postDelayed(mCheckViewCount, mStatsPollingTimeMs);
                            }
                            break;
                        // Used by resume: loads the event for the id parsed from the watch uri and
                        // fills the id, stream, url and chat fields. Success is not notified here
                        // because the live check reports instead.
                        case STATUS_PARAM_BROADCASTEVENT:
                            String broadcastEventId = (String) params[1];
                            mLastEvent = YouTubeApi.getBroadcastingEvent(youtube, broadcastEventId);
                            if (mLastEvent == null) {
                                throw new LVBCustomException("Broadcasting Event is null");
                            }
                            mBroadcastId = mLastEvent.getBroadcastId();
                            mStreamId = mLastEvent.getStreamId();
                            mWatchUri = mLastEvent.getShortWatchUri();
                            mRtmpUrl = mLastEvent.getIngestionUrl();
                            mLiveChatId = mLastEvent.getLiveChatId();
                            break;
                        // A null map is rejected. If the API returns no updated event, the
                        // previous event and its ids stay, and the current ingestion url is still
                        // returned.
                        case STATUS_UPDATE_EVENT:
                            Map<Integer, Object> updateParams = (Map<Integer, Object>) params[1];
                            if (updateParams == null) {
                                throw new LVBCustomException("Update status: Invalid configuration");
                            }
                            YouTubeEventData updatedEvent = YouTubeApi.updateBroadcastEvent(youtube, mLastEvent, (Map) updateParams);
                            if (updatedEvent != null) {
                                mLastEvent = updatedEvent;
                                mLastEvent.saveItselfToPreference(mContext);
                                mBroadcastId = mLastEvent.getBroadcastId();
                                mStreamId = mLastEvent.getStreamId();
                                mWatchUri = mLastEvent.getShortWatchUri();
                                mRtmpUrl = mLastEvent.getIngestionUrl();
                                mLiveChatId = mLastEvent.getLiveChatId();
                            }
                            returnParams.putString("ingestionurl", mRtmpUrl);
                            break;
                        // Description, projection and latency are sent to the API before the local
                        // copy and preferences are updated, so a call that throws leaves the
                        // stored event unchanged.
                        case STATUS_PARAM_DESCRIPTION:
                            String newDescription = (String) params[1];
                            YouTubeApi.setDescription(youtube, mLastEvent, newDescription);
                            mLastEvent.setBroadcastDescription(newDescription);
                            mLastEvent.saveItselfToPreference(mContext);
                            break;
                        case STATUS_PARAM_PROJECTION:
                            String newProjection = (String) params[1];
                            YouTubeApi.setProjectionType(youtube, mLastEvent, newProjection);
                            mLastEvent.setProjectionType(newProjection);
                            mLastEvent.saveItselfToPreference(mContext);
                            returnParams.putString("ingestionurl", mRtmpUrl);
                            break;
                        case STATUS_PARAM_LATENCY:
                            String newLatency = (String) params[1];
                            YouTubeApi.setLatencyPreference(youtube, mLastEvent, newLatency);
                            mLastEvent.setLatency(newLatency);
                            mLastEvent.saveItselfToPreference(mContext);
                            break;
                        default:
                            Log.d(TAG, "Unhandled Task " + task);
                    }
                    // These three tasks report on their own: START through its 30002 notify, the
                    // live check through its posted Runnable, and the broadcast load through the
                    // live check. They are therefore excluded from the shared notify with 30000.
                    if (task != STATUS_START_EVENT && task != STATUS_CHECK_LIVE_STATUS && task != STATUS_PARAM_BROADCASTEVENT) {
                        notifyApp(task, 30000, returnParams, generation);
                    }

                } catch (UserRecoverableAuthIOException userAuthException) {
                    // This handler must come before the IOException handler, because the
                    // recoverable-auth exception is itself an IOException. The app gets error
                    // 40003 and, when present, the intent that lets the user grant access.
                    Log.d(TAG, "Authorization Exception " + userAuthException);
                    returnParams.putInt("errortype", 40003);
                    // Pass the recovery intent to the app when available
                    if (userAuthException.getIntent() != null) {
                        returnParams.putParcelable("intent", userAuthException.getIntent());
                    } else {
                        Log.e(TAG, "Intent of UserRecoverableAuthIOException is null");
                    }
                    notifyApp(task, 30001, returnParams, generation);
                } catch (GoogleJsonResponseException exception) {
                    // GoogleJsonResponseException is also an IOException, so it must precede that
                    // handler too. A failed create clears the reserved event so the next create
                    // starts fresh.
                    GoogleJsonError details = exception.getDetails();
                    Log.e(TAG, "GoogleJsonResponseException code: "
                            + exception + " details: " + details);

                    if (task == STATUS_CREATE_EVENT) {
                        YouTubeEventData.clearLastEventDataFromPreference(mContext);
                    }
                    List<GoogleJsonError.ErrorInfo> errInfoList = details != null ? details.getErrors() : null;

                    if (errInfoList == null) {
                        Log.d(TAG, "errInfoList is null");
                        // Without error details, a stop or delete whose message contains the 500
                        // server-error text is reported with 30000; everything else is reported
                        // with 30001.
                        if ((task == STATUS_STOP_EVENT || task == STATUS_DELETE_EVENT) && exception.getMessage() != null && exception.getMessage().contains("500 Internal Server Error")) {
                            notifyApp(task, 30000, returnParams, generation);
                        } else {
                            notifyApp(task, 30001, returnParams, generation);
                        }
                    } else {
                        // notifyApp is called once per listed error, so a response with two
                        // reasons reports twice, the second time with the error type overwritten.
                        // Invalid or redundant transitions are reported with 30000, as is a
                        // missing broadcast on stop or delete. The five quota-style reasons share
                        // error 40012.
                        for (GoogleJsonError.ErrorInfo errorInfo : errInfoList) {
                            if ("liveStreamingNotEnabled".equals(errorInfo.getReason())) {
                                returnParams.putInt("errortype", 40001);
                                notifyApp(task, 30001, returnParams, generation);
                            } else if ("errorStreamInactive".equals(errorInfo.getReason())) {
                                returnParams.putInt("errortype", 40002);
                                notifyApp(task, 30001, returnParams, generation);
                            } else if ("redundantTransition".equals(errorInfo.getReason()) || "invalidTransition".equals(errorInfo.getReason())) {
                                notifyApp(task, 30000, returnParams, generation);
                            } else if ("invalidScheduledStartTime".equals(errorInfo.getReason())) {
                                returnParams.putInt("errortype", 40004);
                                notifyApp(task, 30001, returnParams, generation);
                            } else if ("liveBroadcastNotFound".equals(errorInfo.getReason())) {
                                Log.d(TAG, "Live broadcast not found");
                                if (task == STATUS_STOP_EVENT || task == STATUS_DELETE_EVENT) {
                                    notifyApp(task, 30000, returnParams, generation);
                                } else {
                                    returnParams.putInt("errortype", 40006);
                                    notifyApp(task, 30001, returnParams, generation);
                                }
                            } else if ("livePermissionBlocked".equals(errorInfo.getReason())) {
                                returnParams.putInt("errortype", 40011);
                                notifyApp(task, 30001, returnParams, generation);
                            } else if ("youtubeSignupRequired".equals(errorInfo.getReason())) {
                                returnParams.putInt("errortype", 40013);
                                notifyApp(task, 30001, returnParams, generation);
                            } else if ("quotaExceeded".equals(errorInfo.getReason()) || "dailyLimitExceeded".equals(errorInfo.getReason()) || "rateLimitExceeded".equals(errorInfo.getReason())
                                    || "limitExceeded".equals(errorInfo.getReason()) || "servingLimitExceeded".equals(errorInfo.getReason())) {
                                returnParams.putInt("errortype", 40012);
                                notifyApp(task, 30001, returnParams, generation);
                            } else {
                                notifyApp(task, 30001, returnParams, generation);
                            }
                        }
                    }
                } catch (LVBCustomException e) {
                    // The internal liveBroadcastNotFound message follows the same
                    // missing-broadcast rule as above. Other custom exceptions report failure with
                    // whatever error type was set before the throw, for example 40005 for an
                    // account with no name.
                    if ("liveBroadcastNotFound".equalsIgnoreCase(e.getMessage())) {
                        Log.d(TAG, "Live broadcast not found");
                        if (task == STATUS_STOP_EVENT || task == STATUS_DELETE_EVENT) {
                            notifyApp(task, 30000, returnParams, generation);
                        } else {
                            returnParams.putInt("errortype", 40006);
                            notifyApp(task, 30001, returnParams, generation);
                        }
                    } else {
                        Log.d(TAG, "LVBCustomException " + e);
                        notifyApp(task, 30001, returnParams, generation);
                    }
                } catch (IOException e) {
                    // A handshake failure whose message says the certificate could not be
                    // validated gets error 40004; other handshake failures and other IO errors
                    // fail without an error type.
                    if (e instanceof SSLHandshakeException) {
                        Log.d(TAG, "SSLHandshakeException exception " + e.getMessage());
                        if (e.getMessage() != null) {
                            if (e.getMessage().contains("Could not validate certificate")) {
                                returnParams.putInt("errortype", 40004);
                            }
                        }
                        notifyApp(task, 30001, returnParams, generation);
                    } else {
                        Log.d(TAG, "IOException exception " + e);
                        notifyApp(task, 30001, returnParams, generation);
                    }
                } catch (Exception e) {
                    Log.d(TAG, "Exception exception " + e);
                    notifyApp(task, 30001, returnParams, generation);
                }
                // Runs after any outcome of a delete that passed the broadcast-id check, leaving
                // the manager in NOT_CREATED.
                if (task == STATUS_DELETE_EVENT) {
                    resetInfo();
                }
            }
            return null;
        }
    }

    //Async task for chat feed
    private class GetChatMessagesTask extends AsyncTask<Object, Void, Void> {
        /**
         * params[0] is the task code and params[1] the generation. No mLock is taken, so chat
         * fetches are not ordered against YouTubeLiveTask by the lock.
         */
        @Override
        protected Void doInBackground(Object... params) {
            int task = (int) params[0];
            int generation = (int) params[1];
            Log.d(TAG, "Received request for task " + task + " with live Id " + mLiveChatId);
            switch (task) {
                case STATUS_FETCH_LIVE_CHAT_FEED:
                    getChatMessages(generation);
                    break;
                default:
                    Log.d(TAG, "GetChatMessagesTask: Unhandled task " + task);
                    break;
            }
            return null;
        }
    }

    /**
     * The privacy status.
     */
    public static enum PRIVACY_STATUS {
        /**
         * Named privacy choices; the privacy tasks in this class carry privacy as a plain String.
         */
        PUBLIC, PRIVATE, UNLISTED
    }

    /**
     * Set on the client secrets of every credential rebuilt in YouTubeLiveTask, so both redirect
     * forms are registered.
     */
    protected static final String[] REDIRECT_URIs = new String[]{
            APPLICATION_REDIRECT_URL_TITLE,
            APPLICATION_REDIRECT_URL_QUERY_PARAM
    };
}
