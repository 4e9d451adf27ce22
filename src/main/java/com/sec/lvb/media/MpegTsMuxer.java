/*
 * Passes ILVBMuxer calls to a TsSegmentUploader that is built once in the constructor from the
 * context and manager. addTrack sends the format to the uploader's video or audio side based on
 * its MIME type and returns the matching fixed track id. writeSampleData uses that id to pick the
 * uploader's video or audio write. start gives the uploader the current info listener and a
 * segment duration before starting it. stop sets the static stopped flag, then stops and resets
 * the uploader.
 */
package com.sec.lvb.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;

import com.sec.lvb.manager.ILVBManager;
import com.sec.lvb.media.mpegts.TsSegmentUploader;

import java.nio.ByteBuffer;

public class MpegTsMuxer extends ILVBMuxer {
	private static final String logTag = LogTag.getLogTag(MpegTsMuxer.class);

	/**
	 * Static, so it reflects whichever MpegTsMuxer was most recently started or stopped.
	 */
	public static boolean stopped = false;

	private String url;

	private TsSegmentUploader core;

	public MpegTsMuxer(Context context, ILVBManager instantCDNManager) {
		core = new TsSegmentUploader(context, instantCDNManager);
	}
	
	@Override
	public void setUrl(String url) {
		Log.i(logTag, "Url = " + url);
		// The "rtmp" test comes first, so a URL containing both strings, such as one with "rtmp"
		// in its path, is rejected. Because contains matches anywhere, "https" URLs pass the
		// "http" test.
		if (url.contains("rtmp")) {
			Log.d(logTag, "TSMuxer couldn't use a RTMP url.You only can use a HTTP");
			return;
		}
		if (url.contains("http")) {
			Log.d(logTag, "HTTP URL : success");
			this.url = url;
		} else {
			Log.d(logTag, "TSMuxer couldn't use a your url.You should check a broadcasting url");
			return;
		}
	}

	@Override
	public void setUrl(String url, String dummyurl) {
	}

	@Override
	public void start(int segment_time){
		Log.i(logTag, "TSMuxer start");
		stopped =false;

		// The listener is read here, so one set after start only updates this object's field.
		core.setInfoListener(mOnInfoListener);

		core.setSegmentDuration(segment_time);
		core.start();
	}

	@Override
    public void start(){
        Log.i(logTag, "TSMuxer start");
        stopped = false;

        core.setInfoListener(mOnInfoListener);

		// Fixed duration of 3, in the same unit that start(int) passes through.
		core.setSegmentDuration(3);
        core.start();
	}

	@Override
	public int addTrack(MediaFormat format) {
		Log.i(logTag, "Format addTrack" + format);
		// Only AVC and HEVC count as video. Any other MIME type, including other video types,
		// falls through to the audio branch.
		if (format.getString(MediaFormat.KEY_MIME).contentEquals(MediaFormat.MIMETYPE_VIDEO_AVC)||
				format.getString(MediaFormat.KEY_MIME).contentEquals(MediaFormat.MIMETYPE_VIDEO_HEVC)) {
			Log.d(logTag, "VIDEO FORMAT : success");
			core.setVideoFormat(format);
			return VIDEO_TRACK;
		} else {
			Log.d(logTag, "AUDIO FORMAT : success");
			core.setAudioFormat(format);
			return AUDIO_TRACK;
		}
	}

	@Override
	public void stop() {
		Log.i(logTag, "TSMuxer stop");
		// The flag is set before the uploader stops.
		stopped = true;
        core.stop();
		core.reset();
	}

	@Override
	public void release() {
		Log.i(logTag, "MPEG2TSMuxer release()");

	}

	@Override
	public void writeSampleData(int trackIndex, ByteBuffer byteBuf,
			MediaCodec.BufferInfo bufferInfo) {

		// Logs only frames with a non-zero offset; every frame is forwarded whether or not it is
		// logged.
		if(bufferInfo.offset > 0){
			Log.i(logTag, String.format("Index%d encoded frame %dB, offset=%d pts=%dms",
					trackIndex, bufferInfo.size, bufferInfo.offset, bufferInfo.presentationTimeUs / 1000));
		}

		// Any index other than VIDEO_TRACK is treated as audio, and video written through this
		// form carries a null rotation.
		if (trackIndex == VIDEO_TRACK) {
			core.writeVideoSample2(byteBuf, bufferInfo,trackIndex, null);
		}
		else {
			core.writeAudioSample2(byteBuf, bufferInfo,trackIndex);
		}
	}

	@Override
	public void writeSampleData(int trackIndex, ByteBuffer byteBuf, MediaCodec.BufferInfo bufferInfo, float[] vrot) {

		if(bufferInfo.offset > 0){
			Log.i(logTag, String.format("Index%d encoded frame %dB, offset=%d pts=%dms",
					trackIndex, bufferInfo.size, bufferInfo.offset, bufferInfo.presentationTimeUs / 1000));
		}

		// Always written as video with the given rotation, whatever trackIndex is.
		core.writeVideoSample2(byteBuf, bufferInfo, trackIndex, vrot);
	}

}
