package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;

/**
 * Preview player screen for 360 video. It turns touch gestures into GLVectorEvent updates for the
 * preview renderer and lays out its controls for the current orientation.
 */
public class VideoPlayer360PreviewActivity extends BaseGalleryActivity implements View.OnClickListener,
        SurfaceHolder.Callback, View.OnTouchListener, SeekCallback {

    private static VideoPlayer360PreviewActivity ml_obj;
    private Context mContext;
    private GLVideoPreviewRenderer mVideoPreviewRenderer;
    private GLVectorEvent mUiVector;
    private ImageView mMute;
    public TextView mReset;
    /**
     * Static, so one view mode is shared by every instance of this activity.
     */
    public static ViewMode mViewMode;
    public boolean mOrientationPortraitPlayerPreview;
    private float mMaxScale;
    private float mMinScale;

    /**
     * Returns the static field as it stands; this is null until something assigns it.
     */
    public static synchronized VideoPlayer360PreviewActivity getInstance() {
        return ml_obj;
    }

    public void onTouchZoom(float radio, float ptCenterX, float ptCenterY) {
        // Scale is cumulative: each pinch ratio multiplies the current value, which is then
        // clamped to [mMinScale, mMaxScale]. For example, 1.5 * 1.2 = 1.8 becomes 1.6 if mMaxScale
        // is 1.6.
        mUiVector.fScale *= radio;
        Trace.d(Trace.Tag.GL, "[Zoom] onTouchZoom: radio = " + radio);
        if (mUiVector.fScale >= mMaxScale) {
            mUiVector.fScale = mMaxScale;
        } else if (mUiVector.fScale <= mMinScale) {
            mUiVector.fScale = mMinScale;
        }
        Trace.d(Trace.Tag.GL, "[Zoom] onTouchZoom: mUiVector.fScale = " + mUiVector.fScale);
        mUiVector.fScaleCenterX = ptCenterX;
        mUiVector.fScaleCenterY = ptCenterY;
        // Marks this event as a zoom; onTapMove clears the flag, so the same vector is read as a
        // move there.
        mUiVector.isZoom = true;
        if (mVideoPreviewRenderer != null)
            mVideoPreviewRenderer.setViewEvent(mUiVector);
    }

    public void onTapMove(float dx, float dy) {
        if ((mViewMode == mViewMode.SPHERE)
                || (mViewMode == mViewMode.MAGIC_FLAT)
                || (mViewMode == mViewMode.ViewMode_LittlePlanet)
                || (mViewMode == mViewMode.ViewMode_Spread)) {
            // Vertical drags drive angleX and horizontal drags drive angleY. Dividing by fScale
            // makes a zoomed-in view turn less per pixel. For example, dy = 600 at fScale 2 gives
            // (int) 90, so angleX = -90. The int cast truncates toward zero, and % 360 keeps the
            // sign, so each angle stays within (-360, 360) before negation.
            mUiVector.angleX = (int) (dy * 0.3f / mUiVector.fScale) % 360;
            mUiVector.angleY = (int) (dx * 0.3f / mUiVector.fScale) % 360;
            mUiVector.angleX = -mUiVector.angleX;
            mUiVector.angleY = -mUiVector.angleY;
            mUiVector.is3DModel = true;
        } else if (mViewMode == mViewMode.PANORAMA) {
            mUiVector.angleX = dx;
            mUiVector.angleY = -dy;
            mUiVector.is3DModel = false;
        } else if (mViewMode == mViewMode.SEG) {
            mUiVector.angleX = dx;
            mUiVector.angleY = -dy;
            mUiVector.is3DModel = false;
        } else if (mViewMode == mViewMode.BYPASS) {
            mUiVector.angleX = dx;
            mUiVector.angleY = -dy;
            mUiVector.is3DModel = false;
        }
        // A move event never carries the zoom flag, even right after a pinch.
        mUiVector.isZoom = false;
        if (mVideoPreviewRenderer != null)
            mVideoPreviewRenderer.setViewEvent(mUiVector);
    }

    public void onTapMoveStop() {
        // Zeroes all three angles so the renderer receives a no-motion event; fScale and is3DModel
        // keep their last values.
        mUiVector.angleX = 0;
        mUiVector.angleY = 0;
        mUiVector.angleZ = 0;
        if (mVideoPreviewRenderer != null)
            mVideoPreviewRenderer.setViewEvent(mUiVector);
    }

    private ColorStateList colorToColorStateList(int color) {
        // One empty state set matches every view state, so the single color applies in all states.
        int[][] states = new int[1][0];
        int[] color2 = {
                color
        };
        return new ColorStateList(states, color2);
    }

    public void startAlphaAnimation(final View view, final boolean visible, long duration) {
        AlphaAnimation animation = visible ? new AlphaAnimation(0.0f, 1.0f) : new AlphaAnimation(
                1.0f, 0.0f);
        animation.setDuration(duration);
        // The view must be visible before a fade-in starts, or the animation would not be seen.
        if (visible && view != null)
            view.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // An AlphaAnimation changes only the drawn alpha. Without this, a faded-out view
                // would reappear at full opacity once the animation ends. INVISIBLE keeps its
                // layout space.
                if (!visible && view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        if (view != null)
            view.startAnimation(animation);
    }

    private void visibleResetView() {
        try {
            // The reset button is shown only for a 2:1 frame, e.g. 3840 x 1920. Integer division
            // also lets an odd width match, e.g. 3841 / 2 = 1920. This method never hides the
            // button. A null or non-numeric size is logged, and the visibility is left unchanged.
            if (Integer.parseInt(mediaHeight) == Integer.parseInt(mediaWidth) / 2) {
                mReset.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Trace.d(Trace.Tag.GL, "Exception parsing..." + e.toString());
        }
    }

    private void setVolumeBarUI(int lev) {
        Trace.d(Trace.Tag.GL, "setVolumeBarUI() lev : " + lev);
        // Only level 0 shows the mute icon; any other value, including a negative one, shows the
        // volume icon.
        if (0 == lev) {
            mMute.setImageResource(R.drawable.video_player_ic_mute);
        } else {
            mMute.setImageResource(R.drawable.video_player_ic_volume);
        }
    }

    private void setVolumeImage(int lev) {
        if (0 == lev) {
            mMute.setImageResource(R.drawable.video_player_ic_mute);
        } else {
            mMute.setImageResource(R.drawable.video_player_ic_volume);
        }
    }

    private void updateDimenHeight(int viewId, int dimenId) {
        View view = findViewById(viewId);
        // The view must exist in the current layout, or this throws. The height is written into
        // the view's existing params object.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(dimenId);
    }

    private void updateDimenMarginBottom(int viewId, int dimenId) {
        View view = findViewById(viewId);
        // Throws ClassCastException unless the parent supplies margin-capable params.
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(dimenId);
    }

    private void updateDimenMarginTop(int viewId, int dimenId) {
        View view = findViewById(viewId);
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelSize(dimenId);
    }

    private void updateDimenMarginStart(int viewId, int dimenId) {
        View view = findViewById(viewId);
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = getResources().getDimensionPixelSize(dimenId);
    }

    private void updateDimenMarginEnd(int viewId, int dimenId) {
        View view = findViewById(viewId);
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.rightMargin = getResources().getDimensionPixelSize(dimenId);
    }

    public void guiSpecOnConfigChange() {
        // These margins and paddings apply in both orientations, so they are set before the
        // orientation-specific layout.
        updateDimenMarginEnd(R.id.btn_mute,
                R.dimen.video_player_bottom_panel_component_margin_start_end);
        updateDimenMarginStart(R.id.startTimeTextView,
                R.dimen.video_player_bottom_panel_component_margin_start_end);
        updateDimenMarginEnd(R.id.endTimeTextView,
                R.dimen.video_player_bottom_panel_component_margin_start_end);

        updateDimenMarginStart(R.id.ll_motion,
                R.dimen.video_player_bottom_panel_motion_view_margin_start_end);
        updateDimenMarginEnd(R.id.ll_switch,
                R.dimen.video_player_bottom_panel_motion_view_margin_start_end);
        findViewById(R.id.seekBar).setPadding(Math.round(getResources().getDimension(R.dimen.paddingLeft_seekbar)), 0, Math.round(getResources().getDimension(R.dimen.paddingRight_seekbar)), 0);
        updateDimenMarginBottom(R.id.reset_view_button,
                R.dimen.video_player_bottom_button_bottom_margin);
        // Fresh RelativeLayout params replace every rule set in the layout XML, so each rule a
        // view needs must be added here. If the orientation is neither landscape nor portrait, no
        // branch runs and mOrientationPortraitPlayerPreview keeps its previous value.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mOrientationPortraitPlayerPreview = false;
            float density = mContext.getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams volumeParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            volumeParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // Converts dp to px, rounding to the nearest pixel. For example, at density 2.625: 124
            // * 2.625 + 0.5 = 326.
            volumeParameters.bottomMargin = (int) (124 * density + 0.5f);
            volumeParameters.setMarginEnd((int) (55 * density + 0.5f));
            findViewById(R.id.llVolumeController).setLayoutParams(volumeParameters);
            RelativeLayout.LayoutParams speedParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            speedParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            speedParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            speedParameters.bottomMargin = (int) (68 * density + 0.5f);
            findViewById(R.id.speed_text).setLayoutParams(speedParameters);
            RelativeLayout.LayoutParams switchParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            switchParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            switchParameters.addRule(RelativeLayout.ALIGN_PARENT_END);
            switchParameters.bottomMargin = (int) (53 * density + 0.5f);
            findViewById(R.id.switch_view_layout).setLayoutParams(switchParameters);
            RelativeLayout.LayoutParams pickerParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            pickerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pickerParameters.addRule(RelativeLayout.ALIGN_PARENT_END);
            pickerParameters.width = DeviceUtil.dp2px(mContext, 10.0f);
            pickerParameters.height = DeviceUtil.dp2px(mContext, 7.0f);
            // Centres the 10dp picker within a 123dp span measured from the parent's right edge.
            // For example, at density 2: (246 - 20) / 2 = 113 px.
            pickerParameters.rightMargin =
                    (DeviceUtil.dp2px(mContext, 123.0f) - pickerParameters.width) / 2;
            findViewById(R.id.img_picker).setLayoutParams(pickerParameters);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientationPortraitPlayerPreview = true;
            float density = mContext.getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams volumeParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            volumeParameters.addRule(RelativeLayout.CENTER_VERTICAL);
            volumeParameters.addRule(RelativeLayout.ALIGN_PARENT_END);
            volumeParameters.setMarginEnd((int) (36 * density + 0.5f));
            findViewById(R.id.llVolumeController).setLayoutParams(volumeParameters);
            RelativeLayout.LayoutParams speedParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            speedParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            speedParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            speedParameters.bottomMargin = (int) (115 * density + 0.5f);
            findViewById(R.id.speed_text).setLayoutParams(speedParameters);
            RelativeLayout.LayoutParams switchParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            switchParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            switchParameters.addRule(RelativeLayout.ALIGN_PARENT_END);
            switchParameters.bottomMargin = (int) (53 * density + 0.5f);
            findViewById(R.id.switch_view_layout).setLayoutParams(switchParameters);
            RelativeLayout.LayoutParams pickerParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            pickerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pickerParameters.addRule(RelativeLayout.ALIGN_PARENT_END);
            pickerParameters.width = DeviceUtil.dp2px(mContext, 10.0f);
            pickerParameters.height = DeviceUtil.dp2px(mContext, 7.0f);
            // Same centring as in landscape, but over an 83dp span.
            pickerParameters.rightMargin =
                    (DeviceUtil.dp2px(mContext, 83.0f) - pickerParameters.width) / 2;
            findViewById(R.id.img_picker).setLayoutParams(pickerParameters);
        }
    }
}
