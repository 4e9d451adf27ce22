package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.hardware.SensorEventListener;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.pullservice.PullService;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.manager.AppOrientationEventManager;
import com.samsung.android.gear360manager.app.pullservice.util.CommandRequestListener;
import com.samsung.android.gear360manager.dialog.ImproveLocationAccuracyDialog;
import com.samsung.android.gear360manager.dialog.RVFCustomDialogProperty;
import com.samsung.android.gear360manager.dialog.RVFCustomProgressDialog;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.MyGLSurfaceView;
import java.lang.ref.WeakReference;
import java.util.TimerTask;

public final class LiveShutter extends PullService implements
        View.OnClickListener, SurfaceHolder.Callback, SeekBar.OnSeekBarChangeListener, SensorEventListener, CommandRequestListener,
        RVFCustomDialogProperty, AppOrientationEventManager.AppOrientationEventListener,
        LiveShutterView.OnRecordButtonAnimationListener, ImproveLocationAccuracyDialog.ImproveAccuracyListener,
        LiveShutterView.OnHideLocationAccuracyDialogListener, View.OnSystemUiVisibilityChangeListener {

    private static Trace.Tag TAG = Trace.Tag.RVF;

    private static final class RVFState {
        private static final int FIRST_START = 0;
        private static final int LAST_STOP = 1;
        private static final int PAUSE_STREAM = 2;
        private static final int RESUME_STREAM = 3;
        private static final int GEAR_VR_MODE = 4;
    }

    /**
     * Connection watchdog. The link counts as up once the decoder thread count is positive, or in
     * streaming record mode with timelapse. While it is down, each run adds 1 to nConnectCount,
     * and the 180th consecutive run without a connection stops the timer, closes data and posts
     * flag 7. bConnect is never cleared here, so after connecting the count stays at 0.
     */
    private class TimerTaskRun extends TimerTask {
        @Override
        public void run() {
            if (bConnect == false) {
                Trace.d(TAG, "mgk==> VideoDecoderThread.cnt : " + VideoDecoderThread.cnt);
                if (VideoDecoderThread.cnt > 0 || (isStreamingRecordMode() && isTimelapseMode())) {
                    bConnect = true;
                }
            }
            if (bConnect == false) {
                nConnectCount++;
                // The test is equality, so the close fires on exactly the 180th run.
                if (nConnectCount == 180 && bConnect == false) {
                    Trace.e(TAG, "nConnectCount == CONNECT_TIME && !bConnect");

                    stopTimeTask();
                    closedata();

                    Trace.d(TAG, "MESSAGE : DISPLAY_CLOSEMSG");
                    nDisplayFlag = 7;
                    mHandler.post(new XxxThread(nDisplayFlag, LiveShutter.this));
                }
            } else {
                nConnectCount = 0;
            }
        }
    }

    /**
     * Counts timer runs. How long one unit lasts depends on the schedule this task is given.
     */
    private class RVFRunningTime extends TimerTask {
        @Override
        public void run() {
            rvfRunningTime++;
            Trace.d(TAG, "==> A : RVF Running Time : " + rvfRunningTime);
        }
    }

    private static class ActionState {
        private static final int NONE = 0;
        private static final int START = 1;
        private static final int END = 2;
    }

    private boolean mPopupVisible = false;
    private int nConnectCount = 0;
    private int nSaveCount = 0;
    private int mShotState = ActionState.NONE; // variable for button state change.
    private int mShotStateEx = ActionState.NONE;
    private RVFCustomProgressDialog mCustomStreamProgressDialog;
    private int mSelectMode;
    private int rvfRunningTime;

    private boolean bConnect = false;
    private boolean mIsShutterTimer;
    private InitCodecTask mInitCodecTask;

    private ImageButton rvf_shutter_button;
    /**
     * Static handler shared by every instance; all XxxThread messages go through it.
     */
    private static Handler mHandler = null;
    private static boolean bClosing = false;

    private MyGLSurfaceView rvf_surface;
    private LiveShutterView mLiveShutterView;
    private RelativeLayout rvf_rec_progress_lay;

    public static boolean mIsRVFPause = false;
    private boolean mRVFRecordWindowRestore;
    private boolean isStreamingReady;
    private static boolean surfaceNeedToRefresh = false;
    private boolean isSwitchLensCalled;
    private static int mRVFGlobalState = RVFState.FIRST_START;
    /**
     * Static, so shared by every instance. The watchdog timer task writes it from the timer's own
     * thread.
     */
    private static int nDisplayFlag = 0;

    /**
     * Stops the preview codec, then starts recording: action 41 in timelapse mode, action 23
     * otherwise.
     */
    private static class StartRecordTask extends AsyncTask<Void, Void, Boolean> {
        private final WeakReference<LiveShutter> myLiveShutterWeakReference;
        private final LiveShutter liveShutter;

        StartRecordTask(LiveShutter activity) {
            myLiveShutterWeakReference = new WeakReference<>(activity);
            liveShutter = myLiveShutterWeakReference.get();
        }

        @Override
        protected Boolean doInBackground(Void... params) {

            LiveShutter liveShutter = myLiveShutterWeakReference.get();

            Trace.d(TAG, "==> StartRecordTask : DoinBackground : mIsRVFPause : " + mIsRVFPause);

            if (liveShutter != null) {

                // The codec is stopped before either path. The non-timelapse path then polls until
                // the decoder count drops to 0.
                liveShutter.codec_stop();
                Trace.d(TAG, "==> A : Still Dreaming ...");

                if (liveShutter.isTimelapseMode()) {
                    // Clear surface
                    if (liveShutter.rvf_surface == null) {
                        Trace.e("Error. rvf_surface is null. ");
                        return false;
                    }

                    // Surface calls go through runOnUiThread because this runs on a background
                    // thread.
                    liveShutter.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            liveShutter.rvf_surface.makeBlankSurface();
                        }
                    });
                    Trace.d(TAG, "==> Codec is stoped .. And Time Lapse Video Start ...");

                    liveShutter.doAction(41, liveShutter.gpsValue());

                } else {
                    // Wait until the decoder thread has stopped.
                    while (VideoDecoderThread.cnt != 0) {
                        Trace.d(TAG, "mgk==> VideoDecoderThread.cnt = " + VideoDecoderThread.cnt);
                        // An interrupt is only logged, and polling continues every 100 ms. Only a
                        // decoder count of 0 ends the loop.
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            Trace.e(e);
                        }
                    }

                    // While the preview is paused the codec stays off: the camera is sent the
                    // current stream URL and recording starts. Otherwise recording is requested
                    // only when codec_start reports success.
                    if (mIsRVFPause) {
                        liveShutter.sendURLRequestToCamera(liveShutter.mDeviceController.getCurrentStreamUrl());
                        liveShutter.doAction(23, liveShutter.gpsValue());
                    } else {
                        if (liveShutter.codec_start()) {
                            Trace.d(TAG, " codec_start is True : START_RECORD_ACTION_ID");
                            liveShutter.doAction(23, liveShutter.gpsValue());
                        }
                    }
                }
            } else {
                Trace.d(TAG, "liveShutter is null");
            }
            // Returns null here, or false for a missing surface. onPostExecute does not read the
            // result.
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // With the shutter timer used while the preview is paused, request sleep.
            if (liveShutter.mIsShutterTimer && mIsRVFPause) {
                liveShutter.doAction(51, "Sleep_Start_NA");
                mRVFGlobalState = RVFState.PAUSE_STREAM;
            }
            // The shutter timer flag is one-shot and is cleared whether or not sleep was
            // requested. Case 40 of XxxThread does the same after a shot.
            liveShutter.mIsShutterTimer = false;
        }
    }

    /**
     * Stops the codec, recreates the surface if it is flagged, and restarts the codec unless the
     * preview is paused.
     */
    private static class RestartCodecTask extends AsyncTask<Integer, Void, Boolean> {
        private final WeakReference<LiveShutter> myLiveShutterWeakReference;
        RestartCodecTask(LiveShutter activity) {
            myLiveShutterWeakReference = new WeakReference<>(activity);
        }

        @Override
        protected void onPreExecute() {
            final LiveShutter liveShutter = myLiveShutterWeakReference.get();

            if (liveShutter != null) {
                liveShutter.setButtonEnabled(false);

                // A lens switch shows the progress dialog. Any other restart shows dialog 1016.
                if (liveShutter.isSwitchLensCalled) {
                    Trace.d(TAG, "==> A : Switch Lens is called : Show Progress Dialog.");
                    liveShutter.showProgressDialog();
                } else {
                    liveShutter.mLiveShutterView.showDialogSafe(1016);
                }
                super.onPreExecute();
            } else {
                Trace.d(TAG, "liveShutter is null");
            }
        }

        @Override
        protected Boolean doInBackground(Integer... params) {

            final LiveShutter liveShutter = myLiveShutterWeakReference.get();

            if (liveShutter != null) {
                liveShutter.codec_stop();
                Trace.d(TAG, "mgk==> surfaceNeedtoRefresh: " + surfaceNeedToRefresh);

                // The surface is hidden, given the streaming resolution and shown again on the UI
                // thread. This thread then polls every 100 ms until surfaceNeedToRefresh is
                // cleared, so codec_start below runs only after that.
                if (surfaceNeedToRefresh) {
                    Trace.d(TAG, "mgk==> rvf_surface needs to be recreated.");
                    liveShutter.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (liveShutter.rvf_surface != null) {
                                liveShutter.rvf_surface.setVisibility(View.GONE);
                                liveShutter.setRVFStreamingResolution();
                                liveShutter.rvf_surface.setVisibility(View.VISIBLE);
                            }
                        }
                    });

                    while (surfaceNeedToRefresh) {
                        Trace.d(TAG, "mgk==> Surface has not been created yet.");
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            Trace.e(e);
                        }
                    }
                }

                Trace.d(TAG, "==> A : Still Dreaming ...");
                Trace.d(TAG, "==> Restart Codec : DoInBackground : mIsRVFPause : " + mIsRVFPause);
                if (mIsRVFPause == false) {
                    liveShutter.codec_start();
                }
            } else {
                Trace.d(TAG, "liveShutter is null");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            LiveShutter liveShutter = myLiveShutterWeakReference.get();

            if (liveShutter != null) {
                if (liveShutter.rvf_surface != null) {
                    Trace.d(TAG, "mgk==> Select mode: " + liveShutter.mSelectMode);
                    liveShutter.rvf_surface.makeNormalSurface();
                }
                nDisplayFlag = 144;
                mHandler.postDelayed(new XxxThread(nDisplayFlag, liveShutter), 300);
                // With mShotStateEx at 3 the recording is stopped, unless mRVFRecordWindowRestore
                // is set. The flag is cleared here, so it covers one restart only.
                if (liveShutter.mShotStateEx == 3 && !liveShutter.mRVFRecordWindowRestore) {
                    liveShutter.stopRecord();
                } else {
                    liveShutter.mRVFRecordWindowRestore = false;
                }
                super.onPostExecute(result);
            } else {
                Trace.d(TAG, "liveShutter is null");
            }
        }
    }

    /**
     * Keeps only a weak reference, so a queued message does not hold the activity alive.
     */
    private static class MyDeviceControlHandler extends Handler {

        private final WeakReference<LiveShutter> myLiveShutterWeakReference;

        MyDeviceControlHandler(LiveShutter activity) {
            myLiveShutterWeakReference = new WeakReference<>(activity);
        }
    }

    /**
     * Although this extends Thread, it is never started as a thread here. Each instance is passed
     * to mHandler as a Runnable, so run() executes on the handler's thread, and nnDisplayFlag
     * selects the action.
     */
    private static class XxxThread extends Thread {
        private WeakReference<LiveShutter> myXxxThread;
        public int nnDisplayFlag;

        public XxxThread(int aDisplayFlag, LiveShutter activity) {

            nnDisplayFlag = aDisplayFlag;
            myXxxThread = new WeakReference<>(activity);
        }

        @Override
        public void run() {

            LiveShutter liveShutter = myXxxThread.get();
            boolean bContinue;
            Trace.e(TAG, "-=> nnDisplayFlag=" + String.valueOf(nnDisplayFlag));

            long nCurTime = System.currentTimeMillis();
            // Only the default branch sets bContinue, and it leaves nnDisplayFlag unchanged. An
            // unknown flag therefore repeats the loop, sleeping 10 ms each pass, until more than
            // 1000 ms have elapsed. A known flag passes once and still sleeps 10 ms before
            // returning.
            do {
                bContinue = false;
                switch (nnDisplayFlag) {
                    case 144:
                        liveShutter.rvf_surface.setEnabled(true);
                        liveShutter.resetLandscapeHdrGuideMsg();
                        break;
                    case 47:
                        Trace.e(TAG, "-=> Const.MsgId.RUN_DISPLAY_SHOT");

                        // A close in progress drops the shot before any UI change or action.
                        if (bClosing) {
                            return;
                        }

                        liveShutter.showProgressOnRecord(liveShutter.rvf_shutter_button);
                        liveShutter.updateLandscapeHDRGuide();
                        // The shot runs as a separate flag 40 message, so the progress view and
                        // HDR guide are set up by a message that finishes first.
                        nnDisplayFlag = 40;

                        mHandler.post(new XxxThread(nnDisplayFlag, liveShutter));
                        break;
                    case 40:
                        // Resetting the count lets the next flag 20 message set the dialog text to
                        // the save message again.
                        liveShutter.nSaveCount = 0;
                        liveShutter.mShotState = 3;

                        liveShutter.doAction(13, liveShutter.gpsValue());

                        if (liveShutter.mIsShutterTimer && mIsRVFPause) {
                            liveShutter.doAction(51, "Sleep_Start_NA");
                            mRVFGlobalState = RVFState.PAUSE_STREAM;
                        }
                        liveShutter.mIsShutterTimer = false;
                        break;
                    case 44:
                        liveShutter.appClose(false);
                        break;
                    case 5:
                        liveShutter.mLiveShutterView.showDialog(1002);
                        break;
                    case 7:
                        // mPopupVisible keeps this dialog from being shown more than once. Case 10
                        // uses the same guard for the disconnect dialog.
                        if (liveShutter.mPopupVisible == false) {
                            liveShutter.mPopupVisible = true;
                            liveShutter.mLiveShutterView.showDialog(1003);
                        }
                        break;
                    case 24:
                        if (liveShutter.mCustomStreamProgressDialog != null) {
                            final String message = liveShutter.getString(R.string.SS_LOADING_ING);
                            liveShutter.mCustomStreamProgressDialog.setMessage(message);
                            liveShutter.mCustomStreamProgressDialog.updateContent();
                        }
                        // The surface is re-enabled 300 ms later through flag 144, not at once.
                        // Case 52 and RestartCodecTask do the same.
                        nDisplayFlag = 144;
                        mHandler.postDelayed(new XxxThread(nDisplayFlag, liveShutter), 300);
                        liveShutter.shutterbutton(true);
                        if (liveShutter.mCustomStreamProgressDialog != null && liveShutter.mCustomStreamProgressDialog.isShowing()) {
                            liveShutter.mCustomStreamProgressDialog.dismiss();
                            liveShutter.mLiveShutterView.removeDialog(1010);
                        }
                        break;
                    case 10:
                        if (liveShutter.mPopupVisible == false) {
                            liveShutter.mPopupVisible = true;
                            liveShutter.closedata();
                            liveShutter.showNetworkDisconnectDialog();
                            liveShutter.resetLandscapeHdrGuideMsg();
                        }
                        break;
                    case 51:
                        liveShutter.shutterbutton(false);
                        liveShutter.showProgressOnRecord(liveShutter.rvf_shutter_button);
                        liveShutter.updateLandscapeHDRGuide();
                        break;
                    case 52:
                        nDisplayFlag = 144;
                        mHandler.postDelayed(new XxxThread(nDisplayFlag, liveShutter), 300);
                        liveShutter.shutterbutton(true);
                        break;
                    case 110:
                        Trace.d(TAG, "-=> Const.MsgId.DISPLAY_BUTTON_ACTIVE");
                        liveShutter.shutterbutton(true);
                        liveShutter.setFunctionalButtonEnabled(true);
                        break;
                    case 111:
                        if (liveShutter.mCustomStreamProgressDialog != null && liveShutter.mCustomStreamProgressDialog.isShowing()) {
                            liveShutter.mCustomStreamProgressDialog.dismiss();
                            liveShutter.mLiveShutterView.removeDialog(1010);
                        }
                        liveShutter.shutterbutton(true);
                        break;
                    case 20:
                        Trace.e(TAG, "-=> DISPLAY_SAVE nSaveCount=" + liveShutter.nSaveCount);

                        // Only the first save message after a shot updates the dialog text. Case
                        // 40 resets the count to 0.
                        if (liveShutter.nSaveCount == 0) {
                            if (liveShutter.mCustomStreamProgressDialog != null) {
                                final String message = liveShutter.getString(R.string.SS_SAVE_OPT);
                                liveShutter.mCustomStreamProgressDialog.setMessage(message);
                                liveShutter.mCustomStreamProgressDialog.updateContent();
                            }
                        }
                        liveShutter.nSaveCount++;
                        break;
                    case 29:
                        liveShutter.mLiveShutterView.showDialog(1008);
                        break;
                    case 48:
                        // Readiness is cleared even when no new codec task is started.
                        liveShutter.isStreamingReady = false;
                        // If streaming is being initialized, do nothing.
                        if (liveShutter.mInitCodecTask == null || liveShutter.mInitCodecTask.getStatus() == AsyncTask.Status.FINISHED || liveShutter.mInitCodecTask.isCancelled()) {
                            // Only while the activity is still alive
                            if (!liveShutter.isFinishing() && !liveShutter.isDestroyed()) {
                                liveShutter.mInitCodecTask = new InitCodecTask(liveShutter);
                                liveShutter.mInitCodecTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                        break;
                    case 122:
                        liveShutter.LayoutChange();
                        break;
                    case 125:
                        liveShutter.mLiveShutterView.showDialog(1015);
                        liveShutter.shutterbutton(true);
                        liveShutter.resetLandscapeHdrGuideMsg();
                        if (liveShutter.rvf_rec_progress_lay.getVisibility() == View.VISIBLE) {
                            liveShutter.dismissProgressOnRecord();
                        }
                        break;
                    default:
                        Trace.d(TAG, "\tUNKNOWN MESSAGE (DROPPED?) = " + nnDisplayFlag);
                        bContinue = true;
                        break;
                }

                try {
                    Thread.sleep(10);
                } catch (Throwable errmsg) {
                    Trace.d(TAG, "==> A : Error Msg : " + errmsg.getMessage());
                }
                Thread.yield();

                long nElapsed = System.currentTimeMillis() - nCurTime;
                if (nElapsed > 1000) { // 1sec
                    Trace.d(TAG, "\tTIMEOUT (HANDLING MESSAGE)");
                    break;
                }
            } while (bContinue);
        }
    }


}
