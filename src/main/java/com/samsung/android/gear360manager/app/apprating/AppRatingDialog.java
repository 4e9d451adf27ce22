/*
 * Wraps an AlertDialog built from a custom layout with a title, a scrolling message and three text
 * views used as buttons. createDialog must run first, with a non-null context: it inflates the
 * layout, caches the views, builds the dialog and shows it. The text and listener setters only
 * touch the cached views, while the cancel, key and dismiss setters need the built dialog. Both
 * dismiss() and the default dismiss listener null out the dialog and context, so a dismissed
 * instance cannot be shown again and isShowing then reports false.
 */
package com.samsung.android.gear360manager.app.apprating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.Trace;

class AppRatingDialog {
    private static final Trace.Tag TAG = Trace.Tag.RATING;

    /**
     * Cleared on dismiss. dismiss() casts it to Activity, so callers are expected to pass an
     * Activity.
     */
    protected Context mContext = null;
    private AlertDialog mDialog = null;
    private TextView mTitleTextView = null;
    private TextView mMessageBodyTextView = null;
    private TextView mPositiveButton = null;
    private TextView mNeutralButton = null;
    private TextView mNegativeButton = null;
    private RelativeLayout mDialogRootView = null;
    /**
     * Mirrors the last value given to setCancelable; the key listener reads it because it consumes
     * BACK itself instead of leaving it to the dialog.
     */
    private boolean mIsCancelable = true;

    /**
     * Stays at DIALOG_TYPE_INIT until setDialogType is called; the wrapper never reads it itself.
     */
    private AppRatingDialogType mDialogType = AppRatingDialogType.DIALOG_TYPE_INIT;

    AppRatingDialog(Context context) {
        this.mContext = context;
    }

    void createDialog() {
        Trace.i(TAG, "createDialog()");

        if (mContext != null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Because a root is given, inflate attaches the layout to this new LinearLayout and
            // returns that wrapper. The findViewById calls below search its children.
            View view = inflater.inflate(R.layout.app_rating_dialog_layout, new LinearLayout(mContext));

            initDialogResource(view);

            // The theme wrapper makes the builder style the dialog with the custom dialog theme
            // instead of the context's own theme.
            ContextThemeWrapper style = new ContextThemeWrapper(mContext, R.style.Theme_Default_CustomDialog);
            AlertDialog.Builder builder = new AlertDialog.Builder(style);
            builder.setView(view);
            mDialog = builder.create();
            mDialog.setCancelable(true);

            // Returning true consumes the key. HOME opens the launcher and dismisses the dialog,
            // and BACK cancels only when cancelable. The D-pad codes UP through CENTER (19 to 23)
            // and ENTER return false, so focus moves and clicks work as usual. Every other key is
            // swallowed.
            mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_HOME) {
                        Trace.i(TAG, "handling KEYCODE_HOME");

                        Intent intent = new Intent(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        mContext.startActivity(intent);
                        mDialog.dismiss();
                    } else if(keyCode == KeyEvent.KEYCODE_BACK){
                        if(mIsCancelable) {
                            // Dialog.cancel ends in a dismiss, so the dismiss listener then clears
                            // the cached dialog and context.
                            AppRatingDialog.this.cancel();
                        }
                    } else if ((KeyEvent.KEYCODE_DPAD_UP <= keyCode) && (keyCode <= KeyEvent.KEYCODE_DPAD_CENTER)){
                        return false;
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER){
                        return false;
                    }
                    return true;
                }
            });

            // This default listener is the one that clears references after any dismissal,
            // including a HOME dismissal or an outside touch.
            mDialog.setOnDismissListener(mOnDismissListener);

            Window window = mDialog.getWindow();
            if (window != null) {
                window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                // A transparent window background means only the inflated layout's own background
                // is drawn, not the theme's frame.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }

            // When the activity is already finishing, the dialog stays built but is never shown.
            if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
                Trace.d(TAG, "current activity is finishing, can't show the dialog");
                return;
            }

            // BadTokenException is thrown when the window token is no longer valid. It is logged
            // and swallowed, so the caller continues and isShowing returns false.
            try {
                mDialog.show();
            } catch (BadTokenException e) {
                Trace.e(e);
            }
        }
    }

    private void initDialogResource(View view) {
        Trace.i(TAG, "initDialogResource()");

        mDialogRootView = (RelativeLayout) view.findViewById(R.id.app_rating_dialog_root_view);
        mTitleTextView = (TextView) view.findViewById(R.id.dialog_title_text_view);
        mMessageBodyTextView = (TextView) view.findViewById(R.id.dialog_message_body_text_view);
        mPositiveButton = (TextView) view.findViewById(R.id.dialog_positive_button);
        mNeutralButton = (TextView) view.findViewById(R.id.dialog_neutral_button);
        mNegativeButton = (TextView) view.findViewById(R.id.dialog_negative_button);

        // Forcing the neutral button visible means all three buttons appear unless a caller hides
        // it through getNeutralButton.
        mNeutralButton.setVisibility(View.VISIBLE);
    }

    public void show() {
        if (mDialog != null) {
            mDialog.show();
        }
    }

    public void dismiss() {
        // Nothing happens when the dialog is already gone or the activity is finishing. The
        // finally block drops both references even when dismiss throws IllegalArgumentException,
        // for example when the view is no longer attached.
        if (mDialog != null && !((Activity)mContext).isFinishing()) {
            try {
                mDialog.dismiss();
            }catch(IllegalArgumentException e) {
                Trace.e(e);
            } finally {
                mDialog = null;
                mContext = null;
            }
        }
    }

    public void cancel() {
        if (mDialog != null) {
            mDialog.cancel();
        }
    }

    public void setTitle(String title) {
        mTitleTextView.setVisibility(View.VISIBLE);
        mTitleTextView.setText(title);
        // A title that wraps to two or more lines switches to 19dp text.
        if (mTitleTextView.getLineCount() >= 2){
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        }
    }

    public void setMessage(String message) {
        mMessageBodyTextView.setVisibility(View.VISIBLE);
        mMessageBodyTextView.setText(message);
        // With a scrolling movement method, a message longer than its view can be scrolled inside
        // the view itself.
        mMessageBodyTextView.setMovementMethod(new ScrollingMovementMethod());
    }

    /**
     * This and the other button setters use views cached by createDialog, so calling them before
     * it throws a NullPointerException.
     */
    void setPositiveButtonText(String buttonText) {
        mPositiveButton.setText(buttonText);
    }

    void setNeutralButtonText(String buttonText) {
        mNeutralButton.setText(buttonText);
    }

    void setNegativeButtonText(String buttonText) {
        mNegativeButton.setText(buttonText);
    }

    void setPositiveButtonListener(View.OnClickListener listener) {
        mPositiveButton.setOnClickListener(listener);
    }

    void setNeutralButtonListener(View.OnClickListener listener) {
        mNeutralButton.setOnClickListener(listener);
    }

    void setNegativeButtonListener(View.OnClickListener listener) {
        mNegativeButton.setOnClickListener(listener);
    }

    /**
     * This replaces the default listener from createDialog. After that, the cached fields are
     * cleared only by calling dismiss().
     */
    void setOnDismissListener(OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
    }

    public void setOnKeyListener(OnKeyListener listener) {
        mDialog.setOnKeyListener(listener);
    }

    public boolean isShowing() {
        if (mDialog != null) {
            return mDialog.isShowing();
        } else {
            return false;
        }
    }

    /**
     * Before createDialog the call is only logged, and mIsCancelable keeps its old value.
     */
    public void setCancelable(boolean cancelable) {
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
            mIsCancelable = cancelable;
        } else {
            Trace.d(TAG, "mDialog is null. please create dialog first.");
        }
    }

    public void setCanceledOnTouchOutside(boolean cancel) {
        if (mDialog != null) {
            mDialog.setCanceledOnTouchOutside(cancel);
        } else {
            Trace.d(TAG, "mDialog is null. please create dialog first.");
        }
    }

    TextView getNeutralButton() {
        return mNeutralButton;
    }

    void setDialogType(AppRatingDialogType type) {
        mDialogType = type;
    }

    AppRatingDialogType getDialogType() {
        return mDialogType;
    }

    public RelativeLayout getView() {
        return mDialogRootView;
    }

    public AlertDialog getDialog() {
        return mDialog;
    }

    /**
     * Dropping the dialog and context after dismissal keeps this wrapper from holding the Activity
     * alive. It also makes later show calls no-ops.
     */
    private OnDismissListener mOnDismissListener = new OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            Trace.i(TAG, "DialogInterface.OnDismissListener - onDismiss()");
            mContext = null;
            mDialog = null;
        }
    };
}
