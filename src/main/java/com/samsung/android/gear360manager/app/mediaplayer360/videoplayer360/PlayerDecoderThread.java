/*
 * Plays a media file by decoding its video track onto a Surface and its audio track into an
 * AudioTrack, each on its own worker thread. init opens two MediaExtractors on the same path,
 * selects the video and audio tracks and starts a decoder for each; run then launches the video
 * loop and, if there is audio, the audio loop. Both loops share the playing, end and rate flags,
 * apply a pending configuration-change seek through seekTo, and send progress through handler
 * messages. When a loop reaches end of stream it releases the extractors and decoders and finishes
 * the activity; releaseResource acts only once, so every exit path can call it. init must run
 * before run.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.util.Trace;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Locale;

public class PlayerDecoderThread extends Thread {

	/**
	 * MIME prefixes used in init to sort tracks into video and audio.
	 */
	private static final String AUDIO = "audio/";

	private static final String VIDEO = "video/";
	private static final String TAG = "AudioVedioDecoder";

	/**
	 * Set by close; ends the video loop at its next check.
	 */
	private boolean eosReceived;
	/**
	 * Ends the audio loop; set by close and by the video loop when video reaches end of stream.
	 */
	private boolean endOfAudio;

	/**
	 * Separate extractors over the same file let each loop read, advance and seek its own track on
	 * its own.
	 */
	private MediaExtractor mVideoExtractor;
	private MediaExtractor mAudioExtractor;

	private int mSampleRate;
	private Surface surface;

	private String filePath;

	private MediaCodec mVideoDecoder;
	private MediaCodec mAudioDecoder;

	/**
	 * Filled by each video dequeueOutputBuffer; getCurrentPosition and preRender read its
	 * presentation time.
	 */
	private MediaCodec.BufferInfo infoVedio;
	private MediaCodec.BufferInfo infoAudio;

	/**
	 * Frames per second from the track format, or 30 when the key is missing; multiplied by rate
	 * to pace rendering.
	 */
	private int mFrameRate;

	/**
	 * Reused for the duration message (what 101) sent by init and the seek-result message (what 4)
	 * sent by seekTo.
	 */
	private Message messageGlVideoDownloader;
	private Message messageMprogressHandler;

	/**
	 * When false, both loops keep calling preRender with the last timestamp and skip reading or
	 * decoding.
	 */
	boolean isPlaying = true;
	private Handler mProgressHandler;
	/**
	 * Guards releaseResource so extractors and codecs are released once, however many threads and
	 * paths call it.
	 */
	private boolean hasReleased = false;
	/**
	 * Polled between nearly every codec step so both loops can stop promptly.
	 */
	public boolean shouldEndPlayerThread = false;

	SpeedControlCallback callback;
	/**
	 * Playback speed multiplier; scales the frame rate given to preRender and the audio track's
	 * playback rate.
	 */
	float rate = 1f;

	/**
	 * Pending seek in milliseconds; whichever loop sees it nonzero first calls seekTo and resets
	 * it, so 0 means no seek.
	 */
	public int onConfigChangedSeekTo = 0;
	private Activity mContext;
	private SeekCallback mSeekCb = null;
	int channel;

	private boolean hasAudio = false;
	private boolean hasVideo = false;

	/**
	 * Frame counters that only feed trace logs; init resets them.
	 */
	private int inCnt = 0;
	private int outCnt = 0;

	/**
	 * Kept so the video loop can join the audio loop before releasing shared resources.
	 */
	private Thread audioThread = null;

	/**
	 * Synchronized so a rate set on another thread is seen by both decode loops.
	 */
	public synchronized float getRate() {
		Trace.d("ratePrint", ""+rate);
		return rate;

	}

	public synchronized void setRate(float rate) {
		Trace.d("ratePrint", ""+this.rate+"set");
		this.rate = rate;
	}

	public PlayerDecoderThread() {
		super();

		mSampleRate = 0;
		surface = null;
		filePath = null;
		infoVedio = null;
		infoAudio = null;
		this.callback = null;
		rate = 1f;
		mContext = null;
		channel = 0;
	}

	public Surface getSurface() {
		return surface;
	}

	public String getFilePath() {
		return filePath;
	}

	/**
	 * Converts the last video output timestamp from microseconds to milliseconds, e.g. 2,500,000
	 * becomes 2500; returns 0 before the video loop has created infoVedio.
	 */
	public int getCurrentPosition() {
		return infoVedio != null ? (int) (infoVedio.presentationTimeUs / 1000) : 0;
	}

	/**
	 * Seeks both extractors to the sync sample at or before msec, so playback may resume slightly
	 * earlier than asked. Does nothing before init has created both extractors.
	 */
	public void seekTo(int msec) {
		Trace.d("SeekTo Requested to : "+msec);
		if ((mVideoExtractor == null) || (mAudioExtractor == null)) {
			return;
		}

		// Holding this lock keeps releaseResource, also synchronized on this, from freeing the
		// extractors mid-seek.
		synchronized (this) {
			try {
				if (mAudioExtractor != null) {
					mAudioExtractor.seekTo(msec * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);

				}
				// With a seek callback set, re-reads the audio cache up to five times while more
				// than 250 ms (250000 µs) is cached.
				if (mSeekCb != null && mAudioExtractor != null) {
					int i=0;
					while (mAudioExtractor.getCachedDuration() > 250000 && i<5) {
						i++;
						Trace.d("seekbarinfo, AudioCache: "+mAudioExtractor.getCachedDuration());
					}
				}
				if (mVideoExtractor != null) {
					mVideoExtractor.seekTo(msec * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
				}
				if (mSeekCb != null) {
					if (mVideoExtractor != null){
						int j=0;
						// Waits up to five rounds of 100 ms, about half a second, for the video
						// cache to fall to 250 ms or less before seekEnded is reported.
						while (mVideoExtractor.getCachedDuration() > 250000 && j<5) {
							j++;
							Trace.d("seekbarinfo, VideoCache: "+mVideoExtractor.getCachedDuration());
							try {
								Thread.sleep(100);
							} catch (InterruptedException e) {
								Trace.e(e);
							}
						}
					}
					mSeekCb.seekEnded();
				}
				// Posts the sample time the video extractor landed on, in microseconds as a
				// string, with what 4 to the GL video handler.
				messageGlVideoDownloader = VideoPlayer360Activity.mGLVideoHandler.obtainMessage();

				messageGlVideoDownloader.obj = mVideoExtractor.getSampleTime() + "";
				messageGlVideoDownloader.what = 4;

				VideoPlayer360Activity.mGLVideoHandler.sendMessage(messageGlVideoDownloader);
			} catch (Exception e) {
				Trace.d("seekbarinfo, Seek bar Exception occurred. ");
				Trace.e(e);
			}
		}
	}

	public void pause() {
		isPlaying = false;
	}

	public void play() {
		isPlaying = true;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	/**
	 * Releases extractor and decoder resources. May be called after partial / failed
	 * initialization.
	 */
	public synchronized void releaseResource() {

		// Each release sits in its own try, so one failing call does not stop the remaining
		// resources from being freed.
		if (hasReleased == false) {
			hasReleased = true;
			if (mVideoExtractor != null) {
				Trace.d(" Release MediaPlayer mVideoExtractor. ");
				try {
					mVideoExtractor.release();
				} catch (Exception e) {
					Trace.e(e);
				}
			}

			if (mAudioExtractor != null) {
				Trace.d(" Release MediaPlayer mAudioExtractor. ");
				try {
					mAudioExtractor.release();
				} catch (Exception e) {
					Trace.e(e);
				}
			}
			if (mVideoDecoder != null) {
				Trace.d("Release MediaPlayer video decoder. ");
				try {
					// A codec is stopped before it is released.
					mVideoDecoder.stop();
				} catch (Exception e) {
					Trace.e(e);
				}
				try {
					mVideoDecoder.release();
				} catch (Exception e) {
					Trace.e(e);
				}
			}
			if (mAudioDecoder != null) {
				Trace.d("Release MediaPlayer audio decoder. ");
				try {
					mAudioDecoder.stop();
				} catch (Exception e) {
					Trace.e(e);
				}
				try {
					mAudioDecoder.release();
				} catch (Exception e) {
					Trace.e(e);
				}
			}
		}
	}

	public void setSeekCallback(SeekCallback cb) {
		mSeekCb = cb;
	}

	// Initializing
	public synchronized boolean init(final Activity context, final Surface surface, String filePath, SpeedControlCallback callback, Handler progressHandler) {
		// Resets all state so the object can be set up again. Returns false when a codec cannot be
		// created or configured, when the sample rate has no AAC index, or when any other
		// exception occurs.
		inCnt = 0;
		// Every flag and counter is reset here so a new init starts from a clean state.
		outCnt = 0;
		mContext = context;
		this.surface = surface;
		this.callback = callback;
		this.filePath = filePath;
		this.mProgressHandler = progressHandler;
		// This message is later sent through mProgressHandler with what 101 and the track duration
		// in microseconds.
		messageGlVideoDownloader = BaseGalleryActivity.mGLVideoHandler.obtainMessage();
		eosReceived = false;
		endOfAudio = false;
		hasAudio = false;
		hasVideo = false;
		shouldEndPlayerThread = false;

		try {

			// Both extractors read the same file; the video track is selected on one and the audio
			// track on the other.
			mVideoExtractor = new MediaExtractor();
			mVideoExtractor.setDataSource(filePath);
			mAudioExtractor = new MediaExtractor();
			mAudioExtractor.setDataSource(filePath);
			for (int i = 0; i < mVideoExtractor.getTrackCount(); i++) {
				MediaFormat format = mVideoExtractor.getTrackFormat(i);
				Trace.d("TAG", "format : "+format);
				String mime = format.getString(MediaFormat.KEY_MIME);

				// Reports the MIME subtype after the last slash, e.g. "video/avc" gives "avc"; it
				// runs for every track, so the last track's subtype is the one left.
				if (mime.length()>0 && VideoPlayer360Activity.getInstance() != null)
					VideoPlayer360Activity.getInstance().setVideoCodec(mime.substring(mime.lastIndexOf("/") + 1, mime.length()));

				if (mime.startsWith(VIDEO)) {
					hasVideo = true;
					try {
						// Frame rate falls back to 30 when the format has no frame-rate key.
						mFrameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
					} catch (Exception e) {
						Trace.e(e);
						mFrameRate = 30;
					}
					mVideoExtractor.selectTrack(i);
					try {
						mVideoDecoder = MediaCodec.createDecoderByType(mime);
						mVideoDecoder.configure(format, surface, null, 0);
						messageGlVideoDownloader.obj = format.getLong(MediaFormat.KEY_DURATION) + "";
						messageGlVideoDownloader.arg1 = 0;
						messageGlVideoDownloader.arg2 = 0;
						messageGlVideoDownloader.what = 101;
						mProgressHandler.sendMessage(messageGlVideoDownloader);

					} catch (Exception e_video) {
						Trace.e("codec '" + mime + "' failed configuration. " + e_video);
						return false;
					}
					if (mVideoDecoder == null) {
						Trace.e("Can't find Video info!");
						return false;
					}

					mVideoDecoder.start();
				} else if (mime.startsWith(AUDIO)) {
					hasAudio = true;
					mAudioExtractor.selectTrack(i);

					// The track's codec-specific data is read here only to be logged.
					ByteBuffer csd = format.getByteBuffer("csd-0");
					for (int j = 0; csd != null && csd.hasArray() && j < csd.capacity(); ++j) {
						Trace.e("TAG", "csd : "+csd.array()[j]);
					}

					mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
					channel = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
					if (VideoPlayer360Activity.getInstance() != null)
						VideoPlayer360Activity.getInstance().setAudioChannel(mContext, channel);

					// The track format is replaced by a minimal AAC-LC format built from its
					// sample rate and channel count; a rate outside the AAC table yields null and
					// init fails.
					format = makeAACCodecSpecificData(MediaCodecInfo.CodecProfileLevel.AACObjectLC, mSampleRate, channel);
					if (format == null)
						return false;
					try {
						mAudioDecoder = MediaCodec.createDecoderByType("audio/mp4a-latm");
						mAudioDecoder.configure(format, null, null, 0);
					} catch (Exception e_audio) {
						Trace.e("codec '" + mime + "' failed configuration. " + e_audio);
						return false;
					}

					if (mAudioDecoder == null) {
						Trace.e("Can't find Audio info!");
						return false;
					}
					mAudioDecoder.start();

				}
			}
		} catch (Exception e) {
			Trace.e(e);
			return false;
		}

		return true;
	}

	/**
	 * Feeds video samples to the decoder and renders each decoded frame to the surface, paced by
	 * the callback, until close, mIsPressNP, end of stream or shouldEndPlayerThread. Releases all
	 * resources when it exits.
	 */
	private void VideoDecoderAndPlay() {
		ByteBuffer[] videoDecoderInputBuffer = null;

		infoVedio = new MediaCodec.BufferInfo();

		// Grab the video decoder's input buffers
		videoDecoderInputBuffer = null;
		if (mVideoDecoder != null)
			videoDecoderInputBuffer = mVideoDecoder.getInputBuffers();

		// Stays true until the end of the input stream has been queued
		boolean isVideoInputDone = true;

		while (!eosReceived && (VideoPlayer360Activity.mIsPressNP != true)) {
			Trace.d("decoderPlay", "calling...");

			if (isVideoInputDone) {

				// Stop playback
				if (shouldEndPlayerThread || Thread.interrupted()) {
					break;
				}
				// Paused: no input is read; preRender is called with the last timestamp and the
				// loop repeats.
				if (isPlaying == false) {
					if (null != callback) {
						callback.preRender(infoVedio.presentationTimeUs, (int) (mFrameRate * getRate()));
					}
					continue;
				}

				// Apply a seek requested after a configuration change
				if (onConfigChangedSeekTo != 0 && mVideoDecoder != null) {
					seekTo(onConfigChangedSeekTo);
					onConfigChangedSeekTo = 0;
				}

				// If user intentionally stops the app just finish with the
				// playback codec
				if (shouldEndPlayerThread) {
					break;
				}

				int inIndexVedio = 0;
				if (mVideoDecoder != null) {
					// Waits up to 10 ms (10000 µs) for a free input buffer; a negative index means
					// none was free, and only output is polled this round.
					inIndexVedio = mVideoDecoder.dequeueInputBuffer(10000);
				}

				if (shouldEndPlayerThread) {
					break;
				}
				if (inIndexVedio >= 0) {
					ByteBuffer buffer = videoDecoderInputBuffer[inIndexVedio];
					int sampleSize = mVideoExtractor.readSampleData(buffer, 0);

					if (shouldEndPlayerThread) {
						break;
					}
					Trace.d("problem", "PlayerDecoderThread, Input FrameCnt: " + inCnt++ + "   sampleSize: " + sampleSize);

					// End of stream is queued when the read returned no data.
					if (sampleSize <= 0) {
						// Once end of stream is queued, no further input is read and the loop only
						// drains output.
						isVideoInputDone = false;
						Trace.d("InputVedioBuffer BUFFER_FLAG_END_OF_STREAM");
						if (mVideoDecoder != null) {
							mVideoDecoder.queueInputBuffer(inIndexVedio, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
						}
					} else {
						isVideoInputDone = true;
						// queue filled input buffer to decoder
						if (mVideoDecoder != null) {
							// The extractor's sample time, in microseconds, becomes the frame's
							// presentation time; advance follows so the next read gets the next
							// sample.
							mVideoDecoder.queueInputBuffer(inIndexVedio, 0, sampleSize, mVideoExtractor.getSampleTime(), 0);
						}
						// Report playback progress
						if (VideoPlayer360Activity.mFromUser == false) {
							messageMprogressHandler = mProgressHandler.obtainMessage();
							messageMprogressHandler.obj = mVideoExtractor.getSampleTime() + "";
							messageMprogressHandler.arg1 = 0; // progress ignore
							messageMprogressHandler.arg2 = 0; // max ignore
							messageMprogressHandler.what = 100;
							mProgressHandler.sendMessage(messageMprogressHandler);
						}
						mVideoExtractor.advance();
					}
				}
			}

			if (shouldEndPlayerThread) {
				break;
			}
			// Feed the video raw frames to video surface

			int outIndexVedio = 0;
			if (mVideoDecoder != null)
				outIndexVedio = mVideoDecoder.dequeueOutputBuffer(infoVedio, 10000);
			if (shouldEndPlayerThread) {
				break;
			}
			switch (outIndexVedio) {
			case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
				Trace.d("INFO_OUTPUT_BUFFERS_CHANGED");
				if (mVideoDecoder != null) {
					// The returned array is not kept, because this loop renders straight to the
					// surface and never reads output buffers.
					mVideoDecoder.getOutputBuffers();
				}
				break;
			case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
				if (mVideoDecoder != null) {
					MediaFormat format = mVideoDecoder.getOutputFormat();
					Trace.d("INFO_OUTPUT_FORMAT_CHANGED format : "+format);
				}
				break;
			case MediaCodec.INFO_TRY_AGAIN_LATER:
				break;
			// A real output frame: preRender gets its timestamp and the scaled frame rate (30 fps
			// at rate 2 gives 60), then releaseOutputBuffer with true draws it to the surface.
			default:
				
				Trace.d("getRate()", "getRateHere :"+getRate());
				if (null != callback) {
					callback.preRender(infoVedio.presentationTimeUs, (int) (mFrameRate * getRate()));
				}
				Trace.d("problem", "PlayerDecoderThread, Output FrameCnt: " + outCnt++ + "   infoVedio.presentationTimeUs: " + infoVedio.presentationTimeUs);
				if (mVideoDecoder != null)
					mVideoDecoder.releaseOutputBuffer(outIndexVedio, true);

				if (null != callback) {
					callback.postRender();
					callback.loopReset();
				}

				break;
			}

			// All decoded frames have been rendered, we can stop playing now
			if ((infoVedio.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && isPlaying) {
				Trace.d("OutputBuffer BUFFER_FLAG_END_OF_STREAM");
				// The audio loop is ended and joined first, so its decoder and extractor are not
				// released while it still uses them.
				endOfAudio = true;
				if (audioThread != null) {
					try {
						audioThread.join();
					} catch (InterruptedException e) {
						Trace.e(e);
					}
				}
				releaseResource();
				mContext.finish();
				break;
			}
			// Handle seek bar drag forward or backward.
			if (shouldEndPlayerThread) {
				break;
			}
			// On return from another activity, the flag is cleared, the saved playback rate
			// restored and both extractors moved to the seek bar position, converted from ms to
			// µs.
			if ((VideoPlayer360Activity.getInstance()).mIsReturnOnActivityResult) {
				VideoPlayer360Activity.getInstance().mIsReturnOnActivityResult = false;
				VideoPlayer360Activity.getInstance().mPlayback = true;
				// The caller's file and line are looked up only for the trace log.
				StackTraceElement caller = new Exception().getStackTrace()[1];
				Trace.d("seekbarinfo, seek called from... "+String.format(Locale.getDefault(), "[%s : %d]", caller.getFileName(), caller.getLineNumber()));
				// If seek bar has been dragged by user seek to that position
				setRate(VideoPlayer360Activity.mCurrentPlayBackRate);
				mVideoExtractor.seekTo(VideoPlayer360Activity.getInstance().mCurrentPosSeekbar * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
				Trace.d("seekbarinfo, VideoExtractor seek call finish. ");
				mAudioExtractor.seekTo(VideoPlayer360Activity.getInstance().mCurrentPosSeekbar * 1000L, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
				Trace.d("seekbarinfo, AudioExtractor seek call finish. ");
			}
			if (shouldEndPlayerThread) {
				break;
			}
		}
		// Reached on every loop exit; releaseResource does nothing if it has already run.
		releaseResource();
	}

	/**
	 * Feeds audio samples to the decoder and writes decoded 16-bit PCM to a streaming AudioTrack,
	 * adjusting its playback rate by rate, until end of stream, close, mIsPressNP or
	 * shouldEndPlayerThread.
	 */
	private void AudioDecoderAndPlay() {
		ByteBuffer[] audioDecoderInputBuffer = null;
		ByteBuffer[] audioDecoderOutputBuffer = null;

		infoAudio = new MediaCodec.BufferInfo();

		// Grab the audio decoder's input and output buffers
		audioDecoderInputBuffer = null;
		if (mAudioDecoder != null)
			audioDecoderInputBuffer = mAudioDecoder.getInputBuffers();

		audioDecoderOutputBuffer = null;
		if (mAudioDecoder != null)
			audioDecoderOutputBuffer = mAudioDecoder.getOutputBuffers();

		// Set up the audio track for playback
		final int channelConfiguration = (channel == 1) ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
		// The smallest buffer the platform accepts for this rate and layout is used as the track's
		// buffer size.
		final int min_buffer_size = AudioTrack.getMinBufferSize(mSampleRate, channelConfiguration, AudioFormat.ENCODING_PCM_16BIT);
		final AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, mSampleRate, channelConfiguration, AudioFormat.ENCODING_PCM_16BIT, min_buffer_size, AudioTrack.MODE_STREAM);

		track.play();

		MediaFormat format;

		try {
		while (endOfAudio == false && (VideoPlayer360Activity.mIsPressNP != true) && !shouldEndPlayerThread && !Thread.interrupted()) {
			if (isPlaying == false) {

				if (null != callback) {
					callback.preRender(infoAudio.presentationTimeUs, (int) (mFrameRate * getRate()));
				}
				continue;
			}

			if (onConfigChangedSeekTo != 0 && mVideoDecoder != null) {
				seekTo(onConfigChangedSeekTo);
				onConfigChangedSeekTo = 0;
			}

			if (shouldEndPlayerThread) {
				break;
			}

			int inIndexAudio = 0;
			if (mAudioDecoder != null) {
				// Waits up to 1 ms (1000 µs) for an input buffer.
				inIndexAudio = mAudioDecoder.dequeueInputBuffer(1000);
			}
			if (shouldEndPlayerThread) {
				break;
			}

			if (inIndexAudio >= 0) {
				ByteBuffer buffer = audioDecoderInputBuffer[inIndexAudio];

				int sampleSize = mAudioExtractor.readSampleData(buffer, 0);
				if (shouldEndPlayerThread) {
					break;
				}

				// Feed the audio raw samples to audio codec
				if (!mAudioExtractor.advance() || sampleSize <= 0) {
					Trace.d("InputAudioBuffer BUFFER_FLAG_END_OF_STREAM");
					if (mAudioDecoder != null) {
						mAudioDecoder.queueInputBuffer(inIndexAudio, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					}
				} else {
					if (mAudioDecoder != null) {
						mAudioDecoder.queueInputBuffer(inIndexAudio, 0, sampleSize, mAudioExtractor.getSampleTime(), 0);
					}
				}
				if (shouldEndPlayerThread) {
					break;
				}

				// Feed the audio raw samples to audio surface
				int outIndexAudio = 0;
				if (mAudioDecoder != null) {
					outIndexAudio = mAudioDecoder.dequeueOutputBuffer(infoAudio, 1000);
				}
				if (shouldEndPlayerThread) {
					break;
				}

				switch (outIndexAudio) {
				case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
					Trace.d("INFO_OUTPUT_BUFFERS_CHANGED");
					if (mAudioDecoder != null) {
						audioDecoderOutputBuffer = mAudioDecoder.getOutputBuffers();
					}
					break;
				case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
					if (mAudioDecoder != null) {
						format = mAudioDecoder.getOutputFormat();
						Trace.d("New format " + format);
						// The track is set to the decoder's new output sample rate, without the
						// speed multiplier.
						track.setPlaybackRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
					}
					break;
				case MediaCodec.INFO_TRY_AGAIN_LATER:
					Trace.d("DecodeActivity", "dequeueOutputBuffer timed out!");
					break;
				default:
					// The first decoded audio buffer clears mPlayback on the activity.
					VideoPlayer360Activity.getInstance().mPlayback = false;

					if (mAudioDecoder != null)
						format = mAudioDecoder.getOutputFormat();
					else
						format = null;

					// Scales the track's rate by the speed, e.g. 48000 Hz at rate 1.5 plays at
					// 72000 Hz, matching the faster video.
					if (null != format)
						track.setPlaybackRate((int) (format.getInteger(MediaFormat.KEY_SAMPLE_RATE) * getRate()));

					ByteBuffer outBuffer = audioDecoderOutputBuffer[outIndexAudio];

					Trace.v("DecodeActivity", "We can't use this buffer but render it due to the API limit, " + outBuffer);
					// Copies size bytes from the buffer's offset into an array, then clears the
					// buffer before handing it back to the codec.
					byte[] outData = new byte[infoAudio.size];
					((Buffer) outBuffer).position(infoAudio.offset);
					outBuffer.get(outData);
					((Buffer) outBuffer).clear();
					track.write(outData, 0, infoAudio.size);
					if (mAudioDecoder != null) {
						mAudioDecoder.releaseOutputBuffer(outIndexAudio, false);
					}
					break;
				}

				// All decoded frames have been rendered, we can stop playing
				// now
				if ((infoAudio.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && isPlaying) {
					Trace.d("DecodeActivity", "OutputBuffer BUFFER_FLAG_END_OF_STREAM");
					releaseResource();
					mContext.finish();
					break;
				}
				if (shouldEndPlayerThread) {
					break;
				}
			}
			if (shouldEndPlayerThread) {
				break;
			}
		}
		} finally {
			track.release();
			releaseResource();
		}
	}

	/**
	 * Builds the two-byte AAC AudioSpecificConfig: 5 bits object type, 4 bits frequency index, 4
	 * bits channel count. For AAC-LC (2), 44100 Hz (index 4) and 2 channels: first byte
	 * (2<<3)|(4>>1) = 18, second byte ((4<<7)&0x80)|(2<<3) = 16.
	 */
	private MediaFormat makeAACCodecSpecificData(int audioProfile, int sampleRate, int channelCount) {
		MediaFormat format = new MediaFormat();
		format.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
		format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
		format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelCount);

		// Frequencies are listed in the standard MPEG-4 audio sampling-frequency index order; the
		// position found is the index written into the config.
		int samplingFreq[] = { 96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000 };

		// Search the Sampling Frequencies
		int sampleIndex = -1;
		for (int i = 0; i < samplingFreq.length; ++i) {
			if (samplingFreq[i] == sampleRate) {
				Trace.d("TAG", "kSamplingFreq " + samplingFreq[i] + " i : "+i);
				sampleIndex = i;
			}
		}

		// A sample rate not in the table returns null, which makes init fail.
		if (sampleIndex == -1) {
			return null;
		}

		ByteBuffer csd = ByteBuffer.allocate(2);
		csd.put((byte) ((audioProfile << 3) | (sampleIndex >> 1)));

		((Buffer) csd).position(1);
		// The low bit of the frequency index goes to the top bit of the second byte, followed by
		// the channel count.
		csd.put((byte) ((byte) ((sampleIndex << 7) & 0x80) | (channelCount << 3)));
		((Buffer) csd).flip();
		format.setByteBuffer("csd-0", csd);

		for (int k = 0; k < csd.capacity(); ++k) {
			Trace.e("TAG", "csd : "+csd.array()[k]);
		}

		return format;
	}

	@Override
	public synchronized void run() {

		Trace.d("runPlayerThread", "runPlayer thread calling..");

		// Video Decoder and Play
		if (hasVideo)
			(new Thread(VideoDecoderAndPlayRunnable)).start();

		// Audio decoder and Play
		if (hasAudio)
			(audioThread = new Thread(AudioDecoderAndPlayRunnable)).start();

	}

	/**
	 * Only sets the end flags; each loop stops at its next check and releases resources itself.
	 */
	public void close() {
		eosReceived = true;
		endOfAudio = true;
	}

	/**
	 * An exception in the video loop is logged and resources are released so the codecs are not
	 * left running.
	 */
	private Runnable VideoDecoderAndPlayRunnable = new Runnable() {
		public synchronized void run() {
			try {
				VideoDecoderAndPlay();
			}catch(Exception e){
				Trace.e(e);
				releaseResource();
			}
		}
	};

	/**
	 * An exception in the audio loop is only logged; the loop's own finally block has already
	 * released the track and resources.
	 */
	private Runnable AudioDecoderAndPlayRunnable = new Runnable() {
		public synchronized void run() {
			try {
				AudioDecoderAndPlay();
			}catch(Exception e){
				Trace.e(e);
			}
		}
	};
}
