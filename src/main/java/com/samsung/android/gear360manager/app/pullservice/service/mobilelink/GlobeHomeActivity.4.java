package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.apk.update.util.StubListener;
import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedCameraModelInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.mobilehotspot.WifiAPHandler;
import com.samsung.android.gear360manager.app.cm.notimanager.GearActionNotificationManager;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.controller.DeviceController;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.ContactUsUtil;
import com.samsung.android.gear360manager.util.ExternalAppUtil;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.view.CustomBatteryIndicator;
import com.samsung.android.gear360manager.view.CustomConnectionDots;

/**
 * Home screen of the app. It handles taps on its own buttons and menu entries, owns the wait
 * dialogs and the action-bar popup, and on resume re-checks service state, permissions and hotspot
 * prompts.
 */
public class GlobeHomeActivity extends BaseActivity
        implements View.OnClickListener,
        View.OnLongClickListener, StubListener {
    private static final Trace.Tag TAG = Trace.Tag.HOME;

    // fields
    private boolean mIsCloseToVR = false;
    private Context mContext;
    /**
     * This is static, so it outlives any one instance. It is cleared the first time a background
     * connection starts, so auto-connect from this screen runs at most once per process.
     */
    private static boolean mBT_AUTO_CONNECT = true;

    private DeviceController deviceController = null;
    private boolean isActivityOnPause = false;
    private Handler handler = new MyHandler(this);

    private Button connect;
    private ImageView multiple_device_spinner;
    private TextView menu_connect;
    private TextView menu_connect_new;
    private TextView menu_user_manual;
    private TextView menu_contact_us;
    private LinearLayout live_broadcast_options;
    private LinearLayout home_live_broadcast_feature;
    private LinearLayout home_actionbar_menu;
    private TextView home_actionbar_title;
    private LinearLayout live_broadcast_btn;
    private LinearLayout rvf_switch_btn;
    private LinearLayout gallery_switch_btn;
    private LinearLayout settings_btn;
    private TextView youtube_broadcast;
    private TextView facebook_broadcast;
    private TextView vr_broadcast;
    private TextView weibo_broadcast;
    private LinearLayout home_actionbar_menu_layout_root;
    private View home_actionbar_menu_layout;

    private PopupWindow mActionbarPopup;

    private CustomConnectionDots mConnectionDots = null;
    private CustomBatteryIndicator mBatteryIndicator = null;
    private int mLvbServiceType = 0;
    private UPNPController upnpController;

    private boolean isOnNewIntentStarted = false;

    private ProgressDialog waitDialog = null;
    private ProgressDialog vrWaitDialog = null;

    private boolean mIsShowPopupTurnOffHotspotGallery = false;
    private Handler deviceControlHandler = new MyDeviceControlHandler(this);
    private int startApp = 0;

    private Handler mBTServiceCheckHandler = new MyBTServiceCheckHandler(this);
    private int mRequestPermissionCode;
    AllowPermissionDialog mAllowPermissionDialog;

    @Override
    protected void onNewIntent(Intent intent) {
        Trace.d(TAG, "GlobeHomeActivity onNewIntent start.");
        // This is reset so the action carried by the new intent is handled again.
        isMLShutterRequiredActionCalled = false;
        // Handlers are re-attached so UPnP and device events reach this instance's handlers.
        initUpnpConnection();

        checkForActionSending(intent);
        checkForVR(intent);

        // In retail mode, any live viewfinder or broadcast is torn down before the connection
        // restarts.
        if (RetailManager.getRetailMode()) {
            Trace.d(Trace.Tag.RETAIL, "Retail Mode event occurred onNewIntent");
            destroyAliveRVFLVB();
            connectionStart();
        }

        registerLocalBroadcastReceiver();
        registerBroadcastReceiver();

        isOnNewIntentStarted = true;

    }

    private void showVRWaitDialog() {

        // ProgressDialog.show returns a dialog that is already shown. The custom layout then
        // replaces its default content.
        vrWaitDialog = ProgressDialog.show(this, null, null);
        if (vrWaitDialog != null) {
            vrWaitDialog.setContentView(R.layout.rvf_custom_progressbar);
            vrWaitDialog.setCancelable(false);
            vrWaitDialog.setCanceledOnTouchOutside(false);
            if (!vrWaitDialog.isShowing())
                vrWaitDialog.show();
        }
    }


    private void dismissVRWaitDialog() {

        if (vrWaitDialog != null && vrWaitDialog.isShowing()) {
            vrWaitDialog.dismiss();
        }
    }

    /* Show Dialog here */
    private void showWaitDialog() {
        Trace.d(TAG, "==> A : ProgressDialog is now Shown..");
        // This skips showing a dialog window on an activity that is finishing or destroyed.
        if (!isFinishing() && !isDestroyed()) {
            Trace.d(TAG, "Custom Progress Dialog Creating and Showing ...");

            // Only one wait dialog is kept. A visible one is reused, and a hidden one is dropped
            // and replaced.
            if (waitDialog != null && waitDialog.isShowing()) {
                Trace.d(TAG, "No Message Progress Dialog is showing already ...");
                return;
            }
            if (waitDialog != null) {
                waitDialog = null;
            }
            waitDialog = ProgressDialog.show(this, null, null);
            waitDialog.setContentView(R.layout.rvf_custom_progressbar);
            waitDialog.setCancelable(false);
            waitDialog.setCanceledOnTouchOutside(false);
            if (!waitDialog.isShowing())
                waitDialog.show();


        }
    }

    private void dismissWaitDialog() {
        Trace.d(TAG, "==> A : ProgressDialog is now Dismissed..");
        // Any exception from dismissing is logged only, so closing the wait dialog never ends the
        // caller's work.
        try {
            if (waitDialog != null) {
                if (waitDialog.isShowing()) {
                    Trace.d(TAG, "No Message Progress Dialog Dismissed ...");
                    waitDialog.dismiss();
                }
            }
        } catch (Exception e) {
            Trace.d(TAG, "No Message Progress Dialog Cause Error : " + e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // onResume reads this to tell a return from pause apart from the first resume.
        isActivityOnPause = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!mIsCloseToVR)
            updateHomePageViewOnResume();
        // The service is gone, so the screen is forced into its disconnected look before the
        // service is restarted.
        if (BTService.getInstance() == null) {
            Trace.d(TAG, "==> Update UI after BTService is destroyed!");
            multiple_device_spinner.setVisibility(View.GONE);
            findViewById(R.id.rvf_switch_btn).setVisibility(View.GONE);
            menu_connect.setText(getResources().getString(R.string.DREAM_CONNECT_BUTTON22));
            showLiveBroadCasting(false);
            Trace.d(TAG, "==> Restart BTService!");
            startBTService();
        }

        // This is a one-shot request and is cleared before use so a later resume does not repeat
        // it. With the hotspot still on, the gallery is told so through WIFI_AP_TURN_ON; otherwise
        // the normal gallery path is used.
        if (mIsShowPopupTurnOffHotspotGallery) {
            mIsShowPopupTurnOffHotspotGallery = false;
            if (WifiAPHandler.isWifiApEnabled(mContext)) {
                closeLVBDrawer();
                RootActivityFinder.getInstance().setIsRootActivityHome(false);
                startApp = 1;
                Intent intent = new Intent(this, AppGalleryActivity.class);
                intent.putExtra("FROM", "HOME");
                intent.putExtra("WIFI_AP_TURN_ON", true);
                startActivity(intent);
            } else {
                gotoGalleryActivity();
            }
        }

        // The phone gallery is reset only when returning from a pause, not on the first resume
        // after creation. Passing null forces the phone items to be reloaded.
        if (isActivityOnPause && RootActivityFinder.getInstance() != null && RootActivityFinder.getInstance().isPhoneFilesChanged()) {
            //Reset phone gallery here
            RootActivityFinder.getInstance().setItemsForPhone(null);
        }

        // This is cleared only after the check above has read it.
        isActivityOnPause = false;
        Trace.d(TAG, "GlobeHomeActivity onResume start.");

        startBTAutoConnection();

        Trace.d(TAG, "==> A : Copy task is not running, will show widget ...");
        showGearActionNotificationManger();

        if (isNeedToShowAppRatingDialog(mContext)) {
            showAppRatingDialogActivity();
        }
        // Permissions may have changed while the app was in the background. The stale dialog is
        // closed and the check matching the pending request code runs again. Codes other than 100,
        // 202 and 210 only close the dialog.
        if (mAllowPermissionDialog != null && mAllowPermissionDialog.isShowing()) {
            Trace.d(TAG, "Update AllowPermissions Dialog");
            mAllowPermissionDialog.dismiss();
            switch (mRequestPermissionCode) {
                case 100:
                    checkOpenAppPermission();
                    break;
                case 202:
                    rvfRunTimePermission();
                    break;
                case 210:
                    lvbRunTimePermission(true);
                    break;
            }
        }

        AddShowButtonShape.getInstance().addToLinearLayout(home_actionbar_menu, mContext.getDrawable(R.drawable.ripple_effect), mContext.getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));

        // This is a one-shot flag owned by CMService. It is cleared here, and dialogs are closed
        // only if the hotspot is still on.
        if (CMService.getInstance() != null && CMService.getInstance().isIsShowPopupTurnOffHotspot()) {
            CMService.getInstance().setIsShowPopupTurnOffHotspot(false);
            if (WifiAPHandler.isWifiApEnabled(mContext)) {
                dismissAllDialog();
            }
        }
    }

    @Override
    public void onCancelAllowPermissions() {
        super.onCancelAllowPermissions();
        if (mRequestPermissionCode == 100) {
            Trace.d(TAG, "==> call finish() in onCancelAllowPermissions");
            finish();
        }
        if (SamsungVrLauncherActivity.getInstance() != null &&
                (mRequestPermissionCode == 202 ||
                        mRequestPermissionCode == 210)) {
            SamsungVrLauncherActivity.getInstance().finishActivity();
            finish();
        }
        mLvbServiceType = 0;
    }

    /**
     * Returns false at the first permission not granted. An empty array yields true.
     */
    private boolean isGrantRequiredPermission(String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * While the app is still preparing, the check is retried by posting message 204 to the BT
     * service check handler after 500 ms. The flag is cleared before connecting, so a failed
     * attempt is not retried from here.
     */
    private void startBTAutoConnection() {
        if (appPreparing()) {
            mBTServiceCheckHandler.sendEmptyMessageDelayed(204, 500);
        } else if (mBT_AUTO_CONNECT && BTService.getInstance() != null && !BTService.IS_BT_SAP_CONNECTED) {
            mBT_AUTO_CONNECT = false;
            startBackgroundConnection();
        }
    }

    private void updateHomePageViewOnResume() {
        updateHomePageBatteryIndicator();
        // The camera is shown as connected only when the service exists and SAP is connected.
        updateHomePagePhoneCameraImage(BTService.getInstance() != null && BTService.IS_BT_SAP_CONNECTED);
        updateHomePageTopPanel();
    }

    private void updateHomePageTopPanel() {
        if (BTService.getInstance() != null && BTService.IS_BT_SAP_CONNECTED) {
            updateHomePageTopPanel(CustomConnectionDots.ConnectionStatus.CONNECTED);
        } else {
            updateHomePageTopPanel(CustomConnectionDots.ConnectionStatus.DISCONNECTED);
        }
    }

    /**
     * The model version is expected as "<prefix>_<number>". For example, "ABC_0.70" splits with
     * limit 2 into ["ABC", "0.70"]. Since 0.70 < 0.71 on a Gear 360, the controller is not shown.
     * A null version or one without "_" skips everything, and an empty one is only logged.
     */
    public void showGearActionNotificationManger() {
        Trace.d(TAG, "==> A : showGearActionNotificationManger() is now processing");
        // Any exception here is logged and the notification step is skipped, including a second
        // part that is not a plain number (limit 2 keeps any later "_" inside it).
        try {
            String lSoftwareVersion = ReceivedCameraModelInfo.getInstance().getModelVersion();
            Trace.d(TAG, "==> A : Current Version : " + lSoftwareVersion);
            if (lSoftwareVersion != null && lSoftwareVersion.isEmpty()) {
                Trace.d(TAG, "==> A : Camera Version not found ....");
            } else if (lSoftwareVersion != null && lSoftwareVersion.contains("_")) {
                String[] split = lSoftwareVersion.split("_", 2);
                if (Double.parseDouble(split[1]) < 0.71 && ReceivedCameraModelInfo.getInstance().isGear360()) {
                    Trace.d(TAG, "==> A : Software Version is less than 0.71.. So Don't Show LockScreen Controller...");
                } else {
                    Trace.d(TAG, "==> A : Lock Screen Controll will shown now...");
                    if (BTService.IS_BT_SAP_CONNECTED) {
                        GearActionNotificationManager.getInstance().init(this.getApplicationContext());
                        if (!GearActionNotificationManager.getInstance().isNotificationRemoved) {
                            GearActionNotificationManager.getInstance().showGearActionNotification();
                            if (ReceivedWidgetInfo.getInstance().getRecordState().equals("true") && ReceivedWidgetInfo.getInstance().getRecordNotPauseState().equals("true")) {
                                // The record timer is resumed only when time has already been
                                // counted.
                                if (GearActionNotificationManager.getInstance().elapsedTime != 0) {
                                    GearActionNotificationManager.getInstance().startCountRecordTime(true);
                                    GearActionNotificationManager.getInstance().startRecord();
                                }
                            }
                        }
                    }
                }

            }

        } catch (Exception e) {
            Trace.d(TAG, "==> A : Hudai error occur... : Ex : " + e.getMessage());
            Trace.e(e);
        }
        Trace.d(TAG, "==> A : showGearActionNotificationManger() end");

    }

    private void initActionMenu() {
        home_actionbar_menu_layout_root = (LinearLayout) findViewById(R.id.home_actionbar_menu_layout_root);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a non-null root, inflate attaches the views to that root and returns the root. The
        // lookups below therefore search under the root layout.
        home_actionbar_menu_layout = mInflater.inflate(R.layout.home_actionbar_menu_layout, home_actionbar_menu_layout_root);
        menu_connect = (TextView) home_actionbar_menu_layout.findViewById(R.id.menu_connect);
        menu_connect.setOnClickListener(this);

        menu_connect_new = (TextView) home_actionbar_menu_layout.findViewById(R.id.menu_connect_new);
        menu_connect_new.setOnClickListener(this);

        menu_user_manual = (TextView) home_actionbar_menu_layout.findViewById(R.id.menu_user_manual);
        menu_user_manual.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Usermanual_Main_More, mContext, this));

        menu_contact_us = (TextView) home_actionbar_menu_layout.findViewById(R.id.menu_contact_us);
        // The contact entry gets a click handler only when it is visible.
        if (ContactUsUtil.getInstance().isVisibleMenu(mContext)) {
            menu_contact_us.setVisibility(View.VISIBLE);
            menu_contact_us.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Contactus_Main_More, mContext, this));
        } else {
            menu_contact_us.setVisibility(View.GONE);
        }

        mActionbarPopup = new PopupWindow(mContext);
        mActionbarPopup.setContentView(home_actionbar_menu_layout);
        mActionbarPopup.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mActionbarPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        mActionbarPopup.setFocusable(true); //touch event for outside of this popup does not go down.
        // A non-null background lets the popup close on outside touches on older platform levels.
        mActionbarPopup.setBackgroundDrawable(new BitmapDrawable());
    }

    private void initConnection() {
        // Auto connection is enabled before the service starts. The server starts only if the
        // service instance already exists.
        BTService.BT_AUTO_CONNECTION = true;
        mainServiceStart();
        // This clears the record of a manual disconnect so auto connection is not held back by it.
        CMSharedPreferenceUtil.put(mContext, "DISCONNECT_BUTTON_PRESS", false);
        Trace.d(CMConstants.TAG_NAME_BT, "==> IR : Starting RFComm Server");
        if (BTService.getInstance() != null) {
            BTService.getInstance().startAutoConnectionServer();
        }
    }

    private void initUpnpConnection() {
        upnpController = UPNPController.getInstance();
        // Device notifications and general UPnP events share the same handler.
        upnpController.setDeviceNotifyEventHandler(handler);
        upnpController.setEventHandler(handler);
        deviceController = upnpController.getDeviceController();
        deviceController.setHandler(deviceControlHandler);
    }

    private void initViewId() {
        rvf_switch_btn = (LinearLayout) findViewById(R.id.rvf_switch_btn);
        youtube_broadcast = (TextView) findViewById(R.id.youtube_broadcast);
        facebook_broadcast = (TextView) findViewById(R.id.facebook_broadcast);
        vr_broadcast = (TextView) findViewById(R.id.vr_broadcast);
        weibo_broadcast = (TextView) findViewById(R.id.weibo_broadcast);
        live_broadcast_btn = (LinearLayout) findViewById(R.id.live_broadcast_btn);
        gallery_switch_btn = (LinearLayout) findViewById(R.id.gallery_switch_btn);
        settings_btn = (LinearLayout) findViewById(R.id.settings_btn);
        connect = (Button) findViewById(R.id.connect);
        multiple_device_spinner = (ImageView) findViewById(R.id.multiple_device_spinner);

        mConnectionDots = (CustomConnectionDots) findViewById(R.id.connection_dots);
        mBatteryIndicator = (CustomBatteryIndicator) findViewById(R.id.battery_indicator);

        live_broadcast_options = (LinearLayout) findViewById(R.id.live_broadcast_options);
        home_live_broadcast_feature = (LinearLayout) findViewById(R.id.home_live_broadcast_feature);
        home_actionbar_menu = (LinearLayout) findViewById(R.id.home_actionbar_menu);
        home_actionbar_title = (TextView) findViewById(R.id.home_actionbar_title);
    }

    private void initOtherThings() {

        initHomePageContentDescription();
        initHomePageLiveBroadcastAppIcons();
    }

    private void initHomePageContentDescription() {
        Context cxt = getApplicationContext();
        // Each button's spoken description is built from the listed string resources in order.
        VoiceAssistantUtil.setButton(cxt, youtube_broadcast, new int[]{R.string.MSS_YOUTUBE});
        VoiceAssistantUtil.setButton(cxt, facebook_broadcast, new int[]{R.string.MSS_FACEBOOK_OPT});
        VoiceAssistantUtil.setButton(cxt, vr_broadcast, new int[]{R.string.DREAM_SAMSUNG_VR});
        VoiceAssistantUtil.setButton(cxt, rvf_switch_btn, new int[]{R.string.DREAM_CAMERA_TMBODY, R.string.DREAM_TAKE_360_PICTURES_AND_VIDEOS_SBODY});
        VoiceAssistantUtil.setButton(cxt, gallery_switch_btn, new int[]{R.string.DREAM_GALLERY_TMBODY, R.string.DREAM_VIEW_YOUR_PICTURES_AND_VIDEOS_SBODY});
        VoiceAssistantUtil.setButton(cxt, settings_btn, new int[]{R.string.DREAM_SETTINGS_OPT_ABB3});

        updateHomePageContentDescriptionLiveBroadcastButton();
    }

    private void initHomePageLiveBroadcastAppIcons() {
        Drawable ytIcon = ExternalAppUtil.getAppIcon(getApplicationContext(), "com.google.android.youtube");
        Drawable fbIcon = ExternalAppUtil.getAppIcon(getApplicationContext(), "com.facebook.katana");
        Drawable vrIcon = ExternalAppUtil.getAppIcon(getApplicationContext(), "com.samsung.android.video360");
        Drawable weiboIcon = ExternalAppUtil.getAppIcon(getApplicationContext(), "com.sina.weibo");

        // setCompoundDrawables needs bounds set first, so every icon is sized to the same square.
        // An app that is not installed gives a null icon and keeps the layout's default look.
        int w_h = getResources().getDimensionPixelSize(R.dimen.basic_chooser_activity_app_icon_width_height);
        if (ytIcon != null) {
            ytIcon.setBounds(0, 0, w_h, w_h);
            TextView txTV = (TextView) findViewById(R.id.youtube_broadcast);
            txTV.setCompoundDrawables(null, ytIcon, null, null);
        }
        if (fbIcon != null) {
            fbIcon.setBounds(0, 0, w_h, w_h);
            TextView fbTV = (TextView) findViewById(R.id.facebook_broadcast);
            fbTV.setCompoundDrawables(null, fbIcon, null, null);
        }
        if (vrIcon != null) {
            vrIcon.setBounds(0, 0, w_h, w_h);
            TextView vrTV = (TextView) findViewById(R.id.vr_broadcast);
            vrTV.setCompoundDrawables(null, vrIcon, null, null);
        }
        if (weiboIcon != null) {
            weiboIcon.setBounds(0, 0, w_h, w_h);
            TextView weiboTV = (TextView) findViewById(R.id.weibo_broadcast);
            weiboTV.setCompoundDrawables(null, weiboIcon, null, null);
        }

    }


}
