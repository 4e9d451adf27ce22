package com.samsung.android.gear360manager.app.pullservice.service.mobilelink;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationListener;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseActivity;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.btm.BTSettings360GallerySettingsActivity;
import com.samsung.android.gear360manager.app.btm.ConnectedCameraInfo;
import com.samsung.android.gear360manager.app.btm.Interface.BTEventListnerManager;
import com.samsung.android.gear360manager.app.btm.UpdateGearActivity;
import com.samsung.android.gear360manager.app.btm.datatype.BTSAPConnectedDeviceInfo;
import com.samsung.android.gear360manager.app.btm.datatype.BTTryPairingTarget;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedConfigInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWidgetInfo;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedWifiApInfo;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.common.CMInfo;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.cm.common.CMUtil;
import com.samsung.android.gear360manager.app.cm.notimanager.BTNotificationManager;
import com.samsung.android.gear360manager.app.cm.notimanager.GearActionNotificationManager;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.devmode.Const;
import com.samsung.android.gear360manager.app.mediaplayer360.imageviewer360.ImagePlayer360Activity;
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.VideoPlayer360Activity;
import com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360.VideoPlayer360PreviewActivity;
import com.samsung.android.gear360manager.app.pullservice.Const.MsgBoxId;
import com.samsung.android.gear360manager.app.pullservice.controller.DeviceController;
import com.samsung.android.gear360manager.app.pullservice.controller.UPNPController;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.CustomM360Extractor;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveShutter;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVrLauncherActivity;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.CustomProgressDialog;
import com.samsung.android.gear360manager.gallery.GalleryFragment;
import com.samsung.android.gear360manager.gsim.GsimConditionInfo;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.provider.GalleryColumns;
import com.samsung.android.gear360manager.util.ContactUsUtil;
import com.samsung.android.gear360manager.util.ExternalAppUtil;
import com.samsung.android.gear360manager.util.GPSChecker;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.KnoxUtil;
import com.samsung.android.gear360manager.util.RecycleBitmapDrawable;
import com.samsung.android.gear360manager.util.RetailManager;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import com.samsung.android.gear360manager.view.CustomEditText;
import com.samsung.android.libplatformwrapper.DisplayManagerWrapper;
import com.samsung.android.meta360.XmpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.cybergarage.util.CustomUtil;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Environment;
import android.os.FileObserver;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.DisplayCutout;
import android.view.Surface;
import android.view.WindowInsets;
import com.amap.api.maps2d.AMap;
import com.google.android.gms.maps.GoogleMap;
import com.samsung.android.gear360manager.app.mediaplayer360.trimActivity.TrimActivity;
import com.samsung.android.gear360manager.dialog.AllowPermissionDialog;
import com.samsung.android.gear360manager.util.DeviceUtil;
import java.lang.ref.WeakReference;
import android.Manifest;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;
import com.samsung.android.gear360manager.apk.update.util.StubUtil;
import com.samsung.android.gear360manager.app.cm.notimanager.Gear360NotificationChannel;
import com.samsung.android.gear360manager.app.pullservice.service.samsungvr.SamsungVRChooserActivityDestroy;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimOnClickListener;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.TextUtil;
import com.samsung.android.gear360manager.util.VoiceAssistantUtil;
import com.samsung.android.gear360manager.util.VrUtil;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.OrientationEventListener;
import com.samsung.android.gear360manager.app.btm.BTInitialSearchActivity;
import com.samsung.android.gear360manager.app.btm.BTSearchActivity;
import com.samsung.android.gear360manager.app.btm.BTSettingsActivity;
import com.samsung.android.gear360manager.app.btm.activitystack.ActivityStack;
import com.samsung.android.gear360manager.app.btm.datatype.BTMLastRequestCommand;
import com.samsung.android.gear360manager.app.cm.modemanager.ModeServer;
import android.app.ActivityManager;
import android.app.ActionBar;
import android.database.ContentObserver;
import android.provider.MediaStore;
import android.view.inputmethod.InputMethodManager;
import com.samsung.android.gear360manager.app.ActionCamApp;
import com.samsung.android.gear360manager.app.gearvr.HybridVrDisplayInfo;
import com.samsung.android.gear360manager.app.pullservice.util.FileManager;
import com.samsung.android.gear360manager.util.CheckLastInput;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import java.util.Set;
import android.net.wifi.p2p.WifiP2pManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RemoteViews;
import com.samsung.android.gear360manager.util.Trace.Tag;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import android.graphics.Color;
import com.samsung.android.gear360manager.gallery.GalleryFragment.MenuState;
import com.samsung.android.gear360manager.gallery.GalleryFragment.State;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import com.samsung.android.gear360manager.dialog.LocationPermissionCustomDialog;
import com.samsung.android.gear360manager.util.SDCardUtils;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.media.ExifInterface;
import com.samsung.android.gear360manager.util.GSIMUtil;
import java.io.IOException;
import android.location.Address;
import android.location.Geocoder;
import android.media.MediaMetadataRetriever;
import android.widget.EditText;
import android.widget.ScrollView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.samsung.android.gear360manager.app.mediaplayer360.AMapActivity;
import com.samsung.android.gear360manager.app.mediaplayer360.GoogleMapActivity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import java.net.InetAddress;
import java.util.concurrent.ExecutionException;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import org.apache.commons.io.FilenameUtils;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import com.samsung.android.gear360manager.app.mediaplayer360.DialogUtils;
import android.provider.Settings;
import com.samsung.android.gear360manager.app.cm.mobilehotspot.WifiAPHandler;
import org.cybergarage.upnp.Device;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.location.Location;
import com.samsung.android.gear360manager.util.CustomMediaScannerConnectionClient;
import android.support.annotation.NonNull;
import com.samsung.android.gear360manager.app.btm.UpdateCheckBackground;
import com.samsung.android.gear360manager.app.btm.Util;
import com.samsung.android.gear360manager.app.btm.datatype.ReceivedCameraModelInfo;
import com.samsung.android.gear360manager.app.logupload.LogUploadActivity;
import com.samsung.android.gear360manager.app.pullservice.util.SDCardMountStateChangeListener;
import com.samsung.android.gear360manager.sgi.InternalItem;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;
import android.webkit.MimeTypeMap;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Gallery screen with a phone tab and a camera tab. Its constructor wires the receivers that react
 * to downloads, notifications, connection-manager events, network and time changes, and SD card
 * changes.
 */
@SuppressLint("JavascriptInterface")
public class AppGalleryActivity extends BaseGalleryActivity implements View.OnClickListener,
        GalleryFragment.OnQueryCompletedListener, LocationListener, GalleryColumns, GalleryFragment.GalleryStateChangeCallback {

    private static Trace.Tag TAG = Trace.Tag.ML;

    public Context mContext;
    private Handler mHandler;

    /**
     * Static, so a notification click is remembered across instances.
     */
    private static boolean IS_ACTION_ML_NOTI_CLICKED = false;
    private RelativeLayout ll_top_panel;
    private LinearLayout ll_bottom_panel;
    private LinearLayout llTabButton;

    private TextView tabPhoneGallery;
    private TextView tabActionCamGallery;

    private float den;
    private Activity mActivity;
    private GPSChecker mGpsChecker;
    /**
     * Static pending requests, consumed by the next BT SAP connect. ML takes precedence over RVF.
     */
    public static boolean isStartML = false;
    public static boolean isStartRVF = false;
    /**
     * Static one-shot switches. Setting one to false hides a single connected or disconnected
     * notice, after which the receiver turns it back to true.
     */
    public static boolean showDisconnectedToast = true;
    public static boolean showConnectedToast = true;
    private Handler playButtonEnableHandler;

    private String mNotiClickedFilePath = "";
    private boolean isFirmwareUpdateChecking = false;

    private boolean isAnimationStarted = false;

    public Bitmap bmp = null;
    private RecycleBitmapDrawable mDrawable = null;

    private final int OPEN_DIRECTORY_REQUEST_CODE = 1606151800;
    public DatabaseMedia mMedia = null;
    private boolean isDialogDismiss = false;
    public int mItemCountBeforeCallTrim = 0;

    private WebView webGoogleMap = null;

    private Dialog mHelpIntroDialog = null;
    private Dialog menuMoreDialog = null;
    private boolean isRecordingToastShown = false;

    /**
     * Set once the multi-save copy action has gone out. The storage-switch dialog checks it so the
     * action is not sent again.
     */
    private boolean isCopyActionSent = false;
    private boolean mIsLocalBroadcastReceiverRegistered = false;
    /**
     * Static, so failed Wi-Fi Direct attempts are counted across instances until the fifth failure
     * resets the count.
     */
    private static int p2pRetryCount = 0;
    private int mWaitCountForServiceCreated = 0 ;
    private String mSelectedViewerFilePath = null;
    private Thread mFinishThread = null;

    private int startApp = 0;

    private boolean mIsRVFLastActivity = false;
    private boolean mIsRVFSwitching = false;
    public boolean mIsGearDBDeleteToSwitch = true;
    private boolean mIsFromRVF = false;
    private boolean mDontShowLastURLBeforeTransitionToML = false;
    private boolean mBackKeyFromRVF = false;
    /**
     * -999 lies outside every valid latitude (±90) and longitude (±180), so it can't be taken for
     * a real position.
     */
    private double mLongitude = -999;
    private double mLatitude = -999;
    private String mPrevAddress = null;
    private boolean mIsSelectAllItems = false;
    private PowerManager.WakeLock mWakeLock = null;
    private LinearLayout selectallarea;

	// for Select All
    private CheckBox cbSelectAll;

    private RelativeLayout ll_connect;

	// connect status text on the bottom panel
    private TextView tv_disconnected;
    private TextView mGearVr;
    private TextView mAlbum;
    private Dialog mVideoShareDialog;
    private TextView tv_save;
    private TextView tv_delete;
    private TextView tv_share;
    private TextView tv_move_sdcard;
    private TextView tv_move_to_knox;
    private TextView tv_copy_sdcard;
    private TextView tv_move_device;
    private TextView tv_copy_device;
    private TextView edit_gallery;
    private TextView sort_by_gallery;
    private boolean isTvSharePressed = false;
    private TextView tv_contact_us;
    private boolean isViewAsDisable = true;
    private boolean isSortByDisable = true;
    private TextView tv_change_gallery_column;
    private TextView tv_settings;
    private boolean isSaveGalleryItems = false;
    private boolean isSaveGalleryImageVideoBoth = false;
    /**
     * The number of items in the current save. It picks the singular or plural toast and goes back
     * to 0 when a toast is shown.
     */
    private int savingItemCounter = 0;

    private UPNPController upnpController = null;
    private DeviceController deviceController = null;

    private List<Item> itemCollection = new ArrayList<>();

    private boolean bCloseByFinishSafe = false;
    private String mLastShotURL = "";
    private boolean mImageViewMode = false;
    private boolean mIsBackground = false;
    private int successedCount = 0;
    /**
     * notifySuccessedCount, failedCount and mTotalRequestedFiles together decide whether an
     * aborted copy still had files outstanding.
     */
    private int notifySuccessedCount = 0;
    private int failedCount = 0;
    private int progressbarPercent = 0;
    private Thread notiThread = null;
    private boolean isNotificationProgressRunning = false;
    private boolean mIsAppGoBackToHome = false;
    private boolean isImageShareIntentCall = false;
    private boolean mChangeToML = false;
    private boolean mIsPreviewCalledNoti = false;
    private boolean mFromChangeMLToResume = false;
    private boolean devStat = false;
    private boolean isNeedToResumeBTService = false;
    private ArrayList<Uri> mShareList = new ArrayList<Uri>();
    private boolean mShareToInternet = false;
    private boolean mIsDownloadToTrim = false;
    private boolean multiSelectFromCopyToDeviceButton = false;
    private Intent mShareIntent = null;

    private int mTotalRequestedFiles = 0;
    private CharSequence tickerText = "";
    private long when = System.currentTimeMillis();

    private final int ONE_TAB_VALUE = 1;
    private final int TWO_TAB_VALUE = 2;
    private boolean tabActionCamGalleryPress = false;
	// File name edit functionality
    Handler mEditTextHandler = null;
    private boolean mIsPhoneIsQueried = false;
    private boolean mIsMiniControllerShow = false;
    private boolean mIsMultilSave = false;
    private CustomDialog mStabilizationAvaiableDialog = null;
    private boolean mIsRVFCallingStateInitiated = false;
    private boolean mIsBackToRvfActivity = false;
    private String mediaPathForWeibo = null;
    private boolean isGearActionNotificationClicked = false;
    public boolean isFromQuickViewRVF = false;
    private boolean mIsRequestingPermission = false;
    public boolean mPhoneTabNonStichedImage = false;
    private boolean mIsRequestLocationPopupShowing = false;


    /**
     * Once media metadata has loaded, the last-shot URL is shown again.
     */
    private ImageLoader.DatabaseMediaMetaDataLoaderListener mDatabaseMediaMetaDataLoaderListener = new ImageLoader.DatabaseMediaMetaDataLoaderListener() {

        @Override
        public void onCompleteLoadingMediaMetaData() {
            showLastShotURL();
        }

    };

    public boolean mIsActivityOnPause = false;
    private boolean mIsCapturedActivityOnPause = false;
    private boolean setTabEnabledFlag;
    public boolean isAllDownloaded;
    private int NUMBER_OF_CORES;
    private int mPermitCount;
    private int mLVBPermitCount;
    public static String modelName;
    public static String modelVersion;
    public static String mBT_TEST_MODE_PASSWORD = "YOUR_BT_TEST_MODE_PASSWORD";

    /**
     * Runs before onCreate. It only builds listeners, receivers and runnables and resets inherited
     * state. The receivers read mContext, mActivity, the views and the galleries only when they
     * fire, so they rely on onCreate having set these up before they are registered.
     */
    public AppGalleryActivity() {
        setTabEnabledFlag = false;
        mIsGear360FileSaved = false;
        mIsAlbumClicked = false;
        isAllDownloaded = true;
        panelVisibility = false;

        mDownloadBroadCastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, final Intent intent) {
                // On the camera tab the item at mSelectedPosition is played or previewed. On the
                // phone tab the pager's current item is opened. Both paths end by sending message
                // 200 to playButtonEnableHandler, except where a branch returns early.
                if (intent.getAction().equals("samsung.startDownload.forMediaPlayer")) {
                    Trace.d(TAG, "mDownloadBroadCastReceiver samsung.startDownload.forMediaPlayer (" + mSelectedPosition);
                    Trace.d(Trace.Tag.ML, "mDownloadBroadCastReceiver, seleceted tab: " +
                            selectedTab);
                    // cancel file download notification on notification bar
                    NotificationManager notificationManager = (NotificationManager) mContext
                            .getSystemService(NOTIFICATION_SERVICE);
                    Trace.d(Trace.Tag.ML, "Cancel notification with id = 5555");
                    notificationManager.cancel(5555);
                    if (selectedTab == Tab.TAB_ACTIONCAM) {
                        if (mGear360Gallery != null) {
                            // A stored camera row with the same title and directory is preferred.
                            // The gallery's own object is kept when no row is found. When the
                            // position has no media at all, mMedia keeps whatever it held before.
                            final DatabaseMedia oldMedia = mGear360Gallery.getMediaByPosition(mSelectedPosition);
                            if (oldMedia != null) {
                                Trace.d(TAG, "mDownloadBroadCastReceiver oldMedia : " + oldMedia);
                                mMedia = DatabaseManager.getForCameraMedia(getApplicationContext(), null, oldMedia.getTitle(), oldMedia.getDirectory());
                                if (mMedia != null) {
                                    Trace.d(Trace.Tag.ML, "mDownloadBroadCastReceiver media : " + mMedia.toString());
                                } else {
                                    mMedia = oldMedia;
                                }
                            }

                            // Stays GONE when no activity instance is registered.
                            int stablizationButtonVisibility = View.GONE;
                            if(AppGalleryActivity.getInstance() != null) {
                                stablizationButtonVisibility = AppGalleryActivity.getInstance().getStabilizeButtonVisibility(mMedia);
                            }

                            // Thumbnail and viewer loading stop before any player or preview is
                            // started.
                            mGear360Gallery.stopImageLoaderThumbnail();
                            mGear360Gallery.stopImageLoaderViewer();

                            if (mMedia != null) {
                                mSelectedFilePath = mMedia.getOriginalPath();
                                mSelectedViewerFilePath = mMedia.getViewerPath();
                                mediaType = String.valueOf(mMedia.getMediaType());
                                mediaID = mMedia.getID();

                                Trace.d(TAG, "mDownloadBroadCastReceiver [" + mSelectedPosition + "] mSelectedFilePath : " + mSelectedFilePath);
                                Trace.d(TAG, "btn_details, title: " + mMedia.getTitle());
                                Trace.d(TAG, "btn_details, original_path: " + mMedia.getOriginalPath());
                                Trace.d(TAG, "btn_details, object_Id: " + mMedia.getObjectId());
                                try {
                                    // Resolution is expected as "WIDTHxHEIGHT", so "3840x1920"
                                    // gives mWidth 3840 and mHeight 1920. A null value, a single
                                    // part or a non-numeric part leaves both at 0.
                                    String resolution = mMedia.getResolution();
                                    if (resolution != null) {
                                        String[] temp = resolution.split("x");
                                        Trace.d(TAG, "temp[0]: " + temp[0] + " temp[1]: " + temp[1]);
                                        int width = Integer.parseInt(temp[0]);
                                        int height = Integer.parseInt(temp[1]);
                                        mWidth = width;
                                        mHeight = height;
                                    } else {
                                        mWidth = 0;
                                        mHeight = 0;
                                    }
                                } catch (Exception e) {
                                    Trace.e(TAG, "mgk==>mDownloadBroadCastReceiver Exception mMedia.getResolution()");
                                    mWidth = 0;
                                    mHeight = 0;
                                    Trace.e(e);
                                }
                                // ".MP4" is appended for every media type, images included.
                                mMLPreviewMediaName = mMedia.getTitle() + ".MP4";
                                Trace.d(TAG, "Media Name: " + mMLPreviewMediaName + "  Width: " + mWidth + "  Height: " + mHeight);
                                // Type "3" goes to the video players, and every other type goes to
                                // the image viewer.
                                if (mediaType != null && mediaType.compareTo("3") == 0) {
                                    CMSharedPreferenceUtil.put(mContext, "video_player_typeface", 0);
                                    // A downloaded copy plays locally from its download path.
                                    // Otherwise the row is stored and a preview starts with
                                    // request code 888.
                                    if (mMedia.isDownloaded()) {
                                        showBottomPanel(mMedia, View.GONE, View.VISIBLE, View.GONE, View.GONE, stablizationButtonVisibility);

                                        mSelectedFilePath = mMedia.getDownloadFilePath();
                                        mIsInsideAppCall = true;
                                        Intent mPlayerIntent = new Intent(AppGalleryActivity.this, VideoPlayer360Activity.class);
                                        mPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mPlayerIntent.putExtra("KEY_MEDIA_PATH", mSelectedFilePath);
                                        startActivity(mPlayerIntent);
                                    } else {
                                        DatabaseManager.putForCameraMedia(mContext, mMedia);
                                        showBottomPanel(mMedia, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, stablizationButtonVisibility);
                                        ImageLoader imageLoader = ImageLoader.getInstance();
                                        // For dual-lens media every pending async image task is
                                        // cancelled. Otherwise a cached drawable is looked up
                                        // under the viewer path followed by the object id, joined
                                        // with no separator.
                                        if (mMedia.getIsDualLens() == 1) {

                                            if (imageLoader != null) {
                                                imageLoader.cancelAllImageLoaderAsyncTask();
                                            }
                                            CMSharedPreferenceUtil.put(mContext, "video_player_typeface", 0);
                                            Intent mPlayerIntent = new Intent(AppGalleryActivity.this, VideoPlayer360PreviewActivity.class);
                                            mPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivityForResult(mPlayerIntent, 888);
                                        } else {

                                            if (imageLoader != null) {
                                                mDrawable = imageLoader.getBitmapDrawableFromMemoryCache(mSelectedViewerFilePath + mMedia
                                                        .getObjectId());
                                            }
                                            if (mDrawable != null) {
                                                // On a cache miss bmp keeps its previous value.
                                                bmp = mDrawable.getBitmap();
                                            }
                                            CMSharedPreferenceUtil.put(mContext, "video_player_typeface", 0);
                                            Intent mPlayerIntent = new Intent(AppGalleryActivity.this, VideoPlayer360PreviewActivity.class);
                                            mPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivityForResult(mPlayerIntent, 888);
                                        }
                                    }
                                } else {
                                    if (mMedia.isDownloaded()) {

                                        showBottomPanel(mMedia, View.GONE, View.VISIBLE, View.GONE, View.GONE, stablizationButtonVisibility);
                                        mSelectedFilePath = mMedia.getDownloadFilePath();
                                        mIsInsideAppCall = true;
                                        Intent mPlayerIntent = new Intent(AppGalleryActivity.this, ImagePlayer360Activity.class);
                                        mPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                                Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        mPlayerIntent.putExtra("KEY_MEDIA_PATH", mSelectedFilePath);
                                        mPlayerIntent.putExtra("KEY_OPEN_FILE_PHONE_TAB_UNSTITCHED", mPhoneTabNonStichedImage);
                                        startActivity(mPlayerIntent);
                                        overridePendingTransition(0, 0);

                                    } else {
                                        showBottomPanel(mMedia, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, stablizationButtonVisibility);
                                        DatabaseManager.putForCameraMedia(mContext, mMedia);

                                        // A camera image that has not been downloaded is requested
                                        // through doAction(4, checked count), but only while
                                        // isCopyActionSent is false.
                                        if (isCopyActionSent == false) {
                                            fromImageViewer = true;
                                            mIsPreviewCalledNoti = true;
                                            doAction(4, String.valueOf(mGear360Gallery.getCheckedCount()));
                                        }

                                    }
                                }
                            } else {
                                Trace.e(TAG, "mMedia null");
                            }
                            mGear360Gallery.disableDragNextWhenTabOnView(false);
                        }
                    } else {
                        Trace.d(TAG, "mDownloadBroadCastReceiver() mobile tab");
                        if (mGallery != null) {
                            // This local hides the field of the same name, so the phone tab branch
                            // leaves the field mMedia unchanged.
                            DatabaseMedia mMedia = null;
                            if (mGallery.getPager() != null && mGallery.getPager().getCurrentImageViewer() != null) {
                                mMedia = mGallery.getPager().getCurrentImageViewer().getMedia();
                            }
                            if (mMedia != null) {
                                mSelectedPosition = mGallery.getMediaPosition(mMedia);

                                mSelectedFilePath = mMedia.getOriginalPath();
                                mediaType = String.valueOf(mMedia.getMediaType());
                                mediaID = mMedia.getID();
                                File file = new File(mSelectedFilePath);
                                Trace.d(TAG, "mDownloadBroadCastReceiver [" + mSelectedPosition + "] mSelectedFilePath : " + mSelectedFilePath);
                                // A missing file shows a toast and returns. This skips the drag
                                // reset and message 200 below.
                                if (!file.exists()) {
                                    Toast.makeText(getApplicationContext(), "File doesn't exist.", Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    if (mediaType != null && (mediaType.compareTo("3") == 0)) {
                                        long height = 0;
                                        try {
                                            // mediaHeight is the inherited field, not a value read
                                            // from this media. If it is not a number or is 0 or
                                            // less, the video is refused before any player starts.
                                            height = Long.parseLong(mediaHeight);

                                        } catch (NumberFormatException e) {
                                            Trace.d(TAG, "Exception found : " + e);
                                        }
                                        if (height <= 0) {
                                            Toast.makeText(mActivity, R.string.TS_CANNOT_EDIT_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED_TPOP,
                                                    Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                        Trace.d(TAG, "mDownloadBroadCastReceiver, Retrieving mSphericalProperty  Title: " + mMedia.getTitle());

                                        CustomM360Extractor m360Extractor = new CustomM360Extractor();
                                        int mSphericalProperty = m360Extractor.setDataSource(mSelectedFilePath);

                                        Trace.d(TAG, "mDownloadBroadCastReceiver, mSphericalProperty: " + mSphericalProperty + "  Title: "
                                                + mMedia.getTitle());

                                        // A spherical property of 1 sends the file to stitching
                                        // first. No player starts in that case.
                                        if (mSphericalProperty == 1) {
                                            mGallery.stitch(handler, mSelectedFilePath);
                                            return;
                                        }
                                        Trace.d(TAG, "mDownloadBroadCastReceiver() >> VideoPlayer360Activity");
                                        mIsInsideAppCall = true;
                                        // With an active connected display the file goes to the
                                        // external player as a content URI. Otherwise the in-app
                                        // player opens after the item count is recorded for
                                        // trimming.
                                        if (DisplayManagerWrapper.isConnectedActiveDisplayState(mContext)){
                                            ExternalAppUtil.startVideoPlayer(mContext,
                                                    Utils.fileSharingUsingContentProvider(mContext,
                                                            mSelectedFilePath));
                                        } else {
                                            Intent mPlayerIntent = new Intent(AppGalleryActivity.this, VideoPlayer360Activity.class);
                                            updateCountItemBeforeTrim();
                                            mPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mPlayerIntent.putExtra("KEY_MEDIA_PATH", mSelectedFilePath);
                                            startActivity(mPlayerIntent);
                                        }

                                    } else {

                                        if (isCorruptedFile(mMedia)) {
                                            Toast.makeText(mActivity, R.string.TS_CANNOT_EDIT_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED_TPOP,
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            Trace.d(TAG, "mDownloadBroadCastReceiver() >> ImagePlayer360Activity");

                                            // A stitch state of 1 sends the image to stitching
                                            // instead of the viewer.
                                            int state_image = XmpUtil.check_stitch_state(mSelectedFilePath);
                                            Trace.d(TAG, "mDownloadBroadCastReceiver, state_after: " + state_image);
                                            if (state_image == 1){
                                                mGallery.stitch(handler, mSelectedFilePath);
                                                return;
                                            }

                                            mIsInsideAppCall = true;
                                            Intent mPlayerIntent = new Intent(AppGalleryActivity.this, ImagePlayer360Activity.class);
                                            mPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
                                                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            mPlayerIntent.putExtra("KEY_MEDIA_PATH", mSelectedFilePath);
                                            mPlayerIntent.putExtra("KEY_OPEN_FILE_PHONE_TAB_UNSTITCHED", mPhoneTabNonStichedImage);
                                            startActivity(mPlayerIntent);
                                            overridePendingTransition(0, 0);
                                        }
                                    }
                                }
                            }
                        }
                        if (mGallery != null) {
                            mGallery.disableDragNextWhenTabOnView(false);
                        }
                    }
                    if (playButtonEnableHandler != null) {
                        playButtonEnableHandler.sendEmptyMessage(200);
                    }
                }
            }
        };

        notiBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("mobilelink_noti_clicked".equals(intent.getAction())) {
                    mNotiClickedFilePath = intent.getStringExtra("downloaded_filepath");

                    // The pending intent returned for the clicked file is fired when there is one.
                    // A cancelled one is only logged.
                    PendingIntent mPendingIntent = notifyProgressbarDestroyHandler(mNotiClickedFilePath, false);
                    if (mPendingIntent != null) {
                        try {
                            mPendingIntent.send();
                        } catch (PendingIntent.CanceledException e) {
                            Trace.e(e);
                        }
                    }

                    // Success and failure counters restart after the click, so the next batch
                    // counts from zero.
                    successedCount = 0;
                    failedCount = 0;

                    // A static flag, so it outlives this instance. It is set only here.
                    IS_ACTION_ML_NOTI_CLICKED = true;
                } else if ("mobilelink_noti_progress_clicked".equals(intent.getAction())) {
                    Trace.d(TAG, "aam===> DIALOG_ID_INBOUND_TRANSFERS Shows...");
                } else if ("mobilelink_noti_cleared".equals(intent.getAction())) {
                    successedCount = 0;
                    failedCount = 0;
                } else if ("firmware.notification.Broadcast".equals(intent.getAction())) {
                    Trace.d(TAG, "==> A : Update Available for camera ... Close Gallery and Go to UpdategearActivity ....");
                    // No update screen opens while isFirmwareUpdateChecking is set.
                    if (!isFirmwareUpdateChecking) {
                        final Intent intentfw = new Intent(getApplicationContext(), UpdateGearActivity.class);
                        intentfw.putExtra("NotificationUpdateAvailble", true);
                        startActivity(intentfw);
                    }
                }
            }
        };

        isKnoxDesktopReceived = false;

        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String extraInfo = null;
                int extraInfo2 = -1;
                Bundle bundle = null;
                // Extras are read once, up front. Without extras, extraInfo stays null and
                // extraInfo2 stays -1, so RUN_IDLE can't match.
                if(intent.getExtras() != null) {
                    extraInfo = intent.getExtras().getString("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
                    extraInfo2 = intent.getExtras().getInt("com.samsung.android.gear360manager.key.EXTRA_KEY2_FROM_CM", -1);
                    bundle = intent.getExtras().getBundle("com.samsung.android.gear360manager.key.EXTRA_KEY3_FROM_CM");
                    Trace.d(CMConstants.TAG_NAME,"extraInfo = "+extraInfo+", extraInfo2 = "+extraInfo2+", bundle = "+bundle);
                }
                // While an image share intent call is active, every action this receiver gets is
                // ignored, including RUN_IDLE.
                if (!isImageShareIntentCall) {
                    if ("android.net.wifi.STATE_CHANGE".equals(intent.getAction())) {
                        Trace.d(TAG, "NETWORK_STATE_CHANGED_ACTION, state = " + NetworkInfo.DetailedState.DISCONNECTED);
                    } else if ("android.net.wifi.p2p.CONNECTION_STATE_CHANGE".equals(intent.getAction())) {
                        // nothing to do for Wi-Fi P2P connection changes
                    } else if ("com.samsung.android.gear360manager.intent.FROM_CM".equals(intent.getAction())) {
                        if(extraInfo != null) {
                            if (extraInfo.equals("com.samsung.android.gear360manager.extravalue.RUN_IDLE")) {
                                appClose();
                            }
                        }
                    } else if ("ml_file_receive_phone_tab_update_gellery".equals(intent.getAction())) {
                        try {
                            Trace.d(TAG, "ACTION_UPDATE_PHONE_GALLERY_ML_DATA_RECEIVED");
                            String fileName = intent.getStringExtra("updated_file_name");
                            if (fileName != null) {
                                updateMediaContent(fileName);
                            }
                            // After a file lands, a phone gallery that has become empty is
                            // returned to NORMAL from any selection or viewer state. Exceptions
                            // are logged, not rethrown, so one bad update does not stop the
                            // receiver.
                            if (mGallery.getChildTotalCount() == 0 && mGallery.getState() != GalleryFragment.State.NORMAL) {
                                mGallery.setState(GalleryFragment.State.NORMAL);
                            }
                        } catch (Exception e) {
                            Trace.d(TAG,
                                    "ACTION_UPDATE_PHONE_GALLERY_ML_DATA_RECEIVED.... Exception occurred. ");
                            Trace.e(e);
                        }
                    } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                        // The more-options menu closes when the screen turns off.
                        if (menuMoreDialog != null)
                            menuMoreDialog.dismiss();
                        Trace.d(TAG, "==> A : Gear 360 Screen OFF");
                    } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                        Trace.d(TAG, "==> A : Gear 360 Screen ON");
                    } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                        Trace.d(TAG, "==> A : Gear 360 Screen ON & ACTION_USER_PRESENT");
                    }
                }
            }
        };

        mMoreOptionClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // menuMoreDialog is dismissed before any action runs, so it must be non-null
                // whenever this listener fires.
                menuMoreDialog.dismiss();

                switch (view.getId()) {
                    case R.id.tv_delete:
                        GsimManager.getInst().setStatusInfo(GsimConditionInfo.Key.Delete
                                , GsimConditionInfo.Status.DeleteThumbNail);
                        showDeletePopup();
                        break;

                    case R.id.tv_share:
                        // Share mode is entered only on the current tab and only when it has
                        // items. An empty gallery just closes the menu.
                        if (selectedTab == Tab.TAB_PHONE && mGallery.getChildTotalCount() > 0) {
                            mGallery.setMenuState(GalleryFragment.MenuState.SHARE);
                            mGallery.setState(GalleryFragment.State.MULTI_SELECT);
                            mGallery.setMultiselectionModeEnable();
                        } else if (selectedTab == Tab.TAB_ACTIONCAM && mGear360Gallery.getChildTotalCount() > 0) {
                            mGear360Gallery.setMenuState(GalleryFragment.MenuState.SHARE);
                            mGear360Gallery.setState(GalleryFragment.State.MULTI_SELECT);
                            mGear360Gallery.setMultiselectionModeEnable();
                        }
                        break;

                    case R.id.tv_save:
                        mIsMultilSave = true;
                        // The stabilization notice appears until its preference flag is stored.
                        // After that, Save calls saveSelectedItem directly. mIsMultilSave is set
                        // on both paths.
                        boolean isDialogShown = CMSharedPreferenceUtil
                                .getBool(mContext, "DIALOG_STABILIZATION_AVAILABLE", false);
                        if (!isDialogShown) {
                            showPopupStabilizationAvaiable(mContext);
                        } else {
                            saveSelectedItem();
                        }
                        break;

                    case R.id.tv_copy_sdcard:
                        mGallery.copyToSDCard();
                        break;

                    case R.id.tv_move_to_knox:
                        // Order matters: the KNOX check list is rebuilt from the current selection
                        // before the move, and the gallery is refreshed after it.
                        mGallery.updateCheckedListforKNOX();
                        KnoxUtil.moveToKnox(mContext, mGallery.mCheckListforKNOX);
                        mGallery.refreshAfterKNOX();
                        break;

                    case R.id.tv_move_sdcard:
                        mGallery.moveToSDCard();
                        break;

                    case R.id.tv_move_device:
                        mGallery.moveToDevice();
                        break;

                    case R.id.tv_copy_device:
                        mGallery.copyToDevice();
                        break;

                    case R.id.tv_settings:

                        // The static flag is set before the settings screen starts.
                        Utils.mIsGallerySettingsActivity = true;

                        Intent i = new Intent(AppGalleryActivity.this, BTSettings360GallerySettingsActivity.class);
                        startActivity(i);
                        break;

                    case R.id.tv_contact_us:
                        if (ContactUsUtil.getInstance() != null)
                            ContactUsUtil.getInstance().launchSamsungMembers(mActivity);
                        break;

                    default:
                        Trace.w("MORE", "invalid more option id: " + view.getId());
                        break;
                }

            }
        };

        mBTServiceCheckHandler = new MyBTServiceCheckHandler(this);

        mNetworkReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                // Both the FROM_CM path and the path for other actions return inside this block.
                // The trailing log line therefore runs only when the intent or its action is null.
                if (intent != null) {
                    String action = intent.getAction();
                    if (action != null) {
                        Trace.d(TAG, "action = " + action);

                        if (action.equals(Intent.ACTION_LOCALE_CHANGED)) {
                            // Only in the foreground: the activity finishes and starts again from
                            // its own launch intent, so its screens are rebuilt under the new
                            // locale.
                            if (!isBackground()) {

                                Intent intent2 = getIntent();
                                finish();
                                intent2.addCategory(Intent.CATEGORY_HOME);
                                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent2);
                            }
                        } else if (action.equals(Intent.ACTION_DATE_CHANGED) || action.equals(Intent.ACTION_TIME_CHANGED) ||
                                action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
                            // Any date, time or time-zone change is pushed to the camera as a
                            // date-time response. BTService.getInstance() must be non-null here.
                            BTService.getInstance().sendDateTimeJson("date-time-rsp");
                        } else if (action.equals("GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK")) {
                            // Keeps mIsActivityOnPause as it was at the moment of the notification
                            // click.
                            AppGalleryActivity.this.mIsCapturedActivityOnPause = mIsActivityOnPause;
                            AppGalleryActivity.this.isGearActionNotificationClicked = true;
                        }

                        if ("com.samsung.android.gear360manager.intent.FROM_CM".equals(action)) {
                            Trace.d(CMConstants.TAG_NAME, "INTENT_FROM_CM~");
                            String extraInfo = null;
                            int extraInfo2 = -1;
                            Bundle bundle = null;

                            if (intent.getExtras() != null) {
                                extraInfo = intent.getExtras().getString("com.samsung.android.gear360manager.key.EXTRA_KEY_FROM_CM");
                                extraInfo2 = intent.getExtras().getInt("com.samsung.android.gear360manager.key.EXTRA_KEY2_FROM_CM", -1);
                                bundle = intent.getExtras().getBundle("com.samsung.android.gear360manager.key.EXTRA_KEY3_FROM_CM");
                                Trace.d(CMConstants.TAG_NAME, "extraInfo = " + extraInfo + ", extraInfo2 = " + extraInfo2 + ", bundle = " + bundle);
                            }

                            if (extraInfo != null) {
                                // Only this value is compared ignoring case. Every other extra
                                // value below must match exactly.
                                if (extraInfo.equalsIgnoreCase("ENTER_KNOX_DESKTOP_MODE")) {
                                    Trace.d(TAG, "==> A : ENTER_KNOX_DESKTOP_MODE is received ..");
                                    isKnoxDesktopReceived = true;

                                    // While RVF is up, closing is left to RVF and this activity
                                    // stays open.
                                    if (LiveShutter.isRVFOn) {
                                        Trace.d(TAG, "==> A : RVF is alive. App will close from RVF..");
                                        return;
                                    } else {

                                        VideoPlayer360Activity videoPlayer360Activity = VideoPlayer360Activity.getInstance();
                                        if (videoPlayer360Activity != null) {
                                            // The 500 ms sleep runs on the thread delivering this
                                            // broadcast. It sits between the player's finish()
                                            // request and this activity's own finish().
                                            if (videoPlayer360Activity.isPlayerAlive == true) {
                                                Trace.d(TAG, "==> A : Video Player is active : Destroy now ..");
                                                videoPlayer360Activity.finish();
                                                try {
                                                    Thread.sleep(500);
                                                } catch (Exception ex) {
                                                    Trace.d(TAG, "==> A : Thread Sleep problem ... : Ex : " + ex.getMessage());
                                                }
                                            }
                                        } else {
                                            Trace.d(TAG, "VideoPlayer360Activity Instance is null");
                                        }

                                        finish();

                                    }

                                    // The KNOX branch always returns, so the switch below never
                                    // sees this value.
                                    return;
                                } else if (extraInfo.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECED_UPDATE_INFO")) {

                                    if(ReceivedConfigInfo.getInstance().getConfAutoPowerOff() == null){
                                        Trace.d(TAG,"BTSettingsActivity,  Camera config info is NULL");

                                    }

                                    // Show firmware popup on BT service connected
                                    if (!RetailManager.getSupportDevice()) {
                                        // The firmware check is skipped when
                                        // RetailManager.getSupportDevice() is true.
                                        initialFWUpdateCheck();
                                    }
                                } else if (extraInfo.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECED")) {
                                    // BT_SAP_CONNECED is handled twice. This branch clears
                                    // setTabEnabledFlag first, then the switch case below does the
                                    // rest.
                                    setTabEnabledFlag = false;
                                    if(ReceivedConfigInfo.getInstance().getConfAutoPowerOff() == null){
                                        Trace.d(TAG,"BTSettingsActivity,  Camera config info is NULL");

                                    }
                                }

                                switch (extraInfo) {
                                    case "com.samsung.android.gear360manager.extravalue.LENS_OR_SENSOR_ERROR":
                                        showDialog(MsgBoxId.MSGBOX_LENS_OR_SENSOR_ERROR);
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.WIFI_DISCONNECTED":
                                        Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_NETWORKCHANGE_WIFIDISCONNECTED");
                                        // When the VR launcher instance exists, the usual
                                        // Wi-Fi-lost handling is skipped whatever VRItem holds.
                                        // Only VRItem 1 also closes the globe home and this
                                        // activity.
                                        if (SamsungVrLauncherActivity.getInstance() != null) {
                                            if (SamsungVrLauncherActivity.getInstance().VRItem == 1) {
                                                Trace.d(TAG, "AppGalleryActivity => Close app.. ");
                                                if (GlobeHomeActivity.getInstance() != null)
                                                    GlobeHomeActivity.getInstance().finish();

                                                AppGalleryActivity.this.finish();
                                            }
                                            return;
                                        }
                                        // Wi-Fi-lost cleanup runs unless CMMain is the top
                                        // activity.
                                        if (!CMUtil.whatIsTopActivity(context).equals("com.samsung.android.gear360manager.app.cm.CMMain")) {

                                            Trace.d(TAG, "selectPhoneTab()");
                                            wifiDisconnected();
                                        } else {
                                            Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_NETWORKCHANGE_WIFIDISCONNECTED, " +
                                                    "NOT top activity...");
                                        }
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.RUN_MODEMANAGER":
                                        Trace.d(CMConstants.TAG_NAME_BT, " wifi direct connected, EXTRA_VALUE_RUN_MODEMANAGER");
                                        //Check UpdateGearActivity
                                        if (CMUtil.whatIsTopActivity(context).equals("com.samsung.android.gear360manager.app.btm.UpdateGearActivity")) {
                                            Trace.d(CMConstants.TAG_NAME, CustomUtil.getPhoneIp() +
                                                    " Write your code to create server and send download link to camera");

                                        } else if (!CMUtil.whatIsTopActivity(context).equals("com.samsung.android.gear360manager.app.cm.CMMain")) {
                                            String cameraip = CustomUtil.getConnectedCameraIp();
                                            String phoneIP = CustomUtil.getPhoneIp();
                                            BTEventListnerManager.getInstance().performWifiConnected(CMService.IS_WIFI_DIRECT_CONNECTED, cameraip, phoneIP);

                                            if (CMService.mOnlyWifiConnectionSupported) {
                                                Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_RUN_MODEMANAGER, ONLY WIFI CONNECTION SUPPORTED!!!, " +
                                                        "IS_WIFI_CONNECTED = " + CMService.IS_WIFI_CONNECTED + ", IS_WIFI_DIRECT_CONNECTED = " + CMService.IS_WIFI_DIRECT_CONNECTED);
                                                CustomDialog wait = mDialogList.get(DIALOG_ID_WAIT);
                                                if (wait != null && wait.isShowing()) {
                                                    wait.dismiss();
                                                }
                                            } else {
                                                Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_RUN_MODEMANAGER : showModeManagerDialog() removed " +
                                                        "and Try connectUPNP()");
                                                connectUPNP();
                                            }
                                        } else {
                                            Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_RUN_MODEMANAGER, BTMain is NOT top, CMMain is top.");
                                        }
                                        // In soft-AP dev mode the case returns before the legacy
                                        // scan stop. Only the Wi-Fi Direct path stops that scan.
                                        if (com.samsung.android.gear360manager.app.devmode.Status.
                                                getStatus(Const.DevModeOption.OPTION_USE_SOFT_AP)) {
                                            Trace.d(CMConstants.TAG_NAME, "SoftAP, should enter only in case of SoftAp. Should" +
                                                    " not call stop legacy wifi scan. ");
                                            return;
                                        }

                                        Trace.d(CMConstants.TAG_NAME, "SoftAP, Using Wifi direct. Should call stopLegacyWifiScan. " +
                                                "But why??? -- (Jordan Vale) ");
                                        CMService.stopLegacyWifiScan(true);

                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.CM_START":
                                        Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_CM_START");

                                        String channel = ReceivedWifiApInfo.getInstance().getChannel();
                                        String wifiDirectSSID = ReceivedWifiApInfo.getInstance().getWifiDirectSSID();
                                        String softApSSID = ReceivedWifiApInfo.getInstance().getSoftApSSID();
                                        String softApPsword = ReceivedWifiApInfo.getInstance().getSoftApPsword();
                                        String securitytype = ReceivedWifiApInfo.getInstance().getSecurityType();

                                        // When both SSIDs are empty there is nothing to connect
                                        // to, so CMMain is not started.
                                        if (wifiDirectSSID.isEmpty() && softApSSID.isEmpty()) {
                                            Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_CM_START, wifiDirectSSID & softApSSID is Empty!!!!");
                                            return;
                                        }

                                        // When already connected, no new CMMain is started. With
                                        // Wi-Fi-only support the RUN_MODEMANAGER step is broadcast
                                        // again instead.
                                        if (CMService.IS_MODE_CONNECTED) {
                                            Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_CM_START, ModeManager already connected!!!, " +
                                                    "mOnlyWifiConnectionSupported = " + CMService.mOnlyWifiConnectionSupported);
                                            if (CMService.mOnlyWifiConnectionSupported)
                                                CMUtil.sendBroadCastToMain(mContext, "com.samsung.android.gear360manager.extravalue.RUN_MODEMANAGER");

                                            return;
                                        }

                                        goCMMainActivity(channel, wifiDirectSSID, softApSSID, softApPsword, securitytype);

                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.PROSUGGEST_START":
                                        Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_PROSUGGEST_START");
                                        Trace.d(CMConstants.TAG_NAME, "top Activity is " + CMUtil.whatIsTopActivity(context));
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.CHECK_FOR_INTERNET_SERVICE_IN_SETTINGS":
                                        Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_CHECKED_THE_CHECK_FOR_INTERNET_SERVICE_MENU_IN_SETTINGS");
                                        showVerifyingPoorLinkDialog();
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.CHECK_FOR_401_ERROR":
                                    case "com.samsung.android.gear360manager.extravalue.CHECK_FOR_503_ERROR":
                                        Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_CHECKED_THE_CHECK_FOR_401_ERROR or " +
                                                "EXTRA_VALUE_CHECKED_THE_CHECK_FOR_503_ERROR");
                                        if (!CMUtil.whatIsTopActivity(context).equals("com.samsung.android.gear360manager.app.cm.CMMain")) {
                                            wifiDisconnected();
                                            showRefusalDialog(extraInfo);
                                        } else {
                                            Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_CHECKED_THE_CHECK_FOR_401_ERROR or " +
                                                    "EXTRA_VALUE_CHECKED_THE_CHECK_FOR_503_ERROR, NOT top activity...");
                                        }
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.SHOW_NOT_SUPPORTED_DIALOG":
                                        showNOTSupportedDialog();
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.CHECK_FOR_MODECLIENT_NOTRESPONSE_OR_CANCELED":
                                        Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_CHECKED_THE_CHECK_FOR_MODECLIENT_NOTRESPONSE_OR_CANCELED");
                                        if (!CMUtil.whatIsTopActivity(context).equals("com.samsung.android.gear360manager.app.cm.CMMain")) {
                                            wifiDisconnected();
                                            Toast mToast = Toast.makeText(mContext, "Camera??", Toast.LENGTH_SHORT);
                                            View vToast = mToast.getView();
                                            vToast.setBackgroundResource(R.drawable.manager_toast_frame);
                                            vToast.setPadding((int) (18 * den), (int) (9 * den), (int) (18 * den), (int) (9 * den));
                                            TextView tvToast = (TextView) vToast.findViewById(android.R.id.message);
                                            tvToast.setTextColor(getResources().getColor(R.color.color_app_333333));
                                            mToast.show();
                                            showConnectFailedDialog();
                                        } else {
                                            Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_CHECKED_THE_CHECK_FOR_MODECLIENT_NOTRESPONSE_OR_CANCELED, NOT top activity...");
                                        }
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.START_WIFI_SCAN_TIMER_FOR_MIMUTES":
                                        Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_START_WIFI_SCAN_TIMER_FOR_MIMUTES, extraInfo2 = " + extraInfo2);
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.STOP_WIFI_SCAN_TIMER_FOR_MIMUTES":
                                        Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_STOP_WIFI_SCAN_TIMER_FOR_MIMUTES");
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.SHOW_STATUS_BAR":
                                        Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_SHOW_STATUS_BAR");
                                        showStatusBar();
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.APP_CLOSE_SENDING_BYEBYE":
                                        Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_APP_CLOSE_SENDING_BYEBYE");
                                        appcloseSendingByeBye();
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.WAIT_CONNECTION":
                                        Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_WAIT_CONNECTION");
                                        if (CMUtil.whatIsTopActivity(context).equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                                            Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_WAIT_CONNECTION");
                                            showDialog(DIALOG_ID_WAIT);
                                        } else {
                                            Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_WAIT_CONNECTION, NOT top activity...");
                                        }
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.UPNP_CONNECTED":
                                        Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_UPNP_CONNECTED");
                                        // Ignored unless Wi-Fi or Wi-Fi Direct is up.
                                        if (!CMService.IS_WIFI_CONNECTED && !CMService.IS_WIFI_DIRECT_CONNECTED) {
                                            return;
                                        }
                                        Trace.d(CMConstants.TAG_NAME, "CMService, IS_WIFI_CONNECTED startSubApplication(CMConstants.MsgId.MSG_RUN_RVF)");

                                        String cameraip = CustomUtil.getConnectedCameraIp();
                                        String phoneIP = CustomUtil.getPhoneIp();
                                        BTEventListnerManager.getInstance().performWifiConnected(CMService.IS_WIFI_DIRECT_CONNECTED, cameraip, phoneIP);

                                        // The connection is marked as established before the
                                        // sub-app starts.
                                        CMService.IS_MODE_CONNECTED = true;

                                        // startApp picks what follows the connection. 1 starts ML,
                                        // 13 starts LVB, and 14 closes DIALOG_ID_WAIT_WIFI and opens log
                                        // upload. Any other value, including the initial 0, starts
                                        // RVF.
                                        if (startApp == 1) {
                                            startML();
                                        } else if (startApp == 13) {
                                            Trace.d(Trace.Tag.COMMON,"==> A : LVB will start");
                                            startLVB();
                                        } else if (startApp == 14) {
                                            dismissDialog(DIALOG_ID_WAIT_WIFI);
                                            startLogUploadActivity();
                                        } else {
                                            startRVF();
                                        }
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.DISMISS_WAIT_CONNECTION":
                                        Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_DISMISS_WAIT_CONNECTION");
                                        // The log names message 208 MSG_BT_CONNECTION_TIME_OUT.
                                        // Removing it stops that timeout from firing once the wait
                                        // is over.
                                        if (mBTServiceCheckHandler.hasMessages(208)) {
                                            mBTServiceCheckHandler.removeMessages(208);
                                            Trace.d(CMConstants.TAG_NAME_BT, "EXTRA_VALUE_DISMISS_WAIT_CONNECTION, Remove MSG_BT_CONNECTION_TIME_OUT ");
                                        }
                                        // The three wait dialogs are closed only when this
                                        // activity is on top. The removal of dialog 2006 and the
                                        // switch to the phone tab happen either way.
                                        if (CMUtil.whatIsTopActivity(context).equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                                            CustomDialog wait = mDialogList.get(DIALOG_ID_WAIT);
                                            if (wait != null && wait.isShowing()) {
                                                wait.dismiss();
                                            }
                                            CustomDialog wait1 = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT);
                                            if (wait1 != null && wait1.isShowing()) {
                                                wait1.dismiss();
                                            }
                                            CustomDialog wait2 = mDialogList.get(DIALOG_ID_WAIT_WIFI);
                                            if (wait2 != null && wait2.isShowing()) {
                                                wait2.dismiss();
                                            }
                                        } else {
                                            Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_DISMISS_WAIT_CONNECTION, NOT top activity...");
                                        }
                                        // An exception while removing dialog 2006 is only logged,
                                        // so the tab switch below still runs.
                                        try {
                                            CustomDialog readingFileDialog = mDialogList.get(MsgBoxId.MSGBOX_READING_THE_CAMERA_FILE_INFORMATION);
                                            if (readingFileDialog != null && readingFileDialog.isShowing()) {
                                                Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION");
                                                removeDialog(MsgBoxId.MSGBOX_READING_THE_CAMERA_FILE_INFORMATION);
                                            }
                                        } catch (Exception ex) {
                                            Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION" + ex.getMessage());
                                        }
                                        mIsGearDBDeleteToSwitch = true;
                                        selectPhoneTab();
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.DISMISS_ALL_DIALOG":
                                        Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_DISMISS_ALL_DIALOG");
                                        dismissAllDialog();
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.FINISH_AND_PROCESSKILL":
                                        Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_FINISH_AND_PROCESSKILL");
                                        finish();
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.SEND_BYEBYE_FOR_LOW_BATTERY":
                                        Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_SEND_BYEBYE_FOR_LOW_BATTERY");
                                        sendByebyeForLowBattery();
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.WIFI_CONNECT_FAILED":
                                        // p2pRetryCount is static, so it carries over between
                                        // instances and between separate connect attempts. Values
                                        // 0 to 3 restart the Wi-Fi Direct scan and step the count
                                        // to 1..4. The fifth failure in a row resets it to 0,
                                        // sends the dismiss protocol and shows the failure dialog.
                                        if (p2pRetryCount < 4) {
                                            p2pRetryCount++;
                                            Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_WIFI_CONNECT_FAILED >> Retry Count >> " + p2pRetryCount);
                                            if (CMService.getInstance() != null)
                                                CMService.getInstance().startWifiDirectScan();
                                        } else {
                                            Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_WIFI_CONNECT_FAILED");
                                            p2pRetryCount = 0;
                                            if (BTService.getInstance() != null)
                                                BTService.getInstance().sendDismissProtocol();

                                            wifiDisconnected();
                                            showConnectFailedDialog();
                                        }
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.WIFIDIRECT_SCAN_TIMEOUT":
                                        Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_WIFIDIRECT_SCAN_TIMEOUT");
                                        if (BTService.getInstance() != null)
                                            BTService.getInstance().sendDismissProtocol();
                                        wifiDisconnected();
                                        if (CMService.getInstance() != null && CMService.mWifiManager.isWifiEnabled()) {
                                            CMService.mWifiManager.setWifiEnabled(false);
                                            Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_WIFIDIRECT_SCAN_TIMEOUT, WiFi OFF!!!!");
                                        }
                                        showConnectFailedDialog();
                                        break;

                                    case "com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECED":
                                        Trace.d(CMConstants.TAG_NAME_BT, "==> IR, BT just connected");
                                        // In the add-camera flow this tells the VR app the camera
                                        // was added and finishes both activities. finish() does
                                        // not return from this method, so the rest of the case
                                        // still runs.
                                        if (SamsungVrLauncherActivity.getInstance() != null
                                                && SamsungVrLauncherActivity.getInstance().SamsungVRaddCamera) {
                                            SamsungVrLauncherActivity.getInstance().SamsungVRaddCamera = false;
                                            Intent addCameraEnd = new Intent();
                                            addCameraEnd.setAction("com.samsung.android.video360.intent.ADD_CAMERA_END");
                                            sendBroadcast(addCameraEnd);
                                            Trace.d(CMConstants.TAG_NAME_BT, "New Camera added...now finishing and switching to samsung VR");
                                            SamsungVrLauncherActivity.getInstance().finishActivity();
                                            finish();
                                        }


                                        // The connection timeout message is dropped once SAP is
                                        // connected.
                                        if (mBTServiceCheckHandler.hasMessages(208)) {
                                            mBTServiceCheckHandler.removeMessages(208);
                                            Trace.d(CMConstants.TAG_NAME_BT, "EXTRA_VALUE_BT_SAP_CONNECED, Remove MSG_BT_CONNECTION_TIME_OUT ");
                                        }

                                        // Every connection wait dialog still open is closed.
                                        // DIALOG_ID_WAIT_BT_C0NNECT is also removed, so it is built fresh next
                                        // time.
                                        if (mDialogList != null) {
                                            CustomDialog wait = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT);
                                            if (wait != null && wait.isShowing()) {
                                                wait.dismiss();
                                                removeDialog(DIALOG_ID_WAIT_BT_C0NNECT);
                                            }
                                            CustomDialog wait1 = mDialogList.get(DIALOG_ID_BT_CONNECTION_FAILED);
                                            if (wait1 != null && wait1.isShowing()) {
                                                wait1.dismiss();
                                            }
                                            CustomDialog wait2 = mDialogList.get(DIALOG_ID_WAIT_WIFI);
                                            if (wait2 != null && wait2.isShowing()) {
                                                wait2.dismiss();
                                            }
                                            CustomDialog wait3 = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
                                            if (wait3 != null && wait3.isShowing()) {
                                                wait3.dismiss();
                                            }
                                        }

                                        // showConnectedToast suppresses exactly one connected
                                        // notice. When it is false, nothing is shown and it is set
                                        // back to true.
                                        if (showConnectedToast && BTSAPConnectedDeviceInfo.getInstance() != null) {
                                            BluetoothDevice connected_device = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();
                                            if (connected_device != null) {
                                                String connectedWithGear360 = String.format(getResources().getString(R.string.SS_CONNECTED_WITH_PS), connected_device.getName());
                                                BTNotificationManager.getInstance().notifyStatusChange(true, false,
                                                        connectedWithGear360,
                                                        connected_device.getAddress(),
                                                        getResources().getString(R.string.SS_CONNECTED_TO_PS_SBODY, getString(R.string.SS_GEAR_360_HEADER)),
                                                        101);
                                                Trace.d(TAG, "AppGalleryActivity, Showing Connected TOAST");
                                            } else {
                                                Trace.d(TAG, "==> A : Connected device is null...");
                                            }
                                        } else {
                                            showConnectedToast = true;
                                            Trace.d(TAG, "AppGalleryActivity, Connected TOAST is Not Shown");
                                        }
                                        changeConnectionStatus();

                                        if (com.samsung.android.gear360manager.app.devmode.Status.
                                                getStatus(Const.DevModeOption.OPTION_SET_AUTO_POWER_OFF_TIME_30MIN)) {
                                            // Only in the 30-minute dev mode.
                                            // BTService.getInstance() must be non-null here.
                                            BTService.getInstance().sendConfigCommandJson("Auto Power Off", "30min");
                                        }
                                        // Pending start requests are one-shot. Each flag is
                                        // cleared before its start call, and ML wins when both are
                                        // set.
                                        if (isStartML) {
                                            isStartML = false;
                                            startML();
                                            selectGearTab();
                                        } else if (isStartRVF) {
                                            isStartRVF = false;
                                            startRVF();
                                        }
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL":
                                    case "com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED":
                                        // An open details popup is closed on disconnect or connect
                                        // failure. An edit in progress is cancelled first.
                                        if (isDetailsPress) {

                                            if (isEditbuttonPressed) {
                                                detailsCancelClick();
                                                dismissDialogDetails();

                                            } else {
                                                dismissDialogDetails();
                                            }

                                        }
                                        BluetoothDevice device = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();
                                        if (device != null) {
                                            Trace.d(TAG, "AppGalleryActivity, EXTRA_VALUE_BT_SAP_DISCONNECTED or EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL, device.getName() = " + device.getName());

                                        } else {
                                            Trace.d(TAG, "AppGalleryActivity, EXTRA_VALUE_BT_SAP_DISCONNECTED or EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL, device is null.");

                                        }
                                        // Any running download is marked stopped for both values
                                        // of this case.
                                        mDownloadStatus = DownloadStatus.Stopped;
                                        // CONNECTING_FAIL only closes DIALOG_ID_WAIT_BT_C0NNECT and shows
                                        // DIALOG_ID_BT_CONNECTION_FAILED, and only when this activity is on top. The
                                        // full teardown below runs only for BT_SAP_DISCONNECTED.
                                        if (extraInfo.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL")) {
                                            if (CMUtil.whatIsTopActivity(context).equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                                                Trace.d(TAG, "AppGalleryActivity, EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
                                                if (mDialogList != null) {
                                                    CustomDialog wait = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT);
                                                    if (wait != null && wait.isShowing()) {
                                                        wait.dismiss();
                                                    }
                                                }
                                                showDialog(DIALOG_ID_BT_CONNECTION_FAILED);
                                            } else {
                                                Trace.d(CMConstants.TAG_NAME, "AppGalleryActivity, EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL, NOT top activity...");
                                            }
                                        } else if (extraInfo.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_DISCONNECTED")) {
                                            Trace.d(TAG, "AppGalleryActivity, EXTRA_VALUE_BT_SAP_DISCONNECTED");

                                            setTabEnabledFlag = false;
                                            BaseGalleryActivity.mIsPlayerPreviousActvity = false;
                                            GearActionNotificationManager.getInstance().removeNotification();
                                            Trace.d(TAG, "==> A : Gear Lock Screen Notification will Shown Again when BT connect again ...");
                                            // Same one-shot rule as the connected notice. A false
                                            // value suppresses one disconnect notice and is reset
                                            // to true.
                                            if (showDisconnectedToast) {

                                                String lastConnectedDevice = CMSharedPreferenceUtil.getString(getApplicationContext(),
                                                        "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");
                                                Trace.i("LastOne", "" + lastConnectedDevice);
                                                String disconnectedFromCamera;
                                                if (lastConnectedDevice != null) {
                                                    disconnectedFromCamera = String.format(mActivity.getResources().getString(R.string.TS_DISCONNECTED_FROM_PS_TPOP)
                                                            , lastConnectedDevice);

                                                } else {
                                                    disconnectedFromCamera = String.format(mActivity.getResources().getString(R.string.TS_DISCONNECTED_FROM_PS_TPOP)
                                                            , getString(R.string.SS_GEAR_360_HEADER));

                                                }
                                                // No disconnect notice is posted while an animation
                                                // is running.
                                                if (!isAnimationStarted) {
                                                    BTNotificationManager.getInstance().notifyStatusChange(true, true, "",
                                                            "", disconnectedFromCamera, 101);
                                                    Trace.d("AppGalleryActivity, Showing Disconnected TOAST");
                                                }
                                            } else {
                                                showDisconnectedToast = true;
                                            }
                                            // ML shutter state is reset in full, so no shutter
                                            // request outlives the lost link.
                                            hideMLShutterTouchDisableProgress();
                                            BaseActivity.isMLShutterRequiredActionCalled = false;
                                            isChangeToMLCalled = false;
                                            isMLShutterStart = false;
                                            RootActivityFinder.getInstance().setMLShutterStart(false);
                                            isMLNeedToLoad = false;

                                            setIsImageViewMode(false);
                                            Trace.d("detailsDialogAppgallery",AppGalleryActivity.this.detailsDialog+"");
                                            if (getInstance() != null && getInstance().detailsDialog != null && getInstance().detailsDialog.isShowing()) {
                                                getInstance().detailsDialog.dismiss();
                                                isDetailsPress = false;
                                            }

                                            changeConnectionStatus();

                                            // Only a connection that has not reached
                                            // mode-connected is cancelled, and only then is UPnP
                                            // dropped.
                                            if(CMService.getInstance() != null && !CMService.IS_MODE_CONNECTED) {
                                                CMService.getInstance().connectCanceled();
                                                disconnectUPNP();
                                            }
                                            if (mDialogList != null) {
                                                CustomDialog wait = mDialogList.get(DIALOG_ID_WAIT);
                                                if (wait != null && wait.isShowing()) {
                                                    wait.dismiss();
                                                }
                                                try {
                                                    CustomDialog readingFileDialog = mDialogList.get(MsgBoxId.MSGBOX_READING_THE_CAMERA_FILE_INFORMATION);
                                                    if (readingFileDialog != null && readingFileDialog.isShowing()) {
                                                        Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION");
                                                        removeDialog(MsgBoxId.MSGBOX_READING_THE_CAMERA_FILE_INFORMATION);
                                                    }
                                                } catch (Exception ex) {
                                                    Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION" + ex.getMessage());
                                                }

                                                CustomDialog wait1 = mDialogList.get(DIALOG_ID_WAIT_WIFI);
                                                if (wait1 != null && wait1.isShowing()) {
                                                    wait1.dismiss();
                                                }
                                            }

                                            isRecordingToastShown = false;
                                            // Counts at most one failure for the whole interrupted
                                            // batch. With 5 files requested and 3 reported done, 3
                                            // + 1 < 5 adds one failure. With 4 done, 4 + 1 < 5 is
                                            // false and nothing is added. The rest of an
                                            // unfinished batch is never counted file by file.
                                            if (notifySuccessedCount + 1 < mTotalRequestedFiles) {
                                                failedCount += 1;
                                            }

                                            if (mGear360Gallery != null) {
                                                mGear360Gallery.copyTaskEndSafe();
                                                mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                                            }
                                            // Camera media rows are deleted before the camera tab
                                            // is re-queried. If the camera tab is showing, its
                                            // panels are hidden and the phone tab is selected.
                                            DatabaseManager.deleteForCameraMedia(AppGalleryActivity.this, null);
                                            mIsGearDBDeleteToSwitch = true;
                                            if (mGear360Gallery != null && selectedTab == Tab.TAB_ACTIONCAM) {
                                                mGear360Gallery.setQuery(getMLQuery());
                                                mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                                                mActionBar.show();
                                                Trace.d(TAG, "==> mActionBar.show() for EXTRA_VALUE_BT_SAP_DISCONNECTED value in onReceive.");
                                                llTabButton.setVisibility(View.VISIBLE);
                                                panelVisibility = false;
                                                ll_top_panel.setVisibility(View.GONE);
                                                ll_bottom_panel.setVisibility(View.GONE);
                                                selectPhoneTab();

                                            }
                                            // A viewer left open keeps the nav bar shown and the
                                            // status bar hidden.
                                            if (mGallery != null && mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
                                                StatusBarUtil.showNavBar(mActivity);
                                                StatusBarUtil.hideStatusBar(mActivity);
                                            } else if (mGear360Gallery != null && mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
                                                StatusBarUtil.showNavBar(mActivity);
                                                StatusBarUtil.hideStatusBar(mActivity);
                                            }
                                        }
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.BT_PAIRING":

                                        if (CMUtil.whatIsTopActivity(context).equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                                            Trace.d(TAG, "AppGalleryActivity, EXTRA_VALUE_BT_PAIRING");

                                            if (mDialogList != null) {
                                                // The pairing dialog is shown once. Another pairing event
                                                // while it is showing does nothing.
                                                CustomDialog wait_pairing = mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
                                                if (wait_pairing != null && wait_pairing.isShowing()) {
                                                    return;
                                                }
                                                showDialog(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
                                            } else {
                                                showDialog(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
                                            }
                                        } else {
                                            Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_BT_PAIRING, NOT top activity...");
                                        }
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.BT_BOND_BONDED":
                                        if (CMUtil.whatIsTopActivity(context).equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                                            Trace.d(TAG, "AppGalleryActivity, EXTRA_VALUE_BT_BOND_BONDED");

                                            // The pending pairing target is cleared, and its
                                            // dialog closed, only if a target name was set. The
                                            // SAP connection starts in either case.
                                            if (BTTryPairingTarget.getInstance().getTryPairingTargetName() != null
                                                    && !BTTryPairingTarget.getInstance().getTryPairingTargetName().isEmpty()) {
                                                BTTryPairingTarget.getInstance().setTryPairingTargetName("");
                                                if (mDialogList != null) {
                                                    CustomDialog wait_pairing = mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
                                                    if (wait_pairing != null && wait_pairing.isShowing()) {
                                                        wait_pairing.dismiss();
                                                    }
                                                }
                                            }

                                            BTService.getInstance().connectSAP();
                                        } else {
                                            Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_BT_BOND_BONDED, NOT top activity...");
                                        }
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.BT_BOND_NONE":
                                        if (CMUtil.whatIsTopActivity(context).equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                                            Trace.d(TAG, "AppGalleryActivity, EXTRA_VALUE_BT_BOND_NONE");
                                            CustomDialog wait_pairing = mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
                                            // Acts only while the pairing dialog is showing. With
                                            // bond retry on and a target set, it reconnects to the
                                            // last device. Otherwise it closes the dialog and
                                            // cancels BT and CM attempts that are not yet
                                            // connected.
                                            if (wait_pairing != null && wait_pairing.isShowing()) {
                                                if (BTService.mRetryBonding) {
                                                    if (BTTryPairingTarget.getInstance()
                                                            .getTryPairingTargetName() != null
                                                            && !BTTryPairingTarget.getInstance().getTryPairingTargetName().isEmpty()) {
                                                        Trace.d(TAG, "AppGalleryActivity, EXTRA_VALUE_BT_BOND_NONE, Retry Bonding...");
                                                        checkLastConnection();
                                                    }
                                                } else {
                                                    Trace.d(TAG, "AppGalleryActivity, EXTRA_VALUE_BT_BOND_NONE, connecting all cancel!!!");

                                                    wait_pairing.dismiss();
                                                    if (!BTService.IS_BT_SAP_CONNECTED)
                                                        BTService.getInstance().connectCanceled(false);

                                                    if (CMService.getInstance() != null && !CMService.IS_MODE_CONNECTED) {
                                                        CMService.getInstance().connectCanceled();
                                                    }
                                                }
                                            } else {
                                                Trace.d(TAG, "AppGalleryActivity, EXTRA_VALUE_BT_BOND_NONE, NOT Retry Bonding...");
                                            }
                                        } else {
                                            Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_BT_BOND_NONE, NOT top activity...");
                                        }
                                        break;

                                    case "com.samsung.android.gear360manager.extravalue.BT_SAP_CONNECTING":
                                        if (CMUtil.whatIsTopActivity(context).equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                                            Trace.d(TAG, "AppGalleryActivity, EXTRA_VALUE_BT_SAP_CONNECTING");
                                            if (mDialogList != null) {
                                                CustomDialog wait_pairing = mDialogList.get(DIALOG_ID_WAIT_PAIRING_PROGRESSBAR);
                                                if (wait_pairing != null && wait_pairing.isShowing()) {
                                                    wait_pairing.dismiss();
                                                }
                                            }
                                        } else {
                                            Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_BT_SAP_CONNECTING, NOT top activity...");
                                        }
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.BT_SCAN_FAILED":
                                        if (CMUtil.whatIsTopActivity(context).equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                                            Trace.d(TAG, "AppGalleryActivity, EXTRA_VALUE_BT_SCAN_FAILED");

                                            if (mDialogList != null) {
                                                CustomDialog wait = mDialogList.get(DIALOG_ID_WAIT);
                                                if (wait != null && wait.isShowing()) {
                                                    wait.dismiss();
                                                }
                                            }

                                            BTService.getInstance().BTScanStop();
                                            // After stopping the scan, the connecting-fail path is
                                            // reused by broadcasting that value back to main.
                                            CMUtil.sendBroadCastToMain(mContext,
                                                    "com.samsung.android.gear360manager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
                                        } else {
                                            Trace.d(CMConstants.TAG_NAME, "AppGalleryActivity, EXTRA_VALUE_BT_SCAN_FAILED, NOT top activity...");
                                        }
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.COMMAND_RESPONSE_RCODE":
                                        Trace.d(CMConstants.TAG_NAME, "AppGalleryActivity, EXTRA_VALUE_BT_COMMAND_RESPONSE_RCODE, " +
                                                "r-code = " + extraInfo2);
                                        if (CMUtil.whatIsTopActivity(context).equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                                            // An error dialog appears for any positive code except
                                            // 105; zero and negative codes are ignored. The phone
                                            // tab is selected whatever the code and whether or not
                                            // this activity is on top.
                                            if (extraInfo2 > 0 && extraInfo2 != 105) {
                                                showErrorDialog(extraInfo2);
                                                if (mDialogList != null) {
                                                    CustomDialog wait = mDialogList.get(DIALOG_ID_WAIT_WIFI);
                                                    if (wait != null && wait.isShowing()) {
                                                        wait.dismiss();
                                                    }
                                                }
                                            }
                                        } else {
                                            Trace.d(CMConstants.TAG_NAME, "AppGalleryActivity, EXTRA_VALUE_BT_COMMAND_RESPONSE_RCODE, " +
                                                    "NOT top activity...");
                                        }
                                        selectPhoneTab();
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES":
                                        if (mBTServiceCheckHandler.hasMessages(208)) {
                                            mBTServiceCheckHandler.removeMessages(208);
                                            Trace.d(CMConstants.TAG_NAME_BT, "EXTRA_VALUE_BT_TRY_CONNNECTION_DURING_PREPARED_SAP_SERVICES, " +
                                                    "Remove MSG_BT_CONNECTION_TIME_OUT ");
                                        }
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED":
                                        // The record state is compared as the strings "true" and
                                        // "false", and any other value leaves
                                        // isRecordingToastShown as it is. The toast shows once per
                                        // recording, never while RVF is on, and not when
                                        // UpdateGearActivity has shown its own.
                                        if (ReceivedWidgetInfo.getInstance().getRecordState().equals("true")
                                                && !isRecordingToastShown && !LiveShutter.isRVFOn) {
                                            isRecordingToastShown = true;
                                            Trace.d(TAG, "AppGalleryActivity,  EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED >> " +
                                                    "CURRENTLY_RECORDING_ING");
                                            if (UpdateGearActivity.isRecordingToastShown == false)
                                                Toast.makeText(AppGalleryActivity.this, R.string.TS_GEAR_360_CURRENTLY_RECORDING_ING_TPOP, Toast.LENGTH_SHORT)
                                                        .show();
                                        } else if (ReceivedWidgetInfo.getInstance().getRecordState().equals("false")) {
                                            isRecordingToastShown = false;
                                        }
                                        break;
                                    case "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_HEAT_TURN_OFF_NOTIFICATION":
                                        Trace.d(TAG, "AppGalleryActivity,  EXTRA_VALUE_HEAT_TURN_OFF_NOTIFICATION >> show toast");
                                        Toast.makeText(AppGalleryActivity.this, R.string.TS_GEAR_360_OVERHEATING_IT_WILL_POWER_OFF_TO_COOL_DOWN_TPOP,
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    default:
                                        break;
                                }
                            }
                            return;
                        }
                        // Reached only for actions other than FROM_CM.
                        if ("com.samsung.android.net.wifi.WIFI_DIALOG_CANCEL_ACTION".equals(action)) {
                            Trace.d(TAG, "WIFI_DIALOG_CANCEL_ACTION, Paisi TORE");
                            if (upnpController != null && upnpController.isConnected()) {
                                Trace.d(TAG, "WIFI_DIALOG_CANCEL_ACTION, UPNP is already Connected.");
                            }
                            if (CMService.getInstance() != null) {
                                CMService.getInstance().connectCanceled();
                            }
                            // BTService.getInstance() must be non-null when the Wi-Fi dialog is
                            // cancelled.
                            BTService.getInstance().sendDismissProtocol();

                        }
                        return;
                    }
                }
                Trace.d(TAG, "Intent or action is null");
            }

            private void appcloseSendingByeBye() {
                Trace.d(CMConstants.TAG_NAME, "appcloseSendingByeBye()");
                showDialog(1003);
                // The close thread is created only while mFinishThread is null, and nothing here
                // clears it. A second APP_CLOSE_SENDING_BYEBYE on the same instance therefore
                // shows dialog 1003 again but starts no second close sequence.
                if (mFinishThread == null) {
                    mFinishThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            boolean old = CMUtil.checkOldVersionSmartCameraApp(CMInfo.getInstance().getConnectedSSID());
                            Trace.d(CMConstants.TAG_NAME, "appcloseSendingByeBye, old camera= " + old + ", WIFI CONNECTED = " + CMService.IS_WIFI_CONNECTED);
                            if (CMService.IS_WIFI_CONNECTED && (!old)) {
                                int count = 0;
                                while (true) {
                                    Trace.d(CMConstants.TAG_NAME, "appcloseSendingByeBye, run... count = " + count);
                                    if (!CMService.IS_WIFI_CONNECTED) {
                                        Trace.d(CMConstants.TAG_NAME, "appcloseSendingByeBye, run...break01");
                                        break;
                                    }

                                    // Checks run at count 0, 1 and 2 with 500 ms sleeps between
                                    // them, so the close waits at most about 1 s for Wi-Fi to
                                    // drop. After that it goes ahead while Wi-Fi is still up.
                                    if (count == 2) {
                                        Trace.d(CMConstants.TAG_NAME, "appcloseSendingByeBye, run...break02");
                                        break;
                                    }
                                    count++;
                                    SystemClock.sleep(500);
                                }
                            }
                            dismissAllDialog();
                            if (CMService.getInstance() != null) {
                                CMService.getInstance().appclose();
                            }
                        }
                    });
                    mFinishThread.start();
                }
            }

            private void sendByebyeForLowBattery() {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        boolean old = CMUtil.checkOldVersionSmartCameraApp(CMInfo.getInstance().getConnectedSSID());
                        Trace.d(CMConstants.TAG_NAME, "sendByebyeForLowBattery, old camera= " + old + ", WIFI CONNECTED = " + CMService.IS_WIFI_CONNECTED);
                        if (CMService.IS_WIFI_CONNECTED && (!old)) {
                            int count = 0;
                            while (true) {
                                Trace.d(CMConstants.TAG_NAME, "sendByebyeForLowBattery, run... count = " + count);
                                if (!CMService.IS_WIFI_CONNECTED) {
                                    Trace.d(CMConstants.TAG_NAME, "sendByebyeForLowBattery, run...break01");
                                    break;
                                }

                                // Twelve 500 ms sleeps give a wait of about 6 s before the camera
                                // link is torn down anyway. The teardown and the flag resets below
                                // run whether or not Wi-Fi dropped on its own.
                                if (count == 12) {
                                    Trace.d(CMConstants.TAG_NAME, "sendByebyeForLowBattery, run...break02");
                                    break;
                                }
                                count++;
                                SystemClock.sleep(500);
                            }
                        }

                        CMUtil.disableConnectedCamera(CMService.mWifiManager);
                        CMService.IS_WIFI_CONNECTED = false;

                        CMService.IS_MODE_CONNECTED = false;
                    }
                });

                thread.start();
            }

            private void showVerifyingPoorLinkDialog() {
                showDialog(1001);
            }

            private void showRefusalDialog(String msg) {
                Bundle bundle = new Bundle();
                bundle.putString("data", msg);
                showDialog(DIALOG_ID_REFUSAL, bundle);
            }

            private void showConnectFailedDialog() {
                showDialog(DIALOG_ID_WIFI_CONNECT_FAILED);
            }

            private void showNOTSupportedDialog() {
                showDialog(1002);
            }

            private void dismissAllDialog() {
                if (mDialogList != null) {
                    // Closes the app-closing progress dialog and both wait dialogs, each only if
                    // it is showing.
                    CustomProgressDialog appClosingDialog = (CustomProgressDialog) mDialogList.get(1003);
                    if (appClosingDialog != null && appClosingDialog.isShowing()) {
                        appClosingDialog.dismiss();
                    }
                    CustomDialog wait = mDialogList.get(DIALOG_ID_WAIT);
                    if (wait != null && wait.isShowing()) {
                        wait.dismiss();
                    }
                    CustomDialog waitWifi = mDialogList.get(DIALOG_ID_WAIT_WIFI);
                    if (waitWifi != null && waitWifi.isShowing()) {
                        waitWifi.dismiss();
                    }
                }
            }

            private void wifiDisconnected(){
                Trace.d(TAG, ",wifiDisconnected()");
                // The Wi-Fi-only flag is cleared first, so later connects start from the default
                // mode.
                CMService.mOnlyWifiConnectionSupported = false;
                BTEventListnerManager.getInstance().performWifiDisconnected();

                mDownloadStatus = DownloadStatus.Stopped;

                if (mDialogList != null) {
                    CustomDialog wait = mDialogList.get(DIALOG_ID_WAIT_WIFI);
                    if (wait != null && wait.isShowing())
                        wait.dismiss();
                }

                if (CMService.getInstance() != null) {
                    CMService.getInstance().stopModeServer();
                    CMService.getInstance().connectCanceled();
                }

                try {
                    if (mDialogList != null) {
                        CustomDialog readingFileDialog = mDialogList.get(MsgBoxId.MSGBOX_READING_THE_CAMERA_FILE_INFORMATION);
                        if (readingFileDialog != null && readingFileDialog.isShowing()) {
                            Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION");
                            removeDialog(MsgBoxId.MSGBOX_READING_THE_CAMERA_FILE_INFORMATION);
                        }
                    }
                } catch (Exception ex) {
                    Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION" + ex.getMessage());
                }


                // Same rule as on BT disconnect: one failure at most. For example, 2 of 6 done
                // gives 3 < 6 and adds one; 5 of 6 done adds none.
                if (notifySuccessedCount + 1 < mTotalRequestedFiles) {
                    failedCount += 1;
                }
                if (mGear360Gallery != null) {
                    mGear360Gallery.dismissDeleteDialog();
                }

                if (mVideoShareDialog != null && mVideoShareDialog.isShowing()) mVideoShareDialog.dismiss();

                // The blank background view is hidden before the camera copy task ends.
                findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
                if (mGear360Gallery != null) {
                    mGear360Gallery.copyTaskEndSafe();
                }

                // Camera rows are cleared and the camera query is reset even when the camera tab
                // is not showing.
                DatabaseManager.deleteForCameraMedia(mContext, null);
                mIsGearDBDeleteToSwitch = true;

                if (mGear360Gallery != null) {
                    mGear360Gallery.setQuery(getMLQuery());
                }

                // The progress notification is reset only when a batch was requested, and the
                // request count goes back to 0.
                if (mTotalRequestedFiles > 0) {
                    Trace.d("gadha", "BaseGalleryActivity.mDownloadStatus " + mDownloadStatus);
                    notifyProgressbarReset();
                    mTotalRequestedFiles = 0;
                }

                // The camera tab leaves multi-select and the view moves to the phone tab.
                if (selectedTab == Tab.TAB_ACTIONCAM) {
                    mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                    selectPhoneTab();

                }
                hideMLShutterTouchDisableProgress();
                BaseActivity.isMLShutterRequiredActionCalled = false;
                isChangeToMLCalled = false;
                isMLShutterStart = false;
                RootActivityFinder.getInstance().setMLShutterStart(false);
                isMLNeedToLoad = false;
                setIsImageViewMode(false);

                // Dismiss details popup if it is open
                try {
                    // The details popup is closed after cancelling any edit in progress. An
                    // exception here is logged so the rest of the teardown is not lost.
                    if(isDetailsPress) {
                        if(isEditbuttonPressed) {
                            detailsCancelClick();
                        }
                        dismissDialogDetails();
                    }
                } catch (Exception ex) {
                    Trace.e(ex);
                }

            }



            private void checkLastConnection() {
                Trace.d(TAG, "checkLastConnection~");

                String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext,
                        "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");

                String lastConnectedDeviceAddress = CMSharedPreferenceUtil.getString(mContext,
                        "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");

                Trace.d(TAG, "checkLastConnection~, lastConnectedDeviceName = " + lastConnectedDeviceName);

                String theFirstConnectionType = CMSharedPreferenceUtil.getString(mContext,
                        "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE", "");

                // This switch only logs. The decision is made by the check below.
                switch (theFirstConnectionType) {
                    case "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE_BT":
                        Trace.d(TAG, "checkLastConnection~, theFirstConnectionType = BT");
                        break;
                    case "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE_WIFI":
                        Trace.d(TAG, "checkLastConnection~, theFirstConnectionType = WIFI");
                        break;
                    default:
                        Trace.d(TAG, "checkLastConnection~, theFirstConnectionType = NONE");
                        break;
                }

                // Reconnects only when the first connection type is unset or BT and a last device
                // name is stored. The lookup uses the stored address.
                // BluetoothAdapter.getRemoteDevice throws IllegalArgumentException for an address
                // that is not a valid Bluetooth address.
                if (theFirstConnectionType.isEmpty()
                        || theFirstConnectionType.equals("com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE_BT")) {
                    if (!lastConnectedDeviceName.isEmpty()) {
                        BluetoothDevice device = BTService.mBluetoothAdapter.getRemoteDevice(lastConnectedDeviceAddress);
                        Trace.d(TAG, "checkLastConnection~, device = " + device);

                        // Scanning stops before the direct connect attempt.
                        BTService.getInstance().BTScanStop();

                        if (device != null) {
                            BTService.getInstance().BTMConnectionStart(device);
                        } else {
                            Trace.d(TAG, "==> The Bluetooth device found is null, so skipping BTMConnectionStart");
                        }
                    }
                }
            }
        };

        mErrorCode = 0;
        mOnNewIntent = false;
        isChangeToMLCalled = false;
        isMLShutterStart = false;
        isMLNeedToLoad = false;
        mProgressDialogForMLShutter = null;
        isCancelButtonPressed = false;
        fromImageViewer = false;
        handler = new MyHandler(this);
        deviceControlHandler = new MyDeviceControlHandler(this);
        detailsDialog = null;
        isEditeing = false;
        isEditbuttonPressed = false;
        isDetailsSaveLocationbuttonPressed = false;
        isLocationDatachange = false;
        media = null;
        isDetailsPress = false;
        mEditTextLongClicked = false;
        mEditTextClicked = false;
        detailsTopPanel = null;
        contentDetails = null;
        googleMap = null;
        aMap = null;
        tv_loc = null;
        tv_edit_loc = null;
        mSymbolicAddress = null;
        mLocationAddress = "";
        imgResChanged = false;
        calledOnetime = false;

        mTabActionCamGalleryEnable = new Runnable() {

            @Override
            public void run() {
                tabPhoneGallery.setEnabled(true);
                tabActionCamGallery.setEnabled(true);
                // Re-enables both tabs, then locks them again if either gallery is in
                // multi-select. A delayed enable never frees the tabs in the middle of a
                // selection.
                if (mGallery.getState() == GalleryFragment.State.MULTI_SELECT ||
                        mGear360Gallery.getState() == GalleryFragment.State.MULTI_SELECT) {
                    AppGalleryActivity.this.setTabEnabled(false);
                }
            }
        };

        BrowseTask = null;
        mItemCollectionCount = 0;
        isDoBrowseIsRunning = false;

        mBarClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Trace.d(TAG, "onKeyUp(), onClick = " + v.toString());
                // The phone tab reacts only when it is not already selected. The camera tab reacts
                // on every tap, even when it is already selected.
                if (v == tabPhoneGallery && !tabPhoneGallery.isSelected()) {
                    Trace.d("press", "DownOnPhoneGalleryTab");
                    tabActionCamGalleryPress = false;
                    findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
                    mGallery.setState(GalleryFragment.State.NORMAL);
                    selectPhoneTab();
                } else if (v == tabActionCamGallery) {
                    tabActionCamGalleryPress = true;
                    // API 28 and above (after O_MR1) must pass the GPS check before the permission
                    // check. API 23 to 27 go straight to the permission check. Older releases open
                    // the camera tab directly.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O_MR1) {
                        mGpsChecker.checkGPS(AppGalleryActivity.this, new GPSChecker.GPSCheckerListener() {
                            @Override
                            public void onGPSEnabled() {
                                checkGearTabPermission();
                            }

                            @Override
                            public void onGPSNotEnabled() {
                                mGpsChecker.displayLocationSettingsRequest(AppGalleryActivity.this, 289);
                            }

                            @Override
                            public void onGPSNotSupported() {
                            }
                        });
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        checkGearTabPermission();
                    } else {
                        tabActionCamGalleryPress();
                    }
                }
            }

        };

        // This runs in the constructor, so every instance of the activity builds its own pool.
        NUMBER_OF_CORES = Runtime.getRuntime().availableProcessors();
        // Core and maximum size are both twice the processor count (8 cores gives 16 threads), and
        // the queue has no bound. The pool therefore never grows past that size, and extra tasks
        // wait in the queue. Threads start on demand. The 60 s keep-alive never retires core
        // threads unless core timeout is switched on.
        executor = new ThreadPoolExecutor(NUMBER_OF_CORES * 2, NUMBER_OF_CORES * 2, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        mGearFiles = new ArrayList<>();
        mRVFRquest = 0;
        mPermitCount = 0;

        // Waits for LiveShutter to close before entering RVF (up to 20 checks, 100 ms apart)
        mRVF = new Runnable() {
            @Override
            public void run() {
                Trace.d(TAG, "==> A : LiveShutter Run");
                // mDialogList must already be built when this runs. The wait dialog is shown only
                // if it exists and is hidden, so repeated passes don't show it twice.
                CustomDialog wait = mDialogList.get(DIALOG_ID_WAIT);
                if (wait != null && !wait.isShowing()) {
                    showDialog(DIALOG_ID_WAIT);
                }
                // Each pass re-posts this runnable 100 ms later, so the wait ends after at most 20
                // passes, about 2 s.
                if (LiveShutter.isRVFOn && mPermitCount < 20) {
                    Trace.d(TAG, "==> A : LiveShutter Still Alive.. Please Wait 100ms mPermitCount = "
                            + mPermitCount);
                    mHandler.postDelayed(mRVF, 100L);
                    mPermitCount++;
                } else {
                    if (wait != null && wait.isShowing()) {
                        wait.dismiss();
                    }
                    // Only the counter decides here. If LiveShutter closes on the very pass that
                    // brings the count to 20, RVF is still not entered.
                    if (mPermitCount < 20) {
                        Trace.d(TAG, "==> A : LiveShutter is Dead .. Now Go TO RVF");
                        if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                            doAction(61, "changeToRVF");
                        } else {
                            startLiveShutterActivity(false);
                        }
                    } else {
                        Trace.d(TAG, "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... Doesn't Enter into RVF .. mWaitCount : "
                                + mPermitCount);
                    }
                    // The counter is reset so the next request gets the full 20 passes. mRVFRquest
                    // is cleared one second after this attempt ends, not right away.
                    mPermitCount = 0;
                    mHandler.postDelayed(mDelay, 1000L);
                }
            }
        };

        // Clears the RVF request marker one second after an RVF wait has ended.
        mDelay = new Runnable() {
            @Override
            public void run() {
                mRVFRquest = 0;
            }
        };

        mIsEnableSGView = false;
        mLvbServiceType = 0;
        mLvbVRClickEventCall = false;
        mLVBRquest = 0;
        mLVBPermitCount = 0;

        // Waits for the live broadcast to close before starting it again (up to 20 checks, 100 ms apart)
        mLVB = new Runnable() {
            @Override
            public void run() {
                Trace.d(TAG, "==> A : LiveShutter Run");
                CustomDialog wait = mDialogList.get(DIALOG_ID_WAIT);
                if (wait != null && !wait.isShowing()) {
                    showDialog(DIALOG_ID_WAIT);
                }
                // Same 20 × 100 ms limit as the RVF wait, about 2 s, tracked by its own counter so
                // the two waits don't share a budget.
                if (LiveBroadcast.isLVBOn && mLVBPermitCount < 20) {
                    Trace.d(TAG, "==> A : LiveShutter Still Alive.. Please Wait 100ms mLVBPermitCount = "
                            + mLVBPermitCount);
                    mHandler.postDelayed(mLVB, 100L);
                    mLVBPermitCount++;
                } else {
                    if (wait != null && wait.isShowing()) {
                        wait.dismiss();
                    }
                    // As in mRVF, only the counter decides. Reaching 20 skips the broadcast start
                    // even if LiveBroadcast has just closed.
                    if (mLVBPermitCount < 20) {
                        if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                            doAction(61, "changeToLiveBC");
                        } else {
                            startLiveBroadcastActivity();
                        }
                    } else {
                        Trace.d(TAG, "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... Doesn't Enter into RVF .. mWaitCount : "
                                + mLVBPermitCount);
                    }
                    // The counter is reset for the next request, and mLVBRquest is cleared one
                    // second later through mLVBDelay.
                    mLVBPermitCount = 0;
                    mHandler.postDelayed(mLVBDelay, 1000L);
                }
            }
        };

        // Clears the LVB request marker one second after a broadcast wait has ended.
        mLVBDelay = new Runnable() {
            @Override
            public void run() {
                mLVBRquest = 0;
            }
        };

        detailsDialog1 = null;

        // The second details dialog is closed before dismissPopup runs.
        cancel_button_click_listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (detailsDialog1 != null && detailsDialog1.isShowing()) {
                    detailsDialog1.dismiss();
                }
                dismissPopup();
            }
        };

        mSdCardReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // new Handler() binds to the looper of the thread running onReceive. Each SD card
                // broadcast schedules its own re-query 2 s later, so a burst of broadcasts gives
                // one re-query per broadcast. mGallery is checked when the delay ends, not when
                // the broadcast arrives.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mGallery != null) {
                            mGallery.setQuery(getQTQuery());
                        }
                    }
                }, 2000L);
            }
        };
    }
	/**
	 * Static, so every instance and every recreation in the process shares it. Only ROTATION_90
	 * and ROTATION_270 change the landscape layout and cutout inset; other values leave them
	 * alone.
	 */
	private static int currentDeviceRotation = 0;
	private static String rcvFileName = "";
	/**
	 * Held weakly so this static field does not keep a finished activity alive.
	 */
	private static WeakReference<AppGalleryActivity> sInstance = null;

	int mRequestPermissionCode;
	AllowPermissionDialog mAllowPermissionDialog;
	private LocationManager locationManager;
	private PathFileObserver mPathFileObserver;
	private GoogleMap googleMap;
	private AMap aMap;
	private MyBTServiceCheckHandler mBTServiceCheckHandler;

	// Watches a folder and marks the gallery content as changed on any event
	private class PathFileObserver extends FileObserver {
		static final int mask = 4034;

		public PathFileObserver(String root) {
			super(root, mask);
			Trace.d(TAG, "PathFileObserver initialize");
			if (!root.endsWith(File.separator)) {
				String s = root + File.separator;
			}
		}

		@Override
		public void onEvent(int event, String path) {
			Trace.d(TAG, "PathFileObserver onEvent event: " + event + " path: " + path);
			// FileObserver delivers events on its own thread. This only raises the flag and does
			// no UI work.
			mFileChanged = true;
		}

		public void close() {
			super.finalize();
		}
	}

	private static String getRcvFileName() {
		return rcvFileName;
	}

	public void setRcvFileName(String rcvFileName) {
		AppGalleryActivity.rcvFileName = rcvFileName;
	}

	public Activity getAppGalleryActivity() {
		return mActivity;
	}

	/**
	 * Portrait without the keyboard covering: the bottom panel sits above the navigation bar and
	 * the top panel is padded below the cutout. Landscape: the navigation bar side follows the
	 * rotation. For example, with ROTATION_90 on a phone, nav bar 126 and cutout 80, the bottom
	 * panel gets right margin 126 and the top panel gets left padding 80 and right padding 126.
	 */
	public void resizePanels() {
		int resize = DeviceUtil.getNavigationBarHeight(getApplicationContext());
		int heightDisplayCutout = getDisplayCutoutHeight();
		Trace.d("resizePanels() reize: " + resize + " heightDisplayCutout: " + heightDisplayCutout);
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !DeviceUtil.isMobileKeyBoardCovered(this)) {
			RelativeLayout.LayoutParams paramsForBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsForBottom.bottomMargin = resize;
			paramsForBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			ll_bottom_panel.setLayoutParams(paramsForBottom);
			ll_bottom_panel.setPadding(0,0,0,0);
			ll_top_panel.setPadding(0, heightDisplayCutout, 0,0);
		} else {
			// landscape layout
			RelativeLayout.LayoutParams paramsForBottom = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			RelativeLayout.LayoutParams paramsForCenter = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams paramsForleft = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			paramsForBottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			// At ROTATION_0 or ROTATION_180 in landscape, neither panel's padding is touched, so
			// both keep whatever an earlier call set.
			if (currentDeviceRotation == Surface.ROTATION_90) {
				paramsForBottom.setMargins(0, 0, resize, 0);
				if(DeviceUtil.isTablet(mContext)) {
					ll_top_panel.setPadding(heightDisplayCutout, 0, 0, 0);
				}
				else {
					ll_top_panel.setPadding(heightDisplayCutout, 0, resize, 0);
				}
				ll_bottom_panel.setPadding(heightDisplayCutout, 0, 0, 0);
			} else if (currentDeviceRotation == Surface.ROTATION_270) {
				paramsForBottom.setMargins(resize, 0, 0, 0);
				if(DeviceUtil.isTablet(mContext)) {
					ll_top_panel.setPadding(0, 0, 0, 0);
				}
				else {
					ll_top_panel.setPadding(resize, 0, 0, 0);
				}
				ll_bottom_panel.setPadding(0, 0, heightDisplayCutout, 0);
			}

			// setMargins replaces all four margins, so on tablets this overrides the side margin
			// set above and leaves only a bottom margin.
			if (isTablet(mContext)) {
				paramsForBottom.setMargins(0, 0, 0, resize);
			}
			ll_bottom_panel.setLayoutParams(paramsForBottom);
		}
	}
	/**
	 * Returns 0 below API 28, while the decor view has no root insets yet, when there is no
	 * cutout, and in landscape at rotations other than 90 or 270. In landscape the value is an
	 * inset width, not a height.
	 */
	private int getDisplayCutoutHeight() {
		int cutoutHeight = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowInsets windowInsets = getWindow().getDecorView().getRootWindowInsets();
			if (windowInsets != null) {
				DisplayCutout cutout = windowInsets.getDisplayCutout();
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && cutout != null) {
					cutoutHeight = cutout.getSafeInsetTop();
				} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && cutout != null) {
					if (currentDeviceRotation == Surface.ROTATION_90) {
						cutoutHeight = cutout.getSafeInsetLeft();
					} else if (currentDeviceRotation == Surface.ROTATION_270) {
						cutoutHeight = cutout.getSafeInsetRight();
					}
				}
			}
		}
		return cutoutHeight;
	}
	/**
	 * Returns null both before any instance is registered and after the referenced activity has
	 * been collected, so callers must check the result.
	 */
	public static synchronized AppGalleryActivity getInstance() {
		AppGalleryActivity instance = null;
		if (sInstance == null) {
			Trace.d(CMConstants.TAG_NAME, "sInstance is null!");
		} else {
			instance = sInstance.get();
		}
		return instance;
	}

	/**
	 * Any exception is logged and swallowed, so clearing a map that is not available does not stop
	 * the activity.
	 */
	private void clearMap() {
		Trace.d(TAG, "$U$ clearMap() value of Const.Config.COUNTRY_CODE_CHINA : "
				+ com.samsung.android.gear360manager.app.pullservice.Const.Config.COUNTRY_CODE_CHINA);
		try {
			if (com.samsung.android.gear360manager.app.pullservice.Const.Config.COUNTRY_CODE_CHINA) {
				aMap.clear();
			} else {
				googleMap.clear();
			}
		} catch (Exception e) {
			Trace.e(e);
			Trace.d(Trace.Tag.COMMON, "Google map not Support");
		}
	}

	/**
	 * Both map branches turn off the location layer and every gesture and control, so the map only
	 * shows a fixed view. Which map is used depends only on COUNTRY_CODE_CHINA.
	 */
	private void setMap() {
		Trace.d(TAG, "$U$ setMap() value of Const.Config.COUNTRY_CODE_CHINA : "
				+ com.samsung.android.gear360manager.app.pullservice.Const.Config.COUNTRY_CODE_CHINA);
		if (com.samsung.android.gear360manager.app.pullservice.Const.Config.COUNTRY_CODE_CHINA) {
			if (locationManager != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int check = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
					// The location layer is only switched off once permission is granted.
					// Otherwise the system request is used when a rationale should be shown, and
					// the custom dialog in all other cases, both with the same request code.
					if (check == PackageManager.PERMISSION_GRANTED) {
						aMap.setMyLocationEnabled(false);
					} else {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
							ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 31420);
						} else {
							mRequestPermissionCode = 31420;
							ArrayList<String> listRequestPermission = new ArrayList<>();
							listRequestPermission.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
							mAllowPermissionDialog = new AllowPermissionDialog(this, "Set map", listRequestPermission, this);
							mAllowPermissionDialog.show();
						}
					}
				} else {
					aMap.setMyLocationEnabled(false);
				}
			}

			// These settings apply whatever the permission outcome, including when locationManager
			// is null.
			aMap.getUiSettings().setAllGesturesEnabled(false);
			aMap.getUiSettings().setCompassEnabled(false);
			aMap.getUiSettings().setMyLocationButtonEnabled(false);
			aMap.getUiSettings().setScrollGesturesEnabled(false);
			aMap.getUiSettings().setZoomControlsEnabled(false);
			aMap.getUiSettings().setZoomGesturesEnabled(false);
		} else {
			googleMap.setBuildingsEnabled(false);
			if (locationManager != null) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					int check = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
					if (check == PackageManager.PERMISSION_GRANTED) {
						googleMap.setMyLocationEnabled(false);
					} else {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
							ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 31420);
						} else {
							mRequestPermissionCode = 31420;
							ArrayList<String> listRequestPermission = new ArrayList<>();
							listRequestPermission.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
							mAllowPermissionDialog = new AllowPermissionDialog(this, "Set map", listRequestPermission, this);
							mAllowPermissionDialog.show();
						}
					}
				} else {
					googleMap.setMyLocationEnabled(false);
				}
			}
			googleMap.setIndoorEnabled(false);
			googleMap.getUiSettings().setAllGesturesEnabled(false);
			googleMap.getUiSettings().setCompassEnabled(false);
			googleMap.getUiSettings().setIndoorLevelPickerEnabled(false);
			googleMap.getUiSettings().setMapToolbarEnabled(false);
			googleMap.getUiSettings().setMyLocationButtonEnabled(false);
			googleMap.getUiSettings().setRotateGesturesEnabled(false);
			googleMap.getUiSettings().setTiltGesturesEnabled(false);
			googleMap.getUiSettings().setScrollGesturesEnabled(false);
			googleMap.getUiSettings().setZoomControlsEnabled(false);
			googleMap.getUiSettings().setZoomGesturesEnabled(false);
		}
	}

	public void setHandler(Handler playButtonEnableHandler) {
		this.playButtonEnableHandler = playButtonEnableHandler;
	}

	/**
	 * trimIconPressed is reset both when the launch succeeds and when it fails, so the trim icon
	 * can be used again either way.
	 */
	private void callTrim(String mPath) {
		Trace.d(TAG, "AppGalleryActivity call callTrim method");
		isCallTrimFunction = true;
		isCallVideoEditor = false;
		Uri uri = Uri.fromFile(new File(mPath));
		Trace.d(TAG, "AppGalleryActivity call callTrim method uri = " + uri);
		Intent intent = new Intent(this, TrimActivity.class);
		intent.putExtra("uri", uri);
		intent.putExtra("VIDEO_OUTPUT_PATH", "/storage/emulated/0/DCIM/Gear 360/");
		try {
			startActivityForResult(intent, 1);
			trimIconPressed = false;
		} catch (Exception e) {
			trimIconPressed = false;
			Trace.e(e);
		}
	}

	/**
	 * The observer is created once and reused. Any later event in the editor folder sets
	 * mFileChanged. The pager count is recorded after the editor is launched.
	 */
	private void callEdit(String mPath) {
		Trace.d(TAG, "AppGalleryActivity call callEdit method");
		isCallTrimFunction = true;
		isCallVideoEditor = true;
		String path = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Video Editor";
		if (mPathFileObserver == null) {
			mPathFileObserver = new PathFileObserver(path);
		}
		mPathFileObserver.startWatching();
		Uri uri = Utils.fileSharingUsingContentProvider(this, mPath);
		ExternalAppUtil.start360VideoEditor(this, uri);
		updateCountItemBeforeTrim();
	}

	/**
	 * Requires mGallery, its pager and the pager adapter to be non-null.
	 */
	public void updateCountItemBeforeTrim() {
		mItemCountBeforeCallTrim = mGallery.getPager().getAdapter().getCount();
		Trace.d(TAG,"updateCountItemBeforeTrim: "+mItemCountBeforeCallTrim);
	}

	/**
	 * An empty list does nothing. mShareList is read when the runnable runs, not when it is
	 * posted, and is cleared at the end.
	 */
	private void shareToInternet(final boolean isSoftApMode) {
		Trace.d(TAG, "shareToInternet()");
		Trace.d(TAG, "AppGalleryActivity, shareToInternet, mShareList.size: " + mShareList.size());
		if (!mShareList.isEmpty()) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					try {
						// When Wi-Fi Direct is not connected, this pauses 250 ms before building
						// the intent. The pause runs on the UI thread.
						if (!CMService.IS_WIFI_DIRECT_CONNECTED) {
							Thread.sleep(250);
						}
					} catch (InterruptedException e) {
						Trace.d(TAG, "==> Sleep Failed");
						Trace.e(e);
					}
					if (mShareList.size() > 1) {

						mShareIntent = new Intent();
						mShareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);

						ArrayList<Uri> copiedList = new ArrayList<Uri>();
						boolean isContainsImage = false;
						boolean isContainsVideo = false;
						for (Uri url : mShareList) {
							if (url != null && (url.toString().endsWith(".jpg") || url.toString().endsWith(".jpeg"))) {
								isContainsImage = true;
							} else if (url != null && url.toString().endsWith(".mp4")) {
								isContainsVideo = true;
							}
							if (url != null) {
								String path = url.getPath();
								Uri x = Utils.fileSharingUsingContentProvider(AppGalleryActivity.this, path);
								copiedList.add(x);
							}
						}
						if (isContainsImage && isContainsVideo) {
							mShareIntent.setType("*/*");
						} else if (isContainsImage) {
							mShareIntent.setType("image/*");
						} else if (isContainsVideo) {
							mShareIntent.setType("video/*");
						}
						mShareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, copiedList);
						Trace.d(TAG, "==> Sharing multiple files");
					} else {
						// mediaPathForWeibo is set only on this single-item path. After a
						// multi-item share it keeps its old value, but the size check below stops
						// that old value from being used.
						String path = mShareList.get(0).getPath();
						mediaPathForWeibo = path;
						Uri x = Utils.fileSharingUsingContentProvider(AppGalleryActivity.this, path);
						mShareIntent = new Intent(Intent.ACTION_SEND);

						if (mShareList.get(0) != null && (mShareList.get(0).toString().endsWith(".jpg") || mShareList.get(0).toString().endsWith(".jpeg") ||
								mShareList.get(0).toString().endsWith(".png"))) {
							mShareIntent.setType("image/*");
						} else if (mShareList.get(0) != null && mShareList.get(0).toString().endsWith(".mp4")) {
							mShareIntent.setType("video/*");
						}

						mShareIntent.putExtra(Intent.EXTRA_STREAM, x);

						if (mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
							// Support screen sharing
							if (DisplayManagerWrapper.isScreenSharingSupported(mContext)) {
								mShareIntent.putExtra("more_actions_screen_sharing", 1);
							}
						}
						Trace.d(TAG, "==> Sharing Single file");
					}

					Trace.d(TAG, "==> shareToInternet , isSoftApMode : " + isSoftApMode);
					if (isSoftApMode) {
						// Set only in soft-AP mode and never cleared here.
						isImageShareIntentCall = true;
					}
					Trace.d(TAG, "shareToInternet() sharing.....");
					if (CMService.getInstance() != null && CMService.getInstance().isWifiDirectConnected()) {
						Trace.d(TAG, "shareToInternet() sharing..... CMService.getInstance().isWifiDirectConnected()");
						String[] myPackage = {"com.samsung.android.app.FileShareClient",
								"com.samsung.android.app.FileShareClient.DeviceSelectActivity",
								"com.android.mms", "com.verizon.messaging.vzmsgs",
								"com.samsung.android.messaging", "com.samsung.android.allshare.service.fileshare"};
						// A single .jpg goes through startUpload. Every other case goes through
						// the generic chooser. The Wi-Fi Direct branch passes a longer package
						// list.
						if (mShareList.size() == 1 && (mediaPathForWeibo != null && mediaPathForWeibo.endsWith(".jpg"))) {
							startUpload(myPackage);
						} else {
							startActivity(generateCustomChooserIntent(mShareIntent, myPackage));
						}
					} else {
						String[] myPackage = {"com.android.mms", "com.verizon.messaging.vzmsgs", "com.samsung.android.messaging"};
						if (mShareList.size() == 1 && (mediaPathForWeibo != null && mediaPathForWeibo.endsWith(".jpg"))) {
							startUpload(myPackage);
						} else {
							startActivity(generateCustomChooserIntent(mShareIntent, myPackage));
						}
					}

					// Drag is re-enabled on whichever gallery matches the selected tab.
					mShareList.clear();
					if (selectedTab == Tab.TAB_ACTIONCAM) {
						mGear360Gallery.disableDragNextWhenTabOnView(false);
					} else {
						mGallery.disableDragNextWhenTabOnView(false);
					}

				}
			});
			Trace.d(TAG, "shareToInternet() end");
		}
	}

	private void startUpload(String[] myPackage) {
		Trace.d(TAG, "StartUpload mediaPathForWeibo=" + mediaPathForWeibo);
		if (mediaPathForWeibo != null) {
			startActivity(generateCustomChooserIntentForWeibo(mShareIntent, myPackage, mediaPathForWeibo));
		}
	}

	/**
	 * Without a saved device address, this only starts the BT service.
	 */
	private void connectionStart() {
		Trace.d(CMConstants.TAG_VR, "==> A : ConnectionStart ...");
		startBTService();
		Trace.d(CMConstants.TAG_VR, "Is BT already connected = " + CMSharedPreferenceUtil.getBool(mContext, "BT_ALREADY_CONNECTED", false));
		String lDev = CMSharedPreferenceUtil.getString(getApplicationContext(), "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");
		if (!(lDev.isEmpty())) { // Connect only if last connected device address is available
			if (!CMSharedPreferenceUtil.getBool(mContext, "BT_ALREADY_CONNECTED", false)) { // connect bt only if earlier connection did not exist
				// Start the BT connection
				if (mBTServiceCheckHandler.hasMessages(208)) {
					mBTServiceCheckHandler.removeMessages(208);
				}
				mBTServiceCheckHandler.sendEmptyMessageDelayed(208, 20 * 1000);
				Trace.d(CMConstants.TAG_NAME_BT, "Last connected device exists, but no bt connection,Remove old if exist and send new MSG_BT_CONNECTION_TIME_OUT");
				// With no adapter, the timeout is still scheduled but no connection is attempted
				// and no dialog is shown.
				if (BTService.mBluetoothAdapter != null) {
					// getRemoteDevice throws IllegalArgumentException if the stored address is not
					// a valid Bluetooth MAC.
					BluetoothDevice dev = BTService.mBluetoothAdapter.getRemoteDevice(lDev);
					BTService.getInstance().BTMConnectionStart(dev);
					CustomDialog wait = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
					// The wait dialog is only shown if it is not already showing.
					if (wait != null && wait.isShowing()) {
						Trace.d(TAG, "AppGalleryActivity, wait.isShowing() >> return");
					} else {
						showDialog(DIALOG_ID_WAIT_BT_C0NNECT_FULLSCREEN);
					}
				}
			} else { // BT is already connected
				// Outside retail mode, an existing BT connection leads only to logging.
				if (RetailManager.getRetailMode()) {
					Trace.d(Trace.Tag.RETAIL, "RVF Start and already connected bt : connectionStart()");
					RootActivityFinder.getInstance().setIsRootActivityHome(true);
					normalRuntimefunctionality();
				}
				Trace.d(CMConstants.TAG_NAME_BT, "Last connected device exists and BT already connected");
			}
		}
	}

	private void closeToVR() {
		Trace.d(CMConstants.TAG_VR, "==> IR : AppgalleryActivity, CloseToVR");
		// finish() only schedules teardown, so the steps below still run in this call.
		finish();
		SamsungVrLauncherActivity.getInstance().VRItem = 0;
		SamsungVrLauncherActivity.getInstance().finishActivity();

		// Unsubscribes only while UPnP is connected.
		if (upnpController != null) {
			if (upnpController.isConnected()) {
				Trace.d(CMConstants.TAG_NAME_BT, "==> IR : onUnsubscribe() Upnp before closing to VR");
				onUnsubscribe();
			}
		}
		if (GlobeHomeActivity.getInstance() != null) {
			GlobeHomeActivity.getInstance().finish();
		}
	}
	/**
	 * Checked together on Android M and later. If any one is missing, the whole list is requested.
	 */
	private static final String[] PHONE_TAB_PERMISSION_LIST = {Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.ACCESS_FINE_LOCATION};
	/**
	 * Static, so every instance shares it, and each onCreate overwrites it with the default
	 * display's pixel size at creation time.
	 */
	public static int mDeviceWidth = 0;
	public static int mDeviceHeight = 0;
	private MdnieManagerWrapper mMdnieManagerWrapper;
	public GestureDetector gestureDetector;

	// 3dots Optional Menu
	private TextView panel_details;
	private TextView panel_move_to_knox;

	private static boolean mBT_AUTO_CONNECT = true;


    /**
     * Static, so it is shared by all instances. This class only reads it.
     */
	private static boolean isInitializing = true;

	private View dialog_help_connect_step;
	private Notification noti;
	private boolean mFileChanged;
	private NotificationManager mNotificationManager;
	private Notification notiCopyCompleted;

    /** Maintain boolean to keep track whether to start RVF on start of this activity */
	private boolean mShouldStartRVFonStart = false;

	private ImageView btn_more;
	private GoogleApiClient mGoogleApiClient;
	private Handler mHandlerFWUPDATE;
	private LinearLayout more_menu;
	private Dialog windowHelpdialog;
	/**
	 * True while the image viewer owns the screen, false in the list states.
	 */
	private boolean panelVisibility;
	private final View.OnClickListener mMoreOptionClickListener;

    private boolean isChangeToMLCalled = false;
	private boolean isMLShutterStart;
	private boolean isMLNeedToLoad;
    /**
     * Passed to trimToShare, so trim results come back through this activity's message handling.
     */
	private Handler handler;
	private Handler deviceControlHandler;
	private View.OnClickListener mBarClickListener;

	/**
	 * The handler is static and holds the activity only weakly, so queued messages cannot keep a
	 * destroyed activity alive. A message that arrives after the activity has been collected is
	 * logged and dropped.
	 */
	private static class MyHandlerFWUPDATE extends Handler {
		private final WeakReference<AppGalleryActivity> myAppGalleryActivityWeakReference;

		MyHandlerFWUPDATE(AppGalleryActivity mAppGalleryActivity) {
			myAppGalleryActivityWeakReference = new WeakReference<>(mAppGalleryActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			AppGalleryActivity mGalleryActivity = myAppGalleryActivityWeakReference.get();
			if (mGalleryActivity != null) {
				switch (msg.what) {

					case 251: {
						// The checking flag is cleared before FWupdatecheckingBody runs, so the
						// body sees the check as finished.
						mGalleryActivity.isFirmwareUpdateChecking = false;
						mGalleryActivity.FWupdatecheckingBody();
						break;
					}
					default:
						break;
				}
			} else {
				Trace.d(TAG, "mGalleryActivity is null");
			}
		}
	}

	/**
	 * Finishes the activity registered with SamsungVRChooserActivityDestroy only when it is a
	 * LiveBroadcast or LiveShutter that is not yet destroyed. Any other registered activity, or
	 * none, is left untouched.
	 */
	private void destroyAliveRVFLVB() {
		// Destroy RVF or Live Broadcast if they are not destroyed yet.
		Trace.d(TAG, "==> A : Destroy any Alive RVF or LVB");
		if (SamsungVRChooserActivityDestroy.getInstance().getActivity() != null) {
			if (SamsungVRChooserActivityDestroy.getInstance().getActivity() instanceof LiveBroadcast) {
                if (!SamsungVRChooserActivityDestroy.getInstance().getActivity().isDestroyed()) {
                    Trace.d(TAG, "==> A : Live Broadcast is alive. It will destroy now");
                    SamsungVRChooserActivityDestroy.getInstance().getActivity().finish();
                }

			}
			if (SamsungVRChooserActivityDestroy.getInstance().getActivity() instanceof LiveShutter) {
                if (!SamsungVRChooserActivityDestroy.getInstance().getActivity().isDestroyed()) {
                    Trace.d(TAG, "==> A : Live Shutter is alive. It will destroy now");
                    SamsungVRChooserActivityDestroy.getInstance().getActivity().finish();
                }
			}
		}
	}

	private void mainServiceStart() {
		cmStart();
		startBTService();
	}

	@SuppressWarnings("ConstantConditions")
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		try
		{
			Configuration config = getResources().getConfiguration();
			Class<?> configClass = config.getClass();
			// DeX detection reads the platform configuration fields by reflection because they are
			// not in the public SDK. SEM_DESKTOP_MODE_ENABLED is static, so the object passed to
			// getInt is ignored for it. When the instance value equals that constant, desktop mode
			// is on and the activity finishes. On devices without these fields,
			// NoSuchFieldException is caught and startup carries on normally.
			if(configClass.getField("SEM_DESKTOP_MODE_ENABLED").getInt(configClass)
					== configClass.getField("semDesktopModeEnabled").getInt(config))
			{
				Trace.d(TAG, "Samsung DeX mode Start =>> AppGalleryActivity finish()");
				Toast.makeText(getApplicationContext(),
						getString(R.string.DREAM_CANT_OPEN_PS_IN_SAMSUNG_DEX_TPOP, getString(R.string.DREAM_GEAR_360_APP_HEADER)),
						Toast.LENGTH_LONG).show();

				// finish() only schedules destruction. The rest of onCreate still runs, including
				// super.onCreate, which the framework requires.
				finish();
			}
		}
		catch (NoSuchFieldException e)
		{
			Trace.d(TAG, "Samsung DeX mode Check =>> NoSuchFieldException()");
		}
		catch (IllegalAccessException e)
		{
			Trace.d(TAG, "Samsung DeX mode Check =>> IllegalAccessException()");
		}
		catch (IllegalArgumentException e)
		{
			Trace.d(TAG, "Samsung DeX mode Check =>> IllegalArgumentException()");
		}

		StubUtil.init(getApplicationContext());
		Trace.d(TAG, "onCreate()");

		mContext = this;
		// From here on, sInstance refers to this instance.
		sInstance = new WeakReference<>(this);
		mFileChanged = true;
		mIsRequestingPermission = false;

		StatusBarUtil.showStatusBar(getWindow(), mContext);

		mMdnieManagerWrapper = MdnieManagerWrapper.create(getApplicationContext());
		// get device width and height
			DisplayMetrics display = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(display);
			mDeviceWidth = display.widthPixels;
			mDeviceHeight = display.heightPixels;

		Trace.d(TAG, "==> A : Device Width : " + mDeviceWidth);
		Trace.d(TAG, "==> A : Device Height : " + mDeviceHeight);

		isChangeToMLCalled = false;
		// Captured once at creation. Later changes in RootActivityFinder do not update this field.
		isMLShutterStart = RootActivityFinder.getInstance().isMLShutterStart();

		Trace.d(TAG, "==> A : isMLShutterStart initialization: isMLShutterStart: " + isMLShutterStart);
		isMLNeedToLoad = false;

		gestureDetector = new GestureDetector(getApplicationContext(), new GestureListener());

		mActivity = this;

		isInitializing = true;

		if (savedInstanceState == null) {
			savedInstanceState = new Bundle();
		}
		// The bundle is created when null so the "app" key always reaches super.onCreate. A fresh
		// launch therefore hands the base class a non-null bundle.
		savedInstanceState.putInt("app", 1);

		super.onCreate(savedInstanceState);

		// recover data
		if (savedInstanceState != null) {
			mIsRequestLocationPopupShowing = savedInstanceState.getBoolean("isRequestLocationPopupShowing");
		}

		Trace.d(TAG, "Init google api client!");
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addApi(LocationServices.API).build();
			mGoogleApiClient.connect();
			mGpsChecker = new GPSChecker(mGoogleApiClient);
		} else {
			mGoogleApiClient.connect();
			mGpsChecker = new GPSChecker(mGoogleApiClient);
		}

		// Initial tab
		selectedTab = Tab.TAB_PHONE;

        String VerInfo = "";

        try {
			VerInfo = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e1) {
			Trace.e(e1);
		}

		CMInfo.getInstance().SetVersionInfo(VerInfo);

		// Init developer mode status
		Trace.d(TAG, "dev mode init");

		// Init developer mode
		com.samsung.android.gear360manager.app.devmode.Status.initStatus();

		// Check status
		Trace.d(TAG, "dev mode OPTION_DEV_MODE_UNLOCKED "
				+ com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_DEV_MODE_UNLOCKED));
		Trace.d(TAG, "dev mode OPTION_DIABLE_RVF_TIMEOUT "
				+ com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_DIABLE_RVF_TIMEOUT));
		Trace.d(TAG, "dev mode OPTION_DIABLE_RECORD_TIMEOUT "
				+ com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_DIABLE_RECORD_TIMEOUT));
		Trace.d(TAG, "dev mode OPTION_SHOW_GEAR_VR_LIVEVIEW "
				+ com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_SHOW_GEAR_VR_LIVEVIEW));
		Trace.d(TAG, "dev mode OPTION_SHOW_GEAR_VR_THUMBNAIL "
				+ com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_SHOW_GEAR_VR_THUMBNAIL));
		Trace.d(TAG, "dev mode OPTION_DISABLE_CAMERA_FW_UPDATE "
				+ com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_DISABLE_CAMERA_FW_UPDATE));
		Trace.d(TAG, "dev mode OPTION_SET_AUTO_POWER_OFF_TIME_30MIN "
				+ com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_SET_AUTO_POWER_OFF_TIME_30MIN));
		Trace.d(TAG, "dev mode OPTION_USE_SOFT_AP "
				+ com.samsung.android.gear360manager.app.devmode.Status.getStatus(Const.DevModeOption.OPTION_USE_SOFT_AP));

		if (getIntent().getExtras() != null) {
			// "goingToMain" is read only when the intent has extras and defaults to false. When
			// true, the activity finishes and tells other screens to dismiss their dialogs, but
			// initialisation below still runs.
			devStat = getIntent().getBooleanExtra("goingToMain",
					false);
			Trace.d(TAG, "onCreate devStat= " + devStat);
			if (devStat) {
				finish();
				CMUtil.sendBroadCastToMain(this, "com.samsung.android.gear360manager.extravalue.DISMISS_ALL_DIALOG");
			}
		}

        // Read even when the intent has no extras, and false by default. The result decides
        // whether RVF starts when the activity starts.
        mShouldStartRVFonStart = getIntent().getBooleanExtra("START_RVF", false);

		// init params related to ML
		BTService.mContext = getApplicationContext();
		BTService.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

		BTService.BT_AUTO_CONNECTION = true;

		upnpController = UPNPController.getInstance();
		upnpController.setDeviceNotifyEventHandler(handler);
		upnpController.setEventHandler(handler);
		deviceController = upnpController.getDeviceController();
		deviceController.setHandler(deviceControlHandler);
		
		// Register local broadcast receiver
		registerLocalBroadcastReceiver();

		// Start main services
		mainServiceStart();

		CMService.mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		CMService.mConnectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

		// Application context, not the activity, because this static field outlives the activity.
		CMService.mContext = getApplicationContext();

		windowHelpdialog = new Dialog(mContext);
		windowHelpdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		if(windowHelpdialog.getWindow() != null) {
			windowHelpdialog.getWindow().setBackgroundDrawableResource(R.color.help_dialog_back_color);
		}
		windowHelpdialog.setContentView(R.layout.dialog_showcase_view_first_help);
		dialog_help_connect_step = windowHelpdialog.findViewById(R.id.dialog_showcase_help_connect_step);

		if ( windowHelpdialog!= null && windowHelpdialog.isShowing() )
		{
			final float scale = mContext.getResources().getDisplayMetrics().density;
			DisplayMetrics displayMetrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			LinearLayout.LayoutParams lp;

			if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			{
				// ---------------  Action Bar ---------------------
				lp = new LinearLayout.LayoutParams(displayMetrics.widthPixels, (int)(49*scale+0.5f));
				windowHelpdialog.findViewById(R.id.action_bar).setLayoutParams(lp);

				//------------- « Tap the Gear 360 » textview ----------------
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, (int)(1*scale+0.5f));
				windowHelpdialog.findViewById(R.id.tap_gear_360_textview).setLayoutParams(rlp);

				//----------------  « Tap the Gear 360 » Line ----------------
				rlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.width = (int)(5*scale+0.5f);
				rlp.height = (int)(150*scale+0.5f);
				rlp.rightMargin = (int)(90*scale+0.5f);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				windowHelpdialog.findViewById(R.id.tap_gear_360_layout).setLayoutParams(rlp);

			}
			else if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
			{
				// ---------------  Action Bar ---------------------
				lp = new LinearLayout.LayoutParams(displayMetrics.widthPixels, (int)(57*scale+0.5f));
				windowHelpdialog.findViewById(R.id.action_bar).setLayoutParams(lp);

				//------------- « Tap the Gear 360 » textview ----------------
				RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rlp.addRule(RelativeLayout.BELOW, R.id.tap_gear_360_layout);
				windowHelpdialog.findViewById(R.id.tap_gear_360_textview).setLayoutParams(rlp);

				//----------------  « Tap the Gear 360 » Line ----------------
				rlp = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				rlp.width = (int)(5*scale+0.5f);
				rlp.height = (int)(195*scale+0.5f);
				rlp.rightMargin = (int)(90*scale+0.5f);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				windowHelpdialog.findViewById(R.id.tap_gear_360_layout).setLayoutParams(rlp);

			}
		}

		mHandlerFWUPDATE = new MyHandlerFWUPDATE(this);

		// Every findViewById below depends on this layout being set first. Lookups made before it
		// would return null.
		setContentView(R.layout.activity_action_cam_gallery);

		final String actionBarDeviceName = getResources().getString(R.string.DREAM_GEAR_360_APP_TMBODY);
		mActionBar.setTitle(actionBarDeviceName);
		mActionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.basic_background)));
		mActionBar.show();

		Trace.d(TAG, "==> mActionBar.show() in onCreate().");
		
		btn_more = (ImageView) findViewById(R.id.btn_more);

		VoiceAssistantUtil.set(getApplicationContext(), btn_more, R.string.SS_MORE_OPTIONS_TTS);
		more_menu = (LinearLayout) findViewById(R.id.more_menu);
		panel_details = (TextView) findViewById(R.id.panel_details);
		panel_move_to_knox = (TextView) findViewById(R.id.panel_move_to_knox);

		
		btn_more.setOnClickListener(this);
		panel_details.setOnClickListener(this);
		panel_move_to_knox.setOnClickListener(this);
		
		tabPhoneGallery = (TextView) findViewById(R.id.tabPhoneGallery);
		tabActionCamGallery = (TextView) findViewById(R.id.tabActionCamGallery);
		// The accessibility descriptions announce the phone tab as 1 of 2 and the Gear 360 tab as
		// 2 of 2.
		tabPhoneGallery.setContentDescription(
				getString(R.string.DREAM_PHONE_TAB_ABB) + "," + String.format(getString(R.string.DREAM_TAB_P1SD_OF_P2SD_TBOPT), 1, 2));
		tabActionCamGallery.setContentDescription(
				getString(R.string.SS_GEAR_360_HEADER) + "," + String.format(getString(R.string.DREAM_TAB_P1SD_OF_P2SD_TBOPT), 2, 2));

		tabActionCamGallery.setOnClickListener( new GsimOnClickListener(GsimFeatureId.Feature_Tab_selection_THUMBNAIL_VIEW, "GEAR 360 tab", mContext, mBarClickListener));
        // Matches selectedTab = TAB_PHONE set earlier, so the highlighted tab and the active
        // gallery agree at start.
        tabPhoneGallery.setSelected(true);
        tabPhoneGallery.setOnClickListener( new GsimOnClickListener(GsimFeatureId.Feature_Tab_selection_THUMBNAIL_VIEW, "My Phone tab", mContext, mBarClickListener));
		
		ll_top_panel = (RelativeLayout) findViewById(R.id.ll_top_panel);
		ll_bottom_panel = (LinearLayout) findViewById(R.id.bottompanel);
		llTabButton = (LinearLayout) findViewById(R.id.llTabButton);

		mAlbum = (TextView) findViewById(R.id.tv_album);
		mAlbum.setOnClickListener(this);

		mGearVr = (TextView) findViewById(R.id.tv_gear_vr);
		// set top panel views at the beginning
		showTopPanel();		
		mGearVr.setOnClickListener( new GsimOnClickListener(GsimFeatureId.Feature_View_On_Gear_VR_My_Phone_Detail_View, this, this));		

		panelVisibility = false;
		ll_top_panel.setVisibility(View.GONE);
		ll_bottom_panel.setVisibility(View.GONE);
		findViewById(R.id.ll_save).setVisibility(View.GONE);

		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.ll_share_click).setOnClickListener(this);
		findViewById(R.id.layout_trim_click).setOnClickListener(this);
		findViewById(R.id.ll_delete_click).setOnClickListener(this);
		findViewById(R.id.ll_stabilize_click).setOnClickListener(this);
		findViewById(R.id.ll_save_click).setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Save_GEAR_360_DETAIL_VIEW, mContext, this));
		findViewById(R.id.ll_share_click).setContentDescription(getResources().getString(R.string.DREAM_SHARE_OPT) + " " + getResources().getString(R.string.SS_BUTTON_T_TTS));
		findViewById(R.id.ll_delete_click).setContentDescription(getResources().getString(R.string.SS_DELETE_OPT_TTS) + " " + getResources().getString(R.string.SS_BUTTON_T_TTS));
		findViewById(R.id.layout_trim_click).setContentDescription(getResources().getString(R.string.TS_TRIM_BUTTON) + " " + getResources().getString(R.string.SS_BUTTON_T_TTS));
		VoiceAssistantUtil.setButton(getApplicationContext(), findViewById(R.id.ll_save_click), new int[]{R.string.SS_SAVE_OPT});

		TextView detailButton = (TextView) findViewById(R.id.btn_details);
		detailButton.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Details_Detail_View, this, this));
		VoiceAssistantUtil.setButton(getApplicationContext(), detailButton, new int[]{R.string.SS_DETAILS_HEADER});
		VoiceAssistantUtil.setButton(getApplicationContext(), mGearVr, new int[]{R.string.TS_VIEW_ON_GEAR_VR_BUTTON_ABB});
		VoiceAssistantUtil.setButton(getApplicationContext(), mAlbum, new int[]{R.string.TS_ALBUM_BUTTON_ABB2});
	    TextUtil.applyUpToLargeTextLevel(getApplicationContext(), detailButton);
	    TextUtil.applyUpToLargeTextLevel(getApplicationContext(), mGearVr);
	    TextUtil.applyUpToLargeTextLevel(getApplicationContext(), mAlbum);

        findViewById(R.id.ll_share_click).setFocusable(true);
        findViewById(R.id.layout_trim_click).setFocusable(true);
        findViewById(R.id.ll_delete_click).setFocusable(true);

		den = getResources().getDisplayMetrics().density;
		mGallery = (GalleryFragment) getFragmentManager().findFragmentById(R.id.fragment_gallery);
		mGallery.setTAG(false);
		mGallery.setDiskCacheDir("thumbnail", "viewer");
		mGallery.setOnItemClickListener(this);	
		mGallery.setOnItemLongClickListener(this);
		

		mGallery.mListViewDecor.setName("Phone");
		
		mGear360Gallery = (GalleryFragment) getFragmentManager().findFragmentById(R.id.fragment_gallery_360_action_cam);
        mGear360Gallery.setTAG(true);
        mGear360Gallery.setDiskCacheDir("thumbnail", "viewer");
        mGear360Gallery.setOnItemClickListener(this);
        mGear360Gallery.setOnItemLongClickListener(this);
        // Only the Gear 360 gallery gets the query-completed listener, so onQueryCompleted
        // callbacks come only from that fragment.
        mGear360Gallery.setOnQueryCompletedListener(this);
        
        mGear360Gallery.mListViewDecor.setName("Camera");

		// more menu option
		menuMoreDialog = new Dialog(mContext);
		// Gravity follows layout direction: START in right-to-left locales, END otherwise, so the
		// menu opens at the top corner on the side the layout starts from.
		WindowManager.LayoutParams params = menuMoreDialog.getWindow()
				.getAttributes();
		if(isRTL())
		{
			params.gravity = Gravity.TOP | Gravity.START;
		}
		else
		{
			params.gravity = Gravity.TOP | Gravity.END;
		}
		// requestWindowFeature must come before setContentView, or the framework throws.
		menuMoreDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent background with dimming cleared lets the menu float over the gallery
		// without darkening it.
		menuMoreDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        menuMoreDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        menuMoreDialog.setContentView(R.layout.more_menu_options_layout);

		tv_delete = (TextView) menuMoreDialog.findViewById(R.id.tv_delete);
		tv_save = (TextView) menuMoreDialog.findViewById(R.id.tv_save);
		tv_share = (TextView) menuMoreDialog.findViewById(R.id.tv_share);
		tv_contact_us = (TextView) menuMoreDialog.findViewById(R.id.tv_contact_us);
		tv_move_sdcard = (TextView) menuMoreDialog
				.findViewById(R.id.tv_move_sdcard);
		tv_copy_sdcard = (TextView) menuMoreDialog
				.findViewById(R.id.tv_copy_sdcard);
		tv_move_device = (TextView) menuMoreDialog
				.findViewById(R.id.tv_move_device);
		tv_copy_device = (TextView) menuMoreDialog
				.findViewById(R.id.tv_copy_device);
		tv_move_to_knox = (TextView) menuMoreDialog
				.findViewById(R.id.tv_move_to_knox);
		tv_change_gallery_column = (TextView) menuMoreDialog
				.findViewById(R.id.tv_change_gallery_column);
		tv_settings = (TextView) menuMoreDialog.findViewById(R.id.tv_settings);
		tv_settings.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_360_Gallery_Settings_Thumbnail_View, mContext,mMoreOptionClickListener));
		// for edit gallery
		edit_gallery = (TextView)menuMoreDialog.findViewById(R.id.edit_gallery);
		edit_gallery.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				menuMoreDialog.dismiss();
				if (selectedTab == Tab.TAB_PHONE) {
					// Multi-select is entered only when the active gallery has at least one item.
					// With an empty gallery the state stays unchanged, but the Gsim event below is
					// still recorded. Only the phone tab also shows the 3dots menu item.
					if (mGallery.getChildTotalCount() > 0) {
						menu.findItem(R.id.menu_3dots).setVisible(true);
						mGallery.setMenuState(GalleryFragment.MenuState.EDIT);
						mGallery.setState(GalleryFragment.State.MULTI_SELECT);
						mGallery.setMultiselectionModeEnable();
						setMenuitemsVisiblity(0,0);
					}
				} else if (selectedTab == Tab.TAB_ACTIONCAM) {
					if (mGear360Gallery.getChildTotalCount() > 0) {
						mGear360Gallery.setMenuState(GalleryFragment.MenuState.EDIT);
						mGear360Gallery.setState(GalleryFragment.State.MULTI_SELECT);
						mGear360Gallery.setMultiselectionModeEnable();
						setMenuitemsVisiblity(0,0);
					}
				}
				GsimManager.getInst().process(GsimFeatureId.Feature_Edit_THUMB_NAIL_VIEW, mContext);
			}
		});
		sort_by_gallery = (TextView) menuMoreDialog.findViewById(R.id.sort_by_gallery);

		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_save);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_delete);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_share);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_contact_us);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_move_sdcard);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_copy_sdcard);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_move_device);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_copy_device);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_move_to_knox);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_change_gallery_column);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(tv_settings);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(edit_gallery);
		DynamicFontSizeScaler.getInstance(getApplicationContext()).setFontscale(sort_by_gallery);

		if(!isViewAsDisable)
			tv_change_gallery_column.setVisibility(View.GONE);
		if(!isSortByDisable)
			sort_by_gallery.setVisibility(View.GONE);
		if(menuMoreDialog != null)
			menuMoreDialog.dismiss();
		ll_connect = (RelativeLayout) findViewById(R.id.ll_connect);
		tv_disconnected = (TextView) findViewById(R.id.text_disconnected);
		tv_disconnected.setText(R.string.SS_DISCONNECTED_M_STATUS_SBODY_ABB);

		tv_share.setOnClickListener(mMoreOptionClickListener);

		tv_copy_sdcard.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Copy_To_SDCard_Thumbnail_View, mContext, mMoreOptionClickListener));
		tv_move_sdcard.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Move_To_SDCard_Thumbnail_View, mContext, mMoreOptionClickListener));
		tv_move_device.setOnClickListener(mMoreOptionClickListener);
		tv_copy_device.setOnClickListener(mMoreOptionClickListener);
		tv_move_to_knox.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Move_To_KNOX_Thumbnail_View, mContext, mMoreOptionClickListener));

		tv_delete.setOnClickListener(mMoreOptionClickListener);


		tv_save.setOnClickListener(mMoreOptionClickListener);

		tv_contact_us.setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Contactus_Main_More, mContext,mMoreOptionClickListener));

		LinearLayout description_area = (LinearLayout) findViewById(R.id.description_area);
		if(description_area != null)
			description_area.setVisibility(View.GONE);
		selectallarea = (LinearLayout) findViewById(R.id.selectallarea);
		if (selectallarea != null) {
			selectallarea.setVisibility(View.GONE);
		}
		cbSelectAll = (CheckBox) findViewById(R.id.cb_selectall);
		if (cbSelectAll != null) {
			cbSelectAll.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(v  instanceof CheckBox){
						CheckBox cb = (CheckBox)v;
						// Select-all applies to the gallery of the current tab. Any tab other than
						// TAB_ACTIONCAM falls through to the phone gallery.
						if (selectedTab == Tab.TAB_ACTIONCAM) {
							mGear360Gallery.setCheckAll(cb.isChecked());
						} else {
							mGallery.setCheckAll(cb.isChecked());
						}
					}
				}
			});
		}	
			File baseDir = new File(PUtils.getDefaultStorage());

			// mkdirs() also returns false when the directory already exists. The isDirectory()
			// check separates that case from a real failure, such as missing or unmounted storage.
			boolean ret = baseDir.mkdirs();

			if (!ret && !baseDir.isDirectory()) {
				// no sd-card or not mounted
				Trace.d(TAG, "Problem in creating base directory: " + baseDir.getAbsolutePath());
			} else {
				Trace.d(TAG, "Base Directory exists: " + baseDir.getAbsolutePath());
			}
		
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);


        Notification.Builder builder = Gear360NotificationChannel.getNotificationBuilder(mContext, Gear360NotificationChannel.ChannelID.OTHER);
        builder.setSmallIcon(R.drawable.stat_sys_download_anim0)
                .setTicker(tickerText)
                .setWhen(when);
        builder.setAutoCancel(true);

        // Both notifications are built from the same builder, so they start with identical
        // settings but are separate objects.
        noti = builder.build();
        notiCopyCompleted = builder.build();

		registerBroadcastReceiver();
		registerDownloadBroadcastReceiver();
		registerNotiBroadcastReceiver();
		registerReceiverSDCardBroadcastReceiver();

		String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext,"com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");

		Trace.d(Trace.Tag.BT, "jdoe==> Last Connected Device Name: "+lastConnectedDeviceName);

		// An empty name, the default when the preference is absent, means no device was ever
		// connected. In that case Bluetooth is left untouched.
		if (!lastConnectedDeviceName.isEmpty()) {
			if (BTService.mBluetoothAdapter != null) {
				String atFirstBTEnabled = CMSharedPreferenceUtil.getString(mContext,"com.samsung.android.gear360manager.ATFIRST_BTENABLED", "");

				// The pre-existing Bluetooth state is recorded only once, while the preference is
				// still empty. Later launches never overwrite it, so it keeps the state from
				// before this app first switched Bluetooth on. STATE_TURNING_ON counts as enabled.
				if (atFirstBTEnabled.equals("")) {
					if (BTService.mBluetoothAdapter.getState() == BluetoothAdapter.STATE_TURNING_ON ||
							BTService.mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
						CMSharedPreferenceUtil.put(mContext, "com.samsung.android.gear360manager.ATFIRST_BTENABLED", "true");
					} else {
						CMSharedPreferenceUtil.put(mContext, "com.samsung.android.gear360manager.ATFIRST_BTENABLED", "false");
					}
				}

				// enable() runs only after the state above is recorded, so the recorded value
				// reflects the user's setting and not this call. All of this happens only when a
				// device was connected before.
				if (BTService.mBluetoothAdapter.getState() != BluetoothAdapter.STATE_ON) {
					BTService.mBluetoothAdapter.enable();
				}
			}
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			boolean isPermitted = true;
			ArrayList<String> neverAskDeniedPermissions = new ArrayList<>();
			for (String permission : PHONE_TAB_PERMISSION_LIST) {
				if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
					isPermitted = false;
					// shouldShowRequestPermissionRationale returns false both for a permission
					// that was never requested and for one denied with "don't ask again". Either
					// case puts the permission in neverAskDeniedPermissions, and then the in-app
					// dialog is shown instead of the system prompt.
					if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
						neverAskDeniedPermissions.add(permission);
					}
				}
			}
			
			if (!isPermitted) {
				if (neverAskDeniedPermissions.size() > 0) {
					mRequestPermissionCode = 203;
					mAllowPermissionDialog = new AllowPermissionDialog(this, null, neverAskDeniedPermissions, this);
					mAllowPermissionDialog.show();
				} else {
					// The whole list is requested, including entries already granted. The dialog
					// path above records the same request code, 203, in mRequestPermissionCode, so
					// both paths report under one code.
					ActivityCompat.requestPermissions(this, PHONE_TAB_PERMISSION_LIST, 203);
				}
			}
		}
		
		mEditTextHandler = new MyEditTextHandler(this);
		
		mInitializedMap = false;

		initializeDetailsDialog();

		mBT_AUTO_CONNECT = true;

		// In retail mode, any live RVF or broadcast screen is torn down before the Bluetooth
		// connection attempt starts.
		if (RetailManager.getRetailMode()) {
			Trace.d(Trace.Tag.RETAIL, "Destroy RVF and Try to connect BT, onCreate");
			// Destroy RVF or Live Broadcast if they are not destroyed yet.
			destroyAliveRVFLVB();
			connectionStart();
		}

		int vrFlag = (VrUtil.isVrAppInstalled(this)) ? 1000 : 0;
		GsimManager.getInst().process(GsimFeatureId.Status_View_On_Gear_VR_Menu_Shown, vrFlag, this);

		checkForGallery(getIntent());
		// Runs after both gallery fragments and the menu dialog are set up, so the intent is
		// handled against fully initialised views.
		initOrientationChangeListener();

        View decorView = getWindow().getDecorView();
        decorView.setOnSystemUiVisibilityChangeListener
                (new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // A navigation bar appearing or hiding changes the usable area, so the
                        // panels and details dialog are laid out again. Devices without a
                        // navigation bar skip this.
                        if(mActivity != null && StatusBarUtil.hasNavBar(mActivity.getResources())) {
                            resizePanels();
                            setLayoutDetailsDialog();
                        }
                    }
                });

		// layoutInDisplayCutoutMode exists only from API 28. SHORT_EDGES lets the window extend
		// into a cutout on the short screen edges.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			WindowManager.LayoutParams param = getWindow().getAttributes();
			param.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
			getWindow().setAttributes(param);
		}

	}

	private Dialog detailsDialog;

	private int mErrorCode;

    /**
     * Listener to consider present device orientation
     */
	private OrientationEventListener mOrientationListener;

	private BroadcastReceiver mNetworkReceiver;

	/**
	 * Static, so it is shared by every instance of this activity.
	 */
	private static boolean mIsRebuilding = false;

	private void initOrientationChangeListener() {
		
		mOrientationListener = new OrientationEventListener(this,
				SensorManager.SENSOR_DELAY_NORMAL) {
			@Override
			public void onOrientationChanged(int orientation) {
				// The sensor reports unknown when the device lies flat, and there is no angle to
				// act on then.
				if (orientation == ORIENTATION_UNKNOWN) {
					return;
				}

				WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
				Display displayInfo = wm.getDefaultDisplay();
				int i = displayInfo.getRotation();

				Trace.d(TAG, "onOrientationChanged() selectedTab: "
						+ selectedTab);

				// Only react while an image viewer is open on the selected tab
				if ((((mGallery != null && mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER) && selectedTab == Tab.TAB_PHONE) 
						|| ((mGear360Gallery != null && mGear360Gallery
								.getState() == GalleryFragment.State.IMAGE_VIEWER) && selectedTab == Tab.TAB_ACTIONCAM))) {
					// Only a direct flip between 90 and 270 degrees updates the stored rotation.
					// Any other rotation leaves it as it was.
					if (currentDeviceRotation == Surface.ROTATION_90
							&& i == Surface.ROTATION_270) {
						currentDeviceRotation = Surface.ROTATION_270;
					} else if (currentDeviceRotation == Surface.ROTATION_270
							&& i == Surface.ROTATION_90) {
						currentDeviceRotation = Surface.ROTATION_90;
					}
					// The panels are resized on every orientation event while a viewer is open.
					// The details panel is resized only if its dialog is showing.
					resizePanels();
					if (detailsDialog != null && detailsDialog.isShowing()) {
						resizePanelsDetails();
					}
					Trace.d(Trace.Tag.COMMON,
							"onOrientationChanged() method currentDeviceRotation:"
									+ currentDeviceRotation);

				}
			}
		};
		enableOrDisableOrientationListener();
	}

	private void startBTService() {
		if (BTService.getInstance() == null) {
			Trace.d(TAG, "startBTService~!");

			Intent serviceintent = new Intent(getApplicationContext(),
					BTService.class);

			// From Android 8.0 a service started from the background must be started as a
			// foreground service.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				startForegroundService(serviceintent);
			} else {
				startService(serviceintent);
			}

			CustomDialog appPrepareProgress = mDialogList.get(DIALOG_ID_APP_PREPARE_PROGRESSBAR);
			if(appPrepareProgress != null && appPrepareProgress.isShowing() == false){
				// The progress dialog is shown only while Bluetooth or the CM service is still not
				// ready, and never twice.
				if(appPreparing()){
					Trace.d(TAG, "DIALOG_ID_APP_PREPARE_PROGRESSBAR02");
					showDialog(DIALOG_ID_APP_PREPARE_PROGRESSBAR);
				}
			}

			// 204: check that the BTService has been created
			if (mBTServiceCheckHandler
					.hasMessages(204) == false) {
				Trace.d(TAG,
						"startBTService~, mBTServiceCheckHandler has not MSG_BT_CHECK_BTSERVICE_CREATED msg.");
				mBTServiceCheckHandler.sendEmptyMessage(
						204);
			}else{
				Trace.d(TAG,
						"startBTService~, mBTServiceCheckHandler already has MSG_BT_CHECK_BTSERVICE_CREATED msg.");
			}
		}else{
			Trace.d(TAG,
					"startBTService~!, already BTService started.");
		}
	}

	private void registerLocalBroadcastReceiver() {
		// The flag stops the same receiver from being registered twice.
		if (mIsLocalBroadcastReceiverRegistered == false) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
			intentFilter.addAction("com.samsung.android.gear360manager.intent.FROM_CM");
			intentFilter
			.addAction("com.samsung.android.net.wifi.WIFI_DIALOG_CANCEL_ACTION");
			intentFilter.addAction(Intent.ACTION_DATE_CHANGED);
			intentFilter.addAction(Intent.ACTION_TIME_CHANGED);
			intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

			intentFilter.addAction("GEAR_ACTION_NOTIFICATION_CLICK");
			intentFilter
			.addAction("GEAR_ACTION_NOTIFICATION_EXPAND_BUTTON_CLICK");
			intentFilter
			.addAction("GEAR_ACTION_NOTIFICATION_PAUSE_FUNCTIONAL_BUTTON_CLICK");
			intentFilter
			.addAction("GEAR_ACTION_NOTIFICATION_FUNCTIONAL_BUTTON_CLICK");
			intentFilter
			.addAction("GEAR_ACTION_NOTIFICATION_CLOSE_BUTTON_CLICK");
			// One receiver handles locale, date, time, CM, Wi-Fi dialog and notification button
			// events. From API 33 it is registered as not exported; below that only senders holding
			// the app's signature permission (the app itself and the system) reach it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(mNetworkReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mNetworkReceiver, intentFilter, "com.samsung.android.gear360manager.permission.MSG_NOTIFY_SEND", null);
			}
			mIsLocalBroadcastReceiverRegistered = true;
		}
	}

	private void checkModeServerPort() {
		Trace.d(CMConstants.TAG_NAME,
				"checkModeServerPort, ModeServer.mServerPort : "
						+ ModeServer.mCallbackServerPort);
	}

	private void dismissPrepareServiceDialog() {
		if (mDialogList != null) {
			CustomDialog prepareDialog = mDialogList.get(DIALOG_ID_APP_PREPARE_PROGRESSBAR);
			if (prepareDialog != null && prepareDialog.isShowing()) {
				Trace.d(TAG,
						"AppGalleryActivity, dismissPrepareServiceDialog... dismiss DIALOG_ID_APP_PREPARE_PROGRESSBAR");
				// Both branches remove the dialog, so the next showDialog builds it fresh
				// instead of reusing the cached one.
				prepareDialog.dismiss();
				removeDialog(DIALOG_ID_APP_PREPARE_PROGRESSBAR);
			} else {
				Trace.d(TAG,
						"AppGalleryActivity, dismissPrepareServiceDialog... remove DIALOG_ID_APP_PREPARE_PROGRESSBAR");
				removeDialog(DIALOG_ID_APP_PREPARE_PROGRESSBAR);
			}
		}
	}

	private boolean appPreparing() {
		boolean isPreparing = true;
		// The app is ready only when the BT service exists, its adapter is ON and the CM service
		// exists. Any missing part counts as still preparing.
		if (BTService.getInstance() != null
				&& BTService.mBluetoothAdapter != null
				&& BTService.mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON
				&& CMService.getInstance() != null) {

			Trace.d(TAG, "AppGalleryActivity, appPreparing... prepared!!!");
			isPreparing = false;
		} else {
			Trace.d(TAG,
					"AppGalleryActivity, appPreparing... NOW preparing...");
			isPreparing = true;
		}

		return isPreparing;
	}

	private void cmStart() {
		// Starts CMService only when no instance exists, so calling this again is harmless.
		if (CMService.getInstance() == null) {
			Intent serviceintent = new Intent(getApplicationContext(),
					CMService.class);
			startService(serviceintent);
		} else {
			Trace.d(TAG,
					"AppGalleryActivity, CMService is not null. "
							+ "CMService is already started.");
		}
	}

	public void connectUPNP() {
		Trace.d(TAG, "connectUPNP()");

		// The handlers are attached before connecting, so events raised during connect reach this
		// activity.
		upnpController = UPNPController.getInstance();
		upnpController.setDeviceNotifyEventHandler(handler);
		upnpController.setEventHandler(handler);

		deviceController = upnpController.getDeviceController();
		deviceController.setHandler(deviceControlHandler);

		// An existing connection is kept. connect is called only when the controller is not yet
		// connected.
		if (upnpController.isConnected()) {
			Trace.d(TAG, "==> UPNP is Connected .... But Why ???");
		} else {
			// 1900 is the standard UPnP discovery (SSDP) port.
			upnpController.connect(PUtils.getAgent(getApplicationContext(), "SEC_RVF_ML_"),
					"manual", 1900);
		}
	}

	public void disconnectUPNP() {
		Trace.d(TAG, "disconnectUPNP()!!!");
		Trace.d(TAG, "onUnsubscribe()");
		// Does nothing if connectUPNP was never called.
		if (null != upnpController) {
			upnpController.disconnect();
		}
	}

	private void gotoBTInitialSearchActivity() {
		Trace.d(CMConstants.TAG_NAME, "gotoInitialSetupActivity");

		Intent intent = new Intent(this, BTInitialSearchActivity.class);
		startActivity(intent);
	}

	private void showErrorDialog(int errorcode) {
		Trace.d(CMConstants.TAG_NAME, "showErrorDialog... errorcode = "
				+ errorcode);
		mErrorCode = errorcode;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialogList != null) {
					// Any progress dialog still showing is closed before the result is reported.
					CustomDialog progress_dialog = mDialogList.get(DIALOG_ID_WAIT);
					if (progress_dialog != null && progress_dialog.isShowing()) {
						progress_dialog.dismiss();
					}
				}
				// 100 means success; every other result code maps to a toast or dialog
				if (mErrorCode != 100) {
					if (mErrorCode == 218) {
						Toast.makeText(
								AppGalleryActivity.this,
								getString(R.string.TS_UNABLE_TO_VIEW_GEAR_360_TAB_OR_USE_VIEWFINDER_WHILE_COPYING_FIRMWARE_UPDATE_TPOP),
								Toast.LENGTH_LONG).show();
					} else if (mErrorCode == 201) {
						showDialog(DIALOG_ID_RCODE_ERROR_BATTERY_LOW);
					} else if (mErrorCode == 204) {
						showDialog(DIALOG_ID_RCODE_ERROR_CARD_LOCK);
					} else if (mErrorCode == 206) {
						Toast.makeText(AppGalleryActivity.this,
								getString(R.string.SS_CAPTURING_ING),
								Toast.LENGTH_LONG).show();
					} else if (mErrorCode == 208) {
						showDialog(DIALOG_ID_RCODE_ERROR_NO_CARD_ERROR_TYPE);
					} else if (mErrorCode == 209) {
						showDialog(DIALOG_ID_RCODE_ERROR_NO_PHOTO_ERROR_TYPE);
					} else if (mErrorCode == 210) {
						showDialog(DIALOG_ID_RCODE_ERROR_HDMI_CONNECT);
					} else if (mErrorCode == 211) {
						showDialog(DIALOG_ID_RCODE_ERROR_USB);
					} else if (mErrorCode == 212) {
						// Recording is running; the last request tells whether a broadcast was asked for
						if (BTMLastRequestCommand.getInstance().getLastDescriptionValue().equalsIgnoreCase("broadcast")) {
							Trace.d(TAG,
									"==> A : LVB start request send but record is running.. ");

							Toast.makeText(
									AppGalleryActivity.this,
									getString(R.string.DREAM_CANT_START_BROADCAST_WHILE_RECORDING_VIDEO),
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(
									AppGalleryActivity.this,
									getString(R.string.TS_UNABLE_TO_VIEW_GEAR_360_TAB_WHILE_RECORDING_VIDEO_TPOP),
									Toast.LENGTH_LONG).show();
						}
					} else if (mErrorCode == 213) {
						showDialog(DIALOG_ID_RCODE_ERROR_MEMORY_FULL);
					} else if (mErrorCode == 216) {
						showDialog(DIALOG_ID_RCODE_ERROR_DCF_FULL);
					} else if (mErrorCode == 221) {
						Toast.makeText(
								AppGalleryActivity.this,
								getString(R.string.DREAM_GEAR_360_TEMPERATURE_TOO_HIGH_TRY_AGAIN_LATER_TPOP),
								Toast.LENGTH_LONG).show();
					} else {
						showDialog(DIALOG_ID_RCODE_ERROR_UNKNOWN_ERROR_TYPE);
					}
				}
			}
		});
	}

	private void activityRebuild(Intent intent) {
		Trace.d(TAG, "activityRebuild, mIsRebuilding = " + mIsRebuilding);
		if (CMService.getInstance() != null) {
			CMService.getInstance().beforeFinishFlag = false;
		}
		// The flag is static, so the rebuild body runs only while no instance of this class has
		// already set it.
		if (mIsRebuilding == false) {
			Intent intent_temp = null;
			Activity top_activitys[];
			mIsRebuilding = true;
			Trace.d(TAG, "activityRebuild, @START@");

			top_activitys = topActivity();
			if (top_activitys == null) {
				Trace.d(TAG, "activityRebuild, top_activity is null.");
			} else {
				Trace.d(TAG, "activityRebuild, top_activitys.length = "
						+ top_activitys.length);
			}
			// On a launcher MAIN intent, Bluetooth search, Bluetooth settings and LiveShutter
			// screens above this one are brought back in single-top mode instead of being stacked
			// again.
			if (intent != null && Intent.ACTION_MAIN.equals(intent.getAction()) && top_activitys != null) {
				for (Activity activity : top_activitys) {
					Trace.d(TAG,
							"activityRebuild, topActivity.getClass().getName() = "
									+ activity.getClass().getName());
					if ((activity instanceof BTSearchActivity)
							|| (activity instanceof BTSettingsActivity)
							|| (activity instanceof LiveShutter)) {
						intent_temp = new Intent(mContext, activity.getClass());
						intent_temp.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						mContext.startActivity(intent_temp);
					}
				}
			}
			// Only the activity directly above this one decides which screen is restored.
			if (top_activitys != null) {
				if ((top_activitys[0] instanceof BTSearchActivity)
						|| (top_activitys[0] instanceof BTInitialSearchActivity)
						|| (top_activitys[0] instanceof InitialSetupActivity)
						|| (top_activitys[0] instanceof BTSettingsActivity)) {
					Trace.d(TAG,
							"activityRebuild, NOT sub service activity");
				} else if (top_activitys[0] instanceof LiveShutter) {
					// 2: RVF, 1: Mobile Link
					if (CMService.ACTIVE_SERVICE == 2
							|| CMService.ACTIVE_SERVICE == 1) {
						if (CMService.ACTIVE_SERVICE == 2) {
							Trace.d("mgk", "Service RVF but top activity is MobileLink");
						} else if (CMService.ACTIVE_SERVICE == 1) {
							Trace.d("mgk", "Service MobileLink but top activity is RVF");
						} else {
							Trace.d("mgk", "Normal Case");
							Trace.d(TAG,
									"activityRebuild, sub service activity, topActivities[0].getClass().getName()02 = "
											+ top_activitys[0].getClass().getName());
							intent_temp = new Intent(mContext,
									top_activitys[top_activitys.length - 1].getClass());
							intent_temp.addFlags(
									Intent.FLAG_ACTIVITY_SINGLE_TOP
											| Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
							mContext.startActivity(intent_temp);
						}
					}
				} else if (top_activitys[0] instanceof LiveBroadcast) {
					Trace.d(Trace.Tag.LVB, "==> A : Service ML but top activity is LiveBroadcast");
				} else {
					Trace.d(TAG,
							"activityRebuild, sub service activity, topActivities[0].getClass().getName()03 = "
									+ top_activitys[0].getClass().getName());
					// Any other activity on top brings this gallery back in a new task.
					intent_temp = new Intent(mContext, AppGalleryActivity.class);
					intent_temp.addFlags(
							Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent_temp);
				}
			}

			// Checking for a pending message first means repeated rebuilds queue only one delayed
			// check, 1000 ms out.
			if (mBTServiceCheckHandler.hasMessages(300) == false) {
				if (mDialogList != null) {
					CustomDialog btconfaildialog = mDialogList
							.get(DIALOG_ID_BT_CONNECTION_FAILED);
					if (btconfaildialog != null
							&& btconfaildialog.isShowing()) {
						btconfaildialog.dismiss();
					}
				}

				Trace.d(TAG,
						"activityRebuild, @sendEmptyMessageDelayed@");
				mBTServiceCheckHandler.sendEmptyMessageDelayed(
						300, 1000);
			}
		}
	}

	/**
	 * Returns the activities stacked above this activity, or null when there are none.
	 */
	private Activity[] topActivity() {
		int btmainactivity_num = 0;
		ActivityStack activityStack = ActivityStack.getInstance();
		String[] aliveId = activityStack.getAliveIDs();
		String temp_aliveId;

		Trace.d(TAG, "topActivity, aliveId.length = " + aliveId.length);

		Activity[] activity_stack;
		// If no ID matches, the index stays 0, so every entry after the first is treated as being
		// above this activity.
		for (int i = 0; i < aliveId.length; i++) {
			temp_aliveId = aliveId[i];
			Trace.d(TAG, "topActivity, temp_aliveId = " + temp_aliveId);
			if (temp_aliveId.contains("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
				btmainactivity_num = i;
				break;
			}
		}
		// The count of activities above this one. Example: with 4 alive IDs and this activity at
		// index 1, (4 - 1) - 1 = 2, so entries 2 and 3 are returned. If this activity is last, or
		// the list is empty (giving -1), the result is null.
		int activity_stack_length = ((aliveId.length - 1) - btmainactivity_num);
		int activity_stack_count = 0;
		String temp_aliveId2;
		if (activity_stack_length > 0) {
			activity_stack = new Activity[activity_stack_length];
			Trace.d(TAG,
					"topActivity, activity_stack.length = "
							+ activity_stack.length);
			for (int temp = btmainactivity_num + 1; temp < aliveId.length; temp++) {
				temp_aliveId2 = aliveId[temp];
				Trace.d(TAG, "topActivity, temp_aliveId2 = "
						+ temp_aliveId2);
				// Entries keep the alive-ID order, so index 0 is the activity directly above this
				// one.
				activity_stack[activity_stack_count] = activityStack
						.getActivity(aliveId[temp]);
				activity_stack_count++;
			}
		} else {
			activity_stack = null;
		}
		return activity_stack;
	}

	private boolean isSAPInstalled(){
		Trace.d(TAG, "isSAPInstalled");
		String pkgName = "com.samsung.accessory";
		// mContext must be set before this runs.
		PackageManager pkgMgr = mContext.getPackageManager();
		boolean isInstalled = false;
		int versionCode = 0;
		try {
			PackageInfo pkgInfo = pkgMgr.getPackageInfo(pkgName, 0);
			versionCode = pkgInfo.versionCode;
			Trace.d(TAG, "isSAPInstalled, pkgName = " + pkgName + ", versionCode = " + versionCode);
			// A version code of 0 is treated as not installed. A missing package is logged and
			// also gives false.
			if(versionCode != 0){
				isInstalled = true;
			}
		} catch (PackageManager.NameNotFoundException e) {
			Trace.e(TAG, "isSAPInstalled, NameNotFoundException", e);
		}

		return isInstalled;

	}
    public boolean mIsVRtoRVFtoIV = false;
    private String mLastShotURLFromRVF = null;
    private boolean isKnoxDesktopReceived;
    private boolean mOnNewIntent;

    /**
     * Runs when an existing instance receives a new intent. It resets the per-intent flags and
     * re-binds the UPnP handlers to this activity. It then routes in a fixed order: retail mode
     * first, then a pending Knox desktop close, then the "FROM" extra, then whether UPnP is
     * connected. The action-cam path from Home returns early and skips all connection handling.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        Trace.d(TAG, "onNewIntent, intent.getAction() = " + intent.getAction());
        ActivityStack.IS_BTMAIN_NOT_CLOSED = true;
        setScoralViewPositionclear();
        mIsRVFSwitching = false;
        mOnNewIntent = true;
        mIsGearDBDeleteToSwitch = true;
        mShouldStartRVFonStart = intent.getBooleanExtra("START_RVF", false);
        Trace.d(TAG, "AppGalleryActivity, mShouldStartRVFonStart: " + mShouldStartRVFonStart);

        // The extra is compared case-insensitively, so "true" also matches. The flag is only ever
        // set here, never cleared.
        if (intent.getStringExtra("VR_TO_RVF_TO_IMAGE_VIEWER") != null && intent.getStringExtra("VR_TO_RVF_TO_IMAGE_VIEWER").equalsIgnoreCase("TRUE")) {
            mIsVRtoRVFtoIV = true;
        }

        dismissDeleteDialog();
        // The controller comes from getInstance, so its handlers are set again on every new intent
        // to send its events to this activity.
        upnpController = UPNPController.getInstance();
        upnpController.setDeviceNotifyEventHandler(handler);
        upnpController.setEventHandler(handler);
        deviceController = upnpController.getDeviceController();
        deviceController.setHandler(deviceControlHandler);

        if (RetailManager.getRetailMode()) {
            Trace.d(Trace.Tag.RETAIL, "Destroy RVF and Try to connect BT, onNewIntent");
            destroyAliveRVFLVB();
            connectionStart();
        } else if (isKnoxDesktopReceived) {
            Trace.d(TAG, "==> A : App will close as Knox dex receiver received ...");
            finish();
            isKnoxDesktopReceived = false;
        } else {
            String fromActivity = intent.getStringExtra("FROM");
            Trace.d(TAG, "checkForGallery fromActivity: " + fromActivity);
            // A null or empty "FROM" skips the Home shortcut and falls through to the connection
            // handling.
            if (fromActivity != null && !fromActivity.isEmpty()) {
                if (fromActivity.equalsIgnoreCase("HOME")) {
                    Trace.d(TAG, "checkForGallery came from Home.");
                    Tab latestTab = RootActivityFinder.getInstance().getLatestTab();
                    Trace.d(TAG, "checkForGallery latestTab: " + latestTab);
                    if (latestTab == Tab.TAB_ACTIONCAM) {
                        tabActionCamGalleryPress = true;
                        // On API 23 and above the permission check runs first; older versions go
                        // straight to the tab action.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            checkGearTabPermission();
                        } else {
                            tabActionCamGalleryPress();
                        }
                        // Returning here skips all connection-state handling below.
                        return;
                    }
                }
            }

            if (upnpController.isConnected()) {
                String requestMessage = intent.getStringExtra("requestServiceChange");
                Trace.d(TAG, "intent : " + requestMessage);

                mLastShotURLFromRVF = intent.getStringExtra("lastShotURL");
                Trace.d(TAG, "last shot url from RVF : " + mLastShotURLFromRVF);

                Trace.d(TAG, "mgk==> requestMessage: " + requestMessage);

                ll_bottom_panel.clearAnimation();

                // Only the exact, case-sensitive value "changeToML" is handled. For any other
                // value this branch only records mLastShotURLFromRVF and clears the bottom panel
                // animation.
                if (requestMessage != null && requestMessage.equals("changeToML")) {
                    mChangeToML = true;
                    mFromChangeMLToResume = true;
                    if (fromActivity != null) {
                        if (fromActivity.equalsIgnoreCase("RVF")) {
                            if (mGear360Gallery != null) {
                                if (mGear360Gallery.getPager() != null) {
                                    mGear360Gallery.resetGalleryPagerAdapter();
                                    mGear360Gallery.getPager().setCurrentItem(0);
                                } else {
                                    Trace.d(TAG, "getPager(): mGalleryPager is null");
                                }
                            } else {
                                Trace.d(TAG, "mGear360Gallery is null");
                            }

                            mIsFromRVF = true;
                            isFromQuickViewRVF = true;
                            Trace.d(TAG, "mIsFromRVF = true");
                        }
                    }

                    // Three outcomes depend on the last shot URL. Null gives the Gear 360 tab
                    // title and either returns to VR or continues the ML switch. "", "NA" or
                    // "null" show the normal gallery on the current tab. Any other value opens the
                    // image viewer on that URL.
                    if (mLastShotURLFromRVF == null) {
                        Trace.d(TAG, "last shot url from RVF is NULL : ");
                        mAlbum.setVisibility(View.GONE);
                        showActionBar(getResources().getString(R.string.DREAM_GEAR_360_TAB_ABB));
                        findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
                        mIsRVFCallingStateInitiated = true;

                        // A non-zero VRItem means VR mode; only the value 1 sends the CAPTURE_END
                        // broadcast before closing to VR.
                        if (SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem != 0) {//it is VR Mode
                            if (SamsungVrLauncherActivity.getInstance().VRItem == 1) { //from RVF
                                Trace.d(CMConstants.TAG_VR, "==> IR, Back key pressed from RVF, Closing to VR");
                                Intent captureEnd = new Intent();
                                captureEnd.setAction("com.samsung.android.video360.intent.CAPTURE_END");
                                captureEnd.putExtra("EXIT", "BACK");
                                sendBroadcast(captureEnd);
                                closeToVR();
                            } else {//from LVB
                                Trace.d(CMConstants.TAG_VR, "==> IR, Back key pressed from LVB, closing to VR");
                                Trace.d(CMConstants.TAG_VR, "==> IR, No need to send intent action, it's already sent from LiveBroadcast.class");
                                closeToVR();
                            }
                        } else if (RootActivityFinder.getInstance().isChangeToMLSuccessful()) {
                            Trace.d(TAG, "startML, Mode is connected. changeToML sent already. call device configuration");
                            doDeviceConfiguration();
                        } else {
                            Trace.d(TAG, "startML, Mode is connected. Send changeToML.....");
                            // The same "changeToML" request uses command 61 when the globe check
                            // is true and 1 otherwise.
                            if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                                doAction(61, "changeToML");
                            } else {
                                doAction(1, "changeToML");
                            }
                        }
                    } else {
                        // The literal text "null" is matched case-insensitively along with "NA"
                        // and "", so an extra holding that text is treated like an unusable URL.
                        if (mLastShotURLFromRVF.equals("") || mLastShotURLFromRVF.equalsIgnoreCase("NA") || mLastShotURLFromRVF.equalsIgnoreCase("null")) {
                            Trace.d(TAG, "last shot url from RVF is NOT USABLE : " + mLastShotURLFromRVF);
                            mAlbum.setVisibility(View.GONE);
                            showActionBar(getResources().getString(R.string.DREAM_GALLERY_TMBODY));
                            findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
                            if (selectedTab == Tab.TAB_PHONE) {
                                if (mGallery != null) {
                                    mGallery.setState(GalleryFragment.State.NORMAL);
                                }
                                selectPhoneTab();
                            } else {
                                if (mGear360Gallery != null) {
                                    mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                                }
                                selectGearTab();
                            }
                        } else {
                            selectGearTab();
                            Trace.d(TAG, "last shot url from RVF : " + mLastShotURLFromRVF);

                            mIsRVFLastActivity = true;
                            Trace.d(TAG, "mIsRVFLastActivity Changing: true");
                            setIsImageViewMode(true);
                            setLastShotURL(mLastShotURLFromRVF);

                            // The show/hide animation is turned off first, so the action bar
                            // disappears at once instead of animating over the image viewer.
                            if (getActionBar() != null && getActionBar().isShowing()) {
                                disableShowHideAnimation(getActionBar());
                                getActionBar().hide();
                                Trace.d(TAG, "getActionBar().hide() in onNewIntent()");
                            }

                            ll_top_panel.setVisibility(View.GONE);
                            ll_bottom_panel.setVisibility(View.GONE);
                            findViewById(R.id.tv_gear_vr).setVisibility(View.GONE);
                            mAlbum.setVisibility(View.GONE);

                            mBackKeyFromRVF = true;
                            // With zero items there is nothing to share, delete, trim or save, so
                            // those actions are hidden.
                            if (mGear360Gallery.mListViewDecor != null && mGear360Gallery.mListViewDecor.getItemsCount() == 0) {
                                findViewById(R.id.ll_share).setVisibility(View.GONE);
                                findViewById(R.id.ll_delete).setVisibility(View.GONE);
                                findViewById(R.id.layout_trim).setVisibility(View.GONE);
                                findViewById(R.id.ll_save).setVisibility(View.GONE);
                            }
                            Trace.d(TAG, "onNewIntent, mIsGearDBDeleteToSwitch: " + mIsGearDBDeleteToSwitch);
                            if (!mIsGearDBDeleteToSwitch) {
                                mDontShowLastURLBeforeTransitionToML = true;
                            }

                            if (mGear360Gallery != null) {
                                mGear360Gallery.setState(GalleryFragment.State.IMAGE_VIEWER);
                            }
                            if (mGallery != null) {
                                mGallery.setState(GalleryFragment.State.IMAGE_VIEWER);
                            }
                        }

                        // If changeToML already succeeded, the command is not sent again; device
                        // configuration runs directly.
                        if (RootActivityFinder.getInstance().isChangeToMLSuccessful()) {
                            Trace.d(TAG, "startML, Mode is connected. changeToML sent already. call device configuration");
                            doDeviceConfiguration();
                        } else {
                            // The wait dialog is shown only while database items are not yet
                            // loaded, and before the changeToML command goes out.
                            if (!DatabaseManager.IsDatabaseItemLoaded()) {
                                Trace.d("Dialog show until Browse ML Data and Loader Bitmap Viewer Task completed...");
                                onShowDialog();
                            }
                            Trace.d(TAG, "startML, Mode is connected. Send changeToML.....");
                            if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                                doAction(61, "changeToML");
                            } else {
                                doAction(1, "changeToML");
                            }
                        }
                    }
                    // mChangeToML reads true only while the branch above runs, and it is false
                    // again once this call leaves it.
                    mChangeToML = false;
                }
            } else {
                // When not connected, only "IsRVFRequestForAppgallery" equal to "YES" changes
                // state. activityRebuild runs whenever SAP is installed, whatever that extra
                // holds.
                String requestMessage = intent.getStringExtra("IsRVFRequestForAppgallery");
                if (requestMessage != null && requestMessage.equalsIgnoreCase("YES")) {
                    if (SamsungVrLauncherActivity.getInstance() != null && SamsungVrLauncherActivity.getInstance().VRItem != 0) {//it is VR Mode
                        if (SamsungVrLauncherActivity.getInstance().VRItem == 1) {//from RVF
                            Trace.d(CMConstants.TAG_VR, "==> IR, Back key pressed from RVF, Closing to VR");
                            Intent captureEnd = new Intent();
                            captureEnd.setAction("com.samsung.android.video360.intent.CAPTURE_END");
                            captureEnd.putExtra("EXIT", "BACK");
                            sendBroadcast(captureEnd);
                            closeToVR();
                        } else {
                            Trace.d(CMConstants.TAG_VR, "==> IR, Back key pressed from LVB, closing to VR");
                            Trace.d(CMConstants.TAG_VR, "==> IR, No need to send intent action, it's already sent from LiveBroadcast.class");
                            closeToVR();
                        }
                    } else {
                        findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
                        showActionBar(getResources().getString(R.string.DREAM_GALLERY_TMBODY));
                        mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                        mGallery.setState(GalleryFragment.State.NORMAL);
                        selectPhoneTab();
                    }
                }
                if (isSAPInstalled())
                    activityRebuild(intent);
            }
        }
    }


    /**
     * direct_ssid and softap_ssid must be non-null, because isEmpty is called on both. Wi-Fi
     * Direct is chosen only when a direct SSID is present, Samsung Wi-Fi Direct is available and
     * BT SAP is connected. In every other case it is switched off.
     */
    private void goCMMainActivity(String channel, String direct_ssid, String softap_ssid, String ps, String securitytype) {

        // The password is logged only as "none" or "*". A null password logs as "*".
        if (ps != null && ps.isEmpty()) {
            Trace.d(CMConstants.TAG_NAME, "goCMMainActivity, channel = " + channel + ", direct_ssid = " + direct_ssid + ", softap_ssid = " + softap_ssid + ", ps = none, securitytype = " + securitytype);
        } else {
            Trace.d(CMConstants.TAG_NAME, "goCMMainActivity, channel = " + channel + ", direct_ssid = " + direct_ssid + ", softap_ssid = " + softap_ssid + ", ps = *, securitytype = " + securitytype);
        }

        boolean isSamsungWifiDirect = CMUtil.isSamsungWifiDirect(mContext);
        Trace.d(CMConstants.TAG_NAME, "goCMMainActivity, isSamsungWifiDirect = " + isSamsungWifiDirect);

        if (CMService.getInstance() != null) {
            if (!direct_ssid.isEmpty() && isSamsungWifiDirect && BTService.IS_BT_SAP_CONNECTED) {
                CMService.getInstance().setUseSamsungWifidirect(true);
            } else {
                CMService.getInstance().setUseSamsungWifidirect(false);
            }
        }

        if (BTService.IS_BT_SAP_CONNECTED) {
            String ssid = "";
            // The direct SSID wins over the soft AP SSID. If both are empty, an empty SSID is
            // passed on.
            if (!direct_ssid.isEmpty()) {
                ssid = direct_ssid;
            } else if (!softap_ssid.isEmpty()) {
                ssid = softap_ssid;
            }
            showWifiManagerDialog(ssid, ps);
        } else {
            Trace.d(CMConstants.TAG_NAME, "goCMMainActivity, CMMainActivity is called bt it is removed");
        }

        // Enabling Wi-Fi is wrapped in a Throwable catch, so a refused toggle is only logged and
        // does not abort the caller.
        if (CMService.mWifiManager != null) {
            try {
                if (!CMService.mWifiManager.isWifiEnabled()) {
                    CMService.mWifiManager.setWifiEnabled(true);
                    Trace.d(CMConstants.TAG_NAME, "goCMMainActivity, WIFI ON!!!");
                }
            } catch (Throwable t) {
                Trace.e(CMConstants.TAG_NAME, "Throwable: CMService.mWifiManager.setWifiEnabled: " + t.getMessage());
            }
        }
    }


    /**
     * Sets the connection target for the mode chosen in goCMMainActivity. Both Wi-Fi Direct
     * branches store the SSID and start a direct scan unless the hotspot is on. They differ only
     * in whether the wait dialog may appear.
     */
    private void showWifiManagerDialog(String ssid, String ps) {
        Trace.d(CMConstants.TAG_NAME, "showWifiManagerDialog(), ssid = " + ssid + ", CMService.mUseSamsungWifidirect = " + CMService.mUseSamsungWifidirect);

        if (CMService.getInstance() != null)
            CMService.getInstance().checkCurrentWifiConnection();

        if (CMService.mUseSamsungWifidirect) {
            Trace.d(CMConstants.TAG_NAME, "showWifiManagerDialog(), CMService.IS_WIFI_DIRECT_CONNECTED = " + CMService.IS_WIFI_DIRECT_CONNECTED);
            if (!CMService.IS_WIFI_DIRECT_CONNECTED) {

                CustomDialog wait = mDialogList.get(DIALOG_ID_WAIT_WIFI);
                // DIALOG_ID_WAIT_WIFI is shown only if it is not already showing and the download status is
                // Stopped, which avoids stacking it over an active download.
                if (wait == null || !wait.isShowing()) {
                    Trace.d(CMConstants.TAG_NAME, "QT Download Status: " + mDownloadStatus);
                    if (mDownloadStatus == DownloadStatus.Stopped) {
                        showDialog(DIALOG_ID_WAIT_WIFI);
                    }
                }

                if (CMService.getInstance() != null) {
                    if (CMService.getInstance().isHotSpotOn()) {
                        Trace.d(TAG, "showWifiManagerDialog(), isHotSpotOn() = True");
                        CMInfo.getInstance().setTargetSSID(ssid);
                    } else {
                        CMInfo.getInstance().setTargetSSID(ssid);
                        CMService.getInstance().startWifiDirectScan();
                    }
                }
            } else {
                if (CMService.getInstance() != null) {
                    if (CMService.getInstance().isHotSpotOn()) {
                        Trace.d(TAG, "showWifiManagerDialog(), isHotSpotOn() = True");
                        CMInfo.getInstance().setTargetSSID(ssid);
                    } else {
                        CMInfo.getInstance().setTargetSSID(ssid);
                        CMService.getInstance().startWifiDirectScan();
                    }
                }
            }
        } else {
            Trace.d(CMConstants.TAG_NAME, "showWifiManagerDialog(), CMService.IS_WIFI_CONNECTED = " + CMService.IS_WIFI_CONNECTED);
            // Credentials are stored and a scan is started only when not already connected to
            // Wi-Fi; if connected, nothing changes.
            if (!CMService.IS_WIFI_CONNECTED) {
                // Deleting before adding leaves the managed AP list holding only this SSID.
                CMUtil.deleteManagedAPList(CMService.mContext);
                CMUtil.addToManagedAPList(CMService.mContext, ssid);

                CMInfo.getInstance().setTargetSSID(ssid);
                CMInfo.getInstance().setTargetPassword(ps);

                if (!CMService.mWifiManager.isWifiEnabled()) {
                    CMService.mWifiManager.setWifiEnabled(true);
                }

                if (CMService.getInstance() != null)
                    CMService.getInstance().wifiScanStart();
            }
        }
    }


    /**
     * Reconnects over Bluetooth only when the first connection type is unset or BT and a device
     * name was saved. The saved address, not the name, is used to look up the device.
     */
    public void checkLastConnection() {
        Trace.d(TAG, "checkLastConnection~");

        String lastConnectedDeviceName = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");
        String lastConnectedDeviceAddress = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");
        Trace.d(TAG, "checkLastConnection~, lastConnectedDeviceName = " + lastConnectedDeviceName);

        String theFirstConnectionType = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE", "");
        // This switch only logs. The value is never null because the preference read defaults to
        // "".
        switch (theFirstConnectionType) {
            case "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE_BT":
                Trace.d(TAG, "checkLastConnection~, theFirstConnectionType = BT");
                break;
            case "com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE_WIFI":
                Trace.d(TAG, "checkLastConnection~, theFirstConnectionType = WIFI");
                break;
            default:
                Trace.d(TAG, "checkLastConnection~, theFirstConnectionType = NONE");
                break;
        }

        if ((theFirstConnectionType.isEmpty() || theFirstConnectionType.equals("com.samsung.android.gear360manager.THE_FIRST_CONNECTION_TYPE_BT"))) {
            if (!lastConnectedDeviceName.isEmpty()) {
                final BluetoothDevice device = BTService.mBluetoothAdapter.getRemoteDevice(lastConnectedDeviceAddress);
                Trace.d(TAG, "checkLastConnection~, device = " + device);

                // The scan is stopped before the connection attempt, and it stays stopped even
                // when the device lookup returns null.
                BTService.getInstance().BTScanStop();
                if (device != null) {
                    BTService.getInstance().BTMConnectionStart(device);
                } else {
                    Trace.d(TAG, "==> The Bluetooth device found is null, so skipping BTMConnectionStart");
                }
            }
        }
    }


    /**
     * Starts a background thread named "CM" that keeps asking the system to kill this package's
     * background processes, then kills the current process. Any Throwable on the way is only
     * logged.
     */
    public void killProcess() {
        try {
            final ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (true) {
                        // A null process list is retried on the next pass of the loop instead of
                        // ending the thread.
                        if (am.getRunningAppProcesses() == null) {
                            Trace.e("Error. am.getRunningAppProcesses() is null");
                            continue;
                        }

                        for (ActivityManager.RunningAppProcessInfo rai : am.getRunningAppProcesses()) {
                            if (rai.processName.equals(getApplicationInfo().processName)) {
                                rai.importance = 500;
                                Trace.d(CMConstants.TAG_NAME, "killBackgroundProcesses");
                                am.killBackgroundProcesses(getPackageName());
                            } else {
                                Thread.yield();
                            }
                        }
                    }
                }

            }, "CM").start();
            Trace.d(CMConstants.TAG_NAME, "killProcess");
            android.os.Process.killProcess(android.os.Process.myPid());
        } catch (Throwable e) {
            Trace.e(e);
        }
    }
    private FileChangeObserver mFileChangeObserver;


    class FileChangeObserver extends ContentObserver {
        @SuppressLint("NewApi")
        public FileChangeObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            Trace.d(TAG, "FileChangeObserver onChange selfChange: " + selfChange);
        }

        @Override
        @SuppressLint("NewApi")
        public void onChange(boolean selfChange, Uri uri) {
            super.onChange(selfChange, uri);
            Trace.d(TAG, "FileChangeObserver onChange selfChange: " + selfChange + " uri: " + uri);
            mFileChanged = true;
        }
    }

    @Override
    protected void onPause() {

        Trace.d(TAG, "onPause()");


        updateHybridVrDisplayInfo();

        putLayoutIndex();
        mIsActivityOnPause = true;

        // The observer is created on the first pause and reused after that. It watches image and
        // video external content, including descendant URIs, so media changes made while this
        // screen is away set mFileChanged.
        if (mFileChangeObserver == null) {
            mFileChangeObserver = new FileChangeObserver(new Handler());
        }
        Trace.d(TAG, "register FileChangeObserver");
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mFileChangeObserver);
        getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, mFileChangeObserver);

        if (mMdnieManagerWrapper != null) {
            Trace.d(TAG, "==> : mMdnieManager setting value 0 for ui mode setting ");
            mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_UI);
        }else {
            Trace.d(TAG, "==> : mMdnieManager : null");
        }
        setBackground(true);
        mShouldStartRVFonStart = false;
        SAPInstallerActivity.isGalleryAlive = true;

        Trace.d(TAG, "onPause() finish");

        // editTitle is read only while the detail edit listener is on, so it must be set whenever
        // that flag is true.
        if (ActionCamApp.isDetailEditTextListenerOn) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editTitle.getWindowToken(), 0);
            if (mEditTextHandler != null) {
                mEditTextHandler.sendEmptyMessage(200);
            }
        }

        // The font scale is kept in an app-wide static before the activity pauses.
        ActionCamApp.currentFontScale = getResources().getConfiguration().fontScale;

        super.onPause();

    }

    private void updateHybridVrDisplayInfo() {
        DatabaseMedia mediaInfo = null;
        // Display info is recorded only for the phone tab with a gallery present. View type 2
        // marks the image viewer and 1 the grid; file type 1 marks media type 3 and 0 everything
        // else.
        if (selectedTab == Tab.TAB_PHONE && mGallery != null) {
            if (mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
                try {
                    mediaInfo = mGallery.getCurrentMediaOnImageViewer();
                } catch (Exception e) {
                    Trace.e(e);
                }
                HybridVrDisplayInfo.setViewType(2);
            } else {
                mediaInfo = mGallery.getCurrentMedia(0);
                HybridVrDisplayInfo.setViewType(1);
            }
            Trace.d(Trace.Tag.HYBRID_VR, "mediaInfo : " + mediaInfo);

            // The return below keeps the values just set. Any other path, including a failed
            // image-viewer lookup that leaves mediaInfo null, ends in init().
            if (mediaInfo != null && mediaInfo.getOriginalPath() != null) {
                if (mediaInfo.getMediaType() == 3) {
                    // Video
                    HybridVrDisplayInfo.setFileType(1);
                } else {
                    // Photo
                    HybridVrDisplayInfo.setFileType(0);
                }

                HybridVrDisplayInfo.setFilePath(mediaInfo.getOriginalPath());

                Trace.d(Trace.Tag.HYBRID_VR, "path : " + mediaInfo.getOriginalPath() + " :  media type : " + mediaInfo.getMediaType());

                return;
            }
        }
        Trace.d(Trace.Tag.HYBRID_VR, "no match, init() display info");
        HybridVrDisplayInfo.init();
    }

    private boolean mIsGear360FileSaved;

    private CustomEditText editTitle;

    /**
     * Entry from Home picks a tab and returns early only when that tab is the Gear tab. Every
     * other case falls through to the UPnP-dependent handling below.
     */
    private void checkForGallery(Intent intent) {
        String fromActivity = intent.getStringExtra("FROM");

        Trace.d(TAG, "checkForGallery fromActivity: " + fromActivity);
        if (fromActivity != null && !fromActivity.isEmpty() && fromActivity.equalsIgnoreCase("HOME")) {
            Trace.d(TAG, "checkForGallery came from Home.");
            int layoutIndex = CMSharedPreferenceUtil.getInteger(
                    getApplicationContext(), "DEVICE_DEFAULT_LAYOUT_INDEX_OF_360", 1);
            // Layout index to grid column count
            layoutIndex = layoutIndex * 2 + (layoutIndex == 0 ? 1 : 0);
            // With the stored index 0, 1 or 2 this sends 1, 2 or 4 columns; a missing preference
            // defaults to index 1, giving 2.
            GsimManager.getInst().process(GsimFeatureId.Status_Thumbnail_view_grid, layoutIndex, mContext);

            Tab latestTab = Tab.TAB_PHONE;
            // A BT SAP connection points to the Gear tab, but a UPnP connection below overrides
            // that choice with the latest tab.
            if (BTService.IS_BT_SAP_CONNECTED) {
                Trace.d(TAG, "checkForGallery BT is connected. Should go to Gear Tab if upnp is not connected.");
                latestTab = Tab.TAB_ACTIONCAM;
            }

            if (upnpController != null && upnpController.isConnected()) {
                Trace.d(TAG, "checkForGallery UPNP is connected. Should check for latest Tab.");
                latestTab = RootActivityFinder.getInstance().getLatestTab();
            }

            Trace.d(TAG, "checkForGallery latestTab: " + latestTab);
            if (latestTab == Tab.TAB_ACTIONCAM) {
                tabActionCamGalleryPress = true;
                // While an ML shutter start is in progress the selected tab is left alone. The
                // Gear-tab flags are still set.
                if (!isMLShutterStart) {
                    selectedTab = Tab.TAB_ACTIONCAM;
                }
                mIsGear360FileSaved = true;
                // From Android M on, the Gear tab goes through the permission check instead of
                // opening directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkGearTabPermission();
                } else {
                    tabActionCamGalleryPress();
                }

                return;
            }
        }

        // Only a "changeToML" request is handled here. Other values of the extra do nothing in
        // this branch.
        if (upnpController.isConnected()) {
            String requestMessage = intent.getStringExtra("requestServiceChange");
            Trace.d(TAG, "intent : " + requestMessage);
            String lastUrl = intent.getStringExtra("lastShotURL");
            Trace.d(TAG, "last shot url from RVF : " + lastUrl);

            Trace.d(TAG, "mgk==> requestMessage: " + requestMessage);
            ll_bottom_panel.clearAnimation();
            if (requestMessage != null && (requestMessage.equals("changeToML"))) {
                // mChangeToML stays true only while this branch runs; it is cleared at the end.
                mChangeToML = true;
                mIsGear360FileSaved = true;

                mFromChangeMLToResume = true;

                // Arriving from RVF resets the Gear gallery pager to its first page, if the pager
                // exists.
                if (fromActivity != null &&
                        fromActivity.equalsIgnoreCase("RVF")) {
                    if (mGear360Gallery != null) {
                        if (mGear360Gallery.getPager() != null) {
                            mGear360Gallery.getPager().setCurrentItem(0);
                        }
                        else {
                            Trace.d(TAG, "getPager(): mGalleryPager is null");
                        }
                    }
                    else {
                        Trace.d(TAG, "mGear360Gallery is null");
                    }
                    mIsFromRVF = true;
                    isFromQuickViewRVF = true;
                    Trace.d(TAG, "mIsFromRVF = true");
                }
                // A null last-shot URL means RVF was left without a shot. An active VR item closes
                // back to VR; otherwise the camera is moved to ML mode.
                if (lastUrl == null) {
                    Trace.d(TAG, "last shot url from RVF is NULL : ");
                    mAlbum.setVisibility(View.GONE);
                    showActionBar(getResources().getString(R.string.DREAM_GEAR_360_APP_TMBODY));

                    findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
                    mIsRVFCallingStateInitiated = true;
                    if (SamsungVrLauncherActivity.getInstance() != null
                            && SamsungVrLauncherActivity.getInstance().VRItem != 0) {
                        // VR item 1 broadcasts CAPTURE_END with EXIT=BACK before closing. Any
                        // other nonzero item closes without sending it.
                        if (SamsungVrLauncherActivity.getInstance().VRItem == 1) {
                            Trace.d(CMConstants.TAG_VR, "==> IR, Back key pressed from RVF, Closing to VR");
                            Intent stopReceiver = new Intent();
                            stopReceiver
                                    .setAction("com.samsung.android.video360.intent.CAPTURE_END");
                            stopReceiver.putExtra("EXIT", "BACK");
                            sendBroadcast(stopReceiver);

                            closeToVR();

                        } else {
                            Trace.d(CMConstants.TAG_VR, "==> IR, Back key pressed from LVB, closing to VR");
                            Trace.d(CMConstants.TAG_VR, "==> IR, No need to send intent action, it's already sent from LiveBroadcast.class");
                            closeToVR();
                        }
                    } else if (RootActivityFinder.getInstance().isChangeToMLSuccessful()) {
                        Trace.d(TAG, "startML, Mode is connected. changeToML sent already. call device configuration");
                        doDeviceConfiguration();
                    } else {
                        Trace.d(TAG, "startML, Mode is connected. Send changeToML.....");
                        if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                            doAction(61, "changeToML");
                        } else {
                            doAction(1, "changeToML");
                        }
                    }
                } else if (lastUrl.equals("") || lastUrl.equalsIgnoreCase("NA")
                        || lastUrl.equalsIgnoreCase("null")) {
                    Trace.d(TAG, "last shot url from RVF is NOT USABLE : " + lastUrl);
                    mAlbum.setVisibility(View.GONE);
                    showActionBar(getResources().getString(R.string.DREAM_GALLERY_TMBODY));

                    findViewById(R.id.blank_view_bg).setVisibility(View.GONE);

                    if (selectedTab == Tab.TAB_PHONE) {
                        if (mGallery != null) {
                            mGallery.setState(GalleryFragment.State.NORMAL);
                        }
                        selectPhoneTab();
                    } else {
                        if (mGear360Gallery != null) {
                            mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                        }
                        selectGearTab();
                    }

                    if (RootActivityFinder.getInstance().isChangeToMLSuccessful()) {
                        Trace.d(TAG, "startML, Mode is connected. changeToML sent already. call device configuration");
                        doDeviceConfiguration();
                    } else {
                        // The progress dialog appears only when database items are not loaded yet,
                        // so the list is not shown half-filled while ML data loads.
                        if (!DatabaseManager.IsDatabaseItemLoaded()) {
                            Trace.d("Dialog show until Browse ML Data and Loader Bitmap Viewer Task completed...");
                            onShowDialog();
                        }
                        Trace.d(TAG, "startML, Mode is connected. Send changeToML.....");
                        if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                            doAction(61, "changeToML");
                        } else {
                            doAction(1, "changeToML");
                        }
                    }
                } else {
                    selectGearTab();
                    Trace.d(TAG, "last shot url from RVF : " + lastUrl);
                    mIsRVFLastActivity = true;
                    Trace.d(TAG, "mIsRVFLastActivity Changing: true");
                    setIsImageViewMode(true);

                    setLastShotURL(lastUrl);

                    // The show/hide animation is switched off first so the bar disappears without
                    // a transition.
                    final ActionBar bar = getActionBar();
                    if (bar != null && bar.isShowing()) {
                        disableShowHideAnimation(getActionBar());
                        getActionBar().hide();
                        Trace.d(TAG, "getActionBar().hide() in checkForGallery()");
                    }

                    ll_top_panel.setVisibility(View.GONE);
                    ll_bottom_panel.setVisibility(View.GONE);

                    Trace.d(TAG, "onNewIntent, mIsGearDBDeleteToSwitch: " + mIsGearDBDeleteToSwitch);
                    // Unless this switch came from a Gear database delete, the last URL is held
                    // back until the move to ML completes.
                    if (!mIsGearDBDeleteToSwitch) {
                        mDontShowLastURLBeforeTransitionToML = true;
                    }

                    if (mGear360Gallery != null) {
                        mGear360Gallery.setState(GalleryFragment.State.IMAGE_VIEWER);
                    }
                    if (mGallery != null) {
                        mGallery.setState(GalleryFragment.State.IMAGE_VIEWER);
                    }


                    // The extra is compared to "TRUE" ignoring case. The flag is only ever set
                    // here, never cleared.
                    if (intent.getStringExtra("VR_TO_RVF_TO_IMAGE_VIEWER") != null &&
                            intent.getStringExtra("VR_TO_RVF_TO_IMAGE_VIEWER").equalsIgnoreCase("TRUE")) {
                        mIsVRtoRVFtoIV = true;
                        Trace.d(CMConstants.TAG_VR, "==> IR : mIsVRtoRVFtoIV = true");
                    }
                    if (RootActivityFinder.getInstance().isChangeToMLSuccessful()) {
                        Trace.d(TAG, "startML, Mode is connected. changeToML sent already. call device configuration");
                        doDeviceConfiguration();
                    } else {
                        if (!DatabaseManager.IsDatabaseItemLoaded()) {
                            Trace.d("Dialog show until Browse ML Data and Loader Bitmap Viewer Task completed...");
                            onShowDialog();
                        }
                        Trace.d(TAG, "startML, Mode is connected. Send changeToML.....");
                        if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                            doAction(61, "changeToML");
                        } else {
                            doAction(1, "changeToML");
                        }
                    }
                }
                mChangeToML = false;
            }
        } else {
            // Without UPnP, RVF can still ask for this gallery with "YES". An active VR item
            // closes to VR; otherwise both galleries reset and the phone tab opens.
            String requestMessage = intent.getStringExtra("IsRVFRequestForAppgallery");
            if (requestMessage != null &&
                    requestMessage.equalsIgnoreCase("YES")) {

                if (SamsungVrLauncherActivity.getInstance() != null
                        && SamsungVrLauncherActivity.getInstance().VRItem != 0) {
                    if (SamsungVrLauncherActivity.getInstance().VRItem == 1) {
                        Trace.d(CMConstants.TAG_VR, "==> IR, Back key pressed from RVF, Closing to VR");
                        Intent stopReceiver = new Intent();
                        stopReceiver.setAction("com.samsung.android.video360.intent.CAPTURE_END");
                        stopReceiver.putExtra("EXIT", "BACK");
                        sendBroadcast(stopReceiver);

                        closeToVR();

                    } else {
                        Trace.d(CMConstants.TAG_VR, "==> IR, Back key pressed from LVB, closing to VR");
                        Trace.d(CMConstants.TAG_VR, "==> IR, No need to send intent action, it's already sent from LiveBroadcast.class");
                        closeToVR();
                    }
                } else {
                    findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
                    showActionBar(getResources().getString(R.string.DREAM_GALLERY_TMBODY));
                    mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                    mGallery.setState(GalleryFragment.State.NORMAL);
                    selectPhoneTab();
                }
            }
            // The rebuild runs whenever SAP is installed, whether or not the RVF request above was
            // present.
            if (isSAPInstalled()) {
                activityRebuild(intent);
            }
        }
    }

    /**
     * Static, so the value is shared across instances. It is cleared in onStop.
     */
    private static boolean isAppGalleryAlive = false;
    /**
     * Static, so it outlives this activity instance. It records which tab the camera view was
     * opened from.
     */
    private static BackState rvfCallingState;
    private boolean isDetailsSaveLocationbuttonPressed;
    private boolean isEditeing;

    @Override
    protected void onResume() {
        super.onResume();

        Trace.d(TAG, "onResume bengin");

        Trace.d(TAG, "==> onResume  mIsCapturedActivityOnPause: " + mIsCapturedActivityOnPause + " mIsActivityOnPause: " + mIsActivityOnPause);

        // The content observer only lives while paused. It is dropped here whether or not it
        // reported a change.
        if (mIsActivityOnPause) {
            if (mFileChangeObserver != null) {
                getContentResolver().unregisterContentObserver(mFileChangeObserver);
                mFileChangeObserver = null;
            }

            // A change back from the Gear tab clears the pending file change, so the phone gallery
            // is not requeried for it.
            if (mFromChangeMLToResume) {
                Trace.d(TAG, "Reset mFileChanged");
                mFileChanged = false;
            }
        }

        if (mPathFileObserver != null) {
            mPathFileObserver.stopWatching();
            mPathFileObserver = null;
        }

        boolean isDismissUI = false;
        boolean isGearQueried = false;
        // Starts true when nothing changed on disk, so "no requery needed" counts as already
        // queried; it is also set true below wherever the phone gallery is actually requeried.
        boolean isPhoneQueried = !mFileChanged;

        if (mIsRVFCallingStateInitiated) {
            mGear360Gallery.setState(GalleryFragment.State.NORMAL);
            mGallery.setState(GalleryFragment.State.NORMAL);

            // PHONE selects the phone tab; any other value, including null, selects the Gear tab.
            if (rvfCallingState == BackState.PHONE) {
                selectPhoneTab();
            } else {
                selectGearTab();
            }
        }

        // Capture paused without the activity pausing, so the shutter-start flag is cleared here
        // as well as in RootActivityFinder.
        if (mIsCapturedActivityOnPause) {
            if (!mIsActivityOnPause) {
                isMLShutterStart = false;
                RootActivityFinder.getInstance().setMLShutterStart(false);
            }

            mGear360Gallery.enableSGViewUpdate(false);//disable first SGView update as next update will occur

            if (upnpController.isConnected()) {
                mGear360Gallery.setQuery(getMLQuery());
            }

            if (!mIsRVFLastActivity) { //update UI only if RVF is not used
                mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                mGallery.setState(GalleryFragment.State.NORMAL);
                selectPhoneTab();
                updateSGView();
            }

            // Marks the Gear gallery as already requeried, so the player-delete branch further
            // down does not send a second getMLQuery on the same resume.
            isGearQueried = true;
            isChangeToMLCalled = false;
            isGearActionNotificationClicked = false;
        }

        // Neither the RVF return nor the capture path picked a tab, so the layout is restored from
        // the saved index.
        if (!mIsRVFCallingStateInitiated && !mIsCapturedActivityOnPause) {
            setLayoutIndex();
        }

        Trace.d(Trace.Tag.HYBRID_VR, "initialize at onResume()");
        HybridVrDisplayInfo.init(); // Gear VR video display information to Gear VR.

        if (mIsActivityOnPause && !isDismissUI) {
            if (mFileChanged) {
                if (mGallery != null && mGallery.getState() == GalleryFragment.State.MULTI_SELECT) {
                    dismissDeletedFileUI();
                    dismissDeleteDialog();

                }
            }

        }

        // The save popup (DIALOG_ID_DETAILS_SAVE) is removed when the font scale differs from the one
        // ActionCamApp recorded, so it is not left showing at the old scale.
        if (ActionCamApp.currentFontScale != getResources().getConfiguration().fontScale &&
                ActionCamApp.isPopupSaveDialogOpen) {
            ActionCamApp.isPopupSaveDialogOpen = false;
            removeDialog(DIALOG_ID_DETAILS_SAVE);
        }

        if (mGear360Gallery != null && mGear360Gallery.isCopyTaskRun()) {
            Trace.d(TAG, "==> A : Copy task is running, will not shown any widget ...");
        } else {
            Trace.d(TAG, "==> A : Copy task is not running, will show widget ...");
        }

        Trace.d("resume", "Resumed " + ActionCamApp.isDetailEditTextListenerOn);
        Trace.d(TAG, "onResume() " + isEditeing);
        Trace.d(TAG, "onResume(), AppGallery, mPlayerEntry, mgk===> " + mPlayerEntry);

        // Any open 360 video player is finished when the gallery comes back.
        if (VideoPlayer360Activity.getInstance() != null) {
            VideoPlayer360Activity.getInstance().finish();
        }

        isDetailsSaveLocationbuttonPressed = false;
        mIsLocationRemove = false;

        Trace.d(TAG, "==> A : Copy task is not running, will show widget ...");

        if (GlobeHomeActivity.getInstance() != null) {
            GlobeHomeActivity.getInstance().showGearActionNotificationManger();
        }


        setCurrentRotation();
        CheckLastInput.getInstance().resetLastInputCheck();

        // The mDNIe mode follows the visible gallery: camera mode while its image viewer is open,
        // UI mode otherwise.
        if (selectedTab == Tab.TAB_PHONE) {
            if (mGallery != null && mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
                StatusBarUtil.showNavigationBar(mActivity);
                StatusBarUtil.hideStatusBar(mActivity);
                if (mMdnieManagerWrapper != null) {
                    Trace.d(TAG, "==> : mMdnieManager setting value 4 for camera mode ");
                    mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_CAMERA);
                } else {
                    Trace.d(TAG, "==> : mMdnieManager : null");
                }
            } else {
                if (mMdnieManagerWrapper != null) {
                    Trace.d(TAG, "==> : mMdnieManager setting value 0 for ui mode setting ");
                    mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_UI);
                } else {
                    Trace.d(TAG, "==> : mMdnieManager : null");
                }
            }
        } else {
            if (mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
                StatusBarUtil.showNavigationBar(mActivity);
                StatusBarUtil.hideStatusBar(mActivity);
                if (mMdnieManagerWrapper != null) {
                    Trace.d(TAG, "==> : mMdnieManager setting value 4 for camera mode ");
                    mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_CAMERA);
                } else {
                    Trace.e(TAG, "==> : mMdnieManager : null");
                }
            } else {
                if (mMdnieManagerWrapper != null) {
                    Trace.d(TAG, "==> : mMdnieManager setting value 0 for ui mode setting ");
                    mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_UI);
                } else {
                    Trace.e(TAG, "==> : mMdnieManager : null");
                }
            }
        }

        if (detailsDialog != null && (detailsDialog.isShowing())) {
            GalleryFragment.isDetailsDialogAlive = true;
            setLayoutDetailsDialog();

            if (editTitle != null) {
                if (editTitle.getVisibility() == View.VISIBLE) {
                    if (editTitle.isCursorVisible() && editTitle.hasFocus()) {
                        if (ActionCamApp.isDetailEditTextListenerOn) {
                            // The keyboard request is delayed 100 ms so that it runs after the
                            // resumed window is back in place, not during onResume.
                            editTitle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.showSoftInput(editTitle, InputMethodManager.SHOW_IMPLICIT);
                                }
                            }, 100);
                        }
                    }
                }
            }

        }

        CheckLastInput.getInstance().resetLastInputCheck();
        isAppGalleryAlive = true;
        // The thumbnail directory is deleted on every resume.
        FileManager.deleteThumbnailDirectory();

        // While the phone image viewer is open, the Gear gallery's first update is turned off.
        if (selectedTab == Tab.TAB_PHONE && mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
            Trace.d(TAG, "On resume :  enableFirstUpdate(false) ...");
            mGear360Gallery.enableFirstUpdate(false);
        }

        // The phone gallery is requeried and brought to front only when no stitch, VDIS,
        // multi-select, expanded view, details dialog, RVF shot, player return or settings return
        // is pending.
        if (selectedTab == com.samsung.android.gear360manager.app.Tab.TAB_PHONE) {
            if (mGallery != null && !mGallery.isStitchProcessing && !mGallery.isVDISProcessing && mGallery.getState() != GalleryFragment.State.MULTI_SELECT
                    && !mGallery.isExpandImageViewPress && !GalleryFragment.isDetailsDialogAlive
                    && mLastShotURLFromRVF == null && !(mIsPlayerPreviousActvity == true && GlobeHomeActivity.getInstance() != null)
                    && !Utils.mIsGallerySettingsActivity) {
                if (mFileChanged) {
                    Trace.d(TAG, "On resume :  Main  getQTQuery ...");
                    RootActivityFinder.getInstance().setItemsForPhone(null);
                    isPhoneQueried = true;
                    mGallery.setQuery(getQTQuery());
                }
                Utils.showFragment(this, mGallery);
                Utils.hideFragment(this, mGear360Gallery);
            }

        }
        setBackground(false);

        changeConnectionStatus();

        findViewById(R.id.ll_share_click).setClickable(true);

        shareOptionDialogRemoveCall();

        // The notification flag is consumed once: both galleries go back to NORMAL and the Gear
        // tab switches to the phone tab. A failure here is only logged.
        if (IS_ACTION_ML_NOTI_CLICKED) {
            IS_ACTION_ML_NOTI_CLICKED = false;
            try {
                if (mGallery != null) {
                    mGallery.setState(GalleryFragment.State.NORMAL);
                }
                if (mGear360Gallery != null) {
                    mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                }
                if (selectedTab == com.samsung.android.gear360manager.app.Tab.TAB_ACTIONCAM) {
                    selectPhoneTab();
                }
            } catch (Exception e) {
                Trace.d(TAG, "Exception in IS_ACTION_ML_NOTI_CLICKED");
            }
        }

        // While the app is still preparing, the BT check is retried through message 204 after 500
        // ms instead of connecting now.
        if (appPreparing()) {
            mBTServiceCheckHandler.sendEmptyMessageDelayed(204, 500);
        } else {
            // The flag is static and cleared before connecting, so auto-connect runs at most once
            // while the class stays loaded. It never runs after the user pressed disconnect.
            if (mBT_AUTO_CONNECT && null != BTService.getInstance() && !BTService.IS_BT_SAP_CONNECTED && !CMSharedPreferenceUtil.getBool(mContext,
                    "DISCONNECT_BUTTON_PRESS", false)) {
                mBT_AUTO_CONNECT = false;
                startBackgroundConnection();
            }
        }

        // Only btnTrimEvent is cleared here. The player and capture flags keep their values past
        // this resume.
        if (btnTrimEvent || btnCaputreEvent ||
                VideoPlayer360Activity.mIsRecordSuccessful ||
                VideoPlayer360Activity.mIsDeletedFromPlayer ||
                ImagePlayer360Activity.mIsImagePlayerScreenCaptured) {

            btnTrimEvent = false;

            if (mFileChanged) {
                RootActivityFinder.getInstance().setItemsForPhone(null);
                isPhoneQueried = true;
                Trace.d(TAG, "On resume :  Sub main getQTQuery ...");
                mGallery.setQuery(getQTQuery());
            }
            // Skipped when the capture path has already requeried the Gear gallery during this
            // resume.
            if (VideoPlayer360Activity.mIsDeletedFromPlayer && !isGearQueried) {
                if (selectedTab == Tab.TAB_ACTIONCAM) {
                    {
                        Trace.d(TAG, "On resume : getMLQuery for Delete from VideoPlayer360Activity.mIsDeletedFromPlayer :" + VideoPlayer360Activity.mIsDeletedFromPlayer);
                        mGear360Gallery.setQuery(getMLQuery());
                    }
                } else {
                    Trace.d(TAG, "On resume : getQTQuery for Delete from VideoPlayer360Activity.mIsDeletedFromPlayer :" + VideoPlayer360Activity.mIsDeletedFromPlayer);
                    mGallery.setQuery(getQTQuery());
                }
            }

        }

        if (isPhoneQueried && mGallery.isExpandImageViewPress) {
            mIsPhoneIsQueried = true;
        }

        if ((selectedTab == com.samsung.android.gear360manager.app.Tab.TAB_PHONE && mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER ||
                selectedTab == com.samsung.android.gear360manager.app.Tab.TAB_ACTIONCAM && mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER) && panelVisibility) {

            Trace.d(TAG, "On resume :  show panel if panelVisibility is true .. ");
            if (ll_bottom_panel.getVisibility() == View.GONE) {
                ll_bottom_panel.setVisibility(View.VISIBLE);
            }

            if (ll_top_panel.getVisibility() == View.GONE) {
                ll_top_panel.setVisibility(View.VISIBLE);
            }
        }

        // On return from the TV share chooser, multi-select is left and select-all is cleared.
        if (mGallery.getState() == GalleryFragment.State.MULTI_SELECT && mIsActivityOnPause && isTvSharePressed && isChosenComponent) {
            mIsSelectAllItems = false;
            mGallery.setState(GalleryFragment.State.NORMAL);
        }

        {
            Trace.d(TAG, " mIsRVFLastActivity : " + mIsRVFLastActivity
                    + " isPlayerPreviousActvity: " + mIsPlayerPreviousActvity);

        }

        // Everything from here down consumes the per-resume flags. They must stay below every
        // check that reads them, or the file-change and return-from-capture paths above would
        // never fire.
        mLastShotURLFromRVF = null;
        mIsPlayerPreviousActvity = false;

        applyShowButtonShape();
        mIsActivityOnPause = false;

        Utils.mIsGallerySettingsActivity = false;
        isTvSharePressed = false;
        isImageShareIntentCall = false;
        isChosenComponent = false;
        // Clearing this here means a file change seen while paused triggers at most one phone
        // requery, on this resume only.
        mFileChanged = false;
        mFromChangeMLToResume = false;
        mIsCapturedActivityOnPause = false;
        mIsRVFCallingStateInitiated = false;
        mIsBackToRvfActivity = false;
        String tabName = "MyPhone";
        if (selectedTab == Tab.TAB_ACTIONCAM) {
            tabName = "Gear360";
        }
        GsimManager.getInst().process(GsimFeatureId.Feature_Gallery_tab_THUMBNAIL_VIEW, tabName, mContext);
        Trace.d(TAG, "mIsRequestingPermission : " + mIsRequestingPermission);
        //Dismiss protocol for BT & CM
        if (mIsRequestingPermission) {
            if (!BTService.IS_BT_SAP_CONNECTED) {
                if (BTService.getInstance() != null) {
                    Trace.d(TAG, " 1. sendDismissProtocol BTService connectCanceled");
                    BTService.getInstance().connectCanceled(false);
                }
            } else {
                if (BTService.getInstance() != null) {
                    Trace.d(TAG, "2. BTService sendDismissProtocol");
                    BTService.getInstance().sendDismissProtocol();
                }
            }
            if (CMService.getInstance() != null && !CMService.IS_MODE_CONNECTED) {
                Trace.d(TAG, " 3. sendDismissProtocol CMService connectCanceled");
                CMService.getInstance().connectCanceled();
            }
            mIsRequestingPermission = false;
        }

        // The user may have changed permissions in system settings while away. The stale dialog is
        // closed and the same check is rerun, picked by the request code it was opened for.
        if (mAllowPermissionDialog != null && mAllowPermissionDialog.isShowing()) {
            Trace.d(TAG, "Update AllowPermissions Dialog");
            mAllowPermissionDialog.dismiss();
            switch (mRequestPermissionCode) {
                case 202:
                    checkRVFPermission();
                    break;
                case 203:
                    checkPhoneTabPermission();
                    break;
                case 204:
                    checkGearTabPermission();
                    break;
                case 31420:
                    checkLocationPermission();
                    break;
            }
        }
        Trace.d(TAG, "onResume finish");
    }

    /**
     * With location granted, the my-location layer is turned off on AMap under the China config
     * and on GoogleMap otherwise. Both branches check locationManager, not the map.
     */
    private void checkLocationPermission() {
        Trace.d(TAG, "checkLocationPermission");
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {

            if (com.samsung.android.gear360manager.app.pullservice.Const.Config.COUNTRY_CODE_CHINA) {
                if (locationManager != null)
                    aMap.setMyLocationEnabled(false);
            } else if (locationManager != null) {
                googleMap.setMyLocationEnabled(false);
            }
        } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.ACCESS_FINE_LOCATION)) {
                mRequestPermissionCode = 31420;
                ArrayList<String> permissions = new ArrayList<>();
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                mAllowPermissionDialog = new AllowPermissionDialog(this, "Set map", permissions, this);
                mAllowPermissionDialog.show();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    31420);
        }
    }

    /**
     * Builds the list of denied permissions that get no rationale. If any exist, only those go to
     * the app dialog; otherwise the whole list is requested, and already granted entries are
     * granted again without a prompt.
     */
    private void checkPhoneTabPermission() {
        Trace.d(TAG, "checkPhoneTabPermission");
        boolean isPermitted = true;
        ArrayList<String> neverAskDeniedPermissions = new ArrayList<>();
        for (String permission : PHONE_TAB_PERMISSION_LIST) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                isPermitted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    neverAskDeniedPermissions.add(permission);
                }
            }
        }
        if (!isPermitted) {
            if (neverAskDeniedPermissions.size() > 0) {
                mRequestPermissionCode = 203;
                mAllowPermissionDialog = new AllowPermissionDialog(this, null,
                        neverAskDeniedPermissions, this);
                mAllowPermissionDialog.show();
            } else {
                ActivityCompat.requestPermissions(this, PHONE_TAB_PERMISSION_LIST, 203);
            }
        } else {
            // All permissions are granted, so the phone gallery is queried before the tab is
            // selected.
            mGallery.setQuery(getQTQuery());
            onSelectPhoneTab();
        }
    }

    /**
     * Returns true only if every permission is granted; an empty array returns true.
     */
    private boolean isGrantRequiredPermission(String[] requiredPermissions) {
        for (String permission : requiredPermissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Tab to return to after RVF; see the check near the start of onResume.
     */
    public enum BackState {
        PHONE, GLOBE
    }

    private TextView OKButton;
    private TextView CancelButton;

    /**
     * Moves the viewer pager past items added while a player was open. Example: two captures and
     * one trim give an offset of 3, so the pager moves from item 5 to item 8.
     */
    private void setImageViewerToCurrentPosition() {
        int currentPagerIndex = 0;


        if (btnCaputreEvent) {
            currentPagerIndex += mCaptureCount;
        }

        if (btnTrimEvent) {
            currentPagerIndex += mTrimCountPlayer;
        }

        if (selectedTab == Tab.TAB_PHONE) {
            if (ImagePlayer360Activity.mIsImagePlayerScreenCaptured && mGallery.isCurrentTimeGreaterItemTime()) {
                currentPagerIndex += ImagePlayer360Activity.mImagePlayerScreenCapturedCount;
            }
        }

        if (VideoPlayer360Activity.mIsRecordSuccessful) {
            currentPagerIndex += VideoPlayer360Activity.mVideoRecordCount;
        }

        // These counts are zeroed on every call, even when no flag below is set, so an old count
        // never adds to a later offset.
        mTrimCountPlayer = 0;
        mCaptureCount = 0;
        ImagePlayer360Activity.mImagePlayerScreenCapturedCount = 0;
        VideoPlayer360Activity.mVideoRecordCount = 0;

        // mIsDeletedFromPlayer adds nothing to the offset but still forces the list check and
        // pager refresh. The flags are cleared before the try block, so they end up reset even if
        // an exception is thrown below.
        if (btnCaputreEvent || btnTrimEvent || VideoPlayer360Activity.mIsRecordSuccessful || VideoPlayer360Activity.mIsDeletedFromPlayer
                || ImagePlayer360Activity.mIsImagePlayerScreenCaptured) {
            //reset for future capture
            btnCaputreEvent = false;
            btnTrimEvent = false;
            VideoPlayer360Activity.mIsRecordSuccessful = false;
            VideoPlayer360Activity.mIsDeletedFromPlayer = false;
            ImagePlayer360Activity.mIsImagePlayerScreenCaptured = false;

            try {
                // On the phone tab an empty list closes the deleted-file UI instead of moving the
                // pager. On other tabs nothing happens.
                if (mGallery.mListViewDecor.getItemsCount() <= 0) {
                    if (selectedTab == Tab.TAB_PHONE) {
                        Trace.d(TAG, "==> onQueryCompleted No file in list....so back to Home");
                        dismissDeletedFileUI();
                        return;
                    }
                } else {
                    if (selectedTab == Tab.TAB_PHONE) {
                        Trace.d(TAG, "==>onQueryCompleted Pager current item no: " + mGallery.getPager().getCurrentItem()
                                + currentPagerIndex);
                        // Jumps without smooth scrolling, then reloads details for the media now
                        // shown.
                        mGallery.getPager().setCurrentItem(mGallery.getPager().getCurrentItem() + currentPagerIndex, false);

                        DatabaseMedia media = mGallery.getCurrentMediaOnImageViewer();
                        setMediaInformation(media);
                    }
                }
            } catch (Exception e) {
                Trace.d(TAG, "==> onQueryCompleted exception error: " + e.getMessage());
            }
        }
    }

    /**
     * Checks whether to enable/disable orientation listener
     */
    private void enableOrDisableOrientationListener() {
        // Does nothing until the listener has been created.
        if (mOrientationListener != null) {
            if (mOrientationListener.canDetectOrientation()) {
                Trace.d(Trace.Tag.ML, "enableOrDisableOrientationListener() -- orientation enabled");
                mOrientationListener.enable();
            } else {
                mOrientationListener.disable();
                Trace.d(Trace.Tag.ML, "enableOrDisableOrientationListener() -- can not detect orientation");
            }
        }
    }

    /**
     * Saves both galleries' layout indexes under separate keys. setLayoutIndex reads them back.
     */
    private void putLayoutIndex() {
        if (mGallery.mListViewDecor != null) {
            Trace.d(TAG, "==> Set Last Layout index : " + mGallery.mListViewDecor.getLayoutIndex());
        }

        if (mGear360Gallery.mListViewDecor != null) {
            CMSharedPreferenceUtil.put(getApplicationContext(), "DEVICE_DEFAULT_LAYOUT_INDEX_OF_360",
                    mGear360Gallery.mListViewDecor.getLayoutIndex());
        }
        if (mGallery.mListViewDecor != null) {
            CMSharedPreferenceUtil.put(getApplicationContext(), "DEVICE_DEFAULT_LAYOUT_INDEX",
                    mGallery.mListViewDecor.getLayoutIndex());
        }
    }

    /**
     * Uses layout index 1 when nothing has been stored yet.
     */
    private void setLayoutIndex() {
        if (mGear360Gallery != null)
            mGear360Gallery.mListViewDecor.setLayoutIndex(CMSharedPreferenceUtil.getInteger(getApplicationContext(),
                    "DEVICE_DEFAULT_LAYOUT_INDEX_OF_360", 1));

        if (mGallery != null)
            mGallery.mListViewDecor.setLayoutIndex(CMSharedPreferenceUtil.getInteger(getApplicationContext(),
                    "DEVICE_DEFAULT_LAYOUT_INDEX", 1));
    }

    /**
     * OK and Cancel always get the button shape. The share and details dialog buttons get it only
     * once those dialogs exist.
     */
    private void applyShowButtonShape() {
        AddShowButtonShape.getInstance().addToTextView(OKButton,
                this.getDrawable(R.drawable.selector_dialog_button_acm),
                this.getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
        AddShowButtonShape.getInstance().addToTextView(CancelButton,
                this.getDrawable(R.drawable.selector_dialog_button_acm),
                this.getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
        if (mVideoShareDialog != null) {
            AddShowButtonShape.getInstance().addToTextView((TextView) mVideoShareDialog.findViewById(R.id.btn_cancel),
                    getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm),
                    getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
        }
        if (detailsDialog != null) {
            AddShowButtonShape.getInstance().addToRelativeLayout((RelativeLayout) detailsDialog.findViewById(R.id.btn_back),
                    getApplicationContext().getDrawable(R.drawable.ripple_effect_black),
                    getApplicationContext().getDrawable(R.drawable.ripple_effect_black_with_sbs));
            AddShowButtonShape.getInstance().addToLinearLayout((LinearLayout) detailsDialog.findViewById(R.id.ll_btn_edit),
                    getApplicationContext().getDrawable(R.drawable.ripple_effect_black),
                    getApplicationContext().getDrawable(R.drawable.ripple_effect_black_with_sbs));
        }
    }

    @Override
    protected void onStop() {
        // Cleared first, so the static flag is false even if the task lookup below throws.
        isAppGalleryAlive = false;

        Trace.d(TAG, "==> A : On Stop in App Gallery is called");

        // The task lookup only feeds the logs. Catching every exception keeps super.onStop()
        // reached on every path.
        try {
            final ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            final List<ActivityManager.RunningTaskInfo> mAppRunningTasksList = mActivityManager.getRunningTasks(1);

            Trace.d(TAG, "==> A : On Stop in Top Process Name : " + mAppRunningTasksList.get(0).topActivity.getClassName());
            Trace.d(TAG, "==> A : On Stop in This Activity name : " + AppGalleryActivity.class.getCanonicalName());
        } catch (Exception ex) {
            Trace.e(TAG, "==> A : OnStop Exception occur :" + ex.getMessage());
        }
        super.onStop();
    }


    /**
     * Decides whether a shutter request from the mobile link may go ahead. The order matters:
     * running browse, thumbnail, copy and delete work are checked first, so they refuse the
     * request even when a gallery is also out of NORMAL state.
     */
    private boolean isAppGiveAccessForMLShutter() {
        Trace.d(TAG, "==> A : ML Shutter : Inside isAnyThumbnailDownloadProcessRunning ...");
        if ((BrowseTask != null && BrowseTask.getStatus() == AsyncTask.Status.RUNNING)) {

            Trace.d(TAG, "==> A : ML Shutter : Browse is running ....");

            return false;
        } else if (mGear360Gallery != null && mGear360Gallery.isAnyThumbnailDownloadRunning()) {

            Trace.d(TAG, "==> A : ML Shutter : In mGear360Gallery : There is some thumbnail download process is running : Please wait ...");
            return false;
        } else if (mGear360Gallery != null && mGear360Gallery.isCopyTaskRun()) {
            Trace.d(TAG, "==> A : ML Shutter : In mGear360Gallery : There is some Item Download is running : Please wait ...");
            return false;
        } else if (mGear360Gallery != null && mGear360Gallery.isDeleteGearAsyncTaskRunning()) {
            Trace.d(TAG, "==> A : ML Shutter : In mGear360Gallery : There is some Delete Operation is running : Please wait ...");
            return false;
        } else if ((mGear360Gallery != null && mGear360Gallery.getState() != GalleryFragment.State.NORMAL) || (mGallery != null && mGallery.getState() != GalleryFragment.State.NORMAL)) {
            Trace.d(TAG, "==> A : Phone is in Lock mode, so No matter what state in Gallery : show action notification ...");
            moveToPhoneTabDuringSleep();
            return true;
        } else if (mGear360Gallery != null && mGear360Gallery.getState() != GalleryFragment.State.NORMAL) {
            Trace.d(TAG, "==> A : ML Shutter : In mGear360Gallery : Eigther Items are selected or Items are visible in Viewer Page : Please wait ... : Galley State : " + mGear360Gallery.getState());
            return false;
        } else if (mGallery != null && mGallery.getState() != GalleryFragment.State.NORMAL) {
            Trace.d(TAG, "==> A : ML Shutter : In mGallery : Eigther Items are selected or Items are visible in Viewer Page : Please wait ... : Galley State : " + mGallery.getState());
            return false;
        } else {
            //if Gear360Gallery Tab is shown and in that screen there is another type of work is running, which is ML shutter will block it, it should not proceed further
            try {

                final ActivityManager mActivityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                final List<ActivityManager.RunningTaskInfo> mAppRunningTasksList = mActivityManager.getRunningTasks(1);
                Trace.d(TAG, "==> A : ML Shutter : Top Process Name : " + mAppRunningTasksList.get(0).topActivity.getClassName());
                Trace.d(TAG, "==> A : ML Shutter : This Activity name : " + AppGalleryActivity.class.getCanonicalName());
                Trace.d(TAG, "==> A : ML Shutter : Change To ML is called or not : isChangeToMLCalled : " + isChangeToMLCalled);

                // Only the single top task is read. With isChangeToMLCalled set, another app in
                // front allows the shutter, while another screen of this app in front refuses it.
                if (!mAppRunningTasksList.get(0).topActivity.getClassName().contains("com.samsung.android.gear360manager") && isChangeToMLCalled) {
                    Trace.d(TAG, "==> A : ML Shutter : App is in Background. So ML Shutter must be proceed ...");
                    return true;
                } else if (!mAppRunningTasksList.get(0).topActivity.getClassName().equalsIgnoreCase(AppGalleryActivity.class.getCanonicalName()) && isChangeToMLCalled) {

                    Trace.d(TAG, "==> A : ML Shutter : Gear 360 tab is Selected && Other Work is ML is Running. So ML Shutter Should Not proceed ...");
                    return false;
                }
            } catch (Exception ex) {
                Trace.d(TAG, "==> A : ML Shutter : Error occur During Process Check : Ex : " + ex.getMessage());
            }

            Trace.d(TAG, "==> A : ML Shutter : No ML Shutter Blocking Operation is Runng ...");
            return true;
        }
    }

    /**
     * Players are stopped and the copy task is ended before the camera media rows are deleted and
     * the query is reset. Only after that is the tab switched and the open dialogs closed.
     */
    private void moveToPhoneTabDuringSleep() {
        Trace.d(TAG, "==> if Phone is in sleep state && ML Shutter or Lock Screen widget pressed, move to Phone tab");

        if (VideoPlayer360PreviewActivity.getInstance() != null) {
            Trace.d(TAG, "==> A : ML Preview is running, it will stop now..");
            VideoPlayer360PreviewActivity.getInstance().stopVideoPreview();
        }

        if (ImagePlayer360Activity.getInstance() != null) {
            Trace.d(TAG, "==> A : ML Player is running, it will stop now..");
            ImagePlayer360Activity.getInstance().stopVideoPlayer();
        }

        findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
        mGear360Gallery.copyTaskEndSafe();
        DatabaseManager.deleteForCameraMedia(mContext, null);

        mIsGearDBDeleteToSwitch = true;

        mGear360Gallery.setQuery(getMLQuery());
        // Leaving selection mode returns the camera gallery to NORMAL state.
        if (mGear360Gallery.mListViewDecor.isInSelectionMode()) {
            mGear360Gallery.setState(GalleryFragment.State.NORMAL);
        }
        if (selectedTab == Tab.TAB_ACTIONCAM) {
            selectPhoneTab();
        }

        try {
            if (detailsDialog != null && detailsDialog.isShowing()) {
                detailsDialog.dismiss();
                isDetailsPress = false;
            }
        } catch (Exception ex) {
            Trace.d(TAG, "==>> detailsDialog dismiss problem in onClose()");
        }


        try {
            if (mDialogList != null) {
                CustomDialog readingOnDialog = mDialogList.get(MsgBoxId.MSGBOX_READING_THE_CAMERA_FILE_INFORMATION);
                if (readingOnDialog != null && readingOnDialog.isShowing()) {
                    Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION");
                    removeDialog(MsgBoxId.MSGBOX_READING_THE_CAMERA_FILE_INFORMATION);
                }

                CustomDialog waitDialog = mDialogList.get(DIALOG_ID_WAIT_WIFI);
                if (waitDialog != null && waitDialog.isShowing()) {
                    waitDialog.dismiss();
                }
            }
        } catch (Exception ex) {
            Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION" + ex.getMessage());
        }
    }

    private ProgressDialog mProgressDialogForMLShutter;

    private void showMLShutterTouchDisableProgress() {
        Trace.d(TAG, "==> A : ML Shutter : showMLShutterTouchDisableProgress()...");
        // Showing a dialog on a finishing or destroyed activity fails, so in that case the request
        // is only logged. Any earlier dialog is dismissed first, so at most one is held.
        if (!isFinishing() && !isDestroyed()) {
            if (mProgressDialogForMLShutter != null) {
                mProgressDialogForMLShutter.dismiss();
                mProgressDialogForMLShutter = null;
            }
            // Passes a null title and message, then replaces the content view with the custom
            // progress layout.
            mProgressDialogForMLShutter = ProgressDialog.show(this, null, null);
            mProgressDialogForMLShutter.setContentView(R.layout.rvf_custom_progressbar);
        } else {
            Trace.d(TAG, "==> A : ML Shutter : AppGallery is No mode.. Sad But true.. ;) : So No Progress will shown...");
        }
    }

    /**
     * Can be called repeatedly because the field is nulled after dismiss. Errors from dismiss are
     * only logged.
     */
    private void hideMLShutterTouchDisableProgress() {
        Trace.d(TAG, "==> A : ML Shutter : hideMLShutterTouchDisableProgress()...");
        try {
            if (mProgressDialogForMLShutter != null) {
                mProgressDialogForMLShutter.dismiss();
                mProgressDialogForMLShutter = null;
            }
        } catch (Exception ex) {
            Trace.d(TAG, "==> A : ML Shutter : Hide Progressbar Error Occoured : Ex : " + ex.getMessage());
        }
    }

    private boolean isDetailsPress = false;

    /**
     * Reconnects to the stored last device with no timeout and no dialog. Nothing happens when no
     * address is stored, or when the Bluetooth adapter is missing or not on.
     */
    private void startBackgroundConnection() {
        Trace.d("startBackgroundConnection start");

        String lastConnectedGearName = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_NAME", "");
        String lastConnectedGearAddress = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");

        Trace.d(TAG, "startBackgroundConnection, entered.... lastConnected device: " + lastConnectedGearName);

        //check for last connected gear & connect to that gear, if it was connected.
        if (lastConnectedGearAddress != null && !lastConnectedGearAddress.isEmpty() && BTService.mBluetoothAdapter != null) {
            String deviceAddress;
            // Bonded devices come from the default adapter, while the on/off state is read from
            // BTService.mBluetoothAdapter.
            Set<BluetoothDevice> pairedDeviceset = BluetoothAdapter.getDefaultAdapter().getBondedDevices();

            if (pairedDeviceset != null) {

                if (BTService.mBluetoothAdapter.getState() == BluetoothAdapter.STATE_ON) {
                    // Loop through paired devices
                    for (BluetoothDevice dev : pairedDeviceset) {
                        if (dev != null) {
                            deviceAddress = dev.getAddress();

                            // Matching uses contains, so the stored string only needs to include
                            // the bonded address. Each matching device starts its own connection.
                            if (lastConnectedGearAddress.contains(deviceAddress)) {
                                // Start  BT connection
                                if (BTService.getInstance() != null) {
                                    BTService.getInstance().BTScanStop();
                                    BTService.getInstance().BTMConnectionStart(dev);
                                }
                            }
                        }
                    }
                }
            } else {
                Trace.d("BTService, onServiceDisconnected(), GEAR IS NOT PAIRED");
            }

        }

        Trace.d("startBackgroundConnection end");
    }

    /*
        To Connect Last Connected Gear
     */

    private void connectLastDevice() {
        // 208: BT connection time out message, sent after 20 seconds
        if (mBTServiceCheckHandler.hasMessages(208)) {
            // Removing the old message first keeps only one timeout pending, so each call restarts
            // the 20 s window instead of stacking timeouts.
            mBTServiceCheckHandler.removeMessages(208);
        }
        mBTServiceCheckHandler.sendEmptyMessageDelayed(208, 20000L);
        Trace.d(CMConstants.TAG_NAME_BT, "Remove old if exist and send new MSG_BT_CONNECTION_TIME_OUT ");

        String lastConnectedDeviceAddress = CMSharedPreferenceUtil.getString(mContext, "com.samsung.android.gear360manager.LAST_CONNECTED_DEVICE_ADDRESS", "");

        Trace.d(TAG, "connectLastDevice, entered.... lastConnected device: " + lastConnectedDeviceAddress);
        if (lastConnectedDeviceAddress != null && !lastConnectedDeviceAddress.isEmpty()) {
            if (BTService.mBluetoothAdapter != null) {
                BluetoothDevice device = BTService.mBluetoothAdapter.getRemoteDevice(lastConnectedDeviceAddress);

                Trace.d(TAG, "AppGalleryActivity, Try to find and connect to Device (address) = " + lastConnectedDeviceAddress);
                if (device != null) {
                    connectingGearName = device.getName();
                    BTService.getInstance().BTScanStop();
                    // Set before the start call, so the flag is already true when the connection
                    // begins.
                    BTService.BT_AUTO_CONNECTION = true;
                    BTService.getInstance().BTMConnectionStart(device);
                }
            } else {
                Trace.d(TAG, "AppGalleryActivity, mBluetoothAdapter is null");
            }

            CustomDialog dialog = mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT);
            // DIALOG_ID_WAIT_BT_C0NNECT is shown unless both the saved connected flag and the SAP link are true.
            // It is not shown again while already visible.
            if (!CMSharedPreferenceUtil.getBool(mContext, "BT_ALREADY_CONNECTED", false) || !BTService.IS_BT_SAP_CONNECTED) {
                if (dialog != null && dialog.isShowing()) {
                    Trace.d(TAG, "AppGalleryActivity, wait.isShowing() >> return");
                } else {
                    showDialog(DIALOG_ID_WAIT_BT_C0NNECT);
                }
            }
        } else {
            // With no stored address, the user is sent to the initial search screen.
            Trace.d(TAG, "AppGalleryActivity should not be present when there is no last connected device. ");
            gotoBTInitialSearchActivity();
        }
    }
    /**
     * Holds the last browse task, so a running one can be detected and not started twice.
     */
    private DoBrowse BrowseTask = null;
		  private BroadcastReceiver mDownloadBroadCastReceiver;
		  private BroadcastReceiver notiBroadcastReceiver;
		  private BroadcastReceiver mBroadcastReceiver;
		  public boolean isCompressingVideo = false;

		    public boolean isBackground() {
		      return mIsBackground;
		    }

		    private void setBackground(boolean isVisible) {
		      mIsBackground = isVisible;
		    }

		    private void registerDownloadBroadcastReceiver() {
		      IntentFilter filter = new IntentFilter();
		      filter.addAction("samsung.startDownload.forMediaPlayer");
		      LocalBroadcastManager.getInstance(this).registerReceiver(mDownloadBroadCastReceiver, filter);

		      super.onResume();
		    }

		    private void registerBroadcastReceiver() {
		      IntentFilter filter = new IntentFilter();
		      // On Samsung Wi-Fi Direct the connection change comes through the P2P action;
		      // otherwise it comes through the Wi-Fi network state action.
		      if (CMUtil.isSamsungWifiDirect(this)) {
		        Trace.d(TAG, "registerBroadcastReceiver, WIFI_P2P_CONNECTION_CHANGED_ACTION");
		        filter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
		      } else {
		        Trace.d(TAG, "registerBroadcastReceiver, NETWORK_STATE_CHANGED_ACTION");
		        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		      }

		      filter.addAction("ml_file_receive_phone_tab_update_gellery");
		      filter.addAction(Intent.ACTION_SCREEN_OFF);
		      filter.addAction(Intent.ACTION_SCREEN_ON);
		      filter.addAction(Intent.ACTION_USER_PRESENT);
		      // Not exported from API 33; below that only senders holding the app's signature
		      // permission (the app itself and the system) reach it.
		      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
		        registerReceiver(mBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		      } else {
		        registerReceiver(mBroadcastReceiver, filter, "com.samsung.android.gear360manager.permission.MSG_NOTIFY_SEND", null);
		      }
		    }

		    private void registerNotiBroadcastReceiver() {
		      IntentFilter nfilter = new IntentFilter();
		      nfilter.addAction("mobilelink_noti_cleared");
		      nfilter.addAction("mobilelink_noti_clicked");
		      nfilter.addAction("mobilelink_noti_progress_clicked");
		      nfilter.addAction("firmware.notification.Broadcast");
			  // Only senders holding the MSG_NOTIFY_SEND permission can reach
			  // notiBroadcastReceiver.
			  registerReceiver(notiBroadcastReceiver, nfilter, "com.samsung.android.gear360manager.permission.MSG_NOTIFY_SEND", null);
		    }

		    private void unregisterBroadcastReceiver() {
				// All five unregisters share one try, so an exception from one of them, such as a
				// receiver that was never registered, skips those after it.
				try {
					unregisterReceiver(mBroadcastReceiver);
					LocalBroadcastManager.getInstance(this).unregisterReceiver(mDownloadBroadCastReceiver);
					unregisterReceiver(mNetworkReceiver);
					unregisterReceiver(notiBroadcastReceiver);
					unregisterReceiverSDCardBroadcastReceiver();
				} catch (Exception e) {
					Trace.e(e);
				}
		    }

		    private void processProgressbar(int progress) {
		      progressbarPercent = progress;
		    }

		    /**
		     * notifySuccessedCount starts at -1 after notifyProgressbar and never passes
		     * mTotalRequestedFiles, so with 3 requested files the calls give 0, 1, 2, 3 and then
		     * stay at 3. Success or failure is judged only by whether the file exists on disk.
		     */
		    private void notifyCount(String filepath) {
		      mNotiClickedFilePath = filepath;
		      if (notifySuccessedCount < mTotalRequestedFiles) {
		        notifySuccessedCount++;
		      }
		      Trace.d(TAG, "Notification File receiving count notifySuccessedCount :  " + notifySuccessedCount + " isCompressingVideo = " + isCompressingVideo);

		      File f = new File(filepath);
		      if (f.exists() == false) {
		        failedCount++;
		      } else {
		        successedCount++;
		      }
		    }
		    private String totalNumber;

		    private void notifyProgressbar() {
		      // Starting at -1 lets the first notifyCount call land on 0.
		      notifySuccessedCount = -1;
		      progressbarPercent = 0;
		      mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		      isNotificationProgressRunning = true;

		      Intent notificationIntent = new Intent(this, AppGalleryActivity.class);
		      // CLEAR_TOP with SINGLE_TOP returns a tap to an existing instance through
		      // onNewIntent instead of stacking a new one.
		      notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		      // Request code 0 with FLAG_UPDATE_CURRENT means every call reuses and updates the
		      // same pending intent.
		      PendingIntent pending = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		      RemoteViews mContentview = getContentViewForNotiProgress();
		      mContentview.setImageViewResource(R.id.push_status_icon, R.drawable.stat_sys_download_anim0);
		      mContentview.setProgressBar(R.id.push_status_progress, 100, 0, false);

		      Calendar cal = Calendar.getInstance();
		      String currnetTime = DateUtils.formatDateTime(mContext, cal.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME);
		      mContentview.setTextViewText(R.id.tvDownloadStartTime, currnetTime);
		      noti.contentView = mContentview;
		      noti.contentIntent = pending;

		      // totalNumber is a field, so when there is no controller or no action 4, the value
		      // from the previous transfer is parsed again.
		      if (deviceController != null && deviceController.getAction(4) != null) {
		        totalNumber = deviceController.getAction(4).getArgumentValue("TotalNumber");
		      }

		      // An empty, missing or non-numeric TotalNumber gives 0 requested files.
		      if (totalNumber != null && !totalNumber.isEmpty()) {
		        try {
		          mTotalRequestedFiles = Integer.parseInt(totalNumber);
		        } catch (Exception e) {
		          mTotalRequestedFiles = 0;
		        }

		      } else {
		        mTotalRequestedFiles = 0;
		      }

		      failedCount = 0;
		      successedCount = 0;

		      notiThread = new Thread(new NotiThread()); // Create Notification update Thread
		      notiThread.start();

		      // The progress notification is posted only while the activity is in the background
		      // and was not opened from the image viewer. The update thread starts regardless.
		      if (isBackground() && !fromImageViewer) {
		        mNotificationManager.notify(5556, noti);
		      }

		    }

		    private void notifyProgressbarReset() {

		      Trace.d(TAG, "notifyProgressbarReset in");

		      boolean isOngoingProgressKilled = false; // Check which Notification was running whether On going or Completion
		      // Only a live update thread counts as a running transfer. It is interrupted and
		      // dropped, so a second reset finds none and posts no completed notification.
		      if (notiThread != null && notiThread.isAlive()) {
		        notiThread.interrupt();
		        notiThread = null;
		        isOngoingProgressKilled = true;
		        Trace.d(TAG, "notiThread.interrupt()");
		      }

		      Trace.d(TAG, "File receive Notificaton isCompressingVideo = " + isCompressingVideo);
		      // Nothing is reset on the phone tab. While a video is compressing, only the flag is
		      // cleared and notification 5556 stays up.
		      if (selectedTab != Tab.TAB_PHONE) {
		        if (isCompressingVideo) {
		          isCompressingVideo = false;

		        } else {

		          isNotificationProgressRunning = false;
		          Trace.d(Tag.ML, "Cancel notification with id = 5556");
		          mNotificationManager.cancel(5556);

		          String receivedFile = null;

		          Trace.d(TAG, "Notification File receiving count notifySuccessedCount :  " + notifySuccessedCount);
		          // The "and N more" form is used only when more than one file was requested and
		          // the capped count is positive. Otherwise only the file name is shown.
		          if (mTotalRequestedFiles > 1 && notifySuccessedCount > 0) {
		            receivedFile = String.format(getResources().getString(R.string.SS_PS_AND_PD_MORE_M_NUMBER), getRcvFileName(), notifySuccessedCount);
		          } else {
		            receivedFile = getRcvFileName();
		          }

		          // If previous notification state was running, then only set completed Previous State..
		          if (receivedFile != null && !receivedFile.isEmpty() && !mIsAppGoBackToHome && isOngoingProgressKilled) {

		            PendingIntent pendingContentIntent;

		            pendingContentIntent = notifyProgressbarDestroyHandler(mNotiClickedFilePath, true);

		            Intent deleteIntent = new Intent("mobilelink_noti_cleared");
		            PendingIntent pendingDeleteIntent = PendingIntent.getBroadcast(this, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		            Trace.d(TAG, "Notification File Receiving name = " + getRcvFileName());

		            RemoteViews contentView = getContentViewForNotiCompleted();
		            contentView.setImageViewResource(R.id.push_status_icon, R.drawable.stat_sys_download_anim0);
		            contentView.setProgressBar(R.id.push_status_progress, 100, 0, false);
		            notiCopyCompleted.contentView = contentView;
		            notiCopyCompleted.contentView.setTextViewText(R.id.push_file_names, receivedFile);

		            Calendar cal = Calendar.getInstance();
		            String currnetTime = DateUtils.formatDateTime(mContext, cal.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME);
		            notiCopyCompleted.contentView.setTextViewText(R.id.tvDownloadStartTime, currnetTime);
		            Trace.d(TAG, "notifyProgressbarReset mCountBuilder not  null");

		            // A pressed cancel counts as one more failed file before the status text is
		            // chosen.
		            if (isCancelButtonPressed) {
		              failedCount++;
		            }

		            // With 5 requested, 3 saved and 2 failed this picks the partial-failure text.
		            // With 0 saved and any failure it picks the all-failed text. Everything else,
		            // including no counts at all, reads as saved.
		            if (mTotalRequestedFiles != successedCount && (mTotalRequestedFiles > 1 && successedCount > 0) && failedCount > 0) {
		              notiCopyCompleted.contentView.setTextViewText(R.id.push_received_status,
		                  getResources().getString(R.string.TS_FAILED_TO_RECEIVE_SOME_FILES_TMBODY));
		              Trace.d(TAG, "notifyProgressbarReset TS_FAILED_TO_RECEIVE_SOME_FILES_TMBODY");
		            } else if (successedCount == 0 && failedCount > 0) {
		              notiCopyCompleted.contentView.setTextViewText(R.id.push_received_status, getResources().getString(R.string.TS_RECEIVING_FAILED_MBODY));
		              Trace.d(TAG, "notifyProgressbarReset TS_RECEIVING_FAILED_MBODY");
		            } else {
		              notiCopyCompleted.contentView.setTextViewText(R.id.push_received_status, getResources().getString(R.string.DREAM_FILE_SAVED_SBODY));
		              Trace.d(TAG, "notifyProgressbarReset SS_FILE_RECEIVED_M_NOUN_ABB");
		            }
		            notiCopyCompleted.contentIntent = pendingContentIntent;
		            notiCopyCompleted.deleteIntent = pendingDeleteIntent;

		            if (!mIsPreviewCalledNoti) {
		              // Skipped when mIsPreviewCalledNoti is set. The progress notification was
		              // still cancelled above.
		              mNotificationManager.notify(5555, notiCopyCompleted);
		            }
		          }
		        }
		      }
		    }


		    public void addItemCollection(Item item) {
		      Trace.d("mgk", "Entered addItemCollection in MobileLink. Item ProtocolInfo: " + item.getProtocolInfo());
		      Trace.d("mgk", "Entered addItemCollection in MobileLink. Item thumbnail : " + item.getThumbUrl());
		      Trace.d("mgk", "Entered addItemCollection in MobileLink. Item screennail : " + item.getScreenUrl());
		      itemCollection.add(item);

		    }


		    private void changeConnectionStatus() {
				Trace.d(TAG, "changeConnectionStatus begin");

				GalleryFragment.State state = GalleryFragment.State.NORMAL;
				if (mGallery != null) {
					state = mGallery.getState();
				}

				Trace.d(TAG, "mgk==> changeConnectionStatus, Changing connection status." + state);

				if (ll_connect != null) {

					BluetoothDevice btDevice = null;
					// An exception here is treated the same as no connected device.
					try {
						btDevice = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();
					} catch (Exception e) {
						Trace.d(TAG, "changeConnectionStatus getBTSAPConnectedDeviceInfo ex : " + e.getMessage());
					}
					Trace.d(TAG, "mgk==> changeConnectionStatus, device " + btDevice);


					// Every branch hides ll_connect and the divider. The help view is shown only
					// when no accessory is connected, no SAP device is found and neither gallery
					// is in the image viewer.
					if (BTService.getInstance() != null && BTService.getInstance().isAccessoryConnected()) {
						ll_connect.setVisibility(RelativeLayout.GONE);

						if (selectedTab == Tab.TAB_PHONE) {
							if (state == GalleryFragment.State.IMAGE_VIEWER) {
								findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
							} else {
								findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
							}
						} else {
							if (mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
								findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
							} else {
								// mOnNewIntent is consumed the first time the status is refreshed
								// on the camera tab outside the image viewer.
								if (mOnNewIntent) {
									findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
									mOnNewIntent = false;
								} else {
									findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
								}
							}
						}

						dialog_help_connect_step.setVisibility(View.GONE);

					} else if (btDevice == null) {
						if (state == GalleryFragment.State.IMAGE_VIEWER || mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
							ll_connect.setVisibility(RelativeLayout.GONE);
							findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
							dialog_help_connect_step.setVisibility(View.GONE);
						} else {
							ll_connect.setVisibility(RelativeLayout.GONE);
							findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
							dialog_help_connect_step.setVisibility(View.VISIBLE);
						}
					} else {
						ll_connect.setVisibility(RelativeLayout.GONE);

						if (selectedTab == Tab.TAB_PHONE) {
							if (state == GalleryFragment.State.IMAGE_VIEWER) {
								findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
							} else {
								findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
							}
						} else {
							if (mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
								findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
							} else {
								if (mOnNewIntent) {
									findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
									mOnNewIntent = false;
								} else {
									findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
								}
							}
						}

						dialog_help_connect_step.setVisibility(View.GONE);
					}
				}
				Trace.d(TAG, "changeConnectionStatus end");
			}

		    private void dismissDeleteDialog() {
		      if (mGallery != null) {
		        mGallery.dismissDeleteDialog();
		      }
		      if (mGear360Gallery != null) {
		        mGear360Gallery.dismissDeleteDialog();
		      }
		    }

		    @Override
		    public void gear360FilesDBDeleted() {
		      Trace.d(TAG, "===>>mmm gear360FilesDBDeleted");
		      if (mProgressDialog != null) {
		        Trace.d(TAG, "==>> 360 Camera files delete complete ");
		        mProgressDialog.dismiss();
		      }
		    }

		    public void disableSaveFlag() {
		      // Clears both save flags and the counter together, so a later save starts from zero.
		      isSaveGalleryItems = false;
		      isSaveGalleryImageVideoBoth = false;
		      savingItemCounter = 0;
		    }
		    private boolean fromImageViewer = false;

		    public void doAction(int request, String params) {
		      Trace.d(TAG, "==> A : DoAction : id : " + request + "  : param : " + params);

		      if (deviceController != null) {
		        deviceController.doAction(request, params);
		      }

		      // The flag is cleared even when there is no deviceController.
		      isMLShutterRequiredActionCalled = false;

		    }

		    @SuppressLint("SimpleDateFormat")
		    private void itemDBInsert() {
		      Trace.d(TAG, "start testDBInsert() item count : " + itemCollection.size());

		      // All camera media rows are deleted before itemCollection is written back, so
		      // afterwards the table matches the list. An empty list leaves the table empty.
		      DatabaseManager.deleteForCameraMedia(this, null);

		      int size = itemCollection.size();
		      Item item;

		      if (size > 0) {
		        item = itemCollection.get(0);
		        String lastShotURL = item.getTitle();
		        Trace.d(TAG, "first item : " + lastShotURL);
		        // The first item's title becomes the last-shot URL.
		        setLastShotURL(lastShotURL);

		      }
		      for (int i = 0; i < size; i++) {

		        item = itemCollection.get(i);

		        // The type comes from the resource extension: MP4 gives 3, JPG gives 1, anything
		        // else gives 0.
		        int type = 0;
		        if (PUtils.getExtention(item.getRes()).equalsIgnoreCase("MP4")) {
		          type = 3;
		        } else if (PUtils.getExtention(item.getRes()).equalsIgnoreCase("JPG")) {
		          type = 1;
		        }

		        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

		        // Each item has its own try. A date not in yyyy-MM-dd form, or a failed insert,
		        // drops only that item.
		        try {

		          long startDate = df.parse(item.getDate()).getTime();
		          Trace.d(TAG, "itemDBInsert() item.getDate(): " + item.getDate() + " Time: " + startDate);
		          String screenUrl = item.getScreenRes();

		          // The screen-size resource falls back to the thumbnail resource.
		          if (TextUtils.isEmpty(screenUrl)) {
		            screenUrl = item.getThumbRes();
		          }

		          String mediaSize = item.getSize();

		          // An empty size is stored as "0" rather than skipping the item.
		          if (TextUtils.isEmpty(mediaSize)) {
		            mediaSize = "0";
		            Trace.d(TAG, "Media size is null or empty. => Set media size is 0");
		          }

		          DatabaseMedia media =
		              new DatabaseMedia(this, item.getTitle(), item.getRes(), item.getThumbRes(), screenUrl, type, mediaSize, startDate, 0, null, item.getId(),
		                  null, item.getDirectory());

		          Trace.d(TAG, "mgk==> Inserting: Media Title: " + media.getTitle() +
		              "  Media Type: " + media.getMediaType() + "   Media Object Id: " + media.getObjectId() +
		              "   Media dir: " + media.getDirectory());
		          DatabaseManager.putForCameraMedia(this, media);
		        } catch (Exception e) {
		        	Trace.e(e);
		        }

		      }

		    }

			public boolean isCancelButtonPressed = false;


		private void dismissDialogPerform(int id) {
			try {
				// Activity.dismissDialog throws IllegalArgumentException when no dialog with that
				// id was shown. That is logged and ignored here.
				dismissDialog(id);
			} catch (Exception e) {
				Trace.d(TAG, "Dialog Dismiss not Performed Properly : " + id);
				Trace.d(TAG, "Dialog Error : " + e.getMessage());
				Trace.e(e);
			}
		}

		private DatabaseMedia media;


		// Runs the long-press back action after a short delay while the selected tab shows its normal view.
		@Override
		public boolean onKeyLongPress(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Trace.d("TERABYTE", "CALLED");
						// Tab and gallery state are read when the runnable runs, 100 ms later, not
						// when the key was pressed.
						if ((selectedTab == Tab.TAB_PHONE && mGallery.getState() == GalleryFragment.State.NORMAL)
								|| (selectedTab == Tab.TAB_ACTIONCAM && mGear360Gallery.getState() == GalleryFragment.State.NORMAL)) {
							Trace.d(TAG, "selectedTab: " + selectedTab);
							backKeyLongPressAction();
						}
					}
				}, 100);
				// The back long press is consumed at once, whether or not the delayed action then
				// runs.
				return true;
			}
			return super.onKeyLongPress(keyCode, event);
		}

		@Override
		protected void onDestroy() {
			Trace.d(TAG, "onDestroy()");
			sInstance = null;

			if (mGoogleApiClient != null) {
				Trace.d(TAG, "disconnect mGoogleApiClient");
				mGoogleApiClient.disconnect();
			}

			SAPInstallerActivity.isGalleryAlive = false;
			new UpdateGearActivity().forceFullClosedDownload();
			unregisterBroadcastReceiver();

			if (mFileChangeObserver != null) {
				getContentResolver().unregisterContentObserver(mFileChangeObserver);
				mFileChangeObserver = null;
			}

			Trace.d(TAG, "==> A : Gear Lock Screen Notification will Shown Again when BT connect again ...");
			// mNotificationManager is assigned only in notifyProgressbar, so the reset, which may
			// cancel through it, runs only after a progress notification was started.
			if (mNotificationManager != null) {
				notifyProgressbarReset();
			}

			if (BTNotificationManager.getInstance() != null) {
				BTNotificationManager.getInstance().cancelNoti(101);
			}

			notiThread = null;
			BTService.BT_AUTO_CONNECTION = false;

			// Nulling after release keeps a second pass from releasing the lock again.
			if (mWakeLock != null) {
				mWakeLock.release();
				mWakeLock = null;
			}

			if (mOrientationListener != null) {
				mOrientationListener.disable();
			}

			if (ImageLoader.getInstance() != null) {
				ImageLoader.getInstance().setDatabaseMediaMetaDataLoaderListener(null);
			}

			isCallTrimFunction = false;
			isCallVideoEditor = false;
			dismissImageLoaderDialog();
			super.onDestroy();
			System.gc();
			Trace.d(TAG, "onDestroy() finish");
		}

		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// keyDown gets the first chance; the framework handler runs only when it returns
			// false.
			return keyDown(keyCode, event) || super.onKeyDown(keyCode, event);
		}

		@Override
		public boolean dispatchGenericMotionEvent(MotionEvent event) {
			// Same order as key events: the generic motion handler first, super only when it
			// declines.
			return genericMotionEvent(event) || super.dispatchGenericMotionEvent(event);
		}

		// Consumes the long-press back key when the activity was opened from "RVF".
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			String nextPage = getIntent().getStringExtra("FROM");
			if (nextPage != null) {
				if (nextPage.equals("RVF")) {
					if (event.isLongPress() && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

						return true;

					}
				}
			}

			return super.dispatchKeyEvent(event);
		}

    /**
     * Static and shared by all instances; MULTI_SELECT makes back from the viewer return to
     * multi-select, and back handling resets it to null or NORMAL.
     */
    public static State previousState;

    /**
     * Colors are #AARRGGBB; alpha 0x80 makes both tab shadows about half opaque.
     */
    private final int mShadowColorActive = Color.parseColor("#80f9a825");
    private final int mShadowColorInactive = Color.parseColor("#80999999");

    /**
     * Static one-shot flag, cleared by onKeyUp on any key release other than a handled BACK.
     */
    public static boolean isDialogSaveBackPress = false;
    private boolean mIsAlbumClicked;
    private boolean isLocationDatachange;

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Trace.d(TAG, "onKeyUp(), keyCode = " + keyCode + ", event = " + event.getAction());

        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            if (menuMoreDialog.isShowing()) {
                menuMoreDialog.dismiss();
            }
        } else if ((keyCode != KeyEvent.KEYCODE_F) && (keyCode != KeyEvent.KEYCODE_J)
                && (keyCode != KeyEvent.KEYCODE_K)) {
            // MENU toggles the more dialog, and it opens only while the current tab's gallery is
            // in NORMAL state.
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                Trace.d(TAG, "keyCode == 82 [KEYCODE_MENU]");
                if (menuMoreDialog != null) {
                    if (!menuMoreDialog.isShowing()) {
                        if (selectedTab == Tab.TAB_ACTIONCAM) {
                            if (mGear360Gallery.getState() == State.NORMAL) {
                                int counts = mGear360Gallery.getChildTotalCount();
                                if (counts == 0) {
                                    tv_delete.setVisibility(View.GONE);
                                    tv_share.setVisibility(View.GONE);
                                    edit_gallery.setVisibility(View.GONE);
                                    tv_change_gallery_column.setVisibility(View.GONE);
                                    sort_by_gallery.setVisibility(View.GONE);
                                } else {
                                    tv_share.setVisibility(View.VISIBLE);
                                    edit_gallery.setVisibility(View.VISIBLE);
                                }

                                menuMoreDialog.show();
                            }
                        } else {
                            if (mGallery.getState() == State.NORMAL) {
                                int counts = mGallery.getChildTotalCount();
                                if (counts == 0) {
                                    tv_delete.setVisibility(View.GONE);
                                    tv_share.setVisibility(View.GONE);
                                    edit_gallery.setVisibility(View.GONE);
                                    tv_change_gallery_column.setVisibility(View.GONE);
                                    sort_by_gallery.setVisibility(View.GONE);
                                } else {
                                    tv_share.setVisibility(View.VISIBLE);
                                    edit_gallery.setVisibility(View.VISIBLE);
                                }

                                menuMoreDialog.show();
                            }
                        }
                    } else {
                        if (menuMoreDialog.isShowing()) {
                            menuMoreDialog.dismiss();
                        }
                    }
                }
            }
            if (selectedTab == Tab.TAB_ACTIONCAM) {
                if (keyCode == KeyEvent.KEYCODE_BACK && mGear360Gallery.getState() != State.IMAGE_VIEWER) {
                    // mGalleryBackPress acts as a one-shot flag: while set, one BACK release is
                    // swallowed and the flag is cleared instead of leaving the screen.
                    if (!mGalleryBackPress) {
                        Trace.d(TAG, "app gallery activity start back press on key up()");
                        mGear360Gallery.setMenuState(MenuState.NORMAL);
                        mActionBar.setDisplayShowTitleEnabled(true);
                        mActionBar.setDisplayHomeAsUpEnabled(true);
                        if (mGear360Gallery.getState() != State.IMAGE_VIEWER_SELECT) {
                            mIsSelectAllItems = false;
                        }
                        // Only when keyUp handles the release is the options menu rebuilt and the
                        // event consumed; otherwise it goes on to super.
                        if (keyUp(keyCode, event)) {
                            invalidateOptionsMenu();
                            return true;
                        }
                    } else {
                        mGalleryBackPress = false;
                        return true;
                    }
                } else {
                    // Any other key release, or BACK inside the image viewer, clears all three
                    // one-shot back/dismiss flags so a stale flag cannot swallow a later BACK.
                    if (isDialogDismiss || mGalleryBackPress || isDialogSaveBackPress) {
                        isDialogDismiss = false;
                        mGalleryBackPress = false;
                        isDialogSaveBackPress = false;
                    }
                }
            } else {
                if (keyCode == KeyEvent.KEYCODE_BACK && mGallery.getState() != State.IMAGE_VIEWER) {
                    if (!mGalleryBackPress) {
                        Trace.d(TAG, "app gallery activity start back press on key up()");
                        mGallery.setMenuState(MenuState.NORMAL);
                        mActionBar.setDisplayShowTitleEnabled(true);
                        mActionBar.setDisplayHomeAsUpEnabled(true);
                        if (mGallery.getState() != State.IMAGE_VIEWER_SELECT) {
                            mIsSelectAllItems = false;
                        }
                        if (keyUp(keyCode, event)) {
                            invalidateOptionsMenu();
                            return true;
                        }
                    } else {
                        mGalleryBackPress = false;
                        return true;
                    }
                } else {
                    if (isDialogDismiss || mGalleryBackPress || isDialogSaveBackPress) {
                        isDialogDismiss = false;
                        mGalleryBackPress = false;
                        isDialogSaveBackPress = false;
                    }
                }
            }
            return super.onKeyUp(keyCode, event);
        }
        return true;
    }

    private void selectGearTab() {
        // An album click re-runs the tab setup even though the action cam tab is already selected.
        if (tabActionCamGallery.isSelected() && !mIsAlbumClicked) {
            return;
        }
        Trace.d(TAG, "selectGearTab begin");
        selectedTab = Tab.TAB_ACTIONCAM;
        Utils.hideFragment(this, mGallery);
        if (mGear360Gallery != null) {
            Utils.showFragment(this, mGear360Gallery);
        }

        boolean isListDecoratorAnimationNeeded = false;
        // The entrance animation is prepared only when not coming from the album and not querying.
        if (!mIsAlbumClicked
                && (mGear360Gallery == null || !mGear360Gallery.isQuerying())) {
            mGear360Gallery.mListViewDecor.prepareEntranceAnimation();
            isListDecoratorAnimationNeeded = true;
        }

        if (mGear360Gallery != null && mGallery != null) {
            mGallery.mSGView.setVisibility(View.GONE);
            mGallery.mListViewDecor.getListView().setVisibility(false);
            mGear360Gallery.showNoItemView(false);
            mGear360Gallery.mSGView.setVisibility(View.VISIBLE);
            mGear360Gallery.mListViewDecor.getListView().setVisibility(true);
        }
        Handler handler = new Handler();

        // Handler() binds to the calling thread's looper; the phone gallery views are hidden again
        // after 30 ms, once this pass has finished.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mGallery.mSGView.setVisibility(View.GONE);
                mGallery.showNoItemView(false);
            }
        }, 30);

        tabPhoneGallery.setShadowLayer(2, 0, 0, mShadowColorInactive);
        tabActionCamGallery.setShadowLayer(2, 0, 0, mShadowColorActive);

        findViewById(R.id.layout_trim).setVisibility(View.GONE);

        if (!mChangeToML && mGear360Gallery != null) {
            // The empty-grid update is skipped while the dialog kept under this key is showing.
            CustomDialog wait = mDialogList.get(DIALOG_ID_WAIT_WIFI);
            if (wait == null || !wait.isShowing()) {
                mGear360Gallery.setNoItemsInGrid();
            }
        }
        //Showing entrance animation only after it is prepared
        if (isListDecoratorAnimationNeeded) {
            mGear360Gallery.mListViewDecor.playEntranceAnimation();
        }
        tabPhoneGallery.setSelected(false);
        tabActionCamGallery.setSelected(true);
        invalidateOptionsMenu();

        Trace.d(TAG, "selectGearTab end");
    }

    private void selectPhoneTab() {
        Trace.d(TAG, "selectPhoneTab begin: ");
        // Unlike the action cam tab, there is no album exception: an already selected phone tab
        // returns at once.
        if (tabPhoneGallery.isSelected()) {
            return;
        }
        Trace.d(TAG, "selectPhoneTab mGallery: " + mGallery);
        Trace.d(TAG, "selectPhoneTab mGear360Gallery: " + mGear360Gallery);

        // The stabilization dialog belongs to the action cam tab and is closed when leaving it.
        if (mStabilizationAvaiableDialog !=null) {
            if (mStabilizationAvaiableDialog.isShowing()) {
                mStabilizationAvaiableDialog.dismiss();
            }
        }
        Utils.hideFragment(this, mGear360Gallery);
        if (mGallery != null) {
            Utils.showFragment(this, mGallery);
        }

        tabPhoneGallery.setShadowLayer(2, 0, 0, mShadowColorActive);
        tabActionCamGallery.setShadowLayer(2, 0, 0, mShadowColorInactive);
        // The phone tab shows delete, details and trim and hides save.
        findViewById(R.id.ll_delete).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_save).setVisibility(View.GONE);
        findViewById(R.id.btn_details).setVisibility(View.VISIBLE);
        findViewById(R.id.layout_trim).setVisibility(View.VISIBLE);

        boolean callQuery = false;
        // Re-query once when a Gear 360 file was saved or files were loaded meanwhile.
        if (mIsGear360FileSaved || GalleryFragment.sLoadedFilesCount > 0) {
            callQuery = true;
            mGallery.setQuery(getQTQuery());
            mIsGear360FileSaved = false;
            GalleryFragment.sLoadedFilesCount = 0;
        }
        boolean isListDecoratorAnimationNeeded = false;
        // The entrance animation is prepared only when no query is running.
        if (!callQuery && !mGallery.isQuerying()) {
            mGallery.mListViewDecor.prepareEntranceAnimation();
            isListDecoratorAnimationNeeded = true;
        }
        if (mGallery != null && mGear360Gallery != null) {
            mGear360Gallery.mSGView.setVisibility(View.GONE);
            mGear360Gallery.mListViewDecor.getListView().setVisibility(false);
            mGallery.showNoItemView(false);
            mGallery.mSGView.setVisibility(View.VISIBLE);
            mGallery.mListViewDecor.getListView().setVisibility(true);
        }

        // The delayed reset to NORMAL is skipped while a shutter start, a paused capture activity
        // or a return to RVF is in progress.
        if (!isMLShutterStart && !mIsCapturedActivityOnPause && !mIsBackToRvfActivity) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mGear360Gallery.mSGView.setVisibility(View.GONE);
                    mGear360Gallery.showNoItemView(false);
                    mGallery.setState(State.NORMAL);
                }
            }, 30);
        }

        mIsRVFLastActivity = false;
        Trace.d(TAG, "mIsRVFLastActivity Changing: " + "false");
        tabPhoneGallery.setSelected(true);
        tabActionCamGallery.setSelected(false);
        Trace.d(TAG, "selectPhoneTab mIsGear360FileSaved: " + mIsGear360FileSaved);
        //Showing entrance animation only after it is prepared
        if (isListDecoratorAnimationNeeded) {
            mGallery.mListViewDecor.playEntranceAnimation();
        }
        // selectedTab changes only here, so everything above in this method still sees the
        // previous tab value.
        if (selectedTab == Tab.TAB_ACTIONCAM) {
            selectedTab = Tab.TAB_PHONE;
            if (!mGallery.isQuerying()) {
                mGallery.setNoItemsInGrid();
            }
        }
        invalidateOptionsMenu();
        Trace.d(TAG, "selectPhoneTab end: ");
    }

    @Override
    public void onBackPressed() {
        Trace.d(TAG, "app gallery activity start onBackPressed()");
        // The layout index is stored on every back press, even one ignored because the back icon
        // was pressed.
        putLayoutIndex();
        if (backIconPressed) {
            return;
        }

        // An open more-menu takes the back press by itself and nothing else changes.
        if (more_menu.getVisibility() == View.VISIBLE) {
            more_menu.setVisibility(View.GONE);
        } else {
            isEditeing = false;
            // Back from details: panels are shown again if a details dialog existed, otherwise
            // both panels stay hidden.
            if (isDetailsPress) {
                if (detailsDialog != null) {
                    detailsDialog.dismiss();
                    panelVisibility = true;
                    ll_top_panel.setVisibility(View.VISIBLE);
                    ll_bottom_panel.setVisibility(View.VISIBLE);
                } else {
                    panelVisibility = false;
                    ll_top_panel.setVisibility(View.GONE);
                    ll_bottom_panel.setVisibility(View.GONE);
                }
                isDetailsPress = false;
            } else {
                if (selectedTab == Tab.TAB_ACTIONCAM) {
                    // Checks run in a fixed order: a recorded MULTI_SELECT wins, then a plain
                    // viewer exit, then the return to RVF, and only then a fall back to NORMAL.
                    if (mGear360Gallery.getState() == State.IMAGE_VIEWER || mIsRVFLastActivity) {
                        Trace.d("state", "prev" +previousState);
                        if (previousState == State.MULTI_SELECT) {
                            Trace.d("state", "Multi Select");
                            showActionBar(getResources().getString(R.string.DREAM_GALLERY_TMBODY));
                            mGear360Gallery.setState(previousState);
                            previousState = null;
                            return;
                        }
                        Trace.d(TAG, "onBackPressed, mGear360Gallery.getState() : "
                                + mGear360Gallery.getState() + "  mBackKeyFromRVF: "
                                + mBackKeyFromRVF);
                        if (mGear360Gallery.getState() == State.IMAGE_VIEWER
                                && !mBackKeyFromRVF && !mIsVRtoRVFtoIV) {
                            showActionBar(getResources().getString(R.string.DREAM_GALLERY_TMBODY));
                            if (mGear360Gallery.isExpandImageViewPress) {
                                // The flag is true only when every item is selected, e.g. 5 items
                                // with 5 selected gives true and 5 with 4 gives false.
                                enableCheckBoxWithOurcallingAnimation(mGear360Gallery.mListViewDecor
                                        .getItemsCount() == mGear360Gallery.mListViewDecor
                                        .getSelectedItems().size());
                                Trace.d("state", "Multi Select");
                                mGear360Gallery.setState(State.MULTI_SELECT);
                            } else {
                                mIsSelectAllItems = false;
                                mGear360Gallery.setState(State.NORMAL);
                            }
                            findViewById(R.id.lldivider_below_actionbar)
                                    .setVisibility(View.GONE);
                            previousState = null;
                            return;
                        }
                        // Coming from RVF, back returns there instead of to the grid; the viewer
                        // background and clicked flag are reset first.
                        if (mIsRVFLastActivity) {
                            panelVisibility = true;
                            mGear360Gallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                            mGear360Gallery.setIsItemClicked(false);
                            mIsBackToRvfActivity = true;
                            goBackToRvfActivity();
                            return;
                        }
                        mGear360Gallery.setState(State.NORMAL);
                        findViewById(
                                R.id.lldivider_below_actionbar).setVisibility(View.GONE);
                        previousState = null;
                        return;
                    }
                    mGear360Gallery.setMenuState(MenuState.NORMAL);
                    findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
                } else {
                    if (mGallery.getState() == State.IMAGE_VIEWER) {
                        Trace.d("state", "prev" +previousState);
                        if (previousState == State.MULTI_SELECT) {
                            Trace.d("state", "Multi Select");
                            mGallery.setState(previousState);
                            previousState = null;
                            return;
                        }
                        // After a phone query, back from the viewer goes to NORMAL even if the
                        // viewer was opened from selection; the query flag is consumed here.
                        if (mGallery.isExpandImageViewPress && !mIsPhoneIsQueried) {
                            enableCheckBoxWithOurcallingAnimation(mGallery.mListViewDecor
                                    .getItemsCount() == mGallery.mListViewDecor.getSelectedItems()
                                    .size());
                            Trace.d("state", "Multi Select");
                            mGallery.setState(State.MULTI_SELECT);
                        } else {
                            mIsPhoneIsQueried = false;
                            mIsSelectAllItems = false;
                            mGallery.setState(State.NORMAL);
                        }

                        // The edited item's row is refreshed only when the location was both saved
                        // and changed; only the save flag is cleared afterwards.
                        if (isDetailsSaveLocationbuttonPressed && isLocationDatachange) {

                            int index = mGallery.getMediaPosition(media);
                            if (mGallery.mListViewDecor != null) {
                                mGallery.mListViewDecor.updateItem(index, true);
                            }

                            isDetailsSaveLocationbuttonPressed = false;
                        }

                        findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
                        previousState = null;
                        return;
                    }
                    mGallery.setMenuState(MenuState.NORMAL);
                    findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
                }
                mAlbum.setVisibility(View.GONE);
                if (menuMoreDialog != null && menuMoreDialog.isShowing()) {
                    menuMoreDialog.dismiss();
                } else if (mGallery.getState() != State.IMAGE_VIEWER
                        && mGear360Gallery.getState() != State.IMAGE_VIEWER || mIsVRtoRVFtoIV) {
                    goBackToHome();
                } else {
                    // Both galleries are in or near the viewer: restore the selection mode on the
                    // current tab, then mark previousState NORMAL rather than null.
                    if (previousState == State.MULTI_SELECT) {
                        if (selectedTab == Tab.TAB_PHONE) {
                            mGallery.setState(State.MULTI_SELECT);
                        }
                        if (selectedTab == Tab.TAB_ACTIONCAM) {
                            mGear360Gallery.setState(State.MULTI_SELECT);
                        }
                    } else {
                        if (selectedTab == Tab.TAB_PHONE) {
                            mGallery.setState(State.NORMAL);
                        }
                        if (selectedTab == Tab.TAB_ACTIONCAM) {
                            mGear360Gallery.setState(State.NORMAL);
                        }
                    }
                    previousState = State.NORMAL;
                }
            }
        }
    }

    public void backToPreviousScreen() {
        // Same as tapping the viewer's back icon.
        onClick(findViewById(R.id.btn_back));
    }

    private void goBackToHome() {
        // The origin and current tab are recorded before starting the home screen; this activity
        // is not finished here.
        Intent homeActivity = new Intent(this, GlobeHomeActivity.class);
        homeActivity.putExtra("FROM", "GALLERY");
        Trace.d(TAG, "goBackToHome setting latest Tab: " + selectedTab);
        RootActivityFinder.getInstance().setLatestTab(selectedTab);
        startActivity(homeActivity);
        mIsAppGoBackToHome = true;
    }

    public void callSelectPhoneTab() {
        Trace.d(TAG, "callSelectPhoneTab: mIsCapturedActivityOnPause: "
                + mIsCapturedActivityOnPause + " mIsActivityOnPause: "
                + mIsActivityOnPause);
        if (!tabPhoneGallery.isSelected()) {
            // The action cam gallery is brought back to NORMAL and its dialogs closed before
            // switching, so it is not left in a viewer or selection mode.
            if (mGear360Gallery != null && !mGear360Gallery.getState().equals(State.NORMAL)) {
                dismissDeleteDialog();
                dismissDialogDetails();
                mGear360Gallery.setIsItemClicked(false);
                mGear360Gallery.setState(State.NORMAL);
            }
            selectPhoneTab();
        }
    }

    /**
     * Managed dialogs: this runs once per id, and the result is cached until removeDialog.
     * dismissDialog and dialog.dismiss() keep the cached instance, so its buttons are not rebuilt
     * on the next showDialog. Ids not handled here go to the superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        Dialog dialog;

        Trace.d(TAG, "AppGalleryActivity, onCreateDialog id = " + id);

        switch (id) {

            case MsgBoxId.MSGBOX_READING_THE_CAMERA_FILE_INFORMATION:
                // The loading dialog under this id cannot be cancelled by back; the one under 3000
                // can.
                CustomProgressDialog mProgressDialog = new CustomProgressDialog(this);
                String message = getResources().getString(R.string.SS_LOADING_ING);
                mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); // Indeterminate
                mProgressDialog.setMessage(message);
                mProgressDialog.setCancelable(false);
                return mProgressDialog;

            case 2008:
                CustomDialog mDialog = new CustomDialog(this);
                mDialog.setMessage(R.string.SS_CONNECT);
                mDialog.setTitle(R.string.SS_CONNECT);
                mDialog.setCancelable(false);
                mDialog.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes both this dialog and the cancelable loading dialog under id 3000.
                        dismissDialog(MsgBoxId.MSGBOX_PROGRESS_BAR_SERVICE_CHANGE);
                        dismissDialog(2008);

                    }
                });
                return mDialog;

            case 2009:
                CustomDialog sdcard_nospace = new CustomDialog(this);
                sdcard_nospace.setTitle(R.string.DREAM_NOT_ENOUGH_SPACE_PHEADER);
                sdcard_nospace.setMessage(R.string.DREAM_DELETE_SOME_ITEMS_AND_TRY_AGAIN);
                sdcard_nospace.setCancelable(true);
                sdcard_nospace.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                // The My Files button is decided when this dialog is built. The dialog is only
                // dismissed, never removed, so the check is not repeated on later displays.
                if (ExternalAppUtil.isMyFilesAppInstalled(this)) {
                    sdcard_nospace.setPositiveButton(R.string.TS_GO_TO_MY_FILES_BUTTON, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ExternalAppUtil.startMyFilesApp(AppGalleryActivity.this);
                            dialog.dismiss();
                        }
                    });
                }
                return sdcard_nospace;

            case MsgBoxId.MSGBOX_WINDOW_MEMORY_FULL:
                dialog = new CustomDialog(this);
                ((CustomDialog)dialog).setTitle(R.string.SS_NOT_ENOUGH_STORAGE_HEADER_ABB);
                ((CustomDialog)dialog).setMessage(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_IN_YOUR_DEVICE_STORAGE_THE_DEFAULT_STORAGE_LOCATION_WILL_BE_CHANGED_TO_YOUR_SD_CARD);
                ((CustomDialog)dialog).setCancelable(false);
                ((CustomDialog)dialog).setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the stored default is switched here; unlike the SD-card-full case,
                        // no save is started again.
                        CMSharedPreferenceUtil.put(getApplicationContext(), "DEVICE_DEFAULT_STORAGE", "DEVICE_EXTERNAL_STORAGE");
                        dialog.dismiss();
                        // removeDialog discards the cached dialog, so the next showDialog builds
                        // it again through onCreateDialog.
                        removeDialog(MsgBoxId.MSGBOX_WINDOW_MEMORY_FULL);
                    }
                });

                ((CustomDialog)dialog).setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        removeDialog(MsgBoxId.MSGBOX_WINDOW_MEMORY_FULL);
                    }
                });

                ((CustomDialog)dialog).setOnKeyListener(new DialogInterface.OnKeyListener() {

                    // The dialog is not cancelable, so back is handled here. Search is consumed
                    // and does nothing. Back goes through dismissDialogPerform. Other keys fall
                    // through to default handling.
                    @Override
                    public boolean onKey(
                            DialogInterface dialogInterface, int i,
                            KeyEvent keyEvent) {
                        boolean ETC = false;

                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                            ETC = true;
                        } else {
                            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                dismissDialogPerform(MsgBoxId.MSGBOX_WINDOW_MEMORY_FULL);
                                ETC = true;
                            }
                        }

                        return ETC;
                    }
                });
                return dialog;

            case MsgBoxId.MSGBOX_WINDOW_SDCARD_FULL:
                dialog = new CustomDialog(this);
                ((CustomDialog)dialog).setTitle(R.string.SS_NOT_ENOUGH_STORAGE_HEADER_ABB);
                ((CustomDialog)dialog).setMessage(R.string.SS_THERE_IS_NOT_ENOUGH_SPACE_ON_YOUR_SD_CARD_THE_DEFAULT_STORAGE_LOCATION_WILL_BE_CHANGED_TO_YOUR_DEVICE_STORAGE);
                ((CustomDialog)dialog).setCancelable(false);
                ((CustomDialog)dialog).setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The new default is written before the save is started below.
                        CMSharedPreferenceUtil.put(getApplicationContext(), "DEVICE_DEFAULT_STORAGE", "DEVICE_INTERNAL_STORAGE");
                        if (mIsMultilSave) {
                            // Guards against sending the multi-save copy action a second time if
                            // it was already sent.
                            if (!isCopyActionSent) {
                                doAction(4,
                                        String.valueOf(mGear360Gallery.mTotalSelectedItemCountFromSGI));
                            }
                        } else {
                            // For a single save, the items from shareToInternetMedia are handed to
                            // saveItems.
                            saveItems(mGear360Gallery.shareToInternetMedia());
                        }

                        dialog.dismiss();
                        removeDialog(MsgBoxId.MSGBOX_WINDOW_SDCARD_FULL);
                    }
                });

                ((CustomDialog)dialog).setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        removeDialog(MsgBoxId.MSGBOX_WINDOW_SDCARD_FULL);
                    }
                });

                ((CustomDialog)dialog).setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(
                            DialogInterface dialogInterface, int i,
                            KeyEvent keyEvent) {
                        boolean ETC = false;

                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                            ETC = true;
                        } else {
                            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                dismissDialogPerform(MsgBoxId.MSGBOX_WINDOW_SDCARD_FULL);
                                ETC = true;
                            }
                        }

                        return ETC;
                    }
                });

                return dialog;

            case MsgBoxId.MSGBOX_NO_SDCARD_INTERNAL_MEMORY_FULL:
                CustomDialog nosdcardAndGoToInternalStorage = new CustomDialog(this);
                nosdcardAndGoToInternalStorage.setTitle(R.string.DREAM_NOT_ENOUGH_SPACE_PHEADER);
                nosdcardAndGoToInternalStorage.setMessage(R.string.DREAM_DELETE_SOME_ITEMS_AND_TRY_AGAIN);
                nosdcardAndGoToInternalStorage.setCancelable(false);
                nosdcardAndGoToInternalStorage.setNegativeButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        removeDialog(MsgBoxId.MSGBOX_NO_SDCARD_INTERNAL_MEMORY_FULL);
                    }
                });
                // As with the other space dialog, the My Files button is added only when that app
                // is installed. This dialog is removed on close, so the check is repeated each
                // time it is built.
                if (ExternalAppUtil.isMyFilesAppInstalled(this)) {
                    nosdcardAndGoToInternalStorage.setPositiveButton(R.string.TS_GO_TO_MY_FILES_BUTTON, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ExternalAppUtil.startMyFilesApp(AppGalleryActivity.this);
                            dialog.dismiss();
                            removeDialog(MsgBoxId.MSGBOX_NO_SDCARD_INTERNAL_MEMORY_FULL);
                        }
                    });
                }
                nosdcardAndGoToInternalStorage.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(
                            DialogInterface dialogInterface, int i,
                            KeyEvent keyEvent) {
                        boolean ETC = false;

                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                            ETC = true;
                        } else {
                            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                dismissDialogPerform(MsgBoxId.MSGBOX_NO_SDCARD_INTERNAL_MEMORY_FULL);
                                ETC = true;
                            }
                        }

                        return ETC;
                    }
                });
                return nosdcardAndGoToInternalStorage;

            case MsgBoxId.MSGBOX_LENS_OR_SENSOR_ERROR:
                dialog = new CustomDialog(this);
                ((CustomDialog)dialog).setMessage(getString(R.string.SS_A_LENS_OR_SENSOR_ERROR_HAS_OCCURRED));
                ((CustomDialog)dialog).setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                return dialog;

            case MsgBoxId.MSGBOX_MEMORYFULL:
                CustomDialog sdcardnospace = new CustomDialog(this);
                sdcardnospace.setMessage(R.string.SS_NOT_ENOUGH_STORAGE_HEADER_ABB);
                sdcardnospace.setCancelable(false);
                sdcardnospace.setNeutralButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // onUnsubscribe runs before the dialog closes.
                                onUnsubscribe();
                                dialog.dismiss();
                            }
                        });
                return sdcardnospace;

            case MsgBoxId.MSGBOX_GOTO_SETTINGS:
                LocationPermissionCustomDialog dialog1 = new LocationPermissionCustomDialog(this);
                dialog1.setMessage(getString(R.string.MSS_UNABLE_TO_OPEN_PS_TAP_SETTINGS_AND_GO_TO_APP_INFO_MSG,
                        getString(R.string.DREAM_SAMSUNG_GEAR_360)));

                dialog1.setPositiveButton(getResources().getString(R.string.DREAM_SETTINGS_OPT_ABB3),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Opens this package's app-details screen. If no activity handles
                                // that action, it falls back to the app list. Request codes 20 and
                                // 21 tell the two screens apart when a result comes back.
                                try {
                                    Intent i = new Intent(
                                            "android.settings.APPLICATION_DETAILS_SETTINGS");
                                    i.setData(Uri.parse("package:com.samsung.android.gear360manager"));
                                    startActivityForResult(i, 20);
                                    dismissDialogPerform(MsgBoxId.MSGBOX_GOTO_SETTINGS);
                                } catch (ActivityNotFoundException e) {
                                    Intent i = new Intent(
                                            "android.settings.MANAGE_APPLICATIONS_SETTINGS");
                                    startActivityForResult(i, 21);
                                    dismissDialogPerform(MsgBoxId.MSGBOX_GOTO_SETTINGS);
                                }
                            }
                        });

                dialog1.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismissDialogPerform(MsgBoxId.MSGBOX_GOTO_SETTINGS);
                        // Declining the permission prompt, by button or by back, also closes this
                        // activity.
                        finish();
                    }
                });

                dialog1.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(
                            DialogInterface dialogInterface, int i,
                            KeyEvent keyEvent) {
                        boolean ETC = false;
                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                            ETC = true;
                        } else {
                            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                dismissDialogPerform(MsgBoxId.MSGBOX_GOTO_SETTINGS);
                                finish();
                                ETC = true;
                            }
                        }
                        return ETC;
                    }
                });

                return dialog1;


            case MsgBoxId.MSGBOX_GOTO_SETTINGS_FOR_PERMISSION:
                LocationPermissionCustomDialog dialog2 = new LocationPermissionCustomDialog(this);
                dialog2.setMessage(getString(R.string.MSS_UNABLE_TO_OPEN_PS_TAP_SETTINGS_AND_GO_TO_APP_INFO_MSG,
                        getString(R.string.DREAM_SAMSUNG_GEAR_360)));

                dialog2.setPositiveButton(getResources().getString(R.string.DREAM_SETTINGS_OPT_ABB3),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Unlike the other permission dialog, the details screen is
                                // started without a result and this activity finishes at once. The
                                // fallback path keeps the activity open and waits for request code
                                // 21.
                                try {
                                    Intent i = new Intent(
                                            "android.settings.APPLICATION_DETAILS_SETTINGS");
                                    i.setData(Uri.parse("package:com.samsung.android.gear360manager"));
                                    startActivity(i);
                                    dismissDialog(MsgBoxId.MSGBOX_GOTO_SETTINGS_FOR_PERMISSION);
                                    finish();
                                } catch (ActivityNotFoundException e) {
                                    Intent i = new Intent(
                                            "android.settings.MANAGE_APPLICATIONS_SETTINGS");
                                    startActivityForResult(i, 21);
                                    dismissDialog(MsgBoxId.MSGBOX_GOTO_SETTINGS_FOR_PERMISSION);
                                }
                            }
                        });

                dialog2.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This dialog uses dismissDialog, so the cached instance is reused on the
                        // next show.
                        dismissDialog(MsgBoxId.MSGBOX_GOTO_SETTINGS_FOR_PERMISSION);
                        finish();
                    }
                });

                dialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(
                            DialogInterface dialogInterface, int i,
                            KeyEvent keyEvent) {
                        boolean ETC = false;
                        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                            ETC = true;
                        } else {
                            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                                dismissDialog(MsgBoxId.MSGBOX_GOTO_SETTINGS_FOR_PERMISSION);
                                finish();
                                ETC = true;
                            }
                        }
                        return ETC;
                    }
                });

                return dialog2;

            case MsgBoxId.MSGBOX_PROGRESS_BAR_SERVICE_CHANGE:
                CustomProgressDialog customProgressDialog = new CustomProgressDialog(this);
                customProgressDialog.setCancelable(true);
                customProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                customProgressDialog.setMessage(getString(R.string.SS_LOADING_ING));
                return customProgressDialog;

            default:
                break;
        }

        return super.onCreateDialog(id, bundle);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        Trace.d(TAG,"mgk==> onPrepareOptions menu selectedTab : " + selectedTab + " Gear Tab State : " + mGear360Gallery.getState()
                + " Phone Tab State : " + mGallery.getState() + " Phone MenuState :"+mGallery.getMenuState()+"  Gear Tab MenuState " + mGear360Gallery.getMenuState());
        super.onPrepareOptionsMenu(menu);

        // Every item is hidden first, and the branches below re-show only what the current tab and
        // state allow. An item must be made visible here on every call or it disappears after the
        // next menu invalidation.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            item.setVisible(false);
        }

        // TAB_ACTIONCAM is driven by mGear360Gallery; every other tab is driven by mGallery.
        if(selectedTab == Tab.TAB_ACTIONCAM){
            switch (mGear360Gallery.getState()) {
                case NORMAL:
                    mActionBar.show();
                    mActionBar.setDisplayShowTitleEnabled(true);
                    // The up arrow is set just before the check below.
                    mActionBar.setDisplayHomeAsUpEnabled(true);
                    menu.findItem(R.id.menu_3dots).setVisible(true);
                    menu.findItem(R.id.menu_gear_vr_camera).setVisible(true);
                    if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0) {
                        selectallarea.setVisibility(View.GONE);
                    }
                    String actionBarDeviceName = getResources().getString(R.string.DREAM_GALLERY_TMBODY);
                    mActionBar.setTitle(actionBarDeviceName);
                    // Returning to NORMAL on the 360 tab also resets select-all and turns off the
                    // item checkboxes.
                    mIsSelectAllItems = false;
                    enableCheckBoxWithOurcallingAnimation(false);
                    break;

                // Leaving multi-select clears the up flag, so it is restored here and the
                // select-all strip is hidden.
                case IMAGE_VIEWER:
                    if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0) {
                        mActionBar.setDisplayHomeAsUpEnabled(true);
                        selectallarea.setVisibility(View.GONE);
                    }
                    break;

                case MULTI_SELECT:
                    // When multi-select was started from the copy-to-device button, no selection
                    // actions are offered; only the action-bar setup below runs.
                    if(!(multiSelectFromCopyToDeviceButton)) {
                        // Selection size comes from the 360 gallery's list decorator.
                        final int selectedItemsCount = mGear360Gallery.mListViewDecor.getSelectedItems().size();
                            if (mGear360Gallery.getMenuState() == GalleryFragment.MenuState.EDIT || mGear360Gallery.getMenuState()==GalleryFragment.MenuState.NORMAL) {
                                // With nothing selected, no action items are shown for this tab.
                                if (selectedItemsCount > 0) {
                                    menu.findItem(R.id.menu_copy).setVisible(true);
                                    // On a portrait phone, delete moves into the more-dialog
                                    // behind the 3-dots item. In landscape or on a tablet it sits
                                    // directly in the bar, so the more-dialog copy is hidden and
                                    // the dialog is closed.
                                    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !isTablet(mContext)) {
                                        menu.findItem(R.id.menu_3dots).setVisible(true);
                                        // tv_delete belongs to the more-dialog. It is shown only
                                        // while that dialog is open and the selection actions need
                                        // it.
                                        if (menuMoreDialog != null && menuMoreDialog.isShowing()) {
                                            tv_delete.setVisibility(View.VISIBLE);
                                        }
                                    } else {
                                        menu.findItem(R.id.menu_tv_delete).setVisible(true);
                                        if (menuMoreDialog != null && menuMoreDialog.isShowing()) {
                                            tv_delete.setVisibility(View.GONE);
                                            menuMoreDialog.dismiss();
                                        }
                                    }
                                }
                            }

                    }

                    // The up flag doubles as a marker for the first pass into multi-select. This
                    // block clears the flag, so it runs once per entry and later menu refreshes
                    // skip it. Anything that must happen on every refresh has to go outside this
                    // block.
                    if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == ActionBar.DISPLAY_HOME_AS_UP) {
                        selectallarea.setVisibility(View.GONE);
                        mActionBar.setTitle(null);
                        // While the static isInitializing is true, the title stays hidden even in
                        // multi-select. It starts true and is shared by every instance of this
                        // class.
                        mActionBar.setDisplayShowTitleEnabled(isInitializing ? false : true);
                        mActionBar.setDisplayHomeAsUpEnabled(false);
                        // Mirrors the 360 gallery's check-all state onto the select-all box.
                        cbSelectAll.setChecked(mGear360Gallery.getCheckAll());
                    }
                    break;

                default:
                    break;
            }
        }
        else{
            switch (mGallery.getState()) {
                case NORMAL:
                    mActionBar.setDisplayShowTitleEnabled(true);
                    mActionBar.setDisplayHomeAsUpEnabled(true);
                    menu.findItem(R.id.menu_3dots).setVisible(true);
                    menu.findItem(R.id.menu_gear_vr_camera).setVisible(true);
                    if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0) {
                        selectallarea.setVisibility(View.GONE);
                    }
                    mActionBar.setDisplayHomeAsUpEnabled(true);
                    String actionBarDeviceName = getResources().getString(R.string.DREAM_GALLERY_TMBODY);
                    mActionBar.setTitle(actionBarDeviceName);
                    break;

                case IMAGE_VIEWER:
                    if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == 0) {
                        mActionBar.setDisplayHomeAsUpEnabled(true);
                        selectallarea.setVisibility(View.GONE);
                    }
                    break;

                case MULTI_SELECT:
                    final int selectedItemsCount = mGallery.mListViewDecor.getSelectedItems().size();
                    // The selection count is read before the copy-to-device check, but items are
                    // shown only when at least one item is selected.
                    if(!(multiSelectFromCopyToDeviceButton)) {
                        if (selectedItemsCount > 0) {
                            if(mGallery.getMenuState()==GalleryFragment.MenuState.EDIT) {
                                menu.findItem(R.id.menu_tv_delete).setVisible(true);
                                // && binds tighter than ||, so this reads as Knox move valid OR
                                // (SD card present AND a storage-type check passes).
                                // SDCardUtils.updateSDCardInfo runs only when the Knox check is
                                // false.
                                if (KnoxUtil.isMoveToKnoxOptionValid(mContext) || SDCardUtils.updateSDCardInfo(this) && (mGallery.isStorageTypePhoneCheck() || mGallery.isStorageTypeSDCardCheck())) {
                                    menu.findItem(R.id.menu_3dots).setVisible(true);
                                }
                            } else if(mGallery.getMenuState()==GalleryFragment.MenuState.NORMAL){
                                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && !isTablet(mContext)) {
                                    menu.findItem(R.id.menu_tv_share).setVisible(true);
                                    menu.findItem(R.id.menu_3dots).setVisible(true);
                                    if(menuMoreDialog!=null && menuMoreDialog.isShowing()){
                                        tv_delete.setVisibility(View.VISIBLE);
                                    }

                                } else {
                                    menu.findItem(R.id.menu_tv_share).setVisible(true);
                                    menu.findItem(R.id.menu_tv_delete).setVisible(true);
                                    if(menuMoreDialog!=null && menuMoreDialog.isShowing()){
                                        tv_delete.setVisibility(View.GONE);
                                    }
                                    // Same precedence as the EDIT case: the Knox check alone is
                                    // enough; otherwise an SD card and one of the storage-type
                                    // checks are both needed. When neither holds, an open
                                    // more-dialog is closed because the 3-dots item stays hidden.
                                    if (KnoxUtil.isMoveToKnoxOptionValid(mContext) || SDCardUtils.updateSDCardInfo(this) && (mGallery.isStorageTypePhoneCheck() || mGallery.isStorageTypeSDCardCheck())) {
                                        menu.findItem(R.id.menu_3dots).setVisible(true);
                                    } else {
                                        if(menuMoreDialog!=null && menuMoreDialog.isShowing()){
                                            menuMoreDialog.dismiss();
                                        }
                                    }

                                }
                            } else if(mGallery.getMenuState() ==GalleryFragment.MenuState.SHARE){
                                menu.findItem(R.id.menu_tv_share).setVisible(true);
                            }
                        }
                    }

                    // Same one-time entry block as the 360 tab: it clears the up flag so later
                    // refreshes skip it, and it syncs the select-all box with the phone gallery.
                    if ((mActionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) == ActionBar.DISPLAY_HOME_AS_UP) {
                        selectallarea.setVisibility(View.GONE);
                        mActionBar.setTitle(null);
                        mActionBar.setDisplayShowTitleEnabled(isInitializing ? false : true);
                        mActionBar.setDisplayHomeAsUpEnabled(false);
                        // Mirrors the phone gallery's check-all state onto the select-all box.
                        cbSelectAll.setChecked(mGallery.getCheckAll());
                    }
                    break;

                default:
                    break;
            }
        }
        // Returning true keeps the menu displayable after items were re-filtered.
        return true;
    }
    private RelativeLayout detailsTopPanel;
    private RelativeLayout contentDetails;
    private String imagePath;

    /**
     * Shares the current phone-gallery selection. More than 80 selected items only shows a toast
     * and leaves the menu state unchanged. Otherwise the download list is rebuilt with the
     * conversion flag and the menu returns to NORMAL.
     */
    private void methodMultiShare(boolean shouldConvert) {
        ArrayList<Integer> arrSelectdPos = mGallery.mListViewDecor.getSelectedItems();
        if (arrSelectdPos != null) {
            if (arrSelectdPos.size() > 80) {
                Toast.makeText(
                        mContext,
                        getResources().getString(
                                R.string.TS_MAXIMUM_NUMBER_OF_ITEMS_THAT_CAN_BE_SELECTED_HPD_EXCEEDED_TPOP, 80),
                        Toast.LENGTH_LONG).show();
            } else if (arrSelectdPos.size() > 500) {
                Toast.makeText(
                        mContext,
                        getResources().getString(
                                R.string.TS_MAXIMUM_NUMBER_OF_ITEMS_THAT_CAN_BE_SELECTED_HPD_EXCEEDED_TPOP, 500),
                        Toast.LENGTH_LONG).show();
            } else {
                mGallery.updateDownloadList(shouldConvert);
                // Share to internet is allowed only when no Wi-Fi Direct connection is active
                shareToInternet(CMService.IS_WIFI_DIRECT_CONNECTED ? false : true);
                mGallery.setMenuState(GalleryFragment.MenuState.NORMAL);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_gear_vr_camera:
                mIsRVFSwitching = true;

                // API 28 and above checks GPS first, and the permission check runs only from the
                // onGPSEnabled callback. API 23 to 27 goes straight to runtime permissions. Older
                // releases have no runtime permissions.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.O_MR1) {
                    mGpsChecker.checkGPS(this, new GPSChecker.GPSCheckerListener() {
                        @Override
                        public void onGPSEnabled() {
                            checkRVFPermission();
                        }

                        @Override
                        public void onGPSNotEnabled() {
                            mGpsChecker.displayLocationSettingsRequest(
                                    AppGalleryActivity.this,
                                    288);
                        }

                        @Override
                        public void onGPSNotSupported() {

                        }
                    });
                } else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkRVFPermission();
                } else {
                    normalRuntimefunctionality();
                }

                // This runs right away, before any asynchronous GPS or permission callback
                // completes, so the calling tab is always recorded.
                if (selectedTab == Tab.TAB_PHONE) {
                    rvfCallingState = BackState.PHONE;
                } else {
                    rvfCallingState = BackState.GLOBE;
                }
                GsimManager.getInst().process(
                        GsimFeatureId.Feature_360_Camera_Thumbnail_View, this);
                break;
            case R.id.menu_tv_share:
                isTvSharePressed = true;
                // The share item stays disabled for 300 ms so that repeated taps cannot start
                // several shares. It is re-enabled only if the view still exists.
                findViewById(R.id.menu_tv_share).setEnabled(false);
                Trace.d(TAG, "SHARE : button false");
                findViewById(R.id.menu_tv_share).postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Trace.d(TAG, "share : menu action called");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != findViewById(R.id.menu_tv_share)) {
                                    findViewById(R.id.menu_tv_share).setEnabled(true);
                                }
                            }
                        });
                        Trace.d(TAG, "SHARE : Button true");
                    }
                }, 300);
                menuShareAction();
                mGallery.setMenuState(GalleryFragment.MenuState.NORMAL);
                break;
            case R.id.menu_copy:
                mIsMultilSave = true;
                // Until the preference is true, this tap shows the stabilization popup and does
                // not call saveSelectedItem.
                if (!CMSharedPreferenceUtil.getBool(
                        mContext, "DIALOG_STABILIZATION_AVAILABLE",
                        false)) {
                    showPopupStabilizationAvaiable(mContext);
                    break;
                }
                saveSelectedItem();
                break;

            case R.id.menu_tv_delete:
                GsimManager.getInst().setStatusInfo(
                        GsimConditionInfo.Key.Delete, GsimConditionInfo.Status.DeleteThumbNail);
                showDeletePopup();
                break;
            case R.id.menu_done:

                if (selectedTab == Tab.TAB_ACTIONCAM) {// allow copy only when previous copy is not sent
                    // isCopyActionSent keeps a second copy request from being sent while one is
                    // already out.
                    if (!isCopyActionSent) {
                        doAction(4,
                                String.valueOf(mGear360Gallery.getCheckedCount()));
                    }
                } else {
                    if (!isCopyActionSent) {
                        doAction(4, String.valueOf(mGallery.getCheckedCount()));
                    }
                }
                // Leaves copy-to-device multi-select and rebuilds the options menu so it matches
                // the new mode.
                multiSelectFromCopyToDeviceButton = false;
                invalidateOptionsMenu();
                break;

            case R.id.menu_3dots:
                // Every entry is hidden first and then only the ones valid for the current tab,
                // item count and state are shown again. Without this, entries from an earlier
                // opening would stay visible. Nothing opens while the dialog is null.
                if (menuMoreDialog != null) {
                    tv_move_sdcard.setVisibility(View.GONE);
                    tv_copy_sdcard.setVisibility(View.GONE);
                    tv_move_device.setVisibility(View.GONE);
                    tv_copy_device.setVisibility(View.GONE);
                    tv_move_to_knox.setVisibility(View.GONE);
                    tv_delete.setVisibility(View.GONE);
                    tv_save.setVisibility(View.GONE);
                    tv_share.setVisibility(View.GONE);
                    tv_settings.setVisibility(View.GONE);
                    edit_gallery.setVisibility(View.GONE);
                    tv_contact_us.setVisibility(View.GONE);
                    if (selectedTab == Tab.TAB_PHONE) {
                        if (mGallery.getChildTotalCount() > 0) {
                            if (mGallery.getState() == GalleryFragment.State.NORMAL) {
                                edit_gallery.setVisibility(View.VISIBLE);
                                tv_share.setVisibility(View.VISIBLE);
                                tv_settings.setVisibility(View.VISIBLE);
                            } else if (mGallery.getState() == GalleryFragment.State.MULTI_SELECT) {
                                int totalCount = mGallery.getChildTotalCount();
                                if (totalCount > 0 && mGallery.getMenuState() != GalleryFragment.MenuState.SHARE) {
                                    if (mGallery.getMenuState() == GalleryFragment.MenuState.NORMAL) {
                                        // Delete appears in this menu only in portrait on a
                                        // non-tablet.
                                        if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) && (!isTablet(mContext))) {
                                            tv_delete.setVisibility(View.VISIBLE);
                                        } else {
                                            tv_delete.setVisibility(View.GONE);
                                        }
                                    }
                                    // Move and copy entries need SD card info. The direction
                                    // follows the checked storage type: SD card items offer
                                    // device, and phone items offer SD card.
                                    if (SDCardUtils.updateSDCardInfo(this)) {
                                        if (mGallery.isStorageTypeSDCardCheck()) {
                                            tv_move_device.setVisibility(View.VISIBLE);
                                            tv_copy_device.setVisibility(View.VISIBLE);
                                        } else if (mGallery.isStorageTypePhoneCheck()) {
                                            tv_move_sdcard.setVisibility(View.VISIBLE);
                                            tv_copy_sdcard.setVisibility(View.VISIBLE);
                                        }
                                    }
                                }
                            }
                        } else {
                            if (mGallery.getState() == GalleryFragment.State.NORMAL) {
                                tv_settings.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        if (mGear360Gallery.getChildTotalCount() > 0) {
                            if (mGear360Gallery.getState() == GalleryFragment.State.NORMAL) {
                                edit_gallery.setVisibility(View.VISIBLE);
                                tv_settings.setVisibility(View.VISIBLE);
                            } else if (mGallery.getMenuState() == GalleryFragment.MenuState.NORMAL) {
                                if ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) && (!isTablet(mContext))) {
                                    tv_delete.setVisibility(View.VISIBLE);
                                } else {
                                    tv_delete.setVisibility(View.GONE);
                                }
                            }
                        } else {
                            if (mGear360Gallery.getState() == GalleryFragment.State.NORMAL) {
                                tv_settings.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                    menuMoreDialog.show();
                }

                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * A selection that contains video asks whether to share the original or a converted copy.
     * Image-only selections share the original directly. The GSIM share state below is set as soon
     * as this method runs, before the user picks anything in the dialog.
     */
    private void menuShareAction() {
        GalleryFragment.MediaType mMediaType = GalleryFragment.MediaType.NONE;
        boolean doesContainVideo;

        if (selectedTab == Tab.TAB_ACTIONCAM) {
            mMediaType = mGear360Gallery.getSelectedMediaType();
        } else {
            mMediaType = mGallery.getSelectedMediaType();
        }

        Trace.d(TAG, "Normal Share mMediaType: " + mMediaType);
        doesContainVideo = (mMediaType == GalleryFragment.MediaType.BOTH || mMediaType == GalleryFragment.MediaType.VIDEO);
        Trace.d(TAG, "Normal Share doesContainVideo: " + doesContainVideo);
        if (doesContainVideo) {
            mVideoShareDialog = new Dialog(mContext);
            mVideoShareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mVideoShareDialog.setContentView(R.layout.dialog_video_share);
            TextView mCancelBtn = (TextView) mVideoShareDialog.findViewById(R.id.btn_cancel);
            AddShowButtonShape.getInstance().addToTextView(mCancelBtn,
                    getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm),
                    getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
            TextView mOriginalVideo = (TextView) mVideoShareDialog.findViewById(R.id.tv_original);
            TextView mConvertedVideo = (TextView) mVideoShareDialog.findViewById(R.id.tv_converted);
            mCancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Cancel only closes the dialog; nothing is shared.
                    mVideoShareDialog.dismiss();
                }
            });
            mOriginalVideo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Original: shares without conversion and records "Original" as the share
                    // size.
                    mVideoShareDialog.dismiss();
                    methodMultiShare(false);
                    GsimManager.getInst().process(
                            GsimFeatureId.Feature_Share_Size, "Original", mContext);
                }
            });
            mConvertedVideo.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Converted: the same 80-item limit applies. The list is then rebuilt for
                    // conversion and trimmed through handler, and mShareToInternet marks that a
                    // share is pending.
                    mVideoShareDialog.dismiss();
                    GsimManager.getInst().process(
                            GsimFeatureId.Feature_Share_Size, "Compressed", mContext);
                    ArrayList<Integer> arrSelectdPos = mGallery.mListViewDecor.getSelectedItems();
                    if (arrSelectdPos != null) {

                        if (arrSelectdPos.size() > 80) {
                            Toast.makeText(
                                    mContext,
                                    String.format(
                                            getResources().getString(R.string.TS_MAXIMUM_NUMBER_OF_ITEMS_THAT_CAN_BE_SELECTED_HPD_EXCEEDED_TPOP),
                                            80),
                                    Toast.LENGTH_LONG).show();
                        } else if (arrSelectdPos.size() > 500) {
                            Toast.makeText(
                                    mContext,
                                    String.format(
                                            getResources().getString(R.string.TS_MAXIMUM_NUMBER_OF_ITEMS_THAT_CAN_BE_SELECTED_HPD_EXCEEDED_TPOP),
                                            500),
                                    Toast.LENGTH_LONG).show();
                        } else {
                            mGallery.updateDownloadList(true);
                            mShareToInternet = true;
                            mGallery.trimToShare(handler);
                        }

                    }
                }

            });
            mVideoShareDialog.show();
        } else {
            methodMultiShare(false);
        }
        if (selectedTab == Tab.TAB_PHONE) {
            GSIMUtil.state_share_ = GSIMUtil.GSIM_SHARE_STATE.GSIM_SHARE_MOBILE_THUMB;
        } else {
            GSIMUtil.state_share_ = GSIMUtil.GSIM_SHARE_STATE.GSIM_SHARE_GEAR360_THUMB;
        }
    }

    /**
     * Decodes an image file and retries with a larger inSampleSize after each OutOfMemoryError, up
     * to 32. BitmapFactory treats values of 1 or less as 1 and rounds other values down to a power
     * of two. So 0 and 1 both decode at full size, 2 and 3 both halve, and 4 to 7 quarter. Returns
     * null if every attempt fails or the file cannot be decoded. The method writes to a fresh
     * Options object, so callers share no state.
     */
    public static Bitmap decodeFile(String path) {
        Bitmap mBitmap = null;
        BitmapFactory.Options options;
        options = new BitmapFactory.Options();
        for (options.inSampleSize = 0; options.inSampleSize <= 32; options.inSampleSize++) {
            try {
                mBitmap = BitmapFactory.decodeFile(path, options);
                Trace.d(Trace.Tag.COMMON, "Decoded successfully for sampleSize " + options.inSampleSize);
                break;
            } catch (OutOfMemoryError outOfMemoryError) {
                Trace.e(
                        Trace.Tag.COMMON, "outOfMemoryError while reading file for sampleSize " + options.inSampleSize
                        + " retrying with higher value");
                // If an OutOfMemoryError occurred, we continue with for
                // loop and next inSampleSize value
            }
        }

        return mBitmap;
    }

    /**
     * Sets both the view and edit location labels. Does nothing until initializeDetailsDialog has
     * built the dialog.
     */
    private void setDialogLocationText(String location) {
        if (detailsDialog != null) {
            ((TextView) detailsDialog.findViewById(R.id.tv_no_location)).setText(location);
            ((TextView) detailsDialog.findViewById(R.id.tv_edit_no_location)).setText(location);
        }
    }

    /**
     * Same as above, but takes a string resource id.
     */
    private void setDialogLocationText(int location) {
        if (detailsDialog != null) {
            ((TextView) detailsDialog.findViewById(R.id.tv_no_location)).setText(location);
            ((TextView) detailsDialog.findViewById(R.id.tv_edit_no_location)).setText(location);
        }
    }

    private void initializeDetailsDialog() {
        detailsDialog = new Dialog(mActivity, R.style.Theme_Default_DetailsDialog);
        // From API 28 the dialog may draw into the display cutout on the short edges.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams param = detailsDialog.getWindow().getAttributes();
            param.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            detailsDialog.getWindow().setAttributes(param);
        }
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Point point = new Point();
        // The dialog is sized to the full default display.
        wm.getDefaultDisplay().getSize(point);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(detailsDialog.getWindow().getAttributes());
        lp.width = point.x;
        lp.height = point.y;
        lp.y = -1400;
        // requestFeature has to come before setContentView. The window throws if a feature is
        // requested after content is added.
        detailsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        detailsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        detailsDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        detailsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        detailsDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        detailsDialog.getWindow().setBackgroundDrawableResource(R.color.color_details_background);

        detailsDialog.setContentView(R.layout.activity_details);
        // setLayout runs after setContentView so the full-display size is applied to the inflated
        // window.
        detailsDialog.getWindow().setLayout(lp.width, lp.height);
        detailsTopPanel = (RelativeLayout) detailsDialog.findViewById(R.id.rl_details_top_panel);
        contentDetails = (RelativeLayout) detailsDialog.findViewById(R.id.content_view);

        // Caps the button text at the large text level so the labels still fit.
        TextUtil.applyUpToLargeTextLevel(mContext,(TextView) detailsDialog.findViewById(R.id.btn_edit));
        TextUtil.applyUpToLargeTextLevel(mContext,(TextView) detailsDialog.findViewById(R.id.details_btn));
        TextUtil.applyUpToLargeTextLevel(mContext,(TextView) detailsDialog.findViewById(R.id.btn_cancel));
        TextUtil.applyUpToLargeTextLevel(mContext,(TextView) detailsDialog.findViewById(R.id.btn_save));

        VoiceAssistantUtil.setButton(this, detailsDialog.findViewById(R.id.btn_edit),
                new int[]{R.string.DREAM_EDIT_OPT});
        VoiceAssistantUtil.setButton(this, detailsDialog.findViewById(R.id.btn_cancel),
                new int[]{R.string.DREAM_CANCEL_BUTTON22});
        VoiceAssistantUtil.setButton(this, detailsDialog.findViewById(R.id.btn_save),
                new int[]{R.string.SS_SAVE_OPT});
        VoiceAssistantUtil.setButton(this, detailsDialog.findViewById(R.id.btn_back),
                new int[]{R.string.SS_NAVIGATE_UP_T_TTS});
        // A map failure must not stop the details dialog. mInitializedMap is cleared so later code
        // can tell the map is unusable.
        try {
            initializeMap();
        } catch (Exception e) {
            mInitializedMap = false;
            Trace.e(e);
        }
    }

    /**
     * Get the orientation column stored for the given content uri.
     *
     * @param context    application context.
     * @param contentUri Uri of the media to query.
     * @return String orientation, or an empty string if none was found.
     */
    private String getOrientation(Context context, Uri contentUri) {
        Cursor cursor = null;
        // Stays empty when the query returns no cursor or no rows. A row with a null value returns
        // null instead.
        String orientation = "";
        try {
            String[] proj = {"orientation"};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        orientation = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return orientation;
    }

    /**
     * Fills the camera model and white balance rows in the details dialog. Both rows start as a
     * dash and keep it when the data is missing.
     */
    private void updateDetailsExifInfo() {
        TextView tvCameraModel = (TextView) detailsDialog.findViewById(R.id.tv_camera_model);
        TextView tvWhiteBalance = (TextView) detailsDialog.findViewById(R.id.tv_white_balance);
        tvCameraModel.setText(R.string.details_dash);
        tvWhiteBalance.setText(R.string.details_dash);
        // Only the camera tab refreshes media. If the lookup throws, media keeps its earlier
        // value.
        try {
            if (selectedTab == Tab.TAB_ACTIONCAM) {
                media = mGear360Gallery.getCurrentMediaOnImageViewer();
            }
        } catch(Exception e){
            Trace.e(e);
        }

        if (selectedTab == Tab.TAB_ACTIONCAM) {
            String mWhiteBalance = media.getWhiteBalance();
            String mCameraModel = media.getCameraModel();
            String mCameraMaker = media.getCameraMaker();
            // Text changes only when both white balance and model are present. A null maker would
            // become "null " in the concatenation, and replaceAll removes that text.
            if (mWhiteBalance != null && mCameraModel != null) {
                // Camera Model Format
                tvCameraModel.setText((mCameraMaker + " " + mCameraModel).replaceAll("null", ""));
                // White Balance Format
                if (mWhiteBalance.equals("0")) {
                    tvWhiteBalance.setText(R.string.SS_AUTO_M_WHITE_BALANCE);
                } else {
                    tvWhiteBalance.setText(R.string.SS_MANUAL_M_SETTING_ABB);
                }
            }
        } else {
            try {
                ExifInterface exifInterface = new ExifInterface(imagePath);
                String exifMakerName = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
                String exifModelName = exifInterface.getAttribute(ExifInterface.TAG_MODEL);
                // A missing tag defaults to WHITE_BALANCE_AUTO, so images without it show Auto.
                int exifWhiteBalance = exifInterface.getAttributeInt(ExifInterface.TAG_WHITE_BALANCE, ExifInterface.WHITEBALANCE_AUTO);

                // Both make and model must be present, otherwise the dash stays.
                if (exifMakerName != null && exifModelName != null) {
                    // Camera Model Format
                    tvCameraModel.setText((exifMakerName + " " + exifModelName).replaceAll("null", ""));
                    // White Balance Format
                    if (exifWhiteBalance == 0) {
                        tvWhiteBalance.setText(R.string.SS_AUTO_M_WHITE_BALANCE);
                    } else {
                        tvWhiteBalance.setText(R.string.SS_MANUAL_M_SETTING_ABB);
                    }
                }
            } catch (IOException e) {
                Trace.e(e);
            }
        }
    }
    private boolean isEditbuttonPressed = false;
    private TextView tv_loc;
    private TextView tv_edit_loc;
    private LinearLayout googleLayout;
    private String mSymbolicAddress;
    private boolean locationEdited = false;
    private ScrollView sv;
    private boolean calledOnetime;
    private boolean mEditTextLongClicked;
    private boolean titleEdited = false;
    private int bitmapH, bitmapW;

    /**
     * Fills and shows the details dialog for the current item and does nothing when imagePath is
     * null. Every call rebinds all button and key listeners, so the last call's listeners win.
     * Fields are filled after show(), and the background threads below may finish after the dialog
     * is closed.
     */
    private void showDetailsDialog() {
        Trace.d(TAG, "showDetailsDialog, imagePath: " + imagePath);
        isDetailsPress = true;
        if (imagePath != null) {
            // The action cam tab hides the edit button and loads its fields through
            // setMediaInformation. The phone tab allows editing.
            if (selectedTab == Tab.TAB_ACTIONCAM) {
                setMediaInformation(mediaTitle, mMediaDirectory);
                detailsDialog.findViewById(R.id.ll_btn_edit).setVisibility(View.GONE);
            } else {
                detailsDialog.findViewById(R.id.ll_btn_edit).setVisibility(View.VISIBLE);

            }
            tv_loc = ((TextView) detailsDialog.findViewById(R.id.tv_no_location));
            tv_loc.setSingleLine(false);
            tv_loc.setVisibility(View.VISIBLE);
            tv_edit_loc = ((TextView) detailsDialog.findViewById(R.id.tv_edit_no_location));
            tv_edit_loc.setVisibility(View.GONE);
            detailsDialog.show();

            TextView mDateTaken = (TextView) detailsDialog.findViewById(R.id.tv_date);
            TextView mTitle = (TextView) detailsDialog.findViewById(R.id.tv_title);
            TextView mSize = (TextView) detailsDialog.findViewById(R.id.tv_size);
            TextView mResolution = (TextView) detailsDialog.findViewById(R.id.tv_res);
            TextView mPath = (TextView) detailsDialog.findViewById(R.id.tv_path);
            TextView mOrientation = (TextView) detailsDialog.findViewById(R.id.tv_orientation);
            TextView mDuration = (TextView) detailsDialog.findViewById(R.id.tv_Duration);
            TextView mType = (TextView) detailsDialog.findViewById(R.id.tv_type);
            googleLayout = (LinearLayout) detailsDialog.findViewById(R.id.googleLayout);
            sv = (ScrollView) detailsDialog.findViewById(R.id.scroll_view);

            final View llDetailsOrientation = detailsDialog.findViewById(R.id.ll_details_orientation);
            final View llDetailsDuration = detailsDialog.findViewById(R.id.ll_details_Duration);
            final View llDetailsCamera = detailsDialog.findViewById(R.id.ll_details_camera);
            final View llDetailsWhiteBalance = detailsDialog.findViewById(R.id.ll_details_white_balance);

            mDateTaken.setText(mediaTakenDate);

            // mediaType is rewritten in place: "3" becomes ".mp4" and "1" becomes ".jpg", and any
            // other value is kept. Only ".jpg" and ".png" count as images below. Every other type
            // gets the duration row instead of orientation and camera rows.
            if (mediaType.equals("3")) {
                mediaType = ".mp4";
            } else if (mediaType.equals("1")) {
                mediaType = ".jpg";
            }

            boolean isImageFile = false;
            if (mediaType.equals(".jpg") || mediaType.equals(".png")) {
                isImageFile = true;
            }

            if (isImageFile) {
                llDetailsOrientation.setVisibility(View.VISIBLE);
                llDetailsCamera.setVisibility(View.VISIBLE);
                llDetailsWhiteBalance.setVisibility(View.GONE);
                llDetailsDuration.setVisibility(View.GONE);

                updateDetailsExifInfo();
            } else {
                llDetailsOrientation.setVisibility(View.GONE);
                llDetailsCamera.setVisibility(View.GONE);
                llDetailsWhiteBalance.setVisibility(View.GONE);
                llDetailsDuration.setVisibility(View.VISIBLE);

                if (selectedTab == Tab.TAB_ACTIONCAM) {
                    mDuration.setText(media.getVideoDuration());
                } else {
                    mDuration.setText(mGallery.makeReadableDuration(media.getVideoDuration()));
                }
            }
            if (selectedTab == Tab.TAB_ACTIONCAM) {
                mTitle.setText(mediaTitle + mediaType);
                mOrientation.setText(mediaOrientation + "\u00b0");
            } else {
                Uri mUri = getContentUriForFilePath(imagePath, mContext);
                mTitle.setText(getFileName(mContext, mUri) + mediaType);

                String orientationValue = "0";
                if (media != null && media.getMediaType() == 1) {
                    orientationValue = getOrientation(mContext, mUri);
                    // Orientation is "0" unless the item has media type 1 and the lookup returns a
                    // value.
                    orientationValue = (orientationValue == null) ? "0" : orientationValue;
                }

                mOrientation.setText(orientationValue + '\u00b0');
            }

            mSize.setText(mediaSize + " MB");
            if (selectedTab == Tab.TAB_ACTIONCAM) {
                // Keeps the directory part including the trailing slash under "/DCIM". For
                // example, "/A/b.jpg" shows as "/DCIM/A/".
                mPath.setText("/DCIM" + mMediaDirectory.substring(0, mMediaDirectory.lastIndexOf("/") + 1));
            } else {
                String detailsFilePath = mediaPath.substring(0,  mediaPath.lastIndexOf("/")+1);
                /* Show the internal storage root under its display name */
                String deviceStorageUser = "/" + getResources().getString(R.string.SS_MY_DEVICE_M_STORAGE_OPT);
                // Example: "/storage/emulated/0/DCIM/Camera/" shows as "/" + storage name +
                // "/DCIM/Camera/". Other roots are shown unchanged.
                if(detailsFilePath.startsWith("/storage/emulated/0"))
                    detailsFilePath = detailsFilePath.replaceFirst("/storage/emulated/0", deviceStorageUser);

                mPath.setText(detailsFilePath);
            }

            mType.setText(mediaType);
            if (selectedTab == Tab.TAB_ACTIONCAM) {
                if (media != null && media.getMediaType() == 3) {
                    // On the action cam tab the frame rate is read on a worker thread and applied
                    // on the UI thread. setResolutionText ignores it if the dialog has closed by
                    // then.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            final int fps = BaseGalleryActivity.getFPS(imagePath);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setResolutionText(fps);
                                }
                            });
                        }
                    }).start();

                } else {
                    mResolution.setText(mediaResolution);
                }
            } else {
                if (media != null && media.getMediaType() == 3) {
                    // On the phone tab video metadata and frame rate are read on the UI thread. A
                    // frame rate is appended only for 24, 30, 60 or 120.
                    final MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
                    metaRetriever.setDataSource(imagePath);
                    String height = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                    String width = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                    int fps = getFPS(imagePath);

                    if (fps == 60 || fps == 120 || fps == 24 || fps == 30) {
                        mResolution.setText(width + "x" + height + " (" + fps + "fps)");
                    } else {
                        mResolution.setText(width + "x" + height);
                    }
                } else {
                    // Image size comes from bitmapW and bitmapH as they stand when the dialog
                    // opens. Note the " X " format, which differs from the video "x" format.
                    mResolution.setText(bitmapW + " X " + bitmapH);
                }
            }

            // loadAddress runs off the UI thread. Only the map visibility change is posted back to
            // it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final boolean isAddressLoaded = loadAddress();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            googleMapVisibilityMethod(isAddressLoaded);
                        }
                    });
                }
            }).start();

            detailsDialog.setTitle(null);
            detailsDialog.findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismissDialogDetails();

                }
            });
            detailsDialog.findViewById(R.id.ll_btn_edit).setOnClickListener(new GsimOnClickListener(GsimFeatureId.Feature_Edit_Details_Detail_View, this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        detailsEditClick();
                    }catch(Exception e){
                        Trace.e(e);
                    }
                }

            }));
            detailsDialog.findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String filename = ((EditText) detailsDialog.findViewById(R.id.edit_title)).getText().toString();
                    // Titles longer than 50 characters are refused with a toast and the dialog
                    // stays in edit mode. An empty title still goes to detailsSaveClick.
                    if (!filename.isEmpty()) {
                        if (filename.length() > 50) {
                            Trace.d(TAG, "Filename has more than 50 characters");
                            Toast mToast = Toast.makeText(AppGalleryActivity.this, null, Toast.LENGTH_SHORT);
                            mToast.setText(getString(R.string.DREAM_CANT_ENTER_MORE_THAN_PD_CHARACTERS_TPOP, 50));
                            mToast.show();

                        } else {
                            detailsSaveClick();
                        }

                    } else {
                        detailsSaveClick();
                    }
                }
            });
            detailsDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailsCancelClick();
                }

            });
            detailsDialog.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The map picker depends on the region setting: AMapActivity when it is set,
                    // GoogleMapActivity otherwise, and only when Play services report SUCCESS.
                    // Both paths disable cancel while the picker is open. Both seed the picker
                    // values from the file's stored coordinates, or -999.0 for both when either
                    // one is missing or empty.
                    if (com.samsung.android.gear360manager.app.pullservice.Const.Config.COUNTRY_CODE_CHINA) {
                        detailsDialog.findViewById(R.id.btn_cancel).setEnabled(false);
                        String[] latLong = getLongitudeLatitude(mContext, getContentUriForFilePath(imagePath, mContext));
                        if (latLong[0] == null || latLong[1] == null || latLong[0].equals("") || latLong[1].equals("")) {
                            mLatitudeValue = -999.0;
                            mLongitudeValue = -999.0;
                        } else {
                            mLatitude = Double.parseDouble(latLong[0]);
                            mLongitude = Double.parseDouble(latLong[1]);

                            mLatitudeValue = mLatitude;
                            mLongitudeValue = mLongitude;
                        }
                        isEditeing = false;
                        Intent intent = new Intent(AppGalleryActivity.this, AMapActivity.class);
                        // The result handler must match request code 777 to pick up the chosen
                        // location.
                        startActivityForResult(intent, 777);

                    } else {
                        int googlePlayService = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
                        if (googlePlayService == ConnectionResult.SUCCESS) {
                            detailsDialog.findViewById(R.id.btn_cancel).setEnabled(false);
                            String[] latLong = getLongitudeLatitude(mContext, getContentUriForFilePath(imagePath, mContext));
                            if (latLong[0] == null || latLong[1] == null || latLong[0].equals("") || latLong[1].equals("")) {
                                mLatitudeValue = -999.0;
                                mLongitudeValue = -999.0;
                            } else {
                                mLatitude = Double.parseDouble(latLong[0]);
                                mLongitude = Double.parseDouble(latLong[1]);

                                mLatitudeValue = mLatitude;
                                mLongitudeValue = mLongitude;
                            }
                            isEditeing = false;
                            Intent intent = new Intent(AppGalleryActivity.this, GoogleMapActivity.class);
                            startActivityForResult(intent, 777);

                        } else {
                            // Missing, disabled or outdated Play services get the update dialog
                            // only below Android M. From M on, and for every other error code,
                            // only a toast is shown.
                            int i = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);

                            if ((i == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) ||
                                    (i == ConnectionResult.SERVICE_MISSING) ||
                                    (i == ConnectionResult.SERVICE_DISABLED)) {
                                Trace.d(TAG, "==> A : map btn_add click SERVICE_VERSION_UPDATE_REQUIRED");
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    showGPSUpdateDialog();
                                } else {
                                    Toast.makeText(mContext,
                                            R.string.DREAM_CANT_USE_LOCATION_TAGS_OR_RECORD_LIVE_BROADCASTS_UNTIL_YOU_UPDATE_GOOGLE_PLAY_SERVICES_TPOP, Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(mContext,
                                        R.string.DREAM_CANT_USE_LOCATION_TAGS_OR_RECORD_LIVE_BROADCASTS_UNTIL_YOU_UPDATE_GOOGLE_PLAY_SERVICES_TPOP, Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }

            });
            detailsDialog.findViewById(R.id.btn_sub).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing a location clears the coordinates and sets mIsLocationRemove. It
                    // enables save and shows the add button again so a location can be picked
                    // anew.
                    initializeLongitudeLatitude();
                    locationEdited = true;
                    detailsDialog.findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
                    setDialogLocationText(R.string.SS_NO_LOCATION_ABB);
                    detailsDialog.findViewById(R.id.googleLayout).setVisibility(View.GONE);
                    detailsDialog.findViewById(R.id.btn_sub).setVisibility(View.GONE);
                    mIsLocationRemove = true;
                    isEditeing = true;
                    detailsDialog.findViewById(R.id.btn_save).setEnabled(true);
                    mIsDetailsEdited = false;
                }

            });
            // Android calls onKey for both the down and the up event of one back press, and this
            // listener does not check the action. calledOnetime keeps the up event of a press that
            // left edit mode from also closing the dialog. For example, the down event exits edit
            // mode and sets the flag, and the up event reaches the last branch, skips the dismiss
            // and clears the flag.
            detailsDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mEditTextLongClicked) {
                            mEditTextLongClicked = false;
                        }
                        // Scrolls the details back toward the top, 57 dp above the scroll view's
                        // top, on every back event before any branch runs.
                        sv.scrollTo(0, sv.getTop() - DeviceUtil.dp2px(getApplicationContext(), 57.0F));
                        if (isEditbuttonPressed && titleEdited) {

                            // Title changes in edit mode hand off to DIALOG_ID_DETAILS_SAVE. The key is
                            // consumed so the details dialog stays open.
                            showDialog(DIALOG_ID_DETAILS_SAVE);
                            return true;
                        } else if (isEditbuttonPressed) {
                            detailsDialog.findViewById(R.id.view_bottom_margin).setVisibility(View.GONE);
                            tv_loc.setSingleLine(false);
                            tv_loc.setVisibility(View.VISIBLE);
                            tv_edit_loc.setVisibility(View.GONE);
                            detailsDialog.findViewById(R.id.tv_type).setVisibility(View.GONE);
                            detailsDialog.findViewById(R.id.btn_add).setVisibility(View.GONE);
                            detailsDialog.findViewById(R.id.btn_sub).setVisibility(View.GONE);
                            detailsDialog.findViewById(R.id.ll_edit).setVisibility(View.GONE);
                            detailsDialog.findViewById(R.id.rl_details).setVisibility(View.VISIBLE);
                            detailsDialog.findViewById(R.id.edit_title).setVisibility(View.GONE);
                            detailsDialog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
                            isEditbuttonPressed = false;
                            calledOnetime = true;
                            titleEdited = false;
                            locationEdited = false;
                            return true;
                        } else {
                            // Read-only mode: restores the panels and the viewer background, then
                            // closes the dialog.
                            if (!calledOnetime) {
                                isEditeing = false;
                                panelVisibility = true;
                                ll_top_panel.setVisibility(View.VISIBLE);
                                ll_bottom_panel.setVisibility(View.VISIBLE);
                                if (selectedTab == Tab.TAB_PHONE && mGallery != null) {
                                    mGallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                                    mGallery.setImageViewerRemoveBlurEffect();
                                } else if (selectedTab == Tab.TAB_ACTIONCAM && mGear360Gallery != null) {
                                    mGear360Gallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                                    mGear360Gallery.setImageViewerRemoveBlurEffect();
                                }
                                isDetailsPress = false;
                                isDialogDismiss = true;
                                detailsDialog.dismiss();
                                detailsIconPressed = false;
                            }
                            calledOnetime = false;
                            GalleryFragment.isDetailsDialogAlive = false;
                        }
                    }
                    // Keys other than back, and the back events not consumed above, fall through
                    // to the dialog's default handling.
                    return false;
                }
            });
        }
    }

    /**
     * Does nothing once the dialog is closed. The frame rate is appended only for 24, 30, 60 or
     * 120, e.g. mediaResolution + " (30fps)".
     */
    private void setResolutionText(int fps) {
        if ((detailsDialog != null) && detailsDialog.isShowing()) {
            TextView mResolution = (TextView) detailsDialog.findViewById(R.id.tv_res);
            if (fps == 60 || fps == 120 || fps == 24 || fps == 30) {
                mResolution.setText(mediaResolution + " (" + fps + "fps)");
            } else {
                mResolution.setText(mediaResolution);
            }
        }
    }

    /**
     * Does nothing unless the dialog is showing. Otherwise it closes it and restores the panels
     * and viewer background as the back key path does.
     */
    private void dismissDialogDetails() {
        if (detailsDialog != null && detailsDialog.isShowing()) {
            detailsIconPressed = false;
            GalleryFragment.isDetailsDialogAlive = false;
            detailsDialog.dismiss();
            panelVisibility = true;
            ll_top_panel.setVisibility(View.VISIBLE);
            ll_bottom_panel.setVisibility(View.VISIBLE);
            if (selectedTab == Tab.TAB_PHONE && mGallery != null) {
                mGallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                mGallery.setImageViewerRemoveBlurEffect();
            } else if (selectedTab == Tab.TAB_ACTIONCAM && mGear360Gallery != null) {
                mGear360Gallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                mGear360Gallery.setImageViewerRemoveBlurEffect();
            }
            isDetailsPress = false;
        }
    }

    /**
     * Returns the address lines of the first geocoder result joined by ", ", or an empty string
     * when the lookup throws or finds nothing; an empty list fails at get(0) and is caught.
     * mSymbolicAddress is cleared first, so it stays null unless the lookup succeeds.
     */
    private String getAddress(double latitude, double longitude) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        StringBuilder buf = new StringBuilder();
        mSymbolicAddress = null;
        try {
            List<Address> addressList = geocoder.getFromLocation(latitude, longitude, 1);
            // Address.getAddressLine returns null past the last line, and that null is the only
            // exit from this loop.
            for (int i = 0; ; i++) {
                String addressLineItem = addressList.get(0).getAddressLine(i);
                if (addressLineItem == null) {
                    break;
                }
                if (i != 0) {
                    buf.append(", ");
                }
                buf.append(addressLineItem);
            }
            Address address = addressList.get(0);

            String city=null, state=null, country=null, postalCode=null, locality=null, sublocality = null;
            String str_unknown=null;
            city = address.getLocality();
            state = address.getAdminArea();
            country = address.getCountryName();
            postalCode = address.getPostalCode();
            locality = address.getLocality();
            sublocality = address.getSubLocality();

            // Nine pipe-separated fields. City and locality both come from getLocality(), so that
            // value appears twice, and the last three fields are always the text "null". Example:
            // "Country|State|Town|Town|Ward|12345|null|null|null".
            mSymbolicAddress = country+"|"+state+"|"+city+"|"+locality+"|"+sublocality+"|"+postalCode+"|"+str_unknown+"|"+str_unknown+"|"+str_unknown;

            Trace.d(TAG,"jdoe mSymbolicAddress : ["+mSymbolicAddress+"]");

        } catch (Exception e) {
            Trace.e(e);
            Trace.e("ImagePlayer360Activity", "getAddress(): exception: " + e.toString());
        }
        String addressResult = buf.toString();
        Trace.d("ImagePlayer360Activity", "getAddress(): result: " + addressResult);
        return addressResult;
    }

    // -999.0 marks an unset location
    private void initializeLongitudeLatitude() {
        mLongitude = -999.0;
        mLatitude = -999.0;
    }
    private String mLocationAddress;

    /**
     * Reachability probe that resolves a public host name on a background thread.
     */
    private static class GetInternetStatus extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... arg0) {

            try {
                InetAddress ipAddr = InetAddress.getByName("google.com");

                // Any resolved address counts as online. Any exception, including no network,
                // counts as offline.
                return !ipAddr.toString().equals("");

            } catch (Exception e) {
                return false;
            }

        }
    }

    // -999 marks an unknown location
    private boolean isLongitudeLatitudeValid() {
        if (mLongitude == -999 || mLatitude == -999) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Loads the current item's coordinates into the fields and the shared values. It looks up a
     * readable address only when the device can resolve a host name. Returns false only when
     * either coordinate string is null or empty.
     */
    private boolean loadAddress() {
        String[] latistr = new String[2];

        // Action-cam items take their location strings from the base class; every other tab reads
        // them from the stored entry for imagePath and clears mPrevAddress first.
        if (selectedTab == Tab.TAB_ACTIONCAM) {
            latistr[0] = locationLat;
            latistr[1] = locationLongi;
        } else {
            mPrevAddress = null;
            latistr = getLongitudeLatitude(mContext, getContentUriForFilePath(imagePath, mContext));
        }

        if (latistr[0] != null && latistr[1] != null
                && !latistr[0].equals("") && !latistr[1].equals("")) {
            Trace.d(TAG, "LonLat : " + latistr[0] + " | " + latistr[1]);

            mLatitude = Double.parseDouble(latistr[0]);
            mLongitude = Double.parseDouble(latistr[1]);

            // A stored 0,0 pair goes through initializeLongitudeLatitude before the validity check
            // below decides whether a map is shown.
            if (mLatitude == 0 && mLongitude == 0) {
                initializeLongitudeLatitude();
            }

            mLatitudeValue = mLatitude;
            mLongitudeValue = mLongitude;

            if (isLongitudeLatitudeValid()) {
                boolean isInternetAvailable = false;
                try {
                    // get() makes the caller wait until the lookup finishes. An interrupt or
                    // failure leaves isInternetAvailable false, so no address is fetched.
                    isInternetAvailable = new GetInternetStatus().execute().get();
                } catch (InterruptedException | ExecutionException e) {
                    Trace.e(e);
                }
                mSymbolicAddress = null;
                mLocationAddress = "";
                if (isInternetAvailable) {
                    mLocationAddress = getAddress(mLatitude, mLongitude);
                }
                // The address is written back only for phone-tab files, only when a non-empty
                // address came back, and only while mPrevAddress is still null.
                if (isInternetAvailable && (mLocationAddress != null) && (mLocationAddress.length() > 0) &&
                        (selectedTab == Tab.TAB_PHONE) && (mPrevAddress == null))
                    setLatLong(getContentUriForFilePath(imagePath, mContext), mLongitude, mLatitude, mSymbolicAddress, mContext);
            } else {
                // With unusable coordinates, a phone-tab file that has a previous address still
                // gets the current values written back. mSymbolicAddress is not reset on this
                // path, so it keeps its last value.
                if (selectedTab == Tab.TAB_PHONE && mPrevAddress != null) {
                    setLatLong(getContentUriForFilePath(imagePath, mContext), mLongitude, mLatitude, mSymbolicAddress, mContext);
                }
            }
            // True whenever both strings were non-empty, even if the coordinates proved unusable.
            // Non-numeric text makes parseDouble throw NumberFormatException, which is not caught
            // here.
            return true;
        } else {
            return false;
        }
    }

    /**
     * Shows or hides the map part of the details dialog and sets the location text.
     * isAddressLoaded is normally loadAddress()'s result.
     */
    private void googleMapVisibilityMethod(boolean isAddressLoaded) {
        if (isAddressLoaded) {
            if (isLongitudeLatitudeValid()) {
                if (detailsDialog != null) {
                    detailsDialog.findViewById(R.id.googleLayout).setVisibility(View.VISIBLE);
                }

                clearMap();

                if (mLocationAddress != null && mLocationAddress.length() > 0) {
                    setDialogLocationText(mLocationAddress);
                } else {
                    // Fallback text puts longitude first, with four decimals. The English locale
                    // keeps the decimal point a dot. For example, 126.97801 and 37.56668 give "(
                    // 126.9780 , 37.5667 )".
                    setDialogLocationText("( " + String.format(Locale.ENGLISH, "%.4f", mLongitude) + " , " + String.format(Locale.ENGLISH, "%.4f", mLatitude) + " )");
                }

                float scale = this.mContext.getResources().getDisplayMetrics().density;
                Bitmap ob = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.gallery_info_list_ic_marker);
                // 24 dp converted to pixels and rounded. Density 2.0 gives 48 px; density 1.5
                // gives 36.5, truncated to 36.
                Bitmap obm = Bitmap.createScaledBitmap(ob, (int) (24 * scale + 0.5f), (int) (24 * scale + 0.5f), true);
                Canvas canvas = new Canvas(obm);
                Paint paint = new Paint();
                paint.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#f9a825"), PorterDuff.Mode.SRC_ATOP));
                // Drawing the bitmap onto itself through the SRC_ATOP filter recolours its opaque
                // pixels and keeps their alpha.
                canvas.drawBitmap(obm, 0f, 0f, paint);
                try {
                    // Both branches add the marker and centre the camera on it at zoom 15. Only
                    // the map library differs.
                    if (com.samsung.android.gear360manager.app.pullservice.Const.Config.COUNTRY_CODE_CHINA) {
                        MarkerOptions marker = new MarkerOptions().position(new com.amap.api.maps2d.model.LatLng(mLatitude, mLongitude));
                        marker.icon(com.amap.api.maps2d.model.BitmapDescriptorFactory.fromBitmap(obm));
                        aMap.addMarker(marker);
                        CameraPosition cameraPosition = new CameraPosition.Builder()
                                .target(new com.amap.api.maps2d.model.LatLng(mLatitude, mLongitude)).zoom(15).build();
                        aMap.animateCamera(com.amap.api.maps2d.CameraUpdateFactory.newCameraPosition(cameraPosition));
                    } else {
                        com.google.android.gms.maps.model.MarkerOptions marker = new com.google.android.gms.maps.model.MarkerOptions().position(new com.google.android.gms.maps.model.LatLng(mLatitude, mLongitude));
                        marker.icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(obm));
                        googleMap.addMarker(marker);
                        com.google.android.gms.maps.model.CameraPosition cameraPosition = new com.google.android.gms.maps.model.CameraPosition.Builder()
                                .target(new com.google.android.gms.maps.model.LatLng(mLatitude, mLongitude)).zoom(15).build();
                        googleMap.animateCamera(com.google.android.gms.maps.CameraUpdateFactory.newCameraPosition(cameraPosition));
                    }

                    setMap();
                } catch (Exception e) {
                    if (locationEdited) {
                        mLatitudeValue = mLatitude;
                        mLongitudeValue = mLongitude;
                    }
                    Trace.e(e);
                    Trace.d(Trace.Tag.COMMON, "Null pointer Exception");
                }

            } else {
                if (detailsDialog != null) {
                    detailsDialog.findViewById(R.id.googleLayout).setVisibility(View.GONE);
                }
                setDialogLocationText(getResources().getString(R.string.SS_NO_LOCATION_ABB));
            }

        } else {
            // Unlike the branch above, this needs detailsDialog to be non-null.
            detailsDialog.findViewById(R.id.googleLayout).setVisibility(View.GONE);
            setDialogLocationText(getResources().getString(R.string.SS_NO_LOCATION_ABB));
        }
    }

    /**
     * Resets the shared values to the stored location, or -999 when none is stored. The picker
     * therefore starts from the saved position, not from unsaved edits.
     */
    private void mapClicked() {
        Trace.d(TAG, "mapClicked()");
        String[] latistr = getLongitudeLatitude(mContext, getContentUriForFilePath(imagePath, mContext));
        if (latistr[0] != null && latistr[1] != null
                && !latistr[0].equals("")
                && !latistr[1].equals("")) {
            mLatitude = Double.parseDouble(latistr[0]);
            mLongitude = Double.parseDouble(latistr[1]);

            mLatitudeValue = mLatitude;
            mLongitudeValue = mLongitude;
        } else {
            mLatitudeValue = -999;
            mLongitudeValue = -999;
        }

        isEditeing = false;
        if (isEditbuttonPressed) {
            Trace.d(TAG, "map clicked intent call");
            // Cancel stays disabled while the picker screen is open.
            detailsDialog.findViewById(R.id.btn_cancel).setEnabled(false);
            Intent intent;
            if (com.samsung.android.gear360manager.app.pullservice.Const.Config.COUNTRY_CODE_CHINA) {
                intent = new Intent(this,AMapActivity.class);
            } else {
                intent = new Intent(this,GoogleMapActivity.class);
            }
            // 777 identifies this picker's result when it returns.
            startActivityForResult(intent, 777);
        }

    }

    /**
     * Same flow as mapClicked, triggered from the marker.
     */
    private boolean markerClicked() {
        Trace.d(TAG, "markerClicked()");
        String[] latistr = getLongitudeLatitude(mContext, getContentUriForFilePath(imagePath, mContext));
        if (latistr[0] != null && latistr[1] != null
                && !latistr[0].equals("")
                && !latistr[1].equals("")) {
            mLatitude = Double.parseDouble(latistr[0]);
            mLongitude = Double.parseDouble(latistr[1]);

            mLatitudeValue = mLatitude;
            mLongitudeValue = mLongitude;
        } else {
            mLatitudeValue = -999;
            mLongitudeValue = -999;
        }

        isEditeing = false;
        if (isEditbuttonPressed) {
            Trace.d(TAG, "map clicked intent call on marker");
            detailsDialog.findViewById(R.id.btn_cancel).setEnabled(false);
            Intent intent;
            if (com.samsung.android.gear360manager.app.pullservice.Const.Config.COUNTRY_CODE_CHINA) {
                intent = new Intent(this,AMapActivity.class);
            } else {
                intent = new Intent(this,GoogleMapActivity.class);
            }
            startActivityForResult(intent, 777);
        }

        // Returning false lets the map library run its default marker handling.
        return false;
    }

    /**
     * Every way out of this dialog ends the activity, except a successful store launch. When the
     * controller is connected, it unsubscribes first.
     */
    private void showGPSUpdateDialog() {
        Trace.d(TAG, "==> A : map showGPSUpdateDialog");
        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle(getString(R.string.DREAM_UPDATE_GOOGLE_PLAY_SERVICES_Q_PHEADER));
        dialog.setMessage(getString(R.string.DREAM_TO_USE_THIS_FUNCTION_UPDATE_GOOGLE_PLAY_SERVICES));

        dialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText(mContext, R.string.DREAM_CANT_USE_LOCATION_TAGS_OR_RECORD_LIVE_BROADCASTS_UNTIL_YOU_UPDATE_GOOGLE_PLAY_SERVICES_TPOP, Toast.LENGTH_LONG).show();
                if (upnpController != null && upnpController.isConnected()) {
                    Trace.d(TAG, "map showGPSUpdateDialog Cancel onUnsubscribe()");
                    onUnsubscribe();
                }
                finish();
            }
        });

        dialog.setPositiveButton(R.string.TS_UPDATE_BUTTON_ABB5, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Trace.d(TAG, "map Update Google Play Services from Google Play Store");
                Uri uri = Uri.parse("http://market.android.com/details?id=com.google.android.gms");
                Intent marketLaunch = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(marketLaunch);
                } catch (Exception e) {
                    Trace.e(e);
                    Trace.d(TAG, "map Google Play Services can't be installed from Google Play Store because Google Play Store may be uninstalled");
                    if (upnpController != null && upnpController.isConnected()) {
                        onUnsubscribe();
                    }
                    finish();
                }
            }
        });

        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent arg2) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    Toast.makeText(mContext, R.string.DREAM_CANT_USE_LOCATION_TAGS_OR_RECORD_LIVE_BROADCASTS_UNTIL_YOU_UPDATE_GOOGLE_PLAY_SERVICES_TPOP, Toast.LENGTH_LONG).show();
                    if (upnpController != null && upnpController.isConnected()) {
                        Trace.d(TAG, "map showGPSUpdateDialog Back Key onUnsubscribe()");
                        onUnsubscribe();
                    }
                    finish();
                }
                // Returning false lets the key event continue after the activity is finishing.
                return false;
            }
        });

        dialog.show();
    }

    /**
     * Sets up whichever map library the country config selects, along with its click handling.
     * Without usable Play Services, the Google path stops here.
     */
    private void initializeMap() {
        Trace.d(TAG, "$U$ initializeMap() value of Const.Config.COUNTRY_CODE_CHINA : " + com.samsung.android.gear360manager.app.pullservice.Const.Config.COUNTRY_CODE_CHINA);
        if (com.samsung.android.gear360manager.app.pullservice.Const.Config.COUNTRY_CODE_CHINA == false) {
            int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
            if (result == ConnectionResult.SUCCESS) {
                System.gc();
                MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.google_map);

                // This callback only clears the map. The second request below, made while
                // googleMap is still null, is the one that stores it.
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        Trace.d(TAG, "==> A : onMap Ready : google map : " + map);
                        if (map != null) {

                            try {
                                map.clear();
                            } catch (java.lang.IllegalStateException e) {
                                Trace.d(Trace.Tag.ML, " Exception found in onMapReady() : " + e.toString());
                            }
                        }
                    }
                });
            } else if (result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                    || result == ConnectionResult.SERVICE_DISABLED || result == ConnectionResult.SERVICE_MISSING) {
                Trace.d(TAG, "==> A : initializeMap SERVICE_VERSION_UPDATE_REQUIRED");
                // From M onward only a toast is shown; the update dialog appears only on older
                // releases.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Toast.makeText(mContext, R.string.DREAM_CANT_USE_LOCATION_TAGS_OR_RECORD_LIVE_BROADCASTS_UNTIL_YOU_UPDATE_GOOGLE_PLAY_SERVICES_TPOP, Toast.LENGTH_LONG).show();
                    return;
                }
                showGPSUpdateDialog();
            } else {
                Toast.makeText(mContext, R.string.DREAM_CANT_USE_LOCATION_TAGS_OR_RECORD_LIVE_BROADCASTS_UNTIL_YOU_UPDATE_GOOGLE_PLAY_SERVICES_TPOP, Toast.LENGTH_LONG).show();
                return;
            }
        }

        // AMap is obtained synchronously, so the layout swap happens only on the first successful
        // call. The flag, map type, setMap and listeners are applied on every call.
        if (com.samsung.android.gear360manager.app.pullservice.Const.Config.COUNTRY_CODE_CHINA) {
            if(aMap == null) {
                Trace.d(TAG, "$U$ Chinese map Initialization");
                aMap = ((com.amap.api.maps2d.MapFragment) getFragmentManager().findFragmentById(R.id.a_map)).getMap();
                if (aMap == null) {
                    Trace.e(TAG,"unable to create AMap");
                    return;
                } else {
                    detailsDialog.findViewById(R.id.google_map_lay).setVisibility(View.GONE);
                    detailsDialog.findViewById(R.id.a_map_lay).setVisibility(View.VISIBLE);
                }
            }
            mInitializedMap = true;

            aMap.setMapType(AMap.MAP_TYPE_NORMAL);

            this.setMap();
            class MapandMarkerClickEvent implements AMap.OnMapClickListener, AMap.OnMarkerClickListener {

                @Override
                public void onMapClick(com.amap.api.maps2d.model.LatLng latLng) {
                    mapClicked();
                }

                @Override
                public boolean onMarkerClick(Marker marker) {
                    return markerClicked();
                }
            }
            MapandMarkerClickEvent mMapandMarkerClickEvent = new MapandMarkerClickEvent();
            aMap.setOnMapClickListener(mMapandMarkerClickEvent);
            aMap.setOnMarkerClickListener(mMapandMarkerClickEvent);
        } else {
            // The Google map arrives asynchronously: googleMap stays null, and nothing is wired
            // up, until onMapReady runs. Once googleMap is set, later calls do nothing in this
            // branch.
            if(googleMap == null) {
                Trace.d(TAG, "$U$ Google map Initialization");
                MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.google_map);
                mapFragment.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        Trace.d(TAG, "==> A : onMap Ready : google map : " + map);
                        googleMap = map;
                        if (googleMap == null) {
                            Toast.makeText(getApplicationContext(),
                                    "Sorry! unable to create maps", Toast.LENGTH_SHORT)
                                    .show();
                        } else {
                            // detailsDialog must still exist when this callback runs.
                            detailsDialog.findViewById(R.id.google_map_lay).setVisibility(View.VISIBLE);
                            detailsDialog.findViewById(R.id.a_map_lay).setVisibility(View.GONE);
                            mInitializedMap = true;
                            googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                            setMap();
                            googleMap.setOnMapClickListener(new GoogleMap.OnMapClickListener() {

                                @Override
                                public void onMapClick(com.google.android.gms.maps.model.LatLng arg0) {
                                    mapClicked();
                                }
                            });
                            googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {

                                @Override
                                public boolean onMarkerClick(com.google.android.gms.maps.model.Marker arg0) {
                                    return markerClicked();
                                }
                            });
                        }
                    }
                });
            }
        }
    }
    private TextView txtTitle;
    public boolean msetQueryAfterSave = false;
    private boolean mEditTextClicked;
    private boolean imgResChanged;

    /**
     * Switches the details dialog from the read view to edit mode. It does nothing if the dialog
     * is gone. Both edit flags start false, so a later save only acts on changes made after this
     * point.
     */
    private void detailsEditClick() {

        if (detailsDialog == null) {
            Trace.d(TAG,
                    "==> A : Don't Know why, detailsDialog is null !! Dear Developer : where are you ?? :'( ");
            return;
        }

        tv_loc.setSingleLine(true);
        tv_loc.setVisibility(View.GONE);
        tv_edit_loc.setVisibility(View.VISIBLE);
        titleEdited = false;
        this.locationEdited = false;
        detailsDialog.findViewById(R.id.tv_type).setVisibility(View.VISIBLE);

        // Media type 3 gets neither location button. Otherwise only btn_sub shows while the map
        // layout is visible, and only btn_add shows when it is not.
        if (media != null
                && media.getMediaType() == 3) {
            detailsDialog.findViewById(R.id.btn_sub).setVisibility(View.GONE);
            detailsDialog.findViewById(R.id.btn_add).setVisibility(View.GONE);

        } else if (detailsDialog.findViewById(R.id.googleLayout).getVisibility() == View.VISIBLE) {

            detailsDialog.findViewById(R.id.btn_sub).setVisibility(View.VISIBLE);
            detailsDialog.findViewById(R.id.btn_add).setVisibility(View.GONE);

        } else {
            detailsDialog.findViewById(R.id.btn_sub).setVisibility(View.GONE);
            detailsDialog.findViewById(R.id.btn_add).setVisibility(View.VISIBLE);
        }

        isEditbuttonPressed = true;
        isDetailsSaveLocationbuttonPressed = false;

        detailsDialog.findViewById(R.id.rl_details).setVisibility(View.GONE);
        detailsDialog.findViewById(R.id.ll_edit).setVisibility(View.VISIBLE);
        detailsDialog.findViewById(R.id.btn_save).setEnabled(true);
        mIsDetailsEdited = false;

        // Edit title part
        detailsDialog.findViewById(R.id.tv_title).setVisibility(View.GONE);
        detailsDialog.findViewById(R.id.edit_title).setVisibility(View.VISIBLE);

        editTitle = (CustomEditText) detailsDialog.findViewById(R.id.edit_title);
        editTitle.setHintTextColor(Color.parseColor("#979292"));
        com.samsung.android.gear360manager.app.mediaplayer360.Utils
                .getNextAvailableNameX(imagePath);

        editTitle.setFilters(com.samsung.android.gear360manager.app.mediaplayer360.Utils
                .getEditTextFilter(mActivity));
        txtTitle = (TextView) detailsDialog.findViewById(R.id.tv_title);
        // The field holds the title without its extension, cut at the last dot, e.g. "a.b.jpg"
        // becomes "a.b". On save the extension is taken from imagePath and added back.
        editTitle.setText("" + txtTitle.getText());

        String sss = txtTitle.getText().toString();
        if (sss.length() > 0) {

            editTitle.setText(sss.substring(0, sss.lastIndexOf(".")));
        }
        editTitle.getBackground().setColorFilter(
                getResources().getColor(R.color.color_app_ffffff),
                PorterDuff.Mode.SRC_IN);
        editTitle.getBackground().clearColorFilter();

        editTitle.requestFocus();
        // Puts the cursor after the last character.
        editTitle.setSelection(editTitle.getText().length());
        editTitle.setCursorVisible(true);
        editTitle.setSingleLine(true);
        editTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ActionCamApp.isDetailEditTextListenerOn = true;
                if (mEditTextLongClicked) {
                    mEditTextLongClicked = false;
                }
                mEditTextClicked = true;
                editTitle.getBackground().clearColorFilter();
                editTitle.requestFocus();
                editTitle.setCursorVisible(true);
                changeDetailsScrollViewHeight();
                // imgResChanged records that the viewer margin was changed here. Save and cancel
                // check it to restore the previous margin exactly once.
                editTitle.postDelayed(new Runnable() {
                    public void run() {
                        imgResChanged = true;
                        if (selectedTab == Tab.TAB_PHONE) {
                            mGallery.setImageViewerLayoutMargin();

                        } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                            mGear360Gallery.setImageViewerLayoutMargin();
                        }

                        sv.scrollTo(0, sv.getBottom());
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editTitle, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 100);

            }
        });
        editTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Masking removes the IME flag bits so only the action is compared. DONE and NEXT
                // are handled the same way: message 200 goes to mEditTextHandler when one is set.
                int result = actionId & EditorInfo.IME_MASK_ACTION;
                switch (result) {
                    case EditorInfo.IME_ACTION_DONE:
                        ActionCamApp.isDetailEditTextListenerOn = false;
                        editTitle.setCursorVisible(true);
                        if (mEditTextHandler != null) {
                            mEditTextHandler.sendEmptyMessage(200);
                        }

                        break;
                    case EditorInfo.IME_ACTION_NEXT:
                        ActionCamApp.isDetailEditTextListenerOn = false;
                        editTitle.setCursorVisible(true);
                        if (mEditTextHandler != null) {
                            mEditTextHandler.sendEmptyMessage(200);
                        }

                        break;
                }
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs.
                return false;
            }
        });
        editTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                ActionCamApp.isDetailEditTextListenerOn = true;
                if (mEditTextClicked) {
                    mEditTextClicked = false;
                }
                mEditTextLongClicked = true;
                editTitle.getBackground().clearColorFilter();
                editTitle.requestFocus();
                editTitle.setCursorVisible(true);
                changeDetailsScrollViewHeight();
                editTitle.postDelayed(new Runnable() {
                    public void run() {
                        imgResChanged = true;
                        if (selectedTab == Tab.TAB_PHONE) {
                            mGallery.setImageViewerLayoutMargin();

                        } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                            mGear360Gallery.setImageViewerLayoutMargin();
                        }

                        sv.scrollTo(0, sv.getBottom());
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editTitle, InputMethodManager.SHOW_IMPLICIT);
                    }
                }, 100);

                // Returning false lets the default long-press behaviour, such as text selection,
                // still happen.
                return false;
            }
        });
        editTitle.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // Compares against the shown title minus its extension. Text equal to the old name
                // or only whitespace counts as not edited, so neither can start a rename. Save
                // stays enabled in every branch.
                String stre = txtTitle.getText().toString();
                stre = stre.substring(0, stre.lastIndexOf("."));
                if (s.toString().equals(stre)) {
                    titleEdited = false;

                    isEditeing = false;
                    mIsDetailsEdited = false;
                    detailsDialog.findViewById(R.id.btn_save).setEnabled(true);
                } else if (s.toString().trim()
                        .equals("")) {
                    titleEdited = false;
                    isEditeing = false;
                    mIsDetailsEdited = false;
                    detailsDialog.findViewById(R.id.btn_save).setEnabled(true);
                    TextView view = (TextView) detailsDialog.findViewById(R.id.btn_save);
                } else {
                    titleEdited = true;
                    isEditeing = true;
                    mIsDetailsEdited = true;
                    detailsDialog.findViewById(R.id.btn_save).setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Orientation 2 is landscape. There the scroll view is capped at a third of the display
     * height, e.g. 1080 px gives 360 px, which leaves room for the keyboard. In portrait it wraps
     * its content.
     */
    private void changeDetailsScrollViewHeight() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        Point point = new Point();
        wm.getDefaultDisplay().getSize(point);

        ViewGroup.LayoutParams params = sv.getLayoutParams();
        if (getResources().getConfiguration().orientation == 2) {
            params.height = point.y / 3;
            sv.setLayoutParams(params);
        } else {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            sv.setLayoutParams(params);
        }
    }

    /**
     * Restores the read view first, then applies the rename and the location change. It returns at
     * once if edit mode never created editTitle.
     */
    public void detailsSaveClick() {
        ActionCamApp.isDetailEditTextListenerOn = false;
        if (detailsDialog == null || editTitle == null) {
            return;
        }

        detailsDialog.findViewById(R.id.view_bottom_margin).setVisibility(View.GONE);
        ViewGroup.LayoutParams params = sv
                .getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sv.setLayoutParams(params);
        tv_loc.setSingleLine(false);

        tv_loc.setVisibility(View.VISIBLE);
        tv_edit_loc.setVisibility(View.GONE);
        // Undoes the margin change only if a click in edit mode made it.
        if (imgResChanged) {
            imgResChanged = false;
            if (selectedTab == Tab.TAB_PHONE) {
                mGallery.setImageViewerLayoutMarginPrevious();

            } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                mGear360Gallery
                        .setImageViewerLayoutMarginPrevious();
            }
        }

        if (mEditTextLongClicked) {
            mEditTextLongClicked = false;
        }

        if (mEditTextClicked) {
            mEditTextClicked = false;
        }
        // Scrolls back to the top of the scroll view, shifted by 57 dp.
        sv.scrollTo(0, (this.sv.getTop() - DeviceUtil.dp2px(getApplicationContext(), 57.0F)));

        detailsDialog.findViewById(R.id.tv_type).setVisibility(View.GONE);

        isEditbuttonPressed = false;
        detailsDialog.findViewById(R.id.btn_save).setEnabled(true);

        isEditeing = false;
        detailsDialog.findViewById(R.id.btn_add).setVisibility(View.GONE);
        detailsDialog.findViewById(R.id.btn_sub).setVisibility(View.GONE);
        detailsDialog.findViewById(R.id.ll_edit).setVisibility(View.GONE);
        detailsDialog.findViewById(R.id.rl_details).setVisibility(View.VISIBLE);
        detailsDialog.findViewById(R.id.edit_title).setVisibility(View.GONE);
        detailsDialog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editTitle.getWindowToken(), 0);
        // Reads the typed name after the field is hidden; hiding a view keeps its text.
        String filename = ((EditText) detailsDialog.findViewById(R.id.edit_title)).getText()
                .toString();
        boolean c = false;

        // An empty name shows the "title field empty" toast. The resets at the end still run.
        if (!filename.isEmpty()) {

            if (titleEdited) {

                // The extension includes the dot, and getFullPath keeps the trailing separator.
                // For example, "/x/a.jpg" renamed to "b" gives "/x/b.jpg".
                String mediaType = imagePath.substring(imagePath.lastIndexOf("."));
                String downloadFileName = FilenameUtils.getFullPath(imagePath) + filename
                        + mediaType;

                if (filename.trim().isEmpty()) {

                } else {

                    // The media store record is updated before the file. If that fails, or the file
                    // rename then fails and the record is put back, edit mode reopens and refills the
                    // field from the unchanged title. The method then returns before the final resets.
                    if (!setFileName(getContentUriForFilePath(imagePath, mContext), downloadFileName,
                            filename, mContext)) {

                        detailsEditClick();
                        return;
                    }

                    File newfile = new File(downloadFileName);

                    File file = new File(imagePath);

                    boolean result = file.renameTo(newfile);
                    Trace.d("robin", "result :" + result);
                    if (!result) {
                        setFileName(getContentUriForFilePath(downloadFileName, mContext), imagePath,
                                FilenameUtils.getBaseName(imagePath), mContext);
                        detailsEditClick();
                        return;
                    }

                    c = true;
                    // imagePath must hold the new name before the location step below, which looks
                    // up the content URI by this path.
                    imagePath = downloadFileName;

                    // Clears the cached phone items and re-queries the gallery so the list shows
                    // the new name.
                    msetQueryAfterSave = true;
                    if (RootActivityFinder.getInstance() != null) {
                        RootActivityFinder.getInstance().setItemsForPhone(null);
                    }
                    if (mGallery != null) {
                        mGallery.setQuery(getQTQuery());
                    }

                    ((TextView) detailsDialog.findViewById(R.id.tv_title))
                            .setText(((EditText) detailsDialog.findViewById(R.id.edit_title))
                                    .getText().toString()
                                    + mediaType);

                }

            }

            // Runs after any rename, so the location is written to the renamed file's record.
            if (locationEdited) {
                {
                    isDetailsSaveLocationbuttonPressed = true;
                    isLocationDatachange = setLatLong(getContentUriForFilePath(imagePath, mContext), mLongitude,
                            mLatitude,
                            mSymbolicAddress, mContext);
                    Trace.d(TAG, " Image view mode Edit Details save item : media :"
                            + media);
                }

            } else {
                // No location edit means no location change to report below.
                isLocationDatachange = false;
            }

            // Shown only when neither the title nor the location was saved.
            if (!isLocationDatachange && !c) {
                Toast.makeText(mContext, mContext.getResources()
                        .getText(R.string.DREAM_NOTHING_TO_SAVE_TPOP),
                        Toast.LENGTH_LONG).show();

            }

            int position = mGallery.getMediaPosition(media);
            Trace.d(TAG, "position of Edit details viewer mode items :" + position);
            if (isLocationDatachange) {

                String symbolicAddress = mSymbolicAddress;

                // A location removal reports an empty address to the gallery, whatever
                // mSymbolicAddress holds. The flag is consumed here.
                if (mIsLocationRemove) {
                    symbolicAddress = "";
                    mIsLocationRemove = false;
                }

                if (symbolicAddress != null && !symbolicAddress.equals("")) {
                    StringBuilder location = new StringBuilder();
                    // For example "a|b|c|Town|d" shows "Town". Fewer than four fields, or a
                    // literal "null" fourth field, leave the shown location empty.
                    String[] arr = symbolicAddress.split("\\|");

                    Trace.d(TAG, "==>loc GroupAdressesAsyncTask address : " + symbolicAddress);
                    // The address is '|'-separated; only its fourth field is shown
                    if (arr.length >= 4 && arr[3] != null && !arr[3].equals("null")) {
                        location.append(arr[3]);
                    }

                    symbolicAddress = location.toString();

                }

                mGallery.setLocationUpdate(symbolicAddress, position);

            }

        } else {
            Toast.makeText(mContext, mContext.getResources()
                    .getText(R.string.DREAM_CANT_SAVE_DETAILS_TITLE_FIELD_EMPTY_TPOP),
                    Toast.LENGTH_LONG)
                    .show();
        }
        // These resets run whether or not anything was saved, so the next edit session starts
        // clean.
        detailsDialog.findViewById(R.id.btn_save).setEnabled(true);
        mIsDetailsEdited = false;
        titleEdited = false;
        locationEdited = false;
        mSymbolicAddress = null;

    }

    /**
     * Leaves edit mode without writing anything and restores the read view. The address is
     * reloaded so the map reflects the stored location, not the edited one.
     */
    public void detailsCancelClick() {
        ActionCamApp.isDetailEditTextListenerOn = false;
        if (detailsDialog == null) {
            return;
        }
        detailsDialog.findViewById(R.id.view_bottom_margin).setVisibility(View.GONE);
        ViewGroup.LayoutParams params = sv
                .getLayoutParams();
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        sv.setLayoutParams(params);
        tv_loc.setSingleLine(false);
        tv_loc.setVisibility(View.VISIBLE);
        tv_edit_loc.setVisibility(View.GONE);
        if (imgResChanged) {
            imgResChanged = false;
            if (selectedTab == Tab.TAB_PHONE) {
                mGallery.setImageViewerLayoutMarginPrevious();

            } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                mGear360Gallery
                        .setImageViewerLayoutMarginPrevious();
            }
        }

        if (mEditTextLongClicked) {
            mEditTextLongClicked = false;
        }

        if (mEditTextClicked) {
            mEditTextClicked = false;
        }
        sv.scrollTo(0, (this.sv.getTop() - DeviceUtil.dp2px(getApplicationContext(), 57.0F)));
        detailsDialog.findViewById(R.id.tv_type).setVisibility(View.GONE);

        // Runs before the loader thread starts, so the map is set up before
        // googleMapVisibilityMethod is called.
        if (!mInitializedMap) {
            initializeMap();
        }
        // Load the address off the UI thread, then update the map visibility on it
        new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        final boolean isAddressLoaded = loadAddress();

                        runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                googleMapVisibilityMethod(isAddressLoaded);
                            }
                        });

                    }
                }).start();
        isEditbuttonPressed = false;
        isDetailsSaveLocationbuttonPressed = false;

        mIsLocationRemove = false;
        detailsDialog.findViewById(R.id.btn_save).setEnabled(true);
        isEditbuttonPressed = false;

        isEditeing = false;

        detailsDialog.findViewById(R.id.btn_add).setVisibility(View.GONE);
        detailsDialog.findViewById(R.id.btn_sub).setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Cancel can arrive before any edit session has created editTitle.
        if (editTitle != null) {
            imm.hideSoftInputFromWindow(editTitle.getWindowToken(), 0);
        }
        detailsDialog.findViewById(R.id.ll_edit).setVisibility(View.GONE);
        detailsDialog.findViewById(R.id.rl_details).setVisibility(View.VISIBLE);
        detailsDialog.findViewById(R.id.edit_title).setVisibility(View.GONE);
        detailsDialog.findViewById(R.id.tv_title).setVisibility(View.VISIBLE);
        // Clears both edit flags so a later save cannot apply changes discarded here.
        titleEdited = false;
        locationEdited = false;

    }

    /**
     * Returns {latitude, longitude}. Both stay null when the query gives no cursor or no row, or
     * when it fails. As a side effect it also overwrites the media field with the item currently
     * in the viewer.
     */
    private String[] getLongitudeLatitude(Context context, Uri fileUri) {
        Cursor cursor = null;
        String[] latLongPos = new String[2];
        try {
            if (selectedTab == Tab.TAB_ACTIONCAM) {
                try {
                    media = mGear360Gallery.getCurrentMediaOnImageViewer();
                    if (media != null && media.getMediaType() == 1) {
                        try {
                            // addr is projected here but never read below.
                            String[] proj = {"latitude", "longitude", "addr"};
                            cursor = context.getContentResolver().query(fileUri, proj, null, null, null);
                            if (null != cursor) {
                                final int lat = cursor.getColumnIndex("latitude");
                                final int longi = cursor.getColumnIndex("longitude");
                                if (cursor.moveToFirst()) {
                                    // getColumnIndex returns -1 for a missing column, so getString
                                    // throws. The catch below then logs it and leaves the slots
                                    // null.
                                    latLongPos[0] = cursor.getString(lat);
                                    latLongPos[1] = cursor.getString(longi);
                                }
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else {
                        try {
                            String[] proj = {"latitude", "longitude"};
                            cursor = context.getContentResolver().query(fileUri, proj, null, null, null);
                            if (null != cursor) {
                                final int lat = cursor.getColumnIndex("latitude");
                                final int longi = cursor.getColumnIndex("longitude");
                                if (cursor.moveToFirst()) {
                                    latLongPos[0] = cursor.getString(lat);
                                    latLongPos[1] = cursor.getString(longi);
                                }
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    Trace.e(e);
                }
            } else {
                try {
                    media = mGallery.getCurrentMediaOnImageViewer();
                    if (media != null && media.getMediaType() == 1) {
                        try {
                            String[] proj = {"latitude", "longitude"};
                            cursor = context.getContentResolver().query(fileUri, proj, null, null, null);
                            if (null != cursor) {
                                final int lat = cursor.getColumnIndex("latitude");
                                final int longi = cursor.getColumnIndex("longitude");
                                if (cursor.moveToFirst()) {
                                    latLongPos[0] = cursor.getString(lat);
                                    latLongPos[1] = cursor.getString(longi);
                                }
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    } else {
                        try {
                            String[] proj = {"latitude", "longitude"};
                            cursor = context.getContentResolver().query(fileUri, proj, null, null, null);
                            if (null != cursor) {
                                final int lat = cursor.getColumnIndex("latitude");
                                final int longi = cursor.getColumnIndex("longitude");
                                if (cursor.moveToFirst()) {
                                    latLongPos[0] = cursor.getString(lat);
                                    latLongPos[1] = cursor.getString(longi);
                                }
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                } catch (Exception e) {
                    Trace.e(e);
                }
            }
        } catch (Throwable undeclared) {
            // rethrows anything left unchecked, without wrapping it
            throw undeclared;
        }
        return latLongPos;
    }

    private String getFileName(Context context, Uri fileUri) {
        // An empty string is returned when the query yields no cursor or no row.
        String fileName = "";
        Cursor cursor = null;
        try {
            String[] proj = {"title"};
            cursor = context.getContentResolver().query(fileUri, proj, null, null, null);
            if (null != cursor) {
                try {
                    if (cursor.moveToFirst()) {
                        // Index 0 is title, because it is the only projected column.
                        fileName = cursor.getString(0);
                    }
                } finally {
                    cursor.close();
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return fileName;
    }

    private boolean setLatLong(Uri fileUri, double mLongitude2, double mLatitude2, String langName, Context context) {
        Trace.d(TAG, "dev.tester setLatLong(lati : " + mLatitude2 + ", long : " + mLongitude2 + ", addr : " + langName + ")");
        String columnInLatitude = null;
        String columnInLongitude = null;
        int rowsUpdated = 0;
        try {
            DatabaseMedia media;
            if (selectedTab == Tab.TAB_ACTIONCAM) {
                media = mGear360Gallery.getCurrentMediaOnImageViewer();
            } else {
                media = mGallery.getCurrentMediaOnImageViewer();
            }
            // Both branches pick the same column names, so the media type does not change which
            // columns are written.
            if (media != null && media.getMediaType() == 1) {
                columnInLatitude = "latitude";
                columnInLongitude = "longitude";
            } else {
                columnInLatitude = "latitude";
                columnInLongitude = "longitude";
            }
            ContentValues values = new ContentValues();
            // Both coordinates equal to -999 means "clear the location": latitude and longitude
            // are written as empty strings and addr as null. A single -999 is stored as a real
            // coordinate.
            if (mLongitude2 == -999 && mLatitude2 == -999) {
                values.put(columnInLongitude, "");
                values.put(columnInLatitude, "");
                langName = null;
            } else {
                values.put(columnInLongitude, mLongitude2);
                values.put(columnInLatitude, mLatitude2);
            }
            values.put("addr", langName);
            rowsUpdated = context.getContentResolver().update(fileUri, values, null, null);
            Trace.d(TAG, "dev.tester setLatLong() rowsUpdated : " + rowsUpdated);
        } catch (Exception e) {
            Trace.e(e);
        }
        // Any exception, including a failed media lookup, is only logged, so false covers both "no
        // row matched" and "update failed".
        return rowsUpdated > 0;
    }

    private boolean setFileName(Uri fileUri, String originalPath, String folderPath, Context context) {
        Uri uri = MediaStore.Files.getContentUri("external");
        String[] projection = new String[]{"_data"};
        String selection = "_data LIKE ?";
        String selectionArgs[] = new String[]{originalPath};
        Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
        int get_count = 0;
        if (cursor != null) {
            get_count = cursor.getCount();
            cursor.close();
        }
        Trace.d(TAG, "cursor dbg: =====>" + get_count);
        // Any existing MediaStore row whose _data matches originalPath stops the rename and shows
        // the "already in use" toast before anything is written.
        if (get_count > 0) {
            Toast.makeText(mContext, R.string.TS_FILE_NAME_ALREADY_IN_USE_TPOP, Toast.LENGTH_LONG).show();
            return false;
        } else {
            final ContentValues values = new ContentValues();
            values.put("title", folderPath);
            values.put("_data", originalPath);
            int rowsUpdated = 0;
            if (fileUri != null) {
                try {
                    rowsUpdated = context.getContentResolver().update(fileUri, values, null, null);
                } catch (SQLiteConstraintException e) {
                    Toast.makeText(mContext, R.string.TS_FILE_NAME_ALREADY_IN_USE_TPOP, Toast.LENGTH_LONG).show();
                    return false;
                }
                if (rowsUpdated > 0) {
                    Trace.d(TAG, "dev.tester ===> details changed.....need to requery....");
                }
                return rowsUpdated > 0;
            }
            // A null fileUri returns false without showing any toast.
            return false;
        }
    }

    /**
     * Unlike the other setters, this one does not catch exceptions from the update, so provider
     * errors reach the caller.
     */
    public boolean setOrientation(Uri fileUri, int angle, Context context) {
        final ContentValues values = new ContentValues();
        values.put("orientation", angle);
        final int rowsUpdated = context.getContentResolver().update(fileUri, values, null, null);
        return rowsUpdated > 0;
    }

    private Uri getContentUriForFilePath(String selectedItem, Context context) {
        Uri uri = null;
        // The viewer on the action-cam tab belongs to mGear360Gallery, and every other tab uses
        // mGallery.
        if (selectedTab == Tab.TAB_ACTIONCAM) {
            try {
                DatabaseMedia media = mGear360Gallery.getCurrentMediaOnImageViewer();
                // Media type 3 is resolved against the video table, and any other type or a null
                // media against the images table. Only the first exact _data match is used.
                if (media != null && media.getMediaType() == 3) {
                    String[] projection = {"_id"};
                    Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data = ?",
                            new String[]{selectedItem}, null);
                    if (null != cursor) {
                        try {
                            if (cursor.moveToNext()) {
                                long id = cursor.getLong(0);
                                uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                } else {
                    String[] projection = {"_id"};
                    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data = ?",
                            new String[]{selectedItem}, null);
                    if (null != cursor) {
                        try {
                            if (cursor.moveToNext()) {
                                long id = cursor.getLong(0);
                                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
            } catch (Exception e) {
                Trace.e(e);
            }
        } else {
            try {
                DatabaseMedia media = mGallery.getCurrentMediaOnImageViewer();
                if (media != null && media.getMediaType() == 3) {
                    String[] projection = {"_id"};
                    Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, "_data = ?",
                            new String[]{selectedItem}, null);
                    if (null != cursor) {
                        try {
                            if (cursor.moveToNext()) {
                                long id = cursor.getLong(0);
                                uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                } else {
                    String[] projection = {"_id"};
                    Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data = ?",
                            new String[]{selectedItem}, null);
                    if (null != cursor) {
                        try {
                            if (cursor.moveToNext()) {
                                long id = cursor.getLong(0);
                                uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                }
            } catch (Exception e) {
                Trace.e(e);
            }
        }
        // Null when nothing matched, the cursor was null, or the lookup threw.
        return uri;
    }
    /**
     * Returns true when media is null or either dimension is not positive. It also stores the
     * parsed size in bitmapW and bitmapH as a side effect.
     */
    private boolean isCorruptedFile(DatabaseMedia Media) {
        if (Media != null) {
            if (Media.getResolution() != null) {
                // Resolution is expected as "WxH", so "3840x1920" gives 3840 and 1920. A string
                // without an "x", or with non-digits, throws here, and methodShare's outer catch
                // handles it.
                String[] parts = Media.getResolution().split("x");
                bitmapW = Integer.parseInt(parts[0]);
                bitmapH = Integer.parseInt(parts[1]);
            } else {
                bitmapW = Media.getWidth();
                bitmapH = Media.getHeight();
            }
            if (bitmapW > 0 && bitmapH > 0) {
                Trace.d(TAG, "Bitmap width X height: " + bitmapW + " X " + bitmapH);
                return false;
            }
        }
        Trace.d(TAG, "Bitmap corrupted !!!");
        return true;
    }

    private void methodShare() {
        shareIconPressed = true;
        // The clickable flag guards against a second tap while a share is in progress. It is
        // cleared before any work starts.
        if (!findViewById(R.id.ll_share_click).isClickable()) {
            return;
        }
        findViewById(R.id.ll_share_click).setClickable(false);
        mGallery.disableDragNextWhenTabOnView(true);
        try {
            DatabaseMedia media = mGallery.shareToInternetMedia();

            if (media != null && media.getMediaType() == 1 && isCorruptedFile(media)) {
                shareIconPressed = false;
                Toast.makeText(mActivity, R.string.TS_CANNOT_EDIT_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED_TPOP, Toast.LENGTH_SHORT).show();
                return;
            }

            if (media != null && media.getMediaType() == 3) {
                long height = 0;
                // Long.parseLong throws NumberFormatException for null, empty or non-numeric text,
                // so height stays 0 and the check below rejects the video.
                try {
                    height = Long.parseLong(mediaHeight);
                } catch (NumberFormatException e) {
                    Trace.d(TAG, "Exception found : " + e);
                }
                if (mediaHeight == null || height <= 0 || mediaHeight.equals("")) {
                    shareIconPressed = false;
                    Toast.makeText(mActivity, R.string.TS_CANNOT_EDIT_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED_TPOP, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            if (media != null) {
                String imagePath = media.getOriginalPath();
                if (imagePath != null) {
                    // The list is appended to and not cleared here, so every earlier share's Uri
                    // is still in it when shareToInternet runs.
                    mShareList.add(Uri.fromFile(new File(imagePath)));
                    shareToInternet(true);
                    shareIconPressed = false;
                    return;
                }
            }
            shareIconPressed = false;
        } catch (Exception e) {
            Trace.e(TAG, "==> ML Share: Can't get he Current Item on Image Viewer...");
            // Set only when reading the current item throws.
            mShareToInternet = true;
            shareIconPressed = false;
        }
        // Only the paths that fall through to here restore the menu and make ll_share_click
        // clickable again. The early returns above skip both steps.
        mGallery.setMenuState(GalleryFragment.MenuState.NORMAL);
        findViewById(R.id.ll_share_click).setClickable(true);
    }

    /**
     * The *IconPressed flags make the viewer buttons act one at a time. A button runs its action
     * only when the other flags are false, and most cases clear every flag when they finish.
     */
    @Override
    public void onClick(View v) {
        // While the more menu is open, any click other than its two entries only closes the menu
        // and is consumed. Those two ids are excluded here so that their own cases below still
        // run.
        if (more_menu.getVisibility() == View.VISIBLE && v.getId() != R.id.panel_details && v.getId() != R.id.panel_move_to_knox) {
            more_menu.setVisibility(View.GONE);
        } else {
            switch (v.getId()) {
                case R.id.btn_back:
                    if (!mIsVRtoRVFtoIV) {
                        if (!playIconPressed && !detailsIconPressed
                                && !deleteIconPressed && !saveIconPressed
                                && !shareIconPressed && !trimIconPressed) {
                            // This stays true after leaving the viewer, which blocks tv_gear_vr
                            // and btn_details. The share and edit cases clear it unconditionally
                            // on their next click.
                            backIconPressed = true;
                            if (mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER ||
                                    mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
                                Trace.d(TAG, "Click back from viewer: selectedTab: " + selectedTab.name());
                                showActionBar(getResources().getString(R.string.DREAM_GALLERY_TMBODY));
                                if (mGallery.isExpandImageViewPress) {
                                    // When mIsPhoneIsQueried is set, back returns to the plain
                                    // list and drops the select-all state. Otherwise it returns to
                                    // multi-select.
                                    if (!mIsPhoneIsQueried) {
                                        // The select-all box is checked only when every item is
                                        // selected. For example, 12 selected out of 12 checks it,
                                        // while 11 out of 12 does not.
                                        enableCheckBoxWithOurcallingAnimation(mGallery
                                                .mListViewDecor.getItemsCount() == mGallery
                                                .mListViewDecor.getSelectedItems().size());
                                        mGallery.setState(GalleryFragment.State.MULTI_SELECT);
                                    } else {
                                        mIsPhoneIsQueried = false;
                                        mIsSelectAllItems = false;
                                        mGallery.setState(GalleryFragment.State.NORMAL);
                                    }
                                } else if (mGear360Gallery.isExpandImageViewPress) {
                                    enableCheckBoxWithOurcallingAnimation(mGear360Gallery
                                            .mListViewDecor.getItemsCount() == mGear360Gallery
                                            .mListViewDecor.getSelectedItems().size());
                                    mGear360Gallery.setState(GalleryFragment.State.MULTI_SELECT);
                                } else {
                                    mGear360Gallery.setIsItemClicked(false);
                                    mIsSelectAllItems = false;
                                    if (selectedTab == Tab.TAB_PHONE) {
                                        mGallery.setState(GalleryFragment.State.NORMAL);
                                    } else {
                                        mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                                    }
                                }
                                ll_top_panel.setVisibility(View.GONE);
                                ll_bottom_panel.setVisibility(View.GONE);
                                updateSGView();
                                break;
                            }
                        }
                        // This is reached when another icon action is pending or no gallery is in
                        // the viewer. Back then only clears the flags and does not change state.
                        playIconPressed = false;
                        detailsIconPressed = false;
                        deleteIconPressed = false;
                        saveIconPressed = false;
                        shareIconPressed = false;
                        trimIconPressed = false;
                        break;
                    } else {
                        playIconPressed = false;
                        detailsIconPressed = false;
                        deleteIconPressed = false;
                        saveIconPressed = false;
                        shareIconPressed = false;
                        trimIconPressed = false;
                        goBackToRvfActivity();
                    }
                    break;
                case R.id.tv_gear_vr:
                    // The state is read from the fragment of the selected tab.
                    GalleryFragment.State state;
                    if (selectedTab == Tab.TAB_ACTIONCAM) {
                        state = mGear360Gallery.getState();
                    } else {
                        state = mGallery.getState();
                    }
                    // The VR viewer opens only from the image viewer and only when no other icon
                    // action is pending.
                    if (!detailsIconPressed
                            && !playIconPressed
                            && !backIconPressed
                            && !deleteIconPressed
                            && !saveIconPressed
                            && !shareIconPressed
                            && !trimIconPressed) {
                        if (state == GalleryFragment.State.IMAGE_VIEWER) {
                            SamsungGearVr();
                        }
                    }
                    break;
                case R.id.tv_album:
                    mIsRVFLastActivity = true;
                    mIsAlbumClicked = true;
                    mAlbum.setVisibility(View.GONE);
                    showActionBar(getResources().getString(R.string.DREAM_GALLERY_TMBODY));
                    if (selectedTab == Tab.TAB_ACTIONCAM) {
                        if (mGallery != null) {
                            mGallery.setState(GalleryFragment.State.NORMAL);
                        }
                        if (mGear360Gallery != null) {
                            mGear360Gallery.setIsItemClicked(false);
                            mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                            // The gear tab is reselected after its gallery has been reset to the
                            // normal state.
                            selectGearTab();
                        }
                    } else {
                        if (mGallery != null) {
                            mGallery.setState(GalleryFragment.State.NORMAL);
                        }
                    }
                    // mIsAlbumClicked is true only while the state changes above run.
                    mIsAlbumClicked = false;
                    break;

                case R.id.btn_details:
                    if (selectedTab == Tab.TAB_ACTIONCAM) {
                        state = mGear360Gallery.getState();
                    } else {
                        state = mGallery.getState();
                    }
                    // detailsIconPressed is not part of this guard, so details can be opened again
                    // while the flag is still set.
                    if (!playIconPressed
                            && !backIconPressed
                            && !deleteIconPressed
                            && !saveIconPressed
                            && !shareIconPressed
                            && !trimIconPressed) {
                        if (state == GalleryFragment.State.IMAGE_VIEWER) {
                            detailsIconPressed = true;
                            playIconPressed = false;
                            backIconPressed = false;
                            deleteIconPressed = false;
                            saveIconPressed = false;
                            shareIconPressed = false;
                            trimIconPressed = false;
                            // If Play Services is missing, disabled or needs an update, the update
                            // dialog is shown and details is abandoned only below API 23. On 23
                            // and above, details still opens.
                            int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(mContext);
                            if (result == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                                    || result == ConnectionResult.SERVICE_MISSING
                                    || result == ConnectionResult.SERVICE_DISABLED) {
                                Trace.d(TAG, "==> A : map btn_details click SERVICE_VERSION_UPDATE_REQUIRED");
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                    showGPSUpdateDialog();
                                    break;
                                }
                            }
                            try {
                                if (selectedTab == Tab.TAB_ACTIONCAM) {
                                    // The current item is kept in the media field.
                                    media = mGear360Gallery.shareToInternetMedia();
                                } else {
                                    media = mGallery.shareToInternetMedia();
                                }
                                if (media != null) {
                                    imagePath = media.getOriginalPath();
                                    if (media.getMediaType() == 1) {
                                        if (isCorruptedFile(media)) {
                                            Toast.makeText(mActivity, R.string.TS_CANNOT_EDIT_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED_TPOP, Toast.LENGTH_SHORT).show();
                                            // The flag is cleared before returning so that the
                                            // other buttons are not left blocked.
                                            detailsIconPressed = false;
                                            return;
                                        }
                                    }
                                    // Type 3 items take the same height check as the edit case.
                                    if (media.getMediaType() == 3) {
                                        // Long.parseLong throws NumberFormatException for null, ""
                                        // and non-numeric text, so d stays 0 in those cases. For
                                        // example, "0", "" or "abc" shows the toast, while "1080"
                                        // passes. In effect, any height that is not a positive
                                        // number is rejected.
                                        long d = 0;
                                        try {
                                            d = Long.parseLong(mediaHeight);
                                        } catch (NumberFormatException nfe) {
                                            Trace.d(TAG, "Exception found : " + nfe);
                                        }
                                        if (mediaHeight == null || d <= 0 || mediaHeight.equals("")) {
                                            Toast.makeText(mActivity, R.string.TS_CANNOT_EDIT_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED_TPOP, Toast.LENGTH_SHORT).show();
                                            detailsIconPressed = false;
                                            return;
                                        }
                                    }
                                    setLayoutDetailsDialog();
                                    resizePanelsDetails();
                                    if (selectedTab == Tab.TAB_PHONE && mGallery != null) {
                                        mGallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_after_tap);
                                        mGallery.setImageViewerBlurEffect(mContext);
                                    } else if (selectedTab == Tab.TAB_ACTIONCAM && mGear360Gallery != null) {
                                        mGear360Gallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_after_tap);
                                        mGear360Gallery.setImageViewerBlurEffect(mContext);
                                    }
                                    // onClick already runs on the UI thread, so runOnUiThread runs
                                    // this at once. The panels are hidden before the dialog is
                                    // shown.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            panelVisibility = false;
                                            ll_top_panel.setVisibility(View.GONE);
                                            ll_bottom_panel.setVisibility(View.GONE);
                                            showDetailsDialog();
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                Trace.e(TAG, "==> ML Details: Can't get the Current Item on Image Viewer...");
                                Trace.e(e);
                            }
                        }
                    }
                    break;
                case R.id.btn_more:
                    more_menu.setVisibility(View.VISIBLE);
                    break;
                // This entry only closes the menu.
                case R.id.panel_details:
                    more_menu.setVisibility(View.GONE);
                    break;
                case R.id.panel_move_to_knox:
                    try {
                        more_menu.setVisibility(View.GONE);
                        // This takes the item from mGallery whatever selectedTab is.
                        DatabaseMedia media = mGallery
                                .shareToInternetMedia();
                        if (media != null) {
                            // moveToKnox takes a list, so it is given a single-item list with the
                            // current item's original path.
                            ArrayList<String> mFilePath = new ArrayList<String>();
                            mFilePath.clear();
                            mFilePath.add(media.getOriginalPath());
                            KnoxUtil.moveToKnox(mContext, mFilePath);
                            // The gallery is refreshed after the move so that the list matches
                            // storage.
                            mGallery.refreshAfterKNOX();
                        }
                    } catch (Exception e) {
                        Trace.e(e);
                    }
                    break;
                case R.id.ll_share_click:
                    Trace.d(TAG, "ImageViewer, share, playIconPressed: " + playIconPressed);
                    Trace.d(TAG, "ImageViewer, share, backIconPressed: " + backIconPressed);
                    Trace.d(TAG, "ImageViewer, share, deleteIconPressed: " + deleteIconPressed);
                    Trace.d(TAG, "ImageViewer, share, saveIconPressed: " + saveIconPressed);
                    Trace.d(TAG, "ImageViewer, share, detailsIconPressed: " + detailsIconPressed);
                    Trace.d(TAG, "ImageViewer, share, trimIconPressed: " + trimIconPressed);
                    Trace.d(TAG, "ImageViewer, share, selectedTab: " + selectedTab);
                    DatabaseMedia mMedia = null;
                    if (!playIconPressed
                            && !backIconPressed
                            && !deleteIconPressed
                            && !saveIconPressed
                            && !detailsIconPressed
                            && !trimIconPressed) {
                        if (selectedTab == Tab.TAB_ACTIONCAM) {
                            try {
                                mMedia = mGear360Gallery.getCurrentMediaOnImageViewer();
                            } catch (Exception e) {
                                Trace.e(e);
                            }
                        } else if (selectedTab == Tab.TAB_PHONE) {
                            try {
                                mMedia = mGallery
                                        .getCurrentMediaOnImageViewer();
                            } catch (Exception e) {
                                Trace.e(e);
                            }
                            // For GSIM
                            GSIMUtil.state_share_ = GSIMUtil.GSIM_SHARE_STATE.GSIM_SHARE_MOBILE_DETAIL;
                        }
                        if (mMedia != null) {
                            if (mMedia.getMediaType() == 3) {
                                // The share button is disabled for 300 ms so that a quick second
                                // tap cannot open a second dialog. It is re-enabled on the UI
                                // thread after checking that the view can still be found.
                                findViewById(R.id.ll_share_click).setEnabled(false);
                                Trace.d(TAG, "SHARE : button false");
                                findViewById(R.id.ll_share_click).postDelayed(new Runnable() {
                                    public void run() {
                                        Trace.d(TAG,
                                                "share : menu action called");
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (findViewById(R.id.ll_share_click) != null) {
                                                    findViewById(R.id.ll_share_click).setEnabled(true);
                                                }
                                            }
                                        });
                                        Trace.d(TAG, "SHARE : Butt on true");
                                    }
                                }, 300);
                                mVideoShareDialog = new Dialog(mContext);
                                mVideoShareDialog
                                        .getWindow()
                                        .setBackgroundDrawableResource(
                                                R.color.color_app_00000000);
                                // A window feature must be requested before setContentView, so
                                // this call has to come first.
                                mVideoShareDialog
                                        .requestWindowFeature(Window.FEATURE_NO_TITLE);
                                mVideoShareDialog
                                        .setContentView(R.layout.dialog_video_share);

                                TextView mCancelBtn = (TextView) mVideoShareDialog
                                        .findViewById(R.id.btn_cancel);
                                AddShowButtonShape.getInstance().addToTextView(
                                        mCancelBtn,
                                        getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm),
                                        getApplicationContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs));
                                TextView mOriginalVideo = (TextView) mVideoShareDialog
                                        .findViewById(R.id.tv_original);
                                TextView mConvertedVideo = (TextView) mVideoShareDialog
                                        .findViewById(R.id.tv_converted);
                                mCancelBtn
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                mVideoShareDialog.dismiss();
                                            }
                                        });
                                mOriginalVideo.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View arg0) {
                                        mVideoShareDialog.dismiss();
                                        methodShare();
                                        GsimManager.getInst().process(
                                                GsimFeatureId.Feature_Share_Size,
                                                "Original", mContext);
                                    }
                                });
                                mConvertedVideo
                                        .setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View arg0) {
                                                mVideoShareDialog.dismiss();
                                                GsimManager
                                                        .getInst()
                                                        .process(
                                                                GsimFeatureId.Feature_Share_Size,
                                                                "Compressed",
                                                                mContext);
                                                // Converted sharing only starts on the phone tab. On
                                                // the action-cam tab, this option only dismisses the
                                                // dialog and logs.
                                                if (selectedTab == Tab.TAB_PHONE) {
                                                    // This is set before trimToShare starts, and the
                                                    // result is reported through handler.
                                                    mShareToInternet = true;
                                                    mGallery.trimToShare(handler);
                                                }
                                            }
                                        });
                                mVideoShareDialog.show();
                            } else if (mMedia.getMediaType() == 1) {
                                methodShare();
                            }
                        }
                    }
                    // Every flag, including backIconPressed, is cleared whether or not a share
                    // started.
                    playIconPressed = false;
                    backIconPressed = false;
                    deleteIconPressed = false;
                    saveIconPressed = false;
                    detailsIconPressed = false;
                    trimIconPressed = false;
                    break;
                case R.id.ll_stabilize_click:
                    Trace.d(TAG, "stabilize button click ");
                    try {
                        mMedia = mGallery.getCurrentMediaOnImageViewer();
                    } catch (Exception e) {
                        Trace.e(e);
                        break;
                    }
                    // With no current item, the click ends without opening the dialog.
                    if (mMedia == null) {
                        Trace.e(TAG, "Media is null");
                        return;
                    }
                    Dialog inputNewNameDialog = DialogUtils.createSaveVideoStabilityDialog(this, mMedia.getOriginalPath());
                    // The keyboard is shown as soon as the name dialog opens.
                    inputNewNameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    inputNewNameDialog.show();
                    break;
                case R.id.layout_trim_click:
                    Trace.d(TAG, "AppGalleryActivity call onClick edit button");
                    if (!playIconPressed
                            && !backIconPressed
                            && !shareIconPressed
                            && !deleteIconPressed
                            && !detailsIconPressed
                            && !saveIconPressed) {
                        // Edit only acts on the phone tab. On the action-cam tab, the click only
                        // clears the flags.
                        if (selectedTab == Tab.TAB_PHONE) {
                            try {
                                DatabaseMedia media = mGallery
                                        .shareToInternetMedia();
                                if (media != null && media.getMediaType() == 3) {
                                    // Same height check as in the details case. A null, empty,
                                    // non-numeric or non-positive mediaHeight leaves d at 0 or
                                    // below, so the toast is shown and no editor starts.
                                    long d = 0;
                                    try {
                                        d = Long.parseLong(mediaHeight);
                                    } catch (NumberFormatException nfe) {
                                        Trace.d(TAG, "Exception found : " + nfe);
                                    }
                                    if (mediaHeight == null || d <= 0
                                            || mediaHeight.equals("")) {
                                        Toast.makeText(
                                                mActivity,
                                                R.string.TS_CANNOT_EDIT_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED_TPOP,
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    }
                                }
                                // This is set before an editor is launched so that the other
                                // buttons stay blocked. It is cleared again if anything below
                                // throws.
                                trimIconPressed = true;
                                if (media != null) {
                                    String filePath = media.getOriginalPath();
                                    // This value comes from getFPS and is compared only against
                                    // 120.
                                    int bitRate = getFPS(filePath);
                                    if (media.getMediaType() == 3) {
                                        // 120 fps videos can only be trimmed
                                        if (ExternalAppUtil.is360VideoEditorValid() && bitRate != 120) {
                                            if (Utils.is4KVideo(media.getWidth())) {
                                                if (DeviceUtil.isSupporting4kConversion()) {
                                                    callEdit(filePath);
                                                } else {
                                                    callTrim(filePath);
                                                }
                                            } else {
                                                callEdit(filePath);
                                            }
                                        } else {
                                            callTrim(filePath);
                                        }
                                    } else {
                                        // A 2:1 frame, such as 5472x2736, goes to the 360 photo
                                        // editor. Any other shape, such as 4000x3000, goes to the
                                        // 180 editor through a content URI instead of a raw path.
                                        if (media.getWidth() != 2 * media
                                                .getHeight()) {
                                            Uri mUri = Utils.fileSharingUsingContentProvider(this, filePath);
                                            start180ImageEditor(mUri);
                                        } else {
                                            // If the 360 photo editor is not available, nothing is
                                            // launched.
                                            if (ExternalAppUtil.is360PhotoEditorValid(this)) {
                                                ExternalAppUtil.start360ImageEditor(this, filePath);
                                            }
                                        }
                                    }
                                    // This is logged for every non-null item, even when no editor
                                    // was launched.
                                    GsimManager.getInst().process(
                                            GsimFeatureId.Feature_Edit_MY_PHONE_DETAIL_VIEW,
                                            mContext);
                                }
                            } catch (Exception e) {
                                trimIconPressed = false;
                                Trace.e(e);
                            }
                        }
                    }
                    playIconPressed = false;
                    backIconPressed = false;
                    shareIconPressed = false;
                    deleteIconPressed = false;
                    detailsIconPressed = false;
                    saveIconPressed = false;
                    break;
                case R.id.ll_save_click:
                    // The cancel flag is reset before each save so that an earlier cancel does not
                    // carry over.
                    isCancelButtonPressed = false;
                    onSaveButtonPressed(mContext);
                    break;
                case R.id.ll_delete_click:
                    deleteImageFromImageViewer();
                    break;
            }
        }
    }

    /**
     * Returns true only when there is an active network and it is connected. With no active
     * network, the result is false.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager
                .getActiveNetworkInfo();
        return activeNetworkInfo != null
                && activeNetworkInfo.isConnected();
    }

    @Override
    protected GalleryFragment.Query getQuery() {
        return new GalleryFragment.Query() {
            @Override
            public GalleryFragment.QueryInfo getGroupQueryInfo() {
                Uri uri = DatabaseMedia.CONTENT_URI;
                String[] projection = Utils.getMediaGroupQueryProjection();
                StringBuilder selection = new StringBuilder(Utils.getCameraMediaQuerySelection());
                if (CMSharedPreferenceUtil.getInteger(AppGalleryActivity.this,
                        "GalleryFilterAs", 1) == 1) {
                    // The parentheses are unbalanced on purpose: they only form valid SQL if the
                    // selection is wrapped as (selection), which turns it into (selection) GROUP
                    // BY (datetaken_string). This gives one row per day. With any other
                    // GalleryFilterAs value, rows are not grouped.
                    selection.append(") GROUP BY (datetaken_string");
                }
                // Newest day first.
                String orderBy = "datetaken_string DESC";
                return new GalleryFragment.QueryInfo(uri, projection, selection.toString(), null, orderBy);
            }

            @Override
            public GalleryFragment.QueryInfo getChildQueryInfo(Cursor groupCursor) {
                // The group cursor must include a datetaken_string column. This value is bound to
                // the child query's placeholder.
                String dateTakenString = groupCursor.getString(groupCursor.getColumnIndex("datetaken_string"));
                Uri uri = DatabaseMedia.CONTENT_URI;
                // datetaken is in milliseconds, so it is divided by 1000 to get Unix seconds. It
                // is then turned into a local-time YYYY-MM-DD string, matching the grouping key.
                String[] projection = {"_id", "title", "_data", "thumbnail_path", "screen_path", "datetaken",
                        "date((datetaken / 1000), 'unixepoch', 'localtime') as datetaken_string",
                        "media_type", "_size", "orientation", "download_path"};
                StringBuilder selection = new StringBuilder(Utils.getCameraMediaQuerySelection());
                if (CMSharedPreferenceUtil.getInteger(AppGalleryActivity.this,
                        "GalleryFilterAs", 1) == 1) {
                    selection.append(" AND datetaken_string=?");
                }
                String[] selectionArgs = {dateTakenString};
                // Newest item first within each day.
                String orderBy = "datetaken DESC";
                // The filter flag is checked three times here. selectionArgs is passed only when
                // the "?" placeholder was appended above. Otherwise null is passed, so the number
                // of bound arguments always matches the number of placeholders.
                return (CMSharedPreferenceUtil.getInteger(AppGalleryActivity.this,
                        "GalleryFilterAs", 1) == 1) ?
                        new GalleryFragment.QueryInfo(uri, projection, selection.toString(), selectionArgs, orderBy)
                        : new GalleryFragment.QueryInfo(uri, projection, selection.toString(), null, orderBy);
            }
        };
    }

    /**
     * Returns the Bluetooth address of the connected device, or an empty string when there is
     * none.
     */
    private String getConnectedDeviceUid() {
        String deviceUid = "";
        if (BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo() != null) {
            BluetoothDevice device = BTSAPConnectedDeviceInfo.getBTSAPConnectedDeviceInfo();
            deviceUid = device.getAddress();
        }
        return deviceUid;
    }
    private Double latitude;
    private Double longitude;
    public boolean isdirectorysetectedcheck = true;

    @Override
    protected GalleryFragment.Query getQTQuery() {
        // Only logs the connection state. The query built below does not depend on it.
        if (getConnectedDeviceUid().length() > 0) {
            Trace.d(TAG, "Fetched Device Info");
        }

        return new GalleryFragment.Query() {
            @Override
            public GalleryFragment.QueryInfo getGroupQueryInfo() {
                Uri uri = MediaStore.Files.getContentUri("external");
                String[] projection = Utils.getMediaGroupQueryProjection();

                StringBuilder selection = new StringBuilder(Utils.getLocalMediaQuerySelection());

                // When the preference is unset, the default of 1 means the list is grouped and
                // sorted by date.
                boolean isDateSorted = (CMSharedPreferenceUtil.getInteger(AppGalleryActivity.this,
                        "GalleryFilterAs", 1) == 1) ? true
                        : false;

                // The leading ")" closes the parenthesis the provider puts around the selection,
                // and the trailing "(" is closed by it, so a GROUP BY is carried inside the WHERE
                // text.
                if (isDateSorted)
                    selection.append(") GROUP BY (datetaken_string");
                else
                    selection.append(") GROUP BY (media_type");

                // A single argument, so it binds only if the selection holds exactly one "?".
                String[] selectionArgs = new String[] { "%/%" };

                // When grouped by media type, the order stays null and the provider's default
                // order applies.
                String orderBy = null;
                if ((isDateSorted)) {
                    orderBy = "datetaken_string DESC, addr DESC, date_added DESC";
                }

                return new GalleryFragment.QueryInfo(uri, projection, selection.toString(), selectionArgs, orderBy);
            }

            @Override
            public GalleryFragment.QueryInfo getChildQueryInfo(Cursor groupCursor) {
                Uri uri = MediaStore.Files.getContentUri("external");
                // datetaken is in milliseconds, so it is divided by 1000 before the unixepoch
                // conversion. For example, 1500000000000 becomes 1500000000 seconds, and that
                // turns into a yyyy-MM-dd string in local time.
                String[] projection = new String[] { "_id", "title", "_data",
                        "datetaken",
                        "date((datetaken / 1000), 'unixepoch', 'localtime') as datetaken_string",
                        "media_type", "orientation", "duration",
                        "resolution", "width", "height",
                        "is_360_video", "sef_file_type",
                        "spherical_mosaic", "latitude", "longitude",
                        "addr", "recordingtype" };

                String selection = Utils.getLocalMediaQuerySelection();
                Trace.d("getQTQuery getChildQueryInfo: " + selection);

                if (CMSharedPreferenceUtil.getInteger(AppGalleryActivity.this, "GalleryFilterAs", 1) == 1) {
                    String orderBy = "datetaken DESC, addr DESC, date_added DESC";
                    String[] selectionArgs = new String[] { "%/%" };
                    return new GalleryFragment.QueryInfo(uri, projection, selection, selectionArgs, orderBy);
                } else {
                    String orderBy = "_id DESC, addr DESC, date_added DESC";
                    String[] selectionArgs = new String[] { "%/%" };
                    return new GalleryFragment.QueryInfo(uri, projection, selection, selectionArgs, orderBy);
                }
            }
        };
    }

    @Override
    protected GalleryFragment.Query getMLQuery() {
        return new GalleryFragment.Query() {
            @Override
            public GalleryFragment.QueryInfo getGroupQueryInfo() {

                Trace.d(TAG, "mgk==> ML Group Query info starting");

                Uri uri = DatabaseMedia.CONTENT_URI;
                String[] projection = Utils.getMediaGroupQueryProjection();

                StringBuilder selection = new StringBuilder(Utils.getCameraMediaQuerySelection());
                if (CMSharedPreferenceUtil.getInteger(AppGalleryActivity.this, "GalleryFilterAs", 1) == 1) {
                    selection.append(") GROUP BY (datetaken_string");
                }

                // This order is used even when the date GROUP BY is not appended.
                String orderBy = "datetaken_string DESC";

                return new GalleryFragment.QueryInfo(uri, projection, selection.toString(), null, orderBy);
            }

            @Override
            public GalleryFragment.QueryInfo getChildQueryInfo(Cursor groupCursor) {

                // The group cursor has to project datetaken_string. Otherwise getColumnIndex
                // returns -1 and the read fails.
                String selectedGroupBy = groupCursor.getString(groupCursor.getColumnIndex("datetaken_string"));

                Uri uri = DatabaseMedia.CONTENT_URI;
                String[] projection = new String[] { "_id", "title",
                        "_data", "thumbnail_path",
                        "screen_path", "datetaken",
                        "date((datetaken / 1000), 'unixepoch', 'localtime') as datetaken_string",
                        "media_type", "_size", "orientation",
                        "download_path", "object_id",
                        "resolution", "is_corrupt",
                        "is_dual_lense", "bitrate",
                        "video_codec", "audio_channel",
                        "audio_codec", "duration",
                        "longitude", "latitude", "is_updated",
                        "directory", "camera_model", "camera_maker",
                        "white_balance" };

                StringBuilder selection = new StringBuilder(Utils.getCameraMediaQuerySelection());

                // Only the date mode adds a "?". That is why the return below passes null
                // arguments in the other mode, so the argument count matches the placeholders.
                if (CMSharedPreferenceUtil.getInteger(AppGalleryActivity.this, "GalleryFilterAs", 1) == 1) {
                    selection.append(" AND datetaken_string=?");
                }

                String[] selectionArgs = new String[] { selectedGroupBy };

                String orderBy = "object_id NOT LIKE '%[^ a-zA-Z0-9_]%' DESC";
                return (CMSharedPreferenceUtil.getInteger(AppGalleryActivity.this, "GalleryFilterAs", 1) == 1)
                                ? new GalleryFragment.QueryInfo(uri, projection, selection.toString(), selectionArgs, orderBy)
                                : new GalleryFragment.QueryInfo(uri, projection, selection.toString(), null, orderBy);
            }
        };
    }

    @Override
    public boolean onItemLongClick(View view, int groupPosition, int childPosition) {
        super.onItemLongClick(view, groupPosition, childPosition);
        // A long press closes the more-menu and marks the selection as not started from the copy
        // button.
        if (menuMoreDialog != null)
            menuMoreDialog.dismiss();
        multiSelectFromCopyToDeviceButton = false;

        return true;
    }

    @Override
    public void onItemClick(View view, int groupPosition, int childPosition) {
        Trace.d(TAG, "onItemClick(groupPosition : " + groupPosition + ", childPosition : " + childPosition + ")");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Trace.i(TAG, "==> Req Code: " + requestCode + ", REsult COde: " + resultCode);
        switch (requestCode) {
        case 288:
            mIsRequestLocationPopupShowing = false;
            if (resultCode == RESULT_OK) {
                Trace.d(Trace.Tag.COMMON, "Gps is already enabled! Going to rvf!");
                checkRVFPermission();
                BTService.getInstance().sendLocationToCamera();
            } else {
                Trace.d(Trace.Tag.COMMON, "Gps is not enabled!");
            }
            break;
        case 289:
            mIsRequestLocationPopupShowing = false;
            if (resultCode == RESULT_OK) {
                Trace.d(Trace.Tag.COMMON, "Gps is already enabled! Going to gear tab!");
                checkGearTabPermission();
                BTService.getInstance().sendLocationToCamera();
            } else {
                Trace.d(Trace.Tag.COMMON, "Gps is not enabled!");
            }
            break;

        case 777:

            // Both coordinates must be present before either one is parsed.
            if (mIsDetailsEdited && resultCode == RESULT_OK && data.getStringExtra("LONGITUDE") != null
                    && data.getStringExtra("LATITUDE") != null) {
                double longitude = Double.parseDouble(data.getStringExtra("LONGITUDE"));
                double latitude = Double.parseDouble(data.getStringExtra("LATITUDE"));

                // A value of -999 in either coordinate leaves the stored location and the dialog
                // unchanged.
                if (latitude != -999 && longitude != -999) {
                    mLatitude = latitude;
                    mLongitude = longitude;

                    if (detailsDialog != null)
                        detailsDialog.findViewById(R.id.googleLayout).setVisibility(View.VISIBLE);

                    if (detailsDialog != null && detailsDialog.isShowing()) {
                        detailsDialog.findViewById(R.id.rl_details).setVisibility(View.GONE);
                        detailsDialog.findViewById(R.id.ll_edit).setVisibility(View.VISIBLE);
                        detailsDialog.findViewById(R.id.btn_add).setVisibility(View.GONE);
                        detailsDialog.findViewById(R.id.btn_sub).setVisibility(View.VISIBLE);
                        detailsDialog.findViewById(R.id.btn_save).setEnabled(true);
                    }
                    isEditeing = true;
                    mIsDetailsEdited = false;
                    locationEdited = true;
                    // loadTempAddress blocks on a network lookup, so it runs on a worker thread.
                    // The map view is then shown back on the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            loadTempAddress();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    googleMapVisibilityMethod(true);
                                }
                            });

                        }
                    }).start();
                }

            }
            // The cancel button is re-enabled whatever the result was.
            if (detailsDialog != null)
                detailsDialog.findViewById(R.id.btn_cancel).setEnabled(true);
            break;

        case 888:
            Trace.i(TAG, "VIDEO_PLAYER_360_PREVIEW:");
            if (resultCode == RESULT_OK && data != null) {
                String keyResult = "DISCONNECT_FROM_GEAR";
                String dataResult = data.getStringExtra(keyResult);
                Trace.i(TAG, "VIDEO_PLAYER_360_PREVIEW: " + dataResult);
                if (dataResult.equals("TRUE")) {
                    selectPhoneTab();
                }
            }
            break;
        case 20:
        case 21:
            // This result is acted on only on API 23 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkRVFPermission();
            }
            break;
        case 1:
            Trace.d(TAG, "onActivityResult - 1 case, from TrimActivity");
            try {
                // Only the phone tab is refreshed after a trim. trimIconPressed is reset even if
                // the refresh throws.
                if (selectedTab == Tab.TAB_PHONE) {
                    updateViewItem(false);
                }
            } catch (Exception e) {
                Trace.e(e);
            }

            trimIconPressed = false;
            break;
        case 1000:
            Trace.d(TAG, "onActivityResult - 1000 case !!!!!");
            Trace.d(TAG, "onUnsubscribe()");
            onUnsubscribe();
            break;
        case 1606151800: {
            if (data != null) {
                Uri treeUri = data.getData();
                Trace.i(TAG, "Uri: " + treeUri.toString());
                // The chosen folder is stored as the tree URI string. The storage location is
                // switched to the device.
                CMSharedPreferenceUtil.put(this, "com.samsung.android.gear360manager.STORAGE_LOCATION", "Device");
                CMSharedPreferenceUtil.put(this, "com.samsung.android.gear360manager.STORAGE_LOCATION_GEAR_360",
                        treeUri.toString());
            }
            // Cleared even when no folder was returned.
            isdirectorysetectedcheck = false;
            break;
        }
        case 1004:
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Changing the hotspot from M onward needs the system write permission. Without
                // it, only a toast is shown.
                if (!Settings.System.canWrite(mContext)) {
                    Toast.makeText(this, R.string.nt_wifiap_turnoff_failed, Toast.LENGTH_SHORT).show();
                } else {
                    WifiAPHandler.setWifiAPEnabled(mContext, false);
                    WifiAPHandler.setWifiEnabled(mContext, true);
                }
            }
            break;
        }
    }

    public void updateViewItem(boolean isQueryDBCompleted) {
        Trace.d(TAG, "updateViewItem isCallTrimFunction : " + isCallTrimFunction + "isQueryDBCompleted:"
                + isQueryDBCompleted);
        // Acts only after a trim. Without one, the pager and the media info stay as they are.
        if (isCallTrimFunction) {
            mGallery.setGroupCursorChangeable(true);
            mGallery.requeryForGroup();
            if (isQueryDBCompleted) {
                isCallTrimFunction = false;
                if (isCallVideoEditor && mGallery.getPager().getAdapter() != null) {
                    // The number of new items is the adapter count minus the count saved before
                    // the trim. For example, 12 - 10 moves the pager two items forward.
                    mTrimCount = mGallery.getPager().getAdapter().getCount() - mItemCountBeforeCallTrim;
                    isCallVideoEditor = false;
                }

                mGallery.getPager().setCurrentItem(mGallery.getPager().getCurrentItem() + mTrimCount);
                Trace.d(TAG, "call updateViewItem mTrimCount : " + mTrimCount);
            } else
                mGallery.getPager().setCurrentItem(mGallery.getPager().getCurrentItem());

            media = mGallery.getCurrentMediaOnImageViewer();
            setMediaInformation(media);
        }
    }

    private void loadTempAddress() {
        // This stays false if the lookup is interrupted or fails. The cast below unboxes it to a
        // boolean.
        Object isInternetAvailable = false;
        try {
            // get() blocks the calling thread until the lookup finishes.
            isInternetAvailable = new GetInternetStatus().execute().get();
        } catch (InterruptedException | ExecutionException e) {
            Trace.e(e);
        }
        // The address is cleared first, so an old address is never kept when there is no
        // connection.
        mLocationAddress = "";
        if ((boolean) isInternetAvailable) {
            mLocationAddress = getAddress(mLatitude, mLongitude);
        }
    }

    private void doDeviceConfiguration() {
        Trace.d(TAG, "doDeviceConfiguration start");

        // Configuration is handed to the handler. It is dropped if no handler is set.
        doSendEmptyMessage(5);
    }

    private void doSendEmptyMessage(int msg) {
        if (handler != null)
            handler.sendEmptyMessage(msg);
    }

    private void onUnsubscribe() {
        // unsubscribe from remote device
        if (upnpController != null && upnpController.getDeviceNotifyEventHandler() != null) {
            upnpController.setDeviceNotifyEventHandler(null);
            new UnsubscribeTask().execute(upnpController.getConnectedDevice());
        } else {
            Trace.d(TAG, "already calling the onUnsubscribe!!!");
        }
    }

    private void onClose() {
        Trace.d(TAG, "start onClose()");

        // Counts the file in progress as failed when the transfer has not finished. For example, 3
        // succeeded out of 5 requested gives 3 + 1 < 5, so failedCount goes up by one.
        if (notifySuccessedCount + 1 < mTotalRequestedFiles)
            failedCount++;

        // The copy task is ended before the browse task is cancelled.
        mGear360Gallery.copyTaskEndSafe();

        if (BrowseTask != null && BrowseTask.getStatus() == AsyncTask.Status.RUNNING) {
            BrowseTask.cancel(true);
        }

        // Each dialog is handled in its own try, so a failure with one still lets the others be
        // removed.
        try {
            CustomDialog mDialogProgress = mDialogList.get(DIALOG_ID_WAIT_WIFI);
            if (mDialogProgress != null && mDialogProgress.isShowing()) {
                try {
                    Trace.d(TAG, "==> Dismiss connect Dialog...");
                    mDialogProgress.dismiss();
                } catch (Exception ex) {
                    Trace.d(TAG, "DIALOG_ID_WAIT Dialog Dismiss Exception : " + ex.getMessage());
                }
            }
        } catch (Exception ex) {
            Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION" + ex.getMessage());
        }

        try {
            CustomDialog mDialogProgress = mDialogList.get(DIALOG_ID_WAIT);
            if (mDialogProgress != null && mDialogProgress.isShowing()) {
                Trace.d(TAG, "==> removeDialog DIALOG_ID_WAIT");
                removeDialog(DIALOG_ID_WAIT);
            }
        } catch (Exception ex) {
            Trace.d(TAG, "==> removeDialog DIALOG_ID_WAIT" + ex.getMessage());
        }

        try {
            CustomDialog mDialogProgress = mDialogList.get(3001);
            if (mDialogProgress != null && mDialogProgress.isShowing()) {
                Trace.d(TAG, "==> removeDialog 3001");
                removeDialog(3001);
            }
        } catch (Exception ex) {
            Trace.d(TAG, "==> removeDialog 3001" + ex.getMessage());
        }

        try {
            findViewById(R.id.blank_view_bg).setVisibility(View.GONE);

            // Camera media rows are deleted before the query is reset, so the Gear gallery
            // requeries an empty table.
            DatabaseManager.deleteForCameraMedia(mContext, null);

            mIsGearDBDeleteToSwitch = true;

            // update mGear360 gallery
            mGear360Gallery.setQuery(getMLQuery());
            try {
                if (detailsDialog != null && detailsDialog.isShowing()) {
                    isDetailsPress = false;
                    detailsDialog.dismiss();
                }
            } catch (Exception e) {
                Trace.d(TAG, "==>> detailsDialog dismiss problem in onClose()");
            }
        } catch (Exception ile) {
            Trace.d(TAG, "IllegalStateException >>  Can not perform this action after onSaveInstanceState");
        }

        if (upnpController != null) {
            upnpController.disconnect();
        }

        // beforefinish(0) always runs. A safe-finish close also runs beforefinish(2) and then
        // finishSafe.
        if (CMService.getInstance() != null) {
            CMService.getInstance().beforefinish(0);
            if (bCloseByFinishSafe) {
                CMService.getInstance().beforefinish(2);
                CMService.getInstance().finishSafe();
            }
        }
    }

    private void appClose() {
        Trace.d(TAG, "start appClose()");
        onClose();
    }

    private String getLastShotURL() {
        return mLastShotURL;
    }

    private void setLastShotURL(String lastshotURL) {
        mLastShotURL = lastshotURL;
    }

    public boolean isDoBrowseRunning() {
        return (BrowseTask != null && BrowseTask.getStatus() == AsyncTask.Status.RUNNING);
    }

    @Override
    public void onQueryCompleted(boolean isRequeryWithGearTab) {
        Trace.d(TAG, "==> onQueryCompleted..isGearTab: " + isRequeryWithGearTab);

        // After a Gear requery in image view, metadata is loaded for the last shot. In every other
        // case, only the progress dialog is dismissed.
        if (isRequeryWithGearTab && isImageViewMode()) {
            String title = PUtils.getBaseName(getLastShotURL());
            if (!TextUtils.isEmpty(title)) {
                DatabaseMedia media = DatabaseManager.getForCameraMedia(this, null, title);
                if (media != null) {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    if (imageLoader != null) {
                        imageLoader.setDatabaseMediaMetaDataLoaderListener(mDatabaseMediaMetaDataLoaderListener);
                        imageLoader.startMediaMetadataAsyncTask(media);
                    } else
                        Trace.d(TAG, "ImageLoader is null");
                } else
                    Trace.d(TAG, "media is null");
            } else {
                Trace.d(TAG, "title is null or empty");
            }
        } else
            dismissQueriedProgress();

        // The SG view is refreshed only after a Gear requery, while updates are enabled and at
        // least one gallery is outside the image viewer.
        if ((mGallery.getState() != GalleryFragment.State.IMAGE_VIEWER
                || (mGear360Gallery.getState() != GalleryFragment.State.IMAGE_VIEWER))
                && mGear360Gallery.isSGViewUpdateEnabled() && isRequeryWithGearTab)
            updateSGView();

        // Updates are re-enabled after every query, whether or not a refresh happened.
        mGear360Gallery.enableSGViewUpdate(true);
    }

    private void dismissQueriedProgress() {
        CustomDialog mDialogProgress;
        Trace.d(TAG, "==> dismissQueriedProgress Dismiss connect Dialog...");

        try {
            mDialogProgress = null;
            // mDialogList can be null here. In that case the lookup is skipped.
            if (mDialogList != null) {
                mDialogProgress = mDialogList.get(DIALOG_ID_WAIT_WIFI);
            }
            if (mDialogProgress != null && mDialogProgress.isShowing()) {
                try {
                    Trace.d(TAG, "==> Dismiss connect Dialog...");
                    mDialogProgress.dismiss();
                } catch (Exception ex) {
                    Trace.d(TAG, "DIALOG_ID_WAIT Dialog Dismiss Exception : " + ex.getMessage());
                }
            }
        } catch (IllegalArgumentException iae) {
            Trace.e(iae);
        }

        try {
            // dismissDialog throws IllegalArgumentException for a dialog id that was never shown
            // through showDialog. Catching it lets this be called whether or not the dialog is
            // open.
            dismissDialog(DIALOG_ID_WAIT);
        } catch (IllegalArgumentException iae) {
            Trace.e(iae);
        }

    }
    private GridView lv;

    private void showLastShotURL() {
        setIsImageViewMode(false);


        // A null or empty title skips everything except hiding the blank background below.
        String title = PUtils.getBaseName(getLastShotURL());
        int stablizationButtonVisibility;
        int visibleSaveShow = View.GONE;
        Trace.d(TAG, "showLastShotURL, Title : " + title);

        if (title != null && !title.equals("")) {
            DatabaseMedia media = DatabaseManager.getForCameraMedia(this, null, title);

            stablizationButtonVisibility = View.GONE;

            // Defaults to GONE when no instance is available.
            if (AppGalleryActivity.getInstance() != null) {
                stablizationButtonVisibility = AppGalleryActivity
                        .getInstance().getStabilizeButtonVisibility(media);
            }

            if (media != null) {
                Trace.d(TAG,
                        "showLastShotURL, selectedTab: " + selectedTab
                                + "  media : " + media.toString());

                if (selectedTab == Tab.TAB_ACTIONCAM) {
                    int pos = mGear360Gallery.getMediaPosition(media);
                    // Clearing the stored URL makes the last shot open only once: a later call
                    // gets an empty title and skips this block.
                    setLastShotURL("");
                    Trace.d(TAG, "showLastShotURL() pos : " + pos + " media : "
                            + media);

                    mGear360Gallery.setIsItemClicked(true);
                    mGear360Gallery.setItemClickedPosition(pos);
                    mGear360Gallery.setIsLastShotURL(true);

                    // Both fragments receive the media and the last-shot flag before the camera
                    // viewer opens at pos.
                    mGallery.setIsLastShotURL(true);
                    mGallery.setLastDatabaseMedia(media);
                    mGear360Gallery.setLastDatabaseMedia(media);

                    mGear360Gallery.setState(GalleryFragment.State.IMAGE_VIEWER, pos);

                    // The animation is turned off first, and hide() runs only if the bar is
                    // showing.
                    if (getActionBar().isShowing()) {
                        disableShowHideAnimation(getActionBar());
                        getActionBar().hide();
                        Trace.d(TAG, "getActionBar().hide() in showLastShotUrl()");
                    }

                    findViewById(R.id.ll_connect).setVisibility(View.GONE);
                    findViewById(R.id.lldivider_below_actionbar).setVisibility(
                            View.GONE);
                    findViewById(R.id.tv_gear_vr).setVisibility(View.GONE);

                    // Save is offered only for camera media that is not yet downloaded.
                    if (media.isDownloaded()) {
                        visibleSaveShow = View.GONE;
                    } else {
                        visibleSaveShow = View.VISIBLE;
                    }

                    // A failure here is logged and ignored, so the bottom panel is still shown.
                    try {
                        setMediaInformation(media);
                    } catch (Exception e) {
                        Trace.d(TAG, "Exception e : " + e.getMessage());
                    }
                    Trace.d(TAG, "showLastShotURL() pos : " + pos
                            + " selectedTab: " + selectedTab + " isFileSave : "
                            + visibleSaveShow);
                    // A corrupted file, unless it came from the media player, never offers Save;
                    // both calls differ only in that Save value.
                    if (!AppGalleryActivity.getInstance().MISCOMEFROMMEDIAAPLAYER && isCurrentSelectedFileCorrupted()) {
                        visibleSaveShow = View.GONE;
                        showBottomPanel(media, View.GONE, View.VISIBLE, View.GONE, visibleSaveShow, stablizationButtonVisibility);
                        Trace.d(TAG, "CurrentSelectedFileCorrupted");
                    } else {
                        showBottomPanel(media, View.GONE, View.VISIBLE, View.GONE, visibleSaveShow, stablizationButtonVisibility);
                    }
                    // Panels are resized only when the device has a navigation bar and mActivity
                    // is set.
                    if (mActivity != null && StatusBarUtil.hasNavBar(mActivity.getResources())) {
                        resizePanels();
                    }

                    ll_top_panel.setVisibility(View.VISIBLE);
                    ll_bottom_panel.setVisibility(View.VISIBLE);

                    findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
                    findViewById(R.id.btn_details).setVisibility(View.VISIBLE);

                    // True unless the viewer was reached through the VR-to-RVF-to-IV path.
                    mBackKeyFromRVF = !mIsVRtoRVFtoIV;
                    mAlbum.setVisibility(View.GONE);

                    if(KnoxUtil.isMoveToKnoxOptionValid(mContext)){
                        // To hide the separate details panel for KNOX
                        btn_more.setVisibility(View.GONE);
                        panel_details.setVisibility(View.GONE);
                    }

                } else {
                    // Outside the camera tab the viewer opens at position 0, the bar is hidden
                    // unconditionally, and Save is always GONE.
                    setLastShotURL("");
                    mGallery.setState(GalleryFragment.State.IMAGE_VIEWER, 0, 0);
                    
                    
                    disableShowHideAnimation(getActionBar());
                    getActionBar().hide();
                    Trace.d(TAG, "getActionBar().hide() in showLastShotUrl()");
                    findViewById(R.id.ll_connect).setVisibility(View.GONE);
                    findViewById(R.id.lldivider_below_actionbar).setVisibility(
                            View.GONE);

                    findViewById(R.id.btn_details).setVisibility(View.VISIBLE);

                    Trace.d(TAG, "showLastShotURL() SELECTTAB: " + selectedTab
                            + " ,SAVE GONE");
                    showBottomPanel(media, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, stablizationButtonVisibility);
                    setMediaInformation(media);
                    dismissQueriedProgress();
                }

            } else {
                // With no matching media the viewer is not opened; the action bar returns with the
                // gallery title.
                Trace.d(TAG, "===>> Media is null in showLastURL()...");
                showActionBar(getResources().getString(
                        R.string.DREAM_GALLERY_TMBODY));
            }

        }

        // Runs on every path, including a null title or null media.
        findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
    }

    private boolean isImageViewMode() {
        return mImageViewMode;
    }

    private void setIsImageViewMode(boolean b) {
        mImageViewMode = b;
    }


    /**
     * ROTATION_90 maps to 1 and ROTATION_270 to 3; ROTATION_0 and ROTATION_180 both map to 0.
     */
    private void setCurrentRotation() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int rotation = wm.getDefaultDisplay().getRotation();
        switch (rotation) {
            // Landscape
            case Surface.ROTATION_90:
                currentDeviceRotation = 1;
                break;
            // Reverse Landscape
            case Surface.ROTATION_270:
                currentDeviceRotation = 3;
                break;
            // Portrait
            default:
                currentDeviceRotation = 0;
        }
        Trace.d(Trace.Tag.COMMON, "currentDeviceRotation:"
                + currentDeviceRotation);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Trace.d();
        // Rotation is recorded before the null checks, so it stays current even when the rest is
        // skipped.
        setCurrentRotation();

        // Everything below needs both fragments; without either one, only the rotation is updated.
        if (mGallery == null) {
            Trace.e("mGallery is null. skip.");
            return;
        }
        if (mGear360Gallery == null) {
            Trace.e("mGear360Gallery is null. skip.");
            return;
        }
        // Dismissing and showing again lays the help dialog out for the new configuration.
        if (mHelpIntroDialog != null && mHelpIntroDialog.isShowing()) {
            mHelpIntroDialog.dismiss();
            mHelpIntroDialog.show();
        }

        float scale;
        DisplayMetrics displaymetrics;
        if (windowHelpdialog != null && windowHelpdialog.isShowing()) {
            // dp values become pixels as (int)(dp * density + 0.5f), rounding to nearest: 49 dp at
            // density 2.625 is 128.625 + 0.5 = 129.125, which gives 129 px.
            scale = mContext.getResources().getDisplayMetrics().density;

            displaymetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

            // Landscape uses a 49 dp action bar; the indicator is 150 dp tall when BT SAP is
            // connected and 90 dp otherwise. Portrait uses a 57 dp bar and a 195 dp indicator.
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (BTService.IS_BT_SAP_CONNECTED) {
                    LinearLayout.LayoutParams action_bar_ll = new LinearLayout.LayoutParams(
                            displaymetrics.widthPixels, (int) (49 * scale + 0.5f));
                    windowHelpdialog.findViewById(R.id.action_bar).setLayoutParams(
                            action_bar_ll);

                    RelativeLayout.LayoutParams params_tap_gear_360_textview = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    // For ALIGN_PARENT_BOTTOM, RelativeLayout only checks that the value is
                    // non-zero, so this pixel count enables the rule and is not a margin.
                    params_tap_gear_360_textview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, (int) (1 * scale + 0.5f));
                    windowHelpdialog.findViewById(R.id.tap_gear_360_textview)
                            .setLayoutParams(params_tap_gear_360_textview);

                    RelativeLayout.LayoutParams params_tap_gear_360_layout = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params_tap_gear_360_layout.width = (int) (5 * scale + 0.5f);
                    params_tap_gear_360_layout.height = (int) (150 * scale + 0.5f);
                    params_tap_gear_360_layout.rightMargin = (int) (90 * scale + 0.5f);
                    params_tap_gear_360_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    windowHelpdialog.findViewById(R.id.tap_gear_360_layout)
                            .setLayoutParams(params_tap_gear_360_layout);

                } else {

                    LinearLayout.LayoutParams action_bar_ll = new LinearLayout.LayoutParams(
                            displaymetrics.widthPixels, (int) (49 * scale + 0.5f));
                    windowHelpdialog.findViewById(R.id.action_bar).setLayoutParams(
                            action_bar_ll);

                    RelativeLayout.LayoutParams params_tap_gear_360_textview = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params_tap_gear_360_textview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, (int) (1 * scale + 0.5f));
                    windowHelpdialog.findViewById(R.id.tap_gear_360_textview)
                            .setLayoutParams(params_tap_gear_360_textview);

                    RelativeLayout.LayoutParams params_tap_gear_360_layout = new RelativeLayout.LayoutParams(
                            LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    params_tap_gear_360_layout.width = (int) (5 * scale + 0.5f);
                    params_tap_gear_360_layout.height = (int) (90 * scale + 0.5f);
                    params_tap_gear_360_layout.rightMargin = (int) (90 * scale + 0.5f);
                    params_tap_gear_360_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                    windowHelpdialog.findViewById(R.id.tap_gear_360_layout)
                            .setLayoutParams(params_tap_gear_360_layout);

                }

            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                LinearLayout.LayoutParams action_bar_ll = new LinearLayout.LayoutParams(
                        displaymetrics.widthPixels,
                        (int) (57 * scale + 0.5f));
                windowHelpdialog.findViewById(R.id.action_bar).setLayoutParams(
                        action_bar_ll);

                RelativeLayout.LayoutParams params_tap_gear_360_textview = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params_tap_gear_360_textview.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                // In portrait the text sits below the indicator instead of at the parent's bottom.
                params_tap_gear_360_textview.addRule(RelativeLayout.BELOW,
                        R.id.tap_gear_360_layout);
                windowHelpdialog.findViewById(R.id.tap_gear_360_textview)
                        .setLayoutParams(params_tap_gear_360_textview);

                RelativeLayout.LayoutParams params_tap_gear_360_layout = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params_tap_gear_360_layout.width = (int) (5 * scale + 0.5f);
                params_tap_gear_360_layout.height = (int) (195 * scale + 0.5f);
                params_tap_gear_360_layout.rightMargin = (int) (90 * scale + 0.5f);
                params_tap_gear_360_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                windowHelpdialog.findViewById(R.id.tap_gear_360_layout)
                        .setLayoutParams(params_tap_gear_360_layout);
            }
        }

        // The more menu is always closed on rotation.
        if (more_menu.getVisibility() == View.VISIBLE) {
            more_menu.setVisibility(View.GONE);
        }

        if (detailsDialog != null && detailsDialog.isShowing()) {
            // Re-layout is skipped while paused; the keyboard handling below still runs.
            if (!mIsActivityOnPause)
                setLayoutDetailsDialog();

            if (editTitle != null && editTitle.getVisibility() == View.VISIBLE
                    && editTitle.isCursorVisible()) {
                // The keyboard is hidden first. 100 ms later the viewer margins and details height
                // are recomputed, the view scrolls to the bottom and the keyboard is shown again.
                // The runnable reads detailsDialog and sv when it runs, not when it is posted.
                if (mEditTextLongClicked) {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTitle.getWindowToken(), 0);
                    editTitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!imgResChanged) {
                                imgResChanged = true;
                            }
                            if (selectedTab == Tab.TAB_PHONE) {
                                mGallery.setImageViewerLayoutMarginPrevious();
                                mGallery.setImageViewerLayoutMargin();
                            } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                                mGear360Gallery
                                        .setImageViewerLayoutMarginPrevious();
                                mGear360Gallery.setImageViewerLayoutMargin();
                            }

                            changeDetailsScrollViewHeight();
                            sv.scrollTo(0, sv.getBottom());

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editTitle,
                                    InputMethodManager.SHOW_IMPLICIT);

                            // Only the long-click path hides the bottom spacer view.
                            if (detailsDialog.findViewById(
                                    R.id.view_bottom_margin)
                                    .getVisibility() == View.VISIBLE) {
                                detailsDialog.findViewById(
                                        R.id.view_bottom_margin).setVisibility(
                                        View.GONE);
                            }
                        }
                    }, 100);

                } else if (mEditTextClicked) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(editTitle.getWindowToken(), 0);

                    editTitle.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!imgResChanged) {
                                imgResChanged = true;
                            }

                            if (selectedTab == Tab.TAB_PHONE) {
                                mGallery.setImageViewerLayoutMarginPrevious();
                                mGallery.setImageViewerLayoutMargin();
                            } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                                mGear360Gallery
                                        .setImageViewerLayoutMarginPrevious();
                                mGear360Gallery.setImageViewerLayoutMargin();
                            }
                            changeDetailsScrollViewHeight();
                            sv.scrollTo(0, sv.getBottom());

                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInput(editTitle,
                                    InputMethodManager.SHOW_IMPLICIT);
                        }
                    }, 100);
                }
            }
        }

        // Applies only below SCREENLAYOUT_SIZE_LARGE: landscape lets the grid fill its parent,
        // portrait gives it a fixed height from a dimension resource. Large screens keep their
        // current layout.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE && !isTablet(getApplicationContext())) {
            if (lv != null) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                lv.setLayoutParams(params);
            }

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !isTablet(getApplicationContext())) {
            if (lv != null) {
                int height = (int) getApplicationContext().getResources().getDimension(R.dimen.about_dialog_share_via_gridview_layout_height);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LayoutParams.MATCH_PARENT, height);
                lv.setLayoutParams(params);
            }

        }

        // Both fragments recompute their columns, whichever tab is selected.
        mGallery.changeGalleryColoumn();
        mGear360Gallery.changeGalleryColoumn();

        displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        mDeviceWidth = displaymetrics.widthPixels;
        mDeviceHeight = displaymetrics.heightPixels;
        Trace.d(TAG, "==> A : Device Width : " + mDeviceWidth);
        Trace.d(TAG, "==> A : Device Height : " + mDeviceHeight);

        // With details open, the selected tab's viewer gets the tapped background again and the
        // stored blurred drawable.
        if (detailsDialog != null && detailsDialog.isShowing()) {
            if (selectedTab == Tab.TAB_PHONE) {
                mGallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_after_tap);
                mGallery.onImageReady(GalleryFragment.mCurrentDrawableBlurredStored);
                Trace.e(Trace.Tag.COMMON, "onConfig() method AppGalleryActivity-- mCurrentDrawableBlurredStored :" + GalleryFragment.mCurrentDrawableBlurredStored);
            } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                mGear360Gallery
                        .setImageViewerBackgroundColor(R.color.image_viewer_bg_color_after_tap);
                mGear360Gallery.onImageReady(GalleryFragment.mCurrentDrawableBlurredStored);
                Trace.e(Trace.Tag.COMMON, "onConfig() method AppGalleryActivity-- mCurrentDrawableBlurredStored :" + GalleryFragment.mCurrentDrawableBlurredStored);
            }
        }

        // The navigation bar returns if either fragment is in the image viewer.
        if ((mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER)
                || (mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER)) {
            StatusBarUtil.showNavigationBar(mActivity);
        }

        invalidateOptionsMenu();


        // Any tab other than TAB_PHONE is handled through mGear360Gallery. A suspended SG view is
        // resumed after the state callback.
        if(selectedTab == Tab.TAB_PHONE){
            stateChanged(mGallery.getState());
            if(mGallery.isSGViewSuspended()){
                mGallery.mSGView.resume();
            }
        } else{
            stateChanged(mGear360Gallery.getState());
            if(mGear360Gallery.isSGViewSuspended()){
                mGear360Gallery.mSGView.resume();
            }
        }
    }

    /**
     * True for the LARGE and XLARGE size classes.
     */
    private boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public void setShareList(ArrayList<Uri> shareList) {
        mShareList = shareList;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch-down resets the idle check, so inactivity is measured from the latest touch.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            CheckLastInput.getInstance().resetLastInputCheck();
        }
        // While the more-menu dialog is showing, each touch cancels any pending message 49 and
        // posts it again 100 ms later, so it fires only once touches have paused for 100 ms.
        // menuMoreDialog and handler must exist before the first touch arrives.
        if (menuMoreDialog.isShowing()) {
            if (handler.hasMessages(49)) {
                handler.removeMessages(49);
            }
            handler.sendEmptyMessageDelayed(49,
                    100);
        }
        return super.dispatchTouchEvent(ev);
    }


    /**
     * Opens the viewer's current media in Gear VR. Only media types 1 and 3 start it, with last
     * argument 0 and 1 respectively; any other type, a null path, or a failed lookup does nothing
     * beyond logging.
     */
    private void SamsungGearVr() {
        Trace.d(TAG, "Gear VR clicked");
        DatabaseMedia mVRmedia = null;
        try {
            if (getTab() == Tab.TAB_PHONE) {
                mVRmedia = mGallery.getCurrentMediaOnImageViewer();
            } else {
                mVRmedia = mGear360Gallery.getCurrentMediaOnImageViewer();
            }
        } catch (Exception e) {
            Trace.e(e);
        }
        Trace.d(TAG, "Gear VR clicked mVRmedia: " + mVRmedia);
        if (mVRmedia != null) {
            String mVRfilePath = mVRmedia.getOriginalPath();
            if (mVRfilePath != null) {
                try {
                    if (mVRmedia.getMediaType() == 1) {
                        VrUtil.startGearVR(this, mVRfilePath,
                                2, 0);

                    }
                    if (mVRmedia.getMediaType() == 3) {
                        VrUtil.startGearVR(this, mVRfilePath,
                                2, 1);
                    }
                } catch (Exception e) {
                    Trace.e(e);
                }
            }
        }
    }

    /**
     * Turns Wi-Fi on and shows DIALOG_ID_WAIT_WIFI, reusing the instance in mDialogList when it has one.
     */
    private void startML() {
        if (CMService.getInstance() != null) {
            CMService.getInstance().turnOnWifi();
        }
        Trace.d(TAG, "On START ML ..... ");

        CustomDialog dialog;
        if (mDialogList != null) {
            dialog = mDialogList.get(DIALOG_ID_WAIT_WIFI);
            if (dialog != null) {
                if (!dialog.isShowing())
                    dialog.show();
            } else {
                showDialog(DIALOG_ID_WAIT_WIFI);
            }
        } else {
            showDialog(DIALOG_ID_WAIT_WIFI);
        }

        // upnpController is read only when IS_MODE_CONNECTED is true, so it must exist by then.
        if (CMService.IS_MODE_CONNECTED && upnpController.isConnected()) {
            // If changeToML already succeeded, device configuration runs directly. Otherwise
            // changeToML goes out as action 61 for a Globe camera and as action 1 for others.
            if (RootActivityFinder.getInstance().isChangeToMLSuccessful()) {
                Trace.d(TAG, "startML, Mode is connected. changeToML sent already. call device configuration");
                doDeviceConfiguration();
            } else {
                Trace.d(TAG, "startML, Mode is connected. Send changeToML.....");
                if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                    doAction(61, "changeToML");
                } else {
                    doAction(1, "changeToML");
                }
            }
        } else {
            // When not yet connected, the only-Wi-Fi flag is cleared and startApp set to 1. The BT
            // request goes out only when SAP is connected; otherwise nothing is sent from here.
            CMService.mOnlyWifiConnectionSupported = false;
            startApp = 1;
            if (BTService.IS_BT_SAP_CONNECTED) {
                BTService.getInstance().sendCommandJson("cmd-req", "execute", "mobilelink");
            }
        }
    }

    private int mLvbServiceType;

    private Runnable mTabActionCamGalleryEnable;
    private ThreadPoolExecutor executor;

    private void startRVF() {
        if (CMService.getInstance() != null) {
            CMService.getInstance().turnOnWifi();
        }

        Trace.d(TAG, "On START RVF ..... ");

        final CustomDialog mDialog = mDialogList.get(DIALOG_ID_WAIT_WIFI);

        Trace.d(TAG, "requestSubServiceStart, Already started!, return.");
        if (CMService.IS_MODE_CONNECTED && upnpController.isConnected()) {
            if (!isMLShutterStart) {
                // Wait up to 2 seconds for a running live view to close
                int mWaitCount = 0;
                // Polls every 100 ms, at most 20 times, so this blocks the calling thread for up
                // to about 2 s while LiveShutter.isRVFOn stays set.
                while (LiveShutter.isRVFOn) {
                    if (mWaitCount != 20) {
                        mWaitCount++;
                        try {
                            Trace.d(TAG, "==> A : LiveShutter Still Alive.. Please Wait 100ms ... mWaitCount : " + mWaitCount);
                            Thread.sleep(100);
                        } catch (Exception ex) {
                            Trace.d(TAG, "==> A : Error Occur during Switching RVF Wait .. Ex : " + ex.getMessage());
                            Trace.e(ex);
                        }
                    } else {
                        Trace.d(TAG, "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... mWaitCount : " + mWaitCount);
                        break;
                    }
                }
                // A count of 20 means all tries were used, even if the flag cleared during the
                // last sleep, and in that case nothing is opened.
                if (mWaitCount < 20) {
                    Trace.d(TAG, "==> A : LiveShutter is Dead .. Now Go TO RVF");
                    // Globe cameras switch mode through doAction; other cameras open the
                    // LiveShutter screen directly.
                    if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                        doAction(61, "changeToRVF");
                    } else {
                        startLiveShutterActivity(false);
                    }

                    // mDialogList.get(DIALOG_ID_WAIT_WIFI) may be null or hidden, so it is dismissed only when it
                    // is showing.
                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                } else {
                    Trace.d(TAG,
                            "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... Doesn't Enter into RVF .. mWaitCount : "
                                    + mWaitCount);
                }
            } else {
                Trace.d(TAG,
                        "==> A : ML Shutter : ML shutter Running & RVF is Going to Start : isMLShutterStart : " + isMLShutterStart);
                Trace.d(TAG, "==> A : ML Shutter : Upnp Controller is Connected : X_CONTROLLER_STATUS_ACTION_ID : "
                        + "Change_Stop_RVF");
                doAction(51, "Change_Stop_RVF");
            }

        } else {
            // Not connected yet: shows DIALOG_ID_WAIT_WIFI and records startApp = 2, while startLVB uses 13
            // for the same path.
            showDialog(DIALOG_ID_WAIT_WIFI);
            CMService.mOnlyWifiConnectionSupported = false;
            startApp = 2;
            // The liveview command is sent to the camera only over a connected SAP link.
            if (BTService.IS_BT_SAP_CONNECTED) {
                BTService.getInstance().sendCommandJson("cmd-req", "execute", "liveview");
            }
        }
    }

    /**
     * Follows the same steps as startRVF but waits on LiveBroadcast.isLVBOn and uses the broadcast
     * actions.
     */
    private void startLVB() {
        if (CMService.getInstance() != null) {
            CMService.getInstance().turnOnWifi();
        }

        Trace.d(TAG, "On START LVB ..... ");

        final CustomDialog mDialog = mDialogList.get(DIALOG_ID_WAIT_WIFI);

        Trace.d(TAG, "requestSubServiceStart, Already started!, return.");
        if (CMService.IS_MODE_CONNECTED && upnpController.isConnected()) {
            if (!isMLShutterStart) {
                // Wait up to 2 seconds for a running broadcast to close
                int mWaitCount = 0;
                // The same 20 × 100 ms limit as in startRVF applies, with the same rule that a
                // count of 20 means skip.
                while (LiveBroadcast.isLVBOn) {
                    if (mWaitCount != 20) {
                        mWaitCount++;
                        try {
                            Trace.d(TAG, "==> A : LiveShutter Still Alive.. Please Wait 100ms ... mWaitCount : " + mWaitCount);
                            Thread.sleep(100);
                        } catch (Exception ex) {
                            Trace.d(TAG, "==> A : Error Occur during Switching RVF Wait .. Ex : " + ex.getMessage());
                            Trace.e(ex);
                        }
                    } else {
                        Trace.d(TAG, "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... mWaitCount : " + mWaitCount);
                        break;
                    }
                }
                if (mWaitCount < 20) {
                    if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                        doAction(61, "changeToLiveBC");
                    } else {
                        startLiveBroadcastActivity();
                    }

                    if (mDialog != null && mDialog.isShowing()) {
                        mDialog.dismiss();
                    }
                } else {
                    Trace.d(TAG,
                            "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... Doesn't Enter into RVF .. mWaitCount : "
                                    + mWaitCount);
                }

            } else {
                Trace.d(TAG,
                        "==> A : ML Shutter : ML shutter Running & RVF is Going to Start : isMLShutterStart : " + isMLShutterStart);
                Trace.d(TAG, "==> A : ML Shutter : Upnp Controller is Connected : X_CONTROLLER_STATUS_ACTION_ID : "
                        + "Change_Stop_LBC");
                doAction(51, "Change_Stop_LBC");
            }
        } else {
            showDialog(DIALOG_ID_WAIT_WIFI);
            CMService.mOnlyWifiConnectionSupported = false;
            startApp = 13;
            if (BTService.IS_BT_SAP_CONNECTED) {
                BTService.getInstance().sendCommandJson("cmd-req", "execute", "broadcast");
            }
        }
    }

    private void startLiveBroadcastActivity() {
        Trace.d(TAG, "==> A : LiveBroadcast is Dead .. Now Go TO LVB");
        Intent mIntent = new Intent(this, LiveBroadcast.class);
        // The VR path is taken when mLvbServiceType is 2 or the VR launcher's VRItem is 3, and it
        // is checked before the Facebook value 3.
        if (mLvbServiceType == 2 || (SamsungVrLauncherActivity.getInstance() != null
                && SamsungVrLauncherActivity.getInstance().VRItem == 3)) {
            Trace.d(TAG, "==> A : Called from VR to LVB ..");
            mIntent.putExtra("call_from_VR", "VR");
            // Auth extras are copied from this activity's intent only when the start did not come
            // from a VR click event.
            if (!mLvbVRClickEventCall) {
                Trace.d(TAG, "==> A : Called from VR to LVB : "
                        + getIntent().getStringExtra("com.samsung.android.video360.AUTH_TOKEN"));
                Trace.d(TAG,
                        "==> A : Called from VR to LVB : " + getIntent().getStringExtra("com.samsung.android.video360.AUTH_ID"));
                mIntent.putExtra("com.samsung.android.video360.AUTH_TOKEN",
                        getIntent().getStringExtra("com.samsung.android.video360.AUTH_TOKEN"));
                mIntent.putExtra("com.samsung.android.video360.AUTH_ID",
                        getIntent().getStringExtra("com.samsung.android.video360.AUTH_ID"));
            }
            // Cleared after each launch, so a later start copies the auth extras again unless the
            // flag is set again.
            mLvbVRClickEventCall = false;
        } else if (mLvbServiceType == 3) {
            Trace.d(TAG, "==> A : LVB : Facebook");
            mIntent.putExtra("call_from_FACEBOOK", "FACEBOOK");
        } else {
            Trace.d(TAG, "==> A : LVB : Youtube");
            mIntent.putExtra("call_from_YOUTUBE", "YOUTUBE");
        }
        // Reset after every launch, so the next call takes the YouTube path unless the type is set
        // again.
        mLvbServiceType = 0;
        startActivity(mIntent);
        mGear360Gallery.setQuery(getMLQuery());
    }

    private void startLiveShutterActivity(boolean enableSGView) {
        Trace.d(TAG, "==> A : LiveShutter is Dead .. Now Go TO RVF : enableSGView : " + enableSGView);
        Intent mIntent = new Intent(this, LiveShutter.class);
        // Only VRItem 1 marks the live view intent as a call from VR. VRItem 3 belongs to the
        // broadcast path.
        if (SamsungVrLauncherActivity.getInstance() != null
                && SamsungVrLauncherActivity.getInstance().VRItem == 1) {
            Trace.d(TAG, "==> A : Called from VR to RVF ..");
            mIntent.putExtra("call_from_VR", "VR");
        }
        startActivity(mIntent);

        // Set to false after the screen opens, so a later tab press sends changeToML again instead
        // of going straight to device configuration.
        RootActivityFinder.getInstance().setChangeToMLSuccessful(false);
        if (enableSGView) {
            mGear360Gallery.enableSGViewUpdate(false);
        }
        mGear360Gallery.setQuery(getMLQuery());

    }

    private void tabActionCamGalleryPress() {
        Trace.d(TAG, "DownOnCamGalleryTab begin selectedTab : " + selectedTab);
        // Cleared on every press; only a BTService start below sets it, and that choice decides
        // whether connectLastDevice is delayed.
        isNeedToResumeBTService = false;
        // The tab being pressed is disabled so repeated taps are ignored while this runs.
        if (selectedTab == Tab.TAB_ACTIONCAM) {
            tabActionCamGallery.setEnabled(false);
        } else {
            tabPhoneGallery.setEnabled(false);
            if (BTService.getInstance() == null) {
                Trace.d(TAG, "BTService is null, start BTService again ");
                startBTService();
                isNeedToResumeBTService = true;
            }
        }
        if (mGear360Gallery != null) {
            if (!BTService.IS_BT_SAP_CONNECTED) {
                Trace.d(TAG, "BTService and SAP ISN'T CONNECT => connectLastDevice ");
                tabPhoneGallery.setSelected(true);
                tabActionCamGallery.setSelected(false);
                isStartML = true;
                mGear360Gallery.setEmptyView(View.GONE);
                // The 500 ms delay applies only when BTService was just started here. Otherwise
                // connectLastDevice runs at once.
                if (isNeedToResumeBTService) {
                    Handler mHandle = new Handler();
                    mHandle.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            connectLastDevice();
                        }
                    }, 500);
                } else {
                    connectLastDevice();
                }
            } else {
                if (upnpController != null && !upnpController.isConnected() && BTService.IS_BT_SAP_CONNECTED) {
                    Trace.d(TAG, "On Touch Listener ..... ML ");
                    mGear360Gallery.setEmptyView(View.GONE);
                    startML();
                }

                if (!isMLShutterStart && !isGearActionNotificationClicked) {
                    Trace.d(TAG, "==> A : ML Shutter : There is no Call for ML Shutter... Free to Go ... ==> isChangeToMLCalled: "
                            + isChangeToMLCalled);
                    if (upnpController != null && upnpController.isConnected() && !isChangeToMLCalled) {
                        // With items not loaded, ML mode is requested again, or device
                        // configuration runs if changeToML already succeeded. With items loaded,
                        // only the query is reset.
                        if (!DatabaseManager.IsDatabaseItemLoaded()) {
                            Trace.d(TAG,
                                    "DatabaseManager.mIsDatabaseItemLoaded() - is false. Database Not loaded. Need to load again.");
                            // Raised only for the duration of this request and cleared again after
                            // selectGearTab.
                            mChangeToML = true;
                            if (RootActivityFinder.getInstance().isChangeToMLSuccessful()) {
                                Trace.d(TAG, "startML, Mode is connected. changeToML sent already. call device configuration");
                                doDeviceConfiguration();
                            } else {
                                Trace.d(TAG, "startML, Mode is connected. Send changeToML.....");
                                if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                                    doAction(61, "changeToML");
                                } else {
                                    doAction(1, "changeToML");
                                }
                            }

                        } else {
                            Trace.d(TAG,
                                    "DatabaseManager.mIsDatabaseItemLoaded() - is true. Do not Browse again. Just select the tab");

                            isChangeToMLCalled = true;
                            mGear360Gallery.setQuery(getMLQuery());
                        }
                    }

                    selectGearTab();
                    mChangeToML = false;
                } else {
                    Trace.d(TAG, "==> A : ML Shutter : There is already a call for ML Shutter ...");
                    if (upnpController != null && upnpController.isConnected()) {

                        Trace.d(TAG, "==> A : ML Shutter : Upnp Controller is Connected : X_CONTROLLER_STATUS_ACTION_ID : "
                                + "Change_Stop_ML");

                        // Stops ML shutter only when the record state is exactly "false"; any
                        // other value shows the toast and leaves the shutter running.
                        if (ReceivedWidgetInfo.getInstance().getRecordState().equals("false")) {
                            doAction(51, "Change_Stop_ML");
                            isGearActionNotificationClicked = false;
                        } else {
                            Toast.makeText(this,
                                    getString(R.string.TS_UNABLE_TO_VIEW_GEAR_360_TAB_WHILE_TAKING_PICTURES_OR_RECORDING_VIDEO_ON_GEAR_360_TPOP),
                                    Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Trace.d(TAG, "==> A : ML Shutter : Upnp Controller is not connected ...");
                        // With UPnP down there is nothing to stop, so the ML shutter flag is
                        // cleared both here and in RootActivityFinder.
                        isMLShutterStart = false;
                        RootActivityFinder.getInstance().setMLShutterStart(false);
                    }
                }
            }
            // Posted only when mGear360Gallery is non-null. Otherwise the tab disabled above is
            // not handled by this runnable.
            tabActionCamGallery.postDelayed(mTabActionCamGalleryEnable, 500);
            Trace.d("press", "DownOnCamGalleryTab end");
        }

    }

    @Override
    public void onLocationChanged(Location location) {
        longitude = location.getLongitude();
        latitude = location.getLatitude();
        Trace.d(TAG, "mgk==> onLocationChanged" + " longitude: " + longitude + " latitude: " + latitude);
        if (locationManager != null && webGoogleMap != null) {

            // From API 23 a missing coarse or fine permission triggers a request for fine only,
            // and updates are not removed, so the map reloads on each fix. Below 23, updates stop
            // after the first fix.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                        || ContextCompat.checkSelfPermission(this,
                                android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[] { android.Manifest.permission.ACCESS_FINE_LOCATION }, 31420);
                }
            } else {
                locationManager.removeUpdates(this);
            }
            // The coordinates are written into a JavaScript call, for example
            // initmap('37.5','127.0').
            webGoogleMap.loadUrl("javascript:initmap('" + latitude + "','" + longitude + "')");
        }

    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }

    private void updateMediaContent(String filePath) {
        mediaScannerConnectionScanFile(filePath);
    }

    private void mediaScannerConnectionScanFile(String filePath) {
        try {
            Trace.d(TAG, "mgk==> mediaScannerConnectionScanFile " + filePath);
            String mimeTypes = Utils.getMimeType(filePath);
            CustomMediaScannerConnectionClient client = new CustomMediaScannerConnectionClient(getApplicationContext(),
                    filePath, mimeTypes, new CustomMediaScannerConnectionClient.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String scannedPath, Uri uri) {
                            // The scan result is passed to the executor, so SaveSymblicAddress
                            // runs off the scanner callback thread.
                            executor.execute(new SaveSymblicAddress(scannedPath, uri));
                        }
                    });
            client.connectMediaScanner();
        } catch (Exception e) {
            Trace.d(TAG, "===>>> jhamela hoise");
            Trace.e(e);
        }
    }
    private boolean mLvbVRClickEventCall;

    @Override
    public void onGear360FilesSavedToPhone() {
        Trace.d(TAG, "AppGalleryActivity save file from gear to phone");
        mGallery.setGroupCursorChangeable(true);
        // Clears the cached phone items so the phone list is built again after the save.
        RootActivityFinder.getInstance().setItemsForPhone(null);
        mIsGear360FileSaved = true;
    }

    @Override
    public void onPhoneFilesDeleted() {
        Trace.d(TAG, "AppGalleryActivity delete files on phone");
        // A deletion clears both the phone and gear item caches, since either list may show the
        // deleted files.
        RootActivityFinder.getInstance().setItemsForPhone(null);
        RootActivityFinder.getInstance().setItemsForGear(null);
        mGear360Gallery.setGroupCursorChangeable(true);
        // The save icon update runs on a new plain thread, not the UI thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                mGear360Gallery.updateSaveIconAfterDeletion();

            }
        }).start();
    }
	private ArrayList<String> mGearFiles;
	/**
	 * Set to 1 while a switch to RVF is pending. Guards against duplicate requests.
	 */
	private int mRVFRquest;
	private Runnable mRVF;
	private Runnable mDelay;
	private boolean mIsEnableSGView;

	@Override
	public void stateChanged(GalleryFragment.State mState) {

		boolean getRVFLastActivity = false;
		// State changes can arrive after this activity instance is gone; they are then only
		// logged.
		if (AppGalleryActivity.getInstance() == null) {
			Trace.d(TAG, "AppGalleryActivity was destroy before");

		} else {
			Trace.d(TAG, "stateChanged, mState: " + mState);
			if (selectedTab == Tab.TAB_PHONE) {
				if (mGallery != null) {
					// The image viewer runs full screen. Every other state brings the status bar
					// back.
					if (mState == GalleryFragment.State.IMAGE_VIEWER) {
						getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow()
								.clearFlags(
										WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						Trace.d(TAG, "stateChanged Status bar is HIDDEN");
					} else {
						StatusBarUtil.showStatusBar(getWindow(), this);
						Trace.d(TAG, "stateChanged Status bar is DISPLAYED");
					}
				}
			} else {
				if (mGear360Gallery != null) {
					if (mState == GalleryFragment.State.IMAGE_VIEWER) {
						getWindow().addFlags(
								WindowManager.LayoutParams.FLAG_FULLSCREEN);
						getWindow()
								.clearFlags(
										WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
						Trace.d(TAG, "stateChanged Status bar is HIDDEN");
					} else {
						StatusBarUtil.showStatusBar(getWindow(), this);
						Trace.d(TAG, "stateChanged Status bar is DISPLAYED");
					}
				}
			}

			// A null state changes only the status bar above; the panels and action bar are left
			// as they are.
			if (mState != null) {
				ll_bottom_panel.clearAnimation();
				ll_top_panel.clearAnimation();
				if (selectedTab == Tab.TAB_ACTIONCAM) {
					// This branches on the Gear gallery's own state rather than on mState.
					// mGear360Gallery must be non-null here, because only the status-bar block
					// above checks it.
					if (mGear360Gallery.getState() != GalleryFragment.State.IMAGE_VIEWER) {
						backIconPressed = false;
						panelVisibility = false;
						Trace.d(TAG,"stateChanged, mIsRVFLastActivity: "+ mIsRVFLastActivity+ "  mIsRVFSwitching: "+ mIsRVFSwitching);
						// While RVF was the last activity or is being switched to, the gallery
						// title is not set, so the RVF screen keeps its own action bar.
						if ((mIsRVFLastActivity || mIsRVFSwitching)) {
							getRVFLastActivity = true;
						}
						if (!getRVFLastActivity) {
							
							showActionBar(getResources()
									.getString(
											R.string.DREAM_GALLERY_TMBODY));
						}

						if (mIsRVFLastActivity) {
							findViewById(R.id.ll_connect)
							.setVisibility(View.GONE);
							findViewById(R.id.lldivider_below_actionbar)
							.setVisibility(View.GONE);
							dialog_help_connect_step.setVisibility(View.GONE);
						} else if (BTService.IS_BT_SAP_CONNECTED) {
							findViewById(R.id.ll_connect).setVisibility(
									View.GONE);
							if (windowHelpdialog != null
									&& windowHelpdialog.isShowing()) {
								float scale = mContext.getResources()
										.getDisplayMetrics().density;
								DisplayMetrics displayMetrics = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
								if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
									// dp to px with rounding, e.g. 49 dp at density 3.0 gives
									// (int)(147 + 0.5) = 147, and 57 dp at density 2.75 gives
									// (int)(156.75 + 0.5) = 157. The help dialog's action bar
									// spans the full display width.
									LinearLayout.LayoutParams action_bar_ll = new LinearLayout.LayoutParams(displayMetrics.widthPixels,
											(int) (49 * scale + 0.5f));
									windowHelpdialog.findViewById(R.id.action_bar).setLayoutParams(action_bar_ll);
									RelativeLayout.LayoutParams params_tap_gear_360_textview = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
									// RelativeLayout treats this rule as on whenever the value is
									// nonzero. 1 * scale rounded is at least 1 for any density of
									// 0.5 or more.
									params_tap_gear_360_textview.addRule(
											RelativeLayout.ALIGN_PARENT_BOTTOM,
											(int) (1 * scale + 0.5f));
									windowHelpdialog.findViewById(R.id.tap_gear_360_textview)
											.setLayoutParams(params_tap_gear_360_textview);
									RelativeLayout.LayoutParams params_tap_gear_360_layout = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
									params_tap_gear_360_layout.width = ((int) (5 * scale + 0.5f));
									// When connected, the landscape indicator is 150 dp tall; the
									// not-connected branch below uses 90 dp. Portrait uses 195 dp
									// in both.
									params_tap_gear_360_layout.height = ((int) (150 * scale + 0.5f));
									params_tap_gear_360_layout.rightMargin = ((int) (90 * scale + 0.5f));
									params_tap_gear_360_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									windowHelpdialog.findViewById(R.id.tap_gear_360_layout).
											setLayoutParams(params_tap_gear_360_layout);
								} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
									LinearLayout.LayoutParams action_bar_ll = new LinearLayout.LayoutParams(displayMetrics.widthPixels,
											(int) (57 * scale + 0.5f));
									windowHelpdialog.findViewById(R.id.action_bar).setLayoutParams(action_bar_ll);
									RelativeLayout.LayoutParams params_tap_gear_360_textview = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
									params_tap_gear_360_textview
											.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
									// In portrait the label sits below the indicator instead of at
									// the parent's bottom.
									params_tap_gear_360_textview.addRule(
											RelativeLayout.BELOW,
											R.id.tap_gear_360_layout);
									windowHelpdialog.findViewById(R.id.tap_gear_360_textview)
											.setLayoutParams(params_tap_gear_360_textview);
									RelativeLayout.LayoutParams params_tap_gear_360_layout = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT,
											ViewGroup.LayoutParams.WRAP_CONTENT);
									params_tap_gear_360_layout.width = ((int) (5 * scale + 0.5f));
									params_tap_gear_360_layout.height = ((int) (195 * scale + 0.5f));
									params_tap_gear_360_layout.rightMargin = ((int) (90 * scale + 0.5f));
									params_tap_gear_360_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									windowHelpdialog.findViewById(R.id.tap_gear_360_layout).setLayoutParams(params_tap_gear_360_layout);
								}
							}
                            findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
                            dialog_help_connect_step.setVisibility(View.GONE);
                        }else {
                            findViewById(R.id.ll_connect).setVisibility(View.GONE);
							if (windowHelpdialog != null && windowHelpdialog.isShowing()) {
								float scale = mContext.getResources().getDisplayMetrics().density;
								DisplayMetrics displayMetrics = new DisplayMetrics();
								getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
								if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
									LinearLayout.LayoutParams action_bar_ll = new LinearLayout.LayoutParams(displayMetrics.widthPixels,
											(int)(49 * scale + 0.5f));
									windowHelpdialog.findViewById(R.id.action_bar).setLayoutParams(action_bar_ll);
									RelativeLayout.LayoutParams params_tap_gear_360_textview = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									params_tap_gear_360_textview.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, (int)(1 * scale + 0.5f));
									windowHelpdialog.findViewById(R.id.tap_gear_360_textview).setLayoutParams(params_tap_gear_360_textview);
									RelativeLayout.LayoutParams params_tap_gear_360_layout = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									params_tap_gear_360_layout.width = ((int) (5 * scale + 0.5f));
									params_tap_gear_360_layout.height = ((int) (90 * scale + 0.5f));
									params_tap_gear_360_layout.rightMargin = ((int) (90 * scale + 0.5f));
									params_tap_gear_360_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									windowHelpdialog.findViewById(R.id.tap_gear_360_layout).setLayoutParams(params_tap_gear_360_layout);
								} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
									LinearLayout.LayoutParams action_bar_ll = new LinearLayout.LayoutParams(displayMetrics.widthPixels,
											(int)(57 * scale + 0.5f));
									windowHelpdialog.findViewById(R.id.action_bar).setLayoutParams(action_bar_ll);
									RelativeLayout.LayoutParams params_tap_gear_360_textview = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									params_tap_gear_360_textview.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
									params_tap_gear_360_textview.addRule(RelativeLayout.BELOW, R.id.tap_gear_360_layout);
									windowHelpdialog.findViewById(R.id.tap_gear_360_textview).setLayoutParams(params_tap_gear_360_textview);
									RelativeLayout.LayoutParams params_tap_gear_360_layout = new RelativeLayout.LayoutParams(
											ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
									params_tap_gear_360_layout.width = ((int) (5 * scale + 0.5f));
									params_tap_gear_360_layout.height = ((int) (195 * scale + 0.5f));
									params_tap_gear_360_layout.rightMargin = ((int) (90 * scale + 0.5f));
									params_tap_gear_360_layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
									windowHelpdialog.findViewById(R.id.tap_gear_360_layout).setLayoutParams(params_tap_gear_360_layout);
								}
							}
                            findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
                            // Unlike the connected branch, the connect-step help stays visible
                            // here because Bluetooth SAP is not connected.
                            dialog_help_connect_step.setVisibility(View.VISIBLE);
                        }
							llTabButton.setVisibility(View.VISIBLE);
							ll_top_panel.setVisibility(View.GONE);
							ll_bottom_panel.setVisibility(View.GONE);
					} else {
						panelVisibility = true;
						findViewById(R.id.ll_connect).setVisibility(View.GONE);
						findViewById(R.id.lldivider_below_actionbar)
								.setVisibility(View.GONE);
						llTabButton.setVisibility(View.GONE);
						// When the viewer is entered from multi-select, or while the details
						// dialog is open, both panels stay hidden even in the image viewer.
						if (previousState == GalleryFragment.State.MULTI_SELECT) {
							ll_top_panel.setVisibility(View.GONE);
							ll_bottom_panel.setVisibility(View.GONE);
						} else if (detailsDialog != null && detailsDialog.isShowing()) {
							ll_top_panel.setVisibility(View.GONE);
							ll_bottom_panel.setVisibility(View.GONE);
						} else {
							ll_top_panel.setVisibility(View.VISIBLE);
							ll_bottom_panel.setVisibility(View.VISIBLE);
						}
					}
					// Restores the scroll position saved before the state change so the grid does
					// not jump.
					mGear360Gallery
							.setScrollPosition(mGear360Gallery.getLastPosition());
				} else {
					mAlbum.setVisibility(View.GONE);
					if (mGallery.getState() != GalleryFragment.State.IMAGE_VIEWER) {
						backIconPressed = false;
						panelVisibility = false;
						String actionBarDeviceName = getResources().getString(
								R.string.DREAM_GALLERY_TMBODY);
						mActionBar.setTitle(actionBarDeviceName);
						findViewById(R.id.ll_connect).setVisibility(View.GONE);

                        if (BTService.IS_BT_SAP_CONNECTED) {
                            findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
                            dialog_help_connect_step.setVisibility(View.GONE);
                        }else {
                            findViewById(R.id.lldivider_below_actionbar).setVisibility(View.VISIBLE);
                            dialog_help_connect_step.setVisibility(View.VISIBLE);
                        }
						mActionBar.show();
						Trace.d(TAG,"==> mActionBar.show()  in stateChanged()");
						llTabButton.setVisibility(View.VISIBLE);
						ll_top_panel.setVisibility(View.GONE);
						ll_bottom_panel.setVisibility(View.GONE);
					} else {
						panelVisibility = true;
						findViewById(R.id.ll_connect).setVisibility(View.GONE);
						findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
						llTabButton.setVisibility(View.GONE);
						if (previousState == GalleryFragment.State.MULTI_SELECT) {
							ll_top_panel.setVisibility(View.GONE);
							ll_bottom_panel.setVisibility(View.GONE);
						} else if (detailsDialog != null && detailsDialog.isShowing()) {
							ll_top_panel.setVisibility(View.GONE);
							ll_bottom_panel.setVisibility(View.GONE);
						} else {
							ll_top_panel.setVisibility(View.VISIBLE);
							ll_bottom_panel.setVisibility(View.VISIBLE);
						}
					}
					mGallery.setScrollPosition(mGallery.getLastPosition());
				}
				// Only the NORMAL state gets the flat #fafafa action bar. Every other state uses
				// the drawable background.
				if (mState == GalleryFragment.State.NORMAL) {
					findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
                    ColorDrawable color_white = new ColorDrawable(Color.parseColor("#fafafa"));
					mActionBar.setBackgroundDrawable(color_white);
				} else {
                    findViewById(R.id.lldivider_below_actionbar).setVisibility(View.GONE);
					mActionBar.setBackgroundDrawable(getResources()
							.getDrawable(R.drawable.action_bar_background));
				}

			}
		}
	}

	@Override
	public void showTopPanel() {

		boolean isFromRVF = false;

		// FROM_RVF is read once and then removed from the intent, so the Gear VR button is hidden
		// only on the first call after returning from RVF.
		if (this.getIntent() != null
				&& this.getIntent().getStringExtra("FROM_RVF") != null) {
			isFromRVF = this
					.getIntent()
					.getStringExtra("FROM_RVF")
					.equalsIgnoreCase("TRUE");
			this.getIntent().removeExtra("FROM_RVF");			
		}

		// The Gear VR button needs the phone tab, an installed VR app and no RVF return.
		if (selectedTab == Tab.TAB_PHONE
				&& VrUtil.isVrAppInstalled(getApplicationContext())
				&& !isFromRVF) {
			mGearVr.setVisibility(View.VISIBLE);
		} else {
			mGearVr.setVisibility(View.GONE);
		}
	}

	@Override
	public void showBottomPanel(DatabaseMedia media, int visibleShareShow,
			int visibleDeleteShow, int visibleTrimOrEditShow,
			int visibleSaveShow, int visibleStabilizeShow) {

		if (getInstance() == null) {
			Trace.d(TAG, "showBottomPanel AppGalleryActivity is null !! ");
			
		} else {
			// A corrupted file keeps only delete; save, trim/edit, stabilize and share are forced
			// off before anything is counted.
			if (isCorruptedFile(media)) {
				visibleSaveShow = View.GONE;
				visibleTrimOrEditShow = View.GONE;
				visibleStabilizeShow = View.GONE;
				visibleShareShow = View.GONE;
			}
			// The count covers share, delete, trim/edit and save but not stabilize, and it is
			// taken before the editor check below may hide trim/edit. It is only logged.
			int visibleViewCount = 0;
			if (visibleShareShow == View.VISIBLE) {
				visibleViewCount += 1;
			}

			if (visibleDeleteShow == View.VISIBLE) {
				visibleViewCount += 1;
			}

			if (visibleTrimOrEditShow == View.VISIBLE) {
				visibleViewCount += 1;
			}

			if (visibleSaveShow == View.VISIBLE) {
				visibleViewCount += 1;
			}

			if (selectedTab == Tab.TAB_PHONE) {
				if (media != null && media.getMediaType() == 1) {
					// A photo exactly twice as wide as tall (for example 7776x3888) counts as a
					// 360 photo. It shows the edit icon only if the 360 photo editor is valid;
					// otherwise the trim/edit slot is hidden. Photos of any other ratio always get
					// the edit icon.
					if ((media.getHeight() * 2) == media.getWidth()) {

						if(ExternalAppUtil.is360PhotoEditorValid(this))
						{
							showEditIcon();
						}else{
							visibleTrimOrEditShow = View.GONE;
						}
						
					} else {
						showEditIcon();
					}
				} else {
					// In this branch media is dereferenced before any null check, so the caller
					// must pass non-null media for phone-tab videos. A frame rate of exactly 120
					// always gets the trim icon, never the editor.
					int bitRate = getFPS(media.getOriginalPath());
					if(ExternalAppUtil.is360VideoEditorValid() && bitRate != 120)
					{
						// 4K videos get the edit icon only when the device supports 4K conversion;
						// otherwise they fall back to trim.
						if(media != null && Utils.is4KVideo(media.getWidth())){
							if (DeviceUtil.isSupporting4kConversion()) {
								showEditIcon();
							} else {
								showTrimIcon();
							}
						}else{
							showEditIcon();
						}
					}
					else{
						showTrimIcon();
					}
				}
			}
			if (isCorruptedFile(media)) {
				visibleSaveShow = View.GONE;
			}
			saveIconPressed = false;

			// The VR connection progress view is hidden once the VR launcher exists and has a
			// nonzero VRItem.
			if (SamsungVrLauncherActivity.getInstance() != null
					&& SamsungVrLauncherActivity.getInstance().VRItem != 0) {
				findViewById(R.id.vr_connection_processing).setVisibility(
						View.GONE);
			}

			Trace.d(
							TAG,
							"mgk showBottomPanel visibleViewCount: "
									+ visibleViewCount
									+ " visibleShareShow: "
									+ visibleShareShow
									+ " visibleDeleteShow "
									+ visibleDeleteShow
									+ " visibleTrimOrEditShow "
									+ visibleTrimOrEditShow
									+ " visibleSaveShow "
									+ visibleSaveShow
									+ " visibleStabilizeShow "
									+ visibleStabilizeShow);
			
			findViewById(R.id.ll_share).setVisibility(visibleShareShow);
			findViewById(R.id.ll_delete).setVisibility(visibleDeleteShow);
			findViewById(R.id.layout_trim).setVisibility(
					visibleTrimOrEditShow);
			findViewById(R.id.ll_save).setVisibility(visibleSaveShow);
			findViewById(R.id.ll_stabilize).setVisibility(visibleStabilizeShow);
		}
	}

	@Override
	public void showDetails(int viewState) {
		findViewById(R.id.btn_details).setVisibility(viewState);
	}

	@Override
	public void deletePopupReturn() {
		// Clears every icon-pressed flag once the delete popup returns.
		deleteIconPressed = false;
		saveIconPressed = false;
		trimIconPressed = false;
		shareIconPressed = false;
		playIconPressed = false;
		deleteIconPressed = false;
		backIconPressed = false;

	}

	@Override
	public void gear360FilesDeleted() {
		mGearFiles = new ArrayList<String>();
		mGearFiles.clear();
		mGearFiles = mGear360Gallery.getGearFileListforDelete();
		// More than 100 selected Gear files shows the limit toast instead. Exactly 100 is still
		// sent.
		if (mGearFiles.size() > 100)
			showOnLimitToast();
		else {
			// The delete is flagged as running before the request is sent.
			RootActivityFinder.getInstance().setDeleteOnGoing(true);
			doAction(
					53,
					deviceController.deleteFileFromMLListtoString(mGearFiles));
		}
	}

	
	private void normalRuntimefunctionality() {
		Trace.d(TAG, "normalRuntimefunctionality begin ");
		if (BTService.IS_BT_SAP_CONNECTED) {
			if (upnpController.isConnected()) {
				// While the ML shutter is running, the camera is asked to stop RVF instead of
				// opening a second RVF session.
				if (isMLShutterStart) {
					Trace.d(TAG,
							"==> A : ML Shutter : ML shutter Running & RVF is Going to Start : isMLShutterStart : true");
					Trace.d(TAG,
							"==> A : ML Shutter : Upnp Controller is Connected : X_CONTROLLER_STATUS_ACTION_ID : Change_Stop_RVF");
					doAction(
							51,
							"Change_Stop_RVF");
				} else {
					// new Handler() binds to the calling thread's Looper, so this method must run
					// on a thread that has one, normally the UI thread.
					mHandler = new Handler();
					if (LiveShutter.isRVFOn) {
						// mRVFRquest == 1 means a switch to RVF is already pending, so any repeat
						// call returns here without posting again. Both early returns also skip
						// the closing "end" trace.
						if (mRVFRquest != 1) {
							mRVFRquest = 1;
							Trace.d(TAG,
									"==> A : LiveShutter duplicate request : Wait Handler Start ...");
							mHandler.post(mRVF);
							return;
						} else {
							Trace.d(TAG,
									"==> A : LiveShutter duplicate request");
							return;
						}

					} else {

						if (mRVFRquest != 1) {
							mRVFRquest = 1;
							if (selectedTab == Tab.TAB_ACTIONCAM
									&& mGear360Gallery.getState() != GalleryFragment.State.IMAGE_VIEWER) {
                                // The show/hide animation is disabled first so the Gear-tab panels
                                // vanish at once before RVF opens.
                                disableShowHideAnimation(getActionBar());
								ll_top_panel.setVisibility(View.GONE);
								ll_bottom_panel.setVisibility(View.GONE);
							}
							Trace.d(TAG,
									"==> A : LiveShutter is Dead .. Now Go TO RVF");
							// A Globe-connected camera switches to RVF through action 61 with the
							// SG view enabled. Otherwise the live shutter activity is started
							// directly.
							if (ConnectedCameraInfo.getInstance()
									.isGlobeConnected(getApplicationContext())) {
								mIsEnableSGView = true;
								doAction(61,
										"changeToRVF");
							} else {
								startLiveShutterActivity(true);
							}
							// mDelay runs 1000 ms after the RVF request, whichever path started
							// it.
							mHandler.postDelayed(mDelay, 1000);
						} else {
							Trace.d(TAG,
									"==> A : LiveShutter duplicate request");
							return;
						}
					}
				}
			} else {

				// Bluetooth SAP is up but UPnP is not, so the empty view is hidden and RVF is
				// started through startRVF().
				mGear360Gallery.setEmptyView(View.GONE);
				startRVF();
			}
		} else {
			mGear360Gallery.setEmptyView(View.GONE);
			// Without Bluetooth SAP, RVF is flagged to start once a device is connected.
			isStartRVF = true;
			isNeedToResumeBTService = false;
			if (BTService.getInstance() == null) {
				Trace.d(TAG, "BTService is null, start BTService again ");
				startBTService();
				isNeedToResumeBTService = true;
			}
			// After a fresh BTService start, connectLastDevice() waits 500 ms. If the service was
			// already running it is called at once.
			if (isNeedToResumeBTService) {
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						connectLastDevice();
					}
				}, 500);
			} else {
				connectLastDevice();
			}
		}

		Trace.d(TAG, "normalRuntimefunctionality end ");
	}
    private UpdateCheckBackground mUpdateCheckBackground;
    private Dialog detailsDialog1;
    private View.OnClickListener cancel_button_click_listener;
    private static final String[] RVF_PERMISSION_LIST = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE};

    private static final String[] GEAR_TAB_PERMISSION_LIST = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION };

    @Override
    @SuppressLint("Override")
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        // The flag is set for every callback, including cancelled and unknown request codes.
        mIsRequestingPermission = true;
        Trace.i(TAG, "requestCode :" + requestCode);
        // An empty result array means the request was interrupted. No code path runs then, not
        // even the finish() for the phone tab.
        if (grantResults.length > 0) {
            switch (requestCode) {
                case 202:
                    // The decision is made by re-checking the whole list, not by reading
                    // grantResults, so a permission granted earlier also counts.
                    boolean isPermitted = isGrantRequiredPermission(RVF_PERMISSION_LIST);
                    Trace.d(TAG, "RVF's permission is permitted :" + isPermitted);
                    if(isPermitted) {
                        normalRuntimefunctionality();
                    }
                    break;
                case 203:
                    isPermitted = isGrantRequiredPermission(PHONE_TAB_PERMISSION_LIST);
                    Trace.d(TAG, "Phone's permission is permitted :" + isPermitted);
                    if (isPermitted) {
                        mGallery.setQuery(getQTQuery());
                        onSelectPhoneTab();
                    } else {
                        finish();
                    }
                    break;
                case 204:
                    isPermitted = isGrantRequiredPermission(GEAR_TAB_PERMISSION_LIST);
                    Trace.d(TAG, "Gear's permission is permitted :" + isPermitted);
                    if (isPermitted) {
                        tabActionCamGalleryPress();
                    }
                    break;
                case 1004:
                    // Only the first result is read.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        WifiAPHandler.setWifiAPEnabled(mContext, false);
                        WifiAPHandler.setWifiEnabled(mContext, true);
                    }
                    else {
                        Toast.makeText(AppGalleryActivity.this, R.string.nt_wifiap_turnoff_failed, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 31420:
                    // Returns without touching either map when fine location is still missing.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    } else {
                        // China builds use the AMap instance and all others use GoogleMap. Only
                        // locationManager is null-checked before the map call.
                        if (com.samsung.android.gear360manager.app.pullservice.Const.Config.COUNTRY_CODE_CHINA) {
                            if (locationManager != null)
                                aMap.setMyLocationEnabled(false);
                        } else {
                            if (locationManager != null)
                                googleMap.setMyLocationEnabled(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            Trace.d("Permission request is cancelled, the result arrays are empty.");
        }
    }

    private void initialFWUpdateCheck() {

        // Built anew on every check, so any earlier instance's state is dropped.
        mUpdateCheckBackground = new UpdateCheckBackground(this, mHandlerFWUPDATE);
        Trace.d(TAG, "FIRMWARE: Time of update check"
                + mUpdateCheckBackground.getTimeandDateInMill() + " Latest version:"
                + mUpdateCheckBackground.getLetestSavedVersion());
        if (isNetworkAvailable()) {
            Trace.d(TAG, "FIRMWARE: App latest version :" + Util.mServerFwVersion);

            // The value "-1" means no server version is known yet, so a new request is sent first.
            if (Util.mServerFwVersion.equals("-1")) {
                mUpdateCheckBackground.sendGetRequest();
            }

            String camCurrentFWVersion = ReceivedCameraModelInfo.getInstance().getModelVersion() ;

            Trace.d(TAG, "onGetFWInfo, camCurrentFWVersion: " + camCurrentFWVersion);
            if(!camCurrentFWVersion.equals("") && camCurrentFWVersion.indexOf('_') > -1) {
                // A limit of 2 splits at the first underscore only, so "ABC_1_2" keeps "1_2" as
                // the version. A version with no underscore is compared as it is.
                String[] VerStr = camCurrentFWVersion.split("_", 2);
                camCurrentFWVersion = VerStr[1];
            }

            Trace.d(TAG, "FIRMWARE: App  camCurrentFWVersion " + camCurrentFWVersion);
            int isUpdateAvailable = 0;
            String serverFWversion = Util.mServerFwVersion;
            if (serverFWversion != null && camCurrentFWVersion != null) {
                isUpdateAvailable = Util.compareVersion(serverFWversion,
                        camCurrentFWVersion);
            }
            if (mUpdateCheckBackground != null) {
                Trace.d(TAG, "FIRMWARE: Time of update check"
                        + mUpdateCheckBackground.getTimeandDateInMill() + " Latest version:"
                        + mUpdateCheckBackground.getLetestSavedVersion());
            }
            // Re-check in the background at most once a week
            if (isUpdateAvailable == 1 && (System.currentTimeMillis() > (
                    mUpdateCheckBackground.getTimeandDateInMill() + (24 * 60 * 60 * 1000 * 7)) ||
                    mUpdateCheckBackground.getTimeandDateInMill() == 0)) {
                // Reached only when compareVersion returned 1 and either the stored check time is
                // 0 (never checked) or more than 24*60*60*1000*7 = 604,800,000 ms (7 days) have
                // passed since it. That product still fits in an int.
                Trace.d(TAG, "FIRMWARE: BG update checking start");
                isFirmwareUpdateChecking = true;
                mUpdateCheckBackground.sendGetRequest();
            } else {
                FWupdatecheckingBody();
            }
        }
    }
    private void FWupdatecheckingBody() {
        Trace.d(TAG, "FIRMWARE: App latest version :" + Util.mServerFwVersion);
        if (Util.mServerFwVersion.equals("-1")) {
            mUpdateCheckBackground.sendGetRequest();
        }
        String camCurrentFWVersion = ReceivedCameraModelInfo.getInstance().getModelVersion();

        Trace.d(TAG, "onGetFWInfo, camCurrentFWVersion: " + camCurrentFWVersion);
        if(!camCurrentFWVersion.equals("") && camCurrentFWVersion.indexOf('_') > -1) {
            String[] VerStr = camCurrentFWVersion.split("_", 2);
            camCurrentFWVersion = VerStr[1];
        }

        Trace.d(TAG, "FIRMWARE: App  camCurrentFWVersion " + camCurrentFWVersion);
        int isUpdateAvailable = 0;
        String serverFWversion = Util.mServerFwVersion;
        if (serverFWversion != null && camCurrentFWVersion != null) {
            isUpdateAvailable = Util.compareVersion(serverFWversion,
                    camCurrentFWVersion);
        }
        if (mUpdateCheckBackground != null) {
            Trace.d(TAG, "FIRMWARE: Time of update check"
                    + mUpdateCheckBackground.getTimeandDateInMill() + " Latest version:"
                    + mUpdateCheckBackground.getLetestSavedVersion());
        }
        // Only a result of exactly 1 counts as an update. Any other value takes the no-update
        // path, which clears notifications.
        if (isUpdateAvailable == 1) {
            Trace.d(TAG, "FIRMWARE Yes Update is Available ");
            boolean isCriticalUpdateFW = Util.isShowCriticalUpdatePopup();
            if (isCriticalUpdateFW) {
                showPopupCriticalUpdate();
            } else {
                if (mUpdateCheckBackground != null) {
                    mUpdateCheckBackground.setNotificationforUpdateAvailable();
                }
            }
        } else {
            Trace.d(TAG, "FIRMWARE No Update is Available ");
            if (mUpdateCheckBackground != null) {
                mUpdateCheckBackground.cancelNotification();
                // Notification id 2 is cancelled as well, since it is held by UpdateGearActivity's
                // manager.
                if (UpdateGearActivity.mNotifyManager_check != null) {
                    Trace.d(Trace.Tag.ML, "Cancel notification with id = 2");
                    UpdateGearActivity.mNotifyManager_check
                            .cancel(2);
                }
            }
        }
    }



    private void checkRVFPermission() {
        Trace.d(CMConstants.TAG_NAME_BT, "Runtime permission" + 202);
        boolean isPermitted = true;
        try {
            ArrayList<String> neverAskDeniedPermissions = new ArrayList<String>();

            for (String permission : RVF_PERMISSION_LIST) {
                if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, permission)) {
                    isPermitted = false;

                    // A denied permission with no rationale to show is treated as one the system
                    // will not prompt for again. Those permissions go to AllowPermissionDialog
                    // instead of requestPermissions.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                        neverAskDeniedPermissions.add(permission);
                    }
                }
            }


            if (!isPermitted) {
                if (neverAskDeniedPermissions.size() > 0) {
                    // Records which flow opened the dialog, so its result can be matched to RVF
                    // (202) rather than the gear tab (204).
                    mRequestPermissionCode = 202;
                    mAllowPermissionDialog = new AllowPermissionDialog(this,
                            getString(R.string.DREAM_CAMERA_TMBODY),
                            neverAskDeniedPermissions, this);
                    mAllowPermissionDialog.show();
                } else {
                    ActivityCompat.requestPermissions(this, RVF_PERMISSION_LIST, 202);
                }
            } else {
                if(WifiAPHandler.isWifiApEnabled(mContext) ) {
                    final CustomDialog customDialog = new CustomDialog(this);
                    customDialog.setTitle(R.string.DREAM_TURN_ON_WI_FI_DIRECT_Q_PHEADER);
                    customDialog.setMessage(R.string.DREAM_TO_CONNECT_TO_YOUR_GEAR_360_USING_WI_FI_DIRECT_MOBILE_HOTSPOT_WILL_BE_TURNED_OFF);
                    customDialog.setCancelable(true);
                    customDialog.setNegativeButton(R.string.MTS_CANCEL_BUTTON_ABB4, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    customDialog.setPositiveButton(R.string.TS_OK_BUTTON_ABB5, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            turnOffWifiAP();
                            dialog.dismiss();
                        }
                    });
                    customDialog.show();
                }
                // Runs right away, without waiting for the hotspot dialog. Turning the hotspot off
                // happens only if OK is tapped.
                normalRuntimefunctionality();
            }
        } catch (Exception e1) {
            Toast.makeText(getApplicationContext(), "Exception occurred ", Toast.LENGTH_SHORT).show();
        }

    }

    private void checkGearTabPermission() {
        Trace.d(TAG, "checkGearTabPermission");
        boolean isPermitted = true;
        ArrayList<String> neverAskDeniedPermissions = new ArrayList<String>();
        for (String permission : GEAR_TAB_PERMISSION_LIST) {
            if (PackageManager.PERMISSION_GRANTED != ContextCompat.checkSelfPermission(this, permission)) {
                isPermitted = false;
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                    neverAskDeniedPermissions.add(permission);
                }
            }
        }
        if (!isPermitted) {
            if (neverAskDeniedPermissions.size() > 0) {
                mRequestPermissionCode = 204;
                mAllowPermissionDialog = new AllowPermissionDialog(this,
                        null,
                        neverAskDeniedPermissions, this);
                mAllowPermissionDialog.show();
            } else {
                ActivityCompat.requestPermissions(this, GEAR_TAB_PERMISSION_LIST, 204);
            }
        } else {
            // Runs only if the gear tab is still the selected tab. onSelectPhoneTab clears this
            // flag.
            if (tabActionCamGalleryPress) {
                tabActionCamGalleryPress();
            }
        }
    }

    @Override
    public void onGearFileEdited() {
        Trace.d(TAG, "onGearFileEdited");
    }

    @Override
    public void onSelectPhoneTab() {
        Trace.d(TAG, "onSelectPhoneTab");
        tabActionCamGalleryPress = false;
        selectPhoneTab();
    }

    @Override
    public void onSelectGearTab() {
        Trace.d(TAG, "onSelectGearTab");
        tabActionCamGalleryPress = true;
        // Below Android M, permissions are granted at install, so no runtime check is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkGearTabPermission();
        } else {
            tabActionCamGalleryPress();
        }
    }

    @Override
    public void onShowDialog() {
        Trace.d(TAG, "==> onShowDialog Dialog...");
        CustomProgressDialog cpd = getImageLoaderCustomProgressDialog();
        // Showing a dialog on a finishing activity can fail with a window token error. The second
        // check keeps it from being shown twice.
        if (!isFinishing() && !cpd.isShowing()) {
            cpd.show();
        }
    }

    @Override
    public void onDismissDialog(int type) {
        // Type 1 closes only the image loader. Type 2 also clears the last-shot state on both
        // galleries. Other values do nothing.
        if (type == 1) {
            dismissImageLoaderDialog();
        } else if (type == 2) {
            mGallery.setIsLastShotURL(false);
            mGear360Gallery.setIsLastShotURL(false);
            mGallery.setLastDatabaseMedia(null);
            mGear360Gallery.setLastDatabaseMedia(null);
            dismissQueriedProgress();
        }
    }

    @Override
    public void onSetPhoneQueried(boolean enable) {
        mIsPhoneIsQueried = enable;
    }

    @Override
    public void onPhoneQueryCompleted() {
        // Reopens the stabilised video only while the image viewer is still showing a stabilised
        // file.
        if (mGallery != null
                && mGallery.mStabiliseFilePath != null
                && mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER) {
            mGallery.openStabiliseVideoViewer();
        }
        setImageViewerToCurrentPosition();
    }

    private void dismissImageLoaderDialog() {
        CustomProgressDialog mImageLoaderDiaglog = getImageLoaderCustomProgressDialog();
        if (mImageLoaderDiaglog != null && mImageLoaderDiaglog.isShowing()) {
            mImageLoaderDiaglog.dismiss();
        }
    }

    private boolean isRTL() {
        Trace.d(TAG, "==> A : IsRTL check called ...");
        return isRTL(Locale.getDefault());
    }

    private boolean isRTL(Locale locale) {

        // Direction is taken from the first character of the locale's display name. An empty
        // display name makes charAt throw.
        final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT ||
                directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    private void showEditIcon() {
        ((ImageView) findViewById(R.id.btn_trim)).setImageResource(R.drawable.gallery_ic_detail_edit);
        ((TextView) findViewById(R.id.tv_trim)).setText(getResources().getString(R.string.DREAM_EDIT_OPT));
        VoiceAssistantUtil.setButton(getApplicationContext(), findViewById(R.id.layout_trim_click), new int[]{R.string.DREAM_EDIT_OPT});

    }

    private void showTrimIcon() {
        ((ImageView) findViewById(R.id.btn_trim)).setImageResource(R.drawable.gallery_ic_detail_trim);
        ((TextView) findViewById(R.id.tv_trim)).setText(getResources().getString(R.string.SS_TRIM));
        VoiceAssistantUtil.setButton(getApplicationContext(), findViewById(R.id.layout_trim_click), new int[]{R.string.SS_TRIM});
    }

    public void showPopupForNoNetwork() {
        // Closes any earlier popup first, because detailsDialog1 holds only one dialog at a time.
        dismissPopup();
        String titleString = getApplicationContext().getString(R.string.SS_NO_NETWORK_CONNECTION_M_STATUS_SBODY);
        String msgSrting = getApplicationContext().getString(R.string.SS_WI_FI_NOT_AVAILABLE_TURN_ON_WI_FI_OR_DISABLE_WI_FI_ONLY_USING_MOBILE_NETWORKS_MAY_INCUR_ADDITIONAL_CHARGES);

        initiatePopupWindow(titleString, msgSrting);
        OKButton.setVisibility(View.VISIBLE);
        buttonConfiguration(OKButton);
        if (CancelButton != null)
            CancelButton.setVisibility(View.GONE);    //Hide the cancel button of the no network popup
        // This replaces the dismiss-only listener set in initiatePopupWindow, so it must come
        // after that call.
        OKButton.setOnClickListener(cancel_button_click_listener);
    }
    private void initiatePopupWindow(String title, String message) {
        try {
            detailsDialog1 = new Dialog(this, R.style.Theme_Default_CustomDialog);
            detailsDialog1.setCanceledOnTouchOutside(false);
            // requestFeature must be called before setContentView, or the platform throws.
            detailsDialog1.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            detailsDialog1.setContentView(R.layout.dialog_latest_version_installed);
            ((TextView) detailsDialog1.findViewById(R.id.dialog_latest_title)).setText(title);
            ((TextView) detailsDialog1.findViewById(R.id.dialog_latest_message)).setText(message);
            OKButton = (TextView) detailsDialog1.findViewById(R.id.dialog_latest_ok_button);
            CancelButton = (TextView) detailsDialog1.findViewById(R.id.dialog_latest_cancel_button);
            OKButton.setBackgroundResource(R.drawable.selector_dialog_button_acm);
            detailsDialog1.findViewById(R.id.dialog_latest_ok_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    detailsDialog1.dismiss();
                }
            });
            detailsDialog1.show();
        } catch (Exception e) {
            Trace.d("Popup", e.toString());
            Trace.e(e);
        }
    }
    private void buttonConfiguration(TextView OKbutton) {
        ViewGroup.LayoutParams params = OKbutton.getLayoutParams();
        OKbutton.setGravity(Gravity.CENTER);
        // LayoutParams sizes are raw pixels, so 280 x 144 does not scale with screen density.
        params.width = 280;
        params.height = 144;
        OKbutton.setLayoutParams(params);
    }
    private void dismissPopup() {
        if (detailsDialog1 != null) {
            detailsDialog1.dismiss();
        }
    }

    private void openDirectory() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // The chosen tree comes back through onActivityResult under this request code.
        startActivityForResult(intent, 1606151800);
    }
    /**
     * Packs a dotted version into one number, each later part weighted a hundredth of the one
     * before: "1.2.3" gives (1*100 + 2)*100 + 3 = 10203. This holds only while every part is below
     * 100. An empty part, as in "1." or "", makes Long.valueOf throw NumberFormatException.
     */
    private long value(String string) {
        string = string.trim();
        if (string.contains(".")) {
            final int index = string.lastIndexOf(".");
            return value(string.substring(0, index)) * 100 + value(string.substring(index + 1));
        } else {
            return Long.valueOf(string);
        }
    }

    private void dismissDeletedFileUI(){
        if (tv_loc != null)
            tv_loc.setSingleLine(false);
        isEditbuttonPressed = false;
        isDetailsSaveLocationbuttonPressed = false;
        mIsLocationRemove = false;
        calledOnetime = false;
        titleEdited = false;
        locationEdited = false;
        isEditeing = false;
        panelVisibility = false;
        isDetailsPress = false;
        // detailsDialog is dereferenced here, so it must already exist. The viewer background and
        // blur are restored before the dialog closes.
        if (detailsDialog.isShowing()) {
            if(selectedTab== Tab.TAB_PHONE) {
                mGallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                mGallery.setImageViewerRemoveBlurEffect();
            }
            else if(selectedTab== Tab.TAB_ACTIONCAM){
                mGear360Gallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                mGear360Gallery.setImageViewerRemoveBlurEffect();
            }
            detailsDialog.dismiss();
        }
        detailsIconPressed = false;
        // Checks are cleared while still in multi-select, before both galleries are forced back to
        // NORMAL.
        if (mGallery.getState() == GalleryFragment.State.MULTI_SELECT)
            mGallery.setCheckAll(false);
        if (mGear360Gallery.getState() == GalleryFragment.State.MULTI_SELECT)
            mGear360Gallery.setCheckAll(false);

        mGallery.setState(GalleryFragment.State.NORMAL);
        mGear360Gallery.setState(GalleryFragment.State.NORMAL);
    }

    public void enableSaveShareTrimUI(boolean enable) {
        if (enable) {
            findViewById(R.id.ll_save).setVisibility(View.VISIBLE);
            // Sharing is never offered on the camera tab.
            if (selectedTab == Tab.TAB_ACTIONCAM)
                findViewById(R.id.ll_share).setVisibility(View.GONE);
            else
                findViewById(R.id.ll_share).setVisibility(View.VISIBLE);
            findViewById(R.id.layout_trim).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ll_save).setVisibility(View.GONE);
            findViewById(R.id.ll_share).setVisibility(View.GONE);
            findViewById(R.id.layout_trim).setVisibility(View.GONE);
        }
    }

    /*
     * Method to enable/disable image editing feature based on whether the
     * 360 photo editor is available
     */
    public boolean enableImageEditUI() {
        boolean isEditEnabled = false;

        if(ExternalAppUtil.is360PhotoEditorValid(this)) {
            findViewById(R.id.layout_trim).setVisibility(View.VISIBLE);
            showEditIcon();
            isEditEnabled = true;
        } else {
            findViewById(R.id.layout_trim).setVisibility(View.GONE);
        }
        // True only when the 360 photo editor is usable and the edit button is shown.
        return isEditEnabled;
    }

    public void enableVideoEditOrTrimUI() {
        // The button stays visible either way. Only its icon and label change between edit and
        // trim.
        findViewById(R.id.layout_trim).setVisibility(View.VISIBLE);

        if(ExternalAppUtil.is360VideoEditorValid()) {
            showEditIcon();
        } else {
            showTrimIcon();
        }
    }

    private boolean mIsSamsungVR = false;

    private Toast mShowOnLimitToast = null;

    /**
     * Returns true when mediaHeight is null, empty, not a number, zero or negative. If parseLong
     * fails on null or bad text, the exception is caught and d stays 0, so the later check still
     * reports the file as corrupted.
     */
    public boolean isCurrentSelectedFileCorrupted() {
        long d = 0;
        try {
            d = Long.parseLong(mediaHeight);
        } catch (NumberFormatException e) {
            Trace.d(TAG, "Exception found : " + e);
        }
        if(null == mediaHeight || d <= 0 || mediaHeight.equals(""))
            return true;

        return false;
    }
    private BroadcastReceiver mSdCardReceiver;

    /**
     * Enabling turns both tabs on. Disabling turns off only the tab that is not selected, so the
     * current tab stays usable and the user cannot switch away.
     */
    public void setTabEnabled(boolean status){
        if (status) {
            tabActionCamGallery.setEnabled(true);
            tabActionCamGallery.setClickable(true);
            tabPhoneGallery.setEnabled(true);
            tabPhoneGallery.setClickable(true);
        } else {
            if (selectedTab == Tab.TAB_PHONE) {
                tabActionCamGallery.setEnabled(false);
                tabActionCamGallery.setClickable(false);
            } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                tabPhoneGallery.setEnabled(false);
                tabPhoneGallery.setClickable(false);

            }
        }
    }

    // Shows the gallery of the selected tab and hides the other one.
    private void updateSGView(){
        Trace.d(TAG, "updateSGView selectedTab begin ");

        Trace.d(TAG, "updateSGView selectedTab: " + selectedTab);
        // Does nothing until both gallery fragments exist. Each tab reads its own layout-index
        // preference, and both default to 1.
        if (null != mGallery && null != mGear360Gallery) {
            if (selectedTab == Tab.TAB_ACTIONCAM) {

                mGallery.mSGView.setVisibility(View.GONE);
                mGallery.mListViewDecor.getListView().setVisibility(false);
                mGear360Gallery.mListViewDecor.setLayoutIndex(CMSharedPreferenceUtil.getInteger(getApplicationContext(), "DEVICE_DEFAULT_LAYOUT_INDEX_OF_360", 1));
                mGear360Gallery.mSGView.setVisibility(View.VISIBLE);
                mGear360Gallery.mListViewDecor.getListView().setVisibility(true);
                mGear360Gallery.setNoItemsInGrid();

            } else {

                mGear360Gallery.mSGView.setVisibility(View.GONE);
                mGear360Gallery.mListViewDecor.getListView().setVisibility(false);
                mGallery.mListViewDecor.setLayoutIndex(CMSharedPreferenceUtil.getInteger(getApplicationContext(), "DEVICE_DEFAULT_LAYOUT_INDEX", 1));
                mGallery.mSGView.setVisibility(View.VISIBLE);
                mGallery.mListViewDecor.getListView().setVisibility(true);
                mGallery.setNoItemsInGrid();

            }
        }
        Trace.d(TAG, "updateSGView selectedTab end ");
    }

    /**
     * isAnyitemSelected is the number of selected items and count is the total it is compared
     * against. All four menu items are hidden first, so each branch below only has to turn on what
     * it needs.
     */
    public void setMenuitemsVisiblity(int isAnyitemSelected , int count) {

        menu.findItem(R.id.menu_tv_delete).setVisible(false);
        menu.findItem(R.id.menu_tv_share).setVisible(false);
        menu.findItem(R.id.menu_copy).setVisible(false);
        menu.findItem(R.id.menu_3dots).setVisible(false);
        // With nothing selected, only the button label and the select-all checkbox are reset, and
        // every menu item stays hidden.
        if(isAnyitemSelected == 0 ){
            if(btn!=null)
                btn.setText(getString(R.string.SS_SELECT_ITEMS));

            if(isCheckedCheckBox() && mGallery.mListViewDecor.getItemsCount() != count)
                if(mGallery.getState() == GalleryFragment.State.MULTI_SELECT)
                    enableChecKBox(false);

            if(isCheckedCheckBox() && mGear360Gallery.mListViewDecor.getItemsCount() != count)
                if(mGear360Gallery.getState() == GalleryFragment.State.MULTI_SELECT)
                    enableChecKBox(false);

            return;
        }
        if (selectedTab == Tab.TAB_PHONE) {
            switch (mGallery.getMenuState()) {
                case NORMAL:
                    menu.findItem(R.id.menu_tv_share).setVisible(true);
                    // On a portrait phone, the more-options item takes the place of delete. On a
                    // tablet or in landscape, delete is shown directly, and more-options only
                    // appears when Knox move or SD-card storage actions apply.
                    if (this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT && !isTablet(mContext)) {
                        menu.findItem(R.id.menu_3dots).setVisible(true);
                    } else {
                        menu.findItem(R.id.menu_tv_delete).setVisible(true);
                        if(KnoxUtil.isMoveToKnoxOptionValid(mContext) || (SDCardUtils.updateSDCardInfo(this) && ( mGallery.isStorageTypePhoneCheck() || mGallery.isStorageTypeSDCardCheck())))
                            menu.findItem(R.id.menu_3dots).setVisible(true);

                    }
                    break;
                case EDIT:
                    menu.findItem(R.id.menu_tv_delete).setVisible(true);
                    if(KnoxUtil.isMoveToKnoxOptionValid(mContext) || (SDCardUtils.updateSDCardInfo(this) && ( mGallery.isStorageTypePhoneCheck() || mGallery.isStorageTypeSDCardCheck())))
                        menu.findItem(R.id.menu_3dots).setVisible(true);
                    break;
                case SHARE:
                    menu.findItem(R.id.menu_tv_share).setVisible(true);
                    break;
                default:
                    break;
            }

            // The select-all checkbox follows "every item selected". mIsSelectAllItems makes sure
            // the box is cleared only when a full selection is left, not on every later update.
            if(mGallery.mListViewDecor.getItemsCount() == mGallery.mListViewDecor.getSelectedItems().size()) {
                enableChecKBox(true);
                mIsSelectAllItems = true;
            }else {
                if(mIsSelectAllItems)
                    enableChecKBox(false);
                mIsSelectAllItems = false;
            }
            if(isCheckedCheckBox() && mGallery.mListViewDecor.getItemsCount() != count)
                enableChecKBox(false);

        } else {
            switch (mGear360Gallery.getMenuState()) {
                case NORMAL:
                case EDIT:
                    if(this.getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT && !isTablet(mContext)){
                        menu.findItem(R.id.menu_copy).setVisible(true);
                        menu.findItem(R.id.menu_3dots).setVisible(true);
                    } else {
                        menu.findItem(R.id.menu_copy).setVisible(true);
                        menu.findItem(R.id.menu_tv_delete).setVisible(true);
                    }
                    break;
                default:
                    break;
            }
            if(mGear360Gallery.mListViewDecor.getItemsCount() == mGear360Gallery.mListViewDecor.getSelectedItems().size()) {
                enableChecKBox(true);
                mIsSelectAllItems = true;
            }else {
                if(mIsSelectAllItems)
                    enableChecKBox(false);
                mIsSelectAllItems = false;
            }

            if(isCheckedCheckBox() && mGear360Gallery.mListViewDecor.getItemsCount() != count) {
                enableChecKBox(false);
            }
        }
        // The number is passed as the format string. It holds only digits, so it prints unchanged,
        // for example "3".
        if(btn!=null)btn.setText(String.format(Locale.getDefault(),Integer.toString(isAnyitemSelected)));
    }


    private void shareOptionDialogRemoveCall() {
        if (null != mGallery && mGallery.getState() == GalleryFragment.State.NORMAL) {
            if(null != mVideoShareDialog)
                mVideoShareDialog.dismiss();
        }
    }

    /**
     * Works only once the more-options dialog exists. Every entry is first reset to the default of
     * settings and edit only, then narrowed by tab, item count and selection state.
     */
    private void backKeyLongPressAction(){
        if (null != menuMoreDialog) {
            tv_move_sdcard.setVisibility(View.GONE);
            tv_copy_sdcard.setVisibility(View.GONE);
            tv_move_device.setVisibility(View.GONE);
            tv_copy_device.setVisibility(View.GONE);
            tv_move_to_knox.setVisibility(View.GONE);
            tv_delete.setVisibility(View.GONE);
            tv_share.setVisibility(View.GONE);
            tv_settings.setVisibility(View.VISIBLE);
            edit_gallery.setVisibility(View.VISIBLE);
            tv_contact_us.setVisibility(View.GONE);
            if (selectedTab == Tab.TAB_PHONE) {
                if (0 == mGallery.getChildTotalCount()) {
                    tv_delete.setVisibility(View.GONE);
                    tv_share.setVisibility(View.GONE);
                    edit_gallery.setVisibility(View.GONE);
                    tv_change_gallery_column.setVisibility(View.GONE);
                    sort_by_gallery.setVisibility(View.GONE);
                }else{
                    tv_share.setVisibility(View.VISIBLE);
                }
                // In multi-select on the phone tab, the only entry left is move to Knox, and only
                // when that option is valid.
                if( mGallery.getState() == GalleryFragment.State.MULTI_SELECT) {
                    tv_move_sdcard.setVisibility(View.GONE);
                    tv_copy_sdcard.setVisibility(View.GONE);
                    tv_move_device.setVisibility(View.GONE);
                    tv_copy_device.setVisibility(View.GONE);
                    if(KnoxUtil.isMoveToKnoxOptionValid(mContext))
                        tv_move_to_knox.setVisibility(View.VISIBLE);
                    else
                        tv_move_to_knox.setVisibility(View.GONE);

                    tv_delete.setVisibility(View.GONE);
                    tv_share.setVisibility(View.GONE);
                    tv_settings.setVisibility(View.GONE);
                    edit_gallery.setVisibility(View.GONE);
                    tv_change_gallery_column.setVisibility(View.GONE);
                    sort_by_gallery.setVisibility(View.GONE);

                }
            } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                if (0 == mGear360Gallery.getChildTotalCount()) {
                    tv_delete.setVisibility(View.GONE);
                    tv_share.setVisibility(View.GONE);
                    tv_change_gallery_column.setVisibility(View.GONE);
                    sort_by_gallery.setVisibility(View.GONE);
                    edit_gallery.setVisibility(View.GONE);
                }else{
                    tv_share.setVisibility(View.GONE);
                }
            }
            menuMoreDialog.show();
        }
    }

    /**
     * Clears the save-button flag before anything else. Then it proceeds only on the 360 camera
     * tab, and only when no play, back, share, delete, details or trim action is pending.
     */
    private void saveItems(DatabaseMedia mDbMedia) {
        saveButtonPressedFlag = false;
        Trace.i("saveButton", "false");
        if (!playIconPressed && !backIconPressed && !shareIconPressed && !deleteIconPressed && !detailsIconPressed && !trimIconPressed) {
            if (selectedTab == Tab.TAB_ACTIONCAM) {
                if (null != SamsungVrLauncherActivity.getInstance()) {
                    if (SamsungVrLauncherActivity.getInstance().VRItem == 1) {
                        mIsSamsungVR = true;
                    }
                }
                mGear360Gallery.disableDragNextWhenTabOnView(true);
                try {
                    saveIconPressed = true;
                    mSelectedPosition = mDbMedia.getPosition();
                    Trace.d(TAG, "mgk==> Should start download. Save button is pressed. ");
                    // The request is sent only while isCopyActionSent is false. The selected count
                    // is set to 1 to match the single item sent.
                    if (!isCopyActionSent) {
                        doAction(4, String.valueOf(1));
                        mGear360Gallery.mTotalSelectedItemCountFromSGI = 1;
                    }
                    mGear360Gallery.setMenuState(GalleryFragment.MenuState.NORMAL);
                } catch (Exception e) {
                    Trace.e(e);
                }
            }
        }
    }

    /**
     * Puts both galleries back at position 0. Either one may not exist yet.
     */
    private void setScoralViewPositionclear(){
        if (null != mGallery) {
            mGallery.setLastposition(0);
        }

        if (null != mGear360Gallery) {
            mGear360Gallery.setLastposition(0);
        }
    }
    /**
     * The receiver only gets the app's own sdcard_broadcast_intent action.
     */
    private void registerReceiverSDCardBroadcastReceiver(){

        IntentFilter sdcard_broadcast_intent = new IntentFilter("com.samsung.android.gear360manager.intent.sdcard_broadcast_intent");
        registerReceiver(mSdCardReceiver, sdcard_broadcast_intent);

    }

    private void unregisterReceiverSDCardBroadcastReceiver(){

        // unregisterReceiver throws if the receiver was never registered. The exception is logged
        // so teardown can continue.
        try {
            unregisterReceiver(mSdCardReceiver);
        } catch (Exception e) {
            Trace.e(e);
        }

    }

    public void reQureyforMotodeviceOrPhone() {
        if (null != mGallery) {
            Trace.d(TAG, "Sdcard movement change:  getQTQuery() again");
            mGallery.setQuery(getQTQuery());
        }
    }

    /**
     * Returns null when the file no longer exists, so callers must handle a missing PendingIntent.
     * The checks test whether ".mp4", ".jpg" or ".jpeg" appears anywhere in the path, not only at
     * the end. Any other file opens this gallery.
     */
    private PendingIntent notifyProgressbarDestroyHandler(String notificationClicked,boolean isFromBackground) {
        Intent imageViewerIntent;

        mNotiClickedFilePath = notificationClicked;

        File file = new File(mNotiClickedFilePath);
        if (file.exists()) {
            if (mNotiClickedFilePath.contains(".mp4")) {
                imageViewerIntent = new Intent(getApplicationContext(), VideoPlayer360Activity.class);
                // When launched from the background, the intent looks like a launcher start.
                if (isFromBackground){
                    imageViewerIntent.setAction(Intent.ACTION_MAIN);
                    imageViewerIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                }
                mIsInsideAppCall = true;
                imageViewerIntent.putExtra("KEY_MEDIA_PATH", mNotiClickedFilePath);
                // Every PendingIntent here uses request code 0. With FLAG_UPDATE_CURRENT, a later
                // one for the same activity replaces the extras of an earlier one.
                return PendingIntent.getActivity(getApplicationContext(), 0,
                        imageViewerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            } else if ( !mNotiClickedFilePath.contains(".jpg")  && !mNotiClickedFilePath.contains(".jpeg")) {
                Intent myIntent = new Intent(getApplicationContext(), AppGalleryActivity.class);
                if (isFromBackground){
                    myIntent.setAction(Intent.ACTION_MAIN);
                    myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                }
                return PendingIntent.getActivity(getApplicationContext(), 0, myIntent, 0);
            } else {
                imageViewerIntent = new Intent(getApplicationContext(), ImagePlayer360Activity.class);
                imageViewerIntent.putExtra("KEY_MEDIA_PATH", mNotiClickedFilePath);
                imageViewerIntent.putExtra("KEY_OPEN_FILE_STANDALONE",true);
                imageViewerIntent.putExtra("KEY_OPEN_FILE_PHONE_TAB_UNSTITCHED",mPhoneTabNonStichedImage);
                if (isFromBackground) {
                    imageViewerIntent.setAction(Intent.ACTION_MAIN);
                    imageViewerIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                }
                mNotificationCalled = true;
                mIsInsideAppCall = true;
                return PendingIntent.getActivity(getApplicationContext(), 0, imageViewerIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }
        return null;
    }

    /**
     * Bluetooth must be connected. If UPnP is not connected yet, a connection is started instead
     * of opening the log upload screen.
     */
    private void onClickLogUpload() {
         boolean is_bluetooth_connected = BTService.IS_BT_SAP_CONNECTED;
         boolean is_upnp_connected = upnpController.isConnected();

        Trace.d(Trace.Tag.LOG_UPLOAD, "onClickLogUpload(), is_bluetooth_connected: " + is_bluetooth_connected);

        if (is_bluetooth_connected) {
            if (is_upnp_connected) {
                startLogUploadActivity();
            } else {
                connectUpnpForLogUpload();
            }
        } else {
            Toast.makeText(getApplicationContext(), "Bluetooth is not connected.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wi-Fi is turned on and the waiting dialog is shown before the execute command goes out over
     * Bluetooth. startApp is set to 14 before the command is sent.
     */
    private void connectUpnpForLogUpload() {
        Trace.d(Trace.Tag.LOG_UPLOAD, "connectUpnpForLogUpload(): Wati UPNP connect complete...");

        if (null != CMService.getInstance()) {
            CMService.getInstance().turnOnWifi();
        }
        showDialog(DIALOG_ID_WAIT_WIFI);

        CMService.mOnlyWifiConnectionSupported = false;

        startApp = 14;

        BTService.getInstance().sendCommandJson("cmd-req", "execute", "mobilelink");
    }

    private void startLogUploadActivity() {
        Trace.d(Trace.Tag.LOG_UPLOAD, "connectUpnpForLogUpload(): Wati UPNP connect complete...");

        Intent intent = new Intent(this, LogUploadActivity.class);
        startActivity(intent);
    }
    /**
     * Android N and later use one notification layout. Older versions use the _m_os variant.
     */
    private RemoteViews getContentViewForNotiProgress(){
        RemoteViews rv ;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.N) {
            rv = new RemoteViews(getPackageName(),
                    R.layout.push_noti_indicator_progress_new);
        }else{
            rv = new RemoteViews(getPackageName(),
                    R.layout.push_noti_indicator_progress_new_m_os);
        }
        return rv;
    }
    /**
     * Always a single-item save. The stabilization popup is shown until the
     * DIALOG_STABILIZATION_AVAILABLE preference becomes true. After that, saving starts directly.
     */
    public void onSaveButtonPressed(Context mContext) {
        mIsMultilSave = false;
        if (!CMSharedPreferenceUtil.getBool(getInstance().mContext, "DIALOG_STABILIZATION_AVAILABLE", false)) {
            showPopupStabilizationAvaiable(mContext);
        } else {
            mediaSaveFrom360Camera();
        }
    }
    /**
     * mediaSize must parse as an int. A non-numeric size, or one above Integer.MAX_VALUE (about 2
     * GB), throws. The exception is caught and nothing is saved.
     */
    public void mediaSaveFrom360Camera() {
        try {
            int mediaSizeInInteger;
            isSaveGalleryItems = true;
            savingItemCounter = 1;
            DatabaseMedia mDbMedia = mGear360Gallery.shareToInternetMedia();
            mediaSize = mDbMedia.getMediaSize();
            mediaSizeInInteger = Integer.parseInt(mediaSize);

            // With no SD card, only the file's fit in internal storage is checked.
            if (!SDCardUtils.updateSDCardInfo(this)) {
                if( ! SDCardMountStateChangeListener.getInstance().isInternalStorageAvailabily(mediaSizeInInteger)){
                    showDialog(MsgBoxId.MSGBOX_NO_SDCARD_INTERNAL_MEMORY_FULL);
                }else{
                    saveItems(mDbMedia);
                }
            }else if (SDCardUtils.updateSDCardInfo(this)) {
                String defaultStorageText = CMSharedPreferenceUtil.getString(getApplicationContext(), "DEVICE_DEFAULT_STORAGE", "DEVICE_INTERNAL_STORAGE");

                // At least 10 MB must stay free at the chosen save location
                if (defaultStorageText.equals("DEVICE_INTERNAL_STORAGE")
                        && (SDCardUtils.getAvailableStorage(getApplicationContext(), 2200) < 10485760L
                        || ! SDCardMountStateChangeListener.getInstance().isInternalStorageAvailabily(mediaSizeInInteger))) {
                    showDialog(MsgBoxId.MSGBOX_WINDOW_MEMORY_FULL);
                } else if (defaultStorageText.equals("DEVICE_EXTERNAL_STORAGE")
                        && (SDCardUtils.getAvailableStorage(getApplicationContext(), 2201) < 10485760L
                        || Long.parseLong(mediaSize) * 3 > SDCardUtils.getSdCardAvailableStorage(getApplicationContext()))) {
                    showDialog(MsgBoxId.MSGBOX_WINDOW_SDCARD_FULL);
                } else {
                    saveItems(mDbMedia);
                }
            }
        } catch (Exception e) {
            Trace.e(e);
        }
        // These flags sit outside the try, so they are cleared even when the save fails or throws.
        playIconPressed = false;
        backIconPressed = false;
        shareIconPressed = false;
        deleteIconPressed = false;
        detailsIconPressed = false;
        trimIconPressed = false;
    }

    private RemoteViews getContentViewForNotiCompleted(){
        RemoteViews rv ;
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.N) {
            rv = new RemoteViews(getPackageName(),
                    R.layout.push_noti_indicator_copy_completed);
        }else{
            rv = new RemoteViews(getPackageName(),
                    R.layout.push_noti_indicator_copy_completed_m_os);
        }
        return rv;
    }
    /**
     * After the access point is turned off, ordinary Wi-Fi is turned back on.
     */
    private void turnOffWifiAP() {
        boolean permissiongranted = false ;
        // From Android M, WRITE_SETTINGS cannot be granted by a runtime request. The code checks
        // Settings.System.canWrite and sends the user to the system screen for this package. Both
        // paths use request code 1004, so the result is handled under the same code either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissiongranted = Settings.System.canWrite(mContext);
        }else {
            if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_SETTINGS) == PackageManager.PERMISSION_GRANTED) {
                permissiongranted = true;
            }
        }
        if (permissiongranted) {
            WifiAPHandler.setWifiAPEnabled(mContext, false);
            WifiAPHandler.setWifiEnabled(mContext, true);
        } else {
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.M) {
                    Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                    intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivityForResult(intent, 1004);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_SETTINGS}, 1004);
            }
        }
    }

    /**
     * The previous toast is cancelled first, so repeated taps over the 100-item limit do not queue
     * up messages.
     */
    private void showOnLimitToast() {
        String toastMsg =  getResources().getString(R.string.DREAM_CANT_SELECT_MORE_THAN_PD_ITEMS_TPOP, Integer.valueOf(100));
        if (mShowOnLimitToast != null){
            mShowOnLimitToast.cancel();
            mShowOnLimitToast = null;
        }
        mShowOnLimitToast = Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_LONG);
        mShowOnLimitToast.show();
    }

    public void goBackToRvfActivity() {
        if (BTService.IS_BT_SAP_CONNECTED) {
            if (upnpController.isConnected()) {
                if (!isMLShutterStart) {
                    // Wait up to 2 seconds (20 x 100ms) for the live shutter to stop
                    int mWaitCount = 0;
                    while (LiveShutter.isRVFOn) {
                        // The loop breaks before the 21st sleep, so mWaitCount reaches exactly 20
                        // only on timeout. The check after the loop relies on that value.
                        if (mWaitCount == 20) {
                            Trace.d(TAG, "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... mWaitCount : "
                                    + mWaitCount);
                            break;
                        }
                        mWaitCount++;
                        try {
                            Trace.d(TAG, "==> A : LiveShutter Still Alive.. Please Wait 100ms ... mWaitCount : "
                                    + mWaitCount);
                            Thread.sleep(100);
                        } catch (Exception ex) {
                            Trace.d(TAG, "==> A : Error Occur duting Switching RVF Wait .. Ex : " + ex.getMessage());
                            Trace.e(ex);
                        }
                    }
                    // Any value below 20 means LiveShutter.isRVFOn cleared in time. For example, a
                    // flag cleared after three sleeps leaves mWaitCount at 3, about 300 ms of
                    // waiting.
                    if (mWaitCount < 20) {
                        Trace.d(TAG, "==> A : LiveShutter is Dead .. Now Go TO RVF");
                        // mIsRVFSwitching is set before the RVF activity or action is started.
                        mIsRVFSwitching = true;
                        if (getActionBar() != null && getActionBar().isShowing()) {
                            disableShowHideAnimation(getActionBar());
                        }
                        if (ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext())) {
                            doAction(61, "changeToRVF");
                        } else {
                            startLiveShutterActivity(false);
                        }
                        mIsRVFLastActivity = false;
                        Trace.d(TAG, "mIsRVFLastActivity Changing: false");
                    } else {
                        Trace.d(TAG, "==> A : LiveShutter Still Alive.. Already Waited 2 Sec ... Doesn't Enter into RVF .. mWaitCount : "
                                + mWaitCount);
                    }
                } else {
                    Trace.d(TAG, "==> A : ML Shutter : ML shutter Running & RVF is Going to Start : isMLShutterStart : true");
                    Trace.d(TAG, "==> A : ML Shutter : Upnp Controller is Connected : X_CONTROLLER_STATUS_ACTION_ID : Change_Stop_RVF");
                    doAction(51, "Change_Stop_RVF");
                }
            } else {
                // The SAP link is up but UPnP is not connected, so RVF is started through
                // startRVF().
                startRVF();
            }
        } else {
            // isStartRVF is recorded before the reconnect is requested. It is public static, so it
            // outlives this instance.
            isStartRVF = true;
            connectLastDevice();
        }
    }

    private void deleteImageFromImageViewer() {
        // The delete popup opens only when no other icon press is pending. All other press flags
        // are then cleared either way, so another icon press suppresses exactly one delete.
        if (playIconPressed == false && backIconPressed == false && shareIconPressed == false
                && saveIconPressed == false && detailsIconPressed == false && trimIconPressed == false) {
            deleteIconPressed = true;
            GsimManager.getInst().setStatusInfo(
                    GsimConditionInfo.Key.Delete,
                    GsimConditionInfo.Status.DeleteDetail);
            showDeletePopup();
        }
        playIconPressed = false;
        backIconPressed = false;
        shareIconPressed = false;
        saveIconPressed = false;
        detailsIconPressed = false;
        trimIconPressed = false;
    }


    public void showPopupCriticalUpdate() {
        CustomDialog criticalUpdateFW =  new CustomDialog(this);
        criticalUpdateFW.setTitle(getString(R.string.DREAM_CRITICAL_GEAR_360_FIRMWARE_UPDATE_PHEADER));
        criticalUpdateFW.setMessage(getString(R.string.DREAM_UPDATE_YOUR_GEAR_360_FIRMWARE_Q));
        criticalUpdateFW.setNegativeButton(getString(R.string.TS_UPDATE_BUTTON_ABB5), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // When mUpdateCheckBackground is null, the update button does nothing.
                if (mUpdateCheckBackground != null) {
                    mUpdateCheckBackground.setNotificationforUpdateAvailable();
                    Intent intentfw = new Intent(getApplicationContext(),
                            UpdateGearActivity.class);
                    intentfw.putExtra("NotificationUpdateAvailble", true);
                    startActivity(intentfw);
                }
            }
        });
        criticalUpdateFW.setPositiveButton(getString(R.string.MTS_CANCEL_BUTTON_ABB4),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel closes this activity only for the "Blocker" critical level. Other
                        // levels just dismiss the dialog.
                        if ("Blocker".equals(Util.mCriticalLevel)) {
                            finish();
                        }
                    }
                });
        criticalUpdateFW.show();
    }

    public boolean isGlobeConnected() {
        // Both camera checks return false when ConnectedCameraInfo has no instance.
        return ConnectedCameraInfo.getInstance() != null && ConnectedCameraInfo.getInstance().isGlobeConnected(getApplicationContext());
    }

    public boolean isGear360CameraConnected() {
        return ConnectedCameraInfo.getInstance() != null && ConnectedCameraInfo.getInstance().isGear360Conntected(getApplicationContext());
    }

    private void saveSelectedItem() {
        isCancelButtonPressed = false;
        GsimManager.getInst().process(GsimFeatureId.Feature_Save_GEAR_360_THUMBNAIL_VIEW, mContext);
        if (menuMoreDialog != null) {
            menuMoreDialog.dismiss();
        }
        mShareToInternet = false;
        isSaveGalleryItems = true;
        // The selection count is read before any state change below.
        savingItemCounter = mGear360Gallery.mListViewDecor.getSelectedItems()
                .size();
        if (selectedTab == Tab.TAB_ACTIONCAM) {
            // From NORMAL state the first press only switches to multi-select. The copy is
            // requested on a later press, once items are selected.
            if (mGear360Gallery.getState() == GalleryFragment.State.NORMAL) {
                mGear360Gallery.setState(GalleryFragment.State.MULTI_SELECT);
                multiSelectFromCopyToDeviceButton = true;
                invalidateOptionsMenu();
            } else {

                multiSelectFromCopyToDeviceButton = false;
                // The clone is a separate list, so later selection changes in mListViewDecor do
                // not alter mCheckedSelectedList.
                mGear360Gallery.mCheckedSelectedList = (ArrayList<Integer>) mGear360Gallery.mListViewDecor
                        .getSelectedItems().clone();
                int checkedListSize = mGear360Gallery.mCheckedSelectedList.size();
                int sumMediaSize = 0;
                boolean imageOK = false, videoOk = false;
                for (int i = 0; i < checkedListSize; i++) {
                    InternalItem intenalItem = mGear360Gallery.mListViewDecor.getItem(mGear360Gallery.mCheckedSelectedList.get(i));
                    if (intenalItem != null) {
                        media = intenalItem.getmMedia();
                    }
                    if (media != null) {
                        // media type 3 is video, 1 is image
                        if (media.getMediaType() == 3 && !isSaveGalleryImageVideoBoth) {
                            if (imageOK) {
                                isSaveGalleryImageVideoBoth = true;
                            } else {
                                videoOk = true;
                            }

                        } else if (media.getMediaType() == 1 && !isSaveGalleryImageVideoBoth) {
                            if (videoOk) {
                                isSaveGalleryImageVideoBoth = true;
                            } else {
                                imageOK = true;
                            }
                        }
                        mediaSize = media.getMediaSize();
                        // Each media size must parse as an int, or parseInt throws
                        // NumberFormatException. The running sum is an int, so the total must stay
                        // below Integer.MAX_VALUE bytes, about 2 GiB.
                        int mediaSizeInt = Integer.parseInt(mediaSize);
                        sumMediaSize = sumMediaSize + mediaSizeInt;
                    }
                }
                // When updateSDCardInfo returns false, only internal storage is checked.
                if (!SDCardUtils.updateSDCardInfo(this)) {

                    if (!SDCardMountStateChangeListener.getInstance().isInternalStorageAvailabily(sumMediaSize)) {
                        showDialog(MsgBoxId.MSGBOX_NO_SDCARD_INTERNAL_MEMORY_FULL);
                    } else if (!isCopyActionSent) {
                        doAction(4, String.valueOf(mGear360Gallery.mTotalSelectedItemCountFromSGI));
                    }

                } else if (SDCardUtils.updateSDCardInfo(this)) {

                    String defaultStorage = CMSharedPreferenceUtil.getString(getApplicationContext(), "DEVICE_DEFAULT_STORAGE", "DEVICE_INTERNAL_STORAGE");
                    // Internal storage needs at least 10485760 bytes (10 MiB) free and enough
                    // internal space for the summed media size.
                    if (defaultStorage.equals("DEVICE_INTERNAL_STORAGE") && (SDCardUtils.getAvailableStorage(getApplicationContext(), 2200) < 10485760L
                            || !SDCardMountStateChangeListener.getInstance().isInternalStorageAvailabily(sumMediaSize))) {
                        showDialog(MsgBoxId.MSGBOX_WINDOW_MEMORY_FULL);
                    } else if (defaultStorage.equals("DEVICE_EXTERNAL_STORAGE") && (SDCardUtils.getAvailableStorage(getApplicationContext(), 2201) < 10485760L || (sumMediaSize * 3L > SDCardUtils.getSdCardAvailableStorage(getApplicationContext())))) {
                        showDialog(MsgBoxId.MSGBOX_WINDOW_SDCARD_FULL);
                    } else if (!isCopyActionSent) {
                        doAction(4, String.valueOf(mGear360Gallery.mTotalSelectedItemCountFromSGI));
                    }
                }
            }
        }
    }



    private void showPopupStabilizationAvaiable(Context context) {
        mStabilizationAvaiableDialog = new CustomDialog(context);
        mStabilizationAvaiableDialog.setTitle(getApplicationContext().getString(R.string.DREAM_STABILIZATION_AVAILABLE_PHEADER));
        mStabilizationAvaiableDialog.setMessage(getApplicationContext().getString(R.string.DREAM_TO_STABILIZE_YOUR_PHOTOS_AND_VIDEOS_GO_TO_GALLERY_SETTINGS_AND_TURN_ON_STABILIZE));
        mStabilizationAvaiableDialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The OK press is stored so the preference reflects that the dialog was shown. The
                // save that brought up the dialog then resumes: multi-save or single-item save.
                CMSharedPreferenceUtil.put(AppGalleryActivity.getInstance().mContext, "DIALOG_STABILIZATION_AVAILABLE", true);
                dialog.dismiss();
                if (mIsMultilSave) {
                    saveSelectedItem();
                } else {
                    mediaSaveFrom360Camera();
                }
            }
        });
        mStabilizationAvaiableDialog.show();
    }

    public void stabilizeVideo(String inputFilePath, String resultFilePath) {
        mGallery.stabilize(inputFilePath, resultFilePath);
    }

    public void updateDataAfterVDIS() {
        Trace.d(TAG, "AppGalleryActivity update data upter VDIS");
        mGallery.isExpandImageViewPress = false;
        RootActivityFinder.getInstance().setItemsForPhone(null);
        mGallery.setQuery(getQTQuery());
    }

    public int getStabilizeButtonVisibility(DatabaseMedia mMedia) {
        // The button shows only for a dual-lens 360 video on the phone tab that is not yet
        // stabilized.
        if (mMedia != null && Utils.isVideo360DualLens(mMedia) && getTab() == Tab.TAB_PHONE && !mMedia.isStabledVideo()) {
            return View.VISIBLE;
        }
        return View.GONE;
    }

    public boolean isPanelVisibility() {
        return panelVisibility;
    }

    private void showActionBar(String actionBarDeviceName) {
        // The title is set only when the bar is hidden. A bar that is already showing keeps its
        // current title.
        if (!mActionBar.isShowing()) {
            mActionBar.setTitle(actionBarDeviceName);
            mActionBar.show();
            Trace.d(TAG, "==> mActionBar.show()");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This keeps the location popup state across activity recreation.
        outState.putBoolean("isRequestLocationPopupShowing",mIsRequestLocationPopupShowing);
    }

    private void setLayoutDetailsDialog() {
        if (detailsDialog != null) {
            Trace.d();
            int mNavDeminen = DeviceUtil.getNavigationBarHeight(getApplicationContext());
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            wm.getDefaultDisplay().getRealSize(size);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(detailsDialog.getWindow().getAttributes());
            // The layout starts from the full real display size, nav bar area included. The nav
            // bar height is then taken off the side where the bar sits: height in portrait and on
            // tablets in landscape, width on phones in landscape. With the keyboard covered,
            // nothing is taken off. For example, 1080x2280 in portrait with a 126 px bar gives
            // 1080x2154.
            lp.width = size.x;
            lp.height = size.y;
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && DeviceUtil.isMobileKeyBoardCovered(this) == false) {
                lp.height = lp.height - mNavDeminen;
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && DeviceUtil.isMobileKeyBoardCovered(this) == false) {
                if (isTablet(mContext)) {
                    lp.height = lp.height - mNavDeminen;
                } else {
                    lp.width = lp.width - mNavDeminen;
                }
            }
            detailsDialog.getWindow().setLayout(lp.width, lp.height);
            resizePanelsDetails();
        }
    }


    public void resizePanelsDetails() {
        if (detailsDialog != null) {
            Trace.d();
            int mDisplayCutOutHeight = getDisplayCutoutHeight();
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                RelativeLayout.LayoutParams paramsForDetails = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams paramsForDetailsParrent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                paramsForDetails.setMargins(0, 0, 0, 0);
                paramsForDetailsParrent.setMargins(0, mDisplayCutOutHeight, 0, 0);
                contentDetails.setPadding(0, 0, 0, 0);
                ((RelativeLayout) detailsDialog.findViewById(R.id.rl_details_parrent)).setLayoutParams(paramsForDetailsParrent);
                detailsTopPanel.setLayoutParams(paramsForDetails);
            } else {
                RelativeLayout.LayoutParams paramsForDetails = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams paramsForDetailsParrent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // Rotation 1 is Surface.ROTATION_90 and 3 is ROTATION_270. The cutout inset goes
                // on the left for 1 and on the right for 3. Any other rotation keeps zero margins
                // and the current padding.
                if (currentDeviceRotation == 1) {
                    paramsForDetails.setMargins(mDisplayCutOutHeight, 0, 0, 0);
                    paramsForDetailsParrent.setMargins(0, 0, 0, 0);
                    contentDetails.setPadding(mDisplayCutOutHeight, 0, 0, 0);
                } else if (currentDeviceRotation == 3) {
                    paramsForDetails.setMargins(0, 0, 0, 0);
                    paramsForDetailsParrent.setMargins(0, 0, 0, 0);
                    contentDetails.setPadding(0, 0, mDisplayCutOutHeight, 0);
                }
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    paramsForDetails.setMargins(0, 0, 0, 0);
                    paramsForDetailsParrent.setMargins(0, mDisplayCutOutHeight, 0, 0);
                    contentDetails.setPadding(0, 0, 0, 0);
                }
                ((RelativeLayout) detailsDialog.findViewById(R.id.rl_details_parrent)).setLayoutParams(paramsForDetailsParrent);
                detailsTopPanel.setLayoutParams(paramsForDetails);
            }
        }
    }
	private int mItemCollectionCount;

	public boolean isDoBrowseIsRunning;

	/**
	 * Looks up the address for a file's stored coordinates and writes it to the "addr" column of
	 * mUri.
	 */
	public class SaveSymblicAddress implements Runnable {
		String mFilePath;
		Uri mUri;
		String address;

		public SaveSymblicAddress(String filePath, Uri uri) {
			mFilePath = filePath;
			mUri = uri;
		}

		@Override
		public void run() {
			// Parse errors and lookup failures are caught and logged, and no row is updated.
			try {
				File file = new File(mFilePath);
				String fileName = file.getName();
				fileName = FilenameUtils.removeExtension(fileName);
				// The media row is matched by file name without its extension.
				DatabaseMedia media = DatabaseManager.getForCameraMedia(mContext, mUri, fileName);
				Trace.d(TAG, "Media : " + media);
				// An address is written only when both coordinates are present.
				if (media != null && media.getLatitude() != null && media.getLongitude() != null) {
					double Latitude = Double.parseDouble(media.getLatitude());
					double Longitude = Double.parseDouble(media.getLongitude());
					address = getAdress(Latitude, Longitude);
					ContentValues mUpdateValues = new ContentValues();
					mUpdateValues.put("addr", address);
					int rowsUpdated = mContext.getContentResolver().update(mUri, mUpdateValues, null, null);
					Trace.d(TAG, "rowsUpdated : " + rowsUpdated);
				}
			} catch (Exception e) {
				Trace.e(e);
			}
		}

		public String getAdress(double Latitude, double Longitude) {
			Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
			String str_unknown = null;
			String str;
			str = "";
			String str_adrs = null;

			try {
				// Geocoder.getFromLocation blocks, so run() should not run on the main thread.
				List<Address> addresses = geocoder.getFromLocation(Latitude, Longitude, 1);

				// Join all address lines of the first result
				for (int i = 0; ; i++) {
					String add_1st = addresses.get(0).getAddressLine(i);
					if (add_1st == null) {
						break;
					}
					if (i != 0)
						str += ", " + add_1st;
					else
						str += add_1st;
				}

				Address address = addresses.get(0);
				String Address = address.getLocality();
				String Area = address.getAdminArea();
				String Country = address.getCountryName();
				String Zip = address.getPostalCode();
				String Locality = address.getLocality();
				String SubLocality = address.getSubLocality();

				// Pipe-separated: country|state|city|locality|sublocality|postal code|unknown|unknown|unknown
				str_adrs = Country + "|" + Area + "|" + Address + "|" + Locality + "|" + SubLocality + "|" + Zip + "|" + str_unknown + "|" + str_unknown + "|" + str_unknown;

				Trace.d(TAG, "jdoe mSymbolicAddress : [" + str_adrs + "]");
			} catch (Exception e) {
				Trace.e(e);
				Trace.e("ImagePlayer360Activity", "getAdress(): exception: " + e.toString());
			}

			Trace.d("ImagePlayer360Activity", "getAdress(): result: " + str);

			// Only the pipe-separated value is returned. The joined address lines in str are only
			// logged.
			return str_adrs;
		}

		public void sendMessage(int what, String msg) {
			Message message = handler.obtainMessage(what, msg);
			message.sendToTarget();
		}
	}

	private class UnsubscribeTask extends AsyncTask<Device, Void, Void> {
		private String prefixAgent = "SEC_RVF_ML_";

		@Override
		protected Void doInBackground(Device... params) {

			if(upnpController!=null){
				Trace.d(TAG, "start UnsubscribeTask.doInBackground()" + " isConnected : " + upnpController.isConnected());
			}

			Trace.d(TAG, "start UnsubscribeTask.doInBackground()" + " params : " + (((params[0] != null) ? params[0] : "null")));
			// A null device skips both branches, but onPostExecute still calls onClose.
			if (params[0] != null) {
				// Disconnects only with a connected controller. Otherwise it drops any pending
				// message 200.
				if (prefixAgent.equals("SEC_RVF_") || upnpController == null || !upnpController.isConnected()) {
					Trace.d(TAG, "not unsubscribing........... ");
					 handler.removeMessages(200);
				}else{
					Trace.d(TAG, "unsubscribing.............. ");
					upnpController.disconnect();
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Trace.d(TAG, "start UnsubscribeTask.onPostExecute()");
			// onClose runs on the UI thread after the background step finishes.
			onClose();
			super.onPostExecute(result);
		}
	}

    /* Handles the results of device control actions sent to the camera. */
	private static class MyDeviceControlHandler extends Handler {

        /**
         * The handler holds the activity only weakly, so queued messages do not keep a destroyed
         * activity alive. Messages arriving after it is collected are logged and dropped.
         */
		private final WeakReference<AppGalleryActivity> myAppGalleryActivityWeakReference;


		MyDeviceControlHandler(AppGalleryActivity activity) {
			myAppGalleryActivityWeakReference = new WeakReference<>(activity);
		}

        @Override
        public void handleMessage(Message msg) {
            AppGalleryActivity mGalleryActivity = myAppGalleryActivityWeakReference.get();

            if (mGalleryActivity != null) {

                switch (msg.what) {
                    case 4: {
                        Trace.d(TAG, "deviceControlHandler : GET_DEVICE_CONFIGURATION_ACTION_START");
                        break;
                    }

                    case 5: {
                        Trace.d(TAG, "deviceControlHandler : GET_DEVICE_CONFIGURATION_ACTION_END");
                        if (mGalleryActivity.mIsGearDBDeleteToSwitch && !CommonUtils.isMemoryFull()) {
                            try {
                                // Only one DoBrowse runs at a time. A finished task is replaced,
                                // while a running one makes this message do nothing.
                                if (mGalleryActivity.BrowseTask != null
                                        && mGalleryActivity.BrowseTask.getStatus() == AsyncTask.Status.RUNNING) {
                                    Trace.d(TAG, "mgk==> Browse is running. Should return.");
                                    return;
                                }
                                mGalleryActivity.BrowseTask = new DoBrowse(mGalleryActivity);
                                // SERIAL_EXECUTOR queues the browse behind any other AsyncTask on
                                // the same executor.
                                mGalleryActivity.BrowseTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);

                            } catch (Exception e) {
                                Trace.d(TAG, "mgk==> Exception during doBrowse.");
                                Trace.e(e);
                            }
                        }
                        break;
                    }

                    // Message 6 is accepted and ignored.
                    case 6: {
                        break;
                    }

                    case 7: {
                        // msg.obj is unboxed to a boolean, so these messages must carry a Boolean.
                        // A null obj throws NullPointerException, and another type throws
                        // ClassCastException. The same holds for 9, 103, 107 and 123.
                        boolean result = (boolean) msg.obj;
                        Trace.d(TAG, "result : " + result);
                        if (result) {
                            Trace.d(TAG, "==> A : ML Shutter : Set Operation state is called. Set isChangeToMLCalled to true ....");
                            mGalleryActivity.isChangeToMLCalled = true;
                            // After a successful set-operation, the controller's charging status
                            // is copied into the shared widget info.
                            ReceivedWidgetInfo.getInstance().setBatteryState(mGalleryActivity.deviceController.getChargingStatus());
                        } else {
                            try {
                                // The error is read from action 1, the same index doAction(1,
                                // "changeToML") uses. Code 804 shows dialog 2008, any other code
                                // is ignored, and a missing response only reaches the catch below.
                                int errorCode = mGalleryActivity.deviceController.getAction(1).getControlResponse()
                                        .getUPnPErrorCode();
                                if (errorCode == 804) {
                                    mGalleryActivity.showDialog(2008);
                                }

                            } catch (Exception e) {
                                Trace.d(TAG, "SET_OPERATION_STATE_ACTION_END, Exception occured.");
                                Trace.e(e);
                            }
                        }
                        break;
                    }
                    case 8: {
                        mGalleryActivity.isCopyActionSent = true;
                        Trace.d(TAG, "deviceControlHandler : SET_TOTAL_COPY_ITEMS_ACTION_START");
                        break;
                    }

                    case 9: {
                        // The flag is cleared before the result is checked, so a failed copy
                        // request also lets the preview path send a new one.
                        mGalleryActivity.isCopyActionSent = false;
                        Trace.d(TAG, "deviceControlHandler : SET_TOTAL_COPY_ITEMS_ACTION_END");
                        boolean result = (boolean) msg.obj;

                        if (result && (mGalleryActivity.deviceController != null)) {
                            // This local hides the totalNumber field, which is left untouched.
                            // Action 4 is the one doAction(4, count) sends from the 109 branch.
                            String totalNumber = mGalleryActivity.deviceController.getAction(4)
                                    .getArgumentValue("TotalNumber");
                            Trace.d(TAG, "TotalNumber : " + totalNumber);
                            // A count of "0" sends nothing. Any other value copies through the
                            // fragment of the current tab, handing it the activity's handler and
                            // the fromImageViewer flag.
                            if (!totalNumber.equals("0")) {
                                // selectedTab, mHeadValue, mediaType and disableShowHideAnimation
                                // are used here without an instance, so they are static members.
                                // One value is shared by every AppGalleryActivity instance.
                                if (selectedTab == Tab.TAB_ACTIONCAM) {
                                    mGalleryActivity.mGear360Gallery.copy(mGalleryActivity.handler,
                                            mGalleryActivity.deviceController.isResizeMode(), mGalleryActivity.fromImageViewer);
                                } else {
                                    mGalleryActivity.mGallery.copy(mGalleryActivity.handler,
                                            mGalleryActivity.deviceController.isResizeMode(), mGalleryActivity.fromImageViewer);
                                }
                            }
                        }

                        break;
                    }

                    case 101: {
                        Trace.d(TAG, "CONNECTOR_ON_BYEBYE");
                        // The camera's bye-bye notice disconnects the UPnP controller.
                        mGalleryActivity.upnpController.disconnect();
                        break;
                    }

                    case 107: {
                        boolean result = (boolean) msg.obj;

                        // The Gear 360 menu returns to NORMAL whether or not the delete succeeded.
                        // Only a failure dismisses the progress dialog here.
                        mGalleryActivity.mGear360Gallery.setMenuState(GalleryFragment.MenuState.NORMAL);

                        if (result) {

                            Trace.d(TAG, "==> A : Gear 360 files delete success...");

                        } else {

                            Trace.d(TAG, "==> A : Gear 360 files delete failed...");

                            if (mGalleryActivity.mProgressDialog != null) {
                                mGalleryActivity.mProgressDialog.dismiss();
                            }
                        }

                        break;
                    }

                    case 108: {
                        Trace.d(TAG, "==> A : X_SET_INITIAL_VIEW_ACTION_START");
                        break;
                    }

                    case 109: {
                        Trace.d(TAG, "==> A : X_SET_INITIAL_VIEW_ACTION_END");

                        String headValue = mGalleryActivity.deviceController.getCurrentHeadingDegree();

                        // The null check comes first so equalsIgnoreCase is never called on null.
                        // Null, "NA" in any case, or an empty string gives -1. Otherwise "90"
                        // gives 90, and a non-numeric string makes parseInt throw out of the
                        // handler.
                        if (headValue == null || headValue.equalsIgnoreCase("NA") || headValue.isEmpty()) {
                            mHeadValue = -1;
                        } else {
                            mHeadValue = Integer.parseInt(headValue);
                        }

                        Trace.d(TAG, "==> A : X_SET_INITIAL_VIEW_ACTION_END, mHeadValue: " + mHeadValue);
                        if (mIntentCalled) {
                            // The flag is cleared before launching anything, so a repeated 109
                            // opens the player or sends the copy request only once.
                            mIntentCalled = false;

                            // compareTo == 0 means mediaType is exactly "3". That case opens the
                            // 360 video preview, and any other value, including null, goes down
                            // the copy path.
                            if (mediaType != null && mediaType.compareTo("3") == 0) {

                                ImageLoader imageLoader = ImageLoader.getInstance();
                                if (imageLoader != null) {
                                    // The memory cache key is the viewer file path followed
                                    // directly by the media object id.
                                    mGalleryActivity.mDrawable = imageLoader.getBitmapDrawableFromMemoryCache(
                                            mGalleryActivity.mSelectedViewerFilePath + mGalleryActivity.mMedia.getObjectId());
                                }

                                // bmp changes only when a drawable is found. Otherwise it keeps
                                // its previous value.
                                if (mGalleryActivity.mDrawable != null) {
                                    mGalleryActivity.bmp = mGalleryActivity.mDrawable.getBitmap();

                                }

                                // The player typeface preference is reset to 0 before every
                                // launch.
                                CMSharedPreferenceUtil.put(mGalleryActivity.mContext,
                                        "video_player_typeface", 0);

                                Intent mPlayerIntent = new Intent(mGalleryActivity, VideoPlayer360PreviewActivity.class);
                                // 603979776 is 0x24000000, which is FLAG_ACTIVITY_SINGLE_TOP
                                // (0x20000000) OR FLAG_ACTIVITY_CLEAR_TOP (0x04000000). An
                                // existing player instance is reused rather than stacked.
                                mPlayerIntent.addFlags(603979776);
                                // The player's result comes back to onActivityResult with request
                                // code 888.
                                mGalleryActivity.startActivityForResult(mPlayerIntent, 888);
                            } else {
                                // No second copy-count request is sent while one is outstanding,
                                // meaning between what 8 and what 9.
                                if (!mGalleryActivity.isCopyActionSent) {
                                    mGalleryActivity.fromImageViewer = true;
                                    // fromImageViewer is passed into the copy started when what 9
                                    // arrives.
                                    mGalleryActivity.mIsPreviewCalledNoti = true;
                                    mGalleryActivity.doAction(4,
                                            String.valueOf(mGalleryActivity.mGear360Gallery.getCheckedCount()));
                                }
                            }

                        }

                        break;
                    }

                    case 106: {
                        Trace.d(TAG, "==>> 360 Camera files delete complete ");
                        if (mGalleryActivity.mProgressDialog != null) {
                            mGalleryActivity.mProgressDialog.dismiss();
                            mGalleryActivity.mProgressDialog = null;
                        }

                        // Any earlier progress dialog is dismissed first, so only one is shown.
                        // This one cannot be cancelled, and its key listener consumes Back while
                        // letting other keys through.
                        mGalleryActivity.mProgressDialog = ProgressDialog.show(mGalleryActivity, null, null);
                        mGalleryActivity.mProgressDialog.setContentView(R.layout.rvf_custom_progressbar);
                        mGalleryActivity.mProgressDialog.setCancelable(false);
                        mGalleryActivity.mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface arg0, int arg1, KeyEvent event) {
                                int keyCode = event.getKeyCode();
                                if (keyCode == KeyEvent.KEYCODE_BACK) {
                                    Trace.d(TAG, "==> Back Key Press mProgressDialog !! :p ");
                                    return true;
                                }
                                return false;
                            }
                        });
                        break;
                    }

                    case 102: {

                        Trace.d(TAG, "==> A : ML Shutter : X_CONTROLLER_STATUS_ACTION_START");

                        mGalleryActivity.showMLShutterTouchDisableProgress();

                        break;
                    }

                    case 103: {
                        Trace.d(TAG, "==> A : ML Shutter : X_CONTROLLER_STATUS_ACTION_END");

                        Trace.d(TAG, "==> A : ML Shutter : getFunctionOperationStatus : "
                                + mGalleryActivity.deviceController.getFunctionOperationStatus());
                        Trace.d(TAG, "==> A : ML Shutter : getChangeStatusValue : "
                                + mGalleryActivity.deviceController.getChangeStatusValue());

                        boolean result = (boolean) msg.obj;
                        // The flag is cleared whatever the result, so only a new successful what 7
                        // sets it again.
                        mGalleryActivity.isChangeToMLCalled = false;

                        if (result) {
                            // The comparison ignores case. Any other status, including "Stop",
                            // takes the else branch below.
                            if (mGalleryActivity.deviceController.getFunctionOperationStatus().equalsIgnoreCase("Start")) {

                                /* RECORD ACTION PERFORMED SUCCESSFULLY. */

                                Trace.d(TAG, "==> A : ML Shutter : Mobile Tab will be Selected...");

                                Trace.d(TAG,
                                        "==> Arifin : ML Shutter : X_CONTROLLER_STATUS_ACTION_END  mIsCapturedActivityOnPause: "
                                                + mGalleryActivity.mIsCapturedActivityOnPause + " mIsActivityOnPause: "
                                                + mGalleryActivity.mIsActivityOnPause);
                                // The shutter flag is set both here and in RootActivityFinder, so
                                // both copies must stay in step. The else branch clears both.
                                mGalleryActivity.isMLShutterStart = true;
                                RootActivityFinder.getInstance().setMLShutterStart(true);
                                mGalleryActivity.findViewById(R.id.blank_view_bg).setVisibility(View.GONE);
                                mGalleryActivity.mGear360Gallery.copyTaskEndSafe();
                                DatabaseManager.deleteForCameraMedia(mGalleryActivity.mContext, null);
                                RootActivityFinder.getInstance().setItemsForGear(null);
                                // Once set, the next configuration-end message (what 5) starts a
                                // fresh DoBrowse if memory is not full. So the camera media rows
                                // deleted just above are reloaded only through that later message.
                                mGalleryActivity.mIsGearDBDeleteToSwitch = true;

                                if (mGalleryActivity.getActionBar() != null) {
                                    if (!mGalleryActivity.getActionBar().isShowing()) {
                                        mGalleryActivity.getActionBar().show();
                                    }
                                }
                                // Fragment and dialog state is reset only while the activity is in
                                // the foreground.
                                if (!mGalleryActivity.mIsActivityOnPause) {
                                    mGalleryActivity.dismissDialogDetails();
                                    mGalleryActivity.mGear360Gallery.setIsItemClicked(false);
                                    mGalleryActivity.mGear360Gallery.dismissDeleteDialog();
                                    mGalleryActivity.mGear360Gallery.setQuery(mGalleryActivity.getMLQuery());
                                    mGalleryActivity.mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                                    mGalleryActivity.mGallery.setState(GalleryFragment.State.NORMAL);

                                }
                                // A true value records that the reset above was skipped because
                                // the activity was paused.
                                mGalleryActivity.mIsCapturedActivityOnPause = mGalleryActivity.mIsActivityOnPause;

                                if (SamsungVrLauncherActivity.getInstance() != null) {
                                    // In VR mode a CAPTURE_END broadcast is sent, and the VR
                                    // launcher, the globe home screen and this activity all
                                    // finish. Returning skips the tab switch and the error
                                    // dialogs.
                                    if (SamsungVrLauncherActivity.getInstance().VRItem == 1) {

                                        Trace.d(CMConstants.TAG_VR,
                                                "==> IR : Record button pressed during VR mode : Switching Back to VR");
                                        Intent intent = new Intent();
                                        intent.setAction("com.samsung.android.video360.intent.CAPTURE_END");
                                        intent.putExtra("EXIT", "NA");
                                        mGalleryActivity.sendBroadcast(intent);
                                        SamsungVrLauncherActivity.getInstance().finishActivity();
                                        if (GlobeHomeActivity.getInstance() != null) {
                                            GlobeHomeActivity.getInstance().finish();
                                        }
                                        mGalleryActivity.finish();

                                        return;
                                    }
                                }

                                // The phone tab is selected before any error dialog or toast, so
                                // they appear over it.
                                mGalleryActivity.selectPhoneTab();

                                Trace.d(TAG,
                                        "==> A : ML Shutter : Error code : " + mGalleryActivity.deviceController.getErrorCodeValue());

                                // A switch on a String throws NullPointerException if
                                // getErrorCodeValue returns null. Codes 200, 201, 206, 208, 211
                                // and 213 each show the dialog with the same number. Code 214 only
                                // logs, and 212 and any other code show a toast.
                                switch (mGalleryActivity.deviceController.getErrorCodeValue()) {
                                    case "201": {
                                        mGalleryActivity.showErrorDialog(201);
                                        break;
                                    }
                                    case "200": {
                                        Trace.d(TAG,
                                                "==> A : ML Shutter : No Dialog is available for Error Code 200... A Normal Dialog Will shown.. ");
                                        mGalleryActivity.showErrorDialog(200);
                                        break;
                                    }
                                    case "206": {
                                        Trace.d(TAG, "==> A : ML Shutter : No Switable Dialog is available for Error Code 206... ");
                                        mGalleryActivity.showErrorDialog(206);
                                        break;
                                    }
                                    case "208": {
                                        mGalleryActivity.showErrorDialog(208);
                                        break;
                                    }
                                    case "213": {
                                        mGalleryActivity.showErrorDialog(213);
                                        break;
                                    }
                                    case "214": {
                                        Trace.d(TAG,
                                                "==> A : ML Shutter : No Dialog is available for Error Code 214... ");
                                        break;
                                    }
                                    case "211": {
                                        mGalleryActivity.showErrorDialog(211);
                                        break;
                                    }
                                    case "212": {

                                        /* Live broadcast and recording both report error code 212. */
                                        if (mGalleryActivity.deviceController.getChangeStatusValue()
                                                .toUpperCase(Locale.ENGLISH).contains("LBC")) {
                                            Trace.d(TAG,
                                                    "==> A : LVB start request send but record is running.. ");
                                            Toast.makeText(mGalleryActivity,
                                                    mGalleryActivity.getString(R.string.DREAM_CANT_START_BROADCAST_WHILE_RECORDING_VIDEO),
                                                    Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(
                                                    mGalleryActivity,
                                                    mGalleryActivity
                                                            .getString(R.string.TS_UNABLE_TO_VIEW_GEAR_360_TAB_WHILE_RECORDING_VIDEO_TPOP),
                                                    Toast.LENGTH_LONG).show();
                                        }

                                    }
                                    // This break ends case 212 even though it sits outside its
                                    // braces.
                                    break;

                                    default: {
                                        Trace.d(TAG, "==> A : ML Shutter : Everything is normal. Go to/Stay at Phone Tab... ");

                                        if (mGalleryActivity.deviceController.getChangeStatusValue()
                                                .toUpperCase(Locale.ENGLISH).contains("LBC")) {
                                            Toast.makeText(mGalleryActivity,
                                                    mGalleryActivity.getString(R.string.DREAM_CANT_START_BROADCAST_WHILE_RECORDING_VIDEO),
                                                    Toast.LENGTH_LONG).show();
                                        } else {
                                            Toast.makeText(
                                                    mGalleryActivity,
                                                    mGalleryActivity
                                                            .getString(R.string.TS_UNABLE_TO_VIEW_GEAR_360_TAB_WHILE_TAKING_PICTURES_OR_RECORDING_VIDEO_ON_GEAR_360_TPOP),
                                                    Toast.LENGTH_LONG).show();
                                        }

                                        break;
                                    }
                                }

                            } else {
                                mGalleryActivity.isMLShutterStart = false;
                                RootActivityFinder.getInstance().setMLShutterStart(false);
                                // Change status strings are upper-cased with Locale.ENGLISH so the
                                // substring tests do not depend on the device locale. For example,
                                // "rvf" becomes "RVF" in every locale. The tests run in the order
                                // ML, RVF, LBC, so a value containing both "ML" and "RVF" takes
                                // the ML branch.
                                if (mGalleryActivity.deviceController.getChangeStatusValue()
                                        .toUpperCase(Locale.ENGLISH).contains("ML")) {
                                    Trace.d(TAG, "==> A : ML Shutter : Gear 360 Tab will be Selected...");

                                    /*
                                     * STOP ACTION PERFORMED SUCCESSFULLY.
                                     * GETTING BACK TO GEAR MEDIA LINK.
                                     */

                                    Trace.d(TAG,
                                            "==> A : ML Shutter : State Already Send.. Now Send changeToML...");
                                    mGalleryActivity.isMLNeedToLoad = true;
                                    // mChangeToML is true only while the changeToML request and
                                    // the tab switch run, then drops back to false.
                                    mGalleryActivity.mChangeToML = true;
                                    mGalleryActivity.doAction(1, "changeToML");

                                    mGalleryActivity.selectGearTab();

                                    mGalleryActivity.mChangeToML = false;

                                } else if (mGalleryActivity.deviceController.getChangeStatusValue()
                                        .toUpperCase(Locale.ENGLISH).contains("RVF")) {
                                    Trace.d(TAG, "==> A : ML Shutter : RVF Flotting Button Pressed ...");
                                    // Each pass replaces mHandler. Runnables already posted on the
                                    // previous Handler still run, because both are bound to the
                                    // same thread's looper.
                                    mGalleryActivity.mHandler = new Handler();
                                    // mRVFRquest == 1 marks an RVF request in flight. While
                                    // LiveShutter.isRVFOn is set, only the first repeat posts
                                    // mRVF, and later repeats are just logged. Nothing in this
                                    // handler sets it back from 1.
                                    if (LiveShutter.isRVFOn) {
                                        if (mGalleryActivity.mRVFRquest != 1) {
                                            mGalleryActivity.mRVFRquest = 1;
                                            Trace.d(TAG, "==> A : ML Shutter : LiveShutter duplicate request : Wait Handler Start ...");
                                            mGalleryActivity.mHandler.post(mGalleryActivity.mRVF);
                                        } else {
                                            Trace.d(TAG, "==> A : ML Shutter : LiveShutter duplicate request");
                                        }
                                        return;
                                    }

                                    if (mGalleryActivity.mRVFRquest == 1) {
                                        Trace.d(TAG, "==> A : ML Shutter : LiveShutter duplicate request");
                                        return;
                                    }

                                    mGalleryActivity.mRVFRquest = 1;

                                    // The top and bottom panels and the action bar are hidden only
                                    // on the Gear 360 tab when it is not showing the image viewer.
                                    if ((selectedTab == Tab.TAB_ACTIONCAM)
                                            && (mGalleryActivity.mGear360Gallery.getState() != GalleryFragment.State.IMAGE_VIEWER)) {
                                        // The animation is turned off before hide() so the bar
                                        // disappears at once.
                                        disableShowHideAnimation(mGalleryActivity.getActionBar());
                                        if (mGalleryActivity.getActionBar() != null) {
                                            mGalleryActivity.getActionBar().hide();
                                            Trace.d(TAG, "getActionBar().hide() in deviceControllerHandler");
                                        }
                                        mGalleryActivity.ll_top_panel.setVisibility(View.GONE);
                                        mGalleryActivity.ll_bottom_panel.setVisibility(View.GONE);
                                    }

                                    Trace.d(TAG, "==> A : ML Shutter : LiveShutter is Dead .. Now Go TO RVF");
                                    // With a Globe camera connected, the switch goes through
                                    // action 61, and its outcome arrives as what 123, which starts
                                    // LiveShutter only on error code "100". Otherwise LiveShutter
                                    // starts at once with the SG view off.
                                    if (ConnectedCameraInfo.getInstance().isGlobeConnected(mGalleryActivity.getApplicationContext())) {
                                        mGalleryActivity.doAction(61, "changeToRVF");
                                    } else {
                                        mGalleryActivity.startLiveShutterActivity(false);
                                    }

                                    // mDelay runs about 1000 ms after the switch request,
                                    // whichever of the two branches above ran.
                                    mGalleryActivity.mHandler.postDelayed(mGalleryActivity.mDelay, 1000);

                                } else if (mGalleryActivity.deviceController.getChangeStatusValue()
                                        .toUpperCase(Locale.ENGLISH).contains("LBC")) {
                                    Trace.d(TAG, "==> A : ML Shutter : Live broadcast action send ...");
                                    mGalleryActivity.mHandler = new Handler();
                                    // This is the live broadcast mirror of the RVF branch, with
                                    // mLVBRquest, mLVB and mLVBDelay. The same duplicate rules
                                    // apply.
                                    if (LiveBroadcast.isLVBOn) {
                                        if (mGalleryActivity.mLVBRquest != 1) {
                                            mGalleryActivity.mLVBRquest = 1;
                                            Trace.d(TAG, "==> A : LiveBroadcast duplicate request : Wait Handler Start ...");
                                            mGalleryActivity.mHandler.post(mGalleryActivity.mLVB);
                                        } else {
                                            Trace.d(TAG, "==> A : LiveBroadcast duplicate request");
                                        }
                                        return;
                                    }

                                    if (mGalleryActivity.mLVBRquest == 1) {
                                        Trace.d(TAG, "==> A : LiveBroadcast duplicate request");
                                        return;
                                    }

                                    mGalleryActivity.mLVBRquest = 1;
                                    if ((selectedTab == Tab.TAB_ACTIONCAM)
                                            && (mGalleryActivity.mGear360Gallery.getState() != GalleryFragment.State.IMAGE_VIEWER)) {
                                        disableShowHideAnimation(mGalleryActivity.getActionBar());
                                        if (mGalleryActivity.getActionBar() != null) {
                                            mGalleryActivity.getActionBar().hide();
                                            Trace.d(TAG, "getActionBar().hide() in deviceControllerHandler");
                                        }
                                        mGalleryActivity.ll_top_panel.setVisibility(View.GONE);
                                        mGalleryActivity.ll_bottom_panel.setVisibility(View.GONE);
                                    }
                                    if (ConnectedCameraInfo.getInstance().isGlobeConnected(mGalleryActivity.getApplicationContext())) {
                                        mGalleryActivity.doAction(61, "changeToLiveBC");
                                    } else {
                                        mGalleryActivity.startLiveBroadcastActivity();
                                    }
                                    mGalleryActivity.mHandler.postDelayed(mGalleryActivity.mLVBDelay, 1000);
                                }

                            }
                        } else {
                            Trace.d(TAG, "==> A : ML Shutter : X_CONTROLLER_STATUS_ACTION doesn't performed Properly ...");
                        }

                        /* Close the touch-disable progress dialog. */
                        mGalleryActivity.hideMLShutterTouchDisableProgress();

                        break;
                    }

                    case 122: {
                        // Like 102, this blocks touches until the matching end message hides the
                        // progress.
                        mGalleryActivity.showMLShutterTouchDisableProgress();
                        break;
                    }

                    case 123: {
                        Trace.d(TAG, "==> A : GET Device Status Action complete.");

                        boolean result = (boolean) msg.obj;
                        Trace.d(TAG, "result : " + result);

                        if (result) {

                            Trace.d(TAG, "==> A : Error Code : "
                                    + mGalleryActivity.deviceController.getErrorCodeValue());
                            if (mGalleryActivity.deviceController.getDeviceStatus()
                                    .equalsIgnoreCase("changeToLiveBC")) {

                                // Only code "100" starts the broadcast. Codes "212" and "221" show
                                // a toast, and other codes do nothing except hide the progress.
                                if (mGalleryActivity.deviceController.getErrorCodeValue().equalsIgnoreCase("100")) {
                                    mGalleryActivity.startLiveBroadcastActivity();
                                } else if (mGalleryActivity.deviceController.getErrorCodeValue().equalsIgnoreCase("212")) {
                                    Toast.makeText(mGalleryActivity,
                                            mGalleryActivity.getString(R.string.DREAM_CANT_START_BROADCAST_WHILE_RECORDING_VIDEO),
                                            Toast.LENGTH_LONG).show();
                                } else if (mGalleryActivity.deviceController.getErrorCodeValue().equalsIgnoreCase("221")) {
                                    Toast.makeText(mGalleryActivity, mGalleryActivity.getString(R.string.DREAM_GEAR_360_TEMPERATURE_TOO_HIGH_TRY_AGAIN_LATER_TPOP), Toast.LENGTH_LONG).show();
                                }

                            } else if (mGalleryActivity.deviceController.getDeviceStatus()
                                    .equalsIgnoreCase("changeToRVF")) {

                                if (mGalleryActivity.deviceController.getErrorCodeValue().equalsIgnoreCase("100")) {
                                    mGalleryActivity.startLiveShutterActivity(mGalleryActivity.mIsEnableSGView);
                                } else if (mGalleryActivity.deviceController.getErrorCodeValue().equalsIgnoreCase("221")) {
                                    Toast.makeText(mGalleryActivity, mGalleryActivity.getString(R.string.DREAM_GEAR_360_TEMPERATURE_TOO_HIGH_TRY_AGAIN_LATER_TPOP), Toast.LENGTH_LONG).show();
                                }

                            } else if (mGalleryActivity.deviceController.getDeviceStatus()
                                    .equalsIgnoreCase("changeToML")) {
                                // For changeToML the request is simply sent again as action 1.
                                mGalleryActivity.doAction(1, "changeToML");
                            }
                        }
                        // The SG view choice applies to a single RVF launch and is cleared after
                        // every 123 message.
                        mGalleryActivity.mIsEnableSGView = false;
                        mGalleryActivity.hideMLShutterTouchDisableProgress();
                        break;
                    }

                    case 500: {
                        Trace.d(TAG, "==> A : Network is Unreachable while Action Perform.. Socket/Unreach exception occur .. ML / RVF should be stop.");
                        Toast.makeText(mGalleryActivity.getApplicationContext(), mGalleryActivity.getResources().getString(R.string.SS_A_NETWORK_ERROR_HAS_OCCURRED), Toast.LENGTH_LONG).show();
                        // On a socket or unreachable-network error the user sees a toast, and
                        // onUnsubscribe stops the session.
                        mGalleryActivity.onUnsubscribe();
                    }

                    // This break ends case 500 even though it sits outside its braces.
                    break;
                    default:
                        Trace.d(TAG, "==> A : Goust Action Status came : Nothing to do : Id : " + msg.what);
                        break;
                }
            } else {
                Trace.d(TAG, "mGalleryActivity is null");
            }
        }

	}



	/**
	 * Static task holding a weak reference, so a running browse does not keep the activity alive.
	 * Each callback re-fetches the activity and does nothing if it is gone.
	 */
	private static class DoBrowse extends AsyncTask<Void, Void, Boolean> {
		private final WeakReference<AppGalleryActivity> myAppGalleryActivityWeakReference;

		DoBrowse(AppGalleryActivity activity) {
			myAppGalleryActivityWeakReference = new WeakReference<>(activity);
		}

		@Override
		protected void onPreExecute() {

			AppGalleryActivity cBrowseActivity = myAppGalleryActivityWeakReference.get();

			if (cBrowseActivity != null) {
				Trace.d(TAG, "==> A : DoBrowse onPreExecute...");
				cBrowseActivity.isDoBrowseIsRunning = true;
				cBrowseActivity.setAllSelectCheckboxuncheck();
				try {
					cBrowseActivity.mGear360Gallery.setEmptyView(8);
				} catch (Exception ex) {
					Trace.d(TAG, "===>>> mmm : " + ex.getMessage());
				}
				CustomDialog waitDialog = cBrowseActivity.mDialogList.get(DIALOG_ID_WAIT_WIFI);
				if (waitDialog != null && waitDialog.isShowing()) {
					Trace.d(TAG, "==> A : Loading dialog is showing .. Do Nothing...");
				} else {
					Trace.d(TAG, "==> A : Loading Dialog isn't Showing.. It Must need to show For Browse ML Data, And User can't do anyting in that moment ...");
					// The wait dialog is not shown when mIsRVFLastActivity is set.
					if (!cBrowseActivity.mIsRVFLastActivity)
						cBrowseActivity.showDialog(DIALOG_ID_WAIT_WIFI);
				}
				// Static, so this flag is shared by every instance. It stays true until
				// onPostExecute sets it false.
				isInitializing = true;
				// The list is emptied before doInBackground refills and counts it.
				cBrowseActivity.itemCollection.clear();
				super.onPreExecute();
			} else {
				Trace.d(TAG, "mActivity is null");
			}

		}

		@Override
		protected Boolean doInBackground(Void... params) {

			AppGalleryActivity cBrowseActivity = myAppGalleryActivityWeakReference.get();

			Boolean isSuccess;

			if (cBrowseActivity != null) {
				Trace.d(TAG, "==> A : DoBrowse doInBackground...");
				if (cBrowseActivity.deviceController.getAction(2) != null) {
					new BrowseManager(cBrowseActivity.deviceController.getAction(2)).doBrowse();
				}
				cBrowseActivity.itemDBInsert();

				// Written on the worker thread and read in onPostExecute.
				cBrowseActivity.mItemCollectionCount = cBrowseActivity.itemCollection.size();

				isSuccess = true;

			} else {
				Trace.d(TAG, "mActivity is null");
				isSuccess = false;
			}
			return isSuccess;
		}

		@Override
		protected void onPostExecute(Boolean result) {

			AppGalleryActivity cBrowseActivity = myAppGalleryActivityWeakReference.get();

			if (cBrowseActivity != null) {
				Trace.d(TAG, "==> A : DoBrowse onPostExecute...");
				try {
					cBrowseActivity.mIsGearDBDeleteToSwitch = false;
					DatabaseManager.setDatabaseItemLoaded(true);
					isInitializing = false;

					if (!isCancelled())
						cBrowseActivity.invalidateOptionsMenu();

					boolean isQueried = false;
					if (!isCancelled()) {
						isQueried = true;
						if (cBrowseActivity.mIsRVFLastActivity) {
							cBrowseActivity.mGear360Gallery.setIsItemClicked(true);
							cBrowseActivity.mGear360Gallery.setItemClickedPosition(0);
						}
						cBrowseActivity.mGear360Gallery.setQuery(cBrowseActivity.getMLQuery());
					}

					// A count of 0 shows the empty view (View.VISIBLE). A count of 1000 or more
					// keeps it and shows a toast naming the limit of 1000. Any other count is
					// reset to 0 and the empty view is hidden (View.GONE).
					if (cBrowseActivity.mItemCollectionCount == 0) {
						cBrowseActivity.mGear360Gallery.setEmptyView(0);

					} else if (cBrowseActivity.mItemCollectionCount >= 1000) {
						String toastMessage = String.format(cBrowseActivity.getResources().getString(R.string.TS_MAXIMUM_NUMBER_OF_DISPLAYED_ITEMS_HPD_EXCEEDED_TPOP), 1000);
						Toast.makeText(cBrowseActivity, toastMessage, Toast.LENGTH_SHORT).show();
					} else {
						cBrowseActivity.mItemCollectionCount = 0;
						cBrowseActivity.mGear360Gallery.setEmptyView(8);
					}

					if (cBrowseActivity.devStat) {
						cBrowseActivity.devStat = false;
					}

					// The wait dialog and DIALOG_ID_WAIT are dismissed here only when the task reports
					// it was cancelled.
					if (!isQueried) {
						try {
							CustomDialog waitDialog = cBrowseActivity.mDialogList.get(DIALOG_ID_WAIT_WIFI);
							if (waitDialog != null && waitDialog.isShowing()) {
								try {
									Trace.d(TAG, "==> Dismiss connect Dialog...");
									waitDialog.dismiss();
									if (cBrowseActivity.mIsRVFLastActivity)
										cBrowseActivity.onDismissDialog(1);
								} catch (Exception ex) {
									Trace.d(TAG, "DIALOG_ID_WAIT Dialog Dismiss Exception : " + ex.getMessage());
								}
							}
						} catch (IllegalArgumentException e) {
							Trace.e(e);
						}
						try {
							cBrowseActivity.dismissDialog(DIALOG_ID_WAIT);
						} catch (IllegalArgumentException e) {
							Trace.e(e);
						}
					}
				} catch (Exception e) {
					Trace.e(e);
				}
				// Cleared outside the try, so the flag resets even if a step above throws.
				cBrowseActivity.isDoBrowseIsRunning = false;
				super.onPostExecute(result);
			} else {
				Trace.d(TAG, "mActivity is null");
			}
		}

		@Override
		protected void onCancelled() {

			AppGalleryActivity cBrowseActivity = myAppGalleryActivityWeakReference.get();

			if (cBrowseActivity != null) {
				Trace.d(TAG, "==> A : DoBrowse onCancelled...");
				try {
					// Checked for null here, unlike in onPostExecute.
					if (cBrowseActivity.mDialogList != null) {
						CustomDialog waitDialog = cBrowseActivity.mDialogList.get(DIALOG_ID_WAIT_WIFI);
						if (waitDialog != null && waitDialog.isShowing()) {
							try {
								Trace.d(TAG, "==> Dismiss connect Dialog...");
								waitDialog.dismiss();
								if (cBrowseActivity.mIsRVFLastActivity)
									cBrowseActivity.onDismissDialog(1);
							} catch (Exception ex) {
								Trace.d(TAG, "DIALOG_ID_WAIT Dialog Dismiss Exception : " + ex.getMessage());
							}
						}
					}
				} catch (Exception e) {
					Trace.e(e);
				}
				cBrowseActivity.isDoBrowseIsRunning = false;
				super.onCancelled();
			} else {
				Trace.d(TAG, "mActivity is null");
			}
		}
	}
    /**
     * This is static, so it outlives a single activity instance. It is read and cleared as a
     * one-shot flag when what 109 arrives.
     */
    private static boolean mIntentCalled = false;
    private int mLVBRquest;
    private Runnable mLVB;
    private Runnable mLVBDelay;
    public boolean mShareIconPressedForConvert = false;
    private boolean mMediaIsDualLens = false;

    /**
     * The handler is static and holds the activity only through a WeakReference, so pending
     * messages do not keep a finished activity alive. Once the activity has been collected,
     * messages are only logged.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AppGalleryActivity> myAppGalleryActivityWeakReference;

        MyHandler(AppGalleryActivity mAppGalleryActivity) {
            myAppGalleryActivityWeakReference = new WeakReference<>(mAppGalleryActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            AppGalleryActivity mActivity = myAppGalleryActivityWeakReference.get();

            if (mActivity != null) {
                switch (msg.what) {
                    case 108: {
                        Trace.d(TAG, "CONNECTOR_ON_CHANGED_OPERATION_STATE: " + msg.obj);
                        // msg.obj must be a non-null String here, because a Java switch on a null
                        // string throws NullPointerException before any case is tried.
                        switch ((String) msg.obj) {
                            case "UpldateML":
                                Trace.d(TAG, "==> A : Update ML request came from Camera ...");
                                RootActivityFinder.getInstance().setDeleteOnGoing(false);
                                if (mActivity.isMLNeedToLoad) {
                                    Trace.d(TAG, "==> A : ML Shutter : Update ML is called because of ML Shutter ...");
                                    if (CommonUtils.isMemoryFull()) {
                                        mActivity.showDialog(MsgBoxId.MSGBOX_MEMORYFULL);
                                        return;
                                    } else {
                                        mActivity.doDeviceConfiguration();
                                        mActivity.isMLNeedToLoad = false;
                                    }
                                } else {
                                    Trace.d(TAG, "==> A : Not called by ML Shutter. May be for Delete Files . Update Now ...");
                                    // Cleared before refreshing the camera media, so the refresh
                                    // is not treated as part of a pending delete.
                                    deleteIconPressed = false;
                                    mActivity.mGear360Gallery.deleteForSelectedCameraMedia(mActivity.mContext, mActivity.mGearFiles);
                                }
                                break;
                            case "TransitionToML": {
                                String ver = ReceivedCameraModelInfo.getInstance().getModelVersion();
                                // A null version skips both checks, and so does a version without
                                // an underscore. Only an empty string logs; in every case the flow
                                // still continues to the load step below.
                                if (ver != null && ver.isEmpty()) {
                                    Trace.d(TAG, "==> A : Camera Version not found ....");
                                } else if (ver != null && ver.contains("_")) {
                                    // split with limit 2 keeps everything after the first
                                    // underscore. For example, a version like "A_0.63" compares
                                    // 0.63 against 0.64 and sends the switch-lens action on a Gear
                                    // 360.
                                    double version = Double.parseDouble(ver.split("_", 2)[1]);
                                    if (version < 0.64 && ReceivedCameraModelInfo.getInstance().isGear360()) {
                                        Trace.d(TAG, "==> A : Switch Lens Action will be send ..");
                                        mActivity.doAction(40, "Dual CAM");
                                    } else {
                                        Trace.d(TAG, "==> A : Switch Lens Action no need to send ..");
                                    }
                                }
                                if (mActivity.isMLNeedToLoad) {
                                    Trace.d(TAG, "==> A : ML Shutter : Update ML is called because of ML Shutter ...");
                                    if (CommonUtils.isMemoryFull()) {
                                        // When memory is full, the method returns early, skipping
                                        // the configuration, the last-shot URL step and the base
                                        // handler.
                                        mActivity.showDialog(MsgBoxId.MSGBOX_MEMORYFULL);
                                        return;
                                    } else {
                                        mActivity.doDeviceConfiguration();
                                        mActivity.isMLNeedToLoad = false;
                                    }
                                } else {
                                    String requestMessage = mActivity.getIntent().getStringExtra("requestServiceChange");
                                    boolean goingToMain = mActivity.getIntent().getBooleanExtra("goingToMain", false);
                                    if (requestMessage != null && requestMessage.equals("changeToML") && !goingToMain) {
                                        // The dialog at this id may not exist yet, and dismiss
                                        // failures are only logged so the flow continues.
                                        CustomDialog wait = mActivity.mDialogList.get(DIALOG_ID_WAIT_WIFI);
                                        if (wait != null) {
                                            if (wait.isShowing()) {
                                                try {
                                                    Trace.d(TAG, "==> Dismiss connect Dialog...");
                                                    wait.dismiss();
                                                } catch (Exception ex) {
                                                    Trace.d(TAG, "DIALOG_ID_WAIT Dialog Dismiss Exception : " + ex.getMessage());
                                                }
                                            }
                                        }
                                    }
                                    // This path does not clear isMLNeedToLoad, unlike the ML
                                    // shutter branch above.
                                    if (CommonUtils.isMemoryFull()) {
                                        mActivity.showDialog(MsgBoxId.MSGBOX_MEMORYFULL);
                                        return;
                                    } else {
                                        mActivity.doDeviceConfiguration();
                                    }
                                }
                                Trace.d(TAG, "==> A : TransitionToML , mIsGearDBDeleteToSwitch : " + mActivity.mIsGearDBDeleteToSwitch + " , mDontShowLastURLBeforeTransitionToML : " + mActivity.mDontShowLastURLBeforeTransitionToML);
                                // When mDontShowLastURLBeforeTransitionToML is set, it is cleared
                                // even outside image view mode. So the last shot URL is shown at
                                // most once per setting.
                                if (!mActivity.mIsGearDBDeleteToSwitch) {
                                    if (mActivity.mDontShowLastURLBeforeTransitionToML) {
                                        if (mActivity.isImageViewMode()) {
                                            mActivity.showLastShotURL();
                                        }
                                        mActivity.mDontShowLastURLBeforeTransitionToML = false;
                                    }
                                }
                            }
                            break;

                            case "CaptureStartToML":
                                Trace.d(TAG, "==> A : ML Shutter : During ML connected, Capture request occur in camera");
                                Trace.d(TAG, "==> A : ML Shutter : CaptureStartToML : isMLShutterRequiredActionCalled : " + BaseActivity.isMLShutterRequiredActionCalled);
                                // The static flag on BaseActivity lets one capture request send
                                // the idle action only once. A repeated capture message is just
                                // logged until the flag is cleared.
                                if (mActivity.isAppGiveAccessForMLShutter() && !BaseActivity.isMLShutterRequiredActionCalled) {
                                    Trace.d(TAG, "==> A : ML Shutter : X_CONTROLLER_STATUS_ACTION_ID is sending : Idle_Stop_NA ....");
                                    mActivity.doAction(51, "Idle_Stop_NA");
                                    BaseActivity.isMLShutterRequiredActionCalled = true;
                                    mActivity.dismissDeleteDialog();
                                    mActivity.dismissDialogDetails();
                                } else {
                                    Trace.d(TAG, "==> A : ML Shutter : CaptureStartToML is Received but Copy or Other ML Task is running ...");
                                }
                                break;
                        }
                        break;
                    }

                    case 100: {
                        Trace.d(TAG, "CONNECTOR_ON_ALIVE");
                        // An alive message on a full phone only shows the memory dialog and stops
                        // handling there.
                        if (CommonUtils.isMemoryFull()) {
                            mActivity.showDialog(MsgBoxId.MSGBOX_MEMORYFULL);
                            return;
                        }
                        break;
                    }
                    case 101:
                        Trace.d(TAG, "CONNECTOR_ON_BYEBYE");
                        // The connection is dropped on bye-bye; no gallery state is reset here.
                        mActivity.upnpController.disconnect();
                        break;
                    case 182:
                        Trace.d(TAG, "CONNECTOR_ON_ML_CLOSE");
                        break;
                    case 37:
                        Trace.d(TAG, "CANCEL_SAVING_PHONE_MEMORY_FULL");
                        CheckLastInput.getInstance().setAlwaysLastInput(false);
                        mActivity.showDialog(2009);
                        break;
                    case 36:
                        Trace.d(TAG, "CANCEL_SAVING");
                        mActivity.fromImageViewer = false;
                        CheckLastInput.getInstance().setAlwaysLastInput(false);
                        mActivity.mShareToInternet = false;
                        // A cancel resets the progress notification, clears the share and
                        // select-all flags, and leaves mShareList as it is.
                        mActivity.notifyProgressbarReset();
                        if (GearActionNotificationManager.getInstance() != null)
                            GearActionNotificationManager.getInstance().isNotificationRemoved = mActivity.mIsMiniControllerShow;
                        if (GlobeHomeActivity.getInstance() != null) {
                            GlobeHomeActivity.getInstance().showGearActionNotificationManger();
                        }
                        mActivity.mIsPreviewCalledNoti = false;
                        mActivity.mIsSelectAllItems = false;
                        break;
                    case 135: {
                        Trace.d(TAG, "CONNECTOR_ON_CHANGED_BATTERY_LEVEL_VALUE: " + msg.obj);
                        String mBatteryLevel = (String) msg.obj;
                        // The literal text "NULL" in any case is treated as no value. Anything
                        // else must parse as an int.
                        if (mBatteryLevel != null && !mBatteryLevel.equalsIgnoreCase("NULL")) {
                            ReceivedWidgetInfo.getInstance().setBatteryInfo(Integer.parseInt(mBatteryLevel));
                            CMUtil.sendBroadCastToMain(mActivity.mContext, "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED");
                        }
                        break;
                    }
                    case 143: {
                        Trace.d(TAG, "CONNECTOR_ON_CHANGED_CHARGING_STATUS_VALUE: " + msg.obj);
                        String mBatteryChargeStatus = (String) msg.obj;
                        if (mBatteryChargeStatus != null && !mBatteryChargeStatus.equalsIgnoreCase("NULL")) {
                            ReceivedWidgetInfo.getInstance().setBatteryState(mBatteryChargeStatus);
                            // Charging-state changes are broadcast only while the gallery is not
                            // alive. Battery-level changes are always broadcast.
                            if (!isAppGalleryAlive) {
                                Trace.d(TAG, "==> ToastTest, AppGallery NOT Alive >> Sending  EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED");
                                CMUtil.sendBroadCastToMain(mActivity.mContext, "com.samsung.android.gear360manager.extravalue.EXTRA_VALUE_WIDGET_INFO_UPDATE_RECEIVED");
                            }
                        }
                        break;
                    }
                    case 181: {
                        Trace.d(TAG, "CONNECTOR_ON_OCCURED_PARSER_EXCEPTION");
                        break;
                    }
                    case 44:
                        Trace.d(TAG, "PUBLISH_CONVERT_START");
                        break;
                    case 45:
                        Trace.d(TAG, "PUBLISH_CONVERT_UPDATE");
                        break;
                    case 46:
                        Trace.d(TAG, "PUBLISH_CONVERT_END");
                        break;
                    case 5:
                        Trace.d(TAG, "DEVICE_CONFIGURATION_COMPLETED");
                        if (!CommonUtils.isMemoryFull()) {
                            Trace.d(TAG, "mIsFromRVF: " + mActivity.mIsFromRVF + "  isDatabaseLoaded: " + DatabaseManager.IsDatabaseItemLoaded());
                            // Coming back from RVF with the database already loaded only
                            // re-queries the camera gallery and skips the browse. If
                            // mGear360Gallery is null, it falls through to a full browse.
                            if(mActivity.mIsFromRVF){
                                if (DatabaseManager.IsDatabaseItemLoaded()) {
                                    mActivity.mIsFromRVF = false;
                                    if (mActivity.mGear360Gallery != null) {
                                        mActivity.mGear360Gallery.setQuery(mActivity.getMLQuery());
                                        return;
                                    }
                                }
                            }
                            try {
                                // Only one DoBrowse runs at a time. A second
                                // configuration-completed message while one is running is dropped
                                // rather than queued.
                                if (mActivity.BrowseTask != null && (mActivity.BrowseTask.getStatus() == AsyncTask.Status.RUNNING)) {
                                    Trace.d(TAG, "mgk==> Browse is running. Should return.");
                                    return;
                                }
                                // A new task is created each time because an AsyncTask instance
                                // can be executed only once.
                                mActivity.BrowseTask = new DoBrowse(mActivity);
                                mActivity.BrowseTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                                RootActivityFinder.getInstance().setChangeToMLSuccessful(false);
                            } catch (Exception e) {
                                Trace.d(TAG, "mgk==> Exception during doBrowse.");
                                Trace.e(e);
                            }
                        }
                        break;
                    case 40: {
                        Trace.d(TAG, "==> A : Copy task is now going to start, if any Action Notification is shown, that will remove now..");
                        if (GearActionNotificationManager.getInstance() != null) {
                            // Saves whether the action notification was already removed before
                            // copying hides it. The cancel and file-copied cases write this saved
                            // value back.
                            mActivity.mIsMiniControllerShow = GearActionNotificationManager.getInstance().isNotificationRemoved;
                            GearActionNotificationManager.getInstance().removeNotification();
                            GearActionNotificationManager.getInstance().isNotificationRemoved = true;
                        }
                        // Set to true for the whole copy. The cancel cases and copy completion set
                        // it back to false.
                        CheckLastInput.getInstance().setAlwaysLastInput(true);
                        // This guard keeps repeated copy-start messages from starting a second
                        // progress notification.
                        if (!mActivity.isNotificationProgressRunning)
                            mActivity.notifyProgressbar();
                        break;
                    }
                    case 41:
                        // copy progress update, percent in arg1
                        mActivity.processProgressbar(msg.arg1);
                        break;
                    case 42: {
                        if (!mActivity.mShareToInternet) {
                            // The phone gallery cursor is re-enabled only when not sharing. The
                            // camera gallery cursor is always re-enabled.
                            mActivity.mGallery.setGroupCursorChangeable(true);
                        }
                        mActivity.mGear360Gallery.setGroupCursorChangeable(true);
                        // Forces the bar to 100 at every file end, whatever the last progress
                        // value was.
                        mActivity.processProgressbar(100);
                        String str = String.valueOf(msg.obj);
                        Trace.d(TAG, "==> String sent:" + str);
                        Trace.d(TAG, "fromImageViewer : " + mActivity.fromImageViewer);
                        // mSelectedFilePath keeps the last copied path. Copy completion later
                        // reads it to pick the saved toast and the trim or editor route.
                        mSelectedFilePath = str;
                        mActivity.notifyCount(str);
                        if ((mActivity.mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER || mActivity.mGear360Gallery.getState() == GalleryFragment.State.IMAGE_VIEWER_SELECT) && !mActivity.mShareToInternet) {
                            if (!mActivity.mIsDownloadToTrim) {
                                Trace.d(TAG, "mgk==> Should play the file now. This is Gear 360 tab + saveIconPressed: " + BaseGalleryActivity.saveIconPressed);
                                // This mediaType is the inherited string field, where "3" opens
                                // the video player. The int local of the same name in the
                                // copy-completed case shadows it only inside that case.
                                if (mediaType.compareTo("3") == 0 && !BaseGalleryActivity.saveIconPressed) {
                                    mActivity.mIsInsideAppCall = true;
                                    Intent mPlayerIntent = new Intent(mActivity, VideoPlayer360Activity.class);
                                    mPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    mPlayerIntent.putExtra("KEY_MEDIA_PATH", mSelectedFilePath);
                                    mActivity.startActivity(mPlayerIntent);
                                } else {
                                    if (!BaseGalleryActivity.saveIconPressed) {
                                        mActivity.mIsInsideAppCall = true;
                                        Intent mPlayerIntent = new Intent(mActivity, ImagePlayer360Activity.class);
                                        mPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                        mPlayerIntent.putExtra("KEY_MEDIA_PATH", mSelectedFilePath);
                                        mPlayerIntent.putExtra("KEY_OPEN_FILE_PHONE_TAB_UNSTITCHED", mActivity.mPhoneTabNonStichedImage);
                                        mActivity.startActivity(mPlayerIntent);
                                        mActivity.overridePendingTransition(0, 0);
                                    }
                                }
                            }
                            try {
                                DatabaseMedia media = mActivity.mGear360Gallery.getCurrentMediaOnImageViewer();
                                int stablizationButtonVisibility = View.GONE;

                                if (AppGalleryActivity.getInstance() != null) {
                                    stablizationButtonVisibility = AppGalleryActivity.getInstance().getStabilizeButtonVisibility(media);
                                }
                                // The two calls differ only in the fourth visibility, which is
                                // VISIBLE when the media is not downloaded yet.
                                if (media != null && media.isDownloaded()) {
                                    mActivity.showBottomPanel(media, View.GONE, View.VISIBLE, View.GONE, View.GONE, stablizationButtonVisibility);
                                } else {
                                    mActivity.showBottomPanel(media, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, stablizationButtonVisibility);
                                }
                                if (!mActivity.fromImageViewer)
                                    mActivity.setMediaInformation(media);
                            } catch (Exception ex) {
                                Trace.e(ex);
                            }
                            if (!mActivity.mIsDownloadToTrim) {
                                mActivity.mGear360Gallery.disableDragNextWhenTabOnView(false);
                            }
                            if (!mActivity.mIsDownloadToTrim) {
                                // Only non-video items that were not saved through the save icon
                                // switch the viewer to the before-tap background, and only once,
                                // while panelVisibility is still false.
                                if (mediaType.compareTo("3") != 0 && !BaseGalleryActivity.saveIconPressed) {
                                    if (!mActivity.panelVisibility) {
                                        mActivity.panelVisibility = true;
                                        mActivity.mGear360Gallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                                    }
                                }
                            }
                            // Reset after every file end in viewer mode, so the "skip media
                            // information" effect lasts for one file only.
                            mActivity.fromImageViewer = false;
                            Trace.d(TAG, "fromImageViewer ==> " + mActivity.fromImageViewer);
                        }
                        if (selectedTab == Tab.TAB_PHONE) {
                            Trace.d(TAG, "mgk==> Should play the file now or share. This is Post-Stitching.  mShareToInternet: " + mActivity.mShareToInternet);

                            if ((mActivity.mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER || mActivity.mGallery.getState() == GalleryFragment.State.IMAGE_VIEWER_SELECT) && !mActivity.mShareToInternet) {
                                Trace.d(TAG, "mgk==> media type: " + mediaType + "  mSelectedFilePath: " + mSelectedFilePath);
                                if (mediaType.compareTo("3") == 0 && !BaseGalleryActivity.saveIconPressed) {
                                    Intent mPlayerIntent = new Intent(mActivity, VideoPlayer360Activity.class);
                                    mPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    mPlayerIntent.putExtra("KEY_MEDIA_PATH", mSelectedFilePath);
                                    mActivity.startActivity(mPlayerIntent);
                                } else {
                                    Intent mPlayerIntent = new Intent(mActivity, ImagePlayer360Activity.class);
                                    mPlayerIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                    mPlayerIntent.putExtra("KEY_MEDIA_PATH", mSelectedFilePath);
                                    mPlayerIntent.putExtra("KEY_OPEN_FILE_PHONE_TAB_UNSTITCHED", mActivity.mPhoneTabNonStichedImage);
                                    mActivity.startActivity(mPlayerIntent);
                                    mActivity.overridePendingTransition(0, 0);
                                }
                            }
                        }

                        if (GearActionNotificationManager.getInstance() != null) {
                            GearActionNotificationManager.getInstance().isNotificationRemoved = mActivity.mIsMiniControllerShow;
                        }
                        if (mActivity.mShareToInternet) {
                            if (msg.obj == null) {
                                Toast.makeText(mActivity, "Msg is null", Toast.LENGTH_SHORT);
                            } else {
                                File f = new File(str);
                                Trace.d(TAG, "PUBLISH_COPY_END ==> file exists: " + f.exists());
                                // The test is "jpg" anywhere in the lower-cased path, not the
                                // extension. Such files are always added if present. Other files
                                // are added only when not copying for a share-time conversion,
                                // since that route trims after completion instead.
                                if (str.toLowerCase(Locale.ENGLISH).contains("jpg")) {
                                    if (f.exists())
                                        mActivity.mShareList.add(Uri.fromFile(f));
                                } else {
                                    if (!mActivity.mShareIconPressedForConvert) {
                                        if (f.exists())
                                            mActivity.mShareList.add(Uri.fromFile(f));
                                    }
                                }
                            }
                        }
                        break;
                    }
                    case 43: {
                        Trace.d(TAG, "AppGalleryActivity, PUBLISH_COPY_COMPLETED, mShareToInternet: " + mActivity.mShareToInternet);
                        CheckLastInput.getInstance().setAlwaysLastInput(false);
                        if (GalleryFragment.imagePlayerActivity != null) {
                            ImagePlayer360Activity.getInstance().saveComplete();
                        }
                        // The static save flag is cleared on each completion, whichever route
                        // follows.
                        if (saveButtonPressedFlag)
                            saveButtonPressedFlag = false;

                        // mediaType is derived from the last path delivered by the file-copied
                        // message. For example, ".../clip.mp4" gives "mp4", then "video/mp4", then
                        // 3. Any other known MIME type gives 1. An unknown or missing extension
                        // leaves 0, which skips every saved toast below.
                        String extension = MimeTypeMap.getFileExtensionFromUrl(mSelectedFilePath);
                        int mediaType = 0;
                        String mimeType;
                        if (extension != null) {
                            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                            if (mimeType != null) {
                                mediaType = (mimeType.equals("video/mp4") ? 3 : 1);
                            }
                        }
                        if (mediaType != 0) {
                            // Each toast branch that fires resets savingItemCounter to 0 and
                            // clears its own flag. Branches whose counter test fails leave the
                            // state for a later completion.
                            if (mActivity.isSaveGalleryImageVideoBoth && mActivity.savingItemCounter > 1) {
                                Trace.d(TAG, "PUBLISH_COPY_COMPLETED show popup for :Items saved");
                                Toast.makeText(mActivity.getApplicationContext(), R.string.TS_ITEMS_SAVED_TPOP, Toast.LENGTH_SHORT).show();
                                mActivity.isSaveGalleryImageVideoBoth = false;
                                mActivity.savingItemCounter = 0;
                            } else if (mediaType == 1 && !mActivity.isSaveGalleryImageVideoBoth) {
                                if (mActivity.isSaveGalleryItems && mActivity.mGear360Gallery != null
                                        && mActivity.mGear360Gallery.getIsCopied()
                                        && mActivity.savingItemCounter == 1) {
                                    Trace.d(TAG, "PUBLISH_COPY_COMPLETED show popup for :Picture saved");
                                    Toast.makeText(mActivity.getApplicationContext(), R.string.TS_PICTURE_SAVED_TPOP, Toast.LENGTH_SHORT).show();
                                    mActivity.isSaveGalleryItems = false;
                                    mActivity.savingItemCounter = 0;
                                } else if (mActivity.isSaveGalleryItems && mActivity.mGear360Gallery != null
                                        && mActivity.mGear360Gallery.getIsCopied()
                                        && mActivity.savingItemCounter > 1) {
                                    Trace.d(TAG, "PUBLISH_COPY_COMPLETED show popup for :Pictures saved");
                                    Toast.makeText(mActivity.getApplicationContext(), R.string.TS_PICTURES_SAVED_TPOP, Toast.LENGTH_SHORT).show();
                                    mActivity.isSaveGalleryItems = false;
                                    mActivity.savingItemCounter = 0;
                                }
                            } else if (mediaType == 3 && !mActivity.isSaveGalleryImageVideoBoth) {
                                if (mActivity.isSaveGalleryItems
                                        && mActivity.mGear360Gallery != null
                                        && mActivity.mGear360Gallery.getIsCopied()
                                        && mActivity.savingItemCounter == 1) {
                                    Trace.d(TAG, "PUBLISH_COPY_COMPLETED show popup for :Video saved");
                                    Toast.makeText(mActivity.getApplicationContext(), R.string.MTS_VIDEO_SAVED_TPOP, Toast.LENGTH_SHORT).show();
                                    mActivity.isSaveGalleryItems = false;
                                    mActivity.savingItemCounter = 0;
                                } else if (mActivity.isSaveGalleryItems
                                        && mActivity.mGear360Gallery != null
                                        && mActivity.mGear360Gallery.getIsCopied()
                                        && mActivity.savingItemCounter > 1) {
                                    Trace.d(TAG, "PUBLISH_COPY_COMPLETED show popup for :Videos saved");
                                    Toast.makeText(mActivity.getApplicationContext(), R.string.DREAM_VIDEOS_SAVED, Toast.LENGTH_SHORT).show();
                                    mActivity.isSaveGalleryItems = false;
                                    mActivity.savingItemCounter = 0;
                                }
                            } else {
                                Trace.d(TAG, "PUBLISH_COPY_COMPLETED show popup for :Item saved");
                                Toast.makeText(mActivity.getApplicationContext(), R.string.TS_ITEM_SAVED_TPOP, Toast.LENGTH_SHORT).show();
                            }
                        }
                        mActivity.mIsSelectAllItems = false;
                        if (mActivity.mGear360Gallery != null)
                            mActivity.mGear360Gallery.setIsCopied(false);
                        // Progress is reset and the notification state restored on every
                        // completion, before the route-specific work below.
                        mActivity.notifyProgressbarReset();
                        if (GlobeHomeActivity.getInstance() != null) {
                            GlobeHomeActivity.getInstance().showGearActionNotificationManger();
                        }
                        mActivity.mIsPreviewCalledNoti = false;

                        // The four routes are exclusive and checked in this order: VR capture,
                        // convert for share, download to trim, then plain share.
                        if (mActivity.mIsSamsungVR) {
                            try {
                                mActivity.mIsSamsungVR = false;
                                SamsungVrLauncherActivity.getInstance().VRItem = 0;
                                mActivity.mGallery.requeryForGroup();
                                DatabaseMedia media = mActivity.mGear360Gallery.shareToInternetMedia();
                                Intent captureEnd = new Intent();
                                captureEnd.setAction("com.samsung.android.video360.intent.CAPTURE_END");
                                // The broadcast carries the original path of the media picked for
                                // sharing. Any exception here is only logged, so closeToVR may not
                                // run.
                                captureEnd.putExtra("URI", media.getOriginalPath());
                                captureEnd.putExtra("EXIT", "OK");
                                mActivity.sendBroadcast(captureEnd);
                                Trace.d(CMConstants.TAG_VR, "==> IR : Copy Completed - Capture End...");
                                mActivity.closeToVR();
                            } catch (Exception ex) {
                                Trace.e(ex);
                            }
                        } else {
                            if (mActivity.mShareIconPressedForConvert) {
                                mActivity.mShareIconPressedForConvert = false;
                                // mShareToInternet is set before trimming so that files arriving
                                // from the trim are collected into mShareList.
                                mActivity.mShareToInternet = true;
                                mActivity.mGear360Gallery.trimToShare(mActivity.handler);

                            } else if (mActivity.mIsDownloadToTrim) {
                                mActivity.mIsDownloadToTrim = false;
                                Trace.d(TAG, "==> U mSelectedFilePath: " + mSelectedFilePath);
                                // Any path containing ".mp4" takes the video route. Other paths go
                                // to an image editor, and dual-lens images open one only on a
                                // Galaxy Note7.
                                if (mSelectedFilePath.contains(".mp4")) {
                                    if (DeviceUtil.isGalaxyNote7()) {
                                        Uri mUri = Utils.fileSharingUsingContentProvider(mActivity, mSelectedFilePath);
                                        mActivity.startVideoEditorMakerForDetailView(mUri);
                                    }else {
                                        mActivity.callTrim(mSelectedFilePath);
                                    }
                                } else {
                                    if (!mActivity.mMediaIsDualLens) {
                                        Uri mUri = Utils.fileSharingUsingContentProvider(mActivity, mSelectedFilePath);
                                        mActivity.start180ImageEditor(mUri);
                                    } else {
                                        if (DeviceUtil.isGalaxyNote7()) {
                                            mActivity.start360ImageEditor(mSelectedFilePath);
                                        }
                                    }
                                }
                                // The flag is cleared before sharing, so later file ends are not
                                // added to mShareList again.
                                mActivity.mShareToInternet = false;
                                mActivity.shareToInternet(!CMService.IS_WIFI_DIRECT_CONNECTED);
                            } else {
                                if (mActivity.mShareToInternet) {
                                    mActivity.mShareToInternet = false;
                                    mActivity.shareToInternet(!CMService.IS_WIFI_DIRECT_CONNECTED);
                                }
                            }
                        }
                        break;
                    }
                    case 48:
                        // show the last shot URL while in image view mode
                        if (mActivity.isImageViewMode()) {
                            mActivity.showLastShotURL();
                        }
                        break;
                    case 49:
                        // close the "more" menu dialog
                        if (mActivity.menuMoreDialog.isShowing()) {
                            mActivity.menuMoreDialog.dismiss();
                        }
                        break;
                    case 183: {
                        String objVal = (String) msg.obj;
                        if (objVal != null && !objVal.equalsIgnoreCase("null")) {
                            // Upper-casing with a fixed locale makes the comparison
                            // case-insensitive, the same on every device locale.
                            if (objVal.toUpperCase(Locale.ENGLISH).equals("OVERHEATING_OFF")) {
                                Trace.d(TAG, "==> A : Device is overheating : Close Network related operation : Camera Will Be turn off");
                                Toast.makeText(mActivity, mActivity.getString(R.string.TS_GEAR_360_OVERHEATING_IT_WILL_POWER_OFF_TO_COOL_DOWN_TPOP), Toast.LENGTH_LONG).show();
                                // A failure is counted only if files are still outstanding after
                                // the one in flight. With 3 of 5 done, 3 + 1 < 5 adds a failure.
                                // With 4 of 5 done, 4 + 1 is not below 5, so nothing is added.
                                if (mActivity.notifySuccessedCount + 1 < mActivity.mTotalRequestedFiles) {
                                    mActivity.failedCount = mActivity.failedCount + 1;
                                }
                                mActivity.mGear360Gallery.copyTaskEndSafe();
                                DatabaseManager.deleteForCameraMedia(mActivity.mContext, null);
                                // Marks that the camera database was cleared for the switch. The
                                // TransitionToML case then skips showing the last shot URL.
                                mActivity.mIsGearDBDeleteToSwitch = true;
                                // The camera query is refreshed only while the camera tab is
                                // selected; the state reset and phone-tab switch always happen.
                                if (selectedTab == Tab.TAB_ACTIONCAM) {
                                    mActivity.mGear360Gallery.setQuery(mActivity.getMLQuery());
                                }
                                mActivity.mGear360Gallery.setState(GalleryFragment.State.NORMAL);
                                mActivity.selectPhoneTab();
                            } else if (objVal.toUpperCase(Locale.ENGLISH).equals("OVERHEATING_WARNING")) {
                                Trace.d(TAG, "==> A : Device is overheating : OVERHEATING_WARNING .. Is Copy Task Running ?? ...");
                                if (mActivity.mGear360Gallery.isCopyTaskRun()) {
                                    Trace.d(TAG, "==> A : Device is overheating : OVERHEATING_WARNING .. Close Copy Task ...");
                                    Toast.makeText(mActivity, mActivity.getString(R.string.TS_COPYING_OF_UPDATE_TO_GEAR_360_STOPPED_GEAR_360_OVERHEATING_RESUME_COPYING_AFTER_DEVICE_COOLS_DOWN_TPOP), Toast.LENGTH_LONG).show();
                                    // Uses the same outstanding-files test as the overheating
                                    // power-off branch. For example, with 2 of 3 done, 2 + 1 < 3
                                    // is false and no failure is counted.
                                    if (mActivity.notifySuccessedCount + 1 < mActivity.mTotalRequestedFiles) {
                                        mActivity.failedCount = mActivity.failedCount + 1;
                                    }
                                    mActivity.mGear360Gallery.copyTaskEndSafe();
                                }
                            }
                        }
                        break;
                    }
                    default:
                        break;
                }
                // Early returns in the memory-full and browse branches skip this call, so only
                // messages that fall through reach the base Handler.
                super.handleMessage(msg);
            } else {
                Trace.d(TAG, " mActivity is null");
            }
        }
    }

    private static class MyEditTextHandler extends Handler {

        private final WeakReference<AppGalleryActivity> myAppGalleryActivityWeakReference;

        MyEditTextHandler(AppGalleryActivity myActivity) {
            myAppGalleryActivityWeakReference = new WeakReference<AppGalleryActivity>(myActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            final AppGalleryActivity mGalleryActivity = myAppGalleryActivityWeakReference.get();
            if (mGalleryActivity != null) {
                switch (msg.what) {
                    case 200: // restore the previous image viewer layout margin
                        if (AppGalleryActivity.selectedTab == Tab.TAB_PHONE) {
                            mGalleryActivity.mGallery.setImageViewerLayoutMarginPrevious();
                        } else if (AppGalleryActivity.selectedTab == Tab.TAB_ACTIONCAM) {
                            mGalleryActivity.mGear360Gallery.setImageViewerLayoutMarginPrevious();
                        }
                        // The scroll view goes back to WRAP_CONTENT height, however it was sized
                        // before.
                        ViewGroup.LayoutParams params = mGalleryActivity.sv.getLayoutParams();
                        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

                        mGalleryActivity.sv.setLayoutParams(params);
                        mGalleryActivity.imgResChanged = false;
                        if (mGalleryActivity.mEditTextClicked) {
                            mGalleryActivity.mEditTextClicked = false;
                            // The runnable keeps a strong reference to the activity for the 200 ms
                            // delay. The clicked flag is checked first, so only one flag is
                            // cleared per message.
                            mGalleryActivity.editTitle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mGalleryActivity.detailsDialog.findViewById(R.id.view_bottom_margin).setVisibility(View.GONE);
                                }
                            }, 200);

                        } else if (mGalleryActivity.mEditTextLongClicked) {
                            mGalleryActivity.mEditTextLongClicked = false;
                            mGalleryActivity.editTitle.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mGalleryActivity.detailsDialog.findViewById(R.id.view_bottom_margin).setVisibility(View.GONE);
                                }
                            }, 200);
                        }
                        break;
                }
            } else {
                Trace.d(TAG, "mGalleryActivity is null");
            }
        }
    }
    private class NotiThread implements Runnable {

        @Override
        public void run() {
            // The condition alone rarely ends this loop, because progressbarPercent is set back to
            // 0 once it reaches 100. The loop only ends when another thread interrupts this one,
            // or when progressbarPercent is above 100 at the moment it is checked.
            while (progressbarPercent <= 100) {

                // The remote views are rebuilt on every pass with progress 0. The real progress
                // and texts are filled in below, before notify.
                RemoteViews contentView = getContentViewForNotiProgress();
                contentView.setImageViewResource(R.id.push_status_icon, R.drawable.stat_sys_download_anim0);
                contentView.setProgressBar(R.id.push_status_progress, 100, 0, false);

                Calendar calendar = Calendar.getInstance();
                DateUtils.formatDateTime(mContext, calendar.getTimeInMillis(), DateUtils.FORMAT_SHOW_TIME);
                contentView.setTextViewText(R.id.tvDownloadStartTime, getResources().getString(R.string.DREAM_NOW));
                noti.contentView = contentView;
                // An interrupt during sleep throws and clears the interrupted flag, so this catch
                // has to cancel notification 5556 and break by itself. The isInterrupted check
                // below only sees interrupts that arrive outside the sleep.
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Trace.d(TAG, "Thread interrupted with InterruptedException");
                    Trace.d(Trace.Tag.ML, "Cancel notification with id = 5556");
                    // This id must match the one passed to notify below, or the progress
                    // notification would stay visible.
                    mNotificationManager.cancel(5556);
                    Trace.d(TAG, "mNotificationManager.cancel(5556)");
                    Trace.e(e);
                    break;
                }

                if (!Thread.currentThread().isInterrupted()) {

                    String received = String.format(
                            getResources().getString(R.string.noti_count_progress),
                            notifySuccessedCount, mTotalRequestedFiles);

                    String ContentText = progressbarPercent + "%";
                    String b;
                    if (isCompressingVideo) {
                        b = getString(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                        noti.contentView.setTextViewText(R.id.push_status_text, b);
                    } else if ((mTotalRequestedFiles <= 1) || (notifySuccessedCount < 0)) {
                        b = getRcvFileName();
                        noti.contentView.setTextViewText(R.id.push_status_text, b);
                    } else {
                        // The number shown is notifySuccessedCount + 1, unless that would equal
                        // mTotalRequestedFiles. With 5 files requested, a count of 2 shows 3, but
                        // a count of 4 shows 4, not 5.
                        if (mTotalRequestedFiles != notifySuccessedCount + 1)
                            b = String.format(
                                    getResources().getString(R.string.SS_PS_AND_PD_MORE_M_NUMBER),
                                    getRcvFileName(), notifySuccessedCount + 1);
                        else
                            b = String.format(
                                    getResources().getString(R.string.SS_PS_AND_PD_MORE_M_NUMBER),
                                    getRcvFileName(), notifySuccessedCount);
                        noti.contentView.setTextViewText(R.id.push_status_text, b);
                    }
                    noti.contentView.setTextViewText(R.id.push_status_percentage, ContentText);
                    noti.contentView.setProgressBar(R.id.push_status_progress, 100, progressbarPercent, false);

                    noti.contentView.setTextViewText(R.id.push_status_copy, received);

                    // At 100 the value wraps to 0 after it has been shown, which keeps the loop
                    // condition true.
                    if (progressbarPercent >= 100)
                        progressbarPercent = 0;

                    // While fromImageViewer is set, the views are still updated each pass but
                    // never posted.
                    if (fromImageViewer) {
                        // Do nothing
                    } else {
                        mNotificationManager.notify(5556, noti);
                    }

                } else {
                    Trace.d(TAG, "Thread interrupted");
                    Trace.d(Trace.Tag.ML, "Cancel notification with id = 5556");
                    mNotificationManager.cancel(5556);
                    Trace.d(TAG, "mNotificationManager.cancel(5556)");
                    break;
                }
            }
        }
    }
    /**
     * Checks whether the BT service has been created and handles the
     * Bluetooth connection timeout.
     */
    private static class MyBTServiceCheckHandler extends Handler {

        private final WeakReference<AppGalleryActivity> myAppGalleryActivityWeakReference;

        MyBTServiceCheckHandler(AppGalleryActivity myActivity) {
            myAppGalleryActivityWeakReference = new WeakReference<AppGalleryActivity>(myActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            // Each handler holds the activity weakly, so delayed messages do not keep it alive. If
            // it has been collected, the message is only logged.
            final AppGalleryActivity mGalleryActivity = myAppGalleryActivityWeakReference.get();
            if (mGalleryActivity != null) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 204: // BT service creation check
                        Trace.d(TAG, "AppGalleryActivity, BTService is created..., mBTServiceCheckHandler, BTService.IS_BT_SAP_CONNECTED = " + BTService.IS_BT_SAP_CONNECTED);

                        if (mGalleryActivity.appPreparing()) {
                            if (BTService.mBluetoothAdapter == null) {
                                Trace.d(TAG, "AppGalleryActivity, BTService is NOT created..., mBluetoothAdapter is null");
                            } else {
                                Trace.d(TAG, "AppGalleryActivity, BTService is NOT created..., mBluetoothAdapter.getState() = " + BTService.mBluetoothAdapter.getState());
                            }
                            mGalleryActivity.mWaitCountForServiceCreated++;
                            Trace.d(TAG, "AppGalleryActivity, BTService is NOT created..., mWaitCountForServiceCreated = " + mGalleryActivity.mWaitCountForServiceCreated);
                            // Polling repeats every 500 ms. The first check and 14 reposts give at
                            // most 15 checks, about 7 seconds of waiting. The counter is not reset
                            // here, so a later round starts from the old count.
                            if (mGalleryActivity.mWaitCountForServiceCreated <= 14) {
                                mGalleryActivity.mBTServiceCheckHandler.sendEmptyMessageDelayed(204, 500);
                            }
                        } else {
                            Trace.d(TAG, "AppGalleryActivity, BTService is created..., mBluetoothAdapter.getState() = " + BTService.mBluetoothAdapter.getState());
                            // Drops any pending poll so no further 204 check runs once the service
                            // is ready.
                            if (mGalleryActivity.mBTServiceCheckHandler.hasMessages(204)) {
                                mGalleryActivity.mBTServiceCheckHandler.removeMessages(204);
                            }
                            mGalleryActivity.dismissPrepareServiceDialog();

                            mGalleryActivity.checkModeServerPort();

                            mGalleryActivity.registerLocalBroadcastReceiver();

                            // mBT_AUTO_CONNECT is static and cleared here, so the background
                            // connection starts at most once across activity instances. The shown
                            // code never sets it back to true.
                            if (mBT_AUTO_CONNECT && !BTService.IS_BT_SAP_CONNECTED) {
                                mBT_AUTO_CONNECT = false;
                                mGalleryActivity.startBackgroundConnection();
                            }
                        }
                        break;

                    case 208: // MSG_BT_CONNECTION_TIME_OUT
                        // Removes any other queued timeout so a duplicate 208 cannot show the fail
                        // dialog a second time.
                        if (mGalleryActivity.mBTServiceCheckHandler.hasMessages(208)) {
                            mGalleryActivity.mBTServiceCheckHandler.removeMessages(208);
                            Trace.d(CMConstants.TAG_NAME_BT, "MSG_BT_CONNECTION_TIME_OUT, Remove MSG_BT_CONNECTION_TIME_OUT ");
                        }
                        // The scan stop and the auto-connection reset always happen, even when the
                        // fail dialog is already showing and the case breaks below.
                        BTService.getInstance().BTScanStop();

                        BTService.BT_AUTO_CONNECTION = false;

                        if (mGalleryActivity.mDialogList != null) {
                            // connection fail dialog
                            CustomDialog failDialog = mGalleryActivity.mDialogList.get(DIALOG_ID_BT_CONNECTION_FAILED);
                            // This is the same dialog that showDialog opens below. If it
                            // is already visible, nothing more is done, so a second copy is never
                            // stacked.
                            if ((failDialog != null) && (failDialog.isShowing())) {
                                break;
                            }
                        }

                        try {
                            if (mGalleryActivity.mDialogList != null) {
                                // wait connection dialog
                                CustomDialog waitConnectionDismiss = mGalleryActivity.mDialogList.get(DIALOG_ID_WAIT_BT_C0NNECT);
                                if ((waitConnectionDismiss != null) && (waitConnectionDismiss.isShowing())) {
                                    waitConnectionDismiss.dismiss();
                                }

                            }
                            // Dismissing the wait dialog and showing the fail dialog are wrapped
                            // together. An exception from either is only logged, so the handler
                            // keeps running.
                            mGalleryActivity.showDialog(DIALOG_ID_BT_CONNECTION_FAILED);
                        } catch (Exception e) {
                            Trace.e(e);
                        }
                        break;
                    case 300: // MSG_BT_WAIT_ACTIVITY_REBUILD_COMPLETE
                        Trace.d(TAG, "AppGalleryActivity, MSG_BT_WAIT_ACTIVITY_REBUILD_COMPLETE, activityRebuild, @END@");
                        // Clears the static rebuild flag, so it stays true until this message
                        // arrives.
                        mIsRebuilding = false;
                        break;
                    default:
                        break;
                }
            } else {
                Trace.d(TAG, "mGalleryActivity is null");
            }
        }
    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            Trace.d(TAG, "singleTapConfirmed()");
            // A tap that comes right after multi-select is ignored, so leaving that mode does not
            // also toggle the panels.
            if (getInstance() == null) {
                return false;
            } else if (previousState == GalleryFragment.State.MULTI_SELECT) {
                // don't do anything if right before state was multi-select
                return false;
            }

            // IMAGE_VIEWER is kept when the gallery for the selected tab is null, or when the tab
            // is neither phone nor action cam.
            GalleryFragment.State state = GalleryFragment.State.IMAGE_VIEWER;

            if (selectedTab == Tab.TAB_PHONE) {
                if(mGallery != null) {
                    state = mGallery.getState();
                }
            } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                if(mGear360Gallery != null){
                    state = mGear360Gallery.getState();
                }
            }
            // Panels hide only while no action icon is pressed. The details icon is checked only
            // on the show path below.
            if (panelVisibility && !deleteIconPressed && !saveIconPressed && !shareIconPressed && !trimIconPressed) {

                panelVisibility = false;
                ll_top_panel.setVisibility(View.GONE);
                ll_bottom_panel.setVisibility(View.GONE);

                if (selectedTab == Tab.TAB_PHONE) {
                    if(mGallery != null) {
                        mGallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_after_tap);
                    }
                } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                    if(mGear360Gallery != null) {
                        mGear360Gallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_after_tap);
                    }
                }

                // Top moves up 400 px and bottom moves down 400 px over 300 ms. fillAfter holds
                // the end position until onAnimationEnd clears it.
                TranslateAnimation slideTopPanel = new TranslateAnimation(0, 0, 0, -400);
                slideTopPanel.setDuration(300);
                slideTopPanel.setFillAfter(true);
                slideTopPanel.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        // Clearing the animation removes the held offset, so the next show
                        // animation starts from the layout position.
                        ll_top_panel.clearAnimation();
                    }
                });
                ll_top_panel.startAnimation(slideTopPanel);

                TranslateAnimation slideBottomPanel = new TranslateAnimation(0, 0, 0, 400);
                slideBottomPanel.setDuration(300);
                slideBottomPanel.setFillAfter(true);
                slideBottomPanel.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        ll_bottom_panel.clearAnimation();
                    }
                });
                ll_bottom_panel.startAnimation(slideBottomPanel);
            } else {
                // Panels show again only when details is not pressed, the state is IMAGE_VIEWER
                // and no action icon is pressed. Otherwise the tap leaves them unchanged.
                if (!detailsIconPressed) {
                    if (state == GalleryFragment.State.IMAGE_VIEWER) {
                        if (!deleteIconPressed && !saveIconPressed && !shareIconPressed && !trimIconPressed) {

                            panelVisibility = true;
                            ll_top_panel.setVisibility(View.VISIBLE);
                            ll_bottom_panel.setVisibility(View.VISIBLE);

                            if (selectedTab == Tab.TAB_PHONE) {
                                if(mGallery != null) {
                                    mGallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                                }
                            } else if (selectedTab == Tab.TAB_ACTIONCAM) {
                                if(mGear360Gallery != null) {
                                    mGear360Gallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                                }
                            }

                            // This is the reverse of the hide slide, from 400 px off screen back
                            // to the layout position, over the same 300 ms.
                            TranslateAnimation slideTopPanel = new TranslateAnimation(0, 0, -400, 0);
                            slideTopPanel.setDuration(300);
                            slideTopPanel.setFillAfter(true);
                            slideTopPanel.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation arg0) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation arg0) {
                                }

                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    ll_top_panel.clearAnimation();
                                }
                            });
                            ll_top_panel.startAnimation(slideTopPanel);

                            TranslateAnimation slideBottomPanel = new TranslateAnimation(0, 0, 400, 0);
                            slideBottomPanel.setDuration(300);
                            slideBottomPanel.setFillAfter(true);
                            slideBottomPanel.setAnimationListener(new Animation.AnimationListener() {

                                @Override
                                public void onAnimationStart(Animation arg0) {
                                }

                                @Override
                                public void onAnimationRepeat(Animation arg0) {
                                }

                                @Override
                                public void onAnimationEnd(Animation arg0) {
                                    ll_bottom_panel.clearAnimation();
                                }
                            });
                            ll_bottom_panel.startAnimation(slideBottomPanel);
                        }
                    }
                }
            }

            // The panel toggle has already been done, and the value from the base listener is
            // returned unchanged.
            return super.onSingleTapConfirmed(e);
        }

        // when double tapped, don't do anything
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Returning true consumes the double tap, so nothing else reacts to it.
            return true;
        }
    }
}
