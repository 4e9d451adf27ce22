/*
 * Keeps its own copy of each button's text and listener, in arrays indexed from AlertDialog's
 * button constants, so buttons can be set before or after the dialog's views exist. Before
 * creation, setButtonInternal gives AlertDialog only the text with a null listener. onCreate then
 * replaces each button's click handling through bindButton, which calls the stored listener
 * without dismissing, or dismisses when no listener is stored. onStart rebinds the neutral button
 * so its optional delayed reveal restarts on each show. The constructor installs one internal
 * dismiss listener that resets isProcessing, cancels pending reveals, calls the overridable
 * onDismiss, and then calls the listener passed to setOnDismissListener.
 */
package com.samsung.android.gear360manager.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.Trace;

/**
 * AlertDialog with the app's button handling. Buttons, title and message use AlertDialog's own
 * views. A button with a listener leaves dismissing to the listener; a button without one
 * dismisses the dialog.
 */
public class CustomDialog extends AlertDialog implements DialogInterface.OnDismissListener {

    /**
     * onCreate binds the buttons in this order.
     */
    private static final int[] BUTTONS = {BUTTON_POSITIVE, BUTTON_NEGATIVE, BUTTON_NEUTRAL};

    protected View mView = null;
    /**
     * Reset to false on every dismiss by the listener installed in the constructor.
     */
    public boolean isProcessing = false;
    public boolean dividerFlag = true;

    private int CURRENT_APP = -1;
    private Object mTag = null;
    private final boolean mFullScreen;

    // Indexed by -which - 1: positive, negative, neutral.
    private final CharSequence[] mButtonText = new CharSequence[3];
    /**
     * A null entry means a click on that button just dismisses the dialog.
     */
    private final OnClickListener[] mButtonListener = new OnClickListener[3];
    /**
     * Values below 2000 leave the neutral button visible at once.
     */
    private int showCancelAfterSec = 0;
    private boolean mPositiveClickable = true;

    private OnDismissListener mDismissListener = null;
    /**
     * Bound to the main looper so the delayed reveal runs on the UI thread. Both onStart and
     * dismiss clear all of its pending callbacks.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public CustomDialog(Context context) {
        this(context, R.style.Theme_Default_CustomDialog, false);
    }

    public CustomDialog(Context context, int themeResId) {
        this(context, themeResId, false);
    }

    public CustomDialog(Context context, int themeResId, boolean fullScreen) {
        super(context, themeResId);
        mFullScreen = fullScreen;
        // Registered through super because this class's setOnDismissListener only stores the
        // listener, so callers cannot replace this chain.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isProcessing = false;
                mHandler.removeCallbacksAndMessages(null);
                CustomDialog.this.onDismiss(dialog);
                // Skips the stored listener when it is this dialog, because onDismiss has just run
                // and would otherwise run twice.
                if (mDismissListener != null && mDismissListener != CustomDialog.this) {
                    mDismissListener.onDismiss(dialog);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (mFullScreen) {
            applyFullScreen();
        }
        // getButton returns views only after AlertDialog's own onCreate, so binding has to follow
        // super.onCreate.
        for (int which : BUTTONS) {
            bindButton(which);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restart the delayed reveal on every show; a dismiss drops the pending one.
        mHandler.removeCallbacksAndMessages(null);
        // Only the neutral button is rebound here; the positive and negative buttons keep the
        // handlers set in onCreate.
        bindButton(BUTTON_NEUTRAL);
    }

    private void applyFullScreen() {
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private static int index(int which) {
        // AlertDialog's constants are -1, -2 and -3, so for example BUTTON_NEGATIVE (-2) maps to
        // index 1.
        return -which - 1;
    }

    private void bindButton(final int which) {
        final Button button = getButton(which);
        // getButton is null before creation. A button with no stored text keeps AlertDialog's own
        // handling.
        if (button == null || mButtonText[index(which)] == null) {
            return;
        }
        // Replacing the view's click listener stops AlertDialog's own button handler, which
        // dismisses after each click, from running.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so setButtonInternal can change it after
                // binding.
                OnClickListener listener = mButtonListener[index(which)];
                if (listener != null) {
                    listener.onClick(CustomDialog.this, which);
                } else {
                    dismiss();
                }
            }
        });
        if (which == BUTTON_POSITIVE) {
            applyPositiveClickable(button);
        } else if (which == BUTTON_NEUTRAL && showCancelAfterSec >= 2 * 1000) {
            // The cancel button shows up only after the delay.
            button.setVisibility(View.GONE);
            // For example, with 3000 the button is hidden now and shown 3 s later, unless the
            // dialog is dismissed or restarted first.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    button.setVisibility(View.VISIBLE);
                }
            }, showCancelAfterSec);
        }
    }

    private void setButtonInternal(int which, CharSequence text, OnClickListener listener) {
        mButtonText[index(which)] = text;
        mButtonListener[index(which)] = listener;
        Button button = getButton(which);
        if (button != null) {
            // Already created: update the shown button.
            button.setText(text);
            // Forced visible here, but for the neutral button the following bindButton hides it
            // again when a delay of 2000 or more is set.
            button.setVisibility(View.VISIBLE);
            bindButton(which);
        } else {
            // Before creation AlertDialog needs the text to create the button at all. Clicks are
            // handled later by bindButton, so no listener is passed.
            super.setButton(which, text, (OnClickListener) null);
        }
    }

    public void setPositiveButton(int textId, OnClickListener listener) {
        setButtonInternal(BUTTON_POSITIVE, getContext().getText(textId), listener);
    }

    public void setPositiveButton(CharSequence text, OnClickListener listener) {
        setButtonInternal(BUTTON_POSITIVE, text, listener);
    }

    public void setNegativeButton(int textId, OnClickListener listener) {
        setButtonInternal(BUTTON_NEGATIVE, getContext().getText(textId), listener);
    }

    public void setNegativeButton(CharSequence text, OnClickListener listener) {
        setButtonInternal(BUTTON_NEGATIVE, text, listener);
    }

    public void setNeutralButton(int textId, OnClickListener listener) {
        setButtonInternal(BUTTON_NEUTRAL, getContext().getText(textId), listener);
    }

    public void setNeutralButton(CharSequence text, OnClickListener listener) {
        setButtonInternal(BUTTON_NEUTRAL, text, listener);
    }

    /**
     * showCancelAfterSec is in milliseconds. At 2000 or more the button appears only after that
     * delay.
     */
    public void setNeutralButton(int textId, OnClickListener listener, int showCancelAfterSec) {
        // Set before setButtonInternal so that, on an already created dialog, the bindButton it
        // triggers uses the new delay.
        this.showCancelAfterSec = showCancelAfterSec;
        setButtonInternal(BUTTON_NEUTRAL, getContext().getText(textId), listener);
    }

    public TextView getPositiveButton() {
        return getButton(BUTTON_POSITIVE);
    }

    public TextView getNeutralButton() {
        return getButton(BUTTON_NEUTRAL);
    }

    public CharSequence getPositiveButtonText() {
        return mButtonText[index(BUTTON_POSITIVE)];
    }

    public void setPositiveButtonText(String text) {
        // Changes only the text and keeps the listener already stored.
        setButtonInternal(BUTTON_POSITIVE, text, mButtonListener[index(BUTTON_POSITIVE)]);
    }

    public void setPositiveButtonClickableAndFocusable(boolean enable) {
        // Stored so that bindButton in onCreate also applies it to a button created later.
        mPositiveClickable = enable;
        Button button = getButton(BUTTON_POSITIVE);
        if (button != null) {
            applyPositiveClickable(button);
        }
    }

    private void applyPositiveClickable(Button button) {
        button.setEnabled(mPositiveClickable);
        button.setClickable(mPositiveClickable);
        button.setFocusable(mPositiveClickable);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    /**
     * Inflated without a parent, so layout_* attributes on the root of that layout are not applied.
     */
    public void setView(int layoutResId) {
        setView(getLayoutInflater().inflate(layoutResId, null));
    }

    @Override
    public void setView(View view) {
        // Kept so that getView and scrollPropertyAdd can reach the custom view.
        mView = view;
        super.setView(view);
    }

    public View getView() {
        return mView;
    }

    public void setSingleChoiceItems(int itemsId, int checkedItem, final OnClickListener listener) {
        CharSequence[] items = getContext().getResources().getTextArray(itemsId);
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<CharSequence>(getContext(),
                android.R.layout.select_dialog_singlechoice, android.R.id.text1, items));
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // An out-of-range checkedItem, for example -1, leaves no row checked.
        if (checkedItem >= 0 && checkedItem < items.length) {
            listView.setItemChecked(checkedItem, true);
            listView.setSelection(checkedItem);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The clicked position is passed as which and the dialog stays open; in
                    // single-choice mode the ListView updates the check mark itself.
                    listener.onClick(CustomDialog.this, position);
                }
            }
        });
        // Goes through the setView override, so mView now points to this list.
        setView(listView);
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        // Only stored; the internal listener from the constructor calls it after onDismiss.
        mDismissListener = listener;
    }

    /**
     * Called on every dismiss. Subclasses override it to act on closing.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        Trace.d(Trace.Tag.COMMON, "CustomDialog onDismiss");
    }

    /**
     * Called by the owning activity on a configuration change.
     */
    public void onOrientationChanged() {
        // Applied only while shown, because before that onCreate sets the layout.
        if (mFullScreen && isShowing()) {
            applyFullScreen();
        }
    }

    /**
     * Shows the top and bottom dividers of the scrolling message while more text lies beyond that
     * edge. With dividerFlag false no divider is drawn.
     */
    public void scrollPropertyAdd() {
        // findViewById is null before the dialog is created, and then the check falls back to
        // mView when it is a ScrollView.
        View scrollable = findScrollContainer(findViewById(android.R.id.message));
        if (scrollable == null && mView instanceof ScrollView) {
            scrollable = mView;
        }
        if (scrollable == null) {
            return;
        }
        // The mask covers both edges, so with dividerFlag false both dividers are cleared.
        int indicators = dividerFlag ? (View.SCROLL_INDICATOR_TOP | View.SCROLL_INDICATOR_BOTTOM) : 0;
        scrollable.setScrollIndicators(indicators,
                View.SCROLL_INDICATOR_TOP | View.SCROLL_INDICATOR_BOTTOM);
    }

    private static View findScrollContainer(View view) {
        ViewParent parent = view == null ? null : view.getParent();
        // Walks up to the first ScrollView ancestor and stops at the view root, whose parent is
        // not a ViewGroup.
        while (parent instanceof ViewGroup) {
            if (parent instanceof ScrollView) {
                return (View) parent;
            }
            parent = parent.getParent();
        }
        return null;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public int getCURRENT_APP() {
        return CURRENT_APP;
    }

    public void setCURRENT_APP(int CURRENT_APP) {
        this.CURRENT_APP = CURRENT_APP;
    }
}
