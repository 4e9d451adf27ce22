/*
 * Holds in static fields what the Gear VR hand-off should show: a media file path, its file type
 * (0 photo, 1 video), a view type and a seek position (-1 meaning not initialized). init picks the
 * first .jpg or .mp4 found in DCIM/Gear 360 on external storage and resets the view type and seek
 * to their defaults. The public setters let other code override each value. The package-private
 * getters are read by the launcher activity.
 */
package com.samsung.android.gear360manager.app.gearvr;

import android.os.Environment;

import com.samsung.android.gear360manager.util.Trace;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * Hybrid VR UI Information.
 * For GearVR (OFS)
 * Manage DisplayInfo.
 * - FilePath (Photo's AboslutePath, Video's AbsolutePath)
 * - ViewType
 * - FileType (Photo : 0, Video : 1)
 * - CachedSeek (-1 : Not Initialized)
 */
public class HybridVrDisplayInfo {
    private static final Trace.Tag TAG = Trace.Tag.HYBRID_VR;

    private static String sFilePath = null;
    /**
     * sViewType and sCurrentSeek have no initializer, so they read 0, not their defaults, until
     * init or a setter runs.
     */
    private static int sViewType;
    private static int sFileType = 0;
    private static int sCurrentSeek;

    private static final String sDefaultFilePath = null;
    private static final int sDefaultViewType = 1;
    private static final int sDefaultFileType = 0;         // 0 : Photo, 1 : Video
    private static final int sDefaultCurrentSeek = -1;

    public static void init() {
        Trace.d(TAG, "initialize()");

        // find the first photo or video in the Gear 360 folder
        initFilePathType();
        sViewType = sDefaultViewType;
        sCurrentSeek = sDefaultCurrentSeek;
    }

    private static void initFilePathType() {
        File path = Environment.getExternalStorageDirectory();

        File dir = new File(path, "/DCIM/Gear 360");

        Trace.d(TAG, "dir.exists() : " + dir.exists());
        Trace.d(TAG, "dir.isDirectory() : " + dir.isDirectory());

        // listFiles returns null when the directory cannot be listed, so this check keeps the loop
        // from running on null.
        if (dir.exists() && dir.isDirectory() && dir.listFiles() != null) {

            Trace.d(TAG, "dir.listFiles() : " + Arrays.toString(dir.listFiles()));

            // The File API gives no ordering for listFiles, so "first" means first in listing
            // order. The loop returns on the first match, photo or video, whichever comes first.
            for (File file : dir.listFiles()) {
                Trace.d(TAG, "file.isFile() : " + file.isFile());
                Trace.d(TAG, "file.toString() : " + file.toString());

                if(file.isFile()) {
                    // The match is case-insensitive through English lower-casing, so "PIC.JPG"
                    // counts as a photo. Only regular files are considered, which skips
                    // subfolders.
                    if (file.toString().toLowerCase(Locale.ENGLISH).endsWith(".jpg")) {
                        // photo file
                        sFilePath = file.getAbsolutePath();
                        sFileType = 0;  // 0 : Photo File
                        return;
                    } else if (file.toString().toLowerCase(Locale.ENGLISH).endsWith(".mp4")) {
                        // video file
                        sFilePath = file.getAbsolutePath();
                        sFileType = 1;  // 1 : Video File
                        return;
                    }
                }
            }
        }

        // Reached when the folder is missing or unreadable, or holds no .jpg or .mp4 file. The
        // path becomes null and the type becomes photo.
        Trace.d(TAG, "initFilePathType : set default");
        sFilePath = sDefaultFilePath;
        sFileType = sDefaultFileType;
    }

    /****************
     * Get Method
     ****************/
    static String getFilePath() {
        Trace.d(TAG, "get() filePath: " + sFilePath);
        return sFilePath;
    }

    static int getFileType() {
        Trace.d(TAG, "get() fileType: " + sFileType);
        return sFileType;
    }

    static int getViewType() {
        Trace.d(TAG, "get() viewType: " + sViewType);
        return sViewType;
    }

    static int getCurrentSeek() {
        Trace.d(TAG, "get() currentSeek: " + sCurrentSeek);
        return sCurrentSeek;
    }

    /****************
     * Set Method
     ****************/
    public static void setFilePath(final String filePath) {
        sFilePath = filePath;
        Trace.d(TAG, "set() filePath: " + sFilePath);
    }

    public static void setFileType(final int fileType) {
        sFileType = fileType;
        Trace.d(TAG, "set() fileType: " + sFileType);
    }

    public static void setViewType(final int viewType) {
        sViewType = viewType;
        Trace.d(TAG, "set() viewType: " + sViewType);
    }

    public static void setCurrentSeek(final int currentSeek) {
        sCurrentSeek = currentSeek;
        Trace.d(TAG, "set() currentSeek: " + sCurrentSeek);
    }

    /**
     * Resets only the seek position, leaving the path, file type and view type as they are.
     */
    public static void initCurrentSeek() {
        sCurrentSeek = sDefaultCurrentSeek;
        Trace.d(TAG, "init() currentSeek: " + sCurrentSeek);
    }

}
