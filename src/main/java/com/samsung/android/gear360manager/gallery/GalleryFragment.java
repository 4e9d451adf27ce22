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
    public static int flag = 0;
    public static int countmissing;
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

    private boolean mPositionFirst = false;
    private boolean mOnItemClickPressed = false;
    private boolean isSGViewSuspended = false;
    private int lastPosition = 0;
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


    public int mTotalSelectedItemCountFromSGI = 0;
    /**
     * Upper bound on how many items can be selected at once.
     */
    public int mMaxSelectionItem = 100;
    public ArrayList<Integer> mCheckedSelectedList = new ArrayList<Integer>();

    public static int sLoadedFilesCount = 0;

    private final int RESIZE_LIST_VIEW_DELAY = 1000;
    private final int RESIZE_LIST_VIEW_NO_DELAY = 0;
    private boolean mIsDeleteFromCam = false;
    private boolean mIsItemClicked = false;
    /**
     * -1 means no item has been clicked yet.
     */
    private int mItemClickedPosition = -1;
    private int mImageViewerBackGroundColor = -1;
    private boolean mIsLastShotURL = false;
    private DatabaseMedia mLastDatabaseMedia = null;
    private boolean mIsGearTab = false;
    private boolean mIsQuerying = false;
    private boolean mEnableSGViewUpdate = true;
    private State mState = State.NORMAL;
    private MenuState mMenuState = MenuState.NORMAL;
    private boolean mCopyToShare = false;
    private LinearLayout mLayoutFakeWindow;
    private boolean mAquaMode = false;
    private DvfsManagerWrapper mDvfsManager = null;
    /**
     * Requested CPU frequency. acquireDVFS overwrites it with the closest value the device
     * supports.
     */
    private int targetCPUFreq = 1250000;

    public static boolean isDataAdded;
    public static boolean noNewDataAdded;
    private int[] supportedCPUFreqTable;

    private GalleryPager mGalleryPager = null;
    private GalleryPagerAdapter mGalleryPagerAdapter = null;
    public SGView mSGView = null;
    private GalleryAdapter mAdapter = null;
    private LinearLayout llEmptyView = null;
    private CustomSaveProgressDialog mProgressDialog = null;
    public CustomDialog mDeleteDialog = null;
    private SRVFConfigurationManager mConfigurationManager;
    private Cursor mGroupCursor = null;
    private InternalContentObserver mContentObserver = new InternalContentObserver();
    private boolean mGroupCursorChangeable = false;
    private boolean isCancelImageLoaderAsyncTasks = false;

    // Private asyncTask for trim video
    private TrimToShareAsyncTask trimAsyncTask;
    //Private asyncTask for STITCHING

    private StitchAsyncTask stitchAsyncTask;
    private DoVDISAsyncTask mVDISAsyncTask;
    private DBQueryAsyncTask mDBQueryAsyncTask;
    private MdnieManagerWrapper mMdnieManagerWrapper;

    public String mStabiliseFilePath;

    private ByteBuffer buf;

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
    private Handler mDownloadHandler;
    private MyProgressHandler mProgressHandler = new MyProgressHandler(GalleryFragment.this);
    private static volatile ImageLoader mImageLoaderThumbnail;

    private static ImageLoader mImageLoaderViewer;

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

    private Trace.Tag TAG = Trace.Tag.COMMON;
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

    public interface Query {
        public QueryInfo getGroupQueryInfo();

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

}
