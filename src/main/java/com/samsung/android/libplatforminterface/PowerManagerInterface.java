/*
 * Sets the minimum and maximum values allowed for automatic screen brightness.
 */
package com.samsung.android.libplatforminterface;

public interface PowerManagerInterface {
    public void setAutoBrightnessLimit(int minValue, int maxValue);
}
