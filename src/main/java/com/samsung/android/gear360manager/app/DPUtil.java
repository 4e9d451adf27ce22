package com.samsung.android.gear360manager.app;

import android.content.res.Resources;

/**
 * Converts density-independent pixels to pixels with the screen density.
 */
public class DPUtil {

    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
