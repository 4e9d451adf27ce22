package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.Manifest;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.apk.update.util.StubListener;
import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.btm.BTSearchActivity;
import com.samsung.android.gear360manager.app.btm.BTSettingsActivity;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.mobilehotspot.WifiAPHandler;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.dialog.CheckDisconnectionDialog;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.HelpIntroDialog;
import com.samsung.android.gear360manager.dialog.WaitBTConnectionDialog;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.view.CustomConnectionDots;
import com.samsung.android.gear360manager.widget.SettingsListPopupWindow;
import java.util.ArrayList;

/**
 * Home screen. It handles connect and disconnect, the action and help menus, the live broadcast
 * drawer, and starts gallery or RVF after permission and hotspot checks. It also acts as the
 * StubListener for its permission dialogs.
 */
public class GlobeHomeActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, StubListener {
    private static final Trace.Tag TAG = Trace.Tag.HOME;
    /**
     * Permissions for opening the app, requested with code 100.
     */
    private static final String [] OPEN_APP_PERMISSION_LIST = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * Permissions for RVF, requested with code 202.
     */
    private static final String [] RVF_PERMISSION_LIST = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    private PopupWindow mActionbarPopup;
    private PopupWindow mMenuHelpPopup;

    private boolean mShowSystemwifiTurnOnNoti = true;
    private WaitBTConnectionDialog dialog;
    private FragmentManager mFragmentManager;
    private FragmentTransaction mHelpIntroFragmentTransaction;
    private Fragment mHelpIntroFragment;
    private HelpIntroDialog mHelpIntroDialog;
    /**
     * Starts true; false means the hotspot still has to be turned off before RVF may start.
     */
    private boolean key = true;

    private LinearLayout rvf_switch_btn;
    private boolean mIsShowPopupTurnOffHotspotGallery = false;
    private UPNPController upnpController;
    private int startApp = 0;
    /**
     * Display size in pixels, static and refreshed in onConfigurationChanged.
     */
    public static int mDeviceWidth = 0, mDeviceHeight = 0;
    private View home_actionbar_menu_layout;
    private SettingsListPopupWindow mSettingsListPopupWindow = null;
    private int mRequestPermissionCode;
    AllowPermissionDialog mAllowPermissionDialog;
    private Context mContext;
    private LinearLayout live_broadcast_options;

    private void gotoUserManual() {
        Intent helpIntent = new Intent(Intent.ACTION_VIEW);

        // A connected Globe gets its own online help URL; otherwise the Gear 360 one is opened.
        if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext()))
            helpIntent.setData(Uri.parse(getString(R.string.online_help_url_globe)));
        else
            helpIntent.setData(Uri.parse(getString(R.string.online_help_url_gear360)));

        startActivity(helpIntent);
    }

    private void connectToNewGear() {
        Trace.d("dev_user", "gotoSearchActivity");
        Intent intent = new Intent(this, BTSearchActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses an existing BTSearchActivity in the task and drops
        // activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // A freshly built Intent has no extras, so a new Bundle is always created here.
        Bundle extras = intent.getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        extras.putBoolean("BOOLEAN", true);
        intent.putExtras(extras);
        startActivity(intent);
    }

    private void menuConnectDisconnect() {
        Trace.d(TAG, "menuConnectDisconnect ==> BTService.IS_BT_SAP_CONNECTED :" + BTService.IS_BT_SAP_CONNECTED);

        if (!BTService.IS_BT_SAP_CONNECTED) {
            // The top panel shows CONNECTING before the connection attempt is made.
            this.updateHomePageTopPanel(CustomConnectionDots.ConnectionStatus.CONNECTING);
            connectLastDevice();
            GsimManager.getInst().process(GsimFeatureId.Feature_Connect_Main_More, mContext);
        } else {
            disconnectFromDevice();
        }
    }

    private void disconnectFromDevice() {
        Trace.d(TAG, "disconnectFromDevice ==> BTService.IS_BT_SAP_CONNECTED :" + BTService.IS_BT_SAP_CONNECTED);
        BluetoothDevice tempDevice = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();
        if (tempDevice != null) {
            Trace.d(TAG, "DO DISCONNECTION... "
                    + "name = " + tempDevice.getName() + ", address = " + tempDevice.getAddress());
        }

        // The confirmation dialog is offered only while SAP is connected; otherwise the method
        // only logs.
        if (BTService.IS_BT_SAP_CONNECTED) {
            try {
                Bundle mArgs = new Bundle();
                mArgs.putInt("data", R.string.SS_DISCONNECT_OPT_ABB);

                Trace.d(TAG, "CheckDisconnectionDialog(GlobeHomeActivity.this)");
                CustomDialog customDialog = new CheckDisconnectionDialog(GlobeHomeActivity.this);
                customDialog.setTag(mArgs.getInt("data"));
                customDialog.setNegativeButton(getResources().getString(R.string.TS_CANCEL_ACBUTTON3), null);
                customDialog.setPositiveButton(getResources().getString(R.string.SS_DISCONNECT_OPT_ABB),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // The preference write and the BT stop steps are skipped when
                                // BTService has no instance. The CM cancel and Gsim logging still
                                // run.
                                if (BTService.getInstance() != null) {
                                    CMSharedPreferenceUtil.put(mContext, "DISCONNECT_BUTTON_PRESS", true);
                                    BTService.getInstance().stopAutoConnectionServer();
                                    BTService.getInstance().connectCanceled(false);
                                }
                                if (CMService.getInstance() != null)
                                    CMService.getInstance().connectCanceled();
                                GsimManager.getInst().process(GsimFeatureId.Feature_Disconnect_Main_More, mContext);
                            }
                        });
                customDialog.show();
            } catch (Exception exception) {
                Trace.d(TAG, "==> Exception in disconnect dialog dismiss " + exception.getMessage());
            }
        }
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The action menu opens 100 ms after a back long-press, and returning true marks the
            // long-press as handled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Trace.d(TAG, "ON BACK LONG CLICKED");
                    displayActionBarMenu();
                }
            }, 100);
            return true;
        }
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The settings popup is destroyed and nulled on every configuration change.
        if (mSettingsListPopupWindow != null) {
            mSettingsListPopupWindow.destroy();
            mSettingsListPopupWindow = null;
        }
        // The help intro is shown again only when both the dialog and its fragment reference are
        // held.
        if (mHelpIntroDialog != null) {
            if (mHelpIntroFragment != null) {
                showHelpIntroDialog();
            }
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // The static size is shared by all instances. In this class it is written only here, so it
        // stays 0 until the first configuration change.
        mDeviceWidth = displaymetrics.widthPixels;
        mDeviceHeight = displaymetrics.heightPixels;
        Trace.d(TAG, "==> A : Device Width : " + mDeviceWidth);
        Trace.d(TAG, "==> A : Device Height : " + mDeviceHeight);
    }

    private void showHelpIntroDialog() {
        Trace.d(TAG, "show HelpIntro Dialog");
        mFragmentManager = getFragmentManager();
        mHelpIntroFragmentTransaction = mFragmentManager.beginTransaction();
        mHelpIntroFragment = mFragmentManager.findFragmentByTag("dialog");
        // Any existing fragment tagged "dialog" is removed in the same transaction the new dialog
        // is shown with, so only one copy stays attached.
        if (mHelpIntroFragment != null) {
            mHelpIntroFragmentTransaction.remove(mHelpIntroFragment);
        }
        mHelpIntroDialog = new HelpIntroDialog();
        mHelpIntroDialog.show(mHelpIntroFragmentTransaction, "dialog");
    }

    /**
     * PopupWindow to display the action bar menu
     */
    private void displayActionBarMenu() {
        Trace.d(TAG, "Display ACTION MENU");
        mActionbarPopup.showAtLocation(home_actionbar_menu_layout, Gravity.END | Gravity.TOP, 0, 0);
    }

    private void displayActionBarHelpMenu() {
        Trace.d(TAG, "Display ACTION Help MENU");
        mMenuHelpPopup.showAtLocation(home_actionbar_menu_layout, Gravity.END | Gravity.TOP, 0, 0);
        // The help popup dismisses itself after 2000 ms if it is still showing.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ((mMenuHelpPopup != null) && mMenuHelpPopup.isShowing()) {
                    mMenuHelpPopup.dismiss();
                }
            }
        }, 2000);
    }

    private void gotoMainSettings() {
        closeLVBDrawer();
        if (ReceivedWidgetInfo.getInstance() != null) {
            // Record state is checked before capture state, and either one blocks settings with a
            // toast. Both states are compared as the string "true".
            if (ReceivedWidgetInfo.getInstance().getRecordState().equals("true")) {
                Toast.makeText(mContext, R.string.TS_GEAR_360_CURRENTLY_RECORDING_ING_TPOP, Toast.LENGTH_LONG).show();
                return;
            } else if (ReceivedWidgetInfo.getInstance().getCaptureState().equals("true")) {
                Toast.makeText(mContext, R.string.SS_CAPTURING_ING, Toast.LENGTH_LONG).show();
                return;
            }
        }
        // Only a connected Globe takes the doAction path; every other case opens
        // BTSettingsActivity.
        if (upnpController.isConnected()) {
            if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                doAction(60, "");
            } else {
                Intent intent = new Intent(this, BTSettingsActivity.class);
                startActivity(intent);
            }
        } else {
            Intent intent = new Intent(this, BTSettingsActivity.class);
            startActivity(intent);
        }
    }

    private void toggleLVBDrawer() {
        if (live_broadcast_options.getVisibility() == View.VISIBLE) {
            Trace.d("live_broadcast_btn1", "if");
            live_broadcast_options.setVisibility(View.GONE);
        } else {
            Trace.d("live_broadcast_btn2", "else");
            live_broadcast_options.setVisibility(View.VISIBLE);
        }
        updateHomePageContentDescriptionLiveBroadcastButton();
    }

    /**
     * Runs 300 ms later. The content description is refreshed even if the drawer was already
     * closed.
     */
    private void closeLVBDrawer(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (live_broadcast_options.getVisibility() == View.VISIBLE) {
                    Trace.d("live_broadcast_btn1", "if");
                    live_broadcast_options.setVisibility(View.GONE);
                }
                updateHomePageContentDescriptionLiveBroadcastButton();
            }
        }, 300);
    }

    /**
     * Must follow every visibility change of live_broadcast_options, so the spoken hint matches
     * the drawer: collapse when open, expand when closed.
     */
    private void updateHomePageContentDescriptionLiveBroadcastButton() {
        Context context = getApplicationContext();
        int toggleButtontext;

        if (live_broadcast_options.getVisibility() == View.VISIBLE) {
            // expanded
            toggleButtontext = R.string.SS_DOUBLE_TAP_TO_COLLAPSE_THE_LIST_T_TTS;
        } else {
            // not expanded
            toggleButtontext = R.string.SS_DOUBLE_TAP_TO_EXPAND_THE_LIST_T_TTS;
        }

        VoiceAssistantUtil.set(context, findViewById(R.id.live_broadcast_btn),
                R.string.DREAM_LIVE_BROADCAST_TMBODY,
                R.string.DREAM_BROADCAST_YOURSELF_LIVE_SBODY,
                R.string.SS_EXPANDABLE_LIST_TTS,
                toggleButtontext);
    }

    private void gotoRVFActivity() {
        closeLVBDrawer();
        startApp = 2;
        RootActivityFinder.getInstance().setIsRootActivityHome(true);
        // The permission check runs 200 ms later, posted on the RVF button. closeLVBDrawer waits
        // 300 ms, so this check starts about 100 ms before the drawer closes.
        rvf_switch_btn.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Below M, permissions are granted at install, so the runtime check is skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    rvfRunTimePermission();
                } else {
                    normalRuntimefunctionality();
                }
            }
        }, 200);
    }

    private void gotoGalleryActivity() {
        // With the hotspot on and SAP connected, the gallery is not opened. Wi-Fi is turned on and
        // a popup flag is set instead. If CMService has no instance, nothing happens.
        if (WifiAPHandler.isWifiApEnabled(this) && BTService.IS_BT_SAP_CONNECTED) {
            if (CMService.getInstance() != null) {
                if (WifiAPHandler.isWifiApEnabled(this)) {
                    mIsShowPopupTurnOffHotspotGallery = true;
                }
                CMService.getInstance().turnOnWifi();
            }
        } else {
            closeLVBDrawer();
            RootActivityFinder.getInstance().setIsRootActivityHome(false);
            // startApp is 1 for gallery and 2 for RVF. RootActivityFinder marks home as root only
            // for RVF.
            startApp = 1;
            Intent intent = new Intent(this, AppGalleryActivity.class);
            intent.putExtra("FROM", "HOME");
            startActivity(intent);
        }
    }

    private void checkOpenAppPermission() {
        Trace.d(TAG, "checkOpenAppPermission");
        ArrayList<String> list = new ArrayList<>();
        boolean allGranted = true;
        for (String permission : OPEN_APP_PERMISSION_LIST) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                allGranted = false;
                // A permission goes into the dialog list only when no rationale is to be shown,
                // which covers both never-asked and "don't ask again". If every missing permission
                // has a rationale, the list stays empty and the system prompt is used instead.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    list.add(permission);
                }
            }
        }
        if (!allGranted) {
            if (list.size() > 0) {
                // mRequestPermissionCode is set only on the dialog path. The system-request path
                // passes 100 directly and leaves the field unchanged.
                mRequestPermissionCode = 100;
                mAllowPermissionDialog = new AllowPermissionDialog(this, getString(R.string.DREAM_SAMSUNG_GEAR_360), list, this);
                mAllowPermissionDialog.show();
            } else {
                // The full list is requested here, not just the missing entries, so already
                // granted permissions are asked for again.
                ActivityCompat.requestPermissions(this, OPEN_APP_PERMISSION_LIST, 100);
            }
        }
    }

    private void rvfRunTimePermission() {
        Trace.d(TAG, "rvfRunTimePermission Runtime permission202");
        try {

            ArrayList<String> list = new ArrayList<>();
            boolean allGranted = true;
            for (String permission : RVF_PERMISSION_LIST) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        list.add(permission);
                    }
                }
            }

            if (!allGranted) {
                if (list.size() > 0) {
                    // Same split as checkOpenAppPermission, but this flow uses code 202. The field
                    // is set only when the dialog is shown.
                    mRequestPermissionCode = 202;
                    mAllowPermissionDialog = new AllowPermissionDialog(this, getString(R.string.DREAM_CAMERA_TMBODY), list, this);
                    mAllowPermissionDialog.show();
                } else {
                    ActivityCompat.requestPermissions(this, RVF_PERMISSION_LIST, 202);
                }
            } else {
                // Reset on every fully granted RVF attempt; turnOffWifiAP clears it again once it
                // switches the hotspot off itself.
                mShowSystemwifiTurnOnNoti = true;
                if (WifiAPHandler.isWifiApEnabled(mContext)) {
                    // key stays false until turnOffWifiAP gets write-settings access and resets
                    // it. While false, the else branch below never calls
                    // normalRuntimefunctionality, even after the hotspot goes off.
                    key = false;
                    CustomDialog hotspotNotiDialog = new CustomDialog(GlobeHomeActivity.this);
                    hotspotNotiDialog.setTitle(R.string.DREAM_TURN_ON_WI_FI_DIRECT_Q_PHEADER);
                    hotspotNotiDialog.setMessage(R.string.DREAM_TO_CONNECT_TO_YOUR_GEAR_360_USING_WI_FI_DIRECT_MOBILE_HOTSPOT_WILL_BE_TURNED_OFF);
                    hotspotNotiDialog.setCancelable(true);
                    hotspotNotiDialog.setNegativeButton(R.string.MTS_CANCEL_BUTTON_ABB4, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                        }
                    });
                    turnOffWifiAP();

                } else {
                    Trace.d(TAG, "rvfRunTimePermission KEY ==> " + key);
                    if (key == true && !WifiAPHandler.isWifiApEnabled(mContext)) {
                        normalRuntimefunctionality();
                    }
                }
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Exception occured ", Toast.LENGTH_SHORT).show();
            Trace.e(e);
        }
    }

    private void turnOffWifiAP() {
        Trace.d(CMConstants.TAG_NAME, "==> IR : Entered to turnOffWifiAP");
        boolean settingsCanWrite;
        // From M on, WRITE_SETTINGS is granted through Settings.System.canWrite. Below M it is
        // checked like an ordinary permission, where 0 equals PERMISSION_GRANTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Trace.d(CMConstants.TAG_NAME, "==> IR : turnOffWifiAP, Version >= 6");
            settingsCanWrite = android.provider.Settings.System.canWrite(mContext);
        } else {
            Trace.d(CMConstants.TAG_NAME, "==> IR : turnOffWifiAP, Version < 6");
            settingsCanWrite = ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_SETTINGS) == 0;
        }

        if (settingsCanWrite) {
            Trace.d(CMConstants.TAG_NAME, "==> IR : turnOffWifiAP, got permission to run RVF");

            // The hotspot is disabled before Wi-Fi is enabled. The RVF prompt text says the
            // hotspot is turned off to connect over Wi-Fi Direct.
            WifiAPHandler.setWifiAPEnabled(mContext, false);
            WifiAPHandler.setWifiEnabled(mContext, true);

            key = true;
            mShowSystemwifiTurnOnNoti = false;
            Trace.d(CMConstants.TAG_NAME_BT, "==> IR : RVF Call is initiating after turning off mobile hotspot");
            showDialog(45);

            // startRVF runs 500 ms after the Wi-Fi toggles above and the dialog have been issued,
            // not right after them.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    startRVF();
                }
            }, 500);

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Trace.d(CMConstants.TAG_NAME, "==> IR : turnOffWifiAP, no permission, version >= 6");
                // Without write access on M+, the user is sent to this package's system
                // write-settings screen. RVF does not start here, and 1004 tags the returning
                // result.
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivityForResult(intent, 1004);
            } else {
                Trace.d(CMConstants.TAG_NAME, "==> IR : turnOffWifiAP, Version < 6");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_SETTINGS},
                        1004);
            }
        }
    }
}
