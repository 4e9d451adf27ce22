package com.sec.lvb.media.ts.header;

import com.sec.lvb.media.LogTag;
import com.sec.lvb.media.ts.adaptation.AdaptationFieldWriter;

public class TsHeaderWriter {
    private static final String TAG = LogTag.getTag(TsHeaderWriter.class);
    private static TsHeaderWriter instance = new TsHeaderWriter();
    private final byte continuityCounter = 0x07;
    private final long pcrBase = 500000;

    private int payloadOffset = 0;

    private TsHeaderWriter() {
    }

    public static TsHeaderWriter getInstance() {
        if (instance == null) {
            instance = new TsHeaderWriter();
        }
        return instance;
    }

    public int getPayloadOffset() {
        return payloadOffset;
    }

    /**
     * Writes the 4-byte TS header and an adaptation field with a PCR, plus the PES header when
     * start is true. It records where the payload begins. Always returns true.
     */
    public boolean writeHeader(byte[] header, int type, boolean start, byte counter, int packetStart, long timestamp, int originalPayloadLen, float[] orientation) {
        payloadOffset = 0;
        // The adaptation field is always written; this only decides whether stuffing stretches it
        // to fill a short final packet.
        boolean useAdaptationField = (originalPayloadLen - packetStart) < 184;
        // Example: type 100 gives PID 0x245, the video PID listed in the PMT.
        short pid = (short) (type + 512 - 32 + 1);

        //convert timestamp for pcr
        long pcr = ((timestamp - pcrBase) * 9L / 100L) << 9;//add 9 bits

        // pcr holds the 90 kHz base (timestamp - 500000) * 9 / 100, shifted left 9 so the
        // extension bits are zero. Example: timestamp 1,500,000 gives base 90,000.
        int offset = 0;
        header[offset++] = (byte) 0x47;        //sync bytes
        if (start) {
            header[offset++] = (byte) ((byte) (pid >> 8) | 0x40); // add payload_unit_start_indicator(1)
        } else {
            byte firstFiveBits = (byte) 0x00;
            header[offset++] = (byte) (firstFiveBits | (byte) (pid >> 8)); // bit 6-7 : an error indicator(1) + start indicator(1)
        }

        header[offset++] = (byte) (pid & 0xff);
        // counter must be 0..15, or its higher bits overwrite the control flags.
        header[offset++] = (byte) (0x30 | counter); // bit0-3 : sequence number(continuity counter)  + bit 4-5 : payload present(1) + adaptationField present(1)

        //add AdaptationField bytes
        int adaptationFieldLen = 8; // 8 : length byte + flags byte + 6 bytes of pcr
        if (useAdaptationField) {
            // Example: 100 remaining bytes give an 84-byte field (length byte 83) with 76 stuffing
            // bytes, and 4 + 84 + 100 = 188.
            adaptationFieldLen = Math.max(8, 184 - (originalPayloadLen - packetStart)); // fill the packet up when the rest of the payload is short
        }
        header[offset++] = (byte) (adaptationFieldLen - 1); // # of bytes following this byte in the adaptation field

        header[offset++] = 0x10; //randomAccess

        //write pcr(add 9 bits(6 bits reserved + 9 bits extension))
        header[offset++] = (byte) ((pcr >> 34) & 0xffL); //bit 25-32
        header[offset++] = (byte) ((pcr >> 26) & 0xffL); //bit 17-24
        header[offset++] = (byte) ((pcr >> 18) & 0xffL); //bit 09-16
        header[offset++] = (byte) ((pcr >> 10) & 0xffL); //bit 01-08
        header[offset++] = (byte) ((((pcr & 0x200L) >> 2) | 0x7eL | (pcr & 0x100L) >> 8));      //bit 00, reserved(6), extension bit 8
        header[offset++] = (byte) (pcr & 0xffL);        //extension bits 0-7

        //skip stuffing bytes
        if (useAdaptationField) {
            offset += (adaptationFieldLen - 8); // 8 : length byte + flags byte + 6 bytes of pcr
        }

        //add PES header fields for the first packet of the payload
        if (start) {
            AdaptationFieldWriter.getInstance().writePesHeader(header, type, offset, timestamp, originalPayloadLen, orientation);
            // This is an absolute offset, so it replaces offset rather than adding to it.
            offset = AdaptationFieldWriter.getInstance().getWrittenLength();
        }
        payloadOffset = offset;

        return true;
    }
}
