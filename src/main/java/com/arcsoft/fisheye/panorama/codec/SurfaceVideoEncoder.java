/*
 * Encodes GL-rendered frames to H.264 through a MediaCodec input surface and muxes them into an
 * MP4 file. In live mode the output goes instead to an FLV/RTMP muxer that is reached by
 * reflection. prepareEncoder configures and starts the codec, wraps its surface in an InputSurface
 * and starts a background thread. For each frame the caller runs prepareFrame, draws, then calls
 * endFrame, which swaps buffers and wakes that thread. The thread drains encoder output in
 * writeFrame while holding mEncodeMonitor; it starts the muxer on the first format change and
 * stops it at end of stream. closeEncoder signals end of input, sets the end flag, joins the
 * thread, and then releases the codec, surface and InputSurface.
 */
package com.arcsoft.fisheye.panorama.codec;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.opengl.EGLContext;
import android.os.Environment;
import android.view.Surface;

import com.arcsoft.fisheye.panorama.utils.BenchmarkUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;

public class SurfaceVideoEncoder {
	private static final String tag = SurfaceVideoEncoder.class.getSimpleName();
	private static final String MIME_TYPE = "video/avc"; // H.264 Advanced Video

	private MediaCodec mEncoder;
	private MediaCodec.BufferInfo mBufferInfo;
	private Surface mSurface;
	/**
	 * Wraps the encoder's input surface; prepareFrame makes it current and endFrame swaps it.
	 */
	private InputSurface cis;
	private MediaMuxer mMuxer;
	/**
	 * True from mMuxer.start until stopMuxer; while it is false, writeMuxer throws and writeAudio
	 * drops samples.
	 */
	private boolean mIsMuxing = false;

	/**
	 * -1 means no video track yet; startMuxer refuses to run unless it is -1.
	 */
	private int mTrackIndex = 0;

	/**
	 * System.nanoTime at prepare; the no-argument endFrame stamps each frame with the nanoseconds
	 * elapsed since then.
	 */
	long lastTimeCode = 0;
	boolean prepared = false;

	/**
	 * Set when configure fails; prepared then stays false.
	 */
	private boolean mEncoderCodecErrorFlag = false;
	private String mSavePath = null;
	// Livestreaming
	private boolean isLVB = false;
	private String mRtmpUrl =  "";

	private ConvertingCallback mCb = null;
	
	private Thread mMuxerThread = null;
	
	/**
	 * Only logged, counting dequeued output buffers; reset by prepareEncoder.
	 */
	private int encFrameCnt = 0;
	
	/**
	 * Guards isWriteFrameEnd and makes the drain passes take turns with the wakeups from endFrame
	 * and closeEncoder.
	 */
	protected final Object mEncodeMonitor = new Object();
	
	/**
	 * Passed to writeFrame as eof: endFrame clears it and closeEncoder sets it.
	 */
	private boolean isWriteFrameEnd = false;

	Runnable mMuxerRunnable = new Runnable(){
		@Override
		public void run() {
			while (true) {
				synchronized(mEncodeMonitor) {
					try {
						// wait releases the monitor, so endFrame can notify meanwhile. A notify
						// sent while a drain is running is missed, but the 1000 ms timeout still
						// forces a drain at least once a second.
						mEncodeMonitor.wait(1000);
						writeFrame(isWriteFrameEnd);
					} catch (InterruptedException e) {
						// An interrupt skips writeFrame for this pass only.
						Trace.e(e);
					}
					// Checked under the monitor: a flag closeEncoder sets between two passes is drained
					// on the next pass before the thread ends, so the muxer is always stopped.
					if (isWriteFrameEnd == true || isEncoderFinished == true)
						break;
				}
			}
		}		
	};
	private File mLVBMediaFile = null;
	/**
	 * Gates writeAudio; set when startMuxer adds an audio track and cleared by stopMuxer.
	 */
	private boolean isAudioTrackAdded = false;

	public SurfaceVideoEncoder(ConvertingCallback cb) {
		mCb = cb;
	}

	public boolean isPrepared() {
		return prepared;
	}

	public boolean getEncoderCodecErrorFlag() {
		return mEncoderCodecErrorFlag;
	}

	public void setEncoderCodecErrorFlag(boolean EncoderCodecErrorFlag) {
		this.mEncoderCodecErrorFlag = EncoderCodecErrorFlag;
	}

	public void prepareEncoder(int width, int height, int bitRate,
			int framerate, EGLContext context, boolean bSharedContext,
			String filename, String rtmpUrl, boolean isLVB) {
		// The seven-argument overload leaves these as they are; closeEncoder resets them to false
		// and "".
		this.isLVB = isLVB;
		this.mRtmpUrl = rtmpUrl;
		prepareEncoder(width, height, bitRate, framerate, context,
				bSharedContext, filename);
	}

	public void prepareEncoder(int width, int height, int bitRate, 
			int framerate, EGLContext context, boolean bSharedContext, String filename) {
		Trace.d("width = " + width + " height = " + height + " bitRate = "
				+ bitRate + " frameRate = " + framerate);
		
		encFrameCnt = 0;
		isEncoderFinished = false;
		mSavePath = filename;

		mBufferInfo = new MediaCodec.BufferInfo();
		MediaFormat format = MediaFormat.createVideoFormat(MIME_TYPE, width, height);
		// Surface color format: input arrives through createInputSurface, not through byte
		// buffers.
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
		format.setInteger(MediaFormat.KEY_BIT_RATE, bitRate);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, framerate);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1); // 1 sec
		
		// A creation failure is only logged; if mEncoder is then null, configure throws and the
		// catch below handles it.
		try {
			mEncoder = MediaCodec.createEncoderByType(MIME_TYPE);
		} catch (Exception e) {
			Trace.e(e);
		}
				
		try {
			mEncoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
		} catch (Exception e) {
			Trace.e(e);
			Trace.d("mEncoder.configure() error");
			if (mEncoder != null) {
				mEncoder.release();
				mEncoder = null;
			}
			setEncoderCodecErrorFlag(true);
			// prepared stays false, so prepareFrame, endFrame and closeEncoder do nothing for this
			// session.
			return;
		}
		
		// MediaCodec requires createInputSurface after configure and before start.
		mSurface = mEncoder.createInputSurface();

		cis = new InputSurface(mSurface, context, bSharedContext);

		mEncoder.start();

		// Reset so that startMuxer accepts the first INFO_OUTPUT_FORMAT_CHANGED.
		mTrackIndex = -1;
		mIsMuxing = false;

		lastTimeCode = System.nanoTime();
		prepared = true;
		
		// A new drain thread is made for each session, after prepared is set.
		mMuxerThread = new Thread(mMuxerRunnable);
		mMuxerThread.start();
	}

	public void prepareFrame() {
		if (prepared) {
			cis.makeCurrent();
		}
	}

	public void endFrame(long presentationTime) {
		if (prepared) {
			// The other overload passes nanoseconds, so this argument is in microseconds: 33333
			// becomes 33333000.
			cis.setPresentationTime(1000 * presentationTime);
			BenchmarkUtil.start("[mEncoder.swapBuffers][performance]");
			cis.swapBuffers();
			BenchmarkUtil.stop("[mEncoder.swapBuffers][performance]");
			count++;
			// Clearing the flag before notifying makes the woken drain poll only for ready output,
			// not wait for end of stream.
			synchronized(mEncodeMonitor) {
				isWriteFrameEnd = false;
				mEncodeMonitor.notifyAll();
			}
		}
	}

	public void endFrame() {
		if (prepared) {
			cis.setPresentationTime(System.nanoTime() - lastTimeCode);
			BenchmarkUtil.start("[mEncoder.swapBuffers][performance]");
			cis.swapBuffers();
			BenchmarkUtil.stop("[mEncoder.swapBuffers][performance]");
			count++;
			synchronized(mEncodeMonitor) {
				isWriteFrameEnd = false;
				mEncodeMonitor.notifyAll();
			}
		}
	}

	/**
	 * The order matters: end of input is signalled first, then the thread is joined so the final
	 * drain finishes before the codec it reads from is released.
	 */
	public void closeEncoder() {
		BenchmarkUtil.start("[mEncoder.closeEncoder][performance]");
		Trace.i("[dds-2016-01-21] closeEncoder (A)");
		if (prepared) {
			if (mEncoder != null) {
				try {
					Trace.i("[dds-2016-01-21] closeEncoder (B)");
					// Failures are ignored so the close still joins the thread and releases
					// everything.
					mEncoder.signalEndOfInputStream();
				} catch (Exception e) {
				}
			}
			Trace.i("[dds-2016-01-21] closeEncoder (C)");
			synchronized(mEncodeMonitor) {
				// With eof true, writeFrame keeps polling on INFO_TRY_AGAIN_LATER until the
				// end-of-stream buffer arrives, then stops the muxer; the thread loop then exits.
				isWriteFrameEnd = true;
				Trace.i("[dds-2016-01-21] closeEncoder (D)");
				mEncodeMonitor.notifyAll();
				Trace.i("[dds-2016-01-21] closeEncoder (E)");
			}
			try {
				Trace.i("[dds-2016-01-21] closeEncoder (F)");
				mMuxerThread.join();
			} catch (InterruptedException e) {
				Trace.e(e);
			}
			if(mEncoder != null) {
				Trace.i("[dds-2016-01-21] closeEncoder (G)");
				mEncoder.release();
				mEncoder = null;
			}
			if (mSurface != null) {
				Trace.i("[dds-2016-01-21] closeEncoder (H)");
				mSurface.release();
				mSurface = null;
			}
			if (cis != null) {
				Trace.i("[dds-2016-01-21] closeEncoder (I)");
				cis.release();
				cis = null;
			}
			// Resets the live-mode settings so a later prepareEncoder without them records to a
			// file.
			prepared = false;
			mRtmpUrl = "";
			isLVB = false;
			Trace.i("[dds-2016-01-21] closeEncoder (OUT)");
			BenchmarkUtil.stop("[mEncoder.closeEncoder][performance]");		
		}
	}

	/**
	 * Called from writeFrame on INFO_OUTPUT_FORMAT_CHANGED, when the encoder's output format first
	 * becomes available; a second call in one session throws.
	 */
	private void startMuxer() {
		Trace.i("[dds-2016-01-21] startMuxer threadId = " + Thread.currentThread());
		if (mIsMuxing) {
			throw new RuntimeException("Format has been changed twice.");
		}
		if (mTrackIndex != -1) {
			throw new RuntimeException("mTrackIndex has added");
		}

		// Create muxer
		try {
			if(isLVB) {
				if(mSavePath != null) 
					mLVBMediaFile = new File(Environment.getDataDirectory(), mSavePath);
				if(mLVBMediaFile == null)
					Trace.d(Trace.Tag.COMMON, "==> A : LVB : File is not created ..." );				
				else 
					Trace.d(Trace.Tag.COMMON, "==> A : LVB : File is created ..." );
				
				Trace.d(Trace.Tag.COMMON, "initMediaMuxer: intialization mOutPutSourceFilePath = " + mLVBMediaFile);
				// The FLV/RTMP output format and setUrl are looked up by reflection
				Class clazz = MediaMuxer.OutputFormat.class;
				Field field = clazz.getDeclaredField("MUXER_OUTPUT_FLV_RTMP");
				int MUXER_CODE = field.getInt(null);
				Trace.d(Trace.Tag.COMMON, "==> A : LVB : Muxer code : " + MUXER_CODE);
				// ".flv" is appended to the save path in live mode.
				mMuxer = new MediaMuxer(mSavePath + ".flv", MUXER_CODE);
				Method mSetUrlMethod = MediaMuxer.class.getMethod("setUrl", String.class);
				Trace.d(Trace.Tag.COMMON, "==> A : LVB : Muxer URL : " + mRtmpUrl);
				mSetUrlMethod.invoke(mMuxer, mRtmpUrl);
			} else {
				mMuxer = new MediaMuxer(mSavePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
			}			
			Trace.i("[dds-2016-01-21] mMuxer.addTrack");
			// The video track is added first; its index is what writeMuxer uses.
			mTrackIndex = mMuxer.addTrack(mEncoder.getOutputFormat());
			// The audio track is added only if the callback supplies a format.
			if(mCb.getAudioFormat() != null) {
				mAudioTrack = mMuxer.addTrack(mCb.getAudioFormat());
				isAudioTrackAdded = true;
			}
			Trace.i("[dds-2016-01-21] mMuxer.start");
			mMuxer.start();
			mIsMuxing = true;
		} catch (IOException ioe) {
			throw new RuntimeException("MediaMuxer start failed", ioe);
		} catch (NoSuchFieldException ex) {
			Trace.e(ex);
		} catch (InvocationTargetException ex) {
			Trace.e(ex);
		} catch (NoSuchMethodException ex) {
			Trace.e(ex);
		} catch (IllegalAccessException ex) {
			Trace.e(ex);
		}
	}

	private void writeMuxer(ByteBuffer buf) {
		Trace.i("[dds-2016-01-21] writeMuxer threadId = " + Thread.currentThread()); 
		Trace.i("[dds-2016-01-21] mMuxer.writeSampleData (A)");
		if (!mIsMuxing) {
			throw new RuntimeException("Mux has not started");
		}

		// Limits the buffer to the valid bytes, e.g. offset 0 and size 4096 give [0, 4096).
		buf.position(mBufferInfo.offset);
		buf.limit(mBufferInfo.offset + mBufferInfo.size);
		mMuxer.writeSampleData(mTrackIndex, buf, mBufferInfo);
		Trace.i("[dds-2016-01-21] mMuxer.writeSampleData (B)");
	}

	/**
	 * Stop happens only if the muxer started; a created muxer is always released. The callback is
	 * notified in every case.
	 */
	private void stopMuxer() {
		Trace.i("[dds-2016-01-21] stopMuxer threadId = " + Thread.currentThread());
		if (mMuxer != null) {
			try {
				if (mIsMuxing) {
					Trace.i("[dds-2016-01-21] mMuxer.release");
					mMuxer.stop();
				}
			} finally {
				mMuxer.release();
				mMuxer = null;
				mIsMuxing = false;
				// Reset so that startMuxer's guards pass in the next session.
				mTrackIndex = -1;
			}
		}
		Trace.d("stopMuxer()");
		if(mCb != null)
			mCb.muxerStopped();
		// reset the audio track state
		isAudioTrackAdded = false;
	}

	// Set once the encoder has emitted BUFFER_FLAG_END_OF_STREAM
	private boolean isEncoderFinished = false;

	/**
	 * Drains every ready output buffer. With eof false it returns at the first
	 * INFO_TRY_AGAIN_LATER; with eof true it keeps polling in 10 ms steps until end of stream,
	 * then stops the muxer.
	 */
	public void writeFrame(boolean eof) {
		try {
			BenchmarkUtil.start("[mEncoder.writeFrame][performance]");
			while (true) {
				ByteBuffer[] outputBuffers = mEncoder.getOutputBuffers();
				// The timeout is 10000 microseconds.
				int encoderStatus = mEncoder.dequeueOutputBuffer(mBufferInfo, 10000);
				Trace.d("encoderStatus: " + encoderStatus + " eof: " + eof + "  isEncoderFinished: " + isEncoderFinished + "  mBufferInfo.flags: " + mBufferInfo.flags);
				
				if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
					// E.g. a timeout during a normal frame exits, while at close it retries until
					// isEncoderFinished is set.
					if (!eof || isEncoderFinished)// no output available yet
					{
						break;
					} else {
						continue;
					}
				} else if (encoderStatus == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					// not expected for an encoder
					outputBuffers = mEncoder.getOutputBuffers();
				} else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					startMuxer();
				} else if (encoderStatus < 0) {
					throw new RuntimeException("Unexpected encoder status");
				} else {
					ByteBuffer encodedData = outputBuffers[encoderStatus];
					if (encodedData == null) {
						throw new RuntimeException("Buffer returns null");
					}
					Trace.d("encFrameCnt: "+(encFrameCnt++)+" mBufferInfo.flags: "+mBufferInfo.flags+" MediaCodec.BUFFER_FLAG_CODEC_CONFIG: "+MediaCodec.BUFFER_FLAG_CODEC_CONFIG);

					// Codec-config data is already in the output format given to addTrack, so
					// setting the size to 0 skips writing it.
					if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
						mBufferInfo.size = 0;
					}

					try {
						if (mBufferInfo.size != 0) {
							writeMuxer(encodedData);
						}
					} finally {
						// In a finally block, so the buffer goes back to the codec even if
						// writeMuxer throws.
						mEncoder.releaseOutputBuffer(encoderStatus, false);
					}

					if ((mBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						Trace.i("[dds-2016-01-21] BUFFER_FLAG_END_OF_STREAM");
						// Also ends the drain thread's loop after this pass.
						isEncoderFinished = true;
						break; // out of while
					}
				}
			}
			
			if(eof == true || isEncoderFinished == true) {
				stopMuxer();
			}
			BenchmarkUtil.stop("[mEncoder.writeFrame][performance]");
		} catch (Exception e) {
		    Trace.e(e);
		    // Even after an error, the muxer is stopped and muxerStopped is called when the stream
		    // is ending.
		    if(eof == true || isEncoderFinished == true) {
		        stopMuxer();
		    }
		}
	}
	

	private int mAudioTrack = -1;
	int count = 0;
	/**
	 * Drops audio samples until the muxer has started with an audio track.
	 */
	public void writeAudio(ByteBuffer buf, MediaCodec.BufferInfo info) {
		if(mMuxer != null && isAudioTrackAdded && mIsMuxing)
			mMuxer.writeSampleData(mAudioTrack, buf, info);
	}
	
}
