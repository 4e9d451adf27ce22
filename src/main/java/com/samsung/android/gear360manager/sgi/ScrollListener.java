package com.samsung.android.gear360manager.sgi;

import com.samsung.android.sdk.sgi.base.SGVector2f;

/**
 * Scroll listener
 */
public interface ScrollListener {

	
	/**
	 * Should scroll home.
	 */
	public void onScrollHome();

	/**
	 * Scroll started.
	 * 
	 * @param isScrollDown
	 *            scroll direction
	 * @param scrollPosition scroll position
	 */
	public void onStartScroll(boolean isScrollDown, float scrollPosition);

	/**
	 * Scroll.
	 * 
	 * @param distance
	 *            scroll delta
	 * @param point
	 *            current position
	 */
	public void onScroll(float distance, SGVector2f point);

	/**
	 * Scroll finished.
	 * 
	 * @param isScrollDown
	 *            scroll direction
	 */
	public void onFinishScroll(boolean isScrollDown);

}
