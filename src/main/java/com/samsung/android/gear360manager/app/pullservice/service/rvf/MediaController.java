/*
 * Link between the extractor thread and the decoder side. It starts and stops decoding, hands out
 * input buffers, takes each video, audio and rotation sample read, and reports the backlog so the
 * reader can drop frames.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.media.MediaCodec;
import android.media.MediaFormat;

import com.samsung.android.meta360.VrotData;

import java.nio.ByteBuffer;

interface MediaController {

    void startMediaCodec(MediaFormat videoFormat, MediaFormat audioFormat);
    void onReadVideoFrame(ByteBuffer buf, int bufferIndex, int sampleSize, long sampleTime, int flag, MediaCodec.BufferInfo mInfo, boolean isKeyFrame);
    void onReadAudioFrame(ByteBuffer buf, int sampleSize, long sampleTime, int flag, MediaCodec.BufferInfo mInfo);
    void setVrotData(VrotData vrotDatd);
    void stopMediaCodec();
    void setOutputMuxer(LVBTsMuxerManager muxerMan);

    /**
     * Returns a decoder input buffer index, or a negative value when none is free or no decoder is
     * running.
     */
    int requestPreparedBuffer();
    boolean isDropVideoFrame();
    ByteBuffer[] getVideoBuffers();
    ByteBuffer getAudioBuffer();

    int getDecoderOutIndex();
}
