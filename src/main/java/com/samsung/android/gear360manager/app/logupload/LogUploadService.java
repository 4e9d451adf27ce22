/*
 * Uploads a named log file from the app's cache directory in two HTTPS steps. A POST with a JSON
 * body describing the log asks a service for a presigned upload URL, and a PUT then sends the raw
 * file bytes to that URL. startUpload runs both steps on a worker thread but joins it, so the
 * caller blocks until they finish and gets their combined result. The steps share state through
 * mInfo: getLogUploadUrl stores the URL with setUploadUri and uploadLog reads it back with
 * getUploadUri, so the PUT runs only after a successful POST.
 */
package com.samsung.android.gear360manager.app.logupload;

import com.samsung.android.gear360manager.util.Trace;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class LogUploadService
{
    /**
     * Non-null from the first startUpload until stopUpload clears it, and startUpload refuses to
     * run while it is set.
     */
    private Thread mThread = null;

    private LogDumpConst mConst = null;
    private LogUploadInfo mInfo = null;

    /**
     * Written by the worker thread and read by startUpload after join, which makes the worker's
     * write visible to the caller.
     */
    private boolean mIsSuccessToUploadLogFile = false;

    /**
     * The log file is expected at the fixed cache directory given here joined with logFileName, as
     * uploadLog builds the path from both.
     */
    public LogUploadService(String logFileName, String cloudDirKey, String extraInfo) {
        mConst = LogDumpConst.getInstance();
        mInfo = new LogUploadInfo("/storage/emulated/0/Android/data/com.samsung.android.gear360manager/cache/", logFileName, cloudDirKey, extraInfo);
    }

    /**
     * Returns true only when both steps succeed, and false at once if mThread is already set.
     * mThread is not cleared when the worker finishes, so later calls return false until
     * stopUpload runs.
     */
    public boolean startUpload() {
        if (mThread == null) {
            // Reset so that an earlier run's result is not reported if this run fails.
            mIsSuccessToUploadLogFile = false;

            Trace.d(Trace.Tag.LOG_UPLOAD, "---- START LOG UPLOAD ----");

            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // The && nesting means the PUT runs only after the presigned URL has been
                    // stored in mInfo.
                    if (getLogUploadUrl()) {
                        if (uploadLog()) {
                            mIsSuccessToUploadLogFile = true;
                        }
                    }
                }
            });

            try {
                mThread.start();
                // join makes the call synchronous. If the calling thread is interrupted while
                // waiting, the flag is read anyway and reports whatever the worker has set so far.
                mThread.join();
            } catch (InterruptedException e) {
                Trace.e(Trace.Tag.LOG_UPLOAD, "InterruptedException message: " + e.getMessage() + ", cause" + e.getCause());
            }

            if (mIsSuccessToUploadLogFile) {
                Trace.d(Trace.Tag.LOG_UPLOAD, "---- SUCCESS TO LOG UPLOAD ----");
            } else {
                Trace.d(Trace.Tag.LOG_UPLOAD, "---- FAIL TO LOG UPLOAD ----");
            }

            return mIsSuccessToUploadLogFile;
        } else {
            return false;
        }
    }

    public void stopUpload() {
        if (mThread != null) {
            // Besides signalling the worker, clearing mThread lets startUpload run again.
            mThread.interrupt();
            mThread = null;

            Trace.d(Trace.Tag.LOG_UPLOAD, "---- LOG UPLOAD STOPPED ----");
        }
    }

    /**
     * The empty string is returned only when mInfo is null, and the constructor always sets it.
     */
    public String getUploadedFileName() {
        if (mInfo != null) {
            return mInfo.getLogFileName();
        } else {
            return "";
        }
    }

    /**
     * Returns true only for HTTP 200 with a positive Content-Length and a non-empty
     * preSignedUploadUrl in the JSON reply, which it stores in mInfo.
     */
    private boolean getLogUploadUrl() {
        boolean isSuccess = false;

        HttpsURLConnection conn = null;
        InputStream stream = null;

        try {
            URL url = new URL(mInfo.getUri());
            conn = (HttpsURLConnection) url.openConnection();
            conn.setRequestMethod(mInfo.getMethodPOST());
            conn.setRequestProperty(mInfo.getServiceKeyCode(), mInfo.getServiceKey());
            conn.setRequestProperty(mInfo.getContentsTypeCode(), mInfo.getContentsType());
            // Both timeouts are in milliseconds, so 100000 allows 100 seconds each for connecting
            // and for reading.
            conn.setReadTimeout(100000);
            conn.setConnectTimeout(100000);
            conn.setDoOutput(true);

            BufferedOutputStream bodyStream = null;
            try {
                // The JSON key names come from mInfo getters, not from literals here.
                JSONObject jBody = new JSONObject();
                jBody.put(mInfo.getServiceIdCode(), mInfo.getServiceId());
                jBody.put(mInfo.getLogFileNameCode(), mInfo.getLogFileName());
                jBody.put(mInfo.getLogTypeCode(), mInfo.getLogType());
                jBody.put(mInfo.getExtraInfoCode(), mInfo.getExtraInfo());

                Trace.d(Trace.Tag.LOG_UPLOAD, "body: " + jBody.toString());
                bodyStream =  new BufferedOutputStream(conn.getOutputStream());
                Trace.d(Trace.Tag.BT_COMMAND_FLOW,conn.toString());
                bodyStream.write(jBody.toString().getBytes());
                bodyStream.flush();
                bodyStream.close();
            } catch (JSONException e) {
                Trace.e(Trace.Tag.LOG_UPLOAD, "JSONException message: " + e.getMessage() + ", cause" + e.getCause());
                if (bodyStream != null) {
                    bodyStream.flush();
                    bodyStream.close();
                }
            }

            // getResponseCode completes the request and reads the status line. It throws
            // IOException on network failure, which the outer catch logs.
            int responseCode = conn.getResponseCode();
            if ( responseCode == HttpsURLConnection.HTTP_OK ) {
                // getContentLength returns -1 when the header is absent, so a reply without
                // Content-Length counts as failure.
                int length = conn.getContentLength();
                if (length > 0) {
                    byte[] body = new byte[length];

                    stream =  conn.getInputStream();
                    BufferedInputStream bs = new BufferedInputStream(stream, length);

                    int offset = 0;
                    int count;
                    // read may return fewer bytes than asked. For example, with length 300 a read
                    // of 200 bytes moves offset to 200, and the next asks for the remaining 100.
                    while (offset < length && (count = bs.read(body, offset, length - offset)) != -1) {
                        offset += count;
                    }
                    bs.close();

                    JSONObject jResponse = new JSONObject(new String(body));
                    // get throws JSONException when the key is missing, and the generic Exception
                    // catch logs it, leaving isSuccess false.
                    String logUploadUrl = jResponse.get("preSignedUploadUrl").toString();

                    if(!logUploadUrl.isEmpty()){
                        mInfo.setUploadUri(logUploadUrl);
                        isSuccess = true;
                    } else {
                        Trace.e(Trace.Tag.LOG_UPLOAD, "log_upload_url is empty");
                    }
                } else {
                    Trace.e(Trace.Tag.LOG_UPLOAD, "content_length is 0");
                }
            } else {
                Trace.e(Trace.Tag.LOG_UPLOAD, "responseCode: " + responseCode + "(" + conn.getResponseMessage() + ")");
            }
        } catch (IOException e) {
            Trace.e(Trace.Tag.LOG_UPLOAD, "IOException message: " + e.getMessage() + ", cause" + e.getCause());
        } catch (Exception e) {
            Trace.e(Trace.Tag.LOG_UPLOAD, "Exception message: " + e.getMessage() + ", cause" + e.getCause());
            Trace.e(e);
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }

                if (conn != null) {
                    conn.disconnect();
                }
            } catch (IOException e) {
                Trace.e(Trace.Tag.LOG_UPLOAD, "IOException message: " + e.getMessage() + ", cause" + e.getCause());
            }
        }

        return isSuccess;
    }

    /**
     * PUTs the whole log file to the presigned URL and returns true only on HTTP 200.
     */
    private boolean uploadLog() {
        boolean isSuccess = false;

        HttpsURLConnection conn = null;
        OutputStream stream = null;
        FileInputStream fis = null;

        File file =  new File(mInfo.getLogFilePath() + mInfo.getLogFileName());

        // File.length returns 0 for a missing file, giving an empty buffer; FileInputStream then
        // throws FileNotFoundException, which the outer catch handles.
        int length = (int) file.length();
        Trace.d(Trace.Tag.LOG_UPLOAD, "log_file: " + file + ", length: " + length);

        try {
            byte[] body = new byte[length];

            fis = new FileInputStream(file);
            // Fills body with one read call sized to the file length measured above.
            fis.read(body);

            // The inner try scopes network errors to the PUT so that its finally disconnects the
            // connection before the outer finally closes the streams.
            try{
                URL url = new URL(mInfo.getUploadUri());
                conn = (HttpsURLConnection) url.openConnection();
                conn.setRequestMethod(mInfo.getMethodPUT());
                conn.setDoOutput(true);

                Trace.d(Trace.Tag.BT_COMMAND_FLOW, conn.toString());
                stream = conn.getOutputStream();
                BufferedOutputStream bs = new BufferedOutputStream(stream);
                bs.write(body);
                bs.flush();
                bs.close();

                int responseCode = conn.getResponseCode();
                if ( responseCode == HttpsURLConnection.HTTP_OK ) {
                    isSuccess = true;
                } else {
                    Trace.e(Trace.Tag.LOG_UPLOAD, "responseCode: " + responseCode + "(" + conn.getResponseMessage() + ")");
                }
            } catch (IOException e) {
                Trace.e(Trace.Tag.LOG_UPLOAD, "FileNotFoundException message: " + e.getMessage() + ", cause" + e.getCause());
            } catch (Exception e) {
                Trace.e(Trace.Tag.LOG_UPLOAD, "FileNotFoundException message: " + e.getMessage() + ", cause" + e.getCause());
                Trace.e(e);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } catch (FileNotFoundException e) {
            Trace.e(Trace.Tag.LOG_UPLOAD, "FileNotFoundException message: " + e.getMessage() + ", cause" + e.getCause());
        } catch (IOException e) {
            Trace.e(Trace.Tag.LOG_UPLOAD, "IOException message: " + e.getMessage() + ", cause" + e.getCause());
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }

                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                Trace.e(Trace.Tag.LOG_UPLOAD, "IOException message: " + e.getMessage() + ", cause" + e.getCause());
            }
        }

        return isSuccess;
    }
}
