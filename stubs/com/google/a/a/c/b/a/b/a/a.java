// Stand-in for the Google API client classes under the shrunk names the code calls (not served; no published jar has these names).
package com.google.a.a.c.b.a.b.a;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.google.a.a.d.o;
import com.google.a.a.d.q;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * GoogleAccountCredential: OAuth access for a Google account on the device. The token service
 * is not served here, so getting a token fails as with no network.
 */
public class a implements q {
    private final List<String> mScopes;
    private String mAccountName;
    private com.google.a.a.g.c mBackOff;

    private a(Context context, Collection<String> scopes) {
        mScopes = new ArrayList<>(scopes);
    }

    public static a a(Context context, Collection<String> scopes) {
        if (scopes == null || scopes.isEmpty()) {
            throw new IllegalArgumentException("no scopes");
        }
        return new a(context, scopes);
    }

    public a a(com.google.a.a.g.c backOff) {
        mBackOff = backOff;
        return this;
    }

    public a a(String accountName) {
        mAccountName = accountName;
        return this;
    }

    public String a() {
        return mAccountName;
    }

    /** Intent of the system account picker for Google accounts. */
    public Intent b() {
        Account selected = mAccountName == null ? null : new Account(mAccountName, "com.google");
        return AccountManager.newChooseAccountIntent(selected, null, new String[]{"com.google"}, null, null, null, null);
    }

    @Override
    public void initialize(o request) throws IOException {
        throw new UnknownHostException("Unable to resolve host \"accounts.google.com\" for a token (oauth2:"
                + TextUtils.join(" ", mScopes) + ")");
    }
}
