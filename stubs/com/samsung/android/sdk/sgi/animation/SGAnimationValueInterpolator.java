// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.animation;

import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.base.SGVector4f;

/** Computes an animated value from the progress and the start and end values. */
public abstract class SGAnimationValueInterpolator {
    public abstract float interpolate(float progress, float startValue, float endValue);

    public abstract SGVector2f interpolate(float progress, SGVector2f startValue, SGVector2f endValue);

    public abstract SGVector3f interpolate(float progress, SGVector3f startValue, SGVector3f endValue);

    public abstract SGVector4f interpolate(float progress, SGVector4f startValue, SGVector4f endValue);

    public abstract SGQuaternion interpolate(float progress, SGQuaternion startValue, SGQuaternion endValue);
}
