/*
 * Builds a single-line password field in code and wires OK and Cancel to the connection manager's
 * shared state. setTag supplies the AP data and makes the SSID the title; OK does nothing until
 * that data is set. OK replaces the managed AP list with this one SSID, stores the SSID and the
 * typed password in CMInfo, then starts a scan through CMService when that service exists. The
 * field is emptied on each stop, so a typed password does not carry over to the next show.
 */
package com.samsung.android.gear360manager.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.util.Trace;

/**
 * Asks for the password of the camera's access point. The tag holds the AP data, with the SSID
 * first. OK stores SSID and password as the connection target and starts a Wi-Fi scan; Cancel
 * drops the pending connection.
 */
public class PasswordDialog extends CustomDialog {
    private EditText mInputSpace;
    /**
     * Null until setTag is called; OK ignores presses while it is null or empty.
     */
    private CharSequence[] mApData = null;

    public PasswordDialog(Activity activity) {
        super(activity);
    }

    public void setTag(CharSequence[] apData) {
        mApData = apData;
        // Also stored as the parent's tag, so both refer to the same array.
        super.setTag(apData);
        if (mApData != null && mApData.length > 0) {
            setTitle(mApData[0]);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The field and buttons are set up before super.onCreate, so they exist when the parent
        // builds the dialog.
        initContent();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Lets the window take focus so the soft keyboard can serve the password field.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Puts the cursor in the password field on each start.
        mInputSpace.requestFocus();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the typed password when the dialog stops, so reopening starts with an empty
        // field.
        mInputSpace.setText("");
    }

    private void initContent() {
        mInputSpace = new EditText(getContext());
        mInputSpace.setSingleLine(true);
        mInputSpace.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setView(mInputSpace);

        setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // An empty password or missing AP data leaves the dialog open with nothing stored.
                if (mApData == null || mApData.length == 0 || mInputSpace.length() == 0) {
                    return;
                }
                String ssid = mApData[0].toString();
                Trace.d(CMConstants.TAG_NAME, "PasswordDialog, connect to " + ssid);
                // Deleting first leaves the managed list holding only this SSID after the add.
                CMUtil.deleteManagedAPList(getContext());
                CMUtil.addToManagedAPList(getContext(), ssid);
                CMInfo.getInstance().setTargetSSID(ssid);
                CMInfo.getInstance().setTargetPassword(mInputSpace.getText().toString());
                // When the service is not running, the target is stored but no scan starts.
                if (CMService.getInstance() != null) {
                    CMService.getInstance().wifiScanStart();
                }
                dismiss();
            }
        });
        setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CMService.getInstance() != null) {
                    // Tells the service the pending connection was abandoned, when the service
                    // exists.
                    CMService.getInstance().connectCanceled();
                }
                dismiss();
            }
        });
    }
}
