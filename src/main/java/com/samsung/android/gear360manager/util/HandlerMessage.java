package com.samsung.android.gear360manager.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread Handler that holds its activity weakly, so queued messages do not keep a finished
 * activity alive. Messages arriving after the activity is gone or finishing are dropped.
 */
public abstract class HandlerMessage extends Handler {
    private final WeakReference<Activity> mActivity;

    public HandlerMessage(Activity activity) {
        super(Looper.getMainLooper());
        mActivity = new WeakReference<Activity>(activity);
    }

    public WeakReference<Activity> getActivity() {
        return mActivity;
    }

    @Override
    public final void handleMessage(Message msg) {
        Activity activity = mActivity.get();
        if (activity == null || activity.isFinishing()) {
            Trace.d("HandlerMessage: activity gone, message " + msg.what + " dropped");
            return;
        }
        onHandleMessage(msg);
    }

    public abstract void onHandleMessage(Message msg);
}
