// Stand-in for the Google VR SDK widgets (not served; not on Maven Central, and its native renderer is absent).
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.google.vr.sdk.widgets.common.VrEventListener;
import com.google.vr.sdk.widgets.common.VrWidgetView;

/** Panorama widget: keeps the loaded image and shows it flat (the top half for over-under stereo). */
public class VrPanoramaView extends VrWidgetView {
    public static class Options {
        public static final int TYPE_MONO = 1;
        public static final int TYPE_STEREO_OVER_UNDER = 2;

        public int inputType = TYPE_MONO;
    }

    private VrPanoramaEventListener mListener;
    private volatile Bitmap mBitmap;
    private volatile Options mOptions;
    private final Rect mSrc = new Rect();
    private final Rect mDst = new Rect();

    public VrPanoramaView(Context context) {
        super(context);
    }

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEventListener(VrPanoramaEventListener listener) {
        mListener = listener;
    }

    @Override
    protected VrEventListener getEventListener() {
        return mListener;
    }

    /** May be called off the UI thread; the listener hears the result on the UI thread. */
    public void loadImageFromBitmap(Bitmap bitmap, Options options) {
        mBitmap = bitmap;
        mOptions = options;
        postToUi(new Runnable() {
            @Override
            public void run() {
                VrPanoramaEventListener listener = mListener;
                if (listener != null) {
                    if (mBitmap != null) {
                        listener.onLoadSuccess();
                    } else {
                        listener.onLoadError("No image to load");
                    }
                }
                invalidate();
            }
        });
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void shutdown() {
        super.shutdown();
        mBitmap = null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap bitmap = mBitmap;
        if (bitmap == null || isRenderingPaused() || bitmap.isRecycled()) {
            return;
        }
        Options options = mOptions;
        boolean overUnder = options != null && options.inputType == Options.TYPE_STEREO_OVER_UNDER;
        mSrc.set(0, 0, bitmap.getWidth(), overUnder ? bitmap.getHeight() / 2 : bitmap.getHeight());
        mDst.set(0, 0, getWidth(), getHeight());
        canvas.drawBitmap(bitmap, mSrc, mDst, null);
    }
}
