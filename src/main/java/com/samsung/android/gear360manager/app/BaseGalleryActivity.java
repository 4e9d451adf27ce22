/*
 * Base activity for the gallery screens: it holds two GalleryFragment instances and routes key,
 * motion, menu and long-click events to one of them. mGallery serves the phone tab and
 * mGear360Gallery the camera tab, and the static selectedTab decides which one is used. The action
 * bar is kept in step with the fragment's state: which menu items show, whether home-as-up is on,
 * and the custom view that holds the select-all checkbox and the count label. It also fills the
 * shared static media detail fields from DatabaseMedia, InternalItem or the file itself. Other
 * duties are building legacy managed dialogs by id, supplying the content queries the fragments
 * run, and launching external editors. onCreate must run before any action-bar or chooser method
 * because it inflates the custom view, creates mPendingIntent and registers the chooser receiver,
 * which onDestroy unregisters.
 */
package com.samsung.android.gear360manager.app;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.Toolbar;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.apprating.AppRatingSettings;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectingTarget;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Front;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Panorama;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Rear;
import com.samsung.android.gear360manager.app.mediaplayer360.objects360.Sphere;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.livebroadcast.util.Util;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.dialog.BTConnectionFailedDialog;
import com.samsung.android.gear360manager.dialog.CheckDisconnectionDialog;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.CustomProgressDialog;
import com.samsung.android.gear360manager.dialog.DailogBackPressCallback;
import com.samsung.android.gear360manager.dialog.PasswordDialog;
import com.samsung.android.gear360manager.dialog.RefusalDialog;
import com.samsung.android.gear360manager.dialog.SimpleGuideDialog;
import com.samsung.android.gear360manager.dialog.TurnOnBTDialog;
import com.samsung.android.gear360manager.dialog.WaitAppPreparedProgressDialog;
import com.samsung.android.gear360manager.dialog.WaitBTConnectionDialog;
import com.samsung.android.gear360manager.dialog.WaitConnectionDialog;
import com.samsung.android.gear360manager.dialog.WelcomeFullScreenDialog;
import com.samsung.android.gear360manager.dialog.WifiConnectFullScreenDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.gsim.GsimConditionInfo;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.sgi.InternalItem;
import com.samsung.android.gear360manager.util.AsyncTask;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.GSIMUtil;
import com.samsung.android.gear360manager.util.KnoxUtil;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class BaseGalleryActivity extends BaseActivity
		implements GalleryFragment.OnItemClickListener, GalleryFragment.OnItemLongClickListener {

	private final static Trace.Tag TAG = Trace.Tag.COMMON;

	/**
	 * Ids passed to showDialog and switched on in onCreateDialog and onPrepareDialog. They must
	 * stay distinct from each other. Ids with no case in onCreateDialog fall through to the
	 * superclass, and DIALOG_ID_MODE_CLIENT deliberately yields a null dialog.
	 */
	public static final int DIALOG_ID_WAIT = 7;

	public static final int DIALOG_ID_MODE_CLIENT = 8;
	public static final int DIALOG_ID_REFUSAL = 9;
	public static final int DIALOG_ID_WAIT_PAIRING_PROGRESSBAR = 10;
	public static final int DIALOG_ID_CHECK_DISCONNECTION = 11;
	public static final int DIALOG_ID_BT_CONNECTION_FAILED = 12;
	public static final int DIALOG_ID_PASSWORD=6;
	public static final int DIALOG_ID_TURN_ON_BT = 44;
	public static final int DIALOG_ID_WAIT_WIFI = 45;
	public static final int DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN = 50;
	public static final int DIALOG_ID_WELCOME_FULLSCREEN = 51;

	public static final int DIALOG_ID_NO_LAST_CONNECTION_DEVICE = 13;
	public static final int DIALOG_ID_APP_PREPARE_PROGRESSBAR = 14;
	public static final int DIALOG_ID_SUB_SERVICE_FINISHING_PROGRESSBAR = 15;
	public static final int DIALOG_ID_WIFI_CONNECT_FAILED = 17;
	public static final int DIALOG_ID_WIFI_PASSWORD_WRONG = 18;
	public static final int DIALOG_ID_WAIT_BT_C0NNECT = 19;

	public static final int DIALOG_ID_RCODE_ERROR_UNKNOWN_ERROR_TYPE = 20;
	public static final int DIALOG_ID_RCODE_ERROR_BATTERY_LOW = 21;

	public static final int DIALOG_ID_RCODE_ERROR_LENS_LOCK = 22;
	public static final int DIALOG_ID_RCODE_ERROR_LENS_DETACH = 23;
	public static final int DIALOG_ID_RCODE_ERROR_CARD_LOCK = 24;
	public static final int DIALOG_ID_RCODE_ERROR_3D_LENS = 25;
	public static final int DIALOG_ID_RCODE_ERROR_FILE_SAVING = 26;

	public static final int DIALOG_ID_RCODE_ERROR_NO_CARD_ERROR_TYPE = 28;
	public static final int DIALOG_ID_RCODE_ERROR_NO_PHOTO_ERROR_TYPE = 29;
	public static final int DIALOG_ID_RCODE_ERROR_HDMI_CONNECT = 30;
	public static final int DIALOG_ID_RCODE_ERROR_USB = 31;
	public static final int DIALOG_ID_RCODE_ERROR_MOVIE_RECORDING = 32;
	public static final int DIALOG_ID_RCODE_ERROR_MEMORY_FULL = 33;
	public static final int DIALOG_ID_RCODE_ERROR_LENS_CHECK = 34;
	public static final int DIALOG_ID_RCODE_ERROR_MOVIE_PLAYING = 35;
	public static final int DIALOG_ID_RCODE_ERROR_DCF_FULL = 36;

	public static final int DIALOG_ID_INTRO_NOTICE = 37;

	public static final int DIALOG_ID_RCODE_ERROR_AF_FAIL = 38;

	public static final int DIALOG_ID_GALLERY_SORT = 40;
	public static final int DIALOG_ID_FW_QUERY_CONFIRM = 41;
	public static final int DIALOG_ID_FW_DOWNLOAD_CANCEL_CONFIRM = 42;

	public static final int DIALOG_ID_GALLERY_SORT_BY_TIME_TYPE = 47;

	public static final int DIALOG_ID_RCODE_ERROR_EVF = 27;

	public static final int DIALOG_ID_IMAGE_DETAILS_SAVE = 110;
	public static final int DIALOG_ID_DETAILS_SAVE = 111;
	public static final int DIALOG_ID_ML_GEAR_DELETE_PROGRESSBARX = 114;
	public static final int DIALOG_ID_WAIT_BITMAP_LOADER = 93;
	/**
	 * Bound as the first selection argument of every phone-tab query built by getQuery and
	 * getQTQuery. The percent characters are passed to the provider unchanged as part of the
	 * argument.
	 */
	private static final String LOCAL_MEDIA_FOLDER = "%DCIM/Gear 360%";
	public static final int DIALOG_ID_INBOUND_TRANSFERS = 46;

	/**
	 * Action of the broadcast that mPendingIntent sends after a chooser pick. onCreate registers
	 * the receiver with the same literal text, so both must change together or the chosen
	 * component is never reported.
	 */
	private static final String RECEIVE_ACTION = "sample_receive_action";

	/**
	 * Kept so showOnLimitToast can cancel the previous toast before it shows a new one, which
	 * stops repeated over-limit taps from queueing a long chain of toasts.
	 */
	Toast mShowOnLimitToast = null;

	/**
	 * Bundle key read by the dialog code. DIALOG_ID_REFUSAL reads a String under it,
	 * DIALOG_ID_CHECK_DISCONNECTION an int, and DIALOG_ID_PASSWORD a CharSequence array.
	 */
	public static final String BUNDLE_KEY_DATA = "data";// generic data to be
														// used inside Bundle
														// and dialog

	public static final String TRIM_VIDEO_CALL_FROM_MEDIA_PLAYER = "from_media_player";

	public static boolean mGalleryBackPress = false;

	public static int mTrimCount = 0;
	public static int mCaptureCount = 0;
	public static boolean btnCaputreEvent = false;
	public static int mTrimCountPlayer = 0;
	public static boolean isCallTrimFunction = false;

	public static boolean isCallVideoEditor = false;
	public static boolean btnTrimEvent = false;
	public static String connectingGearName = "";
	public static boolean mGearCursorChangeable = false;
	public static ViewMode mViewMode;

	public enum DownloadStatus {
		Running,Issued,Stopped
	}

	/**
	 * Starts at Stopped. It is static, so every gallery activity in the process shares one value.
	 */
	public static DownloadStatus mDownloadStatus = DownloadStatus.Stopped;
	public static Handler mGLVideoHandler;

	/**
	 * Every routing method here picks its fragment from this value: TAB_ACTIONCAM selects
	 * mGear360Gallery and any other value selects mGallery. genericMotionEvent is the one
	 * exception, because it acts only for TAB_PHONE.
	 */
	public static Tab selectedTab = Tab.TAB_PHONE;

	/**
	 * Stays -1 until the first onConfigurationChanged. After that it holds
	 * Configuration.ORIENTATION_LANDSCAPE or ORIENTATION_PORTRAIT, and any other orientation value
	 * leaves the last one in place.
	 */
	public static int SCREEN_ORIENTATION = -1;

	/**
	 * Static detail fields filled by setMediaInformation and setMediaInformationSGI and read from
	 * other screens. They are process-wide, so the most recent call from any instance or thread
	 * wins. Sizes and dimensions are kept as display strings, not numbers.
	 */
	public static long mediaDateTaken = 0;
	public static String mediaTakenDate = "";
	public static String locationLat = "";
	public static String locationLongi = "";
	public static String mediaCategory = "";
	public static String mediaTitle = "";
	public static String mediaSize = "";
	public static String mediaHeight = "";
	public static String mediaWidth = "";
	public static String mediaOrientation = "";
	public static String mediaPath = "";
	public static String mediaType = "";
	public static String mediaResolution = "";
	public static String mediaCodec = "";
	public static String mediaAudioChannel = "";
	public static String mediaCameraMaker = "";
	public static String mediaCameraModel = "";
	public static String mediaWhitebalance = "";

	public static boolean shareIconPressed = false;
	public static boolean playIconPressed = false;
	public static boolean backIconPressed = false;
	public static boolean deleteIconPressed = false;
	public static boolean detailsIconPressed = false;

	public static boolean saveIconPressed = false;
	public static boolean saveButtonPressedFlag = false;
	public static String mSelectedFilePath = null;
	public static int mHeadValue = -1;
	public static boolean mIsDetailsEdited = false;
	public static boolean mIsLocationRemove = false;

	public static boolean trimIconPressed = false;
	public static int mSelectedPosition = 0;
	public static int mGroupPos;
	public static int mChildPos;
	public static boolean mIsPlayerPreviousActvity = false;

	public static final String VIDEO_EDITOR_PACKAGE_NAME = "com.sec.android.app.vepreload";
	public static final String VIDEO_EDITOR_SIMPLE_CLASS_NAME = "com.sec.android.app.vepreload.activity.SimpleVideoEditActivity";

	private static final String IMAGE_180_EDITOR_PACKAGE_NAME = "com.sec.android.mimage.photoretouching";
	private static final String IMAGE_180_EDITOR_SIMPLE_CLASS_NAME = "com.sec.android.mimage.photoretouching.PhotoRetouching";
	private static final String IMAGE_180_EDITOR_SIMPLE_CLASS_NAME_P_OS = "com.sec.android.mimage.photoretouching.SPEActivity";

	private static final String IMAGE_360_EDITOR_PACKAGE_NAME = "com.sec.android.mimage.gear360editor";
	private static final String IMAGE_360_EDITOR_SIMPLE_CLASS_NAME = "com.sec.android.mimage.gear360editor.PE360";
	public static final String KEY_OPEN_FILE_STANDALONE = "KEY_OPEN_FILE_STANDALONE";
	public static final String KEY_OPEN_FILE_PHONE_TAB_UNSTITCHED = "KEY_OPEN_FILE_PHONE_TAB_UNSTITCHED";

	public int mDeviceWidth;
	public int mDeviceHeight;
	public boolean mOrientationPortrait = true;
	public boolean mOrientationReverseLandscape = false;
	/**
	 * The starting value lies outside every valid latitude and longitude range, so it cannot be
	 * confused with a real coordinate.
	 */
	public static double mLongitudeValue = -999.0;
	public static double mLatitudeValue = -999.0;
	public static String mMediaDirectory = "";
	public static String mMLPreviewMediaName = null;


	public long mediaID;

	public Menu menu;// parent menu
	public int mWidth = 0;
	public int mHeight = 0;

	/*----------CheckBox_onActionBar-----------*/
	private RelativeLayout mActionBarCustomView= null;
	private Toolbar mParentToolbar = null;
	public TextView btn = null;
	protected CheckBox check_box_actionbar = null;
	private TextView ripple_check_bok_actionbar = null;
	protected ProgressDialog mProgressDialog = null;
	public boolean mInitializedMap = false;

	ChosenComponentReceiver chosen_receiver_ = null;

	public boolean isChosenComponent = false;

	PendingIntent mPendingIntent = null;

	Context mContext = null;

	/**
	 * Points at the most recently created instance. onCreate replaces it, and because the
	 * reference is weak it does not keep a finished activity in memory.
	 */
	private static WeakReference<BaseGalleryActivity> s_obj;

	/**
	 * Returns null if no instance was ever created or the referent has been collected. onDestroy
	 * does not clear the reference, so a destroyed instance can still be returned until it is
	 * collected.
	 */
	public static synchronized BaseGalleryActivity getInstance() {
		if (s_obj == null) {
			Trace.d(CMConstants.TAG_NAME, "getInstance s_obj  is null!");
			return null;
		}
		return s_obj.get();
	}
	public static Tab getTab() {
		return selectedTab;
	}

	public boolean MISCOMEFROMMEDIAAPLAYER = false;
	public boolean mIsTrackFinish = false;

    /**
     * Both fragments are created together with the activity, and selectedTab decides which one
     * receives events, menu preparation and selection updates.
     */
    protected GalleryFragment mGallery = new GalleryFragment();
    protected GalleryFragment mGear360Gallery = new GalleryFragment();

    public boolean mPlayerEntry = false;
    public boolean remoteControllcall = false;
    public static boolean isSMSRecieved = false;
	public boolean mThreeSixtyObjectInitializeOnce = false;
	public boolean mIsReturnOnActivityResult = false;
    public boolean mIsInsideAppCall = false;


    public boolean mOnConfig = false;
    public boolean mNotificationCalled = false;

	/**
	 * Runs only while mThreeSixtyObjectInitializeOnce is true, and resets that flag first, so a
	 * second call in a row does nothing. Each object's buffers are cleared inside their own try
	 * block, so an exception from one object is logged without skipping the rest. The Front and
	 * Rear texture buffers reached through the class name are static and shared by every instance.
	 */
	protected void memoryClear(){
		Trace.d(TAG, "MemoryClear() mThreeSixtyObjectInitializeOnce: "+mThreeSixtyObjectInitializeOnce);
		if (mThreeSixtyObjectInitializeOnce) { //Memeory clear
			mThreeSixtyObjectInitializeOnce = false;
			try {
				if(mEarth != null){
					mEarth.mVertices.clear();
					mEarth.mTexture.clear();
					mEarth.mVertexBuffer.clear();
					mEarth.numberOfStrips = -1;
					mEarth.mTextureBuffer.clear();
				}
			} catch (Exception e) {
				Trace.d(Trace.Tag.GL, "Sphere memory clear exception : "+e.toString());
			}
			try {
				if (mPanorama != null){
					mPanorama.vertexBuffer.clear();
					mPanorama.textureBuffer.clear();
				}
			} catch (Exception e) {
				Trace.d(Trace.Tag.GL, "Panorama memory clear exception : "+e.toString());
			}
			try {
				if (mFront != null){
					mFront.pTextureFrontBuffer.clear();
					Front.lTextureFrontBuffer.clear();
				}
			} catch (Exception e) {
				Trace.d(Trace.Tag.GL, "Front memory clear exception : "+e.toString());
			}
			try {
				if (mRear != null){
					mRear.pTextureRearBuffer.clear();
					Rear.lTextureRearBuffer.clear();
				}
			} catch (Exception e) {
				Trace.d(Trace.Tag.GL, "Rear memory clear exception : "+e.toString());
			}
		}
	}
	

	
	/**
	 * These objects start as null and are assigned outside this class's own methods. memoryClear
	 * skips any that are still null.
	 */
	public Sphere mEarth = null;
	public Panorama mPanorama = null;
	public Front mFront = null;
	public Rear mRear = null;
	public Bitmap mBitmap = null;
	
	/**
	 * Recycles the previous bitmap before decoding so that two full images are never held at once.
	 * If decoding fails, mBitmap stays null, and mWidth, mHeight and the static width and height
	 * strings keep their old values.
	 */
	public void decodeBitmapFortexture(String pathName) {
		Trace.d(Trace.Tag.COMMON,"In decodeBitmapFortexture()method");
		try {
			if (mBitmap != null && !mBitmap.isRecycled()) {
				mBitmap.recycle();
				Trace.d(Trace.Tag.COMMON,"bitmap recycled yes");
				mBitmap = null;
			}
		} catch (Exception e) {
			Trace.d(Trace.Tag.COMMON, e.toString());
		}
		// decodeFile returns null both for a missing file and for a decode that fails at every
		// sample size, so the null check below covers both cases.
		mBitmap = decodeFile(pathName);

		if(mBitmap==null){
            Trace.e("Error. Failed to decode file. mBitmap is null. ");
            return;
        }

		mWidth = mBitmap.getWidth();
		mHeight = mBitmap.getHeight();
		
		// The static detail strings are updated from the decoded bitmap. When decodeFile fell back
		// to a larger sample size, these are the reduced dimensions, not the file's full size.
		mediaWidth = mWidth+"";
		mediaHeight= mHeight+"";
		
		Trace.d(
				Trace.Tag.COMMON,
				"mBitmap: " + mBitmap + "mediaWidth:" + mediaWidth + " mediaHeight: " + mediaHeight);
	}
	
	/**
	 * Returns null when the file does not exist or BitmapFactory cannot decode it. An
	 * OutOfMemoryError is caught and decoding retried with inSampleSize one higher each time, so a
	 * file that keeps failing is tried at 1, 2, 3 and so on up to 32, which is 32 attempts, and
	 * then null is returned.
	 */
	public static Bitmap decodeFile(String pathName) {
        Trace.d("pathName = "+pathName);

        File file = new File(pathName);

        if(file.exists() == false){
            Trace.e("Failed. file is not exist.");
            return null;
        }

		Bitmap b = null;
		int sampleSize = 1;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inSampleSize = sampleSize;

		// retry with a larger sample size while decoding runs out of memory
		while (opt.inSampleSize <= 32) {
			try {
				b = BitmapFactory.decodeFile(pathName, opt);
				Trace.d(Trace.Tag.COMMON,"Decoded successfully for sampleSize " + opt.inSampleSize);
				break;
			} catch (OutOfMemoryError outOfMemoryError) {
                Trace.e("Failed to decode file.", outOfMemoryError);
				opt.inSampleSize++;
			}
		}
		return b;
	}

	/**
	 * Looks the row up by title and directory with no extra filter and hands the result to the
	 * DatabaseMedia overload. That overload logs and returns when the lookup yields null.
	 */
	public void setMediaInformation(String title, String directory) {
		Trace.d(TAG, "BaseGalleryActivity, setMediaInformation, Media title: " + title);
		DatabaseMedia media = DatabaseManager.getForCameraMedia(getApplicationContext(), null, title, directory);
		setMediaInformation(media);
	}
	
	/**
	 * Copies the fields straight from the item with no database lookup, size conversion or date
	 * reformatting, unlike the DatabaseMedia overload. mediaType and mediaCategory are not touched
	 * and keep earlier values. item must be non-null.
	 */
	public static void setMediaInformationSGI(InternalItem item){
		Trace.d();
		mediaDateTaken = item.getDate();
		mediaTakenDate = item.getDateString();
		mediaTitle = item.getMediaTitle();
		mediaSize = item.getMediaSize();
		mediaOrientation = item.getMediaOrientation();
		mediaPath = item.getMediaPath();
		mediaResolution = item.getMediaResolution();
		mediaCodec = item.getMediaCodec();
		mediaAudioChannel = item.getMediaAudioChannel();
		mMediaDirectory = item.getLocation();
		locationLat = item.getMediaLattitude();
		locationLongi = item.getMedialongitude();
		
		mediaWidth = item.getMediaWidth();
		mediaHeight= item.getMediaHeight();
		
		mediaWhitebalance=item.getMediaWhitebalance();
		mediaCameraMaker=item.getMediaCameraMaker();
		mediaCameraModel=item.getMediaCameraModel();
	}

	/**
	 * The row being polled for. It is set when polling starts and cleared whenever polling stops,
	 * whether through a successful load or the run limit.
	 */
	private DatabaseMedia checkMedia = null;

	// Re-reads the media information until the camera database entry is loaded
	private class CheckDatabase extends TimerTask {
		int cnt = 0;
		public CheckDatabase(){
			cnt = 0;
		}
		
		public int getCount(){
			return cnt;
		}
		
		@Override
		public void run(){
			// The post-increment inside this log message is the only place cnt advances. Removing
			// or changing the log call would freeze the count, and the run limit in
			// setMediaInformation would never be reached.
			Trace.d(TAG, "CheckDatabase, checking again. This should be only in case of RVF gallery button switching.   cnt: " + cnt++);
			setMediaInformation(checkMedia);
		}
	}
	/**
	 * Both are non-null only while polling is active. setMediaInformation uses a null mDBcheck to
	 * decide whether to start a new poll.
	 */
	private CheckDatabase mDBcheck = null;
	private Timer mTimer = null;
	
	/**
	 * On the camera tab it re-reads the row by title and directory. If the row is not loaded yet,
	 * it starts a Timer that calls back into this method every 50 ms, first after 50 ms. Polling
	 * stops when a later call finds the row loaded, or once more than 60 runs have gone by, which
	 * is roughly 61 runs of 50 ms or about three seconds. On any other tab the passed object is
	 * used as is.
	 */
	public void setMediaInformation(DatabaseMedia oldMedia) {
		Trace.d();

        if (oldMedia == null) {
            Trace.e("Error. oldMedia is null");
            return;
        }
		DatabaseMedia media = null;
		if (selectedTab == Tab.TAB_ACTIONCAM) {
			media = DatabaseManager.getForCameraMedia(getApplicationContext(), null, oldMedia.getTitle(), oldMedia.getDirectory());
            if (media == null) {
                Trace.e("Error. media is null");
                return;
            }

            // Execution does not return from this branch: the fields below are still filled from
            // the not-yet-loaded row, and later timer runs overwrite them. If a call arrives after
            // the limit has stopped polling, mDBcheck is null again, so polling starts over.
            if (media.isLoaded() == false) {
				Trace.d(TAG, "Media is not updated. Check again. ");
				if(mDBcheck == null){
					checkMedia = media;
					mDBcheck = new CheckDatabase();
					if(mTimer == null){
						mTimer = new Timer();
					}
					mTimer.schedule(mDBcheck, 50, 50);
				}
				else if(mDBcheck != null && mDBcheck.getCount() > 60){
					Trace.d(TAG, "mDBcheck.getCount() > 30... quitting. ");
					mDBcheck.cancel();
					mDBcheck = null;
					if(mTimer != null){
						mTimer.cancel();
						mTimer = null;
					}
					checkMedia = null;					
				}
			} else {
				Trace.d(TAG, "updated media: " + media.toString());
				if(mDBcheck != null){
					mDBcheck.cancel();
					mDBcheck = null;
				}
				if(mTimer != null){
					mTimer.cancel();	
					mTimer = null;
				}
				checkMedia = null;
			}
		} else {
			media = oldMedia;
		}

		Trace.d(Trace.Tag.ML, "media : " + media.toString());

		mediaDateTaken = media.getDateTaken();
		mediaTakenDate = media.getDateTakenString();
		mediaTitle = media.getTitle();
		mediaSize = media.getMediaSize();
		mediaOrientation = media.getOrientation() + "";
		mediaPath = media.getOriginalPath();
		mediaResolution = media.getResolution();
		mediaCodec = media.getVideoCodec() + "";
		mediaAudioChannel = media.getAudioChannel() + "";
		mMediaDirectory = media.getDirectory();
		locationLat = media.getLatitude();
		locationLongi = media.getLongitude();

		mediaWhitebalance = media.getWhiteBalance();
		mediaCameraModel = media.getCameraModel();
		mediaCameraMaker = media.getCameraMaker();
		
		// Returns with the raw field values already copied above. mediaSize stays in the
		// database's raw form, and width, height, the formatted date and mediaType keep the values
		// from the earlier media.
		if (TextUtils.isEmpty(mediaPath)) {
            Trace.e("Error. mediaPath is empty.");
            return;
		}
		
		// The camera tab stores the byte count as text, which is parsed here and throws
		// NumberFormatException if it is not numeric. Other tabs take the file's length instead,
		// which is 0 for a missing file. For example, 5242880 bytes divided by 1048576 gives the
		// text 5.00, with the decimal mark following the default locale.
		if (selectedTab == Tab.TAB_ACTIONCAM) {
			double temp = Double.parseDouble(mediaSize);
			double value = temp / 1048576.0; // MB
			mediaSize = String.format(Locale.getDefault(), "%.02f", value);
		} else {
			File file = new File(mediaPath);
			long size = file.length();
			float value = size / 1048576F;
			mediaSize = String.format(Locale.getDefault(), "%.02f", value);
		}

		// Type 3 takes its dimensions from the video metadata keys, and every other type from
		// image bounds. On the camera tab both branches parse the stored resolution text instead
		// of opening the file.
		if (media.getMediaType() == 3) {
			if (selectedTab == Tab.TAB_ACTIONCAM) {
				Trace.d(Trace.Tag.ML, "BaseGalleryActivity, setMediaInformation, mediaResolution : " + mediaResolution);
				if (mediaResolution != null){
					// The resolution must look like width x height with an x between the numbers,
					// for example 3840x1920, which gives width 3840 and height 1920. Text with no
					// x leaves a one-element array, so reading the second element in the log line
					// throws. Non-digit parts make parseInt throw.
					String[] temp = mediaResolution.split("x");
					Trace.d(TAG, "mgk==> temp[0]: " + temp[0] + " temp[1]: " + temp[1]);
					int width = Integer.parseInt(temp[0]);
					int height = Integer.parseInt(temp[1]);
					mediaWidth = width+"";
					mediaHeight= height+"";
				}
			} else {
				try {
					// Returns early when the file is missing or the retriever rejects it. In
					// either case the old width and height stay, and the date formatting and
					// mediaType below are skipped. extractMetadata may return null, and that null
					// is stored as is.
					MediaMetadataRetriever retriever = new MediaMetadataRetriever();
					if(new File(mediaPath).exists() == false){
						Trace.d(TAG, "mediaPath not exists mediaPath : " + mediaPath);
						return;
					}
					retriever.setDataSource(mediaPath);
					mediaHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
					mediaWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
				} catch(IllegalArgumentException iae) {
					Trace.e(TAG, "IllegalArgumentException  mediaPath : " + mediaPath);
					Trace.e("setMediaInformation exception", iae);
					return;
				} catch(RuntimeException re) {
					Trace.e(TAG, "RuntimeException  mediaPath : " + mediaPath);
					Trace.e("setMediaInformation Runtime exception", re);
					return;
				}
			}

		} else {
			if (selectedTab == Tab.TAB_ACTIONCAM) {
				Trace.d(Trace.Tag.ML, "BaseGalleryActivity, setMediaInformation, mediaResolution : " + mediaResolution);
				if (mediaResolution != null){
					String[] temp = mediaResolution.split("x");
					Trace.d(TAG, "mgk==> temp[0]: " + temp[0] + " temp[1]: " + temp[1]);
					int width = Integer.parseInt(temp[0]);
					int height = Integer.parseInt(temp[1]);
					mediaWidth = width+"";
					mediaHeight= height+"";
				}
			} else {
				// inJustDecodeBounds reads only the header and allocates no pixels. If decoding
				// fails, BitmapFactory reports -1 for both dimensions, so the fields become the
				// text -1.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(mediaPath, options);

				mediaHeight = options.outHeight + "";
				mediaWidth = options.outWidth + "";
			}
		}
		
		Trace.d(TAG, "mediaWidth: " + mediaWidth + " mediaHeight: " + mediaHeight);
		
		// mediaDateTaken is taken as milliseconds since the epoch and formatted with a long date
		// and a short time in the default locale and time zone. Lower-case am and pm are then
		// replaced with upper case, and locales without those markers are unaffected.
		Date dateTime = new Date(mediaDateTaken);
		DateFormat dateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, Locale.getDefault());
		TimeZone curTimeZone = TimeZone.getDefault();
		dateFormat.setTimeZone(curTimeZone);
		mediaTakenDate = dateFormat.format(dateTime);
		mediaTakenDate = mediaTakenDate.replace("am", "AM");
		mediaTakenDate 	= mediaTakenDate.replace("pm", "PM");
		
		// The type is the extension including its dot, so a path ending in .mp4 gives .mp4. A path
		// with no dot gives index -1, and substring(-1) throws StringIndexOutOfBoundsException.
		int index = mediaPath.lastIndexOf(".");
		mediaType = mediaPath.substring(index);

		Trace.d("imageInfo", "utc = " + mediaDateTaken);
		Trace.d("imageInfo", "date = " + mediaTakenDate);
		Trace.d("imageInfo", "title = " + mediaTitle);
		Trace.d("imageInfo", "size = " + mediaSize);
		Trace.d("imageInfo", "orien = " + mediaOrientation);
		Trace.d("imageInfo", "path = " + mediaPath);
		Trace.d("imageInfo", "height = " + mediaHeight);
		Trace.d("imageInfo", "width = " + mediaWidth);
	}

	/**
	 * super.onCreate must come first because mActionBar, which is inherited, is used right after.
	 * The weak reference and mContext are set before anything else can call getInstance.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		Trace.d();
		super.onCreate(bundle);
		s_obj = new WeakReference<BaseGalleryActivity>(this);
        mContext = this;


        // The custom view is inflated with no parent and handed to the action bar with start
        // gravity. setGravityForActionBarCustomView later casts its layout params to
        // ActionBar.LayoutParams, which relies on this call.
        mActionBarCustomView = (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar_custom, null);
        btn = (TextView) mActionBarCustomView.findViewById(R.id.button3);
        check_box_actionbar = (CheckBox) mActionBarCustomView.findViewById(R.id.check_box_actionbar);
        check_box_actionbar.setOnClickListener(mOnClickCheckBoxActionbarListener);
        ripple_check_bok_actionbar = (TextView) mActionBarCustomView.findViewById(R.id.ripple_check_bok_actionbar);

        mActionBar.setCustomView(mActionBarCustomView, new ActionBar.LayoutParams(Gravity.START));
        mActionBar.setDisplayShowTitleEnabled(true);
        // Records whether custom display was on, turns it on so the view is placed in the toolbar
        // while its parent is read on M and later, and then restores the recorded setting.
        // setCustomActionBarVisibility needs that parent to adjust the insets.
        boolean isShow = ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) == ActionBar.DISPLAY_SHOW_CUSTOM);
        if (!isShow)
            mActionBar.setDisplayShowCustomEnabled(true);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            mParentToolbar = (Toolbar)mActionBarCustomView.getParent();
        }

        mActionBar.setDisplayShowCustomEnabled(isShow);
        // The receiver is registered with the same action text as RECEIVE_ACTION. The broadcast
        // PendingIntent uses request code 0 and no flags, and the chooser helpers pass it on so
        // the pick is reported back here.
        chosen_receiver_ = new ChosenComponentReceiver();
        mContext.registerReceiver(chosen_receiver_, new IntentFilter("sample_receive_action"));
        mPendingIntent = PendingIntent.getBroadcast(mContext, 0, new Intent(RECEIVE_ACTION), 0);
        // Creates the loading dialog up front. getImageLoaderCustomProgressDialog rebuilds it only
        // if it has become null.
        createBitmapLoaderCustomDialog();
    }

	@Override
	protected void onDestroy() {

		Trace.d();
		// Pairs with the registration in onCreate. Unregistering a receiver that was never
		// registered throws, so this depends on onCreate having completed.
		unregisterReceiver(chosen_receiver_);

		super.onDestroy();
	}

	/**
	 * Delegates to Util and passes mPendingIntent, so the component the user picks arrives later
	 * at ChosenComponentReceiver and not as a result of this call.
	 */
	@SuppressLint("NewApi")
	public Intent generateCustomChooserIntent(Intent base, String[] forbiddenChoices) {
		Trace.d(TAG, "forbiddenChoices = " + Arrays.toString(forbiddenChoices));
		return Util.generateCustomChooserIntent(getApplicationContext(), base, mPendingIntent, forbiddenChoices);
	}
	
	public Intent generateCustomChooserIntentForWeibo(Intent base, String[] forbiddenChoices, String tag) {
		Trace.d(TAG,"generateCustomChooserIntent() start");
		return Util.generateCustomChooserIntentForWeibo(getApplicationContext(), base, mPendingIntent, forbiddenChoices, tag);
	}

	/**
	 * Passes the key to the current tab's fragment only while it is visible. The return is true
	 * only when the fragment consumed the key, and false lets the caller continue its own
	 * handling. The method is final, so subclasses cannot change the routing.
	 */
	protected final boolean keyDown(int keyCode, KeyEvent event) {
		Trace.d("keyCode = " + keyCode);

		if (selectedTab == Tab.TAB_ACTIONCAM) {
			if (mGear360Gallery.isVisible() && mGear360Gallery.onKeyDown(keyCode, event)) {
				return true;
			}
		} else {
			if (mGallery.isVisible() && mGallery.onKeyDown(keyCode, event)) {
				return true;
			}
		}

		return false;
	}

	protected final boolean keyUp(int keyCode, KeyEvent event) {
		if (selectedTab == Tab.TAB_ACTIONCAM) {
			if (mGear360Gallery.isVisible() && mGear360Gallery.onKeyUp(keyCode, event)) {
				return true;
			}
		} else {
			if (mGallery.isVisible() && mGallery.onKeyUp(keyCode, event)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Only the phone tab handles generic motion, and only while its fragment is visible. The
	 * camera tab always gets false.
	 */
	public boolean genericMotionEvent(MotionEvent event) {
		if (selectedTab == Tab.TAB_PHONE) {
			if (mGallery.isVisible()) {
				return mGallery.dispatchGenericMotionEvent(event);
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		// Keeps the menu so that setMenuitemsVisiblityOnCallAllselect can change items outside
		// this callback. That method dereferences it, so it must not run before the menu exists.
		this.menu = menu;
		return true;
	}

	/**
	 * Rebuilt after every invalidateOptionsMenu. For each fragment state it shows only the items
	 * that state allows and hides the rest, then switches home-as-up and the custom select-all
	 * view on or off. The bitmask tests avoid calling the setters when nothing changes. It always
	 * returns true so the menu is displayed.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		Trace.d(Trace.Tag.COMMON, "start onPrepareOptionsMenu()");
		if (selectedTab == Tab.TAB_ACTIONCAM) {
			if(mGear360Gallery == null){
				return true;
			}
		}else{
			if(mGallery == null){
				return true;
			}
		}

		if (selectedTab == Tab.TAB_ACTIONCAM) {
			switch (mGear360Gallery.getState()) {
				case NORMAL:
					// In the normal state only menu_menu stays visible. The multi-select item is
					// then shown again if the gallery has items, and download is enabled or
					// disabled to match. Whenever the multi-select item exists, the download item
					// is assumed to exist as well.
					for(int i =0; i < menu.size(); i++){
						MenuItem item = menu.getItem(i);
						if(item.getItemId() == R.id.menu_menu){
							if(!item.isVisible()){
								item.setVisible(true);
							}
						}else{
							if(item.isVisible()){
								item.setVisible(false);
							}
						}
					}
					MenuItem item= menu.findItem(R.id.menu_multi_select);
					MenuItem itemdownload = menu.findItem(R.id.menu_download);
					if(item != null){
						if (mGear360Gallery.isEmpty()) {
							if (item.isVisible()) {
								item.setVisible(false);
							}
							itemdownload.setEnabled(false);
						}else{
							if (!item.isVisible()) {
								item.setVisible(true);
							}
							itemdownload.setEnabled(true);
						}
					}

					if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == ActionBar.DISPLAY_HOME_AS_UP)
						mActionBar.setDisplayHomeAsUpEnabled(false);

					if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) == ActionBar.DISPLAY_SHOW_CUSTOM) {
						hideCustomActionBar();
					}
					break;
				// Delete becomes visible only when at least one item is checked. The checkbox's
				// spoken description uses a no-item text when the count is 0, and otherwise
				// formats the count into the ticked or plain text depending on the checkbox; for
				// example, 3 checked with the box ticked uses the ticked text with 3.
				case MULTI_SELECT:
					int checkCount = 0;
					int totalCount = 0;
					if(this instanceof AppGalleryActivity && AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM){
						 checkCount = mGear360Gallery.getCheckedCount();
						 totalCount = mGear360Gallery.getChildTotalCount();
					}else{
						checkCount = mGear360Gallery.getCheckedCount();
					}
					for(int i =0 ; i < menu.size(); i++) {
						MenuItem item_ = menu.getItem(i);
						if (item_.getItemId() == R.id.menu_menu) {
							if (!item_.isVisible()) {
								item_.setVisible(true);
							}
						} else if (item_.getItemId() == R.id.menu_delete && checkCount > 0) {
							if (!item_.isVisible()) {
								item_.setVisible(true);
							}
						} else {
							if (item_.isVisible()) {
								item_.setVisible(false);
							}
						}
					}
					if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0)
						mActionBar.setDisplayHomeAsUpEnabled(true);

					if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) == 0) {
						showCustomActionBar();
					}
					if(checkCount == 0)
						check_box_actionbar.setContentDescription(getString(R.string.ss_Number_of_selected_item_no_item));
					else {
						if(check_box_actionbar.isChecked()){
							check_box_actionbar.setContentDescription(String.format(getString(R.string.ss_Number_of_selected_item_Tick_box_selected), checkCount));
						}else{
							check_box_actionbar.setContentDescription(String.format(getString(R.string.ss_Number_of_selected_item), checkCount));
						}

					}
					break;
				// The single-item viewer shows only delete and menu_menu, turns on home-as-up so
				// that up acts as back, and hides the select-all view.
				case IMAGE_VIEWER:
					for(int i =0 ; i < menu.size(); i++){
						MenuItem item_ = menu.getItem(i);
						if (item_.getItemId() == R.id.menu_delete || item_.getItemId() == R.id.menu_menu) {
							if (!item_.isVisible()) {
								item_.setVisible(true);
							}
						} else {
							if (item_.isVisible()) {
								item_.setVisible(false);
							}
						}
					}

					if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0)
						mActionBar.setDisplayHomeAsUpEnabled(true);

					if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) == ActionBar.DISPLAY_SHOW_CUSTOM) {
						hideCustomActionBar();
					}
					break;
				// The check item is set up only while it is hidden: its checked state comes from
				// the current item, its icon is refreshed, and on the phone tab of
				// AppGalleryActivity its visibility follows whether the current item is available.
				case IMAGE_VIEWER_SELECT:
					for(int i =0 ; i < menu.size(); i++){
						MenuItem item_ = menu.getItem(i);
						if (item_.getItemId() == R.id.menu_check) {
							if (!item_.isVisible()) {
								item_.setChecked(mGear360Gallery.isCurrentItemChecked());
								updateCheckBoxMenuItem(item_);
								if(this instanceof AppGalleryActivity && AppGalleryActivity.getTab() == Tab.TAB_PHONE ){
									item_.setVisible(mGear360Gallery.isCurrentItemAvailable());
								}else{
									item_.setVisible(true);
								}
							}
						} else {
							if (item_.isVisible()) {
								item_.setVisible(false);
							}
						}
					}
					if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) == 0 ) {
						showCustomActionBar();
					}
					int checked = 0;
					int total = 0;
					// total is the fragment's child count only for an AppGalleryActivity on the
					// camera tab, and otherwise stays 0. When checked equals total, the checkbox
					// switches to the checked animation and is marked checked.
					if(this instanceof AppGalleryActivity && AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM){
						checked = mGear360Gallery.getCheckedCount();
						total = mGear360Gallery.getChildTotalCount();
					}else{
						checked = mGear360Gallery.getCheckedCount();
						total = 0;
					}
					if(checked == 0){
						check_box_actionbar.setContentDescription(getString(R.string.ss_Number_of_selected_item_no_item));
					}else {
						if(check_box_actionbar.isChecked()) {
							check_box_actionbar.setContentDescription(Integer.toString(checked)+getResources().getString(R.string.ss_Number_of_selected_item_Tick_box_selected));
						}else{
							check_box_actionbar.setContentDescription(String.format(getString(R.string.ss_Number_of_selected_item), checked));
						}
					}
					if(checked == total){
						check_box_actionbar.setBackgroundResource(R.drawable.checkbox_theme_on_animation);
						((AnimationDrawable) check_box_actionbar.getBackground()).start();
						check_box_actionbar.setChecked(true);
					}
					break;
				default:
					break;
			}
		} else {
			// The phone-tab branch mirrors the camera-tab branch for each state and reads mGallery
			// instead of mGear360Gallery.
			switch (mGallery.getState()) {
				case NORMAL:
					MenuItem menuitem3dots= menu.findItem(R.id.menu_3dots);
					menuitem3dots.setVisible(true);
					for(int i =0; i < menu.size(); i++){
						MenuItem item = menu.getItem(i);
						if(item.getItemId() == R.id.menu_menu){
							if(!item.isVisible()){
								item.setVisible(true);
							}
						}else{
							if(item.isVisible()){
								item.setVisible(false);
							}
						}
					}
					MenuItem item= menu.findItem(R.id.menu_multi_select);
					MenuItem itemdownload = menu.findItem(R.id.menu_download);
					if(item != null){
						if (mGallery.isEmpty()) {
							if (item.isVisible()) {
								item.setVisible(false);
							}
							itemdownload.setEnabled(false);
						}else{
							if (!item.isVisible()) {
								item.setVisible(true);
							}
							itemdownload.setEnabled(true);
						}
					}


					if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == ActionBar.DISPLAY_HOME_AS_UP)
						mActionBar.setDisplayHomeAsUpEnabled(false);

					if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) == ActionBar.DISPLAY_SHOW_CUSTOM) {
						hideCustomActionBar();
					}
					break;
				case MULTI_SELECT:
					int checkCount = 0;
					int totalCount = 0;
					// On the phone tab totalCount is the child count unless this is an
					// AppGalleryActivity on the camera tab. Delete and the overflow item are shown
					// only once at least one item is checked.
					if(this instanceof AppGalleryActivity && AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM){
						checkCount = mGallery.getCheckedCount();
					}else
					{
						checkCount = mGallery.getCheckedCount();
						totalCount =mGallery.getChildTotalCount();
					}
					for(int i =0 ; i < menu.size(); i++) {
						MenuItem item_ = menu.getItem(i);
						if (item_.getItemId() == R.id.menu_menu) {
							if (!item_.isVisible()) {
								item_.setVisible(true);
							}
						} else if (item_.getItemId() == R.id.menu_delete && checkCount > 0) {
							if (!item_.isVisible()) {
								item_.setVisible(true);
								MenuItem menu3dots = menu.findItem(R.id.menu_3dots);
								menu3dots.setVisible(true);
							}
						} else {
							if (item_.isVisible()) {
								item_.setVisible(false);
							}
						}
					}
					if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0)
						mActionBar.setDisplayHomeAsUpEnabled(true);

					if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) == 0) {
						showCustomActionBar();
					}
					if(checkCount == 0)
						check_box_actionbar.setContentDescription(getString(R.string.ss_Number_of_selected_item_no_item));
					else {
						if(check_box_actionbar.isChecked()){
							check_box_actionbar.setContentDescription(String.format(getString(R.string.ss_Number_of_selected_item_Tick_box_selected), checkCount));
						}else{
							check_box_actionbar.setContentDescription(String.format(getString(R.string.ss_Number_of_selected_item), checkCount));
						}

					}
					break;
				case IMAGE_VIEWER:
					for(int i =0 ; i < menu.size(); i++){
						MenuItem item_ = menu.getItem(i);
						if (item_.getItemId() == R.id.menu_delete || item_.getItemId() == R.id.menu_menu) {
							if (!item_.isVisible()) {
								item_.setVisible(true);
							}
						} else {
							if (item_.isVisible()) {
								item_.setVisible(false);
							}
						}
					}
					if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0)
						mActionBar.setDisplayHomeAsUpEnabled(true);

					if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) == ActionBar.DISPLAY_SHOW_CUSTOM) {
						hideCustomActionBar();
					}
					break;
				case IMAGE_VIEWER_SELECT:
					for(int i =0 ; i < menu.size(); i++){
						MenuItem item_ = menu.getItem(i);
						if (item_.getItemId() == R.id.menu_check) {
							if (!item_.isVisible()) {
								item_.setChecked(mGallery.isCurrentItemChecked());
								updateCheckBoxMenuItem(item_);
								if(this instanceof AppGalleryActivity && AppGalleryActivity.getTab() == Tab.TAB_PHONE ){
									item_.setVisible(mGallery.isCurrentItemAvailable());
									item_.setVisible(true);
								}else{
									item_.setVisible(true);
								}
							}
						} else {
								if (item_.isVisible()) {
								item_.setVisible(false);
							}
						}
					}
					if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) == 0 ) {
						showCustomActionBar();
					}
					// On the phone tab total is the child count except for an AppGalleryActivity
					// on the camera tab, where it stays 0. The checked-equals-total test then
					// drives the checked animation as above.
					int checked = 0;
					int total = 0;
					if(this instanceof AppGalleryActivity && AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM){
						checked = mGallery.getCheckedCount();
						total = 0;
					}else{
						checked = mGallery.getCheckedCount();
						total = mGallery.getChildTotalCount();
					}
					if(checked == 0){
						check_box_actionbar.setContentDescription(getString(R.string.ss_Number_of_selected_item_no_item));
					}else {
						if(check_box_actionbar.isChecked()) {
							check_box_actionbar.setContentDescription(String.format(getString(R.string.ss_Number_of_selected_item),checked));
						}else{
							check_box_actionbar.setContentDescription(String.format(getString(R.string.ss_Number_of_selected_item_Tick_box_selected), checked));
						}
					}
					if(checked == total){
						check_box_actionbar.setBackgroundResource(R.drawable.checkbox_theme_on_animation);
						((AnimationDrawable) check_box_actionbar.getBackground()).start();
						check_box_actionbar.setChecked(true);
					}
					break;
				default:
					break;
			}
		}
		return true;
	}

	private void hideCustomActionBar(){
		setCustomActionBarVisibility(false);
	}

	private void showCustomActionBar(){
		setCustomActionBarVisibility(true);
	}

	/**
	 * When the custom view is shown, the toolbar's start inset becomes 0 so the checkbox sits at
	 * the edge. When it is hidden, the inset returns to the basic_action_bar_margin_start
	 * dimension for the normal title. mParentToolbar is only read on M and later, so below that
	 * only the display option changes and a warning is logged.
	 */
	private void setCustomActionBarVisibility(boolean visibility){
		if(mActionBar != null){
			mActionBar.setDisplayShowCustomEnabled(visibility);

			if(mParentToolbar != null) {
				if(visibility){
					mParentToolbar.setContentInsetsRelative(0,0);
				}
				else {
					int leftInset = getResources().getDimensionPixelSize(R.dimen.basic_action_bar_margin_start);
					mParentToolbar.setContentInsetsRelative(leftInset,0);
				}
			}else
				Trace.w(Trace.Tag.COMMON, "unable to set custom actionbar visibility : parent toolbar is null");
		}else
			Trace.w(Trace.Tag.COMMON, "unable to set custom actionbar visibility : action bar is null");
	}
	/**
	 * Always returns true, so the superclass never handles these items. Delete records a status
	 * with GsimManager and then asks the current fragment to delete.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Trace.d(Trace.Tag.COMMON, "start onOptionsItemSelected()");

		switch (item.getItemId()) {
			case R.id.menu_delete:
					GsimManager.getInst().setStatusInfo(GsimConditionInfo.Key.Delete,GsimConditionInfo.Status.DeleteThumbNail);
					showDeletePopup();
				break;

			case R.id.menu_check:
				// Toggles the item's own checked flag and then refreshes its icon. The icon is
				// derived from the flag, so updateCheckBoxMenuItem must run after setChecked.
				if(item.isChecked()){
					item.setChecked(false);
					updateCheckBoxMenuItem(item);
				}else{
					item.setChecked(true);
					updateCheckBoxMenuItem(item);
				}
				break;
			
			case android.R.id.home:
				
				// Up is turned into a synthetic back key press and release, so the normal back
				// handling runs. This happens only while home-as-up is enabled.
				if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == ActionBar.DISPLAY_HOME_AS_UP) {
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
					dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				}
				break;

			// After switching the current fragment to multi-select, invalidateOptionsMenu makes
			// onPrepareOptionsMenu rebuild the items for the new state.
			case R.id.menu_multi_select:
				if(selectedTab == Tab.TAB_ACTIONCAM){
					mGear360Gallery.setState(GalleryFragment.State.MULTI_SELECT);
				}else{
					mGallery.setState(GalleryFragment.State.MULTI_SELECT);
				}
				invalidateOptionsMenu();
				break;
		}
		return true;
	}

	protected void updateCheckBoxMenuItem(MenuItem menuItem){
		if(menuItem.isChecked())
			menuItem.setIcon(R.drawable.selector_actionbar_checkbox_check_on);
		else
			menuItem.setIcon(R.drawable.selector_actionbar_checkbox_check_off);
	}

	/**
	 * GalleryFilterAs is the same preference key that getMLQuery reads. The default value of 1 is
	 * the one that makes it group camera media by date.
	 */
	private void setNotiAlertStatus(int value){
		CMSharedPreferenceUtil.put(BaseGalleryActivity.this, "GalleryFilterAs", value);
	}
	
	private int getNotiAlertStatus() {
		return CMSharedPreferenceUtil.getInteger(BaseGalleryActivity.this, "GalleryFilterAs", 1);
	}

	/**
	 * Does nothing when CMService has no instance.
	 */
	protected void exit(){
        if(CMService.getInstance() != null){
            CMService.getInstance().finishSafe();
        }
	}

	/**
	 * Builds the legacy managed dialog for an id. A CustomProgressDialog is created on every call,
	 * but only DIALOG_ID_WAIT_WIFI returns it. Cases that read args need a non-null bundle,
	 * because getString and getInt are called on it directly.
	 */
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		Trace.d(Trace.Tag.BT, "===>>> Entered onCreateDialog()");
		Dialog dialog = null;
		CustomProgressDialog mDlgProgress = new CustomProgressDialog(this);

		switch (id) {
			// Chooses the waiting dialog from the stored last-connected address. With no stored
			// address, or one that matches neither the connected device nor the connecting target,
			// it uses the full-screen dialog when connectingGearName is set and the plain waiting
			// dialog otherwise. A match with either device always uses WaitConnectionDialog.
			case DIALOG_ID_WAIT:
				String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(getApplicationContext(), "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");
				String lastConnectedDeviceAddress = CMSharedPreferenceUtil.getString(getApplicationContext(), "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");

				BluetoothDevice BTSAPConnectedDeviceInfo_ =  BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();

				String btsapConnectingTargetAddress = BTSAPConnectingTarget.getInstance().getBTSAPConnectingTargetAddress();

				Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, DIALOG_ID_WAIT, lastConnectedDeviceName = " + lastConnectedDeviceName);

				if (lastConnectedDeviceAddress.isEmpty()) {
					Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, DIALOG_ID_WAIT01");

					if (connectingGearName != null && !connectingGearName.isEmpty()) {
						dialog = new WifiConnectFullScreenDialog(BaseGalleryActivity.this, connectingGearName);
					} else {
						dialog = new WaitConnectionDialog(BaseGalleryActivity.this);
					}
				} else if(BTSAPConnectedDeviceInfo_ != null && lastConnectedDeviceAddress.equals(BTSAPConnectedDeviceInfo_.getAddress())){
					Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, DIALOG_ID_WAIT02");

					// A delay of 2000 or more is passed to the dialog and then reset to 0, so only
					// the next dialog uses it. Smaller values are ignored and kept: 3000 is used
					// once, while 1500 falls back to the default dialog.
					if(showCancelAfterSec >= 2000) {
						dialog = new WaitConnectionDialog(BaseGalleryActivity.this, showCancelAfterSec);
						showCancelAfterSec = 0;
					}
					else {
						dialog = new WaitConnectionDialog(BaseGalleryActivity.this);
					}

				} else if (lastConnectedDeviceAddress.equals(btsapConnectingTargetAddress)) {
					Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, DIALOG_ID_WAIT03");
					if(showCancelAfterSec >= 2000) {
						dialog = new WaitConnectionDialog(BaseGalleryActivity.this, showCancelAfterSec);
						showCancelAfterSec = 0;
					}
					else {
						dialog = new WaitConnectionDialog(BaseGalleryActivity.this);
					}
				} else {
					Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, DIALOG_ID_WAIT04");

					if (connectingGearName != null && !connectingGearName.isEmpty()) {
						dialog = new WifiConnectFullScreenDialog(BaseGalleryActivity.this, connectingGearName);
					} else {
						dialog = new WaitConnectionDialog(BaseGalleryActivity.this);
					}
				}

				break;

			case DIALOG_ID_MODE_CLIENT:
				break;

			case DIALOG_ID_REFUSAL:
				// Show Dialog for Refusal Reason !
				dialog = new RefusalDialog(BaseGalleryActivity.this);
				((RefusalDialog) dialog).setTag(args.getString(BUNDLE_KEY_DATA));
				((RefusalDialog) dialog).setNeutralButton(R.string.TS_CONFIRM_BUTTON, null);
				break;

			case DIALOG_ID_PASSWORD:
				dialog =new PasswordDialog(BaseGalleryActivity.this);
				break;

			case DIALOG_ID_BT_CONNECTION_FAILED:
				// Show Dialog for Error !
				dialog = new BTConnectionFailedDialog(BaseGalleryActivity.this);
				break;

			// getInt returns 0 when the key is absent, so a bundle without the value tags the
			// dialog with 0. onPrepareDialog sets the tag again on each show.
			case DIALOG_ID_CHECK_DISCONNECTION:
				Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, OnCreateDialog() > DIALOG_ID_CHECK_DISCONNECTION");
				dialog = new CheckDisconnectionDialog(BaseGalleryActivity.this);
				((CheckDisconnectionDialog)dialog).setTag(args.getInt(BUNDLE_KEY_DATA));
				break;

			case DIALOG_ID_NO_LAST_CONNECTION_DEVICE:
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(R.string.SS_ACCEPT));
				break;

			case DIALOG_ID_APP_PREPARE_PROGRESSBAR:
				dialog = new WaitAppPreparedProgressDialog(this);
				break;

			case DIALOG_ID_SUB_SERVICE_FINISHING_PROGRESSBAR:
				dialog = new WaitAppPreparedProgressDialog(this);
				break;

			case DIALOG_ID_WIFI_PASSWORD_WRONG:
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(android.R.string.ok), getApplicationContext().getResources().getString(R.string.SS_SELECT_OPT), getApplicationContext().getResources().getString(R.string.SS_SELECT_OPT));
				((CustomDialog)dialog).setTag(args);
				break;

			case DIALOG_ID_WIFI_CONNECT_FAILED:
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(R.string.SS_CHECK_YOUR_NETWORK_CONNECTION_AND_TRY_AGAIN));
				if (mDlgProgress.isShowing()) {
					mDlgProgress.onBackPressed();
				}
				break;

			case DIALOG_ID_WAIT_BT_C0NNECT:

				if (BaseGalleryActivity.connectingGearName != null && !BaseGalleryActivity.connectingGearName.isEmpty()) {
					dialog = new WaitBTConnectionDialog(BaseGalleryActivity.this, BaseGalleryActivity.connectingGearName);
				} else {
					dialog = new WaitBTConnectionDialog(BaseGalleryActivity.this);
				}
				break;

			case DIALOG_ID_RCODE_ERROR_UNKNOWN_ERROR_TYPE:
				dialog = new SimpleGuideDialog(BaseGalleryActivity.this, getApplicationContext().getResources().getString(R.string.SS_ERROR_OCCURRED_TRY_AGAIN)
				);
				break;

			case DIALOG_ID_RCODE_ERROR_BATTERY_LOW:
				dialog = new SimpleGuideDialog(BaseGalleryActivity.this, getApplicationContext().getResources().getString(R.string.SS_BATTERY_LOW_ABB));
				break;

			case DIALOG_ID_RCODE_ERROR_NO_CARD_ERROR_TYPE:
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(R.string.TS_NO_SD_CARD_IN_GEAR_360_TPOP));
				break;

			case DIALOG_ID_RCODE_ERROR_FILE_SAVING:
				dialog = new SimpleGuideDialog(this, getApplicationContext().getResources().getString(R.string.WS_PROCESSING_ING));
				break;

			case DIALOG_ID_RCODE_ERROR_USB:
				dialog = new SimpleGuideDialog(BaseGalleryActivity.this, getApplicationContext().getResources().getString(R.string.SS_DISCONNECT_YOUR_GEAR_360_FROM_YOUR_PC_AND_TRY_AGAIN));
				break;

			case DIALOG_ID_RCODE_ERROR_MOVIE_RECORDING:
				dialog = new SimpleGuideDialog(BaseGalleryActivity.this,getApplicationContext().getResources().getString(R.string.TS_UNABLE_TO_VIEW_GEAR_360_TAB_WHILE_RECORDING_VIDEO_TPOP));
				break;

			case DIALOG_ID_RCODE_ERROR_MEMORY_FULL:
				dialog = new SimpleGuideDialog(BaseGalleryActivity.this, getApplicationContext().getResources().getString(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_GEAR_360_STORAGE_HP1SS_P2SS_NEEDED_DELETE_SOME_ITEMS_AND_TRY_AGAIN));
				break;

			case DIALOG_ID_RCODE_ERROR_AF_FAIL:
				dialog = new SimpleGuideDialog(BaseGalleryActivity.this, "AF Failed!!!");
				break;

			// The column preference defaults to 21, and a stored 21 preselects the first choice
			// while any other value preselects the second. Picking the first choice stores 21 and
			// the second stores 41. Both fragments are then refreshed, and removeDialog drops the
			// cached instance so the next show preselects the fresh value.
			case DIALOG_ID_GALLERY_SORT:
				int temp = CMSharedPreferenceUtil.getInteger(this, "com.samsung.android.gear360manager.GALLERY_COLUMN_NUMBER", 21);
				int i = 0;
				if (temp == 21) {
					i = 0;
				} else {
					i = 1;
				}
				dialog = new CustomDialog(BaseGalleryActivity.this);
				((CustomDialog) dialog).setSingleChoiceItems(R.array.view_gallery, i, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						if (which == 0) {
							CMSharedPreferenceUtil.put(BaseGalleryActivity.this, "com.samsung.android.gear360manager.GALLERY_COLUMN_NUMBER", 21);

						} else {
							CMSharedPreferenceUtil.put(BaseGalleryActivity.this, "com.samsung.android.gear360manager.GALLERY_COLUMN_NUMBER", 41);

						}
						mGallery.changeGalleryColoumn();
						mGear360Gallery.changeGalleryColoumn();
						dialog.dismiss();
						removeDialog(DIALOG_ID_GALLERY_SORT);
					}
				});
				break;

			case DIALOG_ID_GALLERY_SORT_BY_TIME_TYPE:
				int checkNumber;

				int columnCount = CMSharedPreferenceUtil.getInteger(this, "com.samsung.android.gear360manager.GALLERY_COLUMN_NUMBER", 21);
				if (columnCount == 21) {
					checkNumber = 0;
				} else {
					checkNumber = 1;
				}
				// Reads and writes the same column preference as the dialog above, with the
				// sort_by_gallery labels. The key listener and the title are set twice, and each
				// later call replaces the earlier one, so back removes
				// DIALOG_ID_GALLERY_SORT_BY_TIME_TYPE and the title shown is the sort-by header.
				dialog = new CustomDialog(BaseGalleryActivity.this);
				((CustomDialog) dialog).setSingleChoiceItems(R.array.sort_by_gallery, checkNumber, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						int columnNumber;
						if (which == 0) {
							columnNumber = 21;
							CMSharedPreferenceUtil.put(BaseGalleryActivity.this, "com.samsung.android.gear360manager.GALLERY_COLUMN_NUMBER", columnNumber);

						} else {
							columnNumber = 41;
							CMSharedPreferenceUtil.put(BaseGalleryActivity.this, "com.samsung.android.gear360manager.GALLERY_COLUMN_NUMBER", columnNumber);

						}
						mGallery.changeGalleryColoumn();
						mGear360Gallery.changeGalleryColoumn();
						dialog.dismiss();
						removeDialog(DIALOG_ID_GALLERY_SORT_BY_TIME_TYPE);
					}
				});
				((CustomDialog) dialog).setPositiveButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						removeDialog(DIALOG_ID_GALLERY_SORT);
					}
				});
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							removeDialog(DIALOG_ID_GALLERY_SORT);
							return true;
						}
						return false;
					}
				});
				dialog.setTitle(getResources().getString(R.string.SS_VIEW_AS_ABB));
				((CustomDialog) dialog).setPositiveButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						removeDialog(DIALOG_ID_GALLERY_SORT_BY_TIME_TYPE);
					}
				});
				dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
							dialog.dismiss();
							removeDialog(DIALOG_ID_GALLERY_SORT_BY_TIME_TYPE);
							return true;
						}
						return false;
					}
				});
				dialog.setTitle(getResources().getString(R.string.SS_SORT_BY_HEADER));
				break;

			case DIALOG_ID_TURN_ON_BT:

				Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, onCreate, DIALOG_ID_TURN_ON_BT.");
				dialog = new TurnOnBTDialog(BaseGalleryActivity.this);
				break;

			// The progress dialog is returned directly and cannot be cancelled. Back is consumed
			// while an AppGalleryActivity browse is running, so the dialog stays up until that
			// browse ends, and otherwise back falls through to default handling.
			case DIALOG_ID_WAIT_WIFI:
				mDlgProgress.setCancelable(false);
				mDlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				mDlgProgress.setMessage(R.string.SS_LOADING_ING);
				mDlgProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
							if (AppGalleryActivity.getInstance() != null && AppGalleryActivity.getInstance().isDoBrowseIsRunning) {
								Trace.d(BaseGalleryActivity.TAG, "==> Back Key Press !! During Do Browse .. :p ");
								return true;
							} else{
								Trace.d(BaseGalleryActivity.TAG, "==> Back Key Press ... As Normal Time ..");
								return false;
							}
						}
						return false;
					}
				});
				return mDlgProgress;

			case DIALOG_ID_WELCOME_FULLSCREEN:

				dialog = new WelcomeFullScreenDialog(BaseGalleryActivity.this);
				break;

			// Locks the screen to portrait before choosing the name. With no connectingGearName,
			// the name comes from the last-connected preference when the launcher instance exists
			// and its VRItem is nonzero, and that value is also stored in the static field.
			// Otherwise an empty name is used.
			case DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN:
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				if (connectingGearName != null && !connectingGearName.isEmpty()) {
					dialog = new WifiConnectFullScreenDialog(this, connectingGearName);
				} else {
					if (SamsungVrLauncherActivity.getInstance() != null) {
						if (SamsungVrLauncherActivity.getInstance().VRItem != 0) {
							connectingGearName = CMSharedPreferenceUtil.getString(getApplicationContext(), "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");
							dialog = new WifiConnectFullScreenDialog(this, connectingGearName);
						}else {
							dialog = new WifiConnectFullScreenDialog(this, "");
						}
					}else {
						dialog = new WifiConnectFullScreenDialog(this, "");
					}
				}
				break;

			// requestFeature has to come before setContentView or the window throws, which is why
			// the title is removed first. The dialog returns null when there is no window.
			case DIALOG_ID_DETAILS_SAVE:
				dialog = new Dialog(this);
				Window window = dialog.getWindow();
				if (window == null) {
					Trace.e("dialog.getWindow() is null. Error. ");
					return null;
				}
				window.requestFeature(Window.FEATURE_NO_TITLE);
				window.setBackgroundDrawableResource(R.color.color_app_00000000);
				dialog.setContentView(R.layout.popup_save);
				dialog.setTitle(null);
				// Every button resets isPopupSaveDialogOpen before it removes the dialog. Discard
				// and save also call AppGalleryActivity.getInstance() directly, so that instance
				// must exist while this dialog is up.
				ActionCamApp.isPopupSaveDialogOpen = true;

				TextView tvTextDesc = (TextView)dialog.findViewById(R.id.tv_text);
				TextView tvCancel = (TextView)dialog.findViewById(R.id.tv_cancel);
				TextView tvSave =	(TextView)dialog.findViewById(R.id.tv_save);
				TextView tvDiscard=		(TextView)dialog.findViewById(R.id.tv_discard);

				DynamicFontSizeScaler.getInstance(mContext).setFontscale(tvTextDesc);
				DynamicFontSizeScaler.getInstance(mContext).setFontscale(tvCancel);
				DynamicFontSizeScaler.getInstance(mContext).setFontscale(tvDiscard);
				DynamicFontSizeScaler.getInstance(mContext).setFontscale(tvSave);

				TextView tvDesc = (TextView)dialog.findViewById(R.id.tv_text);
				tvDesc.setText(R.string.SS_SAVE_YOUR_CHANGES_OR_DISCARD_THEM_Q);
				dialog.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						ActionCamApp.isPopupSaveDialogOpen = false;
						removeDialog(DIALOG_ID_DETAILS_SAVE);
					}
				});
				dialog.findViewById(R.id.tv_discard).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppGalleryActivity.getInstance().detailsCancelClick();
						ActionCamApp.isPopupSaveDialogOpen = false;
						removeDialog(DIALOG_ID_DETAILS_SAVE);
					}
				});
				dialog.findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AppGalleryActivity.getInstance().detailsSaveClick();
						ActionCamApp.isPopupSaveDialogOpen = false;
						removeDialog(DIALOG_ID_DETAILS_SAVE);
					}
				});
				break;


			// The window is sized to the full display size in pixels. Its title feature is
			// requested before setContentView, and the layout is applied once the content is set.
			case DIALOG_ID_INBOUND_TRANSFERS:
				dialog = new Dialog(this);

				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Point size = new Point();
				wm.getDefaultDisplay().getSize(size);
				int screenWidth  = size.x;
				int screenHeight = size.y;
				WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
				lp.copyFrom(dialog.getWindow().getAttributes());
				lp.width = screenWidth;
				lp.height = screenHeight;

				dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawableResource(R.color.video_editor_text_color_Right);
				dialog.setContentView(R.layout.activity_inbound_transfer);
				dialog.getWindow().setLayout(lp.width, lp.height);
				break;

			default:
				dialog = super.onCreateDialog(id, args);
				break;
		}
		return dialog;
	}




	/**
	 * For these ids, when the inherited mDialogList already has an entry, removeDialog drops the
	 * cached instance. The dialog being prepared is still shown this time, but the next showDialog
	 * rebuilds it through onCreateDialog with the current state.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {

		switch(id){

			case DIALOG_ID_WAIT:
				Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, onPrepareDialog, DIALOG_ID_WAIT.");
				if(mDialogList.get(DIALOG_ID_WAIT) != null) {

					removeDialog(DIALOG_ID_WAIT);
				}
				break;

			// The password tag is updated only when the bundle carries the array. A null args
			// bundle throws here.
			case DIALOG_ID_PASSWORD:

				if (args.getCharSequenceArray(BUNDLE_KEY_DATA) != null) {
					((PasswordDialog) dialog).setTag(args.getCharSequenceArray(BUNDLE_KEY_DATA));
				}
				break;

			case DIALOG_ID_CHECK_DISCONNECTION:

				Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, onPrepareDialog(), DIALOG_ID_CHECK_DISCONNECTION");
				((CheckDisconnectionDialog)dialog).setTag(args.getInt(BUNDLE_KEY_DATA));
				break;

			case DIALOG_ID_WAIT_BT_C0NNECT:

				Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, onPrepareDialog, DIALOG_ID_WAIT_BT_C0NNECT.");
				if(mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT) != null) {

					removeDialog(DIALOG_ID_WAIT_BT_C0NNECT);
				}
				break;

			case DIALOG_ID_TURN_ON_BT:

				Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, onPrepareDialog, DIALOG_ID_TURN_ON_BT.");
				if(mDialogList.get(DIALOG_ID_TURN_ON_BT) != null) {

					removeDialog(DIALOG_ID_TURN_ON_BT);
				}
				break;

			// The static device name is updated before the dialog appears, and the portrait lock
			// is applied again on every show, not only when the dialog is first built.
			case DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN:
				Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, onPrepareDialog, DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN.");
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

				WifiConnectFullScreenDialog.deviceName = connectingGearName;

				if(mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN) != null) {
					removeDialog(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
				}
				break;

			case DIALOG_ID_WELCOME_FULLSCREEN:
				Trace.d(CMConstants.TAG_NAME_BT, "BaseGalleryActivity, onPrepareDialog, DIALOG_ID_WELCOME_FULLSCREEN.");
				if(mDialogList.get(DIALOG_ID_WELCOME_FULLSCREEN) != null) {
					removeDialog(DIALOG_ID_WELCOME_FULLSCREEN);
				}
				break;

			default:
				break;
		}
		super.onPrepareDialog(id, dialog, args);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Trace.d(Trace.Tag.COMMON, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
        // Rebuilds the custom view from resources so it picks up the layout for the new
        // configuration, then records the orientation. Orientations other than landscape and
        // portrait leave SCREEN_ORIENTATION as it was.
        invalidateActionBarCustomView();

        if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            SCREEN_ORIENTATION = Configuration.ORIENTATION_LANDSCAPE;
        }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            SCREEN_ORIENTATION = Configuration.ORIENTATION_PORTRAIT;
        }
	}

    /*--------------------Phone_Tab- Start----------*/
	
	protected GalleryFragment.Query getQuery() {
        // The group query returns one row per local calendar date, newest first. The child query
        // for a group repeats the local-media selection and adds an equality test on the date
        // string. Its arguments are LOCAL_MEDIA_FOLDER and then that group's date text, matching
        // the placeholders in order.
        return new GalleryFragment.Query() {

            @Override
            public GalleryFragment.QueryInfo getGroupQueryInfo() {
                Uri uri = MediaStore.Files.getContentUri("external");
                String[] projection = Utils.getMediaGroupQueryProjection();
                // closes the selection's parenthesis so that a GROUP BY clause can be appended
                String selection = Utils.getLocalMediaQuerySelection() + ")" + " GROUP BY (" + "datetaken_string";
                String[] selectionArgs = { LOCAL_MEDIA_FOLDER };
                String sortOrder = "datetaken_string" + " DESC";
                return new GalleryFragment.QueryInfo(uri, projection, selection, selectionArgs, sortOrder);
            }

            @Override
            public GalleryFragment.QueryInfo getChildQueryInfo(Cursor group) {
                String datetakenText = group.getString(group.getColumnIndex("datetaken_string"));

                Uri uri = MediaStore.Files.getContentUri("external");
                // SQLite's date function with unixepoch and localtime turns the millisecond
                // timestamp, divided by 1000, into a local calendar date. That matches how the
                // group rows were keyed.
                String[] projection = { "_id", "title", "_data", GalleryColumns.KEY_DATE_TAKEN,
                        "date((" + GalleryColumns.KEY_DATE_TAKEN + " / 1000), 'unixepoch', 'localtime') as datetaken_string",
                        "media_type", "orientation" };
                String selection = Utils.getLocalMediaQuerySelection()
                        + " AND " + "datetaken_string" + "=?";
                String[] selectionArgs = { LOCAL_MEDIA_FOLDER, datetakenText };
                String sortOrder = GalleryColumns.KEY_DATE_TAKEN + " DESC";
                return new GalleryFragment.QueryInfo(uri, projection, selection, selectionArgs, sortOrder);
            }
        };
	}
	
	 protected GalleryFragment.Query getQTQuery() {
	        // Builds exactly the same group and child queries as getQuery, on the same URI with
	        // the same selections and arguments.
	        return new GalleryFragment.Query() {

	            @Override
	            public GalleryFragment.QueryInfo getGroupQueryInfo() {
	                Uri uri = MediaStore.Files.getContentUri("external");
	                String[] projection = Utils.getMediaGroupQueryProjection();
	                String selection = Utils.getLocalMediaQuerySelection() + ")"
	                        + " GROUP BY (" + "datetaken_string";
	                String[] selectionArgs = { LOCAL_MEDIA_FOLDER };
	                String sortOrder = "datetaken_string" + " DESC";
	                return new GalleryFragment.QueryInfo(uri, projection, selection, selectionArgs, sortOrder);
	            }

	            @Override
	            public GalleryFragment.QueryInfo getChildQueryInfo(Cursor group) {
	                String datetakenText = group.getString(group.getColumnIndex("datetaken_string"));

	                Uri uri = MediaStore.Files.getContentUri("external");
	                String[] projection = { "_id", "title", "_data", GalleryColumns.KEY_DATE_TAKEN,
	                        "date((" + GalleryColumns.KEY_DATE_TAKEN + " / 1000), 'unixepoch', 'localtime') as datetaken_string",
	                        "media_type", "orientation" };
	                String selection = Utils.getLocalMediaQuerySelection()
	                        + " AND " + "datetaken_string" + "=?";
	                String[] selectionArgs = { LOCAL_MEDIA_FOLDER, datetakenText };
	                String sortOrder = GalleryColumns.KEY_DATE_TAKEN + " DESC";
	                return new GalleryFragment.QueryInfo(uri, projection, selection, selectionArgs, sortOrder);
	            }
	        };

		}
	
    /*--------------------Phone_Tab- End----------*/
    
    /*--------------------ActionCam Tab- Start----------*/
	protected GalleryFragment.Query getMLQuery() {
        // Camera-tab queries against DatabaseMedia.CONTENT_URI. The group query has no selection
        // arguments, and it appends the GROUP BY clause only when GalleryFilterAs is 1, so any
        // other value returns ungrouped rows.
        return new GalleryFragment.Query() {

            @Override
            public GalleryFragment.QueryInfo getGroupQueryInfo() {
                Uri uri = DatabaseMedia.CONTENT_URI;

                String[] projection = Utils.getMediaGroupQueryProjection();
                StringBuilder selection = new StringBuilder(Utils.getCameraMediaQuerySelection());
                if (CMSharedPreferenceUtil.getInteger(BaseGalleryActivity.this, "GalleryFilterAs", 1) == 1) {
                    selection.append(")" + " GROUP BY (" + "datetaken_string");
                }
                String[] selectionArgs = null;
                String sortOrder = ("datetaken_string" + " DESC");
                return new GalleryFragment.QueryInfo(uri, projection, selection.toString(), selectionArgs, sortOrder);
            }

            @Override
            public GalleryFragment.QueryInfo getChildQueryInfo(Cursor group) {
                String datetakenText = group.getString(group.getColumnIndex("datetaken_string"));

                Uri uri = DatabaseMedia.CONTENT_URI;
                // Beyond the phone-tab columns, the child rows also carry the thumbnail, screen
                // and download paths and the size, taken from the camera media table.
                String[] projection = { "_id", "title", "_data", "thumbnail_path", "screen_path", GalleryColumns.KEY_DATE_TAKEN,
                        "date((" + GalleryColumns.KEY_DATE_TAKEN + " / 1000), 'unixepoch', 'localtime') as datetaken_string",
                        "media_type", "_size", "orientation", "download_path" };
                // The date filter and its single argument are added only when GalleryFilterAs is
                // 1. Otherwise the arguments are null, because the selection then has no
                // placeholder for the date text.
                StringBuilder selection = new StringBuilder(Utils.getCameraMediaQuerySelection());
                if (CMSharedPreferenceUtil.getInteger(BaseGalleryActivity.this, "GalleryFilterAs", 1) == 1) {
                    selection.append(" AND " + "datetaken_string" + "=?");
                }
                String[] selectionArgs = new String[1];
                selectionArgs[0] = datetakenText;

                String sortOrder = GalleryColumns.KEY_DATE_TAKEN + " DESC";

                if (CMSharedPreferenceUtil.getInteger(BaseGalleryActivity.this, "GalleryFilterAs", 1) == 1) {
                    return new GalleryFragment.QueryInfo(uri, projection, selection.toString(), selectionArgs, sortOrder);
                }
                return new GalleryFragment.QueryInfo(uri, projection, selection.toString(), null, sortOrder);
            }
        };
    }
	
    /*--------------------Action Cam - End-------------*/
	
	/**
	 * @param gravity
	 * set gravity for custom action bar
	 */
	protected void setGravityForActionBarCustomView(int gravity){
		// The cast relies on the custom view having been set with ActionBar.LayoutParams, as
		// onCreate and invalidateActionBarCustomView both do. The left margin of 12 is in raw
		// pixels, not dp.
		ActionBar.LayoutParams lparam = (ActionBar.LayoutParams) mActionBarCustomView.getLayoutParams();
		lparam.gravity = gravity;
		lparam.leftMargin = 12;
		mActionBarCustomView.setLayoutParams(lparam);
	}

	/**
	 * Uses reflection to turn off the action bar's show and hide animation. It first looks for
	 * setShowHideAnimationEnabled declared on the runtime class itself. If that fails, it reads
	 * the wrapped mActionBar field from the superclass and sets that object's flag to false and
	 * its current show animation to null. Any failure on that second path is only logged.
	 */
	public static void disableShowHideAnimation(ActionBar actionBar) {

		try {
			final Method disableShowHideAnimationMethod = actionBar.getClass().getDeclaredMethod("setShowHideAnimationEnabled", boolean.class );
			disableShowHideAnimationMethod.invoke(actionBar, false);
		}
		catch( Exception exception ) {
			try {
				Field actionBarField = actionBar.getClass().getSuperclass().getDeclaredField("mActionBar");
				actionBarField.setAccessible(true);

				Object icsActionBar = actionBarField.get(actionBar);
				Field mShowHideAnimationEnabledField = icsActionBar.getClass().getDeclaredField("mShowHideAnimationEnabled");
				mShowHideAnimationEnabledField.setAccessible(true);
				mShowHideAnimationEnabledField.set(icsActionBar, false);

				Field mCurrentShowAnimField = icsActionBar.getClass().getDeclaredField("mCurrentShowAnim");
				mCurrentShowAnimField.setAccessible(true);
				mCurrentShowAnimField.set(icsActionBar, null);
			}
			catch(Exception e ){
				Trace.e(e);
			}
		}
	}

	/**
	 * Only logs the position. Subclasses override it to open the item.
	 */
	@Override
	public void onItemClick(View view, int groupPosition, int childPosition) {
		Trace.d(TAG, "onItemClick(groupPosition : " + groupPosition + ", childPosition : " + childPosition + ")");
	}

	/**
	 * In the camera tab's delete menu state, selection is capped at 100: once 100 or more items
	 * are checked, long-pressing an unchecked item shows the limit toast and changes nothing.
	 * Long-pressing an item that is already checked still goes on and toggles it.
	 */
	@Override
	public boolean onItemLongClick(View view, int groupPosition, int childPosition) {
		if (selectedTab == Tab.TAB_ACTIONCAM) {
			if(mGear360Gallery.getMenuState() == GalleryFragment.MenuState.DELETE) {
				if (mGear360Gallery.getCheckedCount() > 99) {
					if (!mGear360Gallery.isChildChecked(groupPosition, childPosition)) {
						showOnLimitToast();
						return true;
					}
				}
			}
			// The first long press enters multi-select with the pressed item selected, and later
			// ones toggle the pressed item.
			if (mGear360Gallery.getState() != GalleryFragment.State.MULTI_SELECT) {
				mGear360Gallery.setState(GalleryFragment.State.MULTI_SELECT, groupPosition, childPosition);
			} else {
				mGear360Gallery.setChecked(groupPosition, childPosition);
			}
		} else {
			if (mGallery.getState() != GalleryFragment.State.MULTI_SELECT) {
				mGallery.setState(GalleryFragment.State.MULTI_SELECT, groupPosition, childPosition);
			} else {
				mGallery.setChecked(groupPosition, childPosition);
			}
		}

		// A synthetic ACTION_CANCEL ends the view's pending press, so lifting the finger after a
		// long press does not also register as a click. The event is recycled once it has been
		// dispatched.
		MotionEvent cancelEvent = MotionEvent.obtain(System.currentTimeMillis(), System.currentTimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0);
		view.dispatchTouchEvent(cancelEvent);
		cancelEvent.recycle();
		return true;
	}

	private void showOnLimitToast() {

		// The value 100 placed in the message is the same cap that onItemLongClick enforces by
		// checking for more than 99.
		CharSequence text = String.format(getResources().getString(R.string.DREAM_CANT_SELECT_MORE_THAN_PD_ITEMS_TPOP), 100);

		if (null != mShowOnLimitToast) {
			mShowOnLimitToast.cancel();
			mShowOnLimitToast = null;
		}
		mShowOnLimitToast = Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG);
		mShowOnLimitToast.show();
	}

	protected void showDeletePopup() {
		if (selectedTab == Tab.TAB_ACTIONCAM) {
			mGear360Gallery.delete();
		} else {
			mGallery.delete();
		}
	}

	/**
	 * Reads the current display metrics, so width and height swap when the device turns to
	 * landscape.
	 */
	public void updateDeviceWidthHeightInfo(){
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		mDeviceWidth = metrics.widthPixels;
		mDeviceHeight = metrics.heightPixels;
	}

	/**
	 * Rebuilds the custom action-bar view after a configuration change. It saves the gravity, the
	 * label text and the checked state, unbinds the old view, inflates a new one, and restores
	 * those values. A checked box gets the on animation and an unchecked box gets the plain off
	 * background. It then shows the view temporarily to re-read the parent toolbar, exactly as
	 * onCreate does.
	 */
	private void invalidateActionBarCustomView() {
		Trace.d(TAG, "Checkbox ALL : invalidateActionBarCustomView");
		int gravity = ((ActionBar.LayoutParams) mActionBarCustomView.getLayoutParams()).gravity;
		CharSequence textCompt = btn.getText();
		boolean checkBoxState=isCheckedCheckBox();
		Utils.unbindView(mActionBarCustomView);

		mActionBarCustomView = (RelativeLayout) getLayoutInflater().inflate(R.layout.actionbar_custom, null);
		btn = (TextView) mActionBarCustomView.findViewById(R.id.button3);
		btn.setText(textCompt);
		check_box_actionbar = (CheckBox) mActionBarCustomView.findViewById(R.id.check_box_actionbar);
		check_box_actionbar.setOnClickListener(mOnClickCheckBoxActionbarListener);
		ripple_check_bok_actionbar = (TextView) mActionBarCustomView.findViewById(R.id.ripple_check_bok_actionbar);
		if(checkBoxState) {
			check_box_actionbar.setBackgroundResource(R.drawable.checkbox_theme_on_animation);
			((AnimationDrawable) check_box_actionbar.getBackground()).start();
			check_box_actionbar.setChecked(true);

		}else{
			check_box_actionbar.setBackgroundResource(R.drawable.round_notice_checkbox_000);
			check_box_actionbar.setChecked(false);
		}

		mActionBar.setCustomView(mActionBarCustomView, new ActionBar.LayoutParams(gravity));
		boolean isShow = ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) == ActionBar.DISPLAY_SHOW_CUSTOM);
		if (!isShow)
			mActionBar.setDisplayShowCustomEnabled(true);

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
			mParentToolbar = (Toolbar)mActionBarCustomView.getParent();
		}

		mActionBar.setDisplayShowCustomEnabled(isShow);
	}

	/**
	 * CheckBox toggles itself before this listener runs, so isChecked already shows the new state.
	 * Clicks are ignored while either fragment is animating a pinch zoom.
	 */
	View.OnClickListener mOnClickCheckBoxActionbarListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == check_box_actionbar ) {

				if(mGallery.mListViewDecor.isAnimatingPinchZoom() || mGear360Gallery.mListViewDecor.isAnimatingPinchZoom())
					return;

				if(selectedTab == Tab.TAB_ACTIONCAM) {
					if (check_box_actionbar.isChecked()) {
						mGear360Gallery.setSelectedAll(true);
						check_box_actionbar.setBackgroundResource(R.drawable.checkbox_theme_on_animation);
						// If the list holds more than mMaxSelectionItem items, the box is
						// unchecked again and the limit toast is shown. The label and the
						// fragment's count still come from the selected items that setSelectedAll
						// left behind.
						if (mGear360Gallery.mListViewDecor.getItemsCount() <= mGear360Gallery.mMaxSelectionItem) {
							((AnimationDrawable) check_box_actionbar.getBackground()).start();
							check_box_actionbar.setChecked(true);

						} else {
							check_box_actionbar.setChecked(false);
							showOnLimitToast();
						}
						btn.setText(String.format(Locale.getDefault(), Integer.toString(mGear360Gallery.mListViewDecor.getSelectedItems().size())));
						mGear360Gallery.mTotalSelectedItemCountFromSGI = mGear360Gallery.mListViewDecor.getSelectedItems().size();
						check_box_actionbar.setContentDescription(String.format(getString(R.string.ss_Number_of_selected_item_Tick_box_selected), mGear360Gallery.mTotalSelectedItemCountFromSGI));
						setMenuitemsVisiblityOnCallAllselect(true);

					} else {
						mGear360Gallery.setSelectedAll(false);
						check_box_actionbar.setBackgroundResource(R.drawable.checkbox_theme_off_animation);
						((AnimationDrawable) check_box_actionbar.getBackground()).start();
						btn.setText(getString(R.string.SS_SELECT_ITEMS));
						check_box_actionbar.setContentDescription(getString(R.string.ss_Number_of_selected_item_no_item));
						setMenuitemsVisiblityOnCallAllselect(false);

						check_box_actionbar.setChecked(false);
					}
				}else{

					if (check_box_actionbar.isChecked()) {
						mGallery.setSelectedAll(true);
						check_box_actionbar.setBackgroundResource(R.drawable.checkbox_theme_on_animation);
						if (mGallery.mListViewDecor.getItemsCount() <= mGallery.mMaxSelectionItem) {
							((AnimationDrawable) check_box_actionbar.getBackground()).start();
							check_box_actionbar.setChecked(true);

						} else {
							check_box_actionbar.setChecked(false);
							showOnLimitToast();
						}
						btn.setText(String.format(Locale.getDefault(), Integer.toString(mGallery.mListViewDecor.getSelectedItems().size())));
						mGallery.mTotalSelectedItemCountFromSGI = mGallery.mListViewDecor.getSelectedItems().size();
						check_box_actionbar.setContentDescription(String.format(getString(R.string.ss_Number_of_selected_item_Tick_box_selected), mGallery.mTotalSelectedItemCountFromSGI));
						setMenuitemsVisiblityOnCallAllselect(true);

					} else {
						mGallery.setSelectedAll(false);
						check_box_actionbar.setBackgroundResource(R.drawable.checkbox_theme_off_animation);
						((AnimationDrawable) check_box_actionbar.getBackground()).start();
						btn.setText(getString(R.string.SS_SELECT_ITEMS));
						check_box_actionbar.setContentDescription(getString(R.string.ss_Number_of_selected_item_no_item));
						setMenuitemsVisiblityOnCallAllselect(false);

						check_box_actionbar.setChecked(false);
					}
				}
				// The ripple view is held pressed, and rippleEffectOFF releases it 500 ms later so
				// the feedback is visible even for a quick tap.
				ripple_check_bok_actionbar.setPressed(true);
				ripple_check_bok_actionbar.postDelayed(rippleEffectOFF, 500);

			}
		}
	};
	Runnable rippleEffectOFF = new Runnable() {

		@Override
		public void run() {
			try {
				ripple_check_bok_actionbar.setPressed(false);
			} catch (Exception e) {
				Trace.e(e);
			}
		}

	};

	/**
	 * Acts only when the box is checked, and switches to the plain off background without any
	 * animation.
	 */
	public void setAllSelectCheckboxuncheck() {
		Trace.d(TAG, "Checkbox ALL : setAllSelectCheckboxuncheck");
		if (check_box_actionbar != null && check_box_actionbar.isChecked()) {
			check_box_actionbar.setBackgroundResource(R.drawable.round_notice_checkbox_000);
			check_box_actionbar.setChecked(false);

		}
	}

	public boolean isCheckedCheckBox(){
		if(check_box_actionbar != null && check_box_actionbar.isChecked()){
			return true;
		}
		return false;

	}

	/**
	 * Acts only for true and only when the checkbox exists. Passing false leaves the box as it is.
	 */
	public void enableCheckBoxDirect(boolean enabled) {
		Trace.d(TAG, "Checkbox ALL : enableCheckBoxDirect :"+ enabled);
		if (check_box_actionbar != null && enabled) {
			check_box_actionbar.setChecked(true);
			check_box_actionbar.setBackground(getDrawable(R.drawable.round_notice_checkbox_029));
		}
	}
	/**
	 * Changes only the background. The checkbox's checked state is left untouched.
	 */
	public void enableCheckBoxWithOurcallingAnimation(boolean enabled){
		Trace.d(TAG, "Checkbox ALL : enableCheckBoxWithOurcallingAnimation :"+ enabled);
		if (check_box_actionbar != null) {
			if(enabled){

				check_box_actionbar.setBackground(getDrawable(R.drawable.round_notice_checkbox_029));
			}else{
				check_box_actionbar.setBackground(getDrawable(R.drawable.round_notice_checkbox_000));
			}

		}
	}
	/**
	 * Unlike the methods above, this one does not check for null, so the custom view must already
	 * be inflated. When enabling, it shows the current tab's selected count on the label and
	 * copies that count into the fragment.
	 */
	public void enableChecKBox(boolean enabled){
		Trace.d(TAG, "Checkbox ALL : enableChecKBox :"+ enabled);
		if(enabled){

			check_box_actionbar.setBackgroundResource(R.drawable.checkbox_theme_on_animation);
			((AnimationDrawable) check_box_actionbar.getBackground()).start();
			check_box_actionbar.setChecked(true);
			if(selectedTab == Tab.TAB_PHONE){
				if(mGallery.mListViewDecor != null){
					ArrayList<Integer>itemList= mGallery.mListViewDecor.getSelectedItems();
					if(itemList != null){
						btn.setText(String.format(Locale.getDefault(), Integer.toString(itemList.size())));
						mGallery.mTotalSelectedItemCountFromSGI = itemList.size();
					}
				}
			}else{
				if(mGear360Gallery != null){
					if(mGear360Gallery.mListViewDecor != null){
						ArrayList<Integer>itemList= mGear360Gallery.mListViewDecor.getSelectedItems();
						if(itemList != null){
							btn.setText(String.format(Locale.getDefault(), Integer.toString(itemList.size())));
							mGear360Gallery.mTotalSelectedItemCountFromSGI = itemList.size();
						}
					}
				}
			}
		}else{
			check_box_actionbar.setBackgroundResource(R.drawable.checkbox_theme_off_animation);
			((AnimationDrawable) check_box_actionbar.getBackground()).start();
			check_box_actionbar.setChecked(false);
		}
	}

	/**
	 * Starts by hiding delete, share, copy and the overflow item, then shows items again by tab
	 * and fragment menu state only when something is selected. With false, all four stay hidden.
	 * It needs menu, which onCreateOptionsMenu sets.
	 */
	public void setMenuitemsVisiblityOnCallAllselect(boolean isAnyitemSelected){
		Trace.d(TAG, "Checkbox ALL : isAnyitemSelected: "+ isAnyitemSelected);
		menu.findItem(R.id.menu_tv_delete).setVisible(false);
		menu.findItem(R.id.menu_tv_share).setVisible(false);
		menu.findItem(R.id.menu_copy).setVisible(false);
		menu.findItem(R.id.menu_3dots).setVisible(false);
		if(isAnyitemSelected){
			if (selectedTab == Tab.TAB_PHONE) {
				switch (mGallery.getMenuState()) {
					case NORMAL:
						menu.findItem(R.id.menu_tv_share).setVisible(true);
						// On a phone in portrait only share and the overflow are shown. In
						// landscape or on a tablet, delete is shown as well, and the overflow
						// appears only when a move option is valid or an SD card is present and a
						// storage-type check passes.
						if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !Utils.isTablet(mContext)) {
							menu.findItem(R.id.menu_3dots).setVisible(true);
						}else{
							menu.findItem(R.id.menu_tv_delete).setVisible(true);
							if (KnoxUtil.isMoveToKnoxOptionValid(mContext) ||
									(SDCardUtils.updateSDCardInfo(this) && (mGallery.isStorageTypePhoneCheck() || mGallery.isStorageTypeSDCardCheck()))) {
								menu.findItem(R.id.menu_3dots).setVisible(true);
							}
						}
						break;
					case EDIT:
						menu.findItem(R.id.menu_tv_delete).setVisible(true);
						if (KnoxUtil.isMoveToKnoxOptionValid(mContext) ||
								(SDCardUtils.updateSDCardInfo(this) && (mGallery.isStorageTypePhoneCheck() || mGallery.isStorageTypeSDCardCheck()))) {
							menu.findItem(R.id.menu_3dots).setVisible(true);
						}
						break;
					case SHARE:
						menu.findItem(R.id.menu_tv_share).setVisible(true);
						break;
					default:
						break;
				}
			} else { //Action Cam Tab
				// On the camera tab, copy is shown in both the normal and edit states. A phone in
				// portrait also gets the overflow item, and any other layout gets delete.
				switch (mGear360Gallery.getMenuState()) {
					case NORMAL:
					case EDIT:
						if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !Utils.isTablet(mContext)){
							menu.findItem(R.id.menu_copy).setVisible(true);
							menu.findItem(R.id.menu_3dots).setVisible(true);
						}else{
							menu.findItem(R.id.menu_copy).setVisible(true);
							menu.findItem(R.id.menu_tv_delete).setVisible(true);
						}
						break;
					default:
						break;
				}
			}

		}
	}


	public void start180ImageEditor(Uri photoUri) {
		Trace.d(TAG, "start180ImageEditor");
		Intent intent = new Intent();
		// Above O_MR1 the editor's other activity class is used. The URI is passed both as the
		// data and as a one-element selectedItems list with selectedCount 1, and read and write
		// permission is granted. Request code 1 is shared with the other editor launches, so a
		// result cannot be told apart by its code.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
			intent.setComponent(new ComponentName(IMAGE_180_EDITOR_PACKAGE_NAME, IMAGE_180_EDITOR_SIMPLE_CLASS_NAME_P_OS));
		} else {
			intent.setComponent(new ComponentName(IMAGE_180_EDITOR_PACKAGE_NAME, IMAGE_180_EDITOR_SIMPLE_CLASS_NAME));
		}
		intent.setAction(Intent.ACTION_EDIT);
		intent.setDataAndType(photoUri, "image/*");
		ArrayList<Uri> imageArrayList = new ArrayList<Uri>();
		imageArrayList.add(photoUri);
		Bundle bundle = new Bundle();
		bundle.putParcelableArrayList("selectedItems", imageArrayList);
		intent.putExtras(bundle);
		intent.putExtra("selectedCount", 1);
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		try {
			Trace.d(TAG, "start180ImageEditor -> startActivityForResult intent = android.intent.action.EDIT");
			startActivityForResult(intent, 1);
			AppGalleryActivity.trimIconPressed = false;
		} catch (ActivityNotFoundException e) {
			AppGalleryActivity.trimIconPressed = false;
			Trace.e(e);
		}
	}

	/**
	 * The file path is passed as the input extra. trimIconPressed is cleared whether or not the
	 * editor activity exists.
	 */
	public void start360ImageEditor(String photoPath) {
		Intent intent = new Intent();
		intent.setClassName(IMAGE_360_EDITOR_PACKAGE_NAME, IMAGE_360_EDITOR_SIMPLE_CLASS_NAME);
		intent.putExtra("input", photoPath);
		try {
			startActivityForResult(intent, 1);
			AppGalleryActivity.trimIconPressed = false;
		} catch (ActivityNotFoundException e) {
			AppGalleryActivity.trimIconPressed = false;
			Trace.e(e);
		}
	}

	/**
	 * The URI travels in EXTRA_STREAM as a one-element list with a wildcard type. If the editor is
	 * not installed, the failure is only logged.
	 */
	public void startVideoEditorMakerForDetailView(Uri videoUri) {
		Intent intent = new Intent();
		ArrayList<Uri> videoArrayList = new ArrayList<Uri>();
		intent.setType("*/*");
		intent.setAction(Intent.ACTION_EDIT);
		intent.setClassName(VIDEO_EDITOR_PACKAGE_NAME, VIDEO_EDITOR_SIMPLE_CLASS_NAME);
		videoArrayList.add(videoUri);
		intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, videoArrayList);
		try {
			startActivityForResult(intent, 1);
		} catch (ActivityNotFoundException e) {
			Trace.d(TAG, "startVideoEditorMakerForDetailView() Activity Not Found !!!");
		}
	}

	/**
	 * Checks every track and returns the frame rate of the last video track found. A video track
	 * without a frame-rate key counts as 30, and the result is 0 when no video track is found.
	 */
	public static int getFPS(String path) {
		MediaExtractor mx = new MediaExtractor();
		try {
			mx.setDataSource(path);
		} catch (IOException e) {
			Trace.e(e);
		}
		MediaFormat mf = null;
		int rate = 0;
		for (int i = 0; i < mx.getTrackCount(); i++) {
			mf = mx.getTrackFormat(i);

			Trace.d("TAG", "format : " + mf);

			if (mf.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
				try {
					rate = mf.getInteger(MediaFormat.KEY_FRAME_RATE);
				} catch (Exception e) {
					Trace.e(e);
					rate = 30;
				}
			}
		}
		return rate;
	}

	/**
	 * Shows a horizontal progress dialog sized to the current tab's item count while a select-all
	 * is under way. Back or the dialog's back callback cancels the task, and onCancelled then
	 * clears check-all on the fragment.
	 */
	private class CheckAllAsyncTask extends AsyncTask<Void, Integer, Void> {

		private CustomProgressDialog mCheckAllProgressDialog = null;
		int maxCount = 0;

		@Override
		protected void onPreExecute() {
			if(selectedTab == Tab.TAB_ACTIONCAM){
				maxCount = mGear360Gallery.getChildTotalCount();
			}else{
				maxCount = mGallery.getChildTotalCount();
			}
			DailogBackPressCallback dailogBackPressCallback =  new DailogBackPressCallback() {
				@Override
				public void callback(Boolean isPositive) {
					CheckAllAsyncTask.this.cancel(true);
				}
			};
			mCheckAllProgressDialog = new CustomProgressDialog(BaseGalleryActivity.this, dailogBackPressCallback);
			mCheckAllProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mCheckAllProgressDialog.setTitle(R.string.SS_SELECT_ALL_ABB);
			mCheckAllProgressDialog.setMax(maxCount);
			mCheckAllProgressDialog.setCancelable(false);

			mCheckAllProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if(keyCode == KeyEvent.KEYCODE_BACK){
						CheckAllAsyncTask.this.cancel(true);
					}
					return false;
				}
			});

			mCheckAllProgressDialog.show();
		}
		@Override
		protected Void doInBackground(Void... params) {

			// The loop advances in steps of 10 and pauses 50 ms between steps. For 95 items it
			// publishes 0, 10 and so on up to 90, which is ten updates taking about half a second,
			// and it stops at the first step that sees a cancel.
			for (int i = 0; i < maxCount; i += 10) {
				if (isCancelled() == false) {
					publishProgress(i);

					try {
						Thread.sleep(50);
					} catch (Exception e) {

					}
				} else {
					break;
				}
			}
			return null;

		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			mCheckAllProgressDialog.setProgress(progress[0]);
			super.onProgressUpdate(progress);
		}

		@Override
		protected void onPostExecute(Void result) {
			// Inside this task, finish() resolves to the private method below, not to
			// Activity.finish, so only the dialog is closed and the activity stays open.
			finish();
			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			if (selectedTab == Tab.TAB_ACTIONCAM) {
				mGear360Gallery.setCheckAll(false);
				mGear360Gallery.notifyDataSetChangedCheckAllCancel();
			} else {
				mGallery.setCheckAll(false);
				mGallery.notifyDataSetChangedCheckAllCancel();
			}
			finish();

			super.onCancelled();
		}


		/**
		 * Safe to call twice, because the dialog is nulled after the first dismiss.
		 */
		private void finish() {
			if(mCheckAllProgressDialog != null) {
				mCheckAllProgressDialog.dismiss();
				mCheckAllProgressDialog = null;
			}
		}
	}

	// Receives the component chosen in the share chooser
	class ChosenComponentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Trace.e(intent.getAction());
			isChosenComponent = true;
			if (!intent.getAction().equalsIgnoreCase(RECEIVE_ACTION)) {
				Trace.e("ignore other intent.");
				return;
			}
			ComponentName chosenComponent = (ComponentName) intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT);
			if (chosenComponent == null) {
				Trace.e("Error. mComp is null. ");
				return;
			}
			// A detail or thumbnail share feature is recorded first, according to
			// GSIMUtil.state_share_. Then the share-via feature is recorded with the chosen
			// package name, and the rating counter grows by 3.
			switch (GSIMUtil.state_share_) {
				case GSIM_SHARE_MOBILE_DETAIL:
					GsimManager.getInst().process(GsimFeatureId.Feature_Share_MY_PHONE_DETAIL_VIEW, mContext);
					break;
				case GSIM_SHARE_MOBILE_THUMB:
					GsimManager.getInst().process(GsimFeatureId.Feature_Share_MY_PHONE_THUMBNAIL_VIEW, mContext);
					break;
				default:
					break;
			}
			GsimManager.getInst().process(GsimFeatureId.Feature_Share_Via, chosenComponent.getPackageName(), mContext);
			AppRatingSettings.addCount(mContext, 3);
		}
	}

    /**
     * onCreate already builds this dialog, so it is recreated here only if the field has been set
     * to null.
     */
    public CustomProgressDialog getImageLoaderCustomProgressDialog(){
		if(mImageLoaderCustomPD== null) {
			createBitmapLoaderCustomDialog();
		}
		return mImageLoaderCustomPD;
	}

	private CustomProgressDialog mImageLoaderCustomPD=null;

	/**
	 * A spinner that cannot be cancelled. The back-key test reads as (an AppGalleryActivity
	 * instance exists and is browsing) or (mGallery exists and is querying), because && binds
	 * tighter than ||. Back is consumed while either holds and passed on otherwise.
	 */
	private void createBitmapLoaderCustomDialog(){
		mImageLoaderCustomPD = new CustomProgressDialog(this);
		mImageLoaderCustomPD.setCancelable(false);
		mImageLoaderCustomPD.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mImageLoaderCustomPD.setMessage(R.string.SS_LOADING_ING);
		mImageLoaderCustomPD.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
					if (AppGalleryActivity.getInstance()!=null && AppGalleryActivity.getInstance().isDoBrowseIsRunning || mGallery != null && mGallery.isQuerying()) {
						Trace.d(BaseGalleryActivity.TAG, "==> Back Key Press !! During Bitmap Loading ");
						return true;
					} else{
						Trace.d(BaseGalleryActivity.TAG, "==> Back Key Press ... As Normal Time ..");
						return false;
					}
				}
				return false;
			}
		});

	}

	/**
	 * Read by DIALOG_ID_WAIT: values of 2000 or more are handed to the dialog once and then reset
	 * to 0, and smaller values are ignored.
	 */
	protected int showCancelAfterSec = 0;

    /* ---------------- Notch Related Var -----------------*/
    public interface OrientationChangedWithCutoutListener{
        /**
         * Receives the cutout size in pixels and the Surface rotation constant that was in effect
         * when the padding was applied.
         */
        void onOrientationChangedWithCutout(int cuOutHeight, int rotationIndex);
    }

    /**
     * Holds the last nonzero safe inset that was found. It keeps its previous value when every
     * inset reads 0.
     */
    public int mDisplayCutoutSize = 0;

    /**
     * Returns the cutout from the decor view's root window insets, and null on versions older than
     * M.
     */
    public DisplayCutout getDisplayCutout(){
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return getWindow().getDecorView().getRootWindowInsets().getDisplayCutout();
        }
        return null;
    }
    /**
     * Implement notch to some screen
     * @param top_panel Top Panel of some app
     * @param bottom_panel Bottom Panel of some App
     * @param top_panel_button Top Right icon or something on Top Panel
     * @param bottom_panel_button Bottom Right icon or something on Bottom Panel
     * @param listener OrientaionChangedWithCutoutListener to get the event of orientaion change with its new value
     *
     * View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN :Flag for setSystemUiVisibility: Window can place its content into the full-screen area, extending behind any system bars and cutouts.
     *
     */
    public void implementCutout(final View top_panel, final View bottom_panel, final View top_panel_button, final View bottom_panel_button, final OrientationChangedWithCutoutListener listener){
        // Lets content extend behind the system bars, and on P and later into the short-edge
        // cutout area. Padding is only applied later, inside the visibility listener, so nothing
        // is adjusted until the first system UI visibility change.
        View decorView = getWindow().getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

            getWindow().setAttributes(lp);//Setting for status bar in Notch Phone
        }

        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {

                //for Notch calculations
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && getDisplayCutout() != null) {
                    // Insets are checked in the order top, left, right, and each nonzero one
                    // overwrites the one before, so a nonzero right inset wins. For example, top
                    // 80 with left and right 0 gives 80, and top 0 with right 90 gives 90. The
                    // bottom inset is read but never feeds the size.
                    int S1 = getDisplayCutout().getSafeInsetTop();
                    int S2 = getDisplayCutout().getSafeInsetBottom();
                    int S3 = getDisplayCutout().getSafeInsetLeft();
                    int S4 = getDisplayCutout().getSafeInsetRight();

                    if(S1>0) mDisplayCutoutSize = S1;
                    if(S3>0) mDisplayCutoutSize = S3;
                    if(S4>0) mDisplayCutoutSize = S4;
                }

                //Notch related width calculation here
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
                    //0 corresponds to portrait and 2 corresponds to reverse_portrait
                    int deviceOrientation = getWindowManager().getDefaultDisplay().getRotation();

                    // At rotation 0 or 180 the top panel is padded at the top and the bottom
                    // panel's padding is cleared. At 90 the top button is padded on the left and
                    // the bottom button cleared. At 270 both buttons are padded on the right.
                    // setPadding replaces all four sides, so any padding these views had before is
                    // lost.
                    if(deviceOrientation == Surface.ROTATION_0 || deviceOrientation == Surface.ROTATION_180){
                        Trace.d("Device's Orientation: ", "ROTATION_0");
                        top_panel.setPadding(0, mDisplayCutoutSize, 0, 0);
                        bottom_panel.setPadding(0,0,0,0);

                        if(listener!=null){
                            listener.onOrientationChangedWithCutout(mDisplayCutoutSize, deviceOrientation);
                        }
                    }
                    //If Phone is in landscape or in reverse_landscape

                    else if(deviceOrientation == Surface.ROTATION_90){
                        Trace.d("Device's Orientation: ", "ROTATION_90");
                        top_panel_button.setPadding(mDisplayCutoutSize, 0, 0, 0);
                        bottom_panel_button.setPadding(0, 0, 0, 0);
                        if (listener != null) {
                            listener.onOrientationChangedWithCutout(mDisplayCutoutSize, deviceOrientation);
                        }
                    }

                    else if(deviceOrientation == Surface.ROTATION_270){
                        Trace.d("Device's Orientation: ", "ROTATION_270");
                        top_panel_button.setPadding(0, 0, mDisplayCutoutSize, 0);
                        bottom_panel_button.setPadding(0,0, mDisplayCutoutSize, 0);
                        if (listener != null) {
                            listener.onOrientationChangedWithCutout(mDisplayCutoutSize, deviceOrientation);
                        }
                    }
                }
            }
        });
    }
}
