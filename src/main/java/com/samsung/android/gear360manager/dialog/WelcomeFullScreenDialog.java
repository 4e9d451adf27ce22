/*
 * Uses the InitialSearchDialog style, passes true as the third constructor argument, and sets the
 * title and Confirm button before the parent builds its views.
 */
package com.samsung.android.gear360manager.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.samsung.android.gear360manager.R;

/**
 * Full-screen welcome shown before the first connection. Confirm closes it.
 */
public class WelcomeFullScreenDialog extends CustomDialog {

    public WelcomeFullScreenDialog(Activity activity) {
        super(activity, R.style.InitialSearchDialog, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTitle(R.string.app_name);
        // No listener is attached, so any closing comes from the parent's button handling.
        setPositiveButton(R.string.TS_CONFIRM_BUTTON, null);
        super.onCreate(savedInstanceState);
    }
}
