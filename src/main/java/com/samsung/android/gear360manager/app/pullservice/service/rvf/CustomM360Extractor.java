/*
 * Finds the m360 box in a local MP4 file by walking moov, udta, m360 and returns one value from
 * it. Each 8-byte header holds a big-endian size and a 4-character name. A matching atom is
 * entered, and any other atom is skipped by size minus 8 bytes. In m360 the method reads a
 * big-endian version and then one big-endian int, which it returns; -1 means the box was not
 * reached or reading failed.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import com.samsung.android.gear360manager.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CustomM360Extractor {

    private static final Trace.Tag TAG = Trace.Tag.ML;
    private static final String MOOV = "moov";
    private static final String M360 = "m360";
    private static final String UDTA = "udta";
    private FileInputStream fis;
    private ByteBuffer m360Data;
    // Path to parse to extract m360 data
    private String[] path = { MOOV, UDTA, M360 };

    private int parseintfrombyte(byte[] adder) {

        ByteBuffer bb = ByteBuffer.wrap(adder);

        bb.order(ByteOrder.BIG_ENDIAN);

        return bb.getInt();
    }

    /**
     * With a length of 4 the result is the unsigned atom size; for example, bytes 00 00 00 18 give
     * 24, so a non-matching atom of that size leads to a skip of 16 bytes.
     */
    private long toLong(byte[] buf, int offset, int length) {
        long value = 0;

        length = Math.min(length, 8); // max read 8 bytes
        for (int i = 0; i < length; i++) {
            value <<= 8;
            value |= (buf[offset + i] & 0x0ff);
        }
        return value;
    }

    public ByteBuffer getACGYData() {
        return m360Data;
    }

    public int setDataSource(String uri) {
        Trace.d(TAG, "mgk==> getting file : " + uri);
        int headX = -1;

        try {

            File f = new File(uri);

            fis = new FileInputStream(f);

            byte[] atomSize = new byte[4];
            byte[] atomName = new byte[4];
            // The value -1 means nothing has matched yet, so path[curLevel + 1] is first compared
            // against moov.
            int curLevel = -1;

            int safetyBreaker = 0;
            while (curLevel < 3) {
                // This limits the walk to 50 headers when the path is absent.
                if (safetyBreaker++ >= 50) {
                    break;
                }
                fis.read(atomSize);

                fis.read(atomName);

                long size = toLong(atomSize, 0, 4); // 4 byte size value

                String name = new String(atomName);

                if (path[curLevel + 1].equals(name)) {
                    curLevel++;
                    Trace.d(TAG, "mgk==> CustomM360Extractor, Found : " + name + " Size: " + size);
                    if (name.equals(M360)) {
                        Trace.d(TAG, "mgk==> CustomM360Extractor, Found " + name + "  reading data now.... ");
                        byte[] m360Version = new byte[4];

                        fis.read(m360Version);

                        int _version = parseintfrombyte(m360Version);
                        Trace.d(TAG, "M360 VERSION: " + _version);

                        byte[] acgX = new byte[4];

                        fis.read(acgX);

                        headX = parseintfrombyte(acgX);
                        Trace.d(TAG, "M360 VALUE: " + headX);

                        break;
                    }
                } else {
                    Trace.d(TAG, "mgk==> CustomM360Extractor, Tag name: " + name + "  with size: " + size + "  LEVEL: " + curLevel);

                    // The size counts the 8 header bytes already read, so skipping size - 8 lands
                    // on the next sibling's header.
                    long skip = fis.skip(size - 8);
                    Trace.d(TAG, "mgk==> CustomM360Extractor, Skipped : " + skip);
                }
            }

        } catch (Exception e) {
            Trace.e(e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                // Clearing the field in the finally block means no stream outlives a call, even
                // one that threw.
                fis = null;
            } catch (IOException e) {
                Trace.e(e);
            }
        }

        return headX;
    }
}
