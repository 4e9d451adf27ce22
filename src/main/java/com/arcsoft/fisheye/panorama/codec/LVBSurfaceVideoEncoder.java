/*
 * Encodes rendered frames as H.264 (video/avc) through a MediaCodec input surface and passes the
 * compressed output to an LVBMediaMuxer. The render thread calls prepareEncoder once, then
 * prepareFrame before and endFrame after each drawn frame. endFrame swaps the EGL surface and
 * notifies mEncodeMonitor, which wakes a background thread that drains the codec through
 * writeFrame. Codec config data found while draining is kept and written ahead of the muxer's
 * first video frame. closeEncoder signals end of input, sets isWriteFrameEnd so the drain thread
 * makes a final pass and exits, joins it, then releases the codec and surfaces. Muxer track setup
 * and stop also lock mEncodeMonitor, so they never overlap a drain pass.
 */
package com.arcsoft.fisheye.panorama.codec;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.opengl.EGLContext;
import android.support.annotation.NonNull;
import android.view.Surface;

import com.arcsoft.fisheye.panorama.utils.BenchmarkUtil;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LVBMuxerListener;
import com.samsung.android.gear360manager.util.Trace;

import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Surface Video Capture based encoder
 */
public class LVBSurfaceVideoEncoder {
	/** Encoder class name & Muxer instance **/

	private static final String tag = LVBSurfaceVideoEncoder.class.getSimpleName();
	private LVBMediaMuxer		mMuxer;
	private static final String MIME_TYPE = "video/avc";
	/**
	 * Static, so getEncoder returns the codec of the most recently prepared instance, and
	 * closeEncoder on any instance nulls it for every instance.
	 */
	private static MediaCodec	mEncoder;
	private Surface				mSurface;
	private InputSurface		mInputSurface;
	/**
	 * Guards the drain pass, the isWriteFrameEnd flag and muxer track setup and stop; the drain
	 * thread sleeps on it between frames.
	 */
	protected final Object		mEncodeMonitor = new Object();
	private MediaCodec.BufferInfo	mBufferInfo;
	private ConvertingCallback	mConvertingCallback;
	/**
	 * Set when the encoder starts; the no-argument endFrame stamps each frame with the nanoseconds
	 * elapsed since then, so a frame 33,000,000 ns after prepare gets timestamp 33,000,000.
	 */
	long 				lastTimeCode = 0;

	public LVBSurfaceVideoEncoder(ConvertingCallback cb) {
		mConvertingCallback = cb;
	}

	public static MediaCodec getEncoder() {
		return mEncoder;
	}

	/**
	 * Set only after the codec has started and cleared at the end of closeEncoder; prepareFrame,
	 * both endFrame methods and closeEncoder do nothing while it is false.
	 */
	boolean prepared = false;

	public boolean isPrepared() {
		return prepared;
	}

	int count = 0;

	private LVBMuxerListener mLVBMuxerListener = null;
	private boolean		isEncoderRunning = false;
	private ByteBuffer videoHeaderInfoBuffer;

	/***
	 * Set the listener handed to the muxer
	 *
	 * @param listener
	 */
	public void setLiveURLShareListener(LVBMuxerListener listener) {
		Trace.d(Trace.Tag.GL, "Entered setLiveURLShareListener");
		mLVBMuxerListener = listener;
	}

	private Thread mMuxerThread = null;

	private int encFrameCnt = 0 ;
	/**
	 * True asks the drain thread for a final end-of-stream pass and then to exit; each endFrame
	 * resets it to false.
	 */
	private boolean isWriteFrameEnd = false;
	/**
	 * Set by writeFrame when a buffer carries the end-of-stream flag; it ends the drain loop and
	 * lets closeEncoder skip the join.
	 */
	private boolean isEncoderFinished = false;

	/**
	 * OpenGL ES prepare
	 * 
	 * @param width
	 * @param height
	 * @param bitRate
	 * @param framerate
	 * @param sharedContext
	 * @param bSharedContext
	 * @return
	 */
	public boolean prepareEncoder(int width, int height, int bitRate, int framerate, EGLContext sharedContext,
			boolean bSharedContext) {
		boolean result = true;
		Trace.d("width = " + width + " height = " + height + " bitRate = " + bitRate + " framerate = " + framerate);
		encFrameCnt = 0 ;
		isEncoderFinished = false;
		mBufferInfo = new MediaCodec.BufferInfo();
		MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT,
				MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
		// One second between sync frames, so a new stream or muxer can start from a keyframe
		// within about a second.
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		try {
			mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
		} catch (Exception e) {
			Trace.e(e);
			Trace.e("Error. failed to create Encoder ...");
			return false;
		}
		// createInputSurface is only valid after configure and before start, so these calls must
		// stay in this order.
		mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		mSurface = mEncoder.createInputSurface();
		mInputSurface = new InputSurface(mSurface, sharedContext, bSharedContext);
		mEncoder.start();
		lastTimeCode = System.nanoTime();
		prepared = true;

		// The drain thread wakes on notify or after at most 1000 ms, so encoder output is still
		// drained when no frames arrive. It exits after a pass made with isWriteFrameEnd set, or
		// once the end-of-stream buffer has been seen.
		mMuxerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				do {
					synchronized (mEncodeMonitor) {
						try {
							// wait releases the monitor, which lets endFrame and closeEncoder take
							// it to notify.
							mEncodeMonitor.wait(1000);
							writeFrame(isWriteFrameEnd);
						} catch (InterruptedException e) {
							Trace.e(e);
						}
						if (isWriteFrameEnd)
							break;
					}
				} while (!isEncoderFinished);
			}
		});
		mMuxerThread.start();
		return result;
	}

	/**
	 * Issue Muxer
	 *
	 * @param mediaMuxer
	 */
	public void setMediaMuxer(LVBMediaMuxer mediaMuxer) {
		Trace.d(Trace.Tag.GL, "==> A : setMediaMuxer");
		mMuxer = mediaMuxer;
		mMuxer.setLiveURLShareListener(mLVBMuxerListener);
	}

	/**
	 * Muxer track
	 *
	 * @param videoPath
	 * @param rtmpUrl
	 * @param saveVideoPath
	 * @param context
	 */
	public void startMuxer(String videoPath, String rtmpUrl, String saveVideoPath, Context context ) {
		Trace.d(Trace.Tag.GL, "==> A : startMuxer");

		if (mMuxer != null) {
			mMuxer.initMuxer(videoPath, rtmpUrl, saveVideoPath, context, false);
			// muxerStart only succeeds once writeFrame has seen the output format change, so
			// calling startMuxer before the first encoded output leaves the muxer stopped.
			if (muxerStart()) {
				Trace.d(Trace.Tag.GL, "==> A : Muxer start successfully ..");
			} else {
				Trace.d(Trace.Tag.GL, "==> A : Muxer unable to start ..");
			}
		} else {
			Trace.d(Trace.Tag.GL, "==> A : Muxer is null");
		}
	}

	/**
	 * Before each frame, activate the OpenGL ES
	 */
	public void prepareFrame() {

		if (prepared) {
			// Must run before any GL drawing for the frame so the draws land on the encoder's
			// input surface.
			mInputSurface.makeCurrent();
		}
	}

	/**
	 * Time stamp and post-processing required for each frame
	 *
	 * @param presentationTime
	 */
	public void endFrame(long presentationTime) {

		if (prepared) {
			// The caller's value goes straight to the surface, so it must use the same time base
			// on every frame.
			mInputSurface.setPresentationTime(presentationTime);
			BenchmarkUtil.start("[mEncoder.swapBuffers][performance]");
			mInputSurface.swapBuffers();
			BenchmarkUtil.stop("[mEncoder.swapBuffers][performance]");
			count++;
			synchronized (mEncodeMonitor) {
				// Clears a pending end request so this wake-up is an ordinary drain pass.
				isWriteFrameEnd = false;
				mEncodeMonitor.notifyAll();
			}
		}
	}

	public void endFrame() {

		if (prepared) {
			mInputSurface.setPresentationTime(System.nanoTime() - lastTimeCode);
			BenchmarkUtil.start("[mEncoder.swapBuffers][performance]");
			mInputSurface.swapBuffers();
			BenchmarkUtil.stop("[mEncoder.swapBuffers][performance]");
			count++;
			synchronized (mEncodeMonitor) {
				isWriteFrameEnd = false;
				mEncodeMonitor.notifyAll();
			}
		}
	}

	/**
	 * close Encoder
	 */
	public void closeEncoder() {
		BenchmarkUtil.start("[mEncoder.closeEncoder][performance]");
		Trace.i("[dds-2016-01-21] closeEncoder (A)");
    	if (prepared) {
    		/* signal end of input stream */
    		if (mEncoder != null) {
    			try {
					Trace.i("[dds-2016-01-21] closeEncoder (B)");
    				// Legal only for surface-input encoders; any exception is swallowed so that
    				// shutdown still continues.
    				mEncoder.signalEndOfInputStream();
    			} catch (Exception e){}
    		}
			Trace.i("[dds-2016-01-21] closeEncoder (C)");
			synchronized (mEncodeMonitor) {
				isWriteFrameEnd = true;
				Trace.i("[dds-2016-01-21] closeEncoder (D)");
				mEncodeMonitor.notifyAll();
				Trace.i("[dds-2016-01-21] closeEncoder (E)");
			}

    		try {
				Trace.i("[dds-2016-01-21] closeEncoder (F)");
				// The join waits for the final drain pass, so the codec is not released while
				// writeFrame may still be using it.
				if ( !isEncoderFinished)
					mMuxerThread.join();
    		} catch (InterruptedException e) {
				Trace.e(e);
			}

    		/* close Encoder */
    		if (mEncoder != null) {
				Trace.i("[dds-2016-01-21] closeEncoder (G)");
    			mEncoder.release();
    			mEncoder = null;
    		}

    		/* release the surfaces */
    		if (mSurface != null) {
				Trace.i("[dds-2016-01-21] closeEncoder (H)");
    			mSurface.release();
    			mSurface = null;
    		}
    		if (mInputSurface != null) {
				Trace.i("[dds-2016-01-21] closeEncoder (I)");
    			mInputSurface.release();
    			mInputSurface = null;
    		}
        	prepared = false;
			Trace.i("[dds-2016-01-21] closeEncoder (OUT)");
			BenchmarkUtil.stop("[mEncoder.closeEncoder][performance]");
    	}
	}

	public void writeAudio(@NonNull  ByteBuffer outputBuffer, @NonNull MediaCodec.BufferInfo bufferInfo) {
		if (mMuxer != null) {
			mMuxer.writeAudioFrame(outputBuffer, bufferInfo);
		}
	}

	/**
	 * Narrows the codec buffer to the bytes the codec reported, e.g. offset 0 and size 4096 give
	 * position 0 and limit 4096.
	 */
	private void writeVideo(@NonNull ByteBuffer outputBuffer) {
		((Buffer) outputBuffer).position(mBufferInfo.offset);
		((Buffer) outputBuffer).limit(mBufferInfo.offset + mBufferInfo.size);

		/* Add buffer to muxer */
		if (mMuxer != null) {
			if ( getMuxerFrameCount() == 0) {
				// 1st frame is sps pps info, write the csd ( codec specific data ) to muxer first
				writeVideoHeaderInfo();
			}
			mMuxer.writeVideoFrame(outputBuffer, mBufferInfo);
		}
	}

	/**
	 * Reuses mBufferInfo with its size swapped for the header length, so the header carries the
	 * current frame's timestamp and flags. The original size is restored afterwards for the frame
	 * itself. It requires that a config buffer was captured earlier.
	 */
	private void writeVideoHeaderInfo() {
		int tempSize = mBufferInfo.size;
		mBufferInfo.size = videoHeaderInfoBuffer.limit();
		((Buffer) videoHeaderInfoBuffer).position(0);
		mMuxer.writeVideoFrame(videoHeaderInfoBuffer, mBufferInfo);
		Trace.d(Trace.Tag.GL, "first frame : bufferInfo org size : " + tempSize + ", spspps size : " + mBufferInfo.size);
		mBufferInfo.size = tempSize;
	}

	/**
	 * Drains output with a 10 ms dequeue timeout. On an ordinary pass it returns as soon as the
	 * codec has nothing ready. On an end pass it keeps polling until the end-of-stream buffer
	 * appears. Errors are logged and swallowed, so the drain thread keeps running.
	 */
	public void writeFrame(boolean endOfStream) {
		try {
			while (true) {
				ByteBuffer[] outputBuffers = mEncoder.getOutputBuffers();
				int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, 10000);
				Trace.d(Trace.Tag.MEDIA, "encoderStatus: "+encoderStatus + " eof: " + endOfStream + "  isEncoderFinished: "+ isEncoderFinished + "  mBufferInfo.flags: "+ mBufferInfo.flags);
				if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
					// no output available
					if (!endOfStream || isEncoderFinished) {
						/**
						 * End of Encode
						 */
						break;
					}
				} else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					outputBuffers = mEncoder.getOutputBuffers();
				} else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					// This is the only place isEncoderRunning becomes true, and muxerStart depends
					// on it.
					isEncoderRunning = true;
				} else if (encoderStatus < 0) {
					throw new RuntimeException("Unexpected encoder status");
				} else {
					ByteBuffer outputByteBuffer = outputBuffers[encoderStatus];
					if (outputByteBuffer == null) {
						throw new RuntimeException("Buffer returns null");
					}
					Trace.d(Trace.Tag.MEDIA, "encFrameCnt: "+ encFrameCnt++ + " mBufferInfo.flags: "+mBufferInfo.flags + " MediaCodec.BUFFER_FLAG_CODEC_CONFIG: "+ MediaCodec.BUFFER_FLAG_CODEC_CONFIG);
					/*
					 *  Keep the codec config data (sps/pps) so it can be written
					 *  ahead of the first frame.
					 */
					if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
						// Copies the config bytes into a buffer of exactly their size. put
						// consumes the codec buffer, but writeVideo resets its position and limit
						// from mBufferInfo, so these bytes still reach the muxer.
						videoHeaderInfoBuffer = ByteBuffer.allocate(mBufferInfo.size);
						videoHeaderInfoBuffer.put(outputByteBuffer);
					}
					if (mBufferInfo.size != 0) {
						writeVideo(outputByteBuffer);
					}
					// The buffer goes back to the codec after it is written; outputByteBuffer must
					// not be read after this.
					mEncoder.releaseOutputBuffer(encoderStatus, false);
					if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						Trace.i("[dds-2016-01-21] BUFFER_FLAG_END_OF_STREAM");
						isEncoderFinished = true;
						break;
					}
				}
			}
			if ( endOfStream || isEncoderFinished) {
				isEncoderRunning = false;
			}
		} catch (Exception e) {
			Trace.e(e);
		}
	}

	/**
	 * Muxer track
	 *
	 * @return
	 */
	private boolean muxerStart() {
		// Holding the monitor keeps drain passes from writing frames while tracks are being added.
		// It returns false if the video track, or an audio track the callback supplies, fails to
		// add. The audio track is skipped when the callback has no audio format.
		boolean result = false;

		Trace.d(Trace.Tag.GL, "==> A : muxerStart ...");

		// the encoder must be running
		if (isEncoderRunning) {
			if (mMuxer != null) {
				/* Muxer initialization */
				synchronized (mEncodeMonitor) {
					if (mEncoder != null && !mMuxer.addVideoTrack(mEncoder.getOutputFormat()))
						return result; // muxer not starting
					if (mConvertingCallback != null && mConvertingCallback.getAudioFormat() != null && !mMuxer.addAudioTrack(mConvertingCallback.getAudioFormat()))
						return result;
					mMuxer.startMuxer();
				}
			}
			result = true;
		} else {
			Trace.d(Trace.Tag.GL, "==> A : Encoder is not running ...");
		}
		return result;
	}
	
	/**
	 * Stop recording
	 */
	public void muxerStop() {
		Trace.d(Trace.Tag.GL, "==> A : muxerStop ...");
    	// If this muxer is absent or idle, it falls back to stopping the shared LVBMediaMuxer
    	// instance when that one is muxing. The callback is told in every case.
    	if (mMuxer != null && mMuxer.isMuxing()) {
    		synchronized (mEncodeMonitor) {
    			mMuxer.stopMuxer();
    		}
    	} else {
			if (LVBMediaMuxer.getInstance().isMuxing()) {
				Trace.d(Trace.Tag.GL, "==> A : Muxer is null, try to kill main source");
				LVBMediaMuxer.getInstance().stopMuxer();
			} else {
				Trace.d(Trace.Tag.GL, "==> A : muxer Already Stopped ...");
			}
    	}
    	if (mConvertingCallback != null) {
			mConvertingCallback.muxerStopped();
    	}
	}
	
	/**
	 * Pause video recording
	 */
	public void muxerPause() {
		Trace.d(Trace.Tag.GL, "==> A : muxerPause ...");
    	if (mMuxer != null) {
    		mMuxer.pauseMuxer();
    	}
	}

	/**
	 * Resume video recording
	 */
	public void muxerResume() {
		Trace.d(Trace.Tag.GL, "==> A : muxerResume ...");
    	if (mMuxer != null) {
    		mMuxer.resumeMuxer();
    	}
	}
	
	/**
	 * Get the frame number of the output video
	 * @return
	 */
	public int getMuxerFrameCount() {
		// Returns 0 without a muxer, which writeVideo treats as the first frame.
		int frmCnt = 0;
		if (mMuxer != null) {
			frmCnt = mMuxer.getFrameCount();
		}
		return frmCnt;
	}
}
