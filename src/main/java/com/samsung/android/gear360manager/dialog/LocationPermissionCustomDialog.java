package com.samsung.android.gear360manager.dialog;

import android.app.Activity;

/**
 * Tells the user that location permission was denied and offers the app settings. The owning
 * activity sets the message and both buttons; the dialog only closes through them or its key
 * listener.
 */
public class LocationPermissionCustomDialog extends CustomDialog {

    public LocationPermissionCustomDialog(Activity activity) {
        super(activity);
        setCancelable(false);
    }
}
