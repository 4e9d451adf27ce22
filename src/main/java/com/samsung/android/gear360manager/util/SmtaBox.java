package com.samsung.android.gear360manager.util;

import com.googlecode.mp4parser.AbstractFullBox;

import java.nio.ByteBuffer;

/**
 * Full box that marks the file as written by this app's metadata writer. It carries only the
 * version and flags.
 */
public class SmtaBox extends AbstractFullBox {
    public static final String TYPE = "smta";

    public SmtaBox(String type) {
        super(type);
    }

    public SmtaBox() {
        super(TYPE);
    }

    @Override
    protected long getContentSize() {
        return 4; // version and flags
    }

    @Override
    protected void getContent(ByteBuffer byteBuffer) {
        writeVersionAndFlags(byteBuffer);
    }

    @Override
    protected void _parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
    }

    @Override
    public String toString() {
        return "SmtaBox[version=" + getVersion() + ";flags=" + getFlags() + "]";
    }
}
