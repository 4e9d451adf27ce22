package com.sec.lvb.media.mux.ts;

import com.sec.lvb.media.LogTagHelper;
import com.sec.lvb.media.mux.ts.pes.TsHeaderWriter;

/**
 * Used to Packetize a given Access Unit, to the given array with given offset
 *
 */
public class TsPacketizer {
    private static TsPacketizer instance = null;
    private final static String TAG  = LogTagHelper.getTag(TsPacketizer.class);
    private static int payloadLength;

    public TsPacketizer() {
        /* do nothing */
    }

    public static TsPacketizer getInstance() {
        if (instance == null) {
            instance = new TsPacketizer();
        }
        return instance;
    }

    /**
     * Writes one TS packet at the start of dest with up to 188 minus header bytes of src from
     * offset. Offset 0 marks the first packet of the unit and adds the PES header. Always returns
     * true.
     */
    public boolean writePacket(byte[] dest, byte[] src, int pid, byte continuity_counter, int offset, long pts, float[] sensorData) {
        payloadLength = 0;

        if (offset == 0) {
            TsHeaderWriter.getInstance().writePacket(dest, pid, true, continuity_counter, offset, pts, src.length, sensorData);
        } else {
            TsHeaderWriter.getInstance().writePacket(dest, pid, false, continuity_counter, offset, pts, src.length, sensorData);
        }

        int pos = TsHeaderWriter.getInstance().getBytesWritten();
        // Room left in the 188-byte packet, e.g. 188 - 12 = 176 when no PES header is written.
        int length = 188 - pos;

        // Check if the the payload can fit within a single TS packet along with its required headers
        if (src.length - offset <= length) {
            length = src.length - offset;
        }

        System.arraycopy(src, offset, dest, pos, length);
        payloadLength = length;

        return true;
    }
    public int getWrittenLength() {
        return payloadLength;
    }
}
