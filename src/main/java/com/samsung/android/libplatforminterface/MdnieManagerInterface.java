/*
 * Sets the content mode and the screen mode by int, each returning a boolean result.
 */
package com.samsung.android.libplatforminterface;

public interface MdnieManagerInterface {
    boolean setContentMode(int contentMode);
    boolean setScreenMode(int screenMode);
}
