package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.CustomModeGridAdapter;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.CustomModeGridAdapterForGear360;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.dialog.CustomModeGridAdapterForVR;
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
 * Live preview screen for the camera. mUiVector, mIsAnyUIMovmentHappens and mAppContext are
 * static, so every instance shares them and they outlive any single instance.
 */
public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener,
        SensorEventListener, CommandRequestListener, RVFCustomDialogProperty, AppOrientationEventManager.AppOrientationEventListener,
        LiveShutterView.OnRecordButtonAnimationListener, ImproveLocationAccuracyDialog.ImproveAccuracyListener,
        LiveShutterView.OnHideLocationAccuracyDialogListener, View.OnSystemUiVisibilityChangeListener {
    private static Trace.Tag TAG = Trace.Tag.RVF;
    private static GLVectorEvent mUiVector = new GLVectorEvent();
    private static boolean mIsAnyUIMovmentHappens = false;
    private static Context mAppContext;
    private CustomModeGridAdapter mCustomModeGridAdapter;
    private CustomModeGridAdapterForVR mCustomModeGridAdapterForVR;
    private CustomModeGridAdapterForGear360 mCustomModeGridAdapterForGear360;
    private boolean isModeLayoutVisible;
    private boolean isViewModeLayoutVisible;
    private boolean isLensChangeLayoutVisible;
    private LiveShutterView mLiveShutterView;
    private int mSelectMode;
    private float mMinScale;
    /**
     * Records how the EV value was last changed. hideEVQuickSettings() reports it and then resets
     * it to EV_CHANGE_NONE.
     */
    enum EV_CHANGE_STATUS {
        EV_CHANGE_NONE,
        EV_CHANGE_SLIDE,
        EV_CHANGE_BUTTON
    }

    private EV_CHANGE_STATUS mEvStatus;
    private boolean mIsHelpIntroShowing;
    private Handler mRVFStopProgressHandler;
    private boolean isTimerStart;
    private int mShotStateEx;
    private LinearLayout rvf_option;
    private RelativeLayout rvf_quick_settings_wb_progress_lay;
    private RelativeLayout rvf_preview_settings_ic_ev_voice;
    private RelativeLayout rvf_preview_settings_ic_wb_voice;
    private RelativeLayout rvf_quick_settings_ev_progress_lay;
    private RelativeLayout rvf_view_mode_full_lay;
    private RelativeLayout rvf_lens_change_full_lay;
    private View rvf_lens_dual;
    private View rvf_lens_single_front;
    private View rvf_lens_single_rear;
    private View rvf_mode_dual;
    private View rvf_mode_panorama;
    private View rvf_mode_vr;
    private View rvf_mode_round;
    private View rvf_mode_stretch;
    private LinearLayout rvf_menu_popup_layout;
    private LinearLayout rvf_popup_picker_layout;
    private LinearLayout rvf_popup_picker_layout1;
    private RelativeLayout rvf_main_functional_layout;
    private LinearLayout rvf_main_functional_layout1;
    private LinearLayout rvf_mode_layout_list;
    private LinearLayout rvf_main_mode_layout;
    private LinearLayout rvf_mode_back_btn_lay;
    private GridView rvf_mode_grid;
    private ImageButton rvf_shutter_button;
    private LinearLayout rvf_mode_layout_grid;
    private ImageButton rvf_preview_settings_ic_hdr_button;
    private TextView rvf_landscape_hdr_mode_guide;
    private LinearLayout rvf_indicator_layout;
    private RelativeLayout rvf_reset_button_layout;
    private ImageButton rvf_camcorder_button;

    private boolean isRTL() {
        Trace.d(TAG, "==> A : IsRTL check called ...");
        return isRTL(Locale.getDefault());
    }

    /**
     * Decides direction from the first character of the locale's display name only, so the script
     * of the language name alone picks RTL, including Arabic-class letters.
     */
    private boolean isRTL(Locale locale) {
        byte directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    /**
     * A menu id of 0 means no menu is open; each hide call runs only when its menu id is non-zero.
     */
    private void hideAllOptionMenu() {
        if (getCurrentMainOptionMenuId() != 0) {
            hideMainOptionMenu();
        }
        if (getCurrentModeOptionMenuId() != 0) {
            hideModeOption();
        }
    }

    private void hideMainOptionMenu() {
        Trace.d(TAG, "==> A : hideMainOptionMenu called");
        setCurrentMainOptionMenuId(0);
        rvf_menu_popup_layout.setVisibility(View.GONE);
        rvf_option.setVisibility(View.GONE);
        rvf_popup_picker_layout.setVisibility(View.GONE);
        rvf_popup_picker_layout1.setVisibility(View.GONE);
        rvf_indicator_layout.setVisibility(View.VISIBLE);
        setResetViewVisibleOrNot();
        mLiveShutterView.setModeTextVisibility(true);
    }

    /**
     * Any pending message 112 is removed first, so at most one delayed hide is queued. The HDR or
     * shutter button waits 3000 ms and the camcorder button 1000 ms; both fire at once while the
     * timer runs. Any other view hides right away.
     */
    private void hideEVQuickSettings(View view) {
        setCurrentMainOptionMenuId(0);
        mRVFStopProgressHandler.removeMessages(112);
        if (view == rvf_preview_settings_ic_hdr_button || view == rvf_shutter_button) {
            if (isTimerStart) {
                mRVFStopProgressHandler.sendEmptyMessageDelayed(112, 0);
            } else {
                mRVFStopProgressHandler.sendEmptyMessageDelayed(112, 3000);
            }
        } else if (view == rvf_camcorder_button) {
            if (isTimerStart) {
                mRVFStopProgressHandler.sendEmptyMessageDelayed(112, 0);
            } else {
                mRVFStopProgressHandler.sendEmptyMessageDelayed(112, 1000);
            }
        } else {
            hideEVQuickSettings();
        }
    }

    private void hideEVQuickSettings() {
        Trace.d(TAG, "==> A : EVQuickSettings called");
        // Acts only while the layout is visible, so repeated calls send the usage event only once
        // per showing.
        if (rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE) {
            rvf_quick_settings_ev_progress_lay.setVisibility(View.GONE);
            Trace.d(TAG, "==> A : EV settings Hide");
            mLiveShutterView.setModeTextVisibility(true);
            // Shot state 3 keeps the indicator row hidden.
            if (mShotStateEx != 3) {
                rvf_indicator_layout.setVisibility(View.VISIBLE);
            }
            setResetViewVisibleOrNot();
            // Any status other than a slide, including EV_CHANGE_NONE, is reported as "Button".
            if (mEvStatus == EV_CHANGE_STATUS.EV_CHANGE_SLIDE) {
                GsimManager.getInst().process(GsimFeatureId.Feature_EV_360_CAMERA_PREVIEW, "Slide", mAppContext);
            } else {
                GsimManager.getInst().process(GsimFeatureId.Feature_EV_360_CAMERA_PREVIEW, "Button", mAppContext);
            }
            mEvStatus = EV_CHANGE_STATUS.EV_CHANGE_NONE;
        }
    }

    /**
     * Same scheduling as hideEVQuickSettings(View), with message 113. For example, a camcorder tap
     * with no timer running hides after 1000 ms.
     */
    private void hideWBQuickSettings(View view) {
        setCurrentMainOptionMenuId(0);
        mRVFStopProgressHandler.removeMessages(113);
        if (view == rvf_preview_settings_ic_hdr_button || view == rvf_shutter_button) {
            if (isTimerStart) {
                mRVFStopProgressHandler.sendEmptyMessageDelayed(113, 0);
            } else {
                mRVFStopProgressHandler.sendEmptyMessageDelayed(113, 3000);
            }
        } else if (view == rvf_camcorder_button) {
            if (isTimerStart) {
                mRVFStopProgressHandler.sendEmptyMessageDelayed(113, 0);
            } else {
                mRVFStopProgressHandler.sendEmptyMessageDelayed(113, 1000);
            }
        } else {
            hideWBQuickSettings();
        }
    }

    private void hideWBQuickSettings() {
        // Unlike the EV panel, this always shows the indicator row again and sends no usage event.
        if (rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE) {
            rvf_quick_settings_wb_progress_lay.setVisibility(View.GONE);
            Trace.d(TAG, "==> A : WB settings Hide");
            mLiveShutterView.setModeTextVisibility(true);
            rvf_indicator_layout.setVisibility(View.VISIBLE);
            setResetViewVisibleOrNot();
        }
    }

    private void setSelectedLensType() {
        Trace.d(TAG, "==> A : setSelectedLensType ....");
        // Every option is reset to the plain background before one is highlighted. If no lens mode
        // matches, none stays highlighted.
        rvf_lens_dual.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        rvf_lens_single_front.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        rvf_lens_single_rear.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        if (isDualLensMode()) {
            rvf_lens_dual.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
        } else if (isSingleFrontLensMode()) {
            rvf_lens_single_front.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
        } else if (isSingleRearLensMode()) {
            rvf_lens_single_rear.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
        }
    }

    private void hideLensChangePopUp() {
        Trace.d(TAG, "==> A : hideLensChangePopUp ....");
        rvf_lens_change_full_lay.setVisibility(View.GONE);
        isLensChangeLayoutVisible = false;
        // The HDR layout is restored only in landscape HDR mode, mirroring showLensChangePopUp().
        if (isLandscapeHdrMode()) {
            setRvfHdrLayoutVisibility(true);
        }
    }

    private void showLensChangePopUp() {
        Trace.d(TAG, "==> A : showLensChangePopUp ....");
        setSelectedLensType();
        rvf_lens_change_full_lay.setVisibility(View.VISIBLE);
        isLensChangeLayoutVisible = true;
        if (isLandscapeHdrMode()) {
            setRvfHdrLayoutVisibility(false);
        }
    }

    private void setSelectedViewType() {
        Trace.d(TAG, "==> A : setSelectedViewType ....");
        // Each of the five buttons is reset to "not selected" for both background and TalkBack
        // text, so only the current mode is announced as selected.
        rvf_mode_dual.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_dual, R.string.TS_DUAL_VIEW_BUTTON_ABB2, R.string.SS_NOT_SELECTED_T_TTS);
        rvf_mode_panorama.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_panorama, R.string.TS_PANORAMIC_VIEW_BUTTON_ABB, R.string.SS_NOT_SELECTED_T_TTS);
        rvf_mode_vr.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_vr, R.string.TS_360_VIEW_BUTTON_ABB, R.string.SS_NOT_SELECTED_T_TTS);
        rvf_mode_round.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_round, R.string.TS_ROUND_VIEW_BUTTON_ABB, R.string.SS_NOT_SELECTED_T_TTS);
        rvf_mode_stretch.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_stretch, R.string.TS_STRETCHED_VIEW_BUTTON_ABB, R.string.SS_NOT_SELECTED_T_TTS);
        if (isViewDualMode()) {
            rvf_mode_dual.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_dual, R.string.TS_DUAL_VIEW_BUTTON_ABB2, R.string.SS_SELECTED_OPT_TTS);
        } else if (isViewPanoramicMode()) {
            rvf_mode_panorama.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_panorama, R.string.TS_PANORAMIC_VIEW_BUTTON_ABB, R.string.SS_SELECTED_OPT_TTS);
        } else if (isViewVRMode()) {
            rvf_mode_vr.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_vr, R.string.TS_360_VIEW_BUTTON_ABB, R.string.SS_SELECTED_OPT_TTS);
        } else if (isViewRoundMode()) {
            rvf_mode_round.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_round, R.string.TS_ROUND_VIEW_BUTTON_ABB, R.string.SS_SELECTED_OPT_TTS);
        } else if (isViewStretchedMode()) {
            rvf_mode_stretch.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
            VoiceAssistantUtil.set(getApplicationContext(), rvf_mode_stretch, R.string.TS_STRETCHED_VIEW_BUTTON_ABB, R.string.SS_SELECTED_OPT_TTS);
        }
    }

    private void hideViewModePopUp() {
        Trace.d(TAG, "==> A : hideViewModePopUp ....");
        rvf_view_mode_full_lay.setVisibility(View.GONE);
        isViewModeLayoutVisible = false;
        if (isLandscapeHdrMode()) {
            setRvfHdrLayoutVisibility(true);
        }
    }

    private void showViewModePopUp() {
        Trace.d(TAG, "==> A : showViewModePopUp ....");
        setSelectedViewType();
        rvf_view_mode_full_lay.setVisibility(View.VISIBLE);
        isViewModeLayoutVisible = true;
        if (isLandscapeHdrMode()) {
            setRvfHdrLayoutVisibility(false);
        }
    }

    private void viewModeChange(String value) {
        // Reported when the same mode is selected or the mode changed; not when the value is unknown
        boolean handleEventFlag = true;
        Trace.d(TAG, "==> A : viewModeChange : " + value);
        // Matching is case-insensitive. The stored value is the list entry, with its own casing,
        // not the string passed in.
        if (!mDeviceController.getViewTypeValue().equalsIgnoreCase(value)) {
            handleEventFlag = false;
            int i = 0;
            while (i < mDeviceController.getViewTypeValueItems().size()) {
                if (value.equalsIgnoreCase((String) mDeviceController.getViewTypeValueItems().get(i))) {
                    Trace.d(TAG, "==> A : viewModeChange : View Mode will change : " + mDeviceController.getViewTypeValueItems().get(i));
                    // Event 68 goes out before the value changes and 69 after it; keep this order
                    // around setViewTypeValue.
                    mDeviceController.sendEvent(68, true);
                    mDeviceController.setViewTypeValue((String) mDeviceController.getViewTypeValueItems().get(i));
                    mDeviceController.sendEvent(69, true);
                    handleEventFlag = true;
                    break;
                } else {
                    handleEventFlag = false;
                    i++;
                }
            }
        } else {
            Trace.d(TAG, "==> A : viewModeChange : Selected same mode : " + mDeviceController.getViewTypeValue());
        }
        if (handleEventFlag) {
            GsimManager.getInst().process(GsimFeatureId.Feature_View_Type_Change_360_Camera_Preview, mAppContext);
        }
    }

    private void setResetViewVisibleOrNot() {
        Trace.d(TAG, "==> A : setResetViewVisibleOrNot .... : " + mIsAnyUIMovmentHappens);
        // Exact float comparison: the early return needs the scale to equal mMinScale exactly,
        // with no zoom and mode 0. The log calls this case panorama mode.
        if (mSelectMode == 0 && !mUiVector.isZoom && mUiVector.fScale == mMinScale) {
            Trace.d(TAG, "==> A : setResetViewVisibleOrNot in Panorama mode !!");
            return;
        }
        // This only ever shows the reset button; hiding it is done elsewhere, such as in
        // showModeOption().
        if (mIsAnyUIMovmentHappens) {
            if (rvf_reset_button_layout.getVisibility() == View.GONE) {
                // During a timelapse recording the button stays hidden. The record state is
                // compared with the string "true".
                if (!isTimelapseMode() || !ReceivedWidgetInfo.getInstance().getRecordState().equals("true")) {
                    rvf_reset_button_layout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void hideModeOption() {
        Trace.d(TAG, "==> A : hideModeOption called");
        // Rebuilds the grid adapter so the next opening shows the current dial mode.
        setSelectedMode();
        setCurrentModeOptionMenuId(0);
        rvf_main_functional_layout.setVisibility(View.VISIBLE);
        rvf_main_functional_layout1.setVisibility(View.VISIBLE);
        if (isLandscapeHdrMode()) {
            rvf_landscape_hdr_mode_guide.setVisibility(View.VISIBLE);
        }
        setResetViewVisibleOrNot();
        // Stops any slide animation before the grid is set to GONE.
        rvf_mode_layout_grid.clearAnimation();
        rvf_mode_layout_grid.setVisibility(View.GONE);
        isModeLayoutVisible = false;
        rvf_mode_layout_list.setVisibility(View.GONE);
        deleteAllRvfModeListItems();
        rvf_main_mode_layout.setVisibility(View.GONE);
        mLiveShutterView.setModeTextVisibility(true);
    }

    private void hideModeStepByStep() {
        Trace.d(TAG, "==> A : Hide Mode Step by Step..");
        // From the list level this steps back to the grid and keeps menu id 5. Only from the grid
        // does it close the mode menu completely.
        if (rvf_mode_layout_list.getVisibility() == View.VISIBLE) {
            setSelectedMode();
            rvf_mode_layout_list.setVisibility(View.GONE);
            deleteAllRvfModeListItems();
            rvf_mode_layout_grid.setVisibility(View.VISIBLE);
            isModeLayoutVisible = true;
            setCurrentModeOptionMenuId(5);
            view_show_animation(rvf_mode_layout_grid, R.anim.slide_right);
            return;
        }
        hideModeOption();
    }

    private void showModeOption() {
        Trace.d(TAG, "==> A : showModeOption called");
        rvf_main_mode_layout.setVisibility(View.VISIBLE);
        rvf_mode_back_btn_lay.requestFocus();
        rvf_main_functional_layout.setVisibility(View.GONE);
        rvf_main_functional_layout1.setVisibility(View.GONE);
        // The reset button is hidden while the mode menu is open. hideModeOption() restores it
        // through setResetViewVisibleOrNot().
        rvf_reset_button_layout.setVisibility(View.GONE);
        rvf_mode_layout_list.setVisibility(View.GONE);
        Trace.d(TAG, "rvf_landscape_hdr_mode_guide.getVisibility()"
                + rvf_landscape_hdr_mode_guide.getVisibility() + " isLandscapeHdrMode: " + isLandscapeHdrMode());
        // The HDR guide is hidden here. hideModeOption() shows it again only in landscape HDR
        // mode.
        if (rvf_landscape_hdr_mode_guide.getVisibility() == View.VISIBLE) {
            rvf_landscape_hdr_mode_guide.setVisibility(View.GONE);
        }
        deleteAllRvfModeListItems();
        rvf_mode_layout_grid.setVisibility(View.VISIBLE);
        isModeLayoutVisible = true;
        setSelectedMode();
        setCurrentModeOptionMenuId(5);
        view_show_animation(rvf_mode_layout_grid, R.anim.slide_right);
    }

    /**
     * Creates a new adapter on each call. The VR launcher check comes first and always selects
     * item 0. If the instance is not VR, Globe and Gear 360 models are checked next.
     */
    private void setSelectedMode() {
        Trace.d(TAG, "==> A : Pre Mode Selected...");
        if ((SamsungVrLauncherActivity.getInstance() != null) && (SamsungVrLauncherActivity.getInstance().VRItem == 1)) {
            Trace.d(TAG, "$$ U $$ : Mode selected for VR");
            mCustomModeGridAdapterForVR = new CustomModeGridAdapterForVR(this);
            mCustomModeGridAdapterForVR.setSelected(0);
            rvf_mode_grid.setAdapter(mCustomModeGridAdapterForVR);
            mCustomModeGridAdapterForVR.notifyDataSetChanged();
        } else if (isGlobeModel()) {
            mCustomModeGridAdapter = new CustomModeGridAdapter(this);
            for (int i = 0; i < mDeviceController.getDialModeMenuItems().size(); i++) {
                // Dial modes are matched with equals, which is case-sensitive. If nothing matches,
                // setSelected is not called.
                if (mDeviceController.getDialModeMenuItems().get(i).equals(mDeviceController.getDialModeValue())) {
                    mCustomModeGridAdapter.setSelected(i);
                    break;
                }
            }
            rvf_mode_grid.setAdapter(mCustomModeGridAdapter);
            mCustomModeGridAdapter.notifyDataSetChanged();
        } else if (isGear360Model()) {
            mCustomModeGridAdapterForGear360 = new CustomModeGridAdapterForGear360(this);
            for (int i = 0; i < mDeviceController.getDialModeMenuItems().size(); i++) {
                if (mDeviceController.getDialModeMenuItems().get(i).equals(mDeviceController.getDialModeValue())) {
                    mCustomModeGridAdapterForGear360.setSelected(i);
                    break;
                }
            }
            rvf_mode_grid.setAdapter(mCustomModeGridAdapterForGear360);
            mCustomModeGridAdapterForGear360.notifyDataSetChanged();
        }
        // Runs even when no branch above set an adapter.
        setQuickSettingsButtonFocusable(true);
    }

    private void hideAllSettingsWindowAndPopups() {
        hideAllSettingsRVF();
        if (mIsHelpIntroShowing) {
            hideRVFHelpIntro();
        }
    }

    /**
     * Closes the option menus first, then the settings window. The EV and WB voice views are none
     * of the HDR, shutter or camcorder buttons, so both panels hide immediately instead of after a
     * delay.
     */
    private void hideAllSettingsRVF () {
        hideAllOptionMenu();
        hideAllSettingsWindow();
        hideEVQuickSettings(rvf_preview_settings_ic_ev_voice);
        hideWBQuickSettings(rvf_preview_settings_ic_wb_voice);
        hideViewModePopUp();
        hideLensChangePopUp();
    }
}
