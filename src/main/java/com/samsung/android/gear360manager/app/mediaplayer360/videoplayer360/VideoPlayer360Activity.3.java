package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.ActionCamApp;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.ExternalAppUtil;
import com.samsung.android.gear360manager.util.TextUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.libplatformwrapper.AbsSeekBarWrapper;
import com.samsung.android.libplatformwrapper.MediaPlayerWrapper;

/**
 * Full-screen 360 video player. It owns the MediaPlayer, the GL renderer that draws it, the top
 * and bottom panels, the overflow menu and the volume slider, and it handles taps, prepare and
 * error callbacks, and headset changes.
 */
public class VideoPlayer360Activity extends BaseGalleryActivity implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, BluetoothHeadsetManager.OnBluetoothHeadSetListener{

    /**
     * Static, and replaced with a new MediaPlayer each time initgui runs, so code outside this
     * class always sees the player of the latest layout build.
     */
    public static MediaPlayer mMediaPlayer;
    public static boolean mIsLongPressProcessing = false;
    AudioManager am;
    RelativeLayout llVolumeController;
    public MediaPlayerWrapper mMediaPlayerWrapper;
    private Activity mActivity;
    private Context mContext;
    private ImageView mButtonMotion;
    private TextView mtvImgname;
    private TextView mTrim;
    private ImageView mFastForwardButton;
    private ImageView mRewindButton;
    private ImageView mBtnList;
    private ImageView mMute;
    private TextView mTvList;
    private TextView mTVMotion;
    private TextView mSpeedText;
    private TextView msaveasnormalvid;
    private TextView mDetails;
    private TextView mDelete;
    private TextView mShare;
    private TextView mCapture;
    private TextView mPlayBackDirection;
    private TextView mVolumeIconText;
    public TextView mReset;
    public TextView mVrTextView;
    private LinearLayout ll_mCapture;
    private LinearLayout ll_mPlaySpeed;
    private LinearLayout ll_paly_speed_title;
    private LinearLayout mllMotion;
    private LinearLayout ll_seekbar_bar;
    private ScrollView mMoreMenuScroll;
    private View topPanel;
    private View mTxtCenterPanelCapture;
    private View bottomPanel;
    private View mMore;
    private RelativeLayout middlePanel;
    private LinearLayout captureButton;
    public long mScreenRecordCount;
    private LinearLayout captureLeftButton;
    private LinearLayout captureRightButton;
    private ImageView rotateButton;
    private ImageView mPlayPauseButton;
    private GLSurfaceView mGlSurfaceView;
    private GLVideoRenderer mImageRenderer;
    private LinearLayout mMoreMenu;
    private TextView mTvSpeed;
    private LinearLayout mRoundView;
    private LinearLayout mStretchedView;
    private RelativeLayout mSwitchViewLayout;
    public boolean playIconFlag;
    private LinearLayout mSwitchMode;
    private LinearLayout m360View;
    private LinearLayout mDualView;
    private LinearLayout mPanoramaView;
    private boolean motion_view_flag;
    private Trace.Tag TAG;
    private boolean mViewFront;
    private boolean mInitialViewFront;
    private CheckBox checkBoxFrameCap;
    private CheckBox checkBoxFrameCap1;
    private boolean headSetPlugged;
    private boolean BTheadSetPlugged;
    private boolean mAutoIncrement;
    private boolean mAutoDecrement;
    private boolean rewIconFlag;
    private boolean ffIconFlag;
    private Boolean playFlag;
    private float rate;
    private float preRate;
    private RelativeLayout rl_play_speed_seekbar;
    private int mediaPlayerSeekTo;
    private boolean mIsLongPress;
    private long down;
    public boolean mIsTaped;
    public boolean mIsPanelVisibile;
    private RelativeLayout mFrameCapturePreviewLayout;
    private RelativeLayout mPlaybackSpeedPopupLayout;
    private TextView mPlaybackSpeedPopup;
    public SeekBar mSeekBar;
    private AbsSeekBarWrapper mAbsSeekBarWrapper;
    private TextView startTimeTextView;
    private TextView endTimeTextView;
    private LinearLayout moreOptionToast;
    private ScaleGestureDetector scaleGestureDetector;
    VerticalSeekBar volumeSeekBar;
    Handler playFlagHandler, LongPressHandler;
    Runnable playFlagRunnable, LongPressRunnable;
    private boolean dualLense;
    Handler h;
    Runnable mVolumePanelRunnable;
    View.OnClickListener modeClicked;
    View.OnClickListener moreClicked;
    Handler repeatUpdateHandler;
    Runnable RptUpdater;

    /**
     * Builds the layout and binds every view, then creates and starts preparing a new MediaPlayer
     * and attaches it to a fresh GL renderer. Touch listeners registered here use am,
     * llVolumeController and mImageRenderer, which are assigned further down. They are safe only
     * because touches arrive after this method returns.
     */
    public void initgui() {
        Trace.d(Trace.Tag.GL, "initgui() Called");
        setContentView(R.layout.activity_video_player);

        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleDetectorListener());

        mButtonMotion = findViewById(R.id.btn_motion);
        mTVMotion = findViewById(R.id.tv_motion);
        mllMotion = findViewById(R.id.ll_motion);

        mFrameCapturePreviewLayout = findViewById(R.id.frame_capture_preview);
        // This sets motion-view visibility from ActionCamApp.mMotionStartFlag, but the dualLense
        // check further down sets ll_motion again and wins for that layout.
        if (ActionCamApp.mMotionStartFlag) {
            mllMotion.setVisibility(View.VISIBLE);
            mButtonMotion.setVisibility(View.VISIBLE);
            findViewById(R.id.tv_motion).setVisibility(View.VISIBLE);
        } else {
            mllMotion.setVisibility(View.GONE);
            mButtonMotion.setVisibility(View.GONE);
            findViewById(R.id.tv_motion).setVisibility(View.GONE);
        }

        mllMotion.setBackgroundResource(R.drawable.ripple_effect_white);
        mllMotion.setContentDescription(getResources().getString(R.string.TS_MOTION_VIEW_BUTTON_ABB) + " "
                + getResources().getString(R.string.SS_BUTTON_T_TTS));

        mSwitchMode = findViewById(R.id.ll_switch);
        mMore = findViewById(R.id.btn_more);

        VoiceAssistantUtil.set(getApplicationContext(), mMore, R.string.SS_MORE_OPTIONS_TTS);

        mMute = findViewById(R.id.btn_mute);

        mtvImgname = findViewById(R.id.tv_img_name);
        TextUtil.applyUpToLargeTextLevel(mContext, mtvImgname);

        rotateButton = findViewById(R.id.btn_rotate);
        topPanel = findViewById(R.id.ll_top_panel);
        bottomPanel = findViewById(R.id.ll_bottom_panel);

        mSwitchViewLayout = findViewById(R.id.switch_view_layout);
        mDualView = findViewById(R.id.ll_dual);
        mPanoramaView = findViewById(R.id.ll_panorama);
        m360View = findViewById(R.id.ll_360);
        mRoundView = findViewById(R.id.ll_round);
        mStretchedView = findViewById(R.id.ll_stretch);

        mDualView.setOnClickListener(modeClicked);
        mPanoramaView.setOnClickListener(modeClicked);
        m360View.setOnClickListener(modeClicked);
        mRoundView.setOnClickListener(modeClicked);
        mStretchedView.setOnClickListener(modeClicked);

        mVolumeIconText = findViewById(R.id.volume_icon_text);
        mReset = findViewById(R.id.reset_view_button);
        mVrTextView = findViewById(R.id.vr_view_button);


        visibleVrTextView();

        VoiceAssistantUtil.setButton(getApplicationContext(), mReset, new int[]{
                R.string.TS_RESET_VIEW_BUTTON_ABB
        });
        VoiceAssistantUtil.setButton(getApplicationContext(), mVrTextView, new int[]{
                R.string.DREAM_VIEW_IN_VR_BUTTON20
        });
        mReset.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Reset_View_360_Viewer, this, this));
        mVrTextView.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Vr_View_360_Viewer, this, this));

        // Panels start hidden. setPanelVisibility(false) below also brings mIsPanelVisibile in
        // line, and the long-press handlers check that flag.
        bottomPanel.setVisibility(View.GONE);
        topPanel.setVisibility(View.GONE);

        mPlayPauseButton = findViewById(R.id.play_pause_button);
        captureLeftButton = findViewById(R.id.btn_capture_left);
        captureRightButton = findViewById(R.id.btn_capture_right);
        mRewindButton = findViewById(R.id.rewind_button);
        mFastForwardButton = findViewById(R.id.fast_forward_button);
        updatePlayPauseButton(false);

        mPlayPauseButton.setOnClickListener(this);
        mRewindButton.setOnClickListener(this);
        mFastForwardButton.setOnClickListener(this);
        mBtnList = findViewById(R.id.btn_list);

        mSwitchMode.setBackgroundResource(R.drawable.ripple_effect_white);
        mTvList = findViewById(R.id.tv_list);

        mSpeedText = findViewById(R.id.speed_text);
        mSpeedText.setVisibility(View.GONE);
        rl_play_speed_seekbar = findViewById(R.id.rl_seekbar_play_speed);
        ll_paly_speed_title = findViewById(R.id.ll_paly_speed_title);
        ll_seekbar_bar = findViewById(R.id.ll_seekbar_bar);
        mMoreMenu = findViewById(R.id.ll_overflow_menu);
        mMoreMenuScroll = findViewById(R.id.sv_overflow_menu);
        mMoreMenu.setVisibility(View.GONE);

        msaveasnormalvid = findViewById(R.id.tv_save_as_normal_video);
        DynamicFontSizeScaler.getInstance(mActivity).setFontscale(msaveasnormalvid);
        // Tracked options go through GsimOnClickListener with their own feature id before reaching
        // moreClicked. Capture, play speed, both checkboxes and playback direction call
        // moreClicked directly.
        msaveasnormalvid.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Record_Screen_360_VIDEO_VIEWER, mContext, moreClicked));

        mTrim = findViewById(R.id.tv_trim);
        DynamicFontSizeScaler.getInstance(mActivity).setFontscale(mTrim);
        // The label switches to the editor only when the 360 editor is valid and the clip is not
        // 4K, or the device supports 4K conversion. mWidth must already hold the clip width here.
        if (ExternalAppUtil.is360VideoEditorValid() && (!Utils.is4KVideo(mWidth) || DeviceUtil.isSupporting4kConversion())) {
            mTrim.setText(R.string.SS_EDITOR);
        }
        mTrim.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Trim_360_VIDEO_VIEWER, mContext, moreClicked));

        mDelete = findViewById(R.id.tv_delete);
        DynamicFontSizeScaler.getInstance(mActivity).setFontscale(mDelete);
        mDelete.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Delete_360_VIDEO_VIEWER, mContext, moreClicked));
        mShare = findViewById(R.id.tv_share);
        DynamicFontSizeScaler.getInstance(mActivity).setFontscale(mShare);
        mShare.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Share_360_VIDEO_VIEWER, mContext, moreClicked));
        mCapture = findViewById(R.id.tv_capture);
        DynamicFontSizeScaler.getInstance(mActivity).setFontscale(mCapture);
        ll_mCapture = findViewById(R.id.ll_tv_capture);
        ll_mCapture.setOnClickListener(moreClicked);

        checkBoxFrameCap = findViewById(R.id.checkBox_frame_capture);
        checkBoxFrameCap.setBackgroundResource(R.drawable.round_notice_checkbox_000);
        checkBoxFrameCap.setOnClickListener(moreClicked);
        checkBoxFrameCap1 = findViewById(R.id.checkBox_play_speed);
        checkBoxFrameCap1.setBackgroundResource(R.drawable.round_notice_checkbox_000);
        checkBoxFrameCap1.setOnClickListener(moreClicked);
        ll_mPlaySpeed = findViewById(R.id.ll_tv_play_speed);
        mTvSpeed = findViewById(R.id.tv_play_speed);
        DynamicFontSizeScaler.getInstance(mActivity).setFontscale(mTvSpeed);
        ll_mPlaySpeed.setOnClickListener(moreClicked);

        mDetails = findViewById(R.id.tv_details);
        TextUtil.applyUpToLargeTextLevel(mActivity, mDetails);
        mDetails.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Details_360_VIDEO_VIEWER, mContext, moreClicked));

        mPlayBackDirection = findViewById(R.id.tv_playback_direction);
        DynamicFontSizeScaler.getInstance(mActivity).setFontscale(mPlayBackDirection);
        mPlayBackDirection.setOnClickListener(moreClicked);

        mBtnList.setImageResource(R.drawable.gallery_ic_detail_vr);
        mTvList.setText(R.string.TS_360_VIEW_BUTTON_ABB);

        VoiceAssistantUtil.setButton(this, mSwitchMode, new int[]{R.string.SS_360_DEGREE_VIEW_TBOPT});

        middlePanel = (RelativeLayout) findViewById(R.id.rl_middle_panel_capture);
        mTxtCenterPanelCapture = (View) findViewById(R.id.txt_center_panel_capture);
        captureButton = (LinearLayout) findViewById(R.id.btn_capture);
        moreOptionToast = (LinearLayout) findViewById(R.id.ll_vid_More_option_toast);

        mPlaybackSpeedPopupLayout = findViewById(R.id.playback_speed_popup_layout);
        mPlaybackSpeedPopup = findViewById(R.id.playback_speed_popup);
        mPlaybackSpeedPopup.setOnClickListener(this);
        mSeekBar = findViewById(R.id.seekBar);
        mAbsSeekBarWrapper = AbsSeekBarWrapper.create(getApplicationContext(), mSeekBar);
        // Fluid seek and the thumb tint are applied only on SDK 23 and above. Older devices keep
        // the default seek bar look.
        if (Build.VERSION.SDK_INT >= 23) {
            ColorStateList colorStateList = colorToColorStateList(getResources().getColor(R.color.listview_background_color));
            mAbsSeekBarWrapper.setFluidEnabled(true);
            mSeekBar.setThumbTintList(colorStateList);
        }

        startTimeTextView = findViewById(R.id.startTimeTextView);
        endTimeTextView = findViewById(R.id.endTimeTextView);
        setPanelVisibility(false);
        // A non-default speed from before a rebuild is shown at once. For example, a preRate of
        // 2.0 shows "2.0x", and 1.0 hides the popup.
        if (preRate != 1f) {
            mPlaybackSpeedPopup.setVisibility(View.VISIBLE);
            mPlaybackSpeedPopup.setText(preRate + "x");
        } else {
            mPlaybackSpeedPopup.setVisibility(View.GONE);
        }

        // Runs after every view above is bound, because it works on those fields.
        guiSpecOnConfigChange();

        mSwitchMode.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_View_Mode_360_Viewer, this, this));
        mMute.setOnClickListener(this);
        mMore.setOnClickListener(this);
        mllMotion.setOnClickListener(this);
        rotateButton.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Rotate_360_VIDEO_VIEWER, mContext, this));
        captureLeftButton.setOnClickListener(this);
        captureButton.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Frame_Capture_360_VIDEO_VIEWER, mContext, this));

        captureRightButton.setOnClickListener(this);

        mMore.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                if (moreOptionToast != null) {
                    moreOptionToast.setVisibility(View.VISIBLE);
                    mMore.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            moreOptionToast.setVisibility(View.GONE);
                        }
                    }, 2000);

                } else {
                    Trace.d(TAG, "moreOptionToast is null");
                }
                // Returning false leaves the long press unconsumed, so the normal click on mMore
                // can still fire on release. The hint hides itself after 2000 ms.
                return false;
            }
        });

        mFastForwardButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press first closes the overflow menu, the view switcher and the volume slider.
                // Scrubbing only starts when the control panels are visible.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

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

                    if (mIsPanelVisibile) {

                        ffIconFlag = false;
                        // Stops the panel auto-hide while scrubbing. ACTION_UP schedules it again
                        // 3000 ms later.
                        if (mIsTaped) {
                            repeatUpdateHandler.removeCallbacks(RptUpdater);
                        }
                        // Records whether playback was running before the press so ACTION_UP can
                        // restore the right state.
                        playFlag = isPlaying();
                        // Audio is muted during the 0.1x scrub and unmuted on release.
                        am.setStreamMute(AudioManager.STREAM_MUSIC, true);
                        down = System.currentTimeMillis();
                        mAutoIncrement = true;
                        if (mImageRenderer != null) {
                            mImageRenderer.setRate(0.1f);
                        }
                        setPlaySpeed(0.1f);
                        mIsLongPressProcessing = true;

                        // A paused video gets playFlagRunnable after 500 ms, so a short tap never
                        // runs it.
                        if (!playFlag) {
                            playFlagHandler.postDelayed(playFlagRunnable, 500);

                        }
                        LongPressHandler.postDelayed(LongPressRunnable, 500);
                        // Returning false lets the view's own click handling run, so onClick also
                        // receives a short tap.
                        return false;

                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (mIsPanelVisibile) {
                        // Releasing within 500 ms cancels both delayed runnables before either has
                        // run.
                        playFlagHandler.removeCallbacks(playFlagRunnable);
                        LongPressHandler.removeCallbacks(LongPressRunnable);
                        if (mIsTaped) {
                            repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                        }
                        mIsLongPressProcessing = false;
                        // Puts back the user's chosen rate in place of the 0.1x scrub rate.
                        setPlaySpeed(rate);
                        // A clip that was playing is left as it is. A clip that was paused goes
                        // through methodPlayPause with playIconFlag set.
                        if (playFlag) {
                            playFlag = false;
                        } else {
                            playIconFlag = true;
                            methodPlayPause();
                        }
                        am.setStreamMute(AudioManager.STREAM_MUSIC, false);
                        if (mImageRenderer != null) {
                            mImageRenderer.setRate(rate);
                        }
                        mAutoIncrement = false;
                        mSpeedText.setVisibility(View.GONE);
                        // mIsLongPress records whether the press was longer than 500 ms. For
                        // example, a 700 ms hold sets it to true and a 300 ms tap sets it to
                        // false.
                        if (System.currentTimeMillis() - down > 500) {
                            mIsLongPress = true;

                        } else {

                            mIsLongPress = false;
                        }

                    }
                }
                return false;
            }
        });
        // Mirrors the fast-forward handler, using mAutoDecrement in place of mAutoIncrement.
        mRewindButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {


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

                    if (mIsPanelVisibile) {

                        rewIconFlag = false;
                        if (mIsTaped) {
                            repeatUpdateHandler.removeCallbacks(RptUpdater);
                        }
                        playFlag = isPlaying();
                        mIsLongPressProcessing = true;
                        am.setStreamMute(AudioManager.STREAM_MUSIC, true);
                        down = System.currentTimeMillis();
                        mAutoDecrement = true;
                        mImageRenderer.setRate(0.1f);
                        setPlaySpeed(0.1f);

                        if (!playFlag) {
                            playFlagHandler.postDelayed(playFlagRunnable, 500);
                        }
                        LongPressHandler.postDelayed(LongPressRunnable, 500);
                        return false;
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (mIsPanelVisibile) {
                        playFlagHandler.removeCallbacks(playFlagRunnable);
                        LongPressHandler.removeCallbacks(LongPressRunnable);
                        if (mIsTaped) {
                            repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                        }
                        setPlaySpeed(rate);
                        if (playFlag) {
                            // After rewinding, if the clip was playing and now sits at position 0,
                            // methodPlayPause runs with playIconFlag cleared.
                            if (VideoPlayer360Activity.mMediaPlayer != null && VideoPlayer360Activity.mMediaPlayer.getCurrentPosition() == 0) {
                                playIconFlag = false;
                                methodPlayPause();
                            }
                            playFlag = false;
                        } else {
                            playIconFlag = true;
                            methodPlayPause();
                        }
                        am.setStreamMute(AudioManager.STREAM_MUSIC, false);
                        if (mImageRenderer != null) {
                            mImageRenderer.setRate(rate);
                        }
                        mIsLongPressProcessing = false;
                        mAutoDecrement = false;
                        mSpeedText.setVisibility(View.GONE);
                        if (System.currentTimeMillis() - down > 500) {
                            mIsLongPress = true;
                        } else {

                            mIsLongPress = false;
                        }
                    }
                }
                return false;
            }
        });
        // The prepared listener is set before prepareAsync so the completion callback cannot be
        // missed. Playback starts from onPrepared, not from this method.
        mMediaPlayer = new MediaPlayer();
        mMediaPlayerWrapper = MediaPlayerWrapper.create(getApplicationContext(), mMediaPlayer);
        try {
            mMediaPlayer.setDataSource(mSelectedFilePath);
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.prepareAsync();
            // Takes the part after the last '/'. If the path has no '/', lastIndexOf returns -1
            // and the whole path is used. For example, "/DCIM/360_0001.MP4" becomes "360_0001".
            String imgname = mSelectedFilePath.substring(mSelectedFilePath.lastIndexOf("/") + 1);

            if (imgname.length() > 0) {

                // A name with no '.' makes substring throw. The catch below absorbs that and
                // leaves the title text unset.
                imgname = imgname.substring(0, imgname.lastIndexOf("."));
                mtvImgname.setText(imgname);
            }

        } catch (Exception e) {
            // Some devices reject the data source; log and keep going
            Trace.d(TAG, e.getMessage());


        }


        mGlSurfaceView = (GLVideoSurfaceView) findViewById(R.id.glSurfaceViewID);
        // GLSurfaceView requires the GLES version to be set before setRenderer.
        mGlSurfaceView.setEGLContextClientVersion(2);
        // The renderer receives the player even when setDataSource failed above.
        mImageRenderer = new GLVideoRenderer(mMediaPlayer, this, startTimeTextView, endTimeTextView);
        mImageRenderer.setLayoutForSeekBar(findViewById(R.id.seekBar));

        mGlSurfaceView.setRenderer(mImageRenderer);
        mGlSurfaceView.setOnTouchListener(this);
        mGlSurfaceView.requestRender();
        // A non-zero position saved from before a rebuild is handed to the renderer to resume from
        // there.
        if (mediaPlayerSeekTo != 0) {
            mImageRenderer.onConfigurationChanged(mediaPlayerSeekTo);
        }

        mImageRenderer.LinearSensorStart = true;
        mImageRenderer.startRotaionSensor();
        mImageRenderer.startAcceleratometer();
        if (motion_view_flag) {
            mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view);
        } else {
            mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);
        }

        volumeSeekBar = findViewById(R.id.volumeSeekBar);
        ((VerticalSeekBar) volumeSeekBar).setHovered(false);
        am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // The slider range matches the music stream's own 0 to max scale, so slider progress can
        // be passed straight to setStreamVolume.
        int max_volume_level = am
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolumeLevel = am
                .getStreamVolume(AudioManager.STREAM_MUSIC);
        setVolumeImage(currentVolumeLevel);

        volumeSeekBar.setMax(max_volume_level);
        volumeSeekBar.setProgress(currentVolumeLevel);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar volumeSeekBar, int progress,
                                          boolean fromUser) {
                // Every slider move is applied to the music stream at once. The flag removes any
                // queued volume sound or vibration.
                am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                // With a wired or Bluetooth headset, asking for 10 or more while the stream stays
                // at 9 or below means the system did not apply the raise. The slider is then
                // disabled and mVolumePanelRunnable runs 100 ms later. The runnable is removed
                // first so that only one stays pending.
                if (progress >= 10 && (headSetPlugged || BTheadSetPlugged) && am.getStreamVolume(AudioManager.STREAM_MUSIC) <= 9) {

                    volumeSeekBar.setEnabled(false);
                    h.removeCallbacks(mVolumePanelRunnable);
                    h.postDelayed(mVolumePanelRunnable, 100);

                } else {
                    int currentVolumeLevel = am
                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                    float temp_vol_level = currentVolumeLevel;
                    // Float division keeps the percentage from becoming 0. For example, level 7 of
                    // max 15 gives 46.67, which is read out as 46.
                    temp_vol_level = (temp_vol_level / max_volume_level) * 100;
                    mMute.setContentDescription("volume button" + (int) temp_vol_level + "percent\u00A0");
                    // The slider shows its hovered state only at level 10 or above while a headset
                    // is connected.
                    if (currentVolumeLevel >= 10) {
                        if (!headSetPlugged && !BTheadSetPlugged) {
                            ((VerticalSeekBar) volumeSeekBar).setHovered(false);
                        } else {
                            ((VerticalSeekBar) volumeSeekBar).setHovered(true);
                        }
                    } else {
                        ((VerticalSeekBar) volumeSeekBar).setHovered(false);
                    }
                    setVolumeImage(currentVolumeLevel);
                    updateVolumeIconText(currentVolumeLevel);
                }
            }
        });
        llVolumeController = findViewById(R.id.llVolumeController);
        llVolumeController.setVisibility(View.GONE);
        if (dualLense) {
            findViewById(R.id.ll_motion).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_motion).setVisibility(View.GONE);
        }
        // Viewing starts on the front lens, with the renderer turned 180 degrees on Y.
        mInitialViewFront = true;
        mViewFront = true;
        mImageRenderer.setAngleY(180);

        try {
            // The record count is read only when the "text" key exists, and it defaults to "0". A
            // value that does not parse is logged and leaves mScreenRecordCount unchanged.
            SharedPreferences prefs = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
            String restoredText = prefs.getString("text", null);
            String total_recording_count = null;
            if (restoredText != null) {
                total_recording_count = prefs.getString("mScreenRecordCount", "0");
            }
            if (total_recording_count != null) {
                mScreenRecordCount = Long.parseLong(total_recording_count);
            }
        } catch (NumberFormatException e) {
            Trace.e(e);
        }

        // When orientation or a cutout changes the insets, the middle panel, speed popup and view
        // switcher are shifted by the status bar and navigation bar heights.
        implementCutout(topPanel, bottomPanel, topPanel, bottomPanel,
                new OrientationChangedWithCutoutListener() {
                    @Override
                    public void onOrientationChangedWithCutout(int statusBarHeight, int navigationBarHeight) {
                        adjustMiddlePanelWithCutout(statusBarHeight, navigationBarHeight);
                        adjustPlayBackSpeedPopupWithCutout(statusBarHeight, navigationBarHeight);
                        adjustSwitchPanelWithCutout(statusBarHeight, navigationBarHeight);
                    }
                });
    }

}
