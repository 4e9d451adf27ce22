/*
 * Decodes an m360 payload into a version and a single value, both taken from the first 8 bytes
 * when setData is called, and exposes them through getters and toString.
 */
package com.samsung.android.meta360.udtadata;

public class M360DataBox extends DataBox {
    private int mVersion = 0;
    private int m360 = 0;

    public M360DataBox(long size, String tag) {
        super(size, tag);
    }

    @Override
    public void setData(byte[] data) {
        super.setData(data);
        extractData();
    }

    private void extractData() {
        // extractLong yields the unsigned value, so the int cast restores the sign; bytes FF FF FF
        // FF give 4294967295, which becomes -1.
        mVersion = (int) extractLong(0, 4); //version
        m360 = (int) extractLong(4, 4);
    }

    public int getVersion() {
        return mVersion;
    }

    public int getM360() {
        return m360;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("m360 Box");
        sb.append(" => ");
        sb.append("Version: ").append(mVersion);
        sb.append("  and  ");
        sb.append("Value: ").append(m360);
        return sb.toString();
    }
}
