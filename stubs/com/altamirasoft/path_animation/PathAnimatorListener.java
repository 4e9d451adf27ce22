// Stand-in for the path_animation view library (not served; not on Maven Central).
package com.altamirasoft.path_animation;

import android.animation.TimeInterpolator;

/** Drawing animation per path index: timing, direction (1 forward, else backward), start point in percent of the length, repeats. */
public interface PathAnimatorListener {
    TimeInterpolator getInterpolator(int path);

    long getDuration(int path);

    long getDelay(int path);

    int getDirection(int path);

    int getStartPoint(int path);

    int getRepeatCount(int path);

    int getRepeatMode(int path);
}
