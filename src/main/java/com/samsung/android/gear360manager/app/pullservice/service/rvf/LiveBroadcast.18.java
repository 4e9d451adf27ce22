package com.samsung.android.gear360manager.app.pullservice.service.rvf;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.SeekBar;
import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCResolution;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.LiveEventManager;
import com.samsung.android.gear360manager.dialog.CustomProgressDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.LVBGLSurfaceView;
import java.util.Locale;
import org.cybergarage.upnp.Device;

public final class LiveBroadcast extends PullService implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener, SensorEventListener, RVFCustomDialogProperty,
        LiveViewGLListener, AppOrientationEventManager.AppOrientationEventListener, LVBPublisher,
        View.OnSystemUiVisibilityChangeListener {

    private static final Trace.Tag TAG = Trace.Tag.LVB;

    public static boolean mTTTSHeaderResponce = false;
    private static GLVectorEvent mUiVector = new GLVectorEvent();
    private static boolean mIsCodecInit = false;
    private static long mConnectionTimeout = 0;
    private static long mConnectionTTTSTimeout = 0;
    public static boolean mConnectResponse = false;
    private LVBGLSurfaceView mLvbSurface;
    private MediaController mMediaController;
    private MediaExtractorThread mMediaExtractorThread;

    private int mSelectMode;
    private float mCurrentScale;

    private boolean mIs4KLiveBroadCast = false;
    private Handler mHandleTimer;
    private SRVFConfigurationManager mConfigurationManager;
    private boolean mChangingToRVF = false;
    private LiveEventManager mLiveEventManager;
    // value of the live streaming service setting in RVF.
    private int mLiveServiceType;
    private boolean mIsSurfaceReady;
    private CustomProgressDialog mWaitProgressDialog;
    private ProgressDialog mWaitVRAppProgressDialog;
    private ProgressDialog mNoMessageProgressDialog;

    private boolean isRecordingModeOnForLVB = false;

    /** When set, CMService is finished safely after unsubscribing. **/
    private boolean bCloseByFinishSafe = false;

    /** Unsubscribe task **/
    private class UnsubscribeTask extends AsyncTask<Device, Void, Void> {

        /**
         * The disconnect runs off the UI thread.
         */
        @Override
        protected Void doInBackground(Device... params) {

            Trace.d(TAG, "start UnsubscribeTask.doInBackground()");

            if (upnpController != null) {
                upnpController.disconnect();
            }

            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {

            Trace.d(TAG, "start UnsubscribeTask.onPostExecute()");

            // The app is closed before CMService is finished, and CMService is finished only when
            // bCloseByFinishSafe was set.
            appClose();

            if (bCloseByFinishSafe) {
                // finish CMService completely without connect.
                if (CMService.getInstance() != null) {
                    CMService.getInstance().finishSafe();
                }

            }

            super.onPostExecute(result);
        }
    }

    /**
     * LVB 4k mode...setting of resolution.
     */
    private void setRVFStreamingResolution(int liveServiceType) {

        Trace.d("liveServiceType = " + liveServiceType);
        DSCResolution resolution = getLiveBroadcastResolution(liveServiceType);
        Trace.d("resolution = " + resolution.getHeight() + " " + resolution.getWidth());

        Trace.d("mIs4KLiveBroadCast = " + mIs4KLiveBroadCast);
        if (mIs4KLiveBroadCast) {
            Trace.d(TAG, "==> A : LVB 4k mode is on. Reconfigure Res...");
            if (mDeviceController.getSwitchLensValue().toUpperCase(Locale.ENGLISH)
                    .contains("DUAL")) {
                resolution.setWidth(4096);
                resolution.setHeight(2048);
                Trace.d(TAG, "==> A : mYoutubeResolution : 4096X2048");
            } else {
                resolution.setWidth(1920);
                resolution.setHeight(1080);
            }
        }

        switch (getResolutionRatio()) {
            case "1:1":
                Trace.d(TAG,
                        "Width x Height 1:1 : " + mDeviceController.getLBCHighResolution1_1()
                                .getWidth()
                                + " x "
                                + mDeviceController.getLBCHighResolution1_1().getHeight());

                mLvbSurface.setCurrentResolution(mDeviceController.getLBCHighResolution1_1(), resolution);
                break;
            case "16:9":
                Trace.d(TAG,
                        "Width x Height 16:9 : " + mDeviceController.getLBCHighResolution16_9()
                                .getWidth()
                                + " x "
                                + mDeviceController.getLBCHighResolution16_9().getHeight());

                mLvbSurface.setCurrentResolution(mDeviceController.getLBCHighResolution16_9(), resolution);
                break;

            default:
                if (mIs4KLiveBroadCast) {

                    // This changes the dual resolution held by mDeviceController itself, not a
                    // copy made here. The 4096x2048 value therefore stays in place after this
                    // call.
                    mDeviceController.getLBCDualHighResolution().setWidth(4096);
                    mDeviceController.getLBCDualHighResolution().setHeight(2048);

                    Trace.d(TAG, "Width x Height : " + mDeviceController.getLBCDualHighResolution()
                            .getWidth()
                            + " x "
                            + mDeviceController.getLBCDualHighResolution().getHeight());

                    mLvbSurface.setCurrentResolution(mDeviceController.getLBCDualHighResolution(),
                            resolution);

                } else {

                    Trace.d(TAG, "Width x Height : " + mDeviceController.getLBCDualHighResolution()
                            .getWidth()
                            + " x "
                            + mDeviceController.getLBCDualHighResolution().getHeight());

                    if (mDeviceController.getLVBDualResolutionValueItems().size() > 0) {
                        // Expected format is "<width>x<height>" with a lowercase x, for example
                        // "3840x1920", which gives width 3840 and height 1920. A value without "x"
                        // falls back to the device's dual resolution.
                        String itemResolution = mConfigurationManager
                                .getLVBBroadcastDualResolution(mLiveServiceType);
                        if (itemResolution.contains("x")) {
                            String str_Res[] = itemResolution.split("x");
                            DSCResolution newResolution = new DSCResolution();
                            newResolution.setWidth(Integer.parseInt(str_Res[0]));
                            newResolution.setHeight(Integer.parseInt(str_Res[1]));

                            Trace.d(TAG, "Width x Height : " + newResolution.getWidth() + " x "
                                    + newResolution.getHeight());

                            mLvbSurface.setCurrentResolution(newResolution, resolution);
                        } else {
                            Trace.d(TAG, "==> A : No Valid Data Found ..Set Old Resolution Data ...");
                            mLvbSurface.setCurrentResolution(
                                    mDeviceController.getLBCDualHighResolution(), resolution);
                        }
                    } else {
                        mLvbSurface
                                .setCurrentResolution(mDeviceController.getLBCDualHighResolution(),
                                        resolution);
                    }

                }
                break;
        }

        // Set the calibration parameters to the renderer.
        double[] calibrationData = mDeviceController.getCalibrationData_globe();
        mLvbSurface.setRendererCalibrationData_globe(calibrationData);

        // The "smr210" model gets Opai data. Other models get LSC data, and only when the list is
        // not empty.
        if (mDeviceController.getDeviceName().equalsIgnoreCase("smr210")) {
            // Set the Opai data.
            mLvbSurface.setOpaiData(mDeviceController.getOpaiData());
        } else if (mDeviceController.getLSCData().size() > 0) {
            mLvbSurface.setLSCData(mDeviceController.getLSCDataList());
        }

    }

    /**
     * Starts the live stream and blocks the calling thread until the camera answers. It returns
     * true only when mConnectResponse was seen. A call made while a start is already active
     * returns false and changes nothing.
     */
    private boolean startCodec() {
        Trace.d(TAG, "mIsCodecInit : " + mIsCodecInit + "  mConnectionTimeout = "
                + mConnectionTimeout);
        Trace.d(TAG, "Current Streaming Quality: " + mDeviceController.getCurrentStreamQuality());

        if (mIsCodecInit) {
            Trace.e("codec is already started... ignored");
            return false;
        }

        // The flag is set before the surface wait, so a stopCodec() from another thread clears it
        // and ends both wait loops below.
        mIsCodecInit = true;

        if (mLvbSurface != null) {
            mLvbSurface.setFastFrameAvail(false);
        }

        setRVFStreamingResolution(mLiveServiceType);

        // Here We wait until the Surface Is Ready...
        Trace.d(TAG, "mgk==> SurfaceCreation waiting...... ");

        // There is no time limit on this poll, checked every 50 ms. It ends only when the surface
        // is ready or stopCodec() clears mIsCodecInit.
        while (!mIsSurfaceReady) {

            if (!mIsCodecInit) {
                Trace.d(TAG,
                        "==> A : Codec Stop is called .. No need to proceed ....");
                return false;
            }

            Trace.d(TAG,
                    "==> A : Surface is not ready yet .. Please wait 50 ms... mIsSurfaceReady : "
                            + mIsSurfaceReady);

            try {
                Thread.sleep(50L);
            } catch (final InterruptedException e) {
                Trace.e("InterruptedException occurred. But, just ignored this exception.. there's no effect with sleep failed  for this scenario."
                        + e);
            }
        }

        Trace.d(TAG, "mgk==> SurfaceCreation complete.");

        // videoDecoderClose() sets this field to null, so after any close a new instance is
        // created here rather than the closed one being started again.
        if (mMediaExtractorThread == null) {
            mMediaExtractorThread = new MediaExtractorThread();
            Trace.d(TAG, "Creating MediaExtractor Read Thread.");
        }

        mMediaController = new LVBStreamManager(mLvbSurface.getMySurface(), this,
                mLvbSurface.getRenderer());

        mMediaExtractorThread.init(
                mDeviceController.getCurrentStreamUrl(),
                mMediaController);

        mMediaExtractorThread.start();
        // The listener is attached only after the thread has been initialised with the stream URL
        // and started.
        mLvbSurface.setVrotDataListener(mMediaExtractorThread);
        // mConnectResponse is checked before the first sleep, so an answer that is already there
        // returns at once without waiting 100 ms.
        do {
            Trace.d(TAG, "==> Connection is : " + mConnectResponse + " Timeout : "
                    + mConnectionTimeout);
            if (mConnectResponse) {
                // Calling the timer only when it get success result...
                setTimer(8);
                return true;
            } else {
                // The counter goes up 100 per 100 ms sleep. The close-down runs once it passes
                // 5000, on about the 51st unanswered check, roughly 5.1 s. It is static and only
                // stopCodec() sets it back to 0, so each new start gets the full wait only after a
                // stop.
                mConnectionTimeout += 100;

                if (mConnectionTimeout > 5000L) {
                    onUnsubscribe();
                    doCloseIntentTask(6);
                    closeTaskAndFinish();
                    // Timer message 8 is only set on success, so it is removed here in case an
                    // earlier run left one queued.
                    mHandleTimer.removeMessages(8);
                    videoDecoderClose();
                    return false;
                }
            }
            try {
                // wait before checking the connection response again.
                Thread.sleep(100L);
            } catch (final InterruptedException e) {
                Trace.e(e);
                Trace.d(TAG, "==> Error Occure In Codec Start : " + e.getMessage());
                mHandleTimer.removeMessages(8);
                return false;
            }

        } while (mIsCodecInit);
        // The loop only gets here once stopCodec() has cleared mIsCodecInit during the connection
        // wait.
        Trace.d(TAG, "==> A : Codec Stop is called .. No need to proceed ....");
        videoDecoderClose();

        return false;
    }

    private void videoDecoderClose() {
        // The thread is interrupted before close() so that a blocking read inside it wakes up. The
        // field is then set to null, so a second call does nothing.
        if (mMediaExtractorThread != null) {
            // Interrupt the MediaExtractor thread to finish it.
            mMediaExtractorThread.interrupt();
            mMediaExtractorThread.close();
            mMediaExtractorThread = null;
        }
    }

    private void stopCodec() {
        Trace.d(TAG, "mIsCodecInit : " + mIsCodecInit);

        if (mIsCodecInit) {
            mIsCodecInit = false;
            videoDecoderClose();
        }

        // These static flags are reset even when no codec was running. That way a later
        // startCodec() never sees an old connect answer or a partly used timeout.
        mConnectResponse = false;
        mTTTSHeaderResponce = false;
        isRecordingModeOnForLVB = false;
        mConnectionTimeout = 0;
        mConnectionTTTSTimeout = 0;

        Trace.d(TAG, "stopCodec() finished. ");
    }

    // reset surface property - scale, vector, etc.
    private void resetRVFSurfaceProperty() {
        Trace.d(TAG, "==> A : Inside resetRVFSurfaceProperty ...");
        switch (mSelectMode) {

            case 0:
            case 1:
            case 3:
            case 4:
            case 6:
            case 7:
                mUiVector.fScale = 1.0f;
                break;
        }
        mCurrentScale = -1.0f;
        mUiVector.angleX = 0.0f;
        mUiVector.angleY = 0.0f;
        mUiVector.angleZ = 0.0f;
        mUiVector.is3DModel = false;
        mUiVector.fScaleCenterX = -1.0f;
        mUiVector.fScaleCenterY = -1.0f;
        mUiVector.isZoom = false;

        // The renderer is told to reset its view only after the shared vector has been cleared.
        if (mLvbSurface != null) {
            mLvbSurface.setRendererResetViewEvent(mSelectMode);
        }

    }

    private void showProgressDialog() {
        Trace.d(TAG, "==> A : ProgressDialog is now Shown..");
        //To check there is no other progress_dialog already in show state..
        if (!isFinishing() && !isDestroyed()) {
            Trace.d(TAG, "Custom Progress Dialog Creating and Showing ...");
            if (mNoMessageProgressDialog != null && mNoMessageProgressDialog.isShowing()) {
                Trace.d(TAG, "No Message Progress Dialog is showing already ...");
            } else {
                if (mNoMessageProgressDialog != null) {
                    mNoMessageProgressDialog = null;
                }

                // It is shown with no title or message, and the layout is then replaced by the
                // custom spinner.
                mNoMessageProgressDialog = ProgressDialog.show(this, null, null);
                mNoMessageProgressDialog.setContentView(R.layout.rvf_custom_progressbar);
                mNoMessageProgressDialog.getWindow().setGravity(Gravity.CENTER);
            }
        }
    }

    private void showProgressDialogWaitVRApp() {
        Trace.d(TAG, "==> A : WaitVRAppProgress Dialog is now Shown..");
        //To check there is no other progress_dialog already in show state..
        if (!isFinishing() && !isDestroyed()) {
            Trace.d(TAG, "WaitVRAppProgress Progress Dialog Creating and Showing ...");
            if (mWaitVRAppProgressDialog != null && mWaitVRAppProgressDialog.isShowing()) {
                Trace.d(TAG, "WaitVRAppProgress Progress Dialog is showing already ...");
            } else {

                mWaitVRAppProgressDialog = ProgressDialog.show(this, null, null);
                mWaitVRAppProgressDialog.setContentView(R.layout.rvf_custom_progressbar);
                mWaitVRAppProgressDialog.getWindow().setGravity(Gravity.CENTER);
            }
        }
    }

    private void showProgressDialog4K() {

        Trace.d(TAG, "==> A : ProgressDialog4K is now Shown..");

        //To check there is no other progress_dialog already in show state..
        if (!isFinishing() && !isDestroyed()) {
            Trace.d(TAG, "WaitProgress Dialog Creating and Showing ...");
            if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
                Trace.d(TAG, "WaitProgress Dialog is showing already ...");
                return;
            } else {
                if (mWaitProgressDialog != null) {
                    mWaitProgressDialog = null;
                }

                mWaitProgressDialog = new CustomProgressDialog(this);
                // This dialog cannot be cancelled by the user. Only hideProgressDialog() closes
                // it.
                mWaitProgressDialog.setCancelable(false);
                mWaitProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mWaitProgressDialog
                        .setMessage(this.getString(R.string.WS_PROCESSING_ING));
                mWaitProgressDialog.show();
            }
        }
    }

    /**
     * This closes the no-message dialog and the 4K dialog. The VR app dialog has its own hide
     * method.
     */
    private void hideProgressDialog() {
        Trace.d(TAG, "==> A : ProgressDialog is now Dismissed..");
        try {
            if (mNoMessageProgressDialog != null && mNoMessageProgressDialog.isShowing()) {
                Trace.d(TAG, "No Message Progress Dialog Dismissed ...");
                mNoMessageProgressDialog.dismiss();
            }
            if (mWaitProgressDialog != null && mWaitProgressDialog.isShowing()) {
                Trace.d(TAG, "WaitProgress Dialog Dismissed ...");
                mWaitProgressDialog.dismiss();
            }
        } catch (Exception e) {
            Trace.d(TAG, "Progress Dialog Cause Error : " + e.getMessage());
        }
    }

    private void hideProgressDialogWaitVRApp() {
        Trace.d(TAG, "==> A : WaitVRAppProgress is now Dismissed..");
        try {
            if (mWaitVRAppProgressDialog != null && mWaitVRAppProgressDialog.isShowing()) {
                Trace.d(TAG, "WaitVRAppProgress Dialog Dismissed ...");
                mWaitVRAppProgressDialog.dismiss();
            }
        } catch (Exception e) {
            Trace.d(TAG, "WaitVRAppProgress Dialog Cause Error : " + e.getMessage());
        }
    }

    private boolean mIsAccountSelectedOption;
    private boolean isAccountLoginFailAndFinishLVB = false;

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode,
                                    final Intent resultIntent) {
        Trace.d(TAG, "start onActivityResult() requestCode : " + requestCode + " resultCode : "
                + resultCode);

        // If activity result code for LVBManager we go ahead with the processing.
        if (getLVBManager() != null && (getLVBManager().isLVBManagerRequestCode(requestCode)
                || requestCode == 32973)) {
            Trace.d(TAG, "==> A : LVB : LVB manager request code..");

            if (requestCode == 50004) {
                // For 50004 the manager always receives RESULT_OK. The switch below still sees the
                // real resultCode.
                getLVBManager().onActivityResult(requestCode, Activity.RESULT_OK, resultIntent);
            } else {
                getLVBManager().onActivityResult(requestCode, resultCode, resultIntent);
            }

        }

        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // "goto_ml" stops the codec and closes into RVF only when the card status is
                    // EXTERNAL. Otherwise nothing happens.
                    if (resultIntent.getStringExtra("request_code") != null
                            && resultIntent.getStringExtra("request_code").equals("goto_ml")) {
                        if (mDeviceController.getCardStatusValue().toUpperCase(Locale.ENGLISH)
                                .equals("EXTERNAL")) {
                            mHandleTimer.removeMessages(4);
                            mHandleTimer.removeMessages(2);
                            stopCodec();
                            mChangingToRVF = true;
                            appClose();
                        }
                    } else if (resultIntent.getStringExtra("request_code") == null
                            || !resultIntent.getStringExtra("request_code")
                            .equals("goto_rvf")) {
                        bCloseByFinishSafe = true;
                        new UnsubscribeTask().execute(upnpController
                                .getConnectedDevice());
                    }
                }
                break;

            case 1:
                Trace.d(TAG, "start onActivityResult() requestCode : " + requestCode);
                if (isLocationEnabled(getApplicationContext())) {
                    Trace.d(TAG, "start onActivityResult(), sendLocationToCamera");
                    BTService.getInstance().sendLocationToCamera();
                }
                break;

            case 2023:
                if (resultCode == Activity.RESULT_OK) {
                    Trace.d(TAG, "==> A : LVB is terminate now : Not enough storage ...");
                    // Both OK and CANCELED finish the activity. Any other result code leaves it
                    // open.
                    finish();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                break;

            case 50002:
            case 50003:
                // Only 50002 takes the account-picker branch. For 50003 a non-OK result always
                // marks the login as failed.
                if (mIsAccountSelectedOption && requestCode == 50002) {
                    if (resultCode == Activity.RESULT_OK && resultIntent != null
                            && resultIntent.getExtras() != null) {
                        Trace.d(TAG, "onActivityResult REQUEST_ACCOUNT_PICKER");

                        String first_AccountName = resultIntent.getExtras()
                                .getString("authAccount");

                        String logInAccountName = getAccountEmail();
                        // The stored account is replaced only when a name was returned and it
                        // differs from the current one.
                        if (first_AccountName != null
                                && !first_AccountName.contentEquals(logInAccountName)) {
                            setAccountEmail(first_AccountName);
                        }
                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        Trace.d(TAG, "==> A : Account change option : RESULT_CANCELED");
                    }
                } else if (resultCode != Activity.RESULT_OK) {
                    Trace.d(TAG, "==> A : Account option : RESULT not Okay ...");
                    isAccountLoginFailAndFinishLVB = true;
                    // The early return leaves mIsAccountSelectedOption unchanged.
                    return;
                }
                mIsAccountSelectedOption = false;
                break;

            case 50004:
            case 50050:
                Trace.d(TAG, "==> A : LVB : requestCode : " + requestCode + " : resultCode : "
                        + resultCode + " : data : " + resultIntent);

                if (mIsAccountSelectedOption) {
                    if (resultCode == Activity.RESULT_OK && resultIntent != null
                            && resultIntent.getExtras() != null) {
                        Trace.d(TAG, "onActivityResult REQUEST_FACEBOOK_ACCOUNT_LOGIN | REQUEST_SAMSUNGVR_ACCOUNT_LOGIN");
                        String first_AccountName = resultIntent.getExtras()
                                .getString("authAccount");

                        String logInAccountName = getAccountEmail();

                        if (first_AccountName != null
                                && !first_AccountName.contentEquals(logInAccountName)) {
                            setAccountEmail(first_AccountName);
                        }
                        resetFBPrivacyRequests();

                    } else if (resultCode == Activity.RESULT_CANCELED) {
                        Trace.d(TAG, "==> A : Account change option : RESULT_CANCELED");
                    }
                } else {
                    if (resultCode != Activity.RESULT_OK) {
                        Trace.d(TAG, "==> A : Account option : RESULT not Okay ...");
                        // A failed sign-in finishes LVB only when the LVB manager has no stored
                        // accounts at all.
                        boolean isAnyActiveAccountAvailable = false;

                        // In case of sign in fail, we need to check whether already logged in
                        // account are available for us or not?
                        // User can do this condition by Selecting the old account or present any
                        // old accounts.

                        if (mLiveEventManager.getLVBManager() != null) {
                            if (mLiveEventManager.getLVBManager().getAccounts() != null) {
                                if (mLiveEventManager.getLVBManager().getAccounts().size() > 0) {
                                    isAnyActiveAccountAvailable = true;
                                }
                            }
                        }

                        if (isAnyActiveAccountAvailable) {
                            Trace.d(TAG, "==> A : Sign In Failed but other account is active ...");
                            isAccountLoginFailAndFinishLVB = false;
                        } else {
                            isAccountLoginFailAndFinishLVB = true;
                        }
                        // As above, the early return keeps mIsAccountSelectedOption as it was.
                        return;
                    }
                }
                mIsAccountSelectedOption = false;
                break;
        }
    }

}
