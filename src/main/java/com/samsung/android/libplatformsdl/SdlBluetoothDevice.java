/*
 * Wraps a BluetoothDevice and returns its manufacturer data through a reflective call. The call
 * runs only when SDL_INT, read reflectively from Build.VERSION, is at least 2302.
 */
package com.samsung.android.libplatformsdl;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.samsung.android.libplatforminterface.BluetoothDeviceInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

public class SdlBluetoothDevice implements BluetoothDeviceInterface {

    BluetoothDevice instance = null;

    public SdlBluetoothDevice(BluetoothDevice instance) {
        if (this.instance == null) {
            this.instance = instance;
        }
    }

    @Override
    public byte[] semGetManufacturerData() {
        if (instance != null) {
            // With SDL_INT at 2301, or at 0 when the read falls back to the 0 passed in, the call
            // is skipped and null is returned. Null is also returned when no device was wrapped.
            if ((Integer) ReflectUtils.getFieldValue(Build.VERSION.class, null, "SDL_INT", 0) >= 2302) {
                return (byte[]) ReflectUtils.invoke(ReflectUtils.getMethod(BluetoothDevice.class, "semGetManufacturerData"), instance, null);
            }
        }
        return null;
    }

}
