package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.Trace;
import java.lang.ref.WeakReference;

public final class LiveBroadcast extends PullService
        implements SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        SensorEventListener, RVFCustomDialogProperty, LiveViewGLListener, AppOrientationEventManager.AppOrientationEventListener, LVBPublisher, View.OnSystemUiVisibilityChangeListener {
    private static final Trace.Tag TAG = Trace.Tag.LVB;
    private LiveEventManager mLiveEventManager;
    private boolean mIsVRAppWaitLogin;
    private int mLiveServiceType;
    private boolean isAccountLoginFailAndFinishLVB;

    /**
     * Handles live broadcast account and VR app login events without holding
     * a strong reference to the activity.
     */
    private static class MyInnerHandler extends Handler {

        private final WeakReference<LiveBroadcast> mLiveBroadcast;

        MyInnerHandler(LiveBroadcast liveBroadcast) {
            // Only a weak reference is kept, so pending messages in the queue do not keep the
            // activity alive.
            mLiveBroadcast = new WeakReference<LiveBroadcast>(liveBroadcast);
        }

        @Override
        public void handleMessage(Message msg) {
            LiveBroadcast liveBroadcast = mLiveBroadcast.get();
            Trace.d(TAG, "==> A : LVB Haldler msg received : id : " + msg.what);
            // Queued messages can arrive after the activity has been torn down, so any state left
            // by a finishing or destroyed screen is never touched.
            if (liveBroadcast == null || liveBroadcast.isDestroyed() || liveBroadcast.isFinishing()) {
                Trace.d(TAG, "==> A : LVB is destroying ... no need to do further work...");
                return;
            }
            switch (msg.what) {
                case 1: {
                    if (liveBroadcast.getLVBManager() != null)
                        liveBroadcast.loadUserAccount(1);
                    break;
                }
                case 2: {
                    if (liveBroadcast.getLVBManager() != null) {
                        // Message 2 ends the wait started by message 6, so its progress dialog is
                        // hidden before the account loads.
                        liveBroadcast.hideProgressDialogWaitVRApp();
                        liveBroadcast.loadUserAccount(2);
                    }
                    break;
                }
                case 3: {
                    if (liveBroadcast.getLVBManager() != null)
                        liveBroadcast.loadUserAccount(3);
                    break;
                }
                case 4: {
                    Trace.d(TAG, "==> A : LVB : Account Sign In Failed ...");
                    // A failed sign-in is handled only for service type 2; for any other type this
                    // message does nothing.
                    if (liveBroadcast.mLiveServiceType == 2) {
                        liveBroadcast.hideProgressDialogWaitVRApp();
                        // Without a manager there are no accounts to check, so nothing happens.
                        if (liveBroadcast.mLiveEventManager.getLVBManager() == null) {
                            break;
                        } else if (liveBroadcast.mLiveEventManager.getLVBManager().getAccounts() != null &&
                                liveBroadcast.mLiveEventManager.getLVBManager().getAccounts().size() > 0) {
                            Trace.d(TAG, "==> A : Sign In Failed but other account is active ...");
                        } else {
                            Trace.d(TAG, "==> A : LVB : Account select is failed and no current account found ...");
                            // Set by message 6. While the VR app login is pending, the failure
                            // clears the wait and shows a dialog instead of closing the screen.
                            if (liveBroadcast.mIsVRAppWaitLogin) {
                                Trace.d(TAG, "==> A : LVB : VR App not return account ...");
                                liveBroadcast.mIsVRAppWaitLogin = false;
                                liveBroadcast.showLVBDialog(500);
                            } else {
                                // No account available: close this screen
                                liveBroadcast.appCloseSafe();
                                liveBroadcast.isAccountLoginFailAndFinishLVB = false;
                            }
                        }
                    }
                    break;
                }
                case 5: {
                    // Message 5 loads with argument 4, so message ids are not the same as
                    // loadUserAccount arguments.
                    if (liveBroadcast.getLVBManager() != null)
                        liveBroadcast.loadUserAccount(4);
                    break;
                }
                case 6: {
                    Trace.d(TAG, "==> LVB : Waiting VR App return Account...");
                    // This flag decides how a later failed sign-in (message 4) is handled.
                    liveBroadcast.mIsVRAppWaitLogin = true;
                    liveBroadcast.showProgressDialogWaitVRApp();
                    break;
                }
            }
        }
    }
}
