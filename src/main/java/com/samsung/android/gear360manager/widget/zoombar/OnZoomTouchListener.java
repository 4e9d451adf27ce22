package com.samsung.android.gear360manager.widget.zoombar;

import android.view.MotionEvent;

/**
 * Interface definition for a callback to be invoked when a ZoomButton buttons are touched.
 */
public abstract class OnZoomTouchListener {

	/**
	 * Called when a zoom-in button are touched
	 * @param ev The MotionEvent object containing full information about the event.
	 * @return Whether touch event was consumed.
	 */
	public abstract boolean onZoomInTouch(MotionEvent ev);
	
	/**
	 * Called when a zoom-out button are touched
	 * @param ev The MotionEvent object containing full information about the event.
	 * @return Whether touch event was consumed.
	 */
	public abstract boolean onZoomOutTouch(MotionEvent ev);
}
