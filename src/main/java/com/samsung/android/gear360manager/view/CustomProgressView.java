/*
 * Draws a faint full ring as a track, with a white round-capped arc over it whose sweep is the
 * stored progress as a share of a full turn. setProgress clamps the value and requests a redraw.
 * onDraw recomputes the ring bounds from the current size and padding on every draw.
 */
package com.samsung.android.gear360manager.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress ring. Progress runs from 0 to 100 and is drawn clockwise from the top.
 */
public class CustomProgressView extends View {
    private static final float MAX_PROGRESS = 100.0f;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress = 0.0f;

    public CustomProgressView(Context context) {
        super(context);
        init();
    }

    public CustomProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Stroke width is 3 dp converted to pixels; at density 2 that is 6 px.
        float stroke = 3 * getResources().getDisplayMetrics().density;
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(stroke);
        mTrackPaint.setColor(Color.argb(0x4D, 0xFF, 0xFF, 0xFF));
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(stroke);
        mProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgressPaint.setColor(Color.WHITE);
    }

    public void setProgress(int progress) {
        setProgress((float) progress);
    }

    public void setProgress(float progress) {
        // Values outside 0..100 are clamped, so -5 is stored as 0 and 130 as 100.
        mProgress = Math.max(0.0f, Math.min(MAX_PROGRESS, progress));
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mProgressPaint.getStrokeWidth() / 2;
        // Insets the oval by half the stroke, because the stroke is centred on the oval's outline
        // and would otherwise be clipped at the view edges.
        mOval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(mOval, 0, 360, false, mTrackPaint);
        // Starts at -90 degrees, which is the top, and sweeps clockwise; progress 25 gives a
        // 90-degree arc ending at the right.
        canvas.drawArc(mOval, -90, 360 * mProgress / MAX_PROGRESS, false, mProgressPaint);
    }
}
