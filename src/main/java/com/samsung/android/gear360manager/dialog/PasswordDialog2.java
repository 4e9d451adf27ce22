/*
 * Chooses a connection mode, Wi-Fi Direct or soft AP, in an administrator dialog and applies it
 * only after a password check. initContent loads the stored "p2pEnabled" flag into the radio
 * group, tracks the user's choice in the p2pEnabled field and wires two buttons. One button
 * restores the stored choice and closes; the other compares the typed password with the test-mode
 * password held in AppGalleryActivity. On a match it saves the choice, stores empty last connected
 * device name and address, cancels pending connections and asks the gallery to recheck its last
 * connection. The password field is cleared whenever the dialog stops.
 */
package com.samsung.android.gear360manager.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.util.Trace;

public class PasswordDialog2 extends CustomDialog {
    private EditText mInputSpace;
    private RadioGroup select;
    private RadioButton wifi_direct;
    private RadioButton soft_ap;
    /**
     * Pending choice, true for Wi-Fi Direct and false for soft AP; it is saved only after a
     * correct password.
     */
    private boolean p2pEnabled;
    public PasswordDialog2(Activity activity) {
            super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

            initContent();

            super.onCreate(savedInstanceState);

            // The password field is bound last; onStop and the confirm button both read it.
            initCustomContent();
    }

    @Override
    protected void onStart() {
            super.onStart();

            // Clearing these window flags lets the dialog window take focus and bring up the soft
            // keyboard for the password field.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
    }

    @Override
    protected void onStop() {
            super.onStop();

            // Clears the typed password so it is not shown when the dialog opens again.
            mInputSpace.setText("");
    }

    private void initContent() {
            setView(R.layout.dialog_password2);

            setTitle("Administrator Mode");


            // Radio group and buttons
            select = (RadioGroup) mView.findViewById(R.id.select);
            // These setChecked calls run before the listener is registered, so the p2pEnabled
            // field is set from the stored mode explicitly below.
            wifi_direct = (RadioButton) mView.findViewById(R.id.wifi_direct);
            soft_ap = (RadioButton) mView.findViewById(R.id.soft_ap);

            // Read the flag and change the state of the radio buttons
            if(CMSharedPreferenceUtil.getBool(getContext(), "p2pEnabled", false))
                wifi_direct.setChecked(true);
            else
                soft_ap.setChecked(true);
            // Example: with no stored key, getBool returns false, soft AP is checked, p2pEnabled
            // becomes false and that false is written back, so the key exists afterwards.
            p2pEnabled = wifi_direct.isChecked();
             
            // If they are checked, put the corresponding flag to shared preferences
            if(wifi_direct.isChecked()){
                    CMSharedPreferenceUtil.put(getContext(), "p2pEnabled", true);  
                }
            else{
                    CMSharedPreferenceUtil.put(getContext(), "p2pEnabled", false);
            }
    
            // Track the connection mode selected by the user
            select.setOnCheckedChangeListener (new RadioGroup.OnCheckedChangeListener()
            {
                    public void onCheckedChanged(RadioGroup group, int checkedId) {
                            // Events from any other group leave p2pEnabled unchanged.
                            if(group == select){
                                    if (checkedId == R.id.wifi_direct) {
                                            p2pEnabled = true;
                                    }else if (checkedId == R.id.soft_ap){ 
                                            p2pEnabled = false; 
                                    }
                            }
                            }
            });      
            
            setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                // Restore the radio buttons to the stored state
                            if(CMSharedPreferenceUtil.getBool(getContext(), "p2pEnabled", false))
                                    wifi_direct.setChecked(true);
                            else
                                    soft_ap.setChecked(true);
                            // The listener is registered by now, so the setChecked calls above
                            // also reset p2pEnabled to the stored value before the dialog closes.
                            dismiss();
                    }
            });

            // Apply the selected mode when the password matches
            setNeutralButton(R.string.TS_CONFIRM_BUTTON, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int btnId) {
                            String password = mInputSpace.getText().toString();
                            
                            // An empty field fails the length check and goes to the wrong-password
                            // branch.
                            if ((mInputSpace.length() > 0) && (password.equals(AppGalleryActivity.mBT_TEST_MODE_PASSWORD))) {
                                    
                                    Trace.d(CMConstants.TAG_NAME, "PasswordDialog2 - jdoe - p2pEnabled : " +p2pEnabled );
                                    
                                    // Persists the pending mode, then stores empty strings for the
                                    // last connected device name and address.
                                    CMSharedPreferenceUtil.put(getContext(), "p2pEnabled", p2pEnabled);

                                    CMSharedPreferenceUtil.put(getContext(), "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");
                                    CMSharedPreferenceUtil.put(getContext(), "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");

                                    // The CMService and AppGalleryActivity steps are skipped when
                                    // their instance is null.
                                    BTService.getInstance().connectCanceled(false);
                                    if (CMService.getInstance() != null) {
                                        CMService.getInstance().connectCanceled();
                                    }
                                    if(AppGalleryActivity.getInstance() != null) {
                                        AppGalleryActivity.getInstance().checkLastConnection();
                                    }
                            }
                                    // Reset the radio buttons to the stored state after a wrong password
                            else{
                                    // The radios are reset only when the pending choice differs
                                    // from the stored one, and the reset fires the listener, which
                                    // restores p2pEnabled.
                                    if(CMSharedPreferenceUtil.getBool(getContext(), "p2pEnabled", false) != p2pEnabled){
                                            if(CMSharedPreferenceUtil.getBool(getContext(), "p2pEnabled", false))
                                                    wifi_direct.setChecked(true);
                                            else
                                                    soft_ap.setChecked(true);
                                    }
                                    Toast.makeText(getContext(), "Wrong password. Please try again.", Toast.LENGTH_LONG).show();
                            }
                            // The dialog closes after both outcomes, so a wrong password requires
                            // opening the dialog again.
                            dismiss();

                    }
            });
    }

    private void initCustomContent() {
            mInputSpace = (EditText) mView.findViewById(R.id.input_password);
    }

}
