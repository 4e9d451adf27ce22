/*
 * Builds a custom AlertDialog whose title, message area, list and buttons are stored by setters
 * and then laid out from a fixed layout when the dialog is first created. Callers set fields
 * before showing. onCreate then calls initialize, which inflates the layout, sizes it to the
 * screen through rotateDialogScr, and fills the title, message and button sections from the stored
 * fields. Most setters only store values, so they must run before the first show; setTitle,
 * setMessage(CharSequence), setMessageExtra and setMessageMore also update views that already
 * exist. Button, link and list clicks go through internal listeners that forward to the caller's
 * callbacks, and a button with no callback just dismisses.
 */
package com.samsung.android.gear360manager.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.AddShowButtonShape;
import com.samsung.android.gear360manager.util.DynamicFontSizeScaler;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.view.InteractiveScrollView;

public class RVFCustomDialog extends AlertDialog implements DialogInterface.OnDismissListener {

    /**
     * Tag passed to every Trace.d call in this class.
     */
    private Trace.Tag TAG = Trace.Tag.RVF;
    /**
     * Set only by the setItems, setSingleChoiceItems and setMultiChoiceItems setters. It picks the
     * adapter and row layout in initMessageLayout and the click routing in
     * mInternalItemClickListener. setAdapter and setCursor leave it unchanged.
     */
    private ChoiceMode mChoiceMode = ChoiceMode.NONE;

    /**
     * Stays -1 until setCURRENT_APP is called; this class only stores and returns it.
     */
    private int CURRENT_APP = -1;

    // Layer [0] : Title
    private CharSequence mTitle = null;
    /**
     * When set, takes precedence over mTitle in initTitleLayout and makes refreshTitleLayout
     * return without doing anything.
     */
    private View mCustomTitleView = null;

    // Layer [1] : Center
    protected CharSequence mMessage = null;
    /**
     * Shown under the message when set, but on its own it does not make initMessageLayout reveal
     * the message background.
     */
    protected CharSequence mMessageExtra = null;

    /**
     * Caller-supplied content view, added to the message layout in initMessageLayout and counted
     * as message content.
     */
    protected View mView = null;

    // List view
    private ListView mListView = null; // list view
    /**
     * Attached to the message background only when an adapter exists; onStart then switches
     * between it and the list.
     */
    private View mListEmptyView = null; // empty view when no item is listed.

    // List item - Message
    private TextView mMessageView = null;
    /**
     * Both stay null until initMessageLayout finds them. setMessage and setMessageExtra use that
     * null check to decide whether they can update the text on screen.
     */
    private TextView mMessageViewExtra = null;

    private CharSequence mMessageMore = null;
    private TextView mMessageMoreView = null;
    /**
     * Gets which = -1, the tag initMessageLayout puts on the "more" link. When null, clicking the
     * link dismisses the dialog.
     */
    private DialogInterface.OnClickListener mMesssageMoreClickListener = null;

    // Layer [0] : Title
    private LinearLayout mTitleLayout = null;
    private TextView mTitleTextView = null;

    // List item - Arrays
    private CharSequence[] mItems = null;
    /**
     * Either supplied by setAdapter or setSingleChoiceItems(ListAdapter), or built in
     * initMessageLayout from mItems, or from mCursor when no items are set. A built adapter
     * replaces one that was supplied earlier.
     */
    private ListAdapter mAdapter = null;
    private Cursor mCursor = null;
    private String mIsCheckedColumn = null;
    private String mLabelColumn = null;
    /**
     * Row checked and scrolled to in SINGLE mode. It defaults to 0, so the first row is checked
     * unless the caller passes another index.
     */
    private int mCheckedItem = 0;
    /**
     * The caller's own array, not a copy: InternalAdapter reads it and multi-choice clicks write
     * back into it. It must hold at least as many entries as mItems.
     */
    private boolean[] mCheckedItems = null;
    private DialogInterface.OnClickListener mListClickListener = null;
    private DialogInterface.OnMultiChoiceClickListener mListMultiChoiceClickListener = null;

    // Layer [2] : Bottom
    private CharSequence mPositiveButtonText = null;
    private DialogInterface.OnClickListener mPositiveButtonClickListener = null;
    private CharSequence mNegativeButtonText = null;
    private DialogInterface.OnClickListener mNegativeButtonClickListener = null;
    private CharSequence mNeutralButtonText = null;
    private DialogInterface.OnClickListener mNeutralButtonClickListener = null;
    /**
     * Treated as milliseconds: initButtonLayout compares it with 2 * 1000 and passes it to
     * postDelayed. The default 0 shows the neutral button at once.
     */
    private int showCancelAfterSec = 0;

    /**
     * Required by rotateDialogScr, which does nothing when this is null or reports the activity as
     * no longer alive.
     */
    private RVFCustomDialogProperty mRVFCustiomDialogProperty = null;
    private Context mContext = null;

    /**
     * Free caller data returned by getTag. It is separate from the Integer tags placed on the
     * button views.
     */
    private Object mTag = null;

    /**
     * Each button gets its DialogInterface constant as a view tag in initButtonLayout, and this
     * switch reads it back. When a callback is set, it runs in place of dismiss, so the dialog
     * stays open unless the callback closes it.
     */
    private View.OnClickListener mInternalButtonClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            final int tagResId = (Integer) view.getTag();
            switch (tagResId) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (mPositiveButtonClickListener != null) {
                        mPositiveButtonClickListener.onClick(RVFCustomDialog.this, tagResId);
                    } else {
                        RVFCustomDialog.this.dismiss();
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    if (mNegativeButtonClickListener != null) {
                        mNegativeButtonClickListener.onClick(RVFCustomDialog.this, tagResId);
                    } else {
                        RVFCustomDialog.this.dismiss();
                    }
                    break;
                case DialogInterface.BUTTON_NEUTRAL:
                    if (mNeutralButtonClickListener != null) {
                        mNeutralButtonClickListener.onClick(RVFCustomDialog.this, tagResId);
                    } else {
                        RVFCustomDialog.this.dismiss();
                    }
                    break;
                default:
                    // Only views tagged in initButtonLayout get this listener, so any other tag
                    // means it was attached to the wrong view.
                    throw new IllegalArgumentException("Unknown which " + tagResId);
            }
        }
    };

    /**
     * The "more" link is tagged -1 in initMessageLayout. Any other tag is ignored rather than
     * dismissing the dialog.
     */
    private final View.OnClickListener mMesssageMoreItemClickListener = new View.OnClickListener() {
        public void onClick(View view) {
            final int tagResId = (Integer) view.getTag();
            switch (tagResId) {
                case -1:
                    if (mMesssageMoreClickListener != null) {
                        mMesssageMoreClickListener.onClick(RVFCustomDialog.this, tagResId);
                    } else {
                        RVFCustomDialog.this.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Maps list clicks to the caller's callbacks according to mChoiceMode. NONE and SINGLE pass
     * only the position, and the default branch falls into the same case.
     */
    private AdapterView.OnItemClickListener mInternalItemClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
            switch (mChoiceMode) {
                default:
                case NONE:
                case SINGLE:
                    if (mListClickListener != null) {
                        mListClickListener.onClick(RVFCustomDialog.this, which);
                    }
                    break;
                case MULTI:
                    // Only the array-backed InternalAdapter has mCheckedItems. ListView has
                    // already toggled the row's check state before calling onItemClick, so
                    // isItemChecked returns the new value stored here.
                    if (mAdapter instanceof InternalAdapter) {
                        mCheckedItems[which] = mListView.isItemChecked(which);
                    }
                    if (mListMultiChoiceClickListener != null) {
                        mListMultiChoiceClickListener.onClick(RVFCustomDialog.this, which,
                                mListView.isItemChecked(which));
                    }
                    break;
            }
        }
    };

    /**
     * Uses the given theme. The property object may be null, in which case rotateDialogScr never
     * resizes the layout.
     */
    public RVFCustomDialog(Context context, int themeResId, RVFCustomDialogProperty rvfCustomDialogProperty) {
        super(context, themeResId);
        this.mContext = context;
        this.mRVFCustiomDialogProperty = rvfCustomDialogProperty;
    }

    /**
     * Same as the other constructor but with the dialog's default RVF theme.
     */
    public RVFCustomDialog(Context context, RVFCustomDialogProperty rvfCustomDialogProperty) {
        super(context, R.style.Theme_Default_RVFDialog);
        this.mContext = context;
        this.mRVFCustiomDialogProperty = rvfCustomDialogProperty;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the window do not dismiss the dialog.
        setCanceledOnTouchOutside(false);
        // Registers this class as its own dismiss listener; onDismiss below is empty.
        setOnDismissListener(this);
        // Runs after super.onCreate, so this class's layout replaces the window content.
        initialize();
    }

    /**
     * Null until initialize looks it up, and rotateDialogScr returns early until then.
     */
    private LinearLayout rvf_dialog_left_right_padding_lay = null;
    private int mRotation = 0;
    /**
     * Public so callers can re-apply sizing after a rotation. It stretches the outer parent to the
     * current display width and height, then sets margins on the inner layout. The left and right
     * margins depend on orientation, while top and bottom use the same land_top_bottom_margin in
     * both cases. getDimension returns float pixels that are truncated by the int cast, for
     * example 24.7 becomes 24.
     */
    public void rotateDialogScr() {
        if (mRVFCustiomDialogProperty == null || !mRVFCustiomDialogProperty.isActivityAlive()) {
            return;
        }

        if (rvf_dialog_left_right_padding_lay == null) {
            return;
        }

        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        mRotation = wm.getDefaultDisplay().getRotation();
        DisplayMetrics deviceDisplayMetrics = mContext.getResources().getDisplayMetrics();
        LinearLayout.LayoutParams ll = (LinearLayout.LayoutParams) rvf_dialog_left_right_padding_lay.getLayoutParams();

        // DisplayMetrics reflect the current orientation, so width and height swap after a
        // rotation, for example 1080x2220 becomes 2220x1080.
        LinearLayout.LayoutParams rvf_custom_dialog_parent_params = new LinearLayout.LayoutParams(deviceDisplayMetrics.widthPixels, deviceDisplayMetrics.heightPixels);
        Trace.d(TAG, "==> A : RVFCustomDialog rotateDialogScr(), DeviceWidth: " + deviceDisplayMetrics.widthPixels + " DeviceHeight: " + deviceDisplayMetrics.heightPixels + " Rotation: " + mRotation);
        // ROTATION_0 and ROTATION_180 use the portrait side margin; 90 and 270 fall to the
        // landscape branch.
        if (mRotation ==  Surface.ROTATION_0 || mRotation ==  Surface.ROTATION_180) {
            ll.setMargins((int) getContext().getResources().getDimension(R.dimen.rvf_dialog_port_margin),
                    (int) getContext().getResources().getDimension(R.dimen.rvf_dialog_land_top_bottom_margin),
                    (int) getContext().getResources().getDimension(R.dimen.rvf_dialog_port_margin),
                    (int) getContext().getResources().getDimension(R.dimen.rvf_dialog_land_top_bottom_margin));
        } else { // in landscape
            ll.setMargins((int) getContext().getResources().getDimension(R.dimen.rvf_dialog_land_margin),
                    (int) getContext().getResources().getDimension(R.dimen.rvf_dialog_land_top_bottom_margin),
                    (int) getContext().getResources().getDimension(R.dimen.rvf_dialog_land_margin),
                    (int) getContext().getResources().getDimension(R.dimen.rvf_dialog_land_top_bottom_margin));
        }
        rvf_custom_dialog_parent_params.gravity = Gravity.CENTER;
        rvf_custom_dialog_parent.setLayoutParams(rvf_custom_dialog_parent_params);

        ll.gravity = Gravity.CENTER;
        rvf_dialog_left_right_padding_lay.setLayoutParams(ll);

    }

    /**
     * The order matters. setContentView must come before any findViewById, both layouts must be
     * found before rotateDialogScr can resize, and the three init methods read whatever the
     * setters stored before the dialog was first shown. Their boolean results are ignored here.
     */
    protected final void initialize() {
        setContentView(R.layout.dialog_custom_rvf);

        rvf_custom_dialog_parent = findViewById(R.id.rvf_custom_dialog_parent);
        rvf_dialog_left_right_padding_lay = findViewById(R.id.rvf_dialog_left_right_padding_lay);
        rotateDialogScr();

        initTitleLayout();
        initMessageLayout();
        initButtonLayout();
    }

    /**
     * Caps the effective font scale at 1.2 for a TextView whose size already includes the system
     * font scale. For example, with fontScale 1.5 a 30px text becomes 30 * 1.2 / 1.5 = 24px. At
     * 1.2 or below the size is left as is.
     */
    private void setFontscale(Context context, TextView view) {
        float fontScale = context.getResources().getConfiguration().fontScale;
        if (fontScale <= 1.2f)
            return;

        float textSize = view.getTextSize();
        float factor = 1.2f;
        float fontSize = textSize * factor / fontScale;

        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
    }

    /**
     * A custom title view wins over a text title, and only the text title goes through
     * DynamicFontSizeScaler. Without either, the title layout keeps the visibility the layout file
     * gives it.
     */
    private boolean initTitleLayout() {
        mTitleLayout = (LinearLayout) rvf_custom_dialog_parent.findViewById(R.id.rvf_custom_title_layout);
        mTitleTextView = (TextView) findViewById(R.id.rvf_custom_title);
        boolean hasTitle = false;
        if (mCustomTitleView != null) {
            hasTitle = true;
            mTitleLayout.addView(mCustomTitleView);
        } else if (mTitle != null) {
            hasTitle = true;
            mTitleTextView.setText(mTitle);
            mTitleTextView.setVisibility(View.VISIBLE);
            DynamicFontSizeScaler.getInstance(getContext()).setFontscale(mTitleTextView);
        }
        if (hasTitle) {
            mTitleLayout.setVisibility(View.VISIBLE);
        }
        return hasTitle;
    }

    /**
     * Sets up the list first, then the message, extra text, "more" link and custom view. The list,
     * message, link and custom view each count as content; when any is present, the message
     * background is made visible. The extra text alone does not count.
     */
    private boolean initMessageLayout() {
        boolean hasMessage = false;
        ViewGroup messageBackgroundLayout = (ViewGroup) findViewById(R.id.rvf_custom_message_background_layout);
        LinearLayout messageLayout = (LinearLayout) findViewById(R.id.rvf_custom_message_layout);

        // setup list view and adapter
        if (mChoiceMode == ChoiceMode.MULTI) {
            // With neither items nor a cursor, mAdapter keeps any adapter supplied earlier through
            // setAdapter.
            if (mItems != null) {
                mAdapter = new InternalAdapter(getContext());
            } else if (mCursor != null) {
                mAdapter = new InternalCursorAdapter(getContext(), mCursor);
            }
        } else {
            // SINGLE uses a row layout with a radio-style check and NONE uses a plain row. For a
            // cursor, SimpleCursorAdapter maps mLabelColumn onto android.R.id.text1 in that row.
            int resId;
            if (mChoiceMode == ChoiceMode.SINGLE) {
                resId = R.layout.simple_list_item_single_choice;
            } else {
                resId = R.layout.simple_list_item;
            }
            if (mItems != null) {
                mAdapter = new ArrayAdapter<CharSequence>(getContext(), resId, mItems);
            } else if (mCursor != null) {
                mAdapter = new SimpleCursorAdapter(getContext(), resId, mCursor,
                        new String[]{mLabelColumn},
                        new int[]{android.R.id.text1});
            }
        }
        mListView = (ListView) findViewById(R.id.rvf_custom_list_view);
        if (mAdapter == null) {
            // With no adapter the list takes no space, and the empty view is never attached.
            mListView.setVisibility(View.GONE);
        } else {
            hasMessage = true;
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(mInternalItemClickListener);
            if (mChoiceMode == ChoiceMode.SINGLE) {
                // set choice mode, checked item and scroll to it.
                mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                // For example, checkedItem 2 checks the third row and scrolls the list so it is in
                // view.
                mListView.setItemChecked(mCheckedItem, true);
                mListView.setSelection(mCheckedItem);
            } else if (mChoiceMode == ChoiceMode.MULTI) {
                mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }
            if (mListEmptyView != null) {
                // set empty view
                mListView.setEmptyView(mListEmptyView);
                // The empty view is added next to the list. onStart then decides which of the two
                // is shown.
                messageBackgroundLayout.addView(mListEmptyView);
            }
        }

        // Message.
        if (mMessage != null) {
            hasMessage = true;
            mMessageView = (TextView) findViewById(R.id.rvf_custom_message);
            mMessageView.setText(mMessage);
            mMessageView.setVisibility(View.VISIBLE);
        }

        // Message Extra.
        if (mMessageExtra != null) {
            mMessageViewExtra = (TextView) findViewById(R.id.rvf_custom_messageExtra);
            mMessageViewExtra.setText(mMessageExtra);
            mMessageViewExtra.setVisibility(View.VISIBLE);
        }

        if (mMessageMore != null) {
            hasMessage = true;
            mMessageMoreView = (TextView) findViewById(R.id.rvf_custom_messageMore);
            mMessageMoreView.setText(mMessageMore);
            // The -1 tag is the only value mMesssageMoreItemClickListener acts on.
            mMessageMoreView.setTag(-1);
            mMessageMoreView.setTextColor(getContext().getResources().getColor(R.color.color_app_0070d2));
            mMessageMoreView.setOnClickListener(mMesssageMoreItemClickListener);
            mMessageMoreView.setVisibility(View.VISIBLE);
        }

        // default view of the dialog.
        if (mView != null) {
            // setup view.
            hasMessage = true;
            // The view must not already have a parent, or addView throws IllegalStateException.
            messageLayout.addView(mView);
        }

        if (hasMessage) {
            messageBackgroundLayout.setVisibility(View.VISIBLE);
        }
        return hasMessage;
    }

    /**
     * Each of the three buttons is found by id, capped by setFontscale, tagged with its
     * DialogInterface constant, wired to mInternalButtonClickListener and given the
     * show-button-shape backgrounds. The button row is hidden only when no button counts as shown.
     */
    private boolean initButtonLayout() {
        boolean hasButton = false;
        final LinearLayout buttonLayout = (LinearLayout) findViewById(R.id.rvf_custom_button_layout);
        getContext().getResources().getDimensionPixelSize(R.dimen.custom_dialog_button_margin);

        if (mPositiveButtonText != null) {
            hasButton = true;
            TextView button = (TextView) findViewById(R.id.rvf_custom_positive_button);
            setFontscale(getContext(), button);
            button.setTag(DialogInterface.BUTTON_POSITIVE);
            button.setText(mPositiveButtonText);
            button.setOnClickListener(mInternalButtonClickListener);
            button.requestFocus();
            button.setVisibility(View.VISIBLE);
            /*
             * Apply the show-button-shape backgrounds
             */
            AddShowButtonShape.getInstance().addToTextView(button,
                    (getContext().getDrawable(R.drawable.selector_dialog_button_acm)),
                    (getContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs)));
        }
        if (mNeutralButtonText != null) {
            final TextView button = (TextView) findViewById(R.id.rvf_custom_neutral_button);
            setFontscale(getContext(), button);
            button.setTag(DialogInterface.BUTTON_NEUTRAL);
            button.setText(mNeutralButtonText);
            button.requestFocus();
            button.setOnClickListener(mInternalButtonClickListener);
            /*
             * With a delay of at least two seconds, a cancel button is shown only after that delay
             */
            if (showCancelAfterSec >= 2 * 1000) {
                if (mNeutralButtonText != null && mNeutralButtonText.equals(getContext().getText(R.string.TS_CANCEL_ACBUTTON3))) {
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            button.setVisibility(View.VISIBLE);
                            if (buttonLayout != null) {
                                buttonLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    };
                    handler.postDelayed(runnable, showCancelAfterSec);
                }
            } else {
                button.setVisibility(View.VISIBLE);
                hasButton = true;
            }
            /*
             * Apply the show-button-shape backgrounds
             */
            AddShowButtonShape.getInstance().addToTextView(button,
                    (getContext().getDrawable(R.drawable.selector_dialog_button_acm)),
                    (getContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs)));

        }
        if (mNegativeButtonText != null) {
            hasButton = true;
            TextView button = (TextView) findViewById(R.id.rvf_custom_negative_button);
            setFontscale(getContext(), button);
            button.setTag(DialogInterface.BUTTON_NEGATIVE);
            button.setText(mNegativeButtonText);
            button.setOnClickListener(mInternalButtonClickListener);
            button.requestFocus();
            button.setVisibility(View.VISIBLE);
            /*
             * Apply the show-button-shape backgrounds
             */
            AddShowButtonShape.getInstance().addToTextView(button,
                    (getContext().getDrawable(R.drawable.selector_dialog_button_acm)),
                    (getContext().getDrawable(R.drawable.selector_dialog_button_acm_with_sbs)));

        }
        if (hasButton) {
            buttonLayout.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the empty button row still keeps its space.
            buttonLayout.setVisibility(View.INVISIBLE);
        }
        return hasButton;
    }

    /**
     * Does nothing before onCreate (mTitleLayout is still null) or when a custom title is used. In
     * those cases setTitle only stores the text for initTitleLayout. A null title does not hide a
     * title that is already shown.
     */
    private void refreshTitleLayout() {
        boolean hasTitle = false;
        if (mCustomTitleView != null || mTitleLayout == null) {
            return;
        }

        // update title's layout.
        if (mTitle != null && mTitleTextView != null) {
            hasTitle = true;
            mTitleTextView.setText(mTitle);
            mTitleTextView.setVisibility(View.VISIBLE);
        }

        if (mTitleLayout != null) {
            if (hasTitle) {
                mTitleLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs on each show, before super.onStart. With a non-empty adapter, it hides the empty view
     * if it is showing and shows the list. Otherwise it hides the list and shows the empty view,
     * but only if the empty view is currently GONE.
     */
    @Override
    protected void onStart() {
        if (mAdapter != null && mAdapter.getCount() > 0) {
            if (mListEmptyView != null && mListEmptyView.getVisibility() == View.VISIBLE) {
                // non-visible empty view and set visible list view.
                mListView.setVisibility(View.VISIBLE);
                mListEmptyView.setVisibility(View.GONE);
            }
        } else {
            if (mListEmptyView != null && mListEmptyView.getVisibility() == View.GONE) {
                // set visible empty view.
                mListView.setVisibility(View.GONE);
                mListEmptyView.setVisibility(View.VISIBLE);
            }
        }

        super.onStart();
    }


    /**
     * Resolves the string resource, then updates the title on screen if the title views already
     * exist.
     */
    public void setTitle(int titleId) {
        mTitle = getContext().getText(titleId);
        refreshTitleLayout();
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
        refreshTitleLayout();
    }

    /**
     * Only stores the inflated view; it takes effect only if set before the dialog is first
     * created.
     */
    public void setCustomTitle(int layoutResId) {
        mCustomTitleView = getLayoutInflater().inflate(layoutResId, null);
    }

    public void setCustomTitle(View customTitleView) {
        mCustomTitleView = customTitleView;
    }

    /**
     * Unlike setMessage(CharSequence), this only stores the text and does not update an existing
     * message view.
     */
    public void setMessage(int messageId) {
        mMessage = getContext().getText(messageId);
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
        if (mMessageView != null) {
            mMessageView.setText(mMessage);
        }
    }

    public void setMessageExtra(CharSequence message) {
        mMessageExtra = message;
        if (mMessageViewExtra != null) {
            mMessageViewExtra.setText(mMessageExtra);
        }
    }

    /**
     * The text updates on screen if the link view exists; the listener takes effect on the next
     * click either way.
     */
    public void setMessageMore(CharSequence messageMore, final OnClickListener listener) {
        mMessageMore = messageMore;
        if (mMessageMoreView != null) {
            mMessageMoreView.setText(mMessageMore);
        }
        mMesssageMoreClickListener = listener;
    }


    /**
     * Resets the mode to NONE. Items take precedence over a cursor when initMessageLayout builds
     * the adapter.
     */
    public void setItems(int itemsId, final OnClickListener listener) {
        final CharSequence[] items = getContext().getResources().getTextArray(itemsId);
        mItems = items;
        mListClickListener = listener;
        mChoiceMode = ChoiceMode.NONE;
    }

    public void setItems(CharSequence[] items, final OnClickListener listener) {
        mItems = items;
        mListClickListener = listener;
        mChoiceMode = ChoiceMode.NONE;
    }

    /**
     * Leaves mChoiceMode as is. In MULTI mode, or whenever items or a cursor are also set,
     * initMessageLayout replaces this adapter.
     */
    public void setAdapter(ListAdapter adapter, final OnClickListener listener) {
        mAdapter = adapter;
        mListClickListener = listener;
    }

    /**
     * The cursor is used only when mItems is null. Its mLabelColumn supplies each row's text.
     */
    public void setCursor(Cursor cursor, String labelColumn, final OnClickListener listener) {
        mCursor = cursor;
        mLabelColumn = labelColumn;
        mListClickListener = listener;
    }

    /**
     * Loads the items from an array resource and makes mCheckedItem the initially checked row.
     */
    public void setSingleChoiceItems(int itemsId, int checkedItem, final OnClickListener listener) {
        final CharSequence[] items = getContext().getResources().getTextArray(itemsId);
        mItems = items;
        mListClickListener = listener;
        mCheckedItem = checkedItem;
        mChoiceMode = ChoiceMode.SINGLE;
    }

    public void setSingleChoiceItems(CharSequence[] items, int checkedItem,
                                     final OnClickListener listener) {
        mItems = items;
        mCheckedItem = checkedItem;
        mListClickListener = listener;
        mChoiceMode = ChoiceMode.SINGLE;
    }

    /**
     * The adapter is used as given unless items or a cursor are also set, in which case
     * initMessageLayout builds a replacement.
     */
    public void setSingleChoiceItems(ListAdapter adapter, int checkedItem, final OnClickListener listener) {
        mAdapter = adapter;
        mCheckedItem = checkedItem;
        mListClickListener = listener;
        mChoiceMode = ChoiceMode.SINGLE;
    }

    /**
     * The cursor must contain labelColumn; SimpleCursorAdapter binds it to each single-choice row.
     */
    public void setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn,
                                     final OnClickListener listener) {
        mCursor = cursor;
        mCheckedItem = checkedItem;
        mLabelColumn = labelColumn;
        mListClickListener = listener;
        mChoiceMode = ChoiceMode.SINGLE;
    }

    /**
     * The checkedItems array is kept by reference and updated in place as rows are toggled.
     */
    public void setMultiChoiceItems(int itemsId, boolean[] checkedItems,
                                    final OnMultiChoiceClickListener listener) {
        final CharSequence[] items = getContext().getResources().getTextArray(itemsId);
        mItems = items;
        mCheckedItems = checkedItems;
        mListMultiChoiceClickListener = listener;
        mChoiceMode = ChoiceMode.MULTI;
    }

    public void setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems,
                                    final OnMultiChoiceClickListener listener) {
        mItems = items;
        mCheckedItems = checkedItems;
        mListMultiChoiceClickListener = listener;
        mChoiceMode = ChoiceMode.MULTI;
    }

    /**
     * isCheckedColumn must hold integers, where 1 means checked; InternalCursorAdapter reads it
     * for every bound row.
     */
    public void setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn,
                                    final OnMultiChoiceClickListener listener) {
        mCursor = cursor;
        mIsCheckedColumn = isCheckedColumn;
        mLabelColumn = labelColumn;
        mListMultiChoiceClickListener = listener;
        mChoiceMode = ChoiceMode.MULTI;
    }

    /**
     * Inflated without a parent. It is attached next to the list only in initMessageLayout.
     */
    public void setListEmptyView(int layoutResId) {
        mListEmptyView = getLayoutInflater().inflate(layoutResId, null);
    }

    public void setListEmptyView(View emptyView) {
        mListEmptyView = emptyView;
    }

    /**
     * Null until onCreate has run initMessageLayout.
     */
    public ListView getListView() {
        return mListView;
    }

    /**
     * Inflated without a parent so initMessageLayout can add it to the message layout.
     */
    public void setView(int layoutResId) {
        mView = getLayoutInflater().inflate(layoutResId, null);
    }

    public void setView(View view) {
        mView = view;
    }

    public View getView() {
        return mView;
    }

    /**
     * A null listener makes this button simply dismiss the dialog.
     */
    public void setPositiveButton(int textId, final OnClickListener listener) {
        mPositiveButtonText = getContext().getText(textId);
        mPositiveButtonClickListener = listener;
    }

    public void setPositiveButton(CharSequence text, final OnClickListener listener) {
        mPositiveButtonText = text;
        mPositiveButtonClickListener = listener;
    }

    public void setNeutralButton(int textId, final OnClickListener listener) {
        mNeutralButtonText = getContext().getText(textId);
        mNeutralButtonClickListener = listener;
    }

    /**
     * A delay of 2000 or more hides the neutral button until it elapses, but only when the text is
     * the Cancel string.
     */
    public void setNeutralButton(int textId, final OnClickListener listener, int showCancelAfterSec) {
        mNeutralButtonText = getContext().getText(textId);
        mNeutralButtonClickListener = listener;
        this.showCancelAfterSec = showCancelAfterSec;
    }

    public void setNeutralButton(CharSequence text, final OnClickListener listener) {
        mNeutralButtonText = text;
        mNeutralButtonClickListener = listener;
    }

    public void setNegativeButton(int textId, final OnClickListener listener) {
        mNegativeButtonText = getContext().getText(textId);
        mNegativeButtonClickListener = listener;
    }

    public void setNegativeButton(CharSequence text, final OnClickListener listener) {
        mNegativeButtonText = text;
        mNegativeButtonClickListener = listener;
    }

    /**
     * NONE shows plain rows, SINGLE shows one checkable row and MULTI shows several checkable
     * rows.
     */
    private enum ChoiceMode {
        NONE, SINGLE, MULTI,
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

    /**
     * Built over mItems with multi-choice rows. Each time a row is fetched, it re-checks the
     * ListView position when mCheckedItems marks it as checked. It never unchecks, so clearing is
     * left to ListView's own state.
     */
    private class InternalAdapter extends ArrayAdapter<CharSequence> {

        public InternalAdapter(Context context) {
            super(context, R.layout.simple_list_item_multi_choice, mItems);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            if (mCheckedItems[position]) {
                mListView.setItemChecked(position, true);
            }
            return view;
        }
    }

    /**
     * Multi-choice adapter over the cursor, with automatic requery on changes. Labels and check
     * states come from mLabelColumn and mIsCheckedColumn.
     */
    private class InternalCursorAdapter extends CursorAdapter {

        public InternalCursorAdapter(Context context, Cursor cursor) {
            super(context, cursor, true);
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            if (view instanceof CheckedTextView) {
                ((CheckedTextView) view).setText(cursor.getString(cursor.getColumnIndex(mLabelColumn)));
            }
            // Any value other than 1 counts as unchecked, and the state is pushed into the
            // ListView at the cursor's current position.
            boolean isChecked = (cursor.getInt(cursor.getColumnIndex(mIsCheckedColumn)) == 1);
            mListView.setItemChecked(cursor.getPosition(), isChecked);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            return getLayoutInflater().inflate(R.layout.simple_list_item_multi_choice, parent, false);
        }
    }

    /**
     * Created with the constructing thread's looper, so the delayed neutral-button reveal runs on
     * that thread.
     */
    Handler handler = new Handler();
    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    private RelativeLayout rvf_custom_dialog_parent = null;

    public void onOrientationChanged() {
    }

    /**
     * Must run after onCreate because it looks up views in the inflated layout. It starts with the
     * bottom divider shown and the top one hidden, which marks content below. The scroll listeners
     * then swap them: reaching the bottom shows only the top divider, reaching the top shows only
     * the bottom divider, and scrolling in between shows both.
     */
    public void scrollPropertyAdd() {

        InteractiveScrollView interactiveScrollView = (InteractiveScrollView) findViewById(R.id.rvf_dialog_scroll);
        final View rvf_dialog_divider_top = findViewById(R.id.rvf_dialog_divider_top);
        final View rvf_dialog_divider_bottom = findViewById(R.id.rvf_dialog_divider_bottom);
        LinearLayout rvf_dialog_divider_top_lay =  (LinearLayout) findViewById(R.id.rvf_dialog_divider_top_lay);
        LinearLayout rvf_dialog_divider_bottom_lay =  (LinearLayout) findViewById(R.id.rvf_dialog_divider_bottom_lay);

        if (interactiveScrollView != null) {
            /* make the divider layouts and the bottom divider visible, hide the top divider */
            if (rvf_dialog_divider_bottom_lay != null) rvf_dialog_divider_bottom_lay.setVisibility(View.VISIBLE);
            if (rvf_dialog_divider_top_lay != null) rvf_dialog_divider_top_lay.setVisibility(View.VISIBLE);
            if (rvf_dialog_divider_bottom != null) rvf_dialog_divider_bottom.setVisibility(View.VISIBLE);
            if (rvf_dialog_divider_top != null) rvf_dialog_divider_top.setVisibility(View.GONE);

            interactiveScrollView.setOnBottomReachedListener(
                    new InteractiveScrollView.OnBottomReachedListener() {
                        @Override
                        public void onBottomReached() {
                            Trace.d(TAG, "==> A : InteractiveScrollView : OnBottomReach called ...");
                            // Both dividers are checked because the layout lookups above may
                            // return null.
                            if (rvf_dialog_divider_bottom != null && rvf_dialog_divider_top != null) {
                                rvf_dialog_divider_bottom.setVisibility(View.GONE);
                                rvf_dialog_divider_top.setVisibility(View.VISIBLE);
                            }
                        }
                    });

            interactiveScrollView.setOnTopReachedListener(
                    new InteractiveScrollView.OnTopReachedListener() {
                        @Override
                        public void onTopReached() {
                            Trace.d(TAG, "==> A : InteractiveScrollView : OnTopReached called ...");
                            if (rvf_dialog_divider_bottom != null && rvf_dialog_divider_top != null) {
                                rvf_dialog_divider_bottom.setVisibility(View.VISIBLE);
                                rvf_dialog_divider_top.setVisibility(View.GONE);
                            }
                        }
                    });

            interactiveScrollView.setOnNormalScrollListener(
                    new InteractiveScrollView.OnNormalScrollListener() {
                        @Override
                        public void onNormalScroll() {
                            Trace.d(TAG, "==> A : InteractiveScrollView : onNormalScroll called ... : This will called once in Normal State");
                            if (rvf_dialog_divider_bottom != null && rvf_dialog_divider_top != null) {
                                rvf_dialog_divider_bottom.setVisibility(View.VISIBLE);
                                rvf_dialog_divider_top.setVisibility(View.VISIBLE);
                            }
                        }
                    });
        }

    }

}
