package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.SphericalMetaDataTool;
import com.samsung.android.gear360manager.util.Trace;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Full-screen 360 video player screen. It handles the player's button clicks, touches, MediaPlayer
 * prepare and error callbacks, and Bluetooth headset events.
 */
public class VideoPlayer360Activity extends BaseGalleryActivity implements View.OnClickListener,
        View.OnTouchListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, BluetoothHeadsetManager.OnBluetoothHeadSetListener
{

    /**
     * Static, so every instance of this activity shares one player.
     */
    public static MediaPlayer mMediaPlayer;
    AudioManager am;
    RelativeLayout llVolumeController;
    private LinearLayout moreOptionToast;
    VerticalSeekBar volumeSeekBar;
    public SeekBar mSeekBar;
    private Context mContext;
    private RelativeLayout middlePanel;
    private View mTxtCenterPanelCapture;
    public ViewMode mViewMode;
    private GLVideoRenderer mImageRenderer;
    private float previousTranslateValue, previousScalevalue;
    private float mAxisPoint;
    private float mSoron, mPreviousSoron, mPreviousScale;
    private float prevSoron;
    private float mCurrentWidth;
    public  float tempRightHalf;
    public float mTempRightPointX;
    public float mRightPointX;
    private  ImageView mButtonMotion;
    private float tempPreviousScale;
    private LinearLayout ll_mCapture;
    private TextView msaveasnormalvid;
    private int orientation;
    public boolean playIconFlag = false;
    private float mAngleX, mAngleY, mAngleZ;
    private boolean motion_view_flag;
    public boolean motion_flag = false;
    FrameCapture mFrameCapture;
    private Trace.Tag TAG;
    private boolean isPlaySpeedChecked;
    private LinearLayout mMoreMenu;
    private boolean mGearVRFlag;
    public boolean mIsVideoPlayingBeforeStartVR;
    private boolean mViewFront;
    private CheckBox checkBoxFrameCap;
    private CheckBox checkBoxFrameCap1;
    public TextView mVrTextView;
    private RelativeLayout mSwitchViewLayout ;
    private LinearLayout mPanoramaView, m360View;
    private LinearLayout mDualView;
    private LinearLayout mRoundView;
    private LinearLayout mStretchedView;
    public TextView mReset;
    private boolean headSetPlugged = false;
    private boolean BTheadSetPlugged = false;
    private boolean wasPlaying;
    private boolean mCaputureVisibility =  false;
    public boolean mIsTaped = false;
    public boolean mIsPanelVisibile = false;
    private boolean mIsLongPress = false;
    private boolean isMediaPlaying = false;
    Handler FrameToastHandler;
    Runnable FrameToastRunnable;
    Handler h;
    Runnable mVolumePanelRunnable;
    Handler showPSPanelHandler;
    Runnable showPSPanelRunable;
    Handler mHandler;
    Runnable mRunnable;
    Handler repeatUpdateHandler;
    Runnable RptUpdater;

    /**
     * Resets pan and zoom state for the dual (SEG) view from the current screen size. The renderer
     * translations are zeroed only when it exists; the fields are always reset.
     */
    private void resetDualView() {
        if(mImageRenderer!=null) {
            mImageRenderer.setTranslateX(0f);
            mImageRenderer.setTranslateY(0f);
            mImageRenderer.setTranslatePanoramaX(0f);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mDeviceWidth = dm.widthPixels;
        mDeviceHeight = dm.heightPixels;

        mAxisPoint = (float)mDeviceWidth / 2.0f;

        previousScalevalue = 1f;
        previousTranslateValue = 0f;
        mSoron = 0f;
        mPreviousSoron = 0f;
        mPreviousScale = 1f;
        prevSoron = 0f;
        tempPreviousScale = 0f;
        // Landscape, width 1920: mCurrentWidth 960, tempRightHalf 480, both right points 960,
        // mAxisPoint 960. Portrait, width 1080: mCurrentWidth 1080, tempRightHalf 540, both right
        // points 1080, mAxisPoint 540. Any other orientation leaves these four fields unchanged.
        if ((getResources().getConfiguration().orientation)== Configuration.ORIENTATION_LANDSCAPE) {

            mCurrentWidth = (float) mDeviceWidth / 2.0f;
            tempRightHalf = (float) mDeviceWidth / 4.0f;
            mTempRightPointX = (float) mDeviceWidth / 2.0f;
            mRightPointX = (float) mDeviceWidth / 2.0f;
        }
        else if ((getResources().getConfiguration().orientation)==Configuration.ORIENTATION_PORTRAIT) {
            mCurrentWidth = (float) mDeviceWidth;
            tempRightHalf = (float) mDeviceWidth / 2.0f;
            mTempRightPointX = (float) mDeviceWidth;
            mRightPointX = (float) mDeviceWidth;
        }
    }

    /**
     * Same reset as the dual view, but always uses the full screen width, whatever the
     * orientation.
     */
    private void resetPanoramaView() {
        if(mImageRenderer!=null) {
            mImageRenderer.setTranslateX(0f);
            mImageRenderer.setTranslateY(0f);
            mImageRenderer.setTranslatePanoramaX(0f);
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mDeviceWidth = dm.widthPixels;
        mDeviceHeight = dm.heightPixels;

        mCurrentWidth = (float)mDeviceWidth;
        mAxisPoint = (float)mDeviceWidth / 2.0f;

        mRightPointX = (float) mDeviceWidth;
        mTempRightPointX = (float) mDeviceWidth;
        tempRightHalf = (float) mDeviceWidth / 2.0f;
        previousScalevalue = 1f;
        previousTranslateValue = 0f;
        mSoron = 0f;
        mPreviousSoron = 0f;
        mPreviousScale = 1f;
        prevSoron = 0f;
        tempPreviousScale = 0f;
    }

    /**
     * Order matters: angles are zeroed, forceFinished runs, then the front-view and round-mode
     * offsets are applied before the renderer gets the angles.
     */
    private void resetAnglesByresetbutton() {
        mAngleX = 0;
        mAngleY = 0;
        mAngleZ = 0;
        // sending forcefinish
        forceFinished();
        // rotating the view angle for front view
        if (mViewFront) {
            // Front view turns Y by 180; round mode then sets X to 90. Both can apply together.
            mAngleY = 180;

        }

        if (mViewMode == ViewMode.ROUND) {
            mAngleX = 90;
        }
        // With no renderer, the angles are kept only in the fields.
        if(mImageRenderer!=null) {
            mImageRenderer.setAngleX(mAngleX);
            mImageRenderer.setAngleY(mAngleY);
            mImageRenderer.setAngleZ(mAngleZ);
        }

        // Only SEG and PANORAMA reset translation and scale state. Other modes keep their current
        // values.
        if(mViewMode == ViewMode.SEG)
        {
            resetDualView();
        }
        else if(mViewMode == ViewMode.PANORAMA)
        {
            resetPanoramaView();
        }


    }

    // On click
    @Override
    public void onClick(View v) {
        // Runtime exceptions are logged and rethrown, so they still end the click as failures. Any
        // other exception is logged and the click just ends.
        try {
            switch (v.getId()) {
                case R.id.play_pause_button:
                    playIconFlag = isPlaying();
                    methodPlayPause();
                    if (mMoreMenu.getVisibility() == View.VISIBLE) {
                        mMoreMenu.setVisibility(View.GONE);
                    }

                    if (mSwitchViewLayout.getVisibility()== View.VISIBLE)
                    {
                        mSwitchViewLayout.setVisibility(View.GONE);
                        mSwitchViewLayout.clearFocus();
                    }
                    break;

                case R.id.btn_capture:
                    // The message number is sent as it stands; its meaning lies in the handler.
                    btnCaputreEvent = true;
                    mGLVideoHandler.sendEmptyMessage(5);
                    if(mIsPanelVisibile) {

                        setPanelVisibility(false);
                    }
                    // Renderer and player are paused before the grab so the frame matches the seek
                    // bar position. wasPlaying records that playback was running before the
                    // capture.
                    if (isPlaying()) {
                        wasPlaying = true;
                        if(mImageRenderer!=null) {
                            mImageRenderer.pause();
                        }

                        mMediaPlayer.pause();
                    }
                    // On a null bitmap only a log line is written. Playback stays paused and
                    // wasPlaying stays set.
                    Bitmap capturedBmp = mFrameCapture.captureFrame(mSelectedFilePath, mSeekBar.getProgress());
                    if (capturedBmp != null) {
                        View previewImage = findViewById(R.id.frame_capture_preview_image);
                        int diameter = getFrameCapturedPreviewImageDiameter();
                        // re-arrange size of the preview image view;
                        previewImage.getLayoutParams().width = diameter;
                        previewImage.getLayoutParams().height = diameter;

                        previewImage.setBackground(new BitmapDrawable(getResources(),
                                getCroppedBitmap(capturedBmp)));


                        setControllersVisibility(false);

                        Trace.d("FrameCapture", "selected file " + mSelectedFilePath);
                        String model = SphericalMetaDataTool.getModelName(mSelectedFilePath);
                        Trace.d("FrameCapture", "modeName : " + model);
                        // Restarts the 3 s timer rather than queuing a second run. Tapping the
                        // preview image posts the same runnable with no delay.
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.postDelayed(mRunnable, 3000L);

                        Toast t = Toast.makeText(mContext, R.string.SS_CAPTURED, Toast.LENGTH_LONG);
                        // Converts the dp offset to pixels, with +0.5 rounding. At density 3.0,
                        // landscape gives 65 * 3 + 0.5 = 195.5, so 195 px; portrait gives 112 * 3
                        // + 0.5 = 336.5, so 336 px.
                        float tempdensity = mContext.getResources().getDisplayMetrics().density;
                        int bottom;
                        if ((getResources().getConfiguration().orientation) == Configuration.ORIENTATION_LANDSCAPE) {
                            bottom = (int) (65 * tempdensity + 0.5f);
                        } else {

                            bottom = (int) (112 * tempdensity + 0.5f);

                        }
                        t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, bottom);
                        t.show();

                        FrameToastHandler.removeCallbacks(FrameToastRunnable);
                        FrameToastHandler.postDelayed(FrameToastRunnable, 2000);

                        String imagePath = Environment.getExternalStorageDirectory() + "/";
                        Calendar cal = Calendar.getInstance();
                        // The name has one-second resolution, so two captures in the same second
                        // build the same path.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.getDefault());
                        String fname = "360App_cap" + "_" + sdf.format(cal.getTime());
                        fname = imagePath + "DCIM/Gear 360/" + fname + ".jpg";
                        // The model name read from the source file is passed along with the bitmap
                        // and path.
                        saveFrameThread(capturedBmp, fname, model);
                        if (mIsTaped) {
                            // While mIsTaped is set, each handled action restarts a 3 s RptUpdater
                            // countdown instead of stacking callbacks.
                            repeatUpdateHandler.removeCallbacks(RptUpdater);
                            repeatUpdateHandler.postDelayed(RptUpdater, 3000L);
                        }
                        mCaptureCount++;
                    } else {
                        Trace.d(TAG, "capturedBmp is null");
                    }
                    break;
                case R.id.playback_speed_popup:
                    if (mIsTaped) {
                        // Only removes the countdown and does not repost it, so it stays stopped
                        // while the speed panel is open.
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                    }
                    setPanelVisibility(false);
                    if (middlePanel.getVisibility() == View.VISIBLE) {
                        middlePanel.setVisibility(View.INVISIBLE);
                        mTxtCenterPanelCapture.setVisibility(View.GONE);
                    }

                    // The speed panel appears 300 ms after the other panels are hidden. Removing
                    // first means quick repeat taps show it only once.
                    showPSPanelHandler.removeCallbacks(showPSPanelRunable);
                    showPSPanelHandler.postDelayed(showPSPanelRunable, 300L);
                    break;
                case R.id.btn_more:
                    resizeMoreMenuLayout();
                    if (moreOptionToast.getVisibility() == View.VISIBLE) {
                        moreOptionToast.setVisibility(View.GONE);
                    }
                    if(mIsPanelVisibile) {
                        if (mCaputureVisibility) {
                            checkBoxFrameCap.setBackgroundResource(R.drawable.round_notice_checkbox_029);
                        } else {
                            checkBoxFrameCap.setBackgroundResource(R.drawable.round_notice_checkbox_000);
                        }

                        if (isPlaySpeedChecked) {
                            checkBoxFrameCap1.setBackgroundResource(R.drawable.round_notice_checkbox_029);
                        } else {
                            checkBoxFrameCap1.setBackgroundResource(R.drawable.round_notice_checkbox_000);
                        }

                        // Integer division. A 3840x1920 video counts as 2:1 and keeps both
                        // entries. 1920x1080 hides them. An odd width also passes: 3841 / 2 =
                        // 1920.
                        if (mHeight != mWidth / 2) {
                            msaveasnormalvid.setVisibility(View.GONE);
                            ll_mCapture.setVisibility(View.GONE);
                        }

                        mMoreMenu.setVisibility(View.VISIBLE);
                        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                            mSwitchViewLayout.setVisibility(View.GONE);
                            mSwitchViewLayout.clearFocus();
                        }
                        if (llVolumeController.getVisibility() == View.VISIBLE) {
                            h.removeCallbacks(mVolumePanelRunnable);
                            // Posting with no delay runs the volume panel runnable at once instead
                            // of waiting out its timeout.
                            h.post(mVolumePanelRunnable);
                        }
                        if (mIsTaped) {
                            // As with the speed panel, the countdown is only removed here while
                            // the more menu is open.
                            repeatUpdateHandler.removeCallbacks(RptUpdater);
                        }
                    }
                    break;
                case R.id.rewind_button:
                    // A long press already did the skip. The click that comes with the release is
                    // dropped once, and the flag is cleared so the next click works.
                    if (mIsLongPress) {
                        mIsLongPress = false;
                        return;
                    }
                    // The player is paused, and the thread waits 100 ms, before the step action
                    // runs. An interrupted sleep is only logged and the step still runs.
                    try {
                        mMediaPlayer.pause();
                        Thread.sleep(100);

                    } catch (Exception e) {
                        Trace.e(e);
                    }
                    // Holds the activity's monitor so the step does not overlap other code that
                    // synchronizes on this activity.
                    synchronized (this) {
                        previousButtonAction();
                    }
                    break;

                case R.id.fast_forward_button:
                    if (mIsLongPress) {
                        mIsLongPress = false;
                        return;
                    }
                    try {
                        mMediaPlayer.pause();
                        Thread.sleep(100);

                    } catch (Exception e) {
                        Trace.e(e);
                    }
                    synchronized (this) {
                        nextButtonAction();
                    }
                    break;

                case R.id.reset_view_button:

                    mImageRenderer.resetView();
                    forceFinished();
                    mReset.setVisibility(View.GONE);
                    if (mMoreMenu.getVisibility() == View.VISIBLE) {
                        mMoreMenu.setVisibility(View.GONE);
                    }

                    if (mSwitchViewLayout.getVisibility()== View.VISIBLE)
                    {
                        mSwitchViewLayout.setVisibility(View.GONE);
                        mSwitchViewLayout.clearFocus();
                    }
                    if (llVolumeController.getVisibility() == View.VISIBLE) {
                        h.removeCallbacks(mVolumePanelRunnable);
                        h.post(mVolumePanelRunnable);
                    }
                    if(mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000L);
                    }
                    break;

                case R.id.ll_motion:
                    if(mIsPanelVisibile) {
                        String motionValueSA;
                        if (motion_flag) {
                            mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);
                            motionValueSA = "Off";

                            motion_view_flag = false;
                            motion_flag = false;

                        } else {

                            mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view);
                            motionValueSA = "On";

                            // Turning motion view on starts the sensors. Turning it off only
                            // changes the flags and the icon.
                            mImageRenderer.LinearSensorStart = true;
                            mImageRenderer.startAcceleratometer();
                            mImageRenderer.startRotaionSensor();
                            motion_view_flag = true;

                            motion_flag = true;
                        }
                        // Both usage events are sent on every toggle; the second one carries "On"
                        // or "Off".
                        GsimManager.getInst().process(GsimFeatureId.Feature_Motion_View_360_Viewer, mContext);
                        GsimManager.getInst().process(GsimFeatureId.Feature_Motion_view_OnOff_360_VIEWER, motionValueSA, mContext);
                        if (mMoreMenu.getVisibility() == View.VISIBLE) {
                            mMoreMenu.setVisibility(View.GONE);
                        }

                        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                            mSwitchViewLayout.setVisibility(View.GONE);
                            mSwitchViewLayout.clearFocus();
                        }
                        if (llVolumeController.getVisibility() == View.VISIBLE) {
                            h.removeCallbacks(mVolumePanelRunnable);
                            h.post(mVolumePanelRunnable);
                        }
                    }
                    if(mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000L);
                    }
                    break;

                case R.id.frame_capture_preview_image:

                    mHandler.removeCallbacks(mRunnable);
                    mHandler.postDelayed(mRunnable, 0L);
                    break;

                case R.id.ll_switch:
                    if(mIsPanelVisibile) {
                        // ripple
                        mDualView.setBackgroundResource(R.drawable.ripple_effect_rect_black);
                        mPanoramaView.setBackgroundResource(R.drawable.ripple_effect_rect_black);
                        if (m360View != null) {
                            m360View.setBackgroundResource(R.drawable.ripple_effect_rect_black);
                        }
                        mRoundView.setBackgroundResource(R.drawable.ripple_effect_rect_black);
                        mStretchedView.setBackgroundResource(R.drawable.ripple_effect_rect_black);
                        if (mViewMode == ViewMode.SEG) {
                            mDualView.setBackgroundColor(getResources().getColor(R.color.color_app_33000000));
                        } else if (mViewMode == ViewMode.PANORAMA) {
                            mPanoramaView.setBackgroundColor(getResources().getColor(R.color.color_app_33000000));
                        } else if (mViewMode == ViewMode.SPHERE) {
                            if (m360View != null) {
                                m360View.setBackgroundColor(getResources().getColor(R.color.color_app_33000000));
                            }
                        } else if (mViewMode == ViewMode.ROUND) {
                            mRoundView.setBackgroundColor(getResources().getColor(R.color.color_app_33000000));
                        } else if (mViewMode == ViewMode.STRETCHED) {
                            mStretchedView.setBackgroundColor(getResources().getColor(R.color.color_app_33000000));
                        }
                        // Toggles the switch-view list. Focus goes to the 360 option when the list
                        // opens and is cleared when it closes.
                        if (mSwitchViewLayout.getVisibility() == View.GONE) {
                            mSwitchViewLayout.setVisibility(View.VISIBLE);
                            if (m360View != null) {
                                m360View.requestFocus();
                            }
                        } else {
                            mSwitchViewLayout.setVisibility(View.GONE);
                            mSwitchViewLayout.clearFocus();
                        }
                        if (mMoreMenu.getVisibility() == View.VISIBLE) {
                            mMoreMenu.setVisibility(View.GONE);
                        }
                        if (llVolumeController.getVisibility() == View.VISIBLE) {
                            h.removeCallbacks(mVolumePanelRunnable);
                            h.post(mVolumePanelRunnable);
                        }
                    }
                    if(mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000L);
                    }
                    break;

                case R.id.btn_capture_right:
                    captureRightAction();
                    break;

                case R.id.btn_capture_left:
                    captureLeftAction();
                    break;

                case R.id.vr_view_button:
                    // True when playback has not started yet or is running now. It records the
                    // state to come back to after VR.
                    mIsVideoPlayingBeforeStartVR = (!isMediaPlaying || isPlaying());
                    // Set to true here, not to isPlaying() as in the play/pause case, before
                    // methodPlayPause runs.
                    playIconFlag = true;
                    methodPlayPause();
                    mGearVRFlag = true;
                    mVrTextView.setVisibility(View.GONE);
                    showVrDialog();
                    break;
                case R.id.btn_rotate:
                    if (mIsPanelVisibile) {
                        // Only landscape and portrait request the other orientation. Square and
                        // undefined are just logged.
                        int orientation = getResources().getConfiguration().orientation;
                        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            Trace.d(TAG, "Configuration.ORIENTATION_LANDSCAPE");
                        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            Trace.v(TAG, "Configuration.ORIENTATION_PORTRAIT");
                        } else if (orientation == Configuration.ORIENTATION_SQUARE) {
                            Trace.v(TAG, "Configuration.ORIENTATION_SQUARE");
                        } else if (orientation == Configuration.ORIENTATION_UNDEFINED) {
                            Trace.v(TAG, "Configuration.ORIENTATION_UNDEFINED");
                        }
                        if (mMoreMenu.getVisibility() == View.VISIBLE) {
                            mMoreMenu.setVisibility(View.GONE);
                        }

                        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                            mSwitchViewLayout.setVisibility(View.GONE);
                            mSwitchViewLayout.clearFocus();
                        }
                        if (llVolumeController.getVisibility() == View.VISIBLE) {
                            h.removeCallbacks(mVolumePanelRunnable);
                            h.post(mVolumePanelRunnable);
                        }
                    }
                    if(mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000L);
                    }
                    break;
                case R.id.btn_mute:
                    if (mIsPanelVisibile) {
                        // Opening the volume panel arms a 3 s timeout. If the panel is already
                        // showing, the runnable runs at once.
                        if (llVolumeController.getVisibility() == View.GONE) {
                            llVolumeController.setVisibility(View.VISIBLE);
                            h.removeCallbacks(mVolumePanelRunnable);
                            h.postDelayed(mVolumePanelRunnable, 3000L);
                        } else if (llVolumeController.getVisibility() == View.VISIBLE) {
                            h.removeCallbacks(mVolumePanelRunnable);
                            h.post(mVolumePanelRunnable);
                        }

                        int volumeLevelLAbel = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                        Trace.d("volume", "up called, volume labe; = " + volumeLevelLAbel);
                        // The bar shows as hovered only when the music stream level is 10 or more
                        // and a wired or Bluetooth headset is plugged in.
                        if (volumeLevelLAbel >= 10) {
                            if (headSetPlugged == true || BTheadSetPlugged == true) {
                                volumeSeekBar.setHovered(true);
                            } else {
                                volumeSeekBar.setHovered(false);
                            }
                        } else {
                            volumeSeekBar.setHovered(false);
                        }
                        volumeSeekBar.setEnabled(true);
                        volumeSeekBar.setProgressAndThumb(volumeLevelLAbel);
                        setVolumeImage(volumeLevelLAbel);

                        if (mMoreMenu.getVisibility() == View.VISIBLE) {
                            mMoreMenu.setVisibility(View.GONE);
                        }

                        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                            mSwitchViewLayout.setVisibility(View.GONE);
                            mSwitchViewLayout.clearFocus();
                        }
                    }
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000L);
                    }
                    break;

                default:
                    if(mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000L);
                    }
            }
        } catch (RuntimeException e) {
            Trace.e(e);
            throw e;
        } catch (Exception e) {
            Trace.e(e);
        }
    }
}
