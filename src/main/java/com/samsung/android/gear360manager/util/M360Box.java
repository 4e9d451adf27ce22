/*
 * Models an ISO base media file box of type "m360" with the mp4parser library: a full-box version
 * and flags followed by one unsigned 32-bit value. A box can be created empty, built from a buffer
 * holding only its content bytes, or parsed by the library through _parseDetails; getContent
 * writes the same layout back.
 */
package com.samsung.android.gear360manager.util;

import com.coremedia.iso.IsoTypeReader;
import com.coremedia.iso.IsoTypeWriter;
import com.googlecode.mp4parser.AbstractFullBox;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class M360Box  extends AbstractFullBox {
    public static final String TYPE = "m360";
    /**
     * These fields sit behind the overridden getters and setters below, so reads of version, flags
     * and value through this class go to them.
     */
    private int version = 0;
    private int flags = 0;
    private int value = 0;

    public M360Box() {
        super(TYPE);
    }


    /**
     * The buffer must hold only the content: 1 byte of version, 3 bytes of flags, then 4 bytes of
     * value. Calling rewind through the Buffer type binds to the method that exists on every Java
     * runtime, and rewinding makes the read start at position 0 whatever the caller's position
     * was.
     */
    public M360Box(ByteBuffer buffer) {
        super(TYPE);

        ((Buffer) buffer).rewind();
        try {
            int _version = IsoTypeReader.readUInt8(buffer);
            int _flags = IsoTypeReader.readUInt24(buffer);
            long _value = IsoTypeReader.readUInt32(buffer);

            version = _version;
            flags = _flags;
            // The cast keeps the low 32 bits, so values above Integer.MAX_VALUE become negative.
            value = (int) _value;
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    @Override
    public void setVersion(int version) {
        this.version = version;
    }

    @Override
    public int getVersion() {
        return version;
    }

    @Override
    public void setFlags(int flags) {
        this.flags = flags;
    }

    @Override
    public int getFlags() {
        return flags;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    protected void getContent(ByteBuffer byteBuffer) {
        setVersion(this.version);
        setFlags(this.flags);
        writeVersionAndFlags(byteBuffer);

        // Written as unsigned 32 bits after the 4 header bytes, 8 bytes in all.
        IsoTypeWriter.writeUInt32(byteBuffer, value);
    }

    @Override
    protected void _parseDetails(ByteBuffer byteBuffer) {
        parseVersionAndFlags(byteBuffer);
        value = (int) IsoTypeReader.readUInt32(byteBuffer);
    }

    @Override
    protected long getContentSize() {
        // 1 byte version + 3 bytes flags + 4 bytes value.
        return 8;
    }

    @Override
    public String toString() {
        return "m360Box[]";
    }
}
