package com.sec.lvb.media.psi;

import android.util.Log;

import com.sec.lvb.media.LogTag;
import com.sec.lvb.media.mux.psi.PsiTableGenerator;
import com.sec.lvb.media.mpegts.Crc32;

/**
 * Builds a PAT with a single program, number 1, whose PMT is on PID 0x1E0.
 */
public class PatWriter extends PsiTableGenerator {
    private static final String TAG = LogTag.getTag(PatWriter.class);
    private static final byte patPackets[] =
        {
        // TsHeader(4bytes)
        //payloadStart ~ pointerField
        0x47,	//syncByte(1)
        0x40, 	//transpErrIndicator(1) + payloadStart(1) + transpPriority(1) + PID(high 5 bits)
        0x00,	//PID(low 8 bits)
        0x10, 	//transpScrambleCtrl(2) + AdaptationFieldCtrl(2) + continuitycounter(4)

        //pointerField
        0x00,

        // TABLE ID
        //sectionSyntaxIndicator ~ section Length
        0x00, 			//table ID(0 for PAT)
        (byte) 0xB0,   //syntaxIndi(1) + '0'(1) + reserved(2) + sectionLength(high 4 bits)
        0x0D,			//sectionLength(last 8 bits)

        // - transport streamID : 2 bytes
        // - reserved(2bits) + versionNumber(5bits) + currentOrNext(1bit)
        // - sectionNumber : 1 byte
        // - lastSectionNumber : 1 byte
        // - programNum : 2 bytes
        (byte) 0x00, //transportStreamID
        (byte) 0x00, //transportStreamID
        (byte) 0xC3, //reserved(2) + versionNumber(5) + currentOrNext(1)
        (byte) 0x00, //sectionNumber
        (byte) 0x00, //lastSectionNumber
        (byte) 0x00, //programNum
        (byte) 0x01, //programNum

        // ProgramNum
        (byte) 0xE1, //reserved(3) + PMT PID(high 5 bits)
        (byte) 0xE0, //PMT PID(low 8 bits)
    };

    public PatWriter() {
    }

    /**
     * Returns one 188-byte packet holding the fixed table followed by 0xFF filler.
     * continuityCounter is ORed into the low nibble of byte 3 and must be 0..15.
     */
    @Override
    public byte[] generate(String videoCodec, String audioCodec, int continuityCounter) {
        Log.d(TAG, "PAT is generated");
        byte[] patPacket = new byte[188];
        for (int i = 0; i < 188; i++) {
            patPacket[i] = (byte) 0xff;
        }
        // Section length 0x0D = 13: the 9 bytes after the length field plus the 4-byte CRC.
        System.arraycopy(patPackets, 0, patPacket, 0, patPackets.length);

        //Continuity Counter needs to be uniquely present for this PID packets.
        //It should be monotonically increasing once a change is detected in the TS payload.
        patPacket[3] |= continuityCounter;
        continuityCounter++;

        //CRC from PAT Table
        byte[] crcBytes = Crc32.crc32(patPacket, 5, 12);

        //Update bytes - CRC
        //write 4 bytes(in 17-20 index) data of crcBytes
        for (int i = 0; i < 4; i++) {
            // The CRC covers the 12 bytes from table_id (index 5) through the PMT PID and is
            // stored in bytes 17 to 20.
            patPacket[5 + 12 + i] = crcBytes[i];
        }

        return patPacket;
    }
}
