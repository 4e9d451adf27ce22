/*
 * Shows a SeekBar vertically by swapping width and height in the size and measure callbacks and
 * rotating the canvas by -90 degrees before the base class draws it. Touches are mapped from the Y
 * coordinate, with the top giving the maximum. When an activity has been set, touches only go to
 * the registered change listener. Otherwise the bar acts as a volume control. On press and release
 * it sends handler messages 8 and 3 to the player activity for the selected gallery tab, and it
 * updates that player's volume text whenever progress changes.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.util.Trace;

public class VerticalSeekBar extends SeekBar {

    /**
     * The last progress handled; updateVolumeIconText is called only when a drag changes the
     * value.
     */
    private int mLastProgress = 0;
    // Set by the viewfinder screens; touches then go to the change listener, not the video player.
    private Activity mActivityInstance = null;
    /**
     * Kept locally so the viewfinder path can call the listener directly.
     */
    private OnSeekBarChangeListener mChangeListener = null;
    public VerticalSeekBar(Context context) {
        super(context);
    }
    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Swapped so the base class lays out its track along the view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        // The base class measured with swapped specs, so the result is swapped back.
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    @Override
    protected void onDraw(Canvas c) {
        // Together with the translate, this draws the horizontal track bottom to top.
        c.rotate(-90);
        c.translate(-getHeight(), 0);

        super.onDraw(c);
    }
    public void setActivityInstance(Activity activity) {
        mActivityInstance = activity;
    }

    @Override
    public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
        mChangeListener = l;
        super.setOnSeekBarChangeListener(l);
    }

    private boolean onViewfinderTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mChangeListener != null) mChangeListener.onStartTrackingTouch(this);
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, with max 100, height 200 and y 50: 100 - 25 = 75.
                int i = getMax() - (int) (getMax() * event.getY() / getHeight());
                setProgress(i);
                // Re-runs the swapped size handling after the progress change.
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (mChangeListener != null) mChangeListener.onProgressChanged(this, getProgress(), true);
                break;
            case MotionEvent.ACTION_UP:
                if (mChangeListener != null) mChangeListener.onStopTrackingTouch(this);
                break;
        }
        // Every event is consumed on this path.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar does not consume touches.
        if (!isEnabled()) {
            return false;
        }
        if (mActivityInstance != null) {
            return onViewfinderTouchEvent(event);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Trace.d("utpal","volume onStartTrackingTouch");
                if(AppGalleryActivity.getInstance() != null) {
                    if (AppGalleryActivity.selectedTab == Tab.TAB_PHONE) {
                        VideoPlayer360Activity.mGLVideoHandler.sendEmptyMessage(8);
                    } else if (AppGalleryActivity.selectedTab == Tab.TAB_ACTIONCAM) {
                        VideoPlayer360PreviewActivity.mGLVideoHandler.sendEmptyMessage(8);
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:

                int i=0;
                // Same Y mapping as the viewfinder path; setProgress may clamp the value, so it is
                // read back.
                i=getMax() - (int) (getMax() * event.getY() / getHeight());
                setProgress(i);
                i=getProgress();
                Trace.i("Progress", getProgress()+"");
                onSizeChanged(getWidth(), getHeight(), 0, 0);
                if (AppGalleryActivity.getInstance() != null) {
                    if (AppGalleryActivity.selectedTab == Tab.TAB_PHONE) {
                        if (VideoPlayer360Activity.getInstance() != null) {
                            if (i != mLastProgress) {
                                VideoPlayer360Activity.getInstance().updateVolumeIconText(i);
                            }
                        }
                    } else if (AppGalleryActivity.selectedTab == Tab.TAB_ACTIONCAM) {
                        if (VideoPlayer360PreviewActivity.getInstance() != null) {
                            if (i != mLastProgress) {
                                VideoPlayer360PreviewActivity.getInstance().updateVolumeIconText(i);
                            }
                        }
                    }
                }

                // Updated even when no player activity is present.
                mLastProgress = i;
                break;

            case MotionEvent.ACTION_UP:
                Trace.d("utpal","volume onStopTrackingTouch");
                if (AppGalleryActivity.getInstance() != null) {
                    if (AppGalleryActivity.selectedTab == Tab.TAB_PHONE) {
                        VideoPlayer360Activity.mGLVideoHandler.sendEmptyMessage(3);
                    } else if (AppGalleryActivity.selectedTab == Tab.TAB_ACTIONCAM) {
                        VideoPlayer360PreviewActivity.mGLVideoHandler.sendEmptyMessage(3);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                break;
        }
        return true;
    }

    /**
     * Sets the value in code and records it in mLastProgress, so a later drag to the same value
     * does not update the volume text again.
     */
    public synchronized void setProgressAndThumb(int i) {
        setSelected(true);
        setProgress(i);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        mLastProgress = i;
        setSelected(false);
    }

}
