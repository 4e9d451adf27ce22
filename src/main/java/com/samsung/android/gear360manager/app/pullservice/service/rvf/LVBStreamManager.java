/*
 * Drives one hardware video decoder that renders camera stream frames onto a Surface. While 4K
 * live mode is on and both a TS muxer and its underlying muxer exist, it also copies each video
 * frame, audio frame and rotation record into that muxer. An extractor thread calls it in order:
 * startMediaCodec first. For video it calls requestPreparedBuffer, fills a buffer from
 * getVideoBuffers, then calls onReadVideoFrame. For audio it uses getAudioBuffer and
 * onReadAudioFrame. Each queued frame triggers one output dequeue, and the gap between queued and
 * rendered counts tells the caller when to drop frames.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.arcsoft.fisheye.panorama.codec.ConvertingCallback;
import com.arcsoft.fisheye.panorama.codec.CustomMediaCodec;
import com.arcsoft.fisheye.panorama.codec.LVBMediaMuxer;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.meta360.VrotData;

import java.nio.ByteBuffer;

public class LVBStreamManager implements MediaController {


    /**
     * Waits up to 5 ms for a free decoder input buffer; on timeout requestPreparedBuffer returns a
     * negative index.
     */
    private static final long INPUT_BUFF_TIMEOUT_US = 5000;
    /**
     * Waits up to 10 ms for each output dequeue in renderVideoFrame.
     */
    private static final long OUTPUT_BUFF_TIMEOUT_US = 10000;

    /**
     * Kept from startMediaCodec. makeHEVCData later adds the csd-0 header to the video format, and
     * the audio format becomes the TS muxer's audio track.
     */
    private MediaFormat mVideoFormat;
    private MediaFormat mAudioFormat;

    private ConvertingCallback convertingCallback = null;
    private LVBPublisher lvbPublisher = null;
    private CustomMediaCodec customMediaCodec = null;

    private ByteBuffer audioBuffer = null;
    private MediaCodec.BufferInfo bufferInfo = null;

    private Surface surface = null;

    private LVBTsMuxerManager mTsMuxerMan = null;
    private MediaFormat hevcFormat = null;
    /**
     * -1 means no TS track exists yet; while it is negative, writeTsMuxer rebuilds the HEVC header
     * format from the next frame.
     */
    private int mVideoTrackIndex = -1;
    private int mAudioTrackIndex = -1;

    /**
     * These count frames queued to the decoder and frames released to the surface; their
     * difference is the decoder backlog that isDropVideoFrame checks.
     */
    private int decoderEntryIndex = 0;
    private int decoderOutIndex = 0;

    /**
     * Byte length of the parameter-set header at the front of keyframes. makeHEVCData finds it and
     * it is passed to the muxer so those bytes can be skipped.
     */
    private int mCsdLength = 0;

    LVBStreamManager(Surface surface, LVBPublisher lvbPublisher, ConvertingCallback convertingCallback) {
        this.surface = surface;
        this.convertingCallback = convertingCallback;
        this.lvbPublisher = lvbPublisher;
        if (bufferInfo == null) {
            bufferInfo = new MediaCodec.BufferInfo();
        }
    }

    @Override
    public void startMediaCodec(MediaFormat videoFormat, MediaFormat audioFormat) {
        // The formats are stored after the decoder starts. startMediaDecoder returns at once if a
        // decoder already exists, so a repeat call only replaces the stored formats.
        startMediaDecoder(videoFormat, audioFormat);
        this.mVideoFormat = videoFormat;
        this.mAudioFormat = audioFormat;
    }

    @Override
    public void onReadVideoFrame(ByteBuffer buf, int inputBufferIndex, int sampleSize, long sampleTime, int flag, MediaCodec.BufferInfo mInfo, boolean isKeyFrame) {
        // Frames that arrive before the decoder started, or after stopMediaCodec, are ignored.
        if (customMediaCodec == null) {
            return;
        }
        Log.d("LVBDebug", "is4KLiveModeOn = " + lvbPublisher.getIs4KLiveModeOn());
        // The muxer copy must happen before queueInputBuffer, because the buffer belongs to the
        // codec once queued. The muxer moves the buffer's position and limit, but queueInputBuffer
        // gets offset 0 and sampleSize explicitly, so the decoder still reads the whole frame.
        if ((lvbPublisher.getIs4KLiveModeOn()) && (mTsMuxerMan != null && LVBMediaMuxer.getInstance().getMuxer() != null)) {
            writeTsMuxer(buf, sampleSize, sampleTime, mInfo, isKeyFrame);
        }
        customMediaCodec.queueInputBuffer(inputBufferIndex, 0, sampleSize, sampleTime, flag);
        decoderEntryIndex++;

        // One output dequeue per queued input keeps rendering in step with input; when the decoder
        // has nothing ready, the backlog grows and isDropVideoFrame eventually reports it.
        renderVideoFrame();
    }

    @Override
    public void onReadAudioFrame(ByteBuffer buf, int sampleSize, long sampleTime, int flag, MediaCodec.BufferInfo mInfo) {
        // Audio is never decoded here. It goes to the muxer in 4K mode and always to the
        // converting callback, whether or not the decoder runs.
        mInfo.set(0, sampleSize, sampleTime, flag);
        if ((lvbPublisher.getIs4KLiveModeOn()) && (mTsMuxerMan != null && LVBMediaMuxer.getInstance().getMuxer() != null)) {
            mTsMuxerMan.writeAudio(buf, mInfo);
        }
        convertingCallback.setAudioData(buf, mInfo);
    }

    @Override
    public void setVrotData(VrotData vrotDatd) {
        if ((lvbPublisher.getIs4KLiveModeOn()) && (mTsMuxerMan != null && LVBMediaMuxer.getInstance().getMuxer() != null)) {
            mTsMuxerMan.setTsVrotData(vrotDatd);
        }
    }

    @Override
    public void stopMediaCodec() {
        // Once the decoder is null, requestPreparedBuffer returns -1 and video frames are ignored
        // until startMediaCodec creates a new decoder.
        if (customMediaCodec != null) {
            customMediaCodec.stop();
            customMediaCodec.release();
            customMediaCodec = null;
        }
        audioBuffer = null;
        bufferInfo = null;
    }

    @Override
    public void setOutputMuxer(LVBTsMuxerManager tsMuxer) {
        // Outside 4K mode the track indexes are reset, so a later 4K session rebuilds the header
        // format and adds tracks to the new muxer; in 4K mode the existing indexes are kept.
        if (!lvbPublisher.getIs4KLiveModeOn()) {
            mVideoTrackIndex = -1;
            mAudioTrackIndex = -1;
        }
        this.mTsMuxerMan = tsMuxer;
    }

    @Override
    public int requestPreparedBuffer() {
        if (customMediaCodec == null || customMediaCodec.isStop())
            return -1;
        return customMediaCodec.dequeueInputBuffer(INPUT_BUFF_TIMEOUT_US);
    }

    @Override
    public boolean isDropVideoFrame() {
        int queueSize = decoderEntryIndex - decoderOutIndex;
        // More than ten frames in flight counts as a backlog. For example, 25 queued and 14
        // rendered gives 11, so the caller drops non-key frames until the decoder catches up.
        return 10 < queueSize;
    }

    @Override
    public ByteBuffer[] getVideoBuffers() {
        return customMediaCodec == null ? null : customMediaCodec.getInputBuffers();
    }

    @Override
    public ByteBuffer getAudioBuffer() {
        if (audioBuffer == null) {
            // One reused 4096-byte heap buffer; clear resets position and limit so each audio
            // sample is read from offset 0.
            audioBuffer = ByteBuffer.allocate(1024 * 4);
        }
        audioBuffer.clear();
        return audioBuffer;
    }

    @Override
    public int getDecoderOutIndex() {
        return decoderOutIndex;
    }

    private void startMediaDecoder(MediaFormat videoFormat, MediaFormat audioFormat) {

        // Only one decoder exists at a time. On any failure during setup the half-built decoder is
        // released and left null, so later frames are ignored.
        if (customMediaCodec != null) {
            return;
        }
        try {
            convertingCallback.setAudioFormat(audioFormat);

            String mime = videoFormat.getString(MediaFormat.KEY_MIME);
            customMediaCodec = new CustomMediaCodec(mime);
            customMediaCodec.configure(videoFormat, surface, null, 0);
            customMediaCodec.start();
        } catch (Exception e) {
            Trace.d(Trace.Tag.MEDIA, e.toString());
            if (customMediaCodec != null) {
                customMediaCodec.release();
                customMediaCodec = null;
            }
        }
    }

    private void renderVideoFrame() {
        int decoderStatus;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // A real buffer index is rendered to the surface and counted; the informational status
        // codes only log and count nothing.
        decoderStatus = customMediaCodec.dequeueOutputBuffer(info, OUTPUT_BUFF_TIMEOUT_US);
        switch (decoderStatus) {
            case MediaCodec.INFO_TRY_AGAIN_LATER:
                Trace.d(Trace.Tag.MEDIA, "INFO_TRY_AGAIN_LATER");
                break;
            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                Trace.d(Trace.Tag.MEDIA, "INFO_OUTPUT_BUFFERS_CHANGED");
                break;
            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                Trace.d(Trace.Tag.MEDIA, "New format " + customMediaCodec.getOutputFormat());
                break;
            default:
                customMediaCodec.releaseOutputBuffer(decoderStatus, true);
                decoderOutIndex++;
                break;
        }
    }

    private void writeTsMuxer(ByteBuffer buf, int sampleSize, long sampleTime, MediaCodec.BufferInfo mInfo, boolean isKeyFrame) {

        Trace.d(Trace.Tag.MEDIA, "mVideoTrackIndex " + mVideoTrackIndex);

        // The header comes from the first frame written while no video track exists. makeHEVCData
        // returns null if the frame does not start with a header, and then nothing is muxed for
        // that frame.
        if (mVideoTrackIndex < 0) {
            hevcFormat = makeHEVCData(mVideoFormat, buf);
        }

        if (hevcFormat != null && mTsMuxerMan != null) {
            // These calls run on every frame, but the TS manager adds each track only once and
            // then returns the stored index, and startTsMuxer does nothing when already started.
            // The frame is written only once both tracks exist.
            mVideoTrackIndex = mTsMuxerMan.addTsVideoTrack(hevcFormat);
            mAudioTrackIndex = mTsMuxerMan.addTsAudioTrack(mAudioFormat);

            if (mVideoTrackIndex >= 0 && mAudioTrackIndex >= 0) {
                mTsMuxerMan.startTsMuxer();
                mTsMuxerMan.writeVideo(buf, isKeyFrame, sampleSize, mInfo, sampleTime, mCsdLength);
            }
        }
    }

    private MediaFormat makeHEVCData(MediaFormat mVideoFormat, ByteBuffer data) {
        // The bytes from position 0 up to the limit are copied into an array, which leaves the
        // buffer's position at its limit.
        data.position(0);
        byte[] bytes = new byte[data.remaining()];
        data.get(bytes);

        int offset = 0;
        int csdLength = 0;

        while (true) {
            // look for the start code 00 00 00 01
            int zeroCount;
            // Counts zero bytes at offset. On the first non-zero byte the offset moves one byte
            // forward and the scan restarts there, so the search slides one byte at a time until
            // it finds three zeros.
            for (zeroCount = 0; zeroCount < 3; zeroCount++) {
                if (bytes[offset + zeroCount] != 0x00) {
                    offset++;
                    break;
                }
            }

            if (zeroCount != 3) {
                if (offset + 4 < bytes.length) {
                    continue;
                }
                Trace.e("There is no start code on : " + String.format("%2X %2X %2X %2X %2X",
                        bytes[0], bytes[1], bytes[2], bytes[3], bytes[4]));
            } else if (bytes[offset + 3] != 0x01) {
                if (offset == 0) {
                    Trace.e(Trace.Tag.LVB, "There is no start code on : " + String.format("%2X %2X %2X %2X %2X",
                            bytes[0], bytes[1], bytes[2], bytes[3], bytes[4]));
                }
            } else {
                // The byte after the start code names the unit. Header units move the offset past
                // the start code and type byte, and scanning goes on. 0x26 marks where the header
                // ends, so csdLength becomes the offset of that start code. Example: VPS, SPS and
                // PPS totalling 120 bytes, followed by the 0x26 unit at offset 120, give csdLength
                // 120.
                byte dataByte = bytes[offset + 4];

                switch (dataByte) {
                    case 0x42:        /* SPS */
                    case 0x67:
                        offset += 5;
                        Trace.d(Trace.Tag.LVB, "parsing sps - offset : " + offset);
                        break;

                    case 0x44:        /* PPS */
                    case 0x68:
                        offset += 5;
                        Trace.d(Trace.Tag.LVB, "parsing prps - offset : " + offset);
                        break;

                    case 0x40:        /* VPS */
                        Trace.d(Trace.Tag.LVB, "parsing vps - offset : " + offset);
                        offset += 5;
                        break;

                    case 0x26:        /* sps,pps,vps*/
                        Trace.d(Trace.Tag.LVB, "sps pps vps header length " + offset);
                        csdLength = offset;
                        break;

                    // Any other unit type means the frame does not begin with a header, so no
                    // format is returned.
                    default:
                        Trace.e(Trace.Tag.LVB, "stream didn't have header");
                        return null;
                }

                mCsdLength = csdLength;
                // A header unit was seen but no end yet, so scanning continues unless fewer than
                // five bytes remain from the offset.
                if (dataByte != 0x26) {
                    if (offset + 4 < bytes.length) {
                        continue;
                    }
                    Trace.e(Trace.Tag.LVB, "stream didn't have header");
                }
            }
            break;
        }

        Trace.d(Trace.Tag.LVB, "header length : " + csdLength);
        // csd-0 holds frame bytes 0 up to csdLength, and flip leaves position 0 and limit
        // csdLength. If the scan stopped before reaching 0x26, csdLength is 0.
        ByteBuffer cSpsPps = ByteBuffer.allocate((csdLength));
        cSpsPps.put(bytes, 0, csdLength);
        cSpsPps.flip();

        Trace.d(Trace.Tag.LVB, "csd-0 length:" + (csdLength) + ", limit : " + cSpsPps.limit() + ", remaining : " + cSpsPps.remaining() + ", pos" + cSpsPps.position());
        // The passed format, which is the stored video format, is changed in place and returned.
        mVideoFormat.setByteBuffer("csd-0", cSpsPps);

        return mVideoFormat;
    }

}
