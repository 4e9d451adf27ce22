/*
 * Runs a long-lived Android service that owns the phone side of the Bluetooth link to the camera:
 * classic discovery, bonding, the accessory-manager connection (BTMSAService, bound in onCreate)
 * and the provider agent (BTMProviderService, requested through SAAgentV2) that carries the data
 * channels. A connection runs BTMConnectionStart (adapter state and bond check), then connectSAP
 * (accessory connect), then cbAccessoryConnected, then connectProviderService, then
 * cbConnectDevice, which records the device and saves it to shared preferences. Delays, polling
 * and retries run as message codes on MyBTServiceHandler, and each step clears the codes it
 * replaces before arming new ones. Command-channel bytes reach conformAndResponseCommandJson,
 * which dispatches on the JSON msgId. Replies are built with BTJsonSerializable and sent through
 * send(). State is shared through static flags and singletons such as BTSAPConnectingTarget and
 * BTMLastRequestCommand.
 */
package com.samsung.android.gear360manager.app.btm.service;

import android.Manifest;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.FWConstants;
import com.samsung.android.gear360manager.app.btm.Interface.BTEventListnerManager;
import com.samsung.android.gear360manager.app.btm.Interface.BTMResponse;
import com.samsung.android.gear360manager.app.btm.Interface.IBTEventListner;
import com.samsung.android.gear360manager.app.btm.Popup;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.btm.Util;
import com.samsung.android.gear360manager.app.btm.broadcastreceiver.BTScanResultReceiver;
import com.samsung.android.gear360manager.app.btm.datatype.BTJsonSerializable;
import com.samsung.android.gear360manager.app.btm.datatype.BTMLastRequestCommand;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectingTarget;
import com.samsung.android.gear360manager.app.btm.datatype.BTTryPairingTarget;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedCameraModelInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedConfigInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWifiApInfo;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.notimanager.BTNotificationManager;
import com.samsung.android.gear360manager.app.cm.notimanager.Gear360NotificationChannel;
import com.samsung.android.gear360manager.app.cm.notimanager.GearActionNotificationManager;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.config.GlobalVar;
import com.samsung.android.gear360manager.gsim.GsimConditionInfo;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.provider.DownloadChecker;
import com.samsung.android.gear360manager.soagent.SOAgentService;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessorymanager.SamDevice;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.apache.commons.io.Charsets;
import org.cybergarage.util.CustomUtil;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * getInstance exposes the one running instance: s_obj is set in onCreate and cleared at the end of
 * onDestroy, so it returns null outside that window. The static flags below are not reset by
 * onCreate, so their values carry over when the system recreates the service in the same process.
 */
public class BTService extends Service {
	/**
	 * Set true in cbConnectDevice. Set false by cbServiceDisconnection, cbAccessoryDisconnected,
	 * the retry group of cbError and the BT_SAP_DISCONNECTED broadcast. sendConStateToSConnect
	 * reports it as state 1 or 0, and dismiss handling reads it to decide whether to cancel.
	 */
	public static boolean IS_BT_SAP_CONNECTED = false;
	/**
	 * Gates every automatic reconnect: onServiceDisconnected, MSG_BT_CONNECT_WITHOUT_SCAN and
	 * checkTargetDevice. connectCanceled(false) clears it. onServiceConnected, the "disconn"/"app"
	 * request and the MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES retry set it again.
	 */
	public static boolean BT_AUTO_CONNECTION = true;
	private static BTService s_obj = null;
	/**
	 * Application context, assigned in onCreate only while still null, and used by receivers,
	 * preferences and broadcasts throughout the class.
	 */
	public static Context mContext;
	private static final boolean USE_BLE = true;
	public static boolean mRetryBonding;
	/**
	 * Filled from BluetoothAdapter.getDefaultAdapter in onCreate. That call returns null on
	 * hardware without Bluetooth, which is why many paths test it before use.
	 */
	public static BluetoothAdapter mBluetoothAdapter;
	/**
	 * Holds the cbError code when it equals -1610612729, which the switch there comments as socket
	 * connect failed; nothing in this class resets it.
	 */
	public int USB_MODE_CHECK = 0;
	public BTMSAService mBTMSAService;
	/**
	 * Lookup from a 4-bit value (0 to 15) to its upper-case hex digit, used by bytesEIRToHex.
	 */
	protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
	/**
	 * Prefix of the data string of a package intent ("package:<name>"), matched in
	 * sapRemoveReceiver.
	 */
	private final String PACKAGE = "package:";
	private SRVFConfigurationManager mConfigurationManager;

	// Channel ids of the accessory provider service
	private static final int SAP_COMMAND_CHANNEL_ID = 204;
	private static final int SAP_DATA_CHANNEL_ID = 222;
	private static final int GSIM_CHANNEL_ID = 230;
	/**
	 * The four ids select which provider-service send method send() uses. The first three also key
	 * the listeners registered in onCreate, while the mobile-link id is only a send route here.
	 */
	private static final int MOBILE_LINK_CHANNEL_ID = 132;

	/**
	 * Set true by connectCanceled. cbAccessoryDisconnected reads it to hold back the
	 * first-connection failure broadcast when the user cancelled.
	 */
	private boolean mConnectCancel = false;
	/**
	 * Updated by setCameraPairMode from the last byte of the camera's manufacturer data: false for
	 * "1A", true for "19", unchanged otherwise.
	 */
	public boolean showConnectGuide = false;
	/**
	 * A non-null value means a server thread was created. startAutoConnectionServer creates one
	 * only while this is null, and stopAutoConnectionServer cancels it and clears the field so a
	 * later start can create a new one.
	 */
	private BTAutoConnectionServerThread mbtautoConnectionServerThread = null;
	/**
	 * isBleCon and mBleConnectionAddress are used only by mGattCallback, to tell a planned GATT
	 * connect-then-disconnect from any other disconnect for the same address.
	 */
	private boolean isBleCon = false;

	private String mBleConnectionAddress = "";
	/**
	 * mBTScanStop is set by BTScanStop and cleared by BTScanStart and checkTargetDevice;
	 * MSG_BT_SCAN stops polling once it is true. mGoingServiceDisconnected and
	 * mIsReceiveDismissApp are reset at each connectSAP. The first marks that disconnect cleanup
	 * already ran; the second, set by a camera dismiss request, blocks automatic reconnect.
	 */
	private boolean mBTScanStop = false, mIsBTScanResultReceiverRegistered = false,
			mGoingServiceDisconnected = false, mIsReceiveDismissApp = false;
	/**
	 * Final filter for the classic scan receiver. Actions are added only inside the guarded branch
	 * of registerBroadcastReceiver, so repeated calls do not duplicate them.
	 */
	private final IntentFilter mIntentFilter = new IntentFilter();
	private BluetoothLeScanner mLEScanner;
	/**
	 * Built in onCreate in low-power scan mode. The filters list below is never assigned in this
	 * class, so startScan gets null filters and reports every advertiser; mScanCallback does the
	 * address matching.
	 */
	private ScanSettings settings;
	private List<ScanFilter> filters;
	private BTScanResultReceiver mBTScanResultReceiver = null;
	/**
	 * Created during field initialisation, so it binds to the looper of the thread constructing
	 * the service, the main thread for a started service. All delayed steps and retries of this
	 * class run there.
	 */
	private MyBTServiceHandler mBTScanHandler = new MyBTServiceHandler(this);

	/**
	 * Synchronised only around reading the static; it logs when no instance exists and still
	 * returns null, so each caller must handle null.
	 */
	public static synchronized BTService getInstance() {
		if (s_obj == null) {
			Trace.e(CMConstants.TAG_NAME_BT, "s_obj is null!");
		}
		return s_obj;
	}

	/**
	 * Sets the stop flag before removing messages, so a MSG_BT_SCAN that is already being handled
	 * will not restart discovery. Removing MSG_BT_SCAN_TIMER keeps a stale 30-second timeout from
	 * broadcasting BT_SCAN_FAILED later. Calling it repeatedly is harmless because each step first
	 * checks whether there is anything to cancel.
	 */
	public void BTScanStop() {
		mBTScanStop = true;
		Trace.d(CMConstants.TAG_NAME_BT, "BTScanStop!!! begin");
		if (mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_SCAN_TIMER)) { // cancel scan timer!
			Trace.d(CMConstants.TAG_NAME_BT, "BTScanStop!!! remove MSG_BT_SCAN_TIMER!!!");
			mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_SCAN_TIMER);
		}
		if (mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_SCAN)) {
			mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_SCAN);
		}
		if ((mBluetoothAdapter != null) && (mBluetoothAdapter.isDiscovering())) {
			Trace.d(CMConstants.TAG_NAME_BT, "BTScanStop!!!");
			mBluetoothAdapter.cancelDiscovery();
		}
		Trace.d(CMConstants.TAG_NAME_BT, "BTScanStop!!! end");
	}

	/**
	 * In STATE_ON it refuses to start while discovery already runs, arms a 30-second timeout (30 *
	 * 1000 = 30000 ms) unless one is pending, and starts discovery. When the adapter is off or
	 * turning off with no connected device, it switches Bluetooth on and lets MSG_BT_SCAN poll
	 * every 500 ms until STATE_ON, then call back here. STATE_TURNING_ON falls into the default
	 * case and does nothing.
	 */
	public void BTScanStart() {
		Trace.d(CMConstants.TAG_NAME_BT, "BTScanStart begin");
		mBTScanStop = false;
		if (mBluetoothAdapter == null) {
			Trace.e("Error. mBluetoothAdapter is null");
			return;
		}
		Trace.d("state = " + mBluetoothAdapter.getState());
		switch (mBluetoothAdapter.getState()) {
			case BluetoothAdapter.STATE_ON:
				if (mBluetoothAdapter.isDiscovering()) {
					Trace.e("Error. isDiscovering  is true. Already in discovering status.");
					return;
				}
				BluetoothDevice connected_device = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();
				if (connected_device != null) {
					// The hasMessages guard keeps repeated starts from stacking timers; two
					// pending timers would each stop the scan and broadcast BT_SCAN_FAILED.
					if (!mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_SCAN_TIMER)) { // avoid starting the timer twice
						Trace.d(CMConstants.TAG_NAME_BT, "start MSG_BT_SCAN_TIMER!!!");
						mBTScanHandler.sendEmptyMessageDelayed(MyBTServiceHandler.MSG_BT_SCAN_TIMER, 30 * 1000);
					}
					Trace.d(CMConstants.TAG_NAME_BT, "For searching the connected device, BT scan timer NOT run..., connected_device = " + connected_device);
				} else {
					if (!mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_SCAN_TIMER)) { // avoid starting the timer twice
						Trace.d(CMConstants.TAG_NAME_BT, "BTScanStart!!! start MSG_BT_SCAN_TIMER!!!");
						mBTScanHandler.sendEmptyMessageDelayed(MyBTServiceHandler.MSG_BT_SCAN_TIMER, 30 * 1000);
					}
				}
				mBluetoothAdapter.startDiscovery();
				break;

			case BluetoothAdapter.STATE_TURNING_OFF:
			case BluetoothAdapter.STATE_OFF:
				Trace.d(CMConstants.TAG_NAME_BT, "BTScanStart(), mBluetoothAdapter.getState() => NOT STATE_ON");
				BluetoothDevice connected_device2 = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();
				// While a camera is still recorded as connected the method only logs and waits, so
				// it never forces Bluetooth on behind a live link.
				if (connected_device2 != null) {
					Trace.d(CMConstants.TAG_NAME_BT, "BTScanStart(), mBluetoothAdapter.getState() => NOT STATE_ON, connected device is NOT null. wait BT ON...");
				} else {
					Trace.d(CMConstants.TAG_NAME_BT, "BTScanStart(), mBluetoothAdapter.getState() => NOT STATE_ON, connected device is null. force BT ON!!!");
					// enable() only begins the switch-on asynchronously; the MSG_BT_SCAN sent next
					// polls the adapter state instead of assuming it is already on.
					mBluetoothAdapter.enable();
					mBTScanHandler.sendEmptyMessage(MyBTServiceHandler.MSG_BT_SCAN);
				}
				break;
			default:
				break;
		}
		Trace.d(CMConstants.TAG_NAME_BT, "BTScanStart end");
	}

	public boolean isBTScanStop() {
		return mBTScanStop;
	}

	/**
	 * Creates and starts the thread only when none exists, so a second call while it runs does
	 * nothing. If start() throws, the field keeps the unstarted thread, and later calls do nothing
	 * until stopAutoConnectionServer clears it.
	 */
	public void startAutoConnectionServer() {
		Trace.d(CMConstants.TAG_NAME_BT, "startAutoConnectionServer");
		if (mbtautoConnectionServerThread == null) {
			Trace.d(CMConstants.TAG_NAME_BT, "BTService startAutoConnectionServer begin");
			mbtautoConnectionServerThread = new BTAutoConnectionServerThread(getApplicationContext());
			try {
				mbtautoConnectionServerThread.start();
			} catch (Exception e) {
				Trace.e(e);
			}
			Trace.d(CMConstants.TAG_NAME_BT, "BTService startAutoConnectionServer end");
		}
	}

	/**
	 * Cancels the thread if present and always clears the field, so it is safe to call when
	 * nothing is running.
	 */
	public void stopAutoConnectionServer() {
		Trace.d(CMConstants.TAG_NAME_BT, "AutoConnectionTest >> stopAutoConnectionServer() begin ");
		if (mbtautoConnectionServerThread != null) {
			mbtautoConnectionServerThread.cancel();
		}

		mbtautoConnectionServerThread = null;
		Trace.d(CMConstants.TAG_NAME_BT, "AutoConnectionTest >> stopAutoConnectionServer() end ");
	}


	/**
	 * Does nothing when mLEScanner is null, which happens when the adapter was missing or
	 * getBluetoothLeScanner returned null because Bluetooth was off during onCreate. Start and
	 * stop pass the same mScanCallback, which is how stopScan identifies the scan to end.
	 */
	private void scanLeDevice(final boolean enable) {
		Trace.d(CMConstants.TAG_NAME_BT, "BLE >> scanLeDevice > begin " + enable);
		if (mLEScanner != null) {
			if (enable) {
				mLEScanner.startScan(filters, settings, mScanCallback);
			} else {
				mLEScanner.stopScan(mScanCallback);
			}
		}
		Trace.d(CMConstants.TAG_NAME_BT, "BLE >> scanLeDevice >  end");
	}

	/**
	 * Compares each advertiser with the current connecting target from BTSAPConnectingTarget. A
	 * null target never matches, because equals(null) is false.
	 */
	private ScanCallback mScanCallback = new ScanCallback() {
		@Override
		public void onScanResult(int callbackType, ScanResult result) {
			BluetoothDevice btDevice = result.getDevice();
			Trace.d(CMConstants.TAG_NAME_BT, "BLE >> ScanCallback > found device address = " + btDevice.getAddress());
			if (btDevice.getAddress().equals(BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress())) {
				// Stops the LE scan before connecting, so further results for the same camera do
				// not start a second connection attempt.
				scanLeDevice(false);
				BTMConnectionStart(btDevice);
			}
		}

		@Override
		public void onBatchScanResults(List<ScanResult> results) {
			Trace.d(CMConstants.TAG_NAME_BT, "BLE >> onBatchScanResults()");
			int i = 0;
			for (ScanResult sr : results) {
				Trace.d(CMConstants.TAG_NAME_BT, "BLE >> onBatchScanResults > found device address = " + results.get(i).getDevice().getAddress());
				if (results.get(i).getDevice().getAddress().equals(BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress())) {
					scanLeDevice(false);
					connectSAP();
				}
				i++;
			}
		}

		@Override
		public void onScanFailed(int errorCode) {
			Trace.d(CMConstants.TAG_NAME_BT, "BLE >> onScanFailed > Error Code: " + errorCode);
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		GearActionNotificationManager.getInstance().init(getApplicationContext());
		IntentFilter f = new IntentFilter();
		f.addAction(Intent.ACTION_PACKAGE_REMOVED);
		f.addDataScheme("package");
		registerReceiver(sapRemoveReceiver, f);
		Trace.d(CMConstants.TAG_NAME_BT, "onCreate");

		// On API 26 and later the service is promoted to the foreground with an ongoing
		// notification, so the system keeps it running while the app is in the background.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
			showForegroundServiceNotification();
		}

		s_obj = this;

		if (mContext == null) {
			mContext = getApplicationContext();
		}

		if (mBluetoothAdapter == null) {
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		}

		registerBroadcastReceiver();

		Intent intent = new Intent(this, BTMSAService.class);
		// A true result only means the bind was accepted; mBTMSAService and mBTMSAServiceBound are
		// filled later in mSAServiceConnection.onServiceConnected.
		boolean bRet = bindService(intent, mSAServiceConnection, BIND_AUTO_CREATE);
		if (bRet) {
			Trace.d(Trace.Tag.BT, "Bind BTMSAService successfully");
		} else {
			Trace.d(Trace.Tag.BT, "Bind BTMSAService failed");
		}

		// Each listener is keyed by channel id in BTEventListnerManager: command JSON goes to
		// mIBTM_Command, data only logs and GSIM bytes go to GsimManager. onDestroy unregisters
		// the same three objects.
		registBTListner(SAP_COMMAND_CHANNEL_ID, mIBTM_Command);
		registBTListner(SAP_DATA_CHANNEL_ID, mIBTM_Data);
		registBTListner(GSIM_CHANNEL_ID, mIBTM_GSIM);
		BTNotificationManager.getInstance().init(mContext);

		// Uses notification id 101, the same id that onServiceConnected and onServiceDisconnected
		// update later, so each status replaces the previous one.
		BTNotificationManager.getInstance().notifyStatusChange(false, false, null, null, "Waiting for connection...", 101);
		mConfigurationManager = SRVFConfigurationManager.getInstance(getApplicationContext());

		if (mBluetoothAdapter != null) {
			Trace.d(CMConstants.TAG_NAME_BT, "onCreate, This Device Bluetooth Address = " + mBluetoothAdapter.getAddress());
			// getBluetoothLeScanner returns null while Bluetooth is off, and nothing here fetches
			// it again, so LE scanning stays disabled for this service instance in that case.
			mLEScanner = mBluetoothAdapter.getBluetoothLeScanner();
			settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
		}

		registerLocalBroadcastReceiver();

		// Auto-connection needs both a saved camera address and DISCONNECT_BUTTON_PRESS false.
		// cbAccessoryConnected writes that flag false after each successful accessory connection.
		if (!CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "").isEmpty()
				&& !CMSharedPreferenceUtil.getBool(mContext, "DISCONNECT_BUTTON_PRESS", false)) {
			Trace.d(CMConstants.TAG_NAME_BT, "==> IR : BTService initialized, startAutoConnectionServer");
			startAutoConnectionServer();
		}

		// Receiver for the buttons of the gear action notification
		IntentFilter mNotificationIntentFilter = new IntentFilter();
		// These five actions must match the PendingIntent actions used for the notifications;
		// mNotificationReceiver tells them apart by exact string comparison.
		mNotificationIntentFilter.addAction("GEAR_ACTION_NOTIFICATION_CLICK");
		mNotificationIntentFilter.addAction("GEAR_ACTION_NOTIFICATION_EXPAND_BUTTON_CLICK");
		mNotificationIntentFilter.addAction("GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_CLICK");
		mNotificationIntentFilter.addAction("GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK");
		mNotificationIntentFilter.addAction("GEAR_ACTION_NOTIFICATION_CLOSE_BUTTON_CLICK");

		registerReceiver(mNotificationReceiver, mNotificationIntentFilter);
	}

	@RequiresApi(android.os.Build.VERSION_CODES.O)
	private void showForegroundServiceNotification() {
		Trace.d(Trace.Tag.BT ,"Keep service running....");
		final String app_name = getResources().getString(R.string.DREAM_SAMSUNG_GEAR_360);
		final String bar_title = String.format(getResources().getString(R.string.DREAM_PS_IS_RUNNING_TMBODY), app_name);
		final String message = String.format(getResources().getString(R.string.DREAM_TAP_HERE_TO_OPEN_PS_SBODY), app_name);

		Notification.Builder builder = Gear360NotificationChannel.getNotificationBuilder(this, Gear360NotificationChannel.ChannelID.OTHER);
		builder.setContentTitle(bar_title);
		builder.setContentText(message);
		builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.gear_360));
		builder.setSmallIcon(R.drawable.gear_360);
		builder.setContentIntent(PendingIntent.getBroadcast(this, 0, new Intent("GEAR_ACTION_NOTIFICATION_CLICK"), PendingIntent.FLAG_CANCEL_CURRENT));

		startForeground(3, builder.build());
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Trace.d(CMConstants.TAG_NAME_BT, "onStartCommand");
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		Trace.d(CMConstants.TAG_NAME_BT, "onBind");
		return null;
	}

	/**
	 * Both branches stop this service in the same way and differ only in the log text. It then
	 * stops BTMSAService and releases the provider agent, without clearing the static reference.
	 */
	private void stopService(Context context) {
		if (CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "").isEmpty()) {
			Trace.d(CMConstants.TAG_NAME_BT, "stopService!!!");
			context.stopService(new Intent(context, BTService.class));
		} else {
			Trace.d(CMConstants.TAG_NAME_BT, "stopService!!!, BTService will arise again.");
			context.stopService(new Intent(context, BTService.class));
		}

		context.stopService(new Intent(context, BTMSAService.class));
		Trace.d("Preparing to release mBTMProviderService!");
		releaseBTMProviderService();
	}

	/**
	 * Clears every pending handler code used by the connect and scan flow, including the raw code
	 * 204, which has no named constant in MyBTServiceHandler. MSG_BT_CONNECT_WITHOUT_SCAN is not
	 * among the removed codes, so a pending auto-connect still fires.
	 */
	private void removeAllBTScanHandlerMsg() {
		Trace.d(CMConstants.TAG_NAME_BT, "removeAllBTScanHandlerMsg()");
		if (mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_SCAN)) {
			mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_SCAN);
		}

		if (mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_PAIRING)) {
			mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_PAIRING);
		}

		if (mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_WAIT_TURN_ON_FOR_CONNECT1)) {
			mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_WAIT_TURN_ON_FOR_CONNECT1);
		}

		if (mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_WAIT_TURN_ON_FOR_CONNECT2)) {
			mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_WAIT_TURN_ON_FOR_CONNECT2);
		}

		if (mBTScanHandler.hasMessages(204)) {
			mBTScanHandler.removeMessages(204);
		}

		if (mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_SCAN_TIMER)) {
			mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_SCAN_TIMER);
		}

		if (mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES)) {
			mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES);
		}

		if (mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT)) {
			mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT);
		}
	}

	/**
	 * Registration happens only while no receiver exists and the flag is false, so the receiver is
	 * never registered twice. It is registered on mContext, the application context, which is why
	 * unRegisterBroadcastReceiver unregisters through the same context.
	 */
	private void registerBroadcastReceiver() {
		Trace.d(CMConstants.TAG_NAME_BT, "registerBroadcastReceiver");

		if (mBTScanResultReceiver == null && mIsBTScanResultReceiverRegistered == false) {
			mBTScanResultReceiver = new BTScanResultReceiver();
			mIntentFilter.addAction(BluetoothDevice.ACTION_FOUND);
			mIntentFilter.addAction(BluetoothDevice.ACTION_UUID);
			mIntentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
			mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			mIntentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			mIntentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			mIntentFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
			mContext.registerReceiver(mBTScanResultReceiver, mIntentFilter);
			mIsBTScanResultReceiverRegistered = true;
		}
	}

	/**
	 * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered;
	 * that case is logged and the flags keep their values.
	 */
	private void unRegisterBroadcastReceiver() {
		Trace.d(CMConstants.TAG_NAME_BT, "unRegisterBroadcastReceiver");
		try {
			if (mBTScanResultReceiver != null && mIsBTScanResultReceiverRegistered == true) {
				mContext.unregisterReceiver(mBTScanResultReceiver);
				mIsBTScanResultReceiverRegistered = false;
				mBTScanResultReceiver = null;
			}
		} catch (IllegalArgumentException e) {
			Trace.d(CMConstants.TAG_NAME_BT, "unRegisterBroadcastReceiver, IllegalArgumentException!!!");
		}
	}

	/**
	 * Stores the caller's list reference as is, without a copy, and ignores null. The main UI is
	 * told to refresh only when one of the two search activities is on top.
	 */
	public void updateBTScannedList(List<BluetoothDevice> btScannedList) {
		if (btScannedList != null) {
			mBTScannedList = btScannedList;

			if (CMUtil.whatIsTopActivity(mContext).equals("com.samsung.android.gear360manager.app.btm.BTSearchActivity")
					|| CMUtil.whatIsTopActivity(mContext).equals("com.samsung.android.gear360manager.app.btm.BTInitialSearchActivity")) {
				Trace.d(CMConstants.TAG_NAME_BT, "setBTScannedList, Top is BT search activity");
				CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.BT_SCAN_DEVICE_LIST_UPDATE");
			}
		}
	}

	/**
	 * Same behaviour as updateBTScannedList; the report device is accepted but not used.
	 */
	public void setBTScannedList(BluetoothDevice report, List<BluetoothDevice> btScannedList) {
		if (btScannedList != null) {
			mBTScannedList = btScannedList;

			if (CMUtil.whatIsTopActivity(mContext).equals("com.samsung.android.gear360manager.app.btm.BTSearchActivity")
					|| CMUtil.whatIsTopActivity(mContext).equals("com.samsung.android.gear360manager.app.btm.BTInitialSearchActivity")) {
				Trace.d(CMConstants.TAG_NAME_BT, "setBTScannedList, Top is BT search activity");
				CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.BT_SCAN_DEVICE_LIST_UPDATE");
			}
		}
	}

	/**
	 * Returns the stored reference, which is an empty ArrayList until a list is first stored.
	 */
	public List<BluetoothDevice> getBTScannedList() {
		return mBTScannedList;
	}

	/**
	 * With isBTScreenNFC false it is a full cancel: automatic reconnect is disabled and the
	 * connecting and pairing targets are cleared. With true both are kept, so a later retry can
	 * reuse them. Pending watchdog and retry messages are removed first, so none of them
	 * reconnects after the disconnect issued below.
	 */
	public void connectCanceled(boolean isBTScreenNFC) {
		Trace.d(CMConstants.TAG_NAME_BT, "connectCanceled");
		mConnectCancel = true;

		if (! isBTScreenNFC) {
			BT_AUTO_CONNECTION = false;
		}
		if (mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT)) {
			Trace.d(CMConstants.TAG_NAME_BT, "connectCanceled, removeMessages MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT01");
			mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT);
		}
		if (mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES)) {
			Trace.d(CMConstants.TAG_NAME_BT, "connectCanceled, removeMessages MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES01");
			mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES);
		}
		BTScanStop();
		scanLeDevice(false);

		String target_address = BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress();

		Trace.d(CMConstants.TAG_NAME_BT, "connectCanceled, Target Device Address = " + target_address + ", mBTMSAServiceBound = " + mBTMSAServiceBound);
		Trace.d(CMConstants.TAG_NAME_BT, "connectCanceled, Target Device Address = " + target_address + ", BTMSAServiceConnectingDisconnecting = " + BTMSAServiceConnectingDisconnecting);
		// The disconnect goes through mBTMSAService only while it is bound and a target is known;
		// when unbound the service reference may be null.
		if (mBTMSAServiceBound && target_address != null) {
			Trace.d(CMConstants.TAG_NAME_BT, "connectCanceled, >> mBTMSAService.disconnect(address);");
			mBTMSAService.disconnect(target_address);
		}
		try {
			Trace.d("Preparing to release mBTMProviderService!");
			releaseBTMProviderService();
		} catch (Exception e) {
			Trace.e(e);
			Trace.d(CMConstants.TAG_NAME_BT, "connectCanceled, provider service unbinding EXCEPTION!!!");
		}

		if (! isBTScreenNFC) {
			Trace.d("setNFCTaggingTargetAddress()02");
			BTSAPConnectingTarget.getInstance().setBTSAPConnectingTargetAddress(null);
			BTTryPairingTarget.getInstance().setTryPairingTargetName("");
			BTTryPairingTarget.getInstance().setTryPairingTargetMac("");
		}
	}

	/**
	 * Cancels the same pending messages and discovery as connectCanceled but neither disconnects
	 * nor releases the agent, and it keeps the target address. cbError calls it for the
	 * accessory-not-connected code so that checkTargetDevice's retry still has a target.
	 */
	public void prepareReconnect() {
		Trace.d(CMConstants.TAG_NAME_BT, "prepareReconnect");
		if (mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT)) {
			Trace.d(CMConstants.TAG_NAME_BT, "prepareReconnect, removeMessages MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT01");
			mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT);
		}
		if (mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES)) {
			Trace.d(CMConstants.TAG_NAME_BT, "prepareReconnect, removeMessages MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES01");
			mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES);
		}
		BTScanStop();

		String target_address = BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress();

		Trace.d(CMConstants.TAG_NAME_BT, "prepareReconnect, Target Device Address = " + target_address + ", mBTMSAServiceBound = " + mBTMSAServiceBound);
	}

	/**
	 * Runs only when CMService exists and its sub-app is not alive. It sends cmd-req/dismiss for
	 * the last request when that request was an "execute", or when it was a "success" for one of
	 * the four sub-services. Example: last enum "success" with description "liveview" sends
	 * dismiss/liveview. sendCommandJson then records "dismiss" as the new last request.
	 */
	public void sendDismissProtocol() {
		String last_request_enum = BTMLastRequestCommand.getInstance().getLastEnumValue();
		String last_request_description = BTMLastRequestCommand.getInstance().getLastDescriptionValue();
		Trace.d(CMConstants.TAG_NAME_BT, "sendDismissProtocol, BTMLastRequestCommand, lastRequestedCommandEnumValue = " + last_request_enum + ", lastRequestedCommandDescriptionValue = " + last_request_description);

		if (CMService.getInstance() != null && !CMService.getInstance().isSubAppAlive()) {
			if (last_request_enum.equals("execute")) {
				boolean bt_result = sendCommandJson("cmd-req", "dismiss", last_request_description);
				Trace.d(CMConstants.TAG_NAME_BT, "sendDismissProtocol, BTMLastRequestCommand, lastRequestedCommandEnumValue is COMMAND_REQUEST_ENUM_EXECUTE, send dismiss protocol, success = " + bt_result);
			} else if ((last_request_description.equals("mobilelink")
					|| last_request_description.equals("liveview")
					|| last_request_description.equals("broadcast")
					|| last_request_description.equals("selectivepush"))
					&& last_request_enum.equals("success")) {
				boolean bt_result = sendCommandJson("cmd-req", "dismiss", last_request_description);
				Trace.d(CMConstants.TAG_NAME_BT, "sendDismissProtocol, BTMLastRequestCommand, lastRequestedCommandEnumValue is COMMAND_REQUEST_ENUM_EXECUTE, send dismiss protocol, success = " + bt_result);
			}
		}
	}

	/**
	 * Raised by the provider-connect watchdog just before it disconnects the accessory, and
	 * lowered by each BTMSAService callback. connectSAP refuses to run while it is true.
	 */
	public static void setBTMSAServiceConnectingDisconnecting(boolean tf)
	{
		BTMSAServiceConnectingDisconnecting=tf;
	}

	/**
	 * The checks run in order and each returns early. An empty target, a missing adapter or a
	 * state other than STATE_ON give up without retry. An unbound accessory service retries after
	 * 500 ms, and a pending disconnect gives up. The two per-connection flags are reset first, so
	 * the next disconnect after this attempt gets full cleanup. The result arrives asynchronously
	 * through mBTMSACallback.
	 */
	public void connectSAP() {
		mGoingServiceDisconnected = false;
		mIsReceiveDismissApp = false;
		String targetDeviceMac = BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress();
		Trace.d("targetDeviceMac = " + targetDeviceMac);
		if (TextUtils.isEmpty(targetDeviceMac)) {
			Trace.e("Error. invalid targetDeviceMac");
			return;
		}
		if (mBluetoothAdapter == null) {
			Trace.e("Error. mBluetoothAdapter is null");
			return;
		}
		int state = mBluetoothAdapter.getState();
		if (state != BluetoothAdapter.STATE_ON) {
			Trace.e("Error. It's not STATE_ON.  state = " + state);
			return;
		}
		if (!mBTMSAServiceBound) {
			Trace.e("Error. mBTMSAServiceBound is false.");
			// While BTMSAService stays unbound this repeats every 500 ms through the handler, and
			// the handler also sets BT_AUTO_CONNECTION true on each pass.
			mBTScanHandler.sendEmptyMessageDelayed(MyBTServiceHandler.MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES, 500);
			return;
		}

		if (BTMSAServiceConnectingDisconnecting) {
			Trace.e("Error. Currently disconnecting... ");
			return;
		}

		// Discovery is cancelled before the accessory connect starts.
		BTScanStop();

		mBTMSAService.connect(targetDeviceMac);

		CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECTING");
	}

	/**
	 * Tears down everything: pending watchdog and retry messages, the recorded connected device,
	 * the accessory service (released, then unbound) and the agent, then clears the connecting and
	 * pairing targets. Once unbound, connectSAP keeps rescheduling itself until
	 * mSAServiceConnection reports a new binding.
	 */
	private void disconnectSAPService() {
		Trace.d(CMConstants.TAG_NAME_BT, "start");
		if (mBTScanHandler != null && mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT)) {
			Trace.d(CMConstants.TAG_NAME_BT, "disconnectSAPService, removeMessages MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT02");
			mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT);
		}

		if (mBTScanHandler != null && mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES)) {
			Trace.d(CMConstants.TAG_NAME_BT, "connectCanceled, removeMessages MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES02");
			mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES);
		}

		Trace.d(CMConstants.TAG_NAME_BT, ",===> setBTSAPConnectedDeviceInfo(NULL)");
		BTSAPConnectedDeviceInfo.setBTSAPConnectedDeviceInfo(null);

		String target_address = BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress();
		Trace.d(CMConstants.TAG_NAME_BT, "disconnectSAP~~~!, Target Device Address = " + target_address + ", mBTMSAServiceBound = " + mBTMSAServiceBound);
		if (mBTMSAServiceBound) {
			mBTMSAService.release();
			if (mBTMSAServiceBound) {
				unbindService(mSAServiceConnection);
				mBTMSAServiceBound = false;
			}
		}
		Trace.d("Preparing to release mBTMProviderService!");
		releaseBTMProviderService();
		BTSAPConnectingTarget.getInstance().setBTSAPConnectingTargetAddress(null);
		BTTryPairingTarget.getInstance().setTryPairingTargetName("");
		BTTryPairingTarget.getInstance().setTryPairingTargetMac("");
	}

	/**
	 * Receives the result of SAAgentV2.requestAgent issued in connectProviderService. On success
	 * the agent is kept in the static mBTMProviderService and given the callbacks below. On error
	 * the reference is cleared, so send() returns false afterwards.
	 */
	public SAAgentV2.RequestAgentCallback mAgentCallback = new SAAgentV2.RequestAgentCallback() {
		@Override
		public void onAgentAvailable(SAAgentV2 agent) {
			Trace.d();
			mBTMProviderService = (BTMProviderService) agent;
			Trace.d(Trace.Tag.BT, "onAgentAvailable mBTMProviderService " + mBTMProviderService);
			mBTMProviderService.setBTServiceCB(mBTServiceCallback);
		}

		@Override
		public void onError(int errorCode, String message) {
			Trace.d("error" + message + " with errorcode = " + errorCode);
			mBTMProviderService = null;
		}

		private final BTMProviderService.IBTServiceCB mBTServiceCallback = new BTMProviderService.IBTServiceCB() {
			@Override
			public void cbFindDevice(int result, String name, String peerAgent, String deviceName) {
				Trace.d(" find broadcast Device");
				Trace.d(CMConstants.TAG_NAME_BT, "cbFindDevice, id = " + result);
				Trace.d(CMConstants.TAG_NAME_BT, "cbFindDevice, name = " + name);
				Trace.d(CMConstants.TAG_NAME_BT, "cbFindDevice, peer = " + peerAgent);
				Trace.d(CMConstants.TAG_NAME_BT, "cbFindDevice, product = " + deviceName);
			}

			@Override
			public void cbConnectDevice(String id, String name, String product) {
				Trace.d("name = " + id + " peer = " + name + "  product = " + product);
				if (mBTScanHandler != null && mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT)) {
					Trace.d(CMConstants.TAG_NAME_BT, "cbConnectDevice, removeMessages MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT04");
					mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT);
				}

				if (mBTScanHandler != null && mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES)) {
					Trace.d(CMConstants.TAG_NAME_BT, "connectCanceled, removeMessages MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES04");
					mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES);
				}
				String targetAddress = BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress();
				if (TextUtils.isEmpty(targetAddress)) {
					Trace.e("Error. Invalid address.");
					return;
				}
				// getRemoteDevice throws IllegalArgumentException for a malformed address instead
				// of returning null; an empty address was already rejected just above.
				BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(targetAddress);

				if (device == null) {
					Trace.e("Error. device is null");
					return;
				}
				Trace.d(CMConstants.TAG_NAME_BT, "device name = " + device.getName());

				BTSAPConnectedDeviceInfo.setBTSAPConnectedDeviceInfo(device);
				// save the last connected device name & address
				CMSharedPreferenceUtil.put(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", device.getName());
				CMSharedPreferenceUtil.put(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", device.getAddress());
				CMSharedPreferenceUtil.put(mContext, "BT_ALREADY_CONNECTED", true);
				// The camera type comes from the device name passed through overrideCamera, and
				// the model name saved next is read back from that result.
				ConnectedCameraInfo.getInstance().setConnectedCamera(com.quinny898.app.gear360mod.CustomSettings.overrideCamera(mContext, device.getName()));
				CMSharedPreferenceUtil.put(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_MODEL_NAME", ConnectedCameraInfo.getInstance().getConnectedCamera(getApplicationContext()).getModelName());
				IS_BT_SAP_CONNECTED = true;
				GsimManager.getInst().setStatusInfo(GsimConditionInfo.Key.BT, GsimConditionInfo.Status.BtConnect);
				GlobalVar.isMmgEngine = ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext());

				try {
					// Channel id 1 with null data and true reports the connection to BTMResponse
					// on its own thread; the field keeps only the latest thread.
					mBTMResponse = new BTMResponse(1, null, true);
					mBTMResponse.start();
				} catch (Exception e) {
					Trace.d(CMConstants.TAG_NAME_BT, "Error: " + e.getMessage());
				}

			}

			@Override
			public void cbReceive(int channelId, byte[] data) {
				int cID = channelId;
				Trace.d(CMConstants.TAG_NAME_BT, "channelId = " + cID);
				try {
					mBTMResponse = new BTMResponse(cID, data, true);
					mBTMResponse.start();
				} catch (Exception e) {
					Trace.d(CMConstants.TAG_NAME_BT, "Error: " + e.getMessage());
				}
			}

			@Override
			public void cbServiceDisconnection() {
				Trace.d(CMConstants.TAG_NAME_BT, "start");

				IS_BT_SAP_CONNECTED = false;
				Util.clearServerFwVersion();
				GsimManager.getInst().setStatusInfo(GsimConditionInfo.Key.BT, GsimConditionInfo.Status.BtDisconnect);
				new BTMResponse(1, null, false).start();
			}

			@Override
			public void cbError(int result) {
				Trace.d("provider service ,result = " + result);
			}

		};
	};

	/**
	 * An empty target cancels fully through connectCanceled(false) instead of requesting an agent.
	 * Otherwise the agent request is asynchronous, so a 3000 ms watchdog is armed. If
	 * cbConnectDevice has not removed it by then, the handler disconnects the accessory and
	 * retries. The retry count is reset because reaching this point means the accessory connection
	 * succeeded.
	 */
	private void connectProviderService() {
		String targetAddress = BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress();
		Trace.d(Trace.Tag.BT, "address = " + targetAddress);
		if (TextUtils.isEmpty(targetAddress)) {
			Trace.e(Trace.Tag.BT, "invalid address. cancel connect.");
			connectCanceled(false);
			mAccessoryManagerConnectionTryCount = 0;
			return;
		}
		Trace.d(Trace.Tag.BT, "connect provider and consumer ");
		SAAgentV2.requestAgent(getApplicationContext(), BTMProviderService.class.getName(), mAgentCallback);
		Trace.d(CMConstants.TAG_NAME_BT, "connectProviderService, sendEmptyMessageDelayed MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT");
		// Resets the accessory connection if the provider service does not connect in time.
		mBTScanHandler.sendEmptyMessageDelayed(MyBTServiceHandler.MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT, 3000);
		mAccessoryManagerConnectionTryCount = 0;
	}

	/**
	 * Listeners are keyed by channel id when registered but removed by object identity.
	 */
	private void registBTListner(int cID, IBTEventListner lsitner) {
		BTEventListnerManager.getInstance().registBTEventListener(cID, lsitner);
	}

	private void unregistBTListner(IBTEventListner lsitner) {
		BTEventListnerManager.getInstance().unregistBTEventListener(lsitner);
	}

	private void clearAllBTMListner() {
		BTEventListnerManager.getInstance().clearBTMListner();
	}

	/**
	 * Returns false without sending when no agent is held. Otherwise it routes by channel id, and
	 * an id outside the four known ones also returns false. Example: every JSON sender in this
	 * class passes SAP_COMMAND_CHANNEL_ID (204), which maps to sendCommand.
	 */
	public boolean send(int cID, byte[] data) {
		Trace.d();
		if (mBTMProviderService == null) {
			Trace.e("Error. mBTMProviderService is null");
			if (!mBTMSAServiceBound) {
				Trace.e("Error. mBTMSAServiceBound is false.");
			}
			return false;
		}
		boolean result = false;
		if (cID == SAP_COMMAND_CHANNEL_ID) {
			result = mBTMProviderService.sendCommand(data);
			Trace.d(CMConstants.TAG_NAME_BT, "send, IBTEventListner.SAP_COMMAND_CHANNELID, success = " + result + "data = " + Arrays.toString(data));
		} else if (cID == SAP_DATA_CHANNEL_ID) {
			result = mBTMProviderService.sendData(data);
		} else if (cID == GSIM_CHANNEL_ID) {
			result = mBTMProviderService.sendForGSIM(data);
		} else if (cID == MOBILE_LINK_CHANNEL_ID) {
			result = mBTMProviderService.sendForMobileLink(data);
		}
		return result;
	}

	/**
	 * A bonded device matches only when it has a non-empty name and address and both equal the
	 * target's. Example: a target whose getName() is null never matches, because a non-empty name
	 * never equals null, so BTMConnectionStart moves on to pairing.
	 */
	private boolean isBondedDevice(BluetoothDevice target_device, BluetoothDevice device) {
		if (target_device == null) {
			Trace.e("Error. targetDevice is null");
			return false;
		}

		if (device == null) {
			Trace.e("Error. device is null");
			return false;
		}

		if (TextUtils.isEmpty(device.getName())) {
			Trace.e("Error. device.getName is empty.");
			return false;
		}

		if (TextUtils.isEmpty(device.getAddress())) {
			Trace.e("Error. device.getAddress is empty.");
			return false;
		}

		if (!device.getName().equals(target_device.getName())) {
			Trace.e("Error. device name is different");
			return false;
		}

		if (!device.getAddress().equals(target_device.getAddress())) {
			Trace.e("Error. device address is different.");
			return false;
		}

		return true;
	}

	/**
	 * Holds the service through a WeakReference, so a delayed message still queued does not keep a
	 * destroyed service in memory. A message that arrives after the service was collected is only
	 * logged.
	 */
	private static class MyBTServiceHandler extends Handler {
		/**
		 * Codes 200 to 209, with 204 and 208 not defined here; BTService methods post and remove
		 * these codes by name.
		 */
		static final int MSG_BT_SCAN = 200;
		static final int MSG_BT_PAIRING = 201;
		static final int MSG_BT_SCAN_TIMER = 202;
		static final int MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES = 203;
		static final int MSG_BT_WAIT_TURN_ON_FOR_CONNECT1 = 205;
		static final int MSG_BT_WAIT_TURN_ON_FOR_CONNECT2 = 206;
		static final int MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT = 207;
		static final int MSG_BT_CONNECT_WITHOUT_SCAN = 209;

		private final WeakReference<BTService> myBTServiceWeakReference;

		MyBTServiceHandler(BTService svc) {
			myBTServiceWeakReference = new WeakReference<BTService>(svc);
		}

		@Override
		public void handleMessage(Message msg) {
			BTService btService = myBTServiceWeakReference.get();
			if ( btService != null) {
				super.handleMessage(msg);
				Trace.d(CMConstants.TAG_NAME_BT, "mBTScanHandler, IS_BT_SAP_CONNECTED = " + IS_BT_SAP_CONNECTED + ", mBTScanStop = " + btService.mBTScanStop);
				switch (msg.what) {
					// Polls every 500 ms until the adapter is enabled and in STATE_ON, then starts
					// discovery. Polling ends early once BTScanStop has set mBTScanStop or the
					// adapter is null.
					case MSG_BT_SCAN:
						Trace.d(CMConstants.TAG_NAME_BT, "mBTScanHandler, MSG_BT_SCAN.");
						if (mBluetoothAdapter != null && !btService.mBTScanStop) {
							if (!mBluetoothAdapter.isEnabled() || mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
								btService.mBTScanHandler.sendEmptyMessageDelayed(MyBTServiceHandler.MSG_BT_SCAN, 500);
							} else {
								btService.BTScanStart();
							}
						}
						break;
					// Only logs the payload, treating arg1 and arg2 as ints and obj as a byte
					// array.
					case MSG_BT_PAIRING:
						Trace.d(CMConstants.TAG_NAME_BT, "mBTScanHandler, MSG_BT_PAIRING.");
						int bytes = msg.arg1;
						int temp = msg.arg2;
						byte[] buffer1 = (byte[]) msg.obj;
						String buffer2 = new String(buffer1);
						Trace.d(CMConstants.TAG_NAME_BT, "mBTScanHandler, MSG_BT_PAIRING, bytes = " + bytes + ", temp = " + temp + ", buffer2 = " + buffer2);
						break;
					// The first-connection type read from preferences only changes the log text;
					// all three branches stop discovery and broadcast BT_SCAN_FAILED. Example: an
					// empty preference takes the first branch.
					case MSG_BT_SCAN_TIMER:
						Trace.d(CMConstants.TAG_NAME_BT, "mBTScanHandler, MSG_BT_SCAN_TIMER.");
						String theFirstConnectionType = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE", "");
						switch (theFirstConnectionType) {
							case "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE_BT":
								Trace.d(CMConstants.TAG_NAME_BT, "mBTScanHandler, MSG_BT_SCAN_TIMER, theFirstConnectionType = BT");
								break;
							case "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE_WIFI":
								Trace.d(CMConstants.TAG_NAME_BT, "mBTScanHandler, MSG_BT_SCAN_TIMER, theFirstConnectionType = WIFI");
								break;
							default:
								Trace.d(CMConstants.TAG_NAME_BT, "mBTScanHandler, MSG_BT_SCAN_TIMER, theFirstConnectionType = NONE");
								break;
						}
						if (theFirstConnectionType.isEmpty()) {
							Trace.d(CMConstants.TAG_NAME_BT, "mBTScanHandler, MSG_BT_SCAN_TIMER");
							BTService.getInstance().BTScanStop();
							CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.BT_SCAN_FAILED");
						} else if (theFirstConnectionType.equals("com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE_WIFI")) {
							Trace.d(CMConstants.TAG_NAME_BT, "mBTScanHandler, MSG_BT_SCAN_TIMER, theFirstConnectionType is WIFI and NFC Tagging app launching, BT");
							BTService.getInstance().BTScanStop();
							CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.BT_SCAN_FAILED");
						} else {
							Trace.d(CMConstants.TAG_NAME_BT, "==> IR, Scan Timeout, Stopping scan");
							BTService.getInstance().BTScanStop();
							CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.BT_SCAN_FAILED");
						}
						break;
					// Retries connectSAP, which may post this same code again after 500 ms if the
					// accessory service is still unbound, and re-enables automatic reconnect.
					case MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES:
						Trace.d(CMConstants.TAG_NAME_BT, "mBTScanHandler, MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES.");
						btService.connectSAP();
						BT_AUTO_CONNECTION = true;
						break;
					// Polls every 100 ms until Bluetooth is on, then starts the connection with
					// the device carried in obj. A new Message is built for each repost because
					// the looper recycles msg once handleMessage returns.
					case MSG_BT_WAIT_TURN_ON_FOR_CONNECT1:
						Trace.d(CMConstants.TAG_NAME_BT, "mBTScanHandler, MSG_BT_WAIT_TURN_ON_FOR_CONNECT1.");
						if (mBluetoothAdapter != null) {
							if (!mBluetoothAdapter.isEnabled() || mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
								Trace.d(CMConstants.TAG_NAME_BT, "mBTScanHandler, MSG_BT_WAIT_TURN_ON_FOR_CONNECT1...waitting...turn on...");
								Message newMsg = new Message();
								newMsg.what = MyBTServiceHandler.MSG_BT_WAIT_TURN_ON_FOR_CONNECT1;
								newMsg.obj = msg.obj;
								btService.mBTScanHandler.sendMessageDelayed(newMsg, 100);
							} else {
								btService.BTMConnectionStart((BluetoothDevice) msg.obj);
							}
						}
						break;
					case MSG_BT_WAIT_TURN_ON_FOR_CONNECT2:
						Trace.d(CMConstants.TAG_NAME_BT, "mBTScanHandler, MSG_BT_WAIT_TURN_ON_FOR_CONNECT2.");
						btService.connectSAP();
						break;
					// The watchdog armed by connectProviderService acts only while the service is
					// bound, a target exists and no disconnect is already pending. The flag is
					// raised before disconnect(), so a second expiry or a connectSAP call cannot
					// overlap it. The retry 500 ms later connects only if an accessory callback
					// has cleared the flag by then; otherwise connectSAP returns without
					// rescheduling.
					case MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT:
						String address = BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress();
						Trace.d(CMConstants.TAG_NAME_BT,
								"mBTScanHandler, MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT, address = " + address + " BTMSAServiceConnectingDisconnecting = " + BTMSAServiceConnectingDisconnecting);
						if (btService.mBTMSAServiceBound && address != null && !BTMSAServiceConnectingDisconnecting) {
							// Turns off the disconnected toasts of the two activities, since this
							// teardown is followed by a reconnect attempt.
							AppGalleryActivity.showDisconnectedToast = false;
							GlobeHomeActivity.showDisconnectedToast = false;
							Trace.d(CMConstants.TAG_NAME_BT, "mBTScanHandler, MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT, >> mBTMSAService.disconnect(address);");
							Trace.d("MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT set BTMSAServiceConnectingDisconnecting = true ");
							BTMSAServiceConnectingDisconnecting = true;
							btService.mBTMSAService.disconnect(address);
							Trace.d("Preparing to release mBTMProviderService!");
							btService.releaseBTMProviderService();
							btService.mBTScanHandler.sendEmptyMessageDelayed(MyBTServiceHandler.MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES, 500);
							CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES");
						}
						break;
					// Skipped while automatic reconnect is off. With Bluetooth on it stops
					// discovery and either starts the auto-connection server, when a camera
					// address is saved, or calls connectSAP directly. With Bluetooth not yet on it
					// posts MSG_BT_SCAN instead, which once the adapter is ready starts discovery
					// rather than a connection.
					case MSG_BT_CONNECT_WITHOUT_SCAN:
						Trace.d(CMConstants.TAG_NAME_BT, "mBTScanHandler, MSG_BT_CONNECT_WITHOUT_SCAN.");
						if (mBluetoothAdapter == null || BT_AUTO_CONNECTION == false) {
							break;
						}
						if (mBluetoothAdapter.isEnabled() && mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
							btService.BTScanStop();
							if (!CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "").isEmpty()) {
								Trace.d(CMConstants.TAG_NAME_BT, "==> IR, Last Connected device exists, try connection via AutoConnection Server startAutoConnectionServer");
								btService.startAutoConnectionServer();
							} else {
								Trace.d(CMConstants.TAG_NAME_BT, "==> IR : No last connected device, try direct SAP connection");
								btService.connectSAP();
							}
						} else {
							btService.mBTScanHandler.sendEmptyMessageDelayed(MyBTServiceHandler.MSG_BT_SCAN, 500);
						}
						break;
					default:
						break;
				}
			}else{
				Trace.d("mBTService is null");
			}
		}
	}

	/**
	 * Listener for the command channel: received JSON goes to conformAndResponseCommandJson, and
	 * link events drive notifications, reconnects and the device-info handshake.
	 */
	private IBTEventListner mIBTM_Command = new IBTEventListner() {
		@Override
		public void onReceive(byte[] data) {
			Trace.d("IBTEventListner, onReceive()...");
			conformAndResponseCommandJson(data);
		}

		@Override
		public void onServiceConnected() {

			BT_AUTO_CONNECTION = true;
			Trace.d("=> BTService, onServiceConnected(), BT_AUTO_CONNECTION = true");
			CMSharedPreferenceUtil.put(mContext, "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE", "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE_BT");
			boolean isSamsungWifidirect = CMUtil.isSamsungWifiDirect(mContext);
			Trace.d("IBTEventListner, onServiceConnected() >> isSamsungWifidirect = " + isSamsungWifidirect);
			if (CMService.getInstance() != null) {
				CMService.getInstance().setUseSamsungWifidirect(isSamsungWifidirect);
			} else {
				Trace.d(CMConstants.TAG_NAME, "BTService, onServiceConnected(), CMService is null!!!!!!");
			}
			String btDeviceName = mBluetoothAdapter.getName();
			Trace.d("IBTEventListner, onServiceConnected() >> isSamsungWifidirect = " + isSamsungWifidirect + ", btDeviceName = " + btDeviceName);
			CMInfo.getInstance().setBTDeviceName(btDeviceName);
			RetailManager.checkSupportRetailmodeDeivce(getApplicationContext());
			Trace.d(Trace.Tag.RETAIL, "Send DeviceInfo getSupportDevice() " + RetailManager.getSupportDevice());
			sendDeviceInfo(isSamsungWifidirect, RetailManager.getSupportDevice());

			if (RetailManager.getSupportDevice()) {
				BTService.getInstance().sendConfigCommandJson("Auto Power Off", "Off");
			}

			BluetoothDevice btDevice = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();

			if (btDevice != null) {
				// The connected notification is posted only when neither AppGalleryActivity nor
				// GlobeHomeActivity has an instance.
				if (AppGalleryActivity.getInstance() == null && GlobeHomeActivity.getInstance() == null) {
					BTNotificationManager.getInstance().notifyStatusChange(true, false, btDevice.getName(), btDevice.getAddress(), getString(R.string.SS_CONNECTED_TO_PS_SBODY, getString(R.string.SS_GEAR_360_HEADER)), 101);
				}
			}

			BTService.getInstance().sendWidgetInfoJson();
			CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECED");

		}

		@Override
		public void onServiceDisconnected() {
			Trace.d("IBTEventListner, onServiceDisconnected(), Service.. mGoingServiceDisconnected = " + mGoingServiceDisconnected + ", mIsReceiveDismissApp = " + mIsReceiveDismissApp);
			if (!mGoingServiceDisconnected) {
				mGoingServiceDisconnected = true;
				if (null != mBTMProviderService)
					BTMProviderService.isAlreadyConnected = false;

				// With Wi-Fi or Wi-Fi Direct still up the notification takes one disconnected
				// form; otherwise it changes only if a Bluetooth device had been recorded as
				// connected.
				if (CMService.IS_WIFI_CONNECTED || CMService.IS_WIFI_DIRECT_CONNECTED) {
					BTNotificationManager.getInstance().notifyStatusChange(false, true, null, null, "", 101);
				} else if (BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo() != null) {
					BTNotificationManager.getInstance().notifyStatusChange(false, false, null, null, "", 101);
				}
				BluetoothDevice connected_device = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();
				Trace.d(CMConstants.TAG_NAME_BT, ",===> setBTSAPConnectedDeviceInfo(NULL)");
				BTSAPConnectedDeviceInfo.setBTSAPConnectedDeviceInfo(null);
				BTMLastRequestCommand.getInstance().setLastEnumValue("");
				BTMLastRequestCommand.getInstance().setLastDescriptionValue("");
				CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED");
				sendConStateToSConnect();
				// The device is read before it is cleared; when none was connected there is
				// nothing to reconnect to.
				if (connected_device == null) {
					Trace.d("IBTEventListner, onServiceDisconnected(), connected_device is Null>> nothing todo...");
					return;
				}
				if (mBluetoothAdapter != null) {
					Trace.d(CMConstants.TAG_NAME_BT, "onServiceDisconnected(), mBluetoothAdapter.isDiscovering() = " + mBluetoothAdapter.isDiscovering());
				}

				if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
					BTScanStop();
					Trace.d(CMConstants.TAG_NAME_BT, "onServiceDisconnected(), BTScanStop call!!! : Discovering cancel ");
				}
				if (mBluetoothAdapter != null && mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
					if (!mIsReceiveDismissApp && BT_AUTO_CONNECTION) {
						Trace.d("=> BTService, onServiceDisconnected(), Try to reconnet...");
						String last_connected_device_address = CMSharedPreferenceUtil.getString(mContext,
								"com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");
						if (last_connected_device_address != null && !last_connected_device_address.isEmpty() && mBluetoothAdapter != null) {
							Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

							if (pairedDevices != null) {
								if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
									for (BluetoothDevice device : pairedDevices) {
										if (device != null) {
											// Both values are 17-character address strings, so
											// contains() is true only for the identical address.
											if (last_connected_device_address.contains(device.getAddress())) {
												if (BTService.getInstance() != null) {
													BTService.getInstance().BTScanStop();
													BTService.getInstance().BTMConnectionStart(device);
													Trace.d(CMConstants.TAG_NAME_BT, "Try to connect to Device (address) = " + last_connected_device_address);
												}
											}
										}
									}
								}
							} else {
								Trace.d("=> BTService, onServiceDisconnected(), GEAR IS NOT PAIRED");
							}
						}
					} else {
						Trace.d("=> BTService, onServiceDisconnected(), DO NOT RETRY...");
					}
				} else {
					Trace.d("IBTEventListner, onServiceDisconnected(), mBluetoothAdapter is Null or Turned off>> nothing todo...");
				}
			}
			else {
				// Repeat disconnect: no cleanup and no connected-device check. It still reconnects
				// under the same dismiss and BT_AUTO_CONNECTION conditions.
				if (!mIsReceiveDismissApp && BT_AUTO_CONNECTION) {
					Trace.d("IBTEventListner, onServiceDisconnected(), mGoingServiceDisconnected.");
					Trace.d("=> BTService, onServiceDisconnected(), mGoingServiceDisconnected, Try to reconnet...");
					String last_connected_device_address = CMSharedPreferenceUtil.getString(mContext,
							"com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");
					if (last_connected_device_address != null && !last_connected_device_address.isEmpty() && mBluetoothAdapter != null) {
						Set<BluetoothDevice> pairedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

						if (pairedDevices != null) {
							if (mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
								for (BluetoothDevice device : pairedDevices) {
									if (device != null) {
										if (last_connected_device_address.contains(device.getAddress())) {
											if (BTService.getInstance() != null) {
												BTService.getInstance().BTScanStop();
												BTService.getInstance().BTMConnectionStart(device);
												Trace.d(CMConstants.TAG_NAME_BT, "Try to connect to Device (address) = " + last_connected_device_address);
											}
										}
									}
								}
							}
						} else {
							Trace.d("=> BTService, onServiceDisconnected(), mGoingServiceDisconnected,GEAR IS NOT PAIRED");
						}
					}
				} else {
					Trace.d("=> BTService, onServiceDisconnected(), DO NOT RETRY...");
				}
			}
		}

		@Override
		public void onWifiConnected(boolean isSamsungWifiDirect, String camera_ssid, String password) {
			Trace.d("mBTM_Command, onWifiConnected!!!, IS BT SAP CONNECTED = " + IS_BT_SAP_CONNECTED + ", IS MODE CONNECTED = " + CMService.IS_MODE_CONNECTED);
			if ( IS_BT_SAP_CONNECTED ) {
				CMSharedPreferenceUtil.put(mContext, "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE", "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE_BT");
			}
		}

		@Override
		public void onWifiDisconnected() {
			Trace.d("mBTM_Command, onWifiDisconnected!!!, IS BT SAP CONNECTED = " + IS_BT_SAP_CONNECTED);
			CMService.mOnlyWifiConnectionSupported = false;
		}
	};

	/**
	 * Data-channel listener; every callback only logs or does nothing.
	 */
	private IBTEventListner mIBTM_Data = new IBTEventListner() {
		@Override
		public void onReceive(byte[] data) {
			Trace.d("mIBTM_Data, onReceive...");
		}

		@Override
		public void onServiceConnected() {
			Trace.d("mIBTM_Data, Service connected");
		}

		@Override
		public void onServiceDisconnected() {
			Trace.d("mIBTM_Data, Service Disconnected");
		}

		@Override
		public void onWifiConnected(boolean connected, String ssid, String password) {
		}

		@Override
		public void onWifiDisconnected() {
		}
	};

	private IBTEventListner mIBTM_GSIM = new IBTEventListner() {
		@Override
		public void onReceive(byte[] data) {
			// GSIM bytes go straight to GsimManager with the application context.
			Trace.d("mIBTM_GSIM, onReceive...");
			GsimManager.getInst().processCameraMessage(data, getApplicationContext());
		}

		@Override
		public void onServiceConnected() {
			Trace.d("mIBTM_GSIM, Service connected");
		}

		@Override
		public void onServiceDisconnected() {
			Trace.d("mIBTM_GSIM, Service Disconnected");
		}

		@Override
		public void onWifiConnected(boolean connected, String ssid, String password) {
		}

		@Override
		public void onWifiDisconnected() {
		}
	};

	/**
	 * Builds a cmd-req/execute/config message from a setting name and value, for example ("Auto
	 * Power Off", "Off"). The last request is recorded as execute/config, so a later cmd-rsp
	 * success broadcasts FORMAT_RESET_COMPLETED. If JSON building fails, data_json stays empty and
	 * zero bytes are sent.
	 */
	public boolean sendConfigCommandJson(String descriptionValue, String confValue) {
		BTJsonSerializable.BTCommandMsg command_configuration = new BTJsonSerializable.BTCommandMsg("cmd-req",
				"execute", "config", descriptionValue, confValue);
		String data_json = "";
		try {
			JSONObject data = command_configuration.toConfJSON();
			data_json = data.toString();
		} catch (JSONException e) {
			Trace.e(e);
		}
		Trace.d(CMConstants.TAG_NAME_BT, "==>>send data : " + data_json);
		BTMLastRequestCommand.getInstance().setLastEnumValue("execute");
		BTMLastRequestCommand.getInstance().setLastDescriptionValue("config");
		return send(SAP_COMMAND_CHANNEL_ID, data_json.getBytes());
	}

	public boolean sendCommandJson(String msgId, String enumValue, String descriptionValue) {
		BTJsonSerializable.BTCommandMsg command_configuration = new BTJsonSerializable.BTCommandMsg(msgId, enumValue, descriptionValue);
		String data_json = "";
		try {
			JSONObject data = command_configuration.toJSON();
			data_json = data.toString();
		} catch (JSONException e) {
			Trace.e(e);
		}

		// The three descriptions, compared case-insensitively, are not recorded as the last
		// request, so their responses do not displace a pending "execute" that cmd-rsp routing
		// depends on. Locale.ENGLISH keeps the lowercasing independent of the device locale.
		// Example: "Remote-Release" is sent but not recorded.
		if (!descriptionValue.toLowerCase(Locale.ENGLISH).contentEquals("as-select") &&
				!descriptionValue.toLowerCase(Locale.ENGLISH).contentEquals("remote-release") &&
				!descriptionValue.toLowerCase(Locale.ENGLISH).contentEquals("power-save-off")) {
			BTMLastRequestCommand.getInstance().setLastEnumValue(enumValue);
			BTMLastRequestCommand.getInstance().setLastDescriptionValue(descriptionValue);
		} else {
			Trace.d(CMConstants.TAG_NAME_BT,"==> Got: " + descriptionValue + ", not saving it as last command");
		}
		return send(SAP_COMMAND_CHANNEL_ID, data_json.getBytes());
	}

	/**
	 * Answers a camera "get timeout" with cmd-rsp/success/timeout and the value. It returns false
	 * without sending when toJSONGet returns null, and leaves the last-request record unchanged.
	 */
	public boolean sendCommandJsonGetTimeout(String timeout) {
		BTJsonSerializable.BTCommandMsg command_configuration = new BTJsonSerializable.BTCommandMsg("cmd-rsp",
				"success", "timeout", timeout);
		String data_json = "";
		try {
			JSONObject data = command_configuration.toJSONGet();

			if (data == null) {
				Trace.d(CMConstants.TAG_NAME_BT, "data_json is null");
				return false;
			}
			data_json = data.toString();
		} catch (JSONException e) {
			Trace.e(e);
		}
		return send(SAP_COMMAND_CHANNEL_ID, data_json.getBytes());
	}

	/**
	 * Only the third argument differs: "true" tells the camera the link will be Wi-Fi Direct,
	 * "false" soft AP; the NFC pair is fixed at "false" and "100".
	 */
	public void sendDeviceInfo(boolean isSamsungWifiDirect, boolean isRetailMode) {
		Trace.d("isSamsungWifiDirect = " + isSamsungWifiDirect + " isRetailMode = " + isRetailMode);
		if( isSamsungWifiDirect )
		{
			//connection type is wifi direct
			sendDeviceInfoJson("false", "100",
					"true", "100", isRetailMode);
		}
		else
		{
			//connection type is softap
			sendDeviceInfoJson("false", "100",
					"false", "100", isRetailMode);
		}
	}

	/**
	 * Four-argument form used for the "info" acknowledgement; the retail flag comes from
	 * RetailManager at call time.
	 */
	private void sendDeviceInfoJson(String nfcEnumValue, String nfcDescriptionValue, String enumValue, String descriptionValue) {
		Trace.d("nfcenumValue = " + nfcEnumValue +" nfcDescriptionValue = " + nfcDescriptionValue +" enumValue = " + enumValue +" descriptionValue = " + descriptionValue );
		sendDeviceInfoJson(nfcEnumValue, nfcDescriptionValue, enumValue, descriptionValue, RetailManager.getSupportDevice());
	}

	/**
	 * The app's version name goes into the message. If the package lookup fails, nothing is sent
	 * at all; the send result is not returned.
	 */
	private void sendDeviceInfoJson(String nfcEnumValue, String nfcDescriptionValue, String enumValue, String descriptionValue, boolean isMASupport) {
		Trace.d();
		String versionName = null;
		try {
			versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			Trace.d(Trace.Tag.BT, "==> A : Application Version : " + versionName);
		} catch (Exception e) {
			Trace.e(e);
			return;
		}

		BTJsonSerializable.BTInfoMsg btInfoMsg = new BTJsonSerializable.BTInfoMsg(nfcEnumValue,
				nfcDescriptionValue,
				enumValue,
				descriptionValue,
				versionName, isMASupport);
		String data_json = "";
		try {
			JSONObject data = btInfoMsg.toJSON();
			data_json = data.toString();
		} catch (JSONException e) {
			Trace.e(e);
		}
		Trace.d(Trace.Tag.BT, "dev1==> Sending BTInfoMsg: " + data_json);
		Trace.d(Trace.Tag.RETAIL,"Try to Send  " + data_json);

		send(SAP_COMMAND_CHANNEL_ID, data_json.getBytes());
	}

	/**
	 * Acknowledges a config-info message; the send result is ignored.
	 */
	private void sendCameraConfigInfoJson(String resultDescriptionValue, String versionDescriptionValue) {
		BTJsonSerializable.BTConfigInfoMsg configInfoMsg = new BTJsonSerializable.BTConfigInfoMsg(resultDescriptionValue,
				versionDescriptionValue);
		String data_json = "";
		try {
			JSONObject data = configInfoMsg.toJSON();
			data_json = data.toString();
		} catch (JSONException e) {
			Trace.e(e);
		}
		Trace.d("dev1", "dev1==> Sending config-rsp: " + data_json);
		send(SAP_COMMAND_CHANNEL_ID, data_json.getBytes());
	}

	/**
	 * Carries the GPS string built by sendLocationToCamera or mLocListener as a widget-info
	 * response; the send result is ignored.
	 */
	public void sendWidgetRespJson(String msgId, String resultEnumValue, String resultDescriptionValue, String isOnDescriptionValue, String gps) {
		String data_json = "";
		Trace.d(CMConstants.TAG_NAME_BT, "==> Generating Widget response");
		Trace.d(CMConstants.TAG_NAME_BT, "==> GPS value " + gps);
		BTJsonSerializable.BTWidgetGPSMsg widgetGpsMsg = new BTJsonSerializable.BTWidgetGPSMsg(msgId,
				resultEnumValue,
				resultDescriptionValue,
				isOnDescriptionValue,
				gps);

		try {
			JSONObject data = widgetGpsMsg.toJSON();
			data_json = data.toString();
			Trace.d(CMConstants.TAG_NAME_BT, "==> Widget Response generated :" + data_json);
		} catch (JSONException e) {
			Trace.e(e);
		}
		send(SAP_COMMAND_CHANNEL_ID, data_json.getBytes());
	}

	/**
	 * Sends the phone's firmware-server address to the camera and returns whether the provider
	 * accepted it. The camera's progress comes back later as fw-download-complete-info.
	 */
	public boolean sendFWDownloadJson(String address) {
		String data_json = "";

		BTJsonSerializable.BTFWDownloadMsg fwDownloadMsg = new BTJsonSerializable.BTFWDownloadMsg(address);
		try {
			JSONObject data = fwDownloadMsg.toJSON();
			data_json = data.toString();
			Trace.i(CMConstants.TAG_NAME_BT, "==> FW download info msg generated :" + data_json);
		} catch (JSONException e) {
			Trace.w(CMConstants.TAG_NAME_BT, "==> FW download info msg generation error :" + e.getMessage());
			Trace.e(e);
		}
		boolean isSendDataSuccess = send(SAP_COMMAND_CHANNEL_ID, data_json.getBytes());
		Trace.d(Trace.Tag.BT, "dev1==> Sent fw info: " + data_json);
		Trace.d(Trace.Tag.BT, "dev1==> Data send successfull: " + isSendDataSuccess);
		return isSendDataSuccess;
	}

	/**
	 * Default constructor form of the install message; the reject method below differs only by
	 * passing "install-rjt".
	 */
	public boolean sendFWInstallJson() {
		String data_json = "";

		BTJsonSerializable.BTFWInstallMsg fwInstallMsg = new BTJsonSerializable.BTFWInstallMsg();
		try {
			JSONObject data = fwInstallMsg.toJSON();
			data_json = data.toString();
			Trace.i(CMConstants.TAG_NAME_BT, "==> FW install info msg generated :" + data_json);
		} catch (JSONException e) {
			Trace.w(CMConstants.TAG_NAME_BT, "==> FW install info msg generation error :" + e.getMessage());
			Trace.e(e);
		}

		boolean isSendDataSuccess = send(SAP_COMMAND_CHANNEL_ID, data_json.getBytes());
		Trace.d(Trace.Tag.BT, "dev1==> Sent fw installinfo: " + data_json);
		Trace.d(Trace.Tag.BT, "dev1==> Data send successfull: " + isSendDataSuccess);

		return isSendDataSuccess;
	}

	public boolean sendFWInstallRejectJson() {
		String data_json = "";

		BTJsonSerializable.BTFWInstallMsg fwInstallMsg = new BTJsonSerializable.BTFWInstallMsg("install-rjt");
		try {
			JSONObject data = fwInstallMsg.toJSON();
			data_json = data.toString();
			Trace.i(CMConstants.TAG_NAME_BT, "==> FW install info msg generated :" + data_json);
		} catch (JSONException e) {
			Trace.w(CMConstants.TAG_NAME_BT, "==> FW install info msg generation error :" + e.getMessage());
			Trace.e(e);
		}

		boolean isSendDataSuccess = send(SAP_COMMAND_CHANNEL_ID, data_json.getBytes());
		Trace.d(Trace.Tag.BT, "dev1==> Sent fw installinfo: " + data_json);
		Trace.d(Trace.Tag.BT, "dev1==> Data send successfull: " + isSendDataSuccess);

		return isSendDataSuccess;
	}

	/**
	 * Answers date-time-req with the given message id; the send result is ignored.
	 */
	public void sendDateTimeJson(String enumValue) {
		String data_json = "";
		BTJsonSerializable.BTDateTimeMsg dateTimeMsg = new BTJsonSerializable.BTDateTimeMsg(enumValue);
		try {
			JSONObject data = dateTimeMsg.toJSON();
			data_json = data.toString();
		} catch (JSONException e) {
			Trace.e(e);
		}
		send(SAP_COMMAND_CHANNEL_ID, data_json.getBytes());
	}

	/**
	 * Requests the camera's widget state; the reply arrives as widget-info-rsp and is handled in
	 * conformAndResponseCommandJson.
	 */
	public void sendWidgetInfoJson() {
		String data_json = "";
		BTJsonSerializable.BTWidgetInfoMsg widgetInfoMsg = new BTJsonSerializable.BTWidgetInfoMsg();
		try {
			JSONObject data = widgetInfoMsg.toJSON();
			data_json = data.toString();
		} catch (JSONException e) {
			Trace.e(e);
		}
		boolean success = send(SAP_COMMAND_CHANNEL_ID, data_json.getBytes());
		Trace.d(CMConstants.TAG_NAME_BT, "Send successful? " + success);
	}

	/**
	 * Decodes the bytes with the platform default charset, and drops the message when it is not
	 * JSON or has no readable msgId. Each msgId case either answers the camera, updates shared
	 * state and notifications, or rebroadcasts to the UI. Unknown ids are ignored.
	 */
	private void conformAndResponseCommandJson(byte[] data) {
		String inputData = new String(data);

		Trace.d(Trace.Tag.BT_COMMAND_FLOW, Utils.getPrettyJsonStringFromByteData2(data));

		JSONObject data_json = null;
		try {
			data_json = new JSONObject(inputData);
		} catch (JSONException e) {
			Trace.e(e);
			return;
		}
		BTJsonSerializable.BTCheckMsgId checkMsgIdFromJsonObject = new BTJsonSerializable.BTCheckMsgId();
		try {
			checkMsgIdFromJsonObject.fromJSON(data_json);
		} catch (JSONException e) {
			Trace.e(e);
			return;
		}
		String msgId = checkMsgIdFromJsonObject.getMsgId();

		Trace.d(CMConstants.TAG_NAME_BT, "msgId = " + msgId);
		int rc;
		switch (msgId) {
			case "cmd-req": {
				BTJsonSerializable.BTCommandMsg command_request = null;
				Trace.d(CMConstants.TAG_NAME_BT, "BT request msg : " + inputData);
				Trace.d(CMConstants.TAG_NAME_BT, "COMMAND_REQUEST_MSGID");

				command_request = new BTJsonSerializable.BTCommandMsg();
				try {
					command_request.fromJSON(data_json);
				} catch (JSONException e) {
					Trace.d(CMConstants.TAG_NAME_BT, "COMMAND_REQUEST_MSGID, exception");
					Trace.e(e);
				}
				// The request enum selects the action and the description refines it.
				switch (command_request.getEnum()) {
					case "dismiss":
						switch (command_request.getDescription()) {
							// Marks the dismiss so onServiceDisconnected will not reconnect. It
							// cancels with false, which also disables automatic reconnect and
							// clears the target, cancels the Wi-Fi side through CMService, then
							// confirms to the camera.
							case "app":
								mIsReceiveDismissApp = true;
								Trace.d(CMConstants.TAG_NAME_BT, "conformAndResponseCommandJson, COMMAND_REQUEST_MSGID, dismiss&app...then all connection will disconnect, mIsReceiveDismissApp = true");
								if (BTService.getInstance() != null) {
									Trace.d(Trace.Tag.BT, "=====> connectCanceled(true);");

									BTService.getInstance().connectCanceled(false);
								}

								if (CMService.getInstance() != null) {
									CMService.getInstance().connectCanceled();
								}

								sendCommandJson("cmd-rsp", "success", "app");
								break;
							// Same teardown as "app", then an explicit reconnect to the saved
							// address. The automatic paths stay blocked by the flags just set, so
							// this call is the only one that reconnects.
							case "bt-off":
								mIsReceiveDismissApp = true;
								Trace.d(CMConstants.TAG_NAME_BT, "conformAndResponseCommandJson, COMMAND_REQUEST_MSGID, dismiss&bt-off...then all connection will disconnect, mIsReceiveDismissApp = true");
								if (BTService.getInstance() != null) {
									BTService.getInstance().connectCanceled(false);
								}
								if (CMService.getInstance() != null) {
									CMService.getInstance().connectCanceled();
								}

								sendCommandJson("cmd-rsp", "success", "bt-off");

								String last_connected_device_address = CMSharedPreferenceUtil.getString(mContext,
										"com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");
								if (last_connected_device_address != null && !last_connected_device_address.isEmpty()) {
									BluetoothDevice bluetoothDevice = mBluetoothAdapter.getRemoteDevice(last_connected_device_address);
									Trace.d(CMConstants.TAG_NAME_BT, "Try to connect to Device (address) = " + last_connected_device_address);
									BTScanStop();
									BTService.getInstance().BTMConnectionStart(bluetoothDevice);
								}
								break;
							// Other dismiss descriptions are confirmed only when the gallery or
							// the pro-suggest activity is on top. In the gallery case, links that
							// are already down are also cancelled.
							default:
								if (CMUtil.whatIsTopActivity(mContext).equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
									Trace.d(CMConstants.TAG_NAME_BT, "conformAndResponseCommandJson, COMMAND_REQUEST_MSGID, dismiss, " + command_request.getDescription() + ", BT Main is top.");

									sendCommandJson("cmd-rsp", "success", command_request.getDescription());

									if (!IS_BT_SAP_CONNECTED && BTService.getInstance() != null) {
										BTService.getInstance().connectCanceled(false);
									}
									if (!CMService.IS_MODE_CONNECTED && CMService.getInstance() != null) {
										CMService.getInstance().connectCanceled();
									}

								} else if (CMUtil.whatIsTopActivity(mContext).equals("com.samsung.android.gear360manager.app.prosuggestmarket.ProSuggestMarket")) {
									Trace.d(CMConstants.TAG_NAME_BT, "conformAndResponseCommandJson, COMMAND_REQUEST_MSGID, dismiss, " + command_request.getDescription() + ", ProSuggest Activity is top.");
									sendCommandJson("cmd-rsp", "success", command_request.getDescription());
								} else {
									Trace.d(CMConstants.TAG_NAME_BT, "COMMAND_REQUEST_MSGID, dismiss, " + command_request.getDescription() + ", BT Main is NOT top.");
								}
								break;
						}
						break;
					case "disconn":
						Trace.d(CMConstants.TAG_NAME_BT, "conformAndResponseCommandJson, COMMAND_REQUEST_ENUM_DISCONN, execute BT disconnection.");
						// Cancels with true, keeping the target, and sets automatic reconnect on
						// first, so the reconnect paths stay armed after this disconnect.
						if (command_request.getDescription().equals("app")) {
							if (BTService.getInstance() != null) {
								Trace.d(Trace.Tag.BT, "=====> connectCanceled(true);");
								BT_AUTO_CONNECTION = true;
								BTService.getInstance().connectCanceled(true);
							}
						}
						break;
					case "execute":
						Trace.d(CMConstants.TAG_NAME_BT, "COMMAND_REQUEST_MSGID, execute sub service~!");
						// The four sub-services confirm success and broadcast CM_START;
						// pro-suggest broadcasts its own start; any other description is logged
						// with no reply.
						switch (command_request.getDescription()) {
							case "selectivepush":
							case "liveview":
							case "broadcast":
							case "mobilelink":
								Trace.d(CMConstants.TAG_NAME_BT, "COMMAND_REQUEST_MSGID, execute sub service~!, command_request.getDescription() = " + command_request.getDescription());
								CMService.mOnlyWifiConnectionSupported = false;

								sendCommandJson("cmd-rsp", "success", command_request.getDescription());

								CMUtil.sendBroadCastToMain(CMService.mContext, "com.samsung.android.gear360manager.extravalue.CM_START");
								break;
							case "pro-suggest":
								sendCommandJson("cmd-rsp", "success", command_request.getDescription());
								CMUtil.sendBroadCastToMain(CMService.mContext, "com.samsung.android.gear360manager.extravalue.PROSUGGEST_START");
								break;
							default:
								Trace.d(CMConstants.TAG_NAME_BT, "COMMAND_REQUEST_MSGID, execute sub service~! ===>>> UNKNOWN");
								break;
						}
						break;
					case "set":
						// Refreshes the action notification only after
						// GearActionNotificationManager has been initialised.
						if (command_request.getDescription().equals("config")
								&& GearActionNotificationManager.getInstance().isNotificationInitialized) {
							GearActionNotificationManager.getInstance().updateBasicGearActionNotification(false);
						}
						break;
					case "get":
						if (command_request.getDescription().equals("timeout")) {
							Trace.d(Trace.Tag.BT,"[hero] TIMEOUT Requested");
							// Replies with the seconds since the last user input as a string.
							String secAfterLastInput = CheckLastInput.getInstance().getSecAfterLastInputString();
							sendCommandJsonGetTimeout(secAfterLastInput);
						}
						break;
					default:
						Trace.d(CMConstants.TAG_NAME_BT, "COMMAND_REQUEST_MSGID, Can not be recognized, Enum = " + command_request.getEnum() + ", Description = " + command_request.getDescription());
						break;
				}
				break;
			}
			case "widget-info-update":
			case "widget-info-rsp":
				// The widget fields are read back through ReceivedWidgetInfo: record state "true"
				// starts and "false" stops the record display in an initialised action
				// notification. The update broadcast and the battery report go out in every case.
				new BTJsonSerializable.BTWidgetInfoMsg().fromJSON(data_json);
				if (GearActionNotificationManager.getInstance().isNotificationInitialized) {
					if (ReceivedWidgetInfo.getInstance().getRecordState().equals("true")) {
						Trace.d(Trace.Tag.BT, "==> A : Record State True...");
						Trace.d(Trace.Tag.BT, "==> isNotificationInitialized = " + GearActionNotificationManager.getInstance().isNotificationInitialized);
						GearActionNotificationManager.getInstance().startRecord();
					} else if (ReceivedWidgetInfo.getInstance().getRecordState().equals("false")) {
						Trace.d(Trace.Tag.BT, "==> A : Record State False...");
						Trace.d(Trace.Tag.BT, "==> isNotificationInitialized = " + GearActionNotificationManager.getInstance().isNotificationInitialized);
						GearActionNotificationManager.getInstance().stopRecord();
					}
				}

				CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED");

				// Send the battery state to SConnect.
				sendBatteryStateToSConnect();

				break;
			case "widget-info-req":
				Trace.e(CMConstants.TAG_NAME_BT, "==> Got Widget Request from Camera!: " + msgId);
				// Only answer with the phone location when the location switch is enabled.
				if (!mConfigurationManager.getLocationSwitchValue()) {
					return;
				}

				sendLocationToCamera();
				break;
			case "cmd-rsp":
				BTJsonSerializable.BTCommandMsg command_user_response = null;
				Trace.d(CMConstants.TAG_NAME_BT, "BT response msg : " + inputData);
				Trace.d(CMConstants.TAG_NAME_BT, "COMMAND_RESPONSE_MSGID, CMService.mOnlyWifiConnectionSupported = " + CMService.mOnlyWifiConnectionSupported);

				// Responses carry no request id, so routing uses the last request recorded by the
				// senders above.
				String lastRequestedCommandEnumValue = BTMLastRequestCommand.getInstance().getLastEnumValue();
				String lastRequestedCommandDescriptionValue = BTMLastRequestCommand.getInstance().getLastDescriptionValue();
				Trace.d(CMConstants.TAG_NAME_BT, "COMMAND_RESPONSE_MSGID, BTMLastRequestCommand, lastRequestedCommandEnumValue = " + lastRequestedCommandEnumValue + ", lastRequestedCommandDescriptionValue = " + lastRequestedCommandDescriptionValue);

				command_user_response = new BTJsonSerializable.BTCommandMsg();
				try {
					command_user_response.fromJSON(data_json);
				} catch (JSONException e) {
					Trace.d(CMConstants.TAG_NAME_BT, "COMMAND_RESPONSE_MSGID, exception");
					Trace.e(e);
				}

				// success after execute is routed by the recorded description; success after
				// dismiss acts only for "autoshare". failure after execute is routed by r-code;
				// any other enum is ignored.
				if (command_user_response.getEnum().equals("success")) {
					if (lastRequestedCommandEnumValue.equals("execute")) {
						Trace.d(Trace.Tag.BT," ==> lastRequestedCommandDescriptionValue > " + lastRequestedCommandDescriptionValue);
						switch (lastRequestedCommandDescriptionValue) {
							case "btml":
								break;
							case "config":
								Trace.d(Trace.Tag.BT, " ==> FORMAT_RESET_COMPLETED");
								CMUtil.sendBroadCastToMain(mContext, "FORMAT_RESET_COMPLETED");
								break;
							case "power-save-off":
								Trace.d(Trace.Tag.BT, "dev1==> Camera power-save-off success");
								break;
							case "fw-download":
                            /*
                             * Sending a brodcast to UpdateGearActivity to connect to
                             * Camera server. The downloading process will start to
                             * handle the remaining steps.
                             * */
								Trace.d(Trace.Tag.BT, "dev1==> Camera is ready for fw download. Need to connect with camera wifi");
								CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.CONNECT_WIFI_FW_DOWNLOAD");
								// Clears the record so a later unrelated success is not taken as
								// another fw-download.
								BTMLastRequestCommand.getInstance().clearLastReuqstCommand();
								break;
							default:
								CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.CM_START");
								break;
						}
					} else if (lastRequestedCommandEnumValue.equals("dismiss")) {
						if (command_user_response.getDescription().equals("autoshare")) {
							CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.CM_START");
						}
					}
				} else if (command_user_response.getEnum().equals("failure")) {

					if (lastRequestedCommandEnumValue.equals("execute")) {
						rc = command_user_response.getRcodeDescription();
						// r-code 105, logged as already executed, is treated like success:
						// CM_START, plus the Wi-Fi step when the pending request was fw-download.
						if (rc == 105) {

							Trace.d(Trace.Tag.BT, "COMMAND_RESPONSE_DESCRIPTION_ALREADY_EXECUTED_NUMBER");
							CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.CM_START");

							// check if fw-download, wifi-connect
							if (BTMLastRequestCommand.getInstance().getLastDescriptionValue().equals("fw-download")) {
								/*
								 * Sending a brodcast to UpdateGearActivity to connect to
								 * Camera server. The downloading process will start to
								 * handle the remaining steps.
								 */
								CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.CONNECT_WIFI_FW_DOWNLOAD");
							}
						} else {
							// Other r-codes are forwarded to mNetworkReciever below, where only
							// 206 produces a toast.
							CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.COMMAND_RESPONSE_RCODE", command_user_response.getRcodeDescription());
						}
					}
				}
				break;
			case "info":
				// On a parse failure nothing is stored or acknowledged. Otherwise the model and
				// Wi-Fi AP details are stored before the acknowledgement and broadcasts, so the
				// firmware Wi-Fi step can read them later.
				BTJsonSerializable.BTInfoMsg info = new BTJsonSerializable.BTInfoMsg();
				try {
					info.fromJSON(data_json);
					GsimManager.getInst().loggingConnectedBt(getApplicationContext());
					GsimManager.getInst().process(GsimFeatureId.Feature_Connect_camera_Model, info.getModelName(), getApplicationContext());
				} catch (JSONException e) {
					Trace.e(e);
					break;
				}
				AppGalleryActivity.modelName = info.getModelName();
				AppGalleryActivity.modelVersion = info.getModelVersion();
				ReceivedCameraModelInfo.getInstance().setModelName(info.getModelName());
				ReceivedCameraModelInfo.getInstance().setModelVersion(info.getModelVersion());
				ReceivedCameraModelInfo.getInstance().setfwType(info.getFwType());
				ReceivedWifiApInfo.getInstance().setChannel(info.getChannel());
				ReceivedWifiApInfo.getInstance().setWifiDirectSSID(info.getWifiDirectSSID());
				ReceivedWifiApInfo.getInstance().setSoftApSSID(info.getSoftApSSID());
				ReceivedWifiApInfo.getInstance().setSoftApPsword(info.getSoftApPsword());
				ReceivedWifiApInfo.getInstance().setSecurityType(info.getSecurityType());
				// Acknowledges with empty NFC fields and success/"100"; this overload takes the
				// retail flag from RetailManager.
				sendDeviceInfoJson("", "", "success", "100");
				sendConStateToSConnect();
				SOAgentService.getInstance().SendAccessoryInfo(info.getModelName(), info.getSerialNumber(), info.getUniqueNumber());
				CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECED_UPDATE_INFO");
				DownloadChecker.SetFirmwareVersion(info.getModelVersion(), ReceivedCameraModelInfo.getInstance().isGlobe());

				break;
			case "config-info":
				Trace.d(CMConstants.TAG_NAME_BT, "dev1==> Got camera info message. ");
				BTJsonSerializable.BTConfigInfoMsg configInfo = new BTJsonSerializable.BTConfigInfoMsg();
				try {
					// A parse failure returns without an acknowledgement; only a parsed
					// config-info gets the success reply.
					configInfo.fromJSON(data_json);
				} catch (JSONException e) {
					Trace.d(CMConstants.TAG_NAME_BT, "dev1==> Got exception. ");
					Trace.e(e);
					return;
				}

				CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECED_UPDATE_INFO");
				// Send ack for config-info
				sendCameraConfigInfoJson("success", "100");
				break;
			case "date-time-req":
				sendDateTimeJson("date-time-rsp");
				break;
			case "shot-rst":

				Trace.d(CMConstants.TAG_NAME_BT, "BT shot response msg : " + inputData);
				Trace.d(CMConstants.TAG_NAME_BT, "REMOTE_SHOT_RESPONSE_MSGID");

				// A parse failure is logged, and processing continues with whatever fields were
				// filled.
				BTJsonSerializable.BTShotMsg shotResponseMsg = new BTJsonSerializable.BTShotMsg();
				try {
					shotResponseMsg.fromJSON(data_json);
				} catch (JSONException e) {
					Trace.d(CMConstants.TAG_NAME_BT, "REMOTE_SHOT_RESPONSE_MSGID, exception");
					Trace.e(e);
				}

				// The action button is enabled again for every shot result, before success or
				// failure is checked.
				GearActionNotificationManager.getInstance().setActionButtonEnable(true);

				if (shotResponseMsg.getEnum().equals("success")) {

					Trace.d(Trace.Tag.BT, "==> A : Shot Responce Success... : " + shotResponseMsg);
					// Descriptions are compared in lower case, except "record pause" and "record
					// resume", which must match exactly.
					if (shotResponseMsg.getDescription().toLowerCase(Locale.ENGLISH).equals("timer")) {
						Trace.d(Trace.Tag.BT, "==> A : Timer Start..");
						GearActionNotificationManager.isTimerRunning = true;
						// The camera's default timer value, upper-cased, picks the countdown:
						// "2SEC", "5SEC" or "10SEC" start 2, 5 or 10 seconds. Any other value sets
						// isTimerRunning without starting a countdown.
						if (ReceivedConfigInfo.getInstance().getConfTimer().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("2SEC")) {
							GearActionNotificationManager.getInstance().startTimer(2);
						} else if (ReceivedConfigInfo.getInstance().getConfTimer().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("5SEC")) {
							GearActionNotificationManager.getInstance().startTimer(5);
						} else if (ReceivedConfigInfo.getInstance().getConfTimer().getDefaultValue().toUpperCase(Locale.ENGLISH).equals("10SEC")) {
							GearActionNotificationManager.getInstance().startTimer(10);
						}
					} else if (shotResponseMsg.getDescription().toLowerCase(Locale.ENGLISH).equals("timer end")) {
						Trace.d(Trace.Tag.BT, "==> A : Timer End..");
						GearActionNotificationManager.isTimerRunning = false;
					} else if (shotResponseMsg.getDescription().toLowerCase(Locale.ENGLISH).equals("timer stop")) {
						Trace.d(Trace.Tag.BT, "==> A : Timer Stop..");
						GearActionNotificationManager.getInstance().stopTimerFromCam();
					} else if (shotResponseMsg.getDescription().toLowerCase(Locale.ENGLISH).equals("capture")) {
						Trace.d(Trace.Tag.BT, "==> A : Capture Start..");
						ReceivedWidgetInfo.getInstance().setCaptureState("true");
						// The record-start broadcast and toast 2 fire only with an initialised
						// notification and RVF off; the capture state is set either way.
						if (GearActionNotificationManager.getInstance().isNotificationInitialized && !LiveShutter.isRVFOn) {
							Intent intent = new Intent("com.samsung.android.gear360manager.intent.ON_RECORD_START");
							LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
							GearActionNotificationManager.getInstance().toastHandler.sendEmptyMessage(2);
						}
					} else if (shotResponseMsg.getDescription().toLowerCase(Locale.ENGLISH).equals("capture end")) {
						Trace.d(Trace.Tag.BT, "==> A : Capture End..");
						ReceivedWidgetInfo.getInstance().setCaptureState("false");

						if (GearActionNotificationManager.getInstance() != null) {
							GearActionNotificationManager.getInstance().isEnableFunction = true;
						}


					} else if (shotResponseMsg.getDescription().toLowerCase(Locale.ENGLISH).equals("record")) {
						Trace.d(Trace.Tag.BT, "==> A : Record Start..");
						// A new recording starts its elapsed time from 0. Without an initialised
						// notification only the recorded time is refreshed.
						ReceivedWidgetInfo.getInstance().setRecordedTime(0);
						ReceivedWidgetInfo.getInstance().setRecordState("true");
						ReceivedWidgetInfo.getInstance().setRecordNotPauseState("true");

						if (GearActionNotificationManager.getInstance().isNotificationInitialized) {
							GearActionNotificationManager.getInstance().isEnableFunction = true;
							GearActionNotificationManager.getInstance().startRecord();
							if (!LiveShutter.isRVFOn) {
								Intent intent = new Intent("com.samsung.android.gear360manager.intent.ON_RECORD_START");
								LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
								GearActionNotificationManager.getInstance().toastHandler.sendEmptyMessage(1);
							}
						} else {
							GearActionNotificationManager.getInstance().updateRecTime();
						}

					} else if (shotResponseMsg.getDescription().toLowerCase(Locale.ENGLISH).equals("record end")) {
						Trace.d(Trace.Tag.BT, "==> A : Record End..");
						ReceivedWidgetInfo.getInstance().setRecordState("false");
						ReceivedWidgetInfo.getInstance().setRecordNotPauseState("false");
						Trace.d(Trace.Tag.BT, "==> isNotificationInitialized = " + GearActionNotificationManager.getInstance().isNotificationInitialized);

						if (GearActionNotificationManager.getInstance().isNotificationInitialized) {
							GearActionNotificationManager.getInstance().stopRecord();
							GearActionNotificationManager.getInstance().isEnableFunction = true;
						}

					} else if (shotResponseMsg.getDescription().equals("record pause")) {
						Trace.d(CMConstants.TAG_NAME_BT, "==> Record Pause");
						ReceivedWidgetInfo.getInstance().setRecordNotPauseState("false");

						if (GearActionNotificationManager.getInstance().isNotificationInitialized) {
							GearActionNotificationManager.getInstance().pauseRecord();
						}
					} else if (shotResponseMsg.getDescription().equals("record resume")) {
						Trace.d(CMConstants.TAG_NAME_BT, "==> Record Resume");
						ReceivedWidgetInfo.getInstance().setRecordNotPauseState("true");

						if (GearActionNotificationManager.getInstance().isNotificationInitialized) {
							GearActionNotificationManager.getInstance().resumeRecord();
						} else {
							GearActionNotificationManager.getInstance().updateRecTime();
						}
					}

					// success broadcasts the shot description, failure broadcasts the r-code, and
					// any other enum broadcasts nothing.
					CMUtil.sendBroadCastToMain(CMService.mContext, "com.samsung.android.gear360manager.extravalue.RELEASE_RESPONSE_SUCCESS", shotResponseMsg.getDescription());
				} else if (shotResponseMsg.getEnum().equals("failure")) {
					CMUtil.sendBroadCastToMain(CMService.mContext, "com.samsung.android.gear360manager.extravalue.RELEASE_RESPONSE_RCODE", shotResponseMsg.getRcodeDescription());
				}
				break;

			case "fw-download-complete-info":
				/*
				 * Notifying UpdateGearActivity that camera has finished downloading the firmware.
				 * */
				Trace.d(Trace.Tag.BT, "dev1==> Camera has finished downloading the fw from phone server.");
				BTJsonSerializable.BTCommandMsg command_fw_download_complete = null;

				command_fw_download_complete = new BTJsonSerializable.BTCommandMsg();
				try {
					command_fw_download_complete.fromJSON(data_json);
					String fwDownloadResult = command_fw_download_complete.getEnum();
					Trace.d(Trace.Tag.BT, "dev1==> Camera has finished downloading the fw from phone server. Result = " + fwDownloadResult);

                    /*
                     * Result maybe success or failure.
                     */
					if (fwDownloadResult.equals("success")) {
						// Send a brodcast to let UpdateGearActivity process the install process.
						CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_FW_DOWNLOAD_COMPLETE");
					} else {
						CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_FW_DOWNLOAD_FAILED");
					}

				} catch (JSONException e) {
					Trace.d(CMConstants.TAG_NAME_BT, "COMMAND_REQUEST_MSGID, exception");
					Trace.e(e);
				}
				break;

			case "device-desc-url":
				Trace.d(Trace.Tag.BT, "==>> Device Description URL Received");
				BTJsonSerializable.DeviceDescriptinUrlMsg deviceDescriptionUrlMsg = new BTJsonSerializable.DeviceDescriptinUrlMsg();
				try {
					// After parsing, the UPnP target is set from ReceivedWifiApInfo's
					// device-description URL together with the fixed agent prefix, mode and port
					// shown. Any exception, including a null controller path, is only logged.
					deviceDescriptionUrlMsg.fromJSON(data_json);
					if (UPNPController.getInstance() != null) {
						UPNPController.getInstance().setUrl(PUtils.getAgent(mContext, "SEC_RVF_ML_"), "manual", 1900, ReceivedWifiApInfo.getInstance().getDeviceDescriptionURL());
					}
				} catch (Exception e) {
					Trace.d(Trace.Tag.BT, "==>> Device Description URL Received EXCEPTION");
					Trace.e(e);
				}
				break;

			case "notify":
				Trace.d(Trace.Tag.BT, "==>> Notification Received.");
				BTJsonSerializable.NotificationMsg notificationMsgData = new BTJsonSerializable.NotificationMsg();
				try {
					notificationMsgData.fromJSON(data_json);
					String notificationType = notificationMsgData.getNotification();
					switch (notificationType) {
						case "heat-turnoff": {
							// Sending camera heat turn notification to UI
							CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_HEAT_TURN_OFF_NOTIFICATION");
						}
						break;
						// A running recording reported by the camera: the state flags and elapsed
						// time come from the notification, and an initialised action notification
						// starts counting from that value.
						case "recording": {

							Trace.d(Trace.Tag.BT, "==>> Notification Received. record value = " + notificationMsgData.getRecordValue());
							ReceivedWidgetInfo.getInstance().setRecordState("true");
							ReceivedWidgetInfo.getInstance().setRecordNotPauseState("true");
							ReceivedWidgetInfo.getInstance().setRecordedTime(notificationMsgData.getRecordValue());
							// Update the action notification while a recording is running
							if (GearActionNotificationManager.getInstance().isNotificationInitialized) {
								GearActionNotificationManager.getInstance().isShowingActionNotification = true;
								GearActionNotificationManager.getInstance().setRecTime();
								GearActionNotificationManager.getInstance().startCountRecordTime(true);
								GearActionNotificationManager.getInstance().startRecord();
								Trace.d(Trace.Tag.BT, "==>> Notification Received. isNotificationInitialized = " + GearActionNotificationManager.getInstance().isNotificationInitialized);
							}
						}
						break;

						// Updates the total time-lapse time and the remaining or recorded figure
						// even when the action notification is not initialised.
						case "timelapse-rec": {

							Trace.d(Trace.Tag.BT, "==> A : Notification Received. Time Lapse record value = " + notificationMsgData.getRecordValue());
							ReceivedWidgetInfo.getInstance().setTotalRecordTime(notificationMsgData.getRecordValue());
							GearActionNotificationManager.getInstance().updateRemainingOrRecorededTime(notificationMsgData.getRecordValue());
						}
						break;

						case "pause-recording": {
							Trace.d(Trace.Tag.BT, "==> A : Notification received, Recording paused");
							ReceivedWidgetInfo.getInstance().setRecordNotPauseState("false");

							if (GearActionNotificationManager.getInstance().isNotificationInitialized) {
								GearActionNotificationManager.getInstance().pauseRecord();
							}
						}
						break;

						case "resume-recording": {
							Trace.d(Trace.Tag.BT, "==> A : Notification received, Recording Resumed");
							ReceivedWidgetInfo.getInstance().setRecordNotPauseState("true");

							if (GearActionNotificationManager.getInstance().isNotificationInitialized) {
								GearActionNotificationManager.getInstance().resumeRecord();
							} else {
								GearActionNotificationManager.getInstance().updateRecTime();
							}
						}
						break;

						case "pause-timelapse-rec": {
							Trace.d(Trace.Tag.BT, "==> A : Notification received, TimeLapse record pause");
							ReceivedWidgetInfo.getInstance().setRecordNotPauseState("false");

							if (GearActionNotificationManager.getInstance().isNotificationInitialized) {
								GearActionNotificationManager.getInstance().pauseRecord();
							}
						}
						break;

						case "resume-timelapse-rec": {
							Trace.d(Trace.Tag.BT, "==> A : Notification received, TimeLapse Record resume");
							ReceivedWidgetInfo.getInstance().setRecordNotPauseState("true");

							if (GearActionNotificationManager.getInstance().isNotificationInitialized) {
								GearActionNotificationManager.getInstance().resumeRecord();
							} else {
								GearActionNotificationManager.getInstance().updateRecTime();
							}
						}
						break;

						default:
							break;
					}
				} catch (Exception e) {
					Trace.e(e);
				}
				break;
            case "hw-bigdata":
                // Rebroadcasts the raw JSON text as a system-wide intent for other components to
                // consume.
                Trace.d(CMConstants.TAG_NAME_BT,"Hardware Info: "+data_json.toString());
                if(mContext != null)
                {
                    Intent intent = new Intent();
                    if(data_json.toString()!=null) {
                        intent.putExtra("hardware_info_broadcast_intent_JSON",data_json.toString());
                    }
                    intent.setAction("com.samsung.android.gear360manager.intent.hardware_info_broadcast_intent");
                    mContext.sendBroadcast(intent);
                }
                break;

			default:
				break;
		}
	}


	/*
	 * Sending camere the device location/orientation values
	 * (Orientaion and GPS values)
	 * */
	public void sendLocationToCamera() {
		Trace.d();
		// getInstance() is this running service, so the lookup is the same as asking this context.
		LocationManager locationmanager = (LocationManager) getInstance().getSystemService(LOCATION_SERVICE);
		// Passing false lets getBestProvider name a disabled provider, whose last known location
		// may be stale or null.
		String provider = locationmanager.getBestProvider(new Criteria(), false);

		// Without either location permission the method returns silently and the camera gets no
		// reply.
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			return;
		}
		Location location = locationmanager.getLastKnownLocation(provider);

		if (location != null) {
			// Degrees times 3600 gives arc-seconds, and the int cast truncates toward zero.
			// Example: latitude 37.5 gives 135000 and longitude -122.25 gives -440100.
			int latData = (int) (location.getLatitude() * 3600);
			int longData = (int) (location.getLongitude() * 3600);
			Trace.d(CMConstants.TAG_NAME_BT, "gps ==> ******************************************************");
			Trace.d(CMConstants.TAG_NAME_BT, "gps ==> latData : " + latData);
			Trace.d(CMConstants.TAG_NAME_BT, "gps ==> longData : " + longData);

			String latHemisphere, lonHemisphere;
			String lat, lon;
			// The sign moves into a hemisphere letter and the value becomes positive. Example:
			// -440100 becomes "W" with 440100.
			if (latData < 0) {
				latHemisphere = "S";
				latData = latData * -1;
			} else
				latHemisphere = "N";
			if (longData < 0) {
				lonHemisphere = "W";
				longData = longData * -1;
			} else
				lonHemisphere = "E";

			// %06d pads to at least six digits, enough for 90 and 180 degrees (324000 and 648000).
			// Example: 1 degree gives 3600, written as "003600", and the full string reads like
			// "N135000XW440100".
			lat = String.format(Locale.ENGLISH, "%06d", latData);
			lon = String.format(Locale.ENGLISH, "%06d", longData);
			String locationData = "";
			locationData = latHemisphere + lat +
					"X" +
					lonHemisphere + lon;

			Trace.e(CMConstants.TAG_NAME_BT, "gps ==> locationData = " + locationData);
			Trace.d(CMConstants.TAG_NAME_BT, "gps ==> ******************************************************");

			String gpsOnValue = "";
			// The string always holds at least the two hemisphere letters and "X", so this path
			// always reports "on".
			if (locationData.isEmpty())
				gpsOnValue = "off";
			else
				gpsOnValue = "on";
			sendWidgetRespJson("widget-info-rsp", "success",
					"100", gpsOnValue, locationData);
		} else {
			// With no fix yet it asks for one-shot updates from GPS and, when enabled, the network
			// provider; mLocListener answers the camera later. Exceptions, for example a missing
			// GPS provider, are only logged and nothing is sent.
			Trace.e(CMConstants.TAG_NAME_BT, "==> Location Data is Null! Asking android to get some data...");
			try {
				locationmanager.requestSingleUpdate(LocationManager.GPS_PROVIDER, mLocListener, getMainLooper());
				if (locationmanager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					Trace.d(CMConstants.TAG_NAME_BT, "==> Got network provider.... NETWORK_PROVIDER");
					locationmanager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, mLocListener, getMainLooper());
				}
			} catch (Exception e) {
				Trace.e(CMConstants.TAG_NAME_BT, "==> Exception while requesting GPS Data.");
				Trace.e(CMConstants.TAG_NAME_BT, "==> Exception msg: " + e.getMessage());
			}
		}
	}

	public void sendRemoteShotJson(String shotReqEnum, String shotReqDesc) {
		String data_json = "";
		BTJsonSerializable.BTShotMsg shotMsg = new BTJsonSerializable.BTShotMsg(shotReqEnum, shotReqDesc);
		try {
			JSONObject json = shotMsg.toJSON();
			data_json = json.toString();
		} catch (JSONException e) {
			Trace.e(e);
		}
		Trace.d(CMConstants.TAG_NAME_BT,"dev1==> Sending mesg: " + data_json);
		// Encodes as UTF-8 explicitly, while the other senders use the platform default charset.
		send(SAP_COMMAND_CHANNEL_ID, data_json.getBytes(Charsets.UTF_8));
	}

	/**
	 * Completes the asynchronous location reply from sendLocationToCamera. A disabled provider
	 * answers "off" with "UNKNOWN", and a fix answers in the same format as the direct path.
	 */
	LocationListener mLocListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status,
									Bundle extras) {
			Trace.i(CMConstants.TAG_NAME_BT, "==> OnstatusChanged = provider: " + provider + ", status:" + status + ", extras: " + extras.toString());
		}

		@Override
		public void onProviderEnabled(String provider) {
			Trace.i(CMConstants.TAG_NAME_BT, "==> onProviderEnabled = provider: " + provider);
		}

		@Override
		public void onProviderDisabled(String provider) {
			Trace.i(CMConstants.TAG_NAME_BT, "==> onProviderDisabled = provider: " + provider);
			sendWidgetRespJson("widget-info-rsp", "success",
					"100", "off", "UNKNOWN");
		}

		@Override
		public void onLocationChanged(Location loc) {
			// If the location switch was turned off while waiting, no reply is sent.
			if (!mConfigurationManager.getLocationSwitchValue())
				return;
			LocationManager locationmanager = (LocationManager) getInstance().getSystemService(LOCATION_SERVICE);
			// removeUpdates cancels every pending request of this listener, so when both providers
			// were asked only the first fix is sent.
			locationmanager.removeUpdates(mLocListener);
			Trace.i(CMConstants.TAG_NAME_BT, "==> onLocationChanged = loc: " + loc + ", lat: " + loc.getLatitude() + ", long:" + loc.getLongitude());
			int latData = (int) (loc.getLatitude() * 3600);
			int longData = (int) (loc.getLongitude() * 3600);
			Trace.d(CMConstants.TAG_NAME_BT, "gps ==> -------------------------------------------------------");
			Trace.d(CMConstants.TAG_NAME_BT, "gps ==> latData : " + latData);
			Trace.d(CMConstants.TAG_NAME_BT, "gps ==> longData : " + longData);

			String latHemisphere, lonHemisphere;
			String lat, lon;
			if (latData < 0) {
				latHemisphere = "S";
				latData = latData * -1;
			} else
				latHemisphere = "N";
			if (longData < 0) {
				lonHemisphere = "W";
				longData = longData * -1;
			} else
				lonHemisphere = "E";

			lat = String.format(Locale.ENGLISH, "%06d", latData);
			lon = String.format(Locale.ENGLISH, "%06d", longData);
			String locationData = "";

			locationData = latHemisphere + lat +
					"X" +
					lonHemisphere + lon;

			Trace.e(CMConstants.TAG_NAME_BT, "gps ==> locationData = " + locationData);
			Trace.d(CMConstants.TAG_NAME_BT, "gps ==> -------------------------------------------------------");
			String gpsOnValue = "";
			if (locationData.isEmpty())
				gpsOnValue = "off";
			else
				gpsOnValue = "on";
			sendWidgetRespJson("widget-info-rsp", "success",
					"100", gpsOnValue, locationData);
		}
	};

	public void sendConStateToSConnect() {

		/*
		 Post the CONNECTION TYPE and CONNECTION_STATE to android wearable device.
		 */
		Trace.d(Trace.Tag.BT, "BTService, sConnectReceiver, sendConStateToSConnect() ");
		// A system-wide broadcast: state is 1 while IS_BT_SAP_CONNECTED holds, else 0. The address
		// and name extras are added only when a connected device is recorded, and ble_addr is
		// always a single space.
		Intent intent = new Intent("com.samsung.android.appcessory.DEVICE_CONNECTION_STATE_CHANGED");
		if (IS_BT_SAP_CONNECTED)
			intent.putExtra("state", 1);
		else
			intent.putExtra("state", 0);

		BluetoothDevice mConnectedDevice = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();
		if (mConnectedDevice != null) {
			intent.putExtra("bt_addr", mConnectedDevice.getAddress());
			intent.putExtra("ble_addr", " ");
			intent.putExtra("wifi_p2p_addr", ReceivedWidgetInfo.getInstance().getCameraWifiDirectMac());
			intent.putExtra("device_name", mConnectedDevice.getName());
		}
		Trace.d(Trace.Tag.BT, "BTService, sConnectReceiver, sendConStateToSConnect() >>bt_addr="
				+ intent.getStringExtra("bt_addr"));
		Trace.d(Trace.Tag.BT, "BTService, sConnectReceiver, sendConStateToSConnect() >>ble_addr="
				+ intent.getStringExtra("ble_addr"));
		Trace.d(Trace.Tag.BT, "BTService, sConnectReceiver, sendConStateToSConnect() >>wifi_p2p_addr="
				+ intent.getStringExtra("wifi_p2p_addr"));
		Trace.d(Trace.Tag.BT, "BTService, sConnectReceiver, sendConStateToSConnect() >>device_name="
				+ intent.getStringExtra("device_name"));
		Trace.d(Trace.Tag.BT, "BTService, sConnectReceiver, sendConStateToSConnect() >>state="
				+ intent.getIntExtra("state", -1));
		sendBroadcast(intent);
	}



	// Maps the battery percentage to a level from 0 to 4 for the SM-R210
	private int getBatteryLevelForSconnect(boolean gearAndroidVersionSupport){

		// When the flag is false, the raw percentage is returned unchanged. When true, it is
		// bucketed below 10, 30, 55 and 80 into 0 to 3, and 4 at 80 or more. Example: 45 gives 2,
		// 80 gives 4 and 9 gives 0.
		Trace.d("isGlobe = " + gearAndroidVersionSupport);

		int batteryPercentage = ReceivedWidgetInfo.getInstance().getBatteryInfo();
		if(gearAndroidVersionSupport){
			if(batteryPercentage<10)
			{batteryPercentage = 0;}
			else if(batteryPercentage<30)
			{batteryPercentage = 1;}
			else if(batteryPercentage<55)
			{batteryPercentage = 2;}
			else if(batteryPercentage<80)
			{batteryPercentage = 3;}
			else
			{batteryPercentage = 4;}
		}

		return batteryPercentage;
	}

	public void sendBatteryStateToSConnect() {

		  /*
            Post the Battery level and battery charging state to android wearable device
         */
		Trace.d(Trace.Tag.BT, "BTService, sConnectReceiver, sendBatteryStateToSConnect() ");
		// Extras are filled only when a connected device is recorded; otherwise the intent goes
		// out bare and the logs show the -1 defaults.
		Intent intent = new Intent("com.samsung.android.appcessory.DEVICE_BATTERY_LEVEL_CHANGED");

		BluetoothDevice mConnectedDevice = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();


		// An exact model-name match selects the 0-to-4 mapping and max_level 4; every other model
		// sends its raw percentage with max_level 3.
		boolean isR210 = ReceivedCameraModelInfo.getInstance().getModelName().equals("SM-R210");
		if (mConnectedDevice != null) {
			intent.putExtra("bt_addr", mConnectedDevice.getAddress());
			intent.putExtra("ble_addr", " ");
			intent.putExtra("value", -1);
			intent.putExtra("level", getBatteryLevelForSconnect(isR210));
			intent.putExtra("min_level", 0);

			//Checking whether the android wearable device is gear 360 model(SM-R210)
			if(isR210) {
				// the SM-R210 reports levels from 0 to 4
				intent.putExtra("max_level", 4);
			}else {
				intent.putExtra("max_level", 3);
			}
			// charging is 1 only when the battery state string is exactly "On".
			if (ReceivedWidgetInfo.getInstance().getBatteryState().equals("On")) {
				intent.putExtra("charging", 1);
			} else {
				intent.putExtra("charging", 0);
			}
		}
		Trace.d(Trace.Tag.BT, "BTService, sConnectReceiver, sendBatteryStateToSConnect() >>bt_addr=" + intent.getStringExtra("bt_addr"));
		Trace.d(Trace.Tag.BT, "BTService, sConnectReceiver, sendBatteryStateToSConnect() >>value=" + intent.getIntExtra("value", -1));
		Trace.d(Trace.Tag.BT, "BTService, sConnectReceiver, sendBatteryStateToSConnect() >>level=" + intent.getIntExtra("level", -1));
		Trace.d(Trace.Tag.BT, "BTService, sConnectReceiver, sendBatteryStateToSConnect() >>charging=" + intent.getIntExtra("charging", -1));
		sendBroadcast(intent);
	}


	/**
	 * Registers mNetworkReciever with the context twice, once per filter. One unregisterReceiver
	 * call in onDestroy removes both, because unregistering a receiver drops all of its filters.
	 */
	private void registerLocalBroadcastReceiver() {
		Trace.d(Trace.Tag.BT, "FIRMWARE : registering broadcast");
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);//download complete
		intentFilter.addAction(Intent.ACTION_MAIN);
		intentFilter.addAction(Intent.CATEGORY_LAUNCHER);

		registerReceiver(mNetworkReciever, intentFilter);
		// The app's own action comes only from senders holding the app's signature permission. The
		// download manager's broadcasts come from a sender without it, so they stay on the filter above.
		registerReceiver(mNetworkReciever, new IntentFilter("com.samsung.android.gear360manager.intent.FROM_CM"), "com.samsung.android.gear360manager.permission.MSG_NOTIFY_SEND", null);

	}

	/**
	 * Handles two kinds of intent: download-manager completion and the app's FROM_CM actions.
	 * Other registered actions, such as the network-state change, pass through without effect.
	 */
	private BroadcastReceiver mNetworkReciever = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			DownloadManager downloadManager;
			DownloadManager.Query query;
			Cursor c;
			if (intent == null) {
				Trace.e("Error. intent is null");
				return;
			}
			if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {

				downloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
				query = new DownloadManager.Query();
				Bundle extras = intent.getExtras();
				if (extras != null) {
					// Without extras the query has no id filter and covers every download, and the
					// first row is the one examined.
					long downloadId = extras.getLong(DownloadManager.EXTRA_DOWNLOAD_ID);
					query.setFilterById(downloadId);
				}
				c = downloadManager.query(query);
				if (c != null) {
					Trace.d(Trace.Tag.BT, "FIRMWARE==> dev2 c.getCount() : " + c.getCount());
					Trace.d(Trace.Tag.BT, "FIRMWARE==> dev2 c.moveToFirst() : " + c.moveToFirst());
					// Status and reason are read only when at least one row exists. Success posts
					// message 20 to UpdateGearActivity's handler; failures are only logged by
					// reason.
					if (c.getCount() > 0 && c.moveToFirst()) {
						int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
						int reason = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_REASON));
						Trace.d(Trace.Tag.BT, "FIRMWARE==> dev2 reason : " + reason);
						if (status == DownloadManager.STATUS_SUCCESSFUL) {

							Trace.d(Trace.Tag.BT, "FIRMWARE : DOWNLOAD_COMPLETE.BROADCAST..........................");
							UpdateGearActivity.getInstance().mHandler.obtainMessage(20, 0).sendToTarget();

							int total_bytes = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));//total file size
							Trace.d(Trace.Tag.BT, "FIRMWARE==> dev2 total_bytes : " + total_bytes / 1024 + "KB");

						} else if (status == DownloadManager.STATUS_FAILED) {
							switch (reason) {
								case DownloadManager.ERROR_FILE_ERROR:
									Trace.d(Trace.Tag.BT, "FIRMWARE==> dev2 Error File error");
									break;
								case DownloadManager.ERROR_INSUFFICIENT_SPACE:
									Trace.d(Trace.Tag.BT, "FIRMWARE==> dev2 Error insufficient space.");
									break;
								case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
									Trace.d(Trace.Tag.BT, "FIRMWARE==> dev2 Error File already exists.");
									break;
								default:
									Trace.d(Trace.Tag.BT, "FIRMWARE==> dev2 Error etc...");
									break;
							}
						}
					}
					// The cursor is closed on every path that obtained one, including the
					// empty-result case.
					c.close();
				}
			} else if ("com.samsung.android.gear360manager.intent.FROM_CM".equals(intent.getAction())) {
				Trace.d(CMConstants.TAG_NAME, "INTENT_FROM_CM~");
				if (intent.getExtras() == null) {
					Trace.e("Error. intent.getExtras() is null");
					return;
				}
				// The action is named by a string extra, and a missing string ends processing; the
				// int and bundle extras are optional and default to -1 and null.
				String extraInfo = intent.getExtras().getString("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
				int extraInfo2 = intent.getExtras().getInt("com.samsung.android.gear360manager.key.EXTRA_KEY2_FROM_CM", -1);
				Bundle bundle = intent.getExtras().getBundle("com.samsung.android.gear360manager.key.EXTRA_KEY3_FROM_CM");
				Trace.d(CMConstants.TAG_NAME, "extraInfo = " + extraInfo + ", extraInfo2 = " + extraInfo2 + ", bundle = " + bundle);

				if (extraInfo == null) {
					Trace.e("Error. extraInfo is null");
					return;
				}
				switch (extraInfo) {
					case "com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED":
						Trace.d(Trace.Tag.BT, "EXTRA_VALUE_BT_SAP_DISCONNECTED");
						IS_BT_SAP_CONNECTED = false;
						break;

					case "com.samsung.android.gear360manager.extravalue.CONNECT_WIFI_FW_DOWNLOAD":

						// Camera is ready to download the fw. Connect to the camera wifi.
						Trace.d(Trace.Tag.BT, "dev1==> EXTRA_VALUE_CONNECT_WIFI_FW_DOWNLOAD.... Should try to connect wifi");

						// Marks the active service with the value 12 before the Wi-Fi connect.
						CMService.ACTIVE_SERVICE = 12;

						String camera_ssid = ReceivedWifiApInfo.getInstance().getChannel();
						String camera_p2p_ssid = ReceivedWifiApInfo.getInstance().getWifiDirectSSID();
						String camera_softap_ssid = ReceivedWifiApInfo.getInstance().getSoftApSSID();
						String camera_softap_password = ReceivedWifiApInfo.getInstance().getSoftApPsword();
						String camera_softap_security = ReceivedWifiApInfo.getInstance().getSecurityType();
						Trace.d(Trace.Tag.BT, "flag isFWDownloadcompleteforWifiDtScanonForCopy" + UpdateGearActivity.getInstance().isFWDownloadcompleteforWifiDtScanonForCopy);
						// The camera Wi-Fi join happens only when UpdateGearActivity has set this
						// flag; the credentials come from the earlier "info" message.
						if (UpdateGearActivity.getInstance().isFWDownloadcompleteforWifiDtScanonForCopy)
							UpdateGearActivity.getInstance().
									connectWifi(camera_ssid, camera_p2p_ssid, camera_softap_ssid, camera_softap_password, camera_softap_security);

						break;

					case "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_SEND_FW_SERVER_INFO":
						// Start the local firmware server and send its address to the camera.
						Trace.d(Trace.Tag.BT, "dev1==> EXTRA_VALUE_SEND_FW_SERVER_INFO.... Get the Ip and send camera the server info... ");
						// Starts the local firmware server on the phone's IP and sends its address
						// to the camera, which later answers with fw-download-complete-info.
						UpdateGearActivity.getInstance().isBroadcastNeedtoCopy = false;
						String phoneIp = CustomUtil.getPhoneIp();
						String serverAddress = UpdateGearActivity.getInstance().createServer(phoneIp);
						Trace.d(Trace.Tag.BT, "dev1==> Server Address: " + serverAddress);
						Trace.d(Trace.Tag.BT, "Sending ==> sendFWDownloadJson() BT massage for copy");
						BTService.getInstance().sendFWDownloadJson(serverAddress);
						break;

					case "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_FW_DOWNLOAD_FAILED":
						// Dismisses the progress popup and posts message 400 to
						// UpdateGearActivity's handler.
						UpdateGearActivity.getInstance().mPopup.dismissPopup();
						Trace.d(Trace.Tag.BT, "Send BT massage but faild then show :FW_COPY_FAILED");
						UpdateGearActivity.getInstance().mHandler.obtainMessage(400, 0).sendToTarget();
						break;

					case "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_FW_DOWNLOAD_COMPLETE":
						//Notifying User here and asking him about the installation of fw
						Trace.d(Trace.Tag.BT, "dev1==> EXTRA_VALUE_FW_COPY_COMPLETE. Show popup to user whether he wants to install the fw or not");
						// Stops the firmware server, sets the copy flags, shows the progress
						// notification (id 1) at 100%, and schedules the follow-up runnable 1000
						// ms later unless the activity is destroyed. It finally saves binary
						// status 2.
						if(null != UpdateGearActivity.server) {
							UpdateGearActivity.getInstance().server.stop();
						}
						UpdateGearActivity.getInstance().isCopyCompleted = true;
						UpdateGearActivity.getInstance().isCopying = false;
						UpdateGearActivity.getInstance().isFWCopyComplete = true;
						UpdateGearActivity.getInstance().isFirmwareCopyfailed = false;


						if (UpdateGearActivity.getInstance().mPopup != null) {
							Popup.isHideButtonPress = false;
							UpdateGearActivity.getInstance().mPopup.isLaterbuttonPress = false;
							Popup.isLaterbtnPress3Timeup = 0;
							if (UpdateGearActivity.getInstance().mPopup.mBuilder != null && Popup.mNotifyManager != null) {
								UpdateGearActivity.getInstance().mPopup.mBuilder.setContentTitle(getString(R.string.SS_UPDATE_GEAR_360_FIRMWARE_HEADER));
								UpdateGearActivity.getInstance().mPopup.mBuilder.setContentText(getString(R.string.SS_COPY_COMPLETED));
								UpdateGearActivity.getInstance().mPopup.mBuilder.setContentInfo(String.valueOf(100) + "%");
								UpdateGearActivity.getInstance().mPopup.mBuilder.setProgress(100, 100, false);
								UpdateGearActivity.getInstance().mPopup.mBuilder.setOngoing(false);
								Popup.mNotifyManager.notify(1, UpdateGearActivity.getInstance().mPopup.mBuilder.build());

							}
						}

						Trace.d(Trace.Tag.BT, "mUpdateGearActivity.isDestroyed() :" + UpdateGearActivity.getInstance().UpdateGearActivityDestroy);
						if (!UpdateGearActivity.getInstance().UpdateGearActivityDestroy)
							UpdateGearActivity.getInstance().mHandlerRunnable.postDelayed(UpdateGearActivity.getInstance().mRunnable, 1000);


						if (UpdateGearActivity.getInstance().btnUpdate != null) {
							UpdateGearActivity.getInstance().btnUpdate.setText(R.string.SS_CHECK_FOR_UPDATES_ABB);
						}

						/*
                         * Removing firmware file from the device.
                         * If the device is retail-mode then don't remove the file.*/
						String filePath;
						// Retail devices use their own path and keep the file; all others delete
						// it after the copy.
						if (RetailManager.getSupportDevice()) {
							filePath = FWConstants.FWSavingFilePathRetailMode + Util.getFileName();
						} else {
							filePath = FWConstants.FWSavingFilePath + Util.getFileName();
						}

						if (!RetailManager.getSupportDevice()) {
							Util.deleteFile(mContext, filePath);
						}
						Util.saveBinaryFileStatus(mContext, 2);
						UpdateGearActivity.getInstance().isCopying = false;
						break;

					case "com.samsung.android.gear360manager.extravalue.COMMAND_RESPONSE_RCODE":
						Trace.d(CMConstants.TAG_NAME, "Update Gear Activity, EXTRA_VALUE_BT_COMMAND_RESPONSE_RCODE, r-code = " + extraInfo2);
						// Because 206 is above 0 and is not 105, the condition holds only for
						// r-code 206, which shows the toast and enables the update button again.
						if (extraInfo2 > 0 && extraInfo2 != 105 && extraInfo2 == 206) {
							Toast.makeText(getApplicationContext(), getString(R.string.SS_CAPTURING_ING), Toast.LENGTH_LONG).show();

							if (UpdateGearActivity.getInstance().btnUpdate != null) {
								UpdateGearActivity.getInstance().btnUpdate.setEnabled(true);
							}
						}
						break;

					case "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED":
						Trace.d(Trace.Tag.BT, "Checking Camera busy ( Recoading )==>  EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED");
						// Tracks whether the recording toast was shown: set once while recording
						// with RVF off, cleared when recording stops.
						if (ReceivedWidgetInfo.getInstance().getRecordState().equals("true")) {
							// Ignored while RVF is on.
							if (!UpdateGearActivity.isRecordingToastShown && (!LiveShutter.isRVFOn)) {
								UpdateGearActivity.isRecordingToastShown = true;
								Trace.d(Trace.Tag.BT, "UpdateGearActivity,  EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED >> CURRENTLY_RECORDING_ING");
							}
						} else if (ReceivedWidgetInfo.getInstance().getRecordState().equals("false")) {
							UpdateGearActivity.isRecordingToastShown = false;
						}

						Trace.d(Trace.Tag.BT, "FIRMWARE: Battery info completed");
						break;

					default:
						break;
				}
			}
        }
    };

	BroadcastReceiver sapRemoveReceiver = new BroadcastReceiver() {

		// On any package removal whose data string contains the accessory framework's package
		// prefix, it stops this service and finishes and kills the gallery activity. contains()
		// also matches longer package names that share that prefix.
		@Override
		public void onReceive(Context context, Intent intent) {
			Trace.d("uTag", "Uninstallation is being happened...." + intent.getDataString());
			if (intent.getDataString().contains(PACKAGE + "com.samsung.accessory")) {
				if (null != BTService.getInstance()) {
					BTService.getInstance().stopSelf();
				}
				if (null != AppGalleryActivity.getInstance()) {
					AppGalleryActivity.getInstance().finish();
					AppGalleryActivity.getInstance().killProcess();
				}
			}
		}
	};

	/*
	 * Checks whether the last connected camera is one of the accessories
	 * connected through the accessory service.
	 * */
	public boolean isAccessoryConnected() {
		// Returns true only when the accessory service is present and one of its connected devices
		// has exactly the saved last address; otherwise false.
		if (mBTMSAService != null) {
			List<SamDevice> mSamDeviceList = mBTMSAService.getConnectedDevice();
			String last_connected_device_address = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");
			if (mSamDeviceList != null) {
				for (int i = 0; i < mSamDeviceList.size(); i++) {
					if (mSamDeviceList.get(i).getAddress().equals(last_connected_device_address)) {
						Trace.d(Trace.Tag.BT, "==> Accessory Already Connected");
						return true;
					}
				}
			}
		}
		return false;
	}

	public String lastConnectedBTAddress() {
		// Returns "" when no camera address has been saved.
		return CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");
	}

	/**
	 * Returns the last byte of the given data as two hex digits.
	 */
	public static String bytesEIRToHex(byte[] bytes) {
		// The loop runs once, for the last index, and writes the high and low nibble as two hex
		// digits. Example: byte 0x1A gives v = 26, so 26 >>> 4 = 1 gives '1' and 26 & 0x0F = 10
		// gives 'A', making "1A"; byte -1 becomes 255 and gives "FF".
		char[] hexChars = new char[2];
		for (int j = bytes.length - 1; j < bytes.length; j++) {
			int v = bytes[j] & 0xFF;
			hexChars[0] = hexArray[v >>> 4];
			hexChars[1] = hexArray[v & 0x0F];
		}
		return new String(hexChars);
	}

	public void setCameraPairMode(BluetoothDevice device) {
		Trace.d(CMConstants.TAG_NAME_BT, "==> IR :  BTService, setCameraPairMode begin ");
		try {
			//Read Camera EIR Data
			byte[] eirLastData;
			// The manufacturer data is read through reflection, choosing the method by API level.
			// If the method is missing or fails, the exception is logged and showConnectGuide
			// keeps its value.
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				eirLastData = (byte[]) device.getClass().getMethod("semGetManufacturerData").invoke(device);
			} else {
				eirLastData = (byte[]) device.getClass().getMethod("getGearManagerName").invoke(device);
			}
			if (eirLastData != null) {

				Trace.d(CMConstants.TAG_NAME_BT, "==> IR : Device: " + device.getName());
				Trace.d(CMConstants.TAG_NAME_BT, "==> IR : The EIR data length: " + eirLastData.length);
				Trace.d(CMConstants.TAG_NAME_BT, "==> IR : The EIR data(decimal): " + Arrays.toString(eirLastData));
				Trace.d(CMConstants.TAG_NAME_BT, "==> IR : The EIR data last byte (Hex format): 0x" + bytesEIRToHex(eirLastData));

				// Only two last-byte values change showConnectGuide; the two-character result is
				// never empty.
				if (!bytesEIRToHex(eirLastData).isEmpty() && bytesEIRToHex(eirLastData).equals("1A")) {
					// Still in Pairing mode and continue connection
					Trace.d(CMConstants.TAG_NAME_BT, "==> IR, setCameraPairMode, Camera in Pairing mode");
					showConnectGuide = false;
				} else if (!bytesEIRToHex(eirLastData).isEmpty() && bytesEIRToHex(eirLastData).equals("19")) {
					showConnectGuide = true;
					Trace.d(CMConstants.TAG_NAME_BT, "==> IR : setCameraPairMode, Camera not in the pairing mode");
				} else {
					Trace.d(CMConstants.TAG_NAME_BT, "==> IR : setCameraPairMode, Unknown data");
				}
			}
		} catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException | IllegalArgumentException e) {
			Trace.e(e);
		}
		Trace.d(CMConstants.TAG_NAME_BT, "==> IR :  BTService, setCameraPairMode end ");
	}

	public void BTMConnectionStart(BluetoothDevice target_device) {
		Trace.d("targetDevice = " + target_device + " bt state = " + mBluetoothAdapter.getState());

		// Remove the pending wait-for-turn-on message.
		if (mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_WAIT_TURN_ON_FOR_CONNECT1)) {
			Trace.d(CMConstants.TAG_NAME_BT, "removeMessages MSG_BT_WAIT_TURN_ON_FOR_CONNECT1!!!");
			mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_WAIT_TURN_ON_FOR_CONNECT1);
		}

		// Off or turning off: switch Bluetooth on and poll through
		// MSG_BT_WAIT_TURN_ON_FOR_CONNECT1. Turning on: poll without enabling. On: connect or
		// pair. Any other state is ignored. Polling calls back here, so the same switch is
		// re-evaluated once the adapter is on.
		switch (mBluetoothAdapter.getState()) {
			case BluetoothAdapter.STATE_OFF:
			case BluetoothAdapter.STATE_TURNING_OFF: {
				mBluetoothAdapter.enable();
				Message msg = new Message();
				msg.what = MyBTServiceHandler.MSG_BT_WAIT_TURN_ON_FOR_CONNECT1;
				msg.obj = target_device;
				mBTScanHandler.sendMessage(msg);
				break;
			}

			case BluetoothAdapter.STATE_TURNING_ON: {
				Message msg = new Message();
				msg.what = MyBTServiceHandler.MSG_BT_WAIT_TURN_ON_FOR_CONNECT1;
				msg.obj = target_device;
				mBTScanHandler.sendMessage(msg);
				break;
			}

			case BluetoothAdapter.STATE_ON: {
				// This method cancels any discovery that is currently in progress
				BTScanStop();

				BluetoothDevice realDevice = null;

				Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();

				if (pairedDevices == null) {
					Trace.e("Error. pairedDevices are null.");
					return;
				}

				// The first bonded device that matches the target's name and address wins.
				for (BluetoothDevice device : pairedDevices) {
					Trace.d("device.mac = " + device.getName());
					if (isBondedDevice(target_device, device)) {
						realDevice = device;
						break;
					}
				}
				// Without a matching bond it broadcasts BT_PAIRING, records the pairing target and
				// starts bonding. The connection does not continue here; bond-state intents reach
				// mBTScanResultReceiver.
				if (realDevice == null) {
					Trace.e("there's no bonded device. ");
					CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.BT_PAIRING");
					BTTryPairingTarget.getInstance().setTryPairingTargetName(target_device.getName());
					BTTryPairingTarget.getInstance().setTryPairingTargetMac(target_device.getAddress());
					pairDevice(target_device);
					return;
				} else {    // In the case when gear gets paired.
					// The bonded device's address becomes the connecting target that connectSAP,
					// the callbacks and the watchdog read.
					BTSAPConnectingTarget.getInstance().setBTSAPConnectingTargetAddress(realDevice.getAddress());
					// connect SAP.
					connectSAP();
				}
				break;
			}

			default:
				Trace.e(CMConstants.TAG_NAME_BT, "Ignore this status..Do nothing. state = " + mBluetoothAdapter.getState());
				break;
		}
	}

	private void pairDevice(BluetoothDevice target_device) {
		Trace.d(CMConstants.TAG_NAME_BT, "pairDevice01");
		// Discovery is stopped before bonding. The bond result is only logged, and exceptions from
		// the reflective call are caught here.
		BTScanStop();
		Boolean isBonded = false;
		try {
			isBonded = (Boolean) createBond(target_device);
			Trace.d(CMConstants.TAG_NAME_BT, "pairDevice02, isBonded = " + isBonded);
		} catch (Exception e) {
			Trace.e(e);
			Trace.d(CMConstants.TAG_NAME_BT, "pairDevice03, exception!");
		}
	}

	public boolean createBond(BluetoothDevice btDevice)
			throws Exception {
		// Calls BluetoothDevice.createBond reflectively; true means bonding has started, not that
		// it finished. Reflection errors propagate to pairDevice.
		Class<?> class1 = Class.forName("android.bluetooth.BluetoothDevice");
		Method method = class1.getMethod("createBond");
		Boolean returnValue = (Boolean) method.invoke(btDevice);
		return returnValue.booleanValue();
	}

	/**
	 * Works as a probe: connecting to mBleConnectionAddress marks isBleCon and disconnects at
	 * once. The following disconnect starts the classic connection and cancels any pending
	 * connect-without-scan. A disconnect without that mark schedules MSG_BT_CONNECT_WITHOUT_SCAN
	 * after 5000 ms instead.
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            Trace.d(Trace.Tag.BT, "BLE >> onConnectionStateChange, newState = " + newState);
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				Trace.d(Trace.Tag.BT, "BLE >> Connected to GATT server.");
				if(gatt.getDevice().getAddress().equals(mBleConnectionAddress)) {
					Trace.d(Trace.Tag.BT, "BLE >> Connected to GATT server > diconnect gatt");
					isBleCon = true;
					gatt.disconnect();
				}
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				Trace.d(Trace.Tag.BT, "BLE >> Disconnected from GATT server.");
				if(gatt.getDevice().getAddress().equals(mBleConnectionAddress)) {
					if (isBleCon) {
						isBleCon = false;
						mBleConnectionAddress = "";
						Trace.d(Trace.Tag.BT, "BLE >> Disconnected from GATT server > Connect SAP");
						BTService.getInstance().BTMConnectionStart(gatt.getDevice());

						if (mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_CONNECT_WITHOUT_SCAN)) {
							mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_CONNECT_WITHOUT_SCAN);
						}
					} else {
						mBTScanHandler.sendEmptyMessageDelayed(MyBTServiceHandler.MSG_BT_CONNECT_WITHOUT_SCAN, 5000);
					}
				}
			}
		}
	};

	public boolean isKDDI() {
		// Delegates to DeviceUtil with the application context.
		return DeviceUtil.isKDDIModel(mContext);
	}

	@Override
	public void onDestroy() {
		connectCanceled(false);
		Trace.d(Trace.Tag.BT, "***---- BTService, onDestroy()---***");
		unregisterReceiver(mNetworkReciever);
		unRegisterBroadcastReceiver();
		closeBTMProviderService();
		if (mBTMSAServiceBound) {
			unbindService(mSAServiceConnection);
		}
		super.onDestroy();
		unregisterReceiver(mNotificationReceiver);
		unregistBTListner(mIBTM_Command);
		unregistBTListner(mIBTM_Data);
		unregistBTListner(mIBTM_GSIM);
		unregisterReceiver(sapRemoveReceiver);
		s_obj = null;
	}

	/**
	 * Holds whatever list reference updateBTScannedList or setBTScannedList last stored.
	 */
	private List<BluetoothDevice> mBTScannedList = new ArrayList<>();
	/**
	 * Static, so a disconnect still pending from an earlier service instance in the same process
	 * keeps blocking connectSAP.
	 */
	private static boolean BTMSAServiceConnectingDisconnecting = false;
	/**
	 * Written only by mSAServiceConnection and disconnectSAPService; connectSAP, the watchdog and
	 * connectCanceled read it before touching mBTMSAService.
	 */
	public boolean mBTMSAServiceBound = false;
	private BTMResponse mBTMResponse = null;

	/**
	 * The bind callbacks arrive on the main thread after bindService. onServiceConnected stores
	 * the local binder's service and attaches mBTMSACallback before marking it bound.
	 * onServiceDisconnected clears both when the bound service goes away.
	 */
	public ServiceConnection mSAServiceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Trace.d(CMConstants.TAG_NAME_BT, "mSAServiceConnection, onServiceConnected.");
			mBTMSAService = ((BTMSAService.LocalBinder) service).getService();
			mBTMSAService.setCB(mBTMSACallback);
			mBTMSAServiceBound = true;
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Trace.d(CMConstants.TAG_NAME_BT, "mSAServiceConnection, onServiceDisconnected.");
			mBTMSAService = null;
			mBTMSAServiceBound = false;
		}
	};

	/**
	 * Callbacks from BTMSAService about the accessory link. Each clears
	 * BTMSAServiceConnectingDisconnecting, because a result means any pending connect or
	 * disconnect has finished.
	 */
	private BTMSAService.ISamAccessoryManagerCB mBTMSACallback = new BTMSAService.ISamAccessoryManagerCB() {

		@Override
		public void cbAccessoryConnected(SamDevice device) {
			Trace.d("cbAccessoryConnected()");
			BTMSAServiceConnectingDisconnecting = false;
			Trace.d("cbAccessoryConnected set BTMSAServiceConnectingDisconnecting = false ");
			String address = device.getAddress();

			Trace.d(Trace.Tag.BT, "dev1==> cbAccessoryConnected.");
			Trace.d(Trace.Tag.BT, "dev1==> Connected SamDevice address: " + address);
			Trace.d(Trace.Tag.BT, "dev1==> Connected SamDevice name: " + device.getName());

			// The accessory link is up, so the provider agent is requested next.
			// DISCONNECT_BUTTON_PRESS is cleared so onCreate's auto-connection check passes next
			// time, and the auto server starts unless one already runs.
			connectProviderService();

			// setting false when connect button pressed so service connect.
			CMSharedPreferenceUtil.put(mContext, "DISCONNECT_BUTTON_PRESS", false);

			Trace.d(Trace.Tag.BT, "startAutoConnectionServer");
			startAutoConnectionServer();
		}

		@Override
		public void cbAccessoryDisconnected(SamDevice device, int error) {
			Trace.d("cbAccessoryDisconnected, reason = " + error);
			Trace.d(Trace.Tag.BT, "dev1==> cbAccessoryDisconnected");
			String address = device.getAddress();
			Trace.d(Trace.Tag.BT, "dev1==> Disconnected SamDevice address: " + address);
			Trace.d(Trace.Tag.BT, "dev1==> Disconnected SamDevice name: " + device.getName());
			BTMSAServiceConnectingDisconnecting = false;
			Trace.d("cbAccessoryDisconnected set BTMSAServiceConnectingDisconnecting = false ");
			IS_BT_SAP_CONNECTED = false;
			Util.clearServerFwVersion();
			GsimManager.getInst().setStatusInfo(GsimConditionInfo.Key.BT, GsimConditionInfo.Status.BtDisconnect);
			CMSharedPreferenceUtil.put(mContext, "BT_ALREADY_CONNECTED", false);


			String theLastConnectedDeviceAddress = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");

			// The failure broadcast goes out only on a first connection, with no saved address,
			// that the user did not cancel.
			if (theLastConnectedDeviceAddress.isEmpty() && !mConnectCancel) {
				Trace.d(CMConstants.TAG_NAME_BT, "==> IR : Connection disconnected in BTInitialSearchActivity(first time)");
				CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
			}

			if(ReceivedWidgetInfo.getInstance() != null)
				ReceivedWidgetInfo.getInstance().setRecordState("false");

			// Reports the disconnect to BTMResponse on channel 1 with connected=false, the same
			// form cbServiceDisconnection uses.
			mBTMResponse = new BTMResponse(1, null, false);
			mBTMResponse.start();
		}

		@Override
		public void cbError(SamDevice device, int error) {
			Trace.d(CMConstants.TAG_NAME_BT, "mBTMSACallback, cbError, reason = " + error);
			BTMSAServiceConnectingDisconnecting = false;
			Trace.d("cbError set BTMSAServiceConnectingDisconnecting = false ");

			// Pending watchdog and retry messages are removed before the error is handled, so they
			// cannot act on a connection that already failed.
			if (mBTScanHandler != null && mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT)) {
				Trace.d(CMConstants.TAG_NAME_BT, "cbError, removeMessages MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT03");
				mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_WAIT_PROVIDER_SERVICE_CONNECT);
			}
			if (mBTScanHandler != null && mBTScanHandler.hasMessages(MyBTServiceHandler.MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES)) {
				Trace.d(CMConstants.TAG_NAME_BT, "connectCanceled, removeMessages MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES03");
				mBTScanHandler.removeMessages(MyBTServiceHandler.MSG_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES);
			}


			switch (error) {
				// The already-connected case proceeds as a successful connection: the agent is
				// requested, the static flag is set and the connected toasts are suppressed.
				case -1879048177: // accessory already connected
					Trace.d(CMConstants.TAG_NAME_BT, "mBTMSACallback, cbError, reason is ERROR_ACCESSORY_ALREADY_CONNECTED");
					connectProviderService();

					BTMProviderService.isAlreadyConnected = true;

					if (AppGalleryActivity.getInstance() != null) {
						AppGalleryActivity.showConnectedToast = false;
					}
					if (GlobeHomeActivity.getInstance() != null) {
						GlobeHomeActivity.showConnectedToast = false;
					}
					break;

				case -1879048173: // operation in progress
					Trace.d(CMConstants.TAG_NAME_BT, "mBTMSACallback, cbError, reason is ERROR_OPERATION_IN_PROGRESS...wait...");
					break;

				// These codes count toward a retry limit of 3. Starting from 0, the first three
				// errors retry and raise the count to 1, 2 and 3; the fourth resets it and gives
				// up, broadcasting the connecting failure. connectProviderService and the default
				// case also reset the count.
				case -1879048176: // accessory not connected
				case -1879048171:
				case -1610612729: // socket connect failed
				case -1610612724:
				case 2048:
					IS_BT_SAP_CONNECTED = false;
					Util.clearServerFwVersion();
					GsimManager.getInst().setStatusInfo(GsimConditionInfo.Key.BT, GsimConditionInfo.Status.BtDisconnect);

					String retry_address = "";
					if (device != null) {
						retry_address = device.getAddress();
					}
					Trace.d(CMConstants.TAG_NAME_BT, "mBTMSACallback, cbError, retry_address = " + retry_address);

					if (mAccessoryManagerConnectionTryCount == 3) {
						mAccessoryManagerConnectionTryCount = 0;
						// When giving up, accessory-not-connected keeps the target through
						// prepareReconnect; the other codes cancel with true, which also keeps it.
						if (error == -1879048176) {
							Trace.d(CMConstants.TAG_NAME_BT, "mBTMSACallback, cbError, SAP_CONNECTION_RETRY_MAX_COUNT, ERROR_ACCESSORY_NOT_CONNECTED >> prepareReconnect()");
							prepareReconnect();
						} else {
							Trace.d(CMConstants.TAG_NAME_BT, "mBTMSACallback, cbError, SAP_CONNECTION_RETRY_MAX_COUNT, ERROR_ACCESSORY_NOT_CONNECTED >> connectCanceled(true)");
							Trace.d(Trace.Tag.BT,"BTService connectCanceled(true);");
							connectCanceled(true);
						}
						CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
					} else {
						if (error == -1879048176) {
							Trace.d(CMConstants.TAG_NAME_BT, "mBTMSACallback, cbError, ERROR_ACCESSORY_NOT_CONNECTED >> prepareReconnect()");
							prepareReconnect();


						} else {
							Trace.d(CMConstants.TAG_NAME_BT, "mBTMSACallback, cbError,  >> ");
							// For the other codes the failing device's address becomes the target,
							// or "" when the callback gave no device.
							BTSAPConnectingTarget.getInstance().setBTSAPConnectingTargetAddress(retry_address);
						}
						if(error == -1610612729)
						{
							USB_MODE_CHECK=error;
							Trace.d(CMConstants.TAG_NAME_BT,"BTService mBTMSACallback, cbError, reason = ERROR_SOCKET_CONNECT_FAILED ");
						}
						mAccessoryManagerConnectionTryCount++;
						Trace.d(CMConstants.TAG_NAME_BT, "mBTMSACallback, cbError,  >> checkTargetDevice()");
						// Each retry goes through checkTargetDevice, which posts
						// MSG_BT_CONNECT_WITHOUT_SCAN after 3000 ms.
						checkTargetDevice();
					}

					break;
				default:
					Trace.d(CMConstants.TAG_NAME_BT, "mBTMSACallback, cbError, Unknown reason...");
					mAccessoryManagerConnectionTryCount = 0;
					break;
			}
		}
	};

	public void checkTargetDevice() {
		Trace.d(CMConstants.TAG_NAME_BT, "checkTargetDevice() start");
		String target_address = BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress();
		Trace.d(CMConstants.TAG_NAME_BT, "checkTargetDevice() target device address : " + target_address);

		// With automatic reconnect off and a target set, nothing is scheduled. In every other case
		// mBTScanStop is cleared and a connect-without-scan is posted after 3000 ms. Example:
		// reconnect off with an empty target still posts, and the handler then drops the message
		// because of the flag.
		if (!BT_AUTO_CONNECTION && target_address != null && !target_address.isEmpty()) {
			Trace.d("=> BTService, checkTargetDevice(), BT_AUTO_CONNECTION = FALSE");
		} else if (mBTScanHandler != null) {
			Trace.d(CMConstants.TAG_NAME_BT, "checkTargetDevice(), address is Empty ==> send msg... to mBTScanHandler, MSG_BT_CONNECT_WITHOUT_SCAN...");
			Trace.d(CMConstants.TAG_NAME_BT, "checkTargetDevice(), mBTScanStop : " + mBTScanStop + " ==> Change the mBTScanStop to 'false' for approving the scanning ");
			mBTScanStop = false;
			mBTScanHandler.sendEmptyMessageDelayed(MyBTServiceHandler.MSG_BT_CONNECT_WITHOUT_SCAN, 3000);
		}
	}


	/**
	 * Static, so the agent outlives a single service instance; it is set in onAgentAvailable and
	 * cleared by onError and closeBTMProviderService.
	 */
	private static BTMProviderService mBTMProviderService;

	/**
	 * Retry counter for the cbError retry group; connectProviderService resets it to 0.
	 */
	private int mAccessoryManagerConnectionTryCount = 0;

	/**
	 * Closes the connection and releases the agent, then clears the reference so send() returns
	 * false afterwards.
	 */
	private void closeBTMProviderService() {
		Trace.d();
		if (mBTMProviderService != null) {
			Trace.d("Release mBTMProviderService!");
			mBTMProviderService.closeConnection();
			mBTMProviderService.releaseAgent();
			mBTMProviderService = null;
		}
	}

	/**
	 * Releases the agent but keeps the static reference, unlike closeBTMProviderService, so send()
	 * still finds an agent until onError or a close clears it.
	 */
	private void releaseBTMProviderService() {
		Trace.d("Preparing to release mBTMProviderService!");
		if (mBTMProviderService != null) {
			Trace.d("mBTMProviderService is not null! Releasing mBTMProviderService...");
			mBTMProviderService.releaseAgent();
		}
	}

	/**
	 * Does nothing while GlobeHomeActivity has an instance. Otherwise every recognised action
	 * cancels the notification with GEAR_ACTION_NOTIFICATION_ID.
	 */
	private BroadcastReceiver mNotificationReceiver = new BroadcastReceiver() {
		private final int GEAR_ACTION_NOTIFICATION_ID = 454578785;

		@Override
		public void onReceive(Context context, Intent intent) {
			if (GlobeHomeActivity.getInstance() != null) {
				return;
			}

			if (intent.getAction().equals("GEAR_ACTION_NOTIFICATION_CLICK")) {
				Trace.d(Trace.Tag.HOME, "==> A : Gear Notification GEAR_ACTION_NOTIFICATION_CLICK..");
				// Removes the notification when it is tapped
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
				Trace.d(Trace.Tag.HOME, "Cancel notification with id = " + GEAR_ACTION_NOTIFICATION_ID);
				notificationManager.cancel(GEAR_ACTION_NOTIFICATION_ID);
			} else if (intent.getAction().equals("GEAR_ACTION_NOTIFICATION_EXPAND_BUTTON_CLICK")) {
				Trace.d(Trace.Tag.HOME, "==> A : Gear Notification GEAR_ACTION_NOTIFICATION_EXPAND_FUNCTIONAL_BUTTON_CLICK.. : is Enable " + GearActionNotificationManager.getInstance().isActionButtonEnable());
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
				Trace.d(Trace.Tag.HOME, "Cancel notification with id = " + GEAR_ACTION_NOTIFICATION_ID);
				notificationManager.cancel(GEAR_ACTION_NOTIFICATION_ID);
			} else if (intent.getAction().equals("GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_CLICK")) {
				Trace.d(Trace.Tag.HOME, "==> A : Gear Notification GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_CLICK.. : is Enable " + GearActionNotificationManager.getInstance().isActionButtonEnable());
				//Cancel notification
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
				Trace.d(Trace.Tag.HOME, "Cancel notification with id = " + GEAR_ACTION_NOTIFICATION_ID);
				notificationManager.cancel(GEAR_ACTION_NOTIFICATION_ID);
			} else if (intent.getAction().equals("GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK")) {
				Trace.d(Trace.Tag.HOME, "==> A : Gear Notification GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK.. : is Enable " + GearActionNotificationManager.getInstance().isActionButtonEnable());
				//Cancel notification
				NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
				Trace.d(Trace.Tag.HOME, "Cancel notification with id = " + GEAR_ACTION_NOTIFICATION_ID);
				notificationManager.cancel(GEAR_ACTION_NOTIFICATION_ID);
			} else if (intent.getAction().equals("GEAR_ACTION_NOTIFICATION_CLOSE_BUTTON_CLICK")) {
				Trace.d(Trace.Tag.HOME, "==> A : Gear Notification GEAR_ACTION_NOTIFICATION_CLOSE_BUTTON_CLICK..");
				if (GlobeHomeActivity.getInstance() == null) {
					Trace.d(Trace.Tag.HOME, "==> A : Gear Notification startGear360AppAfterKillBySystem because GlobeHomeActivity == null");
					/*Cancel notification*/
					NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
					Trace.d(Trace.Tag.HOME, "Cancel notification with id = " + GEAR_ACTION_NOTIFICATION_ID);
					notificationManager.cancel(GEAR_ACTION_NOTIFICATION_ID);
				}
			}
		}
	};
}
