/*
 * Host callbacks reporting whether the activity is alive and device dimensions.
 */
package com.samsung.android.gear360manager.dialog;

public interface RVFCustomDialogProperty {
	public boolean isActivityAlive();
	public int getDeviceHeight();
	public int getDeviceWidth();
}
