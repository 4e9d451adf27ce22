package com.sec.lvb.media.mux.psi;

import android.util.Log;

import com.sec.lvb.media.LogTagHelper;
import com.sec.lvb.media.mux.CrcCalculator;

//Mutable (Refer: Video_stream_type value)
public class PmtGenerator extends PsiTableGenerator {
    private final static String TAG = LogTagHelper.getTag(PmtGenerator.class);

    @Override
    public byte[] generate(String videoCodec, String audioCodec, int counter) {
        Log.d(TAG, "PMT is generated");
        byte[] pmt = { (byte)0x47, (byte)0x41, (byte)0xE0, (byte)0x10,
                (byte)0x00, (byte)0x02, (byte)0xB0, (byte)0x00,
                (byte)0x00, (byte)0x01, (byte)0xC3, (byte)0x00,
                (byte)0x00, (byte)0xE0, (byte)0x00, (byte)0xF0,
                (byte)0x00 };

        byte[] dest = new byte[188];
        int length = pmt.length;

        for (int i=0;i<188;i++)
            dest[i] = (byte)0xff;

        System.arraycopy(pmt, 0, dest, 0, length);
        dest[3] |= counter;

        // Set Section_Length high bits; the low byte is set below
        dest[6] |= (byte)0;

        // Set the PCR PID
        dest[13] |= (byte)1;
        dest[14] = (byte)0xE1;

        // Both codec strings must be non-null; an empty one omits its 5-byte stream entry.
        if (!videoCodec.isEmpty()) {
            // Set video for using particular program, AVC (H.264) by default
            int streamType = 0x1B;
            // Any string containing "avc", or matching neither, gets 0x1B; only "hevc" without
            // "avc" gets 0x24.
            if (!videoCodec.contains("avc")) {
                if (videoCodec.contains("hevc")) {
                    // This is for HEVC (H.265)
                    streamType = 0x24;
                }
                else {
                    Log.d(TAG, "LVBMuxer don't assist your video codec");
                }
            }
            dest[length++] = (byte)streamType;
            dest[length++] = (byte)0xE2;
            dest[length++] = 'E';
            dest[length++] = (byte)0xF0;
            dest[length++] = 0x00;
        }

        if (!audioCodec.isEmpty()) {
            // Set audio for using particular program
            if (audioCodec.contains("audio/mp4a-latm")) {
                // AAC and any other audio codec get the same stream type
            }
            dest[length++] = 0x0F;
            dest[length++] = (byte)0xE2;
            dest[length++] = (byte)'F';
            dest[length++] = (byte)0xF0;
            dest[length++] = 0x00;
        }

        // Section length and the CRC range 5..length-1 follow the number of stream entries written.
        dest[7] = (byte)(length - 4);
        byte[] crc = CrcCalculator.calculate(dest,5,length - 5);
        //copy crc
        for(int i=0;i<4;i++)
            dest[length+i]=crc[i];

        return dest;
    }
}
