package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.content.Context;
import android.hardware.SensorEventListener;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.arcsoft.fisheye.panorama.ui.ArcSoftTouchEventListener;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.dialog.RVFCustomProgressDialog;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;
import java.lang.ref.WeakReference;
import java.util.Locale;

/**
 * This screen registers itself as its own click, surface, seek bar, sensor, orientation and dialog
 * listener, so whatever each interface requires lives in this one class.
 */
public final class LiveShutter extends PullService implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, SensorEventListener,
                                       CommandRequestListener, RVFCustomDialogProperty, AppOrientationEventManager.AppOrientationEventListener,
                                       LiveShutterView.OnRecordButtonAnimationListener,
                                       ImproveLocationAccuracyDialog.ImproveAccuracyListener, LiveShutterView.OnHideLocationAccuracyDialogListener, View.OnSystemUiVisibilityChangeListener {


    /**
     * These flags and counters are static, so they outlive any one instance and the static nested
     * handler can read them without going through the instance.
     */
    private static Trace.Tag TAG = Trace.Tag.RVF;
    public static boolean isSurfaceReady = false;
    public static boolean mIsRVFPause = false;
    public static boolean mTTTSHeaderResponce = false;
    private static Context mAppContext = null;
    private static int surfaceReadyTryCount = 0;
    private static boolean surfaceNeedToRefresh = false;
    private static int surfaceNeedToRefreshTryCount = 0;
    private static boolean mCodecInitialized = false;
    /**
     * Grows by 100 on each failed stream-header check in case 7; once it passes 30000 the screen
     * closes.
     */
    private static long mConnectionTTTSTimeout = 0;
    private Handler mHandleTimer;
    private boolean mRVFRecordWindowRestore = false;
    private boolean mCustomToastImageViewAvail = false;
    private boolean mLocationTagToastShowOnce = false;

    private LiveShutterView mLiveShutterView;
    private LinearLayout rvf_option;
    private TextView rvf_overlay_header_text;
    private TextView rvf_overlay_body_text;
    private ImageView rvf_overlay_icon;
    private RelativeLayout no_preview_lay;
    private int helpIntroSerial;
    private MyGLSurfaceView rvf_surface;
    private RelativeLayout rvf_reset_button_layout;
    private boolean isAppReceiveNextActionInstructionFromCamera;
    private SRVFConfigurationManager mConfigurationManager;
    private boolean isStreamingReady;
    private boolean isRecInactive;
    private boolean isLensChanged;
    private boolean isRecordingTimerResetOneMin;
    private boolean isRecordStartOnceFlag;
    private boolean isMultiCaptureRecordClick;
    private boolean isAllComponentLoaded;
    private int mTimerCount;
    private long mSystemTimeStartTimerCounter;
    private int mTimerCountOrginalValue;
    private int mSystemTimeGoneSofar;
    private RVFCustomProgressDialog mCustomStreamProgressDialog;
    private int mShotStateEx;
    private boolean isSettedLiveStream;
    private ArcSoftTouchEventListener mViewTouchEventListener;
    private ArcSoftTouchEventListener.lTouchEventCallback mTVCallback;

    /**
     * A static nested class holds no hidden reference to the outer instance, and the weak
     * reference lets the screen be collected while timer messages are still queued.
     */
    private static class MyTimerHandler extends Handler {
        private final WeakReference<LiveShutter> myLiveShutterWeakReference;

        MyTimerHandler(LiveShutter mLiveShutter) {
            this.myLiveShutterWeakReference = new WeakReference <>(mLiveShutter);
        }

        @Override
        public void handleMessage (Message msg) {
            // A message that arrives after the screen is collected is dropped with only a log
            // line.
            LiveShutter mShutter = myLiveShutterWeakReference.get();
            if (null != mShutter) {
                Trace.d(TAG, "mHandleTimer msg.what : " + msg.what);
                switch (msg.what) {
                    case 2:
                    case 3:
                        // The field is cleared after dismissing, so a second 2 or 3 message does
                        // not dismiss the same dialog again.
                        if (mShutter.mCustomStreamProgressDialog != null) {
                            mShutter.mCustomStreamProgressDialog.dismiss();
                            mShutter.mCustomStreamProgressDialog = null;
                            mShutter.mLiveShutterView.removeDialog(1010);
                        }
                        mShutter.closedata();
                        // Showing a dialog on a finishing or destroyed activity fails on Android,
                        // so the dialog is skipped there. The early return also skips
                        // super.handleMessage.
                        if (!mShutter.isDestroyed() && !mShutter.isFinishing()) {
                            mShutter.showDialog(2002);
                        } else {
                            Trace.d(TAG, "LiveShatter Activity is finished or destroyed");
                            return;
                        }
                        break;
                    case 4:
                        // Test mode and shot state 3 both keep the screen open when this message
                        // fires.
                        if(!CMUtil.isTestMode(mAppContext) && mShutter.mShotStateEx != 3) {
                            Trace.d(TAG, "DISPLAY_APP_CLOSE_MESSAGE");
                            Trace.d(TAG, "==> A : DISPLAY_APP_CLOSE_MESSAGE : RVF will close now ...");
                            GsimManager.getInst().process(GsimFeatureId.Feature_TimeOut_360_CAMERA_PREVIEW,mAppContext);
                            // The uppercase is done with Locale.ENGLISH so the device locale
                            // cannot change the comparison. Any value other than EXTERNAL,
                            // including an unknown one, goes to the gallery.
                            if(mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("EXTERNAL")){
                                mShutter.appClose(false);
                            }
                            else{
                                mShutter.appCloseAndGoToAppGallery();
                            }
                        }
                        break;
                    case 5:
                        if (mShutter.rvf_option.getVisibility() == View.VISIBLE) {
                            mShutter.hideMainOptionMenu();
                        }
                        break;
                    case 6:
                        mShutter.mLiveShutterView.hideLensErrorPopup();
                        break;
                    case 7:
                        // The lens flag is reset on every poll, before the stream check.
                        if(mShutter.isLensChanged) {
                            mShutter.isLensChanged = false;
                            if (mShutter.rvf_surface != null)
                                mShutter.resetUIEventDegree();
                        }
                        if(mTTTSHeaderResponce){
                            Trace.d(TAG,"==> Get Connection Responce : "+ mTTTSHeaderResponce);
                            // Drops any other queued poll so the ready path runs only once.
                            mShutter.mHandleTimer.removeMessages(7);
                            mShutter.dismissStreamWaitDialog();
                            mShutter.hideProgressDialog();
                            mShutter.isStreamingReady = true;
                            mShutter.setButtonEnabled(true);
                            if (mShutter.mShotStateEx == 3 && !mShutter.isTimelapseMode()) {
                                Trace.d(TAG,"==> A : During Movie Recording : Live View On");
                                mShutter.no_preview_lay.setVisibility(View.GONE);
                                mShutter.isRecInactive = false;
                                GsimManager.getInst().process(GsimFeatureId.Feature_Streaming_Resume_360_Camera_Preview,mAppContext);
                                // The first ready event after the flag is set picks timer 13, and
                                // later ones pick 14. Both messages run the same guarded action.
                                if(mShutter.isRecordStartOnceFlag) {
                                    Trace.d(TAG,"==> A : During Movie Recording : Live View On : 1Min");
                                    mShutter.setTimer(13); //1min
                                    mShutter.isRecordStartOnceFlag = false;
                                    mShutter.isRecordingTimerResetOneMin = true;
                                }
                                else{
                                    Trace.d(TAG,"==> A : During Movie Recording : Live View On : 20sec");
                                    mShutter.setTimer(14); //20sec
                                    mShutter.isRecordingTimerResetOneMin = false;
                                }
                            }
                            if (mShutter.mShotStateEx == 0
                                    && !mShutter.mConfigurationManager.getRVFHelpIntro()
                                    && mShutter.isViewVRMode()) {
                                Trace.d(TAG,"==> A : Help Intro will be shown now...");
                                mShutter.startHelpIntro();
                            }
                            // The flag is cleared only when no location toast is needed. It stays
                            // set when the toast is shown or when only GPS is on.
                            if (mShutter.mLocationTagToastShowOnce) {
                                if (!isLocationEnabled(mShutter.getApplicationContext())
                                        && mShutter.mConfigurationManager.getLocationSwitchValue()) {
                                    Trace.d(TAG,"==> A : Location Toast Will shown now ... ");
                                    mShutter.mCustomToastImageViewAvail = true;
                                    mShutter.setCustomToastAndShow(mShutter.getString(R.string.DREAM_LOCATION_TURNED_OFF_NTO_USE_LOCATION_TAGS_TURN_ON_LOCATION_IN_THE_QUICK_SETTINGS_PANEL_TPOP), 1);
                                } else if (isGPSonlyEnabled(mShutter.getApplicationContext())) {
                                    Trace.d(TAG,"==> A : Location Toast Will shown now ... only GPS enabled");
                                } else {
                                    Trace.d(TAG,"==> A : Location Toast Will not shown ... ");
                                    mShutter.mLocationTagToastShowOnce = false;
                                }
                            }
                            // Set last, after the buttons, timers and toasts for the ready state
                            // are in place.
                            mShutter.isAppReceiveNextActionInstructionFromCamera = true;
                        }
                        else {
                            // The count is updated before the limit check. From 0, the 301st
                            // failed check reaches 30100 and closes the screen. Until then the
                            // check is rescheduled.
                            mConnectionTTTSTimeout = mConnectionTTTSTimeout + 100;
                            Trace.d(TAG,"==> Streaming Fail .. Quit App : Timeout : "+ mConnectionTTTSTimeout);
                            if(mConnectionTTTSTimeout > 30000){
                                mShutter.appCloseAndGoToAppGalleryByNoNetworkService();
                            }
                            else {
                                Trace.d(TAG, "==> Restart Streaming Waiting ... : Timeout : " + mConnectionTTTSTimeout);
                                mShutter.setTimer(7);
                            }
                        }
                        break;
                    case 8:
                        // Polls until every component has loaded, then applies the orientation
                        // once and drops any other queued poll.
                        if(mShutter.isAllComponentLoaded) {
                            Trace.d(TAG, "Screen Orientation 4: Call Finish : isAllComponentLoaded true");
                            mShutter.orientationChanged();
                            mShutter.mHandleTimer.removeMessages(8);
                        }
                        else {
                            Trace.d(TAG, "Screen Orientation 3: Call again : isAllComponentLoaded false");
                            mShutter.setTimer(8);
                        }
                        break;
                    case 9:
                        // The pause flag is cleared whether or not the connection is still up.
                        mIsRVFPause = false;
                        if (!mShutter.upnpController.isConnected()) {
                            mShutter.showNetworkDisconnectDialog();
                        } else {
                            mShutter.doAction(51,"Awake_Stop_NA");
                            mShutter.mRVFRecordWindowRestore = true;
                        }
                        break;
                    case 10:
                    case 11:
                        mShutter.clearCustomToast(true);
                        break;
                    case 12:
                        // The 900 ms bias counts any partial second of at least 100 ms as a whole
                        // second. For example, 2150 ms elapsed gives (2150 + 900) / 1000 = 3, so
                        // an original count of 10 shows 7. The elapsed time is taken from the wall
                        // clock instead of summing ticks, so a late message does not add drift.
                        mShutter.mSystemTimeGoneSofar = (int)(System.currentTimeMillis()-mShutter.mSystemTimeStartTimerCounter+900)/1000;
                        mShutter.mTimerCount = mShutter.mTimerCountOrginalValue-mShutter.mSystemTimeGoneSofar;
                        mShutter.updateTimeDisplay(mShutter.mTimerCount);
                        // The countdown reschedules itself while time remains. At zero or below it
                        // starts the shutter instead.
                        if(mShutter.mTimerCount > 0) mShutter.setTimer(12);
                        else mShutter.startShutterTimer();
                        break;
                    case 13:
                        // The guard is checked again when the message fires because the recording
                        // state, the codec or the mode may have changed since it was scheduled.
                        if(mShutter.isAllComponentLoaded && mCodecInitialized && (mShutter.mShotStateEx == 3) && !mShutter.isTimelapseMode()) {
                            mShutter.doAction(25,"High");
                            mShutter.rvf_reset_button_layout.setVisibility(View.GONE);
                        }
                        break;
                    case 14:
                        if(mShutter.isAllComponentLoaded && mCodecInitialized && (mShutter.mShotStateEx == 3) && !mShutter.isTimelapseMode()) {
                            mShutter.doAction(25,"High");
                            mShutter.rvf_reset_button_layout.setVisibility(View.GONE);
                        }
                        break;
                    case 15:
                        Trace.d(TAG, "==> A : Enable Click : Capture - Record - Stop Record...");
                        mShutter.isMultiCaptureRecordClick = false;
                        break;
                    case 16:
                        Trace.d(TAG, "==> A : RVF is Going to be close for OverHeating : Request from HQ Hardware team...");
                        mShutter.appClose(false);
                        break;
                    case 17:
                        // The counter rises only on failed checks. With a limit of "more than
                        // 150", the 152nd failed check exits after 151 reschedules.
                        if(!isSurfaceReady) {
                            if(surfaceReadyTryCount > 150) {
                                Trace.d(TAG, "==> A : Surface is not ready within 15 Second.. Now Exit RVF .. surfaceReadyTryCount : "+ surfaceReadyTryCount);
                                surfaceReadyTryCount = 0;
                                // This is the reverse of case 4. Only INTERNAL goes to the
                                // gallery, and any other value closes the screen directly.
                                if(mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("INTERNAL")){
                                    mShutter.appCloseAndGoToAppGallery();
                                }
                                else{
                                    mShutter.appClose(false);
                                }
                            }
                            else {
                                ++surfaceReadyTryCount;
                                Trace.d(TAG, "==> A : Surface is not Ready Yet.. Wait 100 ms : surfaceReadyTryCount : "+ surfaceReadyTryCount);
                                mShutter.setTimer(17);
                            }
                        } else {
                            surfaceReadyTryCount = 0;
                            Trace.d(TAG, "mgk==> rvf_surface is ready.");
                            // Starts the live stream only once, even if this case runs again after
                            // the surface becomes ready.
                            if(!mShutter.isSettedLiveStream) {
                                mShutter.GetLiveStream();
                            }
                            // Clearing this lets case 18 stop waiting and attach the touch
                            // handling.
                            surfaceNeedToRefresh = false;
                        }
                        break;
                    case 18:
                        if (surfaceNeedToRefresh) {
                            if(surfaceNeedToRefreshTryCount > 150) {
                                Trace.d(TAG, "==> A : Surface is not ready within 15 Second.. Now Exit RVF .. surfaceNeedToRefreshTryCount : "+ surfaceNeedToRefreshTryCount);
                                // On exit this resets surfaceReadyTryCount.
                                // surfaceNeedToRefreshTryCount keeps its value.
                                surfaceReadyTryCount = 0;
                                if(mShutter.mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH).equals("INTERNAL")){
                                    mShutter.appCloseAndGoToAppGallery();
                                }
                                else{
                                    mShutter.appClose(false);
                                }
                            }
                            else {
                                ++surfaceNeedToRefreshTryCount;
                                Trace.d(TAG, "==> A : Surface is not Ready Yet.. Wait 100 ms : surfaceNeedToRefreshTryCount : "+ surfaceNeedToRefreshTryCount);
                                mShutter.setTimer(18);
                            }
                        } else {
                            Trace.d(TAG, "==> A : rvf_surface is ready.");

                            // A new touch listener is built each time, and its callback is set
                            // before it is attached to the surface.
                            mShutter.mViewTouchEventListener = new ArcSoftTouchEventListener(mShutter, mShutter.rvf_surface);
                            mShutter.mViewTouchEventListener.setEventListener(mShutter.mTVCallback);
                            mShutter.rvf_surface.setOnTouchListener(mShutter.mViewTouchEventListener);
                            mShutter.rvf_surface.setOnClickListener(mShutter);
                        }
                        break;
                    case 19:
                        Trace.d(TAG, "==> A : Mode Text is now Hide : 7 Sec passsed ...");
                        mShutter.mLiveShutterView.setModeTextVisibilityOnTimer(false);
                        break;
                    case 20:
                        // Restarts the help sequence at step 0. Case 21 then advances it through
                        // steps 1 to 5.
                        mShutter.helpIntroSerial = 0;
                        mShutter.rvf_overlay_icon.setImageResource(R.drawable.camera_overlayhelp_move_1);
                        mShutter.rvf_overlay_header_text.setText(mShutter.getString(R.string.DREAM_EXPLORE_IN_360_HEADER_ABB));
                        mShutter.rvf_overlay_body_text.setText(mShutter.getString(R.string.DREAM_SWIPE_THE_SCREEN_TO_MOVE_AROUND_YOUR_360_PICTURES_AND_VIDEOS));
                        mShutter.setTimer(21);
                        break;
                    case 21:
                        ++mShutter.helpIntroSerial;
                        // Step 5 schedules case 20, so the intro loops until its messages are
                        // removed. A serial above 5 matches no case and ends the loop without
                        // rescheduling.
                        switch (mShutter.helpIntroSerial) {
                            case 1:
                                mShutter.rvf_overlay_icon.setImageResource(R.drawable.camera_overlayhelp_move_2);
                                mShutter.rvf_overlay_header_text.setText(mShutter.getString(R.string.DREAM_EXPLORE_IN_360_HEADER_ABB));
                                mShutter.rvf_overlay_body_text.setText(mShutter.getString(R.string.DREAM_SWIPE_THE_SCREEN_TO_MOVE_AROUND_YOUR_360_PICTURES_AND_VIDEOS));
                                mShutter.setTimer(21);
                                break;
                            case 2:
                                mShutter.rvf_overlay_icon.setImageResource(R.drawable.camera_overlayhelp_move_3);
                                mShutter.rvf_overlay_header_text.setText(mShutter.getString(R.string.DREAM_EXPLORE_IN_360_HEADER_ABB));
                                mShutter.rvf_overlay_body_text.setText(mShutter.getString(R.string.DREAM_SWIPE_THE_SCREEN_TO_MOVE_AROUND_YOUR_360_PICTURES_AND_VIDEOS));
                                mShutter.setTimer(21);
                                break;
                            case 3:
                                mShutter.rvf_overlay_icon.setImageResource(R.drawable.camera_overlayhelp_zoom_1);
                                mShutter.rvf_overlay_header_text.setText(mShutter.getString(R.string.SS_ZOOM_IN_OR_OUT_HEADER_ABB));
                                mShutter.rvf_overlay_body_text.setText(mShutter.getString(R.string.SS_PINCH_THE_SCREEN_TO_ZOOM_OUT_FROM_360_VIDEOS_OR_PICTURES_SPREAD_YOUR_FINGERS_APART_TO_ZOOM_IN_ABB));
                                mShutter.setTimer(21);
                                break;
                            case 4:
                                mShutter.rvf_overlay_icon.setImageResource(R.drawable.camera_overlayhelp_zoom_2);
                                mShutter.rvf_overlay_header_text.setText(mShutter.getString(R.string.SS_ZOOM_IN_OR_OUT_HEADER_ABB));
                                mShutter.rvf_overlay_body_text.setText(mShutter.getString(R.string.SS_PINCH_THE_SCREEN_TO_ZOOM_OUT_FROM_360_VIDEOS_OR_PICTURES_SPREAD_YOUR_FINGERS_APART_TO_ZOOM_IN_ABB));
                                mShutter.setTimer(21);
                                break;
                            case 5:
                                mShutter.rvf_overlay_icon.setImageResource(R.drawable.camera_overlayhelp_zoom_3);
                                mShutter.rvf_overlay_header_text.setText(mShutter.getString(R.string.SS_ZOOM_IN_OR_OUT_HEADER_ABB));
                                mShutter.rvf_overlay_body_text.setText(mShutter.getString(R.string.SS_PINCH_THE_SCREEN_TO_ZOOM_OUT_FROM_360_VIDEOS_OR_PICTURES_SPREAD_YOUR_FINGERS_APART_TO_ZOOM_IN_ABB));
                                mShutter.setTimer(20);
                                break;
                        }
                        break;
                    case 23:
                        // The custom toast is cleared first so the disconnect dialog is not shown
                        // under it.
                        mShutter.clearCustomToast(true);
                        mShutter.showNetworkDisconnectDialog();
                        break;
                }
                // Runs for every handled message except the early return in cases 2 and 3.
                super.handleMessage(msg);
            }
            else {
                Trace.d("mShutter is null");
            }
        }
    }
}
