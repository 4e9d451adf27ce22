/*
 * Fills one transport packet with a slice of a larger payload. TsHeaderWriter writes the header,
 * plus the PES header on the first slice, and then as much payload as fits is copied after it.
 */
package com.sec.lvb.media.ts;

import com.sec.lvb.media.LogTag;
import com.sec.lvb.media.ts.header.TsHeaderWriter;

public class TsPacketWriter {
    private static TsPacketWriter instance = null;
    private static final String TAG = LogTag.getTag(TsPacketWriter.class);
    private static int bytesWritten = 0;

    public static TsPacketWriter getInstance() {
        if (instance == null) {
            instance = new TsPacketWriter();
        }
        return instance;
    }

    public boolean writePacket(byte[] dest, byte[] src, int type, byte counter, int packetStart, long timestamp, float[] orientation) {
        bytesWritten = 0;
        // A packetStart of 0 marks the first slice, which gets the payload-unit-start flag.
        if (packetStart == 0) {
            TsHeaderWriter.getInstance().writeHeader(dest, type, true, counter, packetStart, timestamp, src.length, orientation);
        } else {
            TsHeaderWriter.getInstance().writeHeader(dest, type, false, counter, packetStart, timestamp, src.length, orientation);
        }
        // Read this right after writeHeader, because each header write overwrites the offset.
        int payloadStart = TsHeaderWriter.getInstance().getPayloadOffset();

        //write payload
        int maximumBytes = 188 - payloadStart;
        int bytesUnwritten = src.length - packetStart;
        // Example: if the header ends at 30 and 1000 bytes remain, 158 are copied. Callers use
        // getBytesWritten to advance packetStart.
        bytesWritten = (bytesUnwritten > maximumBytes) ? maximumBytes : bytesUnwritten;

        //TODO : check index of the destination
        System.arraycopy(src, packetStart, dest, payloadStart, bytesWritten);

        return true;
    }

    public int getBytesWritten() {
        return bytesWritten;
    }
}
