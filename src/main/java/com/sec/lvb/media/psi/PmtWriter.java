package com.sec.lvb.media.psi;

import android.media.MediaFormat;
import android.util.Log;

import com.sec.lvb.media.LogTag;
import com.sec.lvb.media.mux.psi.PsiTableGenerator;
import com.sec.lvb.media.mpegts.Crc32;

/**
 * Builds a PMT for program 1 on PID 0x1E0 with up to two streams: video on PID 0x245 and audio on
 * PID 0x246.
 */
public class PmtWriter extends PsiTableGenerator {
    private static final String TAG = LogTag.getTag(PmtWriter.class);

    private static final byte pmtPackets[] =
        {
        // TsHeader(4bytes)
        //payloadStart ~ pointerField
        0x47,		//SyncByte
        0x41,		//TranspErrIndicator(transport_error_indicator) + payloadStart(1) + transpPriority(1) + PID(high 5 bits)
        (byte) 0xE0,//PID(low 8 bits)
        0x10,       //TransportScramblingControl(2 bits) + adaptationFieldCtrl(2 bits) + continuityCounter(4 bits)

        //pointerField
        0x00,

        //Table ID
        //SectionSyntaxIndicator ~ sectionLength
        0x02,		// tableID(0x02 for PMT)
        (byte) 0xb0,// syntax indicator, reserved bits + section length(high 4 bits)
        0x00,       // section length(low 8 bits)
        0x00,		//program number
        0x01,       //program number
        (byte) 0xc3,// reserved(2 bits) + versionNumber(5 bits) + currentOrNext(1bit)
        0x00,		//sectionNumber
        0x00,		//lastSectionNum

        // ProgramTable
        (byte) 0xe0, //reserved(3 bits) + PCR PID(high 5 bits)
        0x00,        //PCR PID(low 8 bits)
        (byte) 0xf0, //reserved(4 bits) + programInfoLength(high 4 bits)
        0x00,        //programInfoLength(low 8 bits)
    };

    public PmtWriter() {

    }

    /**
     * Returns one 188-byte packet with 0xFF past the written bytes. continuityCounter is ORed into
     * the low nibble of byte 3 and must be 0..15. Neither codec string may be null.
     */
    @Override
    public byte[] generate(String videoCodec, String audioCodec, int continuityCounter) {
        Log.d(TAG, "PMT is generated");

        byte[] pmtPacket = new byte[188];
        for (int i = 0; i < 188; i++) {
            pmtPacket[i] = (byte) 0xff;
        }
        System.arraycopy(pmtPackets, 0, pmtPacket, 0, pmtPackets.length);

        //Continuity Counter needs to be uniquely present for this PID packets.
        //It should be monotonically increasing once a change is detected in the TS payload.
        pmtPacket[3] |= continuityCounter; //on overflow
        continuityCounter++;

        //Update bytes
        int offset = 0;
        // The PCR PID becomes 0x1E1: 0xE0 | 0x01, then 0xE1.
        pmtPacket[13] |= (byte) (0x01);
        pmtPacket[14] = (byte) 0xE1;
        offset = pmtPackets.length;

        // H.264 maps to stream type 0x1B and HEVC to 0x24, and other codecs fall back to 0x1B.
        // "video/hevc" does not contain "avc", so it reaches the second branch.
        if (!videoCodec.isEmpty()) {
            int stream_type;
            if (true == videoCodec.contains("avc")) {
                stream_type = 0x1b;
            } else if (true == videoCodec.contains("hevc")) {
                stream_type = 0x24;
            } else {
                stream_type = 0x1b;
                Log.d(TAG, "LVBMuxer don't assist your video codec");
            }
            pmtPacket[offset] = (byte) stream_type;//video stream type
            offset++;
            pmtPacket[offset] = (byte) 0xE2; //reserved(3 bits) + ElementaryPID(high 5 bits)
            offset++;
            pmtPacket[offset] = (byte) 0x45; //ElementaryPID(low 8 bits)
            offset++;
            pmtPacket[offset] = (byte) 0xf0; //reserved(4 bits) + ES info length(high 4 bits)
            offset++;
            pmtPacket[offset] = 0x00;
            offset++;
        }

        // Every audio codec is tagged 0x0F, AAC in ADTS.
        if (!audioCodec.isEmpty()) {
            int stream_type;
            if (true == audioCodec.contains(MediaFormat.MIMETYPE_AUDIO_AAC)) {
                stream_type = 0x0f; //stream_type
            } else {
                //TODO : refer ID3 tag
                stream_type = 0x0f;
            }
            pmtPacket[offset] = (byte) stream_type;//audio stream type
            offset++;
            pmtPacket[offset] = (byte) 0xE2; //reserved(3 bits) + ElementaryPID(high 5 bits)
            offset++;
            pmtPacket[offset] = (byte) 0x46; //ElementaryPID(low 8 bits)
            offset++;
            pmtPacket[offset] = (byte) 0xf0; //reserved(4 bits) + ES info length(high 4 bits)
            offset++;
            pmtPacket[offset] = 0x00;
            offset++;
        }

        // Section length counts from after the section length field (index 8) through the CRC.
        pmtPacket[7] = (byte) (offset - 8 + 4);

        //CRC from PMT Table
        byte[] crcBytes = Crc32.crc32(pmtPacket, 5, (offset - 5));

        //Update bytes - CRC
        for (int i = 0; i < 4; i++) {
            // The CRC covers the bytes from table_id (index 5) through the written stream entries and
            // goes in the 4 bytes right after them.
            pmtPacket[offset + i] = crcBytes[i];
        }
        return pmtPacket;
    }
}
