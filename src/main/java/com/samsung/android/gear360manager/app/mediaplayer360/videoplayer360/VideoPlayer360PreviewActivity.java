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
import android.content.res.ColorStateList;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import com.samsung.android.gear360manager.util.DeviceUtil;
import android.annotation.SuppressLint;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.Toast;
import com.samsung.android.gear360manager.util.TextUtil;
import com.samsung.android.gear360manager.util.TimeFormatUtil;
import com.samsung.android.libplatformwrapper.AbsSeekBarWrapper;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore.Images;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.WindowManager;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.mediaplayer360.trimActivity.TrimActivity;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.TelephonyUtil;
import java.io.File;
import java.util.Locale;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.session.MediaSession;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.OrientationEventListener;
import android.webkit.MimeTypeMap;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Environment;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import android.content.ContentUris;
import android.content.DialogInterface;
import android.graphics.Point;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Window;
import android.app.Service;
import android.media.MediaMetadataRetriever;
import android.view.Surface;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.libplatformwrapper.StatusBarManagerWrapper;
import java.util.Date;
import android.hardware.SensorManager;
import android.media.session.PlaybackState;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import com.samsung.android.gear360manager.util.Utils;
import android.os.Message;
import java.lang.ref.WeakReference;

/**
 * Implements SeekCallback so the renderer can report seekStarted, seekEnded and initialized back
 * here. The same instance is the click listener for nearly every control and the touch listener of
 * the GL surface, so onClick and onTouch switch on view ids or event actions.
 */
@SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
public class VideoPlayer360PreviewActivity extends BaseGalleryActivity implements View.OnClickListener,
        SurfaceHolder.Callback, View.OnTouchListener, SeekCallback {
        // Font scale read in onCreate; the configuration receiver finishes the activity as soon as
        // the current fontScale no longer equals it.
        private static float mAppFontScale;
        // Static, so the static MyVideoPreViewHandler reads it directly; compared throughout to
        // pick how drags map to angles, which reset zoom applies and which entry the switch panel
        // highlights.
        public static ViewMode mViewMode;
        public static boolean mFromUser = false;
        // Shared AudioManager. initgui assigns it before the volume code uses it, and the
        // fast-forward, rewind and frame-step touch handlers assign it again before muting or
        // unmuting the music stream.
        AudioManager am;
        private LinearLayout bottomPanel;
        private ImageView ffButton;

    // Volume Controller
        RelativeLayout llVolumeController;
        // Set to this in onCreate and used as the owner of the speed and details dialogs.
        private Activity mActivity;
        private ImageView mBtnList;
        // Application context assigned early in onCreate; initgui, guiSpecOnConfigChange and the
        // toasts read it, so initgui must not run before that assignment.
        private Context mContext;
    // VIDEO GL SURFACE VIEW
        private GLSurfaceView mGlSurfaceView;
        private MdnieManagerWrapper mMdnieManagerWrapper;
        private SeekBar mSeekbar;
        private TextView mSpeedText;
        private LinearLayout mSwitchMode;
        private RelativeLayout mSwitchViewLayout;
        private View mTxtCenterPanelCapture;

    //For 360 Video Play Activity
        private GLVideoPreviewRenderer mVideoPreviewRenderer;
        private TextView mVolumeIconText;
        private RelativeLayout middlePanel;
        private ImageView rewButton;
        private ImageView rotateButton;
    // FOR BOTTOM CONTROL PANEL
        private RelativeLayout topPanel;
        // Set when window focus is lost while a popup is showing and playback was paused for it;
        // on regaining focus, playback resumes if mIsVideoPlaying and audio focus allow.
        public boolean onWindowFocusFlag = false;
        // Raised by every dismiss path of the speed and playback-direction dialogs; the next focus
        // gain consumes it and restores the state saved in isPlaying. popupShowFlag, set before a
        // popup opens, is what makes the focus loss pause and record that state.
        public boolean popUpDissmissFlag = false;
    // POPUP SHOW FLAG
        public boolean popupShowFlag = false;
        public boolean mIsPressNP = false;
        // Whether the user means the video to play: methodPlayPause sets it on each real state
        // change, onDestroy resets it to true, and dialog dismissals and onActivityResult read it
        // to decide whether to resume.
        public boolean mIsVideoPlaying = true;
        // stopVideoPreview passes 8569 literally as its result code, the same number held here.
        private final int CAPTURE_IMAGE_RESULT_CODE = 8569;
        // Guards HomeKeyPressDetector so its receiver is registered at most once and unregistered
        // only while registered.
        public boolean mHomeKeyRecieverRegistered = false;
        // Which lens direction counts as front; the playback-direction dialog flips it on Save,
        // and handler message 13 uses it to choose between yaw 0 and yaw 180 as the resting view.
        public boolean mViewFront = true;
        public boolean mInitialViewFront = true;
        // Request handed to methodPlayPause: true asks to pause, false asks to play.
        // methodPlayPause flips it after a real change, so callers normally assign it just before
        // calling; onResume instead relies on the value that the pause in onPause left behind.
        public boolean playIconFlag = true;
        // Set when an alarm broadcast paused a playing video; the next audio-focus gain clears it
        // and resumes playback.
        public boolean mAlarmFlag = false;
        // Set when status-bar expansion paused playback, so that only those pauses are undone when
        // the bar collapses or focus returns.
        public boolean mStatusFlag = false;
        // Whether the renderer's motion view is running; ll_motion toggles it, and mode switches
        // copy it into mSpherMotion before forcing it off.
        public boolean motion_flag = false;
        // Becomes true once motion was on when leaving for round, stretched, dual or panorama
        // view; 360 and stretched view then re-apply motion_view_flag and restart the renderer's
        // sensors.
        public boolean mSpherMotion = false;
        // The user's last motion choice; flat modes force motion_flag off but leave this, so a
        // later switch back to 360 or stretched view can restore it.
        private boolean motion_view_flag = false;
        // True after a single tap revealed the panels and armed the auto-hide timer; handlers
        // re-post RptUpdater only while it is set, and RptUpdater clears it when it hides the
        // panels.
        public boolean mIsTaped = false;
        // Whether the top and bottom panels are shown; most buttons act only while it is true.
        public boolean mIsPanelVisibile = false;
        public Dialog progressDialog = null;
        // Set by onPause when it paused a playing video; onResume clears it and calls
        // methodPlayPause with the flag onPause left at false, which takes the play path and
        // resumes.
        public boolean mIsOnPausePlaying = false;
        // Mirrors the current orientation; initgui, guiSpecOnConfigChange, onConfigurationChanged
        // and getScreenRotationOnPhone all write it.
        public boolean mOrientationPortraitPlayerPreview = false;
        // The 1.4 and 1.0 here equal the literal zoom values that onCreate, the reset button and
        // handler message 12 use for SPHERE and for the flat modes.
        private final float VR_MODE_INITIAL_SIZE_COEF = 1.4f;
        private final float DUAL_MODE_INITIAL_SIZE_COEF = 1.0f;
    // SPECIFIC KEYS FOR SEEK BAR
        private RelativeLayout mgk_progress = null;
        private RelativeLayout playPauseLayout = null;
        private Dialog mPlaybackDirectionDialog = null;
    // PLAY/PAUSE KEYS
        private Boolean playFlag = false;
        // playFlag, just above, records whether playback was running when fast-forward or rewind
        // was pressed and decides the state restored on release; playFlagCall is set only when an
        // incoming ring paused playback, so returning to idle resumes just those pauses.
        private Boolean playFlagCall = false;
        private Dialog PlaySpeedDialog = null;
        private Dialog detailsDialog = null;
        // One event object mutated by zoom, drag and reset code and handed to the renderer each
        // time; fScale carries over between gestures, while the angles are derived from each new
        // delta.
        private GLVectorEvent mUiVector = new GLVectorEvent();
        // Rebuilt by the more button in the order that myListener's positions assume.
        private List<HashMap<String, Object>> dataForMore = new ArrayList<HashMap<String, Object>>();
        private List<HashMap<String,Object>> dataForView=new ArrayList<HashMap<String,Object>>();
        // Records that playback was running when window focus was lost; a later focus gain resumes
        // it if audio focus is held, and onPause clears it so a focus loss seen before pausing
        // does not restart the video later.
        private boolean hasFocusPlayOnly = false;
        // Blocks opening a second playback-direction dialog until Save, Cancel or back clears it.
        private boolean mPlaybackDirectionMenuPressed = false;
        // Wired and Bluetooth headset presence; with either set and the volume at 10 or more the
        // volume bar is drawn hovered, and the headset progress drawable is used.
        private boolean headSetPlugged = false;
        private boolean BTheadSetPlugged = false;
        // Makes the frame split into bm1 and bm2 happen only on the first opening of the
        // playback-direction dialog.
        private boolean mFirstTime = false;
        // Set by the first back press and cleared 2000 ms later; a second press inside that window
        // leaves the player.
        private boolean doubleBackToExitPressedOnce = false;
        // When nonzero, initgui hands it to the renderer's onConfigurationChanged right after
        // creating the renderer.
        private int mediaPlayerSeekTo = 0;
    // MEDIA PLAYER VARIABLES
        private boolean isMediaPlaying = false;
        // isMediaPlaying, declared above, is set true on methodPlayPause's pause path and false on
        // its play path, and mIsVideoPlaying is derived from it; isPlaying is a snapshot, taken on
        // focus loss while a popup shows, of whether the renderer was playing.
        private boolean isPlaying = false;
        // Set when a frame capture paused a playing video, so the 3000 ms restore runnable
        // restarts it; onConfigurationChanged also treats it as playing.
        private boolean wasPlaying = false;
        // Direction flags for LongPressRunnable, set on press and cleared on release of
        // fast-forward and rewind.
        private boolean mAutoIncrement = false;
        private boolean mAutoDecrement = false;
        // Let LongPressRunnable set the button icon and show the speed label only on its first
        // tick; each press resets the matching flag.
        private boolean rewIconFlag = false;
        private boolean ffIconFlag = false;
        // rate is the speed being previewed in the dialog, preRate the last committed one and
        // preProgress its seek-bar position; position 5 maps to 1.0x.
        private float rate = 1.0f;
        private float preRate = 1.0f;
        private int preProgress = 5;
        // Whether the frame-capture panel is enabled; RptUpdater and onActivityResult re-show
        // middlePanel while it is.
        private boolean mCaputureVisibility = false;
        // Bounds applied to mUiVector.fScale in onTouchZoom.
        private float mMaxScale = 2.0f;
        private float mMinScale = 1.0f;

        Handler playFlagHandler = new Handler();
        // Runs 500 ms after a fast-forward or rewind press; if the renderer is paused it starts
        // playing, so the 0.1 rate set on press shows frames while the button is held.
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
        // Each tick steps 2000 progress units and re-posts itself every 300 ms until the button is
        // released or an end of the video is reached; the first tick comes 500 ms after the press.
        Runnable LongPressRunnable = new Runnable() {
            @Override
            public void run() {

                if (mAutoIncrement) {
                    // First tick only: set the button image and reveal the speed label.
                    if (!ffIconFlag) {
                        ffIconFlag = true;
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ffButton.setImageResource(R.drawable.video_control_btn_fast_forward);

                        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            ffButton.setImageResource(R.drawable.video_control_btn_fast_forward);

                        }
                        mSpeedText.setVisibility(View.VISIBLE);
                    }

                    // (max / 1000) * 1000 rounds the maximum down to a whole thousand: with max
                    // 65432 the end counts as reached once progress is 65000 or more, and the seek
                    // then lands exactly on 65432.
                    if (mSeekbar.getProgress() >= (mSeekbar.getMax() / 1000) * 1000) {
                        if (mVideoPreviewRenderer != null) {
                            mVideoPreviewRenderer.seekToProgress(mSeekbar.getMax());
                        }
                        mSeekbar.setProgress(mSeekbar.getMax());
                        // Paused at press: stop at the end, show the play icon and stop repeating.
                        // Otherwise the video was playing, and reaching the end closes the player.
                        if(!playFlag) {
                            playIconFlag = true;
                            methodPlayPause();
                            if (mVideoPreviewRenderer != null)
                                mVideoPreviewRenderer.pause();
                            isMediaPlaying = true;
                            LongPressHandler.removeCallbacks(LongPressRunnable);
                        }else{
                            if (mVideoPreviewRenderer != null)
                                mVideoPreviewRenderer.pause();
                            // The press muted the music stream, so unmute before leaving; then
                            // release the player, clear panel state and pending runnables, and
                            // finish without a transition.
                            am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                            am.setStreamMute(AudioManager.STREAM_MUSIC, false);
                            if (mVideoPreviewRenderer != null) {
                                mVideoPreviewRenderer.destroyPlayer();
                                motion_flag = false;
                                motion_view_flag = false;
                            }
                            mIsTaped = false;
                            mIsPanelVisibile = false;
                            repeatUpdateHandler.removeCallbacks(RptUpdater);
                            LongPressHandler.removeCallbacks(LongPressRunnable);
                            finish();
                            overridePendingTransition(0, 0);
                        }
                    } else {

                        // Not yet at the end: jump 2000 units forward from the current position
                        // and schedule the next step.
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

                    // Within 2000 units of the start a further step would pass zero, so clamp to
                    // 0, pause with the play icon and stop repeating.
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
                        // Panels stay up while paused at the start, so the pending auto-hide is
                        // cancelled.
                        if (mIsTaped) {
                            repeatUpdateHandler.removeCallbacks(RptUpdater);
                        }

                    } else {
                        // Step 2000 units back and schedule the next step.
                        if (mVideoPreviewRenderer != null)
                            mVideoPreviewRenderer.seekToProgressX(-2000);
                        LongPressHandler.postDelayed(LongPressRunnable, 300);


                    }
                }

            }
        };
        Handler pauseHandler = new Handler();
        // Posted 100 ms after a frame-step press that played at 0.1 speed; it restores normal
        // speed and pauses, which ends the short advance.
        Runnable pauseRunnable = new Runnable() {
            @Override
            public void run() {
                if (mVideoPreviewRenderer != null) {
                    mVideoPreviewRenderer.setRate(1.0f);
                    mVideoPreviewRenderer.pause();
                }
            }
        };
        // 1 by default and 2 for the action-camera tab; it changes which entries the more list
        // holds and therefore what each position in myListener means.
        private int tab = 1;
        // True for footage whose width is twice its height; selects SPHERE with the motion button,
        // shows the view-switch button and gates the motion icon in initialized.
        private boolean dualLense = false;
        // True between handler messages 5 and 6 around a frame capture; single and double taps are
        // ignored meanwhile.
        private boolean captureFlag = false;
        private HomeKeyPressDetector mHomeWatcher = null;
    // flag to check if AudioFocus is operable to this activity
        private boolean mAudioFocusHas = true;
        // Only full gain and permanent loss act; transient losses, ducked or not, leave playback
        // as it is.
        private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                    case AudioManager.AUDIOFOCUS_GAIN:
                        Trace.d("AudioFocus", "focus :AudioManager.AUDIOFOCUS_GAIN");
                        mAudioFocusHas = true;
                        // After regaining focus, resume only when both flags say playback was
                        // meant to run; an alarm pause is undone separately just below.
                        if(isMediaPlaying&&mIsVideoPlaying) {
                            playIconFlag = false;
                            methodPlayPause();
                        }if(mAlarmFlag){
                            mAlarmFlag = false;
                            playIconFlag = false;
                            methodPlayPause();
                        }

                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                        break;
                    case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                        break;
                    // Permanent loss clears mAudioFocusHas, so methodPlayPause asks for focus
                    // again on the next play.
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
                    // With auto-rotation on, also drop any orientation forced by the rotate button
                    // so the screen can follow the device again.
                    if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                        rotateButton.setVisibility(View.GONE);
                        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    } else {
                        rotateButton.setVisibility(View.VISIBLE);
                    }
                }
        };

        // Maps list positions 0 to 3 to MAGIC_FLAT, SPHERE, PANORAMA and SEG; the surface draws
        // only when dirty, so each choice requests a frame.
        AdapterView.OnItemClickListener modeOnclicklistener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int pos, long id) {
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
        // Posted 1200 ms after onResume; switches the display content mode to the camera setting,
        // and onPause switches it back to the UI setting.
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
                    // A missing state extra reads as 0; only a disconnect acts, pausing playback,
                    // while a connect needs no change here.
                    int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0);

                    switch (state) {
                        case BluetoothHeadset.STATE_CONNECTED:
                            break;
                        case BluetoothHeadset.STATE_DISCONNECTED:
                            playIconFlag = true;
                            methodPlayPause();
                            break;
                    }
                }
            }
        };

        boolean flag = false, flag1 = false;

        // Gesture state for onTouch: UNDEFINED until the first move, PAN while one finger drags,
        // PINCHZOOM while two fingers move.
        private enum Mode {
            UNDEFINED, PAN, PINCHZOOM;
        }

        private Mode mMode = Mode.UNDEFINED;
        // True between ACTION_DOWN and ACTION_UP on the surface.
        public boolean mIsTouchedDown = false;

        // Hides the volume controls
        Handler h = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {

                // updateVolumeIconText fades the play button out while the percentage sits over
                // visible panels, so bring it back instantly before hiding the percentage.
                if (mIsPanelVisibile && mVolumeIconText.getVisibility() == View.VISIBLE) {
                    startAlphaAnimation(findViewById(R.id.ll_play), mIsPanelVisibile, 0);
                }
                if (llVolumeController.getVisibility() == View.VISIBLE) {
                    llVolumeController.setVisibility(View.GONE);
                }

                if (mVolumeIconText.getVisibility() == View.VISIBLE) {
                    mVolumeIconText.setVisibility(View.GONE);
                }
                // Drops any further queued copy so one hide is not followed by a second.
                h.removeCallbacks(r);
            }
        };

        // View mode changing
        View.OnClickListener modeClicked = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Stop any fling first, so leftover inertia does not keep spinning the view in the
                // newly chosen mode.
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
                // Refresh the switch button's spoken label with the content description the mode
                // handler just put on mBtnList.
                VoiceAssistantUtil.setButton(mContext, mSwitchMode, new String[]{mBtnList.getContentDescription().toString()});
            }
        };
        private Boolean middlePanelVisible = false;

        // Positions follow the order the more button adds entries. With tab 1 they are trim,
        // delete, share, frame capture, speed and details; with tab 2 trim, share, frame capture
        // and speed, so tab 2's position 3 falls through to the speed case.
        AdapterView.OnItemClickListener myListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos,
                                    long id) {

                switch (pos) {
                    case 0:
                        // Saved before the player is destroyed, so onActivityResult knows whether
                        // the video should count as playing when the screen is rebuilt.
                        mIsVideoPlaying = (!isMediaPlaying || (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()));
                        if (mVideoPreviewRenderer != null) {
                            mVideoPreviewRenderer.destroyPlayer();
                        }
                        callTrim(mSelectedFilePath);
                        break;
                    case 1:
                        // Tab 1's delete entry only marks a popup and hides the panels here.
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
                        // Remember that the capture panel was up, so the details dialog's back key
                        // can restore it.
                        if (middlePanel.getVisibility() == View.VISIBLE) {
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
                // Panels stay while the video is paused; the runnable drops out without hiding,
                // and the next play re-arms it through methodPlayPause.
                if ((mVideoPreviewRenderer != null && !(mVideoPreviewRenderer.isPlaying()))) {
                    repeatUpdateHandler.removeCallbacks(RptUpdater);
                    return;
                }
                // The timer has fired, so handlers must not re-post it until another tap shows the
                // panels.
                mIsTaped = false;
                if (findViewById(R.id.ll_play) != null && findViewById(R.id.ll_play).getVisibility() == View.VISIBLE) {
                    startAlphaAnimation(findViewById(R.id.ll_play), !mIsPanelVisibile, 300);
                }
                // The frame-capture panel stays on screen while enabled, even as the other
                // controls hide.
                if (mCaputureVisibility) {
                    middlePanel.setVisibility(View.VISIBLE);
                    mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
                }

                // Slide the top panel up 350 px and the bottom panel down 600 px over 300 ms;
                // fillAfter holds the end position, and visibility becomes GONE right away.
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
                    bottomPanel.setVisibility(View.GONE);
                    topPanel.setVisibility(View.GONE);
                    if (mSwitchViewLayout.getVisibility() == View.VISIBLE)
                        mSwitchViewLayout.setVisibility(View.GONE);
                    mIsPanelVisibile = false;
                }

                repeatUpdateHandler.removeCallbacks(RptUpdater);
            }
        };
        // Fling tuning values; updateSpeed and onAnimateStep use the same numbers as literals:
        // 0.00002 turns a velocity into an angle step, and 0.0001 and 3.0 bound that step.
        private final float INERTIA_MUL = 0.00002f;
        private final float MIN_MOVE = 0.0001f;
        private final float MAX_MOVE = 3.0f;
        private final float TRACKBALL_SCALE_FACTOR = 36.0f;

        // Finishes the player on a locale change or a font style or size change, pauses for alarm
        // alerts, and handles the app's FROM_CM notices about desktop mode and a lost Wi-Fi link.
        private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context context, final Intent intent) {
                if (intent != null && intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                    Trace.d(Trace.Tag.GL, "==> A : Video Player is now finishing");
                    finish();
                } else if (intent != null && intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                    Trace.d(Trace.Tag.GL, "==> A : Video Player : android.intent.action.CONFIGURATION_CHANGED");

                    // onCreate stored the hash of the default typeface; a different hash now means
                    // the system font changed, and the player closes rather than relaying out.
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
                    if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {
                        mAlarmFlag = true;
                        playIconFlag = true;
                        methodPlayPause();
                    }
                }

                // A separate if, so it is checked even after the branches above; the second key
                // and the bundle are only logged.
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

                        // A desktop-mode entry notice closes the player.
                        if(extraInfo.equalsIgnoreCase("ENTER_KNOX_DESKTOP_MODE")){
                            Trace.d(Trace.Tag.GL,"VideoPlayer360PreviewActivity ==> A : ENTER_KNOX_DESKTOP_MODE is received .. Finishing VideoPlayer360PreviewActivity");
                            finish();
                        }
                        if (extraInfo.equals("com.samsung.android.gear360manager.extravalue.WIFI_DISCONNECTED")) {
                            // A lost Wi-Fi link kills the whole process if the VR launcher
                            // activity is open with VRItem 1, does nothing if it is open with
                            // another item, and otherwise returns RESULT_OK with the disconnect
                            // extra set to TRUE and finishes.
                            if( SamsungVrLauncherActivity.getInstance()!=null) {
                               if(SamsungVrLauncherActivity.getInstance().VRItem == 1){
                                   Trace.d(Trace.Tag.GL,"VideoPlayer360PreviewActivity ==> From VR_RVF killProcess..");
                                   android.os.Process.killProcess(android.os.Process.myPid());
                                }
                            }
                            else {
                                Trace.d(Trace.Tag.GL,"VideoPlayer360PreviewActivity ==> A : disconnect from camera is received .. Finishing VideoPlayer360PreviewActivity, extraInfo: " + extraInfo);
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

        // Shown by seekStarted and dismissed by seekEnded.
        private ProgressDialog customProgressBar = null;

        // Created on first use in initiBTHeadSetConfiguration and detached in onDestroy.
        private BluetoothHeadsetManager mBTHeadSetManager = null;
        public BluetoothHeadset mBluetoothHeadset = null;
        // Both proxy callbacks re-check the headset through the A2DP route, since they pass false
        // for headSetConnected.
        public BluetoothHeadsetManager.OnBluetoothHeadSetListener mHeadsetCallback = new BluetoothHeadsetManager.OnBluetoothHeadSetListener() {

            @Override
            public void disconnectedToProxy() {
                verifyHeadSetState(false, null);
            }

            @Override
            public void connectedToProxy(BluetoothHeadset headset) {
                mBluetoothHeadset = headset;
                if (mBluetoothHeadset != null)
                    verifyHeadSetState(false, null);
            }
        };

        // Pauses playback while the status bar is expanded and resumes it when collapsed
        private BroadcastReceiver mStatusBarBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals("com.samsung.systemui.statusbar.COLLAPSED")) {
                    // Only a pause that expansion caused is undone; the icon is refreshed either
                    // way so it matches the renderer.
                    if (mStatusFlag) {
                        mStatusFlag = false;
                        playIconFlag = false;
                        methodPlayPause();
                    }


                    playPauseResourceChange();


                }
                else if (intent.getAction().equals("com.samsung.systemui.statusbar.EXPANDED"))
                {
                    // Pause only a playing video, and remember that this receiver did it.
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
    // Set in onCreate and cleared as the last step of onDestroy; getInstance returns it, so other
    // code sees null once the activity is gone.
    private static VideoPlayer360PreviewActivity ml_obj = null;
    private ImageView mMute;
    public TextView mReset;

    public static synchronized VideoPlayer360PreviewActivity getInstance() {
        return ml_obj;
    }

    // Scales mUiVector.fScale by the pinch ratio and clamps it to mMinScale..mMaxScale: 1.4 x 1.5
    // = 2.1 becomes 2.0, and 1.4 x 0.6 = 0.84 becomes 1.0. The pinch centre goes along and isZoom
    // marks the event as a zoom.
    public void onTouchZoom(float radio, float ptCenterX, float ptCenterY) {
        mUiVector.fScale *= radio;
        Trace.d(Trace.Tag.GL, "[Zoom] onTouchZoom: radio = " + radio);
        if (mUiVector.fScale >= mMaxScale) {
            mUiVector.fScale = mMaxScale;
        } else if (mUiVector.fScale <= mMinScale) {
            mUiVector.fScale = mMinScale;
        }
        Trace.d(Trace.Tag.GL, "[Zoom] onTouchZoom: mUiVector.fScale = " + mUiVector.fScale);
        mUiVector.fScaleCenterX = ptCenterX;
        mUiVector.fScaleCenterY = ptCenterY;
        mUiVector.isZoom = true;
        if (mVideoPreviewRenderer != null)
            mVideoPreviewRenderer.setViewEvent(mUiVector);
    }

    public void onTapMove(float dx, float dy) {
        // Sphere-like modes turn pixel deltas into degrees: 0.3 degree per pixel divided by the
        // zoom, cut to whole degrees modulo 360, then negated. A 100 px drag at zoom 1.4 gives
        // 21.4, truncated to 21 and sent as -21. Flat modes pass raw pixels with y inverted and
        // is3DModel false.
        if ((mViewMode == mViewMode.SPHERE)
                || (mViewMode == mViewMode.MAGIC_FLAT)
                || (mViewMode == mViewMode.ViewMode_LittlePlanet)
                || (mViewMode == mViewMode.ViewMode_Spread)) {
            mUiVector.angleX = (int) (dy * 0.3f / mUiVector.fScale) % 360;
            mUiVector.angleY = (int) (dx * 0.3f / mUiVector.fScale) % 360;
            mUiVector.angleX = -mUiVector.angleX;
            mUiVector.angleY = -mUiVector.angleY;
            mUiVector.is3DModel = true;
        } else if (mViewMode == mViewMode.PANORAMA) {
            mUiVector.angleX = dx;
            mUiVector.angleY = -dy;
            mUiVector.is3DModel = false;
        } else if (mViewMode == mViewMode.SEG) {
            mUiVector.angleX = dx;
            mUiVector.angleY = -dy;
            mUiVector.is3DModel = false;
        } else if (mViewMode == mViewMode.BYPASS) {
            mUiVector.angleX = dx;
            mUiVector.angleY = -dy;
            mUiVector.is3DModel = false;
        }
        mUiVector.isZoom = false;
        if (mVideoPreviewRenderer != null)
            mVideoPreviewRenderer.setViewEvent(mUiVector);
    }

    // Zeroes all three angles, so a second finger landing mid-drag stops the rotation instead of
    // repeating the last delta.
    public void onTapMoveStop() {
        mUiVector.angleX = 0;
        mUiVector.angleY = 0;
        mUiVector.angleZ = 0;
        if (mVideoPreviewRenderer != null)
            mVideoPreviewRenderer.setViewEvent(mUiVector);
    }

    // One state spec with no required states matches every state, so the view gets this colour
    // whatever state it is in.
    private ColorStateList colorToColorStateList(int color) {
        int[][] states = new int[1][0];
        int[] color2 = {
                color
        };
        return new ColorStateList(states, color2);
    }

    // Showing sets VISIBLE before fading in; hiding sets INVISIBLE only when the fade ends, so the
    // view keeps its layout space. A null view is tolerated and nothing animates.
    public void startAlphaAnimation(final View view, final boolean visible, long duration) {
        AlphaAnimation animation = visible ? new AlphaAnimation(0.0f, 1.0f) : new AlphaAnimation(
                1.0f, 0.0f);
        animation.setDuration(duration);
        if (visible && view != null)
            view.setVisibility(View.VISIBLE);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (!visible && view != null) {
                    view.setVisibility(View.INVISIBLE);
                }
            }
        });
        if (view != null)
            view.startAnimation(animation);
    }

    // Shows the reset button only for 2:1 media: mediaHeight 1280 and mediaWidth 2560 pass since
    // 1280 == 2560 / 2, while 1080 against 1920 gives 960 and nothing happens. Sizes that do not
    // parse are logged and ignored.
    private void visibleResetView() {
        try {
            if (Integer.parseInt(mediaHeight) == Integer.parseInt(mediaWidth) / 2) {
                mReset.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            Trace.d(Trace.Tag.GL, "Exception parsing..." + e.toString());
        }
    }

    // Level 0 shows the mute icon and any other level the volume icon; setVolumeImage below does
    // the same without logging.
    private void setVolumeBarUI(int lev) {
        Trace.d(Trace.Tag.GL, "setVolumeBarUI() lev : " + lev);
        if (0 == lev) {
            mMute.setImageResource(R.drawable.video_player_ic_mute);
        } else {
            mMute.setImageResource(R.drawable.video_player_ic_volume);
        }
    }

    private void setVolumeImage(int lev) {
        if (0 == lev) {
            mMute.setImageResource(R.drawable.video_player_ic_mute);
        } else {
            mMute.setImageResource(R.drawable.video_player_ic_volume);
        }
    }

    // These helpers edit the view's current layout params in place without calling
    // setLayoutParams, so the change shows on the next layout pass; the margin helpers need params
    // that are MarginLayoutParams.
    private void updateDimenHeight(int viewId, int dimenId) {
        View view = findViewById(viewId);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = getResources().getDimensionPixelSize(dimenId);
    }

    private void updateDimenMarginBottom(int viewId, int dimenId) {
        View view = findViewById(viewId);
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.bottomMargin = getResources().getDimensionPixelSize(dimenId);
    }

    private void updateDimenMarginTop(int viewId, int dimenId) {
        View view = findViewById(viewId);
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.topMargin = getResources().getDimensionPixelSize(dimenId);
    }

    // Writes leftMargin, and updateDimenMarginEnd writes rightMargin, whatever the layout
    // direction.
    private void updateDimenMarginStart(int viewId, int dimenId) {
        View view = findViewById(viewId);
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.leftMargin = getResources().getDimensionPixelSize(dimenId);
    }

    private void updateDimenMarginEnd(int viewId, int dimenId) {
        View view = findViewById(viewId);
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        layoutParams.rightMargin = getResources().getDimensionPixelSize(dimenId);
    }

    // Re-reads margins and paddings from dimension resources, which can differ per orientation,
    // then rebuilds layout params for the volume controller, speed label, switch panel and picker
    // arrow. Dp values become pixels as dp * density + 0.5, truncated: 124 dp at density 3.0 gives
    // 372 px.
    public void guiSpecOnConfigChange() {
        updateDimenMarginEnd(R.id.btn_mute,
                R.dimen.video_player_bottom_panel_component_margin_start_end);
        updateDimenMarginStart(R.id.startTimeTextView,
                R.dimen.video_player_bottom_panel_component_margin_start_end);
        updateDimenMarginEnd(R.id.endTimeTextView,
                R.dimen.video_player_bottom_panel_component_margin_start_end);

        updateDimenMarginStart(R.id.ll_motion,
                R.dimen.video_player_bottom_panel_motion_view_margin_start_end);
        updateDimenMarginEnd(R.id.ll_switch,
                R.dimen.video_player_bottom_panel_motion_view_margin_start_end);
        findViewById(R.id.seekBar).setPadding(Math.round(getResources().getDimension(R.dimen.paddingLeft_seekbar)), 0, Math.round(getResources().getDimension(R.dimen.paddingRight_seekbar)), 0);
        updateDimenMarginBottom(R.id.reset_view_button,
                R.dimen.video_player_bottom_button_bottom_margin);
        // Landscape: the volume controller sits bottom-aligned 124 dp up and 55 dp from the end
        // edge, and the speed label 68 dp above the bottom.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mOrientationPortraitPlayerPreview = false;
            float density = mContext.getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams volumeParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            volumeParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            volumeParameters.bottomMargin = (int) (124 * density + 0.5f);
            volumeParameters.setMarginEnd((int) (55 * density + 0.5f));
            findViewById(R.id.llVolumeController).setLayoutParams(volumeParameters);
            RelativeLayout.LayoutParams speedParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            speedParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            speedParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            speedParameters.bottomMargin = (int) (68 * density + 0.5f);
            findViewById(R.id.speed_text).setLayoutParams(speedParameters);
            RelativeLayout.LayoutParams switchParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            switchParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            switchParameters.addRule(RelativeLayout.ALIGN_PARENT_END);
            switchParameters.bottomMargin = (int) (53 * density + 0.5f);
            findViewById(R.id.switch_view_layout).setLayoutParams(switchParameters);
            RelativeLayout.LayoutParams pickerParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            pickerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pickerParameters.addRule(RelativeLayout.ALIGN_PARENT_END);
            // The 10 x 7 dp arrow is centred under a 123 dp strip at the end edge, margin = (strip
            // - arrow) / 2; a 369 px strip and a 30 px arrow give 169 px.
            pickerParameters.width = DeviceUtil.dp2px(mContext, 10.0f);
            pickerParameters.height = DeviceUtil.dp2px(mContext, 7.0f);
            pickerParameters.rightMargin =
                    (DeviceUtil.dp2px(mContext, 123.0f) - pickerParameters.width) / 2;
            findViewById(R.id.img_picker).setLayoutParams(pickerParameters);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientationPortraitPlayerPreview = true;
            float density = mContext.getResources().getDisplayMetrics().density;
            RelativeLayout.LayoutParams volumeParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Portrait: the volume controller is centred vertically 36 dp from the end edge, and
            // the speed label sits higher, 115 dp above the bottom.
            volumeParameters.addRule(RelativeLayout.CENTER_VERTICAL);
            volumeParameters.addRule(RelativeLayout.ALIGN_PARENT_END);
            volumeParameters.setMarginEnd((int) (36 * density + 0.5f));
            findViewById(R.id.llVolumeController).setLayoutParams(volumeParameters);
            RelativeLayout.LayoutParams speedParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            speedParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            speedParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
            speedParameters.bottomMargin = (int) (115 * density + 0.5f);
            findViewById(R.id.speed_text).setLayoutParams(speedParameters);
            RelativeLayout.LayoutParams switchParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            switchParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            switchParameters.addRule(RelativeLayout.ALIGN_PARENT_END);
            switchParameters.bottomMargin = (int) (53 * density + 0.5f);
            findViewById(R.id.switch_view_layout).setLayoutParams(switchParameters);
            RelativeLayout.LayoutParams pickerParameters =
                    new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
            pickerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            pickerParameters.addRule(RelativeLayout.ALIGN_PARENT_END);
            pickerParameters.width = DeviceUtil.dp2px(mContext, 10.0f);
            pickerParameters.height = DeviceUtil.dp2px(mContext, 7.0f);
            // Same centring as landscape, under an 83 dp strip instead.
            pickerParameters.rightMargin =
                    (DeviceUtil.dp2px(mContext, 83.0f) - pickerParameters.width) / 2;
            findViewById(R.id.img_picker).setLayoutParams(pickerParameters);
        }
    }

    // 이미지와 정지/재생 버튼
    private Button btn_img_play_pause;
    // 아이콘 이미지
    private ImageView mPlayPause;
    // TIME DETECTION
    private long down;
    private AbsSeekBarWrapper mAbsSeekBarWrapper;
    // DURATION TEXT KEY
    private TextView startTimeTextView;
    private TextView endTimeTextView;
    private RelativeLayout middlePanel2;
    private TextView mTvList;
    // View Mode Buttons
    private LinearLayout mllMotion;
    private ImageView mButtonMotion;
    private TextView mTVMotion;
    private TextView mPlayBackDirection;
    private TextView mtvImgname;

    private RelativeLayout ll_ffButton;
    private RelativeLayout ll_rewButton;
    // View Mode
    private LinearLayout mDualView;
    private LinearLayout mPanoramaView;
    private LinearLayout mStretchedView;
    private LinearLayout m360View;
    private LinearLayout mRoundView;

    private ImageView mPicker;

    private float mAngleY;
    private View mMore;

    private ImageView capturedFrameImageView;
    private LinearLayout captureLeftButton;
    private LinearLayout captureRightButton;
    private LinearLayout captureButton;
    private TextView review_speed;
    VerticalSeekBar volumeSeekBar;


    // Builds the whole screen. setContentView replaces every view, so this rebinds all view
    // fields, reattaches listeners and creates a new renderer. onCreate calls it once the media
    // size is known and onActivityResult calls it again after trimming; mContext must already be
    // set.
    public void initgui() {

        setContentView(R.layout.activity_media_player_preview);

        // The black overlay covers the surface until the renderer reports initialized.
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
        // The more button starts hidden, though its click listener is still attached below.
        mMore.setVisibility(View.GONE);
        // VOLUME
        mMute = (ImageView) findViewById(R.id.btn_mute);
        // NAME
        mtvImgname = (TextView) findViewById(R.id.tv_img_name);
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

        // Panels start hidden; the setPanelVisibility(false) further down only fades the play
        // button because mIsPanelVisibile is still false.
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
        // The fast-forward and rewind containers start hidden.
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
        // The speed badge opens the speed dialog; the panels hide and auto-hide is cancelled so
        // nothing vanishes under the dialog.
        review_speed.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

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

        // Thumb tint lists need API 23, so older versions keep the default thumb.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ColorStateList colorStateList = colorToColorStateList(getResources().getColor(R.color.listview_background_color));
            mAbsSeekBarWrapper.setFluidEnabled(true);
            mSeekbar.setThumbTintList(colorStateList);
        }
        startTimeTextView = (TextView) findViewById(R.id.startTimeTextView);
        endTimeTextView = (TextView) findViewById(R.id.endTimeTextView);
        startTimeTextView.setText(TimeFormatUtil.getTimeString(0));
        endTimeTextView.setText(TimeFormatUtil.getTimeString(0));

        mPlayPause = (ImageView) findViewById(R.id.img_play_pause);
        mPlayPause.setBackgroundResource(R.drawable.video_player_pause);
        btn_img_play_pause.setContentDescription(getResources().getString(R.string.TS_PAUSE_BUTTON_ABB3));
        mPlayPause.setOnClickListener(this);

        setPanelVisibility(false);
        // preRate survives a second initgui after trimming, so the badge reappears with the chosen
        // speed.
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

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mOrientationPortraitPlayerPreview = false;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientationPortraitPlayerPreview = true;
        }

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


        // Press-and-hold fast-forward, active only while the panels show. Press records the play
        // state, mutes music, notes the press time in down, drops the renderer to 0.1 speed and
        // schedules playFlagRunnable and LongPressRunnable for 500 ms; release undoes each of
        // these.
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
                        // A missing renderer counts as playing, so release then leaves the state
                        // alone.
                        if (mVideoPreviewRenderer == null || mVideoPreviewRenderer.isPlaying()) {
                            playFlag = true;
                        } else {
                            playFlag = false;
                        }
                        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        // Muted while scrubbing so the stepped playback is silent; the release
                        // path unmutes.
                        am.setStreamMute(AudioManager.STREAM_MUSIC, true);
                        down = System.currentTimeMillis();
                        mAutoIncrement = true;
                        if (mVideoPreviewRenderer != null)
                            mVideoPreviewRenderer.setRate(0.1f);

                        playFlagHandler.postDelayed(playFlagRunnable, 500);
                        LongPressHandler.postDelayed(LongPressRunnable, 500);

                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {

                    if (mIsPanelVisibile) {

                        playFlagHandler.removeCallbacks(playFlagRunnable);
                        LongPressHandler.removeCallbacks(LongPressRunnable);

                        if (mIsTaped) {
                            // Release re-arms the 3000 ms auto-hide only if a tap had armed it.
                            repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                        }

                        ffButton.setBackgroundResource(R.color.color_app_00000000);
                        if (VideoPlayer360PreviewActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            ffButton.setImageResource(R.drawable.video_control_btn_fast_forward);
                        } else if (VideoPlayer360PreviewActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                            ffButton.setImageResource(R.drawable.video_control_btn_fast_forward);
                        }
                        // Playing at press: leave it playing. Paused at press: pause again, since
                        // playFlagRunnable may have started playback during the hold.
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
                // A tap shorter than 500 ms returns false, so the press also reaches onClick,
                // whose default case re-arms auto-hide.
                return false;
            }
        });
        rewButton.setOnClickListener(this);
        ll_rewButton.setOnClickListener(this);

        // Same pattern as fast-forward, but release restores the exact prior state: a video that
        // was playing is played again through methodPlayPause rather than left as it is.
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
                        // Playing at press: play with the pause icon and clear isMediaPlaying;
                        // otherwise pause as before the press.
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

                // Previous-frame button. Press mutes and, unless already at 0, plays at 0.1 speed
                // while seeking back 1000 units, or to 0 when closer than 1000; pauseRunnable
                // stops it after 100 ms. Release unmutes, restores normal speed, pauses and shows
                // a toast.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                    }
                    am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                    am.setStreamMute(AudioManager.STREAM_MUSIC, true);
                    // At position 0 there is nothing to step back to, so playback is not started.
                    if (mSeekbar.getProgress() != 0) {
                        if (mVideoPreviewRenderer != null) {
                            mVideoPreviewRenderer.play();
                            mVideoPreviewRenderer.setRate(0.1f);
                        }
                    }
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

                    // The toast sits 68 dp above the bottom in landscape and 115 dp in portrait,
                    // the same heights guiSpecOnConfigChange gives the speed label.
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.manager_custom_toast,
                            (ViewGroup) findViewById(R.id.toast_layout_root));

                    TextView text = (TextView) layout.findViewById(R.id.text);

                    text.setText(getResources().getString(R.string.SS_PREVIOUS_FRAME));

                    float density = mContext.getResources().getDisplayMetrics().density;

                    Toast toast = new Toast(getApplicationContext());

                    if (VideoPlayer360PreviewActivity.this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        toast.setGravity(Gravity.BOTTOM, 0, (int) (68 * density + 0.5f));
                    } else {
                        toast.setGravity(Gravity.BOTTOM, 0, (int) (115 * density + 0.5f));
                    }

                    toast.setDuration(Toast.LENGTH_SHORT);

                    toast.setView(layout);

                    toast.show();

                }

                // Returning false lets the click also reach onClick, where this button's case does
                // nothing.
                return false;
            }
        });

        // Next-frame button: like the previous-frame one, but on press it plays at 0.1 speed and
        // steps 1000 units forward from wherever it is.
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
                        mVideoPreviewRenderer.seekToProgressX(1000);
                    }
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

        mInitialViewFront = true;
        mViewFront = true;

        mAngleY = 0f;
        // Shows the name without its extension; a name with no dot makes substring throw, which
        // the catch logs, leaving the title unchanged.
        try {// GET MEDIA NAME FROM OTHER ACTIVITY.
            String mediaPlayerPreviewName = mMLPreviewMediaName;
            if (mMLPreviewMediaName != null) {
                Trace.d(Trace.Tag.GL, "mgk==> Media Name: " + mediaPlayerPreviewName);
                if (mediaPlayerPreviewName.length() > 0) {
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

        // The layout must supply a GLVideoSurfaceView for the cast above, and the GLES version has
        // to be set before setRenderer.
        mGlSurfaceView.setEGLContextClientVersion(2);
        // The renderer is handed the seek bar, both time labels and the play/pause icon together
        // with the surface.
        mVideoPreviewRenderer = new GLVideoPreviewRenderer(this, mGlSurfaceView, 1, null, mSeekbar,
                startTimeTextView, endTimeTextView, mPlayPause);

        mVideoPreviewRenderer.setSeekCallback(this);

        mVideoPreviewRenderer.setVideo(mWidth, mHeight);
        mVideoPreviewRenderer.setLayoutForSeekBar(findViewById(R.id.seekBar));

        mGlSurfaceView.setRenderer(mVideoPreviewRenderer);
        mGlSurfaceView.setOnTouchListener(this);
        // Frames are drawn only on requestRender, which is why mode changes and the fling loop ask
        // for frames explicitly.
        mGlSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        mGlSurfaceView.requestRender();

        if (mediaPlayerSeekTo != 0 && mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.onConfigurationChanged(mediaPlayerSeekTo);
        }

        volumeSeekBar = (VerticalSeekBar) findViewById(R.id.volumeSeekBar);
        if (null != volumeSeekBar) {
            volumeSeekBar.setHovered(false);
        }


        am = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        // The volume bar spans 0 to the stream maximum and starts at the current level.
        final int max_volume_level = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolumeLevel = am.getStreamVolume(AudioManager.STREAM_MUSIC);

        setVolumeImage(currentVolumeLevel);

        if (volumeSeekBar != null) {
            volumeSeekBar.setMax(max_volume_level);
            volumeSeekBar.setProgress(currentVolumeLevel);

            volumeSeekBar
                    .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                        // Applies the bar position to the music stream, reads back the real level
                        // and speaks it as a percentage: level 7 of 15 is 46.66, spoken as 46
                        // percent.
                        @Override
                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                            am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                            int volumeLevel = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                            float volumeUsingRatio = ((float) volumeLevel / max_volume_level) * 100;
                            mMute.setContentDescription("volume button" + (int) volumeUsingRatio + "percent\u00a0");
                            // Levels of 10 or more are drawn hovered only with a wired or
                            // Bluetooth headset attached.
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


        // The rotate button shows only while auto-rotation is off, the same rule contentObserver
        // applies later.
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

        // Base-class cutout handling; its callback re-pads the switch panel when the cutout moves.
        implementCutout(topPanel, bottomPanel, topPanel, bottomPanel, new OrientationChangedWithCutoutListener() {
            @Override
            public void onOrientationChangedWithCutout(int oldCutoutHeight, int newCutoutHeight) {
                adjustSwitchPanelWithCutout(oldCutoutHeight, newCutoutHeight);
            }
        });
        // Reads the current rotation first, so the orientation listener starts from a known
        // currentDeviceRotation.
        getScreenRotationOnPhone();
        initOrientationChangeListener();

    }

    private GestureDetector gestureDetector;
    private boolean mActivityOnPauseFlag;
    // Grabs a frame from the file at a given position and saves bitmaps for SaveFrame.
    FrameCapture mFrameCapture;


    public interface OnHomeKeyPressedListener {
        void onHomePressed();
    }

    private HeadphoneInsertionReciever mHeadphonerInsertionReciever = null;

    // Given to TelephonyUtil.listen for call state in onResume and with LISTEN_NONE in onDestroy.
    PhoneStateListener phoneStateListener;

    // Replaces any loading dialog already on screen with a new one.
    private void showNetProgressDialog(Context context) {
        Trace.d(Trace.Tag.COMMON, "seekbarinfo, showNetProgressDialog");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new Dialog(context);
        progressDialog.setTitle("Loading");
        progressDialog.setContentView(R.layout.progress_video);
        progressDialog.show();
    }

    private void dismissNetProgressDialog() {
        Trace.d(Trace.Tag.COMMON, "seekbarinfo, dismissNetProgressDialog");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    // Order matters: audio focus and the media session come before any UI, the typeface guard may
    // finish the activity early, the media size must be settled before initgui creates the
    // renderer, and the view mode and zoom are set only after initgui.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "onCreate() mSelectedFilePath : " + mSelectedFilePath);
        mIsPlayerPreviousActvity = true;
        initMediaSessionForRemoteControl();
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        mMdnieManagerWrapper = MdnieManagerWrapper.create(getApplicationContext());
        mHomeWatcher = new HomeKeyPressDetector(this);
        mHomeWatcher.setOnHomeKeyPressedListener(new OnHomeKeyPressedListener() {
            @Override
            public void onHomePressed() {
                Trace.d("home", "pressed => received");
                playIconFlag = true;
                methodPlayPause();
            }
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mContext = getApplicationContext();
        mHeadphonerInsertionReciever = new HeadphoneInsertionReciever(mContext);
        mPlayerEntry = true;

        // The player only starts while no typeface hash is stored yet; otherwise it finishes
        if (CMSharedPreferenceUtil.getInteger(mContext, "video_player_typeface", 0) != 0) {
            Trace.d(Trace.Tag.GL,
                    "==> A : Video Player Distroy Again : Typeface Missmatch : " + Typeface.DEFAULT.hashCode());
            // onDestroy writes 0 back, so the stored hash is cleared whenever an instance is
            // destroyed.
            finish();
            return;
        }

        Trace.d(Trace.Tag.GL, "==> A : Default TypeFace Hash : " + Typeface.DEFAULT.hashCode());
        // The stored hash is what the configuration receiver later compares with the current
        // default typeface.
        CMSharedPreferenceUtil.put(mContext, "video_player_typeface", Typeface.DEFAULT.hashCode());
        mAppFontScale = getResources().getConfiguration().fontScale;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mDeviceWidth = metrics.widthPixels;
        mDeviceHeight = metrics.heightPixels;
        // Action-camera media uses the tab 2 menu layout.
        if (selectedTab == Tab.TAB_ACTIONCAM) {
            tab = 2;
        }
        // Handler for numbered messages; it holds the activity only weakly.
        mGLVideoHandler = new MyVideoPreViewHandler(this);
        ml_obj = this;
        mActivity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dualLense = false;
        Trace.d(Trace.Tag.ML, "Media Width: " + mWidth + "  Media Height: " + mHeight);
        // With a known size, 3840 x 1920 gives 1920 * 2 == 3840 and counts as dual lens, while
        // 1920 x 1080 does not.
        if (mWidth != 0 && mHeight != 0) {
            // dual lens footage has a 2:1 frame
            dualLense = mHeight * 2 == mWidth;
        } else if (mMLPreviewMediaName != null) {
            // With no size, a name containing SAM in any case is taken as 1920 x 1080 single lens
            // and any other name as 2560 x 1280 dual lens.
            if (mMLPreviewMediaName.toUpperCase(Locale.ENGLISH).contains("SAM")) {
                dualLense = false;
                mWidth = 1920;
                mHeight = 1080;
            } else {
                dualLense = true;
                mWidth = 2560;
                mHeight = 1280;
            }
        }

        initgui();

        // Dual lens opens in SPHERE at zoom 1.4 with the motion button; single lens opens in
        // BYPASS at 1.0 with the motion button hidden.
        if (dualLense) {
            if (mVideoPreviewRenderer != null) {
                mVideoPreviewRenderer.setViewModeNo(ViewMode.SPHERE);
            }
            findViewById(R.id.ll_motion).setVisibility(View.VISIBLE);
            mUiVector.fScale = 1.4f;
        } else {
            if (mVideoPreviewRenderer != null) {
                mVideoPreviewRenderer.setViewModeNo(ViewMode.BYPASS);
            }
            findViewById(R.id.ll_motion).setVisibility(View.GONE);
            mUiVector.fScale = 1.0f;
        }

        gestureDetector = new GestureDetector(getApplicationContext(), new GestureListener());
        mFrameCapture = new FrameCapture();

        // dataForView receives three labels here.
        addItemView("VR");
        addItemView("Dual");
        addItemView("Panoramic");

        // pause playback while the phone rings and resume it once the call state is idle again
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {
                        playIconFlag = true;
                        methodPlayPause();
                        mVideoPreviewRenderer.pause();
                        playFlagCall = true;
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE && mVideoPreviewRenderer != null
                        && playFlagCall) {
                    playIconFlag = false;
                    methodPlayPause();
                    mVideoPreviewRenderer.play();
                    playFlagCall = false;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // Starting the renderer here is paired with the stop call in onDestroy.
        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.start();
            Trace.d(Trace.Tag.GL, "mVideoPreviewRenderer.start() called from onCreate() for registering sensors.");
        }
    }

    // Uses the screen size bucket from screenLayout; large and extra-large count as tablet.
    private boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // Resolves an image path to a media content URI: an indexed file gives .../images/media/<id>,
    // an unindexed existing file gets a new row inserted, and anything else gives null. The cursor
    // is closed on every path that opened it.
    public static Uri fileSharingUsingContentProvider(Context context, String path) {
        File shareFile = new File(path);
        Cursor c = context.getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{Images.Media._ID},
                Images.Media.DATA + "=? ",
                new String[]{path}, null);

        if (c != null) {
            if (c.moveToFirst()) {
                int id = c.getInt(c.getColumnIndex(Images.Media._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                c.close();
                return Uri.withAppendedPath(baseUri, "" + id);
            } else if (shareFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(Images.Media.DATA, path);
                c.close();
                return context.getContentResolver().insert(Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            c.close();
        }

        return null;
    }

    // Toggles the frame-capture panel. When it appears, the frame-step buttons show only while the
    // video is paused, matching methodPlayPause, which shows them on pause and hides them on play.
    private void ShowCaptureButtons() {


        if (middlePanel.getVisibility() == View.INVISIBLE) {


            middlePanel.setVisibility(View.VISIBLE);
            mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
            mCaputureVisibility = true;
            if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {
                captureLeftButton.setVisibility(View.INVISIBLE);
                captureRightButton.setVisibility(View.INVISIBLE);

            } else {
                captureLeftButton.setVisibility(View.VISIBLE);
                captureRightButton.setVisibility(View.VISIBLE);
            }


        } else if (middlePanel.getVisibility() == View.VISIBLE) {
            middlePanel.setVisibility(View.INVISIBLE);
            mTxtCenterPanelCapture.setVisibility(View.GONE);

            mCaputureVisibility = false;
            if (captureLeftButton.getVisibility() == View.VISIBLE) {
                captureLeftButton.setVisibility(View.INVISIBLE);

            }
            if (captureRightButton.getVisibility() == View.VISIBLE) {
                captureRightButton.setVisibility(View.INVISIBLE);

            }
        }

    }


    // Shows or hides both panels at once; the slides have zero duration, so they only set the end
    // position. The play button fades over 300 ms on every call, but panel work runs only when the
    // request differs from mIsPanelVisibile.
    private void setPanelVisibility(Boolean flag) {


        View playStop = findViewById(R.id.ll_play);

        startAlphaAnimation(playStop, flag, 300);  //play and pause button only
        if (flag && !mIsPanelVisibile) {
            mIsPanelVisibile = true;

            TranslateAnimation animate = new TranslateAnimation(0, 0, -350, 0);
            animate.setDuration(0);
            animate.setFillAfter(true);
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    topPanel.clearAnimation();

                    if (dualLense) {
                        if (mViewMode == ViewMode.SPHERE) {

                        }

                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            topPanel.startAnimation(animate);


            if (dualLense) {
                if (mViewMode == ViewMode.SPHERE) {

                }
            }

            TranslateAnimation animateBottom = new TranslateAnimation(0, 0, 600, 0);
            animateBottom.setDuration(0);
            animateBottom.setFillAfter(true);
            animateBottom.setAnimationListener(new Animation.AnimationListener() {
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
            bottomPanel.startAnimation(animateBottom);


            bottomPanel.setVisibility(View.VISIBLE);
            topPanel.setVisibility(View.VISIBLE);

        } else if (mIsPanelVisibile) {
            mIsPanelVisibile = false;
            TranslateAnimation animate = new TranslateAnimation(0, 0, 0, -350);
            animate.setDuration(0);
            animate.setFillAfter(true);
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    topPanel.clearAnimation();
                    if (dualLense) {
                        if (mViewMode == ViewMode.SPHERE) {

                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            topPanel.startAnimation(animate);

            if (dualLense) {
                if (mViewMode == ViewMode.SPHERE) {

                }
            }


            TranslateAnimation animateBottom = new TranslateAnimation(0, 0, 0, 600);
            animateBottom.setDuration(0);
            animateBottom.setFillAfter(true);
            animateBottom.setAnimationListener(new Animation.AnimationListener() {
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
            bottomPanel.startAnimation(animateBottom);


            bottomPanel.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
            if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {

                mSwitchViewLayout.setVisibility(View.GONE);

            }


            // Hiding the panels hides the volume controls too, through r.
            if (llVolumeController.getVisibility() == View.VISIBLE) {

                h.removeCallbacks(r);
                h.post(r);
            }


        }
    }

    // true shows the capture panel, false swaps in the captured-frame preview panel.
    private void setControllersVisibility(Boolean flag) {
        if (flag) {
            middlePanel.setVisibility(View.VISIBLE);
            middlePanel2.setVisibility(View.INVISIBLE);
            mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);

        } else {
            middlePanel2.setVisibility(View.VISIBLE);
            middlePanel.setVisibility(View.INVISIBLE);
            mTxtCenterPanelCapture.setVisibility(View.GONE);

        }
    }


    // Saves a captured frame off the UI thread: params[0] is the Bitmap and params[1] the target
    // path. onPostExecute then asks the media scanner to index the file so galleries list it.
    private class SaveFrame extends AsyncTask<Object, Void, String> {
        String filePath = "";

        @Override
        protected String doInBackground(Object... params) {
            filePath = (String) params[1];
            mFrameCapture.SaveImage((Bitmap) params[0], (String) params[1]);
            return "Captured";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            //use filepath, scan path to media provided
            //to view in gallery like manner.
            String path = SDCardUtils.changePathFromMntToStorage(filePath);
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{
                    path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Trace.i("TAG", "Finished scanning " + filePath);
                }
            });

        }
    }

    private void saveFrameThread(Bitmap buffer, String output) {
        new SaveFrame().execute(buffer, output);
    }

    // Opens TrimActivity for the file with a fixed output folder under request code 1;
    // onActivityResult then rebuilds the screen because myListener destroyed the player first.
    public void callTrim(String selectedFilePath) {
        Uri uri = Uri.fromFile(new File(selectedFilePath));
        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "callTrim() uri = " + uri);
        Intent trimIntent = new Intent(this, TrimActivity.class);
        trimIntent.putExtra("uri", uri);
        String outputPath = "/storage/emulated/0/DCIM/Gear 360/";

        trimIntent.putExtra("VIDEO_OUTPUT_PATH", outputPath);

        try {

            startActivityForResult(trimIntent, 1);
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the trim request (1) is handled; the share chooser's code 5 falls through.
        switch (requestCode) {

            case 1: {
                // Rebuild the whole UI and a new renderer, then restore the capture panel and hide
                // the frame-step buttons if the video was playing.
                initgui();
                if (mCaputureVisibility) {
                    middlePanel.setVisibility(View.VISIBLE);
                    mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
                }

                if (mIsVideoPlaying) {
                    findViewById(R.id.btn_capture_left).setVisibility(View.GONE);
                    findViewById(R.id.btn_capture_right).setVisibility(View.GONE);

                }

                break;
            }
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    // Registers the status-bar, general, wired-headset and Bluetooth-headset receivers, the
    // auto-rotate observer and the call listener. The display content mode changes after 1200 ms,
    // and a video paused by onPause resumes last.
    @Override
    protected void onResume() {

        registerBroadcastReceiverForStatusBar();

        ContentResolver resolver = getContentResolver();
        //register auto rotation on/off  Settings.System.ACCELEROMETER_ROTATION
        resolver.registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), true, contentObserver);
        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "onResume() enter");
        mMdnieManageHandler.postDelayed(mMdnieManagerRunDelay, 1200);

        CheckLastInput.getInstance().setAlwaysLastInput(true);

        mActivityOnPauseFlag = false;
        TelephonyUtil.listen(mContext, phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // The view-mode switch applies only to dual-lens footage.
        if (!(this.dualLense)) {
            this.findViewById(R.id.ll_switch).setVisibility(View.GONE);

        } else {

            this.findViewById(R.id.ll_switch).setVisibility(View.VISIBLE);

        }

        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(mHeadphonerInsertionReciever, intentFilter);
        super.onResume();
        mIsTaped = false;


        this.registerReceiver(mBluetoothHeadsetONOFFReciever, new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"));

        registerBroadcastReceiver();


        applyShowButtonShape();


        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "onResume() exit");
        // onPause left playIconFlag false after pausing, so this call takes the play path.
        if (mIsOnPausePlaying) {
            mIsOnPausePlaying = false;
            methodPlayPause();
        }
    }

    private void applyShowButtonShape() {

        AddShowButtonShape.getInstance().addToLinearLayout((LinearLayout) findViewById(R.id.ll_motion),

                getApplicationContext().getDrawable(R.drawable.ripple_effect_rect),
                getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_with_sbs));
        AddShowButtonShape.getInstance().addToLinearLayout((LinearLayout) findViewById(R.id.ll_switch),

                getApplicationContext().getDrawable(R.drawable.ripple_effect_rect),
                getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_with_sbs));
    }
    // Created in onCreate and released in onDestroy.
    MediaSession mediaSession;

    private OrientationEventListener mOrientationListener;

    // Last percentage shown by updateVolumeIconText.
    private int volumeScale;
    // Pinch baseline distance; replaced after each zoom step, so every move event zooms by its own
    // ratio.
    private float mOldDist;
    private float mNewDist;
    // Last touch point or pinch midpoint; drags are measured from it.
    private float mPanX;
    private float mPanY;

    // Removes the receivers and the auto-rotate observer, resets the display content mode and
    // pauses a playing video, recording that in mIsOnPausePlaying for onResume.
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

        // Clearing this stops a focus loss seen before pausing from restarting playback later.
        if (hasFocusPlayOnly) hasFocusPlayOnly = false;
        if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {
            playIconFlag = true;
            mIsOnPausePlaying = true;
            methodPlayPause();
        }
        unregisterBroadcastReceiver();
        unregisterBroadcastReceiverForStatusBar();
    }

    // Ends the preview with result code 8569.
    public void stopVideoPreview() {
        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "==> A : Video Preview : Will stop now...");
        setResult(8569);
        finish();
    }

    // Releases in a fixed order: audio focus, headset listener and media session; then screen-on
    // flag and typeface guard; then renderer, pending auto-hide, call listener, renderer stop and
    // orientation listener; ml_obj is cleared only after super.
    @Override
    protected void onDestroy() {
        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "==> A : Video Preview : Ondestroy call...");
        if (am == null) {
            am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        }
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
        // Writing 0 lets the next instance pass onCreate's typeface guard.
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
        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.stop();
            Trace.d(Trace.Tag.GL, "mVideoPreviewRenderer.stop() called from onDestroy() for unregistering sensors.");
        }


        if(mOrientationListener != null) mOrientationListener.disable();
        super.onDestroy();
        ml_obj = null;
    }

    // Back first closes an open switch panel; otherwise the first press shows a toast and opens a
    // 2000 ms window in which a second press leaves.
    @Override
    public void onBackPressed() {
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
        doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.SS_PRESS_THE_BACK_KEY_AGAIN_TO_RETURN_TO_PREVIOUS_SCREEN, Toast.LENGTH_SHORT).show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;
            }
        }, 2000);
    }

    // Runs the pan and pinch state machine for the surface, then feeds every event to the gesture
    // detector for taps and flings. Both returns are true, so the surface keeps receiving the
    // whole gesture.
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Trace.d("onTouch in");
        synchronized (this) {

            // Touches on the panels are swallowed rather than treated as drags.
            if ((v.getId() == R.id.rl_top_panel) || (v.getId() == R.id.rl_bottom_panel)) {
                return true;
            }

            // Masking drops the pointer index bits, so events from a second finger match their
            // base actions.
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
                    // A second finger stops any rotation; with exactly two fingers the midpoint
                    // and distance become the pinch baseline.
                    if (2 >= event.getPointerCount()) {
                        onTapMoveStop();
                    }

                    if (2 == event.getPointerCount()) {
                        mPanX = (event.getX(0) + event.getX(1)) / 2;
                        mPanY = (event.getY(0) + event.getY(1)) / 2;
                        mOldDist = spacing(event);
                    }
                    break;
                // The first one-finger move only switches UNDEFINED to PAN and records the point;
                // later moves rotate by the delta. Down at (100,200), a move to (110,205) starts
                // PAN, then a move to (130,205) calls onTapMove(20, 0).
                case MotionEvent.ACTION_MOVE:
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
                        onTouchZoom(mNewDist / mOldDist, _fPointCenterX, _fPointCenterY);
                        mOldDist = mNewDist;
                    }
                    break;
                default:
                    mMode = Mode.UNDEFINED;
                    break;
            }

            // Any touch on the surface hides the volume controls.
            if(llVolumeController.getVisibility() == View.VISIBLE){
                llVolumeController.setVisibility(View.GONE);
            }

            gestureDetector.onTouchEvent(event);
            Trace.d("onTouch out");
        }
        return true;
    }

    // Straight-line distance between the first two pointers; points (0,0) and (3,4) give 5.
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

    // Options-menu view switch; like the list listener, it requests a frame after each change.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_sphere:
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

    // Volume-up key: shows the volume controls and restarts their 3000 ms hide timer, raises the
    // music stream without sound or vibration, then syncs hover state, bar, icon and percentage to
    // the level actually reached.
    public void volumeUpMethod() {
        GsimManager.getInst().process(GsimFeatureId.Feature_Volume_360_VIDEO_VIEWER, mContext);

        if (llVolumeController.getVisibility() == View.GONE) {
            llVolumeController.setVisibility(View.VISIBLE);
        }
        h.removeCallbacks(r);
        h.postDelayed(r, 3000);

        am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
        int volumeLabel = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        Trace.d("volume", "up called, volume labe; = " + volumeLabel);
        // Hover marks levels of 10 or more with a headset attached; raising the volume never
        // clears it here.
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

    // Mirror of volumeUpMethod; below 10 it clears hover and it never sets it.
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

    // Shows the volume as a three-digit percentage: level 7 of 15 gives 46, shown as 046, and
    // level 0 shows 000 with the mute icon. Levels above the maximum are ignored. While the panels
    // show, the play button is faded out instantly so the text is not covered; r brings it back.
    public void updateVolumeIconText(int volumeLevel) {
        if (mVolumeIconText != null && mVolumeIconText.getVisibility() == View.GONE) {
            if (mIsPanelVisibile) {
                //hiding the audio player thobber just for sake of alpha and visibilty is set internally
                startAlphaAnimation(findViewById(R.id.ll_play), !mIsPanelVisibile, 0);
            }
            mVolumeIconText.setVisibility(View.VISIBLE);
        }

        int volumemax = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        if (volumeLevel > volumemax) return;

        if (volumeLevel <= 0) {
            volumeLevel = 0;
            mVolumeIconText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.video_local_player_btn_mute, 0, 0, 0);
        } else {
            mVolumeIconText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.video_local_player_btn_volume, 0, 0, 0);
        }

        volumeScale = (int) (volumeLevel / (volumemax * 1.0) * 100);
        mVolumeIconText.setText(String.format(Locale.getDefault(), "%03d", volumeScale));
    }

    // Both volume keys are consumed here and again on key up, so only this activity's volume
    // controls react.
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

    // Central play/pause switch. The renderer is paused or played only when its state differs from
    // the request, and only then are the icon animation, spoken label, mIsVideoPlaying and
    // auto-hide touched. isMediaPlaying, the layout label and the frame-step buttons change even
    // when nothing else did.
    public void methodPlayPause() {
        if (playIconFlag) {
            if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {
                playIconFlag = false;
                mPlayPause.setImageResource(android.R.color.transparent);
                // The play_to_pause drawables must be animation lists, since the background is
                // cast to AnimationDrawable and started.
                mPlayPause.setBackgroundResource(R.drawable.play_to_pause_reverse_anim);
                ((AnimationDrawable) mPlayPause.getBackground()).start();
                mVideoPreviewRenderer.pause();
                btn_img_play_pause.setContentDescription(getResources().getString(R.string.TS_PLAY_SK));
                mIsVideoPlaying = false;

                // Paused with the panels up: keep them up by cancelling auto-hide.
                if (mIsPanelVisibile) {
                    repeatUpdateHandler.removeCallbacks(RptUpdater);
                }
            }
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

                // Playing again with the panels up: restart the 3000 ms auto-hide.
                if (mIsPanelVisibile) {
                    repeatUpdateHandler.removeCallbacks(RptUpdater);
                    repeatUpdateHandler.postDelayed(RptUpdater, 3000L);
                }

                // After an earlier permanent focus loss, focus has to be requested again for sound
                // to resume.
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

        // Any play or pause hides the volume controls.
        if (llVolumeController.getVisibility() == View.VISIBLE) {
            h.removeCallbacks(r);
            h.post(r);
        }
    }

    // MIME type from the lower-cased file extension; null when MimeTypeMap does not know the
    // extension.
    public static String getMimeType(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url.toLowerCase(Locale.ENGLISH));
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    // 360 view takes its zoom from the renderer. If motion was active when a flat mode was chosen
    // earlier, motion_view_flag decides whether motion and the renderer's sensors restart. The
    // motion control is enabled at full opacity.
    private void on360ViewModeSelected() {
        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.setViewModeNo(ViewMode.SPHERE);
            mUiVector.fScale = mVideoPreviewRenderer.mScale;
        }

        mGlSurfaceView.requestRender();

        mBtnList.setImageResource(R.drawable.gallery_ic_detail_vr);
        mTvList.setText(R.string.TS_360_VIEW_BUTTON_ABB);
        mBtnList.setContentDescription(getResources().getString(R.string.SS_360_DEGREE_VIEW_TBOPT));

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
        // The ff alpha pairs with image alpha 255; the disabled look elsewhere uses 66, which is
        // 102.
        mTVMotion.setTextColor(Color.parseColor("#fffafafa"));
    }

    // Round view hides reset, carries the motion state into mSpherMotion, turns motion off and
    // greys out the motion control at alpha 102.
    private void onRoundViewModeSelected() {
        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.setViewModeNo(ViewMode.ViewMode_LittlePlanet);
            mUiVector.fScale = mVideoPreviewRenderer.mScale;
        }

        if (mReset.getVisibility() == View.VISIBLE) {
            mReset.setVisibility(View.GONE);
        }

        mGlSurfaceView.requestRender();

        mSpherMotion = motion_flag || mSpherMotion;
        mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);
        motion_flag = false;

        mllMotion.setEnabled(false);
        mButtonMotion.setImageAlpha(102);
        mTVMotion.setTextColor(Color.parseColor("#66fafafa"));
        mBtnList.setImageResource(R.drawable.gallery_ic_detail_round);
        mTvList.setText(R.string.TS_ROUND_VIEW_BUTTON_ABB);
        mBtnList.setContentDescription(getResources().getString(R.string.TS_ROUND_VIEW_BUTTON_ABB));
    }
    // Gallery frame and its two halves, shown as thumbnails in the playback-direction dialog.
    private Bitmap capturedBmp;
    private Bitmap bm1;
    private Bitmap bm2;

    // Draws right beside left on a new ARGB_8888 bitmap as tall as left: 100 x 50 and 80 x 60 give
    // 180 x 50, and right is cut below row 50.
    public Bitmap combineImages(Bitmap left, Bitmap right) {
        Bitmap cs = null;
        int width, height = 0;
        if (left.getWidth() > right.getWidth()) {
            width = left.getWidth() + right.getWidth();
            height = left.getHeight();
        } else {
            width = left.getWidth() + right.getWidth();
            height = left.getHeight();
        }

        cs = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        Canvas comboImage = new Canvas(cs);

        comboImage.drawBitmap(left, 0f, 0f, null);
        comboImage.drawBitmap(right, left.getWidth(), 0f, null);

        return cs;
    }

    // Stretched view keeps motion available and restores the remembered choice, like 360 view.
    private void onStretchedViewModeSelected() {


        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.setViewModeNo(ViewMode.ViewMode_Spread);
            mUiVector.fScale = mVideoPreviewRenderer.mScale;
        }
        mGlSurfaceView.requestRender();
        mSpherMotion = mSpherMotion ? true : motion_flag;
        mBtnList.setImageResource(R.drawable.gallery_ic_detail_stretch);
        mTvList.setText(R.string.TS_STRETCHED_VIEW_BUTTON_ABB);
        mBtnList.setContentDescription(getResources().getString(R.string.TS_STRETCHED_VIEW_BUTTON_ABB));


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

    // Dual view hides the playback-direction link and reset button and disables motion, like round
    // view.
    private void onDualViewModeSelected() {
        mPlayBackDirection.setVisibility(View.GONE);
        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.setViewModeNo(ViewMode.SEG);
            mUiVector.fScale = mVideoPreviewRenderer.mScale;
        }

        if (mReset.getVisibility() == View.VISIBLE) {
            mReset.setVisibility(View.GONE);
        }

        mGlSurfaceView.requestRender();

        mSpherMotion = mSpherMotion ? true : motion_flag;
        mBtnList.setImageResource(R.drawable.gallery_ic_detail_dual);
        mTvList.setText(R.string.TS_DUAL_VIEW_BUTTON_ABB2);
        mBtnList.setContentDescription(getResources().getString(R.string.TS_DUAL_VIEW_BUTTON_ABB2));

        mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);
        motion_flag = false;
        mllMotion.setEnabled(false);
        mButtonMotion.setImageAlpha(102);
        mTVMotion.setTextColor(Color.parseColor("#66fafafa"));
    }

    // Panorama view also stops the renderer's sensors besides locking motion.
    private void onPanoramaViewModeSelected() {
        mPlayBackDirection.setVisibility(View.GONE);

        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.setViewModeNo(ViewMode.PANORAMA);
            mUiVector.fScale = mVideoPreviewRenderer.mScale;
        }


        if (mReset.getVisibility() == View.VISIBLE) {
            mReset.setVisibility(View.GONE);
        }


        mGlSurfaceView.requestRender();

        mSpherMotion = mSpherMotion ? true : motion_flag;

        mBtnList.setImageResource(R.drawable.gallery_ic_detail_panoramic);
        mTvList.setText(R.string.TS_PANORAMIC_VIEW_BUTTON_ABB);
        mBtnList.setContentDescription(getResources().getString(R.string.TS_PANORAMIC_VIEW_BUTTON_ABB));
        mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);

        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.stop();
        }

        motion_flag = false;
        mllMotion.setEnabled(false);
        mButtonMotion.setImageAlpha(102);
        mTVMotion.setTextColor(Color.parseColor("#66fafafa"));
    }

    // Enables or disables the switch button; alpha 102 and the 66 text colour mark the disabled
    // state.
    public void enableViewModeChange() {
        mSwitchMode.setEnabled(true);
        mBtnList.setImageAlpha(255);
        mTvList.setTextColor(Color.parseColor("#fffafafa"));
    }

    public void disableViewModeChange() {
        mSwitchMode.setEnabled(false);
        mBtnList.setImageAlpha(102);
        mTvList.setTextColor(Color.parseColor("#66fafafa"));
    }

    // Click handler for the controls. Every case runs inside one try, so an exception is logged
    // rather than crashing, and most cases re-arm auto-hide if a tap had armed it.
    @Override
    public void onClick(View v) {
        Trace.d("VideoPlayer360PreviewActivity", "Onclick view: " + v.getId());
        try {
            switch (v.getId()) {
                case R.id.img_play_pause:
                case R.id.btn_img_play_pause:
                    // Ask for a pause when playing and a play otherwise, which turns the button
                    // into a toggle.
                    playIconFlag = (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) ? true : false;
                    methodPlayPause();
                    if (mSwitchViewLayout.getVisibility()==View.VISIBLE)
                    {
                        mSwitchViewLayout.setVisibility(View.GONE);
                    }
                    break;
                case R.id.ll_switch:
                    // Only with the panels up: clear every mode entry's background, tint the
                    // current mode's entry, then toggle the panel.
                    if (mIsPanelVisibile) {
                        mDualView.setBackgroundResource(R.drawable.ripple_effect_rect_black);
                        mPanoramaView.setBackgroundResource(R.drawable.ripple_effect_rect_black);
                        m360View.setBackgroundResource(R.drawable.ripple_effect_rect_black);
                        mRoundView.setBackgroundResource(R.drawable.ripple_effect_rect_black);
                        mStretchedView.setBackgroundResource(R.drawable.ripple_effect_rect_black);
                        if (mViewMode == ViewMode.SEG) {
                            mDualView.setBackgroundColor(getResources().getColor(R.color.color_app_33000000));
                        } else if (mViewMode == ViewMode.PANORAMA) {
                            mPanoramaView.setBackgroundColor(getResources().getColor(R.color.color_app_33000000));
                        } else if (mViewMode == ViewMode.SPHERE) {
                            m360View.setBackgroundColor(getResources().getColor(R.color.color_app_33000000));
                        } else if (mViewMode == ViewMode.ViewMode_LittlePlanet) {
                            mRoundView.setBackgroundColor(getResources().getColor(R.color.color_app_33000000));
                        } else if (mViewMode == ViewMode.ViewMode_Spread) {
                            mStretchedView.setBackgroundColor(getResources().getColor(R.color.color_app_33000000));
                        }

                        if (mSwitchViewLayout.getVisibility() == View.GONE) {
                            mSwitchViewLayout.setVisibility(View.VISIBLE);
                        } else {
                            mSwitchViewLayout.setVisibility(View.GONE);
                        }

                        if (llVolumeController.getVisibility()==View.VISIBLE)
                        {
                            h.removeCallbacks(r);
                            h.post(r);
                        }
                    }
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }
                    break;
                case R.id.tv_playback_direction:
                    // One dialog at a time. Playback intent is saved and the renderer paused, so
                    // the choice is made on a still frame.
                    if(mPlaybackDirectionMenuPressed == false) {
                        mPlaybackDirectionMenuPressed = true;
                        popupShowFlag = true;
                        mIsVideoPlaying = !isMediaPlaying || (mVideoPreviewRenderer != null
                                && mVideoPreviewRenderer.isPlaying());
                        if (mVideoPreviewRenderer != null) {
                            mVideoPreviewRenderer.pause();
                        }

                        // On first use, take the gallery's bitmap and split it into left and right
                        // halves; a 3840 x 1920 frame gives two 1920 x 1920 halves. Later openings
                        // reuse bm1 and bm2.
                        if (!mFirstTime) {
                            mFirstTime = true;
                            if (AppGalleryActivity.getInstance() != null) {
                                if (AppGalleryActivity.getInstance().bmp != null) {
                                    capturedBmp = AppGalleryActivity.getInstance().bmp;
                                }
                            }

                            // Split the captured frame into its left and right halves
                            if (capturedBmp != null) {
                                bm1 = Bitmap.createBitmap(capturedBmp, 0, 0, capturedBmp.getWidth() / 2, capturedBmp.getHeight());
                                bm2 = Bitmap.createBitmap(capturedBmp, capturedBmp.getWidth() / 2, 0, capturedBmp.getWidth() / 2, capturedBmp.getHeight());
                            }

                        }

                        showPlaybackDirectionDialog();
                        if (mIsTaped) {
                            repeatUpdateHandler.removeCallbacks(RptUpdater);
                        }
                        setPanelVisibility(false);
                    }
                    break;
                case R.id.reset_view_button:
                    // Reset restores the mode's initial zoom, 1.4 for SPHERE and 1.0 otherwise,
                    // stops any fling and asks the renderer to reset its view.
                    switch (mViewMode) {
                        case SPHERE:
                            mUiVector.fScale = 1.4f;
                            break;
                        case SEG:
                            mUiVector.fScale = 1.0f;
                            break;
                        case PANORAMA:
                        case BYPASS:
                            mUiVector.fScale = 1.0f;
                            break;
                        case ViewMode_Spread:
                            mUiVector.fScale = 1.0f;
                            break;
                        case ViewMode_LittlePlanet:
                            mUiVector.fScale = 1.0f;
                            break;
                        default:
                            mUiVector.fScale = 1.0f;
                            break;
                    }

                    forceFinished(true);
                    if (mVideoPreviewRenderer != null) {
                        mVideoPreviewRenderer.resetViewEvent();
                    }
                    mReset.setVisibility(View.GONE);
                    if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                        mSwitchViewLayout.setVisibility(View.GONE);
                    }
                    if (llVolumeController.getVisibility()==View.VISIBLE)
                    {
                        h.removeCallbacks(r);
                        h.post(r);
                    }
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }
                    break;
                case R.id.btn_capture_left:
                case R.id.btn_capture_right:
                    break;
                case R.id.btn_capture: {
                    // Frame capture: message 5 sets captureFlag and cancels auto-hide, then the
                    // frame at the seek-bar position is grabbed from the file and shown in the
                    // preview panel. After 3000 ms the controls return, playback resumes if
                    // capture paused it and the activity is not paused, and message 6 clears
                    // captureFlag.
                    mGLVideoHandler.sendEmptyMessage(5);
                    setPanelVisibility(false);
                    if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying())
                        wasPlaying = true;
                    if (mVideoPreviewRenderer != null) {
                        mVideoPreviewRenderer.pause();
                    }
                    Bitmap bitmap = mFrameCapture.captureFrame(mSelectedFilePath, mSeekbar.getProgress());
                    capturedFrameImageView.setImageBitmap(bitmap);
                    setControllersVisibility(false);
                    // The r declared next is local and shadows the volume-hiding field r within
                    // this case.
                    Handler handler = new Handler();
                    // Restore the controllers and resume playback after the captured frame was shown
                    final Runnable r = new Runnable() {
                        public void run() {
                            setControllersVisibility(true);
                            if(wasPlaying) {
                                if(!mActivityOnPauseFlag && mVideoPreviewRenderer != null)
                                    mVideoPreviewRenderer.play();
                                wasPlaying= false;
                            }
                            mGLVideoHandler.sendEmptyMessage(6);
                        }
                    };

                    handler.removeCallbacks(r);
                    handler.postDelayed(r, 3000);
                    LayoutInflater inflater = getLayoutInflater();
                    View layout = inflater.inflate(R.layout.manager_custom_toast,
                            (ViewGroup) findViewById(R.id.toast_layout_root));
                    TextView text = (TextView) layout.findViewById(R.id.text);
                    text.setText(R.string.SS_CAPTURED);
                    Toast toast = new Toast(getApplicationContext());
                    int ppi = mContext.getResources().getDisplayMetrics().densityDpi;
                    // Toast offset from integer dpi buckets: 480 dpi gives 480 / 160 = 3, so 192
                    // px; 420 dpi truncates to 2, so 128 px.
                    toast.setGravity(Gravity.BOTTOM, 0, ppi / 160 * 64);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.setView(layout);
                    toast.show();

                    String finalPath = Environment.getExternalStorageDirectory() + "/";
                    String filePath;
                    Calendar cal = Calendar.getInstance();
                    // The file is named from the current local time in this pattern, under DCIM on
                    // external storage, and SaveFrame writes it.
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.getDefault());
                    filePath = finalPath + "DCIM//Gear 360/360App_" + sdf.format(cal.getTime()) + ".jpg";
                    saveFrameThread(bitmap, filePath);
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }
                    break;
                }
                case R.id.btn_more:
                    // Entries depend on tab and on whether the capture panel is up, which switches
                    // the capture entry between enable and disable; their order must match
                    // myListener.
                    if (mIsPanelVisibile) {
                        dataForMore.clear();
                        if (middlePanel.getVisibility() == View.INVISIBLE) {
                            addItemMore(getString(R.string.SS_TRIM));
                            if (tab == 1)
                                addItemMore(getString(R.string.TS_DELETE_BUTTON_ABB2));
                            addItemMore(getString(R.string.DREAM_SHARE_OPT));
                            addItemMore(getString(R.string.SS_ENABLE_FRAME_CAPTURE_OPT_ABB));
                            addItemMore(getString(R.string.SS_PLAY_SPEED));
                            if (tab == 1)
                                addItemMore(mContext.getString(R.string.SS_DETAILS_HEADER));
                        } else if (middlePanel.getVisibility() == View.VISIBLE) {
                            addItemMore(getString(R.string.SS_TRIM));
                            if (tab == 1)
                                addItemMore(getString(R.string.TS_DELETE_BUTTON_ABB2));
                            addItemMore(getString(R.string.DREAM_SHARE_OPT));
                            addItemMore(getString(R.string.SS_DISABLE_FRAME_CAPTURE_OPT_ABB));
                            addItemMore(getString(R.string.SS_PLAY_SPEED));
                            if (tab == 1)
                                addItemMore(mContext.getString(R.string.SS_DETAILS_HEADER));
                        }
                        float fpixels = mContext.getResources().getDisplayMetrics().density;
                        if (llVolumeController.getVisibility()==View.VISIBLE)
                        {
                            llVolumeController.setVisibility(View.GONE);
                        }
                    }
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                    }
                    break;

                case R.id.btn_mute:
                    // Toggles the volume controls: showing starts the 3000 ms hide timer and
                    // hiding posts r at once. The bar and icon then sync to the stream level.
                    if (mIsPanelVisibile) {
                        if(llVolumeController.getVisibility()==View.GONE)
                        {
                            llVolumeController.setVisibility(View.VISIBLE);
                            h.removeCallbacks(r);
                            h.postDelayed(r,3000);
                        }
                        else if(llVolumeController.getVisibility()==View.VISIBLE)
                        {
                            h.removeCallbacks(r);
                            h.post(r);
                        }
                        final int currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                        Trace.d("volume", "up called, volume labe; = " + currentVolume);

                        if (volumeSeekBar != null) {

                            if (currentVolume >= 10) {
                                if (headSetPlugged || BTheadSetPlugged) {
                                    volumeSeekBar.setHovered(true);
                                } else
                                    volumeSeekBar.setHovered(false);
                            } else {
                                volumeSeekBar.setHovered(false);
                            }

                            volumeSeekBar.setProgressAndThumb(currentVolume);

                        }
                        setVolumeImage(currentVolume);
                        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                            mSwitchViewLayout.setVisibility(View.GONE);
                        }
                    }
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }
                    break;

                case R.id.btn_rotate:
                    // Force the opposite orientation; contentObserver goes back to unspecified
                    // once auto-rotate is turned on.
                    if (mIsPanelVisibile) {
                        int rotation = getResources().getConfiguration().orientation;

                        if (rotation == Configuration.ORIENTATION_LANDSCAPE) {
                            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            Trace.d(Trace.Tag.COMMON, "Configuration.ORIENTATION_LANDSCAPE");
                        } else if (rotation == Configuration.ORIENTATION_PORTRAIT) {
                            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            Trace.d(Trace.Tag.COMMON, "Configuration.ORIENTATION_PORTRAIT");

                        } else if (rotation == Configuration.ORIENTATION_SQUARE) {
                            Trace.d(Trace.Tag.COMMON, "Configuration.ORIENTATION_SQUARE");
                        } else if (rotation == Configuration.ORIENTATION_UNDEFINED) {
                            Trace.d(Trace.Tag.COMMON, "Configuration.ORIENTATION_UNDEFINED");
                        }
                        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                            mSwitchViewLayout.setVisibility(View.GONE);
                        }

                        if (llVolumeController.getVisibility()==View.VISIBLE)
                        {
                            h.removeCallbacks(r);
                            h.post(r);
                        }
                    }
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }
                    break;
                case R.id.ll_motion:
                    // Toggles motion view by stopping or starting the renderer's sensors; both
                    // motion flags follow, so later view switches remember the choice.
                    if (mIsPanelVisibile) {
                        if (motion_flag) {
                            mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);

                            if (mVideoPreviewRenderer != null) {
                                mVideoPreviewRenderer.stop();
                            }
                            motion_flag = motion_view_flag = false;

                        } else {
                            mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view);

                            if (mVideoPreviewRenderer != null) {
                                mVideoPreviewRenderer.start();
                            }
                            motion_view_flag = motion_flag = true;
                        }

                        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                            mSwitchViewLayout.setVisibility(View.GONE);
                        }

                        if (llVolumeController.getVisibility()==View.VISIBLE)
                        {
                            h.removeCallbacks(r);
                            h.post(r);
                        }
                    }
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }
                    break;
                default:
                    // Other ids, including plain taps on fast-forward and rewind, only re-arm
                    // auto-hide.
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000);
                    }
                    break;
            }
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    // Pixels for a dp value: 24 dp at 480 dpi is 24 * 3 = 72.
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    private LinearLayout mRLimg;

    private ImageView mFrontDir;
    private ImageView mRearDir;
    private ImageView mLeftBitmap;
    private ImageView mRightBitmap;
    private RelativeLayout mRLFrontPanel;
    private RelativeLayout mRLRearPanel;
    private LinearLayout mLLFrontDir;
    private LinearLayout mLLRearDir;
    private TextView mSave;
    private TextView mCancel;

    // Display size recorded when the direction dialog opens or is re-laid out after rotation.
    int deviceWidth;
    int deviceHeight;
    private LinearLayout mSaveCancelButtons;
    // Density used to size the dialog thumbnails: 220 dp at 3.0 is 660 px.
    private float scale;



    // Thumbnail size for the direction dialog: 220 x 124 dp in landscape and 124 x 220 dp
    // otherwise; a null bitmap gives null.
    private Bitmap cropResizeByOrientation(Bitmap source) {
        if (source == null) {
            return null;
        }
        int currentOrientation = getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            return cropResize(source, 220, 124);
        } else {
            return cropResize(source, 124, 220);
        }
    }
    // Centre-crops to the target aspect ratio, then scales to the dp size. A 1920 x 1920 half at
    // 220 x 124 crops 1920 x 1082 (124 * 1920 / 220 truncated) starting 419 rows down; at 124 x
    // 220 it crops 1082 x 1920 starting 419 columns in.
    private Bitmap cropResize(Bitmap source, int dstWidth, int dstHeight) {
        int sourceWidth, sourceHeight;

        if (dstWidth < dstHeight) {
            sourceHeight = source.getHeight();
            sourceWidth = dstWidth * sourceHeight / dstHeight;
        } else {
            sourceWidth = source.getWidth();
            sourceHeight = dstHeight * sourceWidth / dstWidth;
        }

        return Bitmap.createScaledBitmap(
                Bitmap.createBitmap(source,
                        (source.getWidth() - sourceWidth) / 2,
                        (source.getHeight() - sourceHeight) / 2,
                        sourceWidth,
                        sourceHeight),
                DeviceUtil.dp2px(mContext, dstWidth),
                DeviceUtil.dp2px(mContext, dstHeight),
                true);

    }

    // Save is enabled only when the selection differs from the current mViewFront, so confirming
    // means flipping it.
    private void FrontDirectionSelected() {
        if(!mViewFront){
            mSave.setEnabled(true);
            mSave.setTextColor(Color.parseColor("#fafafa"));
        }
        else {
            mSave.setEnabled(false);
            mSave.setTextColor(Color.parseColor("#66fafafa"));
        }

        mFrontDir.setBackgroundResource(R.drawable.rvf_check_on);
        mRearDir.setBackgroundResource(R.drawable.rvf_check_off);
    }

    private void RearDirectionSelected() {
        if(mViewFront){
            mSave.setEnabled(true);
            mSave.setTextColor(Color.parseColor("#fafafa"));
        }else{
            mSave.setEnabled(false);
            mSave.setTextColor(Color.parseColor("#66fafafa"));
        }
        mFrontDir.setBackgroundResource(R.drawable.rvf_check_off);
        mRearDir.setBackgroundResource(R.drawable.rvf_check_on);
    }

    // Button-bar height and image padding per orientation: 48 dp with 20 and 19 dp paddings in
    // landscape, 56 dp with 21 and 14 dp in portrait.
    private void updateDialogPlaybackDirectionLayout() {
        int summary_button_height_land = DeviceUtil.dp2px(mContext, 48);
        int summary_button_padding_left_land = DeviceUtil.dp2px(mContext, 20);
        int summary_button_padding_top_land = DeviceUtil.dp2px(mContext, 19);
        int summary_button_padding_right_land = DeviceUtil.dp2px(mContext, 20);
        int summary_button_padding_bottom_land = DeviceUtil.dp2px(mContext, 19);

        int summary_button_height_port = DeviceUtil.dp2px(mContext, 56);
        int summary_button_padding_left_port = DeviceUtil.dp2px(mContext, 21);
        int summary_button_padding_top_port = DeviceUtil.dp2px(mContext, 14);
        int summary_button_padding_right_port = DeviceUtil.dp2px(mContext, 21);
        int summary_button_padding_bottom_port = DeviceUtil.dp2px(mContext, 14);


        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mSaveCancelButtons.getLayoutParams().height = summary_button_height_land;
            mRLimg.setPaddingRelative(summary_button_padding_left_land,
                    summary_button_padding_top_land,
                    summary_button_padding_right_land,
                    summary_button_padding_bottom_land);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            mSaveCancelButtons.getLayoutParams().height = summary_button_height_port;
            mRLimg.setPaddingRelative(summary_button_padding_left_port,
                    summary_button_padding_top_port,
                    summary_button_padding_right_port,
                    summary_button_padding_bottom_port);

        }
    }

    // Full-screen dialog sized to the display, showing both lens halves with front and rear
    // choices. Save flips mViewFront, may reveal reset, resumes if the video was meant to play and
    // tells the gallery activity; Cancel and back only close and resume.
    private void showPlaybackDirectionDialog() {
        mPlaybackDirectionDialog = new Dialog(this);

        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Point size = new Point();
        wm.getDefaultDisplay().getSize(size);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.copyFrom(mPlaybackDirectionDialog.getWindow().getAttributes());
        params.width = size.x;
        params.height = size.y;

        // The no-title feature must be requested before content is set.
        mPlaybackDirectionDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mPlaybackDirectionDialog.getWindow().setBackgroundDrawableResource(R.color.video_editor_text_color_Right);

        mPlaybackDirectionDialog.setContentView(R.layout.dialog_playback_direction);

        mPlaybackDirectionDialog.getWindow().setLayout(params.width, params.height);

        mSaveCancelButtons = (LinearLayout) mPlaybackDirectionDialog.findViewById(R.id.ll_btn);
        mSave = (TextView) mPlaybackDirectionDialog.findViewById(R.id.btn_save);
        mCancel = (TextView) mPlaybackDirectionDialog.findViewById(R.id.btn_cancel);
        mFrontDir = (ImageView) mPlaybackDirectionDialog.findViewById(R.id.radio_front);
        mRearDir = (ImageView) mPlaybackDirectionDialog.findViewById(R.id.radio_rear);
        mLeftBitmap = (ImageView) mPlaybackDirectionDialog.findViewById(R.id.img_left);
        mRightBitmap = (ImageView) mPlaybackDirectionDialog.findViewById(R.id.img_right);

        mLLFrontDir = (LinearLayout) mPlaybackDirectionDialog.findViewById(R.id.ll_front);
        mLLRearDir = (LinearLayout) mPlaybackDirectionDialog.findViewById(R.id.ll_rear);
        mRLFrontPanel = (RelativeLayout) mPlaybackDirectionDialog.findViewById(R.id.rl_front);
        mRLRearPanel = (RelativeLayout) mPlaybackDirectionDialog.findViewById(R.id.rl_rear);
        mLeftBitmap.setImageBitmap(cropResizeByOrientation(bm1));
        mRightBitmap.setImageBitmap(cropResizeByOrientation(bm2));

        mSave.setEnabled(false);
        mSave.setTextColor(Color.parseColor("#66fafafa"));

        scale = mContext.getResources().getDisplayMetrics().density;

        Display display = getWindowManager().getDefaultDisplay();

        Point sz = new Point();

        {
            display.getSize(sz);
            deviceWidth = sz.x;
            deviceHeight = sz.y;
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            RelativeLayout.LayoutParams params_left = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_left.addRule(RelativeLayout.CENTER_VERTICAL);
            params_left.addRule(RelativeLayout.ALIGN_PARENT_END);
            params_left.width = (int) (220 * scale + 0.5f);
            params_left.height = (int) (124 * scale + 0.5f);
            mPlaybackDirectionDialog.findViewById(R.id.img_left).setLayoutParams(params_left);

            RelativeLayout.LayoutParams params_right = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_right.addRule(RelativeLayout.CENTER_VERTICAL);
            params_right.addRule(RelativeLayout.ALIGN_PARENT_END);
            params_right.width = (int) (220 * scale + 0.5f);
            params_right.height = (int) (124 * scale + 0.5f);
            mPlaybackDirectionDialog.findViewById(R.id.img_right).setLayoutParams(params_right);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

            RelativeLayout.LayoutParams params_left = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_left.addRule(RelativeLayout.CENTER_VERTICAL);
            params_left.addRule(RelativeLayout.ALIGN_PARENT_END);
            params_left.width = (int) (124 * scale + 0.5f);
            params_left.height = (int) (220 * scale + 0.5f);
            mPlaybackDirectionDialog.findViewById(R.id.img_left).setLayoutParams(params_left);


            RelativeLayout.LayoutParams params_right = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params_right.addRule(RelativeLayout.CENTER_VERTICAL);
            params_right.addRule(RelativeLayout.ALIGN_PARENT_END);
            params_right.width = (int) (124 * scale + 0.5f);
            params_right.height = (int) (220 * scale + 0.5f);
            mPlaybackDirectionDialog.findViewById(R.id.img_right).setLayoutParams(params_right);
        }

        if (mViewFront) {
            FrontDirectionSelected();
        } else {
            RearDirectionSelected();
        }

        mSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Save is enabled only when the choice differs, so flipping lands on the selected
                // side.
                mViewFront = !mViewFront;

                if (mReset.getVisibility() == View.GONE) {
                    visibleResetView();
                }
                mPlaybackDirectionDialog.dismiss();
                mPlaybackDirectionMenuPressed = false;
                popUpDissmissFlag = true;
                if (mIsVideoPlaying) {
                    mVideoPreviewRenderer.play();
                    popupShowFlag = false;
                }
                if(AppGalleryActivity.getInstance() != null && AppGalleryActivity.getInstance().mMedia != null){
                String strpath = AppGalleryActivity.getInstance().mMedia.getOriginalPath();
                    // fileName keeps the leading slash: /a/b/clip.mp4 yields /clip.mp4, sent as
                    // /clip.mp4_180 when the view is front and /clip.mp4_0 otherwise.
                    String fileName = strpath.substring(strpath.lastIndexOf('/'));
                if(mViewFront){
                    AppGalleryActivity.getInstance().doAction(54,
                            fileName + "_180");
                }else{
                    AppGalleryActivity.getInstance().doAction(54,
                            fileName + "_0");
                }
                }
            }
        });

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPlaybackDirectionDialog.dismiss();
                mPlaybackDirectionMenuPressed = false;
                popUpDissmissFlag = true;
                if (mIsVideoPlaying) {
                    mVideoPreviewRenderer.play();
                    popupShowFlag = false;
                }
            }
        });

        mRLRearPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RearDirectionSelected();

            }
        });

        mRLFrontPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrontDirectionSelected();
            }
        });

        mPlaybackDirectionDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog,
                                 int keyCode, KeyEvent event) {
                // Back closes the dialog but reports the key unhandled, so the dialog's own
                // handling still runs.
                boolean eventHandled = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        mPlaybackDirectionDialog.dismiss();
                        mPlaybackDirectionMenuPressed = false;
                        popUpDissmissFlag = true;
                        if (mIsVideoPlaying) {
                            mVideoPreviewRenderer.play();
                            popupShowFlag = false;
                        }
                        break;
                }
                return eventHandled;
            }
        });
        mPlaybackDirectionDialog.show();
    }


    // Speed picker at the bottom of the screen. The 0 to 10 bar maps to 0.5x plus 0.1x per step,
    // so 7 gives 1.2x, and each move previews the rate on the renderer. Done commits rate and
    // position and updates the badge; Cancel returns to preRate.
    private void showPlaySpeedDialog() {

        PlaySpeedDialog = new Dialog(mActivity);
        PlaySpeedDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Window speedWindow = PlaySpeedDialog.getWindow();
        WindowManager.LayoutParams speedWinLayoutParams = speedWindow.getAttributes();
        speedWinLayoutParams.gravity = Gravity.BOTTOM;
        speedWindow.setAttributes(speedWinLayoutParams);

        PlaySpeedDialog.setContentView(R.layout.popup_play_speed);
        PlaySpeedDialog.setTitle(null);


        final TextView tv_speed = (TextView) PlaySpeedDialog.findViewById(R.id.tv_speed);
        tv_speed.setText(preRate + "x");

        final SeekBar seekBarSpeedControl = (SeekBar) PlaySpeedDialog.findViewById(R.id.play_speed_seekBar);
        PlaySpeedDialog.findViewById(R.id.play_speed_seekBar).setContentDescription(getResources().getString(R.string.SS_PLAYBACK_SPEED_HEADER));
        seekBarSpeedControl.setMax(10);
        seekBarSpeedControl.setProgress(preProgress);
        seekBarSpeedControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
            public void onStartTrackingTouch(SeekBar seekBar) {

            }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    rate = (float) 0.5;
                } else if (progress == 1) {
                    rate = (float) 0.6;
                } else if (progress == 2) {
                    rate = (float) 0.7;
                } else if (progress == 3) {
                    rate = (float) 0.8;
                } else if (progress == 4) {
                    rate = (float) 0.9;
                } else if (progress == 5) {
                    rate = (float) 1.0;
                } else if (progress == 6) {
                    rate = (float) 1.1;
                } else if (progress == 7) {
                    rate = (float) 1.2;
                } else if (progress == 8) {
                    rate = (float) 1.3;
                } else if (progress == 9) {
                    rate = (float) 1.4;
                } else if (progress == 10) {
                    rate = (float) 1.5;
                } else
                    rate = (float) 1.0;

                tv_speed.setText(rate + "x");
                PlaySpeedDialog.findViewById(R.id.play_speed_seekBar).setContentDescription(getResources().getString(R.string.SS_PLAYBACK_SPEED_HEADER));
                if (mVideoPreviewRenderer != null) {
                    mVideoPreviewRenderer.setRate(rate);
                }
            }
        });

        PlaySpeedDialog.findViewById(R.id.btn_minus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // At 0 the bar clamps the -1 request back to 0, so minus stops at 0.5x.
                if (seekBarSpeedControl.getProgress() < 0) {
                    return;
                }
                seekBarSpeedControl.setProgress((seekBarSpeedControl.getProgress()) - 1);
            }
        });


        PlaySpeedDialog.findViewById(R.id.btn_plus).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Plus stops at 10, which is 1.5x.
                if (seekBarSpeedControl.getProgress() > 9) {
                    return;
                }
                seekBarSpeedControl.setProgress((seekBarSpeedControl.getProgress()) + 1);
            }
        });

        PlaySpeedDialog.findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popUpDissmissFlag = true;
                PlaySpeedDialog.dismiss();
                preRate = rate;
                if (preRate != 1.0) {
                    review_speed.setVisibility(View.VISIBLE);
                    review_speed.setText(preRate + "x");
                } else {
                    review_speed.setVisibility(View.GONE);
                }
                preProgress = seekBarSpeedControl.getProgress();
                if (mVideoPreviewRenderer != null) {
                    mVideoPreviewRenderer.setRate(rate);
                }
            }
        });

        PlaySpeedDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                popUpDissmissFlag = true;
                rate = preRate;
                PlaySpeedDialog.dismiss();
                if (mVideoPreviewRenderer != null) {
                    mVideoPreviewRenderer.setRate(preRate);
                }
            }
        });

        PlaySpeedDialog.show();
    }

    // Reads the media title for a content URI; a null URI, a null cursor or an empty one gives an
    // empty string.
    public String getFileName(Context context, Uri uri) {
        if (uri == null) {
            return "";
        }
        Cursor cursor = null;
        try {
            String[] projection = {"title"};
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            String fileName = "";
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        fileName = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
            return fileName;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    // Video content URI for a file path through its _id, or null when the path is not indexed.
    public Uri getContentUriForFilePath(String path, Context context) {
        String[] projection = {"_id"};
        Cursor cursor = context.getContentResolver()
                .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data = ?", new String[]{path}, null);
        Uri uri = null;
        if (cursor != null) {
            try {
                if (cursor.moveToNext()) {
                    long id = cursor.getLong(0);
                    uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                }
            } finally {
                cursor.close();
            }
        }
        return uri;
    }
    // Fling velocity in pixels per second, decayed each step by onAnimateStep; mPrevTime is the
    // nanoTime of the last step.
    private float mVelX, mVelY;
    private long mPrevTime;
    private Dialog dialog;
    // Rotation last seen: 0 for either portrait, 1 for landscape, 3 for reverse landscape,
    // matching Surface rotation constants 0, 1 and 3; the orientation listener watches for 1 and 3
    // swapping.
    private static int currentDeviceRotation = -1;

    // Fills the details dialog: media title plus the file's extension, size in MB with two
    // decimals (52428800 bytes shows 50.00 MB), width X height from the file's metadata,
    // last-modified date, and the folder with its trailing slash.
    private void showDetailsDialog() {
        String filePath = new File(mSelectedFilePath).getAbsolutePath();

        detailsDialog = new Dialog(mActivity);
        detailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        detailsDialog.setContentView(R.layout.details_dialog);
        File file = new File(filePath);

        Trace.d("valueoF", getContentUriForFilePath(filePath, mContext) + "");
        Trace.d("valueoFF", getFileName(mContext, getContentUriForFilePath(filePath, mContext)) + "");

        TextView tvFileName = ((TextView) detailsDialog.findViewById(R.id.tv_filename));
        tvFileName.setText(getFileName(mContext, getContentUriForFilePath(filePath, mContext)) + filePath.substring(filePath.lastIndexOf(".")));

        float sizeInMb = file.length() / (float) (1024 * 1024);
        String sizeValueStr = String.format(Locale.getDefault(), "%.02f", sizeInMb);
        TextView tvSize = ((TextView) detailsDialog.findViewById(R.id.tv_size));
        tvSize.setText(sizeValueStr + " MB");

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mSelectedFilePath);
        String videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        try {
            retriever.release();
        } catch (Exception e) {
            Trace.e(e);
        }

        TextView tvResolution = ((TextView) detailsDialog.findViewById(R.id.tv_resolution));
        tvResolution.setText(videoWidth + " X " + videoHeight);

        Date currentDate = new Date(file.lastModified());

        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
        String formattedDate = sdf.format(currentDate);
        TextView tvDate = ((TextView) detailsDialog.findViewById(R.id.tv_date));
        tvDate.setText(formattedDate);

        TextView tvPath = ((TextView) detailsDialog.findViewById(R.id.tv_path));
        tvPath.setText(file.getAbsolutePath().substring(0, file.getAbsolutePath().lastIndexOf("/") + 1));

        detailsDialog.setTitle(null);
        detailsDialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back restores the capture panel that the details entry hid; returning false lets
                // the dialog close as usual.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (middlePanelVisible) {
                        middlePanelVisible = false;
                        middlePanel.setVisibility(View.VISIBLE);
                        mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
                    }
                }
                return false;
            }
        });

        detailsDialog.show();
    }

    private void shareMedia() {


        Uri uri = Uri.fromFile(new File(mSelectedFilePath));

        Intent sendIntent = new Intent(Intent.ACTION_SEND);

        sendIntent.setType("video/*");
        sendIntent.putExtra(Intent.EXTRA_STREAM, uri);

        Trace.d(Trace.Tag.GL, "==> Sharing Single file");
        if (CMService.getInstance() != null && CMService.getInstance().isWifiDirectConnected()) {
            Trace.d(Trace.Tag.GL, "shareToInternet() sharing..... CMService.getInstance().isWifiDirectConnected()");

            String pkgList[] = {"com.samsung.android.app.FileShareClient", "com.samsung.android.app.FileShareClient.DeviceSelectActivity", "com.android.mms", "com.verizon.messaging.vzmsgs", "com.samsung.android.messaging"};

            if (AppGalleryActivity.getInstance() != null) {
                Intent chooserIntent = AppGalleryActivity.getInstance().generateCustomChooserIntent(sendIntent, pkgList);
                startActivityForResult(chooserIntent, 5);
            }
        } else {


            String pkgList[] = {"com.android.mms", "com.verizon.messaging.vzmsgs", "com.samsung.android.messaging"};
            if (AppGalleryActivity.getInstance() != null) {
                Intent chooserIntent = AppGalleryActivity.getInstance().generateCustomChooserIntent(sendIntent, pkgList);
                startActivityForResult(chooserIntent, 5);
            }
        }

        shareIconPressed = false;

    }

    private void addItemMore(String text) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("title", text);
        dataForMore.add(map);
    }

    private void addItemView(String text) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("title", text);
        dataForView.add(map);
    }

    // Sets currentDeviceRotation and the orientation flags from the display rotation and pads
    // panels on the cutout side: top of the top panel in portrait, its start in landscape, end of
    // the bottom panel in reverse landscape. Reverse portrait leaves padding as it was.
    private void getScreenRotationOnPhone() {
        final Display display = ((WindowManager) getSystemService(Service.WINDOW_SERVICE)).getDefaultDisplay();
        switch (display.getRotation()) {
            case Surface.ROTATION_0:
                Trace.d("SCREEN_ORIENTATION_PORTRAIT");
                currentDeviceRotation = 0;
                mOrientationPortraitPlayerPreview = true;
                mOrientationReverseLandscape = false;
                if (mDisplayCutoutSize > 0) {
                    topPanel.setPadding(0, mDisplayCutoutSize, 0, 0);
                    bottomPanel.setPadding(0, 0, 0, 0);
                }

                break;

            case Surface.ROTATION_90:
                Trace.d("SCREEN_ORIENTATION_LANDSCAPE");
                currentDeviceRotation = 1;
                mOrientationPortraitPlayerPreview = false;
                mOrientationReverseLandscape = false;
                if (mDisplayCutoutSize > 0) {
                    topPanel.setPadding(mDisplayCutoutSize, 0, 0, 0);
                    bottomPanel.setPadding(0, 0, 0, 0);
                }

                break;

            case Surface.ROTATION_180:
                Trace.d("SCREEN_ORIENTATION_REVERSE_PORTRAIT");
                currentDeviceRotation = 0;
                mOrientationPortraitPlayerPreview = true;
                mOrientationReverseLandscape = false;

                break;

            case Surface.ROTATION_270:
                Trace.d("SCREEN_ORIENTATION_REVERSE_LANDSCAPE");
                currentDeviceRotation = 3;
                mOrientationPortraitPlayerPreview = false;
                mOrientationReverseLandscape = true;
                if (mDisplayCutoutSize > 0) {
                    topPanel.setPadding(0, 0, 0, 0);
                    bottomPanel.setPadding(0, 0, mDisplayCutoutSize, 0);
                }

                break;
        }
        adjustSwitchPanelWithCutout(mDisplayCutoutSize, display.getRotation());
    }

    // Re-applies orientation-dependent state: cutout padding, headset bar drawable, dialog size
    // and thumbnails, icons and play state. It then hides the switch panel, volume controls and
    // auto-hide, and rebuilds the details dialog for the new size.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Trace.d("onConfig", "calling on config");
        getScreenRotationOnPhone();
        if (volumeSeekBar != null) {
            if (headSetPlugged || BTheadSetPlugged) {
                if (DeviceUtil.isGalaxyNote7()) {
                    volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_headset_progress_noteseven));
                } else
                    volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_headset_progress));
            } else {
                volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_progress));
            }
        }

        // rotation  dialog in configuration change

        if (mPlaybackDirectionDialog != null && mPlaybackDirectionDialog.isShowing()) {
            WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay(); // deprecated
            Point size = new Point();
            display.getSize(size);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(mPlaybackDirectionDialog.getWindow().getAttributes());
            params.width = size.x;
            params.height = size.y;
            mPlaybackDirectionDialog.getWindow().setLayout(params.width, params.height);

            scale = mContext.getResources().getDisplayMetrics().density;

            Display disp = getWindowManager().getDefaultDisplay();
            Point outputSize = new Point();
            disp.getSize(outputSize);
            deviceWidth = outputSize.x;
            deviceHeight = outputSize.y;

            Bitmap l_Bitmap = bm1;
            Bitmap r_Bitmap = bm2;

            mLeftBitmap.setImageBitmap(cropResizeByOrientation(l_Bitmap));
            mRightBitmap.setImageBitmap(cropResizeByOrientation(r_Bitmap));

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                lp.width = (int) (220 * scale + 0.5f);
                lp.height = (int) (124 * scale + 0.5f);
                mPlaybackDirectionDialog.findViewById(R.id.img_left).setLayoutParams(lp);

                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.CENTER_VERTICAL);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_END);
                lp2.width = (int) (220 * scale + 0.5f);
                lp2.height = (int) (124 * scale + 0.5f);
                mPlaybackDirectionDialog.findViewById(R.id.img_right).setLayoutParams(lp2);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                lp.addRule(RelativeLayout.ALIGN_PARENT_END);
                lp.width = (int) (124 * scale + 0.5f);
                lp.height = (int) (220 * scale + 0.5f);
                mPlaybackDirectionDialog.findViewById(R.id.img_left).setLayoutParams(lp);

                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.CENTER_VERTICAL);
                lp2.addRule(RelativeLayout.ALIGN_PARENT_END);
                lp2.width = (int) (124 * scale + 0.5f);
                lp2.height = (int) (220 * scale + 0.5f);
                mPlaybackDirectionDialog.findViewById(R.id.img_right).setLayoutParams(lp2);
            }
        }

        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mOrientationPortraitPlayerPreview = false;
            rotateButton.setImageResource(R.drawable.video_ic_rotate);
            setVolumeImage(am.getStreamVolume(AudioManager.STREAM_MUSIC));
            ffButton.setImageResource(R.drawable.video_control_btn_fast_forward);
            rewButton.setImageResource(R.drawable.video_control_btn_rewind);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientationPortraitPlayerPreview = true;
            rotateButton.setImageResource(R.drawable.video_ic_rotate);
            setVolumeImage(am.getStreamVolume(AudioManager.STREAM_MUSIC));
            ffButton.setImageResource(R.drawable.video_control_btn_fast_forward);
            rewButton.setImageResource(R.drawable.video_control_btn_rewind);
        }

        // Re-drives methodPlayPause from the renderer state, or from wasPlaying during a capture,
        // so icon and frame-step buttons match after the change.
        if ((mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) || wasPlaying) {
            // set play to stop
            playIconFlag = false;
            methodPlayPause();
        } else {
            // set stop to play
            playIconFlag = true;
            methodPlayPause();
        }

        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
            mSwitchViewLayout.setVisibility(View.GONE);
        }

        if (volumeSeekBar != null) {
            if (volumeSeekBar.getVisibility() == View.VISIBLE) {
                h.removeCallbacks(r);
                h.post(r);
            }

            if (mIsTaped) {
                repeatUpdateHandler.removeCallbacks(RptUpdater);
            }
            mIsTaped = false;
        }

        if (!mOnConfig) {
            mOnConfig = true;
        }


        // A showing details dialog is closed and opened again so it lays out for the new
        // orientation.
        if (detailsDialog != null && detailsDialog.isShowing()) {
            detailsDialog.dismiss();
            showDetailsDialog();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        guiSpecOnConfigChange();

        super.onConfigurationChanged(newConfig);
    }

    // Losing focus records playback; with a popup up it also pauses and sets onWindowFocusFlag. On
    // regaining focus, a dismissed popup restores isPlaying, otherwise a popup pause resumes if
    // mIsVideoPlaying, and hasFocusPlayOnly resumes other losses; each resume needs audio focus.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Trace.d("jordan change ", "window focus changed :" + hasFocus);
        if (!hasFocus) {
            hasFocusPlayOnly = mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying();
            if (popupShowFlag) {
                isPlaying = mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying();
            }
            if (mVideoPreviewRenderer != null && popupShowFlag) {
                playIconFlag = true;
                methodPlayPause();
                onWindowFocusFlag = true;
                mVideoPreviewRenderer.pause();
            }
        } else {
            if (popUpDissmissFlag) {
                popUpDissmissFlag = false;
                if (isPlaying && mAudioFocusHas) {
                    playIconFlag = false;
                    methodPlayPause();
                    Trace.d("asdf", "here popupdsismiussflag and is playing");
                    if (mVideoPreviewRenderer != null) {
                        mVideoPreviewRenderer.play();
                    }
                    isPlaying = false;
                } else {
                    Trace.d("asdf", "here popupdsismiussflag and is not playing");
                    playIconFlag = true;
                    methodPlayPause();
                    if (mVideoPreviewRenderer != null) {
                        mVideoPreviewRenderer.pause();
                    }
                }
            } else if (onWindowFocusFlag) {
                Trace.d("asdf", "here on window focus flag");
                if (mIsVideoPlaying && mAudioFocusHas) {
                    playIconFlag = false;
                    methodPlayPause();
                    if (mVideoPreviewRenderer != null) {
                        mVideoPreviewRenderer.play();
                    }
                }
            }
            if (hasFocusPlayOnly && mAudioFocusHas) {
                hasFocusPlayOnly = false;
                playIconFlag = false;
                methodPlayPause();
                if (mVideoPreviewRenderer != null) {
                    mVideoPreviewRenderer.play();
                }
            }
        }
        // Checked on every focus change: an expanded status bar pauses a playing video and sets
        // mStatusFlag, and the next change with the bar closed resumes it.
        boolean isStatusBarExpanded = StatusBarManagerWrapper.create(getApplicationContext()).isPanelExpanded(getApplicationContext());
        Trace.d("morgan", "is status bar expanded : " + isStatusBarExpanded);
        if (isStatusBarExpanded && mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {
            mStatusFlag = true;
            playIconFlag = true;
            methodPlayPause();

        } else if (mStatusFlag) {
            mStatusFlag = false;
            playIconFlag = false;
            methodPlayPause();

        }
        // Finally match the static icon to the renderer.
        try {
            if (mPlayPause != null) {
                if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {
                    mPlayPause.setImageResource(android.R.color.transparent);
                    mPlayPause.setBackgroundResource(R.drawable.video_player_pause);

                } else {
                    mPlayPause.setImageResource(android.R.color.transparent);
                    mPlayPause.setBackgroundResource(R.drawable.video_player_play);
                }
            }
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    // Starts inertia: velocity and time are stored, and onAnimateStep runs on the surface view's
    // message queue.
    public void fling(float velocityX, float velocityY) {
        mVelX = velocityX;
        mVelY = velocityY;
        mPrevTime = System.nanoTime();
        mGlSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                onAnimateStep();
            }
        });
    }

    // Adds the decrement; if that crosses zero the speed becomes 0 instead of reversing, and
    // speeds under 5 px/s (5 * 0.00002 = 0.0001) also stop.
    private float updateSpeed(float u, float deceleration) {
        float newU = u + deceleration;
        if (u * newU < 0) {
            newU = 0;
        }
        if (Math.abs(newU) * 0.00002f < 0.0001f) {
            newU = 0;
        } else if (Math.abs(newU) * 0.00002f > 3.0f) {
            newU = newU > 0 ? 3.0f : -3.0f;
        }
        return newU;
    }

    // Each step requests a frame and decays velocity in proportion to elapsed time: after 16 ms,
    // 16000000 / 600000000 is about 2.7 percent. Animation angles follow -velocity * 0.00002,
    // horizontal speed turning about Y and vertical about X, so 1000 px/s gives 0.02. It re-posts
    // itself until both speeds are zero.
    private void onAnimateStep() {
        if (mVelX != 0 || mVelY != 0) {
            mGlSurfaceView.requestRender();
            long currentTimeNanos = System.nanoTime();
            float x = (currentTimeNanos - mPrevTime) * mVelX / 600000000.0f;
            float y = (currentTimeNanos - mPrevTime) * mVelY / 600000000.0f;
            mVelX = updateSpeed(mVelX, -x);
            mVelY = updateSpeed(mVelY, -y);
            if (mVideoPreviewRenderer != null) {
                mVideoPreviewRenderer.setAniAngleX(-mVelY * 0.00002f);
                mVideoPreviewRenderer.setAniAngleY(-mVelX * 0.00002f);
            }
            mPrevTime = currentTimeNanos;
            Trace.d(Trace.Tag.GL, "mVel X " + mVelX + " mVelY " + mVelY);
            mGlSurfaceView.post(new Runnable() {
                @Override
                public void run() {
                    onAnimateStep();
                }
            });
        }
    }

    public boolean isFinished() {
        return mVelX == 0 && mVelY == 0;
    }

    // Ends the fling loop by zeroing velocity and clears the renderer's animation angles; the
    // argument is not read.
    public void forceFinished(boolean finished) {
        mVelX = 0;
        mVelY = 0;
        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.setAniAngleX(0);
            mVideoPreviewRenderer.setAniAngleY(0);
        }
    }


    // Locale, configuration, alarm and FROM_CM notices, all handled by mBroadcastReceiver.
    private void registerBroadcastReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT");
        filter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");
        registerReceiver(mBroadcastReceiver, filter);
    }

    // Each unregister is wrapped on its own, so a receiver that is not registered only logs and
    // the rest still go; the wired-headset, Bluetooth and home-key receivers are removed here too.
    private void unregisterBroadcastReceiver() {
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            Trace.e(e);
        }
        try {
            unregisterReceiver(mHeadphonerInsertionReciever);
        } catch (Exception e) {
            Trace.e(e);
        }
        try {
            unregisterReceiver(mBluetoothHeadsetONOFFReciever);
        } catch (Exception e) {
            Trace.e(e);
        }
        try {
            if (mHomeWatcher != null) {
                mHomeWatcher.unRegisterReceiver();
            }
        } catch (Exception e) {
            Trace.e(e);
        }

    }

    // Dialog work is posted to the UI thread; each call shows a new spinner dialog that seekEnded
    // dismisses.
    @Override
    public void seekStarted() {
        Trace.d(Trace.Tag.COMMON, "seekbarinfo, seekStarted. ");

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customProgressBar = ProgressDialog.show(VideoPlayer360PreviewActivity.this, null, null);
                customProgressBar.setContentView(R.layout.rvf_custom_progressbar);
            }
        });
    }

    @Override
    public void seekEnded() {
        Trace.d(Trace.Tag.COMMON, "seekbarinfo, seekEnded. ");

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (customProgressBar != null && customProgressBar.isShowing()) {
                        Trace.d(Trace.Tag.COMMON, "Custom Progress Dialog Dismissed ...");
                        customProgressBar.dismiss();
                    }
                } catch (Exception e) {
                    Trace.e(e);
                }
            }
        });
    }

    // Renderer start-up result: success removes the black overlay, shows the play control and sets
    // the motion icon; failure shows a network-error toast and finishes.
    @Override
    public void initialized(final boolean success) {

        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    Trace.d(Trace.Tag.VIDEO_360_VIEWER, "seekbarinfo, initialized. ");
                    if (mgk_progress != null) {
                        Trace.d(Trace.Tag.GL, "seekbarinfo, initialized... vanish progress bar");
                        mgk_progress.setVisibility(View.GONE);

                        if (playPauseLayout == null)
                            playPauseLayout = (RelativeLayout) findViewById(R.id.ll_play_pause);

                        playPauseLayout.setVisibility(View.VISIBLE);
                    }

                    if (motion_view_flag && dualLense) {
                        mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view);

                    } else {
                        mButtonMotion.setImageResource(R.drawable.gallery_ic_detail_view_lock);
                    }
                } else {
                    Utils.showCustomToast(VideoPlayer360PreviewActivity.this,
                            getString(R.string.MSS_A_NETWORK_ERROR_HAS_OCCURRED_CHECK_YOUR_NETWORK_CONNECTION),
                            Toast.LENGTH_LONG);
                    finish();
                }
            }
        });
    }

    // Attaches the headset listener and connects to the headset profile proxy only when Bluetooth
    // is enabled; reached from the HeadphoneInsertionReciever constructor in onCreate.
    private void initiBTHeadSetConfiguration() {

        if (mBTHeadSetManager == null) {
            mBTHeadSetManager = new BluetoothHeadsetManager(mContext);
        }

        if (mBTHeadSetManager != null) {
            mBTHeadSetManager.addListener(mHeadsetCallback);

            if (mBTHeadSetManager.hasEnableBluetooth()) {
                mBTHeadSetManager.connectionToProxy();
            }
        }
    }

    // Blocks the calling thread for 500 ms, then reads the device's headset profile state, or with
    // headSetConnected false whether audio goes over A2DP (1) or not (0). State 0 after a
    // Bluetooth headset was marked plugged pauses and shows the panels; 1 or 2 marks it plugged,
    // and 1 also hides the volume controls and swaps the bar drawable.
    private void verifyHeadSetState(boolean headSetConnected, BluetoothDevice device) {
        int headSetState = 0;

        try {
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Trace.e(e);
        }

        if (headSetConnected) {
            if (mBluetoothHeadset != null) {
                headSetState = mBluetoothHeadset.getConnectionState(device);
            }
            Trace.d("BTHeadset", "State :" + headSetState);
        } else {
            AudioManager audioManager = ((AudioManager) getSystemService(Context.AUDIO_SERVICE));
            headSetState = (audioManager.isBluetoothA2dpOn() == true) ? 1 : 0;
        }

        switch (headSetState) {
            case 0:
                Trace.d("BTHeadset", "isBluetoothA2dpOff()");

                if (BTheadSetPlugged) {
                    if (volumeSeekBar != null) {
                        volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_progress));
                    }
                    BTheadSetPlugged = false;

                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                    }

                    if (volumeSeekBar != null) {
                        volumeSeekBar.setHovered(false);
                    }

                    playIconFlag = true;
                    methodPlayPause();

                    if (mVideoPreviewRenderer != null) {
                        mVideoPreviewRenderer.pause();
                    }
                    setPanelVisibility(true);
                }
                break;
            case 1:
                Trace.d("BTHeadset", "isBluetoothA2dpOnR()");
                BTheadSetPlugged = true;
                if (llVolumeController.getVisibility() == View.VISIBLE) {
                    h.removeCallbacks(r);
                    h.post(r);
                }

                if (volumeSeekBar != null) {
                    if (DeviceUtil.isGalaxyNote7()) {
                        volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_headset_progress_noteseven));
                    } else {
                        volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_headset_progress));
                    }
                }
                break;
            case 2:
                Trace.d("BTHeadset", "isBluetoothA2dpOn()");
                BTheadSetPlugged = true;
                break;
            default:
                ;

        }
    }

    // Play - Pause using Bluetooth Headset

    private void initMediaSessionForRemoteControl() {
        // Media-button handling: only key-down of the headset hook, play or pause toggles
        // playback, and every button intent is reported handled. The session is made active in a
        // playing state with play, pause, skip and play-from-id actions.
        mediaSession = new MediaSession(this.getApplicationContext(), "CallFromRemoteControl");
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(@NonNull Intent mediaButtonIntent) {
                if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonIntent.getAction())) {
                    KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                    Trace.d("CallFromRemoteControl", "CallFromRemoteControl...");
                    // React on key down only
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (KeyEvent.KEYCODE_HEADSETHOOK == event.getKeyCode() ||
                                KeyEvent.KEYCODE_MEDIA_PLAY == event.getKeyCode() ||
                                KeyEvent.KEYCODE_MEDIA_PAUSE == event.getKeyCode()) {
                            Trace.d("CallFromRemoteControl", "CallFromRemoteControl...HEADSETHOOK");
                            playPauseFromRemoteControl();
                        }
                    }
                }
                return true;
            }
        });
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        PlaybackState state = new PlaybackState.Builder()
                .setActions(PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE
                        | PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS
                        | PlaybackState.ACTION_PLAY_FROM_MEDIA_ID)
                .setState(PlaybackState.STATE_PLAYING, 0, 1.0f, SystemClock.elapsedRealtime()).build();
        mediaSession.setPlaybackState(state);
        mediaSession.setActive(true);
    }

    // Media-button toggle: pause if playing, otherwise play.
    public void playPauseFromRemoteControl() {
        try {
            if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {
                playIconFlag = true;
            } else {
                playIconFlag = false;
            }
        } catch (Exception e) {
            Trace.e(e);
        }
        methodPlayPause();
    }

    private void registerBroadcastReceiverForStatusBar() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.systemui.statusbar.COLLAPSED");
        filter.addAction("com.samsung.systemui.statusbar.EXPANDED");
        registerReceiver(mStatusBarBroadcastReceiver, filter);
    }

    private void unregisterBroadcastReceiverForStatusBar() {

        try {
            unregisterReceiver(mStatusBarBroadcastReceiver);
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    // Sets the still play or pause image to match the renderer, without the transition animation.
    public void playPauseResourceChange() {
        try {
            if (mPlayPause != null) {
                // Update the pause and play button image
                if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {
                    mPlayPause.setImageResource(android.R.color.transparent);
                    mPlayPause.setBackgroundResource(R.drawable.video_player_pause);
                } else {
                    mPlayPause.setImageResource(android.R.color.transparent);
                    mPlayPause.setBackgroundResource(R.drawable.video_player_play);
                }
            }

        } catch (Exception e) {
            Trace.e(e);
        }
    }

    // Wired headset plugs and Bluetooth link or adapter changes; constructing it also sets up the
    // Bluetooth headset manager.
    private class HeadphoneInsertionReciever extends BroadcastReceiver {

        private HeadphoneInsertionReciever(Context context) {
            Trace.d("Btheadset", "AudioInOutChangeReceiver()");
            initiBTHeadSetConfiguration();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {
                // state 0 is unplugged, 1 plugged, and anything else is only logged.
                int headSetState = intent.getIntExtra("state", -1);
                switch (headSetState) {
                    case 0:
                        Trace.d("headphone", "Headset is unplugged");

                        // Only a headset marked plugged counts; unplugging it pauses playback and
                        // brings up the panels if hidden.
                        if (headSetPlugged) {
                            if (volumeSeekBar != null) {
                                volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_progress));
                            }
                            headSetPlugged = false;

                            if (mIsTaped) {
                                repeatUpdateHandler.removeCallbacks(RptUpdater);
                            }

                            if (volumeSeekBar != null) {
                                volumeSeekBar.setHovered(false);
                            }

                            playIconFlag = true;
                            methodPlayPause();

                            if (mVideoPreviewRenderer != null) {
                                mVideoPreviewRenderer.pause();
                            }

                            if (!mIsPanelVisibile) {
                                setPanelVisibility(true);
                            }
                        }
                        break;
                    case 1:
                        Trace.d("headphone", "Headset is plugged");
                        if (llVolumeController.getVisibility() == View.VISIBLE) {
                            h.removeCallbacks(r);
                            h.post(r);
                        }

                        if (volumeSeekBar != null) {
                            if (DeviceUtil.isGalaxyNote7()) {
                                volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_headset_progress_noteseven));
                            } else {
                                volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_headset_progress));
                            }
                        }
                        headSetPlugged = true;
                        break;
                    default:
                        Trace.d("headphone", "I have no idea what the headset state is");
                }
            } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) ||
                    BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) ||
                    BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                updateBTHeadSetDeviceInfo(context, intent);
            }
        }

        /**
         * Events without a device extra are ignored; others re-check that device's headset profile
         * state.
         */
        public void updateBTHeadSetDeviceInfo(Context context, Intent intent) {

            if (intent == null) {
                return;
            }
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

            if (device == null) {
                return;
            }
            verifyHeadSetState(true, device);
        }
    }

    // A turn straight between landscape and reverse landscape keeps the orientation configuration
    // the same, so this listener watches the display rotation and calls onConfigurationChanged
    // itself when it swaps between 1 and 3.
    private void initOrientationChangeListener() {

        if (mOrientationListener != null) {
            mOrientationListener.disable();
        }
        mOrientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {
                if (orientation == ORIENTATION_UNKNOWN) return;
                int rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
                if (currentDeviceRotation == 1 && rotation == 3) {
                    currentDeviceRotation = Surface.ROTATION_270;
                    Configuration conf = getResources().getConfiguration();
                    onConfigurationChanged(conf);
                } else if (currentDeviceRotation == 3 && rotation == 1) {
                    currentDeviceRotation = Surface.ROTATION_90;
                    Configuration conf = getResources().getConfiguration();
                    onConfigurationChanged(conf);
                }

                Trace.d("VideoPlayer360PreviewActivity", "onOrientationChanged() method currentDeviceRotation:" + currentDeviceRotation);
            }
        };
        enableOrDisableOrientationListener();
    }

    // Enables the listener only when an orientation sensor can report.
    private void enableOrDisableOrientationListener() {
        if (mOrientationListener != null) {
            if (mOrientationListener.canDetectOrientation()) {
                Trace.d("VideoPlayer360PreviewActivity", "enableOrDisableOrientationListener() -- orientation enabled");
                mOrientationListener.enable();
            } else {
                mOrientationListener.disable();
                Trace.d("VideoPlayer360PreviewActivity", "enableOrDisableOrientationListener() -- can not detect orientation");
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "surfaceCreated() enter");

        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "surfaceCreated() exit");
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "surfaceChanged() enter");

        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "surfaceChanged() exit");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    // Only reverse landscape pads the switch panel's end by the cutout; every other rotation
    // clears its padding.
    private void adjustSwitchPanelWithCutout(int cutoutInset, int rotation) {
        if (rotation == Surface.ROTATION_270) {
            if (cutoutInset > 0) {
                mSwitchViewLayout.setPadding(0, 0, cutoutInset, 0);
            }
        } else {
            mSwitchViewLayout.setPadding(0, 0, 0, 0);
        }
    }

    // Detects the home key from ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey; the outer
    // mHomeKeyRecieverRegistered flag keeps registration single.
    public class HomeKeyPressDetector {

        private Context mContext;
        private IntentFilter mFilter;
        private OnHomeKeyPressedListener mListener;
        private HomeKeyPressRecevier mRecevier;

        public HomeKeyPressDetector(Context context) {
            mContext = context;
            mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }

        public void setOnHomeKeyPressedListener(OnHomeKeyPressedListener listener) {
            mListener = listener;
            mRecevier = new HomeKeyPressRecevier();
            if (!mHomeKeyRecieverRegistered) {
                mHomeKeyRecieverRegistered = true;
                mContext.registerReceiver(mRecevier, mFilter);
            }
        }

        public void unRegisterReceiver() {
            Trace.d(Trace.Tag.VIDEO_360_VIEWER, "ML Preview, unregister HomeKeyListener. mHomeKeyRecieverRegistered: "+mHomeKeyRecieverRegistered);
            try {
                if (mRecevier != null && mHomeKeyRecieverRegistered) {
                    mHomeKeyRecieverRegistered = false;
                    mContext.unregisterReceiver(mRecevier);
                }
            } catch (Exception e) {
                Trace.e(e);
            }
        }

        class HomeKeyPressRecevier extends BroadcastReceiver {

            @Override
            public void onReceive(Context context, Intent intent) {

                String action = intent.getAction();
                if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {

                    String reason = intent.getStringExtra("reason");
                    if (reason != null) {
                        if (mListener != null) {
                            if (reason.equals("homekey")) {
                                mListener.onHomePressed();
                            }
                        }
                    }
                }
            }

        }

    }

    // Taps, double taps, flings and down events from the surface's detector; taps and double taps
    // are ignored while captureFlag is set.
    private class GestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

        /**
         * A confirmed single tap, one not part of a double tap, toggles the panels with 300 ms
         * slides. Showing them sets mIsTaped and arms the 3000 ms auto-hide; hiding also closes
         * the switch panel and volume controls.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            Trace.d(Trace.Tag.GL, "onSingleTapUp...  captureFlag " + captureFlag);

            if(!captureFlag) {
                if (mIsTaped)
                    repeatUpdateHandler.removeCallbacks(RptUpdater);

                if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {
                    mPlayPause.setImageResource(android.R.color.transparent);
                    mPlayPause.setBackgroundResource(R.drawable.video_player_pause);
                } else {
                    mPlayPause.setImageResource(android.R.color.transparent);
                    mPlayPause.setBackgroundResource(R.drawable.video_player_play);
                }


                if (llVolumeController.getVisibility() == View.VISIBLE) {
                    llVolumeController.setVisibility(View.GONE);
                }
                if(mVolumeIconText.getVisibility() == View.VISIBLE) {
                    mVolumeIconText.setVisibility(View.GONE);
                }


                // Fade the play button toward the new state before mIsPanelVisibile flips.
                startAlphaAnimation(findViewById(R.id.ll_play), !mIsPanelVisibile, 300);


                if (mIsPanelVisibile) {
                    mIsPanelVisibile = false;

                    TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -350.0f);
                    anim.setDuration(300);
                    anim.setFillAfter(true);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            topPanel.clearAnimation();
                            if(dualLense) {
                                if(mViewMode == ViewMode.SPHERE) {

                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    topPanel.startAnimation(anim);

                    if(dualLense) {
                        if(mViewMode == ViewMode.SPHERE) {

                        }
                    }

                    TranslateAnimation anim1 = new TranslateAnimation(0.0f, 0.0f, 0.0f, 600.0f);
                    anim1.setDuration(300);
                    anim1.setFillAfter(true);
                    anim1.setAnimationListener(new Animation.AnimationListener() {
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
                    bottomPanel.startAnimation(anim1);

                    bottomPanel.setVisibility(View.GONE);
                    topPanel.setVisibility(View.GONE);


                    if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                        mSwitchViewLayout.setVisibility(View.GONE);
                    }

                    if (llVolumeController.getVisibility() == View.VISIBLE) {
                        h.removeCallbacks(r);
                        h.post(r);
                    }

                } else {
                    mIsPanelVisibile = true;

                    TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, -350.0f, 0.0f);
                    anim.setDuration(300);
                    anim.setFillAfter(true);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            topPanel.clearAnimation();
                            if(dualLense) {
                                if(mViewMode == ViewMode.SPHERE) {

                                }
                            }
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    topPanel.startAnimation(anim);

                    if(dualLense) {
                        if(mViewMode == ViewMode.SPHERE) {

                        }
                    }


                    TranslateAnimation anim1 = new TranslateAnimation(0.0f, 0.0f, 600.0f, 0.0f);
                    anim1.setDuration(300);
                    anim1.setFillAfter(true);
                    anim1.setAnimationListener(new Animation.AnimationListener() {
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
                    bottomPanel.startAnimation(anim1);

                    bottomPanel.setVisibility(View.VISIBLE);
                    topPanel.setVisibility(View.VISIBLE);
                    mIsTaped = true;

                    repeatUpdateHandler.postDelayed(RptUpdater, 3000);

                    if (llVolumeController.getVisibility() == View.VISIBLE) {
                        h.removeCallbacks(r);
                        h.post(r);
                    }

                }
            }


            return super.onSingleTapConfirmed(e);
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            fling(velocityX, velocityY);
            return true;
        }

        /**
         * Double tap toggles playback. Pausing also brings in the panels without arming auto-hide,
         * so controls stay up; playing with the panels up arms auto-hide after only 300 ms.
         */
        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
            if(!captureFlag) {
                if (mIsTaped)
                    repeatUpdateHandler.removeCallbacks(RptUpdater);

                if (mVideoPreviewRenderer != null && mVideoPreviewRenderer.isPlaying()) {

                    playIconFlag = true;
                    methodPlayPause();
                    mVideoPreviewRenderer.pause();

                    if (!mIsPanelVisibile) {
                        startAlphaAnimation(findViewById(R.id.ll_play), !mIsPanelVisibile, 300);
                        mIsPanelVisibile = true;

                        TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, -350.0f, 0.0f);
                        anim.setDuration(300);
                        anim.setFillAfter(true);
                        anim.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {

                                topPanel.clearAnimation();
                                if(dualLense) {
                                    if(mViewMode == ViewMode.SPHERE) {

                                    }
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                        topPanel.startAnimation(anim);

                        if(dualLense) {
                            if(mViewMode == ViewMode.SPHERE) {

                            }
                        }


                        TranslateAnimation anim1 = new TranslateAnimation(0.0f, 0.0f, 600.0f, 0.0f);
                        anim1.setDuration(300);
                        anim1.setFillAfter(true);
                        anim1.setAnimationListener(new Animation.AnimationListener() {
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
                        bottomPanel.startAnimation(anim1);

                        bottomPanel.setVisibility(View.VISIBLE);
                        topPanel.setVisibility(View.VISIBLE);
                    }
                } else {
                    playIconFlag = false;
                    methodPlayPause();
                    if(mVideoPreviewRenderer != null)
                        mVideoPreviewRenderer.play();

                    if (mIsPanelVisibile) {
                        mIsTaped = true;
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        repeatUpdateHandler.postDelayed(RptUpdater, 300);
                    }
                }
            }
            return true;
        }

        /**
         * Any new touch halts a running fling.
         */
        @Override
        public boolean onDown(MotionEvent e) {

            if (!isFinished()) {
                forceFinished(true);
            }
            return true;
        }

    }

    // Static with a weak reference, so queued messages do not keep a finished activity alive.
    // Messages: 1 title from file, 2 cancel auto-hide and close overlays, 3 and 8 schedule or
    // cancel the volume hide, 4 start time, 5 and 6 capture start and end, 7 pause, 9 arm
    // auto-hide, 12 and 13 show reset after zoom or rotation.
    private static class MyVideoPreViewHandler extends Handler {
        private final WeakReference<VideoPlayer360PreviewActivity> mVideoPlayer360PreviewActivity;

        MyVideoPreViewHandler(VideoPlayer360PreviewActivity videoPlayer360PreviewActivity) {
            mVideoPlayer360PreviewActivity = new WeakReference<>(videoPlayer360PreviewActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayer360PreviewActivity videoPlayer360PreviewActivityViewController = mVideoPlayer360PreviewActivity.get();

            if (videoPlayer360PreviewActivityViewController != null) {
                switch (msg.what) {
                    case 1:
                        File file = new File(mSelectedFilePath);
                        if (file.getName().length() > 0) {
                            videoPlayer360PreviewActivityViewController.mtvImgname.setText(file.getName().substring(0, file.getName().lastIndexOf(".")));
                        }
                        break;
                    case 2:
                        videoPlayer360PreviewActivityViewController.repeatUpdateHandler.removeCallbacks(videoPlayer360PreviewActivityViewController.RptUpdater);
                        if(videoPlayer360PreviewActivityViewController.mSwitchViewLayout.getVisibility() == View.VISIBLE)
                            videoPlayer360PreviewActivityViewController.mSwitchViewLayout.setVisibility(View.GONE);
                        if(videoPlayer360PreviewActivityViewController.llVolumeController.getVisibility() == View.VISIBLE) {
                            videoPlayer360PreviewActivityViewController.h.removeCallbacks(videoPlayer360PreviewActivityViewController.r);
                            videoPlayer360PreviewActivityViewController.h.post(videoPlayer360PreviewActivityViewController.r);
                        }

                        break;

                    case 3:

                        Trace.d("alex", "volume onStopTrackingTouch");
                        videoPlayer360PreviewActivityViewController.h.postDelayed(videoPlayer360PreviewActivityViewController.r, 3000);
                        break;
                    case 4:
                        // msg.obj is formatted to text and parsed as a long before becoming the
                        // elapsed-time label.
                        int startTime = (int) Long.parseLong(String.format(Locale.getDefault(), "%s", msg.obj));
                        videoPlayer360PreviewActivityViewController.startTimeTextView.setText(TimeFormatUtil.getTimeStringMillis(startTime));
                        break;
                    case 5:
                        videoPlayer360PreviewActivityViewController.captureFlag = true;
                        if( videoPlayer360PreviewActivityViewController.mIsTaped) {
                            videoPlayer360PreviewActivityViewController.mIsTaped = false;
                            videoPlayer360PreviewActivityViewController.repeatUpdateHandler.removeCallbacks(videoPlayer360PreviewActivityViewController.RptUpdater);
                        }
                        break;
                    case 6:
                        videoPlayer360PreviewActivityViewController.captureFlag = false;
                        break;
                    case 7:
                        videoPlayer360PreviewActivityViewController.playIconFlag = true;
                        videoPlayer360PreviewActivityViewController.methodPlayPause();

                        break;
                    case 8:
                        Trace.d("alex", "volume onStartTrackingTouch");
                        videoPlayer360PreviewActivityViewController.h.removeCallbacks(videoPlayer360PreviewActivityViewController.r);

                        break;
                    case 9:
                        videoPlayer360PreviewActivityViewController.repeatUpdateHandler.postDelayed(videoPlayer360PreviewActivityViewController.RptUpdater, 3000);
                        break;
                    case 12:
                        // Shows reset when the zoom differs from the mode's initial value: 1.4 for
                        // SPHERE and 1.0 for the other modes.
                        switch (VideoPlayer360PreviewActivity.mViewMode){
                            case SPHERE:
                                if (Math.abs(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mScale - 1.4f) >= 1e-8f) {
                                    videoPlayer360PreviewActivityViewController.visibleResetView();
                                }
                                break;
                            case SEG:
                                if (Math.abs(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mScale - 1.0f) >= 1e-8f) {
                                    videoPlayer360PreviewActivityViewController.visibleResetView();
                                }
                                break;
                            case PANORAMA:	// keep the same logic
                            case ViewMode_LittlePlanet:
                            case ViewMode_Spread:
                                if (videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mScale != 1.0f) {
                                    videoPlayer360PreviewActivityViewController.visibleResetView();
                                }
                                break;
                            case BYPASS:
                                // BYPASS sets reset visible directly, without the 2:1 check in
                                // visibleResetView.
                                if (videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mScale != 1.0f) {
                                    videoPlayer360PreviewActivityViewController.mReset.setVisibility(View.VISIBLE);
                                }
                                break;
                            default:
                                break;
                        }
                        break;
                    case 13:
                        // Shows reset once the view has turned away from its resting angles, yaw 0
                        // when front and 180 when rear; SPHERE allows a 0.1 tolerance, while SEG
                        // and stretched need exact values.
                        switch (VideoPlayer360PreviewActivity.mViewMode) {
                            case SPHERE:
                                if (videoPlayer360PreviewActivityViewController.mViewFront) {
                                    if (Utils.floatEquals(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleX, 0.0f, 0.1f)
                                            && Utils.floatEquals(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleY, 0.0f, 0.1f)
                                            && Utils.floatEquals(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleZ, 0.0f, 0.1f)) {
                                    } else {
                                        videoPlayer360PreviewActivityViewController.visibleResetView();
                                    }
                                } else {
                                    if (Utils.floatEquals(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleX, 0.0f, 0.1f)
                                            && Utils.floatEquals(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleY, 180.0f, 0.1f)
                                            && Utils.floatEquals(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleZ, 0.0f, 0.1f)) {
                                    } else {
                                        videoPlayer360PreviewActivityViewController.visibleResetView();
                                    }
                                }
                                break;
                            case SEG:
                            case ViewMode_Spread:
                                if (videoPlayer360PreviewActivityViewController.mViewFront) {
                                    if (videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleX == 0.0f && videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleY == 0.0f && videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleZ == 0.0f) {
                                    } else {
                                        videoPlayer360PreviewActivityViewController.visibleResetView();
                                    }
                                } else {
                                    if (videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleX == 0.0f && videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleY == 180.0f && videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleZ == 0.0f) {
                                    } else {
                                        videoPlayer360PreviewActivityViewController.visibleResetView();
                                    }
                                }
                                break;
                            case PANORAMA:
                                if (videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mScale != 1.0f) {
                                    videoPlayer360PreviewActivityViewController.visibleResetView();
                                }
                                break;
                            case ViewMode_LittlePlanet:
                                // Little planet rests with X at -90 degrees in radians, about
                                // -1.5708, compared within 1e-8.
                                if (videoPlayer360PreviewActivityViewController.mViewFront) {
                                    if (!(Math.abs(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleX - (float) Math.toRadians(-90.0)) > 1e-8f)
                                            && !(Math.abs(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleY) > 1e-8f)
                                            && !(Math.abs(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleZ) > 1e-8f)) {
                                    } else {
                                        videoPlayer360PreviewActivityViewController.visibleResetView();
                                    }
                                } else {
                                    if (!(Math.abs(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleX - (float) Math.toRadians(-90.0)) > 1e-8f)
                                            && !(Math.abs(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleY - 180) > 1e-8f)
                                            && !(Math.abs(videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mAngleZ) > 1e-8f)) {
                                    } else {
                                        videoPlayer360PreviewActivityViewController.visibleResetView();
                                    }
                                }
                                break;
                            case BYPASS:
                                if (videoPlayer360PreviewActivityViewController.mVideoPreviewRenderer.mScale != 1.0f) {
                                    videoPlayer360PreviewActivityViewController.mReset.setVisibility(View.VISIBLE);

                                }
                                break;
                            default:
                                break;

                        }
                        break;
                }
            }else{
                Trace.d("mVideoPreview is null");
            }
        }
    }
}
