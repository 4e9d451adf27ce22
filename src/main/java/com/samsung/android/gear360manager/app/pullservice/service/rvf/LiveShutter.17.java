package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.Manifest;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.devmode.Const;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCMovieResolution;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCResolution;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.common.Timer;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.dialog.RVFCustomProgressDialog;
import com.samsung.android.gear360manager.util.OsDependentWrapper;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomToastView;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import java.util.ArrayList;

public final class LiveShutter extends PullService
        implements View.OnClickListener,
        SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener,
        SensorEventListener,
        CommandRequestListener,
        RVFCustomDialogProperty,
        AppOrientationEventManager.AppOrientationEventListener,
        LiveShutterView.OnRecordButtonAnimationListener,
        ImproveLocationAccuracyDialog.ImproveAccuracyListener,
        LiveShutterView.OnHideLocationAccuracyDialogListener, View.OnSystemUiVisibilityChangeListener {

    private static Trace.Tag TAG = Trace.Tag.RVF;
    public static boolean isSurfaceReady = false;

    private Toast mCustomToast;
    private View mCustomToastView;
    private boolean mCustomToastImageViewAvail;

    private static int mRVFGlobalState = 0;

    private static boolean mCodecInitialized = false;
    public static boolean mIsRVFPause = false;

    private ProgressDialog mCustomProgressBar;
    private RVFCustomProgressDialog mCustomStreamProgressDialog;
    private int mShotStateEx;
    private boolean mIsShutterTimer;

    private boolean isX_ControllerStatusAlreadyCalled;

    private boolean isTimerStart;

    private boolean pauseByVRMode;

    private SRVFConfigurationManager mConfigurationManager;
    private MdnieManagerWrapper mMdnieManagerWrapper;
    private MyGoogleApiClient myGoogleApiClient;
    private boolean isPhoneSleepActionCall;
    private boolean isPhoneRingStateOn;

    private RVFSettingsListAdapter mRVFSettingsListAdapter;
    private ArrayList<String> mRVFSettingsList;
    private ListView rvf_setting_list;
    private AdapterView.OnItemClickListener mRVFSettingsListItemClickListener;

    private AppOrientationEventManager mAppOrientationEventManager;
    private LiveShutterView mLiveShutterView;

    private boolean isAllComponentLoaded;

    private MyGLSurfaceView rvf_surface;
    private boolean mRVFRecordWindowRestore;
    private RelativeLayout rvf_rec_progress_lay, rvf_timer_lay;
    private int mRVFStartFileCount;
    private String mRVFStartFileName;
    private Switch rvf_setting_location_tag_switch;
    private BroadcastReceiver mLocationProviderChangedReceiver;

    private Handler mHandleTimer;
    private Timer mRecordTimer;
    private int mTimerCount;

    /**
     * Posts a message whose what is the timer id, after a delay in milliseconds chosen by id. Any
     * pending message with the same id is dropped first, so each id has at most one pending.
     */
    private void setTimer(int timerID) {
        Trace.d(TAG, "start setTimer() timerID : " + timerID);
        Message msg = new Message();

        msg.what = timerID;
        if (mHandleTimer != null && mHandleTimer.hasMessages(msg.what)) {
            mHandleTimer.removeMessages(msg.what);
        }

        // Default of 60000 ms (60 s) applies only to case 13 without the dev option. Every id not
        // listed falls to default below and fires with zero delay.
        long timerDuration = 60000L;
        switch (timerID) {
            case 1:
                timerDuration = 5000L;
                break;
            case 2:
            case 3:
                timerDuration = 90000L;
                break;
            case 4:
                timerDuration = 180000L;
                // The dev option sets 864000000 ms (10 days), so this timeout in effect never
                // fires. Otherwise retail devices get 60 s instead of 180 s.
                if (com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_DIABLE_RVF_TIMEOUT)) {
                    timerDuration = 864000000L;
                } else if (RetailManager.getSupportDevice()) {
                    timerDuration = 60000L;
                    Trace.d(Trace.Tag.RETAIL, "Timer change " + timerDuration);
                }
                break;
            case 5:
                // Ids 5 and 7, 8, 12, 17, 18 use short delays of 300 ms and 100 ms, so they act
                // almost at once, on the next pass of the handler.
                timerDuration = 300L;
                break;
            case 6:
                timerDuration = 10000L;
                break;
            case 7:
            case 8:
            case 12:
            case 17:
            case 18:
                timerDuration = 100L;
                break;
            case 9:
            case 16:
            case 20:
                timerDuration = 2000L;
                break;
            case 10:
                timerDuration = 4000L;
                break;
            case 11:
            case 23:
                timerDuration = 2500L;
                break;
            case 13:
                // Keeps the default duration unless record timeout is disabled
                if (com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_DIABLE_RECORD_TIMEOUT)) {
                    timerDuration = 864000000L;
                }
                break;
            case 14:
                // Unlike case 13, the delay here is 20 s unless the record timeout is disabled by
                // the dev option.
                if (com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_DIABLE_RECORD_TIMEOUT)) {
                    timerDuration = 864000000L;
                } else {
                    timerDuration = 20000L;
                }
                break;
            case 15:
                timerDuration = 1000L;
                break;
            case 19:
                timerDuration = 7000L;
                break;
            case 21:
                timerDuration = 1300L;
                break;
            case 22:
                timerDuration = 3000L;
                break;
            default:
                timerDuration = 0L;
                break;
        }
        if (mHandleTimer != null) {
            mHandleTimer.sendMessageDelayed(msg, timerDuration);
        }
    }

    /**
     * Stops the record timer thread and clears pending timer messages.
     */
    private void removeTimer() {
        Trace.d(TAG, "removeTimer <free>.....");
        if (mRecordTimer != null) {
            Trace.d(TAG, "mRecordTimer interrupt by ON_UPDATE_MOVIE_RECORD_TIME");
            mRecordTimer.interrupt();
            mRecordTimer = null;
        }
        if (mHandleTimer == null) {
            Trace.d(TAG, "mHandleTimer Null ...");
            return;
        }
        // Only ids 1 to 22 are cleared here; a pending id 23, which setTimer also accepts, stays
        // queued.
        for (int i = 1; i <= 22; i++) {
            mHandleTimer.removeMessages(i);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 100: {
                // The permission is read again rather than taken from grantResults. When location
                // services are off, the switch value is not stored, but dialog 1100 is still
                // shown.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    if (LiveShutter.isLocationEnabled(getApplicationContext())) {
                        mConfigurationManager.setLocationSwitchValue(true);
                        // Send the latest location to the camera
                        BTService.getInstance().sendLocationToCamera();
                    }
                    mLiveShutterView.showDialogSafe(1100);
                } else {
                    // Permission Denied
                    rvf_setting_location_tag_switch.setChecked(false);
                }
            }
            break;
        }
    }

    private void showRVFListSettingsMenu(int parentSettingMenuID) {
        Trace.d(TAG, "showRVFListSettingsMenu id: " + parentSettingMenuID);
        // Cleared first so that entries from an earlier menu do not pile up. An id matching
        // neither layout leaves the list empty.
        mRVFSettingsList.clear();
        if (parentSettingMenuID == R.id.rvf_setting_timer_layout) {
            for (int i = 0; i < mDeviceController.getTimerValueItems().size(); i++) {
                mRVFSettingsList.add(mDeviceController.getTimerValueItems().get(i));
            }
            rvf_setting_list.requestFocus();
        } else if (parentSettingMenuID == R.id.rvf_setting_dual_lens_size_layout) {
            if (isRecordingMode()) {
                for (int i = 0; i < mDeviceController.getDualMovieResolutionMenuItems().size(); i++) {
                    String resolution = ((DSCMovieResolution) mDeviceController.getDualMovieResolutionMenuItems().get(i)).getResolution();
                    mRVFSettingsList.add(Utils.getMovieResolutionSizeName(getApplicationContext(), resolution));
                }
            } else {
                for (int i = 0; i < mDeviceController.getDualResolutionMenuItems().size(); i++) {
                    DSCResolution mDSCResolData = (DSCResolution) mDeviceController.getDualResolutionMenuItems().get(i);
                    mRVFSettingsList.add(Utils.getPhotoResolutionSizeName(getApplicationContext(), mDSCResolData.getWidth(), mDSCResolData.getHeight(), "Dual CAM"));
                }
            }
        }

        // A new adapter is built on every call over the same shared list.
        mRVFSettingsListAdapter = new RVFSettingsListAdapter(this, R.layout.rvf_settings_layout_row, mRVFSettingsList);
        rvf_setting_list.setAdapter(mRVFSettingsListAdapter);
        rvf_setting_list.setOnItemClickListener(mRVFSettingsListItemClickListener);
        rvf_setting_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
    }


    private void setCustomToastGravity() {
        int rotation = getLiveShutterScreenRotation();
        // Integer division: 480 dpi gives 3, so the portrait offset is 118 * 3 = 354 px; 240 dpi
        // gives 1, and anything under 160 dpi gives 0 with no offset.
        final int densityFactor = (getResources().getDisplayMetrics().densityDpi / 160);
        // When rotated by 90 either way, the toast sits 8 dp units up instead of 118.
        if (rotation == 90 || rotation == -90) {
            mCustomToast.setGravity(Gravity.BOTTOM, 0, 8 * densityFactor);
        } else {
            mCustomToast.setGravity(Gravity.BOTTOM, 0, 118 * densityFactor);
        }
    }

    private void setCustomToastAndShow(String mSSIDName, int mTimer) {
        // Only one custom toast is kept. Clearing an existing toast also resets the icon flag, so
        // the icon shows only when no earlier toast was still held.
        clearCustomToast(false);


        mCustomToast = new Toast(getApplicationContext());

        if (mCustomToast != null) {
            mCustomToastView = CustomToastView.getLayout(LiveShutter.this);

            TextView text = (TextView) mCustomToastView.findViewById(R.id.rvf_toast_text);
            text.setText(mSSIDName);
            if (mCustomToastImageViewAvail) {
                Trace.d(TAG, "==> A : Custom Toast Image View will visible now ...");
                mCustomToastView.findViewById(R.id.rvf_toast_icon).setVisibility(View.VISIBLE);
            }
            mCustomToast.setView(mCustomToastView);
            setCustomToastGravity();
            // mTimer is used as the Toast duration constant: 0 keeps the default and arms no
            // timer. 1 (LENGTH_LONG) arms timer 10 (4 s), and any other positive value arms timer
            // 11 (2.5 s).
            if (mTimer > 0) {
                mCustomToast.setDuration(mTimer);
            }
            mCustomToast.show();
            if (mTimer > 0) {
                if (mTimer == 1) {
                    setTimer(10);
                } else {
                    setTimer(11);
                }
            }
        }
    }

    /**
     * Unlike setCustomToastAndShow, mTimer here is a timer id passed to setTimer, and the toast is
     * always short.
     */
    private void setCustomToastAndShowWithMessageID(String mSSIDName, int mTimer) {
        clearCustomToast(false);

        mCustomToast = new Toast(getApplicationContext());

        mCustomToastView = CustomToastView.getLayout(this);

        TextView text = (TextView) mCustomToastView.findViewById(R.id.rvf_toast_text);
        text.setText(mSSIDName);

        if (mCustomToastImageViewAvail) {
            Trace.d(TAG, "==> A : Custom Toast Image View will visible now ...");
            mCustomToastView.findViewById(R.id.rvf_toast_icon).setVisibility(View.VISIBLE);
        }
        mCustomToast.setView(mCustomToastView);
        setCustomToastGravity();
        mCustomToast.setDuration(Toast.LENGTH_SHORT);
        mCustomToast.show();
        setTimer(mTimer);
    }


    private void clearCustomToast(boolean forcibly) {
        if (mCustomToast != null) {
            mCustomToast.cancel();
            mCustomToast = null;
            mCustomToastImageViewAvail = false;
        }
        // A forced clear resets the icon flag even when no toast was held.
        if (forcibly) {
            mCustomToastImageViewAvail = false;
        }
    }


    /**
     * Sends one action to the device controller. Action state 1 and timer 2 (90 s) are armed
     * before sending; actionEnd clears both. For id 51, mStrArgument must be non-null, since
     * contains is called on it.
     */
    private boolean doAction(int mIntArgument, String mStrArgument) {
        Trace.d(TAG, "start doAction() id : " + mIntArgument + " param : " + mStrArgument);

        boolean result = false;
        setActionState(1);
        setTimer(2);

        // While a sleep is in force, only an id 51 argument containing "Awake" lifts it before
        // sending; every other action is held back.
        if (isPhoneSleepActionCall) {
            if (mIntArgument == 51) {
                isX_ControllerStatusAlreadyCalled = true;
                if (mStrArgument.contains("Awake")) {
                    Trace.d(TAG, "==> A : Awake is called.. So Action is Free to go..");
                    isPhoneSleepActionCall = false;
                }
            } else {
                isX_ControllerStatusAlreadyCalled = false;
            }
        }

        if (!isPhoneSleepActionCall) {
            result = mDeviceController.doAction(mIntArgument, mStrArgument);
            Trace.d(TAG, "==> A : Action is send... ID : " + mIntArgument);
        } else {
            Trace.d(TAG, "==> A : Sleep is called.. So No Action will get Access until Awake is called");
        }

        // A held-back or failed action still runs actionEnd so buttons are enabled again and timer
        // 2 is removed.
        if (result == false) {
            actionEnd();
        }

        // The sleep flag follows the last id 51 sent: text containing "Sleep" sets it, any other
        // id 51 text clears it. Other ids reset the already-called flag.
        if (mIntArgument == 51) {
            isX_ControllerStatusAlreadyCalled = true;
            if (mStrArgument.contains("Sleep")) {
                Trace.d(TAG, "==> A : Sleep is called.. So No Action will get Access until Awake is called");
                isPhoneSleepActionCall = true;
            } else {
                Trace.d(TAG, "==> A : Awake is called.. So Action is Free to go..");
                isPhoneSleepActionCall = false;
            }
        } else {
            isX_ControllerStatusAlreadyCalled = false;
        }
        return result;
    }

    /**
     * Skipped once finish has set the global state to 1, or when a controller status call is
     * already marked. The state is set to 2 either way.
     */
    public void doActionSleep() {
        if (mRVFGlobalState != 1
                && !isX_ControllerStatusAlreadyCalled) {

            // In shot state 3, recording is stopped and its timer thread ended after the sleep
            // command. The "Start" or "Stop" suffix depends on timelapse mode and on whether the
            // components and codec are ready.
            if (mShotStateEx == 3) {
                if (isAllComponentLoaded && mCodecInitialized) {
                    if (isTimelapseMode()) {
                        doAction(51, "Sleep_Stop_NA");
                    } else {
                        doAction(51, "Sleep_Start_NA");
                    }
                } else {
                    doAction(51, "Sleep_Stop_NA");
                }
                stopRecord();
                updateUiRecordStopped();
                if (mRecordTimer != null) {
                    mRecordTimer.interrupt();
                    mRecordTimer = null;
                }
            } else if (mShotStateEx == 1) {
                doAction(51, "Sleep_Start_NA");
            } else {
                if (isAllComponentLoaded && mCodecInitialized) {
                    doAction(51, "Sleep_Start_NA");
                } else {
                    doAction(51, "Sleep_Stop_NA");
                }
            }
        }
        mRVFGlobalState = 2;
    }


    private void actionStart() {

        // No second progress dialog is shown over a stream dialog. None is created on a finishing
        // or destroyed activity, where showing a window would fail. Buttons are disabled in both
        // cases.
        if (mCustomStreamProgressDialog != null && mCustomStreamProgressDialog.isShowing()) {
            Trace.d(TAG, "mCustomStreamProgressDialog is not null isShowing : " + mCustomStreamProgressDialog.isShowing());

        } else if (!this.isFinishing() && !this.isDestroyed()) {
            Trace.d(TAG, "Custom Progress Dialog Creating and Showing ...");
            mCustomProgressBar = ProgressDialog.show(this, null, null);
            mCustomProgressBar.setContentView(R.layout.rvf_custom_progressbar);
            mCustomProgressBar.getWindow().setGravity(Gravity.CENTER);
        }
        setButtonEnabled(false);
    }

    private void actionEnd() {
        Trace.d(TAG, "start actionEnd()");
        if (mHandleTimer != null) {
            mHandleTimer.removeMessages(2);
        }
        // Posted to the UI thread because view state is changed; runOnUiThread runs at once when
        // already on it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setButtonEnabled(true);
                setActionState(2);
            }
        });

        // Dismissal is wrapped because it can throw when the dialog's window is already detached.
        try {
            if (mCustomProgressBar != null && mCustomProgressBar.isShowing()) {
                Trace.d(TAG, "Custom Progress Dialog Dismissed ...");
                mCustomProgressBar.dismiss();
            }
        } catch (Exception e) {
            Trace.d(TAG, "Custom Progress Dialog Cause Error : " + e.getMessage());
        }

    }

    private boolean isLowBattery() {
        // Passing a null receiver only reads the last sticky battery broadcast; nothing is
        // registered.
        Intent battery_status = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery_status != null) {
            Intent batteryStatus = this.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryStatus != null) {
                // The level is compared raw, not scaled. A missing extra gives -1, which counts as
                // low. On SCHi909 the level is divided by 10, so 45 becomes 4, which is low.
                int value_level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                if (Utils.isSCHi909()) {
                    value_level = value_level / 10;
                }
                return (value_level <= 4);
            }

        }
        return false;
    }

    private void callAwakeFromDestroy() {
        Trace.d(TAG, "==> A : Camera Awake action called from Diff activity ..");
        // Awake is sent only if a sleep was sent and the connection is still up.
        if (isPhoneSleepActionCall && upnpController.isConnected()) {
            Trace.d(TAG, "==> A : Camera Awake action called from finish ..");
            doAction(51, "Awake_Stop_NA");
        }
    }

    @Override
    public void finish() {
        Trace.d(TAG, "==> A : Finish called ...");
        // State 1 makes any later doActionSleep skip the sleep command.
        mRVFGlobalState = 1;
        if (mConfigurationManager != null) {
            mConfigurationManager.setTypeFaceHash(0);
        }
        unregisterBroadcastReceiver();
        super.finish();
    }

    @Override
    public void onPause() {
        Trace.d(TAG, "start onPause()");
        super.onPause();
        mIsRVFPause = true;

        if (rvf_timer_lay.getVisibility() == View.VISIBLE) {
            Trace.d(TAG, "==> A : Counting Value is : " + mTimerCount);
            // A countdown still above 1 is cancelled. At exactly 1 the shutter is fired instead of
            // dropped.
            if (mTimerCount > 1) {
                isTimerStart = false;
                stopTimeDisplay();
            } else if (mTimerCount == 1) {
                startShutterTimer();
            }
        }

        if (myGoogleApiClient != null) {
            myGoogleApiClient.stopLocationUpdates();
        }

        if (mMdnieManagerWrapper != null) {
            Trace.d(TAG, "==> A : mMdnieManager setting value 0 for ui mode setting");
            mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_UI);
        } else {
            Trace.d(TAG, "==> A : mMdnieManager : null");
        }

        if (isPhoneRingStateOn) {
            Trace.d(TAG, "==> A : Ringtone is not in Mute Mode...");
            isPhoneRingStateOn = false;
            OsDependentWrapper.setStreamMuteWrapper(this, AudioManager.STREAM_RING, false);
        }
        Trace.d(TAG, "==> A : onPause : isX_ControllerStatusAlreadyCalled : " + isX_ControllerStatusAlreadyCalled);

        // Pending timers 4, 13 and 14 are removed so they cannot fire while paused.
        mHandleTimer.removeMessages(4);
        mHandleTimer.removeMessages(13);
        mHandleTimer.removeMessages(14);
        // A VR mode pause marks the controller status as already called, so doActionSleep below
        // sends no sleep.
        if (pauseByVRMode) {
            pauseByVRMode = false;
            isX_ControllerStatusAlreadyCalled = true;
            Trace.d(TAG, "==> A : onPause : isX_ControllerStatusAlreadyCalled : " + true);
        }

        hideAllSettingsRVF();
        // getFileCount must return a numeric string, or parseInt throws. Any change in count or
        // file path since start clears the media database.
        if (mRVFStartFileCount != Integer.parseInt(mDeviceController.getFileCount()) || !mRVFStartFileName.equalsIgnoreCase(mDeviceController.getFileURL())) {
            Trace.d(TAG, "==> A : Initial & Current File Count or File Path Doesn't match .. SO Delete ML DB ...");
            deleteMLDatabase();
        }
        if (!mIsShutterTimer) {
            doActionSleep();
        }

        removeAllDialog();
        mHandleTimer.removeMessages(9);
        if (rvf_surface != null && rvf_surface.isRendererSet()) {
            Trace.d(TAG, "==>  rvf_surface.onPause()");
            rvf_surface.onPause();
        }
        isSurfaceReady = false;
        mRVFRecordWindowRestore = false;
        mAppOrientationEventManager.unregisterListener(this);

        if (mAppOrientationEventManager != null) {
            mAppOrientationEventManager.disable();
        }
        if (rvf_rec_progress_lay.getVisibility() == View.VISIBLE) {
            Trace.d(TAG, "==> ProgressOnRecord is showing");
            dismissProgressOnRecord();
        }

        // unregisterReceiver throws if this receiver is not currently registered, so it must have
        // been registered before each pause.
        unregisterReceiver(mLocationProviderChangedReceiver);
    }

}
