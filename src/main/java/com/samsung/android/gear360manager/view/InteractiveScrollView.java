/*
 * Classifies each scroll position as top, bottom or in between, and notifies the matching listener
 * only when the class differs from the one last seen. onScrollChanged computes the state from the
 * last child's bottom edge and the scroll offset, then compares it with mState. It calls at most
 * one of the three listeners set through the setters.
 */
package com.samsung.android.gear360manager.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * ScrollView that reports when scrolling reaches the top, the bottom, or leaves both edges. Each
 * listener is called once per change of position state, not on every scroll step.
 */
public class InteractiveScrollView extends ScrollView {

    public interface OnBottomReachedListener {
        void onBottomReached();
    }

    public interface OnTopReachedListener {
        void onTopReached();
    }

    public interface OnNormalScrollListener {
        void onNormalScroll();
    }

    private static final int STATE_NONE = 0;
    private static final int STATE_TOP = 1;
    private static final int STATE_BOTTOM = 2;
    private static final int STATE_NORMAL = 3;

    private OnBottomReachedListener mOnBottomReachedListener;
    private OnTopReachedListener mOnTopReachedListener;
    private OnNormalScrollListener mOnNormalScrollListener;
    /**
     * STATE_NONE matches no computed state, so the first scroll change always reports one.
     */
    private int mState = STATE_NONE;

    public InteractiveScrollView(Context context) {
        super(context);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InteractiveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A ScrollView normally has one child, and the last child's bottom edge marks where the
        // content ends.
        View child = getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
        if (child == null) {
            return;
        }
        int state;
        // Bottom is checked before top, so content no taller than the view reports bottom even at
        // scroll 0. Example: child bottom 1500, height 1000 and scrollY 500 give 0, which counts
        // as bottom.
        if (child.getBottom() - (getHeight() + getScrollY()) <= 0) {
            state = STATE_BOTTOM;
        } else if (getScrollY() <= 0) {
            state = STATE_TOP;
        } else {
            state = STATE_NORMAL;
        }
        if (state == mState) {
            return;
        }
        // The state is stored even when the matching listener is null, so a listener set later
        // does not get the current state replayed.
        mState = state;
        if (state == STATE_BOTTOM && mOnBottomReachedListener != null) {
            mOnBottomReachedListener.onBottomReached();
        } else if (state == STATE_TOP && mOnTopReachedListener != null) {
            mOnTopReachedListener.onTopReached();
        } else if (state == STATE_NORMAL && mOnNormalScrollListener != null) {
            mOnNormalScrollListener.onNormalScroll();
        }
    }

    public void setOnBottomReachedListener(OnBottomReachedListener listener) {
        mOnBottomReachedListener = listener;
    }

    public void setOnTopReachedListener(OnTopReachedListener listener) {
        mOnTopReachedListener = listener;
    }

    public void setOnNormalScrollListener(OnNormalScrollListener listener) {
        mOnNormalScrollListener = listener;
    }
}
