// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.animation;

/** Maps linear animation progress 0..1 to eased progress. */
public abstract class SGAnimationTimingFunction {
    public abstract float getInterpolationTime(float input);
}
