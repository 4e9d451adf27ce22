package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.samsung.android.gear360manager.apk.update.util.StubListener;
import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.UpdateCheckBackground;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.pullservice.Const.MsgBoxId;
import com.samsung.android.gear360manager.app.pullservice.controller.DeviceController;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.HelpIntroDialog;
import com.samsung.android.gear360manager.dialog.WaitBTConnectionDialog;
import com.samsung.android.gear360manager.util.GPSChecker;
import com.samsung.android.gear360manager.util.SamsungVrSdkUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomBatteryIndicator;
import com.samsung.android.gear360manager.view.CustomConnectionDots;
import com.samsung.android.gear360manager.widget.SettingsListPopupWindow;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import android.bluetooth.BluetoothDevice;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.Interface.BTEventListnerManager;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.samsung.android.gear360manager.app.btm.datatype.BTTryPairingTarget;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWifiApInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.notimanager.BTNotificationManager;
import com.samsung.android.gear360manager.app.cm.notimanager.GearActionNotificationManager;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.devmode.Const;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.RetailManager;
import org.cybergarage.util.CustomUtil;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.google.android.gms.location.LocationServices;
import com.samsung.android.gear360manager.apk.update.util.StubUtil;
import com.samsung.android.gear360manager.app.btm.BTSearchActivity;
import com.samsung.android.gear360manager.app.devmode.HardwareInformationActivity;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVRChooserActivityDestroy;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.Settings;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import java.io.File;
import java.io.IOException;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedCameraModelInfo;
import com.samsung.android.gear360manager.app.cm.mobilehotspot.WifiAPHandler;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.ContactUsUtil;
import com.samsung.android.gear360manager.util.ExternalAppUtil;
import android.Manifest;
import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import com.samsung.android.gear360manager.gsim.GsimConditionInfo;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import com.samsung.android.gear360manager.app.btm.BTSettingsActivity;
import com.samsung.android.gear360manager.dialog.CheckDisconnectionDialog;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectingTarget;
import com.samsung.android.gear360manager.dialog.BTConnectionFailedDialog;
import com.samsung.android.gear360manager.dialog.CustomProgressDialog;
import com.samsung.android.gear360manager.dialog.PasswordDialog;
import com.samsung.android.gear360manager.dialog.RefusalDialog;
import com.samsung.android.gear360manager.dialog.SimpleGuideDialog;
import com.samsung.android.gear360manager.dialog.TurnOnBTDialog;
import com.samsung.android.gear360manager.dialog.WaitAppPreparedProgressDialog;
import com.samsung.android.gear360manager.dialog.WaitConnectionDialog;
import com.samsung.android.gear360manager.dialog.WelcomeFullScreenDialog;
import com.samsung.android.gear360manager.dialog.WifiConnectFullScreenDialog;
import com.samsung.android.gear360manager.util.Trace.Tag;
import com.samsung.android.gear360manager.view.CustomBatteryIndicator.BatteryStatus;
import com.samsung.android.gear360manager.view.CustomConnectionDots.ConnectionStatus;
import java.util.Timer;
import java.util.TimerTask;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedConfigInfo;
import com.samsung.android.gear360manager.app.cm.modemanager.ModeServer;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import com.samsung.android.gear360manager.app.btm.Util;
import com.samsung.android.gear360manager.app.btm.datatype.BTMLastRequestCommand;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import android.app.Activity;
import com.samsung.android.gear360manager.apk.update.util.StubData;
import com.samsung.android.gear360manager.app.btm.BTInitialSearchActivity;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.logupload.LogUploadActivity;
import android.os.AsyncTask;
import android.os.Message;
import com.samsung.android.gear360manager.app.apprating.AppRatingSettings;
import com.samsung.android.gear360manager.util.SDCardUtils;
import org.cybergarage.upnp.Device;
import com.samsung.android.gear360manager.app.btm.BTSettingsFormatResetActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;

@SuppressWarnings("unused")
public class GlobeHomeActivity extends BaseActivity
		implements View.OnClickListener,  View.OnLongClickListener, StubListener {

	private static final Trace.Tag TAG = Trace.Tag.HOME;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// Home key Feature //////////////////////////////////////////


	public interface OnHomeKeyPressedListener {
		public void onHomePressed();
	}

	/**
	 * These IDs are passed to showDialog and used as mDialogList keys, so each value must stay
	 * unique across the public and private sets, including 37 and 1001 to 1003.
	 */
	public static final int DIALOG_ID_PASSWORD = 6;
	public static final int DIALOG_ID_WAIT = 7;
	public static final int DIALOG_ID_MODE_CLIENT = 8;
	public static final int DIALOG_ID_REFUSAL = 9;

	public static final int DIALOG_ID_WAIT_PAIRING_PROGRESSBAR = 10;
	public static final int DIALOG_ID_CHECK_DISCONNECTION = 11;
	public static final int DIALOG_ID_BT_CONNECTION_FAILED = 12;
	public static final int DIALOG_ID_NO_LAST_CONNECTION_DEVICE = 13;
	public static final int DIALOG_ID_APP_PREPARE_PROGRESSBAR = 14;
	public static final int DIALOG_ID_SUB_SERVICE_FINISHING_PROGRESSBAR = 15;

	public static final int DIALOG_ID_WIFI_CONNECT_FAILED = 17;
	public static final int DIALOG_ID_WIFI_PASSWORD_WRONG = 18;
	public static final int DIALOG_ID_WAIT_BT_C0NNECT = 19;
	public static final int DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN = 50;
	public static final int DIALOG_ID_WELCOME_FULLSCREEN = 51;

	public static final int DIALOG_ID_RCODE_ERROR_UNKNOWN_ERROR_TYPE = 20;
	public static final int DIALOG_ID_RCODE_ERROR_BATTERY_LOW = 21;
	public static final int DIALOG_ID_RCODE_ERROR_LENS_LOCK = 22;
	public static final int DIALOG_ID_RCODE_ERROR_LENS_DETACH = 23;
	public static final int DIALOG_ID_RCODE_ERROR_CARD_LOCK = 24;
	public static final int DIALOG_ID_RCODE_ERROR_3D_LENS = 25;
	public static final int DIALOG_ID_RCODE_ERROR_FILE_SAVING = 26;
	public static final int DIALOG_ID_RCODE_ERROR_EVF = 27;
	public static final int DIALOG_ID_RCODE_ERROR_NO_CARD_ERROR_TYPE = 28;
	public static final int DIALOG_ID_RCODE_ERROR_NO_PHOTO_ERROR_TYPE = 29;
	public static final int DIALOG_ID_RCODE_ERROR_HDMI_CONNECT = 30;
	public static final int DIALOG_ID_RCODE_ERROR_USB = 31;
	public static final int DIALOG_ID_RCODE_ERROR_MOVIE_RECORDING = 32;
	public static final int DIALOG_ID_RCODE_ERROR_MEMORY_FULL = 33;
	public static final int DIALOG_ID_RCODE_ERROR_LENS_CHECK = 34;
	public static final int DIALOG_ID_RCODE_ERROR_MOVIE_PLAYING = 35;
	public static final int DIALOG_ID_RCODE_ERROR_DCF_FULL = 36;
	public static final int DIALOG_ID_RCODE_ERROR_AF_FAIL = 38;

	public static final int DIALOG_ID_FW_QUERY_CONFIRM = 41;
	public static final int DIALOG_ID_FW_DOWNLOAD_CANCEL_CONFIRM = 42;
	public static final int DIALOG_ID_TURN_ON_BT = 44;
	public static final int DIALOG_ID_WAIT_WiFi = 45;
	public static final int DIALOG_ID_INBOUND_TRANSFERS = 46;

	public static final int DIALOG_ID_ML_GEAR_DELETE_PROGRESSBARX = 114;

	public static final int DIALOG_ID_IMAGE_DETAILS_SAVE = 110;
	public static final int DIALOG_ID_DETAILS_SAVE = 111;

	public static final int DIALOG_ID_INTRO_NOTICE = 37;

	/**
	 * These static fields are shared by every instance of this activity and keep their values
	 * across recreation; width and height read 0 until they are assigned.
	 */
	public static boolean updateAvailable = false;
    /**
     * Display size in pixels, written in every onCreate. It reads 0 until the first one runs.
     */
	public static int mDeviceWidth = 0;
	public static int mDeviceHeight = 0;

	/**
	 * Permission request codes must not collide with one another or with the GPS and settings
	 * codes below, or a result would be routed to the wrong flow.
	 */
	private static final int REQUEST_CODE_OPEN_APP_PERMISSION = 100;
	private static final int REQUEST_CODE_RVF_PERMISSION = 202;
	private static final int REQUEST_CODE_LVB_PERMISSION = 210;

	/**
	 * There is one GPS request code per entry point, so the result can be matched to the flow that
	 * asked.
	 */
	private static final int REQUEST_GPS_RVF = 282;
	private static final int REQUEST_GPS_LVB_FACEBOOK = 283;
	private static final int REQUEST_GPS_LVB_VR = 284;
	private static final int REQUEST_GPS_LVB_YOUTUBE = 285;
	private static final int REQUEST_GPS_LVB_WEIBO = 286;
	private static final int REQUEST_GPS_GALLERY = 287;
	private static final int REQUEST_GPS_CONNECT_NEW_GEAR = 288;
	private static final String BUNDLE_KEY_DATA = "data";

	private static final int CODE_WRITE_SETTINGS_PERMISSION = 1004;
	
	private static final int DIALOG_ID_VERIFYING_POOR_LINK = 1001;
	private static final int DIALOG_ID_NOT_SUPPORTED_CAMERA = 1002;
	private static final int DIALOG_ID_NOW_APP_CLOSING = 1003;

	/**
	 * The three permission lists are currently identical but are kept separate per request code,
	 * so one flow can change without affecting the others.
	 */
	private static final String[] OPEN_APP_PERMISSION_LIST = {"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
			"android.permission.ACCESS_COARSE_LOCATION"};

    /**
     * Permissions for RVF, requested with code 202.
     */
	private static final String[] RVF_PERMISSION_LIST = {"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
			"android.permission.ACCESS_COARSE_LOCATION"};
	private static final String[] LVB_PERMISSION_LIST = {"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.ACCESS_FINE_LOCATION",
			"android.permission.ACCESS_COARSE_LOCATION"};

	private UpdateCheckBackground mUpdateCheckBackground;

	int pos;
	/**
	 * Static toast switches default to true and, once changed, affect all instances until set
	 * again.
	 */
	public static boolean showDisconnectedToast = true;
	public static boolean showConnectedToast = true;
	/**
	 * This is static, so the last set name outlives this activity instance. It is written in
	 * connectLastDevice, connectLastMultipleDevice and in the DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN
	 * path.
	 */
	private static String connectingGearName = "";
    /**
     * This is static, so it outlives any one instance. It is cleared the first time a background
     * connection starts, so auto-connect from this screen runs at most once per process.
     */
	private static boolean mBT_AUTO_CONNECT = true;

	private static final String IS_REQUEST_LOCATION_POPUP_SHOWING = "isRequestLocationPopupShowing";

	private Context mContext;

	private ArrayList<String> mArrayList;

	private View home_actionbar_menu_layout;
	private View home_actionbar_menu_help_layout;
	private PopupWindow mMenuHelpPopup;
	private TextView home_actionbar_title;
	private ImageView multiple_device_spinner;
	private LinearLayout home_actionbar_menu_layout_root;
	private LinearLayout home_actionbar_menu;

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////// LOCATION relative  //////////////////////////////////////

	private boolean mIsRequestLocationPopupShowing = false;
	// *****************************************
	// For Samsung SDK to check whether the contents is available or not
	// *****************************************
	public boolean isSamsungVRMediaAvailable = false;
	
	public boolean mDeviceLayout = false;
	int index = 0;
	private FragmentManager mFragmentManager;
	private FragmentTransaction mHelpIntroFragmentTransaction;
	private Fragment mHelpIntroFragment;
	private HelpIntroDialog mHelpIntroDialog;
	AllowPermissionDialog mAllowPermissionDialog;

	private int mRequestPermissionCode;

	private Handler mHandlerFWUPDATE;

	/** Takes the background update check's answer (251) and decides on the update notification. */
	private static class MyHandlerFWUPDATE extends Handler {
		private final WeakReference<GlobeHomeActivity> mHome;

		MyHandlerFWUPDATE(GlobeHomeActivity home) {
			mHome = new WeakReference<>(home);
		}

		@Override
		public void handleMessage(Message msg) {
			GlobeHomeActivity home = mHome.get();
			if (home != null && msg.what == 251) {
				home.isFirmwareUpdateChecking = false;
				home.FWupdatecheckingBody();
			}
		}
	}
	private IntentFilter mFilter;
	private GoogleApiClient mGoogleApiClient;
	private GPSChecker mGpsChecker;
	private OnHomeKeyPressedListener mListener;
	private HomeKeyPressDetector.HomeKeyPressRecevier mRecevier;
	private UPNPController upnpController;
	private WaitBTConnectionDialog dialog;

    // fields
	private boolean mIsCloseToVR = false;
	private float den;
	private boolean mIsLocalBroadcastReceiverRegistered = false;
	private boolean mIsBackground = false;
	private PopupWindow mActionbarPopup;

	private LinearLayout live_broadcast_options;

	private LinearLayout live_broadcast_btn;

	private LinearLayout rvf_switch_btn;
	private LinearLayout gallery_switch_btn;
	private LinearLayout settings_btn;
	private LinearLayout home_live_broadcast_feature;
	private Button connect;

	private TextView facebook_broadcast;
	private TextView vr_broadcast;
	private TextView youtube_broadcast;
	private TextView weibo_broadcast;

	private TextView menu_connect;
	private TextView menu_connect_new;
	private TextView menu_contact_us;
	private TextView menu_user_manual;
	private DeviceController deviceController = null;
	/**
	 * Being static, the retry count survives activity recreation.
	 */
	private static int p2pRetryCount = 0;
	private boolean isMLShutterStart = false;
	private boolean mIsPaused = false;
	private boolean isActivityOnPause = false;
	// ------------ Home Page Top Panel resources start ------------------
	private CustomConnectionDots mConnectionDots = null;
	private CustomBatteryIndicator mBatteryIndicator = null;
	private ProgressDialog mProgressDialogForMLShutter = null;
	private boolean isFirmwareUpdateChecking = false;
	private String mglobe = "";
	private String mglobeaddress = "";
	private String mgear = "";
	private String mgearaddress = "";
	private String authToken = null;
	private String authID = null;
	// static fields for unlocking the developer mode
	private static int sDevModeUnlockStep = 0;
	private static int sDevModeUnlockClickCounter = 0;

    /**
     * Static so it survives activity recreation; cleared by message 300.
     */
   	private static boolean mIsRebuilding = false;

	private Handler mHandler = null;
	private int mLVBRquest = 0;
	private int mLvbServiceType = 0;
	private boolean mLvbVRClickEventCall = false;

	private int mErrorCode = 0;

    /**
     * 1 while an RVF request is pending and 0 otherwise; a second request is dropped while it is
     * 1, and mDelay resets it.
     */
	private int mRVFRquest = 0;

	private boolean bCloseByFinishSafe = false;

	// ------------ Home Page Top Panel resources end ------------------
	private int showCancelAfterSec = 0;


	/**
	 * A weak reference lets a static accessor reach the current instance without keeping a
	 * finished activity from being garbage collected.
	 */
	private static WeakReference<GlobeHomeActivity> sGHAInstance = null;

	private HomeKeyPressDetector mHomeWatcher = null;
	private boolean isOnNewIntentStarted = false;
	private SamsungVrSdkUtil vrSdkUtil;
	private SamsungVrSdkUtil.onReceiveSamsungVrCallback callback = new SamsungVrSdkUtil.onReceiveSamsungVrCallback() {

		@Override
		public void regionCheckSuccessCallback() {

			Trace.d(TAG,"regionCheckSuccessCallback received");
			// The region check can report back before the broadcast views are bound, so the VR
			// option is revealed only when the view exists. It stays hidden unless this callback
			// fires.
			if (vr_broadcast != null) {
				vr_broadcast.setVisibility(View.VISIBLE);
			}
		}
		
	};

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The extras are only logged; none of them changes what the receiver does.
			if (intent.getExtras() != null) {
				String extraInfo = intent.getExtras().getString("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
				int extraInfo2 = intent.getExtras().getInt("com.samsung.android.gear360manager.key.EXTRA_KEY2_FROM_CM", -1);
				Bundle bundle = intent.getExtras()
						.getBundle("com.samsung.android.gear360manager.key.EXTRA_KEY3_FROM_CM");
				Trace.d(CMConstants.TAG_NAME, "extraInfo = " + extraInfo + ", extraInfo2 = " + extraInfo2 + ", bundle = " + bundle);
			}
			// After the user unlocks the device, the keyguard-dismiss flag on this window is no
			// longer needed, so it is cleared.
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				Trace.d(TAG, "==> A : Gear 360 Screen ON & ACTION_USER_PRESENT");
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			}
		}
	};

	private ProgressDialog waitDialog = null;
	private ProgressDialog vrWaitDialog = null;
    // Set while a click is being handled, to ignore repeated clicks for a second
	private boolean mIsServiceInactive = false;
    /**
     * Starts true; false means the hotspot still has to be turned off before RVF may start.
     */
	private boolean key = true;
	private boolean mIsShowPopupTurnOffHotspotGallery = false;
	private Handler handler = new MyHandler(this);
    /**
     * This is read on UPNP_CONNECTED to pick which sub-application to start.
     */
	private int startApp = 0;
	private int mWaitCountForServiceCreated = 0;

    /*
     * Clears the pending RVF request flag
     */
	private Runnable mDelay = new Runnable() {
		@Override
		public void run() {
			mRVFRquest = 0;
		}
	};

	private int mPermitCount = 0;

	private boolean mShowSystemwifiTurnOnNoti = true;
    /**
     * This tracks the visibility last set on the gear mode notification. It is toggled by the
     * expand button and reset to true on close.
     */
	private boolean mIsModeNotificationVisible = true;

	private AdapterView.OnItemClickListener mSettingBeepItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {

			// Only the second item triggers an action. Any other item just closes the popup.
			if (position == 1) {
				connectLastMultipleDevice();
			}

			// Every item click dismisses the popup, so mSettingsListPopupWindow must be non-null
			// whenever this listener is attached.
			mSettingsListPopupWindow.dismiss();
		}
	};

	private boolean isRecordingToastShown = false;

	private Thread mFinishThread = null;
	private boolean isAnimationStarted = false;
	private boolean isChangeToMLCalled = false;

	// Waits up to 2 seconds for a running LiveShutter to finish before entering RVF
	private Runnable mRVF = new Runnable() {
		@Override
		public void run() {
			Trace.d(TAG, "==> A : LiveShutter Run");
			// The wait dialog is shown only when mDialogList already holds it; a null entry skips
			// both showing it here and dismissing it below.
			CustomDialog dialog = mDialogList.get(DIALOG_ID_WAIT);
			if(dialog != null && !dialog.isShowing() ) {
				showDialog(DIALOG_ID_WAIT);
			}
			// Each pass re-polls LiveShutter.isRVFOn after 100 ms and counts up to 20, so the wait
			// is bounded at about 20 x 100 ms = 2 s.
			if (LiveShutter.isRVFOn && mPermitCount < 20) {
				Trace.d(TAG, "==> A : LiveShutter Still Alive.. Please Wait 100ms mPermitCount = " + mPermitCount);
				mHandler.postDelayed(mRVF, 100);
				mPermitCount++;
			} else {
				if(dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// The else branch is reached either because LiveShutter stopped or because the
				// count hit 20; only a count below 20 means it stopped in time. Once the count
				// reaches 20, entry is skipped even if LiveShutter ended during the last wait.
				if (mPermitCount < 20) {
					if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {

						doAction(61, "changeToRVF");
					}
					else
						startLiveShutterActivity();
				} else
					Trace.d(TAG, "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... Doesn't Enter into RVF .. mWaitCount : " + mPermitCount);
				// Reset here so the next request starts a fresh 2 s budget, whichever way this one
				// ended.
				mPermitCount = 0;
				// mRVFRquest keeps its value for one more second after every attempt, success or
				// timeout, before mDelay clears it to 0.
				mHandler.postDelayed(mDelay, 1000);
			}
		}
	};
    /**
     * These are set while waiting for BT and consumed once on BT_SAP_CONNECED.
     */
	private boolean isStartML = false;
	private boolean isStartRVF = false;
	private boolean isStartLVB = false;
	private boolean setTabEnabledFlag=false;

	private Handler deviceControlHandler = new MyDeviceControlHandler(this);
	private boolean isMLNeedToLoad = false;
	private SettingsListPopupWindow mSettingsListPopupWindow = null;

	private Runnable mLVBDelay = new Runnable() {
		@Override
		public void run() {
			mLVBRquest = 0;
		}
	};

	private int mLVBPermitCount = 0;

	// Waits up to 2 seconds for a running LiveBroadcast to finish before starting a new broadcast
	private Runnable mLVB = new Runnable() {
		@Override
		public void run() {
			Trace.d(TAG, "==> A : LiveShutter Run");
			CustomDialog dialog = mDialogList.get(DIALOG_ID_WAIT);
			if(dialog != null && !dialog.isShowing() ) {
				showDialog(DIALOG_ID_WAIT);
			}
			// Same bounded wait as mRVF, driven by LiveBroadcast.isLVBOn and its own counter, so
			// RVF and LVB waits do not share a budget.
			if (LiveBroadcast.isLVBOn && mLVBPermitCount < 20) {
				Trace.d(TAG, "==> A : LiveShutter Still Alive.. Please Wait 100ms mLVBPermitCount = " + mLVBPermitCount);
				mHandler.postDelayed(mLVB, 100);
				mLVBPermitCount++;
			} else {
				if(dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				// As in mRVF, only a count below 20 means LiveBroadcast stopped in time; a count
				// of 20 skips starting the broadcast.
				if (mLVBPermitCount < 20) {
					if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {

						doAction(61, "changeToLiveBC");
					}
					else
						startLiveBroadcastActivity();
				}else{
					Trace.d(TAG, "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... Doesn't Enter into RVF .. mWaitCount : " + mLVBPermitCount);
				} mLVBPermitCount = 0;
				// mLVBRquest is cleared one second after each attempt, not immediately.
				mHandler.postDelayed(mLVBDelay, 1000);
			}
		}
	};

    /**
     * Carries message 208, the 20000 ms connection timeout posted in connectLastMultipleDevice.
     */
    private Handler mBTServiceCheckHandler = new MyBTServiceCheckHandler(this);

    /**
     * These are the messages passed to controllerGsimSendMessage. Only CLOSE is sent from this
     * receiver.
     */
    public enum gsimMessage {
        RECORD_STOP, CAPTURE, RECORD, RECORD_PAUSE, RECORD_RESUME, CLOSE
    }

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
                        showDialog(MsgBoxId.MSGBOX_LENS_OR_SENSOR_ERROR);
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

                        // There are three outcomes. If UpdateGearActivity is on top and waits to copy
                        // the firmware, BTService serves it and sends the camera its address. If
                        // AppGalleryActivity is on top, nothing happens. Anywhere else, the Wi-Fi
                        // connection is reported and either the wait dialog is closed (Wi-Fi-only
                        // mode) or UPnP is connected.
                        if (nowTopActivityRUN_MODEMANAGER.equals("com.samsung.android.gear360manager.app.btm.UpdateGearActivity")) {
                            if (UpdateGearActivity.isBroadcastNeedtoCopy) {
                                CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_SEND_FW_SERVER_INFO");
                            }
                        } else if (nowTopActivityRUN_MODEMANAGER.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                            Trace.d(TAG, "EXTRA_VALUE_RUN_MODEMANAGER, BTMain is NOT top, CMMain is top.");
                        } else {

                            String mSsid = CustomUtil.getConnectedCameraIp();
                            String mPhoneIp = CustomUtil.getPhoneIp();
                            BTEventListnerManager.getInstance().performWifiConnected(CMService.IS_WIFI_DIRECT_CONNECTED, mSsid, mPhoneIp);

                            if (CMService.mOnlyWifiConnectionSupported) {
                                Trace.d(TAG, "EXTRA_VALUE_RUN_MODEMANAGER, ONLY WIFI CONNECTION SUPPORTED!!!, IS_WIFI_CONNECTED = "
                                        + CMService.IS_WIFI_CONNECTED + ", IS_WIFI_DIRECT_CONNECTED = " + CMService.IS_WIFI_DIRECT_CONNECTED);
                                CustomDialog dialog = mDialogList.get(DIALOG_ID_WAIT);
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
                            showDialog(DIALOG_ID_WAIT);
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
                                // starts LVB, 14 opens log upload after closing
                                // DIALOG_ID_WAIT_WiFi, and 2 starts RVF. Any other value only marks the
                                // mode as connected.
                                if (startApp == 1) {
                                    startML();

                                } else if (startApp == 13) {
                                    Trace.d(Trace.Tag.COMMON, "==> A : LVB will start");
                                    startLVB();
                                } else if (startApp == 14) {

                                    dismissDialog(DIALOG_ID_WAIT_WiFi);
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
                            CustomDialog dialog = mDialogList.get(DIALOG_ID_WAIT);
                            if (dialog != null) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }

                            dialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT);
                            if (dialog != null) {
                                if (dialog.isShowing())
                                    dialog.dismiss();
                            }
                            dialog = mDialogList.get(DIALOG_ID_WAIT_WiFi);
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
                            CustomDialog dialog = mDialogList.get(MsgBoxId.MSGBOX_READING_THE_CAMERA_FILE_INFORMATION);
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION");
                                    removeDialog(MsgBoxId.MSGBOX_READING_THE_CAMERA_FILE_INFORMATION);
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
                            CustomDialog dialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT);
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                    removeDialog(DIALOG_ID_WAIT_BT_C0NNECT);
                                }
                            }

                            dialog = mDialogList.get(DIALOG_ID_BT_CONNECTION_FAILED);
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }

                            }
                            dialog = mDialogList.get(DIALOG_ID_WAIT_WiFi);
                            if (dialog != null) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                            }
                            dialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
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
                        } else if (isStartLVB) {
                            isStartLVB = false;
                            startLVB();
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
                        // connecting failure shows DIALOG_ID_BT_CONNECTION_FAILED only when
                        // GlobeHomeActivity is on top. A disconnect resets the whole home screen.
                        if (extraInfo.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL")) {
                            nowTopActivity = CMUtil.whatIsTopActivity(context);

                            if (nowTopActivity.equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity")) {
                                Trace.d(TAG, "GlobeHomeActivity, EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
                                if (mDialogList != null) {
                                    CustomDialog dialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT);
                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            dialog.dismiss();
                                        }

                                    }
                                }

                                showDialog(DIALOG_ID_BT_CONNECTION_FAILED);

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
                                CustomDialog dialog = mDialogList.get(DIALOG_ID_WAIT);
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                                try {
                                    dialog = mDialogList.get(MsgBoxId.MSGBOX_READING_THE_CAMERA_FILE_INFORMATION);
                                    if (dialog != null) {
                                        if (dialog.isShowing()) {
                                            Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION");
                                            removeDialog(MsgBoxId.MSGBOX_READING_THE_CAMERA_FILE_INFORMATION);
                                        }
                                    }
                                } catch (Exception e) {
                                    Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION" + e.getMessage());
                                }
                                dialog = mDialogList.get(DIALOG_ID_WAIT_WiFi);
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

                            // DIALOG_ID_WAIT_PAIRING_PROGRESSBAR is shown only if it is not already
                            // on screen. The break inside exits the whole switch.
                            if (mDialogList != null) {
                                CustomDialog dialog = mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        break;
                                    }
                                }
                                showDialog(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
                            } else {
                                showDialog(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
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
                            // and only while DIALOG_ID_WAIT_PAIRING_PROGRESSBAR is showing, which
                            // is dismissed here. A later BOND_NONE for this pairing therefore only
                            // logs.
                            if (BTTryPairingTarget.getInstance().getTryPairingTargetName() != null) {
                                if (!BTTryPairingTarget.getInstance().getTryPairingTargetName().isEmpty()) {
                                    BTTryPairingTarget.getInstance().setTryPairingTargetName("");
                                    if (mDialogList != null) {
                                        CustomDialog dialog = mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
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
                            CustomDialog dialog = mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
                            if (dialog != null && dialog.isShowing()) {

                                // This runs only while DIALOG_ID_WAIT_PAIRING_PROGRESSBAR is
                                // showing. With mRetryBonding set and a target name still pending,
                                // checkLastConnection() retries the bond. Otherwise the whole
                                // attempt is cancelled.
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
                                CustomDialog dialog = mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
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
                                CustomDialog dialog = mDialogList.get(DIALOG_ID_WAIT);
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
                            // error for 3 and closes DIALOG_ID_WAIT_WiFi.
                            if (extraInfo2 > 0 && extraInfo2 != 105) {
                                showErrorDialog(extraInfo2);
                                if (mDialogList != null) {
                                    CustomDialog dialog = mDialogList.get(DIALOG_ID_WAIT_WiFi);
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

    /**
     * Tracks registration because Context.unregisterReceiver throws for a receiver that is not
     * registered.
     */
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
        mHandlerFWUPDATE = new MyHandlerFWUPDATE(this);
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

                    CustomDialog wait = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
                    // Prevents stacking a second full-screen wait dialog when this is called
                    // again.
                    if (wait != null && wait.isShowing()) {
                        Trace.d(TAG, "GlobeHomeActivity, DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN wait.isShowing() >> return");
                    } else {
                        Trace.d(TAG, "GlobeHomeActivity,connectionStart show DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN ");
                        showDialog(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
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
        updateDevModeUnlockStep(view.getId());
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
            showDialog(DIALOG_ID_WAIT_WiFi);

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

	/**
	 * Tries to find the last connected device and connect to it, then shows the wait-for-BT-connection dialog.
	 **/
	public void connectLastDevice() {
		// 208: MSG_BT_CONNECTION_TIME_OUT
		if(mBTServiceCheckHandler.hasMessages(208)) {
			mBTServiceCheckHandler.removeMessages(208);
		}
		Trace.d(CMConstants.TAG_NAME_BT, "Remove old if exist and send new MSG_BT_CONNECTION_TIME_OUT ");
		// Any pending timeout is removed before a new one is posted, so repeated calls restart the
		// 20000 ms window instead of stacking timeouts. The timeout stays armed even when the
		// method returns early below.
		mBTServiceCheckHandler.sendEmptyMessageDelayed(208, 20000L);

		String lastConnectedDeviceAddress = CMSharedPreferenceUtil.getString(mContext,
		                                                                    "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS",
		                                                                    "");

		Trace.d(TAG, "connectLastDevice, entered.... lastConnected device: " + lastConnectedDeviceAddress);

		// With no stored address the method returns without showing the wait dialog, but the
		// timeout posted above still fires later.
		if (lastConnectedDeviceAddress == null || lastConnectedDeviceAddress.isEmpty()) {
			Trace.e(TAG, " lastConnectedDeviceAddress is not valid. Should not happen. Check careFully. ");
			return;
		} else {
			if (BTService.mBluetoothAdapter != null) {
				BluetoothDevice btDevice = null;

				btDevice = BTService.mBluetoothAdapter.getRemoteDevice(lastConnectedDeviceAddress);
				Trace.d(TAG, " Try to find and connect to Device (address) = " + lastConnectedDeviceAddress);

				if (btDevice != null) {
					// The auto-connection server and the scan are stopped, and the auto-connection
					// flag is raised, before BTMConnectionStart is called. Keep all three ahead of
					// that call.
					BTService.getInstance().stopAutoConnectionServer();
					// The name is cached in a static field so that creating dialogs
					// DIALOG_ID_WAIT_BT_C0NNECT, DIALOG_ID_WAIT and
					// DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN can show it. It may be null, and those
					// dialogs fall back to their unnamed form when it is null or empty.
					GlobeHomeActivity.connectingGearName = btDevice.getName();
					BTService.getInstance().BTScanStop();
					BTService.BT_AUTO_CONNECTION = true;

					BTService.getInstance().BTMConnectionStart(btDevice);
				}

			} else {
				Trace.d(TAG, "GlobeHomeActivity, mBluetoothAdapter is null");
			}

			CustomDialog dialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT);
			if (dialog != null && dialog.isShowing()) {
				Trace.d(TAG, "GlobeHomeActivity, wait.isShowing() >> return");
			} else {
				showDialog(DIALOG_ID_WAIT_BT_C0NNECT);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle data) {
		Trace.d(Tag.BT, "===>>> Entered onCreateDialog()");
		CustomProgressDialog progressDialog = new CustomProgressDialog(this);
		CustomDialog dialog = null;
		switch (id) {
			case DIALOG_ID_RCODE_ERROR_UNKNOWN_ERROR_TYPE:
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(
				R.string.SS_ERROR_OCCURRED_TRY_AGAIN));
				break;
			case DIALOG_ID_WIFI_CONNECT_FAILED:
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(
				R.string.SS_CHECK_YOUR_NETWORK_CONNECTION_AND_TRY_AGAIN));

				if (progressDialog.isShowing()) {
					progressDialog.onBackPressed();
				}
				break;
			case DIALOG_ID_WIFI_PASSWORD_WRONG:
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(android.R.string.ok),
				                               getApplicationContext().getResources().getString(R.string.SS_SELECT_OPT),
				                               getApplicationContext().getResources().getString(R.string.SS_SELECT_OPT));
				dialog.setTag(data);
				break;
			case DIALOG_ID_RCODE_ERROR_BATTERY_LOW:
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(R.string.SS_BATTERY_LOW_ABB));
				break;
			case DIALOG_ID_RCODE_ERROR_NO_CARD_ERROR_TYPE:
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(
				R.string.TS_NO_SD_CARD_IN_GEAR_360_TPOP));
				break;
			case DIALOG_ID_RCODE_ERROR_AF_FAIL:
				dialog = new SimpleGuideDialog(this, "AF Failed!!!");
				break;
			case DIALOG_ID_RCODE_ERROR_FILE_SAVING:
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(R.string.WS_PROCESSING_ING));
				break;
			case DIALOG_ID_RCODE_ERROR_MEMORY_FULL:
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(
				R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_GEAR_360_STORAGE_HP1SS_P2SS_NEEDED_DELETE_SOME_ITEMS_AND_TRY_AGAIN));
				break;
			case DIALOG_ID_REFUSAL:
				dialog = new RefusalDialog(this);
				// DIALOG_ID_REFUSAL and DIALOG_ID_CHECK_DISCONNECTION need a non-null Bundle.
				// Calling getString or getInt on a null Bundle throws NullPointerException.
				dialog.setTag(data.getString("data"));
				dialog.setNeutralButton(R.string.TS_CONFIRM_BUTTON, null);
				break;

			case DIALOG_ID_PASSWORD:
				dialog = new PasswordDialog(this);
				break;

			case DIALOG_ID_MODE_CLIENT: // no dialog for this id
				break;

			case DIALOG_ID_BT_CONNECTION_FAILED:
				dialog = new BTConnectionFailedDialog(this);
				break;

			case DIALOG_ID_TURN_ON_BT:
				Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, onCreate, DIALOG_ID_TURN_ON_BT.");
				dialog = new TurnOnBTDialog(this);

				break;

			case DIALOG_ID_WAIT:
				String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(getApplicationContext(),
				                                                                  "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME",
				                                                                  "");
				String lastConnectedDeviceAddress = CMSharedPreferenceUtil.getString(getApplicationContext(),
				                                                                     "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS",
				                                                                     "");

				BluetoothDevice btDevice = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();
				String connectingTargetAddress = BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress();

				Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, DIALOG_ID_WAIT, lastConnectedDeviceName = "
				                                 + lastConnectedDeviceName);

				// With no stored address, or a stored address that matches neither the
				// SAP-connected device nor the current connecting target, the full-screen Wi-Fi
				// dialog is used when a gear name is known. A match on either address always gets
				// the plain wait dialog.
				if (lastConnectedDeviceAddress.isEmpty()) {
					Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, DIALOG_ID_WAIT01");
					if (connectingGearName != null && !connectingGearName.isEmpty()) {
						dialog = new WifiConnectFullScreenDialog(this, connectingGearName);
					} else {
						dialog = new WaitConnectionDialog(this);
					}
				} else if ((btDevice != null) && lastConnectedDeviceAddress.equals(btDevice.getAddress())) {
					Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, DIALOG_ID_WAIT02");
					// A value of 2000 or more is passed to one dialog and then reset to 0, so the
					// next dialog built here uses the default constructor.
					if (showCancelAfterSec >= 2000) {
						dialog = new WaitConnectionDialog(this, showCancelAfterSec);
						showCancelAfterSec = 0;
					} else {
						dialog = new WaitConnectionDialog(this);
					}
				} else if (lastConnectedDeviceAddress.equals(connectingTargetAddress)) {
					Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, DIALOG_ID_WAIT03");
					if (showCancelAfterSec >= 2000) {
						dialog = new WaitConnectionDialog(this, showCancelAfterSec);
						showCancelAfterSec = 0;
					} else {
						dialog = new WaitConnectionDialog(this);
					}
				} else {
					Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, DIALOG_ID_WAIT04");
					if (connectingGearName != null && !connectingGearName.isEmpty()) {
						dialog = new WifiConnectFullScreenDialog(this, connectingGearName);
					} else {
						dialog = new WaitConnectionDialog(this);
					}
				}

				break;

			case DIALOG_ID_WAIT_BT_C0NNECT:
				if (connectingGearName != null && !connectingGearName.isEmpty()) {
					dialog = new WaitBTConnectionDialog(this, connectingGearName);
				} else {
					dialog = new WaitBTConnectionDialog(this);
				}
				break;

			case DIALOG_ID_RCODE_ERROR_MOVIE_RECORDING:
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(R.string.TS_UNABLE_TO_VIEW_GEAR_360_TAB_WHILE_RECORDING_VIDEO_TPOP));
				break;

			case DIALOG_ID_RCODE_ERROR_USB:
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(
				R.string.SS_DISCONNECT_YOUR_GEAR_360_FROM_YOUR_PC_AND_TRY_AGAIN));
				break;

			case DIALOG_ID_APP_PREPARE_PROGRESSBAR:
				dialog = new WaitAppPreparedProgressDialog(this);
				break;

			case DIALOG_ID_SUB_SERVICE_FINISHING_PROGRESSBAR:
				dialog = new WaitAppPreparedProgressDialog(this);
				break;

			case DIALOG_ID_WAIT_WiFi:
				progressDialog.setCancelable(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMessage(R.string.SS_LOADING_ING);
				progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
							// Returning true consumes the back key while a browse is running.
							// Otherwise the key is passed on for normal handling.
							if (AppGalleryActivity.getInstance() != null && AppGalleryActivity.getInstance().isDoBrowseIsRunning) {
								Trace.d(TAG, "==> Back Key Press !! During Do Browse .. :p ");
								return true;
							}
							Trace.d(TAG, "==> Back Key Press ... As Normal Time ..");
						}
						return false; // pass on to be processed as normal
					}
				});
				// Only DIALOG_ID_WAIT_WiFi returns progressDialog. Every other id returns dialog,
				// which is still null for DIALOG_ID_MODE_CLIENT and for unknown ids.
				return progressDialog;

			case DIALOG_ID_CHECK_DISCONNECTION:
				Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, OnCreateDialog() > DIALOG_ID_CHECK_DISCONNECTION");
				dialog = new CheckDisconnectionDialog(this);
				dialog.setTag(data.getInt("data"));
				break;
			case DIALOG_ID_NO_LAST_CONNECTION_DEVICE:
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(
				R.string.SS_ACCEPT));
				break;

			case DIALOG_ID_WELCOME_FULLSCREEN:
				dialog = new WelcomeFullScreenDialog(this);
				break;

			case DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN:
				// The orientation is locked to portrait here and is not restored in this method.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				if (connectingGearName != null && !connectingGearName.isEmpty()) {
					dialog = new WifiConnectFullScreenDialog(this, connectingGearName);
				}else{
					if (SamsungVrLauncherActivity.getInstance() != null) {
						// For this launcher case the stored name is written into the static field,
						// so later wait dialogs also show it. The name may still be empty, since
						// the stored default is "".
						if(SamsungVrLauncherActivity.getInstance().VRItem != 0){//vrLauncher인 경우 Name 표시
							connectingGearName = CMSharedPreferenceUtil.getString(getApplicationContext(),
									"com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME",
									"");
							dialog = new WifiConnectFullScreenDialog(this, connectingGearName);
						} else {
							dialog = new WifiConnectFullScreenDialog(this, "");
						}
					} else {
						dialog = new WifiConnectFullScreenDialog(this, "");
					}
				}
				break;

			default:
				Trace.e(TAG, "Dialog ID is not invalid");
				break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
		switch (id) {
			case DIALOG_ID_WAIT_BT_C0NNECT:
				Trace.d(TAG, "BaseGalleryActivity, onPrepareDialog, DIALOG_ID_WAIT_BT_C0NNECT.");
				// removeDialog discards the managed instance, so the next
				// showDialog(DIALOG_ID_WAIT_BT_C0NNECT) calls onCreateDialog again and picks up the
				// current connectingGearName. The case falls through to default, which only breaks.
				CustomDialog wDialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT);
				if (wDialog != null) {
					removeDialog(DIALOG_ID_WAIT_BT_C0NNECT);
				}

			default:
				break;
		}
		super.onPrepareDialog(id, dialog, args);
	}
	private void registerLocalBroadcastReceiver() {
		Trace.d(TAG, "registerLocalBroadcastReceiver mIsLocalBroadcastReceiverRegistered: " + mIsLocalBroadcastReceiverRegistered);
		// The flag stops a second registration. Both receivers share one filter, and both need
		// senders to hold the permission.
		if (!mIsLocalBroadcastReceiverRegistered) {
			IntentFilter filter = new IntentFilter();

			// Local CM Notification
			filter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");
			filter.addAction("com.samsung.android.net.wifi.WIFI_DIALOG_CANCEL_ACTION");

			filter.addAction(Intent.ACTION_DATE_CHANGED);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

			filter.addAction("GEAR_ACTION_NOTIFICATION_CLICK");
			filter.addAction("GEAR_ACTION_NOTIFICATION_EXPAND_BUTTON_CLICK");
			filter.addAction("GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_CLICK");
			filter.addAction("GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK");
			filter.addAction("GEAR_ACTION_NOTIFICATION_CLOSE_BUTTON_CLICK");

			filter.addAction(Intent.ACTION_SCREEN_OFF);

			filter.addAction("firmware.notification.Broadcast");

			// Only senders holding this permission can deliver to notiBroadcastReceiver
            registerReceiver(notiBroadcastReceiver, filter, "com.samsung.android.gear360manager.permission.MSG_NOTIFY_SEND", null);
			registerReceiver(mNetworkReciever, filter, "com.samsung.android.gear360manager.permission.MSG_NOTIFY_SEND", null);

			mIsLocalBroadcastReceiverRegistered = true;
		}

	}

	public void updateHomePageTopPanel(ConnectionStatus status) {
		Trace.d(TAG, "updateHomePageTopPanel : " + status.toString());
		// mConnectionDots, mBatteryIndicator and connect must already be assigned. Any status
		// other than the three handled cases only updates the dots.
		mConnectionDots.setConnectionStatus(status);

		switch (status) {
			case DISCONNECTED:
				mBatteryIndicator.setVisibility(View.GONE);
				connect.setVisibility(View.VISIBLE);
				setConnectBTEnable();
				break;
			case CONNECTING:
				mBatteryIndicator.setVisibility(View.GONE);
				connect.setVisibility(View.VISIBLE);
				setConnectBTEnable();
				break;
			case CONNECTED:
				connect.setVisibility(View.GONE);

				updateHomePageBatteryIndicator();

				break;
		}
	}

	private void setConnectBTEnable(){
		// The button stays disabled and dimmed for 1500 ms. Each call starts a new Timer. The
		// restore is posted to the UI thread because the Timer task runs on its own thread and
		// views may only be touched from the UI thread.
		connect.setEnabled(false);
		connect.setTextColor(getResources().getColor(R.color.text1_dim));

		// re-enable the connect button after a short delay
		new Timer().schedule(new TimerTask() {
			public void run() {
				runOnUiThread(new Runnable() {
					public void run() {
						connect.setEnabled(true);
						connect.setTextColor(getResources().getColor(R.color.home_page_top_panel_connect_text));
					}
				});
			}
		}, 1500);
	}

	private void updateHomePageBatteryIndicator() {
		// The worker thread only posts to the UI thread, so all the indicator updates run on the
		// UI thread.
		new Thread(new Runnable() {

			@Override
			public void run() {

				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The maximum is 100 when isGlobeConnected is true and 3 otherwise. The
						// level set below is shown against this maximum.
						if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext()) == true) {
							mBatteryIndicator.setBatteryMaxLevel(100);
						} else {
							mBatteryIndicator.setBatteryMaxLevel(3);
						}

						Trace.d(TAG,
						        "updateHomePageBatteryIndicator getCurrentBatteryStatus: "
						                + getCurrentBatteryStatus() + "  getCurrentBatteryLevel: " + getCurrentBatteryLevel());

						mBatteryIndicator.setBatteryStatus(getCurrentBatteryStatus());
						mBatteryIndicator.setBatteryLevel(getCurrentBatteryLevel());

						Trace.d(TAG,
						        "updateHomePageBatteryIndicator IS_BT_SAP_CONNECTED: "
						                + BTService.IS_BT_SAP_CONNECTED);

						// The indicator is only ever made visible here. When SAP is not connected,
						// its visibility is left as it was.
						if (BTService.IS_BT_SAP_CONNECTED) {
							mBatteryIndicator.setVisibility(View.VISIBLE);
						}
					}
				});
			}

		}).start();
	}

	private BatteryStatus getCurrentBatteryStatus() {
		return getBatteryStatus(ReceivedWidgetInfo.getInstance().getBatteryState());
	}

	private BatteryStatus getBatteryStatus(String batteryStateForReadable) {
		// Matching ignores case. "OFF" and "Erase" map to NONE, "ON" maps to CHARGING, and
		// anything else stays UNKNOWN. A null state throws NullPointerException.
		BatteryStatus batteryStatus = BatteryStatus.UNKNOWN;

		if (batteryStateForReadable.equalsIgnoreCase("OFF")
		    || batteryStateForReadable.equalsIgnoreCase("Erase")) {
			batteryStatus = BatteryStatus.NONE;
		} else if (batteryStateForReadable.equalsIgnoreCase("ON")) {
			batteryStatus = BatteryStatus.CHARGING;
		}

		return batteryStatus;
	}
	private int getCurrentBatteryLevel() {
		int batteryLevel = 0;
		batteryLevel = ReceivedWidgetInfo.getInstance().getBatteryInfo();

		return batteryLevel;
	}

    /**
     * make connection with the last connected device
     */
    private void startBackgroundConnection() {

        // Both lookups default to "", so an address that was never stored ends the method at the
        // empty check below.
        final String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME",
                "");
        final String lastConnectedDeviceAddress = CMSharedPreferenceUtil.getString(mContext,
                "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");

        Trace.d(TAG, "startBackgroundConnection, entered.... lastConnected device: " + lastConnectedDeviceName);

        if (lastConnectedDeviceAddress == null || lastConnectedDeviceAddress.isEmpty()) {
            return;
        }

        if (BTService.mBluetoothAdapter != null) {
            // The bonded set comes from the default adapter, while the on-state check below uses
            // BTService's adapter.
            final Set<BluetoothDevice> deviceList = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

            if (deviceList != null) {
                final BluetoothAdapter mBlueAdapter = BTService.mBluetoothAdapter;

                if (mBlueAdapter.getState() == BluetoothAdapter.STATE_ON) {

                    for (final BluetoothDevice gear : deviceList) {

                        if (gear == null) {
                            continue;
                        }

                        // This is a substring match, so every bonded device whose address occurs
                        // in the stored string gets a connection attempt.
                        if (lastConnectedDeviceAddress.contains(gear.getAddress())) {
                            // A missing BTService skips the device rather than ending the loop.
                            if (BTService.getInstance() == null) {
                                continue;
                            }

                            // Scanning is stopped before each connection attempt starts.
                            BTService.getInstance().BTScanStop();
                            BTService.getInstance().BTMConnectionStart(gear);
                        }
                    }
                }
            } else {
                // Reached only when the bonded set is null.
                Trace.e(TAG, "BTService, onServiceDisconnected(), GEAR IS NOT PAIRED");
            }
        }
    }

    private void checkModeServerPort() {
        Trace.d(TAG, "checkModeServerPort, ModeServer.mServerPort : " + ModeServer.mCallbackServerPort);
    }


    /**
     * dismiss the dialog if preparing service done
     */
    private void dismissPrepareServiceDialog() {

        if (mDialogList == null) {
            return;
        }

        // DIALOG_ID_APP_PREPARE_PROGRESSBAR is removed whether or not it was showing.
        final CustomDialog progDialog = mDialogList.get(DIALOG_ID_APP_PREPARE_PROGRESSBAR);

        if (progDialog != null && progDialog.isShowing()) {
            Trace.d(TAG, "GlobeHomeActivity, dismissPrepareServiceDialog... " + "dismiss DIALOG_ID_APP_PREPARE_PROGRESSBAR");
            progDialog.dismiss();
            removeDialog(DIALOG_ID_APP_PREPARE_PROGRESSBAR);
        } else {
            Trace.d(TAG, "GlobeHomeActivity, dismissPrepareServiceDialog... " + "remove DIALOG_ID_APP_PREPARE_PROGRESSBAR");
            removeDialog(DIALOG_ID_APP_PREPARE_PROGRESSBAR);

        }
    }

    /**
     * check when BTService, CMService are prepared
     *
     * @return boolean result
     */
    private boolean appPreparing() {

        // True means still preparing, which holds while BTService or its adapter is missing, the
        // adapter is not on, or CMService is missing.
        if (BTService.getInstance() == null || BTService.mBluetoothAdapter == null || (BTService.mBluetoothAdapter != null && BTService.mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) || CMService
                .getInstance() == null) {
            Trace.d(TAG, "GlobeHomeActivity, appPreparing... NOW preparing...");

            return true;
        } else {

            Trace.d(TAG, "GlobeHomeActivity, appPreparing... prepared!!!");
            return false;
        }
    }

    private void callVRModules() {

        Trace.d(CMConstants.TAG_VR, "==> IR : VR module will called ..");

        if (SamsungVrLauncherActivity.getInstance() != null) {

            // VRItem 1 starts the RVF permission flow and 3 the LVB one; any other value does
            // nothing. A showing permission dialog is dismissed before the new request.
            if (SamsungVrLauncherActivity.getInstance().VRItem == 1) {

                Trace.d(CMConstants.TAG_VR, "==> IR : RVF will start..");
                RootActivityFinder.getInstance().setIsRootActivityHome(true);

                if (mAllowPermissionDialog != null && mAllowPermissionDialog.isShowing()) {
                    mAllowPermissionDialog.dismiss();
                }

                rvfRunTimePermission();

            } else if (SamsungVrLauncherActivity.getInstance().VRItem == 3) {

                Trace.d(CMConstants.TAG_VR, "==> IR : LVB will start..");

                if (mAllowPermissionDialog != null && mAllowPermissionDialog.isShowing()) {
                    mAllowPermissionDialog.dismiss();
                }
                lvbRunTimePermission(false);

            }
        }

    }

    /**
     * Order of checks: BT SAP link, then UPnP link, then ML shutter, then whether LiveShutter is
     * on; each level has its own way to reach RVF.
     */
    private void normalRuntimefunctionality() {

        if (BTService.IS_BT_SAP_CONNECTED) {
            if (upnpController.isConnected()) {

                // While the ML shutter runs, action 51 asks the controller to stop it instead of
                // starting RVF here.
                if (isMLShutterStart) {

                    Trace.d(TAG, "==> A : ML Shutter : ML shutter Running & RVF is Going to Start : " + "isMLShutterStart : " + isMLShutterStart);
                    Trace.d(TAG, "==> A : ML Shutter : Upnp Controller is Connected : " + "X_CONTROLLER_STATUS_ACTION_ID : " + "Change_Stop_RVF");
                    doAction(51, "Change_Stop_RVF");
                } else {

                    // A no-argument Handler binds to the calling thread's Looper, so this path
                    // must run on a thread that has one.
                    mHandler = new Handler();

                    if (LiveShutter.isRVFOn) {

                        // With LiveShutter on, mRVF is posted once. This branch does not schedule
                        // mDelay, so the flag stays 1 after it.
                        if (mRVFRquest != 1) {
                            mRVFRquest = 1;
                            Trace.d(TAG, "==> A : LiveShutter duplicate request : Wait Handler Start ...");
                            mHandler.post(mRVF);
                        } else {
                            Trace.d(TAG, "==> A : LiveShutter duplicate request");
                        }

                        return;
                    } else {

                        if (mRVFRquest == 1) {
                            Trace.d(TAG, "==> A : LiveShutter duplicate request");
                        } else {

                            mRVFRquest = 1;
                            Trace.d(TAG, "==> A : LiveShutter is Dead .. Now Go TO RVF");

                            // A Globe connection changes over with action 61; any other camera
                            // opens the LiveShutter activity.
                            if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                                doAction(61, "changeToRVF");
                            } else {
                                startLiveShutterActivity();
                            }

                            // mDelay clears the flag after 1000 ms, so repeated taps within one
                            // second start RVF only once.
                            mHandler.postDelayed(mDelay, 1000);
                        }
                    }
                }
            } else {
                // BT is up but UPnP is not, so RVF starts through startRVF.
                startRVF();
            }
        } else {
            /*
             * Connect BT after this current operation.
             */
            isStartRVF = true;
            // isStartRVF records that RVF should start once the BT connection made here completes.
            connectLastDevice();
        }
    }

    /**
     * Promotes LAST_LAST_CONNECTED_DEVICE_ADDRESS to the last-connected address, cancels pending
     * connects and starts a fresh connection with a timeout and wait dialog.
     */
    private void connectLastMultipleDevice() {

        BluetoothAdapter mBTAdapter = BTService.mBluetoothAdapter;
        // getRemoteDevice throws IllegalArgumentException for an invalid address, and the ""
        // default is one.
        final BluetoothDevice device = mBTAdapter.getRemoteDevice(CMSharedPreferenceUtil.getString(mContext, "LAST_LAST_CONNECTED_DEVICE_ADDRESS", ""));

        CMSharedPreferenceUtil.put(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", device.getAddress());

        // Pending BT and mode connections are cancelled before the new attempt so they do not race
        // it.
        BTService.getInstance().connectCanceled(false);

        if (CMService.getInstance() != null && CMService.IS_MODE_CONNECTED) {
            CMService.getInstance().connectCanceled();
        }

        updateHomePageTopPanel(CustomConnectionDots.ConnectionStatus.CONNECTING);

        // Removing the old 208 first keeps a single timeout pending and restarts the 20000 ms
        // count.
        if (mBTServiceCheckHandler.hasMessages(208)) {
            mBTServiceCheckHandler.removeMessages(208);
        }

        Trace.d(CMConstants.TAG_NAME_BT, "Remove old if exist and send new MSG_BT_CONNECTION_TIME_OUT ");
        mBTServiceCheckHandler.sendEmptyMessageDelayed(208, 20000);
        BaseGalleryActivity.connectingGearName = device.getName();
        GlobeHomeActivity.connectingGearName = device.getName();
        Trace.d(TAG, "AppGallery, multiple device " + "connection request sent " + CMSharedPreferenceUtil.getString(mContext,
                "LAST_LAST_CONNECTED_DEVICE_ADDRESS", ""));
        BTService.getInstance().BTMConnectionStart(device);

        // DIALOG_ID_WAIT_BT_C0NNECT is shown only if it is not already showing, so repeated calls
        // do not stack it.
        CustomDialog wait = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT);

        if (wait != null && wait.isShowing()) {
            Trace.d(TAG, "GlobeHomeActivity, wait.isShowing() >> return");
            return;
        } else {
            showDialog(DIALOG_ID_WAIT_BT_C0NNECT);
        }

    }

    /*
     * Notification button related code
     */

    private void btPauseResumeActionSend() {

        Trace.d(TAG, "==> A : btPauseResumeActionSend");

        if (BTService.getInstance() != null) {

            // The notification action button is disabled before the request is sent.
            GearActionNotificationManager.getInstance().setActionButtonEnable(false);

            if (!mIsPaused) {
                mIsPaused = true;
                BTService.getInstance().sendRemoteShotJson("shot-req", "record pause");

                controllerGsimSendMessage(gsimMessage.RECORD_PAUSE);

            } else {
                mIsPaused = false;
                BTService.getInstance().sendRemoteShotJson("shot-req", "record resume");
                controllerGsimSendMessage(gsimMessage.RECORD_RESUME);

            }
        }
    }


    /**
     * The lockscreen or quick-panel feature id depends on whether the keyguard is up; the current
     * camera mode value is passed with it. A missing GsimManager makes this a logged no-op.
     */
    private void controllerGsimSendMessage(gsimMessage command) {

        final KeyguardManager km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        boolean isLocked = km.inKeyguardRestrictedInputMode();

        GsimManager gsim = GsimManager.getInst();
        if (gsim == null) {
            Trace.d(TAG, "GsimManager is null");
            return;
        }

        switch (command) {
            case RECORD_STOP:
                if (isLocked) {
                    gsim.process(GsimFeatureId.Feature_Stop_MINI_CONTROLLER_LOCKSCREEN, ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue(), getApplicationContext());
                } else {
                    gsim.process(GsimFeatureId.Feature_Stop_MINI_CONTROLLER_QUICK_PANEL, ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue(), getApplicationContext());
                }
                break;
            case CAPTURE:
                if (isLocked) {
                    gsim.process(GsimFeatureId.Feature_Recording_Mode_MINI_CONTROLLER_LOCKSCREEN, ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue(), getApplicationContext());
                } else {
                    gsim.process(GsimFeatureId.Feature_Recording_Mode_MINI_CONTROLLER_QUICK_PANEL, ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue(), getApplicationContext());
                }
                break;
            case RECORD:
                if (isLocked) {
                    gsim.process(GsimFeatureId.Feature_Recording_Mode_MINI_CONTROLLER_LOCKSCREEN, ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue(), getApplicationContext());
                } else {
                    gsim.process(GsimFeatureId.Feature_Recording_Mode_MINI_CONTROLLER_QUICK_PANEL, ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue(), getApplicationContext());
                }
                break;
            case RECORD_PAUSE:
                if (isLocked) {
                    gsim.process(GsimFeatureId.Feature_Pause_MINI_CONTROLLER_LOCKSCREEN, ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue(), getApplicationContext());
                } else {
                    gsim.process(GsimFeatureId.Feature_Pause_MINI_CONTROLLER_QUICK_PANEL, ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue(), getApplicationContext());
                }
                break;
            case RECORD_RESUME:
                if (isLocked) {
                    gsim.process(GsimFeatureId.Feature_Resume_MINI_CONTROLLER_LOCKSCREEN, ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue(), getApplicationContext());
                } else {
                    gsim.process(GsimFeatureId.Feature_Resume_MINI_CONTROLLER_QUICK_PANEL, ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue(), getApplicationContext());
                }
                break;
            case CLOSE:
                if (isLocked) {
                    gsim.process(GsimFeatureId.Feature_Close_MINI_CONTROLLER_LOCKSCREEN, ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue(), getApplicationContext());
                } else {
                    gsim.process(GsimFeatureId.Feature_Close_MINI_CONTROLLER_QUICK_PANEL, ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue(), getApplicationContext());
                }
                break;
        }
    }

    /**
     * Only a running recording in a mode other than PHOTO or LANDSCAPE HDR is stopped; every other
     * case falls through to the shutter action.
     */
    private void btNotiActionSend() {

        Trace.d(TAG, "==> A : btNotiActionSend");
        /*
         * Stop Recording if Recording is Running ...
         */
        if (ReceivedWidgetInfo.getInstance().getRecordState().equals("true")) {

            // Locale.ENGLISH keeps the upper-casing independent of the device locale, for example
            // the Turkish dotted and dotless i.
            if (!(ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("PHOTO")) && !(ReceivedConfigInfo
                    .getInstance().getConfMode()
                    .getDefaultValue().toUpperCase(Locale.ENGLISH).equals("LANDSCAPE HDR"))) {
                /*
                 * Recording is Running. Stop it ...
                 */
                Trace.d(TAG, "==> A : Gear Notification Recording is Running .. So Stop Recording ...");
                GearActionNotificationManager.getInstance().setActionButtonEnable(false);
                BTService.getInstance().sendRemoteShotJson("shot-req", "record stop");

                // A stop clears the pause state, so the next pause/resume toggle sends a pause.
                mIsPaused = false;
                Toast.makeText(getApplicationContext(), R.string.TS_SAVING_VIDEO_IN_GEAR_360_ING_TPOP, Toast.LENGTH_SHORT).show();
                controllerGsimSendMessage(gsimMessage.RECORD_STOP);
                GearActionNotificationManager.getInstance().stopRecord();
                GearActionNotificationManager.getInstance().isEnableFunction = false;
            } else {
                performBTControlledShutterAction();
            }
        } else {
            performBTControlledShutterAction();
        }
    }

    /**
     * Timer "OFF" records or captures at once; any other timer value, or a null timer config,
     * toggles the timer instead.
     */
    private void performBTControlledShutterAction() {

        Trace.d(TAG, "==> A : Entered performBTControlledShutterAction ...");

        // Mode comparisons here ignore case; modes other than PHOTO and LANDSCAPE HDR are handled
        // as video.
        if (ReceivedConfigInfo.getInstance().getConfTimer() != null && ReceivedConfigInfo.getInstance().getConfTimer().getDefaultValue().toUpperCase
                (Locale.ENGLISH).equals
                ("OFF")) {

            if (!(ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("PHOTO")) && !(ReceivedConfigInfo
                    .getInstance
                            ().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("LANDSCAPE HDR"))) {

                /*
                 * BT record : Send record request over BT
                 */
                if (ReceivedWidgetInfo.getInstance().getRecordableTime() > 0) {
                    // Runs only with recordable time above 0; with 0 the request is only logged.
                    GearActionNotificationManager.getInstance().setActionButtonEnable(false);
                    BTService.getInstance().sendRemoteShotJson("shot-req", "record");
                    controllerGsimSendMessage(gsimMessage.RECORD);
                    GearActionNotificationManager.getInstance().isEnableFunction = false;

                } else {
                    Trace.d(TAG, "==> A : Bt record can't be done : Reason not enough space ... ");
                }

            } else {

                /*
                 * BT Capture : Send capture request over BT
                 */

                if (ReceivedWidgetInfo.getInstance().getCapturableCount() > 0) {
                    // Runs only with a capturable count above 0; with 0 the request is only
                    // logged.
                    GearActionNotificationManager.getInstance().setActionButtonEnable(false);

                    BTService.getInstance().sendRemoteShotJson("shot-req", "capture");
                    controllerGsimSendMessage(gsimMessage.CAPTURE);
                    GearActionNotificationManager.getInstance().isEnableFunction = false;

                } else {
                    Trace.d(TAG, "==> A : Bt Captue can't be done : Reason not enough space ...");
                }
            }
        } else {

            // A second press while the timer runs stops it rather than shooting.
            if (GearActionNotificationManager.isTimerRunning) {

                Trace.d(TAG, "==> A : Notification Button pressed : Timer is running. It will stop now ... ");

                /*
                 * Timer is Running. Stop it ...
                 */

                GearActionNotificationManager.getInstance().stopTimer();
            } else {

                /*
                 * Start Timer with capture/record function
                 */

                Trace.d(TAG, "==> A : Notification Button pressed : Timer with capture/record will run now..");

                /*
                 * Start Capture or Record
                 */
                if (!(ReceivedConfigInfo.getInstance().getConfMode().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("PHOTO")) && !(ReceivedConfigInfo
                        .getInstance().getConfMode()
                        .getDefaultValue().toUpperCase(Locale.ENGLISH).equals("LANDSCAPE HDR"))) {

                    /*
                     * Check Camera Mode : Now video recording mode
                     */

                    if (ReceivedWidgetInfo.getInstance().getRecordableTime() > 0) {

                        // In the timer branch, zero recordable time or zero capturable count ends
                        // the press without any log.
                        GearActionNotificationManager.getInstance().setActionButtonEnable(false);
                        BTService.getInstance().sendRemoteShotJson("shot-req", "record");
                        controllerGsimSendMessage(gsimMessage.RECORD);
                        GearActionNotificationManager.getInstance().isEnableFunction = false;
                    }

                } else {

                    /*
                     * Check Camera Mode : Now image capture mode
                     */

                    if (ReceivedWidgetInfo.getInstance().getCapturableCount() > 0) {

                        GearActionNotificationManager.getInstance().setActionButtonEnable(false);
                        BTService.getInstance().sendRemoteShotJson("shot-req", "capture");
                        controllerGsimSendMessage(gsimMessage.CAPTURE);
                        GearActionNotificationManager.getInstance().isEnableFunction = false;
                    }
                }
            }
        }
    }

    /**
     * Returns false only when the top activity is another screen of this package and the change to
     * ML was called; any failure of the check returns true.
     */
    public boolean isAppGiveAccessForMLShutter() {

        Trace.d(TAG, "==> A : ML Shutter : Inside isAnyThumbnailDownloadProcessRunning ...");

        try {

            ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);

            // Only the top task is read, and the checks below use its top activity's class name.
            List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(1);

            Trace.d(TAG, "==> A : ML Shutter : Top Process Name : " + taskInfo.get(0).topActivity.getClassName());
            Trace.d(TAG, "==> A : ML Shutter : This Activity name : " + AppGalleryActivity.class.getCanonicalName());
            Trace.d(TAG, "==> A : ML Shutter : Change To ML is called or not : isChangeToMLCalled : " + isChangeToMLCalled);
            /*
             * Check Other App is running in Front
             */

            if (!taskInfo.get(0).topActivity.getClassName().contains("com.samsung.android.gear360manager") && isChangeToMLCalled) {

                /*
                 * If Some other app is running in Front
                 */

                Trace.d(TAG, "==> A : ML Shutter : App is in Background. So ML Shutter must be proceed ...");
                return true;
            } else if (!taskInfo.get(0).topActivity.getClassName().equalsIgnoreCase(GlobeHomeActivity.class.getCanonicalName()) && isChangeToMLCalled) {

                // Inside this package but not on this activity, with the change to ML called, the
                // ML shutter is blocked.
                Trace.d(TAG, "==> A : ML Shutter : Gear 360 tab is Selected && Other Work is ML is Running. So ML Shutter Should Not proceed ...");
                return false;
            }

        } catch (Exception ex) {
            // An empty task list or a missing top activity lands here and falls through to
            // returning true.
            Trace.d(TAG, "==> A : ML Shutter : Error occur During Process Check : Ex : " + ex.getMessage());
        }

        Trace.d(TAG, "==> A : ML Shutter : No ML Shutter Blocking Operation is Runng ...");

        return true;
    }

    /**
     * Sets the pause state; true makes the next btPauseResumeActionSend send a resume.
     */
    public void isRecordPaused(boolean flag) {
        mIsPaused = flag;
    }

    private void appcloseSendingByeBye(){
        Trace.d(CMConstants.TAG_NAME,  "appcloseSendingByeBye()");
        GlobeHomeActivity.this.showDialog(DIALOG_ID_NOW_APP_CLOSING);

        // Only one close thread is ever started per activity instance, so repeated close requests
        // do not run appclose() twice.
        if(mFinishThread == null){

            mFinishThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The loop below waits at most about one second (two 500 ms sleeps, leaving
                    // when count reaches 2) for Wi-Fi to drop before closing. It ends early once
                    // CMService.IS_WIFI_CONNECTED turns false, and it is skipped for old camera
                    // apps or when Wi-Fi is already down.
                    boolean isOldCamera = CMUtil.checkOldVersionSmartCameraApp(CMInfo.getInstance().getConnectedSSID());
                    Trace.d(CMConstants.TAG_NAME,  "appcloseSendingByeBye, old camera= " + isOldCamera + ", WIFI CONNECTED = " + CMService.IS_WIFI_CONNECTED);


                    if(CMService.IS_WIFI_CONNECTED && !isOldCamera) {
                        int count = 0;
                        while (true) {
                            Trace.d(CMConstants.TAG_NAME,  "appcloseSendingByeBye, run... count = " + count);

                            if (CMService.IS_WIFI_CONNECTED == false) {
                                Trace.d(CMConstants.TAG_NAME,  "appcloseSendingByeBye, run...break01");
                                break;
                            }

                            if (count == 2) {
                                Trace.d(CMConstants.TAG_NAME,  "appcloseSendingByeBye, run...break02");
                                break;
                            }

                            count++;
                            SystemClock.sleep(500);
                        }
                    }

                    // Dialogs are dismissed only after the wait, so DIALOG_ID_NOW_APP_CLOSING stays
                    // up while the loop runs.
                    GlobeHomeActivity.this.dismissAllDialog();

                    if (CMService.getInstance() != null) {
                        CMService.getInstance().appclose();
                    }
                }
            });
            mFinishThread.start();
        }
    }

    private void showNOTSupportedDialog() {
        showDialog(DIALOG_ID_NOT_SUPPORTED_CAMERA);
    }

    private void showRefusalDialog(String text){
        Bundle args = new Bundle();
        args.putString("data", text);
        showDialog(DIALOG_ID_REFUSAL, args);
    }


    private void showVerifyingPoorLinkDialog(){
        showDialog(DIALOG_ID_VERIFYING_POOR_LINK);
    }

    private void checkLastConnection(){
        Trace.d(TAG, "checkLastConnection~");

        String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");
        String lastConnectedDeviceAddress = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");

        Trace.d(TAG, "checkLastConnection~, lastConnectedDeviceName = " + lastConnectedDeviceName);

        String theFirstConnectionType = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE", "");
        switch (theFirstConnectionType){
            case "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE_BT":
                Trace.d(TAG, "checkLastConnection~, theFirstConnectionType = BT");
                break;
            case "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE_WIFI":
                Trace.d(TAG, "checkLastConnection~, theFirstConnectionType = WIFI");
                break;
            default:
                Trace.d(TAG, "checkLastConnection~, theFirstConnectionType = NONE");
                break;
        }

        // An empty type means no first connection was recorded and still falls through to the
        // Bluetooth reconnect. Any other non-BT type returns here without touching Bluetooth.
        if(!theFirstConnectionType.isEmpty() && !theFirstConnectionType.equals("com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE_BT")){
            // skip bt start connection
            return;
        }

        // Reconnects only when a device name was saved. The address is read from its own key and
        // passed in as it is.
        if(!lastConnectedDeviceName.isEmpty()){
            BluetoothDevice device = BTService.mBluetoothAdapter.getRemoteDevice(lastConnectedDeviceAddress);
            Trace.d(TAG, "checkLastConnection~, device = " + device);
            // Scanning is stopped before the connection attempt starts.
            BTService.getInstance().BTScanStop();

            if(device != null){
                BTService.getInstance().BTMConnectionStart(device);
            } else {
                Trace.d(TAG, "==> The Bluetooth device found is null, so skipping BTMConnectionStart");
            }
        }
    }


    private void showErrorDialog(int errorCode) {
        Trace.d(TAG, "showErrorDialog... errorcode = " + errorCode);
        // The runnable reads mErrorCode when it runs on the UI thread, not the value passed to
        // this call.
        this.mErrorCode = errorCode;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A DIALOG_ID_WAIT dialog that is already showing is closed before the new message
                // is shown.
                if(mDialogList != null){
                    CustomDialog customDialog = mDialogList.get(DIALOG_ID_WAIT);
                    if (customDialog != null && customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                }

                // Code 100 shows nothing. Codes not listed below fall through to
                // DIALOG_ID_RCODE_ERROR_UNKNOWN_ERROR_TYPE.
                if (mErrorCode == 100) {
                    // do nothing

                } else if (mErrorCode == 218) {
                    Toast.makeText(GlobeHomeActivity.this, getString(R.string.TS_UNABLE_TO_VIEW_GEAR_360_TAB_OR_USE_VIEWFINDER_WHILE_COPYING_FIRMWARE_UPDATE_TPOP), Toast.LENGTH_LONG).show();

                } else if (mErrorCode == 201) {
                    showDialog(DIALOG_ID_RCODE_ERROR_BATTERY_LOW);

                } else if (mErrorCode == 204) {
                    showDialog(DIALOG_ID_RCODE_ERROR_CARD_LOCK);

                } else if (mErrorCode == 206) {
                    Toast.makeText(GlobeHomeActivity.this, getString(R.string.SS_CAPTURING_ING), Toast.LENGTH_LONG).show();

                } else if (mErrorCode == 208) {
                    showDialog(DIALOG_ID_RCODE_ERROR_NO_CARD_ERROR_TYPE);

                } else if (mErrorCode == 209) {
                    showDialog(DIALOG_ID_RCODE_ERROR_NO_PHOTO_ERROR_TYPE);

                } else if (mErrorCode == 210) {
                    showDialog(DIALOG_ID_RCODE_ERROR_HDMI_CONNECT);

                } else if (mErrorCode == 211) {
                    showDialog(DIALOG_ID_RCODE_ERROR_USB);

                } else if (mErrorCode == 212) {
                    // The toast appears only when the last request's description is "broadcast",
                    // ignoring case. Otherwise the recording state is only logged.
                    if(BTMLastRequestCommand.getInstance().getLastDescriptionValue().equalsIgnoreCase("broadcast")){
                        Trace.d(TAG, "==> A : LVB start request send but record is running.. ");
                        Toast.makeText(GlobeHomeActivity.this,getString(R.string.DREAM_CANT_START_BROADCAST_WHILE_RECORDING_VIDEO), Toast.LENGTH_LONG).show();

                        if(SamsungVrLauncherActivity.getInstance() != null){
                            // If the request came from the VR launcher in this state, the launcher
                            // gets LIVE_BROADCAST_END with EXIT set to "NA" before control goes
                            // back to VR.
                            if(SamsungVrLauncherActivity.getInstance().VRItem == 3){
                                Trace.d(CMConstants.TAG_VR, "==> IR : LVB request from VR but camera is recording... closing to VR");
                                Intent intent = new Intent();
                                intent.setAction("com.samsung.android.video360.intent.LIVE_BROADCAST_END");
                                intent.putExtra("EXIT", "NA");
                                GlobeHomeActivity.this.sendBroadcast(intent);
                                closeToVR();
                            }
                        }
                    } else {
                        Trace.d(TAG, "Camera is currently Recording ... ");
                    }

                } else if (mErrorCode == 213) {
                    showDialog(DIALOG_ID_RCODE_ERROR_MEMORY_FULL);

                } else if (mErrorCode == 216) {
                    showDialog(DIALOG_ID_RCODE_ERROR_DCF_FULL);

                } else if (mErrorCode == 221) {
                    Toast.makeText(GlobeHomeActivity.this, getString(R.string.DREAM_GEAR_360_TEMPERATURE_TOO_HIGH_TRY_AGAIN_LATER_TPOP), Toast.LENGTH_LONG).show();

                } else {
                    showDialog(DIALOG_ID_RCODE_ERROR_UNKNOWN_ERROR_TYPE);
                }
            }
        });
    }


    private void hideMLShutterTouchDisableProgress() { // hides progress bar

        Trace.d(TAG, "==> A : ML Shutter : hideMLShutterTouchDisableProgress()...");

        try {
            if (mProgressDialogForMLShutter != null) {

                mProgressDialogForMLShutter.dismiss();
                // The field is cleared so a second call does nothing. Any exception from dismiss
                // is only logged.
                mProgressDialogForMLShutter = null;

            }
        } catch (Exception e) {
            Trace.d(TAG, "==> A : ML Shutter : Hide Progressbar Error Occoured : Ex : " + e.getMessage());
        }
    }


    private void initialFWUpdateCheck() {
        // A new UpdateCheckBackground is created on each call and replaces the previous one.
        mUpdateCheckBackground = new UpdateCheckBackground(GlobeHomeActivity.this, mHandlerFWUPDATE);

        Trace.d(TAG, "FIRMWARE: Time of update check" + mUpdateCheckBackground.getTimeandDateInMill() + " Latest version:" + mUpdateCheckBackground.getLetestSavedVersion());

        // With no connected network the method does nothing at all, and FWupdatecheckingBody() is
        // not reached either.
        if (!isNetworkAvailable()) {
            // No network is present to do the check

        } else {
            Trace.d(TAG, "FIRMWARE: App latest version :" + Util.mServerFwVersion);
            // A server version of "-1" triggers a fresh request. The comparison below still runs
            // with the current values.
            if (Util.mServerFwVersion.equals("-1")) {

                // Retry version check
                mUpdateCheckBackground.sendGetRequest();
            }

            String camCurrentFWVersion = ReceivedCameraModelInfo.getInstance().getModelVersion();
            Trace.d(TAG, "onGetFWInfo, camCurrentFWVersion: " + camCurrentFWVersion);

            // Keep only the part after the first underscore of the camera version

            if (!camCurrentFWVersion.equals("")) {
                if (camCurrentFWVersion.indexOf('_') > -1) {
                    // With the limit of 2, only the first underscore splits the string, so "A_B_C"
                    // becomes "B_C". A version with no underscore is kept unchanged.
                    final String[] version = camCurrentFWVersion.split("_", 2);
                    camCurrentFWVersion = version[1];
                }
            }
            Trace.d(TAG, "FIRMWARE: App  camCurrentFWVersion " + camCurrentFWVersion);
            int retVersionDifference = 0;
            if (Util.mServerFwVersion != null && camCurrentFWVersion != null) {
                // Only a result of 1 is treated below as "an update is available". Any other
                // result, or a null version, counts as no update.
                retVersionDifference = Util.compareVersion(Util.mServerFwVersion, camCurrentFWVersion);
            }

            if (null != mUpdateCheckBackground) {
                Trace.d(TAG, "FIRMWARE: Time of update check" + mUpdateCheckBackground.getTimeandDateInMill() + " Latest version:" + mUpdateCheckBackground.getLetestSavedVersion());
            }

            // Check again in the background when the last check is older than seven days
            if (retVersionDifference == 1
                    && (System.currentTimeMillis() > (mUpdateCheckBackground.getTimeandDateInMill() + 604800000L)
                    || mUpdateCheckBackground.getTimeandDateInMill() == 0)) {
                Trace.d(TAG, "FIRMWARE: BG update checking start");

                // This path only sends the request and does not notify. The else branch decides on
                // notifications from the versions already known.
                isFirmwareUpdateChecking = true;
                mUpdateCheckBackground.sendGetRequest();

            } else {
                FWupdatecheckingBody();

            }
        }
    }

    private void FWupdatecheckingBody()
    {
        Trace.d(TAG, "FIRMWARE: App latest version :" + Util.mServerFwVersion);
        if (Util.mServerFwVersion.equals("-1")) {

            // Retry version check
            mUpdateCheckBackground.sendGetRequest();
        }

        String camCurrentFWVersion = ReceivedCameraModelInfo.getInstance().getModelVersion();
        Trace.d(TAG, "onGetFWInfo, camCurrentFWVersion: " + camCurrentFWVersion);
        // Keep only the part after the first underscore of the camera version

        if (!camCurrentFWVersion.equals("")) {
            if (camCurrentFWVersion.indexOf('_') > -1) {
                final String[] version = camCurrentFWVersion.split("_", 2);
                camCurrentFWVersion = version[1];
            }
        }
        Trace.d(TAG, "FIRMWARE: App  camCurrentFWVersion " + camCurrentFWVersion);
        int retVersionDifference = 0;
        if (Util.mServerFwVersion != null && camCurrentFWVersion != null) {
            retVersionDifference = Util.compareVersion(Util.mServerFwVersion, camCurrentFWVersion);
        }

        if (null != mUpdateCheckBackground) {
            Trace.d(TAG, "FIRMWARE: Time of update check" + mUpdateCheckBackground.getTimeandDateInMill() + " Latest version:" + mUpdateCheckBackground.getLetestSavedVersion());
        }

        // When an update exists, the critical popup takes the place of the notification. The two
        // are never shown together.
        if (retVersionDifference == 1) {
            Trace.d(TAG, "FIRMWARE Yes Update is Available ");

            if (Util.isShowCriticalUpdatePopup()) {
                showPopupCriticalUpdate();

            } else {

                if (mUpdateCheckBackground != null) {
                    mUpdateCheckBackground.setNotificationforUpdateAvailable();
                }
            }

        } else {
            Trace.d(TAG, "FIRMWARE No Update is Available ");
            // When there is no update, both the background notification and notification id 2 are
            // cancelled, so no stale prompt stays up.
            if (mUpdateCheckBackground != null) {
                // Removes the notifications
                mUpdateCheckBackground.cancelNotification();

                if (UpdateGearActivity.mNotifyManager_check != null) {
                    Trace.d(TAG, "Cancel notification with id = 2");
                    UpdateGearActivity.mNotifyManager_check.cancel(2);
                }
            }
        }
    }

    private boolean isNetworkAvailable() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A network that is only connecting counts as unavailable.
        return info != null && info.isConnected();
    }

    private void updateHomePagePhoneCameraImage(boolean isPresent) {

        ImageView cameraImationView = (ImageView) findViewById(R.id.camera_360);

        // isPresent only picks between the "_on" and plain backgrounds. The camera icon depends
        // only on whether a Globe is connected.
        if (isPresent) {
            findViewById(R.id.home_connect_phone_image).setBackgroundResource(R.drawable.gm_home_connect_device_on);
            if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                findViewById(R.id.home_connect_camera_image).setBackgroundResource(R.drawable.gm_home_connect_globe_on);

                cameraImationView.setImageResource(R.drawable.gm_home_icon_globe);

            } else {
                findViewById(R.id.home_connect_camera_image).setBackgroundResource(R.drawable.gm_home_connect_360_on);

                cameraImationView.setImageResource(R.drawable.gm_home_icon_360);
            }
        } else {
            findViewById(R.id.home_connect_phone_image).setBackgroundResource(R.drawable.gm_home_connect_device);
            if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                findViewById(R.id.home_connect_camera_image).setBackgroundResource(R.drawable.gm_home_connect_globe);

                cameraImationView.setImageResource(R.drawable.gm_home_icon_globe);

            } else {
                findViewById(R.id.home_connect_camera_image).setBackgroundResource(R.drawable.gm_home_connect_360);

                cameraImationView.setImageResource(R.drawable.gm_home_icon_360);
            }
        }
    }

    private void showLiveBroadCasting(boolean isShow){
        // Showing only ever turns items visible. Hiding removes both the feature row and the
        // options.
        if(isShow){
            // In countries where live broadcasting is hidden, calling with true leaves the section
            // as it was.
            if(!DeviceUtil.isHideLivebroadCastingCountry(getApplicationContext())){
                home_live_broadcast_feature.setVisibility(View.VISIBLE);
                // Activate the live broadcasting for VR supporting countries.
                if (DeviceUtil.isSamsungVRLiveServiceCountry(getApplicationContext()) || DeviceUtil.getSamsungVrLiveSupportCountry()) {
                    findViewById(R.id.vr_broadcast).setVisibility(View.VISIBLE);
                }

                // Activate the Weibo in china.
                if (DeviceUtil.isChinaModelByNetwork(getApplicationContext())) {
                    findViewById(R.id.weibo_broadcast).setVisibility(View.VISIBLE);
                    findViewById(R.id.facebook_broadcast).setVisibility(View.GONE);
                    findViewById(R.id.youtube_broadcast).setVisibility(View.GONE);
                }
            }
        } else {
            home_live_broadcast_feature.setVisibility(View.GONE);
            live_broadcast_options.setVisibility(View.GONE);
        }
    }

    private void multipledevicespinner(){
        String devicename = CMSharedPreferenceUtil.getString(getApplicationContext(),"com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");
        int i = 0;
        // Slot 0 always holds the last connected device name. Slot 1 is filled only with a saved
        // device of the other kind.
        mArrayList = new ArrayList <>(2);
        mArrayList.add(i,devicename);
        // The null default for the names tells "never saved" apart from a saved empty name. Only a
        // non-null name is added to the list.
        mglobe = CMSharedPreferenceUtil.getString(getApplicationContext(), "LAST_CONNECTED_GLOBE_NAME", null);
        mglobeaddress = CMSharedPreferenceUtil.getString(getApplicationContext(),"LAST_CONNECTED_GLOBE_ADDRESS", "");
        mgear = CMSharedPreferenceUtil.getString(getApplicationContext(),"LAST_CONNECTED_GEAR_NAME", null);
        mgearaddress = CMSharedPreferenceUtil.getString(getApplicationContext(),"LAST_CONNECTED_GEAR_ADDRESS", "");

        // The current device is stored under the Globe keys or the Gear keys. The other kind's
        // saved device becomes the LAST_LAST entry.
        if(ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())){
            mglobe = devicename;
            mglobeaddress = CMSharedPreferenceUtil.getString(getApplicationContext(), "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");
            CMSharedPreferenceUtil.put(getApplicationContext(),"LAST_CONNECTED_GLOBE_NAME",mglobe);
            CMSharedPreferenceUtil.put(getApplicationContext(),"LAST_CONNECTED_GLOBE_ADDRESS",mglobeaddress);
            if(mgear!=null) {
                mArrayList.add(1, mgear);
                CMSharedPreferenceUtil.put(getApplicationContext(),"LAST_LAST_CONNECTED_DEVICE_NAME",mgear);
                CMSharedPreferenceUtil.put(getApplicationContext(),"LAST_LAST_CONNECTED_DEVICE_ADDRESS",mgearaddress);
                Trace.d(TAG,"" + CMSharedPreferenceUtil.getString(mContext,"LAST_LAST_CONNECTED_DEVICE_ADDRESS",""));
            }

        }
        else {
            mgear = devicename;
            mgearaddress = CMSharedPreferenceUtil.getString(getApplicationContext(), "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");
            CMSharedPreferenceUtil.put(getApplicationContext(),"LAST_CONNECTED_GEAR_NAME",mgear);
            CMSharedPreferenceUtil.put(getApplicationContext(),"LAST_CONNECTED_GEAR_ADDRESS",mgearaddress);
            if(mglobe!=null) {
                mArrayList.add(1, mglobe);
                CMSharedPreferenceUtil.put(getApplicationContext(),"LAST_LAST_CONNECTED_DEVICE_NAME",mglobe);
                CMSharedPreferenceUtil.put(getApplicationContext(),"LAST_LAST_CONNECTED_DEVICE_ADDRESS",mglobeaddress);
                Trace.d(TAG,"" + CMSharedPreferenceUtil.getString(mContext,"LAST_LAST_CONNECTED_DEVICE_ADDRESS",""));
            }
        }

        // The spinner is shown and the device count reported only when both kinds have a saved
        // device. It is never hidden here.
        if(mArrayList!=null && mArrayList.size()>1){
            multiple_device_spinner.setVisibility(View.VISIBLE);
            GsimManager.getInst().process(GsimFeatureId.Status_Connected_Device_Count, mContext);
        }
    }

	/**
	 * Entry point for live broadcast. Without a Bluetooth SAP link it reconnects first and sets
	 * isStartLVB; without UPnP it calls startLVB.
	 */
	private void lvbNormalRuntimefunctionality() {
		if(BTService.IS_BT_SAP_CONNECTED){
			if(upnpController.isConnected()){
				// While the mobile-link shutter runs, the running mode is asked to stop rather
				// than a new broadcast being started.
				if(isMLShutterStart){
					Trace.d(TAG, "==> A : ML Shutter : ML shutter Running & RVF is Going to Start : isMLShutterStart : true");
					Trace.d(TAG, "==> A : ML Shutter : Upnp Controller is Connected : X_CONTROLLER_STATUS_ACTION_ID : Change_Stop_LBC");
					doAction(51, "Change_Stop_LBC");
				}else{
					mHandler = new Handler();
					if(LiveBroadcast.isLVBOn){
						// mLVBRquest == 1 marks a request in flight, so repeated taps are dropped.
						// Only mLVB, posted here, can clear this branch.
						if(mLVBRquest != 1){
							mLVBRquest = 1;
							Trace.d(TAG, "==> A : LiveShutter duplicate request : Wait Handler Start ...");
							mHandler.post(mLVB);
						}else
						{
							Trace.d(TAG, "==> A : LiveShutter duplicate request");
						}
					}else{
						// Cleared by mLVBDelay after 1000 ms, so at most one broadcast request
						// goes out per second.
						if(mLVBRquest != 1){
							mLVBRquest = 1;
							if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
								doAction(61, "changeToLiveBC");
							} else {
								startLiveBroadcastActivity();
							}
							// Allow a new request again after one second
							mHandler.postDelayed(mLVBDelay, 1000);
						}else{
							Trace.d(TAG, "==> A : LiveShutter duplicate request");
						}
					}
				}
			}else{
				startLVB();
			}
		}else{
			// Remembered so the broadcast can be resumed once the Bluetooth link is back.
			isStartLVB = true;
			connectLastDevice();
		}
	}

	private void sendByebyeForLowBattery(){
		// Runs on its own thread because it sleeps while waiting for Wi-Fi to drop.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean old_camera = CMUtil.checkOldVersionSmartCameraApp(CMInfo.getInstance().getConnectedSSID());
				Trace.d(TAG, "sendByebyeForLowBattery, old camera= "+old_camera+", WIFI CONNECTED = "+CMService.IS_WIFI_CONNECTED);
				if(CMService.IS_WIFI_CONNECTED && !old_camera){
					int sSEC_TO_WAIT_BYEBYE = 0;
					while(true){
						Trace.d(TAG, "sendByebyeForLowBattery, run... count = "+sSEC_TO_WAIT_BYEBYE);
						if(!CMService.IS_WIFI_CONNECTED){
							Trace.d(TAG, "sendByebyeForLowBattery, run...break01");
							break;
						}
						// 12 checks at 500 ms each, so it waits about 6 seconds at most for the
						// camera to drop Wi-Fi by itself.
						if(sSEC_TO_WAIT_BYEBYE == 12){
							Trace.d(TAG, "sendByebyeForLowBattery, run...break02");
							break;
						}
						sSEC_TO_WAIT_BYEBYE++;
						SystemClock.sleep(500);
					}
				}
				// Reached on every path, including old camera versions and no Wi-Fi, so the camera
				// network is always released and both flags cleared.
				CMUtil.disableConnectedCamera(CMService.mWifiManager);
				CMService.IS_WIFI_CONNECTED = false;
				CMService.IS_MODE_CONNECTED = false;
			}
		}).start();
	}

	/**
	 * The connection service is started before the Bluetooth service.
	 */
	private void mainServiceStart() {
		cmStart();	
		startBTService();
	}

	private void startBTService() {
		if(BTService.getInstance() == null) {
			Trace.d(TAG, "startBTService~!");
			Intent intent = new Intent(getApplicationContext(), BTService.class);
			// From API 26 a background start must use startForegroundService, and the service must
			// then call startForeground.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(intent);
			} else {
				startService(intent);
			}
			CustomDialog dlg = mDialogList.get(DIALOG_ID_APP_PREPARE_PROGRESSBAR);
			if (dlg != null && !dlg.isShowing() && appPreparing()) 
			{
				Trace.d(TAG, "DIALOG_ID_APP_PREPARE_PROGRESSBAR02");
				showDialog(DIALOG_ID_APP_PREPARE_PROGRESSBAR);
			}
			// 204: check that BTService has been created
			if(!mBTServiceCheckHandler.hasMessages(204)) {
				Trace.d(TAG, "startBTService~, mBTServiceCheckHandler has not MSG_BT_CHECK_BTSERVICE_CREATED msg.");
				mBTServiceCheckHandler.sendEmptyMessage(204);
			} else {
				Trace.d(TAG, "startBTService~, mBTServiceCheckHandler already has MSG_BT_CHECK_BTSERVICE_CREATED msg.");
			}
		} else {
			Trace.d(TAG, "startBTService~!, already BTService started.");
		}
	}

	private void cmStart() {
		if(CMService.getInstance()==null){
			startService(new Intent(getApplicationContext(), CMService.class));
		}else{
			Trace.d(TAG, "GlobeHomeActivity, CMService is not null. CMService is already started.");
		}
	}
	private void dismissAllDialog()
	{	
		if (mDialogList != null) {
			CustomProgressDialog pDlg = (CustomProgressDialog)mDialogList.get(DIALOG_ID_NOW_APP_CLOSING);
			if(pDlg != null && pDlg.isShowing()){
				pDlg.dismiss();
			}
			CustomDialog cDlg = mDialogList.get(DIALOG_ID_WAIT);
			if(cDlg != null && cDlg.isShowing()){
				cDlg.dismiss();
			}
			cDlg = mDialogList.get(DIALOG_ID_WAIT_WiFi);
			if(cDlg != null && cDlg.isShowing()){
				cDlg.dismiss();
			}
		}
	}

	/**
	 * Turns Wi-Fi on and asks the camera over Bluetooth to enter mobile link.
	 */
	private void startML() {

		if (CMService.getInstance() != null)
			CMService.getInstance().turnOnWifi();

		Trace.d(TAG, "On START ML ..... ");

		CustomDialog dlg = null;
		if(mDialogList != null){
			dlg = mDialogList.get(DIALOG_ID_WAIT_WiFi);
		}
		// DIALOG_ID_WAIT_WiFi already showing means a connection attempt is running. It is not
		// shown a second time.
		if(dlg != null && dlg.isShowing()) {
			Trace.d(TAG, "requestSubServiceStart, Already started!, return.");
			// If the mode link and UPnP are already up, only changeToML is resent, with action 61
			// for a Globe camera and 1 otherwise, and the Bluetooth request is skipped.
			if(CMService.IS_MODE_CONNECTED && upnpController.isConnected()) {
				Trace.d(TAG, "startML, Mode is connected. Send changeToML.....");
				if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
					doAction(61, "changeToML");
				} else {
					doAction(1, "changeToML");
				}
				return;
			}
		} else{
			showDialog(DIALOG_ID_WAIT_WiFi);
		}
		// Bluetooth is part of this path, so the Wi-Fi-only flag is cleared before the request is
		// sent.
		CMService.mOnlyWifiConnectionSupported = false;
		startApp = 1;
		if(BTService.IS_BT_SAP_CONNECTED){
			BTService.getInstance().sendCommandJson("cmd-req", "execute", "mobilelink");
		}
	}



	private void showConnectFailedDialog() {
		showDialog(DIALOG_ID_WIFI_CONNECT_FAILED);
	}

	private void unregisterBroadcastReceiver() {
		try
		{
			unregisterReceiver(notiBroadcastReceiver);
			unregisterReceiver(mBroadcastReceiver);}
		catch(Exception e)
		{
			Trace.e(e);
		}
	}

	@Override
	protected void onDestroy() {
		Trace.d(TAG, "onDestroy called");
		// Static, so it outlives this instance and is reset here for the next launch.
		mBT_AUTO_CONNECT = true;
		if (mGoogleApiClient != null) {
			Trace.d(TAG, "disconnect mGoogleApiClient");
			mGoogleApiClient.disconnect();
		}
		// Unsubscribe only while connected, and before this activity's state is torn down.
		if (upnpController != null && upnpController.isConnected()) {
			Trace.d(TAG, ",onUnsubscribe()");
			onUnsubscribe();
		}

		if(RootActivityFinder.getInstance() != null) {
			Trace.d(TAG, "reset item list for phone");
			RootActivityFinder.getInstance().setItemsForPhone(null);
		}
		sGHAInstance = null;
		RootActivityFinder.getInstance().setChangeToMLSuccessful(false);
		UpdateGearActivity updateGearActivity = new UpdateGearActivity();
		updateGearActivity.forceFullClosedDownload();
		unregisterReceiver(mNetworkReciever);
		mHomeWatcher.unRegisterReceiver();
		unregisterBroadcastReceiver();
		removeGearNotification();
		if(UpdateGearActivity.mNotifyManager_check != null) {
			Trace.d(TAG, "Cancel notification with id = " + 2);
			UpdateGearActivity.mNotifyManager_check.cancel(2);
		}
		super.onDestroy();

		// Services are stopped after super.onDestroy, and only if CMService still exists.
		if(CMService.getInstance()!=null){
			CMService.getInstance().wifiScanStop();
			CMService.getInstance().stopWifiDirectScan();
			CMService.getInstance().appclose();
		}
	}



	private void removeGearNotification() {
		if(GearActionNotificationManager.getInstance() != null) {
			GearActionNotificationManager.getInstance().removeNotification();
			GearActionNotificationManager.getInstance().isNotificationRemoved = false;
			GearActionNotificationManager.getInstance().isEnableFunction = true; //Enabling Touch
		}
	}

	private boolean isBackground(){
		return mIsBackground;
	}
	public void setBackground(boolean b){
		mIsBackground = b;
	}

	/**
	 * Does nothing until connectUPNP has set deviceController. The shutter flag is cleared in
	 * either case.
	 */
	public void doAction(int id, String param) {

		Trace.d(TAG, "==> A : DoAction : id : "+id+"  : param : "+param);

		if(deviceController != null){
			deviceController.doAction(id, param);
		}
		isMLShutterRequiredActionCalled =false;
	}

	/**
	 * Resets all mobile-link and shutter state so the next connection starts clean.
	 */
	public void wifiDisconnected(){
		Trace.d(TAG, ",wifiDisconnected()");
		CMService.mOnlyWifiConnectionSupported = false;

		BTEventListnerManager.getInstance().performWifiDisconnected();
		BaseGalleryActivity.mDownloadStatus = BaseGalleryActivity.DownloadStatus.Stopped;

		if(mDialogList != null){
			final CustomDialog d = mDialogList.get(DIALOG_ID_WAIT_WiFi);
			if (d != null && d.isShowing()) {
				d.dismiss();
			}
		}
		if(CMService.getInstance() != null)
		{
			CMService.getInstance().stopModeServer();
			CMService.getInstance().connectCanceled();
		}
		try {
			if(mDialogList != null){
				CustomDialog dialog = mDialogList.get(MsgBoxId.MSGBOX_READING_THE_CAMERA_FILE_INFORMATION);
				if(dialog != null && dialog.isShowing()){
					Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION");
					removeDialog(MsgBoxId.MSGBOX_READING_THE_CAMERA_FILE_INFORMATION);
				}
			}
		} catch ( Exception e) {
			Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION" + e.getMessage());
		}
		hideMLShutterTouchDisableProgress();
		isMLShutterRequiredActionCalled = false;
		isChangeToMLCalled = false;
		RootActivityFinder.getInstance().setChangeToMLSuccessful(false);
		isMLShutterStart = false;
		RootActivityFinder.getInstance().setMLShutterStart(isMLShutterStart);
		isMLNeedToLoad = false;
		dismissWaitDialog();
	}

	private void connectUPNP() {

		Trace.d(TAG, "connectUPNP()");
		upnpController = UPNPController.getInstance(); 
		// Both handlers are set before connect so events raised during connection reach this
		// activity.
		upnpController.setDeviceNotifyEventHandler(this.handler);
		upnpController.setEventHandler(this.handler);
		this.deviceController = upnpController.getDeviceController();		
		this.deviceController.setHandler(deviceControlHandler);
		if(this.upnpController.isConnected()){
			Trace.d(TAG, "==> UPNP is Connected .... But Why ???");
		}else {
			// 1900 is the standard SSDP port used for UPnP discovery.
			this.upnpController.connect(PUtils.getAgent(getApplicationContext() , "SEC_RVF_ML_"), "manual", 1900);
		}
	}

	public void disconnectUPNP() {
		Trace.d(TAG, "disconnectUPNP()!!!");
		Trace.d(TAG, "onUnsubscribe()");
		if(upnpController != null)
			upnpController.disconnect();

	}

	private void goCMMainActivity(String channel, String device_ssid, String softap_ssid, String ps, String security) {
		// The password is never logged. An empty one logs as "none"; any other value, null
		// included, logs as "*".
		if(ps!=null && ps.isEmpty()){
			Trace.d(TAG, "goCMMainActivity, channel = " + channel + ", direct_ssid = " + device_ssid + ", softap_ssid = " + softap_ssid + ", ps = none, securitytype = " + security);
		}else{
			Trace.d(TAG, "goCMMainActivity, channel = " + channel + ", direct_ssid = " + device_ssid + ", softap_ssid = " + softap_ssid + ", ps = *, securitytype = " + security);
		}

		boolean isSamsungWifidirect = CMUtil.isSamsungWifiDirect(mContext);
		Trace.d(TAG, "goCMMainActivity, isSamsungWifidirect = "+isSamsungWifidirect);

		if (CMService.getInstance() != null)
		{
			Trace.d(TAG, "goCMMainActivity, CMService is not NULL");
			// device_ssid must not be null. Samsung Wi-Fi Direct is used only with a direct SSID,
			// platform support and a Bluetooth SAP link.
			if(device_ssid.isEmpty()==false && isSamsungWifidirect && BTService.IS_BT_SAP_CONNECTED ){
				CMService.getInstance().setUseSamsungWifidirect(true);
			}else{
				CMService.getInstance().setUseSamsungWifidirect(false);
			}
		}

		if(BTService.IS_BT_SAP_CONNECTED){
			// With no direct SSID the soft-AP SSID is the target. The SSID may still be empty.
			if (device_ssid.isEmpty()==true)
			{
				if(!softap_ssid.isEmpty())
					device_ssid = softap_ssid;
				else
					device_ssid = "";
			}
			showWifiManagerDialog(device_ssid, ps);
		}else{
			Trace.d(TAG, "goCMMainActivity, CMMainActivity is called bt it is removed");
		}
		if(CMService.mWifiManager != null){
			try {
				if(!CMService.mWifiManager.isWifiEnabled()){
					CMService.mWifiManager.setWifiEnabled(true);
					Trace.d(TAG, "goCMMainActivity, WIFI ON!!!");
				}
			} catch (Throwable e) {
				Trace.e(e);
			}
		}
	}

	private void showWifiManagerDialog(String ssid, String password) {

		Trace.d(TAG, "showWifiManagerDialog(), ssid = "+ssid+", CMService.mUseSamsungWifidirect = "+CMService.mUseSamsungWifidirect);

		if (CMService.getInstance() != null)
		{
			CMService.getInstance().checkCurrentWifiConnection();
		}

		// The Wi-Fi Direct path uses no password. With the hotspot on it only records the target
		// and skips the scan.
		if(CMService.mUseSamsungWifidirect){

			Trace.d(TAG, "showWifiManagerDialog(), CMService.IS_WIFI_DIRECT_CONNECTED = "+CMService.IS_WIFI_DIRECT_CONNECTED);

			if(!CMService.IS_WIFI_DIRECT_CONNECTED) {

				CustomDialog dlg = mDialogList.get(DIALOG_ID_WAIT_WiFi);
				// The wait dialog is shown only when no download is running, so it does not cover
				// a transfer.
				if(dlg == null || !dlg.isShowing()){
					Trace.d(TAG, "QT Download Status: " + BaseGalleryActivity.mDownloadStatus);
					if (BaseGalleryActivity.mDownloadStatus == BaseGalleryActivity.DownloadStatus.Stopped) {
						showDialog(DIALOG_ID_WAIT_WiFi);
					}
				}
				if (CMService.getInstance() != null) {
						if (CMService.getInstance().isHotSpotOn()){
							Trace.d(TAG, "showWifiManagerDialog(), isHotSpotOn() = True");
							CMInfo.getInstance().setTargetSSID(ssid);
					} else {
						CMInfo.getInstance().setTargetSSID(ssid);
						CMService.getInstance().startWifiDirectScan();
					}
				}
			}else {
				if (CMService.getInstance() != null)
				{
					if (CMService.getInstance().isHotSpotOn()){
						Trace.d(TAG, "showWifiManagerDialog(), isHotSpotOn() = True");
						CMInfo.getInstance().setTargetSSID(ssid);
					} else {
						CMInfo.getInstance().setTargetSSID(ssid);
						CMService.getInstance().startWifiDirectScan();
					}
				}
			}
		}
		else{

			Trace.d(TAG, "showWifiManagerDialog(), CMService.IS_WIFI_CONNECTED = "+CMService.IS_WIFI_CONNECTED);

			// Skipped entirely when Wi-Fi is already connected.
			if (!CMService.IS_WIFI_CONNECTED) {
				// Leaves this SSID as the only entry in the managed list.
				CMUtil.deleteManagedAPList(CMService.mContext);
				CMUtil.addToManagedAPList(CMService.mContext, ssid);
				CMInfo.getInstance().setTargetSSID(ssid);
				CMInfo.getInstance().setTargetPassword(password);
				// Wi-Fi is enabled before the scan starts.
				if(!CMService.mWifiManager.isWifiEnabled()){
					CMService.mWifiManager.setWifiEnabled(true);
				}
				if (CMService.getInstance() != null)
					CMService.getInstance().wifiScanStart();
			}
		}
	}

    private void startLVB() {
        if (CMService.getInstance() != null) {
            CMService.getInstance().turnOnWifi();
        }

        Trace.d(TAG, "On START LVB ..... ");

        int mWaitCount = 0;

        CustomDialog loadingDialog = mDialogList.get(DIALOG_ID_WAIT_WiFi);
        // Without a CM mode connection and a UPnP link, nothing is launched. DIALOG_ID_WAIT_WiFi is
        // shown and startApp records the pending request: 13 for broadcast, 2 for live view, 14
        // for log upload.
        if (!CMService.IS_MODE_CONNECTED || !upnpController.isConnected()) {
            showDialog(DIALOG_ID_WAIT_WiFi);
            loadingDialog = mDialogList.get(DIALOG_ID_WAIT_WiFi);
            if (loadingDialog != null) {
                loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // The listener returns false, so the dialog still handles the back key
                        // itself. It returns to VR only when the VR launcher is on item 3, the
                        // broadcast entry.
                        if ((keyCode == KeyEvent.KEYCODE_BACK)
                                && SamsungVrLauncherActivity.getInstance() != null
                                && SamsungVrLauncherActivity.getInstance().VRItem == 3) {
                            Trace.d(CMConstants.TAG_VR, "==> IR : BackKey Pressed during loading screen : VR -> LVB : closing to VR");
                            closeToVR();
                            finish();
                        }
                        return false;
                    }
                });
            }
            CMService.mOnlyWifiConnectionSupported = false;
            startApp = 13;
            // The camera is asked to start only over a connected BT SAP link. Without one, this
            // call only shows the dialog.
            if (BTService.IS_BT_SAP_CONNECTED) {
                BTService.getInstance().sendCommandJson("cmd-req", "execute", "broadcast");
            }
            return;
        }
        else if (isMLShutterStart) {
            Trace.d(TAG, "==> A : ML Shutter : ML shutter Running & RVF is Going to Start : isMLShutterStart : true");
            Trace.d(TAG, "==> A : ML Shutter : Upnp Controller is Connected : X_CONTROLLER_STATUS_ACTION_ID : Change_Stop_LBC");
            doAction(51, "Change_Stop_LBC");
            return;
        } else if (LiveBroadcast.isLVBOn) {
            // wait up to 20 x 100ms for the previous broadcast to finish, polled by mLVB on the
            // handler so the main thread is not blocked
            mHandler = new Handler();
            if (mLVBRquest != 1) {
                mLVBRquest = 1;
                Trace.d(TAG, "==> A : LiveShutter Still Alive.. Wait Handler Start ...");
                mHandler.post(mLVB);
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }

        // For a Globe camera the switch is requested through action 61, not by opening the
        // activity here.
        if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
            doAction(61, "changeToLiveBC");
        } else {
            startLiveBroadcastActivity();
        }

        // loadingDialog is whatever DIALOG_ID_WAIT_WiFi was on entry. It is closed only after the
        // switch has been requested.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void startLiveBroadcastActivity() {
        Trace.d(TAG, "==> A : LiveBroadcast is Dead .. Now Go TO LVB");
        Intent intent = new Intent(GlobeHomeActivity.this, LiveBroadcast.class);
        // The VR path is used when mLvbServiceType is 2 or the VR launcher is on item 3. Auth
        // extras come from this activity when both values are non-null, otherwise from the
        // launching intent, and are skipped when mLvbVRClickEventCall is set.
        if (mLvbServiceType == 2 ||
                (SamsungVrLauncherActivity.getInstance() != null &&
                SamsungVrLauncherActivity.getInstance().VRItem == 3)) {
            Trace.d(TAG, "==> A : Called from VR to LVB ..");
            intent.putExtra("call_from_VR", "VR");
            if (!mLvbVRClickEventCall) {
                if (getAuthToken() != null && getAuthID() != null) {
                    Trace.d(TAG, "==> A : Called from VR to LVB : " + getAuthToken());
                    Trace.d(TAG, "==> A : Called from VR to LVB : " + getAuthID());
                    intent.putExtra("com.samsung.android.video360.AUTH_TOKEN", getAuthToken());
                    intent.putExtra("com.samsung.android.video360.AUTH_ID", getAuthID());
                } else {
                    Trace.d(TAG, "==> A : Called from VR to LVB : " + getIntent()
                            .getStringExtra("com.samsung.android.video360.AUTH_TOKEN"));
                    Trace.d(TAG, "==> A : Called from VR to LVB : " + getIntent()
                            .getStringExtra("com.samsung.android.video360.AUTH_ID"));
                    intent.putExtra("com.samsung.android.video360.AUTH_TOKEN",
                            getIntent().getStringExtra("com.samsung.android.video360.AUTH_TOKEN"));
                    intent.putExtra("com.samsung.android.video360.AUTH_ID",
                            getIntent().getStringExtra("com.samsung.android.video360.AUTH_ID"));
                }
            }
            // The click flag is cleared after every VR launch. The later reset of the type makes
            // the next launch take the YouTube branch unless a type is set again.
            mLvbVRClickEventCall = false;
        } else if (mLvbServiceType == 3) {
            Trace.d(TAG, "==> A : LVB : Facebook");
            intent.putExtra("call_from_FACEBOOK", "FACEBOOK");
        } else if (mLvbServiceType == 4) {
            Trace.d(TAG, "==> A : LVB : Weibo");
            intent.putExtra("call_from_WEIBO", "WEIBO");
        } else {
            Trace.d(TAG, "==> A : LVB : Youtube");
            intent.putExtra("call_from_YOUTUBE", "YOUTUBE");
        }
        mLvbServiceType = 0;
        startActivity(intent);
        RootActivityFinder.getInstance().setChangeToMLSuccessful(false);
        closeLVBDrawer();
    }

    private void startLiveShutterActivity() {
        Trace.d(TAG, "==> A : LiveShutter is Dead .. Now Go TO RVF");

        Intent intent = new Intent(GlobeHomeActivity.this, LiveShutter.class);
        // Live view is tagged as coming from VR only for VR launcher item 1.
        if (SamsungVrLauncherActivity.getInstance() != null &&
                SamsungVrLauncherActivity.getInstance().VRItem == 1) {
            Trace.d(TAG, "==> A : Called from VR to RVF ..");
            intent.putExtra("call_from_VR", "VR");
        }
        startActivity(intent);
        RootActivityFinder.getInstance().setChangeToMLSuccessful(false);
    }

    private void startLogUploadActivity() {
        final String TAG_THIS = "connectUpnpForLogUpload(): ";
        Trace.d(Trace.Tag.LOG_UPLOAD, TAG_THIS + "Wati UPNP connect complete...");

        // start new activity !!!
        Intent intent = new Intent(GlobeHomeActivity.this, LogUploadActivity.class);
        startActivity(intent);
    }

    private void startRVF() {

        if (CMService.getInstance() != null) {
            Trace.d(CMConstants.TAG_NAME, "==> IR : Going to turn on wifi before starting RVF");
            CMService.getInstance().turnOnWifi();
        }

        Trace.d(TAG, "On START RVF ..... ");

        int mWaitCount = 0;

        CustomDialog loadingDialog = mDialogList.get(DIALOG_ID_WAIT_WiFi);
        if (!CMService.IS_MODE_CONNECTED || !upnpController.isConnected()) {
            showDialog(DIALOG_ID_WAIT_WiFi);
            loadingDialog = mDialogList.get(DIALOG_ID_WAIT_WiFi);
            if (loadingDialog != null) {
                loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Same as the broadcast listener, but tied to VR item 1, the live view
                        // entry.
                        if ((keyCode == KeyEvent.KEYCODE_BACK)
                                && SamsungVrLauncherActivity.getInstance() != null
                                && SamsungVrLauncherActivity.getInstance().VRItem == 1) {
                            Trace.d(CMConstants.TAG_VR, "==> IR : BackKey Pressed during loading screen : VR -> RVF : closing to VR");
                            closeToVR();
                            finish();
                        }
                        return false;
                    }
                });
            }
            CMService.mOnlyWifiConnectionSupported = false;
            startApp = 2;
            if (BTService.IS_BT_SAP_CONNECTED) {
                BTService.getInstance().sendCommandJson("cmd-req", "execute", "liveview");
            }
            return;
        } else if (isMLShutterStart) {
            Trace.d(TAG, "==> A : ML Shutter : ML shutter Running & RVF is Going to Start : isMLShutterStart : true");
            Trace.d(TAG, "==> A : ML Shutter : Upnp Controller is Connected : X_CONTROLLER_STATUS_ACTION_ID : Change_Stop_RVF");
            doAction(51, "Change_Stop_RVF");
            return;
        } else if (LiveShutter.isRVFOn) {
            // wait up to 20 x 100ms for the previous live view to finish, polled by mRVF on the
            // handler so the main thread is not blocked
            mHandler = new Handler();
            if (mRVFRquest != 1) {
                mRVFRquest = 1;
                Trace.d(TAG, "==> A : LiveShutter Still Alive.. Wait Handler Start ...");
                mHandler.post(mRVF);
            }
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            return;
        }

        Trace.d(TAG, "==> A : LiveShutter is Dead .. Now Go TO RVF");

        if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
            doAction(61, "changeToRVF");
        } else {
            startLiveShutterActivity();
        }

        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.home_actionbar_menu:
                Trace.d(TAG, "onLong Clicked");
                displayActionBarHelpMenu();
                // Returning true consumes the long press, so no click is delivered for it.
                return true;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onUpdateCheckFail(StubData data) {
        // The failure and no-update outcomes all store false. The static updateAvailable is not
        // cleared by them.
        CMSharedPreferenceUtil.put(this, "com.samsung.android.gear360manager.APK_UPDATE_AVAILABLE", false);
    }

    @Override
    public void onNoMatchingApplication(StubData data) {
        CMSharedPreferenceUtil.put(this, "com.samsung.android.gear360manager.APK_UPDATE_AVAILABLE", false);
    }

    @Override
    public void onUpdateNotNecessary(StubData data) {
        CMSharedPreferenceUtil.put(this, "com.samsung.android.gear360manager.APK_UPDATE_AVAILABLE", false);
    }

    @Override
    public void onUpdateAvailable(StubData data) {
        Trace.d(TAG, "Globe 360 Manage apk update available");
        // The static flag and the stored preference are both set, so either one can be read.
        updateAvailable = true;
        CMSharedPreferenceUtil.put(this, "com.samsung.android.gear360manager.APK_UPDATE_AVAILABLE", true);
    }

    private void activityRebuild(Intent intent) {
        Activity[] top_activities;

        Trace.d(TAG, "activityRebuild, mIsRebuilding = " + mIsRebuilding);

        if (CMService.getInstance() != null) {
            CMService.getInstance().beforeFinishFlag = false;
        }

        // The flag is static, so it is shared by every instance. beforeFinishFlag is cleared
        // before this check, so it is reset even when the rebuild is skipped.
        if (mIsRebuilding) {
            return;
        }

        mIsRebuilding = true;

        Trace.d(TAG, "activityRebuild, @START@");

        top_activities = topActivity();
        if (top_activities == null) {
            Trace.d(TAG, "activityRebuild, top_activity is null.");
        } else {
            Trace.d(TAG, "activityRebuild, top_activitys.length = " + top_activities.length);
        }

        // On a launcher MAIN intent, every search, settings or LiveShutter activity above the
        // gallery is brought forward with SINGLE_TOP, so an existing instance is reused.
        if (intent != null && "android.intent.action.MAIN".equals(intent.getAction())) {
            if (top_activities != null) {
                for (int i = 0; i < top_activities.length; i++) {
                    Trace.d(TAG, "activityRebuild, top_activitys[i].getClass().getName() = " + top_activities[i].getClass().getName());
                    if (top_activities[i] instanceof BTSearchActivity) {
                        Intent i1 = new Intent(mContext, top_activities[i].getClass());
                        i1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(i1);
                    } else if (top_activities[i] instanceof BTSettingsActivity
                            || top_activities[i] instanceof LiveShutter) {
                        Intent i1 = new Intent(mContext, top_activities[i].getClass());
                        i1.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(i1);
                    }
                }
            }
        }

        // Index 0 is the activity directly above the gallery. Any kind not listed here brings
        // GlobeHomeActivity back in a new task.
        if (top_activities != null) {
            if (top_activities[0] instanceof BTSearchActivity
                    || top_activities[0] instanceof BTInitialSearchActivity
                    || top_activities[0] instanceof InitialSetupActivity
                    || top_activities[0] instanceof BTSettingsActivity) {
                Trace.d(TAG, "activityRebuild, NOT sub service activity");
            } else if (top_activities[0] instanceof LiveShutter) {
                if (CMService.ACTIVE_SERVICE == 2 ||
                        CMService.ACTIVE_SERVICE == 1) {
                    if (CMService.ACTIVE_SERVICE == 2) {
                        Trace.d("mgk", "Service RVF but top activity is MobileLink");
                    } else if (CMService.ACTIVE_SERVICE == 1) {
                        Trace.d("mgk", "Service MobileLink but top activity is RVF");
                    } else {
                        Trace.d("mgk", "Normal Case");
                        Trace.d(TAG, "activityRebuild, sub service activity, top_activitys[0].getClass().getName()02 = "
                                + top_activities[0].getClass().getName());

                        Intent i = new Intent(mContext, top_activities[top_activities.length - 1].getClass());
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        mContext.startActivity(i);
                    }
                }
            } else if (top_activities[0] instanceof LiveBroadcast) {
                Trace.d(Trace.Tag.LVB, "==> A : Service ML but top activity is LiveBroadcast");
            } else {
                Trace.d(TAG, "activityRebuild, sub service activity, top_activitys[0].getClass().getName()03 = "
                        + top_activities[0].getClass().getName());
                Intent i = new Intent(mContext, GlobeHomeActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(i);
            }
        }

        // Message 300 is posted once, 1 s later. While one is pending,
        // DIALOG_ID_BT_CONNECTION_FAILED is not dismissed and no second message is queued.
        if (!mBTServiceCheckHandler.hasMessages(300)) {
            if (mDialogList != null) {
                CustomDialog d = mDialogList.get(DIALOG_ID_BT_CONNECTION_FAILED);
                if (d != null && d.isShowing()) {
                    d.dismiss();
                }
            }
            Trace.d(TAG, "activityRebuild, @sendEmptyMessageDelayed@");
            mBTServiceCheckHandler.sendEmptyMessageDelayed(300, 1000);
        }
    }

    /**
     * Returns the activities stacked above AppGalleryActivity, in the order of getAliveIDs(), or
     * null if there are none. A match is any ID that contains the gallery class name.
     */
    private Activity[] topActivity() {
        ActivityStack activityStack = ActivityStack.getInstance();
        Activity activity_stack[];
        Activity activity;
        String temp_aliveId = null;
        int top_id;

        String aliveId[] = activityStack.getAliveIDs();
        Trace.d(TAG, "topActivity, aliveId.length = " + aliveId.length);
        for (top_id = 0; top_id < aliveId.length; top_id++) {
            temp_aliveId = aliveId[top_id];
            Trace.d(TAG, "topActivity, temp_aliveId = " + temp_aliveId);
            if (temp_aliveId.contains("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                break;
            }
        }
        // gallery not in the stack: count from the first entry
        if (top_id >= aliveId.length) {
            top_id = 0;
        }
        // Only the entries after top_id are returned. With 5 IDs and the gallery at index 1 the
        // array holds entries 2 to 4 (length 3); a gallery in the last place, or a single entry,
        // gives null.
        if (((aliveId.length - 1) - top_id) > 0) {
            activity_stack = new Activity[(aliveId.length - 1) - top_id];
            Trace.d(TAG, "topActivity, activity_stack.length = " + activity_stack.length);
        } else {
            return null;
        }
        int count = 0;

        for (int i = top_id + 1; i < aliveId.length; i++) {
            temp_aliveId = aliveId[i];
            Trace.d(TAG, "topActivity, temp_aliveId2 = " + temp_aliveId);
            activity = activityStack.getActivity(aliveId[i]);
            activity_stack[count++] = activity;
        }
        return activity_stack;
    }

    private void initDevMode() {
        findViewById(R.id.battery_indicator).setOnClickListener(this);
        findViewById(R.id.dev_mode_log_upload_btn).setOnClickListener(mOnClickListenerDevModeOption);
        findViewById(R.id.dev_mode_hardware_btn).setOnClickListener(mOnClickListenerDevModeOption);

        // The dev list always starts hidden, and any partial tap sequence is discarded.
        setDevModeVisibility(false);
        sDevModeUnlockStep = 0;
        sDevModeUnlockClickCounter = 0;
    }

    /**
     * Counts taps toward showing the dev mode list. The step and counter are static, so progress
     * survives a new activity instance until initDevMode() resets them.
     */
    private void updateDevModeUnlockStep(int clickedId) {
        if (isDevModeUnlocked()) {
            Trace.d(TAG, "updateDevModeUnlockStep(), isDevModeUnlocked() == true ");
            return;
        }

        final int CLICK_COUNT_TO_NEXT_STEP = 5;

        // Both steps are the battery indicator, so unlocking takes 2 x 5 = 10 battery taps in a
        // row; a tap on any other view restarts the count.
        int[] steps = { R.id.battery_indicator, R.id.battery_indicator };
        int DevModeUnlockStepCount = steps.length;

        // The isDevModeUnlocked() return above is what keeps sDevModeUnlockStep below steps.length
        // here; once the step reaches 2 the list is visible and later calls stop before this
        // index.
        if (clickedId != steps[sDevModeUnlockStep]) {
            Trace.d(TAG, "updateDevModeUnlockStep(), return by clickedId: " + clickedId);
            sDevModeUnlockStep = 0;
            sDevModeUnlockClickCounter = 0;
            return;
        }

        sDevModeUnlockClickCounter ++;
        Trace.d(TAG, "updateDevModeUnlockStep(), sDevModeUnlockClickCounter: " + sDevModeUnlockClickCounter);
        if (sDevModeUnlockClickCounter >= CLICK_COUNT_TO_NEXT_STEP) {
            sDevModeUnlockStep ++;
            sDevModeUnlockClickCounter = 0;
            Trace.d(TAG, "updateDevModeUnlockStep(), sDevModeUnlockStep: " + sDevModeUnlockStep);
        }

        // START DEV MODE !!! ---------------------
        if (sDevModeUnlockStep >= DevModeUnlockStepCount) {
            Trace.d(TAG, "updateDevModeUnlockStep(), START DEV MODE");
            setDevModeVisibility(true);
        }

        // Show Toast
        int maxClickCount = DevModeUnlockStepCount * CLICK_COUNT_TO_NEXT_STEP;
        // For example, after 8 taps the step is 1 and the counter 3, so 1*5+3 = 8 and 10-8 = 2
        // taps remain, which shows the short toast.
        int curClickCount = sDevModeUnlockStep * CLICK_COUNT_TO_NEXT_STEP + sDevModeUnlockClickCounter;
        int clickLeft = maxClickCount - curClickCount;

        // Toasts appear only for the last two taps and on unlock. Earlier taps give no feedback.
        if (clickLeft == 0) {
            Toast.makeText(getApplicationContext(), "dev mode unlocked", Toast.LENGTH_LONG).show();
        } else if (clickLeft < 3) {
            Toast.makeText(getApplicationContext(), "" + clickLeft + " clicks to unlock dev mode", Toast.LENGTH_SHORT).show();
        }
    }

    private boolean isDevModeUnlocked() {
        return findViewById(R.id.home_page_dev_mode_list).getVisibility() == View.VISIBLE;
    }

    private void setDevModeVisibility(boolean isVisible) {
        if (isVisible) {
            findViewById(R.id.home_page_dev_mode_list).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.home_page_dev_mode_list).setVisibility(View.GONE);
        }
    }

    private void onClickLogUpload() {
        final String TAG_THIS = "onClickLogUpload(), ";

        boolean is_bluetooth_connected = BTService.IS_BT_SAP_CONNECTED;
        boolean is_wifi_connected = upnpController.isConnected();
        Trace.d(Trace.Tag.LOG_UPLOAD, TAG_THIS + "is_bluetooth_connected: " + is_bluetooth_connected);

        // Log upload needs the BT SAP link. With BT up but no UPnP link, the UPnP connection is
        // requested first.
        if (is_bluetooth_connected) {
            if (is_wifi_connected == true) {
                startLogUploadActivity();
            } else {
                connectUpnpForLogUpload();
            }
        } else {
            Toast.makeText(this.getApplicationContext(), "Bluetooth is not connected.", Toast.LENGTH_LONG).show();
        }
    }

    private void connectUpnpForLogUpload() {
        final String TAG_THIS = "connectUpnpForLogUpload(): ";
        Trace.d(Trace.Tag.LOG_UPLOAD, TAG_THIS + "Wati UPNP connect complete...");

        if (CMService.getInstance() != null) {
            CMService.getInstance().turnOnWifi();
        }

        showDialog(DIALOG_ID_WAIT_WiFi);
        CMService.mOnlyWifiConnectionSupported = false;
        startApp = 14;
        // onClickLogUpload calls this only after confirming the BT link. The command here is sent
        // without its own check.
        BTService.getInstance().sendCommandJson("cmd-req", "execute", "mobilelink");
    }
    /**
     * Re-post limit for message 204 at 500 ms intervals, about 7 s in total.
     */
    private static final int WAIT_COUNT_FOR_SERVICE_CREATED = 14;

    /**
     * Holds the activity only weakly, so delayed messages still queued after the activity is
     * finished do not keep it alive. If the activity is gone, the message is only logged. Message
     * 204 polls for BTService, 208 is the connection timeout and 300 ends a rebuild.
     */
    private static class MyBTServiceCheckHandler extends Handler {
        private final WeakReference<GlobeHomeActivity> myGlobeHomeActivityWeakReference;

        MyBTServiceCheckHandler(GlobeHomeActivity activity) {
            myGlobeHomeActivityWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            GlobeHomeActivity activity = myGlobeHomeActivityWeakReference.get();
            if (activity != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 204: // BTService created check
                        Trace.d(TAG, "GlobeHomeActivity, BTService is created..., mBTServiceCheckHandler, BTService.IS_BT_SAP_CONNECTED = " + BTService.IS_BT_SAP_CONNECTED);
                        // While appPreparing() is true, BTService is not ready yet. The handler
                        // re-checks every 500 ms instead of blocking.
                        if (activity.appPreparing()) {
                            if (BTService.mBluetoothAdapter == null) {
                                Trace.d(TAG, "GlobeHomeActivity, BTService is NOT created..., mBluetoothAdapter is null");
                            } else {
                                Trace.d(TAG, "GlobeHomeActivity, BTService is NOT created..., mBluetoothAdapter.getState() = " + BTService.mBluetoothAdapter.getState());
                            }
                            // The count rises before the compare, so counts 1 to 14 re-post and
                            // the 15th check stops polling. That gives about 14 × 500 ms = 7 s.
                            // When polling stops, the prepare dialog is left as is.
                            activity.mWaitCountForServiceCreated++;
                            Trace.d(TAG, "GlobeHomeActivity, BTService is NOT created..., mWaitCountForServiceCreated = " + activity.mWaitCountForServiceCreated);
                            if (activity.mWaitCountForServiceCreated <= WAIT_COUNT_FOR_SERVICE_CREATED) {
                                activity.mBTServiceCheckHandler.sendEmptyMessageDelayed(204, 500);
                            }
                        } else {
                            // BTService is created
                            Trace.d(TAG, "GlobeHomeActivity, BTService is created..., mBluetoothAdapter.getState() = "
                                    + BTService.mBluetoothAdapter.getState());
                            // Drops any queued check so the ready branch does not run twice and
                            // register the local receivers again.
                            if (activity.mBTServiceCheckHandler.hasMessages(204)) {
                                activity.mBTServiceCheckHandler.removeMessages(204);
                            }
                            activity.dismissPrepareServiceDialog();
                            activity.checkModeServerPort();

                            //register local broadcast receiver
                            activity.registerLocalBroadcastReceiver();

                            // mBT_AUTO_CONNECT is static, so the background connection starts at
                            // most once while the class stays loaded, across activity instances.
                            // The flag is cleared before starting. During VR add-camera the flag
                            // stays true, so a later check can still start it.
                            if (mBT_AUTO_CONNECT && !BTService.IS_BT_SAP_CONNECTED) {
                                if ((SamsungVrLauncherActivity.getInstance() != null) && (SamsungVrLauncherActivity.getInstance().SamsungVRaddCamera)) {
                                    Trace.d(CMConstants.TAG_VR, "==> IR : VR Mode : Add New Camera : No need of background connection");
                                } else {
                                    mBT_AUTO_CONNECT = false;
                                    activity.startBackgroundConnection();

                                }
                            }
                        }
                        break;
                    case 208: // MSG_BT_CONNECTION_TIME_OUT
                        // Removes further queued timeouts so one timeout shows the disconnect
                        // dialog only once.
                        if (activity.mBTServiceCheckHandler.hasMessages(208)) {
                            activity.mBTServiceCheckHandler.removeMessages(208);
                            Trace.d(CMConstants.TAG_NAME_BT, "On MSG_BT_CONNECTION_TIME_OUT, Remove MSG_BT_CONNECTION_TIME_OUT ");
                        }
                        BTService.getInstance().BTScanStop();
                        BTService.BT_AUTO_CONNECTION = false;
                        // Returns before touching DIALOG_ID_WAIT_BT_C0NNECT if
                        // DIALOG_ID_BT_CONNECTION_FAILED is already showing, so it is not shown
                        // twice.
                        if (activity.mDialogList != null) {
                            CustomDialog dialog = activity.mDialogList.get(DIALOG_ID_BT_CONNECTION_FAILED);
                            if ((dialog != null) && (dialog.isShowing())) {
                                return;
                            }
                        }

                        // Any failure while swapping dialogs or updating the panel is only logged.
                        // Scanning and auto connection have already been stopped by then.
                        try {
                            if (activity.mDialogList != null) {
                                CustomDialog dialog = activity.mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT);
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }

                            activity.updateHomePageTopPanel(CustomConnectionDots.ConnectionStatus.DISCONNECTED);

                            activity.showDialog(DIALOG_ID_BT_CONNECTION_FAILED);

                        } catch (Exception e) {
                            Trace.e(e);
                        }

                        break;
                    case 300: // MSG_BT_WAIT_ACTIVITY_REBUILD_COMPLETE
                        Trace.d(TAG, "GlobeHomeActivity, MSG_BT_WAIT_ACTIVITY_REBUILD_COMPLETE, activityRebuild, @END@");
                        // Static flag, cleared only by this message.
                        mIsRebuilding = false;
                        break;
                    default:
                        break;
                }
            } else {
                Trace.d(TAG, "mHomeActivity is null");
            }
        }
    }

    /**
     * Download callbacks from StubListener are ignored by this activity.
     */
    @Override
    public void onDownloadApkSuccess(String outputPath) {
    }

    @Override
    public void onDownloadApkFail() {
    }

    @Override
    public void onGetDownloadUrlFail(StubData stubData) {
    }

    @Override
    public void onGetDownloadUrlSuccess(StubData stubData) {
    }

    @Override
    public void onBackPressed() {
        // finish() runs at once; onClose() runs later, from UnsubscribeTask.onPostExecute, and
        // only when the controller was connected.
        if (isBackPressAvailable()) {
            Trace.d(TAG, "==> call finish() in onBackPressed()");

            if (upnpController != null && upnpController.isConnected()) {
                Trace.d(TAG, ",onUnsubscribe()");
                onUnsubscribe();
            }
            finish();
        }
    }

    private void onUnsubscribe() {
        // Clearing the notify handler before starting the task doubles as a guard. A second call
        // finds it null and only logs, so no second task starts.
        if (upnpController != null && upnpController.getDeviceNotifyEventHandler() != null) {
            upnpController.setDeviceNotifyEventHandler(null);
            // The connected device may be null. The task then skips disconnect, but onClose()
            // still runs.
            new UnsubscribeTask().execute(upnpController.getConnectedDevice());
        } else {
            Trace.d(TAG, "already calling the onUnsubscribe!!!");
        }
    }

    private class UnsubscribeTask extends AsyncTask<Device, Void, Void> {
        private String prefixAgent = "SEC_RVF_ML_";

        /**
         * Runs off the main thread, so the network disconnect does not block the UI.
         */
        @Override
        protected Void doInBackground(Device... params) {

            if (upnpController != null) {
                Trace.d(TAG, "start UnsubscribeTask.doInBackground()" + " isConnected : " + upnpController.isConnected());
            }
            Trace.d(TAG, "start UnsubscribeTask.doInBackground()"
                    + " params : " + ((params[0] != null) ? params[0] : "null"));

            if (params[0] != null) {
                if (!prefixAgent.equals("SEC_RVF_") && upnpController != null && upnpController.isConnected()) {
                    Trace.d(TAG, "unsubscribing.............. ");
                    upnpController.disconnect();
                } else {
                    Trace.d(TAG, "not unsubscribing........... ");
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            Trace.d(TAG, "start UnsubscribeTask.onPostExecute()");
            // onPostExecute runs on the main thread, which lets onClose() work with dialogs.
            onClose();
            super.onPostExecute(result);
        }
    }

    private void onClose() {
        Trace.d(TAG, "start onClose()");

        // Each dialog is handled in its own try block, so a failure on one does not skip the rest
        // of the shutdown.
        try {
            CustomDialog dialog = mDialogList.get(DIALOG_ID_WAIT_WiFi);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    try {
                        Trace.d(TAG, "==> Dismiss connect Dialog...");
                        dialog.dismiss();
                    } catch (Exception e) {
                        Trace.d(TAG, "DIALOG_ID_WAIT Dialog Dismiss Exception : " + e.getMessage());
                    }
                }
            }
        } catch (Exception e) {
            Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION" + e.getMessage());
        }

        try {
            CustomDialog dialog = mDialogList.get(DIALOG_ID_WAIT);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    Trace.d(TAG, "==> removeDialog DIALOG_ID_WAIT");
                    removeDialog(DIALOG_ID_WAIT);
                }
            }
        } catch (Exception e) {
            Trace.d(TAG, "==> removeDialog DIALOG_ID_WAIT" + e.getMessage());
        }

        try {
            CustomDialog dialog = mDialogList.get(3001);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    Trace.d(TAG, "==> removeDialog 3001");
                    removeDialog(3001);
                }
            }
        } catch (Exception e) {
            Trace.d(TAG, "==> removeDialog 3001" + e.getMessage());
        }

        // Disconnects again here as well, since onClose() may run after the task skipped
        // disconnect for a null device.
        if (upnpController != null) {
            upnpController.disconnect();
        }

        if (CMService.getInstance() != null) {
            // beforefinish(0) always runs; step 2 and finishSafe() run only when
            // bCloseByFinishSafe is set.
            CMService.getInstance().beforefinish(0);
            if (bCloseByFinishSafe) {
                CMService.getInstance().beforefinish(2);
                CMService.getInstance().finishSafe();
            }
        }
    }

    //////////////////////// [ _A_:ChangeDefaultStorageLocation ] [Start]//////////////////////////
    private void showNotificationChangeDefaultStorageLocation() {
        // Shown at most once. The preference defaults to true and is set false right after
        // showing, whichever button is chosen.
        if (SDCardUtils.isSdCardStorageAvailable(this) && CMSharedPreferenceUtil.getBool(mContext, "DIALOG_CHANGE_DEFAULT_STORAGE_LOCATION", true)) {


            CustomDialog dialog = new CustomDialog(this);
            dialog.setTitle(R.string.DREAM_CHANGE_DEFAULT_STORAGE_LOCATION_Q_PHEADER);
            dialog.setMessage(R.string.DREAM_YOU_CAN_USE_THE_SD_CARD_IN_YOUR_PHONE_AS_THE_DEFAULT_STORAGE_LOCATION_FOR_YOUR_GEAR_360_PICTURES_AND_VIDEOS_MSG);
            // The positive button is the Cancel label and the negative one is Change. Only Change
            // writes the external storage preference.
            dialog.setPositiveButton(R.string.TS_CANCEL_ACBUTTON3,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialoginterface, int i) {
                            GsimManager.getInst().process(GsimFeatureId.Feature_Default_storage_locatiion_change, "Cancel", mContext);
                            dialoginterface.dismiss();
                        }
                    });
            dialog.setNegativeButton(R.string.DREAM_CHANGE_BUTTON22,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CMSharedPreferenceUtil.put(getApplicationContext(), "DEVICE_DEFAULT_STORAGE", "DEVICE_EXTERNAL_STORAGE");
                            GsimManager.getInst().process(GsimFeatureId.Feature_Default_storage_locatiion_change, "Change", mContext);
                            dialog.dismiss();
                        }
                    });

            dialog.show();
            CMSharedPreferenceUtil.put(mContext, "DIALOG_CHANGE_DEFAULT_STORAGE_LOCATION", false);
        }


    }

    //////////////////////// [ _A_:ChangeDefaultStorageLocation ] [End]//////////////////////////
    //////////////////////// [ _A_:APP_RATING ] [Start]//////////////////////////

    private void initAppRating() {
        AppRatingSettings.checkChangeOfVersion(this);
        AppRatingSettings.deleteAppRatingCountIfOver30Days(this);
    }

    /**
     * Consumes isOnNewIntentStarted, so it returns true at most once per new intent. It never
     * returns true for China network models.
     */
    private boolean isNeedToShowAppRatingDialog(Context context) {
        if (isOnNewIntentStarted && AppRatingSettings.canShow(context) && !DeviceUtil.isChinaModelByNetwork(context)) {
            isOnNewIntentStarted = false;
            return true;
        } else {
            return false;
        }


    }

    private void showAppRatingDialogActivity() {
        // The Handler binds to the calling thread's Looper, so this must be called from a thread
        // that has one. The rating screen opens 1000 ms later with no transition animation.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                Intent intent = new Intent("com.samsung.android.gear360manager.APP_RATING_POP_UP");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }, 1000);
    }

    //////////////////////// [ _A_:APP_RATING ] [End]//////////////////////////


    public void showPopupCriticalUpdate() {
        CustomDialog dialog = new CustomDialog(mContext);
        dialog.setTitle(getString(R.string.DREAM_CRITICAL_GEAR_360_FIRMWARE_UPDATE_PHEADER));
        dialog.setMessage(getString(R.string.DREAM_UPDATE_YOUR_GEAR_360_FIRMWARE_Q));
        dialog.setNegativeButton(getString(R.string.TS_UPDATE_BUTTON_ABB5), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
                // The update button does nothing when mUpdateCheckBackground is null.
                if (mUpdateCheckBackground != null) {
                    mUpdateCheckBackground.setNotificationforUpdateAvailable();
                    Intent i1 = new Intent(getApplicationContext(), UpdateGearActivity.class);
                    i1.putExtra("NotificationUpdateAvailble", true);
                    startActivity(i1);
                }
            }
        });
        dialog.setPositiveButton(getString(R.string.MTS_CANCEL_BUTTON_ABB4), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialoginterface, int i) {
                if ("Blocker".equals(Util.mCriticalLevel)) {
                    Trace.d(TAG, "==> call finish() in criticalUpdateFW()");
                    finish();
                }
            }
        });

        dialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a recreated activity knows a location request is still outstanding.
        outState.putBoolean("isRequestLocationPopupShowing", mIsRequestLocationPopupShowing);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////// ON ACTIVITY RESULT //////////////////////////////////

    private void handleActivityResult(int requestCode) {
        // Runs only once GPS is known to be on. Codes 282 to 288 pick the destination.
        // mLvbServiceType is 1 for YouTube, 2 for VR, 3 for Facebook and 4 for Weibo, going by the
        // logs. Only 288 skips sending the location, and it starts BTService before connecting.
        switch (requestCode) {
            case 282:
                Trace.d(Trace.Tag.COMMON, "Gps is already enabled! Going to rvf!");
                gotoRVFActivity();
                BTService.getInstance().sendLocationToCamera();
                break;
            case 283:
                Trace.d(Trace.Tag.COMMON, "Gps is already enabled! Going to facebook!");
                mLvbServiceType = 3;
                lvbRunTimePermission(false);
                BTService.getInstance().sendLocationToCamera();
                break;
            case 284:
                Trace.d(Trace.Tag.COMMON, "Gps is already enabled! Going to vr!");
                mLvbServiceType = 2;
                mLvbVRClickEventCall = true;
                lvbRunTimePermission(false);
                BTService.getInstance().sendLocationToCamera();
                break;
            case 285:
                Trace.d(Trace.Tag.COMMON, "Gps is already enabled! Going to youtube!");
                mLvbServiceType = 1;
                lvbRunTimePermission(false);
                BTService.getInstance().sendLocationToCamera();
                break;
            case 286:
                Trace.d(Trace.Tag.COMMON, "Gps is already enabled! Going to weibo!");
                mLvbServiceType = 4;
                lvbRunTimePermission(false);
                BTService.getInstance().sendLocationToCamera();
                break;
            case 287:
                Trace.d(Trace.Tag.COMMON, "Gps is already enabled! Going to gallery!");
                gotoGalleryActivity();
                BTService.getInstance().sendLocationToCamera();

                break;
            case 288:
                Trace.d(Trace.Tag.COMMON, "Gps is already enabled! Going to connect new gear!");
                startBTService();
                connectToNewGear();
                break;
            default:
                // do nothing
                break;
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 282:
            case 283:
            case 284:
            case 285:
            case 286:
            case 287:
            case 288:
                // Cleared for every listed code, whatever the result, so a new location request
                // can be shown.
                mIsRequestLocationPopupShowing = false;

                // On API 28 and below, only RESULT_OK continues. Above that the result is always
                // canceled, so GPS is checked again. The not-enabled and not-supported cases then
                // do nothing.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) { // Under Android Q, handle result code as before.
                    if (resultCode == RESULT_OK) {
                        handleActivityResult(requestCode);
                    }
                } else { // Android Q always return back result code as RESULT_CANCELED though some options is checked. So need to check gps again
                    Trace.d(Trace.Tag.COMMON, "On Android Q, result code is always 0 so we need check Gps again");
                    mGpsChecker.checkGPS(this, new GPSChecker.GPSCheckerListener() {
                        @Override
                        public void onGPSNotEnabled() {

                        }

                        @Override
                        public void onGPSEnabled() {
                            handleActivityResult(requestCode);
                        }

                        @Override
                        public void onGPSNotSupported() {

                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    /**
     * The constructor writes the activity's own mContext and mFilter fields, so creating a
     * detector replaces those values.
     */
    public class HomeKeyPressDetector {

        public HomeKeyPressDetector(Context context) {
            mContext = context;
            mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }

        public void setOnHomeKeyPressedListener(OnHomeKeyPressedListener listener) {
            Trace.d(TAG, "setOnHomeKeyPressedListener() Called");
            mListener = listener;
            mRecevier = new HomeKeyPressRecevier();
            // The flag keeps the receiver from being registered twice while already registered.
            if (mHomeKeyRecieverRegistered == false) {
                mHomeKeyRecieverRegistered = true;
                mContext.registerReceiver(mRecevier, mFilter);
            }
        }

        public void unRegisterReceiver() {
            Trace.d(TAG, "HomeKeyPressDetector unRegisterReceiver() Called");
            try {
                if (mRecevier != null && mHomeKeyRecieverRegistered == true) {
                    // The flag is cleared before unregistering, and any exception is only logged.
                    mHomeKeyRecieverRegistered = false;
                    mContext.unregisterReceiver(mRecevier);
                }
            } catch (Exception e) {
                Trace.e(e);
            }
        }


        /**
         * Inner class to detect the home key press.
         */
        class HomeKeyPressRecevier extends BroadcastReceiver {
            @Override
            public void onReceive(Context context, Intent intent) {
                Trace.d(TAG, "HomeKeyPressRecevier Invoked with action: " + intent.getAction());
                String reason = null;
                // ACTION_CLOSE_SYSTEM_DIALOGS is sent for several reasons. Only the "homekey"
                // reason reaches the listener, and a missing reason is ignored.
                if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    reason = intent.getStringExtra("reason");
                    if (reason != null) {
                        if (mListener != null && intent.getStringExtra("reason").equals("homekey")) {
                            mListener.onHomePressed();
                        }
                    }
                }
            }
        }
    }

    /**
     * Static nested handler that holds the activity only through a WeakReference, so queued
     * messages do not keep a finished activity alive. Messages that arrive after the activity is
     * collected are only logged.
     */
    private static class MyDeviceControlHandler extends Handler {

        private final WeakReference<GlobeHomeActivity> myGlobeHomeActivityWeakReference;

        MyDeviceControlHandler(GlobeHomeActivity c) {
            myGlobeHomeActivityWeakReference = new WeakReference<>(c);
        }

        @Override
        public void handleMessage(Message msg) {

            final GlobeHomeActivity mHomeActivity
                    = myGlobeHomeActivityWeakReference.get();

            if (null != mHomeActivity) {

                BTSettingsFormatResetActivity btSettingsFormatResetActivity;

                Trace.d(TAG, "==> A : Upnp Msg Handler Id : " + msg.what);

                switch (msg.what) {
                     case 65: // format finished
                        // msg.obj must be a non-null Boolean for this id and for 67, 103, 7 and
                        // 123; unboxing null throws.
                        boolean isFormatCompleted = (Boolean) msg.obj;
                        if (isFormatCompleted) {
                            Toast.makeText(mHomeActivity.getApplicationContext(), R.string.SS_FORMAT_COMPLETED, Toast
                                    .LENGTH_SHORT).show();
                            // After a successful format, the camera media rows are removed from
                            // the database so the app lists no files that are gone.
                            DatabaseManager.deleteForCameraMedia(mHomeActivity.mContext, null);
                        }
                        // The format/reset screen may already be closed, so its progress dialog is
                        // hidden only when an instance is still held.
                        btSettingsFormatResetActivity =
                                BTSettingsFormatResetActivity.getInstance().get();
                        if (btSettingsFormatResetActivity != null) {
                            btSettingsFormatResetActivity.hideProgressDialog();

                        }
                        break;
                    case 67: // camera reset finished
                        boolean isResetCompleted = (Boolean) msg.obj;

                        if (isResetCompleted) {
                            // The chosen reset type selects the toast. A value matching none of
                            // the three cases shows no toast.
                            switch (mHomeActivity.mCameraResetValue) {
                                case "Connection":
                                    Toast.makeText(mHomeActivity.getApplicationContext(), R.string.TS_CONNECTION_SETTINGS_RESET_TO_DEFAULTS_TPOP, Toast.LENGTH_SHORT).show();
                                    break;
                                case "All":
                                    Toast.makeText(mHomeActivity.getApplicationContext(), R.string.TS_ALL_SETTINGS_RESET_TO_DEFAULTS_TPOP, Toast.LENGTH_SHORT).show();
                                    break;
                                case "Camera":
                                    Toast.makeText(mHomeActivity.getApplicationContext(), R.string.SS_ALL_GEAR_360_SETTINGS_WILL_BE_RESET_TO_THEIR_DEFAULTS, Toast.LENGTH_SHORT).show();
                                    break;
                            }
                            // Cleared only on success, so after a failed reset the previous type
                            // is still set.
                            mHomeActivity.mCameraResetValue = "";
                        }
                        break;
                    case 102: // controller status action started
                        Trace.d(TAG, "==> A : ML Shutter : X_CONTROLLER_STATUS_ACTION_START");
                        break;
                    case 103: // controller status action finished
                            Trace.d(TAG, "==> A : ML Shutter : X_CONTROLLER_STATUS_ACTION_END");

                            Trace.d(TAG, "==> A : ML Shutter : getFunctionOperationStatus : " + mHomeActivity
                            .deviceController
                                    .getFunctionOperationStatus());

                            Trace.d(TAG, "==> A : ML Shutter : getChangeStatusValue : " + mHomeActivity.deviceController
                                    .getChangeStatusValue());

                            boolean result = (Boolean) msg.obj;
                            // Cleared on every ML status result. It is set again only when a
                            // set-operation succeeds (id 7).
                            mHomeActivity.isChangeToMLCalled = false;

                            if (result) {
                                // A "Start" operation status, in any case, means ML shutter is
                                // running on the camera. The error code then decides what the user
                                // sees.
                                if (mHomeActivity.deviceController
                                        .getFunctionOperationStatus()
                                        .equalsIgnoreCase("Start")) {
                                    Trace.d(TAG, "==> A : ML Shutter : Mobile Tab will be Selected...");
                                    mHomeActivity.isMLShutterStart = true;
                                    RootActivityFinder.getInstance().setMLShutterStart(true);
                                    DatabaseManager.deleteForCameraMedia(mHomeActivity.mContext, null);

                                    Trace.d(TAG, "==> A : ML Shutter : Error code : " + mHomeActivity.deviceController
                                            .getErrorCodeValue());

                                    // Error codes 200, 208, 201, 206, 211 and 213 open the dialog
                                    // with the same number. Code 212 shows a recording toast, 214
                                    // is only logged, and any other code falls to default.
                                    switch (mHomeActivity.deviceController.getErrorCodeValue()) {
                                        case "200":
                                            Trace.d(TAG, "==> A : ML Shutter : No Dialog is available for Error Code 200... A Normal Dialog Will shown.. ");
                                            mHomeActivity.showErrorDialog(200);
                                            break;
                                        case "213":
                                            mHomeActivity.showErrorDialog(213);
                                            break;
                                        case "208":
                                            mHomeActivity.showErrorDialog(208);
                                            break;
                                        case "212":
                                            // Upper-casing with Locale.ENGLISH keeps this keyword
                                            // check independent of the device locale. With a
                                            // Turkish locale, for example, 'i' would not become
                                            // 'I'.
                                            if(mHomeActivity.deviceController.getChangeStatusValue().toUpperCase(Locale.ENGLISH).contains("LBC"))
                                            {
                                                Trace.d(TAG, "==> A : LVB start request send but record is running.. ");
                                                Toast.makeText(mHomeActivity, mHomeActivity.getString(R.string.DREAM_CANT_START_BROADCAST_WHILE_RECORDING_VIDEO), Toast.LENGTH_LONG).show();
                                            }
                                            else
                                                {
                                                Toast.makeText(mHomeActivity, mHomeActivity.getString(R.string.TS_UNABLE_TO_VIEW_GEAR_360_TAB_WHILE_RECORDING_VIDEO_TPOP), Toast.LENGTH_LONG).show();
                                            }
                                            break;
                                        case "211":
                                            mHomeActivity.showErrorDialog(211);
                                            break;
                                        case "206":
                                            Trace.d(TAG, "==> A : ML Shutter : No Switable Dialog is available for Error Code 206... ");
                                            mHomeActivity.showErrorDialog(206);
                                            break;
                                        case "214":
                                            Trace.d(TAG, "==> A : ML Shutter : No Dialog is available for Error Code 214... ");
                                            break;
                                        case "201":
                                            mHomeActivity.showErrorDialog(201);
                                            break;
                                        default:
                                            Trace.d(TAG, "==> A : ML Shutter : Everything is normal. Go to/Stay at Phone Tab... ");
                                            if(mHomeActivity.deviceController.getChangeStatusValue().toUpperCase(Locale.ENGLISH).contains("LBC"))
                                            {
                                                Toast.makeText(mHomeActivity, mHomeActivity.getString(R.string.DREAM_CANT_START_BROADCAST_WHILE_RECORDING_VIDEO), Toast.LENGTH_LONG).show();
                                            }
                                            else
                                            {
                                                Trace.d(TAG, "Camera is currently recording...");
                                            }
                                            break;
                                    }

                                }
                                else
                                {
                                    mHomeActivity.isMLShutterStart = false;
                                    RootActivityFinder.getInstance().setMLShutterStart(false);

                                    // Only the first matching keyword is acted on, in the order
                                    // ML, RVF, LBC, HOME, SETTINGS. Any status containing "ML" is
                                    // handled as ML, even if it also contains a later keyword.
                                    if(mHomeActivity.deviceController.getChangeStatusValue().toUpperCase(Locale.ENGLISH).contains("ML"))
                                    {
                                        Trace.d(TAG, "==> A : ML Shutter : Gear 360 Tab will be Selected...");

                                        Trace.d(TAG, "==> A : ML Shutter : State Already Send.. Now Send changeToML...");

                                        // Sends changeToML as action 1, the same action id whose
                                        // control response is checked for 804 in case 7.
                                        mHomeActivity.doAction(1, "changeToML");
                                    }
                                    else if(mHomeActivity.deviceController.getChangeStatusValue().toUpperCase(Locale.ENGLISH).contains("RVF"))
                                    {
                                        Trace.d(TAG, "==> A : ML Shutter : RVF Flotting Button Pressed ...");

                                        // A new Handler is created on each RVF status and bound to
                                        // the current thread's looper. mDelay is posted on this
                                        // instance.
                                        mHomeActivity.mHandler = new Handler();
                                        if(LiveShutter.isRVFOn==true)
                                        {
                                            if(mHomeActivity.mRVFRquest != 1)
                                            {
                                                mHomeActivity.mRVFRquest =1;
                                                Trace.d(TAG, "==> A : ML Shutter : LiveShutter duplicate request : Wait Handler Start ...");
                                                mHomeActivity.mHandler.post(mHomeActivity.mRVF);
                                            }else{
                                                Trace.d(TAG, "==> A : ML Shutter : LiveShutter duplicate request");
                                            }
                                            // Returning here skips
                                            // hideMLShutterTouchDisableProgress below. No mDelay
                                            // is posted on this path.
                                            return;
                                        }else
                                            {
                                            if(mHomeActivity.mRVFRquest != 1)
                                            {
                                                mHomeActivity.mRVFRquest =1;
                                                Trace.d(TAG, "==> A : ML Shutter : LiveShutter is Dead .. Now Go TO RVF");
                                                // When a Globe is connected, RVF is requested from
                                                // the camera through action 61. Otherwise the live
                                                // shutter screen opens directly.
                                                if (ConnectedCameraInfo.getInstance().isGlobeConnected(mHomeActivity.getApplicationContext()))
                                                {
                                                    mHomeActivity.doAction(61, "changeToRVF");
                                                }
                                                else {
                                                    mHomeActivity.startLiveShutterActivity();
                                                }
                                                // Clears the guard after 1000 ms. For example, a
                                                // request at t=0 sets it to 1, a second request at
                                                // t=400 ms is dropped, and a request at t=1200 ms
                                                // goes through.
                                                mHomeActivity.mHandler.postDelayed(mHomeActivity.mDelay, 1000);
                                            }
                                            else{
                                                Trace.d(TAG, "==> A : ML Shutter : LiveShutter duplicate request");
                                                // This also returns before
                                                // hideMLShutterTouchDisableProgress, so a duplicate
                                                // request leaves the touch-disable progress as it
                                                // is.
                                                return;
                                            }
                                        }

                                    }
                                    else if(mHomeActivity.deviceController.getChangeStatusValue().toUpperCase(Locale.ENGLISH).contains("LBC"))
                                    {
                                        Trace.d(TAG, "==> A : ML Shutter : Live broadcast action send ...");

                                    }
                                    else if(mHomeActivity.deviceController.getChangeStatusValue().toUpperCase(Locale.ENGLISH).contains("HOME"))
                                    {
                                        Trace.d(TAG, "==> A : ML Shutter : BACK TO HOME ...");

                                    }
                                    else if(mHomeActivity.deviceController.getChangeStatusValue().toUpperCase(Locale.ENGLISH).contains("SETTINGS"))
                                    {
                                        Trace.d(TAG, "==> A : ML Shutter : Going to Settings ...");

                                        Intent intent = new Intent(mHomeActivity, BTSettingsActivity.class);
                                        mHomeActivity.startActivity(intent);
                                    }

                                }
                            }
                            else
                                {
                                Trace.d(TAG, "==> A : ML Shutter : X_CONTROLLER_STATUS_ACTION doesn't performed Properly ...");
                            }

                            // Runs after every ML status result except the two RVF early returns
                            // above.
                            mHomeActivity.hideMLShutterTouchDisableProgress();
                            break;
                    case 6: // action started, show the wait dialog
                        mHomeActivity.showWaitDialog();
                        break;
                    case 7: // set operation state finished
                        // This reuses the result variable declared under case 103, which stays in
                        // scope for the rest of the switch. Bracing case 103 would break this case
                        // and case 123.
                        result = (Boolean) msg.obj;
                        Trace.d(TAG, "result : " + result);

                        if (result) {
                            Trace.d(TAG, "==> A : ML Shutter : Set Operation state is called. Set isChangeToMLCalled to true ....");

                            // Marks that the operation state was set and copies the camera
                            // charging status into the widget info. The wait dialog stays open on
                            // this path.
                            mHomeActivity.isChangeToMLCalled = true;
                            ReceivedWidgetInfo.getInstance().setBatteryState(mHomeActivity.deviceController.getChargingStatus());
                        } else {
                            // Reading the control response of action 1 can throw, so it is
                            // guarded. UPnP error 804 opens dialog 2008.
                            try {
                                if (mHomeActivity.deviceController.
                                        getAction(1)
                                        .getControlResponse().getUPnPErrorCode() == 804) {
                                    mHomeActivity.showDialog(2008);
                                }
                            } catch (Exception e) {
                                Trace.d(TAG, "SET_OPERATION_STATE_ACTION_END, Exception occured.");
                                Trace.e(e);
                            }
                            // The wait dialog is dismissed here only on failure.
                            mHomeActivity.dismissWaitDialog();
                        }
                        break;


                    // Setting information is fetched when UPnP connects on a Globe. The wait
                    // dialog spans the fetch, and its end opens BT settings.
                    case 120:
                        Trace.d(TAG, "X_GET_SETTING_INFORMATION_ACTION_START : called because UPNP CONNECTED ON GLOBE - Showing Wait dialog");
                        mHomeActivity.showWaitDialog();
                        break;
                    case 121:
                        Trace.d(TAG, "X_GET_SETTING_INFORMATION_ACTION_END : called because UPNP CONNECTED ON GLOBE - Dismissing wait Dialog");
                        mHomeActivity.dismissWaitDialog();
                        Intent intent = new Intent(mHomeActivity, BTSettingsActivity.class);
                        mHomeActivity.startActivity(intent);
                        break;
                    case 122:
                        mHomeActivity.showWaitDialog();
                        break;
                    case 101: // connector sent byebye
                        Trace.d(TAG, "CONNECTOR_ON_BYEBYE");
                        // The camera announced byebye, so the UPnP link is dropped.
                        mHomeActivity.upnpController.disconnect();
                        break;
                    case 500: // network unreachable during an action
                        Trace.d(TAG, "==> A : Network is Unreachable while Action Perform.. Socket/Unreach exception occur .. ML / RVF should be stop.");
                        Toast.makeText(mHomeActivity.getApplicationContext(), mHomeActivity.getResources().getString(R.string.SS_A_NETWORK_ERROR_HAS_OCCURRED), Toast.LENGTH_LONG).show();
                        // A socket error during an action ends the subscription, which stops ML
                        // and RVF.
                        mHomeActivity.onUnsubscribe();
                        break;
                    case 123: // device status action finished
                        Trace.d(TAG, "==> A : GET Device Status Action complete.");
                        result = (Boolean) msg.obj;
                        Trace.d(TAG, "result : " + result);

                        if(result)
                        {
                            Trace.d(TAG, "==> A : Error Code : " + mHomeActivity.deviceController
                                .getErrorCodeValue());

                            // The device status names the requested mode. Code "100" continues
                            // into that mode, while 212 and 221 show toasts. Any other code does
                            // nothing, but the wait dialog is still dismissed below.
                            if (mHomeActivity.deviceController.getDeviceStatus()
                                .equalsIgnoreCase("changeToLiveBC")) {
                                if(mHomeActivity.deviceController.getErrorCodeValue()
                                    .equalsIgnoreCase("100")) {
                                    mHomeActivity.startLiveBroadcastActivity();
                                }else if(mHomeActivity.deviceController.getErrorCodeValue()
                                    .equalsIgnoreCase("212")) {
                                    Toast.makeText(mHomeActivity, mHomeActivity.getString(R.string.DREAM_CANT_START_BROADCAST_WHILE_RECORDING_VIDEO), Toast.LENGTH_LONG).show();
                                }else if(mHomeActivity.deviceController.getErrorCodeValue()
                                    .equalsIgnoreCase("221")) {
                                    Toast.makeText(mHomeActivity, mHomeActivity.getString(R.string.DREAM_GEAR_360_TEMPERATURE_TOO_HIGH_TRY_AGAIN_LATER_TPOP), Toast
                                        .LENGTH_LONG).show();
                                }
                            } else if (mHomeActivity.deviceController.getDeviceStatus()
                                .equalsIgnoreCase("changeToRVF")) {
                                if(mHomeActivity.deviceController.getErrorCodeValue()
                                    .equalsIgnoreCase("100")) {
                                    mHomeActivity.startLiveShutterActivity();
                                }else if(mHomeActivity.deviceController.getErrorCodeValue()
                                    .equalsIgnoreCase("221")) {
                                    Toast.makeText(mHomeActivity, mHomeActivity.getString(R.string.DREAM_GEAR_360_TEMPERATURE_TOO_HIGH_TRY_AGAIN_LATER_TPOP), Toast
                                        .LENGTH_LONG).show();
                                }
                            }
                            else if(mHomeActivity.deviceController.getDeviceStatus().equalsIgnoreCase("changeToML")){
                                mHomeActivity.doAction(1, "changeToML");
                            }
                        }
                        // Runs whether or not the status action succeeded, pairing with the wait
                        // dialog shown at action start.
                        mHomeActivity.dismissWaitDialog();
                        break;
                    case 64: // format started
                        Toast.makeText(mHomeActivity.getApplicationContext(), R.string.SS_FORMATTING_SD_CARD_ING, Toast
                                .LENGTH_SHORT).show();
                        btSettingsFormatResetActivity =
                                BTSettingsFormatResetActivity.getInstance().get();
                        if (btSettingsFormatResetActivity != null) {
                            btSettingsFormatResetActivity.showProgressDialog();

                        }
                        break;
                    case 66: // reset started
                        Toast.makeText(mHomeActivity.getApplicationContext(), R.string.SS_RESETTING_ING, Toast
                                .LENGTH_SHORT).show();
                        break;
                     default:
                        // Unknown action ids are logged and otherwise ignored.
                        Trace.d(TAG, "==> A : Goust Action Status came : Nothing to do : Id : " + msg.what);
                        break;
                }
            } else {
                Trace.d(TAG, "mHomeActivity is null");
            }
        }
    }

    /**
     * Handles incoming connector messages; holds the activity weakly so it can be collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<GlobeHomeActivity> myGlobeHomeActivityWeakReference;

        MyHandler(GlobeHomeActivity myGlobeHomeActivity) {
            myGlobeHomeActivityWeakReference = new WeakReference<>(myGlobeHomeActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            String text;
            // If the activity has already been collected, the message is dropped and only logged;
            // super.handleMessage is not called.
            GlobeHomeActivity globeHomeActivity = myGlobeHomeActivityWeakReference.get();
            if (globeHomeActivity != null) {
                switch (msg.what) {
                    case 5:
                        Trace.d(TAG, "DEVICE_CONFIGURATION_COMPLETED");
                        break;
                    case 108:
                        Trace.d(TAG, "CONNECTOR_ON_CHANGED_OPERATION_STATE: " + msg.obj);
                        String operationName = (String) msg.obj;
                        // Stays 65535 when the operation name matches none of the three strings,
                        // so no branch below runs.
                        char c = 65535;
                        // Each constant is the String.hashCode of the literal it guards. The
                        // equals check still decides, since different strings can share a hash.
                        int hashCode = operationName.hashCode();
                        if (hashCode != -1366343138) {
                            if (hashCode != 625018966) {
                                if (hashCode == 1289314415 && operationName.equals("TransitionToML")) {
                                    c = 0;
                                }
                            } else if (operationName.equals("CaptureStartToML")) {
                                c = 2;
                            }
                        } else if (operationName.equals("UpldateML")) {
                            c = 1;
                        }
                        // c is 0 for "TransitionToML", 1 for "UpldateML" and 2 for
                        // "CaptureStartToML".
                        if (c != 0) {
                            if (c != 1) {
                                if (c == 2) {
                                    Trace.d(TAG, "==> A : ML Shutter : During ML connected, Capture request occur in camera");
                                    Trace.d(TAG, "==> A : ML Shutter : CaptureStartToML : isMLShutterRequiredActionCalled : " + BaseActivity.isMLShutterRequiredActionCalled);
                                    // The flag is set right after the action is sent. Further
                                    // CaptureStartToML messages skip the action while it stays
                                    // true.
                                    if (!BaseActivity.isMLShutterRequiredActionCalled) {
                                        Trace.d(TAG, "==> A : ML Shutter : X_CONTROLLER_STATUS_ACTION_ID is sending : Idle_Stop_NA ....");
                                        globeHomeActivity.doAction(51, "Idle_Stop_NA");
                                        BaseActivity.isMLShutterRequiredActionCalled = true;
                                    } else {
                                        Trace.d(TAG, "==> A : ML Shutter : CaptureStartToML is Received but Copy or Other ML Task is running ...");
                                    }
                                }
                            } else {
                                Trace.d(TAG, "==> A : Update ML request came from Camera ...");
                                RootActivityFinder.getInstance().setChangeToMLSuccessful(true);
                            }
                        } else {
                            Trace.d(TAG, "==> A : TransitionToML request came from Camera ...");
                            // Unlike the update case, a transition also closes the wait dialog.
                            RootActivityFinder.getInstance().setChangeToMLSuccessful(true);
                            globeHomeActivity.dismissWaitDialog();
                        }
                        break;
                    case 135:
                        Trace.d(TAG, "CONNECTOR_ON_CHANGED_BATTERY_LEVEL_VALUE: " + msg.obj);
                        String batteryLevel = (String) msg.obj;
                        // Both a null value and the text "NULL" in any case mean no reading. Any
                        // other value must be a decimal integer, as parseInt requires.
                        if (batteryLevel != null && !batteryLevel.equalsIgnoreCase("NULL")) {
                            ReceivedWidgetInfo.getInstance().setBatteryInfo(Integer.parseInt(batteryLevel));
                            // The broadcast is sent only after a level has been stored.
                            CMUtil.sendBroadCastToMain(globeHomeActivity.mContext, "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED");
                        }
                        break;
                    case 143:
                        Trace.d(TAG, "CONNECTOR_ON_CHANGED_CHARGING_STATUS_VALUE: " + msg.obj);
                        String batteryState = (String) msg.obj;
                        // Same "NULL" sentinel as the battery level; the state string is stored as
                        // received.
                        if (batteryState != null && !batteryState.equalsIgnoreCase("NULL")) {
                            ReceivedWidgetInfo.getInstance().setBatteryState(batteryState);
                        }
                        break;
                    case 181:
                        Trace.d(TAG, "CONNECTOR_ON_OCCURED_PARSER_EXCEPTION");
                        break;
                    case 182:
                        Trace.d(TAG, "CONNECTOR_ON_ML_CLOSE");
                        break;
                    case 183:
                        String param1 = (String) msg.obj;
                        if (param1 != null && !param1.equalsIgnoreCase("null")) {
                            // The status is upper-cased with the ENGLISH locale, so the comparison
                            // does not depend on the device locale.
                            if (param1.toUpperCase(Locale.ENGLISH).equals("OVERHEATING_OFF")) {
                                Trace.d(TAG, "==> A : Device is overheating : Close Network related operation : Camera Will Be turn off");
                                // Duration 1 is Toast.LENGTH_LONG.
                                Toast.makeText(globeHomeActivity, globeHomeActivity.getString(R.string.TS_GEAR_360_OVERHEATING_IT_WILL_POWER_OFF_TO_COOL_DOWN_TPOP), 1).show();
                                break;
                            } else if (param1.toUpperCase(Locale.ENGLISH).equals("OVERHEATING_WARNING")) {
                                Trace.d(TAG, "==> A : Device is overheating : OVERHEATING_WARNING .. Is Copy Task Running ?? ...");
                                break;
                            }
                        }
                        break;
                    default:
                        // These codes are only reached after the outer switch finds no match.
                        switch (msg.what) {
                            case 100:
                                text = "CONNECTOR_ON_ALIVE";
                                Trace.d(TAG, text);
                                // A full memory shows dialog 2007 and returns early, so
                                // super.handleMessage is skipped for this message only.
                                if (CommonUtils.isMemoryFull()) {
                                    globeHomeActivity.showDialog(MsgBoxId.MSGBOX_MEMORYFULL);
                                    return;
                                }
                                break;
                            case 101:
                                text = "CONNECTOR_ON_BYEBYE";
                                Trace.d(TAG, text);
                                globeHomeActivity.upnpController.disconnect();
                                break;
                            default:
                                break;
                        }
                }
                // Every other handled or unknown code ends up here.
                super.handleMessage(msg);
                return;
            }
            Trace.d(TAG, "mHomeActivity is null");
        }
    }
}
