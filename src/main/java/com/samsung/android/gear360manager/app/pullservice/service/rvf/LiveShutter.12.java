package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedCameraModelInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.devmode.Const;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.GSIMUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.view.CustomProgressView;
import java.util.Locale;

/**
 * Live preview and shutter screen. It acts as its own listener for clicks, seek bars, the preview
 * surface, sensors, command replies, orientation changes and several dialogs, so one object
 * receives events from almost every control bound in loadComponent.
 */
public final class LiveShutter extends PullService
        implements
        View.OnClickListener,
        SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener,
        SensorEventListener,
        CommandRequestListener,
        RVFCustomDialogProperty,
        AppOrientationEventManager.AppOrientationEventListener,
        LiveShutterView.OnRecordButtonAnimationListener,
        ImproveLocationAccuracyDialog.ImproveAccuracyListener,
        LiveShutterView.OnHideLocationAccuracyDialogListener,
        View.OnSystemUiVisibilityChangeListener {

    private static Context mAppContext;
    private static Trace.Tag TAG = Trace.Tag.RVF;
    /**
     * When one of these three flags is true, the next change callback of the matching switch sends
     * nothing. Every callback clears its flag again, whether or not it acted, so a flag suppresses
     * at most one change.
     */
    private static boolean isSharpnessSwitchChangeCall = false;
    private static boolean isLocationSwitchChangeCall = false;
    private static boolean isWincutSwitchChangeCall = false;
    private SRVFConfigurationManager mConfigurationManager;
    private RelativeLayout rvf_main_functional_layout;
    private LinearLayout rvf_main_functional_layout1;

    private LinearLayout rvf_main_mode_layout;

    private LinearLayout rvf_mode_layout_grid;
    private LinearLayout rvf_mode_layout_list;
    private ViewGroup rvf_mode_list_vg;
    private GridView rvf_mode_grid;



    private LinearLayout rvf_indicator_layout;
    private ImageButton rvf_indicator_storage_button;

    private LinearLayout rvf_indicator_storage_layout;

    private LinearLayout rvf_indicator_stat_sys_battery_layout;

    private ImageButton rvf_indicator_stat_sys_battery_button;


    private RelativeLayout rvf_overlay_help_lay;

    private RelativeLayout rvf_help_lay;

    private ImageView rvf_overlay_icon;
    private TextView rvf_overlay_header_text;
    private TextView rvf_overlay_body_text;
    private Button rvf_overlay_help_ok_button;


    private RelativeLayout gear_button_lay;

    private Button gear_button;

    private ImageButton rvf_preview_settings_ic_timer_button;

    private ImageButton rvf_liveview_reset_button_rot;

    private TextView rvf_landscape_hdr_mode_guide;

    private ImageButton rvf_preview_settings_ic_setting_button;

    private ImageButton rvf_preview_settings_ic_hdr_button;

    private ImageView rvf_preview_settings_ic_ev_button;
    private RelativeLayout rvf_preview_settings_ic_ev_voice;

    private TextView rvf_preview_settings_ic_ev_button_txt;
    private ImageView rvf_preview_settings_ic_wb_button;

    private RelativeLayout rvf_preview_settings_ic_wb_voice;

    private TextView rvf_preview_settings_ic_wb_button_txt;
    private ImageButton rvf_preview_settings_ic_interval_button;

    private ImageButton rvf_preview_settings_ic_recording_time_button;

    private LinearLayout rvf_preview_settings_ic_setting_layout;

    private LinearLayout rvf_preview_settings_ic_hdr_layout;
    private LinearLayout rvf_preview_settings_ic_interval_layout;

    private LinearLayout rvf_preview_settings_ic_recording_time_layout;

    private LinearLayout rvf_preview_settings_ic_ev_layout;

    private LinearLayout rvf_preview_settings_ic_wb_layout;

    private ImageView rvf_ev_progress_back_btn;

    private ImageView rvf_ev_progress_next_btn;

    private TextView rvf_exposure_negative_third;

    private TextView rvf_exposure_negative_second;

    private TextView rvf_exposure_negative_first;

    private TextView rvf_exposure_initial;

    private TextView rvf_exposure_positive_first;

    private TextView rvf_exposure_positive_second;

    private TextView rvf_exposure_positive_third;

    private View rvf_main_lens_divider;

    private ImageView rvf_main_lens_radio_rear;
    private ImageView rvf_main_lens_radio_front;
    private LinearLayout rvf_main_lens_rear;

    private LinearLayout rvf_main_lens_front;

    private ScrollView rvf_main_lens_scroll_view;

    private TextView rvf_main_lens_btn_cancel;

    private TextView rvf_main_lens_btn_save;


    private LinearLayout rvf_mode_lay;

    private ImageButton rvf_mode_button;

    private TextView rvf_menuTitle;

    private LinearLayout rvf_option;

    private LinearLayout rvf_popup_picker_layout;

    private LinearLayout rvf_popup_picker_layout1;

    private LinearLayout rvf_popup_option_layout;

    private ListView rvf_list;

    private LinearLayout rvf_menu_popup_layout;

    private LinearLayout rvf_mode_Listinfobtn;

    private TextView rvf_mode_Gridinfobtn;

    private LinearLayout rvf_lens_icon_lay;

    private RelativeLayout rvf_control_btn_panel_lay;

    private ImageButton rvf_camcorder_button;

	private View rvf_pause_view;

    private RelativeLayout rvf_gallery;

    private LinearLayout rvf_lens_icon_lay_rot;

    private ImageButton rvf_lens_button;

    private RelativeLayout rvf_lens_change_full_lay;

    private View rvf_lens_dual;

    private View rvf_lens_single_front;

    private View rvf_lens_single_rear;

    private View rvf_mode_dual;

    private View rvf_mode_panorama;

    private View rvf_mode_vr;

    private View rvf_mode_round;

    private View rvf_mode_stretch;

    
    private LinearLayout rvf_mode_grid_info_text_btn_lay;
    
    private LinearLayout rvf_mode_back_btn_lay;

    /**
     * Static, so the value is shared across instances. In loadComponent, 0 binds the horizontal EV
     * seek bar and any other value binds the vertical landscape one.
     */
    private static float screenRotation = 0.0f;

 
    private RelativeLayout no_preview_lay;

    private TextView no_preview_text;

    /**
     * Looks up every view of the current content view, wires listeners and sets initial
     * visibility. It needs the layout already set, since every view comes from findViewById. The
     * key listeners created here read fields that are assigned further down, which works only
     * because those listeners run on later key events, not during this method.
     */
    private void loadComponent() {
        Trace.d(TAG, "==> A : loadComponentLayout ...");

        TextView rvf_mode_grid_info_text = (TextView) findViewById(R.id.textView16);
        DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(rvf_mode_grid_info_text);

        rvf_overlay_help_lay = (RelativeLayout) findViewById(R.id.rvf_overlay_help_lay);
        rvf_help_lay = (RelativeLayout) findViewById(R.id.rvf_help_lay);
        rvf_overlay_icon = (ImageView) findViewById(R.id.rvf_overlay_icon);
        rvf_overlay_header_text = (TextView) findViewById(R.id.rvf_overlay_header_text);
        rvf_overlay_body_text = (TextView) findViewById(R.id.rvf_overlay_body_text);
        rvf_overlay_help_ok_button = (Button) findViewById(R.id.rvf_overlay_help_ok_button);
        rvf_overlay_help_ok_button.setOnClickListener(this);


        gear_button_lay = (RelativeLayout) findViewById(R.id.gear_button_lay);
        gear_button = (Button) findViewById(R.id.gear_button);
        gear_button.setOnClickListener(this);

        // The VR live view button is made visible only when this developer option is on. Otherwise
        // it keeps the visibility from the layout.
        if (com.samsung.android.gear360manager.app.devmode.Status
                .getStatus(Const.DevModeOption.OPTION_SHOW_GEAR_VR_LIVEVIEW)) {
            gear_button_lay.setVisibility(View.VISIBLE);
            gear_button.setVisibility(View.VISIBLE);
        }

        rvf_timer_lay = (RelativeLayout) findViewById(R.id.rvf_timer_lay);
        rvf_timer_count_view = (ImageView) findViewById(R.id.rvf_timer_count_view);

        rvf_preview_settings_ic_timer_button = (ImageButton) findViewById(R.id.rvf_preview_settings_ic_timer_button);
        rvf_preview_settings_ic_timer_button.setEnabled(false);

        rvf_reset_button_layout = (RelativeLayout) findViewById(R.id.rvf_reset_button_layout);
        rvf_reset_button_layout.setVisibility(View.GONE);
        rvf_reset_button_layout.setOnClickListener(new GsimOnClickListener(
                GsimFeatureId.Feature_Reset_View_360_Camera_Preview, mAppContext, this));

        rvf_liveview_reset_button_rot = (ImageButton) findViewById(R.id.rvf_liveview_reset_button_rot);

        rvf_reset_lens_text = (TextView) findViewById(R.id.rvf_reset_lens_text);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_reset_lens_text, R.string.TS_RESET_VIEW_BUTTON_ABB,
                R.string.SS_BUTTON_T_TTS);

        rvf_landscape_hdr_mode_guide = (TextView) findViewById(R.id.rvf_landscape_hdr_mode_guide);

        rvf_preview_settings_ic_setting_button = (ImageButton) findViewById(R.id.rvf_preview_settings_ic_setting_button);
        rvf_preview_settings_ic_setting_button
                .setOnClickListener(new GsimOnClickListener(
                        GsimFeatureId.Feature_Settings_360_Camera_Preview, this, this));
        // Enter opens the settings panel only while the recording progress layout is GONE. It
        // hides the settings icon's layout and puts focus on the settings back button, so D-pad
        // navigation starts inside the panel. Other keys and key-ups return false and get default
        // handling.
        rvf_preview_settings_ic_setting_button.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_ENTER && rvf_rec_progress_lay.getVisibility() == View.GONE) {
                    rvf_preview_settings_ic_setting_layout.setVisibility(View.INVISIBLE);
                    showSettingLayout();
                    rvf_setting_actionbar_back_image.requestFocus();
                    return true;
                }
                return false;
            }
        });
        rvf_preview_settings_ic_hdr_button = (ImageButton) findViewById(R.id.rvf_preview_settings_ic_hdr_button);
        rvf_preview_settings_ic_hdr_button.setOnClickListener(new GsimOnClickListener(
                GsimFeatureId.Feature_HDR_360_Camera_Preview, this, this));

        rvf_preview_settings_ic_ev_button = (ImageView) findViewById(R.id.rvf_preview_settings_ic_ev_button);
        rvf_preview_settings_ic_ev_voice = (RelativeLayout) findViewById(R.id.rvf_preview_settings_ic_ev_voice);
        rvf_preview_settings_ic_ev_voice.setOnClickListener(this);
        // D-pad down enters the EV panel at its minus button only while that panel is visible.
        // Otherwise the key falls through to default focus search.
        rvf_preview_settings_ic_ev_voice.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        && rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE) {
                    rvf_ev_progress_back_btn.requestFocus();
                    return true;
                }
                return false;
            }
        });
        rvf_preview_settings_ic_ev_button_txt = (TextView) findViewById(R.id.rvf_preview_settings_ic_ev_button_txt);

        rvf_preview_settings_ic_wb_button = (ImageView) findViewById(R.id.rvf_preview_settings_ic_wb_button);
        rvf_preview_settings_ic_wb_voice = (RelativeLayout) findViewById(R.id.rvf_preview_settings_ic_wb_voice);
        rvf_preview_settings_ic_wb_voice.setOnClickListener(this);
        // D-pad down enters the white balance row at Daylight, its first item, only while that row
        // is visible.
        rvf_preview_settings_ic_wb_voice.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                        && rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE) {
                    rvf_wb_daylight.requestFocus();
                    return true;
                }
                return false;
            }
        });
        rvf_preview_settings_ic_wb_button_txt = (TextView) findViewById(R.id.rvf_preview_settings_ic_wb_button_txt);

        rvf_preview_settings_ic_interval_button = (ImageButton) findViewById(R.id.rvf_preview_settings_ic_interval_button);
        rvf_preview_settings_ic_interval_button.setOnClickListener(this);

        rvf_preview_settings_ic_recording_time_button = (ImageButton) findViewById(R.id.rvf_preview_settings_ic_recording_time_button);
        rvf_preview_settings_ic_recording_time_button.setOnClickListener(this);

        rvf_preview_settings_ic_hdr_layout = (LinearLayout) findViewById(R.id.rvf_preview_settings_ic_hdr_layout);
        rvf_preview_settings_ic_interval_layout = (LinearLayout) findViewById(R.id.rvf_preview_settings_ic_interval_layout);
        rvf_preview_settings_ic_recording_time_layout = (LinearLayout) findViewById(R.id.rvf_preview_settings_ic_recording_time_layout);
        rvf_preview_settings_ic_ev_layout = (LinearLayout) findViewById(R.id.rvf_preview_settings_ic_ev_layout);
        rvf_preview_settings_ic_wb_layout = (LinearLayout) findViewById(R.id.rvf_preview_settings_ic_wb_layout);
        rvf_preview_settings_ic_setting_layout = (LinearLayout) findViewById(R.id.rvf_preview_settings_ic_setting_layout);

        rvf_quick_settings_ev_progress_lay = (RelativeLayout) findViewById(R.id.rvf_quick_settings_ev_progress_lay);
        rvf_quick_settings_ev_progress_lay.setOnClickListener(this);
        rvf_quick_settings_ev_progress_lay.setVisibility(View.GONE);

        // Only one of the two EV seek bars is looked up and wired per call. The other field keeps
        // whatever value it already had.
        if (screenRotation == 0.0f) {
            rvf_quick_settings_EV_seekbar = (SeekBar) findViewById(R.id.rvf_quick_settings_EV_seekbar);
            rvf_quick_settings_EV_seekbar.setOnSeekBarChangeListener(this);
        } else {
            rvf_quick_settings_EV_seekbar_land = (VerticalSeekBar) findViewById(R.id.rvf_quick_settings_EV_seekbar_land);
            rvf_quick_settings_EV_seekbar_land.setActivityInstance(this);
            rvf_quick_settings_EV_seekbar_land.setOnSeekBarChangeListener(this);
        }

        rvf_quick_setting_ev_option_text = (TextView) findViewById(R.id.rvf_quick_setting_ev_option_text);
        rvf_ev_progress_back_btn = (ImageView) findViewById(R.id.rvf_ev_progress_back_btn);
        rvf_ev_progress_back_btn.setOnClickListener(this);
        // Every key-down on this button returns true, including keys the switch ignores, so
        // default focus search never runs from here. Key-ups return false.
        rvf_ev_progress_back_btn.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        // Left on the minus button lowers the exposure like Enter
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            updateEvProgressBarPosition(0);
                            resetTimerforRecording();
                            mEvStatus = EV_CHANGE_STATUS.EV_CHANGE_BUTTON;
                            setQuickSettingsButtonFocusable(true);
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        	rvf_ev_progress_next_btn.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            // Up closes the EV panel and returns focus to the EV icon that opened
                            // it.
                            hideEVQuickSettings();
                            rvf_preview_settings_ic_ev_voice.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Down closes the EV panel as well. Focus moves to the lens button
                            // except when the VR launcher exists with VRItem 1; then the panel is
                            // closed and focus is not moved from here.
                            hideEVQuickSettings();
                            if (SamsungVrLauncherActivity.getInstance() != null
                                    && SamsungVrLauncherActivity.getInstance().VRItem == 1){
                                break;
                            }
                            rvf_lens_button.requestFocus();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        rvf_ev_progress_next_btn = (ImageView) findViewById(R.id.rvf_ev_progress_next_btn);
        rvf_ev_progress_next_btn.setOnClickListener(this);
        // Mirrors the minus button: Enter or right raises the exposure one step, left goes back to
        // minus, and every key-down is consumed.
        rvf_ev_progress_next_btn.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        // Right on the plus button raises the exposure like Enter
                        case KeyEvent.KEYCODE_ENTER:
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            updateEvProgressBarPosition(1);
                            resetTimerforRecording();
                            mEvStatus = EV_CHANGE_STATUS.EV_CHANGE_BUTTON;
                            setQuickSettingsButtonFocusable(true);
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        	rvf_ev_progress_back_btn.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            hideEVQuickSettings();
                            rvf_preview_settings_ic_ev_voice.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            hideEVQuickSettings();
                            if (SamsungVrLauncherActivity.getInstance() != null
                                    && SamsungVrLauncherActivity.getInstance().VRItem == 1){
                                break;
                            }
                            rvf_lens_button.requestFocus();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        rvf_exposure_negative_third = (TextView) findViewById(R.id.rvf_exposure_negative_third);
        rvf_exposure_negative_third.setOnClickListener(this);
        rvf_exposure_negative_second = (TextView) findViewById(R.id.rvf_exposure_negative_second);
        rvf_exposure_negative_second.setOnClickListener(this);
        rvf_exposure_negative_first = (TextView) findViewById(R.id.rvf_exposure_negative_first);
        rvf_exposure_negative_first.setOnClickListener(this);
        rvf_exposure_initial = (TextView) findViewById(R.id.rvf_exposure_initial);
        rvf_exposure_initial.setOnClickListener(this);
        rvf_exposure_positive_first = (TextView) findViewById(R.id.rvf_exposure_positive_first);
        rvf_exposure_positive_first.setOnClickListener(this);
        rvf_exposure_positive_second = (TextView) findViewById(R.id.rvf_exposure_positive_second);
        rvf_exposure_positive_second.setOnClickListener(this);
        rvf_exposure_positive_third = (TextView) findViewById(R.id.rvf_exposure_positive_third);
        rvf_exposure_positive_third.setOnClickListener(this);

        rvf_quick_settings_wb_progress_lay = (RelativeLayout) findViewById(R.id.rvf_quick_settings_wb_progress_lay);
        rvf_quick_settings_wb_progress_lay.setOnClickListener(this);
        rvf_quick_settings_wb_progress_lay.setVisibility(View.GONE);

        rvf_quick_setting_wb_option_text = (TextView) findViewById(R.id.rvf_quick_setting_wb_option_text);


        rvf_wb_aqua_lay = (LinearLayout) findViewById(R.id.rvf_wb_aqua_lay);
        rvf_wb_aqua_lay_view = (View) findViewById(R.id.rvf_wb_aqua_lay_view);
        rvf_wb_aqua = (ImageView) findViewById(R.id.rvf_wb_aqua);
        rvf_wb_aqua.setOnClickListener(this);

        rvf_wb_daylight = (ImageView) findViewById(R.id.rvf_wb_daylight);
        rvf_wb_daylight.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_360_CAMERA_PREVIEW, "Daylight", getApplicationContext(), this));
        // Focus order across the row is Daylight, Cloudy, Incandescent, Fluorescent, Auto.
        // Daylight is the left end, so left does nothing, and up does nothing on any item. Every
        // key-down is consumed, so focus cannot leave the row by default search.
        rvf_wb_daylight.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            // The spoken label is set before the white balance is applied. The
                            // same pair of steps is used for each item in the row.
                            setWBVoiceAssistant(R.string.SS_DAYLIGHT_TBOPT);
                            whiteBalanceActionPerform(1, rvf_wb_daylight, R.string.SS_DAYLIGHT_TBOPT);
                            setQuickSettingsButtonFocusable(true);
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        	rvf_wb_cloudy.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (SamsungVrLauncherActivity.getInstance() != null
                                    && SamsungVrLauncherActivity.getInstance().VRItem == 1){
                                break;
                            }
                            rvf_lens_button.requestFocus();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        rvf_wb_cloudy = (ImageView) findViewById(R.id.rvf_wb_cloudy);
        rvf_wb_cloudy.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_360_CAMERA_PREVIEW, "Cloudy", getApplicationContext(), this));
        rvf_wb_cloudy.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            setWBVoiceAssistant(R.string.SS_CLOUDY_TBOPT);
                            whiteBalanceActionPerform(2, rvf_wb_cloudy, R.string.SS_CLOUDY_TBOPT);
                            setQuickSettingsButtonFocusable(true);
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        	rvf_wb_incandescent.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        	rvf_wb_daylight.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (SamsungVrLauncherActivity.getInstance() != null
                                    && SamsungVrLauncherActivity.getInstance().VRItem == 1){
                                break;
                            }
                            rvf_lens_button.requestFocus();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        rvf_wb_incandescent = (ImageView) findViewById(R.id.rvf_wb_incandescent);
        rvf_wb_incandescent.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_360_CAMERA_PREVIEW, "Incandescent", getApplicationContext(), this));
        rvf_wb_incandescent.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            setWBVoiceAssistant(R.string.SS_INCANDESCENT_TBOPT);
                            // The codes for Incandescent and Fluorescent are swapped on Globe
                            // models. Here Incandescent sends 4 on Globe and 3 otherwise;
                            // Fluorescent does the opposite.
                            if (ReceivedCameraModelInfo.getInstance().isGlobe()) {
                                whiteBalanceActionPerform(4, rvf_wb_incandescent, R.string.SS_INCANDESCENT_TBOPT);
                            } else {
                                whiteBalanceActionPerform(3, rvf_wb_incandescent, R.string.SS_INCANDESCENT_TBOPT);
                            }
                            setQuickSettingsButtonFocusable(true);
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        	rvf_wb_fluorescent.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        	rvf_wb_cloudy.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (SamsungVrLauncherActivity.getInstance() != null
                                    && SamsungVrLauncherActivity.getInstance().VRItem == 1){
                                break;
                            }
                            rvf_lens_button.requestFocus();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        rvf_wb_fluorescent = (ImageView) findViewById(R.id.rvf_wb_fluorescent);
        rvf_wb_fluorescent.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_360_CAMERA_PREVIEW, "Fluorescent", getApplicationContext(), this));
        rvf_wb_fluorescent.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            setWBVoiceAssistant(R.string.SS_FLUORESCENT_TBOPT);
                            // Reverse of the Incandescent case: Fluorescent sends 3 on Globe and 4
                            // otherwise. Keep the two branches in step if either code changes.
                            if (ReceivedCameraModelInfo.getInstance().isGlobe()) {
                                whiteBalanceActionPerform(3, rvf_wb_fluorescent, R.string.SS_FLUORESCENT_TBOPT);
                            } else {
                                whiteBalanceActionPerform(4, rvf_wb_fluorescent, R.string.SS_FLUORESCENT_TBOPT);
                            }
                            setQuickSettingsButtonFocusable(true);
                            break;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        	rvf_wb_auto.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        	rvf_wb_incandescent.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (SamsungVrLauncherActivity.getInstance() != null
                                    && SamsungVrLauncherActivity.getInstance().VRItem == 1){
                                break;
                            }
                            rvf_lens_button.requestFocus();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        rvf_wb_auto = (ImageView) findViewById(R.id.rvf_wb_auto);
        rvf_wb_auto.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_360_CAMERA_PREVIEW, "Auto", getApplicationContext(), this));
        rvf_wb_auto.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_ENTER:
                            setWBVoiceAssistant(R.string.SS_AUTO_M_WHITE_BALANCE);
                            whiteBalanceActionPerform(0, rvf_wb_auto, R.string.SS_AUTO_M_WHITE_BALANCE);
                            setQuickSettingsButtonFocusable(true);
                            break;
                        // Auto is the right end of the row, so right does nothing.
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            break;
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        	rvf_wb_fluorescent.requestFocus();
                            break;
                        case KeyEvent.KEYCODE_DPAD_UP:
                            break;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (SamsungVrLauncherActivity.getInstance() != null
                                    && SamsungVrLauncherActivity.getInstance().VRItem == 1){
                                break;
                            }
                            rvf_lens_button.requestFocus();
                            break;
                        default:
                            break;
                    }
                    return true;
                }
                return false;
            }
        });

        rvf_setting_layout = (RelativeLayout) findViewById(R.id.rvf_setting_layout);
        rvf_setting_layout.setVisibility(View.GONE);

        rvf_setting_iso_limit_layout = (LinearLayout) findViewById(R.id.rvf_setting_iso_limit_layout);
        rvf_setting_iso_limit_layout.requestFocus();
        rvf_setting_iso_limit_layout.setOnClickListener(this);
        rvf_setting_iso_limit_value = (TextView) findViewById(R.id.rvf_setting_iso_limit_value);
        rvf_setting_sharpness_item_1 = (TextView) findViewById(R.id.rvf_setting_sharpness_layout_item_1);
        // Locale.getDefault() lets the digits follow the device locale. The sign is a literal, so
        // the five items read from +2 at item 1 down to -2 at item 5.
        rvf_setting_sharpness_item_1.setText(String.format(Locale.getDefault(), "+%d", 2));
        rvf_setting_sharpness_item_2 = (TextView) findViewById(R.id.rvf_setting_sharpness_layout_item_2);
        rvf_setting_sharpness_item_2.setText(String.format(Locale.getDefault(), "+%d", 1));
        rvf_setting_sharpness_item_3 = (TextView) findViewById(R.id.rvf_setting_sharpness_layout_item_3);
        rvf_setting_sharpness_item_3.setText(String.format(Locale.getDefault(), "%d", 0));
        rvf_setting_sharpness_item_4 = (TextView) findViewById(R.id.rvf_setting_sharpness_layout_item_4);
        rvf_setting_sharpness_item_4.setText(String.format(Locale.getDefault(), "-%d", 1));
        rvf_setting_sharpness_item_5 = (TextView) findViewById(R.id.rvf_setting_sharpness_layout_item_5);
        rvf_setting_sharpness_item_5.setText(String.format(Locale.getDefault(), "-%d", 2));

        rvf_setting_single_lens_size_layout = (LinearLayout) findViewById(R.id.rvf_setting_single_lens_size_layout);
        rvf_setting_single_lens_size_layout.setOnClickListener(this);
        rvf_setting_single_lens_size_text = (TextView) findViewById(R.id.rvf_setting_single_lens_size_text);
        rvf_setting_single_lens_size_value = (TextView) findViewById(R.id.rvf_setting_single_lens_size_value);

        rvf_setting_dual_lens_size_layout = (LinearLayout) findViewById(R.id.rvf_setting_dual_lens_size_layout);
        rvf_setting_dual_lens_size_layout.setOnClickListener(this);
        // Up from the first settings item goes to the back button, and down from the back button
        // comes back here. Together the two listeners let D-pad users move between the header and
        // the list.
        rvf_setting_dual_lens_size_layout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_UP:
                            rvf_setting_actionbar_back_image.requestFocus();
                            return true;
                    }
                }
                return false;
            }
        });
        rvf_setting_dual_lens_size_text = (TextView) findViewById(R.id.rvf_setting_dual_lens_size_text);
        rvf_setting_dual_lens_size_value = (TextView) findViewById(R.id.rvf_setting_dual_lens_size_value);


        rvf_setting_main_lens_layout = (LinearLayout) findViewById(R.id.rvf_setting_main_lens_layout);
        rvf_setting_main_lens_layout.setOnClickListener(this);
        rvf_setting_main_lens_text = (TextView) findViewById(R.id.rvf_setting_main_lens_text);
        rvf_setting_main_lens_value = (TextView) findViewById(R.id.rvf_setting_main_lens_value);

        rvf_main_lens_divider = findViewById(R.id.rvf_main_lens_divider);


        rvf_main_lens_scroll_view = (ScrollView) findViewById(R.id.rvf_main_lens_scroll_view);
        rvf_setting_main_lens_layout_full = (RelativeLayout) findViewById(R.id.rvf_setting_main_lens_layout_full);
        rvf_setting_main_lens_layout_full.setVisibility(View.GONE);

        rvf_main_lens_btn_cancel = (TextView) findViewById(R.id.rvf_main_lens_btn_cancel);
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_main_lens_btn_cancel, new int[]{R.string.TS_CANCEL_ACBUTTON3});
        rvf_main_lens_btn_cancel.setOnClickListener(this);

        rvf_main_lens_btn_save = (TextView) findViewById(R.id.rvf_main_lens_btn_save);
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_main_lens_btn_save, new int[]{R.string.TS_DONE_ACBUTTON_ABB2});
        rvf_main_lens_btn_save.setEnabled(false);
        rvf_main_lens_btn_save.setOnClickListener(this);

        rvf_main_lens_rear = (LinearLayout) findViewById(R.id.rvf_main_lens_rear);
        rvf_main_lens_rear.setOnClickListener(this);
        rvf_main_lens_front = (LinearLayout) findViewById(R.id.rvf_main_lens_front);
        rvf_main_lens_front.setOnClickListener(this);

        rvf_main_lens_radio_rear = (ImageView) findViewById(R.id.rvf_main_lens_radio_rear);
        rvf_main_lens_radio_front = (ImageView) findViewById(R.id.rvf_main_lens_radio_front);

        rvf_setting_main_lens_live_view = (LinearLayout) findViewById(R.id.rvf_setting_main_lens_live_view);

        // Runs after all main lens views above are bound, and before the timer and sharpness views
        // are looked up.
        updateSettingMainLiveView();
        rvf_setting_timer_layout = (LinearLayout) findViewById(R.id.rvf_setting_timer_layout);
        rvf_setting_timer_layout.setOnClickListener(this);
        rvf_setting_timer_value = (TextView) findViewById(R.id.rvf_setting_timer_value);

        rvf_setting_sharpness_layout = (LinearLayout) findViewById(R.id.rvf_setting_sharpness_layout);
        rvf_setting_sharpness_layout.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Sharpness_Change_Camera_Settings, getApplicationContext(), this));
        rvf_setting_sharpness_value = (TextView) findViewById(R.id.rvf_setting_sharpness_value);

        rvf_setting_sharpness_layout_include = (LinearLayout) findViewById(R.id.rvf_setting_sharpness_layout_include);
        rvf_setting_sharpness_layout_include.setVisibility(View.GONE);

        rvf_setting_sharpness_layout_back_btn = (LinearLayout) findViewById(R.id.rvf_setting_sharpness_layout_back_btn);
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_setting_sharpness_layout_back_btn, new int[]{R.string.SS_NAVIGATE_UP_T_TTS});
        rvf_setting_sharpness_layout_back_btn.setOnClickListener(this);

        rvf_setting_sharpness_layout_seekbar = (SeekBar) findViewById(R.id.rvf_setting_sharpness_layout_seekbar);
        rvf_setting_sharpness_layout_seekbar.setOnSeekBarChangeListener(this);
        rvf_setting_sharpness_layout_seekbar.setContentDescription(getResources().getString(R.string.SS_SHARPNESS));

        rvf_setting_listview_layout_include = (LinearLayout) findViewById(R.id.rvf_setting_listview_layout_include);
        rvf_setting_listview_layout_include.setVisibility(View.GONE);

        rvf_setting_listview_layout_title = (TextView) findViewById(R.id.rvf_setting_listview_layout_title);

        rvf_setting_listview_layout_back_btn = (LinearLayout) findViewById(R.id.rvf_setting_listview_layout_back_btn);
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_setting_listview_layout_back_btn, new int[]{R.string.SS_NAVIGATE_UP_T_TTS});
        rvf_setting_listview_layout_back_btn.setOnClickListener(this);
        rvf_setting_list = (ListView) findViewById(R.id.rvf_setting_list);

        rvf_setting_sharpness_layout_gear = (RelativeLayout) findViewById(R.id.rvf_setting_sharpness_layout_gear);
        rvf_setting_sharpness_layout_gear.setOnClickListener(this);

        rvf_setting_sharpness_switch = (Switch) findViewById(R.id.rvf_setting_sharpness_switch);
        // Checked sends the value at index 1 of the sharpness items and unchecked sends index 0.
        // The item list must hold at least two entries.
        rvf_setting_sharpness_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(!isSharpnessSwitchChangeCall ) {
                    GSIMUtil.InsertFeatureItemLog("G005", "", -1L, getApplicationContext());
                    doAction(37, (String) mDeviceController.getSharpnessValueItems().get(isChecked ? 1 : 0));
                }
                isSharpnessSwitchChangeCall = false;
            }
        });

        rvf_setting_location_tag_layout = (RelativeLayout) findViewById(R.id.rvf_setting_location_tag_layout);
        rvf_setting_location_tag_layout.setOnClickListener(this);

        rvf_setting_location_tag_switch = (Switch) findViewById(R.id.rvf_setting_location_tag_switch);
        // Turning the tag on stores nothing here; the permission check decides what happens next.
        // Only turning it off writes the setting directly.
        rvf_setting_location_tag_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isLocationSwitchChangeCall == false) {
                    if(isChecked) {
                        checkLocationPermission();
                    } else {
                        Trace.d(TAG, "==> A : Location Tag set False");
                        mConfigurationManager.setLocationSwitchValue(false);
                        // The widget is told the tag is off only on this path. Turning it on sends
                        // no widget reply from this listener.
                        BTService.getInstance().sendWidgetRespJson("widget-info-rsp", "success", "100", "off", "UNKNOWN");
                    }
                }
                isLocationSwitchChangeCall = false;
            }
        });

        rvf_setting_windcut_layout = (RelativeLayout) findViewById(R.id.rvf_setting_windcut_layout);
        rvf_setting_windcut_layout.setOnClickListener(this);
        rvf_setting_windcut = (TextView) findViewById(R.id.rvf_setting_windcut);


        rvf_setting_windcut_switch = (Switch) findViewById(R.id.rvf_setting_windcut_switch);
        // Each user change is logged to GSIM before command 36 is sent with "On" or "Off".
        rvf_setting_windcut_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isWincutSwitchChangeCall == false) {
                    GsimManager.getInst().process(GsimFeatureId.Feature_Windcut_Camera_Settings, getApplicationContext());
                    if (isChecked) {
                        Trace.d(TAG, "==> A : Wind Cut Set ON");
                        doAction(36, "On");
                    } else {
                        Trace.d(TAG, "==> A : Wind Cut Set OFF");
                        doAction(36, "Off");
                    }
                }
                isWincutSwitchChangeCall = false;
            }
        });


        rvf_setting_actionbar_back_image = (LinearLayout) findViewById(R.id.rvf_setting_actionbar_back_image);
        rvf_setting_actionbar_back_image.setOnClickListener(this);
        // Down from the back button goes to the dual lens size item, the counterpart of the up
        // handler on that item.
        rvf_setting_actionbar_back_image.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            rvf_setting_dual_lens_size_layout.requestFocus();
                            return true;
                    }
                }
                return false;
            }
        });
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_setting_actionbar_back_image, new int[]{R.string.SS_NAVIGATE_UP_T_TTS});



        rvf_quick_setting_layout = (LinearLayout) findViewById(R.id.rvf_preview_settings_layout);
        rvf_view_type_lay = (LinearLayout) findViewById(R.id.rvf_view_type_lay);
        rvf_lens_icon_lay = (LinearLayout) findViewById(R.id.rvf_lens_icon_lay);
        rvf_wb_view = (View) findViewById(R.id.rvf_wb_view);
        rvf_control_btn_panel_lay = (RelativeLayout) findViewById(R.id.rvf_control_btn_panel_lay);

        rvf_mode_lay = (LinearLayout) findViewById(R.id.rvf_mode_lay);
        rvf_mode_lay.setOnClickListener(new GsimOnClickListener(
                GsimFeatureId.Feature_MODE_Info_360_Camera_Preview, mAppContext, this));

        VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_lay, R.string.SS_CAMERA_MODE, R.string.SS_BUTTON_T_TTS);
        rvf_mode_button = (ImageButton) findViewById(R.id.rvf_mode_button);
        rvf_mode_button.setContentDescription(getResources().getString(R.string.SS_CAMERA_MODE));

        rvf_mode_back_btn_lay = (LinearLayout) findViewById(R.id.rvf_mode_back_btn_lay);
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_mode_back_btn_lay,new int[]{R.string.SS_NAVIGATE_UP_T_TTS});
        rvf_mode_back_btn_lay.setOnClickListener(this);
        rvf_mode_back_btn_lay.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                	// Item focus mode is switched on for every key-down, including keys this
                	// listener does not handle.
                	setFocusItemMode(true);

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                        	rvf_mode_grid_info_text_btn_lay.requestFocus();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // Down enters the mode grid at its first cell.
                            rvf_mode_grid.getChildAt(0).requestFocus();
                            return true;
                    }
                }
                return false;
            }
        });

        rvf_lens_icon_lay_rot = (LinearLayout) findViewById(R.id.rvf_lens_icon_lay_rot);
        rvf_rec_pause_button_lay = (LinearLayout) findViewById(R.id.rvf_rec_pause_button_lay);
        rvf_rec_pause_button_lay.setVisibility(View.GONE);

		rvf_pause_view = findViewById(R.id.rvf_pause_view);

        rvf_view_type_lay_rot = (LinearLayout) findViewById(R.id.rvf_view_type_lay_rot);
        rvf_view_type_lay_rot.setContentDescription(getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) +
                getResources().getString(R.string.SS_BUTTON_T_TTS) + getResources().getString(R.string.SS_360_DEGREE_VIEW_TBOPT));

        rvf_rec_title = (RelativeLayout) findViewById(R.id.rvf_rec_title);

        rvf_lens_button = (ImageButton) findViewById(R.id.rvf_lens_button);
        rvf_lens_button.setOnClickListener(this);

        rvf_view_type = (ImageButton) findViewById(R.id.rvf_view_type);
        rvf_view_type_lay_rot.setContentDescription(getResources().getString(R.string.TS_CHANGE_VIEW_BUTTON_ABB2) +
                getResources().getString(R.string.SS_360_DEGREE_VIEW_TBOPT));
        rvf_view_type.setOnClickListener(this);

        rvf_shutter_button = (ImageButton) findViewById(R.id.rvf_shutter_button);
        rvf_shutter_button.setOnClickListener(this);


        rvf_camcorder_button = (ImageButton) findViewById(R.id.rvf_camcorder_button);
        rvf_camcorder_button.setOnClickListener(this);

        rvf_rec_stop_button = (ImageButton) findViewById(R.id.rvf_rec_stop_button);
        rvf_rec_stop_button.setOnClickListener(this);

        rvf_rec_pause_button = (ImageButton) findViewById(R.id.rvf_rec_pause_button);
        rvf_rec_pause_button_effect = (ImageButton) findViewById(R.id.rvf_rec_pause_button_effect);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_rec_pause_button_effect, R.string.WS_PAUSE_ACBUTTON_ABB);

        rvf_rec_pause_button_effect.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Pause_360_Camera_Preview, mAppContext, this));

        rvf_rec_progress_lay = (RelativeLayout) findViewById(R.id.rvf_rec_progress_lay);
        rvf_progress_btn = (ImageButton) findViewById(R.id.rvf_progress_btn);
        rvf_progress = (CustomProgressView) findViewById(R.id.rvf_progress);

        rvf_rec_icon = (ImageView) findViewById(R.id.rvf_rec_icon);

        rvf_recording_time = (TextView) findViewById(R.id.rvf_recording_time);
        rvf_remain_time = (TextView) findViewById(R.id.rvf_remain_time);
        rvf_list = (ListView) findViewById(R.id.rvf_list);

        rvf_option = (LinearLayout) findViewById(R.id.rvf_option);
        rvf_menuTitle = (TextView) findViewById(R.id.rvf_menuTitle);
        rvf_popup_option_layout = (LinearLayout) findViewById(R.id.rvf_popup_option_layout);
        rvf_popup_picker_layout = (LinearLayout) findViewById(R.id.rvf_popup_picker_layout);
        rvf_popup_picker_layout1 = (LinearLayout) findViewById(R.id.rvf_popup_picker_layout1);
        rvf_menu_popup_layout = (LinearLayout) findViewById(R.id.rvf_menu_popup_layout);

        rvf_view_mode_full_lay = (RelativeLayout) findViewById(R.id.rvf_view_mode_full_lay);

        rvf_mode_dual = (View) findViewById(R.id.rvf_mode_dual);
        rvf_mode_dual.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_View_Type_360_CAMERA_PREVIEW, "Dual view", getApplicationContext(), this));

        rvf_mode_panorama = (View) findViewById(R.id.rvf_mode_panorama);
        rvf_mode_panorama.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_View_Type_360_CAMERA_PREVIEW, "Panoramic view", getApplicationContext(), this));

        rvf_mode_vr = (View) findViewById(R.id.rvf_mode_vr);
        rvf_mode_vr.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_View_Type_360_CAMERA_PREVIEW, "360 view", getApplicationContext(), this));

        rvf_mode_round = (View) findViewById(R.id.rvf_mode_round);
        rvf_mode_round.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_View_Type_360_CAMERA_PREVIEW, "Round view", getApplicationContext(), this));

        rvf_mode_stretch = (View) findViewById(R.id.rvf_mode_stretch);
        rvf_mode_stretch.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_View_Type_360_CAMERA_PREVIEW, "Stretched view", getApplicationContext(), this));

        rvf_lens_change_full_lay = (RelativeLayout) findViewById(R.id.rvf_lens_change_full_lay);
        rvf_lens_dual = (View) findViewById(R.id.rvf_lens_dual);
        rvf_lens_dual.setOnClickListener(this);

        rvf_lens_single_front = (View) findViewById(R.id.rvf_lens_single_front);
        rvf_lens_single_front.setOnClickListener(this);

        rvf_lens_single_rear = (View) findViewById(R.id.rvf_lens_single_rear);
        rvf_lens_single_rear.setOnClickListener(this);

        rvf_gallery = (RelativeLayout) findViewById(R.id.rvf_gallery);
        rvf_thumbnail = (ImageButton) findViewById(R.id.rvf_thumbnail);
        rvf_thumbnail_new = (ImageView) findViewById(R.id.rvf_thumbnail_new);

        VoiceAssistantUtil.set(getApplicationContext(), rvf_gallery, R.string.SS_QUICK_VIEW_TTS, R.string.SS_BUTTON_T_TTS);
        rvf_thumbnail.setContentDescription(getResources().getString(R.string.SS_QUICK_VIEW_TTS));

        rvf_gallery.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_360_Gallery_360_Camera_Preview, getApplicationContext(), this));

        // The empty gallery icon is shown only until a thumbnail has been loaded once. After that,
        // the image already on the button is left as it is.
        if (isThumbnailLoadedOnce == false) {
            rvf_thumbnail.setImageResource(R.drawable.camera_main_btn_ic_gallery_empty);
        }
        rvf_thumbnail_frame = (ImageView) findViewById(R.id.rvf_thumbnail_frame);
        rvf_thumbnail_frame.setVisibility(View.GONE);
        rvf_recwindow_linlay = (LinearLayout) findViewById(R.id.rvf_recwindow_linlay);
        rvf_recwindow_linlay1 = (LinearLayout) findViewById(R.id.rvf_recwindow_linlay1);
        no_preview_lay = (RelativeLayout) findViewById(R.id.no_preview_lay);
        no_preview_lay.setVisibility(View.GONE);
        no_preview_text = (TextView) findViewById(R.id.no_preview_text);
        rvf_main_functional_layout = (RelativeLayout) findViewById(R.id.rvf_main_functional_layout);
        rvf_main_functional_layout1 = (LinearLayout) findViewById(R.id.rvf_main_functional_layout1);
        rvf_main_mode_layout = (LinearLayout) findViewById(R.id.rvf_main_mode_layout);

        rvf_mode_layout_grid = (LinearLayout) findViewById(R.id.rvf_mode_layout_grid);
        rvf_mode_layout_list = (LinearLayout) findViewById(R.id.rvf_mode_layout_list);

        rvf_mode_grid = (GridView) findViewById(R.id.rvf_mode_grid);
        rvf_mode_grid.setOnItemClickListener(mRVFMenuItemClickListener);

        rvf_mode_list_vg = (ViewGroup) findViewById(R.id.rvf_mode_list_vg);

        rvf_mode_grid_info_text_btn_lay = (LinearLayout) findViewById(R.id.rvf_mode_grid_info_text_btn_lay);
        rvf_mode_grid_info_text_btn_lay.setOnClickListener(this);
        rvf_mode_grid_info_text_btn_lay.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                	// Same focus-mode step as the back button: it runs on every key-down before
                	// the switch.
                	setFocusItemMode(true);

                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_LEFT:
                        	rvf_mode_back_btn_lay.requestFocus();
                            return true;
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            // From the info button, Globe models enter the grid at the third cell
                            // and other models at the first.
                            if (isGlobeModel()) {
                                rvf_mode_grid.getChildAt(2).requestFocus();
                            } else {
                                rvf_mode_grid.getChildAt(0).requestFocus();
                            }
                            return true;
                    }
                }
                return false;
            }
        });

        rvf_mode_Gridinfobtn = (TextView) findViewById(R.id.rvf_mode_grid_info_text_btn);
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_mode_Gridinfobtn, new int[]{R.string.TS_INFO_BUTTON_ABB3});

        rvf_mode_Listinfobtn = (LinearLayout) findViewById(R.id.rvf_mode_list_info_image);
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_mode_Listinfobtn, new int[]{R.string.SS_NAVIGATE_UP_T_TTS});
        rvf_mode_Listinfobtn.setOnClickListener(this);

        rvf_indicator_storage_button = (ImageButton) findViewById(R.id.rvf_indicator_storage_button);
        rvf_indicator_stat_sys_battery_button = (ImageButton) findViewById(R.id.rvf_indicator_stat_sys_battery_button);
        rvf_indicator_layout = (LinearLayout) findViewById(R.id.rvf_indicator_layout);
        rvf_indicator_layout.setVisibility(View.VISIBLE);
        rvf_indicator_storage_layout = (LinearLayout) findViewById(R.id.rvf_indicator_storage_layout);
        rvf_indicator_stat_sys_battery_layout = (LinearLayout) findViewById(R.id.rvf_indicator_stat_sys_battery_layout);

        setIndicatorImageResource(rvf_indicator_stat_sys_battery_button);

        // The preview view is initialised only after every view above is bound and wired.
        mLiveShutterView.init();

        setLensChangePopupIcons();
        Trace.d(TAG, "==> A : RVF GUI LOAD END >>>");
    }
}
