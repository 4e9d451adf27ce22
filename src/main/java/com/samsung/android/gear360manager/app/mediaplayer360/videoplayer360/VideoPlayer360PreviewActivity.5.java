package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.content.Context;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.session.MediaSession;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.TelephonyUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import java.util.Locale;

public class VideoPlayer360PreviewActivity extends BaseGalleryActivity implements View.OnClickListener,
        SurfaceHolder.Callback, View.OnTouchListener, SeekCallback {
    private static VideoPlayer360PreviewActivity ml_obj = null;
    RelativeLayout llVolumeController;
    VerticalSeekBar volumeSeekBar;
    AudioManager am;
    MediaSession mediaSession;
    PhoneStateListener phoneStateListener;

    Handler h;
    Runnable r;

    Handler repeatUpdateHandler;
    Runnable RptUpdater;
    private boolean mActivityOnPauseFlag;
    private Context mContext;

    private MdnieManagerWrapper mMdnieManagerWrapper;

    private GLVideoPreviewRenderer mVideoPreviewRenderer;
    private GestureDetector gestureDetector;
    private GLSurfaceView mGlSurfaceView;

    private OrientationEventListener mOrientationListener;
    private ImageView mPlayPause;
    private TextView mVolumeIconText;

    private int volumeScale;

    private ImageView mButtonMotion;
    private TextView mTVMotion;
    private LinearLayout mllMotion;

    private ImageView mBtnList;
    private TextView mTvList;

    public boolean mIsVideoPlaying;
    public TextView mReset;
    public boolean playIconFlag;
    public boolean motion_flag;
    public boolean mSpherMotion;
    private boolean motion_view_flag;
    public boolean mIsTaped;
    public boolean mIsPanelVisibile;
    public boolean mIsOnPausePlaying;
    private RelativeLayout mSwitchViewLayout;
    private boolean hasFocusPlayOnly;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;

    private Button btn_img_play_pause;
    private LinearLayout captureLeftButton, captureRightButton;
    private RelativeLayout playPauseLayout;
    private boolean headSetPlugged;
    private boolean BTheadSetPlugged;
    private boolean mAudioFocusHas;
    private boolean doubleBackToExitPressedOnce;
    private ContentObserver contentObserver;
    private Mode mMode;
    public boolean mIsTouchedDown;
    private BluetoothHeadsetManager mBTHeadSetManager;
    private boolean isMediaPlaying;
    private float mOldDist;
    private float mNewDist;
    private float mPanX;
    private float mPanY;
    private GLVectorEvent mUiVector;

    /**
     * UNDEFINED means no gesture has started yet. PAN is a one-finger drag and PINCHZOOM a
     * two-finger zoom.
     */
    private enum Mode {
        UNDEFINED, PAN, PINCHZOOM
    }

    @Override
    protected void onPause() {
        getContentResolver().unregisterContentObserver(contentObserver);

        CheckLastInput.getInstance().setAlwaysLastInput(false);
        super.onPause();
        if (mMdnieManagerWrapper != null) {
            Trace.d(Trace.Tag.VIDEO_360_VIEWER, "==> : mMdnieManager setting value 0 for ui mode setting ");
            mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_UI);
        } else {
            Trace.d(Trace.Tag.VIDEO_360_VIEWER, "==> : mMdnieManager : " + null);
        }
        mActivityOnPauseFlag = true;

        // Forcing playIconFlag to true makes methodPlayPause take its pause branch.
        // mIsOnPausePlaying records that playback was running when the activity paused.
        if (hasFocusPlayOnly) hasFocusPlayOnly = false;
        if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {
            playIconFlag = true;
            mIsOnPausePlaying = true;
            methodPlayPause();
        }
        unregisterBroadcastReceiver();
        unregisterBroadcastReceiverForStatusBar();
    }

    public void stopVideoPreview() {
        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "==> A : Video Preview : Will stop now...");
        setResult(8569);
        finish();
    }

    @Override
    protected void onDestroy() {
        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "==> A : Video Preview : Ondestroy call...");
        // Audio focus is given up before the renderer is released, so the next focus holder is not
        // left waiting on this activity.
        if (am != null && focusChangeListener != null){
            am.abandonAudioFocus(focusChangeListener);
        }

        if (mBTHeadSetManager != null) {
            Trace.d(Trace.Tag.GL, "onDestroy() mBTHeadSetManager removeListener");
            mBTHeadSetManager.removeListener();
        }
        if (mediaSession != null) {
            Trace.d("CallFromRemoteControl release");
            mediaSession.setActive(false);
            mediaSession.release();
        }

        CheckLastInput.getInstance().setAlwaysLastInput(false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        CMSharedPreferenceUtil.put(mContext, "video_player_typeface", 0);

        mIsVideoPlaying = true;
        mIsTaped = false;
        mIsPanelVisibile = false;
        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.releaseRenderer();
        }
        mPlayerEntry = false;
        if (repeatUpdateHandler != null) {
            repeatUpdateHandler.removeCallbacks(RptUpdater);
        }
        TelephonyUtil.listen(mContext, phoneStateListener, PhoneStateListener.LISTEN_NONE);
        // Per the trace, stop() here is what unregisters the renderer's sensors. releaseRenderer
        // above does not cover it.
        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.stop();
            Trace.d(Trace.Tag.GL, "mVideoPreviewRenderer.stop() called from onDestroy() for unregistering sensors.");
        }


        if(mOrientationListener != null) mOrientationListener.disable();
        super.onDestroy();
        // The static reference is cleared last, after super.onDestroy(), so it still points here
        // during teardown.
        ml_obj = null;
    }

    @Override
    public void onBackPressed() {
        // Back first closes the view-switch panel and consumes the press. Only after that does the
        // double-press exit apply.
        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
            mSwitchViewLayout.setVisibility(View.GONE);
            return;
        }

        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            if (mVideoPreviewRenderer != null) {
                motion_flag = false;
                motion_view_flag = false;
            }
            mIsTaped = false;
            mIsPanelVisibile = false;
            repeatUpdateHandler.removeCallbacks(RptUpdater);
            finish();
            overridePendingTransition(0, 0);
            return;
        }
        // A second Back within 2000 ms exits. After that window the flag resets and a new first
        // press is needed.
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.SS_PRESS_THE_BACK_KEY_AGAIN_TO_RETURN_TO_PREVIOUS_SCREEN, Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Trace.d("onTouch in");
        synchronized (this) {

            // Touches on the top and bottom panels are swallowed so they never pan or zoom the
            // view.
            if ((v.getId() == R.id.rl_top_panel) || (v.getId() == R.id.rl_bottom_panel)) {
                return true;
            }

            // Pinch state is rebuilt from the pointers on each event. The masked action also
            // catches ACTION_POINTER_DOWN/UP, which carry a pointer index in the upper bits.
            int eventaction = event.getAction() & MotionEvent.ACTION_MASK;
            float _x = event.getX();
            float _y = event.getY();
            switch (eventaction) {
                case MotionEvent.ACTION_DOWN:
                    mPanX = _x;
                    mPanY = _y;
                    mIsTouchedDown = true;
                    break;
                case MotionEvent.ACTION_UP:
                    mMode = Mode.UNDEFINED;
                    mIsTouchedDown = false;
                    v.performClick();
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    mMode = Mode.UNDEFINED;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    // A second finger ends any one-finger drag in progress before the pinch
                    // starts.
                    if (2 >= event.getPointerCount()) {
                        onTapMoveStop();
                    }

                    // The centre and distance are stored when the second finger lands, so the
                    // first pinch move has a baseline to compare against.
                    if (2 == event.getPointerCount()) {
                        mPanX = (event.getX(0) + event.getX(1)) / 2;
                        mPanY = (event.getY(0) + event.getY(1)) / 2;
                        mOldDist = spacing(event);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // One finger pans. The first move after DOWN or after a pinch only switches to
                    // PAN and records the position. Without that step, the finger left after a
                    // pinch would jump by its distance from the old pinch centre.
                    if (1 == event.getPointerCount()) {
                        if (Mode.PAN == mMode) {
                            float dx = _x - mPanX;
                            float dy = _y - mPanY;
                            onTapMove(dx, dy);
                        } else if (Mode.UNDEFINED == mMode) {
                            mMode = Mode.PAN;
                        }
                        mPanX = _x;
                        mPanY = _y;
                    } else if (2 >= event.getPointerCount()) {
                        float _fPointCenterX = (event.getX(0) + event.getX(1)) / 2;
                        float _fPointCenterY = (event.getY(0) + event.getY(1)) / 2;

                        mPanX = _fPointCenterX;
                        mPanY = _fPointCenterY;

                        mMode = Mode.PINCHZOOM;
                        mNewDist = spacing(event);
                        // The ratio is incremental because mOldDist is replaced after every move.
                        // A spread from 200 px to 220 px passes 1.1, and a further move to 231 px
                        // passes 1.05.
                        onTouchZoom(mNewDist / mOldDist, _fPointCenterX, _fPointCenterY);
                        mOldDist = mNewDist;
                    }
                    break;
                default:
                    mMode = Mode.UNDEFINED;
                    break;
            }

            // Any touch on the view hides the volume overlay at once.
            if(llVolumeController.getVisibility() == View.VISIBLE){
                llVolumeController.setVisibility(View.GONE);
            }

            gestureDetector.onTouchEvent(event);
            Trace.d("onTouch out");
        }
        return true;
    }

    /**
     * Returns the distance between pointers 0 and 1, so callers only use it with two pointers
     * down. For example, (0,0) and (30,40) give 50.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        float dist = (float) Math.sqrt(x * x + y * y);
        Trace.d("spacing out dist = " + dist);
        return dist;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.mode_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sphere:
                // The redraw is requested even when the renderer is absent. The mode change itself
                // needs the renderer.
                if (mVideoPreviewRenderer != null) {
                    mVideoPreviewRenderer.setViewModeNo(ViewMode.SPHERE);
                }
                mGlSurfaceView.requestRender();
                break;
            case R.id.menu_panorama:
                if (mVideoPreviewRenderer != null) {
                    mVideoPreviewRenderer.setViewModeNo(ViewMode.PANORAMA);
                }
                mGlSurfaceView.requestRender();
                break;
            case R.id.menu_magic_flat:
                if (mVideoPreviewRenderer != null) {
                    mVideoPreviewRenderer.setViewModeNo(ViewMode.MAGIC_FLAT);
                }
                mGlSurfaceView.requestRender();
                break;
            case R.id.seg:
                if (mVideoPreviewRenderer != null) {
                    mVideoPreviewRenderer.setViewModeNo(ViewMode.SEG);
                }
                mGlSurfaceView.requestRender();
                break;
        }
        return true;
    }

    public void volumeUpMethod() {
        GsimManager.getInst().process(GsimFeatureId.Feature_Volume_360_VIDEO_VIEWER, mContext);

        if (llVolumeController.getVisibility() == View.GONE) {
            llVolumeController.setVisibility(View.VISIBLE);
        }
        // Each key press restarts the 3-second timer, so the overlay stays up while the key is
        // pressed again and again.
        h.removeCallbacks(r);
        h.postDelayed(r, 3000);

        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        int volumeLabel = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        Trace.d("volume", "up called, volume labe; = " + volumeLabel);
        // The seek bar's hovered state is set only at level 10 or above with a wired or Bluetooth
        // headset. Lowering below 10 clears it whatever the headset state.
        if (volumeLabel >= 10) {
            if (volumeSeekBar != null) {
                if (headSetPlugged || BTheadSetPlugged){
                    volumeSeekBar.setHovered(true);
                }
            }
        }
        if (volumeSeekBar != null) {
            volumeSeekBar.setProgressAndThumb(volumeLabel);
        }
        setVolumeImage(volumeLabel);
        updateVolumeIconText(volumeLabel);
    }

    public void volumeDownMethod() {
        GsimManager.getInst().process(GsimFeatureId.Feature_Volume_360_VIDEO_VIEWER, mContext);

        if (llVolumeController.getVisibility() == View.GONE) {
            llVolumeController.setVisibility(View.VISIBLE);
        }
        h.removeCallbacks(r);
        h.postDelayed(r, 3000);

        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        int volumeLabel = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        Trace.d("volume", "up called, volume labe; = " + volumeLabel);
        if (volumeLabel < 10) {
            if (volumeSeekBar != null) {
                volumeSeekBar.setHovered(false);
            }
        }
        if (volumeSeekBar != null) {
            volumeSeekBar.setProgressAndThumb(volumeLabel);
        }
        setVolumeImage(volumeLabel);
        updateVolumeIconText(volumeLabel);
    }

    public void updateVolumeIconText(int volumeLevel) {
        if (mVolumeIconText != null && mVolumeIconText.getVisibility() == View.GONE) {
            if (mIsPanelVisibile) {
                //hiding the audio player thobber just for sake of alpha and visibilty is set internally
                startAlphaAnimation(findViewById(R.id.ll_play), !mIsPanelVisibile, 0);
            }
            mVolumeIconText.setVisibility(View.VISIBLE);
        }

        int volumemax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // A level above the stream maximum leaves the text and icon as they were.
        if (volumeLevel > volumemax) return;

        // Zero or below is shown as "000" with the mute icon.
        if (volumeLevel <= 0) {
            volumeLevel = 0;
            mVolumeIconText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.video_local_player_btn_mute, 0, 0, 0);
        } else {
            mVolumeIconText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.video_local_player_btn_volume, 0, 0, 0);
        }

        // Converts the stream level to a percentage shown with three digits. Level 7 of a maximum
        // of 15 gives 46, shown as "046", and level 15 gives "100".
        volumeScale = (int) (volumeLevel / (volumemax * 1.0) * 100);
        mVolumeIconText.setText(String.format(Locale.getDefault(), "%03d", volumeScale));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeUpMethod();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeDownMethod();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Trace.d("TAGasdf", keyCode + "  ");
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * playIconFlag true takes the pause branch and false takes the play branch. Each branch
     * changes the renderer only if its playing state agrees, but the labels and capture buttons
     * are updated either way.
     */
    public void methodPlayPause() {
        if (playIconFlag) {
            if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {
                playIconFlag = false;
                mPlayPause.setImageResource(android.R.color.transparent);
                mPlayPause.setBackgroundResource(R.drawable.play_to_pause_reverse_anim);
                ((AnimationDrawable) mPlayPause.getBackground()).start();
                mVideoPreviewRenderer.pause();
                btn_img_play_pause.setContentDescription(getResources().getString(R.string.TS_PLAY_SK));
                mIsVideoPlaying = false;

                if (mIsPanelVisibile) {
                    repeatUpdateHandler.removeCallbacks(RptUpdater);
                }
            }
            // The capture buttons are shown only while playback is paused.
            isMediaPlaying = true;
            playPauseLayout.setContentDescription(getResources().getString(R.string.TS_PLAY_SK) + " " + getResources().getString(R.string.SS_BUTTON_T_TTS));
            captureLeftButton.setVisibility(View.VISIBLE);
            captureRightButton.setVisibility(View.VISIBLE);

        } else {
            if (mVideoPreviewRenderer != null && !mVideoPreviewRenderer.isPlaying()) {
                playIconFlag = true;
                mPlayPause.setImageResource(android.R.color.transparent);
                mPlayPause.setBackgroundResource(R.drawable.play_to_pause_anim);
                ((AnimationDrawable) mPlayPause.getBackground()).start();
                mVideoPreviewRenderer.play();
                btn_img_play_pause.setContentDescription(getResources().getString(R.string.TS_PAUSE_BUTTON_ABB3));
                mIsVideoPlaying = true;

                if (mIsPanelVisibile) {
                    repeatUpdateHandler.removeCallbacks(RptUpdater);
                    repeatUpdateHandler.postDelayed(RptUpdater, 3000L);
                }

                // Focus is requested again on resume when it was not held. Without it, playback
                // would continue without owning the music stream.
                if (!mAudioFocusHas){
                    AudioManager mAudioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
                    mAudioManager.requestAudioFocus(focusChangeListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN);
                }
            }
            isMediaPlaying = false;
            playPauseLayout.setContentDescription(getResources().getString(R.string.TS_PAUSE_BUTTON_ABB3) + " " + getResources().getString(R.string.SS_BUTTON_T_TTS));
            captureLeftButton.setVisibility(View.INVISIBLE);
            captureRightButton.setVisibility(View.INVISIBLE);
        }

        // Posting the hide runnable immediately closes an open volume overlay instead of waiting
        // out its timer.
        if (llVolumeController.getVisibility() == View.VISIBLE) {
            h.removeCallbacks(r);
            h.post(r);
        }
    }

    /**
     * The URL is lower-cased with a fixed locale so the extension lookup does not depend on the
     * device language. An unknown extension yields null.
     */
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase(Locale.ENGLISH));
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        return mimeType;
    }

    private void on360ViewModeSelected() {
        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.setViewModeNo(ViewMode.SPHERE);
            // The UI vector takes the scale the renderer set for the new mode, so later gestures
            // start from that scale instead of the previous mode's.
            mUiVector.fScale = mVideoPreviewRenderer.mScale;
        }

        mGlSurfaceView.requestRender();

        mBtnList.setImageResource(R.drawable.gallery_ic_detail_vr);
        mTvList.setText(R.string.TS_360_VIEW_BUTTON_ABB);
        mBtnList.setContentDescription(getResources().getString(R.string.SS_360_DEGREE_VIEW_TBOPT));

        // Returning to the 360 view restores motion from motion_view_flag. The renderer is
        // restarted only if motion was on before round view.
        if (mSpherMotion) {
            if (!motion_view_flag) {
                mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);
                motion_flag = false;
            } else {
                mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view);
                motion_flag = true;
            }

            if (mVideoPreviewRenderer != null) {
                mVideoPreviewRenderer.start();
            }
        }

        mllMotion.setEnabled(true);
        mButtonMotion.setImageAlpha(255);
        mTVMotion.setTextColor(Color.parseColor("#fffafafa"));
    }

    private void onRoundViewModeSelected() {
        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.setViewModeNo(ViewMode.ViewMode_LittlePlanet);
            mUiVector.fScale = mVideoPreviewRenderer.mScale;
        }

        if (mReset.getVisibility() == View.VISIBLE) {
            mReset.setVisibility(View.GONE);
        }

        mGlSurfaceView.requestRender();

        // Remembers that motion was on, so on360ViewModeSelected can restart it. Motion is then
        // forced off because round view disables it.
        mSpherMotion = motion_flag || mSpherMotion;
        mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);
        motion_flag = false;

        mllMotion.setEnabled(false);
        // The control is dimmed to 102/255, about 40%. The text alpha 0x66 is also 102, so icon
        // and label match. The 360 view restores both to full opacity: 255 and 0xff.
        mButtonMotion.setImageAlpha(102);
        mTVMotion.setTextColor(Color.parseColor("#66fafafa"));
        mBtnList.setImageResource(R.drawable.gallery_ic_detail_round);
        mTvList.setText(R.string.TS_ROUND_VIEW_BUTTON_ABB);
        mBtnList.setContentDescription(getResources().getString(R.string.TS_ROUND_VIEW_BUTTON_ABB));
    }
}
