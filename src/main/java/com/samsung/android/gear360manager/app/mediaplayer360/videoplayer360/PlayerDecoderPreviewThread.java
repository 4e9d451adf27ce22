/*
 * Plays one media file by decoding its video onto a Surface and its audio into an AudioTrack with
 * MediaCodec, using four threads. run() opens two extractors on the file and creates a video
 * decoder bound to the surface. It builds an AAC decoder from a generated codec header, then
 * starts an extract thread that feeds both decoders, earlier sample first, plus one output thread
 * for each track found. Pause, play, seek and close work through volatile flags and lock objects.
 * A seek is a handshake: the extract thread waits for each output thread to park, flushes that
 * decoder, repositions both extractors and resumes. Progress and duration go to the progress
 * handler as messages, and releaseResource() frees codecs and extractors on a separate thread;
 * init() must be called before start().
 */
package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;

import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.util.Trace;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * The thread's own run() only initializes and starts the worker threads, then returns; decoding
 * and output happen on the workers.
 */
public class PlayerDecoderPreviewThread extends Thread {

    private static final String TAG_VID = "DecPreviewThreadVid";
    private static final String TAG_AUD = "DecPreviewThreadAud";
    private static final String TAG_EXT = "DecPreviewThreadExt";

    /**
     * Optional pacing hooks; every call site checks for null, so playback simply runs without
     * pacing when none is given.
     */
    SpeedControlCallback callback = null;
    /**
     * Speed factor; the video thread multiplies it by mFrameRate for the fps passed to preRender,
     * e.g. 1.5 × 30 gives 45, with the int cast truncating any fraction.
     */
    float rate = 1; // normal speed

	/**
	 * Position in milliseconds that either output thread turns into a seekTo() on its next pass
	 * and then clears; 0 means no request, so position 0 cannot be asked for this way.
	 */
	public int onConfigChangedSeekTo =0;
	public boolean isBool = false;
    /**
     * Two extractors on the same file keep the audio and video read positions independent; each
     * has only its own track selected.
     */
    private MediaExtractor mVideoExtractor;
    private MediaExtractor mAudioExtractor;
    /**
     * Read from the audio track's format and used both for the generated AAC header and for the
     * AudioTrack.
     */
    private int mSampleRate = 0;
    private int mAudioTrackId = -1;
    private int mVideoTrackId = -1;

    /**
     * With a source frame rate above this and below sDecodingSkipMinFrameRate, only every
     * mVidDiv-th decoded frame is rendered.
     */
    private static final float sTargetFrameRate = 15;

    /**
     * Source frame rates strictly above this make the extract thread skip non-key samples instead
     * of decoding them.
     */
    private static final float sDecodingSkipMinFrameRate = 60;

    private int mFrameRate;
    private Activity mContext = null;

    private MediaCodec mVideoDecoder;
    private MediaCodec mAudioDecoder;
    private Surface surface = null;
    private String filePath = null;

    /**
     * Metadata of the last dequeued output buffers; infoVedio stays null until the video thread
     * starts, which getCurrentPosition() checks for.
     */
    private MediaCodec.BufferInfo infoVedio = null;
    private MediaCodec.BufferInfo infoAudio = null;

    /**
     * Volatile because control calls write it while the extract, video and audio loops poll it.
     */
    volatile boolean isPlaying = true;
    private Handler mProgressHandler = null;
    /**
     * Lets releaseResource() do its joins and start the release thread only on its first call.
     */
    private boolean hasReleased = false;
	public volatile boolean shouldEndPlayerThread =false;
    int channel = 0;

    private boolean hasAudio = false;
    private boolean hasVideo = false;

	/**
	 * eosReceived ends the extract and video loops, endOfAudio ends the audio loop; both are set
	 * on video end of stream and by close().
	 */
	private volatile boolean eosReceived;
    private volatile boolean endOfAudio;

	/**
	 * Decoded video frames since start or the last seek; a frame is rendered when the count before
	 * incrementing is a multiple of mVidDiv.
	 */
	private int mVidCnt = 0;
    private int mVidDiv = 1;

	private static final String AUDIO = "audio/";
    private static final String VIDEO = "video/";
	private Message messageGlVideoDownloader;
	private Message messageMprogressHandler;
    /**
     * Preload target in microseconds: initialize() advances each extractor until a sample at or
     * past 3,000,000 us, then rewinds to 0.
     */
    private static final long sPreLoadTimeStamp = 3000000; // 3 Secs

    /**
     * Retrieve current playback rate
     *
     * @return playback rate
     */
    public synchronized float getRate() {
        return rate;
    }

    /**
     * Set the playback rate
     *
     * @param rate Playback rate (Normal speed = 1)
     */
    public synchronized void setRate(final float rate) {
        Trace.d(TAG_EXT,this.rate+"set");
        this.rate = rate;
    }

    /**
     * Returns the surface object
     *
     * @return Surface used in this player
     */
    public Surface getSurface() {
        return surface;
    }

    /**
     * Returns the file path
     *
     * @return file path
     */
    public String getFilePath() {
        return filePath;
    }

    /**
     * Returns the current time
     *
     * @return current time (milliseconds)
     */
    public int getCurrentPosition() {
		// Converts microseconds to milliseconds, e.g. 1,234,567 us gives 1234 ms; before the video
		// thread creates infoVedio this returns 0.
		if(null !=infoVedio){
			return (int) (infoVedio.presentationTimeUs/1000);
		}
        return 0;
    }

    private int seekPosition = 0;

    /**
     * This method is called to set the player time
     *
     * @param position curent time
     */
    public void seekTo(int position) {
        // Only records the request; the extract thread performs the seek on its next loop pass.
        Trace.d(TAG_EXT,"seekTo Requested to : " + position);
        // Written before the volatile isSeekRequested, so the extract thread, which reads that
        // flag first, is guaranteed to see this value.
        seekPosition = position;
        isSeekRequested = true;
    }

    /**
     * This method is called to set pause
     */
    public void pause() {
        Trace.d(TAG_EXT, "pause called. ");
        // Only clears the flag; each worker notices it on its next pass and waits on its own
        // play/pause lock until play() or close() wakes it.
        this.isPlaying = false;
    }

    /**
     * This method is called to resume from pause
     */
    public void play() {
        Trace.d(TAG_EXT,"play called");
        this.isPlaying = true;
        if (callback != null) {
            callback.setResumeTimer();
        }

        // The lock objects are null until initialize() runs, so before that play() only sets the
        // flag. The extract thread also calls play() after every seek, which resumes playback even
        // if it was paused before.
        if (extractPlayPauseMonitor != null) {
            synchronized (extractPlayPauseMonitor) {
                extractPlayPauseMonitor.notifyAll();
            }
        }
        if (videoPlayPauseMonitor != null) {
            synchronized (videoPlayPauseMonitor) {
                videoPlayPauseMonitor.notifyAll();
            }
        }
        if (audioPlayPauseMonitor != null) {
            synchronized (audioPlayPauseMonitor) {
                audioPlayPauseMonitor.notifyAll();
            }
        }

    }

    /**
     * This method is called to determine whether the player is playing or not
     *
     * @return true if the playing, false if not playing.
     */
    public boolean isPlaying() {
        return this.isPlaying;
    }

    /**
     * This method is called to destroy the player object
     */
    private void releaseResource() {
        // Only the first caller continues; later calls from close(), run() or the video thread
        // return at once.
        if (!hasReleased) {
            hasReleased = true;
            // Joins the extract and audio threads so nothing is still feeding or draining the
            // codecs when they are freed; the video thread is not joined because it calls this
            // method itself.
            if (extractThread != null) {
                Trace.d(TAG_EXT, "Release extractThread=>isAlive: " + extractThread.isAlive() + "   calling join now.");
                try {
                    extractThread.join();
                } catch (InterruptedException e) {
                }
            } else {
                Trace.d(TAG_EXT, "Release extractThread is null.");
            }
            if (audioThread != null) {
                Trace.d(TAG_EXT, "Release audioThread=>isAlive: " + audioThread.isAlive() + "   calling join now.");
                try {
                    audioThread.join();
                } catch (InterruptedException e) {
                }
            } else {
                Trace.d(TAG_EXT, "Release audioThread is null.");
            }
            if (releaseThread != null) {
                Trace.d(TAG_EXT, "Release releaseThread.isAlive(): " + releaseThread.isAlive());
                releaseThread = null;
            }
            // Freeing runs on its own thread so the caller is not blocked; close() joins it when
            // it must wait. Each stop and release has its own try, so one failure does not skip
            // the rest.
            releaseThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (mVideoExtractor != null) {
                        Trace.d(TAG_VID,  " Release MediaPlayer ML preview mExtractor. ");
                        try {
                            mVideoExtractor.release();
                        } catch (Exception e) {
                            Trace.e(e);
                        }
                    }
                    if (mAudioExtractor != null) {
                        Trace.d(TAG_AUD,  " Release MediaPlayer ML preview mExtractor. ");
                        try {
                            mAudioExtractor.release();
                        } catch (Exception e) {
                            Trace.e(e);
                        }
                    }
                    if (mVideoDecoder != null) {
                        Trace.d(TAG_EXT, "Release MediaPlayer video decoder. ");
                        try {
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
                        Trace.d(TAG_EXT, "Release MediaPlayer audio decoder. ");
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

                    extractThread = null;
                    audioThread = null;
                    videoThread = null;
                }
            });
            releaseThread.start();
        }
    }

    private SeekCallback mSeekCb = null;

    /**
     * This method is called to set SeekCallback
     *
     * @param cb SeekCallback
     */
    public void setSeekCallback(SeekCallback cb) {
        mSeekCb = cb;
    }

    private Thread extractThread = null;
    private Thread videoThread = null;
    private Thread audioThread = null;
    private Thread releaseThread = null;

    /**
     * This method is called to initialize Player thread , it should be called before run..
     */
    public synchronized boolean init(Activity context, Surface surface, String filePath, SpeedControlCallback callback, Handler mProgressHandler) {
        // Resets the end flags so a fresh run() starts with its loops open; the duration message
        // obtained below is filled in and sent by initialize().
        this.mContext=context;
        this.surface = surface;
        this.callback = callback;
        this.filePath = filePath;
        this.mProgressHandler = mProgressHandler;
        // Taken from BaseGalleryActivity's static handler but sent later through mProgressHandler,
        // which becomes its target when sent.
        messageGlVideoDownloader = BaseGalleryActivity.mGLVideoHandler.obtainMessage();
		this.eosReceived = false;
		this.shouldEndPlayerThread = false;
        this.endOfAudio = false;
        this.hasAudio = false;
        this.hasVideo = false;
        this.mVidCnt = 0;
        return true;
    }

    private Object audioSeekMonitor = null;
    private Object videoSeekMonitor = null;
    private Object extractSeekMonitorForAudio = null;
    private Object extractSeekMonitorForVideo = null;
    private Object extractPlayPauseMonitor = null;
    private Object videoPlayPauseMonitor = null;
    private Object audioPlayPauseMonitor = null;

    private volatile boolean lockVideoForSeek = false;
    private volatile boolean lockAudioForSeek = false;
    private volatile boolean isSeekRequested = false;

	/**
	 * Opens the file twice, selects tracks, creates and starts the decoders and preloads. Returns
	 * false on an empty path, an unreadable file, a file with no tracks, a codec failure, an audio
	 * rate outside the AAC table, or any exception while scanning tracks.
	 */
	private boolean initialize() {
		Trace.d(TAG_EXT, "initialize STARTED...");
        // The lock objects are created before any early return, so close() and play() can still
        // notify them when initialization fails.
        videoSeekMonitor = new Object();
        audioSeekMonitor = new Object();
        extractSeekMonitorForVideo = new Object();
        extractSeekMonitorForAudio = new Object();
        videoPlayPauseMonitor = new Object();
        audioPlayPauseMonitor = new Object();
        extractPlayPauseMonitor = new Object();

		outCnt = 0;


		if (TextUtils.isEmpty(filePath)) {
			Trace.e(TAG_EXT, "Error. filePath is empty()");
			return false;
		}

		try {
			mVideoExtractor = new MediaExtractor();
			mVideoExtractor.setDataSource(filePath);
		} catch (IOException e) {
			Trace.e("initialize exception", e);
			return false;
		}

		if (mVideoExtractor.getTrackCount() == 0) {
			Trace.e(TAG_EXT, "mVideoExtractor.getTrackCount() == 0");
			return false;
		}

		try {
			mAudioExtractor = new MediaExtractor();
			mAudioExtractor.setDataSource(filePath);
		} catch (IOException e) {
			Trace.e("initialize IOexception", e);
			return false;
		}

		try{

			for (int i = 0; i < mVideoExtractor.getTrackCount(); i++) {
				MediaFormat format = mVideoExtractor.getTrackFormat(i);
				Trace.d(TAG_EXT, "initialize format : " + format);
				String mime = format.getString(MediaFormat.KEY_MIME);
				// The MIME subtype of every track is reported to the activity, e.g. "video/avc"
				// gives "avc".
				if(mime.length()>0 && null != VideoPlayer360Activity.getInstance())
				{
                    VideoPlayer360Activity.getInstance().setVideoCodec(mime.substring(mime.lastIndexOf("/")+1,mime.length()));
				}


                if (mime.startsWith(VIDEO)) {
                    hasVideo = true;
					mVideoTrackId = i;
                    try{
                        // KEY_FRAME_RATE is absent from some formats; getInteger then throws and
                        // the rate falls back to 30.
                        mFrameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }catch (Exception e){
                        Trace.e(e);
                        mFrameRate = 30;//Default case
                    }

                    // Examples: 30 fps gives 30/15 = 2, every second frame rendered; 24 fps gives
                    // 1.6, truncated to 1 and raised to 2; 15 fps or less, or 60 and above, keeps
                    // 1.
                    mVidDiv = 1;
                    if (mFrameRate > sTargetFrameRate && mFrameRate < sDecodingSkipMinFrameRate) {
                        mVidDiv = (int) (mFrameRate / sTargetFrameRate);
                        if (mVidDiv <= 1) {
                            mVidDiv = 2;
                        }
                    }
                    Trace.d(TAG_EXT, "initialize mFrameRate: " + mFrameRate + " | Skip " + mVidDiv);
					mVideoExtractor.selectTrack(i);
                    try {
                        // The decoder renders straight to the given surface. Once it is
                        // configured, the duration in microseconds goes out as a decimal string
                        // with what=101; a failure to create, configure or read KEY_DURATION makes
                        // init fail.
                        mVideoDecoder = MediaCodec.createDecoderByType(mime);
                        if (mVideoDecoder != null) {
                            mVideoDecoder.configure(format, surface, null, 0);
                        }
						messageGlVideoDownloader.obj = "" + format.getLong(MediaFormat.KEY_DURATION);
						messageGlVideoDownloader.arg1 = 0;
						messageGlVideoDownloader.arg2 = 0;
						messageGlVideoDownloader.what = 101;
						mProgressHandler.sendMessage(messageGlVideoDownloader);
					} catch (Exception e) {
						Trace.e(TAG_EXT, "initialize codec '" + mime + "' failed configuration. " + e);
						return false;
					}
                    if (mVideoDecoder == null) {
                        Trace.e(TAG_EXT,  "initialize Can't find Video info!");
                        return false;
                    }
                    mVideoDecoder.start();

                    // Reads ahead through the first 3 s, or the whole track if shorter, then seeks
                    // back to the closest sync sample at 0 so extraction starts from the
                    // beginning.
                    for (;;) {
                        if (!mVideoExtractor.advance()) {
                            Trace.d(TAG_EXT, "less than 3s video data");
                            break;
                        }
                        if (mVideoExtractor.getSampleTime() >= sPreLoadTimeStamp){
                            break;
                        }
                    }
                    mVideoExtractor.seekTo(0,MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                } else if(mime.startsWith(AUDIO)) {
                    hasAudio = true;
                    mAudioTrackId = i;
                    mAudioExtractor.selectTrack(i);
                    selectCodec(mime);
                    Trace.e(TAG_EXT, "initialize audio mime: " + mime);
                    Trace.d(TAG_EXT, "initialize audio format: " + format);

					ByteBuffer ab = format.getByteBuffer("csd-0");
					for (int k = 0; ab != null && k < ab.capacity(); ++k) {
						Trace.e(TAG_EXT, "initialize csd : " + ab.array()[k]);
					}

				MediaFormat mMediaFormat = format;
				// getInteger throws when either key is missing, which reaches the outer catch and
				// makes initialize() return false.
				mSampleRate = mMediaFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
				channel = mMediaFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);

					if(null !=VideoPlayer360Activity.getInstance()){
						VideoPlayer360Activity.getInstance().setAudioChannel(mContext,channel);
					}

					// The audio decoder is configured from a format built from the rate and
					// channel count with the AAC-LC profile, not from the track's own format; a
					// null result means the rate is not in the table.
					MediaFormat aacFormat = makeAACCodecSpecificData(MediaCodecInfo.CodecProfileLevel.AACObjectLC, mSampleRate, channel);
					if (aacFormat == null) {
						return false;
					}
					try {
						// "audio/mp4a-latm" is the same value as MediaFormat.MIMETYPE_AUDIO_AAC
						// used in the generated format.
						mAudioDecoder = MediaCodec.createDecoderByType("audio/mp4a-latm");
						mAudioDecoder.configure(aacFormat, null, null, 0);
					} catch (Exception e) {
						Trace.e(TAG_EXT, "initialize codec '" + mime + "' failed configuration. " + e);
						return false;
					}
                    if (mAudioDecoder == null) {
                        Trace.e(TAG_EXT,  "initialize Can't find Audio info!");
                        return false;
                    }
                    mAudioDecoder.start();

                    // Same 3 s read-ahead and rewind as for the video track.
                    for (;;) {
                        if (!mAudioExtractor.advance()) {
                            Trace.d(TAG_EXT, "less than 3s video data");
                            break;
                        }
                        if (mAudioExtractor.getSampleTime() >= sPreLoadTimeStamp){
                            break;
                        }
                    }
                    mAudioExtractor.seekTo(0,MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                }
            }
			return true;
		}catch (Exception e){
			Trace.e(e);
		}
		return false;
	}

    /**
     * Returns the first encoder in the full codec list whose supported types match the MIME type
     * case-insensitively, or null when none does; decoders are skipped.
     */
    private static MediaCodecInfo selectCodec(String mimeType) {
        MediaCodecList codecList = new MediaCodecList(
                MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
        Trace.d(TAG_EXT,
                "selectCodec number of " + "codecs: " + codecInfos.length);

        for (MediaCodecInfo codecInfo : codecInfos) {
            Trace.d(TAG_EXT,
                    "selectCodec " + "codec name: " + codecInfo.getName());

            if (!codecInfo.isEncoder()) {
                continue;
            }
            String[] types = codecInfo.getSupportedTypes();
            for (String type : types) {
                if (type.equalsIgnoreCase(mimeType)) {
                    return codecInfo;
                }
            }
        }
        return null;
    }

    /**
     * Single feeder for both decoders. Each pass handles a pending seek, waits while paused, then
     * queues one input sample from the track whose next sample is earlier, audio winning ties.
     * Ends on eosReceived, the activity's static mIsPressNP, shouldEndPlayerThread, interrupt, or
     * after queuing video end-of-stream.
     */
    private void extractFrames() {
        Trace.d(TAG_EXT, "extractFrames STRATED... audioTrackId: " + mAudioTrackId + "  videoTrackId: " + mVideoTrackId);
        Trace.d(TAG_EXT, "extractFrames mAudioDecoder: " + mAudioDecoder + "  mVideoDecoder: " + mVideoDecoder);

        // Long.MAX_VALUE acts as "no sample": with no audio decoder the video branch is always
        // taken, and with no video decoder the audio branch always is.
        long audioSampleTime = Long.MAX_VALUE;
        long videoSampleTime = Long.MAX_VALUE;
        boolean audioEosReceived = false;
        while ( !eosReceived && !VideoPlayer360Activity.mIsPressNP && !shouldEndPlayerThread && !Thread.interrupted()) {
            if (mAudioDecoder == null && mVideoDecoder == null) {
                Trace.e(TAG_EXT,  "There is no Audio & Video Decoder Instance");
                break;
            }

            // For each decoder the thread raises that decoder's lock flag and waits until the
            // output thread has parked. Only then does it flush the codec, so no thread is
            // dequeuing from it during the flush. Clearing the flag and notifying lets the output
            // thread continue.
            if (isSeekRequested) {
                if (mSeekCb != null) {
                    mSeekCb.seekStarted();
                } else {
                    Trace.d(TAG_EXT, "extractFrames mSeekCb is null. Progress bar will not be shown. ");
                }

                if (mAudioDecoder != null) {
                    // The flag is set while holding this lock; the output thread's notifyAll needs
                    // the same lock, which it only gets once wait() releases it, so the wake-up
                    // cannot arrive before the wait.
                    synchronized (extractSeekMonitorForAudio) {
                        lockAudioForSeek = true;
                        try {
                            Trace.d(TAG_EXT, "extractFrames extractSeekMonitorForAudio Locking now. ");
                            extractSeekMonitorForAudio.wait();
                        }catch (InterruptedException e){}
                    }

                    Trace.d(TAG_EXT, "extractFrames flushing mAudioDecoder. start");
                    mAudioDecoder.flush();
                    Trace.d(TAG_EXT, "extractFrames flushing mAudioDecoder. finish");
					// Cleared before notifying, so an audio thread that has not parked yet sees
					// false under audioSeekMonitor and does not wait at all.
					lockAudioForSeek = false;
                    synchronized(audioSeekMonitor) {
                        audioSeekMonitor.notifyAll();
                    }
                }

                if (mVideoDecoder != null) {
                    synchronized (extractSeekMonitorForVideo) {
                        lockVideoForSeek = true;
                        try {
                            Trace.d(TAG_EXT, "extractFrames extractSeekMonitorForVideo Locking now. ");
                            extractSeekMonitorForVideo.wait();
                        }catch (InterruptedException e){}
                    }
                    Trace.d(TAG_EXT, "extractFrames flushing mVideoDecoder. start");
                    mVideoDecoder.flush();
                    if(null != callback) {
                        callback.setResetTimer();
                    }
                    Trace.d(TAG_EXT, "extractFrames flushing mVideoDecoder. finish");
					lockVideoForSeek = false;
                    synchronized(videoSeekMonitor) {
                        videoSeekMonitor.notifyAll();
                    }
					// Restarting the count makes the first frame after the seek render, since 0 %
					// mVidDiv is 0.
					mVidCnt = 0;
                }

                // Milliseconds to microseconds, e.g. 2500 ms gives 2,500,000 us; the long literal
                // keeps positions past about 35.8 minutes from overflowing int.
                long seekTime = seekPosition * 1000l;
                Trace.d(TAG_EXT, "extractFrames seekbarinfo, Extractor seek call start");
                if (mVideoDecoder != null) {
                    mVideoExtractor.seekTo(seekTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    Trace.d(TAG_EXT, "extractFrames starting video buffering. ");
                    // After seeking to the closest sync sample, reads ahead up to 100 samples,
                    // which the log calls buffering, and seeks back to the same point so feeding
                    // resumes from there.
                    for(int i=0 ;i<100; i++){ // Skipp 100
                        mVideoExtractor.advance();
                    }
                    mVideoExtractor.seekTo(seekTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                }

                if (mAudioDecoder != null) {
                    mAudioExtractor.seekTo(seekTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                    Trace.d(TAG_EXT,"extractFrames starting audio buffering. ");
                    for(int i=0 ;i<100; i++){ // Skipp 100
                        mAudioExtractor.advance();
                    }
                    mAudioExtractor.seekTo(seekTime, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                }

                Trace.d(TAG_EXT,"extractFrames seekbarinfo, Extractor seek call finish. ");
				isBool = true;
                // Clearing the request re-enables the video thread's progress messages; play()
                // then sets isPlaying and wakes all three pause locks.
                isSeekRequested=false;
                play();
                if (mSeekCb != null) {
                    mSeekCb.seekEnded();
                } else {
                    Trace.d(TAG_EXT, "extractFrames mSeekCb is null. Progress bar will not be closed.");
                }
                if (shouldEndPlayerThread || Thread.interrupted()){
                    break;
                }
            }

            // The flags are re-checked under the lock, so a play() or close() that ran between the
            // outer check and the wait is not missed, since both notify under this same lock.
            if (!isPlaying) {
                synchronized (extractPlayPauseMonitor) {
                    try {
                        if (!isPlaying && !shouldEndPlayerThread) {
                            extractPlayPauseMonitor.wait();
                        }
                    } catch (InterruptedException e) {}

                }
            }

            if (mAudioDecoder != null) {
                // Once audio end-of-stream is queued the time stays Long.MAX_VALUE, so video is
                // chosen from then on.
                if(!audioEosReceived) {
                    audioSampleTime = mAudioExtractor.getSampleTime();
                }
            }

            if (mVideoDecoder != null) {
                videoSampleTime = mVideoExtractor.getSampleTime();
            }

            // Audio wins ties: audio at 40,000 us against video at 40,000 us queues audio; against
            // video at 33,366 us video goes first.
            if (audioSampleTime <= videoSampleTime && mAudioDecoder != null) {

                if (shouldEndPlayerThread || Thread.interrupted()){
                    break;
                }
                // 5 ms timeout; with no free input buffer the pass ends and the times are compared
                // again next pass.
                int audioInIndex = mAudioDecoder.dequeueInputBuffer(5000);

                if (shouldEndPlayerThread || Thread.interrupted()){
                    break;
                }

                if (audioInIndex >= 0) {
                    ByteBuffer inputBuffer = mAudioDecoder.getInputBuffer(audioInIndex);
                    // The codec gets audioSampleTime, the time read before this sample was copied,
                    // as its timestamp.
                    int sampleSize = mAudioExtractor.readSampleData(inputBuffer, 0);
                    Trace.d(TAG_EXT,"aud sampleSize: " + sampleSize + "audioInIndex" + audioInIndex + "  sampleTime: " + mAudioExtractor.getSampleTime());
                    if (shouldEndPlayerThread || Thread.interrupted()){
                        break;
                    }
                    // If advance reports no further sample or the read gave no data, an empty
                    // end-of-stream buffer is queued in its place and the loop continues feeding
                    // video.
                    if (mAudioExtractor.advance() && sampleSize > 0) {
                        mAudioDecoder.queueInputBuffer(audioInIndex, 0, sampleSize, audioSampleTime, 0);
                        Trace.d(TAG_EXT,"aud queue insampleSize: " + sampleSize + " | audioInIndex" + audioInIndex + "  sampleTime: " + audioSampleTime);
                    } else {
                        Trace.d(TAG_EXT, "extractFrames InputAudioBuffer BUFFER_FLAG_END_OF_STREAM");
                        mAudioDecoder.queueInputBuffer(audioInIndex, 0, 0, 0,MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        audioEosReceived = true;
                        audioSampleTime = Long.MAX_VALUE;
                    }
                }

                if (shouldEndPlayerThread || Thread.interrupted()){
                    break;
                }

            } else {

                if (mVideoDecoder == null) {
                    continue;
                }

                if (shouldEndPlayerThread || Thread.interrupted()){
                    break;
                }

                // The flags are compared exactly with the key-frame flag below, so a sync sample
                // that also carries any other flag counts as non-key.
                int sampleFlag =  mVideoExtractor.getSampleFlags();

                Trace.d(TAG_EXT,"mFrameRate : " + mFrameRate + " | sampleFlag : " + sampleFlag  );
                // Above 60 fps only key frames reach the decoder, e.g. a 120 fps clip decodes only
                // its sync samples; exactly 60 fps is decoded in full.
                if (mFrameRate > sDecodingSkipMinFrameRate && (sampleFlag != MediaCodec.BUFFER_FLAG_KEY_FRAME)) {
                    if (mVideoExtractor.advance()) {
                        Trace.d(TAG_EXT,"skip flag " + sampleFlag  + "  sampleTime: " + videoSampleTime);
                        if (shouldEndPlayerThread || Thread.interrupted()) {
                            break;
                        }
                    } else {
                        Trace.d(TAG_EXT, "extractFrames skip BUFFER_FLAG_END_OF_STREAM");
                        int videoIndex;
                        // Ending the stream while skipping: waits for a free input buffer,
                        // checking the stop flags between 5 ms attempts, then queues end-of-stream
                        // and leaves the loop.
                        while ((videoIndex = mVideoDecoder.dequeueInputBuffer(5000)) < 0) {
                            if (shouldEndPlayerThread || Thread.interrupted()) {
                                return;
                            }
                        }
                        Trace.d(TAG_EXT, "extractFrames skip BUFFER_FLAG_END_OF_STREAM");
                        mVideoDecoder.queueInputBuffer(videoIndex, 0, 0, 0,
                                MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        break;
                    }
                } else{

                    // Same 5 ms input timeout as audio; with no free buffer the pass simply
                    // repeats.
                    int videoInIndex = mVideoDecoder.dequeueInputBuffer(5000);

                    if (shouldEndPlayerThread || Thread.interrupted()){
                        break;
                    }

                    if (videoInIndex >= 0) {
                        ByteBuffer inputBuffer = mVideoDecoder.getInputBuffer(videoInIndex);
                        int sampleSize = mVideoExtractor.readSampleData(inputBuffer, 0);
                        Trace.d(TAG_EXT,"vid get sample sampleSize: " + mVideoExtractor.getSampleTime());

                        if (shouldEndPlayerThread|| Thread.interrupted() ){
                            break;
                        }

                        // With no next sample or an empty read, an empty end-of-stream buffer
                        // replaces the sample and extraction stops for good.
                        if (!mVideoExtractor.advance() || sampleSize <= 0) {
                            Trace.d(TAG_EXT,  "extractFrames InputVideoBuffer BUFFER_FLAG_END_OF_STREAM");
                            mVideoDecoder.queueInputBuffer(videoInIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            break;
                        } else {
                            // Uses the sample time read at the top of this pass as the
                            // presentation time.
                            mVideoDecoder.queueInputBuffer(videoInIndex, 0, sampleSize, videoSampleTime, 0);
                            Trace.d(TAG_EXT,  "vid queue insampleSize: " + sampleSize  + " | videoInIndex" + videoInIndex + "sampleFlags: " + sampleFlag +  "  sampleTime: " + videoSampleTime);

                            if (shouldEndPlayerThread|| Thread.interrupted()){
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

	private int outCnt = 0;

    /**
     * Drains the video decoder. It waits during seeks and pauses, applies pending
     * configuration-change seeks and dequeues output with a 10 ms timeout. Each frame is reported
     * as progress, then rendered or dropped according to mVidDiv. On end of stream it shuts the
     * player down and finishes the activity; releaseResource() runs on every exit.
     */
    private void VideoDecoderAndPlay() {
        Trace.d(TAG_VID, "VideoDecoderAndPlay method started...");
        infoVedio = new MediaCodec.BufferInfo();
        mVidCnt = 0;
        while (!eosReceived && !VideoPlayer360Activity.mIsPressNP && !shouldEndPlayerThread && !Thread.interrupted()) {
            // The extract thread is waiting on extractSeekMonitorForVideo after raising the flag;
            // notifying it says this thread has stopped dequeuing, and this thread then parks
            // until the flush is done.
            if (lockVideoForSeek) {
                Trace.d(TAG_VID, "VideoDecoderAndPlay  Locking for seek. ");
                synchronized (extractSeekMonitorForVideo) {
                    extractSeekMonitorForVideo.notifyAll();
                }
                synchronized (videoSeekMonitor) {
                	try {
						// Re-checked under the lock: if the extract thread already cleared the
						// flag and notified, waiting here would never end except through close().
						if (lockVideoForSeek && !shouldEndPlayerThread) {
							videoSeekMonitor.wait();
						}
					} catch (InterruptedException ie) {}
                }
            }

            if (!isPlaying) {
                Trace.d(TAG_VID,"VideoDecoderAndPlay Locking for pause. ");
                synchronized (videoPlayPauseMonitor) {
                    try {
                        if (!isPlaying && !shouldEndPlayerThread) {
                            videoPlayPauseMonitor.wait();
                        }
                    } catch (InterruptedException ie) {
                    }
                }
            }

			// Needs a video decoder, so in an audio-only file the request is never applied and
			// stays set.
			if(onConfigChangedSeekTo != 0)	{
				if(mVideoDecoder != null) {
					seekTo(onConfigChangedSeekTo);
					onConfigChangedSeekTo = 0;
				}
			}

			if (shouldEndPlayerThread) {
           	    break;
            }

            if (mVideoDecoder == null) {
                break;
            }

			// The 10 ms timeout keeps the loop responsive to seek, pause and stop flags when no
			// frame is ready.
			int outputBufferId = mVideoDecoder.dequeueOutputBuffer(infoVedio, 10000);

			if (shouldEndPlayerThread) {
               	break;
           	}

            switch (outputBufferId) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
					Trace.d(TAG_VID,"VideoDecoderAndPlay INFO_OUTPUT_BUFFERS_CHANGED");
                    mVideoDecoder.getOutputBuffers();
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
					Trace.d(TAG_VID,"VideoDecoderAndPlay INFO_OUTPUT_FORMAT_CHANGED format : " + mVideoDecoder.getOutputFormat());
					break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
					Trace.d(TAG_VID,"VideoDecoderAndPlay dequeueOutputBuffer timed out!");
					break;
                default:
					if(null != callback) {
						// Receives the frame's presentation time and the target fps, rate × source
						// fps, before the frame is released; postRender and loopReset follow after
						// release.
						callback.preRender(infoVedio.presentationTimeUs, (int) (getRate() * mFrameRate));
					}
					// Progress, what=100 with the presentation time in microseconds as a decimal
					// string, is not sent while a seek is pending.
					if(!isSeekRequested){
						messageMprogressHandler = mProgressHandler.obtainMessage();
						messageMprogressHandler.obj = "" + infoVedio.presentationTimeUs ;
						messageMprogressHandler.arg1 = 0;
						messageMprogressHandler.arg2 = 0;
						messageMprogressHandler.what = 100;
						mProgressHandler.sendMessage(messageMprogressHandler);
					}

					if(shouldEndPlayerThread) {
                    	break;
                	}

           	    	Trace.d(TAG_VID,  "VideoDecoderAndPlay, Output FrameCnt: " + outCnt++ + "   infoVedio.presentationTimeUs : " + infoVedio.presentationTimeUs);
					// With mVidDiv 2, counts 0, 2, 4 are rendered to the surface and 1, 3, 5 are
					// released without rendering; with 1 every frame is rendered.
					if(mVidCnt++ % mVidDiv == 0) {
						mVideoDecoder.releaseOutputBuffer(outputBufferId, true);
					}else{
						mVideoDecoder.releaseOutputBuffer(outputBufferId, false);
					}
					if(null != callback) {
						callback.postRender();
						callback.loopReset();
					}
					break;
            }
            // Acts only while playing. It sets every stop flag so the extract and audio loops end,
            // then releaseResource() joins them before the activity is finished.
            if ((infoVedio.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && isPlaying) {
                Trace.d(TAG_VID, "VideoDecoderAndPlay OutputBuffer BUFFER_FLAG_END_OF_STREAM");
                eosReceived = true;
                endOfAudio = true;//no need to check audio in this case
				shouldEndPlayerThread=true;
				releaseResource();
                mContext.finish();
                break;
            }
			if(shouldEndPlayerThread) {
                break;
            }
        }
        // Reached on every exit; after the end-of-stream branch it returns at once because of
        // hasReleased.
        releaseResource();
    }

	/**
	 * Creates a streaming 16-bit PCM AudioTrack for mSampleRate and the channel layout. It then
	 * writes decoded buffers into it until end of stream or stop, and releases the track
	 * afterwards.
	 */
	private void AudioDecoderAndPlay() {

		Trace.d(TAG_AUD, "AudioDecoderAndPlay method started...");
		infoAudio = new MediaCodec.BufferInfo();

		int chan ;
		// Any count other than 1 maps to stereo, e.g. 6 channels become CHANNEL_OUT_STEREO.
		if(channel == 1){
			chan = AudioFormat.CHANNEL_OUT_MONO;
		}else {
			chan = AudioFormat.CHANNEL_OUT_STEREO;
		}

		int bufferSize = AudioTrack.getMinBufferSize(mSampleRate,chan,  AudioFormat.ENCODING_PCM_16BIT);


		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC,
				mSampleRate, chan, AudioFormat.ENCODING_PCM_16BIT,
				bufferSize, AudioTrack.MODE_STREAM);
		track.play();

		Trace.d(TAG_AUD, "AudioDecoderAndPlay endOfAudio: " + endOfAudio + "   VideoPlayer360Activity.mIsPressNP : " + VideoPlayer360Activity.mIsPressNP);
		while (!endOfAudio && !VideoPlayer360Activity.mIsPressNP && !shouldEndPlayerThread && !Thread.interrupted()) {

			// Before parking for a seek, the track is paused, flushed and restarted so queued
			// pre-seek audio is dropped; the extract thread is then woken to flush the codec.
			if (lockAudioForSeek) {
				Trace.d(TAG_AUD, "AudioDecoderAndPlay Locking for seek. ");
                track.pause();
                track.flush();
                track.play();
				synchronized (extractSeekMonitorForAudio) {
					extractSeekMonitorForAudio.notifyAll();
				}
				synchronized (audioSeekMonitor) {
                	try {
						if (lockAudioForSeek && !shouldEndPlayerThread) {
							audioSeekMonitor.wait();
						}
					} catch (InterruptedException ie) {}
                }
            }

			if (!isPlaying) {
				Trace.d(TAG_AUD, "AudioDecoderAndPlay Locking for pausing. ");
				synchronized (audioPlayPauseMonitor) {
					try {
						if (!isPlaying && !shouldEndPlayerThread) {
							audioPlayPauseMonitor.wait();
						}
					} catch (InterruptedException ie) {}
				}
			}

			// Same configuration-change seek as the video thread; whichever thread sees the value
			// first applies it.
			if(onConfigChangedSeekTo != 0)	{
				if(mVideoDecoder != null) {
					seekTo(onConfigChangedSeekTo);
					onConfigChangedSeekTo = 0;
				}
			}

			// Only runs when an audio track was found, and initialize() fails unless the audio
			// decoder was created for it.
			int outputBufferId = mAudioDecoder.dequeueOutputBuffer(infoAudio,10000 );

			if(shouldEndPlayerThread) {
				break;
			}

			switch (outputBufferId) {
				case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
					Trace.d(TAG_AUD,"AudioDecoderAndPlay INFO_OUTPUT_BUFFERS_CHANGED");
					break;
				case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
					MediaFormat format = mAudioDecoder.getOutputFormat();
					Trace.d(TAG_AUD,"AudioDecoderAndPlay New format " + format);
					// setPlaybackRate takes Hz, so the track follows the decoder's actual output
					// sample rate.
					track.setPlaybackRate(format.getInteger(MediaFormat.KEY_SAMPLE_RATE));
					break;
				case MediaCodec.INFO_TRY_AGAIN_LATER:
					Trace.d(TAG_AUD, "AudioDecoderAndPlay dequeueOutputBuffer timed out!");
					break;
				default:
					Trace.d(TAG_AUD,"AudioDecoderAndPlay audioOutputWriting start. ");
					ByteBuffer buffer = mAudioDecoder.getOutputBuffer(outputBufferId);
					// Writing starts at the output offset; WRITE_BLOCKING waits until all
					// infoAudio.size bytes are queued, which paces this loop to audio playback.
					buffer.position(infoAudio.offset);

					int writtenSize = track.write(buffer, infoAudio.size, AudioTrack.WRITE_BLOCKING);

					Trace.d(TAG_AUD, "writtenSize: " + writtenSize + "  infoAudio.size: " + infoAudio.size
							+ "infoAudio.presentationTimeUs : " + infoAudio.presentationTimeUs);
					mAudioDecoder.releaseOutputBuffer(outputBufferId, false);
					break;
			}
			// Only the audio loop ends here; video output carries on.
			if ((infoAudio.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0 && isPlaying) {
				Trace.d(TAG_AUD, "AudioDecoderAndPlay OutputBuffer BUFFER_FLAG_END_OF_STREAM");
				// yes , we are finishing here...
				break;
			}
			if(shouldEndPlayerThread) {
				break;
			}
		}
		track.release();
	}

	/**
	 * Builds an AAC MediaFormat with a two-byte csd-0, or null for a rate missing from the table.
	 * Example for 48000 Hz stereo AAC-LC (profile 2): index 3. Byte 0 = (2<<3)|(3>>1) = 0x11, byte
	 * 1 = ((3<<7)&0x80)|(2<<3) = 0x90.
	 */
	private MediaFormat makeAACCodecSpecificData(int audioProfile, int sampleRate, int channelConfig ) {
		MediaFormat format = new MediaFormat();
		format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
		format.setInteger(MediaFormat.KEY_SAMPLE_RATE, sampleRate);
		format.setInteger(MediaFormat.KEY_CHANNEL_COUNT, channelConfig);

		ByteBuffer csd;

		// csd-0 layout: 5 bits audio object type, 4 bits sampling frequency index, 4 bits channel configuration
		final int kSamplingFreq[] = {
				96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050,
				16000, 12000, 11025, 8000
		};

		int i;
		// Linear search; i ends equal to the table length when nothing matches.
		for (i = 0; i < kSamplingFreq.length; i++) {
			if(kSamplingFreq[i] == sampleRate) {
				Trace.d("TAG", "kSamplingFreq " + kSamplingFreq[i] + " i : " + i);
				break;
			}
		}
		if(i == kSamplingFreq.length) {
			return null;
		}

		csd = ByteBuffer.allocate(2);
		// First byte holds the 5-bit profile followed by the top 3 bits of the 4-bit frequency
		// index.
		csd.put((byte) ((audioProfile << 3) | (i >> 1)));

		csd.position(1);
		// Second byte puts the lowest index bit in bit 7 and the channel configuration in bits 6
		// to 3.
		csd.put((byte) ((byte) ((i << 7) & 0x80) | (channelConfig << 3)));
		// flip sets the limit to 2 and the position to 0, so the codec reads both bytes.
		csd.flip();
		format.setByteBuffer("csd-0", csd); // add csd-0

		for (int k = 0; k < csd.capacity(); ++k) {
			Trace.d("TAG", "csd : " + csd.array()[k]);
		}

		return format;
	}

    private Runnable AudioDecoderAndPlayRunnable = new Runnable() {
        // Any exception from the audio loop ends this thread without being logged.
        public synchronized void run() {
            try{
                Trace.d(TAG_AUD, "AudioDecoderAndPlay method starting...");
                AudioDecoderAndPlay();
            }catch (Exception e){
            }
        }
    };

    private Runnable VideoDecoderAndPlayRunnable = new Runnable() {
        // Any exception from the video loop ends this thread without being logged, and
        // releaseResource() at the loop end is then skipped.
        public synchronized void run() {
            try{
                Trace.d(TAG_VID,  "VideoDecoderAndPlay method starting...");
                VideoDecoderAndPlay();
            }catch (Exception e){
            }
        }
    };

    private Runnable ExtractFrameRunnable = new Runnable() {
        @Override
        public void run() {
            Trace.d(TAG_EXT, "extractFrames method starting...");
            extractFrames();
        }
    };

    @Override
    public synchronized void run() {
        // Holds this object's lock only while initializing and starting workers, so init(),
        // getRate() and setRate() wait until run() returns.
        Trace.d(TAG_EXT, "runPlayer thread calling..");

        // On failure, whatever was created is freed and the seek callback is told initialization
        // failed.
        if (!initialize()) {
            releaseResource();
            if (mSeekCb != null) {
                mSeekCb.initialized(false);
            }
            return;
        }

		if (mSeekCb != null) {
            mSeekCb.initialized(true);
        }

        Trace.d(TAG_EXT, "extractFrames STRATING EXTRACT FRAMES RUNNABLE");
		// The extract thread starts first; output threads start only for the tracks found.
		extractThread = new Thread(ExtractFrameRunnable);
        extractThread.start();

        Trace.d(TAG_EXT, "hasVideo: " + hasVideo + "  hasAudio: " + hasAudio);
        if (hasVideo) {
			Trace.d(TAG_VID, "VideoDecoderAndPlay STARTING VIDEO PLAY RUNNABLE");
            videoThread = new Thread(VideoDecoderAndPlayRunnable);
        	videoThread.start();
        }

        if (hasAudio) {
			Trace.d(TAG_AUD, "AudioDecoderAndPlay STARTING AUDIO PLAY RUNNABLE");
            audioThread = new Thread(AudioDecoderAndPlayRunnable);
        	audioThread.start();
        }
    }

    public void close() {
        Trace.d(TAG_EXT,  "close PlayerDecoderPreviewThread called. ");
		// Order matters here: set every exit flag first, then wake every monitor a thread may be
		// parked on, so each loop re-checks its flags and exits. Then join the video thread, which
		// calls releaseResource() (or call it here when there is no video thread), and finally
		// join the release thread.
		eosReceived = true;
        endOfAudio = true;//no need to check audio in this case
		shouldEndPlayerThread = true;
		if (audioPlayPauseMonitor != null) {
            synchronized (audioPlayPauseMonitor) {
                audioPlayPauseMonitor.notifyAll();
            }
        }
		if (videoPlayPauseMonitor != null) {
            synchronized (videoPlayPauseMonitor) {
                videoPlayPauseMonitor.notifyAll();
            }
        }
		if (audioSeekMonitor != null) {
            synchronized (audioSeekMonitor) {
                audioSeekMonitor.notifyAll();
            }
        }
		if (videoSeekMonitor != null) {
            synchronized (videoSeekMonitor) {
                videoSeekMonitor.notifyAll();
            }
        }
		if (extractSeekMonitorForAudio != null) {
            synchronized (extractSeekMonitorForAudio) {
                extractSeekMonitorForAudio.notifyAll();
            }
        }
		if (extractSeekMonitorForVideo != null) {
            synchronized (extractSeekMonitorForVideo) {
                extractSeekMonitorForVideo.notifyAll();
            }
        }
		 if (extractPlayPauseMonitor != null) {
            synchronized (extractPlayPauseMonitor) {
                extractPlayPauseMonitor.notifyAll();
            }
        }
		// The video thread ends after its loop, including its final releaseResource() call, which
		// joins the extract and audio threads; without a video thread the release is started here
		// instead.
		if (videoThread != null) {
            Trace.d(TAG_EXT, "close videoThread=>isAlive: " + videoThread.isAlive() + "   calling join now.");
            try {
                videoThread.join();
            } catch (InterruptedException ie) {}
        } else {
            Trace.d(TAG_EXT, "close videoThread is null.");
            releaseResource();
        }
        // Waiting for the release thread means the codecs and extractors have been freed by the
        // time close() returns.
        if (releaseThread != null) {
            Trace.d(TAG_EXT, "close releaseThread.isAlive(): " + releaseThread.isAlive() + "   calling join now. ");
            try {
                releaseThread.join();
            } catch (InterruptedException ie) {}
            releaseThread = null;
        }
	}
}
