/*
 * Finds the intv box in a local MP4 (ISO base media) file by walking the path moov, udta, intv,
 * and returns a head value read from it. setDataSource reads 8-byte atom headers, each a
 * big-endian size followed by a 4-character name. It steps into an atom whose name matches the
 * next path element and skips the body of any other atom. In intv it reads four big-endian ints,
 * keeps their 16 raw bytes for getINTVData, and returns the second int; it returns -1 if the box
 * is not reached or reading fails.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import com.samsung.android.gear360manager.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CustomINTVExtractor {

    private static final Trace.Tag TAG = Trace.Tag.GL;
    private static final String MOOV = "moov";
    private static final String INTV = "intv";
    private static final String UDTA = "udta";
    private ByteBuffer intvData;
    // Path to parse to extract intv data
    private String[] path = {MOOV, UDTA, INTV};
    
    /**
     * Decodes exactly four bytes as a big-endian signed int; for example, 00 00 01 2C gives 300
     * and FF FF FF FF gives -1.
     */
    private int parseintfrombyte(byte[] adder) {

        ByteBuffer bb = ByteBuffer.wrap(adder);

        bb.order(ByteOrder.BIG_ENDIAN);

        return bb.getInt();
    }

    /**
     * Folds up to eight bytes into an unsigned big-endian value, masking each byte to 0..255
     * before shifting it in, so FF FF FF FF gives 4294967295 rather than -1.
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

    /**
     * This stays null until a setDataSource call has read intv; its position is 0, so a caller
     * reads all 16 bytes.
     */
    public ByteBuffer getINTVData() {
        return intvData;
    }

    public int setDataSource(String uri) {
        Trace.d(TAG, "mgk==> getting file : " + uri);
        int headX = -1;
        FileInputStream fisq = null;

        try {
            File f = new File(uri);

            fisq = new FileInputStream(f);

            byte[] atomSize = new byte[4];
            byte[] atomName = new byte[4];
            int curLevel = -1;

            int safetyBreaker = 0;

            while (curLevel < 3) {
                // This caps the walk at 50 atom headers, so a file that lacks the path still ends
                // the loop.
                if (safetyBreaker++ >= 50) {

                    break;
                }
                fisq.read(atomSize);

                fisq.read(atomName);

                long size = toLong(atomSize, 0, 4); // 4 byte size value

                String name = new String(atomName);

                // A matched parent's body is not skipped, so the next header read is its first
                // child; this is how the walk descends.
                if (path[curLevel + 1].equals(name)) {
                    curLevel++;
                    Trace.d(TAG, "mgk==> Found : " + name + " Size: " + size);
                    if (name.equals(INTV)) {
                        Trace.d(TAG, "mgk==> Found " + name + "  reading data now.... ");
                        byte[] acgyVersion = new byte[4];
                        fisq.read(acgyVersion);
                        int _version = parseintfrombyte(acgyVersion);
                        Trace.d(TAG, "INTV VERSION: " + _version);

                        byte[] acgX = new byte[4];
                        fisq.read(acgX);
                        headX = parseintfrombyte(acgX);
                        Trace.d(TAG, "INTV Head VALUE: " + headX);

                        byte[] acgY = new byte[4];
                        fisq.read(acgY);
                        int pitch = parseintfrombyte(acgY);
                        Trace.d(TAG, "INTV Pitch VALUE: " + pitch);

                        byte[] acgZ = new byte[4];
                        fisq.read(acgZ);
                        int roll = parseintfrombyte(acgZ);
                        Trace.d(TAG, "INTV Roll VALUE: " + roll);

                        intvData = ByteBuffer.allocate(16).put(acgyVersion).put(acgX).put(acgY).put(acgZ);
                        // The puts leave the position at 16, and rewinding makes the buffer
                        // readable from its start.
                        intvData.rewind();
                        Trace.d(TAG, "mgk==> intvData Size: " + intvData.array().length);

                        break;
                    }
                } else {
                    Trace.d(TAG, "mgk==> Tag name: " + name + "  with size: " + size
                            + "  LEVEL: " + curLevel);

                    // Skip the rest of this atom (size includes the 8 header bytes)
                    long skip = fisq.skip(size - 8);
                    Trace.d(TAG, "mgk==> Skipped : " + skip);
                }
            }
        } catch (Exception e) {
            Trace.e(e);
        } finally {
            if (fisq != null) {
                try {
                    fisq.close();
                } catch (Exception e) {
                    Trace.e(e);
                }
            }
        }
        return headX;
    }
}
