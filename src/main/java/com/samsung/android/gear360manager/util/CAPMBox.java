package com.samsung.android.gear360manager.util;

import com.coremedia.iso.IsoTypeReader;
import com.coremedia.iso.Utf8;
import com.googlecode.mp4parser.AbstractFullBox;

import java.nio.ByteBuffer;

public class CAPMBox extends AbstractFullBox{
    public static final String TYPE = "capm";

    String procName;
    ByteBuffer data;

	public String getProcName() {
		// Reads the buffer passed to setData, not the parsed name, and overwrites procName. The
		// first 4 bytes are skipped and the rest is decoded with the platform charset. Four bytes
		// or fewer give "". Without a buffer from setData, the current procName is returned.
		if (data == null) {
			return procName;
		}
		data.rewind();

		if (data.remaining() > 4) {
			byte[] meta = new byte[data.remaining()];
			data.get(meta);
			procName = new String(meta, 4, meta.length - 4);
		} else {
			procName = "";
		}

		return procName;
	}

	public void setProcName(String procName) {
		this.procName = procName;
	}

	public CAPMBox(String type) {
        super(type);
    }

    public CAPMBox() {
        super(TYPE);
    }

    @Override
    protected long getContentSize() {
        // procName must not be null here. For example, "abc" gives 4 + 3 = 7.
        return 4 + Utf8.utf8StringLengthInBytes(procName); // 4 bytes of version and flags
    }

    @Override
    public void _parseDetails(ByteBuffer content) {
        parseVersionAndFlags(content);
        procName = IsoTypeReader.readString(content, content.remaining());
    }

    @Override
    protected void getContent(ByteBuffer byteBuffer) {
        writeVersionAndFlags(byteBuffer);
        byteBuffer.put(Utf8.convert(procName));
    }

    public void setData(ByteBuffer dataBuffer) {
        data = dataBuffer;
    }

    @Override
    public String toString() {
        return "canera prodect{" +
                "procName='" + procName + '\'' +
                '}';
    }
}
