package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBGUIMode;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.OsDependentWrapper;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.view.CustomEditText;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import java.util.Locale;

/**
 * Live broadcast screen built on PullService. It acts as the listener for its own buttons,
 * surface, seek bar, sensors, dialogs, GL view, orientation and system UI events.
 */
public final class LiveBroadcast extends PullService
        implements View.OnClickListener,
        SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener,
        SensorEventListener,
        RVFCustomDialogProperty,
        LiveViewGLListener,
        AppOrientationEventManager.AppOrientationEventListener,
        LVBPublisher,
        View.OnSystemUiVisibilityChangeListener {

    private static final Trace.Tag TAG = Trace.Tag.LVB;

    private boolean pauseByVRMode = false;
    private MdnieManagerWrapper mMdnieManagerWrapper;
    private boolean isAllComponentLoaded = false;
    private boolean mIsSurfaceReady = false;
    private boolean mIsLVBPause = false;
    private SRVFConfigurationManager mConfigurationManager = null;

    /**
     * Static, so it is shared by every instance. Shown values: finish() sets 1 and onPause() sets
     * 2. onPause() sends no sleep action while it reads 1.
     */
    private static int mLVBGlobalState = 0;
    private boolean mLvbSmsSnsSendPending = false;
    private static boolean mIsCodecInit = false;
    private boolean mIsLiveRequestFromResume = false;
    private boolean isX_ControllerStatusAlreadyCalled = false;

    private boolean isPhoneRingStateOn = false;
    private boolean isPhoneSleepActionCall = false;
    private Handler mHandleTimer;
    private Thread mLvbScreenRotationSettingThread;
    private LVBGLSurfaceView mLvbSurface;
    private TextView lvb_rec_ev_txt;
    private TextView lvb_ev_txt;
    private TextView lvb_wb_txt;
    private LiveEventManager mLiveEventManager;
    private ImageButton lvb_indicator_battery_button;
    private LinearLayout lvb_indicator_battery_button_layout;
    private ImageButton lvb_switch_lens_button;
    private ImageButton lvb_view_type_button;
    private ImageView lvb_live_share_btn;
    private TextView lvb_share_link_prepare;

    private AppOrientationEventManager mAppOrientationEventManager;
    private CustomEditText lvb_broadcast_owner;

    /**
     * Refreshes one control's image, text or accessibility label from the current device value,
     * chosen by view id. Unknown ids do nothing.
     */
    private void setMainBtnImageResource(View view) {
        switch (view.getId()) {
            case R.id.lvb_ev_button:
                lvb_ev_txt.setText(mDeviceController.getEVValue());
                lvb_rec_ev_txt.setText(mDeviceController.getEVValue());
                break;

            case R.id.lvb_switch_lens_button:
                String tbBroadcastEventGdfItem = "";
                // Values are upper-cased with Locale.ENGLISH so the match does not depend on the
                // phone's language.
                if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("DUAL CAM")) {
                    lvb_switch_lens_button.setImageResource(R.drawable.broadcast_ic_lens);
                    VoiceAssistantUtil.set(getApplicationContext(), lvb_switch_lens_button,
                            R.string.SS_SWITCH_LENS_TBOPT,
                            R.string.DREAM_DUAL_LENS_HEADER);
                    tbBroadcastEventGdfItem = "Dual Lens";
                } else if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("SINGLE CAM - F")) {
                    lvb_switch_lens_button.setImageResource(R.drawable.broadcast_ic_lens_left);
                    VoiceAssistantUtil.set(getApplicationContext(), lvb_switch_lens_button,
                            R.string.SS_SWITCH_LENS_TBOPT,
                            R.string.DREAM_SINGLE_LENS_HEADER,
                            R.string.SS_FRONT_OPT,
                            R.string.DREAM_CAMERA_TMBODY);
                    tbBroadcastEventGdfItem = "Single Lens(Front)";
                } else if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("SINGLE CAM - R")) {
                    lvb_switch_lens_button.setImageResource(R.drawable.broadcast_ic_lens_right);
                    VoiceAssistantUtil.set(getApplicationContext(), lvb_switch_lens_button,
                            R.string.SS_SWITCH_LENS_TBOPT,
                            R.string.DREAM_SINGLE_LENS_HEADER,
                            R.string.SS_REAR_OPT,
                            R.string.DREAM_CAMERA_TMBODY);
                    tbBroadcastEventGdfItem = "Single Lens(Rear)";
                }
                // Sent even when no lens value matched, in which case the item is the empty
                // string.
                GsimManager.getInst().process(GsimFeatureId.Feature_Switch_Lens_Change_LIVE_BROADCAST_STBY,
                        tbBroadcastEventGdfItem, getApplicationContext());
                break;

            case R.id.lvb_view_type_button:
                if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("VR")) {
                    lvb_view_type_button.setImageResource(R.drawable.camera_ic_360view);
                    VoiceAssistantUtil.set(getApplicationContext(), lvb_view_type_button,
                            R.string.TS_VIEW_BUTTON_ABB2,
                            R.string.DREAM_360_VIEW_BUTTON11);
                } else if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("PANORAMIC")) {
                    lvb_view_type_button.setImageResource(R.drawable.camera_ic_panoramic);
                    VoiceAssistantUtil.set(getApplicationContext(), lvb_view_type_button,
                            R.string.TS_VIEW_BUTTON_ABB2,
                            R.string.TS_PANORAMIC_VIEW_BUTTON_ABB);
                } else if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("DUAL")) {
                    lvb_view_type_button.setImageResource(R.drawable.camera_ic_dual);

                } else if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("STRETCHED")) {
                    lvb_view_type_button.setImageResource(R.drawable.camera_ic_stretch);

                } else if (mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("ROUND")) {
                    lvb_view_type_button.setImageResource(R.drawable.camera_ic_round);
                }
                break;

            case R.id.lvb_wb_button:
                // Matching uses contains(), so any value holding the keyword matches. The first
                // branch that hits wins. Tungsten and incandescent share one label.
                if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("auto")) {
                    lvb_wb_txt.setText(R.string.SS_AUTO_M_ISO_ABB);
                } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("daylight")) {
                    lvb_wb_txt.setText(R.string.wb_daylight_temperature);
                } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("cloudy")) {
                    lvb_wb_txt.setText(R.string.wb_cloudy_temperature);
                } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("tungsten") || mDeviceController.getWBValue()
                        .toLowerCase(Locale.ENGLISH).contains("incandescent")) {
                    lvb_wb_txt.setText(R.string.wb_incandescent_temperature);
                } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("fluorescent")) {
                    lvb_wb_txt.setText(R.string.wb_fluorescent_temperature);
                } else if (mDeviceController.getWBValue().toLowerCase(Locale.ENGLISH).contains("aqua")) {
                    lvb_wb_txt.setText(R.string.wb_aqua_temperature);
                }
                break;
        }
    }

    /**
     * Does nothing until isAllComponentLoaded is set, so the indicator views are not touched
     * before they exist. Bands are lower-inclusive. For example, level 30 while not charging shows
     * the 28 icon, and 92 or more shows the full icon.
     */
    private void setBatteryIconLevel(int level) {
        if (isAllComponentLoaded) {
            if (mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF")) {
                if (level < 5) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_0);
                } else if (level < 15) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_5);
                } else if (level < 28) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_15);
                } else if (level < 35) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_28);
                } else if (level < 50) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_43);
                } else if (level < 64) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_57);
                } else if (level < 78) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_71);
                } else if (level < 92) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_85);
                } else {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_100);
                }
            } else if (mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ON")) {
                if (level < 5) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_charge_anim_0);
                } else if (level < 15) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_charge_anim_5);
                } else if (level < 28) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_charge_anim_15);
                } else if (level < 35) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_charge_anim_28);
                }
            } else if (mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("CF_ERROR")) {
                if (level < 5) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_not_charge_0);
                } else if (level < 15) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_not_charge_5);
                } else if (level < 28) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_not_charge_15);
                } else if (level < 35) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.gm_stat_sys_battery_not_charge_28);
                } else if (level < 50) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_43);
                } else if (level < 64) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_57);
                } else if (level < 78) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_71);
                } else if (level < 92) {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_85);
                } else {
                    lvb_indicator_battery_button.setBackgroundResource(R.drawable.stat_sys_battery_not_charge_100);
                }
            }
            // The smr210 shows the indicator only at 14 or below while not charging. Other devices
            // show it at 33 or below. For example, level 20 and not charging is hidden on smr210
            // but shown elsewhere. CF_ERROR always shows it, and charging or ERASE always hides
            // it.
            if (mDeviceController.getDeviceName().equalsIgnoreCase("smr210")) {
                if ((level > 14 && mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF"))
                        || mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ON")
                        || mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ERASE")) {
                    lvb_indicator_battery_button_layout.setVisibility(View.GONE);
                } else if ((mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF") && level <= 14)
                        || mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("CF_ERROR")) {
                    lvb_indicator_battery_button_layout.setVisibility(View.VISIBLE);
                } else {
                    lvb_indicator_battery_button_layout.setVisibility(View.GONE);
                }
            } else {
                if ((level > 33 && mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF"))
                        || mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ON")
                        || mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("ERASE")) {
                    lvb_indicator_battery_button_layout.setVisibility(View.GONE);
                } else if ((mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("OFF") && level <= 33)
                        || mDeviceController.getChargingStatus().toUpperCase(Locale.ENGLISH).equals("CF_ERROR")) {
                    lvb_indicator_battery_button_layout.setVisibility(View.VISIBLE);
                } else {
                    lvb_indicator_battery_button_layout.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Blocks the calling thread until the rotation setting thread ends. An interrupt ends the wait
     * early and is swallowed, and join() clears the interrupted status when it throws.
     */
    private void waitForLVBScreenRotationSettingThread() {
        try {
            if (mLvbScreenRotationSettingThread != null) {
                mLvbScreenRotationSettingThread.join();
            }
        } catch (InterruptedException e) {
        }
    }

    /**
     * A null receiver returns the sticky ACTION_BATTERY_CHANGED intent without registering
     * anything. A missing level extra yields -1, which counts as low.
     */
    private boolean isLowBattery() {
        if (registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED)) != null) {
            Intent batteryStatus = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryStatus != null) {
                int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                // On this model the level is divided by 10 first. Integer division means a raw 45
                // becomes 4 and counts as low.
                if (Utils.isSCHi909()) {
                    level = level / 10;
                }

                if (level <= 4) {
                    return true;
                }
            }
        }

        return false;
    }


    /**
     * Sends the awake action only when a phone sleep action was issued and the UPnP link is still
     * up.
     */
    private void callAwakeFromDestroy() {
        Trace.d(TAG, "==> A : Camera Awake action called from Diff activity ..");

        if (isPhoneSleepActionCall) {
            if (upnpController.isConnected()) {
                Trace.d(TAG, "==> A : Camera Awake action called from finish ..");

                doAction(51, "Awake_Stop_NA");
            }
        }
    }

    @Override
    public void finish() {
        Trace.d(TAG, "==> A : Finish called ...");
        // Must be set before super.finish() so the following onPause() skips the sleep action.
        mLVBGlobalState = 1;
        LVBGUIMode.setCurrentMode(0);
        if (mLiveEventManager != null) {
            mLiveEventManager.setLiveState(0);
        }

        if (mConfigurationManager != null) {
            // Resets the configuration manager's typeface hash on exit. The broadcast receiver is
            // unregistered before super.finish().
            mConfigurationManager.setTypeFaceHash(0);
        }
        unregisterBroadcastReceiver();
        super.finish();
    }

    @Override
    public void onPause() {
        Trace.d(TAG, "start onPause()");
        super.onPause();
        mAppOrientationEventManager.unregisterListener(this);

        if (mAppOrientationEventManager != null) {
            mAppOrientationEventManager.disable();
        }
        if (mMdnieManagerWrapper != null) {
            Trace.d(TAG, "==> A : mMdnieManager setting value 0 for ui mode setting");
            // Puts the display content mode back to UI mode on leaving.
            mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_UI);
        } else {
            Trace.d(TAG, "==> A : mMdnieManagerWrapper : " + mMdnieManagerWrapper);
        }

        Trace.d(TAG, "==> A : onPause : isX_ControllerStatusAlreadyCalled : " + isX_ControllerStatusAlreadyCalled);

        mHandleTimer.removeMessages(4);

        // A pause caused by VR mode is consumed once. Marking the X controller status as already
        // called suppresses the sleep action further down.
        if (pauseByVRMode) {
            pauseByVRMode = false;
            isX_ControllerStatusAlreadyCalled = true;
            Trace.d(TAG, "==> A : onPause : isX_ControllerStatusAlreadyCalled : " + isX_ControllerStatusAlreadyCalled);
        }

        // Undoes the ring stream mute while the screen is in the background.
        if (isPhoneRingStateOn) {
            Trace.d(TAG, "==> A : Ringtone is not in Mute Mode...");
            OsDependentWrapper.setStreamMuteWrapper(this, AudioManager.STREAM_RING, false);
        }

        hideLensChangePopUp();
        hideEVQuickSettings();
        hideWBQuickSettings();

        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The keyboard is hidden only when it is taking text. Title focus is dropped first.
            if (imm.isAcceptingText()) {
                disableTitleFocus();
                imm.hideSoftInputFromWindow(lvb_broadcast_owner.getWindowToken(), 0);
            }
        }

        // Mode 1 is the only case where live work is paused or stopped.
        if (LVBGUIMode.getCurrentMode() == 1) {
            Trace.d(TAG, "==> A : Live Current time : " + mDeviceController.getMovieRecordTime());
            // States 2 and 5, or state 4 with a record time above 0, count as a running broadcast
            // and are paused. Anything else is stopped. The record time is parsed only for state
            // 4. A non-numeric value there throws NumberFormatException.
            if (mLiveEventManager.getLiveState() == 2 ||
                    mLiveEventManager.getLiveState() == 5 ||
                    (mLiveEventManager.getLiveState() == 4 &&
                            Integer.parseInt(mDeviceController.getMovieRecordTime()) > 0)) {
                Trace.d(TAG, "==> A : Live was started and alive ...: Live State : " + mLiveEventManager.getLiveState());
                pauseLiveProcess();
                stopLiveBroadcastRecordTimeCount();
                // The current record time is sent with the pause action, for example "Pause_125"
                // for a time of 125.
                doAction(57, "Pause_" + mDeviceController.getMovieRecordTime());
                // A pending share send is abandoned. Its timer message 21 is removed, the
                // preparing text is hidden and the share button is disabled.
                if (mLvbSmsSnsSendPending) {
                    removeTimerMsg(21);
                    if (lvb_share_link_prepare != null) {
                        lvb_share_link_prepare.setVisibility(View.GONE);
                    }
                    lvb_live_share_btn.setEnabled(false);
                } else {
                    Trace.d(TAG, "==> A : Live share is disable...");
                    lvb_live_share_btn.setEnabled(true);
                }
            } else {
                Trace.d(TAG, "==> A : Live was started but not alive ...: Live state : " + mLiveEventManager.getLiveState());
                stopLiveProcess(false);
            }
        }
        // Set before the sleep decision and before the surface is torn down.
        mIsLVBPause = true;

        if (mLVBGlobalState != 1) {
            if (!isX_ControllerStatusAlreadyCalled) {
                // Sleep_Start is sent only when components are loaded and the codec has been
                // initialised. Otherwise Sleep_Stop is sent.
                if (isAllComponentLoaded && mIsCodecInit) {
                    doAction(51, "Sleep_Start_NA");
                } else {
                    doAction(51, "Sleep_Stop_NA");
                }
            }
        }
        // Set even when finish() had set 1, so a later onPause() sends the sleep action again.
        mLVBGlobalState = 2;

        removeAllDialog();

        Trace.d(TAG, "Handler Timer : CONTINUOUS_ON_PAUSE_ON_RESUME");
        // Drops any pending pause/resume timer message so it cannot fire while paused.
        mHandleTimer.removeMessages(10);
        // The surface is blanked before it is paused, with a 50 ms sleep on the calling thread in
        // between. An interrupt is only logged and the pause goes ahead.
        if (mLvbSurface != null && mLvbSurface.isRendererSet()) {
            Trace.d(TAG, "==>  mLvbSurface.onPause()");
            mLvbSurface.makeBlankSurface();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                Trace.e(e);
            }

            mLvbSurface.onPause();
            if (mDeviceController != null) {
                // Clears the stream URL along with the surface, so a new one has to be set before
                // streaming again.
                mDeviceController.setCurrentStreamUrl("");
            }
        }
        DeviceUtil.enableAlertSound(this);
        mIsSurfaceReady = false;
        // Flags that the next live request comes from resume. The surface must be reported ready
        // again first.
        mIsLiveRequestFromResume = true;
    }
}
