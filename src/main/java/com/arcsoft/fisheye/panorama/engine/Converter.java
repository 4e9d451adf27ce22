package com.arcsoft.fisheye.panorama.engine;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.util.Log;
import android.view.Surface;

import com.arcsoft.fisheye.panorama.codec.ConvertingCallback;
import com.arcsoft.fisheye.panorama.codec.FrameDecoder;
import com.arcsoft.fisheye.panorama.codec.OutputSurface;
import com.arcsoft.fisheye.panorama.codec.SurfaceVideoEncoder;
import com.arcsoft.fisheye.panorama.engine.initconfig.CAquaModeSwitch;
import com.arcsoft.fisheye.panorama.engine.initconfig.CJNIConverterInitPara;
import com.arcsoft.fisheye.panorama.utils.BenchmarkUtil;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.CustomINTVExtractor;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.engine.StipParam;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.SphericalMetaDataTool;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.meta360.VideoMetaUtil;
import com.samsung.android.meta360.VrotData;
import com.samsung.android.meta360.XmpUtil;
import com.samsung.android.sec.advdev.VDIS;
import com.samsung.android.secvision.stitch360.DynamicStitch2D;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Implements ConvertingCallback so the decoder and encoder can hand audio, the audio format and
 * the muxer-stopped event back to this object.
 */
public class Converter implements ConvertingCallback {

    private static final String tag;

    static {
        tag = Converter.class.getSimpleName();
    }

    private  Context mContext = null;

    private JNIFileLayerInfo mFileInfo = null;
    private HorizontalCompensatorData[] mHorizontalCompensatorData = null;
    private VrotData[] mVrotData = null;
    /**
     * Yaw offset in degrees added to the yaw angle on every DynamicStitch2D render. init sets it
     * to 180 when XmpUtil.getIniv returns 0, and to 0 otherwise.
     */
    private int mLensPos = 180;
    /**
     * Index into mVrotData or mHorizontalCompensatorData for the frame being rendered. init and
     * release reset it to 0, and converting reads and advances it while holding this object's
     * lock.
     */
    private int mCurFrameIndex = 0;
    /**
     * init copies the caller's flag here, but getVideoSize may clear it again for short clips. It
     * then decides whether per-frame angles are used, whether the VDIS path runs, and which
     * metadata writer muxerStopped calls.
     */
    private boolean mbUseEulerAngle = false;

    private String mResultFile = null;
    private String mOriginalFile = null;

    private boolean isSingleLens = false;
    /**
     * Chosen in init from the stored engine info. release reads the value left by the last init to
     * decide which engine to release.
     */
    private int mEngineInfo = 1;       // 0: JNIConverter engine, 1: DynamicStitch2D (mmg)
    private DynamicStitch2D mDSEngine = null;
    /**
     * Holds the source file's acgy bytes for the metadata writer. It stays null when the file has
     * no acgy data or the array is empty, and that also makes init start VDIS with its flag set to
     * false.
     */
    private ByteBuffer bufferACGY = null;
    /**
     * Holds 40 ints packed as 160 bytes and is written into the output metadata by muxerStopped.
     * Only the DynamicStitch2D branch of init assigns it.
     */
    private ByteBuffer vdisFlag = null;
    private VDIS mVdis = null;
    private boolean mAquaMode = false;
    private int mSelectMode = -1;
    private int[] mCalibrationArray = null;
    private double[] mCalibrationArrayGlobe = null;
    private double[] mLSCParamFront = null;
    private double[] mLSCParamRear = null;
    /**
     * Three entries are used. Entries 1 and 2 are the front and rear indices passed to
     * VideoMetaUtil.getLSC.
     */
    private int[] mLSCIndex = null;
    private String mOpaiData = null;
    /**
     * Set by release and cleared by init. It ends the decode thread's loop and makes a waiting
     * updateTexture return false without waiting for the remaining timeouts.
     */
    private boolean mRequstExit = false;
    /**
     * Shared by the decode thread, converting, updateTexture and release. The decode thread waits
     * on it after each decoded frame until one of the others calls notifyAll, so at most one
     * decoded frame is pending at a time.
     */
    protected final Object mDecodeMonitor = new Object();
    /**
     * updateTexture waits up to NEWFRAME_TIMEOUT_REPEAT slices of NEWFRAME_TIMEOUT ms each, that
     * is 5 × 100 = 500 ms, for a frame before giving up.
     */
    private static final int NEWFRAME_TIMEOUT = 100;
    private static final int NEWFRAME_TIMEOUT_REPEAT = 5;
    /**
     * Holds the VDIS angles from the previous converting call. Each VDIS process call therefore
     * uses the angles read one frame earlier, and this array is updated only after that call.
     */
    float[] angleBefore;
    /**
     * Decode loop run on its own thread by init. Each pass decodes one frame unless decoding has
     * completed, checks for end of stream, and then waits on mDecodeMonitor until the frame is
     * consumed. The state is reset to INIT so that the next pass decodes again. The loop ends when
     * decoding completes or release requests an exit.
     */
    Runnable DecodeRunnable = new Runnable() {

        @Override
        public void run() {
            boolean decode_completed = false;
            do {
                synchronized (mDecodeMonitor) {
                    if (mIsVideoConverting) {
                        try {
                            // Returning here ends the decode thread. This happens after release
                            // has nulled the codecs, and also when no encoder exists because init
                            // ran outside recording mode.
                            if (mDecoder == null || mEncoder == null) {
                                return;
                            }
                            if (mSurfaceTexture == null) {
                                return;
                            }

                            // The state is checked first so that no decode call is made once the
                            // stream has completed.
                            decode_completed = mDecoder.isCheckState(ConverterState.STATE_DECODE_COMPLETED);
                            if (!decode_completed) {
                                BenchmarkUtil.start("[FrameDecoder][performance]");
                                Trace.d("Starting decode... ");
                                mDecoder.decode();
                                BenchmarkUtil.stop("[FrameDecoder][performance]");
                            }

                            // checkEndOfStream can move the decoder to STATE_DECODE_COMPLETED. In
                            // that case there is no frame to wait for, and the loop exits after
                            // the reset below.
                            mDecoder.checkEndOfStream();
                            decode_completed = mDecoder.isCheckState(ConverterState.STATE_DECODE_COMPLETED);
                            if (!decode_completed) {
                                if (mDecoder.isCheckState(ConverterState.STATE_DECODED)) {
                                    Trace.d("wait for updating texture.... ");
                                    // wait releases mDecodeMonitor, so converting, updateTexture
                                    // and release can take it and call notifyAll to resume this
                                    // thread.
                                    mDecodeMonitor.wait();
                                }
                            }
                        } catch (InterruptedException e) {
                            Trace.e(e);
                        }
                        // release can null mDecoder while this thread is waiting, hence the null
                        // check before the state reset.
                        if (mDecoder != null) {
                            mDecoder.setState(ConverterState.STATE_INIT);
                        }
                    }
                }
            } while (!(decode_completed || mRequstExit));
        }
    };

    /**
     * Wraps the engine's OES texture, and mSurface is built on it as the decoder's output. Its
     * frame listener only raises mFrameAvailable; the frame is latched later in updateTexture.
     */
    private SurfaceTexture mSurfaceTexture = null;

    private FrameDecoder mDecoder = null;
    private OutputSurface mDecoderEGL;
    private SurfaceVideoEncoder mEncoder = null;

    private boolean mIsVideoConverting = false;
    private Surface mSurface = null;

    protected final Object mFrameMonitor = new Object();
    /**
     * Raised by the frame listener and cleared by updateTexture only after the frame has been
     * latched. A failed latch therefore leaves it raised.
     */
    protected volatile boolean mFrameAvailable = false;
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * The render size drives the viewport and the engine renders. The encoder size is only used
     * when the encoder is prepared in recording mode.
     */
    private int mRenderWidth = 0;
    private int mRenderHeight = 0;
    private int mEncoderVideoWidth = 0;
    private int mEncoderVideoHeight = 0;
    private int mTexId;

    private boolean mbIsRecordingMode = false;

    private CamOrientation mOrientation = new CamOrientation();
    private ViewPort mViewPort = new ViewPort();

    /**
     * When true, init creates and configures its own external OES texture and release deletes it.
     */
    private boolean mbNeedCreateTextureOutside = false;
    private int mTextureID = 0;

    private boolean mIsConvertingError = false;

    /**
     * mIsEOS is set once the decoder reports completion, and mIsMuxingFinished once muxerStopped
     * has run. isConverting turns false only after both are set, or after an error.
     */
    private boolean mIsEOS = false;
    private boolean mIsMuxingFinished = false;

    private boolean mIsPreparedAudio = false;
    private ByteBuffer mAudioBuffer = null;
    private MediaCodec.BufferInfo mAudioInfo = null;
    private MediaFormat mAudioFormat = null;

    /**
     * 4x4 texture transform that updateTexture fills from the SurfaceTexture. It is passed to
     * JNIConverter.renderStitching for the frame just latched.
     */
    private final float[] mSTMatrix = new float[16];

    /**
     * Both engines are created up front; init later chooses which one is used, and release frees
     * only that one.
     */
    public Converter() {
        mDSEngine = new DynamicStitch2D();
        mVdis = new VDIS();
    }

    public void setContext(Context context){
        mContext = context;
    }

    /**
     * Reports the encoder's codec error flag, or false when no encoder exists (outside recording
     * mode or after release).
     */
    public boolean getEncoderCodecErrorFlag() {
        if (mEncoder != null) {
            return mEncoder.getEncoderCodecErrorFlag();
        }
        return false;
    }

    public void resetEncoderCodecErrorFlag() {
        if(mEncoder != null) {
            mEncoder.setEncoderCodecErrorFlag(false);
        }
    }
    public void setAquaMode(boolean aquaMode) {
        this.mAquaMode = aquaMode;
    }

    /**
     * Read by init and converting. It must be set before init, because mode 4 makes init skip
     * loading the opax calibration and makes converting use the view mode 4 render.
     */
    public void setSelectMode(int selectMode) {
        synchronized (this) {
            mSelectMode = selectMode;
        }
    }

    /**
     * Teardown order matters. The exit flag is raised first, then the codecs are closed and both
     * waiting threads are woken, then the SurfaceTexture, texture, Surface and EGL surface are
     * released, then the engine, and finally the per-file state is cleared so a later init starts
     * from frame 0.
     */
    public void release() {
        Trace.d("converter release()");

        // Raised before taking any monitor, so the decode thread and updateTexture see it as soon
        // as the notifyAll calls below wake them.
        mRequstExit = true;

        synchronized (mDecodeMonitor) {
            Trace.d("release enter. ");
            if (mDecoder != null) {
                mDecoder.finish();
                mDecoder = null;
            }
            Trace.d("pcheck 1. ");

            if (mEncoder != null) {
                mEncoder.closeEncoder();
                mEncoder = null;
            }

            Trace.d("pcheck 2. ");
            // Wakes the decode thread from its wait. It then finds mDecoder null, skips the state
            // reset and leaves its loop because mRequstExit is set.
            mDecodeMonitor.notifyAll();
        }

        synchronized (mFrameMonitor) {
            // Wakes an updateTexture call waiting in a 100 ms slice, so it sees mRequstExit and
            // returns false at once.
            mFrameMonitor.notifyAll();
        }

        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture = null;
        }

        Trace.d("pcheck 3. ");

        // Only a texture this class generated is deleted. Setting the id to -1 makes the > 0 check
        // fail on a second release.
        if (mTextureID > 0 && mbNeedCreateTextureOutside) {
            int[] textures = new int[1];
            textures[0] = mTextureID;
            GLES20.glDeleteTextures(1, textures, 0);
            mTextureID = -1;
        }

        Trace.d("pcheck 4. ");

        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }

        Trace.d("pcheck 5. ");

        if (mDecoderEGL != null) {
            mDecoderEGL.release();
            mDecoderEGL = null;
        }

        Trace.d("pcheck 6. ");
        BenchmarkUtil.start("[JNIConverter.release][Performance]");
        if (mEngineInfo == 1) {
            mDSEngine.release();
            Trace.d(Trace.Tag.ML,"mDSEngine.release ");
        } else {
            JNIConverter.release();
            Trace.d(Trace.Tag.ML,"JNIConverter.release ");
        }
        BenchmarkUtil.stop("[JNIConverter.release][Performance]");

        // Stops the whole-conversion timer started at the top of init and prints every benchmark
        // label collected.
        BenchmarkUtil.stop("[stitch process][Performance]");
        BenchmarkUtil.printAllLabelPerformance();
        Trace.d("pcheck 7. ");

        // Held under this object's lock because converting reads these fields while holding the
        // same lock.
        synchronized (this) {
            mCurFrameIndex = 0;

            mFileInfo = null;
            mHorizontalCompensatorData = null;
            mVrotData = null;

            mCalibrationArray = null;
            mbUseEulerAngle = false;
            Trace.d("pcheck 8. ");
        }
    }

    /**
     * Called from the SurfaceTexture listener. notifyAll wakes updateTexture before its 100 ms
     * slice runs out.
     */
    private void markFrameAvailable() {
        synchronized (mFrameMonitor) {
            mFrameAvailable = true;
            Trace.d("markFrameAvailable: " + " mFrameAvailable: " + mFrameAvailable);
            mFrameMonitor.notifyAll();
        }
    }
    /**
     * Reads the size of the first video track, in track order, into mVideoWidth and mVideoHeight.
     * If no video track is found, both keep their previous values (0 before the first call). It
     * also clears mbUseEulerAngle for very short clips.
     */
    private void getVideoSize(String path){
        Trace.d(Trace.Tag.ML,  "Converter, getVideoSize, filePath: " + path);
        MediaExtractor extractor  = new MediaExtractor();
        try {
            extractor.setDataSource(path);
        }catch (IOException e){
            Trace.e(e);
        }
        try {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat format = extractor.getTrackFormat(i);

            String mime = format.getString(MediaFormat.KEY_MIME);
            if (!mime.startsWith("video/")) {
                continue;
            }
            extractor.selectTrack(i);
            int frame_rate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
            // A reported frame rate of 0 is treated as 1 to avoid a division by zero below.
            if (frame_rate == 0) {
                frame_rate = 1;
            }
            // KEY_DURATION is in microseconds, so this is the frame period in microseconds; for
            // example, 30 fps gives 1000000 / 30 = 33333.
            int video_interval = 1000000 / frame_rate;
            // The division is done on the long duration, and only the frame count is narrowed to
            // int.
            int video_count = (int) (format.getLong(MediaFormat.KEY_DURATION) / video_interval);

            // Example: at 30 fps a 200000 µs clip gives 200000 / 33333 = 6 frames, which is 7 or
            // fewer, so per-frame angles are turned off even if the caller asked for them.
            if (video_count <= 7) {
                mbUseEulerAngle = false;
            }

            mVideoWidth = format.getInteger(MediaFormat.KEY_WIDTH);
            mVideoHeight = format.getInteger(MediaFormat.KEY_HEIGHT);

            Trace.d(Trace.Tag.ML, "Converter, getVideoSize, mVideoWidth: " + mVideoWidth + "  mVideoHeight: " + mVideoHeight);
            break;
        }
        } finally {
            extractor.release();
        }
    }
    /**
     * Throws a RuntimeException on any pending GL error, so the texture setup in init stops at the
     * first failing call.
     */
    private void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            Trace.e(tag, op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }
    /**
     * Returns outFilePath on success and null when any engine, calibration or decoder step fails.
     * w and h of 0 mean that the source video size is used.
     */
    public String init(Context context, String filePath, boolean IsRecordingMode, int w, int h, int bitrate, String outFilePath, boolean useEulerAngle, boolean single) {
        Trace.d("filePath = " + filePath);
        BenchmarkUtil.start("[stitch process][Performance]");
        angleBefore = new float[3];
        mFileInfo = new JNIFileLayerInfo();
        isSingleLens = single;
        this.mContext = context;
        mResultFile = outFilePath;
        mOriginalFile = filePath;

        mRequstExit = false;
        mIsMuxingFinished = false;

        mbUseEulerAngle = useEulerAngle;
        mbIsRecordingMode = IsRecordingMode;

        // Must come after mbUseEulerAngle is stored, because it can clear that flag, and before
        // the sizes are chosen and the EGL surface is created, because those use the source size.
        getVideoSize(filePath);

        // An explicit size wins only when both w and h are non-zero. For example, w=1920 and h=960
        // set both the render and encoder sizes to 1920x960, while w=1920 and h=0 falls through to
        // the source size.
        if (w != 0 && h != 0) {
            mRenderWidth = w;
            mEncoderVideoWidth = w;
            mRenderHeight = h;
            mEncoderVideoHeight = h;

        }else if (mbIsRecordingMode) {
            mRenderWidth = mVideoWidth;
            mEncoderVideoWidth = mVideoWidth;
            mRenderHeight = mVideoHeight;
            mEncoderVideoHeight = mVideoHeight;

        }else{
            // Outside recording mode no encoder is created, so the encoder size is left unchanged.
            mRenderWidth = mVideoWidth;
            mRenderHeight = mVideoHeight;

        }

        Trace.d("mVideoWidth = " + mVideoWidth);
        Trace.d("mVideoHeight = " + mVideoHeight);
        Trace.d("mRenderWidth = " + mRenderWidth);
        Trace.d("mRenderHeight = " + mRenderHeight);

        // The EGL surface is made current here, so the texture setup, the engine setup and the
        // eglGetCurrentContext call for the encoder below all run against this context.
        mDecoderEGL = new OutputSurface(mVideoWidth, mVideoHeight);
        mDecoderEGL.makeCurrent();
        Trace.d("mDecoderEGL = " + mDecoderEGL);

        if(mbNeedCreateTextureOutside) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);

            mTextureID = textures[0];

            Trace.d("external texture id = " + mTextureID);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureID);
            checkGlError("glBindTexture mTextureID");

            GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            checkGlError("glTexParameteri mTextureID");
        }

        StipParam mStipInfo=VideoMetaUtil.getEngineInfo(mOriginalFile);

        // Only version 1, model 2 and engine 1 together select DynamicStitch2D; every other
        // combination uses the native JNIConverter.
        if(mStipInfo.getVersion()==1 && mStipInfo.getModel()==2 && mStipInfo.getEngine()==1){
            mEngineInfo=1;

            Trace.d(Trace.Tag.ML,"mEngineInfo ==> "+mEngineInfo+" ==> use mmg");
        }else{
            mEngineInfo=0;
            Trace.d(Trace.Tag.ML,"mEngineInfo ==> "+mEngineInfo+ " ==> use a");
        }

        if(mEngineInfo==0) {

            // Read HorizontalCompensatorData if mEngineInfo == 0.
            if(mbUseEulerAngle)
                mHorizontalCompensatorData = mFileInfo.readMP4_HorizontalCompensaterData(mOriginalFile);

            // Native-engine setup runs in a fixed order: init config property, bottom layout
            // property, JNIConverter.init, calibration data, then the aqua switch property. Any
            // non-zero result makes init return null.
            LSCInfo lscInfo = CreateLscInfo.GenerateLscInfo(CreateLscInfo.LscBranch.VIDEO);

            CJNIConverterInitPara jniInit = new CJNIConverterInitPara();
            // Aqua mode changes the field of view passed to the native engine from 192.5 to 162.0.
            jniInit.m_FOV = 192.5f;
            if(mAquaMode)
                jniInit.m_FOV = 162.0f;
            jniInit.m_InterpolateType = 0;
            jniInit.m_MediaType = 2;
            RGBLSCIndex lscIndex = mFileInfo.readMP4_RGBLSCIndex(filePath);
            if (lscIndex != null) {
                Trace.d("lscIndex.mFrontIndex = " + lscIndex.mFrontIndex + ", lscIndex.mRearIndex = " + lscIndex.mRearIndex);
                // The file's front and rear indices are used only when mOpaiVersion is 1. For any
                // other version, or when no index is stored, index 1000 is used for both lenses.
                if(lscIndex.mOpaiVersion == 1) {
                    jniInit.m_FrontLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, lscIndex.mFrontIndex);
                    jniInit.m_RearLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, lscIndex.mRearIndex);
                }else{
                    jniInit.m_FrontLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
                    jniInit.m_RearLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
                }
            } else {
                Trace.d("lscIndex is null. use another...");
                jniInit.m_FrontLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
                jniInit.m_RearLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
            }

            int ret = JNIConverter.setExtProperty(5, jniInit);
            if (ret != 0) {
                Trace.e(Trace.Tag.ML,"init JNIConverter ArcGlobal.ID_PROPERTY_CREATE_CONFIG error, ret = " + ret);
                return null;
            }

            BtmLayoutImgInfo btmLayout = new BtmLayoutImgInfo();
            // The bottom image ratio is non-zero only for a 2:1 frame with the logo-bottom setting
            // on. For example, 3840x1920 gives 0.14, while 1920x1080 gives 0.0 whatever the
            // setting.
            if (mVideoWidth != 2* mVideoHeight) {
                btmLayout.mBtmImgDisplayRatio = 0.0f;
            } else {
                boolean LogoBottomValue = SRVFConfigurationManager.getInstance(mContext).getLogoBottomValue();
                if (LogoBottomValue) {
                    btmLayout.mBtmImgDisplayRatio = 0.14f;
                } else {
                    btmLayout.mBtmImgDisplayRatio = 0.0f;
                }
            }

            // The stored bottom layout path defaults to an empty string. Without a context the
            // path is left unset.
            if (mContext != null) {
                btmLayout.mBtmImgPath = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.BOTTOM_LAYOUT_RESOURCE_PATH", "");
            }

            ret = JNIConverter.setExtProperty(7, btmLayout);
            if (ret != 0) {
                Trace.e("JNIConverter.setExtProperty ArcGlobal.ID_PROPERTY_BOTTOM_LAYOUT_IMG_INFO error");
                return null;
            }
            Trace.d(Trace.Tag.ML, "JNIConverter.init mVideoWidth, mVideoHeight " + mVideoWidth + " " + mVideoHeight);
            // mTextureID is still 0 here unless this class generated the texture above.
            if (!JNIConverter.init(mVideoWidth, mVideoHeight, mTextureID, lscInfo)) {
                Trace.e("JNIConverter.init error");
                return null;
            }

            // Load calibration from the mp4 if mEngineInfo == 0, else use the default one.
            mCalibrationArray = mFileInfo.readMP4_CalibrationData(filePath);
            if (mCalibrationArray == null) {
                Trace.d("use the default calibrationArray. ");
                mCalibrationArray = CreateCalibrationInfo.GenerateCalibrationInfo();
            }

            int ret_cali = JNIConverter.loadCalibrationData(mCalibrationArray, mCalibrationArray.length);

            if (ret_cali != 0) {
                Trace.e("Failed to JNIConverter.loadCalibrationData.");
                return null;
            }

            CAquaModeSwitch aquaInfo = CAquaModeSwitch.getDefault(mAquaMode);

            ret = JNIConverter.setExtProperty(9, aquaInfo);
            if (ret != 0) {
                Trace.e("Error. Failed to JNIConverter.setExtProperty.");
                return null;
            }
        } else {

            // In select mode 4, DynamicStitch2D is initialized without opax calibration data.
            if (mSelectMode == 4) {
                mCalibrationArrayGlobe = null;
            } else {
                mCalibrationArrayGlobe = VideoMetaUtil.getOpax(mOriginalFile);
            }

            if(VideoMetaUtil.getAcgy(mOriginalFile)!=null) {
                Log.d("devuser", "acgy length " + VideoMetaUtil.getAcgy(mOriginalFile).length);
                byte[] acgy = VideoMetaUtil.getAcgy(mOriginalFile);
                // An empty acgy array leaves bufferACGY null. Otherwise the bytes are kept for the
                // metadata writer and also converted to angles inside the engine.
                if(acgy.length!=0) {
                    bufferACGY = ByteBuffer.allocate(acgy.length);
                    bufferACGY.put(acgy);
                    mDSEngine.convertAcgyToAngle(acgy);
                }
            }
            // A missing opax in mode 0 is only logged, and setup continues with null calibration.
            if (mCalibrationArrayGlobe == null && mSelectMode == 0) {
                Trace.e(Trace.Tag.ML,"Wrong opax!!! ");
            }

            mLSCIndex = VideoMetaUtil.getOPAI(mOriginalFile);
            if (mLSCIndex != null) {
                mLSCParamFront = VideoMetaUtil.getLSC(mLSCIndex[1]);
                mLSCParamRear = VideoMetaUtil.getLSC(mLSCIndex[2]);
            } else {
                // When the file has no OPAI data, a default is built: entries 1 and 2 are set to
                // 1000 and entry 0 to 3, so the LSC lookups below still get valid indices.
                Trace.e(Trace.Tag.ML,"Converter Opai : Wrong opai filePath!!!, Will set default LSC value. ");
                mLSCIndex = new int[3];
                mLSCIndex[2] = mLSCIndex[1] = 1000;
                mLSCIndex[0] = 3;
                mLSCParamFront = VideoMetaUtil.getLSC(mLSCIndex[1]);
                mLSCParamRear = VideoMetaUtil.getLSC(mLSCIndex[2]);
            }

            // VDIS meta block of 40 ints. Entry 0 is set to 1, entry 1 to 0x00000101 when
            // per-frame angles are used or to 0 otherwise, and the remaining entries stay 0.
            int[] vdis = new int[40];

            // mVrotData is assigned under this object's lock because converting reads it while
            // holding the same lock.
            synchronized (this) {

                if (mbUseEulerAngle) {
                    mVrotData = VideoMetaUtil.readVrot(mOriginalFile);
                    vdis[0] = 1;
                    vdis[1] = 0x00000101;
                } else {
                    // This is logged whenever per-frame angles are off, including when
                    // getVideoSize turned them off for a short clip.
                    Trace.e(Trace.Tag.ML,"Wrong vrot!!! ");
                    vdis[0] = 1;
                    vdis[1] = 0;
                }
            }
            // Each int takes 4 bytes in the buffer's default big-endian order, so the buffer holds
            // 160 bytes. Writing through the IntBuffer view leaves vdisFlag's own position at 0.
            vdisFlag = ByteBuffer.allocate(vdis.length*4);
            vdisFlag.asIntBuffer().put(vdis);
            Trace.d("vdis meta version:"+vdis[0]+"flag:"+vdis[1]);

            mLensPos = (XmpUtil.getIniv(mOriginalFile) == 0 ? 180 : 0);

            Trace.d(Trace.Tag.ML, "mDSEngine.initialize mVideoWidth, mVideoHeight " + mVideoWidth + " " + mVideoHeight);

            mDSEngine.initialize(4,
                    mCalibrationArrayGlobe,
                    mLSCParamFront,
                    mLSCParamRear);

            // VDIS uses the same 1024x512 size that converting later passes to renderOffScreen and
            // process. The flag tells it whether acgy data was found.
            if(bufferACGY==null){
                mVdis.intialize(1024,512,false);
            }else {
                mVdis.intialize(1024,512,true);
            }
        }

        // The decode thread and converting do work only while this is true. It is set only after
        // the engine setup has succeeded.
        mIsVideoConverting = true;

        mIsConvertingError = false;
        mIsEOS = false;

        mIsPreparedAudio = false;
        mAudioBuffer = null;
        mAudioInfo = null;
        mAudioFormat = null;

        // The decoder's output lands in the chosen engine's OES texture because the SurfaceTexture
        // is created on that texture id.
        if (mEngineInfo ==1) {
            mTexId=mDSEngine.getTextureOES();
        }
        else {
            mTexId= JNIConverter.getTextureOES();
        }

        mSurfaceTexture = new SurfaceTexture(mTexId);
        mSurface = new Surface(mSurfaceTexture);
        // The listener only raises the flag. updateTexImage is called later in updateTexture, on
        // the thread running converting with the decoder's EGL surface current.
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                Trace.d();
                markFrameAvailable();
            }
        });

        // The decoder renders into mSurface and receives this object as its callback for audio
        // data and the muxer-stopped event.
        mDecoder = new FrameDecoder(mSurface, filePath, this, DeviceUtil.isSupporting4kConversion());
        if (!mDecoder.init()) {
            Trace.e("Critical Error. Failed to init decoder. ");
            return null;
        }

        // The encoder gets the currently bound EGL context, the one made current by mDecoderEGL,
        // together with the decoder's frame rate. prepareEncoder is skipped if the encoder reports
        // that it is already prepared.
        if (mbIsRecordingMode) {
            mEncoder = new SurfaceVideoEncoder(this);
            if (!mEncoder.isPrepared()) {
                EGLContext mEGLContext = EGL14.eglGetCurrentContext();

                mEncoder.prepareEncoder(mEncoderVideoWidth, mEncoderVideoHeight, bitrate, mDecoder.getFrameRate(),
                                        mEGLContext, false, outFilePath);
            }
        }

        // The decode thread is started last, after the decoder, encoder and SurfaceTexture it
        // checks have been set.
        new Thread(DecodeRunnable).start();

        synchronized (this) {
            mCurFrameIndex = 0;
        }
        return mResultFile;
    }

    /**
     * Passes the level straight to the native engine; it has no effect on the DynamicStitch2D
     * path.
     */
    public int setLowPassFilter(JNIConverter.LowPassFilterLevel level) {
        return JNIConverter.setLowPassFilter(level);
    }

    /**
     * Handles at most one frame per call; the do-while(false) lets break jump to the end of the
     * block. It sets mIsConvertingError when a component is missing, when the stream ended before
     * a frame was taken, or when native rendering fails. It sets mIsEOS once the decoder
     * completes. The caller repeats it while isConverting returns true.
     */
    public void converting() {

        synchronized (this) {
            Trace.d("converting, mIsEOS: // " + " " +	mIsEOS);
            // A call made after end of stream counts as an error, so isConverting turns false.
            if (mIsEOS) {
                Trace.e("Error. mIsEOS is True");
                mIsConvertingError = true;
                return;
            }
            do {
                if (mDecoder == null) {
                    Trace.e("Error. mDecoder is null");
                    mIsConvertingError = true;
                    return;
                }
                if (mEncoder == null) {
                    Trace.e("Error. mEncoder is null");
                    mIsConvertingError = true;
                    return;
                }
                Trace.d("converting, mIsVideoConverting: " + mIsVideoConverting);
                if (mIsVideoConverting) {
                    BenchmarkUtil.start("[stitch loop][performance]");
                    BenchmarkUtil.start("[updateTexture][performance]");
                    if (mSurfaceTexture == null) {
                        Trace.e("Error. mSurfaceTexture is null");
                        mIsConvertingError = true;
                        return;
                    }

                    boolean decode_completed = mDecoder.isCheckState(ConverterState.STATE_DECODE_COMPLETED);
                    Trace.d("converting, decode_completed: " + decode_completed);
                    // The decoder completed before this call took a frame, so conversion stops and
                    // the call is reported as an error.
                    if (decode_completed) {
                        Trace.e("converting, STATE_DECODED NOT... returning...");
                        mIsConvertingError = true;
                        mIsVideoConverting = false;
                        return;
                    }

                    // Waits up to 500 ms. When no frame arrives, nothing is rendered and the frame
                    // index is not advanced, but the end-of-stream check below still runs.
                    boolean frameAvail = updateTexture();
                    mOrientation.x = 0;
                    mOrientation.y = 0;
                    mOrientation.z = 0;
                    mOrientation.w = 0;

                    mViewPort.x = 0;
                    mViewPort.y = 0;
                    mViewPort.width = mRenderWidth;
                    mViewPort.height = mRenderHeight;

                    Trace.d("converter mCurFrameIndex = " + mCurFrameIndex);
                    /** Handle the situation that there are frames without euler.  */
                    mOrientation.euler[2] =
                    mOrientation.euler[1] =
                    mOrientation.euler[0] = 0.0f;
                    // Yaw, pitch and roll come from mVrotData for DynamicStitch2D and from
                    // mHorizontalCompensatorData for the native engine. Past the end of the table
                    // they stay 0; for example, with 300 entries, frame index 300 renders with
                    // zero angles.
                    if (mbUseEulerAngle && (mHorizontalCompensatorData != null || mVrotData != null)) {
                        // mCurFrameIndex counts frames that arrived; calls where no frame arrived
                        // do not advance it.
                        if (mEngineInfo == 1 ? mCurFrameIndex < mVrotData.length : mCurFrameIndex < mHorizontalCompensatorData.length) {
                            if (mEngineInfo == 1) {
                                mOrientation.euler[0] = mVrotData[mCurFrameIndex].getYaw();
                                mOrientation.euler[1] = mVrotData[mCurFrameIndex].getPitch();
                                mOrientation.euler[2] = mVrotData[mCurFrameIndex].getRoll();
                            }else{
                                mOrientation.euler[0] = mHorizontalCompensatorData[mCurFrameIndex].yaw;
                                mOrientation.euler[1] = mHorizontalCompensatorData[mCurFrameIndex].pitch;
                                mOrientation.euler[2] = mHorizontalCompensatorData[mCurFrameIndex].roll;
                            }
                        }

                        mOrientation.useEulerAngle = mbUseEulerAngle;
                        Trace.d("converter mOrientation.euler["+mCurFrameIndex+"] = [" + mOrientation.euler[0] + ", " + mOrientation.euler[1] + ", " + mOrientation.euler[2] + "] ");
                    }

                    // Rendering and encoding happen only for a latched frame. Outside recording
                    // mode no frame is rendered and only an error is logged.
                    if (frameAvail) {
                        if (mbIsRecordingMode) {
                            mEncoder.prepareFrame();
                            BenchmarkUtil.start("[A][renderStiching][performance]");
                            BenchmarkUtil.stop("[updateTexture][performance]");
                            if (mEngineInfo!=1){
                                int ret;
                                Trace.d(Trace.Tag.ML,"JNIConverter.renderStitching mSelectMode " + mSelectMode);

                                // The native engine renders with mSTMatrix from the frame just
                                // latched. A non-zero result breaks out before the end-of-stream
                                // check and the index increment.
                                ret = JNIConverter.renderStitching(mSelectMode, mOrientation, mViewPort, mSTMatrix);

                                if (ret != 0) {
                                    Trace.d("converting JNIConverter.renderStitching error");
                                    mIsConvertingError = true;
                                    break;
                                }
                            }else {
                                mDSEngine.processDP2FBO(mRenderWidth, mRenderHeight);
                                Trace.d(Trace.Tag.ML,"mDSEngine.renderViewMode mRenderWidth, mRenderHeight " + mRenderWidth + " " + mRenderHeight  + " " + (mLensPos+mOrientation.euler[0]) +" " + mOrientation.euler[1] +" " + mOrientation.euler[2]);
                                // In mode 4 the frame is rendered with view mode 4, using the
                                // angle-table values plus mLensPos as yaw.
                                if (mSelectMode == 4) {
                                    mEncoder.prepareFrame();
                                    mDSEngine.processDP2FBO(mRenderWidth, mRenderHeight);
                                    mDSEngine.renderViewMode(mRenderWidth, mRenderHeight,4, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f,
                                            mLensPos+mOrientation.euler[0],mOrientation.euler[1],mOrientation.euler[2], false);
                                }
                                else {
                                    // With per-frame angles on, the frame is rendered offscreen
                                    // into VDIS's 1024x512 buffer and processed by VDIS using the
                                    // previous call's angles. An encoder frame is prepared here
                                    // only in the VDIS record states.
                                    if (mbUseEulerAngle) {

                                        if (mVdis.getState() == VDIS.VDIS_STATE_RECORD_PREFARE_FRAME || mVdis.getState() == VDIS.VDIS_STATE_RECORD) {
                                            mEncoder.prepareFrame();
                                            if (mVdis.getState() == VDIS.VDIS_STATE_RECORD_PREFARE_FRAME)
                                                mVdis.setVdisStateRecord();

                                            BenchmarkUtil.start("[A][renderStiching][performance]");
                                            BenchmarkUtil.stop("[updateTexture][performance]");
                                        }
                                        mDSEngine.processDP2FBO(mRenderWidth, mRenderHeight);
                                        float[] angle = new float[3];

                                        // Fills angle with the VDIS angles for the decoder's
                                        // current presentation time. These angles are used for the
                                        // offscreen render now and kept for the next call's VDIS
                                        // processing.
                                        mDSEngine.getVdisData(angle, mDecoder.mCurrPresentationTime);

                                        int returnbufferid = mDSEngine.renderOffScreen(0, mRenderWidth, mRenderHeight, 1024, 512, mVdis.getBuffer(), mLensPos + angle[0], angle[1], angle[2], true);
                                        mVdis.setSaveCurrentTime(mDecoder.mCurrPresentationTime);
                                        // A return of -1 leaves nothing for VDIS to process, so
                                        // only the angles are carried forward.
                                        if (returnbufferid != -1) {

                                            // On an engine reset, VDIS's pending frames are
                                            // flushed first. One frame is encoded for each
                                            // processRemainingFrames call that returns 0, capped
                                            // at 7. For example, three zero returns followed by a
                                            // non-zero return encode 3 frames and leave flush at
                                            // 4.
                                            if (mDSEngine.getReset()) {
                                                mEncoder.prepareFrame();

                                                int flush = 7;

                                                while (mVdis.processRemainingFrames(mRenderWidth, mRenderHeight) == 0) {
                                                    flush--;
                                                    long getTime = mVdis.getLoadedCurrentTime();

                                                    mEncoder.endFrame(getTime);

                                                    if (flush <= 0)
                                                        break;
                                                    else
                                                        mEncoder.prepareFrame();
                                                }
                                                mVdis.reset();
                                                mVdis.process(mRenderWidth, mRenderHeight, returnbufferid, 1024, 512, mVdis.getBuffer(), mLensPos + angleBefore[0], angleBefore[1], angleBefore[2]);
                                            } else {

                                                mVdis.process(mRenderWidth, mRenderHeight, returnbufferid, 1024, 512, mVdis.getBuffer(), mLensPos + angleBefore[0], angleBefore[1], angleBefore[2]);
                                            }
                                            angleBefore[0] = angle[0];
                                            angleBefore[1] = angle[1];
                                            angleBefore[2] = angle[2];
                                        } else {
                                            angleBefore[0] = angle[0];
                                            angleBefore[1] = angle[1];
                                            angleBefore[2] = angle[2];
                                        }
                                    } else {
                                        // Without per-frame angles mOrientation.euler was left at
                                        // 0 above, so this render uses yaw mLensPos (180 or 0)
                                        // with zero pitch and roll.
                                        mEncoder.prepareFrame();
                                        BenchmarkUtil.start("[A][renderStiching][performance]");
                                        BenchmarkUtil.stop("[updateTexture][performance]");
                                        mDSEngine.processDP2FBO(mRenderWidth, mRenderHeight);
                                        float[] angle = new float[3];

                                        mDSEngine.getVdisData(angle, mDecoder.mCurrPresentationTime);
                                        mDSEngine.renderViewMode(mRenderWidth, mRenderHeight,0, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f,1.0f, 0.0f,
                                                mLensPos+mOrientation.euler[0],mOrientation.euler[1],mOrientation.euler[2], false);

                                    }
                                }
                            }

                            // In the VDIS path an encoder frame is ended only in the RECORD state,
                            // stamped with VDIS's loaded time, which can trail the decoder's time.
                            // Every other path stamps the frame with the decoder's current
                            // presentation time.
                            if (mEngineInfo==1 && mbUseEulerAngle){
                                BenchmarkUtil.start("[mEncoder.endFrame][performance]");
                                BenchmarkUtil.stop("[A][renderStiching][performance]");

                                // Waking the decode thread here lets it decode the next frame
                                // while this one is being encoded.
                                synchronized (mDecodeMonitor) {
                                    mDecodeMonitor.notifyAll();
                                }

                                if (mVdis.getState() == VDIS.VDIS_STATE_RECORD){
                                    long getTime = mVdis.getLoadedCurrentTime();
                                    mEncoder.endFrame(getTime);
                                }
                                // Makes the decoder's OutputSurface current again, so the next
                                // updateTexture and engine calls run against it.
                                mDecoderEGL.makeCurrent();
                            }else{
                                BenchmarkUtil.start("[mEncoder.endFrame][performance]");
                                BenchmarkUtil.stop("[A][renderStiching][performance]");
                                long timestamp = mDecoder.mCurrPresentationTime;

                                synchronized (mDecodeMonitor) {
                                    mDecodeMonitor.notifyAll();
                                }

                                mEncoder.endFrame(timestamp);
                                mDecoderEGL.makeCurrent();

                            }
                        }
                        else {
                            Trace.e("Wrong mbIsRecordingMode");
                        }
                    }

                    // Checked again after rendering, because the frame just consumed may have been
                    // the last one.
                    mDecoder.checkEndOfStream();
                    decode_completed = mDecoder.isCheckState(ConverterState.STATE_DECODE_COMPLETED);
                    Trace.d(Trace.Tag.ML,"converting, decode_completed second time: " + decode_completed);
                    if (decode_completed) {
                        // On completion in the VDIS path, the last gray buffer is processed and
                        // encoded, up to 7 pending frames are flushed, and one final frame is
                        // encoded at VDIS's last loaded time. mVdis is released on completion for
                        // both engines.
                        if (mIsVideoConverting) {
                            mIsVideoConverting = false;

                            if (mEngineInfo == 1 && mbUseEulerAngle) {

                                mEncoder.prepareFrame();

                                int lastBuffer =  mDSEngine.getLastGrayBufferData(1024,512,mVdis.getBuffer(),true);

                                long getTime = mVdis.getLoadedCurrentTime();
                                mVdis.process(mRenderWidth, mRenderHeight, lastBuffer, 1024, 512, mVdis.getBuffer(), mLensPos + angleBefore[0], angleBefore[1], angleBefore[2]);
                                mEncoder.endFrame(getTime);
                                mDecoderEGL.makeCurrent();

                                mEncoder.prepareFrame();

                                int flush = 7;

                                while (mVdis.processRemainingFrames(mRenderWidth, mRenderHeight) == 0) {
                                    flush--;
                                    long getTimeinsideFlush = mVdis.getLoadedCurrentTime();
                                    mEncoder.endFrame(getTimeinsideFlush);

                                    if (flush <= 0)
                                        break;
                                    else {
                                        mDecoderEGL.makeCurrent();
                                        mEncoder.prepareFrame();
                                    }
                                }
                                getTime = mVdis.getLoadedCurrentTime();
                                mEncoder.endFrame(getTime);
                            }
                            mVdis.release();
                        }
                        // Once mIsEOS is set, a later converting call is an error, and
                        // isConverting turns false when muxing has also finished.
                        mIsEOS = true;
                    }

                    // The index advances only for a latched frame, keeping it aligned with the
                    // per-frame angle tables.
                    if (frameAvail)
                        mCurFrameIndex++;
                    BenchmarkUtil.stop("[mEncoder.endFrame][performance]");

                    BenchmarkUtil.stop("[stitch loop][performance]");
                    break;
                }
            } while (false);
        }
    }

    /**
     * Waits for mFrameAvailable in 100 ms slices, up to 5 slices, then latches the frame into the
     * OES texture and reads its transform. It returns false on timeout, exit request, interruption
     * or any exception. On an exception it also wakes the decode thread, which would otherwise
     * keep waiting for a frame that is never consumed.
     */
    public boolean updateTexture() {
        synchronized (mFrameMonitor) {
            int timeoutRepeat = 0;
            try {
                while (!mFrameAvailable) {
                    mFrameMonitor.wait(NEWFRAME_TIMEOUT);
                    timeoutRepeat++;

                    // A frame arriving during the fifth slice is still used, because the flag is
                    // checked again before returning.
                    if (timeoutRepeat == NEWFRAME_TIMEOUT_REPEAT || mRequstExit) {
                        if (mRequstExit) {
                            Trace.d("updateTexture: " + " mRequstExit is true .... mFrameAvailable will be false and returned.");
                            mFrameAvailable =false;
                        }

                        if (!mFrameAvailable) {
                            Trace.d("updateTexture: " + " mFrameAvailable is still false and returned.");
                            return false;
                        }
                        break;
                    }
                }
                // updateTexImage must run on the thread whose GL context is current, which is why
                // the frame is latched here and not in the listener.
                mSurfaceTexture.updateTexImage();
                mSurfaceTexture.getTransformMatrix(mSTMatrix);  // should be called between updateTexImage() and glDraw()
                Trace.d("mSurfaceTexture.getTransformMatrix\r\n");

                Trace.d("videoTextureTransform[0]=" + mSTMatrix[0] + ",videoTextureTransform[1]=" + mSTMatrix[1] + ",videoTextureTransform[2]=" + mSTMatrix[2] + ",videoTextureTransform[3]=" + mSTMatrix[3] + ","
                );
                Trace.d("videoTextureTransform[4]=" + mSTMatrix[4] + ",videoTextureTransform[5]=" + mSTMatrix[5] + ",videoTextureTransform[6]=" + mSTMatrix[6] + ",videoTextureTransform[7]=" + mSTMatrix[7] + ","
                );
                Trace.d("videoTextureTransform[8]=" + mSTMatrix[8] + ",videoTextureTransform[9]=" + mSTMatrix[9] + ",videoTextureTransform[10]=" + mSTMatrix[10] + ",videoTextureTransform[11]=" + mSTMatrix[11] + ","
                );
                Trace.d("videoTextureTransform[12]=" + mSTMatrix[12] + ",videoTextureTransform[13]=" + mSTMatrix[13] + ",videoTextureTransform[14]=" + mSTMatrix[14] + ",videoTextureTransform[15]=" + mSTMatrix[15]);
                // Cleared only after a successful latch, so the next call waits for a new frame.
                mFrameAvailable = false;
            } catch (InterruptedException ie) {
                return false;
            } catch(Exception e) {
                synchronized (mDecodeMonitor) {
                    Trace.d("updateTexture: "+" Got exception. Notifying mDecodeMonitor for next frame to avoid deadlock. ");
                    mDecodeMonitor.notifyAll();
                }
                Trace.d("updateTexture, Exception occured.... Please check the log below. ");
                Trace.e(e);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns true until an error is flagged or both end of stream and muxing have finished. For
     * example, after end of stream while the muxer is still running, it still returns true.
     */
    public boolean isConverting() {

        if (mIsConvertingError) {
            return false;
        }
        if (mIsEOS && mIsMuxingFinished) {
            return false;
        }

        return true;
    }
    public FrameDecoder getFrameDecoder() {
        return mDecoder;
    }

    /**
     * Valid only between init and release, while mDecoder is set.
     */
    public int getPercent(){
        return mDecoder.getPercentOfDecoded();
    }
    @Override
    public void setAudioData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        mAudioBuffer = buffer;
        mAudioInfo = info;
        if (mAudioInfo != null && mAudioBuffer != null) {
            mEncoder.writeAudio(mAudioBuffer, mAudioInfo);
        }
    }

    @Override
    public void setAudioFormat(MediaFormat format) {
        mAudioFormat = format;
    }

    @Override
    public MediaFormat getAudioFormat() {
        return mAudioFormat;
    }

    @Override
    public void muxerStopped() {
        try {
            Trace.d("muxerStopped");
            long creationTime = SphericalMetaDataTool.getCreationTime(mOriginalFile);
            String xyz = SphericalMetaDataTool.getXYZValue(mOriginalFile);
            Trace.d("muxer stop creationTime : " + creationTime + " | xyz : " + xyz);

            String modelName = "";
            switch (mEngineInfo) {
                case 0:
                    modelName = "SM-C200";
                    break;
                case 1:
                    modelName = "SM-R210";
                    break;
                default:
                    Trace.e("modelName", "no engineInfor " + mEngineInfo);
                    break;
            }

            XmpUtil.meta_to_free(mResultFile);

            // Single-lens output gets the m360 metadata with a fixed model string. Otherwise the
            // lens type is read from the source and the user metadata is written with vdisFlag,
            // plus bufferACGY when per-frame angles are off.
            if (isSingleLens) {
                Trace.d("isSingleLens: true");
                SphericalMetaDataTool.writem360Metadata(mResultFile, 0, xyz, creationTime, "SM-R210");
            } else {
                Trace.d("isSingleLens: false");
                int lensType = new CustomINTVExtractor().setDataSource(mOriginalFile);

                String projectionType = mContext.getString(R.string.projection_type);
                String stitchingSoftware = mContext.getString(R.string.stitching_software) + " " + CMInfo.getInstance().GetVersionInfo();

                if(mbUseEulerAngle){
                    SphericalMetaDataTool.writeUserMetadata(mResultFile,true,true,stitchingSoftware,projectionType,xyz,
                            lensType,creationTime, modelName,vdisFlag);
                }else{
                    SphericalMetaDataTool.writeUserMetadataWithACGY(mResultFile,true,true,stitchingSoftware,projectionType,xyz,
                            lensType,creationTime, modelName,bufferACGY,vdisFlag);
                }
            }

            // Result paths containing "_share" keep the source file and skip scanning. All other
            // results delete the source.
            if(mResultFile.contains("_share")){
                Trace.d(Trace.Tag.ML, "This is resizing only for. So need to delete anything. ");
            }else {
                File delFile = new File(mOriginalFile);
                delFile.delete();
                // temporary output files are not media-scanned
                if(!mResultFile.contains(".t.e.m.p")) {
                    Trace.d(Trace.Tag.ML, "muxerStopped, mResultFile: " + mResultFile);
                    String mimeType = Utils.getMimeType(mResultFile);
                    // The scanner is given the path converted by
                    // SDCardUtils.changePathFromMntToStorage, with the MIME type derived from the
                    // result file name.
                    MediaScannerConnection.scanFile(mContext, new String[]{SDCardUtils.changePathFromMntToStorage(mResultFile)}, new String[]{mimeType}, null);
                }
            }

            Trace.d("MediaScan.....");

        } catch(Exception e) {
            Trace.e(e);
        }
        // Set after the try block, so an exception during metadata writing still lets isConverting
        // return false.
        mIsMuxingFinished = true;
    }

}
