package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.SensorEventListener;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.SeekBar;
import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.notimanager.GearActionNotificationManager;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.guicontrol.EVController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.config.LVBSettings;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.GoogleSignPopup;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBGUIMode;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.UrlSharePopup;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveEventListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVRChooserActivityDestroy;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomEditText;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import com.samsung.android.gear360manager.widget.SettingsListPopupWindow;
import com.samsung.android.libplatforminterface.SContextEventInterface;
import com.samsung.android.libplatforminterface.SContextListenerInterface;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import com.samsung.android.libplatformwrapper.SContextEventWrapper;
import com.samsung.android.libplatformwrapper.SContextWrapper;
import java.util.Locale;

public final class LiveBroadcast extends PullService implements View.OnClickListener,
        SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, SensorEventListener,
        RVFCustomDialogProperty, LiveViewGLListener, AppOrientationEventManager.AppOrientationEventListener,
        LVBPublisher, View.OnSystemUiVisibilityChangeListener {
    public static boolean isLVBOn;

    private static Context Appcontext;
    private static GLVectorEvent mUiVector = new GLVectorEvent();
    private static boolean bClosing = false;
    private static boolean surfaceNeedToRefresh = false;

    private int mMaxNameLength = 100;

    private AppOrientationEventManager mAppOrientationEventManager;
    private int mSOrientation, mRotation, mOrientation;
    private boolean isRotateLandToLand, mIsGetInfoCalledOnce, isAllComponentLoaded;
    private int mSelectMode;
    private MdnieManagerWrapper mMdnieManagerWrapper;

    private static int mLVBGlobalState = 0;
    private String mLiveServiceName;
    private int mLiveServiceType;
    private boolean mIsVRAppCallLVB;
    private boolean mIs4KLiveModeOn;
    private int mLiveStreamStartCnt;
    private static float RVFFontScale = 0.0f;
    private static final Trace.Tag TAG = Trace.Tag.LVB;

    private boolean isFirstFocus;
    private Handler mHandleTimer, mEventHandler;
    private boolean isLensChangeLayoutVisible;

    private GoogleSignPopup mGoogleSignView;
    private UrlSharePopup mUrlSharePopup;
    private CustomEditText lvb_broadcast_owner;

    private static Handler mHandler;
    MyInnerHandler mLVBHandler;

    private LVBGLSurfaceView mLvbSurface;
    private SettingsListPopupWindow mSettingsListPopupWindow;
    private LocationManager locationManager;
    private EVController mEVController;
    private SRVFConfigurationManager mConfigurationManager;
    private LVBSettings mLvbSettings;
    private String mResolutionBefore4K;
    private LiveEventManager mLiveEventManager;
    private LiveEventListener mLiveEventListener;

    private int mDisplayCutoutSize;
    private View mDecor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Trace.d(TAG, "**** liveBroadcast oncreate");
        super.onCreate(savedInstanceState);
        StatusBarUtil.hideStatusBar(this);
        mDecor = getWindow().getDecorView();
        // Immersive flags lay content out behind the navigation and status bars.
        mDecor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // From API 28 content may extend into the display cutout on short edges.
        // mDisplayCutoutSize is passed to popups when they are resized.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        mDecor.setOnSystemUiVisibilityChangeListener(this);


        // The rotation captured here is what onPhoneOrientationChanged compares against.
        mRotation = ((android.view.WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).
                getDefaultDisplay().getRotation();
        mOrientation = getResources().getConfiguration().orientation;
        Trace.d(TAG, "==> A : mRotation ...: " + mRotation + " Orientation: " + mOrientation);

        SamsungVRChooserActivityDestroy.getInstance().setActivity(this);

        mEVController = new EVController(this);

        setRVFCustomDialogProperty(this);

        LVBGUIMode.setCurrentMode(0);
        isLVBOn = true;
        isFirstFocus = true;
        surfaceNeedToRefresh = false;
        mLiveStreamStartCnt = 0;

        if (GearActionNotificationManager.getInstance() != null) {
            Trace.d(TAG,"==> A : In LVB, no noti action panel will shown..");
            GearActionNotificationManager.getInstance().removeNotification();

            Trace.d(TAG, "==> A : Gear Lock Screen Notification will Shown Again when back to Appgallery ...");
            // The flag is cleared right after removal so the notification is shown again when
            // returning to the app gallery.
            GearActionNotificationManager.getInstance().isNotificationRemoved = false;
        }

        this.mHandler = new Handler();

        setMsgHandler();

        mConfigurationManager = SRVFConfigurationManager.getInstance(this.getApplicationContext());

        if (GearActionNotificationManager.getInstance() != null) {
            // Same reset as above, repeated after the configuration manager is obtained.
            Trace.d(TAG, "==> A : Gear Lock Screen Notification will Active Again ...");
            GearActionNotificationManager.getInstance().isNotificationRemoved = false;
        }

        // A KR country locale halves the name limit from 100 to 50; every other country keeps 100.
        if (Locale.getDefault().getCountry().equals("KR")) {
            mMaxNameLength = 50;
        } else {
            mMaxNameLength = 100;
        }
        Trace.d(TAG, "==> A : mMaxNameLength: " + mMaxNameLength);

        if (mLiveEventManager == null) {
            Trace.d(TAG, "==> A : LVB : Create LiveBroadcast Event Manager");

            // Extras are checked in order VR, Facebook, Weibo, so the first match wins if several
            // are set. Values match case-insensitively, and anything else falls back to Youtube.
            if (getIntent().getStringExtra("call_from_VR") != null && getIntent().getStringExtra("call_from_VR").equalsIgnoreCase("VR")) {
                Trace.d(TAG, "==> A : LVB : Create LiveBroadcast Event Manager for VR ...");

                mLiveServiceType = 2;
                mLiveServiceName = "Samsung VR";

                // An auth token marks a call from the VR app. It turns 4K live mode on, and only
                // in that case is the intent passed to the event manager.
                if (getIntent().getStringExtra("com.samsung.android.video360.AUTH_TOKEN") != null) {
                    Trace.d(TAG, "==> A : LVB : Intent Receive from Appgallery...");
                    mIsVRAppCallLVB = true;
                    mIs4KLiveModeOn = true;

                    mLiveEventManager = new LiveEventManager(this, mLiveEventListener, this, mLiveServiceType, mLVBHandler, getIntent());
                } else {
                    mLiveEventManager = new LiveEventManager(this, mLiveEventListener, this, mLiveServiceType, mLVBHandler, null);
                }

                // The pre-4K resolution is read only on the VR path.
                mResolutionBefore4K = mConfigurationManager.getLVBResolutionBefore4K();
                Trace.d(TAG, "==> Resolution before 4K ...:" +mResolutionBefore4K );
            }
            else if (getIntent().getStringExtra("call_from_FACEBOOK") != null && getIntent().getStringExtra("call_from_FACEBOOK").equalsIgnoreCase("FACEBOOK")) {
                Trace.d(TAG, "==> A : LVB : Create LiveBroadcast Event Manager for Facebook ...");
                mLiveServiceType = 3;
                mLiveServiceName = "FaceBook";

                mLiveEventManager = new LiveEventManager(this, mLiveEventListener, this, mLiveServiceType, mLVBHandler, null);
            }
            else if (getIntent().getStringExtra("call_from_WEIBO") != null && getIntent().getStringExtra("call_from_WEIBO").equalsIgnoreCase("WEIBO")) {
                Trace.d(TAG, "==> A : LVB : Create LiveBroadcast Event Manager for Weibo ...");
                mLiveServiceType = 4;
                mLiveServiceName = "Weibo";

                mLiveEventManager = new LiveEventManager(this, mLiveEventListener, this, mLiveServiceType, mLVBHandler, null);
            }
            else {
                Trace.d(TAG, "==> A : LVB : Create LiveBroadcast Event Manager for Youtube ...");
                mLiveServiceType = 1;
                mLiveServiceName = "Youtube";
                mLiveEventManager = new LiveEventManager(this, mLiveEventListener, this, mLiveServiceType, mLVBHandler, null);
            }

            mLiveEventManager.initLiveEvent();
        }

        if (mLvbSettings != null)
            mLvbSettings.setLiveServiceType(mLiveServiceType);
        mAppOrientationEventManager = new AppOrientationEventManager(this.getApplicationContext());
        // The SContext listener is installed only when the orientation event source reports it is
        // available.
        if (mAppOrientationEventManager.isAvailableSContextOrienatationEventListener()) {
            mAppOrientationEventManager.setSContextListener(new SContextListenerInterface() {
                @Override
                public void onSContextChanged(SContextEventInterface contextEvent) {
                    Trace.d(TAG, "==> A : onSContextChanged ...");
                    SContextEventWrapper sContextEventWrapper = new SContextEventWrapper(contextEvent);
                    SContextWrapper context = sContextEventWrapper.getSContext();


                    if (context.getType() == SContextWrapper.TYPE_PHONE_STATUS_MONITOR) {
                        int ProximityStatus = sContextEventWrapper.getSContextPhoneStatusMonitor().getProximity();
                        Trace.d(TAG, "==> A : ProxiInfo::" + String.format(Locale.US, "Proximity[%d]", ProximityStatus));
                    } else if (context.getType() == SContextWrapper.TYPE_AUTO_ROTATION) {
                        int AutoRotationStatus = sContextEventWrapper.getSContextAutoRotation().getAngle();
                        // Only angle changes are forwarded. mSOrientation starts at 0, so a first
                        // reading of 0 is not forwarded.
                        if (mSOrientation != AutoRotationStatus) {
                            mSOrientation = AutoRotationStatus;
                            Trace.d(TAG, "==> A : onSContextChanged ... : " + AutoRotationStatus);
                            mAppOrientationEventManager.nofitySContextOrientationChanged(AutoRotationStatus);
                        }
                    }
                }
            });
        }

        Appcontext = this.getApplicationContext();
        loadLayout();

        // Locale.ENGLISH upper-casing keeps the string matching independent of the device locale.
        // With a dual lens, VR maps to 1, PANORAMIC to 0, DUAL to 3, STRETCHED to 6 and ROUND to
        // 7; an unknown view type keeps 1. A single lens maps to 4. If neither matches,
        // mSelectMode is left unchanged.
        if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL")) {
            mSelectMode = 1;
            if (mConfigurationManager.getLVBViewTypeValue().toUpperCase(Locale.ENGLISH).equals("VR"))
                mSelectMode = 1;
            else if (mConfigurationManager.getLVBViewTypeValue().toUpperCase(Locale.ENGLISH).equals("PANORAMIC"))
                mSelectMode = 0;
            else if (mConfigurationManager.getLVBViewTypeValue().toUpperCase(Locale.ENGLISH).equals("DUAL"))
                mSelectMode = 3;
            else if (mConfigurationManager.getLVBViewTypeValue().toUpperCase(Locale.ENGLISH).equals("STRETCHED"))
                mSelectMode = 6;
            else if (mConfigurationManager.getLVBViewTypeValue().toUpperCase(Locale.ENGLISH).equals("ROUND"))
                mSelectMode = 7;
        } else if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")) {
            mSelectMode = 4;
        }

        // The select mode is applied to the surface only after loadLayout().
        mLvbSurface.setRendererResetViewEvent(mSelectMode);

        // mUiVector is static, so this reset affects every instance sharing it.
        if (mUiVector != null) {
            mUiVector.fScaleCenterX = -1f;
            mUiVector.fScaleCenterY = -1f;
        }

        // A stored typeface hash without a live connection means the activity was recreated by a configuration change
        if (mConfigurationManager.getTypeFaceHash() == 0) {
            // Zero is taken as "no hash stored yet": the current default typeface hash is saved
            // and startup continues.
            Trace.d(TAG, "==> A : RVF Typeface Style Hash : " + Typeface.DEFAULT.hashCode());
            mConfigurationManager.setTypeFaceHash(Typeface.DEFAULT.hashCode());
        } else {
            // A stored hash with UPnP still connected is refreshed and startup continues normally.
            if (upnpController != null && upnpController.isConnected()) {
                Trace.d(TAG, "==> A : Though RVF Typeface Style Hash is not 0 but still Upnp is connected : Last Typeface Hash : " + mConfigurationManager.getTypeFaceHash());
                Trace.d(TAG, "==> A : Though RVF Typeface Style Hash : " + Typeface.DEFAULT.hashCode());
                mConfigurationManager.setTypeFaceHash(Typeface.DEFAULT.hashCode());
            } else {
                // Reaching this branch ends onCreate early: the activity tears itself down and the
                // `return` below skips font, state, connection and receiver setup.
                try {
                    Trace.d(TAG, "==> A : Config Changed .. Stop RVF : android.intent.action.CONFIGURATION_CHANGED");

                    stopCodec();

                    onUnsubscribe();
                    dismissDialogPerform(2004);
                    setBluetoothDisable();
                    closeTaskAndFinish();
                } catch (Exception e) {
                    Trace.d(TAG, "==> A : Error Occur : Ex : " + e.getMessage());

                    LiveBroadcast.this.finish();
                    setBluetoothDisable();
                } finally {
                    // Runs on every path out of the teardown, so a pending Bluetooth connect is
                    // always cancelled.
                    if (BTService.getInstance() != null) {
                        Trace.d(TAG, "==> A : BT Instance Close ..");

                        BTService.getInstance().connectCanceled(false);
                    }
                }
                return;
            }
        }

        // Font scale is recorded only once the typeface check has let startup continue.
        RVFFontScale = getResources().getConfiguration().fontScale;
        Trace.d(TAG, "==> A : Font Size : " + RVFFontScale);

        mLVBGlobalState = 0;
        CMService.ACTIVE_SERVICE = 2;

        init();

        Utils.setUseragent(this.getApplicationContext());
        Trace.d(TAG, "language : "+getResources().getConfiguration().locale.getLanguage());
        mMdnieManagerWrapper = MdnieManagerWrapper.create(getApplicationContext());
        // Raises the priority of the calling thread, which is the UI thread in onCreate.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        System.gc();
        // The screen stays on while this activity's window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        Trace.d(TAG, "mDeviceController.isConnected " + mDeviceController.isConnected());

        bClosing = false;
        // On low battery neither the UPnP action nor the AP search starts, but the receiver below
        // is still registered.
        if (isLowBattery()) {
            Trace.d("do nothing. Low battery.");
        } else {
            // With UPnP already connected, events are routed to mEventHandler before the
            // live-broadcast action is sent; otherwise an AP search starts.
            if (upnpController.isConnected()) {
                Trace.d(TAG, "mgk==> LiveBroadcast, onCreate(), upnp is connected.");
                showProgressDialog();
                upnpController.setEventHandler(mEventHandler);
                doAction(1, "changeToLiveBC");
            } else {
                startAPSearch();
            }
        }

        registerBroadcastReceiver();
        setSnsFacebookActive(false);
        setSNSTwitterActive(false);
    }

    @Override
    public void onAlive() {
        Trace.d(TAG, "start onAlive() Ignore this.... ");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Trace.d(TAG, "==> A : OnConfigChange is called .. Though No need to call ... : "+newConfig.orientation);

        // Before all components are loaded there is nothing to relayout, so the work is deferred
        // through timer message 9.
        if (!isAllComponentLoaded) {
            Trace.d(TAG, "==> A : Screen Orientation : isAllComponentLoaded ");
            setTimer(9);
            return;
        }

        // Title focus, selection and text are captured before loadComponentLayout() rebuilds the
        // views, then restored afterwards. An empty title is not written back.
        boolean isTitleOnfocus = liveTitleHasFocus();
        int selectStart = -1, selectEnd = -1;
        if (isTitleOnfocus) {
            selectStart = lvb_broadcast_owner.getSelectionStart();
            selectEnd = lvb_broadcast_owner.getSelectionEnd();
        }

        String str = lvb_broadcast_owner.getText().toString();

        loadComponentLayout();
        resizeTopPannel();
        resizeBottomPanel();


        // Popups are resized with the rotation and orientation stored in onCreate plus the cutout
        // size, not with newConfig.
        if (mUrlSharePopup != null && mUrlSharePopup.isUrlSharePopupShowing()) {
            mUrlSharePopup.resizeLayout(mRotation, mOrientation, mDisplayCutoutSize);
        }
        if (mGoogleSignView != null && mGoogleSignView.isGoogleSignGuideShowing()) {
            mGoogleSignView.resizeLayout(mRotation, mOrientation, mDisplayCutoutSize);
        }

        if (mIsGetInfoCalledOnce)
            setGUIAccordingToMode(false);

        if (!str.isEmpty())
            lvb_broadcast_owner.setText(str);

        if (isTitleOnfocus && lvb_broadcast_owner != null) {
            lvb_broadcast_owner.setFocusableInTouchMode(true);
            lvb_broadcast_owner.requestFocus();
            // The selection is restored only if both ends were read while the title had focus.
            if (selectStart != -1 && selectEnd != -1) {
                lvb_broadcast_owner.setSelection(selectStart, selectEnd);
            }
        }

        // The progress overlay is recreated with its current message so it picks up the new
        // layout.
        if (isLVBCustomProgressShowing()) {
            String message = getLVBProgressText();
            hideLVBCustomProgress();
            showLVBCustomProgress(message, false);
        }

        // The settings list popup is destroyed and not reopened after a relayout.
        if (mSettingsListPopupWindow != null) {
            mSettingsListPopupWindow.destroy();
            mSettingsListPopupWindow = null;
        }

        if (isLiveChatMenuShowing()) {
            hideLiveChatMenu();
            hideRecordingMenuByChatButton();
            showLiveChatMenu();
        }

        if (isUrlSharePopupShowing()) {
            hideUrlSharePopup(false, false);
            showUrlSharePopup();
        }

        if (isLensChangeLayoutVisible) {
            showLensChangePopUp();
        }

        if (isGoogleSignGuideShowing()) {
            hideGoogleSignGuide();
            showGoogleSignGuide();
        }
        setCustomToastAndShow();

        if (isLVBCustomPopupShowing()) {
            hideLVBCustomPopup();
            // Re-showing is posted on the title view with a 100 ms delay instead of running right
            // after the hide.
            lvb_broadcast_owner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showLVBCustomPopup(lvb_broadcast_owner);
                }
            }, 100);
        }

        // In GUI mode 1 the timer-4 message is cancelled; in any other mode it is restarted.
        if (LVBGUIMode.getCurrentMode() == 1) {
            mHandleTimer.removeMessages(4);
        } else {
            setTimer(4);
        }


    }

    @Override
    public void onPhoneOrientationChanged(int pOrientation) {
        // -1 is an unknown orientation and is only logged; angles other than 90 and 270 are
        // ignored.
        if (pOrientation == -1)
            Trace.d(TAG, "==> A : Orientation unknown ...");
        else {
            Trace.d(TAG, "==> A : Custom Phone Orientation changed ... : " + pOrientation);
            switch (pOrientation) {
                case 90:

                    // ROTATION_90 (1) at creation plus a 90 sensor angle means the device is
                    // flipped to the other landscape. mRotation is never updated here, so later
                    // events still compare against the rotation captured in onCreate.
                    if (mRotation == 1) {
                        isRotateLandToLand = true;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                        // Called directly with the current configuration so the layout is rebuilt
                        // for the flip.
                        onConfigurationChanged(getResources().getConfiguration());
                    }

                    break;
                case 270:

                    // Mirror case: ROTATION_270 (3) at creation plus a 270 sensor angle switches
                    // to normal landscape.
                    if (mRotation == 3) {
                        isRotateLandToLand = true;
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        onConfigurationChanged(getResources().getConfiguration());
                    }
                    break;
                default:
                    break;
            }
        }


    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        Trace.d(TAG, "==> Recent Key Pressed :" + hasWindowFocus);

        // When the window regains focus with the title focused, focus is dropped and the soft
        // keyboard hidden.
        if (hasWindowFocus && lvb_broadcast_owner != null && lvb_broadcast_owner.hasFocus()) {
            disableTitleFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(lvb_broadcast_owner.getWindowToken(), 0);
        }
    }
}
