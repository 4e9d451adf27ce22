package com.samsung.android.gear360manager.app.mediaplayer360.trimVideoPreview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * Surface of the trim preview's player. Its size follows the layout parameters the preview sets
 * for the video's aspect ratio; a view given no exact size fills what its parent offers.
 */
public class ScaleableVideoView extends SurfaceView {

    public ScaleableVideoView(Context context) {
        super(context);
    }

    public ScaleableVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleableVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }
}
