/*
 * Reads a media file through MediaExtractor and decodes its video track onto a Surface, while raw
 * audio samples go straight to a ConvertingCallback. init() must run first; it selects the tracks,
 * builds and starts the decoder, and caches its buffer arrays. After that, each decode() call does
 * one step, chosen by the track of the extractor's current sample: an audio sample is handed over,
 * a video sample is fed to the decoder, and once no video sample remains, end of stream is queued
 * and output is drained. Each rendered frame sets STATE_DECODED and the time used by
 * getPercentOfDecoded, an end-of-stream output sets STATE_DECODE_COMPLETED, and finish() releases
 * everything.
 */
package com.arcsoft.fisheye.panorama.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.arcsoft.fisheye.panorama.engine.ConverterState;
import com.arcsoft.fisheye.panorama.utils.BenchmarkUtil;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;

public class FrameDecoder {
    private final String tag = FrameDecoder.class.getSimpleName();
    /**
     * Only stored and logged; init picks hardware or software decoding from
     * DeviceUtil.isSupporting4kConversion() instead.
     */
    private boolean isHWDecode = false;
    /**
     * Input and output frame counters used only in log lines; init resets them.
     */
    private int inCnt = 0;
    private int outCnt = 0;

    private Surface mSurface = null;
    private MediaExtractor mExtractor = null;
    private CustomMediaCodec mDecoder = null;
    private String mFileName = null;

    private int mState = ConverterState.STATE_INIT;

    /**
     * Presentation time in microseconds of the last rendered frame, the numerator of
     * getPercentOfDecoded.
     */
    public long mCurrPresentationTime = 0;

    private MediaCodec.BufferInfo mInfo = null;
    /**
     * Set once end of stream has been queued, so no further input is fed; finish() also sets it.
     */
    private boolean mIsEOS = false;
    /**
     * When true, decode() no longer dequeues output; only finish() sets it.
     */
    private boolean mIsFinishing = false;
    private long mStartMs = 0;
    /**
     * Taken once after start; the output array is refreshed whenever the codec reports
     * INFO_OUTPUT_BUFFERS_CHANGED.
     */
    private ByteBuffer[] mInputBuffers = null;
    private ByteBuffer[] mOutputBuffers = null;

    /**
     * Video duration in microseconds from KEY_DURATION; zero makes getPercentOfDecoded return 0.
     */
    public long mTrackDuration = 0L;
    private int mFramerate = 0;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;

    /**
     * -10 matches no track index and also not the -1 that getSampleTrackIndex returns when samples
     * run out, so a file without audio never enters the audio path.
     */
    private int mVideoTrack = -10;
    private int mAudioTrack = -10;

    private String mAudioMime = null;

    private MediaFormat mAudioFormat = null;
    private ConvertingCallback mCb = null;

    /**
     * Allocated once and reused, so each decodeAudio call overwrites the data handed to the
     * callback on the previous call.
     */
    private ByteBuffer audioBuffer = null;

    public FrameDecoder(Surface surface, String fileName, ConvertingCallback cb, boolean isHWDecode) {
        mSurface = surface;
        mFileName = fileName;
        mCb = cb;
        this.isHWDecode = isHWDecode;
        Trace.d(Trace.Tag.ML, "isHWDecode : " + this.isHWDecode);
    }

    public void setState(int state) {
        mState = state;
    }

    public int getState() {
        return mState;
    }

    public boolean isCheckState(int state) {
        return mState == state;
    }


    /**
     * Returns false if the file cannot be opened, has no tracks, the decoder cannot be created, or
     * the video format lacks frame rate, width or height.
     */
    public boolean init() {
        Trace.d();
        inCnt = 0;
        outCnt = 0;

        mExtractor = new MediaExtractor();
        try {
            mExtractor.setDataSource(mFileName);
        } catch (IOException e) {
            Trace.e(e);
            return false;
        }

        int trackCnt = mExtractor.getTrackCount();
        if (trackCnt <= 0) {
            Trace.e("Error. TrackCnt is 0");
            return false;
        }

        // Requests flexible YUV output on API 23 and newer, and RGB888 below that.
        int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_Format24bitRGB888;
        if (Build.VERSION.SDK_INT >= 23) {
            colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible;
        }

        for (int t = 0; t < trackCnt; t++) {
            MediaFormat format = mExtractor.getTrackFormat(t);

            // Only the video track's duration is used for progress.
            long duration = format.getLong(MediaFormat.KEY_DURATION);
            String mime = format.getString(MediaFormat.KEY_MIME);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
            Trace.d("{decoder} SET DECODE FORMAT = COLOR_Format24bitRGB888");

            if (!mime.startsWith("video/")) {
                if (!mime.startsWith("audio/")) {
                    continue;
                }

                // Selecting the audio track makes the extractor interleave its samples with video,
                // which decode() then routes by track index.
                mAudioTrack = t;
                mExtractor.selectTrack(t);
                mAudioFormat = mExtractor.getTrackFormat(t);
                mAudioMime = mime;
                mCb.setAudioFormat(mAudioFormat);
                continue;
            }

            mExtractor.selectTrack(t);
            mVideoTrack = t;
            mTrackDuration = duration;
            try {
                // A false argument makes CustomMediaCodec pick a named software decoder for hevc
                // or avc and throw for any other type, which ends up as a false return here.
                mDecoder = new CustomMediaCodec(mime, DeviceUtil.isSupporting4kConversion());
            } catch (Exception e) {
                Trace.e(e);
                return false;
            }

            // getInteger throws if a key is missing, so the new decoder is released before
            // returning false.
            try {
                mFramerate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                mVideoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
                mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);
            } catch (Exception e) {
                Trace.e(e);
                mDecoder.release();
                mDecoder = null;
                return false;
            }

            Trace.d("{decoder}  "
                    + String.format(Locale.getDefault(),
                    "video_resolution[%dX%d]",
                    mVideoWidth,
                    mVideoHeight));

            // Configured with the Surface so that output frames are rendered there rather than
            // copied out.
            mDecoder.configure(format, mSurface, null, 0);
        }

        // The buffer arrays are only valid after start, so they must be fetched after this call.
        mDecoder.start();
        mInputBuffers = mDecoder.getInputBuffers();
        mOutputBuffers = mDecoder.getOutputBuffers();
        if (audioBuffer == null) {
            // Sized to the first decoder input buffer, so each audio sample must fit in that
            // capacity.
            audioBuffer = ByteBuffer.allocate(mInputBuffers[0].capacity());
        }

        mInfo = new MediaCodec.BufferInfo();

        mIsEOS = false;
        mIsFinishing = false;
        mStartMs = System.currentTimeMillis();

        return true;
    }

    /**
     * Does at most one input step and one output step per call, so the caller has to keep calling
     * it until the state reaches STATE_DECODE_COMPLETED.
     */
    public void decode() {
        Trace.d("FrameDecoder, mIsEOS: " + mIsEOS + "  mIsFinishing: " + mIsFinishing);
        // Returns -1 once every selected track is exhausted.
        int sampleIndex = mExtractor.getSampleTrackIndex();
        Trace.d("jdoe, sampleIndex: " + sampleIndex + "  mIsFinishing: " + mIsFinishing);

        // Audio samples bypass the decoder, and returning here skips output draining for this
        // call.
        if (sampleIndex == mAudioTrack) {
            decodeAudio();
            return;
        }

        if (sampleIndex != mVideoTrack) {
            // no more video samples: signal end of stream to the decoder
            if (!mIsEOS) {
                // Waits up to 300 ms because only one empty buffer flagged as end of stream has to
                // be queued; the read result is only logged.
                int inIndex = mDecoder.dequeueInputBuffer(300000L);
                Trace.d("inIndex: " + inIndex);
                if (inIndex >= 0) {
                    ByteBuffer buffer = mInputBuffers[inIndex];
                    int sampleSize = mExtractor.readSampleData(buffer, 0);
                    Trace.d("jdoe, Input FrameCnt: " + inCnt++ + "   sampleSize: " + sampleSize);

                    mDecoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    mIsEOS = true;
                }
            }
            if (!mIsFinishing) {
                // Keeps draining until an output buffer carries the end-of-stream flag.
                int outIndex = mDecoder.dequeueOutputBuffer(mInfo, 30000L);
                Trace.d("jdoe, outIndex: " + outIndex);
                switch (outIndex) {
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        break;
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        mOutputBuffers = mDecoder.getOutputBuffers();
                        break;
                    default:
                        // Once completed, further output buffers are neither timed nor released.
                        if (!isCheckState(ConverterState.STATE_DECODE_COMPLETED)) {
                            setState(ConverterState.STATE_DECODED);
                            Trace.d("FrameDecoder mInfo.presentationTimeUs : " + mInfo.presentationTimeUs + ", isCheckState(ConverterState.STATE_DECODE_COMPLETED) : " + isCheckState(ConverterState.STATE_DECODE_COMPLETED));
                            mCurrPresentationTime = mInfo.presentationTimeUs;
                            Trace.d("jdoe, Output FrameCnt: " + outCnt++ + "   mInfo.presentationTimeUs: " + mInfo.presentationTimeUs);
                            // outIndex means that output buffer id.
                            mDecoder.releaseOutputBuffer(outIndex, true);
                        }
                        // mInfo now describes the buffer just dequeued, which is what
                        // checkEndOfStream inspects.
                        checkEndOfStream();
                        break;
                }
            }
        } else {
            if (!mIsEOS) {
                int inIndex = mDecoder.dequeueInputBuffer(10000L);
                Trace.d("inIndex: " + inIndex);
                if (inIndex >= 0) {
                    ByteBuffer buffer = mInputBuffers[inIndex];
                    int sampleSize = mExtractor.readSampleData(buffer, 0);
                    Trace.d("jdoe, Input FrameCnt: " + inCnt++ + "   sampleSize: " + sampleSize);
                    // A negative size means the extractor has no more samples on its selected
                    // tracks, so end of stream is queued instead of data.
                    if (sampleSize < 0) {
                        mDecoder.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        mIsEOS = true;
                    } else {
                        // Queues the sample with its extractor timestamp, then advances so the
                        // next call reads the following sample.
                        mDecoder.queueInputBuffer(inIndex, 0, sampleSize, mExtractor.getSampleTime(), 0);
                        mExtractor.advance();
                    }
                }
            }
            if (!mIsFinishing) {
                int outIndex = mDecoder.dequeueOutputBuffer(mInfo, 10000L);
                Trace.d("jdoe, outIndex: " + outIndex);
                switch (outIndex) {
                    case MediaCodec.INFO_TRY_AGAIN_LATER:
                        break;
                    case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                        break;
                    case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                        mOutputBuffers = mDecoder.getOutputBuffers();
                        break;
                    default:
                        if (!isCheckState(ConverterState.STATE_DECODE_COMPLETED)) {
                            setState(ConverterState.STATE_DECODED);
                            Trace.d("FrameDecoder mInfo.presentationTimeUs : " + mInfo.presentationTimeUs + ", isCheckState(ConverterState.STATE_DECODE_COMPLETED) : " + isCheckState(ConverterState.STATE_DECODE_COMPLETED));
                            mCurrPresentationTime = mInfo.presentationTimeUs;

                            Trace.d("jdoe, Output FrameCnt: " + outCnt++ + "   mInfo.presentationTimeUs: " + mInfo.presentationTimeUs);
                            // outIndex means that output buffer id.
                            mDecoder.releaseOutputBuffer(outIndex, true);
                        }
                        checkEndOfStream();
                        break;
                }
            }
        }
    }


    /**
     * Reads the flags of the most recent dequeued output buffer.
     */
    public void checkEndOfStream() {
        if ((mInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
            setState(ConverterState.STATE_DECODE_COMPLETED);
        }
    }


    /**
     * Both flags are set before the codec is released; the null checks let a second call skip
     * objects that are already gone.
     */
    public void finish() {
        BenchmarkUtil.start("[FrameDecoder][finish][performance]");
        mIsEOS = true;
        mIsFinishing = true;

        if (mDecoder != null) {
            mDecoder.stop();
            mDecoder.release();
            mDecoder = null;
        }

        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }

        BenchmarkUtil.stop("[FrameDecoder][finish][performance]");
    }

    public int getFrameRate() {
        return mFramerate;
    }

    /**
     * Adds one point and caps at 100: with a duration of 10,000,000 µs and a current time of
     * 4,950,000 µs, 49.5 + 1 gives 50.5, which truncates to 50; at time 0 it returns 1.
     */
    public int getPercentOfDecoded() {
        if (mTrackDuration == 0)
            return 0;

        double percent = (100.0 * mCurrPresentationTime) / mTrackDuration + 1;
        if (percent > 100.f) {
            percent = 100.0;
        }

        Trace.d("getPercentOfDecoded percent = " + percent + " = mCurrPresentationTime[" + mCurrPresentationTime + "] * 100 / mTrackDuration[" + mTrackDuration + "]");
        return (int) (percent);
    }

    public int getAudioTrack() {
        return mAudioTrack;
    }

    /**
     * Switches the extractor to the audio track alone and rewinds it, so later decode() calls
     * route every sample to decodeAudio; this needs init to have found an audio track.
     */
    public void prepareAudio() {
        mExtractor.unselectTrack(mVideoTrack);
        mExtractor.selectTrack(mAudioTrack);
        mExtractor.seekTo(0L, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
    }

    /**
     * Copies the current sample into audioBuffer and passes it to the callback with a fresh
     * BufferInfo; at the end it sends size 0 with the end-of-stream flag and does not advance.
     */
    public void decodeAudio() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        audioBuffer.clear();
        int sampleSize = mExtractor.readSampleData(audioBuffer, 0);
        long sampleTime = mExtractor.getSampleTime();
        int sampleFlags = mExtractor.getSampleFlags();
        Trace.d("converting, sampleSize: " + sampleSize);
        if (sampleSize < 0) {
            info.set(0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        } else {
            // Passes the extractor's sample flags through unchanged, for example its sync flag.
            info.set(0, sampleSize, sampleTime, sampleFlags);
            mExtractor.advance();
        }
        mCb.setAudioData(audioBuffer, info);
    }
}
