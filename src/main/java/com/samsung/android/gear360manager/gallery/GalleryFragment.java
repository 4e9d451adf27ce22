package com.samsung.android.gear360manager.gallery;

import android.app.Activity;
import android.app.Fragment;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.altamirasoft.path_animation.PathLineAnimationView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.CustomM360Extractor;
import com.samsung.android.gear360manager.app.pullservice.service.rvf.configuration.manager.SRVFConfigurationManager;
import com.samsung.android.gear360manager.dialog.CustomDialog;
import com.samsung.android.gear360manager.dialog.CustomSaveProgressDialog;
import com.samsung.android.gear360manager.gsim.GsimFeatureId;
import com.samsung.android.gear360manager.gsim.GsimManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.EndListListener;
import com.samsung.android.gear360manager.sgi.InternalItem;
import com.samsung.android.gear360manager.sgi.ItemClickListener;
import com.samsung.android.gear360manager.sgi.ListViewControl;
import com.samsung.android.gear360manager.sgi.SelectionChangeListener;
import com.samsung.android.gear360manager.sgi.SelectionModeListener;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.RecycleBitmapDrawable;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.PinchZoomView;
import com.samsung.android.gear360manager.widget.ImageViewer;
import com.samsung.android.libplatformwrapper.DvfsManagerWrapper;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import com.samsung.android.libplatformwrapper.SefWrapper;
import com.samsung.android.sdk.sgi.base.SGVector2i;
import com.samsung.android.sdk.sgi.vi.SGView;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.app.pullservice.util.RootActivityFinder;
import com.samsung.android.gear360manager.sgi.DataModel;
import com.samsung.android.gear360manager.sgi.SelectionModeItemClickListener;
import com.samsung.android.gear360manager.util.AsyncTask;
import com.samsung.android.gear360manager.util.AsyncTask.Status;
import com.samsung.android.gear360manager.util.SDCardUtils;
import com.samsung.android.gear360manager.util.Utils;
import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import android.graphics.Color;
import android.opengl.GLES20;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.sgi.OnTabSwitchListener;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGRender;
import com.samsung.android.sdk.sgi.vi.SGRenderListener;
import com.samsung.android.sdk.sgi.vi.SGSurfaceSizeChangeListener;
import android.app.ActivityManager;
import android.view.KeyEvent;
import com.samsung.android.gear360manager.app.cm.common.CMConstants;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import java.util.List;
import android.database.DataSetObserver;
import android.text.format.DateFormat;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import java.text.SimpleDateFormat;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.widget.FrameLayout;
import com.samsung.android.gear360manager.gsim.GsimConditionInfo;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import com.altamirasoft.path_animation.PathAnimatorListener;
import com.altamirasoft.path_animation.PathListener;
import com.samsung.android.gear360manager.app.DPUtil;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.view.RecycleImageView;
import com.samsung.android.view.animation.SineInOut33;
import com.samsung.android.view.animation.SineInOut60;
import com.samsung.android.view.animation.SineInOut70;
import com.samsung.android.view.animation.SineInOut90;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;
import java.io.IOException;
import android.app.Dialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;
import android.view.GestureDetector;
import android.widget.CheckBox;
import android.widget.EditText;
import com.samsung.android.gear360manager.dialog.CustomProgressDialog;
import java.lang.ref.WeakReference;
import android.app.ProgressDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import com.samsung.android.gear360manager.dialog.DailogBackPressCallback;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import org.apache.commons.io.FilenameUtils;
import com.arcsoft.fisheye.panorama.engine.JNIFileLayerInfo;
import android.util.Log;
import com.arcsoft.fisheye.panorama.utils.BenchmarkUtil;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;
import android.os.Environment;
import android.os.Message;
import com.arcsoft.fisheye.panorama.engine.BtmLayoutImgInfo;
import com.arcsoft.fisheye.panorama.engine.CamOrientation;
import com.arcsoft.fisheye.panorama.engine.Converter;
import com.arcsoft.fisheye.panorama.engine.CreateLscInfo;
import com.arcsoft.fisheye.panorama.engine.JNIConverter;
import com.arcsoft.fisheye.panorama.engine.JNIStitchImage;
import com.arcsoft.fisheye.panorama.engine.LSCInfo;
import com.arcsoft.fisheye.panorama.engine.OutImgSize;
import com.arcsoft.fisheye.panorama.engine.RGBLSCIndex;
import com.arcsoft.fisheye.panorama.engine.initconfig.CAquaModeSwitch;
import com.arcsoft.fisheye.panorama.engine.initconfig.CJNIImageStitchInitPara;
import com.arcsoft.fisheye.panorama.utils.ImageSize;
import com.arcsoft.fisheye.panorama.utils.ImageUtils;
import com.samsung.android.gear360manager.engine.StipParam;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.meta360.XmpUtil;
import com.samsung.android.secvision.stitch360.ConverterDMC;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import android.media.MediaScannerConnection;
import java.util.regex.Pattern;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.ContentValues;
import com.arcsoft.fisheye.panorama.engine.ConverterNoStitch;

public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener, BlurryMain.ImageComposer.ImageComposerListener, ExpandableListView.OnGroupClickListener, GalleryPagerAdapter.OnInstantiateItemListener,
        ItemClickListener, SelectionModeListener, SelectionChangeListener {
    public interface OnQueryCompletedListener {
        public void onQueryCompleted(boolean isGearTab);
    }

    /**
     * 18 * 1000 * 1000 * 2 = 36,000,000 bits per second, which fits in an int.
     */
    private static final int bitRateH264FullHD = 18 * 1000 * 1000 * 2;
    private static final String SEF_FILE_TYPE_GEAR_360_Video = "1";
    private static final String SEF_FILE_TYPE_GEAR_360_IMAGE = "2640";

    private EndListListener mEndListListener;
    private LinearLayout no_item_layout;
    TextView fakeText;

    PathLineAnimationView noItemAnimator;
    public ListViewControl mListViewDecor;
    public static boolean isDetailsDialogAlive = false;

	/**
	 * Set to 1 when a copy or conversion is cancelled.
	 */
    public static int flag = 0;
	/**
	 * Incremented for each failed copy, except for number-format failures.
	 */
    public static int countmissing = 0;
    View noItemText;
    View noItemTextDescription;
    TextView noItemTextDescriptionChange;

    public boolean isExpandImageViewPress = false;

    public boolean isStitchProcessing = false;
    public boolean isVDISProcessing = false;

    private static final int GRIDVIEW_COLUMN_INDEX = 1;

    private static final int QUERY_HANDLER_GROUP = 0;
    private static final int QUERY_RAW_HANDLER_GROUP = 1;

    private static final String NULL_STRING = "null";


    /**
     * 1696 x 848 keeps a 2:1 frame, since 1696 / 848 = 2.
     */
    private static final int REDUCED_4K_VIDEO_ENCODE_WIDTH = 1696;
    private static final int REDUCED_4K_VIDEO_ENCODE_HEIGHT = 848;


    private Cursor mCursor = null;

    /**
     * Any state other than NORMAL hides the action bar whenever a pager page is selected.
     */
    public static enum State {
        NORMAL,
        MULTI_SELECT,
        IMAGE_VIEWER,
        IMAGE_VIEWER_SELECT
    }

    public static enum MenuState {
        NORMAL,
        SHARE,
        DELETE,
        SAVE,
        EDIT
    }

    BlurryMain.ImageComposer.ImageComposerListener listener;
    ViewPager.OnPageChangeListener mPageChangeListener;
    private ScaleGestureDetector scaleGestureDetector;
    /**
     * When true, the next onPageScrolled replays onPageSelected for that position once and clears
     * the flag.
     */
    private boolean mPositionFirst = false;

    /**
     * Set means the next page selection skips the background media probe; onPageSelected clears it
     * whenever it gets past the early returns.
     */
    private boolean mOnItemClickPressed = false;
    private boolean isSGViewSuspended = false;
    private int lastPosition = 0;
    /**
     * Starts at 0x0; onRenderEnd reads a pixel only when the framebuffer size differs from this
     * value.
     */
    private SGVector2i mScreenSize = new SGVector2i(0, 0);

    public static final int NoStorageType = 0;
    public static final int StorageType_Camera = 1;

    public static final int ContentType_Photo = 1;
    public static final int ContentType_Video = 2;
    public static final int ContentType_Video360 = 3;

    public boolean isDownloadedToPhoneForConvertedVideo = false;

    private CopyAsyncTask copyAsyncTask;
    private boolean mIsCopied;

    public interface GalleryStateChangeCallback {
        void onShowDialog();

        void onDismissDialog(int dialogId);

        void showTopPanel();

        void showBottomPanel(DatabaseMedia databaseMedia, int homeButtonVisibility, int moreButtonVisibility, int shareButtonVisibility, int saveButtonVisibility, int stabilizeButtonVisibility);

        void deletePopupReturn();

        void onSelectPhoneTab();

        void onSelectGearTab();

        void onPhoneFilesDeleted();

        void gear360FilesDeleted();

        void gear360FilesDBDeleted();

        void onGear360FilesSavedToPhone();

        void onGearFileEdited();

        void showDetails(final int pos);

        void stateChanged(State state);

        void onPhoneQueryCompleted();

        void onSetPhoneQueried(boolean phoneQueried);
    }

    protected GalleryStateChangeCallback mStateChangeCallback;

    Toast mShowOnLimitToast = null;

	// Display the number of selected items
    public int mTotalSelectedItemCountFromSGI = 0;
    /**
     * Upper bound on how many items can be selected at once.
     */
    public int mMaxSelectionItem = 100;

   // list all the checked items
    public ArrayList<Integer> mCheckedSelectedList = new ArrayList<Integer>();
	/**
	 * Number of files copied successfully; increments only after the output is recorded.
	 */
    public static int sLoadedFilesCount = 0;

    private final int RESIZE_LIST_VIEW_DELAY = 1000;
    private final int RESIZE_LIST_VIEW_NO_DELAY = 0;

    // set once a gear360 file delete task has finished
    private boolean mIsDeleteFromCam = false;
    private boolean mIsItemClicked = false;
    /**
     * -1 means no item has been clicked yet.
     */
    private int mItemClickedPosition = -1;

    /**
     * A value of -1 means no colour; otherwise it is reapplied on every pager scroll state change.
     */
    private int mImageViewerBackGroundColor = -1;
    private boolean mIsLastShotURL = false;
    private DatabaseMedia mLastDatabaseMedia = null;
    private boolean mIsGearTab = false;
    private boolean mIsQuerying = false;
    private boolean mEnableSGViewUpdate = true;

    /*
     * Variable to keep track of state. either normal mode,Multi select mode or
     * Image viewer mode
     */
    private State mState = State.NORMAL;
    private MenuState mMenuState = MenuState.NORMAL;
    private boolean mCopyToShare = false;
    private LinearLayout mLayoutFakeWindow;
	/**
	 * Aqua mode switch flag
	 */
    private boolean mAquaMode = false;
    private DvfsManagerWrapper mDvfsManager = null;
    /**
     * Requested CPU frequency. acquireDVFS overwrites it with the closest value the device
     * supports.
     */
    private int targetCPUFreq = 1250000;

    public static boolean isDataAdded;

    /**
     * These static flags are shared across instances and are read in the pager observer's log
     * output.
     */
    public static boolean noNewDataAdded = false;
    private int[] supportedCPUFreqTable;

    private GalleryPager mGalleryPager = null;
    private GalleryPagerAdapter mGalleryPagerAdapter = null;
    public SGView mSGView = null;

    // UI related
    private GalleryAdapter mAdapter = null;
    private LinearLayout llEmptyView = null;
    /* Custom progress dialog to show Stitching progress */
    private CustomSaveProgressDialog mProgressDialog = null;
    public CustomDialog mDeleteDialog = null;
    private SRVFConfigurationManager mConfigurationManager;
    private Cursor mGroupCursor = null;
    private InternalContentObserver mContentObserver = new InternalContentObserver();

	// This flag is to avoid conflict between changing database and doing other tasks.
    private boolean mGroupCursorChangeable = false;
    private boolean isCancelImageLoaderAsyncTasks = false;

    // Private asyncTask for trim video
    private TrimToShareAsyncTask trimAsyncTask;
    //Private asyncTask for STITCHING

    private StitchAsyncTask stitchAsyncTask;
    private DoVDISAsyncTask mVDISAsyncTask;
    private DBQueryAsyncTask mDBQueryAsyncTask;
    private MdnieManagerWrapper mMdnieManagerWrapper = null;

    public String mStabiliseFilePath;

    private ByteBuffer buf;

    /**
     * Both drawables are static, so they are shared by every instance of this fragment.
     */
    public static BitmapDrawable mCurrentDrawableBlurredStored = null;
    public static volatile RecycleBitmapDrawable mCurrentDrawableStored = null;
    private ImageLoader.ImageViewerListener mImageViewerListener = new ImageLoader.ImageViewerListener() {
        @Override
        public void onImageViewerLoadingCompleted(DatabaseMedia databaseMedia) {
            // Calling toString here assumes the loader never reports a null media.
            Trace.d(TAG, "databaseMedia: " + databaseMedia.toString());

            if (AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM) {
                int stabilizeBtnVisibility = View.GONE;
                if (null != AppGalleryActivity.getInstance()) {
                    // The stabilize button stays hidden when the activity instance is gone.
                    stabilizeBtnVisibility = AppGalleryActivity.getInstance().getStabilizeButtonVisibility(databaseMedia);
                }
                // The save button is shown only for media not yet downloaded. Arguments are, in
                // order: home, more, share, save and stabilize visibility.
                if (databaseMedia.isDownloaded()) {
                    Trace.d(TAG, "databaseMedia is downloaded");
                    mStateChangeCallback.showBottomPanel(databaseMedia, View.GONE, View.VISIBLE, View.GONE, View.GONE, stabilizeBtnVisibility);
                } else {
                    Trace.d(TAG, "databaseMedia is not downloaded");
                    mStateChangeCallback.showBottomPanel(databaseMedia, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, stabilizeBtnVisibility);
                }

            }
        }

        @Override
        public void onImageDownloadCompleted(DatabaseMedia databaseMedia, int result) {
            // String.valueOf keeps this log line from throwing when the fields are null.
            Trace.d(TAG, "==> onImageDownloadCompleted ...Type: " + result + " mIsLastShotURL: " + mIsLastShotURL + " mLastDatabaseMedia: " + String.valueOf(mLastDatabaseMedia) + " TAG: " + String.valueOf(TAG));

            // The last-shot dialog (id 1) is dismissed only once per last-shot request, because
            // the flag is cleared here.
            if (mIsLastShotURL) {
                mIsLastShotURL = false;
                mStateChangeCallback.onDismissDialog(1);
            }

            // The download dialog (id 2) closes on a failed result with no media, or when the
            // finished download is the one last requested. With no last media recorded, a non-null
            // result leaves it open.
            if (null == databaseMedia) {
                mStateChangeCallback.onDismissDialog(2);
            } else {
                if (mLastDatabaseMedia != null && databaseMedia.getOriginalPath().equals(mLastDatabaseMedia.getOriginalPath())) {
                    mStateChangeCallback.onDismissDialog(2);
                }
            }

        }

        @Override
        public void onShowDialog() {
            if (null != mStateChangeCallback) {
                mStateChangeCallback.onShowDialog();
            }
        }

        @Override
        public void onDismissDialog() {
            if (null != mStateChangeCallback) {
                mStateChangeCallback.onDismissDialog(1);
            }
        }
    };

    private Query mQuery = null;
    protected OnItemClickListener mOnItemClickListener = null;
    protected OnItemLongClickListener mOnItemLongClickListener = null;
    private QueryHandler mAsyncQueryHandler = null;

    /* Handler for download and stitching messages */
    private Handler mDownloadHandler;
    private MyProgressHandler mProgressHandler = new MyProgressHandler(GalleryFragment.this);

    /**
     * Thumbnail and viewer loaders are static, so every instance shares them; pausing any instance
     * flushes both caches.
     */
    private static volatile ImageLoader mImageLoaderThumbnail = null;
    private static ImageLoader mImageLoaderViewer = null;

    public static final String DISK_CACHE_DIR_THUMBNAIL = "thumbnail";
    public static final String DISK_CACHE_DIR_VIEWER = "viewer";

    static final String BASE_360_DIRECTORY = "/DCIM/Gear 360/";

    // Deleting item from gear
    private DeleteGearAsyncTask mDeleteGearAsyncTask = null;

    // Checked items saved before selecting all
    private SparseArray<GalleryAdapter.CheckedInfo> mCheckedListBeforeCheckAll = new SparseArray<GalleryAdapter.CheckedInfo>();
    /**
     * Restores the selection count saved together with the list above when select-all is undone.
     */
    private int mCheckedCountBeforeCheckAll = 0;

    /**
     * Compared by identity in the lifecycle methods. Changing it changes which tab-specific
     * branches run, not just log output.
     */
    private Trace.Tag TAG = Trace.Tag.COMMON;
                                            // button click
    public ArrayList<String> mCheckListforKNOX = new ArrayList<String>();

    public static Activity imagePlayerActivity;

    /**
     * Sets both the tab flag and the log tag, so the logs of the two tab instances can be told
     * apart.
     */
    public void setTAG(boolean value) {
        mIsGearTab = value;
        if (mIsGearTab) {
            TAG = Trace.Tag.COMMON_GEAR;
        } else {
            TAG = Trace.Tag.COMMON_PHONE;
        }
        Trace.d(TAG, "mIsGearTab: " + mIsGearTab);
    }


    private OnQueryCompletedListener onQueryCompletedListener;

    public GalleryPager getPager() {
        return mGalleryPager;
    }

	/**
	 * To do query
	 *
	 */
    public interface Query {
        public QueryInfo getGroupQueryInfo();
		/**
		 * The child query receives a cursor, so its arguments can depend on the row that cursor is
		 * positioned on.
		 */
        public QueryInfo getChildQueryInfo(Cursor grouCursor);

    }

    /**
     * Interface definition for a callback to be invoked when an item is
     * clicked.
     */
    public interface OnItemClickListener {

        void onItemClick(View v, int position, int id);
    }

    /**
     * Interface definition for a callback to be invoked when an item is long
     * clicked.
     */
    public interface OnItemLongClickListener {

        /**
         * Callback method to be invoked when an item has been clicked and held.
         */
        boolean onItemLongClick(View v, int position, int id);
    }

    /**
     * Content observer that also receives its own change notifications and
     * ignores the changes.
     */
    private static class InternalContentObserver extends ContentObserver {

        public InternalContentObserver() {
            // new Handler() binds to the calling thread's Looper, so this fragment must be
            // constructed on a thread that has one, normally the main thread.
            super(new Handler());
        }

        @Override
        public boolean deliverSelfNotifications() {
            return true;
        }

        @Override
        public void onChange(boolean selfChange) {
        }
    }


    public GalleryFragment() {

    }

    private void updateImageViewer(int index) {
        Trace.d(TAG, "==> updateImageViewer ...index: " + index);
        final InternalItem mMedia = mListViewDecor.getItem(index);
        // An invalid index or an item without media leaves the viewer and panels unchanged.
        if (mMedia == null) {
            Trace.e("Error. media is null.");
            return;
        }
        DatabaseMedia databaseMedia = mMedia.getmMedia();
        if (databaseMedia == null) {
            Trace.e("Error. databaseMedia is null.");
            return;
        }
        if (AppGalleryActivity.getInstance() != null) {
            AppGalleryActivity.getInstance().setMediaInformation(databaseMedia);
        }
        // Bitmap decoding for the texture runs on a separate thread so the UI thread is not
        // blocked. The thread checks the activity instance again before using it.
        if (AppGalleryActivity.getTab() == Tab.TAB_PHONE) {
            // Decode the bitmap for the texture off the UI thread
            new Thread(
                    new Runnable() {
                        @Override
                        public void run() {
                            Trace.d(Trace.Tag.COMMON, "In updateImageViewer()method run new thread for decoding bitmap. mMedia.getMediaPath(): " + mMedia.getMediaPath());
                            if (null != AppGalleryActivity.getInstance()) {
                                AppGalleryActivity.getInstance().decodeBitmapFortexture(mMedia.getMediaPath());
                            }
                        }
                    }).start();
        }
        // The last position is recorded even for camera items whose panel is not updated below.
        setLastposition(index);
        int stabilizeBtnVisibility = View.GONE;
        if (null != AppGalleryActivity.getInstance()) {
            stabilizeBtnVisibility = AppGalleryActivity.getInstance().getStabilizeButtonVisibility(databaseMedia);
        }
        // Phone items show home, more and share but never save. Camera items that are not loaded
        // yet show only more. Loaded camera items keep whatever panel is already shown.
        if (AppGalleryActivity.getTab() == Tab.TAB_PHONE) {
            mStateChangeCallback.showBottomPanel(databaseMedia, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, stabilizeBtnVisibility);
        } else if (!databaseMedia.isLoaded()) {
            Trace.d(TAG, " Hide all button before databaseMedia is loaded!");
            mStateChangeCallback.showBottomPanel(databaseMedia, View.GONE, View.VISIBLE, View.GONE, View.GONE, stabilizeBtnVisibility);
        } else {
            Trace.d(TAG, "databaseMedia is loaded!");
        }
        mStateChangeCallback.showTopPanel();
        mGalleryPager.setVisibility(View.VISIBLE);
        Trace.d(TAG, "on item () - " + index);
        mMedia.setIsNew(true);
    }


    @Override
    public void onItemClicked(int pos) {
        // These flags are set before setState so the state change already sees this click and its
        // position.
        mIsItemClicked = true;
        mIsLastShotURL = false;
        mOnItemClickPressed = true;
        mItemClickedPosition = pos;
        mPositionFirst = true;
        mLayoutFakeWindow.setVisibility(View.VISIBLE);
        setState(State.IMAGE_VIEWER, pos);
        setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
        Trace.d(TAG, "on item () - " + pos);
        final InternalItem mCurrentInternalItem = mListViewDecor.getItem(pos);
        // The viewer state and background are applied even when no item exists at this position;
        // only the background decoding is skipped.
        if(mCurrentInternalItem != null) {
            if (AppGalleryActivity.getTab() == Tab.TAB_PHONE) {
                new Thread(
                        new Runnable() {
                            @Override
                            public void run() {
                                Trace.d("path :: " + mCurrentInternalItem.getMediaPath());
                                // The activity instance is fetched again on the worker thread
                                // because it may have gone away since the click. If it has,
                                // nothing is decoded or flagged.
                                final AppGalleryActivity instance = AppGalleryActivity.getInstance();
                                if (null != instance) {
                                    CustomM360Extractor xte = new CustomM360Extractor();
                                    // A result of 1 from setDataSource marks the image as
                                    // non-stitched. Only stitched images get a texture decoded;
                                    // the flag is written either way so it never keeps the
                                    // previous item's value.
                                    boolean nonStichedImage = (1 == xte.setDataSource(mCurrentInternalItem.getMediaPath()));
                                    if (nonStichedImage) {
                                        instance.mPhoneTabNonStichedImage = true;
                                    } else {
                                        instance.mPhoneTabNonStichedImage = false;
                                        if (null != AppGalleryActivity.getInstance()) {
                                            AppGalleryActivity.getInstance().decodeBitmapFortexture(mCurrentInternalItem.getMediaPath());
                                        }
                                    }
                                } else {
                                    Trace.d(TAG, "AppGalleryActivity instance has been lost");
                                }
                            }
                        }).start();
            }
        }
    }

    @Override
    public boolean onSelectionModeChange(boolean selectionMode) {
        // Only entering selection mode changes state; leaving it is ignored here. The change is
        // always reported as handled.
        if (selectionMode) {
            setState(State.MULTI_SELECT);
        }
        return true;
    }

    @Override
    public void onSelectionModeLongClick() {
        GsimManager.getInst().process(GsimFeatureId.Feature_Edit_THUMB_NAIL_VIEW, getActivity().getApplicationContext());
    }

    @Override
    public void onLimitReached() {
        showOnLimitToast();
    }

    @Override
    public void onSelectionCountChanged(int selectedCount) {
        if (mListViewDecor != null) {
            Trace.d(Trace.Tag.SGI, "SGI gallery selected count : " + mListViewDecor.getSelectedItems().size());
            // The stored count comes from the list decor's own selection. The count passed in is
            // forwarded separately, so the two may differ.
            mTotalSelectedItemCountFromSGI = mListViewDecor.getSelectedItems().size();
            if (AppGalleryActivity.getInstance() != null) {
                AppGalleryActivity.getInstance().setMenuitemsVisiblity(mListViewDecor.getSelectedItems().size(), selectedCount);
            }
        } else {
            Trace.e(Trace.Tag.SGI, "mListViewDecor NULL");
        }
    }



    @Override
    public void onImageReady(final BitmapDrawable bmpDraB) {
        final ImageViewer mImageViewer = mGalleryPager.getCurrentImageViewer();
        Trace.e(Trace.Tag.COMMON, "onImageReady() method-- mImageViewer :" + mImageViewer + "drawable" + bmpDraB);
        // A null drawable or a missing current page is ignored, so refreshImageViewer is a no-op
        // on the image when no blurred drawable is stored.
        if (mImageViewer != null && bmpDraB != null) {
            final PinchZoomView imageView = (PinchZoomView) mImageViewer.findViewById(R.id.pinch_zoom);
            imageView.setImageDrawable(bmpDraB);
        }
    }

    public MenuState getMenuState() {
        return mMenuState;
    }

    public void setMenuState(MenuState state) {
        mMenuState = state;
    }

    /**
     * Creates the DVFS manager on first use, sets its target CPU frequency
     * and acquires it for the given duration.
     */
    public void acquireDVFS(int duration) {
        if (mDvfsManager == null) {
            mDvfsManager = DvfsManagerWrapper.create(getActivity().getApplicationContext());
            supportedCPUFreqTable = mDvfsManager.getSupportedFrequency();

            if (supportedCPUFreqTable != null) {
                targetCPUFreq = mDvfsManager.getApproximateFrequency(targetCPUFreq);

                mDvfsManager.setDvfsValue(targetCPUFreq);

                Trace.d(TAG, "supportedCPUFreqTable is : " + targetCPUFreq);
            } else {
                Trace.d(TAG, "supportedCPUFreqTable is null");
            }
        }

        if (mDvfsManager != null) {
            mDvfsManager.acquire(duration);
            Trace.d(TAG, "mDvfsManager.acquire : " + duration);
        }
    }


    /**
     * Sets whether the group cursor may be changed.
     *
     * @param groupCursorChangeable
     */
    public void setGroupCursorChangeable(boolean groupCursorChangeable) {
        this.mGroupCursorChangeable = groupCursorChangeable;
    }


    private void refreshImageViewer() {
        setImageViewerBackgroundColor(R.color.image_viewer_bg_color_after_tap);
        // Shows the stored blurred drawable, which is shared statically across instances, after
        // switching to the after-tap background.
        onImageReady(mCurrentDrawableBlurredStored);
    }

    private boolean is360Media(DatabaseMedia databaseMedia) {

        // Paths under this internal storage prefix are never treated as 360 media, even if another
        // test below would match, so this check must stay first.
        if (databaseMedia.getOriginalPath().startsWith("/data/media/")) {
            return false;
        }
        boolean is360Media = false;
        boolean isPresent360Directory = databaseMedia.getOriginalPath().contains("DCIM/Gear 360/");
        int recordingType = databaseMedia.getRecordingType();

        int sefType = databaseMedia.getSefFileType();
        // A path containing an http scheme marks a file still referenced from the camera rather
        // than stored on the phone.
        boolean isDownloadedFrom360Device = databaseMedia.getOriginalPath().contains("http://");
        // Any single test is enough to mark the item as 360 media. The SEF type and recording type
        // values are matched exactly as listed, and the video file type is compared from the
        // constant side, so a null type gives false instead of throwing.
        if (isDownloadedFrom360Device || isPresent360Directory ||
                7 == recordingType ||
                SefWrapper.DataType.JPEG_360_2D_INFO == sefType || 2688 == sefType || 2832 == sefType || 2704 == sefType || 2672 == sefType || 2656 == sefType ||
                SEF_FILE_TYPE_GEAR_360_Video.equals(databaseMedia.getVideoFileType())) {
            is360Media = true;
        }
        return is360Media;
    }

	/**
	 * Holds the arguments for one ContentResolver.query call.
	 */
	public static final class QueryInfo {
		public Uri mUri = null;
		public String[] mProjection = null;
		public String mSelection = null;
		public String[] mSelectionArgs = null;
		public String mOrderBy = null;

		/**
		 * Arrays are stored as passed, not copied, so later changes by the caller show through
		 * this object.
		 */
		public QueryInfo(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrderBy) {
			mUri = uri;
			mProjection = projection;
			mSelection = selection;
			mSelectionArgs = selectionArgs;
			mOrderBy = sortOrderBy;
		}
	}

    /**
     * Base media Type
     */
	public enum MediaType {
		NONE, IMAGE, VIDEO, BOTH
	}

	private void setListViewContent(Cursor aCursor) {

		Trace.d(TAG, "setListViewContent - aCursor : " + aCursor);

		if (aCursor == null) {
			return;
		}

		int index = 0;
		boolean isAlreadyLoaded = false;

		// items of this tab, reused when they were already loaded
		SparseArray<InternalItem> itemSparseArray = null;

		// the last media read, handed on to the list view
		DatabaseMedia lastShotMedia = null;

		if (mIsGearTab) 
		{
			itemSparseArray	= RootActivityFinder.getInstance().getItemsForGear();
			if(itemSparseArray != null)
			{
				isAlreadyLoaded = true;
			}
			else
			{
				itemSparseArray = new SparseArray<>();
			}
		}
		else
		{
			itemSparseArray	= RootActivityFinder.getInstance().getItemsForPhone();
			if(itemSparseArray != null)
			{
				isAlreadyLoaded = true;
			}
			else
			{
				itemSparseArray = new SparseArray<>();
			}

		}

		Trace.d(TAG, "mIsGearTab: " + mIsGearTab + "   isAlreadyLoaded: " + isAlreadyLoaded);

		// Items are built only when this tab has nothing cached. A cached array is handed to the
		// list view without looking at the cursor again.
		if (isAlreadyLoaded == false) {
			// the total number of groups in this query
			int groupsNumber = aCursor.getCount();

			// move to the first group
			aCursor.moveToFirst();

			int itemsNumber = 0;

			Date date = new Date();
			Calendar cal = Calendar.getInstance();

			for (int currentGroup = 0; currentGroup < groupsNumber; ++currentGroup) {
				// the query details for the current group
				QueryInfo subQueryInfo = getQuery().getChildQueryInfo(aCursor);
				// query the media of the current group
				Cursor cursor = getActivity().getContentResolver().query(subQueryInfo.mUri, subQueryInfo.mProjection, subQueryInfo.mSelection, subQueryInfo.mSelectionArgs,
						subQueryInfo.mOrderBy);

				if (cursor != null) {
					int maxItems = cursor.getCount();

					cursor.moveToFirst();

					int itemsSubset = 0;
					for (int loop = 0; loop < maxItems; ++loop) {
						DatabaseMedia media = new DatabaseMedia(getActivity(), cursor);
						// Set before the 360 test, so this is the last row read of the last
						// non-empty group, even when that row is skipped below.
						lastShotMedia = media;

						if (is360Media(media)) 
						{
							// decode the group ID according to the type
							Integer groupID = 0;
							StringBuilder mSubgroupValue = new StringBuilder();
							Integer subgroupID = 1;

							// decode the location of the media group
							String groupLocation = media.getSymbolicAddress();
							String mGroupValue = groupLocation;

							// With a non-empty address the group value becomes the fourth "|"
							// field (the sub-locality), or "" when that field is missing or the
							// literal "null". With a null or empty address the raw value is kept
							// as it is.
							if ((groupLocation != null) && (groupLocation.equals("") == false)) 
							{

								String[] locationParts = groupLocation.split("\\|");

								Trace.d(TAG,"==>loc GroupAdressesAsyncTask address : " + groupLocation);

								if (locationParts != null && locationParts.length > 3) {
									String subLocality = locationParts[3];

									if((subLocality!=null) && (subLocality.equals("null")==false))
									{
										mSubgroupValue.append(subLocality);
									}
								}

								mGroupValue = mSubgroupValue.toString();
							}

							// Type 1 is used for media type 1. Everything else defaults to 2 and
							// becomes 3 for a remote path that Utils does not treat as
							// single-lens, or for a local file exactly twice as wide as high, such
							// as 3840x1920.
							int thumbnailType = 2;
							int mediaType = media.getMediaType();
							if (mediaType == 1) {
								thumbnailType = 1;
							} else {
								Trace.d(TAG, "media.getWidth(): " + media.getWidth() + " " + "media.getHeight() " + media.getHeight());

								DatabaseMedia newMedia = media;

								if (media.getOriginalPath().contains("http://")) {

									if (!Utils.checkSingleLenseGearTab(newMedia)) {
										thumbnailType = 3;
									} else {
										thumbnailType = 2;
									}

								} else {
									if (media.getWidth() == (2 * media.getHeight())) thumbnailType = 3;
								}


							}

							InternalItem item = new InternalItem(
									thumbnailType,
									0,
									false,
									mGroupValue,
									media.getDateTaken(),
									makeReadableDuration(media.getVideoDuration()),
									media.getViewerPath(),
									media.getObjectId(),
									false,
									media.getTitle(),
									media.getMediaSize(),
									"" + media.getHeight(),
									"" + media.getWidth(),
									"" + media.getOrientation(),
									media.getOriginalPath(),
									media.getResolution(),
									"" + media.getVideoCodec(),
									"" + media.getAudioChannel(),
									"" + media.getLatitude(),
									media.getLongitude(),
									"" + media.getCameraMaker(),
									"" + media.getCameraModel(),
									"" + media.getWhiteBalance(), media);

							long date_taken = media.getDateTaken();

							date.setTime(date_taken);
							cal.setTime(date);

							item.parseDate(cal);

							// Keys run on across groups with no gaps, because only 360 media are
							// counted. For example, a first group of three media with two 360 ones
							// fills keys 0 and 1, and the next group starts at key 2.
							itemSparseArray.put(itemsNumber + itemsSubset, item);
							itemsSubset++;

							// Both branches advance the cursor, so each row is read once.
							cursor.moveToNext();

							Trace.v("SGI2", "Add item: " + media.getViewerPath() + ", index: " + (itemsNumber + loop) + ", Date: " + date_taken + ", str: " + date + ", Location: " + mGroupValue);
						}
						else
						{
							cursor.moveToNext();
						}

					}
					itemsNumber += itemsSubset;
					cursor.close();
				}

				aCursor.moveToNext();
			}

			Trace.v("SGI2", "items loaded: " + itemsNumber);

			// Only a non-empty result is cached, so an empty query is run again on the next call.
			if(itemSparseArray != null && itemSparseArray.size()>0)
			{
				if (mIsGearTab) {
					Trace.d(TAG, "Setting gallery items for Gear: " + itemsNumber + " items.");
					RootActivityFinder.getInstance().setItemsForGear(itemSparseArray);
				} else {
					Trace.d(TAG, "Setting gallery items for Phone: " + itemsNumber + " items.");
					RootActivityFinder.getInstance().setItemsForPhone(itemSparseArray);
					
				}
			}


		}

		//Set list view content
		{
			AppGalleryActivity activity = AppGalleryActivity.getInstance();

			// Returning here skips resetting mIsQuerying and registering the listeners, but the
			// items built above stay cached.
			if (activity == null) {
				Trace.d(TAG, "AppGalleryActivity was destroyed before, ignore listview content updating");
				return;
			}

			if(itemSparseArray != null && itemSparseArray.size()>0)
			{
				ListViewControl.ScrollMode scrollMode = ListViewControl.ScrollMode.TO_ITEM;
				index = mListViewDecor.getFirstVisibleItemIndex();

				// Check whether first row is showing the header
				if (DataModel.isHeader(mListViewDecor.getFirstVisibleRowVisualValue())) {
					scrollMode = ListViewControl.ScrollMode.TO_HEADER;
				}

				Trace.d(TAG, "before setData - firstVisibleItemIndex = " + index + ", scrollMode = " + scrollMode);

				// set data and initialise the list view
				mListViewDecor.setData(itemSparseArray, mImageLoaderThumbnail, lastShotMedia, false);
				mListViewDecor.setItemClickListener(this);
				mListViewDecor.setSelectionModeListener(this);
				mListViewDecor.setSelectionChangeListener(this);
				mListViewDecor.setSelectionLimit(mMaxSelectionItem);


				if (index >= 0) {
					mListViewDecor.scrollTo(index, scrollMode);
					Trace.d(TAG, "after scroll - firstVisibleItemIndex = " + mListViewDecor.getFirstVisibleItemIndex());
				}

			}
			else
			{
				// An empty result clears the list by deleting every index it currently holds.
				ArrayList<Integer> deletedItemIndexList = new ArrayList<>();
				int listSize = mListViewDecor.getItemsCount();
				for (int i = 0; i < listSize; i++) {
					deletedItemIndexList.add(i);
				}

				if (deletedItemIndexList.size() > 0) {
					mListViewDecor.deleteItems(deletedItemIndexList, false);
				}
			}
			mIsQuerying = false;
			requeryForGroup();

		}


		mListViewDecor.setSelectionModeItemClickListener(new SelectionModeItemClickListener() {

			@Override
			public void onItemClicked(int position) {

				Trace.d(TAG, "Expand icon press...." + position);

				isExpandImageViewPress = true;
				mIsItemClicked = true;
				mIsLastShotURL = false;
				mItemClickedPosition = position;
				mPositionFirst=true;
				mOnItemClickPressed = true;
				mLayoutFakeWindow.setVisibility(View.VISIBLE);
				setState(State.IMAGE_VIEWER, position);
				if(mStateChangeCallback!=null)
					mStateChangeCallback.onSetPhoneQueried(false);

				setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);


				Trace.d(TAG, "on item () - " + position);
				final InternalItem mCurrentInternalItem = mListViewDecor.getItem(position);

				// The decode runs on its own thread, and the activity is looked up again there
				// because it may be gone by the time the thread runs.
				if (mCurrentInternalItem != null && AppGalleryActivity.getTab() == Tab.TAB_PHONE) {
					new  Thread(new Runnable() {
						public void run() {
							Trace.d("alexFilePath:", "path :: " + mCurrentInternalItem.getMediaPath());
							if (AppGalleryActivity.getInstance() != null)
								AppGalleryActivity.getInstance().decodeBitmapFortexture(mCurrentInternalItem.getMediaPath());
						}
					}).start();

				}
			}
		});


	}

	/**
	 * Turns a duration in milliseconds, given as text, into h:mm:ss. For example "3725000" gives
	 * 3725 s, so h=1, m=2, s=5 and "1:02:05". Anything under one second, including zero or
	 * negative values, is shown as "0:00:01". A null or non-integer input returns null.
	 */
	public String makeReadableDuration(String duration) {
		Trace.d("duration = " + duration);
		if (duration == null)
		{
			Trace.e("Error. duration is null. ");
			return null;
		}

		int intDuration = 0;
		try
		{
			intDuration = Integer.valueOf(duration);
		}
		catch (NumberFormatException e)
		{
			Trace.e(e);
			return null;
		}

		intDuration = intDuration / 1000;
		if (intDuration <= 0)
			intDuration = 1;
		int h =  intDuration / 3600;
		int m = (intDuration - h * 3600) / 60;
		int s = intDuration % 60;
		return String.format(Locale.ENGLISH, "%1$d:%2$02d:%3$02d", h, m, s);
	}

	public void setOnQueryCompletedListener(OnQueryCompletedListener listener) {
		onQueryCompletedListener = listener;
	}

	/**
	 * Runs at most one stabilise task at a time. A finished or cancelled task is replaced by a new
	 * one.
	 */
	public void stabilize(String inputPath, String outpath) {

		Trace.d(TAG, "Call stabilize");

		// a running, not cancelled task is left alone
		if (mVDISAsyncTask != null && mVDISAsyncTask.getStatus() == AsyncTask.Status.RUNNING && !mVDISAsyncTask.isCancelled()) {
			return;
		}
		mVDISAsyncTask = new DoVDISAsyncTask(inputPath, outpath);
		mVDISAsyncTask.execute(inputPath, outpath);
	}


	public void openStabiliseVideoViewer() {
		Trace.d(TAG, "Stabilise file path: " + mStabiliseFilePath);
		if (mStabiliseFilePath != null) {
			//get current image index
			int curIndex = getImageViewerPosition(mStabiliseFilePath);// to stablise position
			Trace.d(TAG, "Stabilise file position: " + curIndex);
			getPager().setCurrentItem(curIndex, false);
			// Called directly so the selection handling runs even when the pager does not report
			// the change. Clearing the path afterwards makes the viewer open once per stabilised
			// file.
			mPageChangeListener.onPageSelected(curIndex);
			mStabiliseFilePath = null;
		}
	}

	public void setIsCopied(boolean value) {
		mIsCopied = value;
	}

	public boolean getIsCopied() {
		return mIsCopied;
	}

	/**
	 * A name without an extension takes it from the source path, and "srw" is saved as "jpg".
	 * Camera downloads are renamed by PUtils.renameFile using dateTaken.
	 */
	private String getDownloadFileName(String name, String path, long dateTaken, boolean isDownloadedFromCamera) {
		Trace.d(TAG, "start getDownloadFileName(): " + path + ", isDownloadedFromCamera: " + isDownloadedFromCamera);
		if (!name.contains(".")) {
			String extension = PUtils.getExtention(path.toLowerCase(Locale.ENGLISH));
			if (extension != null && extension.length() > 0) {
				if (extension.equals("srw")) {
					extension = "jpg";
				}
				name = name + "." + extension;
			}
		}

		File dirToSave = new File(PUtils.getDefaultStorage());

		Trace.d(TAG, "Is directory exist: " + dirToSave.exists());
		// A failed mkdirs is only logged, and the path is still returned.
		if (!dirToSave.isDirectory()) {
			boolean createSuccess = dirToSave.mkdirs();
			if (createSuccess) {
				Trace.d(TAG, "Directory created");
			} else {
				Trace.d(TAG, "Directory create failed");
			}
		}

		String downloadedFileUri;
		if (!isDownloadedFromCamera) {
			downloadedFileUri = PUtils.getDefaultStorage() + "/" + name;
		} else {
			downloadedFileUri = PUtils.getDefaultStorage() + "/" + PUtils.renameFile(PUtils.getDefaultStorage(), name, dateTaken);
		}
		Trace.d(TAG, "downloaded file uri: " + downloadedFileUri);
		return downloadedFileUri;
	}


	private String getDownloadFileNameForSDcard(String name, String path, long dateTaken, boolean isDownloadedFromCamera) {
		Trace.d(TAG, "start getDownloadFileNameForSDcard(): " + path + ", isDownloadedFromCamera: " + isDownloadedFromCamera);

		if (!name.contains(".")) {
			String extension = PUtils.getExtention(path.toLowerCase(Locale.ENGLISH));

			if (extension != null && extension.length() > 0) {
				if (extension.equals("srw")) {
					extension = "jpg";
				}
				name = name + "." + extension;
			}
		}
		String downloadedFileUri;
		File dirToSave;
		Context applicationContext;


		// Prefers the gallery activity's context while it exists and falls back to this fragment's
		// activity otherwise.
		if (AppGalleryActivity.getInstance() != null) {
			applicationContext = AppGalleryActivity.getInstance().mContext;
		} else {
			applicationContext = getActivity().getApplicationContext();
		}

		dirToSave = new File(SDCardUtils.getExternalSDStoragePath(applicationContext) + "/DCIM/Gear 360");

		Trace.d(TAG, "Is directory exist: " + dirToSave.exists());
		if (!dirToSave.isDirectory()) {
			boolean createSuccess = dirToSave.mkdirs();
			if (createSuccess) {
				Trace.d(TAG, "Directory created");
			} else {
				Trace.d(TAG, "Directory create failed");
			}
		}
		if (!isDownloadedFromCamera) {
			downloadedFileUri = SDCardUtils.getExternalSDStoragePath(applicationContext) + "/DCIM/Gear 360/" + name;
		} else {
			String tempPath = null;
			tempPath = SDCardUtils.getExternalSDStoragePath(applicationContext) + "/DCIM/Gear 360";

			downloadedFileUri = tempPath + "/" + PUtils.renameFile(tempPath, name, dateTaken);
		}
		Trace.d(TAG, "downloaded file uri: " + downloadedFileUri);
		return downloadedFileUri;
	}



	/**
	 * Broadcasts the changed path so the phone tab gallery can refresh.
	 */
	public void updateMedia(String filePath) {
		Intent intent = new Intent("ml_file_receive_phone_tab_update_gellery");
		intent.putExtra("updated_file_name", filePath);
		getActivity().sendBroadcast(intent);
	}

	public MediaType getSelectedMediaType() {
		boolean hasImage = false;
		boolean hasVideo = false;
		try {
			if ((mListViewDecor != null)) {
				if (mState == State.MULTI_SELECT) {
					if (mListViewDecor.getItemsCount() == mMaxSelectionItem) {
						ArrayList<Integer> selectedItem = mListViewDecor.getSelectedItems();
						InternalItem tempItem = null;
						DatabaseMedia databaseMedia = null;

						// When the list holds exactly mMaxSelectionItem items, only the media of
						// the last selected item that resolves decides the result. This branch
						// never yields BOTH.
						for (int i = 0; i < selectedItem.size(); i++) {
							tempItem = mListViewDecor.getItem(selectedItem.get(i));
							if (tempItem != null)
								databaseMedia = tempItem.getmMedia();
							else
								continue;
						}

						if (databaseMedia == null) {
							hasImage = false;
							hasVideo = false;
						} else if (databaseMedia.getMediaType() == 3) {
							hasVideo = true;
						} else {
							hasImage = true;
						}
					} else {
						ArrayList<Integer> selectedItem = mListViewDecor.getSelectedItems();
						InternalItem tempAllenoItem = null;
						DatabaseMedia allenobase = null;

						for (int i = 0; i < selectedItem.size(); i++) {
							tempAllenoItem = mListViewDecor.getItem(selectedItem.get(i));
							if (tempAllenoItem != null) {
								allenobase = tempAllenoItem.getmMedia();
								// Media type 3 counts as video and every other type counts as
								// image.
								if (allenobase.getMediaType() == 3) {
									hasVideo = true;
								} else {
									hasImage = true;
								}
							}
						}

						if (hasImage && hasVideo) {
							return MediaType.BOTH;
						}
					}
				} else if (mState == State.IMAGE_VIEWER) {
					try {
						DatabaseMedia media = mGalleryPager.getCurrentImageViewer().getMedia();
						if (media != null) {
							if (media.getMediaType() == 3) {
								hasVideo = true;
							} else {
								hasImage = true;
							}
						}
					} catch (Exception e) {
						Trace.e(e);
					}
				}
			}
		} catch (Exception e) {
			Trace.d(TAG, "Exception in getSelectedMediaType method");
			Trace.e(e);
		}

		if (hasImage && hasVideo) {
			return MediaType.BOTH;
		}
		else if (hasImage) {
			return MediaType.IMAGE;
		} else if (hasVideo) {
			return MediaType.VIDEO;
		}

		return MediaType.NONE;
	}

	/**
	 * Appends "(1)" to the base name until no file with that path exists. For example "/d/pic.jpg"
	 * becomes "/d/pic(1).jpg", then "/d/pic(1)(1).jpg". A path ending in "/" returns null. The
	 * base name stops at the first dot, so "a.b.jpg" uses "a".
	 */
	public String getRenamedFilePath(String filePath) {
		int index = filePath.lastIndexOf("/");
		if (index == filePath.length() - 1) {
			Trace.e("File path is wrong: " + filePath);
			return null;
		}
		String fileName = filePath.substring(index + 1).split("\\.")[0];
		String originalFileName = fileName;
		String renamedFilePath = null;
		do {
			fileName += "(1)";
			renamedFilePath = filePath.replace(originalFileName, fileName);
		} while (new File(renamedFilePath).exists());

		Trace.d(TAG, "Filepath: " + filePath + " -> New file path: " + renamedFilePath);

		return renamedFilePath;
	}

	/**
	 * Same search as getRenamedFilePath, but returns only the new base name without extension,
	 * such as "pic(1)".
	 */
	public String getRenamedFileName(String filePath) {
		int index = filePath.lastIndexOf("/");
		if (index == filePath.length() - 1) {
			Trace.e("File path is wrong: " + filePath);
			return null;
		}
		String fileName = filePath.substring(index + 1).split("\\.")[0];
		String originalFileName = fileName;
		String renamedFilePath = null;
		do {
			fileName += "(1)";
			renamedFilePath = filePath.replace(originalFileName, fileName);
		} while (new File(renamedFilePath).exists());

		Trace.d(TAG, "Filepath: " + filePath + " -> New file path: " + renamedFilePath);

		return fileName;
	}

	@Override
	public void onAttach(Activity activity) {
 		mStateChangeCallback = (GalleryStateChangeCallback) activity;
		super.onAttach(activity);
	}

    /**
     * Each scale event steps the column count regardless of pinch direction.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        /**
         * Each scale callback advances the column count by one and wraps after 7, so it stays
         * within 3..7 (5 -> 6, 7 -> 3). One pinch can produce several callbacks and so several
         * steps.
         */
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Cycle the column count from 3 up to 7
            mAdapter.mColumnNum++;
            if (mAdapter.mColumnNum == 8) {
                mAdapter.mColumnNum = 3;
            }
            Trace.d(TAG, "Refresh Gallery");
            mAdapter.notifyDataSetChanged(true);

            return true;
        }
    }

    /**
     * The query handler must exist before queryForGroup runs, so a query set before onCreate is
     * issued only after the handler is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Trace.d(TAG, "onCreate()");
        mMdnieManagerWrapper = MdnieManagerWrapper.create(getActivity());
        mConfigurationManager = SRVFConfigurationManager.getInstance(getActivity()); // init.
        mAsyncQueryHandler = new QueryHandler(this, getActivity().getContentResolver());
        if (mQuery != null) {
            queryForGroup();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Trace.d(TAG, "onCreateView()");
        View v = inflater.inflate(R.layout.gallery_fragment, container, false);

        // Touches the children do not handle stop at the root instead of reaching views behind the
        // fragment.
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consume all touches on the fragment's root view
                return true;
            }
        });

        mSGView = (SGView) v.findViewById(R.id.expandable_list_view);
        mSGView.setBackgroundColor(Color.WHITE);
        // Surface callbacks are requested on the render thread. The GLES20 call in onRenderEnd
        // depends on running where the GL context is current.
        mSGView.getSurface().setForceInvokeFromRenderThread(true);
        // Direct buffer sized for one pixel: 1 x 1 pixel x 4 channels (RGBA) x 1 byte
        // (GL_UNSIGNED_BYTE) = 4 bytes.
        buf = ByteBuffer.allocateDirect(4);

        mSGView.getSurface().setRenderListener(new SGRenderListener() {
            @Override
            public void onRenderStart(SGRender render) {
            }

            @Override
            public void onRenderEnd(SGRender render) {
                SGVector2i currentSize = render.getDefaultFramebufferSize();
                if (mScreenSize.getX() != currentSize.getX() || mScreenSize.getY() != currentSize.getY()) {
                    GLES20.glReadPixels(0, 0, 1, 1, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buf);
                }
            }
        });

        mSGView.getSurface().setSizeChangeListener(new SGSurfaceSizeChangeListener() {
            @Override
            public void onResize(SGVector2f size) {

                // A delay of 0 applies the new surface size to the list without waiting.
                if (mListViewDecor != null) {
                    resizeListViewDecorWithDelay(mListViewDecor, size, 0);
                }
            }
        });

        mSGView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                Trace.v("hasFocus = " + hasFocus);
                if (!hasFocus) {
                    mListViewDecor.clearViewFocus();
                } else {
                    mListViewDecor.setFocus();
                }
            }
        });
        initListView();
        llEmptyView = (LinearLayout) v.findViewById(R.id.llEmptyView);

        no_item_layout = (LinearLayout) v.findViewById(R.id.no_item_layout);
        no_item_layout.setOnTouchListener(new OnSwipeTouchListener(getActivity()));
        scaleGestureDetector = new ScaleGestureDetector(getActivity(), new ScaleListener());

        noItemAnimator = (PathLineAnimationView) v.findViewById(R.id.no_item_viewer);
        noItemText = v.findViewById(R.id.no_item_text);
        noItemTextDescription = v.findViewById(R.id.no_item_text_description);
        noItemTextDescriptionChange = (TextView) v.findViewById(R.id.no_item_text_description);
        fakeText = (TextView) v.findViewById(R.id.fakeText);
        mLayoutFakeWindow = (LinearLayout) v.findViewById(R.id.fake_window);

        mGalleryPager = (GalleryPager) v.findViewById(R.id.view_pager);

        mPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                Trace.d(TAG, "mgk" + " onPageSelected Position : " + position + " mGalleryPager.getCurrentItem(): "
                        + mGalleryPager.getCurrentItem());

                if (mIsItemClicked) {
                    mIsItemClicked = false;
                }
                try {
                    final AppGalleryActivity appGalleryInstance = AppGalleryActivity.getInstance();
                    if (appGalleryInstance == null) {
                        return;
                    }
                    final InternalItem internalItem = mListViewDecor.getItem(position);
                    if (internalItem == null) {
                        return;
                    }
                    final DatabaseMedia databaseMedia = internalItem.getmMedia();
                    Trace.d(TAG, "mgk" + " onPageSelected databaseMedia : " + databaseMedia);
                    if (databaseMedia == null) {
                        return;
                    }
                    BaseGalleryActivity.setMediaInformationSGI(internalItem);
                    appGalleryInstance.setMediaInformation(databaseMedia);

                    int showOrHideStabilizeButton = View.GONE;
                    if (AppGalleryActivity.getInstance() != null) {
                        showOrHideStabilizeButton = AppGalleryActivity.getInstance()
                                .getStabilizeButtonVisibility(databaseMedia);
                    }

                    if (mState != State.NORMAL) {
                        StatusBarUtil.showNavigationBar(appGalleryInstance.getAppGalleryActivity());

                        if (getActivity().getActionBar().isShowing()) {
                            BaseGalleryActivity.disableShowHideAnimation(getActivity().getActionBar());
                            getActivity().getActionBar().hide();
                            Trace.d(TAG, "getActionBar().hide() in onPageSelected()");
                        }
                    }

                    // On the phone tab the file is probed off the UI thread. A setDataSource
                    // result of 1 is taken as video; any other result has its path decoded as a
                    // texture.
                    if (AppGalleryActivity.getTab() == Tab.TAB_PHONE && !mOnItemClickPressed) {
                        Thread extractor = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Trace.d(TAG, "path : " + internalItem.getMediaPath());
                                CustomM360Extractor extractor = new CustomM360Extractor();

                                boolean isvideo = (extractor.setDataSource(internalItem.getMediaPath()) == 1);
                                if (isvideo) {
                                    appGalleryInstance.mPhoneTabNonStichedImage = true;
                                } else {
                                    appGalleryInstance.mPhoneTabNonStichedImage = false;
                                    if (appGalleryInstance != null) {
                                        appGalleryInstance.decodeBitmapFortexture(internalItem.getMediaPath());
                                    }
                                }
                            }
                        });
                        extractor.start();
                    }

                    mOnItemClickPressed = false;

                    // The branches below differ only in which of the four visibility slots are
                    // shown. A corrupted file shows only the second slot and returns before
                    // showTopPanel.
                    if (AppGalleryActivity.getTab() == Tab.TAB_PHONE && !appGalleryInstance.MISCOMEFROMMEDIAAPLAYER
                            && appGalleryInstance.isCurrentSelectedFileCorrupted()) {
                        mStateChangeCallback.showBottomPanel(databaseMedia, View.GONE, View.VISIBLE, View.GONE, View.GONE, showOrHideStabilizeButton);
                        Trace.d(TAG, "mgk" + " onPageSelected CurrentSelectedFileCorrupted");
                        return;
                    } else if (databaseMedia.isLoaded() && AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM && !appGalleryInstance.MISCOMEFROMMEDIAAPLAYER
                            && appGalleryInstance.isCurrentSelectedFileCorrupted()) {
                        mStateChangeCallback.showBottomPanel(databaseMedia, View.GONE, View.VISIBLE, View.GONE, View.GONE, showOrHideStabilizeButton);
                        Trace.d(TAG, "mgk" + " onPageSelected CurrentSelectedFileCorrupted");
                        return;
                    }else if (AppGalleryActivity.getTab() == Tab.TAB_PHONE) {
                        mStateChangeCallback.showBottomPanel(databaseMedia, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE, showOrHideStabilizeButton);
                        Trace.d(TAG, "mgk" + " onPageSelected TAB_PHONE");

                    } else {
                        // On the gear tab, unloaded media at pager item 0 changes the bottom panel
                        // only if the file is corrupted; otherwise the panel is left as it was.
                        if (!databaseMedia.isLoaded() && getGalleryPagerCurrentItem() == 0) {
                            if (appGalleryInstance.isCurrentSelectedFileCorrupted()) {
                                mStateChangeCallback.showBottomPanel(databaseMedia, View.GONE, View.VISIBLE, View.GONE, View.GONE, showOrHideStabilizeButton);
                                Trace.d(TAG, "mgk" + " CurrentSelectedFileCorrupted");
                            }

                        } else {

                            Trace.d(TAG, "current item : " + getGalleryPagerCurrentItem());
                            if (!databaseMedia.isLoaded()) {
                                Trace.d(TAG, "databaseMedia is not loaded!");
                                mStateChangeCallback.showBottomPanel(databaseMedia, View.GONE, View.VISIBLE, View.GONE, View.GONE, showOrHideStabilizeButton);
                            } else {
                                Trace.d(TAG, "databaseMedia is loaded!");
                                // Loaded, not downloaded and not corrupted is the only case that
                                // also shows the fourth slot.
                                if (!databaseMedia.isDownloaded() && !appGalleryInstance.isCurrentSelectedFileCorrupted()) {
                                    Trace.d(TAG, "databaseMedia is not downloaded!");
                                    mStateChangeCallback.showBottomPanel(databaseMedia, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE, showOrHideStabilizeButton);
                                } else {
                                    Trace.d(TAG, "databaseMedia is downloaded or CurrentSelectedFileCorrupted!");
                                    mStateChangeCallback.showBottomPanel(databaseMedia, View.GONE, View.VISIBLE, View.GONE, View.GONE, showOrHideStabilizeButton);
                                }
                            }
                        }

                    }
                    mStateChangeCallback.showTopPanel();

                    // This flag is consumed on the first page selection after being set.
                    if (appGalleryInstance.MISCOMEFROMMEDIAAPLAYER) {
                        appGalleryInstance.MISCOMEFROMMEDIAAPLAYER = false;
                    }

                    // Only position 1 consumes the quick-view flag. Its data set is refreshed when
                    // the media is neither downloaded nor corrupted.
                    if (position == 1) {
                        if (appGalleryInstance.isFromQuickViewRVF && !databaseMedia.isDownloaded()
                                && !appGalleryInstance.isCurrentSelectedFileCorrupted()) {
                            Trace.d(TAG, "call notifyDataSetChanged");
                            mGalleryPagerAdapter.notifyDataSetChanged();
                        }

                        appGalleryInstance.isFromQuickViewRVF = false;
                        if (!appGalleryInstance.isPanelVisibility()) {
                            setImageViewerBackgroundColor(R.color.image_viewer_bg_color_after_tap);
                        }
                    }
                } catch (Exception e) {
                    Trace.e(e);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Trace.d(TAG,
                        "==> onPageScrolled ..." + "position: " + position + " positionOffset: " + positionOffset
                                + " positionOffsetPixels: " + positionOffsetPixels + "mPositionFirst :" + mPositionFirst);
                // Handles a pending first-position selection that arrives through scrolling rather
                // than onPageSelected.
                if (mPositionFirst) {
                    mPositionFirst = false;
                    this.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Trace.d(TAG, "==> onPageScrollStateChanged ..." + "position: " + state);
                if (mImageViewerBackGroundColor != -1) {
                    setImageViewerBackgroundColor(mImageViewerBackGroundColor);
                }

            }
        };

        mGalleryPager.setOnPageChangeListener(mPageChangeListener);

        return v;
    }

    private void initListView() {
        Trace.v("initListView");
        // The orientation from the current configuration is passed at construction.
        mListViewDecor = new ListViewControl(mSGView, 1,
                mSGView.getContext().getResources().getConfiguration().orientation);
        mListViewDecor.setEndListListener(new EndListListener() {
            @Override
            public void onEndList() {
                if (mEndListListener != null)
                    mEndListListener.onEndList();
            }
        });
        // A right-to-left swipe switches to the gear tab and a left-to-right swipe to the phone
        // tab; both report the gesture as handled.
        mListViewDecor.setTabSwitchListener(new OnTabSwitchListener() {
            @Override
            public boolean onRightToLeftSwitch() {
                changeToGearTab();
                return true;
            }

            @Override
            public boolean onLeftToRightSwitch() {
                changeToPhoneTab();
                return true;
            }
        });

        mSGView.getSurface().addWidget(mListViewDecor);

    }

    /**
     * The value passed to acquireDVFS is 10 * 1000 = 10000.
     */
    @Override
    public void onResume() {
        Trace.d(TAG, "onResume() : " + mGroupCursorChangeable + ", " + BaseGalleryActivity.mGearCursorChangeable);
        Trace.d(TAG, "shh onResume() : Acquire 0");
        acquireDVFS(10 * 1000);
        Trace.d(TAG, "shh onResume() : Acquire 1");
        // The phone instance is always marked cursor-changeable on resume. The gear instance is
        // marked only when the activity flag is set. That flag is then cleared, so
        // onGearFileEdited fires once per edit.
        if (TAG == Trace.Tag.COMMON_PHONE) {
            mGroupCursorChangeable = true;

        } else if (TAG == Trace.Tag.COMMON_GEAR) {
            if (BaseGalleryActivity.mGearCursorChangeable == true) {
                mGroupCursorChangeable = true;
                BaseGalleryActivity.mGearCursorChangeable = false;
                mStateChangeCallback.onGearFileEdited();
            }
        }

        if (getCheckAll()) {
            if (BaseGalleryActivity.getInstance() != null)
                BaseGalleryActivity.getInstance().enableCheckBoxDirect(getCheckAll());
        }

        // While the details dialog is open, the dimmed background and the stored blurred drawable
        // are applied again.
        if (isDetailsDialogAlive) {
            setImageViewerBackgroundColor(R.color.image_viewer_bg_color_after_tap);
            Trace.e(Trace.Tag.COMMON, "onResume() method GalleryFragment-- isDetailsDialogAlive :" + isDetailsDialogAlive );
            onImageReady(mCurrentDrawableBlurredStored);
        }

        if (mSGView != null) {
            mSGView.resume();
            isSGViewSuspended = false;
        }

        Trace.d(TAG, "onResume() : isCancelImageLoaderAsyncTasks " + isCancelImageLoaderAsyncTasks);
        // Thumbnails are reloaded only if the previous onPause cancelled loader tasks. The flag is
        // then cleared either way.
        if (mListViewDecor != null && isCancelImageLoaderAsyncTasks) {
            mListViewDecor.reloadThumbnails();
        }
        isCancelImageLoaderAsyncTasks = false;

        // super.onResume runs after this fragment's own state has been restored.
        super.onResume();
    }

    @Override
    public void onPause() {
        Trace.d(TAG, "onPause()");

        // Loading is unpaused before the cache is flushed.
        if (mImageLoaderThumbnail != null) {
            mImageLoaderThumbnail.setPauseLoad(false);
            mImageLoaderThumbnail.flushCache();
        }
        if (mImageLoaderViewer != null) {
            mImageLoaderViewer.setPauseLoad(false);
            mImageLoaderViewer.flushCache();
        }

        try {
            // Loader tasks are cancelled only when this instance's tag matches the current tab, so
            // the other tab's instance leaves the shared loaders alone. Any exception is logged,
            // and the SGView is still suspended below.
            if ((AppGalleryActivity.getTab() == Tab.TAB_PHONE && TAG == Trace.Tag.COMMON_PHONE)
                    || (AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM && TAG == Trace.Tag.COMMON_GEAR)) {
                isCancelImageLoaderAsyncTasks = mImageLoaderThumbnail.cancelAllImageLoaderAsyncTask();
                // mGroupCursorChangeable can only move from false to true here; a true value is
                // never cleared by cancellation.
                if (mGroupCursorChangeable == false) {
                    mGroupCursorChangeable = isCancelImageLoaderAsyncTasks;
                }
                Trace.d(TAG, "mImageLoaderThumbnail cancelAllImageLoaderAsyncTask()");
                mImageLoaderViewer.cancelAllImageLoaderAsyncTask();
                Trace.d(TAG, "mImageLoaderViewer cancelAllImageLoaderAsyncTask()");
            }
        } catch (Exception e) {
            Trace.d(TAG, "cancelAllImageLoaderAsyncTask() ex : " + e.getMessage());
        }

        if (mSGView != null) {
            mSGView.suspend();
            isSGViewSuspended = true;
        }

        Trace.d(TAG, "onPause() finish : " + mGroupCursorChangeable);
        super.onPause();

    }

    /**
     * Mirrors the SGView suspend and resume calls in onPause and onResume.
     */
    public boolean isSGViewSuspended() {
        return isSGViewSuspended;
    }

    /**
     * Uses the same tab check as onPause, but does not set isCancelImageLoaderAsyncTasks, so
     * onResume will not reload thumbnails because of this call.
     */
    public void stopImageLoaderThumbnail() {
        try {
            if ((AppGalleryActivity.getTab() == Tab.TAB_PHONE && TAG == Trace.Tag.COMMON_PHONE)
                    || (AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM && TAG == Trace.Tag.COMMON_GEAR)) {
                boolean retVal = mImageLoaderThumbnail.cancelAllImageLoaderAsyncTask();
                if (mGroupCursorChangeable == false) {
                    mGroupCursorChangeable = retVal;
                }
            }
            Trace.d(TAG, "mImageLoaderThumbnail stopImageLoaderThumbnail()");
        } catch (Exception e) {
            Trace.d(TAG, "cancelAllImageLoaderAsyncTask() ex : " + e.getMessage());
        }
    }

    /**
     * Cancels only viewer tasks and leaves mGroupCursorChangeable unchanged.
     */
    public void stopImageLoaderViewer() {
        try {
            if ((AppGalleryActivity.getTab() == Tab.TAB_PHONE && TAG == Trace.Tag.COMMON_PHONE)
                    || (AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM && TAG == Trace.Tag.COMMON_GEAR)) {
                mImageLoaderViewer.cancelAllImageLoaderAsyncTask();
            }
            Trace.d(TAG, "mImageLoaderThumbnail stopImageLoaderViewer()");
        } catch (Exception e) {
            Trace.d(TAG, "cancelAllImageLoaderAsyncTask() ex : " + e.getMessage());
        }
    }
	
	/**
	 * Teardown runs in reverse of setup. The observer is unregistered before the cursor is closed,
	 * and the adapters are detached before the views they feed are cleared.
	 */
	@Override
	public void onDestroyView()
	{
		Trace.d(TAG, "onDestroyView()");
		
		mStabiliseFilePath = null;

		Utils.unbindView(getView());

		if (mGroupCursor != null) {
			mGroupCursor.unregisterContentObserver(mContentObserver);
			mGroupCursor.close();
			mGroupCursor = null;
		}

		if (null != mAdapter) {
			mAdapter.changeCursor(null);
			mAdapter = null;
		}

		if (null != mGalleryPagerAdapter) {
			mGalleryPagerAdapter.clear();
			mGalleryPagerAdapter = null;
		}

		if (null != mGalleryPager) {
			mGalleryPager.removeAllViews();
			mGalleryPager = null;
		}

		// Both loaders are static, so nulling them here makes the next setDiskCacheDir() build
		// fresh ones with the paths it is given.
		if (mImageLoaderThumbnail != null) {
			mImageLoaderThumbnail.cancelAllImageLoaderAsyncTask();
			mImageLoaderThumbnail.clearMemoryCache();
			mImageLoaderThumbnail.closeCache();
			mImageLoaderThumbnail = null;
		}

		if (mImageLoaderViewer != null) {
			// The listener is dropped before cancelling, so no viewer callback reaches this view
			// while it is being destroyed.
			mImageLoaderViewer.setImageViewerListener(null);
			mImageLoaderViewer.cancelAllImageLoaderAsyncTask();
			mImageLoaderViewer.clearMemoryCache();
			mImageLoaderViewer.closeCache();
			mImageLoaderViewer = null;
		}

		// A dialog that is not showing keeps its reference.
		if ( null != mProgressDialog && mProgressDialog.isShowing() ) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}

		if ( null !=  mDeleteDialog && mDeleteDialog.isShowing() ) {
			mDeleteDialog.dismiss();
			mDeleteDialog = null;
		}

		Trace.d(TAG, "onDestroyView() finish");
		
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy()
	{
		Trace.d(TAG, "onDestroy()");
		// Only a task that is pending or running is cancelled; a finished task is left alone.
		if (mDBQueryAsyncTask != null && (mDBQueryAsyncTask.getStatus() == com.samsung.android.gear360manager.util.AsyncTask.Status.RUNNING 
				|| mDBQueryAsyncTask.getStatus() == com.samsung.android.gear360manager.util.AsyncTask.Status.PENDING)){
			mDBQueryAsyncTask.cancel(true);
		}
		copyTaskEndSafe();
		// Token 0 is the one queryForGroup() passes to startQuery(), so this drops any queued or
		// in-flight group query.
		mAsyncQueryHandler.removeMessages(0);
		mAsyncQueryHandler.cancelOperation(0);
		mAsyncQueryHandler = null;
		ActivityManager am = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);

		// If the app's package is missing from the recent task list, CMService is flagged as
		// force-closed before the list control is torn down.
		boolean isforceclose = isForceClose(am);

		Trace.d(TAG, "onDestroy(), isforceclose = "+isforceclose);

		if(isforceclose)
		{	 
			CMService.mIsForceClosed = true;
		}


		// The decor is removed from the SGView surface so the surface keeps no widget of a
		// destroyed fragment.
		mListViewDecor.onDestroy();
		mSGView.getSurface().removeWidget(mListViewDecor);
		mListViewDecor = null;

		Trace.d(TAG, "onDestroy() finish");
		super.onDestroy();
	}

	public boolean isAnyThumbnailDownloadRunning() 
	{
		Trace.d(TAG,"==> A : ML Shutter : Inside isAnyThumbnailDownloadRunning ...");
		
		// A null loader counts as not downloading, so this returns false after onDestroyView().
		if(mImageLoaderThumbnail != null && mImageLoaderThumbnail.isAnyThumbnailDownloadProcessRunning())
		{
			Trace.d(TAG,"==> A : ML Shutter : mImageLoaderThumbnail is running ...");	
			
			return true;
		}
		
		if(mImageLoaderViewer != null && mImageLoaderViewer.isAnyThumbnailDownloadProcessRunning())
		{
			Trace.d(TAG,"==> A : ML Shutter : mImageLoaderViewer is running ...");	
			
			return true;
		}
		
		Trace.d(TAG,"==> A : ML Shutter : Thumbnail Download is not Running ...");
		
		return false;
	}

	// The app counts as force-closed when it no longer appears in the recent task list
	private boolean isForceClose(ActivityManager am) {
		boolean isforcecloseFlag = false;


		if(am!=null)

		{
			// RECENT_WITH_EXCLUDED also lists tasks hidden from recents, so those still count as
			// alive. A null manager or list yields false.
			List<ActivityManager.RecentTaskInfo> taskInfoList = am.getRecentTasks(Integer.MAX_VALUE, ActivityManager.RECENT_WITH_EXCLUDED);
			if (taskInfoList != null) {

				boolean alive = false;
				for (int i = 0; i < taskInfoList.size(); i++) {
					if (taskInfoList.get(i).baseIntent.getComponent().getPackageName().equals("com.samsung.android.gear360manager"))
					{
						alive = true;
						break;
					}
				}

				if(alive == false)
				{
					isforcecloseFlag=true;
					Trace.d(CMConstants.TAG_NAME, "isForceClose, disappeared in recent task info...finish app.");	

				}
				else
				{
					Trace.d(CMConstants.TAG_NAME, "isForceClose, alive in recent task info.");		
				}

			}
		}

		return isforcecloseFlag;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) 
	{
		String scrollStateStr = "STATE_IDLE";
		
		switch (scrollState) {
			case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				scrollStateStr = "STATE_IDLE";
				break;
				
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				scrollStateStr = "STATE_TOUCH_SCROLL";
				break;
				
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				scrollStateStr = "STATE_FLING";
				break;
		}

		Trace.d(TAG, "shh onScrollStateChanged() : scrollState : " + scrollState + " (" + scrollStateStr + ")");

		Trace.d(TAG, "shh onScrollStateChanged() : Acquire 0");
		// A DVFS boost is requested on every scroll state change, fling included.
		acquireDVFS(10000);
		Trace.d(TAG, "shh onScrollStateChanged() : Acquire 1");

		// Loading is resumed on idle and touch scroll. A fling leaves the pause state as it was.
		if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
			mImageLoaderThumbnail.setPauseLoad(false);
		}
	}

	/**
	 * Sets cache directories
	 *
	 * @param path thumbnail cache directory
	 * @param pathFisheye viewer cache directory
	 */
	public void setDiskCacheDir(String path, String pathFisheye)
	{

		// Each loader is created only once. While one exists, a later call with a different path
		// keeps the old directory, and the viewer listener is attached only when the viewer loader
		// is created.
		if (mImageLoaderThumbnail == null) {
			mImageLoaderThumbnail = new ImageLoader(getActivity(), ImageLoader.ImageSize.SMALL, path);
		}

		if (mImageLoaderViewer == null) {
			mImageLoaderViewer = new ImageLoader(getActivity(), ImageLoader.ImageSize.LARGE, pathFisheye);
			mImageLoaderViewer.setImageViewerListener(mImageViewerListener);
		}
	}

	/**
	 * Removes the viewer cache entry with filepath as key. No date taken is at hand here, so the
	 * disk caches are looked up with date 0 and only an entry cached with that date is found.
	 *
	 * @param key
	 */
	private void CheckDirtyCache(String key)
	{
		if (mImageLoaderThumbnail != null && mImageLoaderThumbnail.hasSnapshotInDiskCache(key, 0)) {
			Trace.i(Trace.Tag.COMMON,"CheckDirtyCache remove Thumbnail Cache : " + key);
		}
		if (mImageLoaderViewer != null && mImageLoaderViewer.hasSnapshotInDiskCache(key, 0)) {
			Trace.i(Trace.Tag.COMMON, "CheckDirtyCache remove Viewer Cache : " + key);
			mImageLoaderViewer.removeCache(key, 0);
		}
	}

	public void checkDirtyMedia(DatabaseMedia media)
	{
		if (mImageLoaderThumbnail != null) {
			// Cache keys are the path with the object id appended, and the disk keys add the date
			// taken, so all three must match the key used when the entry was cached.
			mImageLoaderThumbnail.removeCache(media.getThumbnailPath() + media.getObjectId(), media.getDateTaken());
		}
		if (mImageLoaderViewer != null) {
			mImageLoaderViewer.removeCache(media.getViewerPath() + media.getObjectId(), media.getDateTaken());
		}
	}

	/**
	 * Sets query
	 *
	 * @param query
	 */
	public void setQuery(Query query)
	{
		Trace.d(TAG, "setQuery start");
		Trace.e(new Exception());
		Trace.d(TAG, "setQuery ==> query: " + query);
		Trace.d(TAG, "setQuery ==> mAsyncQueryHandler: " + mAsyncQueryHandler);
		// A null query is ignored and the previous query stays. Without a handler the query is
		// only stored, and no search runs yet.
		if (query == null)
			return;
		mQuery = query;
		if (mAsyncQueryHandler != null) {
			queryForGroup();
		}
		Trace.d(TAG, "setQuery end");
	}

	public Query getQuery()
	{
		return mQuery;
	}

	// Handles the back key:
	// a) IMAGE_VIEWER_SELECT goes back to MULTI_SELECT
	// b) any other non-NORMAL state cancels a running copy and goes back to NORMAL
	public boolean onKeyUp(int keycode, KeyEvent event)
	{
		Trace.d(TAG, "back last state change -----> " + getState());

		if (keycode == KeyEvent.KEYCODE_BACK)
		{
			if (mState == State.IMAGE_VIEWER_SELECT)
			{
				setState(State.MULTI_SELECT);
				return true;
			}
			else if (mState != State.NORMAL)
			{
				Trace.d(TAG, "back last state Not NORMAL, the changed state-----> " + getState());

				// Only a running copy is cancelled. Returning true consumes the back key, and
				// false in NORMAL leaves it to the activity.
				if (copyAsyncTask != null && copyAsyncTask.getStatus() == AsyncTask.Status.RUNNING)
				{
					copyAsyncTask.cancel(true);
				}
				setState(State.NORMAL);
				Trace.d("isInSelectionMode = " + mListViewDecor.isInSelectionMode());
				return true;
			}
		}

		return false;
	}

	public boolean dispatchGenericMotionEvent(MotionEvent event)
	{
		return mListViewDecor.dispatchGenericMotionEvent(event);
	}
	
	private void queryForGroup()
	{
		Trace.d(TAG, "queryForGroup()");
		QueryInfo qi = mQuery.getGroupQueryInfo();
		// The flag is set before startQuery() so it is already true when the result arrives.
		mIsQuerying = true;
		mAsyncQueryHandler.startQuery(0, null, qi.mUri, qi.mProjection, qi.mSelection, qi.mSelectionArgs, qi.mOrderBy);
	}

	/**
	 * Synchronized so that checking and clearing mGroupCursorChangeable happen as one step.
	 */
	public synchronized void requeryForGroup()
	{
		//---debug code---
		StackTraceElement[] ste = new Exception().getStackTrace();
		StringBuilder callerInfo = new StringBuilder();
		// ste[0] is this method and ste[1] is its direct caller, which is the frame logged.
		callerInfo.append(String.format(Locale.ENGLISH,
						"[%s ==> %s : %d]",
						ste[1].getFileName(),
						ste[1].getMethodName(),
						ste[1].getLineNumber()));
		Trace.d(TAG, "requeryForGroup (mGroupCursorChangeable : "+mGroupCursorChangeable+"), called from: " + callerInfo.toString());

		// Outside IMAGE_VIEWER, a refresh happens only once per change mark. Clearing the flag
		// makes repeated calls no-ops until it is set again.
		if (mGroupCursor != null && mGroupCursorChangeable)
		{
			Trace.d(TAG, "requeryForGroupCursor");
			if (mAdapter != null)
			{
				mAdapter.clearGroupAdessses();
			}

			if (mState != State.IMAGE_VIEWER)
			{
				if (mAdapter != null)
				{
					Trace.d(TAG, "Refresh Gallery");
					mAdapter.notifyDataSetChanged();
				}

				if (mGalleryPagerAdapter != null)
				{
					Trace.d(TAG, "Refresh ImageViewer. 2");
					mGalleryPagerAdapter.notifyDataSetChanged();
				}
			}

			getActivity().invalidateOptionsMenu();
			mGroupCursorChangeable = false;
		}
		// In IMAGE_VIEWER both adapters are refreshed on every call, whether or not the cursor was
		// marked changeable.
		if(mState == State.IMAGE_VIEWER) {
			if(mAdapter != null) {
				Trace.d(TAG, "Refresh Gallery");
				mAdapter.notifyDataSetChanged();
			}
			if(mGalleryPagerAdapter != null) {
				Trace.d(TAG, "Refresh ImageViewer. 3");
				mGalleryPagerAdapter.notifyDataSetChanged();
			}
		}
	}


    /**
     * Switches the gallery between list, multi-select and pager views. For IMAGE_VIEWER, args[0]
     * may carry the pager position as an Integer; any other type fails the cast below. Other
     * states ignore args.
     */
    public void setState(GalleryFragment.State tempState, Object... args) {
        mState = tempState;
        Trace.d(TAG, "aam==> setState : " + tempState);
        // Index 1 of a fresh stack trace is the direct caller of setState; it is used only to log
        // where the state change came from.
        StackTraceElement caller = new Exception().getStackTrace()[1];

        Trace.d(TAG, "setState, called from: " + String.format(
                        Locale.ENGLISH,
                        "[%s => %s : %d]",
                        caller.getFileName(),
                        caller.getMethodName(),
                        caller.getLineNumber())
        );

        if (mAdapter != null) {
            Trace.d(TAG, "aam==> mAdapter.getChildTotalCount() : " + mAdapter.getChildTotalCount());
        }
        int pos;
        switch (mState) {
            case NORMAL:

                isExpandImageViewPress = false;
                if (AppGalleryActivity.getInstance() != null) {
                    AppGalleryActivity.getInstance().setTabEnabled(true);
                    AppGalleryActivity.getInstance().setAllSelectCheckboxuncheck();
                }

                if (mMdnieManagerWrapper != null) {
                    Trace.d(TAG, "==> : mMdnieManager setting value 0 for ui mode setting ");
                    mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_UI);
                } else {
                    Trace.d(TAG, "==> : mMdnieManager : " + mMdnieManagerWrapper);
                }

                if (mListViewDecor != null) {
                    if (mListViewDecor.isInSelectionMode()) {
                        mListViewDecor.exitSelectionMode();
                    }
                }

                requeryForGroup();

                if (mImageLoaderViewer != null) {
                    mImageLoaderViewer.setPauseLoad(false);
                    mImageLoaderViewer.flushCache();
                }

                // Zoom is reset before the pager is hidden, so the viewer reopens at minimum
                // scale.
                if (mGalleryPager.getVisibility() == View.VISIBLE) {
                    ImageViewer imageViewer = mGalleryPager.getCurrentImageViewer();
                    if (imageViewer != null && !imageViewer.isScaleMin()) {
                        imageViewer.setScaleMin();
                    }

                    mGalleryPager.setVisibility(View.GONE);

                    if (mGalleryPager.getVisibility() == View.VISIBLE) {
                        mSGView.setVisibility(View.GONE);
                    } else {
                        mSGView.setVisibility(View.VISIBLE);
                    }
                }

                if (mAdapter != null)
                    mAdapter.setCheckable(false);


                // While a browse is running, the empty view, the list surface and the pager are
                // all hidden.
                if (AppGalleryActivity.getInstance() != null && AppGalleryActivity.getInstance().isDoBrowseRunning()) {
                    Trace.d(TAG, "aam==> IsDoBrowseRunning");
                    llEmptyView.setVisibility(View.GONE);
                    mSGView.setVisibility(View.GONE);
                    mGalleryPager.setVisibility(View.GONE);
                } else if (AppGalleryActivity.getInstance() != null && AppGalleryActivity.getInstance().mIsGearDBDeleteToSwitch) {
                    Trace.d(TAG, "aam==> mIsGearDBDeleteToSwitch mIsRVFLastActivity : " + AppGalleryActivity.getInstance().mIsGearDBDeleteToSwitch);
                } else if (isEmpty()) {
                    Trace.d(TAG, "aam==> isEmpty ");
                    mGalleryPager.setVisibility(View.GONE);
                    llEmptyView.setVisibility(View.GONE);
                    llEmptyView.findViewById(R.id.empty_view).setVisibility(View.GONE);
                } else {
                    Trace.d(TAG, "aam==> else mAdapter count : " + mAdapter.getChildTotalCount());
                    llEmptyView.setVisibility(View.GONE);
                }

                break;

            case MULTI_SELECT:

                isExpandImageViewPress = false;

                if (AppGalleryActivity.getInstance() != null) {
                    AppGalleryActivity.getInstance().setTabEnabled(false);
                }

                // This flag is set only on entry to MULTI_SELECT.
                mGroupCursorChangeable = true;

                if (mImageLoaderViewer != null) {
                    mImageLoaderViewer.setPauseLoad(false);
                    mImageLoaderViewer.flushCache();
                }

                if (mGalleryPager.getVisibility() == View.VISIBLE) {
                    ImageViewer imageViewer = mGalleryPager.getCurrentImageViewer();
                    if (imageViewer != null && !imageViewer.isScaleMin()) {
                        imageViewer.setScaleMin();
                    }

                    mGalleryPager.setVisibility(View.GONE);
                    mSGView.setVisibility(View.VISIBLE);
                    Trace.d(TAG, "Refresh Gallery");
                    // Returning from the pager to the grid redraws the list.
                    mAdapter.notifyDataSetChanged(false);
                }

                if (mAdapter != null)
                    mAdapter.setCheckable(true);


                break;

            case IMAGE_VIEWER:
                if (AppGalleryActivity.getInstance() != null) {
                    AppGalleryActivity.getInstance().setTabEnabled(true);
                }

                // The viewer uses the camera display mode. NORMAL switches back to the UI mode.
                if (mMdnieManagerWrapper != null) {
                    Trace.d(TAG, "==> : mMdnieManager setting value 4 for camera mode ");
                    mMdnieManagerWrapper.setContentMode(MdnieManagerWrapper.CONTENT_MODE_CAMERA);
                } else {
                    Trace.d(TAG, "==> : mMdnieManager : " + mMdnieManagerWrapper);
                }

                // Entering the viewer resumes and flushes the thumbnail loader. Leaving it flushes
                // the viewer loader instead.
                if (mImageLoaderThumbnail != null) {
                    mImageLoaderThumbnail.setPauseLoad(false);
                    mImageLoaderThumbnail.flushCache();
                }

                // The pager adapter and its observer are created on the first entry into
                // IMAGE_VIEWER only, so the observer is registered exactly once.
                if (mGalleryPagerAdapter == null) {

                    mGalleryPagerAdapter = new GalleryPagerAdapter(this);
                    mGalleryPagerAdapter.setOnInstantiateItemListener(this);

                    DataSetObserver observer = new DataSetObserver() {
                        @Override
                        public void onChanged() {
                            Trace.d(TAG, "mgk onChange");
                            Trace.d(TAG, "isDataAdded : " + isDataAdded + ", noNewDataAdded : " + noNewDataAdded);
                            Trace.d(TAG, "mGalleryPager.getCurrentItem() : " + mGalleryPager.getCurrentItem());

                            // Setting the current item to itself after a data change makes the
                            // pager settle on a valid page for the new data.
                            mGalleryPager.setCurrentItem(mGalleryPager.getCurrentItem());

                            setNoItemsInGrid();
                        }
                    };

                    mGalleryPagerAdapter.registerDataSetObserver(observer);
                    mGalleryPager.setAdapter(mGalleryPagerAdapter);

                    mGalleryPager.requestTransparentRegion(mGalleryPager);
                } else {
                    // When a click is pending, the click branches below refresh the adapter, so it
                    // is not refreshed here.
                    if (!mIsItemClicked) {
                        {
                            Trace.d(TAG, "Refresh ImageViewer mIsItemClicked false");
                            mGalleryPagerAdapter.notifyDataSetChanged();
                        }
                    }

                }

                if (args.length > 0) {
                    // pos is assigned once, so the delayed Runnable below can capture it.
                    pos = (Integer) args[0];

                    // Jumps straight to the position without animation, and reports the state
                    // right away when a click is pending.
                    if (mIsLastShotURL) {
                        mGalleryPagerAdapter.notifyDataSetChanged();
                        mGalleryPager.setCurrentItem(pos, false);

                        if (mGalleryPager.getVisibility() != View.VISIBLE) {
                            mGalleryPager.setVisibility(View.VISIBLE);
                        }
                        mLayoutFakeWindow.setVisibility(View.GONE);
                        if (mIsItemClicked) {
                            mStateChangeCallback.stateChanged(tempState);
                            getActivity().invalidateOptionsMenu();
                        }

                    } else if (mIsItemClicked) {

                        // The pager switch runs 100 ms later. If the activity instance is gone by
                        // then, nothing is touched, including the state callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (AppGalleryActivity.getInstance() == null) {
                                    Trace.d(TAG, "AppGalleryActivity was destroy before");
                                    return;
                                }

                                mStateChangeCallback.stateChanged(tempState);
                                getActivity().invalidateOptionsMenu();

                                Trace.d(TAG, "Refresh ImageViewer mIsItemClicked true after delay");
                                mGalleryPagerAdapter.notifyDataSetChanged();
                                mGalleryPager.setCurrentItem(pos, false);

                                if (mGalleryPager.getVisibility() != View.VISIBLE) {
                                    mGalleryPager.setVisibility(View.VISIBLE);
                                }
                                mLayoutFakeWindow.setVisibility(View.GONE);
                                updateImageViewer(mItemClickedPosition);

                            }
                        }, 100);

                    } else {

                        mGalleryPagerAdapter.notifyDataSetChanged();
                        // Without a pending click, the pager scrolls to the position with
                        // animation.
                        mGalleryPager.setCurrentItem(pos, true);

                        if (mGalleryPager.getVisibility() != View.VISIBLE) {
                            mGalleryPager.setVisibility(View.VISIBLE);
                        }

                        if (mLayoutFakeWindow.getVisibility() != View.GONE) {
                            mLayoutFakeWindow.setVisibility(View.GONE);
                        }
                    }

                    Trace.d(TAG, "objects.length : " + args.length + ", pos : " + pos);
                } else {
                    if (mGalleryPager.getVisibility() != View.VISIBLE) {
                        mGalleryPager.setVisibility(View.VISIBLE);
                    }

                    // With no position given, the pager keeps its current page and mPositionFirst
                    // records that case.
                    mPositionFirst = true;
                }
                break;
            case IMAGE_VIEWER_SELECT:
                break;
        }

        // While an item click is pending, the state report and menu refresh are skipped here; the
        // IMAGE_VIEWER click branches above send them themselves.
        if (!mIsItemClicked) {
            mStateChangeCallback.stateChanged(tempState);
            getActivity().invalidateOptionsMenu();
        }
    }

    private boolean stringToDateCompair(String dateTo, String dateWith) {

        Trace.d(TAG, "stringToDateCompair: To = " + dateTo+" With = " + dateWith);
        boolean isAfter = false;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            // Returns true only when dateTo is strictly earlier than dateWith. If either string
            // fails to parse as yyyy-MM-dd, the error is logged and false is returned.
            isAfter = formatter.parse(dateTo).before(formatter.parse(dateWith));
        } catch (Exception e) {
            Trace.e(e);
            Trace.d(TAG, "String Format is not in 'yyyy-MM-dd' sequence. Please Correct it. To = " + dateTo + " With = " + dateWith);
        }
        return isAfter;
    }

    private boolean isGallerySortedAsDate() {
        // Without a stored "GalleryFilterAs" value, the default 1 counts as sorted by date.
        return CMSharedPreferenceUtil.getInteger(getActivity().getApplicationContext(), "GalleryFilterAs", 1) == 1;
    }

    /**
     * Returns the taken date of the media on the current pager page. It is null if no media is
     * found at that position. When the adapter is empty, today's date is used in yyyy-MM-dd form.
     */
    private String getMediaTakenDateStringFromViewingMedia() {
        String dateTaken = null;
        long datePlayed = 0;
        DatabaseMedia databaseMedia;

        if (!mAdapter.isEmpty()) {
            databaseMedia = getMediaByPosition(mGalleryPager.getCurrentItem());
            if (databaseMedia != null) {
                dateTaken = databaseMedia.getDateTakenString();
            }
        } else {
            // Nothing is shown, so fall back to today's date
            datePlayed = System.currentTimeMillis();
            dateTaken = DateFormat.format("yyyy-MM-dd", datePlayed).toString();
        }
        return dateTaken;
    }

    public State getState() {
        return mState;
    }

    /**
     * An empty list never counts as all checked.
     */
    public boolean getCheckAll() {
        int count = mListViewDecor.getItemsCount();
        return (count > 0 && count == mListViewDecor.getSelectedItems().size());
    }

    /**
     * The image viewer always shows exactly one item. NORMAL and any unknown state return 0.
     */
    public int getCheckedCount() {
        int count = 0;
        if (mState == State.MULTI_SELECT) {
            if (mAdapter != null) {
                count = mAdapter.getCheckedCount();
            }
        } else if (mState == State.IMAGE_VIEWER) {
            count = 1;
        } else if (mState == State.IMAGE_VIEWER_SELECT) {
            if (mAdapter != null) {
                count = mAdapter.getCheckedCount();
            }
        }
        return count;
    }

    public DatabaseMedia getCurrentMediaOnImageViewer() {
        DatabaseMedia media = null;
        ImageViewer imageViewer = mGalleryPager.getCurrentImageViewer();
        if (imageViewer != null) {
            media = imageViewer.getMedia();
        } else Trace.e(TAG, "getCurrentMediaOnImageViewer() mImageViewer is null ...");
        return media;
    }

    public boolean isCurrentItemAvailable() {
        boolean isAvailable = false;
        try {
            ImageViewer imageViewer = mGalleryPager.getCurrentImageViewer();
            if (imageViewer != null) {
                Trace.d(TAG, "isCurrentItemAvailable: " + mGalleryPager.getCurrentItem());
                DatabaseMedia media = imageViewer.getMedia();
                if (media != null && media.getOriginalImageURL() == null) {
                    isAvailable = false;
                } else Trace.e(TAG, "isCurrentItemAvailable() mImageViewer Media is null ...");
            } else Trace.e(TAG, "isCurrentItemAvailable() mImageViewer is null ...");
        } catch (Exception e) {
        }
        return isAvailable;
    }

    public boolean isEmpty() {

        // A missing list control is treated the same as an empty list.
        if (mListViewDecor == null || mListViewDecor.getItemsCount() <= 0) {
            return true;
        } else {
            return false;
        }
    }

    public void setEmptyView(int emptyViewId) {
        llEmptyView.setVisibility(View.GONE);
    }

    public void setCheckAll(boolean b) {
        if (mAdapter != null) {
            mAdapter.setCheckAll(b);
        }
    }

    public int getChildTotalCount() {
        if (mListViewDecor != null) {
            return mListViewDecor.getItemsCount();
        } else {
            Trace.d(TAG, "===>>> mListViewDecor is null");
        }

        return 0;
    }

    public void trimToShare(Handler mDownloadHandler) {

        Trace.d(TAG, "TrimToShare called");
        this.mDownloadHandler = mDownloadHandler;

        if (AppGalleryActivity.getInstance() != null) {
            // The compressing flag is set before the task is started or skipped.
            AppGalleryActivity.getInstance().isCompressingVideo = true;
        }

        // A new task starts only when none exists, the last one is not running, or it was
        // cancelled. Calls made while a task runs are ignored, but the handler above is still
        // replaced.
        if (trimAsyncTask == null || trimAsyncTask.getStatus() != AsyncTask.Status.RUNNING || trimAsyncTask.isCancelled()) {
            trimAsyncTask = new TrimToShareAsyncTask();
            trimAsyncTask.execute();
        }

    }

    public void stitch(Handler downloadHandler, String fileId) {

        mDownloadHandler = downloadHandler;
        Trace.d(TAG, "stitch, StitchAsyncTask, fileName: " + fileId);

        // Same rule as trimToShare: the handler is replaced even when the running task is kept.
        if (stitchAsyncTask == null || stitchAsyncTask.getStatus() != AsyncTask.Status.RUNNING || stitchAsyncTask.isCancelled()) {
            stitchAsyncTask = new StitchAsyncTask();
            stitchAsyncTask.execute(fileId);
        }
    }

    public void copy(Handler downloadHandler, boolean isCopy, boolean isImagePreview) {

        mDownloadHandler = downloadHandler;

        if (copyAsyncTask == null || copyAsyncTask.getStatus() != AsyncTask.Status.RUNNING || copyAsyncTask.isCancelled()) {
            copyAsyncTask = new CopyAsyncTask();
            // The preview flag is both stored on the task and passed as the second execute
            // argument, after isCopy.
            copyAsyncTask.setIsImagePreview(isImagePreview);
            copyAsyncTask.execute(isCopy, isImagePreview);
        }
    }

    public void copyTaskEndSafe() {

        // A running copy is cancelled with interruption allowed. The progress dialog is dismissed
        // even when no task was running.
        if(copyAsyncTask != null && copyAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
            copyAsyncTask.cancel(true);
        }

        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    public boolean isCopyTaskRun() {
        return (copyAsyncTask != null && copyAsyncTask.getStatus() == AsyncTask.Status.RUNNING);
    }

    public DatabaseMedia shareToInternetMedia() {
        return mGalleryPager.getCurrentImageViewer().getMedia();
    }

    /**
     * A failure while toggling the drag is logged and not rethrown.
     */
    public void disableDragNextWhenTabOnView(boolean disable) {
        try {
            if (mGalleryPager != null) {
                mGalleryPager.disableDragNextWhenTabOnView(disable);
            }
        } catch (Exception e) {
            Trace.d(TAG, "Exception in disableDragNextWhenTabOnView" + e.getMessage());
        }
    }

    /**
     * Collects bare file names of the selected items in MULTI_SELECT, or of the shown item in
     * IMAGE_VIEWER. Other states return an empty list. Items or media that are null are skipped.
     */
    public ArrayList<String> getGearFileListforDelete() {
        ArrayList<String> fileList = new ArrayList<>();
        if (mState == State.MULTI_SELECT) {
            ArrayList<Integer> selectedItems = mListViewDecor.getSelectedItems();
            for (int i = 0; i < selectedItems.size(); i++) {
                InternalItem item = mListViewDecor.getItem(selectedItems.get(i));
                if (item != null) {
                    DatabaseMedia media = item.getmMedia();
                    if (media != null) {
                        // Keeps the text after the last '/', so "/DCIM/a.jpg" gives "a.jpg". A
                        // path without '/' gives lastIndexOf -1 plus 1, which is 0, so the whole
                        // path is kept.
                        String fileName = media.getOriginalPath().substring(media.getOriginalPath().lastIndexOf("/") + 1);
                        fileList.add(fileName);
                        Trace.d(TAG, "==> A: " + fileName);
                    }
                }
            }
        } else if (mState == State.IMAGE_VIEWER) {
            DatabaseMedia media = mGalleryPager.getCurrentImageViewer().getMedia();
            if (media != null) {
                String fileName = media.getOriginalPath().substring(media.getOriginalPath().lastIndexOf("/") + 1);
                fileList.add(fileName);
                Trace.d(TAG, "==> A: " + fileName);
            }
        }
        return fileList;
    }

   /**
    * Shows the delete confirmation. The dialog and its three listeners are built only once and
    * then reused, so the message must be reset on every call.
    */
   public void delete() {
      Trace.d(TAG, "start");
      disableDragNextWhenTabOnView(true);
      final MediaType type = getSelectedMediaType();
      // Created lazily on first delete. Later calls reuse the same listeners, which read the
      // fragment's fields at click time.
      if (mDeleteDialog == null) {
         mDeleteDialog = new CustomDialog(getActivity());
         mDeleteDialog.setNegativeButton(R.string.TS_CANCEL_ACBUTTON3,
               new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     disableDragNextWhenTabOnView(false);
                     dialog.dismiss();
                     mStateChangeCallback.deletePopupReturn();
                  }
               });
         mDeleteDialog.setPositiveButton(R.string.TS_DELETE_BUTTON_ABB2,
               new DialogInterface.OnClickListener() {

                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                     dialog.dismiss();
                     mStateChangeCallback.deletePopupReturn();
                     setMenuState(MenuState.NORMAL);
                     // Pending thumbnail loads are cancelled before deletion starts, so no task
                     // keeps loading files that are about to be removed.
                     if (mImageLoaderThumbnail != null) {
                        mImageLoaderThumbnail.cancelAllImageLoaderAsyncTask();
                     }
                     // On the action-cam tab, deletion is handed to the callback. Only the other
                     // tabs delete here, through DeleteAsyncTask.
                     if (AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM) {
                        mStateChangeCallback.gear360FilesDeleted();
                     } else {
						new DeleteAsyncTask().execute();
                     }
                     GsimFeatureId feature1 = null;
                     GsimFeatureId feature2 = null;
                     // The Gear tab reports only the thumbnail feature and uses Reserved as the
                     // second id. The phone tab reports both thumbnail and detail view.
                     if (mIsGearTab) {
                        feature1 = GsimFeatureId.Feature_Delete_GEAR_360_THUMBNAIL;
                        feature2 = GsimFeatureId.Reserved;
                     } else {
                        feature1 = GsimFeatureId.Feature_Delete_MY_PHONE_THUMBNAIL;
                        feature2 = GsimFeatureId.Feature_Delete_MY_PHONE_DETAIL_VIEW;
                     }
                     GsimManager.getInst().process(feature1, feature2, GsimConditionInfo.Key.Delete,
                           getActivity().getApplicationContext());
                     if (AppGalleryActivity.getInstance() != null
                           && AppGalleryActivity.getInstance().mIsVRtoRVFtoIV) {
                        AppGalleryActivity.getInstance().goBackToRvfActivity();
                     }
                  }
               });
         mDeleteDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
               // Back closes the dialog like Cancel, but the method returns false so the key event
               // is not consumed and normal handling still runs.
               if (keyCode == KeyEvent.KEYCODE_BACK) {
                  AppGalleryActivity.mGalleryBackPress = true;
                  disableDragNextWhenTabOnView(false);
                  dialog.dismiss();
                  mStateChangeCallback.deletePopupReturn();
               }
               return false;
            }
         });
      }

      // While this flag is set, a second call returns without showing the dialog again. It is set
      // before show().
      if (mDeleteDialog.isProcessing) {
         Trace.d(TAG, "delete() mDeleteDialog.isProcessing");
         return; // can't show yet.
      }
      mDeleteDialog.isProcessing = true;

      int selectedCount = mTotalSelectedItemCountFromSGI;
      // In the single-image viewer exactly one item is deleted, whatever the grid selection count
      // holds.
      if (mState == State.IMAGE_VIEWER) {
         selectedCount = 1;
      }

      // With fewer than two items, every type other than IMAGE gets the single-video text,
      // including BOTH and NONE.
      if (selectedCount < 2) {
         if (type == MediaType.IMAGE) {
            mDeleteDialog.setMessage(R.string.IDS_GALLERY_POP_1_IMAGE_WILL_BE_DELETED);
         } else
            mDeleteDialog.setMessage(R.string.SS_1_VIDEO_WILL_BE_DELETED);
      } else {
         if (type == MediaType.BOTH) {
            mDeleteDialog.setMessage(getString(R.string.SS_PD_ITEMS_WILL_BE_DELETED, selectedCount));
         }
         if (type == MediaType.IMAGE) {
            mDeleteDialog.setMessage(getString(R.string.SS_PD_IMAGES_WILL_BE_DELETED,
                  selectedCount));
         } else if (type == MediaType.VIDEO) {
            mDeleteDialog.setMessage(getString(R.string.SS_PD_VIDEOS_WILL_BE_DELETED,
                  selectedCount));
         } else {
            mDeleteDialog.setMessage(getString(R.string.SS_PD_ITEMS_WILL_BE_DELETED,
                  selectedCount));
         }

      }

      mDeleteDialog.show();
   }

   public void setOnItemClickListener(OnItemClickListener listener) {
      mOnItemClickListener = listener;
   }

   public void setOnItemLongClickListener(OnItemLongClickListener listener) {
      mOnItemLongClickListener = listener;
   }

   public void setEndListListener(EndListListener listener) {
      mEndListListener = listener;
   }

   public void setChecked(int groupPosition, int childPosition) {
      if (mAdapter != null) {
         mAdapter.changeCheckedForChild(groupPosition, childPosition);
      }
   }

   /**
    * Finds the first internal item whose original path equals the given media's path, records that
    * index on the media and returns it. Returns -1 when there is no list, no items or no match.
    * Every stored media must have a non-null original path.
    */
   public int getMediaPosition(DatabaseMedia media) {
      if (mListViewDecor != null) {
         InternalItem[] iitems = mListViewDecor.getInternalItems();
         if (iitems == null) {
            Trace.d(TAG, "getMediaPosition internalItems null");
            return -1;
         }
         for (int p = 0; p < iitems.length; p++) {
            if (iitems[p] != null) {
               DatabaseMedia m = iitems[p].getmMedia();
               if (m != null && m.getOriginalPath().equals(media.getOriginalPath())) {
                  media.setPosition(p);
                  return p;
               }
            }
         }
      }
      return -1;
   }

   /**
    * Same path match as getMediaPosition, but the position is not written back to any media. A
    * null name gives -1.
    */
   public int getImageViewerPosition(String mimportedFileName) {
      if (mListViewDecor != null && mimportedFileName != null) {
         InternalItem[] iitems = mListViewDecor.getInternalItems();
         for (int p = 0; p < iitems.length; p++) {
            if (iitems[p] != null) {
               DatabaseMedia m = iitems[p].getmMedia();
               if (m != null && mimportedFileName.equals(m.getOriginalPath())) {
                  return p;
               }
            }
         }
      }
      return -1;
   }

   public void clearCache() {
      if (mImageLoaderThumbnail != null) {
         mImageLoaderThumbnail.clearCache();
      }
      if (mImageLoaderViewer != null) {
         mImageLoaderViewer.clearCache();
      }
   }

   @Override
   public ImageViewer onInstantiateItem(ViewGroup container, int position) {
      // Builds the pager page for a linear item position. Returns null and adds nothing to the
      // container when the item or its media is missing.
      Trace.d(TAG, "onInstantiateItem(position : " + position + ")  CurrentItemPos: "
            + mGalleryPager.getCurrentItem() + " mItemClickedPosition: " + mItemClickedPosition
            + " mIsLastShotURL: " + mIsLastShotURL + " TAG: " + TAG);
      boolean shoulBeAnimated = false;
      // A negative pager position is clamped to the first item.
      if (position < 0) {
         Trace.d(TAG, "==> A : onInstantiateItem() Pager Position is Negative : " + position);
         position = 0;
      }
      InternalItem intItem = mListViewDecor.getItem(position);
      if (intItem == null) {
         Trace.e(TAG, "onInstantiateItem, internalItem is null!!");
         return null;
      }
      DatabaseMedia media = intItem.getmMedia();
      if (media == null) {
         Trace.e(TAG, "onInstantiateItem, media is null!!");
         return null;
      }
      ImageViewer viewer = new ImageViewer(getActivity());
      viewer.setImageLoader(mImageLoaderViewer);
      viewer.findViewById(R.id.icon_play).setTag(position);
      RecycleBitmapDrawable loadingImage = null;
      if (AppGalleryActivity.getInstance() != null) {
         // The thumbnail cache key is the thumbnail path followed by the object id. On a miss, the
         // image is loaded synchronously on the calling thread.
         if (mImageLoaderThumbnail != null) {
            loadingImage = mImageLoaderThumbnail.getBitmapDrawableFromMemoryCache(media
                  .getThumbnailPath() + media.getObjectId());
         } else {
            // The shared thumbnail loader is created here when absent. In that case there is
            // nothing cached yet, so the synchronous load below always runs.
            mImageLoaderThumbnail = new ImageLoader(getActivity(), ImageLoader.ImageSize.SMALL, "thumbnail");
         }
         if (loadingImage == null)
            loadingImage = mImageLoaderThumbnail.loadImageSync(getActivity(), media);
      } else {
         Trace.d(TAG, "AppGalleryActivity was destroyed before, irgone loading image");
      }

      if (loadingImage != null) {
         Trace.d(TAG, "onInstantiateItem, viewer and loadingImage is not null!!");

         // Only the page the user tapped to open the viewer is animated, and only when it was not
         // opened from a last-shot link.
         if (!mIsLastShotURL && mItemClickedPosition == position && mState == State.IMAGE_VIEWER) {
            viewer.loadImage(media, loadingImage, true);
         } else
            viewer.loadImage(media, loadingImage, shoulBeAnimated); // false
      }
      // The viewer is added even when no loading image was found, so the page exists but stays
      // blank.
      container.addView(viewer);
      return viewer;
   }

   public int getGalleryPagerCurrentItem() {
      if (mGalleryPager != null) {
         return mGalleryPager.getCurrentItem();
      } else {
         return 0;
      }
   }

   /**
    * Change ExpandableListView group-child item position to linear position
    */
   public int getItemPosition(int[] position) {
      // Sums the child counts of all earlier groups and adds the child index. Example: groups with
      // 3 and 5 children and position {2, 1} give 3 + 5 + 1 = 9. position[0] is the group and
      // position[1] is the child.
      int itemPosition = 0;
      int groupPosition = position[0];
      itemPosition = position[1];
      for (int j = 0; j < groupPosition; j++) {
         itemPosition += mAdapter.getChildrenCountFromCursor(j);
      }
      return itemPosition;
   }

   public DatabaseMedia getCurrentMedia(int position) {
      return getMediaByPosition(position);
   }

   public DatabaseMedia getMediaByPosition(int position) {
      DatabaseMedia media;
      // Also stamps the position onto the returned media. A non-null item is expected to carry a
      // non-null media.
      InternalItem intItem = mListViewDecor.getItem(position);
      if (intItem != null) {
         media = intItem.getmMedia();
         media.setPosition(position);
      } else {
         media = null;
      }
      return media;
   }

   public void notifyDataSetChangedCheckAllCancel() {
      if (mAdapter != null) {
         // Restores the checked state snapshot taken before check-all, which undoes the bulk
         // check.
         mAdapter.setCheckedList(mCheckedListBeforeCheckAll);
         mAdapter.setCheckedCount(mCheckedCountBeforeCheckAll);
         Trace.d(TAG, "Refresh Gallery");
         mAdapter.notifyDataSetChanged();
      }
   }

   /**
    * Maps a camera title to a local file. Example: "X_0012" splits into {"X", "0012"}, giving
    * "<storage>/SAM_0012.jpg" for an image. Only the second token is used, so "A_B_C" yields
    * SAM_B. Every non-image type gets ".mp4". Returns null when the file does not exist.
    */
   public static String buildFileNameForCameraMedia(DatabaseMedia media) {
      String name = media.getTitle();
      String filePath = null;
      if (name.contains("_")) {
         String[] imageName = name.split("_");
         if (media.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            filePath = PUtils.getDefaultStorage() + "/SAM_" + imageName[1] + ".jpg";
         } else {
            filePath = PUtils.getDefaultStorage() + "/SAM_" + imageName[1] + ".mp4";
         }
      } else {
         if (media.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
            filePath = PUtils.getDefaultStorage() + "/" + name + ".jpg";
         } else {
            filePath = PUtils.getDefaultStorage() + "/" + name + ".mp4";
         }

         Trace.d(Trace.Tag.ML, "No underscore file: " + filePath);
      }

      if (new File(filePath).exists()) {
         return filePath;
      } else {
         return null;
      }
   }

   /**
    * A task that is pending or already finished counts as not running.
    */
   public boolean isDeleteGearAsyncTaskRunning() {
      Trace.d(TAG, "==> A : ML Shutter : Inside isDeleteGearAsyncTaskRunning ...");
      if (mDeleteGearAsyncTask != null
            && mDeleteGearAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
         Trace.d(TAG, "==> A : ML Shutter : mDeleteGearAsyncTask is Running ...");
         return true;
      } else {
         Trace.d(TAG, "==> A : ML Shutter : mDeleteGearAsyncTask is not Running ...");
         return false;
      }
   }

   public void deleteForSelectedCameraMedia(Context context, ArrayList<String> selectedFileList) {
      // Each call replaces the reference. An earlier task keeps running but is no longer tracked
      // by isDeleteGearAsyncTaskRunning.
      mDeleteGearAsyncTask = new DeleteGearAsyncTask(context, selectedFileList, this);
      mDeleteGearAsyncTask.execute();
   }

   public void updateCheckedListforKNOX() {
      Trace.d(TAG, "updateCheckedListforKNOX() start");
      // Cleared first so paths from an earlier run do not pile up.
      mCheckListforKNOX.clear();

      // A copy is kept so later selection changes do not alter this snapshot. Items that cannot be
      // resolved are skipped, so the path list can be shorter than the selection.
      mCheckedSelectedList = (ArrayList<Integer>) mListViewDecor.getSelectedItems().clone();

      for (int i = 0, size = mCheckedSelectedList.size(); i < size; i++) {
         InternalItem internalItems = mListViewDecor.getItem(mCheckedSelectedList.get(i));
         if (internalItems != null) {

            DatabaseMedia mMedia = internalItems.getmMedia();
            String imagePath = mMedia.getOriginalPath();

            mCheckListforKNOX.add(imagePath);
            Trace.d(TAG, "updateCheckedListforKNOX() imagePath : " + imagePath);
         } else {
            Trace.e(TAG, "updateCheckedListforKNOX() intenalItem NULL");
         }

      }
      Trace.d(TAG, "mCheckListforKNOX.size() : " + mCheckListforKNOX.size());
      Trace.d(TAG, "updateCheckedListforKNOX() end");
   }

   public void refreshAfterKNOX() {
      if (mQuery != null) {
         // The data is re-queried before the adapters are notified, so they redraw from the new
         // rows.
         queryForGroup();
      }
      if (mAdapter != null) {
         Trace.d(TAG, "Refresh Gallery");
         mAdapter.notifyDataSetChanged(true);
      }
      if (mGalleryPagerAdapter != null) {
         Trace.d(TAG, "Refresh ImageViewer. 5");
         mGalleryPagerAdapter.notifyDataSetChanged();
      }
      if (getState() == State.MULTI_SELECT) {
         setState(State.NORMAL);
      }
      // If the viewer has no pages left after the refresh, it returns to the grid and restores the
      // action bar and title.
      if ((getState() == State.IMAGE_VIEWER && mGalleryPager.getChildCount() == 0)) {
         Trace.d(TAG, "refreshAfterKNOX()");
         setState(State.NORMAL);
         String actionBarTitle = getResources().getString(R.string.SS_GEAR_360_HEADER);
         getActivity().getActionBar().setTitle(actionBarTitle);
         getActivity().getActionBar().show();
         Trace.d(TAG, "getActionBar().show() refreshAfterKNOX()");
      }
      disableDragNextWhenTabOnView(false);
   }

   /**
    * Update Download list
    * 
    */
   public void updateDownloadList(boolean vrRedirection) {
      Trace.d(TAG, "updateDownloadList() start");
      Trace.d(TAG, "updateDownloadList() shouldConvert: " + vrRedirection);
      ArrayList<Uri> list = new ArrayList<Uri>();
      String imagePath = null;
      Trace.d(TAG, "updateDownloadList() mAdapter.getCheckAll()");
      ArrayList<Integer> selectedItems = mListViewDecor.getSelectedItems();

      for (int i = 0; i < selectedItems.size(); i++) {
         InternalItem internalItems = mListViewDecor.getItem(selectedItems.get(i));

         if (internalItems != null) {
            DatabaseMedia mMedia = internalItems.getmMedia();

            // On the action-cam tab, an item that was not downloaded falls back to the built
            // camera path, which is null when no such file exists.
            if (AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM) {
               if (mMedia.isDownloaded()) {
                  imagePath = mMedia.getDownloadFilePath();
               } else {
                  imagePath = buildFileNameForCameraMedia(mMedia);
               }
            } else {
               imagePath = mMedia.getOriginalPath();
               Trace.d(TAG, "updateDownloadList() imagePath : " + imagePath);
            }

            if (imagePath != null) {
               // In VR redirection, only images are shared. A video, like an item with no path,
               // clears isAllDownloaded instead of being added.
               if (vrRedirection) {
                  Trace.d(TAG,
                        "updateDownloadList() mediatype: "
                              + (mMedia.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? "MEDIA_TYPE_IMAGE"
                                    : "MEDIA_TYPE_VIDEO"));
                  if (mMedia.getMediaType() == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE) {
                     list.add(Uri.fromFile(new File(imagePath)));
                  } else {
                     if (getActivity() instanceof AppGalleryActivity
                           && AppGalleryActivity.getInstance() != null) {
                        AppGalleryActivity.getInstance().isAllDownloaded = false;
                     }
                  }
               } else {
                  list.add(Uri.fromFile(new File(imagePath)));
               }
            } else {
               if (getActivity() instanceof AppGalleryActivity
                     && AppGalleryActivity.getInstance() != null) {
                  AppGalleryActivity.getInstance().isAllDownloaded = false;
               }
            }
         }
      }

      // An empty result leaves any earlier share list in place.
      if (list.size() > 0) {
         Trace.d(TAG, "shareList.size() : " + list.size());
         if (AppGalleryActivity.getInstance() != null) {
            AppGalleryActivity.getInstance().setShareList(list);
         }
      }
      Trace.d(TAG, "updateDownloadList() end");
   }

   public boolean isChildChecked(int groupPosition, int childPosition) {
      if (mAdapter == null) {
         return false;
      } else {
         return mAdapter.isChildChecked(groupPosition, childPosition);
      }
   }

   /**
    * The color is passed to setBackgroundResource, so it is treated as a resource id. It is
    * applied only to viewers that are already loaded.
    */
   public void setImageViewerBackgroundColor(int color) {
      if (mGalleryPager == null) {
         Trace.d(TAG, "Pager is destroyed before. Return");
         return;
      }
      Trace.d(TAG, "ImageViewerBackgroundColor color: " + color);
      mImageViewerBackGroundColor = color;
      ArrayList<ImageViewer> imageViewers = mGalleryPager.getAllLoadedImageViewers();
      for (int i = 0; i < imageViewers.size(); i++) {
         ImageViewer imgViewer = imageViewers.get(i);
         if (imgViewer != null) {
            PinchZoomView zoomView = (PinchZoomView) imgViewer.findViewById(R.id.pinch_zoom);
            FrameLayout mViewGroup = (FrameLayout) imgViewer.findViewById(R.id.mViewGroup);
            mViewGroup.setBackgroundResource(color);
            zoomView.setBackgroundResource(color);
         }
      }
   }

   public void setImageViewerBlurEffect(Context context) {
      if (mGalleryPager == null) {
         Trace.d(TAG, "Pager is destroyed before. Return");
         return;
      }

      ImageViewer mImageViewer = mGalleryPager.getCurrentImageViewer();
      if (mImageViewer != null) {
         PinchZoomView zoomView = (PinchZoomView) mImageViewer.findViewById(R.id.pinch_zoom);
         // The full image of the current page is kept in the shared static field before the blur
         // is captured from the zoom view and drawn back into it. The listener field receives the
         // asynchronous result.
         mCurrentDrawableStored = mImageLoaderViewer.loadImageSync(getActivity(),
               mImageViewer.getMedia());
         BlurryMain.with(context).animate().async(listener).capture(zoomView).into(zoomView);
      }

      Trace.e(Trace.Tag.COMMON, "setImageViewerBlurEffect() method-- mImageViewer :" + mImageViewer
            + " mCurrentDrawableStored :" + mCurrentDrawableStored
            + " mCurrentDrawableBlurredStored :" + mCurrentDrawableBlurredStored);
   }

    private enum StorageTransferOption {
        COPY_TO_SDCARD, MOVE_TO_SDCARD, COPY_TO_DEVICE, MOVE_TO_DEVICE
    }

    public void setImageViewerRemoveBlurEffect() {
        if (mGalleryPager == null) {
            Trace.d(TAG, "Pager is destroyed before. Return");
            return;
        }
        ImageViewer mImageViewer = mGalleryPager.getCurrentImageViewer();
        if (mImageViewer != null) {
            PinchZoomView pinchZoomView = (PinchZoomView) mImageViewer.findViewById(R.id.pinch_zoom);

            // The unblurred drawable is restored only once. Both static fields are then cleared,
            // so a repeat call leaves the viewer alone, and the log below prints nulls after a
            // restore.
            if (mCurrentDrawableStored != null) {
                pinchZoomView.setImageDrawable(mCurrentDrawableStored);
                mCurrentDrawableStored = null;
                mCurrentDrawableBlurredStored = null;
            }
        }
        Trace.e(Trace.Tag.COMMON,
                "setImageViewerRemoveBlurEffect() method-- mImageViewer :" + mImageViewer + " mCurrentDrawableStored :" +
                        "" + mCurrentDrawableStored + " mCurrentDrawableBlurredStored :" +
                        mCurrentDrawableBlurredStored);
    }

    public void setImageViewerLayoutMargin() {
        if (mGalleryPager == null) {
            Trace.d(TAG, "Pager is destroyed before. Return");
            return;
        }
        ImageViewer mImageViewer = mGalleryPager.getCurrentImageViewer();

        RecycleImageView recycleImageView = (RecycleImageView) mImageViewer.findViewById(R.id.loading_view);
        PinchZoomView pinchZoomView = (PinchZoomView) mImageViewer.findViewById(R.id.pinch_zoom);

        ImageView icon_play = (ImageView) mImageViewer.findViewById(R.id.icon_play);

        FrameLayout.LayoutParams pinchZoomViewParam = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        FrameLayout.LayoutParams layoutParam_loading = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        // setMargins takes raw pixels. Landscape leaves 300 px at each side and 600 px at the
        // bottom; portrait leaves only the 600 px bottom. Any other orientation keeps zero
        // margins.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            pinchZoomViewParam.setMargins(300, 0, 300, 600);
            layoutParam_loading.setMargins(300, 0, 300, 600);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            pinchZoomViewParam.setMargins(0, 0, 0, 600);
            layoutParam_loading.setMargins(0, 0, 0, 600);

        }
        pinchZoomView.setLayoutParams(pinchZoomViewParam);
        recycleImageView.setLayoutParams(layoutParam_loading);
        // The play icon stays hidden while these margins apply.
        // setImageViewerLayoutMarginPrevious() decides whether it comes back.
        icon_play.setVisibility(View.GONE);
    }

    /**
     * Resets both views to zero margins. The play icon returns except for a .jpg that the
     * single-lens check for the current tab reports as a virtual sphere. Any exception, including
     * one from a null mGalleryPager, is logged and ignored.
     */
    public void setImageViewerLayoutMarginPrevious() {
        try {
            ImageViewer mImageViewer = mGalleryPager.getCurrentImageViewer();
            if (mImageViewer != null) {
                RecycleImageView recycleImageView = (RecycleImageView) mImageViewer.findViewById(R.id.loading_view);
                PinchZoomView pinchZoomView = (PinchZoomView) mImageViewer.findViewById(R.id.pinch_zoom);

                ImageView icon_play = (ImageView) mImageViewer.findViewById(R.id.icon_play);

                FrameLayout.LayoutParams pinchZoomViewParam = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                FrameLayout.LayoutParams layoutParam_loading = new FrameLayout.LayoutParams(FrameLayout.LayoutParams
                        .MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

                layoutParam_loading.setMargins(0, 0, 0, 0);
                pinchZoomViewParam.setMargins(0, 0, 0, 0);
                pinchZoomView.setLayoutParams(pinchZoomViewParam);
                recycleImageView.setLayoutParams(layoutParam_loading);
                if (BaseGalleryActivity.mediaType.equals(".jpg")) {
                    if (AppGalleryActivity.selectedTab == Tab.TAB_ACTIONCAM) {
                        boolean isVirtualSphere = ImageLoader.checkSingleLenseGearTab(mImageViewer.getMedia());
                        if (isVirtualSphere) {
                            icon_play.setVisibility(View.GONE);
                        } else {
                            icon_play.setVisibility(View.VISIBLE);
                        }

                        Trace.d(TAG, "mgk==> setImageViewerLayoutMarginPrevious()");

                    } else {
                        boolean isVirtualSphere = ImageLoader.checkSingleLensePhoneTab(mImageViewer.getMedia());
                        if (isVirtualSphere) {
                            icon_play.setVisibility(View.GONE);
                        } else {
                            icon_play.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    icon_play.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            Trace.e(e);
        }
    }

    public void setSelectedAll(boolean val) {
        // Selection counts are logged before and after selectAll to trace its effect.
        Trace.d(TAG, "before executing setSelectedAll Total selected items: " +
                mListViewDecor.getSelectedItems().size());
        mListViewDecor.selectAll(val);
        Trace.d(TAG, "after executing setSelectedAll Total selected items: " +
                mListViewDecor.getSelectedItems().size());
    }

    public void changeGalleryColoumn() {
        Trace.d();
        if (mAdapter == null) {
            Trace.e("Error. mAdapter is null. ");

            return;
        }
        mSGView.invalidate();
        mSGView.requestLayout();
        // The flag is set before the requery runs. Without an adapter the method returns before
        // touching mSGView.
        mGroupCursorChangeable = true;
        requeryForGroup();
    }

    private void updateCurrentImageViewerUI() {
        Trace.d(TAG, "updateCurrentImageViewerUI() ");
        // Runs only in IMAGE_VIEWER, not in IMAGE_VIEWER_SELECT.
        if ((mState == State.IMAGE_VIEWER)) {
            try {
                DatabaseMedia media = mGalleryPager.getCurrentImageViewer().getMedia();
                if (media == null)
                    return;
                AppGalleryActivity appGalleryActivity = AppGalleryActivity.getInstance();
                if (appGalleryActivity == null)
                    return;
                int mShowStabilizeOption = View.GONE;
                appGalleryActivity.setMediaInformation(media);
                if (AppGalleryActivity.getInstance() != null) {
                    mShowStabilizeOption = AppGalleryActivity.getInstance().getStabilizeButtonVisibility(media);
                }

                // Arguments are details, share, move_to_device, move_to_menu, action. The
                // corrupted-file case must be tested before the plain phone case, or a corrupted
                // phone file would still show details and move_to_device. Share is visible in
                // every branch.
                if ((AppGalleryActivity.getTab() == Tab.TAB_PHONE) && appGalleryActivity
                        .isCurrentSelectedFileCorrupted()) {
                    Trace.d(TAG, "updateCurrentImageViewerUI() CurrentSelectedFileCorrupted");
                    mStateChangeCallback.showBottomPanel(media, View.GONE, View.VISIBLE, View.GONE, View.GONE,
                            mShowStabilizeOption);
                } else if (AppGalleryActivity.getTab() == Tab.TAB_PHONE) {
                    Trace.d(TAG, "updateCurrentImageViewerUI() TAB_PHONE");
                    mStateChangeCallback.showBottomPanel(media, View.VISIBLE, View.VISIBLE, View.VISIBLE, View.GONE,
                            mShowStabilizeOption);
                } else if (media.isDownloaded()) {
                    mStateChangeCallback.showBottomPanel(media, View.GONE, View.VISIBLE, View.GONE, View.GONE,
                            mShowStabilizeOption);
                } else {
                    mStateChangeCallback.showBottomPanel(media, View.GONE, View.VISIBLE, View.GONE, View.VISIBLE,
                            mShowStabilizeOption);
                }
            } catch (Exception e) {
                Trace.e(e);
            }

        }
    }

    public void dismissDeleteDialog() {
        if (mDeleteDialog != null && mDeleteDialog.isShowing()) {
            mDeleteDialog.dismiss();
            // The callback fires only when a dialog was actually showing, so calling this with no
            // dialog has no side effects.
            mStateChangeCallback.deletePopupReturn();
        }
    }

    private void showInitAnimation() {
        // Puts both texts 25dp lower and fully transparent first. The animators below then slide
        // them up to 0 and fade them in from that start on every run.
        reset();
        noItemAnimator.start();
        @SuppressWarnings("ResourceType") ObjectAnimator anim12 = ObjectAnimator.ofFloat(noItemText,
                "translationY", 0);
        // The slide lasts 500 ms but the fade only 333 ms, so each text is fully opaque before it
        // stops moving.
        anim12.setDuration(500);
        anim12.setInterpolator(new SineInOut90());
        @SuppressWarnings("ResourceType") ObjectAnimator aniHello = ObjectAnimator.ofFloat(noItemText,
                "alpha", 1);
        aniHello.setDuration(333);
        aniHello.setInterpolator(new SineInOut33());
        @SuppressWarnings("ResourceType") ObjectAnimator anim123 = ObjectAnimator.ofFloat(noItemTextDescription,
                "translationY", 0);
        anim123.setDuration(500);
        anim123.setInterpolator(new SineInOut90());
        @SuppressWarnings("ResourceType") ObjectAnimator aniHi = ObjectAnimator.ofFloat(noItemTextDescription,
                "alpha", 1);
        aniHi.setDuration(333);
        aniHi.setInterpolator(new SineInOut33());
        AnimatorSet animation1 = new AnimatorSet();
        animation1.playTogether(aniHello, anim12);
        AnimatorSet animation2 = new AnimatorSet();
        animation2.playTogether(aniHi, anim123);
        // The title and description animate at the same time, not one after the other.
        AnimatorSet animate = new AnimatorSet();
        animate.playTogether(animation1, animation2);
        animate.start();
    }

    private void reset() {
        noItemText.setTranslationY(DPUtil.dpToPx(25));
        noItemText.setAlpha(0);
        noItemTextDescription.setTranslationY(DPUtil.dpToPx(25));
        noItemTextDescription.setAlpha(0);
    }

    // Sets up the empty-gallery path animation with the given SVG and description text
    private void doItAsItIs(int id, int id2) {
        noItemTextDescriptionChange.setText(id2);
        noItemAnimator.setSVG(id);
        noItemAnimator.setOnPathListener(new PathListener() {

            @Override
            public int getLineWidth(int path) {
                // Paths are drawn 2dp wide in black with round caps, the same for every path
                // index.
                return DPUtil.dpToPx(2);
            }

            @Override
            public int getLineColor(int path) {
                return Color.parseColor("#000000");
            }

            @Override
            public Paint.Cap getLineCapStyle(int path) {
                return Paint.Cap.ROUND;
            }

        });
        noItemAnimator.setOnPathAnimatorListener(new PathAnimatorListener() {
            // These arrays are indexed by path number, so the SVG is expected to have at most
            // three paths (0 to 2). Path 0 ends at 0+500=500 ms, path 1 at 100+400=500 ms, and
            // path 2 at 300+300=600 ms.
            private int[] mDuration = new int[]{500, 400, 300};
            private int[] mDelay = new int[]{0, 100, 300};
            private int[] mDirection = new int[]{1, 1, 1};
            private TimeInterpolator[] mInterpolator = new TimeInterpolator[]{new SineInOut60(),
                    new SineInOut60(), new SineInOut70()};

            @Override
            public TimeInterpolator getInterpolator(int path) {
                return mInterpolator[path];
            }

            @Override
            public long getDuration(int path) {
                return mDuration[path];
            }

            @Override
            public long getDelay(int path) {
                return mDelay[path];
            }

            @Override
            public int getDirection(int path) {
                return mDirection[path];
            }

            @Override
            public int getStartPoint(int path) {
                return 0;
            }

            @Override
            public int getRepeatCount(int path) {
                return 0;
            }

            @Override
            public int getRepeatMode(int path) {
                return 0;
            }
        });
        // A tap replays only the path drawing. The texts keep their final position and alpha.
        noItemAnimator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                noItemAnimator.start();
            }
        });
        noItemAnimator.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on its first call, so the intro animation runs once
                // at the next draw rather than on every frame. Returning true lets that frame
                // draw.
                noItemAnimator.getViewTreeObserver().removeOnPreDrawListener(this);
                showInitAnimation();
                return true;
            }
        });
    }

    public void showNoItemView(boolean show) {
        if (show) {
            no_item_layout.setVisibility(View.VISIBLE);
            // The action-cam tab gets its content only while BT SAP is connected. In that tab
            // without a connection, or in any other tab, the layout is shown without changing its
            // SVG or text.
            if (AppGalleryActivity.selectedTab == Tab.TAB_ACTIONCAM && BTService.IS_BT_SAP_CONNECTED) {
                fakeText.setVisibility(View.VISIBLE);
                doItAsItIs(R.raw.gallery_pic, R.string
                        .DREAM_TAKE_PICTURES_OR_RECORD_VIDEOS_WITH_YOUR_GEAR_360_TO_VIEW_THEM_HERE);
            } else if (AppGalleryActivity.selectedTab == Tab.TAB_PHONE) {
                fakeText.setVisibility(View.GONE);
                doItAsItIs(R.raw.gallery_alb, R.string
                        .DREAM_AFTER_YOU_SAVE_PICTURES_OR_VIDEOS_FROM_YOUR_GEAR_360_TO_YOUR_PHONE_THEYLL_APPEAR_HERE);
            }
        } else {
            no_item_layout.setVisibility(View.GONE);
        }
    }

    public void setNoItemsInGrid() {
        Trace.d(TAG, "setNoItemsInGrid  mIsQuerying: " + mIsQuerying);
        // Nothing changes while a query is running or before mListViewDecor exists. The count is
        // read only once mIsQuerying is false.
        if (!mIsQuerying && mListViewDecor != null) {
            if (mListViewDecor.getItemsCount() == 0) {
                Trace.d(TAG, "No item - >>>>>> " + mListViewDecor.getItemsCount());
                if (mGalleryPagerAdapter != null) {
                    // With zero items, the pager's cached views are dropped before the empty view
                    // is shown.
                    mGalleryPagerAdapter.clearViewList();
                }
                showNoItemView(true);
            } else {
                Trace.d(TAG, "Total items - >>>>>> " + mListViewDecor.getItemsCount());
                showNoItemView(false);

            }
        }
    }

    public void copyToSDCard() {
        Trace.d(TAG, "copyToSDCard");
        new StorageTransferAsyncTask(StorageTransferOption.COPY_TO_SDCARD).execute();
    }

    public void moveToSDCard() {
        Trace.d(TAG, "moveToSDCard");
        new StorageTransferAsyncTask(StorageTransferOption.MOVE_TO_SDCARD).execute();
    }

    public void copyToDevice() {
        Trace.d(TAG, "copyToDevice");
        new StorageTransferAsyncTask(StorageTransferOption.COPY_TO_DEVICE).execute();
    }

    public void moveToDevice() {
        Trace.d(TAG, "moveToDevice()");
        new StorageTransferAsyncTask(StorageTransferOption.MOVE_TO_DEVICE).execute();
    }

    public void setMultiselectionModeEnable() {
        mListViewDecor.setMultiselectionModeEnable();
    }

    public void enableFirstUpdate(boolean bool) {
        mPositionFirst = bool;
    }

    public void setScrollPosition(int position) {
        // The position is logged and otherwise ignored.
        Trace.e(TAG, "==>setScrollPosition: " + position + " Not setScrollPosition now");
    }

    public void setLastposition(int mPos) {
        lastPosition = mPos;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public boolean isStorageTypeSDCardCheck() {
        boolean flag = true;
        // Works on a copy of the selection, which is kept in mCheckedSelectedList. Returns false
        // at the first phone-tab item under /storage/emulated/0/. An empty selection, or any tab
        // other than the phone tab, gives true.
        mCheckedSelectedList = (ArrayList<Integer>) mListViewDecor.getSelectedItems().clone();
        for (int i = 0; i < mCheckedSelectedList.size(); i++) {
            InternalItem internalItem = mListViewDecor.getItem(mCheckedSelectedList.get(i));
            if (internalItem != null) {
                DatabaseMedia media = internalItem.getmMedia();

                if (AppGalleryActivity.getTab() == Tab.TAB_PHONE && media != null &&
                        (media.getOriginalPath().contains("/storage/emulated/0/"))) {
                    return false;
                }
            }
        }
        return flag;
    }

    public boolean isStorageTypePhoneCheck() {
        boolean flag = true;
        // The inverse check: false at the first phone-tab item outside /storage/emulated/0/, true
        // otherwise, including for an empty selection.
        mCheckedSelectedList = (ArrayList<Integer>) mListViewDecor.getSelectedItems().clone();
        for (int i = 0; i < mCheckedSelectedList.size(); i++) {
            InternalItem internalItem = mListViewDecor.getItem(mCheckedSelectedList.get(i));
            if (internalItem != null) {
                DatabaseMedia media = internalItem.getmMedia();

                if (AppGalleryActivity.getTab() == Tab.TAB_PHONE && media != null &&
                        (!(media.getOriginalPath().contains("/storage/emulated/0/")))) {
                    return false;
                }
            }
        }
        return flag;
    }

    public void updateItems(ArrayList<Integer> SelectedItemList, boolean isLocal, boolean updateddItem, boolean
            imageViewer, int currentImageViewPosition) {

        // SelectedItemList must be non-null even when imageViewer is true, because its size is
        // logged before the branch.
        Trace.e(TAG, "==> updateItems: Size : " + SelectedItemList.size());

        if (!imageViewer) {
            InternalItem internalItem = null;
            for (int i = 0; i < SelectedItemList.size(); i++) {
                internalItem = mListViewDecor.getItem(SelectedItemList.get(i));
                if (internalItem != null) {
                    // Only downloaded items are updated. Each item is expected to have non-null
                    // media.
                    boolean isDownloaded = internalItem.getmMedia().isDownloaded();
                    Trace.e(TAG, "During update time, is File saved ?? " + isDownloaded);
                    if (isDownloaded) {
                        if (isLocal) {
                            internalItem.setStorageType(0);
                        } else {
                            if (internalItem.getmMedia().getOriginalPath().contains("http://")) {
                                internalItem.setStorageType(1);
                            }
                        }
                        mListViewDecor.updateItem(SelectedItemList.get(i), updateddItem);
                    }
                } else {
                    Trace.e(TAG, "==> updateItems: intenalItem is NULL");
                }
            }
        } else {
            // The viewer branch ignores isLocal and the list, and updates only
            // currentImageViewPosition.
            InternalItem internalItem = mListViewDecor.getItem(currentImageViewPosition);
            if (internalItem != null) {
                boolean isDownloaded = internalItem.getmMedia().isDownloaded();
                Trace.e(TAG, "During update time, is File saved ?? " + isDownloaded);
                if (isDownloaded) {
                    if (internalItem.getmMedia().getOriginalPath().contains("http://")) {
                        internalItem.setStorageType(1);
                    }
                    mListViewDecor.updateItem(currentImageViewPosition, updateddItem);
                }
            } else {
                Trace.e(TAG, "==> updateItems: intenalItem is NULL");
            }
        }
    }

    private void changeToPhoneTab() {
        // Switches tabs only from NORMAL state, so a swipe during selection or in the viewer does
        // not change tabs.
        if (TAG == Trace.Tag.COMMON_GEAR && mState == State.NORMAL && mStateChangeCallback !=

                null) {
            mStateChangeCallback.onSelectPhoneTab();
        }
    }

    private void changeToGearTab() {
        if (TAG == Trace.Tag.COMMON_PHONE && mState == State.NORMAL && mStateChangeCallback !=

                null) {
            mStateChangeCallback.onSelectGearTab();
        }
    }

    private void showOnLimitToast() {
        String toastText = String.format(getResources().getString(R.string
                .DREAM_CANT_SELECT_MORE_THAN_PD_ITEMS_TPOP), 100);
        // Any earlier toast is cancelled first, so repeated attempts past the limit show one toast
        // instead of queuing several. The limit of 100 is formatted into the message.
        if (mShowOnLimitToast != null) {
            mShowOnLimitToast.cancel();
            mShowOnLimitToast = null;
        }
        mShowOnLimitToast = Toast.makeText(getActivity().getApplicationContext(), toastText, Toast.LENGTH_LONG);
        mShowOnLimitToast.show();

    }

    public void setLocationUpdate(String mLocationText, int currentViewPosition) {
        Trace.e(TAG, "==> updateItems: setLocationUpdate");
        InternalItem internalItem = mListViewDecor.getItem(currentViewPosition);
        if (internalItem != null) {
            if (!(internalItem.getmMedia().getOriginalPath().contains("http://"))) {
                internalItem.setLocation(mLocationText);
                mListViewDecor.updateItem(currentViewPosition, true);
            }
        } else {
            Trace.e(TAG, "==> updateItems: intenalItem is NULL");
        }
    }

    public void setIsItemClicked(boolean flag) {
        mIsItemClicked = flag;

    }

    public void setItemClickedPosition(int position) {
        mItemClickedPosition = position;

    }

    public void setIsLastShotURL(boolean flag) {
        mIsLastShotURL = flag;

    }

    public void setLastDatabaseMedia(DatabaseMedia mLastDatabaseMedia) {
        this.mLastDatabaseMedia = mLastDatabaseMedia;
    }

    public boolean isQuerying(){
        return mIsQuerying;
    }

    public void enableSGViewUpdate(boolean enable){
        mEnableSGViewUpdate = enable;
    }

    public boolean isSGViewUpdateEnabled(){
        return mEnableSGViewUpdate;
    }
    /**
     * Stops as soon as a new query starts, so it does not touch items that are being replaced.
     * Each row redraw is posted to the UI thread.
     */
    public void updateSaveIconAfterDeletion(){
        if(mListViewDecor!=null){
            InternalItem[] internalItem = mListViewDecor.getInternalItems();
            if(internalItem==null) return;
            for(int pos = 0 ;pos< internalItem.length ; pos++) {
                if(mIsQuerying)
                    return;
                if(internalItem[pos]==null || internalItem[pos].getmMedia()==null)
                    continue;
                boolean isSaved = internalItem[pos].getmMedia().isDownloaded();
                Trace.e(TAG, "updateSaveIconAfterDeletion During update time, is File saved ?? " + isSaved);
                if(!isSaved){//update saved icon of other items in Listview
                    // Items whose original path is remote get storage type 0 before they are
                    // redrawn.
                    if(internalItem[pos].getmMedia().getOriginalPath().contains("http://")){
                        internalItem[pos].setStorageType(0);
                    }
                    final int position = pos;
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mListViewDecor.updateItem(position, false);
                        }
                    });
                }
            }
        }
    }
    private void resizeListViewDecorWithDelay(final ListViewControl listDecorView, final SGVector2f pos, int delay){
        if(listDecorView==null) return;
        // The Handler is bound to the looper of the thread that calls this method.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                if(mSGView!=null) {
                    int currentOrientation = mSGView.getContext().getResources().getConfiguration().orientation;
                    // In the image viewer, the list is resized only when the orientation actually
                    // changed. Other states always resize.
                    if(getState()==State.IMAGE_VIEWER){
                        if(listDecorView.isOrientationChanged(currentOrientation)) {
                            listDecorView.resize(pos.getX(), pos.getY(), currentOrientation);
                        } else {
                            Trace.d(TAG, "Orientation not changed. No resize");
                        }
                    }else {
                        listDecorView.resize(pos.getX(), pos.getY(), currentOrientation);
                    }
                    // The list is shown after either branch, but not if mSGView is null when the
                    // task runs.
                    listDecorView.setVisibility(true);
                }
            }
        }, delay);
    }

    private String getStitchFilePath(DatabaseMedia media, String parent) {
        if (parent == null || parent.isEmpty()) {
            Trace.e("directory is null or empty string!!");
            return null;
        }

        if (media == null) {
            Trace.e("media is null!!");
            return null;
        }

        // The device code is characters 1 to 3 of the directory. It stays empty if the directory
        // is null or shorter than four characters.
        String deviceCode = "";
        try {
            deviceCode = media.getDirectory().substring(1, 4);
        } catch (NullPointerException e) {
            Trace.e("media.getDirectory() is null!!");
        } catch (StringIndexOutOfBoundsException e) {
            Trace.e("media.getDirectory() is not length enough!!");
            Trace.e(e.toString());
        }

        long time = media.getDateTaken();

        String ext;

        if (media.getMediaType() == 3) {
            ext = ".mp4";
        } else {
            ext = ".jpg";
        }


        String title = media.getTitle();
        String targetFileNameWithTime;
        String targetFileNameWithoutTime;
        String[] titles = new String[0];

        // For a title such as "X_0012", only the part after the first '_' is used, giving
        // "SAM_<code>_0012.jpg". A title without '_' is used whole.
        if (title.contains("_")) {
            titles = title.split("_");
        }

        if (titles.length > 1) {
            // The parent is joined directly to the file name, so it must end with a path
            // separator.
            targetFileNameWithTime = parent + "SAM_" + deviceCode + "_" + titles[1] + "_" + time + ext;
            targetFileNameWithoutTime = parent + "SAM_" + deviceCode + "_" + titles[1] + ext;
        } else {
            targetFileNameWithTime = parent + "SAM_" + deviceCode + "_" + title + "_" + time + ext;
            targetFileNameWithoutTime = parent + "SAM_" + deviceCode + "_" + title + ext;
        }

        // Only the name without the time is checked. If that file exists, the date taken is added,
        // for example "SAM_<code>_0012_<time>.jpg", and that name is returned without checking it.
        File f = new File(targetFileNameWithoutTime);
        if (f.exists()) {
            return targetFileNameWithTime;
        } else {
            return targetFileNameWithoutTime;
        }
    }

    public boolean isCurrentTimeGreaterItemTime(){
        // Returns true whenever the current item cannot be found. It is false only when the item's
        // date lies after now.
        if(mListViewDecor==null || mGalleryPager==null)
            return true;
        InternalItem currentItem = mListViewDecor.getItem(mGalleryPager.getCurrentItem());
        if(currentItem==null){
            return  true;
        }
        long time = System.currentTimeMillis();
        Date curDate = new Date(time);
        Date itemDate = new Date(currentItem.getDate());
        Trace.d(TAG,"Current Date : "+new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(curDate) + " Item Date : "+currentItem.getDateString());

        if(curDate.before(itemDate)){
            return false;
        }
        return true;
    }

    public void resetGalleryPagerAdapter(){
        if(mGalleryPagerAdapter!=null){
            mGalleryPagerAdapter.notifyDataSetChanged();
        }
    }
    private String[] getLatLongFromImage(String mediaPath) {
        String attrLATITUDE;
        String attrLATITUDE_REF;
        String attrLONGITUDE;
        String attrLONGITUDE_REF;
        // Both entries stay null when there is no GPS latitude or longitude, or when the file
        // cannot be read.
        String[] latlong = new String[2]; // 0: lat, 1: long

        try {
            ExifInterface exif = new ExifInterface(mediaPath);
            attrLATITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
            attrLATITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            attrLONGITUDE = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
            attrLONGITUDE_REF = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

            if ((attrLATITUDE != null && !attrLATITUDE.isEmpty()) && (attrLONGITUDE != null && !attrLONGITUDE.isEmpty())) {
                // The degree value from Utils is multiplied by the factor Utils derives from the
                // hemisphere reference.
                latlong[0] = "" + (Utils.revertDegreeToDouble(attrLATITUDE) * Utils.revertLatitudeRef(attrLATITUDE_REF));
                latlong[1] = "" + (Utils.revertDegreeToDouble(attrLONGITUDE) * Utils.revertLongitudeRef(attrLONGITUDE_REF));
            }

        } catch (IOException e) {
            Trace.d(TAG, e.getMessage());
        }

        return latlong;
    }

    private String[] getLatLongFromVideo(String mediaPath) {

        String[] latlong = new String[2]; // 0: lat, 1: long
        String metaData = "";
        String location;
        String latNeg;
        String split;

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(mediaPath);
        // reads the location metadata
        metaData += retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_LOCATION);
        //call release() to free resources
        try {
            retriever.release();
        } catch (IOException e) {
            Trace.d(TAG, e.getMessage());
        }

        // The value is parsed as a sign, latitude, a second sign, longitude and one trailing
        // character. For "+37.5+126.9/" the longitude is "126.9" and the trailing "/" is dropped.
        if (!TextUtils.isEmpty(metaData) && !metaData.equals("null")) {

            latNeg = "" + metaData.charAt(0);
            location = metaData.substring(1);

            split = "+";
            // The last '+' or '-' after the first character separates latitude from longitude. An
            // index of 0 or less means no separator was found.
            int splitIndex = location.lastIndexOf("+");
            if(splitIndex<=0){
                splitIndex = location.lastIndexOf("-");
                if(splitIndex>0)
                    split = "-";
                else
                    split = "";
            }
            latlong[0] = "" + location.substring(0, splitIndex - 1);
            latlong[1] = "" + location.substring(splitIndex + 1, metaData.length() - 2);

            // Only a '-' is put back in front of a value. Positive values stay unsigned, and
            // unparsed entries stay null.
            if (!latNeg.isEmpty() && !latlong[0].isEmpty() && !split.isEmpty() && !latlong[1].isEmpty()) {
                if(latNeg.equals("-"))
                    latlong[0] = latNeg + latlong[0];
                if(split.equals("-"))
                    latlong[1] = split + latlong[1];
                Trace.d(TAG, "==> lat " + latlong[0] + " long " + latlong[1]);
            }
        }

        return latlong;
    }

    public boolean isCurrentItemChecked() {
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        return true;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Loads 360 media rows into a SparseArray of InternalItem and hands them to the list. It holds
     * the fragment only weakly, so each phase re-reads it and does nothing once the fragment is
     * gone.
     */
    static class DBQueryAsyncTask extends AsyncTask<Void, Void, Void> {

        private final WeakReference<GalleryFragment> myGalleryFragmentWeakReference;
        /**
         * Defaults to true and becomes false only when no cached phone items exist.
         */
        private boolean mIsAlreadyLoaded = true;
        private int childCount = 0;
        private int itemsCount = 0;
        DatabaseMedia media = null;
        private Cursor mCursor;

        private SparseArray<InternalItem> mItems;

        public DBQueryAsyncTask(Cursor cursor, GalleryFragment galleryFragment) {
            myGalleryFragmentWeakReference = new WeakReference<GalleryFragment>(galleryFragment);
            // When phone items are already cached, mIsAlreadyLoaded stays true. doInBackground
            // then skips all querying, and onPostExecute shows the cached array.
            mIsAlreadyLoaded = true;
            mItems = RootActivityFinder.getInstance().getItemsForPhone();
            if (mItems == null) {
                mItems = new SparseArray<>();
                mIsAlreadyLoaded = false;
            }
            mCursor = cursor;
        }

        /**
         * Builds a nine-field, pipe-delimited address from up to 10 geocoder results. It returns
         * null when any exception occurs, including an empty result list, where get(0) throws.
         */
        public String getAddress(Context context, double lat, double lng) {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            StringBuilder builder = new StringBuilder();
            String add = null;
            try {
                List<Address> listAddresses = geocoder.getFromLocation(lat, lng, 10);
                Address fetchedAddress = listAddresses.get(0);
                String locality = getLocalityAddress(listAddresses);
                String admin = fetchedAddress.getAdminArea();
                String country = fetchedAddress.getCountryName();
                String postal = fetchedAddress.getPostalCode();
                String sublocality = fetchedAddress.getSubLocality();

                // Null parts become the literal text "null" through string concatenation, which is
                // why readers of field 3 test for "null". Example:
                // "Korea|Seoul|Jung-gu|Jung-gu|Myeong-dong|04536|null|null|null". Locality appears
                // at both index 2 and index 3.
                add = "" + country + "|" + admin + "|" + locality + "|" + getLocalityAddress(listAddresses) + "|"
                        + sublocality + "|" + postal + "|" + (String) null + "|" + (String) null + "|"
                        + (String) null;

            } catch (Exception e) {
                Trace.e(e);
                Trace.e("ImagePlayer360Activity", "getAddress(): exception: " + e.toString());
            }
            return add;
        }

        /**
         * Returns the first non-empty locality among the results, or null when the list is null,
         * empty or has no locality.
         */
        private String getLocalityAddress(List<Address> listAddresses) {
            if (listAddresses != null && listAddresses.size() > 0) {
                for (Address address : listAddresses) {
                    if (address.getLocality() != null && address.getLocality().length() > 0) {
                        return address.getLocality();
                    }

                }
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown only while the fragment exists; onCancelled and onPostExecute
            // dismiss it with the same argument, 1.
            final GalleryFragment mGallery = myGalleryFragmentWeakReference.get();
            if (mGallery != null) {
                super.onPreExecute();
                mGallery.mStateChangeCallback.onShowDialog();
            }else {
                Trace.d("mGallery is null");
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            GalleryFragment mGallery = myGalleryFragmentWeakReference.get();
            if (mGallery != null) {
                // A closed cursor is dropped here so that onPostExecute does not try to close it
                // again.
                if (mCursor == null) {
                    return null;
                } else if (mCursor.isClosed()) {
                    mCursor = null;
                    return null;
                }
                if (!mIsAlreadyLoaded) {
                    if(!isCancelled()) {

                        // The child query is built from the first row of the group cursor only.
                        mCursor.moveToFirst();
                        Date d = new Date();
                        Calendar cal = Calendar.getInstance();
                        int index = 0;
                        // Cancellation is checked before the query and before each row; returning
                        // early leaves mItems partly filled and nothing cached.
                        if (isCancelled()) {
                            return null;
                        }
                        QueryInfo childInfo = mGallery.getQuery().getChildQueryInfo(mCursor);
                        Cursor childCursor = mGallery.getActivity().getContentResolver().query(childInfo.mUri,
                                childInfo.mProjection, childInfo.mSelection, childInfo.mSelectionArgs, childInfo.mOrderBy);
                        if (childCursor != null) {
                            // An empty child cursor ends the load with no items, and onPostExecute
                            // then clears the list.
                            if (childCursor.moveToFirst() == false) {
                                Trace.d(mGallery.TAG, "childCursor is empty");
                                return null;
                            }
                            childCount = childCursor.getCount();
                            int childIndex = 0;
                            while (childIndex < childCount) {
                                if(isCancelled() ){
                                    return null;
                                }
                                media = new DatabaseMedia(mGallery.getActivity(), childCursor);
                                File file = new File(media.getOriginalPath());
                                // Missing files and media that is not 360 are skipped without
                                // bumping index, so item keys stay contiguous from 0 even when
                                // rows are dropped; the cursor and childIndex still advance to
                                // avoid looping on the same row.
                                if (!file.exists() || !mGallery.is360Media(media) ) {
                                    childCursor.moveToNext();
                                    childIndex += 1;
                                    continue;
                                }
                                Trace.d(mGallery.TAG, "media.getOriginalPath() " + media.getOriginalPath()
                                        + ", media.getSefFileType()" + media.getSefFileType() + ", media.getVideoFileType()"
                                        + media.getVideoFileType());

                                // The stored address uses the same pipe layout as getAddress, and
                                // i + 2 picks field 3, the locality. A literal "null" is dropped,
                                // and fewer than four fields yields an empty string, which then
                                // triggers the coordinate lookup below.
                                String location = media.getSymbolicAddress();
                                if (location != null && !location.equals("")) {
                                    StringBuilder buffer = new StringBuilder();
                                    int i = 1;
                                    String[] addressArray = location.split("\\|");
                                    Trace.d(mGallery.TAG, "==>loc GroupAdressesAsyncTask address : " + location);

                                    if (addressArray.length > (i + 2)) {
                                        if (addressArray[i + 2] != null && !addressArray[i + 2].equals("null")) {
                                            if (addressArray[i + 2] != null) {
                                                buffer.append(addressArray[i + 2]);
                                            }
                                        }
                                    }
                                    location = buffer.toString();
                                }

                                int columnTypeUI;
                                if (media.getMediaType() != 1) {
                                    Trace.d(mGallery.TAG, "media.getWidth(): " + media.getWidth() + " media.getHeight() " + media.getHeight());
                                    if (media.getOriginalPath().contains("http://")) {
                                        if (Utils.checkSingleLenseGearTab(media)) {
                                            columnTypeUI = 2;
                                        } else {
                                            columnTypeUI = 3;
                                        }
                                    } else if (media.getWidth() != (media.getHeight() * 2)) {
                                        columnTypeUI = 2;
                                    } else {
                                        columnTypeUI = 3;
                                    }
                                } else {
                                    columnTypeUI = 1;
                                }
                                // API 29 or higher with no stored location:
                                // look the location up from the coordinates in the file

                                if(Build.VERSION.SDK_INT > Build.VERSION_CODES.P  && (location == null || location.equals("")) ){
                                    String[] latLong;
                                    // Media types 2 and 3 read their coordinates from the video
                                    // container; every other type reads them from the image.
                                    if(media.getMediaType() != 2 && media.getMediaType() != 3){
                                        latLong = mGallery.getLatLongFromImage(media.getOriginalPath());
                                    } else  {
                                        latLong = mGallery.getLatLongFromVideo(media.getOriginalPath());
                                    }
                                    String address = "";
                                    if(latLong[0] != null && !latLong[0].isEmpty() && latLong[1] != null && !latLong[1].isEmpty()){
                                        double lat = Double.parseDouble(latLong[0]);
                                        double lon = Double.parseDouble(latLong[1]);
                                        // -999 in either coordinate is treated as having no
                                        // position, so no geocoder call is made.
                                        if(lat != -999 && lon != -999){
                                            address = getAddress(mGallery.getContext(),lat,lon);
                                        }
                                    }
                                    if(address != null && !address.isEmpty()){
                                        StringBuilder buffer = new StringBuilder();
                                        String[] addressArray = address.split("\\|");
                                        Trace.d(mGallery.TAG, "==>loc GroupAdressesAsyncTask address : " + address);

                                        if (addressArray.length > 3) {
                                            if (addressArray[3] != null && !addressArray[3].equals("null")) {
                                                if (addressArray[3] != null) {
                                                    buffer.append(addressArray[3]);
                                                }
                                            }
                                        }
                                        location = buffer.toString();
                                        Trace.d(mGallery.TAG,"==> symbolicAddress " + location);
                                    }
                                }

                                InternalItem internalItem = new InternalItem(columnTypeUI, 0, false, location, media.getDateTaken(),
                                        mGallery.makeReadableDuration(media.getVideoDuration()), media.getViewerPath(), media.getObjectId(),false, media.getTitle() , media.getMediaSize(),
                                        ""+media.getHeight(), ""+media.getWidth(), ""+media.getOrientation(), media.getOriginalPath(), media.getResolution(),
                                        ""+media.getVideoCodec(),""+media.getAudioChannel(),""+media.getLatitude(),media.getLongitude(),""+media.getCameraMaker(),""+media.getCameraModel(),
                                        ""+media.getWhiteBalance(),media);

                                // Despite the name, Date.setTime treats this value as milliseconds
                                // since the epoch.
                                long dateInSec = media.getDateTaken();
                                d.setTime(dateInSec);
                                cal.setTime(d);
                                internalItem.parseDate(cal);
                                // The key is itemsCount + index, and itemsCount is still 0 in this
                                // single pass, so keys run 0..n-1 over added items only; the log
                                // below prints itemsCount + childIndex, which can differ from the
                                // key once rows have been skipped.
                                mItems.put(itemsCount + index, internalItem);
                                index += 1;
                                childCursor.moveToNext();
                                Trace.v("Add item: " + media.getViewerPath() + ", index: "
                                        + (itemsCount + childIndex) + ", Date: " + dateInSec
                                        + ", str: " + d + ", Location: " + location);
                                childIndex += 1;
                            }
                            itemsCount += index;
                            childCursor.close();
                        }
                        Trace.v("items loaded: " + itemsCount);
                        // Only a non-empty result is cached, for the current tab, so an empty run
                        // queries again the next time.
                        if (mItems != null && mItems.size() > 0) {
                            if (mGallery.mIsGearTab) {
                                Trace.d(mGallery.TAG, "Setting gallery items for Gear: " + itemsCount + " items.");
                                RootActivityFinder.getInstance().setItemsForGear(mItems);
                            } else {
                                Trace.d(mGallery.TAG, "Setting gallery items for Phone: " + itemsCount + " items.");
                                RootActivityFinder.getInstance().setItemsForPhone(mItems);
                            }
                        }
                    }
                }
            } else {
                Trace.d("mGallery is null");
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            GalleryFragment  mGallery = myGalleryFragmentWeakReference.get();
            if (mGallery != null) {
                super.onCancelled();
                mGallery.mStateChangeCallback.onDismissDialog(1);
            }else
                Trace.d("mGallery is null");
        }

        @Override
        protected void onPostExecute(Void result) {

            GalleryFragment mGallery = myGalleryFragmentWeakReference.get();
            // List updates are skipped when either the fragment or the activity instance is gone.
            if (mGallery != null && AppGalleryActivity.getInstance()!= null) {
                super.onPostExecute(result);
                Trace.d(mGallery.TAG, "mItems size = " + (mItems != null ? "" + mItems.size() : "null"));
                if (mItems != null && mItems.size() > 0) {
                    // The first visible index, and whether the top row is a header, are captured
                    // before setData replaces the data, so the same place can be scrolled back to
                    // afterwards.
                    int mFirstVisibleItemIndex = mGallery.mListViewDecor.getFirstVisibleItemIndex();

                    ListViewControl.ScrollMode scrollMode = DataModel.isHeader(mGallery.mListViewDecor
                            .getFirstVisibleRowVisualValue()) ? ListViewControl.ScrollMode.TO_HEADER : ListViewControl.ScrollMode.TO_ITEM;

                    Trace.d(mGallery.TAG, "before setData - firstVisibleItemIndex = "
                            + mFirstVisibleItemIndex + ", scrollMode = " + scrollMode);

                    mGallery.mListViewDecor.setData(mItems, mImageLoaderThumbnail, media, false);
                    mGallery.mListViewDecor.setItemClickListener(mGallery);
                    mGallery.mListViewDecor.setSelectionModeListener(mGallery);
                    mGallery.mListViewDecor.setSelectionChangeListener(mGallery);
                    mGallery.mListViewDecor.setSelectionLimit(mGallery.mMaxSelectionItem);

                    // A negative index means nothing was visible, so no scroll is restored.
                    if (mFirstVisibleItemIndex >= 0) {
                        mGallery.mListViewDecor.scrollTo(mFirstVisibleItemIndex, scrollMode);
                        Trace.d(mGallery.TAG, "after scroll - firstVisibleItemIndex = "
                                + mGallery.mListViewDecor.getFirstVisibleItemIndex());
                    }

                    mGallery.mListViewDecor.playEntranceAnimation();
                } else {
                    // With no items, every current row from 0 to count-1 is deleted so the grid
                    // shows empty.
                    ArrayList<Integer> del_item = new ArrayList<Integer>();
                    int item_total_count = mGallery.mListViewDecor.getItemsCount();
                    for (int j = 0; j < item_total_count; j++) {
                        del_item.add(j);
                    }
                    if (del_item.size() > 0) {
                        mGallery.mListViewDecor.deleteItems(del_item, false);
                    }
                }

                mGallery.requeryForGroup();
                mGallery.mStateChangeCallback.onPhoneQueryCompleted();
                mGallery.mStateChangeCallback.onDismissDialog(1);
                mGallery.mIsQuerying = false;
                mGallery.setNoItemsInGrid();
                // The task closes the group cursor it was given, once the results are applied.
                if(mCursor != null) {
                    mCursor.close();
                    mCursor = null;
                }
                // This listener is installed after every load and replaces the previous one. It
                // opens the viewer at the tapped position.
                mGallery.mListViewDecor. setSelectionModeItemClickListener(new SelectionModeItemClickListener() {
                    @Override
                    public void onItemClicked(int position) {
                        Trace.d(mGallery.TAG, "Expand icon press...." + position);
                        mGallery.isExpandImageViewPress = true;
                        mGallery.mIsItemClicked = true;
                        mGallery.mIsLastShotURL = false;
                        mGallery.mItemClickedPosition = position;
                        mGallery.mPositionFirst = true;
                        mGallery.mOnItemClickPressed = true;

                        mGallery.mLayoutFakeWindow.setVisibility(View.VISIBLE);
                        mGallery.setState(State.IMAGE_VIEWER, position);
                        if (mGallery.mStateChangeCallback != null) {
                            mGallery.mStateChangeCallback.onSetPhoneQueried(false);
                        }
                        mGallery.setImageViewerBackgroundColor(R.color.image_viewer_bg_color_before_tap);
                        Trace.d(mGallery.TAG, "on item () - " + position);
                        InternalItem mCurrentInternalItem = mGallery.mListViewDecor.getItem(position);
                        // Texture decoding runs off the UI thread, and only on the phone tab. The
                        // activity instance is re-checked inside the thread because it may be gone
                        // by then.
                        if (mCurrentInternalItem != null && AppGalleryActivity.getTab() == Tab.TAB_PHONE) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Trace.d(mGallery.TAG, "path :: " + mCurrentInternalItem.getMediaPath());
                                    if (AppGalleryActivity.getInstance() != null) {
                                        AppGalleryActivity.getInstance().decodeBitmapFortexture(mCurrentInternalItem.getMediaPath());
                                    }
                                }
                            }).start();
                        }
                    }
                });
                if (AppGalleryActivity.getInstance() != null) {
                    AppGalleryActivity.getInstance().updateViewItem(true);
                }

            } else {
                Trace.d("mGallery is null or AppGalleryActivity was destroyed before, ignore listview content updating");
            }
        }
    }

    /**
     * Maps horizontal flings to tab changes: a right swipe goes to the phone tab and a left swipe
     * to the gear tab.
     */
    public class OnSwipeTouchListener implements View.OnTouchListener {

        private final GestureDetector gestureDetector;

        public OnSwipeTouchListener(Context context) {
            gestureDetector = new GestureDetector(context, new GestureListener());
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            return gestureDetector.onTouchEvent(event);
        }

        public void onSwipeRight() {
            GalleryFragment.this.changeToPhoneTab();
        }

        public void onSwipeLeft() {
            GalleryFragment.this.changeToGearTab();
        }

        private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

            private static final int SWIPE_THRESHOLD = 100;
            private static final int SWIPE_VELOCITY_THRESHOLD = 100;

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                boolean result;
                try {
                    // Example: moving 150 px right and 20 px down at 200 px/s is a right swipe.
                    // Moving 80 px is ignored because both thresholds are 100.
                    float diffY = e2.getY() - e1.getY();
                    float diffX = e2.getX() - e1.getX();
                    // horizontal fling only
                    if (Math.abs(diffX) > Math.abs(diffY) && Math.abs(diffX) > SWIPE_THRESHOLD
                            && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                    }
                    // Any fling is reported as handled, even one below the thresholds. An
                    // exception while reading the events is logged and reported as unhandled.
                    result = true;
                } catch (Exception e) {
                    Trace.e(e);
                    result = false;
                }
                return result;
            }

            @Override
            public boolean onDown(MotionEvent event) {
                // Returning true on down keeps the rest of the gesture flowing to this listener;
                // without it onFling would never fire.
                return true;
            }
        }
    }

    private class StorageTransferAsyncTask extends AsyncTask<Void, Integer, Void> {

        String targetFilePath;


		// Progress Dialog
        private CustomProgressDialog mProgressDialog = null;
        private Dialog mFileExistDialog = null;
        private CustomDialog mRenamedFileDialog = null;
        private String savingFilename = "sadasd.lll";
        private boolean isCopy = true;
        StorageTransferOption mTransferOption;
        EditText edittext_rename;
        TextView tv_file_message;
        TextView tv_filename_already_message;
        CheckBox cb_apply_all_items;
        boolean isAllcheckRenameoptionOn = false;

        public StorageTransferAsyncTask(StorageTransferOption transferOption) {
            this.mTransferOption = transferOption;
        }


		@Override
		protected void onPreExecute() {
			// Group requeries are held off until the background work or finish() sets this back to
			// true.
			mGroupCursorChangeable = false;
			// When back key press
			DailogBackPressCallback backkeycallback=new DailogBackPressCallback() {
				@Override
				public void callback(Boolean is) {
					cancel(true);
				}
			};
			mProgressDialog = new CustomProgressDialog(getActivity(),backkeycallback);

			if(mTransferOption==StorageTransferOption.COPY_TO_SDCARD){
				mProgressDialog.setTitle(getString(R.string.DREAM_COPY_TO_SD_CARD_OPT_ABB));
			}else if(mTransferOption==StorageTransferOption.MOVE_TO_SDCARD){
				mProgressDialog.setTitle(getString(R.string.DREAM_MOVE_TO_SD_CARD_OPT_ABB));
			}else if(mTransferOption==StorageTransferOption.COPY_TO_DEVICE){
				mProgressDialog.setTitle(getString(R.string.SS_COPY_TO_DEVICE));
			}else if(mTransferOption==StorageTransferOption.MOVE_TO_DEVICE){
				mProgressDialog.setTitle(getString(R.string.SS_MOVE_TO_DEVICE_OPT));
			}

			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setMax(mTotalSelectedItemCountFromSGI);
			// The dialog is not cancelable. Back is handled by the key listener below, which
			// cancels the task.
			mProgressDialog.setCancelable(false);
			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						Trace.d(TAG, "StorageTransferAsyncTask " + mTransferOption + " back press occured...");

						cancel(true);

						return true;
					}
					return false;
				}
			});

			mProgressDialog.show();


			// The rename and file-exists dialogs are built once per task and reused for every
			// conflict.
			final View view = View.inflate(getActivity().getApplicationContext(), R.layout.dialog_rename_file_name, null);
			edittext_rename = (EditText) view.findViewById(R.id.rename_file_name);
			tv_filename_already_message = (TextView) view.findViewById(R.id.tv_filename_already_message);


			mRenamedFileDialog = new CustomDialog(getActivity());
			mRenamedFileDialog.setTitle(getString(R.string.SS_RENAME_FILE));
			mRenamedFileDialog.setCanceledOnTouchOutside(false);
			mRenamedFileDialog.setView(view);
			mRenamedFileDialog.create();
			edittext_rename.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					String renamed_filename=edittext_rename.getText().toString();

					// The OK button stays disabled while the name is empty or the resulting file
					// already exists.
					if(renamed_filename.isEmpty()){
						mRenamedFileDialog.setPositiveButtonClickableAndFocusable(false);
						return;
					}
					String temp_targetFilePath=FilenameUtils.getPath(targetFilePath)+renamed_filename+"."+FilenameUtils.getExtension(targetFilePath);
					Trace.d("URL saving filename: "+temp_targetFilePath);

					File f=new File(temp_targetFilePath);
					if(f.exists()){
						tv_filename_already_message.setVisibility(View.VISIBLE);
						mRenamedFileDialog.setPositiveButtonClickableAndFocusable(false);

					}else{
						tv_filename_already_message.setVisibility(View.GONE);
						mRenamedFileDialog.setPositiveButtonClickableAndFocusable(true);

					}
				}
			});

			TextView negtive_btn=(TextView)view.findViewById(R.id.negative_button);
			TextView positive_btn=(TextView)view.findViewById(R.id.positive_button);


			negtive_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancelling the rename cancels the whole task. Setting isCopy releases the
					// wait loop, so the copy loop sees the cancellation and stops.
					StorageTransferAsyncTask.this.cancel(true);
					mRenamedFileDialog.dismiss();
					isCopy=true;
				}
			});
			positive_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String renamed_filename=edittext_rename.getText().toString();
					Trace.d("URL:savingFilename: "+savingFilename);
					// The typed name replaces the old file name and the old extension is appended.
					// For example, "/x/DCIM/a.jpg" with savingFilename "a.jpg" and input "b"
					// becomes "/x/DCIM/b.jpg".
					String renamed_targetFilePath=targetFilePath.replace(savingFilename,renamed_filename);
					String renamed_targetFilePath_ext=FilenameUtils.getExtension(savingFilename);
					targetFilePath=renamed_targetFilePath+"."+renamed_targetFilePath_ext;

					Trace.d("URL: "+renamed_targetFilePath);
					mRenamedFileDialog.dismiss();
					mProgressDialog.show();
					isCopy=true;


				}
			});

			mRenamedFileDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							|WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
			);



			//file name already in use popup ( cancel, replace, rename and checkbox)
			mFileExistDialog=new Dialog(getActivity());
			mFileExistDialog.setTitle(getString(R.string.TS_FILE_NAME_ALREADY_IN_USE_TPOP));

			mFileExistDialog.setCanceledOnTouchOutside(false);
			mFileExistDialog.setContentView(R.layout.dialog_file_name_used);

			TextView btncancel,btnreplace,btnrename;
			btncancel=(TextView)mFileExistDialog.findViewById(R.id.btncancel);
			btnreplace=(TextView)mFileExistDialog.findViewById(R.id.btnreplace);
			btnrename=(TextView)mFileExistDialog.findViewById(R.id.btnrename);
			tv_file_message=(TextView)mFileExistDialog.findViewById(R.id.file_message);
			cb_apply_all_items=(CheckBox)mFileExistDialog.findViewById(R.id.checkBox);
			btncancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancel(true);
					mFileExistDialog.dismiss();
					isAllcheckRenameoptionOn=false;
					isCopy=true;

				}
			});
			btnreplace.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Replace releases the wait with the target path unchanged. FileOutputStream
					// then truncates and overwrites the existing file.
					mProgressDialog.show();
					mFileExistDialog.dismiss();
					isCopy=true;


				}
			});
			btnrename.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mRenamedFileDialog.show();
					mFileExistDialog.dismiss();
					// Rename only opens the rename dialog. The background thread keeps waiting
					// until that dialog's buttons are used.
					isAllcheckRenameoptionOn=true;
				}
			});
		}






		@Override
		protected Void doInBackground(Void... params) {
			// In any other state nothing is transferred and the task goes straight to finish().
			if (mState == State.MULTI_SELECT) {
				// The selection is copied because finish() leaves multi-select mode while this
				// loop may still be reading the indexes.
				mCheckedSelectedList = (ArrayList<Integer>) mListViewDecor.getSelectedItems().clone();
				int count = mCheckedSelectedList.size();
				for (int i = 0, number = 0; i < count; i++) {
					if (isCancelled()) {
						break;
					}

					InternalItem internalItem = mListViewDecor.getItem(mCheckedSelectedList.get(i));
					if (internalItem != null) {

						DatabaseMedia downloadedMedia = internalItem.getmMedia();
						try {
							// number only counts items that reached transfer, so null items do not
							// advance the bar.
							transfer(downloadedMedia, ++number);
						} catch (IOException e) {
							Trace.e(e);
						}
					}
				}
			} else if (mState == State.IMAGE_VIEWER) {
				if (!isCancelled()) {
					try {
						transfer(mGalleryPager.getCurrentImageViewer().getMedia(), 1);
					} catch (IOException e) {
						Trace.e(e);
					}
				}
			}
			mGroupCursorChangeable = true;

			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// values[0] is 0 for a name conflict and 1 for a finished item. In the second case
			// values[1] is the 1-based item count, so the bar reads 3 of 5 after the third item.
			if (values[0] == 0) {
				mProgressDialog.hide();
				tv_file_message.setText(String.format(getString(R.string.DREAM_THIS_FILE_NAME_HPS_IS_ALREADY_IN_USE_IN_THE_DESTINATION_FOLDER),savingFilename));
				String temp;
				temp=getRenamedFileName(targetFilePath);
				// A null suggestion shows as empty text. The text watcher then keeps OK disabled.
				if(temp==null)temp="";

				edittext_rename.setText(temp);

				edittext_rename.getBackground().clearColorFilter();
				edittext_rename.requestFocus();
				edittext_rename.setSelection(edittext_rename.getText().length());
				edittext_rename.setCursorVisible(true);

				mFileExistDialog.show();
			} else {
				mProgressDialog.setProgress(values[1]);
			}
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Void result) {

			finish();

			super.onPostExecute(result);
		}

		@Override
		protected void onCancelled() {
			Trace.d(TAG, "StorageTransferAsyncTask " + mTransferOption + " : onCancelled()");

			finish();

			super.onCancelled();
		}


		/**
		 * This runs on both completion and cancellation. The cursor flag is restored before the
		 * requery, and multi-select is left before the progress dialog is dismissed.
		 */
		private void finish(){
			mGroupCursorChangeable = true;

			requeryForGroup();

			if (getState() == State.MULTI_SELECT) {
				setState(State.NORMAL);
			}
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

			// After a move the viewed image may be gone. With no pages left, the fragment returns
			// to the normal list.
			if (getState() == State.IMAGE_VIEWER && mGalleryPager.getChildCount() == 0) {
				setState(State.NORMAL);
			}


			disableDragNextWhenTabOnView(false);
			//refresh Phonefiles list
			mStateChangeCallback.onPhoneFilesDeleted();
			if(AppGalleryActivity.getInstance()!=null)AppGalleryActivity.getInstance().reQureyforMotodeviceOrPhone();
		}

		private void transfer(DatabaseMedia downloadedMedia, int mount_of_item) throws IOException {
			if (downloadedMedia != null && downloadedMedia.getOriginalPath() != null) {
				String filePath = downloadedMedia.getOriginalPath();
				File filePointer=new File(filePath);
				switch (mTransferOption){
					case COPY_TO_SDCARD:
					case MOVE_TO_SDCARD:
						targetFilePath = getDownloadFileNameForSDcard(downloadedMedia.getTitle(), downloadedMedia.getOriginalPath(), 0, false);
						break;
					case COPY_TO_DEVICE:
					case MOVE_TO_DEVICE:
						targetFilePath=getDownloadFileName(downloadedMedia.getTitle(), downloadedMedia.getOriginalPath(), 0, false);
						break;
					default:
						return;
				}


				// A target ending in "/" has no file name, so the item is skipped. savingFilename
				// is the text after the last slash.
				int nseperatorindex=targetFilePath.lastIndexOf("/");
				if(nseperatorindex==targetFilePath.length()-1){
					Trace.e("File path is wrong: "+targetFilePath);
					return;
				}
				savingFilename=targetFilePath.substring(nseperatorindex+1);
				if (new File(targetFilePath).exists()) {

					// With "apply to all" checked, later conflicts are not prompted. If rename was
					// chosen, each target gets a renamed path, and a null path skips the item.
					// Otherwise the existing file is overwritten.
					if(cb_apply_all_items.isChecked()){
						isCopy=true;
						if(isAllcheckRenameoptionOn) {
							targetFilePath = getRenamedFilePath(targetFilePath);
							if(targetFilePath==null){
								return;
							}
						}
					}else{
						isCopy=false;
						// Value 0 tells onProgressUpdate to hide the progress bar and show the
						// file-exists dialog instead of advancing the bar.
						publishProgress(0, mount_of_item);
					}

				}else{
					isCopy=true;
				}

				// The background thread stays here until a dialog button on the UI thread sets
				// isCopy back to true: cancel or replace in the conflict dialog, or either button
				// of the rename dialog. The rename button alone does not release it.
				while(isCopy==false){
					//wait loop
					Trace.d(TAG,"Wait rename file: filename = "+targetFilePath);
				}

				Trace.d(TAG, "copying file start: filename = " + targetFilePath);

				File ioFile=new File(targetFilePath);
				FileInputStream opener = null;
				FileOutputStream ioStream = null;
				try {
					opener = new FileInputStream(filePointer);
					ioStream = new FileOutputStream(ioFile);
					int readLength = 0;
					byte buffer[] = new byte[4096];
					while (readLength >= 0) {

						// On cancel, the output is closed and an IOException is thrown. It
						// propagates out of transfer, so updateMedia, the source delete and the
						// progress step are skipped for this item.
						if (isCancelled()) {
							Trace.d(TAG, "canceled, delete file");
							ioStream.close();
							flag = 1;
							throw new IOException();
						}

						if(isCopy==false)continue;

						readLength = opener.read(buffer);
						if (readLength < 0)
							break;
						ioStream.write(buffer, 0, readLength);
						Trace.d(TAG, "copying file");
					}
					ioStream.flush();
				} catch (FileNotFoundException e) {
					Trace.e(e);
				} finally {
					if (ioStream != null) {
						ioStream.flush();
						ioStream.close();
					}
					if (opener != null) {
						opener.close();
					}
				}

				updateMedia(targetFilePath);

				// Delete file
				if(mTransferOption==StorageTransferOption.MOVE_TO_DEVICE||mTransferOption==StorageTransferOption.MOVE_TO_SDCARD){
					delete(downloadedMedia);
				}

				publishProgress(1, mount_of_item);
				try {
					// Each transferred item adds 1.5 s, so 10 items take at least 15 s.
					Thread.sleep(1500);
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Removes the database row and the source file. If the camera link is up, it also clears
		 * the camera record's download path, so it no longer points at the removed file.
		 */
		private void delete(DatabaseMedia downloadedMedia) {
			DatabaseManager.deleteForLocalMedia(getActivity(), downloadedMedia);
			File DocumentFileDelete = new File(downloadedMedia.getOriginalPath());
			if (DocumentFileDelete.delete()) {
				Trace.d(TAG, "deleteForLocalMedia DocumentFileDelete is deleted... : " + DocumentFileDelete.getAbsolutePath());
			}
			else {
				Trace.d(TAG, "deleteForLocalMedia DocumentFileDelete is not deleted... : " + DocumentFileDelete.getAbsolutePath());
			}

			if (BTService.IS_BT_SAP_CONNECTED && CMService.IS_MODE_CONNECTED) {
				Trace.d(TAG, "putForCameraMedia ML ");
				DatabaseMedia cameraMedia = DatabaseManager.getForCameraMediaByOriginalPath(getActivity(), null,
						downloadedMedia.getOriginalPath());
				if (cameraMedia != null) {
					cameraMedia.setDownloadFilePath(null);
					DatabaseManager.putForCameraMedia(getActivity(), cameraMedia);
				}
			}
            /* delete image cache*/
			if (mImageLoaderThumbnail != null) {
				mImageLoaderThumbnail.removeCache(downloadedMedia.getThumbnailPath() + downloadedMedia.getObjectId(), downloadedMedia.getDateTaken());
			}
			if (mImageLoaderViewer != null) {
				mImageLoaderViewer.removeCache(downloadedMedia.getViewerPath() + downloadedMedia.getObjectId(), downloadedMedia.getDateTaken());
			}
		}

    }

    /**
     * Deletes phone-side media. With more than one item it shows a horizontal progress dialog that
     * the back key can cancel; a single item, or any delete from the image viewer, runs without a
     * dialog.
     */
    private class DeleteAsyncTask extends AsyncTask<Void, Integer, Void> {

        private CustomProgressDialog mDeleteProgressDialog = null;

        // total item count selected to delete
        int itemCount = 0;

        // delete asynctask list
        private ArrayList<Integer> mDeleteAsyncTaskList = new ArrayList<Integer>();

        @Override
        protected void onPreExecute() {

            // not change group cursor
            mGroupCursorChangeable = false;

            // The viewer always deletes exactly the one shown image, whatever the selection count
            // says.
            if (mState == State.IMAGE_VIEWER) {
                itemCount = 1;
            } else {
                itemCount = mTotalSelectedItemCountFromSGI;
            }

            // The dialog is created only here, so every later use of mDeleteProgressDialog is
            // guarded by the same itemCount > 1 test.
            if (itemCount > 1) {

                DailogBackPressCallback callback = new DailogBackPressCallback() {
                    @Override
                    public void callback(Boolean isBackPress) {
                        DeleteAsyncTask.this.cancel(true);
                    }
                };
                mDeleteProgressDialog = new CustomProgressDialog(getActivity(), callback);
                // horizontal progress style
                mDeleteProgressDialog.setProgressStyle(1);
                mDeleteProgressDialog.setTitle(R.string.TS_DELETE_BUTTON_ABB2/* string.delete */);
                mDeleteProgressDialog.setMax(itemCount);
                // Touches outside the dialog do not dismiss it; only the back key handler below
                // and the back-press callback cancel the task.
                mDeleteProgressDialog.setCancelable(false);

                // make dialog cancel using KEYCODE_BACK
                mDeleteProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode,
                            KeyEvent event) {
                        switch (keyCode) {
                            case KeyEvent.KEYCODE_BACK:
                                Trace.d(TAG, "DeleteAsyncTask back press occured...");
                                cancel(true);
                                return true;
                        }
                        return false;
                    }
                });
                mDeleteProgressDialog.show();

            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            if (mState == State.MULTI_SELECT) {
                // The selection is copied so the loop walks a fixed list even if the list view's
                // selection changes while deleting.
                mCheckedSelectedList = (ArrayList<Integer>) mListViewDecor.getSelectedItems()
                        .clone();
                Trace.d(TAG, "Delete list : " + mCheckedSelectedList + " size :"
                        + mCheckedSelectedList.size());
                DatabaseMedia media = null;
                int deletedCount = 0;

                // Items whose getItem() is null are skipped without counting, so progress runs
                // 1..n over the items actually found. For example, 5 selected with 1 missing gives
                // progress 1, 2, 3, 4.
                for (int i = 0; i < mCheckedSelectedList.size(); i++) {
                    if (isCancelled()) {
                        mDeleteAsyncTaskList.add(mCheckedSelectedList.get(i));
                        break;
                    }
                    InternalItem item = mListViewDecor.getItem(mCheckedSelectedList.get(i));
                    if (item != null) {
                        media = item.getmMedia();
                        deletedCount++;
                        delete(media, deletedCount);
                        mDeleteAsyncTaskList.add(mCheckedSelectedList.get(i));
                    }
                }

            } else if (mState == State.IMAGE_VIEWER) {

                if (!isCancelled()) {
                    DatabaseMedia media = mGalleryPager.getCurrentImageViewer().getMedia();
                    if (media != null) {
                        mCheckedSelectedList.clear();
                        // The viewer case also fills mCheckedSelectedList, so finish() and any
                        // listener see the same single position.
                        mCheckedSelectedList.add(getMediaPosition(media));
                        mDeleteAsyncTaskList.add(getMediaPosition(media));
                        delete(media, 1);
                    }
                }
            }

            // Set back here as well as in finish(), so grouping can change again as soon as the
            // background work ends.
            mGroupCursorChangeable = true;
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (itemCount > 1) {
                // values[0] is the 1-based count passed to delete(), matching setMax(itemCount).
                mDeleteProgressDialog.setProgress(values[0]);
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            finish();

            if (mState == State.IMAGE_VIEWER) {

                DatabaseMedia media = mGalleryPager.getCurrentImageViewer().getMedia();
                AppGalleryActivity phoneTabInstance = AppGalleryActivity.getInstance();
                int stabilizationBtnVisibility = phoneTabInstance != null ? phoneTabInstance
                        .getStabilizeButtonVisibility(media) : View.GONE;

                // In the phone tab the first three panel controls are shown. Otherwise the fourth
                // control is shown only for a file that is not downloaded and not marked
                // corrupted.
                if(AppGalleryActivity.getTab() == Tab.TAB_PHONE) {
                    mStateChangeCallback.showBottomPanel(media, View.VISIBLE,
                            View.VISIBLE, View.VISIBLE, View.GONE, stabilizationBtnVisibility);
                } else {
                    if (!media.isDownloaded() && !phoneTabInstance.isCurrentSelectedFileCorrupted()) {
                        mStateChangeCallback.showBottomPanel(media,View.GONE, View.VISIBLE, View.GONE,
                                View.VISIBLE, stabilizationBtnVisibility);
                    } else {
                        mStateChangeCallback.showBottomPanel(media, View.GONE, View.VISIBLE, View.GONE,
                                View.GONE, stabilizationBtnVisibility);
                    }
                }

            }
            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            Trace.d(TAG, "DeleteAsyncTask : onCancelled()");
            finish();
            super.onCancelled();
        }

        /**
         * Finish Delete task if cancelled or finished
         */
        private void finish() {

            mPositionFirst = true;
            mGroupCursorChangeable = true;

            Trace.d(TAG, "Delete list: update:  " + mCheckedSelectedList);
            Trace.d(TAG, "Delete list mDeleteAsyncTaskList: " + mDeleteAsyncTaskList + " size :"
                    + mDeleteAsyncTaskList.size());
            if (getState() == State.IMAGE_VIEWER) {

                // Only the viewer passes false here; the multi-select branch passes true and then
                // returns to NORMAL.
                mListViewDecor.deleteItems(mDeleteAsyncTaskList, false);
                if (mListViewDecor.isInSelectionMode()) {
                    mListViewDecor.exitSelectionMode();
                }
                mGalleryPagerAdapter.notifyDataSetChanged();

            } else if (getState() == State.MULTI_SELECT) {

                mListViewDecor.deleteItems(mDeleteAsyncTaskList, true);
                if (mListViewDecor.isInSelectionMode()) {
                    mListViewDecor.exitSelectionMode();
                }
                setState(State.NORMAL);
                setNoItemsInGrid();
            }
            isExpandImageViewPress=false;

            requeryForGroup();

            if (itemCount > 1) {
                if (mDeleteProgressDialog != null) {
                    mDeleteProgressDialog.dismiss();
                    mDeleteProgressDialog = null;
                }
            }

            // if viewer state and no items
            if (getState() == State.IMAGE_VIEWER && mGalleryPager.getChildCount() == 0) {
                setState(State.NORMAL);
            }

            disableDragNextWhenTabOnView(false);

            updateCurrentImageViewerUI();

            mStateChangeCallback.onPhoneFilesDeleted();
        }

        private void delete(DatabaseMedia media, int i) {
            // Entries without an original path are skipped, and then no progress is published for
            // that call.
            if(media == null || media.getOriginalPath() == null) {
                return;
            }
            DatabaseManager.deleteForLocalMedia(getActivity(), media);

            // The camera record is kept, but its download path is cleared so it no longer points
            // at the deleted local copy. This happens only while both BT SAP and the mode
            // connection are up.
            if (BTService.IS_BT_SAP_CONNECTED && CMService.IS_MODE_CONNECTED) {
                Trace.d(TAG, "putForCameraMedia ML ");
                DatabaseMedia cameramediaDB = DatabaseManager.getForCameraMediaByOriginalPath(
                        getActivity(), null,media.getOriginalPath());
                if (cameramediaDB != null) {
                    cameramediaDB.setDownloadFilePath(null);
                    DatabaseManager.putForCameraMedia(getActivity(), cameramediaDB);
                }
            }

            if (mImageLoaderThumbnail != null) {
                // Cache keys are the path followed by the object id, and the disk keys add the date
                // taken, so all three must match how the entries were stored.
                mImageLoaderThumbnail.removeCache(media.getThumbnailPath() + media.getObjectId(), media.getDateTaken());
            }

            if (mImageLoaderViewer != null) {
                mImageLoaderViewer.removeCache(media.getViewerPath() + media.getObjectId(), media.getDateTaken());
            }

            publishProgress(i);

            // The short pause lets the progress bar visibly advance between items; a single delete
            // is not slowed.
            if (itemCount > 1) {
                try {
                    // Sleep for progress bar update
                    Thread.sleep(150);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Deletes camera media records. It shows no dialog and publishes no progress.
     */
    private class DeleteGearAsyncTask extends AsyncTask<Void, Integer, Void> {

        Context mContext;
        ArrayList<String> mGearFiles;

        DeleteGearAsyncTask(Context context, ArrayList<String> gearFiles, GalleryFragment mainActivity) {
            mContext= context;
            mGearFiles = gearFiles;
        }

        @Override
        protected void onPreExecute() {

            // not change group cursor
            mGroupCursorChangeable = false;
        }

        @Override
        protected Void doInBackground(Void... params) {

            if (mState == State.MULTI_SELECT) {

                mCheckedSelectedList = (ArrayList<Integer>) mListViewDecor.getSelectedItems()
                        .clone();
                DatabaseMedia media = null;
                int deletedCount = 0;

                for (int i = 0; i < mCheckedSelectedList.size(); i++) {
                    if (isCancelled()) {
                        break;
                    }
                    InternalItem item = mListViewDecor.getItem(mCheckedSelectedList.get(i));
                    if (item != null) {
                        media = item.getmMedia();
                        deletedCount++;
                        delete(media, deletedCount);
                    }

                }

            } else if (mState == State.IMAGE_VIEWER) {

                if (!isCancelled()) {
                    DatabaseMedia media = mGalleryPager.getCurrentImageViewer().getMedia();
                    if (media != null) {
                        mCheckedSelectedList.clear();
                        mCheckedSelectedList.add(getMediaPosition(media));
                        delete(media, 1);
                    }
                }
            }

            mGroupCursorChangeable = true;

            return null;

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            finish();

            // Set only after a normal finish; a cancelled run leaves the flag unchanged.
            mIsDeleteFromCam = true;

            super.onPostExecute(result);
        }

        @Override
        protected void onCancelled() {
            finish();
            super.onCancelled();
        }

        /**
         * Finish Delete task if cancelled or finished
         */
        private void finish() {

            // if selction mode true
            if (getState() == State.MULTI_SELECT) {

                // Unlike the phone delete, this removes the positions in mCheckedSelectedList, so
                // that list must hold the positions gathered by doInBackground.
                mListViewDecor.deleteItems(mCheckedSelectedList, true);
                // Exit Selection Mode after delete
                if (mListViewDecor.isInSelectionMode()) {
                    mListViewDecor.exitSelectionMode();
                }
                setState(State.NORMAL);

            } else {

                mListViewDecor.deleteItems(mCheckedSelectedList, false);
                // Exit Selection Mode after delete
                if (mListViewDecor.isInSelectionMode()) {
                    mListViewDecor.exitSelectionMode();
                }
            }
            isExpandImageViewPress=false;

            // if state is viewer go back
            if (getState() == State.IMAGE_VIEWER) {
                if (mGalleryPagerAdapter != null) {
                    Trace.d(TAG, "Refresh ImageViewer mGalleryPagerAdapter not null");
                    mGalleryPagerAdapter.notifyDataSetChanged();
                }
                // An empty pager after the delete returns the fragment to NORMAL and restores the
                // header title and action bar.
                if (mGalleryPager.getChildCount() == 0) {
                    Trace.d(TAG, "DeleteGearAsyncTask finish() ::: getState() == State.IMAGE_VIEWER && mGalleryPager.getChildCount() == 0");
                    mIsItemClicked = false;
                    setState(State.NORMAL);
                    String label = getResources().getString(R.string.SS_GEAR_360_HEADER);
                    getActivity().getActionBar().setTitle(label);
                    getActivity().getActionBar().show();
                    Trace.d(TAG, "getActionBar().show() in finish() private method");
                }
            }

            disableDragNextWhenTabOnView(false);

            setNoItemsInGrid();

            updateCurrentImageViewerUI();

            mStateChangeCallback.gear360FilesDBDeleted();
        }

        private void delete(DatabaseMedia media, int i) {
            // Camera records are removed only while both connection flags are set. The cache
            // entries below are cleared in every case.
            if (BTService.IS_BT_SAP_CONNECTED && CMService.IS_MODE_CONNECTED) {
                DatabaseManager.deleteForSelectedCameraMedia(mContext, null,media.getOriginalPath());
                if (mImageLoaderThumbnail != null) {
                    mImageLoaderThumbnail.removeCache(media.getThumbnailPath() + media.getObjectId(), media.getDateTaken());
                }

                if (mImageLoaderViewer != null) {
                    mImageLoaderViewer.removeCache(media.getViewerPath() + media.getObjectId(), media.getDateTaken());
                }
            }

            if (mImageLoaderThumbnail != null) {
                mImageLoaderThumbnail.removeCache(media.getThumbnailPath() + media.getObjectId(), media.getDateTaken());
            }

            if (mImageLoaderViewer != null) {
                mImageLoaderViewer.removeCache(media.getViewerPath() + media.getObjectId(), media.getDateTaken());
            }
        }
    }


    /**
     * Copies the selected media, or the one shown in the image viewer, while a progress dialog
     * runs; only the MULTI_SELECT and IMAGE_VIEWER states do any copying.
     */
    private class CopyAsyncTask extends AsyncTask<Boolean, Integer, Void> {

        private DatabaseMedia media = null;

        /** partial downloaded File Size */
        private long mPartialDownloadedSize = 0;

        /** total current downloaded File Size */
        private long mTotalCurrentDownloadedSize = 0;

        /** Raw file size */
        private long mPartialRawFileSize = 0;

        /** total item count selected to copy */
        private int itemCount;

        /** pause the the item */
        private boolean isCopyPause = false;

        /** hide the partial image */
        private boolean isPartialInvisible = false;

        /** Raw file check */
        private boolean isRawFile = false;

        /** request exit */
        private boolean mRequstExit = false;

        /**
         * Progress codes 0 to 9 describe copy and stitching phases. The value 100 is kept well
         * apart from them.
         */
        private static final int  PUBLISH_COPY_START = 0;

        private static final int PUBLISH_COPY_UPDATE = 1;

        private static final int PUBLISH_COPY_END = 2;

        private static final int PUBLISH_STITCHING_START = 3;

        private static final int PUBLISH_STITCHING_UPDATE = 4;

        private static final int PUBLISH_STITCHING_END = 5;

        private static final int PUBLISH_STITCHING_CANCELING = 6;

        private static final int PUBLISH_IMAGE_STITCHING_START = 7;

        private static final int PUBLISH_IMAGE_STITCHING_END = 8;

        private static final int PUBLISH_COPY_ERROR = 9;

        private static final int PUBLISHED_COPY_END_ALLREADY_SAVED = 100;

        // if the copy cancelled for memory reason
        private boolean isCopyCanceledForLowMemory = false;

        private boolean isImagePreview = false;

        private boolean mIsFromImageViewer = false;

        private String mFilePath = null;
        private String mOrgFilePath =null;
        private boolean mIsDualLense;

        MediaType mMediaType = MediaType.BOTH;

        /** Activity's Screen Orientation saved */
        private int mScreenOrientation;

        private JNIFileLayerInfo mFileInfo = null;

        /** JPEG Calibration array value */
        private int[] mCalibrationArray = null;

        private ArrayList<Integer> mCopyAsyncTaskList = new ArrayList<Integer>();

        /**
         * Read JPEG Calibration Value
         * @param sPathName
         */
        private void initCalibrationArray(String sPathName) {
            Trace.d(TAG,"initCalibrationArray in");
            // With no mFileInfo the calibration array keeps its previous value, which starts as
            // null.
            if(mFileInfo  != null) {
                mCalibrationArray = mFileInfo.readJPEG_CalibrationData(sPathName);
                Trace.d(TAG,"initCalibrationArray out");
            }
        }

        public void setIsImagePreview(boolean isImagePreview) {
            this.isImagePreview = isImagePreview;
        }

        @Override
        protected void onPreExecute() {
            Trace.d(TAG, "start CopyAsyncTask onPreExecute() isImagePreview: " + isImagePreview);
            // These fields are shared between runs, so each run clears what the previous one left
            // behind.
            isCopyCanceledForLowMemory = false;
            mGroupCursorChangeable = false;
            mRequstExit = false;
            countmissing = 0;
            mIsCopied = false;
            flag = 0;
            isCopyPause = false;
            mIsFromImageViewer = false;
            mScreenOrientation = BaseGalleryActivity.SCREEN_ORIENTATION;
            // The dialog belongs to the image player while one is set; otherwise it uses this
            // fragment's activity.
            if (imagePlayerActivity != null) {
                mProgressDialog = new CustomSaveProgressDialog(imagePlayerActivity);
            } else {
                mProgressDialog = new CustomSaveProgressDialog(getActivity());
            }

            mProgressDialog.setCURRENT_APP(1);
            mProgressDialog.setIcon(R.drawable.ml_tw_popup_title_info_icon);

            mMediaType = getSelectedMediaType();
            Trace.d(TAG, "===>> CopyAsyncTask mMediaType " + mMediaType);
            // Starts from the selection count; the image viewer copies one item, so it overrides
            // this to 1.
            itemCount = mTotalSelectedItemCountFromSGI;
            if (mMediaType == MediaType.IMAGE) {
                if (mCopyToShare) {
                    mProgressDialog.setTitle(R.string.SS_SAVE_IMAGES_TO_SHARE_HEADER_ABB);
                } else if (mState == State.IMAGE_VIEWER) {
                    itemCount = 1;
                    if (isImagePreview)
                        mProgressDialog.setTitle(R.string.DREAM_STITCHING_PICTURES_TOGETHER_ING_PHEADER);
                    else
                        mProgressDialog.setTitle(R.string.DREAM_SAVING_PICTURE_ING_PHEADER);
                } else if (mState == State.MULTI_SELECT) {
                    if (itemCount == 1) {
                        mProgressDialog.setTitle(R.string.DREAM_SAVING_PICTURE_ING_PHEADER);
                    } else {
                        mProgressDialog.setTitle(R.string.DREAM_SAVING_PICTURES_ING_PHEADER);
                    }
                }
            } else if (mMediaType == MediaType.VIDEO) {
                if (mCopyToShare) {
                    mProgressDialog.setTitle(R.string.SS_SAVE_VIDEOS_TO_SHARE_HEADER_ABB);
                } else if (mState == State.IMAGE_VIEWER) {
                    itemCount = 1;
                    mProgressDialog.setTitle(R.string.DREAM_SAVING_VIDEO_ING_PHEADER);
                } else if (mState == State.MULTI_SELECT) {
                    if (itemCount == 1) {
                        mProgressDialog.setTitle(R.string.DREAM_SAVING_VIDEO_ING_PHEADER);
                    } else {
                        mProgressDialog.setTitle(R.string.DREAM_SAVING_VIDEOS_ING_PHEADER);
                    }
                }
            } else if (mMediaType == MediaType.BOTH) {
                // Mixed selections get one title whatever the state; MediaType.NONE leaves the
                // title unset.
                if (mCopyToShare)
                    mProgressDialog.setTitle(R.string.SS_SAVE_ITEMS_TO_SHARE_HEADER_ABB);
                else
                    mProgressDialog.setTitle(R.string.DREAM_SAVING_ITEMS_ING_PHEADER);
            }

            mProgressDialog.setPartialMax(1000);
            // The Back key cannot dismiss the dialog, so cancelling goes only through the button
            // and key listeners below.
            mProgressDialog.setCancelable(false);
            mProgressDialog.setPositiveButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int whichButton) {
                    Trace.d(TAG, "===>> CopyAsyncTask cancel press ");
                    if (AppGalleryActivity.getInstance() != null)
                        AppGalleryActivity.getInstance().isCancelButtonPressed = true;

                    // The task is cancelled only while running, but the save flag and the image
                    // player reset happen on every press.
                    if (copyAsyncTask != null
                            && copyAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                        mProgressHandler.removeMessages(1);
                        copyAsyncTask.cancel(true);
                        mProgressDialog.setTitle(R.string.SS_CANCELLING);
                        mProgressDialog.makeStitchingPercentInvisible();
                    }
                    if (AppGalleryActivity.getInstance() != null)
                        AppGalleryActivity.getInstance().disableSaveFlag();
                    // Cleared so the next run attaches its dialog to the fragment's activity.
                    imagePlayerActivity = null;
                    disableDragNextWhenTabOnView(false);
                    mStateChangeCallback.deletePopupReturn();
                }
            });

            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (copyAsyncTask != null
                                && copyAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                            mProgressHandler.removeMessages(1);
                            copyAsyncTask.cancel(true);
                            mProgressDialog.setTitle(R.string.SS_CANCELLING);
                            mProgressDialog.makeStitchingPercentInvisible();
                            // Unlike the Cancel button, Back calls deletePopupReturn only when a
                            // running task was cancelled.
                            mStateChangeCallback.deletePopupReturn();
                        }
                        if (AppGalleryActivity.getInstance() != null)
                            AppGalleryActivity.getInstance().disableSaveFlag();
                        imagePlayerActivity = null;
                        AppGalleryActivity.isDialogSaveBackPress = true;
                    }
                    // Returning false leaves the key to the dialog's default handling, which the
                    // non-cancelable setting stops from closing it.
                    return false;
                }
            });

            // No dialog is shown if the owning activity is finishing, though the task still runs;
            // the total is set only once the dialog is showing.
            if (imagePlayerActivity != null && !imagePlayerActivity.isFinishing()) {
                mProgressDialog.show();
                mProgressDialog.setTotalCount(itemCount);
            } else if (!getActivity().isFinishing()) {
                mProgressDialog.show();
                mProgressDialog.setTotalCount(itemCount);
            }
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Boolean... params) {
            // Callers must pass at least two Booleans: the resize mode, then whether the copy
            // comes from the image viewer.
            boolean resizeMode = params[0];
            mIsFromImageViewer = params[1];

            BenchmarkUtil.start("[Video converter][Performance]");

            Trace.d(TAG, "start CopyAsyncTask doInBackground() resizeMode : " + resizeMode + "   isFromImageViewer: " + mIsFromImageViewer);

            // A raw file always forces resize mode, whatever the caller passed.
            if (isRawFile == true) {
                resizeMode = true;
            }

            mProgressDialog.setIsResizeMode(resizeMode);
            try {
                if (mState == State.MULTI_SELECT) {
                    mTotalCurrentDownloadedSize = 0;
                    // Works on a clone of the selection, so changes to the list view's selection
                    // during the copy do not shift the indexes this loop reads.
                    mCheckedSelectedList = (ArrayList<Integer>) mListViewDecor.getSelectedItems().clone();
                    int iSelectedItemsSize = mCheckedSelectedList.size();
                    int count = 0;
                    for (int i = 0; i < iSelectedItemsSize; i++) {

                        // Cancellation is checked only between items, so the item already being
                        // copied is not interrupted here.
                        if (isCancelled()) {
                            break;
                        }

                        InternalItem item = mListViewDecor.getItem(mCheckedSelectedList.get(i));
                        if (item != null) {
                            media = item.getmMedia();
                            Trace.d(TAG, "Downloading Media Title: " + media.getTitle());
                            // An item already downloaded is still counted and reported at 100, so
                            // the progress count still reaches itemCount.
                            if (media.isDownloaded()) {
                                mIsCopied = true;
                                publishProgress(0, ++count);
                                Trace.d(TAG, "copy doInBackground skipped file : " + count + ". " + media.getTitle());
                                publishProgress(2, 100, i);
                            } else {
                                // The count moves on before copying, so a failed copy still uses
                                // up its slot in the progress.
                                publishProgress(0, ++count);
                                try {
                                    Trace.d(TAG, "copy doInBackground copying file : " + count + ". " + media.getTitle());
                                    copy(media, mIsFromImageViewer);
                                    // Only items copied in this run are recorded; skipped items
                                    // and ones whose copy threw are not.
                                    mCopyAsyncTaskList.add(mCheckedSelectedList.get(i));
                                    mIsCopied = true;
                                } catch (IOException e) {
                                    Trace.d(TAG, "CopyException!!!===>>IOException while copy");
                                    Trace.e(e);
                                }
                            }
                        }
                    }
                } else if (mState == State.IMAGE_VIEWER) {
                    // Only the media on the current pager page is copied in this state.
                    media = mGalleryPager.getCurrentImageViewer().getMedia();
                    Trace.d(TAG, "Downloading Media Title: " + media.getTitle());
                    if (media.isDownloaded()) {
                        mIsCopied = true;
                        publishProgress(0, 1);
                        Trace.d(TAG, "copy doInBackground skipped file : 1. " + media.getTitle());
                        publishProgress(2, 100);
                    } else {
                        publishProgress(0, 1);
                        try {
                            Trace.d(TAG, "copy doInBackground copying file : 1. " + media.getTitle());
                            copy(media, mIsFromImageViewer);
                            mIsCopied = true;
                        } catch (IOException e) {
                            Trace.d(TAG, "CopyException!!!===>>IOException while copy");
                            Trace.e(e);
                        } catch (Exception e) {
                            Trace.d(TAG, "CopyException!!!===>>Exception while copy");
                            Trace.e(e);
                        }
                    }
                }
            } catch (NullPointerException e) {
                Trace.d(Trace.Tag.COMMON, "==> Null pointer exception");
                Trace.e(TAG, e.getMessage());
                Trace.e(TAG, Log.getStackTraceString(e));
            }
            // Set false in onPreExecute and back to true here on the worker thread, whether the
            // copy finished, was cancelled or hit a null.
            mGroupCursorChangeable = true;

            BenchmarkUtil.stop("[Video converter][Performance]");
            BenchmarkUtil.printAllLabelPerformance();
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Every branch that touches the dialog checks it for null first, because finish()
            // dismisses it and sets it to null while late updates may still arrive.
            switch (values[0]) {
                case 0: // copy start
                    int downloaded_count = values[1];
                    Trace.d(TAG, "PUBLISH_COPY_START downloaded_count : " + downloaded_count
                            + ", title : " + media.getTitle());
                    if (null != mProgressDialog) {
                        mProgressDialog.setPartialProgress(0);
                        mProgressDialog.setPartialDownloadingFileName(media.getTitle());
                        if (AppGalleryActivity.getInstance() != null) {
                            Trace.d(TAG,"ROBIN==>> Notification File Receiving name = "+media.getTitle());
                            // The notification name is the title plus the lower-cased extension of
                            // the original path. String.replace swaps every "360" in the name, not
                            // only the leading one: "360_0360.jpg" becomes "SAM_0SAM.jpg".
                            String fileNameForNotification = media.getTitle() + "." + PUtils.getExtention(media.getOriginalPath().toLowerCase(Locale.ENGLISH));
                            if(fileNameForNotification.startsWith("360")) {
                                fileNameForNotification = fileNameForNotification.replace("360", "SAM");
                            }
                            AppGalleryActivity.getInstance().setRcvFileName(fileNameForNotification);
                        }
                        mProgressDialog.removeWarning();
                        if (isRawFile) {
                            mProgressDialog.setPartialInvisible();
                            isPartialInvisible = true;
                            mProgressDialog.setPartialDownloadedSize(0);
                            mProgressDialog.setPartialFileSize("0");
                        } else {
                            mProgressDialog.setPartialDownloadedSize(0);
                            mProgressDialog.setPartialFileSize(media.getMediaSize());
                            mProgressDialog.setPartialVisible();
                            isPartialInvisible = false;
                        }
                        mProgressDialog.setTotalCurrentIndex(downloaded_count);
                    }
                    mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(40));
                    break;
                case 1: // copy update
                // Codes 1 and 4 share one path. values[1] is the partial amount and values[2] is
                // optional, so a two-value event reports a total of 0.
                case 4: // convert in progress
                    int partial_downloaded_size = values[1];
                    int total_downloaded_size = 0;
                    if (values.length > 2) {
                        total_downloaded_size = values[2];
                    }
                    Trace.d(TAG, "PUBLISH_COPY_UPDATE partial_downloaded_size : "
                            + partial_downloaded_size + " total_downloaded_size: "
                            + total_downloaded_size);

                    // This keeps the task's copy of the activity-wide orientation current for each
                    // update.
                    if (mScreenOrientation != BaseGalleryActivity.SCREEN_ORIENTATION) {
                        mScreenOrientation = BaseGalleryActivity.SCREEN_ORIENTATION;
                    }

                    if (mProgressDialog != null) {
                        if (isRawFile && isPartialInvisible) {
                            mProgressDialog.setPartialFileSize(String.valueOf(mPartialRawFileSize));
                            mProgressDialog.setPartialVisible();
                            isPartialInvisible = false;
                        }
                        mProgressDialog.setPartialProgress(partial_downloaded_size);
                        // Both codes move the partial bar. Only code 1 is a byte-style size, while
                        // code 4 is shown as a stitching percent.
                        if (values[0] == 1) {
                            mProgressDialog.setPartialDownloadedSize(partial_downloaded_size);
                        } else if (values[0] == 4) {
                            mProgressDialog.setCurrentStitchingPercent(String
                                    .valueOf(partial_downloaded_size));
                        }
                    }

                    // Message 41 carries the partial amount in arg1 and the total in arg2.
                    mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(
                            41, partial_downloaded_size, total_downloaded_size));
                    break;

                case 2: { // copy finish
                    if (mProgressDialog != null) {

                        // These values set the bar to where the next step begins: 30 matches
                        // convert start (case 3), and 50 is the dual-lens midpoint that case 7
                        // also uses. Single-lens images have no later step, so they go straight to
                        // 100.
                        if (mMediaType == MediaType.IMAGE) {
                            if (mIsDualLense) {
                                mProgressDialog.setPartialProgress(50);
                                mProgressDialog.setPartialDownloadedSize(50);
                            } else {
                                mProgressDialog.setPartialProgress(100);
                                mProgressDialog.setPartialDownloadedSize(100);
                            }
                        } else if (mMediaType == MediaType.BOTH) {
                            // For mixed batches the type is decided per file by a case-sensitive
                            // substring of the original path. A path containing neither ".jpg" nor
                            // ".mp4" leaves the bar unchanged.
                            if (media.getOriginalPath().contains(".jpg")) {
                                if (mIsDualLense) {
                                    mProgressDialog.setPartialProgress(50);
                                    mProgressDialog.setPartialDownloadedSize(50);
                                } else {
                                    mProgressDialog.setPartialProgress(100);
                                    mProgressDialog.setPartialDownloadedSize(100);
                                }
                            } else if (media.getOriginalPath().contains(".mp4")) {
                                mProgressDialog.setPartialProgress(30);
                                mProgressDialog.setPartialDownloadedSize(30);
                            }

                        } else if (mMediaType == MediaType.VIDEO) {
                            mProgressDialog.setPartialProgress(30);
                            mProgressDialog.setPartialDownloadedSize(30);
                        }
                    }

                    // 100 marks a successful finish
                    if (values.length > 1 && values[1] == 100) {
                        DatabaseMedia finishMedia = null;
                        if (mState == GalleryFragment.State.IMAGE_VIEWER) {
                            finishMedia = mGalleryPager.getCurrentImageViewer().getMedia();
                        } else if (mState == GalleryFragment.State.MULTI_SELECT
                                && values.length > 2) {
                            InternalItem item = mListViewDecor
                                    .getItem(mCheckedSelectedList.get(values[2]));
                            if (item != null) {
                                finishMedia = item.getmMedia();
                            }
                        }

                        // The path is posted only for media already marked as downloaded.
                        // Otherwise nothing is sent, even on success.
                        if (finishMedia != null && finishMedia.isDownloaded()) {
                            mDownloadHandler.sendMessage(mDownloadHandler.obtainMessage(
                                    42, finishMedia.getDownloadFilePath()));
                        }
                    }
                }
                break;

                case 3: // convert start
                    if (mProgressDialog != null) {
                        mProgressDialog.setPartialProgress(30);
                        mProgressDialog.setStitchingPercent(String.valueOf(30));
                    }
                    break;

                // Dual-lens output only reaches the midpoint here, while single-lens output is
                // complete.
                case 7: // two files converted
                    if (mProgressDialog != null) {
                        if (mIsDualLense) {
                            mProgressDialog.setPartialProgress(50);
                            mProgressDialog.setCurrentStitchingPercent(String.valueOf(50));
                        } else {
                            mProgressDialog.setPartialProgress(100);
                            mProgressDialog.setCurrentStitchingPercent(String.valueOf(100));
                        }
                    }
                    break;

                case 5: // convert finish
                    if (mProgressDialog != null) {

                        // Title precedence: the share-copy flag wins, then the fragment state,
                        // then the item count (1 uses the singular string). A state other than
                        // IMAGE_VIEWER or MULTI_SELECT keeps the previous title.
                        if (mMediaType == MediaType.IMAGE) {
                            if (mCopyToShare) {
                                mProgressDialog.setTitle(R.string.SS_SAVE_IMAGES_TO_SHARE_HEADER_ABB);
                            } else if (mState == GalleryFragment.State.IMAGE_VIEWER) {
                                if (isImagePreview) {
                                    mProgressDialog
                                            .setTitle(R.string.DREAM_STITCHING_PICTURES_TOGETHER_ING_PHEADER);
                                } else {
                                    mProgressDialog
                                            .setTitle(R.string.DREAM_SAVING_PICTURE_ING_PHEADER);
                                }
                            } else if (mState == GalleryFragment.State.MULTI_SELECT) {
                                if (itemCount == 1) {
                                    mProgressDialog
                                            .setTitle(R.string.DREAM_SAVING_PICTURE_ING_PHEADER);
                                } else {
                                    mProgressDialog
                                            .setTitle(R.string.DREAM_SAVING_PICTURES_ING_PHEADER);
                                }
                            }
                        } else if (mMediaType == MediaType.VIDEO) {
                            if (mCopyToShare) {
                                mProgressDialog.setTitle(R.string.SS_SAVE_VIDEOS_TO_SHARE_HEADER_ABB);
                            } else if (mState == GalleryFragment.State.IMAGE_VIEWER) {
                                mProgressDialog.setTitle(R.string.DREAM_SAVING_VIDEO_ING_PHEADER);
                            } else if (mState == GalleryFragment.State.MULTI_SELECT) {
                                if (itemCount == 1) {
                                    mProgressDialog
                                            .setTitle(R.string.DREAM_SAVING_VIDEO_ING_PHEADER);
                                } else {
                                    mProgressDialog
                                            .setTitle(R.string.DREAM_SAVING_VIDEOS_ING_PHEADER);
                                }
                            }
                        } else if (mMediaType == MediaType.BOTH) {
                            if (mCopyToShare) {
                                mProgressDialog.setTitle(R.string.SS_SAVE_ITEMS_TO_SHARE_HEADER_ABB);
                            } else {
                                mProgressDialog.setTitle(R.string.DREAM_SAVING_ITEMS_ING_PHEADER);
                            }
                        }
                        mProgressDialog.setCurrentStitchingPercent(String.valueOf(100));
                    }
                    break;

                case 8: // image convert finish
                    if (mProgressDialog != null) {

                        // Same title rules as case 5, except that a non-preview save in the image
                        // viewer also raises BaseGalleryActivity.saveButtonPressedFlag. For mixed
                        // batches a new title is set only when the current file is a ".jpg". All
                        // three progress values are then pinned to 100.
                        if (mMediaType == MediaType.IMAGE) {
                            if (mCopyToShare) {
                                mProgressDialog.setTitle(R.string.SS_SAVE_IMAGES_TO_SHARE_HEADER_ABB);
                            } else if (mState == GalleryFragment.State.IMAGE_VIEWER) {
                                if (isImagePreview) {
                                    mProgressDialog
                                            .setTitle(R.string.DREAM_STITCHING_PICTURES_TOGETHER_ING_PHEADER);
                                } else {
                                    mProgressDialog
                                            .setTitle(R.string.DREAM_SAVING_PICTURE_ING_PHEADER);
                                    BaseGalleryActivity.saveButtonPressedFlag = true;
                                }
                            } else if (mState == GalleryFragment.State.MULTI_SELECT) {
                                if (itemCount == 1) {
                                    mProgressDialog
                                            .setTitle(R.string.DREAM_SAVING_PICTURE_ING_PHEADER);
                                } else {
                                    mProgressDialog
                                            .setTitle(R.string.DREAM_SAVING_PICTURES_ING_PHEADER);
                                }
                            }
                        } else if (mMediaType == MediaType.BOTH && media.getOriginalPath().contains(".jpg")) {
                            if (mCopyToShare) {
                                mProgressDialog.setTitle(R.string.SS_SAVE_ITEMS_TO_SHARE_HEADER_ABB);
                            } else {
                                mProgressDialog.setTitle(R.string.DREAM_SAVING_ITEMS_ING_PHEADER);
                            }
                        }
                        mProgressDialog.setPartialProgress(100);
                        mProgressDialog.setCurrentStitchingPercent(String.valueOf(100));
                        mProgressDialog.setStitchingPercent(String.valueOf(100));
                    }
                    break;

                case 6: // cancelling
                    if (mProgressDialog != null) {
                        mProgressDialog.setTitle(R.string.SS_CANCELLING);
                    }
                    break;

                case 9: // convert error
                    Toast.makeText(AppGalleryActivity.getInstance().mContext,
                            R.string.SS_ERROR_OCCURRED_TRY_AGAIN, Toast.LENGTH_LONG).show();
                    break;
            }
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                Trace.d(TAG, "start CopyAsyncTask onPostExecute()");
                // Message 43 is posted before any UI work, so the handler is told the copy ended
                // even if a later step throws.
                mDownloadHandler.sendMessage(mDownloadHandler
                        .obtainMessage(43));
                if (mState == GalleryFragment.State.IMAGE_VIEWER) {
                    // In the viewer, media is re-read from the page now shown, so the refresh
                    // targets the displayed item rather than the last copied one.
                    media = mGalleryPager.getCurrentImageViewer().getMedia();
                    Trace.d(TAG, " Image view mode save item : media :" + media);
                    int medPostion = getMediaPosition(media);
                    Trace.d(TAG, "position of details viewr mode items :" + medPostion);
                    updateItems(mListViewDecor.getSelectedItems(), false, false, true, medPostion);
                    if (AppGalleryActivity.getInstance() != null) {
                        StatusBarUtil.showNavigationBar(AppGalleryActivity
                                .getInstance().getAppGalleryActivity());
                        StatusBarUtil.hideStatusBar(AppGalleryActivity
                                .getInstance().getAppGalleryActivity());
                    }
                }
                if (AppGalleryActivity.getInstance() != null) {
                    TextView details = (TextView) AppGalleryActivity.getInstance().findViewById(
                            R.id.btn_details);
                    if (details.getVisibility() != View.VISIBLE) {
                        details.setVisibility(View.VISIBLE);
                    }
                }
                // finish() touches the activity and its action bar, so it runs only while the
                // fragment is attached.
                if (getActivity() != null) {
                    finish();
                    if (AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM
                            && mState != GalleryFragment.State.IMAGE_VIEWER) {
                        getActivity().invalidateOptionsMenu();
                        getActivity().getActionBar().setDisplayShowTitleEnabled(true);
                        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
                    }
                }
                // The selection count survives only when the copy started from the expanded image
                // view. Otherwise it resets to 0.
                if (isExpandImageViewPress) {
                    mTotalSelectedItemCountFromSGI = mListViewDecor.getSelectedItems().size();
                } else {
                    mTotalSelectedItemCountFromSGI = 0;
                }

                // Both viewer states return to IMAGE_VIEWER. Other states go to NORMAL unless the
                // share icon started a convert, in which case the state is left as it is for the
                // share flow.
                if (mState == GalleryFragment.State.IMAGE_VIEWER) {
                    setState(GalleryFragment.State.IMAGE_VIEWER);
                } else if (mState == GalleryFragment.State.IMAGE_VIEWER_SELECT) {
                    setState(GalleryFragment.State.IMAGE_VIEWER);
                } else {
                    if (AppGalleryActivity.getInstance() != null) {
                        if (!AppGalleryActivity.getInstance().mShareIconPressedForConvert) {
                            setState(GalleryFragment.State.NORMAL);
                        }
                    }
                }

                super.onPostExecute(result);
            } catch (Exception e) {
                Trace.e(TAG, "==> Handling any kind of exception");

                Trace.e(TAG, Log.getStackTraceString(e));
            }
        }

        @Override
        protected void onCancelled() {
            try {
                Trace.d(TAG, "start CopyAsyncTask onCancelled()");
                mRequstExit = true;
                mDownloadHandler.sendEmptyMessage(36);
                deleteFile();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged(true);
                }
                if (null != getActivity()) {
                    finish();
                }

                if (mState != GalleryFragment.State.IMAGE_VIEWER) {
                    setState(GalleryFragment.State.NORMAL);
                    if (mListViewDecor.isInSelectionMode()) {
                        mListViewDecor.exitSelectionMode();
                    }
                }

                if (isExpandImageViewPress) {
                    mTotalSelectedItemCountFromSGI = mListViewDecor.getSelectedItems().size();
                } else {
                    mTotalSelectedItemCountFromSGI = 0;
                }

                // If user cancelled, while saving due to low memory, then
                // show user warring popup message.
                if (CommonUtils.isMemoryFull() || isCopyCanceledForLowMemory) {
                    mDownloadHandler.sendEmptyMessage(37);
                }
                isCopyCanceledForLowMemory = false;

                if (AppGalleryActivity.getInstance() != null) {
                    if (AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM) {
                        if (!AppGalleryActivity.getInstance().isPanelVisibility()) {
                            setImageViewerBackgroundColor(R.color.image_viewer_bg_color_after_tap);
                        }
                    }
                }
                AppGalleryActivity.getInstance().isCancelButtonPressed = true;
                super.onCancelled();
            } catch (Exception e) {
                Trace.e(TAG, "==> Handling any kind of exception");

                Trace.e(TAG, Log.getStackTraceString(e));
            }
        }

        /**
         * Shared by the post-execute and cancel paths. It refreshes the copied items, closes the
         * dialog and restores gallery state.
         */
        private void finish() {
            try {
                Trace.d(TAG, "start CopyAsyncTask finish()");
                updateItems(mCopyAsyncTaskList, false, false, false, 0);
                // The checked list is kept for the share-convert flow and when the action-cam tab
                // came from multi-select, so that selection outlives the copy.
                if (mAdapter != null && AppGalleryActivity.getInstance() != null && !AppGalleryActivity.getInstance().mShareIconPressedForConvert
                        && !(AppGalleryActivity.selectedTab == Tab.TAB_ACTIONCAM && AppGalleryActivity.previousState == GalleryFragment.State.MULTI_SELECT)) {
                    mAdapter.clearCheckedList();
                }
                if (mProgressDialog != null) {
                    // Nulling the dialog makes later progress events skip their dialog updates.
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }
                // A paused copy hands control back to the receive popup (message 182) instead of
                // re-querying. The group requery runs only after mGroupCursorChangeable allows it.
                if (isCopyPause) {
                    // reopen the receive progress popup
                    mDownloadHandler.sendEmptyMessage(182);
                } else {
                    mGroupCursorChangeable = true;
                    requeryForGroup();
                }
                mCopyToShare = false;
                disableDragNextWhenTabOnView(false);
                // The saved-to-phone callback is skipped for copies started from the image viewer.
                if (!mIsFromImageViewer) {
                    mStateChangeCallback.onGear360FilesSavedToPhone();
                }
                updateCurrentImageViewerUI();
                if (mState != GalleryFragment.State.IMAGE_VIEWER && mListViewDecor.isInSelectionMode()) {
                    mListViewDecor.exitSelectionMode();
                }
            } catch (Exception e) {
                Trace.e(TAG, "==> Handling any kind of exception");

                Trace.e(TAG, Log.getStackTraceString(e));
                // The dialog is closed on failure as well, so an exception part-way through cannot
                // leave it on screen.
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

            }
        }

		/**
		 * Copies one media item. Preview copies go to the app cache and are not added to the media
		 * store.
		 */
		private void copy(DatabaseMedia oldMedia, boolean isFromImageViewer) throws IOException, NullPointerException {
			try {
				mFilePath = null;
				mOrgFilePath = null;
				mPartialDownloadedSize = 0;

				Trace.d(TAG, "oldMeida = " + oldMedia.toString() + "isFromImageViewer = " + isFromImageViewer);

				/**
				 * Check for memory availability.
				 */
				if (CommonUtils.isMemoryFull()) {
					Trace.e("Error. Memory Full status. ");
					isCopyCanceledForLowMemory = true;
					cancel(true);
					throw new IOException();
				}

				// A title containing "360_" marks a dual-lens file, which halves the image
				// download share of the progress bar.
				boolean HasLense = oldMedia.getTitle().contains("360_");
				mIsDualLense = HasLense;

				// Prefers the stored record for this title and directory, falling back to the
				// passed media.
				DatabaseMedia downloadedMedia = DatabaseManager.getForCameraMedia(getActivity(), null, oldMedia.getTitle(),
						oldMedia.getDirectory());

				if (downloadedMedia == null) {
					downloadedMedia = oldMedia;
				}

				Trace.d(TAG, "media : " + downloadedMedia.toString());
				// Takes characters 1 to 3 of the directory. A directory shorter than four
				// characters throws before the inner try, so none of its cleanup handlers run.
				String subDir = downloadedMedia.getDirectory().substring(1, 4);
				Trace.d(TAG, "dir==> subdir: " + subDir);

				HttpURLConnection con = null;
				BufferedInputStream bis = null;
				FileOutputStream out = null;

				try {
					URL url = new URL(downloadedMedia.getOriginalPath());
					con = (HttpURLConnection) url.openConnection(Proxy.NO_PROXY);

					// Each read may block for up to 60 seconds before SocketTimeoutException is
					// thrown.
					con.setReadTimeout(60000);
					con.connect();

					Trace.d(Trace.Tag.BT_COMMAND_FLOW, con.toString());
					String temp = CMSharedPreferenceUtil.getString(getActivity().getApplicationContext(),
							"DEVICE_DEFAULT_STORAGE", "DEVICE_INTERNAL_STORAGE");

					// Default Storage Location set.
					Trace.d(TAG, "During file copy defaultStorage value: " + temp);

					// Preview downloads go to the app cache. The folder is emptied first so only
					// the latest preview remains.
					if (isFromImageViewer) {
						File tempfile = new File(
								"/storage/emulated/0/Android/data/" +
										getActivity().getPackageName()
										+ "/cache/ImagePreview");
						if (!tempfile.isDirectory()) {
							if (tempfile.mkdirs()) {
								Trace.d(Trace.Tag.COMMON, "Directory created");
							}
						} else {
							File[] files = tempfile.listFiles();
							if (files != null) {
								for (File file: files) {
									file.delete();
								}
							}else{
								Trace.e(TAG, "files null");
							}
						}
						mFilePath = "/storage/emulated/0/Android/data/" + getActivity().getPackageName()
								+ "/cache/ImagePreview/" + downloadedMedia.getTitle() + ".jpg";

					}
					else if (!temp.equals("DEVICE_INTERNAL_STORAGE")) {
						mFilePath = getDownloadFileNameForSDcard(downloadedMedia.getTitle(),
								downloadedMedia.getOriginalPath(), con.getContentLength(), true);

					} else {
						mFilePath = getDownloadFileName(downloadedMedia.getTitle(),
								downloadedMedia.getOriginalPath(), con.getContentLength(), true);
					}

					long mediaSize;
					long mediaTotalSize;

					Trace.d(TAG, "filePath: " + mFilePath);
					// Without resizing
					if (!(mProgressDialog.getIsResizeMode())) {
						// Long.parseLong throws NumberFormatException on a missing or non-numeric
						// size. That exception is handled without counting the file as missing.
						mediaSize = Long.parseLong(downloadedMedia.getMediaSize());
						mediaTotalSize = mProgressDialog.getTotalCount();
					} else {
						mediaSize = Long.parseLong(con.getHeaderField("Content-Length"));
						mediaTotalSize = mProgressDialog.getTotalCount();

						if(isRawFile == true){
							mPartialRawFileSize = mediaSize;
							// Download progress is scaled by media kind: 100 for single-lens
							// images, 50 for dual-lens images and 30 for videos. This leaves the
							// rest of the bar for stitching or conversion. For example, 2 MB of a
							// 4 MB dual-lens photo shows 25. A mediaSize of zero would throw
							// ArithmeticException, which reaches the RuntimeException handler.
							if ((mMediaType == MediaType.IMAGE)
									|| (mMediaType == MediaType.BOTH)
									&& (downloadedMedia.getOriginalPath().contains(".jpg"))) {
								if (!mIsDualLense) {
									publishProgress(new Integer[] {1,(int) (mPartialDownloadedSize * 100 / mediaSize),
											(int) (mTotalCurrentDownloadedSize * 100 / mediaTotalSize) });
								}else{
									publishProgress(new Integer[] {1,(int) (mPartialDownloadedSize *50 / mediaSize),
											(int) (mTotalCurrentDownloadedSize * 50 / mediaTotalSize) });
								}
							} else if ((mMediaType == MediaType.VIDEO)
									|| (mMediaType == MediaType.BOTH)
									&& (downloadedMedia.getOriginalPath().contains(".mp4"))){
								publishProgress(new Integer[] {1,(int) (mPartialDownloadedSize * 30 / mediaSize),
										(int) (mTotalCurrentDownloadedSize * 30 / mediaTotalSize) });
							}
						}
					}

					Trace.d(TAG, "con.getHeaderField(Content-Length) : " + con.getHeaderField("Content-Length")
							+ ", media.getMediaSize() : " + downloadedMedia.getMediaSize()
							+ ", con.getContentLength() : " + con.getContentLength() + ", mediaSize : " + mediaSize);

					long availableMemory = CommonUtils.getAvailableExternalMemorySize();

					Trace.d(TAG, "copy mediaSize : " + mediaSize
							+ ", availableMemory : " + availableMemory
							+ ", Avail Memory: " + mProgressDialog.humanReadableByteCountUint(availableMemory));

					// Requires more than three times the file size to be free before anything is
					// written. For example, a 500 MB file needs more than 1.5 GB available;
					// otherwise the task cancels itself and the low-memory flag is set.
					if (3 * mediaSize >= availableMemory) {
						Trace.e(TAG, "Not enough memory! mediaSize : " + mediaSize
								+ ", availableMemory : " + availableMemory);

						isCopyCanceledForLowMemory = true;
						cancel(true);
						mStateChangeCallback.deletePopupReturn();
						throw new IOException();
					}
					/**
					 * Start actual download process
					 */
					out = new FileOutputStream(mFilePath);
					int number = 0;
					long onePercent = getProgressUpdateIntervalSize(mediaSize);
					InputStream is = con.getInputStream();
					// Reads in 64 KB chunks through a 512 KB buffer.
					bis = new BufferedInputStream(is, 512 * 1024);
					Trace.d(TAG, "==> A : Buffer input stream size : "+(512*1024));
					byte[] buf = new byte[64 * 1024];
					Trace.d(TAG, "==> A : Buffer size : "+(buf.length));
					// Cancellation is checked before every read. The resulting IOException is
					// handled below, which publishes progress code 9 and deletes the partial file.
					for ( ; ; ) {
						if (isCancelled()) {
							Trace.e(TAG, "canceled, delete file");
							out.close();
							flag = 1;
							throw new IOException();
						}
						if (isCopyPause) {
							continue;
						}
						int len = bis.read(buf);
						if (len < 0) {
							break;
						} else {
							mPartialDownloadedSize += len;
							if (!mProgressDialog.getIsResizeMode()) {
								mTotalCurrentDownloadedSize += len;
							} else {
								mTotalCurrentDownloadedSize = mProgressDialog
										.getTotalCurrentIndex();
							}

							// Publishes at most once per interval crossed. number advances only
							// when an update is sent, so a single large read still produces one
							// update.
							if (mPartialDownloadedSize > number * onePercent) {
								Trace.d(TAG, "mediaSize : " + mediaSize
										+ ", mediaTotalSize : " + mediaTotalSize);

								if ((mMediaType == MediaType.IMAGE)
										|| (mMediaType == MediaType.BOTH)
										&& (downloadedMedia.getOriginalPath().contains(".jpg"))) {
									if (!mIsDualLense) {
										publishProgress(new Integer[]
												{1,
												(int) (mPartialDownloadedSize * 100 / mediaSize),
												(int) (mTotalCurrentDownloadedSize * 100 / mediaTotalSize)
										});
									}else{
										publishProgress(new Integer[]
												{1,
												(int) (mPartialDownloadedSize * 50 / mediaSize),
												(int) (mTotalCurrentDownloadedSize * 50 / mediaTotalSize)
										});
									}
								} else if ((mMediaType == MediaType.VIDEO)
										|| (mMediaType == MediaType.BOTH)
										&& (downloadedMedia.getOriginalPath().contains(".mp4"))){
									publishProgress(new Integer[]
											{1,
											(int) (mPartialDownloadedSize * 30 / mediaSize),
											(int) (mTotalCurrentDownloadedSize * 30 / mediaTotalSize)
									});
								}
								number++;
							}
							out.write(buf, 0, len);
						}
					}
					out.flush();
					// Keeps the downloaded original's path, because mFilePath is reassigned below
					// to the stitched or converted output.
					mOrgFilePath = mFilePath;
					Trace.d(TAG, "Original Downloaded filepath: " + mOrgFilePath);

					// Any path containing "jpg" takes the image branch; everything else is treated
					// as video.
					if (mOrgFilePath.toLowerCase(Locale.ENGLISH).contains("jpg")) {

						mFileInfo = new JNIFileLayerInfo();
						ImageSize size = ImageUtils.getImageSize(mOrgFilePath);
						int stich_status = XmpUtil.check_stitch_state(mOrgFilePath);
						Trace.d(TAG, "stitch_state: " + stich_status);
						// Stitching image
						if (stich_status == 1) {
							boolean shouldUseMmgEngine = false;
							boolean autoOrientationCorrectionFlag = false;

							if ((isFromImageViewer)) {
								mFilePath = getStitchFilePath(downloadedMedia, "/storage/emulated/0/Android/data/" + getActivity().
										getPackageName() + "/cache/ImagePreview/");
							} else {
								String file_Path;

								if (!temp.equals("DEVICE_INTERNAL_STORAGE")) {
									file_Path = SDCardUtils.getExternalSDStoragePath(AppGalleryActivity.
											getInstance().getApplicationContext());
								} else {
									file_Path = Environment.getExternalStorageDirectory().getPath();
								}
								// Stitched file path in the default storage.
								mFilePath = getStitchFilePath(downloadedMedia, file_Path + "/DCIM/Gear 360/");
							}

							CamOrientation cameraOrientation = new CamOrientation();
							Trace.d(TAG, "Stitching image started. Need to check origin. ");
							StipParam stipParam = XmpUtil.getStipParam(mOrgFilePath);
							// The DMC engine is used only when the STIP version is 1, the model is
							// 2 and the engine is 1. Any other combination goes through the
							// JNIStitchImage path.
							shouldUseMmgEngine = stipParam.getVersion() == 1 &&
									stipParam.getModel() == 2 &&
									stipParam.getEngine() == 1;

							Trace.d(Trace.Tag.ML, "shouldUseMmgEngine ==> " + shouldUseMmgEngine + " ==> use "
									+ (shouldUseMmgEngine ? "mmg" : "a"));

							publishProgress(new Integer[] {7});
							// Message 1 is queued 200 ms ahead and must be removed on every exit
							// from stitching, both on success and before each error throw.
							mProgressHandler.sendEmptyMessageDelayed(1, 200);

							if (shouldUseMmgEngine)
							{
								if (AppGalleryActivity.getInstance() != null) {
									autoOrientationCorrectionFlag = CMSharedPreferenceUtil.getBool(AppGalleryActivity.getInstance().mContext,
											"SETTING_360_GALLERY_AUTO_ORIENTATION_CORRECTION", false);
									if (autoOrientationCorrectionFlag == true) {
										GsimManager.getInst().process(GsimFeatureId.Feature_Angle_Correction, "Photo",
												AppGalleryActivity.getInstance().mContext);
									}
								}
								ConverterDMC stitcher = new ConverterDMC();
								stitcher.initialize();
								// DMC output is always 5472x2736, a 2:1 frame, regardless of the
								// source size.
								stitcher.convert(mOrgFilePath, mFilePath, 5472, 2736, true, autoOrientationCorrectionFlag);
								stitcher.release();
							}
							else if(!shouldUseMmgEngine)
							{
								LSCInfo lscInfo = CreateLscInfo
										.GenerateLscInfo(CreateLscInfo.LscBranch.IMAGE);
								OutImgSize outImgSize = new OutImgSize();
								AppGalleryActivity instance= AppGalleryActivity.getInstance();

								// 30M photos are resized only when the resize option applies
								if (instance != null && (instance.isGlobeConnected() || instance.isGear360CameraConnected()
										&& (mConfigurationManager != null && mConfigurationManager.getResizePhotoSaveValue() == true))
										&& size.width * size.height == 30233088) {
									Trace.d(TAG, "==> A : Photo Resolution is 30M : Photo will be resized ..."
										+ " to 25.9M : 7200x3600");
									outImgSize.width = 7200;
									outImgSize.height = 3600;
								} else {
									outImgSize.width = size.width;
									outImgSize.height = size.height;
								}

								CJNIImageStitchInitPara initPara = new CJNIImageStitchInitPara();
								initPara.m_FOV = 195.0f;
								initPara.m_InterpolateType = 0;
								initPara.m_MediaType = 0;
								initPara.m_OutImgSize = outImgSize;

								RGBLSCIndex lscIndex = null;
								if (mFileInfo != null) {
									lscIndex = mFileInfo.readJPEG_RGBLSCIndex(mOrgFilePath);
									if (lscIndex != null) {
										Trace.d("lscIndex.mFrontIndex = "
												+ lscIndex.mFrontIndex + ", lscIndex.mRearIndex = "
												+ lscIndex.mRearIndex);
									}
								}
								if (lscIndex != null) {
									if(lscIndex.mOpaiVersion == 1) {
										initPara.m_FrontLSCInfoRGB = CreateLscInfo.
												GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, lscIndex.mFrontIndex);
										initPara.m_RearLSCInfoRGB = CreateLscInfo.
												GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, lscIndex.mRearIndex);
									} else {
										initPara.m_FrontLSCInfoRGB = CreateLscInfo.
												GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
										initPara.m_RearLSCInfoRGB = CreateLscInfo.
												GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
									}
								} else {
									initPara.m_FrontLSCInfoRGB = CreateLscInfo.
											GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
									initPara.m_RearLSCInfoRGB = CreateLscInfo.
											GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE, 1000);
								}

								// A return value of 0 means success. The log names this property
								// the create-config property; on failure the copy returns without
								// stitching.
								if (JNIStitchImage.setExtProperty(5, initPara) == 0) {

									BtmLayoutImgInfo btmLayoutInfo = new BtmLayoutImgInfo();
									// The bottom logo is drawn only on 2:1 images with the logo
									// setting enabled. All other images get a ratio of 0.
									if ((size.height * 2) != (size.width)){
										btmLayoutInfo.mBtmImgDisplayRatio = 0.0f;
									}else {
										if (SRVFConfigurationManager.getInstance(getActivity().
												getApplicationContext()).getLogoBottomValue()) {
											btmLayoutInfo.mBtmImgDisplayRatio = 0.145f;
										}else{
											btmLayoutInfo.mBtmImgDisplayRatio = 0.0f;
										}
									}
									if(getActivity().getApplicationContext() != null){
										btmLayoutInfo.mBtmImgPath = CMSharedPreferenceUtil.getString(
												getActivity().getApplicationContext(),
												"com.samsung.android.gear360manager.BOTTOM_LAYOUT_RESOURCE_PATH", "");
									}
									// The log names property 7 the bottom-layout image info. A
									// nonzero result aborts the copy.
									if (JNIStitchImage.setExtProperty(7, btmLayoutInfo) != 0) {
										Trace.d(TAG, "processImage JNIStitchImage.setExtProperty "
												+ "ArcGlobal.ID_PROPERTY_BOTTOM_LAYOUT_IMG_INFO error");
										throw new IOException();
									}
									if (!JNIStitchImage.init(size.width, size.height,
											0, lscInfo)) {
										Trace.d(TAG, "processImage JNIStitchImage.init error");
										mProgressHandler.removeMessages(1);
										throw new IOException();
									}
									/**
									 * Initialize calibration data
									 */
									initCalibrationArray(mOrgFilePath);
									// Calibration data is optional. A null array skips loading and
									// stitches without it.
									if (mCalibrationArray != null) {
										if (JNIStitchImage.loadCalibrationData(
												mCalibrationArray,
												mCalibrationArray.length) != 0) {
											Trace.d(TAG, "processImage JNIStitchImage"
													+ ".loadCalibrationData error");
											mProgressHandler.removeMessages(1);
											throw new IOException();
										}
									}
									Trace.d(TAG, "==> A : Photo Saved Size : "+"Width : "+outImgSize.width+" Height : "+outImgSize.height);
									JNIStitchImage.setExtProperty(9,
											CAquaModeSwitch.getDefault(mAquaMode));
									if(AppGalleryActivity.getInstance() != null){
										autoOrientationCorrectionFlag = CMSharedPreferenceUtil.
												getBool(AppGalleryActivity.getInstance().mContext,
														"SETTING_360_GALLERY_AUTO_ORIENTATION_CORRECTION", false);
									}
									// The orientation is zeroed first. Euler angles are filled
									// only when the file's XMP sensor data can be read.
									if (autoOrientationCorrectionFlag == true) {
										cameraOrientation.x = 0f;
										cameraOrientation.y = 0f;
										cameraOrientation.z = 0f;
										cameraOrientation.w = 0f;
										if (XmpUtil.read_xmp_sensor_data(mOrgFilePath)) {
											float yaw = (float)XmpUtil.yaw;
											float pitch = (float)XmpUtil.pitch;
											float roll = (float)XmpUtil.roll;
											cameraOrientation.euler[0] = yaw;
											cameraOrientation.euler[1] = pitch;
											cameraOrientation.euler[2] = roll;
											cameraOrientation.useEulerAngle = true;
										}
									}
									Trace.d(TAG, "JNIStitchImage.renderStitching " + mOrgFilePath);

									if (JNIStitchImage.renderStitching(mOrgFilePath, mFilePath, cameraOrientation) != 0) {
										Trace.e(TAG, "processImage JNIStitchImage.renderStitching error");
										mProgressHandler.removeMessages(1);
										throw new IOException();
									}
									JNIStitchImage.release();
								} else {
									Trace.d(TAG, "Error. For  JNIStitchImage.setExtProperty"
											+ "(ArcGlobal.ID_PROPERTY_CREATE_CONFIG, initPara)");
									return;
								}
							}
							else
							{
								Trace.e(TAG, "Wrong engine. Stop copying.");
								throw new IOException();
							}

							// Post-process the XMP metadata of the stitched image
							XmpUtil.post_stitch_action(getActivity().
									getApplicationContext(), mOrgFilePath, mFilePath);

							if (XmpUtil.read_default_orientation(mFilePath)) {
								int orientation = XmpUtil.default_orientation;
								XmpUtil.update_default_orientation(mFilePath, orientation);
							}

							// Cancellation is checked only after stitching and XMP post-processing
							// have finished, so a cancel during stitching takes effect here.
							if (isCancelled()) {
								Trace.d(TAG, "stitching canceled");
								flag = 1;
								out.close();
								mProgressHandler.removeMessages(1);
								throw new IOException();
							} else {
								mProgressHandler.removeMessages(1);
								publishProgress(new Integer[]{8});
								// The downloaded original is deleted only after a stitch that was
								// not cancelled. Preview copies never record a download path on
								// the media.
								new File(mOrgFilePath).delete();

								if (isFromImageViewer) {

								} else {
									downloadedMedia.setDownloadFilePath(mFilePath);
								}
							}
						} else {
							Trace.d(TAG, "Stitching state : " + stich_status +
									"  ....  so Need not to stitch.");

							if ((isFromImageViewer)) {

							} else {
								try {
									// An unstitched image is moved from its download location into
									// DCIM/Gear 360 on the chosen storage. Any failure is rethrown
									// as IOException so the usual cleanup runs.
									String file_Path1 = ((temp.equals("DEVICE_INTERNAL_STORAGE")) ?
											Environment.getExternalStorageDirectory().getPath() :
											(AppGalleryActivity.getInstance() != null) ?
													SDCardUtils.getExternalSDStoragePath(AppGalleryActivity.
															getInstance().getApplicationContext()) :
													SDCardUtils.getExternalSDStoragePath(getActivity().
															getApplicationContext()))
											+ "/DCIM/Gear 360/";
									String renameFilePath = getStitchFilePath(downloadedMedia, file_Path1);
									Trace.d("renameFilePath: " + renameFilePath + " filename: " + mFilePath);
									File successFile = new File(renameFilePath);
									File from = new File(mFilePath);
									from.renameTo(successFile);
									mFilePath = renameFilePath;
									downloadedMedia.setDownloadFilePath(mFilePath);
								} catch (Exception e) {
									Trace.e(TAG, "Array size problem, during split" + e.getMessage());
									throw new IOException();
								}
							}


						}
					} else {
						int mSphericalProperty;

						String file_Path2 = ((temp.equals("DEVICE_INTERNAL_STORAGE")) ?
								Environment.getExternalStorageDirectory().getPath() :
								(AppGalleryActivity.getInstance() != null) ?
										SDCardUtils.getExternalSDStoragePath(AppGalleryActivity.
												getInstance().getApplicationContext()) :
										SDCardUtils.getExternalSDStoragePath(getActivity().
												getApplicationContext()))
								+ "/DCIM/Gear 360/";
						mFilePath = getStitchFilePath(downloadedMedia, file_Path2);
						mSphericalProperty = Utils.getMediaSphericalProperty(mOrgFilePath);

						Trace.d(TAG, "mSphericalProperty: " + mSphericalProperty);

						MediaMetadataRetriever mmr = new MediaMetadataRetriever();
						int width, height, bitRate;
						try {
							mmr.setDataSource(mOrgFilePath);
							// extractMetadata can return null, which makes parseInt throw
							// NumberFormatException.
							width = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
							height = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
							bitRate = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
						} finally {
							mmr.release();
						}
						Trace.d(TAG, "Spherical Video Property: Dual Lens Not Stitched. Stitching now");
						BenchmarkUtil.start("[converting][performance]");
						boolean useSphericalMetadata = true;

						Converter converterCtrl = new Converter();
						// Property 1 selects mode 0 without spherical metadata, and property 0
						// selects mode 4. Any other value leaves the converter's default mode.
						if (mSphericalProperty == 1) {
							converterCtrl.setSelectMode(0);
							useSphericalMetadata = false;
						} else if (mSphericalProperty == 0) {
							converterCtrl.setSelectMode(4);
						}
						int encodeW = 0;
						int encodeH = 0;
						Trace.d(TAG, "Conversion, FilePath: " + mOrgFilePath + "   width: " + width + "    height: " + height
								+ "    BitRate: " + bitRate);
						if (((width > 2880) || (height > 1440)) ? (DeviceUtil.isSupporting4kConversion() ? false : false) : false) {
							encodeW = 1696;
							encodeH = 848;
							bitRate = 18874368;
						}
						Trace.d(TAG, "Conversion : encodeW: " + encodeW + "  encodeH: " + encodeH
								+ "    BitRate: " + bitRate);
						boolean autoOrientationCorrectionFlag = false;
						if (AppGalleryActivity.getInstance() != null) {
							autoOrientationCorrectionFlag = CMSharedPreferenceUtil.getBool(AppGalleryActivity.getInstance().mContext,
									"SETTING_360_GALLERY_AUTO_ORIENTATION_CORRECTION", false);
							if (autoOrientationCorrectionFlag == true) {
								GsimManager.getInst().process(GsimFeatureId.Feature_Angle_Correction, "Video",
										getActivity().getApplicationContext());
							}
						}
						// init returns the output path, or null on failure, which is handled
						// below. The bitrate passed is twice the source bitrate.
						mFilePath = converterCtrl.init(getActivity(), mOrgFilePath, true, encodeW, encodeH,
								2 * bitRate, mFilePath, autoOrientationCorrectionFlag, useSphericalMetadata);
						if (converterCtrl.getEncoderCodecErrorFlag()) {
							converterCtrl.resetEncoderCodecErrorFlag();
							// The encoder reported a codec error, so end the copy task
							copyTaskEndSafe();
						}
						if (mFilePath == null) {
							Trace.e("Error. mFilePath is null");
							throw new IOException();
						} else {
							converterCtrl.setLowPassFilter(JNIConverter.LowPassFilterLevel.INTENSITY_CLOSE);
							publishProgress(new Integer[] {3});
							// Steps the converter until it reports it is no longer converting, or
							// mRequstExit is set.
							while (!mRequstExit) {
								if (isCancelled()) {
									Trace.e(TAG, "stitching canceled");
									converterCtrl.release();
									flag = 1;
									out.close();
									throw new IOException();
								} else if (isCopyPause) {
									continue;
								} else {
									BenchmarkUtil.start("[converting unit][performance]");
									converterCtrl.converting();
									if (converterCtrl.isConverting()) {
										BenchmarkUtil.stop("[converting unit][performance]");
										// Conversion fills the remaining 70 points after the 30
										// reserved for the video download. For example, a
										// converter percent of 50 gives 30 + 35 = 65. A result of
										// 100 is shown as 99, so 100 is only published after the
										// converter is released.
										int totalPerCent = (int) (30f + 0.7f
												* converterCtrl.getPercent());
										if (totalPerCent == 100) {
											publishProgress(new Integer[] { 4, totalPerCent - 1 });
										} else {
											publishProgress(new Integer[] { 4, totalPerCent });
										}

									} else {
										break;
									}
								}
							}
							converterCtrl.release();

							// Publishes a full bar before the completion code 5.
							publishProgress(new Integer[] { 1, 100 });
							publishProgress(new Integer[] { 5 });
							Trace.d(TAG, "dst, end....... ");
							BenchmarkUtil.stop("[converting][performance]");
							downloadedMedia.setDownloadFilePath(mFilePath);
						}
					}

					// Message 42 carries the final output path to the download handler.
					Message msg = mDownloadHandler.obtainMessage(42, mFilePath);
					Trace.d(TAG, "Downloaded Path: " + mFilePath);
					mDownloadHandler.sendMessage(msg);
					Trace.d(TAG, "======>>> file copy : " + downloadedMedia.getDateTaken() + " File : "
							+ downloadedMedia.getTitle());

					// Counts only files that reached this point without an exception.
					sLoadedFilesCount++;
					DatabaseManager.putForCameraMedia(getActivity(), downloadedMedia);

					if (isFromImageViewer) {
					} else {
						updateMedia(mFilePath);
					}
				} catch (NumberFormatException e) {
					Trace.d(Trace.Tag.COMMON, "CopyException!!!===>>Number format exception occured");
					deleteFile();
					Trace.e(e);
				} catch (SocketException e) {
					Trace.d(TAG, "CopyException!!!===>>SocketException has occoured");
					if (out != null) {
						out.close();
					}
					countmissing = countmissing + 1;
					deleteFile();
					Trace.e(e);
					throw e; // the item is not counted as copied
				} catch (SocketTimeoutException e) {
					if (out != null) {
						out.close();
					}
					Trace.d(TAG, "CopyException!!!===>>SocketTimeoutException has occoured");
					countmissing = countmissing + 1;
					deleteFile();
					Trace.e(e);
					throw e;
				} catch (IOException e) {
					Trace.d(TAG, "CopyException!!!===>>Filepath should not be here.");
					publishProgress(new Integer[]{9});
					if (out != null) {
						out.close();
					}
					countmissing = countmissing + 1;
					deleteFile();
					Trace.e(e);
					throw e;
				} catch (RuntimeException e) {
					if (out != null) {
						out.close();
					}
					countmissing = countmissing + 1;
					deleteFile();
					Trace.e("CopyAsyncTask copy exception", e);
				} finally {
					// The catch blocks run before this reset, so deleteFile() in them still sees
					// the current paths.
					mFilePath = null;
					mOrgFilePath = null;
					if (bis != null) {
						try {
							Trace.d(TAG, "bis is closed");
							bis.close();
						} catch (IOException e) {
						}
					}
					if (con != null) {
						Trace.d(TAG, "http connection is disconnected in copy");
						// Sets the activity's cancel flag whenever a connection was opened,
						// including after a successful copy.
						AppGalleryActivity.getInstance().isCancelButtonPressed = true;
						con.disconnect();
					}
				}

				// The stream may already be closed by a handler; closing a FileOutputStream again
				// has no effect.
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
						Trace.d(TAG, "CopyException!!!===>>IOException while closing out");
						Trace.e(e);
					}
				}
			} catch (Throwable undeclaredThrowable) {
				// Rethrows anything escaping the copy unchanged
				throw undeclaredThrowable;
			}
		}

        /**
         * Deletes both stored files if they exist. A failed delete is only logged. Both paths are
         * cleared anyway, so calling this a second time does nothing.
         */
        private void deleteFile() {

            if (mFilePath != null) {
                Trace.d(TAG, "Checking filepath: " + mFilePath);
                File mediaFile = new File(mFilePath);
                Trace.d(TAG, "is file exist: " + mediaFile.exists());
                if (mediaFile.exists()) {
                    if (mediaFile.delete()) {
                        Trace.d(Trace.Tag.COMMON, "===>>File deleted");
                    } else {
                        Trace.e(Trace.Tag.COMMON, "===>>File delete failed!");
                    }
                }
            }

            if (mOrgFilePath != null) {
                Trace.d(TAG, "Checking filepath: " + mOrgFilePath);
                File orgFile = new File(mOrgFilePath);
                Trace.d(TAG, "is file exist: " + orgFile.exists());
                if (orgFile.exists()) {
                    if (orgFile.delete()) {
                        Trace.d(Trace.Tag.COMMON, "===>>File deleted");
                    } else {
                        Trace.e(Trace.Tag.COMMON, "===>>File delete failed!");
                    }
                }
            }

            mFilePath = null;
            mOrgFilePath = null;
        }

        // files below 1 MB use the default interval, files of 100 MB and more the largest one
        private long getProgressUpdateIntervalSize(long fileSize) {
            Trace.d(TAG, "start getProgressUpdateIntervalSize()");
            // The default interval is 81920 bytes, which is 80 KiB.
            long intervalSize = 81920L;
            // The thresholds are 1048576 bytes (1 MiB) and 104857600 bytes (100 MiB).
            if (fileSize >= 1048576L) {
                if (fileSize < 104857600L) {
                    intervalSize = 0L * fileSize + 81920L - 7447L;
                } else {
                    // 819200 bytes is 800 KiB, ten times the default interval.
                    intervalSize = 819200L;
                }
            }
            Trace.d(TAG, "intervalSize : " + intervalSize + " fileSize : " + fileSize);
            return intervalSize;
        }
    }

    /**
     * Shares the selected media. onPreExecute builds the progress dialog on the UI thread, and
     * doInBackground walks the items. The Boolean parameters are not read in this class.
     */
    private class TrimToShareAsyncTask extends AsyncTask<Boolean, Integer, Void> {
        private static final int PUBLISH_COPY_START = 0;
        private static final int PUBLISH_COPY_UPDATE = 1;
        private static final int PUBLISH_COPY_END = 2;
        private static final int PUBLISH_STITCHING_START = 3;
        private static final int PUBLISH_STITCHING_UPDATE = 4;
        private static final int PUBLISH_STITCHING_END = 5;
        private static final int PUBLISH_STITCHING_CANCELING = 6;

        private static final int PUBLISH_IMAGE_STITCHING_START = 7;
        private static final int PUBLISH_IMAGE_STITCHING_END = 8;
        private int mScreenOrientation;

        private Converter mConverter;

        private DatabaseMedia media = null;

        private long mPartialRawFileSize = 0;
        private boolean isCopyPause = false;
        private boolean isPartialInvisible = false;
        private boolean isRawFile = false;
        /* flag to request in-progress task exit */
        private boolean mRequstExit = false;
        /* flag to check If copy request was cancelled for low memory alert */
        private boolean isCopyCanceledForLowMemory = false;
        private boolean isImagePreview = false;
        /**
         * BOTH is the default, so the title commands fall into their final else branch unless the
         * type is changed.
         */
        MediaType mMediaType = MediaType.BOTH;
        private JNIFileLayerInfo mFileInfo = null;

        public void setIsImagePreview(boolean isImagePreview) {
            this.isImagePreview = isImagePreview;
        }

        @Override
        protected void onPreExecute()
        {
            Trace.d(TAG, "start TrimtoShareAsyncTask onPreExecute() isImagePreview: " + isImagePreview);

            isCopyCanceledForLowMemory = false;

            // Keeps the group cursor fixed while the task runs; doInBackground sets it back to
            // true when it ends.
            mGroupCursorChangeable = false;

            mRequstExit = false;
            // These counters are static, so they are shared by every fragment instance and reset
            // at the start of each run.
            countmissing = 0;
            flag = 0;
            isCopyPause = false;
            // The screen orientation is recorded once, when the task starts.
            mScreenOrientation = BaseGalleryActivity.SCREEN_ORIENTATION;

            int selectedCount = 0;

            mProgressDialog = new CustomSaveProgressDialog(getActivity());
            mProgressDialog.setCURRENT_APP(1);
            mProgressDialog.setIcon(R.drawable.ml_tw_popup_title_info_icon);

            // The media type of the selection picks the branch used to set the dialog title.
            mMediaType = getSelectedMediaType();

            // Multi-select counts the current selection; every other state works on one item. This
            // becomes the dialog's total count.
            if (mState == State.MULTI_SELECT) {
                selectedCount = mListViewDecor.getSelectedItems().size();
            } else {
                selectedCount = 1;
            }

            switch (mMediaType) {
                case IMAGE:
                    if(mCopyToShare)
                    {
                        mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                    }
                    else if(mState == State.IMAGE_VIEWER) {
                        if (isImagePreview) {
                            mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                        } else {
                            mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                        }
                    }
                    else if (mState == State.MULTI_SELECT) {
                        int currentCount = getCheckedCount();
                        if (currentCount == 1) {
                            mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                        } else {
                            mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                        }
                    }
                    break;
                case VIDEO:
                    if(mCopyToShare)
                    {
                        mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                    }
                    else if(mState == State.IMAGE_VIEWER) {
                        mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                    }
                    else if (mState == State.MULTI_SELECT) {
                        if (selectedCount == 1) {
                            mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                        } else {
                            if(mState == State.IMAGE_VIEWER) {
                                mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                            }
                            else if (mState == State.MULTI_SELECT) {
                                int currentCount = getCheckedCount();
                                if (currentCount == 1) {
                                    mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                                } else {
                                    mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                                }
                            }
                        }
                    }
                    break;
                default:
                    mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                    break;
            }

            // Partial progress uses a range of 0 to 1000.
            mProgressDialog.setPartialMax(1000);
            // The dialog cannot be dismissed by the back key or an outside touch; back is handled
            // by the key listener below instead.
            mProgressDialog.setCancelable(false);


            mProgressDialog.setPositiveButton(R.string.TS_CANCEL_ACBUTTON3, new  DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog,int which) {
                    Trace.d(TAG, "===>> TrimtoShareAsyncTask cancel press ");
                    if(AppGalleryActivity.getInstance() != null) {
                        AppGalleryActivity.getInstance().isCancelButtonPressed = true;
                    }

                    // The title switches to cancelling only when a running task was actually asked
                    // to stop.
                    if (trimAsyncTask != null && trimAsyncTask.getStatus() == Status.RUNNING) {
                        trimAsyncTask.cancel(true);
                        mProgressDialog.setTitle(R.string.SS_CANCELLING);
                        mProgressDialog.makeStitchingPercentInvisible();
                    }
                    // Unlike the back key handler, these two calls run even when no task is
                    // running.
                    disableDragNextWhenTabOnView(false);
                    mStateChangeCallback.deletePopupReturn();

                }
            });
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
            {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_BACK)
                    {
                         if (trimAsyncTask != null && trimAsyncTask.getStatus() == Status.RUNNING) {
                         trimAsyncTask.cancel(true);
                         mProgressDialog.setTitle(R.string.SS_CANCELLING);
                         mProgressDialog.makeStitchingPercentInvisible();
                         mStateChangeCallback.deletePopupReturn();
                    }
                    }
                    // Returning false leaves the key event unconsumed; because the dialog is not
                    // cancelable, back still does not dismiss it.
                    return false;


                }

            });

            mProgressDialog.show();



            mProgressDialog.setTotalCount(selectedCount);

            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Boolean... params)
        {
            try {
                if (mState == State.MULTI_SELECT) {
                    // Work on a copy of the selection so that selection changes made while this
                    // runs do not alter the list being walked.
                    mCheckedSelectedList = (ArrayList<Integer>) mListViewDecor.getSelectedItems().clone();
                    int selectedItemSize = mCheckedSelectedList.size();

                    int progress = 0;
                    for (int i = 0; i < selectedItemSize; i++) {
                        // Cancellation is checked only between items; an item already inside
                        // trimToShare is not stopped by this loop.
                        if (isCancelled()) {
                            break;
                        }

                        // The stored value is a position in the list; a null item is logged and
                        // skipped.
                        InternalItem intenalItem = mListViewDecor.getItem(mCheckedSelectedList.get(i));
                        if (intenalItem != null) {
                            media = intenalItem.getmMedia();
                            Trace.d(TAG, "TrimToShareAsyncTask, Downloading Media Title: " + media.getTitle());

                            boolean isCompressedVideo = false;

                            // Items already downloaded to the phone as converted video are not
                            // copied again.
                            if (!media.isDownloadedToPhoneForConvertedVideo()) {
                                // The counter goes up for every non-null item, copied or skipped,
                                // so null items make the final count smaller than the selection
                                // size.
                                publishProgress(PUBLISH_COPY_START, ++progress);
                                Trace.d(TAG, "TrimToShareAsyncTask doInBackground copying file : " + progress + ". " + media.getTitle());
                                trimToShare(media, isCompressedVideo);
                                publishProgress(PUBLISH_COPY_END, i);
                            } else {
                                publishProgress(PUBLISH_COPY_START, ++progress);
                                Trace.d(TAG, "TrimToShareAsyncTask doInBackground skipped file : " + progress + ". " + media.getTitle());

                                // media type 3: converted video already on the phone, hand its path to the download handler
                                if (media.getMediaType() == 3) {
                                    String filePath = media.getDownloadFilePathForConvertedVideo();
                                    Trace.d(TAG, "TrimToShareAsyncTask, doInBackground, filePath: " + filePath);
                                    // A null or empty path sends nothing to the download handler,
                                    // but the item still gets its copy start and end progress.
                                    if (filePath != null && filePath.length() > 0) {
                                        Message msg = mDownloadHandler.obtainMessage(42, filePath);
                                        Trace.d(TAG, "Downloaded Path: " + filePath);
                                        mDownloadHandler.sendMessage(msg);
                                    }
                                }

                                publishProgress(PUBLISH_COPY_END);

                            }
                        } else {
                            Trace.d(TAG, "TrimToShareAsyncTask, intenalItem NULL");
                        }

                    }
                } else if (mState == State.IMAGE_VIEWER) {
                    // The image viewer path always handles exactly one item, so progress is fixed
                    // at 1.
                    media = mGalleryPager.getCurrentImageViewer().getMedia();
                    Trace.d(TAG, "Downloading Media Title: " + media.getTitle());
                    boolean isCompressedVideo = false;
                    // This field is set only on the image viewer path; multi-select leaves it
                    // unchanged.
                    isDownloadedToPhoneForConvertedVideo = media.isDownloadedToPhoneForConvertedVideo();
                    if (!isDownloadedToPhoneForConvertedVideo)
                    {
                        publishProgress(PUBLISH_COPY_START, 1);
                        Trace.d(TAG, "TrimToShareAsyncTask doInBackground copying file : " + 1 + ". " + media.getTitle());
                        trimToShare(media, isCompressedVideo);
                        publishProgress(PUBLISH_COPY_END);
                    } else {
                        publishProgress(PUBLISH_COPY_START, 1);
                        if (media.getMediaType() == 3) {
                            String filePath = media.getDownloadFilePathForConvertedVideo();
                            Trace.d(TAG, "TrimToShareAsyncTask, doInBackground, filePath: " + filePath);
                            if (filePath != null && filePath.length() > 0) {
                                Message msg = mDownloadHandler.obtainMessage(42, filePath);
                                Trace.d(TAG, "Downloaded Path: " + filePath);
                                mDownloadHandler.sendMessage(msg);
                            }
                        }

                        publishProgress(PUBLISH_COPY_END);
                    }
                }

            }catch ( Exception ex)
            {	Trace.d(Trace.Tag.COMMON,"==> Exception when Trim to Share");
                Trace.e(TAG, ex.getMessage());
                Trace.e(TAG, Log.getStackTraceString(ex));
                // An exception ends the whole run, including any remaining selected items; the
                // converter is released only if one was created.
                if(mConverter !=null )
                {
                    Trace.d(Trace.Tag.COMMON,"==> when Exception, Release Converter.");
                    mConverter.release();
                }
            }

            // Reached after a normal finish, a cancel, or a caught exception, so the group cursor
            // is always made changeable again on those paths.
            mGroupCursorChangeable = true;
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {

            // values[0] is the command, values[1] and values[2] are its arguments
            switch (values[0]) {

                case 0:
                    int total_file_count = values[1];
                    Trace.d(TAG, "PUBLISH_COPY_START downloaded_count : " + total_file_count
                            + ", title : " + media.getTitle());
                    // Command 0 starts a file. values[1] becomes the dialog's current index, and
                    // the partial bar is reset to zero.
                    if (mProgressDialog != null) {
                        mProgressDialog.setPartialProgress(0);
                        mProgressDialog.setPartialDownloadingFileName(media.getTitle());
                        if (AppGalleryActivity.getInstance() != null) {
                            Trace.d(TAG, "ALEX==>> Notification File Receiving name = "
                                            + media.getTitle());
                            // Locale.ENGLISH keeps extension lowercasing independent of the device
                            // locale.
                            String file = media.getTitle() + "."
                                                    + PUtils.getExtention(media
                                                            .getOriginalPath()
                                                            .toLowerCase(Locale.ENGLISH));
                            // String.replace swaps every "360" in the name, not only the leading
                            // one, so "360_0360.jpg" becomes "SAM_0SAM.jpg".
                            if (file.startsWith("360")) {
                                file = file.replace("360", "SAM");
                            }
                            AppGalleryActivity.getInstance().setRcvFileName(file);
                        }
                        mProgressDialog.removeWarning();
                        // Raw files start with a hidden partial section and a zero size. The first
                        // size update reveals it using mPartialRawFileSize, and isPartialInvisible
                        // makes sure that happens only once per file.
                        if (isRawFile) {
                            mProgressDialog.setPartialInvisible();
                            isPartialInvisible = true;
                            mProgressDialog.setPartialDownloadedSize(0);
                            mProgressDialog.setPartialFileSize("0");
                        } else {
                            mProgressDialog.setPartialDownloadedSize(0);
                            mProgressDialog.setPartialFileSize(media.getMediaSize());
                            mProgressDialog.setPartialVisible();
                            isPartialInvisible = false;
                        }
                        mProgressDialog.setTotalCurrentIndex(total_file_count);
                    }
                    mDownloadHandler.sendMessage(mDownloadHandler
                            .obtainMessage(40));
                    break;

                // Commands 1 and 4 share this path. Command 1 updates the downloaded size, and
                // command 4 updates the current stitching percent.
                case 1:
                case 4:
                    int partial_size = values[1];
                    int total_size = 0;

                    // The total is optional and stays 0 when only the command and the partial size
                    // are published. values[1] is always required here.
                    if (values.length > 2) {
                        total_size = values[2];
                    }
                    Trace.d(TAG, "PUBLISH_COPY_UPDATE partial_downloaded_size : " + partial_size
                            + " total_downloaded_size: " + total_size);

                    if (mScreenOrientation != BaseGalleryActivity.SCREEN_ORIENTATION) {
                        mScreenOrientation = BaseGalleryActivity.SCREEN_ORIENTATION;
                    }

                    // Unlike case 0, cases 1 to 8 use mProgressDialog without a null check, so
                    // they must only be published while the dialog exists.
                    if (isRawFile && isPartialInvisible) {
                        mProgressDialog.setPartialFileSize(String.valueOf(mPartialRawFileSize));
                        mProgressDialog.setPartialVisible();
                        isPartialInvisible = false;
                    }
                    mProgressDialog.setPartialProgress(partial_size);
                    if (values[0] == 1) {
                        mProgressDialog.setPartialDownloadedSize(partial_size);
                    } else if (values[0] == 4) {
                        mProgressDialog.setCurrentStitchingPercent(String.valueOf(partial_size));
                    }
                    mDownloadHandler
                            .sendMessage(mDownloadHandler.obtainMessage(
                                            41,
                                            partial_size, total_size));
                    break;

                // Command 2 fills the partial bar to its own maximum and shows 100 as the
                // downloaded size.
                case 2:
                    mProgressDialog.setPartialProgress(mProgressDialog.getPartialMax());
                    mProgressDialog.setPartialDownloadedSize(100);
                    break;

                // Command 3 resets the partial bar while marking overall stitching as complete.
                case 3:
                    mProgressDialog.setPartialProgress(0);
                    mProgressDialog.setStitchingPercent(String.valueOf(100));
                    break;

                // The title depends on media type, share mode and state. If nothing matches, the
                // title is left unchanged, for example an IMAGE copy in NORMAL state that is not a
                // share.
                case 5:

                    if (mMediaType == MediaType.IMAGE) {
                        if (mCopyToShare) {
                            mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                        } else if (mState == State.IMAGE_VIEWER) {
                            if (isImagePreview) {
                                mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                            } else {
                                mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                            }
                        } else if (mState == State.MULTI_SELECT) {
                            if (getCheckedCount() == 1) {
                                mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                            } else {
                                mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                            }
                        }
                    } else if (mMediaType == MediaType.VIDEO) {
                        if (mCopyToShare) {
                            mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                        } else if (mState == State.IMAGE_VIEWER) {
                            mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                        } else if (mState == State.MULTI_SELECT) {
                            if (getCheckedCount() == 1) {
                                mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                            } else {
                                mProgressDialog
                                        .setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                            }
                        }
                    } else {
                        mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                    }
                    mProgressDialog.setCurrentStitchingPercent(String.valueOf(100));
                    break;
                // Command 6 only changes the title, and progress values stay as they are.
                case 6:
                    mProgressDialog.setTitle(R.string.SS_CANCELLING);
                    break;
                // Images fill the partial bar to 100, while other media types stop it at 30. Both
                // mark stitching as 100.
                case 7:
                    if (mMediaType == MediaType.IMAGE) {
                        mProgressDialog.setPartialProgress(100);
                        mProgressDialog.setCurrentStitchingPercent(String.valueOf(100));
                    } else {
                        mProgressDialog.setPartialProgress(30);
                        mProgressDialog.setCurrentStitchingPercent(String.valueOf(100));
                    }
                    mProgressDialog.setStitchingPercent(String.valueOf(100));
                    break;
                // This works like command 5, except that NONE and BOTH always get a title, and all
                // three progress values are forced to 100.
                case 8:

                    if (mMediaType == MediaType.IMAGE) {
                        if (mCopyToShare) {
                            mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                        } else if (mState == State.IMAGE_VIEWER) {
                            if (isImagePreview) {
                                mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                            } else {
                                mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                            }
                        } else if (mState == State.MULTI_SELECT) {
                            if (getCheckedCount() == 1) {
                                mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                            } else {
                                mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                            }
                        }
                    } else if (mMediaType == MediaType.VIDEO) {
                        if (mCopyToShare) {
                            mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                        } else if (mState == State.IMAGE_VIEWER) {
                            mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                        } else if (mState == State.MULTI_SELECT) {
                            if (getCheckedCount() == 1) {
                                mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                            } else {
                                mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                            }
                        }
                    } else {
                        if (mCopyToShare) {
                            mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                        } else {
                            mProgressDialog.setTitle(R.string.DREAM_COMPRESSED_VIDEO_OPT_ABB);
                        }
                    }
                    mProgressDialog.setPartialProgress(100);
                    mProgressDialog.setCurrentStitchingPercent(String.valueOf(100));
                    mProgressDialog.setStitchingPercent(String.valueOf(100));
                    break;
                default:
                    break;
            }
            // The base hook runs after the dialog has been updated for every command, including
            // unknown ones.
            super.onProgressUpdate(values);
        }

        /**
         * Message 43 is sent first, even when the fragment has been detached. finish() and the
         * action bar restore only run while an activity is attached.
         */
        @Override
        protected void onPostExecute(Void result) {
            // Any exception is logged and swallowed. If an earlier step throws,
            // super.onPostExecute is skipped.
            try {
                Trace.d(TAG, "start TrimtoShareAsyncTask onPostExecute()");
                mDownloadHandler.sendMessage(mDownloadHandler
                        .obtainMessage(43));

                if (getActivity() != null) {
                    finish();
                    // On the action cam tab, the options menu and action bar title are restored,
                    // except in IMAGE_VIEWER state.
                    if (AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM
                            && mState != State.IMAGE_VIEWER) {
                        getActivity().invalidateOptionsMenu();
                        getActivity().getActionBar().setDisplayShowTitleEnabled(true);
                        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
                    }
                }
                // IMAGE_VIEWER_SELECT drops back to IMAGE_VIEWER, and IMAGE_VIEWER is applied
                // again. Other states are left as they are.
                if (mState == State.IMAGE_VIEWER) {
                    setState(State.IMAGE_VIEWER);
                } else if (mState == State.IMAGE_VIEWER_SELECT) {
                    setState(State.IMAGE_VIEWER);
                }
                super.onPostExecute(result);
            } catch (Exception e) {
                Trace.e(TAG, "==> Handling any kind of exception");
                Trace.e(TAG,Log.getStackTraceString(e));
            }
        }

        @Override
        protected void onCancelled() {
            try {
                Trace.d(TAG, "start TrimtoShareAsyncTask onCancelled()");
                // mRequstExit is set before anything else in the cancel path runs.
                mRequstExit = true;

                mDownloadHandler.sendEmptyMessage(36);

                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged(true);
                }

                if (getActivity() != null) {
                    finish();
                }

                // Every state except IMAGE_VIEWER returns to NORMAL, including
                // IMAGE_VIEWER_SELECT.
                if (mState != State.IMAGE_VIEWER) {
                    setState(State.NORMAL);
                }
                // Message 37 is sent when storage is full or the copy was cancelled for low
                // memory. The flag is then cleared so the next run starts fresh.
                if (CommonUtils.isMemoryFull() || isCopyCanceledForLowMemory) {
                    mDownloadHandler.sendEmptyMessage(37);
                }
                isCopyCanceledForLowMemory = false;
                super.onCancelled();
            } catch (Exception e) {
                Trace.e(TAG, "==> Handling any kind of exception");
                Trace.e(TAG,Log.getStackTraceString(e));
            }
        }

        /**
         * This is shared by onPostExecute and onCancelled. The dialog is dismissed and nulled only
         * when it is showing, and a dialog that is not showing keeps its reference.
         */
        private void finish() {
            try {
                Trace.d(TAG, "start TrimtoShareAsyncTask finish()");
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                    mProgressDialog = null;
                }

                // A paused copy sends message 182 instead of requerying. Otherwise
                // mGroupCursorChangeable is set before requeryForGroup runs.
                if (isCopyPause) {
                    mDownloadHandler.sendEmptyMessage(182);
                } else {
                    mGroupCursorChangeable = true;
                    requeryForGroup();
                }

                // The share flag is reset on every finish, so the next task starts in plain copy
                // mode unless it is set again.
                mCopyToShare = false;
                disableDragNextWhenTabOnView(false);
                mStateChangeCallback.onGear360FilesSavedToPhone();
            } catch (Exception e) {
                Trace.e(TAG, "==> Handling any kind of exception");
                Trace.e(TAG,Log.getStackTraceString(e));
            }
        }


        private void trimToShare(DatabaseMedia media, boolean isFromImageViewer) throws NullPointerException {
            // media must not be null. It is dereferenced here, before the null check below, and
            // the NullPointerException leaves this method.
            Trace.d(TAG, "oldMedia = " + media.toString() + "isFromImageViewer : " + isFromImageViewer);
            DatabaseMedia oldMedia = null;
            if (media != null) {
                oldMedia = media;
                Trace.d(TAG, " media : " + media.toString());
            } else {
                Trace.d(TAG, " media is null. ");
            }
            // When storage is already full, the task cancels itself and writes nothing.
            if (CommonUtils.isMemoryFull()) {
                isCopyCanceledForLowMemory = true;
                cancel(true);
            } else {
                long mediaSize, availableMemory;
                // mediaSize stays 0, so the space check below trips only when available space is 0
                // or less.
                mediaSize = 0;
                String downloadPath = null;
                try {
                    Trace.d(TAG, "dst, start... ");

                    String originalPath = oldMedia.getOriginalPath();
                    Trace.d(TAG, " Original Path: " + originalPath);
                    {
                        // Media type 1 keeps originalPath as the destination. Every other type
                        // gets a new name in the trim storage directory.
                        if (oldMedia.getMediaType() == 1) {
                            downloadPath = originalPath;
                        } else {
                            // getMediaSize() must parse as an int. A non-numeric value or one
                            // beyond the int range throws NumberFormatException, which is caught
                            // below.
                            downloadPath = getTrimFileName(oldMedia.getTitle(), originalPath, (Integer.parseInt(oldMedia.getMediaSize())));
                        }
                        Trace.d(TAG, " download filePath: " + downloadPath);

                        availableMemory = CommonUtils.getAvailableExternalMemorySize();
                        Trace.d(TAG, "mediaSize : " + mediaSize + ", availableMemory : " + availableMemory
                                + ", Avail Memory: " + mProgressDialog.humanReadableByteCountUint(availableMemory));
                        if (mediaSize >= availableMemory) {
                            Trace.d(TAG, "Not enough memory! mediaSize : " + mediaSize + ", availableMemory : "
                                    + availableMemory);
                            isCopyCanceledForLowMemory = true;
                            cancel(true);
                            mStateChangeCallback.deletePopupReturn();
                            throw new IOException();
                        }

                        Trace.d(TAG, "Original Downloaded filepath: " + originalPath);
                        // Any path containing "jpg" in any letter case, even in a directory name,
                        // skips conversion and is reported as it is.
                        if (!originalPath.toLowerCase(Locale.ENGLISH).contains("jpg")) {
                            int mSphericalProperty = Utils.getMediaSphericalProperty(originalPath);
                            Trace.d(TAG, "mSphericalProperty: " + mSphericalProperty);
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            int width, height, bitRate;
                            try {
                                retriever.setDataSource(originalPath);
                                String bitratevalCheck = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                                // Missing or non-numeric metadata makes parseInt throw
                                // NumberFormatException. The first catch only logs it, so
                                // countmissing is not raised and nothing is deleted.
                                int bitRateCheck = Integer.parseInt(bitratevalCheck);
                                Trace.d(TAG,
                                        "bitrat check before converting ==> " + bitRateCheck);
                                // A non-positive bitrate returns without sending message 42 and
                                // without raising countmissing.
                                if (bitRateCheck <= 0) {
                                    return;
                                }
                                String widthEval = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                                width = Integer.parseInt(widthEval);
                                String heightEval = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                                height = Integer.parseInt(heightEval);
                                String bitrateval = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                                bitRate = Integer.parseInt(bitrateval);
                            } finally {
                                retriever.release();
                            }

                            Trace.d(
                                    TAG,
                                    " Spherical Video Property: Dual Lens Not Stitched. Stitching now");
                            mConverter = new Converter(); // Initialize Converter
                            boolean isFront;

                            // Set Stitching Mode
                            if (mSphericalProperty == 1) {
                                mConverter.setSelectMode(0);
                                isFront = false;
                            } else if (mSphericalProperty == 0) {
                                mConverter.setSelectMode(4);
                                isFront = true;
                            } else if (mSphericalProperty == 2) {
                                mConverter.setSelectMode(4);
                                isFront = false;
                            } else {
                                isFront = true;
                            }

                            boolean isFivek = false;
                            Trace.d(TAG,
                                    " Conversion, FilePath: " + originalPath
                                            + "   width: " + width
                                            + "    height: " + height
                                            + "    BitRate: " + bitRate);
                            if ((width > 2880) || (height > 1440)) {
                                // 5K encoding stays off whether or not the device supports 4K conversion
                                isFivek = DeviceUtil.isSupporting4kConversion() ? false : false;
                            }

                            // Because isFivek is never set true, encodeW and encodeH stay 0 and
                            // encodeBR keeps the bitrate read from the file.
                            int encodeW = 0;
                            int encodeH = 0;
                            int encodeBR = bitRate;
                            if (isFivek) {
                                encodeW = 1696;
                                encodeH = 848;
                                encodeBR = 37748736;
                            }

                            Trace.d(TAG,
                                    " Conversion : encodeW: " + encodeW
                                            + "  encodeH: " + encodeH
                                            + "    BitRate: " + encodeBR);
                            boolean mOrientationCorrection=false;
                            if (AppGalleryActivity.getInstance()!=null) {
                                 mOrientationCorrection = CMSharedPreferenceUtil.getBool(AppGalleryActivity.getInstance().mContext,
                                        "SETTING_360_GALLERY_AUTO_ORIENTATION_CORRECTION", false);
                            }
                            Trace.d(TAG, "Orientation Correction is " + mOrientationCorrection);
                            // The bitrate is passed divided by 6. A 60000000 source becomes
                            // 10000000, and the 5K value 37748736 would become 6291456. The
                            // returned path replaces downloadPath, so the file written can differ
                            // from the name built above.
                            downloadPath = mConverter.init(getActivity(),
                                    originalPath, true, encodeW, encodeH,
                                    encodeBR / 6, downloadPath,
                                    mOrientationCorrection, isFront);
                            if (downloadPath == null) {
                                Trace.e("filePath is null. ");
                                throw new IOException();
                            }
                            mConverter
                                    .setLowPassFilter(JNIConverter.LowPassFilterLevel.INTENSITY_CLOSE);
                            publishProgress(StitchAsyncTask.PUBLISH_STITCHING_START);
                            // The loop ends in one of three ways. An mRequstExit break still
                            // reports the result. When the converter stops converting, the result
                            // is reported. When the task is cancelled, the converter is released,
                            // flag is set to 1, and an IOException is thrown so the catch below
                            // removes the output file. While isCopyPause is true the loop spins
                            // without sleeping.
                            while (true) {
                                if (mRequstExit) {
                                    break;
                                } else {
                                    if (isCancelled()) {
                                        Trace.d(TAG, "stitching canceled");
                                        mConverter.release();
                                        flag = 1;
                                        throw new IOException();
                                    } else {
                                        if (!isCopyPause) {
                                            mConverter.converting();
                                            // A percent is published only after a step that leaves
                                            // the converter still running, so the final 100 comes
                                            // from the update after the loop.
                                            if (!mConverter.isConverting())
                                                break;
                                            int progress = mConverter
                                                    .getPercent();
                                            publishProgress(
                                                    StitchAsyncTask.PUBLISH_STITCHING_UPDATE,
                                                    progress);
                                        } else if (isCopyPause) {
                                            continue;
                                        }
                                    }
                                }
                            }

                            mConverter.release();
                            // These two are published only on a normal loop exit, never after
                            // cancellation.
                            publishProgress(StitchAsyncTask.PUBLISH_COPY_UPDATE, 100);
                            publishProgress(StitchAsyncTask.PUBLISH_STITCHING_END);
                            Trace.d(TAG,
                                    "dst, end....... ");
                        }

                        // Message 42 carries the final path as its obj. It is sent for converted
                        // videos, for jpg paths without conversion, and after an mRequstExit
                        // break.
                        Message msg = mDownloadHandler.obtainMessage(
                                42, downloadPath);
                        Trace.d(TAG, "Downloaded Path: " + downloadPath);

                        mDownloadHandler.sendMessage(msg);

                        Trace.d(TAG,
                                "======>>> file copy : " + oldMedia.getDateTaken()
                                        + " File : " + oldMedia.getTitle());
                    }

                } catch (NumberFormatException e) {
                    Trace.d(Trace.Tag.COMMON, "CopyException!!!===>>Number format exception occured");
                    Trace.e(e);
                } catch (IOException e) {
                    Trace.d(TAG, "CopyException!!!===>>Filepath should not be here.");
                    // Every IOException raises countmissing, which only
                    // StitchAsyncTask.onPreExecute resets. It also removes whatever file exists at
                    // downloadPath.
                    countmissing++;
                    if (downloadPath != null) {
                        Trace.d(TAG, "Checking filepath: " + downloadPath);
                        File delFile = new File(downloadPath);
                        Trace.d(TAG, "is file exist: " + delFile.exists());
                        if (delFile.exists()) {
                            boolean deleted = delFile.delete();
                            if (deleted) {
                                Trace.d(Trace.Tag.COMMON, "===>>File deleted");
                            }
                        }
                    }
                    Trace.e(e);
                }
            }

        }

        /**
         * The title argument is only logged; the name comes from originalPath. A base name without
         * a dot gets "_share" plus the lowercased extension, so base name ABC with extension MP4
         * gives ABC_share.mp4. A base name that already has a dot, or one with an empty extension,
         * goes to renameFile unchanged.
         */
        private String getTrimFileName(String title, String originalPath, int mediaSize) {
            String final_file_name = null;
            Trace.d(TAG,
                    "start getTrimFileName() title: " + title);
            Trace.d(TAG,
                    "start getTrimFileName() getBaseName: " + PUtils.getBaseName(originalPath));
            Trace.d(TAG,
                    "start getTrimFileName() getName: " + PUtils.getName(originalPath));
            Trace.d(TAG,
                    "start getTrimFileName() getExtention: " + PUtils.getExtention(originalPath));
            String temp_title = PUtils.getBaseName(originalPath);
            if (temp_title != null) {
                if (!temp_title.contains(".")) {
                    String extention = PUtils.getExtention((originalPath.toLowerCase(Locale.ENGLISH)));
                    if (extention != null && extention.length() > 0) {
                        temp_title = temp_title
                                + "_share"
                                + "."
                                + extention;
                    }
                }
            }

            String final_path = PUtils.getDefaultTrimStorage();
            File check_dir = new File(final_path);
            Trace.d(TAG,
                    "Is directory exist: " + check_dir.exists());
            // The mkdirs result is only logged, and the path is built whether or not the directory
            // exists.
            if (!check_dir.isDirectory()) {
                boolean dirCreated = check_dir.mkdirs();
                if (dirCreated) {
                    Trace.d(Trace.Tag.COMMON, "Directory created");
                }
            }
            final_file_name = PUtils.getDefaultTrimStorage()
                    + "/"
                    + PUtils.renameFile(PUtils.getDefaultTrimStorage(),
                    temp_title, mediaSize);
            return final_file_name;
        }

        /**
         * Returns the progress step in bytes, chosen by file size. Under 1048576 (1 MiB) it is
         * 81920. From 1 MiB up to but not including 104857600 (100 MiB) it is 81920 - 7447 =
         * 74473. From 100 MiB on it is 819200.
         */
        private long getProgressUpdateIntervalSize(long mediaSize) {

            Trace.d(TAG, "start getProgressUpdateIntervalSize()");
            long intervalSize = 80 * 1024;
            if (mediaSize >= 1048576) {
                if (mediaSize < 104857600) {
                    intervalSize = 81920L - 7447L;
                } else {
                    intervalSize = 819200;
                }
            }

            Trace.d(TAG, "intervalSize : " + intervalSize
                    + " fileSize : " + mediaSize);

            return intervalSize;
        }

    }

    /**
     * AsyncTask for Stitching
     */
    private class StitchAsyncTask extends AsyncTask<String, Integer, Void> {

        /* Integer Constants for publish	progress */
        private static final int PUBLISH_COPY_START = 0;
        /**
         * Each value is sent as the first publishProgress argument; update values carry a percent
         * as the second.
         */
        private static final int PUBLISH_COPY_UPDATE = 1;
        private static final int PUBLISH_COPY_END = 2;
        private static final int PUBLISH_STITCHING_START = 3;
        private static final int PUBLISH_STITCHING_UPDATE = 4;
        private static final int PUBLISH_STITCHING_END = 5;
        private static final int PUBLISH_STITCHING_CANCELING = 6;
        private static final int PUBLISH_IMAGE_STITCHING_START = 7;
        private static final int PUBLISH_IMAGE_STITCHING_END = 8;

        private DatabaseMedia media = null;

        /**
         * Raw-file size shown once partial progress becomes visible.
         */
        private long mPartialRawFileSize = 0;
        /**
         * When true, the video loop spins without converting.
         */
        private boolean isCopyPause = false;
        private boolean isPartialInvisible = false;
        private boolean isRawFile = false;
        /* flag to request in-progress task exit */
        private boolean mRequstExit = false;
        /* flag to check If copy request was cancelled for low memory alert */
        private boolean isCopyCanceledForLowMemory = false;
        /* object id passed on to stitchFile */
        private String mObjectId = null;

        private String mFileName = null;

        /**
         * Defaults to BOTH and is replaced by getSelectedMediaType() in onPreExecute.
         */
        MediaType mMediaType = MediaType.BOTH;

        private JNIFileLayerInfo mFileInfo = null;
        private int[] mCalibrationArray = null;

        // store initial screen orientation
        private int mScreenOrientation;

        @Override
        protected void onPreExecute() {
            Trace.d(TAG, "start StitchAsyncTask onPreExecute()");
            mRequstExit = false;
            // Cleared again at the end of onCancelled or onPostExecute.
            isStitchProcessing = true;
            countmissing = 0;
            flag = 0;
            // Captured once per run, at start.
            mScreenOrientation = BaseGalleryActivity.SCREEN_ORIENTATION;

            mProgressDialog = new CustomSaveProgressDialog(getActivity());
            mProgressDialog.setCURRENT_APP(1);
            mProgressDialog
                    .setIcon(R.drawable.ml_tw_popup_title_info_icon);
            // The dialog's total is the SGI selection count unless reset to 1 below.
            int selectedItemCount = mTotalSelectedItemCountFromSGI;
            // a single item is stitched when started from the image viewer
            int totalCount = selectedItemCount;
            mMediaType = getSelectedMediaType();
            // For image and video runs without copy-to-share, NORMAL and IMAGE_VIEWER_SELECT leave
            // the title unset. NONE and BOTH always get a saving title.
            if (mMediaType == MediaType.IMAGE) {
                if ( mCopyToShare) {
                    mProgressDialog
                            .setTitle(R.string.DREAM_STITCHING_PICTURES_TOGETHER_ING_PHEADER);
                } else if (mState == State.IMAGE_VIEWER) {
                    mProgressDialog
                            .setTitle(R.string.DREAM_STITCHING_PICTURES_TOGETHER_ING_PHEADER);
                    totalCount = 1;

                } else if (mState == State.MULTI_SELECT) {
                    mProgressDialog
                            .setTitle(R.string.DREAM_STITCHING_PICTURES_TOGETHER_ING_PHEADER);
                }
            } else if (mMediaType == MediaType.VIDEO) {
                if ( mCopyToShare) {
                    mProgressDialog
                            .setTitle(R.string.DREAM_STITCHING_VIDEOS_TOGETHER_ING_PHEADER);
                } else if (mState == State.IMAGE_VIEWER) {
                    mProgressDialog
                            .setTitle(R.string.DREAM_STITCHING_VIDEOS_TOGETHER_ING_PHEADER);
                    totalCount = 1;
                } else if (mState == State.MULTI_SELECT) {
                    mProgressDialog
                            .setTitle(R.string.DREAM_STITCHING_VIDEOS_TOGETHER_ING_PHEADER);
                }
            } else {
                if ( mCopyToShare) {
                    mProgressDialog.setTitle(R.string.SS_SAVE_ITEMS_TO_SHARE_HEADER_ABB);
                } else {
                    mProgressDialog
                            .setTitle(R.string.DREAM_SAVING_ITEMS_ING_PHEADER);
                }
            }
            mProgressDialog.setPartialMax(1000);
            // Not cancelable, so back and outside touches never close the dialog by themselves. In
            // this class it is dismissed only in finish().
            mProgressDialog.setCancelable(false);
            mProgressDialog.setPositiveButton(R.string.TS_CANCEL_ACBUTTON3,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Trace.d(TAG, "===>> StitchingAsyncTask cancel press ");
                            if (AppGalleryActivity.getInstance() != null) {
                                AppGalleryActivity.getInstance().isCancelButtonPressed = true;
                            }
                            // Cancel is requested only while the task is RUNNING. The drag reset
                            // and deletePopupReturn below run either way.
                            if (stitchAsyncTask != null
                                    && stitchAsyncTask
                                    .getStatus() == AsyncTask.Status.RUNNING) {
                                stitchAsyncTask.cancel(true);
                                mProgressDialog.setTitle(R.string.SS_CANCELLING);
                                mProgressDialog
                                        .makeStitchingPercentInvisible();
                            }

                            disableDragNextWhenTabOnView(false);

                            // mStateChangeCallback is not null-checked and must be set before the
                            // button can be pressed.
                            mStateChangeCallback.deletePopupReturn();

                        }
                    });
            mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode,
                                     KeyEvent event) {
                    // Back cancels like the button but does not set isCancelButtonPressed or call
                    // deletePopupReturn. Returning false passes the key on to default handling,
                    // which the non-cancelable dialog ignores.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (stitchAsyncTask != null
                                && stitchAsyncTask
                                .getStatus() == AsyncTask.Status.RUNNING) {
                            stitchAsyncTask.cancel(true);
                            mProgressDialog.setTitle(R.string.SS_CANCELLING);
                            mProgressDialog
                                    .makeStitchingPercentInvisible();
                        }
                    }
                    return false;
                }
            });
            mProgressDialog.show();
            mProgressDialog.setTotalCount(totalCount);
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(String... fileName) {
            Trace.d(TAG, "start StitchAsyncTask doInBackground()");
            // Reset selected position which was saved in SGI mode.
            mItemClickedPosition = -1;
            // Only the first argument is used. Calling execute with no arguments throws
            // ArrayIndexOutOfBoundsException here.
            mFileName = fileName[0];
            try {
                // An IOException from stitchFile is only logged. onPostExecute still runs unless
                // the task was cancelled.
                stitchFile(mFileName, mObjectId);
            } catch (IOException e) {
                Trace.e(e);
            }
            return null;
        }

        /**
         * mFileInfo starts null and must be assigned before this is called.
         */
        private void initCalibrationArray(String filePath) {
            Trace.d(TAG, "initCalibrationArray in");
            mCalibrationArray = mFileInfo.readJPEG_CalibrationData(filePath);
            Trace.d(TAG, "initCalibrationArray out");
        }

        @Override
        protected void onCancelled() {
            try {
                Trace.d(TAG, "start StitchAsyncTask onCancelled()");
                // Set first so any code polling this task's mRequstExit can stop.
                mRequstExit = true;
                mDownloadHandler.sendEmptyMessage(36);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged(true);
                }
                // finish runs only while attached to an activity, so a detached fragment's dialog
                // is not dismissed here.
                if (getActivity() != null) {
                    finish();
                }
                // A cancel from the image viewer keeps that state; every other state returns to
                // NORMAL.
                if (mState != State.IMAGE_VIEWER) {
                    setState(State.NORMAL);
                }
                // The low-memory message goes out when storage is full now or a copy was cancelled
                // for it. The flag is then reset so the next run starts clear.
                if (CommonUtils.isMemoryFull() || isCopyCanceledForLowMemory) {
                    mDownloadHandler.sendEmptyMessage(37);
                }
                isCopyCanceledForLowMemory = false;
                super.onCancelled();

            } catch (Exception e) {

                Trace.e(TAG, "==> Handling any kind of exception");
                Trace.e(TAG, Log.getStackTraceString(e));
            }
            // Cleared outside the try, so a failure during cleanup still ends the processing
            // state.
            isStitchProcessing = false;

        }

        @Override
        protected void onPostExecute(Void result) {
            try {
                Trace.d(TAG, "start StitchAsyncTask onPostExecute()");

                if (getActivity() != null) {
                    finish();
                    if ((AppGalleryActivity.getTab() == Tab.TAB_ACTIONCAM)
                            && (mState != State.IMAGE_VIEWER)) {
                        getActivity().invalidateOptionsMenu();
                        getActivity().getActionBar()
                                .setDisplayShowTitleEnabled(true);
                        getActivity().getActionBar()
                                .setDisplayHomeAsUpEnabled(true);
                    }
                }
                if (mState == State.IMAGE_VIEWER) {
                    setState(State.IMAGE_VIEWER);
                } else if (mState == State.IMAGE_VIEWER_SELECT) {
                    setState(State.IMAGE_VIEWER);
                } else {
                    // Outside the viewer, the state returns to NORMAL only when the activity
                    // instance exists and the share icon did not start this conversion. Otherwise
                    // the current state is left as it is.
                    if (AppGalleryActivity.getInstance() != null
                            && !AppGalleryActivity.getInstance().mShareIconPressedForConvert) {
                        setState(State.NORMAL);
                    }
                }
                super.onPostExecute(result);

            } catch (Exception e) {

                Trace.e(TAG, "==> Handling any kind of exception");
                Trace.e(TAG, Log.getStackTraceString(e));
            }
            // Cleared outside the try, so a failure during cleanup still ends the processing
            // state.
            isStitchProcessing = false;

        }

        /**
         * Method called on completion of download or copy
         */
        private void finish() {
            try {
                Trace.d(TAG, "start StitchAsyncTask finish()");

                if (mAdapter != null) {
                    // The checked list is kept when the share icon started the conversion or the
                    // previous state was MULTI_SELECT.
                    if (AppGalleryActivity.getInstance() != null
                            && !AppGalleryActivity.getInstance().mShareIconPressedForConvert
                            && AppGalleryActivity.previousState != State.MULTI_SELECT) {
                        mAdapter.clearCheckedList();
                    }
                }
                if (mProgressDialog != null) {
                    mProgressDialog.dismiss();
                    // Nulling the dialog makes any later call to finish skip the dismiss.
                    mProgressDialog = null;
                }

                mGroupCursorChangeable = true;
                requeryForGroup();
                mCopyToShare = false;
                disableDragNextWhenTabOnView(false);
            } catch (Exception e) {

                Trace.e(TAG, "==> Handling any kind of exception");
                Trace.e(TAG, Log.getStackTraceString(e));
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // progress[0] is a step code. Code 0 reads progress[1], codes 1 and 4 also read an
            // optional progress[2], and unknown codes are ignored.
            switch (progress[0]) {
            case 0: {
                int downloaded_count = (int) progress[1];

                if (media != null) {
                    Trace.d(TAG, "PUBLISH_COPY_START downloaded_count : " + downloaded_count + ", title : "
                            + media.getTitle());

                    if (mProgressDialog != null) {
                        mProgressDialog.setPartialProgress(0);
                        mProgressDialog.setPartialDownloadingFileName(media.getTitle());

                        if (AppGalleryActivity.getInstance() != null) {

                            Trace.d(TAG, "ALEX==>> Notification File Receiving name = " + media.getTitle());
                            // The notified name is the title plus the lowercased extension of the
                            // original path. Every "360" in it is replaced with "SAM", not only
                            // the leading one.
                            String rcvFileName = media.getTitle() + "."
                                    + PUtils.getExtention(media.getOriginalPath().toLowerCase(Locale.ENGLISH));
                            if (rcvFileName.startsWith("360")) {
                                rcvFileName = rcvFileName.replace("360", "SAM");
                            }
                            AppGalleryActivity.getInstance().setRcvFileName(rcvFileName);
                        }
                        mProgressDialog.removeWarning();

                        // For raw files, the partial size stays hidden at "0" until the first
                        // update, which shows mPartialRawFileSize instead of the media size.
                        if (isRawFile) {
                            mProgressDialog.setPartialInvisible();
                            isPartialInvisible = true;
                            mProgressDialog.setPartialDownloadedSize(0);
                            mProgressDialog.setPartialFileSize("0");
                        } else {
                            mProgressDialog.setPartialDownloadedSize(0);
                            mProgressDialog.setPartialFileSize(media.getMediaSize());
                            mProgressDialog.setPartialVisible();
                            isPartialInvisible = false;
                        }

                        mProgressDialog.setTotalCurrentIndex(downloaded_count);
                    }
                } else {
                    Trace.d(TAG, "PUBLISH_COPY_START downloaded problem media null ");
                }

                break;
            }

            case 5:
                if (mProgressDialog != null) {
                    mProgressDialog.setCurrentStitchingPercent(String.valueOf(100));
                }

                break;

            case 6:
                if (mProgressDialog != null) {
                    // Code 6 only retitles the dialog. The stitch loop is what stops the work.
                    mProgressDialog.setTitle(R.string.SS_CANCELLING);
                }

                break;

            case 1:
            case 4: {
                int partial_downloaded_size = (int) progress[1];
                int total_downloaded_size = 0;
                // Callers may send only two values. In that case the total is logged as 0.
                if (progress.length > 2) {
                    total_downloaded_size = (int) progress[2];
                }
                Trace.d(TAG, "PUBLISH_COPY_UPDATE partial_downloaded_size : " + partial_downloaded_size
                        + " total_downloaded_size: " + total_downloaded_size);

                if (mScreenOrientation != BaseGalleryActivity.SCREEN_ORIENTATION) {

                    mScreenOrientation = BaseGalleryActivity.SCREEN_ORIENTATION;
                }

                if (mProgressDialog != null) {
                    // isPartialInvisible makes the raw-file size appear once, on the first update
                    // after the copy starts.
                    if (isRawFile && isPartialInvisible) {
                        mProgressDialog.setPartialFileSize(String.valueOf(mPartialRawFileSize));
                        mProgressDialog.setPartialVisible();
                        isPartialInvisible = false;
                    }
                    mProgressDialog.setPartialProgress(partial_downloaded_size);

                    // Codes 1 and 4 both move the partial bar. Code 1 also shows the downloaded
                    // size, while code 4 shows the current stitching percent.
                    if ((int) progress[0] == 1) {
                        mProgressDialog.setPartialDownloadedSize(partial_downloaded_size);
                    } else if ((int) progress[0] == 4) {

                        mProgressDialog
                                .setCurrentStitchingPercent(String.valueOf(partial_downloaded_size));
                    }
                }

                break;
            }

            case 2:
                if (mProgressDialog != null) {
                    // Code 2 fills the partial bar to whatever maximum the dialog currently holds.
                    mProgressDialog.setPartialProgress(mProgressDialog.getPartialMax());
                    mProgressDialog.setPartialDownloadedSize(100);
                }
                break;
            case 3:
                if (mProgressDialog != null) {
                    // Code 3 resets the partial bar for the stitch that follows and sets the
                    // overall stitching percent to 100.
                    mProgressDialog.setPartialProgress(0);
                    mProgressDialog.setStitchingPercent(String.valueOf(100));
                }
                break;
            case 7:
                if (mProgressDialog != null) {
                    mProgressDialog.setPartialProgress(100);
                    mProgressDialog.setCurrentStitchingPercent(String.valueOf(100));
                    mProgressDialog.setStitchingPercent(String.valueOf(100));
                }

                break;
            case 8:
                if (mProgressDialog != null) {
                    mProgressDialog.setPartialProgress(100);
                    mProgressDialog.setCurrentStitchingPercent(String.valueOf(100));
                    mProgressDialog.setStitchingPercent(String.valueOf(100));
                }

                break;

            default:
                break;
            }
            super.onProgressUpdate(progress);
        }

        private String getStitchFileNameOnPhoneTab(String originFileName) {
            // A match needs "DCIM/", a three-digit folder from 100 to 999 followed by "PHOTO/",
            // and a "360_" name whose four digits do not end in 0. Only forward slashes count as
            // separators.
            Boolean match = Pattern.compile(".*DCIM/[1-9]{1}[0-9]{2}PHOTO/360_[0-9]{3}[1-9]{1}.*")
                    .matcher(originFileName).matches();
            if (!match) {
                // if not same as the demand path, then add _stitched
                int index = originFileName.lastIndexOf(".");
                // For example, "/a/b/clip.mp4" becomes "/a/b/clip_stitched.mp4". The name must
                // contain a dot, because with none lastIndexOf returns -1 and substring throws.
                return originFileName.substring(0, index) + "_stitched" + originFileName.substring(index);
            } else {
                // For example, ".../DCIM/101PHOTO/360_0012.JPG" takes "101" from the folder and
                // "_0012.JPG" from the name. The result is "<external storage>/DCIM/Gear
                // 360/SAM_101_0012.JPG", so the source directory is dropped.
                String[] fileSubDirs = originFileName.split("/");
                String fileSubFolder = fileSubDirs[fileSubDirs.length - 2].substring(0, 3);
                String fileName = fileSubDirs[fileSubDirs.length - 1].substring(3);

                String stitchedFileName = Environment.getExternalStorageDirectory() + "/DCIM/Gear 360/SAM_"
                        + fileSubFolder + fileName;
                return stitchedFileName;
            }
        }

        private void stitchFile(String filePath, String suffix) throws IOException {

            Trace.d(TAG, "StitchAsyncTask, stitchFile, original FileName: " + filePath);
            // This tests for "jpg" anywhere in the lowercased path, not just the extension. Any
            // other path is treated as video.
            if (!filePath.toLowerCase(Locale.ENGLISH).contains("jpg")) {

                String stitchedFileName = getStitchFileNameOnPhoneTab(filePath);

                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                int width, height, bitrate;
                try {
                    retriever.setDataSource(filePath);
                    // extractMetadata returns null when a key is absent, and parseInt then throws
                    // NumberFormatException out of stitchFile.
                    width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    height = Integer.parseInt(retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    bitrate = Integer.parseInt(retriever
                            .extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                } finally {
                    retriever.release();
                }

                Trace.d(TAG, "Spherical Video Property: Dual Lens Not Stitched. Stitching now");
                Converter converter = new Converter();
                converter.setSelectMode(0);
                Trace.d(TAG, "Conversion, FilePath: " + filePath + "   width: " + width + "    height: " + height
                        + "    BitRate: " + bitrate);
                Trace.d(TAG, "Conversion : encodeW: " + 0 + "  encodeH: " + 0 + "    BitRate: " + bitrate);

                // read the auto orientation correction setting
                boolean bCorrectRotation = false;
                if (AppGalleryActivity.getInstance() != null) {
                    bCorrectRotation = CMSharedPreferenceUtil.getBool(
                            AppGalleryActivity.getInstance().mContext,
                            "SETTING_360_GALLERY_AUTO_ORIENTATION_CORRECTION", false);
                }

                Trace.d(TAG, "Orientation Correction is " + bCorrectRotation);

                // Both encode dimensions are passed as 0, and the bitrate is doubled. For example,
                // a 30000000 source bitrate is requested as 60000000. Because bitrate is an int, a
                // source above Integer.MAX_VALUE / 2 overflows to a negative value.
                String strVideoFile = converter.init(getActivity(), filePath, true, 0, 0, bitrate * 2, stitchedFileName,
                        bCorrectRotation, false);

                // A null output path stops the video branch before any progress is published.
                if (strVideoFile == null) {
                    Trace.e("Error. filePath is null");
                    throw new IOException();
                }
                converter.setLowPassFilter(JNIConverter.LowPassFilterLevel.INTENSITY_CLOSE);
                // Code 3 resets the partial bar before conversion progress starts arriving as code
                // 4.
                publishProgress(3);

                // Runs until the converter stops reporting progress. The cancel check comes first
                // on every pass, so a paused copy can still be cancelled. The inner catch also
                // catches the IOException thrown inside the try, so flag is set to 1 and a fresh
                // IOException reaches the caller on either path.
                while (!mRequstExit) {
                    if (isCancelled()) {
                        // stopped by user
                        Trace.d(TAG, "stitching canceled");
                        try {
                            if (strVideoFile != null) {
                                File removeFile = new File(strVideoFile);
                                // Deletes only the partial output of the stitch. The source file
                                // is left in place.
                                if (removeFile != null && removeFile.exists()) {

                                    if (!removeFile.delete()) {
                                        Trace.d(TAG, "file delete failed");
                                    }
                                }
                            }

                            converter.release();
                            flag = 1;
                            throw new IOException();
                        } catch (Exception e) {
                            Trace.e(e);
                            flag = 1;
                            throw new IOException();
                        }
                    } else if (isCopyPause) {
                        // While paused, this spins without sleeping and skips converting(), so no
                        // stitching work is done until isCopyPause clears or the task is
                        // cancelled.
                        continue;
                    }
                    BenchmarkUtil.start("[converting][performance]");
                    converter.converting();

                    // converting() has to run before isConverting() is read, so the final step is
                    // processed before the loop exits.
                    if (converter.isConverting() == false) {
                        break;
                    }

                    int endProcessValue = converter.getPercent();

                    publishProgress(4, endProcessValue);
                }
                // Code 1 with 100 fills the partial bar, and code 5 then marks the current stitch
                // complete.
                converter.release();
                publishProgress(1, 100);
                publishProgress(5);
                File sourceFile = new File(filePath);
                // The source is deleted before it is scanned, so the scan drops it from the media
                // store rather than re-indexing it.
                sourceFile.delete();

                // remove source file
                String mimeType = Utils.getMimeType(filePath);
                AppGalleryActivity act = AppGalleryActivity.getInstance();
                if (act != null) {
                    MediaScannerConnection.scanFile(act,
                            new String[] { SDCardUtils.changePathFromMntToStorage(filePath) },
                            new String[] { mimeType }, null);
                }
                // The key combines the source path with the caller's suffix.
                CheckDirtyCache(filePath + suffix);

                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Trace.e(e);
                }

                if (AppGalleryActivity.getInstance() != null) {
                    AppGalleryActivity.mSelectedFilePath = strVideoFile;
                    AppGalleryActivity.mediaType = "3";
                }

                // SCAN THE NEW STITCHED FILE
                mimeType = Utils.getMimeType(strVideoFile);
                if (act != null) {
                    MediaScannerConnection.scanFile(act,
                            new String[] { SDCardUtils.changePathFromMntToStorage(strVideoFile) },
                            new String[] { mimeType }, null);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Trace.e(e);
                }
                // The viewer's media is pointed at the stitched file so it no longer refers to the
                // deleted source.
                getPager().getCurrentImageViewer().getMedia().setOriginalPath(strVideoFile);

                Message msg = mDownloadHandler.obtainMessage(42, strVideoFile);
                mDownloadHandler.sendMessage(msg);
            } else {

                mFileInfo = new JNIFileLayerInfo();
                ImageSize imgSize = ImageUtils.getImageSize(filePath);

                String stitchedFileName = getStitchFileNameOnPhoneTab(filePath);
                CamOrientation camOrientation = new CamOrientation();
                Trace.d(TAG, "Stitching image started. Need to check origin. ");

                StipParam param = XmpUtil.getStipParam(filePath);

                boolean shouldUseMmgEngine = false;

                // The MMG engine is used only when version, model and engine all match exactly.
                // Every other combination goes to the other engine.
                if (param.getVersion() == 1 && param.getModel() == 2 && param.getEngine() == 1) {
                    shouldUseMmgEngine = true;
                    Trace.d(Trace.Tag.ML, "shouldUseMmgEngine ==> true ==> use mmg");
                } else {
                    Trace.d(Trace.Tag.ML, "shouldUseMmgEngine ==> false ==> use a");
                }

                // Code 7 sets all three progress values to 100 before the image engine runs,
                // because image stitching reports no intermediate progress.
                publishProgress(7);

                if (!shouldUseMmgEngine) {
                    LSCInfo lscInfo = CreateLscInfo.GenerateLscInfo(CreateLscInfo.LscBranch.IMAGE);

                    RGBLSCIndex lscIndex = null;
                    // The LSC index is read from the JPEG. If it is absent, both lenses fall back
                    // to the fixed index below.
                    if (mFileInfo != null) {
                        lscIndex = mFileInfo.readJPEG_RGBLSCIndex(filePath);
                        if (lscIndex != null) {
                            Trace.d("lscIndex.mFrontIndex = " + lscIndex.mFrontIndex + ", lscIndex.mRearIndex = "
                                    + lscIndex.mRearIndex);
                        }
                    }
                    int result2;
                    OutImgSize outSize = new OutImgSize();
                    outSize.width = imgSize.width;
                    outSize.height = imgSize.height;
                    Trace.d(TAG, "==> A : Photo Saved Size : Width : " + outSize.width + " Height : " + outSize.height);
                    CJNIImageStitchInitPara initPara = new CJNIImageStitchInitPara();
                    initPara.m_FOV = 195.0f;
                    initPara.m_InterpolateType = 0;
                    initPara.m_MediaType = 0;
                    initPara.m_OutImgSize = outSize;
                    if (lscIndex != null) {
                        // Per-lens indices are used only when mOpaiVersion is 1. Any other version
                        // gets the same fixed index for both lenses.
                        if (lscIndex.mOpaiVersion == 1) {
                            initPara.m_FrontLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(
                                    CreateLscInfo.LscBranch.IMAGE, lscIndex.mFrontIndex);
                            initPara.m_RearLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(
                                    CreateLscInfo.LscBranch.IMAGE, lscIndex.mRearIndex);
                        } else {
                            initPara.m_FrontLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(
                                    CreateLscInfo.LscBranch.IMAGE, 1000);
                            initPara.m_RearLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(
                                    CreateLscInfo.LscBranch.IMAGE, 1000);
                        }
                    } else {
                        initPara.m_FrontLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE,
                                1000);
                        initPara.m_RearLSCInfoRGB = CreateLscInfo.GenerateLscInfoRGB(CreateLscInfo.LscBranch.IMAGE,
                                1000);
                    }

                    result2 = JNIStitchImage.setExtProperty(5, initPara);
                    if (result2 != 0) {
                        Trace.d(TAG, "processImage JNIStitchImage.setExtProperty ArcGlobal.ID_PROPERTY_CREATE_CONFIG error");
                        // These early returns exit without throwing. The caller sees a normal
                        // finish, while the source file is kept and no handler message is sent.
                        return;
                    }

                    if (!JNIStitchImage.init(imgSize.width, imgSize.height, 0, lscInfo)) {
                        Trace.d(TAG, "processImage JNIStitchImage.init error");
                        return;
                    } else {
                        // load calibration data
                        initCalibrationArray(filePath);
                        // Calibration is optional. If initCalibrationArray leaves the array null,
                        // stitching proceeds without it.
                        if (mCalibrationArray != null) {
                            result2 = JNIStitchImage.loadCalibrationData(mCalibrationArray, mCalibrationArray.length);
                            if (result2 != 0) {
                                Trace.d(TAG, "processImage JNIStitchImage.loadCalibrationData error");
                                return;
                            }
                        }

                        boolean bCorrectRotation = false;
                        if (AppGalleryActivity.getInstance() != null) {
                            bCorrectRotation = CMSharedPreferenceUtil.getBool(
                                    AppGalleryActivity.getInstance().mContext,
                                    "SETTING_360_GALLERY_AUTO_ORIENTATION_CORRECTION", false);
                        }

                        // The quaternion is zeroed, and Euler angles are used only when the XMP
                        // sensor data could be read. Without it, renderStitching gets an all-zero
                        // orientation. With the setting off, camOrientation keeps its default
                        // values.
                        if (bCorrectRotation) {
                            camOrientation.x = 0;
                            camOrientation.y = 0;
                            camOrientation.z = 0;
                            camOrientation.w = 0;
                            if (XmpUtil.read_xmp_sensor_data(filePath)) {
                                final float yaw = (float) XmpUtil.yaw;
                                final float pitch = (float) XmpUtil.pitch;
                                final float roll = (float) XmpUtil.roll;
                                camOrientation.euler[0] = yaw;
                                camOrientation.euler[1] = pitch;
                                camOrientation.euler[2] = roll;
                                camOrientation.useEulerAngle = true;
                            }
                        }
                        result2 = JNIStitchImage.renderStitching(filePath, stitchedFileName, camOrientation);
                        if (result2 != 0) {
                            Trace.d(TAG, "processImage JNIStitchImage.renderStitching error");
                            return;
                        } else {
                            // The engine is released only after a successful render.
                            JNIStitchImage.release();
                        }
                    }

                    Trace.d(TAG, "StitchAsyncTask, stitchFile, Stitching result: " + result2);
                } else if (shouldUseMmgEngine) {
                    // for image branch with the MMG engine
                    boolean bCorrectRotation = false;
                    if (AppGalleryActivity.getInstance() != null) {
                        bCorrectRotation = CMSharedPreferenceUtil.getBool(
                                AppGalleryActivity.getInstance().mContext,
                                "SETTING_360_GALLERY_AUTO_ORIENTATION_CORRECTION", false);
                    }
                    ConverterDMC cvter = new ConverterDMC();
                    cvter.initialize();

                    // The output dimensions are fixed values and do not depend on imgSize.
                    cvter.convert(filePath, stitchedFileName, 5472, 2736, true, bCorrectRotation);
                    cvter.release();

                } else {
                    Trace.e(TAG, "Wrong engine no ");
                }

                // Cancellation is checked only after the image has been fully stitched. A cancel
                // discards the finished output and keeps the source.
                if (isCancelled()) {
                    Trace.d(TAG, "stitching canceled");
                    File file = new File(stitchedFileName);
                    file.delete();
                    flag = 1;
                    throw new IOException();
                }

                // The post-stitch XMP step needs both files, so it has to run before the source is
                // deleted below.
                XmpUtil.post_stitch_action(getActivity().getApplicationContext(), filePath, stitchedFileName);
                if (XmpUtil.read_default_orientation(filePath)) {
                    XmpUtil.update_default_orientation(filePath, XmpUtil.default_orientation);
                }

                // Code 8 sets all three progress values to 100 before cleanup begins.
                publishProgress(8);

                File sourceFile = new File(filePath);
                sourceFile.delete();

                // remove source file
                String mimeType = Utils.getMimeType(filePath);
                AppGalleryActivity act = AppGalleryActivity.getInstance();
                if (act != null) {
                    MediaScannerConnection.scanFile(act,
                            new String[] { SDCardUtils.changePathFromMntToStorage(filePath) },
                            new String[] { mimeType }, null);
                }
                CheckDirtyCache(filePath + suffix);
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Trace.e(e);
                }

                // These static fields are set only while the gallery activity instance exists. "1"
                // is used here and "3" in the video branch.
                if (AppGalleryActivity.getInstance() != null) {
                    AppGalleryActivity.mSelectedFilePath = stitchedFileName;
                    AppGalleryActivity.mediaType = "1";
                }

                mimeType = Utils.getMimeType(stitchedFileName);
                if (act != null) {
                    MediaScannerConnection.scanFile(getActivity(),
                            new String[] { SDCardUtils.changePathFromMntToStorage(stitchedFileName) },
                            new String[] { mimeType }, null);
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Trace.e(e);
                }
                getPager().getCurrentImageViewer().getMedia().setOriginalPath(stitchedFileName);
                // The stitched path travels as the message object, and the handler receives it on
                // the handler's thread.
                Message msg = mDownloadHandler.obtainMessage(42, stitchedFileName);
                mDownloadHandler.sendMessage(msg);
            }

        }

    }

	/**
	 * Holds the fragment weakly so a pending query does not keep it alive. A cleared reference
	 * just logs and drops the result.
	 */
	private static class QueryHandler extends AsyncQueryHandler {
		private final WeakReference<GalleryFragment> myGalleryFragmentWeakReference;

		public QueryHandler(GalleryFragment reference, ContentResolver cr) {
			super(cr);
			myGalleryFragmentWeakReference = new WeakReference<>(reference);
		}

		@Override
		protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
			GalleryFragment reference = myGalleryFragmentWeakReference.get();
			if (reference != null) {
				Trace.d(reference.TAG, "onQueryComplete() - " + token);
				// mIsQuerying is cleared on every early return so the flag does not stay set after
				// a failed query.
				if (reference.mAsyncQueryHandler == null) {
					reference.mIsQuerying = false;
					Trace.e("Error. mAsyncQueryHandler is null. ");
					return;
				}
				if (cursor == null) {
					reference.mIsQuerying = false;
					Trace.e("Error. cursor is null. ");
					return;
				}
				Trace.d(reference.TAG, "===>>mgk Cursor count: " + cursor.getCount());
				// Only token 0 is handled. Results for any other token are ignored.
				if (token == 0) {
					if (reference.mSGView != null) {
						reference.mCursor = cursor;
						// The first result builds the adapter, and later results only swap its
						// cursor. Checkable mode is applied only at creation, when the state is
						// MULTI_SELECT.
						if (reference.mAdapter == null) {
							reference.mAdapter = new GalleryAdapter(reference, cursor,
									mImageLoaderThumbnail, reference.getActivity().getActionBar());
							reference.mAdapter.setTAG(reference.TAG);
							if (reference.mState == State.MULTI_SELECT) {
								reference.mAdapter.setCheckable(true);
							}
						}
						else {
							reference.mAdapter.changeCursor(cursor);
							Trace.d(reference.TAG, "Refresh Gallery");
							reference.mAdapter.notifyDataSetChanged(true);
						}
						if (reference.mIsGearTab) {
							reference.setListViewContent(cursor);
						}
						else {
							// If a DB query task is still running, the method returns here. The
							// observer registration, margin change, menu refresh and completion
							// callback below are skipped for this result.
							if (reference.mDBQueryAsyncTask != null
								&& reference.mDBQueryAsyncTask.getStatus() == AsyncTask.Status.RUNNING
								&& !reference.mDBQueryAsyncTask.isCancelled()) {
								return;
							}
							reference.mDBQueryAsyncTask = new DBQueryAsyncTask(cursor, reference);
							reference.mDBQueryAsyncTask.execute();
						}
						// queryAfter Save
						if (AppGalleryActivity.getInstance() != null
								&& AppGalleryActivity.getInstance().msetQueryAfterSave) {
							AppGalleryActivity.getInstance().msetQueryAfterSave = false;
							reference.refreshImageViewer();
						}
					}
					else {
						Trace.d(reference.TAG, "SGView is null");
					}

					if (reference.mAdapter != null) {
						Trace.d(reference.TAG, "Refresh Gallery");
						reference.mAdapter.notifyDataSetChanged();
					}
					reference.mGroupCursor = cursor;
					reference.mGroupCursor.registerContentObserver(reference.mContentObserver);

					// Reads at the cursor's current position. Any failure here is only logged and
					// does not stop the update.
					try {
						String date = cursor.getString(cursor.getColumnIndex("datetaken_string"));
						Trace.d(reference.TAG, "Date: " + date);
					}
					catch (Exception e) {
						Trace.e(e);
					}

					// Filter value 1, also the default when unset, keeps the SGView flush. Any
					// other value pulls it up by the group item height through a negative top
					// margin.
					if (CMSharedPreferenceUtil.getInteger(reference.getActivity(),
							"GalleryFilterAs", 1) == 1) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) reference.mSGView
								.getLayoutParams();
						params.setMargins(0, 0, 0, 0);
					}
					else {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) reference.mSGView
								.getLayoutParams();
						params.setMargins(
								0,
								-(int) reference.getResources().getDimension(
										R.dimen.gallery_group_list_item_gallery_group_list_item_layout),
								0, 0);
					}
					reference.getActivity().invalidateOptionsMenu();
					if (reference.onQueryCompletedListener != null) {
						reference.onQueryCompletedListener
								.onQueryCompleted((reference.TAG == Trace.Tag.COMMON_GEAR) ? true : false);
					}
				}
			}
			else {
				Trace.d("mGallery is null");
			}
		}
	}

	private class DoVDISAsyncTask extends AsyncTask<String, Integer, Void> {

		private static final int PUBLISH_VDIS_START = 0;
		private static final int PUBLISH_VDIS_END = 1;
		private static final int PUBLISH_VDIS_UPDATE = 2;

		private boolean mIsConvertExit = false;

		private static final int VDIS_NO_ERROR = 0;
		private static final int VDIS_FILE_ERROR = 1;
		private static final int VDIS_FILE_TOO_SHORT = 2;
		int mErrorCode = VDIS_NO_ERROR;

		String mFilePath;
		String mResultFilePath;

		private ConverterNoStitch mConverterNoStitch;

		public DoVDISAsyncTask(String saveFilePath, String resultFilePath) {
			mConverterNoStitch = new ConverterNoStitch();
			Trace.d(TAG, "init data for VDIS");
			mFilePath = saveFilePath;
			mResultFilePath = resultFilePath;
		}

		@Override
		protected void onPreExecute() {
			Trace.d(TAG, "DoVDISAsyncTask:: onPreExecute()");
			// Without an activity instance no dialog is created. finish() tolerates the null
			// dialog.
			if (AppGalleryActivity.getInstance() == null) {
				return;
			}

			isVDISProcessing = true;
			mIsConvertExit = false;
			mProgressDialog = new CustomSaveProgressDialog(getActivity());

			mProgressDialog.setCURRENT_APP(1);
			mProgressDialog.setIcon(R.drawable.ml_tw_popup_title_info_icon);
			mProgressDialog.setTitle(R.string.DREAM_STABILIZING_VIDEO_ING);
			mProgressDialog.setPartialMax(1000);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setPositiveButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					AppGalleryActivity.getInstance().isCancelButtonPressed = true;
					if (mVDISAsyncTask != null && mVDISAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
						mProgressDialog.setTitle(R.string.SS_CANCELLING);
						mProgressDialog.makeStitchingPercentInvisible();
						mVDISAsyncTask.cancel(true);
					}
				}
			});

			mProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (mVDISAsyncTask != null && mVDISAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
							mVDISAsyncTask.cancel(true);
							mProgressDialog.setTitle(R.string.SS_CANCELLING);
							mProgressDialog.makeStitchingPercentInvisible();
						}
					}
					// Returning false leaves the key event unconsumed after the cancel request.
					return false;
				}
			});

			mProgressDialog.show();

			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			Trace.d(TAG, "DoVDISAsyncTask:: doInBackground()");
			publishProgress(PUBLISH_VDIS_START);
			doVDISFile();
			publishProgress(PUBLISH_VDIS_END);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Trace.d(TAG, "DoVDISAsyncTask:: onPostExecute()");
			AppGalleryActivity activity = AppGalleryActivity.getInstance();
			// With no activity left, the task cancels itself and shows nothing.
			if (activity == null) {
				mVDISAsyncTask.cancel(true);
				return;
			}
			// Error results show a toast only while the fragment is visible, then dismiss the
			// dialog. They return before the viewer update and media scan.
			if (mErrorCode != VDIS_NO_ERROR) {
				if (mErrorCode == VDIS_FILE_ERROR) {
					if (isVisible()) {
						Toast.makeText(
								activity,
								R.string.DREAM_CANT_STABILIZE_VIDEO_FILE_CORRUPTED_OR_NOT_SUPPORTED,
								Toast.LENGTH_SHORT).show();
					}
					finish();
					return;
				}
				else if (mErrorCode == VDIS_FILE_TOO_SHORT) {
					if (isVisible()) {
						Toast.makeText(activity, R.string.DREAM_CANT_STABILIZE_VIDEO_VIDEO_IS_TOO_SHORT,
								Toast.LENGTH_SHORT).show();
					}
					finish();
					return;
				}
			}
			else {
				if (isVisible()) {
					Toast.makeText(activity,
							getString(R.string.DREAM_VIDEO_SAVED_IN_PS_TPOP, mResultFilePath),
							Toast.LENGTH_LONG).show();
				}
			}
			// video stays null unless the fragment is in IMAGE_VIEWER state with a current media
			// item. Only then is the address copied to the new file.
			DatabaseMedia video = null;
			if (mState == State.IMAGE_VIEWER) {

				video = mGalleryPager.getCurrentImageViewer().getMedia();
				Trace.d(TAG, " Image view mode save item : media :" + video);
				if (video != null) {
					int position = getMediaPosition(video);

					Trace.d(TAG, "position of details viewr mode items :" + position);
					updateItems(mListViewDecor.getSelectedItems(), false, false, true, position);

					// Show the navigation bar and hide the status bar
					if (AppGalleryActivity.getInstance() != null) {
						StatusBarUtil.showNavigationBar(AppGalleryActivity.getInstance()
								.getAppGalleryActivity());
						StatusBarUtil.hideStatusBar(AppGalleryActivity.getInstance()
								.getAppGalleryActivity());
					}
				}
			}

			mStabiliseFilePath = mResultFilePath;
			if (AppGalleryActivity.getInstance() != null) {
				TextView mStabilizeVideoTextView = (TextView) AppGalleryActivity.getInstance().findViewById(R.id.btn_details);
				if (mStabilizeVideoTextView.getVisibility() != View.VISIBLE)
					mStabilizeVideoTextView.setVisibility(View.VISIBLE);
			}

			// Without media or an address the gallery updates at once. Otherwise the update and
			// dialog dismissal wait for the scan callback. A media store without the addr column
			// gives an empty address, which is not copied.
			if (video == null) {
				AppGalleryActivity tempactivity = AppGalleryActivity.getInstance();
				if (tempactivity != null) {
					tempactivity.updateDataAfterVDIS();
				}
				finish();
			}
			else {
				final String address = video.getSymbolicAddress();
				if (address == null || address.isEmpty()) {
					AppGalleryActivity tempactivity = AppGalleryActivity.getInstance();
					if (tempactivity != null) {
						tempactivity.updateDataAfterVDIS();
					}
					finish();
				}
				else {
					String mimeType = Utils.getMimeType(mResultFilePath);
					MediaScannerConnection.scanFile(
							getActivity(),
							new String[] { SDCardUtils.changePathFromMntToStorage(mResultFilePath) },
							new String[] { mimeType },
							new MediaScannerConnection.OnScanCompletedListener() {

								@Override
								public void onScanCompleted(String path, Uri uri) {
									// Copies the source item's addr value onto the newly scanned
									// entry before refreshing the gallery.
									ContentValues values = new ContentValues();
									values.put("addr", address);
									int num = getActivity().getContentResolver().update(uri, values,
											null, null);
									Trace.d(TAG, "Scan completed! Update address: " + num);
									AppGalleryActivity activity = AppGalleryActivity.getInstance();
									if (activity != null) {
										activity.updateDataAfterVDIS();
									}
									finish();
								}
							});
				}
			}

			super.onPostExecute(result);

			// Cleared as soon as the scan is started, not when it completes.
			isVDISProcessing = false;
		}

		@Override
		protected void onCancelled() {
			Trace.d(TAG, "DoVDISAsyncTask:: onCancelled()");
			if (AppGalleryActivity.getInstance() == null)
				return;

			// Setting mIsConvertExit makes the conversion loop break on its next pass.
			mIsConvertExit = true;
			isVDISProcessing = false;
			finish();
			super.onCancelled();
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			Trace.d(TAG, "DoVDISAsyncTask:: onProgressUpdate()");

			if (AppGalleryActivity.getInstance() == null) {
				mVDISAsyncTask.cancel(true);
				return;
			}
			if (mProgressDialog != null) {
				// values[0] selects the phase. Only PUBLISH_VDIS_UPDATE carries a percent in
				// values[1].
				switch (values[0]) {
				case PUBLISH_VDIS_START:
					mProgressDialog.setPartialProgress(0);
					mProgressDialog.setNumberItemInvisible();
					mProgressDialog.setPartialDownloadedSize(0);
					mProgressDialog.setPartialDownloadingFileName(FilenameUtils
							.getName(mResultFilePath));
					break;
				case PUBLISH_VDIS_END:
					mProgressDialog.setPartialProgress(100);
					mProgressDialog.setPartialDownloadedSize(100);
					break;
				case PUBLISH_VDIS_UPDATE:
					mProgressDialog.setPartialProgress(values[1]);
					mProgressDialog.setPartialDownloadedSize(values[1]);
					break;
				default:
					break;
				}
			}
			super.onProgressUpdate(values);
		}

		private void doVDISFile() {
			try {
				Trace.d(TAG, "DoVDISAsyncTask:: doVDISFile()");

				int w, h, rotation;
				MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
				try {
					metaRetriever.setDataSource(mFilePath);
					w = Integer.parseInt(metaRetriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
					h = Integer.parseInt(metaRetriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
					rotation = Integer.parseInt(metaRetriever
							.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
				}catch(IllegalArgumentException excH) {
					Trace.e(TAG, "IllegalArgumentException  mediaPath : " + mFilePath);
					mErrorCode = VDIS_FILE_ERROR;
					Trace.e("doVDISFile exception", excH);
					return;
				}
				catch(RuntimeException exRun) {
					Trace.e(TAG, "RuntimeException  mediaPath : " + mFilePath);
					mErrorCode = VDIS_FILE_ERROR;
					Trace.e("doVDISFile Runtime exception", exRun);
					return;
				}
				finally {
					metaRetriever.release();
				}

				mConverterNoStitch.setSelectMode(1);
				// The converter takes the mnt form of both paths, while the media scan below uses
				// the storage form.
				mConverterNoStitch.init(getActivity(),
						SDCardUtils.changePathFromStorageToMnt(mFilePath), true, w, h, rotation,
						SDCardUtils.changePathFromStorageToMnt(mResultFilePath), true, false);

				// Convert until the converter stops, the task is cancelled or the conversion exits
				if (!mConverterNoStitch.isVdisCancel()) {

					// The loop ends when onCancelled sets mIsConvertExit, when the task is
					// cancelled, or when the converter stops reporting isConverting. Each pass
					// runs one converting() step and publishes its percent.
					do {
						if (mIsConvertExit == true) {
							break;
						}
						// On cancel, the converter is released and the partly written output file
						// is deleted before returning, so no half-stabilized video is left behind.
						if (isCancelled()) {
							try {
								Trace.d(TAG, "VDIS canceled from user");
								mConverterNoStitch.release();
								if (mResultFilePath != null) {
									File delFile = new File(SDCardUtils.changePathFromStorageToMnt(mResultFilePath));
									if (delFile.exists()) {
										if (!delFile.delete()) {
											Trace.d(TAG, "file delete failed");
										}
									}

								}
								// flag is set to 1 only when a stabilization is cancelled.
								GalleryFragment.flag = 1;
								// This IOException is caught by the handler just below, so both
								// paths set flag to 1 and return. They skip the final release and
								// the closing 100% update.
								throw new IOException();
							}
							catch (Exception e) {
								Trace.e(e);
								GalleryFragment.flag = 1;
								return;
							}
						}
						BenchmarkUtil.start("[converting][performance]");

						mConverterNoStitch.converting();

						if (mConverterNoStitch.isConverting()) {
							int percent = mConverterNoStitch.getPercent();
							publishProgress(PUBLISH_VDIS_UPDATE, percent);
						}
						else {
							break;
						}
					} while (true);
				}
				else{
					Trace.d(TAG, "VDIS canceled: Video is too short.");
					mErrorCode = VDIS_FILE_TOO_SHORT;
				}
				mConverterNoStitch.release();
				// Sent after release on both the converted and the too-short paths, so the dialog
				// shows 100.
				publishProgress(PUBLISH_VDIS_UPDATE, 100);
			}
			catch (Throwable thrown) {
				// Anything thrown in the conversion, checked exceptions included, leaves
				// doInBackground unwrapped, so the task fails with the original throwable instead
				// of a RuntimeException wrapper.
				throw sneakyThrow(thrown);
			}
		}

		/**
		 * Dismisses the dialog at most once and is safe to call repeatedly or with no dialog.
		 */
		private void finish() {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}

		}

		// Rethrows any throwable, checked ones included, without wrapping it
		@SuppressWarnings("unchecked")
		private <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}

	/**
	 * Holds the fragment weakly for the same reason as QueryHandler. Only message 1 is handled.
	 */
	private static class MyProgressHandler extends Handler {
		private final WeakReference<GalleryFragment> myGalleryFragmentWeakReference;

    	MyProgressHandler(GalleryFragment reference) {
    		myGalleryFragmentWeakReference = new WeakReference<GalleryFragment>(reference);
    	}

		@Override
		public void handleMessage(Message msg) {
			GalleryFragment reference = myGalleryFragmentWeakReference.get();
			if (reference != null) {
				// 1: progress update message
				if (msg.what == 1) {
					Trace.d(reference.TAG, "==> A : PROGRESS_UPDATE is called ...");
					if (reference.mProgressDialog != null) {
						int partialProgress = reference.mProgressDialog.getPartialProgress();
						Trace.d(reference.TAG, "==> A : PROGRESS_UPDATE Current Progress : "
								+ (partialProgress + 5));

						// Each message adds 5 and reschedules itself 200 ms later. From 0 it
						// reaches 100 after 20 steps, about 4 s. The next step (105 > 100) pins it
						// at 100 and removes pending messages, which ends the loop.
						if ((partialProgress + 5) > 100) {
							reference.mProgressDialog.setPartialProgress(100);
							reference.mProgressDialog.setCurrentStitchingPercent(String.valueOf(100));
							reference.mProgressHandler.removeMessages(1);
						}
						else {
							reference.mProgressDialog.setPartialProgress(partialProgress + 5);
							reference.mProgressDialog.setCurrentStitchingPercent(String.valueOf(partialProgress + 5));

							reference.mProgressHandler.sendEmptyMessageDelayed(1, 200L);
						}
					}
				}

				super.handleMessage(msg);

			}
			else {
				Trace.d("mGallery is null");
			}
		}
	}

}
