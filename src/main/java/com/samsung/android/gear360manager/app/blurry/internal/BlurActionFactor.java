package com.samsung.android.gear360manager.app.blurry.internal;

import android.graphics.Color;

/**
 * Settings for one blur pass. Width and height stay 0 until set.
 */
public class BlurActionFactor {
    /**
     * Radius to blur.
     */
    public int radius = DEFAULT_RADIUS;

    /**
     * To resize
     */
    public int sampling = DEFAULT_SAMPLING;

    /**
     * Color filter to add.
     */
    public int color = Color.TRANSPARENT;

    /**
     * To resize.
     */
    public int width, height;

    public static final int DEFAULT_RADIUS = 25;
    public static final int DEFAULT_SAMPLING = 1;
    public static final float DEFAULT_SCALE = 0.4f;
}
