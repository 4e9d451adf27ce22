package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import com.samsung.android.gear360manager.util.Trace;

/**
 * Paces the player's decode loop: preRender holds each frame until its turn at the given frame
 * rate (the playback speed is folded into the rate), so the video plays at that speed.
 * A pause or seek restarts the clock; a loop that falls behind is rebased instead of rushing.
 */
public class SpeedControlCallback {
    private static final long ONE_MILLION = 1000000L;
    private static final long MAX_SLEEP_USEC = 500000L;

    private long mPrevPresentUsec = -1;
    private long mPrevMonoUsec = 0;
    private long mLastRenderUsec = 0;
    private long mFrameDurationUsec = ONE_MILLION / 30;
    private boolean mReset = true;

    /** The clock restarts at the next frame (after a seek). */
    public synchronized void setResetTimer() {
        mReset = true;
    }

    /** The clock restarts at the next frame (after a pause). */
    public synchronized void setResumeTimer() {
        mReset = true;
    }

    /**
     * Blocks until the frame with this presentation time is due. While paused the caller repeats
     * the same time; each such call waits one frame interval.
     */
    public void preRender(long presentationTimeUsec, int fps) {
        long waitUntil;
        synchronized (this) {
            mFrameDurationUsec = (fps > 0) ? ONE_MILLION / fps : mFrameDurationUsec;
            long now = System.nanoTime() / 1000;
            if (mReset) {
                mReset = false;
                mPrevPresentUsec = presentationTimeUsec;
                mPrevMonoUsec = now;
                return;
            }
            if (presentationTimeUsec == mPrevPresentUsec) {
                waitUntil = now + mFrameDurationUsec;
            } else {
                waitUntil = mPrevMonoUsec + mFrameDurationUsec;
                mPrevMonoUsec = waitUntil;
                mPrevPresentUsec = presentationTimeUsec;
            }
        }
        long now = System.nanoTime() / 1000;
        while (now < waitUntil) {
            try {
                long sleep = Math.min(waitUntil - now, MAX_SLEEP_USEC);
                Thread.sleep(sleep / 1000, (int) (sleep % 1000) * 1000);
            } catch (InterruptedException e) {
                Trace.d("SpeedControlCallback interrupted");
                Thread.currentThread().interrupt();
                return;
            }
            now = System.nanoTime() / 1000;
        }
    }

    /** Called after the frame is on screen. */
    public synchronized void postRender() {
        mLastRenderUsec = System.nanoTime() / 1000;
    }

    /**
     * End of one render loop: when rendering fell more than a frame behind the clock, the clock
     * is moved to the render time so later frames are not rushed to catch up.
     */
    public synchronized void loopReset() {
        if (mLastRenderUsec - mPrevMonoUsec > mFrameDurationUsec) {
            mPrevMonoUsec = mLastRenderUsec;
        }
    }
}
