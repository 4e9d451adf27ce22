/*
 * Turns a list of image files into a silent video. initialize stores the settings. prepare sets up
 * an encoder that takes input from a surface, plus a GL renderer on that surface. startEncoding
 * draws each image with a growing timestamp and drains the encoded output into the muxer, and
 * release tears everything down. pause, resume and stop are called from another thread and
 * coordinate with the loop through mStopLock and the volatile flags; stop blocks until release has
 * finished.
 */
package com.samsung.android.transcode.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.GLES20;
import android.util.Log;

import com.samsung.android.transcode.renderer.PriRenderTexture_GL_2d;
import com.samsung.android.transcode.surfaces.PriInputSurface;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.nio.ByteBuffer;

/**
 * Encodes a list of image files, in order, as the frames of a silent video.
 */
public class PriEncodeImages extends PriEncode {
    private static final String TAG = "TranscodeLib";
    /**
     * Each dequeueOutputBuffer call waits at most 10 ms.
     */
    private static final long TIMEOUT_USEC = 10000;

    private String[] mImagePaths;
    private long mFrameDurationUs;
    private PriInputSurface mInputSurface;
    private PriRenderTexture_GL_2d mRenderer;
    private final Object mStopLock = new Object();
    /**
     * True from prepare until the finally block in release, guarded by mStopLock; stop waits for
     * it to go false.
     */
    private boolean mEncoding = false;

    /**
     * frameDurationUs is how long each image is shown; a value of 0 or less gives one frame at
     * the output frame rate.
     */
    protected void initialize(String outputFilePath, int width, int height, long frameDurationUs, String[] imagePaths) {
        if (outputFilePath == null || imagePaths == null) {
            throw new NullPointerException("path cannot be null");
        }
        mOutputFilePath = outputFilePath;
        // encoders want even sizes
        mOutputWidth = width & ~1;
        mOutputHeight = height & ~1;
        // The clone means later changes to the caller's array do not affect this job.
        mImagePaths = imagePaths.clone();
        // At the default 30 fps, this gives 1000000 / 30 = 33333 us per image.
        mFrameDurationUs = (frameDurationUs > 0) ? frameDurationUs : 1000000L / mOutputVideoFrameRate;
    }

    @Override
    public void generateNoteOnSD1(String fileName, String message) {
        Log.d(TAG, fileName + " : " + message);
    }

    @Override
    protected void prepare() throws IOException {
        synchronized (mStopLock) {
            mEncoding = true;
        }
        if (mOutputVideoBitRate <= 0) {
            // suggestBitRate returns kbps and the format needs bps: 1280x720 at 30 fps gives
            // 1280*720*30/8/1000 = 3456 kbps, stored as 3456000.
            mOutputVideoBitRate = suggestBitRate(mOutputWidth, mOutputHeight) * 1000;
        }
        MediaFormat format = MediaFormat.createVideoFormat(mOutputVideoMimeType, mOutputWidth, mOutputHeight);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        format.setInteger(MediaFormat.KEY_BIT_RATE, mOutputVideoBitRate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, mOutputVideoFrameRate);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mOutputVideoIFrameInterval);
        mOutputVideoEncoder = MediaCodec.createEncoderByType(mOutputVideoMimeType);
        mOutputVideoEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        // MediaCodec requires the input surface to be created after configure and before start.
        mInputSurface = new PriInputSurface(mOutputVideoEncoder.createInputSurface());
        mOutputVideoEncoder.start();
        // Makes the surface's GL context current on this thread, so the renderer and GLES20 calls
        // draw into the encoder's input.
        mInputSurface.makeCurrent();
        mRenderer = new PriRenderTexture_GL_2d();
        mRenderer.prepare();
    }

    @Override
    protected void startEncoding() throws IOException {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        long presentationUs = 0;
        for (int i = 0; i < mImagePaths.length && !mUserStop; i++) {
            // Waiting releases mStopLock. The 100 ms timeout rechecks the flags, and resume and
            // stop notify the lock to wake the loop early.
            while (mUserPause && !mUserStop) {
                synchronized (mStopLock) {
                    try {
                        mStopLock.wait(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        throw new InterruptedIOException("encoding interrupted while paused");
                    }
                }
            }
            // An unreadable file is skipped without advancing presentationUs, so the next image
            // takes its time slot.
            Bitmap image = BitmapFactory.decodeFile(mImagePaths[i]);
            if (image == null) {
                Log.d(TAG, "skipping unreadable image " + mImagePaths[i]);
                continue;
            }
            mRenderer.loadTexture(image, mOutputWidth, mOutputHeight);
            // The bitmap is recycled right after loadTexture, so the renderer must not keep using
            // it afterwards.
            image.recycle();
            GLES20.glViewport(0, 0, mOutputWidth, mOutputHeight);
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            mRenderer.draw();
            // The time in microseconds is converted to nanoseconds: the third image, at 33333 us
            // per frame, gets 66666000.
            mInputSurface.setPresentationTime(presentationUs * 1000);
            mInputSurface.swapBuffers();
            presentationUs += mFrameDurationUs;
            // A drain that is not at end of stream returns on the first try-again, taking only the
            // output that is ready.
            drainEncoder(info, false);
            // Skipped images count too: after the 3rd of 4 images this reports 75.
            mEncodeEventListener.onProgress(100L * (i + 1) / mImagePaths.length);
        }
        // After a stop, end of stream is not signalled; release stops the encoder instead.
        if (!mUserStop) {
            mOutputVideoEncoder.signalEndOfInputStream();
            drainEncoder(info, true);
        }
    }

    private void drainEncoder(MediaCodec.BufferInfo info, boolean endOfStream) {
        while (true) {
            int index = mOutputVideoEncoder.dequeueOutputBuffer(info, TIMEOUT_USEC);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // At end of stream the loop keeps polling until the end-of-stream buffer arrives
                // or the user stops.
                if (!endOfStream || mUserStop) {
                    return;
                }
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // The muxer needs the encoder's output format before writing, so the track is
                // added and the muxer started when that format arrives.
                mVideoTrackIndex = mMuxer.addTrack(mOutputVideoEncoder.getOutputFormat());
                mMuxer.start();
                mMuxerStarted = true;
            } else if (index >= 0) {
                ByteBuffer data = mOutputVideoEncoder.getOutputBuffer(index);
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec config data is already part of the format given to addTrack, so it is
                    // not written as a sample.
                    info.size = 0;
                }
                // Samples that arrive before the muxer has started are dropped.
                if (info.size > 0 && mMuxerStarted && data != null) {
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    mMuxer.writeSampleData(mVideoTrackIndex, data, info);
                }
                mOutputVideoEncoder.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    return;
                }
            }
        }
    }

    /** Images have no samples to copy, so this encodes them. */
    @Override
    public void startTransRewriting() throws IOException {
        startEncoding();
    }

    @Override
    protected void release() {
        // The finally block clears mEncoding and wakes stop() even if a release call throws.
        try {
            if (mOutputVideoEncoder != null) {
                try {
                    mOutputVideoEncoder.stop();
                } catch (IllegalStateException e) {
                    Log.d(TAG, "encoder stop : " + e);
                }
                mOutputVideoEncoder.release();
                mOutputVideoEncoder = null;
            }
            if (mRenderer != null) {
                mRenderer.release();
                mRenderer = null;
            }
            if (mInputSurface != null) {
                mInputSurface.release();
                mInputSurface = null;
            }
            if (mMuxer != null) {
                try {
                    // The muxer is stopped only if it was started.
                    if (mMuxerStarted) {
                        mMuxer.stop();
                    }
                } catch (IllegalStateException e) {
                    Log.d(TAG, "muxer stop : " + e);
                }
                mMuxer.release();
                mMuxer = null;
                mMuxerStarted = false;
            }
        } finally {
            synchronized (mStopLock) {
                mEncoding = false;
                mStopLock.notifyAll();
            }
        }
    }

    @Override
    public void pause() {
        // This needs no lock; the loop reads the volatile flag before each image.
        mUserPause = true;
    }

    @Override
    public void resume() {
        synchronized (mStopLock) {
            mUserPause = false;
            mStopLock.notifyAll();
        }
    }

    /** Stops the job and waits until it has released its codecs. */
    @Override
    public void stop() {
        // Setting the flag and notifying wakes a paused loop. If no job is running, mEncoding is
        // false and this returns at once.
        synchronized (mStopLock) {
            mUserStop = true;
            mStopLock.notifyAll();
            while (mEncoding) {
                try {
                    mStopLock.wait();
                } catch (InterruptedException e) {
                    // An interrupt ends the wait early, possibly before release has finished.
                    return;
                }
            }
        }
    }
}
