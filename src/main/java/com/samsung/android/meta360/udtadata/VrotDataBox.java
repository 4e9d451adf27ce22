/*
 * Decodes a vrot payload into a version, a count and a list of yaw/pitch/roll triples. Each angle
 * is stored as a big-endian numerator/denominator pair. Decoding happens in setData; the getters
 * and toString only read the cached list.
 */
package com.samsung.android.meta360.udtadata;

import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.meta360.VrotData;

public class VrotDataBox extends DataBox {

    private int mVersion;
    private int mCount;
    private VrotData[] mVrotDataList;

    public VrotDataBox(long size, String tag) {
        super(size, tag);
    }

    @Override
    public void setData(byte[] data) {
        super.setData(data);
        extractData();
    }

    /**
     * |--version(4B)--|--count(4B)--|--yaw(4B/4B)--|--pitch(4B/4B)--|--roll(4B/4B)--|--....
     */
    private void extractData() {
        mVersion = extractIntFromByteBigEndian(0, 4);
        mCount = extractIntFromByteBigEndian(4, 4);
        // Each entry uses six 4-byte ints (24 bytes) after the 8-byte version and count; for
        // example a 56-byte payload allows at most (56 - 8) / 24 = 2 entries.
        int maxCount = Math.max(0, (data.length - 8) / (6 * 4));
        if (mCount < 0 || mCount > maxCount) {
            // A negative count becomes 0, and a count larger than the data can hold is cut to
            // maxCount, so the loop never reads past the array.
            mCount = Math.max(0, Math.min(mCount, maxCount));
        }

        int startIndex = 8;
        mVrotDataList = new VrotData[mCount];
        for (int i = 0; i < mCount; i++) {
            // Java evaluates operands left to right, so each startIndex += 4 moves to the next int
            // before it is read. The float cast makes the division floating-point: 90 / 2 gives
            // 45.0, and a zero denominator gives Infinity or NaN rather than an exception.
            float yaw = (float) extractIntFromByteBigEndian(startIndex, 4) / extractIntFromByteBigEndian(startIndex += 4, 4);
            float pitch = (float) extractIntFromByteBigEndian(startIndex += 4, 4) / extractIntFromByteBigEndian(startIndex += 4, 4);
            float roll = (float) extractIntFromByteBigEndian(startIndex += 4, 4) / extractIntFromByteBigEndian(startIndex += 4, 4);
            // Skips past the roll denominator, so each iteration advances exactly 24 bytes.
            startIndex += 4;
            Trace.d(Trace.Tag.GL, "VROTDEBUG index: " + i + " yaw: " + yaw + " pitch: " + pitch + " roll: " + roll);

            mVrotDataList[i] = new VrotData(yaw, pitch, roll);
        }
    }

    public VrotData[] getVrotDataList() {
        return mVrotDataList;
    }

    public int getVersion() {
        return mVersion;
    }

    public int getCount() {
        return mCount;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("VROT data").append(" => ")
                .append("Version: ").append(mVersion)
                .append(" ");
        sb.append("Count: ").append(mCount).append("\n");
        for (int i = 0; i < mCount; i++) {
            sb.append("data[").append(i).append("] : ").append(mVrotDataList[i]).append("\n");
        }
        return sb.toString();
    }
}
