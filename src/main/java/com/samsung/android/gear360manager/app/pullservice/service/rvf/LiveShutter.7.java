package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.content.Context;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedCameraModelInfo;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCResolution;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import java.util.Locale;

/**
 * Live shutter screen: fills the settings panel from the device controller and sends record,
 * pause, EV and white balance commands through doAction.
 */
public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener, SensorEventListener,
        CommandRequestListener,
        RVFCustomDialogProperty,
        AppOrientationEventManager.AppOrientationEventListener,
        LiveShutterView.OnRecordButtonAnimationListener,
        ImproveLocationAccuracyDialog.ImproveAccuracyListener,
        LiveShutterView.OnHideLocationAccuracyDialogListener,
        View.OnSystemUiVisibilityChangeListener {
    /**
     * Static, so shared by every instance of this class.
     */
    private static Trace.Tag TAG = Trace.Tag.RVF;

    private ImageButton rvf_rec_pause_button_effect;
    private RelativeLayout rvf_preview_settings_ic_ev_voice;
    private ImageButton rvf_preview_settings_ic_hdr_button;
    private TextView rvf_setting_dual_lens_size_text;
    private TextView rvf_setting_single_lens_size_text;
    private LinearLayout rvf_setting_dual_lens_size_layout;
    private TextView rvf_setting_dual_lens_size_value;
    private LinearLayout rvf_setting_single_lens_size_layout;
    private TextView rvf_setting_single_lens_size_value;
    private TextView rvf_setting_windcut;
    private TextView rvf_setting_iso_limit_value;
    private TextView rvf_setting_sharpness_value;
    private LinearLayout rvf_setting_sharpness_layout;
    private RelativeLayout rvf_setting_sharpness_layout_gear;
    private LinearLayout rvf_setting_main_lens_layout;
    private TextView rvf_setting_main_lens_text;
    private TextView rvf_setting_main_lens_value;
    private RelativeLayout rvf_setting_windcut_layout;
    private Switch rvf_setting_windcut_switch;
    private LinearLayout rvf_main_lens_rear;
    private LinearLayout rvf_main_lens_front;
    private Switch rvf_setting_location_tag_switch;
    private ImageView rvf_main_lens_radio_front;
    private ImageView rvf_main_lens_radio_rear;
    private View rvf_main_lens_divider;
    /**
     * Static: stays true only while setChecked(true) below actually flips the location switch, and
     * is cleared on every other path.
     */
    private static boolean isLocationSwitchChangeCall = false;

    /**
     * 0 selects the horizontal EV bar; any other value, even a small one, selects the vertical
     * landscape bar.
     */
    private static float screenRotation = 0.0f;

    private boolean isMultiCaptureRecordClick;

    private Handler mHandleTimer;

    private boolean isAppReceiveNextActionInstructionFromCamera;

    private static boolean mCodecInitialized = false;

    private boolean isAllComponentLoaded;

    private boolean isMovieInPauseState;
    private static Context mAppContext;

    private boolean isRecordingTimerResetOneMin;

    private LiveShutterView mLiveShutterView;
    private int mShotStateEx;
    private SRVFConfigurationManager mConfigurationManager;

    private ImageView rvf_wb_aqua;
    private ImageView rvf_wb_daylight;
    private ImageView rvf_wb_cloudy;
    private ImageView rvf_wb_incandescent;
    private ImageView rvf_wb_fluorescent;
    private ImageView rvf_wb_auto;

    private SeekBar rvf_quick_settings_EV_seekbar;

    private VerticalSeekBar rvf_quick_settings_EV_seekbar_land;

    /**
     * Rebuilds the settings panel. Every block after the reset can only disable or hide, so a row
     * stays enabled only if no later rule switches it off.
     */
    private void configureRVFSettingsGUI() {
        if (isRecordingMode() == true) {
            rvf_setting_dual_lens_size_text.setText(R.string.DREAM_VIDEO_SIZE_TMBODY);
            rvf_setting_single_lens_size_text.setText(R.string.DREAM_VIDEO_SIZE_TMBODY);
        } else {
            rvf_setting_dual_lens_size_text.setText(R.string.DREAM_PHOTO_SIZE_TMBODY);
            rvf_setting_single_lens_size_text.setText(R.string.DREAM_PHOTO_SIZE_TMBODY);
        }

        // Reset to enabled first. "#66252525" used below is the same label colour at alpha 0x66
        // (102/255, about 40% opacity).
        rvf_setting_dual_lens_size_value.setVisibility(View.VISIBLE);
        rvf_setting_dual_lens_size_layout.setEnabled(true);
        rvf_setting_dual_lens_size_text.setTextColor(Color.parseColor("#252525"));
        rvf_setting_dual_lens_size_value.setTextColor(Color.parseColor("#e09721"));

        rvf_setting_single_lens_size_value.setVisibility(View.VISIBLE);
        rvf_setting_single_lens_size_layout.setEnabled(true);
        rvf_setting_single_lens_size_text.setTextColor(Color.parseColor("#252525"));
        rvf_setting_single_lens_size_value.setTextColor(Color.parseColor("#e09721"));

        rvf_setting_windcut_layout.setEnabled(true);
        rvf_setting_windcut.setTextColor(Color.parseColor("#252525"));
        rvf_setting_windcut_switch.setEnabled(true);

        if (isDualLensMode() == true) {
            rvf_setting_main_lens_layout.setEnabled(true);
            rvf_setting_main_lens_text.setTextColor(Color.parseColor("#252525"));
            rvf_setting_main_lens_value.setTextColor(Color.parseColor("#e09721"));
        } else {
            rvf_setting_main_lens_layout.setEnabled(false);
            rvf_setting_main_lens_text.setTextColor(Color.parseColor("#66252525"));
            rvf_setting_main_lens_value.setTextColor(Color.parseColor("#66979797"));
        }

        if (isCaptureMode() == true) {
            if (mDeviceController.getDualResolutionMenuItems().size() > 0) {
                // Only an empty list is guarded. A non-numeric default index throws
                // NumberFormatException, and an index past the list end throws
                // IndexOutOfBoundsException.
                int resolutionIndex = Integer.parseInt(mDeviceController.getDefaultDualResolutionIndex());

                DSCResolution mResolution = (DSCResolution) mDeviceController.getDualResolutionMenuItems().get(resolutionIndex);

                rvf_setting_dual_lens_size_value.setText(Utils.getPhotoResolutionSizeName(getApplicationContext(), mResolution.getWidth(),
                        mResolution.getHeight(), "Dual CAM"));
            } else {
                rvf_setting_dual_lens_size_value.setVisibility(View.GONE);
            }
            if (mDeviceController.getResolutionMenuItems().size() > 0) {
                int resolutionIndex = Integer.parseInt(mDeviceController.getDefaultResolutionIndex());

                DSCResolution mResolution = (DSCResolution) mDeviceController.getResolutionMenuItems().get(resolutionIndex);

                rvf_setting_single_lens_size_value.setText(Utils.getPhotoResolutionSizeName(getApplicationContext(), mResolution.getWidth(),
                        mResolution.getHeight(), "Single CAM - R"));
            } else {
                rvf_setting_single_lens_size_value.setVisibility(View.GONE);
            }

            // One choice or fewer leaves nothing to pick. With zero, the value text is also hidden
            // above.
            if (mDeviceController.getDualResolutionMenuItems().size() <= 1) {
                rvf_setting_dual_lens_size_layout.setEnabled(false);
                rvf_setting_dual_lens_size_text.setTextColor(Color.parseColor("#66252525"));
                rvf_setting_dual_lens_size_value.setTextColor(Color.parseColor("#66979797"));
            }
            if (mDeviceController.getResolutionMenuItems().size() <= 1) {
                rvf_setting_single_lens_size_layout.setEnabled(false);
                rvf_setting_single_lens_size_text.setTextColor(Color.parseColor("#66252525"));
                rvf_setting_single_lens_size_value.setTextColor(Color.parseColor("#66979797"));
            }
        } else {
            if (mDeviceController.getDualMovieResolutionMenuItems().size() > 0) {
                rvf_setting_dual_lens_size_value.setText(Utils.getMovieResolutionSizeName(getApplicationContext(), mDeviceController.getDualMovieResolutionValue()));
            } else {
                rvf_setting_dual_lens_size_value.setVisibility(View.GONE);
            }
            if (mDeviceController.getMovieResolutionMenuItems().size() > 0) {
                rvf_setting_single_lens_size_value.setText(Utils.getMovieResolutionSizeName(getApplicationContext(), mDeviceController.getMovieResolutionValue()));
            } else {
                rvf_setting_single_lens_size_value.setVisibility(View.GONE);
            }
            if (mDeviceController.getDualMovieResolutionMenuItems().size() <= 1) {
                rvf_setting_dual_lens_size_layout.setEnabled(false);
                rvf_setting_dual_lens_size_text.setTextColor(Color.parseColor("#66252525"));
                rvf_setting_dual_lens_size_value.setTextColor(Color.parseColor("#66979797"));
            }
            if (mDeviceController.getMovieResolutionMenuItems().size() <= 1) {
                rvf_setting_single_lens_size_layout.setEnabled(false);
                rvf_setting_single_lens_size_text.setTextColor(Color.parseColor("#66252525"));
                rvf_setting_single_lens_size_value.setTextColor(Color.parseColor("#66979797"));
            }
        }

        if (!isSupportingWindCutMode()) {
            rvf_setting_windcut_layout.setEnabled(false);
            rvf_setting_windcut.setTextColor(Color.parseColor("#66252525"));
            rvf_setting_windcut_switch.setEnabled(false);
        }

        setTimerTitleOnValueChange();

        rvf_setting_iso_limit_value.setText(getConfModeValueString(mDeviceController.getISOValue()));
        rvf_setting_sharpness_value.setText(getConfModeValueString(mDeviceController.getSharpnessValue()));

        // Runs after the resolution checks and overrides them: only the size row of the active
        // lens mode stays usable.
        if (ReceivedCameraModelInfo.getInstance().isGear360() == true) {
            rvf_setting_sharpness_layout.setVisibility(View.GONE);
            rvf_setting_sharpness_layout_gear.setVisibility(View.VISIBLE);
            rvf_setting_main_lens_layout.setVisibility(View.GONE);
            rvf_main_lens_divider.setVisibility(View.GONE);

            if (isDualLensMode() == true) {
                rvf_setting_single_lens_size_value.setVisibility(View.GONE);
                rvf_setting_single_lens_size_layout.setEnabled(false);
                rvf_setting_single_lens_size_text.setTextColor(Color.parseColor("#66252525"));
                rvf_setting_single_lens_size_value.setTextColor(Color.parseColor("#66979797"));
            } else {
                rvf_setting_dual_lens_size_value.setVisibility(View.GONE);
                rvf_setting_dual_lens_size_layout.setEnabled(false);
                rvf_setting_dual_lens_size_text.setTextColor(Color.parseColor("#66252525"));
                rvf_setting_dual_lens_size_value.setTextColor(Color.parseColor("#66979797"));
            }
        }

        if (isLoopingVideoMode() == true) {
            rvf_setting_dual_lens_size_layout.setEnabled(false);
            rvf_setting_dual_lens_size_text.setTextColor(Color.parseColor("#66252525"));
            rvf_setting_dual_lens_size_value.setTextColor(Color.parseColor("#66979797"));
            rvf_setting_single_lens_size_layout.setEnabled(false);
            rvf_setting_single_lens_size_text.setTextColor(Color.parseColor("#66252525"));
            rvf_setting_single_lens_size_value.setTextColor(Color.parseColor("#66979797"));
        }

        // Set before setChecked so that it is already true while the switch's change listener runs
        // synchronously inside that call.
        isLocationSwitchChangeCall = true;
        if (mConfigurationManager.getLocationSwitchValue()
                && isLocationEnabled(mAppContext)) {
            if (rvf_setting_location_tag_switch.isChecked() == false) {
                rvf_setting_location_tag_switch.setChecked(true);
            } else {
                isLocationSwitchChangeCall = false;
            }
        } else {
            // If the location service is off, the stored preference is also cleared, not just the
            // switch.
            mConfigurationManager.setLocationSwitchValue(false);
            isLocationSwitchChangeCall = false;
            rvf_setting_location_tag_switch.setChecked(false);
        }

        /**
         * In Samsung VR APP , double / single resolution will not be changed.
         */
        if (SamsungVrLauncherActivity.getInstance() != null
                && SamsungVrLauncherActivity.getInstance().VRItem == 1) {
            rvf_setting_dual_lens_size_layout.setEnabled(false);
            rvf_setting_dual_lens_size_text.setTextColor(Color.parseColor("#66252525"));
            rvf_setting_dual_lens_size_value.setTextColor(Color.parseColor("#66979797"));
            rvf_setting_single_lens_size_layout.setEnabled(false);
            rvf_setting_single_lens_size_text.setTextColor(Color.parseColor("#66252525"));
            rvf_setting_single_lens_size_value.setTextColor(Color.parseColor("#66979797"));
        }

        /**
         * Change main lens state.
         */
        if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front") == true) {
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

    }

    private void resetWB() {
        rvf_wb_aqua.setSelected(false);
        rvf_wb_daylight.setSelected(false);
        rvf_wb_cloudy.setSelected(false);
        rvf_wb_incandescent.setSelected(false);
        rvf_wb_fluorescent.setSelected(false);
        rvf_wb_auto.setSelected(false);
    }

    /**
     * action true also removes pending messages 13 and 14, the same codes resetTimerforRecording
     * passes to setTimer.
     */
    private void recordStopActionPerform(boolean action) {
        initStreamingMode();
        if (isTimelapseMode() == true) {
            doAction(42, "");
        } else {
            doAction(24, "");
        }

        // The stop command is already sent, so a bad time string is only logged and never blocks
        // the stop.
        try {
            long mVideoTime = Long.parseLong(mDeviceController.getMovieRecordTime());

            // Integer division truncates: 95 gives 3.
            long mVideoTimeInFrames = mVideoTime / 30;
            GsimManager.getInst().process(GsimFeatureId.Feature_Video_recording_time, mVideoTimeInFrames, mAppContext);
        } catch (NumberFormatException e) {
            Trace.e(e);
        }
        if (action) {
            mHandleTimer.removeMessages(13);
            mHandleTimer.removeMessages(14);
        }
    }

    /**
     * Called when user presses pause and resume buttons.
     */
    private void recordPauseResumeActionPerform() {
        Trace.d(TAG, "==> A : recordPauseResumeActionPerform ...");

        // The flag is set here and not cleared in this method. Presses are dropped until something
        // else resets it.
        if (isMultiCaptureRecordClick == true) {
            Trace.d(TAG, "==> A : Multiple click detected !! Ignored ...");
        } else {
            Trace.d(TAG, "==> A : Button Action Detected. From now app will ignore (Capture - Record - Pause Record) button action for 1s");
            isMultiCaptureRecordClick = true;
            setTimer(15);

            rvf_rec_pause_button_effect.setEnabled(false);

            isAppReceiveNextActionInstructionFromCamera = false;

            // The local pause state flips before the camera answers, so it toggles whether or not
            // the command succeeds.
            if (!isMovieInPauseState) {
                isMovieInPauseState = true;
                doAction(55, "Pause");
            } else {
                isMovieInPauseState = false;
                doAction(55, "Resume");
            }
        }
    }

    /**
     * value must parse as a double in the same text form that getEVValue returns, for example
     * "+1.5". A matching value sends nothing and leaves the bar alone, but the voice text and
     * hiding still happen.
     */
    private void evProgressInitActionPerform(String value) {
        if (!mDeviceController.getEVValue().equals(value)) {
            doAction(16, value);
            double mTempProgress = Double.parseDouble(value);

            // Seek bar progress runs 0..60 for EV -3.0..+3.0
            if (screenRotation == 0.0f) {
                // Example: "+1.5" gives (1.5 + 3.0) * 10 = 45. The cast truncates and does not
                // round.
                rvf_quick_settings_EV_seekbar.setProgress((int) (((mTempProgress + 3.0) * 10.0)));
                rvf_quick_settings_EV_seekbar.setContentDescription(String.format(getString(R.string.ss_ev_slider), value));
            } else {
                rvf_quick_settings_EV_seekbar_land.setProgress((int) (((mTempProgress + 3.0) * 10.0)));
                rvf_quick_settings_EV_seekbar_land.setContentDescription(String.format(getString(R.string.ss_ev_slider), value));
            }
        }

        mLiveShutterView.setEvVoiceAssistant(value);
        hideEVQuickSettings(rvf_preview_settings_ic_hdr_button);
    }

    /**
     * Moves EV one step (0.1) from the current bar position, clamped to 0..60.
     */
    private void updateEvProgressBarPosition(int scaleViewProgress) {
        int _Progress;
        if (screenRotation == 0.0f) {
            _Progress = rvf_quick_settings_EV_seekbar.getProgress();
        } else {
            _Progress = rvf_quick_settings_EV_seekbar_land.getProgress();
        }

        // 0 steps the EV down, 1 steps it up
        boolean bProcessEV = false;
        // Any other argument changes nothing. The panel is still hidden.
        if (scaleViewProgress == 0) {
            if (_Progress > 0) {
                _Progress--;
                bProcessEV = true;
            }
        } else if (scaleViewProgress == 1) {
            if (_Progress < 60) {
                _Progress++;
                bProcessEV = true;
            }
        }

        if (bProcessEV == true) {
            // Example: 45 gives "+1.5", 25 gives "-0.5", 30 gives "0.0". Locale.ENGLISH keeps the
            // decimal point so the string compares equal to getEVValue.
            Double d_value = _Progress / 10.0 - 3.0;
            String mEVValue = "";

            if (d_value == 0) {
                mEVValue = "0.0";
            } else if (d_value > 0) {
                mEVValue = "+" + String.format(Locale.ENGLISH, "%.1f", d_value);
            } else if (d_value < 0) {
                mEVValue = mEVValue + String.format(Locale.ENGLISH, "%.1f", d_value);
            }

            // At the bar ends (0 or 60) no step is taken. Otherwise a command is sent and the bar
            // moved only if the text differs from the camera value.
            if (!mDeviceController.getEVValue().equals(mEVValue)) {
                Trace.d(TAG, "==> A : New EV is set : mEVValue : " + mEVValue);
                doAction(16, mEVValue);

                if (screenRotation == 0.0f) {
                    rvf_quick_settings_EV_seekbar.setProgress(_Progress);
                } else {
                    rvf_quick_settings_EV_seekbar_land.setProgress(_Progress);
                }
            }
            // The descriptions are refreshed even when no command was sent.
            rvf_preview_settings_ic_ev_voice.setContentDescription(String.format(getString(R.string.ss_ev_button), mEVValue));
            mLiveShutterView.setEvVoiceAssistant(mEVValue);
        }
        hideEVQuickSettings(rvf_preview_settings_ic_hdr_button);
    }

    /**
     * This method performs operation when the user touches a white balance
     * mode.
     *
     * @param valueIndex       - White Balance value index.
     * @param whiteBalanceView - WhiteBalance value view.
     */
    private void whiteBalanceActionPerform(int valueIndex, ImageView whiteBalanceView, int wbTampering) {
        // valueIndex must be a valid index into the white balance menu list. The entry is sent as
        // a String.
        doAction(18, (String) mDeviceController.getWBMenuItems().get(valueIndex));

        // Clear every icon first so that only the touched one ends up selected.
        resetWB();

        whiteBalanceView.setSelected(true);

        VoiceAssistantUtil.set(getApplicationContext(), findViewById(R.id.rvf_preview_settings_ic_wb_voice), R.string.SS_WHITE_BALANCE, R.string.SS_BUTTON_T_TTS, wbTampering);

        hideWBQuickSettings(rvf_preview_settings_ic_hdr_button);
    }

    /**
     * This method resets the live view timer while recording.
     */
    private void resetTimerforRecording() {
        // Does nothing unless components are loaded, mShotStateEx is 3 and the codec is
        // initialized. isRecordingTimerResetOneMin picks timer 13 over 14.
        if ((isAllComponentLoaded) && (mShotStateEx == 3) && (mCodecInitialized)) {
            Trace.d(TAG, "==> A : resetTimerforRecording()");
            if (isRecordingTimerResetOneMin == true) {
                Trace.d(TAG, "==> A : During Movie Recording : Live View On : 1Min");
                setTimer(13);
            } else {
                Trace.d(TAG, "==> A : During Movie Recording : Live View On : 20sec");
                setTimer(14);
            }
        }

    }
}
