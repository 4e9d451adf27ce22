package com.sec.lvb.media.psi;

import android.util.Log;

import com.sec.lvb.media.LogTag;
import com.sec.lvb.media.mux.psi.PsiTableGenerator;
import com.sec.lvb.media.mpegts.Crc32;

/**
 * Builds an SDT on PID 0x11 with one service descriptor carrying the provider and service names.
 */
public class SdtWriter extends PsiTableGenerator {
    private static final String TAG = LogTag.getTag(SdtWriter.class);

    private String providerName;
    private String serviceName;

    private static final byte SDT_PACKETS[] =
        {
        0x47,           //syncByte
        0x40,           //payloadStart + PID(high 5 bits)
        0x11,           //PID(low 8 bits)
        0x10,           //transpScrambleCtrl + adaptationFieldCtrl + continuityCounter

        0x00,			//pointerField
        0x42,			//tableID
        (byte) 0xF0,    //section syntax indicator(1 bit) + reserved(3 bits) + sectionLength(high 4 bits)
        (byte) 0x25,    //sectionLength(low 8 bits)

        // transport_stream_id
        0x00,
        0x01,			//lvb

        (byte) 0xC1,    //reserved(2 bits) + version number(5 bits) + current/next indicator(1 bit)

        0x00,			//section number
        0x00,			//last section number

        //original_network_id
        (byte) 0xFF,
        0x01,

        (byte) 0xFF,	 //reserved future use

        // service_id
        0x00,
        0x01,

        (byte) 0xF0,    //reserved + EIT schedule flag + EIT present/following flag

        // running_status(3 bits) + free_CA_mode(1 bit) + descriptors_loop_length(high 4 bits)
        (byte) 0x80,
    };


    //Constructor
    public SdtWriter(String provider, String service) {

        providerName = provider;
        serviceName = service;
    }


    /**
     * Keeps one byte per char, the low 8 bits only, so characters beyond Latin-1 lose their high
     * bits. The output length equals name.length().
     */
    private byte[] encodeString(String name) {
        byte[] string = new byte[name.length()];
        for (int i = 0; i < name.length(); i++) {
            string[i] = (byte) 0xff;
        }
        for (int j = 0; j < name.length(); j++) {
            string[j] = (byte) (name.charAt(j) & 0xff);
        }
        return string;
    }

    /**
     * Each name must be at most 255 characters and both together at most 158, so the CRC still
     * ends within 188 bytes.
     */
    @Override
    public byte[] generate(String videoCodec, String audioCodec, int continuityCounterSdt) {
        Log.d(TAG, "SDT is generated.");

        byte[] sdtPacket = new byte[188];
        for (int i = 0; i < 188; i++) {
            sdtPacket[i] = (byte) 0xff;
        }
        // The preset section length 0x25 = 37 equals dataLength - 3 + 4 only when the names total
        // 15 characters, as the factory's defaults (7 + 8) do.
        System.arraycopy(SDT_PACKETS, 0, sdtPacket, 0, SDT_PACKETS.length);

        int offset = SDT_PACKETS.length;

        //descriptors_loop_length(low 8 bits)
        sdtPacket[offset++] = lowByte(5 + providerName.length() + serviceName.length());

        //descriptor tag : 1 byte
        sdtPacket[offset++] = (byte) 0x48;

        //descriptor length : 1 byte
        sdtPacket[offset++] = lowByte(3 + providerName.length() + serviceName.length());//provider name, service name

        //ServiceType (SVI) : 1 byte
        sdtPacket[offset++] = (byte) 0x01;//service type

        //provider name size (1byte) + string
        sdtPacket[offset++] = lowByte(providerName.length());
        System.arraycopy(encodeString(providerName), 0, sdtPacket, offset, providerName.length());
        offset += providerName.length();

        //service name size (1byte) + string
        sdtPacket[offset++] = lowByte(serviceName.length());
        System.arraycopy(encodeString(serviceName), 0, sdtPacket, offset, serviceName.length());
        offset += serviceName.length();
        // Counts the bytes from table_id (index 5) to the end of the service name: 15 fixed bytes,
        // 6 descriptor-loop bytes and both names.
        int dataLength = 21 + providerName.length() + serviceName.length();

        //CRC from SDT Table
        byte[] crcBytes = Crc32.crc32(sdtPacket, 5, dataLength);

        //Update bytes - CRC
        for (int i = 0; i < 4; i++) {
            sdtPacket[5 + dataLength + i] = crcBytes[i];
        }

        return sdtPacket;
    }

    private byte lowByte(int value) {
        return (byte) (value & 0xff);
    }
}
