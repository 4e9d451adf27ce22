/*
 * Checks a firmware server for the newest camera firmware on a background thread, keeps the result
 * in the default shared preferences and then tells a handler. sendGetRequest picks a request URL,
 * reads and parses the reply through Util, stores the file size, version, two descriptions and
 * check time, and then posts message 251. setFileSize separately measures a file with a HEAD
 * request and stores its size in megabytes. The getters read the same preference keys back. The
 * notification methods post and cancel notification id 2 through shared fields.
 */
package com.samsung.android.gear360manager.app.btm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedCameraModelInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWifiApInfo;
import com.samsung.android.gear360manager.app.cm.notimanager.Gear360NotificationChannel;
import com.samsung.android.gear360manager.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.sql.Date;

public class UpdateCheckBackground extends UpdateGearActivity {
    private static final Trace.Tag TAG = Trace.Tag.FW_UPG;
    /**
     * Static, so each new instance replaces the handler that every instance's worker thread
     * reports to.
     */
    static Handler mHandlerUFW;
    public Context mContext;
    public Date date;
    /**
     * Written by setFileSize's worker thread and reset to 0 when that request fails.
     */
    int filesize = 0;

    public UpdateCheckBackground(Context context, Handler handler) {
        this.mContext = context;
        mHandlerUFW = handler;
    }

    public void sendGetRequest() {
        Trace.d(TAG, "FIRMWARE : XML : send getrequest");
        Trace.d(TAG, "FIRMWARE : Start reading data from URL");
        // The network work runs on a new thread kept in mThread; the method returns at once and
        // the result arrives later as handler message 251.
        mThread = new Thread(new Runnable() {
            public void run() {
                HttpURLConnection urlConnection = null;
                HttpURLConnection urlConnection_hash = null;
                String responseString = "";
                InputStream in = null;
                // The test mode is on only when a ReceivedWifiApInfo instance exists and its
                // download URL is neither "NONE" nor empty; that URL then replaces the fixed
                // model-specific one for the main request.
                boolean FOTA_TEST = ReceivedWifiApInfo.getInstance() == null || ReceivedWifiApInfo.getInstance().getfwDownloadURL().equals("NONE")
                        || ReceivedWifiApInfo.getInstance().getfwDownloadURL().equals("") ? false : true;
                if (FOTA_TEST) {
                    Trace.d(TAG, "FIRMWARE#### FOTA TEST ####");
                }

                try {
                    if (FOTA_TEST) {
                        if (ReceivedWifiApInfo.getInstance() != null) {
                            URL url = new URL(ReceivedWifiApInfo.getInstance().getfwDownloadURL());
                            urlConnection = (HttpURLConnection) url.openConnection();
                        }
                    } else if (ReceivedCameraModelInfo.getInstance().isGear360()) {
                        URL url = new URL("https://firmware.example/common/support/firmware/downloadUrlList.do?prd_mdl_name=SM-C200V2&loc=global");
                        urlConnection = (HttpURLConnection) url.openConnection();
                    } else {
                        URL url = new URL("https://firmware.example/common/support/firmware/downloadUrlList.do?prd_mdl_name=SM-R210FW&loc=global");
                        urlConnection = (HttpURLConnection) url.openConnection();
                    }
                    // The hash request is chosen by camera model alone, whether or not the test
                    // mode is on.
                    if (ReceivedCameraModelInfo.getInstance().isGear360()) {
                        URL url2 = new URL("https://firmware.example/common/support/firmware/downloadUrlList.do?prd_mdl_name=SM-C200V2hash&loc=global");
                        urlConnection_hash = (HttpURLConnection) url2.openConnection();
                    } else {
                        URL url2 = new URL("https://firmware.example/common/support/firmware/downloadUrlList.do?prd_mdl_name=SM-R210hash&loc=global");
                        urlConnection_hash = (HttpURLConnection) url2.openConnection();
                    }

                    urlConnection.setRequestProperty("Accept-Charset", "UTF-8");
                    urlConnection_hash.setRequestProperty("Accept-Charset", "UTF-8");
                    // Both connections get 60 second connect and read timeouts.
                    urlConnection.setConnectTimeout(60 * 1000);
                    urlConnection.setReadTimeout(60 * 1000);
                    urlConnection_hash.setConnectTimeout(60 * 1000);
                    urlConnection_hash.setReadTimeout(60 * 1000);
                    // getResponseCode sends each request and blocks until the status arrives, so a
                    // slow server can hold this thread for up to the timeouts above.
                    int code = urlConnection.getResponseCode();
                    urlConnection.getResponseMessage();
                    int code_hash = urlConnection_hash.getResponseCode();
                    urlConnection_hash.getResponseMessage();
                    if (code >= 400 && code_hash >= 400) {
                        urlConnection.getErrorStream();
                        runOnUiThread(new Runnable() {
                            public void run() {
                                Trace.d(TAG, "FIRMWARE : URL reading time error in,eror code: 400");
                            }
                        });
                    } else {
                        Trace.d(Trace.Tag.BT_COMMAND_FLOW, urlConnection.toString());
                        in = new BufferedInputStream(urlConnection.getInputStream(), 8 * 1024);
                    }

                    // When both requests failed, in stays null and nothing is parsed, saved or
                    // sent.
                    if (null == in) {
                        return;
                    }
                    responseString = readResponse(in);
                    Trace.d(TAG, "FIRMWARE : firmware responseString :" + responseString);
                    // Util keeps the parsed values in its own state, which the next lines read
                    // back, so they must run after this call.
                    Util.getFirmwareInfoFromXml(responseString);
                    long timenow = System.currentTimeMillis();
                    String responseversion = Util.mServerFwVersion;
                    // The size is converted from bytes to whole megabytes by integer division,
                    // e.g. 52,428,800 bytes gives 50.
                    setfilesizeSave(Util.getFileSize() / 1024 / 1024);
                    String responseversionKor = Util.getFWDescrip2Kor();
                    String responseversionEng = Util.getFWDescrip1();
                    Trace.d(TAG, "FIRMWAREdownload File size of FW gear 360 : ");
                    setTimeandDate(timenow, responseversion, responseversionKor, responseversionEng);
                    // The handler is told only after the preferences are written; apply updates
                    // the in-memory values at once, so a handler that reads them sees the new
                    // data.
                    mHandlerUFW.obtainMessage(251, 0).sendToTarget();
                } catch (SocketTimeoutException e) {
                    // On a connect or read timeout, any update notification posted earlier is
                    // removed rather than left showing stale news.
                    cancelNotification();
                } catch (Exception e) {
                    Trace.e(e);
                } finally {
                    // The stream and both connections are released on every path, including the
                    // early return when nothing was read.
                    if (null != in) {
                        try {
                            in.close();
                        } catch (Exception e2) {
                            Trace.e(e2);
                        }
                    }
                    if (null != urlConnection) {
                        urlConnection.disconnect();
                    }

                    if (null != urlConnection_hash) {
                        urlConnection_hash.disconnect();
                    }
                }
            }
        });
        mThread.start();

    }

    /**
     * Line endings become '\n', including after the last line. A read error is thrown, so a
     * truncated response is never parsed.
     */
    private String readResponse(InputStream is) throws IOException {
        // InputStreamReader with no charset uses the platform default, which is UTF-8 on Android.
        BufferedReader reader = new BufferedReader(new InputStreamReader(is), 8 * 1024);
        StringBuilder sb = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    /**
     * Runs on its own thread and returns at once, so the stored size is ready only after that
     * thread finishes; the url must be a valid absolute URL, or the MalformedURLException it
     * raises is handled as a failure.
     */
    public void setFileSize(final String url) {
        Thread th = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection urlConnection = null;
                InputStream in = null;
                try {
                    URL fileUrl = new URL(url);
                    urlConnection = (HttpURLConnection) fileUrl.openConnection();
                    // HEAD asks only for the headers, so the length is read without downloading
                    // the file body.
                    urlConnection.setRequestMethod("HEAD");
                    Trace.d(Trace.Tag.BT_COMMAND_FLOW, urlConnection.toString());
                    in = urlConnection.getInputStream();
                    // getContentLength returns -1 when the length is unknown, and -1 / 1024 / 1024
                    // is 0 in integer division, so that case saves the same value as a failure
                    // would.
                    filesize = urlConnection.getContentLength() / 1024 / 1024;
                    setfilesizeSave(filesize);
                    Trace.d(TAG, "FIRMWARE  filesize  :" + filesize);
                } catch (IOException e) {
                    // A failed request resets the field but saves nothing, so the last stored
                    // preference stays as it was.
                    filesize = 0;
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            Trace.e(e);
                        }
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                }
            }
        });
        th.start();
    }

    /**
     * Both size paths end here, so values written by sendGetRequest and setFileSize overwrite each
     * other under the same key.
     */
    public void setfilesizeSave(int size) {
        SharedPreferences preferences;
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        // Zero is never stored; any size that rounds down to 0 MB, e.g. 700,000 bytes, is saved as
        // the fixed value 201 instead.
        if (size == 0) {
            editor.putInt("FWfilesize", 201);
        } else {
            editor.putInt("FWfilesize", size);
        }

        editor.apply();
    }

    /**
     * Saves the check time in epoch milliseconds together with the version and both descriptions
     * in one commit, so readers see all four from the same check.
     */
    public void setTimeandDate(long time, String responseversion, String kor, String eng) {
        SharedPreferences preferences;
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("Date", time);
        editor.putString("Ltversion", responseversion);
        editor.putString("KorDesCription", kor);
        editor.putString("Description", eng);
        editor.apply();
    }

    public String getTimeandDate() {
        SharedPreferences preferences;
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        Long current = preferences.getLong("Date", 0);
        // Before any check is saved the default 0 is used, which formats as the epoch date in the
        // device's time zone.
        return DateFormat.format("MM/dd/yyyy", new Date(current)).toString();
    }

    public long getTimeandDateInMill() {
        SharedPreferences preferences;
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Returns 0 when no check has been saved, which lets callers tell that case apart from a
        // real time.
        Long current = preferences.getLong("Date", 0);
        return current;
    }

    public String getLetestSavedVersion() {
        SharedPreferences preferences;
        preferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Returns "nothing" when no version has been saved yet.
        return preferences.getString("Ltversion", "nothing");
    }

    public void setNotificationforUpdateAvailable() {
        Intent contentIntent = new Intent("firmware.notification.Broadcast");
        contentIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        contentIntent.putExtra("NotificationUpdateAvailble", true);
        // FLAG_UPDATE_CURRENT with request code 0 reuses one pending broadcast and refreshes its
        // extras on each call instead of creating another.
        PendingIntent intent = PendingIntent.getBroadcast(mContext, 0, contentIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        mNotifyManager_check = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder_ch = Gear360NotificationChannel.getNotificationBuilder(mContext, Gear360NotificationChannel.ChannelID.OTHER);
        mBuilder_ch.setContentIntent(intent);
        mBuilder_ch.setContentTitle(mContext.getString(R.string.SS_UPDATE_GEAR_360_FIRMWARE_HEADER)).setSmallIcon(R.drawable.stat_sys_download_anim0);
        mBuilder_ch.setOngoing(false);
        mBuilder_ch.setAutoCancel(true);
        // NotificationAvailable is set only when the notification is actually posted.
        if (mNotifyManager_check != null && mBuilder_ch != null) {
            NotificationAvailable = true;
            mBuilder_ch.setContentText(mContext.getString(R.string.SS_SOFTWARE_UPDATES_ARE_AVAILABLE_SBODY));
            // The id 2 matches the one cancelNotification removes, so each call replaces the
            // previous update notification instead of adding another.
            mNotifyManager_check.notify(2, mBuilder_ch.build());
        }
    }

    public void cancelNotification() {
        // Does nothing while no notification manager has been stored, so NotificationAvailable is
        // left unchanged in that case.
        if (mNotifyManager_check != null) {
            Trace.d(TAG, "Cancel notification with id = 2");
            mNotifyManager_check.cancel(2);
            NotificationAvailable = false;
        }
    }

}
