/*
 * Compiles a vertex and a fragment shader from raw text resources and links them into one GL
 * program, whose handle subclasses reach through program. The constructor reads both sources via
 * TextResourceReader. buildProgram then compiles each source with compileShader and links the two,
 * releasing every GL object it created when a step fails, so only a 0 handle is left. useProgram
 * installs the program for later draw calls on the same GL context.
 */
package com.samsung.android.gear360manager.program;

import android.content.Context;
import android.opengl.GLES20;

import com.samsung.android.gear360manager.util.TextResourceReader;
import com.samsung.android.gear360manager.util.Trace;

/**
 * GL program built from a vertex and a fragment shader held as raw resources. Must be created on
 * a thread with a current GL context. program is 0 if compiling or linking failed.
 */
public abstract class ShaderProgram {
    protected final int program;

    /**
     * Both resources are read before any GL call, so a missing resource throws a RuntimeException
     * from the constructor instead of yielding program 0.
     */
    protected ShaderProgram(Context context, int vertexShaderResourceId, int fragmentShaderResourceId) {
        program = buildProgram(
                TextResourceReader.readTextFileFromResource(context, vertexShaderResourceId),
                TextResourceReader.readTextFileFromResource(context, fragmentShaderResourceId));
    }

    public void useProgram() {
        // After a failed build program is 0, and glUseProgram(0) leaves no program installed
        // rather than raising a Java error.
        GLES20.glUseProgram(program);
    }

    /**
     * Returns the shader handle, or 0 when creation or compilation fails. A shader that fails to
     * compile is deleted here, so callers only ever release handles that came back non-zero.
     */
    private static int compileShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        if (shader == 0) {
            Trace.e(Trace.Tag.GL, "Could not create shader " + type);
            return 0;
        }
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        // glCompileShader does not return the outcome, so it must be queried. A zero status means
        // the info log holds the error text.
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            Trace.e(Trace.Tag.GL, "Could not compile shader " + type + ": " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }

    private static int buildProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        if (vertexShader == 0) {
            return 0;
        }
        int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        // The vertex shader already exists at this point, so it is released before returning to
        // avoid leaking it.
        if (fragmentShader == 0) {
            GLES20.glDeleteShader(vertexShader);
            return 0;
        }
        int program = GLES20.glCreateProgram();
        if (program == 0) {
            Trace.e(Trace.Tag.GL, "Could not create program");
            GLES20.glDeleteShader(vertexShader);
            GLES20.glDeleteShader(fragmentShader);
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // The shaders stay attached to the linked program; flagging them only frees them with it.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        // The link status was read before the shaders were flagged. A failed link also deletes the
        // program, so nothing of the build survives.
        if (status[0] == 0) {
            Trace.e(Trace.Tag.GL, "Could not link program: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }
}
