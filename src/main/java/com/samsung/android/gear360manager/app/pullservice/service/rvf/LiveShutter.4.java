package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.hardware.SensorEventListener;
import android.location.Criteria;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.notimanager.GearActionNotificationManager;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.guicontrol.EVController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVRChooserActivityDestroy;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.app.pullservice.util.ImageDownloadManager;
import com.samsung.android.gear360manager.app.pullservice.util.ImageDownloader;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomProgressView;
import com.samsung.android.gear360manager.widget.RVFSettingsListWindow;
import com.samsung.android.libplatforminterface.SContextEventInterface;
import com.samsung.android.libplatforminterface.SContextListenerInterface;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import com.samsung.android.libplatformwrapper.SContextEventWrapper;
import com.samsung.android.libplatformwrapper.SContextWrapper;
import java.util.Locale;

/**
 * Several fields are static, so their state carries over between instances of this activity.
 */
public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener, SensorEventListener, CommandRequestListener, RVFCustomDialogProperty,
        AppOrientationEventManager.AppOrientationEventListener, LiveShutterView.OnRecordButtonAnimationListener,
        ImproveLocationAccuracyDialog.ImproveAccuracyListener, LiveShutterView.OnHideLocationAccuracyDialogListener,
        View.OnSystemUiVisibilityChangeListener
{
    private static Trace.Tag TAG = Trace.Tag.RVF;
    private static GLVectorEvent mUiVector = new GLVectorEvent();
    private static boolean bClosing = false;
    private static boolean surfaceNeedToRefresh = false;
    public static boolean isRVFOn = false;
    private LinearLayout rvf_lens_icon_lay;
    private LinearLayout rvf_view_type_lay;
    public static boolean mIsRVFPause=false;
    public static int mDeviceHeight=0;
    public static int mDeviceWidth=0;
    private ImageButton rvf_shutter_button;
    private ImageButton rvf_camcorder_button;
    private ImageButton rvf_rec_stop_button;

    private static Context mAppContext;
    public static boolean mImageDownloadProcess = false;
    private RelativeLayout rvf_setting_layout;
    private LinearLayout rvf_preview_settings_ic_setting_layout;
    private static Handler mHandler = null;
    private static Handler mMsgHandler = null;
    private SRVFConfigurationManager mConfigurationManager;
    private LiveShutterView mLiveShutterView;
    private static int mRVFGlobalState = 0;
    private AppOrientationEventManager mAppOrientationEventManager;
    private int mSOrientation;
    private boolean isFirstFocus;
    private int mSelectMode;
    private ImageDownloadManager mImageDownloadManager;
    private ImageDownloader mImageDownloader;
    private Handler mNotiHandler;
    private boolean isMLDBDeleteCalled = false;
    private boolean isAllComponentLoaded = false;
    private View mDecor;
    private Handler mRVFStopProgressHandler;
    private boolean mIsHelpIntroShowing = false;
    private RelativeLayout rvf_rec_progress_lay;
    private ImageButton rvf_progress_btn;
    private int isRecProgressVisible;
    private CustomProgressView rvf_progress;
    private int mProgressCount;
    private boolean isSettingsVisible;
    private boolean isDualLensSizeVisible;
    private boolean isTimerVisible;
    private RVFSettingsListWindow mSettingsListPopupWindow;
    private RelativeLayout rvf_overlay_help_lay;
    private Button rvf_overlay_help_ok_button;
    private TextView rvf_setting_listview_layout_title;
    private LinearLayout rvf_setting_listview_layout_include;
    private MyGoogleApiClient myGoogleApiClient;
    private ImproveLocationAccuracyDialog mImproveLocationAccuracyDialog;
    private Handler mEventHandler;
    private boolean mIsTimerClicked = false;
    private MdnieManagerWrapper mMdnieManagerWrapper;

    private static float RVFFontScale = 0;
    private static boolean mIsAnyUIMovmentHappens = false;

    private void rotationChangeActivity(float rotation) {
        Trace.d(TAG, "Screen Orientation : Rotation " + rotation);

        // Rotation events can arrive before loadLayout and init have finished. Until then the
        // views they would touch may be missing, so the event is dropped.
        if (!isAllComponentLoaded) {

            return;
        }

        Trace.d(TAG, "Screen Orientation : Rotation " + rotation);

        hideAllSettingsListView();
        // destroy the popup window before the layout changes
        if (mSettingsListPopupWindow != null) {
            mSettingsListPopupWindow.destroy();
            mSettingsListPopupWindow = null;
        }
                
        // The help overlay must stay visible across a rotation, and it takes focus back onto its
        // OK button.
        if (mIsHelpIntroShowing) {
            rvf_overlay_help_lay.setVisibility(View.VISIBLE);
            rvf_overlay_help_ok_button.requestFocus();
        }
        
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        mDeviceWidth = dm.widthPixels;
        mDeviceHeight = dm.heightPixels;
        Trace.d(TAG, "==> A : Device Width : " + mDeviceWidth);
        Trace.d(TAG, "==> A : Device Height : " + mDeviceHeight);

        // The cast truncates any fraction. Only 0, 90 and -90 change the layout. Other angles such
        // as 180 keep the previous layout, although the width and height above are still
        // refreshed.
        switch ((int) rotation) {
            case -90:
            case 90:
                updateLayoutByRotation(3, 2, 4, 1);
                break;
            case 0:
                updateLayoutByRotation(2, 3, 2, 2);
                break;
        }
    }

    @Override
    public void onCommand(Object commad) {
        // The command must be a String link. Any other type fails the cast here.
        String imgLink = (String) commad;
        Trace.d(TAG, "==> A : Download Image Link : " + imgLink);

        mImageDownloader.syncDownloadImage(imgLink, "_TH");
    }

    /**
     * The flag is raised before the command is queued, so it is already true by the time the
     * listener's onCommand starts the download.
     */
    private void requestDownloadImage(String imgLink) {
        Trace.d(TAG, "==> A : Image Download Command is Saved : " + imgLink);
        mImageDownloadProcess = true; // -- Image Download is going to start soon -- //
        mImageDownloadManager.queueCommand(imgLink);
    }

    /**
     * The adapter is only disabled when it is currently enabled. Otherwise the call only logs.
     */
    private void setBluetoothDisable() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter.isEnabled()) {
            mBluetoothAdapter.disable();
            Trace.d(TAG, "==> A : Disable Bluetooth Adapter...");
        } else {
            Trace.d(TAG, "==> A : Unable to Disable Bluetooth Adapter...");
        }
    }

    private void setNotiHandler() {

        Trace.d(TAG, "==> A : Noti handler Init");
        // The handler is bound to this activity instance.
        mNotiHandler = new MyLiveShutterNotiHandler(this);
    }

    // Deletes the camera media database, only once
    private void deleteMLDatabase() {
        // The guard is an instance field, so each new activity instance deletes the database once
        // more. A repeated call on the same instance does nothing.
        Trace.d(TAG, "==> A : deleteMLDatabase : isMLDBDeleteCalled : " + isMLDBDeleteCalled);
        if(!isMLDBDeleteCalled) {
            Trace.d(TAG, "==> A : deleteMLDatabase : DB is going to be Deleted...");
            DatabaseManager.deleteForCameraMedia(this.getApplicationContext(), null);
            // This flag lets an open gallery know that the camera media records were removed.
            if (AppGalleryActivity.getInstance() != null) {
                AppGalleryActivity.getInstance().mIsGearDBDeleteToSwitch = true;
            }
            isMLDBDeleteCalled = true;
        }
    }

    /**
     * isRecProgressVisible records which button started the progress: 1 is the camcorder, 2 the
     * shutter and 3 record-stop. Any other view keeps the previous value and background.
     */
    private void showProgressOnRecord(View view) {
        Trace.d(TAG, "showProgressOnRecord()");
        setButtonEnabled(false);

        if (rvf_preview_settings_ic_setting_layout.getVisibility() == View.VISIBLE) {
            rvf_preview_settings_ic_setting_layout.setEnabled(false);
        }

        rvf_rec_progress_lay.setVisibility(View.VISIBLE);

        // The progress button copies the look of the button that was pressed.
        if (view == rvf_camcorder_button) {
            rvf_progress_btn.setBackgroundResource(R.drawable.rvf_record_btn_camera);
            isRecProgressVisible = 1;
        } else if (view == rvf_shutter_button) {
            rvf_progress_btn.setBackgroundResource(R.drawable.rvf_main_btn_camera_selector);
            isRecProgressVisible = 2;
        } else if (view == rvf_rec_stop_button) {
            rvf_progress_btn.setBackgroundResource(R.drawable.rvf_record_stop_btn_camera);
            isRecProgressVisible = 3;
        }

        if (rvf_progress != null) {
            rvf_progress.setProgress(mProgressCount);
        }
        // Pending ticks are removed before one is sent, so at most one progress message is queued.
        if (mRVFStopProgressHandler != null) {
            mRVFStopProgressHandler.removeMessages(111);
            mRVFStopProgressHandler.sendEmptyMessage(111);
        }
    }

    private void dismissProgressOnRecord() {
        Trace.d(TAG, "dismissProgressOnRecord()");
        // Ticks are cancelled first so a late message cannot advance the progress after it is
        // hidden. The count is reset so the next show starts from zero.
        if (mRVFStopProgressHandler != null) {
            mRVFStopProgressHandler.removeMessages(111);
        }

        if (rvf_rec_progress_lay.getVisibility() == View.VISIBLE) {
            rvf_rec_progress_lay.setVisibility(View.GONE);
            isRecProgressVisible = 0;
        }
        if (rvf_progress != null) {
            rvf_progress.setProgress(100.0F);
        }
        mProgressCount = 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {        
        Trace.d(TAG, "**** liveshutter oncreate");
        super.onCreate(savedInstanceState);

        
        StatusBarUtil.hideStatusBar(this);
        mDecor = getWindow().getDecorView();
        mDecor.setSystemUiVisibility((View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));

        // Display cutout mode exists only from Android P. Short-edge mode lets the preview draw
        // under a cutout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // This is registered again near the end of onCreate. Setting it again simply replaces the
        // same listener.
        mDecor.setOnSystemUiVisibilityChangeListener(this);
        mAppContext = getApplicationContext();
        mHandler = new Handler();

        // mAppContext and mHandler are static and are assigned before the view is built. Each new
        // instance overwrites them.
        mLiveShutterView = new LiveShutterView(this, mDeviceController,  new EVController(this), this);
        mLiveShutterView.setOnHideLocationAccuracyDialogListener(this);
        SamsungVRChooserActivityDestroy.getInstance().setActivity(this);
        setRVFCustomDialogProperty(this);
        // The notification handler must exist before it is passed to the notification manager
        // below.
        setNotiHandler();

        mAppOrientationEventManager = new AppOrientationEventManager(this.getApplicationContext());
        if (mAppOrientationEventManager.isAvailableSContextOrienatationEventListener()) {
            mAppOrientationEventManager.setSContextListener(new SContextListenerInterface() {
                @Override
                public void onSContextChanged(SContextEventInterface sContextEventInterface) {
                    Trace.d(TAG, "==> A : onSContextChanged ...");
                    SContextEventWrapper sContextEventWrapper = new SContextEventWrapper(sContextEventInterface);
                    SContextWrapper sContextWrapper = sContextEventWrapper.getSContext();
                    if (sContextWrapper.getType() == SContextWrapper.TYPE_PHONE_STATUS_MONITOR) {
                        int proxInfo = sContextEventWrapper.getSContextPhoneStatusMonitor().getProximity();
                        Trace.d(TAG, "==> A : ProxiInfo::" + String.format(
                                Locale.US,
                                "Proximity[%d]",
                                proxInfo));
                    } else if (sContextWrapper.getType() == SContextWrapper.TYPE_AUTO_ROTATION) {
                        int oriInfo = sContextEventWrapper.getSContextAutoRotation().getAngle();
                        // The angle is forwarded only when it differs from the last one, so
                        // repeated reports of the same angle do not relayout the screen.
                        if (mSOrientation != oriInfo) {
                            mSOrientation = oriInfo;
                            Trace.d(TAG, "==> A : onSContextChanged ... : " + oriInfo);
                            mAppOrientationEventManager.nofitySContextOrientationChanged(oriInfo);
                        }
                    }
                }
            });
        }

        isRVFOn = true;
        mIsRVFPause = false;
        surfaceNeedToRefresh = false;
        if (GearActionNotificationManager.getInstance() != null) {
            Trace.d(TAG, "==> A : Gear Lock Screen Notification will Active Again ...");
            GearActionNotificationManager.getInstance().isNotificationRemoved = false;
            GearActionNotificationManager.getInstance().setActivityHandler(mNotiHandler);
        }

        mRVFStopProgressHandler = new MyRVFProgressHandler(this);
        // The layout must be loaded before the view mode is applied and before the surface
        // properties are reset.
        loadLayout();
        mConfigurationManager = SRVFConfigurationManager.getInstance(getApplicationContext());
        updateViewMode(mConfigurationManager);
        if (this.mSelectMode != -1) {
            resetRVFSurfaceProperty();
        }
        mIsAnyUIMovmentHappens = false;
        // -1 marks the scale centre as unset for the new session.
        if (mUiVector != null) {
            mUiVector.fScaleCenterX = -1;
            mUiVector.fScaleCenterY = -1;
        }
        enableButton(true);

        // A stored hash of 0 means no typeface has been recorded yet, so the current default is
        // saved and startup continues. A nonzero hash is handled in the branches below.
        if (mConfigurationManager.getTypeFaceHash() == 0) {
            Trace.d(TAG, "==> A : RVF Typeface Style Hash : " + Typeface.DEFAULT.hashCode());
            mConfigurationManager.setTypeFaceHash(Typeface.DEFAULT.hashCode());
        } else {
            // A UPnP connection that is still active means the session can continue, so the hash
            // is refreshed to the current default instead of closing.
            if (upnpController != null && upnpController.isConnected()) {
                Trace.d(TAG, "==> A : Though RVF Typeface Style Hash is not 0 but still Upnp is connected : Last Typeface Hash : " + mConfigurationManager.getTypeFaceHash());
                Trace.d(TAG, "==> A : Though RVF Typeface Style Hash : " + Typeface.DEFAULT.hashCode());
                mConfigurationManager.setTypeFaceHash((Typeface.DEFAULT.hashCode()));
            } else {
                // A nonzero hash with no UPnP connection is treated as a configuration change. The
                // preview is torn down and the activity closes. The early returns skip the rest of
                // onCreate, so the image downloader, message handler and location client are never
                // created on this path.
                try {
                    Trace.d(TAG, "==> A : Config Changed .. Stop RVF : android.intent.action.CONFIGURATION_CHANGED");
                    codec_stop();
                    onUnsubscribe();
                    mLiveShutterView.dismissDialog(2004);
                    setBluetoothDisable();
                    appclose();
                } catch(Exception e) {
                    Trace.d(TAG, "==> A : Error Occur : Ex : " + e.getMessage());
                    finish();
                    setBluetoothDisable();
                    return;
                } finally {
                    if (BTService.getInstance() != null){
                        Trace.d(TAG, "==> A : BT Instance Close ..");
                        BTService.getInstance().connectCanceled(false);
                    }
                }

                return;
            }
        }
        RVFFontScale = getResources().getConfiguration().fontScale;
        Trace.d(TAG, "==> A : Font Size : " + RVFFontScale);
        mImageDownloadManager.addCommandRequestListener(this);
        mRVFGlobalState = 0;
        CMService.ACTIVE_SERVICE = 2;
        init();
        setTimer(4);

        Trace.d(TAG, "model name: " + Build.MODEL + ", is No telephony device: "+Utils.isNotSupportTelephonyService(Build.MODEL));
        Utils.setUseragent(getApplicationContext());
        Trace.d(TAG, "language : " + getResources().getConfiguration().locale.getLanguage());
        mMdnieManagerWrapper = MdnieManagerWrapper.create(getApplicationContext());

        // The message handler must exist before the downloader is built, because the downloader is
        // given mMsgHandler when it is constructed.
        setMsgHandler();
        mImageDownloader = new ImageDownloader(mMsgHandler, 140);
        // This raises the priority of the calling thread, which is the UI thread in onCreate.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_DISPLAY);
        System.gc();
        // The screen stays on only while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);

        Trace.d(TAG, "mDeviceController.isConnected " + mDeviceController.isConnected());
        bClosing = false;
        // On low battery neither the preview switch nor the AP search starts. The receivers and
        // location setup below still run.
        if (!isLowBattery()) {
            if (upnpController.isConnected()) {
                Trace.d(TAG, "mgk==> LiveShutter, onCreate(), upnp is connected.");
                mLiveShutterView.showDialogSafe(1016);
                upnpController.setEventHandler(mEventHandler);
                // Only the "call_from_VR" extra equal to "VR", in any letter case, selects the VR
                // path. That path also hides the lens icon. A missing or different extra falls
                // back to the normal preview.
                if (getIntent().getStringExtra("call_from_VR") != null
                        && getIntent().getStringExtra("call_from_VR").equalsIgnoreCase("VR")) {
                    Trace.d(TAG, "==> A : LiveShutter : Create LiveShutter for VR ...");
                    rvf_lens_icon_lay.setVisibility(View.GONE);
                    doAction(1, "changeToSVR");
                } else {
                    doAction(1, "changeToRVF");
                }
            } else {
                startAPSearch();

            }
        }

        //Register BR
        registerBroadcastReceiver();
        
        GsimManager.getInst().process(GsimFeatureId.Status_View_Type_360_Camera_Preview, mDeviceController.getViewTypeValue(), mAppContext);
        if (checkGoogleApiAvailability()) {
            myGoogleApiClient = MyGoogleApiClient.getInstance(mAppContext);
            if (myGoogleApiClient != null) { 
                myGoogleApiClient.buildGoogleLocationApi();
            }
        } else {
            // China models skip the Play services warning.
            if (!DeviceUtil.isChinaModel()) {
                Toast.makeText(this, R.string.DREAM_CANT_USE_LOCATION_TAGS_OR_RECORD_LIVE_BROADCASTS_UNTIL_YOU_UPDATE_GOOGLE_PLAY_SERVICES_TPOP, Toast.LENGTH_LONG).show();
            }
        }
        mDecor.setOnSystemUiVisibilityChangeListener(this);
        mImproveLocationAccuracyDialog = new ImproveLocationAccuracyDialog(this);
        mImproveLocationAccuracyDialog.setImproveAccuracyListener(this);
        isFirstFocus = true;
    }

    /**
     * The client is null when Play services were unavailable or onCreate returned early, and
     * connecting is skipped then.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (myGoogleApiClient != null) {
            myGoogleApiClient.connectGoogleApi();
        }
    }

    /**
     * With a Gear 360 connected, exactly one of the dual and single lens menus is shown. Without
     * one, both are visible.
     */
    private void setLensSettingsMenuVisibility() {
        View dualLensSettingsMenu = findViewById(R.id.rvf_setting_dual_lens_layout);
        View singleLensSettingsMenu = findViewById(R.id.rvf_setting_single_lens_layout);


            if (isGear360Connected()) {
                if (isDualLensMode()) {
                    dualLensSettingsMenu.setVisibility(View.VISIBLE);
                    singleLensSettingsMenu.setVisibility(View.GONE);
                } else {
                    dualLensSettingsMenu.setVisibility(View.GONE);
                    singleLensSettingsMenu.setVisibility(View.VISIBLE);
                }
            } else {
                dualLensSettingsMenu.setVisibility(View.VISIBLE);
                singleLensSettingsMenu.setVisibility(View.VISIBLE);
            }


    }
    private void showSettingLayout() {
        rvf_setting_layout.setVisibility(View.VISIBLE);
        isSettingsVisible = true;

        showStatusbar();

        // The view type row is hidden only in dual-lens mode, while the lens icon is hidden in
        // every mode.
        if (isDualLensMode()) {
            rvf_view_type_lay.setVisibility(View.GONE);
        }
        rvf_lens_icon_lay.setVisibility(View.GONE);
        view_show_animation(rvf_setting_layout, android.R.anim.fade_in);

        setLensSettingsMenuVisibility();

        setQuickSettingsButtonFocusable(false);

        configureRVFSettingsGUI();

        clearCustomToast(false);
        rvf_preview_settings_ic_setting_layout.setVisibility(View.VISIBLE);
    }

    /**
     * The timer list and the dual-lens size list are exclusive. Nothing opens while the size list
     * is visible.
     */
    private void showTimerLayout() {

        if (!isDualLensSizeVisible) {

            Trace.d(TAG, "showTimerLayout");
            mIsTimerClicked = true;
            showRVFListSettingsMenu(R.id.rvf_setting_timer_layout);
            rvf_setting_listview_layout_title.setText(R.string.SS_TIMER_ABB);
            rvf_setting_listview_layout_include.setVisibility(View.VISIBLE);
            isTimerVisible = true;
        }
    }

    /**
     * Nothing opens while the timer list is visible, or when the VR launcher exists with VRItem
     * equal to 1.
     */
    private void showDualLensSizeLayout() {

        if (!isTimerVisible) {

            Trace.d(TAG, "showDualLensSizeLayout");
            if (null == SamsungVrLauncherActivity.getInstance() || SamsungVrLauncherActivity.getInstance().VRItem != 1) {
                showRVFListSettingsMenu(R.id.rvf_setting_dual_lens_size_layout);
                // The title follows capture mode: picture size for capture, video size otherwise.
                if (isCaptureMode()) {
                    rvf_setting_listview_layout_title.setText(R.string.SS_PICTURE_SIZE_HDUAL_LENS_HEADER);
                } else {
                    rvf_setting_listview_layout_title.setText(R.string.SS_VIDEO_SIZE_HDUAL_LENS_HEADER);
                }
                rvf_setting_listview_layout_include.setVisibility(View.VISIBLE);
                isDualLensSizeVisible = true;
                rvf_setting_listview_layout_include.requestFocus();
            }
        }
    }
}
