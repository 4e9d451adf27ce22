package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.opengl.EGLContext;
import android.view.Surface;

import com.arcsoft.fisheye.panorama.codec.InputSurface;

/**
 * The recording encoder's input surface: the engine's EGL input surface helper.
 */
public class InputRecordingSurface extends InputSurface {

    public InputRecordingSurface(Surface surface, EGLContext sharedContext, boolean newContext) {
        super(surface, sharedContext, newContext);
    }
}
