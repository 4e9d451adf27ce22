package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Activity that plays a 360 video preview on a GLSurfaceView. It pauses playback on interruptions
 * (audio focus loss, alarm, expanded status bar, Bluetooth headset disconnect) and resumes only
 * what it paused itself. In this class playIconFlag is set true before a pause request through
 * methodPlayPause and false before a resume request.
 */
public class VideoPlayer360PreviewActivity extends BaseGalleryActivity implements View.OnClickListener,
        SurfaceHolder.Callback, View.OnTouchListener, SeekCallback {
        /**
         * Static, so one font scale is shared by every instance. The configuration receiver
         * finishes the activity when the system font scale no longer matches this value.
         */
        private static float mAppFontScale;
        public static ViewMode mViewMode;
        AudioManager am;
        private LinearLayout bottomPanel;
        private ImageView ffButton;
        RelativeLayout llVolumeController;
        private Activity mActivity;
        private ImageView mBtnList;
        private Context mContext;
        private GLSurfaceView mGlSurfaceView;
        private MdnieManagerWrapper mMdnieManagerWrapper;
        private SeekBar mSeekbar;
        private TextView mSpeedText;
        private LinearLayout mSwitchMode;
        private RelativeLayout mSwitchViewLayout;
        private View mTxtCenterPanelCapture;
        private GLVideoPreviewRenderer mVideoPreviewRenderer;
        private TextView mVolumeIconText;
        private RelativeLayout middlePanel;
        private ImageView rewButton;
        private ImageView rotateButton;
        private RelativeLayout topPanel;
        public boolean onWindowFocusFlag = false;
        public boolean popUpDissmissFlag = false;
        public boolean popupShowFlag = false;
        public boolean mIsPressNP = false;
        public boolean mIsVideoPlaying = true;
        private final int CAPTURE_IMAGE_RESULT_CODE = 8569;
        public boolean mHomeKeyRecieverRegistered = false;
        public boolean mViewFront = true;
        public boolean mInitialViewFront = true;
        public boolean playIconFlag = true;
        public boolean mAlarmFlag = false;
        public boolean mStatusFlag = false;
        public boolean motion_flag = false;
        public boolean mSpherMotion = false;
        private boolean motion_view_flag = false;
        public boolean mIsTaped = false;
        public boolean mIsPanelVisibile = false;
        public Dialog progressDialog = null;
        public boolean mIsOnPausePlaying = false;
        public boolean mOrientationPortraitPlayerPreview = false;
        private final float VR_MODE_INITIAL_SIZE_COEF = 1.4f;
        private final float DUAL_MODE_INITIAL_SIZE_COEF = 1.0f;
        private RelativeLayout mgk_progress = null;
        private RelativeLayout playPauseLayout = null;
        private Dialog mPlaybackDirectionDialog = null;
        private Boolean playFlag = false;
        private Boolean playFlagCall = false;
        private Dialog PlaySpeedDialog = null;
        private Dialog detailsDialog = null;
        private GLVectorEvent mUiVector = new GLVectorEvent();
        private List<HashMap<String, Object>> dataForMore = new ArrayList<HashMap<String, Object>>();
        private List<HashMap<String,Object>> dataForView=new ArrayList<HashMap<String,Object>>();
        private boolean hasFocusPlayOnly = false;
        private boolean mPlaybackDirectionMenuPressed = false;
        private boolean headSetPlugged = false;
        private boolean BTheadSetPlugged = false;
        private boolean mFirstTime = false;
        private boolean doubleBackToExitPressedOnce = false;
        private int mediaPlayerSeekTo = 0;
        private boolean isMediaPlaying = false;
        private boolean isPlaying = false;
        private boolean wasPlaying = false;
        private boolean mAutoIncrement = false;
        private boolean mAutoDecrement = false;
        private boolean rewIconFlag = false;
        private boolean ffIconFlag = false;
        private float rate = 1.0f;
        private float preRate = 1.0f;
        private int preProgress = 5;
        private boolean mCaputureVisibility = false;
        private float mMaxScale = 2.0f;
        private float mMinScale = 1.0f;

        Handler playFlagHandler = new Handler();
        /**
         * Starts playback only if the renderer exists and is not already playing, so posting this
         * more than once never restarts a running video.
         */
        Runnable playFlagRunnable = new Runnable() {

            @Override
            public void run() {
                if (mVideoPreviewRenderer != null && !mVideoPreviewRenderer.isPlaying()) {
                    mVideoPreviewRenderer.play();
                }
            }

        };

        // Repeated fast forward / rewind while the button is held down
        Handler LongPressHandler = new Handler();
        /**
         * While the fast forward or rewind button is held, each pass seeks 2000 progress units and
         * re-posts itself after 300 ms. Clearing mAutoIncrement and mAutoDecrement stops the loop
         * on the next pass.
         */
        Runnable LongPressRunnable = new Runnable() {
            @Override
            public void run() {

                if (mAutoIncrement) {
                    // The icon and speed text are switched only on the first pass of a hold.
                    // ffIconFlag keeps later passes from repeating the work.
                    if (!ffIconFlag) {
                        ffIconFlag = true;
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ffButton.setImageResource(R.drawable.video_control_btn_fast_forward);

                        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            ffButton.setImageResource(R.drawable.video_control_btn_fast_forward);

                        }
                        mSpeedText.setVisibility(View.VISIBLE);
                    }

                    // Integer division rounds the maximum down to a whole thousand, so the last
                    // partial block counts as the end. For example, a max of 12345 gives 12000,
                    // and any progress from 12000 up jumps straight to 12345.
                    if (mSeekbar.getProgress() >= (mSeekbar.getMax() / 1000) * 1000) {
                        if (mVideoPreviewRenderer != null) {
                            mVideoPreviewRenderer.seekToProgress(mSeekbar.getMax());
                        }
                        mSeekbar.setProgress(mSeekbar.getMax());
                        // When playFlag is false, reaching the end leaves the player paused on the
                        // last frame. Otherwise the player is destroyed and the activity closes.
                        if(!playFlag) {
                            playIconFlag = true;
                            methodPlayPause();
                            if (mVideoPreviewRenderer != null)
                                mVideoPreviewRenderer.pause();
                            isMediaPlaying = true;
                            // Stops the repeat loop. Without this, the next pass would seek past
                            // the end again.
                            LongPressHandler.removeCallbacks(LongPressRunnable);
                        }else{
                            if (mVideoPreviewRenderer != null)
                                mVideoPreviewRenderer.pause();
                            // The music stream is unmuted before the player is torn down, so
                            // leaving from here does not leave it muted.
                            am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            am.setStreamMute(AudioManager.STREAM_MUSIC, false);
                            if (mVideoPreviewRenderer != null) {
                                mVideoPreviewRenderer.destroyPlayer();
                                motion_flag = false;
                                motion_view_flag = false;
                            }
                            mIsTaped = false;
                            mIsPanelVisibile = false;
                            // Both pending runnables are removed before finish so neither runs
                            // against a destroyed player.
                            repeatUpdateHandler.removeCallbacks(RptUpdater);
                            LongPressHandler.removeCallbacks(LongPressRunnable);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    } else {

                        // Not yet in the last block: step 2000 forward and schedule the next step.
                        // Holding for 900 ms adds about three steps, or 6000 units.
                        if (mVideoPreviewRenderer != null)
                            mVideoPreviewRenderer.seekToProgressX(2000);
                        LongPressHandler.postDelayed(LongPressRunnable, 300);

                    }
                } else if (mAutoDecrement) {
                    if (!rewIconFlag) {
                        rewIconFlag = true;
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            rewButton.setImageResource(R.drawable.video_control_btn_rewind);


                        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            rewButton.setImageResource(R.drawable.video_control_btn_rewind);

                        }
                        mSpeedText.setVisibility(View.VISIBLE);
                    }

                    // Below 2000, another -2000 step would go past the start. Instead the position
                    // is set to 0 and the player is paused.
                    if (mSeekbar.getProgress() < 2000) {

                        if (mVideoPreviewRenderer != null)
                            mVideoPreviewRenderer.seekToProgress(0);
                        mSeekbar.setProgress(0);
                        playIconFlag = true;
                        methodPlayPause();
                        if (mVideoPreviewRenderer != null)
                            mVideoPreviewRenderer.pause();
                        isMediaPlaying = true;
                        LongPressHandler.removeCallbacks(LongPressRunnable);
                        // The panel auto-hide is cancelled only if a tap has scheduled it.
                        if (mIsTaped) {
                            repeatUpdateHandler.removeCallbacks(RptUpdater);
                        }

                    } else {
                        if (mVideoPreviewRenderer != null)
                            mVideoPreviewRenderer.seekToProgressX(-2000);
                        LongPressHandler.postDelayed(LongPressRunnable, 300);


                    }
                }

            }
        };
        Handler pauseHandler = new Handler();
        /**
         * Rate is reset to normal speed before pausing, so a later resume does not continue at a
         * changed speed.
         */
        Runnable pauseRunnable = new Runnable() {
            @Override
            public void run() {
                if (mVideoPreviewRenderer != null) {
                    mVideoPreviewRenderer.setRate(1.0f);
                    mVideoPreviewRenderer.pause();
                }
            }
        };
        private int tab = 1;
        private boolean dualLense = false;
        private boolean captureFlag = false;
        private HomeKeyPressDetector mHomeWatcher = null;
        private boolean mAudioFocusHas = true;
        private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    // Resumes only if playback was running before focus was lost, or if an alarm
                    // paused it. The two checks are separate, so both can fire.
                    case AudioManager.AUDIOFOCUS_GAIN:
                        Trace.d("AudioFocus", "focus :AudioManager.AUDIOFOCUS_GAIN");
                        mAudioFocusHas = true;
                        if(isMediaPlaying&&mIsVideoPlaying) {
                            playIconFlag = false;
                            methodPlayPause();
                        }if(mAlarmFlag){
                            mAlarmFlag = false;
                            playIconFlag = false;
                            methodPlayPause();
                        }

                        break;
                    // Transient losses, including ducking, are ignored and playback continues.
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        break;
                    // Permanent loss pauses playback and records that focus is gone.
                    case AudioManager.AUDIOFOCUS_LOSS:
                        Trace.d("AudioFocus", "focus :AudioManager.AUDIOFOCUS_LOSS");
                        mAudioFocusHas = false;
                        playIconFlag = true;
                        methodPlayPause();
                        break;
                }
            }
        };
        // Shows the rotate button only while auto-rotation is off
        private ContentObserver contentObserver = new ContentObserver(new Handler()) {
            @Override
            public boolean deliverSelfNotifications() {
                return super.deliverSelfNotifications();
            }

            @Override
            public void onChange(boolean selfChange) {
                    // A setting of 1 means auto-rotate is on. A missing setting reads as 0 and
                    // shows the button. Setting UNSPECIFIED releases any orientation the rotate
                    // button had forced.
                    if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        rotateButton.setVisibility(View.GONE);
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } else {
                        rotateButton.setVisibility(View.VISIBLE);
                    }
                }
        };

        AdapterView.OnItemClickListener modeOnclicklistener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
                // List positions map to modes in this fixed order: 0 magic flat, 1 sphere, 2
                // panorama, 3 seg. Reordering the list needs the same change here.
                switch (pos) {
                    case 0:
                        if (mVideoPreviewRenderer != null)
                            mVideoPreviewRenderer.setViewModeNo(ViewMode.MAGIC_FLAT);
                        mGlSurfaceView.requestRender();
                        break;
                    case 1:
                        if (mVideoPreviewRenderer != null)
                            mVideoPreviewRenderer.setViewModeNo(ViewMode.SPHERE);
                        mGlSurfaceView.requestRender();
                        break;
                    case 2:
                        if (mVideoPreviewRenderer != null)
                            mVideoPreviewRenderer.setViewModeNo(ViewMode.PANORAMA);
                        mGlSurfaceView.requestRender();
                        break;
                    case 3:
                        if (mVideoPreviewRenderer != null)
                            mVideoPreviewRenderer.setViewModeNo(ViewMode.SEG);
                        mGlSurfaceView.requestRender();
                        break;
                }
            }
        };

        Handler mMdnieManageHandler = new Handler();
        /**
         * Applies the camera content mode to the display only when the wrapper exists. Otherwise
         * it just logs the null.
         */
        Runnable mMdnieManagerRunDelay = new Runnable(){

            @Override
            public void run() {
                if(mMdnieManagerWrapper!=null){
                    Trace.d(Trace.Tag.VIDEO_360_VIEWER,"==> : mMdnieManager setting value 4 for camera mode ");
                    mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_CAMERA);
                }
                else{
                    Trace.d(Trace.Tag.VIDEO_360_VIEWER,"==> : mMdnieManager : "+mMdnieManagerWrapper);

                }



            }
        };

        // Pauses playback when a Bluetooth headset disconnects
        protected BroadcastReceiver mBluetoothHeadsetONOFFReciever = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if(action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                    // A missing extra defaults to 0, the value of STATE_DISCONNECTED, so it also
                    // pauses playback.
                    int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);

                    switch (state) {
                        case BluetoothHeadset.STATE_CONNECTED:
                            break;
                        // Only a disconnect pauses. A reconnect does not resume.
                        case BluetoothHeadset.STATE_DISCONNECTED:
                            playIconFlag = true;
                            methodPlayPause();
                            break;
                    }
                }
            }
        };

        boolean flag = false, flag1 = false;

        /**
         * Touch gesture state. It starts as UNDEFINED.
         */
        private enum Mode {
            UNDEFINED, PAN, PINCHZOOM;
        }

        private Mode mMode = Mode.UNDEFINED;
        public boolean mIsTouchedDown = false;

        // Hides the volume controls
        Handler h = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {

                // The play controls fade out only while the panels are shown and the volume text
                // is still visible.
                if (mIsPanelVisibile && mVolumeIconText.getVisibility() == View.VISIBLE) {
                    startAlphaAnimation(findViewById(R.id.ll_play), mIsPanelVisibile, 0);
                }
                if (llVolumeController.getVisibility() == View.VISIBLE) {
                    llVolumeController.setVisibility(View.GONE);
                }

                if (mVolumeIconText.getVisibility() == View.VISIBLE) {
                    mVolumeIconText.setVisibility(View.GONE);
                }
                // Drops any further queued hide so repeated volume changes don't stack.
                h.removeCallbacks(r);
            }
        };

        // View mode changing
        View.OnClickListener modeClicked = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                forceFinished(true);

                switch (view.getId()) {
                    case R.id.ll_360:
                        on360ViewModeSelected();
                        break;
                    case R.id.ll_round:
                        onRoundViewModeSelected();
                        break;
                    case R.id.ll_stretch:
                        onStretchedViewModeSelected();
                        break;
                    case R.id.ll_dual:
                        onDualViewModeSelected();
                        break;
                    case R.id.ll_panorama:
                        onPanoramaViewModeSelected();
                        break;
                    default:
                        break;
                }

                mSwitchViewLayout.setVisibility(View.GONE);
                // Refreshes the accessibility description of the mode switch after the mode
                // changes.
                VoiceAssistantUtil.setButton(mContext, mSwitchMode, new String[]{mBtnList.getContentDescription().toString()});
            }
        };
        private Boolean middlePanelVisible = false;

        AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {

                switch (pos) {
                    case 0:
                        // The playing state is saved before the player is destroyed, because the
                        // renderer can no longer be asked afterwards. It counts as playing if
                        // playback was not marked running, or if the renderer is playing right
                        // now.
                        mIsVideoPlaying = (!isMediaPlaying || (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()));
                        if (mVideoPreviewRenderer != null) {
                            mVideoPreviewRenderer.destroyPlayer();
                        }
                        callTrim(mSelectedFilePath);
                        break;
                    case 1:
                        // Menu positions shift with tab. With tab 1, position 1 only hides the
                        // panels and share moves to 2. Otherwise 1 is share and 2 is capture.
                        if (tab == 1) {
                            popupShowFlag = true;
                            if (mIsTaped) {
                                repeatUpdateHandler.removeCallbacks(RptUpdater);
                            }
                            setPanelVisibility(false);
                        } else {
                            popupShowFlag = true;
                            shareMedia();
                        }
                        break;
                    case 2:
                        if (tab == 1) {
                            popupShowFlag = true;
                            shareMedia();
                        } else {
                            ShowCaptureButtons();
                        }
                        break;
                    case 3:
                        // With tab 1, position 3 is capture. For any other tab it falls into the
                        // speed dialog case, so positions 3 and 4 behave the same.
                        if (tab == 1) {
                            ShowCaptureButtons();
                            break;
                        }
                        // otherwise handled like the speed entry
                    case 4:
                        popupShowFlag = true;
                        showPlaySpeedDialog();
                        if (mIsTaped) {
                            repeatUpdateHandler.removeCallbacks(RptUpdater);
                        }
                        setPanelVisibility(false);
                        break;
                    case 5:
                        popupShowFlag = true;
                        showDetailsDialog();
                        if (mIsTaped) {
                            repeatUpdateHandler.removeCallbacks(RptUpdater);
                        }
                        setPanelVisibility(false);
                        if (middlePanel.getVisibility() == View.VISIBLE) {
                            // Records that the middle panel was shown so it can be restored after
                            // the details dialog closes.
                            middlePanelVisible = true;
                            middlePanel.setVisibility(View.INVISIBLE);
                            mTxtCenterPanelCapture.setVisibility(View.GONE);
                        }
                        break;
                }

            }
        };
        // Hides the control panels after a delay while playing
        Handler repeatUpdateHandler = new Handler();
        Runnable RptUpdater = new Runnable() {

            @Override
            public void run() {
                // Panels are hidden automatically only while video plays. A paused player cancels
                // the pending hide and keeps them on screen. A null renderer does not stop the
                // hide.
                if ((mVideoPreviewRenderer != null && !(mVideoPreviewRenderer.isPlaying()))) {
                    repeatUpdateHandler.removeCallbacks(RptUpdater);
                    return;
                }
                mIsTaped = false;
                if (findViewById(R.id.ll_play) != null && findViewById(R.id.ll_play).getVisibility() == View.VISIBLE) {
                    startAlphaAnimation(findViewById(R.id.ll_play), !mIsPanelVisibile, 300);
                }
                // In capture mode the middle panel stays up while its caption text is hidden.
                if (mCaputureVisibility) {
                    middlePanel.setVisibility(View.VISIBLE);
                    mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
                }

                if (mIsPanelVisibile) {
                    // Offset Animation - slide up the menu
                    TranslateAnimation animation1 = new TranslateAnimation(0, 0, 0, -350);
                    animation1.setDuration(300);
                    animation1.setFillAfter(true);
                    animation1.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            topPanel.clearAnimation();
                            if (dualLense && mViewMode == ViewMode.SPHERE) {

                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    topPanel.startAnimation(animation1);
                    if (dualLense && mViewMode == ViewMode.SPHERE) {

                    }

                    // Offset Animation - slide down the bottom panel
                    TranslateAnimation animation = new TranslateAnimation(0, 0, 0, 600);
                    animation.setDuration(300);
                    animation.setFillAfter(true);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            bottomPanel.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    bottomPanel.startAnimation(animation);
                    // Visibility changes immediately. The running animations supply the visible
                    // slide.
                    bottomPanel.setVisibility(View.GONE);
                    topPanel.setVisibility(View.GONE);
                    if (mSwitchViewLayout.getVisibility() == View.VISIBLE)
                        mSwitchViewLayout.setVisibility(View.GONE);
                    mIsPanelVisibile = false;
                }

                repeatUpdateHandler.removeCallbacks(RptUpdater);
            }
        };
        private final float INERTIA_MUL = 0.00002f;
        private final float MIN_MOVE = 0.0001f;
        private final float MAX_MOVE = 3.0f;
        private final float TRACKBALL_SCALE_FACTOR = 36.0f;

        private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                // A locale change closes the player instead of reloading its text.
                if (intent != null && intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                    Trace.d(Trace.Tag.GL, "==> A : Video Player is now finishing");
                    finish();
                } else if (intent != null && intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                    Trace.d(Trace.Tag.GL, "==> A : Video Player : android.intent.action.CONFIGURATION_CHANGED");

                    // The typeface hash saved in preferences is compared with the current default.
                    // A different hash means the system font changed, and the activity finishes. A
                    // saved value of 0 counts as no value.
                    if (CMSharedPreferenceUtil.getInteger(mContext, "video_player_typeface", 0) != Typeface.DEFAULT.hashCode()) {
                        Trace.d(Trace.Tag.GL, "==> A : Video Player is now finishing : Font Style Changed : " + Typeface.DEFAULT.hashCode());
                        finish();
                    } else if (mAppFontScale != getResources().getConfiguration().fontScale) {
                        Trace.d(Trace.Tag.GL, "==> A : Video Player is now finishing");
                        Trace.d(Trace.Tag.GL, "==> A : Video Player Font Scale : mAppFontScale : " + mAppFontScale);
                        Trace.d(Trace.Tag.GL, "==> A : Video Player new Font Scale : " + getResources().getConfiguration().fontScale);
                        finish();
                    }
                } else if (intent != null && intent.getAction().equals("com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT")) {
                    Trace.d(Trace.Tag.GL, "==> A : ALARM_ALERT_ACTION intent");
                    // The alarm flag is set only if the video was playing, so regaining audio
                    // focus resumes only a video the alarm paused.
                    if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {
                        mAlarmFlag = true;
                        playIconFlag = true;
                        methodPlayPause();
                    }
                }

                // This is a separate check, not part of the else chain above, so it runs for every
                // delivered intent.
                if (intent != null && "com.samsung.android.gear360manager.intent.FROM_CM".equals(intent.getAction())) {
                    Trace.d(Trace.Tag.GL,"VideoPlayer360PreviewActivity INTENT_FROM_CM~");
                    String extraInfo = null;
                    int extraInfo2 = -1;
                    Bundle bundle;
                    if (intent.getExtras() != null) {
                        extraInfo = intent.getExtras().getString("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
                        extraInfo2 = intent.getExtras().getInt("com.samsung.android.gear360manager.key.EXTRA_KEY2_FROM_CM", -1);
                        bundle = intent.getExtras().getBundle("com.samsung.android.gear360manager.key.EXTRA_KEY3_FROM_CM");
                        Trace.d(Trace.Tag.GL,"VideoPlayer360PreviewActivity extraInfo = "+extraInfo+", extraInfo2 = "+extraInfo2+", bundle = "+bundle);
                    }
                    if(extraInfo!=null){

                        // Comparison ignores case here but is case-sensitive below.
                        if(extraInfo.equalsIgnoreCase("ENTER_KNOX_DESKTOP_MODE")){
                            Trace.d(Trace.Tag.GL,"VideoPlayer360PreviewActivity ==> A : ENTER_KNOX_DESKTOP_MODE is received .. Finishing VideoPlayer360PreviewActivity");
                            finish();
                        }
                        if (extraInfo.equals("com.samsung.android.gear360manager.extravalue.WIFI_DISCONNECTED")) {
                            // When the launcher instance exists and VRItem is 1, a camera
                            // disconnect kills the whole process. When the instance exists with
                            // any other VRItem, nothing happens.
                            if( SamsungVrLauncherActivity.getInstance()!=null) {
                               if(SamsungVrLauncherActivity.getInstance().VRItem == 1){
                                   Trace.d(Trace.Tag.GL,"VideoPlayer360PreviewActivity ==> From VR_RVF killProcess..");
                                   android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }
                            else {
                                Trace.d(Trace.Tag.GL,"VideoPlayer360PreviewActivity ==> A : disconnect from camera is received .. Finishing VideoPlayer360PreviewActivity, extraInfo: " + extraInfo);
                                // Reports the disconnect to the caller through the
                                // DISCONNECT_FROM_GEAR extra with RESULT_OK, then closes.
                                Intent i = new Intent();
                                i.putExtra("DISCONNECT_FROM_GEAR", "TRUE");
                                VideoPlayer360PreviewActivity.this.setResult(RESULT_OK, i);
                                finish();
                            }
                        }
                    }

                }

            }

        };

        private ProgressDialog customProgressBar = null;

        private BluetoothHeadsetManager mBTHeadSetManager = null;
        public BluetoothHeadset mBluetoothHeadset = null;
        public BluetoothHeadsetManager.OnBluetoothHeadSetListener mHeadsetCallback = new BluetoothHeadsetManager.OnBluetoothHeadSetListener() {

            @Override
            public void disconnectedToProxy() {
                // Called when the headset profile proxy is lost or connected.
                verifyHeadSetState(false, null);
            }

            @Override
            public void connectedToProxy(BluetoothHeadset headset) {
                mBluetoothHeadset = headset;
                // The headset state is checked only once a proxy is available.
                if (mBluetoothHeadset != null)
                    verifyHeadSetState(false, null);
            }
        };

        // Pauses playback while the status bar is expanded and resumes it when collapsed
        private BroadcastReceiver mStatusBarBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.samsung.systemui.statusbar.COLLAPSED")) {
                    // Resumes only if expanding the status bar paused the video. A video the user
                    // paused stays paused.
                    if (mStatusFlag) {
                        mStatusFlag = false;
                        playIconFlag = false;
                        methodPlayPause();
                    }


                    // The play and pause icon is refreshed on every collapse or expand, even when
                    // playback was not changed.
                    playPauseResourceChange();


                }
                else if (intent.getAction().equals("com.samsung.systemui.statusbar.EXPANDED"))
                {
                    // Pauses and sets mStatusFlag only if the video is playing at the moment the
                    // status bar opens.
                    if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {

                        mStatusFlag = true;
                        playIconFlag = true;
                        methodPlayPause();


                    }
                    playPauseResourceChange();



                }
            }
        };

        public VideoPlayer360PreviewActivity() {
        }
}
