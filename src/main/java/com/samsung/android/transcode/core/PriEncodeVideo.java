/*
 * Converts one input video file into a new file with MediaCodec and the inherited muxer, either by
 * fully transcoding the trim range or by trans-rewriting. Trans-rewriting re-encodes only from the
 * trim start to just before the next key frame, when mTransRewritable is set, and then copies the
 * remaining compressed samples unchanged. Video flows extractor, decoder, PriOutputSurface, GL
 * drawing with an optional logo, PriInputSurface, encoder, muxer; audio flows extractor, decoder,
 * encoder byte buffers, muxer. The loops use codecs that only prepare creates, so initialize and
 * the setters come first, then prepare, then one start method, then release. prepare raises
 * mEncoding and release clears it under mStopLock, which is what a blocking stop waits for. Static
 * helpers estimate a duration budget and decide whether an input can be rewritten by scanning its
 * MP4 boxes and comparing the input SPS with a locally encoded one.
 */
package com.samsung.android.transcode.core;

import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.opengl.GLES20;
import android.os.Environment;
import android.util.Log;

import com.samsung.android.transcode.renderer.PriRenderTexture_GL_2d;
import com.samsung.android.transcode.surfaces.PriInputSurface;
import com.samsung.android.transcode.surfaces.PriOutputSurface;
import com.samsung.android.transcode.util.PriCodecsHelper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

/**
 * Video transcoding and rewriting.
 * Contains the methods required to implement transcoding
 *
 */
public class PriEncodeVideo extends PriEncode {
    /**
     * Opened in prepareVideoCodec with the video track selected. It feeds the video decoder in
     * both start methods and is reused by the copy phase of startTransRewriting, so its read
     * position carries over from one phase to the next.
     */
    private MediaExtractor mVideoExtractor;
    /**
     * Created only when mLogoPresent is set during prepareVideoCodec. startEncoding loads and
     * positions its texture, each composed frame may draw it, and release frees it.
     */
    private PriRenderTexture_GL_2d mLogoRenderer;
    /**
     * Wraps the video encoder's input surface. swapBuffers on it hands the GL frame composed in
     * the current context to the encoder. It exists only when the output width is below 3000.
     */
    private PriInputSurface mInputSurface;
    /**
     * Receives the video decoder's rendered frames. checkForNewImage waits for the next one and
     * drawImage paints it rotated by the input orientation. pause, resume and stop call
     * notifyFrameSyncObject on it while holding mStopLock.
     */
    private PriOutputSurface mOutputSurface;

    /**
     * Set only by initialize, after its probe succeeds. Every extractor and retriever opened
     * later, including getOutputFileSize's temporary one, reads this path.
     */
    private String mInputFilePath;
    /**
     * Kept separate from the video extractor, with the audio track selected, so audio and video
     * read positions move independently. In the copy phase, audio is written only after all video.
     */
    private MediaExtractor mAudioExtractor;

    // stuff used for transcode
    private static final long TIMEOUT_USEC = 10000; //10ms

    // stuff used for rewrite
    private static final int REWRITE_AUDIO_BUFFER_SIZE = 128 * 1024;
    /**
     * Passed to checkForNewImage for each rendered frame. If no image arrives within this many
     * milliseconds, the frame is treated as missing and the decoding step is retried.
     */
    private static final int IMAGE_WAIT_TIMEOUT_MS = 1000;

    /**
     * Holds only 0, 90, 180 or 270. It drives the output surface rotation, the sign flips and
     * rotation of the logo, and the muxer orientation hint, so every output keeps the input's
     * display orientation.
     */
    private int mInputOrientationDegrees = 0;

    /**
     * True only when an audio track with a known mime exists and, for AAC input, probing did not
     * run out of samples. When false, the audio buffer arrays stay null, the audio done flags
     * start true and all audio stages are skipped.
     */
    private boolean mCopyAudio;

    /**
     * Volatile because stop reads it from another thread. It is set first thing in prepare and
     * cleared in release's finally block while holding mStopLock.
     */
    private volatile boolean mEncoding = false;
    /**
     * Monitor shared by pause, resume, stop and release. stop waits on it while encoding, and
     * release's notifyAll ends that wait once every codec, surface and the muxer has been
     * released.
     */
    private Object mStopLock = new Object();

    /**
     * Set once the audio decoder output format is known or probing is given up
     */
    private boolean formatupdated = false;

    /**
     * Holds the audio trim start and end time in microseconds
     */
    private long mTrimAudioStartUs;
    /**
     * Stays 0 until setTrimTime is called. prepareAudioCodec treats 0 as no end and substitutes
     * the audio track duration. The transcode phase of startTransRewriting may shorten it to the
     * key-frame boundary.
     */
    private long mTrimAudioEndUs;
    /**
     * Holds the video trim start and end time in microseconds
     */
    private long mTrimVideoStartUs;
    /**
     * A 0 end is replaced by the video duration in prepareVideoCodec and also divides the progress
     * figures. startTransRewriting may move the start back to a sync sample and the end forward to
     * the last non-key sample before the next key frame.
     */
    private long mTrimVideoEndUs;

    /**
     * Initializes the various objects.
     *
     * resolution
     * Resolution for output video
     * outputFilePath
     * Output file path.
     * inputFilePath
     * Input file path.
     * @param outputFilePath
     * @param resolution
     * @param inputFilePath
     * @throws IOException
     */
    public void initialize(String outputFilePath, int resolution, String inputFilePath, boolean hwDecode) throws IOException {
        // The argument is an enumerated resolution code, not a pixel count. Unknown codes are
        // rejected before any path check or file access.
        if (!PriEncode.EncodeResolution.isSupportedResolution(resolution)) {
            throw new IllegalArgumentException("Invalid resolution value.");
        }

        if (outputFilePath == null) {
            throw new IllegalArgumentException("Output file path cannot be null");
        }

        if (inputFilePath == null) {
            throw new IllegalArgumentException("Input file path cannot be null");
        }

        Rect rect = new Rect();
        // fillResolutionRect writes the pixel bounds for the code into rect. Its width and height
        // become the output size through the overload below, which checks the paths again and
        // probes the input file.
        PriCodecsHelper.fillResolutionRect(resolution, rect);

        initialize(outputFilePath, rect.width(), rect.height(), inputFilePath, hwDecode);
    }

    /**
     * Initialize the attributes.
     * @param outputFilePath
     * Output file path.
     * @param width
     * Resolution width.
     * @param height
     * Resolution height.
     * @param inputFilePath
     * Input file path.
     * @throws IOException
     */
    public void initialize(String outputFilePath,
                           int width,
                           int height,
                           String inputFilePath, boolean hwDecode) throws IOException {
        // Only negative sizes are rejected here. A zero width or height is accepted and stored as
        // it is.
        if (width < 0) {
            throw new IllegalArgumentException("width cannot be less than 0");
        }

        if (height < 0) {
            throw new IllegalArgumentException("height cannot be less than 0");
        }

        if (outputFilePath == null) {
            throw new IllegalArgumentException("output file path cannot be null");
        }

        if (inputFilePath == null) {
            throw new IllegalArgumentException("input file path cannot be null");
        }

        MediaExtractor mediaExtractor = null;
        MediaMetadataRetriever retriever = null;
        // The input is probed with a throwaway extractor and retriever, and the finally block
        // releases both whether or not the probe throws. The file is accepted only if a video
        // track can be selected and the retriever reports a supported format; otherwise an
        // IOException is thrown.
        try {
            mediaExtractor = PriCodecsHelper.createExtractor(inputFilePath);
            retriever = PriCodecsHelper.createMediaMetadataRetriever(inputFilePath);
            if ((PriCodecsHelper.getAndSelectVideoTrackIndex(mediaExtractor) == -1) ||
                    !PriCodecsHelper.isSupportedFormat(retriever)) {
                throw new IOException("Not a valid video format.");
            }
        } finally {
            if (mediaExtractor != null) {
                mediaExtractor.release();
            }
            if (retriever != null) {
                retriever.release();
            }
        }

        // Fields are assigned only after the probe passes, so a failed call leaves any earlier
        // configuration of this object unchanged.
        this.mOutputFilePath = outputFilePath;
        this.mOutputWidth = width;
        this.mOutputHeight = height;
        this.mInputFilePath = inputFilePath;
        this.isHWDecode=hwDecode;


    }

    /**
     * Sets the output bitrate.
     * @param outBitrate
     */
    public void setOutoutBitRate(int outBitrate) {
        // Stored in bits per second in the inherited field. getLocalEncHeader later reads this
        // same field when it configures its temporary encoder.
        this.mOutputVideoBitRate = outBitrate;
    }

    /**
     * Sets begin time and end time where encoding will start or end.
     *
     *⦁ The method will check whether start time and end time is valid.
     *
     * ⦁ Both the start and end time cannot be 0.
     *
     * ⦁ The start time and end time provided are in milliseconds & converted to microseconds
     * for further calculation.
     * @param startMs
     * Audio/Video Start time in MilliSeconds
     * @param endMs
     * Audio/Video End time in MilliSeconds
     */
    public void setTrimTime(long startMs, long endMs) {
        if (startMs < 0) {
            throw new IllegalArgumentException("start time cannot be negative");
        }

        if (endMs < 0) {
            throw new IllegalArgumentException("end time cannot be negative");
        }
        if (startMs > endMs) {
            throw new IllegalArgumentException("start time cannot be more than end time");
        }
        if (startMs == endMs) {
            throw new IllegalArgumentException("endUs cannot be equal to startUs");
        }
        // Milliseconds become microseconds, and one range serves both audio and video. For
        // example, 1500 and 4000 ms give 1500000 and 4000000 µs. The checks above guarantee 0 <=
        // start < end before anything is stored.
        this.mTrimAudioStartUs = mTrimVideoStartUs = startMs * 1000;
        this.mTrimAudioEndUs = mTrimVideoEndUs = endMs * 1000;

        Log.d("TranscodeLib", "Trim startUS: " + mTrimVideoStartUs + ", endUS: " + mTrimVideoEndUs);
    }

    /**
     * Sets the video and audio codecs.
     * @param videoCodecType
     * @param audioCodecType
     */
    public void setEncodingCodecs(int videoCodecType, int audioCodecType) {

        // Video codes 3 and 4 choose H.263 and AVC mime types. Because video is handled first, an
        // invalid audio code throws after the video mime type has already been replaced.
        switch (videoCodecType) {
            case 3:
                mOutputVideoMimeType = "video/3gpp";
                break;
            case 4:
                mOutputVideoMimeType = "video/avc";
                break;
            default:
                Log.e("TranscodeLib", "videoCodecType is: " + videoCodecType);
                throw new IllegalArgumentException("Invalid video codec");
        }


        // Code 1 selects AMR narrowband and code 2 selects AAC. prepareAudioCodec builds the audio
        // encoder format from whichever mime type is stored here.
        switch (audioCodecType) {
            case 1:
                mOutputAudioMimeType = "audio/3gpp";
                break;
            case 2:
                mOutputAudioMimeType = "audio/mp4a-latm";
                break;
            default:
                throw new IllegalArgumentException("Invalid audio codec");
        }
    }

    /**
     * Sets Output maximum size.
     *
     * @param outputMaxSize
     * value in Kb
     */
    public void setMaxOutputSize(int outputMaxSize) {
        // The size budget in kilobytes feeds the bitrate calculation in prepareVideoCodec and
        // getOutputFileSize. Zero or negative values are refused.
        if (outputMaxSize <= 0) {
            throw new IllegalArgumentException("size cannot be 0 or lesser");
        }

        Log.d("TranscodeLib", "max output size is " + outputMaxSize);
        this.mOutputMaxSizeKB = outputMaxSize;

        // This reads the output size already stored, so the 64000 bps audio rate applies only when
        // initialize ran first and both dimensions are below 200. For example, 176x144 qualifies,
        // but 320x240 keeps the inherited audio rate.
        if (this.mOutputWidth < 200 && this.mOutputHeight < 200) {
            this.mOutputAudioBitRate = 64000;
        }
        return;
    }

    /**
     *
     * @param fn
     * @param msg
     */
    @Override
    public void generateNoteOnSD1(String fn, String msg) {
        // Writes msg to a file named fn inside a Notes directory on external storage, creating the
        // directory when absent. FileWriter opens without append, so an existing note is
        // overwritten. An IOException is printed and otherwise ignored.
        try {
            // Notes directory on external storage
            File path = new File(Environment.getExternalStorageDirectory(), "Notes");

            // Make sure the path directory exists
            if (!path.exists()) {
                // Make it, if it doesn't exit
                path.mkdirs();
            }
            File file = new File(path, fn);

            // The writer is closed only on the success path. If append or flush throws, control
            // jumps straight to the catch.
            FileWriter writer = new FileWriter(file);
            writer.append(msg);
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepare all the codecs.
     * @throws IOException
     */
    @Override
    protected void prepare() throws IOException {
        // mEncoding is raised before any codec exists, so a stop arriving during preparation
        // already waits for release. mTransRewritable is cleared, so trans-rewriting stays off
        // unless it is set again after prepare.
        mEncoding = true;
        mTransRewritable = false;
        // Video is prepared before audio. prepareVideoCodec makes the encoder's EGL context
        // current, and the output surface and logo renderer depend on that context.
        prepareVideoCodec();
        prepareAudioCodec();
    }

    /**
     * Prepare the video codec. Creates input surface, output surface using
     * the input parameters.
     *
     * Uses MediaMetadataRetriever to retrieve the orientation and used in surface output
     * and muxer for display rendering.
     * @throws IOException
     */
    protected void prepareVideoCodec() throws IOException {

        // Crucial to display the video in a correct orientation
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // The bitrate text is copied out before the retriever is released. Further down it
        // overrides whatever bitrate the size budget produced.
        String bitrate = null;
        try {
            mmr.setDataSource(mInputFilePath);
            String mRotation =
                    mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            bitrate = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);


            // A missing or unparsable rotation resets the orientation to 0. A parsable value other
            // than 0, 90, 180 or 270, such as 45, leaves the previous value in place, which is 0
            // on a fresh object.
            if (mRotation != null) {
                int rotation = 0;
                try {
                    rotation = Integer.parseInt(mRotation);
                } catch (NumberFormatException nfe) {
                    nfe.printStackTrace();
                }

                // Only the three right-angle rotations are copied into the field, so later code
                // compares the field against exactly these values.
                if (rotation != 0) {
                    switch (rotation) {
                        case 90:
                            mInputOrientationDegrees = 90;
                            break;
                        case 180:
                            mInputOrientationDegrees = 180;
                            break;
                        case 270:
                            mInputOrientationDegrees = 270;
                            break;
                        default:
                            break;
                    }

                } else {
                    mInputOrientationDegrees = 0;
                }

            } else {
                mInputOrientationDegrees = 0;
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } finally {
            mmr.release();
        }


        // This second extractor stays open for the whole encode and is released in release.
        mVideoExtractor = PriCodecsHelper.createExtractor(mInputFilePath);

        // The index is not checked here. initialize already confirmed that this path has a
        // selectable video track.
        int inputVideoTrackIndex = PriCodecsHelper.getAndSelectVideoTrackIndex(mVideoExtractor);
        MediaFormat inputVideoFormat = mVideoExtractor.getTrackFormat(inputVideoTrackIndex);

        Log.d("TranscodeLib", "input video format 1: " + inputVideoFormat);

        int inputFrameRate = 0;

        /* Get duration in case user did not set it */
        if (mTrimVideoEndUs == 0) {
            // With no trim end set, the whole track duration becomes the end. That value is also
            // the denominator of the progress percentage, so it must be non-zero before
            // startEncoding runs.
            mTrimVideoEndUs = inputVideoFormat.getLong(MediaFormat.KEY_DURATION);
            Log.d("TranscodeLib", "mTrimVideoEndUs was 0 but updated");
        }

        /* Computing bitrates */
        if (mOutputMaxSizeKB >= 0) {
            // The share of the size budget given to video is 0.9 when the stored mime is the AVC
            // constant and 0.7 otherwise. The rest is left for audio and container overhead.
            if (mOutputVideoMimeType == MediaFormat.MIMETYPE_VIDEO_AVC) {
                mSizeFraction = 0.9f;
            } else {
                mSizeFraction = 0.7f;
            }
            // The helper receives the trim length in milliseconds and the audio rate in kilobits
            // per second. Its result is multiplied by 1000 to give the bits-per-second value that
            // KEY_BIT_RATE takes. For example, 0 to 10000000 µs is passed as 10000 ms.
            mOutputVideoBitRate = PriCodecsHelper.getVideoEncodingBitRate(
                    mSizeFraction,
                    mOutputMaxSizeKB,
                    (mTrimVideoEndUs - mTrimVideoStartUs) / 1000,
                    mOutputAudioBitRate / 1000, mOutputWidth, mOutputHeight) * 1000;
        } else {
            // A negative size budget means no limit. The bitrate then comes from suggestBitRate
            // for the output size, scaled by 1000 in the same way.
            mOutputVideoBitRate = suggestBitRate(mOutputWidth, mOutputHeight) * 1000;
        }

        /* get input frame rate */
        try {
            // When the container gives no frame rate, getInteger throws, and 0 is kept as unknown.
            // That disables frame skipping and leaves the default output frame rate in place.
            inputFrameRate = inputVideoFormat.getInteger(MediaFormat.KEY_FRAME_RATE);
        } catch (Exception e) {
            inputFrameRate = 0;
        }

        /* The input bitrate, when known, overrides the computed one */
        if (bitrate != null) {
            try {
                // When the retriever reported a bitrate, it replaces the value computed above. The
                // size budget therefore affects only inputs without bitrate metadata. Unparsable
                // text keeps the computed value.
                mOutputVideoBitRate = Integer.parseInt(bitrate);
            } catch (NumberFormatException nfe) {
                nfe.printStackTrace();
            }
        }
        // For AVC input and AVC output, the input SPS profile replaces mOutputVideoProfile before
        // the encoder format below is built.
        parseProfile(inputVideoFormat);

        mTransRewritable = false;

        Log.d("AAA", "mTransRewritable: " + mTransRewritable);

        // The skip interval is the rounded-up ratio of input to output rate. For example, 60 in
        // and 30 out gives 2, so every second frame is kept. 25 in and 24 out also gives
        // ceil(1.04) = 2.
        if (inputFrameRate > mOutputVideoFrameRate) {
            mSkipFrames = true;
            mFramesSkipInterval = (int) Math.ceil(inputFrameRate / (float) mOutputVideoFrameRate);
        }

        /* For AVC, keep the input frame rate */
        if (mOutputVideoMimeType == MediaFormat.MIMETYPE_VIDEO_AVC) {
            // This runs after the skip decision, so for AVC the interval was computed against the
            // previous output rate, while the encoder is configured with the input rate.
            if (inputFrameRate > 0) {
                mOutputVideoFrameRate = inputFrameRate;
            }
        }

        Log.d("TranscodeLib", "mOutputVideoFrameRate: " + mOutputVideoFrameRate);

        // The Surface color format tells the encoder that frames arrive through its input surface
        // rather than through byte buffers. That is why no video encoder input buffers are ever
        // dequeued.
        MediaFormat outputVideoFormat = MediaFormat.createVideoFormat(mOutputVideoMimeType, mOutputWidth, mOutputHeight);
        // set some properties
        outputVideoFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
        outputVideoFormat.setInteger(MediaFormat.KEY_BIT_RATE, mOutputVideoBitRate);
        outputVideoFormat.setInteger(MediaFormat.KEY_FRAME_RATE, mOutputVideoFrameRate);
        outputVideoFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mOutputVideoIFrameInterval);
        outputVideoFormat.setInteger(MediaFormat.KEY_PROFILE, mOutputVideoProfile);

        Log.d("TranscodeLib", "output video format " + outputVideoFormat);
        Log.d("AAA", "alex 1 " + mTransRewritable + " " + mOutputVideoEncoder);

        // The encoder, its input surface and, further down, the video decoder are created only for
        // output widths below 3000. Wider outputs leave those fields as they were.
        if (mOutputWidth < 3000) {
            mOutputVideoEncoder = MediaCodec.createEncoderByType(mOutputVideoMimeType);
            mOutputVideoEncoder.configure(outputVideoFormat, null /* surface */, null /* crypto */, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec allows createInputSurface only between configure and start, which fixes
            // this order. makeCurrent then binds the encoder surface's EGL context to this thread,
            // and all later GL calls render into it.
            mInputSurface = new PriInputSurface(mOutputVideoEncoder.createInputSurface());
            mOutputVideoEncoder.start();
            mInputSurface.makeCurrent();
        }

        Log.d("AAA", "alex 2 " + mTransRewritable + " " + mOutputVideoEncoder);
        // Created after the EGL context is current, because its drawing happens in that context.
        // It applies the input rotation when it draws decoded frames.
        mOutputSurface = new PriOutputSurface(mInputOrientationDegrees);

        // The logo renderer is prepared in the same GL context. Its texture is loaded later, in
        // startEncoding, from the logo bitmap.
        if (mLogoPresent) {
            mLogoRenderer = new PriRenderTexture_GL_2d();
            mLogoRenderer.prepare();
        }

        if (mOutputWidth < 3000) {
            // The decoder renders into the output surface's Surface, so decoded video never passes
            // through byte buffers. The hwDecode flag is passed on to the helper, which makes the
            // codec choice.
            mInputVideoDecoder = PriCodecsHelper.createVideoDecoder(inputVideoFormat, mOutputSurface.getSurface(), isHWDecode);
        }

    }



    /**
     * Called by the prepare method only. Prepares the audio encoder and decoder.
     * For AAC input, a few samples are decoded first to learn the actual output
     * sample rate and channel count of the decoder.
     * @throws IOException
     */
    protected void prepareAudioCodec() throws IOException {

        // A separate extractor is opened for audio. It stays open even when audio is dropped
        // below, and release frees it.
        mAudioExtractor = PriCodecsHelper.createExtractor(mInputFilePath);
        int inputAudioTrackIndex = PriCodecsHelper.getAndSelectAudioTrackIndex(mAudioExtractor);

        // A missing track or an unknown mime turns audio off and returns before any audio codec
        // exists. The start methods then handle video alone.
        if (inputAudioTrackIndex != -1) {
            /* Do not proceed further on finding inappropriate mime type */
            MediaFormat inputAudioFormat = mAudioExtractor.getTrackFormat(inputAudioTrackIndex);
            if ("audio/unknown".equals(inputAudioFormat.getString(MediaFormat.KEY_MIME))) {
                Log.d("TranscodeLib", "Audio mime type is unkown. Ignore audio track.");
                mCopyAudio = false;
                return;
            }
        } else {
            /* Valid track not found */
            mCopyAudio = false;
            return;
        }


        // Audio is enabled from this point. The AAC probe below can still turn it off if the track
        // yields no samples.
        mCopyAudio = true;
        MediaFormat inputAudioFormat = mAudioExtractor.getTrackFormat(inputAudioTrackIndex);

        /* Get duration in case user did not set it */
        if (mTrimAudioEndUs == 0) {
            mTrimAudioEndUs = inputAudioFormat.getLong(MediaFormat.KEY_DURATION);
            Log.d("TranscodeLib", "mTrimAudioEndUs was 0 but updated");
        }

        Log.d("TranscodeLib", "Audio input format " + inputAudioFormat);
        // These container values are the default encoder parameters. For AAC they may be replaced
        // by the rate and channel count the decoder actually produces, for example when the
        // container reports 22050 Hz but the decoder outputs 44100 Hz.
        mOutputAudioSampleRateHZ = inputAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        mOutputAudioChannelCount = inputAudioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);


        // For AAC, a temporary decoder is fed samples until its output format change reveals the
        // real rate and channels, the extractor ends, or the scheduled listener gives up. That
        // decoder is then released and a fresh one is created at the end of this method.
        if (MediaFormat.MIMETYPE_AUDIO_AAC.equals(inputAudioFormat.getString(MediaFormat.KEY_MIME))) {

            try {
                // Decode some AAC samples to learn the actual output format
                mInputAudioDecoder = PriCodecsHelper.createAudioDecoder(inputAudioFormat);
                if (mCopyAudio) {
                    mInputAudioDecoder.getOutputBuffers();
                }

                ByteBuffer[] audioDecoderInputBuffers = null;
                if (mCopyAudio)
                    audioDecoderInputBuffers = mInputAudioDecoder.getInputBuffers();
                MediaCodec.BufferInfo decoderInfo = new MediaCodec.BufferInfo();

                int audioDecoderOutputBufferIndex = -1;
                // The listener only raises formatupdated. It is handed to scheduleAfter on each
                // pass, so the probe loop can end even if the decoder never reports a format
                // change.
                final Runnable audioDecoderOutputFormatUpdateListener = new Runnable() {
                    @Override
                    public void run() {
                        formatupdated = true;
                    }
                };


                /* Decoder loop */
                while (!formatupdated) {
                    if (!formatupdated) {
                        /* Try feeding the decoder for aac */
                        int inputBufferIndex = mInputAudioDecoder.dequeueInputBuffer(TIMEOUT_USEC);
                        // When no input buffer is free, the pass goes straight on to output
                        // polling, which can release codec-config buffers and so let input flow
                        // again.
                        if (inputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            Log.d("TranscodeLib", "audio decoder input try again later while preparing audio codec");
                        } else {
                            ByteBuffer buffer = audioDecoderInputBuffers[inputBufferIndex];
                            int sampleSize = mAudioExtractor.readSampleData(buffer, 0);
                            long presentationTimeUs = mAudioExtractor.getSampleTime();
                            // A positive size is queued with the extractor's timestamp and flags.
                            // A size of 0 is neither queued nor treated as the end. -1 means the
                            // track is exhausted: audio is dropped entirely and the probe stops.
                            if (sampleSize > 0) {
                                mInputAudioDecoder.queueInputBuffer(
                                        inputBufferIndex,
                                        0 /* offset */,
                                        sampleSize,
                                        presentationTimeUs,
                                        mAudioExtractor.getSampleFlags());
                            } else if (sampleSize == -1) {
                                mCopyAudio = false;
                                formatupdated = true;
                                Log.d("TranscodeLib", "Audio buffer is empty, size :" + sampleSize);
                            }
                        }
                    }


                    // Schedule the listener that ends this loop
                    PriCodecsHelper.scheduleAfter(3, audioDecoderOutputFormatUpdateListener);
                    // Output is polled only until the first data buffer arrives. After its index
                    // is stored, the loop only keeps feeding input until formatupdated becomes
                    // true from the format change, the end of input or the listener.
                    if (!formatupdated && audioDecoderOutputBufferIndex == -1) {
                        int outputBufferIndex = mInputAudioDecoder.dequeueOutputBuffer(
                                decoderInfo, TIMEOUT_USEC);
                        if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            Log.d("TranscodeLib", "audio decoder output buffer try again later while preparing audio codec");
                        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            Log.d("TranscodeLib", "audio decoder: output buffers changed ");
                            mInputAudioDecoder.getOutputBuffers();
                        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            // This is where the change of output format should take place
                            mOutputAudioSampleRateHZ = mInputAudioDecoder.getOutputFormat().getInteger(MediaFormat.KEY_SAMPLE_RATE);
                            mOutputAudioChannelCount = mInputAudioDecoder.getOutputFormat().getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                            Log.d("TranscodeLib", "audio decoder: output format changed: " + "SampleRate" + mOutputAudioSampleRateHZ +
                                    ",ChannelCount" + mOutputAudioChannelCount);
                            formatupdated = true;
                        } else if (outputBufferIndex < 0) {
                            Log.d("TranscodeLib", "Unexpected result from audio decoder dequeue output format.");
                            // Ignore this value and continue.
                        } else if ((decoderInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            Log.d("TranscodeLib", "audio decoder: codec config buffer");
                            mInputAudioDecoder.releaseOutputBuffer(outputBufferIndex, false);
                        } else {
                            // A real decoded buffer was returned before any format change. Its
                            // index is remembered, and the index check above stops further output
                            // polling.
                            audioDecoderOutputBufferIndex = outputBufferIndex;
                        }
                    }
                }

                // The probe decoder is stopped and released here. The main decoder is created anew
                // at the end of this method from the same input format.
                if (mInputAudioDecoder != null) {
                    try {
                        mInputAudioDecoder.stop();
                        mInputAudioDecoder.release();
                        mInputAudioDecoder = null;

                    } catch (Exception e) {
                        Log.d("TranscodeLib", "Exception in releasing input audio decoder.");
                        e.printStackTrace();
                    }
                }

                // The rewind to the sync sample at or before 0 undoes the samples the probe read.
                // startEncoding or startTransRewriting then seek to the trim start themselves.
                if (mCopyAudio)
                    mAudioExtractor.seekTo(0, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);  /* reset extractor */
                // The decoder is created again below.
            } catch (InterruptedException e1) {
                e1.printStackTrace();
            } catch (ExecutionException e1) {
                e1.printStackTrace();
            }
        }

        // Zero means that no maximum input size is known, and the key is then left out of the
        // encoder format.
        int inputAudioMaxByteBufferSize = 0;
        try {
            inputAudioMaxByteBufferSize = inputAudioFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
        } catch (NullPointerException npe) {
            Log.d("TranscodeLib", "Audio max input size not defined");
        }

        // The encoder format uses the configured output mime type with the rate and channel count
        // chosen above. For example, AAC input decoded to 44100 Hz stereo gives a 44100 Hz,
        // 2-channel encoder.
        MediaFormat outputAudioFormat = MediaFormat.createAudioFormat(mOutputAudioMimeType, mOutputAudioSampleRateHZ, mOutputAudioChannelCount);
        if (inputAudioMaxByteBufferSize != 0) {
            outputAudioFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, inputAudioMaxByteBufferSize);
        }
        outputAudioFormat.setInteger(MediaFormat.KEY_BIT_RATE, mOutputAudioBitRate);
        outputAudioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, mOutputAudioAACProfile);
        Log.d("TranscodeLib", "Audio output format " + outputAudioFormat);

        // The helper chooses an encoder codec by mime type and builds it from this format. The
        // start methods expect this encoder to be running.
        mOutputAudioEncoder = PriCodecsHelper.createAudioEncoder(
                PriCodecsHelper.getEncoderCodec(mOutputAudioMimeType),
                outputAudioFormat);

        // This is the decoder the start methods drive. It is created even when the probe reached
        // the end and cleared mCopyAudio; in that case it is never fed and is only released.
        mInputAudioDecoder = PriCodecsHelper.createAudioDecoder(inputAudioFormat);

    }



    /**
     * Starts the encoding process.
     * If user stop event already occurs, then it just returns. Otherwise, this API
     * will run each and every codec to complete the encoding work.
     * @throws IOException
     */
    @Override
    protected void startEncoding() throws IOException {
        // A stop requested before encoding begins returns at once. release still runs and clears
        // mEncoding, which is what a waiting stop needs.
        if (mUserStop) {
            Log.d("TranscodeLib", "Not starting encoding because it is stopped by user.");
            // No need to touch 'mEncoding' flag, directly return
            return;
        }

        // The buffer arrays are fetched once and refreshed only on INFO_OUTPUT_BUFFERS_CHANGED.
        // The audio arrays stay null without audio, and every audio stage is guarded by
        // mCopyAudio.
        ByteBuffer[] videoEncoderOutputBuffers = mOutputVideoEncoder.getOutputBuffers();
        ByteBuffer[] videoDecoderInputBuffers = mInputVideoDecoder.getInputBuffers();
        ByteBuffer[] videoDecoderOutputBuffers = mInputVideoDecoder.getOutputBuffers();

        ByteBuffer[] audioEncoderOutputBuffers = null;

        if (mCopyAudio)
            audioEncoderOutputBuffers = mOutputAudioEncoder.getOutputBuffers();

        ByteBuffer[] audioEncoderInputBuffers = null;

        if (mCopyAudio)
            audioEncoderInputBuffers = mOutputAudioEncoder.getInputBuffers();
        ByteBuffer[] audioDecoderOutputBuffers = null;
        if (mCopyAudio)
            audioDecoderOutputBuffers = mInputAudioDecoder.getOutputBuffers();
        ByteBuffer[] audioDecoderInputBuffers = null;

        if (mCopyAudio)
            audioDecoderInputBuffers = mInputAudioDecoder.getInputBuffers();


        MediaCodec.BufferInfo videoEncoderOutputBufferInfo = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo videoDecoderOutputBufferInfo = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo audioEncoderOutputBufferInfo = new MediaCodec.BufferInfo();
        MediaCodec.BufferInfo audioDecoderOutputBufferInfo = new MediaCodec.BufferInfo();

        /* Variables specific for audio */
        boolean audioDecoderInputDone, audioDecoderOutputDone, audioEncoderDone;
        int pendingAudioDecoderOutputBufferIndex;

        /* Defining the start states */
        audioDecoderInputDone = audioDecoderOutputDone = !mCopyAudio;
        audioEncoderDone = !mCopyAudio;
        pendingAudioDecoderOutputBufferIndex = -1;

        /* Initialize some variables */
        boolean videoExtractorDone = false;
        boolean videoDecoderDone = false;
        boolean videoEncoderDone = false;

        /* Variables related to video frame composition */
        int loop = 0;
        int decodedFramesCount = 0;

        /* The logo is drawn during the first half of each two-second period */
        int saturatedFramesDuration = mOutputVideoFrameRate * 2;

        MediaFormat videoEncoderOutputFormat = null;
        MediaFormat audioEncoderOutputFormat = null;

        /* Timestamp of the last audio sample written to the muxer */
        long muxerAudioEndTimeStampUs = -1;

        /* Configuring the Stickers */
        // The logo position is given from the top-left corner in pixels;
        // it is converted to OpenGL co-ordinates between -1 and 1
        if (mLogoPresent) {
            // The texture is uploaded at the drawn size, then the bitmap is recycled and dropped.
            // A second startEncoding on the same object therefore has no bitmap to load.
            mLogoRenderer.loadTexture(mLogo.mLogoBitmap, mLogo.mLogoDrawWidth, mLogo.mLogoDrawHeight);
            mLogo.mLogoBitmap.recycle();
            mLogo.mLogoBitmap = null;

            float translateX_toSet, translateY_toSet;
            // converting position of top-Left of image to center of image
            int offsetX = mLogo.mTopX + (mLogo.mLogoDrawWidth / 2);
            int offsetY = mLogo.mTopY + (mLogo.mLogoDrawHeight / 2);

            // converting the center of image to opengl co-ordinate system
            // -ve of actual co-ordinate value
            // because asking for +ve X value in OpenGL implies moving right side
            translateX_toSet = -((mOutputWidth / 2) - offsetX) / (float) (mOutputWidth / 2);
            // Half sizes use integer division before the float cast. An odd width of 1281
            // therefore uses 640 as its center.
            translateY_toSet = ((mOutputHeight / 2) - offsetY) / (float) (mOutputHeight / 2);

            // The translation signs are flipped to match the rotation applied below: 90 degrees
            // flips Y, 180 flips both and 270 flips X.
            if (mInputOrientationDegrees == 90) {
                translateY_toSet *= -1;
            } else if (mInputOrientationDegrees == 180) {
                translateX_toSet *= -1;
                translateY_toSet *= -1;
            } else if (mInputOrientationDegrees == 270) {
                translateX_toSet *= -1;
            }

            // Setting up sticker parameters
            mLogoRenderer.setProjectionMatrixTranslate(translateX_toSet, translateY_toSet);
            // The scale is the logo's share of the output. A 200x100 logo on 1280x720 gives
            // 0.15625 by 0.1389.
            mLogoRenderer.setProjectionMatrixScale((float) mLogo.mLogoDrawWidth / mOutputWidth, (float) mLogo.mLogoDrawHeight / mOutputHeight);
            // The renderer is rotated about the Z axis by the input orientation, the same angle
            // the output surface uses for the video.
            mLogoRenderer.setProjectionMatrixRotate(mInputOrientationDegrees, 0, 0, 1);

        }

        /* Seek to start point */
        if (mTrimVideoStartUs != 0) {
            // Video starts at the sync sample at or before the trim start, because decoding needs
            // that key frame. Frames earlier than the start are decoded and drawn but never
            // submitted to the encoder.
            mVideoExtractor.seekTo(mTrimVideoStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        }


        if (mCopyAudio && (mTrimAudioStartUs != 0)) {
            // Audio is seeked the same way and then advanced one sample at a time until it reaches
            // the start. The loop stops early if the track ends.
            mAudioExtractor.seekTo(mTrimAudioStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            //  Keep seeking until we reach the mTrimAudioStartUs
            while (mAudioExtractor.getSampleTime() < mTrimAudioStartUs) {
                if (!mAudioExtractor.advance()) {
                    break;
                }
            }
        }

        // Each pass moves every stage one step: video input, video output, video drain, then the
        // audio stages, then the muxer start. The loop ends when both encoders have reported end
        // of stream, or it breaks on a user stop.
        while (!videoEncoderDone || !audioEncoderDone) {

            /* Feed the video decoder until the extractor has sent end of stream */
            while (!mUserStop && !videoExtractorDone && (videoEncoderOutputFormat == null || mMuxerStarted)) {
                // While paused, this loop keeps re-checking its condition without feeding
                // anything. It is left once the pause is lifted or stop is requested.
                if (mUserPause) {
                    continue;
                }
                // The gate above blocks input after the encoder's output format is known but
                // before the muxer has started. No encoded sample can appear before its track has
                // been added.
                int inputBufferIndex = mInputVideoDecoder.dequeueInputBuffer(TIMEOUT_USEC);

                if (inputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    Log.d("TranscodeLib", "no video decoder input buffer");
                } else {
                    ByteBuffer buffer = videoDecoderInputBuffers[inputBufferIndex];
                    int sampleSize = mVideoExtractor.readSampleData(buffer, 0);
                    long presentationTimeUs = mVideoExtractor.getSampleTime();
                    // A sample past the trim end counts as the end of input, and its dequeued
                    // buffer is reused for the end-of-stream marker below.
                    if (presentationTimeUs > mTrimVideoEndUs) {
                        videoExtractorDone = true;
                    } else {
                        Log.d("AAA", "alex test + " + presentationTimeUs * 100 / mTrimVideoEndUs + " %");
                        // Progress is the timestamp over the trim end, not over the trimmed
                        // length. For example, 3000000 of 12000000 reports 25, and with a trim
                        // start the first report is already above 0.
                        mEncodeEventListener.onProgress(100 * presentationTimeUs / mTrimVideoEndUs);

                        // At the end of the track, readSampleData returns -1, so nothing is
                        // queued. advance then returns false, which ends input on this pass.
                        if (sampleSize >= 0) {
                            mInputVideoDecoder.queueInputBuffer(
                                    inputBufferIndex,
                                    0 /* offset */,
                                    sampleSize,
                                    presentationTimeUs,
                                    mVideoExtractor.getSampleFlags());
                        }
                        videoExtractorDone = !mVideoExtractor.advance();
                    }
                    if (videoExtractorDone) {
                        Log.d("TranscodeLib", "video extractor: EOS");
                        // The end-of-stream marker goes into the buffer index dequeued on this
                        // pass, with size 0, so no extra buffer is needed.
                        mInputVideoDecoder.queueInputBuffer(
                                inputBufferIndex,
                                0,
                                0,
                                0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    }

                }
                // The unconditional break makes this while run at most once per outer pass. It
                // works as a guarded if, so the other stages get their turn.
                break;
            }

            /* Video decoding loop */
            while (!mUserStop && !videoDecoderDone && (videoEncoderOutputFormat == null || mMuxerStarted)) {
                // Each informational result leaves the step, and the next outer pass dequeues
                // again.
                int outputBufferIndex = mInputVideoDecoder.dequeueOutputBuffer(videoDecoderOutputBufferInfo, TIMEOUT_USEC);

                if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    Log.d("TranscodeLib", "no video decoder output buffer");
                    break;
                }
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    Log.d("TranscodeLib", "video decoder: output buffers changed");
                    videoDecoderOutputBuffers = mInputVideoDecoder.getOutputBuffers();
                    break;
                }

                // The decoder's format change is only logged, because the output surface takes
                // frames whatever their format.
                if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    Log.d("TranscodeLib", "video decoder: codec info format changed" + mInputVideoDecoder.getOutputFormat());
                    break;
                }
                ByteBuffer outputBuffer = videoDecoderOutputBuffers[outputBufferIndex];
                if ((videoDecoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    Log.d("TranscodeLib", "video decoder: codec config buffer");
                    mInputVideoDecoder.releaseOutputBuffer(outputBufferIndex, false);
                    break;
                }

                Log.d("TranscodeLib", "video decoder: returned buffer for time " + videoDecoderOutputBufferInfo.presentationTimeUs);

                // Empty buffers, such as a bare end-of-stream buffer, are released without
                // rendering, so no wait on the surface follows.
                boolean doRender = (videoDecoderOutputBufferInfo.size != 0);


                /* Frames before mTrimVideoStartUs are decoded but not passed to the encoder */

                mInputVideoDecoder.releaseOutputBuffer(outputBufferIndex, doRender);
                // Releasing with render set sends the frame to the output surface.
                // checkForNewImage then waits up to IMAGE_WAIT_TIMEOUT_MS for it before anything
                // is drawn.
                if (doRender) {
                    Log.d("TranscodeLib", "output surface: await new image");
                    try {
                        if (!mOutputSurface.checkForNewImage(IMAGE_WAIT_TIMEOUT_MS)) {

                            Log.d("TranscodeLib", "video decoder: checkForNewImage return false!!  mUserStop : " + mUserStop);
                            // On a timeout the loop goes back and dequeues another decoder output
                            // without drawing this frame, and the end-of-stream check below is
                            // skipped for it.
                            continue;

                        } else {

                            Log.d("TranscodeLib", "output surface: draw image");

                            // Each frame is composed in the encoder's EGL surface: clear, the
                            // decoded image, then the logo on top.
                            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                            mOutputSurface.drawImage();

                            /* Render stickers  */
                            if (mLogoPresent) {
                                // decodedFramesCount counts only submitted frames, so the logo on
                                // and off periods follow the encoder's frames, not the decoded
                                // ones.
                                if (decodedFramesCount % saturatedFramesDuration < mOutputVideoFrameRate) {
                                    mLogoRenderer.draw();
                                }
                            }


                            // Frames before the trim start are drawn but not swapped, so the
                            // encoder's first frame is the first one at or after the start.
                            if (videoDecoderOutputBufferInfo.presentationTimeUs >= mTrimVideoStartUs) {
                                // With an interval of 2: the first frame sees loop 0, is submitted
                                // and leaves loop at 1. The next frame sees 1, is skipped and
                                // leaves loop at 2. The third sees 2 % 2 = 0 and is submitted, so
                                // every second frame is kept.
                                if (!mSkipFrames || (loop % mFramesSkipInterval == 0)) {
                                    loop = 0;
                                    // The encoder keeps the source timestamps, converted from
                                    // microseconds to nanoseconds. For example, 2000000 µs becomes
                                    // 2000000000 ns, so the output timeline keeps the trim offset.
                                    mInputSurface.setPresentationTime(videoDecoderOutputBufferInfo.presentationTimeUs * 1000);
                                    Log.d("TranscodeLib", "input surface: swap buffers");
                                    mInputSurface.swapBuffers();
                                    Log.d("TranscodeLib", "video encoder: notified of new frame");
                                    // The logo period and the skip counter both depend on this
                                    // count of submitted frames.
                                    decodedFramesCount++;
                                    loop = 0;
                                }
                                loop++;
                            }

                        }


                    } catch (RuntimeException e) {
                        // A RuntimeException is swallowed only when stop was requested and its
                        // message is the surface frame-wait timeout. Every other failure is
                        // rethrown, wrapped.
                        String errorString = e.getMessage();
                        if (!mUserStop || errorString == null || !errorString.equals("Surface frame wait timed out")) {
                            throw new RuntimeException(e);
                        }
                    }
                }

                // The encoder takes frames from a surface, so the end of stream is signalled with
                // signalEndOfInputStream instead of a flagged input buffer.
                if ((videoDecoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    Log.d("TranscodeLib", "video decoder: EOS");
                    mOutputVideoEncoder.signalEndOfInputStream();
                    videoDecoderDone = true;
                }
                break;
            }

            // Consumption of encoded buffers

            // Extract encoded data from encoder first.

            if (!mUserStop && !videoEncoderDone && (videoEncoderOutputFormat == null || mMuxerStarted)) {
                // The encoder is drained one step per pass under the same gate as the decoder
                // stages, so its output cannot pile up before the muxer has started.
                int outputBufferIndex = mOutputVideoEncoder.dequeueOutputBuffer(videoEncoderOutputBufferInfo, TIMEOUT_USEC);
                if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    Log.d("TranscodeLib", "no video encoder output buffer");
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    Log.d("TranscodeLib", "video encoder: output buffers changed");
                    videoEncoderOutputBuffers = mOutputVideoEncoder.getOutputBuffers();
                } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    Log.d("TranscodeLib", "video encoder: output format changed " + mOutputVideoEncoder.getOutputFormat());

                    // A non-negative track index means the muxer already has the video track. A
                    // later format change cannot be applied to it and aborts the encode.
                    if (mVideoTrackIndex >= 0) {
                        throw new RuntimeException("Video encoder output format changed after muxer has started");
                    }
                    videoEncoderOutputFormat = mOutputVideoEncoder.getOutputFormat();

                } else if (outputBufferIndex < 0) {
                    // let's ignore it
                    Log.d("TranscodeLib", "Unexpected result from video encoder dequeue output format.");
                } else {
                    ByteBuffer encodedBuffer = videoEncoderOutputBuffers[outputBufferIndex];
                    // Codec-config buffers are dropped, because the muxer receives their content
                    // through the output format passed to addTrack.
                    if ((videoEncoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        // ignore the Codec config buffer
                        // Due to we have already set codec config content into output mediaformat.
                        // At this point, just ignore it.
                        Log.d("TranscodeLib", "video encoder: codec config buffer");
                        mOutputVideoEncoder.releaseOutputBuffer(outputBufferIndex, false);
                    } else {
                        // Data buffers only follow the format change, and the gate lets this block
                        // run again only after the muxer has started, so writes always go to a
                        // started muxer.
                        if (videoEncoderOutputBufferInfo.size != 0) {
                            Log.d("TranscodeLib", "video encoder: writing sample data timestamp " + videoEncoderOutputBufferInfo.presentationTimeUs);

                            mMuxer.writeSampleData(mVideoTrackIndex, encodedBuffer, videoEncoderOutputBufferInfo);
                        }
                        if ((videoEncoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Log.d("TranscodeLib", "video encoder: EOS");
                            videoEncoderDone = true;

                        }

                        mOutputVideoEncoder.releaseOutputBuffer(outputBufferIndex, false);

                    }
                }
            }


            /* Audio stuff */
            if (mCopyAudio) {
                /* Cycle for audio decoder input */
                if (!mUserStop && !audioDecoderInputDone && (audioEncoderOutputFormat == null || mMuxerStarted )) {
                    // Audio decoder input follows the same gating as video, keyed on the audio
                    // encoder's format, so no audio sample is encoded before its track exists.
                    int inputBufferIndex = mInputAudioDecoder.dequeueInputBuffer(TIMEOUT_USEC);

                    if (inputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Log.d("TranscodeLib", "audio decoder input try again later");
                    } else {

                        ByteBuffer buffer = audioDecoderInputBuffers[inputBufferIndex];
                        int sampleSize = mAudioExtractor.readSampleData(buffer, 0);
                        long presentationTimeUs = mAudioExtractor.getSampleTime();

                        /* Audio duration has been exceeded */
                        if (presentationTimeUs > mTrimAudioEndUs) {
                            // A sample past the audio trim end counts as the end of input. The
                            // dequeued buffer then carries the end-of-stream marker below.
                            audioDecoderInputDone = true;
                        } else {
                            Log.d("AAA", "alex test 2 + " + 100 * presentationTimeUs / mTrimAudioEndUs + " %");
                            // Zero-size samples are skipped without ending input. Only advance
                            // returning false marks the end of the track.
                            if (sampleSize > 0) {
                                mInputAudioDecoder.queueInputBuffer(
                                        inputBufferIndex,
                                        0 /* offset */,
                                        sampleSize,
                                        presentationTimeUs,
                                        mAudioExtractor.getSampleFlags());
                            }
                            // advance returns false after the last sample, so the end-of-stream
                            // marker is queued on the same pass as that sample.
                            audioDecoderInputDone = !mAudioExtractor.advance();
                        }

                        if (audioDecoderInputDone) {
                            Log.d("TranscodeLib", "audio decoder sending EOS");
                            mInputAudioDecoder.queueInputBuffer(
                                    inputBufferIndex,
                                    0, 0, 0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }
                    }
                }


                /* Cycle for audio decoder output */
                if (!mUserStop && !audioDecoderOutputDone && pendingAudioDecoderOutputBufferIndex == -1 && (audioEncoderOutputFormat == null || mMuxerStarted)) {
                    // At most one decoded buffer is held at a time. While one is pending, the
                    // decoder is not drained, so audioDecoderOutputBufferInfo still describes that
                    // pending buffer when it is copied.
                    int outputBufferIndex = mInputAudioDecoder.dequeueOutputBuffer(audioDecoderOutputBufferInfo, TIMEOUT_USEC);

                    if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Log.d("TranscodeLib", "audio decoder output buffer try again later while decoding");
                    } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        Log.d("TranscodeLib", "audio decoder: output buffers changed");
                        audioDecoderOutputBuffers = mInputAudioDecoder.getOutputBuffers();
                    } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        Log.d("TranscodeLib", "audio decoder: output format changed: ");
                    } else if (outputBufferIndex < 0) {
                        // let's ignore it
                        Log.d("TranscodeLib", "Unexpected result from audio decoder dequeue output format.");
                    } else if ((audioDecoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        Log.d("TranscodeLib", "audio decoder: codec config buffer");
                        mInputAudioDecoder.releaseOutputBuffer(outputBufferIndex, false);
                    } else {
                        // Kept pending until the audio encoder has a free input buffer
                        pendingAudioDecoderOutputBufferIndex = outputBufferIndex;
                    }
                }

                // The pending buffer waits here until the encoder has a free input buffer. On
                // try-again-later it stays pending for the next pass.
                if (!mUserStop && pendingAudioDecoderOutputBufferIndex != -1) {

                    int inputBufferIndex = mOutputAudioEncoder.dequeueInputBuffer(TIMEOUT_USEC);
                    if (inputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Log.d("TranscodeLib", "audio encoder input buffer try again later");
                    } else {
                        ByteBuffer inputBuffer = audioEncoderInputBuffers[inputBufferIndex];
                        // Size and time come from the info filled when the buffer was dequeued.
                        // The gate on the pending index guarantees they have not been overwritten
                        // since.
                        int size = audioDecoderOutputBufferInfo.size;
                        long presentationTimeUs = audioDecoderOutputBufferInfo.presentationTimeUs;

                        if (size >= 0) {
                            // duplicate gives an independent position and limit, so restricting it
                            // to offset..offset+size leaves the decoder's buffer untouched. The
                            // encoder input buffer must hold size bytes, or put throws.
                            ByteBuffer outBuffer = audioDecoderOutputBuffers[pendingAudioDecoderOutputBufferIndex].duplicate();
                            outBuffer.position(audioDecoderOutputBufferInfo.offset);
                            outBuffer.limit(audioDecoderOutputBufferInfo.offset + size);
                            inputBuffer.position(0);
                            inputBuffer.put(outBuffer);
                            // The decoder's flags pass through unchanged, so its end-of-stream
                            // flag becomes the encoder's end of stream.
                            mOutputAudioEncoder.queueInputBuffer(
                                    inputBufferIndex,
                                    0,
                                    size,
                                    presentationTimeUs,
                                    audioDecoderOutputBufferInfo.flags);
                        }

                        // The decoder buffer is returned only after its bytes have been copied,
                        // and clearing the index lets the decoder be drained again.
                        mInputAudioDecoder.releaseOutputBuffer(pendingAudioDecoderOutputBufferIndex, false);
                        pendingAudioDecoderOutputBufferIndex = -1;
                        if ((audioDecoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            Log.d("TranscodeLib", "audio decoder: EOS");
                            audioDecoderOutputDone = true;
                        }
                    }

                }



                /* Code for consuming encoded buffers for Audio */
                if (!mUserStop && !audioEncoderDone && (audioEncoderOutputFormat == null || mMuxerStarted)) {
                    // The audio encoder is drained one step per pass. Its format change is
                    // recorded so the muxer can add the audio track.
                    int outputBufferIndex = mOutputAudioEncoder.dequeueOutputBuffer(audioEncoderOutputBufferInfo, TIMEOUT_USEC);

                    if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Log.d("TranscodeLib", "audio encoder output buffer try again later");
                    } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        Log.d("TranscodeLib", "audio encoder: output buffers changed");
                        audioEncoderOutputBuffers = mOutputAudioEncoder.getOutputBuffers();
                    } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        // A non-negative audio track index means the muxer has started, and a new
                        // format at that point aborts the encode.
                        if (mAudioTrackIndex >= 0) {
                            throw new RuntimeException("Audio encoder output format changed after muxer is started.");
                        }
                        audioEncoderOutputFormat = mOutputAudioEncoder.getOutputFormat();
                        Log.d("TranscodeLib", "audio encoder: output format changed " + audioEncoderOutputFormat);

                    } else if (outputBufferIndex < 0) {
                        // let's ignore it
                        Log.d("TranscodeLib", "Unexpected result from audio encoder dequeue output format.");
                    } else {
                        ByteBuffer encodedBuffer = audioEncoderOutputBuffers[outputBufferIndex];
                        if ((audioEncoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            // ignore the Codec config buffer
                            // Due to we have already set codec config content into output mediaformat.
                            // At this point, just ignore it.
                            Log.d("TranscodeLib", "audio encoder ignoring BUFFER_FLAG_CODEC_CONFIG");
                            mOutputAudioEncoder.releaseOutputBuffer(outputBufferIndex, false);
                        } else {
                            if (audioEncoderOutputBufferInfo.size != 0) {
                                Log.d("TranscodeLib", "audio encoder writing sample data to muxer " + audioEncoderOutputBufferInfo.presentationTimeUs);
                                // Timestamps must not go backwards. Equal times are allowed, so
                                // 1000 followed by 1000 passes, but 1000 followed by 900 throws
                                // IOException.
                                if (muxerAudioEndTimeStampUs > audioEncoderOutputBufferInfo.presentationTimeUs) {
                                    throw new IOException("Audio time stamps are not in increasing order.");
                                }
                                muxerAudioEndTimeStampUs = audioEncoderOutputBufferInfo.presentationTimeUs;
                                mMuxer.writeSampleData(mAudioTrackIndex, encodedBuffer, audioEncoderOutputBufferInfo);
                            }
                            if ((audioEncoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                Log.d("TranscodeLib", "audio encoder: EOS");
                                audioEncoderDone = true;

                            }

                            mOutputAudioEncoder.releaseOutputBuffer(outputBufferIndex, false);
                        }
                    }
                }

            }



            /*
             * Code that starts mux
             * Assumes that all required outputs are available
             */
            if (!mUserStop && !mMuxerStarted && videoEncoderOutputFormat != null && (!mCopyAudio || audioEncoderOutputFormat != null)) {
                // The muxer starts only once every needed format is known: video alone, or video
                // and audio. The video track is always added first. The orientation hint must be
                // set before start, as MediaMuxer requires.
                mVideoTrackIndex = mMuxer.addTrack(videoEncoderOutputFormat);
                if (mCopyAudio) {
                    mAudioTrackIndex = mMuxer.addTrack(audioEncoderOutputFormat);
                }
                // The hint records the input rotation, so players rotate the output the same way
                // as the source.
                mMuxer.setOrientationHint(mInputOrientationDegrees);
                mMuxer.start();
                mMuxerStarted = true;
            }

            // A stop leaves the loop at the end of the pass. Codecs and muxer are left for
            // release.
            if (mUserStop) {
                Log.d("TranscodeLib", "Encoding abruptly stopped.");
                break;
            }

        }

    }

    /**
     * @throws IOException
     * Trans-rewriting starts here.
     *
     * Transcoding: when possible, the section from the trim start up to the next key frame
     * is transcoded.
     * Rewriting: the remaining samples are copied unchanged.
     *
     */

    @Override
    public void startTransRewriting() throws IOException {
        /* Used for transcoding */
        if (mUserStop) {
            // A stop requested before this call returns without touching either extractor or the
            // muxer.
            Log.d("TranscodeLib", "Not starting encoding because it is stopped by user.");
            // No need to touch 'mEncoding' flag, directly return
            return;
        }

        // The audio pipeline state is declared here because the key-frame search below may mark
        // both encoders as already done.
        boolean audioDecoderInputDone, audioDecoderOutputDone, audioEncoderDone;
        int pendingAudioDecoderOutputBufferIndex;

        /* Defining the start states */
        audioDecoderInputDone = audioDecoderOutputDone = !mCopyAudio;
        audioEncoderDone = !mCopyAudio;
        pendingAudioDecoderOutputBufferIndex = -1;

        /* The logo is drawn during the first half of each two-second period */
        int saturatedFramesDuration = mOutputVideoFrameRate * 2;

        /* Trim end as set before this call; used to locate the key frame and for rewriting */
        long trimVideoEndUs = mTrimVideoEndUs;
        // End of the transcoded section. It is the last non-key sample before the next key frame
        // when transcoding, 0 in the rewrite-only fallback and -1 when nothing is transcoded.
        long tmpTrimEndTime;
        boolean videoEncoderDone;

        Log.d("AAA", "alex -2");
        /* Locate the typical Key frame */
        if (mTrimVideoStartUs != 0) {
            // With trans-rewriting allowed, the code looks for the first key frame after the trim
            // start, so that only the stretch before it is re-encoded and everything from it on is
            // copied.
            if (mTransRewritable) {

                // Example with frames every 40000 µs, key frames at 0 and 2000000, and a start of
                // 500000: the seek lands on 0, and advancing stops at the key frame 2000000 with
                // tmpTrimEndTime left at 1960000, the last non-key sample before it.
                tmpTrimEndTime = mTrimVideoEndUs;
                // Seeking to the previous sync sample guarantees that the search starts on a key
                // frame at or before the trim start.
                mVideoExtractor.seekTo(mTrimVideoStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                Log.d("TranscodeLib", "Input time: " + mTrimVideoStartUs + " After seekto previous I: " + mVideoExtractor.getSampleTime());

                /* Advance to the next key frame before the trim end */
                while (mVideoExtractor.getSampleTime() < trimVideoEndUs) {
                    if (!mVideoExtractor.advance()) {
                        break;
                    }
                    // The flag must equal SAMPLE_FLAG_SYNC exactly. Samples that carry other flags
                    // as well are not treated as key frames here.
                    if (mVideoExtractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
                        Log.d("TranscodeLib", "Found I: " + mVideoExtractor.getSampleTime());
                        break;
                    }
                    // The timestamp is recorded only for samples that are not key frames, so the
                    // loop ends with the time of the sample just before the key frame.
                    tmpTrimEndTime = mVideoExtractor.getSampleTime();
                    Log.d("TranscodeLib", "Proceed to find I: Sampletime: " + tmpTrimEndTime);
                }

                Log.d("TranscodeLib", "Transcode section Start: " + mTrimVideoStartUs + ", End: " + tmpTrimEndTime);
                // When the start is past the last non-key sample, for example 1980000 with frames
                // at 1960000 and a key frame at 2000000, there is nothing to transcode. Both
                // extractors re-seek, and the output is pure copying from a sync sample.
                if (mTrimVideoStartUs > tmpTrimEndTime) {
                    Log.e("TranscodeLib", "Reversed. Recalculating...");
                    mVideoExtractor.seekTo(mTrimVideoStartUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);   /* reset extractor */
                    mAudioExtractor.seekTo(mTrimVideoStartUs, MediaExtractor.SEEK_TO_CLOSEST_SYNC);   /* reset extractor */
                    if (mVideoExtractor.getSampleFlags() == MediaExtractor.SAMPLE_FLAG_SYNC) {
                        Log.e("TranscodeLib", "Starting on I: " + mVideoExtractor.getSampleTime());
                    }
                    Log.d("TranscodeLib", "Now...Input time: " + mTrimVideoStartUs + " After seekto: " + mVideoExtractor.getSampleTime());
                    // The start snaps to the actual time of the sync sample, so copying begins on
                    // a key frame. Audio uses the same start.
                    mTrimVideoStartUs = mVideoExtractor.getSampleTime();
                    mTrimAudioStartUs = mTrimVideoStartUs;
                    videoEncoderDone = true;
                    audioEncoderDone = true;
                    tmpTrimEndTime = -1;
                } else {
                    Log.d("TranscodeLib", "Set transcode mode: Start: " + mTrimVideoStartUs + ", End: " + tmpTrimEndTime);
                    // The transcoded section ends at the sample before the key frame, for both
                    // audio and video. The local trimVideoEndUs still holds the original end for
                    // the copy phase.
                    mTrimVideoEndUs = tmpTrimEndTime;
                    mTrimAudioEndUs = tmpTrimEndTime;
                    mVideoExtractor.seekTo(mTrimVideoStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);   /* reset extractor */
                    mAudioExtractor.seekTo(mTrimVideoStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);   /* reset extractor */
                    // The audio done flag keeps its initial value of !mCopyAudio, so with audio
                    // the transcode loop also waits for the audio encoder.
                    videoEncoderDone = false;
                }
            } else {
                /* transrewrite is not supported */
                mVideoExtractor.seekTo(mTrimVideoStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                mAudioExtractor.seekTo(mTrimVideoStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                Log.d("TranscodeLib", "Input time: " + mTrimVideoStartUs + " After seekto previous I: " + mVideoExtractor.getSampleTime());
                // Without trans-rewriting, the start moves back to the previous sync sample, so
                // the output may begin earlier than requested. For example, a start of 500000 with
                // a key frame at 0 copies from 0.
                mTrimVideoStartUs = mVideoExtractor.getSampleTime();
                mTrimAudioStartUs = mTrimVideoStartUs;
                Log.d("TranscodeLib", "Abandon TransRewrite. Switch to Rewrite mode.");
                videoEncoderDone = true;
                audioEncoderDone = true;
                tmpTrimEndTime = 0;
            }
        } else {
            // With no trim start, nothing is transcoded, and copying starts from wherever both
            // extractors currently stand.
            Log.e("TranscodeLib", "Start point has not been updated!");
            videoEncoderDone = true;
            audioEncoderDone = true;
            tmpTrimEndTime = -1;
        }

        // Audio is positioned sample by sample at the start only when a transcode phase will run.
        // The copy-only paths copy audio from the sync-sample position chosen above.
        if ((!videoEncoderDone || !audioEncoderDone) && mCopyAudio && (mTrimAudioStartUs != 0)) {
            mAudioExtractor.seekTo(mTrimAudioStartUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            /* Take care of non-key audio frame */
            while (mAudioExtractor.getSampleTime() < mTrimAudioStartUs) {
                Log.d("TranscodeLib", "Advance audio...");
                if (!mAudioExtractor.advance()) {
                    break;
                }
            }
            Log.d("TranscodeLib", "Audio Transcode section: Current position: " + mAudioExtractor.getSampleTime() + " mTrimAudioStartUs: " + mTrimAudioStartUs);
        }


        /* Used for transcoding */
        Log.d("AAA", "alex test 1");
        // In the reversed case this block is still entered, but both done flags are already true,
        // so the loop body never runs and control falls through to copying.
        if (mTransRewritable) {


            /* Start transcode */
            Log.d("TranscodeLib", "Transcoding start");
            // The transcode phase uses the same buffer handling as startEncoding, but input ends
            // at tmpTrimEndTime instead of the trim end, and no progress is reported.
            ByteBuffer[] videoEncoderOutputBuffers = mOutputVideoEncoder.getOutputBuffers();
            ByteBuffer[] videoDecoderInputBuffers = mInputVideoDecoder.getInputBuffers();
            ByteBuffer[] videoDecoderOutputBuffers = mInputVideoDecoder.getOutputBuffers();

            ByteBuffer[] audioEncoderOutputBuffers = null;

            if (mCopyAudio)
                audioEncoderOutputBuffers = mOutputAudioEncoder.getOutputBuffers();

            ByteBuffer[] audioEncoderInputBuffers = null;

            if (mCopyAudio)
                audioEncoderInputBuffers = mOutputAudioEncoder.getInputBuffers();
            ByteBuffer[] audioDecoderOutputBuffers = null;
            if (mCopyAudio)
                audioDecoderOutputBuffers = mInputAudioDecoder.getOutputBuffers();
            ByteBuffer[] audioDecoderInputBuffers = null;

            if (mCopyAudio)
                audioDecoderInputBuffers = mInputAudioDecoder.getInputBuffers();


            MediaCodec.BufferInfo videoEncoderOutputBufferInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo videoDecoderOutputBufferInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo audioEncoderOutputBufferInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo audioDecoderOutputBufferInfo = new MediaCodec.BufferInfo();

            Log.d("AAA", "alex 0");

            /* Initialize some variables */
            boolean videoExtractorDone = false;
            boolean videoDecoderDone = false;

            /* Variables related to video frame composition */
            int loop = 0;
            int decodedFramesCount = 0;

            MediaFormat videoEncoderOutputFormat = null;
            MediaFormat audioEncoderOutputFormat = null;

            /* Timestamp of the last audio sample written to the muxer */
            long muxerAudioEndTimeStampUs = -1;

            // While paused, this outer loop spins on the check below. A stop only takes effect
            // through the inner stages' conditions and the break at the bottom.
            while (!videoEncoderDone || !audioEncoderDone) {

                // The pause check sits at the top of the pass, so no stage runs while paused.
                if (mUserPause) {
                    continue;
                }
                /* Feed the video decoder until the extractor has sent end of stream */
                while (!mUserStop && !videoExtractorDone && (videoEncoderOutputFormat == null || mMuxerStarted)) {

                    if (mUserPause) {
                        continue;
                    }
                    int inputBufferIndex = mInputVideoDecoder.dequeueInputBuffer(TIMEOUT_USEC);

                    if (inputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Log.d("TranscodeLib", "no video decoder input buffer");
                    } else {
                        ByteBuffer buffer = videoDecoderInputBuffers[inputBufferIndex];
                        int sampleSize = mVideoExtractor.readSampleData(buffer, 0);
                        long presentationTimeUs = mVideoExtractor.getSampleTime();
                        // Input ends after the last non-key sample. The key frame itself is left
                        // in the extractor, unread past, and the copy phase starts from it.
                        if (presentationTimeUs > tmpTrimEndTime) {
                            videoExtractorDone = true;
                        } else {

                            if (sampleSize >= 0) {
                                mInputVideoDecoder.queueInputBuffer(
                                        inputBufferIndex,
                                        0 /* offset */,
                                        sampleSize,
                                        presentationTimeUs,
                                        mVideoExtractor.getSampleFlags());
                            }
                            // The extractor advances only after a sample is accepted. A sample
                            // that ends input is not advanced over, which keeps the key frame at
                            // the current position.
                            videoExtractorDone = !mVideoExtractor.advance();
                            Log.d("TranscodeLib", "Move forward to locate: Video");
                        }

                        if (videoExtractorDone) {
                            Log.d("TranscodeLib", "video extractor: EOS");
                            mInputVideoDecoder.queueInputBuffer(
                                    inputBufferIndex,
                                    0,
                                    0,
                                    0,
                                    MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        }

                    }
                    // The unconditional break gives this stage one step per outer pass, just as in
                    // startEncoding.
                    break;
                }
                Log.d("AAA", "alex 1");

                /* Video decoding loop */
                while (!mUserStop && !videoDecoderDone && (videoEncoderOutputFormat == null || mMuxerStarted)) {
                    if (mUserPause) {
                        continue;
                    }
                    int outputBufferIndex = mInputVideoDecoder.dequeueOutputBuffer(videoDecoderOutputBufferInfo, TIMEOUT_USEC);

                    if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Log.d("TranscodeLib", "no video decoder output buffer");
                        break;
                    }
                    if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        Log.d("TranscodeLib", "video decoder: output buffers changed");
                        videoDecoderOutputBuffers = mInputVideoDecoder.getOutputBuffers();
                        break;
                    }

                    if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        break;
                    }
                    ByteBuffer outputBuffer = videoDecoderOutputBuffers[outputBufferIndex];
                    if ((videoDecoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        Log.d("TranscodeLib", "video decoder: codec config buffer");
                        mInputVideoDecoder.releaseOutputBuffer(outputBufferIndex, false);
                        break;
                    }

                    Log.d("TranscodeLib", "video decoder: returned buffer for time " + videoDecoderOutputBufferInfo.presentationTimeUs);

                    // Rendering, logo drawing and frame skipping work as in startEncoding, so
                    // output frames stay consistent across the two methods.
                    boolean doRender = (videoDecoderOutputBufferInfo.size != 0);


                    /* Frames before mTrimVideoStartUs are decoded but not passed to the encoder */

                    mInputVideoDecoder.releaseOutputBuffer(outputBufferIndex, doRender);
                    if (doRender) {
                        Log.d("TranscodeLib", "output surface: await new image");
                        try {
                            if (!mOutputSurface.checkForNewImage(IMAGE_WAIT_TIMEOUT_MS)) {

                                Log.d("TranscodeLib", "video decoder: checkForNewImage return false!!  mUserStop : " + mUserStop);
                                continue;

                            } else {

                                Log.d("TranscodeLib", "output surface: draw image");

                                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

                                mOutputSurface.drawImage();

                                /* Render stickers  */
                                if (mLogoPresent) {
                                    if (decodedFramesCount % saturatedFramesDuration < mOutputVideoFrameRate) {
                                        mLogoRenderer.draw();
                                    }
                                }

                                /* Transcoding should always be >= Start point*/
                                Log.d("TranscodeLib", "presentationTimeUs: " + videoDecoderOutputBufferInfo.presentationTimeUs + "StartPnt: " + mTrimVideoStartUs);

                                // Frames decoded from the earlier sync sample but lying before the
                                // requested start are drawn and discarded. Encoding begins exactly
                                // at the trim start.
                                if (videoDecoderOutputBufferInfo.presentationTimeUs >= mTrimVideoStartUs) {

                                    if (!mSkipFrames || (loop % mFramesSkipInterval == 0)) {
                                        loop = 0;
                                        mInputSurface.setPresentationTime(videoDecoderOutputBufferInfo.presentationTimeUs * 1000);
                                        Log.d("TranscodeLib", "input surface: swap buffers");
                                        mInputSurface.swapBuffers();
                                        Log.d("TranscodeLib", "video encoder: notified of new frame");
                                        decodedFramesCount++;
                                        loop = 0;
                                    }
                                    loop++;
                                }


                            }


                        } catch (RuntimeException e) {
                            String errorString = e.getMessage();
                            if (!mUserStop || errorString == null || !errorString.equals("Surface frame wait timed out")) {
                                throw new RuntimeException(e);
                            }
                        }
                    }

                    if ((videoDecoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        Log.d("TranscodeLib", "video decoder: EOS");
                        mOutputVideoEncoder.signalEndOfInputStream();
                        videoDecoderDone = true;
                    }
                    break;
                }
                Log.d("AAA", "alex 2");
                /* Consumption of encoded buffers : Extract encoded data from encoder first */

                while (!mUserStop && !videoEncoderDone && (videoEncoderOutputFormat == null || mMuxerStarted)) {
                    if (mUserPause) {
                        continue;
                    }

                    // This drain step is wrapped in a while that breaks after one attempt, so each
                    // pass tries the encoder once.
                    int outputBufferIndex = mOutputVideoEncoder.dequeueOutputBuffer(videoEncoderOutputBufferInfo, TIMEOUT_USEC);
                    if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                        Log.d("TranscodeLib", "no video encoder output buffer");
                    } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                        Log.d("TranscodeLib", "video encoder: output buffers changed");
                        videoEncoderOutputBuffers = mOutputVideoEncoder.getOutputBuffers();
                    } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        Log.d("TranscodeLib", "video encoder: output format changed");

                        if (mVideoTrackIndex >= 0) {
                            throw new RuntimeException("Video encoder output format changed after muxer has started");
                        }
                        videoEncoderOutputFormat = mOutputVideoEncoder.getOutputFormat();

                    } else if (outputBufferIndex < 0) {
                        // let's ignore it
                        Log.d("TranscodeLib", "Unexpected result from video encoder dequeue output format.");
                    } else {
                        ByteBuffer encodedBuffer = videoEncoderOutputBuffers[outputBufferIndex];
                        if ((videoEncoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            // ignore the Codec config buffer
                            // Due to we have already set codec config content into output mediaformat.
                            // At this point, just ignore it.
                            Log.d("TranscodeLib", "video encoder: codec config buffer");
                            mOutputVideoEncoder.releaseOutputBuffer(outputBufferIndex, false);
                        } else {
                            if (videoEncoderOutputBufferInfo.size != 0) {
                                Log.d("TranscodeLib", "video encoder: writing sample data timestamp " + videoEncoderOutputBufferInfo.presentationTimeUs);

                                mMuxer.writeSampleData(mVideoTrackIndex, encodedBuffer, videoEncoderOutputBufferInfo);
                            }
                            if ((videoEncoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                Log.d("TranscodeLib", "video encoder: EOS");
                                videoEncoderDone = true;

                            }

                            mOutputVideoEncoder.releaseOutputBuffer(outputBufferIndex, false);
                        }
                    }
                    // The break limits the encoder drain to one dequeue per pass, so audio and the
                    // muxer start are reached on every pass.
                    break;
                }


                /* Audio stuff */
                if (mCopyAudio) {
                    /* Cycle for audio decoder input */
                    Log.d("AAA", "alex 3");
                    // Audio decoding is gated on the audio encoder's format and the muxer state,
                    // the same way video is.
                    if (!mUserStop && !audioDecoderInputDone && (audioEncoderOutputFormat == null || mMuxerStarted)) {

                        int inputBufferIndex = mInputAudioDecoder.dequeueInputBuffer(TIMEOUT_USEC);

                        if (inputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            Log.d("TranscodeLib", "audio decoder input try again later");
                        } else {

                            ByteBuffer buffer = audioDecoderInputBuffers[inputBufferIndex];
                            int sampleSize = mAudioExtractor.readSampleData(buffer, 0);
                            long presentationTimeUs = mAudioExtractor.getSampleTime();

                            Log.e("TranscodeLib", "Audio presentationTimeUs: " + presentationTimeUs + ", mTrimTranscodeEndTime " + tmpTrimEndTime);

                            /* Audio duration has been exceeded; use locateKeyFrame point for testing */
                            if (presentationTimeUs > tmpTrimEndTime) {
                                // Audio input also ends at the video key-frame boundary, so the
                                // transcoded audio and the copied audio meet at the same time
                                // point.
                                audioDecoderInputDone = true;
                            } else {

                                if (sampleSize > 0) {
                                    mInputAudioDecoder.queueInputBuffer(
                                            inputBufferIndex,
                                            0 /* offset */,
                                            sampleSize,
                                            presentationTimeUs,
                                            mAudioExtractor.getSampleFlags());
                                }

                                audioDecoderInputDone = !mAudioExtractor.advance();
                                Log.d("TranscodeLib", "Move forward to locate: Audio");

                            }

                            if (audioDecoderInputDone) {
                                Log.d("TranscodeLib", "audio decoder sending EOS");
                                mInputAudioDecoder.queueInputBuffer(
                                        inputBufferIndex,
                                        0, 0, 0,
                                        MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            }
                        }
                    }


                    Log.d("AAA", "alex 4");

                    /* Cycle for audio decoder output */
                    while (!mUserStop && !audioDecoderOutputDone && pendingAudioDecoderOutputBufferIndex == -1 && (audioEncoderOutputFormat == null || mMuxerStarted)) {


                        if (mUserPause) {
                            continue;
                        }
                        // At most one decoded audio buffer is held, and its info must stay
                        // untouched until the copy step below has used it.
                        int outputBufferIndex = mInputAudioDecoder.dequeueOutputBuffer(audioDecoderOutputBufferInfo, TIMEOUT_USEC);

                        if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            Log.d("TranscodeLib", "audio decoder output buffer try again later");
                        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            Log.d("TranscodeLib", "audio decoder: output buffers changed");
                            audioDecoderOutputBuffers = mInputAudioDecoder.getOutputBuffers();
                        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            Log.d("TranscodeLib", "audio decoder: output format changed: ");
                        } else if (outputBufferIndex < 0) {
                            // let's ignore it
                            Log.d("TranscodeLib", "Unexpected result from audio decoder dequeue output format.");
                        } else if ((audioDecoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                            Log.d("TranscodeLib", "audio decoder: codec config buffer");
                            mInputAudioDecoder.releaseOutputBuffer(outputBufferIndex, false);
                        } else {
                            // Kept pending until the audio encoder has a free input buffer
                            pendingAudioDecoderOutputBufferIndex = outputBufferIndex;
                        }
                        break;
                    }

                    Log.d("AAA", "alex 5");
                    // The copy into the encoder gets one attempt per pass. If no input buffer is
                    // free, the pending buffer waits for the next pass.
                    while (!mUserStop && pendingAudioDecoderOutputBufferIndex != -1) {
                        if (mUserPause) {
                            continue;
                        }

                        int inputBufferIndex = mOutputAudioEncoder.dequeueInputBuffer(TIMEOUT_USEC);
                        if (inputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            Log.d("TranscodeLib", "audio encoder input buffer try again later");
                        } else {
                            ByteBuffer inputBuffer = audioEncoderInputBuffers[inputBufferIndex];
                            int size = audioDecoderOutputBufferInfo.size;
                            long presentationTimeUs = audioDecoderOutputBufferInfo.presentationTimeUs;

                            if (size >= 0) {
                                ByteBuffer outBuffer = audioDecoderOutputBuffers[pendingAudioDecoderOutputBufferIndex].duplicate();
                                outBuffer.position(audioDecoderOutputBufferInfo.offset);
                                outBuffer.limit(audioDecoderOutputBufferInfo.offset + size);
                                inputBuffer.position(0);
                                inputBuffer.put(outBuffer);
                                mOutputAudioEncoder.queueInputBuffer(
                                        inputBufferIndex,
                                        0,
                                        size,
                                        presentationTimeUs,
                                        audioDecoderOutputBufferInfo.flags);
                            }

                            mInputAudioDecoder.releaseOutputBuffer(pendingAudioDecoderOutputBufferIndex, false);
                            pendingAudioDecoderOutputBufferIndex = -1;
                            if ((audioDecoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                Log.d("TranscodeLib", "audio decoder: EOS");
                                audioDecoderOutputDone = true;
                            }
                        }
                        break;
                    }

                    Log.d("AAA", "alex 6");
                    /* Code for consuming encoded buffers for Audio */
                    while (!mUserStop && !audioEncoderDone && (audioEncoderOutputFormat == null || mMuxerStarted)) {
                        if (mUserPause) {
                            continue;
                        }

                        // Encoded audio is checked for non-decreasing timestamps before every
                        // write, exactly as in startEncoding.
                        int outputBufferIndex = mOutputAudioEncoder.dequeueOutputBuffer(audioEncoderOutputBufferInfo, TIMEOUT_USEC);

                        if (outputBufferIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
                            Log.d("TranscodeLib", "audio encoder output buffer try again later");
                        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                            Log.d("TranscodeLib", "audio encoder: output buffers changed");
                            audioEncoderOutputBuffers = mOutputAudioEncoder.getOutputBuffers();
                        } else if (outputBufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                            if (mAudioTrackIndex >= 0) {
                                throw new RuntimeException("Audio encoder output format changed after muxer is started.");
                            }
                            audioEncoderOutputFormat = mOutputAudioEncoder.getOutputFormat();
                            Log.d("TranscodeLib", "audio encoder: output format changed " + audioEncoderOutputFormat);

                        } else if (outputBufferIndex < 0) {
                            // let's ignore it
                            Log.d("TranscodeLib", "Unexpected result from audio encoder dequeue output format.");
                        } else {
                            ByteBuffer encodedBuffer = audioEncoderOutputBuffers[outputBufferIndex];
                            if ((audioEncoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                                // ignore the Codec config buffer
                                // Due to we have already set codec config content into output mediaformat.
                                // At this point, just ignore it.
                                Log.d("TranscodeLib", "audio encoder ignoring BUFFER_FLAG_CODEC_CONFIG");
                                mOutputAudioEncoder.releaseOutputBuffer(outputBufferIndex, false);
                            } else {
                                if (audioEncoderOutputBufferInfo.size != 0) {
                                    Log.d("TranscodeLib", "audio encoder writing sample data to muxer " + audioEncoderOutputBufferInfo.presentationTimeUs);
                                    if (muxerAudioEndTimeStampUs > audioEncoderOutputBufferInfo.presentationTimeUs) {
                                        throw new IOException("Audio time stamps are not in increasing order.");
                                    }
                                    muxerAudioEndTimeStampUs = audioEncoderOutputBufferInfo.presentationTimeUs;
                                    mMuxer.writeSampleData(mAudioTrackIndex, encodedBuffer, audioEncoderOutputBufferInfo);
                                }

                                if ((audioEncoderOutputBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                                    Log.e("TranscodeLib", "audio encoder: EOS");
                                    audioEncoderDone = true;
                                }

                                mOutputAudioEncoder.releaseOutputBuffer(outputBufferIndex, false);
                            }
                        }
                        break;
                    }
                }


                Log.d("AAA", "alex 7");
                /* Code that starts mux
                 * Assumes that all required outputs are available */


                if (!mUserStop && !mMuxerStarted && videoEncoderOutputFormat != null && (!mCopyAudio || audioEncoderOutputFormat != null)) {
                    // If the transcode phase produced formats, the muxer starts with the encoders'
                    // tracks, and the copy phase later writes the copied samples into those same
                    // tracks.
                    mVideoTrackIndex = mMuxer.addTrack(videoEncoderOutputFormat);
                    if (mCopyAudio) {
                        mAudioTrackIndex = mMuxer.addTrack(audioEncoderOutputFormat);
                    }
                    mMuxer.setOrientationHint(mInputOrientationDegrees);
                    mMuxer.start();
                    mMuxerStarted = true;
                }

                if (mUserStop) {
                    Log.d("TranscodeLib", "Encoding abruptly stopped.");
                    break;
                }

            }


            Log.d("TranscodeLib", "Transcoding Done");

        }

        /* Start rewrite */
        Log.d("TranscodeLib", "Rewriting starts");

        // The tracks are selected again on the same extractors, and copying continues from their
        // current positions. After transcoding, that position is the key frame where input
        // stopped.
        int videoTrackIndex = PriCodecsHelper.getAndSelectVideoTrackIndex(mVideoExtractor);
        int audioTrackIndex = PriCodecsHelper.getAndSelectAudioTrackIndex(mAudioExtractor);

        if (videoTrackIndex == -1) {
            throw new IOException("Absent valid video track");
        }

        MediaFormat videoFormat = mVideoExtractor.getTrackFormat(videoTrackIndex);
        MediaFormat audioFormat = null;

        if (audioTrackIndex != -1) {
            audioFormat = mAudioExtractor.getTrackFormat(audioTrackIndex);
        }

        // If the muxer did not start during transcoding, the tracks are added with the input's own
        // compressed formats, so the output keeps the input codecs unchanged.
        if (!mMuxerStarted) {
            mVideoTrackIndex = mMuxer.addTrack(videoFormat);
            if (audioFormat != null) {
                mAudioTrackIndex = mMuxer.addTrack(audioFormat);
            }
            mMuxer.setOrientationHint(mInputOrientationDegrees);
            mMuxer.start();
            mMuxerStarted = true;
        }

        // The copy buffer holds width times height bytes. For example, 1920x1080 gives 2073600
        // bytes, and every compressed video sample must fit in it.
        int videoBufferSize = getVideoSampleSize(videoFormat);
        if (videoBufferSize <= 0) {
            throw new IOException("Invalid video dimensions");
        }

        // Without an audio track, the audio copy is marked done from the start.
        boolean audioSamplesDone = (audioTrackIndex == -1);

        ByteBuffer videoBuffer = ByteBuffer.allocate(videoBufferSize);
        MediaCodec.BufferInfo videoBufferInfo = new MediaCodec.BufferInfo();

        // This first read is repeated at the top of the loop before anything is written, so it
        // changes neither the position nor what is copied.
        videoBufferInfo.size = mVideoExtractor.readSampleData(videoBuffer, 0);

        boolean videoSamplesDone = false;

        // Samples are copied one by one with their timestamps and flags until the original trim
        // end, the end of the track, or a stop.
        while (!mUserStop && !videoSamplesDone) {
            if (mUserPause) {
                continue;
            }
            // Get the size of the current video track sample.

            videoBufferInfo.offset = 0;
            videoBufferInfo.size = mVideoExtractor.readSampleData(videoBuffer, 0);

            if (videoBufferInfo.size >= 0) {
                videoBufferInfo.presentationTimeUs = mVideoExtractor.getSampleTime();

                Log.d("AAA", "alex test + " + mVideoExtractor.getSampleTime() * 100 / trimVideoEndUs + " %");
                // Progress divides by the original trim end. For example, a sample at 6000000 of
                // 12000000 reports 50.
                mEncodeEventListener.onProgress(mVideoExtractor.getSampleTime() * 100 / trimVideoEndUs);

                /* Condition to break out */
                if ((trimVideoEndUs != -1) && (videoBufferInfo.presentationTimeUs > trimVideoEndUs)) {
                    // A sample past the original end stops the copy without being written. The -1
                    // check above lets a stored end of -1 mean copy to the end of the track.
                    Log.d("TranscodeLib", "sawEOS: true: V");
                    videoSamplesDone = true;
                    break;
                }

                // Flags are copied so that sync samples stay marked as key frames in the output.
                videoBufferInfo.flags = mVideoExtractor.getSampleFlags();
                mMuxer.writeSampleData(mVideoTrackIndex, videoBuffer, videoBufferInfo);
                // The result of advance is ignored. At the end of the track the next
                // readSampleData returns -1, which ends the loop.
                mVideoExtractor.advance();
            } else {
                Log.d("TranscodeLib", "saw input EOS: Video");
                videoBufferInfo.size = 0;
                videoSamplesDone = true;
            }
        }
        // Audio is copied only after all video, from the audio extractor's current position. It is
        // cut at the same original trim end as video.
        if (audioTrackIndex != -1) {
            // Each copied audio sample must fit in this 128 KB buffer.
            ByteBuffer audioBuffer = ByteBuffer.allocate(REWRITE_AUDIO_BUFFER_SIZE);
            MediaCodec.BufferInfo audioBufferInfo = new MediaCodec.BufferInfo();
            audioBufferInfo.size = mAudioExtractor.readSampleData(audioBuffer, 0);


            while (!mUserStop && !audioSamplesDone) {
                audioBufferInfo.offset = 0;
                audioBufferInfo.size = mAudioExtractor.readSampleData(audioBuffer, 0);
                if (audioBufferInfo.size >= 0) {
                    audioBufferInfo.presentationTimeUs = mAudioExtractor.getSampleTime();

                    Log.d("AAA", "alex test 2 + " + mVideoExtractor.getSampleTime() * 100 / trimVideoEndUs + " %");

                    // Audio is cut by the video trim end, so both streams stop at the same time
                    // point.
                    if (trimVideoEndUs != -1 && (audioBufferInfo.presentationTimeUs > trimVideoEndUs)) {
                        Log.d("TranscodeLib", "sawEOS: true: A");
                        audioSamplesDone = true;
                        break;
                    }

                    audioBufferInfo.flags = mAudioExtractor.getSampleFlags();
                    mMuxer.writeSampleData(mAudioTrackIndex, audioBuffer, audioBufferInfo);
                    mAudioExtractor.advance();
                } else {
                    Log.d("TranscodeLib", "saw input EOS: Audio");
                    audioBufferInfo.size = 0;
                    audioSamplesDone = true;
                }
            }
        }
        if (!mUserStop) {
            Log.d("TranscodeLib", "Rewriting finished");
        }
    }

    /**
     * Releases all the objects.
     */
    @Override
    protected void release() {
        // Each object is released in its own try block, so one failure does not prevent the rest.
        // Fields are nulled only after their release succeeds.
        try {

            Log.d("TranscodeLib", "releasing encoder objects");

            // The encoder is stopped before it is released, and its input surface is released
            // later in this sequence.
            if (mOutputVideoEncoder != null) {
                try {
                    mOutputVideoEncoder.stop();
                    mOutputVideoEncoder.release();
                    mOutputVideoEncoder = null;
                } catch (Exception e) {
                    Log.d("TranscodeLib", "Exception in releasing output video encoder.");
                    e.printStackTrace();
                }
            }

            if (mInputVideoDecoder != null) {
                try {
                    mInputVideoDecoder.stop();
                    mInputVideoDecoder.release();
                    mInputVideoDecoder = null;
                } catch (Exception e) {
                    Log.d("TranscodeLib", "Exception in releasing input video decoder.");
                    e.printStackTrace();
                }
            }

            if (mVideoExtractor != null) {
                try {
                    mVideoExtractor.release();
                    mVideoExtractor = null;
                } catch (Exception e) {
                    Log.d("TranscodeLib", "Exception in releasing video extractor.");
                    e.printStackTrace();
                }
            }

            if (mOutputSurface != null) {
                try {
                    mOutputSurface.release();
                    mOutputSurface = null;
                } catch (Exception e) {
                    Log.d("TranscodeLib", "Exception in releasing outputSurface.");
                    e.printStackTrace();
                }
            }

            if (mLogoRenderer != null) {
                try {
                    mLogoRenderer.release();
                    mLogoRenderer = null;
                } catch (Exception e) {
                    Log.d("TranscodeLib", "Exception in releasing logo renderer.");
                    e.printStackTrace();
                }
            }

            // The logo is dropped only if its bitmap still exists unrecycled. After startEncoding
            // the bitmap is already recycled and null, so this block is skipped.
            if (mLogo != null && mLogo.mLogoBitmap != null && !mLogo.mLogoBitmap.isRecycled()) {
                mLogo.mLogoBitmap.recycle();
                mLogo.mLogoBitmap = null;
                mLogo = null;
                mLogoPresent = false;
            }

            if (mInputSurface != null) {
                try {
                    mInputSurface.release();
                    mInputSurface = null;
                } catch (Exception e) {
                    Log.d("TranscodeLib", "Exception in releasing input surface.");
                    e.printStackTrace();
                }
            }

            if (mOutputAudioEncoder != null) {
                try {
                    mOutputAudioEncoder.stop();
                    mOutputAudioEncoder.release();
                    mOutputAudioEncoder = null;
                } catch (Exception e) {
                    Log.d("TranscodeLib", "Exception in releasing output audio encoder.");
                    e.printStackTrace();
                }
            }

            if (mInputAudioDecoder != null) {
                try {
                    mInputAudioDecoder.stop();
                    mInputAudioDecoder.release();
                    mInputAudioDecoder = null;
                } catch (Exception e) {
                    Log.d("TranscodeLib", "Exception in releasing input audio decoder.");
                    e.printStackTrace();
                }
            }

            if (mAudioExtractor != null) {
                try {
                    mAudioExtractor.release();
                    mAudioExtractor = null;
                } catch (Exception e) {
                    Log.d("TranscodeLib", "Exception in releasing audio extractor.");
                    e.printStackTrace();
                }
            }

            if (mMuxer != null) {

                try {
                    // MediaMuxer.stop throws when the muxer never started, so stop is called only
                    // after a start. release is always called.
                    if (mMuxerStarted) {
                        mMuxer.stop();
                    }
                    mMuxer.release();
                    mMuxer = null;
                } catch (Exception e) {
                    Log.d("TranscodeLib", "Exception in releasing muxer.");
                    e.printStackTrace();
                }
            }
        } finally {
            // The finally block runs even if a release step throws. Clearing mEncoding and calling
            // notifyAll under the lock wakes any thread blocked in stop.
            synchronized (mStopLock) {
                mEncoding = false;
                mStopLock.notifyAll();
            }
        }
    }

    /**
     *Pause transcoding/rewriting.
     */
    @Override
    public void pause() {
        Log.d("TranscodeLib", "Pause method called ");
        // The flag changes while holding the same lock as stop and release. The output surface's
        // frame sync object is notified first.
        synchronized (mStopLock) {
            if (mOutputSurface != null) {
                mOutputSurface.notifyFrameSyncObject();
            }
            mUserPause = true;
        }
    }

    /**
     * Resume transcoding/rewriting.
     */
    @Override
    public void resume() {
        Log.d("TranscodeLib", "Resume method called ");
        synchronized (mStopLock) {
            if (mOutputSurface != null) {
                mOutputSurface.notifyFrameSyncObject();
            }
            mUserPause = false;
        }

    }

    /**
     * Stop the transcoding thread. If encoding is running, the method waits
     * until the objects have been released.
     */
    @Override
    public void stop() {
        Log.d("TranscodeLib", "Stop method called ");
        synchronized (mStopLock) {
            if (mOutputSurface != null) {
                mOutputSurface.notifyFrameSyncObject();
            }
            // The stop flag is set even when nothing is encoding. A later start method then
            // returns at once.
            mUserStop = true;

            // If prepare has not run, or release has already cleared mEncoding, stop returns
            // without waiting.
            if (!mEncoding)
                return;


            try {
                Log.d("TranscodeLib", "Calling wait on stop lock.");

                // wait releases mStopLock, so release can take it, clear mEncoding and notify. An
                // interrupt ends the wait early, and the exception is printed.
                mStopLock.wait();  //wait on stopLock.
            } catch (InterruptedException e) {
                Log.d("TranscodeLib", "Stop lock interrupted.");
                e.printStackTrace();
            }

        }
    }

    /**
     * Returns the expected maximum encoding duration
     * @param maxSize
     * maximum allowed output file size
     * @param width
     * width of output video
     * @param height
     * height of output video
     * @param audioCodec
     * audio codec used
     * @return
     * expected encoding duration in milliseconds
     */


    public static int getMaxEncodingDuration(int maxSize, int width, int height, int audioCodec) {
        // Only 70 percent of maxSize is counted as available for the streams.
        final float SIZE_FRACTION = 0.7f;
        long duration = 0;
        // Example with maxSize 1000, 640x480 and audio code 1: size is 700, the area is 307200,
        // 307200/256 = 1200, so video uses 1200/5 = 240, and the duration is 700*8*1000/248 =
        // 22580 ms.
        long size = (int) (SIZE_FRACTION * maxSize);
        int videoBitrate;

        /* Estimated video bitrate from the frame area */
        if ((width * height) / 256 < 100) {
            // Areas below 25600 pixels, such as 160x120 = 19200, use a fixed video rate of 64.
            videoBitrate = 64;
        }

        else if ((width * height) / 256 >= 100 && (width * height) / 256 < 1000) {
            videoBitrate = (width * height) / 256 / 3;
        }

        else {
            videoBitrate = (width * height) / 256 / 5;
        }

        // Audio code 1 adds 8 to the denominator, and every other code adds 64.
        if (audioCodec == 1) {
            duration = (size * 8 * 1000) / (videoBitrate + 8);
        } else {
            duration = (size * 8 * 1000) / (videoBitrate + 64);
        }
        Log.d("TranscodeLib", "Size " + maxSize + " width " + width + " height " + height + " audiocodec " + audioCodec + " maxdur " + duration);

        // Durations under 1000 ms are reported as 0.
        return (int) duration < 1000 ? 0 : (int) duration;
    }

    /**
     * Gets the output file size.
     *
     * Estimates the approximate output file size from the trim range and the bitrates.
     * @return
     * output file size, 0 if the input could not be read, -1 on a null value
     */
    public int getOutputFileSize() {

        MediaExtractor tmpVExtractor = null;

        try {
            // A temporary extractor reads the video format. It is released early on success and by
            // the finally block otherwise.
            tmpVExtractor = PriCodecsHelper.createExtractor(mInputFilePath);
            MediaFormat inputVideoFormat = tmpVExtractor.getTrackFormat(PriCodecsHelper.getAndSelectVideoTrackIndex(tmpVExtractor));

            long trimVideoEndUs = mTrimVideoEndUs;
            // As in prepareVideoCodec, an unset end means the full duration. The field itself is
            // left unchanged.
            if (trimVideoEndUs == 0) {
                trimVideoEndUs = inputVideoFormat.getLong(MediaFormat.KEY_DURATION);
            }
            int width = inputVideoFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inputVideoFormat.getInteger(MediaFormat.KEY_HEIGHT);
            // Sizes above 3840x2160 are only logged, and the estimate goes on.
            if (width > 3840 || height > 2160) {
                Log.d("TranscodeLib", "Unsupported Resolution");
            }
            // Nulling after the early release stops the finally block from releasing this
            // extractor a second time.
            tmpVExtractor.release();
            tmpVExtractor = null;

            int videoEncodingBitRate;
            // This repeats the bitrate rule of prepareVideoCodec, but without the input-bitrate
            // override, so the estimate follows the size budget or the suggested rate.
            if (mOutputMaxSizeKB >= 0) {
                if (mOutputVideoMimeType == MediaFormat.MIMETYPE_VIDEO_AVC) {
                    mSizeFraction = 0.9f;
                } else {
                    mSizeFraction = 0.7f;
                }
                videoEncodingBitRate = PriCodecsHelper.getVideoEncodingBitRate(
                        mSizeFraction,
                        mOutputMaxSizeKB,
                        (trimVideoEndUs - mTrimVideoStartUs) / 1000,
                        mOutputAudioBitRate / 1000, mOutputWidth, mOutputHeight);
            } else {
                videoEncodingBitRate = suggestBitRate(mOutputWidth, mOutputHeight);
            }
            int outputVideoBitRate = videoEncodingBitRate * 1000;
            // Microseconds over 8e6 gives seconds divided by 8, and the rates are in kilobits per
            // second, so the result is in kilobytes. For example, 10 s at 2000000 + 128000 bps
            // gives 1.25 * 2128 = 2660.
            int outputFileSize = (int) ((trimVideoEndUs - mTrimVideoStartUs) / 8E06
                    * ((outputVideoBitRate + mOutputAudioBitRate) / 1000.0));
            // With a zero size budget, the estimate is reduced to 90 percent, so 2660 becomes
            // 2394.
            if (mOutputMaxSizeKB == 0) {
                return (int) (outputFileSize * 0.9);
            }
            return outputFileSize;

        } catch (IOException e) {

            e.printStackTrace();
            // An I/O failure returns 0.
            return 0;

        } catch(NullPointerException e) {

            Log.d("TranscodeLib", "NullPointerException appear");
            // A NullPointerException, for example from a missing duration or size key, returns -1
            // instead of propagating.
            return -1;

        } finally {

            if(tmpVExtractor != null) {
                tmpVExtractor.release();
            }

        }
    }

    /**
     * Return video sample size according to width and height;
     */
    private int getVideoSampleSize(MediaFormat format) {
        String type = format.getString(MediaFormat.KEY_MIME);
        // Only video mime types produce a size. Anything else returns 0, which the copy phase
        // rejects with an IOException.
        if (type.startsWith("video/")) {
            long width = format.getInteger(MediaFormat.KEY_WIDTH);
            long height = format.getInteger(MediaFormat.KEY_HEIGHT);
            if (width <= 0 || height <= 0) {
                return 0;
            }
            // Width and height are held as longs, so their product cannot overflow. For example,
            // 50000 x 50000 gives 2500000000, which exceeds Integer.MAX_VALUE and returns 0.
            long sampleSize = width * height;
            if (sampleSize > Integer.MAX_VALUE) {
                return 0;
            }
            return (int) sampleSize;
        } else {
            return 0;
        }
    }

    /**
     * Checks if an input file can be rewritten or not
     * @param filePath
     * input file path
     * @param outWidth
     * targeted output width
     * @param outHeight
     * targeted output height
     * @param inputWidth
     * input file's width
     * @param inputHeight
     * input file's hegiht
     * @return
     * true if output can be rewritten using the input file as source
     */
    public static boolean askRewritable(String filePath, int outWidth, int outHeight, int inputWidth, int inputHeight) {
        boolean rewritable = false;
        // Rewriting needs the requested size to equal the input size, or an input size of 0x0. Any
        // other pair returns false without opening the file.
        if ((inputWidth == 0 && inputHeight == 0)
                || (inputWidth == outWidth && inputHeight == outHeight)) {
            MediaExtractor tmpVExtractor = null;
            try {
                // If the extractor cannot be created, the answer is false.
                tmpVExtractor = PriCodecsHelper.createExtractor(filePath);
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            Log.d("TranscodeLib", "Number of tracks: " + tmpVExtractor.getTrackCount());
            String mime = null;
            boolean videoTrack = false;
            boolean audioCodecSupport = true;
            boolean videoCodecSupport = true;
            boolean audioTrack = false;

            // Both track checks use the same extractor, so the later selection adds the audio
            // track to the already selected video track.
            int videoTrackIndex = PriCodecsHelper.getAndSelectVideoTrackIndex(tmpVExtractor);
            if (videoTrackIndex == -1) {
                Log.d("TranscodeLib", "Valid video track absent");
            } else {
                videoTrack = true;
                MediaFormat videoFormat = tmpVExtractor.getTrackFormat(videoTrackIndex);

                mime = videoFormat.getString(MediaFormat.KEY_MIME);
                // The video mime must contain one of four codec names: AVC, MPEG-4 part 2, H.263
                // or HEVC.
                if (!mime.contains("video/avc") && !mime.contains("video/mp4v-es") && !mime.contains("video/3gpp")
                        && !mime.contains("video/hevc")) {
                    videoCodecSupport = false; /* valid track but invalid codec found*/
                    Log.e("TranscodeLib", "Unsupported mime type: video");
                }
            }

            int audioTrackIndex = PriCodecsHelper.getAndSelectAudioTrackIndex(tmpVExtractor);
            if (audioTrackIndex == -1) {
                Log.d("TranscodeLib", "Valid audio track absent");
            } else {
                audioTrack = true;
                MediaFormat audioFormat = tmpVExtractor.getTrackFormat(audioTrackIndex);

                mime = audioFormat.getString(MediaFormat.KEY_MIME);
                // The audio mime must contain AAC, AMR narrowband or AMR wideband.
                if (!mime.contains("audio/mp4a-latm") && !mime.contains("audio/3gpp")
                        && !mime.contains("audio/amr-wb")) {
                    audioCodecSupport = false; /* valid track but invalid codec */
                    Log.e("TranscodeLib", "Unsuppported mime type: audio");
                }
            }

            // The extractor is released before the file is reopened for the box scan.
            tmpVExtractor.release();

            /* Check the video */
            if (videoTrack && videoCodecSupport) {
                try {
                    // Any ctts box found on the scanned path makes the file not rewritable. An I/O
                    // error during the scan is printed and treated as no ctts box.
                    if (findAtom(filePath, "ctts")) {
                        Log.d("TranscodeLib", "ctts detected");
                        return false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // A file is rewritable only with a supported video track and either no audio track
                // or a supported one.
                if ((audioTrack && audioCodecSupport) || !audioTrack) {
                    rewritable = true;
                }
            }
        } else {
            Log.e("TranscodeLib", "Input/Output resolutions differ");
        }
        return rewritable;
    }

    /**
     * Searches the atom from the given input file
     * @param filePath
     * input file path
     * @param type
     * Type of atom to search
     * @return
     * true if given atom is found in the input file
     * @throws IOException
     */
    public static boolean findAtom(String filePath, String type) throws IOException {
        // The file is walked as MP4 boxes, each with a 4-byte big-endian size followed by a 4-byte
        // type. The five listed container types are entered by stepping over their 8-byte header,
        // and every other box is skipped by its size.
        File input = new File(filePath);
        byte[] atomSize = new byte[4];
        byte[] atomBox = new byte[4];
        long filePointer = 0;
        boolean ctts = false;

        long fileSize  = input.length();
        Log.d("TranscodeLib", "file size: " + fileSize);

        RandomAccessFile raf = null;
        // Container atoms, sorted for binary search
        String[] atoms = {"mdia","minf","moov","stbl","trak"};
        // Entries must stay in sorted order, because Arrays.binarySearch depends on it. Current
        // order: mdia < minf < moov < stbl < trak.
        try {
            raf = new RandomAccessFile(input, "r");

            // The scan ends at the end of the file, on a match, or on a zero-size box.
            while(filePointer < fileSize)
            {


                try {
                    Debugger.log("filePointer: " + filePointer);
                    raf.seek(filePointer);

                } catch (IOException e) {
                    e.printStackTrace();
                }

                raf.read(atomSize, 0, atomSize.length);
                // For example, the bytes 00 00 00 20 give a size of 32, so a box at 0 moves the
                // pointer to 32.
                long aSize = unsignedIntToLong(atomSize);
                Debugger.log("Atom Size: " + aSize);

                raf.read(atomBox, 0, atomBox.length);
                String firstAtom = new String(atomBox);
                Debugger.log("Atom Box: " + firstAtom);

                // binarySearch returns a non-negative index only for an exact match. Any other
                // type, including the one searched for, falls through to the branches below.
                int containerIndex = Arrays.binarySearch(atoms, firstAtom);
                if(containerIndex >= 0)
                {
                    // Step into the container
                    Debugger.log("Found parent: " + firstAtom + " move to position: " + containerIndex);
                    // Moving just 8 bytes lands on the container's first child, so the next pass
                    // reads that child's header.
                    filePointer += 8;
                }
                else if(firstAtom.equals(type))
                {
                    Debugger.log("Found: " + type);
                    ctts = true;
                    break;
                }
                else
                {
                    // A size of 1 means the real size follows the type as an 8-byte value, counted
                    // from the start of the box header.
                    if(aSize == 1)
                    {
                        // 64-bit atom size follows the atom type
                        raf.seek(filePointer + 8);
                        byte[] largeAtomSize = new byte[8];
                        raf.read(largeAtomSize, 0, largeAtomSize.length);
                        // BigInteger reads the 8 bytes as a signed big-endian number, so sizes
                        // below 2^63 come out as their plain value.
                        aSize = (new BigInteger(largeAtomSize)).longValue();
                        filePointer += aSize;
                        Debugger.log("64bit: "+aSize);
                    }
                    else if(aSize==0)
                    {
                        // A size of 0 means the box runs to the end of the file. The scan stops
                        // there, because the pointer would otherwise never move.
                        Debugger.log("filePointer does not go forward. Exit.");
                        break;
                    }
                    else
                    {
                        // A regular box is skipped whole, including its header, so the pointer
                        // lands on the next sibling.
                        filePointer += aSize;
                        Debugger.log("move: " + filePointer + " atomsize "+aSize);
                    }


                }

            }
        } finally {

            if (raf != null) {
                raf.close();
            }

        }

        return ctts;
    }

    private static final long unsignedIntToLong(byte[] b)
    {
        // Each of the four bytes is masked to 0..255 and shifted in, most significant first. For
        // example, FF FF FF FF gives 4294967295 instead of a negative number.
        long l = 0;
        l |= b[0] & 0xFF;
        l <<= 8;
        l |= b[1] & 0xFF;
        l <<= 8;
        l |= b[2] & 0xFF;
        l <<= 8;
        l |= b[3] & 0xFF;
        return l;
    }


    private static int parseAvcProfile(byte[] SPS) {
        int profile_idc;

        // The array must hold at least 6 bytes and begin with a 4-byte start code followed by the
        // NAL header. Byte 5 is the profile_idc.
        profile_idc = SPS[5] & 0xff; /* after the 4-byte start code and the NAL header */
        switch (profile_idc) {
            case 66:
                return MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
            case 77:
                return MediaCodecInfo.CodecProfileLevel.AVCProfileMain;
            case 88:
                return MediaCodecInfo.CodecProfileLevel.AVCProfileExtended;
            case 100:
                return MediaCodecInfo.CodecProfileLevel.AVCProfileHigh;
            case 110:
                return MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10;
            case 122:
                return MediaCodecInfo.CodecProfileLevel.AVCProfileHigh422;
            case 244:
                return MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444;
        }

        // Any profile_idc outside the seven mapped values gives -1, and callers then keep their
        // current profile.
        return -1;
    }

    /**
     * Generates the local encoding header using the choosen output video mimetype and
     * output resolution
     * @param frameRate
     * frame rate
     * @return
     * byte array containing the encoder header, or null if none was produced
     * @throws Exception
     */
    public byte[] getLocalEncHeader(int frameRate) throws Exception
    {
        byte[] localHeader = null;
        // The dummy input is one blank 4:2:0 frame of width*height*3/2 bytes. For example,
        // 1280x720 gives 1382400 bytes, all zero.
        ByteBuffer byteBuffer = ByteBuffer.allocate(mOutputWidth*mOutputHeight*3/2);
        MediaCodec mediacodec = MediaCodec.createEncoderByType(mOutputVideoMimeType);
        MediaFormat mediaformat  = MediaFormat.createVideoFormat(mOutputVideoMimeType,
                mOutputWidth,
                mOutputHeight);
        // A temporary codec is created only to read its supported color formats, and it is
        // released straight after the format is chosen.
        MediaCodecList mcl = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodec mc  = MediaCodec.createByCodecName(mcl.findEncoderForFormat(mediaformat));

        mediaformat.setInteger(MediaFormat.KEY_BIT_RATE, mOutputVideoBitRate);
        mediaformat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        mediaformat.setInteger(MediaFormat.KEY_COLOR_FORMAT, selectColorFormat(mc.getCodecInfo(), mOutputVideoMimeType));
        mc.release();
        mediaformat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, mOutputVideoIFrameInterval);
        mediaformat.setInteger(MediaFormat.KEY_PROFILE, mOutputVideoProfile);

        Log.d("TranscodeLib", "Local video format "+mediaformat);

        // The encoder is configured without a surface, so it takes raw frames through input
        // buffers.
        mediacodec.configure(mediaformat, null /* surface */, null /* crypto */, MediaCodec.CONFIGURE_FLAG_ENCODE);

        mediacodec.start();

        ByteBuffer[] inputBuffers = null;
        int inputBufferIndex = -1;
        int outputbufferIndex = -1;
        try {
            inputBuffers = mediacodec.getInputBuffers();
            ByteBuffer[] outputBuffers = mediacodec.getOutputBuffers();

            // The timeout of -1 blocks until an input buffer is free.
            inputBufferIndex = mediacodec.dequeueInputBuffer(-1);
            Debugger.log("inputBufferIndex A: " + inputBufferIndex);

            int samplesize = byteBuffer.capacity();

            if (inputBufferIndex >= 0) {
                ByteBuffer buffer = inputBuffers[inputBufferIndex];
                buffer.clear();
                buffer.put(byteBuffer);

                // The single blank frame is queued at time 0. The encoder's first output is
                // expected to be its codec-specific header.
                mediacodec.queueInputBuffer(inputBufferIndex, 0, samplesize, 0L, 0);
                Debugger.log("inputBufferIndex G4: " + inputBufferIndex);

                // byteBuffer was fully consumed by the first put, so this put copies nothing, and
                // the buffer is queued with size 0 as the end-of-stream marker.
                int eosInputBufferIndex = mediacodec.dequeueInputBuffer(-1);
                ByteBuffer inputBuffer = inputBuffers[eosInputBufferIndex];

                inputBuffer.put(byteBuffer);
                mediacodec.queueInputBuffer(eosInputBufferIndex, 0, 0, 0L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                Debugger.log("inputBufferIndex G5: " + eosInputBufferIndex);
            }

            // After a fixed 100 ms pause, output is dequeued without waiting. If nothing is ready
            // yet, no header is read and null is returned.
            Thread.sleep(100);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

            outputbufferIndex = mediacodec.dequeueOutputBuffer(bufferInfo, 0);
            Debugger.log("outputBufferIndex: " + outputbufferIndex);

            // A format change may come before the first buffer, so one more non-blocking dequeue
            // is tried.
            if (outputbufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                outputbufferIndex = mediacodec.dequeueOutputBuffer(bufferInfo, 0);
            }

            Debugger.log("outputBufferIndex 4: " + outputbufferIndex);

            if (outputbufferIndex >= 0) {
                ByteBuffer data = outputBuffers[outputbufferIndex];

                // The whole first output buffer is kept as the header, starting codes included,
                // and askTransRewritable compares it byte for byte.
                localHeader = new byte[bufferInfo.size];
                Debugger.log("bufferInfo.size: " + bufferInfo.size);
                data.get(localHeader);
                ByteBuffer bytebuffer = ByteBuffer
                        .wrap(localHeader);
                // A leading value of 1 means the buffer starts with the 00 00 00 01 start code.
                // Either way, only a log line follows.
                int startCode = bytebuffer.getInt();
                if (startCode == 0x01) {
                    Debugger.log("start pattern match");
                }
                else {
                    Debugger.log("Invalid start pattern");
                }

                // find the second start code
                while (true) {
                    // If no second start code exists, the reads run past the end and throw
                    // BufferUnderflowException. The Throwable catch then turns that into a null
                    // header.
                    if (bytebuffer.get() == 0x00 && bytebuffer.get() == 0x00
                            && bytebuffer.get() == 0x00
                            && bytebuffer.get() == 0x01) {
                        break;
                    }
                }

                // Example: 00 00 00 01, a 10-byte SPS, then 00 00 00 01 leaves the position at 18,
                // and 18 - 8 = 10 bytes of SPS are copied from offset 4.
                byte[] sps = new byte[bytebuffer.position() - 8];
                System.arraycopy(localHeader, 4, sps, 0, sps.length);
                String msg = "";
                for (int i = 0; i < localHeader.length; i++)
                    msg += "0x" + Integer.toHexString(localHeader[i]) + " ";

                Log.d("TranscodeLib", "Local SPS: "+msg);
                mediacodec.releaseOutputBuffer(outputbufferIndex, false);

                // The header buffer is released, and one more output is dequeued without waiting
                // before the codec is stopped.
                outputbufferIndex = mediacodec.dequeueOutputBuffer(bufferInfo, 0);
            }

        } catch (Throwable e) {
            // Any failure while reading the header gives null. The finally block still stops and
            // releases the encoder.
            e.printStackTrace();
            localHeader = null;
        } finally {

            Log.d("TranscodeLib", "Ahead of mediacodec.stop");
            // The encoder is always stopped and released here, whether a header was read or not.
            mediacodec.stop();
            Log.d("TranscodeLib", "Ahead of mediacodec.release");
            mediacodec.release();
            Log.d("TranscodeLib", "Hind of mediacodec.release");
        }

        return localHeader;
    }

    /**
     * Parses the profile from csd-0 of the given input format.
     * @param inputVideoFormat
     * input video format
     */
    private void parseProfile(MediaFormat inputVideoFormat) {
        // The profile is taken from the input only when the input and output are both AVC and the
        // input carries csd-0.
        if (inputVideoFormat.containsKey("csd-0")
                && MediaFormat.MIMETYPE_VIDEO_AVC.equals(inputVideoFormat.getString(MediaFormat.KEY_MIME))
                && MediaFormat.MIMETYPE_VIDEO_AVC.equals(mOutputVideoMimeType)) {
            ByteBuffer sps = inputVideoFormat.getByteBuffer("csd-0");
            // The bytes are copied from the current position up to capacity, and the position is
            // then reset to 0, so later readers of the format's buffer see it unchanged.
            byte[] b = new byte[sps.capacity()];
            sps.get(b);
            // Resetting the position leaves csd-0 ready to be read again by anything that uses the
            // same input format.
            sps.position(0);
            int profile = parseAvcProfile(b);
            if (profile != -1) {
                mOutputVideoProfile = profile;
            }
            Log.d("TranscodeLib", "mOutputVideoProfile : " + mOutputVideoProfile);
        }
    }

    /**
     * Checks if the given set of input and output criteria for trans-rewriting
     * @param inputVideoFormat
     * input format
     * @param frameRate
     * input video frame rate
     * @return
     * true if transrewrite for the given parameters.
     */
    public Boolean askTransRewritable(MediaFormat inputVideoFormat, int frameRate) {
        // The input is measured as a pixel count, for example 1920x1080 = 2073600.
        int input = inputVideoFormat.getInteger(MediaFormat.KEY_WIDTH) * inputVideoFormat.getInteger(MediaFormat.KEY_HEIGHT);
        Boolean rewritable = true;

        // Inputs with more than 7372800 pixels are rejected before any encoder is created.
        if(input > 7372800)
        {
            Log.d("TranscodeLib","Overshoot capability");
            rewritable=false;
            return rewritable;
        }

        // Without csd-0 there is no SPS to compare, and the answer is false.
        if (inputVideoFormat.containsKey("csd-0")) {
            ByteBuffer sps = inputVideoFormat.getByteBuffer("csd-0");
            byte[] sps_buffer = new byte[sps.capacity()];
            sps.get(sps_buffer);
            sps.position(0);
            // Adopting the input's profile before building the local header makes the local
            // encoder produce an SPS with the same profile.
            int profile = parseAvcProfile(sps_buffer);
            if (profile != -1) {
                mOutputVideoProfile = profile;
            }
            byte[] localHeader = null;
            try {
                // If getLocalEncHeader throws, the exception is printed and localHeader stays
                // null. The comparison below then answers false.
                localHeader = getLocalEncHeader(frameRate);
                if (localHeader == null) {
                    mTransRewritable = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            String msg = "";
            for (byte b : sps_buffer)
                msg += "0x" + Integer.toHexString(b) + " ";
            Debugger.log("TargetSPS: "+msg);
            Debugger.log("Profile: "+mOutputVideoProfile);

            // Byte 7 is skipped in the comparison
            for (int x = 0; x < sps.capacity(); x++) {
                // Every byte of the input csd-0 except index 7 must equal the local header at the
                // same index. A local header shorter than the input's also fails.
                if (x != 7) {
                    if (localHeader == null || x >= localHeader.length || sps_buffer[x] != localHeader[x]) {
                        Log.d("TranscodeLib", "SPS does not match");
                        rewritable = false;
                        break;
                    }
                }
            }

            return rewritable;
        } else {
            Log.e("TranscodeLib", "Unable to detect csd-0");
            rewritable = false;
        }

        return rewritable;
    }

    /**
     * Returns the first color format supported by the codec that is also recognized here.
     * If no match is found, 0 is returned.
     */
    private static int selectColorFormat(MediaCodecInfo codecInfo,
                                         String mimeType) {
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo
                .getCapabilitiesForType(mimeType);
        // The codec's own list order decides, and the first recognized format is returned.
        for (int i = 0; i < capabilities.colorFormats.length; i++) {
            int colorFormat = capabilities.colorFormats[i];
            if (isRecognizedFormat(colorFormat)) {
                Log.e("TranscodeLib", "colorFormat: " + colorFormat);
                return colorFormat;
            }
        }
        Log.e("TranscodeLib", "couldn't find a good color format for "
                + codecInfo.getName() + " / " + mimeType);
        return 0;
    }

    private static boolean isRecognizedFormat(int colorFormat) {
        // Five formats are accepted: four YUV 4:2:0 layouts named by MediaCodecInfo constants, and
        // one raw value.
        switch (colorFormat) {
            // these are the formats we know how to handle
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar:
            case MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar:
            case 2130706688:
                return true;
            default:
                return false;
        }
    }


    /**
     * Routes debug messages to Log.d under the library tag.
     */
    private static class Debugger {

        /**
         * This always returns true, so every Debugger.log call is written to the log.
         */
        public static boolean isEnabled() {
            return true;
        }

        public static void log(Object msg){
            if(isEnabled())
                Log.d("TranscodeLib", msg.toString());
        }
    }


}
