package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.util.TextUtil;
import com.samsung.android.gear360manager.util.TimeFormatUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.libplatformwrapper.AbsSeekBarWrapper;

/**
 * Full-screen preview player for a 360 video. Touch, speed, frame-step and volume controls drive a
 * GLVideoPreviewRenderer drawn into a GL surface.
 */
@SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
public class VideoPlayer360PreviewActivity extends BaseGalleryActivity implements View.OnClickListener, SurfaceHolder.Callback, View.OnTouchListener, SeekCallback {


    AudioManager am;
    private LinearLayout mSwitchMode;

    private ImageView mMute;

    private ImageView rotateButton;

    // 이미지와 정지/재생 버튼
    private Button btn_img_play_pause;
    public boolean playIconFlag;
    private RelativeLayout playPauseLayout;
    // 아이콘 이미지
    private ImageView mPlayPause;
    // POPUP SHOW FLAG
    public boolean popupShowFlag;
    private TextView mSpeedText;
    private Context mContext;
    private boolean BTheadSetPlugged;
    private boolean headSetPlugged;
    // TIME DETECTION
    private long down;
    private AbsSeekBarWrapper mAbsSeekBarWrapper;
    // DURATION TEXT KEY
    private TextView startTimeTextView;
    private TextView endTimeTextView;
    // PLAY/PAUSE KEYS
    private Boolean playFlag;
    // SPECIFIC KEYS FOR SEEK BAR
    private RelativeLayout mgk_progress;
    private SeekBar mSeekbar;
    // MEDIA PLAYER VARIABLES
    private boolean isMediaPlaying;
    private int mediaPlayerSeekTo;
    // FOR BOTTOM CONTROL PANEL
    private RelativeLayout topPanel;
    private LinearLayout bottomPanel;
    private RelativeLayout middlePanel;
    private RelativeLayout middlePanel2;
    private TextView mTvList;
    private ImageView mBtnList;
    // VIDEO GL SURFACE VIEW
    private GLSurfaceView mGlSurfaceView;
    private boolean isPlaying;
    private GLVideoPreviewRenderer mVideoPreviewRenderer;
    private View mTxtCenterPanelCapture;
    private boolean motion_view_flag;
    // View Mode Buttons
    private LinearLayout mllMotion;
    private ImageView mButtonMotion;
    private TextView mTVMotion;
    private TextView mPlayBackDirection;
    private TextView mtvImgname;

    public boolean mViewFront;
    public boolean mInitialViewFront;
    public boolean mIsTaped;
    public boolean mIsPanelVisibile;

    public boolean mOrientationPortraitPlayerPreview;

    private RelativeLayout ll_ffButton;
    private RelativeLayout ll_rewButton;

    private RelativeLayout mSwitchViewLayout;
    // View Mode
    private LinearLayout mDualView;
    private LinearLayout mPanoramaView;
    private LinearLayout mStretchedView;
    private LinearLayout m360View;
    private LinearLayout mRoundView;

    private ImageView mPicker;

    private float mAngleY;
    private View mMore;

    private boolean rewIconFlag;
    private boolean ffIconFlag;
    private boolean mAutoIncrement;
    private boolean mAutoDecrement;

    private TextView mVolumeIconText;

    private ImageView capturedFrameImageView;
    private LinearLayout captureLeftButton;
    private LinearLayout captureRightButton;
    private LinearLayout captureButton;
    private TextView review_speed;
    private ImageView ffButton;
    private ImageView rewButton;
    public TextView mReset;

    RelativeLayout llVolumeController;
    VerticalSeekBar volumeSeekBar;

    private float preRate;

    Handler playFlagHandler;
    Runnable playFlagRunnable;
    Handler LongPressHandler;
    Runnable LongPressRunnable;
    Handler pauseHandler;
    Runnable pauseRunnable;
    View.OnClickListener modeClicked;
    Handler repeatUpdateHandler;
    Runnable RptUpdater;


    // Builds the whole screen. It inflates the layout, wires the controls, starts the GL renderer
    // and sets up volume and rotation. It expects mContext, modeClicked, the handlers and preRate
    // to be set beforehand.
    public void initgui() {

        // Must come first: every findViewById below looks up views in this layout.
        setContentView(R.layout.activity_media_player_preview);

        mgk_progress = (RelativeLayout) findViewById(R.id.mgk_progress);
        mgk_progress.setBackgroundResource(android.R.color.black);

        mgk_progress.setVisibility(View.VISIBLE);


        // MOTION VIEW
        mButtonMotion = (ImageView) findViewById(R.id.btn_motion);

        mTVMotion = (TextView) findViewById(R.id.tv_motion);

        mllMotion = (LinearLayout) findViewById(R.id.ll_motion);
        mllMotion.setBackgroundResource(R.drawable.ripple_effect_rect);
        mllMotion.setContentDescription(getResources().getString(R.string.TS_MOTION_VIEW_BUTTON_ABB) + " " +
                getResources().getString(R.string.SS_BUTTON_T_TTS));
        // SWITCH MODE
        mSwitchMode = (LinearLayout) findViewById(R.id.ll_switch);
        // MORE
        mMore = findViewById(R.id.btn_more);
        VoiceAssistantUtil.setButton(getApplicationContext(), mMore, new int[]{R.string.TS_MORE_BUTTON_ABB2});
        mMore.setVisibility(View.GONE);
        // VOLUME
        mMute = (ImageView) findViewById(R.id.btn_mute);
        // NAME
        mtvImgname = (TextView) findViewById(R.id.tv_img_name);
        // mContext has to be set before initgui; it is also read for the toast density below.
        TextUtil.applyUpToLargeTextLevel(mContext, mtvImgname);
        // REQUEST PLAYBACK
        mPlayBackDirection = (TextView) findViewById(R.id.tv_playback_direction);
        mPlayBackDirection.setOnClickListener(this);
        // ROTATE MODE
        rotateButton = (ImageView) findViewById(R.id.btn_rotate);

        topPanel = (RelativeLayout) findViewById(R.id.ll_top_panel_v);
        bottomPanel = (LinearLayout) findViewById(R.id.ll_bottom_panel);

        // SWITCH MODE PANEL
        mSwitchViewLayout = (RelativeLayout) findViewById(R.id.switch_view_layout);

        mPicker = (ImageView) findViewById(R.id.img_picker);

        mDualView = (LinearLayout) findViewById(R.id.ll_dual);
        mPanoramaView = (LinearLayout) findViewById(R.id.ll_panorama);
        m360View = (LinearLayout) findViewById(R.id.ll_360);
        mRoundView = (LinearLayout) findViewById(R.id.ll_round);
        mStretchedView = (LinearLayout) findViewById(R.id.ll_stretch);

        // modeClicked is read here, so it must be assigned before initgui runs. A null value
        // leaves these rows with no click handler.
        mDualView.setOnClickListener(modeClicked);
        mPanoramaView.setOnClickListener(modeClicked);
        m360View.setOnClickListener(modeClicked);
        mRoundView.setOnClickListener(modeClicked);
        mStretchedView.setOnClickListener(modeClicked);


        // VOLUME CONTROL PANEL
        mVolumeIconText = (TextView) findViewById(R.id.volume_icon_text);

        mReset = (TextView) findViewById(R.id.reset_view_button);
        VoiceAssistantUtil.setButton(getApplicationContext(), mReset, new int[]{R.string.TS_RESET_VIEW_BUTTON_ABB});
        mReset.setOnClickListener(this);

        // Both panels start hidden; setPanelVisibility(false) below applies the same hidden state.
        bottomPanel.setVisibility(View.GONE);
        topPanel.setVisibility(View.GONE);

        // BOTTOM PANEL's Child.
        playPauseLayout = (RelativeLayout) findViewById(R.id.ll_play_pause);
        playPauseLayout.setContentDescription(getResources().getString(R.string.TS_PAUSE_BUTTON_ABB3) + " " +
                getResources().getString(R.string.SS_BUTTON_T_TTS));
        btn_img_play_pause = (Button) findViewById(R.id.btn_img_play_pause);

        btn_img_play_pause.setOnClickListener(this);

        playPauseLayout.setContentDescription("pause button");

        mBtnList = (ImageView) findViewById(R.id.btn_list);
        mSwitchMode.setBackgroundResource(R.drawable.ripple_effect_rect);

        mTvList = (TextView) findViewById(R.id.tv_list);

        mSpeedText = (TextView) findViewById(R.id.speed_text);
        mSpeedText.setVisibility(View.GONE);

        mBtnList.setImageResource(R.drawable.gallery_ic_detail_vr);
        mTvList.setText(R.string.TS_360_VIEW_BUTTON_ABB);
        VoiceAssistantUtil.setButton(this, mSwitchMode, new int[]{R.string.SS_360_DEGREE_VIEW_TBOPT});
        // MIDDLE PANEL's Child.

        ffButton = (ImageView) findViewById(R.id.ffButton);
        ll_ffButton = (RelativeLayout) findViewById(R.id.ll_ffButton);
        VoiceAssistantUtil.setButton(getApplicationContext(), ll_ffButton, new int[]{R.string.SS_NEXT});
        ll_ffButton.setVisibility(View.GONE);


        rewButton = (ImageView) findViewById(R.id.rewButton);
        ll_rewButton = (RelativeLayout) findViewById(R.id.ll_rewButton);
        ll_rewButton.setVisibility(View.GONE);


        middlePanel = (RelativeLayout) findViewById(R.id.rl_middle_panel_capture);
        mTxtCenterPanelCapture = findViewById(R.id.txt_center_panel_capture);
        middlePanel2 = (RelativeLayout) findViewById(R.id.rl_middle_panel2_capture);

        capturedFrameImageView = (ImageView) findViewById(R.id.capturedFrameImageView);

        captureLeftButton = (LinearLayout) findViewById(R.id.btn_capture_left);

        captureRightButton = (LinearLayout) findViewById(R.id.btn_capture_right);

        captureButton = (LinearLayout) findViewById(R.id.btn_capture);

        review_speed = (TextView) findViewById(R.id.review_speed);
        review_speed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {

                // The flag is raised before the dialog is shown. RptUpdater is also removed so it
                // does not run while the dialog is open.
                popupShowFlag = true;

                showPlaySpeedDialog();

                if (mIsTaped) {
                    repeatUpdateHandler.removeCallbacks(RptUpdater);
                }

                setPanelVisibility(false);
            }
        });

        mSeekbar = (SeekBar) findViewById(R.id.seekBar);

        mAbsSeekBarWrapper = AbsSeekBarWrapper.create(getApplicationContext(), mSeekbar);

        // The fluid seek bar and the thumb tint are applied only on Android M and later. Older
        // devices keep the default thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ColorStateList colorStateList = colorToColorStateList(getResources().getColor(R.color.listview_background_color));
            mAbsSeekBarWrapper.setFluidEnabled(true);
            mSeekbar.setThumbTintList(colorStateList);
        }
        startTimeTextView = (TextView) findViewById(R.id.startTimeTextView);
        endTimeTextView = (TextView) findViewById(R.id.endTimeTextView);
        // Both labels start at zero until the renderer reports a duration and position.
        startTimeTextView.setText(TimeFormatUtil.getTimeString(0));
        endTimeTextView.setText(TimeFormatUtil.getTimeString(0));

        mPlayPause = (ImageView) findViewById(R.id.img_play_pause);
        mPlayPause.setBackgroundResource(R.drawable.video_player_pause);
        btn_img_play_pause.setContentDescription(getResources().getString(R.string.TS_PAUSE_BUTTON_ABB3));
        mPlayPause.setOnClickListener(this);

        setPanelVisibility(false);
        // A rate other than 1.0 is shown as a label, e.g. 0.5f prints "0.5x" and 2.0f prints
        // "2.0x". At normal speed the label is hidden.
        if (preRate != 1.0f) {
            review_speed.setVisibility(View.VISIBLE);
            review_speed.setText(preRate + "x");
        } else {
            review_speed.setVisibility(View.GONE);

        }

        mMute.setBackgroundResource(R.drawable.ripple_effect_oval);
        rotateButton.setBackgroundResource(R.drawable.ripple_effect_oval);

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            ffButton.setImageResource(R.drawable.video_control_btn_fast_forward);
            rewButton.setImageResource(R.drawable.video_control_btn_rewind);


        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            ffButton.setImageResource(R.drawable.video_control_btn_fast_forward);
            rewButton.setImageResource(R.drawable.video_control_btn_rewind);

        }

        // An orientation that is neither landscape nor portrait leaves
        // mOrientationPortraitPlayerPreview unchanged.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mOrientationPortraitPlayerPreview = false;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientationPortraitPlayerPreview = true;
        }

        // Runs after the orientation flag above has been set for this configuration.
        guiSpecOnConfigChange();

        // TOP PANEL's Child. On click listener
        mSwitchMode.setOnClickListener(this);

        mMute.setOnClickListener(this);

        mMore.setOnClickListener(this);

        mllMotion.setOnClickListener(this);

        rotateButton.setOnClickListener(this);

        captureLeftButton.setOnClickListener(this);

        captureButton.setOnClickListener(this);

        captureRightButton.setOnClickListener(this);
        // MIDDLE PANEL's Child. On click listeners

        ffButton.setOnClickListener(this);
        ll_ffButton.setOnClickListener(this);


        ffButton.setOnTouchListener(new OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mIsPanelVisibile) {

                        ffIconFlag = false;
                        if (mIsTaped) {
                            repeatUpdateHandler.removeCallbacks(RptUpdater);
                        }


                        ffButton.setBackgroundResource(R.drawable.ripple_effect_oval);
                        // Records whether playback was running when the press began. A null
                        // renderer counts as playing. ACTION_UP uses this to choose between
                        // resuming and pausing.
                        if (mVideoPreviewRenderer == null || mVideoPreviewRenderer.isPlaying()) {
                            playFlag = true;
                        } else {
                            playFlag = false;
                        }
                        // The music stream stays muted while the button is held at 0.1x. ACTION_UP
                        // unmutes it and restores rate 1.0, so every press path has to reach
                        // ACTION_UP.
                        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        am.setStreamMute(AudioManager.STREAM_MUSIC, true);
                        down = System.currentTimeMillis();
                        mAutoIncrement = true;
                        if (mVideoPreviewRenderer != null)
                            mVideoPreviewRenderer.setRate(0.1f);

                        // Both runnables are removed on ACTION_UP. A press released within 500 ms
                        // therefore never runs playFlagRunnable or LongPressRunnable.
                        playFlagHandler.postDelayed(playFlagRunnable, 500);
                        LongPressHandler.postDelayed(LongPressRunnable, 500);

                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (mIsPanelVisibile) {

                        playFlagHandler.removeCallbacks(playFlagRunnable);
                        LongPressHandler.removeCallbacks(LongPressRunnable);

                        if (mIsTaped) {
                            // RptUpdater was removed on ACTION_DOWN so it cannot run mid-press. It
                            // is re-armed here 3000 ms after release, and only when mIsTaped is
                            // set.
                            repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                        }

                        ffButton.setBackgroundResource(R.color.color_app_00000000);
                        if (VideoPlayer360PreviewActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ffButton.setImageResource(R.drawable.video_control_btn_fast_forward);
                        } else if (VideoPlayer360PreviewActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            ffButton.setImageResource(R.drawable.video_control_btn_fast_forward);
                        }
                        // If playback was running at the press, the flag is simply cleared.
                        // Otherwise the paused state is applied again, with playIconFlag set
                        // before methodPlayPause is called.
                        if (playFlag) {
                            playFlag = false;

                        } else {
                            playIconFlag = true;
                            methodPlayPause();
                            if (mVideoPreviewRenderer != null) {
                                mVideoPreviewRenderer.pause();
                            }
                            isMediaPlaying = true;
                        }
                        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        am.setStreamMute(AudioManager.STREAM_MUSIC, false);
                        if (mVideoPreviewRenderer != null)
                            mVideoPreviewRenderer.setRate(1.0f);
                        mAutoIncrement = false;
                        // a long press hides the speed indicator and consumes the event
                        if ((System.currentTimeMillis() - down) > 500) {

                            mSpeedText.setVisibility(View.GONE);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        rewButton.setOnClickListener(this);
        ll_rewButton.setOnClickListener(this);

        rewButton.setOnTouchListener(new OnTouchListener() {
            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mIsPanelVisibile) {

                        // REW CHECK BOX
                        rewIconFlag = false;
                        if (mIsTaped) {
                            repeatUpdateHandler.removeCallbacks(RptUpdater);
                        }


                        rewButton.setBackgroundResource(R.drawable.ripple_effect_oval);
                        if (mVideoPreviewRenderer == null || mVideoPreviewRenderer.isPlaying()) {
                            playFlag = true;
                        } else {
                            playFlag = false;
                        }
                        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        // Same mute and 0.1x rate as fast forward, undone on ACTION_UP.
                        am.setStreamMute(AudioManager.STREAM_MUSIC, true);
                        down = System.currentTimeMillis();
                        mAutoDecrement = true;
                        if (mVideoPreviewRenderer != null) {
                            mVideoPreviewRenderer.setRate(0.1f);
                        }

                        playFlagHandler.postDelayed(playFlagRunnable, 500);
                        LongPressHandler.postDelayed(LongPressRunnable, 500);

                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (mIsPanelVisibile) {

                        playFlagHandler.removeCallbacks(playFlagRunnable);
                        LongPressHandler.removeCallbacks(LongPressRunnable);

                        if (mIsTaped) {
                            repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                        }

                        rewButton.setBackgroundResource(R.color.color_app_00000000);
                        if (VideoPlayer360PreviewActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            rewButton.setImageResource(R.drawable.video_control_btn_rewind);
                        } else if (VideoPlayer360PreviewActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            rewButton.setImageResource(R.drawable.video_control_btn_rewind);
                        }
                        // Unlike fast forward, a press that began during playback resumes it here.
                        // One that began paused re-pauses.
                        if (playFlag) {
                            playIconFlag = false;
                            methodPlayPause();
                            if (mVideoPreviewRenderer != null) {
                                mVideoPreviewRenderer.play();
                            }
                            isMediaPlaying = false;

                            playFlag = false;
                        } else {
                            playIconFlag = true;
                            methodPlayPause();
                            if (mVideoPreviewRenderer != null) {
                                mVideoPreviewRenderer.pause();
                            }
                            isMediaPlaying = true;
                        }
                        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        am.setStreamMute(AudioManager.STREAM_MUSIC, false);
                        if (mVideoPreviewRenderer != null)
                            mVideoPreviewRenderer.setRate(1.0f);
                        mAutoDecrement = false;
                        // a long press hides the speed indicator and consumes the event
                        if ((System.currentTimeMillis() - down) > 500) {

                            mSpeedText.setVisibility(View.GONE);
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        // MIDDLE PANEL2's Child. On touch listeners

        captureLeftButton.setOnTouchListener(new OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                    }
                    am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    am.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    // Playback is only restarted when the bar is not already at the start. At
                    // progress 0 the renderer is just seeked to 0.
                    if (mSeekbar.getProgress() != 0) {
                        if (mVideoPreviewRenderer != null) {
                            mVideoPreviewRenderer.play();
                            mVideoPreviewRenderer.setRate(0.1f);
                        }
                    }
                    // Steps back 1000 seek-bar progress units. When that would go below zero, it
                    // clamps to the start and sets the bar to 0 directly, so the progress never
                    // goes negative.
                    if (mSeekbar.getProgress() < 1000) {
                        if (mVideoPreviewRenderer != null) {
                            mVideoPreviewRenderer.seekToProgress(0);
                        }
                        mSeekbar.setProgress(0);
                    } else {
                        if (mVideoPreviewRenderer != null) {
                            mVideoPreviewRenderer.seekToProgressX(-1000);
                        }
                    }
                    // pauseRunnable runs 100 ms into the hold. ACTION_UP removes it, so a release
                    // inside 100 ms never runs it, and the renderer is paused there instead.
                    pauseHandler.postDelayed(pauseRunnable, 100);

                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (mIsTaped) {
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }

                    am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    am.setStreamMute(AudioManager.STREAM_MUSIC, false);

                    // The hold is over: the pending pause is dropped, and the renderer goes back
                    // to rate 1.0 and is paused on the stepped frame.
                    pauseHandler.removeCallbacks(pauseRunnable);

                    if (mVideoPreviewRenderer != null) {
                        mVideoPreviewRenderer.setRate(1.0f);
                        mVideoPreviewRenderer.pause();
                    }

                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.manager_custom_toast,
                            (ViewGroup) findViewById(R.id.toast_layout_root));

                    TextView text = (TextView) layout.findViewById(R.id.text);

                    // Shows which way the frame moved, placed higher above the bottom in portrait
                    // than in landscape.
                    text.setText(getResources().getString(R.string.SS_PREVIOUS_FRAME));

                    float density = mContext.getResources().getDisplayMetrics().density;

                    Toast toast = new Toast(getApplicationContext());

                    if (VideoPlayer360PreviewActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Converts dp to pixels, rounding to nearest. At density 2.75, 68 dp gives
                        // 68 * 2.75 + 0.5 = 187.5, which becomes 187 px; the portrait 115 dp gives
                        // 316 px.
                        toast.setGravity(Gravity.BOTTOM, 0, (int) (68 * density + 0.5f));
                    } else {
                        toast.setGravity(Gravity.BOTTOM, 0, (int) (115 * density + 0.5f));
                    }

                    toast.setDuration(Toast.LENGTH_SHORT);

                    toast.setView(layout);

                    toast.show();

                }

                return false;
            }
        });

        captureRightButton.setOnTouchListener(new OnTouchListener() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                    }
                    am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    am.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    if (mVideoPreviewRenderer != null) {
                        mVideoPreviewRenderer.play();
                        mVideoPreviewRenderer.setRate(0.1f);
                        mVideoPreviewRenderer.seekToProgressX((int) 1000);
                    }
                    // Same 100 ms rule as the previous-frame button: the release removes
                    // pauseRunnable and pauses the renderer itself.
                    pauseHandler.postDelayed(pauseRunnable, 100);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (mIsTaped) {
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }
                    am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    am.setStreamMute(AudioManager.STREAM_MUSIC, false);

                    pauseHandler.removeCallbacks(pauseRunnable);
                    if (mVideoPreviewRenderer != null) {
                        mVideoPreviewRenderer.setRate(1.0f);
                        mVideoPreviewRenderer.pause();
                    }
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.manager_custom_toast,
                            (ViewGroup) findViewById(R.id.toast_layout_root));

                    TextView text = (TextView) layout.findViewById(R.id.text);

                    text.setText(getResources().getString(R.string.SS_NEXT_FRAME));

                    float density = mContext.getResources().getDisplayMetrics().density;

                    Toast toast = new Toast(getApplicationContext());
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        toast.setGravity(Gravity.BOTTOM, 0, (int) (68 * density + 0.5f));
                    } else {
                        toast.setGravity(Gravity.BOTTOM, 0, (int) (115 * density + 0.5f));
                    }

                    toast.setDuration(Toast.LENGTH_SHORT);

                    toast.setView(layout);

                    toast.show();

                }
                return false;
            }
        });

        // Every session starts facing the front with no vertical angle.
        mInitialViewFront = true;
        mViewFront = true;

        mAngleY = 0f;
        try {// GET MEDIA NAME FROM OTHER ACTIVITY.
            String mediaPlayerPreviewName = mMLPreviewMediaName;
            if (mMLPreviewMediaName != null) {
                Trace.d(Trace.Tag.GL, "mgk==> Media Name: " + mediaPlayerPreviewName);
                if (mediaPlayerPreviewName.length() > 0) {
                    // This drops everything from the last dot, so "clip.mp4" shows as "clip". A
                    // name with no dot gives lastIndexOf -1, and substring throws; the catch below
                    // logs it and leaves the label's text unchanged.
                    mtvImgname.setText(mediaPlayerPreviewName.substring(0, mediaPlayerPreviewName.lastIndexOf(".")));
                } else {
                    Trace.e(Trace.Tag.GL, "mgk==> Media Name: NULL");
                }
            }
        } catch (Exception e) {
            Trace.e(Trace.Tag.COMMON, e.getMessage());
        }
        /* INITIALIZE SURFACE VIEW */

        mGlSurfaceView = (GLVideoSurfaceView) findViewById(R.id.glSurfaceViewID);

        // GLSurfaceView needs the client version set before setRenderer, and the render mode set
        // only after it. Reordering these three calls throws.
        mGlSurfaceView.setEGLContextClientVersion(2);
        // The renderer is given the seek bar, the time labels and the play/pause icon, so it
        // updates them during playback.
        mVideoPreviewRenderer = new GLVideoPreviewRenderer(this, mGlSurfaceView, 1, null, mSeekbar,
                startTimeTextView, endTimeTextView, mPlayPause);

        // This activity receives the renderer's seek events through SeekCallback.
        mVideoPreviewRenderer.setSeekCallback(this);

        mVideoPreviewRenderer.setVideo(mWidth, mHeight);
        mVideoPreviewRenderer.setLayoutForSeekBar(findViewById(R.id.seekBar));

        mGlSurfaceView.setRenderer(mVideoPreviewRenderer);
        mGlSurfaceView.setOnTouchListener(this);
        // In this mode a frame is drawn only when requested, so the first frame is asked for right
        // away.
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGlSurfaceView.requestRender();

        // A nonzero saved position is handed back to the new renderer. A position of 0 leaves
        // playback at the start.
        if (mediaPlayerSeekTo != 0 && mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.onConfigurationChanged((int) mediaPlayerSeekTo);
        }

        volumeSeekBar = (VerticalSeekBar) findViewById(R.id.volumeSeekBar);
        // findViewById returns null when the layout has no such view. Each use of volumeSeekBar is
        // guarded for that.
        if (null != volumeSeekBar) {
            volumeSeekBar.setHovered(false);
        }


        am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // Final so the seek-bar listener below can capture it. It is also the divisor for the
        // percentage, so it must be read before any listener call.
        final int max_volume_level = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolumeLevel = am.getStreamVolume(AudioManager.STREAM_MUSIC);

        setVolumeImage(currentVolumeLevel);

        if (volumeSeekBar != null) {
            volumeSeekBar.setMax(max_volume_level);
            volumeSeekBar.setProgress(currentVolumeLevel);

            volumeSeekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            // Sets the level without the system's feedback sound or vibration.
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                            // Reads the level back instead of using progress, so the icon and
                            // description follow whatever level the stream actually holds after
                            // the set.
                            int volumeLevel = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                            // Turns the level into a whole percentage for the spoken description.
                            // Level 7 of a maximum of 15 gives 46.67, cast to 46, so the text
                            // reads "volume button46percent". Integer division is avoided by the
                            // float cast.
                            float volumeUsingRatio = ((float) volumeLevel / max_volume_level) * 100;
                            mMute.setContentDescription("volume button" + (int) volumeUsingRatio + "percent\u00a0");
                            // The hovered state is shown only at level 10 or above, and only while
                            // a wired or Bluetooth headset flag is set. Below 10 it is always
                            // cleared.
                            if (volumeLevel >= 10) {
                                if (headSetPlugged || BTheadSetPlugged) {
                                    volumeSeekBar.setHovered(true);
                                } else {
                                    volumeSeekBar.setHovered(false);
                                }
                            } else {
                                volumeSeekBar.setHovered(false);
                            }

                            setVolumeImage(volumeLevel);
                        }

                        @Override
                        public void onStartTrackingTouch(SeekBar seekBar) {
                        }

                        @Override
                        public void onStopTrackingTouch(SeekBar seekBar) {
                        }
                    });
        }

        llVolumeController = (RelativeLayout) findViewById(R.id.llVolumeController);
        llVolumeController.setVisibility(View.GONE);


        // A system auto-rotate value of 1 hides the manual rotate button. A missing setting
        // defaults to 0, which shows it.
        if (android.provider.Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
            rotateButton.setVisibility(View.GONE);
        } else {
            rotateButton.setVisibility(View.VISIBLE);
        }


		/* DEFAULT ROTATION STATE */

        if (motion_view_flag) {
            mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view);
        } else {
            mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);
        }

        // Keeps the switch panel aligned when a display cutout changes height on rotation.
        implementCutout(topPanel, bottomPanel, topPanel, bottomPanel, new OrientationChangedWithCutoutListener() {
            @Override
            public void onOrientationChangedWithCutout(int oldCutoutHeight, int newCutoutHeight) {
                adjustSwitchPanelWithCutout(oldCutoutHeight, newCutoutHeight);
            }
        });
        // Runs last, after every view and listener above exists.
        getScreenRotationOnPhone();
        initOrientationChangeListener();

    }
}
