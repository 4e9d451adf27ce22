package com.sec.lvb.internal.impl.youtube;

import android.util.Log;

import com.google.api.client.util.BackOff;
import com.sec.lvb.internal.Util;

/**
 * The first mRetryCountMax calls after construction or reset() each return mRetryTime. For
 * example, (3, 1000) gives 1000 ms three times, then STOP.
 */
public class CustomBackOff implements BackOff {
    private int mRetryCountMax;
    private long mRetryTime;

    private int retryCnt;
    private static String TAG = Util.getLogTag(YouTubeAccount.class);

    public CustomBackOff(int maxCount, long time) {
        mRetryCountMax = maxCount;
        mRetryTime = time;
    }

    @Override
    public long nextBackOffMillis() {
        if (retryCnt == mRetryCountMax) {
            Log.i(TAG, "DefaultBackOff - stop");
            return STOP;
        } else {
            Log.i(TAG, "DefaultBackOff - retry");
            retryCnt++;
            return mRetryTime;
        }
    }

    @Override
    public void reset() {
        retryCnt = 0;
    }
}
