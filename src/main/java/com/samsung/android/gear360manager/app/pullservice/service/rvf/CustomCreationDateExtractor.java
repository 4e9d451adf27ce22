package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import com.samsung.android.gear360manager.util.Trace;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Walks the file as a chain of ISO base media boxes, each starting with an 8-byte header of
 * big-endian size and four-character tag, following the path moov then mvhd.
 */
public class CustomCreationDateExtractor {

    private static final Trace.Tag TAG = Trace.Tag.ML;
    private FileInputStream fis;
    private final static String MOOV = "moov";
    private final static String MVHD = "mvhd";
    // Offset from UTC 1904-1-1 to UTC 1970-1-1 in milliseconds
    private final static long TIME_COMPENSATE_SINCE_1904 = -2082844800000L;
    /**
     * box path
     */
    private String[] path = new String[] { MOOV, MVHD };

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
        // Only the first eight bytes fit in a long. Masking with 0xff keeps each byte unsigned, so
        // {0x00, 0x00, 0x01, 0x02} gives 258.
        final int end = Math.min(len, 8);
        for (int i = 0; i < end; i++) {
            val <<= 8;
            val |= byteArray[start + i] & 0x0ff;
        }
        return val;
    }

    /**
     * @param filename path of the video file
     * @return creation time from the mvhd box in milliseconds since 1970, or 0
     */
    public long setDataSource(final String filename) {
        // extract moov/mvhd creation time.
        long result = 0;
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
                // Caps the walk at 50 box headers, whatever the file holds.
                count++;
                // read size
                fis.read(bsize);
                // read tag name
                fis.read(btag);
                // size of the box
                size = toLong(bsize, 0, 4);
                if (size == 1) {
                    // extended 64-bit size follows the tag; it also counts these 8 extra header bytes
                    final byte[] blarge = new byte[8];
                    fis.read(blarge);
                    size = toLong(blarge, 0, 8) - 8;
                }
                // name of the box
                tag = new String(btag);
                // level starts at -1, so path[level + 1] is the box expected next. A match leaves
                // its payload unread, so the next header read is its first child.
                if (path[level + 1].equals(tag)) {
                    // next box found, level up
                    Trace.d(TAG, "mgk==> CustomCreationDateExtractor, Found : " + tag + " Size: " + size);

                    level++;
                    if (tag.equals(MVHD)) {
                        Trace.d(TAG, "mgk==> CustomCreationDateExtractor, Found " + tag + "  reading data now.... ");
                        final byte[] bVersion = new byte[4];
                        // The four bytes after the mvhd header hold version and flags, which are
                        // only logged here.
                        fis.read(bVersion);
                        final int mvhdversion = parseintfrombyte(bVersion);
                        Trace.d(TAG, "MVHD VERSION: " + mvhdversion);

                        final byte[] bValue = new byte[(mvhdversion >>> 24) == 1 ? 8 : 4];
                        // The next four bytes (eight for version 1) are taken as creation seconds since 1904.
                        fis.read(bValue);
                        for (int i = 0; i < bValue.length; i++) {
                            Trace.d(TAG, "CustomCreationDateExtractor, bValue[" + i + "] : " + "" + bValue[i]);
                        }
                        result = toLong(bValue, 0, bValue.length);
                        Trace.d(TAG, "MVHD creation time value: " + result);
                        // Seconds become milliseconds, then the epoch moves to 1970: 2082844801 s
                        // gives 1000 ms.
                        result = (result * 1000) + TIME_COMPENSATE_SINCE_1904;
                        break;
                    }
                } else {
                    // The size includes the 8 header bytes already read, so skipping size - 8
                    // lands on the next sibling box.
                    Trace.d(TAG, "mgk==> CustomCreationDateExtractor, Tag name: " + tag + "  with size: " + size
                            + "  LEVEL: " + level);

                    // subtract the read 8 Bytes then skip
                    long skipped = fis.skip(size - 8);
                    Trace.d(TAG, "mgk==> CustomCreationDateExtractor, Skipped : " + skipped);
                }
            }
        } catch (final Exception e) {
            // Any failure is logged and 0 is returned.
            Trace.e(e);
        } finally {
            // This also runs after the break, so the stream held in the field is always closed.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                Trace.e(e);
            }
        }
        return result;
    }

}
