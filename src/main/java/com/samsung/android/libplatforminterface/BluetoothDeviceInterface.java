/*
 * Exposes a Bluetooth device's manufacturer data as a raw byte array.
 */
package com.samsung.android.libplatforminterface;

public interface BluetoothDeviceInterface {
    public byte[] semGetManufacturerData();
}
