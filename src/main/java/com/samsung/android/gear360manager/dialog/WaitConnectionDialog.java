/*
 * Shows a waiting dialog with the phone's model and user agent string and a cancel button while a
 * connection is set up. initContent builds the view and the button before the superclass onCreate
 * runs. onStart fills in the text each time the dialog starts. Cancel and back both run
 * beforeFinish and then dismiss the dialog.
 */
package com.samsung.android.gear360manager.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.util.Trace;

public class WaitConnectionDialog extends CustomDialog {
    private TextView mMac;
    private DialogInterface.OnClickListener mOnClickListener;
    private Activity mActivity;
    private String mPhoneInfo = null;
    private int showCancelAfterSec = 0;

    public WaitConnectionDialog(Activity activity) {
        super(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        mActivity = activity;
    }

    public WaitConnectionDialog(Activity activity, int showCancel) {
        super(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        mActivity = activity;
        showCancelAfterSec = showCancel;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Trace.d(CMConstants.TAG_NAME, "WaitConnectionDialog, onStart");

        String mac = CMUtil.getUseragent(getContext());
        String model = Build.MODEL;
        // The model is passed through the brackets string resource, then a space and the user
        // agent string are appended. The shown text is therefore the formatted model followed by
        // that string.
        mPhoneInfo = String.format(mActivity.getResources().getString(R.string.brackets), model) + " " + mac;

        mMac.setText(mPhoneInfo);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Trace.d(CMConstants.TAG_NAME, "WaitConnectionDialog, onStop");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Trace.d(CMConstants.TAG_NAME, "WaitConnectionDialog, onCreate");
        initContent();
        super.onCreate(savedInstanceState);
    }


    private void initContent() {
        Trace.d(CMConstants.TAG_NAME, "WaitConnectionDialog, initContent");
        setTitle(R.string.SS_CONNECT);
        setView(R.layout.dialog_wait_wifidirect);

        // onStart writes to mMac, so this lookup must come first. onCreate runs before the first
        // onStart.
        mMac = (TextView) mView.findViewById(R.id.tv_cm_wait_wifidirect_target_mac);

        mOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only cleans up and dismisses. It changes no state in other activities.
                beforeFinish();
                dismiss();
            }
        };
        // The cancel button is shown only after a delay when one of at least 2000 is given
        if (showCancelAfterSec >= 2000) {
            setNeutralButton(R.string.TS_CANCEL_ACBUTTON3, mOnClickListener, showCancelAfterSec);
        } else {
            setNeutralButton(R.string.TS_CANCEL_ACBUTTON3, mOnClickListener);
        }
    }

    private void beforeFinish() {
        Trace.d(CMConstants.TAG_NAME, "WaitConnectionDialog, beforeFinish, IS BT-SAP CONNECTED = "
                + BTService.IS_BT_SAP_CONNECTED + ", IS MODE CONNECTED = " + CMService.IS_MODE_CONNECTED);
        // When BT-SAP is not connected, the attempt is cancelled. When it is connected, a dismiss
        // message is sent instead. If the service has no instance, neither happens.
        if (!BTService.IS_BT_SAP_CONNECTED && BTService.getInstance() != null) {
            BTService.getInstance().connectCanceled(false);
        } else {
            if (BTService.getInstance() != null) {
                BTService.getInstance().sendDismissProtocol();
            }
        }
        // The connection-manager cancel is skipped once its mode is connected.
        if (!CMService.IS_MODE_CONNECTED && CMService.getInstance() != null)
            CMService.getInstance().connectCanceled();
    }

    @Override
    public void onBackPressed() {
        Trace.i(CMConstants.TAG_NAME, "onBackPressed!");
        TextView button = getNeutralButton();
        if (button != null) {
            int visibility = button.getVisibility();

            // Back is ignored until the cancel button exists and is visible. After that it runs
            // the same cleanup as cancel.
            if (visibility == View.VISIBLE) {
                beforeFinish();

                dismiss();

                super.onBackPressed();
            }
        }
    }


}
