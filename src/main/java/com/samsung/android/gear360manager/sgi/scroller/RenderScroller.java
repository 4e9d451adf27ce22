/*
 * Drives scrolling through SGI animation transactions. start opens a transaction configured with
 * the duration, a parabolic decelerate timing function, the animation listener and the
 * interpolator. It moves the controller's inner layout inside that transaction, which animates the
 * move, then closes it. For each interpolated position, sendMessageRender asks the controller
 * whether that position should release population. If so, it posts the truncated axis coordinate
 * through RenderHandler, which later calls releasePopulate. Cancelling removes all animations from
 * the inner layout, and the listener pins the layout at the position the animation reached.
 */
package com.samsung.android.gear360manager.sgi.scroller;

import android.os.Handler;

import com.samsung.android.gear360manager.sgi.controller.ScrollEventsListener;
import com.samsung.android.gear360manager.sgi.util.timingfunction.ParabolicDecelerateTimingFunction;
import com.samsung.android.sdk.sgi.animation.SGAnimationListener;
import com.samsung.android.sdk.sgi.animation.SGAnimationTimingFunction;
import com.samsung.android.sdk.sgi.animation.SGAnimationTransaction;
import com.samsung.android.sdk.sgi.animation.SGAnimationValueInterpolator;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.ui.SGWidget;

public class RenderScroller extends BasicScroller {

    /**
     * Extends the plain scroller contract with the population and layout hooks this scroller calls
     * on its controller.
     */
    public interface IRenderScroller extends BasicScroller.IScroller {
        boolean isPopulateReleasePosition(SGVector3f position);
        void releasePopulate(float offset);
        void setLayoutPosition(SGVector3f sgVector3f);
        SGWidget getInnerLayout();
        @Deprecated
        void moveLayoutOnly(float offset);
    }

    private static final String TAG = "RenderScroller";

    /**
     * Delay in milliseconds before the posted message is handled, so releasePopulate runs from the
     * handler rather than inside the interpolation callback.
     */
    private static final long ID_SCROLL_MESSAGE_DELAY = 1;

    /**
     * Stateless timing function shared by every instance.
     */
    private static final SGAnimationTimingFunction mTimingFunction = new ParabolicDecelerateTimingFunction();

    private final SGAnimationValueInterpolator mValueInterpolator;
    private final Handler mHandler;
    private final SGAnimationListener mAnimationListener;

    private ScrollEventsListener mListener;

    private final boolean                       mVerticalLayout;


    public RenderScroller(boolean verticalLayout, float distance, long duration, IRenderScroller listViewController) {
        super(distance, duration, listViewController);
        mVerticalLayout = verticalLayout;
        mValueInterpolator   = new CustomValueInterpolator(this);
        mHandler = new RenderHandler(this);
        mAnimationListener = new CustomAnimationListener(this);
    }

    public boolean isVerticalLayout() {
        return mVerticalLayout;
    }

    @Override
    public IRenderScroller getListViewController() {
        // The cast holds because the constructor accepts only an IRenderScroller.
        return (IRenderScroller)super.getListViewController();
    }

    protected void sendMessageRender(SGVector3f value) {
        IRenderScroller controller = getListViewController();
        if (controller != null && controller.isPopulateReleasePosition(value)) {
            // The int cast truncates toward zero, so 123.7 becomes 123 and -12.9 becomes -12; the
            // result travels as the message's what code.
            int part = (int) (isVerticalLayout() ? value.getY() : value.getX());

            mHandler.sendEmptyMessageDelayed(part, ID_SCROLL_MESSAGE_DELAY);
        }
    }

    protected void onRenderPositionUpdated(float offset) {

        IRenderScroller controller = getListViewController();
        if (controller != null) {
            controller.releasePopulate(offset);
        }
    }


    @Override
    public void cancel() {
        // The base class resets the offset and active flag first; after that, any animations still
        // attached to the inner layout are removed.
        super.cancel();

        IRenderScroller renderScroller = getListViewController();
        if (renderScroller != null) {
            renderScroller.getInnerLayout().removeAllAnimations();
        }
    }

    /**
     * Moves by getDistance(), the value from the constructor or reinit, not by the argument.
     */
    public void start(float distance) {
        super.start(distance);

        IRenderScroller renderScroller = getListViewController();
        if (renderScroller != null) {

            // Each start builds a new transaction, so per-instance settings are read fresh from
            // getDuration().
            SGAnimationTransaction currentTransaction = allocateTransaction();
            currentTransaction.begin();

            // Issued between begin and end so SGI animates this move with the transaction's
            // settings.
            renderScroller.moveLayoutOnly(getDistance());

            currentTransaction.end();
        }
    }


    @Override
    public void setAnimationListener(ScrollEventsListener listener) {
        mListener = listener;
    }

    private SGAnimationTransaction allocateTransaction() {
        final SGAnimationTransaction currentTransaction = new SGAnimationTransaction();
        // The long duration is narrowed to int; values beyond int range wrap.
        currentTransaction.setDuration((int) getDuration());
        currentTransaction.setTimingFunction(mTimingFunction);
        currentTransaction.setAnimationListener(mAnimationListener);
        currentTransaction.setValueInterpolator(mValueInterpolator);
        return currentTransaction;
    }

    /**
     * Called from CustomAnimationListener when an animation is cancelled, with the position
     * reached at that moment.
     */
    public void onAnimationCancelled(SGVector3f sgVector3f) {

        IRenderScroller renderScroller = getListViewController();
        if (renderScroller != null) {
            renderScroller.setLayoutPosition(sgVector3f);
        }
    }
}
