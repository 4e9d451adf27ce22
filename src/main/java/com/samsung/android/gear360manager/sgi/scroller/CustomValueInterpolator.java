/*
 * Produces the animated positions for RenderScroller's transactions by linear interpolation along
 * one axis, chosen by the scroller's orientation. Each computed vector is pushed to the scroller,
 * which decides whether population should be released. Only the 3D vector overload interpolates.
 * The float, quaternion, 2D and 4D overloads return their start value unchanged.
 */
package com.samsung.android.gear360manager.sgi.scroller;

import com.samsung.android.sdk.sgi.animation.SGAnimationValueInterpolator;
import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.base.SGVector4f;

import java.lang.ref.WeakReference;

class CustomValueInterpolator extends SGAnimationValueInterpolator {

    /**
     * One instance is reused for every frame and only the active axis is written, so the other
     * axis keeps whatever it last held.
     */
    private final SGVector3f mResultingValue;
    private final WeakReference<RenderScroller> mScroller;

    public CustomValueInterpolator(RenderScroller owner) {
        mResultingValue = new SGVector3f();
        mScroller = new WeakReference<RenderScroller>(owner);
    }

    @Override
    public SGVector3f interpolate(float fullProgress, SGVector3f startPoint, SGVector3f endPoint) {
        RenderScroller scroller = mScroller.get();
        // If the scroller has been collected, the previous vector is returned unchanged and
        // nothing is sent.
        if (scroller!=null) {
            if (scroller.isVerticalLayout()) {
                mResultingValue.setY(linear(startPoint.getY(), endPoint.getY(), fullProgress));
            } else {
                mResultingValue.setX(linear(startPoint.getX(), endPoint.getX(), fullProgress));
            }
            // Called on every frame, so each intermediate position reaches sendMessageRender.
            scroller.sendMessageRender(mResultingValue);
        }
        return mResultingValue;
    }

    private float linear(float startPoint, float endPoint, float fullProgress) {
        // Example: start 0, end 200, progress 0.25 gives 0 + 0.25 × 200 = 50.
        return startPoint + fullProgress * (endPoint - startPoint);
    }

    @Override
    public float interpolate(float v, float v2, float v3) {
        return v2;
    }

    @Override
    public SGQuaternion interpolate(float v, SGQuaternion sgQuaternion, SGQuaternion sgQuaternion2) {
        return sgQuaternion;
    }

    @Override
    public SGVector2f interpolate(float v, SGVector2f sgVector2f, SGVector2f sgVector2f2) {
        return sgVector2f;
    }

    @Override
    public SGVector4f interpolate(float v, SGVector4f sgVector4f, SGVector4f sgVector4f2) {
        return sgVector4f;
    }
}
