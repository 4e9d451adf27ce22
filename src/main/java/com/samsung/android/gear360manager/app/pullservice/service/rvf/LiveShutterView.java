/*
 * Drives the live-view screen's controls inside a host activity: it finds views by id, sets their
 * labels, font sizes, indicator icons and spoken text from setting strings, and plays the
 * record/stop button frame animations. EV display work is shared with an EVController, which this
 * class calls for GUI set-up, spike selection and limit values. Dialogs go through the activity's
 * managed-dialog calls, and one boolean per dialog id records which are up, so updateAllDialog()
 * can show them again. After construction, init() must run once the activity's layout is set,
 * because every other method uses the view fields it fills.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.Const.MsgBoxId;
import com.samsung.android.gear360manager.app.pullservice.controller.DeviceController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.guicontrol.EVController;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.view.CustomFrameAnimation;

import java.util.Locale;

/**
 * Holds no view of its own: every widget is reached through the activity passed to the
 * constructor, so the fields point into that activity's current layout.
 */
class LiveShutterView {
    private final Trace.Tag TAG = Trace.Tag.RVF_VIEW;

    /**
     * One frame-timing value passed unchanged to both record-button animations in
     * initFrameAnimations(), so changing it alters the two transitions together.
     */
    private final int FRAME_ANIMATION_CAMCORDER_DURATION = 30;

    private Activity mActivity = null;
    private Context mAppContext = null;
    private EVController mEvCtrl = null;

    private TextView rvf_mode_name_text;
    private TextView rvf_main_lens_desc;
    private TextView rvf_setting_title;

    private TextView rvf_exposure_negative_third;
    private TextView rvf_exposure_negative_second;
    private TextView rvf_exposure_negative_first;
    private TextView rvf_exposure_initial;
    private TextView rvf_exposure_positive_first;
    private TextView rvf_exposure_positive_second;
    private TextView rvf_exposure_positive_third;

    private RelativeLayout rvf_quick_settings_ev_progress_lay;
    private ImageButton rvf_preview_settings_ic_timer_button;
    private LinearLayout rvf_shutter_button_lay;
    private LinearLayout rvf_camcorder_button_lay;
    private CustomFrameAnimation frameAnimCamcorderBtn;
    private CustomFrameAnimation frameAnimStopRecBtn;
    private TextView rvf_reset_lens_text;
    private TextView rvf_main_lens_btn_save;
    private TextView rvf_main_lens_btn_cancel;
    private TextView rvf_dual_lens_title;
    private TextView rvf_single_lens_title;
    private TextView rvf_common_title;
    private TextView rvf_setting_listview_layout_title;
    private TextView rvf_mode_layout_list_info_text;
    private TextView rvf_mode_grid_info_text_btn;
    private TextView rvf_main_lens_front_text;
    private TextView rvf_main_lens_rear_text;

    private TextView rvf_setting_dual_lens_size_text;
    private TextView rvf_setting_dual_lens_size_value;
    private TextView rvf_setting_main_lens_text;
    private TextView rvf_setting_main_lens_value;
    private TextView rvf_setting_single_lens_size_text;
    private TextView rvf_setting_single_lens_size_value;

    private RelativeLayout rvf_pro_mode_EV_seekbar_lay;

    private TextView rvf_timer_title;
    private TextView rvf_setting_timer_value;
    private TextView rvf_iso_title;
    private TextView rvf_setting_iso_limit_value;
    private TextView rvf_sharpness_title;
    private TextView rvf_setting_sharpness_value;
    private TextView rvf_setting_windcut;
    private TextView rvf_windcut_desc;
    private TextView rvf_location_tag_title;
    private TextView rvf_location_tag_desc;
    private TextView rvf_quick_setting_ev_option_text;
    private TextView rvf_preview_settings_ic_ev_button_txt;
    private TextView rvf_preview_settings_ic_wb_button_txt;
    private TextView rvf_preview_settings_ic_interval_button_txt;
    private TextView rvf_preview_settings_ic_recording_time_button_txt;

    private ImageView rvf_ev_progress_back_btn;
    private ImageView rvf_ev_progress_next_btn;
    private ImageButton rvf_camcorder_button;
    private ImageButton rvf_rec_stop_button;
    private ImageButton rvf_preview_settings_ic_hdr_button;
    private ImageButton rvf_preview_settings_ic_ev_button;
    private ImageButton rvf_preview_settings_ic_interval_button;
    private ImageButton rvf_preview_settings_ic_wb_button;
    private ImageButton rvf_preview_settings_ic_recording_time_button;
    private RelativeLayout rvf_preview_settings_ic_ev_voice;

    private LinearLayout rvf_preview_settings_ic_hdr_layout_rot;
    private LinearLayout rvf_preview_settings_ic_ev_layout_rot;
    private LinearLayout rvf_preview_settings_ic_hdr_layout;
    private LinearLayout rvf_preview_settings_ic_ev_layout;
    private LinearLayout rvf_preview_settings_ic_wb_layout;
    private LinearLayout rvf_preview_settings_ic_wb_layout_rot;
    private LinearLayout rvf_preview_settings_ic_interval_layout;
    private LinearLayout rvf_preview_settings_ic_recording_time_layout;
    private LinearLayout rvf_preview_settings_ic_timer_layout;

    private View rvf_preview_settings_ic_hdr_view;
    private View rvf_preview_settings_ic_interval_view;
    private View rvf_preview_settings_ic_recording_time_view;

    private RelativeLayout error_lay;

    /**
     * Latched when the timed hide runs through setModeTextVisibilityOnTimer(false); while true,
     * setModeTextVisibility(true) is refused. Only setModeTextVisibilityOnTimer(true) clears it.
     */
    private boolean mModeTextTimerTimeout = false;

    // Dialog visibility flags, used by updateAllDialog() to show the visible dialogs again
    private boolean mIsLenErrorPopupVisible = false;
    /**
     * Each of these flags is written only through setDialogvisibilityFlag() for its own MsgBoxId;
     * the lens-error flag above is written instead by setLensErrorPopupVisibility().
     */
    private boolean mIsLocationTagDialogVisible = false;
    private boolean mIsLocationAccuracyDialogVisible = false;
    private boolean mIsLocationMoreDialogVisible = false;
    private boolean mIsPrepareRvfFromSleepDialogVisible = false;
    private boolean mIsLoopingVideoDisableDialogVisible = false;
    private boolean mIsNoCardDialogVisible = false;
    private boolean mIsErrorCardDialogVisible = false;
    private boolean mIsStorageErrorDialogVisible = false;
    private boolean mIsDscNotSearchDialogVisible = false;
    private boolean mIsNotServiceVersionDialogVisible = false;
    private boolean mIsMemoryFullDialogVisible = false;
    private boolean mIsMemoryFullErrorDialogVisible = false;
    private boolean mIsDcfFullErrorDialogVisible = false;
    private boolean mIsProgressBarDisplayDialogVisible = false;
    private boolean mIsWaitStreamQualityDialogVisible = false;
    private boolean mIsShotFailedDialogVisible = false;
    /**
     * Named differently from the others, but holds the visibility of the dialog keyed by
     * MSGBOX_CAMERA_RECORD_ERROR_CODEC_ERROR.
     */
    private boolean mIsCameraRecordErrorCodecError = false;

    /**
     * Receives the start and end callbacks of both button animations; it is called without a null
     * check, so it must be non-null before either animate method runs.
     */
    private OnRecordButtonAnimationListener mListener;
    /**
     * Called by showDialogSafe() in place of showing the location-accuracy dialog when the stored
     * preference says that dialog should not be shown.
     */
    private OnHideLocationAccuracyDialogListener mOnHideLocationAccuracyDialogListener;

    /**
     * Lets the owner react when the location-accuracy dialog is skipped because of the stored
     * preference.
     */
    public interface OnHideLocationAccuracyDialogListener {

        void onHideLocationAccuracyDialogListener();
    }

    /**
     * Callbacks for the two record-button transitions; each animate method reports its own start
     * and end pair.
     */
    public interface OnRecordButtonAnimationListener {
        void onAnimationRecord2StopStart();

        void onAnimationRecord2StopEnd();

        void onAnimationStop2RecordStart();

        void onAnimationStop2RecordEnd();
    }

    /**
     * Must be set before showDialogSafe() is asked for the location-accuracy dialog while the
     * preference is true; otherwise the call on the null listener throws and is only logged by
     * that method's catch block.
     */
    public void setOnHideLocationAccuracyDialogListener(OnHideLocationAccuracyDialogListener listener) {
        mOnHideLocationAccuracyDialogListener = listener;
    }

    /**
     * Only stores references; no view is looked up until init(). activity.getApplicationContext()
     * runs before the null check, so a null activity throws there, while a null EV controller is
     * only logged and fails later when init() reaches initEv().
     */
    public LiveShutterView(Activity activity, DeviceController deviceController, EVController evController, OnRecordButtonAnimationListener listener) {
        Trace.d(TAG, "[S] LiveShutterView()");

        mActivity = activity;
        mAppContext = activity.getApplicationContext();
        mEvCtrl = evController;
        if (mActivity == null || mEvCtrl == null) {
            Trace.e(TAG, "[LiveShutterView] NULL CLASS DETECTED !!!");
        }

        Trace.d(TAG, "[E] LiveShutterView()");

        mListener = listener;
    }

    /**
     * Order matters: initViewId() fills the fields every later step uses, initFrameAnimations()
     * needs the two camcorder buttons, and the text and font steps call the views without null
     * checks, so a layout lacking any of those ids throws here.
     */
    public void init() {
        Trace.d(TAG, "[S] init()");

        initViewId();
        initFrameAnimations();
        initViewProperty();
        initFontSize();

        initEv();

        Trace.d(TAG, "[E] init()");
    }

    /**
     * findViewById returns null for ids absent from the activity's current content view, and the
     * casts then store null; a view of a different type throws ClassCastException instead.
     */
    private void initViewId() {
        rvf_quick_settings_ev_progress_lay = (RelativeLayout) getView(R.id.rvf_quick_settings_ev_progress_lay);
        rvf_preview_settings_ic_ev_voice = (RelativeLayout) getView(R.id.rvf_preview_settings_ic_ev_voice);
        rvf_pro_mode_EV_seekbar_lay = (RelativeLayout) getView(R.id.rvf_pro_mode_EV_seekbar_lay);
        error_lay = (RelativeLayout) getView(R.id.error_lay);

        rvf_preview_settings_ic_hdr_layout = (LinearLayout) getView(R.id.rvf_preview_settings_ic_hdr_layout);
        rvf_preview_settings_ic_hdr_layout_rot = (LinearLayout) getView(R.id.rvf_preview_settings_ic_hdr_layout_rot);
        rvf_preview_settings_ic_ev_layout_rot = (LinearLayout) getView(R.id.rvf_preview_settings_ic_ev_layout_rot);
        rvf_preview_settings_ic_timer_layout = (LinearLayout) getView(R.id.rvf_preview_settings_ic_timer_layout);

        rvf_preview_settings_ic_ev_layout = (LinearLayout) getView(R.id.rvf_preview_settings_ic_ev_layout);
        rvf_preview_settings_ic_wb_layout = (LinearLayout) getView(R.id.rvf_preview_settings_ic_wb_layout);
        rvf_preview_settings_ic_wb_layout_rot = (LinearLayout) getView(R.id.rvf_preview_settings_ic_wb_layout_rot);

        rvf_preview_settings_ic_interval_layout = (LinearLayout) getView(R.id.rvf_preview_settings_ic_interval_layout);
        rvf_preview_settings_ic_recording_time_layout = (LinearLayout) getView(R.id.rvf_preview_settings_ic_recording_time_layout);

        rvf_shutter_button_lay = (LinearLayout) getView(R.id.rvf_shutter_button_lay);
        rvf_camcorder_button_lay = (LinearLayout) getView(R.id.rvf_camcorder_button_lay);

        rvf_preview_settings_ic_hdr_view = getView(R.id.rvf_preview_settings_ic_hdr_view);
        rvf_preview_settings_ic_interval_view = getView(R.id.rvf_preview_settings_ic_interval_view);
        rvf_preview_settings_ic_recording_time_view = getView(R.id.rvf_preview_settings_ic_recording_time_view);

        rvf_preview_settings_ic_hdr_button = (ImageButton) getView(R.id.rvf_preview_settings_ic_hdr_button);
        rvf_preview_settings_ic_interval_button = (ImageButton) getView(R.id.rvf_preview_settings_ic_interval_button);
        rvf_preview_settings_ic_timer_button = (ImageButton) getView(R.id.rvf_preview_settings_ic_timer_button);
        rvf_preview_settings_ic_recording_time_button = (ImageButton) getView(R.id.rvf_preview_settings_ic_recording_time_button);

        rvf_preview_settings_ic_ev_button_txt = (TextView) getView(R.id.rvf_preview_settings_ic_ev_button_txt);

        rvf_preview_settings_ic_wb_button_txt = (TextView) getView(R.id.rvf_preview_settings_ic_wb_button_txt);
        rvf_preview_settings_ic_interval_button_txt = (TextView) getView(R.id.rvf_preview_settings_ic_interval_button_txt);
        rvf_preview_settings_ic_recording_time_button_txt = (TextView) getView(R.id.rvf_preview_settings_ic_recording_time_button_txt);

        rvf_mode_name_text = (TextView) getView(R.id.rvf_mode_name_text);
        rvf_reset_lens_text = (TextView) getView(R.id.rvf_reset_lens_text);
        rvf_main_lens_btn_save = (TextView) getView(R.id.rvf_main_lens_btn_save);
        rvf_main_lens_btn_cancel = (TextView) getView(R.id.rvf_main_lens_btn_cancel);
        rvf_main_lens_desc = (TextView) getView(R.id.rvf_main_lens_desc);
        rvf_setting_title = (TextView) getView(R.id.rvf_setting_title);
        rvf_dual_lens_title = (TextView) getView(R.id.rvf_dual_lens_title);
        rvf_single_lens_title = (TextView) getView(R.id.rvf_single_lens_title);
        rvf_common_title = (TextView) getView(R.id.rvf_common_title);
        rvf_setting_listview_layout_title = (TextView) getView(R.id.rvf_setting_listview_layout_title);
        rvf_mode_layout_list_info_text = (TextView) getView(R.id.rvf_mode_layout_list_info_text);
        rvf_mode_grid_info_text_btn = (TextView) getView(R.id.rvf_mode_grid_info_text_btn);
        rvf_main_lens_front_text = (TextView) getView(R.id.rvf_main_lens_front_text);
        rvf_main_lens_rear_text = (TextView) getView(R.id.rvf_main_lens_rear_text);

        rvf_setting_dual_lens_size_text = (TextView) getView(R.id.rvf_setting_dual_lens_size_text);
        rvf_setting_dual_lens_size_value = (TextView) getView(R.id.rvf_setting_dual_lens_size_value);
        rvf_setting_main_lens_text = (TextView) getView(R.id.rvf_setting_main_lens_text);
        rvf_setting_main_lens_value = (TextView) getView(R.id.rvf_setting_main_lens_value);
        rvf_setting_single_lens_size_text = (TextView) getView(R.id.rvf_setting_single_lens_size_text);
        rvf_setting_single_lens_size_value = (TextView) getView(R.id.rvf_setting_single_lens_size_value);

        rvf_timer_title = (TextView) getView(R.id.rvf_timer_title);
        rvf_setting_timer_value = (TextView) getView(R.id.rvf_setting_timer_value);
        rvf_iso_title = (TextView) getView(R.id.rvf_iso_title);
        rvf_setting_iso_limit_value = (TextView) getView(R.id.rvf_setting_iso_limit_value);
        rvf_sharpness_title = (TextView) getView(R.id.rvf_sharpness_title);
        rvf_setting_sharpness_value = (TextView) getView(R.id.rvf_setting_sharpness_value);
        rvf_setting_windcut = (TextView) getView(R.id.rvf_setting_windcut);
        rvf_windcut_desc = (TextView) getView(R.id.rvf_windcut_desc);

        rvf_location_tag_title = (TextView) getView(R.id.rvf_location_tag_title);
        rvf_location_tag_desc = (TextView) getView(R.id.rvf_location_tag_desc);
        // The location-tag description's spoken text is set once here from fixed string resources,
        // unlike the indicator buttons, whose spoken text is rebuilt whenever their setting
        // changes.
        VoiceAssistantUtil.set(mAppContext, rvf_location_tag_desc, R.string.SS_ATTACH_EMBED_AND_STORE_GEOGRAPHICAL_LOCATION_DATA_WITHIN_EACH_PICTURE_AND_VIDEO_SBODY,
                R.string.SS_DOUBLE_TAP_TO_SELECT_TTS);

        rvf_quick_setting_ev_option_text = (TextView) getView(R.id.rvf_quick_setting_ev_option_text);
        rvf_exposure_negative_third = (TextView) getView(R.id.rvf_exposure_negative_third);
        rvf_exposure_negative_second = (TextView) getView(R.id.rvf_exposure_negative_second);
        rvf_exposure_negative_first = (TextView) getView(R.id.rvf_exposure_negative_first);
        rvf_exposure_initial = (TextView) getView(R.id.rvf_exposure_initial);
        rvf_exposure_positive_first = (TextView) getView(R.id.rvf_exposure_positive_first);
        rvf_exposure_positive_second = (TextView) getView(R.id.rvf_exposure_positive_second);
        rvf_exposure_positive_third = (TextView) getView(R.id.rvf_exposure_positive_third);

        rvf_preview_settings_ic_ev_button = (ImageButton) getView(R.id.rvf_preview_settings_ic_ev_button);
        rvf_preview_settings_ic_wb_button = (ImageButton) getView(R.id.rvf_preview_settings_ic_wb_button);

        rvf_ev_progress_back_btn = (ImageView) getView(R.id.rvf_ev_progress_back_btn);
        rvf_ev_progress_next_btn = (ImageView) getView(R.id.rvf_ev_progress_next_btn);

        rvf_camcorder_button = (ImageButton) getView(R.id.rvf_camcorder_button);
        rvf_rec_stop_button = (ImageButton) getView(R.id.rvf_rec_stop_button);
    }

    /**
     * The stop animation plays the same frames in reverse order, so the record-to-stop and
     * stop-to-record transitions mirror each other.
     */
    private void initFrameAnimations() {
        frameAnimCamcorderBtn = new CustomFrameAnimation(rvf_camcorder_button, getResourceForCamcorderAnim(), FRAME_ANIMATION_CAMCORDER_DURATION,
                false);
        frameAnimStopRecBtn = new CustomFrameAnimation(rvf_rec_stop_button, getResourceForStopAnim(), FRAME_ANIMATION_CAMCORDER_DURATION, false);
    }

    /**
     * Reads each entry of the camcorder array as a drawable id in array order; an entry that is
     * not a resource yields -1. The TypedArray is recycled before returning so it is released back
     * to the system.
     */
    private int[] getResourceForCamcorderAnim() {
        TypedArray typedArray = mActivity.getResources().obtainTypedArray(R.array.camcorder);
        int length = typedArray.length();
        int[] arrId = new int[length];
        for (int i = 0; i < length; i++) {
            arrId[i] = typedArray.getResourceId(i, -1);
        }
        typedArray.recycle();
        return arrId;
    }

    /**
     * Same array as getResourceForCamcorderAnim() but stored back to front at slot length - i - 1:
     * with 3 entries, i=2 lands in slot 0, i=1 in slot 1 and i=0 in slot 2.
     */
    private int[] getResourceForStopAnim() {
        TypedArray typedArray = mActivity.getResources().obtainTypedArray(R.array.camcorder);
        int length = typedArray.length();
        int[] arrId = new int[length];
        for (int i = length - 1; i >= 0; i--) {
            arrId[length - i - 1] = typedArray.getResourceId(i, -1);
        }
        typedArray.recycle();
        return arrId;
    }

    private void initViewProperty() {
        // The mode name starts hidden; setIndicatorLayoutVisiblility() sets its text and the two
        // visibility methods decide when it shows.
        rvf_mode_name_text.setVisibility(View.GONE);

        // EV scale labels -3..+3 are written with the default locale, so the digits follow the
        // device locale while the signs are literal characters in the format.
        rvf_exposure_negative_third.setText(String.format(Locale.getDefault(), "-%d", 3));
        rvf_exposure_negative_second.setText(String.format(Locale.getDefault(), "-%d", 2));
        rvf_exposure_negative_first.setText(String.format(Locale.getDefault(), "-%d", 1));
        rvf_exposure_initial.setText(String.format(Locale.getDefault(), "%d", 0));
        rvf_exposure_positive_first.setText(String.format(Locale.getDefault(), "+%d", 1));
        rvf_exposure_positive_second.setText(String.format(Locale.getDefault(), "+%d", 2));
        rvf_exposure_positive_third.setText(String.format(Locale.getDefault(), "+%d", 3));

    }

    /**
     * The first group passes dip as the unit and the rest use the two-argument overload, which
     * passes sp; in both cases the unit only applies at a large font scale, as
     * setScaledFontTextSize() shows.
     */
    private void initFontSize() {
        setScaledFontTextSize(rvf_mode_name_text, 17, TypedValue.COMPLEX_UNIT_DIP);
        setScaledFontTextSize(rvf_reset_lens_text, 14, TypedValue.COMPLEX_UNIT_DIP);
        setScaledFontTextSize(rvf_main_lens_btn_save, 18, TypedValue.COMPLEX_UNIT_DIP);
        setScaledFontTextSize(rvf_main_lens_btn_cancel, 18, TypedValue.COMPLEX_UNIT_DIP);
        setScaledFontTextSize(rvf_main_lens_desc, 19, TypedValue.COMPLEX_UNIT_DIP);
        setScaledFontTextSize(rvf_setting_title, 20, TypedValue.COMPLEX_UNIT_DIP);
        setScaledFontTextSize(rvf_dual_lens_title, 17, TypedValue.COMPLEX_UNIT_DIP);
        setScaledFontTextSize(rvf_single_lens_title, 17, TypedValue.COMPLEX_UNIT_DIP);
        setScaledFontTextSize(rvf_common_title, 17, TypedValue.COMPLEX_UNIT_DIP);
        setScaledFontTextSize(rvf_setting_listview_layout_title, 20, TypedValue.COMPLEX_UNIT_DIP);
        setScaledFontTextSize(rvf_mode_layout_list_info_text, 20, TypedValue.COMPLEX_UNIT_DIP);
        setScaledFontTextSize(rvf_mode_grid_info_text_btn, 18, TypedValue.COMPLEX_UNIT_DIP);
        setScaledFontTextSize(rvf_main_lens_front_text, 20);
        setScaledFontTextSize(rvf_main_lens_rear_text, 20);
        setScaledFontTextSize(rvf_setting_dual_lens_size_text, 20);
        setScaledFontTextSize(rvf_setting_dual_lens_size_value, 16);
        setScaledFontTextSize(rvf_setting_main_lens_text, 20);
        setScaledFontTextSize(rvf_setting_main_lens_value, 16);
        setScaledFontTextSize(rvf_setting_single_lens_size_text, 20);
        setScaledFontTextSize(rvf_setting_single_lens_size_value, 16);
        setScaledFontTextSize(rvf_timer_title, 20);
        setScaledFontTextSize(rvf_setting_timer_value, 16);
        setScaledFontTextSize(rvf_iso_title, 20);
        setScaledFontTextSize(rvf_setting_iso_limit_value, 16);
        setScaledFontTextSize(rvf_sharpness_title, 20);
        setScaledFontTextSize(rvf_setting_sharpness_value, 16);
        setScaledFontTextSize(rvf_setting_windcut, 20);
        setScaledFontTextSize(rvf_windcut_desc, 16);
        setScaledFontTextSize(rvf_location_tag_title, 20);
        setScaledFontTextSize(rvf_location_tag_desc, 16);
    }

    /**
     * Plays the camcorder button's frames in array order; each call installs a fresh listener on
     * the same animation object, replacing the previous one.
     */
    public void animateButtonRecord2Stop() {
        Trace.d(TAG, "!!! Animate Button record to stop ...");

        Trace.d(TAG, "==>> Start animation on camcorder button after call stop record..");
        frameAnimCamcorderBtn.startAnimation();
        frameAnimCamcorderBtn.setAnimationListener(new CustomFrameAnimation.AnimationListener() {

            @Override
            public void onAnimationStart() {
                Trace.d(TAG, "==>> Starting animation on camcorder button..");
                mListener.onAnimationRecord2StopStart();
            }

            @Override
            public void onAnimationRepeat() {
            }

            @Override
            public void onAnimationEnd() {
                Trace.d(TAG, "==>> End animation on camcorder button..");
                // Leaves the button on a still drawable once the frames finish, then tells the
                // owner the transition is over.
                rvf_camcorder_button.setBackgroundResource(R.drawable.rvf_record_btn_camera);
                mListener.onAnimationRecord2StopEnd();
            }
        });
    }

    /**
     * Mirror of animateButtonRecord2Stop(): plays the reversed frames on the stop button and
     * reports through the stop-to-record callbacks.
     */
    public void animateButtonStop2Record() {
        Trace.d(TAG, "!!! Animate Button stop to record ...");

        //===============REC STOP BUTTON ANIMATION=====
        Trace.d(TAG, "==>> Start animation on stop rec button after call stop record..");
        frameAnimStopRecBtn.startAnimation();
        frameAnimStopRecBtn.setAnimationListener(new CustomFrameAnimation.AnimationListener() {

            @Override
            public void onAnimationStart() {
                Trace.d(TAG, "==>> Starting animation on stop rec button..");
                mListener.onAnimationStop2RecordStart();
            }

            @Override
            public void onAnimationRepeat() {
            }

            @Override
            public void onAnimationEnd() {
                Trace.d(TAG, "==>> End animation on stop rec button..");
                // Leaves the stop button on its still drawable after the reversed frames, then
                // tells the owner.
                rvf_rec_stop_button.setBackgroundResource(R.drawable.rvf_record_stop_btn_camera);
                mListener.onAnimationStop2RecordEnd();
            }
        });
    }

    /**
     * ev drives both the EV and white-balance indicators, while hdr, interval and recodtime each
     * toggle a layout plus its paired view. The timer layout is always made visible here;
     * setImageButtonResource() hides it again for OFF. isShootingMode shows exactly one of the
     * shutter or camcorder button layouts. modeText is a string resource id, set without changing
     * the mode name's visibility.
     */
    public void setIndicatorLayoutVisiblility(boolean hdr, boolean ev, boolean interval, boolean recodtime, boolean isShootingMode, int modeText) {
        setVisibility(rvf_preview_settings_ic_timer_layout, true);
        setVisibility(rvf_preview_settings_ic_hdr_layout, hdr);
        setVisibility(rvf_preview_settings_ic_hdr_view, hdr);

        setVisibility(rvf_preview_settings_ic_ev_layout, ev);
        setVisibility(rvf_preview_settings_ic_wb_layout, ev);
        setVisibility(rvf_preview_settings_ic_interval_layout, interval);
        setVisibility(rvf_preview_settings_ic_interval_view, interval);
        setVisibility(rvf_preview_settings_ic_recording_time_layout, recodtime);
        setVisibility(rvf_preview_settings_ic_recording_time_view, recodtime);
        setVisibility(rvf_shutter_button_lay, isShootingMode);
        setVisibility(rvf_camcorder_button_lay, !isShootingMode);

        setModeText(modeText);
    }

    /**
     * Updates one indicator from its setting string, chosen by the view's id; any other id changes
     * nothing. Every branch except EV calls equals, contains or a string switch on str, so a null
     * str throws there.
     */
    public void setImageButtonResource(View v, String str) {

        // These -1 starting values are overwritten in each branch before they are read.
        int interval = -1;
        int voiceInteration = -1;
        int voiceAssistant = -1;

        int recordingTime = -1;

        switch (v.getId()) {
            case R.id.rvf_preview_settings_ic_hdr_button:
                // Only the exact string "ON" counts as on; anything else, including "on", shows
                // the off icon and the off spoken state.
                if (str.equals("ON")) {
                    rvf_preview_settings_ic_hdr_button.setImageResource(R.drawable.camera_quick_menu_ic_hdr_on);
                    voiceAssistant = R.string.DREAM_ON_TBOPT;
                } else {
                    rvf_preview_settings_ic_hdr_button.setImageResource(R.drawable.camera_quick_menu_ic_hdr_off);
                    voiceAssistant = R.string.DREAM_OFF_TBOPT;
                }
                // Spoken text is built from the HDR name, the button word and the on/off state
                // chosen above.
                VoiceAssistantUtil.set(mAppContext, rvf_preview_settings_ic_hdr_layout_rot, R.string.SS_HDR, R.string.SS_BUTTON_T_TTS, voiceAssistant);
                break;

            case R.id.rvf_preview_settings_ic_ev_button:
                // EV text is shown exactly as given, with no parsing or formatting.
                rvf_preview_settings_ic_ev_button_txt.setText(str);
                setEvVoiceAssistant(str);
                break;

            case R.id.rvf_preview_settings_ic_interval_button:
                // Two steps: the setting string maps to an index 0..6, then the index to a label
                // and a spoken string, with interval reused to hold the label's resource id.
                // Example: "5SEC" gives 3, then camera_quick_menu_value_interval_5 and
                // SS_5_SECONDS_OPT. An unknown string gives -1, which falls into the default case
                // and shows the 60-second label.
                switch (str) {
                    case "0.5SEC":
                        interval = 0;
                        break;
                    case "1SEC":
                        interval = 1;
                        break;
                    case "2SEC":
                        interval = 2;
                        break;
                    case "5SEC":
                        interval = 3;
                        break;
                    case "10SEC":
                        interval = 4;
                        break;
                    case "30SEC":
                        interval = 5;
                        break;
                    case "60SEC":
                        interval = 6;
                        break;
                    default:
                        interval = -1;
                        break;
                }
                switch (interval) {
                    case 0:
                        interval = R.string.camera_quick_menu_value_interval_0_5;
                        voiceInteration = R.string.SS_05_SECONDS_OPT;
                        break;
                    case 1:
                        interval = R.string.camera_quick_menu_value_interval_1;
                        voiceInteration = R.string.SS_1_SECOND_OPT;
                        break;
                    case 2:
                        interval = R.string.camera_quick_menu_value_interval_2;
                        voiceInteration = R.string.SS_2_SECONDS_OPT;
                        break;
                    case 3:
                        interval = R.string.camera_quick_menu_value_interval_5;
                        voiceInteration = R.string.SS_5_SECONDS_OPT;
                        break;
                    case 4:
                        interval = R.string.camera_quick_menu_value_interval_10;
                        voiceInteration = R.string.SS_10_SECONDS_OPT;
                        break;
                    case 5:
                        interval = R.string.camera_quick_menu_value_interval_30;
                        voiceInteration = R.string.SS_30_SECONDS_OPT;
                        break;
                    case 6:
                    default:
                        interval = R.string.camera_quick_menu_value_interval_60;
                        voiceInteration = R.string.SS_60_SECONDS_OPT;
                        break;

                }
                rvf_preview_settings_ic_interval_button_txt.setText(interval);
                VoiceAssistantUtil.set(mAppContext, rvf_preview_settings_ic_interval_button, R.string.SS_INTERVAL_M_TIME_LAPSE_VIDEO_MODE_HEADER,
                        voiceInteration);
                break;

            case R.id.rvf_preview_settings_ic_wb_button:
                // Matching is by substring and the first match in this order wins, so a string
                // such as "WB_DAYLIGHT" picks daylight. TUNGSTEN and INCANDESCENT share one entry,
                // and an unmatched string shows auto. Here voiceInteration holds the label shown
                // on the button and voiceAssistant the spoken value.
                if (str.contains("AUTO")) {
                    voiceInteration = R.string.SS_AUTO_M_ISO_ABB;
                    voiceAssistant = R.string.SS_AUTO_M_WHITE_BALANCE;
                } else if (str.contains("DAYLIGHT")) {
                    voiceInteration = R.string.wb_daylight_temperature;
                    voiceAssistant = R.string.SS_DAYLIGHT_TBOPT;
                } else if (str.contains("CLOUDY")) {
                    voiceInteration = R.string.wb_cloudy_temperature;
                    voiceAssistant = R.string.SS_CLOUDY_TBOPT;
                } else if (str.contains("TUNGSTEN") || str.contains("INCANDESCENT")) {
                    voiceInteration = R.string.wb_incandescent_temperature;
                    voiceAssistant = R.string.SS_INCANDESCENT_TBOPT;
                } else if (str.contains("FLUORESCENT")) {
                    voiceInteration = R.string.wb_fluorescent_temperature;
                    voiceAssistant = R.string.SS_FLUORESCENT_TBOPT;
                } else if (str.contains("AQUA")) {
                    voiceInteration = R.string.wb_aqua_temperature;
                    voiceAssistant = R.string.SS_AQUA;
                } else {
                    voiceInteration = R.string.SS_AUTO_M_ISO_ABB;
                    voiceAssistant = R.string.SS_AUTO_M_WHITE_BALANCE;
                }
                rvf_preview_settings_ic_wb_button_txt.setText(voiceInteration);
                // The icon is the same for every white-balance value; only the text beside it
                // changes.
                rvf_preview_settings_ic_wb_button.setImageResource(R.drawable.camera_quick_menu_ic_wb);
                // The same spoken value is set on both the rotated layout and the button itself,
                // with only the layout also getting the button word.
                VoiceAssistantUtil.set(mAppContext, rvf_preview_settings_ic_wb_layout_rot, R.string.SS_WHITE_BALANCE, R.string.SS_BUTTON_T_TTS, voiceAssistant);
                VoiceAssistantUtil.set(mAppContext, rvf_preview_settings_ic_wb_button, R.string.SS_WHITE_BALANCE, voiceAssistant);
                break;

            case R.id.rvf_preview_settings_ic_recording_time_button:
                // Same two-step mapping as the interval branch: "20MIN" gives 1, then
                // camera_quick_menu_value_recording_20. An unmatched string leaves recordingTime
                // at -1, which the default case turns into the Max label.
                switch (str) {
                    case "5MIN":
                        recordingTime = 0;
                        break;
                    case "20MIN":
                        recordingTime = 1;
                        break;
                    case "30MIN":
                        recordingTime = 2;
                        break;
                    case "40MIN":
                        recordingTime = 3;
                        break;
                    case "60MIN":
                        recordingTime = 4;
                        break;
                    case "MAX":
                        recordingTime = 5;
                        break;
                    default:
                        break;
                }
                switch (recordingTime) {
                    case 0:
                        recordingTime = R.string.camera_quick_menu_value_recording_5;
                        break;
                    case 1:
                        recordingTime = R.string.camera_quick_menu_value_recording_20;
                        break;
                    case 2:
                        recordingTime = R.string.camera_quick_menu_value_recording_30;
                        break;
                    case 3:
                        recordingTime = R.string.camera_quick_menu_value_recording_40;
                        break;
                    case 4:
                        recordingTime = R.string.camera_quick_menu_value_recording_60;
                        break;
                    case 5:
                    default:
                        recordingTime = R.string.camera_quick_menu_value_recording_Max;
                        break;
                }
                rvf_preview_settings_ic_recording_time_button_txt.setText(recordingTime);
                // The label resource itself is passed as the spoken value, so no separate spoken
                // string is kept for recording time.
                VoiceAssistantUtil.set(mAppContext, rvf_preview_settings_ic_recording_time_button, R.string.SS_RECORDING_TIME_HEADER, recordingTime);
                break;

            case R.id.rvf_preview_settings_ic_timer_button:
                // The layout is shown first and hidden again only for "OFF"; an unknown string
                // leaves it visible with whatever background it already had.
                rvf_preview_settings_ic_timer_layout.setVisibility(View.VISIBLE);
                switch (str) {
                    case "2SEC":
                        rvf_preview_settings_ic_timer_button.setBackgroundResource(R.drawable.indicator_timer_2sec);
                        break;
                    case "5SEC":
                        rvf_preview_settings_ic_timer_button.setBackgroundResource(R.drawable.indicator_timer_5sec);
                        break;
                    case "10SEC":
                        rvf_preview_settings_ic_timer_button.setBackgroundResource(R.drawable.indicator_timer_10sec);
                        break;
                    case "OFF":
                        rvf_preview_settings_ic_timer_layout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Hiding always goes through; showing is refused after the timer has hidden the text, until
     * setModeTextVisibilityOnTimer(true) clears that latch.
     */
    public void setModeTextVisibility(boolean visible) {
        if (visible && mModeTextTimerTimeout)
            return;
        setVisibility(rvf_mode_name_text, visible);
    }

    /**
     * Timer-driven variant: hiding also sets the latch that blocks plain show requests, and
     * showing clears it.
     */
    public void setModeTextVisibilityOnTimer(boolean visible) {
        mModeTextTimerTimeout = !visible;
        setVisibility(rvf_mode_name_text, visible);
    }

    /**
     * modeResId must be a valid string resource id; TextView.setText(int) throws
     * Resources.NotFoundException otherwise.
     */
    private void setModeText(int modeResId) {
        rvf_mode_name_text.setText(modeResId);
    }

    /**
     * Delegates to the EV controller; called once from init() and again from every configureEv().
     */
    private void initEv() {
        mEvCtrl.initializeGUI();
    }

    /**
     * str must be a plain decimal such as "+1.0" or "-2.0": Double.parseDouble throws
     * NumberFormatException on other forms, and enableEvProgressButton() compares str to the
     * controller's limit strings. evName is read before setEvValueText() rewrites the button text,
     * so the three content descriptions carry the text the button held before this call.
     */
    public void configureEv(String str) {
        CharSequence evName = rvf_preview_settings_ic_ev_button_txt.getText();
        setEvValueText(Double.parseDouble(str));
        rvf_preview_settings_ic_ev_voice.setContentDescription(String.format(getString(R.string.ss_ev_button), evName));
        rvf_pro_mode_EV_seekbar_lay.setContentDescription(String.format(getString(R.string.ss_ev_slider), evName));
        rvf_quick_settings_ev_progress_lay.setContentDescription(String.format(getString(R.string.ss_ev_slider), evName));

        // The controller's GUI set-up call comes first, so the spike selection and the arrow
        // enabling below are applied after it.
        initEv();
        setEvSpikeSelected(str);

        enableEvProgressButton(str);
    }

    /**
     * Every scale label is reset to the base colour first, so at most one is highlighted. Matching
     * is on exact text: "+1.0" highlights the +1 label, while "1.0", "+1,0" or "+0.5" match none
     * and leave all labels in the base colour.
     */
    public void changeEvTextColor(String str) {
        rvf_exposure_negative_third.setTextColor(Color.parseColor("#fafafa"));
        rvf_exposure_negative_second.setTextColor(Color.parseColor("#fafafa"));
        rvf_exposure_negative_first.setTextColor(Color.parseColor("#fafafa"));
        rvf_exposure_initial.setTextColor(Color.parseColor("#fafafa"));
        rvf_exposure_positive_first.setTextColor(Color.parseColor("#fafafa"));
        rvf_exposure_positive_second.setTextColor(Color.parseColor("#fafafa"));
        rvf_exposure_positive_third.setTextColor(Color.parseColor("#fafafa"));

        if (str.equalsIgnoreCase("-3.0")) {
            rvf_exposure_negative_third.setTextColor(Color.parseColor("#fffc00"));
        } else if (str.equalsIgnoreCase("-2.0")) {
            rvf_exposure_negative_second.setTextColor(Color.parseColor("#fffc00"));
        } else if (str.equalsIgnoreCase("-1.0")) {
            rvf_exposure_negative_first.setTextColor(Color.parseColor("#fffc00"));
        } else if (str.equalsIgnoreCase("0.0")) {
            rvf_exposure_initial.setTextColor(Color.parseColor("#fffc00"));
        } else if (str.equalsIgnoreCase("+1.0")) {
            rvf_exposure_positive_first.setTextColor(Color.parseColor("#fffc00"));
        } else if (str.equalsIgnoreCase("+2.0")) {
            rvf_exposure_positive_second.setTextColor(Color.parseColor("#fffc00"));
        } else if (str.equalsIgnoreCase("+3.0")) {
            rvf_exposure_positive_third.setTextColor(Color.parseColor("#fffc00"));
        }
    }

    public void setEvSpikeSelected(String strValue) {
        mEvCtrl.setEvSpikeSelected(strValue);
    }

    /**
     * Formats with Locale.ENGLISH rather than the default locale, so the controller always gets a
     * dot decimal: 1.0 becomes "+1.0" even where the device locale would write "+1,0".
     */
    public void setEvSpikePressed(Double progressValue) {
        String strValue = convertEvValueToString(progressValue, Locale.ENGLISH);
        mEvCtrl.setEvSpikePressed(strValue);
    }

    /**
     * Both arrows are re-enabled first, then at most one is disabled: back at the controller's
     * minimum, next at its maximum. The check is exact string equality, so str must be written the
     * same way as the limit values.
     */
    public void enableEvProgressButton(String str) {
        rvf_ev_progress_back_btn.setEnabled(true);
        rvf_ev_progress_next_btn.setEnabled(true);

        if (str.equals(mEvCtrl.getMinLimitValue())) {
            rvf_ev_progress_back_btn.setEnabled(false);
        } else if (str.equals(mEvCtrl.getMaxLimitValue())) {
            rvf_ev_progress_next_btn.setEnabled(false);
        }
    }

    /**
     * Formats with the default locale, so the shown text and spoken value can use a comma decimal,
     * unlike setEvSpikePressed(). A null evValue throws when it is unboxed for the comparisons in
     * convertEvValueToString().
     */
    public void setEvValueText(Double evValue) {
        setEvValueText(convertEvValueToString(evValue));
        setEvVoiceAssistant(convertEvValueToString(evValue));
    }

    public void setEvVoiceAssistant(String evValue) {
        // Both the rotated layout's description and the button's spoken text are rebuilt from the
        // same string, so they stay in step with the shown value.
        rvf_preview_settings_ic_ev_layout_rot.setContentDescription(String.format(getString(R.string.ss_ev_button), evValue));
        VoiceAssistantUtil.set(rvf_preview_settings_ic_ev_button, "EV", evValue);
    }

    /**
     * Keeps the quick-setting EV text and the indicator button text identical.
     */
    private void setEvValueText(String str) {
        rvf_quick_setting_ev_option_text.setText(str);
        rvf_preview_settings_ic_ev_button_txt.setText(str);
    }

    private String convertEvValueToString(Double evValue) {
        return convertEvValueToString(evValue, Locale.getDefault());
    }

    /**
     * The sign is chosen explicitly: 1.0 gives "+1.0", -2.0 is negated and formatted as "-2.0",
     * and 0.0 gives "0.0". Values are rounded to one decimal place, so 0.33 gives "+0.3".
     */
    private String convertEvValueToString(Double evValue, Locale locale) {
        return evValue > 0.0 ?
                String.format(locale, "+%.1f", evValue) :
                evValue < 0.0 ?
                        String.format(locale, "-%.1f", evValue * -1) :
                        String.format(locale, "%.1f", evValue);

    }

    public void showLensErrorPopup() {
        setLensErrorPopupVisibility(true);
    }

    public void hideLensErrorPopup() {
        setLensErrorPopupVisibility(false);
    }

    /**
     * Returns the flag kept by setLensErrorPopupVisibility(), not a fresh read of error_lay's
     * visibility.
     */
    public boolean isLensErrorPopupShowing() {
        return mIsLenErrorPopupVisible;
    }

    /**
     * Showing always sets the flag; hiding acts only when error_lay is currently VISIBLE, so a
     * hide on an INVISIBLE or already GONE layout leaves both the view and the flag unchanged.
     */
    private void setLensErrorPopupVisibility(boolean visible) {
        if (visible) {
            error_lay.setVisibility(View.VISIBLE);
            mIsLenErrorPopupVisible = true;
        } else if (error_lay.getVisibility() == View.VISIBLE) {
            error_lay.setVisibility(View.GONE);
            mIsLenErrorPopupVisible = false;
        }
    }

    //---------------------------------------------------------------------------------------------
    //
    //  Dialog Visibility Methods
    //
    //---------------------------------------------------------------------------------------------
    public void showDialog(int id) {
        // The flag is set before Activity.showDialog, so the request is recorded even if that call
        // throws; unlike showDialogSafe(), there is no destroyed check and no catch here.
        Trace.d(TAG, "==>>> showDialog shown : id " + id);
        setDialogvisibilityFlag(id, true);
        // Activity.showDialog is the platform's managed-dialog call; the activity builds the
        // dialog for this id through its onCreateDialog on first use.
        mActivity.showDialog(id);
    }

    public void showDialogSafe(int id) {
        // The flag is set before the destroyed check, so a request made while the activity is
        // destroyed is still remembered and replayed by updateAllDialog().
        setDialogvisibilityFlag(id, true);
        try {
            if (!mActivity.isDestroyed()) {
                Trace.d(TAG, "==>>> showDialogSafe shown : id " + id);
                if (id == MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_ACCURACY) {
                    // The preference defaults to false when never stored, so the accuracy dialog
                    // is shown unless the stored value is true.
                    boolean isShowLocationAccuracy = CMSharedPreferenceUtil.getBool(mAppContext, "SHOW_IMPROVE_LOCATION_ACCURACY_DIALOG", false);
                    Trace.d(TAG, "isShowLocationAccuracy = " + isShowLocationAccuracy);
                    if (!isShowLocationAccuracy) {
                        showDialog(id);
                    } else {
                        // The flag set above stays true on this path, so each updateAllDialog()
                        // consults the preference again and notifies the listener again.
                        mOnHideLocationAccuracyDialogListener.onHideLocationAccuracyDialogListener();
                    }
                } else {
                    showDialog(id);
                }
            }
        } catch (Exception e) {
            Trace.d(TAG, "Dialog :" + id + " Showing error");
            Trace.e(TAG, "Error: " + e.getMessage());
            Trace.e(e);
        }
    }

    public void removeDialog(int id) {
        // The flag is cleared first, so the dialog is not replayed by updateAllDialog() even when
        // Activity.removeDialog throws; that exception is only logged.
        setDialogvisibilityFlag(id, false);
        try {
            mActivity.removeDialog(id);
        } catch (Exception e) {
            Trace.d(TAG, "Dialog Remove not Performed Properly : " + id);
            Trace.d(TAG, "Dialog Error : " + e.getMessage());
            Trace.e(e);
        }
    }

    public void dismissDialog(int id) {
        // Activity.dismissDialog throws IllegalArgumentException for an id that was never shown;
        // removeDialog is then skipped, the error is logged, and the flag stays cleared.
        setDialogvisibilityFlag(id, false);
        try {
            mActivity.dismissDialog(id);
            mActivity.removeDialog(id);
        } catch (Exception e) {
            Trace.d(TAG, "Dialog Dismiss & Remove not Performed Properly : " + id);
            Trace.d(TAG, "Dialog Error : " + e.getMessage());
            Trace.e(e);
        }
    }

    /**
     * Maps a MsgBoxId to its flag; ids not listed here change no flag. It is called with true
     * before a dialog is shown and with false before one is removed or dismissed.
     */
    public void setDialogvisibilityFlag(int id, boolean isDialogVisible) {
        switch (id) {
            case MsgBoxId.MSGBOX_PROGRESS_BAR_DISPLAY:
                mIsProgressBarDisplayDialogVisible = isDialogVisible;
                break;

            case MsgBoxId.MSGBOX_NO_CARD:
                mIsNoCardDialogVisible = isDialogVisible;
                break;

            case MsgBoxId.MSGBOX_ERROR_CARD:
                mIsErrorCardDialogVisible = isDialogVisible;
                break;

            case MsgBoxId.MSGBOX_STORAGE_ERROR:
                mIsStorageErrorDialogVisible = isDialogVisible;
                break;

            case MsgBoxId.MSGBOX_MEMORYFULL:
                mIsMemoryFullDialogVisible = isDialogVisible;
                break;

            case MsgBoxId.MSGBOX_MEMORYFULLERROR:
                mIsMemoryFullErrorDialogVisible = isDialogVisible;
                break;

            case MsgBoxId.MSGBOX_DCF_FULL_ERROR:
                mIsDcfFullErrorDialogVisible = isDialogVisible;
                break;

            case MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG:
                mIsLocationTagDialogVisible = isDialogVisible;
                break;

            case MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_MORE:
                mIsLocationMoreDialogVisible = isDialogVisible;
                break;

            case MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_ACCURACY:
                mIsLocationAccuracyDialogVisible = isDialogVisible;
                break;

            case MsgBoxId.MSGBOX_PREPARE_RVF_FROM_SLEEP:
                mIsPrepareRvfFromSleepDialogVisible = isDialogVisible;
                break;

            case MsgBoxId.MSGBOX_LOOPING_VIDEO_DISABLE:
                mIsLoopingVideoDisableDialogVisible = isDialogVisible;
                break;

            case MsgBoxId.MSGBOX_SHOT_FAILED:
                mIsShotFailedDialogVisible = isDialogVisible;
                break;

            case MsgBoxId.MSGBOX_WAIT_STREAM_QUALITY:
                mIsWaitStreamQualityDialogVisible = isDialogVisible;
                break;

            case MsgBoxId.MSGBOX_CAMERA_RECORD_ERROR_CODEC_ERROR:
                mIsCameraRecordErrorCodecError = isDialogVisible;
                break;

            default:
                break;
        }
    }

    /**
     * Shows again every dialog whose flag is true, in this fixed order, through showDialogSafe(),
     * which sets each flag to true again and shows nothing while the activity is destroyed. The
     * location-accuracy entry consults the preference again before showing.
     */
    public void updateAllDialog() {
        if (mIsLocationTagDialogVisible) {
            showDialogSafe(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG);
        }
        if (mIsLocationAccuracyDialogVisible) {
            showDialogSafe(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_ACCURACY);
        }
        if (mIsLocationMoreDialogVisible) {
            showDialogSafe(MsgBoxId.MSGBOX_WINDOW_LOCATION_TAG_MORE);
        }
        if (mIsPrepareRvfFromSleepDialogVisible) {
            showDialogSafe(MsgBoxId.MSGBOX_PREPARE_RVF_FROM_SLEEP);
        }
        if (mIsLoopingVideoDisableDialogVisible) {
            showDialogSafe(MsgBoxId.MSGBOX_LOOPING_VIDEO_DISABLE);
        }

        if (mIsNoCardDialogVisible) {
            showDialogSafe(MsgBoxId.MSGBOX_NO_CARD);
        }
        if (mIsErrorCardDialogVisible) {
            showDialogSafe(MsgBoxId.MSGBOX_ERROR_CARD);
        }
        if (mIsStorageErrorDialogVisible) {
            showDialogSafe(MsgBoxId.MSGBOX_STORAGE_ERROR);
        }
        if (mIsDscNotSearchDialogVisible) {
            showDialogSafe(MsgBoxId.MSGBOX_DSC_NOTSEARCH);
        }
        if (mIsNotServiceVersionDialogVisible) {
            showDialogSafe(MsgBoxId.MSGBOX_NOTSERVICEVERSION);
        }
        if (mIsMemoryFullDialogVisible) {
            showDialogSafe(MsgBoxId.MSGBOX_MEMORYFULL);
        }
        if (mIsMemoryFullErrorDialogVisible) {
            showDialogSafe(MsgBoxId.MSGBOX_MEMORYFULLERROR);
        }
        if (mIsDcfFullErrorDialogVisible) {
            showDialogSafe(MsgBoxId.MSGBOX_DCF_FULL_ERROR);
        }
        if (mIsProgressBarDisplayDialogVisible) {
            showDialogSafe(MsgBoxId.MSGBOX_PROGRESS_BAR_DISPLAY);
        }
        if (mIsWaitStreamQualityDialogVisible) {
            showDialogSafe(MsgBoxId.MSGBOX_WAIT_STREAM_QUALITY);
        }
        if (mIsShotFailedDialogVisible) {
            showDialogSafe(MsgBoxId.MSGBOX_SHOT_FAILED);
        }
        if (mIsCameraRecordErrorCodecError) {
            showDialogSafe(MsgBoxId.MSGBOX_CAMERA_RECORD_ERROR_CODEC_ERROR);
        }
    }

    /**
     * Searches the activity's current content view and returns null if the id is not there.
     */
    private View getView(int resId) {
        return mActivity.findViewById(resId);
    }

    /**
     * Null views are skipped; hidden views get GONE rather than INVISIBLE, so they take no layout
     * space.
     */
    private void setVisibility(View view, boolean isvisible) {
        if (view != null) {
            view.setVisibility(isvisible ? View.VISIBLE : View.GONE);
        }
    }

    private String getString(int resId) {
        return mActivity.getResources().getString(resId);
    }

    /**
     * Pixels per dp for the current display, read through the application context.
     */
    private float getDensity() {
        return mAppContext.getResources().getDisplayMetrics().density;
    }

    /**
     * The user's font-size multiplier from the current configuration, 1.0 at the default setting.
     */
    private float getFontScale() {
        return mAppContext.getResources().getConfiguration().fontScale;
    }

    /**
     * Strictly above 1.2. fontScale is a float, so a stored 1.2f widens to about 1.2000000477 when
     * compared with the double 1.2 and counts as large.
     */
    private boolean isLargeScaledFont() {
        return getFontScale() > 1.2;
    }

    /**
     * sp is passed as the unit, which only takes effect in the large-font branch of the overload
     * below.
     */
    private void setScaledFontTextSize(TextView textView, int textSize) {
        setScaledFontTextSize(textView, textSize, TypedValue.COMPLEX_UNIT_SP);
    }

    /**
     * At a large font scale the size is applied as given, in the given unit. Otherwise it is
     * shrunk to 86% and truncated, always in sp, and the type argument is ignored: 20 gives 17.2,
     * then 17 sp; 17 gives 14.62, then 14 sp; 16 gives 13.76, then 13 sp.
     */
    private void setScaledFontTextSize(TextView textView, int textSize, int type) {
        if (isLargeScaledFont()) {
            textView.setTextSize(type, textSize);
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) (textSize * 0.86F));
        }
    }

    /**
     * Delegates to DeviceUtil with the application context.
     */
    private boolean isMobileKeyBoardCovered() {
        return DeviceUtil.isMobileKeyBoardCovered(mAppContext);
    }
}
