/*
 * Runs one firmware download through the system DownloadManager and mirrors its progress to
 * notification id 0 and to the caller's Handler. downloadFirmWare enqueues the request, saves its
 * id in default SharedPreferences, builds an ongoing notification and starts a polling thread that
 * loops while downloading is true. Each pass queries the row by id, sleeps about 100 ms, updates
 * the notification and posts a DownloadInfo message from the UI thread. The thread stops itself on
 * success, failure or an exception, and cancelDownload stops it from outside and removes the
 * request. The constructor's context must be an Activity, because updates are posted with
 * runOnUiThread on a cast of it.
 */
package com.samsung.android.gear360manager.app.btm;

import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.notimanager.Gear360NotificationChannel;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.Trace;

public class Download {
    private static final Trace.Tag TAG = Trace.Tag.FW_UPG;

    /**
     * When true, the polling loop removes notification 0 right after each update. It is set on
     * cancel, on success and on failure.
     */
    public boolean mNotificationCancel = false;
    /**
     * Condition of the polling loop. Any path that sets it to false ends the thread after its
     * current pass.
     */
    boolean downloading = true;
    private String url, xmlUrl, deviceName;
    Handler mHandler;
    Context mContext;
    NotificationManager mNotifyManager;
    Notification.Builder mBuilder;
    /**
     * Written by the polling thread on each pass and read later in the UI-thread runnable that
     * fills DownloadInfo.
     */
    int bytes_downloaded;
    int bytes_total;
    DownloadManager mDownloadManager;
    /**
     * Id returned by enqueue. It is used for the poll queries, for remove in cancelDownload, and
     * is persisted by saveDownloadId.
     */
    long downLoadId;

    public Download(Context context, Handler mHandler) {
        this.mContext = context;
        // mHandler receives both the progress messages and the cancel message.
        this.mHandler = mHandler;
        mDownloadManager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        mNotifyManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationCancel = false;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    /**
     * url, xmlUrl and deviceName are only stored and returned here; downloadFirmWare takes its
     * source from Util.getFirmwareLocation().
     */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }


    public String getXmlUrl() {
        return xmlUrl;
    }

    public void setXmlUrl(String xmlUrl) {
        this.xmlUrl = xmlUrl;
    }

    /**
     * Sets mNotificationCancel and clears downloading, so a running poll thread stops after its
     * current pass. It also removes the request from DownloadManager by the saved id, resets the
     * shared static flags in UpdateGearActivity, BTService and Popup, and cancels notification 0.
     */
    void cancelDownload() {
        mNotificationCancel = true;
        // The two-argument obtainMessage is (what, obj), so the 0 is boxed into the message's obj
        // field.
        mHandler.obtainMessage(57, 0).sendToTarget();
        mDownloadManager.remove(downLoadId);
        UpdateGearActivity.isDownloading = 0;
        BTService.BT_AUTO_CONNECTION = true;
        downloading = false;
        Popup.isCancelCheck = 0;
        Trace.d(TAG, "FIRMWARE download cencel");
        Trace.d(Trace.Tag.COMMON, "Cancel notification with id = 0");
        mNotifyManager.cancel(0);

    }

    void saveDownloadId() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
        editor.putLong("DownloadID", downLoadId);
        // apply() writes asynchronously, so the id may not be on disk yet when this returns.
        editor.apply();
    }

    public void downloadFirmWare() {
        Trace.d(TAG, "Firmware Download start");
        Trace.d(TAG, "FIRMWARE file location :" + Util.getFirmwareLocation());
        // Tapping the notification opens UpdateGearActivity with NotificationMessage set.
        // SINGLE_TOP delivers the intent to an instance already on top instead of stacking a new
        // one. FLAG_UPDATE_CURRENT refreshes the extras of an existing PendingIntent with request
        // code 0.
        Intent notificationIntent = new Intent(mContext, UpdateGearActivity.class);
        notificationIntent.putExtra("NotificationMessage", true);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent intent = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        DownloadManager.Request request1 = new DownloadManager.Request(Uri.parse(Util.getFirmwareLocation()));
        request1.setTitle(Util.getFileName());
        request1.allowScanningByMediaScanner();
        // The system's own download notification is hidden, so notification 0 built below is the
        // only progress the user sees.
        request1.setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN);
        // Retail devices save to the public Download folder. Others save to the app's cache folder
        // on external storage (not a public folder, which the download manager refuses).
        if (RetailManager.getSupportDevice()) {
            request1.setDestinationInExternalPublicDir("/Download/", Util.getFileName());
        } else {
            request1.setDestinationUri(Uri.fromFile(new java.io.File(mContext.getExternalCacheDir(), Util.getFileName())));
        }
        final DownloadManager manager = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
        // enqueue returns at once; the transfer runs inside DownloadManager, and this id is the
        // only link back to it.
        downLoadId = manager.enqueue(request1);
        saveDownloadId();

        mBuilder = Gear360NotificationChannel.getNotificationBuilder(mContext, Gear360NotificationChannel.ChannelID.OTHER);

        String mFwDownloadingTextFirst = mContext.getString(R.string.SS_DOWNLOADING_UPDATE_PACKAGE_ING_ABB);
        mBuilder.setContentTitle(mFwDownloadingTextFirst)
                .setSmallIcon(R.drawable.stat_sys_download_anim0);
        mBuilder.setContentIntent(intent);

        // Ongoing keeps the user from swiping the notification away while progress is shown.
        mBuilder.setOngoing(true);
        mBuilder.setAutoCancel(true);


        if (CMService.getInstance() != null) {
            CMService.getInstance().stopWifiDirectScan();
        }
        // Polls the download manager and mirrors the progress in the notification and the UI
        new Thread(new Runnable() {
            public void run() {
                while (downloading) {
                    DownloadManager.Query q = new DownloadManager.Query();
                    q.setFilterById(downLoadId);
                    Cursor cursor = manager.query(q);
                    // A pass that finds no row for the id, such as after remove(), reads nothing
                    // and only closes the cursor.
                    if (cursor.moveToFirst()) {
                        bytes_downloaded = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                        bytes_total = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                        int dl_progress = 0;
                        // On success the title switches to the completed text and the progress bar
                        // is cleared, then notification 0 is cancelled. Because
                        // mNotificationCancel is now true, the progress update later in this same
                        // pass is cancelled right after it is posted.
                        if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                            Trace.d(TAG, "FIRMWARE Download complete");
                            downloading = false;

                            String mDownloadCompletedText = mContext.getString(R.string.SS_DOWNLOAD_COMPLETED);
                            mBuilder.setContentTitle(mDownloadCompletedText).setProgress(0, 0, false);
                            mNotifyManager.notify(0, mBuilder.build());
                            mNotificationCancel = true;
                            Trace.d(Trace.Tag.COMMON, "Cancel notification with id = 0");
                            mNotifyManager.cancel(0);
                            Trace.d(TAG, "FIRMWARE : DOWNLOAD_COMPLETE...........................");
                        } else if (cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                            Trace.d(TAG, "FIRMWARE Download failed");
                            downloading = false;
                            mNotificationCancel = true;
                        }
                        try {
                            if (bytes_total != 0) {
                                // Computed in long so the product cannot overflow: 30,000,000
                                // bytes times 100 is 3,000,000,000, above Integer.MAX_VALUE.
                                // Example: 52,428,800 of 104,857,600 bytes gives 50. With
                                // bytes_total of 0 the progress stays 0.
                                dl_progress = (int) ((long) bytes_downloaded * 100 / (long) bytes_total);
                            }
                            try {
                                // The 100 ms sleep paces the loop. If it is interrupted, the
                                // notification update for this pass is skipped, but the UI update
                                // below still runs.
                                Thread.sleep(100);
                                mBuilder.setContentInfo(dl_progress + "%").setProgress(100, dl_progress, false);
                                mNotifyManager.notify(0, mBuilder.build());
                                if (mNotificationCancel) {
                                    Trace.d(Trace.Tag.COMMON, "Cancel notification with id = 0");
                                    mNotifyManager.cancel(0);
                                }
                            } catch (InterruptedException e) {
                                Trace.d(TAG, "Downloadmanager ==> InterruptedException");
                                Trace.e(e);
                            }
                            // A copy is needed because dl_progress is reassigned, and an anonymous
                            // class can only capture effectively final locals.
                            final int dl = dl_progress;
                            ((Activity) mContext).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    // The sizes and the percentage go into static fields of
                                    // DownloadInfo, not into the new instance; the instance only
                                    // travels as the obj of message 10. Sizes are converted to MiB
                                    // by dividing by 1048576, so 52,428,800 bytes becomes 50.0.
                                    DownloadInfo downloadInfo = new DownloadInfo();
                                    DownloadInfo.downloadedSize = bytes_downloaded / 1048576f;
                                    DownloadInfo.totalSize = bytes_total / 1048576f;
                                    DownloadInfo.percentDownloaded = dl;
                                    Trace.d(TAG, "server download percentDownloaded:" + DownloadInfo.percentDownloaded);
                                    mHandler.obtainMessage(10, downloadInfo).sendToTarget();

                                }
                            });

                        } catch (ArithmeticException e) {
                            ((Activity) mContext).runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    Trace.d(TAG, "Downloadmanager ==> ArithmeticException");
                                    Toast.makeText(mContext, "Exception: Division by zero", Toast.LENGTH_SHORT).show();
                                    downloading = false;
                                    UpdateGearActivity.isDownloading = 0;
                                    UpdateGearActivity.RUNNING_FIRMWARE_DOWNLOAD = false;

                                }
                            });
                        } catch (Exception e) {
                            // Any other exception in the pass is logged, shown with the
                            // download-failed toast, and ends the loop with the same flag resets.
                            Trace.e(e);
                            ((Activity) mContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Trace.d(TAG, "Downloadmanager ==> Exception");
                                    Toast.makeText(mContext, R.string.SS_DOWNLOAD_FAILED, Toast.LENGTH_SHORT).show();

                                    downloading = false;
                                    UpdateGearActivity.isDownloading = 0;
                                    UpdateGearActivity.RUNNING_FIRMWARE_DOWNLOAD = false;

                                }
                            });
                        }
                    }
                    // Closed on every pass, whether or not a row was found.
                    cursor.close();
                }
            }
        }).start();
    }

    /**
     * Reads the status and reason from the first row and only logs them. For a failure the reason
     * code is turned into its constant name, and a reason outside the listed ones is logged
     * without a name.
     */
    private void CheckDownloadStatus(Cursor cursor) {
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);
            int columnReason = cursor.getColumnIndex(DownloadManager.COLUMN_REASON);
            int reason = cursor.getInt(columnReason);
            switch (status) {
                case DownloadManager.STATUS_FAILED:
                    String failedReason = "";
                    switch (reason) {
                        case DownloadManager.ERROR_CANNOT_RESUME:
                            failedReason = "ERROR_CANNOT_RESUME";
                            break;
                        case DownloadManager.ERROR_DEVICE_NOT_FOUND:
                            failedReason = "ERROR_DEVICE_NOT_FOUND";
                            break;
                        case DownloadManager.ERROR_FILE_ALREADY_EXISTS:
                            failedReason = "ERROR_FILE_ALREADY_EXISTS";
                            break;
                        case DownloadManager.ERROR_FILE_ERROR:
                            failedReason = "ERROR_FILE_ERROR";
                            break;
                        case DownloadManager.ERROR_HTTP_DATA_ERROR:
                            failedReason = "ERROR_HTTP_DATA_ERROR";
                            break;
                        case DownloadManager.ERROR_INSUFFICIENT_SPACE:
                            failedReason = "ERROR_INSUFFICIENT_SPACE";
                            break;
                        case DownloadManager.ERROR_TOO_MANY_REDIRECTS:
                            failedReason = "ERROR_TOO_MANY_REDIRECTS";
                            break;
                        case DownloadManager.ERROR_UNHANDLED_HTTP_CODE:
                            failedReason = "ERROR_UNHANDLED_HTTP_CODE";
                            break;
                        case DownloadManager.ERROR_UNKNOWN:
                            failedReason = "ERROR_UNKNOWN";
                            break;
                    }
                    Trace.d(TAG, "FIRMWARE Download failedReason" + failedReason);
                    break;
                case DownloadManager.STATUS_PENDING:
                    Trace.d(TAG, "FIRMWARE PENDING");
                    break;
                case DownloadManager.STATUS_RUNNING:
                    Trace.d(TAG, "FIRMWARE RUNNING");
                    break;
                case DownloadManager.STATUS_SUCCESSFUL:
                    Trace.d(TAG, "FIRMWARE STATUS_SUCCESSFUL");
                    break;
            }
        }
    }

    /**
     * Only removes notification 0. It leaves downloading and mNotificationCancel as they are, so a
     * running poll thread can post the notification again on its next pass.
     */
    public void closeNotificationAppClosed() {
        if (mNotifyManager != null) {
            Trace.d(Trace.Tag.COMMON, "Cancel notification with id = 0");
            mNotifyManager.cancel(0);
        }
    }
}
