package com.samsung.android.gear360manager.app.pullservice.service.rvf.lvbservicemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.gear360manager.util.Trace;
import com.sec.lvb.manager.ILVBManagerListener;

import java.util.List;
import java.util.Map;

/**
 * For internal Use only
 * 
 */
public abstract class LVBServiceManagerBase implements ILVBManagerWrapper {

    protected Context mContext;
    protected String mClientId;
    protected ILVBManagerListener mAppListener;
    private final Trace.Tag TAG = Trace.Tag.LVB;
    /**
     * Assigned by subclasses; composeAndInitiateTask posts every task through its handler, so it
     * must be set and prepared before any task is sent.
     */
    protected BaseTaskHandlerThread mTaskHandlerThread;

    // To keep track of generation of events
    protected int mGeneration = 0;

    // Common success, error tasks
    protected static final int TASK_SEND_DUMMY_SUCCESS = 20090;

    protected static final int TASK_SEND_ERROR = 20091;

    // Unsupported operation from the ILVBWrapper
    protected static final int TASK_SEND_UNSUPPORTED_OPERATION = 20092;

    /**
     * Static, so all instances share one value, and each constructor call overwrites it with its
     * own serviceType.
     */
    protected static int mServiceType;

    // message fields for the lvb
    protected static final String FIELD_GENERATION = "generation_field";
    private static final String FIELD_SNS_MESSAGE = "message";
    private static final String FIELD_SNS_LINK = "link";

    /**
     * Holds the caller's task id inside the bundle of the three common tasks; BaseTaskHandler
     * reads it and removes it before the bundle reaches the listener.
     */
    protected static final String FIELD_TASK = "task";

    /**
     * LVBServiceManagerBase
     * 
     * @param context
     * @param clientId
     * @param serviceType
     */
    protected LVBServiceManagerBase(Context context, String clientId,
            int serviceType) {
        this.mContext = context;
        this.mClientId = clientId;
        this.mServiceType = serviceType;
    }

    /**
     * Set <code>ILVBManagerListener</code> to capture async responses from LVB.
     *
     * @param listener
     *            Set the <code>ILVBManagerListener</code>
     */
    @Override
    public void setListener(ILVBManagerListener listener) {
        mAppListener = listener;
    }

    /**
     * setContext
     * 
     * @param context
     *            <code>Context</code>
     */
    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    /**
     * setClientId
     * 
     * @param clientId
     *            <code>String</code>
     */
    public void setClientId(String clientId) {
        this.mClientId = clientId;
    }

    /**
     * Create a broadcast event for the running Broadcaster.
     *
     * @param mapReqProperties
     *            properties of the event to create
     */
    @Override
    public abstract void createBroadcastEvent(
            Map<Integer, Object> mapReqProperties);

    /**
     * <code>deleteBroadcastEvent</code> deletes an event for the running
     * broadcaster.
     */
    @Override
    public abstract void deleteBroadcastEvent();

    /**
     * Start a broadcast event for the running Broadcaster.
     */
    @Override
    public abstract void startBroadcastEvent();

    /**
     * Stop the running broadcast event for the running Broadcaster.
     */
    @Override
    public abstract void stopBroadcastEvent();

    /**
     * Update the broadcast event for the running Broadcaster.
     *
     * @param mapReqProperties
     *            properties of the event to update
     */
    @Override
    public abstract void updateBroadcastEvent(
            Map<Integer, Object> mapReqProperties);

    /**
     * For internal use.
     * 
     * @param requestKey
     * @param broadcasterToken
     */
    @Override
    public abstract void updateBroadcastEvent(int requestKey, String broadcasterToken);

    /**
     * For internal use only
     * 
     * @param broadcastId
     * @param generation
     */
    @Override
    public void resumeBroadcastEvent(String broadcastId, int generation) {
        // The base version only logs; no task is posted and no status reaches the listener.
        Trace.d(TAG, "resumeBroadcastEvent");
    }

    /**
     * getInfoAsync
     * 
     * @param requestKey
     * @param mapReqSpecifier
     */
    @Override
    public void getInfoAsync(int requestKey,
            Map<Integer, Object> mapReqSpecifier) {
    }

    /**
     * receiveEventStatistics
     * 
     * @param isSuccess
     * @param pollingInterval
     */
    @Override
    public abstract void receiveEventStatistics(boolean isSuccess,
            int pollingInterval);

    /**
     * receiveLiveChatFeed
     * 
     * @param isSuccess
     * @param pollingInterval
     */
    @Override
    public abstract void receiveLiveChatFeed(boolean isSuccess, int pollingInterval);

    /**
     * Initialize your facebook api
     * 
     * @param facebookAppId
     * @param activity
     */
    @Override
    public void initializeFacebook(String facebookAppId, Activity activity) {
    }

    /**
     * Initialize your twitter api
     * 
     * @param twitterConsumerKey
     * @param twitterSecretKey
     * @param twitterCallBackUrl
     * @param activity
     */
    @Override
    public void initializeTwitter(String twitterConsumerKey,
            String twitterSecretKey, String twitterCallBackUrl,
            Activity activity) {
    }

    /**
     * postSNSMessageToFacebook
     * 
     * @param mapPostFeatures
     */
    @Override
    public void postSNSMessageToFacebook(Map<Integer, String> mapPostFeatures) {
    }

    /**
     * postSNSMessageToTwitter
     * 
     * @param mapPostFeatures
     */
    @Override
    public void postSNSMessageToTwitter(Map<Integer, String> mapPostFeatures) {
    }

    /**
     * For Internal Use Only
     * 
     * @param activity
     * 
     * @return boolean
     */
    @Override
    public boolean isServicePackageAvailable(Activity activity) {
        // Unless overridden, the package is reported as available for any activity, including
        // null.
        return true;
    }

    /**
     * For Internal Use Only
     * 
     * @return boolean
     */
    @Override
    public boolean isServicePackageAvailable() {
        return true;
    }

    /**
     * isServicePackageDisabled
     * 
     * @param activity
     * 
     * @return boolean
     */
    @Override
    public boolean isServicePackageDisabled(Activity activity) {
        return false;
    }

    /**
     * For Internal Use Only
     * 
     * @return boolean
     */
    @Override
    public boolean isServicePackageDisabled() {
        return false;
    }

    /**
     * onActivityResult
     * 
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    abstract public void onActivityResult(int requestCode, int resultCode,
            Intent data);

    /**
     * isLVBManagerRequestCode
     * 
     * @param requestCode
     * @return boolean
     */
    @Override
    public boolean isLVBManagerRequestCode(int requestCode) {
        // Accepts 50000 through 50006 inclusive, e.g. 50006 gives true and 50007 or 49999 give
        // false.
        if ((requestCode >= 50000)
                && (requestCode <= ILVBManagerWrapper.REQUEST_WEIBO_ACCOUNT_LOGIN))
            return true;
        else
            return false;
    }

    /**
     * reset
     */
    @Override
    abstract public void reset();

    /**
     * To perform any IO related clean-up tasks and un-register the services
     */
    @Override
    public abstract void release();

    /**
     * <code>setIsProdServer</code> sets the flag isProd.
     * 
     * @param isProdServer
     */
    @Override
    public void setIsProdServer(boolean isProdServer) {
    }

    /**
     * BaseTaskHandlerThread
     */
    public abstract class BaseTaskHandlerThread extends HandlerThread {
        /**
         * Stays null until a subclass assigns it, and getHandler returns whatever is here.
         */
        protected Handler mTaskHandler;

        /**
         * BaseTaskHandlerThread
         * 
         * @param threadName
         */
        public BaseTaskHandlerThread(String threadName) {
            super(threadName);
        }

        /**
         * Returns handler created in this handler thread
         * 
         * @return
         */
        public Handler getHandler() {
            return mTaskHandler;
        }

        /**
         * composeAndInitiateTask dereferences the handler returned by getHandler, so this must
         * leave mTaskHandler non-null.
         */
        public abstract void prepareHandler();
    }

    /**
     * BaseTaskHandler
     */
    public class BaseTaskHandler extends Handler {
        /**
         * Delivers the three common tasks to mAppListener, translating the internal task id back
         * to the caller's task id.
         */
        public BaseTaskHandler(Looper looper) {
            super(looper);
        }

        /**
         * Runs on the looper passed to the constructor; every listener callback from the common
         * tasks happens on that thread.
         */
        @Override
        public void handleMessage(Message msg) {
            int generation;
            int task = 0;

            task = msg.what;
            Bundle data = msg.getData();
            // Reads 0 when the field is absent, which matches only while mGeneration is still 0.
            generation = data.getInt(FIELD_GENERATION);

            // remove generation field
            data.remove(FIELD_GENERATION);

            // This bundle is for use with unknown exceptions, which are
            // difficult to be resolved by the application
            Bundle newBundle = new Bundle();

            // Status codes sent below: 30003 for an unsupported operation, 30000 for success,
            // 30001 for error.
            try {

                // Each case reads FIELD_TASK from the bundle; if it is missing, getInt yields 0
                // and the listener receives task 0.
                switch (task) {

                case TASK_SEND_UNSUPPORTED_OPERATION:
                    // Replaces the internal id with the caller's task id so the listener sees the
                    // request it made, not 20090 to 20092.
                    task = data.getInt(FIELD_TASK);
                    // remove the internal task id
                    data.remove(FIELD_TASK);

                    // Drops the result when no listener is set or the generation changed after
                    // posting, e.g. posted at 2 while mGeneration is now 3.
                    if (mAppListener != null && isSameGeneration(generation)) {
                        mAppListener.onReceiveEventStatus(task, 30003, data);
                    }
                    break;

                case TASK_SEND_DUMMY_SUCCESS:
                    task = data.getInt(FIELD_TASK);
                    // remove the internal task id
                    data.remove(FIELD_TASK);

                    if (mAppListener != null && isSameGeneration(generation)) {
                        mAppListener.onReceiveEventStatus(task, 30000, data);
                    }
                    break;

                case TASK_SEND_ERROR:
                    task = data.getInt(FIELD_TASK);
                    // remove the internal task id
                    data.remove(FIELD_TASK);

                    if (mAppListener != null && isSameGeneration(generation)) {
                        mAppListener.onReceiveEventStatus(task, 30001, data);
                    }
                    break;

                default:
                    // Any other task id is only logged and never reaches the listener.
                    Trace.e(TAG, " Not Supported " + task);
                    break;
                }// end of switch
            } catch (Exception exc) {
                Trace.e(TAG, "Exception " + exc);
                if (mAppListener != null && isSameGeneration(generation)) {
                    // Reports msg.what, the internal common-task id, not the caller's task id, and
                    // passes an empty bundle.
                    mAppListener.onReceiveEventStatus(msg.what, 30001, newBundle);
                }
            }
        }
    }

    /**
     * sendDummySuccessResponse
     * 
     * @param taskId
     * @param delays
     * @param payload
     */
    protected void sendSuccessStatus(int taskId, long delays, Bundle payload) {
        // A null payload gets a fresh bundle; a non-null one is changed in place and gains the
        // task field.
        if (payload == null) {
            payload = new Bundle();
        }
        payload.putInt(FIELD_TASK, taskId);
        // A delay above 0 postpones delivery; 0 or a negative value sends at once.
        composeAndInitiateTask(TASK_SEND_DUMMY_SUCCESS, delays, payload);
    }

    /**
     * sendErrStatus
     * 
     * @param taskId
     * @param payload
     */
    protected void sendErrorStatus(int taskId, Bundle payload) {
        if (payload == null) {
            payload = new Bundle();
        }
        payload.putInt(FIELD_TASK, taskId);
        // Errors are always posted without delay.
        composeAndInitiateTask(TASK_SEND_ERROR, 0, payload);
    }

    /**
     * sendUnsupportedOperationError
     * 
     * @param taskId
     */
    protected void sendUnsupportedOperationError(int taskId) {
        Bundle bundle = new Bundle();
        bundle.putInt(FIELD_TASK, taskId);
        composeAndInitiateTask(TASK_SEND_UNSUPPORTED_OPERATION, 0, bundle);
    }

    /**
     * isSameGeneration
     * 
     * @param generation
     * @return boolean
     */
    public boolean isSameGeneration(int generation) {
        // Compares the generation stamped when the task was posted with the current one; raising
        // mGeneration makes every pending task stale.
        if (mGeneration == generation) {
            return true;
        } else {
            Trace.d(TAG, "Different generations ignore "
                    + "mGeneration " + mGeneration + " generation running is "
                    + generation);
            return false;
        }
    }

    /**
     * isCommonTask
     * 
     * @param msg
     * @return boolean
     */
    public boolean isCommonTask(Message msg) {
        // True for exactly the three task ids that BaseTaskHandler delivers itself.
        return (msg.what == TASK_SEND_DUMMY_SUCCESS
                || msg.what == TASK_SEND_UNSUPPORTED_OPERATION || msg.what == TASK_SEND_ERROR);
    }

    /**
     * composeAndInitiateTask
     * 
     * @param taskId
     * @param delayMs
     */
    protected void composeAndInitiateTask(int taskId, long delayMs) {
        composeAndInitiateTask(taskId, delayMs, null);
    }

    /**
     * composeAndInitiateTask
     * 
     * @param taskId
     * @param delayMs
     * @param data
     */
    protected void composeAndInitiateTask(int taskId, long delayMs, Bundle data) {

        Trace.d(TAG, "composeAndInitiateTask called");

        if (data == null)
            data = new Bundle();

        // Set task generation information
        if (!data.containsKey(FIELD_GENERATION)) {
            // A generation already in the bundle is kept; otherwise the value at post time is
            // stamped, not the value at delivery.
            data.putInt(FIELD_GENERATION, mGeneration);
        }

        // Throws NullPointerException if mTaskHandlerThread or its handler has not been set yet.
        Message msg = mTaskHandlerThread.getHandler().obtainMessage(taskId);
        msg.setData(data);

        // Send message to handler with/without delay
        if (delayMs > 0) {
            // The message joins the handler queue, so the listener is called asynchronously even
            // when there is no delay.
            mTaskHandlerThread.getHandler().sendMessageDelayed(msg, delayMs);
        } else {
            mTaskHandlerThread.getHandler().sendMessage(msg);
        }
    }

    /**
     * Get selected account
     * 
     * @return String selected account name
     * @see #selectAccount
     */
    @Override
    public abstract String getSelectedAccount();

    /**
     * Get all accounts in LVBManager
     *
     * @return list of accounts
     */
    @Override
    public abstract List<String> getAccounts();

    /**
     * Get facebook SNS account name
     * 
     * @return facebook account name
     */
    @Override
    public String getFacebookSNSAccountName() {
        // Returns null unless a subclass overrides it.
        return null;
    }

    /**
     * Get twitter SNS account name
     * 
     * @return twitter account name
     */
    @Override
    public String getTwitterSNSAccountName() {
        return null;
    }

    /**
     * Select account
     * 
     * @param accountName
     *            coming from getAccounts result
     */
    @Override
    public void selectAccount(String accountName) {
        // Delegates with a null activity, so the two-argument override must accept null.
        selectAccount(accountName, null);
    }

    /**
     * Select account
     *
     * @param accountName
     *            coming from getAccounts result
     * @param activity
     *            Activity that is currently in focus
     */
    @Override
    public abstract void selectAccount(String accountName, Activity activity);
}
