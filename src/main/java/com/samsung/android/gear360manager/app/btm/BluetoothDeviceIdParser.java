/*
 * Classifies a Bluetooth scan record by the single byte at index 8, comparing it with two known
 * device id bytes. isGear360 and isGlobe both read that byte through getDeviceId.
 */
package com.samsung.android.gear360manager.app.btm;

public class BluetoothDeviceIdParser {

    private static final byte sGlobeDeviceId = -37;  //0xDB
    private static final byte sGear360DeviceId = -2;  //0xFE
    private static final byte sInvalidDeviceId = -1;  //0xFF

    private static final int sDeviceIdPosition = 8;

    private static byte getDeviceId(byte[] scanRecord) {
        // A null record, or one of 8 bytes or fewer, yields sInvalidDeviceId, which matches
        // neither check.
        if (scanRecord != null && scanRecord.length > sDeviceIdPosition) {
            return scanRecord[sDeviceIdPosition];
        }
        return sInvalidDeviceId;
    }

    public static boolean isGear360(byte[] scanRecord) {
        return (getDeviceId(scanRecord) == sGear360DeviceId);
    }

    public static boolean isGlobe(byte[] scanRecord) {
        return (getDeviceId(scanRecord) == sGlobeDeviceId);
    }
}
