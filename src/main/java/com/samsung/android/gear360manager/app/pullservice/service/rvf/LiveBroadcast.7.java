package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.arcsoft.fisheye.panorama.codec.LVBMediaMuxer;
import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.arcsoft.fisheye.panorama.ui.ArcSoftTouchEventListener;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.guicontrol.EVController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBGUIMode;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBPagerAdapter;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.view.CustomEditText;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import com.samsung.android.gear360manager.widget.SettingsListPopupWindow;
import java.util.ArrayList;
import java.util.Locale;

public final class LiveBroadcast extends PullService
        implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener, SensorEventListener, RVFCustomDialogProperty, LiveViewGLListener,
        AppOrientationEventManager.AppOrientationEventListener, LVBPublisher, View.OnSystemUiVisibilityChangeListener {
    private static final Trace.Tag TAG = Trace.Tag.LVB;
    private static GLVectorEvent mUiVector = new GLVectorEvent();

    private ImageButton lvb_switch_lens_button;
    private ImageView lvb_broadcast_button;
    private ImageView lvb_broadcast_stop_button;
    private LinearLayout lvb_indicator_layout;
    private LinearLayout lvb_privacy_access;
    private RelativeLayout lvb_wb_change;
    private RelativeLayout lvb_ev_change;
    private RelativeLayout lvb_rec_ev_change;
    private LinearLayout lvb_settings_account_layout;
    private CustomEditText lvb_broadcast_owner;
    private LinearLayout lvb_broadcst_title_lay;
    private LVBGLSurfaceView mLvbSurface;
    private ImageButton lvb_view_type_button;
    private LinearLayout lvb_setting_layout;
    private LinearLayout lvb_setting_actionbar_back_image;
    private RelativeLayout lvb_reset_button_layout;
    private ImageView lvb_settings_btn;
    private ImageView lvb_live_share_btn;
    private LinearLayout lvb_chat_show;
    private RelativeLayout lvb_settings_auto_dim_layout;
    private Switch lvb_settings_auto_dim_switch;
    private boolean mISLVBAutoDimSwitchChangeCalled;
    private RelativeLayout lvb_settings_auto_save_layout;
    private Switch lvb_settings_auto_save_switch;
    private boolean mIsLVBAutoSaveSwitchChangeCalled;
    private LinearLayout lvb_settings_video_size_single_layout;
    private LinearLayout lvb_settings_video_size_dual_layout;
    private LinearLayout lvb_sns_settings_layout;
    private LinearLayout lvb_sns_settings_actionbar_back_image;
    private boolean mIsLvbSnsFacebookSwitchChangeCalled;
    private RelativeLayout lvb_sns_settings_facebook_layout;
    private Switch lvb_sns_settings_facebook_switch;
    private RelativeLayout lvb_sns_settings_twitter_layout;
    private Switch lvb_sns_settings_twitter_switch;
    private LinearLayout lvb_settings_sns_settings_layout;
    private RelativeLayout lvb_settings_auto_correct_angle_layout;
    private Switch lvb_settings_auto_correct_angle_switch;
    private boolean mISLVBAutoCorrectAngleSwitchChangeCalled;
    private ImageView rvf_wb_auto;
    private ImageView rvf_wb_daylight;
    private ImageView rvf_wb_cloudy;
    private ImageView rvf_wb_fluorescent;
    private ImageView rvf_wb_incandescent;
    private ImageView rvf_wb_aqua;

    private ImageView rvf_ev_progress_back_btn;
    private ImageView rvf_ev_progress_next_btn;
    private TextView rvf_exposure_negative_first;
    private TextView rvf_exposure_positive_first;
    private TextView rvf_exposure_initial;
    private TextView rvf_exposure_negative_second;
    private TextView rvf_exposure_positive_second;
    private TextView rvf_exposure_negative_third;
    private TextView rvf_exposure_positive_third;
    private TextView rvf_quick_setting_ev_option_text;
    private RelativeLayout rvf_quick_settings_wb_progress_lay;
    private RelativeLayout rvf_quick_settings_ev_progress_lay;
    private RelativeLayout rvf_lens_change_full_lay;
    private View rvf_lens_dual;
    private View rvf_lens_single_front;
    private View rvf_lens_single_rear;
    private boolean mGsimEvCangedByButton;
    private int mGsimEvChangeOriginal;
    private ArcSoftTouchEventListener mViewTouchEventListener;
    private SRVFConfigurationManager mConfigurationManager;
    private int mSelectMode;

    private LinearLayout rvf_setting_lvb_privacy_setting_layout;
    private LinearLayout rvf_main_lens_front;
    private LinearLayout rvf_main_lens_rear;
    private ImageView rvf_main_lens_radio_rear;
    private ImageView rvf_main_lens_radio_front;
    private TextView rvf_main_lens_btn_cancel;
    private TextView rvf_main_lens_btn_save;
    private int mProModeProgress;
    private EVController mEVController;
    private boolean isMultiCaptureRecordClick;

    private static Context Appcontext;
    private LinearLayout setting_lvb_privacy_setting_public_lay;
    private LinearLayout setting_lvb_privacy_setting_private_lay;
    private LinearLayout setting_lvb_privacy_setting_unlisted_lay;
    private LinearLayout setting_lvb_privacy_setting_link_only_lay;
    private LinearLayout rvf_setting_lvb_privacy_setting_actionbar_back_image;
    private LinearLayout lvb_setting_main_lens_layout;
    private LinearLayout lvb_access_type_layout_click;
    private boolean mIs4KLiveModeOn;
    private ArrayList<String> mSingleResSupportList;
    private ArrayList<String> mDualResSupportList;
    private LVBPagerAdapter mPrivacyPagerAdapter;

    private SettingsListPopupWindow mSettingsListPopupWindow;





    /**
     * Single click dispatcher for the live broadcast screen. It first handles timer 4 by GUI mode,
     * then tidies the keyboard and quick panels for main-screen controls, then acts on the view
     * id. Unknown ids fall into default and change nothing beyond the timer.
     */
    @Override
    public void onClick(View pView) {
        Trace.d(TAG, "start onClick() : id : " + pView.getId());

        // In GUI mode 1 a pending message 4 is cancelled. In every other mode each click re-arms
        // it through setTimer(4), so any tap restarts that timer.
        if (LVBGUIMode.getCurrentMode() == 1) {
            // Cancel the pending timer message while in this mode
            if (mHandleTimer != null && mHandleTimer.hasMessages(4)) {
                mHandleTimer.removeMessages(4);
            }

        } else {
            setTimer(4);
        }

        // Only these main-screen controls drop the keyboard and close the quick panels before
        // their own handling. Taps on settings rows or inside an open panel skip this step.
        if (pView.getId() == R.id.lvb_broadcast_button
                || pView.getId() == R.id.lvb_switch_lens_button
                || pView.getId() == R.id.lvb_settings_btn
                || pView.getId() == R.id.lvb_access_type_layout_click
                || pView.getId() == R.id.lvb_rec_ev_change
                || pView.getId() == R.id.lvb_ev_change
                || pView.getId() == R.id.lvb_wb_change
                || pView.getId() == R.id.lvb_view_type_button
                || pView.getId() == R.id.lvb_reset_button_layout) {
            InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
                    .getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                if (inputMethodManager.isAcceptingText()) {
                    disableTitleFocus();
                    inputMethodManager.hideSoftInputFromWindow(lvb_broadcast_owner.getWindowToken(), 0);
                }
            }
            // The EV buttons are left out here because their case below toggles the EV panel by
            // its visibility. If the panel were closed here first, that case would always find it
            // GONE and never close it.
            if (pView.getId() != R.id.lvb_rec_ev_change && pView.getId() != R.id.lvb_ev_change) {
                hideEVQuickSettings();
                setMainScreenUiComponentEnable(true);
            }

            // The WB button is excluded for the same reason: its case toggles the WB panel by
            // checking for GONE.
            if (pView.getId() != R.id.lvb_wb_change) {
                hideWBQuickSettings();
                setMainScreenUiComponentEnable(true);
            }
        }

        switch (pView.getId()) {

            case R.id.lvb_broadcast_button:
                // A full memory blocks the start only when auto save is on. In that case the flag
                // is recorded and dialog 498 is shown instead of starting. With auto save off the
                // broadcast starts anyway.
                if (CommonUtils.isMemoryFull() && isAutoSaveModeOn()) {
                    setStartLVBFullMemory(true);
                    showLVBDialog(498);
                } else {
                    startLiveBroadCast();
                }
                break;
            case R.id.lvb_broadcast_stop_button:
                Trace.d(TAG, "==> A : LVB : Live Stream Need from scratch ...");
                // The peak viewer and chat counts are reported before stopLiveEvent(), so the
                // values sent are those of the session being stopped.
                GsimManager.getInst().process(GsimFeatureId.Feature_Viewer_Count_MAX_LIVE_BROADCAST_ON_AIR,
                        mMaxViewersCnt, getApplicationContext());
                GsimManager.getInst().process(GsimFeatureId.Feature_Chat_Count_LIVE_BROADCAST_ON_AIR,
                        mMaxChatCnt, getApplicationContext());
                hideEVQuickSettings();
                stopLiveEvent();
                break;

            case R.id.lvb_chat_show:
                Trace.d(TAG, "==> A : Chat will show now ...");
                hideRecordingMenuByChatButton();
                showLiveChatMenu();
                setChatListPositionToEnd();
                GsimManager.getInst().process(GsimFeatureId.Feature_Broadcaster_chat_LIVE_BROADCAST_ON_AIR,
                        getApplicationContext());
                break;
            case R.id.lvb_ev_change:
            case R.id.lvb_rec_ev_change:
                if (rvf_quick_settings_ev_progress_lay.getVisibility() == View.GONE) {
                    // The progress at the moment the panel opens is kept, and the by-button flag
                    // is cleared, so later handling can compare against the starting value.
                    mGsimEvChangeOriginal = mProModeProgress;
                    mGsimEvCangedByButton = false;
                    hideWBQuickSettings();
                    evSetImageResource();
                    changeEVTextColor();
                    setResetViewVisibility(View.GONE);
                    lvb_indicator_layout.setVisibility(View.GONE);
                    lvb_broadcst_title_lay.setVisibility(View.GONE);

                    rvf_quick_setting_ev_option_text.setText(mDeviceController.getEVValue());

                    rvf_quick_settings_ev_progress_lay.setVisibility(View.VISIBLE);

                    mEVController.setEvSpikeSelected(mDeviceController.getEVValue());

                    // Both step buttons are re-enabled first so a limit from an earlier opening
                    // does not stick. Then the one at the end of the range is disabled. The exact
                    // strings "-3.0" and "+3.0" must match the format getEVValue() returns.
                    rvf_ev_progress_back_btn.setEnabled(true);
                    rvf_ev_progress_next_btn.setEnabled(true);

                    if (mDeviceController.getEVValue().equals("-3.0")) {
                        rvf_ev_progress_back_btn.setEnabled(false);
                    } else if (mDeviceController.getEVValue().equals("+3.0")) {
                        rvf_ev_progress_next_btn.setEnabled(false);
                    }
                    hideEVQuickSettings(true);
                } else {
                    hideEVQuickSettings(false);
                }
                setMainScreenUiComponentEnable(true);
                break;
            case R.id.lvb_wb_change:
                if (rvf_quick_settings_wb_progress_lay.getVisibility() == View.GONE) {
                    hideEVQuickSettings();
                    setResetViewVisibility(View.GONE);
                    rvf_quick_settings_wb_progress_lay.setVisibility(View.VISIBLE);
                    lvb_indicator_layout.setVisibility(View.GONE);
                    lvb_broadcst_title_lay.setVisibility(View.GONE);
                    setWBTitleOnValueChange();
                    // The icon is picked by substring on the lowercased value. Locale.ENGLISH
                    // keeps the lowercasing of letters such as 'I' the same on every device
                    // locale. The "auto" test runs first. Both "tungsten" and "incandescent"
                    // select the incandescent icon, and a value matching none of the tests selects
                    // no icon.
                    if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("auto")) {
                        rvf_wb_auto.setSelected(true);
                    } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("aqua")) {
                        rvf_wb_aqua.setSelected(true);
                    } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("daylight")) {
                        rvf_wb_daylight.setSelected(true);

                    } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("cloudy")) {
                        rvf_wb_cloudy.setSelected(true);

                    } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("tungsten")
                            || mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("incandescent")) {
                        rvf_wb_incandescent.setSelected(true);

                    } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("fluorescent")) {
                        rvf_wb_fluorescent.setSelected(true);

                    }
                    hideWBQuickSettings(true);
                } else {
                    hideWBQuickSettings(false);
                }
                setMainScreenUiComponentEnable(true);
                break;

            case R.id.lvb_view_type_button:
                Trace.d(TAG, "==> A : View Type will change ...");

                // Debounce: while isMultiCaptureRecordClick is set, further presses are dropped.
                // It is set here together with setTimer(16) and is never cleared in this method.
                if (isMultiCaptureRecordClick) {
                    Trace.d(TAG, "==> A : Muliple click detected !! Ignored ...");
                    break;
                } else {
                    Trace.d(TAG,
                            "==> A : Button Action Detected. From now app will ignor View type button action for 1s");
                    isMultiCaptureRecordClick = true;
                    setTimer(16);
                }

                if (rvf_lens_change_full_lay.getVisibility() == View.VISIBLE) {
                    hideLensChangePopUp();
                }

                // The view type toggles only when there are more than three items. If the current
                // value equals item 1 it switches to item 2; any other value, including item 0,
                // switches to item 1. With three or fewer items nothing changes, but the debounce
                // flag, timer 16 and the popup close still run.
                if (mDeviceController.getViewTypeValueItems().size() > 3) {
                    if (mDeviceController.getViewTypeValue()
                            .equalsIgnoreCase((String) mDeviceController.getViewTypeValueItems().get(1))) {

                        viewModeChange((String) mDeviceController.getViewTypeValueItems().get(2));
                        if (mIsLiveSuccessFull) {
                            GsimManager.getInst().process(GsimFeatureId.Feature_View_type_LIVE_BROADCAST_ON_AIR,
                                    "360? view", Appcontext);
                        } else {
                            GsimManager.getInst().process(GsimFeatureId.Feature_View_type_change_LIVE_BROADCAST_STBY,
                                    Appcontext);
                        }

                    } else {
                        viewModeChange((String) mDeviceController.getViewTypeValueItems().get(1));
                        if (mIsLiveSuccessFull) {
                            GsimManager.getInst().process(GsimFeatureId.Feature_View_type_LIVE_BROADCAST_ON_AIR,
                                    "Panoramic view", Appcontext);
                        } else {
                            GsimManager.getInst().process(GsimFeatureId.Feature_View_type_change_LIVE_BROADCAST_STBY,
                                    Appcontext);
                        }
                    }
                }

                break;
            case R.id.lvb_switch_lens_button:
                if (rvf_lens_change_full_lay.getVisibility() == View.GONE) {
                    showLensChangePopUp();
                } else {
                    hideLensChangePopUp();
                }
                break;

            case R.id.lvb_settings_btn:
                GsimManager.getInst().process(GsimFeatureId.Feature_Settings_LIVE_BROADCAST_STBY,
                        getApplicationContext());
                setSettingsVisibility(View.VISIBLE);
                break;

            case R.id.lvb_privacy_access:
                // The GONE check keeps a second open from being queued. Mode 3 is set at once, but
                // the layout only becomes visible 100 ms later in the posted runnable.
                if (rvf_setting_lvb_privacy_setting_layout.getVisibility() == View.GONE) {
                    if (mLiveServiceType == 3) {
                        // For service type 3 the timeline privacy list is loaded only when it is
                        // null or empty. The pager is refreshed on every opening.
                        if (mLvbTimelinePrivacy == null || mLvbTimelinePrivacy.size() == 0) {
                            loadFacebookTimelinePrivacyList();
                        }
                        mPrivacyPagerAdapter.updateCurrentPages();
                    }

                    LVBGUIMode.setCurrentMode(3);
                    rvf_setting_lvb_privacy_setting_layout.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            rvf_setting_lvb_privacy_setting_layout.setVisibility(View.VISIBLE);
                            selectFacebookPrivacy(mSelectedTabIndex);
                        }
                    }, 100);
                }
                break;

            case R.id.lvb_settings_auto_dim_layout:
                Trace.d(TAG, "==> A : Auto Dim settings will change now...");
                mISLVBAutoDimSwitchChangeCalled = false;
                // The flag is cleared before setChecked(), which calls the switch's change
                // listener right away when the state changes, so that listener sees the fresh
                // value.
                if (lvb_settings_auto_dim_switch.isChecked()) {
                    lvb_settings_auto_dim_switch.setChecked(false);
                } else {
                    lvb_settings_auto_dim_switch.setChecked(true);
                }
                break;

            case R.id.lvb_settings_auto_save_layout:
                Trace.d(TAG, "==> A : Auto Save settings will change now...");
                mIsLVBAutoSaveSwitchChangeCalled = false;
                if (lvb_settings_auto_save_switch.isChecked()) {
                    lvb_settings_auto_save_switch.setChecked(false);
                } else {
                    lvb_settings_auto_save_switch.setChecked(true);
                }
                break;

            case R.id.lvb_settings_auto_correct_angle_layout:
                Trace.d(TAG, "==> A : Auto Correct Angle settings will change now...");
                mISLVBAutoCorrectAngleSwitchChangeCalled = false;
                // The muxer's auto correction is set here together with the switch, so it follows
                // each row tap.
                if (lvb_settings_auto_correct_angle_switch.isChecked()) {
                    lvb_settings_auto_correct_angle_switch.setChecked(false);
                    LVBMediaMuxer.getInstance().setAutoCorrection(false);
                } else {
                    lvb_settings_auto_correct_angle_switch.setChecked(true);
                    LVBMediaMuxer.getInstance().setAutoCorrection(true);
                }
                break;

            case R.id.lvb_settings_video_size_single_layout:
                // Only one resolution popup exists at a time; any earlier one is destroyed and
                // dropped before a new one is built.
                if (mSettingsListPopupWindow != null) {
                    mSettingsListPopupWindow.destroy();
                    mSettingsListPopupWindow = null;
                }

                // The default falls back to the first supported single resolution, so
                // mSingleResSupportList must not be empty or get(0) throws.
                mSettingsListPopupWindow = new SettingsListPopupWindow(this,
                        9,
                        mSingleResSupportList,
                        mConfigurationManager.getString("pref_lvb_single_resolution_default",
                                mSingleResSupportList.get(0)));

                mSettingsListPopupWindow.setOnItemClickListener(mSettingSingleVideoResolutionItemClickListener);
                mSettingsListPopupWindow.showAsDropDown(lvb_settings_video_size_single_layout, this);

                break;

            case R.id.lvb_settings_video_size_dual_layout:
                if (mSettingsListPopupWindow != null) {
                    mSettingsListPopupWindow.destroy();
                    mSettingsListPopupWindow = null;
                }

                String currentResolution = mConfigurationManager.getLVBBroadcastDualResolution(mLiveServiceType);

                // Picks the value the dual list shows as current. If the app was not started from
                // the VR app and the stored value is "4096x2048", the resolution before 4K is
                // shown instead. Otherwise, when mIs4KLiveModeOn is set, "4096x2048" is shown. In
                // any other case the stored value is kept.
                if (!mIsVRAppCallLVB && "4096x2048".equals(mConfigurationManager.getLVBBroadcastDualResolution(mLiveServiceType))) {
                    currentResolution = mConfigurationManager.getLVBResolutionBefore4K();
                    Trace.d(TAG, "Not from VR App case and camera is setting 4K");
                } else if (mIs4KLiveModeOn) {
                    Trace.d(TAG, "from VR App case, 4K resolution is selected");
                    currentResolution = "4096x2048";
                }

                mSettingsListPopupWindow = new SettingsListPopupWindow(this,
                        10,
                        mDualResSupportList,
                        currentResolution);
                mSettingsListPopupWindow.setOnItemClickListener(mSettingDualVideoResolutionItemClickListener);
                mSettingsListPopupWindow.showAsDropDown(lvb_settings_video_size_dual_layout, this);
                break;

            case R.id.lvb_settings_sns_settings_layout:
                LVBGUIMode.setCurrentMode(5);
                // Mode 5 is set at once, and the layout becomes visible 100 ms later.
                lvb_sns_settings_layout.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        lvb_sns_settings_layout.setVisibility(View.VISIBLE);
                    }
                }, 100);
                break;

            case R.id.lvb_sns_settings_actionbar_back_image:
                // Mode 2 is restored only when the SNS layout is actually showing.
                if (lvb_sns_settings_layout.getVisibility() == View.VISIBLE) {
                    LVBGUIMode.setCurrentMode(2);
                    lvb_sns_settings_layout.setVisibility(View.GONE);
                }
                break;
            case R.id.lvb_sns_settings_facebook_layout:
                // As with the other switches, the flag is reset before the programmatic toggle
                // reaches the change listener.
                mIsLvbSnsFacebookSwitchChangeCalled = false;
                if (lvb_sns_settings_facebook_switch.isChecked()) {
                    lvb_sns_settings_facebook_switch.setChecked(false);
                } else {
                    lvb_sns_settings_facebook_switch.setChecked(true);
                }
                break;
            case R.id.lvb_sns_settings_twitter_layout:
                if (lvb_sns_settings_twitter_switch.isChecked()) {
                    lvb_sns_settings_twitter_switch.setChecked(false);
                } else {
                    lvb_sns_settings_twitter_switch.setChecked(true);
                }
                break;

            // Any motion still running on the touch listener is finished before the surface is
            // reset, so it cannot move the view after the reset. The movement flag is cleared and
            // the reset button hidden even when the surface is null.
            case R.id.lvb_reset_button_layout:
                Trace.d(TAG, "==> A : LVB Reset view press : " + mSelectMode);
                if (mLvbSurface != null) {
                    if (mViewTouchEventListener != null) {
                        mViewTouchEventListener.forceFinished(true);
                    }
                    resetRVFSurfaceProperty();
                }
                mIsAnyUIMovmentHappens = false;
                setResetViewVisibility(View.GONE);
                break;

            case R.id.lvb_access_type_layout_click:
                Trace.d(TAG, "==> A : LVB : Live Broadcast Access type will change ...");
                // Unlike the privacy row in settings, here the settings screen and mode 3 are only
                // set inside the delayed runnable. mIsPrivacyOpenFromMainScreen is set at once so
                // the privacy back button later returns to the main screen instead of to settings.
                if (rvf_setting_lvb_privacy_setting_layout.getVisibility() == View.GONE) {

                    if (mLiveServiceType == 3) {
                        if (mLvbTimelinePrivacy == null || mLvbTimelinePrivacy.size() == 0) {
                            loadFacebookTimelinePrivacyList();
                        }
                        mPrivacyPagerAdapter.updateCurrentPages();
                    }

                    rvf_setting_lvb_privacy_setting_layout.postDelayed(new Runnable() {

                        @Override
                        public void run() {

                            setSettingsVisibility(View.VISIBLE);
                            LVBGUIMode.setCurrentMode(3);
                            rvf_setting_lvb_privacy_setting_layout.setVisibility(View.VISIBLE);
                            rvf_setting_lvb_privacy_setting_actionbar_back_image.requestFocus();
                            // The key listener is set again on each opening and replaces the
                            // earlier one. D-pad down moves focus to the first privacy row:
                            // service 1 goes to the link-only row, service 2 to the public row.
                            // Other types return false and keep the default focus handling.
                            rvf_setting_lvb_privacy_setting_actionbar_back_image
                                    .setOnKeyListener(new View.OnKeyListener() {

                                        @Override
                                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                                                    if (mLiveServiceType == 1) {
                                                        setting_lvb_privacy_setting_link_only_lay.requestFocus();
                                                        return true;
                                                    } else if (mLiveServiceType == 2) {
                                                        setting_lvb_privacy_setting_public_lay.requestFocus();
                                                        return true;
                                                    }
                                                }
                                            }
                                            return false;
                                        }
                                    });
                            selectFacebookPrivacy(mSelectedTabIndex);
                        }
                    }, 100);
                    mIsPrivacyOpenFromMainScreen = true;

                }
                break;

            case R.id.lvb_settings_account_layout:
                Trace.d(TAG, "==> A : Account change option clicked ...");

                // When started from the VR app with service type 2, the account cannot be changed
                // from here.
                if (mIsVRAppCallLVB && mLiveServiceType == 2) {
                    Trace.d(TAG, "==> A : account will not changed ...");
                    break;
                }

                if (mLiveServiceType == 3) {
                    showLVBDialog(495, "",
                            String.format(getString(R.string.DREAM_SIGN_OUT_OF_PS_Q), getFacebookAccountName()));
                } else if (mLiveServiceType == 4 && isSignedIn()) {
                    // The dialog shows only the part before the first '@', for example "abc@def"
                    // shows "abc". A value without '@' is shown whole.
                    String changePopupTittleText = mShareAccount;

                    if (mShareAccount.contains("@")) {
                        changePopupTittleText = mShareAccount.substring(0, mShareAccount.indexOf('@'));
                    }
                    showLVBDialog(499, "",
                            String.format(getString(R.string.DREAM_SIGN_OUT_OF_PS_Q), changePopupTittleText));
                } else {

                    // The flag is set before chooseAccount() so the account choice can be handled
                    // as coming from this option.
                    mIsAccountSelectedOption = true;

                    chooseAccount();
                }
                break;

            case R.id.lvb_live_share_btn:
                Trace.d(TAG, "==> A : LVB : During Live running : Share option select ...");
                onShareMenuSelect(getLiveWatchURL(), true);
                break;

            case R.id.lvb_setting_actionbar_back_image:
                setSettingsVisibility(View.GONE);
                break;

            case R.id.setting_lvb_privacy_setting_private_lay:
                // Each privacy row writes its state only when it differs, compared
                // case-insensitively, and then redraws the access GUI. Both the link-only and the
                // unlisted rows store "unlisted".
                if (!mConfigurationManager.getLVBPrivacyState(mLiveServiceType)
                        .equalsIgnoreCase("private")) {
                    mConfigurationManager.setLVBPrivacyState("private",mLiveServiceType);
                    setLVBAccessGUI();
                }
                break;

            case R.id.setting_lvb_privacy_setting_public_lay:
                if (!mConfigurationManager.getLVBPrivacyState(mLiveServiceType)
                        .equalsIgnoreCase("public")) {
                    mConfigurationManager.setLVBPrivacyState("public",mLiveServiceType);
                    setLVBAccessGUI();
                }
                break;

            case R.id.setting_lvb_privacy_setting_link_only_lay:
                if (!mConfigurationManager.getLVBPrivacyState(mLiveServiceType)
                        .equalsIgnoreCase("unlisted")) {
                    mConfigurationManager.setLVBPrivacyState("unlisted",mLiveServiceType);
                    setLVBAccessGUI();
                }
                break;

            case R.id.setting_lvb_privacy_setting_unlisted_lay:
                if (!mConfigurationManager.getLVBPrivacyState(mLiveServiceType)
                        .equalsIgnoreCase("unlisted")) {
                    mConfigurationManager.setLVBPrivacyState("unlisted",mLiveServiceType);
                    setLVBAccessGUI();
                }
                break;

            case R.id.rvf_setting_lvb_privacy_setting_actionbar_back_image:
                if (rvf_setting_lvb_privacy_setting_layout.getVisibility() == View.VISIBLE) {
                    // Back returns to where the privacy screen was opened from. From the main
                    // screen it hides settings, sets mode 0 and clears the flag. From settings it
                    // sets mode 2 and puts focus on the settings back button. The privacy layout
                    // is hidden in both cases.
                    if (mIsPrivacyOpenFromMainScreen) {
                        setSettingsVisibility(View.GONE);
                        LVBGUIMode.setCurrentMode(0);
                        mIsPrivacyOpenFromMainScreen = false;
                    } else {
                        LVBGUIMode.setCurrentMode(2);
                        lvb_setting_layout
                                .findViewById(R.id.lvb_setting_actionbar_back_image).requestFocus();
                    }
                    rvf_setting_lvb_privacy_setting_layout.setVisibility(View.GONE);
                }
                break;

            case R.id.lvb_setting_main_lens_layout:
                Trace.d(TAG, "==> A : LVB Settings Main Lens Layout Click perform... ");
                // The voice assistant descriptions mark the current main lens as selected before
                // the preview is shown.
                if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
                    VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front,
                            R.string.SS_FRONT_OPT, R.string.SS_SELECTED_OPT_TTS);
                    VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear,
                            R.string.SS_REAR_OPT, R.string.SS_NOT_SELECTED_T_TTS);
                } else {
                    VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear,
                            R.string.SS_REAR_OPT, R.string.SS_SELECTED_OPT_TTS);
                    VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front,
                            R.string.SS_FRONT_OPT, R.string.SS_NOT_SELECTED_T_TTS);
                }
                showMainLensPreview(true);
                VoiceAssistantUtil.setButton(getApplicationContext(), rvf_main_lens_btn_save,
                        new int[]{R.string.TS_DONE_ACBUTTON_ABB2});
                break;
            case R.id.rvf_main_lens_front:
                Trace.d(TAG, "==> A : LVB Settings Main Lens Layout Front Click perform... ");
                // Save is enabled only when the tapped lens differs from the current main lens.
                // The preview turns to face it: hcYaw 180 for front, 0 for rear. mUiVector is
                // static, so this yaw is shared by every instance.
                if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Rear")) {
                    rvf_main_lens_btn_save.setEnabled(true);
                } else {
                    rvf_main_lens_btn_save.setEnabled(false);
                }
                if (mLvbSurface != null) {
                    mUiVector.hcYaw = 180f;
                    mLvbSurface.setRendererViewEvent(mUiVector, mSelectMode);
                }
                rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_on);
                rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_off);
                VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front,
                        R.string.SS_SELECTED_OPT_TTS);
                VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear,
                        R.string.SS_NOT_SELECTED_T_TTS);
                break;
            case R.id.rvf_main_lens_rear:
                Trace.d(TAG, "==> A : RVF Settings Main Lens Layout Rear Click perform... ");
                if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
                    rvf_main_lens_btn_save.setEnabled(true);
                } else {
                    rvf_main_lens_btn_save.setEnabled(false);
                }
                if (mLvbSurface != null) {
                    mUiVector.hcYaw = 0f;
                    mLvbSurface.setRendererViewEvent(mUiVector, mSelectMode);
                }
                VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_rear,
                        R.string.SS_REAR_OPT, R.string.SS_SELECTED_OPT_TTS);
                VoiceAssistantUtil.set(getApplicationContext(), rvf_main_lens_front,
                        R.string.SS_FRONT_OPT, R.string.SS_NOT_SELECTED_T_TTS);
                rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_off);
                rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_on);
                break;

            // Save never reads the radio buttons: it flips to the other entry. If the current lens
            // equals item 0 it sends item 1, otherwise item 0. This depends on Save being enabled
            // only when the tapped lens differs from the current one, and it needs at least two
            // entries in getMainLensValueItems().
            case R.id.rvf_main_lens_btn_save:
                Trace.d(TAG, "==> A : RVF Settings Main Lens Layout Save Button Click perform... ");
                if (((String) mDeviceController.getMainLensValueItems().get(0))
                        .equalsIgnoreCase(mDeviceController.getCurrentMainLens())) {
                    Trace.d(TAG, "==> A : RVF Settings Main Lens set : Front... ");
                    doAction(56,
                            (String) mDeviceController.getMainLensValueItems().get(1));
                } else {
                    Trace.d(TAG, "==> A : RVF Settings Main Lens set : Rear... ");
                    doAction(56,
                            (String) mDeviceController.getMainLensValueItems().get(0));
                }

                if (mLiveServiceType == 3) {
                    GsimManager.getInst().process(
                            GsimFeatureId.Feature_Default_Lens_View_Change_LIVE_BROADCAST_SETTINGS_FACEBOOK,
                            getApplicationContext());
                } else if (mLiveServiceType == 1) {
                    GsimManager.getInst().process(
                            GsimFeatureId.Feature_Default_Lens_View_Change_LIVE_BROADCAST_SETTINGS_YOUTUBE,
                            getApplicationContext());
                }

                break;
            case R.id.rvf_main_lens_btn_cancel:
                Trace.d(TAG, "==> A : RVF Settings Main Lens Layout Cancel Button Click perform... ");
                // Cancel sends nothing to the camera. It restores mode 2, shows settings again and
                // returns focus to the settings back button.
                LVBGUIMode.setCurrentMode(2);
                lvb_setting_layout.setVisibility(View.VISIBLE);
                hideMainLensSettingWindow(false);
                (lvb_setting_layout
                        .findViewById(R.id.lvb_setting_actionbar_back_image)).requestFocus();

                break;

            case R.id.rvf_lens_dual:
                hideLensChangePopUp();
                if (!mDeviceController.getSwitchLensValue().equalsIgnoreCase("Dual CAM")) {
                    // The lens command 40 is sent only when the target differs, compared
                    // case-insensitively. The value before the change is kept in mPreviousLensMode
                    // first. The popup is always closed.
                    mPreviousLensMode = mDeviceController.getSwitchLensValue();
                    doAction(40, "Dual CAM");
                }
                break;
            case R.id.rvf_lens_single_front:
                hideLensChangePopUp();
                if (!mDeviceController.getSwitchLensValue().equalsIgnoreCase("Single CAM - F")) {
                    mPreviousLensMode = mDeviceController.getSwitchLensValue();
                    doAction(40, "Single CAM - F");
                }
                break;
            case R.id.rvf_lens_single_rear:
                hideLensChangePopUp();
                if (!mDeviceController.getSwitchLensValue().equalsIgnoreCase("Single CAM - R")) {
                    mPreviousLensMode = mDeviceController.getSwitchLensValue();
                    doAction(40, "Single CAM - R");
                }
                break;
            case R.id.rvf_lens_change_full_lay:
                hideLensChangePopUp();
                break;
            case R.id.rvf_quick_settings_ev_progress_lay:
                hideEVQuickSettings(false);
                break;
            case R.id.rvf_quick_settings_wb_progress_lay:
                hideWBQuickSettings(false);
                break;
            case R.id.rvf_ev_progress_back_btn:
                // The flag marks the EV change as made by the step buttons. Back passes 0 and next
                // passes 1.
                mGsimEvCangedByButton = true;
                updateEvProgressBarPosition(0);
                break;
            case R.id.rvf_ev_progress_next_btn:
                mGsimEvCangedByButton = true;
                updateEvProgressBarPosition(1);
                break;
            // The white balance indexes run 0 to 5 in this order: auto, daylight, cloudy,
            // fluorescent, incandescent, aqua.
            case R.id.rvf_wb_auto:
                whiteBalanceActionPerform(0, rvf_wb_auto, R.string.SS_AUTO_M_WHITE_BALANCE);
                break;
            case R.id.rvf_wb_daylight:
                whiteBalanceActionPerform(1, rvf_wb_daylight, R.string.SS_DAYLIGHT_TBOPT);
                break;
            case R.id.rvf_wb_cloudy:
                whiteBalanceActionPerform(2, rvf_wb_cloudy, R.string.SS_CLOUDY_TBOPT);
                break;
            case R.id.rvf_wb_fluorescent:
                whiteBalanceActionPerform(3, rvf_wb_fluorescent, R.string.SS_FLUORESCENT_TBOPT);
                break;
            case R.id.rvf_wb_incandescent:
                whiteBalanceActionPerform(4, rvf_wb_incandescent, R.string.SS_INCANDESCENT_TBOPT);
                break;
            case R.id.rvf_wb_aqua:
                whiteBalanceActionPerform(5, rvf_wb_aqua, R.string.SS_AQUA);
                break;
            // Each exposure label maps to a fixed EV string from "-3.0" to "+3.0" in steps of 1.0.
            // These use the same format that is compared when the EV panel opens.
            case R.id.rvf_exposure_negative_first:
                evProgressInitActionPerform("-1.0");
                break;

            case R.id.rvf_exposure_positive_first:
                evProgressInitActionPerform("+1.0");
                break;

            case R.id.rvf_exposure_initial:
                evProgressInitActionPerform("0.0");
                break;
            case R.id.rvf_exposure_negative_second:
                evProgressInitActionPerform("-2.0");
                break;
            case R.id.rvf_exposure_positive_second:
                evProgressInitActionPerform("+2.0");
                break;
            case R.id.rvf_exposure_negative_third:
                evProgressInitActionPerform("-3.0");
                break;
            case R.id.rvf_exposure_positive_third:
                evProgressInitActionPerform("+3.0");
                break;

            // The surface is not in the list above, so it drops the keyboard and closes both quick
            // panels itself. It then shows the reset button, since a touch may move the view.
            case R.id.lvb_surface:
                Trace.d(TAG, "==> A : LVB Surface Touched ..");
                InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext()
                        .getSystemService(INPUT_METHOD_SERVICE);
                if (inputMethodManager != null) {
                    if (inputMethodManager.isAcceptingText()) {
                        disableTitleFocus();
                        inputMethodManager.hideSoftInputFromWindow(lvb_broadcast_owner.getWindowToken(), 0);
                    }
                }
                hideWBQuickSettings();
                hideEVQuickSettings();
                setResetViewVisibility(View.VISIBLE);
                break;
            default:
                break;

        }// :: switch block ends

    }


}
