// Stand-in for the Weibo SDK 4.x (not served; only an incompatible 11.x SDK is on Maven, and the sign-in server is not rebuilt).
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public final class WbSdk {
    private static AuthInfo sAuthInfo;

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo authInfo) {
        if (context == null || authInfo == null) {
            throw new IllegalArgumentException("context and authInfo must not be null");
        }
        sAuthInfo = authInfo;
    }

    public static AuthInfo getAuthInfo() {
        return sAuthInfo;
    }
}
