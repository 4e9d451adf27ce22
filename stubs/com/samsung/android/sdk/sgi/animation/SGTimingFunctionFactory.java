// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.animation;

public final class SGTimingFunctionFactory {
    private SGTimingFunctionFactory() {
    }

    /** ACCELERATE is t^2, DECELERATE is 1 - (1 - t)^2. */
    public static SGAnimationTimingFunction createAccelerateTimingFunction(final SGAccelerateTimingFunctionType type) {
        return new SGAnimationTimingFunction() {
            @Override
            public float getInterpolationTime(float t) {
                return type == SGAccelerateTimingFunctionType.ACCELERATE ? t * t : 1f - (1f - t) * (1f - t);
            }
        };
    }

    /** SINE_IO_90 eases in and out along a half cosine; QUINT_O_80 eases out as 1 - (1 - t)^5. */
    public static SGAnimationTimingFunction createPredefinedTimingFunction(final SGPredefinedTimingFunctionType type) {
        return new SGAnimationTimingFunction() {
            @Override
            public float getInterpolationTime(float t) {
                if (type == SGPredefinedTimingFunctionType.SINE_IO_90) {
                    return (float) (1.0 - Math.cos(Math.PI * t)) / 2f;
                }
                return (float) (1.0 - Math.pow(1.0 - t, 5));
            }
        };
    }
}
