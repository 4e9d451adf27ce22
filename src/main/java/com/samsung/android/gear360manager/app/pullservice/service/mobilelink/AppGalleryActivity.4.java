package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.os.Build;
import android.os.Handler;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.BTInitialSearchActivity;
import com.samsung.android.gear360manager.app.btm.BTSearchActivity;
import com.samsung.android.gear360manager.app.btm.BTSettingsActivity;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.btm.datatype.BTMLastRequestCommand;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.modemanager.ModeServer;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.controller.DeviceController;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.Trace;

/**
 * Gallery screen for the phone and camera tabs. It also starts the Bluetooth and CM services,
 * connects to UPnP, and restores sub-screens after a rebuild.
 */
@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements
		View.OnClickListener, GalleryFragment.OnQueryCompletedListener, LocationListener,
		GalleryColumns, GalleryFragment.GalleryStateChangeCallback {

	private static Trace.Tag TAG = Trace.Tag.ML;

	private UPNPController upnpController;
	private DeviceController deviceController;
	private Handler deviceControlHandler;
	private Handler handler;

	private Dialog detailsDialog;

	/**
	 * Static, so the last seen rotation is kept across instances of this activity.
	 */
	private static int currentDeviceRotation = 0;

	public Context mContext;

	private int mErrorCode;
	private OrientationEventListener mOrientationListener;

	private boolean mIsLocalBroadcastReceiverRegistered = false;

	private BroadcastReceiver mNetworkReceiver;

	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	private static boolean mIsRebuilding = false;

	private MyBTServiceCheckHandler mBTServiceCheckHandler;

	private void initOrientationChangeListener() {
		
		mOrientationListener = new OrientationEventListener(this,
				SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				// The sensor reports unknown when the device lies flat, and there is no angle to
				// act on then.
				if (orientation == ORIENTATION_UNKNOWN) {
					return;
				}

				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display displayInfo = wm.getDefaultDisplay();
				int i = displayInfo.getRotation();

				Trace.d(TAG, "onOrientationChanged() selectedTab: "
						+ selectedTab);

				// Only react while an image viewer is open on the selected tab
				if ((((mGallery != null && mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER) && selectedTab == Tab.TAB_PHONE) 
						|| ((mGear360Gallery != null && mGear360Gallery
								.getState() == GalleryFragment.State.IMAGE_VIEWER) && selectedTab == Tab.TAB_ACTIONCAM))) {
					// Only a direct flip between 90 and 270 degrees updates the stored rotation.
					// Any other rotation leaves it as it was.
					if (currentDeviceRotation == Surface.ROTATION_90
							&& i == Surface.ROTATION_270) {
						currentDeviceRotation = Surface.ROTATION_270;
					} else if (currentDeviceRotation == Surface.ROTATION_270
							&& i == Surface.ROTATION_90) {
						currentDeviceRotation = Surface.ROTATION_90;
					}
					// The panels are resized on every orientation event while a viewer is open.
					// The details panel is resized only if its dialog is showing.
					resizePanels();
					if (detailsDialog != null && detailsDialog.isShowing()) {
						resizePanelsDetails();
					}
					Trace.d(Trace.Tag.COMMON,
							"onOrientationChanged() method currentDeviceRotation:"
									+ currentDeviceRotation);

				}
			}
		};
		enableOrDisableOrientationListener();
	}

	private void startBTService() {
		if (BTService.getInstance() == null) {
			Trace.d(TAG, "startBTService~!");

			Intent serviceintent = new Intent(getApplicationContext(),
					BTService.class);

			// From Android 8.0 a service started from the background must be started as a
			// foreground service.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(serviceintent);
			} else {
				startService(serviceintent);
			}

			// 14: app prepare progress dialog
			CustomDialog appPrepareProgress = mDialogList.get(14);
			if(appPrepareProgress != null && appPrepareProgress.isShowing() == false){
				// The progress dialog is shown only while Bluetooth or the CM service is still not
				// ready, and never twice.
				if(appPreparing()){
					Trace.d(TAG, "DIALOG_ID_APP_PREPARE_PROGRESSBAR02");
					showDialog(14);
				}
			}

			// 204: check that the BTService has been created
			if (mBTServiceCheckHandler
					.hasMessages(204) == false) {
				Trace.d(TAG,
						"startBTService~, mBTServiceCheckHandler has not MSG_BT_CHECK_BTSERVICE_CREATED msg.");
				mBTServiceCheckHandler.sendEmptyMessage(
						204);
			}else{
				Trace.d(TAG,
						"startBTService~, mBTServiceCheckHandler already has MSG_BT_CHECK_BTSERVICE_CREATED msg.");
			}
		}else{
			Trace.d(TAG,
					"startBTService~!, already BTService started.");
		}
	}

	private void registerLocalBroadcastReceiver() {
		// The flag stops the same receiver from being registered twice.
		if (mIsLocalBroadcastReceiverRegistered == false) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
			intentFilter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");
			intentFilter
			.addAction("com.samsung.android.net.wifi.WIFI_DIALOG_CANCEL_ACTION");
			intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
			intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
			intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

			intentFilter.addAction("GEAR_ACTION_NOTIFICATION_CLICK");
			intentFilter
			.addAction("GEAR_ACTION_NOTIFICATION_EXPAND_BUTTON_CLICK");
			intentFilter
			.addAction("GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_CLICK");
			intentFilter
			.addAction("GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK");
			intentFilter
			.addAction("GEAR_ACTION_NOTIFICATION_CLOSE_BUTTON_CLICK");
			// One receiver handles locale, date, time, CM, Wi-Fi dialog and notification button
			// events.
			registerReceiver(mNetworkReceiver, intentFilter);
			mIsLocalBroadcastReceiverRegistered = true;
		}
	}

	private void checkModeServerPort() {
		Trace.d(CMConstants.TAG_NAME,
				"checkModeServerPort, ModeServer.mServerPort : "
						+ ModeServer.mCallbackServerPort);
	}

	private void dismissPrepareServiceDialog() {
		if (mDialogList != null) {
			CustomDialog prepareDialog = mDialogList.get(14);
			if (prepareDialog != null && prepareDialog.isShowing()) {
				Trace.d(TAG,
						"AppGalleryActivity, dismissPrepareServiceDialog... dismiss DIALOG_ID_APP_PREPARE_PROGRESSBAR");
				// Both branches remove dialog 14, so the next showDialog(14) builds it fresh
				// instead of reusing the cached one.
				prepareDialog.dismiss();
				removeDialog(14);
			} else {
				Trace.d(TAG,
						"AppGalleryActivity, dismissPrepareServiceDialog... remove DIALOG_ID_APP_PREPARE_PROGRESSBAR");
				removeDialog(14);
			}
		}
	}

	private boolean appPreparing() {
		boolean isPreparing = true;
		// The app is ready only when the BT service exists, its adapter is ON and the CM service
		// exists. Any missing part counts as still preparing.
		if (BTService.getInstance() != null
				&& BTService.mBluetoothAdapter != null
				&& BTService.mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON
				&& CMService.getInstance() != null) {

			Trace.d(TAG, "AppGalleryActivity, appPreparing... prepared!!!");
			isPreparing = false;
		} else {
			Trace.d(TAG,
					"AppGalleryActivity, appPreparing... NOW preparing...");
			isPreparing = true;
		}

		return isPreparing;
	}

	private void cmStart() {
		// Starts CMService only when no instance exists, so calling this again is harmless.
		if (CMService.getInstance() == null) {
			Intent serviceintent = new Intent(getApplicationContext(),
					CMService.class);
			startService(serviceintent);
		} else {
			Trace.d(TAG,
					"AppGalleryActivity, CMService is not null. "
							+ "CMService is already started.");
		}
	}

	public void connectUPNP() {
		Trace.d(TAG, "connectUPNP()");

		// The handlers are attached before connecting, so events raised during connect reach this
		// activity.
		upnpController = UPNPController.getInstance();
		upnpController.setDeviceNotifyEventHandler(handler);
		upnpController.setEventHandler(handler);

		deviceController = upnpController.getDeviceController();
		deviceController.setHandler(deviceControlHandler);

		// An existing connection is kept. connect is called only when the controller is not yet
		// connected.
		if (upnpController.isConnected()) {
			Trace.d(TAG, "==> UPNP is Connected .... But Why ???");
		} else {
			// 1900 is the standard UPnP discovery (SSDP) port.
			upnpController.connect(PUtils.getAgent(getApplicationContext(), "SEC_RVF_ML_"),
					"manual", 1900);
		}
	}

	public void disconnectUPNP() {
		Trace.d(TAG, "disconnectUPNP()!!!");
		Trace.d(TAG, "onUnsubscribe()");
		// Does nothing if connectUPNP was never called.
		if (null != upnpController) {
			upnpController.disconnect();
		}
	}

	private void gotoBTInitialSearchActivity() {
		Trace.d(CMConstants.TAG_NAME, "gotoInitialSetupActivity");

		Intent intent = new Intent(this, BTInitialSearchActivity.class);
		startActivity(intent);
	}

	private void showErrorDialog(int errorcode) {
		Trace.d(CMConstants.TAG_NAME, "showErrorDialog... errorcode = "
				+ errorcode);
		mErrorCode = errorcode;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialogList != null) {
					// Any progress dialog still showing is closed before the result is reported.
					CustomDialog progress_dialog = mDialogList.get(7);
					if (progress_dialog != null && progress_dialog.isShowing()) {
						progress_dialog.dismiss();
					}
				}
				// 100 means success; every other result code maps to a toast or dialog
				if (mErrorCode != 100) {
					if (mErrorCode == 218) {
						Toast.makeText(
								AppGalleryActivity.this,
								getString(R.string.TS_UNABLE_TO_VIEW_GEAR_360_TAB_OR_USE_VIEWFINDER_WHILE_COPYING_FIRMWARE_UPDATE_TPOP),
								Toast.LENGTH_LONG).show();
					} else if (mErrorCode == 201) {
						showDialog(21);
					} else if (mErrorCode == 204) {
						showDialog(24);
					} else if (mErrorCode == 206) {
						Toast.makeText(AppGalleryActivity.this,
								getString(R.string.SS_CAPTURING_ING),
								Toast.LENGTH_LONG).show();
					} else if (mErrorCode == 208) {
						showDialog(28);
					} else if (mErrorCode == 209) {
						showDialog(29);
					} else if (mErrorCode == 210) {
						showDialog(30);
					} else if (mErrorCode == 211) {
						showDialog(31);
					} else if (mErrorCode == 212) {
						// Recording is running; the last request tells whether a broadcast was asked for
						if (BTMLastRequestCommand.getInstance().getLastDescriptionValue().equalsIgnoreCase("broadcast")) {
							Trace.d(TAG,
									"==> A : LVB start request send but record is running.. ");

							Toast.makeText(
									AppGalleryActivity.this,
									getString(R.string.DREAM_CANT_START_BROADCAST_WHILE_RECORDING_VIDEO),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(
									AppGalleryActivity.this,
									getString(R.string.TS_UNABLE_TO_VIEW_GEAR_360_TAB_WHILE_RECORDING_VIDEO_TPOP),
									Toast.LENGTH_LONG).show();
						}
					} else if (mErrorCode == 213) {
						showDialog(33);
					} else if (mErrorCode == 216) {
						showDialog(36);
					} else if (mErrorCode == 221) {
						Toast.makeText(
								AppGalleryActivity.this,
								getString(R.string.DREAM_GEAR_360_TEMPERATURE_TOO_HIGH_TRY_AGAIN_LATER_TPOP),
								Toast.LENGTH_LONG).show();
					} else {
						showDialog(20);
					}
				}
			}
		});
	}

	private void activityRebuild(Intent intent) {
		Trace.d(TAG, "activityRebuild, mIsRebuilding = " + mIsRebuilding);
		if (CMService.getInstance() != null) {
			CMService.getInstance().beforeFinishFlag = false;
		}
		// The flag is static, so the rebuild body runs only while no instance of this class has
		// already set it.
		if (mIsRebuilding == false) {
			Intent intent_temp = null;
			Activity top_activitys[];
			mIsRebuilding = true;
			Trace.d(TAG, "activityRebuild, @START@");

			top_activitys = topActivity();
			if (top_activitys == null) {
				Trace.d(TAG, "activityRebuild, top_activity is null.");
			} else {
				Trace.d(TAG, "activityRebuild, top_activitys.length = "
						+ top_activitys.length);
			}
			// On a launcher MAIN intent, Bluetooth search, Bluetooth settings and LiveShutter
			// screens above this one are brought back in single-top mode instead of being stacked
			// again.
			if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction()) && top_activitys != null) {
				for (Activity activity : top_activitys) {
					Trace.d(TAG,
							"activityRebuild, topActivity.getClass().getName() = "
									+ activity.getClass().getName());
					if ((activity instanceof BTSearchActivity)
							|| (activity instanceof BTSettingsActivity)
							|| (activity instanceof LiveShutter)) {
						intent_temp = new Intent(mContext, activity.getClass());
						intent_temp.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mContext.startActivity(intent_temp);
					}
				}
			}
			// Only the activity directly above this one decides which screen is restored.
			if (top_activitys != null) {
				if ((top_activitys[0] instanceof BTSearchActivity)
						|| (top_activitys[0] instanceof BTInitialSearchActivity)
						|| (top_activitys[0] instanceof InitialSetupActivity)
						|| (top_activitys[0] instanceof BTSettingsActivity)) {
					Trace.d(TAG,
							"activityRebuild, NOT sub service activity");
				} else if (top_activitys[0] instanceof LiveShutter) {
					// 2: RVF, 1: Mobile Link
					if (CMService.ACTIVE_SERVICE == 2
							|| CMService.ACTIVE_SERVICE == 1) {
						if (CMService.ACTIVE_SERVICE == 2) {
							Trace.d("mgk", "Service RVF but top activity is MobileLink");
						} else if (CMService.ACTIVE_SERVICE == 1) {
							Trace.d("mgk", "Service MobileLink but top activity is RVF");
						} else {
							Trace.d("mgk", "Normal Case");
							Trace.d(TAG,
									"activityRebuild, sub service activity, topActivities[0].getClass().getName()02 = "
											+ top_activitys[0].getClass().getName());
							intent_temp = new Intent(mContext,
									top_activitys[top_activitys.length - 1].getClass());
							intent_temp.addFlags(
									Intent.FLAG_ACTIVITY_SINGLE_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(intent_temp);
						}
					}
				} else if (top_activitys[0] instanceof LiveBroadcast) {
					Trace.d(Trace.Tag.LVB, "==> A : Service ML but top activity is LiveBroadcast");
				} else {
					Trace.d(TAG,
							"activityRebuild, sub service activity, topActivities[0].getClass().getName()03 = "
									+ top_activitys[0].getClass().getName());
					// Any other activity on top brings this gallery back in a new task.
					intent_temp = new Intent(mContext, AppGalleryActivity.class);
					intent_temp.addFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent_temp);
				}
			}

			// Checking for a pending message first means repeated rebuilds queue only one delayed
			// check, 1000 ms out.
			if (mBTServiceCheckHandler.hasMessages(300) == false) {
				if (mDialogList != null) {
					// 12: Bluetooth connection failure dialog
					CustomDialog btconfaildialog = mDialogList
							.get(12);
					if (btconfaildialog != null
							&& btconfaildialog.isShowing()) {
						btconfaildialog.dismiss();
					}
				}

				Trace.d(TAG,
						"activityRebuild, @sendEmptyMessageDelayed@");
				mBTServiceCheckHandler.sendEmptyMessageDelayed(
						300, 1000);
			}
		}
	}

	/**
	 * Returns the activities stacked above this activity, or null when there are none.
	 */
	private Activity[] topActivity() {
		int btmainactivity_num = 0;
		ActivityStack activityStack = ActivityStack.getInstance();
		String[] aliveId = activityStack.getAliveIDs();
		String temp_aliveId;

		Trace.d(TAG, "topActivity, aliveId.length = " + aliveId.length);

		Activity[] activity_stack;
		// If no ID matches, the index stays 0, so every entry after the first is treated as being
		// above this activity.
		for (int i = 0; i < aliveId.length; i++) {
			temp_aliveId = aliveId[i];
			Trace.d(TAG, "topActivity, temp_aliveId = " + temp_aliveId);
			if (temp_aliveId.contains("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
				btmainactivity_num = i;
				break;
			}
		}
		// The count of activities above this one. Example: with 4 alive IDs and this activity at
		// index 1, (4 - 1) - 1 = 2, so entries 2 and 3 are returned. If this activity is last, or
		// the list is empty (giving -1), the result is null.
		int activity_stack_length = ((aliveId.length - 1) - btmainactivity_num);
		int activity_stack_count = 0;
		String temp_aliveId2;
		if (activity_stack_length > 0) {
			activity_stack = new Activity[activity_stack_length];
			Trace.d(TAG,
					"topActivity, activity_stack.length = "
							+ activity_stack.length);
			for (int temp = btmainactivity_num + 1; temp < aliveId.length; temp++) {
				temp_aliveId2 = aliveId[temp];
				Trace.d(TAG, "topActivity, temp_aliveId2 = "
						+ temp_aliveId2);
				// Entries keep the alive-ID order, so index 0 is the activity directly above this
				// one.
				activity_stack[activity_stack_count] = activityStack
						.getActivity(aliveId[temp]);
				activity_stack_count++;
			}
		} else {
			activity_stack = null;
		}
		return activity_stack;
	}

	private boolean isSAPInstalled(){
		Trace.d(TAG, "isSAPInstalled");
		String pkgName = "com.samsung.accessory";
		// mContext must be set before this runs.
		PackageManager pkgMgr = mContext.getPackageManager();
		boolean isInstalled = false;
		int versionCode = 0;
		try {
			PackageInfo pkgInfo = pkgMgr.getPackageInfo(pkgName, 0);
			versionCode = pkgInfo.versionCode;
			Trace.d(TAG, "isSAPInstalled, pkgName = " + pkgName + ", versionCode = " + versionCode);
			// A version code of 0 is treated as not installed. A missing package is logged and
			// also gives false.
			if(versionCode != 0){
				isInstalled = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Trace.e(TAG, "isSAPInstalled, NameNotFoundException", e);
		}

		return isInstalled;

	}


}
