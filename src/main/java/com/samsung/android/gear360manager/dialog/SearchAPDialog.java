/*
 * Sets the Wi-Fi networks title and the loading message in onCreate, before the parent builds its
 * spinner layout, so both are picked up there. Back stops the Wi-Fi scan first and then runs the
 * parent's Back handling.
 */
package com.samsung.android.gear360manager.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.service.CMService;

/**
 * Spinner shown while the phone scans for the camera's access point. Back stops the scan.
 */
public class SearchAPDialog extends CustomProgressDialog {

    public SearchAPDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.SS_WI_FI_NETWORKS);
        setMessage(R.string.SS_LOADING_ING);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Skipped when the service is not running; Back still closes through the parent.
        if (CMService.getInstance() != null) {
            CMService.getInstance().wifiScanStop();
        }
        super.onBackPressed();
    }
}
