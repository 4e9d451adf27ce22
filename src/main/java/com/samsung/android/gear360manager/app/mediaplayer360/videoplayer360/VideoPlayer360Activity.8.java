package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.Trace;

public class VideoPlayer360Activity extends BaseGalleryActivity
    implements
        View.OnClickListener,
        View.OnTouchListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener,
        BluetoothHeadsetManager.OnBluetoothHeadSetListener {

    private GestureDetector gestureDetector;

    private GLSurfaceView mGlSurfaceView;

    private Context mContext;


    private GLVideoRenderer mImageRenderer;


    private float mAngleX;
    private float mAngleY;

    private float mAngleTSX;
    private float mAngleTSY;
    private float mTranslateX;
    private float mTranslateY;
    private float mTranslatePanoramaX;
    private LinearLayout mMoreMenu;
    AudioManager am;
    private boolean headSetPlugged;
    private boolean BTheadSetPlugged;
    private View topPanel, bottomPanel;
    RelativeLayout llVolumeController;
    VerticalSeekBar volumeSeekBar;
    Handler h;
    Runnable mVolumePanelRunnable;

    private int deviceWidth;
    private int deviceHeight;
    private int width, height;
    private float mPreviousY;

    private float mPreviousX;

    public static boolean mIsTouchedDown = false;
    private boolean rightForPinchZoom, right, bottom;
    private float downY;
    private float rightX;
    private boolean onScaleEndFlag;
    private float tempX;
    private float tempY;
    private float mSizeCoef;
    public static float dx;
    public static float dy;
    public static float curX = 0;
    public static float curY = 0;
    public static float mNewDist = 0;
    private float mDeviceWidthForPinchZoom;
    private ScaleGestureDetector scaleGestureDetector;
    public ViewMode mViewMode;
    public boolean mTwoFingureTwoPortion;
    Handler repeatUpdateHandler;
    Runnable RptUpdater;
    private boolean mScalePanel;
    private boolean captureFlag;

    private boolean callStateHook;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Touch handling reads and writes many view-state fields, so the whole event is processed
        // under the activity's lock.
        synchronized (this) {
            // Pan steps are scaled by these sizes, while the half-screen tests below use the
            // display size that is read on every event.
            width = mDeviceWidth;
            height = mDeviceHeight;
            // Touches on the top and bottom panels are consumed and go no further unless
            // mScalePanel is set.
            switch (v.getId()) {
                case R.id.rl_top_panel:
                case R.id.rl_bottom_panel:
                    if (!mScalePanel) {
                        return true;
                    }
                    break;
            }

            // While captureFlag is set, every touch is consumed without moving the view.
            if (captureFlag) {
                return true;
            }

            float x = event.getX();
            float y = event.getY();

            // If the renderer is still animating, the angles and the previous point are taken
            // again, so the next move continues from the animated angle instead of jumping back.
            if (mImageRenderer.isAnimating()) {
                mAngleY = mImageRenderer.getAngleY();
                mAngleX = -mImageRenderer.getAngleX();
                mPreviousX = x;
                mPreviousY = y;
            }

            Display display = getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            this.deviceWidth = size.x;
            this.deviceHeight = size.y;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Trace.d(Trace.Tag.GL, "ACTION_DOWN");
                    mIsTouchedDown = true;
                    forceFinished();
                    // These renderer values are copied on down so that the move deltas add onto
                    // the view as it is now.
                    mAngleY = mImageRenderer.getAngleY();
                    mAngleX = -mImageRenderer.getAngleX();
                    mTranslateX = mImageRenderer.getTranslateX();
                    mTranslateY = mImageRenderer.getTranslateY();
                    mTranslatePanoramaX = mImageRenderer.getTranslatePanoramaX();
                    mSizeCoef = mImageRenderer.getSizeCoef();

                    // On an exact half-way coordinate the right or bottom half wins because of >=.
                    // If the orientation is neither landscape nor portrait, the flags keep their
                    // old values.
                    if (getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_LANDSCAPE) {
                        if (x >= deviceWidth / 2f) {
                            right = true;
                        } else if (x < deviceWidth / 2f) {
                            right = false;
                        }
                        if (x >= mDeviceWidthForPinchZoom / 2) {
                            rightForPinchZoom = true;
                        } else if (x < mDeviceWidthForPinchZoom / 2) {
                            rightForPinchZoom = false;
                        }
                    } else if (getResources().getConfiguration().orientation
                            == Configuration.ORIENTATION_PORTRAIT) {
                        if (y >= deviceHeight / 2f) {
                            bottom = true;
                        } else if (y < deviceHeight / 2f) {
                            bottom = false;
                        }
                        if (x >= mDeviceWidthForPinchZoom / 2) {
                            rightForPinchZoom = true;
                        } else if (x < mDeviceWidthForPinchZoom / 2) {
                            rightForPinchZoom = false;
                        }
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    Trace.d(Trace.Tag.GL, "ACTION_UP");
                    // Panning, the renderer updates and the single-finger gesture detector run
                    // only while onScaleEndFlag is true. It is set again here when a finger lifts.
                    onScaleEndFlag = true;
                    mIsTouchedDown = false;
                    v.performClick();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Trace.d(Trace.Tag.GL, "ACTION_MOVE");

                    downY = y;
                    rightX = x;

                    dx = x - mPreviousX;
                    dy = y - mPreviousY;

                    // The angle changes by 0.2 degrees per pixel, divided by zoom. For dx = 50 at
                    // mSizeCoef 2 that is 5 degrees. Adding 360 before % keeps the result
                    // non-negative unless the sum is below -360. tempX is added after the modulo,
                    // so the result can leave 0..360.
                    mAngleX = (mAngleX + 0.2f * dy / mSizeCoef + 360) % 360 + tempX;
                    mAngleY = (mAngleY + 0.2f * dx / mSizeCoef + 360) % 360 + tempY;
                    Trace.d("====", "width = " + width + " width New " + (width * mSizeCoef)
                            + " tx " + mTranslateX + " 2.0f/width " + ((1 - 1f / mSizeCoef))
                            + " mSizeCoef " + mSizeCoef);
                    // The step is cast to int, so slow drags add nothing. At zoom 1, a 4 px move
                    // gives 0.8, which becomes 0. There is no +360 here, so the value can go
                    // negative.
                    mAngleTSX = (mAngleTSX + (int) (0.2f * dy / mSizeCoef)) % 360 + tempX;
                    mAngleTSY = (mAngleTSY + (int) (0.2f * dx / mSizeCoef)) % 360 + tempY;


                    // A horizontal step is taken only when this event moved more than 10 px. The
                    // step is 2 / mSizeCoef / width * |dx|. For width 1080, mSizeCoef 2 and dx 54
                    // that is 0.05. A step that would pass the limit 1 - 1/mSizeCoef -
                    // mTranslatePanoramaX is dropped, not clamped.
                    if (mViewMode == ViewMode.PANORAMA && onScaleEndFlag) {
                        if (x - mPreviousX > 10) {
                            if (mTranslateX + 2f / (mSizeCoef) / width * (dx < 0 ? -dx : dx)
                                    <= 1f - 1f / mSizeCoef - mTranslatePanoramaX) {
                                mTranslateX += 2f / (mSizeCoef) / width * (dx < 0 ? -dx : dx);
                            }
                        } else if (mPreviousX - x > 10) {
                            if (mTranslateX - 2f / (mSizeCoef) / width * (dx < 0 ? -dx : dx)
                                    >= -(1f - 1f / mSizeCoef) - mTranslatePanoramaX) {
                                mTranslateX -= 2f / (mSizeCoef) / width * (dx < 0 ? -dx : dx);
                            }
                        }

                        // In landscape, vertical panorama panning needs zoom above 1.5. The
                        // allowed range is ±0.85 * (1 - 1/mSizeCoef), which is ±0.425 at zoom 2.
                        if (!mOrientationPortrait) {
                            if (mSizeCoef > 1.5) {
                                float portRatio = (width / (float) height);
                                Trace.d("==== WW", "width = " + mTranslateY + " === " + (2f
                                        / (mSizeCoef) / height * (dy < 0 ? -dy : dy)) + " mcof "
                                        + portRatio);

                                if (mPreviousY > y) {
                                    if (mTranslateY + 1.5f / (mSizeCoef) / height
                                            * (dy < 0 ? -dy : dy) <= (0.85 - (0.85 / mSizeCoef))) {
                                        mTranslateY += 2.2f / (mSizeCoef) / height
                                                * (dy < 0
                                                ? -dy
                                                : dy);
                                    }
                                } else if (mPreviousY < y) {
                                    if (mTranslateY - 1.5f / (mSizeCoef) / height
                                            * (dy < 0 ? -dy : dy)
                                            >= -(0.85 - (0.85 / mSizeCoef))) {
                                        mTranslateY -= 2.2f / (mSizeCoef) / height
                                                * (dy < 0
                                                ? -dy
                                                : dy);
                                    }
                                }
                            }

                        } else {
                            // In portrait, vertical panning needs zoom above 3.5. The limit is
                            // (mSizeCoef - 3.5) / (mSizeCoef + 3.5) + 0.05, about 0.383 at zoom 7.
                            if (mSizeCoef > 3.5) {
                                Trace.d("==== WW", "width = " + mTranslateY + " === " + (2f
                                        / (mSizeCoef) / height * (dy < 0 ? -dy : dy)) + " mcof "
                                        + (1f - 1f / mSizeCoef));

                                if (mPreviousY > y) {
                                    if (mTranslateY + 3.5f / (mSizeCoef) / height
                                            * (dy < 0 ? -dy : dy) <= ((mSizeCoef - 3.5f) / (mSizeCoef + 3.5f)) + 0.05f) {
                                        mTranslateY += 3.5f / (mSizeCoef) / height
                                                * (dy < 0
                                                ? -dy
                                                : dy);
                                    }
                                } else if (mPreviousY < y) {
                                    if (mTranslateY - 3.5f / (mSizeCoef) / height
                                            * (dy < 0 ? -dy : dy)
                                            >= -((mSizeCoef - 3.5f) / (mSizeCoef + 3.5f)) - 0.05f) {
                                        mTranslateY -= 3.5f / (mSizeCoef) / height
                                                * (dy < 0
                                                ? -dy
                                                : dy);
                                    }
                                }
                            }

                        }
                    }
                    if (mViewMode == ViewMode.SEG && onScaleEndFlag) {

                        // SEG pans sideways only above zoom 1.2. After the step, the value is
                        // clamped to the same bounds, on the side given by the sign of mTranslateX
                        // + mTranslatePanoramaX.
                        if (mSizeCoef > 1.2f) {

                            if (x - mPreviousX > 10) {
                                if (mTranslateX + 2f / (mSizeCoef) / width * (dx < 0 ? -dx : dx)
                                        <= 1f - 1f / mSizeCoef - mTranslatePanoramaX) {
                                    mTranslateX += 2f / (mSizeCoef) / width * (dx < 0 ? -dx : dx);
                                }
                            } else if (mPreviousX - x > 10) {
                                if (mTranslateX - 2f / (mSizeCoef) / width * (dx < 0 ? -dx : dx)
                                        >= -(1f - 1f / mSizeCoef) - mTranslatePanoramaX) {
                                    mTranslateX -= 2f / (mSizeCoef) / width * (dx < 0 ? -dx : dx);
                                }
                            }

                            if (mTranslateX + mTranslatePanoramaX > 0) {



                                if (mTranslateX > 1f - 1f / mSizeCoef - mTranslatePanoramaX) {
                                    mTranslateX = 1f - 1f / mSizeCoef - mTranslatePanoramaX;
                                }
                            } else {
                                if (mTranslateX < -(1f - 1f / mSizeCoef) - mTranslatePanoramaX) {
                                    mTranslateX = -(1f - 1f / mSizeCoef) - mTranslatePanoramaX;

                                }
                            }
                        }
                        if (mViewMode != ViewMode.PANORAMA) {
                            if (!mOrientationPortrait) {
                                // In landscape, vertical SEG panning starts above zoom 1.52. The
                                // clamp below still runs for any zoom above 1, even when no step
                                // was taken.
                                if (mSizeCoef > 1.52) {
                                    float portRatio = (width / (float) height);
                                    Trace.d("==== WW", "width = " + mTranslateY + " === " + (2f
                                            / (mSizeCoef) / height * (dy < 0 ? -dy : dy)) + " mcof "
                                            + portRatio);
                                    if (mPreviousY > y) {
                                        if (mTranslateY + 1f / (mSizeCoef) / height
                                                * (dy < 0 ? -dy : dy)<=(1f - 1f / mSizeCoef)) {
                                            mTranslateY += 2f / (mSizeCoef) / height
                                                    * (dy < 0 ? -dy : dy);
                                        }
                                    } else if (mPreviousY < y) {
                                        if (mTranslateY - 1f / (mSizeCoef) / height
                                                * (dy < 0 ? -dy : dy)
                                                >= -(1f - 1f / mSizeCoef)) {
                                            mTranslateY -= 2f / (mSizeCoef) / height
                                                    * (dy < 0 ? -dy : dy);

                                        }
                                    }
                                }
                                // This keeps mTranslateY within ±(1 - 1/mSizeCoef), which is ±0.5
                                // at zoom 2.
                                if (mSizeCoef > 1f) {

                                    if (mTranslateY > 0) {

                                        if (mTranslateY > 1f - 1f / mSizeCoef) {
                                            mTranslateY = 1f - 1f / mSizeCoef;
                                        }
                                    } else {
                                        if (mTranslateY < -(1f - 1f / mSizeCoef)) {
                                            mTranslateY = -(1f - 1f / mSizeCoef);
                                        }
                                    }
                                }

                            } else {
                                // In portrait, the step test uses (mSizeCoef - 1) / (mSizeCoef +
                                // 1), which is 0.5 at zoom 3. The final clamp allows up to 1 -
                                // 1/mSizeCoef, which is 0.667 at zoom 3.
                                if (mSizeCoef > 1f) {
                                    Trace.d("==== WW", "width = " + mTranslateY + " === " + (2f
                                            / (mSizeCoef) / height * (dy < 0 ? -dy : dy)) + " mcof "
                                            + (1f - 1f / mSizeCoef));
                                    if (mPreviousY > y) {

                                        if (mTranslateY + 1f / (mSizeCoef) / height
                                                * (dy < 0 ? -dy : dy) <= ((mSizeCoef - 1f) / (mSizeCoef + 1f))) {
                                            mTranslateY += 2f / (mSizeCoef) / height
                                                    * (dy < 0
                                                    ? -dy
                                                    : dy);
                                        }
                                    } else if (mPreviousY < y) {
                                        if (mTranslateY - 1f / (mSizeCoef) / height
                                                * (dy < 0 ? -dy : dy)
                                                >= -((mSizeCoef - 1f) / (mSizeCoef + 1f))) {
                                            mTranslateY -= 2f / (mSizeCoef) / height
                                                    * (dy < 0
                                                    ? -dy
                                                    : dy);
                                        }
                                    }
                                    if (mSizeCoef > 1f) {

                                        if (mTranslateY > 0) {

                                            if (mTranslateY > 1f - 1f / mSizeCoef) {
                                                mTranslateY = 1f - 1f / mSizeCoef;
                                            }
                                        } else {
                                            if (mTranslateY < -(1f - 1f / mSizeCoef)) {
                                                mTranslateY = -(1f - 1f / mSizeCoef);
                                            }
                                        }
                                    }
                                }

                            }
                        }

                    } else if (mViewMode == ViewMode.SPHERE || mViewMode == ViewMode.ROUND
                            || mViewMode == ViewMode.STRETCHED) {
                        // These modes reset the translation on every move, so any pan stored from
                        // another mode is discarded.
                        mTranslateX = 0f;
                        mTranslateY = 0f;
                    }

                    // This keeps the vertical angle within 90 degrees of level, modulo 360. For
                    // example, 120 becomes 90 and 200 becomes 270. Values from 270 to 360 pass
                    // unchanged, and a full turn resets to 0.
                    if (mAngleX >= 360) {
                        mAngleX = 0;
                    } else if (mAngleX <= -360) {
                        mAngleX = 0;
                    } else if (mAngleX <= -90 && mAngleX > -180) {
                        mAngleX = -90;
                    } else if (mAngleX >= -270 && mAngleX <= -180) {
                        mAngleX = -270;
                    } else if (mAngleX >= 90 && mAngleX < 180) {
                        mAngleX = 90;
                    } else if (mAngleX <= 270 && mAngleX >= 180) {
                        mAngleX = 270;
                    }

                    // The renderer gets new values only for single-finger moves after a scale has
                    // ended. 360 modes receive angles and 2D modes receive translations.
                    if (event.getPointerCount() < 2 && onScaleEndFlag) {

                        if (is360ViewMode()) {
                            mImageRenderer.setAngleX(-mAngleX);
                            mImageRenderer.setAngleY(-mAngleY);
                            mImageRenderer.setAngleTSX(mAngleTSX);
                            mImageRenderer.setAngleTSY(mAngleTSY);
                        } else if (is2dViewMode()) {
                            mImageRenderer.setTranslatePanoramaX(mTranslatePanoramaX);
                            mImageRenderer.setTranslateX(mTranslateX);
                            mImageRenderer.setTranslateY(mTranslateY);
                        }
                    }
                    // This is true for one or two pointers. With one pointer, getX(1) throws, the
                    // catch logs it, and curX, curY and mNewDist keep their old values.
                    if (!(2 < event.getPointerCount())) {

                        try {
                            curX = (event.getX(0) + event.getX(1)) / 2f;
                            curY = (event.getY(0) + event.getY(1)) / 2f;
                            Trace.d("CurrentTouchPostionX:", "" + curX);
                            mNewDist = spacing(event);
                            Trace.d("CurrentTouchPostionX:", "" + curX);
                            // This is true when the two fingers are on opposite sides of the
                            // vertical centre line. A finger exactly on the line counts as the
                            // same side.
                            if ((event.getX(0) > (mDeviceWidth / 2f)
                                    && event.getX(1) < (mDeviceWidth / 2f))) {
                                mTwoFingureTwoPortion = true;
                            } else if ((event.getX(0) < (mDeviceWidth / 2f)
                                    && event.getX(1) > (mDeviceWidth / 2f))) {
                                mTwoFingureTwoPortion = true;
                            } else {
                                mTwoFingureTwoPortion = false;
                            }
                        } catch (Exception e) {
                            Trace.e(e);
                        }
                    }

                    break;
                default:
                    break;

            }

            // The previous point is stored after every action, so the next move delta is measured
            // from this event.
            mPreviousX = x;
            mPreviousY = y;

            // The scale detector sees only two-pointer events. The tap and fling detector sees
            // only single-pointer events outside a scale.
            if (event.getPointerCount() == 2) {
                scaleGestureDetector.onTouchEvent(event);
            }
            if (event.getPointerCount() < 2 && onScaleEndFlag) {
                gestureDetector.onTouchEvent(event);
            }

            return true;
        }
    }

    /**
     * This is the straight-line distance between the first two pointers, and it needs at least two
     * pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mode_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.menu_magic_flat:
                mImageRenderer.setViewModeNo(ViewMode.MAGIC_FLAT);
                mGlSurfaceView.requestRender();
                break;
            case R.id.menu_panorama:
                mImageRenderer.setViewModeNo(ViewMode.PANORAMA);
                mGlSurfaceView.requestRender();
                break;
            case R.id.menu_sphere:
                mImageRenderer.setViewModeNo(ViewMode.SPHERE);
                mGlSurfaceView.requestRender();
                break;
            case R.id.seg:
                mImageRenderer.setViewModeNo(ViewMode.SEG);
                mGlSurfaceView.requestRender();
                break;
        }

        return true;
    }



    /**
     * During a call, only the voice-call stream is raised and no panels change. Otherwise the
     * music stream is raised, the playback panels are hidden and RptUpdater is cancelled.
     */
    public void volumeUpMethod() {
        GsimManager.getInst().process(GsimFeatureId.Feature_Volume_360_VIDEO_VIEWER, mContext);


        if (callStateHook) {
            am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_PLAY_SOUND);
        } else {
            // When the more menu is hidden, the player's own volume panel is shown and the system
            // sound is suppressed. When the menu is open, the system volume UI is shown instead.
            if (mMoreMenu.getVisibility() == View.GONE) {
                if (llVolumeController.getVisibility() == View.GONE) {
                    llVolumeController.setVisibility(View.VISIBLE);
                }

                // Removing the pending hide before posting it again restarts the countdown, so the
                // panel hides 3 seconds after the last key press.
                h.removeCallbacks(mVolumePanelRunnable);
                h.postDelayed(mVolumePanelRunnable, 3000);
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

            } else {
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
                        AudioManager.FLAG_SHOW_UI);
            }
            topPanel.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);

            repeatUpdateHandler.removeCallbacks(RptUpdater);

            /// update seek bar //

            int progress = am.getStreamVolume(AudioManager.STREAM_MUSIC);

            // At level 10 and above, the hovered state follows whether a wired or Bluetooth
            // headset is connected. Below 10, this method leaves it as it was.
            if (progress >= 10) {
                if (headSetPlugged || BTheadSetPlugged) {
                    volumeSeekBar.setHovered(true);

                } else {
                    volumeSeekBar.setHovered(false);
                }

            }
            Trace.d("volume", "up called, volume labe; = " + progress);
            // The level is read after the adjustment, so the seek bar, icon and text show the new
            // value.
            volumeSeekBar.setProgressAndThumb(progress);

            setVolumeImage(progress);
            updateVolumeIconText(progress);
        }

    }

    /**
     * This mirrors volumeUpMethod but lowers the level. The hovered state is only ever cleared
     * here, once the level falls below 10.
     */
    public void volumeDownMethod() {

        GsimManager.getInst().process(GsimFeatureId.Feature_Volume_360_VIDEO_VIEWER, mContext);


        if (callStateHook) {
            am.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL, AudioManager.ADJUST_LOWER,
                    AudioManager.FLAG_PLAY_SOUND);
        } else {

            if (mMoreMenu.getVisibility() == View.GONE) {
                if (llVolumeController.getVisibility() == View.GONE) {
                    llVolumeController.setVisibility(View.VISIBLE);

                }

                // Removing the pending hide before posting it again restarts the 3 second hide
                // timer on every press.
                h.removeCallbacks(mVolumePanelRunnable);
                h.postDelayed(mVolumePanelRunnable, 3000);

                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);

            } else {
                am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
                        AudioManager.FLAG_SHOW_UI);
            }
            topPanel.setVisibility(View.GONE);
            bottomPanel.setVisibility(View.GONE);

            repeatUpdateHandler.removeCallbacks(RptUpdater);

            /// update seek bar //

            int progress = am.getStreamVolume(AudioManager.STREAM_MUSIC);


            if (progress < 10) {

                volumeSeekBar.setHovered(false);

            }
            Trace.d("volume", "up called, volume labe; = " + progress);


            volumeSeekBar.setProgressAndThumb(progress);

            setVolumeImage(progress);
            updateVolumeIconText(progress);
        }
    }

}
