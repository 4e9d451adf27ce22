package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.apk.update.util.StubListener;
import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.mobilehotspot.WifiAPHandler;
import com.samsung.android.gear360manager.app.devmode.Const;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.gsim.GsimConditionInfo;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.ContactUsUtil;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.GPSChecker;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomConnectionDots;
import com.samsung.android.gear360manager.widget.SettingsListPopupWindow;
import java.util.ArrayList;

/**
 * Home screen of the camera manager. It routes each button through a location check and runtime
 * permission checks before opening the camera view, gallery, live broadcast or connection flows.
 */
public class GlobeHomeActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, StubListener {
    private static final Trace.Tag TAG = Trace.Tag.HOME;

    private TextView menu_connect;
    private TextView menu_connect_new;
    private TextView menu_user_manual;
    private TextView menu_contact_us;
    private ImageView multiple_device_spinner;
    private TextView youtube_broadcast;
    private TextView facebook_broadcast;
    private TextView vr_broadcast;
    private TextView weibo_broadcast;
    private LinearLayout live_broadcast_btn;
    private LinearLayout gallery_switch_btn;
    private LinearLayout settings_btn;
    private LinearLayout home_actionbar_menu;

    private Button connect;
    private LinearLayout rvf_switch_btn;

    public boolean mDeviceLayout = false;
    private PopupWindow mActionbarPopup;
    private ArrayList<String> mArrayList;
    private static final String[] OPEN_APP_PERMISSION_LIST = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private static final String[] RVF_PERMISSION_LIST = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };
    private static final String[] LVB_PERMISSION_LIST = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
    };

    AllowPermissionDialog mAllowPermissionDialog;
    private Context mContext;
    private GPSChecker mGpsChecker;

    private int mLvbServiceType = 0;
    private int mRequestPermissionCode;
    private boolean mLvbVRClickEventCall = false;
    // Set while a click is being handled, to ignore repeated clicks for a second
    private boolean mIsServiceInactive = false;
    private SettingsListPopupWindow mSettingsListPopupWindow = null;

    /**
     * Most views are wrapped in GsimOnClickListener with a feature id, which then calls back into
     * onClick. Gallery and settings get two ids, chosen by the BT condition. The live broadcast
     * button and the device spinner call onClick directly.
     */
    private void initClickListener() {
        rvf_switch_btn.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_360_Camera_MAIN, mContext, this));
        live_broadcast_btn.setOnClickListener(this);
        youtube_broadcast.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_360_LiveBroadcast_Main, "YouTube", mContext, this));
        facebook_broadcast.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_360_LiveBroadcast_Main, "Facebook", mContext, this));
        vr_broadcast.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_360_LiveBroadcast_Main, "Samsung VR", mContext, this));
        weibo_broadcast.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_360_LiveBroadcast_Main, "Weibo", mContext, this));
        gallery_switch_btn.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_360_Gallery_Connected_Main, GsimFeatureId.Feature_360_Gallery_Disconnected_Main, GsimConditionInfo.Key.BT, mContext, this));
        settings_btn.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Settings_Connected_Main, GsimFeatureId.Feature_Settings_Disconnected_Main, GsimConditionInfo.Key.BT, mContext, this));
        connect.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Connect_MAIN, mContext, this));
        multiple_device_spinner.setOnClickListener(this);
        home_actionbar_menu.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_More_Menu_Main, mContext, this));
        home_actionbar_menu.setOnLongClickListener(this);
    }

    private void checkPrimaryBTConnection() {
        Trace.d(TAG, "checkPrimaryBTConnection ==> BTService.IS_BT_SAP_CONNECTED" + BTService.IS_BT_SAP_CONNECTED);
        // Both the service instance and the SAP link flag must hold. The flag alone is not enough,
        // since getInstance() is used again below.
        if (BTService.getInstance() != null && BTService.IS_BT_SAP_CONNECTED) {
            multipledevicespinner();
            findViewById(R.id.rvf_switch_btn).setVisibility(View.VISIBLE);
            // Live broadcast is offered only when the device supports it, a Globe camera is
            // connected and the country is not on the hidden list.
            if (DeviceUtil.isSupportingLiveBroadcast() && ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext()) &&
                    !DeviceUtil.isHideLivebroadCastingCountry(getApplicationContext())) {
                showLiveBroadCasting(true);
            }
            connect.setVisibility(View.GONE);

            updateHomePageTopPanel(CustomConnectionDots.ConnectionStatus.CONNECTED);
            updateHomePagePhoneCameraImage(true);
            // Developer option: each time the link is found, the camera is told to power off after
            // 30 minutes.
            if (com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_SET_AUTO_POWER_OFF_TIME_30MIN)) {
                BTService.getInstance().sendConfigCommandJson("Auto Power Off", "30min");
            }
            // The preference defaults to true and is set to false before the firmware check, so
            // the check runs once for each stored preference set.
            if (CMSharedPreferenceUtil.getBool(getApplicationContext(), "help_showcase_dialog", true)) {
                CMSharedPreferenceUtil.put(this, "help_showcase_dialog", false);
                initialFWUpdateCheck();
            }
            menu_connect.setText(getResources().getString(R.string.SS_DISCONNECT_OPT_ABB));
        } else {
            Trace.d(TAG, "checkPrimaryBTConnection ==> BT is not connected.");
        }
    }

    @Override
    public void onClick(View view) {
        Trace.d();
        switch (view.getId()) {
            case R.id.rvf_switch_btn:
                Trace.d(TAG, "RVF SWITCH Clicked");
                if (!mIsServiceInactive) {
                    mIsServiceInactive = true;
                    // O_MR1 is API 27, so Android 9 and later must pass the location check in
                    // checkGps() before the camera view opens. Older versions go straight there.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                        checkGps(R.id.rvf_switch_btn);
                    } else {
                        gotoRVFActivity();
                    }
                    // The guard is lifted 1000 ms after the click whether or not the GPS check or
                    // permission flow has finished.
                    rvf_switch_btn.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIsServiceInactive = false;
                        }
                    }, 1000);
                } else {
                    Trace.d(TAG, "RVF Multi click detect");
                }
                break;
            case R.id.youtube_broadcast:
                Trace.d(TAG, "Youtube SWITCH Clicked");
                if (!mIsServiceInactive) {
                    mIsServiceInactive = true;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                        checkGps(R.id.youtube_broadcast);
                    } else {
                        // mLvbServiceType records the chosen service before the permission check:
                        // 1 YouTube, 2 Samsung VR, 3 Facebook, 4 Weibo. checkGps() sets the same
                        // values on the newer-API path.
                        mLvbServiceType = 1;
                        lvbRunTimePermission(false);
                    }
                    youtube_broadcast.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIsServiceInactive = false;
                        }
                    }, 1000);
                } else {
                    Trace.d(TAG, "Youtube Multi click detect");
                }
                break;
            case R.id.facebook_broadcast:
                Trace.d(TAG, "Facebook SWITCH Clicked");
                if (!mIsServiceInactive) {
                    mIsServiceInactive = true;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                        checkGps(R.id.facebook_broadcast);
                    } else {
                        mLvbServiceType = 3;
                        lvbRunTimePermission(false);
                    }
                    facebook_broadcast.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIsServiceInactive = false;
                        }
                    }, 1000);
                } else {
                    Trace.d(TAG, "Facebook Multi click detect");
                }
                break;
            case R.id.vr_broadcast:
                Trace.d(TAG, "VR SWITCH Clicked");
                Trace.d(TAG, "==> A : LiveBroadcast VR will start now ..");
                if (!mIsServiceInactive) {
                    mIsServiceInactive = true;
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                        checkGps(R.id.vr_broadcast);
                    } else {
                        mLvbServiceType = 2;
                        // Only the VR button also sets mLvbVRClickEventCall. The other services
                        // leave it as it was.
                        mLvbVRClickEventCall = true;
                        lvbRunTimePermission(false);
                    }
                    vr_broadcast.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIsServiceInactive = false;
                        }
                    }, 1000);
                } else {
                    Trace.d(TAG, "VR Multi click detect");
                }
                break;
            case R.id.weibo_broadcast:
                Trace.d(TAG, "Weibo SWITCH Clicked");
                Trace.d(TAG, "==> A : LiveBroadcast Weibo will start now ..");
                // Weibo, gallery and the remaining entries run on every click without the
                // one-second guard.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                    checkGps(R.id.weibo_broadcast);
                } else {
                    mLvbServiceType = 4;
                    lvbRunTimePermission(false);
                }
                break;
            case R.id.gallery_switch_btn:
                Trace.d(TAG, "Gallery SWITCH Clicked");
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                    // With no camera link, the gallery opens without the location check on every
                    // API level.
                    if (BTService.IS_BT_SAP_CONNECTED) {
                        checkGps(R.id.gallery_switch_btn);
                    } else {
                        gotoGalleryActivity();
                    }
                } else {
                    gotoGalleryActivity();
                }
                break;
            case R.id.settings_btn:
                Trace.d(TAG, "SETTINGS SWITCH Clicked");
                gotoMainSettings();
                break;
            case R.id.live_broadcast_btn:
                toggleLVBDrawer();
                Trace.d(TAG, "LVB SWITCH Clicked");
                break;
            case R.id.multiple_device_spinner:
                Trace.d(TAG, "Multiple spinner Clicked");
                showMultipleDevicePopUp();
                break;
            case R.id.home_actionbar_menu:
                Trace.d(TAG, "Action Menu SWITCH Clicked");
                displayActionBarMenu();
                break;
            case R.id.menu_user_manual:
                Trace.d(TAG, "Action Menu User manual Clicked");
                mActionbarPopup.dismiss();
                gotoUserManual();
                break;
            case R.id.menu_connect_new:
                Trace.d(TAG, "Action Menu Connect New Clicked");
                mActionbarPopup.dismiss();
                // This button uses a different threshold from the others. The location check
                // applies from API 29 (Q) on, not from API 28.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    checkGps(R.id.menu_connect_new);
                } else {
                    startBTService();
                    connectToNewGear();
                }
                break;
            case R.id.menu_connect:
                Trace.d(TAG, "Action Menu Connect Clicked");
                mActionbarPopup.dismiss();
                if (BTService.getInstance() == null) {
                    startBTService();
                    // When no BTService instance exists yet, the service is started and the
                    // connect/disconnect call runs 500 ms later on the main thread. If there is an
                    // instance, it runs at once.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            menuConnectDisconnect();
                        }
                    }, 500);
                } else {
                    menuConnectDisconnect();
                }
                break;
            case R.id.menu_contact_us:
                ContactUsUtil.getInstance().launchSamsungMembers(this);
                break;
            case R.id.connect:
                Trace.d(TAG, "Connect SWITCH Clicked");
                if (BTService.getInstance() == null) {
                    startBTService();
                    // The connecting state is shown only when the connect attempt actually starts,
                    // after the same 500 ms delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateHomePageTopPanel(CustomConnectionDots.ConnectionStatus.CONNECTING);
                            connectLastDevice();
                        }
                    }, 500);

                } else {
                    updateHomePageTopPanel(CustomConnectionDots.ConnectionStatus.CONNECTING);
                    connectLastDevice();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs the action for the given view id only when location is on. Otherwise it shows the
     * location settings request, with a separate code for each button (282 to 288). Ids not listed
     * do nothing in either case.
     */
    private void checkGps(final int id) {
        mGpsChecker.checkGPS(GlobeHomeActivity.this, new GPSChecker.GPSCheckerListener() {
            @Override
            public void onGPSEnabled() {
                switch (id) {
                    case R.id.menu_connect_new:
                        startBTService();
                        connectToNewGear();
                        break;
                    case R.id.vr_broadcast:
                        mLvbServiceType = 2;
                        mLvbVRClickEventCall = true;
                        lvbRunTimePermission(false);
                        break;
                    case R.id.facebook_broadcast:
                        mLvbServiceType = 3;
                        lvbRunTimePermission(false);
                        break;
                    case R.id.weibo_broadcast:
                        mLvbServiceType = 4;
                        lvbRunTimePermission(false);
                        break;
                    case R.id.youtube_broadcast:
                        mLvbServiceType = 1;
                        lvbRunTimePermission(false);
                        break;
                    case R.id.rvf_switch_btn:
                        gotoRVFActivity();
                        break;
                    case R.id.gallery_switch_btn:
                        gotoGalleryActivity();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onGPSNotEnabled() {
                switch (id) {
                    case R.id.menu_connect_new:
                        mGpsChecker.displayLocationSettingsRequest(GlobeHomeActivity.this, 288);
                        break;
                    case R.id.vr_broadcast:
                        mGpsChecker.displayLocationSettingsRequest(GlobeHomeActivity.this, 284);
                        break;
                    case R.id.facebook_broadcast:
                        mGpsChecker.displayLocationSettingsRequest(GlobeHomeActivity.this, 283);
                        break;
                    case R.id.weibo_broadcast:
                        mGpsChecker.displayLocationSettingsRequest(GlobeHomeActivity.this, 286);
                        break;
                    case R.id.youtube_broadcast:
                        mGpsChecker.displayLocationSettingsRequest(GlobeHomeActivity.this, 285);
                        break;
                    case R.id.rvf_switch_btn:
                        mGpsChecker.displayLocationSettingsRequest(GlobeHomeActivity.this, 282);
                        break;
                    case R.id.gallery_switch_btn:
                        mGpsChecker.displayLocationSettingsRequest(GlobeHomeActivity.this, 287);
                        break;
                    default:
                        break;
                }
            }

            // When GPS is not supported, nothing happens, so the click has no effect apart from
            // the guard.
            @Override
            public void onGPSNotSupported() {
            }
        });
    }

    /**
     * Starts live broadcast for mLvbServiceType if all LVB permissions are granted. If not, it
     * shows the in-app dialog or the system request. Any exception is logged and shown as a short
     * toast instead of being thrown.
     */
    private void lvbRunTimePermission(boolean isUpdateLVBAllowPermissionDialog) {
        Trace.d(CMConstants.TAG_NAME_BT, "Runtime permission210, isUpdateLVBAllowPermissionDialog: " + isUpdateLVBAllowPermissionDialog);
        try {
            boolean shouldOpenDialog = false;
            ArrayList<String> deniedPermissionList = new ArrayList<>();

            for (String permission : LVB_PERMISSION_LIST) {
                if (ContextCompat.checkSelfPermission(GlobeHomeActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                    // The in-app dialog is used only when the caller asks for it and the system
                    // would not show a rationale for a denied permission. In that case a fresh
                    // system request could return without asking the user. The first such
                    // permission is enough to set the flag.
                    if (!shouldOpenDialog && isUpdateLVBAllowPermissionDialog && !ActivityCompat.shouldShowRequestPermissionRationale(GlobeHomeActivity.this,
                            permission)) {
                        Trace.d("Should show allow permission dialog: " + permission);
                        shouldOpenDialog = true;
                    }
                    deniedPermissionList.add(permission);
                    Trace.d("Deny permission: " + permission);
                }
            }

            // Nothing denied: go ahead at once without any prompt.
            if (deniedPermissionList.size() == 0) {
                lvbNormalRuntimefunctionality();
            } else {
                if (shouldOpenDialog ) {
                    // mRequestPermissionCode tells the dialog's callbacks which flow opened it.
                    // 210 is the live broadcast flow.
                    mRequestPermissionCode = 210;
                    mAllowPermissionDialog = new AllowPermissionDialog(this, getString(R.string.DREAM_LIVE_BROADCAST_HEADER),
                            deniedPermissionList, this);
                    mAllowPermissionDialog.show();
                } else {
                    // All four permissions are requested again, not only the denied ones, under
                    // request code 210, so the answer comes back to case 210 of
                    // onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(GlobeHomeActivity.this, LVB_PERMISSION_LIST, 210);
                }
            }
        } catch (Exception e) {
            Trace.d(TAG, "Exception: " + e);
            Toast.makeText(getApplicationContext(), "Exception occured ", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Trace.i(TAG, "requestCode :" + requestCode);
        // An empty result array means the request was cancelled. Nothing is handled then, not even
        // finish() for code 100.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 1004:
                    // Only the first result is read, so code 1004 is expected to be requested with
                    // a single permission.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        WifiAPHandler.setWifiAPEnabled(mContext, false);
                        WifiAPHandler.setWifiEnabled(mContext, true);
                    } else {
                        Toast.makeText(this, R.string.nt_wifiap_turnoff_failed, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 100:
                    // If any app-start permission is missing, the activity is closed. The rename
                    // step below still runs in this same call.
                    if (!isGrantRequiredPermission(OPEN_APP_PERMISSION_LIST)) {
                        Trace.d(TAG, "==> call finish() in onRequestPermissionsResult()");
                        finish();
                    }
                    renameModelNameOfSampleImage();
                    break;
                case 210:
                    // The result for 210 is judged by checking the current permission state again,
                    // not by reading grantResults. Every one of the four permissions has to be
                    // granted before live broadcast goes ahead.
                    boolean lvbShouldOpenDialog = false;
                    ArrayList<String> deniedPermissionList = new ArrayList<>();

                    for (String permission : LVB_PERMISSION_LIST) {
                        if (ContextCompat.checkSelfPermission(GlobeHomeActivity.this, permission)
                                != PackageManager.PERMISSION_GRANTED) {
                            if (!lvbShouldOpenDialog && !ActivityCompat.shouldShowRequestPermissionRationale(GlobeHomeActivity.this, permission)) {
                                Trace.d("Should show allow permission dialog: " + permission);
                                lvbShouldOpenDialog = true;
                            }
                            deniedPermissionList.add(permission);
                            Trace.d("Deny permission: " + permission);
                        }
                    }

                    if (deniedPermissionList.size() == 0) {
                        lvbNormalRuntimefunctionality();
                    } else {
                        if (lvbShouldOpenDialog) {
                            mRequestPermissionCode = 210;
                            mAllowPermissionDialog = new AllowPermissionDialog(this, getString(R.string.DREAM_LIVE_BROADCAST_HEADER),
                                    deniedPermissionList, this);
                            mAllowPermissionDialog.show();
                        } else {
                            // A permission is still denied, but the system may ask again, so no
                            // dialog is shown. Any open SamsungVrLauncherActivity is closed
                            // instead of being left waiting.
                            if (SamsungVrLauncherActivity.getInstance() != null)
                                SamsungVrLauncherActivity.getInstance().finishActivity();
                        }
                    }
                    break;
                case 202:
                    // Code 202 needs every camera view permission. Otherwise any open
                    // SamsungVrLauncherActivity is closed.
                    if (isGrantRequiredPermission(RVF_PERMISSION_LIST)) {
                        normalRuntimefunctionality();
                    } else {
                        if (SamsungVrLauncherActivity.getInstance() != null)
                            SamsungVrLauncherActivity.getInstance().finishActivity();
                    }
                    break;
            }
        } else {
            Trace.d("Permission request is cancelled, the result arrays are empty.");
        }
    }

    private void showMultipleDevicePopUp() {
        multipledevicespinner();
        // mDeviceLayout is true only while showMultiDeviceDialog() runs and is reset straight
        // after, so it marks just that call.
        mDeviceLayout = true;
        showMultiDeviceDialog();
        mDeviceLayout = false;

    }

    private void showMultiDeviceDialog() {
        // Any earlier popup is destroyed first, so at most one device list is open at a time.
        if (mSettingsListPopupWindow != null) {
            mSettingsListPopupWindow.destroy();
            mSettingsListPopupWindow = null;
        }
        // mArrayList must hold at least one entry, because its first item is passed as the current
        // selection. An empty or null list throws here.
        mSettingsListPopupWindow = new SettingsListPopupWindow(this, 8, mArrayList, mArrayList.get(0));
        mSettingsListPopupWindow.setSize(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        mSettingsListPopupWindow.setOnItemClickListener(mSettingBeepItemClickListener);
        mSettingsListPopupWindow.showAsDropDown(findViewById(R.id.view_spinner), this);
    }
}
