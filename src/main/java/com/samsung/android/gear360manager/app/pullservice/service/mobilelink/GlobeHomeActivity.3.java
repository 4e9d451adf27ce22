package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.apk.update.util.StubListener;
import com.samsung.android.gear360manager.apk.update.util.StubUtil;
import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.btm.BTSearchActivity;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.devmode.HardwareInformationActivity;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVRChooserActivityDestroy;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.WaitBTConnectionDialog;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.GPSChecker;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.SamsungVrSdkUtil;
import com.samsung.android.gear360manager.util.Settings;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Home screen activity. It owns the UPnP controller, the Google location client and the VR SDK
 * helper, and on creation it routes intents arriving from the gallery, live view, live broadcast
 * and VR screens.
 */
public class GlobeHomeActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener,
        StubListener {

    private static final Trace.Tag TAG = Trace.Tag.HOME;

    /**
     * Held weakly so this static does not keep a finished activity in memory. It stays null until
     * the first onCreate.
     */
    private static WeakReference<GlobeHomeActivity> sGHAInstance = null;
    /**
     * Display size in pixels, written in every onCreate. It reads 0 until the first one runs.
     */
    public static int mDeviceWidth = 0;
    public static int mDeviceHeight = 0;
    private Button connect;
    private LinearLayout home_actionbar_menu;
    private View home_actionbar_menu_help_layout;
    private PopupWindow mMenuHelpPopup;
    private Context mContext;
    private GPSChecker mGpsChecker;
    private boolean mIsRequestLocationPopupShowing = false;
    private boolean mIsCloseToVR = false;
    private GoogleApiClient mGoogleApiClient;
    private UPNPController upnpController;
    private boolean isMLShutterStart = false;
    private boolean isFirmwareUpdateChecking = false;
    private WaitBTConnectionDialog dialog;

    public String getAuthToken() {
        return authToken;
    }

    public void setAuthToken(String authToken) {
        this.authToken = authToken;
    }

    public String getAuthID() {
        return authID;
    }

    public void setAuthID(String authID) {
        this.authID = authID;
    }

    private String authToken = null;
    private String authID = null;
    private SamsungVrSdkUtil vrSdkUtil;
    private HomeKeyPressDetector mHomeWatcher = null;
    private boolean isChangeToMLCalled = false;
    private boolean isMLNeedToLoad = false;

    public interface OnHomeKeyPressedListener {
        void onHomePressed();
    }

    private View.OnClickListener mOnClickListenerDevModeOption = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.dev_mode_hardware_btn:
                    Toast.makeText(getApplicationContext(), "DEV: Hardware", Toast.LENGTH_LONG).show();

                    Intent intent = new Intent(GlobeHomeActivity.this, HardwareInformationActivity.class);
                    startActivity(intent);

                    break;

                case R.id.dev_mode_log_upload_btn:
                    onClickLogUpload();
                    break;
            }
        }
    };

    /**
     * Returns null both before any instance was created and after the referenced activity has been
     * collected, so callers must null-check.
     */
    public static synchronized GlobeHomeActivity getInstance() {
        if (sGHAInstance == null) {
            Trace.d(CMConstants.TAG_NAME, "sGHAInstance is null!");
            return null;
        } else
            return sGHAInstance.get();
    }

    private boolean mHomeKeyRecieverRegistered = false;
    private BroadcastReceiver notiBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("firmware.notification.Broadcast".equals(action)) {
                Trace.d(TAG, "==> A : Update Available for camera ... Close Gallery and Go to UpdategearActivity ....");
                // The update screen is opened only while no firmware check is in progress.
                if (!isFirmwareUpdateChecking) {
                    Intent intent1 = new Intent(
                            getApplicationContext(),
                            UpdateGearActivity.class);
                    intent1.putExtra("NotificationUpdateAvailble", true);
                    startActivity(intent1);
                }
            }
        }
    };
    private Handler mBTServiceCheckHandler = new MyBTServiceCheckHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Trace.d(TAG, "Home Oncreate Called");

        super.onCreate(savedInstanceState);

        // Restores the location popup flag after the activity is recreated, so the popup state
        // survives a configuration change.
        if (savedInstanceState != null) {
            mIsRequestLocationPopupShowing
                    = savedInstanceState.getBoolean("isRequestLocationPopupShowing");
        }
        mContext = this;
        // Published early so code reached from the steps below can get this instance through
        // getInstance().
        sGHAInstance = new WeakReference<GlobeHomeActivity>(this);
        Settings settings = new Settings(this);
        settings.setFirstApproach(false);

        // The permission check runs only when not launched through the VR launcher.
        if (SamsungVrLauncherActivity.getInstance() == null)
            checkOpenAppPermission();

        Trace.d(TAG, "Init google api client!");

        if (this.mGoogleApiClient == null) {
            this.mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).build();
            this.mGoogleApiClient.connect();
            this.mGpsChecker = new GPSChecker(this.mGoogleApiClient);

        } else {
            this.mGoogleApiClient.connect();
            this.mGpsChecker = new GPSChecker(this.mGoogleApiClient);
        }

        vrSdkUtil = new SamsungVrSdkUtil(getApplicationContext());

        mHomeWatcher = new HomeKeyPressDetector(this);
        mHomeWatcher.setOnHomeKeyPressedListener(new OnHomeKeyPressedListener() {
            @Override
            public void onHomePressed() {
                Trace.d(TAG, "onHomePressed " + "HOME KEY PRESSED IN HOME ACTIVITY.");
            }
        });

        // RootActivityFinder is a singleton that outlives this activity, so its shutter flag has
        // to be cleared here along with the local ML flags.
        isMLShutterRequiredActionCalled = false;
        isChangeToMLCalled = false;
        isMLNeedToLoad = false;
        isMLShutterStart = false;
        mIsCloseToVR = false;
        RootActivityFinder.getInstance().setMLShutterStart(false);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        mDeviceWidth = dm.widthPixels;
        mDeviceHeight = dm.heightPixels;
        Trace.d(TAG, "==> A : Device Width : " + mDeviceWidth);
        Trace.d(TAG, "==> A : Device Height : " + mDeviceHeight);

        // The content view must be set before the init calls below, because they look up views by
        // id.
        setContentView(R.layout.activity_action_cam_home_page);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.showStatusBar(getWindow(), mContext);

        // set SDK 28(API 28) Module
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams
                            .LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        initActionMenu();
        initMenuHelpPopup();
        initViewId();
        initClickListener();
        initConnection();
        initUpnpConnection();
        initAppRating();

        // Depends on home_actionbar_menu, so it must come after the init calls.
        VoiceAssistantUtil.setButton(this, home_actionbar_menu, new int[]{R.string.SS_MORE_OPTIONS});

        // handle samsung vr sdk callback
        vrSdkUtil.setCallback(callback);
        vrSdkUtil.checkSamsungVrSupportCountryBySdk();

        // The intro is shown on every creation until the preference is stored as false. It
        // defaults to true.
        if (CMSharedPreferenceUtil.getBool(getApplicationContext(), "help_showcase_dialog", true)) {
            showHelpIntroDialog();
        }

        initDevMode();
        // checkForActionSending acts only when upnpController is connected, so it runs after
        // initUpnpConnection.
        checkPrimaryBTConnection();
        checkForActionSending(getIntent());
        checkForVR(getIntent());

        // In retail mode any live view or broadcast is closed and a camera connection starts.
        // Otherwise the update check runs only when a network is available.
        if (RetailManager.getRetailMode()) {
            destroyAliveRVFLVB();
            connectionStart();
        } else if (isNetworkAvailable()) {
            StubUtil.init(mContext);
            checkUpdate();
        }

        final String stand_alone_rate = CMSharedPreferenceUtil.getString(mContext, "GSIM_STANDALONE_RATE", "");
        // An empty string means no rate was stored, and then nothing is reported.
        if(!stand_alone_rate.isEmpty()) {
            GsimManager.getInst().process(GsimFeatureId.Status_StandAlone_REC_in_Manager
                    , stand_alone_rate, mContext);
        }

        final String stand_alone_advance_rate = CMSharedPreferenceUtil.getString(mContext, "GSIM_STANDALONE_ADVANCE_RATE", "");
        if(!stand_alone_advance_rate.isEmpty()) {
            GsimManager.getInst().process(GsimFeatureId.Status_StandAlone_REC_Total_in_Manager
                    , stand_alone_advance_rate, mContext);
        }

        showNotificationChangeDefaultStorageLocation();

        registerLocalBroadcastReceiver();

        registerBroadcastReceiver();
    }

    /**
     * Sets the EXIF model tag of the second sample image. It returns early when the file is
     * missing or the tag already matches, so the file is not rewritten each time. A write failure
     * is only logged.
     */
    private void renameModelNameOfSampleImage(){
        String filePath = PUtils.getSampleImageSecondFilePath();
        File file = new File(filePath);
        if( !file.exists() ) return;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            if( "SM-R210".equals(exif.getAttribute(ExifInterface.TAG_MODEL))){
                //already changed
                return;
            }
            exif.setAttribute(ExifInterface.TAG_MODEL, "SM-R210");
            exif.saveAttributes();
        }
        catch(IOException ioe) {
            Trace.e(ioe);
        }
    }

    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mBroadcastReceiver, filter);
    }

    private void checkUpdate() {
        StubUtil.init(getApplicationContext());
        StubUtil.checkUpdate(this);
    }

    private void initMenuHelpPopup() {
        final LinearLayout root = (LinearLayout) findViewById(R.id.home_actionbar_menu_help_layout_root);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService("layout_inflater");
        home_actionbar_menu_help_layout = layoutInflater.inflate(R.layout.home_actionbar_menu_help_layout, root);
        mMenuHelpPopup = new PopupWindow(mContext);
        mMenuHelpPopup.setContentView(home_actionbar_menu_help_layout);
        mMenuHelpPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mMenuHelpPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A non-null background lets PopupWindow dismiss on outside touch and the back key on
        // older platform versions.
        mMenuHelpPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    /**
     * Finishes the activity tracked by SamsungVRChooserActivityDestroy only if it is a
     * LiveBroadcast or LiveShutter that is not yet destroyed. Any other activity is left alone.
     */
    private void destroyAliveRVFLVB() {
        Trace.d(TAG, "==> A : Destroy any Alive RVF or LVB");
        if (SamsungVRChooserActivityDestroy.getInstance().getActivity() != null) {

            //If LVB is alive, destroy it
            if (SamsungVRChooserActivityDestroy.getInstance().getActivity() instanceof LiveBroadcast) {
                if (!SamsungVRChooserActivityDestroy.getInstance().getActivity().isDestroyed()) {
                    Trace.d(TAG, "==> A : Live Broadcast is alive. It will destroy now");
                    SamsungVRChooserActivityDestroy.getInstance().getActivity().finish();
                }
            }

            //If RVF is alive, destroy it
            if (SamsungVRChooserActivityDestroy.getInstance().getActivity() instanceof LiveShutter) {
                if (!SamsungVRChooserActivityDestroy.getInstance().getActivity().isDestroyed()) {
                    Trace.d(TAG, "==> A : Live Shutter is alive. It will destroy now");
                    SamsungVRChooserActivityDestroy.getInstance().getActivity().finish();
                }
            }
        }
    }

    /**
     * Does nothing unless the VR launcher exists. It resets VRItem to 0, finishes the VR launcher
     * and gallery, and then finishes this activity.
     */
    private void closeToVR() {
        Trace.d(CMConstants.TAG_VR, "==> IR : closeToVR");
        if (SamsungVrLauncherActivity.getInstance() != null) {
            SamsungVrLauncherActivity.getInstance().VRItem = 0;
            SamsungVrLauncherActivity.getInstance().finishActivity();
            if (AppGalleryActivity.getInstance() != null)
                AppGalleryActivity.getInstance().finish();
            // Set before finish() so that later lifecycle code can tell the close was driven by
            // VR.
            mIsCloseToVR = true;
            dismissVRWaitDialog();
            finish();
        }
    }

    private void updateVRLayout() {
        RelativeLayout vrLayout = (RelativeLayout) findViewById(R.id.home_vr_mode_rl);
        vrLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The BT service is started first, and then the user is routed. With a stored device the
     * search screen opens, otherwise initial setup. The empty default means no device was ever
     * connected.
     */
    private void addNewCamera() {
        Trace.d(CMConstants.TAG_VR, "==> IR : Add new camera ...");

        startBTService();

        String lastConnectedDeviceAddress = CMSharedPreferenceUtil.getString(
                getApplicationContext(),
                "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS",
                "");
        if (!lastConnectedDeviceAddress.isEmpty()) {
            Trace.d(CMConstants.TAG_VR, "Last connected device exists, switching to add new camera");
            CMSharedPreferenceUtil.put(mContext, "DISCONNECT_BUTTON_PRESS", true);
            Intent i = new Intent(getApplicationContext(), BTSearchActivity.class);
            startActivity(i);
        } else {
            Trace.d(CMConstants.TAG_VR, "Add New Camera, No last connected device, Starting from initial");
            Intent i = new Intent(getApplicationContext(), InitialSetupActivity.class);
            startActivity(i);
        }
    }

    /**
     * Does nothing when no device address is stored. If SAP is already connected, it only opens
     * live view in retail mode.
     */
    public void connectionStart() {
        Trace.d(CMConstants.TAG_VR, "==> A : ConnectionStart ...");
        Trace.d(CMConstants.TAG_VR, "Is BT already connected = "
                + CMSharedPreferenceUtil.getBool(mContext, "BT_ALREADY_CONNECTED", false));
        String lastConnectedDeviceAddress = CMSharedPreferenceUtil.getString(
                getApplicationContext(),
                "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS",
                "");

        if (!lastConnectedDeviceAddress.isEmpty()) {
            if (!BTService.IS_BT_SAP_CONNECTED) {
                // 208: BT connection time-out message, fired after 20 seconds
                if (mBTServiceCheckHandler.hasMessages(208)) {
                    mBTServiceCheckHandler.removeMessages(208);
                }
                mBTServiceCheckHandler.sendEmptyMessageDelayed(208, 20000L);
                Trace.d(CMConstants.TAG_NAME_BT, "Last connected device exists, but no bt connection, Remove old if exist and send new MSG_BT_CONNECTION_TIME_OUT ");
                // With no adapter there is no connection attempt and no dialog, but the timeout is
                // still queued.
                if (BTService.mBluetoothAdapter != null) {
                    // getRemoteDevice throws IllegalArgumentException for a malformed address, so
                    // the stored value must be a valid Bluetooth MAC.
                    BluetoothDevice device = BTService.mBluetoothAdapter.getRemoteDevice(lastConnectedDeviceAddress);
                    BTService.getInstance().BTMConnectionStart(device);

                    // 50: full-screen wait-for-BT-connection dialog
                    CustomDialog wait = mDialogList.get(50);
                    // Prevents stacking a second full-screen wait dialog when this is called
                    // again.
                    if (wait != null && wait.isShowing()) {
                        Trace.d(TAG, "GlobeHomeActivity, DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN wait.isShowing() >> return");
                    } else {
                        Trace.d(TAG, "GlobeHomeActivity,connectionStart show DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN ");
                        showDialog(50);
                    }
                }
            } else {
                //start rvf
                if (RetailManager.getRetailMode()) {
                    Trace.d(Trace.Tag.RETAIL, "RVF Start and already connected bt : connectionStart()");
                    gotoRVFActivity();
                }
                Trace.d(CMConstants.TAG_NAME_BT, "Last connected device exists and BT already connected");
            }
        }
    }

    /**
     * Acts only when the extra "CAMEFROMVR" equals "VR" ignoring case and the VR launcher instance
     * exists. Add camera takes priority over any VR item.
     */
    private void checkForVR(Intent vrIntent) {
        Trace.d(CMConstants.TAG_VR, "==> IR : checkForVR");
        if (vrIntent.getStringExtra("CAMEFROMVR") != null) {
            if (vrIntent.getStringExtra("CAMEFROMVR").equalsIgnoreCase("VR")) {
                if (SamsungVrLauncherActivity.getInstance() == null) {
                    Trace.d(CMConstants.TAG_VR, "==> IR : VR instance null");
                } else {
                    Trace.d(CMConstants.TAG_NAME_BT, "==> A : VR called : If any live activity running (RVF or LVB) it will destroy here");
                    updateVRLayout();
                    destroyAliveRVFLVB();

                    Trace.d(CMConstants.TAG_NAME_BT, "==> A : VR called : VRItem: " + SamsungVrLauncherActivity.getInstance().VRItem);
                    if (SamsungVrLauncherActivity.getInstance().SamsungVRaddCamera) {
                        // Add camera called
                        Trace.d(CMConstants.TAG_NAME_BT, "Add New Camera");
                        addNewCamera();
                    } else {
                        // check BT and call VR module
                        if (BTService.IS_BT_SAP_CONNECTED) {
                            Trace.d(CMConstants.TAG_VR, "==> IR, GlobeHomeActivity, BT already connected, VR module will be called now");
                            callVRModules();
                        } else {
                            // VR items 1 (record) and 3 (broadcast) need a camera connection
                            if (SamsungVrLauncherActivity.getInstance().VRItem == 1
                                    || SamsungVrLauncherActivity.getInstance().VRItem == 3) {
                                Trace.d(CMConstants.TAG_VR, "==> IR : ConnectionStart for VRItem : " + SamsungVrLauncherActivity.getInstance().VRItem);
                                Trace.d(CMConstants.TAG_VR, "==> IR : Wait till connection status is retrieved");
                                //Start the connection after a 500 ms delay, so that the connection status is retrieved first
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        connectionStart();
                                    }
                                }, 500);
                            }

                        }
                    }
                }
            }
        }
    }

    /**
     * Routes on the "FROM" extra. A null or empty value, or a UPnP controller that is not
     * connected, means no action.
     */
    private void checkForActionSending(Intent gotIntent) {
        Intent actionIntent;
        if (gotIntent != null) {
            actionIntent = gotIntent;
            String fromActivity;
            fromActivity = actionIntent.getStringExtra("FROM");

            if (fromActivity != null && !fromActivity.isEmpty()) {

                Trace.d(TAG, "checkForActionSending fromActivity: " + fromActivity);

                if (upnpController != null && upnpController.isConnected()) {
                    if (fromActivity.equalsIgnoreCase("GALLERY")) {
                        // The shutter state is read from the shared RootActivityFinder, and ML is
                        // stopped only if the shutter was started.
                        isMLShutterStart = RootActivityFinder.getInstance().isMLShutterStart();
                        Trace.d(TAG, "checkForActionSending isMLShutterStart: " + isMLShutterStart);
                        if (isMLShutterStart) {
                            doAction(51, "Change_Stop_ML");
                        }
                    } else if (fromActivity.equalsIgnoreCase("RVF")) {
                        // This is a VR-mode return only when the launcher exists and its item
                        // matches the screen left: 1 for RVF here and 3 for LVB below. Any other
                        // case switches back to ML.
                        if (SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem == 1) {
                            //send back from RVF
                            Trace.d(CMConstants.TAG_VR, "==> IR : Back key pressed from RVF, Closing to VR");

                            Intent closeToVRIntent = new Intent();
                            closeToVRIntent.setAction("com.samsung.android.video360.intent.CAPTURE_END");
                            closeToVRIntent.putExtra("EXIT", "BACK");

                            // The VR side is told the capture ended before this activity closes.
                            sendBroadcast(closeToVRIntent);

                            closeToVR();

                        } else {
                            // A connected Globe uses action 61. Other cameras use action 1.
                            if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext()))
                                doAction(61, "changeToML");
                            else
                                doAction(1, "changeToML");
                        }
                    } else if (fromActivity.equalsIgnoreCase("LVB")) {
                        if (SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem == 3) {
                            //send back from LVB
                            Trace.d(CMConstants.TAG_VR, "==> IR : VR Mode : Back from LVB, closing to VR");

                            boolean isBackForVR = actionIntent.getBooleanExtra("isBackForVR", false);
                            boolean isOKForVR = actionIntent.getBooleanExtra("isOKForVR", false);
                            Trace.d(TAG, "cameFromLvb: isOKForVR: " + isOKForVR + " isBackForVR: " + isBackForVR);

                            Intent closeToVRIntent = new Intent();
                            closeToVRIntent.setAction("com.samsung.android.video360.intent.LIVE_BROADCAST_END");
                            // BACK takes precedence over OK. With neither flag set, "NA" is sent.
                            if (isBackForVR)
                                closeToVRIntent.putExtra("EXIT", "BACK");
                            else if (isOKForVR)
                                closeToVRIntent.putExtra("EXIT", "OK");
                            else closeToVRIntent.putExtra("EXIT", "NA");

                            sendBroadcast(closeToVRIntent);

                            closeToVR();
                        } else {
                            if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext()))
                                doAction(61, "changeToML");
                            else
                                doAction(1, "changeToML");
                        }
                    } else if (fromActivity.equalsIgnoreCase("SETTINGS")) {
                        // Returning from settings only refreshes the shutter flag and sends no
                        // action.
                        isMLShutterStart = RootActivityFinder.getInstance().isMLShutterStart();
                        Trace.d(TAG, "checkForActionSending isMLShutterStart: " + isMLShutterStart);
                    }
                }
            }
        } else {
            Trace.d(TAG, "checkForActionSending intent is null");
        }
    }
}
