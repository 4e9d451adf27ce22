/*
 * Reads an xyz payload as a US-ASCII string when setData is called, and returns it through a
 * getter and toString.
 */
package com.samsung.android.meta360.udtadata;

import org.apache.commons.io.Charsets;

public class XyzDataBox extends DataBox {
    private String xyzValue;

    public XyzDataBox(long size, String tag) {
        super(size, tag);
    }

    @Override
    public void setData(byte[] data) {
        super.setData(data);
        extractData();
    }

    private void extractData() {
        // The length is mSize minus the 8-byte header, which is the same length that UserDataBox
        // sliced for this payload.
        xyzValue = extractString(0, (int) (mSize - 8), Charsets.US_ASCII);
    }

    public String getXyzValue() {
        return xyzValue;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("xyz value: ").append(xyzValue);
        return sb.toString();
    }
}
