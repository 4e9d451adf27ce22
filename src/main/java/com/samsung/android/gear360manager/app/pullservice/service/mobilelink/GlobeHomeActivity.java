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

public class GlobeHomeActivity extends BaseActivity
		implements View.OnClickListener,  View.OnLongClickListener, StubListener {

	private static final Trace.Tag TAG = Trace.Tag.HOME;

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
	private static String connectingGearName = "";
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
	private IntentFilter mFilter;
	private GoogleApiClient mGoogleApiClient;
	private GPSChecker mGpsChecker;
	private OnHomeKeyPressedListener mListener;
	private HomeKeyPressDetector.HomeKeyPressRecevier mRecevier;
	private UPNPController upnpController;
	private WaitBTConnectionDialog dialog;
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
   	private static boolean mIsRebuilding = false;

	private Handler mHandler = null;
	private int mLVBRquest = 0;
	private int mLvbServiceType = 0;
	private boolean mLvbVRClickEventCall = false;

	private int mErrorCode = 0;

	private int mRVFRquest = 0;

	private boolean bCloseByFinishSafe = false;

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
	private boolean mIsServiceInactive = false;
	private boolean key = true;
	private boolean mIsShowPopupTurnOffHotspotGallery = false;
	private Handler handler = new MyHandler(this);
	private int startApp = 0;
	private int mWaitCountForServiceCreated = 0;

	private Runnable mDelay = new Runnable() {
		@Override
		public void run() {
			mRVFRquest = 0;
		}
	};

	private int mPermitCount = 0;

	private boolean mShowSystemwifiTurnOnNoti = true;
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
			CustomDialog dialog = (CustomDialog) mDialogList.get(DIALOG_ID_WAIT);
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

	private boolean isStartML = false;
	private boolean isStartRVF = false;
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
			CustomDialog dialog = (CustomDialog) mDialogList.get(DIALOG_ID_WAIT);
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
}
