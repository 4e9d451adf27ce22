package com.samsung.android.transcode.core;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.util.Log;

import java.io.IOException;

/**
 * Base of the transcoders: output settings, codecs and muxer shared with the subclasses, and the
 * run of one job. encode() and transRewrite() prepare the codecs, open the MP4 muxer on
 * mOutputFilePath, run the subclass's loop and always release; the listener hears start,
 * progress (percent) and completion (not sent after a user stop).
 */
public abstract class PriEncode {

    public interface PriEncodeEventListener {
        void onStarted();

        void onProgress(long value);

        void onCompleted();
    }

    /** Output resolution codes accepted where a code stands for a size. */
    public static final class EncodeResolution {
        public static final int RES_QCIF = 1;    // 176x144
        public static final int RES_QVGA = 2;    // 320x240
        public static final int RES_VGA = 3;     // 640x480
        public static final int RES_HD = 4;      // 1280x720
        public static final int RES_FULL_HD = 5; // 1920x1080
        public static final int RES_UHD = 6;     // 3840x2160

        public static boolean isSupportedResolution(int resolution) {
            return resolution >= RES_QCIF && resolution <= RES_UHD;
        }
    }

    /** Logo drawn over the video, placed by its top-left corner in output pixels. */
    protected static class Logo {
        public Bitmap mLogoBitmap;
        public int mLogoDrawWidth;
        public int mLogoDrawHeight;
        public int mTopX;
        public int mTopY;
    }

    private static final String TAG = "TranscodeLib";

    private static final PriEncodeEventListener NO_LISTENER = new PriEncodeEventListener() {
        @Override
        public void onStarted() {
        }

        @Override
        public void onProgress(long value) {
        }

        @Override
        public void onCompleted() {
        }
    };

    protected String mOutputFilePath;
    protected int mOutputWidth;
    protected int mOutputHeight;

    protected String mOutputVideoMimeType = MediaFormat.MIMETYPE_VIDEO_AVC;
    protected int mOutputVideoBitRate = 0;
    protected int mOutputVideoFrameRate = 30;
    protected int mOutputVideoIFrameInterval = 1;
    protected int mOutputVideoProfile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;

    protected String mOutputAudioMimeType = MediaFormat.MIMETYPE_AUDIO_AAC;
    protected int mOutputAudioBitRate = 128000;
    protected int mOutputAudioSampleRateHZ = 44100;
    protected int mOutputAudioChannelCount = 2;
    protected int mOutputAudioAACProfile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;

    /** Maximum output size in KB; negative means no limit. */
    protected int mOutputMaxSizeKB = -1;
    /** Share of the maximum size given to video when the bitrate is derived from it. */
    protected float mSizeFraction = 0.7f;

    protected boolean mSkipFrames = false;
    protected int mFramesSkipInterval = 1;
    protected boolean isHWDecode = true;
    protected boolean mTransRewritable = false;

    protected boolean mLogoPresent = false;
    protected Logo mLogo = null;

    protected MediaCodec mInputVideoDecoder;
    protected MediaCodec mOutputVideoEncoder;
    protected MediaCodec mInputAudioDecoder;
    protected MediaCodec mOutputAudioEncoder;

    protected MediaMuxer mMuxer;
    protected boolean mMuxerStarted = false;
    protected int mVideoTrackIndex = -1;
    protected int mAudioTrackIndex = -1;

    protected volatile boolean mUserStop = false;
    protected volatile boolean mUserPause = false;

    protected PriEncodeEventListener mEncodeEventListener = NO_LISTENER;

    public void setProgressUpdateListener(PriEncodeEventListener listener) {
        mEncodeEventListener = (listener != null) ? listener : NO_LISTENER;
    }

    /** Transcodes the whole input (or the trim range) into the output file. */
    public void encode() throws IOException {
        run(false);
    }

    /** Copies the input's samples where possible and transcodes only what must be. */
    public void transRewrite() throws IOException {
        run(true);
    }

    private void run(boolean rewrite) throws IOException {
        try {
            prepare();
            mMuxer = new MediaMuxer(mOutputFilePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            mMuxerStarted = false;
            mVideoTrackIndex = -1;
            mAudioTrackIndex = -1;
            mEncodeEventListener.onStarted();
            if (rewrite) {
                startTransRewriting();
            } else {
                startEncoding();
            }
        } finally {
            release();
        }
        if (!mUserStop) {
            mEncodeEventListener.onCompleted();
        } else {
            Log.d(TAG, "stopped by user, output not completed");
        }
    }

    /**
     * A bitrate in kbps for the frame size: about one bit per 8 pixels at 30 fps, at least 64.
     */
    protected int suggestBitRate(int width, int height) {
        return Math.max(64, (int) ((long) width * height * mOutputVideoFrameRate / 8 / 1000));
    }

    public abstract void generateNoteOnSD1(String fileName, String message);

    protected abstract void prepare() throws IOException;

    protected abstract void startEncoding() throws IOException;

    public abstract void startTransRewriting() throws IOException;

    protected abstract void release();

    public abstract void pause();

    public abstract void resume();

    public abstract void stop();
}
