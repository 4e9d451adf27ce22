/*
 * Static helpers for blurring views: setting a background drawable, checking whether any size
 * value is zero, and fading a view in from transparent to opaque over a given number of
 * milliseconds.
 */
package com.samsung.android.gear360manager.app.blurry.internal;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;

/**
 * Helper class for blurring.
 */
@SuppressLint("NewApi")
public final class BlurActionHelper {

    public static void setBackground(View view, Drawable drawable) {
        view.setBackground(drawable);
    }

    /**
     * Returns true as soon as any argument is 0; returns false when there are no arguments.
     */
    public static boolean hasZero(int...values) {
        for (final int value : values) {
            if (value == 0) {
                return true;
            }
        }
        return false;
    }

    public static void animate(View view, int during) {
        final AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(during);
        view.startAnimation(animation);
    }
}
