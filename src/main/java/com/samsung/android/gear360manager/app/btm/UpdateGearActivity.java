/*
 * Runs the screen that checks for new camera firmware, downloads it, checks the file's hash and
 * has the camera copy and install it. A tap on the update button or an RVF launch calls updateNow,
 * which checks memory and battery in downloadFirmware. It then either reuses a saved file
 * (checkAndDownloadFW) or fetches the version XML and hash file on a worker thread
 * (sendXmlRequest, sendGetRequest). The worker posts code 45 to MyUpdateGearHandler, whose
 * onGetFWInfo starts a Download; code 20 leads to onDownloadComplete and startCopyFWToCamera,
 * which sends the Bluetooth fw-download command. Progress and state live in public static flags
 * such as isDownloading, isCopying, mPopup and mHandler, which the receivers and handler read and
 * change.
 */
package com.samsung.android.gear360manager.app.btm;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.btm.datatype.BTMLastRequestCommand;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedCameraModelInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWifiApInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.WebServer;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;
import com.samsung.android.gear360manager.dialog.SimpleGuideDialog;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Most fields are public static, so one copy is shared by every instance of this activity and
 * keeps its value after onDestroy; isDownloading and isCopying, for example, are still set when
 * the screen is opened again.
 */
public class UpdateGearActivity extends BaseActivity {
	/**
	 * createServer stops the previous WebServer before a new one is assigned here.
	 */
	public static WebServer server;
	private static final Trace.Tag TAG = Trace.Tag.FW_UPG;
	Button gearconnect, updatecheck, networkerror, latestversion, nonetwork,
			connectionerror, btnnotroaming;
	/**
	 * showCheckingforUPNotificationclear cancels notification id 2 through this manager only when
	 * the field is non-null.
	 */
	public static NotificationManager mNotifyManager_check;
	Notification.Builder mBuilder_ch;

	/**
	 * Cached copy of the saved binary-file status; onDownloadComplete saves 1 and
	 * checkForValidFile resets it to 0, and checkAndDownloadFW treats 1 as a file that is already
	 * downloaded.
	 */
	int binaryFileStatus;
	/**
	 * Chunk size, in bytes, for each read in the certification file copy loop of
	 * downloadCertificationFile.
	 */
	private static final int BUFFER_SIZE = 4096;
	/**
	 * A partial wake lock taken in onCreate and released in onDestroy only while it is still held.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	/**
	 * Created in onGetFWInfo when a download starts; startCopyFWToCameraFuncextend and
	 * forceFullClosedDownload use it to cancel the download notification.
	 */
	public static Download downloader;

	/**
	 * Reassigned to the current activity in onCreate, onResume, onRestart and startCopyFromServer;
	 * static helpers such as downloadCertificationFile take their Context from it.
	 */
	public static Context mContext;
	/**
	 * Replaced in many places with Popup.getPopup(...), so code that uses it after a message or
	 * lifecycle change fetches it again first.
	 */
	public static Popup mPopup;
	/**
	 * Gates handler code 400: startCopyFWToCamera sets it true, and forceFullClosedDownload sets
	 * it false so a later copy failure shows no popup.
	 */
	public static boolean mAppcloseCopyReturnNotificationNotShow = true;
	public boolean wifiConnectedFlag;
	ProgressBar mProgressBar;
	public static Button btnUpdate;
	public static Handler mHandler;
	TextView titleView, msgView, CancelButton, OKButton;
	String titleString, msgSrting;
	/**
	 * Set false in onCreate and true in onDestroy.
	 */
	public static boolean UpdateGearActivityDestroy = false;
	/**
	 * Cleared in onCreate and updateNow, and set true when startCopyFWToCameraFuncextend begins
	 * the copy command.
	 */
	public static boolean isBroadcastNeedtoCopy = false;
	public static int file_size = 0;
	/**
	 * Set by onDownloadComplete and cleared by updateNow; the BT SAP connected case restarts the
	 * copy only while this is true and nothing is copying or downloading.
	 */
	boolean isfirmwareDownloadComplete = false;
	/**
	 * When true, the install, reject and copy steps show the copy-failed popup or close the dialog
	 * instead of sending a command.
	 */
	public static boolean isRecordingToastShown = false;
	Button btnTest;
	/**
	 * Text read from the downloaded certification file; it is also stored through
	 * Util.setcertificationCode and compared with the file hash before a copy.
	 */
	public static String certificationCode = "";
	TextView rvf_setting_version_h_txt;
	TextView rvf_setting_update_gear_software_actionbar_textview;
	static boolean readXmlStatus;
	// firmware copy failed or not
	public static boolean isFirmwareCopyfailed = false, isCopyCompleted = false;
	/**
	 * Snapshots of ReceivedWidgetInfo taken right after sendWidgetInfoJson; the camera memory must
	 * be above 350 and its battery at least sCameraLowBatteryLevel before install or copy.
	 */
	public static int cameraMemoryAvailable = 0, cameraBatteryAvailable = 0;
	/**
	 * Camera battery threshold, overwritten in onCreate by setCameraLowLevelBatteryValue: 20 when
	 * isGlobe() is true, otherwise 2.
	 */
	private static int sCameraLowBatteryLevel = 20;

	/**
	 * 1 while a download is in progress and 0 otherwise: onGetFWInfo sets 1, handler code 20
	 * copies the Integer in msg.obj here, and forceFullClosedDownload sets 0.
	 */
	public static int isDownloading = 0;

	/**
	 * isFWDownloadcompleteforWifiDtScanonForCopy is true once startCopyFWToCamera runs and false
	 * when a download starts or updateNow resets it; isCopyNotificationClickcall comes from the
	 * NotificationMessage intent extra.
	 */
	public static boolean isFWDownloadcompleteforWifiDtScanonForCopy = false,
			isCopyNotificationClickcall = false;
	/**
	 * isCopying is set by startCopyFromServer (handler code 35) and cleared by every copy failure
	 * path; isFWCopyComplete is reset just before the fw-download command.
	 */
	public static boolean isCopying, isFWCopyComplete = false;
	TextView tvGear360Version, fota_test_text;
	/**
	 * Set when the copy starts while UPNP is connected; the FROM_CM WIFI_DISCONNECTED event then
	 * sends the fw-download command and clears it, so the command waits until the UPNP link is
	 * down.
	 */
	public static boolean isWaitingForUPNPDisconnect = false;
	// true while a firmware download is running
	public static boolean RUNNING_FIRMWARE_DOWNLOAD = false;

	LinearLayout llUpdateNow;
	CheckBox mCheckBoxAutoUpdate, mCheckBoxWifiOnly;
	Thread mThread;
	float mDownloadSize;
	String activityName;
	TextView abTv, amountCopied, percentCopied;// Textviews for the popup for
												// downloading
	TextView wifiSettingsButton;
	LinearLayout ll_auto_update, tvWifiOnly;

	/**
	 * True between onPause and onResume; the locale-change restart in mNetworkReciever runs only
	 * while this is false.
	 */
	private boolean mIsBackground = false;
	/**
	 * Phone battery limit in percent; batteryLevel() at or below it blocks download and copy.
	 */
	private int PHONE_LOW_BATTERY_LEVEL = 20;
	private static UpdateGearActivity s_obj = null;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Returns the activity recorded by the latest onCreate; if none has been recorded it builds
	 * one itself with new, and synchronized keeps two callers from both creating it.
	 */
	public static synchronized UpdateGearActivity getInstance() {
		if (s_obj == null) {
			Trace.d(TAG, "s_obj of UPdateGearActivity is null!");
			s_obj = new UpdateGearActivity();
		}
		return s_obj;
	}

	/**
	 * Reads the current display size into a map with keys "Height" and "Width", e.g. a 1080 by
	 * 2220 screen gives Height 2220 and Width 1080; if reading fails the exception is logged and
	 * the map is returned empty.
	 */
	public Map<String, Integer> getHeightWidth() {

		int m_width, m_height;
		Map<String, Integer> map = new HashMap<String, Integer>();

		try {
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);

			m_height = metrics.heightPixels;
			m_width = metrics.widthPixels;
			map.put("Height", m_height);
			map.put("Width", m_width);

		} catch (Exception e) {
			Trace.e(e);
		}

		return map;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The fullscreen flag is set first and StatusBarUtil then shows the status bar again on
		// this window; from API 28 the short-edges cutout mode lets the layout extend into a
		// display cutout.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getActionBar().hide();

		StatusBarUtil.showStatusBar(getWindow(), this);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

			getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}

		setContentView(R.layout.activity_update_gear);

		// s_obj is set before anything else so getInstance returns this activity from now on;
		// sendWidgetInfoJson requests widget info whose battery and memory values the later checks
		// read from ReceivedWidgetInfo.
		s_obj = this;
		BTService.getInstance().sendWidgetInfoJson();

		// The handler is created on the main thread, so every message posted to mHandler from the
		// worker threads below is handled on the UI thread.
		createHandler();
		UpdateGearActivityDestroy = false;
		isBroadcastNeedtoCopy = false;
		isFirmwareCopyfailed = false;

		activityName = "Roaming";

		// Initialised from isNetworkAvailable, which accepts any connected network, not only
		// Wi-Fi; the Wi-Fi STATE_CHANGE branch of mNetworkReciever updates it afterwards.
		wifiConnectedFlag = isNetworkAvailable();

		mContext = this;

		createHandler();

		RetailManager.checkSupportRetailmodeDeivce(mContext);

		binaryFileStatus = Util.getBinaryFileStatus(mContext);

		llUpdateNow = (LinearLayout) findViewById(R.id.update_now);

		btnUpdate = (Button) findViewById(R.id.btnUpdate);

		// The update button goes through GsimOnClickListener with the check-for-updates feature id
		// and then to mOnClickListener; the update-now row calls mOnClickListener directly.
		btnUpdate.setOnClickListener(new GsimOnClickListener(
				GsimFeatureId.Feature_CHECK_FOR_UPDATES_SETTINGS, mContext,
				mOnClickListener));

		btnUpdate.setEnabled(true);
		llUpdateNow.setOnClickListener(mOnClickListener);

		mCheckBoxAutoUpdate = (CheckBox) findViewById(R.id.check_auto_update);
		mCheckBoxAutoUpdate
				.setOnCheckedChangeListener(mOnCheckedChangeListener);

		mCheckBoxWifiOnly = (CheckBox) findViewById(R.id.check_wifi_only);
		mCheckBoxWifiOnly.setOnCheckedChangeListener(mOnCheckedChangeListener);

		tvWifiOnly = (LinearLayout) findViewById(R.id.txtWifiOnly);

		fota_test_text = (TextView) findViewById(R.id.fota_test_text);

		ll_auto_update = (LinearLayout) findViewById(R.id.ll_auto_update);
		ll_auto_update.setOnClickListener(mOnClickListener);
		tvWifiOnly.setOnClickListener(mOnClickListener);

		// Runs after both listeners are attached, so any setChecked that changes a box fires
		// mOnCheckedChangeListener and writes the same value back to preferences.
		setCheckBoxState();

		tvGear360Version = (TextView) findViewById(R.id.rvf_setting_version_c_txt);
		tvGear360Version.setGravity(Gravity.START);

		// The test label is shown only when the camera reported a download URL other than "NONE"
		// or empty; its second line is the query part of the model's list URL, the text after the
		// question mark.
		if (ReceivedWifiApInfo.getInstance() != null) {
			String fwDownloadURLFotaTest = ReceivedWifiApInfo.getInstance()
					.getfwDownloadURL();
			Trace.d(TAG, "Fimware DownloadURL: " + fwDownloadURLFotaTest);
			if (fwDownloadURLFotaTest.equals("NONE")
					|| fwDownloadURLFotaTest.equals("")) {
				fota_test_text.setVisibility(TextView.GONE);
			} else {
				try {
					URL fotaURL;
					if (ReceivedCameraModelInfo.getInstance().isGear360()) {
						fotaURL = new URL(
								"https://firmware.example/common/support/firmware/downloadUrlList.do?prd_mdl_name=SM-C200V2&loc=global");
					} else {
						fotaURL = new URL(
								"https://firmware.example/common/support/firmware/downloadUrlList.do?prd_mdl_name=SM-R210FW&loc=global");
					}
					fotaTestDeviceName = fotaURL.getQuery();
				} catch (Exception e) {
					Trace.d(TAG, "Device Name Throws Exception: " + e.toString());
				}

				fota_test_text.setText("FOTA TEST" + "\n" + fotaTestDeviceName);
				fota_test_text.setVisibility(TextView.VISIBLE);
				Trace.d(TAG, "FOTA TEST: " + fotaTestDeviceName);
			}
		}
		// The version is cut at the first underscore and only the prefix is shown; for "A_B_C",
		// split("_", 2) gives ["A", "B_C"], so "A" is displayed here while onGetFWInfo uses "B_C".
		String fw_version = ReceivedCameraModelInfo.getInstance()
				.getModelVersion();

		if (!fw_version.equals("")) {
			fw_version = fw_version.split("_", 2)[0];
		}
		// An empty version hides the text view; any other value is shown.
		if (fw_version != null && fw_version.isEmpty()) {
			tvGear360Version.setText(fw_version);
			tvGear360Version.setVisibility(View.GONE);
		} else {
			tvGear360Version.setText(fw_version);
			tvGear360Version.setVisibility(View.VISIBLE);
		}


		String mFirmwareTitleVersionText = getString(R.string.DREAM_FIRMWARE_VERSION_TMBODY);

		rvf_setting_update_gear_software_actionbar_textview = (TextView) findViewById(R.id.rvf_setting_update_gear_software_actionbar_textview);
		rvf_setting_version_h_txt = (TextView) findViewById(R.id.rvf_setting_version_h_txt);
		rvf_setting_update_gear_software_actionbar_textview
				.setText(mFirmwareTitleVersionText);
		rvf_setting_version_h_txt.setText(mFirmwareTitleVersionText);

		// Sets the camera battery threshold before any install or copy check reads it.
		setCameraLowLevelBatteryValue();

		if (ReceivedCameraModelInfo.getInstance().isGear360()) {
			Trace.d(TAG, "Gear 360");
		} else {
			Trace.d(TAG, "Globe 360");
		}

		// The popup is built with mHandler, so createHandler must already have run, and with the
		// screen size from getHeightWidth.
		mPopup = new Popup(mContext, mHandler, getHeightWidth());

		// When the popup was hidden earlier, Popup.isHideButtonPress stays true and the button
		// offers to show it again.
		if (Popup.isHideButtonPress) {
			btnUpdate.setText(mContext.getString(R.string.SS_SHOW_SK));
		}

		btnTest = (Button) findViewById(R.id.btnTest);
		btnTest.setOnClickListener(mOnClickListener);

		// Each of these buttons opens one popup directly, outside the normal update flow.
		updatecheck = (Button) findViewById(R.id.btnshowPopupForUpdateCheck);
		updatecheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mPopup.showPopupForUpdateCheck();
			}
		});

		networkerror = (Button) findViewById(R.id.showPopupForNetworkError);
		networkerror.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Trace.d(Trace.Tag.FW_UPG, "UpdateGearActivity " + "showPopupForNetworkError Line : 338");
				mPopup.showPopupForNetworkError();
			}
		});

		latestversion = (Button) findViewById(R.id.showPopupForLatestVersion);
		latestversion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mPopup.showPopupForLatestVersion();

			}
		});

		nonetwork = (Button) findViewById(R.id.showPopupForNoNetwork);
		nonetwork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mPopup.showPopupForNoNetwork();
			}
		});

		gearconnect = (Button) findViewById(R.id.popupWindowForGearConnect);
		gearconnect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				mPopup.showPopupForGearConnect();
			}
		});

		connectionerror = (Button) findViewById(R.id.showPopupForConnectionError);
		connectionerror.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopup.showPopupForDownload();
			}
		});

		this.mCameFrom = getIntent().getStringExtra("FROM");
		String cameFrom = this.mCameFrom;
		// When launched with FROM set to "RVF", the widget info is requested again and the update
		// check starts at once.
		if ((cameFrom != null) && (cameFrom.equals("RVF"))) {
			Trace.d(TAG,"==> A : Came From RVF");
			BTService.getInstance().sendWidgetInfoJson();
			updateNow();
		}
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		this.mWakeLock = powerManager.newWakeLock(
				PowerManager.PARTIAL_WAKE_LOCK, "ML_WAKE_LOCK");
		if (this.mWakeLock != null) {
			this.mWakeLock.acquire();
		}
		// The launch intent is passed through onNewIntent so its notification extras are read the
		// same way as those of later intents.
		onNewIntent(getIntent());

		LinearLayout layout = (LinearLayout) findViewById(R.id.rvf_setting_update_gear_software_actionbar_back_image);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				UpdateGearActivity.this.finish();
			}
		});

		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(rvf_setting_update_gear_software_actionbar_textview);

	}



	/**
	 * Sends the fw-download command over Bluetooth only when BT SAP is connected and a CMService
	 * instance exists, resetting isFWCopyComplete first; otherwise the connection-error popup is
	 * shown. Called directly by startCopyFWToCameraFuncextend, or by mNetworkReciever after the
	 * UPNP link has dropped.
	 */
	private void sendBTMessageForFWDownload() {
		Trace.d(TAG, " updateproblem, Hope its okay to send BT message for FW copy.  BTService.IS_BT_SAP_CONNECTED: "
				+ BTService.IS_BT_SAP_CONNECTED);
		if (BTService.IS_BT_SAP_CONNECTED && CMService.getInstance() != null) {
			isFWCopyComplete = false;
			BTService.getInstance().sendCommandJson("cmd-req", "execute",
					"fw-download");

			Trace.d(TAG, "Send BT massge fw to camera");
		} else
			mPopup.showPopupForConnectionError();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN)
			CheckLastInput.getInstance().resetLastInputCheck();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		Dialog dialog = null;
		Trace.d(Trace.Tag.BT, "===>>> Entered onCreateDialog()");

		switch (id) {
		case DIALOG_ID_RCODE_ERROR_UNKNOWN_ERROR_TYPE:
			SimpleGuideDialog simpleDialog = new SimpleGuideDialog(
					UpdateGearActivity.this,
					UpdateGearActivity.this
							.getApplicationContext()
							.getResources()
							.getString(
									R.string.SS_ERROR_OCCURRED_TRY_AGAIN));
			return simpleDialog;
		case DIALOG_ID_RCODE_ERROR_BATTERY_LOW:
			simpleDialog = new SimpleGuideDialog(
					UpdateGearActivity.this,
					UpdateGearActivity.this
							.getApplicationContext()
							.getResources()
							.getString(R.string.SS_BATTERY_LOW_ABB));
			return simpleDialog;
		case DIALOG_ID_RCODE_ERROR_FILE_SAVING:
			simpleDialog = new SimpleGuideDialog(
					UpdateGearActivity.this,
					UpdateGearActivity.this
							.getApplicationContext()
							.getResources()
							.getString(R.string.WS_PROCESSING_ING));
			return simpleDialog;
		case DIALOG_ID_RCODE_ERROR_NO_CARD_ERROR_TYPE:
			simpleDialog = new SimpleGuideDialog(
					UpdateGearActivity.this,
					UpdateGearActivity.this
							.getApplicationContext()
							.getResources()
							.getString(R.string.TS_NO_SD_CARD_IN_GEAR_360_TPOP));
			return simpleDialog;
		case DIALOG_ID_RCODE_ERROR_USB:
			simpleDialog = new SimpleGuideDialog(
					UpdateGearActivity.this,
					UpdateGearActivity.this
							.getApplicationContext()
							.getResources()
							.getString(
									R.string.SS_DISCONNECT_YOUR_GEAR_360_FROM_YOUR_PC_AND_TRY_AGAIN));
			return simpleDialog;

		case DIALOG_ID_RCODE_ERROR_MEMORY_FULL:
			simpleDialog = new SimpleGuideDialog(
					UpdateGearActivity.this,
					UpdateGearActivity.this
							.getApplicationContext()
							.getResources()
							.getString(
									R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_GEAR_360_STORAGE_HP1SS_P2SS_NEEDED_DELETE_SOME_ITEMS_AND_TRY_AGAIN));
			return simpleDialog;
		default:
			dialog = super.onCreateDialog(id, args);
		}

		return dialog;
	}

	/**
	 * Holds the code for the runnable posted in showErrorDialog; a second call before that
	 * runnable runs overwrites it, so both runs would use the newer code.
	 */
	private int mErrorCode = 0;

	/**
	 * Maps a camera r-code to a dialog id on the UI thread: 100 shows nothing, 201 battery low,
	 * 213 memory full, and so on, while any unlisted code, e.g. 999, opens the generic error
	 * dialog (id 20). mNetworkReciever calls this only for codes above 0 other than 105.
	 */
	public void showErrorDialog(int errorCode) {

		Trace.d(CMConstants.TAG_NAME, "showErrorDialog... errorcode = "
				+ errorCode);
		mErrorCode = errorCode;

		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mErrorCode == 100) {
					// no dialog
				} else if (mErrorCode == 201) {
					showDialog(DIALOG_ID_RCODE_ERROR_BATTERY_LOW);
				} else if (mErrorCode == 204) {
					showDialog(DIALOG_ID_RCODE_ERROR_CARD_LOCK);
				} else if (mErrorCode == 208) {
					showDialog(DIALOG_ID_RCODE_ERROR_NO_CARD_ERROR_TYPE);
				} else if (mErrorCode == 209) {
					showDialog(DIALOG_ID_RCODE_ERROR_NO_PHOTO_ERROR_TYPE);
				} else if (mErrorCode == 210) {
					showDialog(DIALOG_ID_RCODE_ERROR_HDMI_CONNECT);
				} else if (mErrorCode == 211) {
					showDialog(DIALOG_ID_RCODE_ERROR_USB);
				} else if (mErrorCode == 213) {
					showDialog(DIALOG_ID_RCODE_ERROR_MEMORY_FULL);
				} else if (mErrorCode == 216) {
					showDialog(DIALOG_ID_RCODE_ERROR_DCF_FULL);
				} else {
					showDialog(DIALOG_ID_RCODE_ERROR_UNKNOWN_ERROR_TYPE);
				}
			}
		});
	}

	public static final int DIALOG_ID_RCODE_ERROR_UNKNOWN_ERROR_TYPE = 20;
	public static final int DIALOG_ID_RCODE_ERROR_BATTERY_LOW = 21;
	public static final int DIALOG_ID_RCODE_ERROR_FILE_SAVING = 26;
	public static final int DIALOG_ID_RCODE_ERROR_NO_CARD_ERROR_TYPE = 28;
	public static final int DIALOG_ID_RCODE_ERROR_NO_PHOTO_ERROR_TYPE = 29;
	public static final int DIALOG_ID_RCODE_ERROR_HDMI_CONNECT = 30;
	public static final int DIALOG_ID_RCODE_ERROR_USB = 31;
	public static final int DIALOG_ID_RCODE_ERROR_MEMORY_FULL = 33;
	public static final int DIALOG_ID_RCODE_ERROR_CARD_LOCK = 24;
	public static final int DIALOG_ID_RCODE_ERROR_DCF_FULL = 36;

	/**
	 * Counter only used by sendBTMsgForMemoryAndBattery, which logs x and increments it.
	 */
	int x = 0;

	void sendBTMsgForMemoryAndBattery() {

		Trace.d(TAG, "FIRMWARE : sendBatteryMsg " + x);
		x++;
	}

	public String createServer(String myIp) {

		if (server != null)
			server.stop();
		Trace.d(TAG, "mgk==> Creating Server.....  Ip : " + myIp);
		final String IP = myIp;
		Thread thread;
		thread = new Thread() {
			public void run() {
				int port = 15401;
				server = new WebServer(IP, port);

				try {
					server.start();
				} catch (IOException ioe) {
					Trace.d(TAG, "FIRMWARE" + "The server could not start." + ioe.toString());
				}
				Trace.d(TAG, "FIRMWARE" + "Web server initialized.");
			}
		};
		thread.start();

		String serverAddress = "http://" + myIp + ":15401/"
				+ Util.getFileName();
		Trace.d(TAG, "FIRMWARE" + "serverAddress" + serverAddress);
		return serverAddress;

	}

	/**
	 * Wi-Fi Direct is used only when direct_ssid is non-empty, the CMUtil Wi-Fi Direct check
	 * passes and BT SAP is connected; with SAP connected an empty direct_ssid falls back to
	 * softap_ssid before joining. Wi-Fi is then switched on if it is off, and any Throwable from
	 * that is ignored.
	 */
	public void connectWifi(String channel, String direct_ssid,
			String softap_ssid, String ps, String securitytype) {

		// The password is never logged: an empty one appears as "none" and any other value, null
		// included, as "*".
		if (null != ps && ps.isEmpty()) {
			Trace.d(CMConstants.TAG_NAME, "mgk==> " + ", channel = " + channel
					+ ", direct_ssid = " + direct_ssid + ", softap_ssid = "
					+ softap_ssid + ", ps = " + "none" + ", securitytype = "
					+ securitytype);
		} else {
			Trace.d(CMConstants.TAG_NAME, "mgk==> " + ", channel = " + channel
					+ ", direct_ssid = " + direct_ssid + ", softap_ssid = "
					+ softap_ssid + ", ps = " + "*" + ", securitytype = "
					+ securitytype);
		}
		boolean isSamsungWifidirect = CMUtil.isSamsungWifiDirect(mContext);
		Trace.d(CMConstants.TAG_NAME, "mgk==> " + ", isSamsungWifidirect = "
				+ isSamsungWifidirect);

		if (direct_ssid.isEmpty() == false && isSamsungWifidirect == true
				&& BTService.IS_BT_SAP_CONNECTED == true) {
			CMService.getInstance().setUseSamsungWifidirect(true);
		} else {
			CMService.getInstance().setUseSamsungWifidirect(false);
		}

		if (BTService.IS_BT_SAP_CONNECTED == true) {
			// Show WifiManager....
			if (direct_ssid.isEmpty() == true) {
				if (softap_ssid.isEmpty() == false) {
					direct_ssid = softap_ssid;
				} else {
					direct_ssid = "";
				}
			}
			Trace.d(TAG, "func showWifiManagerDialog call");
			showWifiManagerDialog(direct_ssid, ps);
		}

		if (CMService.mWifiManager != null) {
			try {
				boolean isWiFiOn = CMService.mWifiManager.isWifiEnabled();
				if (isWiFiOn == false) {
					CMService.mWifiManager.setWifiEnabled(true);
					Trace.d(CMConstants.TAG_NAME,
							"goCMMainActivity, WIFI ON!!!");
				}
			} catch (Throwable e) {

			}
		}
	}

	/**
	 * Shows no dialog itself: it refreshes the current connection state, then either starts a
	 * Wi-Fi Direct scan for ssid when not already connected, or, without Wi-Fi Direct and while
	 * Wi-Fi is not connected, starts a normal scan with ssid and ps as the target.
	 */
	private void showWifiManagerDialog(String ssid, String ps) {

		Trace.d(CMConstants.TAG_NAME, "mgk==> " + "showWifiManagerDialog(), "
				+ "ssid = " + ssid + ", CMService.mUseSamsungWifidirect = "
				+ CMService.mUseSamsungWifidirect);
		CMService.getInstance().checkCurrentWifiConnection();

		if (CMService.mUseSamsungWifidirect == true) {
			Trace.d(CMConstants.TAG_NAME,
					"mgk==> "
							+ "showWifiManagerDialog(), "
							+ "CMService.IS_WIFI_DIRECT_CONNECTED = "
							+ CMService.IS_WIFI_DIRECT_CONNECTED);
			if (CMService.IS_WIFI_DIRECT_CONNECTED == false) {
				CMInfo.getInstance().setTargetSSID(ssid);
				CMService.getInstance().startWifiDirectScan();
				Trace.d(TAG, "func startWifiDirectScan() call");
			}
		} else if (CMService.IS_WIFI_CONNECTED == false) {
			// Without Wi-Fi Direct the camera's network is joined as an access point, as Home does.
			CMUtil.deleteManagedAPList(CMService.mContext);
			CMUtil.addToManagedAPList(CMService.mContext, ssid);
			CMInfo.getInstance().setTargetSSID(ssid);
			CMInfo.getInstance().setTargetPassword(ps);
			CMService.getInstance().wifiScanStart();
		}
	}

	/**
	 * Runs on the UI thread from handler code 20. It saves status 1 and the file name so
	 * checkAndDownloadFW can reuse the file later, and rebuilds the popup. With BT SAP connected
	 * it ends the power-save-off request and starts the copy; otherwise it re-enables the button,
	 * turns Bluetooth auto-connection on and shows the connection error.
	 */
	void onDownloadComplete() {
		btnUpdate.setEnabled(false);
		isfirmwareDownloadComplete = true;
		btnUpdate.setText(R.string.SS_CHECK_FOR_UPDATES_ABB);
		Util.saveBinaryFileStatus(mContext, 1);
		Util.saveBinaryFileName(mContext, Util.getFileName());
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mPopup.dismissPopup();
				mPopup = Popup.getPopup(mContext, mHandler,
						getHeightWidth());
			}
		});

		if (BTService.IS_BT_SAP_CONNECTED == true) {

			Trace.d(TAG, "FIRMWARE : Batt"
					+ ReceivedWidgetInfo.getInstance().getBatteryInfo()
					+ " memo:"
					+ ReceivedWidgetInfo.getInstance().getFreeMemoryInfo());

			sendSleepOffDismiss();

			Trace.d(TAG, "func startCopyFWToCamera() call");
			startCopyFWToCamera();

		} else {
			btnUpdate.setEnabled(true);
			BTService.BT_AUTO_CONNECTION = true;
			mPopup.showPopupForConnectionError();
		}

	}

	/**
	 * Handler code 35: marks the copy as running and shows both the copy popup and the copy
	 * notification; the dialog is dismissed first so only the copy popup remains.
	 */
	void startCopyFromServer() {

		btnUpdate.setEnabled(true);
		isCopying = true;

		mContext = this;

		mPopup.dismissDialog();

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mPopup.showPopupForCopy();

			}
		});

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mPopup.showNotificationForCopy();
			}
		});
	}



	/**
	 * Replaces the static handler with one bound to this activity; it runs on the thread that
	 * calls it, here the main thread.
	 */
	public void createHandler() {
		mHandler = new MyUpdateGearHandler(this);
	}

	/**
	 * Holds the activity only through a WeakReference so queued messages do not keep a finished
	 * activity alive; when the activity is gone, a message is logged and dropped. mPopup and the
	 * other static fields are reached directly, not through mUpdate.
	 */
	private static class MyUpdateGearHandler extends Handler {
		private final WeakReference<UpdateGearActivity> myUpdateGear;

		MyUpdateGearHandler(UpdateGearActivity update) {
			myUpdateGear = new WeakReference<>(update);
		}

		@Override
		public void handleMessage(Message msg) {

			UpdateGearActivity mUpdate = myUpdateGear.get();

			if (mUpdate != null) {
				switch (msg.what) {

				case 10:
					mUpdate.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mPopup.updateValue();
						}
					});
					break;

				// Code 57 only marks the download as no longer running.
				case 57:
					RUNNING_FIRMWARE_DOWNLOAD = false;
					break;

				// Code 754, posted by installOnGear once memory and battery pass, records an
				// "Install" choice and sends the install command.
				case 754:
					GsimManager.getInst().process(GsimFeatureId.Feature_Install_Firmware, "Install",
							mUpdate.getApplicationContext());
					mUpdate.installOnGearOKbtnPress();
					break;
				// Code 69 records a "Later" choice and sends the install-reject command.
				case 69:
					GsimManager.getInst().process(GsimFeatureId.Feature_Install_Firmware, "Later",
							mUpdate.getApplicationContext());
					mUpdate.installRejectOnGear();
					break;

				case 30:
					mUpdate.installOnGear();
					break;

				case 35:
					mUpdate.startCopyFromServer();
					break;

				case 50:

					mUpdate.downloadFirmware();

					break;

				case 45:
					mUpdate.onGetFWInfo();

					break;

				// Code 20 expects an Integer in msg.obj, which becomes the new isDownloading value
				// before onDownloadComplete runs.
				case 20:
					Trace.d(TAG, "FIRMWARE : Handler call in DOWNLOAD_COMPLETE");
					isDownloading = (Integer) msg.obj;
					mUpdate.onDownloadComplete();
					RUNNING_FIRMWARE_DOWNLOAD = false;
					break;

				case 46:
					mUpdate.showDownloadRunning();
					break;

				// Code 70, posted by checkAndDownloadFW in retail mode, shows the connect popup
				// and starts the copy unless one is already running.
				case 70:
					mPopup = Popup.getPopup(mContext, mHandler, mUpdate.getHeightWidth());
					mPopup.showPopupForGearConnect();

					if (isCopying == false) {
						mUpdate.startCopyFWToCamera();
					}

					break;

				// Code 400 marks a copy failure and shows the failed popup unless
				// forceFullClosedDownload cleared the gate; three seconds later mRunnableNoriFail
				// shows the fail notification if no new copy started.
				case 400:

					if (mAppcloseCopyReturnNotificationNotShow) {
						btnUpdate.setEnabled(true);

						Trace.d(TAG, "FIRMWARE : Handler call to FW_COPY_FAILED ");
						mPopup = Popup.getPopup(mContext, mHandler, mUpdate.getHeightWidth());
						isCopying = false;
						isFirmwareCopyfailed = true;

						mUpdate.runOnUiThread(new Runnable() {

							@Override
							public void run() {

								Trace.d(Trace.Tag.FW_UPG, "UpdateGearActivity " + "Line : 1270");
								mPopup.showPopupForCopyFaild();

							}
						});
						mUpdate.mHandlerRunnableNotiFail.postDelayed(mUpdate.mRunnableNoriFail, 3000L);
					}

					break;
				case 532:
					Trace.d(Trace.Tag.FW_UPG, "UpdateGearActivity " + "Line : 1298");

					mPopup.showPopupForCopyFaild();

					break;
				// Code 40 refreshes the copy progress in the popup and then in its notification.
				case 40:
					mPopup = Popup.getPopup(mContext, mHandler, mUpdate.getHeightWidth());
					mPopup.updateValue();
					mUpdate.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mPopup.updateNotificationValue();
						}
					});

					break;

				// Code 410 carries an Integer Wi-Fi state, which checkWifiState receives but does
				// not use.
				case 410:
					mUpdate.checkWifiState(((Integer) msg.obj).intValue());
					break;

				// Code 200 is posted by mNetworkReciever when Wi-Fi drops during a download.
				case 200:
					mUpdate.showWifiDisconnectPopup();
					break;

				// Code 403 is posted by sendGetRequest on any failure and shows the
				// download-paused popup.
				case 403:

					mUpdate.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							mPopup.showPopupForDownloadPausedWifiOnlyDisable();

						}
					});
					break;
				default:
					break;
				}
			} else {
				Trace.d("mUpdate is null");
			}
		}
	}

	/**
	 * Handler code 46: replaces the current dialog with the download popup and marks the download
	 * as running, all on the UI thread.
	 */
	void showDownloadRunning() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mPopup.dismissDialog();
				mPopup.showPopupForDownload();
				RUNNING_FIRMWARE_DOWNLOAD = true;
			}
		});
	}

	/**
	 * Sends the install command only while no recording toast is shown; the button then switches
	 * to the latest-version text and is disabled even when the connection-error popup was shown
	 * instead of sending.
	 */
	void installOnGearOKbtnPress() {
		mPopup = Popup.getPopup(mContext, mHandler, getHeightWidth());
		isCopyCompleted = false;
		if (isRecordingToastShown == false) {
			Trace.d(TAG, "FIRMWARE : Start Install  comand");
			if (BTService.IS_BT_SAP_CONNECTED == true) {
				BTService.getInstance().sendFWInstallJson();
			} else {
				mPopup.showPopupForConnectionError();
			}

			btnUpdate.setText(getString(R.string.TS_LATEST_VERSION_INSTALLED_BUTTON_ABB));
			btnUpdate.setEnabled(false);

		} else {
			mPopup = Popup.getPopup(mContext, mHandler, getHeightWidth());
			mPopup.dismissPopup();
			Trace.d(Trace.Tag.FW_UPG, "UpdateGearActivity " + "Line : 1348");
			mPopup.showPopupForCopyFaild();
		}
	}

	/**
	 * Checks camera memory first, e.g. 350 fails and 351 passes, then camera battery against
	 * sCameraLowBatteryLevel; the battery popup shows 20 for isGlobe() and 40 otherwise. With
	 * memory 400 and battery 25 against a threshold of 20, both pass and code 754 is posted so the
	 * install itself runs from the handler.
	 */
	void installOnGear() {
		mPopup = Popup.getPopup(mContext, mHandler, getHeightWidth());
		cameraMemoryAvailable = ReceivedWidgetInfo.getInstance()
				.getFreeMemoryInfo();
		cameraBatteryAvailable = ReceivedWidgetInfo.getInstance()
				.getBatteryInfo();
		if (cameraMemoryAvailable <= 350) {
			btnUpdate.setEnabled(true);
			mPopup.showPopupForMemoryError("Gear360", 350);

		} else if (cameraBatteryAvailable < sCameraLowBatteryLevel) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					btnUpdate.setEnabled(true);

					mPopup.showPopupForBatteryError("Gear360",
							ReceivedCameraModelInfo.getInstance().isGlobe() ? 20 : 40);

				}
			});

		} else {
			mPopup.dismissPopup();
			mHandler.obtainMessage(754, 0).sendToTarget();

		}
	}

	/**
	 * Sends the install-reject command when BT SAP is connected, or shows the connection error;
	 * with a recording toast shown it shows the copy-failed popup instead.
	 */
	void installRejectOnGear() {

		mPopup = Popup.getPopup(mContext, mHandler, getHeightWidth());
		if (isRecordingToastShown == false) {
			Trace.d(TAG, "FIRMWARE : Start Install Reject comand");

			if (BTService.IS_BT_SAP_CONNECTED == true) {
				BTService.getInstance().sendFWInstallRejectJson();
			} else {
				mPopup.showPopupForConnectionError();
			}

		} else {
			mPopup = Popup.getPopup(mContext, mHandler, getHeightWidth());
			mPopup.dismissPopup();
			Trace.d(Trace.Tag.FW_UPG, "UpdateGearActivity " + "Line : 1398");
			mPopup.showPopupForCopyFaild();
		}

	}

	/**
	 * Shows the download popup again only when a network is connected, Wi-Fi or mobile is up, and
	 * a download is in progress; wifistate is not read.
	 */
	void checkWifiState(int wifistate) {
		if (isNetworkAvailable() && (wifiConnectedFlag || isMobileNetwork())) {
			Trace.d(TAG, "FIRMWARE : Wifi reconnected");
			if (isDownloading == 1) {
				mPopup.showPopupForDownload();
			}

		}
	}

	/**
	 * Shows the disconnection popup only with no mobile network, no Wi-Fi flag and retail mode
	 * off.
	 */
	void showWifiDisconnectPopup() {
		if (!isMobileNetwork() && !wifiConnectedFlag && !RetailManager.getSupportDevice()) {
			mPopup.showPopupForDeviceDisConnectionError();
		}
	}

	/**
	 * Reads the "SPWifiOnly" preference, false when unset, which the Wi-Fi-only checkbox writes.
	 */
	boolean isWifiOnlyEnabled() {

		SharedPreferences SharedPrefScanOnPause = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		boolean SPWIFION = SharedPrefScanOnPause.getBoolean("SPWifiOnly", false);

		return SPWIFION;
	}

	/**
	 * apply() writes the value asynchronously, so a read right after returns the new value from
	 * memory before it reaches disk.
	 */
	void saveOnSharedPreference(String ParamName, boolean ValueName) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor SharedEditor = sharedPreferences.edit();
		SharedEditor.putBoolean(ParamName, ValueName);
		SharedEditor.apply();
	}

	/**
	 * Called from onCreate and onResume so both checkboxes match the stored preferences, each
	 * false when unset.
	 */
	void setCheckBoxState() {
		SharedPreferences SharedPrefScanOnPause = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// Set Wifi only checkbox state for firmware updates
		boolean SPWIFION = SharedPrefScanOnPause.getBoolean("SPWifiOnly",
				false);

		mCheckBoxWifiOnly.setChecked(SPWIFION);

		// Set Auto Update checkbox state for firmware updates
		boolean SPAutoUpdate = SharedPrefScanOnPause.getBoolean(
				"SPAutoUpdateCheckForFirmware", false);

		mCheckBoxAutoUpdate.setChecked(SPAutoUpdate);

	}

	/**
	 * Registers once, guarded by mIsLocalBroadcastReceiverRegistered: mNetworkReciever with the
	 * context's registerReceiver and mRecStartReceiver with LocalBroadcastManager. Both stay
	 * registered until onDestroy.
	 */
	private void registerLocalBroadcastReceiver() {
		if (mIsLocalBroadcastReceiverRegistered == false) {
			Trace.d(TAG, "FIRMWARE : registering broadcast");
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_LOCALE_CHANGED);
			filter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");
			filter.addAction("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
			filter.addAction("android.net.wifi.STATE_CHANGE");
			filter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
			filter.addAction("android.intent.action.MAIN");
			filter.addAction("android.intent.category.LAUNCHER");
			registerReceiver(mNetworkReciever, filter);

			LocalBroadcastManager.getInstance(this).registerReceiver(
					mRecStartReceiver,
					new IntentFilter(
							"com.samsung.android.gear360manager.intent.ON_RECORD_START"));

			mIsLocalBroadcastReceiverRegistered = true;
		}
	}

	/**
	 * Registered in onResume and unregistered in onPause, so it reacts only while the screen is in
	 * the foreground; a click on the download notification reopens this activity and shows the
	 * download popup.
	 */
	BroadcastReceiver mNotificationClickedListener = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if (intent.getAction().equals(
					DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
				Intent i = new Intent(mContext, UpdateGearActivity.class);

				UpdateGearActivity.this.startActivity(i);
				mPopup.dismissPopup();

				mPopup.showPopupForDownload();
				Trace.d(TAG, "notification clicked");
			}
		}
	};

	/**
	 * The dialog is dismissed first and then the install or copy-again popup is shown again; if
	 * both flags are set both are shown in that order.
	 */
	@Override
	protected void onPause() {

		Trace.d(TAG, "FIRMWARE : ACtivity is onPause");
		super.onPause();

		mPopup.dismissDialog();

		if (isCopyCompleted) {
			mPopup.showPopupForInstall();
		}

		if (isFirmwareCopyfailed) {

			mPopup.showPopupForCopyAgain();
		}

		if (mNotificationClickedListener != null
				&& isNotificationClickedListenerRegistered == true) {
			unregisterReceiver(mNotificationClickedListener);
			isNotificationClickedListenerRegistered = false;
		}

		setBackground(true);
	}

	/**
	 * In retail mode the update button is enabled only when checkFileForRetailMode finds a large
	 * enough file; otherwise it is always enabled. The rest restores registrations and the popup
	 * matching the current download, copy or notification state.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		setCheckBoxState();

		if (RetailManager.getSupportDevice()) {
			Trace.d(Trace.Tag.FW_UPG, "Retail Mode On: " + RetailManager.getSupportDevice());
			if (checkFileForRetailMode()) {
				btnUpdate.setEnabled(true);
			} else {
				btnUpdate.setEnabled(false);
			}
		} else {
			btnUpdate.setEnabled(true);
			Trace.d(Trace.Tag.FW_UPG, "Retail Mode Off: " + RetailManager.getSupportDevice());
		}

		Trace.d(TAG, "FIRMWARE : Onresume");

		mContext = this;
		Trace.d(TAG, "FIRMWARE : Start on resume");

		registerLocalBroadcastReceiver();
		// The notification-click receiver is registered on every resume because onPause
		// unregisters it.
		if (isNotificationClickedListenerRegistered == false) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_LOCALE_CHANGED);
			filter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
			registerReceiver(mNotificationClickedListener, filter);
			isNotificationClickedListenerRegistered = true;
		}

		if (isCopyCompleted && isCopyNotificationClickcall) {
			isCopyNotificationClickcall = false;
			mPopup.showPopupForInstall();
		}
		Trace.d(TAG, "FIRMWARE : mPopup.isHideButtonPress :" + Popup.isHideButtonPress
				+ " , isCopyNotificationClickcall"
				+ isCopyNotificationClickcall);

		// The download popup is restored only when the user did not hide it, or when the screen
		// was opened from the copy notification.
		if (isDownloading == 1
				&& (Popup.isHideButtonPress == false || isCopyNotificationClickcall == true)) {
			btnUpdate.setText(R.string.SS_CHECK_FOR_UPDATES_ABB);
			isCopyNotificationClickcall = false;
			mPopup.showPopupForDownload();

		}

		// The copy popup is rebuilt from the popup's last values, e.g. percentDownloadedValue 42
		// shows "42%" and a progress of 42, then "DownloadedValueSize MB/DownloadedValueTotalSize
		// MB".
		if (isCopying == true
				&& (Popup.isHideButtonPress == false || isCopyNotificationClickcall == true)) {
			isCopyNotificationClickcall = false;
			btnUpdate.setText(R.string.SS_CHECK_FOR_UPDATES_ABB);
			mPopup = Popup.getPopup(mContext, mHandler, getHeightWidth());
			Trace.d(TAG, "FIRMWARE : Is copying...show copy dialog");
			mPopup.showPopupForCopy();

			mPopup.percentCopied.setText(mPopup.percentDownloadedValue + "%");

			mPopup.mProgressBar.setProgress(mPopup.percentDownloadedValue);
			mPopup.amountCopied.setText(mPopup.DownloadedValueSize + "MB/"
					+ mPopup.DownloadedValueTotalSize + "MB");
		}

		// When opened from the update-available notification, the not-roaming popup is shown with
		// its button labelled Download.
		if (NotificationAvailable) {
			mPopup.showPopupForNotRoaming();
			mPopup.btnDownload.setText(getString(R.string.TS_DOWNLOAD_ACBUTTON_ABB));
		}

		setBackground(false);
		mPopup.applyShowButtonShape();
	}

	@Override
	protected void onStop() {
		super.onStop();

		Trace.d(TAG, "FIRMWARE : OnStop");
	}

	@Override
	protected void onRestart() {

		super.onRestart();

		Trace.d(TAG, "FIRMWARE : Onrestart");
		mContext = this;
	}

	private String fotaTestDeviceName = null;

	/**
	 * Releases the wake lock only if still held and unregisters both long-lived receivers if
	 * registered; the notification-click receiver was already removed in onPause.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		Trace.d(TAG, "FIRMWARE : ACtivity is onDestroy");
		UpdateGearActivityDestroy = true;
		mPopup.dismissPopup();
		if (mWakeLock != null && mWakeLock.isHeld()) {
			mWakeLock.release();
		}

		if (mIsLocalBroadcastReceiverRegistered == true) {
			unregisterReceiver(mNetworkReciever);
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					mRecStartReceiver);
			mIsLocalBroadcastReceiverRegistered = false;
		}
	}

	/**
	 * True while paused; see setBackground calls in onPause and onResume.
	 */
	public boolean isBackground() {
		return mIsBackground;
	}

	public void setBackground(boolean isBackground) {
		this.mIsBackground = isBackground;
	}

	/**
	 * currentJob selects what the BT SAP connected case does: 50 runs checkAndDownloadFW and 60
	 * runs sendBTMsgForMemoryAndBattery. isCancelCheck must be 0 for onGetFWInfo to act on the
	 * version result.
	 */
	int ifRegisteredBroadCastReceiver = 0, currentPopup = 0, isCancelCheck = 0,
			currentJob = 0;
	int progress = 0;
	/**
	 * Set from the NotificationUpdateAvailble extra in onNewIntent and cleared by updateNow and
	 * showCheckingforUPNotificationclear.
	 */
	boolean NotificationAvailable = false;

	/**
	 * Handles locale changes, FROM_CM events, Wi-Fi STATE_CHANGE and notification clicks. A
	 * FROM_CM intent passes through two blocks: the first handles BT SAP disconnect and the UPNP
	 * wait on Wi-Fi disconnect, the second, reached because its action is not STATE_CHANGE,
	 * handles copy failure, r-codes and SAP connect.
	 */
	private BroadcastReceiver mNetworkReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = null;
			if (intent != null) {
				action = intent.getAction();
				Trace.d(TAG, "Get Broad Cast Action:" + action);
			}
			// Only while in the foreground: the activity finishes and restarts from its launch
			// intent as a new task, so the layout is rebuilt in the new locale.
			if (!UpdateGearActivity.this.isBackground() && intent != null && intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				Trace.d(TAG, "firmware: , android.intent.action.LOCALE_CHANGED");
				Intent firmware = UpdateGearActivity.this.getIntent();
				UpdateGearActivity.this.finish();
				firmware.addCategory(Intent.CATEGORY_HOME);
				firmware.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				UpdateGearActivity.this.startActivity(firmware);
			}
			if (intent != null && "com.samsung.android.gear360manager.intent.FROM_CM".equals(intent.getAction())) {
				String EXTRA_KEY_FROM_CM = null;
				if (intent.getExtras() != null) {
					EXTRA_KEY_FROM_CM = intent.getExtras().getString("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
					if (EXTRA_KEY_FROM_CM != null) {
						if (EXTRA_KEY_FROM_CM.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED")) {
							Trace.d(TAG, "UpdateGearActivity finished, BT disconnected.");

							// After a BT SAP disconnect, a running download with a usable network
							// keeps going with auto-connection off; a running copy ends with the
							// connection error and its notification is cleared three seconds
							// later; otherwise the screen closes.
							if (RUNNING_FIRMWARE_DOWNLOAD
									&& UpdateGearActivity.this.isNetworkAvailable()
									&& (UpdateGearActivity.this.wifiConnectedFlag || UpdateGearActivity.this.isMobileNetwork())) {

								BTService.BT_AUTO_CONNECTION = false;
								if (mPopup != null) {
									mPopup.showPopupForDownload();
								}

							} else if (isCopying) {
								if (mPopup != null) {
									Trace.d(TAG, "UpdateGearActivity finished, Coping finished becuse BT remove.");
									mPopup = Popup.getPopup(mContext, mHandler, UpdateGearActivity.this.getHeightWidth());
									mPopup.dismissDialog();
									mPopup.showPopupForConnectionError();

									mHandlerRunnableNoticlear.postDelayed(mRunnableNori, 3000L);
								}
								isCopying = false;
							} else {
								finish();
							}

						} else if (EXTRA_KEY_FROM_CM.equals("com.samsung.android.gear360manager.extravalue.WIFI_DISCONNECTED")) {

							Trace.d(TAG, "==> rrr : EXTRA_VALUE_NETWORKCHANGE_WIFIDISCONNECTED isWaitingForUPNPDisconnect : " + isWaitingForUPNPDisconnect);

							// The fw-download command deferred by startCopyFWToCameraFuncextend is
							// sent here, once the Wi-Fi link used by UPNP reports disconnected.
							if (isWaitingForUPNPDisconnect) {
								Trace.d(TAG, "firmware: ,At the first EXTRA_VALUE_NETWORKCHANGE_WIFIDISCONNECTED");
								Trace.d(TAG, "updateproblem, Wifi direct disconnected. Hopefully from unsubscribing. ");
								sendBTMessageForFWDownload();

								isWaitingForUPNPDisconnect = false;
							}
						}
					}
				}
			}
			if (intent != null && action != null && action.equals("android.net.wifi.STATE_CHANGE")) {

				// The network info comes from the broadcast extra; only CONNECTED and DISCONNECTED
				// are acted on.
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				State wifiState = info.getState();
				Trace.d(CMConstants.TAG_NAME, "firmware : Wifi Network change effect");
				if (wifiState == State.CONNECTED) {

					wifiConnectedFlag = true;

					// A connected Wi-Fi clears the checking-for-update notification and brings
					// back the download popup unless the user hid it.
					showCheckingforUPNotificationclear();

					if (isDownloading == 1) {
						if (!Popup.isHideButtonPress) {
							mPopup.showPopupForDownload();
						}
					}

					Trace.d(TAG, "firmware: ,NetworkInfo.State.CONNECTED");
				}
				if (wifiState == State.DISCONNECTED) {
					// The dialog is closed only when there is no mobile network and retail mode is
					// off.
					if (!isMobileNetwork() && !RetailManager.getSupportDevice()) {
						mPopup.dismissDialog();
					}

					Trace.d(TAG, "firmware: ,NetworkInfo.State.DISCONNECTED");
					wifiConnectedFlag = false;

					// A drop during a download posts code 200 and during a non-retail copy posts
					// code 400, so both are handled on the handler.
					if ((isDownloading == 1)) {

						mHandler.obtainMessage(200)
								.sendToTarget();
						Trace.d(TAG, "Wifi Disconnected");

					}

					if ((isCopying == true)
							&& (!RetailManager.getSupportDevice())) {

						mHandler.obtainMessage(400, 0)
								.sendToTarget();
						Trace.d(TAG, "Copy stop for Wifi Disconnected");

					}
				}
			} else if (intent != null && "com.samsung.android.gear360manager.intent.FROM_CM".equals(intent.getAction())) {
				Trace.d(CMConstants.TAG_NAME, "INTENT_FROM_CM~");
				String extraInfo = null;
				BluetoothDevice device = null;
				int extraData_RCode = -1;
				Bundle extraData_bundle = null;
				if (intent.getExtras() != null) {
					extraInfo = intent.getExtras().getString(
							"com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
					extraData_RCode = intent
							.getExtras()
							.getInt("com.samsung.android.gear360manager.key.EXTRA_KEY2_FROM_CM",
									-1);
					extraData_bundle = intent.getExtras().getBundle(
							"com.samsung.android.gear360manager.key.EXTRA_KEY3_FROM_CM");
					Trace.d(CMConstants.TAG_NAME, "extraInfo = " + extraInfo
							+ ", extraInfo2 = " + extraData_RCode
							+ ", bundle = " + extraData_bundle);
				}
				if (extraInfo != null) {
					switch (extraInfo) {
					case "com.samsung.android.gear360manager.extravalue.WIFI_DISCONNECTED":
						Trace.d(CMConstants.TAG_NAME, "firmware:  Wifi disconnected -> WIFI_DISCONNECTED");
						if (isCopying) {
							isCopying = false;
							if (mPopup != null) {
								Trace.d(Trace.Tag.FW_UPG, "UpdateGearActivity " + "Line : 670");
								mPopup.showPopupForCopyFaild();
							}
						}

						break;
					// extraData_RCode defaults to -1 when the extra is missing, so only positive
					// codes other than 105 reach showErrorDialog.
					case "com.samsung.android.gear360manager.extravalue.COMMAND_RESPONSE_RCODE":
						Trace.d(CMConstants.TAG_NAME, "Update Gear Activity, "
								+ "EXTRA_VALUE_BT_COMMAND_RESPONSE_RCODE, r-code = "
								+ extraData_RCode);
						if (extraData_RCode > 0
								&& extraData_RCode != 105) {
							showErrorDialog(extraData_RCode);
						}
						break;
					// Stores the reconnected device name and address in shared preferences, runs
					// the pending job, then restarts the copy when a download has completed and no
					// copy or download is running.
					case "com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECED":
						mPopup.dismissPopup();
						device = BTSAPConnectedDeviceInfo.getInstance().getBTSAPConnectedDeviceInfo();
						Trace.d(CMConstants.TAG_NAME_BT, "BTMain, "
								+ "EXTRA_VALUE_BT_SAP_CONNECED, device.getName() = "
								+ device.getName());
						Trace.d(CMConstants.TAG_NAME_BT, "BTMain, "
								+ "EXTRA_VALUE_BT_SAP_CONNECED, device.getAddress() = "
								+ device.getAddress());
						CMSharedPreferenceUtil.put(
								mContext,
								"com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME",
								device.getName());
						CMSharedPreferenceUtil.put(
								mContext,
								"com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS",
								device.getAddress());
						if (currentJob == 50) {
							checkAndDownloadFW();

						} else if (currentJob == 60) {
							sendBTMsgForMemoryAndBattery();
						}
						try {
							Trace.d(TAG, "Download running time camera off affter that Camera on and BT connected again :");
							ActivityInfo collectActivity = mContext.getPackageManager().getActivityInfo(UpdateGearActivity.this.getComponentName(), 0);
							Trace.d(TAG,"FIRMWARE==>Current Activity name:" + collectActivity.name);

							if (collectActivity.name.equals("com.samsung.android.gear360manager.app.btm.UpdateGearActivity")) {
								if (!isCopying && isfirmwareDownloadComplete
										&& isDownloading == 0) {
									Trace.d(TAG, "Camera on and BT connected again : so copy start");
									btnUpdate.setEnabled(false);
									btnUpdate.setText(R.string.SS_CHECK_FOR_UPDATES_ABB);
									startCopyFWToCamera();
								}
							}
						} catch (PackageManager.NameNotFoundException e) {
							Trace.e(e);
						}
						break;


					default:
						break;
					}
				}
			} else if (intent != null && intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
				mPopup.dismissPopup();
				mPopup.showPopupForDownload();
				Trace.d(TAG, "FIRMWARE :notification clicked");
			}
		}
	};

	/**
	 * When recording starts, this opens GlobeHomeActivity on top of this screen.
	 */
	private BroadcastReceiver mRecStartReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Trace.d(TAG, "UpdateGearActivity INTENT_ON_RECORD_START received");
			Intent intent1 = new Intent(
					UpdateGearActivity.this,
					GlobeHomeActivity.class);
			UpdateGearActivity.this.startActivity(intent1);
		}
	};

	/**
	 * Posted three seconds after a copy failure; the fail notification is shown only if no new
	 * copy has started since.
	 */
	Handler mHandlerRunnableNotiFail = new Handler();
	Runnable mRunnableNoriFail = new Runnable() {
		public void run() {

			if (isCopying == false) {
				Trace.d(TAG, "copy nofication clear fail show");
				mPopup.showFailtocopyNotification();
			}
		}

	};

	/**
	 * Closes the copy notification; posted after a BT SAP disconnect during a copy and by
	 * forceFullClosedDownload.
	 */
	Handler mHandlerRunnableNoticlear = new Handler();
	Runnable mRunnableNori = new Runnable() {
		public void run() {
			Trace.d(TAG, "copy nofication clear");
			mPopup.closeCopyNotificationAppClosed();
		}

	};

	/**
	 * Public pair that shows the install popup when the runnable is posted to the handler.
	 */
	public Handler mHandlerRunnable = new Handler();
	public Runnable mRunnable = new Runnable() {
		public void run() {
			Trace.d(TAG, "Copy complete and showPopupForInstall popup");
			mPopup.showPopupForInstall();
		}

	};

	/**
	 * Set true by sendGetRequest only after both responses were read; when false, onGetFWInfo
	 * shows the network error instead of comparing versions.
	 */
	Boolean canReadXml = false;

	/**
	 * Handler code 45. The camera version keeps the part after the first underscore, e.g. "A_B_C"
	 * gives "B_C", and is compared with the server version parsed from the stored XML. Only a
	 * compareVersion result of 1 starts a download, and only when no download is running and
	 * Popup.isCancelCheck is 0. A parse or read error leaves the server version null, so the
	 * result stays 0 and the latest-version branch runs after the network error popup.
	 */
	void onGetFWInfo() {

		if (canReadXml) {
			String camCurrentFWVersion = ReceivedCameraModelInfo.getInstance()
					.getModelVersion();
			Trace.d(TAG,"onGetFWInfo, camCurrentFWVersion: " + camCurrentFWVersion);

			if (!camCurrentFWVersion.equals("")) {
				camCurrentFWVersion = camCurrentFWVersion.split("_", 2)[1];
			}
			Trace.d(TAG, "FIRMWARE : camCurrentFWVersion " + camCurrentFWVersion);

			String serverCurrentFWVersion = null;

			try {
				serverCurrentFWVersion = Util.getFirmwareInfoFromXml(Util
						.getXmlString());
			} catch (XmlPullParserException e) {
				Trace.d(Trace.Tag.FW_UPG, "UpdateGearActivity " + "showPopupForNetworkError Line : 1643");
				if (!RetailManager.getSupportDevice()) {
					mPopup.showPopupForNetworkError();
				}
			} catch (IOException e) {
				Trace.d(Trace.Tag.FW_UPG, "UpdateGearActivity " + "showPopupForNetworkError Line : 1646");
				if (!RetailManager.getSupportDevice()) {
					mPopup.showPopupForNetworkError();
				}

				Trace.e(e);
			}

			Trace.d(TAG, "FIRMWARE : ServerCurrentFWVersion" + serverCurrentFWVersion);
			int isUpdateAvailable = 0;

			if (serverCurrentFWVersion != null && camCurrentFWVersion != null) {
				isUpdateAvailable = Util.compareVersion(serverCurrentFWVersion,
						camCurrentFWVersion);
			}

			Trace.d(TAG, "FIRMWAREisUpdateAvailable : " + isUpdateAvailable);

			if (isCancelCheck == 0) {

				if (isUpdateAvailable == 1) {
					if ((isDownloading == 0) && (Popup.isCancelCheck == 0)) {

						if (BTService.IS_BT_SAP_CONNECTED == true) {
							// The power-save-off execute request goes out before the download;
							// onDownloadComplete and the mobile restart in updateNow send the
							// matching dismiss.
							sendSleepOffExecute();

						}
						showCheckingforUPNotificationclear();

						isFWDownloadcompleteforWifiDtScanonForCopy = false;
						mPopup.dismissPopup();
						downloader = new Download(mContext, mHandler);
						downloader.downloadFirmWare();
						mPopup.showPopupForDownload();
						mPopup.setDownloader(downloader);
						RUNNING_FIRMWARE_DOWNLOAD = true;
						isDownloading = 1;

					} else {
						Trace.d(TAG,
								"FIRMWARE#### Download can not start and isUpdateAvailable : "
										+ isUpdateAvailable
										+ " But "
										+ " isDownloading: " + isDownloading
										+ " Popup.isCancelCheck: "
										+ Popup.isCancelCheck);
					}
				} else {
					Trace.d(TAG, "FIRMWARE#### Download can not start cause version not matched");
					showCheckingforUPNotificationclear();
					mPopup.dismissPopup();
					mPopup.showPopupForLatestVersion();
				}
			}
		} else {
			mPopup.dismissPopup();
			Trace.d(Trace.Tag.FW_UPG, "UpdateGearActivity " + "showPopupForNetworkError Line : 1691");
			if (!RetailManager.getSupportDevice()) {
				mPopup.showPopupForNetworkError();
			}
		}
	}

	/**
	 * Runs on the "Update check" thread. It first looks up the saved DownloadManager id (0 when
	 * none) and treats a paused or pending entry as busy. A free state with a network sends the
	 * request, though on mobile data without Wi-Fi the first pass may show the roaming popup
	 * instead. For example, on mobile data without roaming, updateNow sets
	 * mobileNetworkForDownload false, this pass sets it true and sendGetRequest runs. A busy state
	 * posts code 46; otherwise a paused, roaming or not-roaming popup is shown.
	 */
	void sendXmlRequest() {
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		long downloadReference = pref.getLong("DownloadID", 0); // Download Id

		DownloadManager mManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

		DownloadManager.Query query = new DownloadManager.Query();

		query.setFilterById(downloadReference);

		Cursor c = mManager.query(query);

		boolean isDownloadPending = false;

		if (c.moveToFirst()) {

			int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));

			switch (status) {
			case DownloadManager.STATUS_PAUSED:
			case DownloadManager.STATUS_PENDING:

				isDownloadPending = true;

				break;
			case DownloadManager.STATUS_RUNNING:
				isDownloadPending = false;

				break;
			case DownloadManager.STATUS_SUCCESSFUL:
				isDownloadPending = false;

				break;
			case DownloadManager.STATUS_FAILED:
				isDownloadPending = false;

				break;
			}
		}
		c.close();

		Trace.d(TAG, "FIRMWARE : isNetworkAvailable : "
				+ isNetworkAvailable() + "isMobileNetwork :"
				+ isMobileNetwork() + "wifiConnectedFlag:" + wifiConnectedFlag);

		if ((!isDownloadPending && isDownloading == 0)
				&& (isNetworkAvailable())) {

			// mobileNetworkForDownload marks that the roaming question was already handled, so a
			// second pass on mobile data goes straight to sendGetRequest.
			if (isMobileNetwork() && !wifiConnectedFlag) {
				if (!mPopup.mobileNetworkForDownload) {
					mPopup.mobileNetworkForDownload = true;
					if (isOnRoaming()) {
						mPopup.dismissPopup();

						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								mPopup.showPopupForRoaming();
							}
						});

					} else {
						sendGetRequest();
					}

				} else {
					sendGetRequest();
				}
			} else {
				sendGetRequest();
			}

		} else if (isDownloading == 1 || isDownloadPending) {

			mHandler.obtainMessage(46)
					.sendToTarget();

		} else if (!isMobileNetwork() && !wifiConnectedFlag) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (!RetailManager.getSupportDevice()) {
						mPopup.showPopupForDownloadPausedWifiOnlyDisable();
					}
				}
			});
		} else {
			if (isWifiOnlyEnabled()) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (!RetailManager.getSupportDevice()) {
							mPopup.showPopupForDownloadPausedWifiOnlyDisable();
						}
					}
				});
			} else {

				if (isOnRoaming()) {
					mPopup.dismissPopup();
					mPopup.showPopupForRoaming();
				} else if (isNetworkAvailable()) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							mPopup.showPopupForNotRoaming();
							mPopup.btnDownload
									.setText(R.string.TS_DOWNLOAD_ACBUTTON_ABB);
						}
					});

				} else {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							if (!RetailManager.getSupportDevice()) {
								mPopup.showPopupForDownloadPausedWifiOnlyDisable();
							}
						}
					});
				}
			}
		}
	}

	/**
	 * True only when the retail-mode copy of the current file name exists and is larger than
	 * 188743680 bytes; a file of exactly that size fails.
	 */
	private boolean checkFileForRetailMode() {

		String saveFile = FWConstants.FWSavingFilePathRetailMode
				+ Util.getFileName();
		Trace.d(TAG, "checkFileForRetailMode, filePath: " + saveFile);
		File file = new File(saveFile);

		if (file.exists()) {
			long fileSize = file.length();
			Trace.d(TAG, "checkFileForRetailMode, fileSize: " + fileSize);

			if (fileSize > 188743680L) {
				return true;
			} else
				return false;
		} else {
			return false;
		}
	}

	/**
	 * Same size rule for the normal save path, but a file that is too small is deleted and the
	 * saved name and status are reset to "" and 0, so checkAndDownloadFW downloads again next
	 * time.
	 */
	private boolean checkForValidFile() {

		String saveFile = FWConstants.FWSavingFilePath + Util.getFileName();
		Trace.d(TAG, "checkForValidFile, filePath: " + saveFile);
		File file = new File(saveFile);

		if (file.exists()) {
			long fileSize = file.length();
			Trace.d(TAG, "checkForValidFile, fileSize: " + fileSize);

			if (fileSize > 188743680L) {
				return true;
			} else {

				file.delete();
				Util.saveBinaryFileName(mContext, "");
				Util.saveBinaryFileStatus(mContext, 0);
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Retail mode restores the saved file name and posts code 70 when the retail file is valid, or
	 * shows copy-failed. Otherwise, a saved status of 1 with a valid file offers the copy-again
	 * popup; a missing or invalid file, or no saved status, starts a fresh download through
	 * startDownloadmain.
	 */
	public void checkAndDownloadFW() {

		binaryFileStatus = Util.getBinaryFileStatus(mContext);

		if (RetailManager.getSupportDevice()) {
			Trace.d(TAG, "Yes binaryFileStatus remain");

			Util.setFileName(Util.getBinaryFileName(mContext));

			Trace.d(TAG,"checkAndDownloadFW, Already downloaded fileName: " + Util.getFileName());
			if (checkFileForRetailMode()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						showCheckingforUPNotificationclear();
					}
				});
				Trace.d("FIRMWARE", "Ok clicked for again copy");
				isFirmwareCopyfailed = false;

				mHandler.obtainMessage(70, 0).sendToTarget();
			} else {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {

						Trace.d(Trace.Tag.FW_UPG, "UpdateGearActivity " + "Line : 1906");

						mPopup.showPopupForCopyFaild();

					}
				});
			}
		} else {
			if (binaryFileStatus == 1) {
				Trace.d(TAG, "Yes binaryFileStatus remain");

				Util.setFileName(Util.getBinaryFileName(mContext));

				Trace.d(TAG,
						"checkAndDownloadFW, Already downloaded fileName: "
								+ Util.getFileName());
				if (checkForValidFile()) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							showCheckingforUPNotificationclear();
							mPopup.showPopupForCopyAgain();
						}
					});

				} else {
					Trace.d(TAG,
							"checkAndDownloadFW, Already downloaded fileName exists but some how file deleted then file not exists , So download start again");
					startDownloadmain();
				}

			} else {
				Trace.d(TAG, "No binaryFileStatus");
				startDownloadmain();
			}
		}
	}

	/**
	 * Stops any Wi-Fi Direct scan, then runs sendXmlRequest on a named worker thread because it
	 * queries DownloadManager and checks the network.
	 */
	public void startDownloadmain() {
		if (CMService.getInstance() != null) {
			CMService.getInstance().stopWifiDirectScan();
		}
		Thread UpdateCheck = new Thread(new Runnable() {
			@Override
			public void run() {

				sendXmlRequest();

			}
		});
		UpdateCheck.setName("Update check");
		UpdateCheck.start();
	}

	/**
	 * Checks run in order: camera memory above 350, phone battery above PHONE_LOW_BATTERY_LEVEL,
	 * camera battery at least sCameraLowBatteryLevel, then no recording; the first that fails
	 * shows its popup and re-enables the button. Outside retail mode, the SHA-256 of the saved
	 * file must equal the certification code unless the camera gave a test download URL.
	 */
	void startCopyFWToCamera() {
		mPopup.showPopupForGearConnect();

		isFWDownloadcompleteforWifiDtScanonForCopy = true;

		mAppcloseCopyReturnNotificationNotShow = true;

		mPopup = Popup.getPopup(mContext, mHandler, getHeightWidth());

		BTService.getInstance().sendWidgetInfoJson();

		cameraMemoryAvailable = ReceivedWidgetInfo.getInstance()
				.getFreeMemoryInfo();
		cameraBatteryAvailable = ReceivedWidgetInfo.getInstance()
				.getBatteryInfo();

		Trace.d(TAG, "Is Recording ?" + isRecordingToastShown);
		Trace.d(TAG, "startCopyFWToCamera, cameraMemoryAvailable: "
				+ cameraMemoryAvailable + "   cameraBatteryAvailable: "
				+ cameraBatteryAvailable);

		if (cameraMemoryAvailable <= 350) {
			btnUpdate.setEnabled(true);
			mPopup.showPopupForMemoryError("Gear360", 350);

		} else if (batteryLevel() <= PHONE_LOW_BATTERY_LEVEL) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {

					btnUpdate.setEnabled(true);

					mPopup.showPopupForBatteryError("Phone", PHONE_LOW_BATTERY_LEVEL);
				}
			});

		} else if (cameraBatteryAvailable < sCameraLowBatteryLevel) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					btnUpdate.setEnabled(true);

					mPopup.showPopupForBatteryError("Gear360",
							ReceivedCameraModelInfo.getInstance().isGlobe() ? 20 : 40);
				}
			});

		} else if (isRecordingToastShown == false) {

			if (RetailManager.getSupportDevice()) {
				Trace.d(TAG, "FIRMWARE :FOTA TEST and No Security check");
				startCopyFWToCameraFuncextend();
			} else {
				FileInputStream fisedtex = null;
				String filehash = "";
				// The hash is read from the saved firmware file; a missing file is only logged and
				// filehash keeps its initial value.
				Util.contextSet(mContext);
				try {

					fisedtex = new FileInputStream(FWConstants.FWSavingFilePath
							+ Util.getFileName());

					try {
						filehash = Util.getHashOfFile(fisedtex, "sha256");

						Trace.d(TAG, "FIRMWARE : certificationCode key = "
								+ Util.getcertificationCode());

						Trace.d(TAG, "FIRMWARE : filehash sha256 = " + filehash);

						fisedtex.close();
					} catch (IOException e1) {
						Trace.e(e1);
						try {
							fisedtex.close();
						} catch (IOException e2) {
							Trace.e(Trace.Tag.FW_UPG, e2.getMessage());
						}
					}
				} catch (FileNotFoundException e1) {
					Trace.e(e1);
				}

				if (ReceivedWifiApInfo.getInstance().getfwDownloadURL().equals("NONE") || ReceivedWifiApInfo.getInstance().getfwDownloadURL().equals("")) {

					if (!Util.getcertificationCode().equals(filehash)) {
						btnUpdate.setEnabled(true);
						Trace.e("FIRMWARE", "security issue");

						Trace.d(TAG, "FIRMWARE :Security check here, Problem get that hash code not match");

						mPopup = Popup.getPopup(mContext, mHandler,
								getHeightWidth());

						Trace.d(Trace.Tag.FW_UPG, "UpdateGearActivity " + "Line : 2105");
						mPopup.showPopupForCopyFaild();

					} else {
						Trace.d(TAG, "FIRMWARE :Security no problem : Accept");
						startCopyFWToCameraFuncextend();
					}
				} else {
					Trace.d(TAG, "FIRMWARE :FOTA TEST and No Security check");
					startCopyFWToCameraFuncextend();
				}
			}

		} else {
			Trace.d(TAG, "FIRMWARE : Camera busy in recording");

			btnUpdate.setEnabled(true);
			mPopup.dismissDialog();

		}
	}

	/**
	 * Marks the copy as started and cancels download notification 0. When UPNP is connected, the
	 * fw-download command is deferred until mNetworkReciever sees the Wi-Fi disconnect; otherwise
	 * it is sent at once.
	 */
	void startCopyFWToCameraFuncextend() {

		isBroadcastNeedtoCopy = true;

		if (downloader != null) {
			downloader.mNotificationCancel = true;
			Trace.d(TAG, "Cancel notification with id = 0");
			downloader.mNotifyManager.cancel(0);
		}

		Trace.d(TAG, "FIRMWARE : Start copy comand");

		Trace.d(TAG, "UPNP Connected ? "
				+ UPNPController.getInstance().isConnected());
		if (UPNPController.getInstance().isConnected()) {
			isWaitingForUPNPDisconnect = true;
			UPNPController.getInstance().disconnect();
			Trace.d(TAG, "UPNP Connected Now disconnected");
		} else {
			sendBTMessageForFWDownload();
		}

	}

	/**
	 * Runs one second after updateNow shows the checking popup. Checks in order: phone free space
	 * divided by 1048576 must exceed 400 (524288000 bytes gives 500 and passes). Next, all three
	 * camera memory values at 0 mean no card, then camera free memory above 350, phone battery,
	 * camera battery, and BT SAP connection. The no-card test comes before the camera memory test
	 * because with no card the free value is 0 and would otherwise show the memory error.
	 */
	void downloadFirmware() {

		BTService.getInstance().sendWidgetInfoJson();

		cameraMemoryAvailable = ReceivedWidgetInfo.getInstance()
				.getFreeMemoryInfo();
		cameraBatteryAvailable = ReceivedWidgetInfo.getInstance()
				.getBatteryInfo();

		Long availibleMemory = (CommonUtils.getAvailableExternalMemorySize());

		Trace.d(TAG, "FIRMWARE : cameraMemoryAvailable :"
				+ cameraMemoryAvailable + " cameraBatteryAvailable :"
				+ cameraBatteryAvailable + " availableExternalMemory: "
				+ (availibleMemory / 1048576) + " : Used Space : "
				+ ReceivedWidgetInfo.getInstance().getUsedMemoryInfo());

		Trace.d(
				TAG,
				"FIRMWARE : getFreeMemoryInfo()  :"
						+ ReceivedWidgetInfo.getInstance().getFreeMemoryInfo()
						+ " getTotalMemoryInfo() :"
						+ ReceivedWidgetInfo.getInstance().getTotalMemoryInfo()
						+ " getUsedMemoryInfo(): "
						+ ReceivedWidgetInfo.getInstance().getUsedMemoryInfo());

		if (availibleMemory / 1048576 <= 400) {
			mPopup.showPopupForMemoryError("Phone", 400);

		} else if ((ReceivedWidgetInfo.getInstance().getFreeMemoryInfo() == 0)
				&& (ReceivedWidgetInfo.getInstance().getTotalMemoryInfo() == 0)
				&& (ReceivedWidgetInfo.getInstance().getUsedMemoryInfo() == 0)) {
			Trace.d(TAG, "FIRMWARE NO SD CARD in Gear 360");
			mPopup.showPopupForNOSDcard();

		} else if (cameraMemoryAvailable <= 350) {
			Trace.d(TAG,
					"FIRMWARE During firmware download cameraMemoryAvailable <350");
			mPopup.showPopupForMemoryError("Gear360", 350);

		} else if (batteryLevel() <= PHONE_LOW_BATTERY_LEVEL) {

			Trace.d(TAG, "FIRMWARE During firmware download phone batteryLevel <= " + PHONE_LOW_BATTERY_LEVEL);
			mPopup.showPopupForBatteryErrorPhoneBeforeDW();

		} else if (ReceivedWidgetInfo.getInstance().getBatteryInfo() < sCameraLowBatteryLevel) {

			Trace.d(TAG, "FIRMWARE During firmware download camera batteryLevel <= "
					+ sCameraLowBatteryLevel);
			mPopup.showPopupForBatteryError("Gear360",
					ReceivedCameraModelInfo.getInstance().isGlobe() ? 20 : 40);

		} else {

			if (BTService.IS_BT_SAP_CONNECTED == true) {

				checkAndDownloadFW();
			} else {
				mPopup.showPopupForConnectionError();
			}
		}
	}

	/**
	 * Resets the per-attempt flags and closes the current dialog, then picks one path: a completed
	 * copy shows the install popup, an idle state with any network or in retail mode starts the
	 * check, a running copy or download restores its popup, and no network shows the network
	 * error.
	 */
	void updateNow() {
		isBroadcastNeedtoCopy = false;
		isfirmwareDownloadComplete = false;
		NotificationAvailable = false;
		isFWDownloadcompleteforWifiDtScanonForCopy = false;

		Trace.d(TAG, "FIRMWARE : wifiConnectedFlag :" + wifiConnectedFlag
				+ " and CMService.IS_WIFI_DIRECT_CONNECTED : "
				+ CMService.IS_WIFI_DIRECT_CONNECTED);

		if (!RetailManager.getSupportDevice()) {
			Trace.d(TAG, "FIRMWARE : isMobileNetwork :" + isMobileNetwork()
					+ " wifiConnectedFlag :" + wifiConnectedFlag);
			// On mobile data this becomes false, so sendXmlRequest asks about roaming once before
			// the first request.
			mPopup.mobileNetworkForDownload = !isMobileNetwork();
		}
		mPopup.dismissDialog();// close check dialog/popup

		if (isCopyCompleted) {

			// Both branches show the install popup; only the counter of install prompts differs by
			// being incremented first.
			mPopup.isLaterbtnPress3Timeup += 1;

			if (mPopup.isLaterbuttonPress) {
				mPopup.showPopupForInstall();
			} else {

				mPopup.showPopupForInstall();
			}
		} else if (wifiConnectedFlag || isMobileNetwork() || RetailManager.getSupportDevice()) {

			if ((isDownloading != 1) && (isCopying == false)) {// for the UI of showing
												// "Checking for software updates"

				mPopup.showPopupForFirmwareCheck();

				// The Handler created here is bound to the calling main thread, so
				// downloadFirmware runs on the UI thread after 1000 ms while the checking popup is
				// visible.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {

						downloadFirmware();

					}
				}, 1000);

			} else {

				if (isCopying) {

					if (RetailManager.getSupportDevice()) {
						mPopup.showPopupForCopy();

						mPopup.percentCopied.setText(mPopup.percentDownloadedValue
								+ "%");

						mPopup.mProgressBar.setProgress(mPopup.percentDownloadedValue);
						mPopup.amountCopied.setText(mPopup.DownloadedValueSize
								+ "MB/" + mPopup.DownloadedValueTotalSize + "MB");
					} else {
						// Outside retail mode a copy can resume on screen only while Wi-Fi Direct
						// is connected; otherwise it is marked failed and both the fail
						// notification and popup are shown.
						if (CMService.IS_WIFI_DIRECT_CONNECTED == true) {
							mPopup.showPopupForCopy();

							mPopup.percentCopied
									.setText(mPopup.percentDownloadedValue + "%");

							mPopup.mProgressBar.setProgress(mPopup.percentDownloadedValue);
							mPopup.amountCopied.setText(mPopup.DownloadedValueSize
									+ "MB/"
									+ mPopup.DownloadedValueTotalSize + "MB");

						} else {

							runOnUiThread(new Runnable() {
								@Override
								public void run() {

									isCopying = false;
									isFirmwareCopyfailed = true;
									mPopup.showFailtocopyNotification();

									Trace.d(Trace.Tag.FW_UPG, "UpdateGearActivity "
											+ "Line : 2248");
									mPopup.showPopupForCopyFaild();

								}
							});
						}
					}

				} else {

					if (wifiConnectedFlag && !isMobileNetwork()) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								mPopup.showPopupForDownload();
							}
						});
					} else if (!isMobileNetwork()) {

						runOnUiThread(new Runnable() {

							@Override
							public void run() {
								if (!RetailManager.getSupportDevice()) {
									mPopup.showPopupForDownloadPausedWifiOnlyDisable();
								}
							}
						});
					} else {
						// On mobile data a download that is not running is cancelled, the
						// power-save-off request dismissed, and the check restarted after 1000 ms.
						if (!RUNNING_FIRMWARE_DOWNLOAD) {

							mPopup.mobileNetworkForDownload = false;
							downloader.cancelDownload();
							sendSleepOffDismiss();
							mPopup.showPopupForFirmwareCheck();
							new Handler().postDelayed(new Runnable() {

								@Override
								public void run() {

									downloadFirmware();

								}
							}, 1000);
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mPopup.showPopupForDownload();
								}
							});
						}
					}
				}
			}
		} else {// when Wifi and Mobile network off at all

			Trace.d(Trace.Tag.FW_UPG, "UpdateGearActivity " + "showPopupForNetworkError Line : 2226");

			if (!RetailManager.getSupportDevice()) {
				mPopup.showPopupForNetworkError();
			}

		}
	}

	/**
	 * Looks at the mobile network itself, not the active one, so this is true while mobile data is
	 * connected or connecting even if Wi-Fi carries the traffic.
	 */
	boolean isMobileNetwork() {
		ConnectivityManager connMgr = (ConnectivityManager) getApplicationContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null
				&& networkInfo.isConnectedOrConnecting()) {
			return true;
		} else {
			return false;
		}

	}

	/**
	 * Reports roaming for the active network only; false when there is none.
	 */
	private boolean isOnRoaming() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isRoaming();
		}
		return false;
	}

	/**
	 * True when the active network, of any type, is connected.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Static accessors for readXmlStatus.
	 */
	public static void setReadXmlStatus(boolean readXmlStatus) {
		UpdateGearActivity.readXmlStatus = readXmlStatus;
	}

	public static boolean getReadXmlStatus() {
		return readXmlStatus;
	}

	/**
	 * On a new thread, fetches the firmware list XML from the camera's test URL or the model list,
	 * and the model's hash list, each with 60-second timeouts. On success the XML goes to Util,
	 * the certification file is downloaded unless in test mode, canReadXml is set and code 45
	 * hands off to onGetFWInfo on the UI thread. Any exception, including a timeout, posts code
	 * 403.
	 */
	public void sendGetRequest() {
		Trace.d(TAG, "FIRMWARE : XML : send getrequest");

		Trace.d(TAG, "FIRMWARE : Start reading data from URL");

		mThread = new Thread(new Runnable() {

			@Override
			public void run() {

				Trace.d(TAG, "FIRMWARE We have to check URL : if camare give us or not");

				Trace.d(TAG,"FIRMWARE Camera give us FW download URL ? : "
						+ ReceivedWifiApInfo.getInstance()
								.getfwDownloadURL());

				boolean fotaTEST = false;

				// A download URL other than "NONE" or empty turns on test mode, which uses that
				// URL and skips the certification download.
				if (ReceivedWifiApInfo.getInstance() != null
						&& !ReceivedWifiApInfo.getInstance()
								.getfwDownloadURL().equals("NONE")
						&& !ReceivedWifiApInfo.getInstance()
								.getfwDownloadURL().equals("")) {
					fotaTEST = true;
				}

				if (fotaTEST)
					Trace.d(TAG, "FIRMWARE#### FOTA TEST ####");

				BufferedInputStream inputStream = null;
				BufferedInputStream certInputStream = null;
				HttpURLConnection httpcon = null;
				HttpURLConnection httpconcertificate = null;
				String responseString = "", certificationReponseString = "";
				Integer status = 0;

				try {

					if (fotaTEST) {
						if (ReceivedWifiApInfo.getInstance() != null) {
							URL url = new URL(ReceivedWifiApInfo.getInstance()
									.getfwDownloadURL());
							httpcon = (HttpURLConnection) url.openConnection();

						}

					} else {

						if (ReceivedCameraModelInfo.getInstance().isGear360()) {


							URL url = new URL(
									"https://firmware.example/common/support/firmware/downloadUrlList.do?prd_mdl_name=SM-C200V2&loc=global");
							httpcon = (HttpURLConnection) url.openConnection();
						} else {

							URL url = new URL(
									"https://firmware.example/common/support/firmware/downloadUrlList.do?prd_mdl_name=SM-R210FW&loc=global");
							httpcon = (HttpURLConnection) url.openConnection();
						}
					}

					if (ReceivedCameraModelInfo.getInstance().isGear360()) {

						URL certificate = new URL(
								"https://firmware.example/common/support/firmware/downloadUrlList.do?prd_mdl_name=SM-C200V2hash&loc=global");

						httpconcertificate = (HttpURLConnection) certificate
								.openConnection();

					} else {

						URL certificate = new URL(
								"https://firmware.example/common/support/firmware/downloadUrlList.do?prd_mdl_name=SM-R210hash&loc=global");

						httpconcertificate = (HttpURLConnection) certificate
								.openConnection();

					}

					httpcon.setRequestProperty("Accept-Charset", "UTF-8");
					httpconcertificate.setRequestProperty("Accept-Charset",
							"UTF-8");

					httpcon.setConnectTimeout(60000);
					httpcon.setReadTimeout(60000);
					httpconcertificate.setConnectTimeout(60000);
					httpconcertificate.setReadTimeout(60000);

					 int resCode = httpcon.getResponseCode();
					 int certificationResCode =
					 httpconcertificate.getResponseCode();

					// When either response code is 400 or higher, only the network error popup is
					// shown and no stream is opened, so both response strings stay empty for the
					// steps below.
					if (resCode >= 400 || certificationResCode >= 400) {
						runOnUiThread(new Runnable() {

							@Override
							public void run() {

								Trace.d(TAG, "FIRMWARE : URL reading time error in,eror code: 400");
								if (!RetailManager.getSupportDevice()) {
									mPopup.showPopupForNetworkError();
								}
							}
						});

					} else {

						Trace.d(Trace.Tag.BT_COMMAND_FLOW, httpcon.toString());
						// MAX_XML_SIZE is only the buffer size of each stream; it does not limit
						// how much is read.
						inputStream = new BufferedInputStream(httpcon.getInputStream(), MAX_XML_SIZE);
						certInputStream = new BufferedInputStream(httpconcertificate.getInputStream(), MAX_XML_SIZE);
					}

					if (inputStream != null) {
						responseString = convertStreamToString(inputStream);
					}

					Trace.d(TAG, "FIRMWARE : firmware responseString :" + responseString);
					Trace.d(Trace.Tag.BT_COMMAND_FLOW, " : firmware responseString :" + responseString);

					if (certInputStream != null) {
						certificationReponseString = convertStreamToString(certInputStream);
					}
					Trace.d(TAG, "FIRMWARE : firmware responseString of certification :" + certificationReponseString);
					Trace.d(Trace.Tag.BT_COMMAND_FLOW, "response = " + certificationReponseString);
					Util.setXmlString(responseString);

					if (fotaTEST == false) {
						downloadCertificationFile(Util.getFirmwareCertificationInfoFromXml(certificationReponseString));
					}

					Trace.d(TAG, "FIRMWARE Download XML " + responseString);
					canReadXml = true;
					mHandler.obtainMessage(45, 45).sendToTarget();

				} catch (SocketTimeoutException e) {
					mHandler.obtainMessage(403,
							status).sendToTarget();
					Trace.e(e);
					Trace.d(Trace.Tag.FW_UPG, "FWDOWNLOAD_URL_INFO_TIMEOUT : " + e.toString());

				} catch (Exception e) {
					mHandler.obtainMessage(403,
							status).sendToTarget();
					Trace.e(e);
					Trace.d(Trace.Tag.FW_UPG, "FWDOWNLOAD_URL_INFO_TIMEOUT EXCEPTION : " + e.toString());
				} finally {

					try {
						if (inputStream != null) {
							inputStream.close();
						}
						if (certInputStream != null) {
							certInputStream.close();
						}
					} catch (Exception ex) {
						mHandler.obtainMessage(403,
								status).sendToTarget();
						Trace.e(ex);

					}

					// Both connections are disconnected in every case, after the streams are
					// closed.
					if (httpcon != null) {
						httpcon.disconnect();
					}
					if (httpconcertificate != null) {
						httpconcertificate.disconnect();
					}
				}
			}
		});

		mThread.start();
	}

	/**
	 * Buffer size for the response streams and the reader in convertStreamToString.
	 */
	private static final int MAX_XML_SIZE = 8192;

	/**
	 * Reads the stream line by line in the platform default charset and ends every line with '\n',
	 * so "a\r\nb" becomes "a\nb\n"; any read error is rethrown as RuntimeException, which the
	 * catch in sendGetRequest handles. The reader is not closed here; the caller closes the
	 * stream.
	 */
	public String convertStreamToString(InputStream is) {
		BufferedReader reader = null;

		String line;
		StringBuilder sb = new StringBuilder();

		try {
			reader = new BufferedReader(new InputStreamReader(is),
					MAX_XML_SIZE);

			while ((line = reader.readLine()) != null) {
				sb.append(line).append('\n');
			}

		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return sb.toString();
	}

	/**
	 * Only an HTTP 200 reply is saved; any other code is logged and the previous certification
	 * code stays. The body is written to Util.getCONFileName() in the app-private "Gear360"
	 * directory, read back into certificationCode and stored through Util. The file name taken
	 * from the header or URL is only logged. The finally block closes the streams again and
	 * disconnects.
	 */
	public static void downloadCertificationFile(String fileURL)
			throws IOException {
		URL url = new URL(fileURL);
		HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();
		InputStream inputStream = null;
		FileOutputStream outputStream = null;
		try {
		int responseCode = httpConn.getResponseCode();

		if (responseCode == HttpURLConnection.HTTP_OK) {
			String fileName = "";
			String disposition = httpConn.getHeaderField("Content-Disposition");
			String contentType = httpConn.getContentType();
			int contentLength = httpConn.getContentLength();

			if (disposition != null) {
				// extracts file name from header field
				int index = disposition.indexOf("filename=");
				// The offset of 10 skips "filename=" and its opening quote, and the end drops the
				// closing quote: for attachment; filename="x.txt" the index is 12, so
				// substring(22, 27) gives x.txt.
				if (index > 0) {
					fileName = disposition.substring(index + 10,
							disposition.length() - 1);
				}
			} else {
				// extracts file name from URL
				fileName = fileURL.substring(fileURL.lastIndexOf("/") + 1,
						fileURL.length());
			}

			Trace.d("Content-Type = " + contentType);
			Trace.d("Content-Disposition = " + disposition);
			Trace.d("Content-Length = " + contentLength);
			Trace.d("fileName = " + fileName);

			Trace.d(Trace.Tag.BT_COMMAND_FLOW, httpConn.toString());
			inputStream = httpConn.getInputStream();

			ContextWrapper cw = new ContextWrapper(mContext);
			String saveFilePath = cw.getDir("Gear360", Context.MODE_PRIVATE).getAbsolutePath();

			// Mode bits are set on the directory through set_permission before the file is written
			// into it.
			set_permission(saveFilePath, 504);

			String saveFile = saveFilePath + File.separator + Util.getCONFileName();

			outputStream = new FileOutputStream(saveFile);

			int bytesRead = -1;
			byte[] buffer = new byte[BUFFER_SIZE];
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}

			outputStream.close();
			inputStream.close();

			certificationCode = readFromFile(saveFile);
			Util.setcertificationCode(certificationCode, mContext);

			Trace.d("File downloaded");
		} else {
			Trace.d("No file to download. Server replied HTTP code: "
					+ responseCode);
		}
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
			if (inputStream != null) {
				inputStream.close();
			}
			httpConn.disconnect();
		}
	}

	/**
	 * Reads the whole file in one read into a buffer sized from its length and decodes it with the
	 * default charset; the stream is closed by try-with-resources.
	 */
	private static String readFromFile(String file_path) throws IOException {

		File f = new File(file_path);
		byte[] buff = new byte[(int) f.length()];
		try (FileInputStream fis = new FileInputStream(f)) {
			fis.read(buff);
		}
		String finalText = new String(buff);
		Trace.d(TAG, "FIRMWARE Contents of certification file:" + finalText);

		return finalText;
	}

	/**
	 * Calls the hidden android.os.FileUtils.setPermissions(path, mode, -1, -1) by reflection; if
	 * the class or method is missing or the call fails, the exception is only logged and nothing
	 * changes.
	 */
	private static void set_permission(String path, int permission) {

		Class<?> fileUtilsClass;

		try {
			fileUtilsClass = Class
					.forName("android.os.FileUtils");
			fileUtilsClass.getMethod("setPermissions",
					new Class[] { String.class, Integer.TYPE, Integer.TYPE,
							Integer.TYPE }).invoke(null,
					new Object[] { path, Integer.valueOf(permission),
							Integer.valueOf(-1), Integer.valueOf(-1) });
		} catch (Exception e) {
			Trace.e(e);
		}
	}

	/**
	 * Does nothing unless mContext is set. Otherwise it resets the button label, removes the saved
	 * DownloadManager entry (id 0 when none), closes the download notification and sets
	 * isDownloading to 0. With a popup present it also disables the copy-failure popup, clears
	 * isCopying and closes the copy notification after 600 ms.
	 */
	public void forceFullClosedDownload() {

		Trace.d(TAG, "FIRMWARE forceFullClosed Download or Copy");

		if (mContext != null) {

			if (btnUpdate != null)
				btnUpdate.setText(R.string.SS_CHECK_FOR_UPDATES_ABB);

			long DOWNLOAD_ID;
			SharedPreferences SharedPrefScanOnPause = PreferenceManager
					.getDefaultSharedPreferences(mContext);

			DOWNLOAD_ID = SharedPrefScanOnPause.getLong("DownloadID", 0);
			DownloadManager mgr = (DownloadManager) mContext
					.getSystemService(Context.DOWNLOAD_SERVICE);
			mgr.remove(DOWNLOAD_ID);

			if (downloader != null) {
				Trace.d(TAG, "FIRMWARE forceFullClosed Download");

				downloader.mNotificationCancel = true;
				downloader.closeNotificationAppClosed();
			}

			isDownloading = 0;

			if (mPopup != null) {
				Trace.d(TAG, "FIRMWARE forceFullClosed Copy");

				mAppcloseCopyReturnNotificationNotShow = false;

				isCopying = false;

				mHandlerRunnableNotiFail.postDelayed(mRunnableNori, 600L);

			}

		}
	}

	/**
	 * Sends the execute power-save-off command and records it as the last request, only while BT
	 * SAP is connected; sent when a download starts.
	 */
	public static void sendSleepOffExecute() {

		if (BTService.IS_BT_SAP_CONNECTED == true) {
			BTService.getInstance().sendCommandJson("cmd-req", "execute",
					"power-save-off");
			BTMLastRequestCommand.getInstance().setLastEnumValue("execute");
			BTMLastRequestCommand.getInstance().setLastDescriptionValue(
					"power-save-off");
		}
	}

	/**
	 * Counterpart of sendSleepOffExecute, sent when a download completes or is restarted on mobile
	 * data.
	 */
	public static void sendSleepOffDismiss() {

		if (BTService.IS_BT_SAP_CONNECTED == true) {
			BTService.getInstance().sendCommandJson("cmd-req", "dismiss",
					"power-save-off");
			BTMLastRequestCommand.getInstance().setLastEnumValue("dismiss");
			BTMLastRequestCommand.getInstance().setLastDescriptionValue(
					"power-save-off");
		}
	}

	/**
	 * NotificationAvailable is cleared only when the notification manager exists.
	 */
	public void showCheckingforUPNotificationclear() {

		if (mNotifyManager_check != null) {
			Trace.d(TAG, "Cancel notification with id = 2");
			mNotifyManager_check
					.cancel(2);
			NotificationAvailable = false;
		}
	}

	/**
	 * isCopyNotificationClickcall is reset for every intent and set again only if the extra is
	 * present; NotificationAvailable changes only when its key is present. setIntent is not
	 * called, so getIntent still returns the launch intent.
	 */
	@Override
	protected void onNewIntent(Intent workerIntent) {
		Trace.d(TAG,"==> A : New Intent Called");

		isCopyNotificationClickcall = false;

		Bundle bundleEx = workerIntent.getExtras();

		if (bundleEx != null) {
			if (bundleEx.containsKey("NotificationMessage")) {

				boolean temp = bundleEx.getBoolean("NotificationMessage");
				Trace.d(TAG, "==> A : New Intent isCopyNotificationClickcall :" + temp);
				isCopyNotificationClickcall = temp;
			}

			if (bundleEx.containsKey("NotificationUpdateAvailble")) {

				boolean temp = bundleEx.getBoolean("NotificationUpdateAvailble");
				Trace.d(TAG, "==> A : New Intent NotificationUpdateAvailble :" + temp);
				NotificationAvailable = temp;
			}

		}
	}

	/**
	 * Reads the sticky battery broadcast by registering a null receiver; a missing level or scale
	 * returns 50. For level 15 and scale 100 the result is 15.0, which is at or below the 20
	 * limit.
	 */
	public float batteryLevel() {
		Intent batteryIntent = registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
		int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

		if (level == -1 || scale == -1) {
			return 50.0f;
		}

		return ((float) level / (float) scale) * 100.0f;
	}

	private boolean isRTL() {
		Trace.d(TAG,"==> A : IsRTL check called ...");
		return isRTL(Locale.getDefault());
	}

	/**
	 * Judges direction from the first character of the locale's display name, e.g. a name starting
	 * with an Arabic letter returns true.
	 */
	private boolean isRTL(Locale locale) {
		final int directionality = Character.getDirectionality(locale
				.getDisplayName().charAt(0));
		return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT
				|| directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
	}

	/**
	 * isGlobe() models use 20 and every other model 2 as the camera battery threshold.
	 */
	private void setCameraLowLevelBatteryValue() {
		if (ReceivedCameraModelInfo.getInstance().isGlobe()) {
			sCameraLowBatteryLevel = 20;
		} else {
			sCameraLowBatteryLevel = 2;
		}
	}

	/**
	 * Guard flags so each receiver is registered at most once and unregistered only when
	 * registered.
	 */
	private boolean mIsLocalBroadcastReceiverRegistered = false;
	private boolean isNotificationClickedListenerRegistered = false;

	private String mCameFrom = "";

	View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			Trace.d();
			// The update button clears Popup.isHideButtonPress before the check, while the
			// update-now row keeps it.
			if (v == btnUpdate) {
				Trace.d(TAG, "FIRMWARE : Cliecked on update now button");
				Popup.isHideButtonPress = false;
				updateNow();
			} else if (v == llUpdateNow) {
				updateNow();
			} else if (v == ll_auto_update) {
				Trace.d(TAG, "FIRMWARE : auto update layout pressed");
			} else if (v == tvWifiOnly) {

			} else if (v == btnTest) {

				mPopup.showPopupForCopyAgain();
				SharedPreferences pref = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());

				long downloadReference = pref.getLong("DownloadID", 0); // Download
																		// Id

				DownloadManager mManager = (DownloadManager) mContext
						.getSystemService(Context.DOWNLOAD_SERVICE);
				mManager.remove(downloadReference);

			}
		}
	};

	CompoundButton.OnCheckedChangeListener mOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			Trace.d(TAG, "FIRMWARE : isChecked");

			// Each checkbox change is saved at once under the key that setCheckBoxState and
			// isWifiOnlyEnabled read.
			if (buttonView == mCheckBoxAutoUpdate) {
				saveOnSharedPreference("SPAutoUpdateCheckForFirmware",
						isChecked);
			} else if (buttonView == mCheckBoxWifiOnly) {
				saveOnSharedPreference("SPWifiOnly", isChecked);
			}
		}
	};

}
