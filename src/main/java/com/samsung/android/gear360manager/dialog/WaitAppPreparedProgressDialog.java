/*
 * Shows a progress dialog with a fixed message while the app prepares. The text is set before the
 * superclass onCreate runs.
 */
package com.samsung.android.gear360manager.dialog;

import android.app.Activity;
import android.os.Bundle;

public class WaitAppPreparedProgressDialog extends CustomProgressDialog {

    private Activity mActivity;

    public WaitAppPreparedProgressDialog(Activity activity) {
        super(activity);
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

        setMessage("Preparing the application");
    }

    @Override
    public void onBackPressed() {
        // Back closes the dialog through the default handling and then finishes the owning
        // activity.
        super.onBackPressed();
        mActivity.finish();
    }
}
