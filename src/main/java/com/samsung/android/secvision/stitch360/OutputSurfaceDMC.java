/*
 * Gives GL work a context without a window. The constructor creates the default EGL display, an
 * OpenGL ES 2 context and a 1x1 pbuffer surface. makeCurrent() binds them to the calling thread,
 * and swapBuffers() posts the surface. release() unbinds and destroys everything, then resets the
 * handles to the EGL "no object" values. Each EGL step in setup and in makeCurrent and swapBuffers
 * is followed by errorCheck(), which throws a RuntimeException carrying the EGL error code in hex.
 */
package com.samsung.android.secvision.stitch360;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import com.samsung.android.gear360manager.util.Trace;

//
// This is for output surface wrapper for OffscreenMode
//
public class OutputSurfaceDMC {
    /**
     * Starts as EGL_NO_CONTEXT, which is the condition that lets egl_Setup() create the context.
     */
    public EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;

    //
    // This is for constructor
    //
    public OutputSurfaceDMC() {
        egl_Setup();
    }

    //
    // This is for setup EGL
    //
    private void egl_Setup() {
        ///////////////////////////////////////////////////////////////////////
        // Init EGL
        ///////////////////////////////////////////////////////////////////////
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            throw new RuntimeException("EGL14.eglGetDisplay fail...");
        }

        int[] versions = new int[2];
        // Fills versions[0] with the EGL major version and versions[1] with the minor version.
        if (!EGL14.eglInitialize(mEGLDisplay, versions, 0, versions, 1)) {
            throw new RuntimeException("EGL14.eglInitialize fail...");
        }

        // Asks for a pbuffer-capable OpenGL ES 2 config with 8-bit RGBA, a 16-bit depth buffer and
        // an 8-bit stencil buffer.
        int[] attribList = {
            EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
            EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
            EGL14.EGL_RED_SIZE, 8,
            EGL14.EGL_GREEN_SIZE, 8,
            EGL14.EGL_BLUE_SIZE, 8,
            EGL14.EGL_ALPHA_SIZE, 8,
            EGL14.EGL_DEPTH_SIZE, 16,
            EGL14.EGL_STENCIL_SIZE, 8,
            EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // At most one config is returned, and configs[0] is used for both the context and the
        // surface.
        EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0);
        errorCheck("eglChooseConfig");

        int[] ctxAttrib = {
            EGL14.EGL_CONTEXT_CLIENT_VERSION, 2,
            EGL14.EGL_NONE
        };
        if (mEGLContext == EGL14.EGL_NO_CONTEXT) {
            mEGLContext = EGL14.eglCreateContext(mEGLDisplay,
                    configs[0], EGL14.EGL_NO_CONTEXT, ctxAttrib, 0);
            errorCheck("eglCreateContext");
        }

        // The pbuffer exists only so the context can be made current, so the smallest size is
        // enough.
        int[] surfaceAttribs = {
            EGL14.EGL_WIDTH, 1,
            EGL14.EGL_HEIGHT, 1,
            EGL14.EGL_NONE
        };

        mEGLSurface = EGL14.eglCreatePbufferSurface(mEGLDisplay, configs[0], surfaceAttribs, 0);
        errorCheck("eglCreatePbufferSurface");
    }

    //
    // This is for release
    //
    public void release() {
        // After a release or a failed display lookup, only the handles are reset.
        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            // The context is unbound first, so the surface and context can be destroyed.
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mEGLDisplay);
        }
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLSurface = EGL14.EGL_NO_SURFACE;
    }

    //
    // This is made for setting current context
    //
    public void makeCurrent() {
        // An EGL context is current per thread, so this must run on the thread that makes the GL
        // calls.
        EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
        errorCheck("eglMakeCurrent");
    }

    //
    // This is made for swap buffers
    //
    public boolean swapBuffers() {
        // If EGL reports an error, errorCheck throws before the result is returned.
        boolean result = EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);
        errorCheck("eglSwapBuffers");
        return result;
    }

    //
    // This is made for error check
    //
    private void errorCheck(String msg) {
        int error = EGL14.eglGetError();
        if (error != EGL14.EGL_SUCCESS) {
            // Logs an exception only to capture the call stack before throwing.
            Trace.e("OutputSurfaceDMC errorCheck exception", new Exception("NOT_ERROR_JUST_FOR_SEE_CALL_STACK"));
            throw new RuntimeException(msg + ": EGL_ERROR_CODE: 0x" + Integer.toHexString(error));
        }
    }
}
