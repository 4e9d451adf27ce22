package com.sec.lvb.media.mpegts;

import com.sec.lvb.media.transfer.TransferInfo;

/**
 * Shared upload statistics: the upload callback writes them and the bandwidth timer reads them.
 */
public final class TransferStats extends TransferInfo {
    private static final TransferStats sInstance = new TransferStats();

    private TransferStats() {
    }

    public static TransferStats getInstance() {
        return sInstance;
    }

    public void setDataSize(long dataSize) {
        mDataSize = dataSize;
    }

    public void setResponseTime(long responseTime) {
        mResponseTime = responseTime;
    }

    public void setUpdated(boolean updated) {
        mUpdated = updated;
    }
}
