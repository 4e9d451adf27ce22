// Stand-in for the Weibo SDK 4.x (not served; only an incompatible 11.x SDK is on Maven, and the sign-in server is not rebuilt).
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.WbAuthListener;

/** Sign-in is not served here: every authorize ends as a sign-in the user cancelled. */
public class SsoHandler {
    private WbAuthListener mListener;

    public SsoHandler(Activity activity) {
    }

    public void authorize(WbAuthListener listener) {
        mListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            finish();
        }
    }

    private void finish() {
        WbAuthListener listener = mListener;
        mListener = null;
        if (listener != null) {
            listener.cancel();
        }
    }
}
