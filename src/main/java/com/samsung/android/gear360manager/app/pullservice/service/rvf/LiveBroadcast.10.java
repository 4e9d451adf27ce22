package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewManager;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.GoogleSignPopup;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBGUIMode;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.UrlSharePopup;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LVBMuxerListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util.LiveEventUtils;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomEditText;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Live broadcast screen: dialog state checks, back-press handling, surface callbacks,
 * encoding settings and loading of the layout.
 */
public final class LiveBroadcast extends PullService
        implements View.OnClickListener,
        SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener,
        SensorEventListener,
        RVFCustomDialogProperty,
        LiveViewGLListener,
        AppOrientationEventManager.AppOrientationEventListener,
        LVBPublisher,
        View.OnSystemUiVisibilityChangeListener {

    private static final Trace.Tag TAG = Trace.Tag.LVB;

    /**
     * These fields are static, so their values are shared by all instances and outlive a finished
     * screen.
     */
    private static boolean surfaceNeedToRefresh = false;
    private static SurfaceHolder holder = null;
    private static boolean mIsCodecInit = false;

    private boolean isBackForVR;
    private boolean mIsSurfaceReady;
    private static int mLVBGlobalState = 0;

    private boolean isAllComponentLoaded;
    private int mRotation;
    private int mOrientation;
    private View mComponentView;

    private LVBGLSurfaceView mLvbSurface;

    private boolean mIsVRAppCallLVB;

    private boolean isRotateLandToLand;

    private boolean mIsLiveRequestFromResume;

    private SRVFConfigurationManager mConfigurationManager;

    private int mDeviceWidth;
    private int mDeviceHeight;
    private int mScreenRotation;

    private ArrayList<String> mSingleResSupportList;
    private ArrayList<String> mDualResSupportList;
    private int mSurfaceReadyTryCount;
    private boolean mIsGetInfoCalledOnce;
    private boolean mIsAnyUIMovmentHappens;
    private boolean mIs4KLiveModeOn;
    private boolean mIsCameraSupport4K;
    private Handler mHandleTimer;

    private boolean isSettedLiveStream;
    private boolean isRecordingModeOnForLVB;
    private boolean isAccountLoginFailAndFinishLVB;
    private int mLiveServiceType;

    private LVBMuxerListener mLVBMuxerListener;
    private GoogleSignPopup mGoogleSignView;
    private UrlSharePopup mUrlSharePopup;
    private ProgressDialog customProgressBar;
    private ProgressDialog mNoMessageProgressDialog;

    private boolean mIsPrivacyOpenFromMainScreen;

    private RelativeLayout lvb_main_live_view_layout_full;
    private RelativeLayout lvb_full_surface_layout;
    private RelativeLayout rvf_quick_settings_wb_progress_lay;
    private RelativeLayout rvf_quick_settings_ev_progress_lay;
    private RelativeLayout rvf_setting_main_lens_layout_full;
    private RelativeLayout rvf_lens_change_full_lay;

    private LinearLayout lvb_setting_layout;
    private LinearLayout rvf_setting_lvb_privacy_setting_layout;
    private LinearLayout lvb_sns_settings_layout;

    private CustomEditText lvb_broadcast_owner;


    /**
     * Progress dialogs are checked before the RVF dialog list. Null entries are skipped. Any
     * exception while scanning is logged and counted as "no dialog shown".
     */
    private boolean isAnyDialogShown() {

        if (customProgressBar != null && customProgressBar.isShowing()) {
            Trace.d(TAG, "==> A : Dialog Shown ... : customProgressBar...");
            return true;
        }

        if (mNoMessageProgressDialog != null && mNoMessageProgressDialog.isShowing()) {
            Trace.d(TAG, "==> A : Dialog Shown ... : mNoMessageProgressDialog...");
            return true;
        }

        try {
            if (mRVFDialogList != null) {
                for (int i = 0; i < mRVFDialogList.size(); i++) {
                    int key = mRVFDialogList.keyAt(i);
                    if (mRVFDialogList.get(key) != null) {
                        Trace.d(TAG, "==> A : Dialog Shown ... : " + mRVFDialogList.get(key).isShowing() + " Key : " + key);
                        if (mRVFDialogList.get(key).isShowing()) {
                            Trace.d(TAG, "==> A : Dialog Shown ... : true : Key :" + key);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            Trace.d(TAG, "Dialog Shown Check Error !! : " + e.getMessage());
        }
        return false;
    }

    //Try to close Safely . If Internal Card, Close Intent too
    public void appCloseSafe() {
        Trace.d(TAG, "==> A : LVB will finish now ...");

        if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("INTERNAL")) {
            // Internal-card case: the codec is stopped and the subscription dropped before the
            // close intent (task 6) is sent and the task finishes.
            stopCodec();
            onUnsubscribe();
            doCloseIntentTask(6);
            closeTaskAndFinish();
        } else {
            appClose();
        }
    }


    public void closeAppSignInError() {
        appCloseSafe();
        // The login-failure flag is cleared only after the close has been requested.
        isAccountLoginFailAndFinishLVB = false;
    }


    /**
     * Back is handled in priority order: progress, popups, chat menu, running live, then at most
     * one settings panel per press. Moving a branch changes which layer a single press closes.
     */
    @Override
    public void onBackPressed() {

        // While the custom progress is showing, back is ignored entirely.
        if (isLVBCustomProgressShowing()) {
            Trace.d(TAG, "==> A : Progress is showing ...");
            return;
        }

        Trace.d(TAG, "==> A : OnBackPressed is called ... : isAllComponentLoaded : " + isAllComponentLoaded);

        if (!isAllComponentLoaded) {
            appCloseSafe();
        }

        //Reset Timer
        if (LVBGUIMode.getCurrentMode() == 1) {
            // Every back press resets timer 4. While live is running (mode 1) it is cancelled
            // rather than restarted.
            mHandleTimer.removeMessages(4);
        } else {
            setTimer(4);
        }

        // Back on the Google sign guide leaves the live screen instead of returning to it.
        if (mGoogleSignView != null && mGoogleSignView.isGoogleSignGuideShowing()) {
            hideGoogleSignGuide();
            appCloseSafe();
            return;
        }

        if (mUrlSharePopup != null && mUrlSharePopup.isUrlSharePopupShowing()) {
            //Need to handle VR mode
            hideUrlSharePopup(true, true);
            // A service type 2 session started by the VR app also hands control back to that app.
            if (mLiveServiceType == 2) {
                if (mIsVRAppCallLVB) {
                    isBackForVR = true;
                    finishForVRApp(false);
                }
            }
            return;
        }

        if (isLVBCustomPopupShowing()) {
            hideLVBCustomPopup();
            return;
        }

        if (isLiveChatMenuShowing()) {
            hideLiveChatMenu();
            showRecordingMenuByChatButton();
            return;
        }

        // A running broadcast is never stopped by back alone. Dialog 493 asks the user to confirm.
        if (LVBGUIMode.getCurrentMode() == 1) {
            Trace.d(TAG, "==> A : LVB : Live Is running : To stop live, need user Confirmation ...");
            showLVBDialog(493);
            return;
        }

        //always check focus of EditText
        if (lvb_broadcast_owner != null && lvb_broadcast_owner.hasFocus()) {
            disableTitleFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Service.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(lvb_broadcast_owner.getWindowToken(),
                    0);
        } else if (rvf_setting_main_lens_layout_full.getVisibility() == View.VISIBLE) {
            LVBGUIMode.setCurrentMode(2);
            lvb_setting_layout.setVisibility(View.VISIBLE);

            hideMainLensSettingWindow(false);
            View view = lvb_setting_layout.findViewById(R.id.lvb_setting_actionbar_back_image);
            view.requestFocus();
        } else if (rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE) {
            hideEVQuickSettings(false);
        } else if (rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE) {
            hideWBQuickSettings(false);
        } else if (rvf_setting_lvb_privacy_setting_layout.getVisibility() == View.VISIBLE) {
            // Privacy settings opened from the main screen return to it (mode 0). Otherwise they
            // return to the settings list (mode 2).
            if (mIsPrivacyOpenFromMainScreen) {
                setSettingsVisibility(View.GONE);
                LVBGUIMode.setCurrentMode(0);
                mIsPrivacyOpenFromMainScreen = false;
            } else {
                LVBGUIMode.setCurrentMode(2);
            }
            rvf_setting_lvb_privacy_setting_layout.setVisibility(View.GONE);
        } else if (lvb_sns_settings_layout.getVisibility() == View.VISIBLE) {
            LVBGUIMode.setCurrentMode(2);
            lvb_sns_settings_layout.setVisibility(View.GONE);
        } else if (lvb_setting_layout.getVisibility() == View.VISIBLE) {
            setSettingsVisibility(View.GONE);
        } else if (rvf_lens_change_full_lay.getVisibility() == View.VISIBLE) {
            hideLensChangePopUp();
        } else {
            // Only on SoftAP-without-Bluetooth devices does the last back close the live screen.
            // Elsewhere the default activity behaviour applies.
            if (CMService.SOFTAP_SUPPORTED_BT_NOT_SUPPORTED) {
                if (mLiveServiceType == 2 && mIsVRAppCallLVB) {
                    Trace.d(TAG, "==> A : VR app called LVB...");
                    isBackForVR = true;
                }
                appCloseSafe();
            } else {
                Trace.d(TAG, "==> A : Never go back !! :'( ");
                super.onBackPressed();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        Trace.d(TAG, "start surfaceChanged() isSettedLiveStream : " + isSettedLiveStream);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Trace.d(TAG, "start surfaceCreated()");
    }

    /**
     * Clearing the ready flag makes glSurfaceChanged wait for a new surface instead of starting
     * the stream on a released one.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Trace.d(TAG, "start surfaceDestroyed()");
        if (mLvbSurface != null) {
            mLvbSurface.release();
        }
        mIsSurfaceReady = false;
        mIsLiveRequestFromResume = false;
    }

    @Override
    public boolean isRecordingMode() {
        Trace.d(TAG, "==> A : isRecordingMode : " + isRecordingModeOnForLVB);
        return isRecordingModeOnForLVB;
    }

    @Override
    public boolean isSurfaceReady() {
        Trace.d(TAG, "==> A : mIsSurfaceReady : " + mIsSurfaceReady);
        return mIsSurfaceReady;
    }

    @Override
    public void setSurfaceReady(boolean isSurfaceReady) {
        Trace.d(TAG, "==> A : setSurfaceReady : " + isSurfaceReady);
        mIsSurfaceReady = isSurfaceReady;
    }

    @Override
    public void glSurfaceCreated() {
        Trace.d(TAG, "==> A : glSurfaceCreated ... ");
    }

    /**
     * Bit rate follows the stream size: 4K live gives 16000000, 2560x1280 gives 10000000, 1440x720
     * gives 3000000, and any other dual resolution (such as 1920x960) keeps the 6000000 default.
     * The resolution string must not be null, since a switch on a null String throws
     * NullPointerException.
     */
    @Override
    public int getEncodingBitRate() {

        int lvbBroadcastDualEncodeBitRate;

        if (mIs4KLiveModeOn) {
            lvbBroadcastDualEncodeBitRate = 16000000;
            Trace.d(TAG, "==> A : getEncodingBitRate : mServiceType : " + mLiveServiceType + " Resolution: 4096x2048");
        } else {
            lvbBroadcastDualEncodeBitRate = 6000000;
            Trace.d(TAG, "==> A : getEncodingBitRate : mServiceType : " + mLiveServiceType + " Resolution: "
                    + mConfigurationManager.getLVBBroadcastDualResolution(mLiveServiceType));

            String res = mConfigurationManager.getLVBBroadcastDualResolution(mLiveServiceType);
            switch (res) {
                case "2560x1280":
                    lvbBroadcastDualEncodeBitRate = 10000000;
                    break;
                case "1440x720":
                    lvbBroadcastDualEncodeBitRate = 3000000;
                    break;
            }
        }
        return lvbBroadcastDualEncodeBitRate;
    }

    @Override
    public void waitUntilMuxerStop() {
        Trace.d(TAG, "==> A : Muxer Create call is send but previous instance is not stopped yet");
        // Timer 14 retries muxer creation after the previous muxer instance has stopped.
        setTimer(14);
    }

    @Override
    public void glSurfaceChanged() {
        Trace.d(TAG, "==> A : glSurfaceChanged ... ");

        Trace.d(TAG, "start glSurfaceCreated() : isSettedLiveStream : " + isSettedLiveStream);
        // State 1 or a finishing or destroyed activity means the screen is closing, so no live
        // stream is requested.
        if (mLVBGlobalState == 1 || isFinishing() || isDestroyed()) {
            Trace.d(TAG, "==> A : RVF is now closing : Don't Process others things ... ");
            return;
        }

        //Streaming Url is required when App is not finishing & destroyed
        if (!((mDeviceController != null)
                && (mDeviceController.getCurrentStreamUrl() != null)
                && (!mDeviceController.getCurrentStreamUrl().isEmpty()))) {
            Trace.d(TAG, "==> A : Streaming Data isnot loaded yet. Return for now. It will call later after GetInfo ...");
            return;
        }

        // Setup runs only while the codec is not yet initialised. Both the surface-ready flag and
        // a completed GetInfo are required; otherwise timer 19 retries later.
        if (!mIsCodecInit) {

            mSurfaceReadyTryCount = 0;
            if (mIsSurfaceReady && mIsGetInfoCalledOnce) {
                Trace.d(TAG, "==> A : Surface is already ready. So request for LiveView");
                mSurfaceReadyTryCount = 0;
                Trace.d(TAG, "mgk==> rvf_surface is ready.");
                // GetLiveStream is requested at most once while isSettedLiveStream is set.
                if (!isSettedLiveStream) {
                    GetLiveStream();
                }
                surfaceNeedToRefresh = false;
            } else {
                Trace.d(TAG, "==> A : Surface is not Ready Yet. Please Wait..");
                setTimer(19);
            }
        }
    }

    @Override
    public boolean isAutoCorrectAngle() {
        Trace.d(TAG, "==> A : Auto Angle correct check.");
        if (mConfigurationManager != null) {
            // Angle correction is off when the setting is absent or no configuration manager
            // exists.
            return mConfigurationManager.getBoolean("pref_lvb_auto_correct_angle", false);
        }
        return false;
    }

    /**
     * The lists are rebuilt on each call. A null list is left untouched and gets no entries.
     */
    private void loadSingleLensLVBResolution() {
        Trace.d(TAG, "==> A : Load single lens resolution : this is hard code..");
        if (mSingleResSupportList != null) {
            mSingleResSupportList.clear();
            mSingleResSupportList.add("1920x1080");
            mSingleResSupportList.add("1280x720");
        }
    }

    private void loadDualLensLVBResolution() {
        Trace.d(TAG, "==> A : Load dual lens resolution : this is hard code..");
        if (mDualResSupportList != null) {
            mDualResSupportList.clear();
            // 4096x2048 is offered, first in the list, only when the VR app started live and the
            // camera supports 4K.
            if (mIsVRAppCallLVB && mIsCameraSupport4K) {
                mDualResSupportList.add("4096x2048");
            }
            mDualResSupportList.add("2560x1280");
            mDualResSupportList.add("1920x960");
            mDualResSupportList.add("1440x720");
        }
    }

    // Falls back to index 2 when no CDN format matches the stored setting
    private int getCDNIndex() {
        boolean isDual = mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH)
                .contains("DUAL");
        int selectedIndex = 2;

        if (isDual) {
            for (int i = 0; i < LiveEventUtils.CDN_FORMAT.length; i++) {
                if (mConfigurationManager.getLVBBroadcastDualCDN(mLiveServiceType)
                        .equalsIgnoreCase(LiveEventUtils.CDN_FORMAT[i])) {
                    selectedIndex = i;
                    break;
                }
            }
        } else {
            for (int i = 0; i < LiveEventUtils.CDN_FORMAT.length; i++) {
                if (mConfigurationManager.getString("pref_lvb_single_cdn_default",
                        "1080p")
                        .equalsIgnoreCase(LiveEventUtils.CDN_FORMAT[i])) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        Trace.d(TAG, "==> A : Receive CDN index : " + selectedIndex);
        return selectedIndex;
    }

    private void loadComponentLayout() {
        Trace.d(TAG, "==> A : " + "loadComponentLayout ...");
        // The previous component view is detached first, because addContentView would otherwise
        // stack a second copy on each reload.
        if (mComponentView != null && (mComponentView.getParent() != null)) {
            Trace.d(TAG, "==> A : Component is removing ...");
            ((ViewManager) mComponentView.getParent()).removeView(mComponentView);
            mComponentView = null;
        }

        mRotation = ((WindowManager) getApplicationContext()
                .getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        mOrientation = getResources().getConfiguration().orientation;
        Trace.d(TAG, "==> A : mRotation ...: " + mRotation + " Orientation: " + mOrientation);

        LayoutInflater inflater = getLayoutInflater();
        // Portrait uses rotation 0. Landscape at ROTATION_90 uses the +90 layout, and every other
        // landscape rotation uses the -90 layout.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            mComponentView = inflater.inflate(R.layout.lvb_main_layout, null);
            mScreenRotation = 0;
        } else if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mRotation == Surface.ROTATION_90) { //isLandscape 90
                mComponentView = inflater.inflate(R.layout.lvb_main_layout_land_p90, null);
                mScreenRotation = 90;
            } else { //isLandscape -90
                mComponentView = inflater.inflate(R.layout.lvb_main_layout_land_m90, null);
                mScreenRotation = -90;
            }
        }

        addContentView(mComponentView, new
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT));
        loadComponentLayoutResource();
        // After a landscape-to-landscape rotation, the orientation lock is released back to the
        // user setting.
        if (isRotateLandToLand) {
            isRotateLandToLand = false;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
        }
    }

    private void loadLayout() {
        Trace.d(TAG, "==> A : LVB GUI LOAD START >>> ");
        Trace.d(TAG, "==> A : LVB XML GUI LOAD START >>> : " + System.nanoTime());
        setContentView(R.layout.lvb_main_live_view_layout);
        lvb_main_live_view_layout_full = (RelativeLayout) findViewById(R.id.lvb_main_live_view_layout_full);
        // The full live view starts hidden.
        lvb_main_live_view_layout_full.setVisibility(View.GONE);

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mDeviceWidth = displayMetrics.widthPixels;
        mDeviceHeight = displayMetrics.heightPixels;
        Trace.d(TAG, "==> A : Device Width : " + mDeviceWidth);
        Trace.d(TAG, "==> A : Device Height : " + mDeviceHeight);

        mLvbSurface = (LVBGLSurfaceView) findViewById(R.id.lvb_surface);
        if (mLvbSurface != null) {
            mLvbSurface.init();
            mLvbSurface.setLVBPublisher(this);
            mLvbSurface.setLiveViewGLListener(this);
            mLvbSurface.setLiveURLShareListener(mLVBMuxerListener);

            // The static holder is cleared before the new surface's holder replaces it, so that
            // callbacks are registered on the current surface.
            holderremove();
            holder = mLvbSurface.getHolder();

            Trace.d(TAG, "Add callback of surface holder");
            holder.addCallback(this);
        } else {
            Trace.d(TAG, "mLvbSurface null");
        }
        loadComponentLayout();
        // The remaining setup runs only when the component view was actually attached. Otherwise
        // the layout stays partly loaded.
        if (mComponentView != null && (mComponentView.getParent() != null)) {
            lvb_full_surface_layout.setVisibility(View.GONE);
            Trace.d(TAG, "==> A : LVB XML GUI LOAD END >>> : " + System.nanoTime());
            loadDualLensLVBResolution();
            loadSingleLensLVBResolution();
            mIsAnyUIMovmentHappens = false;
            resetRVFSurfaceProperty();
            if (mDeviceController != null) {
                // The recording time shown starts from "0" on every layout load.
                mDeviceController.setMovieRecordTime("0");
            }
            resizeTopPannel();
            resizeBottomPanel();
            Trace.d(TAG, "==> A : LVB GUI LOAD END >>>");
        } else {
            Trace.d(TAG, "==> A : Component not loaded properly ..");
        }
    }

}
