/*
 * Plays a stream read from a file path on its own thread. run() opens a MyMediaExtractor,
 * configures a CustomMediaCodec that renders to the given Surface, and hands an AAC format to the
 * ConvertingCallback. decodeAndPlay then loops until end of stream, a negative sample index, or
 * close(). Each pass routes one sample by its index: rotation data is kept by timestamp for
 * getVrotData, audio goes to the callback, and video goes to the decoder; in 4K live mode audio
 * and video also go to the TS muxer. init must run before start(), since run() reads the surface,
 * path and rotation map it sets.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.view.Surface;

import com.arcsoft.fisheye.panorama.codec.ConvertingCallback;
import com.arcsoft.fisheye.panorama.codec.CustomMediaCodec;
import com.arcsoft.fisheye.panorama.codec.LVBTsMuxer;
import com.arcsoft.fisheye.panorama.codec.VideoTimeStampUpdater;
import com.arcsoft.fisheye.panorama.codec.VrotDataListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util.LiveEventUtils;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.meta360.VrotData;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;

class VideoDecoderThread extends Thread implements VrotDataListener {

    /**
     * Both timeouts are in microseconds, as MediaCodec dequeue calls expect: an input slot is
     * awaited up to 5 ms and an output buffer up to 10 ms.
     */
    private static final long INPUT_BUFF_TIMEOUT_US = 5000;
    private static final long OUTPUT_BUFF_TIMEOUT_US = 10000;
    private static final String VIDEO = "video/";
    private static final String TAG = "VideoDecoder";
    private static final int VROT_BUFFER_SIZE = 50;
    /**
     * Throttles the output-timeout log: the first 15 timeouts are each logged, then only every
     * 15th.
     */
    private static final int DROP_LOG_COUNT = 15;
    /**
     * Static count of frames rendered to the surface, reset to 0 whenever run() returns.
     */
    public static long cnt = 0;
    /**
     * Counts video samples queued to the decoder; decoderOutIndex counts output buffers released.
     * Their difference is the decoder backlog used to drop frames.
     */
    private long decoderEntryIndex = 0;
    private long decoderOutIndex = 0;

    private Surface mSurface;

    private String mFilePath = "";

    private CustomMediaCodec mVideoDecoder = null;
    private ByteBuffer mAudioBuffer = null;
    private MyMediaExtractor mMediaExtractor;

    private ConvertingCallback mConvertingCallback = null;

    private VideoTimeStampUpdater mVideoTimeStampUpdater = null;

    private int mSampleRate = 0;
    private int mChannel = 0;

    /**
     * Makes releaseEveryThing act once per init; init clears it again.
     */
    private boolean hasReleased = false;

    /**
     * Starts true and becomes false only when decodeAndPlay begins, so close() before that point
     * is still seen through mCloseRequested.
     */
    private boolean isVideoDecoderThreadStopped = true;

    /**
     * Volatile because close() writes it while the decode loop on this thread reads it.
     */
    private volatile boolean mCloseRequested = false;

    private long mVideoPresentationTime = 0;
    /**
     * Rotation data keyed by sample timestamp, filled by the decode loop and drained by
     * getVrotData.
     */
    private HashMap<Long, VrotData> mVrotList;

    /**
     * Removes the entry, so each timestamp's data is returned at most once; null when none is
     * stored for that timestamp.
     */
    @Override
    public VrotData getVrotData(long timestamp) {
        return mVrotList.remove(timestamp);
    }


    /**
     * Resets the release flag and the rotation map for the next run. It leaves
     * mVideoTimeStampUpdater untouched, so one set by the four-argument init stays.
     */
    public void init(Surface surface, String filePath, ConvertingCallback callback) {
        mSurface = surface;

        mFilePath = filePath;
        hasReleased = false;
        mConvertingCallback = callback;
        mVideoPresentationTime = 0;
        mVrotList = new HashMap<>();
    }
    /**
     * Same as the three-argument init, plus an updater that is given each queued video sample's
     * presentation time.
     */
    public void init(Surface surface, String filePath, ConvertingCallback callback, VideoTimeStampUpdater vTimeUpdater) {
        mSurface = surface;

        mFilePath = filePath;
        hasReleased = false;
        mConvertingCallback = callback;
        mVideoPresentationTime = 0;

        mVideoTimeStampUpdater = vTimeUpdater;

        mVrotList = new HashMap<>();
    }

    public void run() {

        Trace.d("mFilePath = " + mFilePath);

        mMediaExtractor = new MyMediaExtractor();

        // On failure nothing is decoded and neither LiveShutter flag is raised; release still runs
        // so the muxer is stopped.
        if (!mMediaExtractor.setDataSource(mFilePath)) {
            Trace.e("failed to setDataSource.");
            releaseEveryThing();
            cnt = 0;
            return;
        }
        // The camera answered the stream request: codec_start() waits for this.
        LiveShutter.mConnectResponse = true;

        MediaFormat videoFormat = mMediaExtractor.getVideoFormat();

        Trace.d("Video format : " + videoFormat);

        String mime = videoFormat.getString(MediaFormat.KEY_MIME);
        // Configuring with the surface lets output buffers be drawn to it when released with
        // render true; any failure here ends the thread after release.
        try {
            mVideoDecoder = new CustomMediaCodec(mime);
            mVideoDecoder.configure(videoFormat, mSurface, null, 0);
        } catch (Exception e) {
            Trace.e("Error. codec '" + mime + "' failed configuration. " + e);
            releaseEveryThing();
            cnt = 0;
            return;
        }

        // start() must follow configure(); input buffers are fetched in decodeAndPlay only after
        // this.
        mVideoDecoder.start();
        // The stream's header configured the decoder: the live view's ready poll (timer 7) waits for this.
        LiveShutter.mTTTSHeaderResponce = true;

        MediaFormat audioFormat = mMediaExtractor.getAudioFormat();

        // Audio is optional; without it mAudioBuffer stays null and no format is given to the
        // callback.
        if (audioFormat != null) {
            mSampleRate = audioFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            mChannel = audioFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            String mAudioMIME = audioFormat.getString(MediaFormat.KEY_MIME);

            audioFormat.setInteger(MediaFormat.KEY_AAC_PROFILE,
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC);

            // The callback gets a freshly built format rather than the extractor's. It is null
            // when the sample rate is missing from the table in makeAACCodecSpecificData.
            MediaFormat mAudioFormat = makeAACCodecSpecificData(
                    MediaCodecInfo.CodecProfileLevel.AACObjectLC,
                    mSampleRate, mChannel);

            Trace.d("mgk==> Sample rate: " + mSampleRate);
            Trace.d("mgk==> Channel Count: " + mChannel);
            Trace.d("mgk==> mAudioMIME: " + mAudioMIME);
            Trace.d("mAudioFormat: " + mAudioFormat);

            mConvertingCallback.setAudioFormat(mAudioFormat);

            // One 4096-byte buffer is reused for every audio sample.
            if (mAudioBuffer == null) {
                mAudioBuffer = ByteBuffer.allocate(4096);
            }
        }

        // An IOException only ends decoding; release and the cnt reset below still run.
        try {
            decodeAndPlay();
        } catch (IOException e) {
            Trace.e("failed to decodeAndPlay." + e);
        }

        Trace.d("Reset cnt variable to Zero");
        releaseEveryThing();
        cnt = 0;
    }

    /**
     * Synchronized and guarded by hasReleased, so repeated calls do nothing. A failing extractor
     * release is caught so the TS muxer is still stopped last.
     */
    private synchronized void releaseEveryThing() {
        Trace.d("videodecoderthread, releaseEveryThing, entered.");
        if (!hasReleased) {
            hasReleased = true;
            Trace.d("Releasing now... should not enter again anytime soon. hasReleased : true");
            if (mVideoDecoder != null) {
                Trace.d("mgk==> Release RVF video decoder.");
                mVideoDecoder.stop();
                mVideoDecoder.release();
            }
            if (mMediaExtractor != null) {
                Trace.d("mgk==> Release RVF media extractor.");
                try {
                    mMediaExtractor.release();
                } catch (Exception ex) {
                    Trace.e("failed to release ..." + ex);
                }
            }
            if (mAudioBuffer != null) {
                mAudioBuffer.clear();
            }

            LVBTsMuxer.getInstance().stopTsMuxer();
        }
    }

    /**
     * Builds a two-byte AAC csd-0: 5 bits of object type, 4 bits of sampling-frequency index, and
     * 4 bits of channel count. For profile 2 (LC), 48000 Hz (index 3) and 2 channels, byte 0 is
     * (2<<3)|(3>>1) = 0x11 and byte 1 is 0x80|(2<<3) = 0x90.
     */
    private MediaFormat makeAACCodecSpecificData(
            int audioProfile, int sampleRate,
            int channelCount) {

        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
        format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);

        // The array position of each rate is its frequency index in the header.
        int samplingFreq[] = {
                96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
                16000, 12000, 11025, 8000
        };

        int freqIndex = -1;
        // The rates are unique, so the loop finds at most one match even without breaking.
        for (int i = 0; i < samplingFreq.length; ++i) {
            if (samplingFreq[i] == sampleRate) {
                Trace.d("kSamplingFreq " + samplingFreq[i] + " i : " + i);
                freqIndex = i;
            }
        }

        if (freqIndex == -1) {
            return null;
        }

        ByteBuffer csd = ByteBuffer.allocate(2);
        csd.put((byte) ((audioProfile << 3) | (freqIndex >> 1)));

        csd.position(1);
        // The low bit of the frequency index goes into the top bit of byte 1, with the channel
        // count in the next four bits.
        csd.put((byte) ((byte) ((freqIndex << 7) & 0x80) | (channelCount << 3)));
        // flip() sets the limit to 2 and the position to 0, so the codec reads both bytes.
        csd.flip();
        format.setByteBuffer("csd-0", csd); // add csd-0

        for (int k = 0; k < csd.capacity(); ++k) {
            Trace.e("csd : " + csd.array()[k]);
        }

        return format;
    }

    /**
     * Only sets the flags. The loop sees them at its next check, and release happens on the decoder
     * thread when run() ends.
     */
    public void close() {
        isVideoDecoderThreadStopped = true;
        mCloseRequested = true;
        Trace.d("mgk==> close, Release RVF.");

    }

    /**
     * Each pass handles at most one sample and then polls the decoder output once. Input and
     * output therefore alternate on this thread, and vBufferInfo is shared by the audio path and
     * the output poll.
     */
    private void decodeAndPlay() throws IOException {

        Trace.d("mgk==> Entered decodeAndPlay()");

        // Fetched once; indexes from dequeueInputBuffer select buffers from this array.
        ByteBuffer[] codecInputBuffers = mVideoDecoder.getInputBuffers();
        MediaCodec.BufferInfo vBufferInfo = new MediaCodec.BufferInfo();

        isVideoDecoderThreadStopped = false;

        int dtskipCapacity = 0;
        while (!isVideoDecoderThreadStopped && !mCloseRequested) {
            // A negative index means the extractor has no sample, which ends decoding.
            int trackIndex = mMediaExtractor.getSampleIndex();
            if (trackIndex < 0) {
                Trace.e("mgk==> trackIndex: " + trackIndex + "  VideoDecoder should terminate.");
                break;
            }

            // When more than 10 queued samples have not yet come out (for example 25 in and 14
            // out), non-key samples are skipped until output catches up. Key frames always pass.
            // The check runs before the track type is known, so it covers every sample for which
            // isKeyFrame() is false.
            if (!mMediaExtractor.isKeyFrame() && ((decoderEntryIndex - decoderOutIndex) > 10)) {
                Trace.d("drop the frame.. trackIndex = " + trackIndex);
                mMediaExtractor.dropFrame();
                mMediaExtractor.advance();
                continue;
            }
            // 300: vrot sample, 100: video sample, 200: audio sample
            if (trackIndex == 300) {
                VrotData vrotData = mMediaExtractor.getVrotData();
                // A later sample with the same timestamp replaces the earlier one.
                mVrotList.put(vrotData.getTimeStamp(), vrotData);
                mMediaExtractor.advance();
                continue;
            }
            if (trackIndex != 100) {
                if (trackIndex == 200) {
                    // Clearing resets position and limit so the read starts at offset 0.
                    mAudioBuffer.clear();

                    int mAudioSize = mMediaExtractor.readFrameSampleData(mAudioBuffer);
                    long mAudioSampleTime = mMediaExtractor.getSampleTime();

                    // A failed read is marked end of stream and the extractor is not advanced.
                    if (mAudioSize < 0) {
                        vBufferInfo.set(0, 0, 0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    } else {
                        // Every audio sample is flagged as a key frame.
                        vBufferInfo.set(0, mAudioSize, mAudioSampleTime,
                                MediaCodec.BUFFER_FLAG_KEY_FRAME);
                        mMediaExtractor.advance();
                    }

                    if (LiveEventUtils.is4KLiveModeOn) {
                        LVBTsMuxer.getInstance().writeTsAudioFrame(mAudioBuffer, vBufferInfo);
                    }
                    mConvertingCallback.setAudioData(mAudioBuffer, vBufferInfo);
                    continue;
                }
                Trace.e("invalid trackIndex. do what?  trackIndex = " + trackIndex);
                continue;
            }

            // If no input slot frees up within 5 ms, the sample is left unread for the next pass,
            // but output is still polled below.
            int inputBufIndex = mVideoDecoder.dequeueInputBuffer(INPUT_BUFF_TIMEOUT_US);
            if (inputBufIndex >= 0) {
                ByteBuffer buffer = codecInputBuffers[inputBufIndex];

                int sampleSize = mMediaExtractor.readFrameSampleData(buffer);
                // End of stream is passed to the decoder, whose output then carries the flag that
                // ends the loop.
                if (sampleSize < 0) {
                    Trace.d(Trace.Tag.MEDIA, "InputBuffer BUFFER_FLAG_END_OF_STREAM");
                    mVideoDecoder.queueInputBuffer(inputBufIndex, 0, 0,
                            0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                } else {

                    mVideoPresentationTime = mMediaExtractor.getSampleTime();

                    if (mVideoTimeStampUpdater != null) {
                        mVideoTimeStampUpdater.setVideoTimeStamp(mVideoPresentationTime);
                    }

                    if (LiveEventUtils.is4KLiveModeOn) {
                        // Audio first: adding the video track starts both muxers.
                        LVBTsMuxer.getInstance().addTsAudioTrack(mConvertingCallback.getAudioFormat());
                        LVBTsMuxer.getInstance().addTsVideoTrack(mMediaExtractor.getVideoFormat(), buffer);
                        // The muxer's info range skips the first getCsdLength() bytes of key-frame
                        // samples; non-key samples keep offset 0.
                        int offset = LVBTsMuxer.getInstance().getCsdLength();
                        if(!mMediaExtractor.isKeyFrame())
                            offset = 0;
                        Trace.d(Trace.Tag.LVB, "offset is " + offset);
                        vBufferInfo.set(offset, sampleSize - offset, mVideoPresentationTime, (mMediaExtractor.isKeyFrame() ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0));
                        LVBTsMuxer.getInstance().writeTsVideoFrame(buffer, offset, sampleSize, vBufferInfo);
                    }
                    // The decoder always gets the whole sample from offset 0, with no flags.
                    mVideoDecoder.queueInputBuffer(inputBufIndex, 0, sampleSize,
                            mVideoPresentationTime, 0);
                    mMediaExtractor.advance();
                    decoderEntryIndex += 1;
                }
            }

            int outputBufIndex = mVideoDecoder.dequeueOutputBuffer(vBufferInfo, OUTPUT_BUFF_TIMEOUT_US);
            switch (outputBufIndex) {
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    // Example: timeouts 0 to 14 are logged, then 15, 30, 45 and so on.
                    if (dtskipCapacity < DROP_LOG_COUNT || dtskipCapacity % DROP_LOG_COUNT == 0)
                        Trace.d(Trace.Tag.MEDIA, "dequeueOutputBuffer timed out! : " + dtskipCapacity);
                    dtskipCapacity++;
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    Trace.d(Trace.Tag.MEDIA, "New format " + mVideoDecoder.getOutputFormat());
                    break;
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    Trace.d(Trace.Tag.MEDIA, "INFO_OUTPUT_BUFFERS_CHANGED");
                    break;
                default:
                    // Rendering true draws the frame to the configured surface.
                    mVideoDecoder.releaseOutputBuffer(outputBufIndex, true);
                    decoderOutIndex += 1;
                    cnt += 1;
                    break;
            }

            // Only end of stream seen on this poll's buffer info ends the loop here.
            if ((vBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                Trace.d("OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                break;
            }
        }
    }

}
