package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.os.Build;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.libplatformwrapper.AudioManagerWrapper;
import com.samsung.android.libplatformwrapper.MediaPlayerWrapper;
import java.lang.ref.WeakReference;

public class VideoPlayer360Activity extends BaseGalleryActivity implements View.OnClickListener,
        MediaPlayer.OnPreparedListener,
        BluetoothHeadsetManager.OnBluetoothHeadSetListener, View
        .OnTouchListener, MediaPlayer.OnErrorListener {

    public static MediaPlayer mMediaPlayer;
    /**
     * Held weakly so this static reference does not keep a finished activity alive.
     */
    private static WeakReference<VideoPlayer360Activity> ml_obj = null;
    private Trace.Tag TAG;
    private Context mContext;
    private boolean mViewFront;
    private ImageView mMute;
    private PlaybackParams mVideoPlaybackPram;
    // To support MPEG media player
    public MediaPlayerWrapper mMediaPlayerWrapper;

    public boolean isViewFront() {
        return mViewFront;
    }

    /**
     * @return the current VideoPlayer360Activity instance, or null if none is held.
     */
    public static synchronized VideoPlayer360Activity getInstance() {
        if (ml_obj != null) {
            return ml_obj.get();
        } else
            return null;
    }

    /**
     * A single empty state set matches every view state, so the one color applies to all states.
     */
    private ColorStateList colorToColorStateList(int color) {
        int[][] states = new int[1][0];
        return new ColorStateList(states, new int[]{color});
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void setPlaySpeed(float speed) {
        if (mMediaPlayer != null) {
            // API 23 and later use the public PlaybackParams API; older releases send the speed
            // through the platform wrapper instead.
            if (Build.VERSION.SDK_INT >= 23) {
                Trace.d(TAG, "setPlaybackParams speed " + speed);
                // One PlaybackParams instance is reused, so other settings already on it are sent
                // again with each new speed.
                if (mVideoPlaybackPram == null) {
                    mVideoPlaybackPram = new PlaybackParams();
                }
                mVideoPlaybackPram.setSpeed(speed);
                try {
                    mMediaPlayer.setPlaybackParams(mVideoPlaybackPram);

                } catch (IllegalStateException e) {
                    Trace.e(TAG, "IllegalStateException : player engine has not been initialized or has " +
                            "been released. " + e);
                } catch (IllegalArgumentException e) {
                    Trace.e(TAG, "IllegalArgumentException params is not supported. " + e);
                }
            } else {

                // The interface token must be written before the command and value so the request
                // is in the form the media player service expects.
                Parcel request = Parcel.obtain();
                request.writeInterfaceToken("android.media.IMediaPlayer");
                Parcel reply = Parcel.obtain();
                try {
                    // The wrapper path is still gated on mMediaPlayer being non-null, even though
                    // it calls mMediaPlayerWrapper.
                    request.writeInt(AudioManagerWrapper.SOUNDALIVE_SET_SPEED);
                    request.writeFloat(speed);
                    mMediaPlayerWrapper.setSoundAlive(request, reply);
                } catch (Exception e) {
                    Trace.e(TAG, "setPlaySpeed Exception : " + e);
                } finally {
                    // Parcels from Parcel.obtain() go back to the pool here on every path,
                    // including after an exception.
                    request.recycle();
                    reply.recycle();
                }
            }
        }
    }

    /**
     * With a null view nothing is animated and no visibility changes.
     */
    public void startAlphaAnimation(final View view, final boolean visible, long duration) {
        AlphaAnimation alpha;
        if (visible)
            alpha = new AlphaAnimation(0, 1);
        else
            alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(duration);
        // A fade-in starts from alpha 0 on a visible view, so the view must be shown first or
        // nothing would appear.
        if (visible && view != null)
            view.setVisibility(View.VISIBLE);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //Nothing to do
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //Nothing to do
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A fade-out hides the view only after it ends. INVISIBLE keeps its layout space,
                // so surrounding views do not shift.
                if (!visible && view != null)
                    view.setVisibility(View.INVISIBLE);
            }
        });
        if (view != null) {
            view.startAnimation(alpha);
        }
    }

    private void setVolumeBarUI(int lev) {
        Trace.d(TAG, "setVolumeBarUI() lev : " + lev);

        // Only level 0 shows the mute icon; any other value, including a negative one, shows the
        // volume icon.
        if (lev == 0) {
            mMute.setImageResource(R.drawable.video_player_ic_mute);
        } else {
            mMute.setImageResource(R.drawable.video_player_ic_volume);
        }
    }

    private void setVolumeImage(int lev) {
        if (lev == 0) {
            mMute.setImageResource(R.drawable.video_player_ic_mute);
        } else {
            mMute.setImageResource(R.drawable.video_player_ic_volume);
        }
    }

    /**
     * The existing params object is changed in place without calling setLayoutParams, so the new
     * value shows on the next layout pass.
     */
    private void updateDimenHeight(int viewId, int dimenResId) {
        int height = getResources().getDimensionPixelSize(dimenResId);

        View view = findViewById(viewId);

        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
    }

    private void updateDimenMarginBottom(int viewId, int dimenResId) {
        int bottomMargin = getResources().getDimensionPixelSize(dimenResId);

        // The view's layout params must be MarginLayoutParams, or the cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(viewId).getLayoutParams();

        params.bottomMargin = bottomMargin;
    }

    private void updateDimenMarginTop(int viewId, int dimenResId) {
        int topMargin = getResources().getDimensionPixelSize(dimenResId);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(viewId).getLayoutParams();
        params.topMargin = topMargin;
    }

    private void updateDimenMarginStart(int viewId, int dimenResId) {
        int marginStart = getResources().getDimensionPixelSize(dimenResId);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(viewId).getLayoutParams();

        // This writes leftMargin directly, not the start margin.
        params.leftMargin = marginStart;
    }

    private void updateDimenMarginEnd(int viewId, int dimenResId) {
        int marginEnd = getResources().getDimensionPixelSize(dimenResId);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(viewId).getLayoutParams();
        // This writes rightMargin directly, not the end margin.
        params.rightMargin = marginEnd;
    }

    /**
     * Reapplies the resource-driven sizes, then rebuilds the volume, speed and switch positions
     * for the current orientation.
     */
    public void guiSpecOnConfigChange() {

        updateDimenHeight(R.id.rl_top_panel, R.dimen.video_player_top_panel_height);

        //update mute button end margin
        updateDimenMarginEnd(R.id.btn_mute, R.dimen
                .video_player_bottom_panel_component_margin_start_end);

        //update start time text view start margin
        updateDimenMarginStart(R.id.startTimeTextView, R.dimen
                .video_player_bottom_panel_component_margin_start_end);

        //update end time text view end margin
        updateDimenMarginEnd(R.id.endTimeTextView, R.dimen
                .video_player_bottom_panel_component_margin_start_end);

        //update motion layout start margin
        updateDimenMarginStart(R.id.ll_motion, R.dimen
                .video_player_bottom_panel_motion_view_margin_start_end);

        //update switch layout end margin
        updateDimenMarginEnd(R.id.ll_switch, R.dimen
                .video_player_bottom_panel_motion_view_margin_start_end);

        //update seek bar's paddings
        findViewById(R.id.seekBar).setPadding(Math.round(getResources().getDimension(R.dimen
                .paddingLeft_seekbar)), 0, Math.round(getResources().getDimension(R.dimen
                .paddingRight_seekbar)), 0);

        //update reset button bottom margin
        updateDimenMarginBottom(R.id.reset_view_button, R.dimen.video_player_bottom_button_bottom_margin);

        // If the orientation is neither landscape nor portrait, only the resource updates above
        // apply and mOrientationPortrait keeps its old value.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mOrientationPortrait = false;

            float density = mContext.getResources().getDisplayMetrics().density;

            // New LayoutParams replace the old ones completely, so any rules or margins set in XML
            // for these views are dropped.
            RelativeLayout.LayoutParams layoutParamsVolume = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            layoutParamsVolume.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsVolume.addRule(RelativeLayout.ALIGN_PARENT_END);

            // dp to px with rounding, for example density 3.0 gives 55 * 3.0 + 0.5 = 165.5, which
            // truncates to 165 px.
            layoutParamsVolume.setMarginEnd((int)(density * 55.0f + 0.5f));

            layoutParamsVolume.bottomMargin = (int) (density * 124.0f + 0.5f);
            findViewById(R.id.llVolumeController).setLayoutParams(layoutParamsVolume);

            RelativeLayout.LayoutParams layoutParamsSpeed = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsSpeed.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsSpeed.addRule(RelativeLayout.CENTER_HORIZONTAL);

            layoutParamsSpeed.bottomMargin = (int) (density * 68.0f + 0.5f);
            findViewById(R.id.speed_text).setLayoutParams(layoutParamsSpeed);

            RelativeLayout.LayoutParams layoutParamsSwitch = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsSwitch.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsSwitch.addRule(RelativeLayout.ALIGN_PARENT_END);

            layoutParamsSwitch.bottomMargin = (int) (density * 53.0f + 0.5f);
            findViewById(R.id.switch_view_layout).setLayoutParams(layoutParamsSwitch);

            RelativeLayout.LayoutParams layoutParamsSwitchPressedImg = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsSwitchPressedImg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsSwitchPressedImg.addRule(RelativeLayout.ALIGN_PARENT_END);

            layoutParamsSwitchPressedImg.width = DeviceUtil.dp2px(mContext, 10.0f);
            layoutParamsSwitchPressedImg.height = DeviceUtil.dp2px(mContext, 7.0f);
            // Centers the 10dp-wide picker under a 123dp-wide area at the right edge. If dp2px
            // gives 246 and 20 px, the margin is (246 - 20) / 2 = 113 px.
            layoutParamsSwitchPressedImg.rightMargin = (DeviceUtil.dp2px(mContext, 123.0f) - layoutParamsSwitchPressedImg.width) / 2;
            findViewById(R.id.img_picker).setLayoutParams(layoutParamsSwitchPressedImg);

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientationPortrait = true;
            float density = mContext.getResources().getDisplayMetrics().density;

            RelativeLayout.LayoutParams layoutParamsVolume = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // In portrait the volume control is centered vertically, so no bottom margin is set.
            layoutParamsVolume.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParamsVolume.addRule(RelativeLayout.ALIGN_PARENT_END);

            layoutParamsVolume.setMarginEnd((int)(density * 36.0f + 0.5f));

            findViewById(R.id.llVolumeController).setLayoutParams(layoutParamsVolume);

            RelativeLayout.LayoutParams layoutParamsSpeed = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsSpeed.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsSpeed.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParamsSpeed.bottomMargin = (int) (density * 115.0f + 0.5f);
            findViewById(R.id.speed_text).setLayoutParams(layoutParamsSpeed);

            RelativeLayout.LayoutParams layoutParamsSwitch = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsSwitch.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsSwitch.addRule(RelativeLayout.ALIGN_PARENT_END);

            layoutParamsSwitch.bottomMargin = (int) (density * 53.0f + 0.5f);
            findViewById(R.id.switch_view_layout).setLayoutParams(layoutParamsSwitch);

            RelativeLayout.LayoutParams layoutParamsSwitchPressedImg = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsSwitchPressedImg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsSwitchPressedImg.addRule(RelativeLayout.ALIGN_PARENT_END);

            layoutParamsSwitchPressedImg.width = DeviceUtil.dp2px(mContext, 10.0f);
            layoutParamsSwitchPressedImg.height = DeviceUtil.dp2px(mContext, 7.0f);
            // Same centering as in landscape over an 83dp span. With 166 and 20 px, the margin is
            // (166 - 20) / 2 = 73 px.
            layoutParamsSwitchPressedImg.rightMargin = (DeviceUtil.dp2px(mContext, 83.0f) - layoutParamsSwitchPressedImg.width) / 2;
            findViewById(R.id.img_picker).setLayoutParams(layoutParamsSwitchPressedImg);
        }
    }

}
