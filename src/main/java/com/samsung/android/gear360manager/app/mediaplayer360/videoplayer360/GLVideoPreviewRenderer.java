/*
 * Plays a 360-degree video file into an OpenGL texture and draws it through one of two stitching
 * engines: the JNILiveview engine or the DynamicStitch2D engine (mDSEngine). onSurfaceCreated
 * reads the file's user data boxes and picks the engine. It then creates the OES texture and
 * SurfaceTexture and starts a PlayerDecoderPreviewThread that writes decoded frames into that
 * texture. onFrameAvailable flags each new frame, and onDrawFrame latches it and renders it with
 * the current view angles, scale and zoom centre. Touch input (setViewEvent) and the game rotation
 * vector sensor (onSensorChanged → setSensorViewEvent) change those view values under syncObject.
 * The seek bar listener, the progress handler and play/pause/seekTo connect the decoder to the
 * activity's playback controls.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arcsoft.fisheye.panorama.engine.BtmLayoutImgInfo;
import com.arcsoft.fisheye.panorama.engine.CamOrientation;
import com.arcsoft.fisheye.panorama.engine.CreateCalibrationInfo;
import com.arcsoft.fisheye.panorama.engine.CreateLscInfo;
import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.arcsoft.fisheye.panorama.engine.JNILiveview;
import com.arcsoft.fisheye.panorama.engine.LSCInfo;
import com.arcsoft.fisheye.panorama.engine.RGBLSCIndex;
import com.arcsoft.fisheye.panorama.engine.ViewEvent;
import com.arcsoft.fisheye.panorama.engine.ViewPort;
import com.arcsoft.fisheye.panorama.engine.initconfig.CAquaModeSwitch;
import com.arcsoft.fisheye.panorama.engine.initconfig.CJNILiveViewInitPara;
import com.arcsoft.fisheye.panorama.utils.BenchmarkUtil;
import com.coremedia.iso.Hex;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.enumerations.UIDeviceOrientation;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.CustomOpaxDataExtractor;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.CustomUserDataExtractorFromCamera;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.engine.LSCParam_Globe;
import com.samsung.android.gear360manager.engine.StipParam;
import com.samsung.android.gear360manager.util.TimeFormatUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.meta360.VideoMetaUtil;
import com.samsung.android.meta360.VrotData;
import com.samsung.android.meta360.udtadata.IntvDataBox;
import com.samsung.android.meta360.udtadata.OpaiDataBox;
import com.samsung.android.meta360.udtadata.OpaxDataBox;
import com.samsung.android.meta360.udtadata.StipDataBox;
import com.samsung.android.meta360.udtadata.UserDataBox;
import com.samsung.android.meta360.udtadata.VrotDataBox;
import com.samsung.android.secvision.stitch360.DynamicStitch2D;

import java.lang.ref.WeakReference;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView renderer that is also the sensor listener and the SurfaceTexture frame listener,
 * so the GL thread, the sensor callbacks, the decoder's frame callbacks and the UI thread all
 * touch its fields; view state is guarded by syncObject and the new-frame flag by the instance
 * lock.
 */
@SuppressLint("NewApi")
public class GLVideoPreviewRenderer implements GLSurfaceView.Renderer, SensorEventListener,
		SurfaceTexture.OnFrameAvailableListener {
	private boolean mReleaseCalled = false;
	private static final String tag = "GLVideoPreviewRenderer";
	public static int GL_TEXTURE_EXTERNAL_OES = 0x8D65;
	private final float[] mRotationMatrixCurr;
	/**
	 * Rotation matrix of the previous rotation-vector event, starting as the identity;
	 * onSensorChanged measures each angle change against it and then overwrites it with the
	 * current matrix.
	 */
	private final float[] mRotationMatrixPrev;
	private static final String TAG = "GlImageRenderer";
	private static final float CLEAR_RED = 0f;
	private static final float CLEAR_GREEN = 0f;
	private static final float CLEAR_BLUE = 0f;
	private static final float CLEAR_ALPHA = 0.5f;
	private static final int AXIAL_TILT_DEGREES = 90;
	private static final float Z_NEAR = 0.1f;
	private static final float Z_FAR = 150f;
	private CamOrientation mOrientation = new CamOrientation();
	private ViewPort mViewPortOfEncoder = new ViewPort();
	private ViewPort mViewPortOfScreen = new ViewPort();
	private static final float FIELD_OF_VIEW_Y = 60f;
	private UIDeviceOrientation mDeviceOrientation = UIDeviceOrientation.UIDeviceOrientationPortrait;
	private VideoPlayer360PreviewActivity mContext;

	private float aniAngleX;
	private float aniAngleY;
	/**
	 * OES texture name from the chosen engine in onSurfaceCreated; the SurfaceTexture that the
	 * decoder writes into is built on it.
	 */
	private int mTextureID;
	public float mAngleX;
	private float mPrevAngleX;
	public float mAngleY;
	private float mPrevAngleY;
	public float mAngleZ;
	private float mPrevAngleZ;
	/**
	 * Current zoom; it starts at the SPHERE initial value and is overwritten by each view event,
	 * by resetViewEvent and by every rendered frame.
	 */
	public float mScale = 1.4f;
	private float mPrevScale;
	private boolean isZoom;
	private boolean mPrevZoom;
	private float fScaleCenterX = 0;
	private float fScaleCenterY = 0;
	private SurfaceTexture mSurfaceTexture;
	/**
	 * Texture transform filled by getTransformMatrix after each updateTexImage and passed to
	 * JNILiveview.renderStitching.
	 */
	private final float[] mSTMatrix = new float[16];
	/**
	 * Set by onFrameAvailable and cleared by onDrawFrame, both under the instance lock, so each
	 * frame the decoder signals is latched into the texture once.
	 */
	private boolean updateSurface = false;
	private static final float DUAL_MODE_INITIAL_SIZE_COEF = 1.0f;
	private static final float VR_MODE_INITIAL_SIZE_COEF = 1.4f;
	private ViewMode mPrevViewMode;
	float rate = 1.0f;
	/**
	 * Last seek bar position in the seek bar's units; the stop-tracking handler and
	 * seekToProgressX seek the decoder to it.
	 */
	private int mProgressSeekTo = 0;
	private TextView startTimeTextView = null;
	private TextView endTimeTextView = null;
	protected boolean mFromUser = false;
	/**
	 * True between onStartTrackingTouch and onStopTrackingTouch; the start-time label only follows
	 * the seek bar's progress while this is set.
	 */
	private Boolean userSeek = false;
	/**
	 * Remembers whether the video was playing when the user grabbed the seek bar, so
	 * onStopTrackingTouch resumes playback only in that case.
	 */
	private Boolean playFlag = false;
	private DynamicStitch2D mDSEngine = new DynamicStitch2D();

	private GLSurfaceView mSurfaceView;
	private SensorManager mSensorManager;
	private int mVideoWidth;
	private int mVideoHeight;
	SeekCallback mSeekCb = null;
	/**
	 * Accumulates sensor deltas until a worker thread takes them; getQueuedVectorEvent leaves it
	 * null, and updateQueuedVectorEvent creates a new one when needed.
	 */
	private GLVectorEvent mQueuedVectorEvent = new GLVectorEvent();
	/**
	 * True while a sensor worker thread is applying a queued event; setSensorViewEvent starts no
	 * new worker while it is set.
	 */
	private boolean mIsBusyHandlingSensorEvent = false;
	private Object mQueuedVectorEventSyncObject = new Object();
	/**
	 * Counts rotation-vector events since start(); the first MAX_SKIP_SENSOR_EVENT_COUNT of them
	 * only update the reference matrix and move nothing.
	 */
	private int mSkippedSensorEventCount = 0;
	private static final int MAX_SKIP_SENSOR_EVENT_COUNT = 10;
	private boolean isPlayerInterrupt = false;
	/**
	 * Frame counter for onDrawFrame. Starting at 0, the first call raises it to 1 and draws
	 * nothing. The second raises it to 2, draws and resets it to 1, so every later call draws.
	 */
	private int nFrameSkipCnt = 0;
	private static final int MAX_FRAME_SKIP_CNT = 1;

	private double[] mGlobeLSCParamFront = new double[LSCParam_Globe.getLength()];
	private double[] mGlobeLSCParamRear = new double[LSCParam_Globe.getLength()];
	private int[] mGlobeLSCIndex = new int[3];
	private int[] mCalibrationArrayForGear = null;
	private double[] mCalibrationArrayGlobe = null;
	private UserDataBox udtaBox = null;
	private VrotData[] mVrotArray = null;
	private int mRendererWidth;
	private int mRendererHeight;

	/**
	 * Selects the DynamicStitch2D path when true and the JNILiveview path when false. It stays
	 * true unless a dual-lens file's user data box is read and its stip data does not match the
	 * expected version, model and engine.
	 */
	private boolean shouldUseMmgEngine = true;
	private PlayerDecoderPreviewThread mDecoder = null;
	/**
	 * Receives progress, duration and play-state messages from the decoder thread and applies them
	 * to the seek bar and labels.
	 */
	public MyGLVideoPreviewHandler mProgressHandler = new MyGLVideoPreviewHandler(
			this);
	SpeedControlCallback frameCallback = null;

	private CustomOpaxDataExtractor calDataDownloader = null;

	private SeekBar mSeekBar;
	private View seekBarLayout;
	private CustomUserDataExtractorFromCamera cudtaDownlaoder = null;
	/**
	 * Monitor that onSurfaceCreated waits on until the user data extraction thread has stored
	 * udtaBox.
	 */
	private Object mCaliMonitor;
	private RGBLSCIndex mLscIndex = null;
	private int mSurfaceViewWidth = 0;
	private int mSurfaceViewHeight = 0;
	/**
	 * Yaw passed to both engines on every frame; onSurfaceCreated sets it to 180 or 0 from the
	 * file's intv head value and otherwise leaves it at 0.
	 */
	private float hcYaw = 0.0f;

	private boolean mIsSetDataUdtaBox;
	AudioManager audioManager;
	Message message1;

	/**
	 * Keeps the views and system services it needs and sets a default 2560x1280 video size, which
	 * setVideo can replace before the GL surface is created. It also installs the seek bar
	 * listener, which pauses and mutes playback while the user drags and seeks the decoder on
	 * release.
	 */
	public GLVideoPreviewRenderer(VideoPlayer360PreviewActivity context,
			GLSurfaceView surfaceView, int screenWidth,
			MediaPlayer mediaPlayer, SeekBar seekBar, TextView startTextView,
			TextView endTextView, ImageView playPause) {
		mContext = context;
		mSurfaceView = surfaceView;
		mSeekBar = seekBar;
		startTimeTextView = startTextView;
		endTimeTextView = endTextView;
		mSensorManager = (SensorManager) mContext
				.getSystemService(Context.SENSOR_SERVICE);
		// Default size until setVideo is called; 2560 is twice 1280, so with no call the video
		// counts as dual lens in onSurfaceCreated.
		mVideoWidth = 2560;
		mVideoHeight = 1280;
		// Identity matrix, so the first rotation-vector event measures its change from no
		// rotation.
		mRotationMatrixPrev = new float[16];
		mRotationMatrixPrev[0] = 1.0f;
		mRotationMatrixPrev[5] = 1.0f;
		mRotationMatrixPrev[10] = 1.0f;
		mRotationMatrixPrev[15] = 1.0f;
		mRotationMatrixCurr = new float[16];
		mRotationMatrixCurr[0] = 1.0f;
		mRotationMatrixCurr[4] = 1.0f;
		mRotationMatrixCurr[8] = 1.0f;
		mRotationMatrixCurr[12] = 1.0f;
		audioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		// Pre-obtained message; the stop-tracking handler replaces it with a fresh one before
		// every send, because a Message cannot be sent twice.
		message1 = VideoPlayer360PreviewActivity.mGLVideoHandler.obtainMessage();

		mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			// Runs only while the activity reports its panel as visible. It seeks the decoder to
			// the last tracked position and posts message 4 carrying the progress as text. If the
			// video was playing when the drag began, it resumes playback. Finally it unmutes music
			// and ends the user-seek state.
			public void onStopTrackingTouch(SeekBar seekBar) {
				Trace.d(Trace.Tag.GL,
						"MLSEEK onStopTrackingTouch... VideoPlayer360PreviewActivity.getInstance().mIsPanelVisibile: "
								+ VideoPlayer360PreviewActivity.getInstance().mIsPanelVisibile);
				if (VideoPlayer360PreviewActivity.getInstance().mIsPanelVisibile) {
					Trace.d(Trace.Tag.GL,
							"seekbarinfo, seekbar onStopTrackingTouch ");
					if (VideoPlayer360PreviewActivity.getInstance().mIsTaped && playFlag) {
						VideoPlayer360PreviewActivity.mGLVideoHandler.sendEmptyMessage(9);
					}
					if (mDecoder != null) {
						// Seeks before posting the progress and before play(), so playback resumes
						// from the new position rather than from where the drag started.
						mDecoder.seekTo(mProgressSeekTo);
						message1 = VideoPlayer360PreviewActivity.mGLVideoHandler
								.obtainMessage();
						message1.obj = ""
								+ mSeekBar
										.getProgress();
						message1.what = 4;
						VideoPlayer360PreviewActivity.mGLVideoHandler
								.sendMessage(message1);
					}
					VideoPlayer360PreviewActivity.mFromUser = false;
					if (playFlag) {
						play();
						VideoPlayer360PreviewActivity.getInstance().mIsVideoPlaying = true;
						playFlag = false;
					}
					audioManager.setStreamMute(
							AudioManager.STREAM_MUSIC,
							false);
					userSeek = false;
				}
			}

			// Mutes the music stream for the whole drag and pauses playback if it was running,
			// recording that in playFlag so the stop handler knows whether to resume.
			public void onStartTrackingTouch(SeekBar seekBar) {
				Trace.d(Trace.Tag.GL,
						"MLSEEK onStartTrackingTouch... VideoPlayer360PreviewActivity.getInstance().mIsPanelVisibile: "
								+ VideoPlayer360PreviewActivity.getInstance().mIsPanelVisibile);
				if (VideoPlayer360PreviewActivity.getInstance().mIsPanelVisibile) {
					Trace.d(Trace.Tag.GL,
							"seekbarinfo, seekbar onStartTrackingTouch ");
					audioManager.setStreamMute(
							AudioManager.STREAM_MUSIC,
							true);
					if (VideoPlayer360PreviewActivity.getInstance().mIsTaped) {
						VideoPlayer360PreviewActivity.mGLVideoHandler.sendEmptyMessage(2);
					}
					VideoPlayer360PreviewActivity.mFromUser = true;
					if (isPlaying()) {
						playFlag = true;
						pause();
						VideoPlayer360PreviewActivity.getInstance().mIsVideoPlaying = false;
					} else {
						playFlag = false;
					}
					userSeek = true;
				}
			}

			// Records every progress value in mProgressSeekTo and rebuilds the seek bar's
			// accessibility description from the start-time label. The label is expected as three
			// colon-separated numbers. For "01:05:30" min=1, sec=5, mili=30 and total=65, so the
			// description holds 65 and 30 between the string resources. A label in another shape
			// throws inside the try and is only logged.
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The decoder may still report progress after the activity is destroyed.
				if (VideoPlayer360PreviewActivity.getInstance() != null
						&& VideoPlayer360PreviewActivity.getInstance().mIsPanelVisibile) {
					try {
						Trace.d(Trace.Tag.GL,
								"seekbarinfo, seekbar progress: " + progress);
						mProgressSeekTo = progress;
						mSeekBar.setProgress(mProgressSeekTo);
						Trace.d("seekbar", "seek issue: " + mSeekBar.getProgress() + " " + mSeekBar.getMax());
						
						String time = startTimeTextView.getText().toString();
						String[] s = time.split(":");
						int min = Integer.parseInt(s[0]);
						int sec = Integer.parseInt(s[1]);
						int mili = Integer.parseInt(s[2]);
						int total = ((min * 60) + sec);
						seekBarLayout
								.setContentDescription(mContext.getResources()
										.getString(R.string.DREAM_SLIDER_TBOPT)
										+ total
										+ mContext.getResources().getString(
												R.string.SS_MINUTE)
										+ mili
										+ mContext.getResources().getString(
												R.string.SS_SECOND));
						VideoPlayer360PreviewActivity.mFromUser = fromUser;
						if (userSeek) {
							// Only a drag started by onStartTrackingTouch updates the start-time
							// label here; progress set by the decoder leaves it alone.
							seekToProgress(mProgressSeekTo);
						}
					} catch (Exception e) {
						Trace.d(Trace.Tag.GL,
								"Error on onProgressChanged... ");
						Trace.e(e);
					}
				}
			}
		});
	}

	/**
	 * Animation offset added to the horizontal angle of the next rendered sphere-type frame; it
	 * does not affect flat modes.
	 */
	void setAniAngleX(float ani) {
		aniAngleX = ani;
	}

	void setAniAngleY(float aniAngleY2) {
		aniAngleY = aniAngleY2;
	}

	public void setSeekCallback(SeekCallback mCb) {
		mSeekCb = mCb;
	}

	public void setLayoutForSeekBar(View v) {
		seekBarLayout = v;
	}

	/**
	 * Rate is read and written under the instance lock, the same lock that guards updateSurface.
	 */
	private synchronized float getRate() {
		return rate;
	}

	public synchronized void setRate(float rate) {
		this.rate = rate;
	}

	/**
	 * Formats the label from the seek bar's current progress, which onProgressChanged has just set
	 * to the same value as the argument.
	 */
	public synchronized void seekToProgress(int progress) {
		startTimeTextView.setText(TimeFormatUtil
				.getTimeStringMillis(mSeekBar.getProgress()));
	}

	/**
	 * Moves relative to the last tracked position. From 10000 with forward -5000 it seeks to 5000
	 * and stores 5000. Nothing happens without a decoder, and the result is not clamped to the
	 * seek bar's range.
	 */
	public synchronized void seekToProgressX(int forward) {
		if (mDecoder != null) {
			mDecoder.seekTo(mProgressSeekTo + forward);
			mProgressSeekTo = mProgressSeekTo + forward;
		}
	}

	/**
	 * Registers the game rotation vector sensor (type 15) at the fastest rate and the orientation
	 * sensor (type 3) at a 10000-microsecond period. Before that it resets the skip counter and
	 * discards any queued sensor delta, so motion from before start() is not applied.
	 */
	public void start() {
		if (mSensorManager != null) {
			Trace.d("mSensorManager, start");
			Trace.d(Trace.Tag.GL, "isSensorEnabled : true");
			mSkippedSensorEventCount = 0;
			getQueuedVectorEvent();
			mSensorManager.registerListener(this,
					mSensorManager.getDefaultSensor(15), 0);
			mSensorManager.registerListener(this,
					mSensorManager.getDefaultSensor(3),
					10000);
		}
	}

	/**
	 * Unregisters both sensors and clears the busy flag so the next start() can launch a sensor
	 * worker again.
	 */
	public void stop() {
		if (mSensorManager != null) {
			Trace.d("mSensorManager, stop");
			Trace.d(Trace.Tag.GL, "isSensorEnabled : false");
			mSensorManager.unregisterListener(this,
					mSensorManager.getDefaultSensor(15));
			mSensorManager.unregisterListener(this,
					mSensorManager.getDefaultSensor(3));
			mIsBusyHandlingSensorEvent = false;
		}
	}

	public void destroyPlayer() {
		releaseRenderer();
	}

	/**
	 * A zero dimension falls back to the 2560x1280 default; it must be called before
	 * onSurfaceCreated to affect the renderer size and the dual-lens check.
	 */
	public void setVideo(int videoWidth, int videoHeight) {
		mVideoWidth = (videoWidth == 0) ? 2560 : videoWidth;
		mVideoHeight = (videoHeight == 0) ? 1280 : videoHeight;

		Trace.d(Trace.Tag.GL, "mgk==> Setting mVideoWidth = " + mVideoWidth
				+ "  mVideoHeight = " + mVideoHeight);
	}

	/**
	 * Runs on the GL thread for every render. It skips everything while a release is running and
	 * returns if the activity instance is gone. It then rebuilds the decoder when the activity
	 * signals a resume after interruption, syncs the seek bar and dismisses the progress dialog.
	 * Next it latches the newest decoded frame, maps the activity's view mode to an engine mode
	 * number and renders with the current view state.
	 */
	public void onDrawFrame(GL10 gl) {
		if (mReleaseCalled) {
			return;
		}
		int viewModeNo = -1;
		if (!BTService.IS_BT_SAP_CONNECTED) {
			// finish() only requests the activity to close, so the rest of this frame still runs.
			mContext.finish();
		}
		if (VideoPlayer360PreviewActivity.getInstance() == null) {
			return;
		}
		// Recovery path: the old decoder's surface is reused for a new decoder thread on the same
		// file. Message 103 then makes the activity refresh its play/pause control with
		// playIconFlag false.
		if ((VideoPlayer360PreviewActivity.getInstance().mIsPressNP ==true) && isPlayerInterrupt) {
			try {
				if (mDecoder != null) {
					Surface surface = mDecoder.getSurface();
					mDecoder=null;
					mDecoder = new PlayerDecoderPreviewThread();
					frameCallback = new SpeedControlCallback();
					if (mDecoder != null) {
						if (mDecoder.init(
								mContext,
								surface,
								VideoPlayer360PreviewActivity.mSelectedFilePath,
								frameCallback, mProgressHandler)) {

							mDecoder.setSeekCallback(mSeekCb);
							mDecoder.start();
						} else {
							mDecoder = null;
						}
					}
					VideoPlayer360PreviewActivity.getInstance().mIsPressNP = false;
					Message msg2=mProgressHandler.obtainMessage();
					msg2.what=103;
					mProgressHandler.sendMessage(msg2);
					isPlayerInterrupt = false;
				}
			} catch (IllegalArgumentException ex) {
				Trace.e(ex);
			} catch (IllegalStateException ex) {
				Trace.e(ex);
			} catch (SecurityException ex) {
				Trace.e(ex);
			}
		}
		try {
			// Only moves the seek bar when the decoder's position equals the last tracked seek
			// position; getCurrentPosition is called twice and may change between the calls.
			if (!mFromUser && mDecoder!= null && mProgressSeekTo == mDecoder.getCurrentPosition()) {
				mSeekBar.setProgress(mDecoder.getCurrentPosition());
			}
		}catch(Exception e){
			Trace.e(e);
		}
		if (VideoPlayer360PreviewActivity.getInstance().progressDialog != null &&  VideoPlayer360PreviewActivity.getInstance().progressDialog.isShowing()) {
			VideoPlayer360PreviewActivity.getInstance().progressDialog.dismiss();
			// When the dialog closes and the decoder's isBool flag is set while the activity is
			// not playing, the decoder is paused, message 7 is posted and the flag is cleared so
			// this happens once.
			if (mDecoder != null && mDecoder.isBool && VideoPlayer360PreviewActivity.getInstance().mIsVideoPlaying == false) {
				mDecoder.pause();
				VideoPlayer360PreviewActivity.mGLVideoHandler.sendEmptyMessage(7);
				mDecoder.isBool = false;
			}
		}
		synchronized (this) {
			// Same lock as onFrameAvailable, so a frame signalled while this block runs is not
			// lost: the flag is set again after being cleared here.
			if (updateSurface) {
				try {
					// updateTexImage must run on the GL thread that owns the texture context,
					// which is why it happens here and not in onFrameAvailable.
					mSurfaceTexture.updateTexImage();
					mSurfaceTexture.getTransformMatrix(mSTMatrix);
				}catch (Exception e){
					Trace.d(Trace.Tag.GL, "Error on updating Texture... ");
					Trace.e(e);
				}
				updateSurface = false;
			}
		}

		// Engine mode numbers: SPHERE and MAGIC_FLAT → 1, SEG → 3, PANORAMA → 0, BYPASS → 4,
		// LittlePlanet → 7, Spread → 6; any other mode keeps -1 and is passed on as is.
		if (VideoPlayer360PreviewActivity.mViewMode == ViewMode.SPHERE
				|| VideoPlayer360PreviewActivity.mViewMode == ViewMode.MAGIC_FLAT) {
			viewModeNo = 1;
		} else if (VideoPlayer360PreviewActivity.mViewMode == ViewMode.SEG)
			viewModeNo = 3;
		else if (VideoPlayer360PreviewActivity.mViewMode == ViewMode.PANORAMA)
			viewModeNo = 0;
		else if (VideoPlayer360PreviewActivity.mViewMode == ViewMode.BYPASS)
			viewModeNo = 4;
		else if (VideoPlayer360PreviewActivity.mViewMode == ViewMode.ViewMode_LittlePlanet) {
			viewModeNo = 7;
		} else if (VideoPlayer360PreviewActivity.mViewMode == ViewMode.ViewMode_Spread) {
			viewModeNo = 6;
		}

		// Sphere-type modes add the animation offsets to the angles. Because the event's angles
		// are stored back into mAngleX/mAngleY after rendering, the offsets used for this frame
		// become part of the stored angles.
		if (viewModeNo == 1 || viewModeNo == 7 || viewModeNo == 6) {
			Trace.d(Trace.Tag.GL,"mgk==> Starting rendering");
			synchronized (syncObject) {
				nFrameSkipCnt++;
				if (nFrameSkipCnt > MAX_FRAME_SKIP_CNT) {
					nFrameSkipCnt = 1;
					ViewEvent uiEventDegree = new ViewEvent();
					Trace.d(Trace.Tag.GL, "mAngleXdraw before: " + mAngleX);
					uiEventDegree.angleX = mAngleX+aniAngleX;
					uiEventDegree.angleY = mAngleY+aniAngleY;
					uiEventDegree.angleZ = 0;
					uiEventDegree.fScale = mScale;
					uiEventDegree.fScaleCenterX = fScaleCenterX;
					uiEventDegree.fScaleCenterY = fScaleCenterY;
					uiEventDegree.isZoom = isZoom;
					uiEventDegree.hcYaw = hcYaw;
					if (!shouldUseMmgEngine) {
						Trace.d(Trace.Tag.GL, "JNILiveview.renderStitching arc " + uiEventDegree.angleX+", "+uiEventDegree.angleY+", "+uiEventDegree.angleZ);
						// A non-zero result returns before the angles are stored back and before
						// messages 12 and 13 are posted.
						if (JNILiveview.renderStitching(viewModeNo, mOrientation,
								mViewPortOfScreen, uiEventDegree, mSTMatrix) != 0) {
							Trace.d("onDrawFrame JNILiveview.renderStitching error");
							return;
						}
						// JNILiveview may change the zoom fields of the event, so they are copied
						// back and kept for the next frame.
						isZoom = uiEventDegree.isZoom;
						fScaleCenterX = uiEventDegree.fScaleCenterX;
						fScaleCenterY = uiEventDegree.fScaleCenterY;
					} else {
						
						// processDP2FBO runs before renderViewMode for every drawn frame, using
						// the decoded video size rather than the screen size.
						mDSEngine.processDP2FBO(mVideoWidth, mVideoHeight);
						mAngleX = uiEventDegree.angleX;
						mAngleY = uiEventDegree.angleY;
						mAngleZ = uiEventDegree.angleZ;
						Trace.d(Trace.Tag.GL, "RenderViewMode fscaleCenterX "+uiEventDegree.fScaleCenterX+" fscaleCenter Y " +uiEventDegree.fScaleCenterY+ " isZoom: "+uiEventDegree.isZoom);
						Trace.d(Trace.Tag.GL, "JNILiveview.renderStitching mmg "+uiEventDegree.angleX+", "+uiEventDegree.angleY+", "+uiEventDegree.angleZ);
						mDSEngine.renderViewMode(mViewPortOfScreen.width,
								mViewPortOfScreen.height, viewModeNo,
								0, 0, 
								uiEventDegree.angleX, uiEventDegree.angleY, uiEventDegree.angleZ,
								uiEventDegree.fScaleCenterX, uiEventDegree.fScaleCenterY, uiEventDegree.fScale,
								uiEventDegree.isZoom ? 1f : 0f, uiEventDegree.hcYaw, 0f, 0f, true);
					}
					// Stores the engine's view values, which become the base for the next touch or
					// sensor delta.
					mAngleX = uiEventDegree.angleX;
					mAngleY = uiEventDegree.angleY;
					mAngleZ = uiEventDegree.angleZ;
					mScale = uiEventDegree.fScale;
				}
			}
		} else {
			// Flat modes (PANORAMA, SEG, BYPASS and unmatched ones) use the same skip counter but
			// render the stored angles without animation offsets.
			synchronized (syncObject) {
				Trace.d(Trace.Tag.GL,"mgk==> Starting rendering");
				nFrameSkipCnt++;
				if (nFrameSkipCnt > MAX_FRAME_SKIP_CNT) {
					nFrameSkipCnt = 1;
					ViewEvent uiEventDegree = new ViewEvent();
					Trace.d(Trace.Tag.GL, "mAngleXdraw before: " + mAngleX);
					uiEventDegree.angleX = mAngleX;
					uiEventDegree.angleY = mAngleY;
					uiEventDegree.angleZ = 0;
					uiEventDegree.fScale = mScale;
					uiEventDegree.fScaleCenterX = fScaleCenterX;
					uiEventDegree.fScaleCenterY = fScaleCenterY;
					uiEventDegree.isZoom = isZoom;
					uiEventDegree.hcYaw = hcYaw;
					if (!shouldUseMmgEngine) {
						if (JNILiveview.renderStitching(viewModeNo, mOrientation,
								mViewPortOfScreen, uiEventDegree, mSTMatrix) != 0) {
							Trace.d("onDrawFrame JNILiveview.renderStitching error");
							return;
						}
						isZoom = uiEventDegree.isZoom;
						fScaleCenterX = uiEventDegree.fScaleCenterX;
						fScaleCenterY = uiEventDegree.fScaleCenterY;
					} else {
						mDSEngine.processDP2FBO(mVideoWidth, mVideoHeight);
						mDSEngine.renderViewMode(mViewPortOfScreen.width,
								mViewPortOfScreen.height, viewModeNo,
								0, 0,
								uiEventDegree.angleX, uiEventDegree.angleY,
								uiEventDegree.angleZ,
								uiEventDegree.fScaleCenterX,
								uiEventDegree.fScaleCenterY, uiEventDegree.fScale,
								uiEventDegree.isZoom ? 1f : 0f, uiEventDegree.hcYaw, 0f,
								0f, true);
					}
					mAngleX = uiEventDegree.angleX;
					mAngleY = uiEventDegree.angleY;
					mAngleZ = uiEventDegree.angleZ;
					mScale = uiEventDegree.fScale;
					Trace.d(Trace.Tag.GL, "mAngleXdraw after: " + mAngleX
							+ "  mUiEvent.angleX: " + uiEventDegree.angleX);
				}
			}
		}
		// Posts messages 12 and 13 to the activity on every frame while the reset control is
		// hidden.
		if (VideoPlayer360PreviewActivity.getInstance().mReset.getVisibility() == View.GONE) {
			VideoPlayer360PreviewActivity.mGLVideoHandler
					.sendEmptyMessage(12);
		}
		if (VideoPlayer360PreviewActivity.getInstance().mReset.getVisibility() == View.GONE) {
			VideoPlayer360PreviewActivity.mGLVideoHandler
					.sendEmptyMessage(13);
		}
	}

	/**
	 * Runs on the GL thread after creation and on every resize. It sets the GL viewport to the new
	 * size and rebuilds the screen viewport from it. It resumes the decoder if the activity says
	 * the video should be playing and the change was not a configuration change, then clears the
	 * activity's configuration flag.
	 */
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		Trace.d(Trace.Tag.VIDEO_360_VIEWER, "onSurfaceChanged() enter");
		GLES20.glViewport(0, 0, width, height);
		mSurfaceViewWidth = width;
		mSurfaceViewHeight = height;

		setViewPort();
		Trace.d("onConfig", "calling on onSurface");
		if (mDecoder != null) {
			if (!mDecoder.isPlaying()) {
				if (!VideoPlayer360PreviewActivity.getInstance().mOnConfig
						&& VideoPlayer360PreviewActivity.getInstance().mIsVideoPlaying) {
					mDecoder.play();
				}
			}
		}
		VideoPlayer360PreviewActivity.getInstance().mOnConfig = false;
		Trace.d(Trace.Tag.VIDEO_360_VIEWER, "onSurfaceChanged() exit");
	}

	/**
	 * Passed to JNILiveview through CAquaModeSwitch in onSurfaceCreated; it only takes effect if
	 * set before the surface is created and only on the JNILiveview path.
	 */
	private boolean mAquaMode = false;

	public void setAquaMode(boolean aquaMode) {
		mAquaMode = aquaMode;
	}

	/**
	 * Runs on the GL thread when the surface is created. For a dual-lens video it first reads the
	 * file's user data box and takes from it calibration, LSC, head direction, engine choice and
	 * vrot data. It then configures JNILiveview, initialises the chosen engine and creates the
	 * texture that the decoder writes into. Finally it starts the decoder and begins playback.
	 */
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Trace.d(Trace.Tag.VIDEO_360_VIEWER, "onSurfaceCreated() enter");
		// Renderer size falls back to the video size when either side is zero; setSensorViewEvent
		// and setViewEvent ignore input until it is non-zero.
		if (mRendererWidth * mRendererHeight == 0) {
			mRendererWidth = mVideoWidth;
			mRendererHeight = mVideoHeight;
		}
		Trace.d("videoWidth = " + mVideoWidth);
		Trace.d("videoHeight = " + mVideoHeight);
		Trace.d("mRenderWidth = " + mRendererWidth);
		Trace.d("mRenderHeight = " + mRendererHeight);
		mAngleX = 0.0f;
		mAngleY = 0.0f;
		mAngleZ = 0.0f;
		boolean dualLens = false;
		// Dual lens means width is exactly twice the height: 2560x1280 and 3840x1920 qualify,
		// while 1920x1080 does not.
		int videoHeight = mVideoHeight * 2;
		if (videoHeight == mVideoWidth)
			dualLens = true;
		Trace.d(Trace.Tag.GL, "MLPreview, onSurfaceCreated, dulaLens: "
				+ dualLens);
		if (dualLens == true) {
			mIsSetDataUdtaBox = false;
			mCaliMonitor = new Object();
			// Read the user data box of the file on a worker thread and wait for it
			new Thread(new Runnable() {
				public void run() {

					cudtaDownlaoder = new CustomUserDataExtractorFromCamera();
					udtaBox = cudtaDownlaoder
							.setDataSource(VideoPlayer360PreviewActivity.mSelectedFilePath);
					mIsSetDataUdtaBox = true;
					synchronized (mCaliMonitor) {
						mCaliMonitor.notifyAll();
					}

				}
			}).start();
			synchronized (mCaliMonitor) {
				// Looping on the flag covers a wake-up before the flag is set; an interrupt is
				// only logged and the wait continues.
				while (!mIsSetDataUdtaBox) {
					try {
						mCaliMonitor.wait();
					} catch (InterruptedException e) {
						Trace.e(e);
					}
				}
			}
			if (udtaBox != null) {
				OpaxDataBox opaxDataBox = udtaBox.getOpaxDataBox();
				if (opaxDataBox != null) {
					int opaxDataBoxVersion = opaxDataBox.getVersion();
					// Version 1 yields an integer calibration array and version 2 a double array;
					// other versions leave both unset, so the default calibration below is used.
					if (opaxDataBoxVersion == 1) {
						Trace.d(Trace.Tag.GL,
								"UDTAEXTRACT opaxDataBoxVersion 1... Gear 360.");
						mCalibrationArrayForGear = opaxDataBox
								.getOpaxDataForGear();
						for (int i = 0; i < mCalibrationArrayForGear.length; i++) {
							Trace.d(Trace.Tag.GL, "UDTAEXTRACT opaxDataForGear["
									+ i + "] : " + mCalibrationArrayForGear[i]);
						}
					} else if (opaxDataBoxVersion == 2) {
						Trace.d(Trace.Tag.GL,
								"UDTAEXTRACT opaxDataBoxVersion 2... Globe.");
						mCalibrationArrayGlobe = opaxDataBox
								.getOpaxDataForGlobe();
						for (int i = 0; i < mCalibrationArrayGlobe.length; i++) {
							Trace.d(
									Trace.Tag.GL,
									"UDTAEXTRACT opaxDataForGlobe[" + i + "] : "
											+ mCalibrationArrayGlobe[i]);
						}
					} else {
						Trace.d(Trace.Tag.GL,
								"UDTAEXTRACT opaxDataBoxVersion ==> "
										+ opaxDataBoxVersion);
					}
				}
				OpaiDataBox opaiDataBox = udtaBox.getOpaiDataBox();
				if (opaiDataBox != null) {

					byte[] byteOpaiData = opaiDataBox.getOpaiByteData();
					// getOPAI yields an index array whose entries 1 and 2 select the front and
					// rear LSC tables; a null result falls back to table index 1000 for both.
					mGlobeLSCIndex = VideoMetaUtil.getOPAI(byteOpaiData);
					if (mGlobeLSCIndex != null) {
						mGlobeLSCParamFront = VideoMetaUtil
								.getLSC(mGlobeLSCIndex[1]);
						mGlobeLSCParamRear = VideoMetaUtil
								.getLSC(mGlobeLSCIndex[2]);
					} else {
						Trace.e(Trace.Tag.GL,
								"GLVideoPreview Opai : Wrong opai filePath!!!, LSC Will be set default. ");
						mGlobeLSCParamFront = VideoMetaUtil.getLSC(1000);
						mGlobeLSCParamRear = VideoMetaUtil.getLSC(1000);
					}
					Trace.d(Trace.Tag.GL,
							"GLVideoPreview Opai : UDTAEXTRACT OpaiData => length: "
									+ byteOpaiData.length + "  OpaiData => "
									+ Hex.encodeHex(byteOpaiData, 4));

				} else {
					// Without an opai box the index array is filled with 3, 1000 and 1000 and both
					// LSC tables come from index 1000, matching the null-result fallback.
					mGlobeLSCIndex[0] = 3;
					mGlobeLSCIndex[1] = 1000;
					mGlobeLSCIndex[2] = 1000;
					mGlobeLSCParamFront = VideoMetaUtil
							.getLSC(mGlobeLSCIndex[1]);
					mGlobeLSCParamRear = VideoMetaUtil
							.getLSC(mGlobeLSCIndex[2]);
					Trace.d(Trace.Tag.GL,
							"GLVideoPreview Opai : UDTAEXTRACT Opaidata is null, LSC Will be set default.");
				}
				IntvDataBox intvDataBox = udtaBox.getIntvDataBox();
				if (intvDataBox != null) {
					int headValue = intvDataBox.getHeadValue();
					Trace.d(Trace.Tag.GL,
							"UDTAEXTRACT intvDataBox: "
									+ intvDataBox.toString());
					// Head value 0 gives a yaw of 180 and 1 gives 0; any other value keeps the
					// previous hcYaw.
					if (headValue == 0) {
						hcYaw = 180.0f;
					} else if (headValue == 1) {
						hcYaw = 0.0f;
					} else {
						Trace.d(Trace.Tag.GL,
								"UDTAEXTRACT headValue: " + headValue);
					}
				} else {
					Trace.d(Trace.Tag.GL, "UDTAEXTRACT intvDataBox is null");
				}

				StipDataBox stipDataBox = udtaBox.getStipDataBox();
				if (stipDataBox != null) {

					byte[] byteStipData = stipDataBox.getStipByteData();
					StipParam param = VideoMetaUtil.getEngineInfo(byteStipData);
					// Only stip data whose version is 1, model 2 and engine 1 keeps the
					// DynamicStitch2D path; any other stip data, or none, switches to JNILiveview.
					if (param.getVersion() == 1
							&& param.getModel() == 2
							&& param.getEngine() == 1) {
						shouldUseMmgEngine = true;
						Trace.d(Trace.Tag.GL, "UDTAEXTRACT use mmg");
					} else {
						shouldUseMmgEngine = false;
						Trace.d(Trace.Tag.GL, "UDTAEXTRACT use a");
					}
				} else {
					shouldUseMmgEngine = false;
					Trace.d(Trace.Tag.GL, "UDTAEXTRACT stipDataBox is null. use a");
				}

				VrotDataBox vrotDataBox = udtaBox.getVrotDataBox();
				if (vrotDataBox != null) {

					mVrotArray = vrotDataBox.getVrotDataList();

					if (mVrotArray != null) {
						Trace.d(Trace.Tag.GL, "UDTAEXTRACT vrot count: "
								+ vrotDataBox.getCount() + "  vrot list length: " + mVrotArray.length);
					} else {
						Trace.d(Trace.Tag.GL, "UDTAEXTRACT vrot count: "
								+ vrotDataBox.getCount() + "  vrotarray is null");
					}

				} else {
					Trace.d(Trace.Tag.GL, "UDTAEXTRACT vrotdatabox is null");
				}

			} else {
				Trace.d(Trace.Tag.GL, "UDTAEXTRACT udtabox is null");
			}

			// Calibration is always present for dual-lens files: generated when none was read,
			// replaced by a fixed 40-entry table when the array read has fewer than 40 entries.
			if (mCalibrationArrayForGear == null) {
				Trace.d("initCalibrationArray mGetOptiAxisData.getJpgOptiAxisData return null, use default value");
				mCalibrationArrayForGear = CreateCalibrationInfo
						.GenerateCalibrationInfo();
			} else {
				if (mCalibrationArrayForGear.length < 40) {
					Trace.d(Trace.Tag.GL,
							"Cali data length is not 40. Setting to default value");
					mCalibrationArrayForGear = new int[] { 0, 0, 0, 0, 0, 0, 0,
							0, 0, 0, 1496723, 1401098, 28500000, 255376, -449,
							50700, -29208, 4711, -8738, -9080, -76, 31223554,
							62911995, 1294523, 116143, -28500000, 254795, 38,
							46787, -26807, 4283, -19176, -17389, -105, -17333786,
							19447514, 0, 0, 0, 0 };
				} else {
					Trace.d(Trace.Tag.GL,
							"Cali Data: Got from camera. ");
				}

			}

			for (int i = 0; i < mCalibrationArrayForGear.length; i++) {
				Trace.d(Trace.Tag.GL, "MLPreview Cali Data [ " + i + " ] : "
						+ mCalibrationArrayForGear[i]);
			}

		}

		// LSC info for the video branch, used only by JNILiveview.init below.
		LSCInfo lscInfo = CreateLscInfo
				.GenerateLscInfo(CreateLscInfo.LscBranch.VIDEO);
		if (mLscIndex != null) {
			Trace.d(tag, "mLscIndex.mFrontIndex = " + mLscIndex.mFrontIndex
					+ ", mLscIndex.mRearIndex = " + mLscIndex.mRearIndex);
		}
		CJNILiveViewInitPara liveViewInitPara = new CJNILiveViewInitPara();
		liveViewInitPara.m_FOV = 192.5f;
		liveViewInitPara.m_InterpolateType = 0;
		liveViewInitPara.m_MediaType = 1;
		// RGB LSC tables use the indices from mLscIndex only when its opai version is 1;
		// otherwise, and when it is null, both use index 1000.
		if (mLscIndex != null) {
			if (mLscIndex.mOpaiVersion == 1) {
				liveViewInitPara.m_FrontLSCInfoRGB = CreateLscInfo
						.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, mLscIndex.mFrontIndex);
				liveViewInitPara.m_RearLSCInfoRGB = CreateLscInfo
						.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, mLscIndex.mRearIndex);
			} else {
				liveViewInitPara.m_FrontLSCInfoRGB = CreateLscInfo
						.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
				liveViewInitPara.m_RearLSCInfoRGB = CreateLscInfo
						.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
			}
		} else {
			liveViewInitPara.m_FrontLSCInfoRGB = CreateLscInfo
					.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
			liveViewInitPara.m_RearLSCInfoRGB = CreateLscInfo
					.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
		}
		// Engine configuration is passed before JNILiveview.init; any non-zero return here or for
		// the bottom image below ends the method before a texture or decoder exists.
		int ret = JNILiveview.setExtProperty(5, liveViewInitPara);
		if (ret != 0) {
			Trace.d("onSurfaceCreated JNILiveview ArcGlobal.ID_PROPERTY_CREATE_CONFIG error, ret = "
					+ ret);
			return;
		}

		BtmLayoutImgInfo imgInfo = new BtmLayoutImgInfo();
		imgInfo.mBtmImgDisplayRatio = 0.14f;
		if (mContext != null) {
			// The bottom image path comes from shared preferences and defaults to an empty string
			// when unset.
			imgInfo.mBtmImgPath = CMSharedPreferenceUtil
					.getString(
							mContext,
							"com.samsung.android.gear360manager.BOTTOM_LAYOUT_RESOURCE_PATH",
							"");
		}
		Trace.d(Trace.Tag.COMMON, "==> A : imgInfo.mBtmImgPath: "
				+ imgInfo.mBtmImgPath);
		Trace.d(Trace.Tag.COMMON, "==> A : imgInfo.mBtmImgDisplayRatio: "
				+ imgInfo.mBtmImgDisplayRatio);
		ret = JNILiveview.setExtProperty(7, imgInfo);
		if (ret != 0) {
			Trace.d("init JNIConverter.setExtProperty ArcGlobal.ID_PROPERTY_BOTTOM_LAYOUT_IMG_INFO error");
			return;
		}

		if (!shouldUseMmgEngine) {
			BenchmarkUtil.start("JNILiveview.init][performance]");
			Trace.d(Trace.Tag.GL, "JNILiveview.init "+mVideoWidth+" "+ mVideoHeight);
			if (!JNILiveview.init(mVideoWidth, mVideoHeight,
					0, lscInfo)) {
				Trace.d("onSurfaceCreated JNILiveview.init error");
				return;
			}
			// Bottom logo only for dual lens video and when enabled in the settings
			if (mVideoHeight * 2 != mVideoWidth) {
				JNILiveview.setExtProperty(8, 0);
			} else {
				boolean showLogo = SRVFConfigurationManager.getInstance(
						mContext).getLogoBottomValue();
				if (showLogo) {
					JNILiveview.setExtProperty(8, 1);
				} else {
					JNILiveview.setExtProperty(8, 0);
				}
			}
			BenchmarkUtil.stop("JNILiveview.init][performance]");

			// Calibration is loaded after init and before the texture is fetched; a load failure
			// returns before the decoder is created.
			if (mCalibrationArrayForGear != null) {
				if (JNILiveview.loadCalibrationData(mCalibrationArrayForGear,
						mCalibrationArrayForGear.length) != 0) {
					Trace.d("onSurfaceChanged JNILiveview.loadCalibrationData error");
					return;
				}
			}

			mTextureID = JNILiveview.getTextureOES();
			ret = JNILiveview
					.setExtProperty(9,
							CAquaModeSwitch.getDefault(mAquaMode));
			if (ret != 0) {
				Trace.d("onSurfaceChanged JNILiveviewRecord ArcGlobal.ID_PROPERTY_AQUAMODE_SWITCH error, ret = "
						+ ret);
				return;
			}
		} else {
			// Always true in this branch; the error log is unreachable.
			if (shouldUseMmgEngine == true) {
				 
				Trace.d(Trace.Tag.GL, "mDSEngine.initialize "+mVideoWidth+" "+ mVideoHeight);
					// The DynamicStitch2D engine receives the globe LSC tables read from the opai
					// box, or the defaults when none was read.
					mDSEngine.initialize(1, null,
							mGlobeLSCParamFront, mGlobeLSCParamRear);
					
				mTextureID = mDSEngine.getTextureOES();
				Trace.d(Trace.Tag.COMMON, "==> A : Texture Id : "+mTextureID);
			} else {
				Trace.e(Trace.Tag.GL, "Wrong engine no ");
			}
		}
		/*
		 * Create the SurfaceTexture that will feed this textureID, and pass it
		 * to the decoder
		 */
		mSurfaceTexture = new SurfaceTexture(mTextureID);
		mSurfaceTexture.setOnFrameAvailableListener(this);

		Surface surface = new Surface(mSurfaceTexture);
		frameCallback = new SpeedControlCallback();
		mDecoder = new PlayerDecoderPreviewThread();
		
		// If init fails the decoder is dropped and no video plays; play(), pause() and isPlaying()
		// then do nothing.
		if (mDecoder.init(mContext, surface,
				VideoPlayer360PreviewActivity.mSelectedFilePath, frameCallback,
				mProgressHandler)) {
			mDecoder.setSeekCallback(mSeekCb);
			mDecoder.start();
			mDecoder.play();
		} else {
			mDecoder = null;
		}
		// Clears any frame flag raised during setup so the first draw does not latch a frame
		// early.
		synchronized (this) {
			updateSurface = false;
		}
		Trace.d(Trace.Tag.VIDEO_360_VIEWER, "onSurfaceCreated() exit");
	}

	/**
	 * Returns the view to its start: angles zero, the horizontal angle is 180 when the activity is
	 * not facing front, and LittlePlanet starts at -π/2 (about -1.5708). Scale becomes 1.4 for
	 * SPHERE and 1.0 for every other mode, the zoom centre goes to the middle (0.5, 0.5) with zoom
	 * off, and a redraw is requested.
	 */
	public void resetViewEvent() {
		synchronized (syncObject) {
			Trace.d(Trace.Tag.GL, "resetViewEvent");
			mAngleX = 0f;
			mAngleY = 0f;
			mAngleZ = 0f;
			if (!VideoPlayer360PreviewActivity.getInstance().mViewFront) {
				mAngleY = 180f;
			}
			if (VideoPlayer360PreviewActivity.mViewMode == ViewMode.ViewMode_LittlePlanet) {
				mAngleX = (float) (-Math.PI / 2);
			}

			switch (VideoPlayer360PreviewActivity.mViewMode) {
			case SPHERE:
				mScale = (VR_MODE_INITIAL_SIZE_COEF);
				break;
			case SEG:
				mScale = (DUAL_MODE_INITIAL_SIZE_COEF);
				break;
			case PANORAMA:
				mScale = (DUAL_MODE_INITIAL_SIZE_COEF);
				break;
			case BYPASS:
				mScale = (DUAL_MODE_INITIAL_SIZE_COEF);
				break;
			case ViewMode_LittlePlanet:
			case ViewMode_Spread:
				mScale = (DUAL_MODE_INITIAL_SIZE_COEF);
				break;
			default:
				mScale = (DUAL_MODE_INITIAL_SIZE_COEF);
				break;
			}
			fScaleCenterX = 0.5f;
			fScaleCenterY = 0.5f;
			isZoom = false;
			mSurfaceView.requestRender();
		}
	}

	/**
	 * Called from the sensor thread. Angle deltas add up while the event waits, so deltas of 1 and
	 * 2 give 3, while scale, zoom, centre and yaw keep only the latest values.
	 */
	private void updateQueuedVectorEvent(GLVectorEvent glVectorEvent) {
		synchronized (mQueuedVectorEventSyncObject) {
			if (mQueuedVectorEvent == null) {
				Trace.d(tag, "mQueuedVectorEvent has been null");
				mQueuedVectorEvent = new GLVectorEvent();
			}
			mQueuedVectorEvent.angleX += glVectorEvent.angleX;
			mQueuedVectorEvent.angleY += glVectorEvent.angleY;
			mQueuedVectorEvent.angleZ = glVectorEvent.angleZ;
			mQueuedVectorEvent.fScale = glVectorEvent.fScale;
			mQueuedVectorEvent.fScaleCenterX = glVectorEvent.fScaleCenterX;
			mQueuedVectorEvent.fScaleCenterY = glVectorEvent.fScaleCenterY;
			mQueuedVectorEvent.isZoom = glVectorEvent.isZoom;
			mQueuedVectorEvent.is3DModel = glVectorEvent.is3DModel;
			mQueuedVectorEvent.hcYaw = glVectorEvent.hcYaw;
		}
	}

	/**
	 * Hands the accumulated event to the caller and leaves null in its place, so the next update
	 * starts a fresh accumulation.
	 */
	private GLVectorEvent getQueuedVectorEvent() {
		synchronized (mQueuedVectorEventSyncObject) {
			GLVectorEvent glVectorEvent = mQueuedVectorEvent;
			mQueuedVectorEvent = null;
			return glVectorEvent;
		}
	}

	/**
	 * Queues a sensor-driven view change and, unless a worker is already running, starts a thread
	 * that takes the accumulated event and applies it under syncObject. It uses the same maths as
	 * setViewEvent, then requests a redraw. Input is ignored until both the surface size and the
	 * renderer size are known.
	 */
	public void setSensorViewEvent(GLVectorEvent uiEvent) {
		if (mSurfaceViewWidth * mSurfaceViewHeight == 0
				|| mRendererWidth * mRendererHeight == 0) {
			return;
		}
		updateQueuedVectorEvent(uiEvent);
		if (!mIsBusyHandlingSensorEvent) {
			new Thread(new Runnable() {
				public void run() {
					mIsBusyHandlingSensorEvent = true;
					GLVectorEvent topEvent = getQueuedVectorEvent();
					// Null means another worker already took the queued event.
					if (topEvent == null) {
						Trace.d(tag,
								"update sensor result drop topEvent null");
						mIsBusyHandlingSensorEvent = false;
						return;
					}
					synchronized (syncObject) {
						if (VideoPlayer360PreviewActivity.mViewMode == ViewMode.SPHERE
								|| VideoPlayer360PreviewActivity.mViewMode == ViewMode.MAGIC_FLAT
								|| VideoPlayer360PreviewActivity.mViewMode == ViewMode.ViewMode_LittlePlanet
								|| VideoPlayer360PreviewActivity.mViewMode == ViewMode.ViewMode_Spread) {
							// Sphere-type modes treat the deltas as degrees and convert them to
							// radians, so a 90-degree delta adds about 1.5708.
							mAngleX += topEvent.angleX
									* (float) Math.PI / 180f;
							mAngleY += topEvent.angleY
									* (float) Math.PI / 180f;
							mAngleZ = topEvent.angleZ
									* (float) Math.PI / 180f;
						} else {

							// Flat modes convert a pixel delta to a fraction of the surface,
							// scaled by zoom and by video-to-renderer size. A 108-pixel drag on a
							// 1080-wide surface at scale 1.0 with equal video and renderer widths
							// adds 0.1.
							mAngleX += topEvent.angleX * 1f
									/ mSurfaceViewWidth
									* topEvent.fScale
									* mVideoWidth / mRendererWidth;
							mAngleY += topEvent.angleY * 1f
									/ mSurfaceViewHeight
									* topEvent.fScale
									* mVideoHeight / mRendererHeight;
							mAngleZ = topEvent.angleZ * (float) Math.PI / 180f;
							
						}

						boolean isCenterInViewPort = isZoomCenterPointIsInViewport(
								topEvent.fScaleCenterX, topEvent.fScaleCenterY);
						float fDualScaleX;
						float fDualScaleY;
						// The zoom centre is stored relative to the screen viewport: 540 in a
						// viewport at x 0 and width 1080 gives 0.5. Centres outside the viewport
						// fall back to the middle.
						if (isCenterInViewPort) {
							fDualScaleX = (topEvent.fScaleCenterX - mViewPortOfScreen.x)
									/ mViewPortOfScreen.width;
							fDualScaleY = (topEvent.fScaleCenterY - mViewPortOfScreen.y)
									/ mViewPortOfScreen.height;
						} else {
							Trace.d(Trace.Tag.GL, "reset scale value");
							fDualScaleX = 0.5f;
							fDualScaleY = 0.5f;
						}
						Trace.d(Trace.Tag.GL, "Zoom Center fX =" + fDualScaleX
								+ "fY = " + fDualScaleY);
						Trace.d(Trace.Tag.GL, "mAngleX = " + mAngleX
								+ "   uiEventDegree.angleX: " + topEvent.angleX);
						fScaleCenterX = fDualScaleX;
						fScaleCenterY = fDualScaleY;
						isZoom = topEvent.isZoom;
						mScale = topEvent.fScale;
						Trace.d(Trace.Tag.GL, "set view isZoom =" + isZoom);
					}
					mSurfaceView.requestRender();
					mIsBusyHandlingSensorEvent = false;
				}
			}).start();
		}
	}

	/**
	 * Applies a touch view change directly under syncObject, with the same conversions as the
	 * sensor worker. It also sets zoom, scale and a viewport-relative zoom centre, then requests a
	 * redraw. It does nothing until the surface and renderer sizes are non-zero.
	 */
	public void setViewEvent(GLVectorEvent uiEvent) {
		synchronized (syncObject) {
			if (mSurfaceViewWidth * mSurfaceViewHeight == 0
					|| mRendererWidth * mRendererHeight == 0) {
				return;
			}
			if (VideoPlayer360PreviewActivity.mViewMode == ViewMode.SPHERE
					|| VideoPlayer360PreviewActivity.mViewMode == ViewMode.MAGIC_FLAT
					|| VideoPlayer360PreviewActivity.mViewMode == ViewMode.ViewMode_LittlePlanet
					|| VideoPlayer360PreviewActivity.mViewMode == ViewMode.ViewMode_Spread) {
				mAngleX += uiEvent.angleX * (float) Math.PI / 180f;
				mAngleY += uiEvent.angleY * (float) Math.PI / 180f;
				mAngleZ = uiEvent.angleZ * (float) Math.PI / 180f;

			} else {

				mAngleX += uiEvent.angleX * 1f / mSurfaceViewWidth
						* uiEvent.fScale * mVideoWidth / mRendererWidth;
				mAngleY += uiEvent.angleY * 1f / mSurfaceViewHeight
						* uiEvent.fScale * mVideoHeight / mRendererHeight;
				mAngleZ = uiEvent.angleZ * (float) Math.PI / 180f;
			}

			boolean isCenterInViewPort = isZoomCenterPointIsInViewport(
					uiEvent.fScaleCenterX, uiEvent.fScaleCenterY);
			float fDualScaleX;
			float fDualScaleY;
			if (isCenterInViewPort) {
				fDualScaleX = (uiEvent.fScaleCenterX - mViewPortOfScreen.x)
						/ mViewPortOfScreen.width;
				fDualScaleY = (uiEvent.fScaleCenterY - mViewPortOfScreen.y)
						/ mViewPortOfScreen.height;
			} else {
				Trace.d(Trace.Tag.GL, "reset scale value");
				fDualScaleX = 0.5f;
				fDualScaleY = 0.5f;
			}
			Trace.d(Trace.Tag.GL, "Zoom Center fX =" + fDualScaleX + "fY = "
					+ fDualScaleY);
			Trace.d(Trace.Tag.GL, "mAngleX = " + mAngleX
					+ "   uiEventDegree.angleX: " + uiEvent.angleX);
			fScaleCenterX = fDualScaleX;
			fScaleCenterY = fDualScaleY;
			isZoom = uiEvent.isZoom;
			mScale = uiEvent.fScale;
			Trace.d(Trace.Tag.GL, "set view isZoom =" + isZoom);
			mSurfaceView.requestRender();
		}
	}

	/**
	 * Strict comparisons, so a point on the viewport edge counts as outside. With a viewport at
	 * (0,0) of 1080x1920, (540, 960) is inside and (0, 960) is outside.
	 */
	public boolean isZoomCenterPointIsInViewport(float fScaleCenterX,
			float fScaleCenterY) {
		Trace.d(Trace.Tag.GL, "x = " + fScaleCenterX + "y = " + fScaleCenterY);
		Trace.d(Trace.Tag.GL, "mViewPortOfScreen.x = "
				+ mViewPortOfScreen.x + "mViewPortOfScreen.y = "
				+ mViewPortOfScreen.y);
		Trace.d(Trace.Tag.GL, "mViewPortOfScreen.width = "
				+ mViewPortOfScreen.width + "mViewPortOfScreen.height = "
				+ mViewPortOfScreen.height);
		if (fScaleCenterX > mViewPortOfScreen.x
				&& fScaleCenterX < mViewPortOfScreen.x
						+ mViewPortOfScreen.width
				&& fScaleCenterY > mViewPortOfScreen.y
				&& fScaleCenterY < mViewPortOfScreen.y
						+ mViewPortOfScreen.height) {
			Trace.d(Trace.Tag.GL, "Zoom Center is in ViewPort Rect");
			return true;
		}
		return false;
	}

	/**
	 * Lock for angles, scale, zoom and the frame counter, shared by the GL thread, the sensor
	 * worker, touch events and view-mode changes.
	 */
	private Object syncObject = new Object();

	/**
	 * Fills the screen viewport from the last surface size and the encoder viewport from the
	 * renderer size; onSurfaceChanged calls it after storing the new size.
	 */
	public void setViewPort() {
		int surfaceViewWidth = mSurfaceViewWidth;
		int surfaceViewHeight = mSurfaceViewHeight;
		int viewPortOfScreenX = 0;
		int viewPortOfScreenY = (surfaceViewHeight - surfaceViewHeight) / 2;
		mViewPortOfScreen.x = viewPortOfScreenX;
		mViewPortOfScreen.y = viewPortOfScreenY;
		mViewPortOfScreen.width = surfaceViewWidth;
		mViewPortOfScreen.height = surfaceViewHeight;

		mViewPortOfEncoder.x = 0;
		mViewPortOfEncoder.y = 0;
		mViewPortOfEncoder.width = mRendererWidth;
		mViewPortOfEncoder.height = mRendererHeight;
	}

	public UIDeviceOrientation getOrientation() {
		return mDeviceOrientation;
	}

	/**
	 * Switches the activity's view mode and decides whether to keep, save, restore or reset the
	 * view state. On the first call the incoming mode is recorded as the previous mode, so nothing
	 * else changes. Leaving SPHERE or Spread saves the angles, scale and zoom. Returning to SPHERE
	 * or Spread from LittlePlanet, SEG or PANORAMA restores them. Moving into LittlePlanet, SEG or
	 * PANORAMA from those modes resets the view.
	 */
	public void setViewModeNo(ViewMode viewModeNo) {
		synchronized (syncObject) {
			if (mPrevViewMode == null) {
				mPrevViewMode = viewModeNo;
				// On the first call SPHERE seeds the saved scale with 1.4, and BYPASS seeds both
				// the saved and the current scale with 1.0.
				if (mPrevViewMode == ViewMode.SPHERE) {
					mPrevScale = (VR_MODE_INITIAL_SIZE_COEF);
				} else if (mPrevViewMode == ViewMode.BYPASS) {
					mPrevScale = (DUAL_MODE_INITIAL_SIZE_COEF);
					mScale = 1.0f;
				}
			} else {
				mPrevViewMode = VideoPlayer360PreviewActivity.mViewMode;
			}
			VideoPlayer360PreviewActivity.mViewMode = viewModeNo;
			Trace.d(Trace.Tag.GL, "setViewModeNo: " + mPrevViewMode
					+ " -> " + viewModeNo);
			// Selecting the current mode again changes nothing beyond the activity's mode field.
			if (mPrevViewMode == viewModeNo) {
				return;
			}
			// Sphere-like modes keep their view state so it can be restored when coming back
			if (mPrevViewMode == ViewMode.SPHERE
					|| mPrevViewMode == ViewMode.ViewMode_Spread) {
				mPrevAngleX = mAngleX;
				mPrevAngleY = mAngleY;
				mPrevAngleZ = mAngleZ;
				mPrevScale = mScale;
				mPrevZoom = isZoom;
				if (viewModeNo == ViewMode.ViewMode_LittlePlanet
						|| viewModeNo == ViewMode.SEG
						|| viewModeNo == ViewMode.PANORAMA) {
					// resetViewEvent locks syncObject again; Java monitors are re-entrant, so this
					// nested call does not block.
					resetViewEvent();
				}
			} else if (mPrevViewMode == ViewMode.ViewMode_LittlePlanet) {
				if (viewModeNo == ViewMode.SPHERE
						|| viewModeNo == ViewMode.ViewMode_Spread) {
					mAngleX = mPrevAngleX;
					mAngleY = mPrevAngleY;
					mAngleZ = mPrevAngleZ;
					mScale = mPrevScale;
					isZoom = mPrevZoom;
				} else if (viewModeNo == ViewMode.ViewMode_LittlePlanet
						|| viewModeNo == ViewMode.SEG
						|| viewModeNo == ViewMode.PANORAMA) {
					resetViewEvent();
				}
			} else if (mPrevViewMode == ViewMode.SEG) {
				if (viewModeNo == ViewMode.SPHERE
						|| viewModeNo == ViewMode.ViewMode_Spread) {
					mAngleX = mPrevAngleX;
					mAngleY = mPrevAngleY;
					mAngleZ = mPrevAngleZ;
					mScale = mPrevScale;
					isZoom = mPrevZoom;
				} else if (viewModeNo == ViewMode.ViewMode_LittlePlanet
						|| viewModeNo == ViewMode.SEG
						|| viewModeNo == ViewMode.PANORAMA) {
					resetViewEvent();
				}
			} else if (mPrevViewMode == ViewMode.PANORAMA) {
				if (viewModeNo == ViewMode.SPHERE
						|| viewModeNo == ViewMode.ViewMode_Spread) {
					mAngleX = mPrevAngleX;
					mAngleY = mPrevAngleY;
					mAngleZ = mPrevAngleZ;
					mScale = mPrevScale;
					isZoom = mPrevZoom;
				} else if (viewModeNo == ViewMode.ViewMode_LittlePlanet
						|| viewModeNo == ViewMode.SEG
						|| viewModeNo == ViewMode.PANORAMA) {
					resetViewEvent();
				}
			}
		}
	}

	/**
	 * Converts each rotation-vector event into an angle change since the previous event. For
	 * sphere-type modes it sends that change to setSensorViewEvent, except while the user's finger
	 * is down or motion is off. Orientation sensor events only update the portrait/landscape guess
	 * returned by getOrientation.
	 */
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_GAME_ROTATION_VECTOR) {
			float[] rotationRate = new float[3];
			// The reference matrix is updated even for skipped or ignored events, so the next
			// change is measured only from this event and earlier motion is not replayed.
			SensorManager.getRotationMatrixFromVector(mRotationMatrixCurr,
					event.values);
			SensorManager.getAngleChange(rotationRate, mRotationMatrixCurr,
					mRotationMatrixPrev);
			System.arraycopy(mRotationMatrixCurr, 0, mRotationMatrixPrev, 0,
					mRotationMatrixPrev.length);
			mSkippedSensorEventCount++;
			if (mSkippedSensorEventCount <= MAX_SKIP_SENSOR_EVENT_COUNT) {
				Trace.d(tag, "skipped sensor event no "
						+ mSkippedSensorEventCount);
				return;
			}
			GLVectorEvent glVectorEvent = new GLVectorEvent();
			if(!VideoPlayer360PreviewActivity.getInstance().motion_flag){
				return;
			}
			switch (VideoPlayer360PreviewActivity.mViewMode) {
			case SPHERE:
			case ViewMode_Spread:
			case MAGIC_FLAT:
				if (VideoPlayer360PreviewActivity.getInstance().mIsTouchedDown) {
					return;
				}
				// The rotation axes are mapped to view axes according to how the activity says the
				// device is held: portrait, reverse landscape, or landscape for any other case.
				if (VideoPlayer360PreviewActivity.getInstance().mOrientationPortraitPlayerPreview) {
					glVectorEvent.angleX = (float) Math
							.toDegrees(rotationRate[1]);
					glVectorEvent.angleY = (float) -Math
							.toDegrees(rotationRate[2]);
				} else if (VideoPlayer360PreviewActivity.getInstance().mOrientationReverseLandscape) {
					glVectorEvent.angleY = (float) -Math
							.toDegrees(rotationRate[1]);
					glVectorEvent.angleX = (float) -Math
							.toDegrees(rotationRate[2]);
				} else {
					glVectorEvent.angleY = (float) Math.toDegrees(rotationRate[1]);
					glVectorEvent.angleX = (float) Math.toDegrees(rotationRate[2]);
				}

				// The DynamicStitch2D path scales sensor motion by five, so a 0.2-degree change
				// turns the view by 1 degree.
				if (shouldUseMmgEngine) {
					glVectorEvent.angleX *= 5.0f;
					glVectorEvent.angleY *= 5.0f;
				}
				glVectorEvent.is3DModel = true;
				glVectorEvent.isZoom = false;
				// Passing the current scale keeps zoom unchanged, since the worker copies the
				// event's scale into mScale.
				glVectorEvent.fScale = mScale;

				setSensorViewEvent(glVectorEvent);
				break;
			case PANORAMA:
				break;
			default:
				break;
			}

		}
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			float[] values = event.values;
			// Roll within ±45 degrees counts as portrait; anything else, e.g. 60 or -90, counts as
			// landscape.
			int iOrientation = (int) values[2];

			if (iOrientation <= 45 && iOrientation >= -45)
				mDeviceOrientation = UIDeviceOrientation.UIDeviceOrientationPortrait;
			else {
				mDeviceOrientation = UIDeviceOrientation.UIDeviceOrientationLandscape;
			}

		}
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Called when the decoder has produced a frame; it only flags the frame and asks for a redraw,
	 * leaving updateTexImage to the GL thread.
	 */
	@Override
	synchronized public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		updateSurface = true;
		Trace.d(Trace.Tag.GL, "GLVideoPreviewRenderer, onFrameAvailable, updateSurface: " + updateSurface);

		if (null != mSurfaceView) {
			mSurfaceView.requestRender();
		}

	}

	/**
	 * Element 1 of a fresh stack trace is the caller, so the log names the file and line that
	 * asked for the pause.
	 */
	public void pause() {
		StackTraceElement stackTraceElement = new Exception().getStackTrace()[1];
		String info = String.format(Locale.getDefault(),
				"[%s : %d]", stackTraceElement.getFileName(),
				stackTraceElement.getLineNumber());
		Trace.d("mlpreview, pasue called from. " + info);
		if (mDecoder != null) {
			mDecoder.pause();
		}
	}

	public void play() {
		StackTraceElement stackTraceElement = new Exception().getStackTrace()[1];
		String info = String.format(Locale.getDefault(),
				"[%s : %d]", stackTraceElement.getFileName(),
				stackTraceElement.getLineNumber());
		Trace.d("mlpreview, play called from. " + info);
		if (mDecoder != null) {
			mDecoder.play();
		}
	}

	public boolean isPlaying() {
		return mDecoder != null && mDecoder.isPlaying();
	}

	/**
	 * Returns 0 when no decoder exists, for example after a failed init or a release.
	 */
	public int getCurrentPosition() {
		if(mDecoder!=null){
		return mDecoder.getCurrentPosition();
		}
		else{
			return 0;
		}
	}

	public void seekTo(int i) {
		Trace.d(Trace.Tag.VIDEO_360_VIEWER, "seekTo() called position: " + i);
		mDecoder.seekTo(i);
	}

	/**
	 * Hands the position to the decoder to seek to after a configuration change.
	 */
	public void onConfigurationChanged(int position) {
		mDecoder.onConfigChangedSeekTo = position;
	}

	/**
	 * Holds the renderer only weakly, so queued decoder messages do not keep it alive; messages
	 * that arrive after it is collected are only logged.
	 */
	private static class MyGLVideoPreviewHandler extends Handler {
		private final WeakReference<GLVideoPreviewRenderer> myGLVideoPreviewRendererWeakReference;

		MyGLVideoPreviewHandler(GLVideoPreviewRenderer mf) {
			myGLVideoPreviewRendererWeakReference = new WeakReference<GLVideoPreviewRenderer>(
					mf);
		}

		public void handleMessage(Message msg) {
			final GLVideoPreviewRenderer out = myGLVideoPreviewRendererWeakReference
					.get();
			if (out != null) {
				Trace.d("===",
						String.format(Locale.getDefault(),
								"Handler.handleMessage(): msg=%s", msg));
				if (msg.what == 100) {
					// The message text is read as a long and divided by 1000 before use, so an obj
					// of 12345678 sets the seek bar to 12345 and formats that value for the label.
					int seek = (int) (Long.parseLong(String.format(
							Locale.getDefault(), "%s", msg.obj)) / 1000);
					out.mSeekBar.setProgress(seek);
					out.startTimeTextView.setText(TimeFormatUtil
							.getTimeStringMillis(seek));
				}

				else if (msg.what == 101) {

					int seek = (int) (Long.parseLong(String.format(
							Locale.getDefault(), "%s", msg.obj)) / 1000);
					// Message 101 sets the seek bar maximum and the end-time label from the same
					// divided value.
					out.mSeekBar.setMax(seek);
					out.endTimeTextView.setText(TimeFormatUtil
							.getTimeStringMillis(seek));
				} else if (msg.what == 102) {
					// Messages 102 and 103 differ only in the playIconFlag set before the activity
					// toggles its play/pause control.
					if (VideoPlayer360PreviewActivity.getInstance() != null) {
						VideoPlayer360PreviewActivity.getInstance().playIconFlag = true;
						VideoPlayer360PreviewActivity.getInstance()
								.methodPlayPause();
					}
				}
				else if (msg.what == 103) {
					if (VideoPlayer360PreviewActivity.getInstance() != null) {
						VideoPlayer360PreviewActivity.getInstance().playIconFlag = false;
						VideoPlayer360PreviewActivity.getInstance()
								.methodPlayPause();
					}
				} 
				super.handleMessage(msg);
			} else {
				Trace.d("mVideoPreview is null");
			}
		}
	}

	/**
	 * Releases on a new thread in this order: calibration downloader, decoder, DynamicStitch2D
	 * engine, then JNILiveview only when that path was chosen. mReleaseCalled makes onDrawFrame
	 * return at once while this runs.
	 */
	public void releaseRenderer() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				mReleaseCalled = true;
				Trace.d(Trace.Tag.GL, "releaseRenderer Start. ");
				if (calDataDownloader != null) {
					calDataDownloader.release();
				}

				if (mDecoder != null) {
					mDecoder.close();
					mDecoder = null;
				}

				if (mDSEngine != null) {
					Trace.d(Trace.Tag.GL, "mDSEngine.release ");
					mDSEngine.release();
				}

				if (!shouldUseMmgEngine) {
					Trace.d(Trace.Tag.GL, "releaseJNI ");
					releaseJNI();
				}
				mReleaseCalled = false;

				Trace.d(Trace.Tag.GL, "releaseRenderer Finish. ");
			}
		}).start();
	}

	/**
	 * Releases the JNILiveview engine and then logs the timings that BenchmarkUtil has collected.
	 */
	void releaseJNI(){
		Trace.d(Trace.Tag.GL, "JNILiveview.release ");
		JNILiveview.release();
		BenchmarkUtil.printAllLabelPerformance();
	}
}
