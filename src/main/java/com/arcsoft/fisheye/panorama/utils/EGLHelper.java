package com.arcsoft.fisheye.panorama.utils;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

/**
 * Remembers the EGL display, surfaces and context current on the calling thread so they can be
 * made current again after rendering to another surface. Saves are per thread.
 */
public class EGLHelper {

    private static class State {
        EGLDisplay display = EGL14.EGL_NO_DISPLAY;
        EGLSurface draw = EGL14.EGL_NO_SURFACE;
        EGLSurface read = EGL14.EGL_NO_SURFACE;
        EGLContext context = EGL14.EGL_NO_CONTEXT;
    }

    private static final ThreadLocal<State> sSaved = new ThreadLocal<State>();

    public static void saveCurrentEGL() {
        State state = new State();
        state.display = EGL14.eglGetCurrentDisplay();
        state.draw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        state.read = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        state.context = EGL14.eglGetCurrentContext();
        sSaved.set(state);
    }

    /** Does nothing when nothing was saved on this thread. */
    public static void restoreEGL() {
        State state = sSaved.get();
        if (state == null || state.display == EGL14.EGL_NO_DISPLAY) {
            return;
        }
        EGL14.eglMakeCurrent(state.display, state.draw, state.read, state.context);
        sSaved.remove();
    }
}
