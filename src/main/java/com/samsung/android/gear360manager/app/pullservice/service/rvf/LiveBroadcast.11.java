package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.hardware.SensorEventListener;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.arcsoft.fisheye.panorama.codec.LVBMediaMuxer;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBPagerAdapter;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.view.CustomEditText;
import java.util.Locale;

/**
 * Final activity for the live broadcast screen. It acts as its own click, seek bar, surface and
 * sensor listener, so most views below register `this`.
 */
public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener
        , SensorEventListener, RVFCustomDialogProperty, LiveViewGLListener, AppOrientationEventManager.AppOrientationEventListener
        , LVBPublisher, View.OnSystemUiVisibilityChangeListener {
    private static final Trace.Tag TAG = Trace.Tag.LVB;

    // Main layer
    private RelativeLayout lvb_main_screen_component_layout;
    private ImageView lvb_logo_youtube;

    private ImageView lvb_live_logo;
    private ImageView lvb_main_live_logo;

    private TextView lvb_live_like_cnt;
    private RelativeLayout error_lay;

    private TextView lvb_live_dislike_cnt;
    private TextView lvb_live_viewer_cnt;
    private LinearLayout lvb_live_notification;
    private RelativeLayout lvb_view_type_lay;
    private ImageButton lvb_view_type_button;
    private RelativeLayout lvb_switch_lens_lay;
    private ImageButton lvb_switch_lens_button;
    private RelativeLayout lvb_reset_button_layout;
    private RelativeLayout lvb_ev_change;

    private RelativeLayout lvb_chatting_lay;
    private LinearLayout lvb_access_type_layout_click;
    private LinearLayout lvb_fb_reaction_items;

    private ImageView lvb_privacy_icon;
    private TextView lvb_privacy_text;
    private LinearLayout lvb_broadcst_title_lay;
    private CustomEditText lvb_broadcast_owner;
    private CustomEditText lvb_broadcast_owner_three_dots;
    private ImageView lvb_ev_button;
    private LinearLayout lvb_vr_reaction_lay;
    private LinearLayout lvb_live_dislike_lay;
    private TextView lvb_live_vr_dislike;
    private TextView lvb_live_vr_like;
    private ImageView lvb_liveview_reset_button_icon;
    private RelativeLayout lvb_rec_ev_change;
    private ImageView lvb_rec_ev_button;
    private TextView lvb_rec_ev_txt;
    private TextView lvb_reset_lens_text;

    private ImageView lvb_broadcast_button;
    private ImageView lvb_broadcast_stop_button;
    private LinearLayout lvb_settings_account_layout;
    private TextView lvb_settings_account_mail_txt;
    private TextView lvb_settings_account_static_text;
    private TextView lvb_setting_privacy_link_txt;

    private ImageView lvb_live_share_btn;
    private ImageView lvb_settings_btn;
    private LinearLayout lvb_top_button_panel;
    private View horizontal_line;
    private LinearLayout lvb_record_layout;

    private TextView lvb_message_count;
    private LinearLayout lvb_chat_show;

    private TextView lvb_live_fb_viewer_cnt;
    private TextView lvb_live_fb_like_cnt;
    private TextView lvb_live_fb_love_cnt;
    private TextView lvb_live_fb_haha_cnt;
    private TextView lvb_live_fb_wow_cnt;
    private TextView lvb_live_fb_sad_cnt;
    private TextView lvb_live_fb_angry_cnt;

    private TextView lvb_ev_txt;

    private LinearLayout lvb_indicator_layout;
    private LinearLayout lvb_indicator_battery_button_layout;
    private ImageButton lvb_indicator_battery_button;

    private RelativeLayout lvb_full_surface_layout;

    private LinearLayout lvb_tab_layout;

    // Setting Layout..
    private LinearLayout lvb_setting_layout;
    private LinearLayout lvb_setting_actionbar_layout;
    private LinearLayout lvb_setting_actionbar_back_image;
    private LinearLayout lvb_setting_main_lens_layout;
    private TextView lvb_setting_main_lens_text;
    private TextView lvb_setting_main_lens_value;
    private LinearLayout lvb_settings_video_size_dual_layout;
    private TextView lvb_settings_video_size_dual_text;
    private TextView lvb_settings_video_size_dual_text_title;
    private LinearLayout lvb_settings_video_size_single_layout;
    private TextView lvb_settings_video_size_single_text;
    private RelativeLayout lvb_settings_auto_dim_layout;
    private RelativeLayout lvb_settings_auto_save_layout;
    private RelativeLayout lvb_settings_auto_correct_angle_layout;
    private Switch lvb_settings_auto_dim_switch;
    private Switch lvb_settings_auto_save_switch;
    private Switch lvb_settings_auto_correct_angle_switch;

    private LinearLayout lvb_settings_sns_settings_layout;

    private TextView lvb_setting_actionbar_textview;

    // Privacy setting
    private LinearLayout lvb_privacy_access;

    private View lvb_privacy_access_via_div;
    private View lvb_privacy_private_div;
    private View lvb_privacy_unlisted_div;

    private LinearLayout lvb_single_lens_res_layout_full;

    // SNS settings
    private LinearLayout lvb_sns_settings_layout;
    private LinearLayout lvb_sns_settings_actionbar_back_image;
    private RelativeLayout lvb_sns_settings_facebook_layout;
    private RelativeLayout lvb_sns_settings_twitter_layout;
    private TextView lvb_sns_facebook_account_id;
    private TextView lvb_sns_twitter_account_id;
    private Switch lvb_sns_settings_facebook_switch;
    private Switch lvb_sns_settings_twitter_switch;

    private RelativeLayout lvb_record_time_lay;
    private TextView lvb_rec_time;

    private TextView lvb_share_link_prepare;

    /**
     * Binds every view of the broadcast screen from mComponentView, shows and hides parts by
     * mLiveServiceType, and wires click, key and switch listeners. It reads mLiveServiceType,
     * mOrientation, mSelectedTabIndex and the pending-share flags, so these must be set before it
     * runs.
     */
    private void loadComponentLayoutResource() {

        Trace.d(TAG, "==> A : loadComponentLayoutResource ...");

        // The width captured here is what the tab mode check later compares against.
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        mDeviceWidth = displaymetrics.widthPixels;
        mDeviceHeight = displaymetrics.heightPixels;

        Trace.d(TAG, "==> A : Device Width : " + mDeviceWidth);
        Trace.d(TAG, "==> A : Device Height : " + mDeviceHeight);

        lvb_full_surface_layout = (RelativeLayout) mComponentView.findViewById(R.id.lvb_full_surface_layout);
        // The full surface layout starts hidden.
        lvb_full_surface_layout.setVisibility(View.GONE);

        error_lay = (RelativeLayout) mComponentView.findViewById(R.id.lvb_error_lay);

        lvb_live_like_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_like_cnt);
        lvb_live_dislike_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_dislike_cnt);

        lvb_live_viewer_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_viewer_cnt);

        lvb_live_fb_viewer_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_fb_viewer_cnt);
        lvb_live_fb_like_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_fb_like_cnt);
        lvb_live_fb_love_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_fb_love_cnt);
        lvb_live_fb_haha_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_fb_haha_cnt);
        lvb_live_fb_wow_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_fb_wow_cnt);
        lvb_live_fb_sad_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_fb_sad_cnt);
        lvb_live_fb_angry_cnt = (TextView) mComponentView.findViewById(R.id.lvb_live_fb_angry_cnt);

        lvb_vr_reaction_lay = (LinearLayout) mComponentView.findViewById(R.id.lvb_vr_reaction_lay);
        lvb_live_vr_dislike = (TextView) mComponentView.findViewById(R.id.lvb_live_vr_dislike);
        lvb_live_vr_like = (TextView) mComponentView.findViewById(R.id.lvb_live_vr_like);

        lvb_chatting_lay = (RelativeLayout) mComponentView.findViewById(R.id.lvb_chatting_lay);
        lvb_live_notification = (LinearLayout) mComponentView.findViewById(R.id.lvb_live_notification);
        lvb_live_dislike_lay = (LinearLayout) mComponentView.findViewById(R.id.lvb_live_dislike_lay);
        lvb_fb_reaction_items = (LinearLayout) mComponentView.findViewById(R.id.lvb_fb_reaction_items);

        lvb_logo_youtube = (ImageView) mComponentView.findViewById(R.id.lvb_logo_youtube);
        lvb_live_logo = (ImageView) mComponentView.findViewById(R.id.lvb_live_logo);
        lvb_main_live_logo = (ImageView) mComponentView.findViewById(R.id.lvb_main_live_logo);

        // Service type 2: Samsung VR, 3: Facebook, 4: Weibo, otherwise YouTube
        if (mLiveServiceType == 2) {

            lvb_vr_reaction_lay.setVisibility(View.VISIBLE);

            lvb_chatting_lay.setVisibility(View.GONE);
            lvb_live_notification.setVisibility(View.GONE);
            lvb_fb_reaction_items.setVisibility(View.GONE);
            lvb_logo_youtube.setVisibility(View.GONE);
            lvb_main_live_logo.setBackgroundResource(R.drawable.broadcast_ic_samsung_vr);
            lvb_live_logo.setBackgroundResource(R.drawable.broadcast_ic_samsung_vr);

        } else if (mLiveServiceType == 3) {

            lvb_live_notification.setVisibility(View.GONE);
            lvb_vr_reaction_lay.setVisibility(View.GONE);
            lvb_fb_reaction_items.setVisibility(View.VISIBLE);
            lvb_logo_youtube.setVisibility(View.GONE);
            lvb_main_live_logo.setBackgroundResource(R.drawable.broadcast_ic_facebook);
            lvb_live_logo.setBackgroundResource(R.drawable.broadcast_ic_facebook);

        } else if (mLiveServiceType == 4) {

            lvb_live_notification.setVisibility(View.VISIBLE);
            lvb_live_dislike_lay.setVisibility(View.GONE);
            lvb_fb_reaction_items.setVisibility(View.GONE);
            lvb_logo_youtube.setVisibility(View.GONE);
            lvb_main_live_logo.setBackgroundResource(R.drawable.broadcast_ic_weibo);
            lvb_live_logo.setBackgroundResource(R.drawable.broadcast_ic_weibo);

        } else {

            lvb_live_notification.setVisibility(View.VISIBLE);
            lvb_vr_reaction_lay.setVisibility(View.GONE);
            lvb_fb_reaction_items.setVisibility(View.GONE);
            lvb_logo_youtube.setVisibility(View.VISIBLE);
            lvb_main_live_logo.setBackgroundResource(R.drawable.broadcast_ic_youtube);
            lvb_live_logo.setBackgroundResource(R.drawable.broadcast_ic_youtube);
        }

        // A separate saved title is kept for each service type.
        mOriginalBroadCastTitleString = mConfigurationManager.getLVBBroadcastTitle(mLiveServiceType);

        lvb_broadcst_title_lay = (LinearLayout) mComponentView.findViewById(R.id.lvb_broadcst_title_lay);
        lvb_broadcast_owner = (CustomEditText) mComponentView.findViewById(R.id.lvb_broadcast_owner);
        lvb_broadcast_owner_three_dots = (CustomEditText) mComponentView.findViewById(R.id.lvb_broadcast_owner_three_dots);
        // The saved title goes into the field only when setHintAndCheckText returns true.
        // Otherwise the field stays empty.
        if (setHintAndCheckText(mOriginalBroadCastTitleString)) {
            lvb_broadcast_owner.setText(mOriginalBroadCastTitleString);
        }
        // Filters and the text watcher are added after the saved title is set, so that title
        // bypasses both. Only later edits are filtered and watched.
        lvb_broadcast_owner.setFilters(new InputFilter[]{mLengthFilter, mCharacterFilter});
        lvb_broadcast_owner.addTextChangedListener(mTextWatcher);
        lvb_broadcast_owner.setOnEditorActionListener(mOnEditorActionListener);
        lvb_broadcast_owner.setOnTouchListener(mEditTestOnTouchListener);

        // The field is focusable only if the title row is visible at load time. A later change in
        // visibility does not update this.
        lvb_broadcast_owner.setFocusable(false);
        if (lvb_broadcst_title_lay.getVisibility() == View.VISIBLE) {
            lvb_broadcast_owner.setFocusable(true);
        }
        lvb_broadcast_owner.setOnFocusChangeListener(mEditButtonOnFocusChangeListener);
        // The listener reads lvb_wb_change and lvb_access_type_layout_click when a key arrives,
        // not now. Assigning them further down is therefore enough, provided no key event comes
        // before this method ends.
        lvb_broadcast_owner.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        lvb_wb_change.requestFocus();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
                            || keyCode == KeyEvent.KEYCODE_TAB
                            || keyCode == KeyEvent.KEYCODE_ENTER) {
                        lvb_access_type_layout_click.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        lvb_access_type_layout_click = (LinearLayout) mComponentView.findViewById(R.id.lvb_access_type_layout_click);
        lvb_access_type_layout_click.setOnClickListener(this);
        lvb_privacy_icon = (ImageView) mComponentView.findViewById(R.id.lvb_privacy_icon);
        lvb_privacy_text = (TextView) mComponentView.findViewById(R.id.lvb_privacy_text);
        VoiceAssistantUtil.setButton(getApplicationContext(), lvb_privacy_text, new int[]{R.string.MTS_PRIVACY_MBODY});

        horizontal_line = (View) mComponentView.findViewById(R.id.horizontal_line);

        lvb_broadcast_button = (ImageView) mComponentView.findViewById(R.id.lvb_broadcast_button);
        lvb_broadcast_button.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Start_Live_Broadcast_LIVE_BROADCAST
                , mLiveServiceName, getApplicationContext(), this));
        lvb_broadcast_stop_button = (ImageView) mComponentView.findViewById(R.id.lvb_broadcast_stop_button);
        VoiceAssistantUtil.set(getApplicationContext(), lvb_broadcast_stop_button, R.string.MSS_STOP_BROADCAST_TBOPT);
        lvb_broadcast_stop_button.setOnClickListener(this);

        lvb_record_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_record_layout);
        lvb_record_layout.setVisibility(View.GONE);

        lvb_switch_lens_lay = (RelativeLayout) mComponentView.findViewById(R.id.lvb_switch_lens_lay);

        lvb_switch_lens_button = (ImageButton) mComponentView.findViewById(R.id.lvb_switch_lens_button);
        lvb_switch_lens_button.setOnClickListener(this);

        lvb_view_type_lay = (RelativeLayout) mComponentView.findViewById(R.id.lvb_view_type_lay);

        lvb_view_type_button = (ImageButton) mComponentView.findViewById(R.id.lvb_view_type_button);
        lvb_view_type_button.setOnClickListener(this);

        lvb_setting_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_setting_layout);
        lvb_setting_layout.setVisibility(View.GONE);

        lvb_setting_actionbar_back_image = (LinearLayout) mComponentView.findViewById(R.id.lvb_setting_actionbar_back_image);
        lvb_setting_actionbar_back_image.setOnClickListener(this);
        VoiceAssistantUtil.setButton(getApplicationContext(), lvb_setting_actionbar_back_image, new int[]{R.string.SS_NAVIGATE_UP_T_TTS});

        lvb_setting_actionbar_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_setting_actionbar_layout);
        lvb_setting_actionbar_layout.setVisibility(View.VISIBLE);

        lvb_top_button_panel = (LinearLayout) mComponentView.findViewById(R.id.lvb_top_button_panel);

        lvb_settings_btn = (ImageView) mComponentView.findViewById(R.id.lvb_settings_btn);
        VoiceAssistantUtil.set(getApplicationContext(), lvb_settings_btn, R.string.TS_SETTINGS_ACBUTTON_ABB2);
        lvb_settings_btn.setOnClickListener(this);
        lvb_settings_btn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        lvb_broadcast_owner.requestFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        lvb_rec_ev_change = (RelativeLayout) mComponentView.findViewById(R.id.lvb_rec_ev_change);
        lvb_rec_ev_change.setOnClickListener(this);
        lvb_rec_ev_button = (ImageView) mComponentView.findViewById(R.id.lvb_rec_ev_button);
        lvb_rec_ev_txt = (TextView) mComponentView.findViewById(R.id.lvb_rec_ev_txt);

        lvb_wb_change = (RelativeLayout) mComponentView.findViewById(R.id.lvb_wb_change);
        lvb_wb_change.setOnClickListener(this);
        lvb_wb_change.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // D-pad down enters the white balance row only while its panel is open.
                        // Otherwise it goes straight to the title field.
                        if (rvf_quick_settings_wb_progress_lay.getVisibility() == View.VISIBLE) {
                            rvf_wb_daylight.requestFocus();
                        } else {
                            lvb_broadcast_owner.requestFocus();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        lvb_wb_button = (ImageView) mComponentView.findViewById(R.id.lvb_wb_button);
        lvb_wb_txt = (TextView) mComponentView.findViewById(R.id.lvb_wb_txt);

        lvb_ev_change = (RelativeLayout) mComponentView.findViewById(R.id.lvb_ev_change);
        lvb_ev_change.setOnClickListener(this);
        lvb_ev_change.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // D-pad down enters the EV panel only while it is open. Otherwise it goes
                        // straight to the title field.
                        if (rvf_quick_settings_ev_progress_lay.getVisibility() == View.VISIBLE) {
                            rvf_ev_progress_back_btn.requestFocus();
                        } else {
                            lvb_broadcast_owner.requestFocus();
                        }
                        return true;
                    }
                }
                return false;
            }
        });
        lvb_ev_button = (ImageView) mComponentView.findViewById(R.id.lvb_ev_button);
        lvb_ev_txt = (TextView) mComponentView.findViewById(R.id.lvb_ev_txt);

        lvb_reset_button_layout = (RelativeLayout) mComponentView.findViewById(R.id.lvb_reset_button_layout);
        lvb_reset_button_layout.setOnClickListener(this);

        lvb_liveview_reset_button_icon = (ImageView) mComponentView.findViewById(R.id.lvb_liveview_reset_button_icon);
        lvb_reset_lens_text = (TextView) mComponentView.findViewById(R.id.lvb_reset_lens_text);

        if (mLiveServiceType == 3) {

            lvb_tab_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_tab_layout);
            // The tab strip and pager are built only for the Facebook service. Other types use the
            // radio group below.
            lvb_tab_layout.setVisibility(View.VISIBLE);

            view_pager = (ViewPager) mComponentView.findViewById(R.id.view_pager);
            mPrivacyPagerAdapter = new LVBPagerAdapter(this, mLivePrivacyPagerListener);
            view_pager.setAdapter(mPrivacyPagerAdapter);

            tab_layout = (TabLayout) mComponentView.findViewById(R.id.tab_layout);
            tab_layout.setupWithViewPager(view_pager);

            // A negative index means no tab has been chosen yet. A non-negative one is kept, so a
            // rebuilt layout restores the earlier selection.
            if (mSelectedTabIndex < 0) {
                mSelectedTabIndex = tab_layout.getSelectedTabPosition();
            }

            for (int i = 0; i < tab_layout.getTabCount(); i++) {
                TabLayout.Tab tab = tab_layout.getTabAt(i);
                if (tab != null) {
                    // Every tab gets a custom view built with its selected look. The listener
                    // below reads pager_title from that custom view.
                    tab.setCustomView(mPrivacyPagerAdapter.getTabView(i, i == mSelectedTabIndex));
                }
            }

            tab_layout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {

                    mSelectedTabIndex = tab.getPosition();
                    Trace.d(TAG, "==> A : Privacy Tab is Selected : " + mSelectedTabIndex);

                    // The timeline privacy list is loaded on a selection whenever it is still null
                    // or empty, and before the privacy is applied.
                    if (mLvbTimelinePrivacy==null||mLvbTimelinePrivacy.size()==0){
                        loadFacebookTimelinePrivacyList();
                    }

                    selectFacebookPrivacy(mSelectedTabIndex);

                    View tabView = tab.getCustomView();
                    TextView textView = (TextView) tabView.findViewById(R.id.pager_title);
                    if (textView == null) {
                        Trace.d(TAG, "==> A : Tab view tab return null ..");
                        return;
                    }
                    // A selected title turns primary and bold, and the unselected handler reverses
                    // both. The two handlers must stay in step.
                    textView.setTextColor(getResources().getColor(R.color.primary));
                    textView.setTypeface(null, Typeface.BOLD);

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                    View tabView = tab.getCustomView();
                    TextView textView = (TextView) tabView.findViewById(R.id.pager_title);
                    if (textView == null) {
                        Trace.d(TAG, "==> A : Tab view tab return null ..");
                        return;
                    }
                    textView.setTextColor(getResources().getColor(R.color.color_767676_op80));
                    textView.setTypeface(null, Typeface.NORMAL);

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });

            // Posted to the UI thread queue, so selecting the tab and measuring the widths run
            // after this method has returned rather than during setup.
            tab_layout.post(new Runnable() {
                @Override
                public void run() {

                    // A stored index with no matching tab is logged and nothing is selected,
                    // rather than failing.
                    if (tab_layout.getTabAt(mSelectedTabIndex) != null) {
                        TabLayout.Tab tab = tab_layout.getTabAt(mSelectedTabIndex);
                        tab.select();
                    } else {
                        Trace.d(TAG, "tab_layout.getTabAt(mSelectedTabIndex) " + mSelectedTabIndex + " is null");
                    }

                    // Pixels per dp is densityDpi over 160. At 480 dpi the density is 3.0, the 72
                    // dp reserved width is 216 px and the 36 dp minimum gap is 108 px.
                    float densityDpi = getResources().getDisplayMetrics().densityDpi;
                    float density = densityDpi / 160f;
                    float reservedWidth = 72 * density;
                    float minGapWidth = density * 36;

                    float tabLayoutWidth = 0;
                    // Only the first three tabs are measured. A missing tab adds no width and is
                    // only logged.
                    for (int i = 0; i < 3; i++) {
                        if (tab_layout.getTabAt(i) != null)
                            tabLayoutWidth += getViewWidth(tab_layout.getTabAt(i).getCustomView());
                        else
                            Trace.d(TAG, "tab_layout.getTabAt(i) " + i + " is null");
                    }

                    Trace.d(TAG, "==> A : Tab layout Item Width : " + tabLayoutWidth + " : " + minGapWidth + " : " + reservedWidth + " : " + mDeviceWidth);

                    // Fixed mode is used only when the three tabs plus the reserved width and the
                    // gap fit within the screen width. At 480 dpi on a 1080 px wide screen, tabs
                    // totalling 600 px give 600 + 216 + 108 = 924, so the tabs are fixed and fill
                    // the bar. Tabs totalling 800 px give 1124, so the bar scrolls.
                    if (tabLayoutWidth + reservedWidth + minGapWidth < mDeviceWidth) {
                        Trace.d(TAG, "==> A : tab layout rapping fixed");
                        tab_layout.setTabMode(TabLayout.MODE_FIXED);
                        tab_layout.setTabGravity(TabLayout.GRAVITY_FILL);
                    } else {
                        Trace.d(TAG, "==> A : tab layout rapping scrollable");
                        tab_layout.setTabMode(TabLayout.MODE_SCROLLABLE);
                    }
                }
            });
            Trace.d(TAG, "==> A : Tab layout current selected tab index : " + mSelectedTabIndex);

        } else {

            setting_lvb_privacy_setting_radio_group = (RadioGroup) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_radio_group);
            setting_lvb_privacy_setting_radio_group.setVisibility(View.VISIBLE);
        }

        rvf_quick_settings_ev_progress_lay = (RelativeLayout) mComponentView.findViewById(R.id.rvf_quick_settings_ev_progress_lay);
        rvf_quick_settings_ev_progress_lay.setOnClickListener(this);
        // The EV panel starts hidden. The D-pad handlers above read its visibility to route focus.
        rvf_quick_settings_ev_progress_lay.setVisibility(View.GONE);

        // Only the seek bar for the current orientation is looked up and given this listener. The
        // other field is left as it was.
        if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
            rvf_quick_settings_EV_seekbar = (SeekBar) mComponentView.findViewById(R.id.rvf_quick_settings_EV_seekbar);
            rvf_quick_settings_EV_seekbar.setOnSeekBarChangeListener(this);
        } else {
            rvf_quick_settings_EV_seekbar_land = (VerticalSeekBar) mComponentView.findViewById(R.id.rvf_quick_settings_EV_seekbar_land);
            // The landscape vertical bar is given this activity as well as the listener.
            rvf_quick_settings_EV_seekbar_land.setActivityInstance(LiveBroadcast.this);
            rvf_quick_settings_EV_seekbar_land.setOnSeekBarChangeListener(this);
        }

        rvf_quick_setting_ev_option_text = (TextView) mComponentView.findViewById(R.id.rvf_quick_setting_ev_option_text);
        rvf_ev_progress_back_btn = (ImageView) mComponentView.findViewById(R.id.rvf_ev_progress_back_btn);
        rvf_ev_progress_back_btn.setOnClickListener(this);
        // Every key-down is consumed here, so keys not listed do nothing while this button has
        // focus. Key-up events are passed on.
        rvf_ev_progress_back_btn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // The panel is hidden before focus moves out of it, both downward to the
                        // title and upward to the EV row.
                        hideEVQuickSettings();
                        lvb_broadcast_owner.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        rvf_ev_progress_next_btn.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT || keyCode == KeyEvent.KEYCODE_ENTER) {
                        // The flag is set before the position update, so that call already runs
                        // with it true. The back button passes 0 and the next button passes 1.
                        mGsimEvCangedByButton = true;
                        updateEvProgressBarPosition(0);
                        setMainScreenUiComponentEnable(true);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        hideEVQuickSettings();
                        lvb_ev_change.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });
        rvf_ev_progress_next_btn = (ImageView) mComponentView.findViewById(R.id.rvf_ev_progress_next_btn);
        rvf_ev_progress_next_btn.setOnClickListener(this);
        rvf_ev_progress_next_btn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        hideEVQuickSettings();
                        lvb_broadcast_owner.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        rvf_ev_progress_back_btn.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_ENTER) {
                        mGsimEvCangedByButton = true;
                        updateEvProgressBarPosition(1);
                        setMainScreenUiComponentEnable(true);
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        hideEVQuickSettings();
                        lvb_ev_change.requestFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        rvf_exposure_negative_third = (TextView) mComponentView.findViewById(R.id.rvf_exposure_negative_third);
        // Labels run from -3 to +3 around 0 and are formatted with the default locale, so the
        // digits follow that locale.
        rvf_exposure_negative_third.setText(String.format(Locale.getDefault(), "-%d", 3));
        rvf_exposure_negative_third.setOnClickListener(this);

        rvf_exposure_negative_second = (TextView) mComponentView.findViewById(R.id.rvf_exposure_negative_second);
        rvf_exposure_negative_second.setText(String.format(Locale.getDefault(), "-%d", 2));
        rvf_exposure_negative_second.setOnClickListener(this);

        rvf_exposure_negative_first = (TextView) mComponentView.findViewById(R.id.rvf_exposure_negative_first);
        rvf_exposure_negative_first.setText(String.format(Locale.getDefault(), "-%d", 1));
        rvf_exposure_negative_first.setOnClickListener(this);

        rvf_exposure_initial = (TextView) mComponentView.findViewById(R.id.rvf_exposure_initial);
        rvf_exposure_initial.setText(String.format(Locale.getDefault(), "%d", 0));
        rvf_exposure_initial.setOnClickListener(this);

        rvf_exposure_positive_first = (TextView) mComponentView.findViewById(R.id.rvf_exposure_positive_first);
        rvf_exposure_positive_first.setText(String.format(Locale.getDefault(), "+%d", 1));
        rvf_exposure_positive_first.setOnClickListener(this);

        rvf_exposure_positive_second = (TextView) mComponentView.findViewById(R.id.rvf_exposure_positive_second);
        rvf_exposure_positive_second.setText(String.format(Locale.getDefault(), "+%d", 2));
        rvf_exposure_positive_second.setOnClickListener(this);

        rvf_exposure_positive_third = (TextView) mComponentView.findViewById(R.id.rvf_exposure_positive_third);
        rvf_exposure_positive_third.setText(String.format(Locale.getDefault(), "+%d", 3));
        rvf_exposure_positive_third.setOnClickListener(this);

        rvf_quick_settings_wb_progress_lay = (RelativeLayout) mComponentView.findViewById(R.id.rvf_quick_settings_wb_progress_lay);
        rvf_quick_settings_wb_progress_lay.setOnClickListener(this);
        // The white balance panel starts hidden. D-pad down on the WB row reads this visibility.
        rvf_quick_settings_wb_progress_lay.setVisibility(View.GONE);
        rvf_quick_setting_wb_option_text = (TextView) mComponentView.findViewById(R.id.rvf_quick_setting_wb_option_text);
        rvf_wb_aqua_lay = (LinearLayout) mComponentView.findViewById(R.id.rvf_wb_aqua_lay);
        rvf_wb_aqua_lay_view = (View) mComponentView.findViewById(R.id.rvf_wb_aqua_lay_view);
        rvf_wb_aqua = (ImageView) mComponentView.findViewById(R.id.rvf_wb_aqua);
        rvf_wb_aqua.setOnClickListener(this);
        rvf_wb_daylight = (ImageView) mComponentView.findViewById(R.id.rvf_wb_daylight);
        // Clicks go through GsimOnClickListener with the mode name, while Enter calls
        // whiteBalanceActionPerform directly.
        rvf_wb_daylight.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_LIVE_BROADCAST_STBY, "Daylight", getApplicationContext(), this));
        rvf_wb_daylight.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Each white balance button consumes every key-down. Left and right walk the row
                // daylight, cloudy, incandescent, fluorescent, auto, and down leaves to the title
                // field.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        lvb_broadcast_owner.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        rvf_wb_cloudy.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        // The numbers passed are not in row order: daylight 1, cloudy 2,
                        // incandescent 4, fluorescent 3, auto 0. Keep each button's number paired
                        // with its own string.
                        whiteBalanceActionPerform(1, rvf_wb_daylight, R.string.SS_DAYLIGHT_TBOPT);
                    }
                    return true;
                }
                return false;
            }
        });
        rvf_wb_cloudy = (ImageView) mComponentView.findViewById(R.id.rvf_wb_cloudy);
        rvf_wb_cloudy.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_LIVE_BROADCAST_STBY, "Cloudy", getApplicationContext(), this));
        rvf_wb_cloudy.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        lvb_broadcast_owner.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        rvf_wb_incandescent.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        rvf_wb_daylight.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        whiteBalanceActionPerform(2, rvf_wb_cloudy, R.string.SS_CLOUDY_TBOPT);
                    }
                    return true;
                }
                return false;
            }
        });
        rvf_wb_incandescent = (ImageView) mComponentView.findViewById(R.id.rvf_wb_incandescent);
        rvf_wb_incandescent.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_LIVE_BROADCAST_STBY, "Incandescent", getApplicationContext(), this));
        rvf_wb_incandescent.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        lvb_broadcast_owner.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        rvf_wb_fluorescent.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        rvf_wb_cloudy.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        whiteBalanceActionPerform(4, rvf_wb_incandescent, R.string.SS_INCANDESCENT_TBOPT);
                    }
                    return true;
                }
                return false;
            }
        });
        rvf_wb_fluorescent = (ImageView) mComponentView.findViewById(R.id.rvf_wb_fluorescent);
        rvf_wb_fluorescent.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_LIVE_BROADCAST_STBY, "Fluorescent", getApplicationContext(), this));
        rvf_wb_fluorescent.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        lvb_broadcast_owner.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        rvf_wb_auto.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        rvf_wb_incandescent.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        whiteBalanceActionPerform(3, rvf_wb_fluorescent, R.string.SS_FLUORESCENT_TBOPT);
                    }
                    return true;
                }
                return false;
            }
        });
        rvf_wb_auto = (ImageView) mComponentView.findViewById(R.id.rvf_wb_auto);
        rvf_wb_auto.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_WB_LIVE_BROADCAST_STBY, "Auto", getApplicationContext(), this));
        rvf_wb_auto.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        lvb_broadcast_owner.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        rvf_wb_fluorescent.requestFocus();
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        whiteBalanceActionPerform(0, rvf_wb_auto, R.string.SS_AUTO_M_WHITE_BALANCE);
                    }
                    return true;
                }
                return false;
            }
        });

        mEVController.initializeGUI(mComponentView);

        lvb_setting_main_lens_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_setting_main_lens_layout);
        lvb_setting_main_lens_layout.setOnClickListener(this);

        lvb_setting_main_lens_text = (TextView) mComponentView.findViewById(R.id.lvb_setting_main_lens_text);

        lvb_setting_main_lens_value = (TextView) mComponentView.findViewById(R.id.lvb_setting_main_lens_value);

        // rvf lens settings layout..
        rvf_setting_main_lens_layout_full = (RelativeLayout) mComponentView.findViewById(R.id.rvf_setting_main_lens_layout_full);
        rvf_setting_main_lens_layout_full.setVisibility(View.GONE);

        rvf_main_lens_btn_cancel = (TextView) mComponentView.findViewById(R.id.rvf_main_lens_btn_cancel);
        rvf_main_lens_btn_cancel.setOnClickListener(this);
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_main_lens_btn_cancel, new int[]{R.string.DREAM_CANCEL_BUTTON22});

        rvf_main_lens_btn_save = (TextView) mComponentView.findViewById(R.id.rvf_main_lens_btn_save);
        VoiceAssistantUtil.setButton(getApplicationContext(), rvf_main_lens_btn_save, new int[]{R.string.TS_DONE_ACBUTTON_ABB2});
        // The lens Done button starts disabled.
        rvf_main_lens_btn_save.setEnabled(false);
        rvf_main_lens_btn_save.setOnClickListener(this);

        rvf_main_lens_rear = (LinearLayout) mComponentView.findViewById(R.id.rvf_main_lens_rear);
        rvf_main_lens_rear.setOnClickListener(this);

        rvf_main_lens_front = (LinearLayout) mComponentView.findViewById(R.id.rvf_main_lens_front);
        rvf_main_lens_front.setOnClickListener(this);

        rvf_main_lens_radio_rear = (ImageView) mComponentView.findViewById(R.id.rvf_main_lens_radio_rear);
        rvf_main_lens_radio_front = (ImageView) mComponentView.findViewById(R.id.rvf_main_lens_radio_front);

        rvf_setting_main_lens_live_view = (LinearLayout) mComponentView.findViewById(R.id.rvf_setting_main_lens_live_view);

        updateSettingMainLiveView();

        lvb_settings_video_size_dual_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_settings_video_size_dual_layout);
        lvb_settings_video_size_dual_layout.setOnClickListener(this);

        lvb_settings_video_size_dual_text = (TextView) mComponentView.findViewById(R.id.lvb_settings_video_size_dual_text);
        lvb_settings_video_size_dual_text_title = (TextView) mComponentView.findViewById(R.id.lvb_settings_video_size_dual_text_title);

        lvb_settings_account_static_text = (TextView) mComponentView.findViewById(R.id.lvb_settings_account_static_text);

        lvb_settings_account_mail_txt = (TextView) mComponentView.findViewById(R.id.lvb_settings_account_mail_txt);

        lvb_settings_video_size_single_text = (TextView) mComponentView.findViewById(R.id.lvb_settings_video_size_single_text);
        lvb_settings_video_size_single_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_settings_video_size_single_layout);
        lvb_settings_video_size_single_layout.setOnClickListener(this);

        lvb_single_lens_res_layout_full = (LinearLayout) mComponentView.findViewById(R.id.lvb_single_lens_res_layout_full);

        lvb_settings_account_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_settings_account_layout);
        lvb_settings_account_layout.setOnClickListener(this);

        lvb_settings_sns_settings_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_settings_sns_settings_layout);
        lvb_settings_sns_settings_layout.setOnClickListener(this);

        lvb_settings_auto_dim_layout = (RelativeLayout) mComponentView.findViewById(R.id.lvb_settings_auto_dim_layout);
        lvb_settings_auto_dim_layout.setOnClickListener(this);

        lvb_settings_auto_save_layout = (RelativeLayout) mComponentView.findViewById(R.id.lvb_settings_auto_save_layout);
        lvb_settings_auto_save_layout.setOnClickListener(this);

        lvb_settings_auto_correct_angle_layout = (RelativeLayout) mComponentView.findViewById(R.id.lvb_settings_auto_correct_angle_layout);
        lvb_settings_auto_correct_angle_layout.setOnClickListener(this);

        lvb_settings_auto_save_switch = (Switch) mComponentView.findViewById(R.id.lvb_settings_auto_save_switch);
        lvb_settings_auto_save_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Code that changes this switch programmatically sets the flag first, so that
                // change skips logging and the pref write. The flag is cleared on every call, so
                // it covers exactly one change.
                if (!mIsLVBAutoSaveSwitchChangeCalled) {
                    if (mLiveServiceType == 3) {
                        // Only service types 3 and 1 log the auto save change. Other types still
                        // store the pref.
                        GsimManager.getInst().process(GsimFeatureId.Feature_Auto_Save_LIVE_BROADCAST_SETTINGS_FACEBOOK, getApplicationContext());
                    } else if (mLiveServiceType == 1) {
                        GsimManager.getInst().process(GsimFeatureId.Feature_Auto_Save_LIVE_BROADCAST_SETTINGS_YOUTUBE, getApplicationContext());
                    }

                    if (isChecked) {
                        mConfigurationManager.edit().putBoolean("pref_lvb_auto_save", true).apply();
                    } else {
                        mConfigurationManager.edit().putBoolean("pref_lvb_auto_save", false).apply();
                    }
                }
                mIsLVBAutoSaveSwitchChangeCalled = false;
            }
        });

        lvb_settings_auto_dim_switch = (Switch) mComponentView.findViewById(R.id.lvb_settings_auto_dim_switch);
        lvb_settings_auto_dim_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This uses the same one-shot guard as auto save: a guarded change leaves the
                // stored pref untouched.
                if (!mISLVBAutoDimSwitchChangeCalled) {
                    if (isChecked) {
                        mConfigurationManager.edit().putBoolean("pref_lvb_auto_dim", true).apply();

                    } else {
                        mConfigurationManager.edit().putBoolean("pref_lvb_auto_dim", false).apply();
                    }
                }

                mISLVBAutoDimSwitchChangeCalled = false;
            }
        });

        lvb_settings_auto_correct_angle_switch = (Switch) mComponentView.findViewById(R.id.lvb_settings_auto_correct_angle_switch);
        lvb_settings_auto_correct_angle_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The muxer follows the switch on every change, including guarded ones. The
                // surface and the stored pref follow only unguarded changes.
                if (isChecked) {
                    LVBMediaMuxer.getInstance().setAutoCorrection(true);
                } else {
                    LVBMediaMuxer.getInstance().setAutoCorrection(false);
                }
                if (!mISLVBAutoCorrectAngleSwitchChangeCalled) {
                    if (mLiveServiceType == 3) {
                        GsimManager.getInst().process(GsimFeatureId.Feature_Angle_Correction_Change_LIVE_BROADCAST_SETTINGS_FACEBOOK, getApplicationContext());
                    } else if (mLiveServiceType == 1) {
                        GsimManager.getInst().process(GsimFeatureId.Feature_Angle_Correction_Change_LIVE_BROADCAST_SETTINGS_YOUTUBE, getApplicationContext());
                    }

                    if (isChecked) {
                        // If the surface does not exist yet, only the pref is written.
                        if (mLvbSurface != null) {
                            mLvbSurface.setAutoCorrectAngle(true);
                        }
                        mConfigurationManager.edit().putBoolean("pref_lvb_auto_correct_angle", true).apply();
                    } else {
                        if (mLvbSurface != null) {
                            mLvbSurface.setAutoCorrectAngle(false);
                        }
                        mConfigurationManager.edit().putBoolean("pref_lvb_auto_correct_angle", false).apply();
                    }
                }

                mISLVBAutoCorrectAngleSwitchChangeCalled = false;
            }
        });

        lvb_privacy_access = (LinearLayout) mComponentView.findViewById(R.id.lvb_privacy_access);
        lvb_privacy_access.setOnClickListener(this);
        lvb_setting_privacy_link_txt = (TextView) mComponentView.findViewById(R.id.lvb_setting_privacy_link_txt);
        rvf_setting_lvb_privacy_setting_layout = (LinearLayout) mComponentView.findViewById(R.id.rvf_setting_lvb_privacy_setting_layout);
        rvf_setting_lvb_privacy_setting_actionbar_back_image = (LinearLayout) mComponentView.findViewById(R.id.rvf_setting_lvb_privacy_setting_actionbar_back_image);
        rvf_setting_lvb_privacy_setting_actionbar_back_image.setOnClickListener(this);

        setting_lvb_privacy_setting_link_only_lay = (LinearLayout) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_link_only_lay);
        setting_lvb_privacy_setting_link_only_lay.setOnClickListener(this);

        setting_lvb_privacy_setting_public_lay = (LinearLayout) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_public_lay);
        setting_lvb_privacy_setting_public_lay.setOnClickListener(this);
        setting_lvb_privacy_setting_public_lay.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // For service type 1, D-pad down is swallowed on the public row, so focus does not
                // move below it.
                if (event.getAction() == KeyEvent.ACTION_DOWN
                        && mLiveServiceType == 1
                        && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return true;
                }
                return false;
            }
        });

        setting_lvb_privacy_setting_unlisted_lay = (LinearLayout) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_unlisted_lay);
        setting_lvb_privacy_setting_unlisted_lay.setOnClickListener(this);

        setting_lvb_privacy_setting_private_lay = (LinearLayout) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_private_lay);
        setting_lvb_privacy_setting_private_lay.setOnClickListener(this);
        setting_lvb_privacy_setting_private_lay.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // For service types 2 and 3, D-pad down is swallowed on the private row, so focus
                // does not move below it.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (mLiveServiceType == 2 || mLiveServiceType == 3)) {
                    Trace.d("Orin", "Down");
                    if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        return true;
                    }
                }
                return false;
            }
        });

        lvb_privacy_access_via_div = (View) mComponentView.findViewById(R.id.lvb_privacy_access_via_div);
        lvb_privacy_unlisted_div = (View) mComponentView.findViewById(R.id.lvb_privacy_unlisted_div);
        lvb_privacy_private_div = (View) mComponentView.findViewById(R.id.lvb_privacy_private_div);

        setting_lvb_privacy_setting_radio_button_link_only = (RadioButton) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_radio_button_link_only);
        setting_lvb_privacy_setting_radio_button_public = (RadioButton) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_radio_button_public);
        setting_lvb_privacy_setting_radio_button_unlisted = (RadioButton) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_radio_button_unlisted);
        setting_lvb_privacy_setting_radio_button_private = (RadioButton) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_radio_button_private);

        setting_lvb_privacy_setting_tv_link_only = (TextView) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_tv_link_only);
        setting_lvb_privacy_setting_tv_public = (TextView) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_tv_public);
        setting_lvb_privacy_setting_tv_unlisted = (TextView) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_tv_unlisted);
        setting_lvb_privacy_setting_tv_private = (TextView) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_tv_private);

        setting_lvb_privacy_setting_tv_private_details = (TextView) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_tv_private_details);
        setting_lvb_privacy_setting_tv_unlisted_details = (TextView) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_tv_unlisted_details);
        setting_lvb_privacy_setting_tv_public_details = (TextView) mComponentView.findViewById(R.id.setting_lvb_privacy_setting_tv_public_details);

        //SNS Settings layout..
        lvb_settings_sns_settings_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_settings_sns_settings_layout);
        lvb_settings_sns_settings_layout.setOnClickListener(this);

        lvb_sns_settings_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_sns_settings_layout);

        lvb_sns_settings_actionbar_back_image = (LinearLayout) mComponentView.findViewById(R.id.lvb_sns_settings_actionbar_back_image);
        lvb_sns_settings_actionbar_back_image.setOnClickListener(this);

        lvb_sns_settings_facebook_layout = (RelativeLayout) mComponentView.findViewById(R.id.lvb_sns_settings_facebook_layout);
        lvb_sns_settings_facebook_layout.setOnClickListener(this);

        lvb_sns_settings_twitter_layout = (RelativeLayout) mComponentView.findViewById(R.id.lvb_sns_settings_twitter_layout);
        lvb_sns_settings_twitter_layout.setOnClickListener(this);

        lvb_sns_facebook_account_id = (TextView) mComponentView.findViewById(R.id.lvb_sns_facebook_account_id);

        lvb_sns_twitter_account_id = (TextView) mComponentView.findViewById(R.id.lvb_sns_twitter_account_id);

        lvb_sns_settings_facebook_switch = (Switch) mComponentView.findViewById(R.id.lvb_sns_settings_facebook_switch);
        lvb_sns_settings_facebook_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!mIsLvbSnsFacebookSwitchChangeCalled) {

                    if (isChecked) {
                        setSNSFacebookAccount();
                    } else {
                        setSnsFacebookActive(false);
                    }
                }
                // The guard is cleared after every change, whether or not that change was guarded.
                mIsLvbSnsFacebookSwitchChangeCalled = false;

                // If the account is not active once the switch is on, the switch is turned back
                // off 150 ms later.
                if (isChecked && !isSnsFacebookActive()) {
                    Trace.d(TAG, "==> A : Facebook is checked, but account is not active ...");
                    lvb_sns_settings_facebook_switch.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The guard is set before unchecking, so the revert does not call
                            // setSnsFacebookActive(false). Because the switch is then off, no
                            // further revert is posted.
                            mIsLvbSnsFacebookSwitchChangeCalled = true;
                            lvb_sns_settings_facebook_switch.setChecked(false);
                        }
                    }, 150);

                }
            }
        });

        // For the Facebook service the Facebook SNS row is hidden and disabled. Every other type
        // enables it.
        if (mLiveServiceType == 3) {
            lvb_sns_settings_facebook_layout.setVisibility(View.GONE);
            lvb_sns_settings_facebook_layout.setEnabled(false);
            lvb_sns_settings_facebook_switch.setEnabled(false);
        } else {
            lvb_sns_settings_facebook_layout.setEnabled(true);
            lvb_sns_settings_facebook_switch.setEnabled(true);
        }

        lvb_sns_settings_twitter_switch = (Switch) mComponentView.findViewById(R.id.lvb_sns_settings_twitter_switch);
        lvb_sns_settings_twitter_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (!mIsLvbSnsTwitterSwitchChangeCalled) {
                    mIsLvbSnsTwitterSwitchChangeCalled = true;

                    if (isChecked) {
                        setSNSTwitterAccount();
                    } else {
                        setSNSTwitterActive(false);
                    }
                }
            }
        });

        lvb_main_screen_component_layout = (RelativeLayout) mComponentView.findViewById(R.id.lvb_main_screen_component_layout);
        lvb_main_screen_component_layout.setVisibility(View.VISIBLE);
        // The main layout takes focus first, so D-pad navigation starts from it.
        lvb_main_screen_component_layout.requestFocus();

        // Rec time..
        lvb_rec_time = (TextView) mComponentView.findViewById(R.id.lvb_rec_time);
        lvb_record_time_lay = (RelativeLayout) mComponentView.findViewById(R.id.lvb_record_time_lay);

        // link share sending prepared text view...
        lvb_share_link_prepare = (TextView) mComponentView.findViewById(R.id.lvb_share_link_prepare);
        // The prepare notice is shown only while an SMS or SNS send is pending.
        if (mLvbSmsSnsSendPending) {
            lvb_share_link_prepare.setVisibility(View.VISIBLE);
        } else {
            lvb_share_link_prepare.setVisibility(View.GONE);
        }

        lvb_live_share_btn = (ImageView) mComponentView.findViewById(R.id.lvb_live_share_btn);
        lvb_live_share_btn.setOnClickListener(this);
        VoiceAssistantUtil.set(getApplicationContext(), lvb_live_share_btn, R.string.DREAM_SHARE_OPT);
        // Share is disabled while a send is pending or while sharing is held disabled.
        if (mLvbSmsSnsSendPending || mLvbLiveSharePendingDisable) {
            lvb_live_share_btn.setEnabled(false);
        } else {
            lvb_live_share_btn.setEnabled(true);
        }

        // chat message count view...
        lvb_message_count = (TextView) mComponentView.findViewById(R.id.lvb_message_count);
        showUnReadChatMsg();

        lvb_chat_show = (LinearLayout) mComponentView.findViewById(R.id.lvb_chat_show);
        lvb_chat_show.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Chat_Field_Open_LIVE_BROADCAST_ON_AIR, getApplicationContext(), this));

        lvb_indicator_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_indicator_layout);
        lvb_indicator_battery_button_layout = (LinearLayout) mComponentView.findViewById(R.id.lvb_indicator_battery_button_layout);
        lvb_indicator_battery_button = (ImageButton) mComponentView.findViewById(R.id.lvb_indicator_battery_button);

        VoiceAssistantUtil.setButton(getApplicationContext(), findViewById(R.id.imageButton), new int[]{R.string.MSS_SHOW_LIVE_CHAT_TBOPT});

        rvf_lens_change_full_lay = (RelativeLayout) mComponentView.findViewById(R.id.rvf_lens_change_full_lay);
        rvf_lens_change_full_lay.setOnClickListener(this);

        rvf_lens_dual = (View) mComponentView.findViewById(R.id.rvf_lens_dual);
        rvf_lens_dual.setOnClickListener(this);
        rvf_lens_single_front = (View) mComponentView.findViewById(R.id.rvf_lens_single_front);
        rvf_lens_single_front.setOnClickListener(this);
        rvf_lens_single_rear = (View) mComponentView.findViewById(R.id.rvf_lens_single_rear);
        rvf_lens_single_rear.setOnClickListener(this);

        TextView auto_dim_description = (TextView) mComponentView.findViewById(R.id.auto_dim_description);
        // 5 is the minute count inserted into the auto dim description.
        auto_dim_description.setText(getString(R.string.MSS_DIMS_THE_BRIGHTNESS_IF_YOU_BROADCAST_FOR_MORE_THAN_PD_MINUTES_MSG, 5));

        setLVBAccessGUI();

        lvb_setting_actionbar_textview = (TextView) mComponentView.findViewById(R.id.lvb_setting_actionbar_textview);
        DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(lvb_setting_actionbar_textview);

        TextView textview = (TextView) mComponentView.findViewById(R.id.rvf_setting_lvb_privacy_setting_actionbar_textview);
        DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(textview);

        textview = (TextView) mComponentView.findViewById(R.id.lvb_sns_settings_actionbar_textview);
        DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(textview);

        textview = (TextView) mComponentView.findViewById(R.id.rvf_main_lens_btn_cancel);
        DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(textview);

        textview = (TextView) mComponentView.findViewById(R.id.rvf_main_lens_btn_save);
        DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(textview);

        // This runs last, so for type 4 it overrides the share button and prepare text visibility
        // set earlier. For type 4 the dual video size row is also disabled and the SNS row is
        // hidden.
        if(mLiveServiceType == 4){
            lvb_settings_video_size_dual_layout.setEnabled(false);
            lvb_settings_video_size_dual_text.setEnabled(false);
            lvb_settings_video_size_dual_text_title.setEnabled(false);
            lvb_settings_sns_settings_layout.setVisibility(View.GONE);
            lvb_live_share_btn.setVisibility(View.GONE);
            lvb_share_link_prepare.setVisibility(View.GONE);
        }

    }

}
