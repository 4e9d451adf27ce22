/*
 * Refuses a fling that begins within a short time after a touch gesture reversed its vertical
 * direction; onMotionEvent must see the gesture's events before canPerformFling is asked.
 */
package com.samsung.android.gear360manager.sgi.gesture;

import android.view.MotionEvent;

public class FlingPolicy implements IFlingPolicy {
	
	/**
	 * A fling less than 120 ms of event time after the last reversal is refused.
	 */
	private static final int MIN_CHANGE_DIRECTION_TIME = 120;
	
	private float mDirection;
	private float mLastPosY;
	private boolean mDirectionChangedFlag;
	private long mDirectionChangedTime;
	


	@Override
	public void onMotionEvent(MotionEvent aEvent) {
		switch (aEvent.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	mDirection = 0.0f;
        	mDirectionChangedFlag = false;
        	mDirectionChangedTime = aEvent.getEventTime();	
        break;
        case MotionEvent.ACTION_MOVE:
        	final float change = aEvent.getRawY() - mLastPosY;
        	
        	// signum(0) is 0, so a zero first change leaves the direction unset until a later
        	// move.
        	if (mDirection == 0.0f)
        		mDirection = Math.signum(change);
        	if (change != 0.0f && mDirection != Math.signum(change)) {
        		mDirection*=-1;
        		mDirectionChangedFlag = true;
        		mDirectionChangedTime = aEvent.getEventTime();
        	}
        break;
		}
		// Set on every action, DOWN included, so each MOVE measures from the previous event.
		mLastPosY = aEvent.getRawY();
		
	}

	@Override
	public boolean canPerformFling(MotionEvent aEvent) {
		if (mDirectionChangedFlag) {
			long timeDiff = aEvent.getEventTime() - mDirectionChangedTime;
			if (timeDiff < MIN_CHANGE_DIRECTION_TIME)
				return false;
		}
		return true;
	}

}
