/*
 * Wraps a progress indicator and a message in the CustomDialog frame, building all views in code.
 * The setters store max, progress and message in fields; onCreate then has buildContent create the
 * widgets for the chosen style and has updateProgressViews copy the stored numbers into them.
 * Setters called before or after the dialog is shown therefore both reach the screen. The style is
 * fixed once the views are built, and Back is reported to an optional callback.
 */
package com.samsung.android.gear360manager.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Progress dialog in the CustomDialog frame: a spinner next to the message
 * (ProgressDialog.STYLE_SPINNER) or a bar with percent and count below it (STYLE_HORIZONTAL).
 * Values set before the dialog is shown are applied when it is created.
 */
public class CustomProgressDialog extends CustomDialog {

    /**
     * Null when the one-argument constructor is used; Back then runs only the parent's handling.
     */
    private final DailogBackPressCallback mDailogBackPressCallback;
    private int mProgressStyle = ProgressDialog.STYLE_SPINNER;
    /**
     * Upper bound of the horizontal bar and divisor of the percent; zero or below makes the
     * percent show as 0.
     */
    private int mMax = 100;
    private int mProgress = 0;
    /**
     * Kept apart from the view, so a message set before onCreate is still there when buildContent
     * reads it; null hides the message view.
     */
    private CharSequence mProgressMessage = null;

    /**
     * These views stay null until onCreate, and the percent and count views are made only for
     * STYLE_HORIZONTAL, which is why updateProgressViews checks both.
     */
    private ProgressBar mProgressBar = null;
    private TextView mMessageView = null;
    private TextView mPercentView = null;
    private TextView mNumberView = null;

    public CustomProgressDialog(Activity activity) {
        this(activity, null);
    }

    public CustomProgressDialog(Activity activity, DailogBackPressCallback dailogBackPressCallback) {
        super(activity);
        mDailogBackPressCallback = dailogBackPressCallback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The content is handed to the parent before super.onCreate, and updateProgressViews runs
        // last because it needs the views buildContent has just made.
        setView(buildContent());
        super.onCreate(savedInstanceState);
        updateProgressViews();
    }

    private View buildContent() {
        int pad = dp(24);
        LinearLayout root = new LinearLayout(getContext());
        root.setPadding(pad, dp(16), pad, dp(16));
        mMessageView = new TextView(getContext());
        mMessageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mMessageView.setText(mProgressMessage);
        mMessageView.setVisibility(mProgressMessage == null ? View.GONE : View.VISIBLE);

        // Any other style value, including unknown ones, falls through to the spinner layout.
        if (mProgressStyle == ProgressDialog.STYLE_HORIZONTAL) {
            root.setOrientation(LinearLayout.VERTICAL);
            mProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            mProgressBar.setIndeterminate(false);
            root.addView(mMessageView);
            root.addView(mProgressBar, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout numbers = new LinearLayout(getContext());
            mPercentView = new TextView(getContext());
            mNumberView = new TextView(getContext());
            mNumberView.setGravity(Gravity.END);
            // Zero width with equal weight 1 splits the row in half: percent on the left, count
            // right-aligned on the right.
            numbers.addView(mPercentView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            numbers.addView(mNumberView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            root.addView(numbers);
        } else {
            root.setOrientation(LinearLayout.HORIZONTAL);
            root.setGravity(Gravity.CENTER_VERTICAL);
            mProgressBar = new ProgressBar(getContext());
            mProgressBar.setIndeterminate(true);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // setMarginStart puts the gap on the side facing the spinner in both left-to-right and
            // right-to-left layouts.
            lp.setMarginStart(dp(16));
            root.addView(mProgressBar);
            root.addView(mMessageView, lp);
        }
        return root;
    }

    private int dp(int value) {
        // Rounds dp to pixels: at density 2.75, dp(24) gives 24 × 2.75 + 0.5 = 66.5, truncated to
        // 66.
        return (int) (value * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Takes effect when the dialog is created; set it before the first show.
     */
    public void setProgressStyle(int style) {
        mProgressStyle = style;
    }

    public void setMax(int max) {
        mMax = max;
        // Before onCreate, updateProgressViews returns early and the value is applied when the
        // views are built.
        updateProgressViews();
    }

    public int getMax() {
        return mMax;
    }

    public void setProgress(int value) {
        mProgress = value;
        updateProgressViews();
    }

    public void setProgress(Integer value) {
        // A null Integer counts as 0, which avoids the unboxing failure.
        setProgress(value == null ? 0 : value.intValue());
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    public void setMessage(CharSequence message) {
        mProgressMessage = message;
        // Before onCreate only the field is set, and buildContent applies it.
        if (mMessageView != null) {
            mMessageView.setText(message);
            mMessageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
        }
    }

    private void updateProgressViews() {
        // There is nothing to update before the views exist, or in spinner style, where the bar is
        // indeterminate and no number views exist.
        if (mProgressBar == null || mProgressStyle != ProgressDialog.STYLE_HORIZONTAL) {
            return;
        }
        mProgressBar.setMax(mMax);
        mProgressBar.setProgress(mProgress);
        // Progress 45 of max 60 gives 0.75, shown as 75% in an English locale; progress above max
        // gives more than 100%; max 0 gives 0 and avoids the division.
        double percent = mMax > 0 ? (double) mProgress / mMax : 0;
        mPercentView.setText(NumberFormat.getPercentInstance(Locale.getDefault()).format(percent));
        // Shows a count such as 45/60, with the digits formatted for the default locale.
        mNumberView.setText(String.format(Locale.getDefault(), "%d/%d", mProgress, mMax));
    }

    @Override
    public void onBackPressed() {
        // The parent's Back handling runs first; the callback is told afterwards.
        super.onBackPressed();
        if (mDailogBackPressCallback != null) {
            // True is passed on every Back press.
            mDailogBackPressCallback.callback(true);
        }
    }
}
