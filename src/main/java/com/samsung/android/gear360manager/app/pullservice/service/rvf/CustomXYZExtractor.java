package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import com.samsung.android.gear360manager.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.commons.io.Charsets;

/**
 * Uses the same box walk as the creation date extractor, following moov, then udta, then a box
 * whose tag contains "xyz", and returns that box's payload as text.
 */
public class CustomXYZExtractor {

    private static final Trace.Tag TAG = Trace.Tag.ML;
    private FileInputStream fis;
    private final static String XYZ = "xyz";
    private final static String MOOV = "moov";
    private final static String UDTA = "udta";

    /**
     * box path
     */
    private String[] path = new String[] { MOOV, UDTA, XYZ };

    /**
     * @param input four bytes in big-endian order
     * @return integer value
     */
    private int parseintfrombyte(final byte[] input) {
        ByteBuffer bb = ByteBuffer.wrap(input);
        bb.order(ByteOrder.BIG_ENDIAN);
        return bb.getInt();
    }

    /**
     * force convert a small byte array to a long value. 8-byte long is too
     * complicated
     *
     * @param byteArray source bytes
     * @param start offset of the first byte
     * @param len number of bytes, at most 8 are used
     * @return unsigned big-endian value
     */
    private long toLong(final byte[] byteArray, final int start, final int len) {
        long val = 0;
        final int end = Math.min(len, 8);
        for (int i = 0; i < end; i++) {
            val <<= 8;
            val |= byteArray[start + i] & 0x0ff;
        }
        return val;
    }

    /**
     * @param filename path of the video file
     * @return content of the xyz box as ASCII text, or an empty string
     */
    public String setDataSource(final String filename) {
        // extract udta/custom_xyz_location data.
        String xyzString = "";
        Trace.d(TAG, "mgk==> getting file : " + filename);
        try {
            File file1 = new File(filename);
            fis = new FileInputStream(file1); // stream it

            final byte[] bsize = new byte[4];
            final byte[] btag = new byte[4];
            String tag;
            long size;
            int level = -1;
            int count = 0;
            // in case of some whacky file structure to avoid infinite loop
            // set a feasible loop number
            // a tag takes at least 8 Bytes so the maximum number is filesize/8
            // as long as a feasible {@code path[] } is set , 50 is enough
            while (level < 3 && count < 50) {
                count++;
                // read size
                fis.read(bsize);
                // read tag name
                fis.read(btag);
                // size of the box
                size = parseintfrombyte(bsize);
                // name of the box
                tag = new String(btag);
                // Matching is by substring, so the three-letter name can sit anywhere in the
                // four-byte tag.
                if (tag.contains(path[level + 1])) {
                    // next box found, level up
                    Trace.d(TAG, "mgk==> CustomXYZExtractor, Found : " + tag + " Size: " + size + "   XYZ: " + XYZ);

                    level++;
                    if (tag.contains(XYZ)) {
                        Trace.d(TAG, "mgk==> CustomXYZExtractor, Found " + tag + "  reading data now.... ");
                        // This is the number of bytes left in the file after the header just read.
                        final long remaining = fis.getChannel().size() - fis.getChannel().position();
                        // A size below 8 would give a negative array length, and a payload past
                        // the end of the file cannot be read. Either case leaves the empty string.
                        if (size < 8 || size - 8 > remaining) {
                            Trace.d(TAG, "mgk==> CustomXYZExtractor, invalid box size: " + size
                                    + "  remaining: " + remaining);
                            break;
                        }
                        // The payload is the box size less its 8-byte header, so a size of 30
                        // reads 22 bytes.
                        final byte[] xyzdata = new byte[(int) size - 8];
                        fis.read(xyzdata);
                        // Bytes outside US-ASCII decode to the replacement character.
                        xyzString = new String(xyzdata, Charsets.US_ASCII);
                        Trace.d(TAG, "mgk==> CustomXYZExtractor, xyzValue " + xyzString + "  length: " + xyzString.length());
                        break;
                    }
                } else {
                    Trace.d(TAG, "mgk==> CustomXYZExtractor, Tag name: " + tag + "  with size: " + size
                            + "  LEVEL: " + level);

                    // subtract the read 8 Bytes then skip
                    long skipped = fis.skip(size - 8);
                    Trace.d(TAG, "mgk==> CustomXYZExtractor, Skipped : " + skipped);
                }
            }

        } catch (final Exception e) {
            // Any failure is logged, and the result stays empty unless the payload was already
            // decoded.
            Trace.e(e);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                Trace.e(e);
            }
        }
        return xyzString;
    }

}
