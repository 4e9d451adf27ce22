package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.meta360.VrotData;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads the samples of a recorded file or of the camera's stream in presentation order. Each
 * sample is tagged with the kind of its track: 100 video, 200 audio, 300 rotation (vrot) data;
 * getSampleIndex() is negative at the end. Rotation samples carry yaw, pitch and roll, either as
 * three big-endian numerator/denominator int pairs (24 bytes) or as three big-endian floats.
 */
public class MyMediaExtractor {
    private static final Trace.Tag TAG = Trace.Tag.RVF;

    public static final int SAMPLE_VIDEO = 100;
    public static final int SAMPLE_AUDIO = 200;
    public static final int SAMPLE_VROT = 300;

    private MediaExtractor mExtractor;
    private int mVideoTrack = -1;
    private int mAudioTrack = -1;
    private int mVrotTrack = -1;
    private MediaFormat mVideoFormat;
    private MediaFormat mAudioFormat;
    private ByteBuffer mScratch;
    private int mDroppedFrames = 0;
    /** A read found no sample left: the end, even where the extractor still names a track. */
    private boolean mAtEnd = false;

    /**
     * Opens the file or URL and selects its first video, audio and rotation tracks. False when it
     * cannot be opened or has no video track.
     */
    public boolean setDataSource(String path) {
        mExtractor = new MediaExtractor();
        try {
            mExtractor.setDataSource(path);
        } catch (IOException | RuntimeException e) {
            Trace.e(TAG, "setDataSource failed : " + e);
            return false;
        }
        for (int i = 0; i < mExtractor.getTrackCount(); i++) {
            MediaFormat format = mExtractor.getTrackFormat(i);
            String mime = format.getString(MediaFormat.KEY_MIME);
            if (mime == null) {
                continue;
            }
            if (mime.startsWith("video/") && mVideoTrack < 0) {
                mVideoTrack = i;
                mVideoFormat = format;
            } else if (mime.startsWith("audio/") && mAudioTrack < 0) {
                mAudioTrack = i;
                mAudioFormat = format;
            } else if ((mime.startsWith("application/") || mime.startsWith("text/") || mime.contains("vrot"))
                    && mVrotTrack < 0) {
                mVrotTrack = i;
            } else {
                continue;
            }
            mExtractor.selectTrack(i);
        }
        Trace.d(TAG, "tracks video : " + mVideoTrack + " audio : " + mAudioTrack + " vrot : " + mVrotTrack);
        return mVideoTrack >= 0;
    }

    public MediaFormat getVideoFormat() {
        return mVideoFormat;
    }

    /** Null when the source has no audio track. */
    public MediaFormat getAudioFormat() {
        return mAudioFormat;
    }

    /** 100, 200 or 300 for the current sample's track kind; -1 when no sample is left. */
    public int getSampleIndex() {
        int track = mAtEnd ? -1 : mExtractor.getSampleTrackIndex();
        if (track < 0) {
            return -1;
        } else if (track == mVideoTrack) {
            return SAMPLE_VIDEO;
        } else if (track == mAudioTrack) {
            return SAMPLE_AUDIO;
        } else if (track == mVrotTrack) {
            return SAMPLE_VROT;
        }
        return -1;
    }

    public boolean isKeyFrame() {
        return (mExtractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;
    }

    public long getSampleTime() {
        return mExtractor.getSampleTime();
    }

    /** Copies the current sample into buffer from position 0; negative at the end. */
    public int readFrameSampleData(ByteBuffer buffer) {
        int size = mExtractor.readSampleData(buffer, 0);
        mAtEnd = size < 0;
        return size;
    }

    public boolean advance() {
        return mExtractor.advance();
    }

    /**
     * Consumes the current sample without handing it on; the caller advances afterwards.
     */
    public void dropFrame() throws IOException {
        long size = mExtractor.getSampleSize();
        if (size < 0) {
            throw new IOException("no sample to drop");
        }
        if (mScratch == null || mScratch.capacity() < size) {
            mScratch = ByteBuffer.allocate((int) size);
        }
        mScratch.clear();
        mExtractor.readSampleData(mScratch, 0);
        mDroppedFrames++;
        Trace.d(TAG, "dropped frames : " + mDroppedFrames);
    }

    /**
     * The current rotation sample with its time stamp; zero angles when the sample is too short.
     */
    public VrotData getVrotData() {
        VrotData vrot = new VrotData();
        vrot.setTimeStamp(mExtractor.getSampleTime());
        ByteBuffer data = ByteBuffer.allocate(64);
        int size = mExtractor.readSampleData(data, 0);
        data.order(ByteOrder.BIG_ENDIAN);
        if (size >= 24) {
            vrot.set(ratio(data.getInt(0), data.getInt(4)), ratio(data.getInt(8), data.getInt(12)),
                    ratio(data.getInt(16), data.getInt(20)));
        } else if (size >= 12) {
            vrot.set(data.getFloat(0), data.getFloat(4), data.getFloat(8));
        } else {
            Trace.d(TAG, "short vrot sample : " + size);
        }
        return vrot;
    }

    private static float ratio(int numerator, int denominator) {
        return (denominator == 0) ? 0f : (float) numerator / denominator;
    }

    public void release() {
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
    }
}
