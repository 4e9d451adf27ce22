/*
 * Passes two Parcels to setSoundAlive and returns an int result code.
 */
package com.samsung.android.libplatforminterface;

import android.os.Parcel;

public interface MediaPlayerInterface {
    int setSoundAlive(Parcel p1, Parcel p2);
}
