package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import com.samsung.android.gear360manager.util.Trace;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Grabs a still frame from a video and saves stills as JPEG.
 */
public class FrameCapture {

    /** The frame closest to positionMs in the video, or null when it cannot be read. */
    public Bitmap captureFrame(String videoPath, int positionMs) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            return retriever.getFrameAtTime(positionMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
        } catch (RuntimeException e) {
            Trace.e(e);
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                Trace.e(e);
            }
        }
    }

    /** Writes the bitmap as a full-quality JPEG at path, creating its folder when missing. */
    public void SaveImage(Bitmap bitmap, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Trace.d("FrameCapture : folder not created " + dir);
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            Trace.e(e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    Trace.e(e);
                }
            }
        }
    }
}
