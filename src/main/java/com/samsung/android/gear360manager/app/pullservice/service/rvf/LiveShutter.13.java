package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.SensorEventListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.app.pullservice.util.OrientationEventManager;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;
import java.util.Locale;
import java.util.TimerTask;

/**
 * Shows the live preview and shutter controls for the connected camera. It also keeps the
 * quick-settings switches in step with the values held by the device controller.
 */
public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener, SensorEventListener, CommandRequestListener,
        RVFCustomDialogProperty, AppOrientationEventManager.AppOrientationEventListener,
        LiveShutterView.OnRecordButtonAnimationListener, ImproveLocationAccuracyDialog.ImproveAccuracyListener,
        LiveShutterView.OnHideLocationAccuracyDialogListener, View.OnSystemUiVisibilityChangeListener {
    private static Trace.Tag TAG = Trace.Tag.RVF;
    /**
     * These statics are shared by every instance, so their values carry over between instances.
     */
    private static boolean surfaceNeedToRefresh = false;
    private static int surfaceNeedToRefreshTryCount = 0;

    private static boolean isSharpnessSwitchChangeCall = false;
    private static boolean isLocationSwitchChangeCall = false;
    private static boolean isWincutSwitchChangeCall = false;
    private static float screenRotation = 0;
    private static int orientation = Configuration.ORIENTATION_PORTRAIT;
    private static int nDisplayFlag = 0;

    private static Handler mHandler = null;

    private SRVFConfigurationManager mConfigurationManager;

    WindowManager.LayoutParams params;
    private ImageButton rvf_camcorder_button;
    private ImageButton rvf_indicator_storage_button;
    private LinearLayout rvf_main_lens_front;
    private ImageView rvf_main_lens_radio_front;
    private ImageView rvf_main_lens_radio_rear;
    private LinearLayout rvf_main_lens_rear;
    private RelativeLayout rvf_overlay_help_lay;
    private Button rvf_overlay_help_ok_button;
    private ImageButton rvf_preview_settings_ic_hdr_button;
    private ImageButton rvf_preview_settings_ic_interval_button;
    private ImageButton rvf_preview_settings_ic_recording_time_button;
    private ImageView rvf_preview_settings_ic_wb_button;
    private TextView rvf_preview_settings_ic_wb_button_txt;
    private LinearLayout rvf_quick_setting_layout;
    private RelativeLayout rvf_quick_settings_wb_progress_lay;
    private ImageView rvf_rec_icon;
    private TextView rvf_setting_main_lens_value;
    private LiveShutterView mLiveShutterView;

    private class RVFRunningTime extends TimerTask {

        @Override
        public void run() {
            // Counts whole seconds since the task was scheduled. It runs on the Timer thread.
            rvfRunningTime = rvfRunningTime + 1;

            Trace.d(TAG, "==> A : RVF Running Time : " + rvfRunningTime);
        }


    }

    /**
     * When no Gear 360 is connected, the front and rear icons are swapped between the two popup
     * entries.
     */
    private void setLensChangePopupIcons() {
        TextView frontLens = ((TextView) findViewById(R.id.rvf_lens_single_front));
        TextView rearLens = ((TextView) findViewById(R.id.rvf_lens_single_rear));
        if (isGear360Connected()) {
            frontLens.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gear360_ic_video_popup_front_lens, 0, 0);
            rearLens.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gear360_ic_video_popup_rear_lens, 0, 0);
        } else {
            frontLens.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gear360_ic_video_popup_rear_lens, 0, 0);
            rearLens.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.gear360_ic_video_popup_front_lens, 0, 0);
        }
    }

    private boolean mIsHelpIntroShowing;
    private int helpIntroSerial;
    private Handler mEventHandler;
    private Handler mDeviceControlHandler;
    private Switch rvf_setting_location_tag_switch;
    private Switch rvf_setting_sharpness_switch;
    private Switch rvf_setting_windcut_switch;

    private ImageView rvf_timer_count_view;
    private Animation mTimerAnimation;
    private TextView rvf_overlay_header_text;
    private TextView rvf_overlay_body_text;
    private ImageView rvf_overlay_icon;

    private MyGLSurfaceView rvf_surface;
    private ImageButton rvf_liveview_reset_button_rot;
    private TextView rvf_reset_lens_text;
    private boolean isAllComponentLoaded = false;

    private void setContentView() {
        Trace.d(TAG, "start setContentView()");

        // isAllComponentLoaded stays false while the views are filled from camera settings. It
        // becomes true only once every setting has been applied.
        isAllComponentLoaded = false;

        // The surface is hidden while the streaming resolution is applied, then shown again. A
        // refresh is flagged and its retry count is reset to zero.
        if (rvf_surface != null) {
            rvf_surface.setVisibility(View.GONE);
            setRVFStreamingResolution();
            rvf_surface.setVisibility(View.VISIBLE);
            surfaceNeedToRefresh = true;
            surfaceNeedToRefreshTryCount = 0;
            Trace.d(TAG, "==> A : Surface need to Refresh ... ");
            setTimer(18);
        }

        // If the revision string fails to parse, boardVersion stays 0.0. That is below 0.4, so the
        // lens error popup is shown.
        double boardVersion = 0.0;
        try {
            boardVersion = Double.parseDouble(ReceivedWidgetInfo.getInstance().getBoardRevison());
            Trace.d(TAG, "==> A : Board Version : " + boardVersion);
        } catch (Exception ee) {
            Trace.d(TAG, "==> A : Exception Occured : Board Vertion Problem : Ver : " + ReceivedWidgetInfo.getInstance().getBoardRevison());
            Trace.d(TAG, "==> A : Error Msg : " + ee.getMessage());
        }
        // isErrorLayShownOnce limits the lens error popup to once per instance, even though
        // setContentView can run again.
        if (!isErrorLayShownOnce && (boardVersion < 0.4)) {
            mLiveShutterView.showLensErrorPopup();
            setTimer(6);
            isErrorLayShownOnce = true;
        }
        setResetViewVisibleOrNot();
        setRvfSurfaceMaskVisibility(true);
        setRvfHdrLayoutVisibility();
        rvf_reset_lens_text.setVisibility(View.VISIBLE);
        Trace.d(TAG, "==> A : Still Dreaming ...");

        rvf_liveview_reset_button_rot.setBackgroundResource(R.drawable.gallery_ic_reset_view);
        rvf_reset_lens_text.setText(getString(R.string.TS_RESET_VIEW_BUTTON_ABB));
        rvf_quick_setting_layout.setVisibility(View.VISIBLE);
        setSettingsBtnImageResource(rvf_preview_settings_ic_hdr_button);
        setSettingsBtnImageResource(rvf_preview_settings_ic_wb_button);
        setSettingsBtnImageResource(rvf_preview_settings_ic_interval_button);
        setSettingsBtnImageResource(rvf_preview_settings_ic_recording_time_button);

        mLiveShutterView.configureEv(mDeviceController.getEVValue());
        rvf_quick_settings_wb_progress_lay.setContentDescription(getResources().getString(R.string.SS_WHITE_BALANCE) + getResources().getString(R.string.SS_SEEK_CONTROL) + rvf_preview_settings_ic_wb_button_txt.getText());
        setWBTitleOnValueChange();


        // The flag is raised before syncing the switch to the stored value. A switch only reports
        // a change when its state actually flips, so the flag is cleared right away wherever the
        // switch already matches, because no change callback will follow.
        isLocationSwitchChangeCall = true;
        if (mConfigurationManager.getLocationSwitchValue()) {
            if (rvf_setting_location_tag_switch.isChecked()) {
                isLocationSwitchChangeCall = false;
            } else {
                rvf_setting_location_tag_switch.setChecked(true);
            }
        } else {
            if (rvf_setting_location_tag_switch.isChecked()) {
                rvf_setting_location_tag_switch.setChecked(false);
            } else {
                isLocationSwitchChangeCall = false;
            }
        }

        // Same pattern as the location switch. Sharpness counts as on only when the current value
        // equals item 1 of the sharpness list.
        isSharpnessSwitchChangeCall = true;
        if (mDeviceController.getSharpnessValue().equals(mDeviceController.getSharpnessValueItems().get(1))) {
            if (rvf_setting_sharpness_switch.isChecked()) {
                isSharpnessSwitchChangeCall = false;
            } else {

                rvf_setting_sharpness_switch.setChecked(true);
            }
        } else {
            if (rvf_setting_sharpness_switch.isChecked()) {
                rvf_setting_sharpness_switch.setChecked(false);
            } else {
                isSharpnessSwitchChangeCall = false;
            }
        }

        if (isSupportingWindCutMode()) {

            // Upper-casing with Locale.ENGLISH keeps the "OFF"/"ON" comparison independent of the
            // device language.
            String windcutValue = mDeviceController.getWindCutValue().toUpperCase(Locale.ENGLISH);
            isWincutSwitchChangeCall = true;
            if (windcutValue.equals("OFF")) {
                if (rvf_setting_windcut_switch.isChecked()) {
                    rvf_setting_windcut_switch.setChecked(false);
                } else {
                    isWincutSwitchChangeCall = false;
                }
            } else if (windcutValue.equals("ON")) {
                if (rvf_setting_windcut_switch.isChecked()) {
                    isWincutSwitchChangeCall = false;
                } else {
                    rvf_setting_windcut_switch.setChecked(true);
                }
            }
        }
        if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
            rvf_setting_main_lens_value.setText(getString(R.string.SS_FRONT_OPT));
            rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_on);
            rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_off);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front, R.string.SS_FRONT_OPT, R.string.SS_SELECTED_OPT_TTS);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear, R.string.SS_REAR_OPT, R.string.SS_NOT_SELECTED_T_TTS);
        } else {
            rvf_setting_main_lens_value.setText(getString(R.string.SS_REAR_OPT));
            rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_off);
            rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_on);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front, R.string.SS_FRONT_OPT, R.string.SS_NOT_SELECTED_T_TTS);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear, R.string.SS_REAR_OPT, R.string.SS_SELECTED_OPT_TTS);
        }
        // set selected mode image and text
        setSelectedMode();

        setIndicatorImageResource(rvf_indicator_storage_button);

        // An empty dial-mode list skips the loop, and so does a dial value that matches no item;
        // either way setSettingsVisibilityOnMode is not called. When the VR launcher exists with
        // VRItem == 1, mode 0 is used whatever the dial says.
        for (int i = 0; i < mDeviceController.getDialModeMenuItems().size(); i++) {
            if (SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem == 1) {
                setSettingsVisibilityOnMode(0);
                break;
            }else {
                if (mDeviceController.getDialModeValue().equals(mDeviceController.getDialModeMenuItems().get(i))) {
                    setSettingsVisibilityOnMode(i);
                    break;
                }
            }
        }


        hideModeOption();
        setModeTextVisible();



        isAllComponentLoaded = true;

        // The battery level must be a decimal integer string. Anything else makes Integer.parseInt
        // throw.
        setBatteryIconLevel(Integer.parseInt(mDeviceController.getBatteryLevel()));
        // Pending messages 8 are removed first so that only one is queued.
        mHandleTimer.removeMessages(8);
        setTimer(8);

    }

    private OrientationEventManager.ScreenOrientation sensorOrientaionConfig;

    private void startHelpIntro() {
        Trace.d(TAG, "==> A : startHelpIntro : Help Intro is now Showing...");
        mConfigurationManager.setRVFHelpIntro(true);
        mIsHelpIntroShowing = true;
        // The intro always restarts from its first page.
        helpIntroSerial = 0;
        rvf_overlay_icon.setImageResource(R.drawable.camera_overlayhelp_move_1);
        rvf_overlay_header_text.setText(getString(R.string.DREAM_EXPLORE_IN_360_HEADER_ABB));
        rvf_overlay_body_text.setText(getString(R.string.DREAM_SWIPE_THE_SCREEN_TO_MOVE_AROUND_YOUR_360_PICTURES_AND_VIDEOS));
        rvf_overlay_help_lay.setVisibility(View.VISIBLE);
        // The record layout is focusable only while the overlay is shown. hideRVFHelpIntro removes
        // that focusability again.
        findViewById(R.id.rvf_rec_layout).setFocusable(true);
        rvf_overlay_help_ok_button.requestFocus();
        if (sensorOrientaionConfig == OrientationEventManager.ScreenOrientation.PORTRAIT) {
            if (DeviceUtil.isMobileKeyBoardCovered(getApplicationContext())) {
                float scale = getApplicationContext().getResources().getDisplayMetrics().density;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                // Converts dp to pixels, rounding to nearest. At density 2.625, 16 dp gives 42.0 +
                // 0.5, which truncates to 42 px, and 10 dp gives 26.25 + 0.5, which truncates to
                // 26 px.
                int margin = (int) ((16 * scale) + 0.5f);
                int topMargin = (int) ((10 * scale) + 0.5f);
                lp.setMarginEnd(margin);
                lp.setMarginStart(margin);
                lp.topMargin = topMargin;
                lp.bottomMargin = topMargin;
                findViewById(R.id.rvf_help_lay).setLayoutParams(lp);
            }
        }
        // hideRVFHelpIntro removes messages 21 and 20, so hiding the intro cancels this pending
        // message.
        setTimer(21);
    }

    private void hideRVFHelpIntro() {
        Trace.d(TAG, "==> A : hideRVFHelpIntro : Help Intro is now Hiding...");
        mIsHelpIntroShowing = false;
        rvf_overlay_help_lay.setVisibility(View.INVISIBLE);
        rvf_overlay_help_ok_button.clearFocus();
        rvf_rec_icon.requestFocus();
        findViewById(R.id.rvf_rec_layout).setFocusable(false);
        // Removing these pending messages stops any queued help-intro messages from being handled
        // after the overlay is hidden.
        mHandleTimer.removeMessages(21);
        mHandleTimer.removeMessages(20);
    }

    private boolean isErrorLayShownOnce;

    private Handler mHandleTimer;
    private TimerTaskRun mTimeTask;
    private RVFRunningTime mRVFRunningTime;
    private java.util.Timer mTimer;				// timer class for "run()" to repeat every 1 sec
    private boolean bConnect;
    private String mAppVersionName;
    private boolean isAppReceiveNextActionInstructionFromCamera;

    /**
     * If the setting is missing, locationMode stays 0, which is LOCATION_MODE_OFF, so the result
     * is false.
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;

        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

        } catch (Settings.SettingNotFoundException e) {
            Trace.e(e);
        }
        return locationMode != Settings.Secure.LOCATION_MODE_OFF;
    }

    private int mShotState;

    /**
     * The three provider checks cover exclusive cases: GPS only, GPS plus network, and network
     * only. Any exception, including a missing LocationManager, yields false.
     */
    private static boolean isGPSonlyEnabled(Context context) {
        boolean isGPSonlyEnabled = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            isGPSonlyEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    !locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            Trace.e(e);
        }
        return isGPSonlyEnabled;
    }

    private static boolean isGPSWiFiMoibleNetworkEnabled(Context context) {
        boolean isGPSWiFiMoibleNetworkEnabled = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            isGPSWiFiMoibleNetworkEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            Trace.e(e);
        }
        return isGPSWiFiMoibleNetworkEnabled;
    }

    private static boolean isWiFiMoibleNetworkEnabled(Context context) {
        boolean isWiFiMoibleNetworkEnabled = false;
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            isWiFiMoibleNetworkEnabled = !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                    locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            Trace.e(e);
        }
        return isWiFiMoibleNetworkEnabled;
    }


    private void init() {
        Trace.d(TAG, "start init()");

        // The guards let init run repeatedly without creating a second Timer or scheduling a task
        // twice. mTimeTask is scheduled only while bConnect is false.
        if (mTimer == null) {
            mTimer = new java.util.Timer();
        }

        if (!bConnect && mTimeTask == null) {
            mTimeTask = new TimerTaskRun();
            mTimer.schedule(mTimeTask, 0, 1000);
        }


        if (mRVFRunningTime == null) {
            mRVFRunningTime = new RVFRunningTime();
            // java.util.Timer runs this task every 1000 ms on its own background thread, not the
            // UI thread.
            mTimer.schedule(mRVFRunningTime, 0, 1000);
        }


        try {
            PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 0);
            mAppVersionName = info.versionName;
        } catch (Exception e) {
            Trace.d(TAG, "PackageManager Cause Error : " + e.getMessage());
            Trace.e(e);
        }

        upnpController.setEventHandler(mEventHandler);
        mDeviceController.setHandler(mDeviceControlHandler);

        // mHandleTimer exists only after init. hideRVFHelpIntro and setContentView call it
        // directly, so init must run before either of them.
        mHandleTimer = new MyTimerHandler(this);

        // A rotation of exactly 0 means portrait; every other value means landscape.
        if (screenRotation == 0) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }

    }

    private long mSystemTimeStartTimerCounter;
    private int mTimerCount;
    private int mTimerCountCheckUpdateUI;
    private int mTimerCountOrginalValue;

    private void startTimeDisplay() {
        Trace.d(TAG, "==> A : Timer Display Start");
        // Cleared here and set again only once startShutterTimer has run.
        isTimerPerformed = false;
        // The timer setting is matched case-insensitively. An unrecognised value other than "OFF"
        // leaves mTimerCount at its previous value.
        String timerText = mDeviceController.getTimerValue().toUpperCase(Locale.ENGLISH);
        if (!timerText.equals("OFF")) {

            switch (timerText) {
                case "2SEC":
                    mTimerCount = 2;
                    break;
                case "5SEC":
                    mTimerCount = 5;
                    break;
                case "10SEC":
                    mTimerCount = 10;
                    break;
                default:
                    break;
            }
            mTimerCountCheckUpdateUI = mTimerCount;
            try {
                mTimerAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.timer_pop_in);
            } catch (Resources.NotFoundException e) {
                Trace.d(TAG, "==> A : Can not load animation " + e.toString());
            }
            switch (mTimerCount) {
                case 2:
                    rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no2);
                    break;
                case 3:
                    rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no3);
                    break;
                case 5:
                    rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no5);
                    break;
                case 10:
                    rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no10);
                    break;
            }
            // The starting count is kept so the countdown can be measured against it.
            mTimerCountOrginalValue = mTimerCount;
            // Counting starts one second from now. With "5SEC" started at time t, the countdown
            // runs from t + 1000 ms.
            mSystemTimeStartTimerCounter = System.currentTimeMillis() + (1000); //After default 1 sec delay
            showTimeCountDownLayout();
        }
    }

    private boolean isTimerPerformed;
    private boolean mIsShutterTimer;

    private void startShutterTimer() {
        // In capture mode, the shutter and the function buttons are disabled before the shot is
        // posted to the handler.
        if (isCaptureMode()) {
            shutterbutton(false);
            setFunctionalButtonEnabled(false);
            Trace.d(TAG, "MESSAGE : RUN_DISPLAY_SHOT");

            nDisplayFlag = 47; // RUN_DISPLAY_SHOT
            mIsShutterTimer = true;
            // XxxThread is handed to the handler as a Runnable. Its run() executes on the
            // handler's looper thread, and no separate thread is started.
            Thread myThread = new XxxThread(nDisplayFlag, this);
            mHandler.post(myThread);

        } else {
            isAppReceiveNextActionInstructionFromCamera = false;
            rvf_camcorder_button.setEnabled(false);
            // mShotState is 5 while a recording start is pending.
            mShotState = 5;
            //ProgressBar at Shutter Button
            if (isTimelapseMode()) {
                showProgressOnRecord(rvf_camcorder_button);
                mIsShutterTimer = true;
                new StartRecordTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else if (isLoopingVideoMode()) {
                if (isNotEnoughMemoryForloopingVideo()) {
                    Trace.d(TAG, "==> A : Not enough memory for looping video..");
                    //No Enough Memory Available
                    mLiveShutterView.showDialogSafe(1111);

                    // When looping video is refused, the state changed above is rolled back: the
                    // camera instruction flag is set again, the record button is re-enabled and
                    // mShotState returns to 0.
                    isAppReceiveNextActionInstructionFromCamera = true;

                    rvf_camcorder_button.setEnabled(true);
                    mShotState = 0;
                } else {
                    Trace.d(TAG, "do action SET_MOVIE_STREAM_QUALITY_ACTION_ID ");
                    mIsShutterTimer = true;
                    doAction(15, mDeviceController.getCurrentStreamQuality());

                }
            } else {
                Trace.d(TAG, "do action SET_MOVIE_STREAM_QUALITY_ACTION_ID ");
                mIsShutterTimer = true;
                doAction(15, mDeviceController.getCurrentStreamQuality());

            }
        }
        // This is set on every path, including the refused looping-video case, and the countdown
        // display is then stopped.
        isTimerPerformed = true;
        stopTimeDisplay();

    }
}
