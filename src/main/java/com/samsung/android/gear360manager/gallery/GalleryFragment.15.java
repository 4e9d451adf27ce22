package com.samsung.android.gear360manager.gallery;

import android.app.Fragment;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import com.arcsoft.fisheye.panorama.engine.Converter;
import com.arcsoft.fisheye.panorama.engine.JNIFileLayerInfo;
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
import java.io.File;
import java.util.ArrayList;

public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener,
        BlurryMain.ImageComposer.ImageComposerListener, ExpandableListView.OnGroupClickListener,
        GalleryPagerAdapter.OnInstantiateItemListener, ItemClickListener, SelectionModeListener,
        SelectionChangeListener {

    /**
     * Which gallery view is active. doInBackground does work only in MULTI_SELECT and
     * IMAGE_VIEWER; in other states it just makes the cursor changeable again.
     */
    public enum State {
        NORMAL,
        MULTI_SELECT,
        IMAGE_VIEWER,
        IMAGE_VIEWER_SELECT,
    }

    public enum MediaType {
        NONE,
        IMAGE,
        VIDEO,
        BOTH;
    }

    protected GalleryStateChangeCallback mStateChangeCallback;
    public ListViewControl mListViewDecor;
    private GalleryPager mGalleryPager;
    private boolean mGroupCursorChangeable;
    private State mState;
    private boolean mCopyToShare;
    private CustomSaveProgressDialog mProgressDialog;
    public boolean isDownloadedToPhoneForConvertedVideo = false;
    public ArrayList<Integer> mCheckedSelectedList = new ArrayList<Integer>();
    private Trace.Tag TAG = Trace.Tag.COMMON;
    private Handler mDownloadHandler;
    public static int countmissing;
    private TrimToShareAsyncTask trimAsyncTask;
    public static int flag;

    /**
     * Shares the selected media. onPreExecute builds the progress dialog on the UI thread, and
     * doInBackground walks the items. The Boolean parameters are not read in this class.
     */
    private class TrimToShareAsyncTask extends AsyncTask<Boolean, Integer, Void>
    {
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
        private boolean mRequstExit = false;
        private boolean isCopyCanceledForLowMemory = false;
        private boolean isImagePreview = false;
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

    }

    private class CopyAsyncTask extends AsyncTask<Boolean, Integer, Void> {
        private String mFilePath = null;
        private String mOrgFilePath = null;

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

}
