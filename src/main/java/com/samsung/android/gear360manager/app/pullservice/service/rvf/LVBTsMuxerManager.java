/*
 * Wraps the 4K muxer in a small state machine, so video and audio frames are written only while
 * the muxer is started and both TS tracks exist. The video track must be added first:
 * addTsAudioTrack does nothing until a video index exists, and both indexes are cached so repeat
 * adds return the same value. setMediaMuxer must come before the other calls. Stopping clears both
 * indexes, so the next session adds its tracks again.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.support.annotation.NonNull;

import com.arcsoft.fisheye.panorama.codec.LVBMediaMuxer;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LVBMuxerListener;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.meta360.VrotData;

import java.nio.ByteBuffer;

public class LVBTsMuxerManager {


    public enum TsMuxerState {
        None, Started, Stopped, Paused, Resumed
    }

    private LVBMediaMuxer mMuxer;

    private LVBMuxerListener mLVBMuxerListener = null;
    private int mTsVideoTrackIndex = -1;
    private int mTsAudioTrackIndex = -1;
    /**
     * Paused or Stopped makes both write methods return early; resumeTsMuxer sets Started
     * directly.
     */
    private TsMuxerState mState = TsMuxerState.None;


    public void initTsMuxer(String outputPath, String sessionRoomID, String sessionID, Context context) {
        if (mMuxer != null) {
            mMuxer.initMuxer(outputPath, sessionRoomID, sessionID, context, true);
        }
    }

    public void setMediaMuxer(LVBMediaMuxer muxer, LVBMuxerListener listener) {
        Trace.d(Trace.Tag.LVB, "==> A : setMediaMuxer");
        this.mMuxer = muxer;
        this.mMuxer.setLiveURLShareListener(listener);
    }

    public void startTsMuxer() {
        if (mMuxer != null) {
            // Once the muxer is started, repeat calls from the per-frame write path are ignored.
            if (TsMuxerState.Started == mState) {
                return;
            }
            mMuxer.startMuxer();
            mState = TsMuxerState.Started;
        }
    }

    public void stopTsMuxer() {
        if (mMuxer != null) {
            mMuxer.stopMuxer();
            mState = TsMuxerState.Stopped;
            mTsVideoTrackIndex = -1;
            mTsAudioTrackIndex = -1;
        }
    }

    public void pauseTsMuxer() {
        Trace.d(Trace.Tag.LVB, "4K Ts muxer Pause ...");

        if (mMuxer != null) {
            mMuxer.pauseMuxer();
            mState = TsMuxerState.Paused;
        }
    }

    public void resumeTsMuxer() {
        Trace.d(Trace.Tag.LVB, "4K Ts muxer Resume ...");

        if (mMuxer != null) {
            mMuxer.resumeMuxer();
            mState = TsMuxerState.Started;
        }
    }

    public void writeVideo(@NonNull ByteBuffer buf, boolean isKeyframe, int sampleSize, MediaCodec.BufferInfo mInfo, long time, int csdLength) {
        if (mState != TsMuxerState.Started || mTsVideoTrackIndex < 0 || mTsAudioTrackIndex < 0) {
            return;
        }

        // Keyframes carry the header at their front, so they are written from csdLength onward
        // with the key-frame flag; other frames are written whole. For example, a 5000-byte
        // keyframe with a 120-byte header is written as offset 120, size 4880.
        int flag = 0;
        if (isKeyframe) {
            flag = MediaCodec.BUFFER_FLAG_KEY_FRAME;
        } else {
            csdLength = 0;
        }
        int size = sampleSize - csdLength;

        mInfo.set(csdLength, size, time, flag);
        // Position and limit mark the same byte range as mInfo; this changes the caller's buffer.
        buf.position(csdLength);
        buf.limit(sampleSize);
        if (mMuxer != null) {
            mMuxer.writeVideoFrame(buf, mInfo);
        }
    }

    public void writeAudio(@NonNull ByteBuffer buf, @NonNull MediaCodec.BufferInfo mInfo) {
        if (mState != TsMuxerState.Started || mTsVideoTrackIndex < 0 || mTsAudioTrackIndex < 0) {
            return;
        }
        mMuxer.writeAudioFrame(buf, mInfo);
    }

    public int addTsVideoTrack(MediaFormat mVideoFormat) {
        if (mMuxer != null) {
            if (mTsVideoTrackIndex < 0) {
                mTsVideoTrackIndex = mMuxer.add4kVideoTrack(mVideoFormat);
            }
            return mTsVideoTrackIndex;
        }
        return -1;
    }

    public int addTsAudioTrack(MediaFormat mAudioFormat) {
        if (mMuxer != null) {
            // Audio is added only after the video track succeeded, so -1 here can also mean the
            // video track is still missing.
            if (mTsAudioTrackIndex < 0 && mTsVideoTrackIndex >= 0) {
                mTsAudioTrackIndex = mMuxer.add4kAudioTrack(mAudioFormat);
            }
            return mTsAudioTrackIndex;
        }
        return -1;
    }

    public void setTsVrotData(VrotData vrotData) {
        mMuxer.setTsVrot(vrotData);
    }

}
