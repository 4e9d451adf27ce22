/*
 * Holds the shared state of one scroll animation: target distance, duration, the offset applied so
 * far and an active flag, plus a weakly held controller that performs the movement. Subclasses
 * supply the animation itself and report progress through setOffset and setIsScrollActive. start
 * and cancel both reset the offset to zero, and reinit cancels before taking a new distance and
 * duration.
 */
package com.samsung.android.gear360manager.sgi.scroller;

import com.samsung.android.gear360manager.sgi.controller.ScrollEventsListener;

import java.lang.ref.WeakReference;

public abstract class BasicScroller {

    private static final String TAG = Scroller.class.getSimpleName();

    public static interface IScroller {
        boolean scrollAnimated(float offset);
    }

    private boolean                     mIsScrollActive;

    private float mOffset = 0;
    private float mDistance;
    private long mDuration;

    /**
     * Weak so the scroller never keeps the controller alive; once it is collected
     * getListViewController returns null, and every caller checks for that.
     */
    private WeakReference<IScroller>    mListViewController;

    public BasicScroller(float distance, long duration, IScroller listViewController) {
        mListViewController         = new WeakReference<IScroller>(listViewController);
        mDuration                   = duration;
        mDistance                   = distance;
    }

    public void reinit(float distance, long duration) {
        // Cancelling first stops a running scroll from carrying on with the old distance and
        // duration.
        cancel();
        mDuration                   = duration;
        mDistance                   = distance;
    }

    public IScroller getListViewController() {
        return mListViewController == null ? null : mListViewController.get();
    }

    public void cancel() {
        mOffset           = 0;
        setIsScrollActive(false);
    }

    public void start(float distance) {
        mOffset         = 0;
        setIsScrollActive(true);
    }

    public void setIsScrollActive(boolean isScrollActive) {
        mIsScrollActive = isScrollActive;
    }
    public boolean isScrollActive() {
        return mIsScrollActive;
    }

    public float getDistance() {
        return mDistance;
    }

    public long getDuration() {
        return mDuration;
    }

    public float getOffset() {
        return mOffset;
    }

    public void setOffset(float offset) {
        mOffset = offset;
    }



    public abstract void setAnimationListener(ScrollEventsListener listener);
}
