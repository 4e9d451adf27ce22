package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.app.ActivityManager;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.SystemClock;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.config.LVBSettings;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBGUIMode;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util.Util;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVRChooserActivityDestroy;
import com.samsung.android.gear360manager.app.pullservice.util.FileManager;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;

public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener, SensorEventListener, RVFCustomDialogProperty, LiveViewGLListener,
        AppOrientationEventManager.AppOrientationEventListener, LVBPublisher,
        View.OnSystemUiVisibilityChangeListener {

    private static final Trace.Tag TAG = Trace.Tag.LVB;

    public static boolean isLVBOn;
    private static int mLVBGlobalState = 0;

    private boolean mIsVRAppCallLVB;
    private LVBSettings mLvbSettings;
    private boolean mChangingToRVF;
    private static Handler mHandler;

    private boolean isOKForVR;

    private RelativeLayout lvb_reset_button_layout;

    private java.util.Timer mTimer;
    private TimerTaskRun timetask;
    private LiveEventManager mLiveEventManager;
    private LVBGLSurfaceView mLvbSurface;
    private AppOrientationEventManager mAppOrientationEventManager;
    private boolean mIs4KLiveModeOn;
    private SRVFConfigurationManager mConfigurationManager;

    private boolean mIsAnyUIMovmentHappens; // To Add/Remove the Reset Button.

    @Override
    protected void onDestroy() {
        Trace.d(Trace.Tag.RVF, "start onDestroy()");

        if (mLiveEventManager != null) {
            mLiveEventManager.releaseLiveEvent();
            mLiveEventManager.setLiveState(0);
        }

        if (mLvbSettings != null) {
            mLvbSettings.clear();
            mLvbSettings = null;
        }

        if (mLvbSurface != null) {
            mLvbSurface.stopLvbMuxer();
        }

        // Temporary LVB files are kept in 4K live mode and deleted in every other mode.
        if (!mIs4KLiveModeOn) {
            Trace.d(TAG, "==> A : Delete all LVB saved files.. This should remove when Added Autosave option ..");
            Util.deleteFileOrDirectory(PUtils.getDefaultLVBTempStorage());
        }
        dismissAllCameraDialogs();

        // The global state becomes 1 and the GUI mode resets to 0 on every destroy, whatever the
        // prior state was.
        mLVBGlobalState = 1;
        LVBGUIMode.setCurrentMode(0);

        if (mConfigurationManager != null) {
            mConfigurationManager.setTypeFaceHash(0);
        }
        stopCodec();
        if (mDeviceController != null) {
            mDeviceController.setCurrentStreamUrl("");
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The half-second wait happens only when this screen is not switching back to RVF and the
        // UPnP link is still connected; otherwise teardown continues at once.
        if (!mChangingToRVF) {
            if (upnpController != null) {
                if (upnpController.isConnected()) {
                    mChangingToRVF = false;
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e1) {
                        Trace.e(e1);
                    }
                }
            }
        }
        unregisterBroadcastReceiver();
        FileManager.deleteThumbnailDirectory();

        removeTimer();
        if (timetask != null) {
            timetask.cancel();
            timetask = null;
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        removeAllDialog();
        holderremove();
        Intent disconnect = new Intent("action_disconnect");
        sendBroadcast(disconnect);

        // The handler is static, so clearing it drops the reference the class would otherwise keep
        // after this instance is gone.
        if (mHandler != null) {
            Trace.d(TAG, "==> A : Remove mHandler ...");
            mHandler = null;
        }

        resetAccountInstance();

        SamsungVRChooserActivityDestroy.getInstance().removeActivity();

        // Cleared before super.onDestroy() so the static flag already reads off while the
        // superclass tears down.
        isLVBOn = false;
        super.onDestroy();

        // This runs after super.onDestroy() and blocks the calling thread for three seconds when a
        // force close is detected.
        if (CMUtil.isForceClose((ActivityManager) getSystemService("activity"))) {
            SystemClock.sleep(3000);
        }

        // The orientation listener is detached last, after the superclass has been destroyed.
        if (mAppOrientationEventManager != null) {
            mAppOrientationEventManager.setSContextListener(null);
            mAppOrientationEventManager = null;
        }
    }

    public void finishForVRApp(boolean isOkPressed) {

        Trace.d(TAG, "==> A : VR app will launch now. LVB will close : " + mIsVRAppCallLVB + " isOkPressed : "
                + isOkPressed);
        // Closes only when the VR app started LVB. isOKForVR is stored before appCloseSafe() so
        // the close path can read the user's choice.
        if (mIsVRAppCallLVB) {
            isOKForVR = isOkPressed;
            appCloseSafe();
        } else {
            Trace.d(TAG, "==> A : App doesn't called from VR app");
        }
    }

    /**
     * Requires mDeviceController and its lens value to be non-null. The match is exact apart from
     * letter case.
     */
    private boolean isDualLensMode() {
        if (mDeviceController.getSwitchLensValue().equalsIgnoreCase("Dual CAM"))
            return true;
        else
            return false;
    }

    @SuppressWarnings("unused")
    private boolean isSingleFrontLensMode() {
        if (mDeviceController.getSwitchLensValue().equalsIgnoreCase("Single CAM - F"))
            return true;
        else
            return false;
    }

    @SuppressWarnings("unused")
    private boolean isSingleRearLensMode() {
        if (mDeviceController.getSwitchLensValue().equalsIgnoreCase("Single CAM - R"))
            return true;
        else
            return false;
    }

    /**
     * The reset button is shown only for VISIBLE, after some UI movement, in dual-lens mode. Any
     * other value, INVISIBLE included, sets it to GONE.
     */
    private void setResetViewVisibility(int visibility) {

        Trace.d(TAG, "==> A : setResetViewVisibility : " + mIsAnyUIMovmentHappens + " Visibility : " + visibility);
        if (visibility == View.VISIBLE && mIsAnyUIMovmentHappens && isDualLensMode()) {
            lvb_reset_button_layout.setVisibility(View.VISIBLE);
        } else {
            lvb_reset_button_layout.setVisibility(View.GONE);
        }
    }
}
