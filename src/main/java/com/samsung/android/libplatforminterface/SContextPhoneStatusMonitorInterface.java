/*
 * Phone status queries: whether the phone is in a closed space, plus int proximity and screen
 * direction values.
 */
package com.samsung.android.libplatforminterface;

public interface SContextPhoneStatusMonitorInterface {
    boolean isInClosedSpace();
    int getProximity();
    int getScreenDirection();
}
