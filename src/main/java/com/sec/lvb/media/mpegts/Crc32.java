/*
 * Computes a 4-byte big-endian CRC over buf[offset, offset+len), using polynomial 0x04C11DB7
 * processed most significant bit first, starting from all ones with no final inversion.
 */
package com.sec.lvb.media.mpegts;

public class Crc32 {

    private static int[] crcTable = new int[256];

    private static void buildCrcTable() {
        for (int i = 0; i <= 255; i++) {
            int j = (i << 24);
            for (int k = 0; k < 8; k++) {
                j = ((j & 0x80000000) != 0) ? (j << 1) ^ 0x04c11db7 : (j << 1);
            }
            crcTable[i] = j;
        }
    }

    public static byte[] crc32(byte[] buf, int offset, int len) {
        // Rebuilds the whole 256-entry table on every call before the byte loop uses it.
        buildCrcTable();
        int crc = 0xffffffff;
        for (int i = offset; i < offset + len; i++) {
            crc = (crc << 8) ^ crcTable[((crc >> 24) ^ (buf[i])) & 0xff];
        }
        return new byte[]{(byte) (crc >>> 24), (byte) (crc >>> 16), (byte) (crc >>> 8), (byte) (crc & 0x000000FF)};
    }

}
