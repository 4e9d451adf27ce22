package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import com.google.android.gms.common.api.GoogleApiClient;
import com.samsung.android.gear360manager.apk.update.util.StubListener;
import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.Interface.BTEventListnerManager;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.notimanager.GearActionNotificationManager;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.controller.DeviceController;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.CustomProgressDialog;
import com.samsung.android.gear360manager.dialog.WaitBTConnectionDialog;
import com.samsung.android.gear360manager.util.Trace;
import java.lang.ref.WeakReference;

/**
 * Home screen that starts the camera services, drives the Wi-Fi or Wi-Fi Direct link to the camera
 * and forwards actions to it over UPnP.
 */
public class GlobeHomeActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener,StubListener{

	private static final Trace.Tag TAG = Trace.Tag.HOME;

	private Context mContext;
	private boolean mIsBackground					= false;

	private WaitBTConnectionDialog dialog;

	private UPNPController upnpController;

	private DeviceController deviceController		= null;

	private boolean isMLShutterStart			= false;

	private Handler mHandler						= null;

	private HomeKeyPressDetector mHomeWatcher = null;

	private boolean isChangeToMLCalled = false;
	private GoogleApiClient mGoogleApiClient;

	private static boolean mBT_AUTO_CONNECT = true;
	/**
	 * Held weakly so this static field does not keep a destroyed activity alive; onDestroy clears
	 * it.
	 */
	private static WeakReference<GlobeHomeActivity> sGHAInstance = null;

	private int mLVBRquest = 0;
	private Handler handler = new MyHandler(this);
	private int startApp = 0;
	private boolean isStartRVF = false;

	private boolean isMLNeedToLoad = false;

	/**
	 * Entry point for live broadcast. Without a Bluetooth SAP link it reconnects first and sets
	 * isStartRVF; without UPnP it calls startLVB.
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
			isStartRVF = true;
			connectLastDevice();
		}
	}

	private Runnable mLVBDelay = new Runnable() {
		public void run() {
			mLVBRquest = 0;
		}
	};

	private Handler deviceControlHandler = new MyDeviceControlHandler(this);

	private Handler mBTServiceCheckHandler = new MyBTServiceCheckHandler(this);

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
			if (Build.VERSION.SDK_INT >= 26) {
				startForegroundService(intent);
			} else {
				startService(intent);
			}
			// 14: app prepare progress dialog
			CustomDialog dlg = mDialogList.get(14);
			if (dlg != null && !dlg.isShowing() && appPreparing()) 
			{
				Trace.d(TAG, "DIALOG_ID_APP_PREPARE_PROGRESSBAR02");
				showDialog(14);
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
			CustomProgressDialog pDlg = (CustomProgressDialog)mDialogList.get(1003);
			if(pDlg != null && pDlg.isShowing()){
				pDlg.dismiss();
			}
			CustomDialog cDlg = mDialogList.get(7);
			if(cDlg != null && cDlg.isShowing()){
				cDlg.dismiss();
			}
			cDlg = mDialogList.get(45);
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

		// 45: wait for Bluetooth connection dialog
		CustomDialog dlg = null;
		if(mDialogList != null){
			dlg = mDialogList.get(45);
		}
		// Dialog 45 already showing means a connection attempt is running. It is not shown a
		// second time.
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
			showDialog(45);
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
		// 17: Wi-Fi connection failed dialog
		showDialog(17);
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
			final CustomDialog d = mDialogList.get(45);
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
			// 2006: reading the camera file information dialog
			if(mDialogList != null){
				CustomDialog dialog = mDialogList.get(2006);
				if(dialog != null && dialog.isShowing()){
					Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION");
					removeDialog(2006);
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

				CustomDialog dlg = mDialogList.get(45);
				// The wait dialog is shown only when no download is running, so it does not cover
				// a transfer.
				if(dlg == null || !dlg.isShowing()){
					Trace.d(TAG, "QT Download Status: " + BaseGalleryActivity.mDownloadStatus);
					if (BaseGalleryActivity.mDownloadStatus == BaseGalleryActivity.DownloadStatus.Stopped) {
						showDialog(45);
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
}
