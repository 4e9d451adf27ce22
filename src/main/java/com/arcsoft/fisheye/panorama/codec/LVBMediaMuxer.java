/*
 * Streams encoded video and audio to a live broadcast muxer and, for the non-TS path, copies the
 * same samples into a local MP4 file through a second muxer. The call order is initMuxer, then the
 * track-adding methods, then startMuxer, then writeVideoFrame and writeAudioFrame, and finally
 * stopMuxer. Both write methods and both start/stop methods are synchronized on the single shared
 * instance, so frame writes and teardown do not interleave. Muxer events flow back through the
 * info listener, which forwards network and frame-rate events and applies bitrate changes to the
 * video encoder. Pausing rebases timestamps so output stays continuous across a pause.
 */
package com.arcsoft.fisheye.panorama.codec;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Bundle;

import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LVBMuxerListener;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.meta360.VrotData;
import com.sec.lvb.manager.ILVBManager;
import com.sec.lvb.media.ILVBMuxer;
import com.sec.lvb.media.LVBMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

public class LVBMediaMuxer {
    private final Trace.Tag TAG = Trace.Tag.LVB;
    private final int MUXER_START = 100;
    private final int MUXER_STOP = 101;
    private final int MUXER_DEFAULT = 102;
    private final int MUXER_DESTROY = 103;
    private final int MIN_BITRATE = 3 * 1000 * 1000;

    /**
     * Shared instance returned by getInstance; finishMuxer nulls it so the next getInstance call
     * builds a fresh object whose fields all start from their declared defaults.
     */
    private static LVBMediaMuxer mInstance = null;
    private LVBMuxer mMuxer;
    /**
     * Local MP4 recorder fed with the same samples as the live muxer; only created by initMuxer
     * when not in TS mode.
     */
    private MediaMuxer mSaveMuxer;

    private static final int LVB_MUXER_STATE_UNINITIALIZED = -1;
    private static final int LVB_MUXER_STATE_INITIALIZED = 0;
    private static final int LVB_MUXER_STATE_STARTED = 1;
    private static final int LVB_MUXER_STATE_STOPPED = 2;

    private OnSendBitRateListener mOnSendBitrateListener;
    private VrotData mVrotData;
    private final int MUXER_END_WRITE_COUNT_LIMIT = 30;


    private ILVBManager mLvbManager;

    private OnChangedFrameRateListener mListener;

    public interface OnSendBitRateListener {
        public void sendBitrateToCamera(String bitrate);
    }

    private LVBMediaMuxer() {
    }

    public void setOnSendBitrateListener(OnSendBitRateListener listener) {
        this.mOnSendBitrateListener = listener;
    }

    public static LVBMediaMuxer getInstance() {
        if (mInstance == null) {
            mInstance = new LVBMediaMuxer();
        }
        return mInstance;
    }

    public LVBMuxer getMuxer() {
        return mMuxer;
    }

    public boolean isMuxing() {
        return isMuxing;
    }

    public int getFrameCount() {
        return mVideoFrameCnt;
    }

    private Object mMuxerControl = new Object();
    private LVBMuxerListener mLVBMuxerListener = null;

    public void setLiveURLShareListener(LVBMuxerListener listener) {
        mLVBMuxerListener = listener;
    }

    /**
     * Clearing mInstance and isInitialized here is what lets a later initMuxer run again on a new
     * instance instead of returning early.
     */
    private void finishMuxer() {
        Trace.d(TAG, "Muxer is finished.");
        mMuxer = null;
        mInstance = null;
        isInitialized = false;
    }


    /**
     * Resets the frame count and progress flag before starting so the 30-frame progress threshold
     * in writeVideoFrame counts from this start.
     */
    public synchronized void startMuxer() {
        mVideoFrameCnt = 0;
        isProgressEventAlreadyActivated = false;
        if (mMuxer != null) {
            Trace.d(TAG, "starting muxer threadId: " + Thread.currentThread().getId());
            try {
                // The local recorder is started before the live muxer; if either throws
                // IllegalStateException, isMuxing stays false and every write call returns early.
                if (mSaveMuxer != null) {
                    mSaveMuxer.start();
                }
                mMuxer.start();
                isMuxing = true;
            } catch (IllegalStateException e) {
                Trace.e(e);

            }
        } else {
            Trace.d(TAG, "Muxer is null. Cannot start muxer.");
        }
    }

    /**
     * Tears down both muxers, reports the output paths to the listener and then drops the shared
     * instance, so this object must not be reused afterwards.
     */
    public synchronized void stopMuxer() {
        Trace.d(TAG, "stoping muxer threadId: " + Thread.currentThread().getId());
        if (mMuxer != null) {
            if (isMuxing) {
                Trace.d(TAG, "Muxer release start");
                isMuxing = false;
                // isLock makes any write that reaches its checks during release return without
                // touching the muxers being stopped.
                isLock = true;
                try {
                    mMuxer.stop();
                    mMuxer.release();
                } catch (IllegalStateException e) {
                    Trace.d(TAG, "mMuxer not stopped successfully : " + e.toString());
                    Trace.e(e);
                }
                if (mSaveMuxer != null) {
                    // The local recorder is released in finally so it is freed even when stop
                    // throws, for example when no sample was ever written.
                    try {
                        mSaveMuxer.stop();
                    } catch (IllegalStateException e) {
                        Trace.d(TAG, "mSaveMuxer not stopped successfully : " + e.toString());
                        Trace.e(e);
                    } finally {
                        mSaveMuxer.release();
                    }
                }
                isLock = false;
                Trace.d(TAG, "Muxer release End");
            } else {
                // When muxing never started the muxers are only released, since stopping an
                // unstarted muxer is not needed.
                try {
                    mMuxer.release();
                } catch (IllegalStateException e) {
                    Trace.e(e);
                }
                if (mSaveMuxer != null) {
                    try {
                        mSaveMuxer.release();
                    } catch (IllegalStateException e) {
                        Trace.e(e);
                    }
                }
            }
            mMuxer = null;
            mSaveMuxer = null;
            // Resetting indices to -1 and the send state to Wait_First_Iframe returns the write
            // paths to their pre-track condition.
            mVideoTrackIndex = -1;
            mAudioTrackIndex = -1;
            mSaveAudioTrackIndex = -1;
            mSaveVideoTrackIndex = -1;
            mVideoSendState = IframeState.Wait_First_Iframe;
        }

        // The listener receives the paths even when mMuxer was already null, before they are
        // cleared to empty strings just below.
        if (mLVBMuxerListener != null) {
            mLVBMuxerListener.setLiveSharingURLMP4(mSaveVideoPath);
            mLVBMuxerListener.setLiveSharingURLFLV(mVideoPath);
        }
        mVideoPath = "";
        mSaveVideoPath = "";
        isAutoSave = false;
        isSaveMuxerClose = false;
        finishMuxer();
        Trace.d(TAG, "RELEASETEST stopMuxer()");
    }

    public void setLvbManager(ILVBManager manager) {
        this.mLvbManager = manager;
    }

    public void setListener(OnChangedFrameRateListener changedRateListener) {
        this.mListener = changedRateListener;
    }

    public void setAutoCorrection(boolean isAutoCorrection){
        isTiltCorrection = isAutoCorrection;
    }

    /**
     * A second call while already initialized is ignored; it takes effect again only after
     * stopMuxer has run finishMuxer.
     */
    public void initMuxer(String videoPath, String rtmpUrl, String saveLocalPath, Context context, boolean isTsMuxer) {
        if(isInitialized) {
            Trace.d(Trace.Tag.GL, "Muxer is already initialized. isInitialized: " + isInitialized);
            return;
        }
        this.isTsMuxer = isTsMuxer;
        mVideoPath = videoPath;
        mSaveVideoPath = saveLocalPath;
        mRtmpUrl = rtmpUrl;
        mVideoFrameCnt = 0;
        isProgressEventAlreadyActivated = false;
        try {
            int muxerCode;
            if (isTsMuxer) {
                // The output format code is read by reflection from a static field of
                // LVBMuxer.OutputFormat; if the field is missing or inaccessible the exception is
                // logged, no muxer is created and isInitialized stays false.
                muxerCode = LVBMuxer.OutputFormat.class.getDeclaredField("MUXER_OUTPUT_MPEG2TS_HTTP").getInt(null);
            } else {
                muxerCode = LVBMuxer.OutputFormat.class.getDeclaredField("MUXER_OUTPUT_FLV_RTMP").getInt(null);
            }
            Trace.d(TAG, "muxerCode = " + muxerCode + " mRtmpUrl = " + mRtmpUrl);
            mMuxer = new LVBMuxer("", muxerCode, context, mLvbManager);
            mMuxer.setUrl(mRtmpUrl);
            mMuxer.setOnInfoListener(new LVBMuxer.OnInfoListener() {
                @Override
                public void onInfo(ILVBMuxer muxer, int what, int extra) {
                    Trace.d("muxer" + muxer + "what" + what + "value" + extra);
                    switch (what) {
                        case ILVBMuxer.LVB_MEDIAMUXER_INFO_CHANGE_FPS: // frame rate changed
                            Trace.d(TAG, "Changed FrameRate: " + extra);
                            if (mLVBMuxerListener != null){
                                mLVBMuxerListener.onEventReceive(what, extra);
                            }
                            break;
                        case ILVBMuxer.LVB_MEDIAMUXER_INFO_NO_NETWORK: // no network
                            Trace.e(TAG, " ==> MediaMuxer info: No network");
                            if(mLVBMuxerListener != null){
                                mLVBMuxerListener.onEventReceive(what, extra);
                            }
                            break;
                        case ILVBMuxer.LVB_MEDIAMUXER_INFO_POOR_NETWORK: // poor network
                            Trace.e(TAG, " ==> MediaMuxer info: Poor network contidition: #" + extra);
                            if(mLVBMuxerListener != null){
                                mLVBMuxerListener.onEventReceive(what, extra);
                            }
                            break;
                        // Bitrate updates below MIN_BITRATE are ignored; for example extra =
                        // 2,500,000 does nothing, while 4,000,000 is set on the encoder as its
                        // video bitrate and sent to the camera as "4000000".
                        case ILVBMuxer.LVB_MEDIAMUXER_INFO_CHANGE_BITRATE: // output bitrate changed
                            if (extra >= MIN_BITRATE) {
                                Bundle param = new Bundle();
                                param.putInt(MediaCodec.PARAMETER_KEY_VIDEO_BITRATE, extra);
                                MediaCodec mEncoder = LVBSurfaceVideoEncoder.getEncoder();
                                if (mEncoder != null) {
                                    mEncoder.setParameters(param);
                                } else {
                                    Trace.d(TAG, "[getNotifyMessage ]mEncoder null");
                                }

                                if (mOnSendBitrateListener != null) {
                                    mOnSendBitrateListener.sendBitrateToCamera(Integer.toString(extra));
                                }
                            }
                            break;
                    }
                }
            });
            // Only the FLV/RTMP path gets a local MP4 recorder; an IOException from creating it is
            // rethrown as a RuntimeException.
            if (!isTsMuxer)
                mSaveMuxer = new MediaMuxer(mSaveVideoPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            isLvbPaused = false;
            isInitialized = true;
        } catch (IOException ioe) {
            throw new RuntimeException("MediaMuxer start failed", ioe);
        } catch(NoSuchFieldException | IllegalAccessException ex){
            Trace.e(ex);
        }
        Trace.d(TAG, "Muxer initialize done");
    }

    /**
     * Adds the format to the live muxer and then the local recorder; it succeeds only if both
     * accept it and the live muxer reports state 0 (initialized).
     */
    public boolean addVideoTrack(MediaFormat format) {
        Trace.d(TAG, "Add video track format: " + format);
        if (mMuxer != null) {
            Trace.d(Trace.Tag.GL, "mMuxer.getState(): " + mMuxer.getState());
            // Any other live state is treated as a network problem; the listener must be set here
            // because it is called without a null check.
            if (mMuxer.getState() != LVB_MUXER_STATE_INITIALIZED) {
                mLVBMuxerListener.showUnstableNetworkConnectionPopup();
                return false;
            }
            mVideoTrackIndex = mMuxer.addTrack(format);
            Trace.d(Trace.Tag.GL, "mVideoTrackIndex: " + mVideoTrackIndex);
            if (mSaveMuxer != null) {
                try {
                    mSaveVideoTrackIndex = mSaveMuxer.addTrack(format);
                    Trace.d(TAG, "mSaveVideoTrackIndex: " + mSaveVideoTrackIndex);
                } catch (IllegalArgumentException ie) {
                    Trace.d(TAG, "Cannot add video track." + ie.toString());
                    return false;
                }
                catch (IllegalStateException is)
                {
                    Trace.d(TAG, "Cannot add video track." + is.toString());
                    return false;
                }
            } else {
                Trace.d(TAG, "mSaveMuxer is null. Cannot add video track.");
                return false;
            }
        } else {
            Trace.d(TAG, "mMuxer is null. Cannot Add Video Track.");
            return false;
        }

        return true;
    }

    /**
     * Same flow as addVideoTrack, but exceptions from the local recorder's addTrack are not caught
     * here and propagate to the caller.
     */
    public boolean addAudioTrack(MediaFormat format) {
        Trace.d(TAG, "Add audio track format: " + format);
        if (mMuxer != null) {
            Trace.d(Trace.Tag.GL, "mMuxer.getState(): " + mMuxer.getState());
            if (mMuxer.getState() != LVB_MUXER_STATE_INITIALIZED) {
                mLVBMuxerListener.showUnstableNetworkConnectionPopup();
                return false;
            }
            mAudioTrackIndex = mMuxer.addTrack(format);
            Trace.d(Trace.Tag.GL, "mAudioTrackIndex: " + mAudioTrackIndex);
            if (mSaveMuxer != null) {
                mSaveAudioTrackIndex = mSaveMuxer.addTrack(format);
                Trace.d(TAG, "mSaveAudioTrackIndex: " + mSaveAudioTrackIndex);
            } else {
                Trace.d(TAG, "mSaveMuxer is null. Cannot add audio track.");
                return false;
            }
        } else {
            Trace.d(TAG, "mMuxer is null. Cannot Add audio Track.");
            return false;
        }
        return true;
    }

    /**
     * Returns the live track index, or -1 on a missing muxer or wrong state; with a null format it
     * returns the current index unchanged, which is -1 if none was added.
     */
    public int add4kVideoTrack(MediaFormat videoFormat) {
        if (videoFormat == null) {
            Trace.d(TAG, "videoFormat is null");
        } else {
            Trace.d(TAG, "videoFormat" + videoFormat);
            if (mMuxer == null) {
                Trace.e(TAG, "mMuxer is null. Cannot Add Video Track 4K.");
                return -1;
            }
            Trace.d(Trace.Tag.GL, "mMuxer.getState(): " + mMuxer.getState());
            if (mMuxer.getState() != LVB_MUXER_STATE_INITIALIZED) {
                Trace.e(TAG, "Unstable Network Connection");
                return -1;
            }
            // csd-0 is read only for logging, so the format must carry it or the log call fails.
            ByteBuffer csd = videoFormat.getByteBuffer("csd-0");
            Trace.d(TAG, "csd-0 limit : " + csd.limit() + ", remaining : " + csd.remaining() + ", pos" + csd.position());
            mVideoTrackIndex = mMuxer.addTrack(videoFormat);
            Trace.d(TAG, "mTsVideoTrackIndex : " + mVideoTrackIndex);
        }
        return mVideoTrackIndex;
    }

    /**
     * Adds the video track to the local recorder at most once, since a non-negative index blocks
     * further adds; returns whether it added.
     */
    public boolean add4kVideoTrackDump(MediaFormat videoFormat) {
        if(mSaveMuxer != null && mSaveVideoTrackIndex < 0) {
            mSaveVideoTrackIndex = mSaveMuxer.addTrack(videoFormat);
            Trace.d(TAG, "mSaveVideoTrackIndex : " + mSaveVideoTrackIndex);
            return true;
        }
        return false;
    }

    /**
     * Mirrors add4kVideoTrack for audio, returning the current audio index when the format is
     * null.
     */
    public int add4kAudioTrack(MediaFormat audioFormat) {
        if (audioFormat == null) {
            Trace.d(TAG, "audioFormat is null");
        } else {
            Trace.d(TAG, "audioFormat" + audioFormat + "isMuxing" + isMuxing);
            if (mMuxer == null) {
                Trace.e(TAG, "mMuxer is null. Cannot Add Audio Track 4K.");
                return -1;
            }
            Trace.d(Trace.Tag.GL, "mMuxer.getState(): " + mMuxer.getState());
            if (mMuxer.getState() != LVB_MUXER_STATE_INITIALIZED) {
                Trace.e(TAG, "Unstable Network Connection");
                return -1;
            }
            mAudioTrackIndex = mMuxer.addTrack(audioFormat);
            Trace.d(TAG, "mTsAudioTrackIndex : " + mAudioTrackIndex);
        }
        return mAudioTrackIndex;
    }

    /**
     * Adds the audio track to the local recorder at most once; returns false if there is no
     * recorder or a track already exists.
     */
    public boolean add4kAudioTrackDump(MediaFormat audioFormat) {
        if(mSaveMuxer != null && mSaveAudioTrackIndex < 0) {
            mSaveAudioTrackIndex = mSaveMuxer.addTrack(audioFormat);
            Trace.d(TAG, "mSaveAudioTrackIndex : " + mSaveAudioTrackIndex + "AudioFormat : " + audioFormat);
            return true;
        }
        return false;
    }

    public void resumeMuxer() {
        Trace.d(TAG, "resumeMuxer");
        isLvbPaused = false;
    }

    /**
     * Both streams are rebased on the smaller of the last written timestamps so neither jumps
     * ahead; e.g. audio 5,000,000 and video 4,980,000 give an offset of 4,980,000 for both.
     */
    public void pauseMuxer() {
        isLvbPaused = true;
        mLastSyncAudioTimeStamp = mCurrentAudioTimeStamp > mCurrentVideoTimeStamp ?
                mCurrentVideoTimeStamp : mCurrentAudioTimeStamp;
        mLastSyncVideoTimeStamp = mLastSyncAudioTimeStamp;
        Trace.d(TAG, "mCurrentAudioTimeStamp = " + mCurrentAudioTimeStamp
                + " mCurrentVideoTimeStamp = " + mCurrentVideoTimeStamp);
    }

    /**
     * Writes one encoded video sample to the live muxer and, while allowed, to the local recorder,
     * after gating on pause, muxing, lock and key-frame state.
     */
    public synchronized void writeVideoFrame(ByteBuffer byteBuffer, MediaCodec.BufferInfo info) {
        if (isLvbPaused) {
            Trace.e("Failed to write frame. isLvbPaused = true");
            return;
        }
        if (!isMuxing) {
            Trace.e("Failed to write frame. isMuxing is false");
            return;
        }
        if (isLock == true) {
            Trace.e("Failed to write frame. isLock is true");
            return;
        }
        // Output begins at a key frame; a buffer counts as one only when its flags equal
        // BUFFER_FLAG_KEY_FRAME exactly, and earlier frames are dropped.
        if (mVideoSendState == IframeState.Wait_First_Iframe) {
            if (mStartedVideoTimeStamp == 0) {
                if (info.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME) {
                    // The start mark is one second after the first key frame, e.g. a key frame at
                    // 2,000,000 gives 3,000,000; that key frame itself then passes the next check
                    // at once.
                    mStartedVideoTimeStamp = info.presentationTimeUs + 1000000;
                    Trace.d(TAG, "Current Time Stamp: "+info.presentationTimeUs+" | Starting time Stamp : "+mStartedVideoTimeStamp);
                } else{
                    Trace.d(TAG, "is Not KeyFrame"+info.presentationTimeUs);
                    return;
                }
            }
            mVideoSendState = IframeState.Wait_Next_Iframe;
        }

        if (mVideoSendState == IframeState.Wait_Next_Iframe) {
            // Once a start mark exists, frames in this state pass only on a key frame or when
            // their time reaches the mark.
            if (info.flags == MediaCodec.BUFFER_FLAG_KEY_FRAME || mStartedVideoTimeStamp <= info.presentationTimeUs) {
                mVideoSendState = IframeState.No_Wait_Iframe;
            } else {
                Trace.d(TAG, "wait next key frame : "+info.presentationTimeUs);
                return;
            }
        }

        // The pause offset is added to the encoder time, e.g. 100,000 plus an offset of 4,980,000
        // is written as 5,080,000, and the caller's BufferInfo is changed in place.
        mCurrentVideoTimeStamp = info.presentationTimeUs + mLastSyncVideoTimeStamp;
        info.presentationTimeUs = mCurrentVideoTimeStamp;

        Trace.bulkMedia("mCurrentVideoTS: " + info.presentationTimeUs + " mVideoFrameCnt: " + mVideoFrameCnt);
        mVideoFrameCnt++;

        if(isTsMuxer && isTiltCorrection) {
            // In TS mode with tilt correction the current yaw, pitch and roll go with each frame,
            // so setTsVrot must have been called first.
            float[] vrot = {mVrotData.getYaw(), mVrotData.getPitch(), mVrotData.getRoll()};
            mMuxer.writeSampleData(mVideoTrackIndex, byteBuffer, info, vrot);
        } else {
            mMuxer.writeSampleData(mVideoTrackIndex, byteBuffer, info);
        }

        // Without auto-save the local recorder stops receiving video once more than 60 frames have
        // been written.
        if (!isSaveMuxerClose && mSaveVideoTrackIndex >= 0) {
            mSaveMuxer.writeSampleData(mSaveVideoTrackIndex, byteBuffer, info);
            if(!isAutoSave && mVideoFrameCnt > MUXER_END_WRITE_COUNT_LIMIT * 2)
                isSaveMuxerClose = true;
        }

        // The progress button is enabled once, on the 31st written frame.
        if (mVideoFrameCnt > 30 && !isProgressEventAlreadyActivated) {
            isProgressEventAlreadyActivated = true;
            if(mLVBMuxerListener != null){
                mLVBMuxerListener.setEnableLVBProgressButton(true);
            } else{
                Trace.d(TAG,"==> A : LVB Muxer Listener is null ...Please check Why !!");
            }
        }

        // With auto-save the recorder is closed once past 60 frames when memory is reported full,
        // and the user is told through the listener.
        if(!isSaveMuxerClose && isAutoSave && mVideoFrameCnt > MUXER_END_WRITE_COUNT_LIMIT * 2
                && CommonUtils.isMemoryFull()){
            isSaveMuxerClose = true;
            mLVBMuxerListener.showFullMemoryPopup();
        }
    }

    /**
     * Writes one audio sample after the same pause, muxing and lock checks as video.
     */
    public synchronized void writeAudioFrame(ByteBuffer byteBuffer, MediaCodec.BufferInfo info) {
        if (isLvbPaused) {
            Trace.e("Failed to write frame. isLvbPaused = true");
            return;
        }
        if (!isMuxing) {
            Trace.e("Failed to write frame. isMuxing is false");
            return;
        }
        if (isLock == true) {
            Trace.e("Failed to write frame. isLock is true");
            return;
        }
        if (mStartedAudioTimeStamp == 0) {
            mStartedAudioTimeStamp = info.presentationTimeUs;
        }

        // Audio is dropped until a video key frame has set the video start mark, so the stream
        // never opens with audio alone.
        if (mStartedVideoTimeStamp == 0) {
            return;
        }

        // Audio gets its own pause offset, which pauseMuxer sets equal to the video offset.
        mCurrentAudioTimeStamp = info.presentationTimeUs + mLastSyncAudioTimeStamp;
        info.presentationTimeUs = mCurrentAudioTimeStamp;

        mMuxer.writeSampleData(mAudioTrackIndex, byteBuffer, info);
        // Audio is written locally only when a local video track also exists and the recorder is
        // still open.
        if (!isSaveMuxerClose && mSaveVideoTrackIndex >= 0 && mSaveAudioTrackIndex >= 0) {
            mSaveMuxer.writeSampleData(mSaveAudioTrackIndex, byteBuffer, info);
        }
    }

    public void setTsVrot(VrotData vrotData) {
        mVrotData = vrotData;
    }

    /**
     * Key-frame gate for video output: waiting for the first key frame, waiting for the next key
     * frame or start mark, or passing every frame.
     */
    private enum IframeState {
        Wait_First_Iframe, Wait_Next_Iframe, No_Wait_Iframe
    }

    private IframeState mVideoSendState = IframeState.Wait_First_Iframe;

    private int mVideoTrackIndex = -1;
    private int mAudioTrackIndex = -1;
    private int mSaveVideoTrackIndex = -1;
    private int mSaveAudioTrackIndex = -1;
    private int mVideoFrameCnt = 0;
    private long mCurrentVideoTimeStamp = 0;
    private long mCurrentAudioTimeStamp = 0;
    private long mLastSyncVideoTimeStamp = 0;
    private long mLastSyncAudioTimeStamp = 0;
    private long mStartedAudioTimeStamp = 0;
    /**
     * Zero means no key frame seen yet; it is set from the first accepted key frame and gates both
     * video and audio writes.
     */
    private long mStartedVideoTimeStamp = 0;

    private boolean isMuxing = false;
    /**
     * True only while stopMuxer stops and releases the muxers during an active session.
     */
    private boolean isLock = false;
    private boolean isAutoSave = false;
    /**
     * Once true the local recorder gets no more samples for the session; stopMuxer resets it.
     */
    private boolean isSaveMuxerClose = false;
    private boolean isLvbPaused = false;
    private boolean isInitialized = false;
    private boolean isProgressEventAlreadyActivated = false;
    private boolean isTiltCorrection = false;
    private boolean isTsMuxer = false;

    private String mVideoPath = "";
    private String mSaveVideoPath = "";
    private String mRtmpUrl = "";
}
