package com.sec.lvb.media.transfer;

/**
 * Result of the last segment upload: bytes sent, server response time in ms and whether a new
 * upload finished since the value was last consumed.
 */
public class TransferInfo {
    protected volatile long mDataSize;
    protected volatile long mResponseTime;
    protected volatile boolean mUpdated;

    public long getDataSize() {
        return mDataSize;
    }

    public long getResponseTime() {
        return mResponseTime;
    }

    public boolean isUpdate() {
        return mUpdated;
    }
}
