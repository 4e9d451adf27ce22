/*
 * Base type for one child box inside a size-prefixed container. It keeps the declared box size,
 * the tag and the payload, and offers big- and little-endian readers over the payload. Each
 * subclass overrides setData to store the payload and then decode it at once. A box is built with
 * its size and tag, and setData must be called before any extract method, because they all read
 * the data field.
 */
package com.samsung.android.meta360.udtadata;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;

class DataBox {

    protected byte[] data;
    /**
     * Whole box size as declared in the container, including the 4-byte size and 4-byte name
     * header; subclasses use mSize - 8 as the payload length.
     */
    protected long mSize;
    protected String mTag;

    DataBox(long size, String tag) {
        this.mSize = size;
        this.mTag = tag;
    }

    void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Reads up to 8 bytes as an unsigned big-endian number, with lengths above 8 capped at 8; for
     * example bytes 00 00 01 02 give 258.
     */
    long extractLong(int offset, int length) {
        int extractLength = Math.min(length, Long.SIZE / Byte.SIZE);
        long sum = 0;
        for (int i = 0; i < extractLength; i++) {
            sum = sum << 8 | (data[offset + i] & 0xFF);
        }
        return sum;
    }

    /**
     * Decodes with the platform default charset; the overload below takes an explicit charset.
     */
    String extractString(int offset, int length) {
        return new String(data, offset, length);
    }

    String extractString(int offset, int length, Charset charset) {
        return new String(data, offset, length, charset);

    }

    byte[] extractBytes(int offset, int length) {
        byte[] bytes = new byte[length];
        System.arraycopy(data, offset, bytes, 0, length);
        return bytes;
    }

    /**
     * wrap sets the position to offset, and getLong then reads 8 bytes from there. A length under
     * 8 throws BufferUnderflowException, and an offset plus length beyond the array throws
     * IndexOutOfBoundsException; the sibling readers follow the same rules with their own widths.
     */
    long extractLongFromByteLittleEndian(int offset, int length) {
        ByteBuffer bb = ByteBuffer.wrap(data, offset, length);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getLong();
    }

    long extractLongFromByteBigEndian(int offset, int length) {
        ByteBuffer bb = ByteBuffer.wrap(data, offset, length);
        bb.order(ByteOrder.BIG_ENDIAN);
        return bb.getLong();
    }

    double extractDoubleFromByteLittleEndian(int offset, int length) {
        ByteBuffer bb = ByteBuffer.wrap(data, offset, length);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getDouble();
    }

    double extractDoubleFromByteBigEndian(int offset, int length) {
        ByteBuffer bb = ByteBuffer.wrap(data, offset, length);
        bb.order(ByteOrder.BIG_ENDIAN);
        return bb.getDouble();
    }

    int extractIntFromByteLittleEndian(int offset, int length) {
        ByteBuffer bb = ByteBuffer.wrap(data, offset, length);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        return bb.getInt();
    }

    int extractIntFromByteBigEndian(int offset, int length) {
        ByteBuffer bb = ByteBuffer.wrap(data, offset, length);
        bb.order(ByteOrder.BIG_ENDIAN);
        return bb.getInt();
    }
}
