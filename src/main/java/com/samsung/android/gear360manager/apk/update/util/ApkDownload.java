/*
 * Downloads an APK from a URL on a background thread. It writes the file to a path from StubUtil
 * and publishes percentage progress to static views of BTSettingsAppVersionActivity. Callers set
 * the URL, signature and listener, then call run, which passes the stored URL as the task's only
 * parameter. After the whole body is written and the streams are closed, the file's signature is
 * checked. A path is returned only when that check passes; otherwise the file is deleted and null
 * is returned. onPostExecute dismisses the details dialog and reports the outcome to the listener.
 */
package com.samsung.android.gear360manager.apk.update.util;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.samsung.android.gear360manager.app.btm.BTSettingsAppVersionActivity;
import com.samsung.android.gear360manager.util.Trace;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The String parameter is the URL, Integer is a percentage from 0 to 100, and the String result is
 * the validated APK path or null.
 */
public class ApkDownload extends AsyncTask<String, Integer, String> {

    private String url;

    private String signature;

    private StubListener listener;

    private Trace.Tag TAG = Trace.Tag.COMMON;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setListener(StubListener listener) {
        this.listener = listener;
    }
    public static boolean isApkDownloading  = false;
    /**
     * Uses the thread pool executor rather than the default serial one, so this download does not
     * queue behind other AsyncTasks. setUrl must be called first, because a null URL makes URL
     * construction throw and the task ends with a null result.
     */
    public void run() {
        this.executeOnExecutor(THREAD_POOL_EXECUTOR, url);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        // Runs on the UI thread; progress[0] is the single value passed by publishProgress.
        BTSettingsAppVersionActivity.apkProgressBar.setProgress(progress[0]);
        if (BTSettingsAppVersionActivity.percentAPKCopied != null) {
            BTSettingsAppVersionActivity.percentAPKCopied.setText(progress[0] + "%");
        }

    }

    @Override
    protected String doInBackground(String... params) {
        Trace.d();
        String downloadPath = StubUtil.getDownloadDirectoryPath();

        // With no download directory, nothing is opened and onPostExecute reports failure.
        if (TextUtils.isEmpty(downloadPath)) {
            Trace.e("Error. downloadPath is empty.");
            return null;
        }

        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        File file = null;
        long APKLength;
        try {
            String urlPath = params[0];
            URL url = new URL(urlPath);

            Trace.d(urlPath);
            connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(true);

            // Both header loops only log values; they do not change the request.
            Map<String, List<String>> requestPropertiesMap = connection.getRequestProperties();
            Set<String> pSet = requestPropertiesMap.keySet();
            for (Iterator<?> it = pSet.iterator(); it.hasNext();) {
                String key = (String) it.next();
                Trace.d(key + ": " + requestPropertiesMap.get(key).get(0));
            }

            Trace.d("\n");

            Map<String, List<String>> headersMap = connection.getHeaderFields();
            Set<?> set = headersMap.keySet();
            Iterator<?> it = set.iterator();

            while (it.hasNext()) {
                String key = (String) it.next();
                // getHeaderFields stores the HTTP status line under a null key, so that entry is
                // skipped here.
                if (key == null) {
                    Trace.e("error. key is null.");
                    continue;
                }

                Iterator<?> iter2 = headersMap.get(key).iterator();
                while (iter2.hasNext()) {
                    Trace.d(key + ": " + iter2.next());
                }
            }

            Trace.d("\n");
            // Any status other than 200, including other 2xx codes, becomes a failure through the
            // generic catch below.
            if (HttpURLConnection.HTTP_OK != connection.getResponseCode()) {
                throw new IOException("status code " + connection.getResponseCode() + " != 200");
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            long totalLength = connection.getContentLength();
            // Stays -1 when the length is unknown, which turns off progress updates in the loop.
            APKLength = totalLength;
            file = new File(StubUtil.getDownloadAPKPath(downloadPath));
            file.createNewFile();
            Trace.d(TAG, "jdoe ==> file path: " + file.getAbsolutePath());
            file.deleteOnExit();
            Trace.d(TAG, "jdoe length ==> " + totalLength);
            // download the file

            input = new BufferedInputStream(connection.getInputStream(), 8192);

            output = new FileOutputStream(file);
            long total = 0;
            byte data[] = new byte[1024];
            int count;

            while ((count = input.read(data)) != -1) {
                total += count;
                Trace.d(TAG, "jdoe total ==> " + total);

                // For example, 512000 bytes read of 1024000 publishes 50. The multiplication is
                // done in long before the cast, so large files do not overflow.
                if (APKLength > 0) {
                    publishProgress((int) (total * 100 / APKLength));
                }

                output.write(data, 0, count);
            }

            // Streams and connection are closed and nulled before validation, so the file is
            // complete on disk and the finally block does not close them again.
            output.flush();
            output.close();
            output = null;

            input.close();
            input = null;

            connection.disconnect();
            connection = null;

            // On failure the file is removed and control falls through to return null.
            boolean result = StubUtil.validateApkSignature(file.getAbsolutePath(), signature);
            if (result) {
                Trace.d(file.getAbsolutePath());
                return file.getAbsolutePath();
            } else {
                Trace.d("Validation failed !!");
                file.delete();
                file = null;
            }

        } catch (RuntimeException e) {
            // Runtime exceptions propagate out of the task instead of being turned into a null
            // result.
            throw e;
        } catch (Exception e) {
            // Checked failures such as network or file errors delete any partial file and end in a
            // null result.
            Trace.e(e);
            if (file != null) {
                file.delete();
            }
            file = null;

            Trace.e(e);
        } finally {
            // Only resources still non-null here were left open by an exception.
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Trace.e(e);
                }
                input = null;
            }

            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {
                    Trace.e(e);
                }
                output = null;
            }

            if (connection != null) {
                connection.disconnect();
                connection = null;
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(String result) {
        Trace.d(TAG, "jdoe ==> " + result);
        // Runs on the UI thread; the dialog is dismissed whether the download succeeded or not.
        if (BTSettingsAppVersionActivity.detailsDialog.isShowing()) {
            BTSettingsAppVersionActivity.detailsDialog.dismiss();
        }
        // Null covers every failure path: missing directory, bad status, I/O error or failed
        // signature check.
        if (result == null) {
            listener.onDownloadApkFail();
        } else {
            listener.onDownloadApkSuccess(result);
        }
    }
}
