/*
 * Shows the connected camera's settings menu and its current status: auto power-off time, battery,
 * free storage, firmware version, app update state and a resize-on-save switch. onCreate wires
 * each row to a shared onClick switch or a GsimOnClickListener and fills the screen from the
 * ReceivedConfigInfo, ReceivedWidgetInfo and ReceivedCameraModelInfo singletons. onResume re-syncs
 * the switch, registers two receivers, sets row visibility from the Bluetooth SAP connection state
 * and asks BTService for fresh widget data. onPause unregisters the receivers. Broadcasts from the
 * connection side then drive UpdateUI and the visibility helpers while the screen is in front.
 */
package com.samsung.android.gear360manager.app.btm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.apk.update.util.StubUtil;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedCameraModelInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedConfigInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.devmode.Const.DevModeOption;
import com.samsung.android.gear360manager.app.devmode.Status;
import com.samsung.android.gear360manager.app.pullservice.Const;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.gsim.GsimConditionInfo;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;

import java.util.Locale;

/**
 * Implements OnClickListener so every row registered with this activity as its listener is handled
 * by one onClick switch keyed on the view id.
 */
public class BTSettingsActivity extends Activity implements OnClickListener {
    Context mContext;
    private TextView battery_Update_text;
    private Trace.Tag TAG = Trace.Tag.COMMON;
    LinearLayout rvf_setting_360_camera_settings_layout;
    LinearLayout rvf_setting_360_gallery_settings_layout;
    RelativeLayout rvf_setting_auto_power_off_layout;
    private TextView rvf_setting_auto_power_off_time_txt;
    RelativeLayout rvf_setting_gear_update_layout;
    View rvf_setting_gear_update_layout_divider;
    private TextView rvf_setting_general_txt;
    RelativeLayout rvf_setting_app_version_layout;
    private LinearLayout mBackButton;
    /**
     * Built again by initializeCnCamDialog on each tap of the 360 camera settings row, so the
     * click handlers attached in onClick always refer to the dialog that is showing.
     */
    Dialog cnCamDialog = null;

    // Camera FW Version
    TextView rvf_setting_gear_update_h_txt;
    TextView rvf_setting_gear_update_c_txt;
    private TextView rvf_setting_actioncamera_txt;

    TextView rvf_setting_format_reset_txt;
    LinearLayout rvf_setting_format_reset_lay;

    TextView rvf_setting_legal_information;

    private TextView settings_free_storage_shadow_text;

    LinearLayout ll_general;
    LinearLayout ll_gear360;

    /**
     * Static, so it is shared by every instance of this activity; true means the next
     * checked-change event comes from code syncing the switch to the stored value, not from the
     * user, so the listener must not write the value back.
     */
    private static boolean isResizePhotoChangeCall = false;
    RelativeLayout rvf_setting_sound_led_lay;
    Switch rvf_setting_resize_photo_save_switch;
    TextView rvf_setting_resize_photo_save_detail_txt;
    RelativeLayout rvf_setting_resize_photo_save_layout;

    private SRVFConfigurationManager mConfigurationManager;

    /**
     * Loaded from the NEVER_SHOW_CN_CAM_DIALOG preference on each tap, and set to true once the
     * user accepts the dialog with its checkbox ticked.
     */
    private boolean neverShowCnCamDialog;
    private TextView rvf_body;
    TextView rvf_setting_help_txt;
    View resize_view;
    RelativeLayout rvf_setting_storage_text_lay;

    /**
     * Guards register and unregister so each receiver is registered at most once between onResume
     * and onPause; unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean mIsLocalBroadcastReceiverRegistered = false;
    private ImageView rvf_setting_battery_icon_imageview_charging;

    /**
     * Static firmware version string; it is read from ReceivedCameraModelInfo in onCreate and only
     * the text before the first underscore is shown.
     */
    private static String ver = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.mContext = this;
        // Initialised with the application context before super.onCreate, so it is ready before
        // any of the setup below runs.
        StubUtil.init(getApplicationContext());
        Trace.d("onCreate");
        super.onCreate(savedInstanceState);
        // Registered with ActivityStack in onCreate, onResume, onPause and onDestroy so the shared
        // stack follows this screen's lifecycle.
        ActivityStack.getInstance().regOnCreateState(this);

        // Asks for a fullscreen window, then lets StatusBarUtil decide how the status bar is shown
        // over it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.showStatusBar(getWindow(), this);
        // On Android P and later, lets the layout extend into the display cutout area along the
        // short edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
            getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        // The content view has to be set before any findViewById call below; before that point
        // they would return null.
        setContentView(R.layout.ml_setting_listview);

        ActionBar actionbar = getActionBar();

        // The platform action bar is hidden because the layout supplies its own bar,
        // rvf_setting_actionbar_layout, with its own back button.
        if (actionbar != null) {
            actionbar.hide();
        }

        rvf_setting_360_camera_settings_layout = (LinearLayout) findViewById(R.id.rvf_setting_360_camera_settings_layout);
        rvf_setting_360_camera_settings_layout.setOnClickListener(this);
        // When the row has focus and Enter is pressed down, focus jumps to the back button and the
        // key is consumed; any other key or action returns false so normal handling goes on.
        rvf_setting_360_camera_settings_layout.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                    mBackButton.requestFocus();
                    return true;
                }
                return false;
            }
        });

        LinearLayout rl = (LinearLayout) findViewById(R.id.rvf_setting_actionbar_layout);
        rl.setVisibility(View.VISIBLE);

        rvf_setting_actioncamera_txt = (TextView) findViewById(R.id.rvf_setting_actioncamera_txt);
        VoiceAssistantUtil.set(getApplicationContext(), rvf_setting_actioncamera_txt, R.string.SS_GEAR_360_HEADER,
                R.string.SS_HEADER_OPT_T_TTS);

        rvf_setting_general_txt = (TextView) findViewById(R.id.rvf_setting_general_txt);

        VoiceAssistantUtil.set(getApplicationContext(), rvf_setting_general_txt, R.string.DREAM_GEAR_360_APP_TMBODY,
                R.string.SS_HEADER_OPT_T_TTS);

        /*********** Action bar ************/

        mBackButton = (LinearLayout) findViewById(R.id.rvf_setting_actionbar_back_image);

        // The custom back button simply closes this screen, the same as the home option in
        // onOptionsItemSelected.
        mBackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        VoiceAssistantUtil.setButton(getApplicationContext(), mBackButton,
                new int[]{R.string.SS_NAVIGATE_UP_T_TTS});

        // Singleton that stores the resize-photo preference; the switch listener writes it, and
        // onCreate and onResume read it.
        mConfigurationManager = SRVFConfigurationManager.getInstance(getApplicationContext());
        battery_Update_text = (TextView) this.findViewById(R.id.battery_Update_text);
        settings_free_storage_shadow_text = (TextView) this.findViewById(R.id.settings_free_storage_shadow_text);

        rvf_setting_sound_led_lay = (RelativeLayout) this.findViewById(R.id.rvf_setting_sound_led_lay);
        rvf_setting_sound_led_lay.setOnClickListener(this);

        TextView rvf_setting_app_version_c_txt = (TextView) this.findViewById(R.id.rvf_setting_app_version_c_txt);

        // Shows "update now" if either the static flag in GlobeHomeActivity or the saved
        // APK_UPDATE_AVAILABLE preference says an update exists; only when both are false does it
        // show the latest-version text.
        if (!GlobeHomeActivity.updateAvailable && !CMSharedPreferenceUtil.getBool(
                this, "com.samsung.android.gear360manager.APK_UPDATE_AVAILABLE", false)) {
            rvf_setting_app_version_c_txt.setText(R.string.TS_LATEST_VERSION_INSTALLED_BUTTON_ABB);
        } else {
            rvf_setting_app_version_c_txt.setText(R.string.TS_UPDATE_NOW_MBODY);
        }

        rvf_setting_resize_photo_save_layout = (RelativeLayout) findViewById(R.id.rvf_setting_resize_photo_save_layout);
        rvf_setting_resize_photo_save_layout.setOnClickListener(this);

        rvf_setting_resize_photo_save_detail_txt = (TextView) findViewById(R.id.rvf_setting_resize_photo_save_detail_txt);

        // The resource string is a format with two placeholders, filled here with the fixed
        // strings "30" and "25.9".
        rvf_setting_resize_photo_save_detail_txt.setText(String.format(
                getString(R.string.DREAM_RESIZE_P1SS_MP_PICTURES_TO_P2SS_MP_WHEN_SAVING_THEM_ON_YOUR_PHONE_SBODY),
                "30", "25.9"));

        rvf_setting_resize_photo_save_switch = (Switch) findViewById(R.id.rvf_setting_resize_photo_save_switch);
        resize_view = findViewById(R.id.resize_view);

        // Fires only when the checked state actually changes. User changes are recorded through
        // Gsim and saved to the configuration manager; changes made by code set
        // isResizePhotoChangeCall first and are skipped.
        rvf_setting_resize_photo_save_switch
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // If the flag is set, the change came from syncing with the stored value,
                        // so neither Gsim nor the stored value is touched.
                        if (!isResizePhotoChangeCall) {
                            GsimManager.getInst().process(
                                    GsimFeatureId.Feature_Resize_Save_Picture_in_app_change_SETTINGS,
                                    getApplicationContext());
                            if (isChecked) {
                                Trace.d(TAG, "==> A : Resize Photo Save Value set True");
                                mConfigurationManager.setResizePhotoSaveValue(true);

                            } else {
                                Trace.d(TAG, "==> A : Resize Photo Save Value set False");
                                mConfigurationManager.setResizePhotoSaveValue(false);
                            }
                        }
                        // The flag is cleared after every event, so only the one programmatic
                        // change that follows setting it is suppressed.
                        isResizePhotoChangeCall = false;
                    }
                });

        rvf_setting_auto_power_off_layout = (RelativeLayout) this.findViewById(R.id.rvf_setting_auto_power_off_layout);
        rvf_setting_auto_power_off_layout.setOnClickListener(this);
        rvf_setting_auto_power_off_time_txt = (TextView) findViewById(R.id.rvf_setting_auto_power_off_time_txt);

        rvf_setting_format_reset_txt = (TextView) this.findViewById(R.id.rvf_setting_format_reset_txt);
        rvf_setting_format_reset_lay = (LinearLayout) this.findViewById(R.id.rvf_setting_format_reset_lay);
        // These rows get a GsimOnClickListener with this activity passed in, not the activity
        // itself; the gallery row passes separate feature ids for the connected and disconnected
        // cases and the BT condition key.
        rvf_setting_format_reset_lay.setOnClickListener(new GsimOnClickListener(
                GsimFeatureId.Feature_Reset_And_Format_SETTINGS, getApplicationContext(),
                BTSettingsActivity.this));

        rvf_setting_360_gallery_settings_layout = (LinearLayout) findViewById(R.id.rvf_setting_360_gallery_settings_layout);
        rvf_setting_360_gallery_settings_layout.setOnClickListener(new GsimOnClickListener(
                GsimFeatureId.Feature_Gallery_settings_connected_SETTINGS,
                GsimFeatureId.Feature_Gallery_settings_disconnected_SETTINGS, GsimConditionInfo.Key.BT,
                mContext, BTSettingsActivity.this));

        // Row visibility and the power-off label are only filled when the Bluetooth SAP link is
        // up; otherwise the label keeps its layout text until UpdateUI runs.
        if (BTService.IS_BT_SAP_CONNECTED) {
            setSettingLayoutVisibility(true);
            String mpower = "";

            // All three levels are checked for null before the default value is read; if any is
            // null, mpower stays empty and the label is cleared.
            if (ReceivedConfigInfo.getInstance() != null
                    && ReceivedConfigInfo.getInstance().getConfAutoPowerOff() != null
                    && ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue() != null) {
            // The camera's default value is upper-cased with the English locale so the comparison
            // does not depend on the device locale; for example "5min" matches "5MIN" and gives
            // the minutes string formatted with 5.
            if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue().toUpperCase(Locale.ENGLISH)
                    .equals("OFF")) {
                mpower = getString(R.string.DREAM_NEVER_OPT_ABB);
            } else if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue().toUpperCase(Locale.ENGLISH)
                    .equals("1MIN")) {
                mpower = getString(R.string.SS_1_MINUTE);
            } else if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue().toUpperCase(Locale.ENGLISH)
                    .equals("3MIN")) {
                mpower = String.format(getString(R.string.SS_PD_MINUTES), 3);
            } else if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue().toUpperCase(Locale.ENGLISH)
                    .equals("5MIN")) {
                mpower = String.format(getString(R.string.SS_PD_MINUTES), 5);
            } else if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue().toUpperCase(Locale.ENGLISH)
                    .equals("10MIN")) {
                mpower = String.format(getString(R.string.SS_PD_MINUTES), 10);
            } else if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue().toUpperCase(Locale.ENGLISH)
                    .equals("30MIN")) {
                mpower = String.format(getString(R.string.SS_PD_MINUTES), 30);
            } else {
                // A value not in this list gives an empty label; onCreate does not list NONE,
                // 15MIN or 20MIN, which UpdateUI does map.
                mpower = "";
            }
            }

            // An empty result is only logged; the empty string is still written to the label
            // below.
            if (mpower.equals("")) {
                Trace.d(TAG, "==>> mpower is empty");
            }

            rvf_setting_auto_power_off_time_txt.setText(mpower);
        }

        rvf_setting_storage_text_lay = (RelativeLayout) this.findViewById(R.id.rvf_setting_storage_text_lay);

        // With zero free memory reported, the storage row stays unclickable and gets no ripple or
        // listener; any other value enables it and attaches the storage Gsim listener.
        if (ReceivedWidgetInfo.getInstance().getFreeMemoryInfo() == 0) {
            rvf_setting_storage_text_lay.setClickable(false);
        } else {
            rvf_setting_storage_text_lay.setClickable(true);
            rvf_setting_storage_text_lay.setBackground(getApplicationContext().getDrawable(R.drawable.ripple));
            rvf_setting_storage_text_lay.setOnClickListener(new GsimOnClickListener(
                    GsimFeatureId.Feature_Storage_SETTINGS, getApplicationContext(), BTSettingsActivity.this));
        }

        rvf_setting_help_txt = (TextView) this.findViewById(R.id.rvf_setting_help_txt);
        rvf_setting_help_txt.setOnClickListener(this);

        // Syncs the switch to the stored preference when a Gear 360 is connected. The flag is
        // raised first so the listener ignores the resulting change, and cleared here directly
        // when the switch already matches, because then setChecked fires no event that would clear
        // it.
        if (isGear360Connected()) {
            isResizePhotoChangeCall = true;
            boolean mResizePhotoSaveValue = mConfigurationManager.getResizePhotoSaveValue();
            // For example, stored true with the switch unchecked: setChecked(true) fires the
            // listener, which sees the flag, skips the save and clears it.
            if (mResizePhotoSaveValue) {
                if (rvf_setting_resize_photo_save_switch.isChecked()) {
                    isResizePhotoChangeCall = false;
                } else {
                    rvf_setting_resize_photo_save_switch.setChecked(true);
                }
            } else {
                if (!rvf_setting_resize_photo_save_switch.isChecked()) {
                    isResizePhotoChangeCall = false;
                } else {
                    rvf_setting_resize_photo_save_switch.setChecked(false);
                }
            }

            // The menu-shown status is sent with 1000L only when SAP is connected and the resize
            // row is visible; every other path below sends 0L.
            if (BTService.IS_BT_SAP_CONNECTED && rvf_setting_resize_photo_save_layout.getVisibility() == View.VISIBLE) {
                // Resize save in app menu Shown
                GsimManager.getInst().process(
                        GsimFeatureId.Status_Resize_save_picture_in_app_menu_Shown_SETTINGS, 1000L,
                        getApplicationContext());
                // In that case the resize status is sent as 1000L when the stored value is on and
                // 0L when it is off.
                if (mResizePhotoSaveValue) {
                    GsimManager.getInst().process(GsimFeatureId.Status_Resize_Save_Picture_in_app_SETTINGS,
                            1000L, getApplicationContext());
                } else {
                    GsimManager.getInst().process(GsimFeatureId.Status_Resize_Save_Picture_in_app_SETTINGS, 0L,
                            getApplicationContext());
                }
            } else {
                // Resize save in app menu Shown
                GsimManager.getInst().process(
                        GsimFeatureId.Status_Resize_save_picture_in_app_menu_Shown_SETTINGS, 0L,
                        getApplicationContext());
            }
        } else {
            // Resize save in app menu Shown
            GsimManager.getInst().process(
                    GsimFeatureId.Status_Resize_save_picture_in_app_menu_Shown_SETTINGS, 0L, getApplicationContext());
        }

        rvf_setting_gear_update_layout = (RelativeLayout) this.findViewById(R.id.rvf_setting_gear_update_layout);
        rvf_setting_gear_update_layout.setOnClickListener(new GsimOnClickListener(
                GsimFeatureId.Feature_Gear_360_Firmware_SETTINGS, getApplicationContext(),
                BTSettingsActivity.this));

        rvf_setting_app_version_layout = (RelativeLayout) this.findViewById(R.id.rvf_setting_app_version_layout);

        rvf_setting_app_version_layout.setOnClickListener(this);

        ll_gear360 = (LinearLayout) findViewById(R.id.rvf_setting_ll_gear360);
        ll_general = (LinearLayout) findViewById(R.id.rvf_setting_ll_general);

        rvf_setting_gear_update_h_txt = (TextView) this.findViewById(R.id.rvf_setting_gear_update_h_txt);

        rvf_setting_gear_update_h_txt.setText(getString(R.string.DREAM_FIRMWARE_VERSION_TMBODY));

        rvf_setting_gear_update_c_txt = (TextView) this.findViewById(R.id.rvf_setting_gear_update_c_txt);
        // The model version is cut at the first underscore and the first part is shown and
        // reported to Gsim; for "X1_Y2" the row shows "X1", and a version with no underscore is
        // shown whole. An empty version leaves the row text as laid out.
        ver = ReceivedCameraModelInfo.getInstance().getModelVersion();
        if (!ver.equals("")) {
            String[] fwVer = ver.split("_", 2);
            rvf_setting_gear_update_c_txt.setText(fwVer[0]);
            GsimManager
                    .getInst()
                    .process(
                            GsimFeatureId.Status_Gear_360_Firmware_SETTINGS, fwVer[0],
                            getApplicationContext());

        }

        // Battery and storage come from the last widget info received; UpdateUI calls the same two
        // helpers when newer data arrives.
        setBatteryIconLevel(ReceivedWidgetInfo.getInstance().getBatteryInfo());

        setFreeStorage(ReceivedWidgetInfo.getInstance().getTotalMemoryInfo(), ReceivedWidgetInfo
                .getInstance().getFreeMemoryInfo());
        TextView sActionBarTextView = (TextView) findViewById(R.id.rvf_setting_actionbar_textview);
        // Applies the app's dynamic font scaling to the custom action bar title.
        DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(sActionBarTextView);
    }

    /**
     * A total of zero or less is treated as no SD card. Otherwise the free value is divided by
     * 1024 and formatted to one decimal in the default locale, so 3584 becomes "3.5" (or "3,5" in
     * locales that use a comma).
     */
    private void setFreeStorage(double totalMemory, double freeMemory) {
        if (totalMemory <= 0) {
            this.settings_free_storage_shadow_text.setText(getString(R.string.SS_NO_SD_CARD));
        } else {
            String freeStorageInfo = String.format(Locale.getDefault(), "%.01f", freeMemory / 1024);
            this.settings_free_storage_shadow_text.setText(String.format(
                    getString(R.string.DREAM_PS_GB_FREE_SBODY), freeStorageInfo));
        }
    }

    /**
     * On a configuration change such as rotation, the new display size is written into
     * AppGalleryActivity's static width and height fields, which are shared state outside this
     * class.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        AppGalleryActivity.mDeviceWidth = metrics.widthPixels;
        AppGalleryActivity.mDeviceHeight = metrics.heightPixels;
        Trace.d(TAG, "==> A : Device Width : " + AppGalleryActivity.mDeviceWidth);
        Trace.d(TAG, "==> A : Device Height : " + AppGalleryActivity.mDeviceHeight);
    }

    /**
     * Registers the system-wide receiver for locale changes, messages from the connection side and
     * download-notification clicks, plus a local-broadcast receiver for the record-start event.
     * onPause undoes both.
     */
    private void registerLocalBroadcastReceiver() {
        if (!mIsLocalBroadcastReceiverRegistered) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
            intentFilter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");
            intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);

            // mNetworkReciever goes through the activity's registerReceiver, while
            // mRecStartReceiver below goes through LocalBroadcastManager; onPause has to
            // unregister each through the same mechanism.
            registerReceiver(mNetworkReciever, intentFilter);

            LocalBroadcastManager.getInstance(this).registerReceiver(mRecStartReceiver,
                    new IntentFilter("com.samsung.android.gear360manager.intent.ON_RECORD_START"));

            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            filter.addDataScheme("file");

            // Set only after both registrations, so onPause unregisters both or neither.
            mIsLocalBroadcastReceiverRegistered = true;
        }
    }

    /**
     * With true, the Globe check comes first, so if both models report as connected the 360 camera
     * settings row is shown rather than the resize row. With false, or with no known model, both
     * rows and the resize divider are hidden.
     */
    private void setSettingLayoutVisibility(boolean flag) {
        if (flag) {
            if (isGlobeConnected()) {
                rvf_setting_360_camera_settings_layout.setVisibility(View.VISIBLE);
                rvf_setting_resize_photo_save_layout.setVisibility(View.GONE);
                resize_view.setVisibility(View.GONE);
            } else if (isGear360Connected()) {
                rvf_setting_360_camera_settings_layout.setVisibility(View.GONE);
                rvf_setting_resize_photo_save_layout.setVisibility(View.VISIBLE);
                resize_view.setVisibility(View.VISIBLE);
            } else {
                rvf_setting_360_camera_settings_layout.setVisibility(View.GONE);
                rvf_setting_resize_photo_save_layout.setVisibility(View.GONE);
                resize_view.setVisibility(View.GONE);
            }
        } else {
            rvf_setting_360_camera_settings_layout.setVisibility(View.GONE);
            rvf_setting_resize_photo_save_layout.setVisibility(View.GONE);
            resize_view.setVisibility(View.GONE);
        }
    }

    /**
     * The firmware update row and the Gear 360 section always change visibility together.
     */
    private void setSettingUpdateLayoutVisibility(boolean flag) {
        if (flag) {
            rvf_setting_gear_update_layout.setVisibility(View.VISIBLE);
            ll_gear360.setVisibility(View.VISIBLE);

        } else {
            rvf_setting_gear_update_layout.setVisibility(View.GONE);
            ll_gear360.setVisibility(View.GONE);
        }
    }

    /**
     * Refreshes the power-off label, battery text and free storage from the latest received data.
     * It is called from onResume when SAP is connected and from the broadcast receiver on
     * camera-info, widget-info and connect events.
     */
    private void UpdateUI() {
        Trace.d(TAG, "BTSettingsActivity,  UpdateUI");
        String mpower = "";//== auto power off
        // If the config singleton, its power-off entry or the default value is null, the label is
        // cleared to empty and only a log line is written.
        if (ReceivedConfigInfo.getInstance() != null
                && ReceivedConfigInfo.getInstance().getConfAutoPowerOff() != null
                && ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue() != null) {
       
            // Case-insensitive match through English upper-casing; OFF and NONE both map to the
            // "never" text, 1MIN to its own string, and 3 to 30 minutes to the minutes format. For
            // example "15min" becomes the minutes string formatted with 15.
            if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue().toUpperCase(Locale.ENGLISH)
                    .equals("OFF")
                    || ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue()
                    .toUpperCase(Locale.ENGLISH).equals("NONE")) {
                mpower = getString(R.string.DREAM_NEVER_OPT_ABB);
            } else if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue()
                    .toUpperCase(Locale.ENGLISH).equals("1MIN")) {
                mpower = getString(R.string.SS_1_MINUTE);
            } else if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue()
                    .toUpperCase(Locale.ENGLISH).equals("3MIN")) {
                mpower = String.format(getString(R.string.SS_PD_MINUTES), 3);
            } else if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue()
                    .toUpperCase(Locale.ENGLISH).equals("5MIN")) {
                mpower = String.format(getString(R.string.SS_PD_MINUTES), 5);
            } else if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue()
                    .toUpperCase(Locale.ENGLISH).equals("10MIN")) {
                mpower = String.format(getString(R.string.SS_PD_MINUTES), 10);
            } else if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue()
                    .toUpperCase(Locale.ENGLISH).equals("15MIN")) {
                mpower = String.format(getString(R.string.SS_PD_MINUTES), 15);
            } else if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue()
                    .toUpperCase(Locale.ENGLISH).equals("20MIN")) {
                mpower = String.format(getString(R.string.SS_PD_MINUTES), 20);
            } else if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff().getDefaultValue()
                    .toUpperCase(Locale.ENGLISH).equals("30MIN")) {
                mpower = String.format(getString(R.string.SS_PD_MINUTES), 30);
            } else {
                // An unrecognised value clears the label rather than keeping the previous text.
                mpower = "";
            }
        } else {
            Trace.d(TAG, "BTSettingsActivity,  Camera config info is NULL");
        }

        rvf_setting_auto_power_off_time_txt.setText(mpower);
        // The battery argument is passed, but setBatteryIconLevel reads the level from
        // ReceivedWidgetInfo again itself.
        setBatteryIconLevel(ReceivedWidgetInfo.getInstance().getBatteryInfo());

        setFreeStorage(ReceivedWidgetInfo.getInstance().getTotalMemoryInfo(), ReceivedWidgetInfo
                .getInstance().getFreeMemoryInfo());
    }

    @Override
    protected void onDestroy() {
        // Leaves ActivityStack before the framework teardown, then drops the context reference.
        ActivityStack.getInstance().regOnDestroyState(this);

        super.onDestroy();
        mContext = null;
        // Runs each time this activity is destroyed, including when it is closed with the back
        // button.
        Util.stopBTService();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Storage Status
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        iFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        iFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        iFilter.addAction(Intent.ACTION_MEDIA_NOFS);
        iFilter.addDataScheme("file");

        // Resets the last-input tracking when the screen returns, just as dispatchTouchEvent does
        // on each touch down.
        CheckLastInput.getInstance().resetLastInputCheck();

        // Re-syncs the switch because the stored preference may have changed while the screen was
        // paused. The flag works as in onCreate: it is set before a programmatic setChecked and
        // cleared directly when no change event will fire.
        if (isGear360Connected()) {
            isResizePhotoChangeCall = true;
            if (mConfigurationManager.getResizePhotoSaveValue()) {
                if (rvf_setting_resize_photo_save_switch.isChecked()) {
                    isResizePhotoChangeCall = false;
                } else {
                    rvf_setting_resize_photo_save_switch.setChecked(true);
                }
            } else {
                if (!rvf_setting_resize_photo_save_switch.isChecked()) {
                    isResizePhotoChangeCall = false;
                } else {
                    rvf_setting_resize_photo_save_switch.setChecked(false);
                }
            }
        }

        ActivityStack.getInstance().regOnResumeState(this);
        // Receivers go in before the widget-info request below, so a broadcast sent in reply is
        // not missed.
        registerLocalBroadcastReceiver();

        // Both a live BTService instance and the static SAP flag are needed to show the connected
        // layout and refresh it; otherwise every connection-dependent row is hidden.
        if (BTService.getInstance() != null && BTService.IS_BT_SAP_CONNECTED) {
            setSettingLayoutVisibility(true);
            setSettingUpdateLayoutVisibility(true);
            UpdateUI();
        } else {
            setSettingLayoutVisibility(false);
            setSettingUpdateLayoutVisibility(false);
        }
        // Asks the service to send widget info again whenever the service exists, even when SAP is
        // not flagged as connected.
        if (BTService.getInstance() != null) {
            BTService.getInstance().sendWidgetInfoJson();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStack.getInstance().regOnPauseState(this);

        // Only unregisters what registerLocalBroadcastReceiver registered, then clears the flag so
        // the next onResume registers again.
        if (mIsLocalBroadcastReceiverRegistered) {
            unregisterReceiver(mNetworkReciever);

            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRecStartReceiver);

            mIsLocalBroadcastReceiverRegistered = false;
        }
    }

    /**
     * Handles the platform home item by finishing; any other item goes to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked
                this.finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch-down resets the last-input check; the event is then dispatched normally, so
        // touch handling is unchanged.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            CheckLastInput.getInstance().resetLastInputCheck();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Opens the screen for the tapped row; rows bound to GsimOnClickListener in onCreate have
        // cases here as well.
        switch (v.getId()) {
            case R.id.rvf_setting_360_camera_settings_layout: {
                Trace.d(TAG, "BTSettingsActivity, onClick() rvf_setting_360_camera_settings_layout");

                neverShowCnCamDialog = CMSharedPreferenceUtil.getBool(getApplicationContext(),
                        "NEVER_SHOW_CN_CAM_DIALOG",
                        false);
                // The network-permission dialog appears only if the user has not opted out, the
                // build's China country flag is set and a network is currently connected;
                // otherwise the camera settings screen opens straight away.
                if (!neverShowCnCamDialog && Const.Config.COUNTRY_CODE_CHINA && isInternetAvailable()) {
                    // The dialog must be built before show(); the buttons are looked up only after
                    // show() and wired to the newly built dialog.
                    initializeCnCamDialog();
                    cnCamDialog.show();
                    // Taps outside the dialog do not dismiss it, so the user has to choose one of
                    // the two buttons.
                    cnCamDialog.setCanceledOnTouchOutside(false);

                    cnCamDialog.findViewById(R.id.positive_button).setOnClickListener(new OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The opt-out is saved only if the checkbox is ticked when the user
                            // accepts; accepting without it means the dialog appears again on the
                            // next tap.
                            if (((CheckBox) cnCamDialog.findViewById(R.id.rvf_noticecheckbox)).isChecked())
                            {

                                neverShowCnCamDialog = true;
                                CMSharedPreferenceUtil.put(getApplicationContext(),
                                        "NEVER_SHOW_CN_CAM_DIALOG",
                                        neverShowCnCamDialog);
                            }
                            cnCamDialog.dismiss();
                            // Accepting always opens the camera settings screen, whether or not
                            // the checkbox was ticked.
                            Intent intent = new Intent(BTSettingsActivity.this, BTSettings360CameraSettingsActivity.class);
                            startActivity(intent);
                        }
                    });

                    // Declining only closes the dialog; nothing is saved and no screen opens.
                    cnCamDialog.findViewById(R.id.negative_button).setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cnCamDialog.dismiss();
                        }
                    });

                } else {
                    intent = new Intent(BTSettingsActivity.this, BTSettings360CameraSettingsActivity.class);
                    startActivity(intent);
                }
                break;
            }
            case R.id.rvf_setting_360_gallery_settings_layout: {
                Trace.d(TAG, "BTSettingsActivity, onClick() rvf_setting_360_gallery_settings_layout");
                intent = new Intent(BTSettingsActivity.this, BTSettings360GallerySettingsActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rvf_setting_format_reset_lay: {
                Trace.d(TAG, "BTSettingsActivity, onClick() rvf_setting_format_reset_lay");
                intent = new Intent(BTSettingsActivity.this, BTSettingsFormatResetActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rvf_setting_sound_led_lay: {
                Trace.d(TAG, "BTSettingsActivity, onClick() rvf_setting_sound_led_txt");
                intent = new Intent(BTSettingsActivity.this, BTSettingsSoundLedActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rvf_setting_resize_photo_save_layout: {
                Trace.d(TAG, "BTSettingsActivity, onClick() rvf_setting_resize_photo_save_layout");
                // Clearing the flag before toggling makes the listener treat this as a user
                // change, so the new value is saved and reported to Gsim.
                isResizePhotoChangeCall = false;
                if (rvf_setting_resize_photo_save_switch.isChecked()) {
                    rvf_setting_resize_photo_save_switch.setChecked(false);

                } else {
                    rvf_setting_resize_photo_save_switch.setChecked(true);
                }
                break;
            }
            case R.id.rvf_setting_auto_power_off_layout: {
                Trace.d(TAG, "BTSettingsActivity, onClick() rvf_setting_auto_power_off_layout");
                intent = new Intent(BTSettingsActivity.this, BTAutoTimer.class);
                startActivity(intent);
                break;
            }
            case R.id.rvf_setting_gear_update_layout: {
                // Three gates must all pass before the update screen opens: the developer-mode
                // option to disable camera firmware update is off, the camera's fwType is not "1",
                // and SAP is connected. Otherwise the tap does nothing.
                if (!Status.getStatus(DevModeOption.OPTION_DISABLE_CAMERA_FW_UPDATE)) {

                    if (!ReceivedCameraModelInfo.getInstance().getfwType().equals("1")) {
                        if (BTService.IS_BT_SAP_CONNECTED) {
                            Trace.d(TAG, "BTSettingsActivity, onClick() rvf_setting_gear_update_layout");
                            intent = new Intent(BTSettingsActivity.this, UpdateGearActivity.class);
                            startActivity(intent);
                        }
                    }
                }
                break;
            }
            case R.id.rvf_setting_app_version_layout: {
                Trace.d(TAG, "onClick() rvf_setting_app_version_layout");
                intent = new Intent(BTSettingsActivity.this, BTSettingsAppVersionActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rvf_setting_storage_text_lay: {
                Trace.d(TAG, "BTSettingsActivity, onClick() rvf_setting_storage_text_lay");
                intent = new Intent(BTSettingsActivity.this, BTSettingsStorageActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.rvf_setting_help_txt: {
                intent = new Intent(Intent.ACTION_VIEW);
                // The help URL depends on the model, with the Globe checked first; when neither
                // model is connected, only a log line is written and no browser is opened.
                if (isGlobeConnected()) {
                    intent.setData(Uri.parse(getString(R.string.online_help_url_globe)));
                    startActivity(intent);
                } else if (isGear360Connected()) {
                    intent.setData(Uri.parse(getString(R.string.online_help_url_gear360)));
                    startActivity(intent);
                } else {
                    Trace.d(TAG, "BTSettingsActivity, onClick() - no valid model");
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Whenever a record-start event is broadcast locally while this screen is registered,
     * GlobeHomeActivity is opened on top of it.
     */
    private BroadcastReceiver mRecStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Trace.d(TAG, "BTSettingsActivity INTENT_ON_RECORD_START received");

            Intent launcherIntent =
                    new Intent(BTSettingsActivity.this, GlobeHomeActivity.class);
            BTSettingsActivity.this.startActivity(launcherIntent);
        }
    };

    /**
     * Handles locale changes and messages from the connection manager; registered only between
     * onResume and onPause.
     */
    private BroadcastReceiver mNetworkReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A null intent is logged and ignored before getAction is called on it.
            if (intent == null) {
                Trace.d(TAG, "BTSettingsActivity, intent NULL");
                return;
            }

            String action = intent.getAction();
            Trace.d(TAG, "BTSettingsActivity, action = " + action);

            // On a locale change, this screen finishes and starts again from its own launch intent
            // with CATEGORY_HOME and FLAG_ACTIVITY_NEW_TASK added, so the strings load in the new
            // language.
            if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                Intent i = getIntent();
                BTSettingsActivity.this.finish();
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
            } else if ("com.samsung.android.gear360manager.intent.FROM_CM".equals(intent
                    .getAction())) {

                Trace.d(TAG, "BTSettingsActivity, INTENT_FROM_CM~");

                String cmKey = null;
                int intCmKey2 = -1;
                Bundle bundle = null;
                // All three extras stay at their defaults (null, -1, null) when the intent carries
                // no extras; only the string key decides what happens below.
                if (intent.getExtras() != null) {
                    cmKey = intent.getExtras().getString("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
                    intCmKey2 = intent.getExtras().getInt("com.samsung.android.gear360manager.key.EXTRA_KEY2_FROM_CM", -1);
                    bundle = intent.getExtras().getBundle("com.samsung.android.gear360manager.key.EXTRA_KEY3_FROM_CM");
                    Trace.d(TAG, "BTSettingsActivity, extraInfo = " + cmKey + ", extraInfo2 = " + intCmKey2
                            + ", bundle = " + bundle);
                }

                // 0: camera info updated, 1: SAP disconnected, 2: SAP connected, 3: widget info updated
                int cmID = -1;
                // A null key is replaced with "" because switching on a null String throws
                // NullPointerException; an unknown or missing key leaves cmID at -1, which matches
                // no case below, so the broadcast is ignored.
                switch (cmKey != null ? cmKey : "") {
                    case "com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECED":
                        cmID = 2;
                        break;
                    case "com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED":
                        cmID = 1;
                        break;
                    case "com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECED_UPDATE_INFO":
                        cmID = 0;
                        break;
                    case "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED":
                        cmID = 3;
                        break;
                }

                switch (cmID) {
                    case 0: {
                        Trace.d(TAG, "BTSettingsActivity, Camera Info has been updated. Change settings contents accordingly.");
                        String sFunction = null;
                        sFunction = ReceivedCameraModelInfo.getInstance().getModelVersion();
                        // An empty version hides the firmware row; a non-empty one shows the text
                        // before the first underscore and makes the row visible again; a null
                        // version changes nothing.
                        if (sFunction != null && sFunction.isEmpty()) {
                            rvf_setting_gear_update_c_txt.setVisibility(View.GONE);
                        } else if (sFunction != null) {
                            String[] fwVer = sFunction.split("_", 2);
                            rvf_setting_gear_update_c_txt.setText(fwVer[0]);
                            rvf_setting_gear_update_c_txt.setVisibility(View.VISIBLE);
                        }

                        // The rest of the screen is refreshed and the update section shown only
                        // once the power-off config has arrived.
                        if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff() == null) {
                            Trace.d(TAG, "BTSettingsActivity, " + " Camera config info is NULL");
                        } else {
                            UpdateUI();
                            setSettingUpdateLayoutVisibility(true);
                        }

                        break;
                    }
                    // Widget info (battery, storage, power-off) changed, so only the displayed
                    // values are refreshed; visibility stays as it was.
                    case 3:
                        Trace.d(TAG, "BTSettingsActivity,  Camera Info has been updated. Change settings contents accordingly.");
                        UpdateUI();
                        break;
                    // On connect, rows are shown first. Without the power-off config yet, widget
                    // info is requested from the service; otherwise the screen is refreshed and
                    // the update section shown.
                    case 2:
                        setSettingLayoutVisibility(true);
                        if (ReceivedConfigInfo.getInstance().getConfAutoPowerOff() == null) {
                            Trace.d(TAG, "BTSettingsActivity,  Camera config info is NULL");
                            BTService.getInstance().sendWidgetInfoJson();
                        } else {
                            UpdateUI();
                            setSettingUpdateLayoutVisibility(true);
                        }
                        break;
                    // On disconnect, every connection-dependent row and the update section are
                    // hidden.
                    case 1:
                        setSettingLayoutVisibility(false);
                        setSettingUpdateLayoutVisibility(false);
                        break;
                }
            }

        }
    };

    /**
     * Builds a new title-less dialog without background dimming and fills its body with the
     * network-use question, formatted with the app name. It is not shown here; the caller shows
     * it.
     */
    public void initializeCnCamDialog() {
        cnCamDialog = new Dialog(this, R.style.Theme_Default_DetailsDialog);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        Display display = wm.getDefaultDisplay();
        display.getSize(size);

        // The window feature must be requested before setContentView, since the platform rejects
        // requestFeature once content has been added.
        cnCamDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        cnCamDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        cnCamDialog.setContentView(R.layout.rvf_custom_dialog3);

        // The body resource is a format whose placeholder is filled with the application name
        // string.
        String body = String.format(
                getApplicationContext().getResources().getString(
                        R.string.SS_PS_NEEDS_TO_USE_NETWORK_CONNECTIONS_TO_WORK_NORMALLY_ALLOW_Q),
                getApplicationContext().getResources().getString(
                        R.string.SS_SAMSUNG_GEAR_360_MANAGER_M_APPLICATION_NAME_HEADER));

        rvf_body = (TextView) cnCamDialog.findViewById(R.id.rvf_body);
        rvf_body.setText(body);
    }

    /**
     * The label is built from the battery level and charge state read from ReceivedWidgetInfo, not
     * from the level parameter.
     */
    private void setBatteryIconLevel(int level) {
        int iBatteryPercentage = ReceivedWidgetInfo.getInstance().getBatteryInfo();
        int batteryResId = R.string.DREAM_PDP_NOT_CHARGING_SBODY;
        if (isGear360Connected()){
            // For a Gear 360 the reported value is a step from 1 to 3 and is mapped to 33, 66 or
            // 100; any other value, and any value from another model, is shown unchanged.
            if (iBatteryPercentage == 1)
                iBatteryPercentage = 33;
            else if (iBatteryPercentage == 2)
                iBatteryPercentage = 66;
            else if (iBatteryPercentage == 3)
                iBatteryPercentage = 100;
        }
        // Matches "ON" without regard to case to pick the charging string; any other state gives
        // the not-charging string.
        if (ReceivedWidgetInfo.getInstance().getBatteryState().toUpperCase(Locale.ENGLISH).equals("ON"))
        {
            batteryResId = R.string.DREAM_PDP_CHARGING_SBODY;
        } else
        {
            batteryResId = R.string.DREAM_PDP_NOT_CHARGING_SBODY;
        }

        // For example, a Gear 360 reporting 2 with state "on" shows the charging string formatted
        // with 66, using the default locale for the number.
        battery_Update_text.setText(String.format(Locale.getDefault(), getString(batteryResId), iBatteryPercentage));
    }

    /**
     * Model checks go to the ConnectedCameraInfo singleton and are evaluated again on each call,
     * so results follow the current connection.
     */
    private boolean isGlobeConnected() {
        return ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext());
    }

    private boolean isGear360Connected() {
        return ConnectedCameraInfo.getInstance().isGear360Conntected(getApplicationContext());
    }

    /**
     * True only when there is an active network that reports itself both available and connected;
     * with no active network the result is false.
     */
    private boolean isInternetAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isAvailable() && activeNetworkInfo.isConnected();
    }
}
