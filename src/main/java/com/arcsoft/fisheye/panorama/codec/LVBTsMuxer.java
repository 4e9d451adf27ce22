/*
 * Sends encoded video and audio to an LVBMuxer writing MPEG-2 TS over HTTP, and optionally to a
 * MediaMuxer dump. setLvbManagerfor4k creates the stream muxer. addTsAudioTrack and
 * addTsVideoTrack register tracks, and the video call builds csd-0 from the first video data and
 * starts the muxer. The write methods then forward samples, and stopTsMuxer tears everything down.
 * A track index of -1 means the track is not added, and writes to that muxer are skipped until it
 * is.
 */
package com.arcsoft.fisheye.panorama.codec;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import com.samsung.android.gear360manager.util.Trace;
import com.sec.lvb.manager.ILVBManager;
import com.sec.lvb.media.LVBMuxer;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class LVBTsMuxer {
    private String mTsUrl = null;
    private LVBMuxer mTsMuxer = null;
    private MediaMuxer mDumpMuxer = null;
    private int mTsVideoTrackIndex = -1;
    private int mTsAudioTrackIndex = -1;
    private int mCsdBufferSize = 0;
    private MediaFormat mVideoFormat ;
    private MediaFormat mAudioFormat ;
    private int mCsdLength = 0;
    /**
     * Created lazily on the first getInstance call and shared by every caller.
     */
    private static LVBTsMuxer mInstance = null;
    private Context mContext = null;
    private ILVBManager mLvbManager;
    private int mSaveVideoTrackIndex = -1;
    private int mSaveAudioTrackIndex = -1;
    private boolean isBypassStreamingDumpEnable = false;
    public LVBTsMuxer() {
    }

    public static LVBTsMuxer getInstance() {
        if (mInstance == null)
            mInstance = new LVBTsMuxer();
        return mInstance;
    }

    public void setLvbManagerfor4k(Context context, ILVBManager manager) {
        mContext = context;
        mLvbManager = manager;
        // The path is empty, and the manager and context are handed to the muxer; any earlier
        // stream muxer is replaced without being stopped.
        mTsMuxer = new LVBMuxer("", LVBMuxer.OutputFormat.MUXER_OUTPUT_MPEG2TS_HTTP, context, manager);
    }

    /**
     * Copies the whole buffer from position 0 and scans for 00 00 00 01 start codes. It stops at
     * the first start code whose next byte is 38, the frame-data type, and that start code's
     * offset becomes the header length. Bytes 0 to length-1 are stored as csd-0. For example, if
     * the header units fill 80 bytes and the frame start code is at offset 80, csd-0 holds bytes 0
     * to 79. Any other type byte returns null. If the scan ends without type 38, length stays 0
     * and csd-0 is empty.
     */
    private MediaFormat makeHEVCData(MediaFormat mediaFormat, ByteBuffer byteBuffer_videoData) {
        int NAL_TYPE, i;
        int j = 0;
        int length = 0;
        byte[] buffer_videoData;
        ((Buffer) byteBuffer_videoData).position(0);
        buffer_videoData = new byte[byteBuffer_videoData.remaining()];
        byteBuffer_videoData.get(buffer_videoData);

        while (true) {
            // Keeps j+4 inside the array so the type byte after a start code can be read.
            if (j > buffer_videoData.length - 5) {
                Trace.e(Trace.Tag.LVB, "stream didn't have header");
                break;
            }
            // look for a 00 00 00 01 start code at offset j
            for (i = 0; i < 3; i++) {
                // Moves forward one byte while any of the three bytes at j is nonzero; three zeros
                // not followed by 1 end the scan.
                if (buffer_videoData[j + i] != 0) {
                    j++;
                    break;
                }
            }
            if (i != 3) {
                if (j != 0) {
                    continue;
                }
                Trace.e("There is no start code on : " + String.format("%2X %2X %2X %2X %2X", buffer_videoData[0],
                        buffer_videoData[1], buffer_videoData[2], buffer_videoData[3], buffer_videoData[4]));
            } else if (buffer_videoData[j + 3] != 1) {
                if (j == 0) {
                    Trace.e(Trace.Tag.LVB, "There is no start code on : " + String.format("%2X %2X %2X %2X %2X",
                            buffer_videoData[0], buffer_videoData[1], buffer_videoData[2], buffer_videoData[3],
                            buffer_videoData[4]));
                }
            } else {
                // The byte is read signed and compared with the listed values as they stand.
                NAL_TYPE = buffer_videoData[j + 4];
                switch (NAL_TYPE) {
                    case 38:
                        // frame data starts here, everything before it is the header
                        length = j;
                        Trace.d(Trace.Tag.LVB, "sps pps vps header length " + length);
                        break;
                    case 64:
                        Trace.d(Trace.Tag.LVB, "parsing vps - offset : " + j);
                        // Skips the four start-code bytes and the type byte, then resumes scanning
                        // inside that header unit.
                        j += 5;
                        break;
                    case 66:
                    case 103:
                        j += 5;
                        Trace.d(Trace.Tag.LVB, "parsing sps - offset : " + j);
                        break;
                    case 68:
                    case 104:
                        j += 5;
                        Trace.d(Trace.Tag.LVB, "parsing prps - offset : " + j);
                        break;
                    default:
                        Trace.e(Trace.Tag.LVB, "stream didn't have header");
                        mediaFormat = null;
                        return mediaFormat;
                }
                // Updated on every recognised unit, so it keeps the last length found;
                // getCsdLength reports this value.
                mCsdLength = length;
                if (NAL_TYPE != 38) {
                    if (j != buffer_videoData.length - 5) {
                        continue;
                    }
                    Trace.e(Trace.Tag.LVB, "stream didn't have header");
                }
            }
            break;
        }
        Trace.d(Trace.Tag.LVB, "header length : " + length);
        ByteBuffer byteBuffer_header = ByteBuffer.allocate(length);
        byteBuffer_header.put(buffer_videoData,0,length);
        ((Buffer) byteBuffer_header).flip();
        Trace.d(Trace.Tag.LVB, "csd-0 length:" + length + ", limit : " + byteBuffer_header.limit() + ", remaining : " + byteBuffer_header.remaining() + ", pos" + byteBuffer_header.position());
        mediaFormat.setByteBuffer("csd-0", byteBuffer_header);

        return mediaFormat;
    }

    /**
     * Only the first successful call parses the header and starts the stream muxer; later calls
     * leave the stream untouched.
     */
    public void addTsVideoTrack(MediaFormat video, ByteBuffer videoData) {

        if (mTsMuxer != null) {
            if (mTsVideoTrackIndex < 0) {
                Trace.d(Trace.Tag.LVB, "mTsMuxer , mTsVideoTrackIndex : " + mTsVideoTrackIndex);
                mVideoFormat = makeHEVCData(video, videoData);

                if (mVideoFormat == null) {
                    Trace.d(Trace.Tag.LVB, "videoFormat is null");
                    return;
                } else {
                    Trace.d(Trace.Tag.LVB, "videoFormat" + mVideoFormat.toString());
                    ByteBuffer byteBuffer_csd0 = mVideoFormat.getByteBuffer("csd-0");
                    // Records the header size taken from csd-0's limit.
                    mCsdBufferSize = byteBuffer_csd0.limit();
                    Trace.d(Trace.Tag.LVB, "csd-0 limit : " + byteBuffer_csd0.limit() + ", remaining : " + byteBuffer_csd0.remaining() + ", pos" +byteBuffer_csd0.position());
                }
                mTsVideoTrackIndex = mTsMuxer.addTrack(mVideoFormat);
                Trace.d(Trace.Tag.LVB, "mTsVideoTrackIndex" + mTsVideoTrackIndex);
                try {
                    mTsMuxer.start();
                } catch (java.lang.IllegalStateException e) {
                    Trace.e(e);
                    // A failed start resets the index, so the next call parses and starts again.
                    mTsVideoTrackIndex = -1;
                    return;
                }
                Trace.d(Trace.Tag.LVB, "mTsMuxer.start()");
            }
        }

        if (mDumpMuxer != null) {
            // The dump reuses the format parsed for the stream and starts as soon as video is
            // added, which is why audio must already be added by then.
            if(mSaveVideoTrackIndex < 0 && mVideoFormat != null) {
                mSaveVideoTrackIndex = mDumpMuxer.addTrack(mVideoFormat);
                Trace.d(Trace.Tag.LVB, "mSaveVideoTrackIndex : "+ mSaveVideoTrackIndex +  "VideoFormat : " + mVideoFormat);
                mDumpMuxer.start();
            }
        }
    }

    /**
     * Adds the format to the stream muxer once; a null format is ignored.
     */
    public void addTsAudioTrack(MediaFormat format) {


        if (mTsMuxer != null) {
            if (mTsAudioTrackIndex < 0) {
                if (format == null) {
                    Trace.d(Trace.Tag.LVB, "audioFormat is null");
                    return;
                } else {
                    Trace.d(Trace.Tag.LVB, "audioFormat" + format.toString());
                }
                mTsAudioTrackIndex = mTsMuxer.addTrack(format);
                Trace.d(Trace.Tag.LVB, "mTsAudioTrackIndex" + mTsAudioTrackIndex);
            }
        }

        if (mDumpMuxer != null && format != null) {
            // Audio can only join the dump before the video track starts it.
            if (mSaveAudioTrackIndex < 0 && mSaveVideoTrackIndex < 0) {
                mSaveAudioTrackIndex = mDumpMuxer.addTrack(format);
                Trace.d(Trace.Tag.LVB, "mSaveAudioTrackIndex : " + mSaveAudioTrackIndex);
            }
        }
    }

    /**
     * Both fields are nulled, so later writes and track adds do nothing until the manager is set
     * again. The stream track indexes are cleared, so that next muxer adds its tracks again.
     */
    public void stopTsMuxer() {
        if (mTsMuxer != null) {
            try {
                // Stop errors are logged only, so release and the field resets still happen.
                mTsMuxer.stop();
            } catch (RuntimeException e) {
                Trace.e(e);
            }
            mTsMuxer.release();
            mTsMuxer = null;
            mTsVideoTrackIndex = -1;
            mTsAudioTrackIndex = -1;
        }

        if (mDumpMuxer != null) {
            try {
                mDumpMuxer.stop();
            } catch (RuntimeException e) {
                Trace.e(e);
            }
            mDumpMuxer.release();
            mDumpMuxer = null;
        }

    }

    public void writeTsVideoFrame(ByteBuffer buffer, int offset,int sampleSize, MediaCodec.BufferInfo bufferInfo) {


        // The dump receives the buffer exactly as passed, before position and limit are changed
        // for the stream.
        if(mDumpMuxer != null && mSaveVideoTrackIndex >= 0) {
            mDumpMuxer.writeSampleData(mSaveVideoTrackIndex, buffer, bufferInfo);
        }

        if (mTsMuxer != null) {
            if (mTsVideoTrackIndex >= 0) {
                ((Buffer) buffer).position(offset);
                ((Buffer) buffer).limit(sampleSize);
                Trace.d(Trace.Tag.LVB, "writeSampleData Video to streamMuxer");
                Trace.d(Trace.Tag.LVB, "position : " + offset + ", limit : " + sampleSize + "buffer remaining" + buffer.remaining());
                mTsMuxer.writeSampleData(mTsVideoTrackIndex, buffer, bufferInfo);
            }
        }
    }

    public void writeTsAudioFrame(ByteBuffer audioBuffer, MediaCodec.BufferInfo bufferInfo) {

        // Audio is dropped by each muxer until that muxer also has a video track.
        if(mDumpMuxer != null && mSaveVideoTrackIndex >= 0 && mSaveAudioTrackIndex >=0) {
            mDumpMuxer.writeSampleData(mSaveAudioTrackIndex, audioBuffer, bufferInfo);
        }

        if (mTsMuxer != null) {
            if (mTsVideoTrackIndex >= 0 && mTsAudioTrackIndex >= 0) {
                Trace.d(Trace.Tag.LVB, "writeSampleData Audio to streamMuxer");
                Trace.d(Trace.Tag.LVB, "mAudioBuffer remaining"+ audioBuffer.remaining());
                mTsMuxer.writeSampleData(mTsAudioTrackIndex, audioBuffer, bufferInfo);
            }
        }
    }

    /**
     * Header length from the most recent parse; 0 before any video track is added.
     */
    public int getCsdLength(){
        return mCsdLength;
    }
}
