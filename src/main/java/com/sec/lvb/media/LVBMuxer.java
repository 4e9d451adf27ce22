/*
 * Front end that validates calls and forwards them to a backend chosen by output format and stored
 * in the static ILVBMuxer.mMediaMuxer. A per-instance state moves from UNINITIALIZED to
 * INITIALIZED (constructor), STARTED (start), STOPPED (stop) and back to UNINITIALIZED (release).
 * setUrl and addTrack are accepted only before start, and writeSampleData only after it. The
 * constructor records the local dump path in static fields, and addTrack records the video and
 * audio formats there too.
 */
package com.sec.lvb.media;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sec.lvb.manager.ILVBManager;

import java.nio.ByteBuffer;

public final class LVBMuxer {
	
    private static final String TAG = LogTag.getLogTag(LVBMuxer.class);
    
    /**
     * Format ids for the constructor's format argument; they share the values 100 and 101 with
     * ILVBMuxer's track ids but are used in a separate place.
     */
    public static final class OutputFormat {
    	
    	public static final int MUXER_OUTPUT_FLV_RTMP = 100; 
    	public static final int MUXER_OUTPUT_MPEG2TS_HTTP = 101; 
    	public static final int MUXER_OUTPUT_MP4_HTTP = 102; 

        private OutputFormat() {}
    }
    
    /**
     * A null or empty filepath turns file dumping off. mFilePath is written only when a path is
     * given, so it keeps any earlier value otherwise.
     */
    public LVBMuxer(@NonNull String filepath, int format, Context context, ILVBManager instantCDNManager) {
    	Log.i(TAG, "LVBMuxer Version : " + "1.0.31");
    	
    	if(filepath != null && !filepath.equals("")){
    		Log.i(TAG, "Localfile is saving: path" + filepath);
    		mFilePath = filepath;
    		mFLVFileDump = true;
    	}
    	else {
    		Log.i(TAG, "Localfile is not saving");
    		mFLVFileDump = false;
    	}

    	// Any value outside the three formats throws here, before a backend is created or the
    	// state changes.
    	if (format == OutputFormat.MUXER_OUTPUT_FLV_RTMP || 
    			format == OutputFormat.MUXER_OUTPUT_MPEG2TS_HTTP || 
    			format == OutputFormat.MUXER_OUTPUT_MP4_HTTP) {
    		
    		// Setup for muxer output format
    		switch(format) {
    		
    		case OutputFormat.MUXER_OUTPUT_FLV_RTMP:
    			ILVBMuxer.mMediaMuxer = new FlvRtmpMuxer(context);
    			break;
    			
    		case OutputFormat.MUXER_OUTPUT_MPEG2TS_HTTP:
    			ILVBMuxer.mMediaMuxer = new MpegTsMuxer(context, instantCDNManager);
    			break;
    			
    		// No muxer is created, so the instance stays uninitialized and its calls throw
    		// state errors.
    		case OutputFormat.MUXER_OUTPUT_MP4_HTTP:
    			// no muxer is set up for MP4 over HTTP
    			return;
    			
    		default:
    			Log.e(TAG, "This Muxer Not Supported");
    		}
    		
    	} else {
            throw new IllegalArgumentException("format is invalid");
        }
    	
        // Reached for the FLV and MPEG2-TS formats; MP4 returns above.
        mState = MUXER_STATE_INITIALIZED;

    }
    
    /**
     * segment_time goes to the backend unchanged; MpegTsMuxer uses it as its segment duration.
     */
    public void start(int segment_time){
        // The null check runs first, so a muxer whose backend was released reports "released"
        // rather than a state error.
        if(ILVBMuxer.mMediaMuxer == null){
        	throw new IllegalStateException("Muxer has been released!");
        }
    	// Only INITIALIZED is accepted, so a second start, or a start after stop, throws.
    	// Restarting needs a new LVBMuxer.
    	if (mState != MUXER_STATE_INITIALIZED) {
            throw new IllegalStateException("Can't start due to wrong state.");
        }
    	ILVBMuxer.mMediaMuxer.start(segment_time);
		mState = MUXER_STATE_STARTED;
    }

    /**
     * Same checks as start(int); the backend picks its own segment length, which is 3 for
     * MpegTsMuxer.
     */
    public void start(){
        if(ILVBMuxer.mMediaMuxer == null){
            throw new IllegalStateException("Muxer has been released!");
        }
        if (mState != MUXER_STATE_INITIALIZED) {
            throw new IllegalStateException("Can't start due to wrong state.");
        }
        ILVBMuxer.mMediaMuxer.start();
        mState = MUXER_STATE_STARTED;
    }
    
    /**
     * Skips the muxer call if the shared muxer is null. After release() the state is
     * UNINITIALIZED, so the state check throws first.
     */
    public void stop() {
    	if (mState != MUXER_STATE_STARTED) {
            throw new IllegalStateException("Can't stop due to wrong state.");
        }
		if (ILVBMuxer.mMediaMuxer != null)
			ILVBMuxer.mMediaMuxer.stop();        
        mState = MUXER_STATE_STOPPED;
    }
    
    /**
     * Must be called before start because it requires INITIALIZED; the backend's return value is
     * passed straight through.
     */
    public int addTrack(@NonNull MediaFormat format) {
        int trackIndex = -1;
		if (format == null) {
			throw new IllegalArgumentException("format must not be null.");
		}
        if (mState != MUXER_STATE_INITIALIZED) {
            throw new IllegalStateException("Muxer is not initialized.");
        }
        if(ILVBMuxer.mMediaMuxer != null){
            trackIndex = ILVBMuxer.mMediaMuxer.addTrack(format);

            // Only the two fixed track ids are recorded in the static format fields; any other
            // index is returned without being recorded.
            if(trackIndex == ILVBMuxer.VIDEO_TRACK)
            	mVideoFormat = format;
            else if(trackIndex == ILVBMuxer.AUDIO_TRACK)
            	mAudioFormat = format;
        }
        else
            throw new IllegalStateException("Muxer has been released!");
        
        return trackIndex;
    }

    /**
     * Argument checks run before the state checks, so bad arguments throw IllegalArgumentException
     * even on a muxer that is not started.
     */
    public void writeSampleData(int trackIndex, @NonNull ByteBuffer byteBuf,  @NonNull MediaCodec.BufferInfo bufferInfo) {
    	if (trackIndex < 0) {
    		throw new IllegalArgumentException("trackIndex is invalid");
    	}

    	if (byteBuf == null) {
    		throw new IllegalArgumentException("byteBuffer must not be null");
    	}

    	if (bufferInfo == null) {
    		throw new IllegalArgumentException("bufferInfo must not be null");
    	}

    	// offset plus size must fit in capacity. For example, offset 10 and size 100 in a 100-byte
    	// buffer gives 110 > 100, which throws. A negative timestamp is also rejected.
    	if (bufferInfo.size < 0 || bufferInfo.offset < 0
    			|| (bufferInfo.offset + bufferInfo.size) > byteBuf.capacity()
    			|| bufferInfo.presentationTimeUs < 0) {
    		throw new IllegalArgumentException("bufferInfo must specify a"
    				+ " valid buffer offset, size and presentation time");
    	}

        if(ILVBMuxer.mMediaMuxer == null) {
            throw new IllegalStateException("Muxer has been released!");
		}
    	if (mState != MUXER_STATE_STARTED) {
    		throw new IllegalStateException("Can't write, muxer is not started");
    	}

    	ILVBMuxer.mMediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo);
    }

    /**
     * Same checks as the three-argument form plus a non-null vrot; the backend's four-argument
     * writeSampleData receives the rotation array.
     */
    public void writeSampleData(int trackIndex, @NonNull ByteBuffer byteBuf,  @NonNull MediaCodec.BufferInfo bufferInfo, @NonNull float[] vrot) {
        if (trackIndex < 0) {
            throw new IllegalArgumentException("trackIndex is invalid");
        }

        if (byteBuf == null) {
            throw new IllegalArgumentException("byteBuffer must not be null");
        }

        if (bufferInfo == null) {
            throw new IllegalArgumentException("bufferInfo must not be null");
        }

        if (vrot == null) {
            throw new IllegalArgumentException("vrot must not be null");
        }

        if (bufferInfo.size < 0 || bufferInfo.offset < 0
                || (bufferInfo.offset + bufferInfo.size) > byteBuf.capacity()
                || bufferInfo.presentationTimeUs < 0) {
            throw new IllegalArgumentException("bufferInfo must specify a"
                    + " valid buffer offset, size and presentation time");
        }

        if(ILVBMuxer.mMediaMuxer == null) {
            throw new IllegalStateException("Muxer has been released!");
        }
        if (mState != MUXER_STATE_STARTED) {
            throw new IllegalStateException("Can't write, muxer is not started");
        }

        ILVBMuxer.mMediaMuxer.writeSampleData(trackIndex, byteBuf, bufferInfo, vrot);
    }

    /**
     * Stops first if started, so the backend's stop runs before its release. Calling release again
     * only resets the state and throws nothing, because the state is no longer STARTED and the
     * backend is already null.
     */
    public void release() {
    	if(mState == MUXER_STATE_STARTED) {
    		
    		stop();
    	}

    	if(ILVBMuxer.mMediaMuxer != null) {
	    		ILVBMuxer.mMediaMuxer.release();
	    		// Clearing the shared slot affects every LVBMuxer, because they all read the same
	    		// static field.
	    		ILVBMuxer.mMediaMuxer = null;
    	}
    	
        mState = MUXER_STATE_UNINITIALIZED;
    }

    /**
     * Calls the shared backend directly, so a backend must exist: after constructing with FLV or
     * MPEG2-TS and before release(). For MPEG2-TS, set the listener before start, because the
     * listener is handed over at start.
     */
    public void setOnInfoListener(OnInfoListener listener) {
        ILVBMuxer.mMediaMuxer.setOnInfoListener(listener);
    }

	public interface OnInfoListener {
		void onInfo(ILVBMuxer liveMuxer, int what, int extra);
	}

	/**
	 * Accepted only in INITIALIZED, so the URL must be set before start. MpegTsMuxer ignores URLs
	 * that contain "rtmp" or lack "http".
	 */
	public void setUrl(String url) {
		if (url == null) {
			throw new IllegalArgumentException("The url should not be null.");
		}
		if (mState != MUXER_STATE_INITIALIZED || ILVBMuxer.mMediaMuxer == null) {
			throw new IllegalStateException("Can't set url due to wrong state.");
		}

		ILVBMuxer.mMediaMuxer.setUrl(url);
	}

	/**
	 * refSite is forwarded as the backend's second URL argument with no check of its own.
	 */
	public void setUrl(String url, String refSite) {
		if (url == null) {
			throw new IllegalArgumentException("The url should not be null.");
		}
		if (mState != MUXER_STATE_INITIALIZED || ILVBMuxer.mMediaMuxer == null) {
			throw new IllegalStateException("Can't set url due to wrong state.");
		}

		ILVBMuxer.mMediaMuxer.setUrl(url, refSite);
	}

	public int getState() {
		return mState;
	}

	/**
	 * Starts at -1; the constructor moves it to INITIALIZED except for MP4.
	 */
	private int mState = -1;
	/**
	 * UNINITIALIZED equals mState's starting value, so the state checks cannot tell an MP4
	 * instance apart from a released one.
	 */
	private static final int MUXER_STATE_UNINITIALIZED = -1;
	private static final int MUXER_STATE_INITIALIZED = 0;
	private static final int MUXER_STATE_STARTED = 1;
	private static final int MUXER_STATE_STOPPED = 2;

	/**
	 * Static, so a later LVBMuxer's addTrack or constructor overwrites what an earlier one stored.
	 */
	public static MediaFormat mVideoFormat;
	public static MediaFormat mAudioFormat;
	public static String mFilePath;
	public static boolean mFLVFileDump = false;
}
