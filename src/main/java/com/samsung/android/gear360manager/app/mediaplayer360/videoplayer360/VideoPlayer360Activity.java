package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.media.session.MediaSession;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.util.Pair;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.libplatformwrapper.AbsSeekBarWrapper;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import com.samsung.android.libplatformwrapper.MediaPlayerWrapper;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Parcel;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.libplatformwrapper.AudioManagerWrapper;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import com.samsung.android.gear360manager.app.ActionCamApp;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.ExternalAppUtil;
import com.samsung.android.gear360manager.util.TextUtil;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.util.VrUtil;
import java.io.File;
import android.content.ContentValues;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaFormat;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.mediaplayer360.PermissionActivityVideoPlayer;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Front;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Panorama;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Rear;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Sphere;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.MultiWindowUtil;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.provider.Settings;
import android.view.animation.TranslateAnimation;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.gearvr.HybridVrDisplayInfo;
import com.samsung.android.gear360manager.app.mediaplayer360.trimActivity.TrimActivity;
import com.samsung.android.gear360manager.engine.VdisParam;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.SphericalMetaDataTool;
import com.samsung.android.gear360manager.util.TelephonyUtil;
import com.samsung.android.meta360.VideoMetaUtil;
import java.nio.ByteBuffer;
import android.widget.Toast;
import android.view.Menu;
import android.view.MenuItem;
import android.graphics.Color;
import android.view.KeyEvent;
import android.webkit.MimeTypeMap;
import java.util.Locale;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import android.content.ContentResolver;
import android.content.ContentUris;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.view.InteractiveScrollView;
import android.view.Surface;
import com.samsung.android.libplatformwrapper.StatusBarManagerWrapper;
import android.media.session.PlaybackState;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import android.content.AsyncQueryHandler;
import android.media.ExifInterface;
import com.samsung.android.gear360manager.util.CustomMediaScannerConnectionClient;
import com.samsung.android.libplatformwrapper.SefWrapper;
import android.os.Message;
import com.google.vr.sdk.widgets.video.VrVideoEventListener;
import com.samsung.android.gear360manager.util.TimeFormatUtil;

/**
 * Activity that plays a 360 video. It handles its own clicks, touches, player preparation and
 * errors, and Bluetooth headset events. ConstantConditions warnings are suppressed for the whole
 * class.
 */
@SuppressWarnings("ConstantConditions") public class VideoPlayer360Activity extends
        BaseGalleryActivity implements View.OnClickListener, View.OnTouchListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnErrorListener, BluetoothHeadsetManager.OnBluetoothHeadSetListener {

    /**
     * Callback with a single method, invoked when a Home key press is reported.
     */
    public interface OnHomeKeyPressedListener {
        void onHomePressed();
    }

    // Loads the video into the Google VR widget off the UI thread
    class GoogleVrVideoLoaderTask extends AsyncTask<Pair<Uri, VrVideoView.Options>, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Pair<Uri, VrVideoView.Options>... pairs) {
            try {
                // Only the first pair is read; a null array, an empty array, a null pair or a null
                // URI skips the load and logs instead. The options half may be null and is passed
                // on unchanged.
                if (pairs != null && pairs.length >= 1 && pairs[0] != null && pairs[0].first != null) {
                    mVrVideoWidgetView.loadVideo(pairs[0].first, pairs[0].second);
                } else {
                    Trace.e(TAG, "fileInformation error");
                }
            } catch (IOException e) {
                Trace.e(TAG, "Could not open video: " + e);
            }
            // The result is always true, including after a logged failure or a skipped load, so it
            // never tells success from failure.
            return true;
        }
    }

    /**
     * This is a compile-time constant. Classes that read it get the value inlined, so changing it
     * means recompiling those readers too.
     */
    public static final float MAX_SCALE_LIMIT = 4.0f;
    public static final String VIDEO_PATH_EXTRA_KEY = "VIDEO_PATH_EXTRA_KEY";
    /**
     * Incoming broadcasts match on this action only if the text is exactly equal, so it must not
     * be edited.
     */
    public static final String ALARM_ALERT_ACTION = "com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT";
    public static final String MY_PREFS_NAME = "MyPrefsFile";
    /**
     * The static fields below are shared by every instance of this activity. They survive activity
     * recreation and keep their values until the process ends.
     */
    public static float dx;
    public static float dy;

	/**
	 * Static so it outlives this activity; it is set only after a file is deleted from the phone
	 * tab.
	 */
    public static boolean mIsDeletedFromPlayer;
    public static boolean mIsPressNP = false;
    public static boolean mFromUser = false;
    public static boolean mIsLongPressProcessing = false;
    public static boolean mIsTouchedDown = false;

    /**
     * Compared with fractions of mDeviceWidth in onScale, so it is read as a horizontal screen
     * position in the same units.
     */
    public static float curX = 0;
    public static float curY = 0;
    public static float mNewDist = 0;
    /**
     * A static task reference outlives the activity that started it.
     */
    public static RecordAsynckTask mRecordAsynctask = null;
    private static final String IMEDIA_PLAYER = "android.media.IMediaPlayer";
    private static final String KEY_MEDIA_PATH = "KEY_MEDIA_PATH";
    private static final float TOUCH_SCALE_FACTOR = 0.2f;
    /**
     * Each request code must differ from the other activity request codes so results can be told
     * apart. QUERY_RAW_HANDLER_GROUP is a separate value space, so its matching value of 1 does
     * not clash.
     */
    private static final int REQUEST_VIDEO_EDITOR_CODE = 1;
    private static final int REQUEST_SHARE_MEDIA_CODE = 5;
    private static final int SHARE_ACTIVITY_RESULT = 1000;
    private static final int QUERY_RAW_HANDLER_GROUP = 1;
    public static int mVideoRecordCount;
    public static boolean mIsRecordSuccessful;
    /**
     * A single player is shared across instances through this static. Any instance can replace or
     * release it, and the others will see that change.
     */
    public static MediaPlayer mMediaPlayer = null;
    /**
     * Computed once when the class loads and not refreshed afterwards. For example, a storage root
     * of /storage/emulated/0 gives "/storage/emulated/0/DCIM/Gear 360", and that path contains a
     * space.
     */
    public static String mResultFilePath = Environment.getExternalStorageDirectory() + "/DCIM/Gear 360";
    /**
     * A weak reference lets the static hold the current activity without keeping a finished one
     * alive. get() can return null once the activity is collected.
     */
    private static WeakReference<VideoPlayer360Activity> ml_obj = null;

    /**
     * Static flag. onWindowFocusChanged reacts to focus and status bar state only while it is
     * true.
     */
    public static boolean mPermissionOK = false;

    /**
     * Shared static that starts at 0 and is not tied to any one player instance.
     */
    public static float mCurrentPlayBackRate = 0;


    // View Mode
    public ViewMode mViewMode;
    public int mRecordBitmapHeight;
    public int mRecordBitmapWidth;
    public TextView mVrTextView;
    // Processing bar during play/pause
    public SeekBar mSeekBar;
    public boolean mRecordStop;
    public long mScreenRecordCount;
    // To support MPEG media player
    public MediaPlayerWrapper mMediaPlayerWrapper;
    public int mCurrentPosSeekbar;
    public boolean mPlayback;
    // Flag to determine if video is playing or not on play button click
    public boolean mIsVideoPlaying;
    // flag to determine if video is played before VR mode and has to be started after back.
    public boolean mIsVideoPlayingBeforeStartVR;
    public boolean mIsShareViaVideoPlaying;
    public float mRightPointX = 0;
    public float mTempRightPointX;
    public float mLeftPointX;
    public float tempRightHalf;
    public boolean mPortraitMOde;
    public boolean isPlayerAlive = false;
    public boolean isZooming;
    // pause icon for play/pause toggle
    public boolean playIconFlag = false;
    public boolean mEnterOnce;
    public boolean mAlarmFlag;
    public boolean mStatusFlag;
    public boolean mHomeKeyRecieverRegistered;
    public boolean motion_flag = false;
    public boolean mSpherMotion;
    private boolean motion_view_flag = false;
    public boolean onWindowFocusFlag;
    public boolean popUpDissmissFlag;
    public boolean popupShowFlag;
    public boolean sharePopupFlag;

    public Dialog progressDialog;
    public Dialog mPlaybackDirectionDialog;
    public boolean mInsideZoomOut;
    public boolean mEntry270orientation;
    public boolean mEntry90orientation;
    public boolean mEntry0orientation;
    public boolean mEntry180orientation;
    public float mScaleLowerLimit;
    public boolean isMediaPlayerPrepared = false;
    /**
     * These final fields have no initializer, so Java requires every constructor to assign each of
     * them exactly once.
     */
    private final int SEEKBAR_THRESHOLD;
    private final float INERTIA_MUL;
    private final float MIN_MOVE;
    private final float TRACKBALL_SCALE_FACTOR;

    public VideoPlayer360Activity() {
        // Same touch constants as VideoPlayer360PreviewActivity; SEEKBAR_THRESHOLD is read nowhere.
        SEEKBAR_THRESHOLD = 0;
        INERTIA_MUL = 0.00002f;
        MIN_MOVE = 0.0001f;
        TRACKBALL_SCALE_FACTOR = 36.0f;
    }

    private float mAppFontScale;
    private View bottomPanel, topPanel;
    private Trace.Tag TAG;
    private boolean isFakeOnCreateCalled;
    private boolean hasFocusPlayOnly;
    private boolean doubleTapPressed;
    private boolean isOnPausePlaying;
    private boolean mGearVRFlag;
    private boolean mScalePanel;
    private boolean mViewFront;
    private boolean mInitialViewFront;
    private Dialog PlaySpeedDialog, dialog;
    private Dialog mVrDialog;
    private int mDegree;


    private CheckBox checkBoxFrameCap, checkBoxFrameCap1;
    private Bitmap cropReseizeLeftBitmap, cropReseizeRightBitmap;
    private ArrayList<Uri> mShareList;
    private boolean isImageShareIntentCall;
    private boolean netDisconnectDialog;
    private int SCREEN_PORTRAIT;
    private boolean doubleBackToExitPressedOnce = false;
    // bottom panel
    private ImageView mPlayPauseButton;
    private ImageView mRewindButton;
    private ImageView mFastForwardButton;
    private boolean headSetPlugged = false;
    private boolean BTheadSetPlugged = false;
    private boolean wasPlaying;
    private boolean mAutoIncrement;
    private boolean mAutoDecrement;
    private boolean rewIconFlag;
    private boolean ffIconFlag;
    /**
     * These are boxed Booleans, so each can be null. Unboxing a null one in a condition throws
     * NullPointerException.
     */
    private Boolean playFlag;
    private Boolean playFlagCall;
    private Dialog detailsDialog;
    private CustomDialog DeleteDialog;

    /**
     * rate is the value being previewed in the dialog. preRate and preProgress are the last values
     * confirmed with Done.
     */
    private float rate = 1.0f;
    private float preRate = 1.0f;
    private float mGsimRate;
    private float mGsimPreRate;
    private int preProgress = 5;
    private boolean mDeleteCancelled;
    private boolean mCaputureVisibility =  false;
    private String mVideoCodec;
    private String mAudioChannel;
    private int mediaPlayerSeekTo;
    private boolean isMediaPlaying = false;
    private boolean flag;
    private boolean flag1;
    private boolean rightForPinchZoom;
    private int width;
    private int height;
    private boolean onScaleEndFlag;

    private boolean isNeedReleaseMedia;

    private float rightX;
    private float tempX = 0;
    private float tempY = 0;

    private float previousScalevalue;
    private boolean mDown = false;

    private boolean mGoogleVrLoadVideoSuccessful;
    private VrVideoView.Options mVideoOptions;
    private VrVideoView mVrVideoWidgetView;

    Intent shareIntnt;

    Cursor mCursor;
    private boolean mIsLongPress = false;

    /**
     * True once an auto-hide of the panels has been queued on repeatUpdateHandler.
     */
    public boolean mIsTaped = false;
    public boolean mIsPanelVisibile = false;

    public boolean isProgressDialogDismissed;
    private int tab;
    private boolean dualLense;
    private boolean captureFlag;
    private float mDeviceWidthForPinchZoom;
    private int channel;
    /**
     * Compared in onActivityResult after request code 5 and before 1. A value of 5 would never
     * reach the permission branch, and a value of 1 would hide the editor branch.
     */
    public int mPermisssionRequestCode;
    public boolean isStartPermissionActivityVideoPlayer = false;
    public AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                // Resumes only if playback was running before focus was lost, or if an alarm
                // paused it. The two checks are separate, so both can fire.
                case AudioManager.AUDIOFOCUS_GAIN:
                    Trace.d("AudioFocus", "focus :AudioManager.AUDIOFOCUS_GAIN");
                    mAudioFocusHas = true;
                    if (isMediaPlaying && mIsVideoPlaying) {
                        playIconFlag = false;
                        methodPlayPause();
                    }
                    if (mAlarmFlag) {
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
        public void onChange(boolean selfChange) {
            // Turning auto-rotation on also releases any orientation the rotate button forced.
            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                rotateButton.setVisibility(View.GONE);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
            } else {
                rotateButton.setVisibility(View.VISIBLE);
            }
        }
    };
    public boolean mTwoFingureTwoPortion;
    private boolean mPlaySpeedDialog;
    private ImageView mButtonMotion;
    private ImageView mMute;
    private ImageView mFrontDir;
    private ImageView mRearDir;
    private ImageView mPlayPause;
    private float mAxisPoint = 0.0f;
    private float mVelX;
    private float mVelY;
    private float mAngleTSX;
    private float mAngleTSY;
    private float mAngleX;
    private float mAngleY;
    private float mAngleZ;
    private float angleXX;
    private float angleXX1;
    private LinearLayout mPanoramaView;
    private LinearLayout m360View;

    // Translate of deviation of scale

    private float mTranslateX = 0.0f;
    private float mTranslateY = 0.0f;
    private float mTranslatePanoramaX = 0.0f;
    private TextView mCancel, mSpeedText, mPlayBackDirection;
    private View mMore;
    private View mDecor;
    private TextView mDelete;
    private TextView mVolumeIconText;
    private TextView mPlaySpeed;
    private TextView mSave;
    public TextView mReset;
    private TextView mTrim;
    private TextView mTvList;
    private TextView mTvSpeed;
    private LinearLayout mLLFrontDir;
    private LinearLayout mLLRearDir;
    private RelativeLayout mRLFrontPanel;
    private RelativeLayout mRLRearPanel;
    private LinearLayout mDualView;
    private LinearLayout mRoundView;
    private LinearLayout mStretchedView;
    private ImageView mLeftBitmap;
    private ImageView mRightBitmap;
    private LinearLayout mRLimg;
    private TextView mtvImgname;
    private View mTxtCenterPanelCapture;
    private LinearLayout ll_mCapture;
    private TextView mCapture;
    private TextView mDetails;
    private TextView mShare;
    private TextView msaveasnormalvid;
    // Hides the volume controls
    Handler h = new Handler();
    Runnable mVolumePanelRunnable = new Runnable() {
        @Override
        public void run() {
            // The play controls come back only while the panels are shown and the volume text
            // is still visible, since updateVolumeIconText hid them.
            if (mIsPanelVisibile && mVolumeIconText.getVisibility() == View.VISIBLE) {
                startAlphaAnimation(findViewById(R.id.ll_play), mIsPanelVisibile, 0);
            }
            if (llVolumeController.getVisibility() == View.VISIBLE) {
                llVolumeController.setVisibility(View.GONE);
            }
            if (mVolumeIconText.getVisibility() == View.VISIBLE) {
                mVolumeIconText.setVisibility(View.GONE);
            }
            h.removeCallbacks(mVolumePanelRunnable);
        }
    };
    Handler popUpWindowHandler = new Handler();
    Runnable popUpWindowRunnable;
    // View mode changing
    View.OnClickListener modeClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            forceFinished();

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
            // Refreshes the accessibility description of the mode switch after the mode changes.
            VoiceAssistantUtil.setButton(mContext, mSwitchMode, new String[]{mBtnList.getContentDescription().toString()});
        }
    };
    View.OnClickListener moreClicked;
    // Shows the playback speed panel once the other panels are hidden
    Handler showPSPanelHandler = new Handler();
    Runnable showPSPanelRunable = new Runnable() {
        @Override
        public void run() {
            showPlaySpeedPanel();
        }
    };
    // Closes the playback speed panel (also on a tap on the screen)
    Runnable playSpeedRunnable = new Runnable() {
        @Override
        public void run() {
            if (isReviewSpeedChecked) {
                isReviewSpeedChecked = false;
                ll_play_speed_panel.setVisibility(View.GONE);
                // The speed change is reported to GSIM only if the rate actually differs from the
                // previous one.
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
        }
    };
    int counter;
    private Context mContext;
    private GLVideoRenderer mImageRenderer;
    FrameCapture mFrameCapture;
    private LinearLayout mSwitchMode;

    // View Switch Mode
    private RelativeLayout mSwitchViewLayout;

    Handler mHandler = new Handler();

    // Brings the capture controls back in place of the captured frame's preview and resumes a
    // video the capture paused
    Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            setControllersVisibility(true);
            if (wasPlaying) {
                // Playback does not resume if the activity went into pause during the wait.
                if (!mActivityOnPauseFlag) {
                    playIconFlag = false;
                    methodPlayPause();
                }
                wasPlaying = false;
            }
            mGLVideoHandler.sendEmptyMessage(6);
        }
    };
    private LinearLayout mllMotion;
    private LinearLayout moreOptionToast;
    /**
     * Also boxed and nullable, so the same unboxing rule applies before these are tested.
     */
    private Boolean middlePanelVisible;
    private Boolean mDetailsDialogShowing;
    private ScrollView mMoreMenuScroll;
    private LinearLayout mMoreMenu;
    private TextView mTVMotion;
    private RelativeLayout mFrameCapturePreviewLayout;
    private Activity owner;
    private float mPreviousY;
    private float mPreviousX;
    private float downY;
    private long down;
    private float initialDistance;
    private float currentDistance;
    private int deviceHeight;
    private int deviceWidth;
    private int orientation;
    // Closes the player when the locale, the font style or the font scale changes; an alarm
    // pauses it
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            if (intent != null && intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                Trace.d(Trace.Tag.GL, "==> A : Video Player is now finishing");
                finish();
            } else if (intent != null && intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                // fakeOnCreate stores the typeface hash only inside an app call; a saved value of
                // 0 counts as no value.
                int typeface = CMSharedPreferenceUtil.getInteger(mContext, "video_player_typeface", 0);
                if (typeface != 0 && typeface != Typeface.DEFAULT.hashCode()) {
                    Trace.d(Trace.Tag.GL, "==> A : Video Player is now finishing : Font Style Changed : " + Typeface.DEFAULT.hashCode());
                    finish();
                } else if (mAppFontScale != getResources().getConfiguration().fontScale) {
                    Trace.d(Trace.Tag.GL, "==> A : Video Player is now finishing, font scale " + mAppFontScale + " -> " + getResources().getConfiguration().fontScale);
                    finish();
                }
            } else if (intent != null && intent.getAction().equals("com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT")) {
                Trace.d(Trace.Tag.GL, "==> A : ALARM_ALERT_ACTION intent");
                if (isPlaying()) {
                    mAlarmFlag = true;
                    playIconFlag = true;
                    methodPlayPause();
                }
            }
        }
    };
    private GLSurfaceView mGlSurfaceView;
    private GestureDetector gestureDetector;
    private GestureDetector mGD;
    private LinearLayout captureButton;
    private ListPopupWindow popupWindow;
    private LinearLayout mSaveCancelButtons;
    private LinearLayout captureLeftButton;
    private LinearLayout captureRightButton;
    private RelativeLayout middlePanel;
    private ScaleGestureDetector scaleGestureDetector;
    private Bitmap capturedBmp;
    private Bitmap bm1;
    private Bitmap bm2;
    private Bitmap bm3;
    private float scale;
    private ImageView rotateButton;

    private boolean right;
    private boolean bottom;
    private float previousTranslateValue = 0;


    private RelativeLayout rl_play_speed_seekbar;
    private float mSoron, mPreviousSoron;
    private float mPreviousScale;
    private float prevSoron = 0.0f;

    private float tempPreviousScale;

    private long mPrevTime;
    private float mTempCurrentWidth;
    private float mCurrentWidth;
    private long mCurrentPosition;
    Handler mMdnieManageHandler = new Handler();
    /**
     * Applies the camera content mode to the display only when the wrapper exists. Otherwise
     * it just logs the null.
     */
    Runnable mMdnieManagerRunDelay = new Runnable() {
        @Override
        public void run() {
            if (mMdnieManagerWrapper != null) {
                Trace.d(Trace.Tag.VIDEO_360_VIEWER, "==> : mMdnieManager setting value 4 for camera mode ");
                mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_CAMERA);
            } else {
                Trace.d(Trace.Tag.VIDEO_360_VIEWER, "==> : mMdnieManager : " + mMdnieManagerWrapper);
            }
        }
    };
    private MdnieManagerWrapper mMdnieManagerWrapper;
    private AbsSeekBarWrapper mAbsSeekBarWrapper;
    private MediaExtractor mMediaExtractor;
    private MediaMetadataRetriever metaRetriever;
    private PlaybackParams mVideoPlaybackPram;
    MediaSession mediaSession;
    private boolean mFrontFlag;
    private boolean mActivityOnPauseFlag;
    private ImageView mBtnList;
    private GridView lv;
    private RelativeLayout mPlaybackSpeedPopupLayout;
    private TextView mPlaybackSpeedPopup;
    private StringBuilder sb;
    private LinearLayout ll_paly_speed_title;
    private LinearLayout ll_seekbar_bar;
    private int updateCount;
    private int volumeScale;
    VerticalSeekBar volumeSeekBar;
    private TextView endTimeTextView;
    private TextView startTimeTextView;
    private String mTitleES;

    private QueryHandler mAsyncQueryHandler;
    private Activity mActivity;
    private List<HashMap<String, Object>> dataForMore;
    private List<HashMap<String, Object>> dataForView;

    LinearLayout ll_play_speed_panel;
    CheckBox playSpeedCheckbox;
    RelativeLayout llVolumeController;
    private LinearLayout ll_mPlaySpeed;
    Handler playSpeedPanelHandler = new Handler();
    private boolean isPlaySpeedChecked = false;
    private boolean isReviewSpeedChecked;
    /**
     * Holds the running load task. An AsyncTask instance can be executed only once, so each new
     * load needs a new task.
     */
    private GoogleVrVideoLoaderTask mGoogleVrVideoLoaderTask;
    private OnHomeKeyPressedListener mListener;
    private HomeKeyPressDetector.HomeKeyPressRecevier mRecevier;
    AudioManager am;
    Handler playFlagHandler = new Handler();
    /**
     * Starts a paused video (at the rate the held button set) so the held fast forward or rewind
     * shows its frames; a playing video is left as it is.
     */
    Runnable playFlagRunnable = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && !isPlaying()) {
                mImageRenderer.play();
                mMediaPlayer.start();
            }
        }
    };
    private boolean mAudioFocusHas;
    // Repeated fast forward / rewind while the button is held down
    Handler LongPressHandler = new Handler();
    /**
     * While the fast forward or rewind button is held, each pass steps one frame step and comes
     * again after 300 ms. The step at either end of the clip removes the next pass (or closes
     * the player), and releasing the button removes it too.
     */
    Runnable LongPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (mAutoIncrement) {
                // The speed text is shown only on the first pass of a hold.
                if (!ffIconFlag) {
                    ffIconFlag = true;
                    mSpeedText.setVisibility(View.VISIBLE);
                }
                LongPressHandler.postDelayed(LongPressRunnable, 300);
                seekRightAction();
            } else if (mAutoDecrement) {
                if (!rewIconFlag) {
                    rewIconFlag = true;
                    mSpeedText.setVisibility(View.VISIBLE);
                }
                LongPressHandler.postDelayed(LongPressRunnable, 300);
                seekLeftAction();
            }
            if (isFinishing()) {
                LongPressHandler.removeCallbacks(LongPressRunnable);
            }
        }
    };
    private HomeKeyPressDetector mHomeWatcher;

    /**
     * Current zoom factor. Panorama pan bounds are derived from it as 1 - 1/mSizeCoef.
     */
    private float mSizeCoef = 0.0f;

    // Hides the control panels after a delay while playing
    Handler repeatUpdateHandler = new Handler();
    Runnable RptUpdater = new Runnable() {
        @Override
        public void run() {
            // Panels are hidden automatically only while video plays. A paused player cancels
            // the pending hide and keeps them on screen.
            if (!isPlaying()) {
                repeatUpdateHandler.removeCallbacks(RptUpdater);
                return;
            }
            mIsTaped = false;
            setPanelVisibility(false);
            // In capture mode the middle panel stays up while its caption text is hidden.
            if (mCaputureVisibility) {
                middlePanel.setVisibility(View.VISIBLE);
                mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
            }
        }
    };
    // The last frame capture or frame step toast, taken down 2 s after it was shown
    private Toast mFrameToast;
    Handler FrameToastHandler = new Handler();
    Runnable FrameToastRunnable = new Runnable() {
        @Override
        public void run() {
            mFrameToast.cancel();
        }
    };
    Handler pauseHandler;
    Runnable pauseRunnable;
    private HeadphoneInsertionReciever mHeadphonerInsertionReciever;
    private BluetoothHeadsetManager mBTHeadSetManager;
    /**
     * Public and mutable, so the headset reference can be replaced from outside this class.
     */
    public BluetoothHeadset mBluetoothHeadset;
    private boolean callStateHook;
    String tempVideoCodec;
    String tempAudioCodec;

    private IntentFilter mFilter;
    // Pauses playback while the status bar is expanded and resumes it when collapsed
    private BroadcastReceiver mStatusBarBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.samsung.systemui.statusbar.COLLAPSED")) {
                // Resumes only if expanding the status bar paused the video.
                if (mStatusFlag) {
                    mStatusFlag = false;
                    playIconFlag = false;
                    methodPlayPause();
                }
                playPauseResourceChange();
            } else if (intent.getAction().equals("com.samsung.systemui.statusbar.EXPANDED")) {
                if (isPlaying()) {
                    mStatusFlag = true;
                    playIconFlag = true;
                    methodPlayPause();
                }
                playPauseResourceChange();
            }
        }
    };
    PhoneStateListener phoneStateListener;
    // Pauses playback when a Bluetooth headset disconnects
    protected BroadcastReceiver mBluetoothHeadsetONOFFReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())
                    && intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, 0) == BluetoothHeadset.STATE_DISCONNECTED) {
                playIconFlag = true;
                methodPlayPause();
            }
        }
    };

    public boolean isViewFront() {
        return mViewFront;
    }

    /**
     * @return the current VideoPlayer360Activity instance, or null if none is held.
     */
    public static synchronized VideoPlayer360Activity getInstance() {
        if (ml_obj != null) {
            return ml_obj.get();
        } else
            return null;
    }

    /**
     * A single empty state set matches every view state, so the one color applies to all states.
     */
    private ColorStateList colorToColorStateList(int color) {
        int[][] states = new int[1][0];
        return new ColorStateList(states, new int[]{color});
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void setPlaySpeed(float speed) {
        if (mMediaPlayer != null) {
            // API 23 and later use the public PlaybackParams API; older releases send the speed
            // through the platform wrapper instead.
            if (Build.VERSION.SDK_INT >= 23) {
                Trace.d(TAG, "setPlaybackParams speed " + speed);
                // One PlaybackParams instance is reused, so other settings already on it are sent
                // again with each new speed.
                if (mVideoPlaybackPram == null) {
                    mVideoPlaybackPram = new PlaybackParams();
                }
                mVideoPlaybackPram.setSpeed(speed);
                try {
                    mMediaPlayer.setPlaybackParams(mVideoPlaybackPram);

                } catch (IllegalStateException e) {
                    Trace.e(TAG, "IllegalStateException : player engine has not been initialized or has " +
                            "been released. " + e);
                } catch (IllegalArgumentException e) {
                    Trace.e(TAG, "IllegalArgumentException params is not supported. " + e);
                }
            } else {

                // The interface token must be written before the command and value so the request
                // is in the form the media player service expects.
                Parcel request = Parcel.obtain();
                request.writeInterfaceToken("android.media.IMediaPlayer");
                Parcel reply = Parcel.obtain();
                try {
                    // The wrapper path is still gated on mMediaPlayer being non-null, even though
                    // it calls mMediaPlayerWrapper.
                    request.writeInt(AudioManagerWrapper.SOUNDALIVE_SET_SPEED);
                    request.writeFloat(speed);
                    mMediaPlayerWrapper.setSoundAlive(request, reply);
                } catch (Exception e) {
                    Trace.e(TAG, "setPlaySpeed Exception : " + e);
                } finally {
                    // Parcels from Parcel.obtain() go back to the pool here on every path,
                    // including after an exception.
                    request.recycle();
                    reply.recycle();
                }
            }
        }
    }

    /**
     * With a null view nothing is animated and no visibility changes.
     */
    public void startAlphaAnimation(final View view, final boolean visible, long duration) {
        AlphaAnimation alpha;
        if (visible)
            alpha = new AlphaAnimation(0, 1);
        else
            alpha = new AlphaAnimation(1, 0);
        alpha.setDuration(duration);
        // A fade-in starts from alpha 0 on a visible view, so the view must be shown first or
        // nothing would appear.
        if (visible && view != null)
            view.setVisibility(View.VISIBLE);
        alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                //Nothing to do
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                //Nothing to do
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A fade-out hides the view only after it ends. INVISIBLE keeps its layout space,
                // so surrounding views do not shift.
                if (!visible && view != null)
                    view.setVisibility(View.INVISIBLE);
            }
        });
        if (view != null) {
            view.startAnimation(alpha);
        }
    }

    private void setVolumeBarUI(int lev) {
        Trace.d(TAG, "setVolumeBarUI() lev : " + lev);

        // Only level 0 shows the mute icon; any other value, including a negative one, shows the
        // volume icon.
        if (lev == 0) {
            mMute.setImageResource(R.drawable.video_player_ic_mute);
        } else {
            mMute.setImageResource(R.drawable.video_player_ic_volume);
        }
    }

    private void setVolumeImage(int lev) {
        if (lev == 0) {
            mMute.setImageResource(R.drawable.video_player_ic_mute);
        } else {
            mMute.setImageResource(R.drawable.video_player_ic_volume);
        }
    }

    /**
     * The existing params object is changed in place without calling setLayoutParams, so the new
     * value shows on the next layout pass.
     */
    private void updateDimenHeight(int viewId, int dimenResId) {
        int height = getResources().getDimensionPixelSize(dimenResId);

        View view = findViewById(viewId);

        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
    }

    private void updateDimenMarginBottom(int viewId, int dimenResId) {
        int bottomMargin = getResources().getDimensionPixelSize(dimenResId);

        // The view's layout params must be MarginLayoutParams, or the cast throws
        // ClassCastException.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(viewId).getLayoutParams();

        params.bottomMargin = bottomMargin;
    }

    private void updateDimenMarginTop(int viewId, int dimenResId) {
        int topMargin = getResources().getDimensionPixelSize(dimenResId);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(viewId).getLayoutParams();
        params.topMargin = topMargin;
    }

    private void updateDimenMarginStart(int viewId, int dimenResId) {
        int marginStart = getResources().getDimensionPixelSize(dimenResId);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(viewId).getLayoutParams();

        // This writes leftMargin directly, not the start margin.
        params.leftMargin = marginStart;
    }

    private void updateDimenMarginEnd(int viewId, int dimenResId) {
        int marginEnd = getResources().getDimensionPixelSize(dimenResId);

        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) findViewById(viewId).getLayoutParams();
        // This writes rightMargin directly, not the end margin.
        params.rightMargin = marginEnd;
    }

    /**
     * Reapplies the resource-driven sizes, then rebuilds the volume, speed and switch positions
     * for the current orientation.
     */
    public void guiSpecOnConfigChange() {

        updateDimenHeight(R.id.rl_top_panel, R.dimen.video_player_top_panel_height);

        //update mute button end margin
        updateDimenMarginEnd(R.id.btn_mute, R.dimen
                .video_player_bottom_panel_component_margin_start_end);

        //update start time text view start margin
        updateDimenMarginStart(R.id.startTimeTextView, R.dimen
                .video_player_bottom_panel_component_margin_start_end);

        //update end time text view end margin
        updateDimenMarginEnd(R.id.endTimeTextView, R.dimen
                .video_player_bottom_panel_component_margin_start_end);

        //update motion layout start margin
        updateDimenMarginStart(R.id.ll_motion, R.dimen
                .video_player_bottom_panel_motion_view_margin_start_end);

        //update switch layout end margin
        updateDimenMarginEnd(R.id.ll_switch, R.dimen
                .video_player_bottom_panel_motion_view_margin_start_end);

        //update seek bar's paddings
        findViewById(R.id.seekBar).setPadding(Math.round(getResources().getDimension(R.dimen
                .paddingLeft_seekbar)), 0, Math.round(getResources().getDimension(R.dimen
                .paddingRight_seekbar)), 0);

        //update reset button bottom margin
        updateDimenMarginBottom(R.id.reset_view_button, R.dimen.video_player_bottom_button_bottom_margin);

        // If the orientation is neither landscape nor portrait, only the resource updates above
        // apply and mOrientationPortrait keeps its old value.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mOrientationPortrait = false;

            float density = mContext.getResources().getDisplayMetrics().density;

            // New LayoutParams replace the old ones completely, so any rules or margins set in XML
            // for these views are dropped.
            RelativeLayout.LayoutParams layoutParamsVolume = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            layoutParamsVolume.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsVolume.addRule(RelativeLayout.ALIGN_PARENT_END);

            // dp to px with rounding, for example density 3.0 gives 55 * 3.0 + 0.5 = 165.5, which
            // truncates to 165 px.
            layoutParamsVolume.setMarginEnd((int)(density * 55.0f + 0.5f));

            layoutParamsVolume.bottomMargin = (int) (density * 124.0f + 0.5f);
            findViewById(R.id.llVolumeController).setLayoutParams(layoutParamsVolume);

            RelativeLayout.LayoutParams layoutParamsSpeed = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsSpeed.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsSpeed.addRule(RelativeLayout.CENTER_HORIZONTAL);

            layoutParamsSpeed.bottomMargin = (int) (density * 68.0f + 0.5f);
            findViewById(R.id.speed_text).setLayoutParams(layoutParamsSpeed);

            RelativeLayout.LayoutParams layoutParamsSwitch = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsSwitch.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsSwitch.addRule(RelativeLayout.ALIGN_PARENT_END);

            layoutParamsSwitch.bottomMargin = (int) (density * 53.0f + 0.5f);
            findViewById(R.id.switch_view_layout).setLayoutParams(layoutParamsSwitch);

            RelativeLayout.LayoutParams layoutParamsSwitchPressedImg = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsSwitchPressedImg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsSwitchPressedImg.addRule(RelativeLayout.ALIGN_PARENT_END);

            layoutParamsSwitchPressedImg.width = DeviceUtil.dp2px(mContext, 10.0f);
            layoutParamsSwitchPressedImg.height = DeviceUtil.dp2px(mContext, 7.0f);
            // Centers the 10dp-wide picker under a 123dp-wide area at the right edge. If dp2px
            // gives 246 and 20 px, the margin is (246 - 20) / 2 = 113 px.
            layoutParamsSwitchPressedImg.rightMargin = (DeviceUtil.dp2px(mContext, 123.0f) - layoutParamsSwitchPressedImg.width) / 2;
            findViewById(R.id.img_picker).setLayoutParams(layoutParamsSwitchPressedImg);

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mOrientationPortrait = true;
            float density = mContext.getResources().getDisplayMetrics().density;

            RelativeLayout.LayoutParams layoutParamsVolume = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // In portrait the volume control is centered vertically, so no bottom margin is set.
            layoutParamsVolume.addRule(RelativeLayout.CENTER_VERTICAL);
            layoutParamsVolume.addRule(RelativeLayout.ALIGN_PARENT_END);

            layoutParamsVolume.setMarginEnd((int)(density * 36.0f + 0.5f));

            findViewById(R.id.llVolumeController).setLayoutParams(layoutParamsVolume);

            RelativeLayout.LayoutParams layoutParamsSpeed = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsSpeed.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsSpeed.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParamsSpeed.bottomMargin = (int) (density * 115.0f + 0.5f);
            findViewById(R.id.speed_text).setLayoutParams(layoutParamsSpeed);

            RelativeLayout.LayoutParams layoutParamsSwitch = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsSwitch.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsSwitch.addRule(RelativeLayout.ALIGN_PARENT_END);

            layoutParamsSwitch.bottomMargin = (int) (density * 53.0f + 0.5f);
            findViewById(R.id.switch_view_layout).setLayoutParams(layoutParamsSwitch);

            RelativeLayout.LayoutParams layoutParamsSwitchPressedImg = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParamsSwitchPressedImg.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParamsSwitchPressedImg.addRule(RelativeLayout.ALIGN_PARENT_END);

            layoutParamsSwitchPressedImg.width = DeviceUtil.dp2px(mContext, 10.0f);
            layoutParamsSwitchPressedImg.height = DeviceUtil.dp2px(mContext, 7.0f);
            // Same centering as in landscape over an 83dp span. With 166 and 20 px, the margin is
            // (166 - 20) / 2 = 73 px.
            layoutParamsSwitchPressedImg.rightMargin = (DeviceUtil.dp2px(mContext, 83.0f) - layoutParamsSwitchPressedImg.width) / 2;
            findViewById(R.id.img_picker).setLayoutParams(layoutParamsSwitchPressedImg);
        }
    }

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

        // The more menu's entries: each closes the menu and runs its action.
        moreClicked = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoreMenu.setVisibility(View.GONE);
                switch (v.getId()) {
                    case R.id.tv_trim:
                        if (ExternalAppUtil.is360VideoEditorValid() && (!Utils.is4KVideo(mWidth) || DeviceUtil.isSupporting4kConversion())) {
                            callVideoEditor();
                        } else {
                            callTrim(mSelectedFilePath);
                        }
                        break;
                    case R.id.tv_delete:
                        showDeleteDialog();
                        break;
                    case R.id.tv_share:
                        shareMedia();
                        break;
                    case R.id.tv_details:
                        showDetailsDialog();
                        break;
                    case R.id.tv_playback_direction:
                        showPlaybackDirectionDialog();
                        break;
                    case R.id.tv_save_as_normal_video:
                        mRecordAsynctask = new RecordAsynckTask(VideoPlayer360Activity.this, mViewMode, mImageRenderer.getAngleX(),
                                mImageRenderer.getAngleY(), mImageRenderer.getAngleZ(), mImageRenderer.getTranslateX(),
                                mImageRenderer.getTranslateY(), mImageRenderer.getTranslatePanoramaX(), mImageRenderer.getSizeCoef());
                        mRecordAsynctask.execute();
                        break;
                    case R.id.ll_tv_capture:
                    case R.id.checkBox_frame_capture:
                        ShowCaptureButtons();
                        break;
                    case R.id.ll_tv_play_speed:
                    case R.id.checkBox_play_speed:
                        showHidePlaybackSpeedPopup();
                        break;
                    default:
                        break;
                }
            }
        };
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
        mTxtCenterPanelCapture = findViewById(R.id.txt_center_panel_capture);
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
        volumeSeekBar.setHovered(false);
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


    private void initMediaPlayer() {
        Trace.d(TAG, "initMediaPlayer called");
        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            isMediaPlayerPrepared = false;
            mMediaPlayer.setDataSource(mSelectedFilePath);
            mMediaPlayer.prepare();
            mMediaPlayer.setSurface(mImageRenderer.getSuface());
            String getImgname = mSelectedFilePath.substring(mSelectedFilePath.lastIndexOf("/") + 1);

            if (getImgname.length() > 0) {
                // Drops the directory and the last extension, e.g. "/DCIM/a.b.mp4" becomes "a.b".
                mtvImgname.setText((getImgname.substring(0, getImgname.lastIndexOf("."))));
            }
        } catch (Exception e) {
            // Any failure in setup is only logged, and the listeners below are still attached.
            Trace.d(TAG, e.getMessage());
        }

        // onError and onCompletion both release the player, set the static field to null and
        // finish, so other code checks it for null before use.
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Trace.d(TAG, "mMediaPlayer OnCompletion" + mp.hashCode());
                mp.stop();
                mp.release();
                mMediaPlayer = null;
                finish();
            }
        });
    }

    private void showVrDialog() {
        Trace.d(TAG, "showVrDialog in VideoPlayer");

        mVrDialog = new Dialog(VideoPlayer360Activity.this);
        mVrDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mVrDialog.setContentView(R.layout.vr_popup_custom);
        LinearLayout llGearVR = (LinearLayout) mVrDialog.findViewById(R.id.ll_gear_vr);
        LinearLayout llOtherVR = (LinearLayout) mVrDialog.findViewById(R.id.ll_other_vr);
        //show the Gear VR option only when the VR app is installed
        if (VrUtil.isVrAppInstalled(getApplicationContext()))
            llGearVR.setVisibility(View.VISIBLE);
        mVrDialog.show();
        llGearVR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Trace.d(TAG, "View in GearVR");
                if (mVrDialog.isShowing()) {
                    mVrDialog.dismiss();
                }
                DatabaseMedia mDatabaseMedia = null;
                try {
                    mDatabaseMedia = new DatabaseMedia(getApplicationContext(), mCursor);
                } catch (Exception e) {
                    Trace.e(e);
                }
                if (mDatabaseMedia != null) {
                    String videoPath = mDatabaseMedia.getOriginalPath();
                    if (mMediaPlayer != null) {
                        // Passes the current playback position so the Gear VR app can resume
                        // there; without a player the position is left out.
                        VrUtil.startGearVR(VideoPlayer360Activity.this, videoPath, 2, 1, mMediaPlayer.getCurrentPosition());
                    } else {
                        VrUtil.startGearVR(VideoPlayer360Activity.this, videoPath, 2, 1);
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
                        // Runs the volume panel runnable now instead of waiting for its pending
                        // delay.
                        h.post(mVolumePanelRunnable);
                    }
                    if (mIsTaped) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                        // Restarts the 3-second timer for the tapped state.
                        repeatUpdateHandler.postDelayed(RptUpdater, 3000L);
                    }
                }
            }
        });

        llOtherVR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Trace.d(TAG, "View in Other VR");
                // The previous widget view is stopped before being replaced, so only one view
                // renders.
                if (null != mVrVideoWidgetView) {
                    mVrVideoWidgetView.pauseRendering();
                    mVrVideoWidgetView.shutdown();
                }

                mVrVideoWidgetView = new VrVideoView(VideoPlayer360Activity.this);
                mVrVideoWidgetView.setEventListener(new GoogleVrEventListener());
                if (mMediaPlayer != null) {
                    // The position is read before the player is released, because seekTo below
                    // needs it and the player is null afterwards.
                    mCurrentPosition = mMediaPlayer.getCurrentPosition();
                    mMediaPlayer.stop();
                    isMediaPlayerPrepared = false;
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
                if (mVrDialog.isShowing()) {
                    mVrDialog.dismiss();
                }
                String fileName = mSelectedFilePath;
                Uri videoUri = Uri.fromFile(new File(fileName));

                mGoogleVrVideoLoaderTask = new GoogleVrVideoLoaderTask();
                // loadVideo runs off the main thread; first is the file URI, second the display
                // options.
                mGoogleVrVideoLoaderTask.execute(Pair.create(videoUri, mVideoOptions));
                mVrVideoWidgetView.setDisplayMode(VrVideoView.DisplayMode.FULLSCREEN_STEREO);
                mVrVideoWidgetView.setFullscreenButtonEnabled(false);
                mVrVideoWidgetView.setInfoButtonEnabled(false);
                mVrVideoWidgetView.setKeepScreenOn(true);
                mVrVideoWidgetView.setTransitionViewEnabled(false);
                mVrVideoWidgetView.seekTo(mCurrentPosition);
                mVrVideoWidgetView.playVideo();
            }
        });
        mVrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Trace.d(TAG, "mVrDialog.onDismiss()");
                // Runs on every dismissal, including those made by either option's click handler.
                mVrTextView.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Resets mPrevTime so the first step measures elapsed time from this call, not from an earlier
     * fling.
     */
    public void fling(float velX, float velY) {
        mVelX = velX;
        mVelY = velY;
        mPrevTime = System.nanoTime();
        mGlSurfaceView.post(new Runnable() {
            @Override
            public void run() {
                onAnimateStep();
            }
        });
    }

    /**
     * Applies one deceleration step and returns zero once the motion has reversed direction or
     * become too small to matter.
     */
    private float updateSpeed(float velocity, float acceleration) {
        float newVelocity = velocity + acceleration;
        // Reject springback
        if (velocity * newVelocity < 0) {
            newVelocity = 0;
        }
        // Stops below |v| of about 1.11, where the per-step angle change (v * 0.9e-6, as in
        // onAnimateStep) would fall under 1e-6.
        if (Math.abs(newVelocity) * 0.9e-6f < 1.0e-6f) {
            newVelocity = 0;
        }
        return newVelocity;
    }

    private void onAnimateStep() {
        if (mVelX != 0 || mVelY != 0) {
            mGlSurfaceView.requestRender();
            long now = System.nanoTime();

            // Deceleration proportional to the current velocity
            float deltaVY = -mVelY * (now - mPrevTime) / 2e8f;
            float deltaVX = -mVelX * (now - mPrevTime) / 2e8f;

            mVelX = updateSpeed(mVelX, deltaVX);
            mVelY = updateSpeed(mVelY, deltaVY);

            // The angle step scales with velocity only, not with elapsed time; updateSpeed's
            // cutoff uses the same 0.9e-6 factor.
            mImageRenderer.updateAngles(mVelX * 0.9e-6f, mVelY * 0.9e-6f);

            mPrevTime = now;
            // Reposts itself until both velocities reach zero; forceFinished ends the chain at the
            // next step.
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

    public void forceFinished() {
        mVelX = 0;
        mVelY = 0;
    }

    /**
     * Dismiss progressDialog and enable FastForwarding, Rewind Buttons
     */
    public void dismissProgressDialog() {
        Trace.d(TAG, "dismissProgressDialog");
        // Posts to the main looper so this can be called from any thread; view and dialog calls
        // must happen on the UI thread.
        Handler uiHandler = new Handler(Looper.getMainLooper());
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mFastForwardButton != null && mRewindButton != null) {
                    Trace.d(TAG, "mFastForwardButton and mRewindButton setEnabled(true)");
                    mFastForwardButton.setEnabled(true);
                    mRewindButton.setEnabled(true);
                }
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    isProgressDialogDismissed = true;
                }
            }
        });
    }

    /**
     * Set progressDialog and disable FastForwarding, Rewind Buttons
     */
    private void showProgressDialog() {
        Trace.d(TAG, "showProgressDialog");
        isProgressDialogDismissed = false;

        if (mFastForwardButton != null && mRewindButton != null) {
            Trace.d(TAG, "mFastForwardButton and mRewindButton setEnabled(false)");
            mFastForwardButton.setEnabled(false);
            mRewindButton.setEnabled(false);
        }
        // An earlier dialog is replaced only while it is showing.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (mActivity == null) {
            mActivity = this;
        }

        progressDialog = new Dialog(mActivity);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(progressDialog.getWindow().getAttributes());
        lp.width = size.x;
        lp.height = size.y;
        // Window features must be requested before setContentView, so this call must stay ahead of
        // it.
        progressDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.black);

        progressDialog.setContentView(R.layout.progress_video);
        // Sizes the dialog to the full display so it covers the whole screen.
        progressDialog.getWindow().setLayout(lp.width, lp.height);
        progressDialog.show();
    }

    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            // Returns an empty string when the query returns no cursor, and null when the query or
            // read throws; the cursor is closed either way.
            String result = "";
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                result = cursor.getString(column_index);
            }
            return result;
        } catch (Exception e) {
            Trace.e(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Trace.d(TAG, "mMediaPlayer onError" + " type of error = " + what + " & extra = " + extra);
        mp.release();
        mMediaPlayer = null;
        finish();
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
    public void fakeOnCreate() {

        Trace.d(Trace.Tag.GL,"fakeOnCreate() Called");

        isFakeOnCreateCalled = true;
        mContext = this.getApplicationContext();

        // A weak reference, so this static field does not keep a finished activity alive.
        ml_obj = new WeakReference<>(this);

        btnCaputreEvent = false;
        mCaptureCount = 0;
        Trace.d("track", " on create");
        mHeadphonerInsertionReciever = new HeadphoneInsertionReciever(mContext);
        isZooming = false;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        String mKeyMediaPath = null;
        Bundle extras = getIntent().getExtras();
        Trace.d(Trace.Tag.GL, "Intent: "+getIntent().toString()+"extras:"+extras);
        Uri videoUri = getIntent().getData();
        Trace.d(Trace.Tag.GL, "Intent: "+getIntent().toString()+"videoUri:"+videoUri);
        // With neither extras nor data there is nothing to play, so the activity closes without an
        // exit animation and without setting anything else.
        if (extras == null && videoUri == null) {
            Trace.d(Trace.Tag.GL, "finish() videoUri = null && extras = null");
            finish();
            overridePendingTransition(0, 0);
            return;
        }

        if (extras != null) {
            mKeyMediaPath = extras.getString("KEY_MEDIA_PATH");
            Trace.d(Trace.Tag.VIDEO_360_VIEWER, "onCreate() mKeyMediaPath : " + mKeyMediaPath);
            Trace.d(Trace.Tag.GL, "onCreate() mKeyMediaPath : " + mKeyMediaPath);
        }

        // Extras without KEY_MEDIA_PATH still fall back to the intent's data URI.
        if(null == mKeyMediaPath) {
            if (null == videoUri) {
                Trace.d(Trace.Tag.GL, "finish() videoUri = null");
                finish();
                overridePendingTransition(0, 0);
                return;
            }
            Trace.d(Trace.Tag.GL, "onCreate() videoUri : " + videoUri);
            Trace.d(Trace.Tag.VIDEO_360_VIEWER, "onCreate() videoUri : " + videoUri);
        }


        if (null != mKeyMediaPath) {
            mSelectedFilePath = mKeyMediaPath;
        } else {
            // file: URIs carry the path directly. Other schemes are resolved through
            // getRealPathFromUri, and an empty result closes the activity.
            if (videoUri != null && videoUri.toString().startsWith("file")) {
                mSelectedFilePath = videoUri.getPath();
                Trace.d(Trace.Tag.VIDEO_360_VIEWER, "onCreate() mSelectedFilePath : " + mSelectedFilePath);
                Trace.d(Trace.Tag.GL, "onCreate() mKeyMediaPath : " + mKeyMediaPath);
            } else {
                mSelectedFilePath = getRealPathFromUri(mContext,videoUri);
                Trace.d(Trace.Tag.VIDEO_360_VIEWER, "onCreate() mSelectedFilePath : " + mSelectedFilePath);
                Trace.d(Trace.Tag.GL, "onCreate() mKeyMediaPath : " + mKeyMediaPath);
            }
            if(TextUtils.isEmpty(mSelectedFilePath)){
                Trace.d(Trace.Tag.GL, "finish() mSelectedFilePath = null");
                finish();
                overridePendingTransition(0,0);
                return;
            }
        }

        mPlayerEntry = true;

        // Inside an app call, a non-zero stored typeface hash makes the activity finish
        // immediately. Otherwise the current default hash is stored, so 0 is the only value that
        // lets setup continue.
        if(AppGalleryActivity.getInstance() != null && AppGalleryActivity.getInstance().mIsInsideAppCall){
            if(CMSharedPreferenceUtil.getInteger(mContext, "video_player_typeface", 0) != 0){
                Trace.d(Trace.Tag.GL,"==> (not mIsInsideAppCall)  A : Video Player Distroy Again : Typeface Missmatch : "+Typeface.DEFAULT.hashCode());
                finish();
                return;
            }
            Trace.d(Trace.Tag.GL, "==> A : Default TypeFace Hash : "+Typeface.DEFAULT.hashCode());
            CMSharedPreferenceUtil.put(mContext, "video_player_typeface", Typeface.DEFAULT.hashCode());
        }

        mAppFontScale = getResources().getConfiguration().fontScale;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mDeviceWidth = metrics.widthPixels;
        mDeviceHeight = metrics.heightPixels;
        // Pinch-zoom geometry starts unzoomed: on a 1080 px wide screen the axis is at 540 and the
        // right edge at 1080.
        mCurrentWidth = mDeviceWidth;
        mAxisPoint = (float) mDeviceWidth / 2;
        mRightPointX = mDeviceWidth;
        mTempRightPointX = mDeviceWidth;
        tempRightHalf = (float) mDeviceWidth / 2;
        DynamicFontSizeScaler.getInstance(mActivity).setDeviceHeightWidth(mDeviceHeight, mDeviceWidth);

        Trace.d(Trace.Tag.GL, "Height : " + mDeviceHeight + "  Width : " + mDeviceWidth);

        // tab becomes 2 only for the action cam tab; it is otherwise left unchanged.
        if (selectedTab == Tab.TAB_ACTIONCAM) {
            tab = 2;
        }

        mGLVideoHandler = new MyVideoPlayerHandler(this);
        mActivity = this;

        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        try {
            // The four 360 objects are built only while the flag is false. An exception is logged
            // and the rest of setup continues.
            if (mThreeSixtyObjectInitializeOnce == false) {
                mThreeSixtyObjectInitializeOnce = true;
                mEarth = new Sphere();
                mPanorama = new Panorama();
                mFront = new Front();
                mRear = new Rear();
            }
        } catch (Exception e) {
            Trace.e(e);
        }

        Trace.d(Trace.Tag.GL, "mSelected File path :" + mSelectedFilePath);
        Trace.d("mSelectedFilePath", "mSelected File path :" + mSelectedFilePath);
        // Any failure here, including a missing or unparsable width or height string, falls back
        // to the width and height fields instead of aborting.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mSelectedFilePath);
            int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mHeight = videoHeight;
        } catch (Exception ex) {
            Trace.d(TAG, "metadata retriever setdata source exception"+ex.toString());
            if (null == mSelectedFilePath) {
                Trace.d(TAG, "--> AS == File path is nulll... ");
            }
            mWidth = width;
            mHeight = height;
        } finally {
            try { retriever.release(); } catch (java.io.IOException ignored) { }
        }

        // A 2:1 frame holds both lenses of a 360 capture
        if (mWidth == (mHeight * 2)) {
            dualLense = true;
        } else {
            dualLense = false;
        }

        Trace.d(Trace.Tag.GL, "dualLense :" + dualLense);

        // The progress dialog is shown exactly once: before initgui() on API 21 and 22, after it
        // on every other level.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
            showProgressDialog();
        }
        Trace.d(Trace.Tag.GL, "mVideoWidth: "+mWidth+" mVideoHeight: "+mHeight);
        Trace.d(TAG, "mVideoWidth: "+mWidth+" mVideoHeight: "+mHeight);


        initgui();

        // A file of at least 3840x1920 cannot be saved as a normal video on devices without 4K
        // conversion.
        if (!DeviceUtil.isSupporting4kConversion() && mWidth >= 3840 && mHeight >= 1920) {
            findViewById(R.id.tv_save_as_normal_video).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tv_save_as_normal_video).setVisibility(View.VISIBLE);
        }

        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP  &&  Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP_MR1) {
            showProgressDialog();
        }

        // Dual-lens files open as a sphere and use the larger size coefficient and zoom floor. Any
        // other aspect opens as a panorama at 1.0.
        if (dualLense) {
            mSizeCoef = 1.875f;
            mScaleLowerLimit = 1.13f;
            mImageRenderer.setViewModeNo(ViewMode.SPHERE);
        } else {
            mSizeCoef = 1.f;
            mScaleLowerLimit = 1.0f;
            mImageRenderer.setViewModeNo(ViewMode.PANORAMA);
        }
        gestureDetector = new GestureDetector(this.getApplicationContext(), new GestureListener());
        mFrameCapture= new FrameCapture();
        // Ringing pauses playback only if it is playing, and playFlagCall records that. Idle
        // resumes only when that flag is set, so a call that was answered still resumes once it
        // ends.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                if (state == TelephonyManager.CALL_STATE_RINGING) {
                    if (isPlaying()) {
                        playIconFlag = true;
                        methodPlayPause();
                        playFlagCall = true;
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE) {
                    callStateHook = false;
                    // playFlagCall starts as null, and Boolean.TRUE.equals treats null as false
                    // without unboxing.
                    if (mMediaPlayer != null && Boolean.TRUE.equals(playFlagCall)) {
                        playIconFlag = false;
                        methodPlayPause();
                        playFlagCall = false;
                    }
                } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
                    callStateHook = true;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };
        setQuery();
        // Captured again here for pinch zoom, separately from mDeviceWidth.
        mDeviceWidthForPinchZoom = getResources().getDisplayMetrics().widthPixels;
        codecSet();
    }

    // Shows the reset view icon
    private void visibleResetView() {
        // Integer division makes this looser than the dualLense test. For example, 3841x1920 shows
        // the reset icon because 3841 / 2 == 1920, while dualLense stays false.
        if (mHeight == mWidth / 2) {
            mReset.setVisibility(View.VISIBLE);
        }
    }
    private void visibleVrTextView(){
        if(VrUtil.isVrAppInstalled(getApplicationContext())) {
            mVrTextView.setVisibility(View.VISIBLE);

        }
    }



    //Codec set starts

    public void codecSet() {

        mMediaExtractor=new MediaExtractor();
        try {
            if(mSelectedFilePath!=null){
                mMediaExtractor.setDataSource(mSelectedFilePath);

                // Every track with a MIME type overwrites the codec, so the last such track's
                // subtype remains, even if it is audio. For example, "video/avc" is stored as
                // "avc".
                for (int i = 0; i < mMediaExtractor.getTrackCount(); i++) {
                    MediaFormat mMediaFormat = mMediaExtractor.getTrackFormat(i);
                    String videoCodec=mMediaFormat.getString(MediaFormat.KEY_MIME);
                    if(videoCodec!=null) {
                        Trace.d(Trace.Tag.GL,"videoCodec"+videoCodec);
                        if (videoCodec.length() > 0) {
                            // With no "/", lastIndexOf returns -1 and the whole string is kept.
                            videoCodec = videoCodec.substring(videoCodec.lastIndexOf("/") + 1, videoCodec.length());
                            setVideoCodec(videoCodec);
                        }
                    }else {
                        Trace.d(Trace.Tag.GL,"mime null found");
                    }
                }
            }
        } catch (Exception e) {
            Trace.e(e);
        }
        mMediaExtractor.release();

    }

    //codec set ends

    @Override
    protected void onNewIntent(Intent intent) {
        Trace.d(Trace.Tag.GL,"onNewIntent() Called");
        super.onNewIntent(intent);
        Trace.d("sabujNewIntent", "" + intent.getExtras());
        String mKeyMediaPath = null;
        // Replaces the stored intent, so later getIntent() calls see this one.
        setIntent(intent);

        showProgressDialog();
        Bundle extras = intent.getExtras();
        Trace.d("Checking", getIntent().toString());

        Uri videoUri = intent.getData();
        Trace.d("Checking1", getIntent().toString());
        Trace.d(TAG, "onNewIntent intent : " + intent);

        if (extras == null && videoUri == null) {
            finish();
            overridePendingTransition(0, 0);
        } else {
            if (extras != null) {
                mKeyMediaPath = extras.getString("KEY_MEDIA_PATH");
                Trace.d(Trace.Tag.VIDEO_360_VIEWER, "onNewintent mKeyMediaPath : " + mKeyMediaPath);
            }
            if (null != mKeyMediaPath) {
                mSelectedFilePath = mKeyMediaPath;
            } else if (null != videoUri) {
                Trace.d(Trace.Tag.VIDEO_360_VIEWER, "onCreate() videoUri : " + videoUri);
                if (videoUri.toString().startsWith("file")) {
                    mSelectedFilePath = videoUri.getPath();
                    Trace.d(Trace.Tag.VIDEO_360_VIEWER, "onNewintent mSelectedFilePath : " + mSelectedFilePath);
                } else {
                    mSelectedFilePath = getRealPathFromUri(this, videoUri);
                    Trace.d(Trace.Tag.VIDEO_360_VIEWER, "onNewintent mSelectedFilePath : " + mSelectedFilePath);

                }
            } else {
                finish();
                overridePendingTransition(0,0);
            }
        }


        // A new file restarts from 0 at normal speed with the speed popup hidden.
        mIsPressNP = true;
        mediaPlayerSeekTo = 0;
        updatePlayPauseButton(false);
        if (mImageRenderer != null)
            mImageRenderer.play();

        if (mMediaPlayer != null) {
            try {
                mMediaPlayer.start();
            } catch (IllegalStateException e) {
                Trace.d(Trace.Tag.VIDEO_360_VIEWER, "onNewintent, IllegalStateException mMediaplayer is not prepared, not ready to start ");
            }
        }
        // Shows the file name without its last extension: "clip.mp4" gives "clip", "a.tar.gz"
        // gives "a.tar", and a name without a dot is shown whole.
        File	tempfile = new File(mSelectedFilePath);
        if(tempfile.getName().length()>0) {
            int extensionIndex = tempfile.getName().lastIndexOf(".");
            mtvImgname.setText(extensionIndex >= 0 ? tempfile.getName().substring(0, extensionIndex) : tempfile.getName());
        }

        mPlaybackSpeedPopup.setVisibility(View.GONE);
        if (mImageRenderer != null)
            mImageRenderer.setRate(1.0f);
        setPlaySpeed(1.0f);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        Trace.d(Trace.Tag.GL,"onCreate() Called");

        // Set before super.onCreate() so the state reads as playing from the start of creation.
        mIsVideoPlaying = true;
        super.onCreate(savedInstanceState);


        mIsPressNP = true;
        isPlayerAlive = true;
        mIsPlayerPreviousActvity = true;
        MultiWindowUtil.processMultiWindow(this);

        initMediaSessionForRemoteControl();
        AudioManager audioMan = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioMan.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

        mMdnieManagerWrapper = MdnieManagerWrapper.create(getApplicationContext());

        mHomeWatcher = new HomeKeyPressDetector(this);
        // The home key pauses playback through the same toggle used by the play button.
        mHomeWatcher.setOnHomeKeyPressedListener(new OnHomeKeyPressedListener() {
            public void onHomePressed() {
                Trace.d("home", "pressed"+" => "+"received");
                playIconFlag = true;
                methodPlayPause();
            }
        });



        // The permission flag is reset before the permission screen is launched, so an earlier
        // grant is not reused.
        mPermissionOK = false;
        startActivityForResult(new Intent(this, PermissionActivityVideoPlayer.class), mPermisssionRequestCode);
        isStartPermissionActivityVideoPlayer = true;
        overridePendingTransition(0,0);
    }

    private void restoreMediaPlayer() {
        mVrVideoWidgetView.pauseRendering();
        // The position must be read before shutdown() and is reapplied to the new MediaPlayer
        // after initMediaPlayer().
        mCurrentPosition = mVrVideoWidgetView.getCurrentPosition();
        mVrVideoWidgetView.shutdown();
        initMediaPlayer();
        Trace.d(TAG, "getCurrentPosition " + mMediaPlayer.getCurrentPosition());
        mMediaPlayer.seekTo((int) mCurrentPosition);
        // Playback resumes only if VR was entered from a playing state. The flag is cleared so
        // this resume happens once.
        if (mGearVRFlag && mIsVideoPlayingBeforeStartVR) {
            mGearVRFlag = false;
            playIconFlag = false;
            methodPlayPause();
        }
    }

    private boolean isTablet(Context context) {
        // True for the large and xlarge screen size classes.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // Returns the media store uri of an image file, inserting it into the media store if it is not there yet
    public static Uri fileSharingUsingContentProvider(Context context, String filePath) {
        File imageFile = new File(filePath);
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                Uri baseUri = Uri.parse("content://media/external/images/media");
                cursor.close();
                return Uri.withAppendedPath(baseUri, "" + id);
            }
            // A file absent from the store is inserted only if it exists on disk. A null cursor or
            // a missing file returns null.
            if (imageFile.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                cursor.close();
                return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            cursor.close();
        }
        return null;
    }

    private void ShowCaptureButtons() {
        // Toggles the capture panel. A GONE panel matches neither branch and is left unchanged.
        if (middlePanel.getVisibility() == View.INVISIBLE) {
            // The usage event is logged only when the panel opens.
            GsimManager.getInst().process(GsimFeatureId.Feature_Frame_Capture_On_360_VIDEO_VIEWER, mContext);
            middlePanel.setVisibility(View.VISIBLE);

            mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
            VoiceAssistantUtil.setButton(this, captureButton, new int[]{R.string.DREAM_CAPTURE_FRAME_OPT_ABB});
            middlePanel.requestFocus();
            checkBoxFrameCap.setBackgroundResource(R.drawable.round_notice_checkbox_on_animation);
            AnimationDrawable frameAnimation = (AnimationDrawable) checkBoxFrameCap.getBackground();
            frameAnimation.start();
            mCaputureVisibility = true;

            // Previous and next frame buttons are offered only while paused. Stepping frames needs
            // a still frame.
            if (isPlaying()) {
                captureLeftButton.setVisibility(View.INVISIBLE);
                captureRightButton.setVisibility(View.INVISIBLE);
            } else {
                captureLeftButton.setVisibility(View.VISIBLE);
                captureRightButton.setVisibility(View.VISIBLE);
                VoiceAssistantUtil.setButton(this, captureLeftButton, new int[]{R.string.SS_PREVIOUS_FRAME});
                VoiceAssistantUtil.setButton(this, captureRightButton, new int[]{R.string.SS_NEXT_FRAME});
            }

        } else if (middlePanel.getVisibility() == View.VISIBLE) {

            middlePanel.setVisibility(View.INVISIBLE);
            mTxtCenterPanelCapture.setVisibility(View.GONE);

            checkBoxFrameCap.setBackgroundResource(R.drawable.round_notice_checkbox_off_animation);
            AnimationDrawable frameAnimation = (AnimationDrawable) checkBoxFrameCap.getBackground();
            frameAnimation.start();

            mCaputureVisibility = false;
            // When closing, only buttons that are visible are hidden, so a GONE button stays GONE.
            if (captureLeftButton.getVisibility() == View.VISIBLE)
                captureLeftButton.setVisibility(View.INVISIBLE);
            if (captureRightButton.getVisibility() == View.VISIBLE)
                captureRightButton.setVisibility(View.INVISIBLE);

        }

    }


    /**
     * The two states are exclusive: either the middle controls or the frame-capture preview is
     * shown. INVISIBLE keeps a view's layout space, while GONE removes it.
     */
    private void setControllersVisibility(Boolean makeVisible) {
        if (makeVisible) {
            middlePanel.setVisibility(View.VISIBLE);
            mFrameCapturePreviewLayout.setVisibility(View.GONE);
            mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
        } else {
            mFrameCapturePreviewLayout.setVisibility(View.VISIBLE);
            middlePanel.setVisibility(View.INVISIBLE);
            mTxtCenterPanelCapture.setVisibility(View.GONE);
        }
    }

    /**
     * The mIsPanelVisibile guard makes a repeated show or hide a no-op, but the ll_play alpha
     * animation runs on every call. A null argument throws on unboxing.
     */
    private void setPanelVisibility(Boolean visivility) {
        startAlphaAnimation(findViewById(R.id.ll_play), visivility, 300L);
        if (visivility && !mIsPanelVisibile) {
            mIsPanelVisibile = true;
            // With a duration of 0 and fill-after, the panels jump straight to their end offsets.
            // On show, the top panel comes from -350 px and the bottom panel from 600 px back to
            // 0.
            TranslateAnimation animUp = new TranslateAnimation(0.0f, 0.0f, -350.0f, 0.0f);
            animUp.setDuration(0L);
            animUp.setFillAfter(true);
            animUp.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    VideoPlayer360Activity.this.topPanel.clearAnimation();
                    if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND && mViewMode != ViewMode.STRETCHED) {
                    }
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.topPanel.startAnimation(animUp);
            if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND && mViewMode != ViewMode.STRETCHED) {
            }
            TranslateAnimation animDonw = new TranslateAnimation(0.0f, 0.0f, 600.0f, 0.0f);
            animDonw.setDuration(0L);
            animDonw.setFillAfter(true);
            animDonw.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    VideoPlayer360Activity.this.bottomPanel.clearAnimation();
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.bottomPanel.startAnimation(animDonw);
            this.bottomPanel.setVisibility(View.VISIBLE);
            this.topPanel.setVisibility(View.VISIBLE);
            if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND && mViewMode != ViewMode.STRETCHED) {
            }
        } else if (mIsPanelVisibile) {
            mIsPanelVisibile = false;
            TranslateAnimation animUp = new TranslateAnimation(0.0f, 0.0f, 0.0f, -350.0f);
            animUp.setDuration(0L);
            animUp.setFillAfter(true);
            animUp.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    VideoPlayer360Activity.this.topPanel.clearAnimation();
                    if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND && mViewMode != ViewMode.STRETCHED) {
                    }

                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.topPanel.startAnimation(animUp);
            if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND && mViewMode != ViewMode.STRETCHED) {
            }
            TranslateAnimation animDonw = new TranslateAnimation(0.0f, 0.0f, 0.0f, 600.0f);
            animDonw.setDuration(0L);
            animDonw.setFillAfter(true);
            animDonw.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    VideoPlayer360Activity.this.bottomPanel.clearAnimation();
                }

                public void onAnimationRepeat(Animation animation) {
                }
            });
            this.bottomPanel.startAnimation(animDonw);
            this.bottomPanel.setVisibility(View.GONE);
            this.topPanel.setVisibility(View.GONE);

            if (dualLense && mViewMode != ViewMode.SPHERE && mViewMode != ViewMode.ROUND && mViewMode != ViewMode.STRETCHED) {
            }

            // Hiding the panels also closes the more menu and the view-switch layout. Any pending
            // volume-panel task is removed and then run at once, so it runs exactly once more.
            if (this.mMoreMenu.getVisibility() == View.VISIBLE) {
                this.mMoreMenu.setVisibility(View.GONE);
            }
            if (this.mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                this.mSwitchViewLayout.setVisibility(View.GONE);
                this.mSwitchViewLayout.clearFocus();
            }
            if (this.llVolumeController.getVisibility() == View.VISIBLE) {
                h.removeCallbacks(mVolumePanelRunnable);
                h.post(mVolumePanelRunnable);
            }
        }
    }


    private void saveFrameThread(Bitmap bmp, String sBaseName, String path) {
        SaveFrame mSaveFrame = new SaveFrame();
        mSaveFrame.execute(bmp, sBaseName, path);
    }

    /**
     * The player is released before the file is handed to the external editor. Request code 1
     * makes onActivityResult rebuild and restart it when the editor returns.
     */
    public void callVideoEditor() {
        Trace.d(TAG, "==> Call Video Editor. Release mediaplayer ");
        isCallTrimFunction = true;
        isCallVideoEditor = true;
        if (mMediaPlayer != null) {
            isMediaPlayerPrepared = false;
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        Uri videoPath = Utils.fileSharingUsingContentProvider(this, mSelectedFilePath);
        final Intent videoEditor = new Intent();
        ArrayList<Uri> paths_Uri = new ArrayList<Uri>();
        videoEditor.setType("*/*");
        videoEditor.setAction("android.intent.action.EDIT");
        videoEditor.setClassName("com.sec.android.app.vepreload",
                "com.sec.android.app.vepreload.activity.SimpleVideoEditActivity");


        paths_Uri.add(videoPath);
        videoEditor.putParcelableArrayListExtra("android.intent.extra.STREAM", paths_Uri);

        try {
            startActivityForResult(videoEditor, REQUEST_VIDEO_EDITOR_CODE);
        } catch (ActivityNotFoundException exception) {
            Trace.e(TAG, "startVideoEditorMakerForDetailView() Activity Not Found !!!");
            initMediaPlayer();
            mMediaPlayer.start();
        }
    }

    /**
     * isNeedReleaseMedia is set before startActivity so that the onPause following finish()
     * releases the renderer and the player. If the start throws, the flag is reset so that onPause
     * keeps them.
     */
    public void callTrim(String path) {
        Uri uri = Uri.fromFile(new File(path));
        Trace.d(Trace.Tag.GL, "callTrim() uri = " + uri);
        Intent trim360Inten = new Intent(VideoPlayer360Activity.this, TrimActivity.class);
        trim360Inten.putExtra("uri", uri);
        trim360Inten.putExtra("from_media_player", true);
        // The trim output path is fixed.
        trim360Inten.putExtra("VIDEO_OUTPUT_PATH", "/storage/emulated/0/DCIM/Gear 360/");
        try {
            isNeedReleaseMedia = true;
            startActivity(trim360Inten);
            isCallTrimFunction = true;
            isCallVideoEditor = false;
            finish();
        } catch (Exception e) {
            isNeedReleaseMedia = false;
            Trace.e(e);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Trace.d(Trace.Tag.GL, "requestCode: " + requestCode + " resultCode: " + resultCode + " data: " + data);
        // Returning from share restarts playback only if it was running when sharing began.
        if (requestCode == REQUEST_SHARE_MEDIA_CODE) {
            popUpDissmissFlag = true;
            popupShowFlag = false;
            sharePopupFlag = false;
            if (mIsShareViaVideoPlaying) {
                if (this.mImageRenderer != null) {
                    this.mImageRenderer.play();
                }
                if (VideoPlayer360Activity.mMediaPlayer != null) {
                    VideoPlayer360Activity.mMediaPlayer.start();
                }
            }

        } else if (requestCode == mPermisssionRequestCode) {
            Trace.d("Result permission request: " + resultCode);
            isStartPermissionActivityVideoPlayer = false;
            // fakeOnCreate runs at most once, guarded by isFakeOnCreateCalled. Result codes other
            // than OK and CANCELED leave the activity as it is.
            if (resultCode == RESULT_OK) {
                if (!isFakeOnCreateCalled) {
                    fakeOnCreate();
                }
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        } else if (requestCode == REQUEST_VIDEO_EDITOR_CODE) {
            Trace.d(TAG, "==> : Result edit: prepare mediaplayer");
            initMediaPlayer();
            VideoPlayer360Activity.mMediaPlayer.start();
        }
    }

    @Override
    protected void onStop() {
        Trace.d(Trace.Tag.GL, "onStop() Called");
        // This pairs with registerBroadcastReceiver in onResume, which runs only when
        // mPermissionOK is set.
        unregisterBroadcastReceiver();
        super.onStop();
    }

    @Override
    protected void onResume() {
        Trace.d(Trace.Tag.GL, "onResume() Called");
        registerBroadcastReceiverForStatusBar();

        // finish() does not return, so the rest of onResume still runs for a deleted file.
        if (mSelectedFilePath != null && !new File(mSelectedFilePath).exists()) {
            finish();
        }
        CheckLastInput.getInstance().setAlwaysLastInput(true);
        if (VideoPlayer360Activity.mPermissionOK) {
            // Delayed by 1200 ms. onPause switches the display back to the UI content mode.
            mMdnieManageHandler.postDelayed(mMdnieManagerRunDelay, 1200L);
            mActivityOnPauseFlag = false;
            Trace.d("track", "OnResume:got back from trim");
            TelephonyUtil.listen(mContext, phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

            // The view switch is offered only for dual-lens video.
            if (!dualLense)
                findViewById(R.id.ll_switch).setVisibility(View.GONE);
            else
                findViewById(R.id.ll_switch).setVisibility(View.VISIBLE);

            // The rotate button is shown only while auto-rotate is off, and the observer keeps it
            // in step. onPause unregisters the observer.
            getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), true, contentObserver);
            if (Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION
                    , 0) == 1) {
                rotateButton.setVisibility(View.GONE);
            } else {
                rotateButton.setVisibility(View.VISIBLE);
            }

            // This is a one-shot. The flag is cleared before methodPlayPause so a later resume
            // does not repeat it.
            if (mGearVRFlag)
            {
                mGearVRFlag = false;
                playIconFlag = false;
                methodPlayPause();

            }

            // Wired headset plugs, Bluetooth ACL connects and disconnects, and adapter state
            // changes all go to one receiver.
            IntentFilter mIfilter = new IntentFilter();
            mIfilter.addAction(Intent.ACTION_HEADSET_PLUG);
            mIfilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            mIfilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            mIfilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            registerReceiver(mHeadphonerInsertionReciever, mIfilter);

            mIsTaped = false;
            registerReceiver(mBluetoothHeadsetONOFFReciever,
                    new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED));

            registerBroadcastReceiver();

        }
        applyShowButtonShape();

        super.onResume();
    }

    /**
     * Each view gets two drawables: a plain one and one for the show-button-shapes setting. The
     * play speed dialog buttons are included only once that dialog exists.
     */
    private void applyShowButtonShape() {
        AddShowButtonShape.getInstance().addToImageView((ImageView) findViewById(R.id.btn_more),
                getApplicationContext().getDrawable(R.drawable.ripple_effect_white),
                getApplicationContext().getDrawable(R.drawable.ripple_effect_white_with_sbs));
        AddShowButtonShape.getInstance().addToLinearLayout((LinearLayout) findViewById(R.id.ll_motion),
                getApplicationContext().getDrawable(R.drawable.ripple_effect_rect),
                getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_with_sbs));
        AddShowButtonShape.getInstance().addToLinearLayout((LinearLayout) findViewById(R.id.ll_switch),
                getApplicationContext().getDrawable(R.drawable.ripple_effect_rect),
                getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_with_sbs));

        if (null != PlaySpeedDialog) {
            AddShowButtonShape.getInstance().addToTextView((TextView) PlaySpeedDialog.findViewById(R.id.btn_done),
                    getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_black),
                    getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
            AddShowButtonShape.getInstance().addToTextView((TextView) PlaySpeedDialog.findViewById(R.id.btn_cancel),
                    getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_black),
                    getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
        }
    }

    @Override
    protected void onPause() {
        Trace.d(Trace.Tag.GL, "onPause() Called");
        // super.onPause runs first. Everything below records state for the hybrid VR view, and may
        // rewrite metadata, before playback is paused.
        super.onPause();

        HybridVrDisplayInfo.setFileType(1);
        HybridVrDisplayInfo.setViewType(2);
        HybridVrDisplayInfo.setFilePath(mSelectedFilePath);
        // The position is skipped while the permission activity is showing. getCurrentPosition can
        // throw IllegalStateException in some player states, and then the seek is reset instead.
        if (VideoPlayer360Activity.mMediaPlayer != null && !isStartPermissionActivityVideoPlayer) {

            try {
                HybridVrDisplayInfo.setCurrentSeek(VideoPlayer360Activity.mMediaPlayer.getCurrentPosition());
            } catch (IllegalStateException e) {
                HybridVrDisplayInfo.initCurrentSeek();
                Trace.e(e);
            }

        } else {
            HybridVrDisplayInfo.initCurrentSeek();
        }
        // File metadata is rewritten only on the way out: either after the track finished or after
        // a double back press. It also requires a dual-lens file whose front/back view differs
        // from the one it opened with.
        if ((mIsTrackFinish || doubleBackToExitPressedOnce) && dualLense && mInitialViewFront != mViewFront) {
            Trace.d(Trace.Tag.GL, "==> : Playback direction changed, uuid change on exit mIsTrackFinish: " + mIsTrackFinish + " doubleBackToExitPressedOnce: " + doubleBackToExitPressedOnce);
            String projectionType = mContext.getString(R.string.projection_type);
            String stitchingSoftware = mContext.getString(R.string.stitching_software) + " " + CMInfo.getInstance().GetVersionInfo();
            VdisParam vdis = VideoMetaUtil.getVdisInfo(mSelectedFilePath);
            /*
            First int holds the vdis version, second one the flag;
            without vdis meta data they default to 1 and 0.
            */
            int[] vdisArray = new int[40];
            if (null != vdis) {
                vdisArray[0] = vdis.getVersion();
                vdisArray[1] = vdis.getFlag();
                Trace.d("vdis meta version:" +vdisArray[0] + "flag:"+vdisArray[1] );
            } else {
                vdisArray[0] = 0x01;
                vdisArray[1] = 0x00;
                Trace.d("vdis meta default version:" +vdisArray[0] + "flag:"+vdisArray[1] );
            }

            // 40 ints * 32 bits / 8 = 160 bytes. asIntBuffer writes big-endian by default and
            // leaves buf at position 0, so all 160 bytes are passed on.
            ByteBuffer buf = ByteBuffer.allocate(vdisArray.length * Integer.SIZE / Byte.SIZE);
            buf.asIntBuffer().put(vdisArray);

            // The two calls differ only in the value 180 versus 0, chosen by the current view
            // direction.
            if (mViewFront) {
                try {
                    String modelName = SphericalMetaDataTool.getModelName(mSelectedFilePath);
                    SphericalMetaDataTool.writeUserMetadata(mSelectedFilePath, true, true, stitchingSoftware, projectionType, null, 180, -1L, modelName, buf);
                } catch (IOException e) {
                    Trace.e(e);
                }
            } else {
                try {
                    String modelName = SphericalMetaDataTool.getModelName(mSelectedFilePath);
                    SphericalMetaDataTool.writeUserMetadata(mSelectedFilePath, true, true, stitchingSoftware, projectionType, null, 0, -1L, modelName, buf);
                } catch (IOException e) {
                    Trace.e(e);
                }
            }
        }
        CheckLastInput.getInstance().setAlwaysLastInput(false);

        if (mMdnieManagerWrapper != null) {
            Trace.d(TAG, "==> : mMdnieManager setting value 0 for ui mode setting ");
            mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_UI);
        } else {
            Trace.d(TAG, "==> : mMdnieManager : " + mMdnieManagerWrapper);
        }
        getContentResolver().unregisterContentObserver(contentObserver);
        mActivityOnPauseFlag = true;
        Trace.d("track", "go to trim");

        // isOnPausePlaying records whether playback was running when the activity paused.
        if (mPermissionOK) {
            if (isPlaying()) {
                isOnPausePlaying = true;
                playIconFlag = true;
                methodPlayPause();
            } else {
                isOnPausePlaying = false;
            }
        }
        unregisterBroadcastReceiverForStatusBar();
        // Set only by callTrim. The renderer and player are released here because this activity
        // finishes after starting trim.
        if (isNeedReleaseMedia) {
            mImageRenderer.releaseRenderer();
            if (mMediaPlayer != null) {
                isMediaPlayerPrepared = false;
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        Trace.d(Trace.Tag.GL, "onDestroy() Called");
        if (mBTHeadSetManager != null) {
            Trace.d(Trace.Tag.GL, "onDestroy() mBTHeadSetManager removeListener");
            mBTHeadSetManager.removeListener();
        }
        unregisterBroadcastReceiver();
        // Drop the pending panel runnable so it cannot fire after the activity is gone.
        showPSPanelHandler.removeCallbacks(showPSPanelRunable);
        if (capturedBmp != null) {
            capturedBmp.recycle();
        }
        if (bm1 != null) {
            bm1.recycle();
        }
        if (bm2 != null) {
            bm2.recycle();
        }
        if (bm3 != null) {
            bm3.recycle();
        }
        CheckLastInput.getInstance().setAlwaysLastInput(false);
        isPlayerAlive = false;
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(focusChangeListener);
        if (mCursor != null) {
            mCursor.close();
        }
        if (mediaSession != null) {
            Trace.d("CallFromRemoteControl release");
            mediaSession.setActive(false);
            mediaSession.release();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Only when the gallery's inside-app call flag is set is the stored typeface value reset
        // to 0.
        if (mContext != null && AppGalleryActivity.getInstance() != null && AppGalleryActivity.getInstance().mIsInsideAppCall) {
            CMSharedPreferenceUtil.put(mContext, "video_player_typeface", 0);
        }
        mIsVideoPlaying = true;
        mIsTaped = false;
        mIsPanelVisibile = false;
        // Rendering is paused before the widget is shut down.
        if (mVrVideoWidgetView != null) {
            mVrVideoWidgetView.pauseRendering();
            mVrVideoWidgetView.shutdown();
        }
        if (mImageRenderer != null) {
            mImageRenderer.releaseRenderer();
        }
        // Clear the prepared flag and null the shared player after release, so later null checks
        // never reach a released player.
        if (mMediaPlayer != null) {
            isMediaPlayerPrepared = false;
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        if (mRecordAsynctask != null) {
            mRecordAsynctask.requestExit();
        }
        mPlayerEntry = false;
        if (repeatUpdateHandler != null) {
            repeatUpdateHandler.removeCallbacks(RptUpdater);
        }
        // LISTEN_NONE stops all phone-state callbacks to this listener.
        TelephonyUtil.listen(mContext, phoneStateListener, PhoneStateListener.LISTEN_NONE);
        if (mImageRenderer != null) {
            mImageRenderer.stopMotionSensor();
            mImageRenderer.destroyAcceleratormeter();
            mImageRenderer.stopRotationSenor();
        }
        // A preference failure is only logged, so teardown still reaches super.onDestroy.
        try {
            SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // The count is stored as text, so a count of 3 is saved as "3" and readers must parse
            // it.
            editor.putString("mScreenRecordCount", "" + mScreenRecordCount);
            editor.apply();
        } catch (Exception e) {
            Trace.d("sharedPreferecnce", "Shared preference exception : " + e.toString());
        }

        // Static, so it would otherwise carry over into the next player instance.
        mIsLongPressProcessing = false;
        memoryClear();
        System.gc();

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Trace.d(Trace.Tag.GL, "onBackpressed() Called");
        // Back closes one overlay per press: first the more menu, then the switch-view panel,
        // before any exit handling.
        if (mMoreMenu.getVisibility() == View.VISIBLE) {
            mMoreMenu.setVisibility(View.GONE);
            return;
        }
        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
            mSwitchViewLayout.setVisibility(View.GONE);
            mSwitchViewLayout.clearFocus();
            return;
        }

        if (mIsTrackFinish) {
            mIsTrackFinish = false;
            super.onBackPressed();
            if (mImageRenderer != null) {
                mImageRenderer.destroyPlayer();
                mImageRenderer.stopMotionSensor();
                mImageRenderer.destroyAcceleratormeter();
                mImageRenderer.stopRotationSenor();
                motion_flag = false;
                motion_view_flag = false;
            }

            mIsTaped = false;
            mIsPanelVisibile = false;
            repeatUpdateHandler.removeCallbacks(RptUpdater);
            finish();

        }
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            if (mImageRenderer != null) {
                mImageRenderer.destroyPlayer();
                mImageRenderer.destroyAcceleratormeter();
                mImageRenderer.stopMotionSensor();
                motion_flag = false;
                motion_view_flag = false;
            }
            mIsTaped = false;
            mIsPanelVisibile = false;
            repeatUpdateHandler.removeCallbacks(RptUpdater);
            finish();
            // Passing 0 for both animations makes the exit transition instant.
            overridePendingTransition(0, 0);
            return;
        }

        // The first press only arms the flag and shows a hint; a second press within 2000 ms
        // exits.
        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, R.string.SS_PRESS_THE_BACK_KEY_AGAIN_TO_RETURN_TO_PREVIOUS_SCREEN,
                Toast.LENGTH_SHORT).show();
        // Reset the double-back flag after two seconds
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce = false;

            }
        }, 2000);
    }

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
        volumeScale = (int) ((double) currentVolume / (maxVolume * 1.0) * 100);
        mVolumeIconText.setText(String.format(Locale.getDefault(), "%03d", volumeScale));

    }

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
            Trace.e(e);
            playPauseResourceChange();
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

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Any failure here uses the width and height fields instead: a null path, a source
            // that cannot be opened, or a missing dimension (parseInt of null throws
            // NumberFormatException).
            retriever.setDataSource(mSelectedFilePath);
            int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mHeight = videoHeight;
        } catch (Exception e) {
            Trace.d(TAG, "metadata retriever setdata source exception" + e.toString());

            if (mSelectedFilePath == null) {
                Trace.d(TAG, "--> AS == File path is nulll... ");
            }
            mWidth = width;
            mHeight = height;
        } finally {
            try { retriever.release(); } catch (java.io.IOException ignored) { }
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

                        Toast t = mFrameToast = Toast.makeText(mContext, R.string.SS_CAPTURED, Toast.LENGTH_LONG);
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

        findViewById(R.id.btn_minus).setContentDescription(getResources().getString(R.string.SS_SLOW_DOWN_T_TTS));

        findViewById(R.id.btn_plus).setContentDescription(getResources().getString(R.string.SS_SPEED_UP_T_TTS));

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
            } catch (Exception e) {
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

	private void showDeleteDialog() {
		DeleteDialog = new CustomDialog(mActivity);
		DeleteDialog.setMessage(getString(R.string.DREAM_DELETE_VIDEO_Q));
		DeleteDialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				DeleteDialog.dismiss();
				popUpDissmissFlag = true;
				// Playback resumes only when mIsVideoPlaying is set; otherwise the video stays
				// paused after the dialog closes.
				if (mIsVideoPlaying) {
					mDeleteCancelled = true;

					if (mImageRenderer != null) {
						mImageRenderer.play();
					}

					if (mMediaPlayer != null) {
						mMediaPlayer.start();
					}
					popupShowFlag = false;
				}
			}
		});
		DeleteDialog.setPositiveButton(R.string.TS_DELETE_BUTTON_ABB2, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					popUpDissmissFlag = true;
					DeleteDialog.dismiss();

					if (BaseGalleryActivity.selectedTab == Tab.TAB_PHONE) {
						File mFileDelete = new File(BaseGalleryActivity.mSelectedFilePath);
						if (mFileDelete.exists()) {
							mFileDelete.delete();

							// Removing the MediaStore row by its DATA path keeps later MediaStore
							// queries from listing the deleted file.
							Uri uri = MediaStore.Files.getContentUri("external");
							getContentResolver().delete(uri,
									MediaStore.Files.FileColumns.DATA + "=?", new String[]{BaseGalleryActivity.mSelectedFilePath});

							RootActivityFinder.getInstance().setItemsForPhone(null);
							RootActivityFinder.getInstance().setItemsForGear(null);

							doubleBackToExitPressedOnce = true;

							if (AppGalleryActivity.getInstance() != null) {
								if (AppGalleryActivity.getInstance().mIsInsideAppCall) {
									Trace.d(TAG, "dev.user ===> File deleted.....need to requery....");

									if (tab == 2)
										BaseGalleryActivity.mGearCursorChangeable = true;
								}
							}

							mIsDeletedFromPlayer = true;

							// Select the next item, wrapping around to the first one
							if (mCursor != null && mCursor.getCount() > 0) {
								// The cursor still holds the query from before the deletion, so
								// the entry after the deleted one is read from it. With a single
								// row this wraps back onto the deleted file itself.
								if (mCursor.isLast()) {
									mCursor.moveToFirst();
								} else {
									mCursor.moveToNext();
								}

								DatabaseMedia medaObjTemp = new DatabaseMedia(VideoPlayer360Activity.this, mCursor);
								BaseGalleryActivity.mSelectedFilePath = medaObjTemp.getOriginalPath();
								BaseGalleryActivity.mediaType = medaObjTemp.getMediaType() + "";
								mediaID = medaObjTemp.getID();
							}
						} else {
							Toast.makeText(getApplicationContext(), "File doesn't exist.", Toast.LENGTH_LONG).show();
							DeleteDialog.dismiss();
						}
					} else if (BaseGalleryActivity.selectedTab == Tab.TAB_ACTIONCAM) {

						doubleBackToExitPressedOnce = true;

						if (AppGalleryActivity.getInstance() != null) {
							if (AppGalleryActivity.getInstance().mIsInsideAppCall) {
								Trace.d(TAG, "dev.user ===> File deleted.....need to requery....");

								if (tab == 2)
									BaseGalleryActivity.mGearCursorChangeable = true;
							}

							// Nothing is deleted here for this tab; gear360FilesDeleted is reached
							// only when an AppGalleryActivity instance exists.
							AppGalleryActivity.getInstance().gear360FilesDeleted();
						}
					}
				} catch (Exception e) {
					Trace.d("VideoPlayer360Activity", " Delete problem " + e.getMessage());
				}
				// This runs after the try block, so the player closes whether the deletion
				// succeeded, threw, or found no file.
				onBackPressed();
			}
		});

		DeleteDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// The listener is not filtered by key action, so this resume can run on both
				// key-down and key-up. Returning false lets the dialog's own back handling run as
				// well.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					DeleteDialog.dismiss();
					popUpDissmissFlag = true;
					if (mIsVideoPlaying) {
						mDeleteCancelled = true;

						if (mImageRenderer != null) {
							mImageRenderer.play();
						}

						if (mMediaPlayer != null) {
							mMediaPlayer.start();
						}
						popupShowFlag = false;
					}
				}
				return false;
			}
		});
		DeleteDialog.show();
	}

	/**
	 * combine left and right Bitmaps side by side
	 *
	 * @param c left Bitmap
	 * @param s right Bitmap
	 * @return combined Bitmap
	 */
	public Bitmap combineImages(Bitmap c, Bitmap s) {
		// Returns null when either bitmap is null.
		if (null != c && null != s) {

			int wid = 0, hei = 0;

			if (c.getWidth() > s.getWidth()) {
				wid = c.getWidth() + s.getWidth();
				hei = c.getHeight();
			} else {
				// When s is at least as wide as c, the canvas is twice the width of s. For
				// example, c at 100 px and s at 150 px give a 300 px canvas with s drawn from
				// x=100, leaving the rightmost 50 px transparent. Height always follows c, so a
				// taller s is clipped at the bottom.
				wid = s.getWidth() + s.getWidth();
				hei = c.getHeight();
			}

			Bitmap cs = Bitmap.createBitmap(wid, hei, Bitmap.Config.ARGB_8888);
			Canvas comboCanvas = new Canvas(cs);
			comboCanvas.drawBitmap(c, 0F, 0F, null);
			comboCanvas.drawBitmap(s, c.getWidth(), 0F, null);
			return cs;

		} else {
			Trace.d(Trace.Tag.GL, "==> In combineImages() c or s = null");
			return null;
		}
	}

	private Bitmap cropResizeByOrientation(Bitmap $bitmap) {
		// Any orientation other than landscape uses the portrait 124x220 size. These are dp
		// values, converted to pixels in cropResize.
		int orientation = getResources().getConfiguration().orientation;
		int resizeWidth = 124;
		int resizeHeight = 220;
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			resizeWidth = 220;
			resizeHeight = 124;
		} else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			resizeWidth = 124;
			resizeHeight = 220;
		}

		return cropResize($bitmap, resizeWidth, resizeHeight);
	}

	private Bitmap cropResize(Bitmap $bitmap, int $resizeWidth, int $resizeHeight) {
		Bitmap bitmap = $bitmap;
		int resizeWidth = $resizeWidth;
		int resizeHeight = $resizeHeight;
		int cropWidth;
		int cropHeight;

		if (resizeWidth < resizeHeight) {
			cropHeight = bitmap.getHeight();
			// Portrait keeps the full height and takes a centred strip with the target aspect
			// ratio. For example, 1920x1080 with 124x220 gives cropWidth 1080*124/220 = 608 and a
			// left offset of (1920-608)/2 = 656. Multiplying before dividing keeps the integer
			// result within one pixel.
			cropWidth = cropHeight * resizeWidth / resizeHeight;
		} else {
			cropWidth = bitmap.getWidth();
			// Landscape keeps the full width and crops height to width*resizeHeight/resizeWidth,
			// so the bitmap must be at least that tall. Otherwise the crop rectangle leaves the
			// bitmap and createBitmap throws IllegalArgumentException.
			cropHeight = cropWidth * resizeHeight / resizeWidth;
		}

		bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - cropWidth) / 2, (bitmap.getHeight() - cropHeight)
				/ 2, cropWidth, cropHeight);

		return Bitmap.createScaledBitmap(bitmap,
				DeviceUtil.dp2px(mContext, resizeWidth),
				DeviceUtil.dp2px(mContext, resizeHeight), true);
	}
	private void FrontDirectionSelected() {
		// Save is enabled only when the checked direction differs from the one in use. The 0x66
		// alpha dims the same text colour for the disabled state.
		if (!mViewFront) {
			mSave.setEnabled(true);
			mSave.setTextColor(Color.parseColor("#fafafa"));
		} else {
			mSave.setEnabled(false);
			mSave.setTextColor(Color.parseColor("#66fafafa"));
		}

		mFrontDir.setBackgroundResource(R.drawable.rvf_check_on);
		mRearDir.setBackgroundResource(R.drawable.rvf_check_off);
	}

	private void RearDirectionSelected() {
		if (mViewFront) {
			mSave.setEnabled(true);
			mSave.setTextColor(Color.parseColor("#fafafa"));
		} else {
			mSave.setEnabled(false);
			mSave.setTextColor(Color.parseColor("#66fafafa"));
		}

		mFrontDir.setBackgroundResource(R.drawable.rvf_check_off);
		mRearDir.setBackgroundResource(R.drawable.rvf_check_on);
	}

	/**
	 * Relies on mSaveCancelButtons and mRLimg being bound beforehand. Changing the height field in
	 * place does not request a layout by itself, so it applies on the next layout pass.
	 */
	private void updateDialogPlaybackDirectionLayout() {
		int paddingForSaveCancelButtonsLandscape = DeviceUtil.dp2px(mContext, 48f);
		int paddingForRl_imgLandscapeLeft = DeviceUtil.dp2px(mContext, 20f);
		int paddingForRl_imgLandscapeTop = DeviceUtil.dp2px(mContext, 19f);
		int paddingForRl_imgLandscapeRight = DeviceUtil.dp2px(mContext, 20f);
		int paddingForRl_imgLandscapeBottom = DeviceUtil.dp2px(mContext, 19f);

		int paddingForSaveCancelButtonsPortrait = DeviceUtil.dp2px(mContext, 56f);
		int paddingForRl_imgPortraitLeft = DeviceUtil.dp2px(mContext, 21f);
		int paddingForRl_imgPortraitTop = DeviceUtil.dp2px(mContext, 14f);
		int paddingForRl_imgPortraitRight = DeviceUtil.dp2px(mContext, 21f);
		int paddingForRl_imgPortraitBottom = DeviceUtil.dp2px(mContext, 14f);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			mSaveCancelButtons.getLayoutParams().height = paddingForSaveCancelButtonsLandscape;
			mRLimg.setPaddingRelative(paddingForRl_imgLandscapeLeft,
					paddingForRl_imgLandscapeTop,
					paddingForRl_imgLandscapeRight,
					paddingForRl_imgLandscapeBottom);
		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			mSaveCancelButtons.getLayoutParams().height = paddingForSaveCancelButtonsPortrait;
			mRLimg.setPaddingRelative(paddingForRl_imgPortraitLeft,
					paddingForRl_imgPortraitTop,
					paddingForRl_imgPortraitRight,
					paddingForRl_imgPortraitBottom);
		}
	}

	private void showPlaybackDirectionDialog() {

		mPlaybackDirectionDialog = new Dialog(this);

		// The dialog window is sized to the full display size read here.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Point size = new Point();
		wm.getDefaultDisplay().getSize(size);
		int screenWidth = size.x;
		int screenHeight = size.y;

		WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
		layoutParams.copyFrom(mPlaybackDirectionDialog.getWindow().getAttributes());
		layoutParams.width = screenWidth;
		layoutParams.height = screenHeight;

		// requestFeature must come before setContentView, or the window throws
		// AndroidRuntimeException.
		mPlaybackDirectionDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		mPlaybackDirectionDialog.getWindow().setBackgroundDrawableResource(R.color.video_editor_text_color_Right);
		mPlaybackDirectionDialog.setContentView(R.layout.dialog_playback_direction);
		mPlaybackDirectionDialog.getWindow().setLayout(layoutParams.width, layoutParams.height);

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
		if (bm1 != null) {
			cropReseizeLeftBitmap = cropResizeByOrientation(bm1);
		}
		if (bm2 != null) {
			cropReseizeRightBitmap = cropResizeByOrientation(bm2);
		}

		// Both previews are set together or not at all.
		if (cropReseizeLeftBitmap != null && cropReseizeRightBitmap != null) {
			mLeftBitmap.setImageBitmap(cropReseizeLeftBitmap);
			mRightBitmap.setImageBitmap(cropReseizeRightBitmap);
		}
		mSave.setEnabled(false);
		mSave.setTextColor(Color.parseColor("#66fafafa"));

		scale = mContext.getResources().getDisplayMetrics().density;
		Display display = getWindowManager().getDefaultDisplay();
		Point size1 = new Point();
		display.getSize(size1);
		deviceWidth = size1.x;
		deviceHeight = size1.y;

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			RelativeLayout.LayoutParams layoutParamsimgleft = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsimgleft.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParamsimgleft.addRule(RelativeLayout.ALIGN_PARENT_END);
			// Converts 220x124 dp to pixels with rounding; for example, density 3.0 gives 660x372
			// px. Portrait swaps the two.
			layoutParamsimgleft.width = (int) (220 * scale + 0.5f);
			layoutParamsimgleft.height = (int) (124 * scale + 0.5f);
			(mPlaybackDirectionDialog.findViewById(R.id.img_left)).setLayoutParams(layoutParamsimgleft);

			RelativeLayout.LayoutParams layoutParamsimgright = new RelativeLayout.LayoutParams
					(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsimgright.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParamsimgright.addRule(RelativeLayout.ALIGN_PARENT_END);
			layoutParamsimgright.width = (int) (220 * scale + 0.5f);
			layoutParamsimgright.height = (int) (124 * scale + 0.5f);
			(mPlaybackDirectionDialog.findViewById(R.id.img_right)).setLayoutParams(layoutParamsimgright);

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			RelativeLayout.LayoutParams layoutParamsimgleft = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsimgleft.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParamsimgleft.addRule(RelativeLayout.ALIGN_PARENT_END);
			layoutParamsimgleft.width = (int) (124 * scale + 0.5f);
			layoutParamsimgleft.height = (int) (220 * scale + 0.5f);
			(mPlaybackDirectionDialog.findViewById(R.id.img_left)).setLayoutParams(layoutParamsimgleft);

			RelativeLayout.LayoutParams layoutParamsimgright = new RelativeLayout.LayoutParams
					(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParamsimgright.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParamsimgright.addRule(RelativeLayout.ALIGN_PARENT_END);
			layoutParamsimgright.width = (int) (124 * scale + 0.5f);
			layoutParamsimgright.height = (int) (220 * scale + 0.5f);
			(mPlaybackDirectionDialog.findViewById(R.id.img_right)).setLayoutParams(layoutParamsimgright);

		}

		if (mViewFront) {
			FrontDirectionSelected();
		} else {
			RearDirectionSelected();
		}

		mSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flipping stands in for reading the radio state. Save is enabled only when the
				// checked direction differs from mViewFront, so the flip always lands on the
				// checked one.
				mViewFront = !mViewFront;
				if (mReset.getVisibility() == View.GONE) {
					visibleResetView();
				}
				// Every way out of this dialog (Save, Cancel, back key) recycles these bitmaps, so
				// they must be rebuilt before the dialog is shown again.
				if (capturedBmp != null) capturedBmp.recycle();
				if (bm1 != null) bm1.recycle();
				if (bm2 != null) bm2.recycle();
				if (bm3 != null) bm3.recycle();
				mPlaybackDirectionDialog.dismiss();
				popUpDissmissFlag = true;
				if (mIsVideoPlaying) {
					mImageRenderer.play();
					mMediaPlayer.start();
					popupShowFlag = false;
				}
			}
		});
		mCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (capturedBmp != null) capturedBmp.recycle();
				if (bm1 != null) bm1.recycle();
				if (bm2 != null) bm2.recycle();
				if (bm3 != null) bm3.recycle();
				mPlaybackDirectionDialog.dismiss();
				popUpDissmissFlag = true;
				if (mIsVideoPlaying) {
					mImageRenderer.play();
					mMediaPlayer.start();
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
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if (capturedBmp != null) capturedBmp.recycle();
					if (bm1 != null) bm1.recycle();
					if (bm2 != null) bm2.recycle();
					if (bm3 != null) bm3.recycle();
					mPlaybackDirectionDialog.dismiss();
					popUpDissmissFlag = true;
					if (mIsVideoPlaying) {
						mImageRenderer.play();
						mMediaPlayer.start();
						popupShowFlag = false;
					}
				}
				return false;
			}
		});

		mPlaybackDirectionDialog.show();
	}

    private void showPlaySpeedDialog() {
        mPlaySpeedDialog = true;
        PlaySpeedDialog = new Dialog(mActivity);
        PlaySpeedDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        PlaySpeedDialog.getWindow().setBackgroundDrawableResource(R.color.color_app_00000000);
        WindowManager.LayoutParams params = PlaySpeedDialog.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        PlaySpeedDialog.getWindow().setAttributes(params);
        PlaySpeedDialog.setContentView(R.layout.popup_play_speed);
        PlaySpeedDialog.setTitle(null);
        final TextView tv_speed = (TextView) PlaySpeedDialog.findViewById(R.id.tv_speed);
        // Shows the committed rate, not a previewed one.
        tv_speed.setText(preRate + "x");
        final SeekBar seekBarSpeedControl = (SeekBar) PlaySpeedDialog
                .findViewById(R.id.play_speed_seekBar);
        PlaySpeedDialog.findViewById(R.id.play_speed_seekBar)
                .setContentDescription(
                getResources().getString(R.string.SS_PLAYBACK_SPEED_HEADER));
        // Max 10 gives the 11 steps of the 0.5x to 1.5x mapping. Changing it breaks the
        // progress-to-rate table and the end-button checks at 1, 9 and 10.
        seekBarSpeedControl.setMax(10);
        seekBarSpeedControl.setProgress(preProgress);
        seekBarSpeedControl
                .setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress,
                                                  boolean fromUser) {

                        // Progress 0..10 maps to playback speeds 0.5x..1.5x in 0.1 steps
                        if (progress == 0) {
                            rate = 0.5f;
                        } else if (progress == 1) {
                            rate = 0.6f;
                        } else if (progress == 2) {
                            rate = 0.7f;
                        } else if (progress == 3) {
                            rate = 0.8f;
                        } else if (progress == 4) {
                            rate = 0.9f;
                        } else if (progress == 5) {
                            rate = 1.0f;
                        } else if (progress == 6) {
                            rate = 1.1f;
                        } else if (progress == 7) {
                            rate = 1.2f;
                        } else if (progress == 8) {
                            rate = 1.3f;
                        } else if (progress == 9) {
                            rate = 1.4f;
                        } else if (progress == 10) {
                            rate = 1.5f;
                        } else {

                            // Only reached if progress leaves 0..10, for example after a change to
                            // setMax. It falls back to normal speed.
                            rate = 1.0f;
                        }
                        tv_speed.setText(rate + "x");
                        PlaySpeedDialog.findViewById(R.id.play_speed_seekBar)
                                .setContentDescription(
                                        getResources().getString(R.string.SS_PLAYBACK_SPEED_HEADER));
                        // Enabled state and alpha of the end buttons follow the progress, so
                        // reaching either end by dragging disables the matching button.
                        if (progress == 0) {
                            PlaySpeedDialog.findViewById(R.id.btn_minus)
                                    .setAlpha((float) 0.1);
                            PlaySpeedDialog.findViewById(R.id.btn_minus).setEnabled(
                                    false);
                            PlaySpeedDialog.findViewById(R.id.btn_plus).setEnabled(true);
                            PlaySpeedDialog.findViewById(R.id.btn_plus).setAlpha(
                                    (float) 1);

                        } else if (progress == 10) {
                            PlaySpeedDialog.findViewById(R.id.btn_plus)
                                    .setAlpha((float) 0.1);
                            PlaySpeedDialog.findViewById(R.id.btn_plus).setEnabled(false);
                            PlaySpeedDialog.findViewById(R.id.btn_minus).setEnabled(true);
                            PlaySpeedDialog.findViewById(R.id.btn_minus).setAlpha(
                                    (float) 1);

                        } else {

                            PlaySpeedDialog.findViewById(R.id.btn_plus).setAlpha(
                                    (float) 1);
                            PlaySpeedDialog.findViewById(R.id.btn_plus).setEnabled(true);
                            PlaySpeedDialog.findViewById(R.id.btn_minus).setEnabled(true);
                            PlaySpeedDialog.findViewById(R.id.btn_minus).setAlpha(
                                    (float) 1);

                        }

                        // The speed is applied while the user drags, as a live preview. That is
                        // why Cancel has to restore preRate explicitly.
                        setPlaySpeed(rate);

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                    }

                });

        PlaySpeedDialog.findViewById(R.id.btn_minus)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // This check runs before the decrement, so a value of 1 means this tap
                        // lands on 0 and the minus button greys out now.
                        if (seekBarSpeedControl.getProgress() == 1) {

                            v.setAlpha((float) 0.1);
                            v.setEnabled(false);
                            PlaySpeedDialog.findViewById(R.id.btn_plus).setEnabled(true);
                            PlaySpeedDialog.findViewById(R.id.btn_plus).setAlpha(
                                    (float) 1);

                        } else {
                            v.setAlpha((float) 1);
                            v.setEnabled(true);
                            PlaySpeedDialog.findViewById(R.id.btn_plus).setEnabled(true);
                            PlaySpeedDialog.findViewById(R.id.btn_plus).setAlpha(
                                    (float) 1);
                        }
                        if (seekBarSpeedControl.getProgress() < 0) {
                            return;
                        }

                        seekBarSpeedControl
                                .setProgress(seekBarSpeedControl.getProgress() - 1);
                    }
                });

        PlaySpeedDialog.findViewById(R.id.btn_plus)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The plus button greys out at 9 because this tap moves progress to the
                        // maximum of 10.
                        if (seekBarSpeedControl.getProgress() == 9) {
                            v.setAlpha((float) 0.1);
                            v.setEnabled(false);
                            PlaySpeedDialog.findViewById(R.id.btn_minus).setEnabled(true);
                            PlaySpeedDialog.findViewById(R.id.btn_minus).setAlpha(
                                    (float) 1);
                        } else {
                            v.setAlpha((float) 1);
                            PlaySpeedDialog.findViewById(R.id.btn_minus).setEnabled(true);
                            PlaySpeedDialog.findViewById(R.id.btn_minus).setAlpha(
                                    (float) 1);
                            v.setEnabled(true);
                        }
                        if (seekBarSpeedControl.getProgress() > 9) {
                            return;
                        }

                        seekBarSpeedControl
                                .setProgress(seekBarSpeedControl.getProgress() + 1);
                    }
                });

        PlaySpeedDialog.findViewById(R.id.btn_done)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mPlayback = true;
                        mPlaySpeedDialog = false;
                        PlaySpeedDialog.dismiss();
                        // Commit the previewed rate before the label check below reads it.
                        preRate = rate;
                        // A float rate of 1.0f compares exactly equal to 1.0, so normal speed
                        // hides the label and any other step shows it, for example "1.2x".
                        if (preRate != 1.0) {
                            mPlaybackSpeedPopup.setVisibility(View.VISIBLE);
                            mPlaybackSpeedPopup.setText(preRate + "x");
                        } else {
                            mPlaybackSpeedPopup.setVisibility(View.GONE);
                        }
                        // Stored so the next showPlaySpeedDialog starts the seek bar where this
                        // one was confirmed.
                        preProgress = seekBarSpeedControl.getProgress();
                        mImageRenderer.setRate(rate);
                        setPlaySpeed(rate);

                    }
                });

        PlaySpeedDialog.findViewById(R.id.btn_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mPlaySpeedDialog = false;
                        // Cancel rolls the live rate back to the committed one. preProgress is
                        // left alone, so the dialog reopens at the last committed position.
                        rate = preRate;
                        PlaySpeedDialog.dismiss();
                        mImageRenderer.setRate(preRate);
                        setPlaySpeed(preRate);

                    }
                });
        // The seek bar's progress is set before its listener is attached, so the listener never
        // runs for the starting value. The end buttons are therefore disabled here from the
        // committed rate.
        if (preRate >= 1.5) {
            PlaySpeedDialog.findViewById(R.id.btn_plus).setEnabled(false);
            PlaySpeedDialog.findViewById(R.id.btn_plus).setAlpha((float) 0.1);

        } else if (preRate <= .5) {

            PlaySpeedDialog.findViewById(R.id.btn_minus).setAlpha((float) 0.1);
            PlaySpeedDialog.findViewById(R.id.btn_minus).setEnabled(false);

        }
        if (PlaySpeedDialog != null) {
            AddShowButtonShape.getInstance().addToTextView((TextView) PlaySpeedDialog.findViewById(R.id.btn_done),
                    this.getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_black),
                    this.getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
            AddShowButtonShape.getInstance().addToTextView((TextView) PlaySpeedDialog.findViewById(R.id.btn_cancel),
                    this.getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_black),
                    this.getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
        }

        PlaySpeedDialog.show();
    }

    /**
     * Returns the MediaStore TITLE of the first row. It returns "" when the query yields no cursor
     * or no rows. The cursor is always closed.
     */
    public String getFileName(Context context, Uri uri) {
        String result = "";
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Video.Media.TITLE };
            cursor = context.getContentResolver().query(uri, proj, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                result = cursor.getString(0);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Looks up the video whose DATA column equals filePath exactly and returns its content URI. It
     * returns null when no row matches. Only the first match is used, and the cursor is closed in
     * every case.
     */
    public Uri getContentUriForFilePath(String filePath, Context context) {
        Uri uri = null;
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Video.Media._ID },
                MediaStore.Video.Media.DATA + " = ?",
                new String[] { filePath }, null);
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

    private void showDetailsDialog() {
        File f = new File(mSelectedFilePath);
        // Despite its name, this holds the absolute file path, not a date.
        String dateTime = f.getAbsolutePath();

        detailsDialog = new Dialog(mActivity, R.style.Theme_Default_DetailsDialog);
        mDetailsDialogShowing = true;
        detailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        detailsDialog.getWindow().setBackgroundDrawableResource(R.color.color_app_00000000);
        detailsDialog.setContentView(R.layout.details_dialog);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(detailsDialog.getWindow().getAttributes());
        wmlp.width = width;
        wmlp.height = height;
        // The dialog is sized to the full display in both dimensions.
        detailsDialog.getWindow().setLayout(wmlp.width, wmlp.height);
        File file = new File(dateTime);
        // Resolved through MediaStore so the title can be shown. When the file has no MediaStore
        // row, the bare file name from the path is used instead.
        Uri imageContentUri = getContentUriForFilePath(dateTime, mContext);
        Trace.d("valueoF", "" + imageContentUri);
        if (imageContentUri != null) {
            Trace.d("valueoF", "" + imageContentUri);
            String displayName = getFileName(mContext, imageContentUri);
            Trace.d("valueoFF", "" + displayName);
            ((TextView) detailsDialog.findViewById(R.id.tv_filename)).setText(getFileName(mContext, imageContentUri) + dateTime.substring(dateTime.lastIndexOf(".")));
        } else {
            ((TextView) detailsDialog.findViewById(R.id.tv_filename)).setText("" + dateTime.substring(dateTime.lastIndexOf('/') + 1));
        }
        // Converts bytes to megabytes, where 1048576 is 1024 × 1024. For example, 5242880 bytes
        // becomes "5.00 MB". Locale.getDefault may format the decimal separator as a comma.
        float size1 = (float) file.length() / 1048576.0f;
        String size2 = String.format(Locale.getDefault(), "%.02f", size1);
        ((TextView) detailsDialog.findViewById(R.id.tv_size)).setText("" + size2 + " MB");
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mSelectedFilePath);
        String height1 = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String width1 = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        try { retriever.release(); } catch (java.io.IOException ignored) { }
        int fps = getFPS(dateTime);
        // The frame rate is appended only for 24, 60 or 120 fps. Any other value shows width and
        // height only.
        if (fps == 60 || fps == 120 || fps == 24) {
            ((TextView) detailsDialog.findViewById(R.id.tv_resolution)).setText(width1 + " X " + height1 + " (" + fps + "fps)");
        } else {
            ((TextView) detailsDialog.findViewById(R.id.tv_resolution)).setText(width1 + " X " + height1);
        }
        // The codec row is not filled for the action-cam tab.
        if (selectedTab != Tab.TAB_ACTIONCAM) {
            ((TextView) detailsDialog.findViewById(R.id.tv_codecs)).setText(getVideoCodec());
        }
        ((TextView) detailsDialog.findViewById(R.id.tv_date)).setText(mediaTakenDate);
        // The audio channel row and its label are hidden when there is no channel text.
        if (!TextUtils.isEmpty(getAudioChannel())) {
            ((TextView) detailsDialog.findViewById(R.id.tv_channel)).setText(getAudioChannel());
            detailsDialog.findViewById(R.id.tv_channel).setVisibility(View.VISIBLE);
            detailsDialog.findViewById(R.id.audio_channel).setVisibility(View.VISIBLE);
        } else {
            detailsDialog.findViewById(R.id.tv_channel).setVisibility(View.GONE);
            detailsDialog.findViewById(R.id.audio_channel).setVisibility(View.GONE);
        }
        // Keeps the directory with its trailing slash. For example,
        // "/storage/emulated/0/DCIM/a.mp4" gives "/storage/emulated/0/DCIM/".
        String storage_location = file.getAbsolutePath().substring(0, mSelectedFilePath.lastIndexOf("/") + 1);
        String storeGalleryMemory = "/" + getResources().getString(R.string.SS_MY_DEVICE_M_STORAGE_OPT);
        // The primary storage prefix is replaced by the localized storage label, giving
        // "/<label>/DCIM/".
        if (storage_location.startsWith("/storage/emulated/0")) {
            storage_location = storage_location.replaceFirst("/storage/emulated/0", storeGalleryMemory);
        }
        ((TextView) detailsDialog.findViewById(R.id.tv_path)).setText(storage_location);
        InteractiveScrollView mDialog_scroll = (InteractiveScrollView) detailsDialog.findViewById(R.id.mDialog_scroll);

        detailsDialog.setTitle(null);
        detailsDialog.findViewById(R.id.backButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Playback is resumed only if the video was playing when the dialog opened. A
                // paused video stays paused.
                popUpDissmissFlag = true;
                if (mIsVideoPlaying) {
                    if (mImageRenderer != null) {
                        mImageRenderer.play();
                    }
                    if (mMediaPlayer != null) {
                        mMediaPlayer.start();
                    }
                    popupShowFlag = false;
                }

                detailsDialog.dismiss();
                mDetailsDialogShowing = false;
                // The middle panel is shown again only when it was visible before the dialog hid
                // it.
                if (Boolean.TRUE.equals(middlePanelVisible)) {
                    middlePanelVisible = false;
                    middlePanel.setVisibility(RelativeLayout.VISIBLE);
                    mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
                }
            }
        });

        detailsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // A key listener is called for both the down and the up event of a single back
                // press. The resume and flag updates are therefore applied twice, which is
                // harmless because they only set state.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popUpDissmissFlag = true;
                    mDetailsDialogShowing = false;
                    if (mIsVideoPlaying) {
                        if (mImageRenderer != null) {
                            mImageRenderer.play();
                        }
                        if (mMediaPlayer != null) {
                            mMediaPlayer.start();
                        }
                        popupShowFlag = false;
                    }
                    if (Boolean.TRUE.equals(middlePanelVisible)) {
                        middlePanelVisible = false;
                        middlePanel.setVisibility(RelativeLayout.VISIBLE);
                        mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
                    }
                }
                // Returning false keeps the dialog's default back handling, which dismisses it.
                return false;
            }
        });

        detailsDialog.show();

    }

    private void shareMedia() {
        Uri streamingies = Utils.fileSharingUsingContentProvider(this, mSelectedFilePath);
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, streamingies);
        Trace.d(Trace.Tag.GL, "==> Sharing Single file");
        // With Wi-Fi Direct connected, the two FileShareClient entries are passed ahead of the
        // messaging packages. Otherwise only the messaging packages are passed.
        if (CMService.getInstance() != null && CMService.getInstance().isWifiDirectConnected()) {
            Trace.d(Trace.Tag.GL, "shareToInternet() sharing..... CMService.getInstance().isWifiDirectConnected()");
            startActivityForResult(generateCustomChooserIntent(shareIntent,
                    new String[]{"com.samsung.android.app.FileShareClient", "com.samsung.android.app.FileShareClient.DeviceSelectActivity",
                            "com.android.mms", "com.verizon.messaging.vzmsgs", "com.samsung.android.messaging"}), REQUEST_SHARE_MEDIA_CODE);
        } else {
            // Both branches use REQUEST_SHARE_MEDIA_CODE, so result handling cannot tell them apart.
            startActivityForResult(generateCustomChooserIntent(shareIntent, new String[]{
                    "com.android.mms",
                    "com.verizon.messaging.vzmsgs",
                    "com.samsung.android.messaging"
            }), REQUEST_SHARE_MEDIA_CODE);
        }
        // Cleared right after the chooser is launched, regardless of which branch ran.
        shareIconPressed = false;
    }

    /**
     * Each call flips isPlaySpeedChecked, so two calls restore the original state. When it turns
     * on, the popup shows the current rate (a preRate of 1.5f reads "1.5x", 1.0f reads "1.0x") and
     * the usage event is logged. Turning it off logs nothing.
     */
    public void showHidePlaybackSpeedPopup() {
        isPlaySpeedChecked = !isPlaySpeedChecked;
        playSpeedCheckbox = (CheckBox) findViewById(R.id.checkBox_play_speed);
        if (isPlaySpeedChecked) {
            GsimManager.getInst().process(GsimFeatureId.Feature_Playback_Speed_On_360_VIDEO_VIEWER, mContext);
            playSpeedCheckbox.setChecked(isPlaySpeedChecked);
            mPlaybackSpeedPopup.setVisibility(View.VISIBLE);
            mPlaybackSpeedPopup.setText(preRate + "x");

            checkBoxFrameCap1.setBackgroundResource(R.drawable.round_notice_checkbox_029);

        } else {
            playSpeedCheckbox.setChecked(false);
            mPlaybackSpeedPopup.setVisibility(View.GONE);
            checkBoxFrameCap1.setBackgroundResource(R.drawable.round_notice_checkbox_000);
        }
    }

    /**
     * Maps the display rotation to the orientation flags and pads the panels away from the display
     * cutout. Each case clears the other three mEntry flags and leaves its own flag as it was.
     */
    public void getScreenRotationOnPhone() {
        final WindowManager windowService = (WindowManager) getSystemService(WINDOW_SERVICE);
        final int windowRotation = windowService.getDefaultDisplay().getRotation();

        switch (windowRotation) {
            case Surface.ROTATION_0:
                mOrientationPortrait = true;
                mOrientationReverseLandscape = false;
                mEntry270orientation = false;
                mEntry90orientation = false;
                mEntry180orientation = false;

                // Padding is applied only when there is a cutout. With a size of 0, the panels
                // keep whatever padding they had before.
                if (mDisplayCutoutSize > 0) {
                    topPanel.setPadding(0, mDisplayCutoutSize, 0, 0);
                    bottomPanel.setPadding(0, 0, 0, 0);
                }
                break;
            case Surface.ROTATION_90:
                mOrientationPortrait = false;
                mOrientationReverseLandscape = false;
                mEntry270orientation = false;
                mEntry0orientation = false;
                mEntry180orientation = false;
                // At ROTATION_90 the top of the device, where the cutout sits, lies on the left
                // edge.
                if (mDisplayCutoutSize > 0) {
                    topPanel.setPadding(mDisplayCutoutSize, 0, 0, 0);
                    bottomPanel.setPadding(0, 0, 0, 0);
                }
                break;
            case Surface.ROTATION_180:
                Trace.d("SCREEN_ORIENTATION_REVERSE_PORTRAIT");
                // No cutout padding is set for ROTATION_180, so the panels keep the padding from
                // the previous rotation.
                mOrientationPortrait = true;
                mOrientationReverseLandscape = false;
                mEntry270orientation = false;
                mEntry90orientation = false;
                mEntry0orientation = false;
                break;
            case Surface.ROTATION_270:
                Trace.d("SCREEN_ORIENTATION_REVERSE_LANDSCAPE");
                mOrientationPortrait = false;
                mOrientationReverseLandscape = true;
                mEntry90orientation = false;
                mEntry0orientation = false;
                mEntry180orientation = false;
                // At ROTATION_270 the cutout lies on the right, so the bottom panel takes it as
                // right padding.
                if (mDisplayCutoutSize > 0) {
                    topPanel.setPadding(0, 0, 0, 0);
                    bottomPanel.setPadding(0, 0, mDisplayCutoutSize, 0);
                }
                break;
            default:
                break;
        }

        // These run for every rotation value, including unknown ones, and receive the raw
        // rotation.
        adjustMiddlePanelWithCutout(mDisplayCutoutSize, windowRotation);
        adjustPlayBackSpeedPopupWithCutout(mDisplayCutoutSize, windowRotation);
        adjustSwitchPanelWithCutout(mDisplayCutoutSize, windowRotation);

    }

    /**
     * Positions the more menu for the current orientation. From Android P on, the portrait top
     * margin equals the cutout size, which may be 0, instead of the dimen. Any other orientation
     * leaves the params as they were, but they are still set again.
     */
    private void resizeMoreMenuLayout() {
        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mMoreMenuScroll
                .getLayoutParams();
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutParams.topMargin = this.getResources()
                    .getDimensionPixelSize(R.dimen.video_player_menu_layout_margin);
            layoutParams.setMarginEnd(this.getResources()
                    .getDimensionPixelSize(R.dimen.video_player_menu_layout_margin));
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams.setMarginEnd(this.getResources()
                    .getDimensionPixelSize(R.dimen.video_player_menu_layout_margin));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                layoutParams.topMargin = mDisplayCutoutSize;
            } else {
                layoutParams.topMargin = this.getResources().getDimensionPixelSize(
                        R.dimen.video_player_menu_layout_margin);
            }
        }
        mMoreMenuScroll.setLayoutParams(layoutParams);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Trace.d(Trace.Tag.GL, "onConfigurationChanged() Called");

        // fakeOnCreate runs before any view or handler below is used, but only while its flag is
        // unset.
        if (!isFakeOnCreateCalled) {
            fakeOnCreate();
        }

        getScreenRotationOnPhone();
        final RelativeLayout ll_play = (RelativeLayout) findViewById(R.id.ll_play);

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ll_play.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.video_player_ll_play_paddingBottom));
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ll_play.setPadding(0, 0, 0, 0);
        }


        ViewGroup.LayoutParams params11 = rl_play_speed_seekbar.getLayoutParams();
        ViewGroup.LayoutParams params22 = ll_paly_speed_title.getLayoutParams();

        int padding_left = ((int) mContext.getResources().getDimension(R.dimen.video_player_playback_speed_panel_seek_bar_padding));
        int width = ((int) mContext.getResources().getDimension(R.dimen.video_player_playback_speed_panel_seek_bar_width));

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            params11.width = width;
            params22.width = width;
            ll_seekbar_bar.setPadding(padding_left, 0, padding_left, 0);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            params11.width = width;
            params22.width = width;
            ll_seekbar_bar.setPadding(padding_left, 0, padding_left, 0);
        }
        rl_play_speed_seekbar.setLayoutParams(params11);
        ll_paly_speed_title.setLayoutParams(params22);

        // Pan and zoom state depend on the old width, so they are reset along with the renderer
        // translations.
        previousTranslateValue = 0f;
        mSoron = 0f;
        tempPreviousScale = 0f;

        if (mImageRenderer != null) {
            mImageRenderer.setTranslateX(0.0f);
            mImageRenderer.setTranslateY(0.0f);
            mImageRenderer.setTranslatePanoramaX(0.0f);
        }

        // Everything is derived from the new width. For example, widthPixels 1080 gives an axis
        // point of 540, a right point of 1080 and tempRightHalf 540.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        mDeviceWidthForPinchZoom = mDeviceWidth = dm.widthPixels;
        mCurrentWidth = mDeviceWidth;
        mAxisPoint = mDeviceWidth / 2.0f;
        mRightPointX = mDeviceWidth;
        mTempRightPointX = mDeviceWidth;
        tempRightHalf = mDeviceWidth / 2.0f;

        DynamicFontSizeScaler.getInstance(mActivity).setDeviceHeightWidth(dm.heightPixels, dm.widthPixels);

        resizeMoreMenuLayout();

        if (volumeSeekBar != null) {
            if (!headSetPlugged && !BTheadSetPlugged) {
                volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_progress));
            } else if (DeviceUtil.isGalaxyNote7()) {
                volumeSeekBar.setProgressDrawable(getResources().getDrawable(
                        R.drawable.volume_headset_progress_noteseven));

            } else {
                volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_headset_progress));
            }


        }

        // Must come after the full-width values above. It halves them for split view in landscape:
        // a width of 2220 gives a current width of 1110, tempRightHalf 555 and right points of
        // 1110.
        if (mViewMode == ViewMode.SEG && this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCurrentWidth = mDeviceWidth / 2.0f;
            tempRightHalf = mDeviceWidth / 4.0f;
            mTempRightPointX = mDeviceWidth / 2.0f;
            mRightPointX = mDeviceWidth / 2.0f;
        }

        // Stretches the open details dialog to the full display size of the new orientation.
        if (Boolean.TRUE.equals(mDetailsDialogShowing)) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(detailsDialog.getWindow().getAttributes());
            lp.width = size.x;
            lp.height = size.y;
            detailsDialog.getWindow().setLayout(lp.width, lp.height);
        }


        // The playback direction dialog is resized the same way, and its two thumbnails are
        // rebuilt from bm1 and bm2 after the new display size is stored.
        if (mPlaybackDirectionDialog != null && mPlaybackDirectionDialog.isShowing()) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(mPlaybackDirectionDialog.getWindow().getAttributes());
            lp.width = size.x;
            lp.height = size.y;
            mPlaybackDirectionDialog.getWindow().setLayout(lp.width, lp.height);

            // Converts dp to px with rounding. At density 3.0, 220 dp becomes (int)(660 + 0.5) =
            // 660 px. Width and height swap between landscape (220x124) and portrait (124x220).
            scale = mContext.getResources().getDisplayMetrics().density;
            Display dp = getWindowManager().getDefaultDisplay();
            Point p = new Point();
            dp.getSize(p);
            deviceWidth = p.x;
            deviceHeight = p.y;

            if (bm1 != null) {
                mLeftBitmap.setImageBitmap(cropResizeByOrientation(bm1));
            }
            if (bm2 != null) {
                mRightBitmap.setImageBitmap(cropResizeByOrientation(bm2));
            }

            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                RelativeLayout.LayoutParams imgLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imgLayoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
                imgLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_END);
                imgLayoutParams1.width = (int) (220 * scale + 0.5f);
                imgLayoutParams1.height = (int) (124 * scale + 0.5f);
                mPlaybackDirectionDialog.findViewById(R.id.img_left).setLayoutParams(imgLayoutParams1);

                RelativeLayout.LayoutParams imgLayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imgLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                imgLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_END);
                imgLayoutParams2.width = (int) (220 * scale + 0.5f);
                imgLayoutParams2.height = (int) (124 * scale + 0.5f);
                mPlaybackDirectionDialog.findViewById(R.id.img_right).setLayoutParams(imgLayoutParams2);

            } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                RelativeLayout.LayoutParams imgLayoutParams1 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imgLayoutParams1.addRule(RelativeLayout.CENTER_VERTICAL);
                imgLayoutParams1.addRule(RelativeLayout.ALIGN_PARENT_END);
                imgLayoutParams1.width = (int) (124 * scale + 0.5f);
                imgLayoutParams1.height = (int) (220 * scale + 0.5f);
                mPlaybackDirectionDialog.findViewById(R.id.img_left).setLayoutParams(imgLayoutParams1);

                RelativeLayout.LayoutParams imgLayoutParams2 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imgLayoutParams2.addRule(RelativeLayout.CENTER_VERTICAL);
                imgLayoutParams2.addRule(RelativeLayout.ALIGN_PARENT_END);
                imgLayoutParams2.width = (int) (124 * scale + 0.5f);
                imgLayoutParams2.height = (int) (220 * scale + 0.5f);
                mPlaybackDirectionDialog.findViewById(R.id.img_right).setLayoutParams(imgLayoutParams2);

            }


        }


        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setVolumeImage(am.getStreamVolume(AudioManager.STREAM_MUSIC));
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setVolumeImage(am.getStreamVolume(AudioManager.STREAM_MUSIC));
        }


        // false is passed when playback was running or still is, and true otherwise. This matches
        // onWindowFocusChanged, where true goes with pausing on status bar expansion.
        if ((wasPlaying == true) || (isPlaying() == true)) {
            playIconFlag = false;
            methodPlayPause();
        } else {
            playIconFlag = true;
            methodPlayPause();
        }

        // The switch view panel is always closed by a rotation.
        if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {
            mSwitchViewLayout.setVisibility(View.GONE);
            mSwitchViewLayout.clearFocus();
        }

        // Nothing here is cancelled when volumeSeekBar is null. A visible volume panel has its
        // pending runnable run at once instead of on its timer. The repeat updater is cancelled
        // only during a tap, while the popup timer is always cancelled.
        if (volumeSeekBar != null) {

            if (volumeSeekBar.getVisibility() == View.VISIBLE) {
                h.removeCallbacks(mVolumePanelRunnable);
                h.post(mVolumePanelRunnable);
            }

            if (mIsTaped) {
                repeatUpdateHandler.removeCallbacks(RptUpdater);
            }
            popUpWindowHandler.removeCallbacks(popUpWindowRunnable);
            mIsTaped = false;

        }

        if (dialog != null) {
            dialog.dismiss();
        }


        // Once set, mOnConfig stays true. Nothing here clears it.
        if (mOnConfig == false) {
            mOnConfig = true;
        }


        // The GUI spec is applied before the superclass handles the change.
        guiSpecOnConfigChange();
        super.onConfigurationChanged(newConfig);

    }

    /**
     * True when the details content is taller than the space left under the back button. For
     * example, a display height of 1920 and a button height of 150 leave 1920 - 150 - 104 = 1666,
     * so a scroll view 1700 tall can scroll.
     */
    private boolean canScroll() {
        InteractiveScrollView sv = (InteractiveScrollView) detailsDialog.findViewById(R.id.mDialog_scroll);
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int diff = size.y - detailsDialog.findViewById(R.id.backButton).getHeight() - 104;
        if (diff < sv.getHeight()) {
            return (true);
        } else {
            return (false);
        }
    }

    /**
     * Resumes or pauses playback as the window gains or loses focus and as the status bar opens or
     * closes.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Trace.d(Trace.Tag.GL, "onWindowFocusChanged() Called");
        super.onWindowFocusChanged(hasFocus);
        Trace.d("sabuj change ", "window focus changed :" + hasFocus);

        if (mPermissionOK) {
            // Focus change caused by the playback speed dialog is consumed once and ignored
            if (mPlaySpeedDialog) {
                mPlaySpeedDialog = false;
                return;
            } else {
                if (hasFocus) {
                    if (mMediaPlayer != null) {
                        // Resumes on focus gain only while audio focus is held.
                        if (mAudioFocusHas) {
                            playIconFlag = false;
                            methodPlayPause();
                        }
                    }

                    // Closing a popup restarts the renderer and the player together and brings
                    // back the middle panel if the popup hid it.
                    if (popupShowFlag && mIsVideoPlaying) {
                        popUpDissmissFlag = true;
                        if (mImageRenderer != null) {
                            mImageRenderer.play();
                        }
                        mMediaPlayer.start();
                        popupShowFlag = false;
                        if (Boolean.TRUE.equals(middlePanelVisible)) {
                            middlePanelVisible = false;
                            middlePanel.setVisibility(View.VISIBLE);
                            mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                // An expanded status bar over running playback pauses it. mStatusFlag records that
                // this pause came from here, so only that pause is resumed once the bar is no
                // longer expanded.
                StatusBarManagerWrapper statusBarManager = StatusBarManagerWrapper.create(getApplicationContext());
                boolean isExpanded = statusBarManager.isPanelExpanded(getApplicationContext());
                Trace.d("utpal", "is status bar expanded : " + isExpanded);
                boolean playerStat;
                // An IllegalStateException from the player counts as not playing.
                try {
                    playerStat = isPlaying();
                } catch (IllegalStateException e) {
                    Trace.e(e);
                    playerStat = false;
                }

                if (isExpanded && playerStat) {
                    mStatusFlag = true;
                    playIconFlag = true;
                    methodPlayPause();
                } else {
                    if (mStatusFlag) {
                        mStatusFlag = false;
                        playIconFlag = false;
                        methodPlayPause();
                    }
                }


            }
        }


        // The button icon is refreshed even without mPermissionOK, but not after the early return
        // for the playback speed dialog.
        try {
            if (mPlayPauseButton != null) {
                if (isPlaying()) {
                    mPlayPauseButton.setImageResource(android.R.color.transparent);
                    mPlayPauseButton.setBackgroundResource(R.drawable.video_player_pause);
                } else {
                    mPlayPauseButton.setImageResource(android.R.color.transparent);
                    mPlayPauseButton.setBackgroundResource(R.drawable.video_player_play);
                }
            }
        } catch (Exception e) {
            Trace.e(e);
        }

    }

    /**
     * Listens for the system UI status bar collapsed and expanded broadcasts.
     */
    private void registerBroadcastReceiverForStatusBar() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.samsung.systemui.statusbar.COLLAPSED");
        filter.addAction("com.samsung.systemui.statusbar.EXPANDED");
        registerReceiver(mStatusBarBroadcastReceiver, filter);
    }

    /**
     * Failures are only logged, so calling this without a prior registration does not throw.
     */
    private void unregisterBroadcastReceiverForStatusBar() {
        try {
            unregisterReceiver(mStatusBarBroadcastReceiver);
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    /**
     * Clearing the image to transparent lets the play or pause background show through. Any
     * exception, including one from isPlaying, is only logged.
     */
    public void playPauseResourceChange() {
        try {
            if (mPlayPauseButton != null) {
                if (isPlaying()) {
                    mPlayPauseButton.setImageResource(android.R.color.transparent);
                    mPlayPauseButton.setBackgroundResource(R.drawable.video_player_pause);
                } else {
                    mPlayPauseButton.setImageResource(android.R.color.transparent);
                    mPlayPauseButton.setBackgroundResource(R.drawable.video_player_play);
                }
            }
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    /**
     * Registers only mBroadcastReceiver, but unregisterBroadcastReceiver removes four more
     * receivers.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        filter.addAction("com.samsung.sec.android.clockpackage.alarm.ALARM_ALERT");
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Each receiver is removed in its own try block, so one failure does not stop the rest. The
     * home watcher and mRecevier are skipped when null.
     */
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
            if (mHomeWatcher != null) {
                mHomeWatcher.unRegisterReceiver();
            }
        } catch (Exception e) {
            Trace.e(e);
        }

        try {
            if (mRecevier != null) {
                unregisterReceiver(mRecevier);
            }
        } catch (Exception e) {
            Trace.e(e);
        }

        try {
            unregisterReceiver(mBluetoothHeadsetONOFFReciever);
        } catch (Exception e) {
            Trace.e(e);
        }


    }

    private void rawQuery() {
        Uri tableUri = MediaStore.Files.getContentUri("external");
        String[] PROJECTION = new String[]{
                MediaStore.Files.FileColumns._ID, MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA,
                GalleryColumns.KEY_DATE_TAKEN, "date((" + GalleryColumns.KEY_DATE_TAKEN + " / 1000), 'unixepoch', 'localtime') as datetaken_string",
                MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.MediaColumns.ORIENTATION, "duration", "is_360_video"
        };
        int token = 1;
        String selection = Utils.getLocalVideoQuerySelection();
        String[] args = new String[]{"%/%"};
        int mFilterAs = CMSharedPreferenceUtil.getInteger(this, "GalleryFilterAs", 1);
        // Filter 1, also the default, sorts by date taken. Any other value sorts by _ID. Both sort
        // newest first.
        String orderby = (mFilterAs == 1 ? GalleryColumns.KEY_DATE_TAKEN + " DESC" : MediaStore.Video.Media._ID + " DESC");
        mAsyncQueryHandler.startQuery(token, null, tableUri, PROJECTION, selection, args, orderby);
    }

    public void setQuery() {
        // Each call builds a new handler and starts another query.
        mAsyncQueryHandler = new QueryHandler(this, getContentResolver());
        rawQuery();
    }

    public String getVideoCodec() {
        // Joins as "AAC, H.264". When either part is empty no separator is added, giving e.g.
        // "H.265". The video field must already be non-null; a null audio field counts as empty.
        if (tempAudioCodec == null) tempAudioCodec = "";
        if (!tempVideoCodec.equals("") && !tempAudioCodec.equals("")) {
            mVideoCodec = tempAudioCodec + ", " + tempVideoCodec;
        } else {
            mVideoCodec = tempAudioCodec + tempVideoCodec;
        }
        return mVideoCodec;
    }

    public void setVideoCodec(String videoCodec) {
        // Each call sets at most one of the two fields. Unknown MIME names leave both unchanged.
        if (videoCodec.compareTo("avc") == 0) {
            tempVideoCodec = "H.264";
        } else if (videoCodec.compareTo("hevc") == 0) {
            tempVideoCodec = "H.265";
        } else if (videoCodec.compareTo("mp4a-latm") == 0) {
            tempAudioCodec = "AAC";
        }
    }

    public String getAudioChannel() {
        return mAudioChannel;
    }

    public void setAudioChannel(Context context, int channelCount) {
        // 6 becomes "5.1ch", 8 becomes "7.1ch", 0 becomes an empty string, and other counts such
        // as 3 become "3ch".
        switch (channelCount) {
            case 0:
                mAudioChannel = "";
                break;
            case 1:
                mAudioChannel = context.getString(R.string.SS_MONO_M_SOUND_TYPE);
                break;
            case 2:
                mAudioChannel = context.getString(R.string.SS_STEREO);
                break;
            case 6:
                mAudioChannel = "5.1" + "ch";
                break;
            case 8:
                mAudioChannel = "7.1" + "ch";
                break;
            default:
                mAudioChannel = Integer.toString(channelCount) + "ch";
                break;
        }
    }

    private void initiBTHeadSetConfiguration() {
        // The manager is reused, but the listener is added on every call.
        if (mBTHeadSetManager == null) {
            mBTHeadSetManager = new BluetoothHeadsetManager(mContext);
        }
        mBTHeadSetManager.addListener(this);
        if (mBTHeadSetManager.hasEnableBluetooth()) {
            mBTHeadSetManager.connectionToProxy();
        }
    }

    private void verifyHeadSetState(boolean isConnected, BluetoothDevice device) {
        try {
            // Blocks the calling thread for half a second before the state is read, so the reading
            // reflects the state after that delay.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            Trace.e(e);
        }
        // Stays 0 when the headset proxy is null, so a missing proxy is treated the same as an
        // unplugged headset.
        int btHeadsetState = 0;
        if (isConnected) {
            if (mBluetoothHeadset != null) {
                btHeadsetState = mBluetoothHeadset.getConnectionState(device);

            }
            Trace.d("BTHeadset", "State :" + btHeadsetState);
        } else {
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            btHeadsetState = (audioManager.isBluetoothA2dpOn() ? 1 : 0);
        }

        // The switch reads the same numbers from two sources: the headset proxy's per-device
        // connection state, or the A2DP check mapped to 1 or 0. 0 is unplugged, 1 and 2 count as
        // plugged, and any other value changes nothing.
        switch (btHeadsetState) {
            case 0: {
                Trace.d(Trace.Tag.GL, "BT Headset is unplugged");
                // Acts only on the change from plugged to unplugged. Repeated unplugged reports
                // leave the UI and playback alone.
                if (BTheadSetPlugged) {
                    if (volumeSeekBar != null) {
                        volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_progress));
                    }
                    BTheadSetPlugged = false;
                    if (mIsTaped == true) {
                        repeatUpdateHandler.removeCallbacks(RptUpdater);
                    }
                    if (volumeSeekBar != null) {
                        volumeSeekBar.setHovered(false);
                    }
                    // True is what playPauseFromRemoteControl passes while isPlaying() reports
                    // playback running.
                    playIconFlag = true;
                    methodPlayPause();
                    setPanelVisibility(true);
                }
                break;
            }
            // 1 is also what the A2DP check above reports while Bluetooth audio is on
            case 1: {
                Trace.d(Trace.Tag.GL, "BT Headset is plugged");
                BTheadSetPlugged = true;
                if (llVolumeController != null && llVolumeController.getVisibility() == View.VISIBLE) {
                    h.removeCallbacks(mVolumePanelRunnable);
                    h.post(mVolumePanelRunnable);
                }
                if (volumeSeekBar != null) {
                    if (DeviceUtil.isGalaxyNote7()) {
                        volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_headset_progress_noteseven));
                    } else {
                        volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_headset_progress));
                    }
                }
                break;
            }
            // Marks the headset as plugged without swapping the volume drawable or closing the
            // volume panel.
            case 2:
                BTheadSetPlugged = true;
                break;
            default:
                break;
        }
    }

    public void playPauseFromRemoteControl() {
        Trace.d(Trace.Tag.GL, "playPauseFromRemoteControl() Called");
        try {
            // If isPlaying() throws, the flag keeps its previous value and the toggle still runs.
            playIconFlag = isPlaying();
        } catch (Exception e) {
            Trace.e(e);
        }
        methodPlayPause();
    }

    private void updateCaptureRightLeftButtonUI() {
        // At max only the right button is disabled, and at 0 only the left. Both are re-enabled
        // only when progress is strictly between.
        if ((mSeekBar != null) && (mSeekBar.getProgress() >= mSeekBar.getMax())) {
            captureRightButton.setEnabled(false);
            captureRightButton.setAlpha(0.5f);
        } else if ((mSeekBar != null) && (mSeekBar.getProgress() <= 0)) {
            captureLeftButton.setEnabled(false);
            captureLeftButton.setAlpha(0.5f);
        } else {
            captureLeftButton.setEnabled(true);
            captureLeftButton.setAlpha(1.0f);
            captureRightButton.setEnabled(true);
            captureRightButton.setAlpha(1.0f);
        }
    }

    public boolean isFrameCaptureEnable() {
        return mCaputureVisibility;
    }

    public void seekRightAction() {
        // Steps are 1000 seekbar units. With max 10000 and progress 9500, 9500 + 1000 > 10000, so
        // it clamps to 10000 instead of stepping.
        if (mSeekBar.getProgress() + 1000 > mSeekBar.getMax()) {
            if (mImageRenderer != null) {
                mImageRenderer.seekToProgress(mSeekBar.getMax());
            }
            mSeekBar.setProgress(mSeekBar.getMax());
            if (!Boolean.TRUE.equals(playFlag)) {
                playIconFlag = true;
                methodPlayPause();
                LongPressHandler.removeCallbacks(LongPressRunnable);
            } else {
                if (mImageRenderer != null) {
                    mImageRenderer.pause();
                }
                if (mMediaPlayer != null) {
                    mMediaPlayer.pause();
                }
                am = (AudioManager) getSystemService(AUDIO_SERVICE);
                am.setStreamMute(AudioManager.STREAM_MUSIC, false);
                if (mImageRenderer != null) {
                    mImageRenderer.destroyPlayer();
                    mImageRenderer.destroyAcceleratormeter();
                    mImageRenderer.stopMotionSensor();
                    motion_flag = false;
                    motion_view_flag = false;
                }
                mIsTaped = false;
                mIsPanelVisibile = false;
                finish();
                VideoPlayer360Activity.this.overridePendingTransition(0, 0);
            }
        } else {
            mImageRenderer.seekToProgressX(1000);
        }
    }

    public void seekLeftAction() {
        // With progress 400 it seeks to 0 instead of going to -600.
        if (mSeekBar.getProgress() < 1000) {
            if (mImageRenderer != null) {
                mImageRenderer.seekToProgress(0);
            }
            mSeekBar.setProgress(0);
            playIconFlag = true;
            methodPlayPause();
            LongPressHandler.removeCallbacks(LongPressRunnable);
            if (mIsTaped == true) {
                repeatUpdateHandler.removeCallbacks(RptUpdater);
            }
        } else {
            mImageRenderer.seekToProgressX(-1000);
        }
    }

    private void initMediaSessionForRemoteControl() {
        mediaSession = new MediaSession(getApplicationContext(), "CallFromRemoteControl");
        mediaSession.setCallback(new MediaSession.Callback() {
            @Override
            public boolean onMediaButtonEvent(@NonNull Intent mediaButtonIntent) {
                String intentAction = mediaButtonIntent.getAction();
                // Intents other than media-button intents are still reported as handled.
                if (!Intent.ACTION_MEDIA_BUTTON.equals(intentAction)) {
                    return true;
                }
                KeyEvent event = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
                Trace.d("CallFromRemoteControl", "CallFromRemoteControl...");
                // Only the key-down half of a press is handled, so one press toggles once.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    switch (event.getKeyCode()) {
                        case KeyEvent.KEYCODE_HEADSETHOOK:
                        // Play and pause keys both toggle, the same as the headset hook, instead
                        // of forcing a state.
                        case KeyEvent.KEYCODE_MEDIA_PLAY:
                        case KeyEvent.KEYCODE_MEDIA_PAUSE:
                            Trace.d("CallFromRemoteControl", "CallFromRemoteControl...HEADSETHOOK");
                            playPauseFromRemoteControl();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_NEXT:
                            Trace.d("CallFromRemoteControl", "CallFromRemoteControl...NEXT");
                            nextButtonAction();
                            break;
                        case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                            Trace.d("CallFromRemoteControl", "CallFromRemoteControl...PREVIOUS");
                            previousButtonAction();
                            break;
                    }
                }
                return true;
            }
        });
        mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
        // The state is set once here: playing, position 0, speed 1.0. It is not updated as
        // playback changes.
        PlaybackState state = new PlaybackState.Builder()
                .setActions(
                        PlaybackState.ACTION_PLAY | PlaybackState.ACTION_PAUSE |
                                PlaybackState.ACTION_PLAY_PAUSE |
                                PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_SKIP_TO_PREVIOUS |
                                PlaybackState.ACTION_PLAY_FROM_MEDIA_ID)
                .setState(PlaybackState.STATE_PLAYING, 0, 1.0f, SystemClock.elapsedRealtime())
                .build();
        mediaSession.setPlaybackState(state);
        mediaSession.setActive(true);
    }

    public void captureRightAction() {
        Trace.d("MediaPositionCheck", "mediaPlayer currentPosition" + mMediaPlayer.getCurrentPosition() + "mediaPlayer duration : " + mMediaPlayer.getDuration());
        updateCaptureRightLeftButtonUI();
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
        if (mIsTaped == true) {
            repeatUpdateHandler.removeCallbacks(RptUpdater);
        }
        // STREAM_MUSIC stays muted only for the frame step and is unmuted before the method
        // returns.
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        am.setStreamMute(AudioManager.STREAM_MUSIC, true);
        mImageRenderer.seekToProgressX(1000);
        Toast m360Play = mFrameToast = Toast.makeText(mContext, R.string.SS_NEXT_FRAME, Toast.LENGTH_LONG);
        int offSetHeight, dpi;
        float scale = mContext.getResources().getDisplayMetrics().density;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            offSetHeight = 65;
        } else {
            offSetHeight = 112;
        }
        // Converts dp to px and rounds half up. 65 dp at density 3.0 gives 195.5, which becomes
        // 195. 112 dp at 2.0 gives 224.5, which becomes 224.
        dpi = (int) (offSetHeight * scale + 0.5f);
        m360Play.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dpi);
        m360Play.show();
        // Removing the runnable before reposting keeps one pending runnable, and each tap restarts
        // the 2 s delay.
        FrameToastHandler.removeCallbacks(FrameToastRunnable);
        FrameToastHandler.postDelayed(FrameToastRunnable, 2000);
        if (mIsTaped == true) {
            // RptUpdater was removed above and is rescheduled 3 s later, so repeated taps keep
            // pushing it back.
            repeatUpdateHandler.postDelayed(RptUpdater, 3000);
        }
        am.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    public void captureLeftAction() {
        updateCaptureRightLeftButtonUI();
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
        if (mIsTaped == true) {
            repeatUpdateHandler.removeCallbacks(RptUpdater);
        }
        am = (AudioManager) getSystemService(AUDIO_SERVICE);
        am.setStreamMute(AudioManager.STREAM_MUSIC, true);
        // Same clamp as seekLeftAction: below 1000 goes to 0 instead of a negative position.
        if (mSeekBar.getProgress() < 1000) {
            mImageRenderer.seekToProgress(0);
            mSeekBar.setProgress(0);
        } else {
            mImageRenderer.seekToProgressX(-1000);
        }
        Toast m360Play = mFrameToast = Toast.makeText(mContext, R.string.SS_PREVIOUS_FRAME, Toast.LENGTH_LONG);
        int offSetHeight, dpi;
        float scale = mContext.getResources().getDisplayMetrics().density;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            offSetHeight = 65;
        } else {
            offSetHeight = 112;
        }
        dpi = (int) (offSetHeight * scale + 0.5f);
        m360Play.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dpi);
        m360Play.show();
        FrameToastHandler.removeCallbacks(FrameToastRunnable);
        FrameToastHandler.postDelayed(FrameToastRunnable, 2000);
        if (mIsTaped == true) {
            repeatUpdateHandler.postDelayed(RptUpdater, 3000);
        }
        am.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }

    public void onViewModeChangeAnimationEnd() {
        // Hidden for single-lens panorama. Otherwise it is shown when angle, translation or zoom
        // changed, and is never hidden in that branch.
        if (mViewMode == ViewMode.PANORAMA && !dualLense) {
            mReset.setVisibility(View.GONE);
        } else if ((mImageRenderer.isAngleChanged() || mImageRenderer.isTranslationChanged() || mImageRenderer.isZoomRatioChanged())) {
            mReset.setVisibility(View.VISIBLE);
        }
    }

    private boolean is360ViewMode() {
        // A null mode counts as neither 360 nor 2D.
        return mViewMode != null && (mViewMode == ViewMode.SPHERE || mViewMode == ViewMode.ROUND || mViewMode == ViewMode.STRETCHED);
    }

    private boolean is2dViewMode() {
        return mViewMode != null && (mViewMode == ViewMode.SEG || mViewMode == ViewMode.PANORAMA);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The flag is set before start so it is already true once playback begins.
        isMediaPlayerPrepared = true;
        mp.start();
    }

    private void setWidthHeightOfCurrentMedia() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mSelectedFilePath);
            // Any failure, including metadata that parseInt rejects, falls through to the catch.
            // Both dimensions become 0 and a toast is shown.
            mHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
        } catch (Exception e) {
            Trace.d(TAG, "metadata retriever setdata source exception" + e.toString());
            Toast.makeText(mActivity, R.string.SS_CANNOT_PLAY_VIDEO_HEADER_ABB, Toast.LENGTH_SHORT).show();
            mHeight = 0;
            mWidth = 0;
        } finally {
            try { retriever.release(); } catch (java.io.IOException ignored) { }
        }
    }

    @Override
    public void disconnectedToProxy() {
        Trace.d(Trace.Tag.GL, "disconnectedToProxy() Called");
        // Passing false makes verifyHeadSetState use the A2DP check instead of a per-device query.
        verifyHeadSetState(false, null);
    }

    @Override
    public void connectedToProxy(BluetoothHeadset headset) {
        Trace.d(Trace.Tag.GL, "connectedToProxy() Called");
        mBluetoothHeadset = headset;
        if (mBluetoothHeadset != null) {
            // Also passes false, so the connected proxy is stored but the state still comes from
            // the A2DP check.
            verifyHeadSetState(false, null);
        }
    }

    private void adjustMiddlePanelWithCutout(int offSet, int orientation) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) middlePanel.getLayoutParams();
        int deviceTopBarHeight = (int) Utils.dp2px(getResources(), 62);
        // Upright rotations push the panel below the 62 dp bar plus the cutout. Sideways rotations
        // use the bar alone.
        switch (orientation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                params.setMargins(0, deviceTopBarHeight + mDisplayCutoutSize, 0, 0);
                break;
            case Surface.ROTATION_90:
                params.setMargins(0, deviceTopBarHeight, 0, 0);
                break;
            case Surface.ROTATION_270:
            default:
                params.setMargins(0, deviceTopBarHeight, 0, 0);
                break;
        }
        middlePanel.setLayoutParams(params);
    }

    private void adjustPlayBackSpeedPopupWithCutout(int offSet, int orientation) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mPlaybackSpeedPopupLayout.getLayoutParams();
        // Only ROTATION_270 and unknown values shift the popup by the cutout offset on the left.
        switch (orientation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                params.setMargins(0, 0, 0, 0);
                break;
            case Surface.ROTATION_90:
                params.setMargins(0, 0, 0, 0);
                break;
            case Surface.ROTATION_270:
            default:
                params.setMargins(offSet, 0, 0, 0);
                break;
        }
        mPlaybackSpeedPopupLayout.setLayoutParams(params);
    }

    private void adjustSwitchPanelWithCutout(int offSet, int orientation) {
        // At 270 with a zero or negative offset, the existing padding is left as it was.
        if (orientation == Surface.ROTATION_270) {
            if (offSet > 0) {
                mSwitchViewLayout.setPadding(0, 0, offSet, 0);
            }
        } else {
            mSwitchViewLayout.setPadding(0, 0, 0, 0);
        }
    }

    // Throws any throwable without declaring it as checked.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so a checked exception escapes without a throws
        // clause. The RuntimeException return type lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }


    private class SaveFrame extends AsyncTask<Object, Void, String> {
        String filePath = "";
        String modelName = "";
        int mWidth = 0;
        int mHeight = 0;

        @Override
        protected String doInBackground(Object... params) {
            // Parameters are positional: [0] the Bitmap, [1] the target file path, [2] the model
            // name written to EXIF.
            filePath = (String) params[1];
            android.graphics.Bitmap bitmap = (android.graphics.Bitmap) params[0];
            modelName = (String) params[2];
            if (bitmap != null) {
                mWidth = bitmap.getWidth();
                mHeight = bitmap.getHeight();
                Trace.d(TAG, "SaveFrame, saving captured frame. w : " + mWidth + ", h : " + mHeight);
            }
            if (mFrameCapture != null) {
                if (bitmap != null) {
                    mFrameCapture.SaveImage(bitmap, filePath);
                }
            }
            /** Add EXIF **/
            try {
                // EXIF is written into the file that SaveImage just produced, so it must come
                // after the save. A missing or unreadable file is only logged, and the task still
                // reports "Captured".
                ExifInterface ei = new ExifInterface(filePath);
                ei.setAttribute(ExifInterface.TAG_MAKE, "SAMSUNG");
                ei.setAttribute(ExifInterface.TAG_MODEL, modelName);
                ei.saveAttributes();
            } catch (IOException e) {
                Trace.e(e);
            }

            Trace.d(TAG, "SaveFrame, dualLense: " + dualLense);

            // The SEF entry is added only for dual-lens sources, after the EXIF rewrite of the
            // same file.
            if (dualLense) {
                Trace.d(TAG, "SaveFrame, done saving frame. Need to add xmp data... ");
                File f = new File(filePath);
                try {
                    SefWrapper.addData(f, SefWrapper.KeyName.JPEG_360_2D_INFO,
                            "Jpeg3602D".getBytes(), SefWrapper.DataType.JPEG_360_2D_INFO, SefWrapper.Options.OVERWRITE_IF_EXISTS);
                } catch (IOException e) {
                    Trace.e(TAG, "SEF addData error");
                }
                Trace.d(TAG, "SaveFrame, done adding xmp data... ");
            } else {
                Trace.d(TAG, "SaveFrame, not dual lens video. No ");
            }

            return "Captured";
        }

        @Override
        protected void onProgressUpdate(Void... values) {
        }

        @Override
        protected void onPostExecute(String result) {
            // This runs on the UI thread after doInBackground. The media store row exists only
            // once the scan completes, which is why the size update happens in the scan callback
            // and not here.
            new CustomMediaScannerConnectionClient(getApplicationContext(), filePath, null, new CustomMediaScannerConnectionClient.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Trace.i("TAG", "Finished scanning " + filePath);
                    /** Update captured image's resolution in db**/
                    ContentValues values = new ContentValues();
                    // These are the bitmap's dimensions from doInBackground. If no bitmap was
                    // passed, they stay 0 and 0 is what gets written.
                    values.put(MediaStore.MediaColumns.WIDTH, mWidth);
                    values.put(MediaStore.MediaColumns.HEIGHT, mHeight);
                    int rowsUpdated = mContext.getContentResolver().update(uri, values, null, null);
                    Trace.d(TAG, "onScanCompleted() rowsUpdated : " + rowsUpdated);
                }
            }).connectMediaScanner();
        }
    }

    private static class QueryHandler extends AsyncQueryHandler {

        private WeakReference<VideoPlayer360Activity> myVideoPlayer360ActivityWeakReference;

        public QueryHandler(VideoPlayer360Activity activity, ContentResolver cr) {

            super(cr);

            myVideoPlayer360ActivityWeakReference = new WeakReference<>(activity);

        }


        @Override
        protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
            // The handler holds the activity only weakly, so a pending query does not keep a
            // finished activity in memory.
            final VideoPlayer360Activity activity = myVideoPlayer360ActivityWeakReference.get();

            // The activity may already have been collected.
            if (activity == null) {
                return;
            }

            Trace.d(activity.TAG, "onQueryComplete() - " + token);

            // A null handler on the activity means the query is no longer wanted, so late results
            // are dropped.
            if (activity.mAsyncQueryHandler == null) {
                return;
            }

            if (cursor == null) {
                return;
            }

            Trace.d(activity.TAG, "dbg==> Cursor count: " + cursor.getCount());

            if (activity.mCursor != null && activity.mCursor != cursor) {
                activity.mCursor.close();
            }
            activity.mCursor = cursor;

            for (int i = 0; i < activity.mCursor.getCount(); i++) {
                activity.mCursor.moveToPosition(i);

                String mOriginalPath = activity.mCursor.getString(activity.mCursor.getColumnIndex(MediaStore.MediaColumns.DATA));

                Trace.d(activity.TAG, "dbg==> Cursor mOriginalPath : " + mOriginalPath);

                // The loop stops with the cursor on the first row whose DATA path matches
                // mSelectedFilePath, ignoring case. If nothing matches, it is left on the last
                // row, and an empty cursor is stored with no row selected.
                if (mOriginalPath.equalsIgnoreCase(mSelectedFilePath)) {
                    break;
                }
            }
        }
    }

    public class HomeKeyPressDetector {
        public HomeKeyPressDetector(Context context) {
            mContext = context;
            mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        }

        public void setOnHomeKeyPressedListener(OnHomeKeyPressedListener listener) {
            mListener = listener;
            mRecevier = new HomeKeyPressRecevier();
            // The flag keeps the receiver from being registered twice with the context.
            if (!mHomeKeyRecieverRegistered) {
                mHomeKeyRecieverRegistered = true;
                mContext.registerReceiver(mRecevier, mFilter);
            }
        }

        public void unRegisterReceiver() {
            Trace.d(Trace.Tag.VIDEO_360_VIEWER, "MediaPlayer, unregister HomeKeyListener. mHomeKeyRecieverRegistered: " + mHomeKeyRecieverRegistered);
            try {
                if (mRecevier != null && mHomeKeyRecieverRegistered) {
                    // The flag is cleared before unregistering, so a failing unregister call does
                    // not leave it set. The exception is only logged.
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

                // On the home key, the system sends ACTION_CLOSE_SYSTEM_DIALOGS with reason
                // "homekey". Other reasons, such as the recent-apps key, are ignored.
                if (intent.getAction().equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
                    String reason = intent.getStringExtra("reason");
                    if (reason != null && mListener != null) {
                        if (reason.equals("homekey")) {
                            mListener.onHomePressed();
                        }
                    }
                }
            }
        }
    }

    private class HeadphoneInsertionReciever extends BroadcastReceiver {

        private HeadphoneInsertionReciever(Context context){
            Trace.d("Btheadset", "AudioInOutChangeReceiver()");
            initiBTHeadSetConfiguration();
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent.getAction().equals(AudioManager.ACTION_HEADSET_PLUG))
            {
                // A missing "state" extra yields -1 and falls to the default branch.
                int state = intent.getIntExtra("state", -1);

                switch (state) {
                    case 0:
                        Trace.d(Trace.Tag.GL,"Headset is unplugged");
                        // Only a plugged-to-unplugged change acts. An unplug broadcast while
                        // already unplugged, such as the sticky one delivered at registration,
                        // does nothing.
                        if(headSetPlugged)
                        {
                            if(volumeSeekBar!=null){
                                volumeSeekBar.setProgressDrawable(getResources().getDrawable(R.drawable.volume_progress));
                            }

                            headSetPlugged = false;

                            if(mIsTaped){
                                repeatUpdateHandler.removeCallbacks(RptUpdater);
                            }
                            if(volumeSeekBar!=null) volumeSeekBar.setHovered(false);
                            // playIconFlag is set before methodPlayPause() so that the call sees
                            // the new value.
                            playIconFlag = true;
                            methodPlayPause();

                            if(!mIsPanelVisibile)
                            {
                                setPanelVisibility(true);
                            }

                        }
                        break;
                    case 1:
                        Trace.d(Trace.Tag.GL,"Headset is plugged");
                        headSetPlugged = true;
                        // If the panel is already showing, its pending runnable is removed first
                        // so that only one copy is queued.
                        if (llVolumeController.getVisibility() == View.VISIBLE) {
                            h.removeCallbacks(mVolumePanelRunnable);
                        }
                        h.post(mVolumePanelRunnable);
                        if(volumeSeekBar!=null)
                        {
                            if(DeviceUtil.isGalaxyNote7()){
                                volumeSeekBar.setProgressDrawable(getResources()
                                        .getDrawable(R.drawable.volume_headset_progress_noteseven));
                            } else {
                                volumeSeekBar.setProgressDrawable(getResources()
                                        .getDrawable(R.drawable.volume_headset_progress));
                            }
                        }
                        break;
                    default:
                        Trace.d("headphone","I have no idea what the headset state is");
                }
            }
            else if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction()) || BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction()) || BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())){
                updateBTHeadSetDeviceInfo(context,intent);
            }
        }

        public void updateBTHeadSetDeviceInfo(Context context, Intent intent) {
            if (intent != null) {
                // Only intents carrying EXTRA_DEVICE reach verifyHeadSetState. ACL connect and
                // disconnect broadcasts carry one. ACTION_STATE_CHANGED normally carries only
                // state extras, so it stops here.
                BluetoothDevice BluetoothHeadSetDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (BluetoothHeadSetDevice != null) {
                    verifyHeadSetState(true,BluetoothHeadSetDevice);
                }
            }
        }

    }

    /*
     * Pinch zoom: updates the renderer's size coefficient and translation.
     */
    private class ScaleDetectorListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            Trace.d(Trace.Tag.GL, "onScale() Called");
            isZooming = true;
            // Start from the renderer's current values so this event builds on whatever the
            // renderer last drew.
            mSizeCoef = mImageRenderer.getSizeCoef();
            mTranslateX = mImageRenderer.getTranslateX();
            mTranslateY = mImageRenderer.getTranslateY();
            mTranslatePanoramaX = mImageRenderer.getTranslatePanoramaX();
            // The detector's factor is relative to the previous event, so it is multiplied onto
            // the current coefficient. For example, a coefficient of 2.0 and a factor of 1.1 give
            // 2.2.
            float scaleValue = detector.getScaleFactor() * mSizeCoef;
            Trace.d("scaleValue", "" + scaleValue);

            // At or below the lower limit, every pan offset is reset to zero, so a full zoom-out
            // always ends centred.
            if (scaleValue <= mScaleLowerLimit) {

                mSizeCoef = mScaleLowerLimit;
                mTranslatePanoramaX = 0.0f;
                previousTranslateValue = 0.0f;
                mImageRenderer.setTranslatePanoramaX(0.0f);
                mImageRenderer.setTranslateX(0.0f);
                mImageRenderer.setTranslateY(0.0f);
                mImageRenderer.setSizeCoef(mSizeCoef);
                mGlSurfaceView.requestRender();
            } else if (scaleValue >= 4.0f) {

                mSizeCoef = 4.0f;
                mImageRenderer.setSizeCoef(mSizeCoef);
                mGlSurfaceView.requestRender();
            } else {

                tempX = 0;
                tempY = 0;
                mSizeCoef = scaleValue;

                if (mViewMode == ViewMode.PANORAMA) {

                    // The first zoom-in after a zoom-out rebases the anchors. Later offsets are
                    // then measured from the scale and pan that the zoom-out left behind.
                    if (mInsideZoomOut) {
                        mInsideZoomOut = false;
                        mCurrentWidth = mDeviceWidth;
                        previousTranslateValue = mTranslatePanoramaX;
                        prevSoron = mSoron;
                        mAxisPoint = mAxisPoint + mSoron;
                        mTempRightPointX = mRightPointX;
                        mPreviousScale = mSizeCoef;
                        tempPreviousScale = mSizeCoef;
                    }

                    // Changes of 0.01 or less in either direction update nothing here.
                    // tempPreviousScale only moves once the scale has changed by more than that.
                    if (mSizeCoef - tempPreviousScale > 0.01) {

                        // Skips the division below when the scaled width is zero. It also skips it
                        // when mTwoFingureTwoPortion is set.
                        if ((mCurrentWidth * mSizeCoef) != 0 && !mTwoFingureTwoPortion) {

                            // Shifts the view so the point under curX stays in place. For example,
                            // width 1000, curX 300, scale 1.0 to 1.5 gives (500 - 300) * 0.5 =
                            // 100, and the pan grows by 200 / 1500, about 0.133.
                            mSoron = (mCurrentWidth / 2 - curX) * (mSizeCoef - mPreviousScale);
                            mTranslatePanoramaX = previousTranslateValue + (2 * mSoron) / (mCurrentWidth * mSizeCoef);
                        }
                        if (curX < (mDeviceWidth / 2.0)) {

                            mRightPointX = mTempRightPointX + (tempRightHalf * (mSizeCoef - mPreviousScale)) + mSoron;
                            Trace.d("tempRightX", "left-> " + mRightPointX + "  CW:  " + mSizeCoef);
                        } else if (curX > (mDeviceWidth / 2.0)) {

                            mRightPointX = mTempRightPointX + (tempRightHalf * (mSizeCoef - mPreviousScale)) + mSoron;

                            Trace.d("tempRightX", "right-> " + mRightPointX + "  CW:  " + mSizeCoef);
                        }

                        tempPreviousScale = mSizeCoef;
                        Trace.d("avery", "zi:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue + " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX + " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);
                    } else if ((tempPreviousScale - mSizeCoef) > 0.01) {
                        // The flag makes the next zoom-in rebase its anchors (see the block
                        // above).
                        mInsideZoomOut = true;

                        // Width of the content at the new scale, used as the base for later pan
                        // offsets.
                        mTempCurrentWidth = mDeviceWidth * mSizeCoef;

                        float temp = mRightPointX - mDeviceWidth / 2.0f;

                        if (temp > (mTempCurrentWidth / 2.0f)) {
                            // Pulls the right edge point back toward the centre in proportion to
                            // how far the scale dropped below mPreviousScale.
                            mRightPointX = mRightPointX - temp * (mPreviousScale - mSizeCoef);
                            mCurrentWidth = mTempCurrentWidth;
                        } else {
                            mRightPointX = mRightPointX - temp * (mPreviousScale - mSizeCoef);
                            mCurrentWidth = mTempCurrentWidth;
                        }

                        Trace.d("tempValues:::", "tempCurrentWidthScale : " + previousTranslateValue + "   tempScale:  " + mSizeCoef);
                        tempPreviousScale = mSizeCoef;

                        Trace.d("avery", "zo:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue + " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX + " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);

                    }
                    mPreviousSoron = mSoron;
                } else if (mViewMode == ViewMode.SEG) {
                    // for seg
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (mSizeCoef - tempPreviousScale > 0.01) {

                            if (mInsideZoomOut) {
                                mInsideZoomOut = false;
                                mCurrentWidth = mDeviceWidth;
                                previousTranslateValue = mTranslatePanoramaX;
                                prevSoron = mSoron;
                                mAxisPoint = mAxisPoint + mSoron;
                                mTempRightPointX = mRightPointX;
                                mPreviousScale = mSizeCoef;
                                tempPreviousScale = mSizeCoef;
                            }

                            // In landscape SEG the screen holds two halves. The first zoom-in
                            // picks a half from curX, and mDown keeps that choice for later
                            // events. A touch in the 100-pixel band just right of the middle picks
                            // neither half.
                            if (curX >= 0 && curX <= mDeviceWidth / 2) {

                                if (!mDown) {
                                    mDown = true;

                                    mFrontFlag = true;
                                }

                            } else if (curX > mDeviceWidth / 2 + 100 && curX <= mDeviceWidth) {

                                if (!mDown) {
                                    mDown = true;
                                    mFrontFlag = false;
                                }

                            }

                            if (!mFrontFlag) {
                                // The right half zooms about its own centre, at three quarters of
                                // the width.
                                mSoron = (mDeviceWidth * 3 / 4 - curX) * (mSizeCoef - mPreviousScale);
                                mTranslatePanoramaX = previousTranslateValue + (2 * mSoron) / (mCurrentWidth * mSizeCoef);
                                Trace.d("tagRobin", "cWidth: " + mCurrentWidth + " cSoron: " + mSoron + " cTransltateX: " + mTranslatePanoramaX);
                                if (curX < (mDeviceWidth * 3 / 4)) {

                                    mRightPointX = mTempRightPointX + (tempRightHalf * (mSizeCoef - mPreviousScale)) + mSoron;
                                    Trace.d("tempRightX", "left-> " + mRightPointX + "  CW:  " + mSizeCoef);
                                } else if (curX > (mDeviceWidth * 3 / 4)) {

                                    mRightPointX = mTempRightPointX + (tempRightHalf * (mSizeCoef - mPreviousScale)) + mSoron;

                                    Trace.d("tempRightX", "right-> " + mRightPointX + "  CW:  " + mSizeCoef);
                                }

                            } else {
                                // The left half zooms about its own centre, at one quarter of the
                                // width.
                                mSoron = (mDeviceWidth / 4 - curX) * (mSizeCoef - mPreviousScale);
                                mTranslatePanoramaX = previousTranslateValue + (2 * mSoron) / (mCurrentWidth * mSizeCoef);

                                Trace.d("tagRobin", "cWidth: " + mCurrentWidth + " cSoron: " + mSoron + " cTransltateX: " + mTranslatePanoramaX);

                                if (curX < (mDeviceWidth / 4)) {
                                    mRightPointX = mTempRightPointX + (tempRightHalf * (mSizeCoef - mPreviousScale)) + mSoron;
                                    Trace.d("tempRightX", "left-> " + mRightPointX + "  CW:  " + mSizeCoef);
                                } else if (curX > (mDeviceWidth / 4)) {

                                    mRightPointX = mTempRightPointX + (tempRightHalf * (mSizeCoef - mPreviousScale)) + mSoron;

                                    Trace.d("tempRightX", "right-> " + mRightPointX + "  CW:  " + mSizeCoef);
                                }
                            }

                            tempPreviousScale = mSizeCoef;
                            Trace.d("avery", "zi:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue + " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX + " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);
                        } else if ((tempPreviousScale - mSizeCoef) > 0.01) {

                            mInsideZoomOut = true;

                            // Each half is half the device width wide, scaled.
                            float tempCurrentWidth = mDeviceWidth / 2 * mSizeCoef;

                            float temp = mRightPointX - mDeviceWidth / 4;

                            if (temp > (tempCurrentWidth / 4.0f)) {
                                mRightPointX = mRightPointX - temp * (mPreviousScale - mSizeCoef);
                                mCurrentWidth = tempCurrentWidth;
                            } else {
                                mRightPointX = mRightPointX - temp * (mPreviousScale - mSizeCoef);
                                mCurrentWidth = tempCurrentWidth;
                            }

                            Trace.d("tempValues:::", "tempCurrentWidthScale : " + previousTranslateValue + "   tempScale:  " + mSizeCoef);
                            tempPreviousScale = mSizeCoef;

                            Trace.d("avery", "zo:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue + " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX + " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);

                        }

                        mPreviousSoron = mSoron;
                        Trace.d("segOrientation", "landscape...");
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

                        if (mSizeCoef - tempPreviousScale > 0.01) {

                            if (mInsideZoomOut) {
                                mInsideZoomOut = false;
                                mCurrentWidth = mDeviceWidth;
                                previousTranslateValue = mTranslatePanoramaX;
                                prevSoron = mSoron;
                                mAxisPoint = mAxisPoint + mSoron;
                                mTempRightPointX = mRightPointX;
                                mPreviousScale = mSizeCoef;
                                tempPreviousScale = mSizeCoef;
                            }

                            // Portrait SEG zooms about the screen centre, the same as panorama.
                            mSoron = (mDeviceWidth / 2 - curX) * (mSizeCoef - mPreviousScale);
                            mTranslatePanoramaX = previousTranslateValue + (2 * mSoron) / (mCurrentWidth * mSizeCoef);

                            Trace.d("tagRobin", "cWidth: " + mCurrentWidth + " cSoron: " + mSoron + " cTransltateX: " + mTranslatePanoramaX);

                            if (curX < (mDeviceWidth / 2)) {
                                mRightPointX = mTempRightPointX + (tempRightHalf * (mSizeCoef - mPreviousScale)) + mSoron;
                                Trace.d("tempRightX", "left-> " + mRightPointX + "  CW:  " + mSizeCoef);
                            } else if (curX > (mDeviceWidth / 2)) {

                                mRightPointX = mTempRightPointX + (tempRightHalf * (mSizeCoef - mPreviousScale)) + mSoron;

                                Trace.d("tempRightX", "right-> " + mRightPointX + "  CW:  " + mSizeCoef);
                            }
                            tempPreviousScale = mSizeCoef;
                            Trace.d("avery", "zi:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue + " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX + " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);
                        } else if ((tempPreviousScale - mSizeCoef) > 0.01) {

                            mInsideZoomOut = true;

                            // Portrait uses the full device width as the base, unlike landscape.
                            float tempCurrentWidth = mDeviceWidth * mSizeCoef;

                            float temp = mRightPointX - mDeviceWidth / 2;

                            if (temp > (tempCurrentWidth / 2.0f)) {
                                mRightPointX = mRightPointX - temp * (mPreviousScale - mSizeCoef);
                                mCurrentWidth = tempCurrentWidth;
                            } else {
                                mRightPointX = mRightPointX - temp * (mPreviousScale - mSizeCoef);
                                mCurrentWidth = tempCurrentWidth;
                            }

                            Trace.d("tempValues:::", "tempCurrentWidthScale : " + previousTranslateValue + "   tempScale:  " + mSizeCoef);
                            tempPreviousScale = mSizeCoef;

                            Trace.d("avery", "zo:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue + " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX + " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);

                        }

                        mPreviousSoron = mSoron;
                        Trace.d("segOrientation", "portrait...");
                    }
                }

                if (mViewMode == ViewMode.PANORAMA || mViewMode == ViewMode.SEG) {
                    // Kept so the next event can compare spans.
                    currentDistance = detector.getCurrentSpan();
                    // for panorama,seg, next point view, we need to limit
                    // translate point
                    if ((mTranslateX + mTranslatePanoramaX) > 0) {
                        // Limits the total horizontal pan to plus or minus (1 - 1/scale), which
                        // keeps the image edge on screen. For example, scale 2 allows 0.5 and
                        // scale 1 allows none. The panorama offset is subtracted because both
                        // offsets add together.
                        if ((mTranslateX) > (1 - 1 / mSizeCoef - mTranslatePanoramaX)) {
                            mTranslateX = 1 - 1 / mSizeCoef - mTranslatePanoramaX;
                        }
                    } else {
                        if ((mTranslateX) < -(1 - 1 / mSizeCoef) - mTranslatePanoramaX) {
                            mTranslateX = -(1 - 1 / mSizeCoef) - mTranslatePanoramaX;
                        }
                    }

                    // Vertical pan uses the same 1 - 1/scale bound, with no panorama term.
                    if (mTranslateY > 0) {
                        if (mTranslateY > 1 - 1 / mSizeCoef) {
                            mTranslateY = 1 - 1 / mSizeCoef;
                        }
                    } else {
                        if (mTranslateY < -(1 - 1 / mSizeCoef)) {
                            mTranslateY = -(1 - 1 / mSizeCoef);
                        }
                    }

                    if ((((currentDistance - initialDistance) > 10) && (scaleValue >= 1 && scaleValue <= 5))) {

                    } else if (((initialDistance - currentDistance) > 10)) {
                        if ((scaleValue > 1) || (scaleValue == 1)) {
                        }
                    }
                }

                // All four values must be set before requestRender so the next frame uses a
                // matching scale and offset.
                mImageRenderer.setSizeCoef(mSizeCoef);
                mImageRenderer.setTranslateX(mTranslateX);
                mImageRenderer.setTranslateY(mTranslateY);
                mImageRenderer.setTranslatePanoramaX(mTranslatePanoramaX);
                mGlSurfaceView.requestRender();
            }

            // Returning true tells the detector the event was handled, so the next getScaleFactor
            // is measured from this event.
            return true;
        }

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

            // Closing the playback-speed panel on tap.
            playSpeedRunnable.run();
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
            playSpeedRunnable.run();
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

    private class GoogleVrEventListener extends VrVideoEventListener {
        @Override
        public void onLoadSuccess() {
            mGoogleVrLoadVideoSuccessful = true;
            Trace.d(TAG, "Successfully loaded video " + mVrVideoWidgetView.getDuration());
        }

        @Override
        public void onLoadError(String errorMessage) {
            mGoogleVrLoadVideoSuccessful = false;
            Trace.e(TAG, "Error loading video: " + errorMessage);
        }

        @Override
        public void onDisplayModeChanged(int newDisplayMode) {
            // 3 is the widget's stereo fullscreen mode
            if(newDisplayMode != 3) {
                restoreMediaPlayer();
            }
            Trace.d(TAG, "onDisplayModeChanged " + newDisplayMode);
        }

        @Override
        public void onCompletion() {
            if (mGoogleVrVideoLoaderTask != null) {
                // Cancels the loader before finishing, so a background load doesn't keep running
                // against this activity's view.
                mGoogleVrVideoLoaderTask.cancel(true);
            }
            finish();
            Trace.d(TAG, "onCompletion");
        }
    }

    /**
     * Static nested handler holding the activity through a WeakReference, so queued messages don't
     * keep a finished activity alive; once it has been collected, messages are only logged and
     * dropped.
     */
    private static class MyVideoPlayerHandler extends Handler {
        private final WeakReference<VideoPlayer360Activity> myVideoPlayer;

        MyVideoPlayerHandler(VideoPlayer360Activity videoPlayerActivity) {
            myVideoPlayer = new WeakReference<>(videoPlayerActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoPlayer360Activity activity = myVideoPlayer.get();
            if (activity != null) {
                if (msg.what == 1) {
                    File file = new File(mSelectedFilePath);
                    if (file.getName().length() > 0) {
                        // Shows the file name without its extension, e.g. "clip.mp4" is shown as
                        // "clip".
                        activity.mtvImgname.setText(file.getName().substring(0, file.getName().lastIndexOf(".")));
                    }
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 1");
                } else if (msg.what == 2) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 2");
                    activity.repeatUpdateHandler.removeCallbacks(activity.RptUpdater);
                    if (activity.mMoreMenu.getVisibility() == View.VISIBLE) {
                        activity.mMoreMenu.setVisibility(View.GONE);
                    }

                    if (activity.mSwitchViewLayout.getVisibility() == View.VISIBLE) {
                        activity.mSwitchViewLayout.setVisibility(View.GONE);
                        activity.mSwitchViewLayout.clearFocus();
                    }
                    if (activity.llVolumeController.getVisibility() == View.VISIBLE) {
                        // Removing before posting cancels a pending delayed run from message 3, so
                        // the runnable runs once now rather than again later.
                        activity.h.removeCallbacks(activity.mVolumePanelRunnable);
                        activity.h.post(activity.mVolumePanelRunnable);
                    }
                } else if (msg.what == 3) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 3");
                    Trace.d("dev", "volume onStopTrackingTouch");
                    // Runs the volume panel runnable 3 seconds after the slider is released;
                    // message 8 cancels it if touch starts again.
                    activity.h.postDelayed(activity.mVolumePanelRunnable, 3000);
                } else if (msg.what == 4) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 4");
                    // msg.obj is read through its string form, so it must print as a decimal
                    // integer (e.g. Long 125000 gives 125); anything else throws
                    // NumberFormatException.
                    int videoduration = (int) Long.parseLong(String.format(Locale.getDefault(), "%s", msg.obj)) / 1000;
                    activity.startTimeTextView.setText(TimeFormatUtil.getTimeStringMillis(videoduration));
                } else if (msg.what == 5) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 5");
                    // captureFlag is set by message 5 and cleared only by message 6.
                    activity.captureFlag = true;
                    // A tap in progress is ended here, and its pending repeat update is dropped
                    // with it.
                    if (activity.mIsTaped) {
                        activity.mIsTaped = false;
                        activity.repeatUpdateHandler.removeCallbacks(activity.RptUpdater);
                    }
                } else if (msg.what == 6) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 6");
                    activity.captureFlag = false;
                } else if (msg.what == 7) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 7");
                    activity.playIconFlag = true;
                    activity.methodPlayPause();
                } else if (msg.what == 8) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 8");
                    Trace.d("dev", "volume onStartTrackingTouch");
                    activity.h.removeCallbacks(activity.mVolumePanelRunnable);
                } else if (msg.what == 9) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 9");
                    // Schedules RptUpdater 3 seconds out; messages 2 and 5 cancel it.
                    activity.repeatUpdateHandler.postDelayed(activity.RptUpdater, 3000);
                } else if (msg.what == 11) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 10");
                    // Only the Z and X angles are reset; the Y angle is left as it is.
                    activity.mImageRenderer.setAngleZ(0f);
                    activity.mImageRenderer.setAngleX(0f);
                } else if (msg.what == 12) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 12");
                    if (activity.mCaputureVisibility) {
                        activity.updateCaptureRightLeftButtonUI();
                    }
                    if (!activity.mImageRenderer.isAnimating() && activity.mImageRenderer.isZoomRatioChanged()) {
                        activity.mReset.setVisibility(View.VISIBLE);
                    }

                } else if (msg.what == 13) {
                    Trace.d(Trace.Tag.GL, "==> mGLVideoHandler -- msg.what == 13 mViewMode:" + activity.mViewMode);
                    // The reset control is shown only once the renderer has stopped animating and
                    // the angle or translation differs from its start.
                    if (!activity.mImageRenderer.isAnimating()){
                        if (activity.mImageRenderer.isAngleChanged() || activity.mImageRenderer.isTranslationChanged()) {
                            activity.visibleResetView();
                        }
                    }
                    activity.visibleVrTextView();
                }
            } else {
                Trace.d(Trace.Tag.GL, "mVideo is null");
            }
        }
    }

}
