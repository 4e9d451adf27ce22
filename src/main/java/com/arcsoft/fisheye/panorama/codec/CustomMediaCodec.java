package com.arcsoft.fisheye.panorama.codec;

import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Surface;

import com.samsung.android.gear360manager.util.Trace;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * MediaCodec class.
 * - this has ability to stop mechanism.
 */
public class CustomMediaCodec {

    private MediaCodec mMediaCodec;
    private volatile boolean mIsStop;

    /**
     * Constructor
     *
     * @param mime: mime type of MediaCodec
     * @param isHWDecode: If it's true, video will be decoded by hw decoder. Otherwise,
     * video will be decoded by sw decoder.
     */
    public CustomMediaCodec(String mime, boolean isHWDecode) throws IOException {
        // The hardware path picks a decoder by mime type. The software path names a fixed decoder
        // and accepts only mime strings containing "hevc" or "avc"; any other type throws, so
        // mMediaCodec is set after every successful construction.
        if (isHWDecode) {
            mMediaCodec = MediaCodec.createDecoderByType(mime);
        } else {
            if (mime.contains("hevc")) {
                mMediaCodec = MediaCodec.createByCodecName("OMX.google.hevc.decoder");
            } else if (mime.contains("avc")) {
                mMediaCodec = MediaCodec.createByCodecName("OMX.SEC.avc.sw.dec");
            } else {
                throw new IOException("Critical Error. Invalid codec type");
            }
        }
        mIsStop = false;
    }

    /**
     * Constructor
     *
     * @param mime: mime type of MediaCodec
     */
    public CustomMediaCodec(String mime) throws IOException {
        mMediaCodec = MediaCodec.createDecoderByType(mime);
        mIsStop = false;
    }

    /**
     * Call MediaCodec.start() and reset stop flag.
     */
    public synchronized final void start() {
        // Clearing the flag after start lets the guarded calls reach the codec again after a
        // restart.
        mMediaCodec.start();
        mIsStop = false;
    }

    /**
     * MediaCodec.stop() making stop codec safe point.
     * <p>
     * Also, to reduce the duration of the stop time,
     * an update is had to make the state of don not attempt to touch codec.
     */
    public synchronized final void stop() {
        Trace.d("start");

        // A second stop is a no-op. The flag is raised before MediaCodec.stop(), so callers that
        // check it return early instead of touching a codec that is being stopped.
        if (mIsStop) {
            Trace.e("igonre this call because codec is stopped status.");
            return ;
        }

        try {
            // this flag need to avoid that other immp object try to access from
            // main thread data that was destroyed from stopped thread.
            setIsStop(true);
            mMediaCodec.stop();
        } catch (IllegalStateException e) {
            // need to avoid app killing in some case.
            Trace.e("IllegalState , fail to stop mediacodec", e);
        }
    }

    /**
     * MediaCodec.release().
     */
    public synchronized final void release() {
        // Release neither checks nor changes mIsStop. It is called after stop(), and the wrapped
        // codec must not be used afterwards.
        try {
            mMediaCodec.release();
        } catch (IllegalStateException e) {
            // need to avoid app killing in some case.
            Trace.e("IllegalState , fail to release mediacodec", e);
        }
    }

    /**
     * MediaCodec.configure.
     */
    public synchronized void configure(@Nullable MediaFormat format, @Nullable Surface surface,
                                       @Nullable MediaCrypto crypto, int flags) {
        if (mIsStop) {
            Trace.d("configure codec in stopped status.");
        }

        mMediaCodec.configure(format, surface, crypto, flags);

    }

    /**
     * MediaCodec.releaseOutputBuffer().
     */
    public final synchronized void releaseOutputBuffer(int index, boolean render) {
        if (mIsStop) {
            Trace.e("igonre this call because codec is stopped status.");
            return ;
        }

        try {
            mMediaCodec.releaseOutputBuffer(index, render);
        } catch (IllegalStateException e) {
            // need to avoid app killing in some case.
            Trace.e("IllegalState , fail to releaseOutputBuffer  mediacodec", e);
        }
    }

    /**
     * MediaCodec.getInputBuffers()
     */
    public synchronized ByteBuffer[] getInputBuffers() {
        if (mIsStop) {
            Trace.e("igonre this call because codec is stopped status.");
            // Null means stopped or failed, and callers must handle both.
            return null;
        }

        try {
            return mMediaCodec.getInputBuffers();
        } catch (IllegalStateException e) {
            // need to avoid app killing in some case.
            Trace.e("IllegalState , fail to getInputBuffers  mediacodec", e);
            return null;
        }
    }

    /**
     * MediaCodec.getOutputFormat()
     */
    public synchronized final MediaFormat getOutputFormat() {
        if (mIsStop) {
            Trace.e("igonre this call because codec is stopped status.");
            return null;
        }

        MediaFormat mf = null;
        try {
            mf = mMediaCodec.getOutputFormat();
        } catch (IllegalStateException e) {
            // need to avoid app killing in some case.
            Trace.e("IllegalState , fail to getOutputFormat mediacodec", e);
        }

        return mf;
    }

    /**
     * MediaCodec.dequeueOutputBuffer()
     */
    public final int dequeueOutputBuffer(@NonNull MediaCodec.BufferInfo info, long timeoutUs) {
        // This method and queueInputBuffer are not synchronized, so they do not wait while stop()
        // holds the lock. When stopped it returns INFO_TRY_AGAIN_LATER, which callers read as "no
        // output yet" rather than as an error.
        if (mIsStop) {
            Trace.e("igonre this call because codec is stopped status.");
            return MediaCodec.INFO_TRY_AGAIN_LATER;
        }

        int id = MediaCodec.INFO_TRY_AGAIN_LATER;
        try {
            id = mMediaCodec.dequeueOutputBuffer(info, timeoutUs);
        } catch (IllegalStateException e) {
            // need to avoid app killing in some case.
            Trace.e("IllegalState , fail to dequeueOutputBuffer mediacodec", e);
        }

        return id;
    }

    /**
     * MediaCodec.queueInputBuffer()
     */
    public final void queueInputBuffer (int index, int offset, int size, long presentationTimeUs, int flags)
            throws MediaCodec.CryptoException {
        // While stopped, the input is dropped without any signal to the caller.
        if (mIsStop) {
            Trace.e("igonre this call because codec is stopped status.");
            return ;
        }

        try {
            mMediaCodec.queueInputBuffer(index, offset, size, presentationTimeUs, flags);
        } catch (IllegalStateException e) {
            // need to avoid app killing in some case.
            Trace.e("IllegalState , fail to queueInputBuffer mediacodec", e);
        }
    }

    /**
     * MediaCodec.dequeueInputBuffer()
     */
    public synchronized final int dequeueInputBuffer(long timeoutUs) {
        // -1 matches MediaCodec's "no buffer available" result, so callers treat a stopped codec
        // like a timeout.
        if (mIsStop) {
            Trace.e("igonre this call because codec is stopped status.");
            return -1;
        }

        int index = -1;
        try {
            index = mMediaCodec.dequeueInputBuffer(timeoutUs);
        } catch (IllegalStateException e) {
            // need to avoid app killing in some case.
            Trace.e("IllegalState , fail to dequeueInputBuffer mediacodec", e);
        }

        return index;
    }

    public boolean isStop() {
        return mIsStop;
    }

    /**
     * This sets the flag without calling MediaCodec.stop(); only start() or a later call clears
     * it.
     */
    public void setIsStop(boolean isStop) {
        Trace.d("isStop = " + isStop);
        mIsStop = isStop;
    }

    /**
     * MediaCodec.getOutputBuffers()
     */
    public synchronized ByteBuffer[] getOutputBuffers() {
        if (mIsStop) {
            Trace.e("igonre this call because codec is stopped status.");
            return null;
        }

        try {
            return mMediaCodec.getOutputBuffers();
        } catch (IllegalStateException e) {
            // need to avoid app killing in some case.
            Trace.e("IllegalState , fail to getOutputBuffers  mediacodec", e);
            return null;
        }
    }
}
