/*
 * An MP4 full box of type "acgy" that holds an opaque byte payload. The payload is either filled
 * by parsing or supplied through setData, and it is written back after the version and flags.
 */
package com.samsung.android.gear360manager.util;

import com.googlecode.mp4parser.AbstractFullBox;

import java.nio.ByteBuffer;

public class ACGYBox extends AbstractFullBox {

    public static final String TYPE = "acgy";
    public static final int HEADER_SIZE = 4;

    private ByteBuffer buffer;

    public ACGYBox(String type) {
        super(type);
    }

    public ACGYBox() {
        super(TYPE);
    }

    @Override
    protected long getContentSize() {
        // The HEADER_SIZE of 4 covers the version and flags bytes. The payload is counted by
        // capacity, not by remaining, so a 10-byte buffer gives 14.
        return buffer.capacity() + HEADER_SIZE;
    }

    @Override
    protected void getContent(ByteBuffer byteBuffer) {

        writeVersionAndFlags(byteBuffer);
        // Parsing leaves the position at the end, and flip resets it. The put below still copies
        // the whole backing array regardless of position.
        buffer.flip();
        if (buffer.capacity() > 0) {
            byteBuffer.put(buffer.array());
	   }
    }

    @Override
    protected void _parseDetails(ByteBuffer content) {

        parseVersionAndFlags(content);
        if (content.capacity() > 0) {
            // The buffer is sized to the bytes left after the version and flags, so the buffer's
            // capacity equals the payload length used by getContentSize.
            buffer = ByteBuffer.allocate(content.remaining());
            buffer.put(content);
        }
    }


    @Override
    public String toString() {
        return "acgv length='" + buffer + "'}" + getContentSize();
    }

    public void setData(ByteBuffer dataBuffer) {
        buffer = dataBuffer;
    }
}
