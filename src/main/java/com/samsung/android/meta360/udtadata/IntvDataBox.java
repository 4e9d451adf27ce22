/*
 * Decodes an intv payload into four signed 32-bit big-endian integers (version, head, pitch and
 * roll) as soon as setData is called. The getters then return the cached values, and toString
 * prints all four.
 */
package com.samsung.android.meta360.udtadata;

public class IntvDataBox extends DataBox {
    private int mVersion;
    private int mHeadValue;
    private int mPitchValue;
    private int mRollValue;

    public IntvDataBox(long size, String tag) {
        super(size, tag);
    }

    @Override
    public void setData(byte[] data) {
        super.setData(data);
        extractData();
    }

    /**
     * |--Version(4B)---|--HeadValue(4B)--|--PitchValue(4B)--|--RollValue(4B)--|--
     */
    private void extractData() {
        // Fixed offsets 0, 4, 8 and 12 mean the payload must hold at least 16 bytes; a shorter
        // array makes ByteBuffer.wrap throw IndexOutOfBoundsException, and any extra bytes are
        // ignored.
        mVersion = extractIntFromByteBigEndian(0,4);
        mHeadValue = extractIntFromByteBigEndian(4,4);
        mPitchValue = extractIntFromByteBigEndian(8,4);
        mRollValue = extractIntFromByteBigEndian(12,4);
    }

    public int getVersion() {
        return mVersion;
    }

    public int getHeadValue() {
        return mHeadValue;
    }

    public int getPitchValue() {
        return mPitchValue;
    }

    public int getRollValue() {
        return mRollValue;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("IntVBox Verstion: ").append(mVersion)
                .append(", Head: ").append(mHeadValue)
                .append(", Pitch: ").append(mPitchValue)
                .append(", Roll: ").append(mRollValue);

        return sb.toString();
    }
}
