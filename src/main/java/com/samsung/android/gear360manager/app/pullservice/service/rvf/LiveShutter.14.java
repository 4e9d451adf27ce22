package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedConfigInfo;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.common.Menu;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Live-view shutter screen. It holds the preview surface, the main option list, the self-timer
 * countdown overlay and a battery indicator driven by mDeviceController's charging status.
 */
public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, SensorEventListener, CommandRequestListener, RVFCustomDialogProperty, AppOrientationEventManager.AppOrientationEventListener, LiveShutterView.OnRecordButtonAnimationListener, ImproveLocationAccuracyDialog.ImproveAccuracyListener, LiveShutterView.OnHideLocationAccuracyDialogListener, View.OnSystemUiVisibilityChangeListener {
    private static Trace.Tag TAG = Trace.Tag.RVF;

    private MainOptionMenuListAdapter mMainOptionMenuListAdapter;
    private Handler mHandleTimer;
    private int mTimerCount;
    /**
     * Last count passed to updateTimeDisplay, including counts it ignores. A repeat of the same
     * count is skipped, so its image and animation are not restarted.
     */
    private int mTimerCountCheckUpdateUI;
    private boolean isAppReceiveNextActionInstructionFromCamera;
    /**
     * Set by the first stopTimeDisplay call only. Later calls leave
     * isAppReceiveNextActionInstructionFromCamera as it is.
     */
    private boolean isTimerPerformed;
    private boolean isTimerStart;

    private boolean isAllComponentLoaded;

    private boolean bConnect;

    private RelativeLayout rvf_main_functional_layout;
    private LinearLayout rvf_main_functional_layout1;
    private ImageButton rvf_view_type;
    private LinearLayout rvf_view_type_lay_rot;
    private MyGLSurfaceView rvf_surface;
    private RelativeLayout rvf_timer_lay;
    private ImageView rvf_timer_count_view;
    private LinearLayout rvf_indicator_stat_sys_battery_layout;
    private ImageButton rvf_indicator_stat_sys_battery_button;
    private ListView rvf_list;
    private ImageButton rvf_lens_button;
    private LinearLayout rvf_lens_icon_lay_rot;
    private LiveShutterView mLiveShutterView;
    private ArrayList<Menu> mMainOptionMenuList;
    
    /**
     * Expects rvf_surface, rvf_list and mMainOptionMenuList to be assigned already. The enabled
     * state of both button groups follows bConnect at the time of the call.
     */
    private void initLayout() {
        Trace.d(TAG, "start initLayout()");
        this.rvf_surface.setEnabled(true);
        // AbsListView calls onScroll as soon as the listener is set and again on layout, not only
        // on user drags. So setTimer(1) also runs here, during setup.
        this.rvf_list.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LiveShutter.this.setTimer(1);
            }
        });
        this.mMainOptionMenuListAdapter = new MainOptionMenuListAdapter(this, R.layout.rvf_row, this.mMainOptionMenuList);
        this.rvf_list.setAdapter(this.mMainOptionMenuListAdapter);
        if (this.bConnect) {
            setFunctionalButtonEnabled(true);
            setButtonEnabled(true);
            return;
        }
        setFunctionalButtonEnabled(false);
        setButtonEnabled(false);
    }

    /**
     * Shows digit images for counts 1 to 9, and hides the overlay and clears isTimerStart on 0.
     * Any other count draws nothing, but it is still stored in mTimerCountCheckUpdateUI.
     */
    private void updateTimeDisplay(int timerCount) {
        Trace.d(TAG, "==> A : Updating Timer : " + timerCount);
        // Skips unchanged counts, so the per-digit animation plays once per change, not once per
        // call.
        if (this.mTimerCountCheckUpdateUI != timerCount) {
            this.mTimerCountCheckUpdateUI = timerCount;
            switch (timerCount) {
                case 0:
                    this.rvf_timer_count_view.setVisibility(View.GONE);
                    this.rvf_timer_lay.setVisibility(View.GONE);
                    this.isTimerStart = false;
                    return;
                case 1:
                    this.rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no1);
                    startAnimationRVFTimerCountView();
                    return;
                case 2:
                    this.rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no2);
                    startAnimationRVFTimerCountView();
                    return;
                case 3:
                    this.rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no3);
                    startAnimationRVFTimerCountView();
                    return;
                case 4:
                    this.rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no4);
                    startAnimationRVFTimerCountView();
                    return;
                case 5:
                    this.rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no5);
                    startAnimationRVFTimerCountView();
                    return;
                case 6:
                    this.rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no6);
                    startAnimationRVFTimerCountView();
                    return;
                case 7:
                    this.rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no7);
                    startAnimationRVFTimerCountView();
                    return;
                case 8:
                    this.rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no8);
                    startAnimationRVFTimerCountView();
                    return;
                case 9:
                    this.rvf_timer_count_view.setBackgroundResource(R.drawable.camera_timer_no9);
                    startAnimationRVFTimerCountView();
                    return;
                default:
                    return;
            }
        }
    }

    /**
     * Closes the countdown from any state. It resets mTimerCount to 0 but leaves
     * mTimerCountCheckUpdateUI as it is.
     */
    private void stopTimeDisplay() {
        Trace.d(TAG, "==> A : Timer Dispaly Now Closing");
        // Only the first close raises isAppReceiveNextActionInstructionFromCamera. Repeated closes
        // do not raise it again.
        if (!this.isTimerPerformed) {
            this.isAppReceiveNextActionInstructionFromCamera = true;
            this.isTimerPerformed = true;
        }
        this.mTimerCount = 0;
        this.rvf_timer_count_view.setVisibility(View.GONE);
        this.rvf_timer_lay.setVisibility(View.GONE);
        this.isTimerStart = false;
        // In landscape HDR mode the main layouts keep whatever visibility they already have.
        if (!isLandscapeHdrMode()) {
            this.rvf_main_functional_layout.setVisibility(View.VISIBLE);
            this.rvf_main_functional_layout1.setVisibility(View.VISIBLE);
            setResetViewVisibleOrNot();
        }
        // Drops pending messages with what 12 from mHandleTimer before the shutter button is
        // re-enabled.
        this.mHandleTimer.removeMessages(12);
        shutterbutton(true);
    }

    /**
     * Only the lens and view-type buttons are handled. Any other id returns without changes.
     */
    private void setMainBtnImageResource(View v) {
        switch (v.getId()) {
            case R.id.rvf_lens_button:
                setLensModeButton();
                break;
            case R.id.rvf_view_type:
                // Modes are checked in this order and the first match wins. If none matches, the
                // icon and description stay unchanged, but focusability is still set.
                if (isViewVRMode()) {
                    VoiceAssistantUtil.set(getApplicationContext(), this.rvf_view_type_lay_rot, R.string.SS_CHANGE_VIEW_OPT_TTS, R.string.SS_BUTTON_T_TTS, R.string.SS_360_DEGREE_VIEW_TBOPT);
                    this.rvf_view_type.setImageResource(R.drawable.camera_ic_360view);
                    this.rvf_view_type.setContentDescription(getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + ", " + getResources().getString(R.string.SS_360_DEGREE_VIEW_TBOPT));
                } else if (isViewPanoramicMode()) {
                    VoiceAssistantUtil.set(getApplicationContext(), this.rvf_view_type_lay_rot, R.string.SS_CHANGE_VIEW_OPT_TTS, R.string.SS_BUTTON_T_TTS, R.string.SS_PANORAMIC_VIEW_TBBODY);
                    this.rvf_view_type.setImageResource(R.drawable.camera_ic_panoramic);
                    this.rvf_view_type.setContentDescription(getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + ", " + getResources().getString(R.string.SS_PANORAMIC_VIEW_TBBODY));
                } else if (isViewDualMode()) {
                    VoiceAssistantUtil.set(getApplicationContext(), this.rvf_view_type_lay_rot, R.string.SS_CHANGE_VIEW_OPT_TTS, R.string.SS_BUTTON_T_TTS, R.string.SS_DUAL_VIEW_TBBODY);
                    this.rvf_view_type.setImageResource(R.drawable.camera_ic_dual);
                    this.rvf_view_type.setContentDescription(getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + ", " + getResources().getString(R.string.SS_DUAL_VIEW_TBBODY));
                } else if (isViewRoundMode()) {
                    VoiceAssistantUtil.set(getApplicationContext(), this.rvf_view_type_lay_rot, R.string.SS_CHANGE_VIEW_OPT_TTS, R.string.SS_BUTTON_T_TTS, R.string.TS_ROUND_VIEW_BUTTON_ABB);
                    this.rvf_view_type.setImageResource(R.drawable.camera_ic_round);
                    this.rvf_view_type.setContentDescription(getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + ", " + getResources().getString(R.string.TS_ROUND_VIEW_BUTTON_ABB));
                } else if (isViewStretchedMode()) {
                    VoiceAssistantUtil.set(getApplicationContext(), this.rvf_view_type_lay_rot, R.string.SS_CHANGE_VIEW_OPT_TTS, R.string.SS_BUTTON_T_TTS, R.string.TS_STRETCHED_VIEW_BUTTON_ABB);
                    this.rvf_view_type.setImageResource(R.drawable.camera_ic_stretch);
                    this.rvf_view_type.setContentDescription(getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) + ", " + getResources().getString(R.string.TS_STRETCHED_VIEW_BUTTON_ABB));
                }
                setQuickSettingsButtonFocusable(true);
                return;
            default:
                return;
        }
    }

    /**
     * Sets the lens icon and its spoken description from the current lens mode. If no mode
     * matches, the image stays as it was.
     */
    private void setLensModeButton() {
        int leftLensIC;
        int rightLensIC = R.drawable.camera_ic_lens_r;
        // While isGear360Connected() is true, the left and right drawables swap. Front mode then
        // shows camera_ic_lens_r and rear shows camera_ic_lens_l. Otherwise front gets _l and rear
        // keeps the preset _r.
        if (isGear360Connected()) {
            leftLensIC = R.drawable.camera_ic_lens_r;
            rightLensIC = R.drawable.camera_ic_lens_l;
        } else {
            leftLensIC = R.drawable.camera_ic_lens_l;
        }
        if (isDualLensMode()) {
            this.rvf_lens_button.setImageResource(R.drawable.camera_ic_lens);
            VoiceAssistantUtil.set(getApplicationContext(), this.rvf_lens_button, R.string.SS_SWITCH_LENS_TBOPT, R.string.DREAM_DUAL_LENS_HEADER);
            VoiceAssistantUtil.set(getApplicationContext(), this.rvf_lens_icon_lay_rot, R.string.SS_SWITCH_LENS_TBOPT, R.string.SS_BUTTON_T_TTS, R.string.DREAM_DUAL_LENS_HEADER);
        } else if (isSingleFrontLensMode()) {
            this.rvf_lens_button.setImageResource(leftLensIC);
            VoiceAssistantUtil.set(getApplicationContext(), this.rvf_lens_button, R.string.SS_SWITCH_LENS_TBOPT, R.string.DREAM_SINGLE_LENS_HEADER, R.string.SS_FRONT_OPT);
            VoiceAssistantUtil.set(getApplicationContext(), this.rvf_lens_icon_lay_rot, R.string.SS_SWITCH_LENS_TBOPT, R.string.SS_BUTTON_T_TTS, R.string.DREAM_SINGLE_LENS_HEADER, R.string.SS_FRONT_OPT, R.string.DREAM_CAMERA_TMBODY);
        } else if (isSingleRearLensMode()) {
            this.rvf_lens_button.setImageResource(rightLensIC);
            VoiceAssistantUtil.set(getApplicationContext(), this.rvf_lens_button, R.string.SS_SWITCH_LENS_TBOPT, R.string.DREAM_SINGLE_LENS_HEADER, R.string.SS_REAR_OPT);
            VoiceAssistantUtil.set(getApplicationContext(), this.rvf_lens_icon_lay_rot, R.string.SS_SWITCH_LENS_TBOPT, R.string.SS_BUTTON_T_TTS, R.string.DREAM_SINGLE_LENS_HEADER, R.string.SS_REAR_OPT, R.string.DREAM_CAMERA_TMBODY);
        }
        setQuickSettingsButtonFocusable(true);
    }

    /**
     * Does nothing until isAllComponentLoaded is set. Levels are read against exclusive upper
     * bounds 5, 15, 28, 35, 50, 64, 78 and 92. For example, 40 falls in [35, 50) and shows
     * battery_43, while 92 and above show battery_100.
     */
    private void setBatteryIconLevel(int leakbattery) {
        if (this.isAllComponentLoaded) {
            // The status is upper-cased with Locale.ENGLISH so the comparison does not depend on
            // the device locale.
            if (this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF")) {
                if (leakbattery < 5) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_0);
                } else if (leakbattery < 15) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_5);
                } else if (leakbattery < 28) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_15);
                } else if (leakbattery < 35) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_28);
                } else if (leakbattery < 50) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_43);
                } else if (leakbattery < 64) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_57);
                } else if (leakbattery < 78) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_71);
                } else if (leakbattery < 92) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_85);
                } else {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_100);
                }
            } else if (this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ON")) {
                // In the "ON" state only levels below 35 choose a charging drawable. At 35 and
                // above the current background is kept.
                if (leakbattery < 5) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_charge_anim_0);
                } else if (leakbattery < 15) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_charge_anim_5);
                } else if (leakbattery < 28) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_charge_anim_15);
                } else if (leakbattery < 35) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_charge_anim_28);
                }
            } else if (this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("CF_ERROR")) {
                // CF_ERROR uses the same bounds as "OFF" with the not-charging drawables. Any
                // other status, including TEMP_ERROR, leaves the icon as it is.
                if (leakbattery < 5) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_not_charge_0);
                } else if (leakbattery < 15) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_not_charge_5);
                } else if (leakbattery < 28) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_not_charge_15);
                } else if (leakbattery < 35) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_not_charge_28);
                } else if (leakbattery < 50) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_43);
                } else if (leakbattery < 64) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_57);
                } else if (leakbattery < 78) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_71);
                } else if (leakbattery < 92) {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_85);
                } else {
                    this.rvf_indicator_stat_sys_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_100);
                }
            } else if (this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("TEMP_ERROR")) {
            }
            // isGlobeModel() is tested first, so a device matching both model checks uses the 14
            // threshold. The layout is shown only for "OFF" at 14 or below, or for CF_ERROR. For
            // example, "OFF" at 15 hides it.
            if (isGlobeModel()) {
                if ((leakbattery > 14 && this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF")) || this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ON") || this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ERASE")) {
                    this.rvf_indicator_stat_sys_battery_layout.setVisibility(View.GONE);
                } else if ((this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF") && leakbattery <= 14) || this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("CF_ERROR")) {
                    this.rvf_indicator_stat_sys_battery_layout.setVisibility(View.VISIBLE);
                } else {
                    this.rvf_indicator_stat_sys_battery_layout.setVisibility(View.GONE);
                }
            } else if (!isGear360Model()) {

            } else {
                // Same rule as above with 33 as the threshold. For example, "OFF" at 20 shows the
                // layout here but would hide it on a model matching isGlobeModel().
                if ((leakbattery > 33 && this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF")) || this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ON") || this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ERASE")) {
                    this.rvf_indicator_stat_sys_battery_layout.setVisibility(View.GONE);
                } else if ((this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF") && leakbattery <= 33) || this.mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("CF_ERROR")) {
                    this.rvf_indicator_stat_sys_battery_layout.setVisibility(View.VISIBLE);
                } else {
                    this.rvf_indicator_stat_sys_battery_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Redraws one quick-setting button from its current value, upper-cased with Locale.ENGLISH.
     * Unknown ids are ignored.
     */
    private void setSettingsBtnImageResource(View v) {
        switch (v.getId()) {
            case R.id.rvf_preview_settings_ic_ev_button:
                this.mLiveShutterView.setImageButtonResource(v, this.mDeviceController.getEVValue().toUpperCase(Locale.ENGLISH));
                return;
            case R.id.rvf_preview_settings_ic_hdr_button:
                this.mLiveShutterView.setImageButtonResource(v, this.mDeviceController.getHDRValue().toUpperCase(Locale.ENGLISH));
                return;
            case R.id.rvf_preview_settings_ic_interval_button:
                this.mLiveShutterView.setImageButtonResource(v, this.mDeviceController.getIntervalValue().toUpperCase(Locale.ENGLISH));
                return;
            case R.id.rvf_preview_settings_ic_recording_time_button:
                this.mLiveShutterView.setImageButtonResource(v, this.mDeviceController.getRecordingTimeValue().toUpperCase(Locale.ENGLISH));
                // The recording time also becomes the default of the looping-video config, but
                // only when ReceivedConfigInfo holds one.
                if (ReceivedConfigInfo.getInstance().getConfLoopingVideoTime() != null) {
                    ReceivedConfigInfo.getInstance().getConfLoopingVideoTime().setDefaultValue(this.mDeviceController.getRecordingTimeValue().toUpperCase(Locale.ENGLISH));
                    return;
                }
                return;
            case R.id.rvf_preview_settings_ic_timer_button:
                this.mLiveShutterView.setImageButtonResource(v, this.mDeviceController.getTimerValue().toUpperCase(Locale.ENGLISH));
                return;
            case R.id.rvf_preview_settings_ic_wb_button:
                this.mLiveShutterView.setImageButtonResource(v, this.mDeviceController.getWBValue().toUpperCase(Locale.ENGLISH));
                return;
            default:
                return;
        }
    }
}
