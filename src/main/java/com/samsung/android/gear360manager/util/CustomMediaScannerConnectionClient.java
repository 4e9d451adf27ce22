/*
 * Runs a media scan for one file. The constructor fixes the path and MIME type and creates the
 * scanner connection. Nothing happens until connectMediaScanner() is called. Then
 * onMediaScannerConnected() requests the scan, and onScanCompleted() passes the result to the
 * optional listener before disconnecting.
 */
package com.samsung.android.gear360manager.util;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

public class CustomMediaScannerConnectionClient implements MediaScannerConnection.MediaScannerConnectionClient {
    private MediaScannerConnection mMediaScannerConnection;
    private String mFilePath;
    private String mMimeType;
    private OnScanCompletedListener mListener;

    public CustomMediaScannerConnectionClient(Context context, String filePath, String mimeType, OnScanCompletedListener listener) {
        // The path is converted once here, so the scan is requested for the converted form rather
        // than the caller's original string.
        mFilePath = SDCardUtils.changePathFromMntToStorage(filePath);
        mMimeType = mimeType;
        mListener = listener;
        mMediaScannerConnection = new MediaScannerConnection(context, this);
    }

    public void connectMediaScanner() {
        Trace.d(Trace.Tag.BT, "connectMediaScanner");
        mMediaScannerConnection.connect();
    }

    @Override
    public void onMediaScannerConnected() {
        Trace.d(Trace.Tag.BT, "onMediaScannerConnected");
        mMediaScannerConnection.scanFile(mFilePath, mMimeType);
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        Trace.d(Trace.Tag.BT, "onScanCompleted with filePath = " + path);
        if(mListener != null)
            mListener.onScanCompleted(path, uri);
        // Disconnecting after the listener runs releases the connection once per scan, so a client
        // object serves a single scan.
        mMediaScannerConnection.disconnect();
    }

    public interface OnScanCompletedListener {
        void onScanCompleted(String path, Uri uri);
    }
}
