/*
 * A compound view that inflates the zoom_bar layout and holds plus and minus zoom buttons and a
 * seek bar. Every constructor builds the children through initView. Button touches, button clicks
 * and seek bar changes are forwarded to three optional listeners. The listeners are read when each
 * event arrives, so they can be set or replaced at any time after construction. A null listener
 * leaves touches unconsumed and turns clicks and seek events into no-ops. The max and progress
 * accessors act directly on the seek bar.
 */
package com.samsung.android.gear360manager.widget.zoombar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.ZoomButton;

import com.samsung.android.gear360manager.R;

public class ZoomBar extends LinearLayout {

    private SeekBar seekBar;

    private ZoomButton zoomButtonMinus;

    private ZoomButton zoomButtonPlus;

    /**
     * Its return value decides whether a button touch is consumed. Returning true stops the
     * button's own handling, so the click listener never fires for that touch.
     */
    private OnZoomTouchListener zoomTouchListener;

    private OnZoomClickListener zoomClickListener;

    /**
     * The caller's listener. The seek bar's own listener is installed once in initView and
     * forwards each callback here.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener;

    public ZoomBar(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ZoomBar(final Context context, final AttributeSet attrs,
            final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public ZoomBar(final Context context) {
        super(context);
        initView();
    }

    private void initView() {
        final LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent and then attached with addView, so the layout becomes the single
        // child of this LinearLayout. The root element's layout params are not applied when
        // inflating with no parent.
        final View zoomBarLayout = inflater.inflate(
                R.layout.zoom_bar, null, false);
        zoomButtonPlus = (ZoomButton) zoomBarLayout.findViewById(R.id.zoomButtonPlus);
        // Each child is looked up with a null check, so the layout may leave out either button or
        // the seek bar without a crash here.
        if (zoomButtonPlus != null) {
            zoomButtonPlus.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent motionEvent) {
                    // When no touch listener is set, returning false lets the button process the
                    // touch normally, which is what produces the click callback.
                    return (zoomTouchListener != null) ? zoomTouchListener.onZoomInTouch(motionEvent)
                            : false;
                }
            });

            zoomButtonPlus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (zoomClickListener != null) {
                        // The boolean returned by onZoomInClick is ignored.
                        zoomClickListener.onZoomInClick();
                    }
                }
            });
        }
        zoomButtonMinus = (ZoomButton) zoomBarLayout
                .findViewById(R.id.zoomButtonMinus);
        if (zoomButtonMinus != null) {
            zoomButtonMinus.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(final View view, final MotionEvent motionEvent) {
                    return (zoomTouchListener != null) ? zoomTouchListener.onZoomOutTouch(motionEvent)
                            : false;
                }
            });
            zoomButtonMinus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    if (zoomClickListener != null) {
                        zoomClickListener.onZoomOutClick();
                    }
                }
            });
        }
        seekBar = (SeekBar) zoomBarLayout.findViewById(R.id.seekBar);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    if (seekBarChangeListener != null) {
                        seekBarChangeListener.onStopTrackingTouch(seekBar);
                    }
                }

                @Override
                public void onStartTrackingTouch(final SeekBar seekBar) {
                    if (seekBarChangeListener != null) {
                        seekBarChangeListener.onStartTrackingTouch(seekBar);
                    }
                }

                @Override
                public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                    if (seekBarChangeListener != null) {
                        seekBarChangeListener.onProgressChanged(seekBar, progress, fromUser);
                    }
                }
            });
        }
        addView(zoomBarLayout);
    }

    public void setOnZoomTouchListener(OnZoomTouchListener listener) {
        this.zoomTouchListener = listener;
    }

    public void setOnZoomClickListener(OnZoomClickListener listener) {
        this.zoomClickListener = listener;
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        this.seekBarChangeListener = listener;
    }

    /**
     * Needs R.id.seekBar in the layout. Otherwise seekBar is null and this call throws, and so do
     * the other three accessors.
     */
    public int getMax() {
        return seekBar.getMax();
    }

    public void setMax(int max) {
        seekBar.setMax(max);
    }

    public int getProgress() {
        return seekBar.getProgress();
    }

    /**
     * SeekBar clamps the value to 0..max. When the value changes, the forwarded onProgressChanged
     * is called with fromUser set to false.
     */
    public void setProgress(int progress) {
        seekBar.setProgress(progress);
    }
}
