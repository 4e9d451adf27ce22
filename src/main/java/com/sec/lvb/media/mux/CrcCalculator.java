package com.sec.lvb.media.mux;

import com.sec.lvb.media.mpegts.Crc32;

/**
 * CRC-32/MPEG-2 of PSI sections, four bytes most significant first.
 */
public final class CrcCalculator {
    private CrcCalculator() {
    }

    public static byte[] calculate(byte[] buf, int offset, int len) {
        return Crc32.crc32(buf, offset, len);
    }
}
