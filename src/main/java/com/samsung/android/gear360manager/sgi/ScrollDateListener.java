/*
 * Supplies the date and city text for a relative position during quick scrolling.
 */
package com.samsung.android.gear360manager.sgi;

public interface ScrollDateListener {
	String getQuickScrollDate(float relativePosition);

	String getQuickScrollCity(float relativePosition);
}
