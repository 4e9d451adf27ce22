/*
 * Gives access to an SContext event's phone status monitor, auto rotation and base SContext.
 */
package com.samsung.android.libplatforminterface;

public interface SContextEventInterface {
    SContextPhoneStatusMonitorInterface getSContextPhoneStatusMonitor();
    SContextAutoRotationInterface getSContextAutoRotation();
    SContextInterface getSContext();
}
