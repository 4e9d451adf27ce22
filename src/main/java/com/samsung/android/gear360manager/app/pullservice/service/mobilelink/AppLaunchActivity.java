/*
 * Launcher activity that starts the Bluetooth service once and then routes the user. On resume it
 * opens InitialSetupActivity when no last device is stored or the notice flag is set. Otherwise it
 * records the first-seen Bluetooth state, turns Bluetooth on and opens GlobeHomeActivity. It
 * finishes itself on both routes, and onDestroy deregisters it and stops the Bluetooth service.
 */
package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.samsung.android.gear360manager.apk.update.util.StubUtil;
import com.samsung.android.gear360manager.app.btm.Util;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.Trace;

public class AppLaunchActivity extends Activity {
    private final Trace.Tag TAG = Trace.Tag.ML;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Registers with ActivityStack; onDestroy makes the matching regOnDestroyState call.
        ActivityStack.getInstance().regOnCreateState(this);

        BTService.mContext = getApplicationContext();
        // getDefaultAdapter returns null on a device without Bluetooth, which is why onResume
        // checks for null.
        BTService.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        StubUtil.init(getApplicationContext());

        mainServiceStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        String lastDeviceName = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");
        // The flag defaults to true, so with no stored preference the setup screen opens even when
        // a device name exists.
        boolean isInitialScreenShow = CMSharedPreferenceUtil.getBool(mContext, "notice_show_key", true);

        Trace.d(Trace.Tag.BT, "mgk==> Last Connected Device Name: " + lastDeviceName);

        if (lastDeviceName.isEmpty() || isInitialScreenShow) {
            Trace.d(Trace.Tag.BT, "===>>> Last Connected device is empty!!! " + lastDeviceName.length());
            Intent intent = new Intent(this, InitialSetupActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        } else {
            if (BTService.mBluetoothAdapter != null) {
                // Written only while the value is empty, so it keeps the adapter state from the
                // first time this branch ran: "true" if on or turning on, else "false".
                if (CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.ATFIRST_BTENABLED", "").equals("")) {
                    if (BTService.mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON && BTService.mBluetoothAdapter.getState() != BluetoothAdapter.STATE_TURNING_ON) {
                        CMSharedPreferenceUtil.put(mContext, "com.samsung.android.gear360manager.ATFIRST_BTENABLED", "false");
                    } else {
                        CMSharedPreferenceUtil.put(mContext, "com.samsung.android.gear360manager.ATFIRST_BTENABLED", "true");
                    }
                }

                // Turn Bluetooth on if it is off
                if (BTService.mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
                    // Anything other than STATE_ON, including turning on, leads to an enable()
                    // request.
                    BTService.mBluetoothAdapter.enable();
                }
            }

            Trace.d(CMConstants.TAG_NAME, "go to AppGalleryActivity");

            Intent intent = new Intent(getApplicationContext(), GlobeHomeActivity.class);
            // With CLEAR_TOP and SINGLE_TOP, an existing GlobeHomeActivity is reused and the
            // activities above it are cleared.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                    Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            // Finishing keeps this launcher out of the back stack on both routes.
            finish();
        }
    }

    private void mainServiceStart() {
        startBTService();

        CheckLastInput.getInstance().resetLastInputCheck();
    }

    private void startBTService() {
        // A non-null instance is treated as already running, so the service is not started twice.
        if (BTService.getInstance() != null) {
            Trace.d(TAG, "startBTService~!, already BTService started.");
            return;
        }

        Trace.d(TAG, "startBTService~!");

        Intent intent = new Intent(getApplicationContext(), BTService.class);

        // From Android O on, background service starts are restricted, so startForegroundService
        // is used; the started service then has to call startForeground promptly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
    }

    /**
     * Starts CMService with a plain startService call, without the Android O branch used for
     * BTService.
     */
    private void cmStart() {
        Intent intent = new Intent(getApplicationContext(), CMService.class);
        startService(intent);
    }

    @Override
    protected void onDestroy() {
        ActivityStack.getInstance().regOnDestroyState(this);
        super.onDestroy();

        // Runs after ActivityStack deregistration and super.onDestroy, and stops the Bluetooth
        // service through Util.
        Util.stopBTService();
    }
}
