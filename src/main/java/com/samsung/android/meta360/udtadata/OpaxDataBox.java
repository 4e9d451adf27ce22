/*
 * Decodes an opax payload whose layout depends on its leading version. Version 1 yields an int
 * array and version 2 yields an 8-byte header value plus a double array. Decoding runs inside
 * setData, and the getters only return the cached results. Only the array matching the version is
 * filled, and the other stays null.
 */
package com.samsung.android.meta360.udtadata;

import com.samsung.android.gear360manager.util.Trace;

public class OpaxDataBox extends DataBox {
    private int mVersion;
    private long mOpaxVersion;
    private int mCount;

    private int[] mOpaxDataForGear;
    private double[] mOpaxDataForGlobe;

    public OpaxDataBox(long size, String tag) {
        super(size, tag);
    }

    @Override
    public void setData(byte[] data) {
        super.setData(data);
        extractData();
    }

    /**
     * OPAX for Gear360 => mVersion = 1
     *   |--version(4B)--|--Opax1Value(4B)....--|--
     * OPAX for Globe => mVersion = 2
     *   |--version(4B)--|--mOpaxVersion(8B)--|--Opax2Value(8B).....--|--
     */
    private void extractData() {
        // The version is read big-endian, while every value after it is read little-endian.
        mVersion = (int) extractLong(0, 4);
        if (mVersion == 1) {
            Trace.d(Trace.Tag.GL, "UDTAEXTRACT opax version 1... Gear 360.");
            // Subtracts the 8-byte header and the 4-byte version, then divides by 4 bytes per int;
            // for example mSize 28 gives 4 ints, read at payload offsets 4, 8, 12 and 16. Math.max
            // keeps a small mSize from producing a negative array size.
            mCount = (int) Math.max(0, (mSize - 12) / 4);
            mOpaxDataForGear = new int[mCount];
            int index;
            // Despite its name, offset is the element width; the byte position is index.
            int offset = 4;
            for (int i = 0; i < mCount; i++) {
                index = i * offset + 4;
                int newOffset = extractIntFromByteLittleEndian(index, offset);
                mOpaxDataForGear[i] = newOffset;
            }
        } else if (mVersion == 2) {
            Trace.d(Trace.Tag.GL, "UDTAEXTRACT opax version 2... Globe.");
            mOpaxVersion = extractLongFromByteLittleEndian(4, 8);
            // Subtracts the header (8), the version (4) and the 8-byte value at offset 4, then
            // divides by 8 bytes per double; for example mSize 44 gives 3 doubles, read at offsets
            // 12, 20 and 28.
            mCount = (int) Math.max(0, (mSize - 8 - 12) / 8);
            mOpaxDataForGlobe = new double[mCount];
            int index;
            int offset = 8;
            for (int i = 0; i < mCount; i++) {
                index = i * offset + 12;
                double newOffset = extractDoubleFromByteLittleEndian(index, offset);
                mOpaxDataForGlobe[i] = newOffset;
            }
        } else {
            // Any other version only logs, leaving both arrays null and mCount unchanged, which is
            // 0 on a box that has not decoded before.
            Trace.d(Trace.Tag.GL, "UDTAEXTRACT opax version ==> " + mVersion);
        }
    }

    public int getVersion() {
        return mVersion;
    }

    public int getCount() {
        return mCount;
    }

    public int[] getOpaxDataForGear() {
        return mOpaxDataForGear;
    }

    public double[] getOpaxDataForGlobe() {
        return mOpaxDataForGlobe;
    }

    public long getOpaxVersion() {
        return mOpaxVersion;
    }
}
