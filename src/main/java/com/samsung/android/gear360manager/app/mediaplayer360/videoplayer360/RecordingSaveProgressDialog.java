/*
 * A dialog showing a progress bar and percentage texts for a save in progress, built from the
 * recording_custom_progress_dialog layout. onCreate looks up the views, so setters only affect the
 * screen once the dialog has been created. Some setters null-check their view and quietly skip;
 * others assume the view exists. Max, progress and counts are also kept in fields, so the getters
 * work without the views. Back presses are forwarded to an optional
 * RecordingDailogBackPressCallback.
 */
package com.samsung.android.gear360manager.app.mediaplayer360.videoplayer360;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.dialog.CustomDialog;

import java.util.Locale;

public class RecordingSaveProgressDialog extends CustomDialog {

    private TextView ml_partInfo_fileName;
    private TextView ml_partInfo_downloadedSize;
    private TextView ml_partInfo_fileSize;
    private ProgressBar ml_partInfo_progressBar;
    private LinearLayout ml_PartInfo_size;

    private TextView ml_totalInfo_currentIndex;
    private TextView ml_totalInfo_totalCount;

    private TextView movieWarning;
    private int mPartialMax = 0;
    private int mPartialProgress = 0;

    private int mTotalCount = 0;
    private int mTotalCurrentIndex = 0;
    private boolean mIsResizeMode = false;
    /**
     * Optional; set only by the two-argument constructor.
     */
    RecordingDailogBackPressCallback dailogBackPressCallback;

    public RecordingSaveProgressDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }

    public RecordingSaveProgressDialog(Context context,
            RecordingDailogBackPressCallback callbackClass) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        this.dailogBackPressCallback = callbackClass;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views are looked up before the base onCreate runs, using the inherited mView that
        // setView fills.
        initContent();
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onBackPressed() {
        // The base handling runs first, then the callback, if any, receives true.
        super.onBackPressed();
        if (dailogBackPressCallback != null) {
            dailogBackPressCallback.callback(true);
        }
    }

    private void initContent() {
        setView(R.layout.recording_custom_progress_dialog);

        movieWarning = (TextView) mView.findViewById(R.id.movie_warning);

        ml_partInfo_fileName = (TextView) mView.findViewById(R.id.ml_partInfo_fileName);
        ml_partInfo_downloadedSize = (TextView) mView.findViewById(R.id.ml_partInfo_downloadedSize);
        ml_partInfo_fileSize = (TextView) mView.findViewById(R.id.ml_partInfo_fileSize);
        ml_partInfo_progressBar = (ProgressBar) mView.findViewById(R.id.ml_partInfo_progressBar);
        ml_PartInfo_size = (LinearLayout) mView.findViewById(R.id.ml_PartInfo_size);

        ml_totalInfo_currentIndex = (TextView) mView.findViewById(R.id.ml_totalInfo_currentIndex);
        ml_totalInfo_totalCount = (TextView) mView.findViewById(R.id.ml_totalInfo_totalCount);
    }

    public void setPartialTitle(String fileNameCurrentDownloading) {
        if (ml_partInfo_fileName != null) {
            ml_partInfo_fileName.setText(fileNameCurrentDownloading);
        }
    }

    /**
     * The value is stored even when the bar doesn't exist yet, so getPartialMax still returns it.
     */
    public void setPartialMax(int max) {
        this.mPartialMax = max;
        if (ml_partInfo_progressBar != null) {
            ml_partInfo_progressBar.setMax(max);
        }
    }

    public int getPartialMax() {
        return mPartialMax;
    }

    public void setPartialProgress(int value) {
        this.mPartialProgress = value;
        if (ml_partInfo_progressBar != null) {
            ml_partInfo_progressBar.setProgress(value);
        }
    }

    public int getPartialProgress() {
        return mPartialProgress;
    }

    public void setPartialDownloadingFileName(final String fileName) {
        // Unlike setPartialTitle, this assumes the view exists and throws if called before
        // onCreate.
        ml_partInfo_fileName.setText(fileName);
    }

    public String getPartialDownloadingFileName() {
        return (String) ml_partInfo_fileName.getText();
    }

    public void setPartialDownloadedSize(final int size) {
        if (ml_partInfo_downloadedSize != null) {
            ml_partInfo_downloadedSize.setText(size + "%");
        }
    }

    public void setPartialFileSize(final String fileSize) {
        // The string must hold a whole number of bytes; anything else makes parseLong throw
        // NumberFormatException.
        ml_partInfo_fileSize.setText(humanReadableByteCountUint(Long.parseLong(fileSize)));
    }

    public void setTotalCurrentIndex(int currentIndex) {
        this.mTotalCurrentIndex = currentIndex;
        // Shown as, for example, "3/", to sit in front of the total count text.
        ml_totalInfo_currentIndex.setText(String.valueOf(currentIndex) + "/");
    }

    public void setWarning() {
        if (movieWarning.getVisibility() == View.GONE) {
            movieWarning.setVisibility(View.VISIBLE);
        }
    }

    public void removeWarning() {
        if (movieWarning.getVisibility() == View.VISIBLE) {
            movieWarning.setVisibility(View.GONE);
        }
    }

    public int getTotalCurrentIndex() {
        return mTotalCurrentIndex;
    }

    public void setTotalCount(int max) {
        this.mTotalCount = max;
        ml_totalInfo_totalCount.setText(String.valueOf(max));
    }

    public int getTotalCount() {
        return mTotalCount;
    }

    public boolean getIsResizeMode() {
        return mIsResizeMode;
    }

    public void setIsResizeMode(boolean isResizeMode) {
        mIsResizeMode = isResizeMode;
    }

    public void setPartialInvisible() {
        ml_PartInfo_size.setVisibility(View.INVISIBLE);
    }

    public void setPartialVisible() {
        ml_PartInfo_size.setVisibility(View.VISIBLE);
    }

    /**
     * Uses decimal units, with exp the whole part of log base 1000 choosing the prefix letter. For
     * 1,500,000 bytes exp is 2, giving "1.5 MB"; values below 1000 are returned raw with " B", for
     * example "999 B".
     */
    public String humanReadableByteCountUint(long bytesUint) {
        if (bytesUint < 1000) return bytesUint + " B";
        int exp = (int) (Math.log(bytesUint) / Math.log(1000));
        String pre = ("kMGTPE").charAt(exp - 1) + "";
        return String.format(Locale.getDefault(), "%.1f %sB", bytesUint / Math.pow(1000, exp), pre);
    }

    /**
     * Same scaling without the unit; for example, 1,500,000 gives "1.5".
     */
    public String humanReadableByteCount(long bytesUint) {
        if (bytesUint < 1000) return bytesUint + "";
        int exp = (int) (Math.log(bytesUint) / Math.log(1000));
        return String.format(Locale.getDefault(), "%.1f", bytesUint / Math.pow(1000, exp));

    }

    public void setCurrentStitchingPercent(String percentage) {
        // Reuses the downloaded-size text view to show the current percent.
        ml_partInfo_downloadedSize.setText(percentage + "%");
    }

    public void setStitchingPercent(String percentage) {
        // Reuses the file-size text view for the overall percent.
        ml_partInfo_fileSize.setText(percentage + "%");
    }

    public void makeStitchingPercentInvisible() {
        // Hides the same size row as setPartialInvisible.
        ml_PartInfo_size.setVisibility(View.INVISIBLE);
    }
}
