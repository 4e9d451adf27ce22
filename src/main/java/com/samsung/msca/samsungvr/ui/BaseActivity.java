package com.samsung.msca.samsungvr.ui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;

/**
 * Base of the library's screens: tracks the foreground state and checks that the service can be
 * reached before a request.
 */
public abstract class BaseActivity extends Activity {
    protected ProgressBar progressBar;
    private boolean mResumed;

    @Override
    protected void onResume() {
        super.onResume();
        mResumed = true;
    }

    @Override
    protected void onPause() {
        mResumed = false;
        super.onPause();
    }

    protected boolean canHandleEvent() {
        return !isFinishing() && !isDestroyed();
    }

    protected boolean canHandleForegroundEvent() {
        return mResumed && canHandleEvent();
    }

    /**
     * True when a network is connected and, if requireLib, the library is initialized; otherwise
     * optionally tells the user there is no network.
     */
    protected boolean canReachSamsungVRService(boolean showToast, boolean requireLib) {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = (manager == null) ? null : manager.getActiveNetworkInfo();
        boolean reachable = info != null && info.isConnected() && (!requireLib || UILib.getInstance() != null);
        if (!reachable && showToast) {
            Toast.makeText(this, R.string.SS_NO_NETWORK_CONNECTION_M_STATUS_SBODY, Toast.LENGTH_SHORT).show();
        }
        return reachable;
    }
}
