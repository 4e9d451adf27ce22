/*
 * Returns the current Wi-Fi access point state as an int value.
 */
package com.samsung.android.libplatforminterface;

public interface WifiManagerInterface {
    int getWifiApState();
}
