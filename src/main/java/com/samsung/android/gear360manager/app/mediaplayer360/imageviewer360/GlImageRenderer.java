/*
 * Renders one 360-degree still image with OpenGL ES 2.0 in five view modes (STRETCHED, ROUND,
 * SPHERE, SEG and PANORAMA) and moves the view in response to drags, motion sensors and timed
 * animations. onSurfaceCreated decodes the image or takes the gallery's bitmap, uploads it as a
 * texture and builds four shader programs. onSurfaceChanged records the surface size and
 * projection, and onDrawFrame picks a renderer from the activity's mViewMode, switching to a
 * transition renderer while the shared animator runs. Rotation, pan and size fields are written by
 * setters, updateAngles and sensor callbacks; each renderer reads them, or during an animation
 * overwrites them by interpolating between the mPrev and mNext snapshots taken by resetView or
 * setViewModeNo. Sensor events are smoothed or fused into angle changes, and a capture flag makes
 * the next frame be read back and saved as a JPEG with copied EXIF fields.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.imageviewer360;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.opengl.GLES20;
import android.opengl.GLException;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.ActionCamApp;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Front;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Panorama;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Rear;
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.enumerations.UIDeviceOrientation;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.TextResourceReader;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.sensorfusion.SensorFusion;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.util.List;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView calls the Renderer methods on its render thread, while sensor callbacks arrive on
 * the thread the SensorManager delivers to, by default the main looper. Both kinds of callback
 * write mRotateX/Y/Z and mSizeCoef. Only the getters, the setters and the surface callbacks are
 * synchronized.
 */
class GlImageRenderer implements GLSurfaceView.Renderer, SensorEventListener {
    private static final String TAG = "GlImageRenderer";
    /**
     * Rotation matrices of the latest and the previous sensor sample. getAngleChange compares the
     * two, and updateRotationMatrixPrev copies Curr into Prev right after, so each event yields
     * only the change since the one before.
     */
    private final float[] mRotationMatrixCurr = new float[16];
    private final float[] mRotationMatrixPrev = new float[16];
    /**
     * Same tolerance as the 1.0E-8F literal that isZoomRatioChanged uses to decide whether the
     * size has left its start value.
     */
    public static final float EPSILON = 0.00000001F;
    /**
     * Start sizes per mode. resetRatio and isZoomRatioChanged use the matching literals: 1.875 for
     * SPHERE and 1.0 for every other mode.
     */
    public static final float OTHER_MODE_INITIAL_SIZE_COEF = 1.0F;
    public static final float VR_MODE_INITIAL_SIZE_COEF = 1.875F;
    public static final float DUAL_MODE_INITIAL_SIZE_COEF = 1.0F;
    /**
     * Cubic Bezier curve with control points (0.5, 0) and (0.5, 1), slow at both ends and fastest
     * in the middle. Both resetView and setViewModeNo start their animations with this curve and a
     * 1000 ms duration.
     */
    private static TimeInterpolator mEasyInEasyOutPath = PathInterpolatorCompat.create(0.5F, 0.0F, 0.5F, 1.0F);
    /**
     * Pixel size of the decoded image. It is set in onSurfaceCreated only on the path that decodes
     * the file itself, and calculateSphereProjection uses it for the image aspect outside the
     * phone tab.
     */
    public int mWidth;
    public int mHeight;
    private int mTextureID;
    private int mProgram2D;
    private int mProgram360;
    private int mProgramRS;
    private int mProgram360toRS;
    /**
     * Shader input handles, one group per program, filled by the matching
     * loadGlProgram*AttribLocation in onSurfaceCreated. None of them can stay at -1 after loading,
     * because each lookup throws on -1.
     */
    private int maRsPositionHandle;
    private int maRsTextureHandle;
    private int muRsMVPMatrixHandle;
    private int muRsSTexture;
    private int ma2dPositionHandle;
    private int ma2dTextureHandle;
    private int mu2dMvpMatrixHandle;
    private int mu2dScaleMatrixHandle;
    private int mu2dTranslateMatrixHandle;
    private int mu2dSTexture;
    private int ma360PositionHandle;
    private int ma360TextureHandle;
    private int mu360MVPMatrixHandle;
    private int mu360ScaleMatrixHandle;
    private int mu360STexture;
    private int ma360RotationHandle;
    private int ma360toRsPositionHandle;
    private int ma360toRsTextureHandle;
    private int mu360toRsMVPMatrixHandle360;
    private int mu360toRsMVPMatrixHandleRS;
    private int mu360toRsScaleMatrixHandle360;
    private int mu360toRsSTexture;
    private int ma360toRsRotationHandle360;
    private int mInterpolatedTimeHandle;
    private int ma2dRotationHandle;
    /**
     * Surface size in pixels from onSurfaceChanged. Every renderer sets its viewport and aspect
     * ratio from these, and a screen capture reads exactly this area.
     */
    private int screenWidth;
    private int screenHeight;
    private ImagePlayer360Activity mActivity;
    /**
     * Angle offsets in degrees. render360View and the two sphere transitions subtract them after
     * the user rotation, and renderStretchView adds them into mRotateX/Y/Z at the start of each
     * frame.
     */
    private float mRotationAngleZCompensation = 0.0F;
    private float mRotationAngleYCompensation = 0.0F;
    private float mRotationAngleXCompensation = 0.0F;
    private UIDeviceOrientation mOrientation = UIDeviceOrientation.UIDeviceOrientationPortrait;
    private Context mContext;
    /**
     * Live view state: the 2D pan offsets mTranslateX/Y and mTranslatePanoramaX, the camera depth
     * mTranslateZ, the rotation angles in degrees and the zoom mSizeCoef. Setters, updateAngles
     * and sensor events write them, and the renderers read them each frame.
     */
    private float mTranslateX = 0.0F;
    private float mTranslateY = 0.0F;
    private float mTranslateZ = 0.0F;
    private float mTranslatePanoramaX = 0.0F;
    private float mRotateX = 0.0F;
    private float mRotateY = 0.0F;
    private float mRotateZ = 0.0F;
    private float mSizeCoef = 0.0F;
    /**
     * Start and end snapshots of the view state for an animation. Renderers interpolate between
     * them with animationTime, and onAnimationEnd copies the mNext values into the live fields.
     */
    private float mPrevTransX = 0.0F;
    private float mPrevTransY = 0.0F;
    private float mPrevTransZ = 0.0F;
    private float mPrevTranslatePanoramaX = 0.0F;
    private float mPrevRotX = 0.0F;
    private float mPrevRotY = 0.0F;
    private float mPrevRotZ = 0.0F;
    private float mPrevSizeCoef = 0.0F;
    private float mNextTransX = 0.0F;
    private float mNextTransY = 0.0F;
    private float mNextTransZ = 0.0F;
    private float mNextTranslatePanoramaX = 0.0F;
    private float mNextRotX = 0.0F;
    private float mNextRotY = 0.0F;
    private float mNextRotZ = 0.0F;
    private float mNextSizeCoef = 0.0F;
    /**
     * Per-frame matrices. mMVPMatrix holds an orthographic projection for the 2D modes and the
     * sphere, or the product of perspective and view for ROUND and STRETCHED. mRotationMatrix and
     * mScaleMatrix hold the model transforms.
     */
    private float[] mMVPMatrix = new float[16];
    private float[] mSTMatrix = new float[16];
    private float[] mRotationMatrix = new float[16];
    private float[] mScaleMatrix = new float[16];
    private float[] mTranslateMatrix = new float[16];
    /**
     * Zoom expressed as a fraction of the 3D zoom range, (mSizeCoef - mScaleLowerLimit) / (4 -
     * mScaleLowerLimit). setViewModeNo maps this fraction back into the new mode's range, so the
     * apparent zoom carries across SPHERE, ROUND and STRETCHED.
     */
    private float mScaleRatio3DMode;
    /**
     * Direct, native-order buffers for a background quad. They are rebuilt on each
     * onSurfaceChanged from squareCoords_BG, gUV_BG and drawOrder_BG.
     */
    private FloatBuffer vertexBuffer;
    private FloatBuffer uvBuffer;
    private ShortBuffer drawListBuffer;
    private int mTextureID_BG;
    /**
     * The four corners of the full clip-space square at depth 0.99: top-left, bottom-left,
     * bottom-right, top-right. drawOrder_BG splits it into triangles (0,1,2) and (0,2,3).
     */
    private float[] squareCoords_BG = new float[]{-1.0F, 1.0F, 0.99F, -1.0F, -1.0F, 0.99F, 1.0F, -1.0F, 0.99F, 1.0F, 1.0F, 0.99F};
    private short[] drawOrder_BG = new short[]{0, 1, 2, 0, 2, 3};
    /**
     * Texture coordinates for the four corners, computed in onSurfaceChanged so they select a
     * centred window of the background texture.
     */
    private float[] gUV_BG = new float[8];
    /**
     * Static flag. While it is true, accelerometer events go to the shake check in onSensorChanged
     * instead of the sensor-fusion path.
     */
    public static boolean LinearSensorStart = false;
    /**
     * Folder for screen captures, built once from the external storage root when the class loads.
     */
    public static String mResultFilePath = Environment.getExternalStorageDirectory() + "/DCIM/Gear 360";
    public Handler mHandler;
    /**
     * The mode shown before the latest change. While animating, onDrawFrame uses it to pick a
     * transition renderer; resetView sets it to the current mode, so the plain renderer of that
     * mode handles the animation.
     */
    private ViewMode prevViewMode;
    /**
     * Sphere scale factor. Renderers map mSizeCoef to a model scale of 1 + (mSizeCoef - 1) * (SA -
     * 1) / 4, so with SA = 10 a size of 1 gives scale 1 and a size of 4 gives 7.75.
     */
    float SA;
    private List<Sensor> sensors;
    private Sensor sensorMag;
    private SensorFusion mSensorFusion;
    /**
     * Smoothed rotation-vector values. lowPass updates this array in place; on the first event it
     * becomes the clone of that event's values.
     */
    protected float[] magSensorVals;
    /**
     * True between startMotionSensor and stopMotionSensor. The shake check reads it to decide
     * whether to start the motion sensors or only count the shake.
     */
    public boolean motionSensorStarted;
    private SensorManager mSensorManager;
    /**
     * The decoded image, held only until it is uploaded as a texture in onSurfaceCreated, after
     * which it is recycled and set to null.
     */
    private Bitmap mBitmap_ori;
    /**
     * Set by the animator listeners. animating becomes true in onAnimationStart, and animationTime
     * follows the eased value from 0 to 1, ending at exactly 1 in onAnimationEnd.
     */
    private boolean animating;
    private float animationTime;
    /**
     * Accelerometer x and y used by the shake check. The previous values move forward only when a
     * shake is detected, not on every sample.
     */
    public float previousDataX;
    public float presentDataX;
    public float previousDataY;
    public float presentDataY;
    /**
     * Records that a touch holding the view still has suppressed motion updates. The first sensor
     * event after the touch ends clears this flag and is itself skipped.
     */
    public boolean mFirstTime;
    /**
     * A single animator shared by every instance because it is static, which is why startAnimator
     * clears its listeners before adding new ones.
     */
    private static ValueAnimator animator = ValueAnimator.ofFloat(0.0F, 1.0F);
    /**
     * Counts shakes detected while the motion sensors are already running. Once it passes 7, it
     * goes back to 0 and sAlpha is set back to 1.
     */
    public int counterSensorStartCount;
    /**
     * Weight of each new sample in lowPass. A value of 1 replaces the old values outright; 0.25
     * moves a quarter of the way toward each new sample.
     */
    private static float sAlpha = 1.0F;

    /**
     * The activity serves as both the context and the source of the view mode, and the sensor
     * manager is looked up by the SENSOR_SERVICE name. Setting only the diagonal of
     * mRotationMatrixPrev makes it the identity, so the first angle change is measured from no
     * rotation. mRotationMatrixCurr is always overwritten by getRotationMatrixFromVector before it
     * is read.
     */
    public GlImageRenderer(ImagePlayer360Activity activity, Handler handler) {
        this.mHandler = null;
        this.SA = 10.0F;
        this.motionSensorStarted = false;
        this.mBitmap_ori = null;
        this.animating = false;
        this.animationTime = 0.0F;
        this.previousDataX = 0.0F;
        this.presentDataX = 0.0F;
        this.previousDataY = 0.0F;
        this.presentDataY = 0.0F;
        this.mFirstTime = false;
        this.counterSensorStartCount = 0;
        this.mActivity = activity;
        this.mContext = this.mActivity;
        this.mHandler = handler;
        this.mSensorManager = (SensorManager)this.mContext.getSystemService("sensor");
        this.mSensorFusion = new SensorFusion();
        this.mRotationMatrixPrev[0] = 1.0F;
        this.mRotationMatrixPrev[5] = 1.0F;
        this.mRotationMatrixPrev[10] = 1.0F;
        this.mRotationMatrixPrev[15] = 1.0F;
        this.mRotationMatrixCurr[0] = 1.0F;
        this.mRotationMatrixCurr[4] = 1.0F;
        this.mRotationMatrixCurr[8] = 1.0F;
        this.mRotationMatrixCurr[12] = 1.0F;
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public UIDeviceOrientation getOrientation() {
        return this.mOrientation;
    }

    /**
     * Registers for sensor type 3, the orientation sensor, at a 10000 microsecond sampling period.
     * In onSensorChanged its events only trigger getScreenRotationOnPhone on the activity.
     */
    public void startRotationSensor() {
        if(this.mSensorManager != null) {
            this.mSensorManager.registerListener(this, this.mSensorManager.getDefaultSensor(3), 10000);
        }

    }

    /**
     * Unregisters the same default orientation sensor that startRotationSensor registered.
     */
    public void stopRotationSenor() {
        if(this.mSensorManager != null) {
            this.mSensorManager.unregisterListener(this, this.mSensorManager.getDefaultSensor(3));
        }

    }

    /**
     * Does nothing unless ActionCamApp.mMotionStartFlag is set. When the DeviceUtil device check
     * passes, it enables the fusion object and feeds it accelerometer (type 1) and gyroscope (type
     * 4) events at 10000 microseconds with no batching latency. Otherwise it takes the first game
     * rotation vector sensor (type 15) at the fastest delay, 0.
     */
    public void startMotionSensor() {
        if(this.mSensorManager != null && ActionCamApp.mMotionStartFlag) {
            this.motionSensorStarted = true;
            if(DeviceUtil.isSamsungExynosDevice()) {
                this.mSensorFusion.setEnabled(true);
                this.mSensorManager.registerListener(this, this.mSensorManager.getDefaultSensor(1), 10000, 0);
                this.mSensorManager.registerListener(this, this.mSensorManager.getDefaultSensor(4), 10000, 0);
            } else {
                // If the list is empty, sensorMag keeps its earlier value, which is null on the
                // first call.
                this.sensors = this.mSensorManager.getSensorList(15);
                if(this.sensors.size() > 0) {
                    this.sensorMag = this.sensors.get(0);
                }

                this.mSensorManager.registerListener(this, this.sensorMag, 0);
            }
        }

    }

    /**
     * Reverses startMotionSensor for each device path. On the type 15 path it unregisters the
     * default sensor of that type, not the sensorMag entry taken from the list.
     */
    public void stopMotionSensor() {
        if(this.mSensorManager != null && ActionCamApp.mMotionStartFlag) {
            this.motionSensorStarted = false;
            if(DeviceUtil.isSamsungExynosDevice()) {
                this.mSensorManager.unregisterListener(this, this.mSensorManager.getDefaultSensor(1));
                this.mSensorManager.unregisterListener(this, this.mSensorManager.getDefaultSensor(4));
                this.mSensorFusion.setEnabled(false);
            } else {
                this.mSensorManager.unregisterListener(this, this.mSensorManager.getDefaultSensor(15));
            }
        }

    }

    /**
     * Starts the shake check. It sets LinearSensorStart so accelerometer events are routed there,
     * and registers the accelerometer at a 5000 microsecond period.
     */
    public void startAcceleratometer() {
        if(this.mSensorManager != null && ActionCamApp.mMotionStartFlag) {
            Trace.d("AcceleratorStart", "Accelerator.. on...");
            LinearSensorStart = true;
            this.mSensorManager.registerListener(this, this.mSensorManager.getDefaultSensor(1), 5000);
        }

    }

    /**
     * Ends the shake check; onSensorChanged calls this itself when it detects a shake. Because the
     * listener and the default accelerometer are the same ones the fusion path uses, this also
     * stops accelerometer events to fusion.
     */
    public void destroyAcceleratormeter() {
        if(this.mSensorManager != null && ActionCamApp.mMotionStartFlag) {
            Trace.d("AcceleratorStart", "Accelerator.. off...");
            LinearSensorStart = false;
            this.mSensorManager.unregisterListener(this, this.mSensorManager.getDefaultSensor(1));
        }

    }

    /**
     * Runs once per frame on the GL thread. It clears colour and depth (mask 16640) to transparent
     * black with the depth test (2929) on, resets the rotation matrix and clamps the pitch. It
     * then reports the call state to the handler, draws the current mode, and finally handles a
     * pending screen capture.
     */
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(0.0F, 0.0F, 0.0F, 0.0F);
        GLES20.glClear(16640);
        GLES20.glEnable(2929);
        // This identity matrix is what the 2D renderers send as uRotation, since renderDualView
        // and renderPanoramaView never rotate it.
        Matrix.setIdentityM(this.mRotationMatrix, 0);
        // Snaps the pitch out of past-vertical ranges. (90, 180) becomes 90, [180, 270] becomes
        // 270, (-180, -90] becomes -90, [-270, -180] becomes -270, and values at or beyond 360 in
        // either direction become 0. For example, 120 becomes 90, 200 becomes 270, and 45 is left
        // alone.
        if(this.mRotateX >= 360.0F) {
            this.mRotateX = 0.0F;
        } else if(this.mRotateX <= -360.0F) {
            this.mRotateX = 0.0F;
        } else if(this.mRotateX <= -90.0F && this.mRotateX > -180.0F) {
            this.mRotateX = -90.0F;
        } else if(this.mRotateX >= -270.0F && this.mRotateX <= -180.0F) {
            this.mRotateX = -270.0F;
        } else if(this.mRotateX >= 90.0F && this.mRotateX < 180.0F) {
            this.mRotateX = 90.0F;
        } else if(this.mRotateX <= 270.0F && this.mRotateX >= 180.0F) {
            this.mRotateX = 270.0F;
        }

        // With no activity or no handler, the frame stays cleared and nothing is drawn.
        if(this.mActivity == null) {
            Trace.e("Error. mActivity is null. ");
        } else if(this.mHandler == null) {
            Trace.e("Error. mHandler is null. ");
        } else {
            // Posted on every frame; isInsideAppCall decides whether the handler gets message 15
            // or 16.
            this.mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if(GlImageRenderer.this.mActivity.isInsideAppCall) {
                        GlImageRenderer.this.mHandler.sendEmptyMessage(15);
                    } else {
                        GlImageRenderer.this.mHandler.sendEmptyMessage(16);
                    }

                }
            });
            // When the viewer was called from inside the app and the blur is showing, the frame
            // stays cleared and the capture check below is skipped too.
            if(this.mActivity.isInsideAppCall && this.mActivity.mBlurVisible) {
                Trace.e("skip draw..  insideAppCall + blurVisible status. ");
            } else {
                switch(this.mActivity.mViewMode) {
                    case STRETCHED:
                        // While animating, the pair of previous mode and current mode picks the
                        // transition. ROUND to STRETCHED and SPHERE to STRETCHED use the forward
                        // variants. Any other previous mode, including STRETCHED itself after
                        // resetView, uses the plain renderer, which then interpolates.
                        if(this.animating) {
                            switch(this.prevViewMode) {
                                case ROUND:
                                    this.renderRoundToStretchView(true);
                                    break;
                                case SPHERE:
                                    this.render360ToStretchedView(true);
                                    break;
                                default:
                                    this.renderStretchView();
                            }

                            break;
                        }

                        this.renderStretchView();
                        break;
                    // STRETCHED to ROUND runs the round/stretch transition backward, and SPHERE to
                    // ROUND runs the sphere/round transition forward.
                    case ROUND:
                        if(this.animating) {
                            switch(this.prevViewMode) {
                                case STRETCHED:
                                    this.renderRoundToStretchView(false);
                                    break;
                                case SPHERE:
                                    this.render360ToRoundView(true);
                                    break;
                                default:
                                    this.renderRoundView();
                            }

                            break;
                        }

                        this.renderRoundView();
                        break;
                    case SPHERE:
                        // In SPHERE the method returns before drawing while the blur shows, so the
                        // post-draw handler messages and any capture wait as well.
                        if(this.mActivity.mBlurVisible) {
                            Trace.e("Error. Skip drawing mBlurVisible is true");
                            return;
                        }

                        // ROUND to SPHERE and STRETCHED to SPHERE replay the sphere transitions
                        // backward, from the flat view toward the sphere.
                        if(this.animating) {
                            switch(this.prevViewMode) {
                                case STRETCHED:
                                    this.render360ToStretchedView(false);
                                    break;
                                case ROUND:
                                    this.render360ToRoundView(false);
                                    break;
                                default:
                                    this.render360View();
                            }

                            break;
                        }

                        this.render360View();
                        break;
                    // SEG and PANORAMA have no transition renderers; they interpolate inside their
                    // own renderer while animating.
                    case SEG:
                        this.renderDualView();
                        break;
                    case PANORAMA:
                        this.renderPanoramaView();
                        break;
                    default:
                        Trace.e("invalid view mode = " + this.mActivity.mViewMode);
                        return;
                }

                // After a completed draw, messages 12 and 13 are each sent only when the reset
                // control is GONE (visibility 8).
                this.mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if(GlImageRenderer.this.mActivity.mReset.getVisibility() == 8) {
                            GlImageRenderer.this.mHandler.sendEmptyMessage(12);
                        }

                        if(GlImageRenderer.this.mActivity.mReset.getVisibility() == 8) {
                            GlImageRenderer.this.mHandler.sendEmptyMessage(13);
                        }

                    }
                });
                // Logs any pending GL error from the draw calls under this label. glFinish then
                // blocks until rendering completes, so the pixels read below are the finished
                // frame.
                this.checkGlError("glDrawArrays");
                GLES20.glFinish();
                // The static capture flag is cleared here on the GL thread before the read, so one
                // request gives one capture of the whole surface at its current size.
                if(ImagePlayer360Activity.mScreenCaptureEnable) {
                    ImagePlayer360Activity.mScreenCaptureEnable = false;
                    Bitmap b = this.createBitmapFromGLSurface(0, 0, this.screenWidth, this.screenHeight, gl);
                    this.saveBitmap(b);
                }

            }
        }
    }

    /**
     * Runs on the GL thread after creation and on every resize. It sets the full-surface viewport,
     * resets the matrices, recomputes the projection for the current mode and rebuilds the
     * background quad buffers.
     */
    public synchronized void onSurfaceChanged(GL10 glUnused, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
        this.screenWidth = width;
        // The size must be stored before calculateSphereProjection runs below, because that method
        // reads it.
        this.screenHeight = height;
        Matrix.setIdentityM(this.mSTMatrix, 0);
        Matrix.setIdentityM(this.mRotationMatrix, 0);
        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        Matrix.setIdentityM(this.mMVPMatrix, 0);
        this.calculateSphereProjection();
        // The background window covers 0.76 of the texture width in landscape and 0.24 in
        // portrait, and its height is twice the screen's height-to-width ratio times that
        // coefficient. For 1920x1080 landscape: width 0.76, height 2 * 0.5625 * 0.76 = 0.855,
        // shifts 0.12 and 0.0725. That gives u from 0.12 to 0.88 and v from 0.0725 to 0.9275,
        // centred on 0.5.
        float ZoomCoefficient;
        if(this.screenWidth > this.screenHeight) {
            ZoomCoefficient = 0.76F;
        } else {
            ZoomCoefficient = 0.24F;
        }

        float magZoom_X = 1.0F * ZoomCoefficient;
        float magZoom_Y = 2.0F * ((float)this.screenHeight / (float)this.screenWidth) * ZoomCoefficient;
        float X_shift = (1.0F - magZoom_X) / 2.0F;
        float Y_shift = (1.0F - magZoom_Y) / 2.0F;
        // The corner order matches squareCoords_BG. The top corners get the smaller v, so v grows
        // toward the bottom of the screen.
        this.gUV_BG[0] = 0.0F + X_shift;
        this.gUV_BG[1] = 0.0F + Y_shift;
        this.gUV_BG[2] = 0.0F + X_shift;
        this.gUV_BG[3] = 2.0F * ((float)this.screenHeight / (float)this.screenWidth) * ZoomCoefficient + Y_shift;
        this.gUV_BG[4] = 1.0F * ZoomCoefficient + X_shift;
        this.gUV_BG[5] = 2.0F * ((float)this.screenHeight / (float)this.screenWidth) * ZoomCoefficient + Y_shift;
        this.gUV_BG[6] = 1.0F * ZoomCoefficient + X_shift;
        this.gUV_BG[7] = 0.0F + Y_shift;
        // Each buffer is allocated direct and in native byte order because GL reads the memory
        // directly. Its position is rewound to 0 so reads start at the first element.
        ByteBuffer bb = ByteBuffer.allocateDirect(this.squareCoords_BG.length * 4);
        bb.order(ByteOrder.nativeOrder());
        this.vertexBuffer = bb.asFloatBuffer();
        this.vertexBuffer.put(this.squareCoords_BG);
        this.vertexBuffer.position(0);
        ByteBuffer bb2 = ByteBuffer.allocateDirect(this.gUV_BG.length * 4);
        bb2.order(ByteOrder.nativeOrder());
        this.uvBuffer = bb2.asFloatBuffer();
        this.uvBuffer.put(this.gUV_BG);
        this.uvBuffer.position(0);
        ByteBuffer dlb = ByteBuffer.allocateDirect(this.drawOrder_BG.length * 2);
        dlb.order(ByteOrder.nativeOrder());
        this.drawListBuffer = dlb.asShortBuffer();
        this.drawListBuffer.put(this.drawOrder_BG);
        this.drawListBuffer.position(0);
    }

    /**
     * Reads a w x h block of the current framebuffer as RGBA bytes (6408, 5121) into an int array
     * and returns an ARGB_8888 Bitmap, or null on a GLException. Two arrays of w * h ints are
     * needed, one for the raw read and one for the reordered pixels. A 1080x1920 capture therefore
     * holds about 16 MB before the Bitmap itself exists.
     */
    private Bitmap createBitmapFromGLSurface(int x, int y, int w, int h, GL10 gl) throws OutOfMemoryError {
        int[] bitmapBuffer = new int[w * h];
        int[] bitmapSource = new int[w * h];
        IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
        intBuffer.position(0);
        Bitmap bitmap = null;

        try {
            // glReadPixels fills rows from the bottom of the surface upward, which is why the loop
            // writes row i into row h - i - 1. With h = 4, row 0 lands in row 3.
            gl.glReadPixels(x, y, w, h, 6408, 5121, intBuffer);

            // flip rows vertically and swap the red and blue channels
            for(int i = 0; i < h; ++i) {
                // offset1 indexes the source row, and offset2 indexes its mirrored destination
                // row.
                int offset1 = i * w;
                int offset2 = (h - i - 1) * w;

                for(int j = 0; j < w; ++j) {
                    int texturePixel = bitmapBuffer[offset1 + j];
                    // On little-endian hardware each int holds R, G, B and A at bits 0-7, 8-15,
                    // 16-23 and 24-31. The masks keep alpha and green in place and swap the low
                    // byte with bits 16-23, giving the A, R, G, B order that the Bitmap expects.
                    int blue = texturePixel >> 16 & 255;
                    int red = texturePixel << 16 & 16711680;
                    int pixel = texturePixel & -16711936 | red | blue;
                    bitmapSource[offset2 + j] = pixel;
                }
            }

            // createBitmap copies the reordered array into a new bitmap of the same size.
            bitmap = Bitmap.createBitmap(bitmapSource, w, h, Bitmap.Config.ARGB_8888);
        } catch (GLException e) {
        }

        return bitmap;
    }

    /**
     * Writes the capture as a quality-100 JPEG named after the opened file. For a selected path
     * /a/b/trip.jpg and counter 3, the result is mResultFilePath/trip_standard_3.jpg. After
     * writing, it sends handler message 14, asks the media scanner to index the file, copies EXIF
     * fields from the source, and only then increments the shared counter.
     */
    private void saveBitmap(Bitmap bitmap) {
        // The base name is the text between the last '/' and the last '.' of the opened file's
        // path.
        String orgFileName = ImagePlayer360Activity.mSelectedFilePath.substring(ImagePlayer360Activity.mSelectedFilePath.lastIndexOf("/") + 1, ImagePlayer360Activity.mSelectedFilePath.lastIndexOf("."));
        FileOutputStream out = null;

        try {
            boolean hasOutput = false;
            // mkdir creates only the last folder level. If it fails, the stream constructor
            // throws, and the catch shows the directory toast.
            File f = new File(mResultFilePath);
            if(f.isDirectory()) {
                hasOutput = true;
                out = new FileOutputStream(mResultFilePath + "/" + orgFileName + "_" + "standard" + "_" + ImagePlayer360Activity.mScreenRecordCountImage + ".jpg");
            } else {
                try {
                    f.mkdir();
                    out = new FileOutputStream(mResultFilePath + "/" + orgFileName + "_" + "standard" + "_" + ImagePlayer360Activity.mScreenRecordCountImage + ".jpg");
                    hasOutput = true;
                } catch (Exception e) {
                    this.mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(GlImageRenderer.this.mContext, "Could not create directory", 1).show();
                        }
                    });
                }
            }

            // hasOutput is true only after a stream opened, so compress is never handed a null
            // stream here.
            if(hasOutput) {
                String resultFile = mResultFilePath + "/" + orgFileName + "_" + "standard" + "_" + ImagePlayer360Activity.mScreenRecordCountImage + ".jpg";
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                if(this.mHandler != null) {
                    this.mHandler.sendEmptyMessage(14);
                }

                // The scanner receives the same path and its MIME type, so the capture shows up in
                // media queries; no completion callback is passed.
                String mimeType = getMimeType(resultFile);
                MediaScannerConnection.scanFile(this.mContext, new String[]{resultFile}, new String[]{mimeType}, null);
                this.setExifInfo(resultFile);
                // The counter is static on the activity and grows only after a successful write,
                // so successive captures get increasing suffixes and a failed save reuses the same
                // number.
                ++ImagePlayer360Activity.mScreenRecordCountImage;
            }
        } catch (Exception e) {
            Trace.e(e);
        } finally {
            // The stream is closed whatever happened above; a failure while closing is only
            // logged.
            try {
                if(out != null) {
                    out.close();
                }
            } catch (IOException e) {
                Trace.e(e);
            }

        }

    }

    /**
     * Copies the Model, Make and WhiteBalance tags from the opened source image into the saved
     * capture and rewrites its EXIF block. An IOException from either file is logged, and the
     * capture is left as it was written.
     */
    private void setExifInfo(String resultFilePath) {
        String sourceFilePath = ImagePlayer360Activity.mSelectedFilePath;
        Trace.d(Trace.Tag.COMMON, "Original Image Path :" + sourceFilePath + "After capture Saved Image\'s path:" + resultFilePath);

        try {
            // A tag missing from the source comes back as null and is passed to setAttribute as
            // read.
            ExifInterface exifInterface = new ExifInterface(sourceFilePath);
            String TAG_MODEL = exifInterface.getAttribute("Model");
            String TAG_MAKE = exifInterface.getAttribute("Make");
            String TAG_WHITE_BALANCE = exifInterface.getAttribute("WhiteBalance");
            Trace.d(Trace.Tag.COMMON, "After capture image-- TAG_MODEL: " + TAG_MODEL + "TAG_MAKE: " + TAG_MAKE + "TAG_WHITE_BALANCE: " + TAG_WHITE_BALANCE);
            ExifInterface exifForNewFile = new ExifInterface(resultFilePath);
            exifForNewFile.setAttribute("Model", TAG_MODEL);
            exifForNewFile.setAttribute("Make", TAG_MAKE);
            exifForNewFile.setAttribute("WhiteBalance", TAG_WHITE_BALANCE);
            exifForNewFile.saveAttributes();
        } catch (IOException e) {
            Trace.d(Trace.Tag.COMMON, "Exif interface filepath error.");
            Trace.e(e);
        }

    }

    /**
     * Lowercases with the English locale so the extension match does not depend on the device
     * language, then maps the extension through MimeTypeMap. For "/x/a_standard_0.JPG" this gives
     * "jpg" and then "image/jpeg". An extension the map does not know gives null.
     */
    public static String getMimeType(String filePath) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(filePath.toLowerCase(Locale.ENGLISH));
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    /**
     * Decodes the whole file, raising inSampleSize by 1 after each OutOfMemoryError, up to 32; a
     * larger sample size decodes fewer pixels per side. It returns null when the decoder returns
     * null, or when every attempt up to 32 runs out of memory.
     */
    private Bitmap decodeFile(String pathName) {
        Bitmap bitmap = null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;

        // retry with a larger sample size each time decoding runs out of memory
        while(options.inSampleSize <= 32) {
            try {
                // BitmapFactory returns null rather than throwing for a missing or unreadable
                // file, and that null also leaves the loop.
                bitmap = BitmapFactory.decodeFile(pathName, options);
                Trace.d("Decoderesult", "Decoded successfully for sampleSize " + options.inSampleSize);
                break;
            } catch (OutOfMemoryError e) {
                Trace.e("Decoderesult", "outOfMemoryError while reading file for sampleSize " + options.inSampleSize + " retrying with higher value");
                ++options.inSampleSize;
            }
        }

        return bitmap;
    }

    /**
     * Runs on the GL thread whenever the surface and its GL context are created. It loads the
     * image, compiles the four programs, looks up every shader handle and uploads the texture. The
     * first condition decides where the pixels come from: the action-cam tab, a normal launch, a
     * notification launch or a non-stitched phone-tab image all decode the file here. Otherwise
     * the branch below uses the gallery activity's mBitmap.
     */
    public synchronized void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        if(AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM || !ImagePlayer360Activity.getInstance().isInsideAppCall || ImagePlayer360Activity.getInstance().mNotificationCalled || this.mActivity.isPhoneTabNonStichedImage()) {
            // If decoding fails and the file no longer exists, the method returns before building
            // any program. If decoding fails but the file exists, it tries exactly once more.
            this.mBitmap_ori = this.decodeFile(ImagePlayer360Activity.mSelectedFilePath);
            if(this.mBitmap_ori == null) {
                File file = new File(ImagePlayer360Activity.mSelectedFilePath);
                if(!file.exists()) {
                    Trace.d("GlImageRenderer", "onSurfaceCreated, file not exist !! ");
                    return;
                }

                this.mBitmap_ori = this.decodeFile(ImagePlayer360Activity.mSelectedFilePath);
                if(this.mBitmap_ori == null) {
                    Trace.d("GlImageRenderer", "onSurfaceCreated, bitmap is null !! ");
                    return;
                }
            }

            if(this.mBitmap_ori != null) {
                this.mWidth = this.mBitmap_ori.getWidth();
                this.mHeight = this.mBitmap_ori.getHeight();
            }

            // The activity's size strings are set only on this decoding path; on the gallery path
            // they keep whatever value they had before.
            ImagePlayer360Activity.mediaWidth = this.mWidth + "";
            ImagePlayer360Activity.mediaHeight = this.mHeight + "";
        }

        Trace.d(Trace.Tag.GL, "Image width: " + ImagePlayer360Activity.mediaWidth + "  height: " + ImagePlayer360Activity.mediaHeight);
        Trace.d(Trace.Tag.GL, "mediaWidth: " + ImagePlayer360Activity.mediaWidth + " mediaHeight: " + ImagePlayer360Activity.mediaHeight);
        // The four programs come from six distinct shader resources. The round/stretch program
        // reuses the 2D fragment shader, and the 360-to-round/stretch program reads the same
        // fragment resource as the 360 program.
        String vertexShaderRS = TextResourceReader.readTextFileFromResource(this.mContext, R.raw.cam360_prj_vertex_shader);
        String vertexShader360 = TextResourceReader.readTextFileFromResource(this.mContext, R.raw.cam360_dmc_vertex_shader);
        String fragmentShader360 = TextResourceReader.readTextFileFromResource(this.mContext, R.raw.img360_dmc_fragment_shader);
        String vertexShader2D = TextResourceReader.readTextFileFromResource(this.mContext, R.raw.cam360_vertex_shader);
        String fragmentShader2D = TextResourceReader.readTextFileFromResource(this.mContext, R.raw.img360_fragment_shader);
        String vertexShader360toRS = TextResourceReader.readTextFileFromResource(this.mContext, R.raw.cam360_dmc2round_vertex_shader);
        String fragmentShader360toRS = TextResourceReader.readTextFileFromResource(this.mContext, R.raw.img360_dmc_fragment_shader);
        this.mProgram2D = this.createProgram(vertexShader2D, fragmentShader2D);
        this.mProgramRS = this.createProgram(vertexShaderRS, fragmentShader2D);
        this.mProgram360 = this.createProgram(vertexShader360, fragmentShader360);
        this.mProgram360toRS = this.createProgram(vertexShader360toRS, fragmentShader360toRS);
        Trace.d("gldebug", "programs 2D:" + this.mProgram2D + " RS:" + this.mProgramRS + " 360: " + this.mProgram360 + " 3602RS: " + this.mProgram360toRS);
        // Handles are loaded only when all four programs compiled and linked, and each loader
        // throws a RuntimeException as soon as a name is missing.
        if(this.mProgram2D != 0 && this.mProgram360 != 0 && this.mProgram360toRS != 0 && this.mProgramRS != 0) {
            this.loadGlProgram2DAttribLocation();
            this.loadGlProgram360AttribLocation();
            this.loadGlProgramRsAttribLocation();
            this.loadGlProgram360toRsAttribLocation();
            // The main texture is generated and bound first so that texImage2D below uploads into
            // it; its minifying filter is GL_NEAREST (9728).
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            this.mTextureID = textures[0];
            GLES20.glBindTexture(3553, this.mTextureID);
            this.checkGlError("glBindTexture mTextureID");
            GLES20.glTexParameterf(3553, 10241, 9728.0F);
            Trace.d(Trace.Tag.GL, "load bitmap AppGallery instance " + AppGalleryActivity.getInstance() + "AppGallery tab " + AppGalleryActivity.getTab() + "isInsideAppCall " + ImagePlayer360Activity.getInstance().isInsideAppCall + "mNotificationCalled " + ImagePlayer360Activity.getInstance().mNotificationCalled + "isPhoneTabNonStichedImage " + this.mActivity.isPhoneTabNonStichedImage());
            // The gallery path applies only on the phone tab, inside the app, not from a
            // notification, and for a stitched image. If the gallery's bitmap was already
            // recycled, it is decoded again here under the same one-retry rule.
            if(AppGalleryActivity.getInstance() != null && AppGalleryActivity.getTab() == Tab.TAB_PHONE && ImagePlayer360Activity.getInstance().isInsideAppCall && !ImagePlayer360Activity.getInstance().mNotificationCalled && !this.mActivity.isPhoneTabNonStichedImage()) {
                if(AppGalleryActivity.getInstance().mBitmap != null && AppGalleryActivity.getInstance().mBitmap.isRecycled()) {
                    AppGalleryActivity.getInstance().mBitmap = this.decodeFile(ImagePlayer360Activity.mSelectedFilePath);
                    if(AppGalleryActivity.getInstance().mBitmap == null) {
                        File file = new File(ImagePlayer360Activity.mSelectedFilePath);
                        if(!file.exists()) {
                            return;
                        }

                        AppGalleryActivity.getInstance().mBitmap = this.decodeFile(ImagePlayer360Activity.mSelectedFilePath);
                        if(AppGalleryActivity.getInstance().mBitmap == null) {
                            return;
                        }
                    }
                }

                // wait until the gallery has provided the bitmap
                while(true) {
                    if(AppGalleryActivity.getInstance().mBitmap != null) {
                        // GL keeps its own copy of the pixels after the upload, so the gallery
                        // bitmap is recycled to free its memory.
                        GLUtils.texImage2D(3553, 0, AppGalleryActivity.getInstance().mBitmap, 0);
                        if(AppGalleryActivity.getInstance().mBitmap != null && !AppGalleryActivity.getInstance().mBitmap.isRecycled()) {
                            AppGalleryActivity.getInstance().mBitmap.recycle();
                            Trace.d(Trace.Tag.GL, "After creating texture bitmap is recycled again for making memory free..");
                        }
                        break;
                    }
                }
            } else {
                // The upload must happen before the background texture is created, because
                // texImage2D writes to whichever texture is bound at that moment.
                if(this.mBitmap_ori != null) {
                    GLUtils.texImage2D(3553, 0, this.mBitmap_ori, 0);
                }

                // A second texture is created with GL_LINEAR (9729) minifying and left bound.
                // Every renderer rebinds mTextureID before drawing, so this binding does not reach
                // the draws.
                int[] textures_BG = new int[1];
                GLES20.glGenTextures(1, textures_BG, 0);
                this.mTextureID_BG = textures_BG[0];
                GLES20.glBindTexture(3553, this.mTextureID_BG);
                this.checkGlError("glBindTexture mTextureID");
                GLES20.glTexParameterf(3553, 10241, 9729.0F);
            }

            // mBitmap_ori is recycled whichever branch ran, once its pixels are on the GPU.
            if(this.mBitmap_ori != null && !this.mBitmap_ori.isRecycled()) {
                this.mBitmap_ori.recycle();
                Trace.d("bitmap", "recycled yes mBitmap_ori");
                this.mBitmap_ori = null;
            }

            // Clears the notification-launch flag so that a later surface recreation is not
            // treated as a notification launch.
            ImagePlayer360Activity.getInstance().mNotificationCalled = false;
        } else {
            // Without all four programs, no handles are loaded and no texture is uploaded, but the
            // decoded bitmap is still released.
            Trace.d("gldebug", "Error: Failed to create gl programs");
            if(this.mBitmap_ori != null && !this.mBitmap_ori.isRecycled()) {
                this.mBitmap_ori.recycle();
                this.mBitmap_ori = null;
            }

        }
    }

    /**
     * Builds an orthographic projection in mMVPMatrix from the surface aspect (screenDar = width /
     * height) and the image aspect (sar). The 3D modes widen the longer screen axis by the screen
     * ratio, PANORAMA letterboxes the image, and SEG sizes the projection for two half-screen
     * panels. renderDualView and renderPanoramaView call this every frame; the 3D renderers build
     * their own matrices.
     */
    private void calculateSphereProjection() {
        float screenDar = (float)this.screenWidth / (float)this.screenHeight;
        float sar;
        // On the phone tab the image size comes from the activity's mWidth and mHeight; otherwise
        // it comes from the size decoded in onSurfaceCreated.
        if(AppGalleryActivity.getTab() == Tab.TAB_PHONE) {
            sar = (float)ImagePlayer360Activity.getInstance().mWidth / (float)ImagePlayer360Activity.getInstance().mHeight;
        } else {
            sar = (float)this.mWidth / (float)this.mHeight;
        }

        float aspectRatio = 1.0F;
        if(this.mActivity.mViewMode != ViewMode.SPHERE && this.mActivity.mViewMode != ViewMode.ROUND && this.mActivity.mViewMode != ViewMode.STRETCHED) {
            // PANORAMA with a landscape screen and a landscape image gives the extra range to
            // whichever axis is relatively longer on the screen. A 1920x1080 screen (dar 1.778)
            // and a 2:1 image give dar < sar, so aspectRatio = 2 / 1.778 = 1.125 and y spans plus
            // or minus 1.125. When dar equals sar, or either ratio is exactly 1, no branch calls
            // orthoM and mMVPMatrix keeps its previous content.
            if(this.mActivity.mViewMode == ViewMode.PANORAMA) {
                if(screenDar > 1.0D) {
                    Trace.d("gldebug", "Device Landscape");
                    if(sar > 1.0D) {
                        Trace.d("gldebug", "Item Landscape..");
                        if(screenDar > sar) {
                            Trace.d("gldebug", "width compensation");
                            aspectRatio = screenDar / sar;
                            Matrix.orthoM(this.mMVPMatrix, 0, -aspectRatio, aspectRatio, -1.0F, 1.0F, -1.0F, 1.0F);
                        } else if(screenDar < sar) {
                            Trace.d("gldebug", "height compensation");
                            aspectRatio = sar / screenDar;
                            Matrix.orthoM(this.mMVPMatrix, 0, -1.0F, 1.0F, -aspectRatio, aspectRatio, -1.0F, 1.0F);
                        }
                    } else if(sar < 1.0D) {
                        Trace.d("gldebug", "Item portrait");
                        float isar = 1.0F / sar;
                        Trace.d("gldebug", "width compensation.... there should be no case of height compensation.... because item width is too short ....");
                        aspectRatio = screenDar * isar;
                        Matrix.orthoM(this.mMVPMatrix, 0, -aspectRatio, aspectRatio, -1.0F, 1.0F, -1.0F, 1.0F);
                    }
                } else if(screenDar < 1.0D) {
                    // Portrait screen, for example 1080x1920: dar 0.5625 and idar 1.778. A 2:1
                    // image then gives aspectRatio = 2 * 1.778 = 3.556, so y spans plus or minus
                    // 3.556 and the image becomes a band across the middle.
                    Trace.d("gldebug", "Device Portrait");
                    float idar = 1.0F / screenDar;
                    if(sar > 1.0D) {
                        Trace.d("gldebug", "Item Landscape");
                        Trace.d("gldebug", "height compensation..... there should be not case of width compensation.... because item height is too short.... ");
                        aspectRatio = sar * idar;
                        Matrix.orthoM(this.mMVPMatrix, 0, -1.0F, 1.0F, -aspectRatio, aspectRatio, -1.0F, 1.0F);
                    } else if(sar < 1.0D) {
                        // A portrait image on a portrait screen uses height compensation when the
                        // screen is relatively taller than the image (idar > isar), and width
                        // compensation otherwise. Equal ratios leave the matrix unchanged.
                        Trace.d("gldebug", "Item Portrait. ");
                        float isar = 1.0F / sar;
                        if(idar > isar) {
                            Trace.d("gldebug", "heigh compensation. ");
                            aspectRatio = sar / screenDar;
                            Matrix.orthoM(this.mMVPMatrix, 0, -1.0F, 1.0F, -aspectRatio, aspectRatio, -1.0F, 1.0F);
                        } else if(idar < isar) {
                            Trace.d("gldebug", "width compensation... ");
                            aspectRatio = screenDar / sar;
                            Matrix.orthoM(this.mMVPMatrix, 0, -aspectRatio, aspectRatio, -1.0F, 1.0F, -1.0F, 1.0F);
                        }
                    }
                }
            } else if(this.mActivity.mViewMode == ViewMode.SEG) {
                if(this.screenWidth > this.screenHeight) {
                    screenDar = (float)this.screenWidth / (this.screenHeight * 2);
                    aspectRatio = 1.0F / screenDar;
                    Matrix.orthoM(this.mMVPMatrix, 0, -1.0F, 1.0F, -aspectRatio, aspectRatio, -1.0F, 1.0F);
                } else {
                    screenDar = (float)this.screenHeight / (this.screenWidth * 2);
                    aspectRatio = 1.0F / screenDar;
                    Matrix.orthoM(this.mMVPMatrix, 0, -aspectRatio, aspectRatio, -1.0F, 1.0F, -1.0F, 1.0F);
                }
            }
        } else {
            // In the 3D modes, 1920x1080 gives aspectRatio 1.778 with x spanning plus or minus
            // 1.778; the same screen in portrait spans y by that amount instead.
            if(this.screenWidth > this.screenHeight) {
                aspectRatio = (float)this.screenWidth / (float)this.screenHeight;
            } else {
                aspectRatio = (float)this.screenHeight / (float)this.screenWidth;
            }

            if(this.screenWidth > this.screenHeight) {
                Matrix.orthoM(this.mMVPMatrix, 0, -aspectRatio, aspectRatio, -1.0F, 1.0F, -1.0F, 1.0F);
            } else {
                Matrix.orthoM(this.mMVPMatrix, 0, -1.0F, 1.0F, -aspectRatio, aspectRatio, -1.0F, 1.0F);
            }
        }

        Trace.d("gldebug", "aspect ratio: " + aspectRatio + "  dar: " + screenDar + "  sar:  " + sar);
    }

    /**
     * Logs a 4x4 matrix one row per line. android.opengl.Matrix stores the columns one after
     * another, so row r is made of indices r, r+4, r+8 and r+12.
     */
    private void showMatrixValue(String title, float[] matrix) {
        Trace.d("MatrixDebug", title + " values: ==>");
        Trace.d("MatrixDebug", title + "[  0,  4,  8, 12] : [  " + matrix[0] + ",  " + matrix[4] + ",  " + matrix[8] + ",  " + matrix[12] + "  ]");
        Trace.d("MatrixDebug", title + "[  1,  5,  9, 13] : [  " + matrix[1] + ",  " + matrix[5] + ",  " + matrix[9] + ",  " + matrix[13] + "  ]");
        Trace.d("MatrixDebug", title + "[  2,  6, 10, 14] : [  " + matrix[2] + ",  " + matrix[6] + ",  " + matrix[10] + ",  " + matrix[14] + "  ]");
        Trace.d("MatrixDebug", title + "[  3,  7, 11, 15] : [  " + matrix[3] + ",  " + matrix[7] + ",  " + matrix[11] + ",  " + matrix[15] + "  ]");
    }

    /**
     * Compiles one shader of the given type and returns its id, or 0 when creating or compiling it
     * fails. On a compile failure it logs the info log and deletes the shader before returning 0.
     */
    private int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        if(shader != 0) {
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);
            int[] compiled = new int[1];
            GLES20.glGetShaderiv(shader, 35713, compiled, 0);
            if(compiled[0] == 0) {
                Trace.e("Could not compile shader " + shaderType + ":");
                Trace.e(GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }

        return shader;
    }

    /**
     * Compiles the vertex (35633) and fragment (35632) shaders, links them into a program and
     * returns its id. It returns 0 when either shader or the link fails, and a failed link logs
     * the info log and deletes the program. onSurfaceCreated treats 0 from any of its four calls
     * as failure.
     */
    private int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = this.loadShader(35633, vertexSource);
        if(vertexShader == 0) {
            return 0;
        } else {
            int pixelShader = this.loadShader(35632, fragmentSource);
            if(pixelShader == 0) {
                return 0;
            } else {
                int program = GLES20.glCreateProgram();
                if(program != 0) {
                    GLES20.glAttachShader(program, vertexShader);
                    this.checkGlError("glAttachShader");
                    GLES20.glAttachShader(program, pixelShader);
                    this.checkGlError("glAttachShader");
                    GLES20.glLinkProgram(program);
                    int[] linkStatus = new int[1];
                    // Link status 35714 (GL_LINK_STATUS) reads 1, GL_TRUE, on success.
                    GLES20.glGetProgramiv(program, 35714, linkStatus, 0);
                    if(linkStatus[0] != 1) {
                        Trace.e("Could not link program: ");
                        Trace.e(GLES20.glGetProgramInfoLog(program));
                        GLES20.glDeleteProgram(program);
                        program = 0;
                    }
                }

                return program;
            }
        }
    }

    /**
     * Looks up the 2D program's attributes aPosition and aTextureCoord and its uniforms
     * uMVPMatrix, uScaleMatrix, uTranslateMatrix, uRotation and sTexture, stopping with a
     * RuntimeException at the first one missing. GLSL compilers drop inputs that the shader never
     * uses, so removing the use of any of these from the shader source also makes this method
     * throw.
     */
    private void loadGlProgram2DAttribLocation() {
        this.ma2dPositionHandle = GLES20.glGetAttribLocation(this.mProgram2D, "aPosition");
        this.checkGlError("glGetAttribLocation 2D aPosition");
        if(this.ma2dPositionHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 2D aPosition");
        } else {
            this.mu2dMvpMatrixHandle = GLES20.glGetUniformLocation(this.mProgram2D, "uMVPMatrix");
            this.checkGlError("glGetUniformLocation 2D uMVPMatrix");
            if(this.mu2dMvpMatrixHandle == -1) {
                throw new RuntimeException("Could not get attrib location for 2D uMVPMatrix");
            } else {
                this.mu2dScaleMatrixHandle = GLES20.glGetUniformLocation(this.mProgram2D, "uScaleMatrix");
                this.checkGlError("glGetUniformLocation 2D uScaleMatrix");
                if(this.mu2dScaleMatrixHandle == -1) {
                    throw new RuntimeException("Could not get attrib location for 2D uScaleMatrix");
                } else {
                    this.mu2dTranslateMatrixHandle = GLES20.glGetUniformLocation(this.mProgram2D, "uTranslateMatrix");
                    this.checkGlError("glGetUniformLocation 2D uTranslateMatrix");
                    if(this.mu2dTranslateMatrixHandle == -1) {
                        throw new RuntimeException("Could not get attrib location for 2D uTranslateMatrix");
                    } else {
                        this.ma2dRotationHandle = GLES20.glGetUniformLocation(this.mProgram2D, "uRotation");
                        this.checkGlError("glGetUniformLocation 2D maRotationHandle");
                        if(this.ma2dRotationHandle == -1) {
                            throw new RuntimeException("Could not get attrib location for 2D maRotationHandle");
                        } else {
                            this.ma2dTextureHandle = GLES20.glGetAttribLocation(this.mProgram2D, "aTextureCoord");
                            this.checkGlError("glGetAttribLocation 2D aTextureCoord");
                            if(this.ma2dTextureHandle == -1) {
                                throw new RuntimeException("Could not get attrib location for 2D aTextureCoord");
                            } else {
                                this.mu2dSTexture = GLES20.glGetUniformLocation(this.mProgram2D, "sTexture");
                                this.checkGlError("glGetUniformLocation 2D sTexture");
                                if(this.mu2dSTexture == -1) {
                                    throw new RuntimeException("Could not get attrib location for 2D sTexture");
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The same lookup for the sphere program: aPosition, aTextureCoord, uMVPMatrix, uScaleMatrix,
     * uRotation and sTexture, all six of which render360View sets.
     */
    private void loadGlProgram360AttribLocation() {
        this.ma360PositionHandle = GLES20.glGetAttribLocation(this.mProgram360, "aPosition");
        this.checkGlError("glGetAttribLocation 360 aPosition");
        if(this.ma360PositionHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 360 aPosition");
        } else {
            this.ma360TextureHandle = GLES20.glGetAttribLocation(this.mProgram360, "aTextureCoord");
            this.checkGlError("glGetAttribLocation 360 aTextureCoord");
            if(this.ma360TextureHandle == -1) {
                throw new RuntimeException("Could not get attrib location for 360 aTextureCoord");
            } else {
                this.mu360MVPMatrixHandle = GLES20.glGetUniformLocation(this.mProgram360, "uMVPMatrix");
                this.checkGlError("glGetAttribLocation 360 uMVPMatrix");
                if(this.mu360MVPMatrixHandle == -1) {
                    throw new RuntimeException("Could not get attrib location for 360 uMVPMatrix");
                } else {
                    this.mu360ScaleMatrixHandle = GLES20.glGetUniformLocation(this.mProgram360, "uScaleMatrix");
                    this.checkGlError("glGetAttribLocation 360 uScaleMatrix");
                    if(this.mu360ScaleMatrixHandle == -1) {
                        throw new RuntimeException("Could not get attrib location for 360 uScaleMatrix");
                    } else {
                        this.ma360RotationHandle = GLES20.glGetUniformLocation(this.mProgram360, "uRotation");
                        this.checkGlError("glGetAttribLocation 360 uRotation");
                        if(this.ma360RotationHandle == -1) {
                            throw new RuntimeException("Could not get attrib location for 360 uRotation");
                        } else {
                            this.mu360STexture = GLES20.glGetUniformLocation(this.mProgram360, "sTexture");
                            this.checkGlError("glGetUniformLocation 360 sTexture");
                            if(this.mu360STexture == -1) {
                                throw new RuntimeException("Could not get attrib location for 360 sTexture");
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The round/stretch program needs only positions, texture coordinates, uMVPMatrix and
     * sTexture, because its renderers fold projection, camera depth and rotation into that single
     * matrix.
     */
    private void loadGlProgramRsAttribLocation() {
        this.maRsPositionHandle = GLES20.glGetAttribLocation(this.mProgramRS, "aPosition");
        this.checkGlError("glGetAttribLocation RS aPosition");
        if(this.maRsPositionHandle == -1) {
            throw new RuntimeException("Could not get attrib location for RS aPosition");
        } else {
            this.maRsTextureHandle = GLES20.glGetAttribLocation(this.mProgramRS, "aTextureCoord");
            this.checkGlError("glGetAttribLocation RS aTextureCoord");
            if(this.maRsTextureHandle == -1) {
                throw new RuntimeException("Could not get attrib location for RS aTextureCoord");
            } else {
                this.muRsMVPMatrixHandle = GLES20.glGetUniformLocation(this.mProgramRS, "uMVPMatrix");
                this.checkGlError("glGetAttribLocation RS uMVPMatrix");
                if(this.muRsMVPMatrixHandle == -1) {
                    throw new RuntimeException("Could not get attrib location for RS uMVPMatrix");
                } else {
                    this.muRsSTexture = GLES20.glGetUniformLocation(this.mProgramRS, "sTexture");
                    this.checkGlError("glGetUniformLocation RS sTexture");
                    if(this.muRsSTexture == -1) {
                        throw new RuntimeException("Could not get attrib location for RS sTexture");
                    }
                }
            }
        }
    }

    /**
     * The transition program takes both sets of inputs: the sphere's uMVPMatrix, uScaleMatrix and
     * uRotation, the perspective uMVPMatrixProjection, and interpolatedTime, which the transition
     * renderers set from the animation progress.
     */
    private void loadGlProgram360toRsAttribLocation() {
        this.ma360toRsPositionHandle = GLES20.glGetAttribLocation(this.mProgram360toRS, "aPosition");
        this.checkGlError("glGetAttribLocation 360RS aPosition");
        if(this.ma360toRsPositionHandle == -1) {
            throw new RuntimeException("Could not get attrib location for 360RS aPosition");
        } else {
            this.ma360toRsTextureHandle = GLES20.glGetAttribLocation(this.mProgram360toRS, "aTextureCoord");
            this.checkGlError("glGetAttribLocation 360RS aTextureCoord");
            if(this.ma360toRsTextureHandle == -1) {
                throw new RuntimeException("Could not get attrib location for 360RS aTextureCoord");
            } else {
                this.mu360toRsMVPMatrixHandle360 = GLES20.glGetUniformLocation(this.mProgram360toRS, "uMVPMatrix");
                this.checkGlError("glGetAttribLocation 360RS uMVPMatrix");
                if(this.mu360toRsMVPMatrixHandle360 == -1) {
                    throw new RuntimeException("Could not get attrib location for 360RS uMVPMatrix");
                } else {
                    this.mu360toRsMVPMatrixHandleRS = GLES20.glGetUniformLocation(this.mProgram360toRS, "uMVPMatrixProjection");
                    this.checkGlError("glGetAttribLocation 360RS uMVPMatrixProjection");
                    if(this.mu360toRsMVPMatrixHandleRS == -1) {
                        throw new RuntimeException("Could not get attrib location for 360RS uMVPMatrixProjection");
                    } else {
                        this.mu360toRsScaleMatrixHandle360 = GLES20.glGetUniformLocation(this.mProgram360toRS, "uScaleMatrix");
                        this.checkGlError("glGetAttribLocation 360RS uScaleMatrix");
                        if(this.mu360toRsScaleMatrixHandle360 == -1) {
                            throw new RuntimeException("Could not get attrib location for 360RS uScaleMatrix");
                        } else {
                            this.ma360toRsRotationHandle360 = GLES20.glGetUniformLocation(this.mProgram360toRS, "uRotation");
                            this.checkGlError("glGetAttribLocation 360RS uRotation");
                            if(this.ma360toRsRotationHandle360 == -1) {
                                throw new RuntimeException("Could not get attrib location for 360RS uRotation");
                            } else {
                                this.mInterpolatedTimeHandle = GLES20.glGetUniformLocation(this.mProgram360toRS, "interpolatedTime");
                                this.checkGlError("glGetAttribLocation 360RS interpolatedTime");
                                if(this.mInterpolatedTimeHandle == -1) {
                                    throw new RuntimeException("Could not get attrib location for 360RS interpolatedTime");
                                } else {
                                    this.mu360toRsSTexture = GLES20.glGetUniformLocation(this.mProgram360toRS, "sTexture");
                                    this.checkGlError("glGetUniformLocation 360RS sTexture");
                                    if(this.mu360toRsSTexture == -1) {
                                        throw new RuntimeException("Could not get attrib location for 360RS sTexture");
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads one error flag and logs it unless it is GL_NO_ERROR (0) or GL_INVALID_OPERATION
     * (1282), which this method never logs. Reading the flag also clears it, so a later check does
     * not report it again.
     */
    private void checkGlError(String op) {
        int error = GLES20.glGetError();
        if(error != 0 && error != 1282) {
            Trace.e(op + ": glError " + error);
        }

    }

    public synchronized float getAngleX() {
        return this.mRotateX;
    }

    public synchronized void setAngleX(float angleX) {
        this.mRotateX = angleX;
    }

    /**
     * Returns mRotateY negated, while setAngleY stores its argument unchanged; setAngleY(30)
     * followed by getAngleY() gives -30.
     */
    public synchronized float getAngleY() {
        return -this.mRotateY;
    }

    public synchronized void setAngleY(float angleY) {
        this.mRotateY = angleY;
    }

    public synchronized void setAngleZ(float angleZ) {
        this.mRotateZ = angleZ;
    }

    public synchronized float getTranslatePanoramaX() {
        return this.mTranslatePanoramaX;
    }

    public synchronized void setTranslatePanoramaX(float panoramaX) {
        this.mTranslatePanoramaX = panoramaX;
    }

    public synchronized float getTranslateX() {
        return this.mTranslateX;
    }

    public synchronized void setTranslateX(float translateX) {
        this.mTranslateX = translateX;
    }

    public synchronized float getTranslateY() {
        return this.mTranslateY;
    }

    public synchronized void setTranslateY(float translateY) {
        this.mTranslateY = translateY;
    }

    public synchronized float getTranslateZ() {
        return this.mTranslateZ;
    }

    public synchronized void setTranslateZ(float mTranslateZ) {
        this.mTranslateZ = mTranslateZ;
    }

    /**
     * Stores the zoom and, in a 3D mode, recomputes its place in the 3D range. With
     * mScaleLowerLimit 1.13 and size 1.875: (1.875 - 1.13) / (4 - 1.13) = 0.26. In 2D modes the
     * old ratio is kept, so a later switch back to 3D rebuilds the earlier 3D zoom.
     */
    public synchronized void setSizeCoef(float sizeCoef) {
        this.mSizeCoef = sizeCoef;
        if(this.mActivity.mViewMode != null && this.mActivity.mViewMode.is3DMode()) {
            this.mScaleRatio3DMode = (this.mSizeCoef - this.mActivity.mScaleLowerLimit) / (4.0F - this.mActivity.mScaleLowerLimit);
        }

        Trace.d(Trace.Tag.GL, "sizeCoef = " + sizeCoef + ", mScaleRatio3DMode = " + this.mScaleRatio3DMode);
    }

    public synchronized float getSizeCoef() {
        return this.mSizeCoef;
    }

    public boolean isAnimating() {
        return this.animating;
    }

    /**
     * Reports whether the angles have moved more than 0.2 degrees from the reset pose: pitch 0 and
     * yaw 180 for SPHERE and STRETCHED, pitch 90 and yaw 180 for ROUND. SEG and PANORAMA fall
     * outside the switch and report false.
     */
    public boolean isAngleChanged() {
        boolean changed = false;
        switch(this.mActivity.mViewMode) {
            case STRETCHED:
            case SPHERE:
                changed = !Utils.floatEquals(this.mRotateX, 0.0F, 0.2F) || !Utils.floatEquals(this.mRotateY, 180.0F, 0.2F);
                break;
            case ROUND:
                changed = !Utils.floatEquals(this.mRotateX, 90.0F, 0.2F) || !Utils.floatEquals(this.mRotateY, 180.0F, 0.2F);
        }

        return changed;
    }

    /**
     * True when mSizeCoef differs from the mode's start size by at least 1e-8: 1.875 for SPHERE
     * and 1.0 for every other mode. Almost any zoom therefore counts as a change.
     */
    public boolean isZoomRatioChanged() {
        boolean changed = true;
        if(this.mActivity.mViewMode == ViewMode.SPHERE) {
            changed = Math.abs(this.mSizeCoef - 1.875F) >= 1.0E-8F;
        } else if(this.mActivity.mViewMode == ViewMode.SEG) {
            changed = Math.abs(this.mSizeCoef - 1.0F) >= 1.0E-8F;
        } else {
            changed = Math.abs(this.mSizeCoef - 1.0F) >= 1.0E-8F;
        }

        return changed;
    }

    /**
     * Only SEG and PANORAMA pan, so only they compare the three pan offsets, exactly, with 0.
     */
    public boolean isTranslationChanged() {
        boolean changed = false;
        switch(this.mActivity.mViewMode) {
            case SEG:
            case PANORAMA:
                changed = this.mTranslateX != 0.0F || this.mTranslateY != 0.0F || this.mTranslatePanoramaX != 0.0F;
        }

        return changed;
    }

    /**
     * Picks the starting mode. true gives SPHERE with lower zoom limit 1.13 and size 1.875; false
     * gives PANORAMA with limit 1.0 and size 1.0. The size is assigned after setViewModeNo,
     * overriding whatever the mode change computed.
     */
    public void initViewModeZoomRatio(boolean needChangeViewMode) {
        if(needChangeViewMode) {
            this.mActivity.mScaleLowerLimit = 1.13F;
            this.setViewModeNo(ViewMode.SPHERE);
            this.mSizeCoef = 1.875F;
        } else {
            this.mActivity.mScaleLowerLimit = 1.0F;
            this.setViewModeNo(ViewMode.PANORAMA);
            this.mSizeCoef = 1.0F;
        }

    }

    /**
     * Writes the reset angles through the setters: yaw 180 when the activity's mViewFront is set,
     * pitch 90 in ROUND, and 0 for everything else.
     */
    private void resetAngles() {
        float angleX = 0.0F;
        float angleY = 0.0F;
        float angleZ = 0.0F;
        if(this.mActivity.mViewFront) {
            angleY = 180.0F;
        }

        if(this.mActivity.mViewMode == ViewMode.ROUND) {
            angleX = 90.0F;
        }

        this.setAngleX(angleX);
        this.setAngleY(angleY);
        this.setAngleZ(angleZ);
        if(this.mActivity.mViewMode == ViewMode.SEG || this.mActivity.mViewMode == ViewMode.PANORAMA) {
            this.mActivity.updateDeviceWidthHeightInfo();
        }

    }

    /**
     * Puts the size back to the mode's start value and, in STRETCHED, ROUND and SPHERE, recomputes
     * mScaleRatio3DMode from it. With limit 1.0 a ROUND reset gives ratio 0; with limit 1.13 a
     * SPHERE reset gives 0.26.
     */
    private void resetRatio() {
        switch(this.mActivity.mViewMode) {
            case STRETCHED:
            case ROUND:
                this.mSizeCoef = 1.0F;
                this.mScaleRatio3DMode = (this.mSizeCoef - this.mActivity.mScaleLowerLimit) / (4.0F - this.mActivity.mScaleLowerLimit);
                break;
            case SPHERE:
                this.mSizeCoef = 1.875F;
                this.mScaleRatio3DMode = (this.mSizeCoef - this.mActivity.mScaleLowerLimit) / (4.0F - this.mActivity.mScaleLowerLimit);
                break;
            case SEG:
                this.mSizeCoef = 1.0F;
                break;
            default:
                this.mSizeCoef = 1.0F;
        }

    }

    /**
     * Clears all four pan offsets through their synchronized setters.
     */
    private void resetTranslation() {
        this.setTranslateX(0.0F);
        this.setTranslateY(0.0F);
        this.setTranslateZ(0.0F);
        this.setTranslatePanoramaX(0.0F);
    }

    /**
     * Animates back to the reset state when something differs and no animation is running. It
     * snapshots the live state into mPrev*, writes the reset values into the live fields,
     * snapshots those into mNext*, and starts a one-second eased animation. The renderers then
     * overwrite the live fields each frame by interpolating from mPrev* to mNext*, so the reset
     * values written here only appear at the end.
     */
    public void resetView() {
        boolean viewStateChanged = this.isAngleChanged() || this.isZoomRatioChanged() || this.isTranslationChanged();
        if(!this.animating && viewStateChanged) {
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
            this.resetAngles();
            this.resetRatio();
            this.resetTranslation();
            this.mNextRotX = this.mRotateX;
            this.mNextRotY = this.mRotateY;
            this.mNextRotZ = this.mRotateZ;
            this.mNextTransX = this.mTranslateX;
            this.mNextTransY = this.mTranslateY;
            this.mNextTransZ = this.mTranslateZ;
            this.mNextTranslatePanoramaX = this.mTranslatePanoramaX;
            this.mNextSizeCoef = this.mSizeCoef;
            this.startAnimator(1000L, mEasyInEasyOutPath);
        } else {
            Trace.d(Trace.Tag.IMAGE_360_VIEWER, "reset view mode is unable while animating or view state is not different");
        }

    }

    /**
     * Reconfigures the shared static animator and starts it. ValueAnimator runs its callbacks on
     * the thread that calls start, which needs a Looper, while the renderers read animating and
     * animationTime on the GL thread.
     */
    private void startAnimator(long duration, TimeInterpolator path) {
        // Removing the old listeners means only the callbacks added below run for this animation.
        animator.removeAllUpdateListeners();
        animator.removeAllListeners();
        animator.setDuration(duration);
        animator.setInterpolator(path);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value has already passed through the interpolator, so animationTime
                // is the eased progress; a quarter of the way through the 1000 ms it is still
                // below 0.25 because the curve starts slowly.
                GlImageRenderer.this.animationTime = ((Float)valueAnimator.getAnimatedValue()).floatValue();
            }
        });
        // For the length of the animation, the start callback hides the reset control (visibility
        // 8) and calls disableViewModeChange on the activity.
        animator.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator animation) {
                GlImageRenderer.this.animating = true;
                GlImageRenderer.this.animationTime = 0.0F;
                GlImageRenderer.this.mActivity.mReset.setVisibility(8);
                GlImageRenderer.this.mActivity.disableViewModeChange();
            }

            // Copies the mNext* targets into the live fields so that the final state is exact even
            // if the last drawn frame stopped short of 1. It then re-enables mode changes and
            // posts the same reset-control messages, 12 and 13, that onDrawFrame sends.
            public void onAnimationEnd(Animator animation) {
                GlImageRenderer.this.mRotateX = GlImageRenderer.this.mNextRotX;
                GlImageRenderer.this.mRotateY = GlImageRenderer.this.mNextRotY;
                GlImageRenderer.this.mRotateZ = GlImageRenderer.this.mNextRotZ;
                GlImageRenderer.this.mTranslateX = GlImageRenderer.this.mNextTransX;
                GlImageRenderer.this.mTranslateY = GlImageRenderer.this.mNextTransY;
                GlImageRenderer.this.mTranslateZ = GlImageRenderer.this.mNextTransZ;
                GlImageRenderer.this.mTranslatePanoramaX = GlImageRenderer.this.mNextTranslatePanoramaX;
                GlImageRenderer.this.mSizeCoef = GlImageRenderer.this.mNextSizeCoef;
                GlImageRenderer.this.animationTime = 1.0F;
                GlImageRenderer.this.animating = false;
                GlImageRenderer.this.mActivity.enableViewModeChange();
                GlImageRenderer.this.mActivity.runOnUiThread(new Runnable() {
                    public void run() {
                        if(GlImageRenderer.this.mHandler != null) {
                            if(ImagePlayer360Activity.getInstance() != null && ImagePlayer360Activity.getInstance().mReset != null && ImagePlayer360Activity.getInstance().mReset.getVisibility() == 8) {
                                GlImageRenderer.this.mHandler.sendEmptyMessage(12);
                            }

                            if(ImagePlayer360Activity.getInstance() != null && ImagePlayer360Activity.getInstance().mReset != null && ImagePlayer360Activity.getInstance().mReset.getVisibility() == 8) {
                                GlImageRenderer.this.mHandler.sendEmptyMessage(13);
                            }
                        }

                    }
                });
            }

            // A cancel clears animating and re-enables mode changes.
            public void onAnimationCancel(Animator animation) {
                GlImageRenderer.this.animating = false;
                GlImageRenderer.this.mActivity.enableViewModeChange();
            }

            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Switches the activity's view mode unless an animation is running, and carries the view state
     * across the switch. Between two 3D modes it keeps the rotation, converts the zoom and
     * animates. From 3D to 2D it saves the 3D angles in mPrev* and resets size and pan; from 2D to
     * 3D it restores those angles and rebuilds the size from mScaleRatio3DMode. Between 2D modes
     * it resets size and pan, and choosing the current mode again changes nothing.
     */
    public void setViewModeNo(ViewMode mode) {
        if(this.animating) {
            Trace.e(Trace.Tag.IMAGE_360_VIEWER, "set view mode is unable while animating view changes");
        } else {
            // prevViewMode is recorded before the change so that onDrawFrame can pick a transition
            // renderer for the new mode.
            this.prevViewMode = this.mActivity.mViewMode;
            this.mActivity.mViewMode = mode;
            Trace.d(Trace.Tag.GL, "setViewModeNo: " + this.prevViewMode + " -> " + mode);
            // With no earlier mode, every field is reset at once without animation.
            if(this.prevViewMode == null) {
                Trace.e("Error. preViewMode is null. ");
                this.mActivity.forceFinished();
                this.resetAngles();
                this.resetRatio();
                this.resetTranslation();
            } else if(this.prevViewMode != mode) {
                // The mPrev* angles are saved only when leaving a 3D mode; switches from a 2D mode
                // leave them for the next return to 3D.
                this.mActivity.forceFinished();
                if(this.prevViewMode.is3DMode()) {
                    this.mPrevRotX = this.mRotateX;
                    this.mPrevRotY = this.mRotateY;
                    this.mPrevRotZ = this.mRotateZ;
                    this.mPrevSizeCoef = this.mSizeCoef;
                    if(mode.is3DMode()) {
                        this.mNextRotX = this.mRotateX;
                        this.mNextRotY = this.mRotateY;
                        this.mNextRotZ = this.mRotateZ;
                        this.mNextSizeCoef = this.mSizeCoef;
                        // Zoom carries over through the shared ratio. SPHERE spans 1.13 to 4
                        // (width 2.87) and ROUND and STRETCHED span 1 to 4 (width 3), so a ratio
                        // of 0.5 becomes 1.13 + 0.5 * 2.87 = 2.565 in SPHERE. Between ROUND and
                        // STRETCHED the size is kept unchanged.
                        if((this.prevViewMode == ViewMode.ROUND || this.prevViewMode == ViewMode.STRETCHED) && mode == ViewMode.SPHERE) {
                            this.mNextSizeCoef = 1.13F + this.mScaleRatio3DMode * 2.87F;
                        } else if(this.prevViewMode == ViewMode.SPHERE && this.mSizeCoef == 1.13F && (mode == ViewMode.ROUND || mode == ViewMode.STRETCHED)) {
                            this.mNextSizeCoef = 1.0F + this.mScaleRatio3DMode * 3.0F;
                        }

                        this.startAnimator(1000L, mEasyInEasyOutPath);
                    } else if(mode.is2Dmode()) {
                        this.resetRatio();
                        this.resetTranslation();
                    }
                } else if(this.prevViewMode.is2Dmode()) {
                    if(mode.is3DMode()) {
                        // mPrevRot* still holds the angles saved when the view last left a 3D
                        // mode, so the 3D view returns to where it was; no animation runs on this
                        // path.
                        this.mRotateX = this.mPrevRotX;
                        this.mRotateY = this.mPrevRotY;
                        this.mRotateZ = this.mPrevRotZ;
                        if(mode == ViewMode.SPHERE) {
                            this.mSizeCoef = 1.13F + this.mScaleRatio3DMode * 2.87F;
                        } else if(mode == ViewMode.ROUND || mode == ViewMode.STRETCHED) {
                            this.mSizeCoef = 1.0F + this.mScaleRatio3DMode * 3.0F;
                        }
                    } else if(mode.is2Dmode()) {
                        this.resetRatio();
                        this.resetTranslation();
                    }
                }
            }
        }

    }

    /**
     * Exponential smoothing done in place: each output value moves sAlpha of the way toward its
     * input, and the output array is returned. With output 0, input 1 and sAlpha 0.25 the result
     * is 0.25; with sAlpha 1 the output becomes a copy of the input. When output is null, the
     * input array itself is returned and becomes the state for the next call.
     */
    public float[] lowPass(float[] input, float[] output) {
        if(output != null) {
            for(int i = 0; i < input.length; ++i) {
                output[i] += sAlpha * (input[i] - output[i]);
            }

            input = output;
        }

        return input;
    }

    /**
     * Turns the fusion object's latest rotation vector into a rotation matrix, measures the change
     * since the previous sample and adds it, in degrees, to the view angles according to the
     * screen orientation. The angles change only while the activity's motion view is on.
     */
    private void updateResult() {
        // getGRV's result becomes a 4x4 matrix because the target array has 16 entries.
        float[] result = this.mSensorFusion.getGRV();
        float[] rm = new float[16];
        SensorManager.getRotationMatrixFromVector(this.mRotationMatrixCurr, result);
        float[] orientation = new float[3];
        SensorManager.getOrientation(rm, orientation);
        orientation[2] = -orientation[2];
        float[] angleChange = new float[3];
        // Prev is replaced by Curr right after the comparison, on every event including those
        // skipped below. Rotation that happens while a touch holds the view is therefore dropped
        // rather than applied later.
        SensorManager.getAngleChange(angleChange, this.mRotationMatrixCurr, this.mRotationMatrixPrev);
        this.updateRotationMatrixPrev();
        // In portrait, yaw follows the third change component with its sign reversed and pitch
        // follows the second. A touch held with a horizontal drag under 10 sets mFirstTime and
        // skips the event; the first event after the touch ends clears the flag and is skipped as
        // well.
        if(ImagePlayer360Activity.getInstance().mOrientationPortrait && ImagePlayer360Activity.getInstance().isMotionViewOn()) {
            if(ImagePlayer360Activity.mIsTouchedDown && Math.abs(ImagePlayer360Activity.dx) < 10.0F) {
                if(!this.mFirstTime) {
                    this.mFirstTime = true;
                    return;
                }
            } else {
                if(this.mFirstTime) {
                    this.mFirstTime = false;
                    return;
                }

                // Math.toDegrees converts the radian change, so a 0.05 rad turn moves the yaw by
                // about 2.86 degrees.
                this.mRotateY = (float)((double)this.mRotateY - Math.toDegrees((double)angleChange[2]) / 1.0D);
                this.mRotateX = (float)((double)this.mRotateX + Math.toDegrees((double)angleChange[1]) / 1.0D);
            }
        } else if(ImagePlayer360Activity.getInstance().isMotionViewOn()) {
            Trace.d("AngleValueRobin", "" + angleChange[1]);
            // Reverse landscape uses the same components as normal landscape below, with both
            // signs reversed.
            if(ImagePlayer360Activity.getInstance().mOrientationReverseLandscape) {
                if(ImagePlayer360Activity.mIsTouchedDown && Math.abs(ImagePlayer360Activity.dx) < 10.0F) {
                    if(!this.mFirstTime) {
                        this.mFirstTime = true;
                        return;
                    }
                } else {
                    if(this.mFirstTime) {
                        this.mFirstTime = false;
                        return;
                    }

                    this.mRotateY = (float)((double)this.mRotateY - Math.toDegrees((double)angleChange[1]) / 1.0D);
                    this.mRotateX = (float)((double)this.mRotateX - Math.toDegrees((double)angleChange[2]) / 1.0D);
                }
            } else if(ImagePlayer360Activity.mIsTouchedDown && Math.abs(ImagePlayer360Activity.dx) < 10.0F) {
                if(!this.mFirstTime) {
                    this.mFirstTime = true;
                    return;
                }
            } else {
                if(this.mFirstTime) {
                    this.mFirstTime = false;
                    return;
                }

                // In landscape the second component drives yaw and the third drives pitch, the
                // opposite assignment to portrait.
                this.mRotateY = (float)((double)this.mRotateY + Math.toDegrees((double)angleChange[1]) / 1.0D);
                this.mRotateX = (float)((double)this.mRotateX + Math.toDegrees((double)angleChange[2]) / 1.0D);
            }
        }

    }

    /**
     * Handles every registered sensor. Events with accuracy 0, unreliable, are dropped.
     * Accelerometer events feed the shake check while LinearSensorStart is set; otherwise
     * accelerometer and gyroscope events feed the fusion object. Game rotation vector events (type
     * 15) are smoothed and turned into angle changes, and orientation events (type 3) make the
     * activity check the screen rotation.
     */
    public void onSensorChanged(SensorEvent event) {
        if(event.accuracy == 0) {
            Trace.d("acuracy", "accuracyyyyyyyyyyyyyy");
        } else {
            // A shake counts when x has changed by more than 0.15 and y by more than 0.1 since the
            // last counted shake. From (0, 0), a reading of (0.2, 0.15) counts and (0.2, 0.05)
            // does not. A counted shake stops the accelerometer and, if the motion sensors are
            // off, starts them with sAlpha 0.25 for heavier smoothing.
            if(event.sensor.getType() == 1 && LinearSensorStart) {
                this.presentDataX = event.values[0];
                this.presentDataY = event.values[1];
                float differValueX = Math.abs(this.previousDataX - this.presentDataX);
                float differValueY = Math.abs(this.previousDataY - this.presentDataY);
                if(differValueX > 0.15F && (double)differValueY > 0.1D) {
                    this.destroyAcceleratormeter();
                    LinearSensorStart = false;
                    if(!this.motionSensorStarted) {
                        sAlpha = 0.25F;
                        this.startMotionSensor();
                    } else {
                        // When the motion sensors already run, counted shakes are tallied instead,
                        // and the eighth resets the tally and restores sAlpha to 1.
                        ++this.counterSensorStartCount;
                        if(this.counterSensorStartCount > 7) {
                            this.counterSensorStartCount = 0;
                            sAlpha = 1.0F;
                        }
                    }

                    this.previousDataX = this.presentDataX;
                    this.previousDataY = this.presentDataY;
                }
            } else {
                // Accelerometer or gyroscope events that reach this branch set sAlpha back to 1.
                // Accelerometer samples only update the fusion state, while each gyroscope sample
                // also runs updateResult, so the view moves at the gyroscope rate.
                if(event.sensor.getType() == 1 || event.sensor.getType() == 4) {
                    sAlpha = 1.0F;
                }
                if(event.sensor.getType() == 1) {
                    this.mSensorFusion.calcOrientation(2, event.values);
                    return;
                }

                if(event.sensor.getType() == 4) {
                    this.mSensorFusion.calcOrientation(1, event.values);
                    this.updateResult();
                    return;
                }
            }

            // The clone keeps the event's own array out of the smoothing state, because lowPass
            // returns its input as the new state on the first call and the system may reuse that
            // array for later events.
            if(event.sensor.getType() == 15) {
                this.magSensorVals = this.lowPass(event.values.clone(), this.magSensorVals);
            }

            if(event.sensor.getType() == 15) {
                float[] angleChange = new float[3];
                // Follows the same steps as updateResult, except that this path also rolls the
                // view by the first change component in every orientation. It handles a held touch
                // by setting mFirstTime on each such event instead of returning.
                SensorManager.getRotationMatrixFromVector(this.mRotationMatrixCurr, this.magSensorVals);
                SensorManager.getAngleChange(angleChange, this.mRotationMatrixCurr, this.mRotationMatrixPrev);
                this.updateRotationMatrixPrev();
                if(ImagePlayer360Activity.getInstance().mOrientationPortrait && ImagePlayer360Activity.getInstance().isMotionViewOn()) {
                    if(ImagePlayer360Activity.mIsTouchedDown && Math.abs(ImagePlayer360Activity.dx) < 10.0F) {
                        this.mFirstTime = true;
                    } else if(this.mFirstTime) {
                        this.mFirstTime = false;
                    } else {
                        // In portrait, mRotateZ takes the first component; the renderers apply
                        // mRotateZ as the first rotation of the composed matrix.
                        this.mRotateY = (float)((double)this.mRotateY - Math.toDegrees((double)angleChange[2]) / 1.0D);
                        this.mRotateX = (float)((double)this.mRotateX + Math.toDegrees((double)angleChange[1]) / 1.0D);
                        this.mRotateZ = (float)((double)this.mRotateZ + Math.toDegrees((double)angleChange[0]) / 1.0D);
                    }
                } else if(ImagePlayer360Activity.getInstance().isMotionViewOn()) {
                    Trace.d("AngleValueRobin", "" + angleChange[1]);
                    if(ImagePlayer360Activity.getInstance().mOrientationReverseLandscape) {
                        if(ImagePlayer360Activity.mIsTouchedDown && Math.abs(ImagePlayer360Activity.dx) < 10.0F) {
                            this.mFirstTime = true;
                        } else if(this.mFirstTime) {
                            this.mFirstTime = false;
                        } else {
                            this.mRotateY = (float)((double)this.mRotateY - Math.toDegrees((double)angleChange[1]) / 1.0D);
                            this.mRotateX = (float)((double)this.mRotateX - Math.toDegrees((double)angleChange[2]) / 1.0D);
                            this.mRotateZ = (float)((double)this.mRotateZ + Math.toDegrees((double)angleChange[0]) / 1.0D);
                        }
                    } else if(ImagePlayer360Activity.mIsTouchedDown && Math.abs(ImagePlayer360Activity.dx) < 10.0F) {
                        this.mFirstTime = true;
                    } else if(this.mFirstTime) {
                        this.mFirstTime = false;
                    } else {
                        this.mRotateY = (float)((double)this.mRotateY + Math.toDegrees((double)angleChange[1]) / 1.0D);
                        this.mRotateX = (float)((double)this.mRotateX + Math.toDegrees((double)angleChange[2]) / 1.0D);
                        this.mRotateZ = (float)((double)this.mRotateZ + Math.toDegrees((double)angleChange[0]) / 1.0D);
                    }
                }

                Trace.d("touchhhhVVVVVVV", "sensortouchupY :" + this.mRotateY + "   sensortouchupX :" + this.mRotateX);
            }

            // values[2] is read as the roll, but every branch calls getScreenRotationOnPhone, so
            // each orientation event triggers that check.
            if(event.sensor.getType() == 3) {
                int roll = (int)event.values[2];
                if(roll > 45 || roll < -45) {
                    if(roll > 45) {
                        ImagePlayer360Activity.getInstance().getScreenRotationOnPhone();
                    } else if(roll < -45) {
                        ImagePlayer360Activity.getInstance().getScreenRotationOnPhone();
                    }
                } else {
                    ImagePlayer360Activity.getInstance().getScreenRotationOnPhone();
                }
            }

        }
    }

    /**
     * Copies all 16 entries, so the next event measures its change from this one.
     */
    private void updateRotationMatrixPrev() {
        System.arraycopy(this.mRotationMatrixCurr, 0, this.mRotationMatrixPrev, 0, this.mRotationMatrixPrev.length);
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Applies a drag. In SEG and PANORAMA it pans: x always moves by dx / 100, and y moves only
     * once zoomed in (PANORAMA portrait above 3.5, PANORAMA landscape above 1.3, SEG above 1.1).
     * Both offsets are then clamped to the zoom. In 3D modes it rotates by the raw deltas in
     * degrees and snaps the pitch as onDrawFrame does.
     */
    public void updateAngles(float angleDX, float angleDY) {
        if(this.mActivity.mViewMode != ViewMode.SPHERE && this.mActivity.mViewMode != ViewMode.ROUND && this.mActivity.mViewMode != ViewMode.STRETCHED) {
            this.mTranslateX += angleDX / 100.0F;
            if(this.mActivity.mViewMode == ViewMode.PANORAMA) {
                if((double)this.mSizeCoef > 3.5D && ImagePlayer360Activity.getInstance().mOrientationPortrait) {
                    this.mTranslateY -= angleDY / 100.0F;
                } else if((double)this.mSizeCoef > 1.3D && !ImagePlayer360Activity.getInstance().mOrientationPortrait) {
                    this.mTranslateY -= angleDY / 100.0F;
                }
            } else if(this.mSizeCoef > 1.1F) {
                this.mTranslateY -= angleDY / 100.0F;
            }

            // Keeps mTranslateX + mTranslatePanoramaX within plus or minus (1 - 1 / mSizeCoef). At
            // size 2 the bound is 0.5, so with a panorama offset of 0.2 x stays between -0.7 and
            // 0.3; at size 1 the bound is 0 and no pan is left.
            if(this.mTranslateX + this.mTranslatePanoramaX > 0.0F) {
                if(this.mTranslateX > 1.0F - 1.0F / this.mSizeCoef - this.mTranslatePanoramaX) {
                    this.mTranslateX = 1.0F - 1.0F / this.mSizeCoef - this.mTranslatePanoramaX;
                }
            } else if(this.mTranslateX < -(1.0F - 1.0F / this.mSizeCoef) - this.mTranslatePanoramaX) {
                this.mTranslateX = -(1.0F - 1.0F / this.mSizeCoef) - this.mTranslatePanoramaX;
            }

            // PANORAMA in portrait clamps y only above size 3.5, with the bound 1 - 3.5 / size;
            // size 7 gives plus or minus 0.5.
            if(this.mActivity.mViewMode == ViewMode.PANORAMA) {
                if(ImagePlayer360Activity.getInstance().mOrientationPortrait) {
                    if((double)this.mSizeCoef > 3.5D) {
                        if(this.mTranslateY > 0.0F) {
                            if(this.mTranslateY > 1.0F - 3.5F / this.mSizeCoef) {
                                this.mTranslateY = 1.0F - 3.5F / this.mSizeCoef;
                            }
                        } else if(this.mTranslateY < -(1.0F - 3.5F / this.mSizeCoef)) {
                            this.mTranslateY = -(1.0F - 3.5F / this.mSizeCoef);
                        }
                    }
                } else if(this.mSizeCoef > 1.0F) {
                    // Landscape PANORAMA and SEG use the plain bound 1 - 1 / size once the size
                    // exceeds 1.
                    if(this.mTranslateY > 0.0F) {
                        if(this.mTranslateY > 1.0F - 1.0F / this.mSizeCoef) {
                            this.mTranslateY = 1.0F - 1.0F / this.mSizeCoef;
                        }
                    } else if(this.mTranslateY < -(1.0F - 1.0F / this.mSizeCoef)) {
                        this.mTranslateY = -(1.0F - 1.0F / this.mSizeCoef);
                    }
                }
            } else if(this.mSizeCoef > 1.0F) {
                if(this.mTranslateY > 0.0F) {
                    if(this.mTranslateY > 1.0F - 1.0F / this.mSizeCoef) {
                        this.mTranslateY = 1.0F - 1.0F / this.mSizeCoef;
                    }
                } else if(this.mTranslateY < -(1.0F - 1.0F / this.mSizeCoef)) {
                    this.mTranslateY = -(1.0F - 1.0F / this.mSizeCoef);
                }
            }
        } else {
            // Dragging right by 10 lowers the yaw by 10 degrees, and dragging down lowers the
            // pitch.
            this.mRotateX -= angleDY;
            this.mRotateY -= angleDX;
            if(this.mRotateX >= 360.0F) {
                this.mRotateX = 0.0F;
            } else if(this.mRotateX <= -360.0F) {
                this.mRotateX = 0.0F;
            } else if(this.mRotateX <= -90.0F && this.mRotateX > -180.0F) {
                this.mRotateX = -90.0F;
            } else if(this.mRotateX >= -270.0F && this.mRotateX <= -180.0F) {
                this.mRotateX = -270.0F;
            } else if(this.mRotateX >= 90.0F && this.mRotateX < 180.0F) {
                this.mRotateX = 90.0F;
            } else if(this.mRotateX <= 270.0F && this.mRotateX >= 180.0F) {
                this.mRotateX = 270.0F;
            }
        }

    }

    /**
     * Returns a start and end angle that interpolate the short way round. The start is wrapped
     * into [0, 360] and the end into [0, 360). If they are more than 180 apart, the larger one is
     * moved down by 360. From 350 to 10 the distance is 340, so the start becomes -10 and the path
     * is -10 to 10; from 10 to 350 the end becomes -10 and the path is 10 to -10.
     */
    private float[] getShortestArc(float fromAngle, float toAngle) {
        float[] arcPath = new float[]{fromAngle, toAngle};
        float fromX = fromAngle;
        float toX = toAngle;

        while((double)fromX > 360.0D) {
            fromX = (float)((double)fromX - 360.0D);
        }

        while((double)fromX < 0.0D) {
            fromX = (float)((double)fromX + 360.0D);
        }

        while((double)toX > 0.0D) {
            toX = (float)((double)toX - 360.0D);
        }

        while((double)toX < 0.0D) {
            toX = (float)((double)toX + 360.0D);
        }

        float xDistance = Math.abs(fromX - toX);
        if((double)xDistance > 180.0D) {
            if(fromX > 180.0F) {
                fromX -= 360.0F;
            } else {
                toX = (float)((double)toX - 360.0D);
            }
        }

        try {
            arcPath[0] = fromX;
            arcPath[1] = toX;
        } catch (Exception e) {
            Trace.e(e);
        }

        return arcPath;
    }

    /**
     * Linear blend: time 0 gives fromValue and time 1 gives toValue, so 10 to 30 at 0.25 gives 15.
     */
    private float interpolate(float fromValue, float toValue, float time) {
        return (toValue - fromValue) * time + fromValue;
    }

    /**
     * Draws the image mapped onto the sphere mesh of the activity's mEarth, one triangle-strip
     * draw (mode 5) per strip. The projection is orthographic, covering the screen ratio on the
     * longer axis with depth plus or minus 10, and the model is scaled and then rotated by Z, X
     * and Y.
     */
    private void render360View() {
        GLES20.glUseProgram(this.mProgram360);
        this.checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.mTextureID);
        GLES20.glUniform1i(this.mu360STexture, 0);
        Matrix.setIdentityM(this.mRotationMatrix, 0);
        float scaleCoeff;
        // While animating, the live angles and size are overwritten with interpolated values, so
        // the frames approach the same state that onAnimationEnd later copies in.
        if(this.animating) {
            float[] arcPathX = this.getShortestArc(this.mPrevRotX, this.mNextRotX);
            float[] arcPathY = this.getShortestArc(this.mPrevRotY, this.mNextRotY);
            float[] arcPathZ = this.getShortestArc(this.mPrevRotZ, this.mNextRotZ);
            this.mRotateX = this.interpolate(arcPathX[0], arcPathX[1], this.animationTime);
            this.mRotateY = this.interpolate(arcPathY[0], arcPathY[1], this.animationTime);
            this.mRotateZ = this.interpolate(arcPathZ[0], arcPathZ[1], this.animationTime);
            this.mSizeCoef = this.interpolate(this.mPrevSizeCoef, this.mNextSizeCoef, this.animationTime);
        }

        // Maps the size to a model scale through SA: size 1.875 gives 1 + 0.875 * 9 / 4 = 2.97,
        // and size 1.13 gives 1.29.
        scaleCoeff = 1.0F + (this.mSizeCoef - 1.0F) * (this.SA - 1.0F) / 4.0F;
        float alpha1 = 0.5F - 0.3F * (scaleCoeff - 1.0F) / (this.SA - 1.0F);
        float alpha2 = 0.4F * scaleCoeff + scaleCoeff * scaleCoeff / 5.0F;
        Matrix.setIdentityM(this.mRotationMatrix, 0);
        // rotateM multiplies on the right, so the composed matrix is Rz * Rx * Ry and a vertex
        // multiplied by it turns about Y first.
        Matrix.rotateM(this.mRotationMatrix, 0, this.mRotateZ, 0.0F, 0.0F, 1.0F);
        Matrix.rotateM(this.mRotationMatrix, 0, this.mRotateX, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(this.mRotationMatrix, 0, this.mRotateY, 0.0F, 1.0F, 0.0F);
        Matrix.rotateM(this.mRotationMatrix, 0, -this.mRotationAngleYCompensation, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(this.mRotationMatrix, 0, -this.mRotationAngleZCompensation, 0.0F, 0.0F, 1.0F);
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.scaleM(this.mScaleMatrix, 0, scaleCoeff, scaleCoeff, scaleCoeff);
        Matrix.setIdentityM(this.mMVPMatrix, 0);
        float screenDar = (float)this.screenWidth / (float)this.screenHeight;
        if(screenDar > 1.0F) {
            Matrix.orthoM(this.mMVPMatrix, 0, -screenDar, screenDar, -1.0F, 1.0F, -10.0F, 10.0F);
        } else {
            Matrix.orthoM(this.mMVPMatrix, 0, -1.0F, 1.0F, -1.0F / screenDar, 1.0F / screenDar, -10.0F, 10.0F);
        }

        GLES20.glViewport(0, 0, this.screenWidth, this.screenHeight);
        // Back faces (1029) are culled with GL_CULL_FACE (2884) on. Culling is switched off again
        // at the end so that the 2D renderers draw both faces.
        GLES20.glEnable(2884);
        GLES20.glCullFace(1029);
        GLES20.glUniformMatrix4fv(this.mu360MVPMatrixHandle, 1, false, this.mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mu360ScaleMatrixHandle, 1, false, this.mScaleMatrix, 0);
        GLES20.glUniformMatrix4fv(this.ma360RotationHandle, 1, false, this.mRotationMatrix, 0);

        for(int i = 0; i < this.mActivity.mEarth.numberOfStrips; ++i) {
            // Each strip buffer is rewound before use because glVertexAttribPointer reads from the
            // buffer's current position.
            this.mActivity.mEarth.mVertexBuffer.get(i).position(0);
            GLES20.glVertexAttribPointer(this.ma360PositionHandle, 3, 5126, false, 0, this.mActivity.mEarth.mVertexBuffer.get(i));
            GLES20.glEnableVertexAttribArray(this.ma360PositionHandle);
            this.mActivity.mEarth.mTextureBuffer.get(i).position(0);
            GLES20.glVertexAttribPointer(this.ma360TextureHandle, 2, 5126, false, 0, this.mActivity.mEarth.mTextureBuffer.get(i));
            GLES20.glEnableVertexAttribArray(this.ma360TextureHandle);
            // The vertex count per strip is its float count divided by 3, so a strip of 300 floats
            // draws 100 vertices.
            GLES20.glDrawArrays(5, 0, this.mActivity.mEarth.mVertices.get(i).length / 3);
        }

        GLES20.glDisable(2884);
    }

    /**
     * Transition between SPHERE and ROUND; forward means SPHERE to ROUND. The transition program
     * receives the sphere inputs (orthographic mMVPMatrix, scale and rotation), a perspective view
     * in uMVPMatrixProjection, and interpolatedTime. In both directions interpolatedTime is 0 at
     * the SPHERE end and 1 at the ROUND end, and the camera depth is 0 at the SPHERE end and -1 at
     * the ROUND end, matching renderRoundView.
     */
    private void render360ToRoundView(boolean forward) {
        GLES20.glUseProgram(this.mProgram360toRS);
        this.checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.mTextureID);
        GLES20.glUniform1i(this.mu360toRsSTexture, 0);
        float[] arcPathX = this.getShortestArc(this.mPrevRotX, this.mNextRotX);
        float[] arcPathY = this.getShortestArc(this.mPrevRotY, this.mNextRotY);
        float[] arcPathZ = this.getShortestArc(this.mPrevRotZ, this.mNextRotZ);
        this.mRotateX = this.interpolate(arcPathX[0], arcPathX[1], this.animationTime);
        this.mRotateY = this.interpolate(arcPathY[0], arcPathY[1], this.animationTime);
        this.mRotateZ = this.interpolate(arcPathZ[0], arcPathZ[1], this.animationTime);
        this.mSizeCoef = this.interpolate(this.mPrevSizeCoef, this.mNextSizeCoef, this.animationTime);
        float alpha = 1.0F + (this.mSizeCoef - 1.0F) * (this.SA - 1.0F) / 4.0F;
        Matrix.setIdentityM(this.mRotationMatrix, 0);
        Matrix.rotateM(this.mRotationMatrix, 0, this.mRotateZ, 0.0F, 0.0F, 1.0F);
        Matrix.rotateM(this.mRotationMatrix, 0, this.mRotateX, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(this.mRotationMatrix, 0, this.mRotateY, 0.0F, 1.0F, 0.0F);
        Matrix.rotateM(this.mRotationMatrix, 0, -this.mRotationAngleYCompensation, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(this.mRotationMatrix, 0, -this.mRotationAngleZCompensation, 0.0F, 0.0F, 1.0F);
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.scaleM(this.mScaleMatrix, 0, alpha, alpha, alpha);
        Matrix.setIdentityM(this.mMVPMatrix, 0);
        float screenDar = (float)this.screenWidth / (float)this.screenHeight;
        if(screenDar > 1.0F) {
            Matrix.orthoM(this.mMVPMatrix, 0, -screenDar, screenDar, -1.0F, 1.0F, -10.0F, 10.0F);
        } else {
            Matrix.orthoM(this.mMVPMatrix, 0, -1.0F, 1.0F, -1.0F / screenDar, 1.0F / screenDar, -10.0F, 10.0F);
        }

        // Fresh arrays each frame hold the perspective half of the transition; the orthographic
        // half stays in mMVPMatrix.
        float[] projectionMatrix = new float[16];
        float[] viewMatrix = new float[16];
        float[] mvpMatrixPrj = new float[16];
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.setIdentityM(viewMatrix, 0);
        if(forward) {
            // Field of view is 154 - 28 * (size - 1) degrees, the formula renderRoundView uses, so
            // size 1 gives 154 and size 4 gives 70. Forward uses the current interpolated size;
            // backward uses the starting ROUND size.
            Matrix.perspectiveM(projectionMatrix, 0, 154.0F - 28.0F * (this.mSizeCoef - 1.0F), screenDar, 0.01F, 50.0F);
            this.mTranslateZ = this.interpolate(0.0F, -1.0F, this.animationTime);
        } else {
            Matrix.perspectiveM(projectionMatrix, 0, 154.0F - 28.0F * (this.mPrevSizeCoef - 1.0F), screenDar, 0.01F, 50.0F);
            this.mTranslateZ = this.interpolate(-1.0F, 0.0F, this.animationTime);
        }

        // The view first moves the camera by mTranslateZ and then rotates by Z, X and Y, as
        // renderRoundView does.
        Matrix.translateM(viewMatrix, 0, 0.0F, 0.0F, this.mTranslateZ);
        Matrix.rotateM(viewMatrix, 0, this.mRotateZ, 0.0F, 0.0F, 1.0F);
        Matrix.rotateM(viewMatrix, 0, this.mRotateX, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(viewMatrix, 0, this.mRotateY, 0.0F, 1.0F, 0.0F);
        // The product of projection and view is sent separately from the orthographic matrix, so
        // the shader receives both cameras.
        Matrix.multiplyMM(mvpMatrixPrj, 0, projectionMatrix, 0, viewMatrix, 0);
        GLES20.glViewport(0, 0, this.screenWidth, this.screenHeight);
        GLES20.glEnable(2884);
        GLES20.glCullFace(1029);
        GLES20.glUniformMatrix4fv(this.mu360toRsMVPMatrixHandle360, 1, false, this.mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mu360toRsScaleMatrixHandle360, 1, false, this.mScaleMatrix, 0);
        GLES20.glUniformMatrix4fv(this.ma360toRsRotationHandle360, 1, false, this.mRotationMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mu360toRsMVPMatrixHandleRS, 1, false, mvpMatrixPrj, 0);
        if(forward) {
            GLES20.glUniform1f(this.mInterpolatedTimeHandle, this.animationTime);
        } else {
            GLES20.glUniform1f(this.mInterpolatedTimeHandle, 1.0F - this.animationTime);
        }

        for(int i = 0; i < this.mActivity.mEarth.numberOfStrips; ++i) {
            this.mActivity.mEarth.mVertexBuffer.get(i).position(0);
            GLES20.glVertexAttribPointer(this.ma360toRsPositionHandle, 3, 5126, false, 0, this.mActivity.mEarth.mVertexBuffer.get(i));
            GLES20.glEnableVertexAttribArray(this.ma360toRsPositionHandle);
            this.mActivity.mEarth.mTextureBuffer.get(i).position(0);
            GLES20.glVertexAttribPointer(this.ma360toRsTextureHandle, 2, 5126, false, 0, this.mActivity.mEarth.mTextureBuffer.get(i));
            GLES20.glEnableVertexAttribArray(this.ma360toRsTextureHandle);
            GLES20.glDrawArrays(5, 0, this.mActivity.mEarth.mVertices.get(i).length / 3);
        }

        GLES20.glDisable(2884);
    }

    /**
     * Transition between SPHERE and STRETCHED; forward means SPHERE to STRETCHED. Unlike the round
     * variant, it keeps the interpolated angles in locals, so mRotateX/Y/Z hold their
     * pre-animation values until onAnimationEnd copies in the targets. The camera stays at depth
     * 0.
     */
    private void render360ToStretchedView(boolean forward) {
        GLES20.glUseProgram(this.mProgram360toRS);
        this.checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.mTextureID);
        GLES20.glUniform1i(this.mu360toRsSTexture, 0);
        Matrix.setIdentityM(this.mRotationMatrix, 0);
        float[] arcPathX = this.getShortestArc(this.mPrevRotX, this.mNextRotX);
        float[] arcPathY = this.getShortestArc(this.mPrevRotY, this.mNextRotY);
        float[] arcPathZ = this.getShortestArc(this.mPrevRotZ, this.mNextRotZ);
        float rotateX = this.interpolate(arcPathX[0], arcPathX[1], this.animationTime);
        float rotateY = this.interpolate(arcPathY[0], arcPathY[1], this.animationTime);
        float rotateZ = this.interpolate(arcPathZ[0], arcPathZ[1], this.animationTime);
        this.mSizeCoef = this.interpolate(this.mPrevSizeCoef, this.mNextSizeCoef, this.animationTime);
        float alpha = 1.0F + (this.mSizeCoef - 1.0F) * (this.SA - 1.0F) / 4.0F;
        Matrix.setIdentityM(this.mRotationMatrix, 0);
        Matrix.rotateM(this.mRotationMatrix, 0, rotateZ, 0.0F, 0.0F, 1.0F);
        Matrix.rotateM(this.mRotationMatrix, 0, rotateX, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(this.mRotationMatrix, 0, rotateY, 0.0F, 1.0F, 0.0F);
        Matrix.rotateM(this.mRotationMatrix, 0, -this.mRotationAngleYCompensation, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(this.mRotationMatrix, 0, -this.mRotationAngleZCompensation, 0.0F, 0.0F, 1.0F);
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.scaleM(this.mScaleMatrix, 0, alpha, alpha, alpha);
        Matrix.setIdentityM(this.mMVPMatrix, 0);
        float screenDar = (float)this.screenWidth / (float)this.screenHeight;
        if(screenDar > 1.0F) {
            Matrix.orthoM(this.mMVPMatrix, 0, -screenDar, screenDar, -1.0F, 1.0F, -10.0F, 10.0F);
        } else {
            Matrix.orthoM(this.mMVPMatrix, 0, -1.0F, 1.0F, -1.0F / screenDar, 1.0F / screenDar, -10.0F, 10.0F);
        }

        float[] projectionMatrix = new float[16];
        float[] viewMatrix = new float[16];
        float[] mvpMatrixPrj = new float[16];
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.setIdentityM(viewMatrix, 0);
        if(forward) {
            // Uses the STRETCHED field of view 154 - 35 * (size - 0.7) with near plane 0.1, as
            // renderStretchView does: size 1 gives 143.5 degrees and size 4 gives 38.5.
            Matrix.perspectiveM(projectionMatrix, 0, 154.0F - 35.0F * (this.mSizeCoef - 0.7F), screenDar, 0.1F, 50.0F);
        } else {
            Matrix.perspectiveM(projectionMatrix, 0, 154.0F - 35.0F * (this.mPrevSizeCoef - 0.7F), screenDar, 0.1F, 50.0F);
        }

        Matrix.rotateM(viewMatrix, 0, rotateZ, 0.0F, 0.0F, 1.0F);
        Matrix.rotateM(viewMatrix, 0, rotateX, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(viewMatrix, 0, rotateY, 0.0F, 1.0F, 0.0F);
        Matrix.multiplyMM(mvpMatrixPrj, 0, projectionMatrix, 0, viewMatrix, 0);
        GLES20.glViewport(0, 0, this.screenWidth, this.screenHeight);
        GLES20.glEnable(2884);
        GLES20.glCullFace(1029);
        GLES20.glUniformMatrix4fv(this.mu360toRsMVPMatrixHandle360, 1, false, this.mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mu360toRsScaleMatrixHandle360, 1, false, this.mScaleMatrix, 0);
        GLES20.glUniformMatrix4fv(this.ma360toRsRotationHandle360, 1, false, this.mRotationMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mu360toRsMVPMatrixHandleRS, 1, false, mvpMatrixPrj, 0);
        // interpolatedTime runs from 0 to 1 toward STRETCHED and from 1 to 0 coming back from it,
        // so 1 always marks the STRETCHED end.
        if(forward) {
            GLES20.glUniform1f(this.mInterpolatedTimeHandle, this.animationTime);
        } else {
            GLES20.glUniform1f(this.mInterpolatedTimeHandle, 1.0F - this.animationTime);
        }

        for(int i = 0; i < this.mActivity.mEarth.numberOfStrips; ++i) {
            this.mActivity.mEarth.mVertexBuffer.get(i).position(0);
            GLES20.glVertexAttribPointer(this.ma360toRsPositionHandle, 3, 5126, false, 0, this.mActivity.mEarth.mVertexBuffer.get(i));
            GLES20.glEnableVertexAttribArray(this.ma360toRsPositionHandle);
            this.mActivity.mEarth.mTextureBuffer.get(i).position(0);
            GLES20.glVertexAttribPointer(this.ma360toRsTextureHandle, 2, 5126, false, 0, this.mActivity.mEarth.mTextureBuffer.get(i));
            GLES20.glEnableVertexAttribArray(this.ma360toRsTextureHandle);
            GLES20.glDrawArrays(5, 0, this.mActivity.mEarth.mVertices.get(i).length / 3);
        }

        GLES20.glDisable(2884);
    }

    /**
     * Draws the ROUND view with the round/stretch program. The perspective camera sits at depth -1
     * from the sphere centre with field of view 154 - 28 * (size - 1) and near plane 0.01, looking
     * through rotations Z, X and Y.
     */
    private void renderRoundView() {
        GLES20.glUseProgram(this.mProgramRS);
        this.checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.mTextureID);
        GLES20.glUniform1i(this.muRsSTexture, 0);
        float screenDar = (float)this.screenWidth / (float)this.screenHeight;
        // During a reset animation in ROUND, the angles and size are interpolated here and written
        // back to the live fields.
        if(this.animating) {
            float[] arcPathX = this.getShortestArc(this.mPrevRotX, this.mNextRotX);
            float[] arcPathY = this.getShortestArc(this.mPrevRotY, this.mNextRotY);
            float[] arcPathZ = this.getShortestArc(this.mPrevRotZ, this.mNextRotZ);
            this.mRotateX = this.interpolate(arcPathX[0], arcPathX[1], this.animationTime);
            this.mRotateY = this.interpolate(arcPathY[0], arcPathY[1], this.animationTime);
            this.mRotateZ = this.interpolate(arcPathZ[0], arcPathZ[1], this.animationTime);
            this.mSizeCoef = this.interpolate(this.mPrevSizeCoef, this.mNextSizeCoef, this.animationTime);
        }

        float[] projectionMatrix = new float[16];
        float[] viewMatrix = new float[16];
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.perspectiveM(projectionMatrix, 0, 154.0F - 28.0F * (this.mSizeCoef - 1.0F), screenDar, 0.01F, 50.0F);
        Matrix.translateM(viewMatrix, 0, 0.0F, 0.0F, -1.0F);
        Matrix.rotateM(viewMatrix, 0, this.mRotateZ, 0.0F, 0.0F, 1.0F);
        Matrix.rotateM(viewMatrix, 0, this.mRotateX, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(viewMatrix, 0, this.mRotateY, 0.0F, 1.0F, 0.0F);
        // The product of projection and view replaces whatever calculateSphereProjection last
        // stored in mMVPMatrix.
        Matrix.multiplyMM(this.mMVPMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        GLES20.glViewport(0, 0, this.screenWidth, this.screenHeight);
        GLES20.glEnable(2884);
        GLES20.glCullFace(1029);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.mTextureID);
        GLES20.glUniformMatrix4fv(this.muRsMVPMatrixHandle, 1, false, this.mMVPMatrix, 0);

        for(int i = 0; i < this.mActivity.mEarth.numberOfStrips; ++i) {
            this.mActivity.mEarth.mVertexBuffer.get(i).position(0);
            GLES20.glVertexAttribPointer(this.maRsPositionHandle, 3, 5126, false, 0, this.mActivity.mEarth.mVertexBuffer.get(i));
            GLES20.glEnableVertexAttribArray(this.maRsPositionHandle);
            this.mActivity.mEarth.mTextureBuffer.get(i).position(0);
            GLES20.glVertexAttribPointer(this.maRsTextureHandle, 2, 5126, false, 0, this.mActivity.mEarth.mTextureBuffer.get(i));
            GLES20.glEnableVertexAttribArray(this.maRsTextureHandle);
            GLES20.glDrawArrays(5, 0, this.mActivity.mEarth.mVertices.get(i).length / 3);
        }

        GLES20.glDisable(2884);
    }

    /**
     * Transition between ROUND and STRETCHED with the same program, blending the two cameras.
     * Forward, ROUND to STRETCHED, moves the field of view from the ROUND formula at the old size
     * to the STRETCHED formula at the new size, the near plane from 0.01 to 0.1 and the depth from
     * -1 to 0. Backward runs the other way. With size 1 at both ends, forward moves the field of
     * view from 154 to 143.5.
     */
    private void renderRoundToStretchView(boolean forward) {
        GLES20.glUseProgram(this.mProgramRS);
        this.checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.mTextureID);
        GLES20.glUniform1i(this.muRsSTexture, 0);
        float screenDar = (float)this.screenWidth / (float)this.screenHeight;
        float[] projectionMatrix = new float[16];
        float[] viewMatrix = new float[16];
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.setIdentityM(viewMatrix, 0);
        float fovy;
        float zNear;
        if(forward) {
            fovy = 154.0F - 28.0F * (this.mPrevSizeCoef - 1.0F);
            float nextFovy = 154.0F - 35.0F * (this.mNextSizeCoef - 0.7F);
            this.mSizeCoef = this.interpolate(this.mPrevSizeCoef, this.mNextSizeCoef, this.animationTime);
            fovy = this.interpolate(fovy, nextFovy, this.animationTime);
            zNear = this.interpolate(0.01F, 0.1F, this.animationTime);
            this.mTranslateZ = this.interpolate(-1.0F, 0.0F, this.animationTime);
        } else {
            fovy = 154.0F - 35.0F * (this.mPrevSizeCoef - 0.7F);
            float nextFovy = 154.0F - 28.0F * (this.mNextSizeCoef - 1.0F);
            fovy = this.interpolate(fovy, nextFovy, this.animationTime);
            zNear = this.interpolate(0.1F, 0.01F, this.animationTime);
            this.mTranslateZ = this.interpolate(0.0F, -1.0F, this.animationTime);
        }

        this.mSizeCoef = this.interpolate(this.mPrevSizeCoef, this.mNextSizeCoef, this.animationTime);
        Matrix.perspectiveM(projectionMatrix, 0, fovy, screenDar, zNear, 50.0F);
        Matrix.translateM(viewMatrix, 0, 0.0F, 0.0F, this.mTranslateZ);
        // Angles are interpolated along the shortest arcs and written back to the live fields, as
        // in renderRoundView.
        float[] arcPathX = this.getShortestArc(this.mPrevRotX, this.mNextRotX);
        float[] arcPathY = this.getShortestArc(this.mPrevRotY, this.mNextRotY);
        float[] arcPathZ = this.getShortestArc(this.mPrevRotZ, this.mNextRotZ);
        this.mRotateX = this.interpolate(arcPathX[0], arcPathX[1], this.animationTime);
        this.mRotateY = this.interpolate(arcPathY[0], arcPathY[1], this.animationTime);
        this.mRotateZ = this.interpolate(arcPathZ[0], arcPathZ[1], this.animationTime);
        Matrix.rotateM(viewMatrix, 0, this.mRotateZ, 0.0F, 0.0F, 1.0F);
        Matrix.rotateM(viewMatrix, 0, this.mRotateX, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(viewMatrix, 0, this.mRotateY, 0.0F, 1.0F, 0.0F);
        Matrix.multiplyMM(this.mMVPMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        GLES20.glViewport(0, 0, this.screenWidth, this.screenHeight);
        GLES20.glEnable(2884);
        GLES20.glCullFace(1029);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.mTextureID);
        GLES20.glUniformMatrix4fv(this.muRsMVPMatrixHandle, 1, false, this.mMVPMatrix, 0);

        for(int i = 0; i < this.mActivity.mEarth.numberOfStrips; ++i) {
            this.mActivity.mEarth.mVertexBuffer.get(i).position(0);
            GLES20.glVertexAttribPointer(this.maRsPositionHandle, 3, 5126, false, 0, this.mActivity.mEarth.mVertexBuffer.get(i));
            GLES20.glEnableVertexAttribArray(this.maRsPositionHandle);
            this.mActivity.mEarth.mTextureBuffer.get(i).position(0);
            GLES20.glVertexAttribPointer(this.maRsTextureHandle, 2, 5126, false, 0, this.mActivity.mEarth.mTextureBuffer.get(i));
            GLES20.glEnableVertexAttribArray(this.maRsTextureHandle);
            GLES20.glDrawArrays(5, 0, this.mActivity.mEarth.mVertices.get(i).length / 3);
        }

        GLES20.glDisable(2884);
    }

    /**
     * Draws the STRETCHED view with the camera at the sphere centre (no translation), field of
     * view 154 - 35 * (size - 0.7), near plane 0.1 and rotations Z, X and Y. The compensation
     * angles are added to the live fields before any interpolation, so while animating the
     * interpolated values replace that sum.
     */
    private void renderStretchView() {
        GLES20.glUseProgram(this.mProgramRS);
        this.checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.mTextureID);
        GLES20.glUniform1i(this.muRsSTexture, 0);
        float screenDar = (float)this.screenWidth / (float)this.screenHeight;
        this.mRotateX += this.mRotationAngleXCompensation;
        this.mRotateY += this.mRotationAngleYCompensation;
        this.mRotateZ += this.mRotationAngleZCompensation;
        if(this.animating) {
            float[] arcPathX = this.getShortestArc(this.mPrevRotX, this.mNextRotX);
            float[] arcPathY = this.getShortestArc(this.mPrevRotY, this.mNextRotY);
            float[] arcPathZ = this.getShortestArc(this.mPrevRotZ, this.mNextRotZ);
            this.mRotateX = this.interpolate(arcPathX[0], arcPathX[1], this.animationTime);
            this.mRotateY = this.interpolate(arcPathY[0], arcPathY[1], this.animationTime);
            this.mRotateZ = this.interpolate(arcPathZ[0], arcPathZ[1], this.animationTime);
            this.mSizeCoef = this.interpolate(this.mPrevSizeCoef, this.mNextSizeCoef, this.animationTime);
        }

        float[] projectionMatrix = new float[16];
        float[] viewMatrix = new float[16];
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.setIdentityM(viewMatrix, 0);
        float fovy = 154.0F - 35.0F * (this.mSizeCoef - 0.7F);
        Matrix.perspectiveM(projectionMatrix, 0, fovy, screenDar, 0.1F, 50.0F);
        Matrix.rotateM(viewMatrix, 0, this.mRotateZ, 0.0F, 0.0F, 1.0F);
        Matrix.rotateM(viewMatrix, 0, this.mRotateX, 1.0F, 0.0F, 0.0F);
        Matrix.rotateM(viewMatrix, 0, this.mRotateY, 0.0F, 1.0F, 0.0F);
        Matrix.multiplyMM(this.mMVPMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        GLES20.glViewport(0, 0, this.screenWidth, this.screenHeight);
        GLES20.glEnable(2884);
        GLES20.glCullFace(1029);
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.mTextureID);
        GLES20.glUniformMatrix4fv(this.muRsMVPMatrixHandle, 1, false, this.mMVPMatrix, 0);

        for(int i = 0; i < this.mActivity.mEarth.numberOfStrips; ++i) {
            this.mActivity.mEarth.mVertexBuffer.get(i).position(0);
            GLES20.glVertexAttribPointer(this.maRsPositionHandle, 3, 5126, false, 0, this.mActivity.mEarth.mVertexBuffer.get(i));
            GLES20.glEnableVertexAttribArray(this.maRsPositionHandle);
            this.mActivity.mEarth.mTextureBuffer.get(i).position(0);
            GLES20.glVertexAttribPointer(this.maRsTextureHandle, 2, 5126, false, 0, this.mActivity.mEarth.mTextureBuffer.get(i));
            GLES20.glEnableVertexAttribArray(this.maRsTextureHandle);
            GLES20.glDrawArrays(5, 0, this.mActivity.mEarth.mVertices.get(i).length / 3);
        }

        GLES20.glDisable(2884);
    }

    /**
     * Draws SEG as the image twice, once in each half of the surface, through the 2D program. The
     * SEG projection is recomputed every frame, and both halves share the same scale, translation
     * and identity rotation. In portrait the Front mesh fills the bottom half and the Rear mesh
     * the top, because GL viewports count y from the bottom; in landscape Rear is on the left and
     * Front on the right.
     */
    private void renderDualView() {
        GLES20.glUseProgram(this.mProgram2D);
        this.checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.mTextureID);
        GLES20.glUniform1i(this.mu2dSTexture, 0);
        // Recomputed each frame so that a rotation or mode switch takes effect without waiting for
        // onSurfaceChanged.
        this.calculateSphereProjection();
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        // Reset animations interpolate the pan offsets and the size here; the 2D modes have no
        // angles to animate.
        if(this.animating) {
            this.mTranslatePanoramaX = this.interpolate(this.mPrevTranslatePanoramaX, this.mNextTranslatePanoramaX, this.animationTime);
            this.mTranslateX = this.interpolate(this.mPrevTransX, this.mNextTransX, this.animationTime);
            this.mTranslateY = this.interpolate(this.mPrevTransY, this.mNextTransY, this.animationTime);
            this.mSizeCoef = this.interpolate(this.mPrevSizeCoef, this.mNextSizeCoef, this.animationTime);
        }

        // The panorama offset is applied before the drag offset; both are plain additions, so
        // their sum is what updateAngles clamps.
        if(this.mActivity.mOrientationPortrait) {
            Matrix.scaleM(this.mScaleMatrix, 0, this.mSizeCoef, this.mSizeCoef, 1.0F);
            GLES20.glViewport(0, 0, this.screenWidth, this.screenHeight / 2);
            Matrix.translateM(this.mTranslateMatrix, 0, this.mTranslatePanoramaX, 0.0F, 0.0F);
            Matrix.translateM(this.mTranslateMatrix, 0, this.mTranslateX, this.mTranslateY, 0.0F);
            GLES20.glUniformMatrix4fv(this.mu2dMvpMatrixHandle, 1, false, this.mMVPMatrix, 0);
            GLES20.glUniformMatrix4fv(this.mu2dScaleMatrixHandle, 1, false, this.mScaleMatrix, 0);
            GLES20.glUniformMatrix4fv(this.ma2dRotationHandle, 1, false, this.mRotationMatrix, 0);
            GLES20.glUniformMatrix4fv(this.mu2dTranslateMatrixHandle, 1, false, this.mTranslateMatrix, 0);
            // Portrait geometry comes from the activity's mFront and mRear meshes, and landscape
            // geometry from static buffers on Front and Rear.
            GLES20.glVertexAttribPointer(this.ma2dPositionHandle, 3, 5126, false, 0, this.mActivity.mFront.pVertexFrontBuffer);
            this.checkGlError("glVertexAttribPointer maPosition");
            GLES20.glEnableVertexAttribArray(this.ma2dPositionHandle);
            this.checkGlError("glEnableVertexAttribArray maPositionHandle");
            GLES20.glVertexAttribPointer(this.ma2dTextureHandle, 2, 5126, false, 0, this.mActivity.mFront.pTextureFrontBuffer);
            this.checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(this.ma2dTextureHandle);
            this.checkGlError("glEnableVertexAttribArray maTextureHandle");
            GLES20.glDrawArrays(5, 0, Front.pVerticesFront.length / 3);
            // Heights are halved with integer division: for a height of 1081 both viewports are
            // 540 tall and the second starts at y 540, so the top pixel row is only cleared.
            GLES20.glViewport(0, this.screenHeight / 2, this.screenWidth, this.screenHeight / 2);
            GLES20.glVertexAttribPointer(this.ma2dPositionHandle, 3, 5126, false, 0, this.mActivity.mRear.pVertexRearBuffer);
            this.checkGlError("glVertexAttribPointer maPosition");
            GLES20.glEnableVertexAttribArray(this.ma2dPositionHandle);
            this.checkGlError("glEnableVertexAttribArray maPositionHandle");
            GLES20.glVertexAttribPointer(this.ma2dTextureHandle, 2, 5126, false, 0, this.mActivity.mRear.pTextureRearBuffer);
            this.checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(this.ma2dTextureHandle);
            this.checkGlError("glEnableVertexAttribArray maTextureHandle");
            GLES20.glDrawArrays(5, 0, Rear.pVerticesRear.length / 3);
        } else {
            Matrix.scaleM(this.mScaleMatrix, 0, this.mSizeCoef, this.mSizeCoef, 1.0F);
            GLES20.glViewport(0, 0, this.screenWidth / 2, this.screenHeight);
            Matrix.translateM(this.mTranslateMatrix, 0, this.mTranslatePanoramaX, 0.0F, 0.0F);
            Matrix.translateM(this.mTranslateMatrix, 0, this.mTranslateX, this.mTranslateY, 0.0F);
            GLES20.glUniformMatrix4fv(this.mu2dMvpMatrixHandle, 1, false, this.mMVPMatrix, 0);
            GLES20.glUniformMatrix4fv(this.mu2dScaleMatrixHandle, 1, false, this.mScaleMatrix, 0);
            GLES20.glUniformMatrix4fv(this.ma2dRotationHandle, 1, false, this.mRotationMatrix, 0);
            GLES20.glUniformMatrix4fv(this.mu2dTranslateMatrixHandle, 1, false, this.mTranslateMatrix, 0);
            GLES20.glVertexAttribPointer(this.ma2dPositionHandle, 3, 5126, false, 0, Rear.lVertexRearBuffer);
            this.checkGlError("glVertexAttribPointer maPosition");
            GLES20.glEnableVertexAttribArray(this.ma2dPositionHandle);
            this.checkGlError("glEnableVertexAttribArray maPositionHandle");
            GLES20.glVertexAttribPointer(this.ma2dTextureHandle, 2, 5126, false, 0, Rear.lTextureRearBuffer);
            this.checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(this.ma2dTextureHandle);
            this.checkGlError("glEnableVertexAttribArray maTextureHandle");
            GLES20.glDrawArrays(5, 0, Rear.lVerticesRear.length / 3);
            GLES20.glViewport(this.screenWidth / 2, 0, this.screenWidth / 2, this.screenHeight);
            GLES20.glVertexAttribPointer(this.ma2dPositionHandle, 3, 5126, false, 0, Front.lVertexFrontBuffer);
            this.checkGlError("glVertexAttribPointer maPosition");
            GLES20.glEnableVertexAttribArray(this.ma2dPositionHandle);
            this.checkGlError("glEnableVertexAttribArray maPositionHandle");
            GLES20.glVertexAttribPointer(this.ma2dTextureHandle, 2, 5126, false, 0, Front.lTextureFrontBuffer);
            this.checkGlError("glVertexAttribPointer maTextureHandle");
            GLES20.glEnableVertexAttribArray(this.ma2dTextureHandle);
            this.checkGlError("glEnableVertexAttribArray maTextureHandle");
            GLES20.glDrawArrays(5, 0, Front.lVerticesFront.length / 3);
        }

    }

    /**
     * Draws PANORAMA over the full surface with the 2D program, using the activity's mPanorama
     * triangle strip. The projection is recomputed every frame, the image is scaled by the size on
     * x and y, and it is translated by the panorama offset and then the drag offset.
     */
    private void renderPanoramaView() {
        GLES20.glUseProgram(this.mProgram2D);
        this.checkGlError("glUseProgram");
        GLES20.glActiveTexture(33984);
        GLES20.glBindTexture(3553, this.mTextureID);
        GLES20.glUniform1i(this.mu2dSTexture, 0);
        this.calculateSphereProjection();
        Matrix.setIdentityM(this.mScaleMatrix, 0);
        Matrix.setIdentityM(this.mTranslateMatrix, 0);
        if(this.animating) {
            this.mTranslatePanoramaX = this.interpolate(this.mPrevTranslatePanoramaX, this.mNextTranslatePanoramaX, this.animationTime);
            this.mTranslateX = this.interpolate(this.mPrevTransX, this.mNextTransX, this.animationTime);
            this.mTranslateY = this.interpolate(this.mPrevTransY, this.mNextTransY, this.animationTime);
            this.mSizeCoef = this.interpolate(this.mPrevSizeCoef, this.mNextSizeCoef, this.animationTime);
        }

        if(this.mActivity.mOrientationPortrait) {
            // Portrait scales z by -0.5 and landscape by 1; x and y get the same zoom in both.
            Matrix.scaleM(this.mScaleMatrix, 0, this.mSizeCoef, this.mSizeCoef, -0.5F);
            Matrix.translateM(this.mTranslateMatrix, 0, this.mTranslatePanoramaX, 0.0F, 0.0F);
        } else {
            Matrix.scaleM(this.mScaleMatrix, 0, this.mSizeCoef, this.mSizeCoef, 1.0F);
            Matrix.translateM(this.mTranslateMatrix, 0, this.mTranslatePanoramaX, 0.0F, 0.0F);
        }

        GLES20.glViewport(0, 0, this.screenWidth, this.screenHeight);
        Trace.d("glDebug", "screenWidth: " + this.screenWidth + "  screenHeight: " + this.screenHeight);
        // The drag offset is applied after the panorama offset, matching the clamp in updateAngles
        // that bounds their sum.
        Matrix.translateM(this.mTranslateMatrix, 0, this.mTranslateX, this.mTranslateY, 0.0F);
        GLES20.glUniformMatrix4fv(this.mu2dMvpMatrixHandle, 1, false, this.mMVPMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mu2dScaleMatrixHandle, 1, false, this.mScaleMatrix, 0);
        GLES20.glUniformMatrix4fv(this.ma2dRotationHandle, 1, false, this.mRotationMatrix, 0);
        GLES20.glUniformMatrix4fv(this.mu2dTranslateMatrixHandle, 1, false, this.mTranslateMatrix, 0);
        // Both buffers are rewound because glVertexAttribPointer reads from their current
        // position.
        this.mActivity.mPanorama.vertexBuffer.position(0);
        GLES20.glVertexAttribPointer(this.ma2dPositionHandle, 3, 5126, false, 0, this.mActivity.mPanorama.vertexBuffer);
        this.checkGlError("glVertexAttribPointer maPosition");
        GLES20.glEnableVertexAttribArray(this.ma2dPositionHandle);
        this.checkGlError("glEnableVertexAttribArray maPositionHandle");
        this.mActivity.mPanorama.textureBuffer.position(0);
        GLES20.glVertexAttribPointer(this.ma2dTextureHandle, 2, 5126, false, 0, this.mActivity.mPanorama.textureBuffer);
        this.checkGlError("glVertexAttribPointer maTextureHandle");
        GLES20.glEnableVertexAttribArray(this.ma2dTextureHandle);
        this.checkGlError("glEnableVertexAttribArray maTextureHandle");
        GLES20.glDrawArrays(5, 0, Panorama.vertices.length / 3);
    }
}
