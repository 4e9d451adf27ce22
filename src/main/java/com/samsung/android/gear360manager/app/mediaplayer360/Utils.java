package com.samsung.android.gear360manager.app.mediaplayer360;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spanned;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.Trace;

import org.apache.commons.io.FilenameUtils;

import java.io.File;
import java.util.Locale;

/**
 * Helpers of the trim and save screens: video metadata, free names for new files, the file name
 * input filter and storage checks.
 */
public class Utils {
    private static final Trace.Tag TAG = Trace.Tag.VIDEO_360_VIEWER;
    /** Longest file name the save dialogs accept. */
    private static final int MAX_FILE_NAME_LENGTH = 50;
    private static final String INVALID_FILE_NAME_CHARS = "\\/:*?\"<>|";

    /** A retriever opened on the path, or null when the path cannot be opened. */
    public static MediaMetadataRetriever getRetrieverForSource(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever;
        } catch (RuntimeException e) {
            Trace.e(e);
            releaseRetriever(retriever);
            return null;
        }
    }

    public static void releaseRetriever(MediaMetadataRetriever retriever) {
        if (retriever == null) {
            return;
        }
        try {
            retriever.release();
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    /** The frame closest to timeMs, or null. */
    public static Bitmap getVideoFrame(MediaMetadataRetriever retriever, int timeMs) {
        if (retriever == null) {
            return null;
        }
        try {
            return retriever.getFrameAtTime(timeMs * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException e) {
            Trace.e(e);
            return null;
        }
    }

    /** Duration in ms from the retriever, or from the file when there is none; 0 if unknown. */
    public static int getVideoDuration(MediaMetadataRetriever retriever, String path) {
        if (retriever == null) {
            return (int) getVideoDurationByPath(path);
        }
        return parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
    }

    public static long getVideoDurationByPath(String path) {
        MediaMetadataRetriever retriever = getRetrieverForSource(path);
        if (retriever == null) {
            return 0;
        }
        try {
            return parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } finally {
            releaseRetriever(retriever);
        }
    }

    /** Width and height of the video, or null when the file cannot be read. */
    public static ResolutionData getVideoResolutionFromURI(String path) {
        MediaMetadataRetriever retriever = getRetrieverForSource(path);
        if (retriever == null) {
            return null;
        }
        try {
            ResolutionData data = new ResolutionData();
            data.width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            data.height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return data;
        } finally {
            releaseRetriever(retriever);
        }
    }

    /** UHD: a side of 3840 pixels or more. */
    public static boolean isUHDVideo(MediaMetadataRetriever retriever) {
        if (retriever == null) {
            return false;
        }
        int width = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        int height = parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        return Math.max(width, height) >= 3840;
    }

    /** MP4 (or 3GP) files with a video track. */
    public static boolean isSupportedFormat(String path) {
        if (path == null) {
            return false;
        }
        String extension = FilenameUtils.getExtension(path).toLowerCase(Locale.ENGLISH);
        if (!extension.equals("mp4") && !extension.equals("3gp")) {
            return false;
        }
        MediaMetadataRetriever retriever = getRetrieverForSource(path);
        if (retriever == null) {
            return false;
        }
        try {
            return "yes".equals(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO));
        } finally {
            releaseRetriever(retriever);
        }
    }

    private static int parseInt(String value) {
        try {
            return (value == null) ? 0 : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The first name "<input name>_<n>" (n from 1, without extension) whose file with the input's
     * extension does not exist yet in outputDir; a relative outputDir means the input's folder.
     */
    public static String getNextAvailableName(String inputPath, String outputDir) {
        String baseName = FilenameUtils.getBaseName(inputPath);
        String extension = FilenameUtils.getExtension(inputPath);
        File dir = (outputDir == null) ? null : new File(outputDir);
        if (dir == null || !dir.isAbsolute()) {
            dir = new File(FilenameUtils.getFullPath(inputPath));
        }
        for (int n = 1; ; n++) {
            String name = baseName + "_" + n;
            if (!new File(dir, extension.isEmpty() ? name : name + "." + extension).exists()) {
                return name;
            }
        }
    }

    /** getNextAvailableName for a new file beside the input. */
    public static String getNextAvailableNameX(String inputPath) {
        return getNextAvailableName(inputPath, FilenameUtils.getFullPath(inputPath));
    }

    /**
     * Filters of a file name field: at most 50 characters, and characters a file name cannot hold
     * are dropped with a toast.
     */
    public static InputFilter[] getEditTextFilter(final Activity activity) {
        InputFilter characters = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuilder kept = null;
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if (INVALID_FILE_NAME_CHARS.indexOf(c) >= 0 || Character.isISOControl(c)) {
                        if (kept == null) {
                            kept = new StringBuilder(source.subSequence(start, i));
                        }
                    } else if (kept != null) {
                        kept.append(c);
                    }
                }
                if (kept == null) {
                    return null;
                }
                Toast.makeText(activity, R.string.DREAM_FILE_NAME_CONTAINS_INVALID_CHARACTERS_TPOP, Toast.LENGTH_SHORT).show();
                return kept;
            }
        };
        return new InputFilter[]{new InputFilter.LengthFilter(MAX_FILE_NAME_LENGTH), characters};
    }

    /**
     * True when there is not enough free storage for an output of maxSizeKB (Integer.MAX_VALUE or
     * less than 1 means no size limit) on top of the low-storage reserve.
     */
    public static boolean checkStorage(int maxSizeKB) {
        long needed = SDCardUtils.LOW_STORAGE_THRESHOLD;
        if (maxSizeKB > 0 && maxSizeKB < Integer.MAX_VALUE) {
            needed += maxSizeKB * 1024L;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            long available = stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
            Trace.d(TAG, "checkStorage available : " + available + " needed : " + needed);
            return available < needed;
        } catch (RuntimeException e) {
            Trace.e(e);
            return true;
        }
    }

    /** Rows of the video at uri with its file path (MediaStore DATA); null when not found. */
    public static Cursor getVideoFileInfoByUri(Uri uri, Activity activity) {
        return activity.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.DISPLAY_NAME,
                        MediaStore.MediaColumns.SIZE, MediaStore.Video.VideoColumns.DURATION},
                null, null, null);
    }

    /** File path of the image at uri, or null. */
    public static String getImageFilePathByUri(Uri uri, Activity activity) {
        Cursor cursor = activity.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Shows a short toast; gravity -1 keeps the default position, otherwise it is placed with the
     * gravity and offsets.
     */
    public static void showToast(Activity activity, int stringId, int gravity, int xOffset, int yOffset) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Toast toast = Toast.makeText(activity, stringId, Toast.LENGTH_SHORT);
        if (gravity != -1) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
        toast.show();
    }
}
