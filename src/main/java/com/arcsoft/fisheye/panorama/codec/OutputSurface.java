/*
 * Sets up an offscreen EGL pbuffer surface with an OpenGL ES 2.0 context, so GL drawing can run
 * without a window. Both constructors store the size and run egl_Setup at once, optionally sharing
 * GL objects with another context. makeCurrent binds the surface and context to the calling thread
 * before drawing, swapBuffers posts the frame, and release tears everything down. Setup,
 * makeCurrent and swapBuffers check for EGL errors and throw a RuntimeException on failure.
 */
package com.arcsoft.fisheye.panorama.codec;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

public class OutputSurface {
    /**
     * Starts as EGL_NO_CONTEXT, so egl_Setup creates a fresh context; release sets it back to
     * EGL_NO_CONTEXT.
     */
    public EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    /**
     * EGL_NO_CONTEXT here means the new context shares no GL objects.
     */
    private EGLContext mSharedContext = EGL14.EGL_NO_CONTEXT;

    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;

    /**
     * The default of 1 is always overwritten by both constructors.
     */
    private int mWidth = 1;
    private int mHeight = 1;

    public OutputSurface(int width, int height) {
        mWidth = width;
        mHeight = height;
        egl_Setup();
    }

    public OutputSurface(int width, int height, EGLContext sharedContext) {
        mWidth = width;
        mHeight = height;
        mSharedContext = sharedContext;
        egl_Setup();
    }

    private void egl_Setup() {
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("EGL14.eglGetDisplay fail...");
        }
        // eglInitialize writes the major version to index 0 and the minor version to index 1 of
        // this one array.
        final int[] major_version = new int[2];
        boolean eglInited = EGL14.eglInitialize(mEGLDisplay, major_version, 0, major_version, 1);
        if (!eglInited) {
            throw new RuntimeException("EGL14.eglInitialize fail...");
        }

        // Requests a pbuffer-capable, ES 2.0 renderable RGBA 8-8-8-8 config with a 16-bit depth
        // buffer and an 8-bit stencil buffer.
        int[] attribArrary = new int[] {
                EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_DEPTH_SIZE, 16,
                EGL14.EGL_STENCIL_SIZE, 8,
                EGL14.EGL_NONE
        };

        final EGLConfig[] eglConfig = new EGLConfig[1];
        final int[] numberOfConfigs = new int[1];
        // The output array has length 1, so only the first matching config is kept; errorCheck
        // then reads eglGetError.
        EGL14.eglChooseConfig(mEGLDisplay, attribArrary, 0, eglConfig, 0, eglConfig.length, numberOfConfigs, 0);
        errorCheck("eglChooseConfig");

        int[] attri_list = new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };

        // The field initializer has already run, so on construction this is always true and a new
        // context is made, sharing with mSharedContext if one was passed.
        if (mEGLContext == EGL14.EGL_NO_CONTEXT) {
            mEGLContext = EGL14.eglCreateContext(mEGLDisplay, eglConfig[0], mSharedContext,
                    attri_list, 0);
            errorCheck("eglCreateContext");
        }

        // The pbuffer takes the width and height given to the constructor.
        int[] pbuffAttribs = { EGL14.EGL_WIDTH, mWidth, EGL14.EGL_HEIGHT, mHeight, EGL14.EGL_NONE };
        mEGLSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, eglConfig[0], pbuffAttribs, 0);
        errorCheck("eglCreatePbufferSurface");
    }

    public void release() {
        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            // Unbinds first, so the surface and context are no longer current on this thread when
            // they are destroyed.
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mEGLDisplay);
        }

        // With the handles reset, a second release skips all EGL calls.
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLSurface = EGL14.EGL_NO_SURFACE;
    }

    public void makeCurrent() {
        EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
        errorCheck("eglMakeCurrent");
    }

    public boolean swapBuffers() {
        boolean result = EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);
        errorCheck("eglSwapBuffers");
        return result;
    }

    /**
     * eglGetError reports the last error on this thread. The printed stack trace shows the caller
     * before the exception carries the code in hex.
     */
    private void errorCheck(String msg) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            (new Exception("NOT_ERROR_JUST_FOR_SEE_CALL_STACK")).printStackTrace();
            throw new RuntimeException(msg + ": EGL_ERROR_CODE: 0x" + Integer.toHexString(error));
        }
    }

}
