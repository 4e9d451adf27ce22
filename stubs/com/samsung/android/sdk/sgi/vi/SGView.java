// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.sdk.sgi.ui.SGKeyEvent;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent;

/**
 * The view that shows an SGSurface. Its size is the surface's; touch, hover and key input go to
 * the surface's widgets.
 */
public class SGView extends View {
    private final SGSurface mSurface = new SGSurface(this);
    private SGSurfaceStateListener mStateListener;

    public SGView(Context context) {
        super(context);
    }

    public SGView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SGSurface getSurface() {
        return mSurface;
    }

    public void setSurfaceStateListener(SGSurfaceStateListener listener) {
        mStateListener = listener;
    }

    /** Stops frames; the state listener hears onSuspended. */
    public void suspend() {
        mSurface.setSuspended(true);
        if (mStateListener != null) {
            mStateListener.onSuspended();
        }
    }

    public void resume() {
        mSurface.setSuspended(false);
        if (mStateListener != null) {
            mStateListener.onResumed();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mSurface.onSizeChanged(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mSurface.dispatchTouchEvent(new SGTouchEvent(event));
        return true;
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        return mSurface.dispatchHoverEvent(new SGTouchEvent(event)) || super.onHoverEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return mSurface.dispatchKeyEvent(new SGKeyEvent(event)) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mSurface.dispatchKeyEvent(new SGKeyEvent(event)) || super.onKeyUp(keyCode, event);
    }
}
