package com.samsung.android.gear360manager.app.pullservice.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.gear360manager.util.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads an image from the camera into the thumbnail folder on the calling thread, then sends
 * the given message id with the saved path as obj to the handler.
 */
public class ImageDownloader {
    private static final Trace.Tag TAG = Trace.Tag.RVF;
    private static final int TIMEOUT_MS = 10000;

    private final Handler mHandler;
    private final int mMessageId;

    public ImageDownloader(Handler handler, int messageId) {
        mHandler = handler;
        mMessageId = messageId;
    }

    /**
     * The saved name is the URL's file name with suffix put before its extension, for example
     * "SAM_0001.JPG" with "_TH" gives "SAM_0001_TH.JPG". Returns the saved path, or null when the
     * download failed (no message is sent then).
     */
    public String syncDownloadImage(String url, String suffix) {
        if (url == null || url.isEmpty()) {
            return null;
        }
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.isEmpty()) {
            name = "image.jpg";
        }
        int dot = name.lastIndexOf('.');
        String savedName = (dot > 0) ? name.substring(0, dot) + suffix + name.substring(dot) : name + suffix;
        File target = new File(FileManager.getThumbnailDirectory(), savedName);

        HttpURLConnection con = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(TIMEOUT_MS);
            con.setReadTimeout(TIMEOUT_MS);
            if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Trace.d(TAG, "syncDownloadImage() response : " + con.getResponseCode());
                return null;
            }
            in = con.getInputStream();
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            Trace.e(e);
            if (target.exists() && !target.delete()) {
                Trace.d(TAG, "partial file not deleted : " + target.getPath());
            }
            return null;
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException e) {
                Trace.e(e);
            }
            if (con != null) con.disconnect();
        }

        Trace.d(TAG, "syncDownloadImage() saved : " + target.getPath());
        if (mHandler != null) {
            Message msg = mHandler.obtainMessage(mMessageId, target.getPath());
            mHandler.sendMessage(msg);
        }
        return target.getPath();
    }
}
