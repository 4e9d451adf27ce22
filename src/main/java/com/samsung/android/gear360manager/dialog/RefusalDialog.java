/*
 * Shows a dialog when the camera refuses a connection. When it starts, it fills in the connected
 * SSID and picks a description based on the dialog's String tag. When it stops, it tells the
 * connection service that the attempt was canceled. The layout is set in onCreate, before the base
 * onCreate runs, so the views that onStart looks up exist.
 */
package com.samsung.android.gear360manager.dialog;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.service.CMService;

public class RefusalDialog extends CustomDialog {

    private WifiManager mWifiManager = null;

    public RefusalDialog(Context context) {
        super(context);
    }

    @Override
    protected void onStart() {
        TextView tvCameraSSID = (TextView) findViewById(R.id.tv_cm_refusal_camera_ssid);
        tvCameraSSID.setText(CMInfo.getInstance().getConnectedSSID());

        TextView tvDescription = (TextView) findViewById(R.id.tv_cm_refusal_desc);
        // The tag decides the message. A tag that matches neither string leaves the layout's own
        // description text unchanged.
        String dialogTag = (String) getTag();
        if (dialogTag.equals("com.samsung.android.gear360manager.extravalue.CHECK_FOR_401_ERROR")) {
            String text = "The camera canceled the connection.\nEnsure that the camera is available.";
            tvDescription.setText(text);
        } else if (dialogTag.equals("com.samsung.android.gear360manager.extravalue.CHECK_FOR_503_ERROR")) {
            tvDescription.setText(R.string.SS_A_LENS_OR_SENSOR_ERROR_HAS_OCCURRED);
        }
        // Both text views are filled before the base start logic runs.
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The service may not be running. In that case there is nothing to cancel, and the dialog
        // simply stops.
        if (CMService.getInstance() != null) {
            CMService.getInstance().connectCanceled();
        }
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be chosen before the base onCreate, so the ids found in onStart resolve
        // inside dialog_refusal.
        initContent();
        mWifiManager = (WifiManager) getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        super.onCreate(savedInstanceState);
    }

    private void initContent() {
        setView(R.layout.dialog_refusal);
    }
}
