/*
 * Holds a mutable engine flag and fixed globe image dimensions in static fields shared across the
 * app.
 */
package com.samsung.android.gear360manager.config;

public class GlobalVar {
    public static boolean isMmgEngine = true;

    public static final int globeImageWidth = 5472;
    public static final int globeImageHeight = 2736;

}
