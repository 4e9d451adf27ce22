/*
 * Shows a progress dialog for saving or processing a series of items. It has a per-item row with a
 * name, a progress bar and percent or size text, an overall index-of-count row, an optional
 * warning and a thumbnail. onCreate sets the layout and caches the child views before calling the
 * superclass, so the setters are meant to run after creation. Only some setters check for null
 * views. A back press is handled by the superclass first, then true is reported to the optional
 * callback.
 */
package com.samsung.android.gear360manager.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.app.BaseGalleryActivity;
import com.samsung.android.gear360manager.view.RecycleImageView;

import java.util.Locale;

public class CustomSaveProgressDialog extends CustomDialog {
    private ProgressBar ml_partInfo_progressBar;
    private TextView ml_partInfo_fileName, ml_partInfo_downloadedSize, ml_partInfo_fileSize;
    private TextView ml_totalInfo_currentIndex, ml_totalInfo_totalCount, movieWarning;
    private LinearLayout ml_PartInfo_size;
    /**
     * Last values given to the setters; the getters return these without reading the views back.
     */
    private int mPartialMax = 0;
    private int mPartialProgress = 0;
    private int mTotalCount = 0;
    private int mTotalCurrentIndex = 0;
    /**
     * Only stored and returned for callers; nothing in the dialog's display depends on it.
     */
    private boolean mIsResizeMode = false;
    DailogBackPressCallback dailogBackPressCallback;
    private RecycleImageView showPicture;

    public CustomSaveProgressDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
    }

    public CustomSaveProgressDialog(Context context, DailogBackPressCallback dailogBackPressCallback) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        this.dailogBackPressCallback = dailogBackPressCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so the layout and cached child views already exist when the
        // superclass creation step runs.
        initContent();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // The superclass reacts first; the callback is skipped when the one-argument constructor
        // left it null.
        super.onBackPressed();
        if (dailogBackPressCallback != null) {
            dailogBackPressCallback.callback(true);
        }

    }

    private void initContent() {
        setView(R.layout.ml_custom_progress_dialog);
        showPicture = (RecycleImageView) mView.findViewById(R.id.showPicture);
        // The thumbnail starts hidden and only thumbVisibility can show it.
        showPicture.setVisibility(View.GONE);
        movieWarning = (TextView) mView.findViewById(R.id.movie_warning);
        ml_partInfo_fileName = (TextView) mView.findViewById(R.id.ml_partInfo_fileName);
        ml_partInfo_downloadedSize = (TextView) mView.findViewById(R.id.ml_partInfo_downloadedSize);
        ml_partInfo_fileSize = (TextView) mView.findViewById(R.id.ml_partInfo_fileSize);
        ml_partInfo_progressBar = (ProgressBar) mView.findViewById(R.id.ml_partInfo_progressBar);
        ml_PartInfo_size = (LinearLayout) mView.findViewById(R.id.ml_PartInfo_size);
        ml_totalInfo_currentIndex = (TextView) mView.findViewById(R.id.ml_totalInfo_currentIndex);
        ml_totalInfo_totalCount = (TextView) mView.findViewById(R.id.ml_totalInfo_totalCount);

    }

    public void setPartialTitle(String title) {
        if (ml_partInfo_fileName != null) {
            ml_partInfo_fileName.setText(title);
        }
    }

    public void setNumberItemInvisible() {
        // INVISIBLE keeps the views' layout space, so surrounding rows do not shift.
        ml_totalInfo_currentIndex.setVisibility(View.INVISIBLE);
        ml_totalInfo_totalCount.setVisibility(View.INVISIBLE);
    }

    public void setPartialMax(int max) {
        // The field is stored even when the bar is not yet created, but initContent never applies
        // it to the bar later.
        mPartialMax = max;
        if (ml_partInfo_progressBar != null) {
            ml_partInfo_progressBar.setMax(max);
        }
    }

    public int getPartialMax() {
        return mPartialMax;
    }

    public void setPartialProgress(int value) {
        mPartialProgress = value;
        if (ml_partInfo_progressBar != null) {
            ml_partInfo_progressBar.setProgress(value);
        }
    }

    public int getPartialProgress() {
        return mPartialProgress;
    }

    public void setPartialDownloadingFileName(String partialDownloadingFileName) {
        ml_partInfo_fileName.setText(partialDownloadingFileName);
    }

    public String getPartialDownloadingFileName() {
        return (String) ml_partInfo_fileName.getText();
    }

    public void setPartialDownloadedSize(int downloadedSize) {
        if (ml_partInfo_downloadedSize != null) {
            // Integer percent text, e.g. 42 shows "42%".
            ml_partInfo_downloadedSize.setText(downloadedSize + "%");
        }
    }

    public void setPartialFileSize(String fileSize) {
        // fileSize must be a decimal byte count or Long.parseLong throws NumberFormatException;
        // e.g. "2500" shows "2.5 kB".
        ml_partInfo_fileSize.setText(humanReadableByteCountUint(Long.parseLong(fileSize)));
    }

    public void setTotalCurrentIndex(int index) {
        mTotalCurrentIndex = index;
        // The trailing slash pairs with the total-count view so the two read like "3/10".
        ml_totalInfo_currentIndex.setText(String.valueOf(index) + "/");
    }

    public void setWarning() {
        // Only switches from GONE; an INVISIBLE warning is left unchanged, and removeWarning
        // likewise only acts on VISIBLE.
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

    public void setTotalCount(int count) {
        mTotalCount = count;
        ml_totalInfo_totalCount.setText(String.valueOf(count));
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

    public void thumbVisibility() {
        // Orientation comes from a static field of BaseGalleryActivity; any value other than
        // landscape or portrait leaves the thumbnail as it is.
        if (BaseGalleryActivity.SCREEN_ORIENTATION == Configuration.ORIENTATION_LANDSCAPE) {
            showPicture.setVisibility(View.GONE);
        } else if (BaseGalleryActivity.SCREEN_ORIENTATION == Configuration.ORIENTATION_PORTRAIT) {
            showPicture.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Uses decimal (base 1000) units with one fractional digit, formatted in the default locale.
     */
    public String humanReadableByteCountUint(long sizeInByte) {
        if (sizeInByte < 1000) {
            return sizeInByte + " B";
        }

        double displaySize = sizeInByte;
        // Floor of log base 1000, e.g. 1,500,000 gives log ratio about 2.06, so exponent 2.
        int exponent = (int) (Math.log(displaySize) / Math.log(1000));
        // Index is exponent minus one because exponent 1 means k; the largest long gives exponent
        // 6, the last letter E. For exponent 2 this yields "1.5 MB".
        String unitString = "" + ("kMGTPE").charAt(exponent - 1);
        return String.format(Locale.getDefault(), "%.1f %sB", displaySize / Math.pow(1000, exponent),
                unitString);
    }

    /**
     * Same scaling without a unit, so callers supply the suffix; 1,500,000 gives "1.5" and values
     * under 1000 are returned unscaled.
     */
    public String humanReadableByteCount(long sizeInByte) {
        if (sizeInByte < 1000) {
            return "" + sizeInByte;
        }

        double displaySize = sizeInByte;
        int exponent = (int) (Math.log(displaySize) / Math.log(1000));
        return String.format(Locale.getDefault(), "%.1f", displaySize / Math.pow(1000, exponent));
    }

    public void setCurrentStitchingPercent(String currentPercent) {
        // Stitching reuses the downloaded-size and file-size text views for the current and
        // maximum percent.
        ml_partInfo_downloadedSize.setText(currentPercent + "%");
    }

    public void setStitchingPercent(String maxPercent) {
        ml_partInfo_fileSize.setText(maxPercent + "%");
    }

    public void makeStitchingPercentInvisible() {
        // Hides the same row as setPartialInvisible.
        ml_PartInfo_size.setVisibility(View.INVISIBLE);
    }
}
