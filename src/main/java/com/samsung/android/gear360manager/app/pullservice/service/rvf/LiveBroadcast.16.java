package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.BTSettingsAppVersionActivity;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.common.Menu;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.chat.LiveChatMenu;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.GoogleSignPopup;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBCustomPopup;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBCustomProgress;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBGUIMode;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.UrlSharePopup;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.OsDependentWrapper;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Activity for the live broadcast screen. The static fields below belong to the class, not to one
 * instance, so their values carry over into any later instance of this activity in the same
 * process.
 */
public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener, SensorEventListener, RVFCustomDialogProperty, LiveViewGLListener,
        AppOrientationEventManager.AppOrientationEventListener, LVBPublisher, View.OnSystemUiVisibilityChangeListener {

    private static final Trace.Tag TAG = Trace.Tag.LVB;
    /**
     * Only closedata and closeTaskAndFinish touch this flag, and both set it to true. Nothing here
     * sets it back to false.
     */
    private static boolean bClosing = false;
    /**
     * 0 marks the first start. onResume sets it to 3, so every resume after the first takes the
     * reconnect branch.
     */
    private static int mLVBGlobalState = 0;
    public static boolean isLVBOn = false;

    @Override
    protected void onResume() {
        super.onResume();
        Trace.d(TAG, "**** liveshutter onresume");

        // setNavigationBarColor has an effect only when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set
        // on the window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(OsDependentWrapper.getColorWrapper(getApplicationContext(), R.color.basic_navigation_bar_background_color_black_theme_opaque));
        lvb_broadcast_button.setEnabled(true);

        mAppOrientationEventManager.registerListener(this);
        if(mAppOrientationEventManager != null){
            mAppOrientationEventManager.enable();
        }

        if(null != mMdnieManagerWrapper) {
            Trace.d(TAG, "==> A : mMdnieManager setting value 4 for camera mode ");
            mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_CAMERA);
        }else {
            Trace.d(TAG, "==> A : mMdnieManagerWrapper : " + mMdnieManagerWrapper);
        }

        // A permission dialog still showing from before the pause is dismissed when the screen
        // comes back.
        if(null != mAllowPermissionDialog && mAllowPermissionDialog.isShowing()) {
            Trace.d(TAG, "Update AllowPermissions Dialog");
            mAllowPermissionDialog.dismiss();
        }

        // The surface is resumed only once it has a renderer.
        if (null != mLvbSurface && mLvbSurface.isRendererSet()) {
            Trace.d(TAG, "==>  mLvbSurface.onResume()");
            mLvbSurface.onResume();
        }

        // The ring stream is muted only when it is audible now. The flag records that this screen
        // did the muting; if the stream was already muted, the flag is left as it was.
        if (!OsDependentWrapper.isStreamMuteWrapper(this, AudioManager.STREAM_RING)) {
            Trace.d(TAG, "==> A : Ringtone is not in Mute Mode...");
            isPhoneRingStateOn = true;
            OsDependentWrapper.setStreamMuteWrapper(this,AudioManager.STREAM_RING,true);
        }

        if (mLiveEventManager != null) {
            mLiveEventManager.updateLiveEventManagerContext();
            if (mLiveEventManager.isServicePackageAvailable()) {
                Trace.d(TAG,"==> A : LVB : Service Pack is Available ..");
            } else {
                Trace.d(TAG,"==> A : LVB : Service Pack is not Available !!!..");
                if (mLiveServiceType == 2) {
                    Trace.d(TAG,"==> A : Need to install Samsung VR app ..");
                }
            }
        }

        // The first resume skips the connection check. Later resumes either report a lost UPnP
        // link or show progress and start a timer of 10.
        if (mLVBGlobalState == 0) {
            Trace.d(TAG, "mLVBGlobalState == FIRST_START");
            mIsLVBPause = false;
        } else {
            if (!upnpController.isConnected()) {
                Trace.d(TAG, "upnpController disconnected");
                showNetworkDisconnectDialog();
            } else {
                Trace.d(TAG, "showProgressDialog");
                showProgressDialog();
                setTimer(10);
            }
        }

        DeviceUtil.disableAlertSound(this);

        // This is set after the branch above so that the very first resume still sees 0.
        mLVBGlobalState = 3;
        mIsAccountSelectedOption = false;
        mIsSharingUrl = false;

        // A chat menu left open is closed through the same path the chat button uses.
        if (isLiveChatMenuShowing()) {
            hideRecordingMenuByChatButton();
        }
    }

    /**
     * Running means GUI mode 1 with no live event restart pending.
     */
    public boolean isLiveRunning() {
        int currentMode = LVBGUIMode.getCurrentMode();
        boolean bIsRunning = (currentMode == 1) && !mIsLiveEventRestartRequired;
        Trace.d(TAG,"==> A : Is live running : " + bIsRunning);
        return bIsRunning;
    }

    /**
     * The camera counts as having received a live action only for status Start, OnAir or Resume,
     * compared without regard to case.
     */
    public boolean isLiveActionSendToCamera() {
        boolean bIsLiveActionSendToCamera = false;
        if ((mDeviceController.getLiveRecStatus().equalsIgnoreCase("Start")) ||
                (mDeviceController.getLiveRecStatus().equalsIgnoreCase("OnAir")) ||
                (mDeviceController.getLiveRecStatus().equalsIgnoreCase("Resume"))) {
            bIsLiveActionSendToCamera = true;
        }

        Trace.d(TAG,"==> A : Live Action Send to camera : " + bIsLiveActionSendToCamera + " : Action Status : " + mDeviceController.getLiveRecStatus());
        return bIsLiveActionSendToCamera;
    }

    public void resetCameraActionState() {
        Trace.d(TAG, "==> A : reset Camera state.");
        doAction(57, "Standby_NA");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The search key is consumed here. All other keys go to the superclass.
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH: {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Static, so the holder is shared across instances. holderremove unregisters this activity and
     * clears the holder, so a second call does nothing.
     */
    private static SurfaceHolder holder = null;
    
    private void holderremove() {
        if (holder != null) {
            holder.removeCallback(this);
            holder = null;
        }
    }

    /**
     * Maps a close state to the next screen: 1 goes to the globe home with changeToML, 2 and 6 go
     * to the app gallery, 4 to the gear update, and 5 to the app version page. Any other value
     * only wakes the device and clears message 4.
     */
    private void doCloseIntentTask(int closeState) {
        Trace.d(TAG, "==> A : LVB : doCloseIntentTask : closeState : " + closeState);
        callAwakeFromDestroy();

        // Pending message 4 is dropped before handing off, so it cannot be delivered once the next
        // screen starts.
        mHandleTimer.removeMessages(4);

        switch (closeState) {
            case 1:
                Intent intent_live360ml = new Intent(getApplicationContext(), GlobeHomeActivity.class);
                intent_live360ml.putExtra("requestServiceChange", "changeToML");
                intent_live360ml.putExtra("FROM", "LVB");
                intent_live360ml.putExtra("isOKForVR", isOKForVR);
                intent_live360ml.putExtra("isBackForVR", isBackForVR);
                Trace.d(TAG, "==> A : LVB : isOKForVR: " + isOKForVR + " isBackForVR: " + isBackForVR);
                startActivity(intent_live360ml);
                break;
            case 2:
                Intent intent_appgallery = new Intent(getApplicationContext(), GlobeHomeActivity.class);
                intent_appgallery.putExtra("IsRVFRequestForAppgallery", "YES");
                intent_appgallery.putExtra("FROM", "LVB");
                Trace.d(TAG, "==> A : Network Disconnect and Go to app gallery...");
                startActivity(intent_appgallery);
                break;
            case 4:
                Intent intent_updategear = new Intent(getApplicationContext(), UpdateGearActivity.class);
                intent_updategear.putExtra("NotificationUpdateAvailble", isUpdateNotificationClick);
                intent_updategear.putExtra("FROM", "LVB");
                startActivity(intent_updategear);
                break;
            case 5:
                Intent intent_version_receive = new Intent(getApplicationContext(), BTSettingsAppVersionActivity.class);
                intent_version_receive.putExtra("FROM", "LVB");
                startActivity(intent_version_receive);
                break;
            case 6:
                closeLVBAndGoToAppGallery();
                break;

            default:
                break;
        }
    }

    private void closedata() {
        Trace.d(TAG, "-=> closedata");

        // Because bClosing is static, the timer is cancelled and the holder removed only on the
        // first call in the process.
        if (bClosing) {
            return;
        }

        if(timetask != null) {
            timetask.cancel();
        }
        
        bClosing = true;
        
        holderremove();
        bConnect = false;
    }

    /**
     * The codec is stopped before the next activity starts, and this one finishes last.
     */
    private void appClose() {
        Trace.d(TAG, "start appClose()");

        mHandleTimer.removeMessages(4);

        stopCodec();

        doCloseIntentTask(1);

        finish();
    }

    private void closeLVBAndGoToAppGallery() {
        Trace.d(TAG, "start closeLVBAndGoToAppGallery()");

        Intent intent_appgallery = new Intent(getApplicationContext(), GlobeHomeActivity.class);
        intent_appgallery.putExtra("IsRVFRequestForAppgallery", "YES");
        intent_appgallery.putExtra("FROM", "LVB");
        Trace.d(TAG, "==> A : Go to app gallery...");
        startActivity(intent_appgallery);
    }

    private void appCloseForUpdate(boolean updateNotification) {
        Trace.d(TAG, "start appCloseForUpdate()");

        mHandleTimer.removeMessages(4);
        stopCodec();

        onUnsubscribe();
        // This must be set before doCloseIntentTask(4), which copies it into the
        // NotificationUpdateAvailble extra.
        isUpdateNotificationClick = updateNotification;
        doCloseIntentTask(4);

        closeTaskAndFinish();
    }

    /**
     * Setting bClosing here makes any later closedata call return at once.
     */
    private void closeTaskAndFinish() {
        Trace.d(TAG, "start closeTaskAndFinish()");

        if (timetask != null) {
            timetask.cancel();
        }
        bClosing = true;

        // The codec is stopped here only when bConnect is set. appCloseForUpdate stops it
        // unconditionally beforehand.
        if (bConnect) {
            stopCodec();
        }

        finish();
    }

    /**
     * Creates the default storage folder, with any missing parents, when it is not a directory
     * yet.
     */
    private void CreateDir() {        
        File file = new File(Utils.getDefaultStorage());
        if (file.isDirectory() == false) {
            file.mkdirs();
        }
    }

    private void startAPSearch() {
        Trace.d(TAG, "==> startAPSearch()");

        CheckVersion();
        CreateDir();
        
        nConnectCount = 0;
        Trace.e(TAG, " this is runrun ---- 22");
        nConnectCount = 0;
    }

    /**
     * Converts the screen size from pixels to dp, rounded to the nearest dp. For example,
     * 1080x1920 px at density 3.0 gives 360x640 dp. Screens smaller than 480x320 dp in landscape,
     * or 320x480 dp in portrait, show dialog 1005.
     */
    private void CheckVersion() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        this.gDensity = dm.density;

        this.gDeviceWidth = dm.widthPixels;
        this.gDeviceHeight = dm.heightPixels;

        Float f_Devicewidth = Float.valueOf((float) gDeviceWidth);
        Float f_deviceheight = Float.valueOf((float) gDeviceHeight);

        Float f_gDen = Float.valueOf(gDensity);
        // Adding 0.5 before the int cast rounds a positive value to the nearest whole number: 1440
        // / 3.5 = 411.43, which becomes 411.
        gWidthDips = (int)(f_Devicewidth / f_gDen + 0.5F);
        gHeightDips = (int)(f_deviceheight / f_gDen + 0.5F);

        Trace.d(TAG, "density:" + dm.density + ",wdip:" + gWidthDips + ",hdip:" + gHeightDips);
        int orientation = getResources().getConfiguration().orientation;

        if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
            if (gWidthDips < 480 || gHeightDips < 320) {
                showDialog(1005);
                return;
            }
        } else {
            if (gWidthDips < 320 || gHeightDips < 480) {
                showDialog(1005);
                return;
            }
        }
    }

    /**
     * The flag is set before the thread starts, so it is already true while the stream setup runs.
     */
    private void GetLiveStream() {
        Trace.d(TAG, "start GetLiveStream()");
        isSettedLiveStream = true;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // In Recording mode with the dial on time lapse, codec init is skipped: the
                // dialogs are dismissed and the surface is enabled instead.
                if (mDeviceController.getStreamingMode().equals("Recording")) {
                    String modeSts = mDeviceController.getDialModeValue();
                    // Locale.ENGLISH keeps the upper-casing independent of the device language, so
                    // the match against "TIME LAPSE" does not vary by locale.
                    modeSts = modeSts.toUpperCase(Locale.ENGLISH);
                    if (modeSts.equals("TIME LAPSE")) {
                        dismissStreamWaitDialog();
                        hideProgressDialog();
                        mLvbSurface.setEnabled(true);
                        return;
                    }
                }
                
                Trace.d(TAG, "MESSAGE : RUN_CODEC_INIT");
                postHandlerMSG(48);
            }
        }).start();
    }

    /**
     * This reports the static isLVBOn, not the state of this particular instance.
     */
    @Override
    public boolean isActivityAlive() {
        return isLVBOn;
    }

    @Override
    public int getDeviceWidth(){
        Trace.d(TAG, "==> A : RVFCustom dialog called getDeviceWidth : " + mDeviceWidth);
        return mDeviceWidth;
    }

    @Override
    public int getDeviceHeight() {
        Trace.d(TAG, "==> A : RVFCustom dialog called getDeviceHeight : " + mDeviceHeight);
        return mDeviceHeight;
    }

    /* ===== Google Sign Guide popup ===== */
    private GoogleSignPopup mGoogleSignView;

    public boolean isGoogleSignGuideShowing() {
        return mGoogleSignView != null && mGoogleSignView.isGoogleSignGuideShowing();
    }

    /**
     * The popup is created once, on first use, with the service type current at that time. It is
     * shown only if not already showing, so repeated calls do not stack.
     */
    private void showGoogleSignGuide() {
        if (mGoogleSignView == null) {
            mGoogleSignView = new GoogleSignPopup(this, mLiveServiceType);
        }
        if (!mGoogleSignView.isGoogleSignGuideShowing()) {
            mGoogleSignView.showGoogleSignGuide(mRotation, mOrientation, mDisplayCutoutSize);
        }
    }

    public void hideGoogleSignGuide() {
        if (mGoogleSignView != null) {
            mGoogleSignView.hideGoogleSignGuide();
        }
    }

    /* ===== Custom Progress popup ===== */
    private LVBCustomProgress mLVBCustomProgress;

    private boolean isLVBCustomProgressShowing() {
        return mLVBCustomProgress != null && mLVBCustomProgress.isLVBCustomProgressShowing();
    }

    /**
     * If the progress popup is already up, only its icon and text are refreshed; isButtons is not
     * applied in that path.
     */
    private void showLVBCustomProgress(String progressText, boolean isButtons) {
        if (mLVBCustomProgress == null) {
            mLVBCustomProgress = new LVBCustomProgress(this, mLiveServiceType);
        }
        if (!mLVBCustomProgress.isLVBCustomProgressShowing()) {
            mLVBCustomProgress.showLVBCustomProgress(mRotation, mOrientation, progressText,
                LVBGUIMode.getCurrentMode(), isButtons);
        } else {
            Trace.d(TAG, "==> A : Custom progress is already showing ....");
            updateLVBCustomProgressIcon();
            updateLVBCustomProgressText(progressText);
        }
    }

    private void updateLVBCustomProgressText(String progressText) {
        Trace.d(TAG, "==> A : Update progress text : " + progressText);
        if (isLVBCustomProgressShowing()) {
            mLVBCustomProgress.updateLVBCustomProgressText(progressText);
        } else {
            Trace.d(TAG, "==> A : Update progress text failed.. Not Showing or null");
        }
    }

    private void updateLVBCustomProgressIcon() {
        Trace.d(TAG, "==> A : Update progress icon");
        if (isLVBCustomProgressShowing()) {
            mLVBCustomProgress.updateLVBCustomProgressIcon(LVBGUIMode.getCurrentMode());
        } else {
            Trace.d(TAG, "==> A : Update progress Icon failed.. Not Showing or null");
        }
    }

    private void updateLVBCustomProgressButtonEnable(boolean state) {
        Trace.d(TAG, "==> A : Update progress Button Enable State : " + state);
        // The accessibility label is set even when the progress popup is not showing.
        VoiceAssistantUtil.set(getApplicationContext(), findViewById(R.id.lvb_progress_btn), R.string.MSS_CANCEL_BROADCAST_TBOPT);
        if (isLVBCustomProgressShowing()) {
            mLVBCustomProgress.updateLVBCustomProgressButtonEnable(state);
        } else {
            Trace.d(TAG, "==> A : Update progress Icon failed.. Not Showing or null");
        }
    }

    /**
     * Returns an empty string when no progress popup has been created yet.
     */
    private String getLVBProgressText() {
        String progressText = "";
        if(mLVBCustomProgress != null){
            progressText = mLVBCustomProgress.getLVBProgressText();
        }
        Trace.d(TAG, "==> A : get LVB progress Text : " + progressText);
        return progressText;
    }

    private void hideLVBCustomProgress() {
        if (mLVBCustomProgress != null) {
            mLVBCustomProgress.hideLVBCustomProgress();
        }
    }

    /* ===== URL Share popup ===== */
    private UrlSharePopup mUrlSharePopup;

    public boolean isUrlSharePopupShowing() {
        return mUrlSharePopup != null && mUrlSharePopup.isUrlSharePopupShowing();
    }

    private void showUrlSharePopup() {
        if (mUrlSharePopup == null) {
            mUrlSharePopup = new UrlSharePopup(this, this, mLiveServiceType);
        }
        if (!mUrlSharePopup.isUrlSharePopupShowing()) {
            mUrlSharePopup.showUrlSharePopup(mRotation, mOrientation, mDisplayCutoutSize);
        }
    }

    public void hideUrlSharePopup(boolean showLiveRandomNumberURL, boolean showWebToolURL) {
        if (mUrlSharePopup != null) {
            mUrlSharePopup.hideUrlSharePopup(showLiveRandomNumberURL, showWebToolURL);
        }
    }

    /* ===== Custom popup ===== */
    private LVBCustomPopup mLVBCustomPopup;
    private ArrayList<Menu> mLVBCustomPopupList;

    private boolean isLVBCustomPopupShowing() {
        return mLVBCustomPopup != null && mLVBCustomPopup.isLVBCustomPopupShowing();
    }

    private void showLVBCustomPopup(View parentView) {
       if (mLVBCustomPopup == null) {
            // Unlike the other popups, an existing instance is refreshed with the current service
            // type and list on every call.
            mLVBCustomPopup = new LVBCustomPopup(this, mLiveServiceType, mLVBCustomPopupList, 1, "");
       } else {
            mLVBCustomPopup.updateLVBCustomPopup(mLiveServiceType, mLVBCustomPopupList, 1, "");
       }
       if(!mLVBCustomPopup.isLVBCustomPopupShowing()) {
            mLVBCustomPopup.showLVBCustomPopup(parentView);
       }
    }

    private void hideLVBCustomPopup() {
        if (mLVBCustomPopup != null) {
            mLVBCustomPopup.hideLVBCustomPopup();
        }
    }

    /* ===== Chat menu ===== */
    private LiveChatMenu mLiveChatMenu;

    public boolean isLiveChatMenuShowing() {
        return mLiveChatMenu != null && mLiveChatMenu.isLiveChatMenuShowing();
    }

    private void showLiveChatMenu() {
        if (mLiveChatMenu == null) {
            mLiveChatMenu = new LiveChatMenu(this, mLiveServiceType);
        }
        // The elapsed time shown in the chat menu comes from the camera's movie record time.
        String timeText = getTimeFormat(mDeviceController.getMovieRecordTime());
        mLiveChatMenu.showLiveChatMenu(timeText);

        // Opening the menu counts every chat message as read.
        clearUnReadChatMsg();
    }

    private void setChatListPositionToEnd() {
        if (mLiveChatMenu != null) {
            mLiveChatMenu.setChatListPositionToEnd();
        }
    }

    /**
     * The menu is created here if needed, so a reset works even before it has first been shown.
     */
    private void resetChatList() {
        if (mLiveChatMenu == null) {
            mLiveChatMenu = new LiveChatMenu(this, mLiveServiceType);
        }
        mLiveChatMenu.resetChatList();

        clearUnReadChatMsg();
    }

    private int mUnReadChatCount;
    private TextView lvb_message_count;

    /**
     * The count is reset to 0 and the badge is hidden. Its text still holds "0" for when it is
     * shown again.
     */
    @SuppressLint("SetTextI18n")
    private void clearUnReadChatMsg() {
        Trace.d(TAG, "==> A : Clear unread chatting menu ...");
        mUnReadChatCount = 0; 
        if (lvb_message_count != null) {
            lvb_message_count.setText(mUnReadChatCount + "");
            lvb_message_count.setVisibility(View.GONE);
        }
    }


    private LiveEventManager mLiveEventManager;
    private boolean mIsLiveEventRestartRequired;
    private ImageView lvb_broadcast_button;
    private int mLiveServiceType;
    AllowPermissionDialog mAllowPermissionDialog;
    private MdnieManagerWrapper mMdnieManagerWrapper;
    private int mRotation;
    private int mOrientation;
    private LVBGLSurfaceView mLvbSurface;
    private int mDeviceHeight;
    private int mDeviceWidth;
    private boolean bConnect;
    private int nConnectCount;
    private float gDensity;
    private int gDeviceWidth;
    private int gDeviceHeight;
    private int gWidthDips;
    private int gHeightDips;
    private AppOrientationEventManager mAppOrientationEventManager;
    private boolean isBackForVR;
    private boolean isOKForVR;
    private TimerTaskRun timetask;
    private Handler mHandleTimer;

    private boolean mIsLVBPause;
    private boolean isPhoneRingStateOn;
    private boolean isUpdateNotificationClick;
    private boolean isSettedLiveStream;
    private boolean mIsAccountSelectedOption;
    private boolean mIsSharingUrl;
    private int mDisplayCutoutSize;
}
