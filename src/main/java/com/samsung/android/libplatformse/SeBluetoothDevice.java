/*
 * Wraps one BluetoothDevice and reads its manufacturer data bytes through the reflected
 * semGetManufacturerData method. The result is null when no device was wrapped; null is also the
 * default handed to ReflectUtils.
 */
package com.samsung.android.libplatformse;

import android.bluetooth.BluetoothDevice;

import com.samsung.android.libplatforminterface.BluetoothDeviceInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

/*
 * @brief Encapsulated android.bluetooth.BluetoothDevice Class.
 */
public class SeBluetoothDevice implements BluetoothDeviceInterface {
    BluetoothDevice instance = null;

    public SeBluetoothDevice(BluetoothDevice device) {
        if (instance == null) {
            instance = device;
        }
    }

    public byte[] semGetManufacturerData() {
        if (instance != null) {
            return (byte[]) ReflectUtils.invoke(ReflectUtils.getMethod(BluetoothDevice.class, "semGetManufacturerData"), instance, null);
        } else {
            return null;
        }
    }
}
