package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.apk.update.util.StubListener;
import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.UpdateCheckBackground;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.btm.Util;
import com.samsung.android.gear360manager.app.btm.datatype.BTMLastRequestCommand;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedCameraModelInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.WaitBTConnectionDialog;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;
import java.util.ArrayList;

public class GlobeHomeActivity extends BaseActivity implements View.OnClickListener, View.OnLongClickListener, StubListener{

    private static final Trace.Tag TAG = Trace.Tag.HOME;

    private WaitBTConnectionDialog dialog;

    private ProgressDialog mProgressDialogForMLShutter = null;

    private boolean isFirmwareUpdateChecking = false;
    private UpdateCheckBackground mUpdateCheckBackground;
    private Context mContext;
    private Handler mHandlerFWUPDATE;

    private String mglobe = "", mglobeaddress = "";
    private String mgear = "", mgearaddress = "";
    private ImageView multiple_device_spinner;
    private ArrayList<String> mArrayList;
    private int mErrorCode = 0;
    private LinearLayout home_live_broadcast_feature;
    private LinearLayout live_broadcast_options;
    private Thread mFinishThread = null;

    private void appcloseSendingByeBye(){
        Trace.d(CMConstants.TAG_NAME,  "appcloseSendingByeBye()");
        GlobeHomeActivity.this.showDialog(1003);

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

                    // Dialogs are dismissed only after the wait, so dialog 1003 stays up while the
                    // loop runs.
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
        showDialog(1002);
    }

    private void showRefusalDialog(String text){
        Bundle args = new Bundle();
        args.putString("data", text);
        showDialog(9, args);
    }


    private void showVerifyingPoorLinkDialog(){
        showDialog(1001);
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
                // Any dialog at index 7 that is already showing is closed before the new message
                // is shown.
                if(mDialogList != null){
                    CustomDialog customDialog = (CustomDialog) mDialogList.get(7);
                    if (customDialog != null && customDialog.isShowing()) {
                        customDialog.dismiss();
                    }
                }

                // Code 100 shows nothing. Codes not listed below fall through to dialog 20.
                if (mErrorCode == 100) {
                    // do nothing

                } else if (mErrorCode == 218) {
                    Toast.makeText(GlobeHomeActivity.this, getString(R.string.TS_UNABLE_TO_VIEW_GEAR_360_TAB_OR_USE_VIEWFINDER_WHILE_COPYING_FIRMWARE_UPDATE_TPOP), Toast.LENGTH_LONG).show();

                } else if (mErrorCode == 201) {
                    showDialog(21);

                } else if (mErrorCode == 204) {
                    showDialog(24);

                } else if (mErrorCode == 206) {
                    Toast.makeText(GlobeHomeActivity.this, getString(R.string.SS_CAPTURING_ING), Toast.LENGTH_LONG).show();

                } else if (mErrorCode == 208) {
                    showDialog(28);

                } else if (mErrorCode == 209) {
                    showDialog(29);

                } else if (mErrorCode == 210) {
                    showDialog(30);

                } else if (mErrorCode == 211) {
                    showDialog(31);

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
                    showDialog(33);

                } else if (mErrorCode == 216) {
                    showDialog(36);

                } else if (mErrorCode == 221) {
                    Toast.makeText(GlobeHomeActivity.this, getString(R.string.DREAM_GEAR_360_TEMPERATURE_TOO_HIGH_TRY_AGAIN_LATER_TPOP), Toast.LENGTH_LONG).show();

                } else {
                    showDialog(20);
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

}
