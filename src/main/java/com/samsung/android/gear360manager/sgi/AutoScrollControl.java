/*
 * Repeats a list scroll while a held touch stays near the top or bottom edge during
 * multi-selection. isOnAutoScrollArea picks the direction by setting a shared delta, and start()
 * runs a self-rescheduling 50 ms timer. Each tick posts a scroll to the main looper that re-runs
 * the controller's multi-selection with the last stored touch. stop() only zeroes the delta; the
 * next tick then clears the active flag and stops rescheduling.
 */
package com.samsung.android.gear360manager.sgi;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.gear360manager.sgi.listview.ListView;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

final class AutoScrollControl {
    private final SelectionModeController mController;
    private final ListView mListView;
    private float mScreenHeight = 0;
    private AtomicBoolean mIsAutoScrollActive = new AtomicBoolean(false);
    private AtomicInteger mAutoScrollDelta = new AtomicInteger(0);
    private Handler mScrollHandler = new Handler(Looper.getMainLooper());
    /**
     * Uses the constructing thread's Looper, so construction needs a thread that has one.
     */
    private Handler mScrollTimer = new Handler();
    private SGTouchEvent mLastEvent;

    AutoScrollControl(final ListView listView, final SelectionModeController controller, float layoutHeight) {
        mScreenHeight = layoutHeight;
        mController = controller;
        mListView = listView;
    }

    public void setScreenHeight(final float height) {
        mScreenHeight = height;
    }

    public boolean isActive() {
        return mIsAutoScrollActive.get();
    }

    public synchronized void setTouchData(final SGTouchEvent event) {
        mLastEvent = event;
    }

    public void start() {
        mScrollTimerTask.run();
    }

    public void stop() {
        mAutoScrollDelta.set(0);
    }

    /**
     * With a screen height of 1000 and a threshold of 100, y 80 sets +100, y 950 sets -100 and y
     * 500 returns false with the delta unchanged; both edges are ignored while the long-click flag
     * is set.
     */
    public boolean isOnAutoScrollArea(final float moveY) {
        if (moveY <= ListViewConfig.AUTO_SCROLL_THRESHOLD && !mController.getLongClickAction()) {
            mAutoScrollDelta.set(100);
            return true;
        }
        if (moveY >= mScreenHeight - ListViewConfig.AUTO_SCROLL_THRESHOLD && !mController.getLongClickAction()) {
            mAutoScrollDelta.set(-100);
            return true;
        }
        return false;
    }

    /**
     * Edge detection stays off after a long click until the touch reaches this middle band.
     */
    public void checkAutoScrollArea(final float y) {
        if (y > ListViewConfig.AUTO_SCROLL_THRESHOLD
                && y < mScreenHeight - ListViewConfig.AUTO_SCROLL_THRESHOLD) {
            mController.setLongClickAction(false);
        }
    }

    private Runnable mScrollHandlerTask = new Runnable() {
        @Override
        public void run() {
            mListView.getListController().scroll(mAutoScrollDelta.get());
            mController.onMultiSelection(mLastEvent, mListView.getListController().getCurrentPosition().getY());
        }
    };

    private Runnable mScrollTimerTask = new Runnable() {
        @Override
        public void run() {
            if (mAutoScrollDelta.get() == 0) {
                mIsAutoScrollActive.set(false);
                mScrollTimer.removeCallbacks(this);
                return;
            }

            mIsAutoScrollActive.compareAndSet(false, true);

            mScrollHandler.post(mScrollHandlerTask);

            final int timerDelay = 50;
            mScrollTimer.postDelayed(this, timerDelay);
        }
    };
}
