package com.samsung.android.gear360manager.gallery;

import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import com.arcsoft.fisheye.panorama.engine.JNIFileLayerInfo;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.app.btm.service.BTService;
import com.samsung.android.gear360manager.app.cm.service.CMService;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.dialog.CustomProgressDialog;
import com.samsung.android.gear360manager.dialog.DailogBackPressCallback;
import com.samsung.android.gear360manager.manager.DatabaseManager;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.InternalItem;
import com.samsung.android.gear360manager.sgi.ItemClickListener;
import com.samsung.android.gear360manager.sgi.ListViewControl;
import com.samsung.android.gear360manager.sgi.SelectionChangeListener;
import com.samsung.android.gear360manager.sgi.SelectionModeListener;
import com.samsung.android.gear360manager.util.AsyncTask;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.Trace;
import java.util.ArrayList;

public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener,
        BlurryMain.ImageComposer.ImageComposerListener, ExpandableListView.OnGroupClickListener,
        GalleryPagerAdapter.OnInstantiateItemListener, ItemClickListener, SelectionModeListener,
        SelectionChangeListener {

    /**
     * MULTI_SELECT and IMAGE_VIEWER pick which delete branch runs and what finish() cleans up.
     */
    public enum State {
        NORMAL,
        MULTI_SELECT,
        IMAGE_VIEWER,
        IMAGE_VIEWER_SELECT
    }

    public enum MediaType {
        NONE,
        IMAGE,
        VIDEO,
        BOTH
    }

    protected GalleryStateChangeCallback mStateChangeCallback;

    // UI related
    private GalleryAdapter mAdapter;

    /**
     * False while a delete task runs; the delete tasks set it back to true when they end.
     */
    private boolean mGroupCursorChangeable;

    /**
     * Static, so thumbnail cache removals reach the loader shared by every instance; each use
     * checks it for null first.
     */
    private static volatile ImageLoader mImageLoaderThumbnail;

    private static ImageLoader mImageLoaderViewer;

    private State mState;

    public ListViewControl mListViewDecor;

    private GalleryPagerAdapter mGalleryPagerAdapter;

    private GalleryPager mGalleryPager;

    private Trace.Tag TAG = Trace.Tag.COMMON;

    public boolean isExpandImageViewPress=false;

    private boolean mPositionFirst = false;

    // SGI Total selected item change
    public int mTotalSelectedItemCountFromSGI = 0;

    // all selected checked List
    public ArrayList<Integer> mCheckedSelectedList = new ArrayList<Integer>();

    // set once a gear360 file delete task has finished
    private boolean mIsDeleteFromCam;

    private boolean mIsItemClicked;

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
                // Cache keys are the path followed by the object id, so both parts must match how
                // the entries were stored.
                mImageLoaderThumbnail.removeCache(media.getThumbnailPath() + media.getObjectId());
            }

            if (mImageLoaderViewer != null) {
                mImageLoaderViewer.removeCache(media.getViewerPath() + media.getObjectId());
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
                    mImageLoaderThumbnail.removeCache(media.getThumbnailPath() + media.getObjectId());
                }

                if (mImageLoaderViewer != null) {
                    mImageLoaderViewer.removeCache(media.getViewerPath() + media.getObjectId());
                }
            }

            if (mImageLoaderThumbnail != null) {
                mImageLoaderThumbnail.removeCache(media.getThumbnailPath() + media.getObjectId());
            }

            if (mImageLoaderViewer != null) {
                mImageLoaderViewer.removeCache(media.getViewerPath() + media.getObjectId());
            }
        }
    }

    /**
     * Each scale event steps the column count regardless of pinch direction.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // cycle the grid column count from 3 up to 7
            mAdapter.mColumnNum++;
            // Wraps back to 3 after 7. For example, 6 becomes 7, and 7 becomes 8, which is reset
            // to 3.
            if (mAdapter.mColumnNum == 8) {
                mAdapter.mColumnNum = 3;
            }
            Trace.d(TAG, "Refresh Gallery");
            // The column count lives on the adapter, so the adapter must be redrawn for the grid
            // to take the new width.
            mAdapter.notifyDataSetChanged(true);
            return true;
        }
    }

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
    }


}
