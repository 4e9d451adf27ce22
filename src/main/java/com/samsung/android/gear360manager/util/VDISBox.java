/*
 * Holds an opaque "vdis" full-box payload for mp4parser. Parsing copies the bytes after version
 * and flags into buffer, and writing emits version and flags followed by that buffer's backing
 * array, with setData supplying the bytes to write.
 */
package com.samsung.android.gear360manager.util;

import com.googlecode.mp4parser.AbstractFullBox;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Full box holding raw vendor data as a byte buffer.
 */
public class VDISBox extends AbstractFullBox {
    public static final String TYPE = "vdis";
    private ByteBuffer buffer;

    public VDISBox(String type) {
        super(type);
    }

    public VDISBox() {
        super(TYPE);
    }

    @Override
    protected long getContentSize() {
        // Four bytes of version and flags plus the buffer's full capacity, independent of its
        // position or limit.
        return buffer.capacity() + 4;
    }


    @Override
    protected void getContent(ByteBuffer byteBuffer) {
        writeVersionAndFlags(byteBuffer);
        ((Buffer) buffer).flip();
        if(buffer.capacity() > 0) {
            // Writes the whole backing array, which for a buffer from allocate has exactly
            // capacity bytes, matching getContentSize.
            byteBuffer.put(buffer.array());
        }
    }

    @Override
    protected void _parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        // Copies every byte after the version and flags from the content buffer.
        if(content.capacity() > 0) {
            buffer = ByteBuffer.allocate(content.remaining());
            buffer.put(content);
        }
    }

    @Override
    public String toString() {
        return "vids lenght='" + buffer + "'}" + getContentSize();
    }

    public void setData(ByteBuffer vd) {
        buffer = vd;
    }
}
