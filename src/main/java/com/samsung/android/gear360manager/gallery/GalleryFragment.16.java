package com.samsung.android.gear360manager.gallery;

import android.app.Fragment;
import android.os.Handler;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.dialog.CustomSaveProgressDialog;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.ItemClickListener;
import com.samsung.android.gear360manager.sgi.SelectionChangeListener;
import com.samsung.android.gear360manager.sgi.SelectionModeListener;
import com.samsung.android.gear360manager.util.AsyncTask;
import com.samsung.android.gear360manager.util.Trace;
import java.util.Locale;

public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener,
        BlurryMain.ImageComposer.ImageComposerListener, ExpandableListView.OnGroupClickListener,
        GalleryPagerAdapter.OnInstantiateItemListener, ItemClickListener,
        SelectionModeListener, SelectionChangeListener {

    private Trace.Tag TAG = Trace.Tag.COMMON;

    /**
     * Image viewer states are kept by onPostExecute, and other states go back to NORMAL when a
     * task is cancelled.
     */
    public enum State {
        NORMAL,
        MULTI_SELECT,
        IMAGE_VIEWER,
        IMAGE_VIEWER_SELECT,
    }
    private State mState;

    private boolean mCopyToShare;
    private GalleryAdapter mAdapter;
    private CustomSaveProgressDialog mProgressDialog;
    private boolean mGroupCursorChangeable;

    private Handler mDownloadHandler;

    protected GalleryStateChangeCallback mStateChangeCallback;

    /**
     * This task's progress is driven by command codes in values[0], and the dialog and handler
     * react to each code.
     */
    private class TrimToShareAsyncTask extends AsyncTask<Boolean, Integer, Void> {
        private DatabaseMedia media = null;
        private int mScreenOrientation;
        private long mPartialRawFileSize = 0;
        private boolean isCopyPause = false;
        private boolean isPartialInvisible = false;
        private boolean isRawFile = false;
        private boolean mRequstExit = false;
        private boolean isCopyCanceledForLowMemory = false;
        private boolean isImagePreview = false;
        /**
         * BOTH is the default, so the title commands fall into their final else branch unless the
         * type is changed.
         */
        MediaType mMediaType = MediaType.BOTH;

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
    }

    public enum MediaType {
        NONE,
        IMAGE,
        VIDEO,
        BOTH
    }
}
