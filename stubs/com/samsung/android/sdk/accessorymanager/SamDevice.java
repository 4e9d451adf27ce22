// Stand-in for the Samsung Accessory Manager device record (not served; part of a vendor SDK jar that is not on Maven).
package com.samsung.android.sdk.accessorymanager;

import android.os.Parcel;
import android.os.Parcelable;

/** A paired accessory as the accessory manager reports it: name and Bluetooth address. */
public class SamDevice implements Parcelable {
    private final String mName;
    private final String mAddress;

    public SamDevice(String name, String address) {
        mName = name;
        mAddress = address;
    }

    public String getName() {
        return mName;
    }

    public String getAddress() {
        return mAddress;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mName);
        dest.writeString(mAddress);
    }

    public static final Creator<SamDevice> CREATOR = new Creator<SamDevice>() {
        @Override
        public SamDevice createFromParcel(Parcel source) {
            return new SamDevice(source.readString(), source.readString());
        }

        @Override
        public SamDevice[] newArray(int size) {
            return new SamDevice[size];
        }
    };

    @Override
    public String toString() {
        return "SamDevice[" + mName + ", " + mAddress + "]";
    }
}
