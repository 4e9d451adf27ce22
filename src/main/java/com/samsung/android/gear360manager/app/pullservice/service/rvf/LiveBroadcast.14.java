package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LVBMuxerListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.samsung.android.gear360manager.dialog.CustomProgressDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.SphericalMetaDataTool;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.CustomToastView;
import com.samsung.android.meta360.XmpUtil;
import java.util.Locale;
import java.util.TimerTask;

/**
 * Full-screen live broadcast screen. Camera actions go through doAction, and each is bracketed by
 * setActionState(1) and setActionState(2), with timer message 2 pending in between.
 */
public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, SensorEventListener, RVFCustomDialogProperty, LiveViewGLListener, AppOrientationEventManager.AppOrientationEventListener,
        LVBPublisher, View.OnSystemUiVisibilityChangeListener {

    private static final Trace.Tag TAG = Trace.Tag.LVB;
    /**
     * Static, so the flag outlives this instance and is shared by every instance of the screen.
     */
    private static boolean surfaceNeedToRefresh = false;
    /**
     * Static and shared; doPendingGetInfoTask overwrites hcYaw on every GetInfo.
     */
    private static GLVectorEvent mUiVector = new GLVectorEvent();

    private SRVFConfigurationManager mConfigurationManager;

    private LVBMuxerListener mLVBMuxerListener;
    private Handler mHandleTimer;
    private MyDeviceControlHandler mDeviceControlHandler;
    private Handler mEventHandler;

    private int mOrientation;
    private int mSelectMode;
    private boolean mLVBOnStartDuelLensSend;
    private boolean mLVBOnStartResolutionActionSend;
    private String mPreviousLensMode;
    private boolean mIsGetInfoCalledOnce;
    private boolean isSettedLiveStream;
    private ImageButton lvb_switch_lens_button;
    private Toast mCustomToast;
    private View mCustomToastView;
    private boolean mCustomToastImageViewAvail = false;

    private ProgressDialog customProgressBar;
    private CustomProgressDialog mCustomWaitProgressDialog;

    private LiveEventManager mLiveEventManager;

    private boolean isPhoneSleepActionCall = false;

    private boolean isAppReceiveNextActionInstructionFromCamera;

    private TimerTaskRun timetask;

    private String versionName;

    private boolean isX_ControllerStatusAlreadyCalled = false;

    private LVBRunningTime mLVBRunningTime;
    private boolean bConnect = false;
    private java.util.Timer mTimer;

    // Counts the live broadcast running time in seconds
    private class LVBRunningTime extends TimerTask {
        @Override
        public void run() {
            // Runs on the java.util.Timer thread, not the UI thread, once per second from the
            // moment it is scheduled.
            lvbRunningTime = lvbRunningTime + 1;
        }
    }

    private void init() {
        Trace.d(TAG, "start init()");
        // The TimerTaskRun task is created only while not connected. The null checks matter
        // because a TimerTask can be scheduled only once; scheduling it again throws
        // IllegalStateException.
        if (!bConnect) {
            if (timetask == null) {
                timetask = new TimerTaskRun();
                mTimer = new java.util.Timer();
                mTimer.schedule(timetask, 0, 1000);
            }
        }
        if (mLVBRunningTime == null) {
            mLVBRunningTime = new LVBRunningTime();
            // If the task above was scheduled, its Timer is reused, so both tasks share one timer
            // thread. Both start with no delay and then repeat every 1000 ms.
            if (mTimer == null) {
                mTimer = new java.util.Timer();
            }
            mTimer.schedule(mLVBRunningTime, 0, 1000);
        }
        // If the lookup fails, versionName stays null and init carries on.
        try {
            PackageInfo i = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
            versionName = i.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Trace.d(TAG, "PackageManager Cause Error : " + e.getMessage());
            Trace.e(e);
        }

        upnpController.setEventHandler(mEventHandler);
        mDeviceController.setHandler(mDeviceControlHandler);
        mHandleTimer = new MyHandleTimer(this);
    }

    private boolean isAutoSaveModeOn() {
        // Returns false when the preference has never been written.
        boolean autoSaveStatus = mConfigurationManager.getBoolean("pref_lvb_auto_save", false);
        Trace.d(TAG, "==> A : AutoSave Mode : " + autoSaveStatus);
        return autoSaveStatus;
    }

    private void writeUUIDintoMedia(String fPath) {
        Trace.d(TAG, "==> A : Custom UUID write into Media : " + fPath);
        try {
            if (mLVBMuxerListener != null) {
                // Both values are read before meta_to_free runs on the same path. Keep this order
                // so the writes below use values taken from the file beforehand.
                String endcoreBFrameCount = SphericalMetaDataTool.getXYZValue(fPath);
                long mediaCreationTime = SphericalMetaDataTool.getCreationTime(fPath);
                Trace.d(TAG, "==> A : UUID : Media Creation Time : " + mediaCreationTime);

                XmpUtil.meta_to_free(fPath);

                // Single-lens files get projection 0 and no INTV frame info. Only the dual-lens
                // branch runs CustomINTVExtractor.
                if (mLVBMuxerListener.isSingleLens()) {
                    Trace.d(TAG, "==> A : UUID isSingleLens : true");
                    SphericalMetaDataTool.writem360Metadata(
                            fPath,
                            0,
                            endcoreBFrameCount,
                            mediaCreationTime,
                            "SM-R210");
                } else {
                    Trace.d(TAG, "==> A : UUID isSingleLens : false");
                    CustomINTVExtractor intvExtractor = new CustomINTVExtractor();
                    int addedFrameInfo = intvExtractor.setDataSource(fPath);

                    String projectionStr = mLVBMuxerListener.getProjectionStr();

                    SphericalMetaDataTool.writeUserMetadata(
                            fPath,
                            true,
                            true,
                            mLVBMuxerListener.getStitchSofteateStr() + " " + CMInfo.getInstance().GetVersionInfo(),
                            projectionStr,
                            endcoreBFrameCount,
                            addedFrameInfo,
                            mediaCreationTime,
                            "SM-R210",
                            null);
                }
                Trace.d(TAG, "==> A : UUID Write in Media is complete ..");
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so the caller never learns whether the metadata
            // was written.
            Trace.e(TAG, "==> A : UUID : Error Occured while writing : " + e.getMessage());
            Trace.e(e);
        }
    }

    private boolean isRTL(Locale locale) {
        // getDisplayName() names the locale in the default locale's language, so this checks the
        // script of that name. An empty name makes charAt(0) throw.
        final byte directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    private void setCustomToastAndShow(String toastMessage) {
        // A previous toast is cancelled before the new one is built, so two toasts never stack.
        // The icon flag is cleared only when a toast existed.
        if (mCustomToast != null) {
            mCustomToast.cancel();
            mCustomToast = null;
            mCustomToastImageViewAvail = false;
        }

        mCustomToast = new Toast(getApplicationContext());
        mCustomToastView = CustomToastView.getLayout(this);
        TextView toastText = (TextView) mCustomToastView.findViewById(R.id.lvb_toast_text);
        toastText.setText(toastMessage);

        if (mCustomToastImageViewAvail) {
            Trace.d(TAG, "==> A : Location Toast : Icon will be shown now ...");
            mCustomToastView.findViewById(R.id.lvb_toast_icon).setVisibility(View.VISIBLE);
        }
        mCustomToast.setView(mCustomToastView);

        if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The Y offset scales by whole density buckets, because densityDpi / 160 is integer
            // division. At 480 dpi that is 10 × 3 = 30 px here and 118 × 3 = 354 px below. At 420
            // dpi it truncates to 2.
            mCustomToast.setGravity(Gravity.BOTTOM, 0, (10 * (getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT)));
        } else {
            mCustomToast.setGravity(Gravity.BOTTOM, 0, (118 * (getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT)));
        }
        mCustomToast.setDuration(Toast.LENGTH_LONG);
        mCustomToast.show();
        setTimer(11);
    }

    private void setCustomToastAndShow() {
        // Does nothing unless a toast was built before. Otherwise it rebuilds the layout with the
        // same text, so the gravity follows the current mOrientation.
        if (mCustomToast != null && mCustomToastView != null) {
            TextView toastText = (TextView) mCustomToastView.findViewById(R.id.lvb_toast_text);
            String toastMsg = toastText.getText().toString();
            Trace.d(TAG, "==> A : Toast found .. Text : " + toastMsg);
            mCustomToastView = CustomToastView.getLayout(this);
            toastText = (TextView) mCustomToastView.findViewById(R.id.lvb_toast_text);
            toastText.setText(toastMsg);

            if (mCustomToastImageViewAvail) {
                Trace.d(TAG, "==> A : Custom Toast Image View will visible now ...");
                mCustomToastView.findViewById(R.id.lvb_toast_icon).setVisibility(View.VISIBLE);
            }
            mCustomToast.setView(mCustomToastView);

            if (mOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                mCustomToast.setGravity(Gravity.BOTTOM, 0, (10 * (getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT)));
            } else {
                mCustomToast.setGravity(Gravity.BOTTOM, 0, (118 * (getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT)));
            }
            mCustomToast.show();
        }
    }

    /**
     * Bases the offset on the display rotation, not on mOrientation, and treats 90° and 270° as
     * landscape. The caller must call show().
     */
    private Toast makeToast(String message, int duration) {
        Toast toast = Toast.makeText(getApplicationContext(), message, duration);
        switch (getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                toast.setGravity(Gravity.BOTTOM, 0, (10 * (getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT)));
                break;
            default:
                toast.setGravity(Gravity.BOTTOM, 0, (118 * (getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT)));
                break;
        }
        return toast;
    }

    private boolean isOnResumeGetInfoCall = false;
    private void doPendingGetInfoTask(){
        Trace.d(TAG,"==> A : LVB : Perform Pending GetInfo task..");

        mLVBOnStartDuelLensSend = true;
        mLVBOnStartResolutionActionSend = true;

        // The flag is one-shot. A GetInfo that comes after resume clears isSettedLiveStream and
        // stops the codec so streaming restarts.
        if (isOnResumeGetInfoCall) {
            Trace.d(TAG,"==> A : GetInfo call from on resume : Need to restart streaming ...");
            isOnResumeGetInfoCall = false;
            isSettedLiveStream = false;
            stopCodec();
        }

        Trace.d(TAG,"==> A : View Type is set from Preference : "+mConfigurationManager.getLVBViewTypeValue());
        boolean lensMatchWithPref = false;
        // Matching against the preferred view type ignores case. The preference is applied only if
        // the camera lists that value.
        for(int i = 0; i < mDeviceController.getViewTypeValueItems().size(); i++){
            if (mDeviceController.getViewTypeValueItems().get(i).equalsIgnoreCase(mConfigurationManager.getLVBViewTypeValue())) {
                mDeviceController.setViewTypeValue(mConfigurationManager.getLVBViewTypeValue());
                lensMatchWithPref = true;
                break;
            }
        }

        // With no match, the second listed item (index 1) becomes both the preference and the view
        // type. A one-item list leaves both unchanged.
        if (!lensMatchWithPref && mDeviceController.getViewTypeValueItems().size() > 1) {
            Trace.d(TAG,"==> A : Not match the Preference data. Set new data .. "+mDeviceController.getViewTypeValueItems().get(1));
            mConfigurationManager.setLVBViewTypeValue(mDeviceController.getViewTypeValueItems().get(1));
            mDeviceController.setViewTypeValue(mDeviceController.getViewTypeValueItems().get(1));
        }

        // "DUAL" is tested first. VR→1, PANORAMIC→0, DUAL→3, STRETCHED→6, ROUND→7, and any other
        // view type stays 0. "SINGLE" gives 4. A lens value containing neither keeps the previous
        // mSelectMode.
        if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL")) {
            mSelectMode = 0;

            if(mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("VR")) {
                mSelectMode = 1;
            } else if(mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("PANORAMIC")) {
                mSelectMode = 0;
            } else if(mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("DUAL")) {
                mSelectMode = 3;
            } else if(mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("STRETCHED")) {
                mSelectMode = 6;
            } else if(mDeviceController.getViewTypeValue().toUpperCase(Locale.ENGLISH).equals("ROUND")) {
                mSelectMode = 7;
            }
        } else if(mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")) {
            mSelectMode = 4;
        }
        Trace.d(TAG,"==> mSelectMode: "+mSelectMode);
        // Yaw is 180 when the front lens is main, otherwise 0.
        if (mDeviceController.getCurrentMainLens().equalsIgnoreCase("Front")) {
            mUiVector.hcYaw = 180f;
        } else {
            mUiVector.hcYaw = 0f;
        }
        LayoutChange();
        mIsGetInfoCalledOnce = true;
        setTimer(4);
    }

    private void doPendingLensChangeTask(){
        Trace.d(TAG,"==> A : Lens change complete. Do other task ...");
        // Toasts appear only for these exact lens strings, compared in upper case.
        if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("DUAL CAM")) {
            makeToast(getString(R.string.SS_DUAL_LENS), Toast.LENGTH_SHORT).show();

        } else if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("SINGLE CAM - F")) {
            makeToast(getString(R.string.SS_SINGLE_LENS_C_FRONT), Toast.LENGTH_SHORT).show();

        } else if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).equals("SINGLE CAM - R")) {
            makeToast(getString(R.string.SS_SINGLE_LENS_C_REAR), Toast.LENGTH_SHORT).show();

        }

        // mPreviousLensMode must already be set. The projection is updated only on a dual↔single
        // switch, never for a switch within the same kind.
        if (mPreviousLensMode.toUpperCase(Locale.ENGLISH).contains("DUAL") && mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("SINGLE")) {
            mLiveEventManager.updateLiveEventProjectionType(false);
        } else if (mPreviousLensMode.toUpperCase(Locale.ENGLISH).contains("SINGLE") && mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH).contains("DUAL")) {
            mLiveEventManager.updateLiveEventProjectionType(true);
        }
        Trace.d(TAG, "==> A : X_SET_SWITCH_LENS_ACTION_END : execute ...");

        setViewTypeWhenLensChange(true);
        // Ratio status "1" refreshes the surface and restarts the codec off the UI thread. The
        // flag is set before the task starts, and the status is reset to "0" so the restart
        // happens once.
        if (mDeviceController.getRatioChangeStatus().equals("1")) {
            surfaceNeedToRefresh = true;
            setMainBtnImageResource(lvb_switch_lens_button);
            new RestartCodecTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            mDeviceController.setRatioChangeStatus("0");
        } else {
            isAppReceiveNextActionInstructionFromCamera = true;
        }
        setTimer(4);
    }

    private boolean doAction(int actionID, String actionParam){
        Trace.d(TAG, "start doAction() id : " + actionID + " param : " + actionParam);

        // The timer message 2 set next is cancelled by actionEnd, which also runs at once when
        // nothing was sent.
        setActionState(1);
        setTimer(2);

        // While a Sleep is pending, only action 51 with "Awake" clears the block, and that Awake
        // action is itself let through.
        if (isPhoneSleepActionCall) {
            // Action 51 carries the phone's Sleep/Awake state
            if (actionID == 51) {
                isX_ControllerStatusAlreadyCalled = true;
                //Action will allow to go
                if (actionParam.contains("Awake")) {
                    Trace.d(TAG,"==> A : Awake is called.. So Action is Free to go..");
                    isPhoneSleepActionCall = false;
                }
            } else {
                isX_ControllerStatusAlreadyCalled = false;
            }
        }

        boolean isActionRunning = false;

        // Blocked actions are never sent and return false.
        if (!isPhoneSleepActionCall) {
            isActionRunning = mDeviceController.doAction(actionID, actionParam);
            Trace.d(TAG,"==> A : Action is send... ID : "+actionID);
        } else {
            Trace.d(TAG,"==> A : Sleep is called.. So No Action will get Access until Awake is called");
        }

        if(!isActionRunning){
            actionEnd();
        }

        // Action 51 carries the phone's Sleep/Awake state
        if (actionID == 51) {
            isX_ControllerStatusAlreadyCalled = true;
            if (actionParam.contains("Sleep")) {
                isPhoneSleepActionCall = true;
                Trace.d(TAG,"==> A : Sleep is called.. So No Action will get Access until Awake is called");
            } else {
                isPhoneSleepActionCall = false;
                Trace.d(TAG,"==> A : Awake is called.. So Action is Free to go..");
            }
        } else {
            isX_ControllerStatusAlreadyCalled = false;
        }

        return isActionRunning;
    }

    private void actionStart(){
        Trace.d(TAG,"start actionStart()");
        // No dialog is shown once the activity is finishing or destroyed, because showing one then
        // fails.
        if (!isFinishing() && !isDestroyed()) {
            Trace.d(TAG, "Custom Progress Dialog Creating and Showing ...");
            customProgressBar = ProgressDialog.show(this, null, null);
            customProgressBar.setContentView(R.layout.rvf_custom_progressbar);
            customProgressBar.getWindow().setGravity(Gravity.CENTER);
        } else {
            Trace.d(TAG, "Activity is destroying");
        }
    }

    private void actionEnd(){
        Trace.d(TAG,"start actionEnd()");

        if(mHandleTimer != null) {
            // Cancels the pending message 2 from doAction.
            mHandleTimer.removeMessages(2);
        }

        setActionState(2);

        // Any exception from dismiss is only logged, so actionEnd always completes after
        // setActionState(2).
        try {
            if (customProgressBar != null && customProgressBar.isShowing()) {
                Trace.d(TAG, "Custom Progress Dialog Dismissed ...");
                customProgressBar.dismiss();
            }
        } catch (Exception e) {
            Trace.d(TAG, "Custom Progress Dialog Cause Error : " + e.getMessage());
        }
    }

    private void actionstart4K(){
        Trace.d(TAG,"start actionStart4K()");
        if(!isFinishing() && !isDestroyed()) {
            mCustomWaitProgressDialog = new CustomProgressDialog(this);
            // Cannot be cancelled by the user. Only actionEnd4K dismisses it.
            mCustomWaitProgressDialog.setCancelable(false);
            mCustomWaitProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mCustomWaitProgressDialog.setMessage(getString(R.string.WS_PROCESSING_ING));
            mCustomWaitProgressDialog.show();
        } else {
            Trace.d(TAG,"Activity is destroying");
        }
    }

    private void actionEnd4K(){
        Trace.d(TAG,"start actionEnd4K()");

        if(mHandleTimer != null) {
            mHandleTimer.removeMessages(2);
        }
        // Unlike actionEnd, the dialog is dismissed before setActionState(2).
        if(mCustomWaitProgressDialog != null && mCustomWaitProgressDialog.isShowing())	{
            Trace.d(TAG, "CustomWaitProgress Dialog Dismissed ...");
            mCustomWaitProgressDialog.dismiss();
        }

        setActionState(2);
    }

}
