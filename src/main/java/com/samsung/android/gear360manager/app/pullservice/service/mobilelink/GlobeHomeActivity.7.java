package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.apk.update.util.StubListener;
import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectingTarget;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.dialog.BTConnectionFailedDialog;
import com.samsung.android.gear360manager.dialog.CheckDisconnectionDialog;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.CustomProgressDialog;
import com.samsung.android.gear360manager.dialog.PasswordDialog;
import com.samsung.android.gear360manager.dialog.RefusalDialog;
import com.samsung.android.gear360manager.dialog.SimpleGuideDialog;
import com.samsung.android.gear360manager.dialog.TurnOnBTDialog;
import com.samsung.android.gear360manager.dialog.WaitAppPreparedProgressDialog;
import com.samsung.android.gear360manager.dialog.WaitBTConnectionDialog;
import com.samsung.android.gear360manager.dialog.WaitConnectionDialog;
import com.samsung.android.gear360manager.dialog.WelcomeFullScreenDialog;
import com.samsung.android.gear360manager.dialog.WifiConnectFullScreenDialog;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Trace.Tag;
import com.samsung.android.gear360manager.view.CustomBatteryIndicator;
import com.samsung.android.gear360manager.view.CustomBatteryIndicator.BatteryStatus;
import com.samsung.android.gear360manager.view.CustomConnectionDots;
import com.samsung.android.gear360manager.view.CustomConnectionDots.ConnectionStatus;
import java.util.Timer;
import java.util.TimerTask;

/**
 * This is the home screen that drives the Bluetooth connection to the last connected device. It
 * builds the connection and status dialogs by id and keeps the top panel's connection dots,
 * battery indicator and connect button in step with the connection status.
 */
public class GlobeHomeActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, StubListener {
	private static final Tag TAG = Tag.HOME;

	private Button connect;

	private Context mContext;
	/**
	 * This is static, so the last set name outlives this activity instance. It is written in
	 * connectLastDevice and in the dialog 50 path.
	 */
	private static String connectingGearName = ""; // for show gear name in BT search dialog

	private WaitBTConnectionDialog dialog;
	private boolean mIsLocalBroadcastReceiverRegistered = false;
	// ------------ Home Page Top Panel resources start ------------------
	private CustomConnectionDots mConnectionDots = null;
	private CustomBatteryIndicator mBatteryIndicator = null;

	// ------------ Home Page Top Panel resources end ------------------
	private int showCancelAfterSec = 0;
	private Handler mBTServiceCheckHandler = new MyBTServiceCheckHandler(this);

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
					// The name is cached in a static field so that creating dialogs 19, 7 and 50
					// can show it. It may be null, and those dialogs fall back to their unnamed
					// form when it is null or empty.
					GlobeHomeActivity.connectingGearName = btDevice.getName();
					BTService.getInstance().BTScanStop();
					BTService.BT_AUTO_CONNECTION = true;

					BTService.getInstance().BTMConnectionStart(btDevice);
				}

			} else {
				Trace.d(TAG, "GlobeHomeActivity, mBluetoothAdapter is null");
			}

			// 19: DIALOG_ID_WAIT_BT_C0NNECT
			CustomDialog dialog = mDialogList.get(19);
			if (dialog != null && dialog.isShowing()) {
				Trace.d(TAG, "GlobeHomeActivity, wait.isShowing() >> return");
			} else {
				showDialog(19);
			}
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle data) {
		Trace.d(Tag.BT, "===>>> Entered onCreateDialog()");
		CustomProgressDialog progressDialog = new CustomProgressDialog(this);
		CustomDialog dialog = null;
		switch (id) {
			case 20: // DIALOG_ID_ERROR
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(
				R.string.SS_ERROR_OCCURRED_TRY_AGAIN));
				break;
			case 17: // DIALOG_ID_SEARCH_ERROR
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(
				R.string.SS_CHECK_YOUR_NETWORK_CONNECTION_AND_TRY_AGAIN));

				if (progressDialog.isShowing()) {
					progressDialog.onBackPressed();
				}
				break;
			case 18:
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(android.R.string.ok),
				                               getApplicationContext().getResources().getString(R.string.SS_SELECT_OPT),
				                               getApplicationContext().getResources().getString(R.string.SS_SELECT_OPT));
				dialog.setTag(data);
				break;
			case 21: // DIALOG_ID_BATTERY_LMT
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(R.string.SS_BATTERY_LOW_ABB));
				break;
			case 28: // DIALOG_ID_SD_MEMORY_LMT
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(
				R.string.TS_NO_SD_CARD_IN_GEAR_360_TPOP));
				break;
			case 38: // DIALOG_ID_AF_FAILED
				dialog = new SimpleGuideDialog(this, "AF Failed!!!");
				break;
			case 26: // DIALOG_ID_PROCESSING
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(R.string.WS_PROCESSING_ING));
				break;
			case 33: // DIALOG_ID_STORAGE_SPACE_LMT
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(
				R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_GEAR_360_STORAGE_HP1SS_P2SS_NEEDED_DELETE_SOME_ITEMS_AND_TRY_AGAIN));
				break;
			case 9: // DIALOG_ID_REFUSE_AF
				dialog = new RefusalDialog(this);
				// Ids 9 and 11 need a non-null Bundle. Calling getString or getInt on a null
				// Bundle throws NullPointerException.
				dialog.setTag(data.getString("data"));
				dialog.setNeutralButton(R.string.TS_CONFIRM_BUTTON, null);
				break;

			case 6: // DIALOG_ID_PASSWORD
				dialog = new PasswordDialog(this);
				break;

			case 8: // no dialog for this id
				break;

			case 12: // DIALOG_ID_DISCONNECTED_BT
				dialog = new BTConnectionFailedDialog(this);
				break;

			case 44: // DIALOG_ID_TURN_ON_BT
				Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, onCreate, DIALOG_ID_TURN_ON_BT.");
				dialog = new TurnOnBTDialog(this);

				break;

			case 7: // DIALOG_ID_WAIT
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

			case 19: // DIALOG_ID_WAIT_BT_C0NNECT
				if (connectingGearName != null && !connectingGearName.isEmpty()) {
					dialog = new WaitBTConnectionDialog(this, connectingGearName);
				} else {
					dialog = new WaitBTConnectionDialog(this);
				}
				break;

			case 32: // DIALOG_ID_RECORDING_ALERT_FOR_BROWSE
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(R.string.TS_UNABLE_TO_VIEW_GEAR_360_TAB_WHILE_RECORDING_VIDEO_TPOP));
				break;

			case 31: // DIALOG_ID_GENERAL_BTSAP_ERROR
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(
				R.string.SS_DISCONNECT_YOUR_GEAR_360_FROM_YOUR_PC_AND_TRY_AGAIN));
				break;

			case 14: // DIALOG_ID_WAIT_CHECK_PEER_APP_PREPARED
				dialog = new WaitAppPreparedProgressDialog(this);
				break;

			case 15: // DIALOG_ID_WAIT_TRANSFER_CTRLS_DATA
				dialog = new WaitAppPreparedProgressDialog(this);
				break;

			case 45: // DIALOG_ID_LOADING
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
				// Only id 45 returns progressDialog. Every other id returns dialog, which is still
				// null for id 8 and for unknown ids.
				return progressDialog;

			case 11: // DIALOG_ID_GEAR360VERSION_AND_CAMERAMODELNAME
				Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, OnCreateDialog() > DIALOG_ID_CHECK_DISCONNECTION");
				dialog = new CheckDisconnectionDialog(this);
				dialog.setTag(data.getInt("data"));
				break;
			case 13: // DIALOG_ID_SHOW_INFORMATION_DIALOG
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(
				R.string.SS_ACCEPT));
				break;

			case 51: // DIALOG_ID_WELCOME_FULL_SCREEN_DIALOG
				dialog = new WelcomeFullScreenDialog(this);
				break;

			case 50: // DIALOG_ID_WIFI_CONNECT_FULL_SCREEN_DIALOG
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
			case 19: // DIALOG_ID_WAIT_BT_C0NNECT
				Trace.d(TAG, "BaseGalleryActivity, onPrepareDialog, DIALOG_ID_WAIT_BT_C0NNECT.");
				// removeDialog discards the managed instance, so the next showDialog(19) calls
				// onCreateDialog again and picks up the current connectingGearName. The case falls
				// through to default, which only breaks.
				CustomDialog wDialog = mDialogList.get(19);
				if (wDialog != null) {
					removeDialog(19);
				}

			default:
				break;
		}
		super.onPrepareDialog(id, dialog, args);
	}
	private void registerLocalBroadcastReceiver() {
		Trace.d(TAG, "registerLocalBroadcastReceiver mIsLocalBroadcastReceiverRegistered: " + mIsLocalBroadcastReceiverRegistered);
		// The flag stops a second registration. Both receivers share one filter, but only
		// notiBroadcastReceiver needs senders to hold the permission. mNetworkReciever accepts the
		// same actions from any sender.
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
			registerReceiver(mNetworkReciever, filter);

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
}
