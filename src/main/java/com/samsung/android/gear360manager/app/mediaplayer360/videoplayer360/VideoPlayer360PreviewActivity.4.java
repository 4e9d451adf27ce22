package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore.Images;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.arcsoft.fisheye.panorama.engine.GLVectorEvent;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.app.mediaplayer360.trimActivity.TrimActivity;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.TelephonyUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;

import java.io.File;
import java.util.Locale;

public class VideoPlayer360PreviewActivity extends BaseGalleryActivity implements
        View.OnClickListener, SurfaceHolder.Callback, View.OnTouchListener, SeekCallback {


    private LinearLayout captureRightButton, captureLeftButton, bottomPanel;
    private RelativeLayout topPanel;

    private RelativeLayout middlePanel, middlePanel2;

    // Volume Controller
    RelativeLayout llVolumeController;

    private RelativeLayout mSwitchViewLayout;
    private View mTxtCenterPanelCapture;
    private boolean mCaputureVisibility;
    private boolean dualLense;
    private int tab;

    private GLVideoPreviewRenderer mVideoPreviewRenderer;

    protected BroadcastReceiver mBluetoothHeadsetONOFFReciever;
    private boolean isPlaying;
    private static VideoPlayer360PreviewActivity ml_obj = null;

    private GestureDetector gestureDetector;


    public static ViewMode mViewMode;

    public boolean playIconFlag = false;
    public boolean mIsVideoPlaying = false;
    private boolean mActivityOnPauseFlag;
    public boolean mIsTaped = false;
    FrameCapture mFrameCapture;
    public boolean mIsPanelVisibile = false;

    public Dialog progressDialog;


    public boolean mIsOnPausePlaying = false;
    private HomeKeyPressDetector mHomeWatcher;
    private AudioManager.OnAudioFocusChangeListener focusChangeListener;
    private MdnieManagerWrapper mMdnieManagerWrapper;


    public interface OnHomeKeyPressedListener {
        void onHomePressed();
    }

    private HeadphoneInsertionReciever mHeadphonerInsertionReciever = null;
    private Boolean playFlagCall;

    Handler h;
    Runnable r;
    Handler mMdnieManageHandler;
    Runnable mMdnieManagerRunDelay;


    private static float mAppFontScale;

    PhoneStateListener phoneStateListener;
    private GLVectorEvent mUiVector;
    private Activity mActivity;
    private ContentObserver contentObserver;

    /**
     * Any dialog still showing is dismissed first, so at most one loading dialog is on screen.
     */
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
                // As in the ringing path of the phone listener, setting playIconFlag to true goes
                // with pausing.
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
            finish();
            return;
        }

        Trace.d(Trace.Tag.GL, "==> A : Default TypeFace Hash : " + Typeface.DEFAULT.hashCode());
        // Once a non-zero hash is stored here, every later onCreate reads it back and finishes at
        // once, until the stored value is 0 again.
        CMSharedPreferenceUtil.put(mContext, "video_player_typeface", Typeface.DEFAULT.hashCode());
        mAppFontScale = getResources().getConfiguration().fontScale;
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mDeviceWidth = metrics.widthPixels;
        mDeviceHeight = metrics.heightPixels;
        // tab becomes 2 only for the action-cam tab; otherwise it keeps its default of 0.
        if (selectedTab == Tab.TAB_ACTIONCAM) {
            tab = 2;
        }
        mGLVideoHandler = new MyVideoPreViewHandler(this);
        ml_obj = this;
        mActivity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Cleared first so that only the 2:1 test or the name fallback below can mark the media as
        // dual-lens.
        dualLense = false;
        Trace.d(Trace.Tag.ML, "Media Width: " + mWidth + "  Media Height: " + mHeight);
        if (mWidth != 0 && mHeight != 0) {
            // dual lens footage has a 2:1 frame
            dualLense = mHeight * 2 == mWidth;
        } else if (mMLPreviewMediaName != null) {
            // With no known size, the media name decides: a name containing "SAM" in any case
            // counts as single-lens 1920x1080, and any other name as dual-lens 2560x1280. If the
            // name is null too, the size stays 0x0 and the media is treated as single-lens.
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

        // initgui runs before the view-mode setup below, because mUiVector is dereferenced there
        // without a null check and the renderer is only checked for null.
        initgui();

        if (dualLense) {
            if (mVideoPreviewRenderer != null) {
                mVideoPreviewRenderer.setViewModeNo(ViewMode.SPHERE);
            }
            findViewById(R.id.ll_motion).setVisibility(View.VISIBLE);
            // Dual-lens media opens in sphere mode at scale 1.4. Single-lens media is passed
            // through (BYPASS) at scale 1.0 with the motion control hidden.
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
                        // playFlagCall records that the ring interrupted playback, so the idle
                        // state resumes only what the call paused.
                        playFlagCall = true;
                    }
                } else if (state == TelephonyManager.CALL_STATE_IDLE && mVideoPreviewRenderer != null
                        && playFlagCall) {
                    // false goes with resuming, the opposite of the ringing path.
                    playIconFlag = false;
                    methodPlayPause();
                    mVideoPreviewRenderer.play();
                    playFlagCall = false;
                }
                super.onCallStateChanged(state, incomingNumber);
            }
        };

        // Started here rather than on resume so that sensors are registered as soon as the
        // renderer exists.
        if (mVideoPreviewRenderer != null) {
            mVideoPreviewRenderer.start();
            Trace.d(Trace.Tag.GL, "mVideoPreviewRenderer.start() called from onCreate() for registering sensors.");
        }
    }

    /**
     * True for both large and xlarge screen layouts, since the masked size values are ordered.
     */
    private boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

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

    /**
     * Toggles the capture panel. While the video plays, the capture buttons stay hidden even when
     * the panel is shown. A GONE panel matches neither branch and is left unchanged.
     */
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


    /**
     * The play button always fades over 300 ms. The top and bottom panels change only when flag
     * differs from mIsPanelVisibile, so repeated calls with the same value do nothing to them.
     */
    private void setPanelVisibility(Boolean flag) {


        View playStop = findViewById(R.id.ll_play);

        startAlphaAnimation(playStop, flag, 300);  //play and pause button only
        if (flag && !mIsPanelVisibile) {
            mIsPanelVisibile = true;

            // Duration 0 makes the slide instant. fillAfter holds the end position until
            // onAnimationEnd clears it, and setVisibility below then decides what stays on screen.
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

            // The bottom panel slides in from 600 px below while the top one comes from 350 px
            // above.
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
            // Hiding the panels also closes the view-switch layout so it is not left floating on
            // its own.
            if (mSwitchViewLayout.getVisibility() == View.VISIBLE) {

                mSwitchViewLayout.setVisibility(View.GONE);

            }


            if (llVolumeController.getVisibility() == View.VISIBLE) {

                // Any pending post of r is dropped and r is queued to run next, so it runs once
                // instead of waiting out an earlier delay.
                h.removeCallbacks(r);
                h.post(r);
            }


        }
    }

    /**
     * Exactly one of the two middle panels is visible after this call.
     */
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


    /**
     * params[0] must be the Bitmap and params[1] the output path string. After saving, the file is
     * scanned so the media provider lists it.
     */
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
            // onPostExecute runs on the UI thread, so the scan starts only after SaveImage has
            // returned.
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

    public void callTrim(String selectedFilePath) {
        Uri uri = Uri.fromFile(new File(selectedFilePath));
        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "callTrim() uri = " + uri);
        Intent trimIntent = new Intent(this, TrimActivity.class);
        trimIntent.putExtra("uri", uri);
        // Output always goes to this fixed directory on primary storage, whatever the source
        // location is.
        String outputPath = "/storage/emulated/0/DCIM/Gear 360/";

        trimIntent.putExtra("VIDEO_OUTPUT_PATH", outputPath);

        try {

            // Request code 1 is the value handled by onActivityResult.
            startActivityForResult(trimIntent, 1);
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    /**
     * On return from trim the GUI is rebuilt whatever the resultCode is. The capture panel state
     * saved in mCaputureVisibility is then restored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {

            case 1: {
                initgui();
                if (mCaputureVisibility) {
                    middlePanel.setVisibility(View.VISIBLE);
                    mTxtCenterPanelCapture.setVisibility(View.INVISIBLE);
                }

                // Capture buttons are removed while playing, matching ShowCaptureButtons.
                if (mIsVideoPlaying) {
                    findViewById(R.id.btn_capture_left).setVisibility(View.GONE);
                    findViewById(R.id.btn_capture_right).setVisibility(View.GONE);

                }

                break;
            }
        }

    }

    private Context mContext;

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {

        // Receivers and the observer registered here belong to the resumed state. Each
        // registration has to be matched by an unregister before the next resume, or it stacks up.
        registerBroadcastReceiverForStatusBar();

        ContentResolver resolver = getContentResolver();
        //register auto rotation on/off  Settings.System.ACCELEROMETER_ROTATION
        resolver.registerContentObserver(Settings.System.getUriFor("accelerometer_rotation"), true, contentObserver);
        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "onResume() enter");
        // The mDNIe runnable runs 1200 ms after resume instead of at once.
        mMdnieManageHandler.postDelayed(mMdnieManagerRunDelay, 1200);

        CheckLastInput.getInstance().setAlwaysLastInput(true);

        mActivityOnPauseFlag = false;
        TelephonyUtil.listen(mContext, phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

        // The view-mode switch is offered only for dual-lens media.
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
        // super.onResume runs here, after the headset receiver is registered and before the
        // Bluetooth and other receivers.
        super.onResume();
        mIsTaped = false;


        this.registerReceiver(mBluetoothHeadsetONOFFReciever, new IntentFilter("android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED"));

        registerBroadcastReceiver();


        applyShowButtonShape();


        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "onResume() exit");
        // The flag is consumed before methodPlayPause, so playback that was running when the
        // activity paused restarts only once.
        if (mIsOnPausePlaying) {
            mIsOnPausePlaying = false;
            methodPlayPause();
        }
    }

    /**
     * Both button rows get the plain ripple and the variant with button shapes; which one applies
     * is decided by AddShowButtonShape.
     */
    private void applyShowButtonShape() {

        AddShowButtonShape.getInstance().addToLinearLayout((LinearLayout) findViewById(R.id.ll_motion),

                getApplicationContext().getDrawable(R.drawable.ripple_effect_rect),
                getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_with_sbs));
        AddShowButtonShape.getInstance().addToLinearLayout((LinearLayout) findViewById(R.id.ll_switch),

                getApplicationContext().getDrawable(R.drawable.ripple_effect_rect),
                getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_with_sbs));
    }


}
