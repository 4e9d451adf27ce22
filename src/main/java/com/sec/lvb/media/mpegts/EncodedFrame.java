package com.sec.lvb.media.mpegts;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * One encoded access unit queued for the TS segmenter.
 */
public class EncodedFrame {
    public ByteBuffer buffer;
    public long presentationTimeUs;
    public int trackId;
    public int flags;
    public float[] extras;

    public boolean isKeyFrame() {
        return (flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0;
    }
}
