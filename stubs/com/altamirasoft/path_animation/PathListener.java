// Stand-in for the path_animation view library (not served; not on Maven Central).
package com.altamirasoft.path_animation;

import android.graphics.Paint;

/** Stroke style per path index. */
public interface PathListener {
    int getLineWidth(int path);

    int getLineColor(int path);

    Paint.Cap getLineCapStyle(int path);
}
