/*
 * Drives a background trim or resize job that runs in ResizeService and shows it in a progress
 * dialog. startResizeService checks that no job is alive, clears per-job state, checks storage and
 * binds to the service. Once connected, it starts the remote job, notifies the Adapter and shows
 * the dialog. Progress and the end of the job are handled through ThreadHandler messages: the
 * update case shows the percentage last stored with setTrimProgress, and the completed, failed and
 * cancelled cases unbind the service and reset the counters. The dialog views must be supplied
 * through onResizeProgressCreated before the handler processes these messages.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.trimResize;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.mediaplayer360.DialogUtils;
import com.samsung.android.gear360manager.app.mediaplayer360.Utils;
import com.samsung.android.gear360manager.app.mediaplayer360.trimActivity.TrimActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.trimExternal.ShareviaObj;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.Trace;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Locale;

public class Resize implements AudioManager.OnAudioFocusChangeListener{
    public static final int ACTIVITY_PROJECT_LIST = 0;
    public static final int ACTIVITY_PROJECT_EDIT = 1;

    public static final int STATE_RESIZE_STOPPED = 4;
    public static final int STATE_RESIZE_STARTED = 5;
    public static final int STATE_RESIZE_PAUSED = 7;
    public static final int STATE_RESIZE_RESUMED = 10;

    public static final int MSG_RESIZE_FAILED = 0;
    public static final int MSG_RESIZE_COMPLETED = 1;
    public static final int MSG_RESIZE_STARTED = 2;
    public static final int MSG_RESIZE_UPDATE = 3;
    public static final int MSG_RESIZE_CANCELLED = 6;
    public static final int MSG_RESIZE_PAUSED = 8;
    public static final int MSG_RESIZE_RESUMED = 9;
    private final ResizeServiceConnection mConnection = new ResizeServiceConnection();
    /**
     * Handler() without a Looper argument binds to the constructing thread's Looper, so Resize
     * must be created on a thread that has one.
     */
    private final ThreadHandler mHandler = new ThreadHandler(this);
    private Adapter mAdapter = null;
    private ShareviaObj mResObj = null;
    private Activity mActivity = null;
    private String mFileName = null;
    private IResizeService mService = null;
    private AlertDialog mProgDlg = null;
    private ProgressBar mProgView = null;
    private TextView mProgText = null;
    private File expFile;
    /**
     * Cached state, changed only after the matching remote call returns; getResizeState forces it
     * to STOPPED when the service or its thread is gone.
     */
    private int ResizeState = STATE_RESIZE_STOPPED;
    /**
     * Highest percentage shown so far; -1 lets the first update, even 0, be displayed.
     */
    private int lastProgress = -1;
    private boolean isRegistered = false;
    private boolean mIsRewrite;
    /**
     * Percentage stored through setTrimProgress and read by the MSG_RESIZE_UPDATE case.
     */
    private long progressTrim = 0;

    /**
     * Returns false without binding when a job is alive or storage is short, and throws
     * IOException when the output folder cannot be created. A true result only means the bind was
     * requested; the job itself starts in onServiceConnected.
     */
    public boolean startResizeService(Activity activity,
                                      ShareviaObj resize, Adapter adapter, boolean isRewrite) throws IOException {

        // Checked before reset() because reset clears mService, after which a running job would no
        // longer be visible.
        if (isResizeRunning()) {
            return false;
        }
        reset();
        mActivity = activity;
        mResObj = resize;

        // A true result is treated as insufficient space for the maximum output size, so the toast
        // is shown and nothing is bound.
        if(Utils.checkStorage(mResObj.getResizemaxSize())){
            Toast.makeText(mActivity, R.string.SS_NOT_ENOUGH_STORAGE_HEADER_ABB, Toast.LENGTH_LONG).show();
            return false;
        }

        mAdapter = adapter;
        mIsRewrite = isRewrite;
        // Created with the activity but not shown here; the MSG_RESIZE_STARTED case dismisses it.
        mUpdateCheckProgressDialog = new ProgressDialog(mActivity);
        initService(mResObj.getResizeOutputFilename());

        return true;
    }

    class ResizeServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            try {
                // The state is set and MSG_RESIZE_STARTED is posted only after startResize
                // returns. If the remote call throws, the failure is logged and MSG_RESIZE_FAILED
                // is posted.
                mService = IResizeService.Stub.asInterface(service);
                if (mService != null) {
                    mService.startResize();
                    setResizeState(STATE_RESIZE_STARTED);
                    // Posting rather than handling inline means that, when mHandler shares this
                    // callback's main-thread looper, onResizeStarted and showDialog below run
                    // before the started case reads the adapter's dialog.
                    mHandler.sendEmptyMessageDelayed(MSG_RESIZE_STARTED, 10);
                    mAdapter.onResizeStarted();
                    mActivity.showDialog(DialogUtils.DIALOG_RESIZE_PROGRESS);
                } else {
                    // AIDL asInterface returns null only for a null binder; that case is reported
                    // as a failure, the same as a RemoteException.
                    mHandler.sendEmptyMessageDelayed(MSG_RESIZE_FAILED, 10);
                }
            } catch (RemoteException e) {
                Trace.e(e);
                mHandler.sendEmptyMessageDelayed(MSG_RESIZE_FAILED, 10);
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing mService makes isResizeRunning return false and getResizeState report
            // STOPPED.
            mService = null;
        }
    }

    /**
     * Requires a connected service, since only RemoteException is caught; the cached state changes
     * only if the remote call returns.
     */
    public void pauseResize() {
        try {
            mService.pauseResize();
            setResizeState(STATE_RESIZE_PAUSED);
        } catch (RemoteException e) {
            Trace.e(e);
        }
    }

    /**
     * Same rules as pauseResize: needs a connected service and updates the cached state only after
     * the call returns.
     */
    public void resumeResize() {
        try {
            mService.resumeResize();
            setResizeState(STATE_RESIZE_RESUMED);
        } catch (RemoteException e) {
            Trace.e(e);
        }
    }

    public void stopResize() {
        try {
            mService.stopResize();
            setResizeState(STATE_RESIZE_STOPPED);
        } catch (RemoteException e) {
            Trace.e(e);
        }
    }

    private void setResizeState(int state) {
        ResizeState = state;
    }

    public String getFileName() {
        return mFileName;
    }

    public boolean getIsRewriteMode() {
        return mIsRewrite;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * A RemoteException counts as running, so startResizeService refuses a new job when the
     * service cannot be queried.
     */
    public boolean isResizeRunning() {
        try {
            if (mService != null && mService.isEThreadAlive()) {
                return true;
            } else {
                return false;
            }
        } catch (RemoteException e) {
            Trace.e(e);
            return true;
        }
    }

    /**
     * Reconciles the cached state with the service before returning it; if the query throws, the
     * cached value is returned unchanged.
     */
    private int getResizeState() {
        try {
            if (mService == null || !mService.isEThreadAlive()) {
                setResizeState(STATE_RESIZE_STOPPED);
            }
        } catch (RemoteException e) {
            Trace.e(e);
        }
        return ResizeState;
    }

    /**
     * Binds by explicit package and class name with BIND_AUTO_CREATE, which creates the service if
     * needed. isRegistered is set without waiting for onServiceConnected, so releaseService can
     * unbind even if the connection never arrives.
     */
    private void initService(String filename) {

        mFileName = filename;
        Intent intent = new Intent();
        intent.setClassName("com.samsung.android.gear360manager",
                "com.samsung.android.gear360manager.app.mediaplayer360.trimResize.ResizeService");
        mActivity.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        isRegistered = true;
    }

    /**
     * Unbinds whenever a binding is registered, connected or not. isRegistered prevents a second
     * unbind, which would throw IllegalArgumentException.
     */
    public void releaseService() {
        if (mConnection != null && isRegistered == true) {
            mActivity.unbindService(mConnection);
            isRegistered = false;
        }
    }

    /**
     * Clears references from the previous job and makes sure TrimActivity.OUTPUT_PATH exists as a
     * directory. A failed mkdirs throws IOException, which stops startResizeService before it
     * binds and leaves mActivity null.
     */
    private void reset() throws IOException {
        mResObj = null;
        mAdapter = null;
        mFileName = null;
        mService = null;

        mActivity = null;

        File folder = new File(TrimActivity.OUTPUT_PATH);
        if (!(folder.exists() && folder.isDirectory())) {
            if (!folder.mkdirs()) {
                throw new IOException();
            }
        }
    }

    /**
     * Holds Resize through a WeakReference so queued messages do not keep it alive; once it has
     * been collected, messages are only logged and dropped.
     */
    private static class ThreadHandler extends Handler {

        private final WeakReference<Resize> myResizeWeakReference;
        /**
         * Working copy of the percentage for the current message; the displayed high-water mark is
         * kept in lastProgress.
         */
        int mProgress = 0;

        ThreadHandler(Resize exportActivity) {
            myResizeWeakReference = new WeakReference<Resize>(exportActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            Resize myResize = myResizeWeakReference.get();

            if (myResize != null) {
                switch (msg.what) {
                    case MSG_RESIZE_STARTED:
                        // Swaps the interim ProgressDialog for the adapter's dialog. It points
                        // expFile at the output file and queues one MSG_RESIZE_UPDATE through
                        // initResizeProgress, then resets the counters and shows 0%.
                        if (myResize.mUpdateCheckProgressDialog != null) {
                            myResize.mUpdateCheckProgressDialog.dismiss();
                        }
                        myResize.mProgDlg = myResize.mAdapter.getProgressDialog();
                        myResize.initResizeProgress(myResize.mFileName);
                        mProgress = 0;
                        myResize.lastProgress = -1;
                        myResize.progressTrim = 0;
                        myResize.mProgView.setProgress(mProgress);
                        myResize.mProgText.setText(String.format(Locale.getDefault(), "%d", mProgress) + "%");
                        break;
                    case MSG_RESIZE_UPDATE:
                        Trace.d("Trim", "progress:" + myResize.progressTrim);
                        // Shown only when a dialog exists, the value is at most 100 and it is
                        // above lastProgress, so the bar never moves back. With lastProgress 40, a
                        // stored 38 is skipped, while 45 is shown and becomes the new mark. This
                        // case does not post itself again, so each later refresh needs another
                        // MSG_RESIZE_UPDATE.
                        mProgress = (int)myResize.progressTrim;
                        if (myResize.mProgDlg != null && mProgress <= 100 &&
                                myResize.lastProgress < mProgress) {
                            myResize.mProgView.setProgress(mProgress);
                            myResize.mProgText.setText(String.format(Locale.getDefault(), "%d", mProgress) + "%");
                            myResize.lastProgress = mProgress;
                        }
                        break;
                    case MSG_RESIZE_PAUSED:
                        // While a dialog exists and getResizeState, which first checks that the
                        // service thread is alive, still reads PAUSED, this case re-queues itself
                        // with no delay. Each pass that sees the cached PAUSED state calls the
                        // adapter's onResizePaused. The cycle ends once resumeResize or stopResize
                        // changes the state or the thread finishes.
                        if (myResize.mProgDlg != null) {
                            int state = myResize.getResizeState();
                            if (state == STATE_RESIZE_PAUSED) {
                                sendEmptyMessage(MSG_RESIZE_PAUSED);
                            }
                        }
                        if (myResize.ResizeState == STATE_RESIZE_PAUSED) {
                            myResize.setResizeState(STATE_RESIZE_PAUSED);
                            myResize.mAdapter.onResizePaused();
                        }
                        break;
                    case MSG_RESIZE_COMPLETED:
                        // Shows 100% and notifies the adapter, then drops queued updates so a late
                        // one cannot redraw after lastProgress is reset to -1. It unbinds and only
                        // then scans the output; mFileName and mActivity are still set at that
                        // point because releaseService clears neither.
                        mProgress = 100;
                        Trace.d("Trim", "progress:" + mProgress);
                        myResize.mProgView.setProgress(100);
                        myResize.mProgText.setText(String.format(Locale.getDefault(), "%d", mProgress) + "%");
                        myResize.mAdapter.onResizeCompleted();
                        removeMessages(MSG_RESIZE_UPDATE);
                        myResize.setResizeState(STATE_RESIZE_STOPPED);
                        mProgress = 0;
                        myResize.lastProgress = -1;
                        myResize.progressTrim = 0;
                        myResize.releaseService();
                        myResize.runMediaScanner();
                        break;
                    case MSG_RESIZE_FAILED:
                        // Unbinds first, then removes the dialog and resets the counters and bar
                        // to 0. It deletes the partial output file if expFile is set; a failed
                        // delete is only logged, and the adapter is still told of the failure.
                        myResize.releaseService();
                        myResize.mActivity.removeDialog(DialogUtils.DIALOG_RESIZE_PROGRESS);
                        Utils.showToast(myResize.mActivity,R.string.SS_TRIMMING_CANCELLED, -1, 0, 0);
                        removeMessages(MSG_RESIZE_UPDATE);
                        myResize.setResizeState(STATE_RESIZE_STOPPED);
                        mProgress = 0;
                        myResize.lastProgress = -1;
                        myResize.progressTrim = 0;
                        myResize.mProgView.setProgress(0);
                        myResize.mProgText.setText(String.format(Locale.getDefault(), "%d", 0) + "%");
                        try {
                            if (myResize.expFile != null && myResize.expFile.exists()) {
                                if (!myResize.expFile.delete()) {
                                    throw new IOException();
                                }
                            }
                        } catch (IOException e) {
                            Trace.e(e);
                        }
                        myResize.mAdapter.onResizeFailed();
                        break;
                    case MSG_RESIZE_CANCELLED:
                        // Same cleanup as the failure case without the toast, ending in the
                        // adapter's onResizeCancelled.
                        myResize.releaseService();
                        myResize.mActivity.removeDialog(DialogUtils.DIALOG_RESIZE_PROGRESS);
                        removeMessages(MSG_RESIZE_UPDATE);
                        myResize.setResizeState(STATE_RESIZE_STOPPED);
                        mProgress = 0;
                        myResize.lastProgress = -1;
                        myResize.mProgView.setProgress(mProgress);
                        myResize.mProgText.setText(String.format(Locale.getDefault(), "%d", 0) + "%");
                        try {
                            if (myResize.expFile != null && myResize.expFile.exists()) {
                                if (!myResize.expFile.delete()) {
                                    throw new IOException();
                                }
                            }
                        } catch (IOException e) {
                            Trace.e(e);
                        }
                        myResize.mAdapter.onResizeCancelled();
                        break;
                }
            } else {
                Trace.d("Trim", "mResize is null");
            }

        }
    }

    /**
     * Converts the output path with SDCardUtils.changePathFromMntToStorage before scanning; with
     * null MIME types the scanner infers the type from the file extension, and the resulting Uri
     * is handed to the adapter.
     */
    private void runMediaScanner() {
        String resizedFilePath = getFileName();

        String path[] = {SDCardUtils.changePathFromMntToStorage(resizedFilePath)};

        MediaScannerConnection.scanFile(mActivity, path, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        mAdapter.onMediaScanningCompleted(uri);
                    }
                });
    }

    /**
     * Callbacks passed to startResizeService. Only getProgressDialog must be implemented, and it
     * is called when MSG_RESIZE_STARTED is handled; the other callbacks do nothing unless
     * overridden.
     */
    public abstract static class Adapter {
        public abstract AlertDialog getProgressDialog();

        public void onResizeStarted() {
        }

        public void onResizeCompleted() {
        }

        public void onResizeFailed() {
        }

        public void onResizePaused() {
        }

        public void onResizeCancelled() {
        }

        public void onMediaScanningCompleted(Uri uri) {
        }

    }

    /**
     * Stores the views the handler writes percentages into; the started, update, completed, failed
     * and cancelled cases all dereference them.
     */
    public void onResizeProgressCreated(ProgressBar progressView, TextView progressText) {
        mProgView = progressView;
        mProgText = progressText;
    }

    /**
     * Stops the remote job first, then queues MSG_RESIZE_CANCELLED so the handler unbinds, resets
     * the bar and deletes the partial file.
     */
    public void onResizeProgressCancelled() {
        stopResize();
        mHandler.sendEmptyMessage(MSG_RESIZE_CANCELLED);
        mActivity.removeDialog(DialogUtils.DIALOG_RESIZE_PROGRESS);
    }

    public void onResizePaused() {
        pauseResize();
        mHandler.sendEmptyMessage(MSG_RESIZE_PAUSED);
    }

    public void onResizeResume() {
        resumeResize();
        mHandler.sendEmptyMessage(MSG_RESIZE_RESUMED);
    }

    /**
     * Any kind of focus loss stops the job, but only when getResizeState reports STARTED; a paused
     * job, or one marked RESUMED after a resume, is left running.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {

            case AudioManager.AUDIOFOCUS_LOSS:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                if (getResizeState() == STATE_RESIZE_STARTED) {
                    stopResize();
                }
                break;

        }
    }

    /**
     * Percentage = (bytes / 1024 * 100) / expected size in KB, using integer division: 5,242,880
     * bytes is 5120 KB, and 512,000 / 10240 = 50. Returns 0 while the file does not exist. The
     * result exceeds 100 if the file outgrows the estimate, and an expected size of 0 throws
     * ArithmeticException.
     */
    public int getResizeProgress() {
        if (expFile == null) {
            expFile = new File(mFileName);
        }
        if (expFile.exists() && expFile.isFile()) {
            return (int) (((expFile.length() / 1024) * 100) / mResObj.getOutputFileSize());
        } else {
            return 0;
        }
    }

    /**
     * Only stores the value; nothing is shown until the handler processes MSG_RESIZE_UPDATE.
     */
    public void setTrimProgress(long progress){
        this.progressTrim = progress;
    }

    /**
     * Setting expFile here is what lets the failure and cancel cases delete the output file.
     */
    public void initResizeProgress(String videoFilePath) {
        expFile = new File(videoFilePath);
        mHandler.sendEmptyMessage(MSG_RESIZE_UPDATE);
    }

    private ProgressDialog mUpdateCheckProgressDialog;

    public ShareviaObj getResizeObject() {
        return mResObj;
    }
}
