/*
 * Builds one fixed 188-byte table packet: a 17-byte template is copied to the front, the rest is
 * filled with 0xFF, the counter is merged into byte 3, and a CRC over the 12 bytes from index 5 is
 * written into bytes 17 to 20. The codec arguments are unused.
 */
package com.sec.lvb.media.mux.psi;

import android.util.Log;

import com.sec.lvb.media.LogTagHelper;
import com.sec.lvb.media.mux.CrcCalculator;

//Unmutable
public class PatGenerator extends PsiTableGenerator {
    private final static String TAG = LogTagHelper.getTag(PatGenerator.class);

    @Override
    public byte[] generate(String videoCodec, String audioCodec, int counter){
        Log.d(TAG, "PAT is generated");
        byte[] pat = { (byte)0x47, (byte)0x40, (byte)0x00, (byte)0x10,
                (byte)0x00, (byte)0x00, (byte)0xB0, (byte)0x0D,
                (byte)0x00, (byte)0x00, (byte)0xC3, (byte)0x00,
                (byte)0x00, (byte)0x00, (byte)0x01, (byte)0xE1,
                (byte)0xE0 };

        byte[] dest = new byte[188];
        int length = pat.length;

        for (int i=0;i<188;i++)
            dest[i] = (byte)0xff;

        System.arraycopy(pat, 0, dest, 0, length);

        // Byte 3 of the template has its low four bits clear, so counters 0 to 15 land there
        // without changing the other bits.
        dest[3] |= counter;

        byte[] crc = CrcCalculator.calculate(dest,5,12);

        //copy crc
        for(int i=0;i<4;i++)
            dest[17+i] = crc[i];
        return dest;
    }
}
