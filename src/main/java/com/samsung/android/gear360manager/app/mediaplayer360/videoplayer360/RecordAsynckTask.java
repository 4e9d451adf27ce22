/*
 * Converts the selected video into a standard MP4 in the background while a progress dialog shows
 * how far it has got. onPreExecute builds and shows the dialog with Cancel and Pause/Resume
 * buttons. doInBackground reads the source's size and bitrate, picks a free output name, then
 * drives a VideoRecordingConverter one step at a time. onProgressUpdate and onPostExecute update
 * or close the dialog on the UI thread. The loop is steered by three flags: mRequestExit,
 * mPauseRecord, and the activity's shared mRecordStop, which onPreExecute must clear first and
 * which tells onPostExecute the save succeeded.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.mediaplayer360.ViewMode;
import com.samsung.android.gear360manager.util.DeviceUtil;
import com.samsung.android.gear360manager.util.Trace;

import java.io.File;

public class RecordAsynckTask extends AsyncTask<Boolean, Integer, Void> {
    private String tag = "RecordAsynctask";
    /**
     * Codes passed as the first publishProgress value; onProgressUpdate switches on them and, for
     * updates, reads the percent from the second value.
     */
    private static final int PUBLISH_COPY_UPDATE = 1;
    private static final int PUBLISH_COPY_END = 2;
    private static final int PUBLISH_STITCHING_START = 3;
    private static final int PUBLISH_STITCHING_UPDATE = 4;
    private static final int PUBLISH_STITCHING_END = 5;
    private static final int PUBLISH_STITCHING_CANCELING = 6;
    private static final int PUBLISH_IMAGE_STITCHING_START = 7;
    private static final int PUBLISH_IMAGE_STITCHING_END = 8;

    private String mFilePath = null;
    /**
     * Ends the conversion loop at its next check; set by requestExit, the Cancel button, a missing
     * output path or an external stop.
     */
    private boolean mRequestExit = false;
    private RecordingSaveProgressDialog mProgressDialog = null;
    /**
     * Set by either dialog button; a COPY_END update clears it and skips its toast when it is set.
     */
    private boolean mCancelButtonPressed = false;
    /**
     * While true the loop keeps cycling without calling converting(), so the conversion holds its
     * place until Resume clears it.
     */
    private boolean mPauseRecord = false;
    private VideoPlayer360Activity mContext;

    /**
     * View orientation, offsets and scale captured at construction and handed unchanged to
     * VideoRecordingConverter.
     */
    private float mAngleX;
    private float mAngleY;
    private float mAngleZ;
    private float mTranslateX;
    private float mTranslateY;
    private float mTranslatePanoramaX;
    private float mSizeCoef;
    private ViewMode mViewMode;

    /**
     * Chosen output file; the Cancel button deletes it and the success toast names it.
     */
    private String destFilePath = null;
    private int mVideoWidth;
    private int mVideoHeight;
    private static final int REDUCED_4K_VIDEO_ENCODE_WIDTH = 1696;
    private static final int REDUCED_4K_VIDEO_ENCODE_HEIGHT = 848;

    private static final int bitRateH264FullHD = 4 * 1024 * 1024 * 9;
    private int mBitRate;

    /**
     * Stops the background loop and closes the dialog; the dismiss is skipped once the activity is
     * destroyed, and any exception from it is only logged. Also reached from onCancelled.
     */
    public void requestExit() {
        mRequestExit = true;
        if (mContext != null && !mContext.isDestroyed()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    Trace.d(tag, "dismiss dialog error " + e.getMessage());
                }
            }
        }
    }


    public RecordAsynckTask(VideoPlayer360Activity context, ViewMode viewMode, float mAngleX, float mAngleY, float mAngleZ, float mTranslateX, float mTranslateY, float mTranslatePanoramaX, float mSizeCoef) {
        Trace.d(tag, "on pre execute working....");
        Trace.d("devRecord'", "on pre execute working....");
        this.mContext = context;
        this.mViewMode = viewMode;

        this.mAngleX = mAngleX;
        this.mAngleY = mAngleY;
        this.mAngleZ = mAngleZ;
        this.mTranslateX = mTranslateX;
        this.mTranslateY = mTranslateY;
        this.mTranslatePanoramaX = mTranslatePanoramaX;
        this.mSizeCoef = mSizeCoef;
    }

    @Override
    protected void onPreExecute() {
        Trace.d(tag, "on pre execute working....");
        Trace.d("devRecord'", "on pre execute working....");
        // Cleared before the task starts because the background loop treats a true value as an
        // order to stop.
        VideoPlayer360Activity.getInstance().mRecordStop = false;
        mRequestExit = false;
        mProgressDialog = new RecordingSaveProgressDialog(mContext);
        mProgressDialog.setTitle(R.string.SS_SAVE_AS_STANDARD_VIDEO_OPT_ABB);
        mProgressDialog.setCancelable(true);
        // The max is set before show(), so the bar itself only receives it if the dialog's views
        // already exist; the stored value is kept either way.
        mProgressDialog.setPartialMax(1000);
        // This later call is the one that holds, so the dialog can only be ended by its buttons or
        // by the task.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setPositiveButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Stops the loop and dismisses the dialog, then deletes the output file if one has
                // been chosen.
                requestExit();
                mCancelButtonPressed = true;
                if (destFilePath != null) {
                    File file = new File(destFilePath);
                    try {
                        file.delete();
                    } catch (Exception e) {
                        Trace.e(e);
                    }
                }
            }
        });
        mProgressDialog.setNeutralButton(R.string.TS_PAUSE_BUTTON_ABB3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mCancelButtonPressed = true;
                TextView mButton = mProgressDialog.getNeutralButton();
                // Toggles pause and swaps the button label between Pause and Resume to match.
                if (!mPauseRecord) {
                    mPauseRecord = true;
                    if (mButton != null) {
                        mButton.setText(R.string.MTS_RESUME_BUTTON);
                    }
                } else {
                    mPauseRecord = false;
                    if (mButton != null) {
                        mButton.setText(R.string.TS_PAUSE_BUTTON_ABB3);
                    }
                }
            }
        });
        mProgressDialog.show();
        super.onPreExecute();
    }

    @Override
    protected Void doInBackground(Boolean... params) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // A missing metadata key gives parseInt a null, which throws NumberFormatException, a
            // subclass of IllegalArgumentException, so it is caught too; fields not yet parsed
            // then stay 0 on a fresh task.
            retriever.setDataSource(VideoPlayer360Activity.mSelectedFilePath);
            mVideoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mVideoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mBitRate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
        } catch (IllegalArgumentException e) {
            Trace.e(e);
        } finally {
            // The retriever is released whether or not reading succeeded.
            try { retriever.release(); } catch (java.io.IOException ignored) { }
        }
        VideoRecordingConverter videoProcessor = new VideoRecordingConverter(mViewMode, mAngleX, mAngleY, mAngleZ, mTranslateX, mTranslateY, mTranslatePanoramaX, mSizeCoef);

        int encodingWidth = mVideoWidth;
        int encodingHeight = mVideoHeight;

        // Output keeps the source size and doubles its bitrate; for example, a 40,000,000 bit/s
        // source is encoded at 80,000,000.
        int encodingBitRate = mBitRate * 2;

        destFilePath = getAvailableDestinationFilePath();
        // Without an output path the task stops before any conversion starts.
        if (destFilePath == null) {
            mRequestExit = true;
            Toast.makeText(mContext, "File not found", Toast.LENGTH_LONG).show();
            return null;
        }

        // mFilePath gets init's return value, while the output itself goes to destFilePath.
        mFilePath = videoProcessor.init(mContext, VideoPlayer360Activity.mSelectedFilePath, true, encodingWidth, encodingHeight, encodingBitRate, destFilePath);

        // Each pass converts one step and publishes its percent; the loop ends on mRequestExit, on
        // the converter reporting it is done, or on an external mRecordStop.
        while (!mRequestExit) {
            Trace.d(tag, " isCancelled() " + isCancelled() + " mRecordStop " + VideoPlayer360Activity.getInstance().mRecordStop
                    + " mPauseRecord " + mPauseRecord);
            if (!VideoPlayer360Activity.getInstance().mRecordStop) {
                if (!mPauseRecord) {
                    Trace.d("devRecord'", "executing....");
                    videoProcessor.converting();
                    if (videoProcessor.isConverting()) {
                        int PERCENT = videoProcessor.getPercent();
                        publishProgress(PUBLISH_STITCHING_UPDATE, PERCENT);
                    } else {
                        // The save is complete: onPostExecute marks it successful and shows where.
                        VideoPlayer360Activity.getInstance().mRecordStop = true;
                        break;
                    }
                }
            } else {
                // mRecordStop was set from outside mid-conversion: release the converter, close
                // the dialog through COPY_END and cancel, so AsyncTask calls onCancelled instead
                // of onPostExecute and no success is reported.
                videoProcessor.release();
                publishProgress(PUBLISH_COPY_END, 100);
                mRequestExit = true;
                cancel(true);

                return null;
            }
        }
        // Reached after a normal finish or an exit request; the converter is released in both
        // cases.
        videoProcessor.release();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Trace.d(tag, "on post execute working....");
        // The dialog is closed only while the activity is alive; a dismiss failure is logged, not
        // rethrown.
        if (mContext != null && !mContext.isDestroyed()) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                try {
                    mProgressDialog.dismiss();
                } catch (Exception e) {
                    Trace.d(tag, "dismiss dialog error " + e.getMessage());
                }
            }
        }
        // True only when the loop saw the converter finish; an exit request leaves it false, so
        // the save is neither counted nor announced.
        if (VideoPlayer360Activity.getInstance().mRecordStop) {
            VideoPlayer360Activity.getInstance().mRecordStop = false;
            VideoPlayer360Activity.mIsRecordSuccessful = true;
            VideoPlayer360Activity.mVideoRecordCount = VideoPlayer360Activity.mVideoRecordCount + 1;
            Toast.makeText(mContext, mContext.getResources().getString(R.string.DREAM_VIDEO_SAVED_IN_PS_TPOP, destFilePath), Toast.LENGTH_LONG).show();
        }


        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        Trace.d(tag, "on progress update....");
        int percent;
        // values[0] is one of the PUBLISH_ codes; only PUBLISH_STITCHING_UPDATE reads values[1].
        switch (values[0]) {

            case PUBLISH_STITCHING_UPDATE:
                percent = values[1];
                // The percent goes both to the bar and to the text beside it.
                mProgressDialog.setPartialProgress(percent);
                mProgressDialog.setCurrentStitchingPercent(String.valueOf(percent));
                break;
            case PUBLISH_IMAGE_STITCHING_START:
                mProgressDialog.setPartialProgress(100);
                mProgressDialog.setCurrentStitchingPercent(String.valueOf(100));
                mProgressDialog.setStitchingPercent(String.valueOf(100));
                break;
            case PUBLISH_IMAGE_STITCHING_END:
                mProgressDialog.setPartialProgress(100);
                mProgressDialog.setCurrentStitchingPercent(String.valueOf(100));
                mProgressDialog.setStitchingPercent(String.valueOf(100));
                break;
            case PUBLISH_STITCHING_START:
                mProgressDialog.setPartialProgress(0);
                mProgressDialog.setStitchingPercent(String.valueOf(100));
                break;
            case PUBLISH_STITCHING_END:
                mProgressDialog.setCurrentStitchingPercent(String.valueOf(100));
                break;
            case PUBLISH_STITCHING_CANCELING:
                mProgressDialog.setTitle("Cancelling");
                break;
            case PUBLISH_COPY_END:
                Trace.d("devRecord'", "executing.... canceled");
                // Fills the bar and shows 100% before dismissing; the toast appears only when no
                // dialog button was pressed, and the flag is reset for the next run.
                mProgressDialog.setPartialProgress(mProgressDialog.getPartialMax());
                mProgressDialog.setPartialDownloadedSize(100);
                mProgressDialog.dismiss();
                if (mCancelButtonPressed) {
                    mCancelButtonPressed = false;
                } else {
                    Toast.makeText(mContext, mContext.getResources().getText(R.string.SS_SAVE_AS_STANDARD_VIDEO_OPT_ABB), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        requestExit();
        Trace.d(tag, "onCancelled() ");
        super.onCancelled();

    }

    /**
     * Returns the first numbered path in the result folder, named after the source file, that is
     * not an existing regular file. For a source ending in /clip.mp4 it tries clip_standard_1.mp4,
     * then clip_standard_2.mp4 if that exists, and so on; on devices flagged by DeviceUtil, a
     * different infix precedes the number.
     */
    private String getAvailableDestinationFilePath() {
        File mResultFilePath = new File(VideoPlayer360Activity.mResultFilePath);
        String destFilePath = null;
        int copyIndex = 1;

        // The base name lies between the last '/' and the last '.'; a path with no '.' makes
        // substring throw.
        String fileName = VideoPlayer360Activity.mSelectedFilePath.substring(VideoPlayer360Activity.mSelectedFilePath.lastIndexOf("/") + 1, VideoPlayer360Activity.mSelectedFilePath.lastIndexOf("."));

        if (!mResultFilePath.isDirectory()) {
            try {
                // An exception while creating the folder makes the method return null, which stops
                // the task.
                mResultFilePath.mkdir();
            } catch (Exception e) {
                Trace.d(tag, "getAvailableDestinationFilePath: Could not create directory " + e.getMessage());
                return null;
            }
        }

        // Find the first index whose output file does not exist yet
        do {
            if (DeviceUtil.isSamsungExynosDevice()) {
                destFilePath = VideoPlayer360Activity.mResultFilePath + "/" + fileName + "_exynos_standard_" + copyIndex + ".mp4";
            } else {
                destFilePath = VideoPlayer360Activity.mResultFilePath + "/" + fileName + "_standard_" + copyIndex + ".mp4";
            }
            if (destFilePath != null) {
                File playerFile = new File(destFilePath);
                // A directory with the same name counts as free, so the search stops there.
                if (playerFile.exists() && !playerFile.isDirectory()) {
                    Trace.d(tag, "getAvailableDestinationFilePath: standard file at index " + copyIndex + " already exists");
                } else {
                    break;
                }
            } else {
                break;
            }
            copyIndex++;
        } while (true);

        return destFilePath;
    }
}
