package com.samsung.android.gear360manager.gallery;
import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import com.arcsoft.fisheye.panorama.utils.BenchmarkUtil;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.dialog.CustomSaveProgressDialog;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.InternalItem;
import com.samsung.android.gear360manager.sgi.ItemClickListener;
import com.samsung.android.gear360manager.sgi.ListViewControl;
import com.samsung.android.gear360manager.sgi.SelectionChangeListener;
import com.samsung.android.gear360manager.sgi.SelectionModeListener;
import com.samsung.android.gear360manager.util.AsyncTask;
import com.samsung.android.gear360manager.util.Trace;
import java.io.IOException;
import java.util.ArrayList;

public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener,BlurryMain.ImageComposer.ImageComposerListener,
        ExpandableListView.OnGroupClickListener, GalleryPagerAdapter.OnInstantiateItemListener,ItemClickListener,SelectionModeListener,SelectionChangeListener {
    private Trace.Tag TAG = Trace.Tag.COMMON;
    public static Activity imagePlayerActivity;
    public static int countmissing = 0;
    public ListViewControl mListViewDecor;
    public int mTotalSelectedItemCountFromSGI = 0;
    public ArrayList<Integer> mCheckedSelectedList = new ArrayList<Integer>();
    private boolean mIsCopied;
    public static int flag = 0;
    private MyProgressHandler mProgressHandler;
    private CopyAsyncTask copyAsyncTask;
    private boolean mGroupCursorChangeable;

    public enum MediaType {
        NONE, IMAGE, VIDEO, BOTH
    }

    public enum State {
        NORMAL, MULTI_SELECT, IMAGE_VIEWER, IMAGE_VIEWER_SELECT,
    }

    protected GalleryStateChangeCallback mStateChangeCallback;
    private State mState;

    private GalleryPager mGalleryPager;

    private boolean mCopyToShare;

    private CustomSaveProgressDialog mProgressDialog;


    /**
     * Copies the selected media, or the one shown in the image viewer, while a progress dialog
     * runs; only the MULTI_SELECT and IMAGE_VIEWER states do any copying.
     */
    private class CopyAsyncTask extends AsyncTask<Boolean, Integer, Void> {

        private DatabaseMedia media = null;
        private long mTotalCurrentDownloadedSize = 0;
        private boolean isCopyPause = false;
        private boolean isRawFile = false;
        private boolean mRequstExit = false;
        private boolean isCopyCanceledForLowMemory = false;
        private int itemCount;
        private boolean isImagePreview = false;
        private boolean mIsFromImageViewer = false;
        MediaType mMediaType = MediaType.BOTH;
        private ArrayList<Integer> mCopyAsyncTaskList = new ArrayList<Integer>();
        private int mScreenOrientation;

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
    }
}
