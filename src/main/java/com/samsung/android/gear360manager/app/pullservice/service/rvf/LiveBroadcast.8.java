package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.View;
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
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBGUIMode;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VideoSizeParser;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import java.util.Locale;

/**
 * Live broadcast screen. It takes its own clicks, surface, seek bar, sensor, GL and orientation
 * callbacks, and it switches between the main, settings and main lens preview layouts.
 */
public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener, SensorEventListener, RVFCustomDialogProperty, LiveViewGLListener,
        AppOrientationEventManager.AppOrientationEventListener, LVBPublisher, View.OnSystemUiVisibilityChangeListener {

    // GUI Objects
    private LinearLayout lvb_setting_layout;

    private LinearLayout lvb_setting_main_lens_layout;
    private TextView lvb_setting_main_lens_text;
    private TextView lvb_setting_main_lens_value;

    private TextView rvf_main_lens_btn_save;
    private RelativeLayout rvf_setting_main_lens_layout_full;
    private LinearLayout rvf_setting_main_lens_live_view;
    private LVBGLSurfaceView mLvbSurface;
    private View rvf_lens_dual;
    private View rvf_lens_single_front;

    private TextView lvb_settings_account_static_text;
    private TextView lvb_settings_account_mail_txt;
    private LinearLayout lvb_settings_account_layout;

    private View rvf_lens_single_rear;
    private Switch lvb_settings_auto_correct_angle_switch;
    private Switch lvb_settings_auto_save_switch;
    private Switch lvb_sns_settings_facebook_switch;
    private Switch lvb_sns_settings_twitter_switch;

    private TextView lvb_setting_privacy_link_txt;
    private LiveScreenParam mLiveScreenParam;

    private RelativeLayout rvf_lens_change_full_lay;
    private RelativeLayout lvb_main_screen_component_layout;

    /**
     * These hold string resource ids, where 0 means unset and converts to an empty string.
     */
    private int mGsimMainLensValue;
    private int mGsimPrivacySetting;
    private int mGsimSingleLensSize;
    private int mGsimDualLensSize;

    private RelativeLayout lvb_main_live_view_layout_full;

    private static final Trace.Tag TAG = Trace.Tag.LVB;
    private boolean isLensChangeLayoutVisible;
    private LinearLayout lvb_broadcst_title_lay;

    private int mSelectMode;

    private ImageView rvf_main_lens_radio_front;
    private ImageView rvf_main_lens_radio_rear;

    private boolean mIsVRAppCallLVB;

    private int mLiveServiceType;

    private String mLiveServiceName;

    /**
     * Static, so every instance of this screen shares one vector.
     */
    private static GLVectorEvent mUiVector = new GLVectorEvent();

    private int mDisplayCutoutSize;
    private int mDeviceWidth;
    private int mDeviceHeight;

    private int mOrientation;

    private boolean mIsShownMainLenPreviewLayout;

    /**
     * Logs the chosen settings to GSIM when broadcasting starts.
     */
    private void startButtonGsimMessage() {
        // Switch states are logged as 1000 when on and 0 when off.
        int mGsimAutoCorrectSettingValue = 0;
        if (lvb_settings_auto_correct_angle_switch.isChecked()) {
            mGsimAutoCorrectSettingValue = 1000;
        }
        int mGsimAutoSavingSettingValue = 0;
        if (lvb_settings_auto_save_switch.isChecked()) {
            mGsimAutoSavingSettingValue = 1000;
        }
        int isFronLenSet = 0;
        if (gsimConvertDefaultLocaleString(mGsimMainLensValue).equals("Front")) {
            isFronLenSet = 1000;
        }
        boolean gsisFacebookIsChecked = lvb_sns_settings_facebook_switch.isChecked();
        boolean gsisTwitterIsChecked = lvb_sns_settings_twitter_switch.isChecked();

        // Type 3 logs Facebook ids and type 1 logs YouTube ids. Other types skip the per-service
        // values but still log SNS, privacy and lens below.
        if (mLiveServiceType == 3) {
            GsimManager.getInst().process(GsimFeatureId.Status_Video_Size_Dual_LIVE_BROADCAST_SETTINGS_FACEBOOK,
                    gsimConvertDefaultLocaleString(mGsimDualLensSize), getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Status_Video_Size_Single_LIVE_BROADCAST_SETTINGS_FACEBOOK,
                    gsimConvertDefaultLocaleString(mGsimSingleLensSize), getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Feature_Video_Size_Dual_LIVE_BROADCAST_SETTINGS_FACEBOOK,
                    gsimConvertDefaultLocaleString(mGsimDualLensSize), getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Feature_Video_Size_Single_LIVE_BROADCAST_SETTINGS_FACEBOOK,
                    gsimConvertDefaultLocaleString(mGsimSingleLensSize), getApplicationContext());

            GsimManager.getInst().process(GsimFeatureId.Status_Angle_Correction_LIVE_BROADCAST_SETTINGS_FACEBOOK,
                    mGsimAutoCorrectSettingValue, getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Status_Auto_Save_LIVE_BROADCAST_SETTINGS_FACEBOOK,
                    mGsimAutoSavingSettingValue, getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Feature_Default_Lens_View_LIVE_BROADCAST_SETTINGS_FACEBOOK,
                    gsimConvertDefaultLocaleString(mGsimMainLensValue), getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Status_Default_Lens_View_LIVE_BROADCAST_SETTINGS_FACEBOOK,
                    isFronLenSet, getApplicationContext());
        } else if (mLiveServiceType == 1) {
            GsimManager.getInst().process(GsimFeatureId.Status_Video_Size_Dual_LIVE_BROADCAST_SETTINGS_YOUTUBE,
                    gsimConvertDefaultLocaleString(mGsimDualLensSize), getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Status_Video_Size_Single_LIVE_BROADCAST_SETTINGS_YOUTUBE,
                    gsimConvertDefaultLocaleString(mGsimSingleLensSize), getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Feature_Video_Size_Dual_LIVE_BROADCAST_SETTINGS_YOUTUBE,
                    gsimConvertDefaultLocaleString(mGsimDualLensSize), getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Feature_Video_Size_Single_LIVE_BROADCAST_SETTINGS_YOUTUBE,
                    gsimConvertDefaultLocaleString(mGsimSingleLensSize), getApplicationContext());

            GsimManager.getInst().process(GsimFeatureId.Status_Angle_Correction_LIVE_BROADCAST_SETTINGS_YOUTUBE,
                    mGsimAutoCorrectSettingValue, getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Status_Auto_Save_LIVE_BROADCAST_SETTINGS_YOUTUBE,
                    mGsimAutoSavingSettingValue, getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Feature_Default_Lens_View_LIVE_BROADCAST_SETTINGS_YOUTUBE,
                    gsimConvertDefaultLocaleString(mGsimMainLensValue), getApplicationContext());
            GsimManager.getInst().process(GsimFeatureId.Status_Default_Lens_View_LIVE_BROADCAST_SETTINGS_YOUTUBE,
                    isFronLenSet, getApplicationContext());
        }

        // This stays empty when neither SNS switch is checked.
        String snsSettingValue = "";
        if (gsisFacebookIsChecked && gsisTwitterIsChecked) {
            snsSettingValue = "Facebook+Twitter";
        } else if (gsisFacebookIsChecked) {
            snsSettingValue = "Facebook Only";
        } else if (gsisTwitterIsChecked) {
            snsSettingValue = "Twitter Only";
        }
        GsimManager.getInst().process(GsimFeatureId.Status_SNS_Settings_LIVE_BROADCAST_SETTINGS,
                snsSettingValue, getApplicationContext());

        // A zero privacy id falls back to the text shown on the privacy link.
        if (mGsimPrivacySetting != 0) {
            GsimManager.getInst().process(GsimFeatureId.Feature_Privacy_Setting_LIVE_BROADCAST_STBY,
                    gsimConvertDefaultLocaleString(mGsimPrivacySetting)
                            + "(" + mLiveServiceName + ")",
                    getApplicationContext());
        } else {
            GsimManager.getInst().process(GsimFeatureId.Feature_Privacy_Setting_LIVE_BROADCAST_STBY,
                    lvb_setting_privacy_link_txt.getText()+ "(" + mLiveServiceName + ")",
                    getApplicationContext());
        }

        GsimManager.getInst()
                .process(GsimFeatureId.Feature_Switch_Lens_LIVE_BROADCAST_STBY, mDeviceController.getCurrentMainLens(),
                        getApplicationContext());
    }

    private String gsimConvertDefaultLocaleString(int resourceId) {
        String result = "";
        // A zero id means no value was picked, and it yields an empty string instead of a resource
        // lookup.
        if (resourceId != 0) {
            Configuration config2 = getResources().getConfiguration();
            String originalLanguage = config2.locale.getLanguage();
            String originalConuntry = config2.locale.getCountry();
            String originalVariant = config2.locale.getVariant();
            // The shared configuration is switched to English only for this lookup, so logged
            // labels read the same in every UI language. The check for "Front" in
            // startButtonGsimMessage only matches because of this.
            config2.locale = new Locale("en");
            DisplayMetrics mDisplayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
            Resources mResources = new Resources(getAssets(), mDisplayMetrics, config2);
            result = mResources.getString(resourceId);
            // Rebuild the locale from its saved parts before returning, so the rest of the screen
            // keeps the user's language, country and variant.
            config2.locale = new Locale(originalLanguage, originalConuntry, originalVariant);
            DisplayMetrics mDisplayMetrics2 = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics2);
            // Creating Resources again applies the original locale back to the shared assets
            new Resources(getAssets(), mDisplayMetrics2, config2);
        } else {
            result = "";
        }

        return result;
    }

    private void setSelectedLensType() {
        Trace.d(TAG, "==> A : setSelectedLensType ....");

        // Exactly one of the three lens views is highlighted. A value matching none leaves all
        // backgrounds as they were.
        if (mDeviceController.getSwitchLensValue().equalsIgnoreCase("Dual CAM")) {
            rvf_lens_dual.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
            rvf_lens_single_front.setBackgroundResource(R.drawable.ripple_effect_rect_black);
            rvf_lens_single_rear.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        } else if (mDeviceController.getSwitchLensValue().equalsIgnoreCase("Single CAM - F")) {
            rvf_lens_single_front.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
            rvf_lens_dual.setBackgroundResource(R.drawable.ripple_effect_rect_black);
            rvf_lens_single_rear.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        } else if (mDeviceController.getSwitchLensValue().equalsIgnoreCase("Single CAM - R")) {
            rvf_lens_single_rear.setBackgroundResource(R.drawable.rvf_view_type_bg_color);
            rvf_lens_dual.setBackgroundResource(R.drawable.ripple_effect_rect_black);
            rvf_lens_single_front.setBackgroundResource(R.drawable.ripple_effect_rect_black);
        }

    }

    private int getMovieResolutionInt(String movieResolutionString) {
        VideoSizeParser vp = new VideoSizeParser(movieResolutionString);
        // Returns the parser's string id, or 0 when it has none.
        int movieResolutionInt = vp.getStringId();
        if (movieResolutionInt != 0) {
            return movieResolutionInt;
        }
        return 0;
    }

    private void hideLensChangePopUp() {
        Trace.d(TAG, "==> A : hideLensChangePopUp ....");
        // Null checks let this run before the views are bound.
        if (rvf_lens_change_full_lay != null) {
            rvf_lens_change_full_lay.setVisibility(View.GONE);
        }
        if (lvb_broadcst_title_lay != null && lvb_broadcst_title_lay.getVisibility() != View.VISIBLE) {
            lvb_broadcst_title_lay.setVisibility(View.VISIBLE);
        }
        isLensChangeLayoutVisible = false;
    }

    private void showLensChangePopUp() {
        Trace.d(TAG, "==> A : showLensChangePopUp ....");
        // The highlight is refreshed first, so the popup shows the current lens.
        setSelectedLensType();
        rvf_lens_change_full_lay.setVisibility(View.VISIBLE);
        isLensChangeLayoutVisible = true;

    }

    private void viewModeChange(String mode) {
        Trace.d(TAG, "==> A : viewModeChange : " + mode);
        // The mode is compared case-insensitively. The stored value is the list entry's own
        // spelling, not the argument, and a mode missing from the list changes nothing.
        if (!mDeviceController.getViewTypeValue().equalsIgnoreCase(mode)) {
            for (int i = 0; i < mDeviceController.getViewTypeValueItems().size(); i++) {
                if (mode.equalsIgnoreCase(mDeviceController.getViewTypeValueItems().get(i))) {
                    Trace.d(TAG, "==> A : viewModeChange : View Mode will change : " + mDeviceController
                            .getViewTypeValueItems().get(i));
                    // The setter call sits between events 68 and 69; keep that order.
                    mDeviceController.sendEvent(68, true);
                    mDeviceController.setViewTypeValue(mDeviceController.getViewTypeValueItems().get(i));
                    mDeviceController.sendEvent(69, true);
                    break;
                }
            }
        } else {
            Trace.d(TAG, "==> A : viewModeChange : Selected same mode : " + mDeviceController.getViewTypeValue());
        }
    }

    private void updateSettingMainLiveView() {
        int liveViewHeight = 0;
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            // The cast truncates the padding before it is multiplied. For example, width 1080 and
            // padding 16 give (1080 - 32) / 2 = 524.
            liveViewHeight = (mDeviceWidth - (int) getApplicationContext()
                    .getResources().getDimension(R.dimen.rvf_settings_main_lens_view_padding) * 2) / 2;
        } else {
            // In landscape the cutout and three paddings are removed and the rest is split in
            // fifths. For example, (2220 - 80 - 48) / 5 = 418 after integer division.
            liveViewHeight = (mDeviceWidth - mDisplayCutoutSize - (int) getApplicationContext()
                    .getResources().getDimension(R.dimen.rvf_settings_main_lens_view_padding) * 3) / 5;
        }
        Trace.d(TAG, "==> A : Main Lens View Height will be : " + liveViewHeight);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                rvf_setting_main_lens_live_view.getLayoutParams();
        layoutParams.height = liveViewHeight;
        rvf_setting_main_lens_live_view.setLayoutParams(layoutParams);
        // The logged size is still the old one, because the new height applies only on the next
        // layout pass.
        Trace.d(TAG, "==> A : Main Lens View Height & width : " +
                rvf_setting_main_lens_live_view.getHeight() + " : " + rvf_setting_main_lens_live_view.getWidth());
    }

    private void showMainLensPreview(boolean isNeedTransAnim) {
        Trace.d("showMainLensPreview");
        mIsShownMainLenPreviewLayout=true;
        lvb_main_live_view_layout_full.setPadding(0, 0, 0, 0);
        if (isNeedTransAnim) {
            // The snapshot takes the current vector and mSelectMode before mSelectMode is reset to
            // 0 below, so this must stay ahead of that reset.
            mLiveScreenParam = new LiveScreenParam(mUiVector, mSelectMode);
        } else {
            // A truncated yaw of 0 marks the rear radio and any other yaw marks the front one.
            // Save is enabled only when the marked lens differs from the current main lens.
            if ((int) mUiVector.hcYaw == 0) {
                if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
                    rvf_main_lens_btn_save.setEnabled(true);
                } else {
                    rvf_main_lens_btn_save.setEnabled(false);
                }
                rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_off);
                rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_on);
            } else {

                if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Rear")) {
                    rvf_main_lens_btn_save.setEnabled(true);
                } else {
                    rvf_main_lens_btn_save.setEnabled(false);
                }
                rvf_main_lens_radio_front.setBackgroundResource(R.drawable.rvf_check_on);
                rvf_main_lens_radio_rear.setBackgroundResource(R.drawable.rvf_check_off);
            }

        }
        mSelectMode = 0;
        resetRVFSurfaceProperty();
        LVBGUIMode.setCurrentMode(4);
        // With the animation, the preview stays INVISIBLE and settings stay on screen until the
        // 200 ms swap below.
        if (isNeedTransAnim) {
            rvf_setting_main_lens_layout_full.setVisibility(View.INVISIBLE);
        } else {
            rvf_setting_main_lens_layout_full.setVisibility(View.VISIBLE);
            lvb_setting_layout.setVisibility(View.GONE);
        }
        updateSettingMainLiveView();
        // Align the surface with the preview area once the layout has been measured
        rvf_setting_main_lens_layout_full.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLvbSurface != null) {
                    int[] location = new int[2];
                    rvf_setting_main_lens_live_view.getLocationOnScreen(location);

                    if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                mLvbSurface.getLayoutParams();
                        layoutParams.height = rvf_setting_main_lens_live_view.getHeight();
                        layoutParams.width = rvf_setting_main_lens_live_view.getWidth();
                        // Screen coordinates include the cutout, so it is removed from the top
                        // margin in portrait.
                        int topMargin = location[1] - mDisplayCutoutSize;
                        int horiMargin =(int) getApplicationContext().getResources().getDimension(R.dimen.rvf_settings_main_lens_view_padding);

                        Trace.d(TAG, "==> A : SurfaceView Margin will Added Start & End : " + horiMargin);
                        Trace.d(TAG, "==> A : SurfaceView Margin will Added Top : " + topMargin);
                        layoutParams.setMargins(0, topMargin, 0, 0);
                        layoutParams.setMarginStart(horiMargin);
                        layoutParams.setMarginEnd(horiMargin);
                        mLvbSurface.setLayoutParams(layoutParams);
                    } else {
                        int topMargin = location[1];
                        // Whatever screen height is left below the preview becomes the bottom
                        // margin. For example, height 1080, top 200 and preview 418 give 462.
                        int bottomMargin = mDeviceHeight - (location[1] + rvf_setting_main_lens_live_view.getHeight());
                        // With a cutout, half the status bar height comes off both the top and the
                        // bottom margin, which keeps the surface height unchanged.
                        if (mDisplayCutoutSize > 0) {
                            topMargin = topMargin - Utils.getStatusBarHeight(getApplicationContext(),
                                    "status_bar_height") / 2;
                            bottomMargin = bottomMargin - Utils.getStatusBarHeight(getApplicationContext(),
                                    "status_bar_height") / 2;
                        }
                        int startMargin = (int) getApplicationContext().getResources()
                                .getDimension(R.dimen.rvf_settings_main_lens_view_padding);
                        // The end margin takes up the rest of the width, so the surface spans
                        // exactly the preview's width from the start padding.
                        int endMargin = mDeviceWidth - (rvf_setting_main_lens_live_view.getWidth() + startMargin);

                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)
                                mLvbSurface.getLayoutParams();

                        Trace.d(TAG, "==> A : SurfaceView Margin will Added Start & End : " + startMargin
                                + " : " + endMargin);
                        Trace.d(TAG, "==> A : SurfaceView Margin will Added Bottom & end : " + bottomMargin
                                + " : " + endMargin);
                        layoutParams.setMargins(0, topMargin, 0, bottomMargin);
                        layoutParams.setMarginStart(startMargin);
                        layoutParams.setMarginEnd(endMargin);
                        mLvbSurface.setLayoutParams(layoutParams);
                    }

                }
            }
        }, 50);

        if (isNeedTransAnim) {
            rvf_setting_main_lens_layout_full.postDelayed(new Runnable() {
                @Override
                public void run() {
                    rvf_setting_main_lens_layout_full.setVisibility(View.VISIBLE);
                    lvb_setting_layout.setVisibility(View.GONE);
                }
            }, 200);
        }

    }

    private  void setSettingsVisibility(int visibility) {
        Trace.d(TAG,"==> A : setSettingsVisibility : "+visibility);
        // Only VISIBLE and GONE are handled; any other value is ignored.
        if (visibility == View.VISIBLE) {
            LVBGUIMode.setCurrentMode(2);
            lvb_main_screen_component_layout.setVisibility(View.GONE);
            lvb_setting_layout.setVisibility(View.VISIBLE);
            lvb_setting_layout.findViewById(R.id.lvb_setting_actionbar_back_image).requestFocus();
            showStatusbar();
            // When service type 2 is opened from the VR app, the account row is made unclickable.
            // The check below then dims its text.
            if(mLiveServiceType == 2 && mIsVRAppCallLVB) {
                lvb_settings_account_layout.setClickable(false);
            }
            // Upper-casing with Locale.ENGLISH avoids locale-specific case rules such as the
            // Turkish dotless i. The main lens setting is enabled only for dual-lens values.
            if(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL")){
                lvb_setting_main_lens_layout.setEnabled(true);

                lvb_setting_main_lens_text.setTextColor(Color.parseColor("#252525"));
                lvb_setting_main_lens_value.setTextColor(Color.parseColor("#e09721"));
            }else{
                lvb_setting_main_lens_layout.setEnabled(false);
                lvb_setting_main_lens_text.setTextColor(getResources().getColor(R.color.lvb_setting_menu_dim));
                lvb_setting_main_lens_value.setTextColor(getResources().getColor(R.color.lvb_setting_menu_dim));
            }
            // Any unclickable account row is shown dimmed, whatever made it so.
            if (!lvb_settings_account_layout.isClickable()){
                lvb_settings_account_static_text.setTextColor(getResources().getColor(R.color.lvb_setting_menu_dim));
                lvb_settings_account_mail_txt.setTextColor(getResources().getColor(R.color.lvb_setting_menu_dim));
            }
        } else if (visibility == View.GONE) {
            LVBGUIMode.setCurrentMode(0);
            lvb_setting_layout.setVisibility(View.GONE);
            lvb_main_screen_component_layout.setVisibility(View.VISIBLE);
            lvb_main_screen_component_layout.requestFocus();
            hideMainLensSettingWindow(false);
            hideStatusbar();
        }
    }
}
