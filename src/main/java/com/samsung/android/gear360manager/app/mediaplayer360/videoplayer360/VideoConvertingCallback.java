/*
 * Link between the encoder and its client: the encoder reads getAudioFormat when its muxer starts
 * and calls muxerStopped when it stops.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.media.MediaCodec;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public interface VideoConvertingCallback {
    public void muxerStopped();
    public void setAudioFormat(MediaFormat format);
    public void setAudioData(ByteBuffer buf, MediaCodec.BufferInfo info);
    public MediaFormat getAudioFormat();
}
