/*
 * Writes a PES header with a PTS, and optionally 16 bytes of sensor data, into a packet at a given
 * offset. A single shared instance records in bytesWritten the absolute index just past the
 * header, because index starts at offset rather than zero. The TS header writer reads that value
 * straight after the call as the payload start. So it must be read before the next writePesHeader
 * call overwrites it.
 */
package com.sec.lvb.media.mux.ts.adaptation;

import android.util.Log;

import com.sec.lvb.media.LogTagHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * This is used for writing the PES header of the TS packet, including timing related information
 * and optional sensor data
 *
 * It follows the singleton design pattern.
 */

public class AdaptationFieldWriter {
    private final static String TAG  = LogTagHelper.getTag(AdaptationFieldWriter.class);
    private static AdaptationFieldWriter INSTANCE = new AdaptationFieldWriter();
    private final byte videoStreamId = (byte)0xE0;
    private final byte audioStreamId = (byte)0xC0;
    /**
     * A computed PES length of 65536 or more does not fit the 16-bit field and is written as 0.
     */
    private final int wrapLimit = 1 << 16;
    private int bytesWritten = 0;

    private AdaptationFieldWriter() {
        // no public constructor
    }

    public static AdaptationFieldWriter getInstance() {
        return INSTANCE;
    }

    public int getBytesWritten() {
        return bytesWritten;
    }

    /**
     * stream_id 100 selects the video stream id, and any other value selects audio. The header
     * takes 14 bytes without sensor data and 31 with it. mediaTime scales pts by 9/100, so
     * 1,000,000 becomes 90,000.
     */
    public byte[] writePesHeader(byte [] dest, int stream_id, int offset, long pts, int payloadLength, float[] sensorData) {

        int index = offset;
        long mediaTime = 0;

        bytesWritten = 0;

        // Calculate the mediaTime from timestamp
        mediaTime = (pts * 9)/100;

        // The 8 covers the flag bytes, the header-length byte and the five PTS bytes. With 1000
        // payload bytes and no sensor data this gives 1008, written as 0x03 0xF0.
        int pesLength = payloadLength + 8;
        if (sensorData != null)
            pesLength += 17;
        if (pesLength >= wrapLimit)
            pesLength = 0;

        // Packet start code (3bytes)
        dest[index] = 0;
        index++;
        dest[index] = 0;
        index++;
        dest[index] = 1;
        index++;

        // Stream id
        if(stream_id == 100){ //video
            dest[index] = videoStreamId;
            index++;
        }else{ //audio
            dest[index] = audioStreamId;
            index++;
        }

        // PES packet length
        dest[index] = (byte)(pesLength >> 8);
        index++;
        dest[index] = (byte)(pesLength & 0xFF);
        index++;

        //  Marker bits
        dest[index] = (byte)0x80;


        // Data Alignment indication
        dest[index] |= (1 << 2);
        index++;
        //  PTS only, no ESCR, no ES rate; PES extension only with sensor data
        dest[index] = (byte) 0x80;

        // Bit 0 announces the PES extension that carries the sensor block.
        if (sensorData != null) {
            dest[index]   |= 0x01;
        }
        index++;
        // PES header data length
        dest[index] = 5;

        // The 17 extra bytes are the extension flag byte plus 16 bytes of private data, matching
        // the 17 added to pesLength.
        if (sensorData != null) {
            dest[index]   += 17;
        }

        index++;


        // PTS
        dest[index] = (byte)(1 | (((mediaTime >> 30) & 0x7) << 1) | 0x20);
        index++;
        dest[index] = (byte)((mediaTime >> 22) & 0xff);
        index++;
        dest[index] = (byte)(1 | (((mediaTime >> 15) & 0x7F) << 1));
        index++;
        dest[index] = (byte)((mediaTime >> 7) & 0xff);
        index++;
        dest[index] = (byte)(1 | ((mediaTime & 0x7F) << 1));
        index++;

        // Only the first three sensorData values are written, so the array needs at least three
        // entries.
        if (sensorData != null) {
            dest[index] = (byte)0x80;
            index++;

            Float.floatToRawIntBits(sensorData[0]);
            byte[] data = floatToBytes(sensorData[0]);
            dest[index] = data[0];
            index++;
            dest[index] = data[1];
            index++;
            dest[index] = data[2];
            index++;
            dest[index] = data[3];
            index++;

            Log.i(TAG, String.format("Yaw[0] : %x, Yaw[1] : %x, Yaw[2] : %x, Yaw[3] : %x",
                    data[0], data[1], data[2], data[3]));
            data = floatToBytes(sensorData[1]);
            dest[index] = data[0];
            index++;
            dest[index] = data[1];
            index++;
            dest[index] = data[2];
            index++;
            dest[index] = data[3];
            index++;

            Log.i(TAG, String.format("Pitch[0] : %x, Pitch[1] : %x, Pitch[2] : %x, Pitch[3] : %x",
                    data[0], data[1], data[2], data[3]));
            data = floatToBytes(sensorData[2]);
            dest[index] = data[0];
            index++;
            dest[index] = data[1];
            index++;
            dest[index] = data[2];
            index++;
            dest[index] = data[3];
            index++;

            Log.i(TAG, String.format("Roll[0] : %x, Roll[1] : %x, Roll[2] : %x, Roll[3] : %x",
                    data[0], data[1], data[2], data[3]));

            // Skip the remaining 4 bytes of the 16-byte PES private data
            index += 4;
        }

        // Update the bytes written
        bytesWritten = index;

        return dest;
    }

    /**
     * Big-endian order puts the float's sign and exponent byte first.
     */
    private byte[] floatToBytes(float f ) {
        ByteBuffer b = ByteBuffer.allocate(4).order(ByteOrder.BIG_ENDIAN);
        b.putFloat(f);
        return b.array();
    }

}
