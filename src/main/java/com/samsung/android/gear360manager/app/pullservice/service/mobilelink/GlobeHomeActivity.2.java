package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.apk.update.util.StubListener;
import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.Interface.BTEventListnerManager;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.samsung.android.gear360manager.app.btm.datatype.BTTryPairingTarget;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWifiApInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.notimanager.BTNotificationManager;
import com.samsung.android.gear360manager.app.cm.notimanager.GearActionNotificationManager;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.devmode.Const;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.WaitBTConnectionDialog;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomConnectionDots;
import com.samsung.android.gear360manager.widget.SettingsListPopupWindow;
import org.cybergarage.util.CustomUtil;

/**
 * This is the home screen for the Gear 360 connection. Its receiver reacts to clock and screen
 * events, gear notification buttons and connection-manager messages. Most connection steps act
 * only when GlobeHomeActivity is the top activity.
 */
public class GlobeHomeActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, StubListener {

    private static final Trace.Tag TAG = Trace.Tag.HOME;

    private WaitBTConnectionDialog dialog;
    private LinearLayout rvf_switch_btn;
    private ImageView multiple_device_spinner;
    private Button connect;
    private TextView menu_connect;
    private boolean isMLShutterStart = false;
    /**
     * This tracks the visibility last set on the gear mode notification. It is toggled by the
     * expand button and reset to true on close.
     */
    private boolean mIsModeNotificationVisible = true;
    private boolean mIsPaused = false;
    private boolean isActivityOnPause = false;
    /**
     * This is read on UPNP_CONNECTED to pick which sub-application to start.
     */
    private int startApp = 0;
    /**
     * These are set while waiting for BT and consumed once on BT_SAP_CONNECED.
     */
    private boolean isStartML = false;
    private boolean isStartRVF = false;
    private boolean setTabEnabledFlag = false;
    private boolean isAnimationStarted = false;
    private boolean isChangeToMLCalled = false;
    private boolean isMLNeedToLoad = false;

    /**
     * These static one-shot flags let another screen hide the next connect or disconnect notice.
     * The receiver sets them back to true after skipping one.
     */
    public static boolean showDisconnectedToast = true;
    public static boolean showConnectedToast = true;

    /**
     * This counts Wi-Fi Direct connect retries across activity instances. It resets to 0 after the
     * fifth failure.
     */
    private static int p2pRetryCount = 0;

    private SettingsListPopupWindow mSettingsListPopupWindow = null;

    private boolean isRecordingToastShown = false;

    private Handler mBTServiceCheckHandler = new MyBTServiceCheckHandler(this);

    /**
     * These are the messages passed to controllerGsimSendMessage. Only CLOSE is sent from this
     * receiver.
     */
    public enum gsimMessage {
        RECORD_STOP, CAPTURE, RECORD, RECORD_PAUSE, RECORD_RESUME, CLOSE
    }

    private Context mContext;

    private UPNPController upnpController;
    private float den;

    // Handles time, screen, gear notification and connection manager broadcasts
    private BroadcastReceiver mNetworkReciever = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent == null) {
                return;
            }
            // This check is a separate if, so clock and timezone changes send the date-time JSON
            // regardless of the branches below.
            if (intent.getAction().equals(intent.ACTION_DATE_CHANGED) || intent.getAction().equals(intent.ACTION_TIME_CHANGED)
                    || intent.getAction().equals(intent.ACTION_TIMEZONE_CHANGED)) {
                BTService.getInstance().sendDateTimeJson("date-time-rsp");
            }
            if (intent.getAction().equals(intent.ACTION_SCREEN_OFF)) {
                Trace.d(TAG, "==> A : Gear 360 Screen OFF");
                // The gear action notification is not shown while a live broadcast is on. The same
                // rule applies on SAP connect below.
                if (!LiveBroadcast.isLVBOn) {
                    showGearActionNotificationManger();
                }

            } else

            if (intent.getAction().equals("GEAR_ACTION_NOTIFICATION_CLICK")) {
                Trace.d(TAG, "==> A : Gear Notification GEAR_ACTION_NOTIFICATION_CLICK..");
                // The keyguard dismiss flag lets the app come forward from a lock-screen
                // notification tap.
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

                if (LiveShutter.isRVFOn && LiveShutter.mIsRVFPause) {

                    Trace.d(Trace.Tag.BT, "INTENT_FROM_NOTIFICATON_PANEL >> RVF is running");
                    Intent intentRVFLauncher = new Intent(context, LiveShutter.class);
                    if (SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem == 1) {
                        Trace.d(TAG, "==> A : Called from VR to RVF ..");
                        intentRVFLauncher.putExtra("call_from_VR", "VR");
                    }
                    // REORDER_TO_FRONT brings an existing LiveShutter forward instead of creating
                    // a new one. NEW_TASK is needed because the receiver's context may not be an
                    // Activity.
                    intentRVFLauncher.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intentRVFLauncher);
                    RootActivityFinder.getInstance().setChangeToMLSuccessful(false);
                } else if (!LiveShutter.isRVFOn && AppGalleryActivity.getInstance() != null && AppGalleryActivity.getInstance().mIsActivityOnPause) {
                    Trace.d(Trace.Tag.BT, "INTENT_FROM_NOTIFICATON_PANEL >> ML is running");
                    context.startActivity(getPackageManager().getLaunchIntentForPackage("com.samsung.android.gear360manager"));
                } else if (!LiveShutter.isRVFOn && isActivityOnPause) {
                    Trace.d(Trace.Tag.BT, "INTENT_FROM_NOTIFICATON_PANEL >> Home is running");
                    context.startActivity(getPackageManager().getLaunchIntentForPackage("com.samsung.android.gear360manager"));
                }
                // The system dialogs are closed after every notification tap, even when none of
                // the branches above launched anything, so the notification shade collapses.
                context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            } else if (intent.getAction().equals("GEAR_ACTION_NOTIFICATION_EXPAND_BUTTON_CLICK")) {
                if (GearActionNotificationManager.getInstance() != null) {
                    Trace.d(TAG, "==> A : Gear Notification GEAR_ACTION_NOTIFICATION_EXPAND_FUNCTIONAL_BUTTON_CLICK.. : is Enable "
                            + GearActionNotificationManager.getInstance().isActionButtonEnable());
                    // mIsModeNotificationVisible mirrors what was last set on the manager. Each
                    // expand click toggles both together.
                    if (mIsModeNotificationVisible) {
                        GearActionNotificationManager.getInstance().setModeNotificationVisible(false);
                        mIsModeNotificationVisible = false;
                    } else {
                        GearActionNotificationManager.getInstance().setModeNotificationVisible(true);
                        mIsModeNotificationVisible = true;
                    }
                } else {
                    Trace.d(TAG, "GearActionNotificationManager :: null");
                }
            } else if (intent.getAction().equals("GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_CLICK")) {
                Trace.d(TAG, "==> A : Gear Notification GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_CLICK.. : is Enable "
                        + GearActionNotificationManager.getInstance().isActionButtonEnable());

                if (LiveShutter.isRVFOn && !LiveShutter.mIsRVFPause) {
                    Trace.d(TAG, "==> A : RVF active and Noti pause pressed");
                    GearActionNotificationManager.getInstance().functionalPauseButtonPressed();
                } else if (LiveShutter.isRVFOn && LiveShutter.mIsRVFPause) {
                    Trace.d(TAG, "==> A : RVF active but in sleep state");
                    btPauseResumeActionSend();
                } else if (upnpController != null && upnpController.isConnected() && isMLShutterRequiredActionCalled) {
                    Trace.d(TAG, "==> A : ML shutter required action is called" + " : upnpController.isConnected " + upnpController.isConnected()
                            + " : LiveShutter.isRVFOn : " + LiveShutter.isRVFOn);
                    btPauseResumeActionSend();
                } else if (upnpController != null && upnpController.isConnected()) {
                    Trace.d(TAG, "==> A : ML Shutter : During ML connected, Capture request occur in camera");

                    Trace.d(TAG, "==> A : ML Shutter : CaptureStartToML : isMLShutterRequiredActionCalled : " + isMLShutterRequiredActionCalled);
                    if (!isMLShutterRequiredActionCalled) {
                        Trace.d(TAG, "==> A : ML Shutter : X_CONTROLLER_STATUS_ACTION_ID is sending : Idle_Stop_NA ....");
                        doAction(51, "Idle_Stop_NA");
                        isMLShutterRequiredActionCalled = true;
                    } else {
                        Trace.d(TAG, "==> A : ML Shutter : CaptureStartToML is Received but Copy or Other ML Task is running ...");
                    }
                } else {
                    btPauseResumeActionSend();
                }
            } else if (intent.getAction().equals("GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK")) {
                Trace.d(TAG, "==> A : Gear Notification GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK.. : is Enable "
                        + GearActionNotificationManager.getInstance().isActionButtonEnable() + ", isEnableFunction: "
                        + GearActionNotificationManager.getInstance().isEnableFunction);
                // The press is ignored unless BTService exists and the notification reports both
                // the action button and the function as enabled.
                if (BTService.getInstance() != null && GearActionNotificationManager.getInstance().isActionButtonEnable() && GearActionNotificationManager.getInstance().isEnableFunction) {
                    if (LiveShutter.isRVFOn && !LiveShutter.mIsRVFPause) {
                        Trace.d(TAG, "==> A : RVF active and Noti pause pressed");
                        GearActionNotificationManager.getInstance().functionalButtonPressed();
                    } else if (LiveShutter.isRVFOn && LiveShutter.mIsRVFPause) {
                        Trace.d(TAG, "==> A : RVF active but in sleep state");
                        btNotiActionSend();
                    } else {
                        // If the gallery shows the action-cam tab, it is switched to the phone tab
                        // before the shutter request is sent.
                        if (AppGalleryActivity.selectedTab == Tab.TAB_ACTIONCAM) {
                            if (AppGalleryActivity.getInstance() != null) {
                                AppGalleryActivity.getInstance().callSelectPhoneTab();
                            }
                        }
                        // action 51 is sent only once while ML is connected. Later presses fall
                        // through to the BT notification action until the flag is cleared on
                        // disconnect.
                        if (upnpController != null && upnpController.isConnected() && !isMLShutterRequiredActionCalled) {
                            Trace.d(TAG, "==> A : ML Shutter : X_CONTROLLER_STATUS_ACTION_ID is sending : Idle_Stop_NA ....");
                            doAction(51, "Idle_Stop_NA");
                            isMLShutterRequiredActionCalled = true;
                        } else {
                            btNotiActionSend();
                        }
                    }

                }

            } else if (intent.getAction().equals("GEAR_ACTION_NOTIFICATION_CLOSE_BUTTON_CLICK")) {
                Trace.d(TAG, "==> A : Gear Notification GEAR_ACTION_NOTIFICATION_CLOSE_BUTTON_CLICK..");
                if (GearActionNotificationManager.getInstance() != null) {
                    GearActionNotificationManager.getInstance().removeNotification();
                    GearActionNotificationManager.getInstance().isNotificationRemoved = true;
                    // Closing the notification resets pause and visibility to their initial
                    // values, so the next notification starts in the visible state.
                    mIsPaused = false;
                    mIsModeNotificationVisible = true;
                    controllerGsimSendMessage(GlobeHomeActivity.gsimMessage.CLOSE);
                }
            }

            // This if is independent of the notification chain above. It and the Wi-Fi cancel
            // branch are the two actions handled after it.
            if ("com.samsung.android.gear360manager.intent.FROM_CM".equals(intent.getAction())) {
                Trace.d(TAG, "INTENT_FROM_CM~");
                String extraInfo = null;
                int extraInfo2 = -1;
                Bundle bundle = null;

                if (intent.getExtras() != null) {
                    extraInfo = intent.getExtras().getString("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
                    extraInfo2 = intent.getExtras().getInt("com.samsung.android.gear360manager.key.EXTRA_KEY2_FROM_CM", -1);
                    bundle = intent.getExtras().getBundle("com.samsung.android.gear360manager.key.EXTRA_KEY3_FROM_CM");
                    Trace.d(TAG, "extraInfo = " + extraInfo + ", extraInfo2 = " + extraInfo2 + ", bundle = " + bundle);

                }
                // Without extras, extraInfo stays null and nothing is dispatched. The null check
                // also keeps the String switch below from throwing.
                if (extraInfo != null) {
                    Trace.d(TAG, "Need to check state of CMService");
                    // cmStart() runs for every CM message before dispatch.
                    cmStart();

                    // BT_SAP_CONNECED_UPDATE_INFO has no switch case, so this block is all it
                    // triggers. The widget-info test next only logs, and its real handling is in
                    // the switch case.
                    if (extraInfo.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECED_UPDATE_INFO")) {

                        Trace.d(TAG, "==> A : Copy task is not running, will show widget ...");
                        if (!LiveBroadcast.isLVBOn) {
                            showGearActionNotificationManger();
                        }

                        initialFWUpdateCheck();
                    } else if (extraInfo.equals("com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED")) {
                        Trace.d(TAG, "BTSettingsActivity,  Camera Info has been updated. Change settings contents accordingly.");

                    }
                    switch (extraInfo) {

                    case "com.samsung.android.gear360manager.extravalue.LENS_OR_SENSOR_ERROR":
                        showDialog(2011);
                        break;

                    case "com.samsung.android.gear360manager.extravalue.WIFI_DISCONNECTED":
                        Trace.d(TAG, "EXTRA_VALUE_NETWORKCHANGE_WIFIDISCONNECTED");
                        if (SamsungVrLauncherActivity.getInstance() != null) {

                            if (SamsungVrLauncherActivity.getInstance().VRItem == 1) {
                                Trace.d(CMConstants.TAG_VR, "==> IR : VR Mode RVF : WIFI Disconnected, Closing to VR");
                                final Intent intentCaptureEnd = new Intent();

                                intentCaptureEnd.setAction("com.samsung.android.video360.intent.CAPTURE_END");
                                intentCaptureEnd.putExtra("EXIT", "NA");
                                showVRWaitDialog();
                                // In VR mode, the wait dialog is shown first. The end broadcast
                                // and closeToVR() run 4000 ms later. The BT_SAP_DISCONNECTED path
                                // does the same two steps immediately and shows no dialog.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        sendBroadcast(intentCaptureEnd);
                                        closeToVR();

                                    }
                                }, 4000);
                            } else if (SamsungVrLauncherActivity.getInstance().VRItem == 3) {
                                Trace.d(CMConstants.TAG_VR, "==> IR : VR Mode LVB : WIFI Disconnected, Closing to VR");
                                final Intent intentLifeBroadcastEnd = new Intent();

                                intentLifeBroadcastEnd.setAction("com.samsung.android.video360.intent.LIVE_BROADCAST_END");
                                intentLifeBroadcastEnd.putExtra("EXIT", "NA");
                                showVRWaitDialog();
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        sendBroadcast(intentLifeBroadcastEnd);
                                        closeToVR();

                                    }
                                }, 4000);
                            }

                        }
                        // This check runs for every WIFI_DISCONNECTED, including the VR cases
                        // above. WifiDisconnectService starts unless CMMain is on top.
                        String nowTopActivity = CMUtil.whatIsTopActivity(context);
                        if (nowTopActivity.equals("com.samsung.android.gear360manager.app.cm.CMMain")) {
                            Trace.d(TAG, "EXTRA_VALUE_NETWORKCHANGE_WIFIDISCONNECTED, NOT top activity...");

                        } else {

                            Trace.d(TAG, "selectPhoneTab()");
                            Intent wifiDisconnectServiceIntent = new Intent(context, WifiDisconnectService.class);
                            context.startService(wifiDisconnectServiceIntent);
                        }

                        break;

                    case "com.samsung.android.gear360manager.extravalue.RUN_MODEMANAGER":
                        Trace.d(TAG, " wifi direct connected, EXTRA_VALUE_RUN_MODEMANAGER");
                        String nowTopActivityRUN_MODEMANAGER = CMUtil.whatIsTopActivity(context);

                        // There are three outcomes. If UpdateGearActivity is on top, only a log is
                        // written. If AppGalleryActivity is on top, nothing happens. Anywhere
                        // else, the Wi-Fi connection is reported and either the wait dialog is
                        // closed (Wi-Fi-only mode) or UPnP is connected.
                        if (nowTopActivityRUN_MODEMANAGER.equals("com.samsung.android.gear360manager.app.btm.UpdateGearActivity")) {
                            Trace.d(TAG,
                                    CustomUtil.getPhoneIp() + " Write your code to create server and send download link to camera");
                        } else if (nowTopActivityRUN_MODEMANAGER.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                            Trace.d(TAG, "EXTRA_VALUE_RUN_MODEMANAGER, BTMain is NOT top, CMMain is top.");
                        } else {

                            String mSsid = CustomUtil.getConnectedCameraIp();
                            String mPhoneIp = CustomUtil.getPhoneIp();
                            BTEventListnerManager.getInstance().performWifiConnected(CMService.IS_WIFI_DIRECT_CONNECTED, mSsid, mPhoneIp);

                            if (CMService.mOnlyWifiConnectionSupported) {
                                Trace.d(TAG, "EXTRA_VALUE_RUN_MODEMANAGER, ONLY WIFI CONNECTION SUPPORTED!!!, IS_WIFI_CONNECTED = "
                                        + CMService.IS_WIFI_CONNECTED + ", IS_WIFI_DIRECT_CONNECTED = " + CMService.IS_WIFI_DIRECT_CONNECTED);
                                CustomDialog dialog = (CustomDialog) mDialogList.get(7);
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            } else {
                                Trace.d(TAG, "EXTRA_VALUE_RUN_MODEMANAGER : showModeManagerDialog() removed and Try connectUPNP()");
                                connectUPNP();
                            }
                        }

                        // This step runs whatever activity is on top. The legacy Wi-Fi scan is
                        // stopped only when the soft AP dev-mode option is off.
                        if (com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_USE_SOFT_AP)) {
                            Trace.d(TAG, "SoftAP, should enter only in case of SoftAp. Should not call stop legacy wifi scan. ");
                        } else {
                            Trace.d(TAG, "SoftAP, Using Wifi direct. Should call stopLegacyWifiScan. But why??? -- (Jordan Lee) ");
                            CMService.stopLegacyWifiScan(true);
                        }
                        break;

                    case "com.samsung.android.gear360manager.extravalue.CM_START":
                        Trace.d(TAG, "EXTRA_VALUE_CM_START");
                        String nowTopActivityCM_START = CMUtil.whatIsTopActivity(context);

                        // CM_START is ignored while AppGalleryActivity is on top. It still
                        // proceeds when other activities are on top, unlike the cases gated on
                        // GlobeHomeActivity.
                        if (nowTopActivityCM_START.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                            Trace.d(TAG, "EXTRA_VALUE_CM_START, AppGallery is Top Activity. GlobeHomeActivity is not Top Activity.");
                            break;
                        }

                        String mChannel = ReceivedWifiApInfo.getInstance().getChannel();
                        String mApSsid = ReceivedWifiApInfo.getInstance().getWifiDirectSSID();
                        String mSoftApSsid = ReceivedWifiApInfo.getInstance().getSoftApSSID();
                        String mSoftApPsword = ReceivedWifiApInfo.getInstance().getSoftApPsword();
                        String mSoftApSecurityType = ReceivedWifiApInfo.getInstance().getSecurityType();

                        // The start is aborted only when both the Wi-Fi Direct SSID and the soft
                        // AP SSID are empty. One non-empty SSID is enough to go on.
                        if (mApSsid.isEmpty() && mSoftApSsid.isEmpty()) {
                            Trace.d(TAG, "EXTRA_VALUE_CM_START, wifiDirectSSID & softApSSID is Empty!!!!");
                            break;
                        }

                        // With the mode already connected, CMMain is never opened again. In
                        // Wi-Fi-only mode, the RUN_MODEMANAGER extra value is sent instead.
                        if (CMService.IS_MODE_CONNECTED) {
                            Trace.d(TAG, "EXTRA_VALUE_CM_START, ModeManager already connected!!!, mOnlyWifiConnectionSupported = "
                                    + CMService.mOnlyWifiConnectionSupported);
                            if (CMService.mOnlyWifiConnectionSupported) {
                                CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.RUN_MODEMANAGER");
                            }
                            break;
                        }
                        goCMMainActivity(mChannel, mApSsid, mSoftApSsid, mSoftApPsword, mSoftApSecurityType);
                        break;

                    case "com.samsung.android.gear360manager.extravalue.CHECK_FOR_INTERNET_SERVICE_IN_SETTINGS":
                        Trace.d(TAG, "EXTRA_VALUE_CHECKED_THE_CHECK_FOR_INTERNET_SERVICE_MENU_IN_SETTINGS");
                        nowTopActivity = CMUtil.whatIsTopActivity(context);

                        if (nowTopActivity.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                            Trace.d(TAG, "EXTRA_VALUE_CM_START, AppGallery is Top Activity. GlobeHomeActivity is not Top Activity.");
                            break;
                        }

                        showVerifyingPoorLinkDialog();

                        break;

                    case "com.samsung.android.gear360manager.extravalue.CHECK_FOR_401_ERROR":
                    case "com.samsung.android.gear360manager.extravalue.CHECK_FOR_503_ERROR":
                        Trace.d(TAG, "EXTRA_VALUE_CHECKED_THE_CHECK_FOR_401_ERROR or EXTRA_VALUE_CHECKED_THE_CHECK_FOR_503_ERROR");
                        nowTopActivity = CMUtil.whatIsTopActivity(context);

                        if (nowTopActivity.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                            Trace.d(TAG, "EXTRA_VALUE_CHECKED_THE_CHECK_FOR_401_ERROR or EXTRA_VALUE_CHECKED_THE_CHECK_FOR_503_ERROR, NOT top activity...");
                            Trace.d(TAG, "EXTRA_VALUE_CM_START, AppGallery is Top Activity. GlobeHomeActivity is not Top Activity.");
                            break;
                        } else {
                            wifiDisconnected();
                            showRefusalDialog(extraInfo);
                        }
                        break;

                    case "com.samsung.android.gear360manager.extravalue.SHOW_NOT_SUPPORTED_DIALOG":
                        showNOTSupportedDialog();
                        break;

                    case "com.samsung.android.gear360manager.extravalue.CHECK_FOR_MODECLIENT_NOTRESPONSE_OR_CANCELED":
                        Trace.d(TAG, "EXTRA_VALUE_CHECKED_THE_CHECK_FOR_MODECLIENT_NOTRESPONSE_OR_CANCELED");
                        nowTopActivity = CMUtil.whatIsTopActivity(context);

                        if (nowTopActivity.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                            Trace.d(TAG, "EXTRA_VALUE_CHECKED_THE_CHECK_FOR_MODECLIENT_NOTRESPONSE_OR_CANCELED, NOT top activity...");
                            break;
                        } else {
                            wifiDisconnected();
                            Toast toast = Toast.makeText(mContext, "Camera??", Toast.LENGTH_SHORT);
                            View view = toast.getView();
                            view.setBackgroundResource(R.drawable.manager_toast_frame);
                            // The padding is scaled by den and truncated by the int cast. With den
                            // = 2.0 it is 36 px left and right and 18 px top and bottom. With den
                            // = 1.5 it is 27 and 13.
                            view.setPadding((int) (18 * den), (int) (9 * den), (int) (18 * den), (int) (9 * den));
                            TextView msgTextView = (TextView) view.findViewById(android.R.id.message);
                            msgTextView.setTextColor(getResources().getColor(R.color.color_app_333333));
                            toast.show();
                            showConnectFailedDialog();
                        }
                        break;

                    case "com.samsung.android.gear360manager.extravalue.START_WIFI_SCAN_TIMER_FOR_MIMUTES":
                        Trace.d(TAG, "EXTRA_VALUE_START_WIFI_SCAN_TIMER_FOR_MIMUTES, extraInfo2 = " + extraInfo2);

                        break;

                    case "com.samsung.android.gear360manager.extravalue.STOP_WIFI_SCAN_TIMER_FOR_MIMUTES":
                        Trace.d(TAG, "EXTRA_VALUE_STOP_WIFI_SCAN_TIMER_FOR_MIMUTES");

                        break;

                    case "com.samsung.android.gear360manager.extravalue.SHOW_STATUS_BAR":
                        Trace.d(TAG, "EXTRA_VALUE_SHOW_STATUS_BAR");
                        showStatusBar();
                        break;

                    case "com.samsung.android.gear360manager.extravalue.APP_CLOSE_SENDING_BYEBYE":
                        Trace.d(TAG, "EXTRA_VALUE_APP_CLOSE_SENDING_BYEBYE");
                        nowTopActivity = CMUtil.whatIsTopActivity(context);

                        if (nowTopActivity.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                            Trace.d(TAG, "EXTRA_VALUE_CM_START, AppGallery is Top Activity. GlobeHomeActivity is not Top Activity.");
                        } else {
                            appcloseSendingByeBye();
                        }
                        break;

                    case "com.samsung.android.gear360manager.extravalue.WAIT_CONNECTION":
                        Trace.d(TAG, "EXTRA_VALUE_WAIT_CONNECTION");
                        nowTopActivity = CMUtil.whatIsTopActivity(context);

                        if (nowTopActivity.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity")) {
                            Trace.d(TAG, "EXTRA_VALUE_WAIT_CONNECTION");
                            showDialog(7);
                        } else {
                            Trace.d(TAG, "EXTRA_VALUE_WAIT_CONNECTION, NOT top activity...");
                        }
                        break;

                    case "com.samsung.android.gear360manager.extravalue.UPNP_CONNECTED":
                        Trace.d(TAG, "EXTRA_VALUE_UPNP_CONNECTED");
                        nowTopActivity = CMUtil.whatIsTopActivity(context);

                        if (nowTopActivity.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity")) {
                            if (CMService.IS_WIFI_CONNECTED || CMService.IS_WIFI_DIRECT_CONNECTED) {
                                Trace.d(TAG, "CMService, IS_WIFI_CONNECTED startSubApplication(CMConstants.MsgId.MSG_RUN_RVF)");

                                String mSsid = CustomUtil.getConnectedCameraIp();
                                String mPhoneIp = CustomUtil.getPhoneIp();
                                BTEventListnerManager.getInstance().performWifiConnected(CMService.IS_WIFI_DIRECT_CONNECTED, mSsid, mPhoneIp);

                                // IS_MODE_CONNECTED is set before the sub-application starts.
                                // CM_START and the disconnect paths read this flag to skip or keep
                                // the mode connection.
                                CMService.IS_MODE_CONNECTED = true;

                                // startApp selects what to open once UPnP is up: 1 starts ML, 13
                                // starts LVB, 14 opens log upload after closing dialog 45, and 2
                                // starts RVF. Any other value only marks the mode as connected.
                                if (startApp == 1) {
                                    startML();

                                } else if (startApp == 13) {
                                    Trace.d(Trace.Tag.COMMON, "==> A : LVB will start");
                                    startLVB();
                                } else if (startApp == 14) {

                                    dismissDialog(45);
                                    startLogUploadActivity();

                                }

                                else if (startApp == 2) {
                                    startRVF();
                                }
                            }

                        } else {
                            Trace.d(TAG, "EXTRA_VALUE_UPNP_CONNECTED, NOT top activity...");
                            break;
                        }
                        break;

                    case "com.samsung.android.gear360manager.extravalue.DISMISS_WAIT_CONNECTION":
                        Trace.d(TAG, "EXTRA_VALUE_DISMISS_WAIT_CONNECTION");
                        // Handler message 208 is removed whatever activity is on top. Only the
                        // dialog dismissal below depends on GlobeHomeActivity being on top.
                        if (mBTServiceCheckHandler.hasMessages(208)) {
                            mBTServiceCheckHandler.removeMessages(208);
                            Trace.d(CMConstants.TAG_NAME_BT, "EXTRA_VALUE_DISMISS_WAIT_CONNECTION, Remove MSG_BT_CONNECTION_TIME_OUT ");
                        }

                        nowTopActivity = CMUtil.whatIsTopActivity(context);

                        if (nowTopActivity.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity")) {
                            CustomDialog dialog = (CustomDialog) mDialogList.get(7);
                            if (dialog != null) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }

                            dialog = (CustomDialog) mDialogList.get(19);
                            if (dialog != null) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }
                            dialog = (CustomDialog) mDialogList.get(45);
                            if (dialog != null) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }

                        } else {
                            Trace.d(TAG, "EXTRA_VALUE_DISMISS_WAIT_CONNECTION, NOT top activity...");
                        }

                        // Dialog 2006 is removed even when another activity is on top. Any
                        // exception is only logged, so the case still reaches its break.
                        try {
                            CustomDialog dialog = (CustomDialog) mDialogList.get(2006);
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION");
                                    removeDialog(2006);
                                }
                            }
                        } catch (Exception e) {
                            Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION" + e.getMessage());
                        }

                        break;

                    case "com.samsung.android.gear360manager.extravalue.DISMISS_ALL_DIALOG":
                        Trace.d(TAG, "EXTRA_VALUE_DISMISS_ALL_DIALOG");
                        dismissAllDialog();
                        break;

                    case "com.samsung.android.gear360manager.extravalue.FINISH_AND_PROCESSKILL":
                        Trace.d(TAG, "EXTRA_VALUE_FINISH_AND_PROCESSKILL");
                        break;

                    case "com.samsung.android.gear360manager.extravalue.SEND_BYEBYE_FOR_LOW_BATTERY":
                        Trace.d(TAG, "EXTRA_VALUE_SEND_BYEBYE_FOR_LOW_BATTERY");
                        nowTopActivity = CMUtil.whatIsTopActivity(context);

                        if (nowTopActivity.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity")) {
                            sendByebyeForLowBattery();
                            break;

                        } else {
                            Trace.d(TAG, "EXTRA_VALUE_SEND_BYEBYE_FOR_LOW_BATTERY, NOT top activity...");
                            break;
                        }

                    case "com.samsung.android.gear360manager.extravalue.WIFI_CONNECT_FAILED":
                        Trace.d(TAG, "EXTRA_VALUE_WIFI_CONNECT_FAILED");
                        nowTopActivity = CMUtil.whatIsTopActivity(context);

                        if (nowTopActivity.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity")) {
                            // p2pRetryCount is static, so the count carries over between activity
                            // instances. Failures 1 to 4 each start another Wi-Fi Direct scan. The
                            // fifth failure resets the count to 0, sends the dismiss protocol and
                            // shows the connect-failed dialog.
                            if (p2pRetryCount < 4) {
                                ++p2pRetryCount;
                                Trace.d(TAG, "EXTRA_VALUE_WIFI_CONNECT_FAILED >> Retry Count >> " + p2pRetryCount);
                                if (CMService.getInstance() != null) {
                                    CMService.getInstance().startWifiDirectScan();
                                }
                            } else {
                                Trace.d(TAG, "EXTRA_VALUE_WIFI_CONNECT_FAILED");
                                p2pRetryCount = 0;

                                if (BTService.getInstance() != null) {
                                    BTService.getInstance().sendDismissProtocol();
                                }
                                wifiDisconnected();
                                showConnectFailedDialog();
                            }
                            break;

                        } else {
                            Trace.d(TAG, "EXTRA_VALUE_WIFI_CONNECT_FAILED, NOT top activity...");
                            break;
                        }

                    case "com.samsung.android.gear360manager.extravalue.WIFIDIRECT_SCAN_TIMEOUT":
                        Trace.d(TAG, "EXTRA_VALUE_WIFIDIRECT_SCAN_TIMEOUT");
                        nowTopActivity = CMUtil.whatIsTopActivity(context);

                        if (nowTopActivity.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity")) {

                            if (BTService.getInstance() != null) {
                                BTService.getInstance().sendDismissProtocol();
                            }

                            // The order is: tell the camera to dismiss, reset the local Wi-Fi
                            // state, turn phone Wi-Fi off if a CMService exists and Wi-Fi is on,
                            // then show the failure dialog.
                            wifiDisconnected();

                            if (CMService.getInstance() != null) {
                                if (CMService.mWifiManager.isWifiEnabled()) {
                                    CMService.mWifiManager.setWifiEnabled(false);
                                    Trace.d(TAG, "EXTRA_VALUE_WIFIDIRECT_SCAN_TIMEOUT, WiFi OFF!!!!");
                                }
                            }
                            showConnectFailedDialog();
                        } else {
                            Trace.d(TAG, "EXTRA_VALUE_WIFIDIRECT_SCAN_TIMEOUT, NOT top activity...");
                            break;
                        }
                        break;

                    case "com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECED":
                        Trace.d(TAG, "EXTRA_VALUE_BT_SAP_CONNECED");
                        if (mBTServiceCheckHandler.hasMessages(208)) {
                            mBTServiceCheckHandler.removeMessages(208);
                            Trace.d(CMConstants.TAG_NAME_BT, "EXTRA_VALUE_BT_SAP_CONNECED, Remove MSG_BT_CONNECTION_TIME_OUT ");
                        }

                        if (mDialogList != null) {
                            CustomDialog dialog = (CustomDialog) mDialogList.get(19);
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                    removeDialog(19);
                                }
                            }

                            dialog = (CustomDialog) mDialogList.get(12);
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                            }
                            dialog = (CustomDialog) mDialogList.get(45);
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                            dialog = (CustomDialog) mDialogList.get(50);
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    Trace.d(TAG, "GlobeHomeActivity SAP_CONNECED dimiss DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN");
                                    dialog.dismiss();
                                }
                            }

                        } else {
                            Trace.e(TAG, "mDialogList is null.");
                        }

                        if (SamsungVrLauncherActivity.getInstance() != null) {
                            Trace.d(CMConstants.TAG_VR, "==> IR, Connection established, Now going to start VR activity");
                            callVRModules();

                        }
                        if (RetailManager.getRetailMode()) {
                            Trace.d(Trace.Tag.RETAIL, "Try to start rvf : EXTRA_VALUE_BT_SAP_CONNECED");
                            gotoRVFActivity();
                        }

                        multipledevicespinner();

                        // On connect, the RVF switch and device spinner appear, the menu reads
                        // disconnect, and the connect button is hidden. The disconnect case below
                        // reverses each of these.
                        rvf_switch_btn.setVisibility(View.VISIBLE);
                        menu_connect.setText(getResources().getString(R.string.SS_DISCONNECT_OPT_ABB));
                        // Live broadcast is offered only when the device supports it, a Globe
                        // camera is connected, and the country is not one where it is hidden.
                        if (DeviceUtil.isSupportingLiveBroadcast() && ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                            if (!DeviceUtil.isHideLivebroadCastingCountry(getApplicationContext())) { // hidden in some countries
                                showLiveBroadCasting(true);
                            }
                        }

                        connect.setVisibility(View.GONE);
                        updateHomePageTopPanel(CustomConnectionDots.ConnectionStatus.CONNECTED);
                        updateHomePagePhoneCameraImage(true);
                        Trace.d(TAG, "GlobeHomeActivity, EXTRA_VALUE_BT_SAP_CONNECED, showConnectedToast : " + showConnectedToast
                                + "  BTSAPConnectedDeviceInfo.getInstance(): " + BTSAPConnectedDeviceInfo.getInstance());

                        // showConnectedToast is a one-shot suppressor. When it is false, or no SAP
                        // device info exists, no notice is shown and the flag is set back to true,
                        // so only the next connect is silenced.
                        if (showConnectedToast && BTSAPConnectedDeviceInfo.getInstance() != null) {
                            BluetoothDevice device = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();
                            if (device != null && device.getName() != null) {
                                String btConnectedMsg = String.format(getResources().getString(R.string.SS_CONNECTED_WITH_PS), device.getName());
                                BTNotificationManager.getInstance().notifyStatusChange(true, false, btConnectedMsg, device.getAddress(),
                                        getString(R.string.SS_CONNECTED_TO_PS_SBODY, getString(R.string.SS_GEAR_360_HEADER)), 101);
                                Trace.d(TAG, "GlobeHomeActivity, Showing Connected TOAST");
                            }
                        } else {
                            showConnectedToast = true;
                            Trace.d(TAG, "GlobeHomeActivity, Connected TOAST is Not Shown");
                        }

                        
                        // Auto power off is set to 30 minutes only when this dev-mode option is
                        // on.
                        if (com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_SET_AUTO_POWER_OFF_TIME_30MIN)) {
                            BTService.getInstance().sendConfigCommandJson("Auto Power Off", "30min");
                        }
                        

                        // These are pending requests saved while BT was down. ML wins over RVF if
                        // both are set. Each flag is cleared before its start call, so a request
                        // fires only once per connect.
                        if (isStartML) {
                            isStartML = false;
                            startML();
                        } else if (isStartRVF) {
                            isStartRVF = false;
                            startRVF();
                        }

                        // The VR add-camera request is consumed here. The flag is cleared first,
                        // ADD_CAMERA_END is broadcast, and both the VR launcher and this activity
                        // are finished. Nothing after this block should assume the activity stays
                        // open.
                        if (SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().SamsungVRaddCamera) {
                            SamsungVrLauncherActivity.getInstance().SamsungVRaddCamera = false;
                            final Intent intentAddcameraEnd = new Intent();

                            intentAddcameraEnd.setAction("com.samsung.android.video360.intent.ADD_CAMERA_END");
                            sendBroadcast(intentAddcameraEnd);
                            Trace.d(CMConstants.TAG_VR, "==> IR : ADD_CAMERA_END...now finishing and closing to samsung VR");

                            SamsungVrLauncherActivity.getInstance().finishActivity();
                            GlobeHomeActivity.this.finish();

                        }

                        break;

                    case "com.samsung.android.gear360manager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL":
                    case "com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED":

                        Trace.d(TAG, "EXTRA_VALUE_BT_SAP_DISCONNECTED" + " || " + "EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
                        BluetoothDevice device = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();
                        if (device != null) {
                            Trace.d(TAG, "GlobeHomeActivity, EXTRA_VALUE_BT_SAP_DISCONNECTED or " + "EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL, device.getName() = " + device.getName());
                        } else {
                            Trace.d(TAG, "GlobeHomeActivity, EXTRA_VALUE_BT_SAP_DISCONNECTED or " + "EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL, device is null.");
                        }

                        // The two merged cases share the device log above and then split. A
                        // connecting failure shows dialog 12 only when GlobeHomeActivity is on
                        // top. A disconnect resets the whole home screen.
                        if (extraInfo.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL")) {
                            nowTopActivity = CMUtil.whatIsTopActivity(context);

                            if (nowTopActivity.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity")) {
                                Trace.d(TAG, "GlobeHomeActivity, EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
                                if (mDialogList != null) {
                                    CustomDialog dialog = (CustomDialog) mDialogList.get(19);
                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }

                                    }
                                }

                                showDialog(12);

                            } else {
                                Trace.d(TAG, "GlobeHomeActivity, EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL, NOT top activity...");
                            }

                            break;

                        } else if (extraInfo.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED")) {

                            setTabEnabledFlag = false;
                            Trace.d(TAG, "GlobeHomeActivity, EXTRA_VALUE_BT_SAP_DISCONNECTED");
                            GearActionNotificationManager.getInstance().removeNotification();
                            Trace.d(TAG, "==> A : Gear Lock Screen Notification will Shown Again when BT connect again ...");
                            // isNotificationRemoved is cleared so the gear action notification can
                            // be shown again on the next BT connect.
                            GearActionNotificationManager.getInstance().isNotificationRemoved = false;

                            // showDisconnectedToast works the same way. A false value hides one
                            // disconnect notice and is then restored to true.
                            if (showDisconnectedToast) {

                                String lastDeviceName = CMSharedPreferenceUtil.getString(getApplicationContext(),
                                        "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");
                                Trace.i("LastOne", lastDeviceName + "");
                                final String disicronnectedMsg;

                                if (lastDeviceName != null) {
                                    disicronnectedMsg = String.format(getResources().getString(R.string.TS_DISCONNECTED_FROM_PS_TPOP), lastDeviceName);
                                } else {
                                    disicronnectedMsg = String.format(getResources().getString(R.string.TS_DISCONNECTED_FROM_PS_TPOP),getString(R.string.SS_GEAR_360_HEADER));
                                }

                                // The disconnected notice is skipped while the home animation runs
                                // or when no SAP device info is left.
                                if (!(isAnimationStarted)) {
                                    if (BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo() != null) {
                                        BTNotificationManager.getInstance().notifyStatusChange(true, true, "", "", disicronnectedMsg, 101);
                                        Trace.e(TAG, "GlobeHomeActivity, Showing Disconnected TOAST");

                                    }
                                }

                            } else {
                                showDisconnectedToast = true;
                            }

                            // The ML shutter state is reset both locally and in RootActivityFinder
                            // so the two copies stay in step after a disconnect.
                            hideMLShutterTouchDisableProgress();
                            isMLShutterRequiredActionCalled = false;

                            isChangeToMLCalled = false;
                            RootActivityFinder.getInstance().setChangeToMLSuccessful(false);
                            isMLShutterStart = false;
                            RootActivityFinder.getInstance().setMLShutterStart(false);
                            isMLNeedToLoad = false;
                            if (mSettingsListPopupWindow != null) {
                                mSettingsListPopupWindow.destroy();
                                mSettingsListPopupWindow = null;
                            }

                            // UPnP is torn down and the CM connection cancelled only when the mode
                            // connection was not established.
                            if (CMService.getInstance() != null) {
                                if (!CMService.IS_MODE_CONNECTED) {
                                CMService.getInstance().connectCanceled();
                                disconnectUPNP();
                                }
                            } 

                            multiple_device_spinner.setVisibility(View.GONE);
                            GlobeHomeActivity.this.findViewById(R.id.rvf_switch_btn).setVisibility(View.GONE);

                            menu_connect.setText(getResources().getString(R.string.DREAM_CONNECT_BUTTON22));

                                showLiveBroadCasting(false);

                            connect.setVisibility(View.VISIBLE);
                            updateHomePageTopPanel(CustomConnectionDots.ConnectionStatus.DISCONNECTED);
                            updateHomePagePhoneCameraImage(false);

                            if (mDialogList != null) {
                                CustomDialog dialog = (CustomDialog) mDialogList.get(7);
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                                try {
                                    dialog = (CustomDialog) mDialogList.get(2006);
                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION");
                                            removeDialog(2006);
                                        }
                                    }
                                } catch (Exception e) {
                                    Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION" + e.getMessage());
                                }
                                dialog = (CustomDialog) mDialogList.get(45);
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }

                            isRecordingToastShown = false;
                            dismissWaitDialog();
                            if (SamsungVrLauncherActivity.getInstance() != null) {
                                if (SamsungVrLauncherActivity.getInstance().VRItem == 1) {

                                    Trace.d(CMConstants.TAG_VR, "==> IR : VR Mode RVF : BT Disconnected, Closing to VR");
                                    final Intent intentCaptureEnd = new Intent();

                                    intentCaptureEnd.setAction("com.samsung.android.video360.intent.CAPTURE_END");
                                    intentCaptureEnd.putExtra("EXIT", "NA");
                                    sendBroadcast(intentCaptureEnd);
                                    closeToVR();
                                } else if (SamsungVrLauncherActivity.getInstance().VRItem == 3) {
                                    Trace.d(CMConstants.TAG_VR, "==> IR : VR Mode LVB : BT Disconnected, Closing to VR");
                                    final Intent intentLifeBroadcastEnd = new Intent();

                                    intentLifeBroadcastEnd.setAction("com.samsung.android.video360.intent.LIVE_BROADCAST_END");
                                    intentLifeBroadcastEnd.putExtra("EXIT", "NA");
                                    sendBroadcast(intentLifeBroadcastEnd);
                                    closeToVR();

                                }
                            }
                        }

                        break;

                    case "com.samsung.android.gear360manager.extravalue.BT_PAIRING":
                        nowTopActivity = CMUtil.whatIsTopActivity(context);

                        if (nowTopActivity.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity")) {
                            Trace.d(TAG, "GlobeHomeActivity, EXTRA_VALUE_BT_PAIRING");

                            // Dialog 10 is shown only if it is not already on screen. The break
                            // inside exits the whole switch.
                            if (mDialogList != null) {
                                CustomDialog dialog = (CustomDialog) mDialogList.get(10);
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        break;
                                    }
                                }
                                showDialog(10);
                            } else {
                                showDialog(10);
                            }

                        } else {
                            Trace.d(TAG, "EXTRA_VALUE_BT_PAIRING, NOT top activity...");
                            break;
                        }
                        break;

                    case "com.samsung.android.gear360manager.extravalue.BT_BOND_BONDED":

                        nowTopActivity = CMUtil.whatIsTopActivity(context);

                        if (nowTopActivity.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity")) {

                            Trace.d(TAG, "GlobeHomeActivity, EXTRA_VALUE_BT_BOND_BONDED");

                            // The pairing target name is set to "" once bonding succeeds. The
                            // BT_BOND_NONE case retries bonding only while this name is non-empty,
                            // and only while dialog 10 is showing, which is dismissed here. A
                            // later BOND_NONE for this pairing therefore only logs.
                            if (BTTryPairingTarget.getInstance().getTryPairingTargetName() != null) {
                                if (!BTTryPairingTarget.getInstance().getTryPairingTargetName().isEmpty()) {
                                    BTTryPairingTarget.getInstance().setTryPairingTargetName("");
                                    if (mDialogList != null) {
                                        CustomDialog dialog = (CustomDialog) mDialogList.get(10);
                                        if (dialog != null) {
                                            if (dialog.isShowing()) {
                                                dialog.dismiss();
                                            }
                                        }
                                    }
                                }
                            }
                            BTService.getInstance().connectSAP();
                        } else {
                            Trace.d(TAG, "EXTRA_VALUE_BT_BOND_BONDED, NOT top activity...");
                            break;
                        }
                        break;

                    case "com.samsung.android.gear360manager.extravalue.BT_BOND_NONE":
                        nowTopActivity = CMUtil.whatIsTopActivity(context);

                        if (nowTopActivity.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity")) {
                            Trace.d(TAG, "GlobeHomeActivity, EXTRA_VALUE_BT_BOND_NONE");
                            CustomDialog dialog = (CustomDialog) mDialogList.get(10);
                            if (dialog != null && dialog.isShowing()) {

                                // This runs only while dialog 10 is showing. With mRetryBonding
                                // set and a target name still pending, checkLastConnection()
                                // retries the bond. Otherwise the whole attempt is cancelled.
                                if (BTService.mRetryBonding) {
                                    if (BTTryPairingTarget.getInstance().getTryPairingTargetName() != null) {
                                        if (!BTTryPairingTarget.getInstance().getTryPairingTargetName().isEmpty()) {
                                            Trace.d(TAG, "GlobeHomeActivity, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding...");
                                            checkLastConnection();
                                        }
                                    }
                                } else {
                                    Trace.d(TAG, "GlobeHomeActivity, EXTRA_VALUE_BT_BOND_NONE, connecting all cancel!!!");
                                    dialog.dismiss();

                                    // The BT connection is cancelled only if SAP never connected,
                                    // and CMService only if the mode connection is not up, so an
                                    // established link survives a late BOND_NONE.
                                    if(!BTService.IS_BT_SAP_CONNECTED){
                                    BTService.getInstance().connectCanceled(false);                                                                       
                                    }

                                    if (!CMService.IS_MODE_CONNECTED && (CMService.getInstance() != null)) {
                                        CMService.getInstance().connectCanceled();
                                    }
                                }
                            } else {
                                Trace.d(TAG, "GlobeHomeActivity, EXTRA_VALUE_BT_BOND_NONE, NOT Retry Bonding...");
                            }
                        } else {
                            Trace.d(TAG, "EXTRA_VALUE_BT_BOND_NONE, GlobeHomeActivity is NOT top activity...");
                            break;
                        }
                        break;

                    case "com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECTING":
                        nowTopActivity = CMUtil.whatIsTopActivity(context);

                        if (nowTopActivity.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity")) {
                            Trace.d(TAG, "GlobeHomeActivity, EXTRA_VALUE_BT_SAP_CONNECTING");
                            if (mDialogList != null) {
                                CustomDialog dialog = (CustomDialog) mDialogList.get(10);
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }
                        } else {
                            Trace.d(TAG, "EXTRA_VALUE_BT_SAP_CONNECTING, NOT top activity...");
                            break;
                        }
                        break;

                    case "com.samsung.android.gear360manager.extravalue.BT_SCAN_FAILED":
                        nowTopActivity = CMUtil.whatIsTopActivity(context);

                        if (nowTopActivity.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity")) {
                            Trace.d(TAG, "GlobeHomeActivity, EXTRA_VALUE_BT_SCAN_FAILED");
                            if (mDialogList != null) {
                                CustomDialog dialog = (CustomDialog) mDialogList.get(7);
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();

                                    }
                                }

                            }
                            // After the scan stops, the connecting-fail extra value is sent, so
                            // the failure is reported through the same path as a failed SAP
                            // accessory connection.
                            BTService.getInstance().BTScanStop();
                            CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
                        } else {
                            Trace.d(TAG, "GlobeHomeActivity, EXTRA_VALUE_BT_SCAN_FAILED, NOT top activity...");
                            break;
                        }

                        break;

                    case "com.samsung.android.gear360manager.extravalue.COMMAND_RESPONSE_RCODE":
                        Trace.d(TAG, "GlobeHomeActivity, EXTRA_VALUE_BT_COMMAND_RESPONSE_RCODE, r-code = " + extraInfo2);
                        nowTopActivity = CMUtil.whatIsTopActivity(context);

                        if (nowTopActivity.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity")) {

                            // extraInfo2 defaults to -1 when the extra is missing, so only a
                            // positive r-code other than 105 shows an error dialog. For example,
                            // -1, 0 and 105 all leave the screen unchanged, while 3 shows the
                            // error for 3 and closes dialog 45.
                            if (extraInfo2 > 0 && extraInfo2 != 105) {
                                showErrorDialog(extraInfo2);
                                if (mDialogList != null) {
                                    CustomDialog dialog = (CustomDialog) mDialogList.get(45);
                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();

                                        }
                                    }

                                }
                            }

                        } else {
                            Trace.d(TAG, "GlobeHomeActivity, EXTRA_VALUE_BT_COMMAND_RESPONSE_RCODE, NOT top activity...");
                            break;
                        }
                        break;

                    case "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED":

                        updateHomePageBatteryIndicator();

                        // The record state is compared as the strings "true" and "false". The
                        // recording toast is shown once per recording and not during RVF, or when
                        // UpdateGearActivity already showed it. Any other value leaves the flag
                        // unchanged.
                        if (ReceivedWidgetInfo.getInstance().getRecordState().equals("true")) {
                            if (!isRecordingToastShown && !LiveShutter.isRVFOn) {
                                isRecordingToastShown = true;
                                Trace.d(TAG, "GlobeHomeActivity,  EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED >> CURRENTLY_RECORDING_ING");
                                if (!UpdateGearActivity.isRecordingToastShown) {
                                    Toast.makeText(GlobeHomeActivity.this, R.string.TS_GEAR_360_CURRENTLY_RECORDING_ING_TPOP, Toast.LENGTH_SHORT)
                                            .show();
                                }

                            }
                        } else if (ReceivedWidgetInfo.getInstance().getRecordState().equals("false")) {
                            isRecordingToastShown = false;
                        }

                        break;

                    case "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES":
                        // This message only cancels pending handler message 208. No dialog changes
                        // here.
                        if (mBTServiceCheckHandler.hasMessages(208)) {
                            mBTServiceCheckHandler.removeMessages(208);
                            Trace.d(CMConstants.TAG_NAME_BT, "EXTRA_VALUE_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES, Remove MSG_BT_CONNECTION_TIME_OUT ");
                        }
                        break;

                        case "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_HEAT_TURN_OFF_NOTIFICATION":

                            Trace.d(TAG, "GlobeHomeActivity,  EXTRA_VALUE_HEAT_TURN_OFF_NOTIFICATION >> show toast");
                            Toast.makeText(GlobeHomeActivity.this, R.string.TS_GEAR_360_OVERHEATING_IT_WILL_POWER_OFF_TO_COOL_DOWN_TPOP, Toast.LENGTH_SHORT).show();

                            break;

                    case "com.samsung.android.gear360manager.extravalue.RELEASE_RESPONSE_SUCCESS":
                        Trace.d(TAG, "GlobeHomeActivity,  EXTRA_VALUE_BT_RELEASE_RESPONSE_SUCCESS >> Camera shutter pressed");
                        DatabaseManager.deleteForCameraMedia(mContext, null);

                        break;

                    }
                }

            } else if ("com.samsung.android.net.wifi.WIFI_DIALOG_CANCEL_ACTION".equals(intent.getAction())) {
                Trace.d(TAG, "WIFI_DIALOG_CANCEL_ACTION, Paisi TORE");
                // The UPnP check only logs. CM is cancelled and the dismiss protocol sent even
                // when UPnP is already connected.
                if (upnpController != null) {
                    if (upnpController.isConnected()) {
                        Trace.d(TAG, "WIFI_DIALOG_CANCEL_ACTION, UPNP is already Connected.");
                    }
                }

                if (CMService.getInstance() != null) {
                    CMService.getInstance().connectCanceled();
                }
                BTService.getInstance().sendDismissProtocol();
            }

        }
    };

}
