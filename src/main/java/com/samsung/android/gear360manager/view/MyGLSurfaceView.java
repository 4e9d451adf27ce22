/*
 * Shows a live 360-degree camera stream on a GLSurfaceView and stitches it through one of two
 * native engines, picked by GlobalVar.isMmgEngine. The outer view holds touch and animation state
 * and forwards calibration, lens-shading and resolution data to the inner MyRenderer. On the first
 * onSurfaceChanged, the renderer sets up the chosen engine, wraps its texture in a SurfaceTexture
 * and exposes a Surface through getMySurface. Each frame written to that Surface calls
 * onFrameAvailable, which requests a render; onDrawFrame then latches the texture, merges the view
 * angles into a ViewEvent and asks the engine to draw. init must run before any other call,
 * because every forwarding method uses the renderer it creates.
 */
package com.samsung.android.gear360manager.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.Surface;

import com.arcsoft.fisheye.panorama.codec.ConvertingCallback;
import com.arcsoft.fisheye.panorama.codec.VrotDataListener;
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
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.datatype.DSCResolution;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.config.GlobalVar;
import com.samsung.android.gear360manager.engine.LSCParam_Globe;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.meta360.VrotData;
import com.samsung.android.secvision.stitch360.DynamicStitch2D;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView that owns the view state and forwards setup calls to its MyRenderer, so callers
 * only hold the view.
 */
public class MyGLSurfaceView extends GLSurfaceView {

    /**
     * These view parameters are static, so every instance of this view shares and overwrites the
     * same angles, scale and zoom centre; the renderer writes them back after each frame.
     */
    private static float fScaleCenterX;
    private static float fScaleCenterY;
    private static float mAngleX = 0.0f;
    private static float mAngleY = (float) Math.PI;
    private static float mAngleZ = 0.0f;
    private static boolean isZoom = false;
    private static float mHCYaw = 0.0f;
    private static float mScale;
    /**
     * Set through setCurrentResolution and read only by setResolution, so it must be set before
     * that method runs.
     */
    private DSCResolution mCurrentResolution;
    private MyRenderer mMyRenderer;
    /**
     * Renderer and video sizes are set equal by setResolution, and onSurfaceChanged copies the
     * video size in while the renderer size is still zero.
     */
    private int mRendererHeight;
    private int mRendererWidth;
    private Surface mSurface;
    private int mVideoHeight;
    private int mVideoWidth;

    /**
     * Becomes true only in init, which lets callers check whether the renderer exists before they
     * forward to it.
     */
    private boolean rendererSet = false;
    private int mSurfaceViewWidth = 0;
    private int mSurfaceViewHeight = 0;

    /**
     * Flags derived from the angle given to setRotation; see that method for the mapping.
     */
    private boolean rotate = false;
    private boolean positive = false;
    private String mYoutubeRtmpUrl = "";
    private Context mContext = null;

    /**
     * Native stitching engine, used only when GlobalVar.isMmgEngine is true; it is created with
     * the view but initialised later, in onSurfaceChanged.
     */
    private DynamicStitch2D mDSEngine = new DynamicStitch2D();
    private boolean mAquaMode = false;

    /**
     * Animation offsets and direction, each set from another thread through synchronized setters
     * and read on the GL thread in onDrawFrame.
     */
    private int degree = 0;
    private float mAniAngleX = 0.0f;
    private float mAniAngleY = 0.0f;
    private int mDirectionAngle = 1;

    /**
     * Current view mode; setViewEvent, resetViewEvent and onDrawFrame all branch on it, and it is
     * passed straight to the engines.
     */
    private int mSelectMode = 0;

    /**
     * Filled from the SurfaceTexture on every latched frame and handed to the native stitcher with
     * each render call.
     */
    private final float[] mSTMatrix = new float[16];
    private CamOrientation mOrientation = new CamOrientation();
    /**
     * The encoder viewport covers the renderer size, and the screen viewport covers the surface;
     * the screen one is also used to turn touch coordinates into zoom-centre fractions.
     */
    private ViewPort mViewPortOfEncoder = new ViewPort();
    private ViewPort mViewPortOfScreen = new ViewPort();

    /**
     * Sets mAngleY to 0 even though the static initialiser set it to PI; because the field is
     * static, building a second view also resets the first one's yaw.
     */
    public MyGLSurfaceView(Context context) {
        super(context);
        Trace.d(Trace.Tag.GL, "==> A : Still dreaming ...");
        mAngleY = 0.0f;
        mContext = context;
        Trace.d(Trace.Tag.GL, "Entered constructor MyGLSurfaceView");
    }

    public MyGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Trace.d(Trace.Tag.GL, "==> A : Still dreaming ...");
        mAngleY = 0.0f;
        mContext = context;
        Trace.d(Trace.Tag.GL, "Entered constructor MyGLSurfaceView");
    }

    /**
     * Only stores the value; no shown code reads it back.
     */
    public void setYoutubeRtmpUrl(String youtubeRtmpUrl) {
        this.mYoutubeRtmpUrl = youtubeRtmpUrl;
    }

    /**
     * Read once, when onSurfaceChanged sets up the native engine, so a change made after the
     * surface is ready has no effect until the engine is set up again.
     */
    public void setAquaMode(boolean aquaMode) {
        this.mAquaMode = aquaMode;
    }

    /**
     * Takes the renderer's monitor, the same lock held by setViewEvent and onDrawFrame, so the
     * mode and the angles change together between frames and never in the middle of one.
     */
    public void setRendererViewEvent(GLVectorEvent glv, int mode) {
        synchronized (mMyRenderer) {
            mSelectMode = mode;
            Trace.d(Trace.Tag.GL, "mgk==> Selected mode: " + mSelectMode);
            mMyRenderer.setViewEvent(glv);
        }
    }

    /**
     * Updates the mode first so that resetViewEvent picks the default scale for the new mode.
     */
    public void setRendererResetViewEvent(int mode) {
        synchronized (mMyRenderer) {
            mSelectMode = mode;
            Trace.d(Trace.Tag.GL, "mgk==> Selected mode: " + mSelectMode);
            mMyRenderer.resetViewEvent();
        }
    }

    /**
     * Same as the overload above, but the reset also points the yaw at the front or the rear lens.
     */
    public void setRendererResetViewEvent(boolean isFront, int mode) {
        synchronized (mMyRenderer) {
            mSelectMode = mode;
            Trace.d(Trace.Tag.GL, "mgk==> Selected mode: " + mSelectMode);
            mMyRenderer.resetViewEvent(isFront);
        }
    }

    /**
     * Calibration, lens-shading and opai data are read only during the first full run of
     * onSurfaceChanged, so they must be set before the surface is configured.
     */
    public void setRendererCalibrationData(int[] data) {
        mMyRenderer.setCalibrationData(data);
    }

    public void setRendererCalibrationDataGlobe(double[] data) {
        mMyRenderer.setCalibrationData_globe(data);
    }

    public void setLSCData(int[] data) {
        mMyRenderer.setLSCData(data);
    }

    public void setOpaiData(String data) {
        mMyRenderer.setOpaiData(data);
    }

    public MyRenderer getRenderer() {
        return mMyRenderer;
    }

    /**
     * The listener is called on every latched frame in onDrawFrame, so it has to be set before the
     * first frame arrives.
     */
    public void setVrotDataListener(VrotDataListener listener) {
        mMyRenderer.setVrotDataListener(listener);
    }

    /**
     * Blanks the output by setting the time-lapse flag; onDrawFrame then clears the frame after
     * drawing it.
     */
    public void makeBlankSurface() {
        mMyRenderer.makeBlank();
    }

    public void makeNormalSurface() {
        mMyRenderer.makeNormal();
    }

    /**
     * Must be called before the view is attached and before any forwarding method, since all of
     * them use mMyRenderer. It asks for an OpenGL ES 2 context, and render mode 0 is
     * GLSurfaceView's when-dirty mode, so frames are drawn only when requestRender is called.
     */
    public void init() {
        Trace.d(Trace.Tag.GL, "Entered init");
        setEGLContextClientVersion(2);
        mMyRenderer = new MyRenderer();
        setRenderer(mMyRenderer);
        setRenderMode(0);
        rendererSet = true;
    }

    /**
     * Releases whichever native engine GlobalVar.isMmgEngine selects.
     */
    public void release() {
        mMyRenderer.releaseJNI();
    }

    /**
     * Maps the degree value to two flags: 0 gives false/false, 90 gives true/false, 180 gives
     * false/true and 270 gives true/true; any other value keeps the previous flags but still
     * updates degree.
     */
    public void setRotation(int rotation) {
        degree = rotation;
        int i = degree;
        if (i == 0) {
            rotate = false;
            positive = false;
        } else if (i == 90) {
            rotate = true;
            positive = false;
        } else if (i != 180) {
            if (i == 270) {
                rotate = true;
                positive = true;
            }
        } else {
            rotate = false;
            positive = true;
        }
    }

    /**
     * Null until the first full run of onSurfaceChanged has built the SurfaceTexture; a producer
     * draws decoded frames into this Surface.
     */
    public Surface getMySurface() {
        return mSurface;
    }

    /**
     * Stores the resolution and has the renderer copy it into the video and renderer sizes at
     * once, then rebuild the viewports.
     */
    public void setCurrentResolution(DSCResolution resolution) {
        Trace.d(Trace.Tag.GL, "mgk==> setCurrentResolution : Width : " + resolution.getWidth() + " : Height : " + resolution.getHeight());
        mCurrentResolution = resolution;
        mMyRenderer.setResolution();
    }

    /**
     * These setters lock the view itself, not the renderer, so they only make the field writes
     * visible to the GL thread.
     */
    public synchronized void setAniAngleX(float angleChangeX) {
        mAniAngleX = angleChangeX;
    }

    public synchronized void setAniAngleY(float angleChangeY) {
        mAniAngleY = angleChangeY;
    }

    public synchronized void setDirAngle(int dir) {
        mDirectionAngle = dir;
    }

    /**
     * Tests the point against the screen viewport with strict comparisons, so a point lying
     * exactly on an edge counts as outside.
     */
    public boolean isZoomCenterPointIsInViewport(float fX, float fY) {
        Trace.d(Trace.Tag.GL, "x = " + fX + "y = " + fY);
        Trace.d(Trace.Tag.GL, "mViewPortOfScreen.x = " + this.mViewPortOfScreen.x + "mViewPortOfScreen.y = " + this.mViewPortOfScreen.y);
        Trace.d(Trace.Tag.GL, "mViewPortOfScreen.width = " + this.mViewPortOfScreen.width + "mViewPortOfScreen.height = " + this.mViewPortOfScreen.height);
        if (fX > this.mViewPortOfScreen.x && fX < this.mViewPortOfScreen.x + this.mViewPortOfScreen.width && fY > this.mViewPortOfScreen.y && fY < this.mViewPortOfScreen.y + this.mViewPortOfScreen.height) {
            Trace.d(Trace.Tag.GL, "Zoom Center is in ViewPort Rect");
            return true;
        }
        return false;
    }

    /**
     * Lets the caller mark a frame as already present, so that onDrawFrame stops clearing the
     * output.
     */
    public void setFastFrameAvail(boolean isAvail) {
        Trace.d(Trace.Tag.RVF, "==> A : MyGLSurfaceView setFastFrameAvail .... : isFastFrameAvail : " + isAvail);
        mMyRenderer.setFastFrameAvail(isAvail);
    }

    public boolean isRendererSet() {
        return rendererSet;
    }

    /**
     * Renders on the GL thread and receives frame-available callbacks from the SurfaceTexture; its
     * own monitor guards mUpdateST and the view state that onDrawFrame consumes.
     */
    public class MyRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener, ConvertingCallback {
        private double[] mCalibrationArrayGlobe = null;
        private int[] mCalibrationArray = null;
        private final int MAX_FRAME_SKIP_CNT = 1;
        private final float VR_MODE_INITIAL_SIZE_COEF = 1.0f;
        /**
         * Replaced on each latched frame with the data the listener returns for that frame's
         * timestamp.
         */
        VrotData mVrot = new VrotData();
        private VrotDataListener mVrotListener;
        private MediaFormat mAudioFormat = null;
        private RGBLSCIndex mLscIndex = null;
        private double[] mLSCParamFront = null;
        private double[] mLSCParamRear = null;
        private String mOpaiData = null;
        /**
         * Counts draw calls; only the first call after creation skips the engine render, as traced
         * in onDrawFrame.
         */
        private int nFrameSkipCnt = 0;
        private SurfaceTexture mSTexture;
        /**
         * While true, onDrawFrame clears the output after rendering, which is how makeBlank blanks
         * the view.
         */
        private boolean isTimeLapse = false;
        private boolean isFastFrameAvail = false;
        private int texture;
        /**
         * Set by onFrameAvailable and cleared by onDrawFrame once updateTexImage has latched the
         * new frame on the GL thread.
         */
        private boolean mUpdateST = false;
        private String mVideoPath = "";

        /**
         * Private, so only init in the outer view creates the renderer.
         */
        private MyRenderer() {
        }

        public void setFastFrameAvail(boolean isAvail) {
            isFastFrameAvail = isAvail;
        }

        /**
         * Sets the view back to its mode defaults: yaw 0, pitch 0, or -PI/2 in mode 7, and a zoom
         * centre of 0.5, 0.5 with zoom off. Mode 2 starts at scale 2 and modes 0, 1, 3, 4, 6 and 7
         * at scale 1; any other mode keeps its current scale.
         */
        private void resetViewEvent() {
            Trace.d(Trace.Tag.RVF, "==> A : MyGLSurfaceView resetViewEvent ....");
            synchronized (this) {
                MyGLSurfaceView.mAngleX = 0.0f;
                if (mSelectMode == 7) {
                    MyGLSurfaceView.mAngleX = -1.5707964f;
                }
                MyGLSurfaceView.mAngleY = 0.0f;
                switch (mSelectMode) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                        MyGLSurfaceView.mScale = 1.0f;
                        break;
                    case 2:
                        MyGLSurfaceView.mScale = 2.0f;
                        break;
                    case 6:
                    case 7:
                        MyGLSurfaceView.mScale = 1.0f;
                        break;
                }
                MyGLSurfaceView.fScaleCenterX = 0.5f;
                MyGLSurfaceView.fScaleCenterY = 0.5f;
                MyGLSurfaceView.isZoom = false;
                MyGLSurfaceView.this.requestRender();
            }
        }

        /**
         * Like resetViewEvent, but the yaw is PI for the front lens and 0 for the rear. Only modes
         * 0 to 4 get a default scale here, so modes 6 and 7 keep their current scale.
         */
        private void resetViewEvent(boolean isFront) {
            Trace.d(Trace.Tag.RVF, "==> A : MyGLSurfaceView resetViewEvent is Front ....");
            synchronized (this) {
                MyGLSurfaceView.mAngleX = 0.0f;
                if (mSelectMode == 7) {
                    MyGLSurfaceView.mAngleX = -1.5707964f;
                }
                if (isFront) {
                    MyGLSurfaceView.mAngleY = (float) Math.PI;
                }
                else {
                    MyGLSurfaceView.mAngleY = 0.0f;
                }
                switch (mSelectMode) {
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                        MyGLSurfaceView.mScale = 1.0f;
                        break;
                    case 2:
                        MyGLSurfaceView.mScale = 2.0f;
                        break;
                }
                MyGLSurfaceView.fScaleCenterX = 0.5f;
                MyGLSurfaceView.fScaleCenterY = 0.5f;
                MyGLSurfaceView.isZoom = false;
                MyGLSurfaceView.this.requestRender();
            }
        }

        /**
         * Adds a gesture to the shared view state and requests a render.
         */
        private void setViewEvent(GLVectorEvent glv) {
            Trace.d(Trace.Tag.RVF, "==> A : MyGLSurfaceView setViewEvent ....");
            synchronized (this) {
                // Does nothing until both the surface size and the renderer size are non-zero;
                // this also keeps the divisions below from dividing by zero.
                if (MyGLSurfaceView.this.mSurfaceViewWidth * MyGLSurfaceView.this.mSurfaceViewHeight != 0) {
                    if (MyGLSurfaceView.this.mRendererWidth * MyGLSurfaceView.this.mRendererHeight != 0) {
                        // In modes 0, 3 and 4, a drag of 100 px across a 1000 px wide surface at
                        // scale 1, with equal video and renderer widths, adds 0.1 to mAngleX. In
                        // the other listed modes the event carries degrees, so 90 adds about
                        // 1.5708 rad. Any other mode leaves the angles unchanged.
                        switch (mSelectMode) {
                            case 0:
                            case 3:
                            case 4:
                                // Drag distance in pixels scaled to the video-to-renderer ratio
                                MyGLSurfaceView.mAngleX += glv.angleX * 1.0f / MyGLSurfaceView.this.mSurfaceViewWidth * glv.fScale * MyGLSurfaceView.this.mVideoWidth / MyGLSurfaceView.this.mRendererWidth;
                                MyGLSurfaceView.mAngleY += glv.angleY * 1.0f / MyGLSurfaceView.this.mSurfaceViewHeight * glv.fScale * MyGLSurfaceView.this.mVideoHeight / MyGLSurfaceView.this.mRendererHeight;
                                // Roll is replaced, not accumulated, so each event sets an
                                // absolute angle.
                                MyGLSurfaceView.mAngleZ = (glv.angleZ * 3.1415927f) / 180.0f;
                                break;
                            case 1:
                            case 2:
                            case 6:
                            case 7:
                                // Degrees to radians
                                MyGLSurfaceView.mAngleX += (glv.angleX * 3.1415927f) / 180.0f;
                                MyGLSurfaceView.mAngleY += (glv.angleY * 3.1415927f) / 180.0f;
                                MyGLSurfaceView.mAngleZ = (glv.angleZ * 3.1415927f) / 180.0f;
                                break;
                        }
                        // The gesture's zoom centre comes in screen pixels and is stored as a
                        // fraction of the screen viewport, falling back to the middle (0.5, 0.5)
                        // when the point lies outside it.
                        boolean isInViewPortRange = MyGLSurfaceView.this.isZoomCenterPointIsInViewport(glv.fScaleCenterX, glv.fScaleCenterY);
                        float fZoomCenterX = 0.5f;
                        float fZoomCenterY = 0.5f;
                        if (isInViewPortRange) {
                            // With a viewport at x 0 and 1080 wide, a centre at 540 px gives 0.5.
                            fZoomCenterX = (glv.fScaleCenterX - MyGLSurfaceView.this.mViewPortOfScreen.x) / MyGLSurfaceView.this.mViewPortOfScreen.width;
                            fZoomCenterY = (glv.fScaleCenterY - MyGLSurfaceView.this.mViewPortOfScreen.y) / MyGLSurfaceView.this.mViewPortOfScreen.height;
                        }
                        else {
                            Trace.d(Trace.Tag.GL, "reset scale value");
                        }
                        Trace.d(Trace.Tag.GL, "Zoom Center fX =" + fZoomCenterX + "fY = " + fZoomCenterY);
                        MyGLSurfaceView.fScaleCenterX = fZoomCenterX;
                        MyGLSurfaceView.fScaleCenterY = fZoomCenterY;
                        // Zoom flag, scale and yaw come straight from the event, unlike the yaw
                        // and pitch, which are accumulated.
                        MyGLSurfaceView.isZoom = glv.isZoom;
                        MyGLSurfaceView.mScale = glv.fScale;
                        MyGLSurfaceView.mHCYaw = glv.hcYaw;
                        MyGLSurfaceView.this.requestRender();
                    }
                }
            }
        }

        void setCalibrationData(int[] data) {
            mCalibrationArray = data;
        }

        void setCalibrationData_globe(double[] data) {
            mCalibrationArrayGlobe = data;
        }

        void setVrotDataListener(VrotDataListener listener) {
            mVrotListener = listener;
        }

        void setLSCData(int[] data) {
            // Expects at least three elements; element 0 is not read, and elements 1 and 2 become
            // the front and rear lens-shading indices used by the first engine.
            Trace.d(Trace.Tag.GL, "mLscIndex ==> mFrontIndex: " + data[1] + "    mRearIndex: " + data[2]);
            mLscIndex = new RGBLSCIndex();
            mLscIndex.mFrontIndex = data[1];
            mLscIndex.mRearIndex = data[2];
        }

        /**
         * Hex string read by the second engine's setup in onSurfaceChanged; it is decoded there
         * into a version and two lens-shading indices.
         */
        void setOpaiData(String data) {
            Trace.d(Trace.Tag.GL, "==> A: Opai data received : " + data);
            mOpaiData = data;
        }

        /**
         * Sets the video and renderer size from the current resolution.
         */
        void setResolution() {
            Trace.d(Trace.Tag.GL, "mgk==> MyRenderer setResolution().");
            // Because the renderer size is made equal to the video size, the video-to-renderer
            // ratio used in setViewEvent is 1 after this call.
            mVideoWidth = mRendererWidth = mCurrentResolution.getWidth();
            mVideoHeight = mRendererHeight = mCurrentResolution.getHeight();
            SetViewPort();
        }

        /**
         * Synchronized on the renderer so a release cannot overlap a frame that onDrawFrame is
         * drawing.
         */
        synchronized void releaseJNI() {
            Trace.d(Trace.Tag.GL, "engine Release ");
            if (!GlobalVar.isMmgEngine) {
                Trace.d(Trace.Tag.GL, "JNILiveview.release ");
                JNILiveview.release();
            } else if (GlobalVar.isMmgEngine) {
                Trace.d(Trace.Tag.GL, "mDSEngine.release ");
                mDSEngine.release();
                BenchmarkUtil.printAllLabelPerformance();
            } else {
                Trace.e(Trace.Tag.GL, "Wrong engine no ");
            }
            BenchmarkUtil.printAllLabelPerformance();
        }

        private void makeBlank() {
            Trace.d(Trace.Tag.RVF, "==> A : MyGLSurfaceView makeBlank ....");
            this.isTimeLapse = true;
            MyGLSurfaceView.this.requestRender();
            Trace.d(Trace.Tag.GL, "mgk==> blank surface. isTimeLapse: " + isTimeLapse);
        }

        private void makeNormal() {
            Trace.d(Trace.Tag.RVF, "==> A : MyGLSurfaceView makeNormal ....");
            this.isTimeLapse = false;
            MyGLSurfaceView.this.requestRender();
            Trace.d(Trace.Tag.GL, "mgk==> blank not surface. isTimeLapse: " + isTimeLapse);
        }

        /**
         * Resets isFastFrameAvail, so each new GL surface shows cleared frames until a real frame
         * arrives.
         */
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            isFastFrameAvail = false;
            Trace.d(Trace.Tag.GL, "Entered onSurfaceCreated");
        }

        /**
         * Runs on the GL thread. Once LiveShutter.isSurfaceReady is set, a size change only
         * updates the sizes and viewports; otherwise the engine, texture and Surface are all built
         * here.
         */
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            if (LiveShutter.isSurfaceReady) {
                Trace.d(Trace.Tag.GL, "==> A : Already LiveStreaming is running, so reconfig resolution ...");
                mSurfaceViewWidth = width;
                mSurfaceViewHeight = height;
                SetViewPort();
            }
            else {
                Trace.d("Surface changed");
                // Only this branch sets the GL viewport; the already-ready branch records the new
                // size without calling glViewport.
                GLES20.glViewport(0, 0, width, height);
                mSurfaceViewWidth = width;
                mSurfaceViewHeight = height;
                Trace.d(Trace.Tag.GL, "Screen Width: " + mSurfaceViewWidth + " Screen Height: " + mSurfaceViewHeight);
                // Uses the video size as the renderer size if setCurrentResolution has not been
                // called yet.
                if (mRendererWidth * mRendererHeight == 0) {
                    mRendererWidth = mVideoWidth;
                    mRendererHeight = mVideoHeight;
                }
                Trace.d("videoWidth = " + mVideoWidth);
                Trace.d("videoHeight = " + mVideoHeight);
                Trace.d("mRenderWidth = " + mRendererWidth);
                Trace.d("mRenderHeight = " + mRendererHeight);
                SetViewPort();
                // First engine's setup. Each failing step logs and returns before the
                // SurfaceTexture is built, which leaves mSurface unset and isSurfaceReady false,
                // so the next onSurfaceChanged tries the whole setup again.
                if (!GlobalVar.isMmgEngine) {
                    LSCInfo mLscInfo = CreateLscInfo.GenerateLscInfo(CreateLscInfo.LscBranch.VIDEO);
                    CJNILiveViewInitPara liveviewinfo = new CJNILiveViewInitPara();
                    liveviewinfo.m_MediaType = 1;
                    liveviewinfo.m_InterpolateType = 0;
                    liveviewinfo.m_FOV = 192.5f;
                    // Uses the per-lens indices from setLSCData only when the index object reports
                    // opai version 1; in every other case, including no index at all, both lenses
                    // use index 1000.
                    if (mLscIndex != null) {
                        Trace.d(Trace.Tag.GL, "mLscIndex.mOpaiVersion: " + mLscIndex.mOpaiVersion);
                        if (mLscIndex.mOpaiVersion == 1) {
                            liveviewinfo.m_FrontLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, mLscIndex.mFrontIndex);
                            liveviewinfo.m_RearLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, mLscIndex.mRearIndex);
                        }
                        else {
                            liveviewinfo.m_FrontLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
                            liveviewinfo.m_RearLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
                        }
                    }
                    else {
                        liveviewinfo.m_FrontLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
                        liveviewinfo.m_RearLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
                        Trace.e(Trace.Tag.GL, "Wrong opai data ");
                    }
                    int ret = JNILiveview.setExtProperty(5, liveviewinfo);
                    if (ret != 0) {
                        Trace.e("onSurfaceChanged JNILiveview ArcGlobal.ID_PROPERTY_CREATE_CONFIG error, ret = " + ret);
                        return;
                    }
                    BtmLayoutImgInfo imgInfo = new BtmLayoutImgInfo();
                    imgInfo.mBtmImgDisplayRatio = 0.14f;
                    if (mContext != null) {
                        imgInfo.mBtmImgPath = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.BOTTOM_LAYOUT_RESOURCE_PATH", "");
                    }
                    Trace.d(Trace.Tag.COMMON, "==> A : imgInfo.mBtmImgPath: " + imgInfo.mBtmImgPath);
                    Trace.d(Trace.Tag.COMMON, "==> A : imgInfo.mBtmImgDisplayRatio: " + imgInfo.mBtmImgDisplayRatio);
                    if (JNILiveview.setExtProperty(7, imgInfo) != 0) {
                        Trace.e("init JNIConverter.setExtProperty ArcGlobal.ID_PROPERTY_BOTTOM_LAYOUT_IMG_INFO error");
                        return;
                    }
                    Trace.d(Trace.Tag.GL, "JNILiveview.init " + mVideoWidth + " " + mVideoHeight);
                    // Initialised with the video size, so setCurrentResolution should come before
                    // the surface is configured.
                    boolean result = JNILiveview.init(mVideoWidth, mVideoHeight, 0, mLscInfo);
                    if (!result) {
                        Trace.e("onSurfaceChanged JNILiveview.init error");
                        return;
                    }
                    // Property 8 is set to 1 only for an exact 2:1 frame such as 1920x960 with the
                    // bottom-logo preference on; every other case sets 0.
                    if (mVideoHeight * 2 != mVideoWidth) {
                        JNILiveview.setExtProperty(8, 0);
                    } else if (SRVFConfigurationManager.getInstance(mContext).getLogoBottomValue()) {
                        JNILiveview.setExtProperty(8, 1);
                    } else {
                        JNILiveview.setExtProperty(8, 0);
                    }
                    // Falls back to generated default calibration when none has come from the
                    // camera.
                    if (mCalibrationArray == null) {
                        Trace.e("initCalibrationArray mGetOptiAxisData.getJpgOptiAxisData return null, use default value");
                        mCalibrationArray = CreateCalibrationInfo.GenerateCalibrationInfo();
                    } else {
                        Trace.d(Trace.Tag.GL, "Cali Data: Got from camera. ");
                    }
                    // Passes -1 as the result when the array is still null, so a failed default
                    // counts as a load error.
                    result = (mCalibrationArray != null ? JNILiveview.loadCalibrationData(mCalibrationArray, mCalibrationArray.length) : -1) == 0;
                    if (!result) {
                        Trace.e("onSurfaceChanged JNILiveview.loadCalibrationData error");
                        return;
                    }
                    if (mCalibrationArray != null) {
                        for (int i = 0; i < mCalibrationArray.length; i++) {
                            Trace.d(Trace.Tag.GL, "Liveview Cali Data [ " + i + " ] : " + mCalibrationArray[i]);
                        }
                    }
                    // The aqua flag is applied here, which is why setAquaMode must come before the
                    // surface is configured.
                    int setAquaResult = JNILiveview.setExtProperty(9, CAquaModeSwitch.getDefault(mAquaMode));
                    if (setAquaResult != 0) {
                        Trace.d("onSurfaceChanged JNILiveviewRecord ArcGlobal.ID_PROPERTY_AQUAMODE_SWITCH error, ret = " + setAquaResult);
                        return;
                    }
                    texture = JNILiveview.getTextureOES();
                } else if (GlobalVar.isMmgEngine) {
                    int i;
                    if (mLscIndex != null) {
                        Trace.e(Trace.Tag.GL, "invalid opai index mLscIndex not null");
                    }
                    else {
                        if (mOpaiData != null && !mOpaiData.isEmpty()) {
                            int frontIndex = 1000;
                            int rearIndex = 1000;
                            try {
                                // Little-endian 32-bit values encoded as hex pairs
                                int mOpaiVersion = (Integer.parseInt(mOpaiData.substring(0, 2), 16) | (Integer.parseInt(mOpaiData.substring(2, 4), 16) << 8)) | (Integer.parseInt(mOpaiData.substring(4, 6), 16) << 16) | (Integer.parseInt(mOpaiData.substring(6, 8), 16) << 24);
                                int mFrontLSCInfo = (Integer.parseInt(mOpaiData.substring(8, 10), 16) | (Integer.parseInt(mOpaiData.substring(10, 12), 16) << 8)) | (Integer.parseInt(mOpaiData.substring(12, 14), 16) << 16) | (Integer.parseInt(mOpaiData.substring(14, 16), 16) << 24);
                                int mRearLSCInfo = (Integer.parseInt(mOpaiData.substring(16, 18), 16) | (Integer.parseInt(mOpaiData.substring(18, 20), 16) << 8)) | (Integer.parseInt(mOpaiData.substring(20, 22), 16) << 16) | (Integer.parseInt(mOpaiData.substring(22, 24), 16) << 24);
                                // Only version 3 replaces the default index 1000 for both lenses;
                                // any other version keeps 1000.
                                if (mOpaiVersion != 3) {
                                    Trace.e(Trace.Tag.GL, "Wrong opai version. Do not use this device. ");
                                } else {
                                    Trace.d(Trace.Tag.GL, "==> A : Opai in Byte format : mOpaiversion : " + mOpaiVersion);
                                    Trace.d(Trace.Tag.GL, "==> A : Opai in Byte format : mFrontLSCInfo : " + mFrontLSCInfo);
                                    Trace.d(Trace.Tag.GL, "==> A : Opai in Byte format : mRearLSCInfo : " + mRearLSCInfo);
                                    frontIndex = mFrontLSCInfo;
                                    rearIndex = mRearLSCInfo;
                                }
                            } catch (Exception e) {
                                Trace.e(Trace.Tag.GL, "Wrong opai value. Do not use this device. ");
                                Trace.e(e);
                            }
                            // Runs after the try block, so shading parameters are built even when
                            // parsing failed. On the other branches mLSCParamFront and
                            // mLSCParamRear keep their earlier values, which are null unless an
                            // earlier setup set them.
                            mLSCParamFront = LSCParam_Globe.getLSCParam(frontIndex);
                            mLSCParamRear = LSCParam_Globe.getLSCParam(rearIndex);
                            for (i = 0; i < mLSCParamFront.length; i++) {
                                Trace.d(Trace.Tag.GL, "mLSCParamFront" + i + " = " + mLSCParamFront[i]);
                            }
                            for (i = 0; i < mLSCParamRear.length; i++) {
                                Trace.d(Trace.Tag.GL, "mLSCParamRear" + i + " = " + mLSCParamRear[i]);
                            }
                        }
                        else {
                            Trace.e("invalid opai index ");
                        }
                    }
                    if (mCalibrationArrayGlobe == null) {
                        Trace.e(Trace.Tag.GL, "mCalibrationArrayGlobe mGetOptiAxisData.getJpgOptiAxisData return null, use default value");
                    }
                    else {
                        for (i = 0; i < mCalibrationArrayGlobe.length; i++) {
                            Trace.d(Trace.Tag.GL, "mCalibrationArrayGlobe" + i + " = " + mCalibrationArrayGlobe[i]);
                        }
                    }
                    Trace.d(Trace.Tag.GL, "mDSEngine.initialize " + mVideoWidth + " " + mVideoHeight);
                    // Gets null calibration when none was supplied; only a log line marks that
                    // case.
                    mDSEngine.initialize(0, mCalibrationArrayGlobe, mLSCParamFront, mLSCParamRear);
                    texture = mDSEngine.getTextureOES();
                }
                else {
                    Trace.e(Trace.Tag.GL, "Wrong engine no ");
                }
                // Wraps the engine's texture so that frames written to mSurface land in it. This
                // object is the listener, so each new frame goes through onFrameAvailable.
                mSTexture = new SurfaceTexture(texture);
                mSTexture.setOnFrameAvailableListener(this);
                Trace.d(Trace.Tag.GL, "==> A : Frame Avail Listener added ...");
                mSurface = new Surface(mSTexture);
                // Marks the Surface as ready, so later size changes take the short reconfiguration
                // branch above.
                LiveShutter.isSurfaceReady = true;
            }
            Trace.d(Trace.Tag.GL, "Entered onSurfaceChanged");
        }

        /**
         * Builds the screen viewport from the surface size and the encoder viewport from the
         * renderer size; it is called after every size or resolution change.
         */
        public void SetViewPort() {
            int viewPortWidth = MyGLSurfaceView.this.mSurfaceViewWidth;
            int viewPortHeight = MyGLSurfaceView.this.mSurfaceViewHeight;
            // viewPortHeight is the surface height itself, so this offset works out to 0 and the
            // screen viewport fills the whole surface.
            int yOffset = (MyGLSurfaceView.this.mSurfaceViewHeight - viewPortHeight) / 2;
            MyGLSurfaceView.this.mViewPortOfScreen.x = 0;
            MyGLSurfaceView.this.mViewPortOfScreen.y = yOffset;
            MyGLSurfaceView.this.mViewPortOfScreen.width = viewPortWidth;
            MyGLSurfaceView.this.mViewPortOfScreen.height = viewPortHeight;
            MyGLSurfaceView.this.mViewPortOfEncoder.x = 0;
            MyGLSurfaceView.this.mViewPortOfEncoder.y = 0;
            MyGLSurfaceView.this.mViewPortOfEncoder.width = MyGLSurfaceView.this.mRendererWidth;
            MyGLSurfaceView.this.mViewPortOfEncoder.height = MyGLSurfaceView.this.mRendererHeight;
        }

        /**
         * Called on the GL thread after requestRender. It holds the renderer's monitor while it
         * reads and writes the shared view state.
         */
        public void onDrawFrame(GL10 gl) {
            synchronized (this) {
                // updateTexImage has to run on the thread that owns the GL context, which is why
                // onFrameAvailable only sets a flag and the latching happens here.
                if (this.mUpdateST) {
                    try {
                        this.mSTexture.updateTexImage();
                    } catch (Exception e) {
                        Trace.e(e);
                        Trace.e(Trace.Tag.GL, "Error on updating Texture... ");
                    }
                    this.mSTexture.getTransformMatrix(MyGLSurfaceView.this.mSTMatrix);
                    // SurfaceTexture timestamps are in nanoseconds, so dividing by 1000 gives the
                    // microsecond time used to look up the matching rotation data.
                    long timeStamp = this.mSTexture.getTimestamp() / 1000;
                    this.mVrot = this.mVrotListener.getVrotData(timeStamp);
                    this.mUpdateST = false;
                }
                ViewEvent viewEvt = new ViewEvent();
                // Builds the angles to draw. Modes 3 and 4 use the stored angles as they are, mode
                // 0 adds a tenth of the Y animation offset along one axis chosen by direction, and
                // every other mode adds both animation offsets in full.
                if (MyGLSurfaceView.this.mSelectMode == 3 || MyGLSurfaceView.this.mSelectMode == 4) {
                    viewEvt.angleX = MyGLSurfaceView.mAngleX;
                    viewEvt.angleY = MyGLSurfaceView.mAngleY;
                } else if (MyGLSurfaceView.this.mSelectMode == 0) {
                    // Direction 1 subtracts from pitch and direction 3 adds to yaw; any other
                    // direction value subtracts from yaw. For example, an offset of 0.5 moves the
                    // view by 0.05 rad on each frame.
                    if (MyGLSurfaceView.this.mDirectionAngle == 1) {
                        viewEvt.angleX = MyGLSurfaceView.mAngleX - (MyGLSurfaceView.this.mAniAngleY * 0.1f);
                        viewEvt.angleY = MyGLSurfaceView.mAngleY;
                    } else {
                        viewEvt.angleX = MyGLSurfaceView.mAngleX;
                        if (MyGLSurfaceView.this.mDirectionAngle == 3) {
                            viewEvt.angleY = MyGLSurfaceView.mAngleY + (MyGLSurfaceView.this.mAniAngleY * 0.1f);
                        } else {
                            viewEvt.angleY = MyGLSurfaceView.mAngleY - (MyGLSurfaceView.this.mAniAngleY * 0.1f);
                        }
                    }
                } else {
                    viewEvt.angleX = MyGLSurfaceView.mAngleX + MyGLSurfaceView.this.mAniAngleX;
                    viewEvt.angleY = MyGLSurfaceView.mAngleY + MyGLSurfaceView.this.mAniAngleY;
                }
                viewEvt.angleZ = MyGLSurfaceView.mAngleZ;
                viewEvt.fScale = MyGLSurfaceView.mScale;
                viewEvt.fScaleCenterX = MyGLSurfaceView.fScaleCenterX;
                viewEvt.fScaleCenterY = MyGLSurfaceView.fScaleCenterY;
                viewEvt.isZoom = MyGLSurfaceView.isZoom;
                viewEvt.hcYaw = MyGLSurfaceView.mHCYaw;
                // The counter starts at 0, so the first draw reaches 1 and skips the engine
                // render; from then on each draw reaches 2, is set back to 1 and renders.
                this.nFrameSkipCnt++;
                if (this.nFrameSkipCnt > 1) {
                    this.nFrameSkipCnt = 1;
                    if (!GlobalVar.isMmgEngine) {
                        Trace.d(Trace.Tag.GL, "JNILiveview.renderStitching " + MyGLSurfaceView.this.mSelectMode);
                        // The native stitcher may change the event, so zoom state and centre are
                        // copied back from it after a successful call; a failed call returns
                        // before the write-back and the clear below.
                        if (JNILiveview.renderStitching(MyGLSurfaceView.this.mSelectMode, MyGLSurfaceView.this.mOrientation, MyGLSurfaceView.this.mViewPortOfScreen, viewEvt, MyGLSurfaceView.this.mSTMatrix) != 0) {
                            Trace.e(Trace.Tag.GL, "onDrawFrame JNILiveview.renderStitching error");
                            return;
                        }
                        MyGLSurfaceView.isZoom = viewEvt.isZoom;
                        MyGLSurfaceView.fScaleCenterX = viewEvt.fScaleCenterX;
                        MyGLSurfaceView.fScaleCenterY = viewEvt.fScaleCenterY;
                    } else if (GlobalVar.isMmgEngine) {
                        // The second engine first processes the latched video frame into an
                        // offscreen buffer at the video size, then renders the chosen view mode at
                        // the screen viewport size.
                        mDSEngine.processDP2FBO(mVideoWidth, mVideoHeight);
                        mDSEngine.renderViewMode(MyGLSurfaceView.this.mViewPortOfScreen.width, MyGLSurfaceView.this.mViewPortOfScreen.height, MyGLSurfaceView.this.mSelectMode, 0.0f, 0.0f, viewEvt.angleX, viewEvt.angleY, viewEvt.angleZ, viewEvt.fScaleCenterX, viewEvt.fScaleCenterY, viewEvt.fScale, viewEvt.isZoom ? 1.0f : 0.0f, viewEvt.hcYaw, 0.0f, 0.0f, true);
                    } else {
                        Trace.e(Trace.Tag.GL, "Wrong engine no ");
                    }
                }
                // The composed angles are stored back into the static fields even when rendering
                // was skipped, so animation offsets build up frame by frame; an X offset of 0.01
                // adds 0.01 rad for each drawn frame.
                MyGLSurfaceView.mAngleX = viewEvt.angleX;
                MyGLSurfaceView.mAngleY = viewEvt.angleY;
                MyGLSurfaceView.mAngleZ = viewEvt.angleZ;
                MyGLSurfaceView.mScale = viewEvt.fScale;
            }
            // Clears the frame with the colour set in onSurfaceCreated while time-lapse blanking
            // is on or no frame has arrived yet, which leaves a blank view instead of stale
            // content.
            if (this.isTimeLapse || !this.isFastFrameAvail) {
                GLES20.glClear(16384);
            }
        }

        /**
         * Can be called on any thread, so it only sets flags under the renderer's lock and leaves
         * the texture work to onDrawFrame.
         */
        public synchronized void onFrameAvailable(SurfaceTexture surfacetexture) {
            this.isFastFrameAvail = true;
            this.mUpdateST = true;
            MyGLSurfaceView.this.requestRender();
        }

        /**
         * Audio callback from the converter; it only logs the buffer flags and keeps no data.
         */
        public void setAudioData(ByteBuffer byteBuffer, MediaCodec.BufferInfo bufferInfo) {
            Trace.d(Trace.Tag.COMMON, "==> A : Audio data received ... : Audio Flag : " + bufferInfo.flags);
        }

        /**
         * Stores the format so that getAudioFormat can return it later; it stays null until this
         * is called.
         */
        public void setAudioFormat(MediaFormat audioFormat) {
            Trace.d(Trace.Tag.COMMON, "==> A : LVB : Audio Format Set : " + audioFormat);
            this.mAudioFormat = audioFormat;
        }

        public MediaFormat getAudioFormat() {
            Trace.d(Trace.Tag.COMMON, "==> A : LVB : Audio Format : " + this.mAudioFormat);
            return this.mAudioFormat;
        }

        /**
         * After the muxer stops, asks the media scanner to index the finished file; any failure is
         * logged and not rethrown.
         */
        public void muxerStopped() {
            Trace.d(Trace.Tag.COMMON, "==> A : LVB : Muxer stopped ...");
            try {
                // Paths containing .t.e.m.p are skipped; every other path is mapped from its mount
                // form to its storage form before scanning, with a MIME type guessed from the
                // path.
                if (!this.mVideoPath.contains(".t.e.m.p")) {
                    Trace.d(Trace.Tag.COMMON, "muxerStopped, mResultFile: " + this.mVideoPath);
                    MediaScannerConnection.scanFile(mContext, new String[]{SDCardUtils.changePathFromMntToStorage(this.mVideoPath)}, new String[]{Utils.getMimeType(this.mVideoPath)}, null);
                }
            } catch (Exception e) {
                Trace.e(e);
            }
        }
    }
}
