package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.apk.update.util.StubListener;
import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedConfigInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.modemanager.ModeServer;
import com.samsung.android.gear360manager.app.cm.notimanager.GearActionNotificationManager;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.WaitBTConnectionDialog;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomConnectionDots;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Home screen that also receives click, long-click and stub callbacks; it starts the RVF and LVB
 * flows, reconnects to the last camera and sends the notification shutter actions over BT.
 */
public class GlobeHomeActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, StubListener {

    private static final Trace.Tag TAG = Trace.Tag.HOME;

    private Context mContext;

    private boolean mIsPaused = false;

    private boolean isStartRVF = false;
    private boolean isChangeToMLCalled = false;

    private UPNPController upnpController;

    AllowPermissionDialog mAllowPermissionDialog;

    private WaitBTConnectionDialog dialog;

    private Handler mHandler = null;

    /**
     * 1 while an RVF request is pending and 0 otherwise; a second request is dropped while it is
     * 1, and mDelay resets it.
     */
    private int mRVFRquest = 0;

    /*
     * Clears the pending RVF request flag
     */
    private Runnable mDelay = new Runnable() {
        @Override
        public void run() {
            mRVFRquest = 0;
        }
    };

    /**
     * Carries message 208, the 20000 ms connection timeout posted in connectLastMultipleDevice.
     */
    private Handler mBTServiceCheckHandler = new MyBTServiceCheckHandler(this);

    /**
     * controllerGsimSendMessage maps each value to a lockscreen or quick-panel feature id; CAPTURE
     * and RECORD report the same Recording_Mode ids.
     */
    public enum gsimMessage {
        RECORD_STOP, CAPTURE, RECORD, RECORD_PAUSE, RECORD_RESUME, CLOSE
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

        // Dialog 14 is the one the logs name DIALOG_ID_APP_PREPARE_PROGRESSBAR; it is removed
        // whether or not it was showing.
        final CustomDialog progDialog = mDialogList.get(14);

        if (progDialog != null && progDialog.isShowing()) {
            Trace.d(TAG, "GlobeHomeActivity, dismissPrepareServiceDialog... " + "dismiss DIALOG_ID_APP_PREPARE_PROGRESSBAR");
            progDialog.dismiss();
            removeDialog(14);
        } else {
            Trace.d(TAG, "GlobeHomeActivity, dismissPrepareServiceDialog... " + "remove DIALOG_ID_APP_PREPARE_PROGRESSBAR");
            removeDialog(14);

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

    private boolean isMLShutterStart = false;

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
        Trace.d(TAG, "AppGallery, multiple device " + "connection request sent " + CMSharedPreferenceUtil.getString(mContext,
                "LAST_LAST_CONNECTED_DEVICE_ADDRESS", ""));
        BTService.getInstance().BTMConnectionStart(device);

        // Dialog 19 is shown only if it is not already showing, so repeated calls do not stack it.
        CustomDialog wait = mDialogList.get(19);

        if (wait != null && wait.isShowing()) {
            Trace.d(TAG, "GlobeHomeActivity, wait.isShowing() >> return");
            return;
        } else {
            showDialog(19);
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

}
