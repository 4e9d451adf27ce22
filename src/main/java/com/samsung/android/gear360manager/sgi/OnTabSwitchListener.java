/*
 * Callbacks for switching tabs in each horizontal direction, each returning a boolean.
 */
package com.samsung.android.gear360manager.sgi;

public interface OnTabSwitchListener {
	boolean onLeftToRightSwitch();
	boolean onRightToLeftSwitch();
}
