// Stand-in for the Google VR SDK widgets (not served; not on Maven Central, and its native renderer is absent).
package com.google.vr.sdk.widgets.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

/** Base of the VR widgets: display mode, button switches, rendering state. Nothing is rendered in 3D here. */
public abstract class VrWidgetView extends View {
    public static class DisplayMode {
        public static final int EMBEDDED = 1;
        public static final int FULLSCREEN_MONO = 2;
        public static final int FULLSCREEN_STEREO = 3;
    }

    private int mDisplayMode = DisplayMode.EMBEDDED;
    private boolean mFullscreenButtonEnabled = true;
    private boolean mInfoButtonEnabled = true;
    private boolean mTransitionViewEnabled = true;
    private boolean mRenderingPaused;
    private boolean mShutdown;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public VrWidgetView(Context context) {
        super(context);
    }

    public VrWidgetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected abstract VrEventListener getEventListener();

    public void setDisplayMode(final int mode) {
        if (mode < DisplayMode.EMBEDDED || mode > DisplayMode.FULLSCREEN_STEREO) {
            throw new IllegalArgumentException("Unknown display mode " + mode);
        }
        if (mode == mDisplayMode) {
            return;
        }
        mDisplayMode = mode;
        postToUi(new Runnable() {
            @Override
            public void run() {
                VrEventListener listener = getEventListener();
                if (listener != null) {
                    listener.onDisplayModeChanged(mode);
                }
            }
        });
    }

    public int getDisplayMode() {
        return mDisplayMode;
    }

    /**
     * This setter and the info button setter only store a flag here, since no fullscreen or info
     * button is drawn; in the SDK the flag shows or hides that button.
     */
    public void setFullscreenButtonEnabled(boolean enabled) {
        mFullscreenButtonEnabled = enabled;
    }

    public boolean isFullscreenButtonEnabled() {
        return mFullscreenButtonEnabled;
    }

    public void setInfoButtonEnabled(boolean enabled) {
        mInfoButtonEnabled = enabled;
    }

    public boolean isInfoButtonEnabled() {
        return mInfoButtonEnabled;
    }

    public void setTransitionViewEnabled(boolean enabled) {
        mTransitionViewEnabled = enabled;
    }

    public boolean isTransitionViewEnabled() {
        return mTransitionViewEnabled;
    }

    public void pauseRendering() {
        mRenderingPaused = true;
    }

    public void resumeRendering() {
        mRenderingPaused = false;
        invalidate();
    }

    public boolean isRenderingPaused() {
        return mRenderingPaused;
    }

    /**
     * Only sets flags here; the SDK's shutdown also releases the widget's renderer.
     */
    public void shutdown() {
        mShutdown = true;
        mRenderingPaused = true;
    }

    public boolean isShutdown() {
        return mShutdown;
    }

    /** Posts to the main thread (also when the view is not attached). */
    protected void postToUi(Runnable r) {
        mMainHandler.post(r);
    }

    protected Handler getMainHandler() {
        return mMainHandler;
    }
}
