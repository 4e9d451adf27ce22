package com.samsung.android.gear360manager.gallery;

import android.app.Fragment;
import android.database.DataSetObserver;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.dialog.CustomSaveProgressDialog;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.InternalItem;
import com.samsung.android.gear360manager.sgi.ItemClickListener;
import com.samsung.android.gear360manager.sgi.ListViewControl;
import com.samsung.android.gear360manager.sgi.SelectionChangeListener;
import com.samsung.android.gear360manager.sgi.SelectionModeListener;
import com.samsung.android.gear360manager.util.AsyncTask;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.widget.ImageViewer;
import com.samsung.android.libplatformwrapper.MdnieManagerWrapper;
import com.samsung.android.sdk.sgi.vi.SGView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class GalleryFragment extends Fragment
        implements
        AbsListView.OnScrollListener,
        BlurryMain.ImageComposer.ImageComposerListener,
        ExpandableListView.OnGroupClickListener,
        GalleryPagerAdapter.OnInstantiateItemListener,
        ItemClickListener,
        SelectionModeListener,
        SelectionChangeListener {

    protected GalleryStateChangeCallback mStateChangeCallback;

    public enum State {
        NORMAL,
        MULTI_SELECT,
        IMAGE_VIEWER,
        IMAGE_VIEWER_SELECT
    }

    private State mState;
    private Handler mDownloadHandler;
    private GalleryAdapter mAdapter;
    public ListViewControl mListViewDecor;
    private GalleryPager mGalleryPager;

    /**
     * Both loaders are static and shared by every instance of this fragment. The thumbnail loader
     * is volatile so a write to it is seen on other threads.
     */
    private static volatile ImageLoader mImageLoaderThumbnail;
    private static ImageLoader mImageLoaderViewer;
    private boolean mIsItemClicked = false;
    private int mItemClickedPosition;
    private boolean mIsLastShotURL;

    private CustomSaveProgressDialog mProgressDialog;

    /**
     * These static flags are shared across instances and are read in the pager observer's log
     * output.
     */
    public static boolean noNewDataAdded = false;
    public static boolean isDataAdded;

    private GalleryPagerAdapter mGalleryPagerAdapter;
    public SGView mSGView;

    private LinearLayout llEmptyView;
    private boolean mGroupCursorChangeable;

    private LinearLayout mLayoutFakeWindow;
    private boolean mPositionFirst = false;
    private Trace.Tag TAG = Trace.Tag.COMMON;
    private TrimToShareAsyncTask trimAsyncTask;
    private StitchAsyncTask stitchAsyncTask;
    private CopyAsyncTask copyAsyncTask;
    public boolean isExpandImageViewPress = false;
    private MdnieManagerWrapper mMdnieManagerWrapper = null;


    /**
     * Switches the gallery between list, multi-select and pager views. For IMAGE_VIEWER, obj[0]
     * may carry the pager position as an Integer; any other type fails the cast below. Other
     * states ignore obj.
     */
    public void setState(GalleryFragment.State tempState, Object... obj) {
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

                if (obj.length > 0) {
                    // pos is assigned once, so the delayed Runnable below can capture it.
                    pos = (Integer) obj[0];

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

                    Trace.d(TAG, "objects.length : " + obj.length + ", pos : " + pos);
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

}
