/*
 * Implements the shared broadcast-management behaviour for one streaming service. Public calls are
 * turned into handler messages carrying a Bundle and posted to mTaskHandlerThread's handler, where
 * the work runs off the caller's thread. Each message is stamped with the current mGeneration, and
 * notifyApp drops any result whose generation no longer matches, so late answers from an older
 * request never reach the app. Facebook and Twitter account work goes to per-client account
 * objects that run on the same looper as the task thread, and posting to either network runs
 * synchronously on the thread that calls the update method. mTaskHandlerThread must be set before
 * any task or initialize call, and mBroadcastId before stop or delete.
 */
package com.sec.lvb.internal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.sec.lvb.internal.impl.facebook.FacebookAccessTokenUtil;
import com.sec.lvb.internal.impl.facebook.FacebookAccount;
import com.sec.lvb.internal.impl.twitter.TwitterAccount;
import com.sec.lvb.manager.ILVBManagerListener;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import twitter4j.Status;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;

/**
 * Abstract; nothing here assigns mTaskHandlerThread, mRtmpUrl, mBroadcastId, mWatchUri or
 * mGeneration, so they must be set elsewhere before the methods that read them run.
 */
public abstract class LVBManagerBase extends AbstractLVBManagerBase {
    private static String TAG = Util.getLogTag(LVBManagerBase.class);
    /**
     * Bundle key holding the generation a message was created under; composeAndInitiateTask adds
     * it only when the caller has not already set one.
     */
    public static final String FIELD_GENERATION             = "generation_field";
    /**
     * Bundle key carrying the original task id when a message is sent as one of the TASK_SEND_*
     * types below.
     */
    protected static final String FIELD_TASK                = "task";
    private static final String FIELD_SNS_MESSAGE           = "message";
    private static final String FIELD_SNS_LINK              = "link";
    /**
     * Message types that wrap another task's outcome; the wrapped task id travels under
     * FIELD_TASK, not as the message's own what code.
     */
    protected static final int TASK_SEND_DUMMY_SUCCESS             = 20090;
    protected static final int TASK_SEND_ERROR                     = 20091;
    protected static final int TASK_SEND_UNSUPPORTED_OPERATION     = 20092;

    protected static final int CONSTANT_STATS_POLLING_TIME = 3000;//in ms
    protected static final int CONSTANT_CHAT_POLLING_TIME  = 5000;//in ms

    /**
     * Delay used when a statistics task is posted; every receiveEventStatistics call overwrites
     * it, even one that changes nothing else.
     */
    protected int mStatsPollingTimeMs = CONSTANT_STATS_POLLING_TIME;
    protected boolean mFeedStatistics;
    protected Context mContext;
    protected String mRtmpUrl;
    protected String mBroadcastId;
    protected String mWatchUri;
    protected AbstractBaseTaskHandlerThread mTaskHandlerThread;
    protected FacebookAccount mFacebookAccountInstance;
    protected TwitterAccount  mTwitterAccountInstance;
    /**
     * Current request generation; isSameGeneration compares it with the value stamped into each
     * message.
     */
    protected int mGeneration;
    /**
     * Wrapper around the app listener; all status events pass through it so it can also record
     * timing data.
     */
    protected  LVBManagerBigData mListener;
    protected int mServiceType;
    protected String mClientId;

    /**
     * The account objects are looked up by context and client id, and mListener is created here so
     * notifyApp can run even before setListener is called.
     */
    protected LVBManagerBase(Context context, String clientId, int serviceType) {
        mContext = context;
        mClientId = clientId;
        mServiceType = serviceType;
        mFacebookAccountInstance = FacebookAccount.getInstance(context, clientId);
        mTwitterAccountInstance = TwitterAccount.getInstance(context, clientId);
        mListener = new LVBManagerBigData(mContext, serviceType);
    }

    /*
     * When client needs to stop LiveVideoBroadcast() i.e call this API.
     * Based on the supported service, it will try to stop/destroy
     * the stream/broadcast.
     */
    @Override
    public void stopBroadcastEvent() {
        Log.d(TAG, "stopBroadcastEvent");
        // On failure the precondition has already queued an error message, so the caller only
        // needs to stop here.
        if (!isPreConditionSuccess(STATUS_END_EVENT)) {
            return;
        }
        // A zero delay makes composeAndInitiateTask send the message right away instead of
        // delayed.
        composeAndInitiateTask(STATUS_END_EVENT, 0);
    }

    /*
     * When client needs to delete BroadCastEvent() i.e call this API.
     * Based on the supported service, it will try to delete the broadcast.
     */
    @Override
    public void deleteBroadcastEvent() {
        Log.d(TAG, "deleteBroadcastEvent ");
        if (!isPreConditionSuccess(STATUS_DELETE_EVENT)) {
            return;
        }
        composeAndInitiateTask(STATUS_DELETE_EVENT, 0);
    }

    @Override
    public void setListener(ILVBManagerListener listener) {
        Log.d(TAG, "setListener");
        // Re-creates the wrapper if it is missing, so the listener is never set on a null object.
        if (mListener == null)
            mListener = new LVBManagerBigData(mContext, mServiceType);

        mListener.setListener(listener);
        // The raw app listener, not the mListener wrapper, is handed to both account objects.
        mFacebookAccountInstance.setListener(listener);
        mTwitterAccountInstance.setListener(listener);
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
        if (mListener == null)
            mListener = new LVBManagerBigData(mContext, mServiceType);

        mListener.setContext(mContext);
        mFacebookAccountInstance.setContext(mContext);
        mTwitterAccountInstance.setContext(mContext);
    }

    public void setClientId(String clientId) {
        mClientId = clientId;
    }

    /*
     * App needs to pass onActivityResult to get the Facebook account callbacks invoked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mFacebookAccountInstance.onActivityResult(requestCode, resultCode, data);
    }

    /*
     * To get event statistics like hits count, likes count etc
     */
    @Override
    public void receiveEventStatistics(boolean flag, int pollingInterval) {
        Log.d(TAG, "receiveEventStatistics " + flag + " pollingInterval " + pollingInterval);
        // The interval is stored before the flag check, e.g. calling (true, 3000) then (true,
        // 1000) posts one task delayed 3000 ms and only records 1000 for later use.
        mStatsPollingTimeMs = pollingInterval;
        if (mFeedStatistics != flag) {
            mFeedStatistics = flag;
        } else {
            return;
        }
        if (mFeedStatistics) {
            //initiate task
            composeAndInitiateTask(STATUS_STATISTICS, mStatsPollingTimeMs);
        } else {
            //stop task
            if (mTaskHandlerThread != null)
                mTaskHandlerThread.getHandler().removeMessages(STATUS_STATISTICS);
        }
    }

    @Override
    public void selectAccount(String AccountName) {
        // Delegates with a null second argument.
        selectAccount(AccountName, null);
    }

    /*
     * Application should invoke this when there is no subsequent calls on that instance.
     */
    @Override
    public void release() {
        Log.d(TAG, "release()");
        // The account trackers are stopped before the per-client instances are reset; the fields
        // here still point at the old instances afterwards.
        mFacebookAccountInstance.stopTrackers();
        FacebookAccount.resetInstance();
        TwitterAccount.resetInstance();
    }

    /*****************************************************************
     * Internal code
     * **************************************************************/
    /*
     * Facebook internal code to choose custom accounts, get access tokens
     */
    @Override
    public void initializeFacebook(String accountName, Activity activity) {
        if (accountName == null)
            Log.d(TAG, "initializeFacebook accountName is NULL ");
        else
            Log.d(TAG, "initializeFacebook");
        // Needs mTaskHandlerThread to be set; the account object then handles its messages on the
        // same looper as the task messages.
        mFacebookAccountInstance.initHandler(mTaskHandlerThread.getLooper());

        // The name is matched case-insensitively against the current account; it is reused only if
        // it is also listed by getAccounts, otherwise a complete message with false is sent. A
        // null or different name goes straight to chooseAccount with true.
        if (accountName != null && accountName.equalsIgnoreCase(mFacebookAccountInstance.getAccountName())) {
            //Try with same account.
            if(mFacebookAccountInstance.getAccounts().contains(accountName))
                mFacebookAccountInstance.chooseAccount(STATUS_FACEBOOK_INITIALIZATION, false, activity);
            else
                mFacebookAccountInstance.sendCompleteMessage(false);
        } else {
            mFacebookAccountInstance.chooseAccount(STATUS_FACEBOOK_INITIALIZATION, true, activity);
        }
    }
	
	@Override
    public void postSNSMessageToFacebook(Map<Integer, String> snsDataMap) {
        postSNSTask(STATUS_FACEBOOK_SNS_POSTING, snsDataMap);
    }

    @Override
    public String getFacebookSNSAccountName() {
        return mFacebookAccountInstance.getAccountName();
    }

    /*Internal code to handle twitter account choose, access token get*/
    @Override
    public void initializeTwitter(String accountName, String consumerKey,
            String consumerSecret, Activity activity) {
        if (accountName == null)
            Log.d(TAG, "initializeTwitter accountName is NULL");
        else
            Log.d(TAG, "initializeTwitter");
        mTwitterAccountInstance.initHandler(mTaskHandlerThread.getLooper());

        // A case-insensitive match with the current account reuses it through setAccount; a null
        // or different name starts chooseAccount with the consumer key and secret.
        if (accountName != null && accountName.equalsIgnoreCase(mTwitterAccountInstance.getAccountName())) {
            mTwitterAccountInstance.setAccount(STATUS_TWITTER_INITIALIZATION, accountName, true);
        } else {
            mTwitterAccountInstance.chooseAccount(activity, consumerKey, consumerSecret);
        }
    }

    @Override
    public void postSNSMessageToTwitter(Map<Integer, String> snsDataMap) {
        postSNSTask(STATUS_TWITTER_SNS_POSTING, snsDataMap);
    }

    @Override
    public String getTwitterSNSAccountName() {
        return mTwitterAccountInstance.getAccountName();
    }

    /*
     * Internal code to handle SNS posts
     */
    private void postSNSTask(int task, Map<Integer, String> snsDataMap) {
        // The bundle is created even for a null or empty map, so a task is still posted carrying
        // only the generation.
        Bundle snsDataBundle = new Bundle();
        if (snsDataMap != null) {
            for (Iterator<Entry<Integer, String>> it = snsDataMap.entrySet().iterator(); it.hasNext();) {
                Entry<Integer, String> snsData = it.next();
                // Only the message and link keys are copied into the bundle; any other key is
                // logged and ignored.
                switch (snsData.getKey()) {
                    case PARAM_SNS_MESSAGE:
                        snsDataBundle.putString(FIELD_SNS_MESSAGE, snsData.getValue());
                        break;
                    case PARAM_SNS_LINK:
                        snsDataBundle.putString(FIELD_SNS_LINK, snsData.getValue());
                        break;
                    default:
                        Log.d(TAG, "Not Supported " + snsData.getKey());
                        break;
                }
            }
        }
        composeAndInitiateTask(task, 0, snsDataBundle);

    }

    /**
     * The caller's bundle is changed in place: the original task id is added under FIELD_TASK and
     * the message is posted as a success wrapper after the given delay.
     */
    public void sendSuccessStatus(int task, long delayMillis, Bundle data) {
        if (data == null) {
            data = new Bundle();
        }
        data.putInt(FIELD_TASK, task);
        composeAndInitiateTask(TASK_SEND_DUMMY_SUCCESS, delayMillis, data);
    }

    /**
     * Same wrapping as sendSuccessStatus, but always sent without delay as an error message.
     */
    public void sendErrorStatus(int task, Bundle data) {
        if (data == null) {
            data = new Bundle();
        }
        data.putInt(FIELD_TASK, task);
        composeAndInitiateTask(TASK_SEND_ERROR, 0, data);
    }

    /**
     * Uses a fresh bundle, so only the task id and the generation are sent.
     */
    public void sendUnsupportedOperationError(int task) {
        Bundle data = new Bundle();
        data.putInt(FIELD_TASK, task);
        composeAndInitiateTask(TASK_SEND_UNSUPPORTED_OPERATION, 0, data);
    }

     /* Used by the child threads to compare the generation of the request
     *  set and the current generation running. This would help the thread
     *  to check if there is a change in the generation, if so it can stop
     *  running the work or clean up the resources and exit.
     *
     */
    protected boolean isSameGeneration(int generation) {
        /*If both the generation are not same ignore this request*/
        if (mGeneration != generation) {
            Log.d(TAG, "Different generations ignore mGeneration " + mGeneration + " generation running is " + generation);
            return false;
        }
        return true;
    }

    /**
     * Results are dropped when there is no wrapper or the generation is stale, e.g. mGeneration 3
     * and a result stamped 2 never reaches the app.
     */
    public void notifyApp(int event, int errorType, Bundle info, int generation) {
        if (mListener == null || !isSameGeneration(generation)) {
            return;
        }
        mListener.onReceiveEventStatus(event, errorType, info);
    }

    protected void twitterUpdateStatus(Bundle data, final Bundle info, final int generation) {
         // A missing token is reported by throwing LVBCustomException rather than by notifyApp, so
         // the caller on the task thread must handle it.
         final AccessToken accessToken = mTwitterAccountInstance.getAccessToken();
        if (accessToken == null) {
            Log.d(TAG, "Something wrong with twitter account");
            throw new LVBCustomException(ERROR_INVALID_ACCOUNT, "Invalid account");
        }
        Twitter twitter = mTwitterAccountInstance.getTwitterInstance(accessToken);
        // Message and link are joined with a single space into one status text.
        String postMessage = data.getString(FIELD_SNS_MESSAGE) + " " + data.getString(FIELD_SNS_LINK);
        try {
            // updateStatus blocks on the network call in the calling thread.
            Status status = twitter.updateStatus(postMessage);
            Log.d(TAG, " Twitter post response is " + status);
        } catch (TwitterException twitterException) {
            // The HTTP status and error code are mapped to a library error type and rethrown; the
            // success notification below is only reached when no exception was thrown.
            int errCode = TwitterAccount.getTwitterErrorType(twitterException.getStatusCode(), twitterException.getErrorCode());
            throw new LVBCustomException(errCode, twitterException.getMessage());
        }
        //Generate success message
        notifyApp(STATUS_TWITTER_SNS_POSTING, SUCCESS, info, generation);
    }

    /*
     * Internal code to handle SNS posts and its responses
     */
    protected void facebookUpdateStatus(Bundle data, final Bundle info, final int generation) throws InterruptedException {
        // As with Twitter, a missing token ends the call with LVBCustomException.
        final com.facebook.AccessToken accessToken = mFacebookAccountInstance.getAccessToken();
        if (accessToken == null) {
            Log.d(TAG, "Something wrong with account");
            throw new LVBCustomException(ERROR_INVALID_ACCOUNT, "Invalid account");
        }
        Log.v(TAG, "Posting to FB SNS");
        Bundle bundle = new Bundle();
        bundle.putString("message", data.getString(FIELD_SNS_MESSAGE));
        bundle.putString("link", data.getString(FIELD_SNS_LINK));
        // The callback runs inside executeAndWait, so any notification has been sent before this
        // method returns.
        GraphRequest sendRequest = new GraphRequest(accessToken, "/me/feed", bundle,
                HttpMethod.POST, new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        // A null response leads to no notification at all.
                        if (response != null) {
                            if (response.getError() != null) {
                                Log.e(TAG, "Post failed with error " + response.getError());
                                int errCode = FacebookAccount.getFacebookErrorType(response.getError().getErrorCode());
                                // A permissions error triggers a second, synchronous request to
                                // refresh the stored permissions before the app is told of the
                                // failure.
                                getAndUpdateFacebookCurrentPermissions(errCode, accessToken);
                                // The error type is written into the shared info bundle so the app
                                // receives it with the ERROR status.
                                info.putInt("errortype", errCode);
                                notifyApp(STATUS_FACEBOOK_SNS_POSTING, ERROR, info, generation);
                            } else {
                                Log.v(TAG, "Posted successfully to FB SNS ");
                                Log.v(TAG, "Response is " + response.getJSONObject());
                                notifyApp(STATUS_FACEBOOK_SNS_POSTING, SUCCESS, info, generation);
                            }
                        }
                    }
                });
        // Blocks the current thread until the post and its callback have completed.
        sendRequest.executeAndWait();

        Log.v(TAG, "Posting done");
    }

    protected void composeAndInitiateTask(int taskType, long delayMillis) {
        composeAndInitiateTask(taskType, delayMillis, null);
    }

    /**
     * A null bundle is replaced, so every message carries at least a generation.
     */
    protected void composeAndInitiateTask(int taskType, long delayMillis, Bundle data) {
        if (data == null)
            data = new Bundle();

        // A generation already in the bundle is kept, e.g. a bundle stamped 2 while mGeneration is
        // 3 stays 2, and notifyApp will later drop its result.
        if (!data.containsKey(FIELD_GENERATION))
            data.putInt(FIELD_GENERATION, mGeneration);

        Message msg = mTaskHandlerThread.getHandler().obtainMessage(taskType);
        msg.setData(data);
        // Positive delays are scheduled; zero or negative delays are sent immediately.
        if (delayMillis > 0)
            mTaskHandlerThread.getHandler().sendMessageDelayed(msg, delayMillis);
        else
            mTaskHandlerThread.getHandler().sendMessage(msg);
    }

    /**
     * Passing SUCCESS means the overload below returns without any request.
     */
    protected void getAndUpdateFacebookCurrentPermissions(com.facebook.AccessToken accessToken) {
        getAndUpdateFacebookCurrentPermissions(SUCCESS, accessToken);
    }

    /*
     * If Permissions Error is being observed, then request for current permissions
     */
    public void getAndUpdateFacebookCurrentPermissions(int errCode, com.facebook.AccessToken accessToken) {
        // Only an insufficient-permissions error with a non-null token leads to a fetch.
        if (errCode != ERROR_INSUFFIECIENT_PERMISSIONS || accessToken == null)
            return;
        // Runs synchronously on the calling thread.
        GraphResponse response = processGraphRequest(accessToken, "/me/permissions", null, HttpMethod.GET);
        Log.d(TAG, "ReadPermissions completed with response " + response);
        if (response.getError() != null) {
            Log.e(TAG, "Read permissions failed with error " + response.getError());
        } else if (response.getJSONObject() != null) {
            JSONArray mPermissionsResponseArray;
            try {
                // A missing data key or a malformed entry raises JSONException, which is caught
                // below, and nothing is stored.
                mPermissionsResponseArray = response.getJSONObject().getJSONArray("data");
                if (mPermissionsResponseArray != null) {
                    Set<String> granted = new HashSet<String>();
                    Set<String> declined = new HashSet<String>();
                    Set<String> expired = new HashSet<String>();
                    // Each entry is sorted by its status, compared case-insensitively, e.g. a
                    // permission whose status is "Granted" goes into granted; any other status is
                    // skipped.
                    for (int i = 0; i < mPermissionsResponseArray.length(); i++) {
                        JSONObject tempper = mPermissionsResponseArray.getJSONObject(i);
                        if ("granted".equalsIgnoreCase(tempper.getString("status"))) {
                            granted.add(tempper.getString("permission"));
                        } else if ("declined".equalsIgnoreCase(tempper.getString("status"))) {
                            declined.add(tempper.getString("permission"));
                        } else if ("expired".equalsIgnoreCase(tempper.getString("status"))) {
                            expired.add(tempper.getString("permission"));
                        }
                    }
                    // All three sets are stored together, even when some are empty.
                    FacebookAccessTokenUtil.updatePermissions(mContext, granted, declined, expired);
                } else {
                    Log.e(TAG, "Permissions are null");
                }
            } catch (JSONException e) {
                Log.e(TAG, "error parsing json " + e);
            }
        }

    }

    protected GraphResponse processGraphRequest(com.facebook.AccessToken accessToken, String graphPath, Bundle bundle, HttpMethod method) {
        // No callback is given; the response is returned to the caller directly.
        GraphRequest request = new GraphRequest(accessToken, graphPath, bundle, method);
        return request.executeAndWait();
    }

    /*
     * Pre condition success if StartBroadcastEvent(success) has been first called
     * this would update broadcastId
     */
    protected boolean isPreConditionSuccess(int task) {
        // Without a broadcast id an error message with ERROR_LIVE_BROADCAST_INVALID is queued for
        // the task, and false tells the caller to stop.
        if (mBroadcastId == null) {
            Log.e(TAG, "Can't perform operation without BroadcastId");
            Bundle data = new Bundle();
            data.putInt("errortype", ERROR_LIVE_BROADCAST_INVALID);
            sendErrorStatus(task, data);
            return false;
        }
        return true;
    }

    public String getRtmpUrl() {
        return mRtmpUrl;
    }

    public String getBroadcastId() {
        return mBroadcastId;
    }

    public String getWatchUri() {
        return mWatchUri;
    }

    @Override
    public boolean isLVBManagerRequestCode(int requestCode) {
        // The range is inclusive, so 52 codes match, e.g. 50051 is true and 50052 is false.
        if (requestCode >= 50000
                && requestCode <= 50051)
            return true;
        else
            return false;
    }

}
