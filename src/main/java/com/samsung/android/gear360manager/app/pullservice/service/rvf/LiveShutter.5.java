package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.SensorEventListener;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.accessory.LiveScreenParam;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.TimeFormatUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;

public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, SensorEventListener, CommandRequestListener,
        RVFCustomDialogProperty, AppOrientationEventManager.AppOrientationEventListener, LiveShutterView.OnRecordButtonAnimationListener, ImproveLocationAccuracyDialog.ImproveAccuracyListener,
        LiveShutterView.OnHideLocationAccuracyDialogListener, View.OnSystemUiVisibilityChangeListener {
    private static Trace.Tag TAG = Trace.Tag.RVF;
    private static GLVectorEvent mUiVector = new GLVectorEvent();
    private static Context mAppContext;
    public static int mDeviceWidth = 0;
    public static int mDeviceHeight = 0;
    WindowManager.LayoutParams params;
    private static float screenRotation = 0;
    private static int orientation = Configuration.ORIENTATION_PORTRAIT;
    private int mDisplayCutoutSize;
    private RelativeLayout rvf_full_surface_layout;
    private LinearLayout rvf_indicator_layout;
    private MyGLSurfaceView rvf_surface;
    private LinearLayout rvf_quick_setting_layout;
    private RelativeLayout rvf_control_btn_panel_lay;
    private LinearLayout rvf_main_lens_rear;
    private LinearLayout rvf_main_lens_front;
    private ImageButton rvf_camcorder_button;
    private ImageButton rvf_shutter_button;
    private ImageButton rvf_rec_stop_button;
    private ImageButton rvf_rec_pause_button;
    private ImageButton rvf_rec_pause_button_effect;
    private RelativeLayout rvf_setting_layout;
    private RelativeLayout rvf_setting_main_lens_layout_full;
    private LinearLayout rvf_setting_main_lens_live_view;
    private TextView rvf_main_lens_btn_save;
    private ScrollView rvf_main_lens_scroll_view;
    private ImageView rvf_main_lens_radio_rear;
    private ImageView rvf_main_lens_radio_front;
    private LinearLayout rvf_setting_sharpness_layout_include;
    private SeekBar rvf_setting_sharpness_layout_seekbar;
    private ImageView rvf_timer_count_view;
    private RelativeLayout rvf_timer_lay;
    private LinearLayout rvf_mode_layout_grid;
    private LinearLayout rvf_mode_layout_list;
    private RelativeLayout rvf_reset_button_layout;
    private LinearLayout rvf_main_functional_layout1;
    private RelativeLayout rvf_main_functional_layout;
    private TextView rvf_landscape_hdr_mode_guide;
    private ImageView rvf_rec_icon;
    private TextView rvf_recording_time;
    private LiveShutterView mLiveShutterView;
    private int mSharpnessScale;
    private boolean isSettingsVisible;
    private boolean isDualLensSizeVisible;
    private boolean isMainLensPreviewVisible;
    /**
     * 1 means rear chosen, 2 means front chosen; any other value means neither.
     */
    private int isMainLensRearViewVisible;
    private boolean isTimerVisible;
    private boolean isSharpnessVisible;
    private boolean isModeLayoutVisible;
    private boolean isViewModeLayoutVisible;
    private boolean isLensChangeLayoutVisible;
    /**
     * 1 marks the camcorder button, 2 the shutter button, 3 the stop button; any other value shows
     * no progress.
     */
    private int isRecProgressVisible;
    private boolean isModeListLayoutVisible;
    private String timeLapseRecTime;
    private int mSelectMode;
    private boolean isRotationFixToPort;
    private boolean isThumbnailLoadedOnce;
    private boolean isTimerStart;
    private Animation mTimerAnimation;
    private boolean isMovieInPauseState;
    private int mShotState;
    private LiveScreenParam mLiveScreenParam;
    private TimerTaskRun mTimeTask;

    private void showSharpnessLayout() {
        rvf_setting_sharpness_layout_seekbar.requestFocus();
        String value = mDeviceController.getSharpnessValue();
        // Sharpness values -2..2 map to seek bar positions 0..4
        switch (value) {
            case "2":
                mSharpnessScale = 2;
                rvf_setting_sharpness_layout_seekbar.setProgress(4);
                break;
            case "1":
                mSharpnessScale = 1;
                rvf_setting_sharpness_layout_seekbar.setProgress(3);
                break;
            case "0":
                mSharpnessScale = 0;
                rvf_setting_sharpness_layout_seekbar.setProgress(2);
                break;
            case "-1":
                mSharpnessScale = -1;
                rvf_setting_sharpness_layout_seekbar.setProgress(1);
                break;
            case "-2":
                mSharpnessScale = -2;
                rvf_setting_sharpness_layout_seekbar.setProgress(0);
                break;
        }
        // Shown even if the value matched no case; scale and seek bar then keep their previous
        // values.
        rvf_setting_sharpness_layout_include.setVisibility(View.VISIBLE);
        isSharpnessVisible = true;
    }

    private void updateSettingMainLiveView() {
        // Preview height is half the free width in portrait and a fifth in landscape, with integer
        // division. Example: portrait width 1080, padding 24 gives (1080 - 48) / 2 = 516;
        // landscape width 2220, cutout 80, padding 24 gives (2220 - 80 - 72) / 5 = 413.
        int H = (orientation == Configuration.ORIENTATION_PORTRAIT) ? (mDeviceWidth - ((int) getApplicationContext().getResources().getDimension(R.dimen.rvf_settings_main_lens_view_padding)) * 2) / 2 : (mDeviceWidth - mDisplayCutoutSize - (((int) getApplicationContext().getResources().getDimension(R.dimen.rvf_settings_main_lens_view_padding)) * 3)) / 5;
        Trace.d(TAG, "==> A : Main Lens View Height will be : " + H);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) rvf_setting_main_lens_live_view.getLayoutParams();
        layoutParams.height = H;
        rvf_setting_main_lens_live_view.setLayoutParams(layoutParams);
        // The logged size is from the last layout pass, not H, because the new params only take
        // effect on the next layout.
        Trace.d(TAG, "==> A : Main Lens View Height & width : " + rvf_setting_main_lens_live_view.getHeight() + " : " + rvf_setting_main_lens_live_view.getWidth());
    }

    private void showMainLensPreviewLayout(final boolean isInOrientationChange) {
        Trace.d("showMainLensPreviewLayout");
        rvf_full_surface_layout.setPadding(0, 0, 0, 0);
        // When the keyboard covers the screen the scroll view is fixed to 50 dp below the divider;
        // isRotationFixToPort is set here and never cleared in this method.
        if (DeviceUtil.isMobileKeyBoardCovered(getApplicationContext())) {
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            param.height = DeviceUtil.dp2px(getApplicationContext(), 50.0F);
            param.addRule(RelativeLayout.BELOW, R.id.view_divider2);
            rvf_main_lens_scroll_view.setLayoutParams(param);
            isRotationFixToPort = true;
        }
        // Snapshot the vector and mode only on first entry, so re-entering after rotation keeps
        // the state from before the preview instead of the mode 0 set below.
        if (!isMainLensPreviewVisible) {
            mLiveScreenParam = new LiveScreenParam(mUiVector, mSelectMode);
        }
        mSelectMode = 0;
        resetRVFSurfaceProperty();
        // During rotation the preview stays invisible until the 200 ms runnable shows it, so the
        // surface is not seen before the 50 ms repositioning runs.
        if (isInOrientationChange) {
            rvf_setting_main_lens_layout_full.setVisibility(View.INVISIBLE);
        } else {
            rvf_setting_main_lens_layout_full.setVisibility(View.VISIBLE);
            rvf_setting_layout.setVisibility(View.GONE);
        }
        isMainLensPreviewVisible = true;
        isSettingsVisible = false;
        rvf_quick_setting_layout.setVisibility(View.GONE);
        rvf_control_btn_panel_lay.setVisibility(View.GONE);
        rvf_indicator_layout.setVisibility(View.GONE);
        rvf_reset_button_layout.setVisibility(View.GONE);
        mLiveShutterView.setModeTextVisibility(false);
        final Animation mainLens = AnimationUtils.loadAnimation(this, R.anim.fade);
        rvf_surface.startAnimation(mainLens);
        // Must run before the delayed runnable, which reads the new height back from the laid-out
        // view.
        updateSettingMainLiveView();
        // Fit the surface into the main lens preview area once layout has settled
        rvf_setting_main_lens_layout_full.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (rvf_surface != null) {
                    int[] mainSurfaceLoc = new int[2];
                    int[] settingsSurfaceLoc = new int[2];
                    rvf_setting_main_lens_live_view.getLocationInWindow(mainSurfaceLoc);
                    rvf_setting_main_lens_layout_full.getLocationInWindow(settingsSurfaceLoc);
                    RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) rvf_surface.getLayoutParams();
                    if (screenRotation == 0) {
                        int marginStart = (int) getApplicationContext().getResources().getDimension(R.dimen.rvf_settings_main_lens_view_padding);
                        int marginTop = mainSurfaceLoc[1];
                        // With a cutout, window coordinates are offset; subtracting the container
                        // top makes the margin relative to the settings layout.
                        if (mDisplayCutoutSize > 0)
                            marginTop = marginTop - settingsSurfaceLoc[1];
                        param.height = rvf_setting_main_lens_live_view.getHeight();
                        param.width = rvf_setting_main_lens_live_view.getWidth();
                        Trace.d(TAG, "==> A : SurfaceView height: " + param.height + "width: " + param.width);
                        Trace.d(TAG, "==> A : SurfaceView Margin will Added Start & End : " + marginStart);
                        Trace.d(TAG, "==> A : SurfaceView Margin will Added Top : " + marginTop);
                        param.setMargins(0, marginTop, 0, 0);
                        param.setMarginStart(marginStart);
                        param.setMarginEnd(marginStart);
                    } else {
                        int marginTop = mainSurfaceLoc[1];
                        // Space below the preview. Example: height 1080, top 200, view height 400
                        // gives 480.
                        int marginBottom = mDeviceHeight - (mainSurfaceLoc[1] + rvf_setting_main_lens_live_view.getHeight());
                        if (mDisplayCutoutSize > 0) {
                            // Half of this value is taken off the top margin and half off the
                            // bottom.
                            marginTop = marginTop - (Utils.getStatusBarHeight(getApplicationContext(), "navigation_bar_gesture_while_hidden") / 2);
                            marginBottom = marginBottom - (Utils.getStatusBarHeight(getApplicationContext(), "navigation_bar_gesture_while_hidden") / 2);
                        }
                        int marginStart = (int) getApplicationContext().getResources().getDimension(R.dimen.rvf_settings_main_lens_view_padding);
                        // Remaining width to the right. Example: width 2220, view width 800, start
                        // 24 gives 1396.
                        int marginEnd = mDeviceWidth - (rvf_setting_main_lens_live_view.getWidth() + marginStart);
                        Trace.d(TAG, "==> A : SurfaceView Margin will Added Start & End : " + marginStart + " : " + marginEnd);
                        Trace.d(TAG, "==> A : SurfaceView Margin will Added Bottom & end : " + marginBottom + " : " + marginEnd);
                        param.setMargins(0, marginTop, 0, marginBottom);
                        param.setMarginStart(marginStart);
                        param.setMarginEnd(marginEnd);
                    }
                    rvf_surface.setLayoutParams(param);
                }
            }
        }, 50);
        // Runs after the 50 ms surface repositioning, so the layout appears with the surface
        // already placed.
        if (isInOrientationChange) {
            rvf_setting_main_lens_layout_full.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rvf_setting_main_lens_layout_full.setVisibility(View.VISIBLE);
                    rvf_setting_layout.setVisibility(View.GONE);
                }
            }, 200);
        }
    }

    public int dpToPx(int dp) {
        // Uses the physical horizontal dpi, not the logical density. Example: xdpi 480 gives 3.0,
        // so 10 dp becomes 30 px.
        float density = (this.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT);
        return Math.round(dp * density);
    }

    private void showModeListLayout() {
        // Clear the animation first so a running one does not keep the grid drawn after it is
        // hidden.
        rvf_mode_layout_grid.clearAnimation();
        rvf_mode_layout_grid.setVisibility(View.GONE);
        isModeLayoutVisible = false;
        rvf_mode_layout_list.setVisibility(View.VISIBLE);
        isModeListLayoutVisible = true;
        updateRvfModeListOnTask();
        setCurrentModeOptionMenuId(5);
    }

    /**
     * Every other popup and panel is hidden first so only the countdown is on screen.
     */
    private void showTimeCountDownLayout() {
        mLiveShutterView.hideLensErrorPopup();
        hideAllSettingsWindow();
        hideViewModePopUp();
        hideLensChangePopUp();
        rvf_main_functional_layout.setVisibility(View.GONE);
        rvf_main_functional_layout1.setVisibility(View.GONE);
        rvf_reset_button_layout.setVisibility(View.GONE);
        Trace.d(TAG, "rvf_landscape_hdr_mode_guide.getVisibility()" + rvf_landscape_hdr_mode_guide.getVisibility() + " isLandscapeHdrMode: " + isLandscapeHdrMode());

        if (rvf_landscape_hdr_mode_guide.getVisibility() == View.VISIBLE) {
            rvf_landscape_hdr_mode_guide.setVisibility(View.GONE);
        }
        rvf_timer_lay.setVisibility(View.VISIBLE);
        rvf_timer_count_view.setVisibility(View.VISIBLE);
        startAnimationRVFTimerCountView();
        setTimer(12);
    }

    private void startAnimationRVFTimerCountView() {
        // Either may still be null before setup, so the animation is skipped then.
        if (mTimerAnimation != null && rvf_timer_count_view != null)
            rvf_timer_count_view.startAnimation(mTimerAnimation);
    }

    private void showMainLensRearView() {
        // Saving is enabled only when the choice differs from the camera's current main lens.
        if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front"))
            rvf_main_lens_btn_save.setEnabled(true);
        else
            rvf_main_lens_btn_save.setEnabled(false);
        if (rvf_surface != null) {
            // Yaw 0 faces the rear lens; the front view uses 180.
            mUiVector.hcYaw = 0f;
            rvf_surface.setRendererViewEvent(mUiVector, mSelectMode);
        }
        rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_off);
        rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_on);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front, R.string.SS_FRONT_OPT, R.string.SS_NOT_SELECTED_T_TTS);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear, R.string.SS_REAR_OPT, R.string.SS_SELECTED_OPT_TTS);
        isMainLensRearViewVisible = 1;
    }

    private void showMainLensFrontView() {
        if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Rear"))
            rvf_main_lens_btn_save.setEnabled(true);
        else
            rvf_main_lens_btn_save.setEnabled(false);
        if (rvf_surface != null) {
            // Turn the view around to face the front lens
            mUiVector.hcYaw = 180.0F;
            rvf_surface.setRendererViewEvent(mUiVector, mSelectMode);
        }
        rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_on);
        rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_off);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front, R.string.SS_FRONT_OPT, R.string.SS_SELECTED_OPT_TTS);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear, R.string.SS_REAR_OPT, R.string.SS_NOT_SELECTED_T_TTS);
        isMainLensRearViewVisible = 2;
    }

    /**
     * Rebuilds the visible UI from saved flags after a rotation; the order of the restores matters
     * for the steps noted below.
     */
    private void configureOrientationChange() {
        rvf_main_functional_layout1.setVisibility(View.VISIBLE);
        String cameraModeValue = mDeviceController.getDialModeValue();
        // If the dial mode matches no menu item, the per-mode settings visibility is left
        // unchanged.
        for (int index = 0; index < mDeviceController.getDialModeMenuItems().size(); index++) {
            if (cameraModeValue.equals(mDeviceController.getDialModeMenuItems().get(index))) {
                Trace.d(TAG, "==> A : Camera Mode onConfigurationChanged: " + cameraModeValue);
                setSettingsVisibilityOnMode(index);
                break;
            }
        }
        setResetViewVisibleOrNot();
        // Rebuild recording UI with elapsed time; remaining time comes from the device in video
        // mode, from the cached time-lapse value in time-lapse mode, and is left as is otherwise.
        if (mShotState == 5) {
            startRecord();
            updateUiRecordStarted();
            rvf_recording_time.setText(TimeFormatUtil.getTimeString(mDeviceController.getMovieRecordTime()));
            if (isVideoMode()) {
                setRecordingRemainTimeText(mDeviceController.getRemainRecTimeValue());
            } else if (isTimelapseMode()) {
                setRecordingRemainTimeText(timeLapseRecTime);
            }
        }
        if (isThumbnailLoadedOnce) {
            updateImageOfGallaryButton(true);
        }
        if (isModeLayoutVisible) {
            showModeOption();
        }
        // The list layout is opened on top of the mode option, so that is shown first.
        if (isModeListLayoutVisible) {
            showModeOption();
            showModeListLayout();
        }
        if (isViewModeLayoutVisible) {
            showViewModePopUp();
        }
        if (isLensChangeLayoutVisible) {
            showLensChangePopUp();
        }
        if (getCurrentMainOptionMenuId() == 7) {
            showMainOptionMenu(7);
        }
        if (getCurrentMainOptionMenuId() == 6) {
            showMainOptionMenu(6);
        }
        if (isTimerStart) {
            showTimeCountDownLayout();
        }
        // The shutter case refreshes the HDR guide before showing progress.
        if (isRecProgressVisible == 1) {
            showProgressOnRecord(rvf_camcorder_button);
        } else if (isRecProgressVisible == 2) {
            updateLandscapeHDRGuide();
            showProgressOnRecord(rvf_shutter_button);
        } else if (isRecProgressVisible == 3) {
            showProgressOnRecord(rvf_rec_stop_button);
        }
        // Only re-shown if it was showing before the rotation.
        if (mLiveShutterView.isLensErrorPopupShowing()) {
            mLiveShutterView.showLensErrorPopup();
        }
        if (isMovieInPauseState) {
            rvf_rec_pause_button.setBackgroundResource(R.drawable.rvf_record_btn_camera_selector);
            rvf_rec_pause_button.setImageResource(android.R.color.transparent);
            rvf_rec_icon.setBackgroundResource(R.drawable.camera_record_ic_pause);
            rvf_rec_icon.setVisibility(View.VISIBLE);
            rvf_rec_pause_button_effect.setContentDescription(mAppContext.getString(R.string.SS_RESUME_SK));
        }
        if (isSettingsVisible) {
            showSettingLayout();
        }
        if (isTimerVisible) {
            showTimerLayout();
        }
        if (isDualLensSizeVisible) {
            showDualLensSizeLayout();
        }
        if (isSharpnessVisible) {
            showSharpnessLayout();
        }
        // Panels are resized after the popups are restored and before the main lens preview is
        // placed.
        resizeTopPannel();
        resizeBottomPanel();
        if (isMainLensPreviewVisible) {
            Trace.d("onConfigurationChanged showMainLensPreviewLayout");
            showSettingLayout();
            // False skips the invisible phase; since the flag is already set, the earlier snapshot
            // in mLiveScreenParam is kept.
            showMainLensPreviewLayout(false);
            // Only a pending choice that differs from the current lens is reapplied.
            if (isMainLensRearViewVisible == 1 && mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
                showMainLensRearView();
            } else if (isMainLensRearViewVisible == 2 && mDeviceController.getCurrentMainLens().equalsIgnoreCase("Rear")) {
                showMainLensFrontView();
            }
        }
        mLiveShutterView.updateAllDialog();
    }


    private void stopTimeTask() {
        // Cancels only; the reference stays set after cancel.
        if (mTimeTask != null) {
            mTimeTask.cancel();
        }
    }
}
