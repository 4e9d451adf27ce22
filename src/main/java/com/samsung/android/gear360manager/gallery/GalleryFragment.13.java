package com.samsung.android.gear360manager.gallery;

import android.app.Fragment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.dialog.CustomSaveProgressDialog;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.InternalItem;
import com.samsung.android.gear360manager.sgi.ItemClickListener;
import com.samsung.android.gear360manager.sgi.ListViewControl;
import com.samsung.android.gear360manager.sgi.SelectionChangeListener;
import com.samsung.android.gear360manager.sgi.SelectionModeListener;
import com.samsung.android.gear360manager.util.AsyncTask;
import com.samsung.android.gear360manager.util.StatusBarUtil;
import com.samsung.android.gear360manager.util.Trace;
import java.util.ArrayList;
import java.util.Locale;

public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener,
        BlurryMain.ImageComposer.ImageComposerListener, ExpandableListView.OnGroupClickListener,
        GalleryPagerAdapter.OnInstantiateItemListener, ItemClickListener,
        SelectionModeListener, SelectionChangeListener {

    public enum State {
        NORMAL,
        MULTI_SELECT,
        IMAGE_VIEWER,
        IMAGE_VIEWER_SELECT
    }

    /**
     * Base media Type
     */
    public enum MediaType {
        NONE,
        IMAGE,
        VIDEO,
        BOTH
    }

    private State mState;

    protected GalleryStateChangeCallback mStateChangeCallback;

    private GalleryAdapter mAdapter;

    private Trace.Tag TAG = Trace.Tag.COMMON;
    public ListViewControl mListViewDecor;
    private boolean mGroupCursorChangeable;
    private GalleryPager mGalleryPager;

    public boolean isExpandImageViewPress = false;

    private boolean mCopyToShare;

    public int mTotalSelectedItemCountFromSGI = 0;
    public ArrayList<Integer> mCheckedSelectedList = new ArrayList<Integer>();

    private CustomSaveProgressDialog mProgressDialog;

    private Handler mDownloadHandler;

    /**
     * Copies media in the background and mirrors its progress into mProgressDialog and
     * mDownloadHandler. Progress events arrive as values[0] = event code (0 copy start, 1 copy
     * update, 2 copy finish, 3 convert start, 4 convert progress, 5 convert finish, 6 cancelling,
     * 7 two files converted, 8 image convert finish, 9 convert error), followed by that event's
     * payload.
     */
    private class CopyAsyncTask extends AsyncTask<Boolean, Integer, Void> {
        private int itemCount;

        private DatabaseMedia media = null;
        private boolean mIsDualLense; //check for dual lesn.
        private long mPartialRawFileSize = 0;
        private int mScreenOrientation;
        private boolean isCopyPause = false;
        private boolean isPartialInvisible = false;
        private boolean isRawFile = false;
        private boolean mRequstExit = false;
        // set when the copy is cancelled because of low memory, to show the warning popup.
        private boolean isCopyCanceledForLowMemory = false;
        private boolean isImagePreview = false;
        private boolean mIsFromImageViewer = false;

        MediaType mMediaType = MediaType.BOTH;

        private ArrayList<Integer> mCopyAsyncTaskList = new ArrayList<Integer>();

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
    }
}
