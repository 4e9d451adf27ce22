/*
 * Animates a scroll with an Android ValueAnimator that runs from 0 to the configured distance on a
 * decelerating curve, feeding the controller only the change since the previous frame. Each reinit
 * builds a new animator with its own lifecycle and update listeners. The constructor calls reinit,
 * so an animator exists once construction completes. When the controller rejects a non-trivial
 * step, the animator is cancelled. Its end callback then clears the active flag and notifies the
 * ScrollEventsListener.
 */
package com.samsung.android.gear360manager.sgi.scroller;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;

import com.samsung.android.gear360manager.sgi.controller.ScrollEventsListener;

public class Scroller extends BasicScroller {

    /**
     * Compared with the absolute distance passed to reinit.
     */
    private static final float FAST_SCROLL_THRESHHOLD = 30000;

    private static final String TAG = Scroller.class.getSimpleName();

    private ValueAnimator mValueAnimator;
    private ScrollEventsListener mListener;

    public Scroller(float distance, long duration, IScroller listViewController) {
        super(distance, duration, listViewController);
        // Builds the first animator. The listener is still null at this point, so no fast-scroll
        // notice can fire from construction.
        reinit(distance, duration);
    }

    @Override
    public void reinit(float distance, long duration) {
        // The base reinit calls this class's cancel, which stops the old animator before it is
        // replaced.
        super.reinit(distance, duration);

        mValueAnimator = ValueAnimator.ofFloat(0f, getDistance());
        mValueAnimator.setDuration(getDuration());
        mValueAnimator.setInterpolator(new DecelerateInterpolator());

        // The fast-scroll notice fires when the scroller is reconfigured, not when the animation
        // starts. Example: a distance of -35000 has magnitude 35000 ≥ 30000, so it fires.
        if (mListener != null && Math.abs(distance) >= FAST_SCROLL_THRESHHOLD) {
            mListener.onStartFastScrollAnimation();
        }

        mValueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                if (mListener != null) {
                    mListener.onStartScrollAnimation();
                }
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Also reached after a cancel, because ValueAnimator reports an end after
                // cancelling.
                setIsScrollActive(false);
                if (mListener != null) {
                    mListener.onFinishScrollAnimation();
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });


        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {

                float offset = (Float)animator.getAnimatedValue();
                // Example: last applied offset 40, animated value 55, so the controller is asked
                // to scroll by 15.
                float delta = offset - getOffset();

                IScroller controller = getListViewController();

                // Parsed as (controller present and step accepted) or step below 0.001, so tiny
                // steps are recorded even without a controller.
                if (controller != null && controller.scrollAnimated(delta) || Math.abs(delta) < 0.001f) {
                    setOffset(offset);
                } else {
                    // Cancelling leads to onAnimationEnd, which clears the active flag and sends
                    // the finish callback.
                    animator.cancel();
                }

            }
        });


    }


    @Override
    public void cancel() {
        super.cancel();
        // Needed because the constructor's reinit reaches cancel before any animator exists.
        if (mValueAnimator == null) {
            return;
        }
        mValueAnimator.cancel();
    }

    public void start(final float distance) {
        super.start(distance);

        // Starts the animator built by the latest reinit; the argument is passed only to the base
        // class.
        if (mValueAnimator == null) {
            return;
        }
        mValueAnimator.start();
    }

    @Override
    public void setAnimationListener(ScrollEventsListener listener) {
        mListener = listener;
    }
}
