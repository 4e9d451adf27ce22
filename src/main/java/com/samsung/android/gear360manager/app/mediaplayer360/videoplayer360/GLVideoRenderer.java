/*
 * Plays a 360-degree video through OpenGL ES 2.0 and keeps the view in step with playback, touch,
 * the seek bar and motion sensors. The MediaPlayer decodes into a Surface over a SurfaceTexture
 * created in onSurfaceCreated. onFrameAvailable raises a flag, and onDrawFrame latches the frame
 * and draws it with one of five shader programs picked by the activity's view mode. Drags, sensor
 * callbacks and the animator write shared rotation, zoom and pan fields that the GL thread reads.
 * setViewModeNo and resetView record start and end values that a shared ValueAnimator blends
 * through animationTime, and loading another file runs on a worker thread while the GL thread
 * waits on mCaliMonitor.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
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
import android.opengl.Matrix;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.Surface;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.ActionCamApp;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Front;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Panorama;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Rear;
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.enumerations.UIDeviceOrientation;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.TextResourceReader;
import com.samsung.android.gear360manager.util.TimeFormatUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.sensorfusion.SensorFusion;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.Buffer;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * Acts as the GLSurfaceView renderer, the sensor listener, the SurfaceTexture frame listener and
 * the MediaPlayer completion listener, so four callback streams land on one object.
 * onFrameAvailable and the latch in onDrawFrame coordinate through this object's monitor. Several
 * getters and setters are synchronized on it too, but the render methods and sensor callbacks
 * update the same view fields directly.
 */
@SuppressLint("NewApi")
public class GLVideoRenderer implements GLSurfaceView.Renderer, SensorEventListener, SurfaceTexture.OnFrameAvailableListener, MediaPlayer.OnCompletionListener {

    /**
     * Posts text updates for the time labels and holds the renderer through a WeakReference, so
     * queued messages don't keep a dropped renderer reachable. It is built with the implicit
     * no-argument Handler constructor inside the renderer's constructor, so it runs on the Looper
     * of the thread that creates the renderer. setText calls requested from the GL thread or the
     * completion callback are carried out there.
     */
    private static class MyGLVideoRendererHandler extends Handler {
        private final WeakReference<GLVideoRenderer> myGLVideoRendererWeakReference;

        MyGLVideoRendererHandler(GLVideoRenderer mGlVideoRenderer) {
            myGLVideoRendererWeakReference = new WeakReference<GLVideoRenderer>(mGlVideoRenderer);
        }

        @Override
        public void handleMessage(Message msg) {
            // Null once the renderer has been garbage collected; the message is then dropped with
            // a log line.
            GLVideoRenderer mVideoRenderer = myGLVideoRendererWeakReference.get();
            if (mVideoRenderer != null) {
                try {
                    switch (msg.what) {
                        case 1:
                            // Message 1 shows the player's current position in the start label; it
                            // is sent after each latched frame and on completion.
                            mVideoRenderer.startTimeTextView.setText(TimeFormatUtil.getTimeStringMillis(VideoPlayer360Activity.mMediaPlayer.getCurrentPosition()));
                            return;
                        case 2:
                            // Message 2 shows the total duration in the end label; it is sent once
                            // a newly selected file has been prepared.
                            mVideoRenderer.endTimeTextView.setText(TimeFormatUtil.getTimeStringMillis(VideoPlayer360Activity.mMediaPlayer.getDuration()));
                            return;
                        default:
                            return;
                    }
                } catch (Exception e) {
                    // A player that is released or not yet prepared can throw here; the label then
                    // keeps its old text.
                    Trace.e(e);
                    return;
                }
            }
            Trace.d("mVideoRenderer is null");
        }
    }

    /**
     * Home zoom coefficients: resetRatio and isZoomRatioChanged treat 1.0 as home for every mode
     * except SPHERE, whose home is VR_MODE_INITIAL_SIZE_COEF, 1.875.
     */
    public static final float DUAL_MODE_INITIAL_SIZE_COEF = 1.0f;
    /**
     * Tolerance for the zoom comparisons in isZoomRatioChanged, which write the same value as a
     * literal.
     */
    public static final float EPSILON = 1.0E-8f;
    public static final float OTHER_MODE_INITIAL_SIZE_COEF = 1.0f;
    public static final float VR_MODE_INITIAL_SIZE_COEF = 1.875f;
    /**
     * Cubic Bezier timing with control points (0.5, 0) and (0.5, 1): progress starts slowly,
     * speeds up mid-way and slows again near 1. It is used for the one-second mode-change and
     * reset animations, while mLinearPath keeps a constant rate.
     */
    private static TimeInterpolator mEasyInEasyOutPath = PathInterpolatorCompat.create(0.5f, 0.0f, 0.5f, 1.0f);
    private static TimeInterpolator mLinearPath = PathInterpolatorCompat.create(0.0f, 0.0f, 1.0f, 1.0f);
    /**
     * Texture target for frames coming from a SurfaceTexture; every render method binds mTextureID
     * to it before drawing.
     */
    public static int GL_TEXTURE_EXTERNAL_OES = 36197;
    /**
     * One static animator shared by every renderer instance. startAnimator strips all listeners
     * before adding its own, so only the most recent caller's callbacks receive its progress.
     */
    private static ValueAnimator animator = ValueAnimator.ofFloat(new float[]{0.0f, 1.0f});
    /**
     * Location of the interpolatedTime uniform, the blend factor between the sphere projection and
     * the round or stretched projection in the transition programs.
     */
    private int mInterpolatedTimeHandle;
    /**
     * Program ids filled in by onSurfaceCreated. A value of 0 means linking failed; that method
     * then stops before looking up handles or creating the texture and Surface.
     */
    private int mProgram2D;
    private int mProgram360;
    private int mProgram360toRound;
    private int mProgram360toStretched;
    private int mProgramRS;
    private float mRotateTSX;
    private float mRotateTSY;
    private float mScaleRatio3DMode;
    /**
     * Receives decoded frames. It is created in onSurfaceCreated on the GL thread, and its
     * updateTexImage has to run in that same context.
     */
    private SurfaceTexture mSurfaceTexture;
    /**
     * External texture that the SurfaceTexture fills and that all five programs sample.
     */
    private int mTextureID;
    private int mTextureID_BG;
    private int ma2dPositionHandle;
    private int ma2dRotationHandle;
    private int ma2dTextureHandle;
    private int ma360PositionHandle;
    private int ma360RotationHandle;
    private int ma360TextureHandle;
    /**
     * Handles used by the sphere-to-round and sphere-to-stretched transition renderers.
     */
    private int ma360toRsPositionHandle;
    private int ma360toRsRotationHandle360;
    private int ma360toRsTextureHandle;
    private int maRsPositionHandle;
    private int maRsTextureHandle;
    /**
     * Low-pass filtered rotation vector from type 15 events. It is null until the first such
     * event, when lowPass hands back the raw sample itself.
     */
    float[] magSensorVals;
    private int mu2dMvpMatrixHandle;
    private int mu2dScaleMatrixHandle;
    private int mu2dTranslateMatrixHandle;
    private int mu360MVPMatrixHandle;
    private int mu360ScaleMatrixHandle;
    private int mu360toRsMVPMatrixHandle360;
    private int mu360toRsMVPMatrixHandleRS;
    private int mu360toRsScaleMatrixHandle360;
    private int muRsMVPMatrixHandle;
    private int muRsSTexture;
    /**
     * Mode shown before the last accepted change; while an animation runs, it decides which
     * transition renderer onDrawFrame calls.
     */
    private ViewMode prevViewMode;
    public int screenHeight;
    public int screenWidth;
    private Sensor sensorMag;
    private List<Sensor> sensors;
    private MediaPlayer mMediaPlayer = null;
    private Surface mSurface = null;
    private TextView startTimeTextView = null;
    private TextView endTimeTextView = null;
    private View seekBarLayout = null;
    private UIDeviceOrientation mOrientation = UIDeviceOrientation.UIDeviceOrientationPortrait;
    /**
     * Extra rotation terms: subtracted after the user rotation in the sphere renderers and added
     * to the live angles in renderStretchView. Each starts at 0.
     */
    private float mRotateZCompensation = 0.0f;
    private float mRotateYCompensation = 0.0f;
    private float mRotateXCompensation = 0.0f;
    /**
     * Rotation matrices from the current and the previous sensor sample. getAngleChange compares
     * them, then Curr is copied into Prev, so each event measures only the newest step.
     */
    private final float[] mRotationMatrixCurr = new float[16];
    private final float[] mRotationMatrixPrev = new float[16];
    /**
     * Set by onFrameAvailable when the SurfaceTexture has a new frame, cleared by onDrawFrame
     * after latching it; both accesses hold this object's lock.
     */
    private boolean updateSurface = false;
    /**
     * Seek target in milliseconds. It follows the playback position while playing, takes the seek
     * bar value while dragging, and is the base for the relative steps of seekToProgressX.
     */
    private int mProgressSeekTo = 0;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch; while it is set, every progress
     * change seeks the player immediately.
     */
    private Boolean userSeek = Boolean.valueOf(false);
    /**
     * Remembers that playback was running when a drag began, so onStopTrackingTouch restarts it.
     */
    private Boolean playFlag = Boolean.valueOf(false);
    /**
     * Pan offsets for the dual and panorama modes. mTranslateZ is instead driven by the round
     * transition renderers as the camera distance.
     */
    private float mTranslateX = 0.0f;
    private float mTranslateY = 0.0f;
    private float mTranslateZ = 0.0f;
    /**
     * Horizontal panorama offset, multiplied into the 2D translate matrix before mTranslateX and
     * mTranslateY, so the two add up.
     */
    private float mTranslatePanoramaX = 0.0f;
    private float mRotateX = 0.0f;
    private float mRotateY = 0.0f;
    private float mRotateZ = 0.0f;
    /**
     * Zoom coefficient: a plain x/y scale in the 2D modes, and in the 3D modes the input to the
     * field-of-view and ortho-scale formulas in the render methods.
     */
    private float mSizeCoef = 1.0f;
    /**
     * Start values of an animation. Across a 3D to 2D switch the rotation entries also keep the
     * last 3D angles, which setViewModeNo restores on the way back.
     */
    private float mPrevTransX = 0.0f;
    private float mPrevTransY = 0.0f;
    private float mPrevTransZ = 0.0f;
    private float mPrevTranslatePanoramaX = 0.0f;
    private float mPrevRotX = 0.0f;
    private float mPrevRotY = 0.0f;
    private float mPrevRotZ = 0.0f;
    private float mPrevSizeCoef = 0.0f;
    /**
     * End values of an animation; onAnimationEnd copies them into the live fields so the final
     * state lands exactly on them.
     */
    private float mNextTransX = 0.0f;
    private float mNextTransY = 0.0f;
    private float mNextTransZ = 0.0f;
    private float mNextTranslatePanoramaX = 0.0f;
    private float mNextRotX = 0.0f;
    private float mNextRotY = 0.0f;
    private float mNextRotZ = 0.0f;
    private float mNextSizeCoef = 0.0f;
    /**
     * Working matrices rebuilt each frame by the active render method. mMVPMatrix is also written
     * by calculateSphereProjection for the 2D modes, and mSTMatrix receives the SurfaceTexture
     * transform.
     */
    private float[] mMVPMatrix = new float[16];
    private float[] mSTMatrix = new float[16];
    private float[] mRotationMatrix = new float[16];
    private float[] mScaleMatrix = new float[16];
    private float[] mTranslateMatrix = new float[16];
    /**
     * Zoom span for the sphere renderers: ratio = (mSizeCoef - 1) * (SA - 1) / 4 + 1. With SA at
     * 10, a coefficient of 1 gives 1 and a coefficient of 4 gives 7.75.
     */
    float SA = 10.0f;
    /**
     * True while the type 1 sensor is registered through startAcceleratometer; onSensorChanged
     * runs the movement check only while it is set.
     */
    public boolean LinearSensorStart = false;
    /**
     * True between startMotionSensor and stopMotionSensor. The movement check reads it to decide
     * whether to count a trigger or start motion sensing.
     */
    public boolean motionSensorStarted = false;
    /**
     * Written and read only by calculateProjection.
     */
    private final float[] projectionMatrix = new float[16];
    private final float[] modelMatrix = new float[16];
    /**
     * Select the extra model rotation in calculateProjection. With rotate set, positive picks the
     * sign of a quarter turn; without rotate, positive adds a half turn.
     */
    private boolean rotate = false;
    private boolean positive = true;
    final MyGLVideoRendererHandler mHandler;
    /**
     * Lock and condition object for the next/previous reload. The worker clears mIsPressNP and
     * calls notifyAll while holding it, and the GL thread waits on it.
     */
    private Object mCaliMonitor;
    private VideoPlayer360Activity mActivity;
    private Context mContext;
    /**
     * Created in onSurfaceCreated; play, pause, rate and position calls are forwarded to it.
     */
    private PlayerDecoderThread mDecoder;
    /**
     * True from onAnimationStart until onAnimationEnd or onAnimationCancel. It blocks
     * setViewModeNo and resetView and makes the render methods interpolate.
     */
    private boolean animating;
    /**
     * Eased animation progress from 0 to 1, written by the animator's update listener and read by
     * the render methods.
     */
    private float animationTime;
    /**
     * Low-pass weight for the rotation vector: 1 passes samples straight through and 0.25 smooths
     * them. onSensorChanged switches between the two.
     */
    float ALPHA;
    private SensorManager mSensorManager;
    private SensorFusion mSensorFusion;
    /**
     * Type 1 X and Y readings: those from the last triggering event and those from the current
     * event.
     */
    public float previousDataX;
    public float presentDataX;
    public float previousDataY;
    public float presentDataY;
    /**
     * Marks that a still touch was in progress; the first sensor sample after it ends is skipped
     * instead of applied.
     */
    public boolean mFirstTime;
    /**
     * Counts movement triggers while motion sensing is running; on the eighth trigger ALPHA
     * returns to 1 and the count restarts.
     */
    public int counterSensorStartCount;
    AudioManager am;

    /**
     * Binds the renderer to the player and time labels, fetches the sensor and audio services, and
     * installs the seek bar listener. It reads VideoPlayer360Activity.getInstance().mSeekBar, so
     * the activity instance and its seek bar must exist before construction.
     */
    public GLVideoRenderer(MediaPlayer mMediaPlayerr, VideoPlayer360Activity context, TextView startTimeTV, TextView endTimeTV) {
        this.mHandler = new MyGLVideoRendererHandler(this);
        this.mCaliMonitor = new Object();
        this.mDecoder = null;
        this.animating = false;
        this.animationTime = 0.0f;
        this.ALPHA = 1.0f;
        this.previousDataX = 0.0f;
        this.presentDataX = 0.0f;
        this.previousDataY = 0.0f;
        this.presentDataY = 0.0f;
        this.mFirstTime = false;
        this.counterSensorStartCount = 0;
        this.mMediaPlayer = mMediaPlayerr;
        // Registers this renderer as the completion listener; onCompletion rewinds and finishes
        // the activity.
        this.mMediaPlayer.setOnCompletionListener(this);
        this.mContext = context;
        this.mActivity = context;
        this.mRotateX = 0.0f;
        this.mRotateY = 0.0f;
        this.mRotateZ = 0.0f;
        this.startTimeTextView = startTimeTV;
        this.endTimeTextView = endTimeTV;
        this.mSensorManager = (SensorManager) this.mContext.getSystemService("sensor");
        this.mSensorFusion = new SensorFusion();
        // Prev starts as identity, so the first sensor sample's angle change is measured against
        // no rotation.
        this.mRotationMatrixPrev[0] = 1.0f;
        this.mRotationMatrixPrev[5] = 1.0f;
        this.mRotationMatrixPrev[10] = 1.0f;
        this.mRotationMatrixPrev[15] = 1.0f;
        this.mRotationMatrixCurr[0] = 1.0f;
        this.mRotationMatrixCurr[4] = 1.0f;
        this.mRotationMatrixCurr[8] = 1.0f;
        this.mRotationMatrixCurr[12] = 1.0f;
        this.am = (AudioManager) this.mContext.getSystemService("audio");
        // The listener pauses playback during a drag, seeks live while dragging and resumes
        // afterwards. Each callback first checks that the control panel is visible.
        VideoPlayer360Activity.getInstance().mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (VideoPlayer360Activity.getInstance() != null && VideoPlayer360Activity.getInstance().mIsPanelVisibile) {
                    if (VideoPlayer360Activity.getInstance().mIsTaped && GLVideoRenderer.this.playFlag.booleanValue()) {
                        // Message 9 goes to the activity handler only when the panel was shown by
                        // a tap and playback is about to resume.
                        VideoPlayer360Activity.mGLVideoHandler.sendEmptyMessage(9);
                    }
                    if (VideoPlayer360Activity.mMediaPlayer != null) {
                        // Seeks to the last progress the bar reported, which onProgressChanged
                        // stored in mProgressSeekTo.
                        VideoPlayer360Activity.mMediaPlayer.seekTo(GLVideoRenderer.this.mProgressSeekTo);
                    }
                    VideoPlayer360Activity.mFromUser = false;
                    // Playback restarts only if onStartTrackingTouch paused it, so a paused video
                    // stays paused after the drag. playFlag is then cleared so the next drag
                    // starts fresh.
                    if (GLVideoRenderer.this.playFlag.booleanValue()) {
                        GLVideoRenderer.this.play();
                        VideoPlayer360Activity.mMediaPlayer.start();
                        VideoPlayer360Activity.getInstance().mIsVideoPlaying = true;
                        GLVideoRenderer.this.playFlag = Boolean.valueOf(false);
                    }
                    // Unmutes stream 3, which onStartTrackingTouch muted so no audio plays while
                    // scrubbing.
                    GLVideoRenderer.this.am.setStreamMute(3, false);
                    GLVideoRenderer.this.userSeek = Boolean.valueOf(false);
                }
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
                if (VideoPlayer360Activity.getInstance() != null && VideoPlayer360Activity.getInstance().mIsPanelVisibile) {
                    // Mutes stream 3 for the length of the drag.
                    GLVideoRenderer.this.am.setStreamMute(3, true);
                    if (VideoPlayer360Activity.getInstance().mIsTaped) {
                        // Message 2 goes to the activity handler only when the panel was shown by
                        // a tap.
                        VideoPlayer360Activity.mGLVideoHandler.sendEmptyMessage(2);
                    }
                    VideoPlayer360Activity.mFromUser = true;
                    // If the player is playing, both the decoder and the player pause and playFlag
                    // records that playback must resume; otherwise playFlag is false.
                    if (VideoPlayer360Activity.mMediaPlayer == null || !VideoPlayer360Activity.mMediaPlayer.isPlaying()) {
                        GLVideoRenderer.this.playFlag = Boolean.valueOf(false);
                    } else {
                        GLVideoRenderer.this.playFlag = Boolean.valueOf(true);
                        GLVideoRenderer.this.pause();
                        VideoPlayer360Activity.mMediaPlayer.pause();
                        VideoPlayer360Activity.getInstance().mIsVideoPlaying = false;
                    }
                    GLVideoRenderer.this.userSeek = Boolean.valueOf(true);
                }
            }

            // Stores the new position, writes it back to the bar and builds an accessibility
            // description from the start label. The player is sought only while userSeek is set,
            // so progress set outside a drag does not seek.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (VideoPlayer360Activity.getInstance().mIsPanelVisibile) {
                    GLVideoRenderer.this.mProgressSeekTo = progress;
                    VideoPlayer360Activity.getInstance().mSeekBar.setProgress(progress);
                    // start time text is "hours:minutes:seconds"
                    int getVideoTimeMin = Integer.parseInt(GLVideoRenderer.this.startTimeTextView.getText().toString().split(":")[0]) * 60;
                    // The start label must hold at least three colon-separated integer fields;
                    // fewer fields or non-numeric text throws here.
                    int getVideoTimeSec = Integer.parseInt(GLVideoRenderer.this.startTimeTextView.getText().toString().split(":")[1]);
                    int getSSVideoStartTimeSec = Integer.parseInt(GLVideoRenderer.this.startTimeTextView.getText().toString().split(":")[2]);
                    // Folds hours into minutes: for "01:05:30" this is 60 + 5 = 65 minutes, with
                    // 30 seconds taken from the third field.
                    int calcVideoTime = getVideoTimeMin + getVideoTimeSec;
                    // Requires setLayoutForSeekBar to have run. For the example above, the text is
                    // the slider label, 65, the minute label, 30 and the second label, joined with
                    // no separators.
                    GLVideoRenderer.this.seekBarLayout.setContentDescription(GLVideoRenderer.this.mContext.getResources().getString(R.string.DREAM_SLIDER_TBOPT) + calcVideoTime + GLVideoRenderer.this.mContext.getResources().getString(R.string.SS_MINUTE) + getSSVideoStartTimeSec + GLVideoRenderer.this.mContext.getResources().getString(R.string.SS_SECOND));
                    VideoPlayer360Activity.mFromUser = fromUser;
                    if (GLVideoRenderer.this.userSeek.booleanValue()) {
                        GLVideoRenderer.this.seekToProgress(GLVideoRenderer.this.mProgressSeekTo);
                    }
                }
            }
        });
    }

    /**
     * Supplies the view whose content description onProgressChanged rewrites; it must be set
     * before the bar moves while the panel is visible.
     */
    public void setLayoutForSeekBar(View v) {
        this.seekBarLayout = v;
    }

    /**
     * Delegates to the decoder thread, which exists only after onSurfaceCreated has created it.
     */
    public synchronized float getRate() {
        return this.mDecoder.getRate();
    }

    /**
     * Ignored until the decoder exists.
     */
    public synchronized void setRate(float mRate) {
        if (this.mDecoder != null) {
            this.mDecoder.setRate(mRate);
        }
    }

    /**
     * Absolute seek of the shared player to progress milliseconds; does nothing when no player is
     * set.
     */
    public void seekToProgress(int progress) {
        if (this.mDecoder != null) {
        }
        if (VideoPlayer360Activity.mMediaPlayer != null) {
            VideoPlayer360Activity.mMediaPlayer.seekTo(progress);
        }
    }

    /**
     * Relative seek: moves mProgressSeekTo by progress milliseconds and seeks there. From 10000
     * with progress 5000, the player goes to 15000 and the field becomes 15000, and a negative
     * step seeks back. The target is not clamped to the duration.
     */
    public synchronized void seekToProgressX(int progress) {
        if (VideoPlayer360Activity.mMediaPlayer != null) {
            VideoPlayer360Activity.mMediaPlayer.seekTo(this.mProgressSeekTo + progress);
            this.mProgressSeekTo += progress;
        }
    }

    /**
     * Listens to the type 3 sensor at a 10000-microsecond sampling period; onSensorChanged
     * forwards every reading from it to the activity's screen-rotation check.
     */
    public void startRotaionSensor() {
        if (this.mSensorManager != null) {
            this.mSensorManager.registerListener(this, this.mSensorManager.getDefaultSensor(3), 10000);
        }
    }

    /**
     * Removes the listener from the same default type 3 sensor.
     */
    public void stopRotationSenor() {
        if (this.mSensorManager != null) {
            this.mSensorManager.unregisterListener(this, this.mSensorManager.getDefaultSensor(3));
        }
    }

    /**
     * Starts motion input only when ActionCamApp.mMotionStartFlag is set. Exynos devices feed
     * types 1 and 4 into SensorFusion; other devices listen to the first type 15 sensor with
     * sampling period 0.
     */
    public void startMotionSensor() {
        if (this.mSensorManager != null && ActionCamApp.mMotionStartFlag) {
            this.motionSensorStarted = true;
            // The fourth argument is the maximum report latency; 0 asks for events without
            // batching.
            if (DeviceUtil.isSamsungExynosDevice()) {
                this.mSensorFusion.setEnabled(true);
                this.mSensorManager.registerListener(this, this.mSensorManager.getDefaultSensor(1), 10000, 0);
                this.mSensorManager.registerListener(this, this.mSensorManager.getDefaultSensor(4), 10000, 0);
                return;
            }
            // If the list is empty, sensorMag keeps whatever it held before.
            this.sensors = this.mSensorManager.getSensorList(15);
            if (this.sensors.size() > 0) {
                this.sensorMag = this.sensors.get(0);
            }
            this.mSensorManager.registerListener(this, this.sensorMag, 0);
        }
    }

    /**
     * Mirrors startMotionSensor behind the same flag; on the fusion path, SensorFusion is disabled
     * after its listeners are removed.
     */
    public void stopMotionSensor() {
        if (this.mSensorManager != null && ActionCamApp.mMotionStartFlag) {
            this.motionSensorStarted = false;
            if (DeviceUtil.isSamsungExynosDevice()) {
                this.mSensorManager.unregisterListener(this, this.mSensorManager.getDefaultSensor(1));
                this.mSensorManager.unregisterListener(this, this.mSensorManager.getDefaultSensor(4));
                this.mSensorFusion.setEnabled(false);
                return;
            }
            this.mSensorManager.unregisterListener(this, this.mSensorManager.getDefaultSensor(15));
        }
    }

    /**
     * Listens to the type 1 sensor at 5000 microseconds for the movement check in onSensorChanged;
     * skipped unless mMotionStartFlag is set.
     */
    public void startAcceleratometer() {
        if (this.mSensorManager != null && ActionCamApp.mMotionStartFlag) {
            Trace.d("AcceleratorStart", "Accelerator.. on...");
            this.LinearSensorStart = true;
            this.mSensorManager.registerListener(this, this.mSensorManager.getDefaultSensor(1), 5000);
        }
    }

    /**
     * Stops the type 1 listener; onSensorChanged calls it as soon as the movement check triggers.
     */
    public void destroyAcceleratormeter() {
        if (this.mSensorManager != null && ActionCamApp.mMotionStartFlag) {
            Trace.d("AcceleratorStart", "Accelerator.. off...");
            this.LinearSensorStart = false;
            this.mSensorManager.unregisterListener(this, this.mSensorManager.getDefaultSensor(1));
        }
    }

    /**
     * Empty body; calling it has no effect.
     */
    public void destroyPlayer() {
    }

    /**
     * Fills projectionMatrix with an orthographic projection that fits the video's aspect to the
     * device's, then folds a model rotation, and without rotate a zoom, into it. The video size
     * comes from the activity.
     */
    private void calculateProjection(int deviceWidth, int deviceHeight) {
        float ratX;
        float ratY;
        int videoWidth = VideoPlayer360Activity.getInstance().mWidth;
        int videoHeight = VideoPlayer360Activity.getInstance().mHeight;
        // Landscape device: the x extent widens. Device 1920x1080 with video 3840x1920: the device
        // isn't wider than the video, so ratX = 1920/1080 = 1.778 and ratY = 3840/1920 = 2. That
        // gives ratY/ratX = 1.125, so x spans [-1.125, 1.125].
        if (deviceWidth > deviceHeight) {
            if (deviceWidth > videoWidth) {
                ratX = ((float) deviceHeight) / ((float) videoHeight);
                ratY = ((float) deviceWidth) / ((float) videoWidth);
            } else {
                ratX = ((float) videoHeight) / ((float) deviceHeight);
                ratY = ((float) videoWidth) / ((float) deviceWidth);
            }
            ratY /= ratX;
            Matrix.orthoM(this.projectionMatrix, 0, -ratY, ratY, -1.0f, 1.0f, -1.0f, 1.0f);
        } else {
            // Portrait device: the same calculation with width and height roles swapped widens the
            // y extent instead.
            if (deviceHeight > videoHeight) {
                ratX = ((float) deviceWidth) / ((float) videoWidth);
                ratY = ((float) deviceHeight) / ((float) videoHeight);
            } else {
                ratX = ((float) videoWidth) / ((float) deviceWidth);
                ratY = ((float) videoHeight) / ((float) deviceHeight);
            }
            ratY /= ratX;
            Matrix.orthoM(this.projectionMatrix, 0, -1.0f, 1.0f, -ratY, ratY, -1.0f, 1.0f);
        }
        // With rotate set, only a 90-degree turn about z is applied, with its sign from positive,
        // and no zoom.
        if (this.rotate) {
            Matrix.setIdentityM(this.modelMatrix, 0);
            if (this.positive) {
                Matrix.rotateM(this.modelMatrix, 0, 90.0f, 0.0f, 0.0f, 1.0f);
            } else {
                Matrix.rotateM(this.modelMatrix, 0, -90.0f, 0.0f, 0.0f, 1.0f);
            }
            float[] temp = new float[16];
            Matrix.multiplyMM(temp, 0, this.projectionMatrix, 0, this.modelMatrix, 0);
            System.arraycopy(temp, 0, this.projectionMatrix, 0, temp.length);
            return;
        }
        // Otherwise the model matrix scales x and y by the zoom, and positive adds a half turn.
        // The model matrix is multiplied into the projection only inside the positive branch.
        Matrix.setIdentityM(this.modelMatrix, 0);
        Matrix.scaleM(this.modelMatrix, 0, this.mSizeCoef, this.mSizeCoef, 1.0f);
        if (this.positive) {
            Matrix.rotateM(this.modelMatrix, 0, 180.0f, 0.0f, 0.0f, 1.0f);
            float[] temp = new float[16];
            Matrix.multiplyMM(temp, 0, this.projectionMatrix, 0, this.modelMatrix, 0);
            System.arraycopy(temp, 0, this.projectionMatrix, 0, temp.length);
        }
    }

    /**
     * Runs on the GL thread once per frame. It handles a pending next/previous reload, latches a
     * new video frame if one arrived, then draws with the renderer for the current mode once the
     * progress dialog is gone.
     */
    public void onDrawFrame(GL10 unused) {
        // Next/previous video: reload the player on a worker thread and wait until it is prepared
        if (VideoPlayer360Activity.mIsPressNP) {
            // Set by the activity when the user moves to another file; the reload below blocks
            // this frame until the new file has been prepared.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            // On API 21 and 22 each player step has its own try, so a failure in one step doesn't
            // skip the rest, and short sleeps come before start and prepare.
            if (Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22) {
                Trace.d(Trace.Tag.GL, "Into block of LOLIPOP nextpress");
                new Thread(new Runnable() {
                    public void run() {
                        synchronized (GLVideoRenderer.this.mCaliMonitor) {
                            try {
                                // reset returns the player to its idle state, which setDataSource
                                // requires.
                                VideoPlayer360Activity.mMediaPlayer.reset();
                                Trace.d(Trace.Tag.GL, "reset() call ");
                            } catch (Exception e) {
                                Trace.d(Trace.Tag.GL, "Exception in reset :" + e.toString());
                            }
                            try {
                                VideoPlayer360Activity.mMediaPlayer.setDataSource(VideoPlayer360Activity.mSelectedFilePath);
                                Trace.d(Trace.Tag.GL, "setDataSource() call ");
                            } catch (Exception e2) {
                                Trace.d(Trace.Tag.GL, "Exception in set data source :" + e2.toString());
                            }
                            try {
                                // prepare below is synchronous, so playback starts from this
                                // callback once preparation finishes, and the progress dialog
                                // closes there.
                                VideoPlayer360Activity.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    public void onPrepared(MediaPlayer mp) {
                                        try {
                                            VideoPlayer360Activity.mMediaPlayer.start();
                                            Thread.sleep(10);
                                            Trace.d(Trace.Tag.GL, "start() call ");
                                        } catch (Exception e) {
                                            Trace.d(Trace.Tag.GL, "Exception in start mp :" + e.toString());
                                        }
                                        VideoPlayer360Activity.getInstance().dismissProgressDialog();
                                    }
                                });
                            } catch (IllegalArgumentException e) {
                                Trace.d(Trace.Tag.GL, "exception" + e.toString());
                                VideoPlayer360Activity.getInstance().dismissProgressDialog();
                                Trace.e(e);
                            } catch (IllegalStateException e) {
                                Trace.d(Trace.Tag.GL, "exception" + e.toString());
                                VideoPlayer360Activity.getInstance().dismissProgressDialog();
                                Trace.e(e);
                            } catch (SecurityException e) {
                                Trace.d(Trace.Tag.GL, "exception" + e.toString());
                                VideoPlayer360Activity.getInstance().dismissProgressDialog();
                                Trace.e(e);
                            }
                            try {
                                Trace.d(Trace.Tag.GL, "prepare() call ");
                                // Waits 100 ms before the blocking prepare.
                                Thread.sleep(100);
                                VideoPlayer360Activity.mMediaPlayer.prepare();
                            } catch (Exception e3) {
                                Trace.e(e3);
                                VideoPlayer360Activity.getInstance().dismissProgressDialog();
                            }
                            // Cleared whether or not the reload worked, so the waiting GL thread
                            // always wakes.
                            VideoPlayer360Activity.mIsPressNP = false;
                            Trace.d(Trace.Tag.GL, "mCaliMonitor.notifyAll() call");
                            GLVideoRenderer.this.mCaliMonitor.notifyAll();
                        }
                    }
                }).start();
                // This thread waits until the worker has cleared mIsPressNP under mCaliMonitor,
                // so it resumes after the worker leaves its block. Once awake, the end time text
                // (message 2) and the seek bar maximum take the new duration.
                synchronized (this.mCaliMonitor) {
                    try {
                        while (VideoPlayer360Activity.mIsPressNP) {
                            this.mCaliMonitor.wait();
                        }
                        this.mHandler.sendEmptyMessage(2);
                        VideoPlayer360Activity.getInstance().mSeekBar.setMax(VideoPlayer360Activity.mMediaPlayer.getDuration());
                        Trace.d(Trace.Tag.GL, "mCaliMonitor:" + this.mCaliMonitor);
                    } catch (Exception ie) {
                        Trace.e(ie);
                    }
                }
            } else {
                // On other versions the steps share one try: the first failure skips the remaining
                // steps and closes the progress dialog.
                new Thread(new Runnable() {
                    public void run() {
                        synchronized (GLVideoRenderer.this.mCaliMonitor) {
                            try {
                                VideoPlayer360Activity.mMediaPlayer.reset();
                                // Paints the SurfaceTexture black through a temporary EGL context,
                                // so the last frame of the old file isn't shown while the new one
                                // prepares.
                                GLVideoRenderer.this.clearSurface(GLVideoRenderer.this.mSurfaceTexture);
                                // singleLensCheck is posted to the UI thread rather than run on
                                // this worker.
                                GLVideoRenderer.this.mActivity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        GLVideoRenderer.this.mActivity.singleLensCheck();
                                    }
                                });
                                VideoPlayer360Activity.mMediaPlayer.setDataSource(VideoPlayer360Activity.mSelectedFilePath);
                                VideoPlayer360Activity.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                    public void onPrepared(MediaPlayer mp) {
                                        VideoPlayer360Activity.mMediaPlayer.start();
                                        VideoPlayer360Activity.getInstance().dismissProgressDialog();
                                    }
                                });
                                // Blocks this worker until the new file is ready; the prepared
                                // listener then starts playback.
                                VideoPlayer360Activity.mMediaPlayer.prepare();
                            } catch (IllegalArgumentException e) {
                                Trace.e(Trace.Tag.GL, "Exception when start mediaplayer when next/prev video");
                                Trace.e(e.toString());
                                VideoPlayer360Activity.getInstance().dismissProgressDialog();
                            } catch (IOException e2) {
                                Trace.e(Trace.Tag.GL, "Exception when start mediaplayer when next/prev video");
                                Trace.e(e2.toString());
                                VideoPlayer360Activity.getInstance().dismissProgressDialog();
                            } catch (IllegalStateException e3) {
                                Trace.e(Trace.Tag.GL, "Exception when start mediaplayer when next/prev video");
                                Trace.e(e3.toString());
                                VideoPlayer360Activity.getInstance().dismissProgressDialog();
                            } catch (SecurityException e4) {
                                Trace.e(Trace.Tag.GL, "Exception when start mediaplayer when next/prev video");
                                Trace.e(e4.toString());
                                VideoPlayer360Activity.getInstance().dismissProgressDialog();
                            }
                            VideoPlayer360Activity.mIsPressNP = false;
                            Trace.d(Trace.Tag.GL, "mCaliMonitor.notifyAll() call");
                            GLVideoRenderer.this.mCaliMonitor.notifyAll();
                        }
                    }
                }).start();
                // Same wait as in the API 21/22 branch: it resumes only after mIsPressNP is false,
                // then refreshes the end label and the seek bar maximum with the new duration.
                synchronized (this.mCaliMonitor) {
                    try {
                        while (VideoPlayer360Activity.mIsPressNP) {
                            this.mCaliMonitor.wait();
                        }
                        this.mHandler.sendEmptyMessage(2);
                        VideoPlayer360Activity.getInstance().mSeekBar.setMax(VideoPlayer360Activity.mMediaPlayer.getDuration());
                    } catch (Exception ie2) {
                        Trace.e(ie2);
                    }
                }
            }
        }
        // Held against onFrameAvailable: a flag raised during the latch waits for this block and
        // stays set for the next frame instead of being cleared unseen.
        synchronized (this) {
            if (this.updateSurface) {
                try {
                    // Latches the newest decoded image into mTextureID; this has to run in the
                    // context where the SurfaceTexture was attached, which is this GL thread.
                    this.mSurfaceTexture.updateTexImage();
                    this.mSurfaceTexture.getTransformMatrix(this.mSTMatrix);
                    unused.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, 10242, 33071.0f);
                    unused.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, 10243, 33071.0f);
                    // Cleared only after a successful latch; if updateTexImage throws, the flag
                    // stays set and the next frame tries again.
                    this.updateSurface = false;
                    try {
                        // Seek bar and label updates are posted to the UI thread.
                        this.mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                try {
                                    if (!(VideoPlayer360Activity.getInstance() == null || VideoPlayer360Activity.mMediaPlayer == null || VideoPlayer360Activity.getInstance().mSeekBar == null)) {
                                        // During a long-press seek, mProgressSeekTo holds the seek
                                        // target, so it isn't replaced with the current position
                                        // and the bar shows the target.
                                        if (!VideoPlayer360Activity.mIsLongPressProcessing) {
                                            GLVideoRenderer.this.mProgressSeekTo = VideoPlayer360Activity.mMediaPlayer.getCurrentPosition();
                                        }
                                        GLVideoRenderer.this.mHandler.sendEmptyMessage(1);
                                        VideoPlayer360Activity.getInstance().mSeekBar.setProgress(GLVideoRenderer.this.mProgressSeekTo);
                                    }
                                } catch (IllegalStateException e) {
                                    Trace.e(e);
                                }
                            }
                        });
                    } catch (Exception e) {
                        Trace.e(e);
                    }
                } catch (Exception e) {
                    Trace.d(Trace.Tag.GL, "Error on updating Texture... ");
                    Trace.e(e);
                }
            }
        }
        // Nothing is drawn while the progress dialog is shown, which covers the whole reload
        // above.
        if (VideoPlayer360Activity.getInstance().isProgressDialogDismissed) {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(16640);
            GLES20.glEnable(2929);
            // Reset every frame; renderDualView passes this identity matrix as its rotation.
            Matrix.setIdentityM(this.mRotationMatrix, 0);
            // keep the pitch angle within the allowed ranges
            if (this.mRotateX >= 360.0f || this.mRotateX <= -360.0f) {
                this.mRotateX = 0.0f;
            } else if (this.mRotateX <= -90.0f && this.mRotateX > -180.0f) {
                this.mRotateX = -90.0f;
            } else if (this.mRotateX >= -270.0f && this.mRotateX <= -180.0f) {
                this.mRotateX = -270.0f;
            } else if (this.mRotateX >= 90.0f && this.mRotateX < 180.0f) {
                this.mRotateX = 90.0f;
            } else if (this.mRotateX <= 270.0f && this.mRotateX >= 180.0f) {
                this.mRotateX = 270.0f;
            }
            // During an animation, the previous mode picks a transition renderer; with no matching
            // transition, or outside an animation, the plain renderer for the current mode draws
            // and does its own interpolation.
            if (this.mActivity.mViewMode == ViewMode.SPHERE) {
                if (this.animating) {
                    // SPHERE as target: coming from STRETCHED or ROUND runs the matching
                    // transition backwards, with forward set to false.
                    switch (this.prevViewMode) {
                        case STRETCHED:
                            render360ToStretchedView(false);
                            break;
                        case ROUND:
                            render360ToRoundView(false);
                            break;
                        default:
                            render360View();
                            break;
                    }
                } else {
                    render360View();
                }
            } else if (this.mActivity.mViewMode == ViewMode.ROUND) {
                if (this.animating) {
                    // ROUND as target: from STRETCHED the round/stretch transition runs backwards;
                    // from SPHERE the sphere/round transition runs forwards.
                    switch (this.prevViewMode) {
                        case STRETCHED:
                            renderRoundToStretchView(false);
                            break;
                        case SPHERE:
                            render360ToRoundView(true);
                            break;
                        default:
                            renderRoundView();
                            break;
                    }
                } else {
                    renderRoundView();
                }
            } else if (this.mActivity.mViewMode == ViewMode.STRETCHED) {
                if (this.animating) {
                    // STRETCHED as target: both transitions run forwards.
                    switch (this.prevViewMode) {
                        case ROUND:
                            renderRoundToStretchView(true);
                            break;
                        case SPHERE:
                            render360ToStretchedView(true);
                            break;
                        default:
                            renderStretchView();
                            break;
                    }
                } else {
                    renderStretchView();
                }
            } else if (this.mActivity.mViewMode == ViewMode.SEG) {
                renderDualView();
            } else if (this.mActivity.mViewMode == ViewMode.PANORAMA) {
                renderPanoramaView();
            }
            // Message 12 goes out when the reset button's visibility is 8, the value startAnimator
            // gives it at animation start, or when frame capture is enabled. Message 13 goes out
            // only in the first case.
            if ((VideoPlayer360Activity.getInstance() != null && VideoPlayer360Activity.getInstance().mReset != null && VideoPlayer360Activity.getInstance().mReset.getVisibility() == 8) || VideoPlayer360Activity.getInstance().isFrameCaptureEnable()) {
                VideoPlayer360Activity.mGLVideoHandler.sendEmptyMessage(12);
            }
            if (VideoPlayer360Activity.getInstance() != null && VideoPlayer360Activity.getInstance().mReset != null && VideoPlayer360Activity.getInstance().mReset.getVisibility() == 8) {
                VideoPlayer360Activity.mGLVideoHandler.sendEmptyMessage(13);
            }
            checkGlError("glDrawArrays");
            // Blocks until every GL command for this frame has finished.
            GLES20.glFinish();
        }
    }

    /**
     * Stores the new size, resets the matrices and recomputes the 2D projection. It may also
     * restart the player, then clears the activity's mOnConfig.
     */
    public void onSurfaceChanged(GL10 unused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        this.screenWidth = width;
        this.screenHeight = height;
        Matrix.setIdentityM(this.mSTMatrix, 0);
        Matrix.setIdentityM(this.mRotationMatrix, 0);
        Matrix.setIdentityM(this.projectionMatrix, 0);
        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        Matrix.setIdentityM(this.mMVPMatrix, 0);
        // Depends on screenWidth and screenHeight set above; the 3D renderers rebuild mMVPMatrix
        // on every frame anyway.
        calculateSphereProjection();
        Trace.d("onConfig", "calling on onSurface");
        // The player is reloaded only when it exists, isn't playing, the activity still marks the
        // video as playing, and the version is neither API 21 nor 22.
        if (!(Build.VERSION.SDK_INT == 21 || Build.VERSION.SDK_INT == 22 || VideoPlayer360Activity.mMediaPlayer == null || VideoPlayer360Activity.mMediaPlayer.isPlaying() || !VideoPlayer360Activity.getInstance().mIsVideoPlaying)) {

            // A shown popup suppresses the reload.
            if(!VideoPlayer360Activity.getInstance().popupShowFlag) {
                try {
                    VideoPlayer360Activity.mMediaPlayer.reset();
                    VideoPlayer360Activity.mMediaPlayer.setDataSource(VideoPlayer360Activity.mSelectedFilePath);
                    VideoPlayer360Activity.mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        public void onPrepared(MediaPlayer mp) {
                            VideoPlayer360Activity.mMediaPlayer.start();
                        }
                    });
                    VideoPlayer360Activity.mMediaPlayer.prepare();
                } catch (IllegalArgumentException e) {
                    Trace.e(e);
                } catch (IOException e2) {
                    Trace.e(e2);
                } catch (IllegalStateException e3) {
                    Trace.e(e3);
                } catch (SecurityException e4) {
                    Trace.e(e4);
                }
            }
        }
        // Cleared on every call, whether or not the player was reloaded.
        VideoPlayer360Activity.getInstance().mOnConfig = false;
    }

    /**
     * Runs on the GL thread when its EGL context is created. It compiles and links the five
     * programs, looks up their handles, creates the external texture and hands a Surface over it
     * to the player. A failed program ends the method before any texture, Surface or decoder
     * exists.
     */
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        String mVertexShaderRS = TextResourceReader.readTextFileFromResource(this.mContext, R.raw.cam360_prj_vertex_shader);
        String mVertexShader360 = TextResourceReader.readTextFileFromResource(this.mContext, R.raw.cam360_dmc_vertex_shader);
        String mFragmentShader360 = TextResourceReader.readTextFileFromResource(this.mContext, R.raw.video360_dmc_fragment_shader);
        String mVertexShader2D = TextResourceReader.readTextFileFromResource(this.mContext, R.raw.cam360_vertex_shader);
        String mFragmentShader2D = TextResourceReader.readTextFileFromResource(this.mContext, R.raw.video360_fragment_shader);
        String mVertexShader360toRound = TextResourceReader.readTextFileFromResource(this.mContext, R.raw.cam360_dmc2round_vertex_shader);
        String mVertexShader360toStretched = TextResourceReader.readTextFileFromResource(this.mContext, R.raw.cam360_dmc2stretch_vertex_shader);
        // Same shader resource as mFragmentShader360, read a second time for the two transition
        // programs.
        String mFragmentShader360toRS = TextResourceReader.readTextFileFromResource(this.mContext, R.raw.video360_dmc_fragment_shader);
        this.mProgram2D = createProgram(mVertexShader2D, mFragmentShader2D);
        // The round/stretch program pairs its own vertex shader with the 2D fragment shader.
        this.mProgramRS = createProgram(mVertexShaderRS, mFragmentShader2D);
        this.mProgram360 = createProgram(mVertexShader360, mFragmentShader360);
        this.mProgram360toRound = createProgram(mVertexShader360toRound, mFragmentShader360toRS);
        this.mProgram360toStretched = createProgram(mVertexShader360toStretched, mFragmentShader360toRS);
        Trace.d("gldebug", "programs 2D:" + this.mProgram2D + " RS:" + this.mProgramRS + " 360: " + this.mProgram360 + " 3602R: " + this.mProgram360toRound + " 3602S: " + this.mProgram360toStretched);
        if (this.mProgram2D == 0 || this.mProgram360 == 0 || this.mProgram360toRound == 0 || this.mProgram360toStretched == 0 || this.mProgramRS == 0) {
            Trace.d("gldebug", "Error: Failed to create gl programs");
            return;
        }
        // Each loader throws a RuntimeException when a name can't be found, which ends this
        // callback on the GL thread.
        loadGlProgram2DAttribLocation();
        loadGlProgram360AttribLocation();
        loadGlProgramRsAttribLocation();
        loadGlProgram360toRoundAttribLocation();
        loadGlProgram360toStretchedAttribLocation();
        // One texture name for the video frames.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        this.mTextureID = textures[0];
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, this.mTextureID);
        checkGlError("glBindTexture mTextureID");
        // Sets a filter parameter on the external texture before the SurfaceTexture is attached to
        // it.
        GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES, 10241, 9729.0f);
        // The SurfaceTexture is tied to mTextureID in the current context, which is why
        // updateTexImage later runs on this thread.
        this.mSurfaceTexture = new SurfaceTexture(this.mTextureID);
        // Frame notifications may arrive on another thread; they only set updateSurface.
        this.mSurfaceTexture.setOnFrameAvailableListener(this);
        this.mSurface = new Surface(this.mSurfaceTexture);
        this.mDecoder = new PlayerDecoderThread();
        // From here the player decodes into the texture; the activity's static player must already
        // be assigned.
        VideoPlayer360Activity.mMediaPlayer.setSurface(this.mSurface);
        VideoPlayer360Activity.mMediaPlayer.setScreenOnWhilePlaying(true);
        // Drops any frame flag raised before the texture was ready.
        synchronized (this) {
            this.updateSurface = false;
        }
    }

    /**
     * Surface the player renders into; null until onSurfaceCreated has gone past its program
     * check.
     */
    public Surface getSuface() {
        return this.mSurface;
    }

    /**
     * Like calculateProjection, but for one half of a side-by-side frame: it uses half the video
     * width and writes mMVPMatrix. Landscape screen 1920x1080 with video 3840x1920: half width
     * 1920 isn't exceeded, so ratX = 1920/1080 = 1.778 and ratY = 1920/1920 = 1. x then spans
     * [-0.5625, 0.5625].
     */
    private void calculateSegmentProjection() {
        float ratX;
        float ratY;
        int videoWidth = VideoPlayer360Activity.getInstance().mWidth / 2;
        int videoHeight = VideoPlayer360Activity.getInstance().mHeight;
        if (this.screenWidth > this.screenHeight) {
            if (this.screenWidth > videoWidth) {
                ratX = ((float) this.screenHeight) / ((float) videoHeight);
                ratY = ((float) this.screenWidth) / ((float) videoWidth);
            } else {
                ratX = ((float) videoHeight) / ((float) this.screenHeight);
                ratY = ((float) videoWidth) / ((float) this.screenWidth);
            }
            ratY /= ratX;
            Matrix.orthoM(this.mMVPMatrix, 0, -ratY, ratY, -1.0f, 1.0f, -1.0f, 1.0f);
        } else {
            if (this.screenHeight > videoHeight) {
                ratX = ((float) this.screenWidth) / ((float) videoWidth);
                ratY = ((float) this.screenHeight) / ((float) videoHeight);
            } else {
                ratX = ((float) videoWidth) / ((float) this.screenWidth);
                ratY = ((float) videoHeight) / ((float) this.screenHeight);
            }
            ratY /= ratX;
            Matrix.orthoM(this.mMVPMatrix, 0, -1.0f, 1.0f, -ratY, ratY, -1.0f, 1.0f);
        }
    }

    /**
     * Writes an orthographic projection into mMVPMatrix for the current mode from the screen
     * aspect dAR and the video aspect sAR.
     */
    private void calculateSphereProjection() {
        float ratY = 1.0f;
        float dAR = ((float) this.screenWidth) / ((float) this.screenHeight);
        float sAR = ((float) VideoPlayer360Activity.getInstance().mWidth) / ((float) VideoPlayer360Activity.getInstance().mHeight);
        // SPHERE, ROUND and STRETCHED: the longer screen axis gets the aspect ratio as its extent,
        // so a 1080x1920 portrait screen gives y in [-1.778, 1.778] and x in [-1, 1].
        if (this.mActivity.mViewMode == ViewMode.SPHERE || this.mActivity.mViewMode == ViewMode.ROUND || this.mActivity.mViewMode == ViewMode.STRETCHED) {
            if (this.screenWidth > this.screenHeight) {
                ratY = ((float) this.screenWidth) / ((float) this.screenHeight);
            } else {
                ratY = ((float) this.screenHeight) / ((float) this.screenWidth);
            }
            if (this.screenWidth > this.screenHeight) {
                Matrix.orthoM(this.mMVPMatrix, 0, -ratY, ratY, -1.0f, 1.0f, -1.0f, 1.0f);
            } else {
                Matrix.orthoM(this.mMVPMatrix, 0, -1.0f, 1.0f, -ratY, ratY, -1.0f, 1.0f);
            }
        } else if (this.mActivity.mViewMode == ViewMode.PANORAMA) {
            float isAR;
            // A screen whose dAR is exactly 1, or a video whose sAR is exactly 1, matches no
            // branch here and leaves mMVPMatrix as it was.
            if (dAR > 1.0f) {
                Trace.d("gldebug", "Device Landscape");
                if (sAR > 1.0f) {
                    Trace.d("gldebug", "Item Landscape..");
                    if (dAR > sAR) {
                        Trace.d("gldebug", "width compensation");
                        ratY = dAR / sAR;
                        Matrix.orthoM(this.mMVPMatrix, 0, -ratY, ratY, -1.0f, 1.0f, -1.0f, 1.0f);
                    } else if (dAR < sAR) {
                        Trace.d("gldebug", "height compensation");
                        ratY = sAR / dAR;
                        Matrix.orthoM(this.mMVPMatrix, 0, -1.0f, 1.0f, -ratY, ratY, -1.0f, 1.0f);
                    } else {
                        Matrix.orthoM(this.mMVPMatrix, 0, -1.0f, 1.0f, -1.0f, 1.0f, -1.0f, 1.0f);
                    }
                } else if (sAR < 1.0f) {
                    Trace.d("gldebug", "Item portrait");
                    isAR = 1.0f / sAR;
                    Trace.d("gldebug", "width compensation.... there should be no case of height compensation.... because item width is too short ....");
                    ratY = dAR * isAR;
                    Matrix.orthoM(this.mMVPMatrix, 0, -ratY, ratY, -1.0f, 1.0f, -1.0f, 1.0f);
                }
            } else if (dAR < 1.0f) {
                Trace.d("gldebug", "Device Portrait");
                float dirAR = 1.0f / dAR;
                if (sAR > 1.0f) {
                    Trace.d("gldebug", "Item Landscape");
                    Trace.d("gldebug", "height compensation..... there should be not case of width compensation.... because item height is too short.... ");
                    ratY = sAR * dirAR;
                    Matrix.orthoM(this.mMVPMatrix, 0, -1.0f, 1.0f, -ratY, ratY, -1.0f, 1.0f);
                } else if (sAR < 1.0f) {
                    Trace.d("gldebug", "Item Portrait. ");
                    isAR = 1.0f / sAR;
                    // Portrait video on a portrait screen: the inverse aspects decide which axis
                    // widens; equal inverse aspects match neither branch.
                    if (dirAR > isAR) {
                        Trace.d("gldebug", "heigh compensation. ");
                        ratY = sAR / dAR;
                        Matrix.orthoM(this.mMVPMatrix, 0, -1.0f, 1.0f, -ratY, ratY, -1.0f, 1.0f);
                    } else if (dirAR < isAR) {
                        Trace.d("gldebug", "width compensation... ");
                        ratY = dAR / sAR;
                        Matrix.orthoM(this.mMVPMatrix, 0, -ratY, ratY, -1.0f, 1.0f, -1.0f, 1.0f);
                    }
                }
            }
        } else if (this.mActivity.mViewMode == ViewMode.SEG) {
            if (this.screenWidth > this.screenHeight) {
                dAR = ((float) this.screenWidth) / ((float) (this.screenHeight * 2));
                ratY = 1.0f / dAR;
                Matrix.orthoM(this.mMVPMatrix, 0, -1.0f, 1.0f, -ratY, ratY, -1.0f, 1.0f);
            } else {
                dAR = ((float) this.screenHeight) / ((float) (this.screenWidth * 2));
                ratY = 1.0f / dAR;
                Matrix.orthoM(this.mMVPMatrix, 0, -ratY, ratY, -1.0f, 1.0f, -1.0f, 1.0f);
            }
        }
        Trace.d("gldebug", "aspect ratio: " + ratY + "  dar: " + dAR + "  sar:  " + sAR);
    }

    /**
     * Logs a 4x4 matrix one row per line. android.opengl.Matrix stores columns consecutively, so
     * row 0 is elements 0, 4, 8 and 12.
     */
    private void showMatrixValue(String name, float[] mat) {
        Trace.d("MatrixDebug", name + " values: ==>");
        Trace.d("MatrixDebug", name + "[  0,  4,  8, 12] : [  " + mat[0] + ",  " + mat[4] + ",  " + mat[8] + ",  " + mat[12] + "  ]");
        Trace.d("MatrixDebug", name + "[  1,  5,  9, 13] : [  " + mat[1] + ",  " + mat[5] + ",  " + mat[9] + ",  " + mat[13] + "  ]");
        Trace.d("MatrixDebug", name + "[  2,  6, 10, 14] : [  " + mat[2] + ",  " + mat[6] + ",  " + mat[10] + ",  " + mat[14] + "  ]");
        Trace.d("MatrixDebug", name + "[  3,  7, 11, 15] : [  " + mat[3] + ",  " + mat[7] + ",  " + mat[11] + ",  " + mat[15] + "  ]");
    }

    /**
     * Compiles one shader and returns its id, or 0 when creation or compilation fails; after a
     * compile failure the info log is written and the shader is deleted.
     */
    private int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if (shader == 0) {
            return shader;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, 35713, compiled, 0);
        // compiled[0] is nonzero when compilation succeeded.
        if (compiled[0] != 0) {
            return shader;
        }
        Trace.e("Could not compile shader " + shaderType + ":");
        Trace.e(GLES20.glGetShaderInfoLog(shader));
        GLES20.glDeleteShader(shader);
        return 0;
    }

    /**
     * Returns a linked program id, or 0. A failed vertex shader skips the fragment shader, and any
     * failure yields 0, which onSurfaceCreated checks.
     */
    private int createProgram(String vertexSource, String fragmentSource) {
        int program = 0;
        int vertextShader = loadShader(35633, vertexSource);
        if (vertextShader != 0) {
            int pixelShader = loadShader(35632, fragmentSource);
            if (pixelShader != 0) {
                program = GLES20.glCreateProgram();
                if (program != 0) {
                    GLES20.glAttachShader(program, vertextShader);
                    checkGlError("glAttachShader");
                    GLES20.glAttachShader(program, pixelShader);
                    checkGlError("glAttachShader");
                    GLES20.glLinkProgram(program);
                    int[] linkStatus = new int[1];
                    GLES20.glGetProgramiv(program, 35714, linkStatus, 0);
                    // A link failure writes the log, deletes the program and returns 0.
                    if (linkStatus[0] != 1) {
                        Trace.e("Could not link program: ");
                        Trace.e(GLES20.glGetProgramInfoLog(program));
                        GLES20.glDeleteProgram(program);
                        program = 0;
                    }
                }
            }
        }
        return program;
    }

    /**
     * Looks up the names the 2D program used by the dual and panorama renderers needs. A result of
     * -1 means the name is not an active attribute or uniform of the linked program, which
     * includes one declared but unused in the shader, and this becomes a RuntimeException.
     */
    private void loadGlProgram2DAttribLocation() {
        this.ma2dPositionHandle = GLES20.glGetAttribLocation(this.mProgram2D, "aPosition");
        checkGlError("glGetAttribLocation 2D aPosition");
        if (this.ma2dPositionHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 2D aPosition");
        }
        this.mu2dMvpMatrixHandle = GLES20.glGetUniformLocation(this.mProgram2D, "uMVPMatrix");
        checkGlError("glGetUniformLocation 2D uMVPMatrix");
        if (this.mu2dMvpMatrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 2D uMVPMatrix");
        }
        this.mu2dScaleMatrixHandle = GLES20.glGetUniformLocation(this.mProgram2D, "uScaleMatrix");
        checkGlError("glGetUniformLocation 2D uScaleMatrix");
        if (this.mu2dScaleMatrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 2D uScaleMatrix");
        }
        this.mu2dTranslateMatrixHandle = GLES20.glGetUniformLocation(this.mProgram2D, "uTranslateMatrix");
        checkGlError("glGetUniformLocation 2D uTranslateMatrix");
        if (this.mu2dTranslateMatrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 2D uTranslateMatrix");
        }
        this.ma2dRotationHandle = GLES20.glGetUniformLocation(this.mProgram2D, "uRotation");
        checkGlError("glGetUniformLocation 2D maRotationHandle");
        if (this.ma2dRotationHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 2D maRotationHandle");
        }
        this.ma2dTextureHandle = GLES20.glGetAttribLocation(this.mProgram2D, "aTextureCoord");
        checkGlError("glGetAttribLocation 2D aTextureCoord");
        if (this.ma2dTextureHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 2D aTextureCoord");
        }
    }

    /**
     * Same lookups for the sphere program used by render360View.
     */
    private void loadGlProgram360AttribLocation() {
        this.ma360PositionHandle = GLES20.glGetAttribLocation(this.mProgram360, "aPosition");
        checkGlError("glGetAttribLocation 360 aPosition");
        if (this.ma360PositionHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 360 aPosition");
        }
        this.ma360TextureHandle = GLES20.glGetAttribLocation(this.mProgram360, "aTextureCoord");
        checkGlError("glGetAttribLocation 360 aTextureCoord");
        if (this.ma360TextureHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 360 aTextureCoord");
        }
        this.mu360MVPMatrixHandle = GLES20.glGetUniformLocation(this.mProgram360, "uMVPMatrix");
        checkGlError("glGetAttribLocation 360 uMVPMatrix");
        if (this.mu360MVPMatrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 360 uMVPMatrix");
        }
        this.mu360ScaleMatrixHandle = GLES20.glGetUniformLocation(this.mProgram360, "uScaleMatrix");
        checkGlError("glGetAttribLocation 360 uScaleMatrix");
        if (this.mu360ScaleMatrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 360 uScaleMatrix");
        }
        this.ma360RotationHandle = GLES20.glGetUniformLocation(this.mProgram360, "uRotation");
        checkGlError("glGetAttribLocation 360 uRotation");
        if (this.ma360RotationHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 360 uRotation");
        }
    }

    /**
     * Lookups for the program shared by renderRoundView, renderStretchView and
     * renderRoundToStretchView.
     */
    private void loadGlProgramRsAttribLocation() {
        this.maRsPositionHandle = GLES20.glGetAttribLocation(this.mProgramRS, "aPosition");
        checkGlError("glGetAttribLocation RS aPosition");
        if (this.maRsPositionHandle == -1) {
            throw new RuntimeException("Could not get attrib location for RS aPosition");
        }
        this.maRsTextureHandle = GLES20.glGetAttribLocation(this.mProgramRS, "aTextureCoord");
        checkGlError("glGetAttribLocation RS aTextureCoord");
        if (this.maRsTextureHandle == -1) {
            throw new RuntimeException("Could not get attrib location for RS aTextureCoord");
        }
        this.muRsMVPMatrixHandle = GLES20.glGetUniformLocation(this.mProgramRS, "uMVPMatrix");
        checkGlError("glGetAttribLocation RS uMVPMatrix");
        if (this.muRsMVPMatrixHandle == -1) {
            throw new RuntimeException("Could not get attrib location for RS uMVPMatrix");
        }
        this.muRsSTexture = GLES20.glGetUniformLocation(this.mProgram360, "sTexture");
        checkGlError("glGetUniformLocation RS sTexture");
        if (this.muRsSTexture == -1) {
            throw new RuntimeException("Could not get attrib location for RS sTexture");
        }
    }

    /**
     * Lookups for the sphere-to-round program, including the second matrix uMVPMatrixProjection
     * and the interpolatedTime blend factor.
     */
    private void loadGlProgram360toRoundAttribLocation() {
        this.ma360toRsPositionHandle = GLES20.glGetAttribLocation(this.mProgram360toRound, "aPosition");
        checkGlError("glGetAttribLocation 360RS aPosition");
        if (this.ma360toRsPositionHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 360RS aPosition");
        }
        this.ma360toRsTextureHandle = GLES20.glGetAttribLocation(this.mProgram360toRound, "aTextureCoord");
        checkGlError("glGetAttribLocation 360RS aTextureCoord");
        if (this.ma360toRsTextureHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 360RS aTextureCoord");
        }
        this.mu360toRsMVPMatrixHandle360 = GLES20.glGetUniformLocation(this.mProgram360toRound, "uMVPMatrix");
        checkGlError("glGetAttribLocation 360RS uMVPMatrix");
        if (this.mu360toRsMVPMatrixHandle360 == -1) {
            throw new RuntimeException("Could not get attrib location for 360RS uMVPMatrix");
        }
        this.mu360toRsMVPMatrixHandleRS = GLES20.glGetUniformLocation(this.mProgram360toRound, "uMVPMatrixProjection");
        checkGlError("glGetAttribLocation 360RS uMVPMatrixProjection");
        if (this.mu360toRsMVPMatrixHandleRS == -1) {
            throw new RuntimeException("Could not get attrib location for 360RS uMVPMatrixProjection");
        }
        this.mu360toRsScaleMatrixHandle360 = GLES20.glGetUniformLocation(this.mProgram360toRound, "uScaleMatrix");
        checkGlError("glGetAttribLocation 360RS uScaleMatrix");
        if (this.mu360toRsScaleMatrixHandle360 == -1) {
            throw new RuntimeException("Could not get attrib location for 360RS uScaleMatrix");
        }
        this.ma360toRsRotationHandle360 = GLES20.glGetUniformLocation(this.mProgram360toRound, "uRotation");
        checkGlError("glGetAttribLocation 360RS uRotation");
        if (this.ma360toRsRotationHandle360 == -1) {
            throw new RuntimeException("Could not get attrib location for 360RS uRotation");
        }
        this.mInterpolatedTimeHandle = GLES20.glGetUniformLocation(this.mProgram360toRound, "interpolatedTime");
        checkGlError("glGetAttribLocation 360RS interpolatedTime");
        if (this.mInterpolatedTimeHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 360RS interpolatedTime");
        }
    }

    /**
     * Same lookups for the sphere-to-stretched program.
     */
    private void loadGlProgram360toStretchedAttribLocation() {
        this.ma360toRsPositionHandle = GLES20.glGetAttribLocation(this.mProgram360toStretched, "aPosition");
        checkGlError("glGetAttribLocation 360RS aPosition");
        if (this.ma360toRsPositionHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 360RS aPosition");
        }
        this.ma360toRsTextureHandle = GLES20.glGetAttribLocation(this.mProgram360toStretched, "aTextureCoord");
        checkGlError("glGetAttribLocation 360RS aTextureCoord");
        if (this.ma360toRsTextureHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 360RS aTextureCoord");
        }
        this.mu360toRsMVPMatrixHandle360 = GLES20.glGetUniformLocation(this.mProgram360toStretched, "uMVPMatrix");
        checkGlError("glGetAttribLocation 360RS uMVPMatrix");
        if (this.mu360toRsMVPMatrixHandle360 == -1) {
            throw new RuntimeException("Could not get attrib location for 360RS uMVPMatrix");
        }
        this.mu360toRsMVPMatrixHandleRS = GLES20.glGetUniformLocation(this.mProgram360toStretched, "uMVPMatrixProjection");
        checkGlError("glGetAttribLocation 360RS uMVPMatrixProjection");
        if (this.mu360toRsMVPMatrixHandleRS == -1) {
            throw new RuntimeException("Could not get attrib location for 360RS uMVPMatrixProjection");
        }
        this.mu360toRsScaleMatrixHandle360 = GLES20.glGetUniformLocation(this.mProgram360toStretched, "uScaleMatrix");
        checkGlError("glGetAttribLocation 360RS uScaleMatrix");
        if (this.mu360toRsScaleMatrixHandle360 == -1) {
            throw new RuntimeException("Could not get attrib location for 360RS uScaleMatrix");
        }
        this.ma360toRsRotationHandle360 = GLES20.glGetUniformLocation(this.mProgram360toStretched, "uRotation");
        checkGlError("glGetAttribLocation 360RS uRotation");
        if (this.ma360toRsRotationHandle360 == -1) {
            throw new RuntimeException("Could not get attrib location for 360RS uRotation");
        }
        this.mInterpolatedTimeHandle = GLES20.glGetUniformLocation(this.mProgram360toStretched, "interpolatedTime");
        checkGlError("glGetAttribLocation 360RS interpolatedTime");
        if (this.mInterpolatedTimeHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 360RS interpolatedTime");
        }
    }

    /**
     * Reads one pending GL error and logs it; error code 1282 is never logged.
     */
    private void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != 0 && error != 1282) {
            Trace.e(op + ": glError " + error);
        }
    }

    /**
     * Synchronized on this object, though the render methods and sensor callbacks write mRotateX
     * without that lock.
     */
    public synchronized float getAngleX() {
        return this.mRotateX;
    }

    public synchronized void setAngleX(float angle) {
        this.mRotateX = angle;
    }

    public UIDeviceOrientation getOrientation() {
        return this.mOrientation;
    }

    /**
     * Returns the negated yaw while setAngleY stores its argument as given, so a get-then-set
     * round trip flips the sign.
     */
    public synchronized float getAngleY() {
        return -this.mRotateY;
    }

    public synchronized void setAngleY(float angle) {
        this.mRotateY = angle;
    }

    /**
     * The roll accessors and the TSX/TSY accessors below are not synchronized.
     */
    public float getAngleZ() {
        return this.mRotateZ;
    }

    public void setAngleZ(float angle) {
        this.mRotateZ = angle;
    }

    public float getAngleTSX() {
        return this.mRotateTSX;
    }

    public void setAngleTSX(float angle) {
        this.mRotateTSX = angle;
    }

    public float getAngleTSY() {
        return this.mRotateTSY;
    }

    public void setAngleTSY(float angle) {
        this.mRotateTSY = angle;
    }

    public synchronized float getTranslatePanoramaX() {
        return this.mTranslatePanoramaX;
    }

    public synchronized void setTranslatePanoramaX(float val) {
        this.mTranslatePanoramaX = val;
    }

    /**
     * resetTranslation zeroes all four offsets through these setters.
     */
    public synchronized float getTranslateX() {
        return this.mTranslateX;
    }

    public synchronized void setTranslateX(float val) {
        this.mTranslateX = val;
    }

    public synchronized float getTranslateY() {
        return this.mTranslateY;
    }

    public synchronized void setTranslateY(float val) {
        this.mTranslateY = val;
    }

    public synchronized float getTranslateZ() {
        return this.mTranslateZ;
    }

    public synchronized void setTranslateZ(float val) {
        this.mTranslateZ = val;
    }

    /**
     * Sets the zoom and, in a 3D mode, records where it sits between the activity's lower limit
     * and 4 as mScaleRatio3DMode. With a lower limit of 1, a coefficient of 2.5 gives (2.5 - 1) /
     * (4 - 1) = 0.5. setViewModeNo uses that ratio to carry the zoom level into another 3D mode.
     */
    public synchronized void setSizeCoef(float sizeCoef) {
        this.mSizeCoef = sizeCoef;
        if (!(this.mActivity.mViewMode == null || !this.mActivity.mViewMode.is3DMode())) {
            this.mScaleRatio3DMode = (this.mSizeCoef - this.mActivity.mScaleLowerLimit) / (4.0f - this.mActivity.mScaleLowerLimit);
        }
        Trace.d(Trace.Tag.GL, "sizeCoef = " + sizeCoef + ", mScaleRatio3DMode = " + this.mScaleRatio3DMode);
    }

    public synchronized float getSizeCoef() {
        return this.mSizeCoef;
    }

    /**
     * Switches the activity's view mode and sets up how the view gets there. The change is refused
     * during an animation and ignored when the mode is the same; otherwise it runs a one-second
     * animation between 3D modes or resets at once. mActivity.mViewMode is written before the
     * branches, so resetAngles and resetRatio see the new mode.
     */
    public void setViewModeNo(ViewMode viewMode) {
        if (this.animating) {
            Trace.e(Trace.Tag.IMAGE_360_VIEWER, "set view mode is unable while animating view changes");
            return;
        }
        this.prevViewMode = this.mActivity.mViewMode;
        this.mActivity.mViewMode = viewMode;
        Trace.d(Trace.Tag.GL, "setViewModeNo: " + this.prevViewMode + " -> " + viewMode);
        // First mode ever set: the view starts from the new mode's home angles, zoom and pan.
        if (this.prevViewMode == null) {
            Trace.e("preViewMode is null.");
            this.mActivity.forceFinished();
            resetAngles();
            resetRatio();
            resetTranslation();
        } else if (this.prevViewMode == viewMode) {
            Trace.e("Ignore..  preViewMode == mViewMode");
        } else {
            this.mActivity.forceFinished();
            // Leaving a 3D mode: the current rotation and zoom become the animation start and, for
            // a later return from 2D, the saved 3D view.
            if (this.prevViewMode.is3DMode()) {
                this.mPrevRotX = this.mRotateX;
                this.mPrevRotY = this.mRotateY;
                this.mPrevRotZ = this.mRotateZ;
                this.mPrevSizeCoef = this.mSizeCoef;
                if (viewMode.is3DMode()) {
                    this.mNextRotX = this.mRotateX;
                    this.mNextRotY = this.mRotateY;
                    this.mNextRotZ = this.mRotateZ;
                    this.mNextSizeCoef = this.mSizeCoef;
                    // Zoom is carried across by mScaleRatio3DMode, r. SPHERE maps r to 2.87r +
                    // 1.13 (range 1.13 to 4), ROUND and STRETCHED map it to 3r + 1 (range 1 to 4).
                    // With r = 0.5, SPHERE to ROUND ends at 2.5 and ROUND to SPHERE ends at 2.565;
                    // ROUND and STRETCHED pass the coefficient unchanged.
                    if ((this.prevViewMode == ViewMode.ROUND || this.prevViewMode == ViewMode.STRETCHED) && viewMode == ViewMode.SPHERE) {
                        this.mNextSizeCoef = (2.87f * this.mScaleRatio3DMode) + 1.13f;
                    } else if (this.prevViewMode == ViewMode.SPHERE && (viewMode == ViewMode.ROUND || viewMode == ViewMode.STRETCHED)) {
                        this.mNextSizeCoef = (3.0f * this.mScaleRatio3DMode) + 1.0f;
                    }
                    // Rotation ends where it starts, so only zoom and projection change during
                    // this animation.
                    startAnimator(1000L, mEasyInEasyOutPath);
                    return;
                } else if (viewMode.is2Dmode()) {
                    resetRatio();
                    resetTranslation();
                    return;
                } else {
                    return;
                }
            } else if (!this.prevViewMode.is2Dmode()) {
                return;
            } else {
                // 2D to 3D: restores the rotation saved when 3D was last left and recomputes the
                // zoom from mScaleRatio3DMode, without animation.
                if (viewMode.is3DMode()) {
                    this.mRotateX = this.mPrevRotX;
                    this.mRotateY = this.mPrevRotY;
                    this.mRotateZ = this.mPrevRotZ;
                    if (viewMode == ViewMode.SPHERE) {
                        this.mSizeCoef = (2.87f * this.mScaleRatio3DMode) + 1.13f;
                    } else if (viewMode == ViewMode.ROUND || viewMode == ViewMode.STRETCHED) {
                        this.mSizeCoef = (3.0f * this.mScaleRatio3DMode) + 1.0f;
                    }
                    Trace.d("2D to 3D: " + this.prevViewMode.name() + " -> " + viewMode.name() + ", mSizeCoef = " + this.mSizeCoef);
                    return;
                } else if (viewMode.is2Dmode()) {
                    resetRatio();
                    resetTranslation();
                    return;
                } else {
                    return;
                }
            }
        }
    }

    public boolean isAnimating() {
        return this.animating;
    }

    /**
     * Compares the rotation with the home angles within 0.2 degrees: pitch 0 and yaw 180 for
     * SPHERE and STRETCHED, pitch 90 and yaw 180 for ROUND. Other modes always report false.
     */
    public boolean isAngleChanged() {
        boolean result = false;
        switch (this.mActivity.mViewMode) {
            case SPHERE:
            case STRETCHED:
                if (!(Utils.floatEquals(this.mRotateX, 0.0f, 0.2f) && Utils.floatEquals(this.mRotateY, 180.0f, 0.2f))) {
                    result = true;
                }
                break;
            case ROUND:
                if (!(Utils.floatEquals(this.mRotateX, 90.0f, 0.2f) && Utils.floatEquals(this.mRotateY, 180.0f, 0.2f))) {
                    result = true;
                }
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * True unless the zoom matches the mode's home value within 1e-8: 1.875 for SPHERE and 1.0 for
     * every other mode.
     */
    public boolean isZoomRatioChanged() {
        boolean result = true;
        if (this.mActivity.mViewMode == ViewMode.SPHERE) {
            if (!(Math.abs(this.mSizeCoef - VR_MODE_INITIAL_SIZE_COEF) >= 1.0E-8f)) {
                result = false;
            }
        } else if (this.mActivity.mViewMode == ViewMode.SEG) {
            if (!(Math.abs(this.mSizeCoef - 1.0f) >= 1.0E-8f)) {
                result = false;
            }
        } else if (!(Math.abs(this.mSizeCoef - 1.0f) >= 1.0E-8f)) {
            result = false;
        }
        return result;
    }

    /**
     * Only SEG and PANORAMA can report a pan; any nonzero X, Y or panorama offset counts as
     * changed.
     */
    public boolean isTranslationChanged() {
        boolean result = false;
        switch (this.mActivity.mViewMode) {
            case SEG:
            case PANORAMA:
                if (!(this.mTranslateX == 0.0f && this.mTranslateY == 0.0f && this.mTranslatePanoramaX == 0.0f)) {
                    result = true;
                    break;
                }
        }
        return result;
    }

    /**
     * Home rotation: yaw 180 when the activity shows the front view, else 0; pitch 90 in ROUND,
     * else 0; roll 0. In SEG and PANORAMA the activity also refreshes its stored screen size.
     */
    private void resetAngles() {
        float angleY = 0.0f;
        if (this.mActivity.isViewFront()) {
            angleY = 180.0f;
        }
        float angleX = 0.0f;
        if (this.mActivity.mViewMode == ViewMode.ROUND) {
            angleX = 90.0f;
        }
        setAngleX(angleX);
        setAngleY(angleY);
        setAngleZ(0.0f);
        if (this.mActivity.mViewMode == ViewMode.SEG || this.mActivity.mViewMode == ViewMode.PANORAMA) {
            this.mActivity.updateDeviceWidthHeightInfo();
        }
    }

    /**
     * Sets the home zoom for the current mode. SPHERE, ROUND and STRETCHED also recompute
     * mScaleRatio3DMode from it; SEG and the default case leave the ratio alone, so it still
     * describes the last 3D zoom.
     */
    private void resetRatio() {
        switch (this.mActivity.mViewMode) {
            case SPHERE:
                this.mSizeCoef = VR_MODE_INITIAL_SIZE_COEF;
                this.mScaleRatio3DMode = (this.mSizeCoef - this.mActivity.mScaleLowerLimit) / (4.0f - this.mActivity.mScaleLowerLimit);
                return;
            case ROUND:
            case STRETCHED:
                this.mSizeCoef = OTHER_MODE_INITIAL_SIZE_COEF;
                this.mScaleRatio3DMode = (this.mSizeCoef - this.mActivity.mScaleLowerLimit) / (4.0f - this.mActivity.mScaleLowerLimit);
                return;
            case SEG:
                this.mSizeCoef = 1.0f;
                return;
            default:
                this.mSizeCoef = OTHER_MODE_INITIAL_SIZE_COEF;
                return;
        }
    }

    private void resetTranslation() {
        setTranslateX(0.0f);
        setTranslateY(0.0f);
        setTranslateZ(0.0f);
        setTranslatePanoramaX(0.0f);
    }

    /**
     * Animates back to the current mode's home view. It snapshots the current state as the start,
     * applies the resets, snapshots the result as the target and runs the one-second eased
     * animator. It is refused while animating or when nothing differs from home.
     */
    public void resetView() {
        boolean viewStateChanged;
        if (isAngleChanged() || isZoomRatioChanged() || isTranslationChanged()) {
            viewStateChanged = true;
        } else {
            viewStateChanged = false;
        }
        if (this.animating || !viewStateChanged) {
            Trace.e(Trace.Tag.IMAGE_360_VIEWER, "reset view mode is unable while animating or view state is not different");
            return;
        }
        // prevViewMode becomes the current mode, so onDrawFrame picks the plain renderer for this
        // mode and that renderer does the interpolation.
        this.prevViewMode = this.mActivity.mViewMode;
        this.mPrevRotX = this.mRotateX;
        this.mPrevRotY = this.mRotateY;
        this.mPrevRotZ = this.mRotateZ;
        this.mPrevTransX = this.mTranslateX;
        this.mPrevTransY = this.mTranslateY;
        this.mPrevTransZ = this.mTranslateZ;
        this.mPrevTranslatePanoramaX = this.mTranslatePanoramaX;
        this.mPrevSizeCoef = this.mSizeCoef;
        this.mActivity.forceFinished();
        resetAngles();
        resetRatio();
        resetTranslation();
        this.mNextRotX = this.mRotateX;
        this.mNextRotY = this.mRotateY;
        this.mNextRotZ = this.mRotateZ;
        this.mNextTransX = this.mTranslateX;
        this.mNextTransY = this.mTranslateY;
        this.mNextTransZ = this.mTranslateZ;
        this.mNextTranslatePanoramaX = this.mTranslatePanoramaX;
        this.mNextSizeCoef = this.mSizeCoef;
        startAnimator(1000L, mEasyInEasyOutPath);
    }

    /**
     * Configures the shared animator and starts it; since every listener is removed first, only
     * the listeners added here react.
     */
    private void startAnimator(long duration, TimeInterpolator path) {
        animator.setDuration(duration);
        animator.setInterpolator(path);
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Progress after the interpolator, from 0 to 1.
                GLVideoRenderer.this.animationTime = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            // Hides the reset button and blocks mode changes for the length of the animation.
            public void onAnimationStart(Animator animator) {
                GLVideoRenderer.this.animating = true;
                GLVideoRenderer.this.animationTime = 0.0f;
                GLVideoRenderer.this.mActivity.mReset.setVisibility(8);
                GLVideoRenderer.this.mActivity.disableViewModeChange();
            }

            // Snaps every live field to its target, so the final state doesn't depend on the
            // timing of the last rendered frame, then re-enables mode changes.
            public void onAnimationEnd(Animator animator) {
                GLVideoRenderer.this.mRotateX = GLVideoRenderer.this.mNextRotX;
                GLVideoRenderer.this.mRotateY = GLVideoRenderer.this.mNextRotY;
                GLVideoRenderer.this.mRotateZ = GLVideoRenderer.this.mNextRotZ;
                GLVideoRenderer.this.mTranslateX = GLVideoRenderer.this.mNextTransX;
                GLVideoRenderer.this.mTranslateY = GLVideoRenderer.this.mNextTransY;
                GLVideoRenderer.this.mTranslateZ = GLVideoRenderer.this.mNextTransZ;
                GLVideoRenderer.this.mTranslatePanoramaX = GLVideoRenderer.this.mNextTranslatePanoramaX;
                GLVideoRenderer.this.mSizeCoef = GLVideoRenderer.this.mNextSizeCoef;
                GLVideoRenderer.this.animationTime = 1.0f;
                GLVideoRenderer.this.animating = false;
                GLVideoRenderer.this.mActivity.onViewModeChangeAnimationEnd();
                GLVideoRenderer.this.mActivity.enableViewModeChange();
            }

            // A cancel clears animating without copying the targets, so the live fields keep
            // whatever the last frame interpolated.
            public void onAnimationCancel(Animator animation) {
                GLVideoRenderer.this.animating = false;
                GLVideoRenderer.this.mActivity.enableViewModeChange();
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Exponential smoothing: each entry of output moves ALPHA of the way toward the new sample,
     * and output is returned. With output 0.0, input 0.4 and ALPHA 0.25 the entry becomes 0.1;
     * with ALPHA 1 it becomes 0.4. A null output returns input itself.
     */
    public float[] lowPass(float[] input, float[] output) {
        if (output != null) {
            for (int i = 0; i < input.length; i++) {
                output[i] = output[i] + (this.ALPHA * (input[i] - output[i]));
            }
            input = output;
        }
        return input;
    }

    /**
     * Turns the SensorFusion rotation vector into yaw and pitch steps added to the view. It
     * follows the same orientation and touch rules as the type 15 path in onSensorChanged, but
     * leaves roll alone.
     */
    private void updateResult() {
        float[] GRV = this.mSensorFusion.getGRV();
        float[] deviceRelativeAcceleration = new float[16];
        // The fused vector becomes the current rotation matrix, which is compared with Prev below.
        SensorManager.getRotationMatrixFromVector(this.mRotationMatrixCurr, GRV);
        float[] orientation = new float[3];
        SensorManager.getOrientation(deviceRelativeAcceleration, orientation);
        orientation[2] = -orientation[2];
        float[] angle = new float[3];
        SensorManager.getAngleChange(angle, this.mRotationMatrixCurr, this.mRotationMatrixPrev);
        // Prev is updated on every call, including calls that return without applying, so a
        // skipped step is dropped rather than added later.
        System.arraycopy(this.mRotationMatrixCurr, 0, this.mRotationMatrixPrev, 0, this.mRotationMatrixPrev.length);
        // Portrait with motion enabled: yaw takes minus the third angle-change component and pitch
        // takes the second.
        if (VideoPlayer360Activity.getInstance().mOrientationPortrait && VideoPlayer360Activity.getInstance().motion_flag) {
            // The step applies unless a touch is down with |dx| under 10; the first sample after
            // such a touch is swallowed through mFirstTime.
            if (!VideoPlayer360Activity.mIsTouchedDown || Math.abs(VideoPlayer360Activity.dx) >= 10.0f) {
                if (this.mFirstTime) {
                    this.mFirstTime = false;
                    return;
                } else {
                    this.mRotateY = (float) (((double) this.mRotateY) - (Math.toDegrees((double) angle[2]) / 1.0d));
                    this.mRotateX = (float) (((double) this.mRotateX) + (Math.toDegrees((double) angle[1]) / 1.0d));
                    return;
                }
            } else if (!this.mFirstTime) {
                this.mFirstTime = true;
                return;
            } else {
                return;
            }
        } else if (!VideoPlayer360Activity.getInstance().motion_flag) {
            return;
        } else {
            // Reverse landscape subtracts the second component from yaw and the third from pitch;
            // plain landscape adds both instead.
            if (VideoPlayer360Activity.getInstance().mOrientationReverseLandscape) {
                if (!VideoPlayer360Activity.mIsTouchedDown || Math.abs(VideoPlayer360Activity.dx) >= 10.0f) {
                    if (this.mFirstTime) {
                        this.mFirstTime = false;
                        return;
                    } else {
                        this.mRotateY = (float) (((double) this.mRotateY) - (Math.toDegrees((double) angle[1]) / 1.0d));
                        this.mRotateX = (float) (((double) this.mRotateX) - (Math.toDegrees((double) angle[2]) / 1.0d));
                        return;
                    }
                } else if (!this.mFirstTime) {
                    this.mFirstTime = true;
                    return;
                } else {
                    return;
                }
            } else if (VideoPlayer360Activity.mIsTouchedDown && Math.abs(VideoPlayer360Activity.dx) < 10.0f) {
                if (!this.mFirstTime) {
                    this.mFirstTime = true;
                    return;
                }
                return;
            } else if (this.mFirstTime) {
                this.mFirstTime = false;
                return;
            } else {
                this.mRotateY = (float) (((double) this.mRotateY) + (Math.toDegrees((double) angle[1]) / 1.0d));
                this.mRotateX = (float) (((double) this.mRotateX) + (Math.toDegrees((double) angle[2]) / 1.0d));
                return;
            }
        }
    }

    /**
     * Dispatches by sensor type. Type 1 runs the movement check while LinearSensorStart is set;
     * otherwise types 1 and 4 feed SensorFusion. Type 15 drives the view through the low-pass
     * filter, and type 3 triggers the activity's screen-rotation check.
     */
    public void onSensorChanged(SensorEvent event) {
        // Events reporting accuracy 0 are dropped for every sensor.
        if (event.accuracy == 0) {
            Trace.d("acuracy", "accuracyyyyyyyyyyyyyy");
            return;
        }
        float differValueX;
        if (event.sensor.getType() == 1 && this.LinearSensorStart) {
            Trace.d("AcceleratorGiveData:", "--->>>>> :" + event.values[0] + "  :  " + event.values[1] + "  :  " + event.values[2]);
            this.presentDataX = event.values[0];
            this.presentDataY = event.values[1];
            // Differences are taken against the last triggering reading, not the previous event,
            // so slow drift adds up until it crosses a threshold.
            differValueX = Math.abs(this.previousDataX - this.presentDataX);
            float differValueY = Math.abs(this.previousDataY - this.presentDataY);
            Trace.d("AlphaValuedifferValue:", "" + differValueX);
            // Both axes must move: X by more than 0.15 and Y by more than 0.1. Previous (0, 0)
            // with current (0.2, 0.15) triggers; (0.2, 0.05) does not.
            if (differValueX > 0.15f && ((double) differValueY) > 0.1d) {
                Trace.d("AcceleratorStart:", "--->>>>> :" + event.values[0] + "  :  " + event.values[1] + "  :  " + event.values[2]);
                // The type 1 listener is removed after a trigger; any further type 1 events take
                // the fusion branch.
                destroyAcceleratormeter();
                this.LinearSensorStart = false;
                // Motion sensing already running: the trigger is only counted, and ALPHA returns
                // to 1 on the eighth.
                if (this.motionSensorStarted) {
                    this.counterSensorStartCount++;
                    if (this.counterSensorStartCount > 7) {
                        this.counterSensorStartCount = 0;
                        this.ALPHA = 1.0f;
                    }
                } else {
                    this.ALPHA = 0.25f;
                    startMotionSensor();
                }
                this.previousDataX = this.presentDataX;
                this.previousDataY = this.presentDataY;
            }
        } else {
            // Fusion readings (types 1 and 4) that skip the movement check set ALPHA back to 1;
            // rotation vector readings keep the 0.25 set above.
            if (event.sensor.getType() == 1 || event.sensor.getType() == 4) {
                this.ALPHA = 1.0f;
            }
            // Type 1 input only updates the fusion state; the view moves on type 4 events, which
            // call updateResult.
            if (event.sensor.getType() == 1) {
                this.mSensorFusion.calcOrientation(2, event.values);
                return;
            } else if (event.sensor.getType() == 4) {
                this.mSensorFusion.calcOrientation(1, event.values);
                updateResult();
                return;
            }
        }
        // The first call stores the array it is given as the filter state, so a copy of the event
        // values is passed.
        if (event.sensor.getType() == 15) {
            this.magSensorVals = lowPass(event.values.clone(), this.magSensorVals);
        }
        if (event.sensor.getType() == 15) {
            float[] angle = new float[3];
            SensorManager.getRotationMatrixFromVector(this.mRotationMatrixCurr, this.magSensorVals);
            // Angle change between this and the previous filtered sample, in radians;
            // Math.toDegrees converts each component before it is added.
            SensorManager.getAngleChange(angle, this.mRotationMatrixCurr, this.mRotationMatrixPrev);
            System.arraycopy(this.mRotationMatrixCurr, 0, this.mRotationMatrixPrev, 0, this.mRotationMatrixPrev.length);
            // Portrait: yaw minus the third component, pitch plus the second, roll plus the first.
            // While a touch is down with |dx| under 10 nothing applies and mFirstTime is set, and
            // the first sample after that is skipped.
            if (VideoPlayer360Activity.getInstance().mOrientationPortrait && VideoPlayer360Activity.getInstance().motion_flag) {
                if (VideoPlayer360Activity.mIsTouchedDown && Math.abs(VideoPlayer360Activity.dx) < 10.0f) {
                    if (!this.mFirstTime) {
                        this.mFirstTime = true;
                    }
                } else if (this.mFirstTime) {
                    this.mFirstTime = false;
                } else {
                    this.mRotateY = (float) (((double) this.mRotateY) - (Math.toDegrees((double) angle[2]) / 1.0d));
                    this.mRotateX = (float) (((double) this.mRotateX) + (Math.toDegrees((double) angle[1]) / 1.0d));
                    this.mRotateZ = (float) (((double) this.mRotateZ) + (Math.toDegrees((double) angle[0]) / 1.0d));
                }
            } else if (VideoPlayer360Activity.getInstance().motion_flag) {
                // Reverse landscape swaps the yaw and pitch components relative to portrait and
                // subtracts both.
                if (VideoPlayer360Activity.getInstance().mOrientationReverseLandscape) {
                    if (VideoPlayer360Activity.mIsTouchedDown && Math.abs(VideoPlayer360Activity.dx) < 10.0f) {
                        if (!this.mFirstTime) {
                            this.mFirstTime = true;
                        }
                    } else if (this.mFirstTime) {
                        this.mFirstTime = false;
                    } else {
                        this.mRotateY = (float) (((double) this.mRotateY) - (Math.toDegrees((double) angle[1]) / 1.0d));
                        this.mRotateX = (float) (((double) this.mRotateX) - (Math.toDegrees((double) angle[2]) / 1.0d));
                        this.mRotateZ = (float) (((double) this.mRotateZ) + (Math.toDegrees((double) angle[0]) / 1.0d));
                    }
                } else if (VideoPlayer360Activity.mIsTouchedDown && Math.abs(VideoPlayer360Activity.dx) < 10.0f) {
                    if (!this.mFirstTime) {
                        this.mFirstTime = true;
                    }
                } else if (this.mFirstTime) {
                    this.mFirstTime = false;
                } else {
                    this.mRotateY = (float) (((double) this.mRotateY) + (Math.toDegrees((double) angle[1]) / 1.0d));
                    this.mRotateX = (float) (((double) this.mRotateX) + (Math.toDegrees((double) angle[2]) / 1.0d));
                    this.mRotateZ = (float) (((double) this.mRotateZ) + (Math.toDegrees((double) angle[0]) / 1.0d));
                }
            }
            Trace.d("touchhhhVVVVVVV", "sensortouchupY :" + this.mRotateY + "   sensortouchupX :" + this.mRotateX);
        } else if (event.sensor.getType() == 3) {
            float rotationXvalue = event.values[2];
            if (((int) rotationXvalue) <= 45 && ((int) rotationXvalue) >= -45) {
                VideoPlayer360Activity.getInstance().getScreenRotationOnPhone();
            } else if (((int) rotationXvalue) > 45) {
                VideoPlayer360Activity.getInstance().getScreenRotationOnPhone();
            } else if (((int) rotationXvalue) < -45) {
                VideoPlayer360Activity.getInstance().getScreenRotationOnPhone();
            }
        }
    }

    /**
     * Accuracy changes are ignored; readings with accuracy 0 are filtered per event in
     * onSensorChanged.
     */
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * May arrive on any thread; synchronized with the latch in onDrawFrame.
     */
    public synchronized void onFrameAvailable(SurfaceTexture st) {
        this.updateSurface = true;
    }

    /**
     * At the end of playback it marks the gallery as returning from the player, rewinds to 0 and
     * resets the bar. It then records that the track finished, gives up audio focus, refreshes the
     * start label and finishes the activity.
     */
    public void onCompletion(MediaPlayer mp) {
        Trace.d(Trace.Tag.GL, "onCompletion called");
        if (AppGalleryActivity.getInstance() != null) {
            AppGalleryActivity.getInstance().MISCOMEFROMMEDIAAPLAYER = true;
        }
        // The rewind happens before the label refresh queued below, so the label reads the rewound
        // position.
        if (VideoPlayer360Activity.mMediaPlayer.getCurrentPosition() != 0) {
            VideoPlayer360Activity.mMediaPlayer.seekTo(0);
        }
        if (VideoPlayer360Activity.getInstance() != null) {
            if (VideoPlayer360Activity.getInstance().mSeekBar != null) {
                VideoPlayer360Activity.getInstance().mSeekBar.setProgress(0);
            }
            VideoPlayer360Activity.getInstance().mIsTrackFinish = true;
            // Needs the activity's focus listener, so focus is given up only while the activity
            // instance exists.
            this.am.abandonAudioFocus(VideoPlayer360Activity.getInstance().focusChangeListener);
        }
        this.mHandler.sendEmptyMessage(1);
        this.mActivity.finish();
    }

    /**
     * Decoder controls: each is a no-op, returns false or returns 0 until onSurfaceCreated has
     * created the decoder.
     */
    public void pause() {
        if (this.mDecoder != null) {
            this.mDecoder.pause();
        }
    }

    public void play() {
        if (this.mDecoder != null) {
            this.mDecoder.play();
        }
    }

    public boolean isPlaying() {
        return this.mDecoder != null && this.mDecoder.isPlaying();
    }

    public int getCurrentPosition() {
        return this.mDecoder != null ? this.mDecoder.getCurrentPosition() : 0;
    }

    /**
     * Requires the decoder created in onSurfaceCreated.
     */
    public void seekTo(int time) {
        this.mDecoder.seekTo(time);
    }

    /**
     * Stores a position for the decoder to seek to after a configuration change; requires the
     * decoder to exist.
     */
    public void onConfigurationChanged(int progress) {
        this.mDecoder.onConfigChangedSeekTo = progress;
    }

    /**
     * Stops the decoder thread: pause, interrupt, set the end flag, then release its resources. A
     * no-op before onSurfaceCreated.
     */
    public void releaseRenderer() {
        if (this.mDecoder != null) {
            this.mDecoder.pause();
            this.mDecoder.interrupt();
            this.mDecoder.shouldEndPlayerThread = true;
            this.mDecoder.releaseResource();
        }
    }

    /**
     * Applies a drag: vertical movement changes pitch and horizontal movement changes yaw, both
     * subtracted. Pitch then gets the same clamp as in onDrawFrame, so 80 with dy -15 becomes 95
     * and is clamped to 90.
     */
    public void updateAngles(float dx, float dy) {
        this.mRotateX -= dy;
        this.mRotateY -= dx;
        if (this.mRotateX >= 360.0f || this.mRotateX <= -360.0f) {
            this.mRotateX = 0.0f;
        } else if (this.mRotateX <= -90.0f && this.mRotateX > -180.0f) {
            this.mRotateX = -90.0f;
        } else if (this.mRotateX >= -270.0f && this.mRotateX <= -180.0f) {
            this.mRotateX = -270.0f;
        } else if (this.mRotateX >= 90.0f && this.mRotateX < 180.0f) {
            this.mRotateX = 90.0f;
        } else if (this.mRotateX <= 270.0f && this.mRotateX >= 180.0f) {
            this.mRotateX = 270.0f;
        }
    }

    // Normalizes both angles so the interpolation between them takes the shorter way round
    private float[] getShortestArc(float prevAngle, float nextAngle) {
        float[] result = new float[]{prevAngle, nextAngle};
        float p = prevAngle;
        float n = nextAngle;
        // p is brought into [0, 360].
        while (p > 360.0d) {
            p = (float) (((double) p) - 360.0d);
        }
        while (p < 0.0d) {
            p = (float) (((double) p) + 360.0d);
        }
        // n is brought into [0, 360): a positive value is first pushed to zero or below, then back
        // up.
        while (n > 0.0d) {
            n = (float) (((double) n) - 360.0d);
        }
        while (n < 0.0d) {
            n = (float) (((double) n) + 360.0d);
        }
        float diff = Math.abs(p - n);
        // If the two are more than half a turn apart, one moves down by 360 so the blend takes the
        // short way. Prev 350 and next 10 give a diff of 340 with p over 180, so p becomes -10 and
        // the animation runs from -10 to 10 instead of from 350 down to 10.
        if (((double) diff) > 180.0d) {
            if (p > 180.0f) {
                p -= 360.0f;
            } else {
                n = (float) (((double) n) - 360.0d);
            }
        }
        try {
            result[0] = p;
            result[1] = n;
        } catch (Exception e) {
            Trace.e(CMConstants.TAG_NAME, "getShortestArc: exception setting result value", e);
        }
        return result;
    }

    /**
     * Linear blend: prev at 0 and next at 1, so 0.25 between 0 and 8 gives 2.
     */
    private float interpolate(float prev, float next, float interpolatedTime) {
        return ((next - prev) * interpolatedTime) + prev;
    }

    /**
     * Draws the sphere view with the 360 program. It interpolates rotation and zoom during an
     * animation, builds rotation, scale and orthographic matrices, and draws each strip of the
     * activity's mEarth mesh.
     */
    private void render360View() {
        GLES20.glUseProgram(this.mProgram360);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, this.mTextureID);
        Matrix.setIdentityM(this.mRotationMatrix, 0);
        if (this.animating) {
            float[] rx = getShortestArc(this.mPrevRotX, this.mNextRotX);
            float[] ry = getShortestArc(this.mPrevRotY, this.mNextRotY);
            float[] rz = getShortestArc(this.mPrevRotZ, this.mNextRotZ);
            this.mRotateX = interpolate(rx[0], rx[1], this.animationTime);
            this.mRotateY = interpolate(ry[0], ry[1], this.animationTime);
            this.mRotateZ = interpolate(rz[0], rz[1], this.animationTime);
            this.mSizeCoef = interpolate(this.mPrevSizeCoef, this.mNextSizeCoef, this.animationTime);
        }
        // Zoom to scale: mSizeCoef 1.875 gives 0.875 * 9 / 4 + 1 = 2.97, and mSizeCoef 1 gives 1.
        float ratio = ((((this.mSizeCoef - 1.0f) * (this.SA - 1.0f)) / 4.0f) + 1.0f) / 1.0f;
        Matrix.setIdentityM(this.mRotationMatrix, 0);
        // rotateM multiplies on the right, so vertices are turned by the compensation terms first,
        // then yaw, then pitch, and roll last.
        Matrix.rotateM(this.mRotationMatrix, 0, this.mRotateZ, 0.0f, 0.0f, 1.0f);
        Matrix.rotateM(this.mRotationMatrix, 0, this.mRotateX, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(this.mRotationMatrix, 0, this.mRotateY, 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(this.mRotationMatrix, 0, -this.mRotateYCompensation, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(this.mRotationMatrix, 0, -this.mRotateZCompensation, 0.0f, 0.0f, 1.0f);
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        // The scale is uniform, and the same ratio is the far plane below, so the depth range
        // grows with the zoom.
        Matrix.scaleM(this.mScaleMatrix, 0, ratio, ratio, ratio);
        Matrix.setIdentityM(this.mMVPMatrix, 0);
        float aspectRatio = ((float) this.screenWidth) / ((float) this.screenHeight);
        float viewDistance = 0.5f - ((0.3f * (ratio - 1.0f)) / (this.SA - 1.0f));
        float viewRange = (0.4f * ratio) + ((ratio * ratio) / 5.0f);
        // Orthographic box with the shorter screen axis at ±1; a 16:9 landscape screen gives x in
        // ±1.778.
        if (aspectRatio > 1.0f) {
            Matrix.orthoM(this.mMVPMatrix, 0, -aspectRatio, aspectRatio, -1.0f, 1.0f, 0.0f, ratio);
        } else {
            Matrix.orthoM(this.mMVPMatrix, 0, -1.0f, 1.0f, -1.0f / aspectRatio, 1.0f / aspectRatio, 0.0f, ratio);
        }
        GLES20.glViewport(0, 0, this.screenWidth, this.screenHeight);
        GLES20.glEnable(2884);
        GLES20.glCullFace(1029);
        GLES20.glUniformMatrix4fv(this.mu360MVPMatrixHandle, 1, false, this.mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mu360ScaleMatrixHandle, 1, false, this.mScaleMatrix, 0);
        GLES20.glUniformMatrix4fv(this.ma360RotationHandle, 1, false, this.mRotationMatrix, 0);
        // One draw per strip, each with its own vertex and texture-coordinate buffer rewound to 0;
        // the vertex count is the strip's float count divided by 3.
        for (int s = 0; s < this.mActivity.mEarth.numberOfStrips; s++) {
            ((Buffer) this.mActivity.mEarth.mVertexBuffer.get(s)).position(0);
            GLES20.glVertexAttribPointer(this.ma360PositionHandle, 3, 5126, false, 0, this.mActivity.mEarth.mVertexBuffer.get(s));
            GLES20.glEnableVertexAttribArray(this.ma360PositionHandle);
            ((Buffer) this.mActivity.mEarth.mTextureBuffer.get(s)).position(0);
            GLES20.glVertexAttribPointer(this.ma360TextureHandle, 2, 5126, false, 0, this.mActivity.mEarth.mTextureBuffer.get(s));
            GLES20.glEnableVertexAttribArray(this.ma360TextureHandle);
            GLES20.glDrawArrays(5, 0, this.mActivity.mEarth.mVertices.get(s).length / 3);
        }
        GLES20.glDisable(2884);
    }

    /**
     * Draws the transition between sphere and round. The shader receives both the sphere matrices
     * and a perspective round matrix and blends them by interpolatedTime. Rotation and zoom are
     * interpolated on every call; onDrawFrame calls this only while animating.
     */
    private void render360ToRoundView(boolean forward) {
        GLES20.glUseProgram(this.mProgram360toRound);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, this.mTextureID);
        float[] rx = getShortestArc(this.mPrevRotX, this.mNextRotX);
        float[] ry = getShortestArc(this.mPrevRotY, this.mNextRotY);
        float[] rz = getShortestArc(this.mPrevRotZ, this.mNextRotZ);
        this.mRotateX = interpolate(rx[0], rx[1], this.animationTime);
        this.mRotateY = interpolate(ry[0], ry[1], this.animationTime);
        this.mRotateZ = interpolate(rz[0], rz[1], this.animationTime);
        this.mSizeCoef = interpolate(this.mPrevSizeCoef, this.mNextSizeCoef, this.animationTime);
        // Snapshot of the interpolated zoom, used for the field of view below.
        float _mSizeCoef = this.mSizeCoef;
        float ratio = ((((_mSizeCoef - 1.0f) * (this.SA - 1.0f)) / 4.0f) + 1.0f) / 1.0f;
        Matrix.setIdentityM(this.mRotationMatrix, 0);
        Matrix.rotateM(this.mRotationMatrix, 0, this.mRotateZ, 0.0f, 0.0f, 1.0f);
        Matrix.rotateM(this.mRotationMatrix, 0, this.mRotateX, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(this.mRotationMatrix, 0, this.mRotateY, 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(this.mRotationMatrix, 0, -this.mRotateYCompensation, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(this.mRotationMatrix, 0, -this.mRotateZCompensation, 0.0f, 0.0f, 1.0f);
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.scaleM(this.mScaleMatrix, 0, ratio, ratio, ratio);
        Matrix.setIdentityM(this.mMVPMatrix, 0);
        float aspectRatio = ((float) this.screenWidth) / ((float) this.screenHeight);
        if (aspectRatio > 1.0f) {
            Matrix.orthoM(this.mMVPMatrix, 0, -aspectRatio, aspectRatio, -1.0f, 1.0f, -10.0f, ratio);
        } else {
            Matrix.orthoM(this.mMVPMatrix, 0, -1.0f, 1.0f, -1.0f / aspectRatio, 1.0f / aspectRatio, -10.0f, ratio);
        }
        float[] projection = new float[16];
        float[] view = new float[16];
        float[] MVPMatrixPRJ = new float[16];
        Matrix.setIdentityM(projection, 0);
        Matrix.setIdentityM(view, 0);
        // Forward, into ROUND, takes the field of view from the current zoom and moves the camera
        // from 0 to -1; backward uses the start zoom and moves from -1 to 0. The angle is 190 - 30
        // * zoom, so 1 gives 160 degrees and 4 gives 70.
        if (forward) {
            Matrix.perspectiveM(projection, 0, 190.0f - (30.0f * _mSizeCoef), aspectRatio, 0.01f, 50.0f);
            this.mTranslateZ = interpolate(0.0f, -1.0f, this.animationTime);
        } else {
            Matrix.perspectiveM(projection, 0, 190.0f - (30.0f * this.mPrevSizeCoef), aspectRatio, 0.01f, 50.0f);
            this.mTranslateZ = interpolate(-1.0f, 0.0f, this.animationTime);
        }
        Matrix.translateM(view, 0, 0.0f, 0.0f, this.mTranslateZ);
        Matrix.rotateM(view, 0, this.mRotateZ, 0.0f, 0.0f, 1.0f);
        Matrix.rotateM(view, 0, this.mRotateX, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(view, 0, this.mRotateY, 0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(MVPMatrixPRJ, 0, projection, 0, view, 0);
        GLES20.glViewport(0, 0, this.screenWidth, this.screenHeight);
        GLES20.glEnable(2884);
        GLES20.glCullFace(1029);
        GLES20.glUniformMatrix4fv(this.mu360toRsMVPMatrixHandle360, 1, false, this.mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mu360toRsScaleMatrixHandle360, 1, false, this.mScaleMatrix, 0);
        GLES20.glUniformMatrix4fv(this.ma360toRsRotationHandle360, 1, false, this.mRotationMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mu360toRsMVPMatrixHandleRS, 1, false, MVPMatrixPRJ, 0);
        // The blend value is 1 at the round end in both directions: forward sends t, backward
        // sends 1 - t.
        if (forward) {
            GLES20.glUniform1f(this.mInterpolatedTimeHandle, this.animationTime);
        } else {
            GLES20.glUniform1f(this.mInterpolatedTimeHandle, 1.0f - this.animationTime);
        }
        for (int s = 0; s < this.mActivity.mEarth.numberOfStrips; s++) {
            ((Buffer) this.mActivity.mEarth.mVertexBuffer.get(s)).position(0);
            GLES20.glVertexAttribPointer(this.ma360toRsPositionHandle, 3, 5126, false, 0, this.mActivity.mEarth.mVertexBuffer.get(s));
            GLES20.glEnableVertexAttribArray(this.ma360toRsPositionHandle);
            ((Buffer) this.mActivity.mEarth.mTextureBuffer.get(s)).position(0);
            GLES20.glVertexAttribPointer(this.ma360toRsTextureHandle, 2, 5126, false, 0, this.mActivity.mEarth.mTextureBuffer.get(s));
            GLES20.glEnableVertexAttribArray(this.ma360toRsTextureHandle);
            GLES20.glDrawArrays(5, 0, this.mActivity.mEarth.mVertices.get(s).length / 3);
        }
        GLES20.glDisable(2884);
    }

    /**
     * Transition between sphere and stretched, built like render360ToRoundView but with field of
     * view 140 - 25 * zoom, no camera move and a fixed far plane of 10. The rotations stay in
     * locals and are not written to mRotateX, mRotateY or mRotateZ.
     */
    private void render360ToStretchedView(boolean forward) {
        GLES20.glUseProgram(this.mProgram360toStretched);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, this.mTextureID);
        Matrix.setIdentityM(this.mRotationMatrix, 0);
        float[] rx = getShortestArc(this.mPrevRotX, this.mNextRotX);
        float[] ry = getShortestArc(this.mPrevRotY, this.mNextRotY);
        float[] rz = getShortestArc(this.mPrevRotZ, this.mNextRotZ);
        float rotateX = interpolate(rx[0], rx[1], this.animationTime);
        float rotateY = interpolate(ry[0], ry[1], this.animationTime);
        float rotateZ = interpolate(rz[0], rz[1], this.animationTime);
        this.mSizeCoef = interpolate(this.mPrevSizeCoef, this.mNextSizeCoef, this.animationTime);
        float _mSizeCoef = this.mSizeCoef;
        float ratio = ((((_mSizeCoef - 1.0f) * (this.SA - 1.0f)) / 4.0f) + 1.0f) / 1.0f;
        Matrix.setIdentityM(this.mRotationMatrix, 0);
        Matrix.rotateM(this.mRotationMatrix, 0, rotateZ, 0.0f, 0.0f, 1.0f);
        Matrix.rotateM(this.mRotationMatrix, 0, rotateX, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(this.mRotationMatrix, 0, rotateY, 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(this.mRotationMatrix, 0, -this.mRotateYCompensation, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(this.mRotationMatrix, 0, -this.mRotateZCompensation, 0.0f, 0.0f, 1.0f);
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.scaleM(this.mScaleMatrix, 0, ratio, ratio, ratio);
        Matrix.setIdentityM(this.mMVPMatrix, 0);
        float aspectRatio = ((float) this.screenWidth) / ((float) this.screenHeight);
        if (aspectRatio > 1.0f) {
            Matrix.orthoM(this.mMVPMatrix, 0, -aspectRatio, aspectRatio, -1.0f, 1.0f, -10.0f, 10.0f);
        } else {
            Matrix.orthoM(this.mMVPMatrix, 0, -1.0f, 1.0f, -1.0f / aspectRatio, 1.0f / aspectRatio, -10.0f, 10.0f);
        }
        float[] projection = new float[16];
        float[] view = new float[16];
        float[] MVPMatrixPRJ = new float[16];
        Matrix.setIdentityM(projection, 0);
        Matrix.setIdentityM(view, 0);
        // Forward uses the interpolated zoom, backward the start zoom; zoom 1 gives 115 degrees.
        if (forward) {
            Matrix.perspectiveM(projection, 0, 140.0f - (25.0f * _mSizeCoef), aspectRatio, 0.1f, 50.0f);
        } else {
            Matrix.perspectiveM(projection, 0, 140.0f - (25.0f * this.mPrevSizeCoef), aspectRatio, 0.1f, 50.0f);
        }
        Matrix.rotateM(view, 0, rotateZ, 0.0f, 0.0f, 1.0f);
        Matrix.rotateM(view, 0, rotateX, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(view, 0, rotateY, 0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(MVPMatrixPRJ, 0, projection, 0, view, 0);
        GLES20.glViewport(0, 0, this.screenWidth, this.screenHeight);
        GLES20.glEnable(2884);
        GLES20.glCullFace(1029);
        GLES20.glUniformMatrix4fv(this.mu360toRsMVPMatrixHandle360, 1, false, this.mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mu360toRsScaleMatrixHandle360, 1, false, this.mScaleMatrix, 0);
        GLES20.glUniformMatrix4fv(this.ma360toRsRotationHandle360, 1, false, this.mRotationMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mu360toRsMVPMatrixHandleRS, 1, false, MVPMatrixPRJ, 0);
        if (forward) {
            GLES20.glUniform1f(this.mInterpolatedTimeHandle, this.animationTime);
        } else {
            GLES20.glUniform1f(this.mInterpolatedTimeHandle, 1.0f - this.animationTime);
        }
        for (int s = 0; s < this.mActivity.mEarth.numberOfStrips; s++) {
            ((Buffer) this.mActivity.mEarth.mVertexBuffer.get(s)).position(0);
            GLES20.glVertexAttribPointer(this.ma360toRsPositionHandle, 3, 5126, false, 0, this.mActivity.mEarth.mVertexBuffer.get(s));
            GLES20.glEnableVertexAttribArray(this.ma360toRsPositionHandle);
            ((Buffer) this.mActivity.mEarth.mTextureBuffer.get(s)).position(0);
            GLES20.glVertexAttribPointer(this.ma360toRsTextureHandle, 2, 5126, false, 0, this.mActivity.mEarth.mTextureBuffer.get(s));
            GLES20.glEnableVertexAttribArray(this.ma360toRsTextureHandle);
            GLES20.glDrawArrays(5, 0, this.mActivity.mEarth.mVertices.get(s).length / 3);
        }
        GLES20.glDisable(2884);
    }

    /**
     * Plain round view: a perspective camera one unit back from the sphere's centre, with the
     * field of view set by the zoom. Rotation and zoom are interpolated while a reset animation
     * runs.
     */
    private void renderRoundView() {
        GLES20.glUseProgram(this.mProgramRS);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, this.mTextureID);
        float aspectRatio = ((float) this.screenWidth) / ((float) this.screenHeight);
        if (this.animating) {
            float[] rx = getShortestArc(this.mPrevRotX, this.mNextRotX);
            float[] ry = getShortestArc(this.mPrevRotY, this.mNextRotY);
            float[] rz = getShortestArc(this.mPrevRotZ, this.mNextRotZ);
            this.mRotateX = interpolate(rx[0], rx[1], this.animationTime);
            this.mRotateY = interpolate(ry[0], ry[1], this.animationTime);
            this.mRotateZ = interpolate(rz[0], rz[1], this.animationTime);
            this.mSizeCoef = interpolate(this.mPrevSizeCoef, this.mNextSizeCoef, this.animationTime);
        }
        float[] projection = new float[16];
        float[] view = new float[16];
        Matrix.setIdentityM(projection, 0);
        Matrix.setIdentityM(view, 0);
        // 190 - 30 * mSizeCoef: 1 gives 160 degrees, 2.5 gives 115 and 4 gives 70.
        Matrix.perspectiveM(projection, 0, 190.0f - (30.0f * this.mSizeCoef), aspectRatio, 0.01f, 50.0f);
        // The translation comes after the rotations in vertex order, so the sphere turns about its
        // own centre while the camera stays one unit away.
        Matrix.translateM(view, 0, 0.0f, 0.0f, -1.0f);
        Matrix.rotateM(view, 0, this.mRotateZ, 0.0f, 0.0f, 1.0f);
        Matrix.rotateM(view, 0, this.mRotateX, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(view, 0, this.mRotateY, 0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(this.mMVPMatrix, 0, projection, 0, view, 0);
        GLES20.glViewport(0, 0, this.screenWidth, this.screenHeight);
        GLES20.glEnable(2884);
        GLES20.glCullFace(1029);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.mTextureID);
        GLES20.glUniformMatrix4fv(this.muRsMVPMatrixHandle, 1, false, this.mMVPMatrix, 0);
        for (int s = 0; s < this.mActivity.mEarth.numberOfStrips; s++) {
            ((Buffer) this.mActivity.mEarth.mVertexBuffer.get(s)).position(0);
            GLES20.glVertexAttribPointer(this.maRsPositionHandle, 3, 5126, false, 0, this.mActivity.mEarth.mVertexBuffer.get(s));
            GLES20.glEnableVertexAttribArray(this.maRsPositionHandle);
            ((Buffer) this.mActivity.mEarth.mTextureBuffer.get(s)).position(0);
            GLES20.glVertexAttribPointer(this.maRsTextureHandle, 2, 5126, false, 0, this.mActivity.mEarth.mTextureBuffer.get(s));
            GLES20.glEnableVertexAttribArray(this.maRsTextureHandle);
            GLES20.glDrawArrays(5, 0, this.mActivity.mEarth.mVertices.get(s).length / 3);
        }
        GLES20.glDisable(2884);
    }

    /**
     * Animates between round and stretched with one program by blending the two projections'
     * parameters; field of view, near plane and camera distance all move linearly with
     * animationTime.
     */
    private void renderRoundToStretchView(boolean forward) {
        float fovy;
        float zNear;
        GLES20.glUseProgram(this.mProgramRS);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, this.mTextureID);
        float rx = this.mRotateX + this.mRotateXCompensation;
        float ry = this.mRotateY + this.mRotateYCompensation;
        float rz = this.mRotateZ + this.mRotateZCompensation;
        float aspectRatio = ((float) this.screenWidth) / ((float) this.screenHeight);
        float[] projection = new float[16];
        float[] view = new float[16];
        Matrix.setIdentityM(projection, 0);
        Matrix.setIdentityM(view, 0);
        // Forward with zoom 1 at both ends: field of view 160 to 115 (137.5 at t 0.5), near plane
        // 0.01 to 0.1 (0.055) and camera -1 to 0 (-0.5).
        if (forward) {
            float roundDegree = 190.0f - (30.0f * this.mPrevSizeCoef);
            float stretchDegree = 140.0f - (25.0f * this.mNextSizeCoef);
            this.mSizeCoef = interpolate(this.mPrevSizeCoef, this.mNextSizeCoef, this.animationTime);
            fovy = interpolate(roundDegree, stretchDegree, this.animationTime);
            zNear = interpolate(0.01f, 0.1f, this.animationTime);
            this.mTranslateZ = interpolate(-1.0f, 0.0f, this.animationTime);
        } else {
            // Backward runs the same ranges in reverse.
            float stretchDegree = 140.0f - (25.0f * this.mPrevSizeCoef);
            float roundDegree = 190.0f - (30.0f * this.mNextSizeCoef);
            Matrix.perspectiveM(projection, 0, this.mSizeCoef, aspectRatio, 0.01f, 50.0f);
            fovy = interpolate(stretchDegree, roundDegree, this.animationTime);
            zNear = interpolate(0.1f, 0.01f, this.animationTime);
            this.mTranslateZ = interpolate(0.0f, -1.0f, this.animationTime);
        }
        this.mSizeCoef = interpolate(this.mPrevSizeCoef, this.mNextSizeCoef, this.animationTime);
        Matrix.perspectiveM(projection, 0, fovy, aspectRatio, zNear, 50.0f);
        Matrix.translateM(view, 0, 0.0f, 0.0f, this.mTranslateZ);
        // Rotation blends along the shortest arc, as in the other renderers.
        float[] arcX = getShortestArc(this.mPrevRotX, this.mNextRotX);
        float[] arcY = getShortestArc(this.mPrevRotY, this.mNextRotY);
        float[] arcZ = getShortestArc(this.mPrevRotZ, this.mNextRotZ);
        this.mRotateX = interpolate(arcX[0], arcX[1], this.animationTime);
        this.mRotateY = interpolate(arcY[0], arcY[1], this.animationTime);
        this.mRotateZ = interpolate(arcZ[0], arcZ[1], this.animationTime);
        Matrix.rotateM(view, 0, this.mRotateZ, 0.0f, 0.0f, 1.0f);
        Matrix.rotateM(view, 0, this.mRotateX, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(view, 0, this.mRotateY, 0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(this.mMVPMatrix, 0, projection, 0, view, 0);
        GLES20.glViewport(0, 0, this.screenWidth, this.screenHeight);
        GLES20.glEnable(2884);
        GLES20.glCullFace(1029);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.mTextureID);
        GLES20.glUniformMatrix4fv(this.muRsMVPMatrixHandle, 1, false, this.mMVPMatrix, 0);
        for (int s = 0; s < this.mActivity.mEarth.numberOfStrips; s++) {
            ((Buffer) this.mActivity.mEarth.mVertexBuffer.get(s)).position(0);
            GLES20.glVertexAttribPointer(this.maRsPositionHandle, 3, 5126, false, 0, this.mActivity.mEarth.mVertexBuffer.get(s));
            GLES20.glEnableVertexAttribArray(this.maRsPositionHandle);
            ((Buffer) this.mActivity.mEarth.mTextureBuffer.get(s)).position(0);
            GLES20.glVertexAttribPointer(this.maRsTextureHandle, 2, 5126, false, 0, this.mActivity.mEarth.mTextureBuffer.get(s));
            GLES20.glEnableVertexAttribArray(this.maRsTextureHandle);
            GLES20.glDrawArrays(5, 0, this.mActivity.mEarth.mVertices.get(s).length / 3);
        }
        GLES20.glDisable(2884);
    }

    /**
     * Plain stretched view: camera at the sphere's centre with field of view 140 - 25 * mSizeCoef
     * and near plane 0.1.
     */
    private void renderStretchView() {
        GLES20.glUseProgram(this.mProgramRS);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, this.mTextureID);
        float aspectRatio = ((float) this.screenWidth) / ((float) this.screenHeight);
        // The compensation terms are added to the live angles on every frame, before any
        // interpolation.
        this.mRotateX += this.mRotateXCompensation;
        this.mRotateY += this.mRotateYCompensation;
        this.mRotateZ += this.mRotateZCompensation;
        if (this.animating) {
            float[] rx = getShortestArc(this.mPrevRotX, this.mNextRotX);
            float[] ry = getShortestArc(this.mPrevRotY, this.mNextRotY);
            float[] rz = getShortestArc(this.mPrevRotZ, this.mNextRotZ);
            this.mRotateX = interpolate(rx[0], rx[1], this.animationTime);
            this.mRotateY = interpolate(ry[0], ry[1], this.animationTime);
            this.mRotateZ = interpolate(rz[0], rz[1], this.animationTime);
            this.mSizeCoef = interpolate(this.mPrevSizeCoef, this.mNextSizeCoef, this.animationTime);
        }
        float[] projection = new float[16];
        float[] view = new float[16];
        Matrix.setIdentityM(projection, 0);
        Matrix.setIdentityM(view, 0);
        Matrix.perspectiveM(projection, 0, 140.0f - (25.0f * this.mSizeCoef), aspectRatio, 0.1f, 50.0f);
        Matrix.rotateM(view, 0, this.mRotateZ, 0.0f, 0.0f, 1.0f);
        Matrix.rotateM(view, 0, this.mRotateX, 1.0f, 0.0f, 0.0f);
        Matrix.rotateM(view, 0, this.mRotateY, 0.0f, 1.0f, 0.0f);
        Matrix.multiplyMM(this.mMVPMatrix, 0, projection, 0, view, 0);
        GLES20.glViewport(0, 0, this.screenWidth, this.screenHeight);
        GLES20.glEnable(2884);
        GLES20.glCullFace(1029);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.mTextureID);
        GLES20.glUniformMatrix4fv(this.muRsMVPMatrixHandle, 1, false, this.mMVPMatrix, 0);
        for (int s = 0; s < this.mActivity.mEarth.numberOfStrips; s++) {
            ((Buffer) this.mActivity.mEarth.mVertexBuffer.get(s)).position(0);
            GLES20.glVertexAttribPointer(this.maRsPositionHandle, 3, 5126, false, 0, this.mActivity.mEarth.mVertexBuffer.get(s));
            GLES20.glEnableVertexAttribArray(this.maRsPositionHandle);
            ((Buffer) this.mActivity.mEarth.mTextureBuffer.get(s)).position(0);
            GLES20.glVertexAttribPointer(this.maRsTextureHandle, 2, 5126, false, 0, this.mActivity.mEarth.mTextureBuffer.get(s));
            GLES20.glEnableVertexAttribArray(this.maRsTextureHandle);
            GLES20.glDrawArrays(5, 0, this.mActivity.mEarth.mVertices.get(s).length / 3);
        }
        GLES20.glDisable(2884);
    }

    /**
     * Shows the two lenses side by side or stacked with the 2D program; both halves share one zoom
     * and pan.
     */
    private void renderDualView() {
        GLES20.glUseProgram(this.mProgram2D);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, this.mTextureID);
        // Writes the SEG projection into mMVPMatrix on every frame.
        calculateSphereProjection();
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        if (this.animating) {
            this.mTranslatePanoramaX = interpolate(this.mPrevTranslatePanoramaX, this.mNextTranslatePanoramaX, this.animationTime);
            this.mTranslateX = interpolate(this.mPrevTransX, this.mNextTransX, this.animationTime);
            this.mTranslateY = interpolate(this.mPrevTransY, this.mNextTransY, this.animationTime);
            this.mSizeCoef = interpolate(this.mPrevSizeCoef, this.mNextSizeCoef, this.animationTime);
        }
        // Portrait: the bottom half of the screen shows the front mesh and the top half the rear
        // mesh.
        if (this.mActivity.mOrientationPortrait) {
            Matrix.scaleM(this.mScaleMatrix, 0, this.mSizeCoef, this.mSizeCoef, 1.0f);
            GLES20.glViewport(0, 0, this.screenWidth, this.screenHeight / 2);
            Matrix.translateM(this.mTranslateMatrix, 0, this.mTranslatePanoramaX, 0.0f, 0.0f);
            Matrix.translateM(this.mTranslateMatrix, 0, this.mTranslateX, this.mTranslateY, 0.0f);
            GLES20.glUniformMatrix4fv(this.mu2dMvpMatrixHandle, 1, false, this.mMVPMatrix, 0);
            GLES20.glUniformMatrix4fv(this.mu2dScaleMatrixHandle, 1, false, this.mScaleMatrix, 0);
            GLES20.glUniformMatrix4fv(this.ma2dRotationHandle, 1, false, this.mRotationMatrix, 0);
            GLES20.glUniformMatrix4fv(this.mu2dTranslateMatrixHandle, 1, false, this.mTranslateMatrix, 0);
            ((Buffer) this.mActivity.mFront.pVertexFrontBuffer).position(0);
            GLES20.glVertexAttribPointer(this.ma2dPositionHandle, 3, 5126, false, 0, this.mActivity.mFront.pVertexFrontBuffer);
            checkGlError("glVertexAttribPointer maPosition");
            GLES20.glEnableVertexAttribArray(this.ma2dPositionHandle);
            checkGlError("glEnableVertexAttribArray maPositionHandle");
            GLES20.glVertexAttribPointer(this.ma2dTextureHandle, 2, 5126, false, 0, this.mActivity.mFront.pTextureFrontBuffer);
            checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(this.ma2dTextureHandle);
            checkGlError("glEnableVertexAttribArray maTextureHandle");
            GLES20.glDrawArrays(5, 0, Front.pVerticesFront.length / 3);
            // The viewport origin moves up by half the height for the second half.
            GLES20.glViewport(0, this.screenHeight / 2, this.screenWidth, this.screenHeight / 2);
            GLES20.glVertexAttribPointer(this.ma2dPositionHandle, 3, 5126, false, 0, this.mActivity.mRear.pVertexRearBuffer);
            checkGlError("glVertexAttribPointer maPosition");
            GLES20.glEnableVertexAttribArray(this.ma2dPositionHandle);
            checkGlError("glEnableVertexAttribArray maPositionHandle");
            GLES20.glVertexAttribPointer(this.ma2dTextureHandle, 2, 5126, false, 0, this.mActivity.mRear.pTextureRearBuffer);
            checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(this.ma2dTextureHandle);
            checkGlError("glEnableVertexAttribArray maTextureHandle");
            GLES20.glDrawArrays(5, 0, Rear.pVerticesRear.length / 3);
            return;
        }
        // Landscape: the left half shows the rear mesh and the right half the front mesh, using
        // the static landscape buffers of Rear and Front.
        Matrix.scaleM(this.mScaleMatrix, 0, this.mSizeCoef, this.mSizeCoef, 1.0f);
        GLES20.glViewport(0, 0, this.screenWidth / 2, this.screenHeight);
        Matrix.translateM(this.mTranslateMatrix, 0, this.mTranslatePanoramaX, 0.0f, 0.0f);
        Matrix.translateM(this.mTranslateMatrix, 0, this.mTranslateX, this.mTranslateY, 0.0f);
        GLES20.glUniformMatrix4fv(this.mu2dMvpMatrixHandle, 1, false, this.mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mu2dScaleMatrixHandle, 1, false, this.mScaleMatrix, 0);
        GLES20.glUniformMatrix4fv(this.ma2dRotationHandle, 1, false, this.mRotationMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mu2dTranslateMatrixHandle, 1, false, this.mTranslateMatrix, 0);
        GLES20.glVertexAttribPointer(this.ma2dPositionHandle, 3, 5126, false, 0, Rear.lVertexRearBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.ma2dPositionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        GLES20.glVertexAttribPointer(this.ma2dTextureHandle, 2, 5126, false, 0, Rear.lTextureRearBuffer);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(this.ma2dTextureHandle);
        checkGlError("glEnableVertexAttribArray maTextureHandle");
        GLES20.glDrawArrays(5, 0, Rear.lVerticesRear.length / 3);
        GLES20.glViewport(this.screenWidth / 2, 0, this.screenWidth / 2, this.screenHeight);
        GLES20.glVertexAttribPointer(this.ma2dPositionHandle, 3, 5126, false, 0, Front.lVertexFrontBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.ma2dPositionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        GLES20.glVertexAttribPointer(this.ma2dTextureHandle, 2, 5126, false, 0, Front.lTextureFrontBuffer);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(this.ma2dTextureHandle);
        checkGlError("glEnableVertexAttribArray maTextureHandle");
        GLES20.glDrawArrays(5, 0, Front.lVerticesFront.length / 3);
    }

    /**
     * Flat panorama with the 2D program: fresh projection, identity rotation, zoom scale and pan.
     * During an animation, pan and zoom are interpolated.
     */
    private void renderPanoramaView() {
        GLES20.glUseProgram(this.mProgram2D);
        checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, this.mTextureID);
        calculateSphereProjection();
        Matrix.setIdentityM(this.mRotationMatrix, 0);
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        if (this.animating) {
            this.mTranslatePanoramaX = interpolate(this.mPrevTranslatePanoramaX, this.mNextTranslatePanoramaX, this.animationTime);
            this.mTranslateX = interpolate(this.mPrevTransX, this.mNextTransX, this.animationTime);
            this.mTranslateY = interpolate(this.mPrevTransY, this.mNextTransY, this.animationTime);
            this.mSizeCoef = interpolate(this.mPrevSizeCoef, this.mNextSizeCoef, this.animationTime);
        }
        // Portrait scales z by -0.5 and landscape by 1; x and y use the zoom in both.
        if (this.mActivity.mOrientationPortrait) {
            Matrix.scaleM(this.mScaleMatrix, 0, this.mSizeCoef, this.mSizeCoef, -0.5f);
            Matrix.translateM(this.mTranslateMatrix, 0, this.mTranslatePanoramaX, 0.0f, 0.0f);
        } else {
            Matrix.scaleM(this.mScaleMatrix, 0, this.mSizeCoef, this.mSizeCoef, 1.0f);
            Matrix.translateM(this.mTranslateMatrix, 0, this.mTranslatePanoramaX, 0.0f, 0.0f);
        }
        GLES20.glViewport(0, 0, this.screenWidth, this.screenHeight);
        Trace.d("glDebug", "screenWidth: " + this.screenWidth + "  screenHeight: " + this.screenHeight);
        // Pan X/Y is multiplied in after the panorama offset, so the two add up.
        Matrix.translateM(this.mTranslateMatrix, 0, this.mTranslateX, this.mTranslateY, 0.0f);
        GLES20.glUniformMatrix4fv(this.mu2dMvpMatrixHandle, 1, false, this.mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mu2dScaleMatrixHandle, 1, false, this.mScaleMatrix, 0);
        GLES20.glUniformMatrix4fv(this.ma2dRotationHandle, 1, false, this.mRotationMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mu2dTranslateMatrixHandle, 1, false, this.mTranslateMatrix, 0);
        ((Buffer) this.mActivity.mPanorama.vertexBuffer).position(0);
        GLES20.glVertexAttribPointer(this.ma2dPositionHandle, 3, 5126, false, 0, this.mActivity.mPanorama.vertexBuffer);
        checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.ma2dPositionHandle);
        checkGlError("glEnableVertexAttribArray maPositionHandle");
        ((Buffer) this.mActivity.mPanorama.textureBuffer).position(0);
        GLES20.glVertexAttribPointer(this.ma2dTextureHandle, 2, 5126, false, 0, this.mActivity.mPanorama.textureBuffer);
        checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(this.ma2dTextureHandle);
        checkGlError("glEnableVertexAttribArray maTextureHandle");
        GLES20.glDrawArrays(5, 0, Panorama.vertices.length / 3);
    }

    /**
     * Paints a SurfaceTexture solid black using a temporary EGL context on the calling thread,
     * then tears that context down. The reload worker, which has no context of its own, calls it;
     * a null argument does nothing.
     */
    public void clearSurface(SurfaceTexture surfaceTexture) {
        Trace.d(Trace.Tag.GL, "clearSurface ");
        if (surfaceTexture != null) {
            EGL10 egl = (EGL10) EGLContext.getEGL();
            EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(display, null);
            int[] attribList = new int[]{12324, 8, 12323, 8, 12322, 8, 12321, 8, 12352, 4, 12344, 0, 12344};
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            egl.eglChooseConfig(display, attribList, configs, configs.length, numConfigs);
            EGLConfig config = configs[0];
            EGLContext context = egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT, new int[]{12440, 2, 12344});
            // Wraps the SurfaceTexture as a window surface, so the cleared buffer is queued into
            // it.
            EGLSurface eglSurface = egl.eglCreateWindowSurface(display, config, surfaceTexture, new int[]{12344});
            egl.eglMakeCurrent(display, eglSurface, eglSurface, context);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
            GLES20.glClear(16384);
            // The swap queues the black frame to the SurfaceTexture's consumer.
            egl.eglSwapBuffers(display, eglSurface);
            // Teardown order: destroy the surface, unbind, destroy the context, then terminate the
            // display.
            egl.eglDestroySurface(display, eglSurface);
            egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
            egl.eglDestroyContext(display, context);
            egl.eglTerminate(display);
        }
    }
}
