/*
 * Lets the user pick one of three camera reset kinds (all, device, connection), confirm it in a
 * dialog, and send the reset command either through the home screen's UPnP link or over the
 * Bluetooth service. A row click stores the choice in mResetType, drawCustomDialog shows the
 * confirmation, and the positive button reads mResetType to log the GSIM event, send the command
 * and reset four app-side configuration values. mIsResetting is set only on the Bluetooth path and
 * cleared each time the dialog is drawn. The broadcast receiver combines it with mResetType to
 * decide whether a disconnect or format-reset-complete broadcast should show the completion toast.
 * Receivers are registered in onResume and removed in onPause, and onResume closes the screen when
 * the Bluetooth link is down.
 */
package com.samsung.android.gear360manager.app.btm;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;

public class BTSettingsFormatResetResetGearActivity extends Activity {

    private static final Trace.Tag TAG = Trace.Tag.BT;

    /**
     * Guards the paired register and unregister calls so onPause only unregisters after onResume
     * registered, since unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    private boolean mIsLocalBroadcastReceiverRegistered = false;
    /**
     * True only after a reset was sent over Bluetooth from this screen; drawCustomDialog clears
     * it, so the completion toasts in mNetworkReciever follow only a reset confirmed here.
     */
    private boolean mIsResetting = false;
    /**
     * Single toast reference so a new reset message cancels the one still showing instead of
     * queuing behind it.
     */
    private Toast mCurrentToastReset = null;
    private CustomDialog mCustomDialog;
    /**
     * Last row the user tapped; stays NONE until a known row is clicked, and the dialog, both
     * buttons and the receiver all read it.
     */
    private ResetType mResetType = ResetType.NONE;
    private SRVFConfigurationManager mConfigurationManager;

    /**
     * Each constant carries the confirmation message resource, the completion toast resource, the
     * GSIM string and the command string sent to the camera; NONE holds 0 and null so it has no
     * toast.
     */
    private enum ResetType {

        NONE(0, 0, null, null),
        ALL(R.string.DREAM_RESET_ALL_GEAR_360_SETTINGS_Q, R.string.DREAM_ALL_SETTINGS_RESET_TPOP, "Reset all settings", "All"),
        DEVICE(R.string.DREAM_RESET_YOUR_GEAR_360S_DEVICE_SETTINGS_Q, R.string.DREAM_DEVICE_SETTINGS_RESET_TPOP, "Reset device settings", "Camera"),
        CONNECTION(R.string.DREAM_RESET_YOUR_GEAR_360S_CONNECTION_SETTINGS_Q, R.string.DREAM_CONNECTION_SETTINGS_RESET_TPOP, "Reset connection settings", "Connection");

        private final int mMessageId;
        private final int mToastMessageId;
        private String mGsimString;
        private final String mResetCmdString;

        ResetType(int messageId, int toastMessageId, String gsimString, String resetCmd) {
            this.mMessageId = messageId;
            this.mToastMessageId = toastMessageId;
            this.mGsimString = gsimString;
            this.mResetCmdString = resetCmd;
        }

        public int getMessageId() {
            return this.mMessageId;
        }

        public int getToastMessageId() {
            return this.mToastMessageId;
        }

        public String getGsimString() {
            return this.mGsimString;
        }

        public String getResetCmdString() {
            return mResetCmdString;
        }

        /**
         * Returns false only for NONE, whose toast id is 0; ALL, DEVICE and CONNECTION all return
         * true.
         */
        public boolean isToastMessageExist() {
            return this.mToastMessageId != 0;
        }
    }

    /**
     * Maps the tapped row to a reset type and opens the confirmation; an unknown view id sets NONE
     * and returns before any dialog is drawn.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            Trace.d(TAG, "=======>onClick()...");
            switch (v.getId()) {
                case R.id.rvf_setting_reset_all_settings_layout: {
                    mResetType = ResetType.ALL;
                    break;
                }
                case R.id.rvf_setting_reset_device_setting_layout: {
                    mResetType = ResetType.DEVICE;
                    break;
                }
                case R.id.rvf_setting_reset_connection_setting_layout: {
                    mResetType = ResetType.CONNECTION;
                    break;
                }
                default: {
                    Trace.d(TAG, "==> Error (onClick  Press )");
                    mResetType = ResetType.NONE;
                    return;
                }
            }

            drawCustomDialog();
        }
    };

    /**
     * Cancel only closes the dialog; mIsResetting stays false, so later broadcasts show no
     * completion toast.
     */
    private DialogInterface.OnClickListener mNegativeButtonClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            if (mResetType == ResetType.NONE) {
                Trace.d(TAG, "==> Error (cancel Press )");
                return;
            }
            Trace.d(TAG, "==> Reset " + mResetType.getResetCmdString() + " cancel Press");
            if (mCustomDialog != null) {
                mCustomDialog.dismiss();
            }
        }
    };

    /**
     * Confirm runs the reset for mResetType; NONE is rejected before any GSIM logging or command
     * is sent.
     */
    private DialogInterface.OnClickListener mPositiveButtonClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int whichButton) {
            if (mResetType == ResetType.NONE) {
                Trace.d(TAG, "==> Error ( positiveButton Press )");
                return;
            }
            String reset_cmd = mResetType.getResetCmdString();
            Trace.d(TAG, "==> ( Reset " + reset_cmd + " Press ) Gsim String => " + mResetType.getGsimString());
            
            GsimManager.getInst().process(GsimFeatureId.Feature_Reset_Gear_360_SETTINGS, mResetType.getGsimString(), getApplicationContext());

            // The UPnP path is taken only when the home activity exists and its controller reports
            // a connection; otherwise the command goes over Bluetooth.
            if (GlobeHomeActivity.getInstance() != null && UPNPController.getInstance() != null && UPNPController.getInstance().isConnected()) {
                Trace.d(TAG, "==> Reset ( UPNPController ) Press");
                // The home activity keeps the command string and performs action 33 with it;
                // mIsResetting is not set on this path, so this screen's receiver shows no
                // completion toast for it.
                GlobeHomeActivity.getInstance().mCameraResetValue = reset_cmd;
                GlobeHomeActivity.getInstance().doAction(33, reset_cmd);
                resetAppDefaultSettings();
            } else {
                // Set before sending so a disconnect or completion broadcast arriving after the
                // command is recognised as the result of this reset.
                mIsResetting = true;
                BTService.getInstance().sendConfigCommandJson("Reset", reset_cmd);
                resetAppDefaultSettings();
                Trace.d(TAG, "==> Reset ( BTService ) Press ( " + reset_cmd + " ) settings completing");

                // Cancels any toast still showing so only the newest message is visible.
                if (mCurrentToastReset != null) {
                    mCurrentToastReset.cancel();
                    mCurrentToastReset = null;
                }

                mCurrentToastReset = Toast.makeText(getApplicationContext(), R.string.DREAM_RESETTING_GEAR_360_ING_TPOP, Toast.LENGTH_SHORT);
                mCurrentToastReset.show();
            }
            if (mCustomDialog != null) {
                mCustomDialog.dismiss();
            }
        }
    };

    /**
     * Handles locale changes and connection-manager events arriving through the app's FROM_CM
     * action, reading the event name from the EXTRA_KEY_FROM_CM extra.
     */
    private BroadcastReceiver mNetworkReciever = new BroadcastReceiver() {
        public void onReceive(final Context context, final Intent intent) {
            String fromCm = null;
            if (intent != null) {

                if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                    // Restarts this screen with its own launch intent in a new task so the UI
                    // reloads in the new locale.
                    Intent intentRestart = getIntent();
                    BTSettingsFormatResetResetGearActivity.this.finish();
                    intentRestart.addCategory(Intent.CATEGORY_HOME);
                    intentRestart.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intentRestart);
                } else if ("com.samsung.android.gear360manager.intent.FROM_CM".equals(intent.getAction())) {

                    if (intent.getExtras() != null) {
                        fromCm = intent.getExtras().getString("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
                    }

                    if (fromCm != null) {

                        boolean isToastMessageExist = mResetType.isToastMessageExist();
                        if (fromCm.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED")) {
                            Trace.d(TAG, "==> BT_SAP_DISCONNECTED ( Type :" + mResetType + " )( mIsResetting : " + mIsResetting + " ) (isToastMessageExist : " + isToastMessageExist + " )");

                            // ALL and CONNECTION resets end with the camera dropping the Bluetooth
                            // link, so the disconnect counts as their completion; for example,
                            // confirming ALL over Bluetooth sets mIsResetting, and the disconnect
                            // then shows the all-settings toast. The screen finishes on every
                            // disconnect, whether or not a toast is shown.
                            if ((mIsResetting) && (isToastMessageExist) && (mResetType == ResetType.ALL || mResetType == ResetType.CONNECTION)) {
                                if (mCurrentToastReset != null) {
                                    mCurrentToastReset.cancel();
                                    mCurrentToastReset = null;
                                }

                                mCurrentToastReset = Toast.makeText(getApplicationContext(), mResetType.getToastMessageId(), Toast.LENGTH_SHORT);
                                mCurrentToastReset.show();
                            }
                            finish();
                        } else if (fromCm.equals("FORMAT_RESET_COMPLETED")) {
                            Trace.d(TAG, "==> FORMAT_RESET_COMPLETED ( Type :" + mResetType + " )( mIsResetting : " + mIsResetting + " ) (isToastMessageExist : " + isToastMessageExist + " )");
                            // DEVICE keeps the link up, so its completion is the
                            // FORMAT_RESET_COMPLETED event instead of a disconnect, and the screen
                            // stays open afterwards.
                            if ((mIsResetting) && (mResetType == ResetType.DEVICE) && (isToastMessageExist)) {
                                if (mCurrentToastReset != null) {
                                    mCurrentToastReset.cancel();
                                    mCurrentToastReset = null;
                                }

                                mCurrentToastReset = Toast.makeText(getApplicationContext(), mResetType.getToastMessageId(), Toast.LENGTH_SHORT);
                                mCurrentToastReset.show();
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * When recording starts, brings up the home activity on top of this screen.
     */
    private BroadcastReceiver mRecStartReceiver = new BroadcastReceiver() {
        public void onReceive(final Context context, final Intent intent) {
            Trace.d(TAG, "BTSettingsFormatResetResetGearActivity INTENT_ON_RECORD_START received");
            Intent i = new Intent(BTSettingsFormatResetResetGearActivity.this, GlobeHomeActivity.class);
            BTSettingsFormatResetResetGearActivity.this.startActivity(i);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each lifecycle step is reported to ActivityStack so the app can track which activities
        // are open.
        ActivityStack.getInstance().regOnCreateState(this);
        mConfigurationManager = SRVFConfigurationManager.getInstance(getApplicationContext());

        // To hide action bar
        if (getActionBar() != null) {
            getActionBar().hide();
        }

        // To show status bar
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        StatusBarUtil.showStatusBar(getWindow(), this);

        // On Android P and later, content may extend into the display cutout along the short
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }

        setContentView(R.layout.rvf_setting_reset);
        LinearLayout actionbarBackBtn = (LinearLayout)findViewById(R.id.rvf_setting_reset_actionbar_back_image);
        actionbarBackBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // All three reset rows share one listener, which tells them apart by view id.
        findViewById(R.id.rvf_setting_reset_all_settings_layout).setOnClickListener(mClickListener);
        findViewById(R.id.rvf_setting_reset_device_setting_layout).setOnClickListener(mClickListener);
        findViewById(R.id.rvf_setting_reset_connection_setting_layout).setOnClickListener(mClickListener);

        TextView actionbarTittle = (TextView) findViewById(R.id.rvf_setting_reset_actionbar_textview);
        // Scales the title font through DynamicFontSizeScaler.
        DynamicFontSizeScaler.getInstance(this.getApplicationContext()).setFontscale(actionbarTittle);
    }

    /**
     * mNetworkReciever is registered with the context to receive system and app broadcasts, while
     * mRecStartReceiver goes through LocalBroadcastManager and so only receives in-process
     * broadcasts. Both are covered by one flag, so they are always added and removed together.
     */
    private void registerLocalBroadcastReceiver() {
        if (!mIsLocalBroadcastReceiverRegistered) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_LOCALE_CHANGED);
            filter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");
            filter.addAction("android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED");
            registerReceiver(mNetworkReciever, filter);

            IntentFilter recFilter = new IntentFilter("com.samsung.android.gear360manager.intent.ON_RECORD_START");
            LocalBroadcastManager.getInstance(this).registerReceiver(mRecStartReceiver, recFilter);

            mIsLocalBroadcastReceiverRegistered = true;
        }
    }

    /**
     * Runs on both the UPnP and the Bluetooth path after the command is sent, restoring four
     * app-side options; it is skipped if the configuration manager was not obtained.
     */
    private void resetAppDefaultSettings() {
        Trace.d(TAG, "==> A : resetAppDefaultSettings is called .. App 3 settings will reset to default");

        if (mConfigurationManager != null) {
            mConfigurationManager.setResizePhotoSaveValue(true);
            mConfigurationManager.resetLogoBottomValue();
            mConfigurationManager.setAutoOrientationCorrectionValue(false);
            mConfigurationManager.setLocationSwitchValue(false);
        }
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().regOnDestroyState(this);
        super.onDestroy();
        // The Bluetooth service is stopped through Util after the activity is torn down.
        Util.stopBTService();
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.getInstance().regOnResumeState(this);

        registerLocalBroadcastReceiver();

        // Checked on every resume, so returning to this screen without a Bluetooth connection
        // closes it immediately.
        if (!BTService.IS_BT_SAP_CONNECTED) {
            finish();
        }
    }

    @Override
	protected void onPause() {
		super.onPause();
        ActivityStack.getInstance().regOnPauseState(this);

        // Both receivers are removed together, mirroring registerLocalBroadcastReceiver.
        if (mIsLocalBroadcastReceiverRegistered) {
            unregisterReceiver(mNetworkReciever);
            LocalBroadcastManager.getInstance(this).unregisterReceiver(mRecStartReceiver);
            mIsLocalBroadcastReceiverRegistered = false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                this.finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Dismisses the dialog and catches any exception, logging it along with From, which is used
     * only to label the log.
     */
    private void dismissDialogPerform(String From) {
            try {
                if(mCustomDialog != null){
                mCustomDialog.dismiss();
            }
            } catch (Exception e) {
                Trace.d(TAG, "Dialog Dismiss not Performed Properly : " + From);
                Trace.d(TAG, "Dialog Error : " + e.getMessage());
                Trace.e(e);
            }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each new touch resets the app-wide last-input check.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            CheckLastInput.getInstance().resetLastInputCheck();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void drawCustomDialog() {

        Trace.d(TAG, "==> Draw CustomDialog  ( " + mResetType.getResetCmdString() + " )");
        // A second row tap while the dialog is up is ignored, so dialogs never stack.
        if (mCustomDialog != null && mCustomDialog.isShowing()) {
            return;
        }
        // Clears mIsResetting, so a cancelled or new dialog cannot inherit toast behaviour from an
        // earlier reset.
        mIsResetting = false;
        mCustomDialog = new CustomDialog(this);
        mCustomDialog.setMessage(mResetType.getMessageId());
        // Touches outside the dialog do not dismiss it; the back key is handled by the key
        // listener below.
        mCustomDialog.setCancelable(false);
        mCustomDialog.setPositiveButton(R.string.TS_RESET_ACBUTTON_ABB2, mPositiveButtonClickListener);
        mCustomDialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, mNegativeButtonClickListener);
        mCustomDialog.show();
        mCustomDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (event.getKeyCode()) {
                    // The search key is consumed so it does nothing while the dialog is open.
                    case KeyEvent.KEYCODE_SEARCH:
                        return true;
                    // Back closes the dialog the same way Cancel does, without sending a reset.
                    case KeyEvent.KEYCODE_BACK:
                        Trace.d(TAG, "==> Back Key Press !! :p ");
                        dismissDialogPerform(mResetType.getResetCmdString());
                        return true;
                }
                return false;
            }
        });
    }
}
