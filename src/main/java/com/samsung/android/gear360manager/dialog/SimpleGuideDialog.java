/*
 * Shows a message dialog with a single positive button whose listener is null. The two-argument
 * constructor uses the device-default light dialog theme, the default confirm label and no title.
 * The four-argument constructor takes a custom button label and an optional title. On dismiss, the
 * message text is compared against two string resources. The lens or sensor error message makes
 * the owning activity show managed dialog 6, with the tag as its Bundle. The network-check message
 * cancels any Bluetooth or mode connection that is still pending.
 */
package com.samsung.android.gear360manager.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.util.Trace;

public class SimpleGuideDialog extends CustomDialog {
    private Activity mActivity;
    private String mDesc = null;

    /**
     * When null, the button falls back to the TS_CONFIRM_BUTTON string.
     */
    private String mBtnText = null;

    /**
     * When null, no title is set.
     */
    String mTitleText = null;

    public SimpleGuideDialog(Activity context, String description) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);

        mDesc = description;
        mActivity = context;
    }

    public SimpleGuideDialog(Activity context, String btnText, String description, String titleText) {
        super(context);

        mBtnText = btnText;

        mDesc = description;
        mActivity = context;
        mTitleText = titleText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initContent();
        super.onCreate(savedInstanceState);
    }

    /**
     * Uses only the constructor fields, so it must run before the base onCreate builds the dialog.
     */
    private void initContent() {
        setMessage(mDesc);
        if (mTitleText != null) {
            setTitle(mTitleText);
        }

        if (mBtnText == null) {

            setPositiveButton(R.string.TS_CONFIRM_BUTTON, null);
        } else {
            setPositiveButton(mBtnText, null);
        }
    }

    /**
     * When BT-SAP is not connected, the Bluetooth attempt is canceled with false. When it is
     * connected, a dismiss protocol message is sent instead. The CM attempt is canceled only while
     * the mode is not connected. Each call is skipped if its service instance is null.
     */
    private void beforeFinish() {

        // Cancel any pending connection that has not been established
        Trace.d(CMConstants.TAG_NAME, "SimpleGuideDialog, beforeFinish, IS BT-SAP CONNECTED = " + BTService.IS_BT_SAP_CONNECTED
                + ", IS MODE CONNECTED = " + CMService.IS_MODE_CONNECTED);
        if (!BTService.IS_BT_SAP_CONNECTED) {
            if (BTService.getInstance() != null)
                BTService.getInstance().connectCanceled(false);
        } else {
            if (BTService.getInstance() != null)
                BTService.getInstance().sendDismissProtocol();
        }

        if (CMService.getInstance() != null) {
            if (!CMService.IS_MODE_CONNECTED)
                CMService.getInstance().connectCanceled();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The follow-up is chosen by exact text equality with the resource string, so a message
        // built from other text triggers neither branch.
        if (mDesc.equals(getContext().getResources().getString(R.string.SS_A_LENS_OR_SENSOR_ERROR_HAS_OCCURRED))) {

            // On this path the tag must hold a Bundle, because the cast fails for any other type.
            Bundle bundle = (Bundle) getTag();
            mActivity.showDialog(6, bundle);
        }
        if (mDesc.equals(getContext().getResources().getString(R.string.SS_CHECK_YOUR_NETWORK_CONNECTION_AND_TRY_AGAIN))) {
            beforeFinish();
        }
        // The base dismiss handling runs last, after any follow-up dialog or cancellation has been
        // started.
        super.onDismiss(dialog);
    }
}
