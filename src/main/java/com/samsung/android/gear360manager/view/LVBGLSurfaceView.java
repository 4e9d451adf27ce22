/*
 * Renders a live 360 camera stream with OpenGL ES 2.0. Decoded frames arrive on a Surface backed
 * by a SurfaceTexture. The DynamicStitch2D engine draws each frame to the screen and, outside 4K
 * mode, once more into a video encoder whose output a muxer sends to the RTMP URL and to local
 * files. The outer view holds the shared state (view angles, sizes, modes, listeners, publisher)
 * and forwards calls to the inner MyRenderer, which runs on the GL thread. init() must come first,
 * and setLVBPublisher and setLiveViewGLListener must be called before the first onSurfaceChanged,
 * which builds the engine, the encoder and the input Surface. Muxer start, pause, resume and stop
 * go to an LVBTsMuxerManager in 4K mode and to the renderer's encoder otherwise.
 */
package com.samsung.android.gear360manager.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Surface;

import com.arcsoft.fisheye.panorama.codec.ConvertingCallback;
import com.arcsoft.fisheye.panorama.codec.LVBMediaMuxer;
import com.arcsoft.fisheye.panorama.codec.LVBSurfaceVideoEncoder;
import com.arcsoft.fisheye.panorama.codec.OutputSurface;
import com.arcsoft.fisheye.panorama.codec.VrotDataListener;
import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.arcsoft.fisheye.panorama.engine.RGBLSCIndex;
import com.arcsoft.fisheye.panorama.engine.ViewEvent;
import com.arcsoft.fisheye.panorama.engine.ViewPort;
import com.arcsoft.fisheye.panorama.utils.BenchmarkUtil;
import com.arcsoft.fisheye.panorama.utils.EGLHelper;
import com.arcsoft.fisheye.panorama.utils.GlUtil;
import com.arcsoft.fisheye.panorama.utils.ImageUtils;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCResolution;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LVBPublisher;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LVBTsMuxerManager;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LVBMuxerListener;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.listener.LiveViewGLListener;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.engine.LSCParam_Globe;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.meta360.VrotData;
import com.samsung.android.secvision.stitch360.DynamicStitch2D;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LVBGLSurfaceView extends GLSurfaceView {
    /**
     * View angles, zoom and yaw are static, so every instance of this view shares them. The view
     * event methods write them, and each onDrawFrame reads them and writes them back. mAngleX and
     * mAngleY accumulate across events, while mAngleZ, mScale and mHCYaw are replaced by each
     * event.
     */
    private static float fScaleCenterX;
    private static float fScaleCenterY;
    private static boolean isZoom;
    private static float mAngleX;
    private static float mAngleY;
    private static float mAngleZ;
    private static float mHCYaw;
    private static float mScale;

    private Context mContext;
    private MyRenderer mMyRenderer;
    /**
     * Input surface wrapping the engine's external texture. It is null until the first
     * onSurfaceChanged creates it, and getMySurface hands it to the frame producer.
     */
    private Surface mSurface;
    private boolean rendererSet = false;
    /**
     * Size of the decoded video. The engine's per-frame processDP2FBO call and the thumbnail
     * readback in saveFrame both use it.
     */
    private int mVideoWidth, mVideoHeight;
    /**
     * Renderer size, taken from the current resolution in setResolution. If it is still zero at
     * the first onSurfaceChanged it falls back to the video size. setViewEvent ignores gestures
     * while it is zero.
     */
    private int mRendererWidth, mRendererHeight;
    /**
     * GL surface size in pixels, set by onSurfaceChanged. SetViewPort copies it into the screen
     * viewport, and setViewEvent ignores gestures while either value is zero.
     */
    private int mSurfaceViewWidth = 0, mSurfaceViewHeight = 0;
    private boolean rotate = false;
    private boolean positive = false;
    private String mLiveRtmpUrl = "";
    private String mThumbnailPath;
    private OutputSurface thumbnailSurface;
    private Bitmap screen;
    /**
     * Requests one thumbnail capture. It is set when a muxer starts and cleared by saveFrame, so
     * each start yields at most one JPEG.
     */
    boolean bSaveThumbnail = false;

    private LiveViewGLListener mLiveViewGLListener;
    private LVBMuxerListener mLVBMuxerListener;

    private DSCResolution mCurrentResolution;
    private DSCResolution mYoutubeResolution;
    /**
     * Supplies the 4K flag that chooses between the encoder path and the thumbnail-only path. It
     * is dereferenced in onSurfaceChanged, onDrawFrame and the muxer methods, so it must be set
     * before any of them run.
     */
    private LVBPublisher lvbPublisher = null;

    private LVBTsMuxerManager mTsMuxerMan;
    private DynamicStitch2D mDSEngine = new DynamicStitch2D();
    private int degree = 0;

    private float mAniAngleX = 0;
    private float mAniAngleY = 0;
    /**
     * Chooses how the mode 0 animation offset is applied in onDrawFrame: 1 moves the X angle, 3
     * adds to the Y angle, and any other value subtracts from the Y angle.
     */
    private int mDirectionAngle = 1;
    /**
     * Encoder output size. It is 1920x960 by default and 4096x2048 after setLVBPublisher in 4K
     * mode. The second resolution passed to setCurrentResolution replaces it.
     */
    private int mLiveBroadcastingWidth = 1920;
    private int mLiveBroadcastingHeight = 960;
    /**
     * Screen render mode passed to the engine. It also selects the gesture math in setViewEvent
     * and the initial scale in resetViewEvent.
     */
    private int mSelectMode = 0;
    /**
     * Mode used for the encoder pass. setSelectMode makes it 4 only when the screen mode is 4, and
     * 0 otherwise.
     */
    private int mEncoderSelectMode = 0;
    /**
     * When false, onDrawFrame zeroes the rotation data before rendering, so neither the encoder
     * pass nor the screen pass gets yaw, pitch or roll correction.
     */
    private boolean mIsAutoCorrectAngle = false;
    private final float[] mSTMatrix = new float[16];
    /**
     * The encoder viewport covers the renderer size at the origin. The screen viewport covers the
     * GL surface and is also the rectangle used to map zoom centres.
     */
    private ViewPort mViewPortOfEncoder = new ViewPort();
    private ViewPort mViewPortOfScreen = new ViewPort();
    public Thread mSaveThumbnailThread;

    public LVBGLSurfaceView(Context context) {
        super(context);
        mContext = context;
        Trace.d(Trace.Tag.GL, "Entered constructor MyGLSurfaceView");
    }

    public LVBGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        Trace.d(Trace.Tag.GL, "Entered constructor MyGLSurfaceView");
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }


    public void setLiveRtmpUrl(String liveRtmpUrl) {
        this.mLiveRtmpUrl = liveRtmpUrl;
    }

    /**
     * Runs under the renderer's monitor, the same one onDrawFrame holds, so the mode change and
     * the new angles land between frames rather than during one. mMyRenderer must already exist,
     * so init() must have run.
     */
    public void setRendererViewEvent(GLVectorEvent event, int currentMode) {
        synchronized (mMyRenderer) {
            setSelectMode(currentMode);
            mMyRenderer.setViewEvent(event);
        }
    }

    public void setRendererResetViewEvent(int currentMode) {
        synchronized (mMyRenderer) {
            setSelectMode(currentMode);
            mMyRenderer.resetViewEvent();
        }
    }

    public void setRendererResetViewEvent(boolean isFrontSelected, int currentMode) {
        synchronized (mMyRenderer) {
            setSelectMode(currentMode);
            mMyRenderer.resetViewEvent(isFrontSelected);
        }
    }

    /**
     * Stored for the engine's initialize call in the first onSurfaceChanged, so it must arrive
     * before that call.
     */
    public void setRendererCalibrationData_globe(double[] mCalibrationArrayGlobe) {
        mMyRenderer.setCalibrationData_globe(mCalibrationArrayGlobe);
    }

    public void setLSCData(int[] mLSCParameters) {
        mMyRenderer.setLSCData(mLSCParameters);
    }

    public void setOpaiData(String mOpaiData) {
        mMyRenderer.setOpaiData(mOpaiData);
    }

    public MyRenderer getRenderer() {
        return mMyRenderer;
    }

    public void makeBlankSurface() {
        mMyRenderer.makeBlank();
    }

    public void makeNormalSurface(){
        mMyRenderer.makeNormal();
    }

    public void setVrotDataListener(VrotDataListener listener) {
        mMyRenderer.setVrotDataListener(listener);
    }


    /**
     * Implements the GL callbacks, the frame listener of the input SurfaceTexture, and the
     * ConvertingCallback through which audio data, the audio format and muxer-stop notices arrive.
     * Its monitor guards the draw, frame-available and view-event paths against each other.
     */
    public class MyRenderer implements Renderer, SurfaceTexture.OnFrameAvailableListener, ConvertingCallback {

        private ByteBuffer mAudioBuffer = null;
        private MediaCodec.BufferInfo mAudioInfo = null;

        private MediaFormat mAudioFormat = null;
        private long mVideoPresentationTime = 0;

        private SurfaceTexture mSTexture;
        private boolean isBlankScreen = false;
        /**
         * False until the first frame arrives. While it is false, or while the screen is blanked,
         * each draw ends by clearing the colour buffer.
         */
        private boolean isFastFrameAvail = false;
        private int texture;
        private LVBSurfaceVideoEncoder mEncoder;

        /**
         * Set by onFrameAvailable and cleared by onDrawFrame after updateTexImage, so the texture
         * is latched only when a new frame has arrived. Redraws caused by gestures reuse the last
         * latched frame.
         */
        private boolean mUpdateST = false;
        private boolean isEngineInitialize = false;
        private double[] mCalibrationArrayGlobe = null;
        private double[] mLSCParamFront = null;
        private double[] mLSCParamRear = null;
        private RGBLSCIndex mLscIndex = null;
        private String mOpaiData = null;
        private final float VR_MODE_INITIAL_SIZE_COEF = 1.0f;
        private final float DUAL_MODE_INITIAL_SIZE_COEF = 1.0f;
        private VrotDataListener mVrotListener;
        /**
         * Rotation data for the current frame. Outside 4K it is replaced each frame from the
         * listener, and it is zeroed in place when auto correction is off.
         */
        VrotData mVrot = new VrotData();
        /**
         * Temporary recording path and final save path. startEncoderMuxer builds them, and
         * muxerStopped passes them to the media scanner.
         */
        private String mVideoPath = "";
        private String mSaveVideoPath = "";

        private MyRenderer() {
        }

        public void setFastFrameAvail(boolean isFrameAvail) {
            isFastFrameAvail = isFrameAvail;
        }

        /**
         * Resets the view to its start pose. In mode 7 X starts at 90. The scale becomes 2 in mode
         * 2 and 1 in modes 0, 1, 3, 4, 6 and 7; any other mode keeps the current scale. The zoom
         * centre returns to the middle, 0.5 by 0.5.
         */
        private void resetViewEvent() {
            Trace.d(Trace.Tag.RVF, "==> A : LVBGLSurface resetViewEvent ....");
            synchronized (this) {

                mAngleX = 0;
                mAngleY = 0;
                if (mSelectMode == 7) {
                    mAngleX = 90.0f;
                }
                switch (mSelectMode) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                        mScale = VR_MODE_INITIAL_SIZE_COEF;
                        break;
                    case 2:
                        mScale = 2.0f;
                        break;
                    case 6:
                    case 7:
                        mScale = VR_MODE_INITIAL_SIZE_COEF;
                        break;
                }
                fScaleCenterX = 0.5f;
                fScaleCenterY = 0.5f;
                isZoom = false;

                Trace.d(Trace.Tag.MEDIA, "call requestRender().");
                requestRender();
            }
        }

        /**
         * Same reset with a choice of side: Y becomes pi when the front is selected and 0
         * otherwise. Unlike the other overload, it leaves the scale unchanged in modes 6 and 7 and
         * never sets X to 90.
         */
        private void resetViewEvent(boolean isFrontSelected) {
            Trace.d(Trace.Tag.RVF, "==> A : LVBGLSurface resetViewEvent is Front ....");
            synchronized (this) {

                mAngleX = 0;
                if (isFrontSelected) {
                    mAngleY = (float) Math.PI;
                } else {
                    mAngleY = 0;
                }

                switch (mSelectMode) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                        mScale = VR_MODE_INITIAL_SIZE_COEF;
                        break;
                    case 2:
                        mScale = 2.0f;
                        break;
                }
                fScaleCenterX = 0.5f;
                fScaleCenterY = 0.5f;
                isZoom = false;

                Trace.d("call requestRender().");
                requestRender();
            }
        }

        private void setViewEvent(GLVectorEvent e) {
            Trace.d(Trace.Tag.RVF, "==> A : LVBGLSurface setViewEvent ....");
            synchronized (this) {
                // Gestures are ignored until both the GL surface and the renderer have a non-zero
                // size. This keeps the divisions below from using a zero width or height.
                if (mSurfaceViewWidth * mSurfaceViewHeight == 0 || mRendererWidth * mRendererHeight == 0) {
                    return;
                }
                // Example for modes 0, 3 and 4: a 108 pixel drag on a 1080 pixel wide surface, at
                // scale 1 with equal video and renderer widths, adds 108/1080*1*1 = 0.1 to X. In
                // modes 1, 2, 6 and 7 a step of 90 adds pi/2, about 1.571. Other modes leave the
                // angles unchanged but still take the zoom values below.
                switch (mSelectMode) {
                    case 0:
                    case 3:
                    case 4:
                        // Drag distance in screen pixels, scaled to the video size
                        mAngleX += e.angleX * 1.0f / mSurfaceViewWidth * e.fScale * mVideoWidth / mRendererWidth;
                        mAngleY += e.angleY * 1.0f / mSurfaceViewHeight * e.fScale * mVideoHeight / mRendererHeight;
                        // Z is replaced rather than accumulated, converted from degrees in every
                        // handled mode.
                        mAngleZ = e.angleZ * (float) Math.PI / 180.0f;
                        break;
                    case 1:
                    case 2:
                    case 6:
                    case 7:
                        // Angles in degrees, converted to radians
                        mAngleX += e.angleX * (float) Math.PI / 180.0f;
                        mAngleY += e.angleY * (float) Math.PI / 180.0f;
                        mAngleZ = e.angleZ * (float) Math.PI / 180.0f;
                        break;
                    default:
                        break;
                }

                float fCenterXInDisplayCoord = e.fScaleCenterX;
                float fCenterYInDisplayCoord = e.fScaleCenterY;
                boolean isCenterInRect = false;

                // A zoom centre strictly inside the screen viewport is converted to a 0..1
                // position within it. For example, x 540 in a viewport at x 0 with width 1080
                // gives 0.5. A point on or outside the edge falls back to the middle, 0.5.
                isCenterInRect = iszoomCenterPointIsInViewport(fCenterXInDisplayCoord, fCenterYInDisplayCoord);
                if (isCenterInRect) {
                    fCenterXInDisplayCoord = (fCenterXInDisplayCoord - mViewPortOfScreen.x) / mViewPortOfScreen.width;
                    fCenterYInDisplayCoord = (fCenterYInDisplayCoord - mViewPortOfScreen.y) / mViewPortOfScreen.height;
                } else {
                    Trace.d(Trace.Tag.GL, "reset scale value");
                    fCenterXInDisplayCoord = 0.5f;
                    fCenterYInDisplayCoord = 0.5f;
                }

                Trace.d(Trace.Tag.GL, "Zoom Center fX =" + fCenterXInDisplayCoord + "fY = " + fCenterYInDisplayCoord);
                fScaleCenterX = fCenterXInDisplayCoord;
                fScaleCenterY = fCenterYInDisplayCoord;

                // Scale and head yaw are taken as absolute values from the event, not added to the
                // current ones.
                isZoom = e.isZoom;
                mScale = e.fScale;
                mHCYaw = e.hcYaw;

                Trace.d("call requestRender().");
                requestRender();
            }
        }

        /**
         * calibration values array for groble cam
         *
         * @param cArray calibration data.
         */
        void setCalibrationData_globe(double[] cArray) {
            this.mCalibrationArrayGlobe = cArray;
        }

        /**
         * Set LSC data.
         */
        void setLSCData(int[] lscParameters) {
            // Uses only elements 1 and 2, so the array needs at least three entries. Once an index
            // is set here, setOpaiDataToRenderer returns early and leaves the front and rear LSC
            // parameters as they were.
            Trace.d(Trace.Tag.GL, "mLscIndex ==> mFrontIndex: "
                    + lscParameters[1] + "    mRearIndex: "
                    + lscParameters[2]);
            mLscIndex = new RGBLSCIndex();
            mLscIndex.mFrontIndex = lscParameters[1];
            mLscIndex.mRearIndex = lscParameters[2];
        }

        /**
         * Set Opai data for live broadcasting.
         */
        void setOpaiData(String mOpaiData) {
            Trace.d(Trace.Tag.GL, "==> A: Opai data received : " + mOpaiData);
            this.mOpaiData = mOpaiData;
        }

        /**
         * Set Resolution.
         */

        void setResolution() {
            // Renderer and video size both take the current resolution, and the encoder size takes
            // the second resolution, replacing the 4K defaults from setLVBPublisher.
            // setCurrentResolution stores both resolutions before calling this.
            Trace.d(Trace.Tag.GL, "mgk==> MyRenderer setResolution().");
            mVideoWidth = (mRendererWidth = mCurrentResolution.getWidth());
            mVideoHeight = (mRendererHeight = mCurrentResolution.getHeight());
            mLiveBroadcastingHeight = mYoutubeResolution.getHeight();
            mLiveBroadcastingWidth = mYoutubeResolution.getWidth();
            SetViewPort();
        }

        void setVrotDataListener(VrotDataListener listener) {
            mVrotListener = listener;
        }

        /**
         * Release all instances and JNI interfaces.
         */
        void releaseJNI() {
            // Releases the engine and closes the encoder. Clearing mEncoder makes onDrawFrame skip
            // the encoder pass and routes muxer stop and pause to the LVBMediaMuxer singleton.
            Trace.d(Trace.Tag.LVB, " Engine release.... ");
            mDSEngine.release();
            isEngineInitialize = false;

            if (mEncoder != null) {
                mEncoder.closeEncoder();
                mEncoder = null;
            }
            BenchmarkUtil.printAllLabelPerformance();
        }

        /**
         * Blanks the live view on the following draws.
         */
        private void makeBlank() {

            // The next draw still renders. The clear at the end of onDrawFrame then wipes the
            // colour buffer while this flag is set.
            isBlankScreen = true;
            Trace.d("call requestRender().");
            requestRender();
            Trace.d(Trace.Tag.GL, "mgk==> blank surface. isBlankScreen: "
                    + isBlankScreen);
        }

        /**
         * Shows the live view again on the following draws.
         */
        private void makeNormal() {

            Trace.d("call requestRender().");
            isBlankScreen = false;
            requestRender();
            Trace.d(Trace.Tag.GL, "mgk==> blank not surface. isBlankScreen: "
                    + isBlankScreen);
        }

        @Override
        public void onSurfaceCreated(javax.microedition.khronos.opengles.GL10 gl,
                                     javax.microedition.khronos.egl.EGLConfig config) {
            // GLSurfaceView calls this for each new GL context. An engine built in an earlier
            // context is released here, and isFastFrameAvail is reset so the screen stays cleared
            // until a frame arrives.
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            isFastFrameAvail = false;
            if (isEngineInitialize) {
                releaseJNI();
            }
            Trace.d(Trace.Tag.GL, "Entered onSurfaceCreated");
        }

        @Override
        public void onSurfaceChanged(javax.microedition.khronos.opengles.GL10 gl, int width, int height) {

            // Without the listener nothing is set up, since readiness, auto correction and the
            // bitrate all come from it.
            if (mLiveViewGLListener == null) {
                Trace.d(Trace.Tag.GL, "==> A : mLiveViewGLListener is null ...");
                return;
            }

            // The listener's ready flag separates first-time setup from a plain resize. Setup runs
            // only while the flag is false and sets it true at the end. Later calls just update
            // the surface size and viewport.
            if (!mLiveViewGLListener.isSurfaceReady()) {

                Trace.d("Surface changed");
                GLES20.glViewport(0, 0, width, (height));
                mSurfaceViewWidth = width;
                mSurfaceViewHeight = height;
                Trace.d(Trace.Tag.GL, "Screen Width: " + mSurfaceViewWidth + "  Screen Height: " + mSurfaceViewHeight);
                if (mRendererWidth * mRendererHeight == 0) {
                    mRendererWidth = mVideoWidth;
                    mRendererHeight = mVideoHeight;
                }
                Trace.d("videoWidth = " + mVideoWidth);
                Trace.d("videoHeight = " + mVideoHeight);
                Trace.d("mRenderWidth = " + mRendererWidth);
                Trace.d("mRenderHeight = " + mRendererHeight);

                mIsAutoCorrectAngle = mLiveViewGLListener.isAutoCorrectAngle();
                Trace.d(Trace.Tag.GL, "==> A : mIsAutoCorrectAngle : " + mIsAutoCorrectAngle);
                SetViewPort();
                setVideoPresentationTime(0);
                // Must run before the engine is initialized, because it fills the front and rear
                // LSC parameters passed to initialize.
                setOpaiDataToRenderer();

                // Outside 4K the encoder is prepared first, in this GL context. If that fails,
                // setup stops before the engine and input Surface exist and the ready flag stays
                // false, so the next onSurfaceChanged tries again.
                if (!lvbPublisher.getIs4KLiveModeOn()) {
                    if (!prepareEncoder()) {
                        Trace.e("Failed to prepareEncoder...");
                        return;
                    }
                }
                // The engine supplies the external OES texture. Wrapping it in a SurfaceTexture
                // and a Surface gives the frame producer a target, and registering this renderer
                // as the frame listener drives rendering.
                mDSEngine.initialize(2, mCalibrationArrayGlobe, mLSCParamFront, mLSCParamRear);
                isEngineInitialize = true;
                texture = mDSEngine.getTextureOES();
                Trace.d(Trace.Tag.COMMON, "==> A : Texture Id : " + texture);
                mSTexture = new SurfaceTexture(texture);

                mSTexture.setOnFrameAvailableListener(this);
                Trace.d(Trace.Tag.GL, "==> A : Frame Avail Listener added ...");

                mSurface = new Surface(mSTexture);
                mLiveViewGLListener.setSurfaceReady(true);
            } else {
                Trace.d(Trace.Tag.GL, "==> A : Streaming is Running and Surface Config is changed ... New Width : " + width + " : Height : " + height);
                mSurfaceViewWidth = width;
                mSurfaceViewHeight = height;
                SetViewPort();
            }

            // In 4K mode a thumbnail surface of video size is created in the current EGL context
            // whenever none exists. onDrawFrame releases it after one capture.
            if (lvbPublisher.getIs4KLiveModeOn()) {
                if (thumbnailSurface == null) {
                    thumbnailSurface = new OutputSurface(mVideoWidth, mVideoHeight, EGL14.eglGetCurrentContext());
                }
            }

            mLiveViewGLListener.glSurfaceChanged();
            Trace.d(Trace.Tag.GL, "Entered onSurfaceChanged");
        }

        /**
         * Set Opai Data to renderer engine.
         */

        private void setOpaiDataToRenderer() {
            Trace.d();

            // Both infos fall back to 1000 when the data fails to parse or its version is not 3.
            int frontLSCInfo = 1000;
            int rearLSCInfo = 1000;

            // Returns without touching the LSC parameters when an index is already set or no data
            // exists. The engine then gets whatever parameters were stored before, which are null
            // on a fresh renderer.
            if (mLscIndex != null) {
                Trace.e(Trace.Tag.GL, "LVB:invalid opai index mLscIndex not null");
                return;
            }

            if (TextUtils.isEmpty(mOpaiData)) {
                Trace.e("LVB:invalid opai index ");
                return;
            }

            // The first 24 hex characters hold the version, the front info and the rear info.
            // Example: a string starting with 03000000 gives 0x03 | 0x00<<8 | 0x00<<16 | 0x00<<24
            // = 3. A string shorter than 24 characters, or one with a non-hex pair, throws, and
            // the catch turns that into the fallback.
            try {
                // Each value is four hex-encoded bytes, least significant byte first
                int opaiVersion = Integer.parseInt(mOpaiData.substring(0, 2), 16);

                opaiVersion |= Integer.parseInt(mOpaiData.substring(2, 4), 16) << 8;
                opaiVersion |= Integer.parseInt(mOpaiData.substring(4, 6), 16) << 16;
                opaiVersion |= Integer.parseInt(mOpaiData.substring(6, 8), 16) << 24;

                frontLSCInfo = Integer.parseInt(mOpaiData.substring(8, 10), 16);
                frontLSCInfo |= Integer.parseInt(mOpaiData.substring(10, 12), 16) << 8;
                frontLSCInfo |= Integer.parseInt(mOpaiData.substring(12, 14), 16) << 16;
                frontLSCInfo |= Integer.parseInt(mOpaiData.substring(14, 16), 16) << 24;

                rearLSCInfo = Integer.parseInt(mOpaiData.substring(16, 18), 16);
                rearLSCInfo |= Integer.parseInt(mOpaiData.substring(18, 20), 16) << 8;
                rearLSCInfo |= Integer.parseInt(mOpaiData.substring(20, 22), 16) << 16;
                rearLSCInfo |= Integer.parseInt(mOpaiData.substring(22, 24), 16) << 24;

                if (opaiVersion != 3) {
                    frontLSCInfo = rearLSCInfo = 1000;
                    Trace.e(Trace.Tag.GL, "LVB:Wrong opai version. Do not use this device. ");
                } else {

                    Trace.d(Trace.Tag.GL, "==> LVB: Opai in Byte format : " +
                            "Opaiversion : " + opaiVersion);
                    Trace.d(Trace.Tag.GL, "==> LVB: Opai in Byte format : " +
                            "FrontLSCInfo : " + frontLSCInfo);
                    Trace.d(Trace.Tag.GL, "==> LVB: Opai in Byte format : " +
                            "RearLSCInfo : " + rearLSCInfo);
                }
            } catch (Exception e) {
                frontLSCInfo = rearLSCInfo = 1000;
                Trace.e(Trace.Tag.GL, "LVB:Wrong opai value. Do not use this device. ");
            }
            // Each info value, parsed or fallback, selects the parameter array stored for the
            // engine's initialize call.
            mLSCParamFront = LSCParam_Globe.getLSCParam(frontLSCInfo);
            mLSCParamRear = LSCParam_Globe.getLSCParam(rearLSCInfo);
        }

        public void SetViewPort() {
            // The screen viewport height equals the surface height, so the vertical origin always
            // works out to 0 and the viewport fills the surface. For example, a 1080x2000 surface
            // gives x 0, y 0, 1080x2000.
            int viewportWidth = mSurfaceViewWidth;
            int viewportHeight = mSurfaceViewHeight;
            int nXOrigin = (mSurfaceViewHeight - viewportHeight) / 2;
            mViewPortOfScreen.x = 0;
            mViewPortOfScreen.y = nXOrigin;
            mViewPortOfScreen.width = viewportWidth;
            mViewPortOfScreen.height = viewportHeight;
            mViewPortOfEncoder.x = 0;
            mViewPortOfEncoder.y = 0;
            mViewPortOfEncoder.width = mRendererWidth;
            mViewPortOfEncoder.height = mRendererHeight;

            Trace.d(Trace.Tag.GL, "==> A : Runtime Surface Width Height change : Width : " + mSurfaceViewWidth + " : Height : " + mSurfaceViewHeight);

        }

        @Override
        public void onDrawFrame(javax.microedition.khronos.opengles.GL10 gl) {

            Trace.d(Trace.Tag.MEDIA, "start");

            // Holding the renderer monitor keeps onFrameAvailable and view-event updates from
            // changing the flags and angles in the middle of a frame.
            synchronized (this) {

                if (mUpdateST) {
                    try {
                        // A failed update is only logged. The transform and timestamp are still
                        // read, from the last latched frame.
                        mSTexture.updateTexImage();
                    } catch (Exception e) {
                        Trace.e(e);
                        Trace.d(Trace.Tag.GL, "Error on updating Texture... ");
                    }
                    mSTexture.getTransformMatrix(mSTMatrix);
                    mVideoPresentationTime = mSTexture.getTimestamp();

                    if (!lvbPublisher.getIs4KLiveModeOn() && mVrotListener != null) {
                        // The SurfaceTexture timestamp is in nanoseconds, so dividing by 1000
                        // gives the microsecond time used to look up rotation data. A missing
                        // entry is replaced by a fresh VrotData.
                        long timeStamp = mVideoPresentationTime / 1000;
                        mVrot = mVrotListener.getVrotData(timeStamp);
                        if (mVrot == null) {
                            Trace.e(Trace.Tag.COMMON, "No Vrot");
                            mVrot = new VrotData();
                        }
                    }
                    mUpdateST = false;
                }

                ViewEvent newEvent = new ViewEvent();
                // Modes 3 and 4 use the angles as they are. Mode 0 applies a tenth of the Y
                // animation offset to the axis chosen by mDirectionAngle, and other modes add both
                // animation offsets. The results are written back to the shared angles after
                // rendering, so the offsets build up on every draw. With mAniAngleX at 0.05, mode
                // 1 gains 0.05 in X per frame; mode 0 with direction 1 loses 0.1*mAniAngleY in X
                // per frame.
                if (mSelectMode == 3 || mSelectMode == 4) {
                    newEvent.angleX = mAngleX;
                    newEvent.angleY = mAngleY;
                } else {
                    if (mSelectMode == 0) {
                        if (mDirectionAngle == 1) {
                            newEvent.angleX = mAngleX - 0.1f * mAniAngleY;
                            newEvent.angleY = mAngleY;
                        } else {
                            newEvent.angleX = mAngleX;
                            if (mDirectionAngle == 3) {
                                newEvent.angleY = mAngleY + 0.1f * mAniAngleY;
                            } else {
                                newEvent.angleY = mAngleY - 0.1f * mAniAngleY;
                            }
                        }
                    } else {
                        newEvent.angleX = mAngleX + mAniAngleX;
                        newEvent.angleY = mAngleY + mAniAngleY;
                    }
                }
                newEvent.angleZ = mAngleZ;
                newEvent.fScale = mScale;
                newEvent.fScaleCenterX = fScaleCenterX;
                newEvent.fScaleCenterY = fScaleCenterY;
                newEvent.isZoom = isZoom;
                newEvent.hcYaw = mHCYaw;
                // Called once per draw with the video size, ahead of every renderViewMode call
                // below.
                mDSEngine.processDP2FBO(mVideoWidth, mVideoHeight);

                // In 4K mode no encoder runs here. The only extra pass is a one-shot thumbnail
                // rendered at broadcast size into the offscreen thumbnail surface and read back.
                // The surface is then released and the saved EGL state restored.
                if( lvbPublisher.getIs4KLiveModeOn() ) {
                    if( bSaveThumbnail && !TextUtils.isEmpty(mThumbnailPath) ) {
                        if( thumbnailSurface != null ) {
                            EGLHelper.saveCurrentEGL();
                            thumbnailSurface.makeCurrent();
                            mDSEngine.renderViewMode(mLiveBroadcastingWidth, mLiveBroadcastingHeight, mEncoderSelectMode,
                                    0, 0, 0, 0, 0,
                                    0, 0, 1.0f, 0, 0, 0, 0, false);
                            saveFrame(gl, mThumbnailPath);
                            thumbnailSurface.release();
                            thumbnailSurface = null;
                            EGLHelper.restoreEGL();
                        } else {
                            Trace.d(Trace.Tag.COMMON, "thumbnail surface is null");
                        }
                    }
                } else {
                    if( mEncoder != null ) {
                        // The EGL state is saved here and restored after the encoder pass, so the
                        // screen pass below runs in the state the draw started with.
                        EGLHelper.saveCurrentEGL();
                        mEncoder.prepareFrame();

                        if( !mIsAutoCorrectAngle ) {
                            // This zeroes the shared mVrot object itself, so the screen pass below
                            // also renders without correction.
                            mVrot.set(0.0F, 0.0F, 0.0F);
                        }

                        // The encoder pass uses the encoder mode with neutral angles and scale 1,
                        // taking only head yaw plus rotation correction, so the broadcast ignores
                        // the viewer's drag and zoom. endFrame stamps it with the SurfaceTexture
                        // timestamp.
                        mDSEngine.renderViewMode(mLiveBroadcastingWidth, mLiveBroadcastingHeight, mEncoderSelectMode,
                                0, 0, 0, 0, 0,
                                0, 0, 1.0f, 0, newEvent.hcYaw + mVrot.getYaw(), mVrot.getPitch(), mVrot.getRoll(), false);

                        mEncoder.endFrame(mVideoPresentationTime);
                        // Outside 4K, the thumbnail is read back after the encoder pass and before
                        // the EGL state is restored.
                        if( bSaveThumbnail && !TextUtils.isEmpty(mThumbnailPath) ) {
                            saveFrame(gl, mThumbnailPath);
                        }

                        EGLHelper.restoreEGL();
                    } else {
                        Trace.e(Trace.Tag.COMMON, "mEncoder is null. Wait for change resolution and prepareEncoder");
                    }
                }

                // The screen pass uses the full viewer state, passing zoom as 1 or 0.
                mDSEngine.renderViewMode(mViewPortOfScreen.width, mViewPortOfScreen.height, mSelectMode,
                        0, 0, newEvent.angleX, newEvent.angleY, newEvent.angleZ,
                        newEvent.fScaleCenterX, newEvent.fScaleCenterY, newEvent.fScale, newEvent.isZoom ? 1.0f : 0.0f,
                        newEvent.hcYaw + mVrot.getYaw(), mVrot.getPitch(), mVrot.getRoll(), true);

                // Writing the angles back keeps the animation offsets applied above.
                mAngleX = newEvent.angleX;
                mAngleY = newEvent.angleY;
                mAngleZ = newEvent.angleZ;
                mScale = newEvent.fScale;

            }
            // Runs after rendering, so while the screen is blanked, or before the first frame, the
            // view shows the clear colour: transparent black, set in onSurfaceCreated.
            if (isBlankScreen || !isFastFrameAvail) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            }
        }

        /**
         * Reads the current framebuffer on the GL thread at video size, 4 bytes per RGBA pixel;
         * 1920x960 gives 7,372,800 bytes. A new thread then builds a bitmap from the buffer, flips
         * it with ImageUtils and writes a JPEG at quality 90. The flag is cleared first so the
         * next draw does not capture again.
         */
        public void saveFrame(javax.microedition.khronos.opengles.GL10 gl, String filename) {
            Trace.d(Trace.Tag.GL, "start save frame");

            bSaveThumbnail = false;
            final int width = mVideoWidth;
            final int height = mVideoHeight;

            ByteBuffer buf = ByteBuffer.allocateDirect(width * height * 4);
            buf.order(ByteOrder.LITTLE_ENDIAN);
            gl.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
            GlUtil.checkGlError("glReadPixels");
            buf.rewind();

            mSaveThumbnailThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    Trace.d(Trace.Tag.GL, "start save thumbnail thread: " + filename);

                    BufferedOutputStream bos = null;

                    // Only a missing-file error is caught and logged. The stream is closed in the
                    // finally block in every case.
                    try {
                        bos = new BufferedOutputStream(new FileOutputStream(filename));
                        Bitmap bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                        bufferBitmap.copyPixelsFromBuffer(buf);
                        bufferBitmap = ImageUtils.flipBitmap(bufferBitmap, 0, 1);

                        bufferBitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
                        bufferBitmap.recycle();
                    } catch (FileNotFoundException e) {
                        Trace.e(e);
                    } finally {
                        if (bos != null) {
                            try {
                                bos.close();
                            } catch (IOException e) {
                                Trace.e(e);
                            }
                        }
                    }
                    Trace.d(Trace.Tag.GL, "Saved " + width + "x" + height + " frame as '" + filename + "'");
                }
            });
            // The thread is kept in the public field mSaveThumbnailThread and named after the
            // output file.
            mSaveThumbnailThread.setName(filename);
            mSaveThumbnailThread.start();
        }

        @Override
        public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
            Trace.bulkMedia("call requestRender().");
            isFastFrameAvail = true;
            mUpdateST = true;
            requestRender();

        }

        /**
         * Creates a new encoder on every call, with this renderer as its callback and the muxer
         * listener attached. If the encoder reports it is not yet prepared, it is set up at
         * broadcast size with the listener's bitrate in the current EGL context, and the result of
         * that setup is returned. The frame rate is 30, or 24 when 4K mode is on.
         */
        private boolean prepareEncoder() {
            Trace.d(Trace.Tag.GL, "start");

            mEncoder = new LVBSurfaceVideoEncoder(this);

            mEncoder.setLiveURLShareListener(mLVBMuxerListener);

            if (!mEncoder.isPrepared()) {
                EGLContext eglContext;
                eglContext = EGL14.eglGetCurrentContext();
                int encoderBitrate = mLiveViewGLListener.getEncodingBitRate();
                int frameRate = 30;

                if (lvbPublisher.getIs4KLiveModeOn()) {
                    frameRate = 24;
                }

                Trace.d(Trace.Tag.COMMON, "==> A : Encoder Bitrate : " + encoderBitrate + "  : Frame Rate : " + frameRate);
                Trace.d(Trace.Tag.COMMON, "==> A : Encoder Width : " + mLiveBroadcastingWidth + "  : Height : " + mLiveBroadcastingHeight);

                return mEncoder.prepareEncoder(mLiveBroadcastingWidth, mLiveBroadcastingHeight, encoderBitrate, frameRate, eglContext, true);
            }
            return true;
        }


        /**
         * Builds three paths under the temp storage from one generated name: the save file
         * NAME.mp4, the recording NAME_TMP.mp4 and the thumbnail NAME_TMP.jpg, then arms the
         * thumbnail capture. If the muxer singleton is still running, it is stopped and the call
         * waits for that, without starting a new muxer. Otherwise, outside 4K, the encoder gets
         * the singleton and starts it with both paths and the RTMP URL. Nothing happens without an
         * encoder.
         */
        public void startEncoderMuxer(boolean autoSave) {

            Trace.d(Trace.Tag.GL, "==> A : LVB : Start Encoder Muxer : isAutoSave : " + autoSave);

            if (mEncoder != null) {
                String strFilePath = PUtils.createLVBSaveFileName();
                mSaveVideoPath = PUtils.getDefaultLVBTempStorage() + "/" + strFilePath + ".mp4";
                mVideoPath = PUtils.getDefaultLVBTempStorage() + "/" + strFilePath + "_TMP" + ".mp4";
                mThumbnailPath = PUtils.getDefaultLVBTempStorage() + "/" + strFilePath + "_TMP" + ".jpg";
                bSaveThumbnail = true;

                Trace.d(Trace.Tag.GL, "==> A : LVB : mLiveRtmpUrl set : " + !TextUtils.isEmpty(mLiveRtmpUrl));
                Trace.d(Trace.Tag.GL, "==> A : LVB : mVideoPath : " + mVideoPath);
                Trace.d(Trace.Tag.GL, "==> A : LVB : mSaveVideoPath : " + mSaveVideoPath);

                if (LVBMediaMuxer.getInstance().isMuxing()) {
                    Trace.d(Trace.Tag.GL, "==> A : Muxer is not stopped yet. Wait for Stop Muxer ...");
                    LVBMediaMuxer.getInstance().stopMuxer();
                    mLiveViewGLListener.waitUntilMuxerStop();
                } else {

                    if (!lvbPublisher.getIs4KLiveModeOn()) {
                        mEncoder.setMediaMuxer(LVBMediaMuxer.getInstance());
                        mEncoder.startMuxer(mVideoPath, mLiveRtmpUrl, mSaveVideoPath, mContext);
                    }
                }
            }
        }

        /**
         * With a live encoder the stop goes through it; otherwise the singleton is stopped
         * directly.
         */
        public void stopLvbMuxer() {

            Trace.d(Trace.Tag.GL, "==> A : LVB : Stop Encoder Muxer ...");

            if (mEncoder != null) {
                // encoder is alive. Release Muxer from Encoder.
                Trace.d(Trace.Tag.GL, "==> A : LVB : Release Muxer instance ...");
                mEncoder.muxerStop();
            } else {
                Trace.d(Trace.Tag.GL, "==> A : Encoder is not alive. Stop Encoder from Original Instance...");
                LVBMediaMuxer.getInstance().stopMuxer();
            }
        }

        public void pauseLvbMuxer() {
            Trace.d(Trace.Tag.GL, "==> A : LVB : pause Encoder Muxer ...");

            if (mEncoder != null) {
                Trace.d(Trace.Tag.GL, "==> A : Encoder alive for Pause Muxer ...");
                mEncoder.muxerPause();
            } else {
                Trace.d(Trace.Tag.GL, "==> A : Encoder is not alive. Pause is done from Original Instance...");
                LVBMediaMuxer.getInstance().pauseMuxer();
            }
        }

        /**
         * Resume needs the encoder, which is handed the singleton again before resuming. Without
         * an encoder the call only logs.
         */
        public void resumeLvbMuxer() {
            Trace.d(Trace.Tag.GL, "==> A : LVB : resume Encoder Muxer ...");

            if (mEncoder != null) {
                mEncoder.setMediaMuxer(LVBMediaMuxer.getInstance());
                mEncoder.muxerResume();
            } else {
                Trace.d(Trace.Tag.GL, "==> A : Encoder is not alive. Resume is not possible...");
            }
        }

        /**
         * Audio is forwarded to the encoder only once an audio format has been set and an encoder
         * exists. Earlier buffers are kept only as the latest reference and never written.
         */
        @Override
        public void setAudioData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
            Trace.d(Trace.Tag.MEDIA, "==> A : Audio data received ... : Audio Flag : " + bufferInfo.flags);

            mAudioBuffer = byteBuffer;
            mAudioInfo = bufferInfo;

            if (mAudioFormat != null) {

                if (mAudioBuffer != null && mEncoder != null) {
                    mEncoder.writeAudio(mAudioBuffer, mAudioInfo);
                }
            }
        }

        @Override
        public void setAudioFormat(MediaFormat mediaFormat) {

            Trace.d(Trace.Tag.COMMON, "==> A : LVB : Audio Format Set : " + mediaFormat);
            mAudioFormat = mediaFormat;
        }

        @Override
        public MediaFormat getAudioFormat() {
            Trace.d(Trace.Tag.COMMON, "==> A : LVB : Audio Format : " + mAudioFormat);
            return mAudioFormat;
        }

        public void setVideoPresentationTime(long timeStamp) {
            // Intentionally does nothing.
        }

        /**
         * Asks the media scanner to index the recording and the save file, skipping a path that is
         * empty or contains the marker .t.e.m.p. Only the save path is cleared afterwards, and any
         * exception is logged.
         */
        @Override
        public void muxerStopped() {
            Trace.d(Trace.Tag.COMMON, "==> A : LVB : Muxer stopped ...");

            try {
                if (!mVideoPath.isEmpty() && !mVideoPath.contains(".t.e.m.p")) {
                    Trace.d(Trace.Tag.COMMON, "muxerStopped, mResultFile (mVideoPath): " + mVideoPath);

                    String mimeType = Utils.getMimeType(mVideoPath);

                    MediaScannerConnection.scanFile(mContext, new String[]{
                                    SDCardUtils.changePathFromMntToStorage(mVideoPath)},
                            new String[]{mimeType}, null);
                }

                if (!mSaveVideoPath.isEmpty() && !mSaveVideoPath.contains(".t.e.m.p")) {
                    Trace.d(Trace.Tag.COMMON, "muxerStopped, mResultFile (mSaveVideoPath): " + mSaveVideoPath);

                    String mimeType = Utils.getMimeType(mSaveVideoPath);

                    MediaScannerConnection.scanFile(mContext, new String[]{
                                    SDCardUtils.changePathFromMntToStorage(mSaveVideoPath)},
                            new String[]{mimeType}, null);
                }

                mSaveVideoPath = "";
            } catch (Exception e) {
                Trace.e(e);
            }
        }

    }

    public void setLiveViewGLListener(LiveViewGLListener listener) {
        Trace.d(Trace.Tag.GL, "Entered setLiveEventListener");
        mLiveViewGLListener = listener;
    }

    public void setLiveURLShareListener(LVBMuxerListener listener) {
        Trace.d(Trace.Tag.GL, "Entered setLiveURLShareListener");
        mLVBMuxerListener = listener;
    }

    /**
     * This function initialize renderer.
     * This function call should be done first.
     */
    public void init() {
        // Requests an OpenGL ES 2.0 context, creates and attaches the renderer, and renders only
        // on request. Every forwarding method that uses mMyRenderer depends on this call.
        Trace.d(Trace.Tag.GL, "Entered init");

        setEGLContextClientVersion(2);
        mMyRenderer = new MyRenderer();
        setRenderer(mMyRenderer);

        setRenderMode(RENDERMODE_WHEN_DIRTY);
        rendererSet = true;

        setVideoPresentationTime(0);
    }

    /**
     * In 4K mode the encoder size becomes 4096x2048 and the screen mode 4; the encoder mode is
     * left as it is. A later setCurrentResolution replaces this size with its second resolution.
     */
    public void setLVBPublisher(LVBPublisher publisher) {
        lvbPublisher = publisher;

        if (lvbPublisher.getIs4KLiveModeOn()) {
            mLiveBroadcastingWidth = 4096;
            mLiveBroadcastingHeight = 2048;

            mSelectMode = 4;
        }
    }


    public void startEncoderMuxer(boolean autoSave) {
        Trace.d(Trace.Tag.GL, "isAutoSave = " + autoSave);
        if (mMyRenderer != null) {
            mMyRenderer.startEncoderMuxer(autoSave);
        }
    }

    /**
     * Builds a new TS muxer manager on each call, so pause, resume and stop in 4K act on the
     * latest one. The save and stream paths use separate currentTimeMillis reads, which can
     * differ. The thumbnail path follows the generated name, as in startEncoderMuxer.
     */
    public LVBTsMuxerManager start4kTsMuxer() {
        String strFilePath = PUtils.createLVBSaveFileName();
        String mSaveVideoPath = PUtils.getDefaultLVBTempStorage() + "/" + "SAM_" + System.currentTimeMillis() + ".mp4";
        String mVideoPath = PUtils.getDefaultLVBTempStorage() + "/" + "LVBTEST_" + System.currentTimeMillis() + ".ts";
        mThumbnailPath = PUtils.getDefaultLVBTempStorage() + "/" + strFilePath + "_TMP" + ".jpg";
        bSaveThumbnail = true;

        Trace.d(Trace.Tag.GL, "==> A : LVB : mLiveRtmpUrl set : " + !TextUtils.isEmpty(mLiveRtmpUrl));
        Trace.d(Trace.Tag.GL, "==> A : LVB : mVideoPath : " + mVideoPath);
        Trace.d(Trace.Tag.GL, "==> A : LVB : mSaveVideoPath : " + mSaveVideoPath);

        mTsMuxerMan = new LVBTsMuxerManager();
        mTsMuxerMan.setMediaMuxer(LVBMediaMuxer.getInstance(), mLVBMuxerListener);
        mTsMuxerMan.initTsMuxer(mVideoPath, mLiveRtmpUrl, mSaveVideoPath, mContext);

        return mTsMuxerMan;
    }

    /**
     * Resume, pause and stop all choose their target by the 4K flag: the TS manager when 4K is on,
     * the renderer's encoder path otherwise. With no renderer, or in 4K with no manager yet, they
     * do nothing.
     */
    public void resumeLvbMuxer() {
        boolean mIs4kLiveMode = lvbPublisher.getIs4KLiveModeOn();
        Trace.d(Trace.Tag.GL, "resumeLvbMuxer 4k : " + mIs4kLiveMode);

        if (mMyRenderer != null) {
            if (mIs4kLiveMode) {
                if (mTsMuxerMan != null) {
                    mTsMuxerMan.resumeTsMuxer();
                }
            } else {
                mMyRenderer.resumeLvbMuxer();
            }
        }
    }

    public void pauseLvbMuxer() {
        boolean mIs4kLiveMode = lvbPublisher.getIs4KLiveModeOn();
        Trace.d(Trace.Tag.GL, "pauseLvbMuxer 4k : " + mIs4kLiveMode);

        if (mMyRenderer != null) {
            if (mIs4kLiveMode) {
                if (mTsMuxerMan != null) {
                    mTsMuxerMan.pauseTsMuxer();
                }
            } else {
                mMyRenderer.pauseLvbMuxer();
            }
        }
    }

    public void stopLvbMuxer() {
        boolean mIs4kLiveMode = lvbPublisher.getIs4KLiveModeOn();
        Trace.d(Trace.Tag.GL, "stopLvbMuxer 4k : " + mIs4kLiveMode);

        if (mMyRenderer != null) {
            if (mIs4kLiveMode) {
                if (mTsMuxerMan != null) {
                    mTsMuxerMan.stopTsMuxer();
                }
            } else {
                mMyRenderer.stopLvbMuxer();
            }
        }
    }

    /**
     * Holds the renderer monitor so release does not overlap a draw or a view update. It releases
     * the engine and encoder and drops the thumbnail surface, which onSurfaceChanged can create
     * again in 4K mode.
     */
    public void release() {
        synchronized (mMyRenderer) {
            mMyRenderer.releaseJNI();
            if (thumbnailSurface != null) {
                thumbnailSurface.release();
                thumbnailSurface = null;
            }
        }
    }

    /**
     * This Function Set the rotation angle
     *
     * @param degree rotate angle.
     */
    public void setRotation(int degree) {
        // Only 0, 90, 180 and 270 change the flags. Any other value is stored but leaves rotate
        // and positive as they were.
        this.degree = degree;

        switch (this.degree) {
            case 90:
                rotate = true;
                positive = false;
                break;
            case 180:
                rotate = false;
                positive = true;
                break;
            case 270:
                rotate = true;
                positive = true;
                break;
            case 0:
                rotate = false;
                positive = false;
                break;
            default:
                break;
        }
    }

    public Surface getMySurface() {
        return mSurface;
    }

    /**
     * Both resolutions must be non-null, since they are read for logging before being stored, and
     * init must have run. setResolution then resizes the renderer, the video and the encoder.
     */
    public void setCurrentResolution(DSCResolution resolution, DSCResolution mYoutubeResolution) {
        Trace.d(Trace.Tag.GL, "==> A : setCurrentResolution : " + resolution.getWidth() + " : " + resolution.getHeight());
        Trace.d(Trace.Tag.GL, "==> A : mYoutubeResolution : " + mYoutubeResolution.getWidth() + " : " + mYoutubeResolution.getHeight());

        mCurrentResolution = resolution;
        this.mYoutubeResolution = mYoutubeResolution;
        mMyRenderer.setResolution();
    }

    /**
     * onDrawFrame reads these animation offsets under the renderer monitor, while these setters
     * lock the view itself, so the two sides use different locks.
     */
    public synchronized void setAniAngleX(float angle) {
        mAniAngleX = angle;
    }

    public synchronized void setAniAngleY(float angle) {
        mAniAngleY = angle;
    }

    public synchronized void setDirAngle(int angle) {
        mDirectionAngle = angle;
    }

    private void setSelectMode(int currentMode) {
        // Locks the view, not the renderer. The view event callers already hold the renderer
        // monitor when they call this.
        synchronized (this) {
            mSelectMode = currentMode;
            if (mSelectMode == 4) {
                mEncoderSelectMode = 4;
            } else {
                mEncoderSelectMode = 0;
            }
            Trace.d(Trace.Tag.GL, "==> A : Selected mode: " + mSelectMode + " : Encoder Mode : " + mEncoderSelectMode);
        }
    }

    public void setAutoCorrectAngle(boolean isAutoCorrect) {
        synchronized (this) {
            mIsAutoCorrectAngle = isAutoCorrect;
            Trace.d(Trace.Tag.GL, "==> A : Auto Correct Angle set " + mIsAutoCorrectAngle);
        }
    }

    /**
     * Bounds are strict, so a point exactly on an edge counts as outside, and setViewEvent then
     * centres the zoom.
     */
    public boolean iszoomCenterPointIsInViewport(float fCenterXInDisplayCoord, float fCenterYInDisplayCoord) {

        Trace.d(Trace.Tag.GL, "x = " + fCenterXInDisplayCoord + "y = " + fCenterYInDisplayCoord);
        Trace.d(Trace.Tag.GL, "mViewPortOfScreen.x = " + mViewPortOfScreen.x + "mViewPortOfScreen.y = " + mViewPortOfScreen.y);
        Trace.d(Trace.Tag.GL, "mViewPortOfScreen.width = " + mViewPortOfScreen.width + "mViewPortOfScreen.height = " + mViewPortOfScreen.height);

        if (fCenterXInDisplayCoord > mViewPortOfScreen.x && fCenterXInDisplayCoord < mViewPortOfScreen.x + mViewPortOfScreen.width) {
            if (fCenterYInDisplayCoord > mViewPortOfScreen.y && fCenterYInDisplayCoord < mViewPortOfScreen.y + mViewPortOfScreen.height) {
                Trace.d(Trace.Tag.GL, "Zoom Center is in ViewPort Rect");

                return true;
            }
        }
        return false;
    }

    public void setFastFrameAvail(boolean isFastFrameAvail) {
        Trace.d(Trace.Tag.RVF, "==> A : MyGLSurfaceView setFastFrameAvail .... : isFastFrameAvail : " + isFastFrameAvail);
        mMyRenderer.setFastFrameAvail(isFastFrameAvail);
    }

    /**
     * In effect a no-op, since the renderer's setVideoPresentationTime does nothing. The null
     * check lets init call it safely.
     */
    public void setVideoPresentationTime(long timeStamp) {
        if (mMyRenderer != null) {
            mMyRenderer.setVideoPresentationTime(timeStamp);
        }
    }

    public boolean isRendererSet() {
        return rendererSet;
    }

}
