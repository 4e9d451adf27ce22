// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.animation;

import com.samsung.android.sdk.sgi.base.SGVector4f;

public final class SGVector4fAnimation extends SGPropertyAnimation {
    private final int mProperty;
    private SGVector4f mEndValue;

    SGVector4fAnimation(int property) {
        super(0, false);
        mProperty = property;
    }

    public void setEndValue(SGVector4f value) {
        mEndValue = new SGVector4f(value);
    }

    /**
     * The final value is what the interpolator gives at progress 1 when it gives one, otherwise
     * the end value.
     */
    @Override
    void applyTo(SGNode target) {
        if (mEndValue == null || mProperty != SGNode.CONTENT_RECT) {
            return;
        }
        SGVector4f value = mEndValue;
        if (mValueInterpolator != null) {
            SGVector4f v = mValueInterpolator.interpolate(1f, target.getContentRectValue(), mEndValue);
            if (v != null) {
                value = new SGVector4f(v);
            }
        }
        target.setContentRectValue(value);
    }
}
