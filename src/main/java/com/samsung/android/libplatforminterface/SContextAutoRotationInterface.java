/*
 * Reports the current auto-rotation angle as an int value.
 */
package com.samsung.android.libplatforminterface;

public interface SContextAutoRotationInterface {
    int getAngle();
}
