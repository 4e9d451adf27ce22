package com.sec.lvb.media.mux.ts.pes;

import com.sec.lvb.media.LogTagHelper;
import com.sec.lvb.media.mux.ts.adaptation.AdaptationFieldWriter;

/*******************************************************
 * This is used for writing the TS packet headers
 *
 * It follows the singleton design pattern.
 ******************************************************/

public class TsHeaderWriter {
    private final static String TAG  = LogTagHelper.getTag(TsHeaderWriter.class);
    private static TsHeaderWriter INSTANCE = new TsHeaderWriter();
    private final byte marker = 0x07;
    private final long baseTimestamp = 500000;
    private int bytesWritten = 0;

    private TsHeaderWriter() {
        // No public constructor
    }

    public static TsHeaderWriter getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TsHeaderWriter();
        }
        return INSTANCE;
    }

    public int getBytesWritten() {
        return bytesWritten;
    }

    // Write the TS packet header in the array mentioned with the offset
    public boolean writePacket(byte[] dest, int pid, boolean pikPresent, byte continuity_counter, int offset,
                               long timeStamp, int payloadLength, float[] sensorData) {
        int index = 0;
        boolean adaptationField = false;
        short offsetId = 480;

        bytesWritten = 0;
        // Check if the the payload can fit within a single TS packet along with its required headers
        if (payloadLength - offset < 184) {
            adaptationField = true;
        }

        // Offsetting pid by 480 + 1 (value 0 would indicate the packet to be a PAT table packet)
        short id = (short)(pid + offsetId + 1);
        // Converting from actual timestamp to PCR base value
        long pts = (((timeStamp - baseTimestamp)
                * 9) / 100);
        pts = pts << 9;

        // Write Sync-byte to the header of the packet
        dest[index] = (byte)0x47;
        index++;

        // Write appropriate ids along wih payload unit start information
        if (pikPresent) {
            dest[index] = (byte)((byte)(id >> 8) | 0x40);
            index++;
        } else {
            dest[index] = (byte)((byte)(id >> 8) | (0 << 6));
            index++;
        }
        dest[index] = (byte)(id & 0xFF);
        index++;

        // Update the continuity value for the packet
        dest[index] = continuity_counter;

        // continuity_counter must fit in 0-15, since it is ORed below these flag bits.
        dest[index] |= (0x30); // both adaptation field and payload present
        index++;

        int adaptation_len = 0;
        if (adaptationField) {
            // Write the length of the adaptation field and data in it accordingly
            //Adaptation field length 1byte + 7 byte adaptation field flag(s)
            adaptation_len = Math.max(8, 184 - (payloadLength - offset));
            dest[index] = (byte)(adaptation_len - 1);

        } else {
            dest[index] = (byte) (8 - 1);

        }
        index++;

        // Set 0x10 to indicate PCR present
        dest[index] = 0x10;

        index++;

        // Fill the PCR value into TS header
        dest[index] = (byte)(pts >> 34 & 0xff);
        index++;
        dest[index] = (byte)(pts >> 26 & 0xff);
        index++;
        dest[index] = (byte)(pts >> 18 & 0xff);
        index++;
        dest[index] = (byte)(pts >> 10 & 0xff);
        index++;
        dest[index] = (byte)(0x7e | ((pts & 0x200) >> 2) | ((pts & 0x100) >> 8));
        index++;
        dest[index] = (byte)(pts & 0xff);
        index++;

        // Calculate the start index of the payload based on the adaptation fields written, if any before writing the PES header
        if (adaptationField) {
            // Payload starts after the 4-byte header and adaptation_len bytes; the stuffing bytes
            // between 12 and index are not written here.
            index = 12 + (adaptation_len - 8);
        } else {
            index = 12;
        }

        if (pikPresent) {
            AdaptationFieldWriter.getInstance().writePesHeader(dest, pid, index, timeStamp, payloadLength, sensorData);
            index = AdaptationFieldWriter.getInstance().getBytesWritten();
        }

        // Update the bytes written
        bytesWritten = index;

        return true;

    }
}
