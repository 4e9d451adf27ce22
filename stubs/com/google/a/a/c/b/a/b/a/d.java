// Stand-in for the Google API client classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.a.c.b.a.b.a;

import android.content.Intent;

import java.io.IOException;

/** UserRecoverableAuthIOException: the user must act (the intent) before a token can be had. */
public class d extends IOException {
    private final Intent mIntent;

    public d(String message, Intent intent) {
        super(message);
        mIntent = intent;
    }

    public final Intent d() {
        return mIntent == null ? null : new Intent(mIntent);
    }
}
