package com.samsung.android.gear360manager.app.pullservice.util;

import android.os.Environment;
import android.os.StatFs;

import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.Trace;

import java.util.Locale;

/**
 * Free-space checks on the phone's primary external storage, where copies, downloads and
 * recordings are written.
 */
public class CommonUtils {
    private static final Trace.Tag TAG = Trace.Tag.RVF;

    /**
     * Free bytes on the primary external storage, or -1 when it is not mounted or cannot be read.
     */
    public static long getAvailableExternalMemorySize() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return -1;
        }
        try {
            StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
            return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
        } catch (RuntimeException e) {
            Trace.e(e);
            return -1;
        }
    }

    /**
     * Full when no more than the low-storage reserve (SDCardUtils.LOW_STORAGE_THRESHOLD) is free.
     */
    public static boolean isMemoryFull() {
        long available = getAvailableExternalMemorySize();
        boolean full = available <= SDCardUtils.LOW_STORAGE_THRESHOLD;
        Trace.d(TAG, "isMemoryFull() available : " + available + " full : " + full);
        return full;
    }

    /**
     * The largest video that fits before the reserve is reached, as text with decimal units, for
     * example "1.5 GB".
     */
    public static String getMaxSizeOfSavedVideo() {
        long size = getAvailableExternalMemorySize() - SDCardUtils.LOW_STORAGE_THRESHOLD;
        if (size < 1000) {
            return Math.max(size, 0) + " B";
        }
        int exponent = (int) (Math.log(size) / Math.log(1000));
        return String.format(Locale.getDefault(), "%.1f %sB", size / Math.pow(1000, exponent),
                "kMGTPE".charAt(exponent - 1));
    }
}
