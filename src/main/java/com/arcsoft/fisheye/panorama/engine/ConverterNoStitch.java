/*
 * Converts a video without stitching by running three threads of work in step. A background thread
 * decodes frames into a Surface backed by a SurfaceTexture. The frame-available listener flags
 * each new frame. Each call to converting() waits for that flag, latches the texture, renders it
 * through DynamicStitch2D and VDIS into a SurfaceVideoEncoder, then wakes the decode thread to
 * decode the next frame. Callers run init, then call converting() repeatedly while isConverting()
 * is true, then call release(). Once muxing stops, muxerStopped writes spherical metadata into the
 * result file and requests a media scan.
 */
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
import com.arcsoft.fisheye.panorama.utils.BenchmarkUtil;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.CustomINTVExtractor;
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

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

public class ConverterNoStitch implements ConvertingCallback {

  /**
   * Used only by checkGlError.
   */
  private static final String tag = Converter.class.getSimpleName();

  /**
   * updateTexture waits this many milliseconds per try, NEWFRAME_TIMEOUT_REPEAT times, so a call
   * gives up after about 5 × 100 = 500 ms without a frame.
   */
  private static final int NEWFRAME_TIMEOUT = 100; // ms
  private static final int NEWFRAME_TIMEOUT_REPEAT = 5;

  private Context mContext = null;
  private JNIFileLayerInfo mFileInfo = null;
  /**
   * Per-frame orientation tables indexed by mCurFrameIndex; converting() reads mVrotData when
   * mEngineInfo is 1 and this array otherwise.
   */
  private HorizontalCompensatorData[] mHorizontalCompensatorData = null;
  private VrotData[] mVrotData = null;
  /**
   * Added to the yaw passed to renderOffScreen and VDIS, so a yaw of 10 becomes 190.
   */
  private int mLensPos = 180;
  /**
   * Reset to 0 by init and release, and advanced in converting() only when a new texture was
   * latched.
   */
  private int mCurFrameIndex = 0;
  private boolean mbUseEulerAngle = false;

  /**
   * Set by getVideoSize to true when the clip holds 7 or fewer frames.
   */
  private boolean mVdisCancel = false;
  private String mResultFile = null;
  private String mOriginalFile = null;
  private boolean isSingleLens = false;
  // 0: SM-C200, 1: SM-R210
  private int mEngineInfo = 1;

  private int mTexId;

  private boolean mAquaMode = false;
  private int mSelectMode = -1;
  /**
   * Set by release to end the decode loop and cut short updateTexture's wait; init clears it.
   */
  private boolean mRequstExit = false;

  public boolean isVdisCancel() {
        return mVdisCancel;
    }

  public void setContext(Context ctx) {
    mContext = ctx;
  }

  public void setAquaMode(boolean aquaMode) {
    this.mAquaMode = aquaMode;
  }

  public void setSelectMode(int selectMode) {
    synchronized (this) {
      this.mSelectMode = selectMode;
    }
  }

  /**
   * Sets the exit flag and wakes both monitors first, so a blocked decode thread or updateTexture
   * returns. It then tears down decoder, encoder, SurfaceTexture, texture, Surface, the EGL
   * surface and finally the native engines.
   */
  public void release() {
    Trace.d("converter release()");
    mRequstExit = true;

    // Wakes the decode thread out of its wait, so it resets the decoder state and leaves its loop
    // on the exit flag.
    synchronized (mDecodeMonitor) {
      mDecodeMonitor.notifyAll();
    }

    synchronized (mFrameMonitor) {
      mFrameMonitor.notifyAll();
    }
    Trace.d("release enter. ");
    // Taking the monitor again means the decoder is never finished while the decode thread is
    // inside decode(); afterwards that thread sees a null decoder and breaks.
    synchronized (mDecodeMonitor) {
      if (mDecoder != null) {
        mDecoder.finish();
        mDecoder = null;
      }
    }
    Trace.d("pcheck 1. ");
    if (mEncoder != null) {
      mEncoder.closeEncoder();
      mEncoder = null;
    }
    Trace.d("pcheck 2. ");
    if (mSurfaceTexture != null) {
      mSurfaceTexture.release();
      mSurfaceTexture = null;
    }

    Trace.d("pcheck 3. ");

    // Deletes the texture only when init generated it; otherwise the texture came from mDSEngine
    // and is not deleted here.
    if (mTextureID > 0 && mbNeedCreateTextureOutside) {
      GLES20.glDeleteTextures(1, new int[] { mTextureID }, 0);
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
    {
      BenchmarkUtil.start("[JNIConverter.release][Performance]");

      mDSEngine.release();

      // When end of stream was reached, converting() already released mVdis before setting mIsEOS,
      // so it is released here only otherwise.
      if (!mIsEOS) {
        mVdis.release();
      }

      BenchmarkUtil.stop("[JNIConverter.release][Performance]");

      // [2][stitch]
      BenchmarkUtil.stop("[stitch process][Performance]");

      // print all BenchmarkUtil
      BenchmarkUtil.printAllLabelPerformance();
    }

    Trace.d("pcheck 7. ");

    // Held on the same lock as converting(), so a running step never sees the index and file info
    // half reset.
    synchronized (this) {
      mCurFrameIndex = 0;
      mFileInfo = null;

      Trace.d("pcheck 8. ");
    }
  }

  /**
   * EGL surface sized to the source video; made current in init and again after each encoder frame
   * so later GL work targets it.
   */
  private OutputSurface mDecoderEGL;

  protected final Object mDecodeMonitor = new Object();

  /**
   * Loops on its own thread, started by init, and does all its work while holding mDecodeMonitor.
   * Each pass decodes one frame unless decoding is complete and checks end of stream. If a frame
   * was decoded, it waits until converting() or updateTexture's error path notifies. The loop ends
   * on completion, on the exit flag, or when decoder, encoder or SurfaceTexture is null.
   */
  Runnable DecodeRunnable = new Runnable() {
    @Override
    public void run() {
      boolean decodeCompleted = false;
      do {

        synchronized (mDecodeMonitor) {
          // Inside this do-while, continue jumps straight to the loop condition, releasing the
          // monitor and retrying until mIsVideoConverting is true or the exit flag is set.
          if (mIsVideoConverting != true) {
            continue;
          }

          try {

            // The encoder exists only in recording mode, so without it this thread breaks on its
            // first pass.
            if (mDecoder != null && mEncoder != null && mSurfaceTexture != null) {
              decodeCompleted = mDecoder.isCheckState(ConverterState.STATE_DECODE_COMPLETED);
              if (!decodeCompleted) {
                BenchmarkUtil.start("[FrameDecoder][performance]");

                Trace.d("Starting decode... ");
                mDecoder.decode();

                BenchmarkUtil.stop("[FrameDecoder][performance]");
              }
              mDecoder.checkEndOfStream();

              decodeCompleted = mDecoder.isCheckState(ConverterState.STATE_DECODE_COMPLETED);
              if (decodeCompleted == false
                  && mDecoder.isCheckState(ConverterState.STATE_DECODED) == true) {

                Trace.d("wait for updating texture.... ");

                // wait releases the monitor, letting converting() take it to notify once the frame
                // is encoded; this keeps decoding at most one frame ahead.
                mDecodeMonitor.wait();
              }
            } else {
              break;
            }
          } catch (InterruptedException e) {
            Trace.e(e);
          }
          if (mDecoder != null) {
            // Runs after every pass, including an interrupted wait and the completing pass, so the
            // decoder is back in STATE_INIT before the next decode.
            mDecoder.setState(ConverterState.STATE_INIT);
          }

          if (decodeCompleted == true) {

            break;
          }
        }
      } while (decodeCompleted != true && mRequstExit != true);
    }
  };

  private SurfaceTexture mSurfaceTexture = null;

  private FrameDecoder mDecoder = null;
  private SurfaceVideoEncoder mEncoder = null;

  /**
   * Set true by init and cleared by converting() once decoding completes; the decode thread does
   * no work while it is false.
   */
  private boolean mIsVideoConverting = false;
  private Surface mSurface = null;

  /**
   * Guards mFrameAvailable, the handoff between the frame-available listener and updateTexture.
   */
  protected final Object mFrameMonitor = new Object();
  protected volatile boolean mFrameAvailable = false;

  private int mVideoWidth = 0;
  private int mVideoHeight = 0;
  private int mRenderWidth = 0;
  private int mRenderHeight = 0;
  /**
   * Encoder size stays 0 when not recording and no destination size was given.
   */
  private int mEncoderVideoWidth = 0;
  private int mEncoderVideoHeight = 0;

  private boolean mbIsRecordingMode = false;

  private CamOrientation mOrientation = new CamOrientation();
  private ViewPort mViewPort = new ViewPort();

  /**
   * False by default, so the external texture comes from mDSEngine.getTextureOES and init skips
   * its own glGenTextures block.
   */
  private boolean mbNeedCreateTextureOutside = false;
  private int mTextureID = 0;

  /**
   * The flag stays set until updateTexture consumes it, so a frame that arrives before the wait
   * begins is not lost.
   */
  private void markFrameAvailable() {
    synchronized (mFrameMonitor) {
      mFrameAvailable = true;

      Trace.d("markFrameAvailable:  mFrameAvailable: " + mFrameAvailable);

      mFrameMonitor.notifyAll();
    }
  }

  /**
   * Takes the first track whose MIME starts with "video/" and records its width, height and
   * whether it is short. At 30 fps, losttime = 1000000 / 30 = 33333 µs. A 200000 µs clip then
   * counts 6 frames, which sets mVdisCancel; a 1000000 µs clip counts 30, which clears it.
   */
  private void getVideoSize(String filepath) {
    Trace.d(Trace.Tag.ML, "Converter, getVideoSize, filePath: " + filepath);
    MediaExtractor mediaExtractor = new MediaExtractor();

    try {
      mediaExtractor.setDataSource(filepath);
    } catch (IOException e) {
      Trace.e(e);
    }

    try {
    for (int i = 0; i < mediaExtractor.getTrackCount(); i++) {
      MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
      String mime = trackFormat.getString(MediaFormat.KEY_MIME);
      if (mime.startsWith("video/")) {
        mediaExtractor.selectTrack(i);
        int fps = trackFormat.getInteger("frame-rate");
        // Avoids dividing by zero when the track reports 0 fps.
        fps = (fps == 0) ? 1 : fps;
        int losttime = 1000000 / fps;
        int tmpcount = (int) (trackFormat.getLong("durationUs") / losttime);
        if(tmpcount <= 7){
          mVdisCancel = true;
        }else{
          mVdisCancel = false;
        }
        mVideoWidth = trackFormat.getInteger(MediaFormat.KEY_WIDTH);
        mVideoHeight = trackFormat.getInteger(MediaFormat.KEY_HEIGHT);
        Trace.d(Trace.Tag.ML, "Converter, getVideoSize, mVideoWidth: " + mVideoWidth + "  mVideoHeight: " + mVideoHeight);
        break;
      }
    }
    } finally {
      // Releases the extractor even when a missing format key makes getInteger or getLong throw.
      mediaExtractor.release();
    }
  }


  /**
   * Throws on the first pending GL error, so the loop body runs at most once.
   */
  private void checkGlError(String op) {
    int error;
    while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
      Trace.e(tag, op + ": glError " + error);
      throw new RuntimeException(op + ": glError " + error);
    }
  }

  /**
   * Returns the result path, or null when the decoder fails to init; resources already made then
   * stay allocated until release(). With both destination sizes 0 in recording mode and a
   * 3840×1920 source, render and encoder size are both 3840×1920. A destination of 1920×960 sets
   * both to 1920×960 in either mode.
   */
  public String init(Context ctx, String filePath, boolean bRecordingMode, int dstWidth,
      int dstHeight, int bitrate, String resultPath, boolean bUseEulerAngle, boolean isSingle) {
    Trace.d("filePath = " + filePath);
    // [1][stitch]
    BenchmarkUtil.start("[stitch process][Performance]");

    // A fresh zeroed array per conversion, so the first frame's VDIS pass does not reuse angles
    // from an earlier run.
    angleBefore = new float[3];

    mFileInfo = new JNIFileLayerInfo();

    this.isSingleLens = isSingle;
    this.mContext = ctx;
    this.mResultFile = resultPath;
    this.mOriginalFile = filePath;

    mRequstExit = false;
    // Cleared so isConverting() stays true until muxerStopped runs for this conversion.
    mIsMuxingFinished = false;

    mbUseEulerAngle = bUseEulerAngle;

    mbIsRecordingMode = bRecordingMode;

    getVideoSize(filePath);

    if (0 == dstWidth || 0 == dstHeight) {
      if (mbIsRecordingMode) {
        mRenderWidth = mEncoderVideoWidth = mVideoWidth;
        mRenderHeight = mEncoderVideoHeight = mVideoHeight;
      } else {
        mRenderWidth = mVideoWidth;
        mRenderHeight = mVideoHeight;
      }
    } else {
      mRenderWidth = mEncoderVideoWidth = dstWidth;
      mRenderHeight = mEncoderVideoHeight = dstHeight;
    }

    Trace.d("mVideoWidth = " + mVideoWidth);
    Trace.d("mVideoHeight = " + mVideoHeight);
    Trace.d("mRenderWidth = " + mRenderWidth);
    Trace.d("mRenderHeight = " + mRenderHeight);

    // Made current before any GL call below, including the engine setup and texture creation, so
    // they have a context on this thread.
    mDecoderEGL = new OutputSurface(mVideoWidth, mVideoHeight);
    mDecoderEGL.makeCurrent();

    if (mbNeedCreateTextureOutside) {
      int[] textures = new int[1];
      GLES20.glGenTextures(1, textures, 0);
      mTextureID = textures[0];

      Trace.d("external texture id = " + mTextureID);

      GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
      GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureID);
      checkGlError("glBindTexture mTextureID");

      GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
      GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S,
          GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T,
          GLES20.GL_CLAMP_TO_EDGE);
      GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER,
          GLES20.GL_LINEAR);
      GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER,
          GLES20.GL_LINEAR);

      checkGlError("glTexParameteri mTextureID");
    }

    mDSEngine.initializeNoStich();

    Trace.d("vdis meta is vdis video:" + VideoMetaUtil.isVdisVideo(filePath));

    // A non-empty acgy array is converted to angles and VDIS is initialized with true; a null or
    // empty array initializes it with false. The metadata is read from the file on each call.
    if(VideoMetaUtil.getAcgy(filePath)!=null){
      Log.d("vdis_debug","acgy length "+VideoMetaUtil.getAcgy(filePath).length);
      if(VideoMetaUtil.getAcgy(filePath).length!=0) {
        mDSEngine.convertAcgyToAngle(VideoMetaUtil.getAcgy(filePath));
        Log.d("acgy_debug","call acgy");
        mVdis.intialize(1024,512,true);
      }else{
        mVdis.intialize(1024,512,false);
      }
    }else{
      mVdis.intialize(1024,512,false);
      Log.d("acgy_debug","acgy is null");

    }



    // Set before the decode thread starts, so its first pass proceeds.
    mIsVideoConverting = true;
    mIsEOS = false;

    mIsPreparedAudio = false;
    mAudioBuffer = null;
    mAudioInfo = null;
    mAudioFormat = null;


    // The decoder renders into mSurface, which feeds a SurfaceTexture bound to the engine's OES
    // texture. Decoded frames therefore land in the texture mDSEngine renders from.
    mTexId = mDSEngine.getTextureOES();

    mSurfaceTexture = new SurfaceTexture(mTexId);
    mSurface = new Surface(mSurfaceTexture);

    // The listener only raises the flag; updateTexImage runs later in updateTexture.
    mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
      @Override
      public void onFrameAvailable(final SurfaceTexture surfaceTexture) {
        Trace.d();
        markFrameAvailable();
      }
    });

    mDecoder = new FrameDecoder(mSurface, filePath, ConverterNoStitch.this,
            DeviceUtil.isSupporting4kConversion());
    if (!mDecoder.init()) {
      Trace.e("Critical Error. Failed to init decoder. ");
      return null;
    }

    if (mbIsRecordingMode) {
      // Created only in recording mode and given the current EGL context and the decoder's frame
      // rate. Without it, converting() returns at its null check.
      mEncoder = new SurfaceVideoEncoder(ConverterNoStitch.this);

      if (!mEncoder.isPrepared()) {
        EGLContext context = EGL14.eglGetCurrentContext();
        mEncoder.prepareEncoder(mEncoderVideoWidth, mEncoderVideoHeight,  bitrate, mDecoder.getFrameRate(), context,
            false, resultPath);
      }
    }

    // Thread for decode
    new Thread(DecodeRunnable).start();

    // Resets the index under the lock converting() holds.
    synchronized (this) {
      mCurFrameIndex = 0;

      return mResultFile;
    }
  }


  /**
   * Set once decoding completes and encoder and decoder are closed. After that, converting()
   * returns at once and release skips the second VDIS release.
   */
  private boolean mIsEOS = false;

  private boolean mIsMuxingFinished = false;

  /**
   * Performs one frame step per call and holds this object's lock for the whole step. Each step
   * waits for a decoded frame, renders it through mDSEngine and VDIS, and hands it to the encoder
   * with a VDIS-supplied timestamp. It then wakes the decode thread. At end of stream it flushes
   * VDIS and closes encoder and decoder.
   */
  public void converting() {
    synchronized (this) {
      Trace.d("converting, mIsEOS: //  " + mIsEOS);
      if (mIsEOS == true) {
        Trace.e("Error. mIsEOS is True");
        return;
      }
      if (mDecoder == null) {
        Trace.e("Error. mDecoder is null");
        return;
      }
      if (mEncoder == null) {
        Trace.e("Error. mEncoder is null");
        return;
      }

      Trace.d("converting, mIsVideoConverting: " + mIsVideoConverting);
      if (mIsVideoConverting) {
        // [start stitch loop]
        BenchmarkUtil.start("[stitch loop][performance]");

        BenchmarkUtil.start("[updateTexture][performance]");

        if (mSurfaceTexture == null) {
          Trace.e("Error. mSurfaceTexture is null");
          return;
        }

        boolean decoded_completed = mDecoder.isCheckState(ConverterState.STATE_DECODE_COMPLETED);
        Trace.d("converting, decode_completed: " + decoded_completed);
        // Completion seen before a new frame: returns without rendering, and mIsEOS is not set on
        // this path.
        if (decoded_completed) {
          Trace.e("converting, STATE_DECODED NOT... returning...");
          mIsVideoConverting = false;
          return;
        }


        // False after about 500 ms with no frame or on error; rendering is then skipped, but the
        // end-of-stream check below still runs.
        boolean updated = updateTexture();

        {
          // Reset every call. The euler angles become nonzero only in euler mode with the index
          // inside the active table; with 300 entries, index 300 is invalid and leaves zeros.
          mOrientation.x = 0.0f;
          mOrientation.y = 0.0f;
          mOrientation.z = 0.0f;
          mOrientation.w = 0.0f;

          mViewPort.x = 0;
          mViewPort.y = 0;
          mViewPort.width = mRenderWidth;
          mViewPort.height = mRenderHeight;

          Trace.d("converter mCurFrameIndex = " + mCurFrameIndex);
          mOrientation.euler[0] = mOrientation.euler[1] = mOrientation.euler[2] = 0.0f;
          if (mbUseEulerAngle && (null != mHorizontalCompensatorData || null != mVrotData)) {

            boolean valid = false;
            if (mEngineInfo == 1) {
              valid = (mCurFrameIndex < mVrotData.length) ? true : false;
            } else {
              valid = (mCurFrameIndex < mHorizontalCompensatorData.length) ? true : false;
            }

            if (valid) {
              if (mEngineInfo == 1) {
                mOrientation.euler[0] = mVrotData[mCurFrameIndex].getYaw(); // yaw
                mOrientation.euler[1] = mVrotData[mCurFrameIndex].getPitch(); // pitch
                mOrientation.euler[2] = mVrotData[mCurFrameIndex].getRoll(); // roll
              } else {
                mOrientation.euler[0] = mHorizontalCompensatorData[mCurFrameIndex].yaw; // yaw
                mOrientation.euler[1] = mHorizontalCompensatorData[mCurFrameIndex].pitch; // pitch
                mOrientation.euler[2] = mHorizontalCompensatorData[mCurFrameIndex].roll; // roll
              }
            }

            mOrientation.useEulerAngle = mbUseEulerAngle;

            Trace.d("converter mOrientation.euler["+ mCurFrameIndex +"] = [" + mOrientation.euler[0] + ", " + mOrientation.euler[1] + ", " + mOrientation.euler[2] + "] ");
          }

          if (updated) {
            if (mbIsRecordingMode) {
              mEncoder.prepareFrame();

              BenchmarkUtil.start("[A][renderStiching][performance]");

              BenchmarkUtil.stop("[updateTexture][performance]");

              // Frames are drawn in the VDIS prepare state too, but only the RECORD state below
              // calls endFrame.
              if (mVdis.getState() == VDIS.VDIS_STATE_RECORD_PREFARE_FRAME
                  || mVdis.getState() == VDIS.VDIS_STATE_RECORD) {
                mEncoder.prepareFrame();
                if (mVdis.getState() == VDIS.VDIS_STATE_RECORD_PREFARE_FRAME) {
                  mVdis.setVdisStateRecord();
                }

                BenchmarkUtil.start("[A][renderStiching][performance]");

                BenchmarkUtil.stop("[updateTexture][performance]");
              }

              // Rotation for the current presentation time, taken from the engine before
              // rendering.
              float[] vdisAngle = new float[3];
              long current_time = mDecoder.mCurrPresentationTime;
              mDSEngine.getVdisData(vdisAngle,current_time);
              // A result of -1 skips VDIS processing for this frame, though the angles and timing
              // below still advance.
              int texture = mDSEngine.renderOffScreen(0,mRenderWidth, mRenderHeight, 1024, 512, mVdis.getBuffer(),mLensPos+vdisAngle[0],vdisAngle[1],vdisAngle[2],false);

            if(texture!=-1){
              // On an engine reset, remaining VDIS frames are drained before VDIS resets. The
              // counter starts at 7 and the loop breaks after the endFrame that brings it to 0, so
              // at most 7 frames are written.
              if (mDSEngine.getReset()) {
                // flush the frames still held by VDIS before resetting it
                mEncoder.prepareFrame();
                int framecount = 7;
                while (mVdis.processRemainingFrames(mRenderWidth, mRenderHeight)==0){
                  --framecount;
                  long time = mVdis.getLoadedCurrentTime();
                  mEncoder.endFrame(time);
                  if (framecount <= 0) {
                    break;
                  }
                  mEncoder.prepareFrame();
                }
                    mVdis.reset();
                    // VDIS processes with angleBefore, the previous frame's angles, which are
                    // advanced only after this call.
                    mVdis.process(mRenderWidth,mRenderHeight,texture,1024,512,mVdis.getBuffer(),mLensPos+angleBefore[0],angleBefore[1],angleBefore[2]);


               }else{

                    mVdis.process(mRenderWidth,mRenderHeight,texture,1024,512,mVdis.getBuffer(),mLensPos+angleBefore[0],angleBefore[1],angleBefore[2]);


               }
            }


              // Kept for the next frame's VDIS pass and for the end-of-stream flush.
              angleBefore[0] = vdisAngle[0];
              angleBefore[1] = vdisAngle[1];
              angleBefore[2] = vdisAngle[2];

              BenchmarkUtil.start("[mEncoder.endFrame][performance]");

              BenchmarkUtil.stop("[A][renderStiching][performance]");

              // pts.
              long presentationTime = mDecoder.mCurrPresentationTime;

              // The encoder timestamp comes from getLoadedCurrentTime, not straight from the
              // decoder's current presentation time.
              mVdis.setSaveCurrentTime(presentationTime);

              // The texture is consumed, so the decode thread may decode the next frame.
              synchronized (mDecodeMonitor) {
                mDecodeMonitor.notifyAll();
              }

              if(mVdis.getState()==VDIS.VDIS_STATE_RECORD){
                long time = mVdis.getLoadedCurrentTime();
                mEncoder.endFrame(time);

              }

              // Restores the decoder's EGL surface for the next updateTexImage and render.
              mDecoderEGL.makeCurrent();
            } else {
              Trace.e("Wrong mbIsRecordingMode");
            }
          }

          mDecoder.checkEndOfStream();
          boolean decoded_completed2 = mDecoder.isCheckState(ConverterState.STATE_DECODE_COMPLETED);
          // Clearing mIsVideoConverting here makes the flush run once.
          if (decoded_completed2 && mIsVideoConverting) {
            mIsVideoConverting = false;
            //finish recording
            if(mbUseEulerAngle)
            {

                // In euler mode, encodes the last gray buffer with the last angles, drains up to 7
                // remaining VDIS frames, then writes one final frame, for at most 9 endFrame
                // calls.
                mEncoder.prepareFrame();
                int texture = mDSEngine.getLastGrayBufferData(1024,512,mVdis.getBuffer(),false);
                long time = mVdis.getLoadedCurrentTime();
                mVdis.process(mRenderWidth,mRenderHeight,texture,1024,512,mVdis.getBuffer(),mLensPos+angleBefore[0],angleBefore[1],angleBefore[2]);
                mEncoder.endFrame(time);
                mDecoderEGL.makeCurrent();
                mEncoder.prepareFrame();
                int framecount = 7;
                while (mVdis.processRemainingFrames(mRenderWidth, mRenderHeight)==0){
                  --framecount;
                  time = mVdis.getLoadedCurrentTime();
                  mEncoder.endFrame(time);
                  if (framecount <= 0) {
                    break;
                  }
                  mDecoderEGL.makeCurrent();
                  mEncoder.prepareFrame();
                }
                time = mVdis.getLoadedCurrentTime();
                mEncoder.endFrame(time);

              }


            // Runs in both modes; release() then skips it because mIsEOS is set next.
            mVdis.release();
          }



          // isConverting() stays true after this until muxerStopped sets mIsMuxingFinished.
          if (decoded_completed2) {
            mIsEOS = true;
            mEncoder.closeEncoder();
            mDecoder.finish();
          }
        }
        // The index advances only when a new texture arrived, so euler data follows the decoded
        // frames.
        if (updated)
          ++mCurFrameIndex;

        BenchmarkUtil.stop("[mEncoder.endFrame][performance]");
        BenchmarkUtil.stop("[stitch loop][performance]");
      }

    }
  }

  /**
   * Receives the SurfaceTexture's transform for the latest latched frame.
   */
  private final float[] mSTMatrix = new float[16];

  /**
   * Owns the OES texture that decoded frames land in. It is set up by initializeNoStich in init
   * and released in release().
   */
  private DynamicStitch2D mDSEngine = new DynamicStitch2D();

  private VDIS mVdis = new VDIS();

  /**
   * Waits on mFrameMonitor in 100 ms slices until a frame is flagged, then latches it with
   * updateTexImage and returns true. Any exception, such as updateTexImage failing, notifies
   * mDecodeMonitor so the decode thread is not left waiting for a notify that would never come.
   */
  public boolean updateTexture()  {
    synchronized (mFrameMonitor) {

      int loopCount = 0;
      try {
        while (mFrameAvailable == false) {
          mFrameMonitor.wait(NEWFRAME_TIMEOUT);
          ++loopCount;
          // release notifies this monitor, so the exit flag is seen at once rather than after a
          // full timeout.
          if (loopCount == NEWFRAME_TIMEOUT_REPEAT || mRequstExit == true) {

            if (mRequstExit == true) {
              Trace.d("updateTexture:  mRequstExit is true .... mFrameAvailable will be false and returned.");
              // Drops a frame that arrived together with the exit request, so the call returns
              // false.
              mFrameAvailable = false;
            }

            if (mFrameAvailable == false) {
              Trace.d("updateTexture:  mFrameAvailable is still false and returned.");

              return false;
            }
          }
        }

        mSurfaceTexture.updateTexImage();

        mSurfaceTexture.getTransformMatrix(mSTMatrix);

        Trace.d("mSurfaceTexture.getTransformMatrix\r\n");
        Trace.d("videoTextureTransform[0]=" + mSTMatrix[0] + ",videoTextureTransform[1]=" + mSTMatrix[1]
                + ",videoTextureTransform[2]=" + mSTMatrix[2] + ",videoTextureTransform[3]=" + mSTMatrix[3] + ",");
        Trace.d("videoTextureTransform[4]=" + mSTMatrix[4] + ",videoTextureTransform[5]=" + mSTMatrix[5]
                + ",videoTextureTransform[6]=" + mSTMatrix[6] + ",videoTextureTransform[7]=" + mSTMatrix[7] + ",");
        Trace.d("videoTextureTransform[8]=" + mSTMatrix[8] + ",videoTextureTransform[9]=" + mSTMatrix[9]
                + ",videoTextureTransform[10]=" + mSTMatrix[10] + ",videoTextureTransform[11]=" + mSTMatrix[11] + ",");
        Trace.d("videoTextureTransform[12]=" + mSTMatrix[12] + ",videoTextureTransform[13]=" + mSTMatrix[13]
                + ",videoTextureTransform[14]=" + mSTMatrix[14] + ",videoTextureTransform[15]=" + mSTMatrix[15]);

        // Cleared after latching, so the next call waits for a new frame.
        mFrameAvailable = false;
        return true;
      } catch (InterruptedException e) {
        // An interrupt returns false without notifying the decode thread.
        return false;
      } catch (Exception e) {
        synchronized (mDecodeMonitor) {
          // to avoid deadlock.
          Trace.d("updateTexture:  Got exception. Notifying mDecodeMonitor for next frame to avoid deadlock. ");
          mDecodeMonitor.notifyAll();
        }
        Trace.d("updateTexture, Exception occured.... Please check the log below. ");
        Trace.e(e);
        return false;
      }
    }
  }

  /**
   * True until both end of stream and muxing have finished; with mIsEOS true but muxing not
   * finished, it still returns true.
   */
  public boolean isConverting() {
    return !mIsEOS || !mIsMuxingFinished;
  }

  public FrameDecoder getFrameDecoder() {
    return mDecoder;
  }

  public int getPercent() {
    return mDecoder.getPercentOfDecoded();
  }


  private ByteBuffer mAudioBuffer = null;
  private MediaCodec.BufferInfo mAudioInfo = null;
  private MediaFormat mAudioFormat = null;
  private boolean mIsPreparedAudio = false;

  /**
   * Forwards each non-null audio buffer straight to the encoder's writeAudio; nothing is queued
   * here.
   */
  @Override
  public void setAudioData(ByteBuffer audioBuffer, MediaCodec.BufferInfo audioBufferInfo) {
    mAudioBuffer = audioBuffer;
    mAudioInfo = audioBufferInfo;

    if (mAudioInfo != null && mAudioBuffer != null) {
      mEncoder.writeAudio(mAudioBuffer, mAudioInfo);
    }
  }

  @Override
  public void setAudioFormat(MediaFormat audioFormat) {
    mAudioFormat = audioFormat;
  }

  @Override
  public MediaFormat getAudioFormat() {
    return mAudioFormat;
  }

  /**
   * Copies creation time and xyz from the source file into the result's spherical metadata. The
   * metadata also carries projection type, software name with version, the sampling rate from
   * CustomINTVExtractor and a model string. Results whose path contains neither "_share" nor
   * ".t.e.m.p" are then media-scanned.
   */
  @Override
  public void muxerStopped() {
    try {
      Trace.d("muxerStopped");
      long creationTime = SphericalMetaDataTool.getCreationTime(mOriginalFile);
      String gpano_xyz = SphericalMetaDataTool.getXYZValue(mOriginalFile);
      Trace.d("muxer stop creationTime : " + creationTime + " | xyz : " + gpano_xyz);
      String camMode = null;
      switch (mEngineInfo) {
        case 0:
          camMode = "SM-C200";
          break;
        case 1:
          camMode = "SM-R210";
          break;
        default:
          camMode = "";
          Trace.e("modelName", "no engineInfor " + mEngineInfo);
          break;
      }

      XmpUtil.meta_to_free(mResultFile);
      CustomINTVExtractor extractor = new CustomINTVExtractor();
      int samplingRate = extractor.setDataSource(mOriginalFile);

        String type = mContext.getString(R.string.projection_type);
        String mSoft = mContext.getString(R.string.stitching_software) + " "
                + CMInfo.getInstance().GetVersionInfo();

        // 8 × 5 = 40 ints, a 160-byte buffer. Only the first two are set: 1 and 1 | 0x0100 =
        // 0x0101 (257); the rest are zero. ByteBuffer.allocate defaults to big-endian, so the
        // bytes begin 00 00 00 01 00 00 01 01. The buffer's own position stays 0 because the put
        // went through the view.
        int[] metaData = new int[8 * 5];
        metaData[0] = 1;
        metaData[1] = 1;
        metaData[1] =  metaData[1] | 0x0100;

        ByteBuffer buffer = ByteBuffer.allocate(metaData.length * 4);
        IntBuffer intBuffer = buffer.asIntBuffer();
        intBuffer.put(metaData);

      Trace.d("vdis meta version:"+metaData[0]+"flag:"+metaData[1]);

      SphericalMetaDataTool.writeUserMetadata(mResultFile, true, true, mSoft,
              type, gpano_xyz, samplingRate, creationTime, camMode,buffer);

      if (mResultFile.contains("_share")) {
        Trace.d(Trace.Tag.ML, "This is resizing only for. So need to delete anything. ");
      } else {
        if(!mResultFile.contains(".t.e.m.p")){
          Trace.d(Trace.Tag.ML, "muxerStopped, mResultFile: " + mResultFile);
          String mime = Utils.getMimeType(mResultFile);
          // The path is changed by changePathFromMntToStorage before scanning, and the result
          // file's MIME type is passed along.
          MediaScannerConnection.scanFile(
                  mContext,
                  new String[]{SDCardUtils.changePathFromMntToStorage(mResultFile)},
                  new String[]{mime}, null
          );
        }
      }
      Trace.d("MediaScan.....");
    } catch (Exception e) {
      Trace.e(e);
    }
    // Outside the try, so isConverting() can turn false even when writing metadata fails.
    mIsMuxingFinished = true;
  }


  /**
   * Holds the previous frame's VDIS angles, allocated by init.
   */
  float[] angleBefore;

}
