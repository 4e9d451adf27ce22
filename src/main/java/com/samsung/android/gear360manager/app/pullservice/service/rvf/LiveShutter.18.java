package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.SensorEventListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.BTSettingsAppVersionActivity;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.OsDependentWrapper;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public final class LiveShutter extends PullService
        implements View.OnClickListener,
        SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener,
        SensorEventListener, CommandRequestListener, RVFCustomDialogProperty,
        AppOrientationEventManager.AppOrientationEventListener,
        LiveShutterView.OnRecordButtonAnimationListener,
        ImproveLocationAccuracyDialog.ImproveAccuracyListener,
        LiveShutterView.OnHideLocationAccuracyDialogListener,
        View.OnSystemUiVisibilityChangeListener {



    private static Trace.Tag TAG = Trace.Tag.RVF;

    private MdnieManagerWrapper mMdnieManagerWrapper;

    public static int mDeviceWidth = 0;
    public static int mDeviceHeight = 0;

    private Button rvf_overlay_help_ok_button;

    private boolean mIsHelpIntroShowing;

    private static boolean isButtonShow = false;
    private SurfaceHolder holder;

    private boolean bConnect;

    private LiveShutterView mLiveShutterView;
    private MyGLSurfaceView rvf_surface;
    private ImageButton rvf_shutter_button;
    private ImageButton rvf_camcorder_button;
    private ImageButton rvf_rec_stop_button;
    private ImageButton rvf_rec_pause_button_effect;
    private RelativeLayout rvf_gallery;
    private ImageButton rvf_thumbnail;
    private boolean isFirstFocus;

    private ImageButton rvf_lens_button;
    private ImageButton rvf_view_type;

    private int isRecProgressVisible;
    private boolean isLoactionCalled;

    private int mShotState;
    private int mCameraActionState;

    private int nConnectCount;

    private static boolean isLocationSwitchChangeCall = false;

    private Switch rvf_setting_location_tag_switch;
    private RelativeLayout rvf_reset_button_layout;
    private RelativeLayout rvf_main_functional_layout;
    private LinearLayout rvf_main_functional_layout1;

    private LinearLayout rvf_mode_grid_info_text_btn_lay;
    private static boolean bClosing = false;
    private Handler mHandleTimer;

    private boolean isRVFMoveToOtherActivity;
    private boolean isPhoneRingStateOn;
    private SRVFConfigurationManager mConfigurationManager;
    private RelativeLayout rvf_preview_settings_ic_ev_voice;
    private boolean isSettingsVisible;

    private ImproveLocationAccuracyDialog mImproveLocationAccuracyDialog;
    private MyGoogleApiClient myGoogleApiClient;
    private BroadcastReceiver mLocationProviderChangedReceiver;
    private AppOrientationEventManager mAppOrientationEventManager;
    private TextView rvf_landscape_hdr_mode_guide;

    private boolean isStreamingReady;
    private static int mRVFGlobalState = 0;
    public static boolean mIsRVFPause = false;
    private boolean isAllComponentLoaded;

    private AllowPermissionDialog mAllowPermissionDialog;

    @Override
    protected void onResume() {
        // This window flag is needed for setNavigationBarColor to take effect.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(
                OsDependentWrapper
                        .getColorWrapper(
                                getApplicationContext(),
                                R.color.basic_navigation_bar_background_color_black_theme_opaque));

        // The status bar stays visible while settings are open.
        if (!isSettingsVisible) {
            hideStatusbar();
        }

        super.onResume();

        if (myGoogleApiClient != null) {
            myGoogleApiClient.startLocationUpdates();
        }
        Trace.d(TAG, "**** liveshutter onresume");

        mAppOrientationEventManager.registerListener(this);
        if (mAppOrientationEventManager != null)
            mAppOrientationEventManager.enable();

        if (mConfigurationManager.getLocationSwitchValue() && !isLocationSwitchChangeCall) {
            mImproveLocationAccuracyDialog.turnOnLocationAccuracy();
        }

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        // Static fields read by other classes; they are refreshed on every resume to match the
        // current display.
        mDeviceWidth = displaymetrics.widthPixels;
        mDeviceHeight = displaymetrics.heightPixels;
        Trace.d(TAG, "==> A : Device Width : " + mDeviceWidth);
        Trace.d(TAG, "==> A : Device Height : " + mDeviceHeight);

        if (isStreamingRecordMode() && !OsDependentWrapper
                .isStreamMuteWrapper(this,
                        AudioManager.STREAM_RING)) {
            Trace.d(TAG, "==> A : Ringtone is not in Mute Mode...");
            // Remembers that this activity muted the ring stream itself, so the ringer is not
            // touched when it was already muted before streaming.
            isPhoneRingStateOn = true;
            OsDependentWrapper.setStreamMuteWrapper(this, AudioManager.STREAM_RING, true);
        }

        if (mMdnieManagerWrapper != null) {
            Trace.d(TAG, "==> A : mMdnieManager setting value 4 for camera mode ");
            mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_CAMERA);
        } else {
            Trace.d(TAG, "==> A : mMdnieManager : null");
        }

        // The GL surface is resumed only after a renderer has been set on it.
        if (rvf_surface != null && rvf_surface.isRendererSet()) {
            Trace.d(TAG, "==>  rvf_surface.onResume()");
            rvf_surface.onResume();
        }

        // Runs only once the layout exists and a location request was made. It syncs the tag
        // switch and the stored setting with the system location setting, then clears the request.
        if (isAllComponentLoaded && isLoactionCalled) {
            if (isLocationEnabled(getApplicationContext())) {
                // The flag is raised before setChecked and lowered again only when the switch
                // already matches, so it stays true exactly when this code changed the switch.
                // While it is true, the accuracy prompt in the check above is skipped on later
                // resumes.
                isLocationSwitchChangeCall = true;
                if (rvf_setting_location_tag_switch.isChecked()) {
                    isLocationSwitchChangeCall = false;
                } else {
                    rvf_setting_location_tag_switch.setChecked(true);
                }
                mConfigurationManager.setLocationSwitchValue(true);
            } else {
                isLocationSwitchChangeCall = true;
                if (!rvf_setting_location_tag_switch.isChecked()) {
                    isLocationSwitchChangeCall = false;
                } else {
                    rvf_setting_location_tag_switch.setChecked(false);
                }
                mConfigurationManager.setLocationSwitchValue(false);
            }
            isLoactionCalled = false;
        }


        // mRVFGlobalState is static and starts at 0, so only the first resume in the process takes
        // this branch. Every resume then sets it to 3, so later resumes, even of a new LiveShutter
        // instance, check the connection and show dialog 1112 with a timer.
        if (mRVFGlobalState == 0) {
            mIsRVFPause = false;
        } else {
            if (!upnpController.isConnected()) {
                showNetworkDisconnectDialog();
            } else {
                // start timer
                mLiveShutterView.showDialogSafe(1112);
                setTimer(9);
            }
        }
        mRVFGlobalState = 3;

        // bClosing is static and is never reset to false in this class. Once closedata or appclose
        // has run, any later resume detaches the surface callback and finishes at once.
        if (bClosing) {
            Trace.e(TAG, "==> RVF is now close from onResume ...");
            holderremove();
            appclose();
        } else {
            CreateDir();

            // Buttons are enabled only while the device controller is connected. Full storage
            // overrides the bConnect state.
            if (mDeviceController.isConnected()) {
                setButtonEnabled(true);

                if (CommonUtils.isMemoryFull()) {
                    setCustomToastAndShow(
                            getString(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_GEAR_360_STORAGE),
                            Toast.LENGTH_SHORT);
                    setFunctionalButtonEnabled(false);
                } else if (bConnect) {
                    setFunctionalButtonEnabled(true);
                }
            }
        }

        AddShowButtonShape.getInstance().addToLinearLayout(rvf_mode_grid_info_text_btn_lay,
                getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_edit),
                getApplicationContext().getDrawable(R.drawable.ripple_effect_oval_with_sbs));

        // Registered on each resume to track system location provider changes.
        registerReceiver(mLocationProviderChangedReceiver, new IntentFilter(
                LocationManager.PROVIDERS_CHANGED_ACTION));
        // A permission dialog still showing on resume may be stale if the grant changed while the
        // app was paused. It is dismissed and the check is run again against the current state.
        if (mAllowPermissionDialog != null && mAllowPermissionDialog.isShowing()) {
            Trace.d(TAG, "Update AllowPermissions Dialog");
            mAllowPermissionDialog.dismiss();
            checkLocationPermission();
        }
    }

    @Override
    public void onCancelAllowPermissions() {
        super.onCancelAllowPermissions();
        // Declining the permission leaves location tagging off.
        rvf_setting_location_tag_switch.setChecked(false);

    }

    private void checkLocationPermission() {

        Trace.d(TAG,"checkLocationPermission");

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION)) {

                // With rationale allowed, the system dialog is used with request code 100.
                // Otherwise the app's own dialog lists the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        100);

            } else {
                ArrayList<String> cs = new ArrayList<String>();
                cs.add(Manifest.permission.ACCESS_FINE_LOCATION);
                String message = getString(R.string.TS_LOCATION_TAGS_MBODY);
                mAllowPermissionDialog = new AllowPermissionDialog(this, message, cs, this);
                mAllowPermissionDialog.show();

            }
        } else {

            // With the permission held, the stored switch value and the camera location are
            // updated only if system location is on. Dialog 1100 is shown either way.
            if (isLocationEnabled(getApplicationContext())) {
                mConfigurationManager.setLocationSwitchValue(true);
                BTService.getInstance().sendLocationToCamera();
            }
            mLiveShutterView.showDialogSafe(1100);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys act as a remote shutter only while the record progress is visible.
                // Otherwise they are consumed, so the volume does not change.
                if (isRecProgressVisible != View.VISIBLE) {
                    return true;
                }
                // Each button is checked on its own, so more than one click fires if several are
                // shown and enabled at the same time.
                if (rvf_shutter_button.isShown() && rvf_shutter_button.isEnabled()) {
                    rvf_shutter_button.performClick();
                }
                if (rvf_camcorder_button.isShown() && rvf_camcorder_button.isEnabled()) {
                    rvf_camcorder_button.performClick();
                }
                if (rvf_rec_stop_button.isShown() && rvf_rec_stop_button.isEnabled()) {
                    rvf_rec_stop_button.performClick();
                }
                return true;
        }
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP
                || keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                || keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                || keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
            // While the help overlay is up, D-pad keys keep focus on its OK button.
            if (mIsHelpIntroShowing) {
                rvf_overlay_help_ok_button.requestFocus();
                return true;
            }
            // Only the first D-pad press moves focus to the settings icon. After that, keys go to
            // the default focus handling.
            if (isFirstFocus) {
                rvf_preview_settings_ic_ev_voice.requestFocus();
                isFirstFocus = false;
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void holderremove() {
        if (holder != null) {
            holder.removeCallback(this);
            holder = null;
        }
    }

    private void closedata() {
        Trace.d(TAG, "-=> closedata");
        // A second call does nothing once closing has started.
        if (bClosing)
            return;
        stopTimeTask();
        bClosing = true;
        holderremove();
        bConnect = false;
    }

    public void appClose(final boolean check) {
        Trace.d(TAG, "start appClose()");
        final Intent intent;
        mHandleTimer.removeMessages(4);
        codec_stop();
        // true opens the gallery with the last shot URL; false returns to the root screen.
        if (check) {
            intent = new Intent(getApplicationContext(), AppGalleryActivity.class);
            intent.putExtra("lastShotURL", mDeviceController.getFileURL());
            intent.putExtra("FROM_RVF", "TRUE");
            intent.putExtra("FROM", "RVF");
            Trace.d(TAG, "==> A : URL : " + mDeviceController.getFileURL());

        } else {
            intent = getRootIntent();
        }
        intent.putExtra("requestServiceChange", "changeToML");
        // The extra is compared case-insensitively, so "vr" and "VR" both mark a return path into
        // the image viewer.
        if (getIntent().getStringExtra("call_from_VR") != null) {
            if (getIntent().getStringExtra("call_from_VR").equalsIgnoreCase("VR")) {
                intent.putExtra("VR_TO_RVF_TO_IMAGE_VIEWER", "TRUE");
            }
        }
        // Controller handlers are removed and the flag set before starting the next activity.
        removeHandlerOfController();
        isRVFMoveToOtherActivity = true;
        startActivity(intent);
        finish();


    }

    /**
     * Does not finish this activity; its callers call appclose afterwards.
     */
    private void closeRVFAndGoToAppGallery() {
        Trace.d(TAG, "start closeRVFAndGoToAppGallery()");
        final Intent intent = getRootIntent();
        intent.putExtra("IsRVFRequestForAppgallery", "YES");
        Trace.d(TAG, "==> A : Go to app gallery...");
        removeHandlerOfController();
        isRVFMoveToOtherActivity = true;
        startActivity(intent);
    }

    private Intent getRootIntent() {
        final Intent intent;
        // The return target follows where the task started: the home screen or the gallery.
        if (RootActivityFinder.getInstance().isRootActivityHome()) {
            intent = new Intent(getApplicationContext(), GlobeHomeActivity.class);

        } else {
            intent = new Intent(getApplicationContext(), AppGalleryActivity.class);


        }
        intent.putExtra("FROM", "RVF");
        return intent;
    }

    private void appCloseForUpdate(final boolean value) {
        Trace.d(TAG, "start appCloseForUpdate()");
        mHandleTimer.removeMessages(4);
        codec_stop();
        onUnsubscribe();
        final Intent intent = new Intent(getApplicationContext(),
                UpdateGearActivity.class);
        intent.putExtra("NotificationUpdateAvailble", value);
        intent.putExtra("FROM", "RVF");
        removeHandlerOfController();
        isRVFMoveToOtherActivity = true;
        startActivity(intent);

        appclose();

    }

    private void appCloseForApkUpdate() {
        Trace.d(TAG, "start appCloseForApkUpdate()");
        mHandleTimer.removeMessages(4);
        codec_stop();
        onUnsubscribe();
        final Intent intent = new Intent(getApplicationContext(),
                BTSettingsAppVersionActivity.class);
        intent.putExtra("FROM", "RVF");
        startActivity(intent);
        appclose();


    }

    private void appclose() {
        Trace.d(TAG, "start appclose()");
        stopTimeTask();
        bClosing = true;
        // The codec is stopped here only while connected. Callers that need it stopped anyway call
        // codec_stop first.
        if (bConnect) {
            codec_stop();
        }
        finish();
    }

    private void appCloseAndGoToAppGallery() {
        Trace.d(TAG, "start appCloseAndGoToAppGallery()");
        codec_stop();
        onUnsubscribe();
        closeRVFAndGoToAppGallery();
        appclose();
    }

    private void appCloseAndGoToAppGalleryByNoNetworkService() {
        Trace.d(TAG, "start appCloseAndGoToAppGalleryByNoNetworkService()");
        onUnsubscribe();
        closeRVFAndGoToAppGallery();
        appclose();
    }

    private void shutterbutton(final boolean flag) {
        // When isButtonShow is false the caller's flag is ignored and nothing is enabled.
        final boolean buttonFlag = isButtonShow ? flag : false;
        Trace.d(TAG, "-=> shutterbutton flag=" + buttonFlag + ", bConnect="
                + bConnect);

        if (buttonFlag == false) {
            Trace.e("flag is false.  ignore..");
            return;
        }

        // check bConnect flag in RVF
        if (bConnect == false) {
            Trace.e("bConnect is false. ignore.");
            return;
        }

        // check Device Controller
        if (mDeviceController == null) {
            Trace.e("critical error. mDeviceController is null");
            return;
        }

        final boolean diskStorageStatus = CommonUtils.isMemoryFull();
        if (!diskStorageStatus) {
            setFunctionalButtonEnabled(true);
        } else if (mDeviceController.getAvailShots().equals("-100")
                && !diskStorageStatus) {
            setFunctionalButtonEnabled(true);
        } else {
            setFunctionalButtonEnabled(false);
        }

    }

    private void setButtonEnabled(final boolean check) {
        // Both guards must pass. Before streaming is ready or the layout is built, the request is
        // dropped, not queued.
        if (!isStreamingReady) {
            Trace.d(TAG, "==> Button is Disable : Streaming is not ready yet...");
            return;
        }
        Trace.d(TAG, "start setButtonEnabled() enabled : " + check);
        if (!isAllComponentLoaded) {
            return;
        }
            rvf_thumbnail.setEnabled(check);
        setFunctionalButtonEnabled(check);
    }

    private void setFunctionalButtonEnabled(final boolean status) {
        Trace.d(TAG, "start setFunctionalButtonEnabled() state : " + status);
        // The views are unset until the layout is loaded, so calls made earlier are ignored.
        if (!isAllComponentLoaded) {
            return;
        }
        rvf_shutter_button.setEnabled(status);
        rvf_camcorder_button.setEnabled(status);
    }

    private void enableButton(final boolean flag) {
        rvf_gallery.setEnabled(flag);

        rvf_lens_button.setEnabled(flag);
        rvf_view_type.setEnabled(flag);
    }

    private void Createchanged() {
        Trace.d(TAG, "start Createchanged()");
        setContentView();
        initLayout();

        // In streaming record mode the screen is rebuilt straight into the recording state, with
        // stop and pause enabled.
        if (isStreamingRecordMode()) {
            mCameraActionState = 2;
            mShotState = 5;
            startRecord();
            updateUiRecordStarted();
            Trace.d(TAG, "==> A : Camera is in Recording Mode : Stop Record Button is Enabled ...");
            rvf_rec_stop_button.setEnabled(true);
            rvf_rec_pause_button_effect.setEnabled(true);

        } else {
            mShotState = 0;
        }

        // A full camera storage disables shooting even in record mode.
        if (CommonUtils.isMemoryFull()) {
            setCustomToastAndShow(
                    getString(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_GEAR_360_STORAGE),
                    Toast.LENGTH_SHORT);
            setFunctionalButtonEnabled(false);

        }

        // The old holder's callback is removed first so this activity is never registered on two
        // holders.
        holderremove();
        holder = rvf_surface.getHolder();
        Trace.d(TAG, "Add callback of surface holder");
        holder.addCallback(this);

    }

    private void CreateDir() {
        // mkdirs also creates missing parents; its result is not checked. If the path exists as a
        // plain file, nothing is created.
        File file = new File(Utils.getDefaultStorage());
        if (file.isDirectory())
            return;

        file.mkdirs();
    }

    private void updateLandscapeHDRGuide() {
        Trace.d(TAG, "updateLandscapeHDRGuide isLandscapeHdrMode: " + isLandscapeHdrMode());
        // In landscape HDR mode the controls are hidden during capture and a hold-steady message
        // is shown. The reset method below restores them.
        if (isLandscapeHdrMode()) {
            rvf_main_functional_layout.setVisibility(View.GONE);
            rvf_main_functional_layout1.setVisibility(View.GONE);
            rvf_reset_button_layout.setVisibility(View.GONE);
            rvf_landscape_hdr_mode_guide.setText(R.string.DREAM_HOLD_THE_GEAR_360_STEADY_WHILE_TAKING_PICTURES);
            rvf_landscape_hdr_mode_guide.setVisibility(View.VISIBLE);
        }
    }

    private void resetLandscapeHdrGuideMsg() {
        Trace.d(TAG, "resetLandscapeHdrGuideMsg isLandscapeHdrMode: " + isLandscapeHdrMode());
        if (isLandscapeHdrMode()) {
            rvf_main_functional_layout.setVisibility(View.VISIBLE);
            rvf_main_functional_layout1.setVisibility(View.VISIBLE);
            // Whether the reset button reappears is decided separately, not forced visible.
            setResetViewVisibleOrNot();
            rvf_landscape_hdr_mode_guide.setText(R.string.DREAM_ATTACH_YOUR_GEAR_360_TO_A_TRIPOD_OR_MOUNT_BEFORE_YOU_TAKE_A_PICTURE);
            rvf_landscape_hdr_mode_guide.setVisibility(View.VISIBLE);
        }
    }

    private void showCardORQualityDialog() {
        // Uses Locale.ENGLISH so upper-casing cannot change letters under locales such as Turkish.
        // Values other than INTERNAL or ERROR show no dialog.
        if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("INTERNAL")) {
            mLiveShutterView.showDialog(2005);
        } else if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("ERROR")) {
            mLiveShutterView.showDialog(2010);
        }
    }

    private void showCardToast() {
        if (isRecordingMode()) {
            setCustomToastAndShow(
                    getString(R.string.DREAM_CANT_RECORD_VIDEOS_INSERT_SD_CARD_INTO_GEAR_360_THEN_TRY_AGAIN_TPOP), Toast.LENGTH_SHORT);
        } else {
            setCustomToastAndShow(
                    getString(R.string.DREAM_CANT_TAKE_PICTURES_INSERT_SD_CARD_INTO_GEAR_360_THEN_TRY_AGAIN_TPOP), Toast.LENGTH_SHORT);
        }
    }

    private void startAPSearch() {
        Trace.d(TAG, "==> startAPSearch()");
        CheckVersion();
        CreateDir();
        {
            nConnectCount = 0;
            Trace.e(TAG, " this is runrun ---- 22");
            nConnectCount = 0;
        }


    }


}
