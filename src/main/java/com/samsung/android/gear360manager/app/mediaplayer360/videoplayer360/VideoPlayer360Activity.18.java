package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.Trace;

/**
 * Video view for user to play videos with 360 degree
 */
public class VideoPlayer360Activity extends BaseGalleryActivity implements View.OnClickListener, View.OnTouchListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, BluetoothHeadsetManager.OnBluetoothHeadSetListener {

    private LinearLayout mMoreMenu;

    /**
     * True once an auto-hide of the panels has been queued on repeatUpdateHandler.
     */
    public boolean mIsTaped;

    public ViewMode mViewMode;

    private RelativeLayout mSwitchViewLayout;

    private TextView mVolumeIconText;

    private View topPanel, bottomPanel;

    private RelativeLayout middlePanel;

    private View mTxtCenterPanelCapture;

    public boolean mIsPanelVisibile;

    private GLSurfaceView mGlSurfaceView;

    private Context mContext;

    private ImageView mPlayPauseButton;

    private boolean mCaputureVisibility;

    private float mGsimRate;

    private float mGsimPreRate;

    public boolean isZooming;

    public boolean playIconFlag;

    private boolean doubleTapPressed;

    private boolean mDown;

    private boolean dualLense;

    private boolean captureFlag;

    RelativeLayout llVolumeController;

    LinearLayout ll_play_speed_panel;

    private boolean isReviewSpeedChecked;

    // Translate of deviation of scale

    private float mTranslateX;

    private float mTranslatePanoramaX;

    private float mCurrentWidth;

    private float previousTranslateValue;

    public float mTempRightPointX;

    public float tempRightHalf;

    private float prevSoron;

    private float mAxisPoint;

    private float mPreviousScale;

    private float mSoron;

    private float tempPreviousScale;

    /**
     * Current zoom factor. Panorama pan bounds are derived from it as 1 - 1/mSizeCoef.
     */
    private float mSizeCoef;

    private GLVideoRenderer mImageRenderer;

    private boolean mScalePanel;

    public float mRightPointX;

    private float initialDistance;

    Handler h;

    Runnable mVolumePanelRunnable;

    Handler repeatUpdateHandler;

    Runnable RptUpdater;

    private class ScaleDetectorListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScaleBegin(final ScaleGestureDetector detector) {
            Trace.d(Trace.Tag.GL, "onScaleBegin() Called");
            mDown = false;
            mScalePanel = true;
            mGlSurfaceView.invalidate();

            // Clearing mDown drops any drag in progress, so a second finger turns the touch into a
            // zoom rather than a pan.
            onScaleEndFlag = false;
            // Span between the fingers at the start of the pinch, kept as the reference distance
            // for this gesture.
            initialDistance = detector.getCurrentSpan();
            return true;
        }

        @Override
        public void onScaleEnd(final ScaleGestureDetector detector) {
            Trace.d(Trace.Tag.GL, "onScaleEnd() Called");
            mDown = false;
            mScalePanel = false;

            isZooming = false;
            // Snapshots the end state of this pinch as the baseline for the next one. mAxisPoint
            // accumulates mSoron, so consecutive zooms build on each other instead of starting
            // again from the original axis.
            if ((mViewMode == ViewMode.PANORAMA || mViewMode == ViewMode.SEG)) {
                previousTranslateValue = mTranslatePanoramaX;
                prevSoron = mSoron;
                mAxisPoint = mAxisPoint + mSoron;
                mCurrentWidth = mDeviceWidth;
                mTempRightPointX = mRightPointX;
                mPreviousScale = mSizeCoef;
                tempPreviousScale = mSizeCoef;
                Trace.d("PanZoom", "se: " + " rPx: " + mRightPointX + " ptv: " + previousTranslateValue
                        + " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: "
                        + mTranslateX + " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);
            }

            Trace.d("QQQ", "enddddddddddddddddddd");
            if ((mViewMode == ViewMode.PANORAMA || mViewMode == ViewMode.SEG)) {
                // The sign of the combined offset picks which edge to clamp against. Only that one
                // bound is checked.
                if (mTranslateX + mTranslatePanoramaX > 0) {
                    // Keeps the combined offset mTranslateX + mTranslatePanoramaX inside ±(1 -
                    // 1/mSizeCoef), so a zoomed panorama never pans past its own edge. For
                    // example, with mSizeCoef = 2 the limit is 0.5, and with mTranslatePanoramaX =
                    // 0.2 mTranslateX is capped at 0.3. At mSizeCoef = 1 the limit is 0, so no
                    // offset survives.
                    if (mTranslateX > (1 - (1 / mSizeCoef)) - mTranslatePanoramaX) {
                        mTranslateX = (1 - (1 / mSizeCoef)) - mTranslatePanoramaX;
                    }
                } else {
                    if (mTranslateX < -(1 - (1 / mSizeCoef)) - mTranslatePanoramaX) {
                        mTranslateX = -(1 - (1 / mSizeCoef)) - mTranslatePanoramaX;
                    }
                }
            }
            Trace.d("aaa", "mSizeCoef " + mSizeCoef);

        }

    }

    private boolean onScaleEndFlag;

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Fling momentum only applies to the sphere, round and stretched views. Panorama and
            // SEG pan through the scale handling instead.
            if (mViewMode == ViewMode.SPHERE || mViewMode == ViewMode.ROUND || mViewMode == ViewMode.STRETCHED) {
                fling(velocityX, velocityY);
            }

            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Consumes scroll events without acting on them.
            return true;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Touching the screen stops a running fling, so the view halts under the finger.
            if (!isFinished()) {
                forceFinished();
            }
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(final MotionEvent event) {

            // Taps are ignored while the renderer is animating, so the panels cannot toggle
            // mid-transition.
            if(mImageRenderer.isAnimating()) return super.onSingleTapConfirmed(event);

            // Closing the playback-speed panel on tap. The speed change is reported to GSIM only
            // if the rate actually differs from the previous one.
            if (isReviewSpeedChecked) {
                isReviewSpeedChecked = false;
                ll_play_speed_panel.setVisibility(View.GONE);
                if (mGsimRate != mGsimPreRate) {
                    GsimManager.getInst().process(GsimFeatureId.Feature_Playback_Speed_360_VIDEO_VIEWER,
                            mContext);
                }
                // The capture center panel is shown again only if it was hidden while the speed
                // panel was open.
                if ((middlePanel.getVisibility() == View.INVISIBLE) && mCaputureVisibility) {
                    middlePanel.setVisibility(View.VISIBLE);
                    mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
                }
            }
            // Taps do nothing to the panels or playback while captureFlag is set.
            if (!captureFlag) {
                // A pending auto-hide is cancelled so it cannot fire right after this manual
                // toggle.
                if (mIsTaped) {
                    repeatUpdateHandler.removeCallbacks(RptUpdater);
                }
                if (isPlaying()) {
                    mPlayPauseButton.setImageResource(android.R.color.transparent);
                    mPlayPauseButton.setBackgroundResource(R.drawable.video_player_pause);
                } else {
                    mPlayPauseButton.setImageResource(android.R.color.transparent);
                    mPlayPauseButton.setBackgroundResource(R.drawable.video_player_play);
                }
                if (llVolumeController.getVisibility() == View.VISIBLE)
                    llVolumeController.setVisibility(View.GONE);
                if (mVolumeIconText.getVisibility() == View.VISIBLE) {
                    mVolumeIconText.setVisibility(View.GONE);
                }
                // Passes the state the panel is about to take, because mIsPanelVisibile is flipped
                // only after this call.
                startAlphaAnimation(findViewById(R.id.ll_play), !mIsPanelVisibile, 300);

                if (mIsPanelVisibile) {
                    mIsPanelVisibile = false;
                    // The top panel slides up 350 px and the bottom panel slides down 600 px.
                    // setFillAfter keeps them at the end position until clearAnimation runs in
                    // onAnimationEnd.
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 0, -350);
                    translateAnimation.setDuration(300);
                    translateAnimation.setFillAfter(true);
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            topPanel.clearAnimation();
                            if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND) {
                                if (mViewMode == ViewMode.STRETCHED) {
                                } else {
                                }

                            } else {
                            }
                        }
                    });
                    topPanel.startAnimation(translateAnimation);
                    if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND) {
                        if (mViewMode == ViewMode.STRETCHED) {
                        } else {
                        }
                    }

                    TranslateAnimation bottomTranslateAnimation = new TranslateAnimation(0, 0, 0, 600);
                    bottomTranslateAnimation.setDuration(300);
                    bottomTranslateAnimation.setFillAfter(true);
                    bottomTranslateAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            bottomPanel.clearAnimation();
                        }
                    });
                    bottomPanel.startAnimation(bottomTranslateAnimation);
                    bottomPanel.setVisibility(View.GONE);
                    topPanel.setVisibility(View.GONE);
                    if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND) {
                        if (mViewMode == ViewMode.STRETCHED) {
                        } else {
                        }
                    }
                    // Removing and then posting the volume runnable runs it once right away
                    // instead of leaving an earlier delayed run pending.
                    if (llVolumeController.getVisibility() == View.VISIBLE) {
                        h.removeCallbacks(mVolumePanelRunnable);
                        h.post(mVolumePanelRunnable);
                    }
                    mMoreMenu.setVisibility(View.GONE);

                    if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                        mSwitchViewLayout.setVisibility(View.GONE);
                        mSwitchViewLayout.clearFocus();
                    }
                } else {
                    mIsPanelVisibile = true;
                    TranslateAnimation transAnimation = new TranslateAnimation(0, 0, -350, 0);
                    transAnimation.setDuration(300);
                    transAnimation.setFillAfter(true);
                    transAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            topPanel.clearAnimation();
                            if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND) {
                                if (mViewMode == ViewMode.STRETCHED) {
                                } else {
                                }

                            } else {
                            }

                        }
                    });
                    topPanel.startAnimation(transAnimation);
                    if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND) {
                        if (mViewMode == ViewMode.STRETCHED) {
                        } else {
                        }
                    }
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 600, 0);
                    translateAnimation.setDuration(300);
                    translateAnimation.setFillAfter(true);
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            bottomPanel.clearAnimation();
                        }

                    });
                    bottomPanel.startAnimation(translateAnimation);
                    bottomPanel.setVisibility(View.VISIBLE);
                    topPanel.setVisibility(View.VISIBLE);
                    // Panels shown during playback hide themselves after 3000 ms. mIsTaped marks
                    // that this auto-hide is queued.
                    if (isPlaying()) {
                        mIsTaped = true;
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }
                    if (llVolumeController.getVisibility() == View.VISIBLE) {
                        h.removeCallbacks(mVolumePanelRunnable);
                        h.post(mVolumePanelRunnable);
                    }


                }

            }
            return super.onSingleTapConfirmed(event);
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Same closing of the speed panel as for a single tap, so a double tap also dismisses
            // it.
            if (isReviewSpeedChecked) {
                isReviewSpeedChecked = false;
                ll_play_speed_panel.setVisibility(View.GONE);
                if (mGsimRate != mGsimPreRate) {
                    GsimManager.getInst().process(GsimFeatureId.Feature_Playback_Speed_360_VIDEO_VIEWER,
                            mContext);
                }
                if ((middlePanel.getVisibility() == View.INVISIBLE) && mCaputureVisibility) {
                    middlePanel.setVisibility(View.VISIBLE);
                    mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
                }
            }
            if (!captureFlag) {
                // doubleTapPressed is true only while methodPlayPause and the panel handling below
                // run.
                doubleTapPressed = true;
                if (mIsTaped) {
                    repeatUpdateHandler.removeCallbacks(RptUpdater);

                }
                // A double tap toggles playback. When pausing, the panels are brought in and stay
                // up with no auto-hide scheduled.
                if (isPlaying()) {
                    // playIconFlag is set before methodPlayPause so it matches the direction of
                    // the toggle.
                    playIconFlag = true;

                    methodPlayPause();
                    if (!mIsPanelVisibile) {
                        startAlphaAnimation(findViewById(R.id.ll_play), !mIsPanelVisibile, 300);
                        mIsPanelVisibile = true;
                        TranslateAnimation transAnimation = new TranslateAnimation(0, 0, -350, 0);
                        transAnimation.setDuration(300);
                        transAnimation.setFillAfter(true);
                        transAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                topPanel.clearAnimation();
                                if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND) {
                                    if (mViewMode == ViewMode.STRETCHED) {
                                    } else {
                                    }
                                } else {
                                }

                            }
                        });
                        topPanel.startAnimation(transAnimation);
                        if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND) {
                            if (mViewMode == ViewMode.STRETCHED) {
                            } else {
                            }
                        }
                        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, 600, 0);
                        translateAnimation.setDuration(300);
                        translateAnimation.setFillAfter(true);
                        translateAnimation.setAnimationListener(new Animation.AnimationListener() {

                            @Override
                            public void onAnimationStart(Animation animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                bottomPanel.clearAnimation();
                            }

                        });
                        bottomPanel.startAnimation(translateAnimation);
                        bottomPanel.setVisibility(View.VISIBLE);
                        topPanel.setVisibility(View.VISIBLE);
                        if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND) {
                            if (mViewMode == ViewMode.STRETCHED) {
                            } else {
                            }
                        }
                    }
                } else {
                    playIconFlag = false;
                    methodPlayPause();
                    // When playback resumes with the panels visible, any old auto-hide is replaced
                    // by a short 300 ms one.
                    if (mIsPanelVisibile) {
                        mIsTaped = true;
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 300);
                    }
                }
                doubleTapPressed = false;
            }
            // Always consumes the double tap, unlike the single tap, which falls through to the
            // superclass.
            return true;
        }

    }

}
