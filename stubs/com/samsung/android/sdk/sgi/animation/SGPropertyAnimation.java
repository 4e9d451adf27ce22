// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.animation;

/** Animation of one property of a layer, added with addAnimation. */
public abstract class SGPropertyAnimation {
    protected long swigCPtr;
    int mDuration;
    SGAnimationValueInterpolator mValueInterpolator;

    protected SGPropertyAnimation(long cPtr, boolean cMemoryOwn) {
        swigCPtr = cPtr;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void setValueInterpolator(SGAnimationValueInterpolator interpolator) {
        mValueInterpolator = interpolator;
    }

    /** Brings the target to the animation's final value; there is no renderer to play frames. */
    void applyTo(SGNode target) {
    }
}
