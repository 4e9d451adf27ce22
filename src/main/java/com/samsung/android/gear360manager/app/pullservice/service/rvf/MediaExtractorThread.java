/*
 * Background thread that opens the stream at a file path, sets up the decoder side through a
 * MediaController, and then reads samples in a loop, routing each one by track id. Rotation
 * records go into two timestamp maps, video goes into decoder input buffers, and audio goes into
 * the controller's shared audio buffer. init must run before start. The loop ends when the thread
 * is interrupted or the extractor has no more samples; close stops the decoder and releases the
 * extractor.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.support.v4.util.LongSparseArray;

import com.arcsoft.fisheye.panorama.codec.VideoTimeStampUpdater;
import com.arcsoft.fisheye.panorama.codec.VrotDataListener;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.meta360.VrotData;

import java.io.IOException;
import java.nio.ByteBuffer;

public class MediaExtractorThread extends Thread implements VrotDataListener {


    private MediaController mMediaController;
    private MyMediaExtractor mMediaExtractor;

    private ByteBuffer[] videoInputBuffers;
    private MediaCodec.BufferInfo mInfo;
    private int mSampleRate = 0;
    private int mChannel = 0;

    private long mVideoPresentationTime = 0;

    private String mFilePath = "";

    /**
     * Each rotation record is stored in both maps, so the VrotDataListener lookup and the 4K muxer
     * path can each take it once by timestamp.
     */
    private LongSparseArray<VrotData> mVrotList;
    private LongSparseArray<VrotData> m4kVrotList;
    private VideoTimeStampUpdater mVideoTimeStampUpdater = null;


    public void init(String filePath, MediaController controller) {
        mFilePath = filePath;
        mMediaController = controller;
        mVrotList = new LongSparseArray<>();
        m4kVrotList = new LongSparseArray<>();
    }

    @Override
    public void run() {
        Trace.d("mFilePath = " + mFilePath);
        mMediaExtractor = new MyMediaExtractor();

        // A failed open still calls close, so the controller is stopped even though it never
        // started.
        if (!mMediaExtractor.setDataSource(mFilePath)) {
            Trace.e("failed to setDataSource.");
            close();
            return;
        }
        // the camera answered the stream request
        LiveBroadcast.mConnectResponse = true;

        MediaFormat videoFormat = mMediaExtractor.getVideoFormat();
        Trace.d("Video format : " + videoFormat);

        MediaFormat mAudioFormat = mMediaExtractor.getAudioFormat();
        // The decoder starts only when the stream has an audio track. The audio format passed on
        // is built fresh instead of reusing the extractor's, and it is null for a sample rate
        // outside the AAC table.
        if (mAudioFormat != null) {
            mSampleRate = mAudioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            mChannel = mAudioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            String mAudioMime = mAudioFormat.getString(MediaFormat.KEY_MIME);

            // AACObjectLC has the value 2, the AAC-LC object type written into csd-0.
            final int profile = MediaCodecInfo.CodecProfileLevel.AACObjectLC;
            mAudioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, profile);
            MediaFormat audioFormat = makeAACCodecSpecificData(profile, mSampleRate, mChannel);
            Trace.d("mgk==> Sample rate: " + mSampleRate);
            Trace.d("mgk==> Channel Count: " + mChannel);
            Trace.d("mgk==> mAudioMIME: " + mAudioMime);
            Trace.d("mAudioFormat: " + audioFormat);
            mMediaController.startMediaCodec(videoFormat, audioFormat);
            // the stream's header is read and the decoder runs: the live view is ready
            LiveBroadcast.mTTTSHeaderResponce = true;
        }
        MediaDataRead();
    }

    public synchronized void close() {
        Trace.d("close");
        mMediaController.stopMediaCodec();

        if (mMediaExtractor != null) {
            Trace.d("mMediaExtractor release");
            try {
                mMediaExtractor.release();
            } catch (Exception e) {
                Trace.e("failed to release ..." + e);
            }
        }
    }

    private void MediaDataRead() {
        Trace.d("MediaData Read");
        // Fetched once before the loop, so the array holds the decoder's input buffers as they are
        // at this point.
        videoInputBuffers = mMediaController.getVideoBuffers();
        mInfo = new MediaCodec.BufferInfo();

        while (!Thread.currentThread().isInterrupted()) {
            if (!MediaDataThreadRead())
                break;
        }

    }

    /**
     * Synchronized with close, so the extractor cannot be released in the middle of a read step.
     */
    private synchronized boolean MediaDataThreadRead() {

        int sampleTrackIndex = mMediaExtractor.getSampleIndex();

        if (sampleTrackIndex < 0) {
            Trace.e("trackIndex: " + sampleTrackIndex +
                    "  " + "MediaDataThreadRead should terminate.");
            return false;
        }

        // While the decoder backlog is over ten frames, non-key samples are skipped and advanced
        // over without decoding; keyframes are always kept.
        if (!mMediaExtractor.isKeyFrame() && mMediaController.isDropVideoFrame()) {
            Trace.d("drop the frame.. trackIndex = " + sampleTrackIndex);
            try {
                mMediaExtractor.dropFrame();
            } catch (IOException e) {
                Trace.d("fail to dropFrame ...");
            }
            mMediaExtractor.advance();
            return true;
        }

        if (sampleTrackIndex == 300) {          // vrot sample
            // The record is stored under its timestamp in both maps, then advanced past, since it
            // carries no media.
            VrotData vrotData = mMediaExtractor.getVrotData();
            mVrotList.put(vrotData.getTimeStamp(), vrotData);
            m4kVrotList.put(vrotData.getTimeStamp(), vrotData);
            mMediaExtractor.advance();
        } else if (sampleTrackIndex == 100) {   // video sample
            readVideoFrame(videoInputBuffers);
        } else if (sampleTrackIndex == 200) {   // audio sample
            readAudioFrame();
        }
        return true;
    }

    private void readVideoFrame(ByteBuffer[] videoInputBuffers) {
        boolean isKeyFrame = mMediaExtractor.isKeyFrame();
        int inputBufferIndex = mMediaController.requestPreparedBuffer();

        // With no free input buffer the sample is not advanced, so the next pass retries the same
        // frame.
        if (inputBufferIndex >= 0) {
            int sampleSize;
            ByteBuffer buf = videoInputBuffers[inputBufferIndex];
            sampleSize = mMediaExtractor.readFrameSampleData(buf);

            Trace.d(Trace.Tag.MEDIA, "video, sampleSize: " + sampleSize);
            // At end of stream an empty buffer flagged end-of-stream is queued, and the extractor
            // is not advanced.
            if (sampleSize < 0) {
                Trace.d(Trace.Tag.MEDIA, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                mMediaController.onReadVideoFrame(buf, inputBufferIndex, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM, mInfo, isKeyFrame);
            } else {
                mVideoPresentationTime = mMediaExtractor.getSampleTime();

                if (mVideoTimeStampUpdater != null) {
                    mVideoTimeStampUpdater.setVideoTimeStamp(mVideoPresentationTime);
                }
                // The rotation record with exactly this timestamp is handed over before the frame,
                // so the muxer has it when the frame is written; a missing entry passes null.
                mMediaController.setVrotData(get4kVrotData(mVideoPresentationTime));
                mMediaController.onReadVideoFrame(buf, inputBufferIndex, sampleSize, mVideoPresentationTime, 0, mInfo, isKeyFrame);
                mMediaExtractor.advance();
            }
        }
    }

    private void readAudioFrame() {
        ByteBuffer audioBuffer = mMediaController.getAudioBuffer();
        int sampleSize = 0;
        long sampleTime = 0;
        sampleSize = mMediaExtractor.readFrameSampleData(audioBuffer);
        sampleTime = mMediaExtractor.getSampleTime();

        if (sampleSize < 0) {
            mInfo.set(0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            mMediaController.onReadAudioFrame(audioBuffer, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM, mInfo);
        } else {
            // Audio samples are always flagged as key frames. The buffer is filled before advance,
            // so the callback gets this sample's data.
            mInfo.set(0, sampleSize, sampleTime, MediaCodec.BUFFER_FLAG_KEY_FRAME);
            mMediaExtractor.advance();
            mMediaController.onReadAudioFrame(audioBuffer, sampleSize, sampleTime, MediaCodec.BUFFER_FLAG_KEY_FRAME, mInfo);
        }
    }

    /**
     * Constructs MediaFormat for AAC file description.
     *
     * @param audioObjectType   Audio object type. (ex, AAC-HE: 5, AAC-LC: 2)
     * @param sampleRate        Sample rate.
     * @param channels          Output channel counts.
     */
    private MediaFormat makeAACCodecSpecificData(int audioObjectType, int sampleRate, int channels) {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channels);
        int i;
        // Sampling-frequency index table for AAC. The index of the matching rate goes into csd-0,
        // and a rate that is not listed returns null.
        int[] kSamplingFreq = {
                96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000
        };
        for (i = 0; i < kSamplingFreq.length; i++) {
            if (kSamplingFreq[i] == sampleRate) {
                Trace.d("kSamplingFreq " + kSamplingFreq[i] + " i : " + i);
                break;
            }
        }
        if (i == kSamplingFreq.length) {
            return null;
        } else { // found.
            // Two-byte AudioSpecificConfig: 5 bits object type, 4 bits frequency index, 4 bits
            // channel count. For AAC-LC (2), 48000 Hz (index 3) and 2 channels, the first byte is
            // (2<<3)|(3>>1) = 0x11 and the second is ((3<<7)&0x80)|(2<<3) = 0x90.
            ByteBuffer csd = ByteBuffer.allocate(2);
            csd.put((byte) ((audioObjectType << 3) | (i >> 1)));
            csd.position(1);
            csd.put((byte) ((byte) ((i << 7) & 0x80) | (channels << 3)));
            csd.flip();
            format.setByteBuffer("csd-0", csd); // add csd-0

            for (int k = 0; k < csd.capacity(); ++k) {
                Trace.e("csd : " + csd.array()[k]);
            }
        }
        return format;
    }

    @Override
    public VrotData getVrotData(long timeStamp) {
        // The record is removed as it is read, so each timestamp is answered once and later
        // lookups return null.
        VrotData vrot = mVrotList.get(timeStamp);

        //drop
        mVrotList.remove(timeStamp);
        return vrot;
    }

    public VrotData get4kVrotData(long timeStamp) {
        VrotData vrot = m4kVrotList.get(timeStamp);

        m4kVrotList.remove(timeStamp);
        return vrot;
    }
}
