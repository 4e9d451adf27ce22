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
    public static boolean mIsDeletedFromPlayer;
    public static boolean mIsPressNP = false;
    public static boolean mFromUser = false;
    public static boolean mIsLongPressProcessing = false;
    public static boolean mIsTouchedDown = false;
    public static float curX = 0;
    public static float curY = 0;
    public static float mNewDist = 0;
    /**
     * A static task reference outlives the activity that started it.
     */
    public static RecordAsynckTask mRecordAsynctask;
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
    public static MediaPlayer mMediaPlayer;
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
    public MediaPlayerWrapper mMediaPlayerWrapper;
    public int mCurrentPosSeekbar;
    public boolean mPlayback;
    // Flag to determine if video is playing or not on play button click
    public boolean mIsVideoPlaying;
    // flag to determine if video is played before VR mode and has to be started after back.
    public boolean mIsVideoPlayingBeforeStartVR;
    public boolean mIsShareViaVideoPlaying;
    public float mRightPointX;
    public float mTempRightPointX;
    public float mLeftPointX;
    public float tempRightHalf;
    public boolean mPortraitMOde;
    public boolean isPlayerAlive;
    public boolean isZooming;
    // pause icon for play/pause toggle
    public boolean playIconFlag;
    public boolean mEnterOnce;
    public boolean mAlarmFlag;
    public boolean mStatusFlag;
    public boolean mHomeKeyRecieverRegistered;

    public boolean motion_flag;
    public boolean mSpherMotion;
    private boolean motion_view_flag;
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


    public boolean isMediaPlayerPrepared;
    /**
     * These final fields have no initializer, so Java requires every constructor to assign each of
     * them exactly once.
     */
    private final int SEEKBAR_THRESHOLD;
    private final float INERTIA_MUL;
    private final float MIN_MOVE;
    private final float TRACKBALL_SCALE_FACTOR;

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
    private boolean doubleBackToExitPressedOnce;
    private ImageView mPlayPauseButton;
    private ImageView mRewindButton;
    private ImageView mFastForwardButton;
    private boolean headSetPlugged;
    private boolean BTheadSetPlugged;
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
    private float rate;
    private float preRate;
    private float mGsimRate;
    private float mGsimPreRate;
    private int preProgress;
    private boolean mDeleteCancelled;
    private boolean mCaputureVisibility;
    private String mVideoCodec;
    private String mAudioChannel;
    private int mediaPlayerSeekTo;
    private boolean isMediaPlaying;
    private boolean flag;
    private boolean flag1;
    private boolean rightForPinchZoom;
    private int width;
    private int height;
    private boolean onScaleEndFlag;

    private boolean isNeedReleaseMedia;

    private float rightX;
    private float tempX;
    private float tempY;

    private float previousScalevalue;
    private boolean mDown;

    private boolean mGoogleVrLoadVideoSuccessful;
    private VrVideoView.Options mVideoOptions;
    private VrVideoView mVrVideoWidgetView;

    Intent shareIntnt;

    Cursor mCursor;

    private boolean mIsLongPress;
    public boolean mIsTaped;
    public boolean mIsPanelVisibile;

    public boolean isProgressDialogDismissed;
    private int tab;
    private boolean dualLense;
    private boolean captureFlag;
    private float mDeviceWidthForPinchZoom;
    private int channel;
    public int mPermisssionRequestCode;
    public boolean isStartPermissionActivityVideoPlayer;
    public AudioManager.OnAudioFocusChangeListener focusChangeListener;
    private ContentObserver contentObserver;
    public boolean mTwoFingureTwoPortion;
    private boolean mPlaySpeedDialog;
    private ImageView mButtonMotion;
    private ImageView mMute;
    private ImageView mFrontDir;
    private ImageView mRearDir;
    private ImageView mPlayPause;
    private float mAxisPoint;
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
    private float mTranslateX;
    private float mTranslateY;
    private float mTranslatePanoramaX;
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
    Handler h;
    Runnable mVolumePanelRunnable;
    Handler popUpWindowHandler;
    Runnable popUpWindowRunnable;
    View.OnClickListener modeClicked;
    View.OnClickListener moreClicked;
    Handler showPSPanelHandler;
    Runnable showPSPanelRunable;
    Runnable playSpeedRunnable;
    int counter;
    private Context mContext;
    private GLVideoRenderer mImageRenderer;
    FrameCapture mFrameCapture;
    private LinearLayout mSwitchMode;
    private RelativeLayout mSwitchViewLayout;

    Handler mHandler;

    Runnable mRunnable;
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
    private BroadcastReceiver mBroadcastReceiver;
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

    private float previousTranslateValue;


    private RelativeLayout rl_play_speed_seekbar;
    private float mSoron, mPreviousSoron;
    private float mPreviousScale;
    private float prevSoron;

    private float tempPreviousScale;

    private long mPrevTime;
    private float mTempCurrentWidth;
    private float mCurrentWidth;
    private long mCurrentPosition;
    Handler mMdnieManageHandler;
    Runnable mMdnieManagerRunDelay;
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
    Handler playSpeedPanelHandler;
    private boolean isPlaySpeedChecked;
    private boolean isReviewSpeedChecked;
    /**
     * Holds the running load task. An AsyncTask instance can be executed only once, so each new
     * load needs a new task.
     */
    private GoogleVrVideoLoaderTask mGoogleVrVideoLoaderTask;
    private OnHomeKeyPressedListener mListener;
    private HomeKeyPressDetector.HomeKeyPressRecevier mRecevier;
    AudioManager am;
    Handler playFlagHandler;
    Runnable playFlagRunnable;
    private boolean mAudioFocusHas;
    Handler LongPressHandler;
    Runnable LongPressRunnable;
    private HomeKeyPressDetector mHomeWatcher;
    private float mSizeCoef;

    Runnable RptUpdater;
    Handler repeatUpdateHandler;
    Handler FrameToastHandler;
    Runnable FrameToastRunnable;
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
    private BroadcastReceiver mStatusBarBroadcastReceiver;
    PhoneStateListener phoneStateListener;
    protected BroadcastReceiver mBluetoothHeadsetONOFFReciever;

}
