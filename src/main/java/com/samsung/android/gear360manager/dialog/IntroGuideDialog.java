/*
 * Shows an intro guide dialog with a checkbox whose state is saved to the activity settings when
 * the dialog is dismissed. The OK button and the back key both dismiss it and show a short toast,
 * while the search key is swallowed.
 */
package com.samsung.android.gear360manager.dialog;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseActivity;

public class IntroGuideDialog extends CustomDialog implements CompoundButton.OnCheckedChangeListener {

    private BaseActivity mActivity = null;
    /**
     * Starts false, so dismissing without touching the checkbox stores false.
     */
    private boolean mIsChecked = false;

    public IntroGuideDialog(BaseActivity activity) {
        super(activity);
        mActivity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        initContent();

        super.onCreate(savedInstanceState);
    }

    private void initContent() {
        setView(R.layout.dialog_intro_guide);

        setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                Toast.makeText(getContext(), R.string.SS_A_LENS_OR_SENSOR_ERROR_HAS_OCCURRED, Toast.LENGTH_SHORT).show();
            }
        });
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    // back key click
                    case KeyEvent.KEYCODE_BACK: 
                        dialog.dismiss();
                        Toast.makeText(getContext(), R.string.SS_A_LENS_OR_SENSOR_ERROR_HAS_OCCURRED, Toast.LENGTH_SHORT).show();
                        // Leads to return false, so the back event still reaches the default
                        // handling after the dialog has been dismissed.
                        break;
                    // search key click
                    case KeyEvent.KEYCODE_SEARCH:
                        // Returning true consumes the search key so nothing else acts on it.
                        return true;
                }
                return false;
            }
        });
        
        CheckBox checkBox = (CheckBox) mView.findViewById(R.id.check_box);
        checkBox.setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Plays the click sound by hand on each change of the checkbox.
        buttonView.playSoundEffect(SoundEffectConstants.CLICK);
        mIsChecked = isChecked;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Writes the last checkbox state on every dismissal, whichever path closed the dialog.
        mActivity.getSettings().setIntroGuide(mIsChecked);
    }

}
