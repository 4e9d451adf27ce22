// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.refactor.messages;

public class ResponseHeader {
    private final int mCode;
    private final long mTimestamp;

    public ResponseHeader(int code, long timestamp) {
        mCode = code;
        mTimestamp = timestamp;
    }

    public int code() {
        return mCode;
    }

    public long timestamp() {
        return mTimestamp;
    }
}
