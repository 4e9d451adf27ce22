/*
 * Shows a "no connections" prompt with Cancel and OK buttons and routes the answer according to
 * the type of the activity hosting it. Cancel clears BTService's auto-connection flag. It also
 * closes the VR launcher, and the globe home screen with it, when the launcher's VRItem is 1 or 3.
 * Then it broadcasts a dismiss-wait message to the main screen. OK starts a connection attempt
 * through the host activity and sets the auto-connection flag back to true. The dialog dismisses
 * itself after any button.
 */
package com.samsung.android.gear360manager.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.BTInitialSearchActivity;
import com.samsung.android.gear360manager.app.btm.BTSearchActivity;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.GlobeHomeActivity;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.Trace;

public class BTConnectionFailedDialog extends CustomDialog implements DialogInterface.OnClickListener {
    private Activity mActivity;

    public BTConnectionFailedDialog(Activity activity) {
        super(activity, android.R.style.Theme_DeviceDefault_Light_Dialog);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Trace.d(CMConstants.TAG_NAME_BT, "==> IR, BTConnectionFailed, onCreate");
        // Content is registered before the base onCreate runs.
        initContent();
        super.onCreate(savedInstanceState);
    }

    private void initContent() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View fotter_dialog_content = inflater.inflate(R.layout.custom_common_popup, null);
        TextView header = (TextView) fotter_dialog_content.findViewById(R.id.dilog_Title);
        TextView disc = (TextView) fotter_dialog_content.findViewById(R.id.dilog_dis);
        setView(fotter_dialog_content);
        fotter_dialog_content.setId(R.id.BTConnectionFailedDialog);
        header.setText(R.string.SS_NO_CONNECTIONS);
        disc.setText(R.string.SS_TAP_OK_TO_TRY_AGAIN);
        // Font scaling is applied to the header only, not to the description.
        DynamicFontSizeScaler.getInstance(getContext()).setFontscale(header);
        // This object handles both buttons, and onClick tells them apart by the value of which.
        setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, this);
        setPositiveButton(R.string.TS_OK_BUTTON_ABB5, this);
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {

        Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionFailedDialog, which = " + which);

        if (which == DialogInterface.BUTTON_NEGATIVE) {
            // The OK branch sets this static flag back to true, so it stays false only after
            // Cancel.
            BTService.BT_AUTO_CONNECTION = false;

            if (SamsungVrLauncherActivity.getInstance() != null) {
                // Only VRItem values 1 and 3 finish the launcher. The globe home screen is
                // finished first, if it exists.
                if (SamsungVrLauncherActivity.getInstance().VRItem == 1 ||
                        SamsungVrLauncherActivity.getInstance().VRItem == 3) {

                    if (GlobeHomeActivity.getInstance() != null) {
                        GlobeHomeActivity.getInstance().finish();
                    }
                    SamsungVrLauncherActivity.getInstance().finish();
                }
            }

            // All three host types send the same broadcast. A host of any other type sends
            // nothing, though the flag is still cleared.
            if (mActivity instanceof BTSearchActivity) {
                CMUtil.sendBroadCastToMain(mActivity,
                        "com.samsung.android.gear360manager.extravalue.DISMISS_WAIT_CONNECTION");
            } else if (mActivity instanceof BTInitialSearchActivity) {
                CMUtil.sendBroadCastToMain(mActivity,
                        "com.samsung.android.gear360manager.extravalue.DISMISS_WAIT_CONNECTION");
            } else if (mActivity instanceof GlobeHomeActivity) {
                CMUtil.sendBroadCastToMain(mActivity,
                        "com.samsung.android.gear360manager.extravalue.DISMISS_WAIT_CONNECTION");
            }

        } else if (which == DialogInterface.BUTTON_POSITIVE) {
            Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionFailedDialog, BTInitialSearchActivity" + which);

            // The host's own singleton is asked to reconnect. Only the globe home branch checks
            // that instance for null.
            if (mActivity instanceof BTInitialSearchActivity) {
                Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionFailedDialog, BTInitialSearchActivity");
                BTInitialSearchActivity.getInstance().connectTargetDevice();
            } else if (mActivity instanceof GlobeHomeActivity) {
                if (GlobeHomeActivity.getInstance() != null) {
                    Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionFailedDialog, GlobeHomeActivity");
                    // When the VR launcher is alive, a fresh connection start is requested;
                    // otherwise the last device is reconnected.
                    if (SamsungVrLauncherActivity.getInstance() != null) {
                        GlobeHomeActivity.getInstance().connectionStart();
                    } else {
                        GlobeHomeActivity.getInstance().connectLastDevice();
                    }
                }
            } else if (mActivity instanceof BTSearchActivity) {
                Trace.d(CMConstants.TAG_NAME_BT, "BTConnectionFailedDialog, BTSearchActivity");
                BTSearchActivity.getInstance().connectTargetDevice();
            }
            // The flag is set to true even when the host matches none of the three types.
            BTService.BT_AUTO_CONNECTION = true;
        }
        // Runs for every button value, so the dialog always closes after a click.
        dismiss();

    }
}
