// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGKeyEvent;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent;
import com.samsung.android.sdk.sgi.ui.SGWidget;

/**
 * The scene of an SGView: root widgets and root layers. Nothing is drawn, but a frame still
 * follows every change to the scene (at most one per 16 ms, none while suspended), and the draw
 * frame listener hears its end. The render listener is kept; with no renderer it is not called.
 */
public final class SGSurface {
    private static final long FRAME_INTERVAL_MS = 16;

    private final SGView mView;
    private final SGVector2f mSize = new SGVector2f();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private SGDrawFrameListener mDrawFrameListener;
    private SGRenderListener mRenderListener;
    private SGSurfaceSizeChangeListener mSizeChangeListener;
    private boolean mForceInvokeFromRenderThread;
    private boolean mSuspended;
    private boolean mFramePending;
    private final SGCamera mDefaultCamera = new SGCamera(this);

    private final SGWidget mRootWidget = new SGWidget() {
        @Override
        protected SGSurface hostSurface() {
            return SGSurface.this;
        }

        @Override
        protected void onTreeChanged() {
            requestFrame();
        }
    };

    private final SGLayer mRootLayer = new SGLayer() {
        @Override
        protected SGSurface hostSurface() {
            return SGSurface.this;
        }

        @Override
        protected void onTreeChanged() {
            requestFrame();
        }
    };

    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            mFramePending = false;
            if (!mSuspended && mDrawFrameListener != null) {
                mDrawFrameListener.onFrameEnd();
            }
        }
    };

    SGSurface(SGView view) {
        mView = view;
    }

    public SGView getView() {
        return mView;
    }

    public SGVector2f getSize() {
        return new SGVector2f(mSize);
    }

    public SGCamera getDefaultCamera() {
        return mDefaultCamera;
    }

    public void addWidget(SGWidget widget) {
        mRootWidget.addWidget(widget);
    }

    public void removeWidget(SGWidget widget) {
        mRootWidget.removeWidget(widget);
    }

    public void addLayer(SGLayer layer) {
        mRootLayer.addLayer(layer);
    }

    public void setDrawFrameListener(SGDrawFrameListener listener) {
        mDrawFrameListener = listener;
        requestFrame();
    }

    public void setRenderListener(SGRenderListener listener) {
        mRenderListener = listener;
    }

    public void setSizeChangeListener(SGSurfaceSizeChangeListener listener) {
        mSizeChangeListener = listener;
    }

    public void setForceInvokeFromRenderThread(boolean force) {
        mForceInvokeFromRenderThread = force;
    }

    void onSizeChanged(int width, int height) {
        mSize.set(width, height);
        mRootWidget.setSize(width, height);
        mRootLayer.setSize(width, height);
        if (mSizeChangeListener != null) {
            mSizeChangeListener.onResize(new SGVector2f(mSize));
        }
    }

    void setSuspended(boolean suspended) {
        mSuspended = suspended;
        if (!suspended) {
            requestFrame();
        }
    }

    boolean dispatchTouchEvent(SGTouchEvent event) {
        return mRootWidget.dispatchTouchEvent(event);
    }

    boolean dispatchHoverEvent(SGTouchEvent event) {
        return mRootWidget.dispatchHoverEvent(event);
    }

    boolean dispatchKeyEvent(SGKeyEvent event) {
        return mRootWidget.dispatchKeyEvent(event);
    }

    private void requestFrame() {
        if (mFramePending || mSuspended || mDrawFrameListener == null) {
            return;
        }
        mFramePending = true;
        mHandler.postDelayed(mFrame, FRAME_INTERVAL_MS);
    }
}
