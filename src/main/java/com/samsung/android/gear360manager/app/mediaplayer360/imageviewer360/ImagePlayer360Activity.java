/*
 * Shows one 360-degree still image full-screen through a GLSurfaceView and GlImageRenderer, with
 * several view modes, pinch zoom, drag rotation or panning, fling inertia, motion-sensor viewing,
 * frame capture and a VR hand-off. Start-up runs in a fixed order: onCreate launches
 * PermissionActivityImagePlayer, its RESULT_OK reply calls fakeOnCreate, and fakeOnCreate resolves
 * the file path and then calls initGui either at once or after a media scan has produced a
 * DatabaseMedia row. initGui decodes the bitmap, inflates the player layout into the placeholder
 * layout, wires the buttons and creates the GL surface. onTouch edits angle and translate fields
 * and pushes them into the renderer, while ScaleDetectorListener and GestureListener handle pinch,
 * fling and taps. The renderer is handed mHandler, whose MyImagePlayer360Handler reacts to
 * numbered messages; several static fields and the "image_player_typeface" preference outlive one
 * instance.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.imageviewer360;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.vr.sdk.widgets.pano.VrPanoramaEventListener;
import com.google.vr.sdk.widgets.pano.VrPanoramaView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.gearvr.HybridVrDisplayInfo;
import com.samsung.android.gear360manager.app.mediaplayer360.PermissionActivityImagePlayer;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Front;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Panorama;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Rear;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Sphere;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.CheckLastInput;
import com.samsung.android.gear360manager.util.CustomMediaScannerConnectionClient;
import com.samsung.android.gear360manager.util.MultiWindowUtil;
import com.samsung.android.gear360manager.util.TextUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.util.VrUtil;
import com.samsung.android.gear360manager.view.CustomToastView;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import com.samsung.android.meta360.XmpUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Serves as the touch listener of the GL surface and the click listener of the bar buttons. Most
 * state is held in instance fields that onTouch, ScaleDetectorListener and the view-mode handlers
 * read and write in turn, so a change to one of them has to be checked against all three paths.
 */
public class ImagePlayer360Activity extends BaseGalleryActivity implements View.OnTouchListener, View.OnClickListener{
    /**
     * Converts fling velocity into the angle increment given to updateAngles on each animation
     * step; a velocity of 1000 becomes 0.0009.
     */
    private static final float INERTIA_MUL = 9e-07f;
    private static final String KEY_MEDIA_PATH = "KEY_MEDIA_PATH";
    public static final float MAX_SCALE_LIMIT = 4.0f;
    /**
     * Inertia stops once a velocity times INERTIA_MUL drops below this value, which means a
     * velocity under about 1.11.
     */
    private static final float MIN_MOVE = 1e-06f;
    /**
     * Degrees turned per pixel of drag at zoom 1. onTouch divides it by mSizeCoef, so a 50 px drag
     * turns 10 degrees at zoom 1 and 5 degrees at zoom 2.
     */
    private static final float TOUCH_SCALE_FACTOR = 0.2f;
    private Trace.Tag TAG = Trace.Tag.IMAGE_360_VIEWER;
    private View mProgressBar;
    /**
     * Static, so it holds the touch state of whichever instance last handled a touch. It is set on
     * ACTION_DOWN and cleared on ACTION_UP.
     */
    public static boolean mIsTouchedDown;
    /**
     * Static capture bookkeeping. MyImagePlayer360Handler sets the flag and increments the count
     * each time message 14 arrives.
     */
    public static boolean mIsImagePlayerScreenCaptured;
    public static int mImagePlayerScreenCapturedCount;
    private VrPanoramaView mVrPanoWidgetView;
    public ViewMode mViewMode;
    private View topPanel;
    private View topPanelButton;
    private View bottomPanelButton;
    private View vrAndresetView;
    DatabaseMedia mCurrentMedia;
    float rightX;
    float x;
    float y;
    float downY;
    float initialDistance;
    private float mAngleX;
    private float mAngleY;
    private float mPreviousX;
    private float mPreviousY;
    private float mTranslateX;
    private float mTranslateY;
    private float mTranslatePanoramaX;
    /**
     * Right edge, in pixels, of the zoomed content, tracked during pinches in PANORAMA and SEG
     * modes. The 1440 and 720 start values are replaced from mDeviceWidth in initGui,
     * onConfigurationChanged and the mode switches.
     */
    public float mRightPointX = 1440.0f;
    public float mTempRightPointX = 1440.0f;
    public float tempRightHalf = 720.0f;
    private boolean mFrontFlag;
    private boolean mDown;
    /**
     * Starts at half the screen width and is moved by mSoron each time a pinch is rebased, at the
     * end of a pinch or when a zoom-out turns back into a zoom-in.
     */
    float mAxisPoint;
    float mCurrentWidth, mTempCurrentWidth;
    public boolean mInsideZoomOut;
    public boolean outSideAppCall;
    public boolean isInsideAppCall;
    public static final String MY_PREFS_NAME_IMAGE = "MyPrefsFileImage";
    public static long mScreenRecordCountImage = 1;
    public boolean mBlurVisible;
    Handler mDelayHandler = new Handler();
    private boolean mIsOpenFileStandalone;
    private boolean mPhoneTabNonStichedImage;
    private GestureDetector gestureDetector;
    private ScaleGestureDetector scaleGestureDetector;
    boolean right;
    boolean bottom;
    boolean isTouched;
    float previousTranslateValue;
    float mSoron;
    float mPreviousSoron;
    /**
     * Zoom level at the start of the current zoom-in run. onScale multiplies its shifts by
     * mSizeCoef minus this value, so this value is the base the shift is measured from.
     */
    float mPreviousScale = 1.0f;
    float prevSoron;
    /**
     * Zoom level of the last accepted onScale step. A new step counts as zoom in or zoom out only
     * when mSizeCoef differs from it by more than 0.01.
     */
    float tempPreviousScale;
    public boolean mViewFront = true;
    public boolean mInitialViewFront = true;
    float currentDistance;
    int deviceWidth;
    int deviceHeight;
    /**
     * Copied from mDeviceWidth and mDeviceHeight when the instance is built, before initGui
     * refreshes the device size. onTouch re-reads both at the start of every event before using
     * them.
     */
    int width = mDeviceWidth;
    int height = mDeviceHeight;
    /**
     * Set false by onScaleBegin and back to true by message 300, which onTouch posts 100 ms after
     * the last finger lifts. While it is false, drags neither rotate nor pan and single-finger
     * events skip the gesture detector.
     */
    boolean onScaleEndFlag = true;
    /**
     * True while the two pinch fingers lie on opposite sides of the screen's vertical centre line.
     * In that case onScale leaves the PANORAMA pinch shift unchanged.
     */
    public boolean mTwoFingersTwoPortion;
    /**
     * Starts true. initGui replaces it with whether the decoded image is exactly twice as wide as
     * it is high; the value decides the start angle and whether the bottom panel takes part in tap
     * toggling.
     */
    private boolean dualLens = true;
    private float mVelX;
    private float mVelY;
    float tempY;
    float tempX;
    /**
     * Midpoint of the two pinch fingers, written by onTouch on ACTION_MOVE. ScaleDetectorListener
     * reads it as the zoom focus; curY, mNewDist, dx and dy are written alongside it as statics.
     */
    public static float curX;
    public static float curY;
    public static float mNewDist;
    public static float dx;
    public static float dy;
    /**
     * Static capture request. The capture button and the overflow capture item set it and then
     * request one GL frame.
     */
    public static boolean mScreenCaptureEnable;
    private GoogleVrImageLoaderTask mGoogleVrImageLoaderTask;
    private long mPrevTime;
    private GlImageRenderer mImageRenderer;
    public TextView mReset;
    public TextView mVrTextView;
    private View bottomPanel;
    /**
     * Local copy of the renderer's zoom factor, refreshed on ACTION_DOWN and on each pinch step.
     * Every drag step is divided by it, so panning and rotation slow down as zoom grows.
     */
    private float mSizeCoef;
    public boolean isZooming = false;
    /**
     * Lowest zoom a pinch can reach: 1 in most modes and 1.13 after on360ViewModeSelected.
     */
    public float mScaleLowerLimit = 1;
    private Context mContext;
    public static final int PERMISSION_REQUEST_CODE_FROM_IMAGE_PLAYER = 8989;
    /**
     * Font scale captured in initGui. mBroadcastReceiver finishes the activity when a
     * configuration change reports a different scale.
     */
    private static float mAppFontScale;
    private Dialog mVrDialog;

    private GLSurfaceView mGlSurfaceView;
    /**
     * Set at the end of initGui. For an in-app call, progressStateChanged uses it so that hiding
     * the progress view and starting the sensors happen once, on the first GONE after start-up.
     */
    private boolean mInitial;
    private Toast mCustomToast;
    private View mCustomToastView;
    /**
     * Set by GoogleVrEventListener. Once it is true, the dialog's other-VR option shows the
     * already-loaded image instead of starting another GoogleVrImageLoaderTask.
     */
    private boolean mGoogleVrLoadImageSuccessful;
    private VrPanoramaView.Options mPanoOptions = new VrPanoramaView.Options();
    private Bitmap mCapturedBmp;
    public Handler mHandler;

    private ImageView rotateButton;
    /**
     * Whether the top and bottom panels are shown. Single taps flip it, and the switch and
     * motion-view buttons act only while it is true.
     */
    private boolean panelVisibility = true;
    private LinearLayout mllImagePicker, mllSave;
    /**
     * Weak, so getInstance does not keep a destroyed activity alive. It is set in onCreate and
     * cleared in onDestroy.
     */
    private static WeakReference<ImagePlayer360Activity> ml_obj;
    //mdnie manager
    private MdnieManagerWrapper mMdnieManagerWrapper;
    private TextView mMotionViewButton;
    private ImageView mMenu;
    private LinearLayout mMoreMenu2;
    private RelativeLayout.LayoutParams mMoreMenu2LayoutParam;
    private RelativeLayout mSwitchViewLayout;
    private View mDualView;
    private View mPanoramaView;
    private View m360View;
    private View mRoundView;
    private View mStretchedView;
    private ListPopupWindow popupWindow;
    /**
     * Last Surface rotation seen by getScreenRotationOnPhone. It is used only to log a rotation
     * once when it changes.
     */
    private int mPreviousDisplayRotation = 0;

    /**
     * Returns the instance registered in onCreate. It returns null after onDestroy has cleared the
     * reference or after the garbage collector has reclaimed the activity.
     */
    public static synchronized ImagePlayer360Activity getInstance() {
        if(ml_obj != null) {
            return ml_obj.get();
        } else {
            return null;
        }
    }
    private TextView mTvList;
    private LinearLayout mllSwitchMode;
    private ImageView mBtnList;
    /**
     * Switches the bottom bar to the two-slot, end-aligned layout that initGui uses for media that
     * is already downloaded. It also drops the GalleryFragment link that the save button set.
     */
    public void saveComplete() {
        mllSave.setVisibility(View.GONE);
        mllImagePicker.setWeightSum(2);
        mllImagePicker.setGravity(Gravity.END);
        GalleryFragment.imagePlayerActivity = null;
    }
    /**
     * Result code that stopVideoPlayer hands to setResult before finishing.
     */
    private final int CAPTURE_IMAGE_RESULT_CODE = 8569;

    public boolean isPhoneTabNonStichedImage() {
        return mPhoneTabNonStichedImage;
    }

    /**
     * Reads the DATA column of the first row for the URI. It returns an empty string when the
     * query gives no cursor and null when any step throws; fakeOnCreate treats both results as a
     * missing path.
     */
    public static String getRealPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = { MediaStore.Images.Media.DATA };
            cursor = context.getContentResolver().query(contentUri,  proj, null, null, null);

            String path = "";
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(
                        MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            }
            return path;
        } catch (Exception e) {
            Trace.e(e);
        } finally {
            // The cursor is closed in finally, so every return and exception path releases it.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Cancels the previous toast first, so a second save replaces the message on screen instead of
     * queueing behind it.
     */
    private void setCustomToastAndShow(String msg) {
        if (mCustomToast != null) {
            mCustomToast.cancel();
            mCustomToast = null;
        }
        // The toast is built from the application context but inflates its custom layout from this
        // activity.
        mCustomToast = new Toast(getApplicationContext());
        mCustomToastView = CustomToastView.getLayout(this);
        TextView text = (TextView) mCustomToastView.findViewById(R.id.rvf_toast_text);
        text.setText(msg);
        mCustomToast.setView(mCustomToastView);
        mCustomToast.setDuration(Toast.LENGTH_LONG);
        mCustomToast.show();
    }

    /**
     * Second stage of start-up, called from onActivityResult once PermissionActivityImagePlayer
     * reports RESULT_OK. It picks the path from the KEY_MEDIA_PATH extra first and falls back to
     * the intent's data URI converted to a file path. It then chooses between building the screen
     * directly and waiting for a media scan.
     */
    public void fakeOnCreate() {
        Trace.d(Trace.Tag.GL, "fakeOnCreate() Called");
        mContext = this.getApplicationContext();
        isZooming = false;
        // Keeps the screen on while the image is shown; onDestroy clears the flag.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        Bundle extras = getIntent().getExtras();
        Uri imageUri = getIntent().getData();

        // check whether we are opening an image as an intent from somewhere else
        if (extras == null && imageUri == null) {
            Trace.d(Trace.Tag.GL, "finish() imageUri = null && extras = null");
            overridePendingTransition(0, 0);
            // finish only requests the close; the method carries on with the steps below on this
            // path too.
            finish();
        } else {
            String path = null;
            if(extras != null) {
                path = extras.getString(KEY_MEDIA_PATH);
                // Standalone files and unstitched phone-tab images arrive as boolean extras. Both
                // default to false when absent.
                mIsOpenFileStandalone = extras.getBoolean("KEY_OPEN_FILE_STANDALONE", false);
                mPhoneTabNonStichedImage = extras.getBoolean("KEY_OPEN_FILE_PHONE_TAB_UNSTITCHED", false);
                Trace.d(TAG,"mIsOpenFileStandalone "+mIsOpenFileStandalone + " mPhoneTabNonStichedImage "+mPhoneTabNonStichedImage);
            }
            if (path != null) {
                mSelectedFilePath = path;
            } else if (imageUri != null && mContext != null) { // check whether we are opening an image as an intent from somewhere else
                outSideAppCall = true;
                // Imported files needs this real path, so convert uri to reale file path
                mSelectedFilePath = getRealPathFromUri(mContext, imageUri);
                // An empty or null resolved path means the media store had no usable row, so the
                // activity closes.
                if (TextUtils.isEmpty(mSelectedFilePath)) {
                    Trace.d(Trace.Tag.GL, "finish() mSelectedFilePath = null");
                    finish();
                    overridePendingTransition(0, 0);
                }
            } else {
                Trace.d(Trace.Tag.GL, "finish() imageUri = null");
                overridePendingTransition(0, 0);
                finish();
            }
        }

        // Standalone opens check that the file still exists and show a short toast before
        // finishing. A failure during the check is only logged.
        if(mIsOpenFileStandalone) {
            try {
                if(!new File(mSelectedFilePath).exists()) {
                    if(mContext !=null) {
                        Toast.makeText(mContext, R.string.SS_FILE_NOT_FOUND, Toast.LENGTH_SHORT).show();
                    }
                    finish();
                }
            }catch (Exception e){
                Trace.d(Trace.Tag.IMAGE_360_VIEWER,"Cannot check file existance "+e.getMessage());
            }
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Placeholder layout. initGui later inflates the real player layout into its
        // image_player_main_fake_include container.
        setContentView(R.layout.image_player_layout_fake);

        mProgressBar = findViewById(R.id.mProgressBar);

        if (!mIsOpenFileStandalone) {
            // check whether we are not opening an image as an intent from somewhere else
            if (AppGalleryActivity.getInstance() != null && AppGalleryActivity.getInstance().mIsInsideAppCall) {
                isInsideAppCall = true;
                mProgressBar.setVisibility(View.VISIBLE);
                progressStateChanged(View.VISIBLE);
            }
        }

        // Created before initGui because initGlSurfaceView passes it to the renderer.
        mHandler = new MyImagePlayer360Handler(this);
        // A nonzero stored typeface hash means another instance stored one and onDestroy has not
        // yet reset it, so this instance finishes. Otherwise it stores the current default
        // typeface hash for mBroadcastReceiver to compare later and builds the screen
        // synchronously.
        if (AppGalleryActivity.getInstance() != null && AppGalleryActivity.getInstance().mIsInsideAppCall) {
            int typeface = CMSharedPreferenceUtil.getInteger(mContext, "image_player_typeface", 0);
            if (typeface != 0) {
                Trace.d(Trace.Tag.GL, "==> A : Image Player Destroy Again : Typeface Mismatch : " + Typeface.DEFAULT.hashCode());
                finish();
            } else {
                Trace.d(Trace.Tag.GL, "==> A : Default TypeFace Hash : " + Typeface.DEFAULT.hashCode());
                CMSharedPreferenceUtil.put(mContext, "image_player_typeface",
                        Typeface.DEFAULT.hashCode());
                initGui();
            }
        } else {
            // Outside the in-app flow, the GUI is built only after the media scanner has indexed
            // the file and returned a row for it.
            mediaFileScan(mSelectedFilePath);
        }
    }

    /**
     * First stage of start-up. It sets the placeholder layout so MultiWindowUtil can process the
     * window, then the player layout, registers the instance and asks
     * PermissionActivityImagePlayer for permissions. Everything that needs the file waits for
     * onActivityResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Trace.d(Trace.Tag.GL, "onCreate() Called");
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mIsPlayerPreviousActvity = true;
        isInsideAppCall = false;

        // Kept for the content-mode switches in onResume and onPause.
        mMdnieManagerWrapper = MdnieManagerWrapper.create(this.getApplicationContext());

        setContentView(R.layout.image_player_layout_fake);
        MultiWindowUtil.processMultiWindow(this);
        setContentView(R.layout.activity_image_player);
        ml_obj = new WeakReference<>(this);
        // asking permissions in different class bacause if permissions are not given by user then fake oncreate will not call at all.
        // now in fake oncreate we dont need permission checking. so this much unusual way we are doing.
        Intent intent = new Intent(this, PermissionActivityImagePlayer.class);
        // The request code is matched in onActivityResult, which either continues with
        // fakeOnCreate or finishes.
        startActivityForResult(intent, PERMISSION_REQUEST_CODE_FROM_IMAGE_PLAYER);

        // Looked up from the layout set just above. The VR dialog and onDestroy use this
        // reference.
        mVrPanoWidgetView = (VrPanoramaView) findViewById(R.id.pano_view);
    }

    /**
     * Shows or hides the progress view through runOnUiThread, so callers may be on any thread. For
     * an in-app call, VISIBLE only records mBlurVisible. The first non-VISIBLE call after initGui
     * hides the view and starts the sensors; later ones only clear mBlurVisible.
     */
    public void progressStateChanged(final int visible) {
        if (isInsideAppCall) {
            if (visible == View.VISIBLE) {
                mBlurVisible = true;
            } else {
                try {
                    if (mInitial) {
                        mInitial = false;
                        if (mProgressBar != null) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    mProgressBar.setVisibility(visible);
                                }
                            });
                        }
                        startSensor();
                    }
                    mBlurVisible = false;
                } catch (Exception e) {
                    Trace.d("blurRobin","Exception :" +e.toString());
                }
            }
        } else {
            if (mProgressBar != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressBar.setVisibility(visible);
                    }
                });
            }
        }
    }

    /**
     * Builds the player screen once the file path is known. In order, it refreshes the device size
     * and zoom bookkeeping, inflates the player layout, configures the buttons for the current
     * tab, decodes the image to learn its shape, creates the GL surface and gesture detectors, and
     * finally applies cutout padding and shows the panels.
     */
    private void initGui() {
        Trace.d(Trace.Tag.GL, "initGui() Called");
        updateDeviceWidthHeightInfo();
        // Pinch bookkeeping starts at full width with no zoom, matching a renderer at zoom 1.
        mCurrentWidth = mDeviceWidth;
        mAxisPoint = mDeviceWidth / 2f;
        mRightPointX = mDeviceWidth;
        mTempRightPointX = mDeviceWidth;
        tempRightHalf = mDeviceWidth / 2f;
        mAppFontScale = getResources().getConfiguration().fontScale;

        try {
            // The sphere, panorama, front and rear objects are created once per process behind an
            // inherited flag, and later instances reuse them. Exceptions here are swallowed.
            if (!mThreeSixtyObjectInitializeOnce) {
                mThreeSixtyObjectInitializeOnce = true;
                mEarth = new Sphere();
                mPanorama = new Panorama();
                mFront = new Front();
                mRear = new Rear();
            }
        } catch (Exception ex) {
        }
        // Read here and also updated by onConfigurationChanged and getScreenRotationOnPhone.
        // onTouch uses it to pick the vertical pan limits.
        mOrientationPortrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        scaleGestureDetector = new ScaleGestureDetector(ImagePlayer360Activity.this, new ScaleDetectorListener());
        Trace.d(TAG, "==>Image 360 player XML GUI LOAD START >>> : " + System.nanoTime());
        try {
            // The player layout goes into the placeholder's container. If inflation fails, the
            // whole content view is replaced instead.
            LayoutInflater inflater = LayoutInflater.from(ImagePlayer360Activity.this);
            View inflatedLayout = inflater.inflate(R.layout.activity_image_player, null, false);
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.image_player_main_fake_include);
            rl.addView(inflatedLayout);
        } catch (Exception exp) {
            Trace.d(TAG, "==>Image 360 player Layout Inflate Problem : Ex : " + exp.getMessage());
            setContentView(R.layout.activity_image_player);
        }
        Trace.d(TAG, "==>Image 360 player XML GUI LOAD END >>> : " + System.nanoTime());
        mllSave = (LinearLayout) findViewById(R.id.ll_save);
        mllImagePicker = (LinearLayout) findViewById(R.id.img_picker);

        VoiceAssistantUtil.setButton(getApplicationContext(), findViewById(R.id.ll_save), new int[] {R.string.SS_SAVE_OPT});
        VoiceAssistantUtil.setButton(this, mMotionViewButton, new int[]{R.string.TS_MOTION_VIEW_BUTTON_ABB});

        initMotionViewButton();

        if (AppGalleryActivity.getInstance() != null) {
            Trace.d(TAG, "ImagePlayerActivity, selected Tab: " + AppGalleryActivity.selectedTab);
            // On the action-cam tab, the save button is hidden for standalone or
            // already-downloaded media, which leaves two slots aligned to the end. Otherwise it is
            // shown, with three centred slots; saveComplete later switches to the two-slot form.
            if (AppGalleryActivity.selectedTab == Tab.TAB_ACTIONCAM) {
                DatabaseMedia media = AppGalleryActivity.getInstance().mMedia;

                if (mIsOpenFileStandalone || (media != null && media.isDownloaded())) {
                    mllSave.setVisibility(View.GONE);
                    mllImagePicker.setWeightSum(2);
                    mllImagePicker.setGravity(Gravity.END);
                } else {
                    mllSave.setVisibility(View.VISIBLE);
                    mllImagePicker.setWeightSum(3);
                    mllImagePicker.setGravity(Gravity.CENTER);
                }

                String path = ImagePlayer360Activity.mSelectedFilePath;
                Trace.d(TAG, "mSelectedPath: " + path);
                // Files whose path contains a cache folder get no details button.
                if (path.contains("/cache/")) {
                    findViewById(R.id.btn_details).setVisibility(View.GONE);
                }
            }
        }

        topPanel = findViewById(R.id.ll_top_panel);
        bottomPanel = findViewById(R.id.bottompanel);
        topPanelButton = findViewById(R.id.ll_top_panel_button);
        bottomPanelButton = findViewById(R.id.ll_bottom_panel_button);
        vrAndresetView = findViewById(R.id.vr_and_reset_view_layout);

        mllSwitchMode = (LinearLayout) findViewById(R.id.ll_switch);
        mBtnList = (ImageView) findViewById(R.id.btn_list);
        mTvList = (TextView) findViewById(R.id.tv_list);
        mBtnList.setImageResource(R.drawable.gallery_ic_detail_vr);
        mTvList.setText(R.string.TS_360_VIEW_BUTTON_ABB);
        VoiceAssistantUtil.setButton(this, mllSwitchMode, new int[]{R.string.SS_360_DEGREE_VIEW_TBOPT});

        mMoreMenu2 = (LinearLayout) findViewById(R.id.ll_overflow_menu2);
        mSwitchViewLayout = (RelativeLayout) findViewById(R.id.switch_view_layout);
        mMoreMenu2LayoutParam = (RelativeLayout.LayoutParams) mMoreMenu2.getLayoutParams();
        mSwitchViewLayout.setVisibility(View.GONE);
        mMenu = (ImageView) findViewById(R.id.Iv_3_dots);
        VoiceAssistantUtil.set(getApplicationContext(), mMenu, R.string.SS_MORE_OPTIONS_TTS);
        mMenu.setOnClickListener(mMenuClicked);
        mDualView = findViewById(R.id.view_mode_popup_dual_view);
        mPanoramaView = findViewById(R.id.view_mode_popup_panoramic_view);
        m360View = findViewById(R.id.view_mode_popup_360_view);
        mRoundView = findViewById(R.id.view_mode_popup_round_view);
        mStretchedView = findViewById(R.id.view_mode_popup_stretch_view);

        mDualView.setOnClickListener(mViewModeClicked);
        mPanoramaView.setOnClickListener(mViewModeClicked);
        m360View.setOnClickListener(mViewModeClicked);
        mRoundView.setOnClickListener(mViewModeClicked);
        mStretchedView.setOnClickListener(mViewModeClicked);

        final TextView capture = (TextView) findViewById(R.id.tv_capture_view);
        VoiceAssistantUtil.setButton(getApplicationContext(), capture, new int[]{R.string.SS_SAVE_AS_STANDARD_PICTURE_OPT_ABB});

        TextUtil.applyUpToLargeTextLevel(getApplicationContext(), capture);
        capture.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Save_As_Standard_Picture_360_PHOTO_VIEWER,
                mContext, mMenuClicked));

        // A long press on the menu icon shows a hint for 2 seconds. Returning false leaves the
        // long press unconsumed.
        mMenu.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                findViewById(R.id.ll_img_More_option_toast).setVisibility(View.VISIBLE);
                mMenu.postDelayed(new Runnable() {
                    public void run() {
                        findViewById(R.id.ll_img_More_option_toast).setVisibility(View.GONE);
                    }
                }, 2000);

                return false;
            }
        });

        mReset = (TextView) findViewById(R.id.reset_view_button);
        mVrTextView = (TextView) findViewById(R.id.vr_view_button);

        VoiceAssistantUtil.setButton(getApplicationContext(), mReset, new int[]{R.string.TS_RESET_VIEW_BUTTON_ABB});
        VoiceAssistantUtil.setButton(getApplicationContext(), mVrTextView, new int[]{R.string.DREAM_VIEW_IN_VR_BUTTON20});

        mReset.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Reset_View_360_Viewer, this, this));
        mVrTextView.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Vr_View_360_Viewer, this, this));

        // On the phone tab with a VR app installed, the VR button and overflow menu are shown and
        // capture moves into the overflow. Otherwise capture sits directly in the bar and the
        // overflow icon is hidden.
        if (selectedTab == Tab.TAB_PHONE && VrUtil.isVrAppInstalled(getApplicationContext())) {
            mVrTextView.setVisibility(View.VISIBLE);
            mMenu.setVisibility(View.VISIBLE);
            capture.setVisibility(View.GONE);
        } else {
            mMenu.setVisibility(View.GONE);
            capture.setVisibility(View.VISIBLE);
        }

        findViewById(R.id.ll_switch).setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_View_Mode_360_Viewer,
                this, this));
        mllSave.setOnClickListener(this);
        findViewById(R.id.btn_details).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        VoiceAssistantUtil.setButton(this, findViewById(R.id.btn_back), new int[] {R.string.SS_NAVIGATE_UP_T_TTS});

        try {
            Trace.d(Trace.Tag.MEDIA_VIEWER, "Image filepath: " + mSelectedFilePath);
            // A 5792 by 2896 image gives dualState true, while 1920 by 1080 gives false. A failed
            // decode leaves the bitmap null and dualState false.
            mCapturedBmp = decodeFile(mSelectedFilePath);

            boolean dualState = mCapturedBmp != null && (mCapturedBmp.getWidth() == 2 * mCapturedBmp.getHeight());

            dualLens = dualState;

            Trace.d(Trace.Tag.MEDIA_VIEWER, "Image state: " + dualState);

            if (outSideAppCall) {        //for outside appcall
                outSideAppCall = false;
            }

        } catch (Exception ex) {
            Trace.e(TAG,ex.getMessage());
        }

        // The inherited width and height fields keep their previous values when decoding failed.
        if (mCapturedBmp != null) {
            mWidth = mCapturedBmp.getWidth();
            mHeight = mCapturedBmp.getHeight();
        }

        initGlSurfaceView();
        mInitial = true;
        gestureDetector = new GestureDetector(getApplicationContext(), new GestureListener());
        // Dual-lens images start with the view turned to angle Y 180 and record that the initial
        // view faces the front. onDestroy compares these flags before writing the orientation
        // metadata.
        if (dualLens) {
            mInitialViewFront = true;
            mViewFront = true;
            if (mImageRenderer != null) {
                mImageRenderer.setAngleY(180);
            }
        }

        String savedCount =null;
        try {
            SharedPreferences prefs = getSharedPreferences(MY_PREFS_NAME_IMAGE, MODE_PRIVATE);
            // The stored count is read only when a "text" entry exists. A value that does not
            // parse is logged, and the static count keeps its current value, which starts at 1.
            if (null != prefs.getString("text", null)){
                savedCount = prefs.getString("mScreenRecordCount", "0");
            }
            if (null != savedCount) {
                mScreenRecordCountImage = Long.parseLong(savedCount);
            }
        } catch (NumberFormatException e) {
            Trace.e(e);
        }
        // The cutout listener re-pads the VR and reset row and the switch panel whenever
        // orientation changes on a display with a cutout.
        implementCutout(topPanel, bottomPanel, topPanelButton, bottomPanelButton, new BaseGalleryActivity.OrientationChangedWithCutoutListener() {
            @Override
            public void onOrientationChangedWithCutout(int cutoutSize, int rotation) {
                adjustVrAndResetViewWithCutout(cutoutSize, rotation);
                adjustSwitchPanelWithCutout(cutoutSize, rotation);
            }
        });
        topPanel.setVisibility(View.VISIBLE);
        vrAndresetView.setVisibility(View.VISIBLE);

    }

    /**
     * Builds the VR choice dialog each time it is opened. The first option is made visible only
     * when a VR app is installed, and dismissing the dialog restores the VR button that onClick
     * hid.
     */
    private void showVrDialog() {
        Trace.d(TAG, "showVrDialog in ImagePlayer");

        mVrDialog = new Dialog(ImagePlayer360Activity.this);
        mVrDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mVrDialog.setContentView(R.layout.vr_popup_custom);
        final LinearLayout view_in_gearvr = (LinearLayout) mVrDialog.findViewById(R.id.ll_gear_vr);
        LinearLayout view_in_other_vr = (LinearLayout) mVrDialog.findViewById(R.id.ll_other_vr);

        if (VrUtil.isVrAppInstalled(getApplicationContext())) {
            view_in_gearvr.setVisibility(View.VISIBLE);
        }
        mVrDialog.show();

        view_in_gearvr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Trace.d(TAG, "View in GearVR");
                if (mVrDialog.isShowing()) {
                    mVrDialog.dismiss();
                }

                // The original path of the scanned DatabaseMedia wins; without a scan result, the
                // selected file path is used.
                final String path;
                if (mCurrentMedia != null) {
                    path = mCurrentMedia.getOriginalPath();
                } else {
                    path = mSelectedFilePath;
                }

                // Hands the path and two fixed numeric arguments to VrUtil, which opens the
                // installed VR app.
                VrUtil.startGearVR(ImagePlayer360Activity.this, path, 2, 0);
            }
        });

        view_in_other_vr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Trace.d(TAG, "View in Other VR");
                if (mVrDialog.isShowing()) {
                    mVrDialog.dismiss();
                }

                // The embedded panorama widget is shown and resumed over the GL view, with a
                // listener that records whether loading worked.
                mVrPanoWidgetView.setVisibility(View.VISIBLE);
                mVrPanoWidgetView.resumeRendering();
                mVrPanoWidgetView.setEventListener(new GoogleVrEventListener());

                String filePath = mSelectedFilePath;
                Uri resourceUri = Uri.fromFile(new File(filePath));

                // The bitmap is decoded off the UI thread only when no earlier load succeeded.
                if (!mGoogleVrLoadImageSuccessful) {
                    mGoogleVrImageLoaderTask = new GoogleVrImageLoaderTask();
                    mGoogleVrImageLoaderTask.execute(Pair.create(resourceUri, mPanoOptions));
                }
                // Display mode 3 is the value GoogleVrEventListener tests for; any other mode
                // reported back closes the widget again.
                mVrPanoWidgetView.setDisplayMode(3);
                mVrPanoWidgetView.setFullscreenButtonEnabled(false);
                mVrPanoWidgetView.setInfoButtonEnabled(false);
                mVrPanoWidgetView.setKeepScreenOn(true);
                mVrPanoWidgetView.setTransitionViewEnabled(false);
            }
        });

        mVrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Trace.d(TAG, "mVrDialog.onDismiss()");
                mVrTextView.setVisibility(View.VISIBLE);
            }

        });
    }

    /**
     * True only when the button is both enabled and activated. SEG, PANORAMA and ROUND modes
     * disable the button, so they count as off even if it is still activated.
     */
    public boolean isMotionViewOn() {
        return mMotionViewButton != null && mMotionViewButton.isEnabled() && mMotionViewButton.isActivated();
    }

    /**
     * The button starts enabled but not activated, so motion view is off until the user taps it.
     */
    private void initMotionViewButton() {
        mMotionViewButton = (TextView) findViewById(R.id.motion_view_button);
        VoiceAssistantUtil.setButton(this, mMotionViewButton, new int[]{R.string.TS_MOTION_VIEW_BUTTON_ABB});
        mMotionViewButton.setOnClickListener(this);
        mMotionViewButton.setEnabled(true);
        mMotionViewButton.setActivated(false);
    }

    /**
     * Creates an OpenGL ES 2 surface with 8-bit RGBA, a 20-bit depth buffer and an 8-bit stencil,
     * and adds it to the surfaceLoad frame. This activity receives its touches, and the renderer
     * is given the activity and mHandler. initViewModeZoomRatio receives dualLens after the
     * renderer is attached.
     */
    private void initGlSurfaceView(){
        mGlSurfaceView = new GLSurfaceView(ImagePlayer360Activity.this);
        mGlSurfaceView.setEGLContextClientVersion(2);
        mGlSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 20, 8);
        mImageRenderer = new GlImageRenderer(ImagePlayer360Activity.this,mHandler);
        mGlSurfaceView.setRenderer(mImageRenderer);
        FrameLayout layout = (FrameLayout) findViewById(R.id.surfaceLoad);
        layout.addView(mGlSurfaceView);

        mGlSurfaceView.setOnTouchListener(this);
        mGlSurfaceView.requestRender();
        mImageRenderer.initViewModeZoomRatio(dualLens);
    }

    /**
     * Stores the fling velocities with the current time and posts the first animation step on the
     * surface's queue. Each step reposts itself, so the chain runs until both velocities reach
     * zero.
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
     * Adds the decay term to the speed, drops to zero if that flips the sign, and also drops to
     * zero below the MIN_MOVE threshold. Example: speed 1000 with delta -80 gives 920, which is
     * kept because 920 × 9e-7 = 0.000828 is above 1e-6. Speed 1.0 with delta -0.08 gives 0.92,
     * which becomes 0.
     */
    private float updateSpeed(float speed, float deltaTime) {
        float nextSpeed = speed + deltaTime;
        if (speed * nextSpeed < 0) {
            nextSpeed = 0;
        }
        return (Math.abs(nextSpeed) * INERTIA_MUL < MIN_MOVE) ? 0 : nextSpeed;
    }

    /**
     * Runs one inertia frame. The decay term is the velocity times the elapsed nanoseconds divided
     * by 2e8, so a 16 ms frame removes 8 percent. Example: velocity X 1000 over 16,000,000 ns
     * gives delta -80, new speed 920 and an angle step of 0.000828. A gap of more than 200 ms
     * flips the sign and stops the fling at once.
     */
    private void onAnimateStep() {
        if (mVelX != 0 || mVelY != 0) {
            mGlSurfaceView.requestRender();
            long curTime = System.nanoTime();
            float psiDelta = -mVelY * (curTime - mPrevTime) / 2E8f;
            float thetaDelta = -mVelX * (curTime - mPrevTime) / 2E8f;
            mVelX = updateSpeed(mVelX, thetaDelta);
            mVelY = updateSpeed(mVelY, psiDelta);
            mImageRenderer.updateAngles(mVelX*INERTIA_MUL, mVelY*INERTIA_MUL);
            mPrevTime = curTime;
            mGlSurfaceView.post(new Runnable() {
                @Override
                public void run() {
                    onAnimateStep();
                }
            });
        }
    }

    /**
     * True when no inertia is pending. GestureListener.onDown uses it to decide whether to stop a
     * fling.
     */
    public boolean isFinished() {
        return mVelX == 0 && mVelY == 0;
    }

    /**
     * Zeroing both velocities stops the chain, because the next posted onAnimateStep finds nothing
     * to do.
     */
    public void forceFinished(){
        mVelX = 0;
        mVelY = 0;
    }

    /**
     * Asks the media scanner to index the file under its MIME type. When the scan finishes, the
     * first row for the returned URI becomes mCurrentMedia and initGui runs on the UI thread. If
     * the query returns no cursor or no rows, initGui is not called from here.
     */
    public void mediaFileScan(String fullFilePath) {
        try {
            Trace.d(TAG, "mgk==> mediaFileScan "+fullFilePath);
            String mimeType = Utils.getMimeType(fullFilePath);
            CustomMediaScannerConnectionClient media = new CustomMediaScannerConnectionClient(getApplicationContext(),
                    fullFilePath, mimeType, new CustomMediaScannerConnectionClient.OnScanCompletedListener() {

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    Trace.d(Trace.Tag.GL, "onScanCompleted() Called");
                    // The scan callback does not arrive through this activity's UI thread, which
                    // is why initGui is posted with runOnUiThread.
                    Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null) {
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            mCurrentMedia = new DatabaseMedia(getApplicationContext(), cursor);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    initGui();
                                }
                            });
                        }
                        cursor.close();
                    }
                }
            });
            media.connectMediaScanner();
        } catch (Exception ex) {
            Trace.d(TAG,"===>>> jhamela hoise");
            Trace.e(ex);
        }
    }
    /**
     * Registers the locale and configuration receiver, keeps input tracking on, and switches the
     * MdnieManagerWrapper content mode to camera after 1200 ms; onPause removes that callback if
     * it has not run yet. It also restores the sensors and the button shape drawables.
     */
    @Override
    protected void onResume() {
        Trace.d(Trace.Tag.GL, "onResume() Called");
        super.onResume();
        registerBroadcastReceiver();
        CheckLastInput.getInstance().setAlwaysLastInput(true);
        mMdnieManageHandler.postDelayed(mMdnieManagerRunDelay, 1200);
        // Sensors resume only when motion view is both enabled and activated; otherwise the
        // rotation sensor alone resumes if it ran before the pause.
        if (isMotionViewOn()) {
            startSensor();
        } else if (mSensorStarted) {
            mImageRenderer.startRotationSensor();
        }
        applyShowButtonShape();
    }

    /**
     * Set by startSensor and cleared by stopSensor, but left alone by pauseSensor. This lets
     * onResume tell that sensors were running before the pause.
     */
    private boolean mSensorStarted;

    /**
     * Does nothing before initGui has created the renderer. Otherwise it starts the accelerometer
     * and rotation sensor and sets the renderer's static LinearSensorStart flag.
     */
    private void startSensor() {
        if (mImageRenderer != null) {
            mSensorStarted = true;
            GlImageRenderer.LinearSensorStart = true;
            mImageRenderer.startAcceleratometer();
            mImageRenderer.startRotationSensor();
        }
    }

    /**
     * Full stop used by back navigation and onDestroy. Unlike pauseSensor, it clears
     * mSensorStarted, so a later onResume will not restart the rotation sensor on its own.
     */
    private void stopSensor() {
        if (mImageRenderer != null) {
            mSensorStarted = false;
            mImageRenderer.destroyAcceleratormeter();
            mImageRenderer.stopMotionSensor();
            mImageRenderer.stopRotationSenor();
        }
    }

    /**
     * Stops the sensors while paused; onResume restarts them.
     */
    private void pauseSensor() {
        // mSensorStarted is left as it is here; onResume reads it to decide whether to restart the
        // rotation sensor.
        if (mImageRenderer != null) {
            mImageRenderer.stopMotionSensor();
            mImageRenderer.destroyAcceleratormeter();
            mImageRenderer.stopRotationSenor();
        }
    }

    /**
     * Gives each bar control a normal and a with-shape ripple drawable. It runs on every resume,
     * so the current shape setting is applied when the user returns.
     */
    private void applyShowButtonShape() {
        AddShowButtonShape.getInstance().addToRelativeLayout((RelativeLayout) findViewById(R.id.btn_back), getApplicationContext().getDrawable(R.drawable.basic_ripple), getApplicationContext().getDrawable(R.drawable.ripple_effect_white_with_sbs));
        AddShowButtonShape.getInstance().addToTextView((TextView) findViewById(R.id.btn_details), getApplicationContext().getDrawable(R.drawable.ripple_effect_white), getApplicationContext().getDrawable(R.drawable.ripple_effect_white_with_sbs));
        AddShowButtonShape.getInstance().addToTextView((TextView) findViewById(R.id.tv_capture_view), getApplicationContext().getDrawable(R.drawable.basic_ripple), getApplicationContext().getDrawable(R.drawable.ripple_effect_white_with_sbs));
        AddShowButtonShape.getInstance().addToImageView((ImageView) findViewById(R.id.Iv_3_dots), getApplicationContext().getDrawable(R.drawable.ripple_effect_white), getApplicationContext().getDrawable(R.drawable.ripple_effect_white_with_sbs));
        AddShowButtonShape.getInstance().addToLinearLayout((LinearLayout) findViewById(R.id.ll_save_click), getApplicationContext().getDrawable(R.drawable.basic_ripple_mask_on), getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_with_sbs));
        AddShowButtonShape.getInstance().addToLinearLayout((LinearLayout) findViewById(R.id.ll_switch_click), getApplicationContext().getDrawable(R.drawable.ripple_effect_rect), getApplicationContext().getDrawable(R.drawable.ripple_effect_rect_with_sbs));
    }
    /**
     * Leaves the player paused. It unregisters the receiver, publishes this file to
     * HybridVrDisplayInfo with file type 0 and view type 2, cancels the pending camera content
     * mode, restores the UI content mode, and pauses the sensors.
     */
    @Override
    protected void onPause() {
        Trace.d(Trace.Tag.GL, "onPause() Called");
        super.onPause();
        unregisterBroadcastReceiver();
        HybridVrDisplayInfo.setFileType(0);
        HybridVrDisplayInfo.setViewType(2);
        HybridVrDisplayInfo.setFilePath(mSelectedFilePath);
        CheckLastInput.getInstance().setAlwaysLastInput(false);
        mMdnieManageHandler.removeCallbacks(mMdnieManagerRunDelay);
        if(mMdnieManagerWrapper !=null){
            Trace.d(TAG,"==> : mMdnieManager setting value 0 for ui mode setting ");
            mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_UI);
        }else{
            Trace.d(TAG,"==> : mMdnieManager : null");
        }

        pauseSensor();
    }

    /**
     * The first back press closes the overflow menu if it is open, the next closes the view-mode
     * panel, and only then does the activity stop its sensors and finish.
     */
    @Override
    public void onBackPressed() {
        Trace.d(Trace.Tag.GL, "onBackPressed() Called");
        if (mMoreMenu2 != null && mMoreMenu2.getVisibility() == View.VISIBLE) {
            mMoreMenu2.setVisibility(View.GONE);
            return;
        }
        if (mSwitchViewLayout != null && mSwitchViewLayout.getVisibility() == View.VISIBLE) {
            mSwitchViewLayout.setVisibility(View.GONE);
            return;
        }
        overridePendingTransition(0, 0);
        stopSensor();
        finish();
        super.onBackPressed();
    }

    /**
     * Releases everything the player holds. It stops the sensors, resets the typeface preference
     * to 0, shuts down the panorama widget, recycles the decoded bitmap and saves the capture
     * count before clearing memory.
     */
    @Override
    protected void onDestroy() {
        Trace.d(Trace.Tag.GL, "onDestroy() Called");
        stopSensor();
        CheckLastInput.getInstance().setAlwaysLastInput(false);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (mContext != null) {
            // Resetting the stored hash to 0 lets the next fakeOnCreate pass its typeface check.
            CMSharedPreferenceUtil.put(mContext, "image_player_typeface",
                    0);
        }
        unregisterBroadcastReceiver();
        ml_obj = null;
        if (mVrPanoWidgetView != null) {
            mVrPanoWidgetView.shutdown();
        }
        // For phone-tab files that carry default-orientation metadata, a changed front or back
        // choice is written back: 180 when the view faces the front, 0 otherwise.
        if (AppGalleryActivity.getInstance() != null && AppGalleryActivity.selectedTab == Tab.TAB_PHONE && XmpUtil.read_default_orientation(ImagePlayer360Activity.mSelectedFilePath)) {
            if (mInitialViewFront != mViewFront) {
                if (mViewFront) {
                    XmpUtil.update_default_orientation(ImagePlayer360Activity.mSelectedFilePath, 180);
                } else {
                    XmpUtil.update_default_orientation(ImagePlayer360Activity.mSelectedFilePath, 0);
                }
            }
        }
        if (mCapturedBmp != null) {
            mCapturedBmp.recycle();
        }
        try {
            SharedPreferences.Editor editor = getSharedPreferences(MY_PREFS_NAME_IMAGE, MODE_PRIVATE).edit();
            // The count is written as a string under "mScreenRecordCount", the same key initGui
            // reads.
            editor.putString("mScreenRecordCount", mScreenRecordCountImage + "");
            editor.apply();
        } catch (Exception e) {
            Trace.d("sharedPreferecnce", "Shared preference exception : " + e.toString());
        }
        GalleryFragment.imagePlayerActivity = null;
        memoryClear();
        System.gc();
        super.onDestroy();
    }

    /**
     * Handles every touch on the GL surface while holding the activity's monitor. ACTION_DOWN
     * snapshots angles, translations and zoom from the renderer. ACTION_MOVE turns finger movement
     * into rotation or panning according to the view mode, and ACTION_UP ends the touch. The event
     * is then handed to the scale or gesture detector. It always returns true, so the surface
     * receives the whole gesture.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        synchronized (this) {
            width = mDeviceWidth;
            height = mDeviceHeight;

            x = event.getX();
            y = event.getY();
            // While the renderer is animating, the local angles and previous touch point are
            // re-synced from it, so a drag continues from the current pose instead of jumping.
            if (mImageRenderer.isAnimating()) {
                mAngleY = mImageRenderer.getAngleY();
                mAngleX = -mImageRenderer.getAngleX();
                mPreviousX = x;
                mPreviousY = y;
            }
            // The display size is read on every event and kept in deviceWidth and deviceHeight.
            // The ACTION_DOWN half-screen test and onScaleBegin use these values.
            Display display = (getWindowManager()).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            deviceWidth = size.x;
            deviceHeight = size.y;
            switch (event.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    Trace.d(Trace.Tag.GL, "ACTION_MOVE");
                    downY = y;
                    rightX = x;
                    // The deltas are measured from the previous event's position, which is stored
                    // after the switch.
                    dx = x - mPreviousX;
                    dy = y - mPreviousY;
                    // Vertical drag changes pitch and horizontal drag changes yaw, each by delta ×
                    // 0.2 / mSizeCoef, then folded with +360 and % 360. Example: mAngleX -20 plus
                    // a 0 step gives 340. tempX and tempY are added afterwards; onScale resets
                    // them to 0.
                    mAngleX += dy * TOUCH_SCALE_FACTOR / (1.0f * mSizeCoef);
                    mAngleX = (mAngleX + 360.0f) % 360.0f;
                    mAngleX = tempX + mAngleX;
                    mAngleY += dx * TOUCH_SCALE_FACTOR / (1.0f * mSizeCoef);
                    mAngleY = (mAngleY + 360.0f) % 360.0f;
                    mAngleY = tempY + mAngleY;

                    Trace.d("====", "width = " + width + " width New " + (width * mSizeCoef) + " tx " + mTranslateX + " " +
                            "2.0f/width " + (1 - 1.0f / mSizeCoef) + " mSizeCoef " + mSizeCoef);
                    // In PANORAMA, horizontal panning needs more than 10 px of movement since the
                    // last event. Each step is 2 / mSizeCoef / width × |dx|, and the sum with the
                    // pinch shift must stay within 1 - 1 / mSizeCoef. Example: width 1440, zoom 2
                    // and dx 36 give a step of 0.025 with a bound of 0.5 minus
                    // mTranslatePanoramaX. At zoom 1 the bound is zero.
                    if (mViewMode == ViewMode.PANORAMA) {
                        if (onScaleEndFlag) {
                            if ((x - mPreviousX) > 10.0f) {
                                if ((2.0f / mSizeCoef / width) * ((dx < 0) ? -dx : dx) + mTranslateX <=
                                        (1 - 1.0f / mSizeCoef) - mTranslatePanoramaX) {
                                    mTranslateX += (2.0f / mSizeCoef / width) * ((dx < 0) ? -dx : dx);
                                }
                            } else if ((mPreviousX - x) > 10.0f) {
                                if (mTranslateX - (2.0f / mSizeCoef / width) * ((dx < 0) ? -dx : dx) >=
                                        -(1 - 1.0f / mSizeCoef) - mTranslatePanoramaX) {
                                    mTranslateX -= (2.0f / mSizeCoef / width) * ((dx < 0) ? -dx : dx);
                                }
                            }
                            // In portrait, vertical panorama panning starts above zoom 3.5 and
                            // uses a bound of (s - 3.5) / (s + 3.5) + 0.05. At s = 4 that is about
                            // 0.117. Moving the finger up increases the translation.
                            if (mOrientationPortrait) {
                                if (mSizeCoef > 3.5) {
                                    Trace.d("==== WW", "width = " + mTranslateY + " === " + (2.0f / mSizeCoef / height) * ((dy < 0) ? -dy : dy) + " mcof " + (1 - 1.0f / mSizeCoef));
                                    if (mPreviousY > y) {
                                        if ((3.5f / mSizeCoef / height) * ((dy < 0) ? -dy : dy) + mTranslateY <= ((mSizeCoef - 3.5f) / (mSizeCoef + 3.5f)) + 0.05f) {
                                            mTranslateY += (3.5f / mSizeCoef / height) * ((dy < 0) ? -dy : dy);
                                        }
                                    } else {
                                        if (mTranslateY - (3.5f / mSizeCoef / height) * ((dy < 0) ? -dy : dy) >= -(((mSizeCoef - 3.5f) / (mSizeCoef + 3.5f)) + 0.05f)) {
                                            mTranslateY -= (3.5f / mSizeCoef / height) * ((dy < 0) ? -dy : dy);
                                        }
                                    }
                                }
                            } else {
                                // In landscape, vertical panorama panning starts above zoom 1.52.
                                // The bound is 0.9 - 0.9 / s, which is 0.45 at zoom 2.
                                if (mSizeCoef > 1.52) {
                                    if (mPreviousY > y) {
                                        if ((1.5f / mSizeCoef / height) * ((dy < 0) ? -dy : dy) + mTranslateY <= 0.9 - (0.9 / mSizeCoef)) {
                                            mTranslateY += (2.2f / mSizeCoef / height) * ((dy < 0) ? -dy : dy);
                                        }
                                    } else {
                                        if (mTranslateY - (1.5f / mSizeCoef / height) * ((dy < 0) ? -dy : dy) >= -(0.9 - (0.9 / mSizeCoef))) {
                                            mTranslateY -= (2.2f / mSizeCoef / height) * ((dy < 0) ? -dy : dy);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // In SEG, horizontal panning needs zoom above 1.2 and the same 10 px
                    // threshold. The result is then hard-clamped so the sum with
                    // mTranslatePanoramaX stays within ±(1 - 1 / mSizeCoef), for example ±0.5 at
                    // zoom 2.
                    if (mViewMode == ViewMode.SEG) {
                        if (onScaleEndFlag) {
                            if (mSizeCoef > 1.2f) {
                                if ((x - mPreviousX) > 10.0f) {
                                    if ((2.0f / mSizeCoef / width) * ((dx < 0) ? -dx : dx) + mTranslateX <= (1 - 1.0f / mSizeCoef) - mTranslatePanoramaX) {
                                        mTranslateX += (2.0f / mSizeCoef / width) * ((dx < 0) ? -dx : dx);
                                    }
                                } else if ((mPreviousX - x) > 10.0f) {
                                    if (mTranslateX - (2.0f / mSizeCoef / width) * ((dx < 0) ? -dx : dx) >= -(1 - 1.0f / mSizeCoef) - mTranslatePanoramaX) {
                                        mTranslateX -= (2.0f / mSizeCoef / width) * ((dx < 0) ? -dx : dx);
                                    }
                                }
                                if ((mTranslateX + mTranslatePanoramaX) > 0) {
                                    if (mTranslateX > (1 - 1.0f / mSizeCoef) - mTranslatePanoramaX) {
                                        mTranslateX = (1 - 1.0f / mSizeCoef) - mTranslatePanoramaX;
                                    }
                                } else {
                                    if (mTranslateX < -(1 - 1.0f / mSizeCoef) - mTranslatePanoramaX) {
                                        mTranslateX = -(1 - 1.0f / mSizeCoef) - mTranslatePanoramaX;
                                    }
                                }
                            }
                            if (mViewMode != ViewMode.PANORAMA) {

                                // In portrait SEG, a step is accepted while the projected value
                                // stays within (s - 1) / (s + 1), which is one third at zoom 2. It
                                // is then clamped to ±(1 - 1 / s), which is 0.5 at zoom 2.
                                if (mOrientationPortrait) {
                                    if (mSizeCoef > 1.0) {
                                        Trace.d("==== WW", "width = " + mTranslateY + " === " + (2.0f / mSizeCoef / height) * ((dy < 0) ? -dy
                                                : dy) + " mcof " + (1 - 1.0f / mSizeCoef));
                                        if (mPreviousY > y) {
                                            if ((1.0f / mSizeCoef / height) * ((dy < 0) ? -dy : dy) + mTranslateY <= (mSizeCoef - 1.0f) /
                                                    (mSizeCoef + 1.0f)) {
                                                mTranslateY += (2.0f / mSizeCoef / height) * ((dy < 0) ? -dy : dy);
                                            }
                                        } else {
                                            if (mTranslateY - (1.0f / mSizeCoef / height) * ((dy < 0) ? -dy : dy) >= -((mSizeCoef - 1.0f) /
                                                    (mSizeCoef + 1.0f))) {
                                                mTranslateY -= (2.0f / mSizeCoef / height) * ((dy < 0) ? -dy : dy);
                                            }
                                        }
                                        if (mSizeCoef > 1) {
                                            if (mTranslateY > 0) {
                                                if (mTranslateY > (1 - 1.0f / mSizeCoef)) {
                                                    mTranslateY = (1 - 1.0f / mSizeCoef);
                                                }
                                            } else {
                                                if (mTranslateY < -(1 - 1.0f / mSizeCoef)) {
                                                    mTranslateY = -(1 - 1.0f / mSizeCoef);
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // In landscape SEG, vertical steps need zoom above 1.52. The
                                    // value is clamped to ±(1 - 1 / s) whenever the zoom exceeds
                                    // 1.
                                    if (mSizeCoef > 1.52) {
                                        float ratio = (float) width / (float) height;
                                        Trace.d("==== WW", "width = " + mTranslateY + " === " + (2.0f / mSizeCoef / height) * ((dy < 0) ? -dy
                                                : dy) + " mcof " + ratio);
                                        if (mPreviousY > y) {
                                            if ((1.0f / mSizeCoef / height) * ((dy < 0) ? -dy : dy) + mTranslateY <= (1 - 1.0f / mSizeCoef)) {
                                                mTranslateY += (2.0f / mSizeCoef / height) * ((dy < 0) ? -dy : dy);
                                            }
                                        } else {
                                            if (mTranslateY - (1.0f / mSizeCoef / height) * ((dy < 0) ? -dy : dy) >= -(1 - 1.0f / mSizeCoef
                                            )) {
                                                mTranslateY -= (2.0f / mSizeCoef / height) * ((dy < 0) ? -dy : dy);
                                            }
                                        }
                                    }
                                    if (mSizeCoef > 1) {
                                        if (mTranslateY > 0) {
                                            if (mTranslateY > (1 - 1.0f / mSizeCoef)) {
                                                mTranslateY = (1 - 1.0f / mSizeCoef);
                                            }
                                        } else {
                                            if (mTranslateY < -(1 - 1.0f / mSizeCoef)) {
                                                mTranslateY = -(1 - 1.0f / mSizeCoef);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    } else {
                        // The 3D modes keep no translation, so any translation left over from a 2D
                        // mode is zeroed on the first drag.
                        if (mViewMode == ViewMode.SPHERE || mViewMode == ViewMode.ROUND || mViewMode == ViewMode.STRETCHED) {
                                mTranslateX = 0f;
                                mTranslateY = 0f;
                        }
                    }
                    // Limits pitch after the fold. Values from 90 up to 180 become 90, values from
                    // 180 to 270 become 270, and values of 360 or more, or -360 or less, become 0.
                    // Example: 120 becomes 90, 200 becomes 270, and 45 or 300 pass unchanged.
                    if (mAngleX >= 360) {
                        mAngleX = 00.0f;
                    } else if (mAngleX <= -360) {
                        mAngleX = 00.0f;
                    } else if (mAngleX <= -90 && mAngleX > -180) {
                        mAngleX = -90;
                    } else if (mAngleX >= -270 && mAngleX <= -180) {
                        mAngleX = -270;
                    } else if (mAngleX >= 90 && mAngleX < 180) {
                        mAngleX = 90;
                    } else if (mAngleX <= 270 && mAngleX >= 180) {
                        mAngleX = 270;
                    }

                    // Angles reach the renderer only outside a pinch, so rotation and zoom do not
                    // fight during a two-finger gesture.
                    if (onScaleEndFlag) {
                        mImageRenderer.setAngleX(-mAngleX);
                        mImageRenderer.setAngleY(-mAngleY);
                    }

                    // With two fingers down, it records their midpoint and distance in the statics
                    // that onScale reads.
                    if (event.getPointerCount() > 1) {
                        try {
                            curX = (event.getX(0) + event.getX(1)) / 2;
                            curY = (event.getY(0) + event.getY(1)) / 2;

                            Trace.d("CurrentTouchPostionX:", "" + curX);
                            mNewDist = spacing(event);

                            Trace.d("CurrentTouchPostionX:", "" + curX);
                            // Example on a 1440 px wide screen: fingers at x 1000 and x 400
                            // straddle 720, so the flag becomes true; fingers at 300 and 500 leave
                            // it false.
                            mTwoFingersTwoPortion = ((event.getX(0) > (mDeviceWidth / 2.0f)) &&
                                    (event.getX(1) < (mDeviceWidth / 2.0f)))
                                    || ((event.getX(0) < (mDeviceWidth / 2.0f)) && (event.getX(1) > (mDeviceWidth / 2.0f)));
                        } catch (Exception e) {
                            Trace.e(e);
                        }
                    }
                    Trace.d("valueX", "" + mAngleX);
                    Trace.d("valueY", "" + mAngleY);

                    // 3D modes receive angles, and 2D modes receive the pinch shift and both pan
                    // offsets. No update is sent before the first mode is chosen while mViewMode
                    // is null.
                    if (onScaleEndFlag) {
                        if (is360ViewMode() ) {
                            mImageRenderer.setAngleX(-mAngleX);
                            mImageRenderer.setAngleY(-mAngleY);
                        } else if (is2dViewMode() ) {
                            mImageRenderer.setTranslatePanoramaX(mTranslatePanoramaX);
                            mImageRenderer.setTranslateX(mTranslateX);
                            mImageRenderer.setTranslateY(mTranslateY);
                        }
                    }

                    break;
                case MotionEvent.ACTION_DOWN:
                    Trace.d(Trace.Tag.GL, "ACTION_DOWN");
                    // A new touch stops any running fling, then snapshots the renderer state that
                    // the following moves build on.
                    forceFinished();
                    mIsTouchedDown = true;
                    isTouched = true;
                    mAngleY = mImageRenderer.getAngleY();
                    mAngleX = -mImageRenderer.getAngleX();
                    mTranslateX = mImageRenderer.getTranslateX();
                    mTranslateY = mImageRenderer.getTranslateY();
                    mTranslatePanoramaX = mImageRenderer.getTranslatePanoramaX();
                    mSizeCoef = mImageRenderer.getSizeCoef();

                    Trace.d("valueX ==", "" + mAngleX);
                    Trace.d("valueY ==", "" + mAngleY);
                    // Records which half of the screen was touched: the right half in landscape,
                    // or the bottom half in portrait, split at the midline of the measured
                    // display.
                    if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (x >= deviceWidth / 2f){
                            right = true;
                        } else if(x<deviceWidth/2f){
                            right = false;
                        }
                    } else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (y >= deviceHeight / 2f){
                            bottom = true;
                        } else if(y<deviceHeight/2f){
                            bottom = false;
                        }
                    }

                    Trace.d("onTouchDown", "" + mAngleY);
                    break;
                case MotionEvent.ACTION_UP:
                    Trace.d(Trace.Tag.GL, "ACTION_UP");
                    mIsTouchedDown = false;
                    // When a pinch ended during this touch, message 300 restores drag handling 100
                    // ms after the last finger lifts.
                    if (!onScaleEndFlag) {
                        mHandler.sendEmptyMessageDelayed(300, 100);
                    }
                    isTouched = false;
                    break;
            }
            // Stored after the switch, so the next event's deltas are measured from this one.
            mPreviousX = x;
            mPreviousY = y;
            // Exactly two pointers go to the scale detector. One pointer goes to the gesture
            // detector, and only outside a pinch; with three or more fingers neither detector is
            // fed.
            if (event.getPointerCount() == 2) {
                scaleGestureDetector.onTouchEvent(event);
            }
            if (event.getPointerCount() < 2 && onScaleEndFlag) {
                gestureDetector.onTouchEvent(event);
            }
        }
        return true;
    }


    /**
     * Straight-line distance between the first two pointers. Example: (100, 100) and (400, 500)
     * give 500.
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

    /**
     * Applies the display cutout to the panels according to the current rotation and records the
     * orientation for onTouch. Example: an 80 px cutout at ROTATION_90 pads the top buttons and
     * the VR row 80 px on the left and moves the overflow menu's left margin to 80. ROTATION_180
     * changes no padding. The switch panel is adjusted last in every case.
     */
    public void getScreenRotationOnPhone() {
        if (mContext == null) {
            return;
        }
        Trace.d(Trace.Tag.GL, "getScreenRotationOnPhone() Called");
        Display display = ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        switch (display.getRotation()) {
            case Surface.ROTATION_0: // This is display orientation
                if (mPreviousDisplayRotation != display.getRotation()) {
                    mPreviousDisplayRotation = display.getRotation();
                    Trace.d("SCREEN_ORIENTATION_PORTRAIT");
                }

                if (mDisplayCutoutSize > 0) {
                    topPanel.setPadding(0, mDisplayCutoutSize, 0, 0);
                    bottomPanel.setPadding(0, 0, 0, 0);
                    topPanelButton.setPadding(0, 0, 0, 0);
                    bottomPanelButton.setPadding(0, 0, 0, 0);
                    mMoreMenu2LayoutParam.setMargins(0, mDisplayCutoutSize, getResources().getDimensionPixelSize(R.dimen.vr_view_menu_right_margin), 0);
                    vrAndresetView.setPadding(0, mDisplayCutoutSize, 0, 0);
                }

                mOrientationPortrait = true;// This is image orientation
                mOrientationReverseLandscape = false;
                break;
            case Surface.ROTATION_90: // This is display orientation
                if (mPreviousDisplayRotation != display.getRotation()) {
                    mPreviousDisplayRotation = display.getRotation();
                    Trace.d("SCREEN_ORIENTATION_LANDSCAPE");
                }

                if (mDisplayCutoutSize > 0) {
                    topPanel.setPadding(0, 0, 0, 0);
                    bottomPanel.setPadding(0, 0, 0, 0);
                    topPanelButton.setPadding(mDisplayCutoutSize, 0, 0, 0);
                    bottomPanelButton.setPadding(0, 0, 0, 0);
                    mMoreMenu2LayoutParam.setMargins(mDisplayCutoutSize, getResources().getDimensionPixelSize(R.dimen.vr_view_menu_top_margin), 0, 0);
                    vrAndresetView.setPadding(mDisplayCutoutSize, 0, 0, 0);
                }

                mOrientationPortrait = false;// This is image orientation
                mOrientationReverseLandscape = false;
                break;
            case Surface.ROTATION_180: // This is display orientation
                if (mPreviousDisplayRotation != display.getRotation()) {
                    mPreviousDisplayRotation = display.getRotation();
                    Trace.d("SCREEN_ORIENTATION_REVERSE_PORTRAIT");
                }
                mOrientationPortrait = true;// This is image orientation
                mOrientationReverseLandscape = false;
                break;
            case Surface.ROTATION_270: // This is display orientation
                if (mPreviousDisplayRotation != display.getRotation()) {
                    mPreviousDisplayRotation = display.getRotation();
                    Trace.d("SCREEN_ORIENTATION_REVERSE_LANDSCAPE");
                }

                if (mDisplayCutoutSize > 0) {
                    topPanel.setPadding(0, 0, 0, 0);
                    bottomPanel.setPadding(0, 0, 0, 0);
                    topPanelButton.setPadding(0, 0, 0, 0);
                    bottomPanelButton.setPadding(0, 0, mDisplayCutoutSize, 0);
                    mMoreMenu2LayoutParam.setMargins(0, getResources().getDimensionPixelSize(R.dimen.vr_view_menu_top_margin), getResources().getDimensionPixelSize(R.dimen.vr_view_menu_right_margin), 0);
                    vrAndresetView.setPadding(0, 0, 0, 0);
                }

                mOrientationPortrait = false;// This is image orientation
                mOrientationReverseLandscape = true;
                break;
            default:
                break;
        }

        adjustSwitchPanelWithCutout(mDisplayCutoutSize, display.getRotation());
    }

    /**
     * Closes the overflow and mode panels and the popup. It zeroes all renderer translations and
     * resets the pinch bookkeeping to an unzoomed full width. It then sets the inherited mOnConfig
     * flag and re-applies orientation and cutout handling.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Trace.d(Trace.Tag.GL, "onConfigurationChanged() Called");
        super.onConfigurationChanged(newConfig);
        if (mMoreMenu2 != null && mMoreMenu2.getVisibility() == View.VISIBLE) {
            mMoreMenu2.setVisibility(View.GONE);
        }
        if (mSwitchViewLayout != null && mSwitchViewLayout.getVisibility() == View.VISIBLE) {
            mSwitchViewLayout.setVisibility(View.GONE);
        }

        if (mImageRenderer != null) {
            mImageRenderer.setTranslateX(0);
            mImageRenderer.setTranslateY(0);
        }

        previousTranslateValue = 0.0f;
        mSoron = 0.0f;
        tempPreviousScale = 0.0f;
        if (mImageRenderer != null) {
            mImageRenderer.setTranslateX(0f);
            mImageRenderer.setTranslateY(0f);
            mImageRenderer.setTranslatePanoramaX(0f);
        }
        mCurrentWidth = mDeviceWidth;
        mAxisPoint = mDeviceWidth / 2f;
        mRightPointX = mDeviceWidth;
        mTempRightPointX = mDeviceWidth;
        tempRightHalf = mDeviceWidth / 2f;

        // SEG in landscape shows the two lenses side by side, so the bookkeeping uses half widths.
        // Example: a 2960 px wide screen gives a current width of 1480 and a right half of 740.
        if (mViewMode == ViewMode.SEG && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mCurrentWidth = mDeviceWidth / 2f;
            tempRightHalf = mDeviceWidth / 4f;
            mTempRightPointX = mDeviceWidth / 2f;
            mRightPointX = mDeviceWidth / 2f;
        }
        mOnConfig = true;
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                mOrientationPortrait = true;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                mOrientationPortrait = false;
                break;
            default:
                break;
        }
        getScreenRotationOnPhone();
    }

    /**
     * Decodes the file, raising the sample size after each out-of-memory error
     * up to a sample size of 32.
     */
    public static Bitmap decodeFile(String filePath) {
        // Tries sample sizes 1, 2, 3 and so on up to 32. The first decode that returns without an
        // out-of-memory error ends the loop, and its result may still be null. The method returns
        // null when every attempt runs out of memory.
        Bitmap b = null;

        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = 1;
        while (o.inSampleSize <= 32) {
            try {
                b = BitmapFactory.decodeFile(filePath, o);
                Trace.d("Decoderesult", "Decoded successfully for sampleSize " + o.inSampleSize);
                break;
            } catch (OutOfMemoryError outOfMemoryError) {
                // on out of memory, raise the sample size by one and try decoding the file again
                Trace.e("Decoderesult", "outOfMemoryError while reading file for sampleSize " + o.inSampleSize + " retrying with higher value");
                o.inSampleSize++;
            }
        }
        return b;
    }
    /**
     * The permission screen's result decides start-up: RESULT_OK continues with fakeOnCreate and
     * RESULT_CANCELED finishes. Other request codes and results are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE_FROM_IMAGE_PLAYER:
                Trace.d("Result permission request: " + resultCode);
                if(resultCode == Activity.RESULT_OK) {
                    fakeOnCreate();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    finish();
                }
                break;
        }
    }

    /**
     * Opens the overflow menu and sets its capture item's listener each time. The capture item
     * reports the action to GsimManager, sets the static capture flag, requests one GL frame and
     * closes the menu.
     */
    private void showDialogForMenu() {

        mMoreMenu2.setVisibility(View.VISIBLE);

        TextView changeLineTv = (TextView) findViewById(R.id.tvCaptue);

        TextUtil.applyUpToLargeTextLevel(this, changeLineTv);

        changeLineTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GsimManager.getInst().process(GsimFeatureId.Feature_Save_As_Standard_Picture_360_PHOTO_VIEWER,mContext);
                Trace.d("Menu", "Capture View");
                mScreenCaptureEnable = true;
                mGlSurfaceView.requestRender();
                mMoreMenu2.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shared by the overflow icon and the capture button. The icon hides the long-press hint and
     * opens the menu, and capture sets the flag and requests a frame. Both close the view-mode
     * panel afterwards.
     */
    private View.OnClickListener mMenuClicked =     new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.Iv_3_dots:
                    if(findViewById(R.id.ll_img_More_option_toast).getVisibility()==View.VISIBLE){
                        findViewById(R.id.ll_img_More_option_toast).setVisibility(View.GONE);
                    }
                    showDialogForMenu();
                    break;
                case R.id.tv_capture_view:
                    mScreenCaptureEnable = true;
                    mGlSurfaceView.requestRender();
                    break;


            }

            mSwitchViewLayout.setVisibility(View.GONE);

        }
    };

    /**
     * Full alpha 0xFF and enabled state. The pair with disableViewModeChange lets other code lock
     * mode switching; the disabled state uses alpha 0x66, about 40 percent.
     */
    public void enableViewModeChange() {
        mllSwitchMode.setEnabled(true);
        mBtnList.setImageAlpha(0xFF);
        mTvList.setEnabled(true);
    }
    public void disableViewModeChange() {
        mllSwitchMode.setEnabled(false);
        mBtnList.setImageAlpha(0x66);
        mTvList.setEnabled(false);
    }
    /**
     * Dispatches the bar buttons. Any exception from a handler is logged instead of propagated.
     */
    @Override
    public void onClick(View v) {
        Trace.d("v.getId() = " + v.getId());
        try {
            switch (v.getId()) {
                case R.id.btn_back:
                    super.onBackPressed();
                    overridePendingTransition(0, 0);
                    stopSensor();
                    finish();
                    break;
                // The gallery performs the save; GalleryFragment keeps this instance so that
                // saveComplete can be called on it.
                case R.id.ll_save:
                    GalleryFragment.imagePlayerActivity = this;
                    if(AppGalleryActivity.getInstance()!=null){
                        AppGalleryActivity.getInstance().onSaveButtonPressed(this);
                    }
                    break;
                // The switch button toggles the view-mode panel and marks the current mode, but
                // only while the panels are visible. It also closes the overflow menu.
                case R.id.ll_switch:
                    if (panelVisibility) {
                        Trace.d(Trace.Tag.GL, "Change View Clicked");
                        toggleVisibility(findViewById(R.id.switch_view_layout));
                        updateViewModeSelectedInfo();
                    }
                    mMoreMenu2.setVisibility(View.GONE);
                    break;
                case R.id.motion_view_button:
                    if (panelVisibility) {
                        Trace.d(Trace.Tag.GL, "Motion View Clicked");
                        String sensorState;
                        // Motion view toggles the activated state. Turning it on also starts the
                        // sensors, and both the use and the new state are reported to GsimManager.
                        if (isMotionViewOn()) {
                            mMotionViewButton.setActivated(false);
                            sensorState = "Off";
                        } else {
                            mMotionViewButton.setActivated(true);
                            sensorState = "On";
                            startSensor();
                        }
                        GsimManager.getInst().process(GsimFeatureId.Feature_Motion_View_360_Viewer,mContext);
                        GsimManager.getInst().process(GsimFeatureId.Feature_Motion_view_OnOff_360_VIEWER,sensorState,mContext);
                    }
                    mSwitchViewLayout.setVisibility(View.GONE);
                    break;
                // Reset returns the renderer to its default view, stops any fling and hides the
                // reset button; messages 12 and 13 show the button again after a change.
                case R.id.reset_view_button:
                    mImageRenderer.resetView();
                    forceFinished();
                    mReset.setVisibility(View.GONE);
                    mSwitchViewLayout.setVisibility(View.GONE);
                    break;
                // The VR button hides itself while the dialog is open; the dialog's dismiss
                // listener shows it again.
                case R.id.vr_view_button:
                    mVrTextView.setVisibility(View.GONE);
                    showVrDialog();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    /**
     * Clears every mode entry first and then selects the one that matches mViewMode. A null mode
     * leaves nothing selected.
     */
    private void updateViewModeSelectedInfo() {

        mDualView.setSelected(false);
        mPanoramaView.setSelected(false);
        m360View.setSelected(false);
        mRoundView.setSelected(false);
        mStretchedView.setSelected(false);

        if (mViewMode == ViewMode.SEG) {
            mDualView.setSelected(true);
        } else if (mViewMode == ViewMode.PANORAMA) {
            mPanoramaView.setSelected(true);
        } else if (mViewMode == ViewMode.SPHERE) {
            m360View.setSelected(true);
        } else if (mViewMode == ViewMode.ROUND) {
            mRoundView.setSelected(true);
        } else if (mViewMode == ViewMode.STRETCHED) {
            mStretchedView.setSelected(true);
        }
    }

    private void toggleVisibility(View layout) {
        if (layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Listens for locale and configuration changes so mBroadcastReceiver can close the player when
     * text settings change.
     */
    private void registerBroadcastReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_LOCALE_CHANGED);
        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Registration happens in onResume while this runs from both onPause and onDestroy.
     * unregisterReceiver throws for a receiver that is not registered, so the exception is caught
     * and logged.
     */
    private void unregisterBroadcastReceiver() {
        try {
            unregisterReceiver(mBroadcastReceiver);
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    /**
     * SPHERE, ROUND and STRETCHED use rotation angles. onTouch sends them angles instead of
     * translations, and false is returned while mViewMode is null.
     */
    private boolean is360ViewMode() {
        return mViewMode != null && (mViewMode == ViewMode.SPHERE || mViewMode == ViewMode.ROUND
                || mViewMode == ViewMode.STRETCHED);
    }

    private boolean is2dViewMode() {
        return mViewMode != null && (mViewMode == ViewMode.SEG || mViewMode == ViewMode.PANORAMA);
    }

    /**
     * Applies the chosen mode, closes the panel, updates the accessibility label and reports the
     * mode name to GsimManager. An unknown view leaves the text empty, so nothing is reported.
     */
    private View.OnClickListener mViewModeClicked
            = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String text = "";

            switch (view.getId()) {
                case R.id.view_mode_popup_dual_view:
                    onDualViewModeSelected();
                    text = "Dual view";
                    break;

                case R.id.view_mode_popup_panoramic_view:
                    onPanoramaViewModeSelected();
                    text = "Panoramic view";
                    break;

                case R.id.view_mode_popup_360_view:
                    on360ViewModeSelected();
                    text = "360˚ view";
                    break;

                case R.id.view_mode_popup_round_view:
                    onRoundViewModeSelected();
                    text = "Round view";
                    break;

                case R.id.view_mode_popup_stretch_view:
                    onStretchViewModeSelected();
                    text = "Stretched view";
                    break;

                default:
                    Trace.w(TAG, "Invalid View Mode button is clicked");
                    break;
            }

            mSwitchViewLayout.setVisibility(View.GONE);

            if(mTvList == null) {
                Trace.e(TAG, "TVList is null");
            } else {
                // The 360 label on the button is an abbreviation, so accessibility reads its
                // content description instead; the other modes use the visible text.
                if (text.equals("360˚ view")) {
                    VoiceAssistantUtil.setButton(mContext, mllSwitchMode, new String[]{mTvList.getContentDescription().toString()});

                } else {
                    VoiceAssistantUtil.setButton(mContext, mllSwitchMode, new String[]{mTvList.getText().toString()});
                }
            }

            if(!TextUtils.isEmpty(text)) {
                GsimManager.getInst().process(GsimFeatureId.Feature_View_Type_360_VIEWER, text, mContext);
            }
        }

        // STRETCHED clears all translations, allows zoom down to 1 and keeps motion view
        // available.
        private void onStretchViewModeSelected() {
            forceFinished();
            mScaleLowerLimit = 1;
            if (mImageRenderer != null) {
                mImageRenderer.setTranslateX(0);
                mImageRenderer.setTranslateY(0);
                mImageRenderer.setTranslatePanoramaX(0);
                mImageRenderer.setViewModeNo(ViewMode.STRETCHED);
            }
            mReset.setVisibility(View.GONE);

            mGlSurfaceView.requestRender();

            mMotionViewButton.setEnabled(true);

            mBtnList.setImageResource(R.drawable.gear360_ic_video_popup_stretch);
            mTvList.setText(R.string.TS_STRETCHED_VIEW_BUTTON_ABB);
        }

        // ROUND clears all translations like STRETCHED but disables motion view.
        private void onRoundViewModeSelected() {
            forceFinished();
            mScaleLowerLimit = 1;
            if (mImageRenderer != null) {
                mImageRenderer.setTranslateX(0);
                mImageRenderer.setTranslateY(0);
                mImageRenderer.setTranslatePanoramaX(0);
                mImageRenderer.setViewModeNo(ViewMode.ROUND);
            }

            mReset.setVisibility(View.GONE);

            mGlSurfaceView.requestRender();

            mMotionViewButton.setEnabled(false);

            mBtnList.setImageResource(R.drawable.gear360_ic_video_popup_round);
            mTvList.setText(R.string.TS_ROUND_VIEW_BUTTON_ABB);
        }

        // SEG keeps the renderer's translations and disables motion view. It then refreshes the
        // device size and resets the pinch bookkeeping to zoom 1.
        private void onDualViewModeSelected() {
            forceFinished();
            mScaleLowerLimit = 1;
            if (mImageRenderer != null) {
                mImageRenderer.setViewModeNo(ViewMode.SEG);
            }
            mReset.setVisibility(View.GONE);

            mGlSurfaceView.requestRender();

            mMotionViewButton.setEnabled(false);

            mBtnList.setImageResource(R.drawable.gallery_ic_detail_dual);
            mTvList.setText(R.string.TS_DUAL_VIEW_BUTTON_ABB2);

            updateDeviceWidthHeightInfo();

            mAxisPoint = mDeviceWidth/2f;
            previousTranslateValue = 0.0f;
            mSoron = 0.0f;
            mPreviousSoron = 0.0f;
            mPreviousScale = 1.0f;
            prevSoron = 0.0f;
            tempPreviousScale = 0.0f;
            // In landscape the two lenses share the width. Example: on a 2960 px screen the
            // current width and right point become 1480 and the right half becomes 740; portrait
            // uses the full 2960 and 1480.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mCurrentWidth = mDeviceWidth/2f;
                tempRightHalf = mDeviceWidth/4f;
                mTempRightPointX = mDeviceWidth/2f;
                mRightPointX = mDeviceWidth/2f;
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                mCurrentWidth = mDeviceWidth;
                tempRightHalf = mDeviceWidth/2f;
                mTempRightPointX = mDeviceWidth;
                mRightPointX = mDeviceWidth;
            }
        }

        // PANORAMA keeps the renderer's translations, disables motion view, and resets the pinch
        // bookkeeping to full width at zoom 1.
        private void onPanoramaViewModeSelected() {
            forceFinished();
            mScaleLowerLimit = 1;

            if (mImageRenderer != null) {
                mImageRenderer.setViewModeNo(ViewMode.PANORAMA);
            }

            mReset.setVisibility(View.GONE);

            mGlSurfaceView.requestRender();

            mMotionViewButton.setEnabled(false);

            mBtnList.setImageResource(R.drawable.gallery_ic_detail_panoramic);
            mTvList.setText(R.string.TS_PANORAMIC_VIEW_BUTTON_ABB);

            updateDeviceWidthHeightInfo();

            mCurrentWidth = mDeviceWidth;
            mAxisPoint = mDeviceWidth/2f;
            mRightPointX = mDeviceWidth;
            mTempRightPointX = mDeviceWidth;
            tempRightHalf = mDeviceWidth/2f;

            previousTranslateValue = 0.0f;
            mSoron = 0.0f;
            mPreviousSoron = 0.0f;
            mPreviousScale = 1.0f;
            prevSoron = 0.0f;
            tempPreviousScale = 0.0f;
        }

        // SPHERE raises the zoom floor to 1.13, clears translations, enables motion view and
        // restores the 360 icon, text and content description.
        private void on360ViewModeSelected() {
            forceFinished();
            mScaleLowerLimit = 1.13f;

            if (mImageRenderer != null) {
                mImageRenderer.setTranslateX(0);
                mImageRenderer.setTranslateY(0);
                mImageRenderer.setTranslatePanoramaX(0);
                mImageRenderer.setViewModeNo(ViewMode.SPHERE);
            }

            mReset.setVisibility(View.GONE);

            mGlSurfaceView.requestRender();

            mMotionViewButton.setEnabled(true);

            mBtnList.setImageResource(R.drawable.gallery_ic_detail_vr);
            mTvList.setText(R.string.TS_360_VIEW_BUTTON_ABB);
            mTvList.setContentDescription(getResources().getString(R.string.SS_360_DEGREE_VIEW_TBOPT));
        }
    };

    /**
     * Handles single-finger gestures that onTouch passes on outside a pinch: fling inertia,
     * stopping inertia on touch-down, and tap toggling of the panels.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {

        /**
         * 3D modes always fling. 2D modes fling only when zoomed past 1, where there is room to
         * pan. A fling also closes the view-mode panel.
         */
        @Override
        public boolean onFling(final MotionEvent event1, final MotionEvent event2, float velocityX, float velocityY) {
            float sizeCoef = mImageRenderer.getSizeCoef();
            if(mViewMode == ViewMode.SPHERE || mViewMode == ViewMode.ROUND || mViewMode == ViewMode.STRETCHED){
                fling(velocityX, velocityY);
            }else{
                if (sizeCoef > 1) {
                    fling(velocityX, velocityY);
                }
            }
            mSwitchViewLayout.setVisibility(View.GONE);
            return true;
        }


        /**
         * Consumes scrolls without acting; onTouch already applies drag movement itself.
         */
        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
            return true;
        }

        /**
         * A new touch stops a running fling.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            if (!isFinished()) {
                forceFinished();
            }
            return true;
        }

        /**
         * Ignored while the renderer animates. Otherwise it closes the overflow menu and toggles
         * the panels: hiding slides the top panel and VR row up 400 px and the bottom panel down
         * 400 px over 300 ms, and showing reverses both moves.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {

            if(mImageRenderer.isAnimating()) {
                return super.onSingleTapConfirmed(e);
            }


            if (mMoreMenu2 != null) {
                if (mMoreMenu2.getVisibility() == View.VISIBLE) {
                    mMoreMenu2.setVisibility(View.GONE);
                }
            }

            if (panelVisibility) {
                panelVisibility = false;

                topPanel.setVisibility(View.GONE);
                vrAndresetView.setVisibility(View.GONE);
                // The bottom panel takes part only for dual-lens images.
                if (dualLens) {
                    bottomPanel.setVisibility(View.GONE);
                }
                // top panel animation
                TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -400f);
                animation.setDuration(300);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        topPanel.clearAnimation();
                        vrAndresetView.clearAnimation();

                        // The reset button is animated with the top group only for dual-lens
                        // images in 3D modes, so its animation is cleared under the same
                        // condition.
                        if (dualLens && (mViewMode == ViewMode.SPHERE || mViewMode == ViewMode.ROUND || mViewMode == ViewMode.STRETCHED)) {
                            mReset.clearAnimation();
                        }
                    }
                });
                topPanel.startAnimation(animation);
                vrAndresetView.startAnimation(animation);

                if (dualLens && (mViewMode == ViewMode.SPHERE || mViewMode == ViewMode.ROUND || mViewMode == ViewMode.STRETCHED)) {
                    mReset.startAnimation(animation);
                }
                // bottom panel animation
                TranslateAnimation animation1 = new TranslateAnimation(0.0f, 0.0f, 0.0f, 400f);
                animation1.setDuration(300);
                animation1.setFillAfter(true);
                animation1.setAnimationListener(new Animation.AnimationListener() {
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
                if (dualLens) {
                    bottomPanel.startAnimation(animation1);
                }
                mSwitchViewLayout.setVisibility(View.GONE);
            } else {
                panelVisibility = true;
                topPanel.setVisibility(View.VISIBLE);
                vrAndresetView.setVisibility(View.VISIBLE);
                if (dualLens) {
                    bottomPanel.setVisibility(View.VISIBLE);
                }
                // show top panel animation
                TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, -400f, 0.0f);
                animation.setDuration(300);
                animation.setFillAfter(true);
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        topPanel.clearAnimation();
                        vrAndresetView.clearAnimation();
                        if (dualLens && (mViewMode == ViewMode.SPHERE || mViewMode == ViewMode.ROUND || mViewMode == ViewMode.STRETCHED)) {
                            mReset.clearAnimation();
                        }
                    }
                });
                topPanel.startAnimation(animation);
                vrAndresetView.startAnimation(animation);
                if (dualLens && (mViewMode == ViewMode.SPHERE || mViewMode == ViewMode.ROUND || mViewMode == ViewMode.STRETCHED)) {
                    mReset.startAnimation(animation);
                }
                // show bottom panel animation
                TranslateAnimation animation1 = new TranslateAnimation(0.0f, 0.0f, 400f, 0.0f);
                animation1.setDuration(300);
                animation1.setFillAfter(true);
                animation1.setAnimationListener(new Animation.AnimationListener() {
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
                if (dualLens) {
                    bottomPanel.startAnimation(animation1);
                }

            }
            return super.onSingleTapConfirmed(e);
        }

        /**
         * Double taps get the default handling and have no zoom action.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return super.onDoubleTap(e);
        }

    }

    /**
     * Turns two-finger pinches into a zoom factor, a pinch shift (mTranslatePanoramaX) that keeps
     * the focus point in place, and clamped pan offsets. onScaleBegin locks out drags, onScale
     * updates and pushes all four values, and onScaleEnd rebases the bookkeeping for the next
     * pinch.
     */
    private class ScaleDetectorListener implements ScaleGestureDetector.OnScaleGestureListener {

        /**
         * Multiplies the detector's step factor into the current zoom. Values at or below
         * mScaleLowerLimit or at or above 4 are clamped, and only the zoom is sent. Values in
         * between update the pinch shift for PANORAMA and SEG, clamp the pans, and send zoom and
         * translations together.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Trace.d(Trace.Tag.GL, "onScale() Called");
            isZooming = true;
            mSizeCoef = mImageRenderer.getSizeCoef();
            mTranslateX = mImageRenderer.getTranslateX();
            mTranslateY = mImageRenderer.getTranslateY();
            mTranslatePanoramaX = mImageRenderer.getTranslatePanoramaX();

            // Example: zoom 1.5 with factor 1.1 gives 1.65 and takes the middle path. Zoom 3.8
            // with factor 1.1 gives 4.18, which is clamped to 4. In SPHERE, 1.2 × 0.9 = 1.08 is
            // raised to 1.13.
            float scale = detector.getScaleFactor() * mSizeCoef;
            Trace.d(Trace.Tag.GL, "onScale() Called scaleValue: " + scale);
            if (scale <= mScaleLowerLimit) {
                mSizeCoef = mScaleLowerLimit;
                mImageRenderer.setSizeCoef(mSizeCoef);
                mGlSurfaceView.requestRender();
            } else if(scale>=4){
                mSizeCoef =4;
                mImageRenderer.setSizeCoef(mSizeCoef);
                mGlSurfaceView.requestRender();
            }else {
                tempX = 0.0f;
                tempY = 0.0f;
                mSizeCoef = scale;
                Trace.d(Trace.Tag.GL,"onScale() Called mSizeCoef: "+mSizeCoef);
                if (mViewMode == ViewMode.PANORAMA) {
                    if (mSizeCoef - tempPreviousScale > 0.01) {
                        // A zoom-in that follows a zoom-out first rebases on the current state, so
                        // the new shift is measured from here.
                        if (mInsideZoomOut) {
                            mInsideZoomOut = false;
                            mCurrentWidth = mDeviceWidth;
                            previousTranslateValue = mTranslatePanoramaX; // For Final and Central Translatation
                            prevSoron = mSoron;
                            mAxisPoint = mAxisPoint + mSoron;
                            mTempRightPointX = mRightPointX;
                            mPreviousScale = mSizeCoef;
                            tempPreviousScale = mSizeCoef;
                        }
                        if (mImageRenderer != null) {
                            // Shift toward the focus: (half width - focus x) × zoom gained.
                            // Example: width 1440, focus 520 and zoom from 1.0 to 1.5 give mSoron
                            // 100, which adds 200 / (1440 × 1.5) ≈ 0.093 to the shift. With
                            // fingers on both sides of centre, the shift is left unchanged.
                            if (!mTwoFingersTwoPortion) {
                                mSoron = (mCurrentWidth / (float) 2 - curX) * (mSizeCoef - mPreviousScale);
                                mTranslatePanoramaX = previousTranslateValue + (mSoron * 2) / (mCurrentWidth * mSizeCoef);
                            }
                        }
                        // Both branches compute the same right edge. Example: 1440 + 720 × 0.5 +
                        // 100 = 1900. A focus exactly on the centre line leaves the right edge as
                        // it was.
                        if (curX < mDeviceWidth / 2.0f) {
                            mRightPointX = mTempRightPointX + tempRightHalf * (mSizeCoef - mPreviousScale) + mSoron;
                        } else if (curX > mDeviceWidth / 2.0f) {
                            mRightPointX = mTempRightPointX + tempRightHalf * (mSizeCoef - mPreviousScale) + mSoron;
                        }
                        tempPreviousScale = mSizeCoef;
                        if (mImageRenderer != null) {
                            Trace.d("casey", "zi:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue +
                                    " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX +
                                    " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);
                        }
                    } else if (tempPreviousScale - mSizeCoef > 0.01) {
                        mInsideZoomOut = true;
                        mTempCurrentWidth = mDeviceWidth * mSizeCoef;

                        float leftX = (mRightPointX - mDeviceWidth / 2.0f);
                        mRightPointX = mRightPointX - leftX * (mPreviousScale - mSizeCoef);

                        mCurrentWidth = mTempCurrentWidth;
                        Trace.d("tempValues:::", "tempCurrentWidthScale : " + previousTranslateValue + "   tempScale:  " + mSizeCoef);
                        tempPreviousScale = mSizeCoef;
                        if (mImageRenderer != null) {
                            Trace.d("casey", "zo:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue +
                                    " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX +
                                    " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);
                        }

                    }
                    mPreviousSoron = mSoron;
                } else if (mViewMode == ViewMode.SEG) {

                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        if (mSizeCoef - tempPreviousScale > 0.01) {
                            if (mInsideZoomOut) {
                                mInsideZoomOut = false;
                                mCurrentWidth = mDeviceWidth;
                                previousTranslateValue = mTranslatePanoramaX; // For Final and Central Translation
                                prevSoron = mSoron;
                                mAxisPoint = mAxisPoint + mSoron;
                                mTempRightPointX = mRightPointX;
                                mPreviousScale = mSizeCoef;
                                tempPreviousScale = mSizeCoef;
                            }

                            // The lens is latched on the first focus sample of the gesture: the
                            // left half means front, and more than 100 px past the centre means
                            // rear. Example: on a 2960 px screen, a focus at 1500 falls in the
                            // 1480 to 1580 gap and latches nothing yet.
                            if (curX >= 0.0f && curX <= mDeviceWidth/2) {
                                if (!mDown) {
                                    mDown = true;
                                    mFrontFlag = true;
                                }
                            } else if (curX > (mDeviceWidth/2 +100) && curX <= mDeviceWidth) {
                                if (!mDown) {
                                    mDown = true;
                                    mFrontFlag = false;
                                }
                            }

                            if (mFrontFlag) {
                                // Front lens shift: (quarter width - focus) × zoom gained.
                                // Example: width 2960, focus 500 and zoom from 1.0 to 1.4 give
                                // (740 - 500) × 0.4 = 96, which adds about 0.046 to the shift.
                                mSoron = (mCurrentWidth / (float) 4 - curX) * (mSizeCoef - mPreviousScale);

                                if (mImageRenderer != null) {
                                    mTranslatePanoramaX = previousTranslateValue + (mSoron * 2) / (mCurrentWidth * mSizeCoef);
                                    Trace.d("tagRobin", "cWidth: " + mCurrentWidth + " cSoron: " + mSoron + " cTransltateX: " + mTranslatePanoramaX);
                                }

                                if (curX < mDeviceWidth / 4) {
                                    mRightPointX = mTempRightPointX + tempRightHalf * (mSizeCoef - mPreviousScale) + mSoron;
                                    Trace.d("tempRightX", "left-> " + mRightPointX + "  CW:  "+ mSizeCoef);
                                } else if (curX > mDeviceWidth / 4) {
                                    mRightPointX = mTempRightPointX + tempRightHalf * (mSizeCoef - mPreviousScale) + mSoron;
                                    Trace.d("tempRightX", "right-> " + mRightPointX + "  CW:  "+ mSizeCoef);
                                }
                            } else {
                                // Rear lens shift is measured from three quarters of the width.
                                // Example: a focus at 2400 with a 0.4 gain gives (2220 - 2400) ×
                                // 0.4 = -72.
                                mSoron = (mCurrentWidth * 3f / 4f - curX) * (mSizeCoef - mPreviousScale);

                                if (mImageRenderer != null) {
                                    mTranslatePanoramaX = previousTranslateValue + (mSoron * 2) / (mCurrentWidth * mSizeCoef);
                                    Trace.d("tagRobin", "cWidth: " + mCurrentWidth + " cSoron: " + mSoron + " cTransltateX: " + mTranslatePanoramaX);
                                }

                                if (curX < mDeviceWidth * 3 / 4) {
                                    mRightPointX = mTempRightPointX + tempRightHalf * (mSizeCoef - mPreviousScale) + mSoron;
                                    Trace.d("tempRightX", "left-> " + mRightPointX+ "  CW:  " + mSizeCoef);
                                } else if (curX > mDeviceWidth * 3 / 4) {
                                    mRightPointX = mTempRightPointX + tempRightHalf * (mSizeCoef - mPreviousScale) + mSoron;
                                    Trace.d("tempRightX", "right-> " + mRightPointX + "  CW:  " + mSizeCoef);
                                }
                            }
                            tempPreviousScale = mSizeCoef;
                            if (mImageRenderer != null) {
                                Trace.d("casey", "zi:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue +
                                        " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX +
                                        " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);
                            }
                        } else if (tempPreviousScale - mSizeCoef > 0.01) {
                            // The landscape SEG zoom-out uses half the device width as the lens
                            // width and the quarter point as centre.
                            mInsideZoomOut = true;
                            mTempCurrentWidth = mDeviceWidth / 2 * mSizeCoef;

                            float leftZX = (mRightPointX - mDeviceWidth / 4.0f);

                            mRightPointX = mRightPointX - leftZX * (mPreviousScale - mSizeCoef);

                            mCurrentWidth = mTempCurrentWidth;
                            Trace.d("tempValues:::", "tempCurrentWidthScale : " + previousTranslateValue + "   tempScale:  " + mSizeCoef);
                            tempPreviousScale = mSizeCoef;
                            if (mImageRenderer != null) {
                                Trace.d("casey", "zo:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue +
                                        " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX +
                                        " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);
                            }
                        }
                        mPreviousSoron = mSoron;

                        Trace.d("segOrientation", "landscape...");
                    } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (mSizeCoef - tempPreviousScale > 0.01) {
                            if (mInsideZoomOut) {
                                mInsideZoomOut = false;
                                mCurrentWidth = mDeviceWidth;
                                previousTranslateValue = mTranslatePanoramaX; // For Final and Central Translation
                                prevSoron = mSoron;
                                mAxisPoint = mAxisPoint + mSoron;
                                mTempRightPointX = mRightPointX;
                                mPreviousScale = mSizeCoef;
                                tempPreviousScale = mSizeCoef;
                            }

                            mSoron = (mDeviceWidth / 2 - curX) * (mSizeCoef - mPreviousScale);

                            if (mImageRenderer != null) {
                                mTranslatePanoramaX = previousTranslateValue + (mSoron * 2) / (mCurrentWidth * mSizeCoef);
                                Trace.d("tagRobin", "cWidth: " + mCurrentWidth + " cSoron: " + mSoron + " cTransltateX: " + mTranslatePanoramaX);
                            }

                            if (curX < mDeviceWidth / 2.0f) {
                                mRightPointX = mTempRightPointX + tempRightHalf * (mSizeCoef - mPreviousScale) + mSoron;
                                Trace.d("tempRightX", "left-> " + mRightPointX + "  CW:  " + mSizeCoef);
                            } else if (curX > mDeviceWidth / 2.0f) {
                                mRightPointX = mTempRightPointX + tempRightHalf * (mSizeCoef - mPreviousScale) + mSoron;
                                Trace.d("tempRightX", "right-> " + mRightPointX + "  CW:  " + mSizeCoef);
                            }
                            tempPreviousScale = mSizeCoef;
                            if (mImageRenderer != null) {
                                Trace.d("casey", "zi:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue +
                                        " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX +
                                        " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);
                            }
                        } else if (tempPreviousScale - mSizeCoef > 0.01) {
                            mInsideZoomOut = true;
                            mTempCurrentWidth = mDeviceWidth * mSizeCoef;
                            float leftZX = (mRightPointX - mDeviceWidth / 2.0f);
                            mRightPointX = mRightPointX - leftZX * (mPreviousScale - mSizeCoef);

                            mCurrentWidth = mTempCurrentWidth;
                            Trace.d("tempValues:::", "tempCurrentWidthScale : " + previousTranslateValue + "   tempScale:  " + mSizeCoef);
                            tempPreviousScale = mSizeCoef;
                            if (mImageRenderer != null) {
                                Trace.d("casey", "zo:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue +
                                        " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX +
                                        " sor: " + mSoron + " trh: " + tempRightHalf+" scale: " + mSizeCoef);
                            }
                        }
                        mPreviousSoron = mSoron;
                    }
                }
                // After the shift changes, the horizontal pan is pulled back so that pan plus
                // shift stay within ±(1 - 1 / zoom). The vertical pan is held within the same
                // bound.
                if (mViewMode == ViewMode.SEG) {
                    currentDistance = detector.getCurrentSpan();
                    if (mImageRenderer != null) {
                        if ((mTranslateX + mTranslatePanoramaX) > 0) {
                            mTranslateX = Math.min(mTranslateX, (1 - 1.0f / mSizeCoef) - mTranslatePanoramaX);
                        } else {
                            mTranslateX = Math.max(mTranslateX, -(1 - 1.0f / mSizeCoef) - mTranslatePanoramaX);
                        }
                        if (mTranslateY > 0) {
                            mTranslateY = Math.min(mTranslateY, (1 - 1.0f / mSizeCoef));
                        } else {
                            mTranslateY = Math.max(mTranslateY, -(1 - 1.0f / mSizeCoef));
                        }
                    }
                }
                if (mViewMode == ViewMode.PANORAMA) {
                    currentDistance = detector.getCurrentSpan();
                    if (mImageRenderer != null) {
                        if ((mTranslateX + mTranslatePanoramaX) > 0) {
                            if (mTranslateX > (1 - 1.0f / mSizeCoef) - mTranslatePanoramaX) {
                                mTranslateX = (1 - 1.0f / mSizeCoef) - mTranslatePanoramaX;
                            }
                        } else {
                            if (mTranslateX < -(1 - 1.0f / mSizeCoef) - mTranslatePanoramaX) {
                                mTranslateX = -(1 - 1.0f / mSizeCoef) - mTranslatePanoramaX;
                            }
                        }
                    }
                    // In portrait PANORAMA at zoom 3.5 or more, vertical pan is held within ±(1 -
                    // 3.5 / zoom), which is 0.125 at zoom 4. Below 3.5 the limit is 1 - 1 / zoom.
                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                        if (mSizeCoef >= 3.5) {
                            if (mImageRenderer != null) {
                                if (mTranslateY > 0) {
                                    if (mTranslateY > (1 - 3.5f / mSizeCoef)) {
                                        mTranslateY = (1 - 3.5f / mSizeCoef);
                                    }
                                } else {
                                    if (mTranslateY < -(1 - 3.5f / mSizeCoef)) {
                                        mTranslateY = -(1 - 3.5f / mSizeCoef);
                                    }
                                }
                            }
                        } else {
                            if (mImageRenderer != null) {
                                if (mTranslateY > 0) {
                                    if (mTranslateY > (1 - 1.0f / mSizeCoef)) {
                                        mTranslateY = (1 - 1.0f / mSizeCoef);
                                    }
                                } else {
                                    if (mTranslateY < -(1 - 1.0f / mSizeCoef)) {
                                        mTranslateY = -(1 - 1.0f / mSizeCoef);
                                    }
                                }
                            }
                        }
                    } else {
                        if (mImageRenderer != null) {
                            if (mTranslateY > 0) {
                                if (mTranslateY > (1 - 1.0f / mSizeCoef)) {
                                    mTranslateY = (1 - 1.0f / mSizeCoef);
                                }
                            } else {
                                if (mTranslateY < -(1 - 1.0f / mSizeCoef)) {
                                    mTranslateY = -(1 - 1.0f / mSizeCoef);
                                }
                            }
                        }
                    }
                }
                // All four values go to the renderer together, so one frame never mixes a new zoom
                // with old offsets.
                mImageRenderer.setSizeCoef(mSizeCoef);
                mImageRenderer.setTranslateX(mTranslateX);
                mImageRenderer.setTranslateY(mTranslateY);
                mImageRenderer.setTranslatePanoramaX(mTranslatePanoramaX);
                mGlSurfaceView.requestRender();
            }
            return true;
        }

        /**
         * Clears the lens latch and turns off drag rotation and panning until message 300. It
         * sizes the pinch bookkeeping from the display width that onTouch measured and records the
         * starting finger span.
         */
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            Trace.d(Trace.Tag.GL, "onScaleBegin() Called");
            mDown = false;

            mGlSurfaceView.invalidate();

            onScaleEndFlag = false;
            mCurrentWidth = deviceWidth;
            initialDistance = detector.getCurrentSpan();
            return true;
        }

        /**
         * Reads the final zoom and shifts back from the renderer. For PANORAMA and SEG it makes
         * them the base of the next pinch and clamps the horizontal pan against the new shift.
         * Only the horizontal pan is written back.
         */
        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
            Trace.d(Trace.Tag.GL, "onScaleEnd() Called");
            mDown = false;
            isZooming = false;
            mSizeCoef = mImageRenderer.getSizeCoef();
            mTranslateX = mImageRenderer.getTranslateX();
            mTranslatePanoramaX = mImageRenderer.getTranslatePanoramaX();

            if (mViewMode == ViewMode.PANORAMA || mViewMode == ViewMode.SEG) {
                if (mImageRenderer != null) {
                    previousTranslateValue = mTranslatePanoramaX; // For Final and Central Translatation
                }

                prevSoron = mSoron;
                mAxisPoint = mAxisPoint + mSoron;

                mCurrentWidth = mDeviceWidth;
                mTempRightPointX = mRightPointX;
                mPreviousScale=mSizeCoef;
                tempPreviousScale = mSizeCoef;
                if (mImageRenderer != null) {
                    Trace.d("casey", "se:  rPx: " + mRightPointX + " ptv: " + previousTranslateValue + " wid: " + mCurrentWidth + " trpx: " + mTempRightPointX + " tx: " + mTranslateX +
                            " sor: " + mSoron + " trh: " + tempRightHalf + " scale: " + mSizeCoef);
                }
            }

            if (mViewMode == ViewMode.PANORAMA || mViewMode == ViewMode.SEG) {
                if (mImageRenderer != null) {
                    if ((mTranslateX + mTranslatePanoramaX) > 0) {
                        if (mTranslateX > (1 - 1.0f / mSizeCoef) - mTranslatePanoramaX) {
                            mTranslateX = (1 - 1.0f / mSizeCoef) - mTranslatePanoramaX;
                        }
                    } else {
                        if (mTranslateX < -(1 - 1.0f / mSizeCoef) - mTranslatePanoramaX) {
                            mTranslateX = -(1 - 1.0f / mSizeCoef) - mTranslatePanoramaX;
                        }
                    }
                }
            }

            mImageRenderer.setTranslateX(mTranslateX);
        }
    }

    /**
     * Sets CAPTURE_IMAGE_RESULT_CODE as the result and finishes, so the launching screen can tell
     * how the player ended.
     */
    public void stopVideoPlayer() {
        Trace.d(Trace.Tag.VIDEO_360_VIEWER, "==> A : Video Player : Will stop now..." );
        setResult(CAPTURE_IMAGE_RESULT_CODE);
        finish();
    }

    /**
     * The VR and reset row is padded on the side where the cutout sits: top at ROTATION_0 and left
     * at ROTATION_90. At ROTATION_270 the padding is cleared, and ROTATION_180 leaves it
     * unchanged.
     */
    private void adjustVrAndResetViewWithCutout(int displayCutoutSize, int rotation) {
        if (rotation == Surface.ROTATION_0) {
            vrAndresetView.setPadding(0, displayCutoutSize, 0, 0);
        } else if (rotation == Surface.ROTATION_90) {
            vrAndresetView.setPadding(displayCutoutSize, 0, 0, 0);
        } else if (rotation == Surface.ROTATION_270) {
            vrAndresetView.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Only ROTATION_270 with a cutout pads the switch panel on the right; every other case clears
     * the padding.
     */
    private void adjustSwitchPanelWithCutout(int displayCutoutSize, int rotation) {
        if (rotation == Surface.ROTATION_270) {
            if (displayCutoutSize > 0) {
                mSwitchViewLayout.setPadding(0, 0, displayCutoutSize, 0);
            }
        } else {
            mSwitchViewLayout.setPadding(0, 0, 0, 0);
        }
    }
    /**
     * Reports every menu item as handled without acting on it.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return true;
    }

    /**
     * Decodes the chosen file on a background thread and hands the bitmap to the panorama widget
     * together with the given options.
     */
    class GoogleVrImageLoaderTask extends AsyncTask<Pair<Uri, VrPanoramaView.Options>, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Pair<Uri, VrPanoramaView.Options>... fileInformation) {
            boolean success = false;
            // An empty argument list, a null pair or a null URI ends the task with false before
            // any file is opened.
            if (fileInformation == null || fileInformation.length < 1 || fileInformation[0] == null || fileInformation[0].first == null) {
                Trace.d(TAG, "fileInformation error");
                return success;
            }
            InputStream istr;
            VrPanoramaView.Options viewOptions;
            try {
                istr = new FileInputStream(new File(fileInformation[0].first.getPath()));
                viewOptions = fileInformation[0].second;
            } catch (IOException e) {
                Trace.e(TAG, "Could not load file: " + e);
                return success;
            }

            try {
                // The stream is closed in finally whether decoding and loading succeed or throw; a
                // close failure is only logged.
                Bitmap bitmap = BitmapFactory.decodeStream(istr);
                mVrPanoWidgetView.loadImageFromBitmap(bitmap, viewOptions);
            } finally {
                try {
                    istr.close();
                } catch (IOException e) {
                    Trace.e(TAG, "Could not close input stream: " + e);
                }
            }
            return true;
        }
    }

    /**
     * Records whether the widget's load worked and closes the widget when it leaves the display
     * mode set by showVrDialog.
     */
    private class GoogleVrEventListener extends VrPanoramaEventListener {
        @Override
        public void onLoadSuccess() {
            mGoogleVrLoadImageSuccessful = true;
            Trace.d(TAG, "onLoadSuccess");
        }

        @Override
        public void onLoadError(String errorMessage) {
            mGoogleVrLoadImageSuccessful = false;
            Trace.e(TAG, "Error loading pano: " + errorMessage);
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onDisplayModeChanged(int displayMode) {
            // any mode other than full-screen stereo closes the VR widget
            if (displayMode != 3) {
                // Stops rendering, cancels a load still in progress and hides the widget,
                // returning the user to the GL view.
                mVrPanoWidgetView.pauseRendering();
                if(mGoogleVrImageLoaderTask != null) {
                    mGoogleVrImageLoaderTask.cancel(true);
                }
                mVrPanoWidgetView.setVisibility(View.GONE);
            }
            Trace.d(TAG, "onDisplayModeChanged");
        }
    }

    /**
     * Holds the activity weakly, so queued messages do not keep a finished player alive. Messages
     * that arrive after collection are only logged.
     */
    private static class MyImagePlayer360Handler extends Handler {
        private final WeakReference<ImagePlayer360Activity> myImagePlayer360ActivityWeakReference;

        MyImagePlayer360Handler(ImagePlayer360Activity act) {
            myImagePlayer360ActivityWeakReference = new WeakReference<>(act);
        }

        /**
         * Message 200 zeroes the Z and X angles, and 300 re-enables drag handling after a pinch.
         * 12 and 13 show the reset button when zoom, or angle or translation, differ from default
         * while nothing animates. 14 announces a saved picture and counts it. 15 hides the
         * progress view after a 1 second delay, and 16 hides it at once.
         */
        @Override
        public void handleMessage(Message msg) {
            final ImagePlayer360Activity mImagePlayer = myImagePlayer360ActivityWeakReference.get();
            if(mImagePlayer != null) {
                if (msg.what == 200) {
                    mImagePlayer.mImageRenderer.setAngleZ(0.0f);
                    mImagePlayer.mImageRenderer.setAngleX(0.0f);
                } else if(msg.what == 300) {
                    mImagePlayer.onScaleEndFlag = true;
                } else if(msg.what == 12) {
                    if(!mImagePlayer.mImageRenderer.isAnimating()) {
                        if(mImagePlayer.mImageRenderer.isZoomRatioChanged()) {
                            mImagePlayer.mReset.setVisibility(View.VISIBLE);
                        }
                    }
                } else if(msg.what == 13) {
                    if(!mImagePlayer.mImageRenderer.isAnimating()) {
                        if(mImagePlayer.mImageRenderer.isAngleChanged() || mImagePlayer.mImageRenderer.isTranslationChanged()) {
                            mImagePlayer.mReset.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (msg.what == 14) {
                    mImagePlayer.setCustomToastAndShow(mImagePlayer.getResources().getString(R.string.TS_PICTURE_SAVED_TPOP));
                    mIsImagePlayerScreenCaptured = true;
                    mImagePlayerScreenCapturedCount++;
                } else if (msg.what == 15) {
                    mImagePlayer.mDelayHandler.postDelayed(new Runnable() {
                        public void run() {
                            mImagePlayer.progressStateChanged(View.GONE);
                        }
                    }, 1000);
                } else if (msg.what == 16) {
                    mImagePlayer.progressStateChanged(View.GONE);
                }
            } else {
                Trace.d("mImagePlayer is null");
            }
        }

    }

    /**
     * Runs the delayed content-mode switch that onResume posts and onPause cancels.
     */
    Handler mMdnieManageHandler = new Handler();
    /**
     * Switches MdnieManagerWrapper to camera content mode 1.2 seconds after resume; onPause sets
     * the UI mode back.
     */
    Runnable mMdnieManagerRunDelay = new Runnable() {
        @Override
        public void run() {
            if(mMdnieManagerWrapper !=null){
                Trace.d(TAG,"==> : mMdnieManager setting value 4 for camera mode ");
                mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_CAMERA);
            }else{
                Trace.d(TAG,"==> : mMdnieManager : null");
            }
        }
    };

    // finishes the player when the locale, the font style or the font scale changes
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        // A locale change finishes the player at once. A configuration change finishes it when the
        // default typeface hash differs from the stored one or the font scale differs from the one
        // captured in initGui.
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
                Trace.d(Trace.Tag.GL, "==> A : Image Player is now finishing");
                finish();
                return;
            }
            if (intent != null && intent.getAction().equals(Intent.ACTION_CONFIGURATION_CHANGED)) {
                Trace.d(Trace.Tag.GL, "==> A : Image Player : android.intent.action.CONFIGURATION_CHANGED");
                // Compares against the hash stored in fakeOnCreate, if one was stored.
                int storedTypeface = CMSharedPreferenceUtil.getInteger(mContext, "image_player_typeface", 0);
                if (storedTypeface != 0 && storedTypeface != Typeface.DEFAULT.hashCode()) {
                    Trace.d(Trace.Tag.GL, "==> A : Image Player is now finishing : Font Style Changed : " + Typeface.DEFAULT.hashCode());
                    finish();
                    return;
                }
                // mAppFontScale is set by initGui, so before the GUI exists the stored value is 0
                // and any configuration change finishes the player.
                if (mAppFontScale != getResources().getConfiguration().fontScale) {
                    Trace.d(Trace.Tag.GL, "==> A : Image Player is now finishing");
                    Trace.d(Trace.Tag.GL, "==> A : Image Player Font Scale : mAppFontScale : " + mAppFontScale);
                    Trace.d(Trace.Tag.GL, "==> A : Image Player new Font Scale : " + getResources().getConfiguration().fontScale);
                    finish();
                }
            }
        }
    };
}
