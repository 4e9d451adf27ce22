package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.guicontrol.EVController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBGUIMode;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import java.util.Locale;

/**
 * Handles the EV and white balance quick settings of the live broadcast screen and the Facebook
 * privacy list requests. EV progress runs 0..60, one step per 0.1 EV, and EV values sent to and
 * compared with the device are strings such as "+1.5", "-0.5" or "0.0" in Locale.ENGLISH.
 */
public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener,
        SensorEventListener, RVFCustomDialogProperty, LiveViewGLListener,
        AppOrientationEventManager.AppOrientationEventListener, LVBPublisher, View.OnSystemUiVisibilityChangeListener {

    private static final Trace.Tag TAG = Trace.Tag.LVB;


    private RelativeLayout lvb_wb_change;
    private LinearLayout lvb_broadcst_title_lay;

    private RelativeLayout lvb_ev_change;
    private RelativeLayout lvb_rec_ev_change;
    private TextView lvb_rec_ev_txt, lvb_ev_txt;


    private boolean mGsimEvCangedByButton;
    private int mGsimEvChangeOriginal;

    private ImageView rvf_wb_auto, rvf_wb_incandescent, rvf_wb_fluorescent, rvf_wb_daylight, rvf_wb_cloudy, rvf_wb_aqua;

    private RelativeLayout rvf_quick_settings_wb_progress_lay;
    private RelativeLayout rvf_quick_settings_ev_progress_lay;
    private int mOrientation;
    private ImageView rvf_ev_progress_back_btn, rvf_ev_progress_next_btn;
    private TextView rvf_exposure_negative_third, rvf_exposure_negative_second,
            rvf_exposure_negative_first, rvf_exposure_initial,
            rvf_exposure_positive_first, rvf_exposure_positive_second, rvf_exposure_positive_third;

    private SeekBar rvf_quick_settings_EV_seekbar;
    private VerticalSeekBar rvf_quick_settings_EV_seekbar_land;

    private TextView rvf_quick_setting_wb_option_text, rvf_quick_setting_ev_option_text;

    private LinearLayout lvb_indicator_layout;

    /**
     * Last EV slider progress, 0..60; the value sent on touch-up is built from it.
     */
    private int mProModeProgress;


    private EVController mEVController;


    private LiveEventManager mLiveEventManager;

    private boolean mIsPagePrivacyRequestedOnce, mIsGroupPrivacyRequestedOnce;

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            if (seekBar == rvf_quick_settings_EV_seekbar) {
                mProModeProgress = progress;

                // Progress 0..60 maps to EV -3.0..+3.0
                Double tempEV = (((double) progress / 10) - 3);

                updateEvValueString(tempEV);
                // The spike gets the Locale.ENGLISH form while the labels above use the default
                // locale.
                mEVController.setEvSpikePressed(convertEvValueToString(tempEV, Locale.ENGLISH));

                lvb_rec_ev_change.setContentDescription(String.format(getString(R.string.ss_ev_button), lvb_ev_txt.getText()));
                lvb_ev_change.setContentDescription(String.format(getString(R.string.ss_ev_button), lvb_ev_txt.getText()));

                rvf_ev_progress_back_btn.setEnabled(true);
                rvf_ev_progress_next_btn.setEnabled(true);
                // Both ends are exact in double arithmetic (0/10 - 3 = -3.0, 60/10 - 3 = 3.0), so
                // these equality checks do reach the ends.
                if (tempEV == -3.0) {
                    rvf_ev_progress_back_btn.setEnabled(false);
                } else if (tempEV == 3.0) {
                    rvf_ev_progress_next_btn.setEnabled(false);
                }
                seekBar.setProgress(mProModeProgress);

                // Timer message 22 hides the EV layout
                removeTimerMsg(22);
            }
            Trace.d(TAG, "==> Progress Changed !!! :D ;)  : " + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Cancels a pending delayed hide so the layout stays up while the user drags.
        removeTimerMsg(22);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == rvf_quick_settings_EV_seekbar) {
            String evProgress;
            // Must build the same string form as convertEvValueToString with Locale.ENGLISH; e.g.
            // progress 45 gives 4.5 - 3 = 1.5 and "+1.5". Any other form would differ from the
            // device value and send a redundant set.
            double tmpEV = (((double) mProModeProgress / 10));
            tmpEV -= 3;

            if (tmpEV > 0d) {
                evProgress = String.format(Locale.ENGLISH, "+%.1f", tmpEV);
            } else if (tmpEV < 0d) {
                evProgress = String.format(Locale.ENGLISH, "%.1f", tmpEV);
            } else {
                evProgress = "0.0";
            }

            // Sends only when the value really changes; the layout is still scheduled to hide
            // either way.
            if (!mDeviceController.getEVValue().equals(evProgress)) {
                // Action 16 sets the EV value
                doAction(16, evProgress);
            }

            hideEVQuickSettings(true);
        }
    }

    /**
     * Uses the default locale, so this form is only for on-screen text. Under a comma-decimal
     * locale it gives "+1,5", which would never equal the device string.
     */
    private String convertEvValueToString(Double evValue) {
        return convertEvValueToString(evValue, Locale.getDefault());
    }

    /**
     * Positive values get an explicit "+" and negative ones are written as "-" plus the magnitude,
     * so 1.5 gives "+1.5", -0.5 gives "-0.5" and 0 gives "0.0". With Locale.ENGLISH this matches
     * the strings built on touch-up, so comparisons with the device value hold.
     */
    private String convertEvValueToString(Double evValue, Locale locale) {
        return evValue > 0d ? String.format(locale, "+%.1f", evValue) :
                evValue < 0d ? String.format(locale, "-%.1f", evValue * (-1)) :
                        String.format(locale, "%.1f", evValue);
    }

    private void updateEvValueString(Double evValue) {
        String evStr = convertEvValueToString(evValue);
        rvf_quick_setting_ev_option_text.setText(evStr);
        lvb_ev_txt.setText(evStr);
        lvb_rec_ev_txt.setText(evStr);
    }

    private void evSetImageResource() {
        // The device EV must be a numeric string, or parseDouble throws NumberFormatException.
        double currentEV = Double.parseDouble(mDeviceController.getEVValue());

        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            rvf_quick_settings_EV_seekbar.setMax(60);
            // The cast truncates toward zero; "+1.5" parses (a leading "+" is accepted) to 1.5 and
            // gives (1.5 + 3) * 10 = 45.
            rvf_quick_settings_EV_seekbar.setProgress((int) ((currentEV + 3) * 10));
        } else {
            rvf_quick_settings_EV_seekbar_land.setMax(60);
            rvf_quick_settings_EV_seekbar_land.setProgress((int) ((currentEV + 3) * 10));
        }
    }

    /**
     * Counterpart of onProgressChanged that writes the progress back only to the landscape seek
     * bar.
     */
    public void evProgressChanged(int progress) {
        mProModeProgress = progress;

        Double tempEV = (((double) progress / 10) - 3);

        updateEvValueString(tempEV);
        mEVController.setEvSpikePressed(convertEvValueToString(tempEV, Locale.ENGLISH));

        lvb_rec_ev_change.setContentDescription(String.format(getString(R.string.ss_ev_button), lvb_ev_txt.getText()));
        lvb_ev_change.setContentDescription(String.format(getString(R.string.ss_ev_button), lvb_ev_txt.getText()));

        rvf_ev_progress_back_btn.setEnabled(true);
        rvf_ev_progress_next_btn.setEnabled(true);
        if (tempEV == -3.0) {
            rvf_ev_progress_back_btn.setEnabled(false);
        } else if (tempEV == 3.0) {
            rvf_ev_progress_next_btn.setEnabled(false);
        }
        rvf_quick_settings_EV_seekbar_land.setProgress(mProModeProgress);

        removeTimerMsg(22);

    }


    /**
     * Same string rules as onStopTrackingTouch; the value comes from mProModeProgress, not from a
     * seek bar.
     */
    public void evProgressTouchUp() {
        String evProgress;
        double tmpEV = (((double) mProModeProgress / 10));
        tmpEV -= 3;

        if (tmpEV > 0d) {
            evProgress = String.format(Locale.ENGLISH, "+%.1f", tmpEV);
        } else if (tmpEV < 0d) {
            evProgress = String.format(Locale.ENGLISH, "%.1f", tmpEV);
        } else {
            evProgress = "0.0";
        }

        if (!mDeviceController.getEVValue().equals(evProgress)) {
            doAction(16, evProgress);
        }

        hideEVQuickSettings(true);
    }

    public void evProgressTouchDown() {
        removeTimerMsg(22);
    }

    private void hideEVQuickSettings(boolean animated) {
        Trace.d(TAG, "==> A : hideEVQuickSettings called : " + animated);
        if (animated) {
            setTimer(22);
        } else {
            hideEVQuickSettings();
        }
    }

    /**
     * Removing message 22 first keeps an earlier delayed hide from running after this one. The
     * visibility check makes the restore and the Gsim logging run once per shown-to-hidden change.
     */
    public void hideEVQuickSettings() {
        Trace.d(TAG, "==> A : hideEVQuickSettings called");
        removeTimerMsg(22);
        if (rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE) {
            rvf_quick_settings_ev_progress_lay.setVisibility(View.GONE);

            Trace.d(TAG, "==> A : EV settings Hide");

            lvb_indicator_layout.setVisibility(View.VISIBLE);

            // In GUI mode 1 the title bar stays hidden.
            if (LVBGUIMode.getCurrentMode() != 1) {
                lvb_broadcst_title_lay.setVisibility(View.VISIBLE);
            }

            setResetViewVisibility(View.VISIBLE);
            // Logs only when the progress ended up different from the value in
            // mGsimEvChangeOriginal. Live states other than 2 and 4 are still reported, with
            // featureId left as Reserved.
            if (mGsimEvChangeOriginal != mProModeProgress) {
                GsimFeatureId featureId = GsimFeatureId.Reserved;
                int liveState = mLiveEventManager.getLiveState();

                // Live state 2 is standby, 4 is on air
                switch (liveState) {
                    case 2:
                        featureId = GsimFeatureId.Feature_EV_LIVE_BROADCAST_STBY;
                        break;
                    case 4:
                        featureId = GsimFeatureId.Feature_EV_LIVE_BROADCAST_ON_AIR;
                        break;
                    default:
                        Trace.d("don't care about other case... for gsim logging. ");
                        break;
                }

                // The label tells whether the last change came from a button or from the slider.
                if (mGsimEvCangedByButton)
                    GsimManager.getInst().process(featureId, "Button", getApplicationContext());
                else
                    GsimManager.getInst().process(featureId, "Slide", getApplicationContext());
            }

        }

    }

    private void hideWBQuickSettings(boolean animated) {
        Trace.d(TAG, "==> A : hideWBQuickSettings called : " + animated);
        if (animated) {
            // Timer message 23 hides the WB layout
            setTimer(23);
        } else {
            hideWBQuickSettings();
        }
    }

    private void hideWBQuickSettings() {
        Trace.d(TAG, "==> A : hideWBQuickSettings called");
        removeTimerMsg(23);
        if (rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE) {
            rvf_quick_settings_wb_progress_lay.setVisibility(View.GONE);

            Trace.d(TAG, "==> A : WB settings Hide");

            lvb_indicator_layout.setVisibility(View.VISIBLE);

            if (LVBGUIMode.getCurrentMode() != 1) {
                lvb_broadcst_title_lay.setVisibility(View.VISIBLE);
            }

            setResetViewVisibility(View.VISIBLE);

        }

    }


    private void configureEV() {
        Trace.d(TAG, "==> A : configureEV ...");
        Double tempEV = Double.parseDouble(mDeviceController.getEVValue());
        updateEvValueString(tempEV);

        lvb_rec_ev_change.setContentDescription(String.format(getString(R.string.ss_ev_button), lvb_ev_txt.getText()));
        lvb_ev_change.setContentDescription(String.format(getString(R.string.ss_ev_button), lvb_ev_txt.getText()));

        findViewById(R.id.rvf_pro_mode_EV_seekbar_lay).setContentDescription(String.format(getString(R.string.ss_ev_slider), lvb_ev_txt.getText()));
        rvf_quick_settings_ev_progress_lay.setContentDescription(String.format(getString(R.string.ss_ev_slider), lvb_ev_txt.getText()));

        mEVController.setEvSpikeSelected(mDeviceController.getEVValue());

        rvf_ev_progress_back_btn.setEnabled(true);
        rvf_ev_progress_next_btn.setEnabled(true);
        // Plain string match, so the device must report the ends exactly as "-3.0" and "+3.0" for
        // the step buttons to be disabled.
        if (mDeviceController.getEVValue().equals("-3.0")) {
            rvf_ev_progress_back_btn.setEnabled(false);
        } else if (mDeviceController.getEVValue().equals("+3.0")) {
            rvf_ev_progress_next_btn.setEnabled(false);
        }
    }

    /**
     * temp must parse as a double; the seek bar and its description move only when the value
     * differs from the device's, and the hide is scheduled either way.
     */
    private void evProgressInitActionPerform(String temp) {
        Trace.d(TAG, "==> A : EV Value will changed now : " + temp);
        if (!mDeviceController.getEVValue().equals(temp)) {
            doAction(16, temp);
            double currentEvValue = Double.parseDouble(temp);
            if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                rvf_quick_settings_EV_seekbar.setProgress((int) ((currentEvValue + 3) * 10));
                rvf_quick_settings_EV_seekbar.setContentDescription(String.format(getString(R.string.ss_ev_slider), temp));
            } else {
                rvf_quick_settings_EV_seekbar_land.setProgress((int) ((currentEvValue + 3) * 10));
                rvf_quick_settings_EV_seekbar_land.setContentDescription(String.format(getString(R.string.ss_ev_slider), temp));
            }
        }
        hideEVQuickSettings(true);
    }


    /**
     * Moves one 0.1 EV step, e.g. progress 30 forward gives 31 and "+0.1". At 0 or 60 nothing
     * changes, but the hide is still scheduled.
     */
    private void updateEvProgressBarPosition(int actionPerformFrom) {
        Trace.d(TAG, "==> A : updateEvProgressBarPosition : " + actionPerformFrom);

        int currentProgress = 0;
        boolean isValueChange = false;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            currentProgress = rvf_quick_settings_EV_seekbar.getProgress();
        } else {
            currentProgress = rvf_quick_settings_EV_seekbar_land.getProgress();
        }

        // 0 steps back, 1 steps forward
        if (actionPerformFrom == 0) {
            if (currentProgress > 0) {
                isValueChange = true;
                currentProgress--;
            }
        } else if (actionPerformFrom == 1) {
            if (currentProgress < 60) {
                isValueChange = true;

                currentProgress++;
            }
        }

        if (isValueChange) {
            Double tempEV = (((double) currentProgress / 10) - 3);
            String selectedEv = convertEvValueToString(tempEV, Locale.ENGLISH);
            if (!mDeviceController.getEVValue().equals(selectedEv)) {
                Trace.d(TAG, "==> A : New EV is set : mEVValue : " + selectedEv);
                doAction(16, selectedEv);

                // The seek bar moves only after a new value is sent, so it keeps its position when
                // the device already holds that value.
                if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    rvf_quick_settings_EV_seekbar.setProgress(currentProgress);
                } else {
                    rvf_quick_settings_EV_seekbar_land.setProgress(currentProgress);
                }
            }

            lvb_rec_ev_change.setContentDescription(String.format(getString(R.string.ss_ev_button), lvb_ev_txt.getText()));
            lvb_ev_change.setContentDescription(String.format(getString(R.string.ss_ev_button), lvb_ev_txt.getText()));

        }

        hideEVQuickSettings(true);
    }

    /**
     * index selects from getWBMenuItems(); the match is case-insensitive.
     */
    private void whiteBalanceActionPerform(int index, ImageView wbImageView, int trId) {
        Trace.d(TAG, "==> A : White Balance change request called : menuItemId : " + index);
        if (!mDeviceController.getWBValue().equalsIgnoreCase(mDeviceController.getWBMenuItems().get(index))) {
            // Action 18 sets the white balance
            doAction(18, mDeviceController.getWBMenuItems().get(index));
            // All WB icons are cleared before the chosen one is selected, so only one shows as
            // selected.
            resetWB();
            wbImageView.setSelected(true);

            VoiceAssistantUtil.set(getApplicationContext(), lvb_wb_change, R.string.SS_WHITE_BALANCE,
                    R.string.SS_BUTTON_T_TTS, trId);
        } else {
            Trace.d(TAG, "==> A : Same EV change request called ...");
        }

        hideWBQuickSettings(true);
    }

    /**
     * The first match wins, so the order of checks matters. "tungsten" and "incandescent" share
     * one label, and a value matching none leaves the text unchanged.
     */
    private void setWBTitleOnValueChange() {

        // Lowercasing with Locale.ENGLISH keeps the match independent of the device language.
        if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("auto")) {
            rvf_quick_setting_wb_option_text.setText(R.string.SS_AUTO_M_ISO_ABB);
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("daylight")) {
            rvf_quick_setting_wb_option_text.setText(getResources().getString(R.string.SS_DAYLIGHT_TBOPT) + " " + getResources().getString(R.string.wb_daylight_temperature));
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("cloudy")) {
            rvf_quick_setting_wb_option_text.setText(getResources().getString(R.string.SS_CLOUDY_TBOPT) + " " + getResources().getString(R.string.wb_cloudy_temperature));
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("tungsten") || mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("incandescent")) {
            rvf_quick_setting_wb_option_text.setText(getResources().getString(R.string.SS_INCANDESCENT_TBOPT) + " " + getResources().getString(R.string.wb_incandescent_temperature));
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("fluorescent")) {
            rvf_quick_setting_wb_option_text.setText(getResources().getString(R.string.SS_FLUORESCENT_TBOPT) + " " + getResources().getString(R.string.wb_fluorescent_temperature));
        } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("aqua")) {
            rvf_quick_setting_wb_option_text.setText((getResources().getString(R.string.SS_AQUA)) + " " + getResources().getString(R.string.wb_aqua_temperature));
        }
    }


    /**
     * Every label goes back to the base colour before the matching whole step is highlighted.
     * Fractional values such as "+1.5" leave none highlighted.
     */
    private void changeEVTextColor() {
        rvf_exposure_negative_third.setTextColor(Color.parseColor("#fafafa"));
        rvf_exposure_negative_second.setTextColor(Color.parseColor("#fafafa"));
        rvf_exposure_negative_first.setTextColor(Color.parseColor("#fafafa"));
        rvf_exposure_initial.setTextColor(Color.parseColor("#fafafa"));
        rvf_exposure_positive_first.setTextColor(Color.parseColor("#fafafa"));
        rvf_exposure_positive_second.setTextColor(Color.parseColor("#fafafa"));
        rvf_exposure_positive_third.setTextColor(Color.parseColor("#fafafa"));

        if (mDeviceController.getEVValue().equalsIgnoreCase("-3.0")) {
            rvf_exposure_negative_third.setTextColor(Color.parseColor("#fffc00"));
        } else if (mDeviceController.getEVValue().equalsIgnoreCase("-2.0")) {
            rvf_exposure_negative_second.setTextColor(Color.parseColor("#fffc00"));
        } else if (mDeviceController.getEVValue().equalsIgnoreCase("-1.0")) {
            rvf_exposure_negative_first.setTextColor(Color.parseColor("#fffc00"));
        } else if (mDeviceController.getEVValue().equalsIgnoreCase("0.0")) {
            rvf_exposure_initial.setTextColor(Color.parseColor("#fffc00"));
        } else if (mDeviceController.getEVValue().equalsIgnoreCase("+1.0")) {
            rvf_exposure_positive_first.setTextColor(Color.parseColor("#fffc00"));
        } else if (mDeviceController.getEVValue().equalsIgnoreCase("+2.0")) {
            rvf_exposure_positive_second.setTextColor(Color.parseColor("#fffc00"));
        } else if (mDeviceController.getEVValue().equalsIgnoreCase("+3.0")) {
            rvf_exposure_positive_third.setTextColor(Color.parseColor("#fffc00"));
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
     * Lets the next selectFacebookPrivacy call send its request again.
     */
    private void resetFBPrivacyRequests() {
        mIsGroupPrivacyRequestedOnce = false;
        mIsPagePrivacyRequestedOnce = false;
    }

    // 1 is a Facebook group, 2 a Facebook page
    private void selectFacebookPrivacy(int destinationType) {
        // Each destination type asks for its privacy list at most once until the flags are reset,
        // and the progress dialog shows only when a request goes out. Other types do nothing.
        if (destinationType == 1 && !mIsGroupPrivacyRequestedOnce) {
            mIsGroupPrivacyRequestedOnce = true;
            mLiveEventManager.sendFacebookGroupPrivacyListRequest();
            showProgressDialog();
        } else if (destinationType == 2 && !mIsPagePrivacyRequestedOnce) {
            mIsPagePrivacyRequestedOnce = true;
            mLiveEventManager.sendFacebookPagePrivacyListRequest();
            showProgressDialog();

        }
    }
}
