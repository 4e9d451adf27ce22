/*
 * Builds a 188-byte service description packet: a 20-byte template, then one descriptor holding
 * the provider and service names with their lengths. The section length and CRC are derived from
 * the name lengths. The remaining bytes stay 0xFF.
 */
package com.sec.lvb.media.mux.psi;

import android.util.Log;

import com.sec.lvb.media.LogTagHelper;
import com.sec.lvb.media.mux.CrcCalculator;

//Mutable (Refer: serviceName and o_providerName)
public class SdtGenerator extends PsiTableGenerator {
    private final static String TAG = LogTagHelper.getTag(SdtGenerator.class);
    private String serviceProvider;
    private String serviceName;

    public SdtGenerator(String serviceProvider, String serviceName){
        this.serviceProvider = serviceProvider;
        this.serviceName = serviceName;
    }

    /**
     * Keeps only the low 8 bits, so 300 becomes 44.
     */
    private byte toByte(int n) {
        return (byte)(n & 0xFF);
    }

    /**
     * One byte per character, keeping its low 8 bits, so the result length always equals
     * str.length() and characters above 0xFF lose their high bits.
     */
    private byte[] stringToBytes(String str){
        byte[] ret = new byte[str.length()];

        for(int i = 0; i < str.length(); i++)
            ret[i] = (byte)0xff;

        for(int i = 0; i < str.length(); i++)
            ret[i] = (byte)(str.charAt(i) & 0xff);

        return ret;
    }

    @Override
    public byte[] generate(String videoCodec, String audioCodec, int counter){
        Log.d(TAG, "SDT is generated.");
        // The codec names and counter are ignored; the output depends only on the two names.
        byte[] sdt = { (byte)0x47, (byte)0x40, (byte)0x11, (byte)0x10,
                (byte)0x00, (byte)0x42, (byte)0xF0, (byte)0x25,
                (byte)0x00, (byte)0x01, (byte)0xC1, (byte)0x00,
                (byte)0x00, (byte)0xFF, (byte)0x01, (byte)0xFF,
                (byte)0x00, (byte)0x01, (byte)0xF0, (byte)0x80 };

        byte[] dest = new byte[188];
        int length = sdt.length;

        for (int i=0;i<188;i++)
            dest[i]=(byte)0xff;

        System.arraycopy(sdt,0,dest,0,length);

        //Descriptor_Loop length
        dest[length++] = toByte(serviceProvider.length() + serviceName.length() + 5);

        //Descriptor_Tag
        dest[length++] = 0x48;

        //Descriptor_Length
        dest[length++] = toByte(serviceProvider.length() + serviceName.length() + 3);

        //Service_Type
        dest[length++] = 0x01;

        //o_providerName_Length
        dest[length++] = toByte(serviceProvider.length());

        //o_providerName
        byte[] strByte = stringToBytes(serviceProvider);
        System.arraycopy(strByte,0,dest,length,serviceProvider.length());
        length += serviceProvider.length();

        //serviceName_Length
        dest[length++] = toByte(serviceName.length());

        //serviceName
        strByte = stringToBytes(serviceName);
        // length is not advanced past the name; offset below recomputes the end position instead.
        System.arraycopy(strByte,0,dest,length,serviceName.length());

        // With "provider" and "lvbmuxer" (8 characters each), the loop length byte is 21, the
        // descriptor length is 19 and the names end at index 41. offset is 37, the section length
        // is 38, the CRC covers indices 5 to 41 and lands at 42 to 45. Everything fits in 188
        // bytes only while the two names total at most 158 characters.
        int offset = 21 + serviceProvider.length() + serviceName.length();

        //Section_Length
        dest[7] = toByte(offset + 1);

        //MPEG CRC 32
        byte[] crc = CrcCalculator.calculate(dest,5,offset);
        //copy crc
        for(int i=0;i<4;i++)
            dest[offset+5+i]=crc[i];

        return dest;
    }
}
