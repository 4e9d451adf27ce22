package com.samsung.android.transcode.surfaces;

import android.opengl.EGL14;
import android.view.Surface;

import com.arcsoft.fisheye.panorama.codec.InputSurface;

/**
 * The transcoder's encoder input surface: the engine's EGL input surface helper with a context of
 * its own.
 */
public class PriInputSurface extends InputSurface {

    public PriInputSurface(Surface surface) {
        super(surface, EGL14.EGL_NO_CONTEXT, true);
    }
}
