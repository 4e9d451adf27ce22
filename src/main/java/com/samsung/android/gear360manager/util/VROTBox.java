/*
 * Reads and writes a "vrot" full box of float values, each stored as two unsigned 32-bit integers
 * read as numerator over denominator; setData supplies the array that getContent writes.
 */
package com.samsung.android.gear360manager.util;

import com.coremedia.iso.IsoTypeReader;
import com.coremedia.iso.IsoTypeWriter;
import com.googlecode.mp4parser.AbstractFullBox;

import java.nio.ByteBuffer;

public class VROTBox extends AbstractFullBox {
    public static final String TYPE = "vrot";
    private float[] data;

    public VROTBox(String type) {
        super(type);
    }

    public VROTBox() {
        super(TYPE);
    }

    public void setData(float[] rotAngle) {
        data = rotAngle;
    }

    @Override
    protected long getContentSize() {
        long contentSize = 4;
        // Eight bytes per value for its two 32-bit words, e.g. 3 values give 4 + 24 = 28 bytes.
        contentSize += data.length*8L;
        return contentSize;
    }

    @Override
    public void _parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        // Each 8-byte pair is read as numerator over denominator. data is allocated when it
        // cannot hold remaining/8 entries.
        int cnt = content.remaining()/8;
        if (data == null || data.length < cnt) {
            data = new float[cnt];
        }
        for(int i =0; i<cnt;i++) {
            long sign = IsoTypeReader.readUInt32(content);
            long dec = IsoTypeReader.readUInt32(content);
            data[i] =(float)sign / (float)dec;
        }
    }

    @Override
    protected void getContent(ByteBuffer content) {
        writeVersionAndFlags(content);
        for(int i=0;i<data.length;i++) {
            // Stores value×10, truncated, over a fixed 10, so one decimal place survives: 12.34
            // writes 123/10 and parses back as 12.3.
            IsoTypeWriter.writeUInt32(content, (int)(data[i]*10));
            IsoTypeWriter.writeUInt32(content, 10);
        }
    }

    @Override
    public String toString() {
        return "vrot length='" + data.length + "'}" + getContentSize();
    }
}
