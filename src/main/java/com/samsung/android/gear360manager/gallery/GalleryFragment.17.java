package com.samsung.android.gear360manager.gallery;

import android.app.Fragment;
import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import com.arcsoft.fisheye.panorama.engine.Converter;
import com.arcsoft.fisheye.panorama.engine.JNIConverter;
import com.arcsoft.fisheye.panorama.engine.JNIFileLayerInfo;
import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.app.Tab;
import com.samsung.android.gear360manager.app.blurry.BlurryMain;
import com.samsung.android.gear360manager.app.cm.common.CMSharedPreferenceUtil;
import com.samsung.android.gear360manager.app.pullservice.service.mobilelink.AppGalleryActivity;
import com.samsung.android.gear360manager.app.pullservice.util.CommonUtils;
import com.samsung.android.gear360manager.app.pullservice.util.PUtils;
import com.samsung.android.gear360manager.dialog.CustomSaveProgressDialog;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.ItemClickListener;
import com.samsung.android.gear360manager.sgi.SelectionChangeListener;
import com.samsung.android.gear360manager.sgi.SelectionModeListener;
import com.samsung.android.gear360manager.util.AsyncTask;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.util.Utils;
import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * class to represent gallery Fragment for 360 videos and images
 */

public class GalleryFragment extends Fragment implements AbsListView.OnScrollListener,
        BlurryMain.ImageComposer.ImageComposerListener, ExpandableListView.OnGroupClickListener, GalleryPagerAdapter.OnInstantiateItemListener, ItemClickListener, SelectionModeListener, SelectionChangeListener {

    private Trace.Tag TAG = Trace.Tag.COMMON;

    private StitchAsyncTask stitchAsyncTask;
    /**
     * Set to 0 at the start of each stitch run and to 1 when a conversion is cancelled.
     */
    public static int flag;
    public boolean isStitchProcessing = false;

    /* Could not stitch file count */
    public static int countmissing;

    /* Keep track of item clicked in SGI mode */
    private int mItemClickedPosition;

    public enum MediaType {
        NONE, IMAGE, VIDEO, BOTH
    };

    public enum State {
        NORMAL, MULTI_SELECT, IMAGE_VIEWER, IMAGE_VIEWER_SELECT
    };

    /*
     * Variable to keep track of state. either normal mode,Multi select mode or
     * Image viewer mode
     */
    private State mState;

    /* Handler for download and stitching messages */
    private Handler mDownloadHandler;

    private GalleryAdapter mAdapter;

    /**
     * Flag to keep track of cursor ready state.
     */
    private boolean mGroupCursorChangeable;

    private boolean mCopyToShare;
    /* Custom progress dialog to show Stitching progress */
    private CustomSaveProgressDialog mProgressDialog;

    protected GalleryStateChangeCallback mStateChangeCallback;

    public int mTotalSelectedItemCountFromSGI = 0;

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
        private long mPartialRawFileSize = 0;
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

    }

    /**
     * Keeps its own pause, exit and low-memory flags, separate from those of StitchAsyncTask. It
     * reuses that task's PUBLISH constants for its progress values.
     */
    private class TrimToShareAsyncTask extends AsyncTask<Boolean, Integer, Void> {

        private boolean isCopyPause = false;
        /* flag to request in-progress task exit */
        private boolean mRequstExit = false;
        /* flag to check If copy request was cancelled for low memory alert */
        private boolean isCopyCanceledForLowMemory = false;

        private Converter mConverter;

        @Override
        protected Void doInBackground(Boolean... params) {
            return null;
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
                            retriever.setDataSource(originalPath);
                            String bitratevalCheck = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                            // Missing or non-numeric metadata makes parseInt throw
                            // NumberFormatException. The first catch only logs it, so countmissing
                            // is not raised and nothing is deleted.
                            int bitRateCheck = Integer.parseInt(bitratevalCheck);
                            Trace.d(TAG,
                                    "bitrat check before converting ==> " + bitRateCheck);
                            // A non-positive bitrate returns without sending message 42 and
                            // without raising countmissing.
                            if (bitRateCheck <= 0) {
                                return;
                            }
                            String widthEval = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                            int width = Integer.parseInt(widthEval);
                            String heightEval = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                            int height = Integer.parseInt(heightEval);
                            String bitrateval = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
                            int bitRate = Integer.parseInt(bitrateval);
                            retriever.release();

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

}
