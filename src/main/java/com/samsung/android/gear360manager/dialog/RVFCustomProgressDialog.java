package com.samsung.android.gear360manager.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * RVF dialog holding a progress indicator under its message. The style must be set before the
 * first show; later message changes reach the shown dialog through setMessage or updateContent.
 */
public class RVFCustomProgressDialog extends RVFCustomDialog {

    private int mProgressStyle = -1;

    public RVFCustomProgressDialog(Context context, RVFCustomDialogProperty rvfCustomDialogProperty) {
        super(context, rvfCustomDialogProperty);
    }

    public void setProgressStyle(int style) {
        if (style == mProgressStyle) {
            return;
        }
        mProgressStyle = style;
        ProgressBar progressBar;
        if (style == ProgressDialog.STYLE_HORIZONTAL) {
            progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
        } else {
            progressBar = new ProgressBar(getContext());
            progressBar.setIndeterminate(true);
        }
        LinearLayout holder = new LinearLayout(getContext());
        holder.setGravity(Gravity.CENTER);
        holder.addView(progressBar);
        setView(holder);
    }

    /**
     * Pushes the stored message into the views of a dialog that is already shown.
     */
    public void updateContent() {
        setMessage(mMessage);
    }
}
