/*
 * Shows a "connecting to" message and a cancel button while the camera connects. The constructor
 * stores the name, and each onStart formats the message from it. Both the cancel button and the
 * back key run beforeFinish before the dialog is dismissed. beforeFinish cancels the Bluetooth and
 * connection-manager attempts and clears toast and start flags held by other activities.
 */
package com.samsung.android.gear360manager.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.gear360manager.view.CustomConnectionDots;

public class WaitBTConnectionDialog extends CustomDialog {
    private DialogInterface.OnClickListener mOnClickListener;
    private TextView tvMessage;

    private String mMessage = null;
    public String gearName ="";
    /**
     * initContent compares this value against 2000. Values below it, including the default 0, use
     * the two-argument setNeutralButton.
     */
    private int showCancelAfterSec = 0;

    public WaitBTConnectionDialog(Activity activity) {
        super(activity, R.style.Theme_Default_CustomDialog);

        gearName = "Gear 360";
    }

    /**
     * This constructor leaves gearName at its initial empty value, so the message is formatted
     * with no name in it.
     */
    public WaitBTConnectionDialog(Activity activity, int showCancel) {
        super(activity, R.style.Theme_Default_CustomDialog);
        showCancelAfterSec = showCancel;
    }

    public WaitBTConnectionDialog(Activity activity, String name) {
        super(activity, R.style.Theme_Default_CustomDialog);

        gearName = Utils.trimEndSpace(name);

        Trace.d(CMConstants.TAG_NAME, "GEARNAME is "+gearName);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Trace.d(CMConstants.TAG_NAME, "WaitConnectionDialog, onStart");

        // Uses tvMessage from initContent, which onCreate runs before the first onStart. The name
        // fills the placeholder in the localized string.
        mMessage = String.format(getContext().getResources().getString(R.string.SS_CONNECTING_TO_PS_ING), gearName);


        tvMessage.setEllipsize(TextUtils.TruncateAt.END);
        tvMessage.setText(mMessage);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Trace.d(CMConstants.TAG_NAME, "WaitConnectionDialog, onStop");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Trace.d(CMConstants.TAG_NAME, "WaitConnectionDialog, onCreate");
        // The title, view and button are set before the superclass onCreate runs.
        initContent();
        super.onCreate(savedInstanceState);

        StatusBarUtil.showStatusBar(getWindow(), getContext());
    }


    private void initContent() {
        Trace.d(CMConstants.TAG_NAME, "WaitConnectionDialog, initContent");
        setTitle(R.string.SS_CONNECT);
        setView(R.layout.dialog_wait_bt);

        tvMessage = (TextView) mView.findViewById(R.id.tv_cm_wait_wifidirect_target_mac);

        mOnClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the cancel button marks the home screen's top panel as disconnected. The
                // back key path skips this step.
                if (GlobeHomeActivity.getInstance() != null) {
                    GlobeHomeActivity.getInstance()
                            .updateHomePageTopPanel(CustomConnectionDots.ConnectionStatus.DISCONNECTED);
                }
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
        // Unlike WaitConnectionDialog, this cancels the Bluetooth attempt whenever the service has
        // an instance, whatever the BT-SAP state.
        if (BTService.getInstance() != null) {
            Trace.d(CMConstants.TAG_NAME, "beforeFinish, connectCanceled");
            BTService.getInstance().connectCanceled(false);
        }
        // The connection-manager attempt is cancelled only while its mode is not yet connected.
        if (!CMService.IS_MODE_CONNECTED && CMService.getInstance() != null) {
            CMService.getInstance().connectCanceled();
        }
        if( AppGalleryActivity.getInstance() != null ){
            AppGalleryActivity.showDisconnectedToast = false;
        }
        GlobeHomeActivity.showDisconnectedToast = false;
        // The start flags are reset only when the gallery activity owns this dialog.
        if (getOwnerActivity() instanceof AppGalleryActivity) {
            AppGalleryActivity.isStartML = false;
            AppGalleryActivity.isStartRVF = false;
        }
    }

    @Override
    public void onBackPressed() {
        Trace.i(CMConstants.TAG_NAME, "onBackPressed!");
        TextView button = getNeutralButton();
        if (button != null) {
            int visibility = button.getVisibility();

            // Back does nothing while the cancel button is missing or not yet visible. A delayed
            // cancel button therefore also blocks back until it appears.
            if (visibility == View.VISIBLE) {
                beforeFinish();

                dismiss();

                super.onBackPressed();
            }
        }
    }
}
