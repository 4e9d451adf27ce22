/*
 * Shows a drawable through a matrix built from two parts: a base part that fits the image into the
 * padded view, and a user part for zoom and pan, multiplied together in mDrawMatrix. Pinch, drag
 * and double-tap gestures change only the user part, through zoomTo or a translation. Every change
 * goes through applyMatrix, which pulls the image back so it is centred or fills the edges before
 * setting the image matrix. Scale is read from the user part, so 1 means fitted, and zoomTo keeps
 * it between 1 and 4.
 */
package com.samsung.android.gear360manager.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

/**
 * Image view with pinch zoom, drag and double-tap zoom. Scale 1 is the image fitted into the
 * view. Pinching further out than that is remembered as the zoom-out limit until the next touch
 * starts.
 */
public class PinchZoomView extends RecycleImageView {
    private static final float MAX_SCALE = 4.0f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;
    // A pinch that asks for less than this share of the fitted size counts as a zoom-out gesture.
    private static final float ZOOM_OUT_LIMIT = 0.85f;
    private static final float EDGE_SLOP = 1.0f;

    /**
     * Fit-to-view transform, rebuilt when the size or drawable changes; the user's zoom and pan
     * live in mSuppMatrix and are applied after it.
     */
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    private final float[] mValues = new float[9];
    private final RectF mRect = new RectF();

    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;
    private boolean mPinchZoomable = true;
    private boolean mIsZooming = false;
    private boolean mZoomOutLimit = false;
    /**
     * Unclamped product of the pinch factors since the gesture began, which can drop below 1 even
     * though the shown scale stops at 1.
     */
    private float mRequestedScale = 1.0f;

    public PinchZoomView(Context context) {
        super(context);
        init(context);
    }

    public PinchZoomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PinchZoomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                mIsZooming = true;
                // Starts from the current user scale so the limit test compares the total pinch,
                // not a single step.
                mRequestedScale = getScale();
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                mRequestedScale *= factor;
                // Example: starting at 1, factors 0.9 and 0.9 give 0.81, which is below 0.85, so
                // the flag is set while the image stays at scale 1.
                if (mRequestedScale < ZOOM_OUT_LIMIT) {
                    mZoomOutLimit = true;
                }
                // zoomTo clamps the scale, so a pinch that goes past 1 or 4 stops at that limit.
                zoomTo(getScale() * factor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                mIsZooming = false;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Returning false at fitted scale leaves the drag unhandled, so the image does not
                // pan when it is not zoomed.
                if (isScaleMin()) {
                    return false;
                }
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // A double tap toggles between fitted scale and 2.5 around the tapped point.
                if (isScaleMin()) {
                    zoomTo(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                } else {
                    setScaleMin();
                }
                return true;
            }
        });
    }

    public void setPinchZoomable(boolean pinchZoomable) {
        mPinchZoomable = pinchZoomable;
        if (!pinchZoomable) {
            setScaleMin();
        }
    }

    public boolean isPinchZoomable() {
        return mPinchZoomable;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor can get here before the fields exist.
        if (mSuppMatrix != null) {
            // A new image starts fitted, dropping the old zoom and pan.
            mSuppMatrix.reset();
            updateBaseMatrix();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the fit is recomputed; the user zoom and pan stay, and applyMatrix re-centres them.
        updateBaseMatrix();
    }

    private void updateBaseMatrix() {
        Drawable d = getDrawable();
        float viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        mBaseMatrix.reset();
        // Without a drawable, with an image of no intrinsic size, or before layout, the base stays
        // identity. Example: a 2000x1000 image in a 1000x1000 content area is scaled by 0.5 to
        // 1000x500 and centred with 250 px above it.
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            mBaseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
                    new RectF(0, 0, viewWidth, viewHeight), Matrix.ScaleToFit.CENTER);
            mBaseMatrix.postTranslate(getPaddingLeft(), getPaddingTop());
        }
        applyMatrix();
    }

    private float getScale() {
        mSuppMatrix.getValues(mValues);
        // Reading only the X scale is enough because zooming always scales both axes by the same
        // factor.
        return mValues[Matrix.MSCALE_X];
    }

    private void zoomTo(float scale, float focusX, float focusY) {
        float target = Math.max(1.0f, Math.min(MAX_SCALE, scale));
        // Turns the absolute target into a relative step. From scale 2, a request for 5 is clamped
        // to 4 and applied as factor 2 around the focus.
        float factor = target / getScale();
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Keeps the image inside the view: centred along an axis where it is smaller than the view,
     * without gaps at the edges where it is larger.
     */
    private void applyMatrix() {
        RectF rect = getDisplayRect();
        if (rect != null) {
            float viewWidth = getWidth();
            float viewHeight = getHeight();
            float dx = 0;
            float dy = 0;
            // These bounds use the full view size, padding included. Example: in a view 1000 wide,
            // an image 800 wide at left 50 gets dx 50, which centres it at left 100; an image 1500
            // wide at left 20 gets dx -20, so no gap shows.
            if (rect.width() <= viewWidth) {
                dx = (viewWidth - rect.width()) / 2 - rect.left;
            } else if (rect.left > 0) {
                dx = -rect.left;
            } else if (rect.right < viewWidth) {
                dx = viewWidth - rect.right;
            }
            if (rect.height() <= viewHeight) {
                dy = (viewHeight - rect.height()) / 2 - rect.top;
            } else if (rect.top > 0) {
                dy = -rect.top;
            } else if (rect.bottom < viewHeight) {
                dy = viewHeight - rect.bottom;
            }
            mSuppMatrix.postTranslate(dx, dy);
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        setImageMatrix(mDrawMatrix);
    }

    private RectF getDisplayRect() {
        Drawable d = getDrawable();
        if (d == null) {
            return null;
        }
        // Builds the same product that applyMatrix uses, so the rect reflects what is drawn. mRect
        // is reused and is overwritten on the next call.
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mRect);
        return mRect;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mPinchZoomable || getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A new touch clears the zoom-out flag.
            mZoomOutLimit = false;
        }
        mScaleDetector.onTouchEvent(event);
        // While a pinch is in progress, drags and taps are withheld from the gesture detector, so
        // two fingers do not also pan the image.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        ViewParent parent = getParent();
        if (parent != null) {
            // While two fingers zoom, the pager above must not take the gesture as a swipe.
            parent.requestDisallowInterceptTouchEvent(mIsZooming);
        }
        // Every event is consumed while pinch zoom is enabled and an image is set.
        return true;
    }

    public boolean isScaleMin() {
        // zoomTo never sets a scale below 1, so this is true only at fitted scale.
        return getScale() <= 1.0f;
    }

    public void setScaleMin() {
        // Resetting the user matrix returns to the fitted view.
        mSuppMatrix.reset();
        applyMatrix();
    }

    public boolean isZooming() {
        return mIsZooming;
    }

    public boolean isZoomOutLimit() {
        return mZoomOutLimit;
    }

    /**
     * True when the left edge of the image is on screen, so there is nothing more to pan to.
     */
    public boolean isBoundaryLeft() {
        RectF rect = getDisplayRect();
        // EDGE_SLOP allows 1 px of float rounding, so an edge slightly off screen still counts.
        // With no drawable, both boundary checks report true.
        return rect == null || rect.left >= -EDGE_SLOP;
    }

    public boolean isBoundaryRight() {
        RectF rect = getDisplayRect();
        return rect == null || rect.right <= getWidth() + EDGE_SLOP;
    }
}
