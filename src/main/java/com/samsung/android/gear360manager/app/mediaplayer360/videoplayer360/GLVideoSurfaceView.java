package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * GL surface of the 360 video players. The EGL context is kept while the player is paused, so the
 * video texture and renderer state survive a pause.
 */
public class GLVideoSurfaceView extends GLSurfaceView {

    public GLVideoSurfaceView(Context context) {
        super(context);
        setPreserveEGLContextOnPause(true);
    }

    public GLVideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPreserveEGLContextOnPause(true);
    }
}
