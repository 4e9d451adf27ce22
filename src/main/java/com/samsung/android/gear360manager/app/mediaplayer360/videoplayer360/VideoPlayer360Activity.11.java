package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.util.Trace;

import java.io.File;

public class VideoPlayer360Activity extends BaseGalleryActivity implements View.OnClickListener,
        View.OnTouchListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,
        BluetoothHeadsetManager.OnBluetoothHeadSetListener {
    public static MediaPlayer mMediaPlayer;
    public static boolean mIsPressNP = false;

    Handler playSpeedPanelHandler;
    Runnable playSpeedRunnable;
    public TextView mReset;
    private TextView mPlaybackSpeedPopup;
    private int mediaPlayerSeekTo;
    private boolean isReviewSpeedChecked;
    LinearLayout ll_play_speed_panel;
    private ImageView mButtonMotion;
    private TextView mTVMotion;
    private GLVideoRenderer mImageRenderer;
    private LinearLayout mMoreMenu;
    private RelativeLayout mSwitchViewLayout;
    private LinearLayout captureLeftButton;
    private LinearLayout captureRightButton;

    public ViewMode mViewMode;
    public boolean mIsTaped;
    public boolean mIsPanelVisibile;

    private float rate;
    private float preRate;
    private int preProgress;
    private float mGsimRate;
    private float mGsimPreRate;
    public boolean playIconFlag;

    private boolean dualLense;

    Handler repeatUpdateHandler;
    private View topPanel;
    private View bottomPanel;
    private TextView mtvImgname;
    RelativeLayout llVolumeController;
    Handler h;
    Runnable mVolumePanelRunnable;
    Runnable RptUpdater;
    Cursor mCursor;
    int counter;

    private void showPlaySpeedPanel() {
        // Flips on every call, so each call alternates whether the seek bar takes or loses focus.
        isReviewSpeedChecked = !isReviewSpeedChecked;
        ll_play_speed_panel = (LinearLayout) findViewById(R.id.ll_play_speed_panel);
        // Slides the panel up from 600 px below its resting place over 300 ms. fillAfter holds the
        // end frame until onAnimationEnd clears the animation.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 600, 0);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                ll_play_speed_panel.clearAnimation();
                if (dualLense) {
                    if (mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND) {
                        if (mViewMode == ViewMode.STRETCHED) {
                        }
                    }
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {

            }
        });
        ll_play_speed_panel.startAnimation(animation);
        if (dualLense) {
            if (mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND) {
                if (mViewMode == ViewMode.STRETCHED) {
                }
            }
        }
        ll_play_speed_panel.setVisibility(View.VISIBLE);
        final TextView tv_speed = (TextView) findViewById(R.id.video_player_playback_speed_panel_value_popup);
        tv_speed.setText(preRate + "x");
        mGsimPreRate = preRate;
        final SeekBar seekBar_speed = (SeekBar) findViewById(R.id.seekBar_play_speed);
        if (isReviewSpeedChecked) {
            seekBar_speed.requestFocus();
        } else {
            seekBar_speed.clearFocus();
        }

        seekBar_speed.setContentDescription(getResources().getString(R.string.SS_PLAYBACK_SPEED_HEADER));

        findViewById(R.id.btn_minus).setContentDescription(getResources().getString(R.string.SS_SPEED_UP_T_TTS));

        findViewById(R.id.btn_plus).setContentDescription(getResources().getString(R.string.SS_SLOW_DOWN_T_TTS));

        // Eleven steps, 0..10, matching the 0.5x..1.5x table below. preProgress 5 is 1.0x.
        seekBar_speed.setMax(10);
        seekBar_speed.setProgress(preProgress);

        seekBar_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Schedules the panel to hide 3000 ms after the drag ends, only while the toggle
                // says the panel is open.
                if (isReviewSpeedChecked) {
                    playSpeedPanelHandler.postDelayed(playSpeedRunnable, 3000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Drops any pending hide so the panel stays up while the thumb is being dragged.
                playSpeedPanelHandler.removeCallbacks(playSpeedRunnable);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps progress 0..10 to 0.5x..1.5x in 0.1 steps (rate = 0.5 + 0.1 * progress), so
                // progress 3 gives 0.8x and progress 5 gives 1.0x. The final else is only reached
                // for values outside the bar's 0..10 range.
                if (progress == 0) rate = 0.5f;
                else if (progress == 1) rate = 0.6f;
                else if (progress == 2) rate = 0.7f;
                else if (progress == 3) rate = 0.8f;
                else if (progress == 4) rate = 0.9f;
                else if (progress == 5) rate = 1.0f;
                else if (progress == 6) rate = 1.1f;
                else if (progress == 7) rate = 1.2f;
                else if (progress == 8) rate = 1.3f;
                else if (progress == 9) rate = 1.4f;
                else if (progress == 10) rate = 1.5f;
                else rate = 1;
                tv_speed.setText(rate + "x");
                findViewById(R.id.seekBar_play_speed).setContentDescription(getResources().getString(R.string.SS_PLAYBACK_SPEED_HEADER));
                if (progress == 0) {
                    findViewById(R.id.btn_minus).setAlpha(0.1f);
                    findViewById(R.id.btn_minus).setEnabled(false);
                    findViewById(R.id.btn_plus).setEnabled(true);
                    findViewById(R.id.btn_plus).setAlpha(1);
                } else if (progress == 10) {
                    findViewById(R.id.btn_plus).setAlpha(0.1f);
                    findViewById(R.id.btn_plus).setEnabled(false);
                    findViewById(R.id.btn_minus).setEnabled(true);
                    findViewById(R.id.btn_minus).setAlpha(1);
                } else {
                    findViewById(R.id.btn_plus).setAlpha(1);
                    findViewById(R.id.btn_plus).setEnabled(true);
                    findViewById(R.id.btn_minus).setEnabled(true);
                    findViewById(R.id.btn_minus).setAlpha(1);
                }
                preRate = rate;
                mGsimRate = rate;
                mPlaybackSpeedPopup.setText(preRate + "x");
                preProgress = seekBar_speed.getProgress();
                mImageRenderer.setRate(rate);
                setPlaySpeed(rate);
            }
        });

        // Each click calls setProgress, which fires onProgressChanged. That callback recomputes
        // the rate and the enabled/alpha state of both buttons.
        findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the progress before the step. At 1 the button dims now because this click
                // lands on 0, the lowest value.
                if (seekBar_speed.getProgress() == 1) {
                    v.setAlpha(0.1f);
                    v.setEnabled(false);
                    findViewById(R.id.btn_plus).setEnabled(true);
                    findViewById(R.id.btn_plus).setAlpha(1);
                } else {
                    v.setAlpha(1);
                    findViewById(R.id.btn_plus).setEnabled(true);
                    findViewById(R.id.btn_plus).setAlpha(1);
                    v.setEnabled(true);
                }
                if (seekBar_speed.getProgress() < 0) {
                    return;
                } else {
                    seekBar_speed.setProgress(seekBar_speed.getProgress() - 1);
                }
            }
        });
        findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the minus button: at 9 this click lands on 10, the highest value, so
                // plus is disabled first.
                if (seekBar_speed.getProgress() == 9) {
                    v.setAlpha(0.1f);
                    v.setEnabled(false);
                    findViewById(R.id.btn_minus).setEnabled(true);
                    findViewById(R.id.btn_minus).setAlpha(1);
                } else {
                    v.setAlpha(1);
                    findViewById(R.id.btn_minus).setEnabled(true);
                    findViewById(R.id.btn_minus).setAlpha(1);
                    v.setEnabled(true);
                }
                if (seekBar_speed.getProgress() > 9) {
                    return;
                } else {
                    seekBar_speed.setProgress(seekBar_speed.getProgress() + 1);
                }
            }
        });

        // Sets the initial button state for a saved rate at either end, since onProgressChanged
        // has not run yet for this panel.
        if (preRate >= 1.5) {
            findViewById(R.id.btn_plus).setEnabled(false);
            findViewById(R.id.btn_plus).setAlpha(0.1f);
        } else if (preRate <= 0.5) {
            findViewById(R.id.btn_minus).setAlpha(0.1f);
            findViewById(R.id.btn_minus).setEnabled(false);
        }
    }

    private void showTopBottomPanel() {
        mIsPanelVisibile = true;
        // The top panel drops in from 350 px above and the bottom panel rises from 600 px below,
        // both over 300 ms.
        TranslateAnimation topAnimation = new TranslateAnimation(0, 0, -350, 0);
        topAnimation.setDuration(300);
        topAnimation.setFillAfter(true);
        topAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                topPanel.clearAnimation();
                if (dualLense) {
                    if (mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND) {
                        if (mViewMode == ViewMode.STRETCHED) {
                        }
                    }
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        topPanel.startAnimation(topAnimation);
        if (dualLense) {
            if (mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND) {
                if (mViewMode == ViewMode.STRETCHED) {
                }
            }
        }
        TranslateAnimation bottomAnimation = new TranslateAnimation(0, 0, 600, 0);
        bottomAnimation.setDuration(300);
        bottomAnimation.setFillAfter(true);
        bottomAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                bottomPanel.clearAnimation();
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        bottomPanel.startAnimation(bottomAnimation);
        bottomPanel.setVisibility(View.VISIBLE);
        topPanel.setVisibility(View.VISIBLE);
        if (dualLense) {
            if (mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND) {
                if (mViewMode == ViewMode.STRETCHED) {
                }
            }
        }
        // The catch keeps a player state error from skipping the volume panel handling below.
        try {

            if (isPlaying()) {
                mIsTaped = true;
                // While playing, the panels are marked as tapped and RptUpdater is due in 3000 ms.
                repeatUpdateHandler.postDelayed(RptUpdater, 3000);
            }
        } catch (IllegalStateException e) {
            Trace.e(e);
        }

        if (llVolumeController.getVisibility() == View.VISIBLE) {

            // Removing first keeps a single copy of the runnable. post runs it on the next loop
            // pass instead of waiting for its own delay.
            h.removeCallbacks(mVolumePanelRunnable);
            h.post(mVolumePanelRunnable);
        }
    }

    public void nextButtonAction() {

        showProgressDialog();

        mIsPressNP = true;
        resetAnglesByresetbutton();
        if (captureLeftButton.getVisibility() == View.VISIBLE) {
            captureLeftButton.setVisibility(View.INVISIBLE);
            captureRightButton.setVisibility(View.INVISIBLE);
        }
        captureLeftButton.setEnabled(true);
        captureRightButton.setEnabled(true);
        Trace.d("mDevCheckG", ": " + counter++ + "  ===> mCursor :" + mCursor);

        if (mCursor != null) {
            DatabaseMedia media;
            File f = new File(mSelectedFilePath);
            // Wraps from the last row back to the first, so next never runs off the end of the
            // cursor.
            if (mCursor.isLast()) {
                mCursor.moveToFirst();

            } else {
                mCursor.moveToNext();
            }
            media = new DatabaseMedia(this, mCursor);
            if (mReset.getVisibility() == View.VISIBLE)
                mReset.setVisibility(View.GONE);
            Trace.d("mDevCheck", "media :" + media + "   mCursor :" + mCursor);
            mSelectedFilePath = media.getOriginalPath();
            mediaType = media.getMediaType() + "";
            mediaID = media.getID();
            setWidthHeightOfCurrentMedia();
            // finish() does not return from this method, so the steps below still run for a
            // zero-sized item.
            if (mWidth == 0 || mHeight == 0) {
                finish();
            }
            f = new File(mSelectedFilePath);
            // The name must contain a dot. Otherwise lastIndexOf returns -1 and substring throws.
            if (f.getName().length() > 0) {
                mtvImgname.setText(f.getName().substring(0, f.getName().lastIndexOf(".")));
            }

            // A new item starts at position 0 at 1.0x. preProgress 5 puts the speed bar back on
            // the 1.0x step.
            mediaPlayerSeekTo = 0;
            preRate = 1;
            setPlaySpeed(preRate);
            preProgress = 5;
            codecSet();
            mButtonMotion.setImageAlpha(255);
            mTVMotion.setTextColor(Color.parseColor("#fffafafa"));
            if (mMoreMenu.getVisibility() == View.VISIBLE) {
                mMoreMenu.setVisibility(View.GONE);
            }
            if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                mSwitchViewLayout.setVisibility(View.GONE);
                mSwitchViewLayout.clearFocus();

            }
            if (llVolumeController.getVisibility() == View.VISIBLE) {
                llVolumeController.setVisibility(View.GONE);
            }
        }

        // Replaces any pending RptUpdater with a fresh 3000 ms delay, so only one copy is queued.
        if (mIsTaped) {
            repeatUpdateHandler.removeCallbacks(RptUpdater);
            repeatUpdateHandler.postDelayed(RptUpdater, 3000);
        }
    }

    public void previousButtonAction() {


        // More than 3000 ms into the clip, previous restarts the current clip. Otherwise it moves
        // to the prior cursor row.
        if (mMediaPlayer != null && mMediaPlayer.getCurrentPosition() > 3000) {

            resetAnglesByresetbutton();
            if (captureLeftButton.getVisibility() == View.VISIBLE) {
                captureLeftButton.setVisibility(View.INVISIBLE);
                captureRightButton.setVisibility(View.INVISIBLE);
            }
            captureLeftButton.setEnabled(true);
            captureRightButton.setEnabled(true);

            mediaPlayerSeekTo = 0;
            mMediaPlayer.seekTo(mediaPlayerSeekTo);
            try {
                // Blocks the calling thread for 200 ms after seekTo, before the playing state is
                // checked.
                Thread.sleep(200);
            } catch (Exception localException) {
            }
            if (!isPlaying()) {
                playIconFlag = false;
                methodPlayPause();
            }


        } else {
            showProgressDialog();

            mIsPressNP = true;
            resetAnglesByresetbutton();
            if (captureLeftButton.getVisibility() == View.VISIBLE) {
                captureLeftButton.setVisibility(View.INVISIBLE);
                captureRightButton.setVisibility(View.INVISIBLE);
            }
            captureLeftButton.setEnabled(true);
            captureRightButton.setEnabled(true);

            if (mCursor != null) {
                DatabaseMedia media;
                // Wraps from the first row to the last, the reverse of nextButtonAction.
                if (mCursor.isFirst()) {
                    mCursor.moveToLast();

                } else {
                    mCursor.moveToPrevious();
                }
                media = new DatabaseMedia(this, mCursor);
                if (mReset.getVisibility() == View.VISIBLE)
                    mReset.setVisibility(View.GONE);
                Trace.d("devMedia", "media :" + media);
                mSelectedFilePath = media.getOriginalPath();
                Trace.d("devMedia", "mediaPath :" + mSelectedFilePath);
                mediaType = media.getMediaType() + "";
                mediaID = media.getID();
                setWidthHeightOfCurrentMedia();
                if (mWidth == 0 || mHeight == 0) {
                    finish();
                }
                File f = new File(mSelectedFilePath);
                if (f.getName().length() > 0) {
                    mtvImgname.setText(f.getName().substring(0, f.getName().lastIndexOf(".")));
                }

                mediaPlayerSeekTo = 0;
                preRate = 1;
                setPlaySpeed(preRate);
                preProgress = 5;
                codecSet();
                mButtonMotion.setImageAlpha(255);
                mTVMotion.setTextColor(Color.parseColor("#fffafafa"));

                if (mMoreMenu.getVisibility() == View.VISIBLE) {
                    mMoreMenu.setVisibility(View.GONE);
                }
                if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                    mSwitchViewLayout.setVisibility(View.GONE);
                    mSwitchViewLayout.clearFocus();

                }
                if (llVolumeController.getVisibility() == View.VISIBLE) {
                    llVolumeController.setVisibility(View.GONE);
                }

            }
        }
        // Same single-pending reschedule as in nextButtonAction. It runs on both branches.
        if (mIsTaped) {
            repeatUpdateHandler.removeCallbacks(RptUpdater);
            repeatUpdateHandler.postDelayed(RptUpdater, 3000);
        }

    }

    /**
     * Diameter of the circular capture preview. A 1080 x 1920 screen gives 0.8 * 1080 = 864 px.
     */
    private int getFrameCapturedPreviewImageDiameter() {

        // 80% of the shorter side of the screen

        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int size;

        // Uses the shorter side, so the circle fits in either orientation.
        if (dm.widthPixels > dm.heightPixels) {
            size = dm.heightPixels;
        } else {
            size = dm.widthPixels;
        }
        return (int) (0.8 * size);
    }

    /**
     * Returns a new square bitmap, finalBitmapSize on each side. The source shows through a
     * centered circle and the corners stay transparent.
     */
    public Bitmap getCroppedBitmap(Bitmap srcBmp) {

        int finalBitmapSize = getFrameCapturedPreviewImageDiameter();

        Bitmap dstBmp = Bitmap.createBitmap(finalBitmapSize, finalBitmapSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBmp);

        Paint paint = new Paint();
        // middle half of the source width, full height
        Rect srcRect = new Rect(srcBmp.getWidth() / 4, 0, srcBmp.getWidth() * 3 / 4, srcBmp.getHeight());
        Rect dstRect = new Rect(0, 0, finalBitmapSize, finalBitmapSize);

        paint.setAntiAlias(true);

        canvas.drawARGB(0, 0, 0, 0);// transparent background

        // The circle must be drawn before the transfer mode is set. It acts as the mask the bitmap
        // is drawn into.
        paint.setColor(0xffffffff);// white
        float radius = finalBitmapSize / 2.0f;
        canvas.drawCircle(radius, radius, radius, paint);

        // SRC_IN keeps source pixels only where the circle was painted, which clips the frame to a
        // disc.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(srcBmp, srcRect, dstRect, paint);

        return dstBmp;
    }


}
