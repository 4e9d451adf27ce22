/*
 * Ease-out curve returning 1 - (1 - t)^(2p), where p is the value set by setPlatoValue (default
 * 1); a larger p approaches 1 sooner.
 */
package com.samsung.android.gear360manager.sgi.util.timingfunction;

import com.samsung.android.sdk.sgi.animation.SGAnimationTimingFunction;

public class ParabolicDecelerateTimingFunction extends SGAnimationTimingFunction {

    private static final float EPSILON = 1e-8f;

    private float mPlatoValue = 1.f;

    public void setPlatoValue(float value) {
        mPlatoValue = value;
    }

    @Override
    public float getInterpolationTime(float input) {
        // When p is within EPSILON of 1, the squared form is used directly; for example, t 0.5
        // gives 0.75.
        if (Math.abs(mPlatoValue - 1.f) < EPSILON) {
            return 1.f - (input - 1.f) * (input - 1.f);
        } else {
            return (float) (1.f - Math.pow(1.f - input, 2.f * mPlatoValue));
        }
    }

}
