package com.arcsoft.fisheye.panorama.utils;

import com.samsung.android.gear360manager.util.Trace;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named stopwatches: start(label) and stop(label) add up the time spent under each label;
 * printAllLabelPerformance() logs every label's count, total and average and clears them.
 */
public class BenchmarkUtil {
    private static final Trace.Tag TAG = Trace.Tag.ENCODE;

    private static final Map<String, Long> sStarts = new LinkedHashMap<String, Long>();
    private static final Map<String, long[]> sTotals = new LinkedHashMap<String, long[]>();

    public static synchronized void start(String label) {
        sStarts.put(label, System.nanoTime());
    }

    /** Ignored for a label that was not started. */
    public static synchronized void stop(String label) {
        Long begin = sStarts.remove(label);
        if (begin == null) {
            return;
        }
        long[] total = sTotals.get(label);
        if (total == null) {
            total = new long[2];
            sTotals.put(label, total);
        }
        total[0]++;
        total[1] += System.nanoTime() - begin;
    }

    public static synchronized void printAllLabelPerformance() {
        for (Map.Entry<String, long[]> entry : sTotals.entrySet()) {
            long count = entry.getValue()[0];
            long totalMs = entry.getValue()[1] / 1000000L;
            Trace.d(TAG, entry.getKey() + " count : " + count + " total : " + totalMs + " ms average : "
                    + (count > 0 ? totalMs / (double) count : 0) + " ms");
        }
        sTotals.clear();
        sStarts.clear();
    }
}
