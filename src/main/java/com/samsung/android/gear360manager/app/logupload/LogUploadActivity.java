/*
 * Runs one camera log upload from start to end. On creation it checks the UPnP link, puts its own
 * handler into the shared control point (keeping the old one so it can forward messages to it and
 * restore it later) and asks the device to start a log dump. The first non-empty dump URL the
 * camera reports cancels the one-minute timeout and starts a worker thread. That thread downloads
 * the dump with LogDumpService, uploads it with LogUploadService, deletes the local copy and posts
 * the outcome back. Outcomes are shown through finishWith, which also restores the previous
 * handler, and onDestroy restores it as well.
 */
package com.samsung.android.gear360manager.app.logupload;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.pullservice.Const;
import com.samsung.android.gear360manager.app.pullservice.controller.DeviceController;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPControlPoint;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.util.Trace;

import java.lang.ref.WeakReference;

/**
 * Developer-mode screen that collects and uploads logs: it asks the camera (over the connected
 * UPnP link) for a log dump, downloads the dump from the address the camera reports, zips it with
 * the phone's logcat and uploads the zip. Started only once the UPnP link is up.
 */
public class LogUploadActivity extends Activity {
    private static final Trace.Tag TAG = Trace.Tag.LOG_UPLOAD;
    /**
     * Private message ids share this handler with the control point's Const.MsgID events, so they
     * must not equal any of those ids.
     */
    private static final int MSG_UPLOAD_DONE = 1000;
    /**
     * 60 * 1000 = 60,000 ms, the wait for a dump URL after the Start action succeeds.
     */
    private static final long DUMP_TIMEOUT_MS = 60 * 1000;
    private static final int MSG_DUMP_TIMEOUT = 1001;

    private TextView mStatusView;
    private ProgressBar mProgressBar;
    private Button mCloseButton;

    private UPNPControlPoint mControlPoint;
    /**
     * Handler the control point had before this screen took over. It receives forwarded events and
     * is put back on release.
     */
    private Handler mPreviousHandler;
    /**
     * Touched only on the main thread. It makes a repeated URL event start no second download.
     */
    private boolean mDumpStarted = false;
    /**
     * Written on the main thread in onDestroy and read by the upload thread, so it is volatile to
     * make the write visible there.
     */
    private volatile boolean mDestroyed = false;

    private final Handler mHandler = new LogUploadHandler(this);

    /**
     * Takes the control point's messages while this screen is open and passes every message on
     * to the handler that was there before, so the screens below keep receiving camera events.
     */
    private static class LogUploadHandler extends Handler {
        private final WeakReference<LogUploadActivity> mActivity;

        LogUploadHandler(LogUploadActivity activity) {
            // Bound to the main looper, so handleMessage may touch views directly.
            super(Looper.getMainLooper());
            // The control point and the message queue can hold this handler longer than the screen
            // lives. A cleared reference drops the message, and then it is not forwarded either.
            mActivity = new WeakReference<LogUploadActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LogUploadActivity activity = mActivity.get();
            if (activity == null) {
                return;
            }
            // The two camera events fall through to forwarding below. The timeout and upload-done
            // messages belong to this screen only, so they return without being passed on.
            switch (msg.what) {
                case Const.MsgID.CONNECTOR_ON_CHANGED_RVF_LOG_DUMP_STATUS:
                    Trace.d(TAG, "log dump status: " + msg.obj);
                    break;
                case Const.MsgID.CONNECTOR_ON_CHANGED_RVF_LOG_DUMP_URL:
                    activity.onLogDumpUrl(msg.obj == null ? null : msg.obj.toString());
                    break;
                case MSG_DUMP_TIMEOUT:
                    activity.finishWith("The camera did not send its log dump.");
                    return;
                case MSG_UPLOAD_DONE:
                    activity.finishWith((String) msg.obj);
                    return;
                default:
                    break;
            }
            if (activity.mPreviousHandler != null) {
                // A copy is sent because the original message is recycled once handleMessage
                // returns, and a message still in use cannot be queued again.
                activity.mPreviousHandler.sendMessage(Message.obtain(msg));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().regOnCreateState(this);
        setContentView(buildContent());
        // Called after setContentView because finishWith writes to mStatusView and mProgressBar,
        // which exist only after buildContent.
        requestLogDump();
    }

    private View buildContent() {
        // 16 dp in pixels; for example a density of 2.0 gives 32 px.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setText("Log upload");
        title.setTextSize(20);
        mStatusView = new TextView(this);
        mStatusView.setPadding(0, pad, 0, pad);
        mProgressBar = new ProgressBar(this);
        mProgressBar.setIndeterminate(true);
        mCloseButton = new Button(this);
        // Labelled Cancel while work runs; finishWith relabels it OK.
        mCloseButton.setText(android.R.string.cancel);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing leads to onDestroy, which restores the previous handler even if the
                // upload is still running.
                finish();
            }
        });
        root.addView(title);
        root.addView(mStatusView);
        root.addView(mProgressBar);
        root.addView(mCloseButton);
        return root;
    }

    private void setStatus(String status) {
        Trace.d(TAG, "status: " + status);
        mStatusView.setText(status);
    }

    private void requestLogDump() {
        UPNPController upnpController = UPNPController.getInstance();
        // Returns before the control point is touched, so mControlPoint stays null and
        // releaseControlPoint only clears the timeout.
        if (!upnpController.isConnected()) {
            finishWith("The camera is not connected.");
            return;
        }
        mControlPoint = UPNPControlPoint.getInstance();
        // Saved before replacing so it can be forwarded to and restored.
        mPreviousHandler = mControlPoint.getHandler();
        mControlPoint.setHandler(mHandler);

        DeviceController deviceController = upnpController.getDeviceController();
        if (deviceController.doAction(DeviceController.ActionID.X_SET_LOG_DUMP_OPERATION_ACTION_ID, "Start")) {
            setStatus("Asking the camera for its logs...");
            // The timeout is armed only after the camera accepted the Start action.
            mHandler.sendEmptyMessageDelayed(MSG_DUMP_TIMEOUT, DUMP_TIMEOUT_MS);
        } else {
            finishWith("The camera does not offer a log dump.");
        }
    }

    private void onLogDumpUrl(final String url) {
        // Ignores an empty URL and any URL after the first.
        if (mDumpStarted || TextUtils.isEmpty(url)) {
            return;
        }
        mDumpStarted = true;
        // Without this the timeout could end the screen in the middle of an upload.
        mHandler.removeMessages(MSG_DUMP_TIMEOUT);
        setStatus("Downloading and uploading the logs...");

        // Read here on the main thread and captured as finals for the worker.
        final String cloudDirKey = deviceName();
        final String extraInfo = extraInfo();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String result;
                LogDumpService dumpService = new LogDumpService();
                // The URL's last path segment names the local file; for example a path ending in
                // /logs/dump.tgz gives "dump.tgz", and a URL with no segment falls back to
                // "device.log".
                String fileName = Uri.parse(url).getLastPathSegment();
                if (TextUtils.isEmpty(fileName)) {
                    fileName = "device.log";
                }
                if (!dumpService.makeLogDump(url, fileName)) {
                    result = "Could not collect the logs.";
                } else {
                    LogUploadService uploadService = new LogUploadService(
                            dumpService.getLogDumpFileNameWithExt(), cloudDirKey, extraInfo);
                    if (uploadService.startUpload()) {
                        result = "Uploaded " + uploadService.getUploadedFileName();
                    } else {
                        result = "Could not upload the logs.";
                    }
                }
                // Runs whatever the result, so the local dump does not remain after a failed
                // upload.
                dumpService.removeLogDump();
                // After onDestroy the result is dropped instead of being shown on a closed screen.
                if (!mDestroyed) {
                    mHandler.obtainMessage(MSG_UPLOAD_DONE, result).sendToTarget();
                }
            }
        }, "LogUpload").start();
    }

    private String deviceName() {
        DeviceController deviceController = UPNPController.getInstance().getDeviceController();
        String name = deviceController.getDeviceName();
        // A null name becomes "", which LogUploadInfo sends as the service key.
        return name == null ? "" : name;
    }

    private String extraInfo() {
        String appVersion = "";
        try {
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Trace.e(e);
        }
        // Gives "phone=<model>, android=<release>, app=<version>", with an empty version when the
        // package lookup fails.
        return "phone=" + Build.MODEL + ", android=" + Build.VERSION.RELEASE + ", app=" + appVersion;
    }

    /**
     * Does not close the screen: the user reads the status and leaves with the button.
     */
    private void finishWith(String status) {
        setStatus(status);
        mProgressBar.setVisibility(View.GONE);
        mCloseButton.setText(android.R.string.ok);
        releaseControlPoint();
    }

    private void releaseControlPoint() {
        mHandler.removeMessages(MSG_DUMP_TIMEOUT);
        // Restores only if the handler is still this one, so a handler another screen installed
        // since then is left in place.
        if (mControlPoint != null && mControlPoint.getHandler() == mHandler) {
            mControlPoint.setHandler(mPreviousHandler);
        }
        // Clearing the field makes a second call, from finishWith and then onDestroy, do nothing
        // beyond removing the timeout.
        mControlPoint = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityStack.getInstance().regOnResumeState(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityStack.getInstance().regOnPauseState(this);
    }

    @Override
    protected void onDestroy() {
        // Set before release so a worker finishing now stops posting its result.
        mDestroyed = true;
        releaseControlPoint();
        ActivityStack.getInstance().regOnDestroyState(this);
        super.onDestroy();
    }
}
