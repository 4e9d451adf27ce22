package com.samsung.android.transcode.renderer;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws a bitmap (the logo, or a frame image) as a textured quad over the current GL surface,
 * blended over what is already there. The quad spans the whole surface until scaled, moved and
 * rotated with the setProjectionMatrix* calls. prepare() needs a current GLES2 context.
 */
public class PriRenderTexture_GL_2d {

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n" +
            "attribute vec4 aPosition;\n" +
            "attribute vec2 aTextureCoord;\n" +
            "varying vec2 vTextureCoord;\n" +
            "void main() {\n" +
            "  gl_Position = uMVPMatrix * aPosition;\n" +
            "  vTextureCoord = aTextureCoord;\n" +
            "}\n";

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D sTexture;\n" +
            "void main() {\n" +
            "  gl_FragColor = texture2D(sTexture, vTextureCoord);\n" +
            "}\n";

    // x, y, u, v; the bitmap's top row at the top of the quad
    private static final float[] QUAD = {
            -1.0f, -1.0f, 0.0f, 1.0f,
             1.0f, -1.0f, 1.0f, 1.0f,
            -1.0f,  1.0f, 0.0f, 0.0f,
             1.0f,  1.0f, 1.0f, 0.0f,
    };

    private final FloatBuffer mQuad;
    private final float[] mTranslate = new float[16];
    private final float[] mScale = new float[16];
    private final float[] mRotate = new float[16];
    private final float[] mMvp = new float[16];
    private final float[] mTemp = new float[16];

    private int mProgram;
    private int mTextureId = 0;
    private int muMVPMatrixHandle;
    private int maPositionHandle;
    private int maTextureHandle;

    public PriRenderTexture_GL_2d() {
        mQuad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mQuad.put(QUAD).position(0);
        Matrix.setIdentityM(mTranslate, 0);
        Matrix.setIdentityM(mScale, 0);
        Matrix.setIdentityM(mRotate, 0);
    }

    public void prepare() {
        mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        if (mProgram == 0) {
            throw new RuntimeException("failed creating program");
        }
        maPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        maTextureHandle = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        muMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
    }

    /** Uploads bitmap as the texture; drawWidth and drawHeight are its size on the output. */
    public void loadTexture(Bitmap bitmap, int drawWidth, int drawHeight) {
        if (mTextureId == 0) {
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            mTextureId = textures[0];
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        if (bitmap.getWidth() != drawWidth || bitmap.getHeight() != drawHeight) {
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, drawWidth), Math.max(1, drawHeight), true);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, scaled, 0);
            if (scaled != bitmap) {
                scaled.recycle();
            }
        } else {
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        }
    }

    /** Moves the quad's centre, in GL units (-1..1). */
    public void setProjectionMatrixTranslate(float x, float y) {
        Matrix.setIdentityM(mTranslate, 0);
        Matrix.translateM(mTranslate, 0, x, y, 0.0f);
    }

    /** Scales the quad, as a fraction of the output size. */
    public void setProjectionMatrixScale(float x, float y) {
        Matrix.setIdentityM(mScale, 0);
        Matrix.scaleM(mScale, 0, x, y, 1.0f);
    }

    /** Rotates the quad by degrees around the axis (x, y, z). */
    public void setProjectionMatrixRotate(int degrees, int x, int y, int z) {
        Matrix.setIdentityM(mRotate, 0);
        if (degrees != 0) {
            Matrix.setRotateM(mRotate, 0, degrees, x, y, z);
        }
    }

    public void draw() {
        if (mProgram == 0 || mTextureId == 0) {
            return;
        }
        Matrix.multiplyMM(mTemp, 0, mRotate, 0, mTranslate, 0);
        Matrix.multiplyMM(mMvp, 0, mTemp, 0, mScale, 0);

        GLES20.glUseProgram(mProgram);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);

        mQuad.position(0);
        GLES20.glVertexAttribPointer(maPositionHandle, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(maPositionHandle);
        mQuad.position(2);
        GLES20.glVertexAttribPointer(maTextureHandle, 2, GLES20.GL_FLOAT, false, 16, mQuad);
        GLES20.glEnableVertexAttribArray(maTextureHandle);
        GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mMvp, 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(maPositionHandle);
        GLES20.glDisableVertexAttribArray(maTextureHandle);
        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void release() {
        if (mTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = 0;
        }
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
    }

    /** A linked GLES2 program, or 0 when a shader does not compile or the link fails. */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertex = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragment = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertex == 0 || fragment == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertex);
        GLES20.glAttachShader(program, fragment);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        GLES20.glDeleteShader(vertex);
        GLES20.glDeleteShader(fragment);
        if (status[0] != GLES20.GL_TRUE) {
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
