/*
 * Shows the camera's sound and LED settings: a beep volume label whose row opens BTVolume, and an
 * LED indicator switch whose changes are sent through BTService as config commands and copied into
 * ReceivedConfigInfo. The static isLedSwitchChangeCall flag tells a programmatic switch update,
 * made in onCreate to show the stored state, apart from a user toggle, so that restoring the state
 * does not send the command again. Receivers are registered in onResume and removed in onPause.
 * While registered, they close the screen on a disconnect report, relaunch it on a locale change
 * and open GlobeHomeActivity when recording starts. onResume also closes the screen whenever
 * BTService.IS_BT_SAP_CONNECTED is false.
 */
package com.samsung.android.gear360manager.app.btm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedConfigInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.widget.SettingsListPopupWindow;

public class BTSettingsSoundLedActivity extends Activity implements View.OnClickListener {

    private SettingsListPopupWindow mSettingsListPopupWindow = null;
    private Trace.Tag TAG = Trace.Tag.ML;

    // Set while the switch is changed programmatically, so the listener does not send a command
    private static boolean isLedSwitchChangeCall;

    /**
     * Tracks whether both receivers are registered, so onResume registers them once and onPause
     * unregisters them only after a matching registration; unregistering a receiver that is not
     * registered throws IllegalArgumentException.
     */
    private boolean mIsLocalBroadcastReceiverRegistered = false;

    private RelativeLayout rvf_setting_led_indicator_layout;
    private Switch rvf_setting_led_indicator_switch;

    /**
     * Listens for the ON_RECORD_START action through LocalBroadcastManager, so only senders in
     * this process reach it; each broadcast opens GlobeHomeActivity on top of this screen without
     * finishing it.
     */
    private BroadcastReceiver mRecStartReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Trace.d(TAG, "BTSettingsSoundLedActivity INTENT_ON_RECORD_START received");
            Intent newIntent = new Intent(BTSettingsSoundLedActivity.this, GlobeHomeActivity.class);
            startActivity(newIntent);
        }
    };

    private TextView rvf_setting_sound_beep_value;

    private BroadcastReceiver mNetworkReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An intent with a null action fails the equals call below, so that case is not
            // handled here.
            if (intent != null) {
                if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                    // On a locale change the screen restarts with its own launch intent, so its
                    // layout and strings load again in the new language; finish() comes first so
                    // the old instance does not remain.
                    Intent mIntent = getIntent();
                    finish();
                    mIntent.addCategory(Intent.CATEGORY_HOME);
                    mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(mIntent);
                } else if ("com.samsung.android.gear360manager.intent.FROM_CM".equals(intent.getAction())) {
                    String result = null;
                    if (intent.getExtras() != null) {
                        result = intent.getExtras().getString("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
                    }
                    // The screen closes only for the BT_SAP_DISCONNECTED value; missing extras or
                    // any other value leave it open.
                    if (result != null) {
                        if (result.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED")) {
                            finish();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the regOnResumeState, regOnPauseState and regOnDestroyState calls in the
        // later lifecycle methods, so ActivityStack sees every state of this screen.
        ActivityStack.getInstance().regOnCreateState(this);

        if (getActionBar() != null)
            getActionBar().hide();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.showStatusBar(getWindow(), this);
        // From Android P on, lets the full-screen window extend into a display cutout along the
        // short edges.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().getAttributes().layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        setContentView(R.layout.rvf_setting_sound_led);

        // To add back button in action bar layout
        findViewById(R.id.rvf_setting_sound_led_actionbar_layout).setVisibility(View.VISIBLE);
        LinearLayout mBackLayout = (LinearLayout) findViewById(R.id.rvf_setting_sound_led_actionbar_back_image);

        mBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        VoiceAssistantUtil.setButton(getApplicationContext(), mBackLayout, new int[]{
                R.string.SS_NAVIGATE_UP_T_TTS
        });

        RelativeLayout mBeep_Sound_Layout = (RelativeLayout) findViewById(R.id.rvf_setting_sound_beep_layout);
        mBeep_Sound_Layout.setOnClickListener(this);
        rvf_setting_sound_beep_value = (TextView) findViewById(R.id.rvf_setting_sound_beep_value);
        // Called again in onResume, so a beep level changed in BTVolume shows up when the user
        // comes back.
        drawBeepSoundText();

        rvf_setting_led_indicator_layout = (RelativeLayout) findViewById(R.id.rvf_setting_led_indicator_layout);
        rvf_setting_led_indicator_layout.setOnClickListener(this);

        rvf_setting_led_indicator_switch = (Switch) findViewById(R.id.rvf_setting_led_indicator_switch);
        rvf_setting_led_indicator_switch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only a user toggle sends the "Led indicator" command, updates the local copy in
                // ReceivedConfigInfo and reports the feature to GsimManager; a programmatic change
                // only clears the flag.
                if (!isLedSwitchChangeCall) {
                    if (isChecked) {
                        Trace.d(TAG, "==> A : Led Indicator Set ON");
                        BTService.getInstance().sendConfigCommandJson("Led indicator", "On");
                        ReceivedConfigInfo.getInstance().getConfLedIndicator().setDefaultValue("On");
                    } else {
                        Trace.d(TAG, "==> A : Led Indicator Set OFF");
                        BTService.getInstance().sendConfigCommandJson("Led indicator", "Off");
                        ReceivedConfigInfo.getInstance().getConfLedIndicator().setDefaultValue("Off");
                    }
                    GsimManager.getInst().process(GsimFeatureId.Feature_Led_Indicator_Change_Settings, getApplicationContext());
                }
                // Cleared after every callback, so the flag suppresses exactly one programmatic
                // change.
                isLedSwitchChangeCall = false;
            }

        });

        // The flag is set before the switch is synced. If the switch already matches, setChecked
        // would not fire the listener, so the flag is cleared directly. Example: stored "On" with
        // the switch unchecked calls setChecked(true), the listener sees the flag set, sends
        // nothing and then clears it.
        isLedSwitchChangeCall = true;
        if (ReceivedConfigInfo.getInstance().getConfLedIndicator().getDefaultValue().equals("On")) {
            if (rvf_setting_led_indicator_switch.isChecked()) {
                isLedSwitchChangeCall = false;
            } else {
                rvf_setting_led_indicator_switch.setChecked(true);
            }
        } else if (ReceivedConfigInfo.getInstance().getConfLedIndicator().getDefaultValue().equals("Off")) {
            if (!rvf_setting_led_indicator_switch.isChecked()) {
                isLedSwitchChangeCall = false;
            } else {
                rvf_setting_led_indicator_switch.setChecked(false);
            }
        }

        TextView enLargeFontText = (TextView) findViewById(R.id.rvf_setting_sound_led_actionbar_textview);
        DynamicFontSizeScaler.getInstance(this).setFontscale(enLargeFontText);

        GsimManager.getInst().process(GsimFeatureId.Feature_Sound_And_Led_Settings, getApplicationContext());
    }

    /**
     * Recomputes the display size after a rotation or other configuration change and stores it in
     * AppGalleryActivity's static fields for other screens to read.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        AppGalleryActivity.mDeviceWidth = dm.widthPixels;
        AppGalleryActivity.mDeviceHeight = dm.heightPixels;
        Trace.d(TAG, "==> A : Device Width : " + AppGalleryActivity.mDeviceWidth);
        Trace.d(TAG, "==> A : Device Height : " + AppGalleryActivity.mDeviceHeight);
        // Dismisses the popup if it is showing, so it is not left in place after the change.
        if (mSettingsListPopupWindow != null)
            if (mSettingsListPopupWindow.isShowing()) {
                mSettingsListPopupWindow.dismiss();
            }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch-down resets the last-input check in CheckLastInput. The event is still passed on
        // to normal dispatch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN)
            CheckLastInput.getInstance().resetLastInputCheck();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.rvf_setting_sound_beep_layout:
                Trace.d(CMConstants.TAG_NAME_BT, "JORDAN==>> onClick() > rvf_setting_sound_beep_layout");
                Intent newintent = new Intent(BTSettingsSoundLedActivity.this, BTVolume.class);
                startActivity(newintent);
                break;

            case R.id.rvf_setting_led_indicator_layout:
                Trace.d(CMConstants.TAG_NAME_BT, "JORDAN==>> onClick() > rvf_setting_led_indicator_layout");
                // Clearing the flag makes the flip below count as a user change, so tapping
                // anywhere in the row sends the command the same way as tapping the switch itself.
                isLedSwitchChangeCall = false;
                if (rvf_setting_led_indicator_switch.isChecked()) {
                    rvf_setting_led_indicator_switch.setChecked(false);
                } else {
                    rvf_setting_led_indicator_switch.setChecked(true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * mNetworkReciever is registered with the context and receives system broadcasts such as a
     * locale change. mRecStartReceiver goes through LocalBroadcastManager, so the record-start
     * intent must also be sent through it.
     */
    private void registerLocalBroadcastReceiver() {
        if (mIsLocalBroadcastReceiverRegistered == false) {
            IntentFilter mNetworkfilter = new IntentFilter();
            mNetworkfilter.addAction(Intent.ACTION_LOCALE_CHANGED);
            mNetworkfilter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");
            mNetworkfilter.addAction("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
            this.registerReceiver(mNetworkReciever, mNetworkfilter);

            LocalBroadcastManager.getInstance(this).registerReceiver(mRecStartReceiver,
                    new IntentFilter("com.samsung.android.gear360manager.intent.ON_RECORD_START"));

            mIsLocalBroadcastReceiverRegistered = true;
        }
    }

    /**
     * Matches the stored beep value after trimming and ignoring case. For example " mid " and
     * "MEDIUM" both show the medium label, and "off" shows mute. A null or unknown value, or a
     * missing text view, leaves the label unchanged.
     */
    private void drawBeepSoundText() {
        String defaultValue = ReceivedConfigInfo.getInstance().getConfBeep().getDefaultValue();

        if (defaultValue != null && rvf_setting_sound_beep_value != null) {
            // Three spellings are accepted as the medium level.
            if (defaultValue.trim().equalsIgnoreCase("Midium")
                    || defaultValue.trim().equalsIgnoreCase("Mid")
                    || defaultValue.trim().equalsIgnoreCase("Medium")) {
                rvf_setting_sound_beep_value.setText(R.string.SS_MEDIUM_M_VOLUME_SBODY);
            }
            if (defaultValue.trim().equalsIgnoreCase("High")) {
                rvf_setting_sound_beep_value.setText(R.string.SS_HIGH_M_VOLUME_SBODY);
            }
            if (defaultValue.trim().equalsIgnoreCase("Low")) {
                rvf_setting_sound_beep_value.setText(R.string.SS_LOW_M_VOLUME_SBODY);
            }
            if (defaultValue.trim().equalsIgnoreCase("Off")) {
                rvf_setting_sound_beep_value.setText(R.string.DREAM_MUTE_OPT_ABB);
            }
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().regOnDestroyState(this);
        super.onDestroy();
        Util.stopBTService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.getInstance().regOnResumeState(this);

        registerLocalBroadcastReceiver();

        // The receivers are already registered at this point. If the connection is down, finish()
        // is called, and onPause still runs and unregisters them. The beep text below is drawn
        // even on this path.
        if (!BTService.IS_BT_SAP_CONNECTED) {
            finish();
        }

        drawBeepSoundText();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStack.getInstance().regOnPauseState(this);
        // Unregistering in onPause keeps broadcasts from reaching this screen while it is hidden.
        // onResume registers the receivers again.
        if (mIsLocalBroadcastReceiverRegistered == true) {
            unregisterReceiver(mNetworkReciever);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRecStartReceiver);
            mIsLocalBroadcastReceiverRegistered = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Closes the screen the same way as the back layout set up in onCreate.
            case android.R.id.home: // Android default home button pressed
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
