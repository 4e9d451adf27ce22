package com.samsung.android.gear360manager.app.pullservice.util;

import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Reads a file slice by slice from any offset, for uploads sent in parts.
 */
public class FileAccessI {
    private final RandomAccessFile mFile;

    public FileAccessI(String name, long position) throws IOException {
        mFile = new RandomAccessFile(name, "r");
        try {
            mFile.seek(position);
        } catch (IOException e) {
            mFile.close();
            throw e;
        }
    }

    public synchronized void close() throws IOException {
        mFile.close();
    }

    /**
     * Reads up to length bytes from start. Detail.length is the count read, or -1 at the end of
     * the file.
     */
    public synchronized Detail getContent(long start, int length) {
        Detail detail = new Detail();
        detail.b = new byte[length];
        try {
            mFile.seek(start);
            int total = 0;
            while (total < length) {
                int n = mFile.read(detail.b, total, length - total);
                if (n < 0) {
                    break;
                }
                total += n;
            }
            detail.length = (total == 0 && length > 0) ? -1 : total;
        } catch (IOException e) {
            detail.length = -1;
        }
        return detail;
    }

    public Long getFileLength() {
        try {
            return mFile.length();
        } catch (IOException e) {
            return 0L;
        }
    }

    public static class Detail {
        public byte[] b;
        public long length;
    }
}
