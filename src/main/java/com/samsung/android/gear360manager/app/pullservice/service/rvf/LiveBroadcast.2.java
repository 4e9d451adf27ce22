package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.devmode.Const;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.GoogleSignPopup;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBCustomProgress;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.LVBGUIMode;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.gui.UrlSharePopup;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import java.io.IOException;
import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.apache.commons.net.ntp.NTPUDPClient;
import org.apache.commons.net.ntp.TimeInfo;

public final class LiveBroadcast extends PullService implements View.OnClickListener,
        SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener,
        SensorEventListener, RVFCustomDialogProperty,
        LiveViewGLListener, AppOrientationEventManager.AppOrientationEventListener,
        LVBPublisher, View.OnSystemUiVisibilityChangeListener {
    private static final Trace.Tag TAG = Trace.Tag.LVB;
    private ImageView lvb_broadcast_button;
    private View mDecor;
    private int mSelectMode;
    /**
     * 0 when there is no cutout or on API levels below 28. Otherwise it holds the single safe
     * inset chosen in onSystemUiVisibilityChange.
     */
    private int mDisplayCutoutSize;
    private int mRotation;
    private int mOrientation;
    private int mScreenRotation;    // Screen rotation value
    private int mDeviceHeight;
    private int mDeviceWidth;
    private int mLiveServiceType;
    private boolean mIsShownMainLenPreviewLayout;
    private boolean mIsShowDialogNetworkError;
    private DisplayCutout displayCutout;
    private static Context Appcontext;

    private LVBGLSurfaceView mLvbSurface;
    private GoogleSignPopup mGoogleSignView;
    private UrlSharePopup mUrlSharePopup;
    private ProgressDialog mWaittingTimeProgress;
    private LVBCustomProgress mLVBCustomProgress;
    private LinearLayout lvb_record_layout;
    private RelativeLayout lvb_main_live_view_layout_full;
    private RelativeLayout rvf_quick_settings_ev_progress_lay;

    private static int nDisplayFlag = 0;
    private Handler mHandleTimer;
    private float mMaxScale, mMinScale, mCurrentScale;
    /**
     * mUiVector and mHandler are static, so they are shared by every instance of this class rather
     * than owned by one.
     */
    private static GLVectorEvent mUiVector = new GLVectorEvent();
    private static Handler mHandler;

    private RelativeLayout rvf_quick_settings_wb_progress_lay;

    /**
     * A LOCATION_MODE of 0 means location is off. A missing setting is logged and also treated as
     * off.
     */
    private static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        try {
            locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
        } catch (Settings.SettingNotFoundException e){
            Trace.e(e);
        }
        return locationMode != 0;
    }

    /**
     * Example: roundDouble(3.14159, 2) scales to 314.159, rounds to 314, and returns 3.14.
     * Negative precision rounds to tens, hundreds and so on.
     */
    private static double roundDouble(double value, int precision) {
        double scale = Math.pow(10, precision);
        return Math.round(value * scale) / scale;
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        Trace.d(TAG, "==> onSystemUiVisibilityChange");
        // Reset on every call, so a cutout that is no longer reported clears the padding. Before
        // API 28 it stays 0 and the panels keep their current padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mDisplayCutoutSize = 0;
            displayCutout = getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                int left = displayCutout.getSafeInsetLeft();
                int top = displayCutout.getSafeInsetTop();
                int right = displayCutout.getSafeInsetRight();
                // Only one inset is kept. If several are non-zero, right wins over top, and top
                // wins over left. The bottom inset is never read.
                if (left > 0) {
                    mDisplayCutoutSize = left;
                }
                if (top > 0) {
                    mDisplayCutoutSize = top;
                }
                if (right > 0) {
                    mDisplayCutoutSize = right;
                }
                Trace.d(TAG, "==> mDisplayCutoutSize: " + mDisplayCutoutSize);
            } else {
                Trace.d(TAG, "==> Device don't support displaycutout");
            }
        }
        // Must run after mDisplayCutoutSize is updated, because both resize methods and the popups
        // below read it.
        resizeTopPannel();
        resizeBottomPanel();

        if (mLVBCustomProgress != null && mLVBCustomProgress.isLVBCustomProgressShowing()) {
            mLVBCustomProgress.resizeLayout(mRotation, mOrientation);
        }

        if(mUrlSharePopup != null && mUrlSharePopup.isUrlSharePopupShowing()) {
            mUrlSharePopup.resizeLayout(mRotation, mOrientation, mDisplayCutoutSize);
        }
        if(mGoogleSignView != null && mGoogleSignView.isGoogleSignGuideShowing()) {
            mGoogleSignView.resizeLayout(mRotation, mOrientation, mDisplayCutoutSize);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mDeviceWidth = displayMetrics.widthPixels;
        mDeviceHeight = displayMetrics.heightPixels;
        if (mIsShownMainLenPreviewLayout) {
            showMainLensPreview(false);
        }
        Trace.d(TAG, "==> onSystemUiVisibilityChange : Device Width : " + mDeviceWidth);
        Trace.d(TAG, "==> onSystemUiVisibilityChange : Device Height : " + mDeviceHeight);
    }

    /**
     * Does nothing when there is no cutout. The cutout side follows mScreenRotation: 0 pads the
     * top, 90 pads the left, and any other value pads the right. In landscape, tablets also pad
     * the bottom by the navigation bar height.
     */
    private void resizeTopPannel() {
        Trace.d(TAG, "==> resizeTopPannel");
        final int navigationBarHeight = DeviceUtil.getNavigationBarHeight(Appcontext);
        if (mDisplayCutoutSize > 0) {
            RelativeLayout top_pannel = (RelativeLayout)findViewById(R.id.lvb_main_top_layout);
            LinearLayout top_rec_pannel = (LinearLayout)findViewById(R.id.lvb_rec_btn_top_layout);
            if (mScreenRotation == 0) {
                top_pannel.setPadding(0, mDisplayCutoutSize, 0, 0);
                top_rec_pannel.setPadding(0, mDisplayCutoutSize, 0, 0);
                rvf_quick_settings_ev_progress_lay.setPadding(0, mDisplayCutoutSize, 0, 0);
                rvf_quick_settings_wb_progress_lay.setPadding(0, mDisplayCutoutSize, 0, 0);
                // The fake status bar views are hidden only in rotation 0, where the cutout
                // padding already occupies the top.
                hideStatusbarFake();
            } else if (mScreenRotation == 90) {
                if (DeviceUtil.isTablet(Appcontext)) {
                    top_pannel.setPadding(mDisplayCutoutSize, 0, 0, navigationBarHeight);
                    top_rec_pannel.setPadding(mDisplayCutoutSize, 0, 0, navigationBarHeight);
                    rvf_quick_settings_ev_progress_lay.setPadding(mDisplayCutoutSize, 0, 0, navigationBarHeight);
                    rvf_quick_settings_wb_progress_lay.setPadding(mDisplayCutoutSize, 0, 0, navigationBarHeight);
                } else {
                    top_pannel.setPadding(mDisplayCutoutSize, 0, 0, 0);
                    top_rec_pannel.setPadding(mDisplayCutoutSize, 0, 0, 0);
                    rvf_quick_settings_ev_progress_lay.setPadding(mDisplayCutoutSize, 0, 0, 0);
                    rvf_quick_settings_wb_progress_lay.setPadding(mDisplayCutoutSize, 0, 0, 0);
                }
            } else { // any other rotation
                if (DeviceUtil.isTablet(Appcontext)) {
                    top_pannel.setPadding(0, 0, mDisplayCutoutSize, navigationBarHeight);
                    top_rec_pannel.setPadding(0, 0, mDisplayCutoutSize, navigationBarHeight);
                    rvf_quick_settings_ev_progress_lay.setPadding(0, 0, mDisplayCutoutSize, navigationBarHeight);
                    rvf_quick_settings_wb_progress_lay.setPadding(0, 0, mDisplayCutoutSize, navigationBarHeight);
                } else {
                    top_pannel.setPadding(0, 0, mDisplayCutoutSize, 0);
                    top_rec_pannel.setPadding(0, 0, mDisplayCutoutSize, 0);
                    rvf_quick_settings_ev_progress_lay.setPadding(0, 0, mDisplayCutoutSize, 0);
                    rvf_quick_settings_wb_progress_lay.setPadding(0, 0, mDisplayCutoutSize, 0);
                }
            }
        }
    }

    /**
     * In rotation 0 the navigation bar space is bottom padding on the bottom panel. In other
     * rotations it becomes a margin instead. Tablets keep it at the bottom, while phones put it on
     * the right at 90 and on the left otherwise.
     */
    private void resizeBottomPanel() {
        Trace.d(TAG, "==> resizeBottomPanel");
        final int navigationBarHeight = DeviceUtil.getNavigationBarHeight(Appcontext);
        Trace.d(TAG, "==> resizeBottomPanel resize: "+navigationBarHeight);
        RelativeLayout bottom_pannel = (RelativeLayout)findViewById(R.id.lvb_main_bottom_layout);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottom_pannel.getLayoutParams();
        if (mScreenRotation == 0) {
            bottom_pannel.setPadding(0, 0, 0, navigationBarHeight);
            lvb_main_live_view_layout_full.setPadding(0, 0, 0, navigationBarHeight);
            lvb_record_layout.setPadding(0, 0, 0, navigationBarHeight);
        } else {
            if (DeviceUtil.isTablet(Appcontext)) {
                params.setMargins(0, 0, 0, navigationBarHeight);
                lvb_main_live_view_layout_full.setPadding(0, 0, 0, navigationBarHeight);
                lvb_record_layout.setPadding(0, 0, 0, navigationBarHeight);
            } else if (mScreenRotation == 90) {
                params.setMargins(0,0, navigationBarHeight, 0);
                lvb_main_live_view_layout_full.setPadding(0, 0, navigationBarHeight, 0);
                lvb_record_layout.setPadding(0, 0, navigationBarHeight, 0);
            } else { // any other rotation
                params.setMargins(navigationBarHeight,0, 0, 0);
                lvb_main_live_view_layout_full.setPadding(navigationBarHeight, 0, 0, 0);
                lvb_record_layout.setPadding(navigationBarHeight, 0, 0, 0);
            }
        }
        // Changes to params take effect only once they are set back on the view.
        bottom_pannel.setLayoutParams(params);
    }

    private void showStatusbar() {
        Trace.d(TAG, "==> showStatusbar");
        StatusBarUtil.showStatusBar(getWindow(), this);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            mDecor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
        }
    }

    private void hideStatusbar() {
        Trace.d(TAG, "==> hideStatusbar");
        StatusBarUtil.hideStatusBar(this);
        mDecor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_IMMERSIVE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    }

    private void hideStatusbarFake() {
        Trace.d(TAG, "==> hideStatusbarFake");
        findViewById(R.id.lvb_main_setting_status_bar_fake).setVisibility(View.GONE);
        findViewById(R.id.lvb_invite_page_status_bar_fake).setVisibility(View.GONE);
        findViewById(R.id.rvf_setting_main_lens_status_bar_fake).setVisibility(View.GONE);
    }

    /**
     * set the status of 'mIsShowDialogNetworkError'
     */
    public void setmIsShowDialogNetworkError(boolean status) {
        mIsShowDialogNetworkError = status;
    }

    public void enableLiveBroadcastButton() {
        lvb_broadcast_button.setEnabled(true);
    }

    /**
     * No dialog is created for a finishing or destroyed activity. While one is showing, the same
     * instance is kept, so repeated calls never stack dialogs.
     */
    private void showWaittingTimeProgress() {
        if (!isFinishing() && !isDestroyed()) {
            if (mWaittingTimeProgress != null && mWaittingTimeProgress.isShowing()) {
                Trace.d(TAG, "showWaittingTimeProgress Dialog is showing already ...");
                return;
            }
            Trace.d(TAG, "showWaittingTimeProgress Dialog Creating and Showing ...");
            mWaittingTimeProgress = android.app.ProgressDialog.show(
                    this, null,null);
            mWaittingTimeProgress.setContentView(R.layout.rvf_custom_progressbar);
            mWaittingTimeProgress.getWindow().setGravity(Gravity.CENTER);
        } else {
            Trace.d(TAG, "Activity is destroying");
        }
    }

    private void hideWaittingTimeProgress() {
        // Any exception from dismiss is logged and swallowed, so hiding is always safe to call
        // during teardown.
        try {
            if (mWaittingTimeProgress != null && mWaittingTimeProgress.isShowing()) {
                Trace.d(TAG, "showWaittingTimeProgress Dialog Dismissed ...");
                mWaittingTimeProgress.dismiss();
            }
        } catch (Exception e) {
            Trace.d(TAG, "showWaittingTimeProgress Dialog Cause Error : " + e.getMessage());
        }
    }

    private String getTimeLimitMessage() {
        String message = "";
        try {
            Trace.d(TAG,"getTimeLimitMessage");
            // This blocks on a network round trip to an NTP server. The hour comes from the
            // server's transmit timestamp, so the device clock and its zone have no effect on it.
            NTPUDPClient timeClient = new NTPUDPClient();
            InetAddress inetAddress = InetAddress.getByName("time.google.com");
            TimeInfo timeInfo = timeClient.getTime(inetAddress);
            Trace.d(TAG,"getTime success");
            long returnTime = timeInfo.getMessage().getTransmitTimeStamp().getTime();   //server time
            Date time = new Date(returnTime);
            Trace.d(TAG,"networkTime: " + time.toString());
            // Hour (00-23) and minute (00-59) are formatted separately in the Pacific zone and
            // parsed back to ints for the arithmetic below.
            SimpleDateFormat sdf1 = new SimpleDateFormat("HH");
            sdf1.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
            Integer networkPacificTimeHours = Integer.parseInt(sdf1.format(time));
            SimpleDateFormat sdf2 = new SimpleDateFormat("mm");
            sdf2.setTimeZone(TimeZone.getTimeZone("America/Los_Angeles"));
            Integer networkPacificTimeMinutes = Integer.parseInt(sdf2.format(time));
            Trace.d(TAG,"networkPacificTime: " + networkPacificTimeHours + " " + networkPacificTimeMinutes);
            // Minutes left until the next midnight in America/Los_Angeles, from a day of 1440
            // minutes. At 22:15 Pacific this is 1440 - 1320 - 15 = 105, shown as 1 hour 45
            // minutes. At exactly 00:00 it is 1440, shown as 24 hours.
            Integer waittingTime = 60 * 24 - networkPacificTimeHours * 60 - networkPacificTimeMinutes;
            Integer waittingTimeHours = waittingTime / 60;
            Integer waittingTimeMinutes = waittingTime % 60;
            Trace.d(TAG,"waittingTime: " + waittingTimeHours + " " + waittingTimeMinutes);
            // The branches pick the string whose wording fits the hour and minute counts. Under 60
            // minutes uses the minutes-only form: at 23:50 the wait is 10 minutes.
            if (waittingTimeHours < 1) {
                message = String.format(getString(R.string.DREAM_DAILY_BROADCAST_LIMIT_REACHED_TRY_AGAIN_IN_PD_MINUTES_TPOP), waittingTimeMinutes);
            } else if (waittingTimeHours == 1 && waittingTimeMinutes == 0) {
                message = getString(R.string.DREAM_DAILY_BROADCAST_LIMIT_REACHED_TRY_AGAIN_IN_1_HOUR_TPOP);
            } else if (waittingTimeHours == 1 && waittingTimeMinutes == 1) {
                message = getString(R.string.DREAM_DAILY_BROADCAST_LIMIT_REACHED_TRY_AGAIN_IN_1_HOUR_1_MINUTE_TPOP);
            } else if (waittingTimeHours == 1 && waittingTimeMinutes > 1) {
                message = String.format(getString(R.string.DREAM_DAILY_BROADCAST_LIMIT_REACHED_TRY_AGAIN_IN_1_HOUR_PD_MINUTES_TPOP), waittingTimeMinutes);
            } else if (waittingTimeHours > 1 && waittingTimeMinutes == 0) {
                message = String.format(getString(R.string.DREAM_DAILY_BROADCAST_LIMIT_REACHED_TRY_AGAIN_IN_PD_HOURS_TPOP), waittingTimeHours);
            } else if (waittingTimeHours > 1 && waittingTimeMinutes == 1) {
                message = String.format(getString(R.string.DREAM_DAILY_BROADCAST_LIMIT_REACHED_TRY_AGAIN_IN_PD_HOURS_1_MINUTE_TPOP), waittingTimeHours);
            } else {
                message = String.format(getString(R.string.DREAM_DAILY_BROADCAST_LIMIT_REACHED_TRY_AGAIN_IN_P1SD_HOURS_P2SD_MINUTES_TPOP), waittingTimeHours, waittingTimeMinutes);
            }
        } catch (IOException e) {
            Trace.d(TAG,e.getMessage());
            message = "";
        }
        return message;
    }

    public int getLiveServiceType() {
        return mLiveServiceType;
    }

    private void postHandlerMSG(int k) {
        Trace.d(TAG, "==> A : postHandlerMSG send : Id = " + k);
        // nDisplayFlag is static and keeps only the last id posted. Each posted runnable gets its
        // own copy of the id at post time, so later posts do not alter earlier ones.
        nDisplayFlag = k;
        if (mHandler != null) {
            mHandler.post(new XxxThread(nDisplayFlag));
        } else {
            Trace.d(TAG, "==> A : Unable to send message because mHandler is null ...");
        }
    }

    private void postHandlerMSG(int k, int delay) {
        Trace.d(TAG, "==> A : postHandlerMSG send : Id = " + k + " : Delay : " + delay);
        nDisplayFlag = k;
        if (mHandler != null) {
            mHandler.postDelayed(new XxxThread(nDisplayFlag), delay);
        } else {
            Trace.d(TAG, "==> A : Unable to send message because mHandler is null ...");
        }
    }

    /**
     * Delays are in milliseconds. Any pending message with the same id is removed first, so at
     * most one is queued per id.
     */
    private void setTimer(int TimerID) {
        Trace.d(TAG, "start setTimer() timerID : " + TimerID);
        Message mMsg = new Message();
        mMsg.what = TimerID;
        // This initial value is always replaced by the switch below.
        long timer = 2000;

        if (mHandleTimer != null && mHandleTimer.hasMessages(mMsg.what)) {
            mHandleTimer.removeMessages(mMsg.what);
        }

        switch (TimerID) {
            case 1:
                timer = 5000;
                break;
            case 2:
            case 3:
                timer = 90000;
                break;
            case 4:
                if (com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_DIABLE_RVF_TIMEOUT)) {
                    // Ten days is 864,000,000 ms, which still fits in an int before widening to
                    // long.
                    timer = 10 * 24 * 60 * 60 * 1000;
                } else {
                    timer = 180 * 1000;
                }
                break;
            case 5:
            case 22:
            case 23:
            case 25:
                timer = 3000;
                break;
            case 6:
            case 10:
            case 17:
            case 18:
                timer = 2000;
                break;
            case 7:
                timer = 10000;
                break;
            case 8:
            case 9:
            case 14:
            case 19:
            case 20:
                timer = 100;
                break;
            case 11:
                timer = 4000;
                break;
            case 12:
                timer = 2500;
                break;
            case 13:
                timer = 50;
                break;
            case 16:
                timer = 1000;
                break;
            case 21:
                timer = 8000;
                break;
            // Ids not listed, such as 15, 24 or anything above 25, fire with no delay.
            default:
                timer = 0;
                break;
        }

        // Without a timer handler the call only logs and schedules nothing.
        if (mHandleTimer != null) {
            mHandleTimer.sendMessageDelayed(mMsg, timer);
        }
    }

    private void removeTimerMsg(int msgId) {
        Trace.d(TAG, "==> A : Remove timer msg ... id : " + msgId);
        if (mHandleTimer != null && mHandleTimer.hasMessages(msgId)) {
            mHandleTimer.removeMessages(msgId);
        }
    }

    /**
     * Reset the waiting time out; while broadcasting the time out is removed instead
     */
    public void resetTimeOut() {
        Trace.d(TAG, "==> A : Reset Time out");
        // Mode 1 cancels timeout 4 outright. Every other mode restarts it with its full delay.
        if (LVBGUIMode.getCurrentMode() == 1) {
            mHandleTimer.removeMessages(4);
        } else {
            setTimer(4);
        }
    }

    //**************************  timer *****************************

    private void removeTimer() {
        Trace.d(TAG, "removeTimer <free>.....");
        if (mHandleTimer == null) {
            Trace.d(TAG, "mHandleTimer Null ...");
            return;
        }
        // The record time count is stopped before the queued timer messages are cleared.
        stopLiveBroadcastRecordTimeCount();

        // Ids 1 to 25 span every id setTimer gives a delay to, so no timer message outlives this
        // call.
        for (int i = 1; i <= 25; i++) {
            mHandleTimer.removeMessages(i);
        }
    }

    /**
     * Sets the zoom range for the selected view mode and resets the rotation angles before handing
     * the vector to the surface. Modes not listed, such as 5, keep the previous min, max and
     * scale.
     */
    private void resetUIEventDegree() {
        if (mLvbSurface != null) {
            switch (mSelectMode) {
                case 0:
                    mMaxScale = 3.0f;
                    mMinScale = 1.0f;
                    mUiVector.fScale = mMinScale;
                    break;
                case 1:
                    mMaxScale = 2.0f;
                    mMinScale = 1.0f;
                    mUiVector.fScale = 1.0f;
                    break;
                case 2:
                    // This mode is the only one whose minimum scale is above 1.0, so its default
                    // view starts zoomed in.
                    mMaxScale = 3.5f;
                    mMinScale = 2.0f;
                    mUiVector.fScale = mMinScale;
                    break;
                case 3:
                    mMaxScale = 3.0f;
                    mMinScale = 1.0f;
                    mUiVector.fScale = 1.0f;
                    break;
                case 4:
                case 6:
                case 7:
                    mMaxScale = 3.0f;
                    mMinScale = 1.0f;
                    mUiVector.fScale = 1.0f;
                    break;
            }

            mUiVector.angleX = 0;
            mUiVector.angleY = 0;
            mUiVector.angleZ = 0;
            // if rendered last time, scale should be more than 0
            if (mCurrentScale > 0) {
                mUiVector.fScale = mCurrentScale;
            }
            mUiVector.is3DModel = false;
            // The value -1 for both centre coordinates is passed as the scale centre together with
            // isZoom false.
            mUiVector.fScaleCenterX = -1.0f;
            mUiVector.fScaleCenterY = -1.0f;
            mUiVector.isZoom = false;
            mLvbSurface.setRendererViewEvent(mUiVector, mSelectMode);
        }
    }

}
