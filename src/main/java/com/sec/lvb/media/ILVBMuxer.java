/*
 * Abstract base for the muxer backends that LVBMuxer drives. The static mMediaMuxer holds the
 * single backend in use, and LVBMuxer assigns and clears it. setOnInfoListener stores the listener
 * in an instance field; MpegTsMuxer reads that field when it starts and hands it to its uploader.
 * addTrack implementations return VIDEO_TRACK or AUDIO_TRACK, and writeSampleData receives those
 * values back as trackIndex.
 */
package com.sec.lvb.media;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import java.nio.ByteBuffer;

public abstract class ILVBMuxer {
	private static final String TAG = LogTag.getLogTag(ILVBMuxer.class);

	/**
	 * Static, so it is one slot for the whole process: every LVBMuxer reads and replaces the same
	 * backend.
	 */
	public static ILVBMuxer mMediaMuxer = null;

    /**
     * Only the value present when the backend's start runs is passed on by MpegTsMuxer.
     */
    public LVBMuxer.OnInfoListener mOnInfoListener = null;

	public abstract void setUrl(String url);

	public abstract void setUrl(String url, String dummyurl);

	public abstract void start();

	public abstract void start(int split_time);

	public abstract void stop();

    public abstract void release();

    public abstract int addTrack(MediaFormat format);

    public abstract void writeSampleData(int trackIndex, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo);

    public abstract void writeSampleData(int trackIndex, ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo, float[] vrot);

    public void setOnInfoListener(LVBMuxer.OnInfoListener listener) {
        Log.i(TAG, "setOnInfoListener");

        mOnInfoListener = listener;
    }

	/**
	 * Track ids returned by addTrack. They are fixed values, not positions, so a backend has at
	 * most one video and one audio id.
	 */
	public static final int VIDEO_TRACK = 100;
    public static final int AUDIO_TRACK = 101;

	/**
	 * Info codes in the 900s and 1000s; they do not overlap the track ids 100 and 101.
	 */
	public static final int LVB_MEDIAMUXER_INFO_NO_NETWORK = 910;
	public static final int LVB_MEDIAMUXER_INFO_POOR_NETWORK = 911;

    public static final int LVB_MEDIAMUXER_INFO_CHANGE_BITRATE = 1100;
    public static final int LVB_MEDIAMUXER_INFO_CHANGE_FPS = 1200;
}
