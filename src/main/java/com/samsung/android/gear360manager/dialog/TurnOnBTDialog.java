/*
 * Asks the user to turn on Bluetooth in a custom popup with a title, a description and Cancel and
 * Turn on buttons. onCreate builds the content before the superclass onCreate runs. Both buttons
 * call the same onClick: Turn on starts a Bluetooth scan and the initial-setup search, and every
 * button then dismisses the dialog.
 */
package com.samsung.android.gear360manager.dialog;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.InitialSetupActivity;
import com.samsung.android.gear360manager.util.Trace;

import java.util.Locale;

public class TurnOnBTDialog extends CustomDialog implements DialogInterface.OnClickListener {

    private Activity mActivity;

    public static BluetoothAdapter mBluetoothAdapter = null;

    public TurnOnBTDialog(Activity activity) {
        super(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        mActivity = activity;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initContent();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void initContent() {
        try {
            // If inflation or a view lookup throws, the error is only logged, and no view or
            // buttons are set.
            View v = LayoutInflater.from(mActivity).inflate(R.layout.custom_common_popup, null);
            TextView tv = (TextView)v.findViewById(R.id.dilog_Title);
            TextView tvDis = (TextView)v.findViewById(R.id.dilog_dis);
            try{
                // Locale.toString gives forms such as "ko_KR", so Korean in Korea matches but a
                // bare "ko" locale does not. Only on a match is the title wrapped in bold HTML.
                boolean isKorean = Locale.getDefault().toString().contains("ko_KR");
                if(isKorean){
                    tv.setText( Html.fromHtml("<b>"+mActivity.getApplicationContext().getResources().getString(R.string.DREAM_TURN_ON_BLUETOOTH_Q_PHEADER)+"</b>"));
                }else{
                    tv.setText( R.string.DREAM_TURN_ON_BLUETOOTH_Q_PHEADER);
                }
                tvDis.setText(R.string.DREAM_TO_CONNECT_TO_YOUR_GEAR_360_BLUETOOTH_NEEDS_TO_BE_TURNED_ON);
            }catch (Exception e) {
                Trace.d("TurnOnBTDialog","===>>" + e.getMessage());
            }
            setView(v);
            setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, this);
            setPositiveButton(R.string.DREAM_TURN_ON_BUTTON22, this);
        }catch (Exception e) {
            Trace.d("TurnOnBTDialog","===>>" + e.getMessage());
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Trace.d(CMConstants.TAG_NAME_BT, "TurnOnBTDialog, which = " + which);
        // Any other button value skips both cases and still reaches dismiss. Turn on calls each
        // singleton only when it has an instance, so either step can be skipped without the other.
        switch (which) {
            case BUTTON_NEGATIVE:
                break;

            case BUTTON_POSITIVE:
                if(BTService.getInstance() != null){
                    BTService.getInstance().BTScanStart();
                }
                if(InitialSetupActivity.getInstance() != null){
                    InitialSetupActivity.getInstance().startSearching();
                }
                break;
        }
        dismiss();
    }
}
