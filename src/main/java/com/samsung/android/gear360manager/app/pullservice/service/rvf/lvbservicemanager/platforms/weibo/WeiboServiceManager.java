/*
 * Drives live broadcasts on the Weibo live API. Public methods check that a broadcast id exists
 * and enqueue numbered tasks carrying Bundles. One background handler thread runs each task by
 * posting form data, parsing the JSON reply, updating the shared broadcast fields and reporting a
 * status code to the app listener. Create (task 20000) must come first: it is the only task the
 * switch runs without a broadcast id, and it is the task that sets that id. A successfully created
 * event is mirrored in preferences so the next create can stop a broadcast left running.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager.platforms.weibo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager.LVBServiceManagerBase;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager.platforms.LVBServiceException;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.msca.samsungvr.sdk.UserLiveEvent;
import com.sec.lvb.manager.ILVBManagerListener;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton: the constructor is private, so instances come only from getInstance, and
 * all network work for one instance runs on its own handler thread.
 */
public final class WeiboServiceManager extends LVBServiceManagerBase {
    private final Trace.Tag TAG = Trace.Tag.LVB;
    /**
     * Static and shared by every manager instance; assigned only in the constructor, so the same
     * object stays in use until release lets getInstance construct a new manager.
     */
    private static WeiboAccount      mAccountInstance;
    /**
     * Chat and statistics helper; it receives the listener in setListener and is started and
     * stopped with the broadcast's room id by the handler.
     */
    private static WeiboMessage      mMessageInstance;
    private static long       CHAT_CHECK_TIME_MILLIS = 5000;
    private static String       COMMENTS_FEED_LIMIT   = "5";
    private String mTitle;
    private String mPrivacy;
    private String mDescription;
    private String mProjectionType;
    /**
     * Id of the current broadcast; null means there is none. Only the create, delete and set
     * title, description or privacy tasks write it, each from the server's "id". resetInfo clears
     * it, and every task except create fails with error 40007 while it is null.
     */
    private String mBroadcastId;
    /**
     * Set from "room_id" in the create reply and passed to WeiboMessage start and stop; resetInfo
     * does not clear it.
     */
    private String mRoomId;
    /**
     * Ingestion URL read from "url" in the create reply; it is handed to the listener as
     * "ingestionurl" by create and by setCDNFormat.
     */
    private String mRtmpUrl;
    /**
     * Watch URL, taken only from the live show lookup after a create; every task other than create
     * copies it into its result as "liveurl".
     */
    private String mWatchUri;

    /**
     * Bundle keys shared between the public methods that enqueue tasks and the handler methods
     * that read them back; the event key holds the whole WeiboEventRequest.
     */
    private static final String FIELD_WEIBO_EVENT   = "weibo_event_field";
    private static final String FIELD_WEIBO_TITLE   = "weibo_title_field";
    private static final String FIELD_WEIBO_PRIVACY = "weibo_privacy_field";
    private static final String FIELD_WEIBO_DESCRIPTION = "weibo_description_field";

    protected static final String KEY_RESERVED_PREFERENCE      = "WEIBO_RESERVED_PREFERENCE";
    private static WeiboServiceManager mInstance;
    /**
     * Upper bound for the numeric part of the value given to setCDNFormat; "1080p" passes, "1440p"
     * is rejected.
     */
    private int MAX_RESOLUTION_SUPPORTED = 1080;
    /**
     * Passed as the second argument when the start task is composed; every other task here is
     * composed with 0.
     */
    private static final int START_CHECK_TIME_DELAY = 5000;
    private static final int VIEW_CHECK_TIME_MILLIS = 3000;

    /**
     * In-memory copy of the event record kept in preferences. It is loaded at the start of create,
     * rewritten after a successful create and by the update and set tasks, and dropped by
     * resetLastEvent.
     */
    private WeiboEventData mLastEvent;

    /**
     * The handler thread is started before prepareHandler because prepareHandler builds the
     * TaskHandler on that thread's looper. mAccountInstance must be set here, since getInstance
     * calls setContext and setClientId right after construction and both forward to it.
     */
    private WeiboServiceManager(Context context, String clientID) {
        super(context, clientID, 10004);
        mAccountInstance = WeiboAccount.getInstance(context, clientID);
        mTaskHandlerThread = new TaskHandlerThread("LVB_Weibo_Task_Handler_Thread");
        mTaskHandlerThread.start();
        mTaskHandlerThread.prepareHandler();
        mMessageInstance = WeiboMessage.getInstance(context);
    }

    /**
     * Builds the manager on the first call only. Every call, first or later, rebinds the context
     * and client id, so the most recent caller's values also reach the account helper.
     */
    public synchronized static WeiboServiceManager getInstance(Context context, String clientID) {
        if (mInstance == null) {
            mInstance = new WeiboServiceManager(context, clientID);
        }
        mInstance.setContext(context);
        mInstance.setClientId(clientID);
        return mInstance;
    }

    /**
     * Only release calls this; the next getInstance then builds a new manager with a new handler
     * thread.
     */
    private synchronized static void resetServiceInstance() {
        mInstance = null;
    }

    @Override
    public void setContext(Context context) {
        super.setContext(context);
        mAccountInstance.setContext(context);
    }

    @Override
    public void setClientId(String clientID) {
        // Forwards to the account helper as well, so both use the same client id.
        super.setClientId(clientID);
        mAccountInstance.setClientId(clientID);
    }



    @Override
    public void updateBroadcastEvent(int paramKey, String paramValue) {
        Trace.d(TAG, "updateBroadcastEvent with just one param =>"+paramKey+" value =>"+paramValue);
        switch (paramKey)
        {
            case 60001:
                setBroadcastTitle(paramValue);
                break;
            case 60004:
                paramValue = toPublished(paramValue);
                setBroadcastPrivacy(paramValue);
                break;
            case 60003:
                setCDNFormat(paramValue);
                break;
            case 60008:
                setBroadcastDescription(paramValue);
                break;
            default:
                Trace.d(TAG , "Parameter not supported "+paramKey);
                break;
        }
    }

    @Override
    public void updateBroadcastEvent(Map<Integer, Object> params) {

        Trace.d(TAG , "updateBroadcastEvent with more params as map  in");
        if(!isPreConditionSuccess(20014)) return ;

        String paramValue = "";
        int paramKey = 0;
        Bundle updateParams = new Bundle();
        if( params != null && params.keySet() != null)
        {
            Set<Integer> paramKeys = params.keySet();
            for (Iterator<Integer> iterator = paramKeys.iterator(); iterator.hasNext();) {
                paramKey = iterator.next();
                switch (paramKey)
                {
                    case 60001:
                        paramValue = params.get(paramKey).toString();
                        updateParams.putString(FIELD_WEIBO_TITLE,paramValue);
                        break;
                    case 60004:
                        paramValue = params.get(paramKey).toString();
                        paramValue = toPublished(paramValue);
                        updateParams.putString(FIELD_WEIBO_PRIVACY,paramValue);
                        break;
                    case 60008:
                        paramValue = params.get(paramKey).toString();
                        updateParams.putString(FIELD_WEIBO_DESCRIPTION,paramValue);
                        break;
                    default:
                        Trace.d(TAG , "Parameter not supported "+paramKey);
                        break;
                }
            }
        }
        composeAndInitiateTask(20014, 0, updateParams);
        Trace.d(TAG , "updateBroadcastEvent with more params as map  out");
    }

    @Override
    public void createBroadcastEvent(Map<Integer, Object> params) {
        WeiboEventRequest weiboEventRequest = new WeiboEventRequest();
        String paramValue = "";
        int paramKey = 0;
        Trace.d(TAG , "createBroadcastEvent  called");

        weiboEventRequest.setBroadcastTitle(mAccountInstance.getAccountName() + "'s live event ");

        if( params != null && params.keySet() != null)
        {
            Set<Integer> paramKeys = params.keySet();
            for (Iterator<Integer> iterator = paramKeys.iterator(); iterator.hasNext();) {
                paramKey = iterator.next();
                switch (paramKey)
                {
                    case 60001:
                        paramValue = params.get(paramKey).toString();
                        weiboEventRequest.setBroadcastTitle(paramValue);
                        break;
                    case 60004:
                        paramValue = params.get(paramKey).toString();
                        paramValue = toPublished(paramValue);
                        weiboEventRequest.setPrivacyStatus(paramValue);
                        break;
                    case 60003:
                        paramValue = params.get(paramKey).toString();
                        weiboEventRequest.setCdn(paramValue);
                        break;
                    case 60008:
                        paramValue = params.get(paramKey).toString();
                        weiboEventRequest.setBroadcastDescription(paramValue);
                        break;
                    case 60006:
                        paramValue = params.get(paramKey).toString();
                        weiboEventRequest.setProjectionType(paramValue);
                        break;
                    default:
                        Trace.d(TAG , "Parameter not supported "+paramKey);
                        break;
                }
            }
        }

        Bundle bundle = new Bundle();
        // The generation is bumped before the task is composed. The handler reads
        // "generation_field" from each task Bundle and passes it to isSameGeneration before every
        // listener callback.
        mGeneration++;
        // The whole request travels as one Serializable under FIELD_WEIBO_EVENT and is read back
        // in processCreateBroadcastEvent.
        bundle.putSerializable(FIELD_WEIBO_EVENT, weiboEventRequest);
        composeAndInitiateTask(20000, 0, bundle);
    }

    @Override
    public void setListener(ILVBManagerListener listener) {
        super.setListener(listener);
        Trace.d(TAG, "setListener");
        mAccountInstance.setListener(listener);
        mMessageInstance.setListener(listener);

    }

    @Override
    public void startBroadcastEvent() {
        Trace.d(TAG, "startBroadcastEvent broadcastId = "+mBroadcastId);
        if (!isPreConditionSuccess(20002)) {
            return;
        } else if(mAppListener == null) {
            Trace.w("Found no listener");
        }

        composeAndInitiateTask(20002, START_CHECK_TIME_DELAY);
    }

    @Override
    public void stopBroadcastEvent() {
        Trace.d(TAG, "stopEvent broadcastId = "+mBroadcastId);
        if (!isPreConditionSuccess(20003)) {
            return;
        }
        composeAndInitiateTask(20003, 0);
    }

    @Override
    public void deleteBroadcastEvent()
    {
        Trace.d(TAG, "deleteEvent broadcastId = "+mBroadcastId);
        if (!isPreConditionSuccess(20008)) {
            return;
        }
        composeAndInitiateTask(20008, 0);
    }

    @Override
    public List<String> getAccounts() {
        Trace.v("getAccounts");
        return mAccountInstance.getAccounts();
    }

    @Override
    public String getSelectedAccount() {
        Trace.d(TAG, "getSelectAccount enter");
        return mAccountInstance.getAccountName();
    }

    @Override
    public void selectAccount(String accountName, Activity targetActivity)
    {
        Trace.d(TAG , "selectAccount with accountName "+accountName+" context " + targetActivity);
        if(accountName!=null && (accountName.equalsIgnoreCase(mAccountInstance.getAccountName())))
        {
            if(getAccounts().contains(accountName))
                mAccountInstance.chooseAccount(20013, false, targetActivity);
            else
                mAccountInstance.sendCompleteMessage(false);
            return;
        }

        try {
            mAccountInstance.chooseAccount(20013, true, targetActivity);
        } catch (ActivityNotFoundException e) {
            Trace.e("Activity not found or disabled "+e);
        }
    }

    @Override
    public void receiveEventStatistics(boolean isStart, int pollingInterval) {
        Trace.d(TAG , "receiveEventStatistics receive=>"+isStart);
        if(mMessageInstance != null)
            mMessageInstance.receiveEventStatistics(isStart);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        Trace.d(TAG , "onActivityResult() requestCode : " + requestCode +" resultCode : " + resultCode);
        mAccountInstance.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void cancelBroadcastDataToHttp(Object object) {

    }

    @Override
    public void sendBroadcastDataToHttp(byte[] data, UserLiveEvent.Result.UploadSegmentAsBytes callback, Object closure) {

    }

    @Override
    public void receiveLiveChatFeed(boolean isChatTextMode, int pollingInterval) {
        Trace.d(TAG , "receiveLiveChatFeed "+isChatTextMode);
        if(mMessageInstance != null)
            mMessageInstance.receiveLiveChatFeed(isChatTextMode);
    }

    @Override
    public synchronized void reset() {
        Trace.d(TAG , "reset data stored ");
        mAccountInstance.resetAccount();
        mMessageInstance.resetMessage();
        WeiboAccount.resetInstance();
        WeiboMessage.resetInstance();
    }
    @Override
    public void release(){
        Trace.d(TAG ,"release");
        mTaskHandlerThread.getHandler().removeCallbacksAndMessages(null);
        mTaskHandlerThread.quitSafely();
        mAppListener = null;
        WeiboAccount.resetInstance();
        WeiboMessage.resetInstance();
        resetServiceInstance();
        Trace.d(TAG ,"release completed");
    }

    /**
     * The title, description and privacy setters share one pattern: check for a broadcast id, pack
     * one value under its field key and enqueue its task with no delay.
     */
    private void setBroadcastTitle(String title) {
        Trace.d(TAG, "setBroadcastTitle title = "+title);
        if (!isPreConditionSuccess(20007)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FIELD_WEIBO_TITLE, title);
        composeAndInitiateTask(20007, 0, bundle);
    }

    private void setBroadcastDescription(String desc) {
        Trace.d(TAG, "setBroadcastDescription desc = "+desc);
        if (!isPreConditionSuccess(20024)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FIELD_WEIBO_DESCRIPTION, desc);
        composeAndInitiateTask(20024, 0, bundle);
    }

    private void setBroadcastPrivacy(String privacy) {
        Trace.d(TAG, "setBroadcastPrivacy privacy = "+privacy);
        if (!isPreConditionSuccess(20006)) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString(FIELD_WEIBO_PRIVACY, privacy);
        composeAndInitiateTask(20006, 0, bundle);
    }

    private void setCDNFormat(String CDNFormat) {
        // Answers synchronously through sendSuccessStatus or sendErrorStatus, without any server
        // call. The value must be digits followed by one character. For example, "720p" gives 720,
        // which is within MAX_RESOLUTION_SUPPORTED, so the current watch and ingestion URLs are
        // returned. "2160p" gives 2160 and, like null, yields error 40008.
        Trace.d(TAG, "setCDNFormat broadcastId = "+mBroadcastId + ", value is: " + CDNFormat);
        if (!isPreConditionSuccess(20009)) {
            return;
        }

        Bundle bundle = new Bundle();

        if(CDNFormat != null)
        {
            // the resolution value carries a one-character suffix, e.g. "1080p"
            String temp = CDNFormat.substring(0, CDNFormat.length() - 1);
            Trace.d(TAG, "Resolution value " + temp);
            if(Integer.parseInt(temp) <=  MAX_RESOLUTION_SUPPORTED)
            {
                bundle.putString("liveurl", mWatchUri);
                bundle.putString("ingestionurl", mRtmpUrl);
                sendSuccessStatus(20009, 0, bundle);
                return;
            }
        }

        bundle.putInt("errortype", 40008);
        sendErrorStatus(20009, bundle);

    }

    private String toPublished(String privacy)
    {
        Trace.d(TAG , "toPublished enter");
        return "public".equals(privacy)?"0":("unlisted".equals(privacy)?"2":"1");
    }

    /**
     * Runs on the caller's thread and reports error 40007 for the given task id when no broadcast
     * id is set. The handler repeats the check when the task runs, because a delete processed in
     * between clears the id.
     */
    private boolean isPreConditionSuccess(int taskId) {
        Trace.d(TAG , "isPreConditionSuccess enter");
        if (mBroadcastId == null) {
            Trace.e("Can't perform operation without BroadcastId");
            Bundle bundle = new Bundle();
            bundle.putInt("errortype", 40007);
            sendErrorStatus(taskId, bundle);
            return false;
        }
        return true;
    }

    /**
     * prepareHandler binds TaskHandler to this thread's looper, so tasks run one at a time in
     * queue order and the broadcast fields are written on this thread.
     */
    final class TaskHandlerThread extends BaseTaskHandlerThread {

        public TaskHandlerThread(String name) {
            super(name);
        }

        @Override
        public void prepareHandler() {
            mTaskHandler = new TaskHandler(getLooper());

        }
    }

    final class TaskHandler extends BaseTaskHandler {
        public TaskHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message message) {
            if(isCommonTask(message)) {
                super.handleMessage(message);
                return;
            }
            int what = message.what;
            if(what != 20004) {
                Trace.i(TAG, "WeiboLiveTask doInBackground key: " + what);
            }
            Bundle resultBundle = new Bundle();
            // Create is exempt because it is the task that sets the id.
            if (what != 20000 && mBroadcastId == null) {
                Trace.e("BroadcastId is null.");
                resultBundle.putInt("errortype", 40007);
                sendErrorStatus(what,resultBundle);
                return;
            }
            if (what != 20000) {
                // Every task but create starts its result with the current watch URL, so listeners
                // see "liveurl" even on failure.
                resultBundle.putString("liveurl", mWatchUri);
            }
            Bundle taskBundle = message.getData();
            // Read before the try so both catch blocks can check the generation before notifying.
            int generation = taskBundle.getInt("generation_field");
            try
            {
                Oauth2AccessToken token = mAccountInstance.getAccessToken();
                // A missing token sets error 40005 and throws, so the LVBServiceException catch
                // below reports it.
                if(token == null)
                {
                    Trace.d(TAG, "Something wrong with account");
                    resultBundle.putInt("errortype", 40005);
                    throw new LVBServiceException("Invalid account");
                }
                switch (what) {
                    case 20000:
                        Trace.d(TAG, "receive message STATUS_CREATE_EVENT  then call processCreateBroadcastEvent");
                        processCreateBroadcastEvent(token, taskBundle, resultBundle);
                        // The chat helper is initialised with the token after the create request;
                        // it is skipped only if processCreateBroadcastEvent throws, since failed
                        // replies are reported through the listener instead.
                        mMessageInstance.init(token);
                        break;
                    case 20014:
                        Trace.d(TAG, "receive message STATUS_UPDATE_EVENT  then call processUpdateBroadcastEvent");
                        processUpdateBroadcastEvent(token, taskBundle, resultBundle);
                        break;
                    case 20002:
                        Trace.d(TAG, "receive message STATUS_START_EVENT  then call processStartBroadcastEvent");
                        processStartBroadcastEvent(token, taskBundle, resultBundle);
                        // Chat starts on the room id saved by create.
                        mMessageInstance.start(mRoomId);
                        break;
                    case 20003:
                        Trace.d(TAG, "receive message STATUS_END_EVENT  then call processEndBroadcastEvent");
                        processEndBroadcastEvent(token, taskBundle, resultBundle);
                        mMessageInstance.stop(mRoomId);
                        break;
                    case 20008:
                        Trace.d(TAG, "receive message STATUS_DELETE_EVENT  then call processDeleteBroadcastEvent");
                        processDeleteBroadcastEvent(token, taskBundle, resultBundle);
                        break;
                    case 20007:
                        Trace.d(TAG, "receive message STATUS_SET_TITLE  then call processSetBroadcastTitle");
                        processSetBroadcastTitle(token, taskBundle, resultBundle);
                        break;
                    case 20006:
                        Trace.d(TAG, "receive message STATUS_SET_PRIVACY  then call processSetBroadcastPrivacy");
                        processSetBroadcastPrivacy(token, taskBundle, resultBundle);
                        break;
                    case 20024:
                        Trace.d(TAG, "receive message STATUS_SET_DESCRIPTION  then call processSetBroadcastDescription");
                        processSetBroadcastDescription(token, taskBundle, resultBundle);
                        break;
                    default:
                        Trace.d(TAG, "Task not supported "+what);
                        break;
                }
            }
            catch(LVBServiceException eef)
            {
                Trace.d(TAG, "Handler LVBServiceException "+eef);
                // An error code of -1 leaves any errortype already in the Bundle, such as 40005,
                // untouched; other codes are translated by WeiboAccount.getWeiboErrorType.
                if(eef.getErrorCode() != -1)
                    resultBundle.putInt("errortype", WeiboAccount.getWeiboErrorType(eef.getErrorCode()));

                if(mAppListener != null && isSameGeneration(generation))
                {
                    mAppListener.onReceiveEventStatus(what, 30001, resultBundle);
                }
                if(what != 20008) {
                    return;
                }
            }
            catch (Exception e) {
                // Exceptions other than LVBServiceException are logged and reported to the
                // listener as status 30001.
                Trace.d(TAG, "Handler Exception =>"+e);
                if(mAppListener != null && isSameGeneration(generation))
                {
                    mAppListener.onReceiveEventStatus(what, 30001, resultBundle);
                }
                if (what != 20008) {
                    return;
                }
            }
            // a delete always clears the local broadcast info, whether it succeeded or not
            if (what == 20008) {
                resetInfo();
            }
        }

        private void processCreateBroadcastEvent(Oauth2AccessToken token, Bundle taskBundle, Bundle resultBundle)
        {
            Trace.d(TAG , "dcclog processCreateBroadcastEvent");
            resetInfo();

            mLastEvent = WeiboEventData.getEventDataFromPreference(mContext);
            // A stored id means the last broadcast was never stopped, so it is stopped with stop=1
            // first. A reply containing "id" clears the stored record; a failure is only logged
            // and creation goes on.
            if(mLastEvent != null && mLastEvent.getBroadcastId() != null) {
                Trace.d(TAG, "stop last unstopped live");
                Map<String, String> postParams = new HashMap<String,String>();
                postParams.put("access_token", token.getToken());
                postParams.put("id", mLastEvent.getBroadcastId());
                postParams.put("stop", "1");

                String response = HttpUtils.httpPostData(" https://api.weibo.com/2/proxy/live/update", postParams, "utf-8");
                Trace.d(TAG, "stop last weibo live and response => "+response);

                JSONObject resJsonObj = null;

                // This status belongs to the stop attempt only and does not affect the create
                // result below.
                int status = 30001;
                if(response != null)
                {
                    try {
                        resJsonObj = new JSONObject(response);
                        String resId = resJsonObj.getString("id");
                        Trace.d(TAG, "broadcastId => "+resId);
                        status = 30000;
                        // Clearing the record here also nulls mLastEvent, so the cleanup after a
                        // successful create has nothing to drop.
                        resetLastEvent();
                    } catch (JSONException e) {
                        status = 30001;
                        System.out.println("Something wrong when parse jsonobj...");
                        Trace.e(e);
                    }catch (Exception e) {
                        Trace.e(e);
                    }

                    if(status == 30001)
                    {
                        try {
                            String errorcode = resJsonObj.getString("error_code");
                            String errormsg = resJsonObj.getString("error");
                            Trace.d(TAG, " stop last weibo live failed  errorcode =>"
                                    + errorcode+ " err.msg =>"+errormsg);
                        } catch (Exception e) {
                            Trace.e(e);
                        }
                    }
                }
            }

            int status = 30000;

            // The request object put in by createBroadcastEvent. Its CDN value is only logged, and
            // width and height are sent as fixed values of 1920 by 960.
            WeiboEventRequest info = (WeiboEventRequest)taskBundle.getSerializable(FIELD_WEIBO_EVENT);
            Trace.d(TAG, "in create broadcast event title =>"+info.getBroadcastTitle() + " summary =>"+info.getBroadcastDescription()+ " privacy=>"+info.getPrivacyStatus()
                    +"Cdn=>" + info.getCdn());


            int width = 1920;
            int height = 960;
            String is_panolive = "0";
            Map<String, String> postParams = new HashMap<String,String>();

            mTitle = info.getBroadcastTitle();
            if(mTitle == null || mTitle.length() == 0)
                mTitle = "Samsung Gear360 live broadcast";

            // createBroadcastEvent already passed privacy through toPublished, so the null default
            // "0" is the same code as "public".
            mPrivacy = info.getPrivacyStatus();

            if(mPrivacy == null)
                mPrivacy = "0";

            mDescription = info.getBroadcastDescription();

            if(mDescription == null || mDescription.length() == 0)
                mDescription = "Welcome Samsung Gear360 live broadcast";

            mProjectionType = info.getProjectionType();

            // Only the exact projection type "360" sets is_panolive to "1"; anything else, null
            // included, leaves "0".
            if(mProjectionType != null &&
                    mProjectionType.equals("360"))
            {
                is_panolive = "1";
            }

            postParams.put("access_token", token.getToken());
            postParams.put("width", String.valueOf(width));
            postParams.put("height", String.valueOf(height));
            postParams.put("is_panolive", is_panolive);
            postParams.put("title", mTitle);
            postParams.put("published", mPrivacy);
            postParams.put("summary", mDescription);

            String response = HttpUtils.httpPostData("https://api.weibo.com/2/proxy/live/create", postParams, "utf-8");
            Trace.d(TAG, "create weibo live and response => "+response);

            JSONObject resJsonObj = null;

            if(response != null)
            {
                try {
                    resJsonObj = new JSONObject(response);
                    // A reply without "id", "room_id" or "url", such as an error reply, throws
                    // JSONException and turns the status into 30001.
                    mBroadcastId = resJsonObj.getString("id");
                    mRoomId = resJsonObj.getString("room_id");
                    mRtmpUrl = resJsonObj.getString("url");
                    Trace.d(TAG, "mRtmpUrl => "+mRtmpUrl +" mRoomId => " + mRoomId +
                            " mBroadcastId => " + mBroadcastId);
                    // Only the ingestion URL is known at this point; the watch URL needs the
                    // separate show lookup below.
                    resultBundle.putString("ingestionurl", mRtmpUrl);
                } catch (JSONException e) {
                    Trace.d(TAG, "Something wrong when parse jsonobj...");
                    Trace.e(e);
                    status = 30001;
                }

                // the live show is fetched unless the server reported an error
                boolean fetchLiveShow = true;
                // If the error fields cannot be read, fetchLiveShow stays true and the show lookup
                // still runs.
                if(status == 30001)
                {
                    try {
                        String errorcode = resJsonObj.getString("error_code");
                        String errormsg = resJsonObj.getString("error");

                        // Server error code "20014" is passed on as errortype 40009; other codes
                        // are only logged.
                        if(errorcode.equals("20014"))
                            resultBundle.putInt("errortype", 40009);

                        Trace.d(TAG, " create weibo live failed  errorcode =>"
                                + errorcode+ " err.msg =>"+errormsg);
                        fetchLiveShow = false;
                    } catch (Exception e) {
                        Trace.e(e);
                    }
                }

                if(fetchLiveShow)
                {
                    // The watch URL comes only from this lookup. When it returns null the listener
                    // gets a placeholder string, and mWatchUri stays null from resetInfo.
                    WeiboAccount.LiveShow showInfo = processGetLiveShow(token);
                    if(showInfo != null)
                    {
                        resultBundle.putString("liveurl", showInfo.watchUrl);
                        mWatchUri = showInfo.watchUrl;
                    }
                    else
                    {
                        resultBundle.putString("liveurl", " unknown url");
                    }

                }
            }
            else
            {
                // No reply at all fails the task without any URL in the result.
                status = 30001;
            }

            int generation = taskBundle.getInt("generation_field");

            if(mAppListener != null && isSameGeneration(generation))
            {
                mAppListener.onReceiveEventStatus(20000, status, resultBundle);
            }

            // After a success the stored record is replaced with the new broadcast's fields; the
            // projection type is always saved as "rectangle", whatever was requested.
            if (status == 30000) {
                if (mLastEvent != null) {
                    resetLastEvent();
                    mLastEvent = null;
                }

                // save last info
                mLastEvent = new WeiboEventData();
                mLastEvent.setBroadcastTitle(mTitle);
                mLastEvent.setBroadcastDescription(mDescription);
                mLastEvent.setBroadcastId(mBroadcastId);
                mLastEvent.setPrivacyStatus(mPrivacy);
                mLastEvent.setIngestionUrl(mRtmpUrl);
                mLastEvent.setWatchUrl(mWatchUri);
                mLastEvent.setProjectionType("rectangle");
                mLastEvent.saveItselfToPreference(mContext);

            }
        }

        //ID and URL cannot be edited so no changing these information
        private void processUpdateBroadcastEvent(Oauth2AccessToken token, Bundle taskBundle, Bundle resultBundle)
        {
            Trace.d(TAG, "processUpdateBroadcastEvent In");

            int generation = taskBundle.getInt("generation_field");

            // Starts as failure, so a missing reply reports 30001.
            int status = 30001;

            String desc = taskBundle.getString(FIELD_WEIBO_DESCRIPTION);
            String title = taskBundle.getString(FIELD_WEIBO_TITLE);
            String privacy = taskBundle.getString(FIELD_WEIBO_PRIVACY);

            Map<String, String> postParams = new HashMap<String,String>();

            postParams.put("access_token", token.getToken());
            postParams.put("id", mBroadcastId);

            String defaultTitle = "Samsung gear360 live broadcast";
            String defaultDesc = "Welcome samsung gear360 live broadcast";

            if(title == null || title.length() == 0)
                title = defaultTitle;

            String summary = desc;
            if(desc == null || desc.length() == 0)
                summary = defaultDesc;
            postParams.put("title", title);
            postParams.put("summary", summary);
            postParams.put("published", privacy);

            Trace.d(TAG, "Update values title =>"+title+" , summary=>"+summary+",priv=>"+privacy);

            String response = HttpUtils.httpPostData(" https://api.weibo.com/2/proxy/live/update", postParams, "utf-8");
            Trace.d(TAG, "update weibo live and response => "+response);

            JSONObject resJsonObj = null;

            if(response != null)
            {

                try {
                    resJsonObj = new JSONObject(response);
                    String resId = resJsonObj.getString("id");
                    status = 30000;
                    Trace.d(TAG, "broadcastId => "+resId);
                    mTitle = title;
                    mDescription = desc;
                    mPrivacy = privacy;
                    if (mLastEvent != null) {
                        mLastEvent.setBroadcastTitle(mTitle);
                        mLastEvent.setBroadcastDescription(mDescription);
                        mLastEvent.setPrivacyStatus(mPrivacy);
                        mLastEvent.saveItselfToPreference(mContext);
                    }

                } catch (JSONException e) {
                    status = 30001;
                    Trace.d(TAG, "Something wrong when parse jsonobj...");
                    Trace.e(e);
                }

                if(status == 30001)
                {
                    try {
                        String errorcode = resJsonObj.getString("error_code");
                        String errormsg = resJsonObj.getString("error");
                        Trace.d(TAG, "update weibo live failed  errorcode =>"
                                + errorcode+ " err.msg =>"+errormsg);
                    } catch (Exception e) {
                        Trace.e(e);
                    }
                }
            }

            if(mAppListener != null && isSameGeneration(generation)) {
                mAppListener.onReceiveEventStatus(20014,status , resultBundle);
            }

            Trace.d(TAG , "processUpdateBroadcastEvent Out");
        }

        private void processStartBroadcastEvent(Oauth2AccessToken token, Bundle taskBundle, Bundle resultBundle)
        {
            Trace.d(TAG , "processStartBroadcastEvent In");
            boolean isSuccess = true;
            int generation = taskBundle.getInt("generation_field");
            Bundle bundle = new Bundle();
            bundle.putInt("generation_field", generation);

            if(mAppListener != null && isSameGeneration(generation)) {
                mAppListener.onReceiveEventStatus(20002,
                        (isSuccess ? 30000 : 30001), resultBundle);
            }

            Trace.d(TAG , "processStartBroadcastEvent Out");

        }

        private void processEndBroadcastEvent(Oauth2AccessToken token, Bundle taskBundle, Bundle resultBundle)
        {
            Trace.d(TAG , "processEndBroadcastEvent In");
            int generation = taskBundle.getInt("generation_field");

            int status = 30000;

            Map<String, String> postParams = new HashMap<String,String>();
            postParams.put("access_token", token.getToken());
            postParams.put("id", mBroadcastId);
            postParams.put("stop", "1");

            String response = HttpUtils.httpPostData(" https://api.weibo.com/2/proxy/live/update", postParams, "utf-8");
            Trace.d(TAG, "stop weibo live and response => "+response);

            JSONObject resJsonObj = null;

            if(response != null)
            {
                try {
                    resJsonObj = new JSONObject(response);
                    String resId = resJsonObj.getString("id");
                    Trace.d(TAG, "broadcastId => "+resId);
                } catch (JSONException e) {
                    status = 30001;
                    Trace.d(TAG, "Something wrong when parse jsonobj...");
                    Trace.e(e);
                }


                if(status == 30001)
                {
                    try {
                        String errorcode = resJsonObj.getString("error_code");
                        String errormsg = resJsonObj.getString("error");
                        Trace.d(TAG, " end weibo live failed  errorcode =>"
                                + errorcode+ " err.msg =>"+errormsg);
                    } catch (Exception e) {
                        Trace.e(e);
                    }
                }
            }
            else
            {
                status = 30001;
            }

            // Runs whatever the status: it drops a start task still waiting in the queue so it
            // cannot run after the stop, and clears the stored event record.
            mTaskHandlerThread.getHandler().removeMessages(20002);
            WeiboEventData.clearLastEventDataFromPreference(mContext);

            if(mAppListener != null && isSameGeneration(generation)) {
                mAppListener.onReceiveEventStatus(20003, status, resultBundle);
            }
            // Only a success also forgets mLastEvent in memory.
            if ( status == 30000){
                resetLastEvent();
            }


            Trace.d(TAG , "processEndBroadcastEvent Out");

        }

        private void processDeleteBroadcastEvent(Oauth2AccessToken token, Bundle taskBundle, Bundle resultBundle)
        {
            Trace.d(TAG , "processDeleteBroadcastEvent In");
            int generation = taskBundle.getInt("generation_field");

            int status = 30000;

            Map<String, String> postParams = new HashMap<String,String>();

            postParams.put("access_token", token.getToken());
            postParams.put("id", mBroadcastId);

            String response = HttpUtils.httpPostData(" https://api.weibo.com/2/proxy/live/delete ", postParams, "utf-8");
            Trace.d(TAG, "delete weibo live and response => "+response);

            JSONObject resJsonObj = null;

            if(response != null)
            {
                try {
                    resJsonObj = new JSONObject(response);
                    mBroadcastId = resJsonObj.getString("id");
                    Trace.d(TAG, "delete broadcast mBroadcastId => "+mBroadcastId);

                } catch (JSONException e) {
                    status = 30001;
                    Trace.d(TAG, "Something wrong when parse jsonobj...");
                    Trace.e(e);
                }

                if(status == 30001)
                {
                    try {
                        String errorcode = resJsonObj.getString("error_code");
                        String errormsg = resJsonObj.getString("error");
                        Trace.d(TAG, " delete weibo live failed  errorcode =>"
                                + errorcode+ " err.msg =>"+errormsg);
                    } catch (Exception e) {
                        Trace.e(e);
                    }
                }
            }
            else
            {
                status = 30001;
            }

            if(mAppListener != null && isSameGeneration(generation)) {
                mAppListener.onReceiveEventStatus(20008, status, resultBundle);
            }
            Trace.d(TAG , "processDeleteBroadcastEvent Out");
        }

        private void processSetBroadcastTitle(Oauth2AccessToken token, Bundle taskBundle, Bundle resultBundle)
        {
            Trace.d(TAG , "processSetBroadcastTitle In");
            int generation = taskBundle.getInt("generation_field");

            String title = taskBundle.getString(FIELD_WEIBO_TITLE);

            int status = 30001;

            String defaultTitle = "Samsung gear360 live broadcast";


            if(title == null || title.length() == 0)
                title = defaultTitle;

            Map<String, String> postParams = new HashMap<String,String>();

            postParams.put("access_token", token.getToken());
            postParams.put("id", mBroadcastId);
            postParams.put("title", title);


            String response = HttpUtils.httpPostData(" https://api.weibo.com/2/proxy/live/update", postParams, "utf-8");
            Trace.d(TAG, "update title of weibo live and response => "+response);

            JSONObject resJsonObj = null;

            if(response != null)
            {
                try {
                    resJsonObj = new JSONObject(response);
                    // The reply's "id" replaces mBroadcastId before the local title changes.
                    mBroadcastId = resJsonObj.getString("id");
                    Trace.d(TAG, "update title broadcast mBroadcastId => "+mBroadcastId);
                    mTitle = title;
                    status = 30000;
                    mLastEvent.setBroadcastTitle(mTitle);
                    mLastEvent.saveItselfToPreference(mContext);

                } catch (JSONException e) {
                    status = 30001;
                    Trace.d(TAG, "Something wrong when parse jsonobj...");
                    Trace.e(e);
                }
                catch (Exception e) {
                    Trace.e(e);
                }

                if(status == 30001)
                {
                    try {
                        String errorcode = resJsonObj.getString("error_code");
                        String errormsg = resJsonObj.getString("error");
                        Trace.d(TAG, " update title of weibo live failed  errorcode =>"
                                + errorcode+ " err.msg =>"+errormsg);
                    } catch (Exception e) {
                        Trace.e(e);
                    }
                }
            }

            if(mAppListener != null && isSameGeneration(generation)) {
                mAppListener.onReceiveEventStatus(20007, status, resultBundle);
            }

        }

        private void processSetBroadcastDescription(Oauth2AccessToken token, Bundle taskBundle, Bundle resultBundle)
        {
            Trace.d(TAG , "processSetBroadcastDescription In");
            // Unlike the title setter, mDescription is overwritten before the request, so it holds
            // the requested value, or the default, even when the update fails.
            int generation = taskBundle.getInt("generation_field");

            mDescription = taskBundle.getString(FIELD_WEIBO_DESCRIPTION);

            int status = 30001;

            String defaultDescription = "Welcome samsung gear360 live broadcast";

            if(mDescription == null || mDescription.length() == 0)
                mDescription = defaultDescription;

            Map<String, String> postParams = new HashMap<String,String>();

            postParams.put("access_token", token.getToken());
            postParams.put("id", mBroadcastId);
            postParams.put("summary", mDescription);


            String response = HttpUtils.httpPostData(" https://api.weibo.com/2/proxy/live/update", postParams, "utf-8");
            Trace.d(TAG, "update description of weibo live and response => "+response);

            JSONObject resJsonObj = null;

            if(response != null)
            {
                try {
                    resJsonObj = new JSONObject(response);
                    mBroadcastId = resJsonObj.getString("id");
                    Trace.d(TAG, "update description broadcast mBroadcastId => "+mBroadcastId);
                    status = 30000;
                    mLastEvent.setBroadcastDescription(mDescription);
                    mLastEvent.saveItselfToPreference(mContext);

                } catch (JSONException e) {
                    status = 30001;
                    Trace.d(TAG, "Something wrong when parse jsonobj...");
                    Trace.e(e);
                }
                catch (Exception e) {
                    Trace.e(e);
                }

                if(status == 30001)
                {
                    try {
                        String errorcode = resJsonObj.getString("error_code");
                        String errormsg = resJsonObj.getString("error");
                        Trace.d(TAG, " update description of weibo live failed  errorcode =>"
                                + errorcode+ " err.msg =>"+errormsg);
                    } catch (Exception e) {
                        Trace.e(e);
                    }
                }
            }
            if(mAppListener != null && isSameGeneration(generation)) {
                mAppListener.onReceiveEventStatus(20024, status, resultBundle);
            }
        }

        private void processSetBroadcastPrivacy(Oauth2AccessToken token, Bundle taskBundle, Bundle resultBundle)
        {
            Trace.d(TAG , "processSetBroadcastPrivacy In");
            int generation = taskBundle.getInt("generation_field");

            String privacy = taskBundle.getString(FIELD_WEIBO_PRIVACY);

            int status = 30001;

            if(privacy == null)
                privacy = "0";

            Map<String, String> postParams = new HashMap<String,String>();

            postParams.put("access_token", token.getToken());
            postParams.put("id", mBroadcastId);
            postParams.put("isPublished", privacy);


            String response = HttpUtils.httpPostData(" https://api.weibo.com/2/proxy/live/update", postParams, "utf-8");
            Trace.d(TAG, "update privacy weibo live and response => "+response);

            JSONObject resJsonObj = null;

            if(response != null)
            {
                try {
                    resJsonObj = new JSONObject(response);
                    mBroadcastId = resJsonObj.getString("id");
                    Trace.d(TAG, "update privacy broadcast mBroadcastId => "+mBroadcastId);
                    status = 30000;

                    mPrivacy = privacy;
                    mLastEvent.setPrivacyStatus(mPrivacy);
                    mLastEvent.saveItselfToPreference(mContext);

                } catch (JSONException e) {
                    status = 30001;
                    Trace.d(TAG, "Something wrong when parse jsonobj...");
                    Trace.e(e);
                }
                catch (Exception e) {
                    Trace.e(e);
                }

                if(status == 30001)
                {
                    try {
                        String errorcode = resJsonObj.getString("error_code");
                        String errormsg = resJsonObj.getString("error");
                        Trace.d(TAG, " update privacy of weibo live failed  errorcode =>"
                                + errorcode+ " err.msg =>"+errormsg);
                    } catch (Exception e) {
                        Trace.e(e);
                    }
                }
            }

            if(mAppListener != null && isSameGeneration(generation)) {
                mAppListener.onReceiveEventStatus(20006, status, resultBundle);
            }
        }


        private WeiboAccount.LiveShow processGetLiveShow(Oauth2AccessToken token)
        {
            Trace.d(TAG , "processGetLiveShow In");
            WeiboAccount.LiveShow showInfo = null;

            String response = null;
            Map<String, String> postParams = new HashMap<String,String>();

            postParams.put("access_token", token.getToken());
            postParams.put("id", mBroadcastId);
            postParams.put("detail", "1");


            // up to three attempts until the server answers
            for(int i = 0;i < 3; i++)
            {
                response = HttpUtils.httpPostData(" https://api.weibo.com/2/proxy/live/show", postParams, "utf-8");
                Trace.d(TAG, "get weibo live show and response => "+response);
                if(response != null)
                    break;
            }
            if(response != null)
            {
                JSONObject resJsonObj = null;
                boolean isSuccess = true;

                showInfo = new WeiboAccount.LiveShow();
                try
                {
                    resJsonObj = new JSONObject(response);
                } catch (JSONException e) {
                    Trace.e(e);
                    isSuccess = false;
                }

                if(isSuccess)
                {
                    try {
                        // If "id" or "uid" is missing, showInfo becomes null; each later block
                        // then fails on the null and is caught, and the method returns null.
                        String broadcastId = resJsonObj.getString("id");
                        Trace.d(TAG, "getLiveShow: broadcastId => "+broadcastId);
                        showInfo.broadcastId = broadcastId;
                        String uId = resJsonObj.getString("uid");
                        Trace.d(TAG, "getLiveShow: uid => "+uId);
                        showInfo.uid = uId;
                    }catch (JSONException e) {
                        Trace.d(TAG, "Something wrong when parse jsonobj...");
                        Trace.e(e);
                        showInfo = null;
                    }
                    catch (Exception e) {
                        Trace.e(e);
                    }

                    try {

                        String uTitle = resJsonObj.getString("title");
                        Trace.d(TAG, "getLiveShow: title =>"+uTitle);
                        showInfo.title = uTitle;
                    }catch (Exception e) {
                        Trace.e(e);
                    }

                    try {

                        // The summary arrives URL-encoded and is decoded as UTF-8.
                        String uSummary = URLDecoder.decode(resJsonObj.getString("summary"), "utf-8");
                        Trace.d(TAG, "getLiveShow: summary =>"+uSummary);
                        showInfo.summary = uSummary;
                    }catch (Exception e) {
                        Trace.e(e);
                    }

                    try {

                        String image = resJsonObj.getString("image");
                        Trace.d(TAG, "getLiveShow: imageUrl =>"+image);
                        showInfo.imageUrl = image;
                    }catch (Exception e) {
                        Trace.e(e);
                    }

                    try {

                        String url = resJsonObj.getString("url");
                        Trace.d(TAG, "getLiveShow: mWatchUrl =>"+url);
                        showInfo.watchUrl = url;
                    }catch (Exception e) {
                        Trace.e(e);
                    }

                    try {

                        String status = resJsonObj.getString("status");
                        Trace.d(TAG, "getLiveShow: status =>"+status);
                        showInfo.status = status;
                    }catch (Exception e) {
                        Trace.e(e);
                    }

                    try {

                        String createTime = resJsonObj.getString("create_time");
                        Trace.d(TAG, "getLiveShow: create_time =>"+createTime);
                        showInfo.createTime = createTime;
                    }catch (Exception e) {
                        Trace.e(e);
                    }

                    try {

                        String liveViews = resJsonObj.getString("live_views");
                        Trace.d(TAG, "getLiveShow: liveViews =>"+liveViews);
                        showInfo.liveViews = liveViews;
                    }catch (Exception e) {
                        Trace.e(e);
                    }

                    try {

                        String totalViews = resJsonObj.getString("total_views");
                        Trace.d(TAG, "getLiveShow: totalViews =>"+totalViews);
                        showInfo.totalViews = totalViews;
                    }catch (Exception e) {
                        Trace.e(e);
                    }

                    try {

                        String totalStars = resJsonObj.getString("total_stars");
                        Trace.d(TAG, "getLiveShow: totalStars =>"+totalStars);
                        showInfo.totalStars = totalStars;
                    }catch (Exception e) {
                        Trace.e(e);
                    }
                }
                else
                {
                    try {
                        String errorcode = resJsonObj.getString("error_code");
                        String errormsg = resJsonObj.getString("error");
                        Trace.d(TAG, "processGetBroadcastShow  errorcode =>"
                                + errorcode+ " err.msg =>"+errormsg);
                    } catch (Exception e) {
                        Trace.e(e);
                        showInfo = null;
                    }
                }
            }


            return  showInfo;
        }

        /**
         * Clears the broadcast id, both URLs, title, privacy and description, so tasks other than
         * create fail until a new create. mRoomId, mProjectionType and mLastEvent are left as they
         * are.
         */
        private void resetInfo() {
            Trace.d(TAG, "reset info called");
            mBroadcastId = null;
            mRtmpUrl = null;
            mWatchUri = null;
            mTitle = null;
            mPrivacy = null;
            mDescription = null;
        }

        /**
         * Clears the stored record and the in-memory copy together so the two stay in step.
         */
        private void resetLastEvent() {
            Trace.d(TAG, "resetLastEvent");
            WeiboEventData.clearLastEventDataFromPreference(mContext);
            mLastEvent = null;
        }
    }
}
