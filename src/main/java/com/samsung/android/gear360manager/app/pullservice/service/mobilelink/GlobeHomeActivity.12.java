package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.apk.update.util.StubData;
import com.samsung.android.gear360manager.apk.update.util.StubListener;
import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.apprating.AppRatingSettings;
import com.samsung.android.gear360manager.app.btm.UpdateCheckBackground;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.btm.Util;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.WaitBTConnectionDialog;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.GPSChecker;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomConnectionDots;
import java.lang.ref.WeakReference;

import org.cybergarage.upnp.Device;

public class GlobeHomeActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, StubListener {
    private static final Trace.Tag TAG = Trace.Tag.HOME;

    private Context mContext;
    private IntentFilter mFilter;
    private OnHomeKeyPressedListener mListener;
    private HomeKeyPressDetector.HomeKeyPressRecevier mRecevier;

    /**
     * Tracks registration because Context.unregisterReceiver throws for a receiver that is not
     * registered.
     */
    private boolean mHomeKeyRecieverRegistered = false;

    private UpdateCheckBackground mUpdateCheckBackground;

    private UPNPController upnpController;

    private boolean bCloseByFinishSafe = false;

    private boolean isOnNewIntentStarted = false;

    /**
     * Static so it survives activity recreation; cleared by message 300.
     */
    private static boolean mIsRebuilding = false;

    // BT AUTO CONNECTION
    private static boolean mBT_AUTO_CONNECT = true;
    /**
     * Re-post limit for message 204 at 500 ms intervals, about 7 s in total.
     */
    private static final int WAIT_COUNT_FOR_SERVICE_CREATED = 14;
    private int mWaitCountForServiceCreated = 0;

    private WaitBTConnectionDialog dialog;

    private Handler mBTServiceCheckHandler = new MyBTServiceCheckHandler(this);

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
                        // Returns before touching dialog 19 if dialog 12 is already showing, so it
                        // is not shown twice.
                        if (activity.mDialogList != null) {
                            CustomDialog dialog = activity.mDialogList.get(12);
                            if ((dialog != null) && (dialog.isShowing())) {
                                return;
                            }
                        }

                        // Any failure while swapping dialogs or updating the panel is only logged.
                        // Scanning and auto connection have already been stopped by then.
                        try {
                            if (activity.mDialogList != null) {
                                CustomDialog dialog = activity.mDialogList.get(19);
                                if (dialog != null) {
                                    if (dialog.isShowing()) {
                                        dialog.dismiss();
                                    }
                                }
                            }

                            activity.updateHomePageTopPanel(CustomConnectionDots.ConnectionStatus.DISCONNECTED);

                            activity.showDialog(12);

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

    public enum gsimMessage {
        RECORD_STOP,
        CAPTURE,
        RECORD,
        RECORD_PAUSE,
        RECORD_RESUME,
        CLOSE,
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
            CustomDialog dialog = mDialogList.get(45);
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
            CustomDialog dialog = mDialogList.get(7);
            if (dialog != null) {
                if (dialog.isShowing()) {
                    Trace.d(TAG, "==> removeDialog DIALOG_ID_WAIT");
                    removeDialog(7);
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

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////// LOCATION relative  //////////////////////////////////////

    private boolean mIsRequestLocationPopupShowing = false;
    private int mLvbServiceType = 0;
    private boolean mLvbVRClickEventCall = false;
    private GPSChecker mGpsChecker;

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
                if (Util.mCriticalLevel == "Blocker") {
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
                if (Build.VERSION.SDK_INT <= 28) { // Under Android Q, handle result code as before.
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

    ///////////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// Home key Feature //////////////////////////////////////////


    public interface OnHomeKeyPressedListener {
        void onHomePressed();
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
}
