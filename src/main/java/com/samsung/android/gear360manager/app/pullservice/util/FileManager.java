package com.samsung.android.gear360manager.app.pullservice.util;

import android.os.Environment;

import com.samsung.android.gear360manager.util.Trace;

import java.io.File;

/**
 * Where the remote viewfinder keeps its files: the default save folder and, below it, a hidden
 * folder for thumbnails downloaded from the camera during a session.
 */
public class FileManager {
    private static final Trace.Tag TAG = Trace.Tag.RVF;
    private static final String THUMBNAIL_DIRECTORY = ".thumbnail";

    public static String getDefaultStorage() {
        return Environment.getExternalStorageDirectory().getPath() + "/DCIM/Gear 360";
    }

    /**
     * The thumbnail folder, created when missing.
     */
    public static String getThumbnailDirectory() {
        File dir = new File(getDefaultStorage(), THUMBNAIL_DIRECTORY);
        if (!dir.exists() && !dir.mkdirs()) {
            Trace.d(TAG, "thumbnail directory not created : " + dir.getPath());
        }
        return dir.getPath();
    }

    /**
     * Deletes the thumbnail folder with everything in it.
     */
    public static void deleteThumbnailDirectory() {
        File dir = new File(getDefaultStorage(), THUMBNAIL_DIRECTORY);
        if (dir.exists()) {
            deleteRecursive(dir);
            Trace.d(TAG, "thumbnail directory deleted : " + dir.getPath());
        }
    }

    private static void deleteRecursive(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        if (!file.delete()) {
            Trace.d(TAG, "not deleted : " + file.getPath());
        }
    }
}
