/*
 * A fling gate that is fed each motion event and then asked whether to fling.
 */
package com.samsung.android.gear360manager.sgi.gesture;

import android.view.MotionEvent;

public interface IFlingPolicy {

	void onMotionEvent(MotionEvent aEvent);
	boolean canPerformFling(MotionEvent aEvent);
}
