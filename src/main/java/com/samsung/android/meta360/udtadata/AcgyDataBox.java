/*
 * Holds an acgy child box and returns its payload as a new array sized as the box size minus the
 * 8-byte header.
 */
package com.samsung.android.meta360.udtadata;

public class AcgyDataBox extends DataBox {
    public AcgyDataBox(long size, String tag) {
        super(size, tag);
    }

    @Override
    public void setData(byte[] data) {
        super.setData(data);
    }

    public byte[] getAcgyData() {
        return extractBytes(0, (int)(mSize - 8));
    }
}
