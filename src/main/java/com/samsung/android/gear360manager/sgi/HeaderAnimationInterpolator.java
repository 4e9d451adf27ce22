/*
 * Maps animation time to values so that output changes mostly over the part of a progress range
 * that lies below a shelf value. init compares the start and end progress with the shelf, picks
 * one of five modes and works out where the shelf falls in the range. Each interpolate call then
 * builds its value from a and b in that mode, with the vector and quaternion overloads passing
 * every component through the float version. init must run before use, since until then the mode
 * is CONST.
 */
package com.samsung.android.gear360manager.sgi;

import com.samsung.android.sdk.sgi.animation.SGAnimationValueInterpolator;
import com.samsung.android.sdk.sgi.base.SGQuaternion;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.base.SGVector4f;

public final class HeaderAnimationInterpolator extends SGAnimationValueInterpolator {
    private int mState;

    private static final int CONST = 0;
    private static final int LINEAR = 1;
    private static final int MIXED_UP = 2;
    private static final int MIXED_DOWN = 3;
    private static final int MIXED_UP_DOWN = 4;

    private float mStartProgress = 0;
    private float mEndProgress = 1;
    /**
     * Shelf in the same progress units as start and end.
     */
    private float mShelfProgress;
    /**
     * Shelf as a fraction of the start-to-end range, set only for the mixed modes.
     */
    private float mRealShelfProgress;

    public HeaderAnimationInterpolator(float shelfProgress) {
        mShelfProgress = shelfProgress;
    }

    public void init(float start, float end, boolean stay) {
        mStartProgress = start;
        mEndProgress = end;
        // The whole range lies above the shelf, so the value jumps straight to its final end.
        if ((((mStartProgress < mEndProgress) && (mStartProgress > mShelfProgress))) ||
                ((mStartProgress > mEndProgress) && (mEndProgress > mShelfProgress))) {
            mState = CONST;
        } else if (((mStartProgress < mEndProgress) && (mEndProgress < mShelfProgress)) ||
                ((mStartProgress > mEndProgress) && (mStartProgress < mShelfProgress))) {
            // The whole range lies below the shelf, so plain linear interpolation applies.
            mState = LINEAR;
        } else {
            // The range crosses or touches the shelf; stay picks the mode that rises and then runs
            // again.
            if (!stay) {
                if (mStartProgress < mEndProgress)  {
                    mState = MIXED_UP;
                } else {
                    mState = MIXED_DOWN;
                }
            } else {
                mState = MIXED_UP_DOWN;
            }
            // Shelf 0.5 with init(0.2, 1.0, false) gives (0.5 - 0.2) / 0.8 = 0.375 and MIXED_UP.
            mRealShelfProgress = (mShelfProgress - mStartProgress) / (mEndProgress - mStartProgress);
        }
    }


    @Override
    public float interpolate(float t, float a, float b) {
        float result = b;

        switch(mState) {
            case CONST:
                // Moving up gives b, otherwise a, including when start equals end.
                if (!(mStartProgress < mEndProgress)) {
                    result = a;
                }
                break;
            case LINEAR:
                result = a + (b - a) * t;
                break;
            case MIXED_UP:
                // With a shelf fraction of 0.375, t = 0.3 gives 0.8 of the way, and from t = 0.375
                // on it holds b.
                if (t < mRealShelfProgress) {
                    result = a + (b - a) * (t / mRealShelfProgress);
                }
                break;
            case MIXED_DOWN:
                // Holds a while progress is above the shelf, then covers a to b over the rest of
                // t.
                if (t < mRealShelfProgress) {
                    result = a;
                } else {
                    result = a + (b - a) * ((t - mRealShelfProgress) / (1 - mRealShelfProgress));
                }
                break;
            case MIXED_UP_DOWN:
                // Moving down behaves like MIXED_DOWN.
                if (mStartProgress < mEndProgress) {
                    if (t < mRealShelfProgress) {
                        result = a + (b - a) * (t / mRealShelfProgress);
                    } else {
                        // Stays b until t passes 1 - shelf, then runs a to b by progress divided by
                        // shelf. A shelf of 0.25 and t = 0.9 give 0.6 of the way.
                        float progress = mRealShelfProgress - (1 - t);
                        if (progress > 0) {
                            result = a + (b - a) * (progress / mRealShelfProgress);
                        }
                    }
                } else {
                    if (t < mRealShelfProgress) {
                        result = a;
                    } else {
                        result = a + (b - a) * ((t - mRealShelfProgress) / (1 - mRealShelfProgress));
                    }
                }
                break;
        }
        return result;

    }

    @Override
    public SGVector2f interpolate(float t, SGVector2f a, SGVector2f b) {
        return new SGVector2f(interpolate(t, a.getX(), b.getX()),
                interpolate(t, a.getY(), b.getY()));
    }

    @Override
    public SGVector3f interpolate(float t, SGVector3f a, SGVector3f b) {
        return new SGVector3f(interpolate(t, a.getX(), b.getX()),
                interpolate(t, a.getY(), b.getY()),
                interpolate(t, a.getZ(), b.getZ()));
    }

    @Override
    public SGVector4f interpolate(float t, SGVector4f a, SGVector4f b) {
        return new SGVector4f(interpolate(t, a.getX(), b.getX()),
                interpolate(t, a.getY(), b.getY()),
                interpolate(t, a.getZ(), b.getZ()),
                interpolate(t, a.getW(), b.getW()));
    }

    @Override
    public SGQuaternion interpolate(float t, SGQuaternion a, SGQuaternion b) {
        // Quaternion components are interpolated one by one like vector components.
        return new SGQuaternion(interpolate(t, a.getX(), b.getX()),
                interpolate(t, a.getY(), b.getY()),
                interpolate(t, a.getZ(), b.getZ()),
                interpolate(t, a.getW(), b.getW()));
    }
}
