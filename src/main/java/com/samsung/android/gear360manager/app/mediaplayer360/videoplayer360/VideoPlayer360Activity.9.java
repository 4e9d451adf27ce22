package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import java.util.Locale;

public class VideoPlayer360Activity extends BaseGalleryActivity implements View.OnClickListener, View.OnTouchListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, BluetoothHeadsetManager.OnBluetoothHeadSetListener {

    private Trace.Tag TAG;

    private GLSurfaceView mGlSurfaceView;
    private GLVideoRenderer mImageRenderer;

    public static MediaPlayer mMediaPlayer;
    public boolean mIsVideoPlaying;
    private ImageView mButtonMotion;
    private TextView mTVMotion;

    // View Switch Mode
    private RelativeLayout mSwitchViewLayout;
    public TextView mReset;
    private ImageView mBtnList;
    private LinearLayout mSwitchMode;
    private TextView mTvList;
    private LinearLayout mllMotion;

    private TextView mVolumeIconText;

    public boolean playIconFlag;
    public boolean mSpherMotion;
    public boolean motion_flag;
    private boolean motion_view_flag;
    public ViewMode mViewMode;
    private boolean mViewFront;
    public float mScaleLowerLimit;

    private boolean isMediaPlaying;

    private boolean isReviewSpeedChecked;
    // bottom panel
    private ImageView mPlayPauseButton;
    private LinearLayout mMoreMenu;
    private View bottomPanel;
    private View topPanel;
    public boolean mIsTaped;
    public boolean mIsPanelVisibile;
    private boolean dualLense;

    private boolean mAudioFocusHas;
    private boolean mCaputureVisibility;

    Handler repeatUpdateHandler;
    Runnable RptUpdater;

    private LinearLayout captureLeftButton;
    private LinearLayout captureRightButton;
    private boolean captureFlag;

    RelativeLayout llVolumeController;
    AudioManager am;

    private int width;
    private int height;

    Handler h;
    public AudioManager.OnAudioFocusChangeListener focusChangeListener;
    private boolean mInitialViewFront;
    private float mSizeCoef;

    public void updateVolumeIconText(int currentVolume) {
        // The first time the volume text is shown, the play layout is hidden with zero duration so
        // the two do not overlap. This only happens while the panel is visible.
        if (mVolumeIconText != null && mVolumeIconText.getVisibility() == View.GONE) {
            if (mIsPanelVisibile)
                startAlphaAnimation(findViewById(R.id.ll_play), !mIsPanelVisibile, 0);// set the layout hidden temporarily
            mVolumeIconText.setVisibility(View.VISIBLE);
        }
        int maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A volume above the stream maximum leaves the icon and text exactly as they were. Volume
        // 0 or below is clamped to 0 and switches to the mute icon.
        if (currentVolume > maxVolume) {
            return;
        } else if (currentVolume <= 0) {
            currentVolume = 0;
            mVolumeIconText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.video_local_player_btn_mute, 0, 0, 0);
        } else {
            mVolumeIconText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.video_local_player_btn_volume, 0, 0, 0);
        }
        // Percent of the stream maximum, truncated toward zero. For example, volume 7 of a maximum
        // of 15 gives 7 / 15 * 100 = 46.67, shown as "046". The "%03d" pattern always pads to
        // three digits, so 100 shows as "100" and 0 as "000".
        volumeScale = (int) ((double) currentVolume / (double) (maxVolume * 1.0) * 100);
        mVolumeIconText.setText(String.format(Locale.getDefault(), "%03d", volumeScale));

    }

    private int volumeScale;

    Runnable mVolumePanelRunnable;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Volume keys are handled here only when no overlay is open: the more menu, capture
            // view, review speed or view switch. Otherwise false is returned and this method does
            // not take the key.
            if (mMoreMenu.getVisibility() != View.VISIBLE && !mCaputureVisibility && !isReviewSpeedChecked &&
                    mSwitchViewLayout.getVisibility() == View.GONE) {
                volumeUpMethod();
                return true;
            } else {
                return false;
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mMoreMenu.getVisibility() != View.VISIBLE && !mCaputureVisibility && !isReviewSpeedChecked &&
                    mSwitchViewLayout.getVisibility() == View.GONE) {
                volumeDownMethod();
                return true;
            } else {
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        if (mMoreMenu != null) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                Trace.d(Trace.Tag.GL, "BT keyboard Left");
                if (mMoreMenu.getVisibility() != View.VISIBLE && !mCaputureVisibility && !isReviewSpeedChecked
                        && mSwitchViewLayout.getVisibility() == View.GONE) {
                    seekRightAction();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                Trace.d(Trace.Tag.GL, "BT keyboard Right");
                if (mMoreMenu.getVisibility() != View.VISIBLE && !mCaputureVisibility && !isReviewSpeedChecked
                        && mSwitchViewLayout.getVisibility() == View.GONE) {
                    seekLeftAction();
                    return true;
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                Trace.d(Trace.Tag.GL, "BT keyboard Up ");
                if (mMoreMenu.getVisibility() != View.VISIBLE && !mCaputureVisibility && !isReviewSpeedChecked
                        && mSwitchViewLayout.getVisibility() == View.GONE) {
                    volumeUpMethod();
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                Trace.d(Trace.Tag.GL, "BT keyboard Down");
                if (mMoreMenu.getVisibility() != View.VISIBLE && !mCaputureVisibility && !isReviewSpeedChecked
                        && mSwitchViewLayout.getVisibility() == View.GONE) {
                    volumeDownMethod();
                }
            } else if (keyCode == KeyEvent.KEYCODE_SPACE) {
                playIconFlag = isPlaying();
                methodPlayPause();
            } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                if (mMoreMenu.getVisibility() != View.VISIBLE && !mCaputureVisibility && !isReviewSpeedChecked
                        && mSwitchViewLayout.getVisibility() == View.GONE) {
                    playIconFlag = isPlaying();
                    methodPlayPause();
                }
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_MENU) {
                Trace.d("TAGasdf", "panvisible  ");
                if (!captureFlag) {
                    // Cancels the pending auto-hide so only one is ever queued.
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                    }
                    startAlphaAnimation(findViewById(R.id.ll_play), !mIsPanelVisibile, 300);
                    if (!mIsPanelVisibile) {
                        mIsPanelVisibile = true;
                        // The top panel slides down from 350 px above its place, and the bottom
                        // panel slides up from 600 px below, each over 300 ms.
                        TranslateAnimation moveToCenterAnimation = new TranslateAnimation(0, 0, -350, 0);
                        moveToCenterAnimation.setDuration(300);
                        moveToCenterAnimation.setFillAfter(true);
                        moveToCenterAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                            public void onAnimationEnd(Animation animation) {
                                // Clearing the animation at its end drops the transform kept by
                                // setFillAfter, so the view keeps its normal layout position.
                                topPanel.clearAnimation();
                                if (!dualLense || mViewMode == ViewMode.SPHERE || mViewMode == ViewMode.ROUND) {
                                } else if (mViewMode == ViewMode.STRETCHED) {
                                }
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationStart(Animation animation) {
                            }
                        });
                        topPanel.startAnimation(moveToCenterAnimation);
                        moveToCenterAnimation = new TranslateAnimation(0, 0, 600, 0);
                        moveToCenterAnimation.setDuration(300);
                        moveToCenterAnimation.setFillAfter(true);
                        moveToCenterAnimation.setAnimationListener(new TranslateAnimation.AnimationListener() {
                            public void onAnimationEnd(Animation animation) {
                                bottomPanel.clearAnimation();
                            }

                            public void onAnimationRepeat(Animation animation) {
                            }

                            public void onAnimationStart(Animation animation) {
                            }
                        });
                        bottomPanel.startAnimation(moveToCenterAnimation);
                        bottomPanel.setVisibility(View.VISIBLE);
                        topPanel.setVisibility(View.VISIBLE);
                        if (!dualLense || mViewMode == ViewMode.SPHERE || mViewMode == ViewMode.ROUND) {

                        } else if (mViewMode == ViewMode.STRETCHED) {

                        }
                        mIsTaped = true;
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }
                }
                mMoreMenu.setVisibility(View.VISIBLE);
                if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                    mSwitchViewLayout.setVisibility(View.GONE);
                    mSwitchViewLayout.clearFocus();
                }
                // The auto-hide countdown restarts at 3 seconds from this key press.
                if (mIsTaped) {
                    repeatUpdateHandler.removeCallbacks(RptUpdater);
                }
                mIsTaped = true;
                repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                if (llVolumeController.getVisibility() == View.VISIBLE) {
                    h.removeCallbacks(mVolumePanelRunnable);
                    h.post(mVolumePanelRunnable);
                }
                return super.onKeyUp(keyCode, event);
            }
        }
        return super.onKeyUp(keyCode, event);
    }
    /**
     * @info check the condition media player is playing
     */
    public boolean isPlaying() {
        // Returns false when there is no player, and also when the player throws
        // IllegalStateException because it is uninitialised or released.
        if (mMediaPlayer == null)
            return false;
        try {
            return mMediaPlayer.isPlaying();
        } catch (IllegalStateException e) {
            Trace.d(TAG, "mMediaPlayer not initialized or already released");
        }
        return false;
    }

    private void updatePlayPauseButton(boolean status) {
        if (mPlayPauseButton != null) {
            // True means playback was just paused. The button then animates toward the play icon
            // and announces the play action for accessibility.
            if (status) {
                mPlayPauseButton.setImageResource(android.R.color.transparent);
                mPlayPauseButton.setBackgroundResource(R.drawable.play_to_pause_reverse_anim);
                // The cast depends on the background resource being an animation drawable.
                AnimationDrawable pauseAnimation = (AnimationDrawable) mPlayPauseButton.getBackground();
                pauseAnimation.start();
                mPlayPauseButton.setContentDescription(getString(R.string.TS_PLAY_SK));
            } else {
                mPlayPauseButton.setImageResource(android.R.color.transparent);
                mPlayPauseButton.setBackgroundResource(R.drawable.play_to_pause_anim);
                AnimationDrawable pauseAnimation = (AnimationDrawable) mPlayPauseButton.getBackground();
                pauseAnimation.start();
                mPlayPauseButton.setContentDescription(getString(R.string.SS_PAUSE2));
            }
        }
    }
    /**
     * @info playPause Button method used for Play/pause button for PLAY/PAUSE
     * functionality
     */
    public void methodPlayPause() {

        Trace.d(TAG, "methodPlayPause()");
        try {
            // playIconFlag is the caller's view of the current state. Callers set it from
            // isPlaying() right before calling. True takes the pause path and false takes the
            // resume path.
            if (playIconFlag) {
                if (isPlaying()) {
                    playIconFlag = false;
                    updatePlayPauseButton(true);
                    // The renderer is paused before the player, and on resume it is started before
                    // the player.
                    mImageRenderer.pause();
                    mMediaPlayer.pause();
                    mIsVideoPlaying = false;
                    if (mIsPanelVisibile) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                    }
                }
                isMediaPlaying = true;
                // Clearing this on pause makes the next resume request audio focus again.
                mAudioFocusHas = false;
                // Capture buttons are shown only while playback is paused and are hidden again on
                // resume.
                if (captureLeftButton != null)
                    captureLeftButton.setVisibility(View.VISIBLE);
                if (captureRightButton != null)
                    captureRightButton.setVisibility(View.VISIBLE);
            } else {
                if (!isPlaying()) {
                    playIconFlag = true;
                    mImageRenderer.play();
                    mMediaPlayer.start();
                    mIsVideoPlaying = true;
                    if (mIsPanelVisibile) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }

                    if (!mAudioFocusHas) {
                        AudioManager am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

                        // Request audio focus for playback
                        am.requestAudioFocus(focusChangeListener,
                                // Use the music stream.
                                AudioManager.STREAM_MUSIC,
                                // Request permanent focus.
                                AudioManager.AUDIOFOCUS_GAIN);
                    }
                }
                isMediaPlaying = false;
                updatePlayPauseButton(false);
                captureLeftButton.setVisibility(View.INVISIBLE);
                captureRightButton.setVisibility(View.INVISIBLE);
            }
            // Posting the volume panel runnable now runs it immediately instead of at its
            // scheduled delay.
            if (llVolumeController != null && llVolumeController.getVisibility() == View.VISIBLE) {
                h.removeCallbacks(mVolumePanelRunnable);
                h.post(mVolumePanelRunnable);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lower-casing with Locale.ENGLISH keeps the extension lookup from changing under locales with
     * different case rules. Unknown extensions give null.
     */
    public static String getMimeType(String filePath) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                MimeTypeMap.getFileExtensionFromUrl(filePath.toLowerCase(Locale.ENGLISH)));
    }

    void singleLensCheck() {
        Trace.d("mSelectedFilePath", "mSelected File path :" + mSelectedFilePath);
        if (mImageRenderer == null) {
            Trace.e(TAG, "singleLensCheck fail because mImageRender is nulls");
            return;
        }

        try {
            // Any failure here uses the width and height fields instead: a null path, a source
            // that cannot be opened, or a missing dimension (parseInt of null throws
            // NumberFormatException).
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(mSelectedFilePath);
            int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mHeight = videoHeight;
            retriever.release();
        } catch (Exception e) {
            Trace.d(TAG, "metadata retriever setdata source exception" + e.toString());

            if (mSelectedFilePath == null) {
                Trace.d(TAG, "--> AS == File path is nulll... ");
            }
            mWidth = width;
            mHeight = height;
        }
        Trace.d(TAG, "mVideoWidth: " + mWidth + " mVideoHeight: " + mHeight);
        // Only an exact 2:1 frame, such as 3840 x 1920, counts as dual-lens and gets sphere mode,
        // motion and view switching. Every other ratio falls back to panorama with those controls
        // hidden.
        if (mWidth == mHeight * 2) {
            dualLense = true;
            mllMotion.setVisibility(View.VISIBLE);
            mSwitchMode.setVisibility(View.VISIBLE);
            mImageRenderer.setViewModeNo(ViewMode.SPHERE);
            mSizeCoef = 1.875f;
            mllMotion.setEnabled(true);
            mBtnList.setImageResource(R.drawable.gallery_ic_detail_vr);
            mTvList.setText(R.string.TS_360_VIEW_BUTTON_ABB);
            VoiceAssistantUtil.setButton(this, mSwitchMode, new int[]{R.string.SS_360_DEGREE_VIEW_TBOPT});
        } else {
            dualLense = false;
            mllMotion.setVisibility(View.GONE);
            mSwitchMode.setVisibility(View.GONE);
            mImageRenderer.setViewModeNo(ViewMode.PANORAMA);
            mSizeCoef = 1f;
        }
        // Both branches start facing front with the Y angle at 180 degrees.
        mInitialViewFront = true;
        mViewFront = true;
        mImageRenderer.setAngleY(180f);
    }

    private void on360ViewModeSelected() {
        // 360 view keeps a minimum zoom of 1.13. The other modes allow 1.0.
        mScaleLowerLimit = 1.13f;
        mImageRenderer.setViewModeNo(ViewMode.SPHERE);
        mGlSurfaceView.requestRender();
        if (mSpherMotion) {
            // Motion state is only restored when an earlier round, dual or panorama selection
            // stored it in mSpherMotion.
            if (!motion_view_flag) {
                mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);
                motion_flag = false;
            } else {
                mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view);
                motion_flag = true;
            }
        }
        mllMotion.setEnabled(true);
        mButtonMotion.setImageAlpha(255);
        mTVMotion.setTextColor(Color.parseColor("#fffafafa"));
        mBtnList.setImageResource(R.drawable.gallery_ic_detail_vr);
        mTvList.setText(R.string.TS_360_VIEW_BUTTON_ABB);
        mBtnList.setContentDescription(getResources().getString(R.string.SS_360_DEGREE_VIEW_TBOPT));

    }

    private void onRoundViewModeSelected() {

        mScaleLowerLimit = 1.0f;
        mImageRenderer.setViewModeNo(ViewMode.ROUND);
        mGlSurfaceView.requestRender();
        // Stores whether motion was on before this mode forces it off. On a later return to 360 or
        // stretched view, that stored state and motion_view_flag decide the motion icon again.
        mSpherMotion = mSpherMotion || motion_flag;
        mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);
        motion_flag = false;
        mllMotion.setEnabled(false);
        // Alpha 102 of 255 is the same 40% opacity as the 0x66 alpha in the "#66fafafa" text
        // colour, so the icon and label dim together.
        mButtonMotion.setImageAlpha(102);
        mTVMotion.setTextColor(Color.parseColor("#66fafafa"));
        mBtnList.setImageResource(R.drawable.gallery_ic_detail_round);
        mTvList.setText(R.string.TS_ROUND_VIEW_BUTTON_ABB);
        mBtnList.setContentDescription(getResources().getString(R.string.TS_ROUND_VIEW_BUTTON_ABB));
    }

    private void onStretchedViewModeSelected() {
        mScaleLowerLimit = 1.0f;
        mImageRenderer.setViewModeNo(ViewMode.STRETCHED);
        mGlSurfaceView.requestRender();
        if (mSpherMotion) {
            if (!motion_view_flag) {
                mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);
                motion_flag = false;

            } else {
                mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view);
                motion_flag = true;

            }
        }
        mllMotion.setEnabled(true);
        mButtonMotion.setImageAlpha(255);
        mTVMotion.setTextColor(Color.parseColor("#fffafafa"));

        mBtnList.setImageResource(R.drawable.gallery_ic_detail_stretch);
        mTvList.setText(R.string.TS_STRETCHED_VIEW_BUTTON_ABB);
        mBtnList.setContentDescription(getResources().getString(R.string.TS_STRETCHED_VIEW_BUTTON_ABB));
    }

    private void onDualViewModeSelected() {
        // Dual and panorama views reset the view angles and hide the reset button, because there
        // is nothing left to reset.
        resetDualView();
        mScaleLowerLimit = 1.0f;
        mImageRenderer.setViewModeNo(ViewMode.SEG);
        resetAnglesByresetbutton();
        if (mReset.getVisibility() == View.VISIBLE)
            mReset.setVisibility(View.GONE);
        mGlSurfaceView.requestRender();
        mSpherMotion = motion_flag || mSpherMotion;
        mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);
        motion_flag = false;
        mllMotion.setEnabled(false);
        mButtonMotion.setImageAlpha(102);
        mTVMotion.setTextColor(Color.parseColor("#66fafafa"));
        mBtnList.setImageResource(R.drawable.gallery_ic_detail_dual);
        mTvList.setText(R.string.TS_DUAL_VIEW_BUTTON_ABB2);
        mBtnList.setContentDescription(getResources().getString(R.string.TS_DUAL_VIEW_BUTTON_ABB2));
    }

    private void onPanoramaViewModeSelected() {
        resetPanoramaView();
        mScaleLowerLimit = 1.0f;
        mImageRenderer.setViewModeNo(ViewMode.PANORAMA);
        resetAnglesByresetbutton();
        if (mReset.getVisibility() == View.VISIBLE)
            mReset.setVisibility(View.GONE);
        mGlSurfaceView.requestRender();
        mSpherMotion = motion_flag || mSpherMotion;
        mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);
        motion_flag = false;
        mllMotion.setEnabled(false);
        mButtonMotion.setImageAlpha(102);
        mTVMotion.setTextColor(Color.parseColor("#66fafafa"));
        mBtnList.setImageResource(R.drawable.gallery_ic_detail_panoramic);
        mTvList.setText(R.string.TS_PANORAMIC_VIEW_BUTTON_ABB);
        mBtnList.setContentDescription(getResources().getString(R.string.TS_PANORAMIC_VIEW_BUTTON_ABB));

    }

    public void enableViewModeChange() {
        mSwitchMode.setEnabled(true);
        mBtnList.setImageAlpha(255);
        mTvList.setTextColor(Color.parseColor("#fffafafa"));
    }

    /**
     * Uses the same 40% dimming as unavailable motion controls. enableViewModeChange restores full
     * opacity.
     */
    public void disableViewModeChange() {
        mSwitchMode.setEnabled(false);
        mBtnList.setImageAlpha(102);
        mTvList.setTextColor(Color.parseColor("#66fafafa"));
    }

}
