/*
 * Wraps the native "Vdis360" stabilizer for 360 frames and tracks a small state machine around it.
 * After intialize allocates the buffers and starts the native side, each process call passes one
 * frame with yaw, pitch and roll to native code, and after six such calls the state moves from
 * INIT to RECORD_PREFARE_FRAME. setVdisStateRecord moves it on to RECORD. processRemainingFrames,
 * reset and release act on the native side only while initialized. A ten-slot timestamp ring, with
 * separate save and load cursors, lets callers pair stored times with frames.
 */
package com.samsung.android.sec.advdev;

import com.samsung.android.gear360manager.util.Trace;

public class VDIS {
    public static int VDIS_STATE_INIT = 0;
    public static int VDIS_STATE_RECORD_PREFARE_FRAME = 1;
    public static int VDIS_STATE_RECORD = 2;
    public static int VDIS_STATE_RECORD_REMAIN = 3;
    public static int VDIS_STATE_PAUSE_REMAIN = 4;
    public static int VDIS_STATE_END = 5;
    /**
     * Counts down process calls left before leaving INIT. It starts at 6, and intialize and reset
     * set it back to 6.
     */
    private int innerCnt = 6;

    /**
     * Write and read cursors into the ten-slot time ring move independently, so loads return times
     * in save order. If saves run more than ten ahead of loads, unread entries are overwritten.
     */
    private int timeSavedIdx = 0;
    private int timeLoadedIdx = 0;

    /**
     * Set only by initVdsBuffers, to the entry count of the per-entry motion arrays.
     */
    private int sizeOfVdisBuffer = 0;
    private int indexOfVdisBuffer = 0;
    public static final int RESULT_SUCCESS = 0x00000000;
    /**
     * Same value as the default returned by processRemainingFrames when not initialized.
     */
    public static final int RESULT_NO_OUTPUT = 0x00000007;
    /**
     * mByteBuffer holds 1024 * 512 = 524,288 bytes.
     */
    public static final int BUFFER_WIDTH = 1024;
    public static final int BUFFER_HEIGHT = 512;
    public static final int NUMBER_OF_PREFRAME = 7;
    private byte[] mByteBuffer;
    private long[] mCurrentTimeBuffer;

    private static final String LIB_NAME = "Vdis360";

    static {
        // Runs at class load, before any native method can be called. If the library is missing,
        // Java throws UnsatisfiedLinkError here.
        System.loadLibrary(LIB_NAME);
    }

    private int state = VDIS_STATE_INIT;
    private Trace.Tag LOG_TAG = Trace.Tag.VDIS;
    /**
     * Guards every native call. While false, process, release, reset and processRemainingFrames
     * only log an error.
     */
    private boolean mInitialized = false;

    public void setVdisStateRecord() {
        state = VDIS_STATE_RECORD;
    }

    public int getState() {
        return state;
    }

    public byte[] getBuffer() {
        return mByteBuffer;
    }

    // Stores the time in a ring buffer of 10 entries
    public void setSaveCurrentTime(long time) {
        if (mCurrentTimeBuffer != null) {
            // After saves into slots 0 through 9, the cursor wraps to slot 0.
            mCurrentTimeBuffer[timeSavedIdx] = time;
            timeSavedIdx = ((timeSavedIdx + 1) % 10);
        } else {
            Trace.e(LOG_TAG, "Vdis : mCurrentTimeBuffer null");
        }
    }

    public long getLoadedCurrentTime() {
        long time = 0;
        if (mCurrentTimeBuffer != null) {
            // Returns 0 when the ring was never allocated.
            time = mCurrentTimeBuffer[timeLoadedIdx];
            timeLoadedIdx = ((timeLoadedIdx + 1) % 10);
        } else {
            Trace.e(LOG_TAG,"Vdis : mCurrentTimeBuffer null");
        }
        return time;
    }

    public void intialize(int frameWidth, int frameHeight) {
        Trace.d(LOG_TAG,"Vdis : Initialized start");
        if (!mInitialized) {
            // Buffers are allocated only when not yet initialized, so a repeated call keeps the
            // existing buffers, counter and state.
            mByteBuffer = new byte[BUFFER_WIDTH * BUFFER_HEIGHT];
            mCurrentTimeBuffer = new long[10];
            // Passes a pre-frame count of 7 and always enables the IMU flag. The overload below
            // lets the caller choose the flag.
            nativeInitialize(frameWidth, frameHeight, 7, true);
            innerCnt = 6;
            mInitialized = true;
            state = VDIS_STATE_INIT;
        } else
            Trace.e(LOG_TAG, "Vdis: Not initialized.");
        Trace.d(LOG_TAG, "Vdis : Initialized end");
    }

    public void intialize(int frameWidth, int frameHeight, boolean imuFlag) {
        Trace.d(LOG_TAG, "Vdis : Imu Initialized start");
        if (!mInitialized) {
            mByteBuffer = new byte[BUFFER_WIDTH * BUFFER_HEIGHT];
            mCurrentTimeBuffer = new long[10];
            nativeInitialize(frameWidth, frameHeight, 7, imuFlag);
            innerCnt = 6;
            mInitialized = true;
            state = VDIS_STATE_INIT;
        } else
            Trace.e(LOG_TAG, "Vdis: Not initialized.");
        Trace.d(LOG_TAG, "Vdis : Initialized end");
    }

    public void process(
            int outputSize,
            int inWidth,
            int inHeight,
            int formatIn,
            int rotation,
            byte[] inputBuffer,
            float yaw,
            float pitch,
            float roll) {

        Trace.d(LOG_TAG, "Vdis : process start");
        Trace.d("jane.doe", "yaw " + yaw + " pitch " + pitch + " roll "+ roll);
        if(mInitialized) {
            nativeProcess(outputSize, inWidth, inHeight, formatIn, rotation, inputBuffer, yaw, pitch, roll);
            // Example: after init, innerCnt is 6, and the sixth call brings it to 0 and switches
            // INIT to RECORD_PREFARE_FRAME. Later calls keep it at 0, and a state already set to
            // RECORD is not changed.
            if (innerCnt > 0)
                innerCnt--;
            if (innerCnt == 0 && state == VDIS_STATE_INIT) {
                state = VDIS_STATE_RECORD_PREFARE_FRAME;
            }
        } else {
            Trace.e(LOG_TAG, "Vdis: Not initialized.");
        }
        Trace.d(LOG_TAG, "Vdis : process end");
    }

    public void release() {
        Trace.d(LOG_TAG, "Vdis : release start");
        if(mInitialized) {
            // Buffers and state are left as they are, and a later intialize allocates new ones.
            nativeRelease();
            mInitialized = false;
        } else {
            Trace.e(LOG_TAG, "Vdis: Not initialized.");
        }
        Trace.d(LOG_TAG, "Vdis : release end");
    }

    public void reset() {
        Trace.d(LOG_TAG, "Vdis : reset start");
        if(mInitialized) {
            // Only the native side, the counter and the state restart here. The time ring and its
            // cursors keep their positions.
            nativeReset();
            innerCnt = 6;

            state = VDIS_STATE_INIT;
        } else
            Trace.e(LOG_TAG, "Vdis: Not initialized.");
        Trace.d(LOG_TAG, "Vdis : reset end");
    }

    public int processRemainingFrames(int outputSize, int formatIn) {
        Trace.d(LOG_TAG, "Vdis : process remaining start");
        // Stays 7 unless the native call runs and overrides it.
        int ret = 7;
        if (mInitialized) {
            ret = nativeProcessRemainingFrames(outputSize, formatIn);

        } else
            Trace.e(LOG_TAG, "Vdis: Not initialized.");
        Trace.d(LOG_TAG, "Vdis : process remaining end");
        return ret;
    }


    private native int nativeInitialize(int frameWidth, int frameHeight, int preFrameCount, boolean imuFlag);
    private native int nativeProcess(
            int outputSize,
            int inWidth,
            int inHeight,
            int formatIn,
            int rotation,
            byte[] inputBuffer,
            float yaw,
            float pitch,
            float roll
    );
    private native int nativeProcessRemainingFrames(int frameWidth, int frameHeight);
    private native int nativeRelease();
    private native int nativeReset();
    private native void nativeBuildVdisBuffer(byte[] dis, byte[] imu);

    public void initVdsBuffers(byte[] vdis){
        // Each entry takes 20 bytes of the input, so a 200-byte array gives 10 entries, and any
        // trailing partial entry is dropped.
        sizeOfVdisBuffer = vdis.length / 20;
        indexOfVdisBuffer = 0;

        // The four arrays run in parallel, so index i of each describes the same entry.
        mYaw = new float[sizeOfVdisBuffer];
        mPitch = new float[sizeOfVdisBuffer];
        mRoll = new float[sizeOfVdisBuffer];
        mTime = new long[sizeOfVdisBuffer];
    }

    private long [] mTime;
    private float [] mYaw;
    private float [] mPitch;
    private float [] mRoll;
}
