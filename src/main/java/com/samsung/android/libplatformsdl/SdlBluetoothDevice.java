package com.samsung.android.libplatformsdl;

import android.bluetooth.BluetoothDevice;
import android.os.Build;

import com.samsung.android.libplatforminterface.BluetoothDeviceInterface;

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
            // Called only when SDL_INT is at least 2302; older builds and a null device both
            // return null.
            if (Build.VERSION.SDL_INT >= 2302) {
                return instance.semGetManufacturerData();
            }
        }
        return null;
    }

}
