/*
 * Three boolean queries: active display connection, DLNA device connection and screen sharing
 * support.
 */
package com.samsung.android.libplatforminterface;

public interface DisplayManagerInterface {
    boolean isConnectedActiveDisplayState();
    boolean isDlnaDeviceConnected();
    boolean isScreenSharingSupported();
}
