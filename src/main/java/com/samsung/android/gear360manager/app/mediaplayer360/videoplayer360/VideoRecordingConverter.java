/*
 * Turns a 360 video into an ordinary video of one fixed view. init() sets up an offscreen EGL
 * context, an external texture fed through a SurfaceTexture that the decoder writes into, and the
 * encoder, then starts a decode thread. The thread and converting() pass each frame back and
 * forth: the thread decodes a frame and waits on mDecodeMonitor, while converting() waits on
 * mFrameMonitor for the texture, draws the frame into the encoder, then wakes the thread. Audio
 * goes from the decoder callbacks straight to the encoder, and the output is done once end of
 * stream is handled and the muxer reports it stopped.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaScannerConnection;
import android.opengl.EGL14;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Surface;

import com.arcsoft.fisheye.panorama.codec.ConvertingCallback;
import com.arcsoft.fisheye.panorama.codec.FrameDecoder;
import com.arcsoft.fisheye.panorama.codec.OutputSurface;
import com.arcsoft.fisheye.panorama.engine.ConverterState;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Sphere;
import com.samsung.android.gear360manager.program.TextureShaderProgram;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Saves a 360 video as a standard video of the view the player shows: each decoded frame is drawn
 * with the player's view (3D modes: from inside the sphere, turned by the view angles and zoomed
 * by the size coefficient; flat modes: the panorama shifted sideways) and encoded. The same
 * decode/draw/encode hand-off as the engine converters: converting() handles one frame per call
 * until isConverting() is false.
 */
public class VideoRecordingConverter implements ConvertingCallback {
    private static final Trace.Tag TAG = Trace.Tag.VIDEO_360_VIEWER;
    /**
     * converting() waits at most NEWFRAME_TIMEOUT_REPEAT rounds of this many milliseconds for a
     * frame, 5 × 100 = about 500 ms, then skips drawing for that call.
     */
    private static final int NEWFRAME_TIMEOUT_MS = 100;
    private static final int NEWFRAME_TIMEOUT_REPEAT = 5;
    /**
     * Field of view at size coefficient 1; drawFrame divides it by the coefficient.
     */
    private static final float BASE_FOV = 90.0f;
    /**
     * Used when init() gets a bitrate of zero or less: 20 × 1024 × 1024 = 20,971,520 bits per
     * second.
     */
    private static final int DEFAULT_BITRATE = 20 * 1024 * 1024;

    /**
     * A triangle strip covering clip space from -1 to 1, with texture coordinates 0 to 1 and five
     * floats per vertex, which gives the 20-byte stride in drawQuad.
     */
    private static final float[] QUAD = {
            // x, y, z, u, v
            -1f, -1f, 0f, 0f, 0f,
             1f, -1f, 0f, 1f, 0f,
            -1f,  1f, 0f, 0f, 1f,
             1f,  1f, 0f, 1f, 1f,
    };

    private final ViewMode mViewMode;
    private final float mAngleX;
    private final float mAngleY;
    private final float mAngleZ;
    private final float mTranslatePanoramaX;
    private final float mSizeCoef;

    private Activity mContext;
    private String mResultFile;
    private int mWidth;
    private int mHeight;

    private OutputSurface mDecoderEGL;
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private int mTextureId;
    private FrameDecoder mDecoder;
    private SurfaceVideoRecordingEncoder mEncoder;
    private TextureShaderProgram mProgram;
    private Sphere mSphere;
    private FloatBuffer mQuad;
    private final float[] mMatrix = new float[16];

    /**
     * mFrameMonitor guards mFrameAvailable between the SurfaceTexture callback and waitForFrame();
     * mDecodeMonitor is where the decode thread waits for converting() to finish with a frame.
     */
    private final Object mFrameMonitor = new Object();
    private final Object mDecodeMonitor = new Object();
    private volatile boolean mFrameAvailable = false;
    private volatile boolean mRequestExit = false;
    private boolean mIsEOS = false;
    private volatile boolean mMuxerStopped = false;
    private MediaFormat mAudioFormat;

    public VideoRecordingConverter(ViewMode viewMode, float angleX, float angleY, float angleZ,
                                   float translateX, float translateY, float translatePanoramaX, float sizeCoef) {
        mViewMode = viewMode;
        mAngleX = angleX;
        mAngleY = angleY;
        mAngleZ = angleZ;
        mTranslatePanoramaX = translatePanoramaX;
        // A zero or negative coefficient falls back to 1, which keeps the base 90° field of view.
        mSizeCoef = (sizeCoef > 0) ? sizeCoef : 1.0f;
    }

    /**
     * Opens the source and the encoder for resultPath; width and height are the output size.
     * Returns resultPath, or null when the source cannot be decoded.
     */
    public String init(Activity context, String filePath, boolean isRecordingMode, int width, int height,
                       int bitrate, String resultPath) {
        mContext = context;
        mResultFile = resultPath;
        // Clearing the lowest bit rounds each side down to an even size, so 1921 × 1081 becomes
        // 1920 × 1080.
        mWidth = width & ~1;
        mHeight = height & ~1;
        mRequestExit = false;
        mIsEOS = false;
        mMuxerStopped = false;

        mDecoderEGL = new OutputSurface(mWidth, mHeight);
        // The context must be current before the texture is created. The encoder below receives
        // this context through eglGetCurrentContext().
        mDecoderEGL.makeCurrent();

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        mSurfaceTexture = new SurfaceTexture(mTextureId);
        // Runs when the decoder has queued a new frame into the texture; the flag and the notify
        // wake waitForFrame().
        mSurfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
            @Override
            public void onFrameAvailable(SurfaceTexture surfaceTexture) {
                synchronized (mFrameMonitor) {
                    mFrameAvailable = true;
                    mFrameMonitor.notifyAll();
                }
            }
        });
        mSurface = new Surface(mSurfaceTexture);

        mDecoder = new FrameDecoder(mSurface, filePath, this, DeviceUtil.isSupporting4kConversion());
        // On failure null is returned, and the EGL surface, texture and Surface made so far remain
        // until release().
        if (!mDecoder.init()) {
            Trace.e(TAG, "VideoRecordingConverter: cannot decode " + filePath);
            return null;
        }

        mProgram = new TextureShaderProgram(context);
        // Only 3D modes get a sphere. drawFrame takes the flat path whenever mSphere is null, and
        // that includes a null view mode.
        if (mViewMode != null && mViewMode.is3DMode()) {
            mSphere = new Sphere();
        }
        mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mQuad.put(QUAD).position(0);

        if (isRecordingMode) {
            mEncoder = new SurfaceVideoRecordingEncoder(this);
            // Math.max(1, …) keeps the encoder's frame rate positive when the decoder reports
            // zero.
            mEncoder.prepareEncoder(mWidth, mHeight, (bitrate > 0) ? bitrate : DEFAULT_BITRATE,
                    Math.max(1, mDecoder.getFrameRate()), EGL14.eglGetCurrentContext(), false, resultPath);
        }
        new Thread(mDecodeRunnable, "RecordingDecoder").start();
        return mResultFile;
    }

    /** Decodes one frame at a time, waiting until converting() has drawn the previous one. */
    private final Runnable mDecodeRunnable = new Runnable() {
        @Override
        public void run() {
            while (!mRequestExit) {
                synchronized (mDecodeMonitor) {
                    // This is a local copy because release() may set mDecoder to null while this
                    // thread runs.
                    FrameDecoder decoder = mDecoder;
                    if (decoder == null) {
                        return;
                    }
                    // The thread decodes first and then checks for end of stream; once the decoder
                    // reports completion, the thread ends.
                    if (!decoder.isCheckState(ConverterState.STATE_DECODE_COMPLETED)) {
                        decoder.decode();
                    }
                    decoder.checkEndOfStream();
                    if (decoder.isCheckState(ConverterState.STATE_DECODE_COMPLETED)) {
                        return;
                    }
                    // After a frame is decoded, the thread waits until converting() has drawn it.
                    // Returning the decoder to STATE_INIT lets the next pass decode the following
                    // frame. An interrupt ends the thread.
                    if (decoder.isCheckState(ConverterState.STATE_DECODED)) {
                        try {
                            mDecodeMonitor.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                        decoder.setState(ConverterState.STATE_INIT);
                    }
                }
            }
        }
    };

    /** Draws and encodes the next decoded frame; ends the output after the last one. */
    public void converting() {
        synchronized (this) {
            // Nothing is done after end of stream, after release(), or when init() created no
            // encoder.
            if (mIsEOS || mDecoder == null || mEncoder == null) {
                return;
            }
            // When no frame arrives within the timeout, nothing is drawn. The decode thread is
            // still woken and end of stream still checked, so decoding can run to completion.
            if (waitForFrame()) {
                mEncoder.prepareFrame();
                drawFrame();
                mEncoder.endFrame(mDecoder.mCurrPresentationTime);
                // Makes the decoder's EGL surface current again, so the next updateTexImage() and
                // draw happen on it.
                mDecoderEGL.makeCurrent();
            }
            synchronized (mDecodeMonitor) {
                mDecodeMonitor.notifyAll();
            }
            mDecoder.checkEndOfStream();
            // The encoder is closed once, and mIsEOS stops later calls. isConverting() stays true
            // until muxerStopped() arrives.
            if (mDecoder.isCheckState(ConverterState.STATE_DECODE_COMPLETED)) {
                mIsEOS = true;
                mEncoder.closeEncoder();
                mDecoder.finish();
            }
        }
    }

    private boolean waitForFrame() {
        synchronized (mFrameMonitor) {
            int rounds = 0;
            while (!mFrameAvailable) {
                // rounds allows up to NEWFRAME_TIMEOUT_REPEAT waits; a release or an interrupt
                // also ends the wait with false.
                if (mRequestExit || rounds++ >= NEWFRAME_TIMEOUT_REPEAT) {
                    return false;
                }
                try {
                    mFrameMonitor.wait(NEWFRAME_TIMEOUT_MS);
                } catch (InterruptedException e) {
                    return false;
                }
            }
            // The flag is cleared under the monitor before updateTexImage(), so a frame arriving
            // during the update sets it again for the next call.
            mFrameAvailable = false;
        }
        mSurfaceTexture.updateTexImage();
        return true;
    }

    private void drawFrame() {
        GLES20.glViewport(0, 0, mWidth, mHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        mProgram.useProgram();
        if (mSphere != null) {
            float[] projection = new float[16];
            float[] model = new float[16];
            // Zooming narrows the view: coefficient 1.5 gives 90 / 1.5 = 60°, while 0.5 would give
            // 180° and is clamped to 120°. The range is 20° to 120°.
            float fov = Math.max(20f, Math.min(120f, BASE_FOV / mSizeCoef));
            Matrix.perspectiveM(projection, 0, fov, mWidth / (float) mHeight, 0.1f, 10f);
            Matrix.setIdentityM(model, 0);
            // The player's angles are applied as rotations in the order X, then Y, then Z.
            Matrix.rotateM(model, 0, mAngleX, 1f, 0f, 0f);
            Matrix.rotateM(model, 0, mAngleY, 0f, 1f, 0f);
            Matrix.rotateM(model, 0, mAngleZ, 0f, 0f, 1f);
            Matrix.multiplyMM(mMatrix, 0, projection, 0, model, 0);
            mProgram.setUniforms(mMatrix, mTextureId);
            mSphere.drawgl2(mProgram);
        } else {
            // flat modes: the whole panorama, shifted sideways by the panorama offset (wrapping)
            Matrix.setIdentityM(mMatrix, 0);
            mProgram.setUniforms(mMatrix, mTextureId);
            // Only the fractional part of the offset is kept, so whole turns change nothing: 2.25
            // gives 0.25, and -0.25 gives 0.75.
            float shift = mTranslatePanoramaX - (float) Math.floor(mTranslatePanoramaX);
            // The first copy moves left by shift, and the second, moved right by 1 - shift, fills
            // the gap. With shift 0.25 the quads span -1.5 to 0.5 and 0.5 to 2.5 in clip space.
            drawQuad(-shift);
            if (shift != 0f) {
                drawQuad(1f - shift);
            }
        }
    }

    /** The quad with its texture moved by offset (in texture widths) along x. */
    private void drawQuad(float offset) {
        // Works on a copy so QUAD stays the base for every call. Only x, every fifth float, moves,
        // by twice the offset because clip space is 2 units wide.
        float[] quad = QUAD.clone();
        for (int i = 0; i < quad.length; i += 5) {
            quad[i] += offset * 2f;
        }
        mQuad.position(0);
        // The shared buffer is overwritten on each call. Position 0 feeds the xyz attribute and
        // position 3 feeds the uv attribute, both with a 20-byte stride.
        mQuad.put(quad).position(0);
        GLES20.glVertexAttribPointer(mProgram.getPositionArributeLocation(), 3, GLES20.GL_FLOAT, false, 20, mQuad);
        GLES20.glEnableVertexAttribArray(mProgram.getPositionArributeLocation());
        mQuad.position(3);
        GLES20.glVertexAttribPointer(mProgram.getTextureCoordinatesAttributeLocation(), 2, GLES20.GL_FLOAT, false, 20, mQuad);
        GLES20.glEnableVertexAttribArray(mProgram.getTextureCoordinatesAttributeLocation());
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** True until the last frame is encoded and the file is closed. */
    public boolean isConverting() {
        // Stays true until end of stream is handled and the muxer has stopped, so the caller keeps
        // calling converting() until the file is closed.
        return !mIsEOS || !mMuxerStopped;
    }

    public int getPercent() {
        return (mDecoder == null) ? 0 : mDecoder.getPercentOfDecoded();
    }

    public void release() {
        // The exit flag is set and both monitors are notified first, so the decode thread and
        // waitForFrame() stop waiting. The teardown then runs under this object's lock, so it
        // cannot overlap a converting() call.
        mRequestExit = true;
        synchronized (mDecodeMonitor) {
            mDecodeMonitor.notifyAll();
        }
        synchronized (mFrameMonitor) {
            mFrameMonitor.notifyAll();
        }
        synchronized (this) {
            if (mDecoder != null) {
                mDecoder.finish();
                mDecoder = null;
            }
            if (mEncoder != null) {
                mEncoder.closeEncoder();
                mEncoder = null;
            }
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
            if (mSurfaceTexture != null) {
                mSurfaceTexture.release();
                mSurfaceTexture = null;
            }
            if (mDecoderEGL != null) {
                // The texture is deleted while its context is current, before that context is
                // released.
                if (mTextureId != 0) {
                    mDecoderEGL.makeCurrent();
                    GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
                    mTextureId = 0;
                }
                mDecoderEGL.release();
                mDecoderEGL = null;
            }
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
    public void setAudioData(ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // Audio is dropped when there is no encoder, such as outside recording mode or after
        // release().
        if (mEncoder != null && buffer != null && info != null) {
            mEncoder.writeAudio(buffer, info);
        }
    }

    /** The file is complete: it is handed to the media scanner. */
    @Override
    public void muxerStopped() {
        // isConverting() reads this flag. The finished file is then passed to the media scanner as
        // video/mp4.
        mMuxerStopped = true;
        if (mContext != null && mResultFile != null) {
            MediaScannerConnection.scanFile(mContext, new String[]{mResultFile}, new String[]{"video/mp4"}, null);
        }
    }
}
