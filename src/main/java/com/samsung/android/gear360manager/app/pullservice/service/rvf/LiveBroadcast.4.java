package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.graphics.Bitmap;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.YouTubeAccount;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBGUIMode;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveEventListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.network.NetworkManager;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;

public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener,
        SensorEventListener, RVFCustomDialogProperty, LiveViewGLListener, AppOrientationEventManager.AppOrientationEventListener, LVBPublisher, View.OnSystemUiVisibilityChangeListener {
    private static final Trace.Tag TAG = Trace.Tag.LVB;

    private static boolean surfaceNeedToRefresh = false;
    private static boolean mIsCodecInit = false;

    private RelativeLayout lvb_main_screen_component_layout;
    private TextView lvb_share_link_prepare;

    private String mLiveRtmpUrl;
    private String mLiveWatchURL;

    private ImageView lvb_broadcast_button;

    private ImageView lvb_live_share_btn;
    private TextView lvb_settings_account_mail_txt;
    private LVBGLSurfaceView mLvbSurface;
    private LiveEventManager mLiveEventManager;
    private LiveEventListener mLiveEventListener;

    private NetworkManager mNetworkManager;
    private Handler msgHandler;

    private boolean mIsLiveSuccessFull = false;
    private boolean mIsLiveSharePrepare = false;
    private boolean mLvbLiveSharePendingDisable;

    private boolean mIsLiveEventRestartRequired;
    private boolean isCalledForLVB = false, isLVBStopCalled = false;
    private boolean mIsLVBCallFromUser = false;
    private boolean isUpdateRecord;
    private boolean isStopProcessRunning;
    private boolean isResumeBroadcast = false;
    private boolean isRecordingModeOnForLVB = false;
    private String mShareAccount, mShareAccountEmail;
    private String mVideoDurationStr;

    private Bitmap mLiveSharingBitmap;

    private boolean mIsLVBStopAllowFromUser = false;
    private boolean mIsLVBStopFromUser;

    private boolean mLvbSmsSnsSendPending;

    private SRVFConfigurationManager mConfigurationManager;

    /**
     * LiveViewerStatistics
     */
    private String mViewerCount;
    private String mLikeCount;
    private String mDislikeCount;
    private String mLoveCount;
    private String mWowCount;
    private String mHahaCount;
    private String mSadCount;
    private String mAngryCount;
    private String mScaredCount;
    private String mSickCount;
    private String mThankfulCount;
    private int mMaxViewersCnt = 0;
    private int mMaxChatCnt = 0;

    public void stopLiveForInactive() {
        Trace.d(TAG, "==> A : stopLiveForInactive ...");

        mIsLiveSuccessFull = false;
        removeTimerMsg(13);
        LVBGUIMode.setCurrentMode(0);

        // This differs from the block-content stop, which leaves isStopProcessRunning false, posts
        // 54 instead of 56, keeps mIsLVBStopFromUser false and clears the watch URL.
        isStopProcessRunning = true;
        mIsLVBStopAllowFromUser = false;
        postHandlerMSG(56);
        mIsLiveEventRestartRequired = false;
        isCalledForLVB = false;
        mIsLVBCallFromUser = false;
        isLVBStopCalled = false;
        isRecordingModeOnForLVB = false;
        mLvbSurface.stopLvbMuxer();

        doAction(57, "Standby_" + "NA");

        // Stop SMS share timer & reset the pending status to false
        resetSMSSNSSendTimer(false);

        /** Reset Live-Chat Data **/
        resetChatList();

        mIsLVBStopFromUser = true;

        lvb_broadcast_button.setEnabled(true);

        // The record time is set to "0" both before and after the end-of-broadcast UI update, so
        // it reads zero while that update runs and after it returns.
        mDeviceController.setMovieRecordTime("0");
        setLiveBroadcastEndUI();
        mDeviceController.setMovieRecordTime("0");

        setIsLiveURLCreated(false);

        // Clear data for next broadcast
        clearLiveStatisticsData();

        // Start timer to stop live events
        setTimer(4);
    }

    private void stopLiveProcessForBlockContent() {
        Trace.d(TAG, "==> A : stop Live Process For Block Content ...");

        isCalledForLVB = false;
        mIsLVBCallFromUser = false;
        mIsLVBStopFromUser = false;

        mIsLiveSuccessFull = false;
        mIsLiveSharePrepare = false;
        mIsLVBStopAllowFromUser = false;

        removeTimerMsg(13);
        LVBGUIMode.setCurrentMode(0);

        isStopProcessRunning = false;
        postHandlerMSG(54);
        mIsLiveEventRestartRequired = false;
        isLVBStopCalled = false;
        isRecordingModeOnForLVB = false;

        mLvbSurface.stopLvbMuxer();
        Trace.d(TAG, "==> A : Total Live Time : " + mDeviceController.getMovieRecordTime());
        // The duration is read here because the record time is reset to "0" further down.
        // Integer.parseInt throws NumberFormatException if the stored time is null or not a plain
        // integer.
        mVideoDurationStr = getTimeFormat(Integer.parseInt(mDeviceController.getMovieRecordTime()));

        doAction(57, "Standby_" + "NA");

        resetSMSSNSSendTimer(false);

        /** Reset Live-Chat Data **/
        resetChatList();
        mLiveWatchURL = "";

        lvb_broadcast_button.setEnabled(true);
        mDeviceController.setMovieRecordTime("0");
        setLiveBroadcastEndUI();
        mDeviceController.setMovieRecordTime("0");

        setIsLiveURLCreated(false);


        // Clear data for next broadcast
        clearLiveStatisticsData();

        // Start timer to stop live events
        setTimer(4);
    }

    public void pauseLiveProcess() {
        Trace.d(TAG, "==> A : Pause and save live process ...");
        isRecordingModeOnForLVB = false;
        mIsLiveEventRestartRequired = true;
        // The restart data is saved before the muxer pauses, while the record time and statistics
        // still hold the paused broadcast. mIsLiveEventRestartRequired stays true until resume or
        // restart clears it.
        saveforRestartBroadcast();

        // Pause here
        mLvbSurface.pauseLvbMuxer();
    }

    /**
     * With the timer enabled, a pending send shows the preparing label, starts timer 21 and
     * disables sharing, while no pending send reverses all three. With it disabled, the pending
     * flag is dropped, the disable flag is set, timer 21 is cancelled and sharing stays disabled.
     */
    private void resetSMSSNSSendTimer(boolean timerEnable) {
        Trace.d(TAG, "==> A : resetSMSSNSSendTimer : " + mLvbSmsSnsSendPending + " : enable : " + timerEnable);

        if (timerEnable) {
            if (mLvbSmsSnsSendPending) {
                lvb_share_link_prepare.setVisibility(View.VISIBLE);
                setTimer(21);
                lvb_live_share_btn.setEnabled(false);
            } else {
                lvb_share_link_prepare.setVisibility(View.GONE);
                removeTimerMsg(21);
                lvb_live_share_btn.setEnabled(true);
            }
        } else {
            mLvbSmsSnsSendPending = false;
            mLvbLiveSharePendingDisable = true;

            lvb_share_link_prepare.setVisibility(View.GONE);
            removeTimerMsg(21);
            lvb_live_share_btn.setEnabled(false);
        }
    }

    public void resumeLiveBroadcast() {
        Trace.d(TAG, "==> A : LiveBroadcast Stream resume Request will start now ...");

        mIsLiveEventRestartRequired = false;
        removeTimerMsg(13);

        lvb_main_screen_component_layout.setVisibility(View.VISIBLE);
        lvb_main_screen_component_layout.requestFocus();

        //Network check
        if (getNetworkManager().getNetworkState(LiveBroadcast.this) == null) {
            Trace.d(TAG, "==> A : Network is not connected ...");
            if (isLVBDialogVisible(482)) {
                dismissLVBDialog(482);
            }
            doProcessNetworkState(6);
            return;
        }

        setLiveRtmpUrlForMuxer();

        // LVB is restarting now...
        isResumeBroadcast = true;
        setTimer(6);

        Trace.d(TAG, "==> A : Update LiveBroadcast MSG ..");
        postHandlerMSG(55);

        isUpdateRecord = false;

        // The branch depends on the state of the earlier event. The log calls state 4 activated,
        // state 5 successed and state 2 created. Any other state cannot be resumed and ends the
        // broadcast.
        if (mLiveEventManager.getLiveState() == 4) {
            Trace.d(TAG, "==> A : Stream previously activated ..");
            mLiveEventManager.resumeBroadcastEvent(getLiveWatchURL(), 30002);
        } else if (mLiveEventManager.getLiveState() == 5) {
            Trace.d(TAG, "==> A : Stream previously successed ..");

            // This is set before the runnable below is posted, and the runnable reads it on the UI
            // thread to decide whether to rebuild the record GUI. Only the successed state sets
            // it.
            isUpdateRecord = true;
            mLiveEventManager.resumeBroadcastEvent(getLiveWatchURL(), 30000);
            mLiveEventManager.getLVBManager().receiveEventStatistics(true, 3000);

            // The link-sending timer is enabled only for a successed event that is not private.
            // getPrivacyType() must not return null here, or equals throws.
            if (!getPrivacyType().equals("private")) {
                resetSMSSNSSendTimer(true); // Enable timer to send link now..
            } else {
                resetSMSSNSSendTimer(false);
            }
        } else if (mLiveEventManager.getLiveState() == 2) {
            Trace.d(TAG, "==> A : Stream previously not activated nor successed, But created.. So Try to Start event .");
            mLiveEventManager.startEvent();
            resetSMSSNSSendTimer(false);
        } else {
            Trace.d(TAG, "==> A : Sorry, unable to resume live broadcast. Cause Previous event was not Created/Started ..");
            mIsLiveSuccessFull = false;
            setLVBLayoutComponentVisibility(View.VISIBLE);
            // The method returns right after stopping, so the start UI below never shows for an
            // event that could not be resumed.
            stopLiveProcess(false);
            return;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                postHandlerMSG(55);
                setLiveBroadcastStartUI(false);

                if (isUpdateRecord) {
                    Trace.d(TAG, "==> A : Update Record GUI ..");
                    mLiveEventListener.initializeGUIAfterLiveBroadcastStarted(true);
                }
            }
        });

        Trace.d(TAG, "==> A : LVB : mLiveWatchURL : " + mLiveWatchURL);
        Trace.d(TAG, "==> A : LVB : mLiveRtmpUrl : " + mLiveRtmpUrl);
        if (isLiveChatMenuShowing())
            hideRecordingMenuByChatButton();
    }

    public void restartLiveBroadcast() {
        Trace.d(TAG, "==> A : LiveBroadcast Stream restart Request will process now ...");

        mIsLiveEventRestartRequired = false;
        removeTimerMsg(13);

        lvb_main_screen_component_layout.setVisibility(View.VISIBLE);
        lvb_main_screen_component_layout.requestFocus();

        // This is cleared before the network check, so the broadcast counts as unsuccessful even
        // when the method returns early for lack of network.
        mIsLiveSuccessFull = false;

        if (getNetworkManager().getNetworkState(LiveBroadcast.this) == null) {
            Trace.d(TAG, "==> A : Network is not connected ...");
            if (isLVBDialogVisible(482)) {
                dismissLVBDialog(482);
            }
            doProcessNetworkState(6);
            return;
        }

        setLiveRtmpUrlForMuxer();

        // mIsCodecInit is static, so its value is shared by every instance. If the codec is not
        // running, the event is not started here. The surface is marked for refresh and the codec
        // is restarted off the UI thread.
        if (mIsCodecInit) {
            if (isRecordingModeOnForLVB) {
                Trace.d(TAG, "==> A : Encoding & muxing is running, no need to restart ...");
            } else {
                Trace.d(TAG, "==> A : LVB : Muxing is not run. Will start in time...");
            }

            Trace.d(TAG, "==> A : Update LiveBroadcast MSG ..");
            doAction(57, "Start_" + "NA");
            postHandlerMSG(55);

            mIsLVBCallFromUser = true;
            startLiveEvent();

            Trace.d(TAG, "==> A : LVB : mLiveWatchURL : " + mLiveWatchURL);
            Trace.d(TAG, "==> A : LVB : mLiveRtmpUrl : " + mLiveRtmpUrl);
        } else {
            Trace.d(TAG, "==> A : Codec is not running ..");
            surfaceNeedToRefresh = true;
            mIsLVBStopFromUser = false;
            new RestartCodecTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            Trace.d(TAG, "==> A : LVB : Please check why codec is not running...");
        }
    }

    public void deleteLiveEvent() {
        Trace.d(TAG, "==> A : LVB : Delete Live event...");
        // The progress dialog is shown only when there is a manager to delete the event.
        if (mLiveEventManager != null) {
            showProgressDialog();
            mLiveEventManager.deleteLiveEvent();
        }
    }

    public void handleNetworkError(int errorCode, int responseCode) {
        getNetworkManager().handleNetworkError(errorCode, responseCode);
    }

    private NetworkManager getNetworkManager() {
        // The manager is created on first use and reused after that.
        if (mNetworkManager == null) {
            mNetworkManager = new NetworkManager(this);
        }

        return mNetworkManager;
    }

    private boolean doProcessNetworkState(int msg_network_state) {
        // Without a handler, nothing is reported and no message is sent, and the caller gets
        // false.
        if (msgHandler == null)
            return false;

        GsimManager.getInst().process(GsimFeatureId.Feature_Network_Error_LIVE_BROADCAST_ON_AIR, getApplicationContext());
        Message msg = new Message();
        msg.what = 149;
        // The network state travels in arg1 of message 149. The return value is the result of
        // sendMessage.
        msg.arg1 = msg_network_state;
        return msgHandler.sendMessage(msg);
    }

    private void saveforRestartBroadcast() {
        Trace.d(TAG, "==> A : saveforRestartBroadcast");
        getRestartItem().setLiveUrl(getLiveWatchURL());
        getRestartItem().setRtmpUrl(getLiveRtmpUrl());
        // Each Integer.parseInt below requires a numeric string, and a null or non-numeric value
        // throws NumberFormatException.
        getRestartItem().setRecordingTime(Integer.parseInt(mDeviceController.getMovieRecordTime()));
        getRestartItem().setVideoThumbNail(mLiveSharingBitmap);

        //Set Live Statistics data
        getRestartItem().setViewerCount(Integer.parseInt(getCurrentViewerCount()));
        getRestartItem().setLikeCount(Integer.parseInt(getCurrentLikeCount()));
        getRestartItem().setDisLikeCount(Integer.parseInt(getCurrentDisLikeCount()));

        // The live state is saved only when a manager exists. Otherwise the restart item keeps
        // whatever state it held before.
        if (mLiveEventManager != null) {
            getRestartItem().setLiveState(mLiveEventManager.getLiveState());
        }
    }

    private void clearLiveStatisticsData() {
        Trace.d(TAG, "==> A : Clear statistics data...");
        // The counters are reset to "0" rather than null, so later integer parsing of them
        // succeeds until new statistics arrive.
        mLikeCount = "0";
        mDislikeCount = "0";
        mLoveCount = "0";
        mWowCount = "0";
        mHahaCount = "0";
        mSadCount = "0";
        mAngryCount = "0";
        mScaredCount = "0";
        mSickCount = "0";
        mThankfulCount = "0";
        mViewerCount = "0";

        mMaxViewersCnt = 0;
        mMaxChatCnt = 0;
    }

    public void loadUserAccount(int serviceType) {
        Trace.d(TAG, "==> A : loadUserAccount serviceType : " + serviceType);
        String account = null;

        // Every branch below needs the live manager, so without one no account is loaded and no
        // selection prompt appears.
        if (getLVBManager() == null) {
            // Nothing to load without a live manager
            return;
        }

        switch (serviceType) {
            case 1: // YouTube
                account = getLVBManager().getSelectedAccount();
                break;
            case 3: // Facebook
                account = getFacebookAccountName();
                break;
            case 2: // VR
                account = getLVBManager().getSelectedAccount();
                break;
            case 4: // Weibo
                account = getLVBManager().getSelectedAccount();
                break;
            default:
                account = getLVBManager().getSelectedAccount();
                break;
        }


        if (account != null) {

            // For Weibo, only the part before the first '@' is kept. With '@' at index 3, the
            // first three characters remain.
            if (account != null && 4 == serviceType && account.contains("@")) {
                int index = account.indexOf('@');
                account = account.substring(0, index);
            }
            if (lvb_settings_account_mail_txt != null)
                lvb_settings_account_mail_txt.setText(account);
            Trace.d(TAG, "==> A : Account id : " + account);

            switch (serviceType) {
                case 1:
                    onYoutubeAccountSettingCompleted(account);
                    break;
                case 3:
                    onFacebookAccountSettingCompleted(account);
                    break;
                case 2:
                    onVRAccountSettingCompleted(account);
                    break;
                case 4:
                    onWeiboAccountSettingCompleted(account);
                    break;
                // An unknown service type still gets its account shown in the settings text, but
                // no completion handler runs.
                default:
                    Trace.d(TAG, "Invalid Service");
                    break;
            }

        } else if ((serviceType == 1 && !getLVBManager().isServicePackageDisabled())
                || serviceType == 2
                || serviceType == 3) {
            // No account yet: ask the user to select one
            getLVBManager().selectAccount(null, this);
            mConfigurationManager.setGoogleSignGuideEnabled(true);
            mConfigurationManager.setNeedRequestChannelName(true);
        }

    }

    public void onFacebookAccountSettingCompleted(String account) {
        Trace.d(TAG, "==> A : onFacebookAccountSettingCompleted()");
        mShareAccount = account;
        setAccountEmail(account);
        setSignedIn(1);


        // The broadcast title is set only when the sign guide is not shown.
        if (mConfigurationManager.isGoogleSignGuideEnabled() && !YouTubeAccount.getInstance(this).isAgreed(mShareAccount)) {
            showGoogleSignGuide();
        } else {
            setBroadcastTitle(account);
        }

    }

    private void onWeiboAccountSettingCompleted(String account) {
        Trace.d(TAG, "==> A : onWeiboAccountSettingCompleted() " + " account =>" + account);
        mShareAccount = account;
        mShareAccountEmail = account;
        setSignedIn(1);

        // Unlike Facebook, the title here is set even when the guide is shown. The account string
        // also serves directly as the share email.
        if (mConfigurationManager.isGoogleSignGuideEnabled() && !YouTubeAccount.getInstance(this).isAgreed(mShareAccount)) {
            showGoogleSignGuide();
        }

        setBroadcastTitle(account);

    }

    private void resetAccountInstance() {
        YouTubeAccount.getInstance(this).reset();
    }

}
