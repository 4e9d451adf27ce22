// Stand-in for the Weibo live-chat SDK (not served; not on Maven, and the live-chat server is not rebuilt).
package com.sina.sinalivesdk.util;

/** Round-trip timing of join requests; off unless enabled. */
public final class WBIMLiveLog {
    private static final WBIMLiveLog INSTANCE = new WBIMLiveLog();

    private boolean mEnabled;
    private long mSendTime;
    private long mResponseTime;
    private long mServerTime;

    private WBIMLiveLog() {
    }

    public static WBIMLiveLog getInstance() {
        return INSTANCE;
    }

    public synchronized void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public synchronized boolean canRecord() {
        return mEnabled;
    }

    public synchronized void setSendTime(long time) {
        mSendTime = time;
    }

    public synchronized void setResponseTime(long time) {
        mResponseTime = time;
    }

    public synchronized void setServerTime(long time) {
        mServerTime = time;
    }

    public synchronized void record() {
        SdkLogger.log("WBIMLiveLog", "send=" + mSendTime + " response=" + mResponseTime + " server=" + mServerTime
                + " roundtrip=" + (mResponseTime - mSendTime) + "ms");
    }
}
