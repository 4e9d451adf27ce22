package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.vr.sdk.widgets.video.VrVideoView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.mediaplayer360.PermissionActivityVideoPlayer;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Front;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Panorama;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Rear;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Sphere;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.MultiWindowUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.util.VrUtil;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;

import java.io.File;
import java.lang.ref.WeakReference;

public class VideoPlayer360Activity extends BaseGalleryActivity implements View.OnClickListener,View.OnTouchListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener,BluetoothHeadsetManager.OnBluetoothHeadSetListener{

    private GLVideoRenderer mImageRenderer;
    public static boolean mIsPressNP = false;
    public boolean mIsVideoPlaying, mIsVideoPlayingBeforeStartVR;
    public static MediaPlayer mMediaPlayer;

    private HomeKeyPressDetector mHomeWatcher;
    private int mediaPlayerSeekTo;


    private int width;
    private int height;
    private int tab;

    public boolean isZooming ;
    public boolean isPlayerAlive;

    public float mRightPointX, mTempRightPointX, tempRightHalf ;

    public float mScaleLowerLimit;

    private Trace.Tag TAG ;

    public static boolean mPermissionOK = false;
    public int mPermisssionRequestCode;
    public boolean isStartPermissionActivityVideoPlayer = false;

    private float mAppFontScale;
    private boolean mCaputureVisibility;
    public boolean playIconFlag;

    private boolean dualLense;
    private Boolean playFlagCall ;
    private boolean callStateHook ;

    private static WeakReference<VideoPlayer360Activity> ml_obj = null;

    private float mCurrentWidth, mAxisPoint;

    FrameCapture mFrameCapture;
    private HeadphoneInsertionReciever mHeadphonerInsertionReciever;
    private Context mContext;
    private GestureDetector gestureDetector;
    private RelativeLayout middlePanel;
    private CheckBox checkBoxFrameCap;

    private float mSizeCoef;

    private VrVideoView mVrVideoWidgetView;
    private long mCurrentPosition;

    private boolean mGearVRFlag;
    private Activity mActivity;
    private View mTxtCenterPanelCapture;
    private LinearLayout captureButton,captureLeftButton,captureRightButton;

    private MediaExtractor mMediaExtractor;
    private MdnieManagerWrapper mMdnieManagerWrapper;

    private float mDeviceWidthForPinchZoom;

    public TextView mVrTextView ;
    public TextView mReset;
    private TextView mPlaybackSpeedPopup;
    private TextView mtvImgname;

    public AudioManager.OnAudioFocusChangeListener focusChangeListener;

    public interface OnHomeKeyPressedListener {
        public abstract void onHomePressed();
    }

    private boolean isFakeOnCreateCalled;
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
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            retriever.setDataSource(mSelectedFilePath);
            int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mHeight = videoHeight;
            retriever.release();
        } catch (Exception ex) {
            Trace.d(TAG, "metadata retriever setdata source exception"+ex.toString());
            if (null == mSelectedFilePath) {
                Trace.d(TAG, "--> AS == File path is nulll... ");
            }
            mWidth = width;
            mHeight = height;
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
                    mSelectedFilePath = videoUri.getPath();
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

    PhoneStateListener phoneStateListener;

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
}
