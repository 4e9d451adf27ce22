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
import com.samsung.android.libplatformwrapper.DisplayManagerWrapper;
import com.samsung.android.meta360.XmpUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import org.cybergarage.util.CustomUtil;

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
    private CheckBox cbSelectAll;

    private RelativeLayout ll_connect;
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
    private int savingItemCounter = 0;

    private UPNPController upnpController = null;
    private DeviceController deviceController = null;

    private List<Item> itemCollection = new ArrayList<>();

    private boolean bCloseByFinishSafe = false;
    private String mLastShotURL = "";
    private boolean mImageViewMode = false;
    private boolean mIsBackground = false;
    private int successedCount = 0;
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
                                intent.addCategory(Intent.CATEGORY_HOME);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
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
                                        showDialog(2011);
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
                                                CustomDialog wait = (CustomDialog) mDialogList.get(7);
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
                                            showDialog(7);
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
                                        // 13 starts LVB, and 14 closes dialog 45 and opens log
                                        // upload. Any other value, including the initial 0, starts
                                        // RVF.
                                        if (startApp == 1) {
                                            startML();
                                        } else if (startApp == 13) {
                                            Trace.d(Trace.Tag.COMMON,"==> A : LVB will start");
                                            startLVB();
                                        } else if (startApp == 14) {
                                            dismissDialog(45);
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
                                        // Wait dialogs 7, 19 and 45 are closed only when this
                                        // activity is on top. The removal of dialog 2006 and the
                                        // switch to the phone tab happen either way.
                                        if (CMUtil.whatIsTopActivity(context).equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                                            CustomDialog wait = (CustomDialog) mDialogList.get(7);
                                            if (wait != null && wait.isShowing()) {
                                                wait.dismiss();
                                            }
                                            CustomDialog wait1 = (CustomDialog) mDialogList.get(19);
                                            if (wait1 != null && wait1.isShowing()) {
                                                wait1.dismiss();
                                            }
                                            CustomDialog wait2 = (CustomDialog) mDialogList.get(45);
                                            if (wait2 != null && wait2.isShowing()) {
                                                wait2.dismiss();
                                            }
                                        } else {
                                            Trace.d(CMConstants.TAG_NAME, "EXTRA_VALUE_DISMISS_WAIT_CONNECTION, NOT top activity...");
                                        }
                                        // An exception while removing dialog 2006 is only logged,
                                        // so the tab switch below still runs.
                                        try {
                                            CustomDialog readingFileDialog = (CustomDialog) mDialogList.get(2006);
                                            if (readingFileDialog != null && readingFileDialog.isShowing()) {
                                                Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION");
                                                removeDialog(2006);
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
                                        // Dialog 19 is also removed, so it is built fresh next
                                        // time.
                                        if (mDialogList != null) {
                                            CustomDialog wait = (CustomDialog) mDialogList.get(19);
                                            if (wait != null && wait.isShowing()) {
                                                wait.dismiss();
                                                removeDialog(19);
                                            }
                                            CustomDialog wait1 = (CustomDialog) mDialogList.get(12);
                                            if (wait1 != null && wait1.isShowing()) {
                                                wait1.dismiss();
                                            }
                                            CustomDialog wait2 = (CustomDialog) mDialogList.get(45);
                                            if (wait2 != null && wait2.isShowing()) {
                                                wait2.dismiss();
                                            }
                                            CustomDialog wait3 = (CustomDialog) mDialogList.get(50);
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
                                        // CONNECTING_FAIL only closes wait dialog 19 and shows
                                        // dialog 12, and only when this activity is on top. The
                                        // full teardown below runs only for BT_SAP_DISCONNECTED.
                                        if (extraInfo.equals("com.samsung.android.gear360manager.extravalue.BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL")) {
                                            if (CMUtil.whatIsTopActivity(context).equals("com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity")) {
                                                Trace.d(TAG, "AppGalleryActivity, EXTRA_VALUE_BT_SAP_ACCESSORYSERVICE_CONNECTING_FAIL");
                                                if (mDialogList != null) {
                                                    CustomDialog wait = (CustomDialog) mDialogList.get(19);
                                                    if (wait != null && wait.isShowing()) {
                                                        wait.dismiss();
                                                    }
                                                }
                                                showDialog(12);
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
                                                CustomDialog wait = (CustomDialog) mDialogList.get(7);
                                                if (wait != null && wait.isShowing()) {
                                                    wait.dismiss();
                                                }
                                                try {
                                                    CustomDialog readingFileDialog = (CustomDialog) mDialogList.get(2006);
                                                    if (readingFileDialog != null && readingFileDialog.isShowing()) {
                                                        Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION");
                                                        removeDialog(2006);
                                                    }
                                                } catch (Exception ex) {
                                                    Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION" + ex.getMessage());
                                                }

                                                CustomDialog wait1 = (CustomDialog) mDialogList.get(45);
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
                                                // Dialog 10 is shown once. Another pairing event
                                                // while it is showing does nothing.
                                                CustomDialog wait_pairing = (CustomDialog) mDialogList.get(10);
                                                if (wait_pairing != null && wait_pairing.isShowing()) {
                                                    return;
                                                }
                                                showDialog(10);
                                            } else {
                                                showDialog(10);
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
                                                    CustomDialog wait_pairing = (CustomDialog) mDialogList.get(10);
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
                                            CustomDialog wait_pairing = (CustomDialog) mDialogList.get(10);
                                            // Acts only while pairing dialog 10 is showing. With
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
                                                CustomDialog wait_pairing = (CustomDialog) mDialogList.get(10);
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
                                                CustomDialog wait = (CustomDialog) mDialogList.get(7);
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
                                                    CustomDialog wait = (CustomDialog) mDialogList.get(45);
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
                showDialog(9, bundle);
            }

            private void showConnectFailedDialog() {
                showDialog(17);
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
                    CustomDialog wait = (CustomDialog) mDialogList.get(7);
                    if (wait != null && wait.isShowing()) {
                        wait.dismiss();
                    }
                    CustomDialog waitWifi = (CustomDialog) mDialogList.get(45);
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
                    CustomDialog wait = (CustomDialog) mDialogList.get(45);
                    if (wait != null && wait.isShowing())
                        wait.dismiss();
                }

                if (CMService.getInstance() != null) {
                    CMService.getInstance().stopModeServer();
                    CMService.getInstance().connectCanceled();
                }

                try {
                    if (mDialogList != null) {
                        CustomDialog readingFileDialog = (CustomDialog) mDialogList.get(2006);
                        if (readingFileDialog != null && readingFileDialog.isShowing()) {
                            Trace.d(TAG, "==> removeDialog MSGBOX_READING_THE_CAMERA_FILE_INFORMATION");
                            removeDialog(2006);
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
                CustomDialog wait = (CustomDialog) mDialogList.get(7);
                if (wait != null && !wait.isShowing()) {
                    showDialog(7);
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
                CustomDialog wait = (CustomDialog) mDialogList.get(7);
                if (wait != null && !wait.isShowing()) {
                    showDialog(7);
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
}
