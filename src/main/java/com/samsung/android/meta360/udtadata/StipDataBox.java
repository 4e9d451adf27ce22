/*
 * Splits a stip payload into a big-endian version and a raw byte block, decoding both when setData
 * is called.
 */
package com.samsung.android.meta360.udtadata;

public class StipDataBox extends DataBox {
    private int mVersion;
    private byte[] mStipData;

    @Override
    void setData(byte[] data) {
        super.setData(data);
        extractData();
    }

    private void extractData() {
        mVersion = extractIntFromByteBigEndian(0, 4);
        // Subtracts the 8-byte box header and the 4-byte version; for example mSize 30 copies 18
        // bytes starting at payload offset 4.
        mStipData = extractBytes(4, (int)(mSize - 8 - 4));
    }

    public StipDataBox(long size, String tag) {
        super(size, tag);
    }

    public int getVersion() {
        return mVersion;
    }

    public byte[] getStipByteData() {
        return mStipData;
    }
}
