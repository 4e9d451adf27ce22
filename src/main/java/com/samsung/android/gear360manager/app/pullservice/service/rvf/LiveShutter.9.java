package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.accessory.LiveScreenParam;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;
import com.samsung.android.gear360manager.widget.RVFSettingsListWindow;
import java.util.Locale;

public final class LiveShutter extends PullService implements View.OnClickListener,
                                                              SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener,
                                                              SensorEventListener,
                                                              CommandRequestListener,
                                                              RVFCustomDialogProperty,
                                                              AppOrientationEventManager.AppOrientationEventListener,
                                                              LiveShutterView.OnRecordButtonAnimationListener,
                                                              ImproveLocationAccuracyDialog.ImproveAccuracyListener,
                                                              LiveShutterView.OnHideLocationAccuracyDialogListener,
                                                              View.OnSystemUiVisibilityChangeListener {
    private static Trace.Tag TAG = Trace.Tag.RVF;

    /**
     * One vector is shared by every instance of this class, and the renderer reads its view state
     * from here.
     */
    private static GLVectorEvent mUiVector = new GLVectorEvent();

    private static boolean isLocationSwitchChangeCall = false;
    private static boolean isWincutSwitchChangeCall = false;

    private int mSelectMode;
    /**
     * Static, so each call to setMsgHandler replaces the handler of any earlier instance.
     */
    private static Handler mMsgHandler = null;

    private boolean isSettingsVisible;
    private boolean isTimerVisible;

    private boolean isDualLensSizeVisible;

    private boolean isSharpnessVisible;

    private boolean isFirstFocus;

    private boolean isMainLensPreviewVisible;
    private int isMainLensRearViewVisible;

    private boolean isRotationFixToPort;

    private boolean isLoactionCalled;
    private MyGLSurfaceView rvf_surface;

    private Switch rvf_setting_windcut_switch;
    private Switch rvf_setting_location_tag_switch;

    private LiveScreenParam mLiveScreenParam;

    private RelativeLayout rvf_control_btn_panel_lay;
    private LinearLayout rvf_indicator_layout;
    private RelativeLayout rvf_setting_main_lens_layout_full;

    private LinearLayout rvf_main_lens_front;
    private ImageView rvf_main_lens_radio_front;

    private LinearLayout rvf_main_lens_rear;
    private ImageView rvf_main_lens_radio_rear;
    private TextView rvf_main_lens_btn_save;

    private LinearLayout rvf_setting_listview_layout_include;

    private RelativeLayout rvf_setting_layout;

    private RelativeLayout rvf_preview_settings_ic_ev_voice;
    private RelativeLayout rvf_preview_settings_ic_wb_voice;

    private ImageButton rvf_preview_settings_ic_timer_button;
    private ImageButton rvf_preview_settings_ic_interval_button;
    private ImageButton rvf_preview_settings_ic_recording_time_button;

    private RVFSettingsListWindow mSettingsListPopupWindow;

    private LinearLayout rvf_quick_setting_layout;

    private ImageButton rvf_preview_settings_ic_hdr_button;
    private ImageView rvf_preview_settings_ic_ev_button;
    private ImageView rvf_preview_settings_ic_wb_button;

    private ImageButton rvf_lens_button;
    private ImageButton rvf_view_type;
    private LinearLayout rvf_view_type_lay;
    private LinearLayout rvf_setting_sharpness_layout_include;
    private ImageButton rvf_preview_settings_ic_setting_button;

    private LiveShutterView mLiveShutterView;
    WindowManager.LayoutParams params;

    private ImageButton rvf_indicator_stat_sys_battery_button;
    private ImageButton rvf_indicator_storage_button;
    private LinearLayout rvf_indicator_storage_layout;

    private LinearLayout rvf_lens_icon_lay;

    private LinearLayout rvf_wb_aqua_lay;
    private View rvf_wb_aqua_lay_view;

    private View rvf_wb_view;

    private ImageView rvf_wb_auto;
    private ImageView rvf_wb_aqua;
    private ImageView rvf_wb_daylight;
    private ImageView rvf_wb_cloudy;
    private ImageView rvf_wb_incandescent;
    private ImageView rvf_wb_fluorescent;

    /**
     * Every white balance item is first announced as not selected, then only the one matching the
     * given string id is marked selected. An unknown id leaves all six not selected.
     */
    private void setWBVoiceAssistant(int string) {

        VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_auto, R.string.SS_AUTO_M_WHITE_BALANCE, R.string.SS_NOT_SELECTED_T_TTS);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_aqua, R.string.SS_AQUA, R.string.SS_NOT_SELECTED_T_TTS);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_daylight, R.string.SS_DAYLIGHT_TBOPT, R.string.SS_NOT_SELECTED_T_TTS);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_cloudy, R.string.SS_CLOUDY_TBOPT, R.string.SS_NOT_SELECTED_T_TTS);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_incandescent, R.string.SS_INCANDESCENT_TBOPT, R.string.SS_NOT_SELECTED_T_TTS);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_fluorescent, R.string.SS_FLUORESCENT_TBOPT, R.string.SS_NOT_SELECTED_T_TTS);
        switch (string) {
        case R.string.SS_AUTO_M_WHITE_BALANCE:
            VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_auto, R.string.SS_AUTO_M_WHITE_BALANCE, R.string.SS_SELECTED_OPT_TTS);
            break;
        case R.string.SS_AQUA:
            VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_aqua, R.string.SS_AQUA, R.string.SS_SELECTED_OPT_TTS);
            break;
        case R.string.SS_DAYLIGHT_TBOPT:
            VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_daylight, R.string.SS_DAYLIGHT_TBOPT, R.string.SS_SELECTED_OPT_TTS);
            break;
        case R.string.SS_CLOUDY_TBOPT:
            VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_cloudy, R.string.SS_CLOUDY_TBOPT, R.string.SS_SELECTED_OPT_TTS);
            break;
        case R.string.SS_INCANDESCENT_TBOPT:
            VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_incandescent, R.string.SS_INCANDESCENT_TBOPT, R.string.SS_SELECTED_OPT_TTS);
            break;
        case R.string.SS_FLUORESCENT_TBOPT:
            VoiceAssistantUtil.set(getApplicationContext(), rvf_wb_fluorescent, R.string.SS_FLUORESCENT_TBOPT, R.string.SS_SELECTED_OPT_TTS);
            break;

        default:
            break;
        }
    }

    private void setQuickSettingsButtonFocusable(boolean isfocus) {
        Trace.d(TAG, "==> A : Set setQuickSettingsButtonFocusable : " + isfocus);
        // isFirstFocus mirrors the last value applied here.
        isFirstFocus = isfocus;
        rvf_preview_settings_ic_setting_button.setFocusable(isfocus);
        rvf_preview_settings_ic_interval_button.setFocusable(isfocus);
        rvf_preview_settings_ic_recording_time_button.setFocusable(isfocus);
        rvf_preview_settings_ic_ev_voice.setFocusable(isfocus);
        rvf_preview_settings_ic_wb_voice.setFocusable(isfocus);
        rvf_preview_settings_ic_hdr_button.setFocusable(isfocus);

        // The lens button keeps its focusability unchanged while the VR launcher instance exists
        // with VRItem 1. All other quick setting buttons always follow isfocus.
        if (SamsungVrLauncherActivity.getInstance() == null || SamsungVrLauncherActivity.getInstance().VRItem != 1) {
            rvf_lens_button.setFocusable(isfocus);
        }
        rvf_view_type.setFocusable(isfocus);
    }

    private void setModeTextVisible() {
        Trace.d(TAG, "==> A : Now Mode Text will be visible ...");
        mLiveShutterView.setModeTextVisibilityOnTimer(true);
        // 19: hides the mode text again once the timer runs out
        setTimer(19);
    }

    /**
     * Argument order is battery, storage, EV, WB, HDR, then the mode label string id. Button
     * images are refreshed after every indicator change.
     */
    private void setIndicatorLayoutVisiblility(boolean isBattery, boolean isStorage, boolean isEv, boolean isWb, boolean isHdr, int modename) {
        mLiveShutterView.setIndicatorLayoutVisiblility(isBattery, isStorage, isEv, isWb, isHdr, modename);
        setSettingsBtnImageResource(rvf_preview_settings_ic_timer_button);
        setSettingsBtnImageResource(rvf_preview_settings_ic_hdr_button);
        setSettingsBtnImageResource(rvf_preview_settings_ic_wb_button);
        setSettingsBtnImageResource(rvf_preview_settings_ic_ev_button);
        setSettingsBtnImageResource(rvf_preview_settings_ic_interval_button);
        setSettingsBtnImageResource(rvf_preview_settings_ic_recording_time_button);
    }

    private void setSettingsVisibilityOnMode(int modeId) {
        String tmp = "";
        Trace.d(TAG, "!!! Mode Id : " + modeId);
        // The view type row is shown in dual-lens mode only while the settings layout is hidden.
        // If neither lens mode applies, it is left as it is.
        if (isSingleLensMode()) {
            rvf_view_type_lay.setVisibility(View.GONE);
            rvf_view_type_lay.setEnabled(false);
        } else if (isDualLensMode() && rvf_setting_layout.getVisibility() == View.GONE) {
            rvf_view_type_lay.setVisibility(View.VISIBLE);
            rvf_view_type_lay.setEnabled(true);
        }

        if (isSupportingWindCutMode()) {
            // Upper-casing with Locale.ENGLISH keeps the "ON"/"OFF" comparison independent of the
            // device locale.
            tmp = mDeviceController.getWindCutValue().toUpperCase(Locale.ENGLISH);
            isWincutSwitchChangeCall = true;
            // The flag is raised before any programmatic setChecked and dropped again when the
            // switch already shows the wanted state, so it stays set only when the checked state
            // is really about to change.
            if (tmp.equals("OFF")) {
                if (!rvf_setting_windcut_switch.isChecked()) {
                    isWincutSwitchChangeCall = false;
                } else {
                    rvf_setting_windcut_switch.setChecked(false);
                }
            } else if (tmp.equals("ON")) {
                if (rvf_setting_windcut_switch.isChecked()) {
                    isWincutSwitchChangeCall = false;
                } else {
                    rvf_setting_windcut_switch.setChecked(true);
                }
            }
        }

        // Aqua is hidden first and shown only when the device lists "AQUA" (case-insensitive)
        // among its white balance items, so an empty list keeps it hidden.
        rvf_wb_aqua_lay.setVisibility(View.GONE);
        rvf_wb_aqua_lay_view.setVisibility(View.GONE);
        for (int index = 0; index < mDeviceController.getWBMenuItems().size(); index++) {
            if (((String) mDeviceController.getWBMenuItems().get(index)).equalsIgnoreCase("AQUA")) {
                rvf_wb_aqua_lay.setVisibility(View.VISIBLE);
                rvf_wb_aqua_lay_view.setVisibility(View.VISIBLE);
                break;
            }
        }

        setMainBtnImageResource(rvf_lens_button);
        setMainBtnImageResource(rvf_view_type);
        setIndicatorImageResource(rvf_indicator_storage_button);

        // Mode ids follow the labels passed: 0 video, 1 photo, 2 time lapse, 3 looping video, 4
        // landscape HDR. Any other id leaves the indicators as they were.
        switch (modeId) {
        case 0:
            setIndicatorLayoutVisiblility(true, true, false, false, false, R.string.SS_VIDEO);

            break;

        case 1:
            setIndicatorLayoutVisiblility(true, true, false, false, true, R.string.SS_PHOTO_M_DEFAULTFILENAME);
            rvf_setting_windcut_switch.setChecked(false);
            break;

        case 2:
            setIndicatorLayoutVisiblility(false, true, true, false, false, R.string.TS_TIME_LAPSE_BUTTON_ABB2);
            isWincutSwitchChangeCall = true;
            rvf_setting_windcut_switch.setChecked(false);
            break;

        case 3:
            setIndicatorLayoutVisiblility(true, true, false, true, false, R.string.DREAM_VIDEO_LOOPING);
            break;
        case 4:
            setIndicatorLayoutVisiblility(false, false, false, false, true, R.string.DREAM_LANDSCAPE_HDR);
            rvf_setting_windcut_switch.setChecked(false);
            break;

        default:
            break;
        }

        // White balance is hidden in landscape HDR mode and shown in every other mode.
        if (isLandscapeHdrMode()) {
            rvf_wb_view.setVisibility(View.GONE);
        } else {
            rvf_wb_view.setVisibility(View.VISIBLE);
        }
        setRvfHdrLayoutVisibility(modeId);
    }

    /**
     * Returns true only when a list popup was showing and has been dismissed.
     */
    private boolean hideAllSettingsListView() {
        Trace.d(TAG, "==> A : hideAllSettingsListView() called..");
        boolean retvalue = false;
        if (mSettingsListPopupWindow != null && mSettingsListPopupWindow.isShowing()) {
            retvalue = true;
            mSettingsListPopupWindow.dismiss();
        }
        return retvalue;
    }

    /**
     * Order: list popup, settings layout, main-lens window, lens icon, then the remaining
     * sub-panels. The main-lens check inside hideSettingsWindow finds it already hidden.
     */
    private void hideAllSettingsWindow() {
        Trace.d(TAG, "==> A : hideAllSettingsWindow() called..");
        if (mSettingsListPopupWindow != null && mSettingsListPopupWindow.isShowing()) {
            mSettingsListPopupWindow.dismiss();
        }

        if (rvf_setting_layout.getVisibility() == View.VISIBLE) {
            rvf_setting_layout.setVisibility(View.GONE);
            isSettingsVisible = false;
            // Closing settings brings the view type row back in dual-lens mode and makes the quick
            // setting buttons focusable again.
            if (isDualLensMode()) {
                rvf_view_type_lay.setVisibility(View.VISIBLE);
            }
            setQuickSettingsButtonFocusable(true);
        }

        if (rvf_setting_main_lens_layout_full.getVisibility() == View.VISIBLE) {
            hideMainLensSettingWindow(false);
        }
        // The lens icon row stays hidden only while the VR launcher instance exists with VRItem 1.
        if (SamsungVrLauncherActivity.getInstance() == null || SamsungVrLauncherActivity.getInstance().VRItem != 1) {
            rvf_lens_icon_lay.setVisibility(View.VISIBLE);
        }
        hideSettingsWindow();
    }

    private void hideMainLensSettingWindow(boolean orientationRestart) {
        Trace.d(TAG, "==> A : hideMainLensSettingWindow");
        // The whole body is guarded by the layout's visibility, so a repeated call is a no-op and
        // the preview state is restored only once.
        if (rvf_setting_main_lens_layout_full.getVisibility() == View.VISIBLE) {
            isRotationFixToPort = false;
            rvf_setting_main_lens_layout_full.setVisibility(View.GONE);
            isMainLensPreviewVisible = false;
            rvf_quick_setting_layout.setVisibility(View.VISIBLE);
            rvf_control_btn_panel_lay.setVisibility(View.VISIBLE);
            rvf_main_lens_btn_save.setEnabled(false);
            rvf_indicator_layout.setVisibility(View.VISIBLE);

            setResetViewVisibleOrNot();
            // Any lens value other than "Front" (case-insensitive) is treated as rear. Front gives
            // hcYaw 180 and isMainLensRearViewVisible 2. Rear gives hcYaw 0 and 1.
            if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
                mUiVector.hcYaw = (float) 180.0;
                rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_on);
                rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_off);
                VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front, R.string.SS_FRONT_OPT, R.string.SS_SELECTED_OPT_TTS);
                VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear, R.string.SS_REAR_OPT, R.string.SS_NOT_SELECTED_T_TTS);
                isMainLensRearViewVisible = 2;
            } else {
                mUiVector.hcYaw = (float) 0.0;
                rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_off);
                rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_on);
                VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front, R.string.SS_FRONT_OPT, R.string.SS_NOT_SELECTED_T_TTS);
                VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear, R.string.SS_REAR_OPT, R.string.SS_SELECTED_OPT_TTS);
                isMainLensRearViewVisible = 1;
            }

            if (rvf_surface != null) {
                // After an orientation restart the surface is rebuilt through
                // resetRVFSurfaceProperty. Otherwise the saved view state is copied back into the
                // shared vector and pushed to the renderer.
                if (orientationRestart) {
                    if (mLiveScreenParam != null) {
                        mSelectMode = mLiveScreenParam.getSelectMode();
                    }

                    resetRVFSurfaceProperty();

                } else {

                    if (mLiveScreenParam != null) {
                        Trace.d(TAG, "==> A : Hide main lens and restore previous data");
                        // Fields are copied one by one into the static mUiVector, so the hcYaw
                        // chosen above for the current lens is kept and not overwritten by the
                        // saved vector.
                        GLVectorEvent vector = mLiveScreenParam.getGlVectorEvent();
                        mUiVector.isZoom = vector.isZoom;
                        mUiVector.angleX = vector.angleX;
                        mUiVector.angleY = vector.angleY;
                        mUiVector.fScale = vector.fScale;
                        mUiVector.fScaleCenterX = vector.fScaleCenterX;
                        mUiVector.fScaleCenterY = vector.fScaleCenterY;
                        mUiVector.is3DModel = vector.is3DModel;
                        mSelectMode = mLiveScreenParam.getSelectMode();

                    }

                    rvf_surface.setRendererViewEvent(mUiVector, mSelectMode);
                }
            }

            if (rvf_surface != null) {

                // The surface goes back to full size with zero margins, filling its parent again
                // once the main-lens window is gone.
                RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                rlParams.setMarginStart(0);
                rlParams.setMarginEnd(0);
                rlParams.setMargins(0, 0, 0, 0);
                rvf_surface.setLayoutParams(rlParams);

            }
            if (isDualLensMode()) {
                rvf_view_type_lay.setVisibility(View.GONE);
            }
            resizeBottomPanel();
        }
    }

    private void hideSettingsWindow() {
        Trace.d(TAG, "==> A : hideSettingsWindow");
        if (rvf_setting_main_lens_layout_full.getVisibility() == View.VISIBLE) {
            hideMainLensSettingWindow(false);
        }
        rvf_setting_listview_layout_include.setVisibility(View.GONE);
        isTimerVisible = false;
        isDualLensSizeVisible = false;
        rvf_setting_sharpness_layout_include.setVisibility(View.GONE);
        isSharpnessVisible = false;
        mLiveShutterView.dismissDialog(1100);
        // The location tag switch is forced off whenever the settings window closes, using the
        // same flag pattern as the wind cut switch.
        isLocationSwitchChangeCall = true;
        if (!rvf_setting_location_tag_switch.isChecked()) {
            isLocationSwitchChangeCall = false;
        } else {
            rvf_setting_location_tag_switch.setChecked(false);
        }
        isLoactionCalled = false;
        mLiveShutterView.dismissDialog(1101);
        mLiveShutterView.dismissDialog(1116);
    }

    private void setIndicatorImageResource(View view) {
        // Only the battery and storage indicator ids are handled. Any other view is ignored.
        switch (view.getId()) {
        case R.id.rvf_indicator_stat_sys_battery_button:

            rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_100);
            // The battery level string must hold an integer. Otherwise parseInt throws
            // NumberFormatException.
            setBatteryIconLevel(Integer.parseInt(mDeviceController.getBatteryLevel()));

            break;
        case R.id.rvf_indicator_storage_button:
            // With an external card the icon shows "full" when the current mode cannot store
            // another shot or recording. When space is left, the storage layout is hidden.
            if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")) {
                if (isCaptureMode() && !isAvailShot()) {
                    rvf_indicator_storage_layout.setVisibility(View.VISIBLE);
                    rvf_indicator_storage_button.setBackgroundResource(R.drawable.indicator_storage_full);
                } else if (!isAvailMovieRecording()) {
                    rvf_indicator_storage_layout.setVisibility(View.VISIBLE);
                    rvf_indicator_storage_button.setBackgroundResource(R.drawable.indicator_storage_full);
                } else {
                    rvf_indicator_storage_layout.setVisibility(View.GONE);
                }
            } else if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("ERROR")) {
                rvf_indicator_storage_layout.setVisibility(View.VISIBLE);
                rvf_indicator_storage_button.setBackgroundResource(R.drawable.indicator_storage_error);
            } else {
                rvf_indicator_storage_layout.setVisibility(View.VISIBLE);
                rvf_indicator_storage_button.setBackgroundResource(R.drawable.indicator_storage_no);
            }
            break;
        default:
            break;
        }
    }

    /**
     * The new handler keeps a reference to this instance.
     */
    private void setMsgHandler() {
        mMsgHandler = new MyLSMsgHandler(this);
    }
}
