package com.sec.lvb.media.ts.adaptation;

import android.util.Log;

import com.sec.lvb.media.LogTag;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Eagerly created single instance; writtenLength holds the result of the latest writePesHeader
 * call.
 */
public class AdaptationFieldWriter {
    private static final String TAG = LogTag.getTag(AdaptationFieldWriter.class);
    private static AdaptationFieldWriter instance = new AdaptationFieldWriter();

    // Video -32(0xE0), Audio -64(0xC0)
    private final byte videoStreamId = (byte) 0xE0;
    private final byte audioStreamId = (byte) 0xC0;
    private final int sequenceModulus = 0x10000;

    private int writtenLength = 0;

    private AdaptationFieldWriter() {
    }

    public static AdaptationFieldWriter getInstance() {
        return instance;
    }

    public int getWrittenLength() {
        return writtenLength;
    }

    /**
     * Writes a PES header at outputBytesOffset and returns the same array. The timestamp is scaled
     * by 9/100 to a 90 kHz PTS, e.g. 1,000,000 becomes 90,000. Type 100 gets the video stream id
     * and any other type gets the audio one.
     */
    public byte[] writePesHeader(byte[] outputBytes, int type, int outputBytesOffset,
            long timestamp, int payloadLen, float[] orientation) {
        writtenLength = 0;
        //convert timestamp for pts
        long pts = timestamp * 9 / 100;

        //set packetLength (element of pes header)
        int packetLen = payloadLen + 8 + (orientation != null ? 17 : 0); // 8 = 2(PES flags) + 1(header data length) + 5(pts), 17 = PES extension
        // PES_packet_length is 16 bits; a length that does not fit is written as 0, meaning
        // unbounded.
        if (packetLen >= sequenceModulus) {
            packetLen = 0;
        }

        //set PesHeader
        outputBytes[outputBytesOffset++] = 0x00; // PES Packet start code
        outputBytes[outputBytesOffset++] = 0x00; // PES Packet start code
        outputBytes[outputBytesOffset++] = 0x01; // PES Packet start code
        if (type == 100) {
            outputBytes[outputBytesOffset++] = videoStreamId;
        } else {
            outputBytes[outputBytesOffset++] = audioStreamId;
        }

        //PES Packet length : Number of Bytes following in the PES packet.
        outputBytes[outputBytesOffset++] = (byte) (packetLen >> 8);
        outputBytes[outputBytesOffset++] = (byte) (packetLen & 0xff);

        //PES flags
        // '10' bit, PES_scrambling_control, PES_priority : 0, data_alignment : 1, copyright : 0, original_or_copy : 0
        outputBytes[outputBytesOffset] = (byte) 0x80;
        // 0x80 | 0x04 = 0x84: the fixed '10' bits plus data_alignment_indicator.
        outputBytes[outputBytesOffset++] |= (byte) (1 << 2);

        // PTS/DTS flags, ESCR flag, ES rate flag, DSM trick mode flag, Additional copy info flag, PES CRC flag, PES extension flag
        outputBytes[outputBytesOffset] = (byte) 0x80;
        // 0x80 alone means PTS only, no DTS.
        if (orientation != null) {
            outputBytes[outputBytesOffset] |= 1; // PES extension flag
        }
        outputBytesOffset++;

        // PES header data length(1byte) = PTS_DTS field(5bytes) + Additional_Bytes(for PES extension.Optional)(# of bytes)
        outputBytes[outputBytesOffset] = 5; // headerDataLen
        if (orientation != null) {
            outputBytes[outputBytesOffset] += 17; // 1 byte of extension flags + 16 bytes of PES private data
        }
        outputBytesOffset++;
        // The PTS is split 3 + 15 + 15 bits, each group followed by a marker bit 1. Example: pts
        // 90,000 gives 21 00 05 BF 21.
        outputBytes[outputBytesOffset++] = (byte) (((((pts >> 30) & 0x07) << 1) | 1 << 5) | 1); // '0010' + PTS bits 30-32 + marker bit

        outputBytes[outputBytesOffset++] = (byte) ((pts >> 22) & 0xff);
        outputBytes[outputBytesOffset++] = (byte) ((((pts >> 15) & 0x7f) << 1) | 1);
        outputBytes[outputBytesOffset++] = (byte) ((pts >> 7) & 0xff);
        outputBytes[outputBytesOffset++] = (byte) (((pts & 0x7f) << 1) | 1);

        // Needs at least three orientation values. Writes one extension flags byte, then yaw,
        // pitch and roll as big-endian floats. It then leaves 4 bytes untouched, which matches the
        // 17 added to the header data length.
        if (orientation != null) {
            outputBytes[outputBytesOffset++] = (byte) (((1 << 7) | 0)); // PES extension flags : PES_private_data_flag
            byte[] bytes = floatToBytes(orientation[0]);
            outputBytes[outputBytesOffset++] = bytes[0];
            outputBytes[outputBytesOffset++] = bytes[1];
            outputBytes[outputBytesOffset++] = bytes[2];
            outputBytes[outputBytesOffset++] = bytes[3];
            Log.i(TAG, String.format("Yaw[0] : %x, Yaw[1] : %x, Yaw[2] : %x, Yaw[3] : %x",
                    bytes[0], bytes[1], bytes[2], bytes[3]));

            bytes = floatToBytes(orientation[1]);
            outputBytes[outputBytesOffset++] = bytes[0];
            outputBytes[outputBytesOffset++] = bytes[1];
            outputBytes[outputBytesOffset++] = bytes[2];
            outputBytes[outputBytesOffset++] = bytes[3];
            Log.i(TAG, String.format("Pitch[0] : %x, Pitch[1] : %x, Pitch[2] : %x, Pitch[3] : %x",
                    bytes[0], bytes[1], bytes[2], bytes[3]));

            bytes = floatToBytes(orientation[2]);
            outputBytes[outputBytesOffset++] = bytes[0];
            outputBytes[outputBytesOffset++] = bytes[1];
            outputBytes[outputBytesOffset++] = bytes[2];
            outputBytes[outputBytesOffset++] = bytes[3];
            Log.i(TAG, String.format("Roll[0] : %x, Roll[1] : %x, Roll[2] : %x, Roll[3] : %x",
                    bytes[0], bytes[1], bytes[2], bytes[3]));

            // the remaining 4 of the 16 private data bytes are skipped
            outputBytesOffset += 4;
        }
        // This is the absolute offset just past the header, not a byte count, so callers assign it
        // directly as their next offset.
        writtenLength = outputBytesOffset;

        return outputBytes;
    }

    /**
     * Four bytes holding the big-endian IEEE 754 bit pattern.
     */
    private byte[] floatToBytes(float d) {
        return ByteBuffer.allocate(java.lang.Float.SIZE / 8).order(ByteOrder.BIG_ENDIAN).putFloat(d).array();
    }
}
