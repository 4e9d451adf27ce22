/*
 * Drives a recipient chooser inside a host Activity. The user types a number or picks contacts,
 * and each accepted recipient is stored as a "contactId;number" string in mContactList and shown
 * as a removable ToButton chip, placed by hand in a ToButtonLayout. Entries arrive through
 * pushContactList for typed text, setExistingList for a caller's list, or the external picker
 * started by doLaunchContactPicker, whose results come back through doParseContactPickerResult.
 * Every change to the chip map ends in AddToButtonInPanel, which clears the layout and places all
 * chips again row by row. mOriginContactList is a snapshot taken on load and on save: Cancel
 * compares against it and asks to save or discard, while Save hands mContactList to the
 * RecipientsListOnCloseReceive and closes the window.
 */
package com.samsung.android.gear360manager.app.pullservice.service.rvf.guicontrol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.gear360manager.widget.cameracontactpicker.RecipientsAdapter;
import com.samsung.android.gear360manager.widget.cameracontactpicker.RecipientsEditor;
import com.samsung.android.gear360manager.widget.cameracontactpicker.RecipientsListOnCloseReceive;
import com.samsung.android.gear360manager.widget.cameracontactpicker.RecipientsListPush;
import com.samsung.android.gear360manager.widget.cameracontactpicker.ToButton;
import com.samsung.android.gear360manager.widget.cameracontactpicker.ToButtonLayout;
import com.samsung.android.gear360manager.widget.cameracontactpicker.data.Contact;
import com.samsung.android.gear360manager.widget.cameracontactpicker.data.ContactUtil;
import com.samsung.android.gear360manager.widget.cameracontactpicker.data.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

public class LVBContactPicker implements RecipientsListPush {
    private Trace.Tag TAG = Trace.Tag.RVF;

    private Activity mContext = null;
    private LinearLayout mRecipientsField;
    private RecipientsEditor mRecipientsEditor;
    private TextView mSMSHint;
    private TextView mCancelButton;
    private LinearLayout mCancelButtonLayout;
    private TextView mSaveButton;
    private LinearLayout mSaveButtonLayout;
    private float mDensity;

    private RecipientsListOnCloseReceive mRecipientsListOnCloseReceive = null;
    private LinearLayout lvb_contact_setting_actionbar_layout = null;

    /**
     * Accepted recipients, each held as "contactId;number". The id is empty for a typed number
     * with no contact match, giving ";0101234". Order is insertion order, and duplicates are
     * rejected before insertion.
     */
    private ArrayList<String> mContactList = new ArrayList<String>();
    /**
     * Snapshot of mContactList at the last load or save; isDiffOriginalList compares against it to
     * decide whether Cancel must ask before closing.
     */
    private ArrayList<String> mOriginContactList = new ArrayList<String>();
    private ImageButton mRecipientButton = null;
    private ImageButton mBtnReceiverAdd = null;
    private boolean mIsAnimationEnable = true;
    /**
     * Key for the next chip in mToButtonList, passed to each ToButton at init. It only grows until
     * doReloadContactPickerResult resets it to 0 and rebuilds every chip. The deletion handler
     * removes by msg.what, so the two are expected to match.
     */
    private int mToButtonId = 0;

    private AlertDialog mInvalidRecipientsDialog = null;
    private AlertDialog mWarnSaveRecipientsDialog = null;
    private Toast mTooLongToast = null;
    private TextWatcher mRecipientsTextWatcher = null;

    private ToButtonLayout mToButtonLayout;
    /**
     * Chips keyed by mToButtonId. Because keys only increase between rebuilds, the TreeMap's
     * ascending order is the order the chips were added, and AddToButtonInPanel places them in
     * that order.
     */
    private SortedMap<Integer, ToButton> mToButtonList;
    /**
     * Bottom padding, in dp, given to the editor and offset by an equal negative bottom margin in
     * setRecipientsEditorSpace.
     */
    private static final float DP_RECIPIENTS_EDITOR_MARGIN = 65;

    private static final int CONTACT_PICKER_RESULT = 1001;

    /**
     * Receives chip deletion messages and removes the chip whose id is msg.what. The picker is
     * held through a WeakReference, so a message that arrives after the picker is gone is only
     * logged.
     */
    private final static class MyLVBContactHandler extends Handler {
        private final WeakReference<LVBContactPicker> myLVBContactPicker;

        MyLVBContactHandler(LVBContactPicker picker) {
            myLVBContactPicker = new WeakReference<LVBContactPicker>(picker);
        }

        @Override
        public void handleMessage(Message msg) {
            LVBContactPicker picker = myLVBContactPicker.get();
            if (picker != null) {
                picker.RemoveToButton(msg.what);
            } else {
                Trace.d("mPicker is null");
            }
        }
    }

    /**
     * Given to every chip's delete call in createNewToButton; the no-argument Handler binds to the
     * Looper of the thread that builds the picker.
     */
    private final MyLVBContactHandler mToButtonDeleteHandler = new MyLVBContactHandler(this);
    private static final int MAX_NAME_LENGTH = 17;

    /**
     * Caches the screen density and binds all views at once, so the Activity must already hold the
     * picker layout in its content view when this runs.
     */
    public LVBContactPicker(final Activity context, final RecipientsListOnCloseReceive receipientsListOnCloseReceive) {
        this.mContext = context;
        this.mRecipientsListOnCloseReceive = receipientsListOnCloseReceive;
        mDensity = mContext.getResources().getDisplayMetrics().density;
        initControllView();
    }

    /**
     * Only ever gains focus; passing false leaves focus where it is.
     */
    public void setReceipientEditorTextFocus(final boolean isFocused) {
        if (isFocused) {
            mRecipientsEditor.requestFocus();
        }
    }

    /**
     * Loads a caller-supplied list as the starting state. Views are re-bound, the editor is
     * focused and the keyboard is asked to show (flag 1 is InputMethodManager.SHOW_IMPLICIT).
     * Entries are then parsed with isSetExisting true, so each accepted one also enters
     * mOriginContactList and does not count as an unsaved change.
     */
    public void setExistingList(final ArrayList<String> existingNumbers, final boolean isToastShow) {
        initControllView();
        mRecipientsEditor.requestFocus();
        if (mRecipientsEditor.hasFocus()) {
            ((InputMethodManager) mContext.getApplicationContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mRecipientsEditor, 1);
        }
        Trace.d(TAG, "==> A : already existingNumbers list " + existingNumbers);
        if (null != existingNumbers && !existingNumbers.isEmpty()) {
            mSMSHint.setVisibility(View.GONE);
        }

        doParseContactPickerResult(existingNumbers, true, isToastShow);

    }

    /**
     * Rebuilds the chips from mContactList after the views may have been replaced. The editor's
     * text, selection and focus are read from the old editor before initControllView swaps in the
     * new one, then written back.
     */
    public void reloadExistingList() {

        int selectionStart = -1;
        int selectionEnd = -1;
        String tempString = "";
        boolean receiverEditFocus = false;

        if (mRecipientsEditor != null) {
            receiverEditFocus = mRecipientsEditor.hasFocus();
            tempString = mRecipientsEditor.getText().toString();
            selectionStart = mRecipientsEditor.getSelectionStart();
            selectionEnd = mRecipientsEditor.getSelectionEnd();
        }

        initControllView();

        Trace.d(TAG, "==> A : reload Existing List.");
        if (null != mContactList && !mContactList.isEmpty()) {
            mSMSHint.setVisibility(View.GONE);
        }

        doReloadContactPickerResult();

        // Typed text is restored only when non-empty, and the add button is shown for it.
        if (!tempString.isEmpty()) {
            mRecipientsEditor.setText(tempString);
            showReceiverButton(tempString.length() > 0 ? true : false);
        }

        if (receiverEditFocus) {
            mRecipientsEditor.setFocusableInTouchMode(true);
            mRecipientsEditor.requestFocus();
        }

        // Skipped when there was no earlier editor to read the selection from.
        if (selectionStart != -1 && selectionEnd != -1) {
            mRecipientsEditor.setSelection(selectionStart, selectionEnd);
        }

    }

    /**
     * true shows the add button that pushes the typed text and hides the contact-picker button;
     * false does the reverse. Either view may be null before initControllView has bound it.
     */
    private void showReceiverButton(final boolean showAdd) {
        if (showAdd) {
            if(mRecipientButton != null){
                mRecipientButton.setVisibility(View.GONE);
            }

            if(mBtnReceiverAdd != null){
                mBtnReceiverAdd.setVisibility(View.VISIBLE);
            }
        } else {
            if(mRecipientButton != null){
                mRecipientButton.setVisibility(View.VISIBLE);
            }

            if(mBtnReceiverAdd != null){
                mBtnReceiverAdd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Closes the adapter currently set on the editor before a new adapter replaces it; when the
     * same editor view is reused, that is the adapter from the previous initControllView run.
     */
    private void closeRecipientsCursor(final RecipientsEditor recipientsEditor) {
        if (recipientsEditor == null) {
            return;
        }
        final RecipientsAdapter adapter = (RecipientsAdapter) recipientsEditor.getAdapter();
        if (adapter == null) {
            return;
        }
        adapter.close();
    }

    public void showSoftInput() {
        Trace.d(TAG, "==> showSoftInput");
        ((InputMethodManager) mContext.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(mRecipientsEditor, 1);
    }

    /**
     * Routes clicks from the four views bound in initControllView.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (v == null) {
                Trace.d(TAG, "==> A : v is null");
                return;
            }

            switch (v.getId()) {
            case R.id.add_recipient_button:
                doLaunchContactPicker();
                break;

            case R.id.btn_add_recipient:
			    pushContactList();
                break;

            // Save delivers the list, closes the window, then snapshots the list so that a later
            // Cancel sees no change.
            case R.id.save_layout:
                mRecipientsListOnCloseReceive.doParseContactPickerResult(mContactList);
                mRecipientsListOnCloseReceive.dismissContactWindow();
                saveOriginalList();
                break;

            // Cancel asks only when the list differs from the snapshot. Either way, the keyboard
            // is hidden if it is accepting text.
            case R.id.cancel_layout:
                if (isDiffOriginalList()) {
                    alertSaveRecipients(mContext);
                } else {
                    mRecipientsListOnCloseReceive.dismissContactWindow();
                }

                InputMethodManager inputmethodmanager = (InputMethodManager) mContext
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputmethodmanager != null && inputmethodmanager.isAcceptingText()) {
                    inputmethodmanager.hideSoftInputFromWindow(mRecipientsEditor.getWindowToken(), 0);
                }
                break;
            default:
                break;
            }

        }
    };

    /**
     * Clears the chip layout and places every chip again from mToButtonList, in key order, at
     * absolute positions. Nothing happens unless the layout has been inflated and is visible, so
     * chips put in the map earlier wait for the next call. When animation is requested the editor
     * takes focus, and a pass 400 ms later lays out the editor again if it is still focused.
     */
    private void AddToButtonInPanel(final boolean animation) {
        mDensity = mContext.getResources().getDisplayMetrics().density;
        int STANDARD_MARGIN_PIXELS = 0;
        int STANDARD_MARGIN_PIXELS_SUB = 0;
        int REMOVE_ICON_PIXELS_WIDTH = 0;
        int TO_BUTTON_HEIGHT = 0;
        int TO_BUTTON_PADDING = 0;
        int TO_BUTTON_TEXT_P_SIZE = 0;
        int TO_BUTTON_TEXT_GAP = 0;
        int TRUNCATED_BUTTON_OFFSET = 0;

        if (mToButtonLayout == null || mToButtonLayout.getVisibility() != View.VISIBLE) {
            return;
        } else {
            if (mRecipientsEditor != null) {
                if (animation) {
                    mRecipientsEditor.requestFocus();
                }

                if (mIsAnimationEnable) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mRecipientsEditor != null && mRecipientsEditor.isFocused()) {
                                mRecipientsEditor.requestLayout();
                            }
                        }
                    }, 400);
                }
            }
            mToButtonLayout.removeAllButtons();
        }

        // All sizes are converted from dp with the density read at the top of this call, so the
        // placement follows density changes between calls.
        STANDARD_MARGIN_PIXELS = UIUtils.dp2Pixels(mDensity, (float) 7);
        STANDARD_MARGIN_PIXELS_SUB = UIUtils.dp2Pixels(mDensity, (float) 1.5);
        REMOVE_ICON_PIXELS_WIDTH = UIUtils.dp2Pixels(mDensity, (float) 32);
        TO_BUTTON_HEIGHT = UIUtils.dp2Pixels(mDensity, (float) 37);
        TO_BUTTON_PADDING = UIUtils.dp2Pixels(mDensity, (float) 5);
        TO_BUTTON_TEXT_P_SIZE = UIUtils.dp2Pixels(mDensity, (float) 16);
        TO_BUTTON_TEXT_GAP = UIUtils.dp2Pixels(mDensity, (float) 6);
        TRUNCATED_BUTTON_OFFSET = UIUtils.dp2Pixels(mDensity, (float) 10);

        final int displayWidth = mContext.getWindowManager().getDefaultDisplay().getWidth();

        // Widest text a chip may show: the screen width minus the chip's inner margins, text
        // padding and remove icon, and the two outer margins. With display 1080, margin 20,
        // sub-margin 4, text padding 48 and icon 96, this is 1080 - 8 - 96 - 40 - 96 = 840.
        int toButtonTextMaxWidth = displayWidth - 2 * STANDARD_MARGIN_PIXELS_SUB - 2 * TO_BUTTON_TEXT_P_SIZE
                - 2 * STANDARD_MARGIN_PIXELS - REMOVE_ICON_PIXELS_WIDTH;
        int toButtonXPos = STANDARD_MARGIN_PIXELS;
        int toButtonYPos = 0;
        boolean isTextTruncated = false;
        int toButtonTextWidth = 0;
        int toButtonLengthWithRemoveIcon = 0;
        int toButtonXPosTotal = 0;

        ToButton tempButton;

        // Walks the chips and wraps them into rows. toButtonXPos is the start of the current chip
        // and toButtonXPosTotal is its right edge.
        for (Iterator<ToButton> iterator = mToButtonList.values().iterator(); iterator.hasNext();) {
            tempButton = iterator.next();
            String buttonTxt = tempButton.getText().toString();

            // A chip created without text is given the contact name for its number before it is
            // measured.
            if (buttonTxt.equals("")) {
                buttonTxt = Contact.getContactNameForToButton(mContext, tempButton.getNumber());
                tempButton.setText(buttonTxt);
            }

            toButtonTextWidth = GetStrPixelWidth(buttonTxt, tempButton.getPaint());
            Trace.d(TAG, "==> A : [LIVE] paint()" + toButtonTextWidth);
            // Text wider than the limit is clamped, and the chip then takes the truncated branch
            // below.
            if (toButtonTextWidth > toButtonTextMaxWidth) {
                toButtonTextWidth = toButtonTextMaxWidth;
                isTextTruncated = true;
            }
            toButtonXPosTotal = toButtonXPos + toButtonTextWidth + 2 * STANDARD_MARGIN_PIXELS_SUB
                    + 2 * TO_BUTTON_TEXT_P_SIZE + REMOVE_ICON_PIXELS_WIDTH;

            // For a normal chip, if its start is past 0 and its right edge would reach the right
            // margin, it moves down one row (TO_BUTTON_HEIGHT plus twice the padding) and restarts
            // at the left margin. With the sample numbers, a 200-wide text starting at x 700 ends
            // at 700+200+8+96+96 = 1100, past 1060. It wraps and then ends at 20+400 = 420.
            if (!isTextTruncated) {
                if (toButtonXPos > 0 && toButtonXPosTotal >= displayWidth - STANDARD_MARGIN_PIXELS) {
                    toButtonYPos += TO_BUTTON_HEIGHT + 2 * TO_BUTTON_PADDING;
                    toButtonXPosTotal = STANDARD_MARGIN_PIXELS + toButtonTextWidth + 2 * STANDARD_MARGIN_PIXELS_SUB
                            + 2 * TO_BUTTON_TEXT_P_SIZE + REMOVE_ICON_PIXELS_WIDTH;
                    toButtonXPos = STANDARD_MARGIN_PIXELS;
                }
                toButtonLengthWithRemoveIcon = toButtonTextWidth + 2 * STANDARD_MARGIN_PIXELS_SUB
                        + 2 * TO_BUTTON_TEXT_P_SIZE + REMOVE_ICON_PIXELS_WIDTH;

                Trace.d(TAG, "==> A : [LIVE] paint toButtonLengthWithRemoveIcon()" + toButtonLengthWithRemoveIcon);

                // In right-to-left locales the position is mirrored: the chip's left edge becomes
                // the display width minus its width minus the left-to-right x.
                if (ContactUtil.isLocaleRTL()) {
                    mToButtonLayout.addButton(tempButton, toButtonLengthWithRemoveIcon, displayWidth
                            - toButtonLengthWithRemoveIcon - toButtonXPos, toButtonYPos);
                } else {
                    mToButtonLayout.addButton(tempButton, toButtonLengthWithRemoveIcon, toButtonXPos, toButtonYPos);
                }
            } else {
                // A truncated chip is placed with the full width between the outer margins, and it
                // wraps only when its right edge passes the screen edge itself. On a new row its
                // right edge is shortened by TRUNCATED_BUTTON_OFFSET. The flag is then cleared, so
                // the next chip is measured afresh.
                if (toButtonXPos > 0 && toButtonXPosTotal >= displayWidth) {
                    toButtonYPos += TO_BUTTON_HEIGHT + 2 * TO_BUTTON_PADDING;
                    toButtonXPosTotal = STANDARD_MARGIN_PIXELS + toButtonTextWidth + 2 * STANDARD_MARGIN_PIXELS_SUB
                            + 2 * TO_BUTTON_TEXT_P_SIZE - TRUNCATED_BUTTON_OFFSET + REMOVE_ICON_PIXELS_WIDTH;
                    toButtonXPos = STANDARD_MARGIN_PIXELS;
                }
                mToButtonLayout.addButton(tempButton, displayWidth - 2 * STANDARD_MARGIN_PIXELS,
                        toButtonXPos, toButtonYPos);
                isTextTruncated = false;
            }
            // The next chip starts one text gap after this chip's right edge.
            toButtonXPos = toButtonXPosTotal + TO_BUTTON_TEXT_GAP;
        }
    }

    /**
     * Shown when typed text fails validation in pushContactList. The OK button is recoloured when
     * the dialog appears, and nothing is shown once the Activity is finishing.
     */
    private void alertInvalidRecipientsPopup(final Context context) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Default_LVBAlertDialog);
        builder.setTitle(R.string.MSS_INVALID_RECIPIENT_NUMBER_HEADER_ABB);
        builder.setMessage(R.string.MSS_UNABLE_TO_ADD_A_RECIPIENT_THE_RECIPIENTS_NUMBER_IS_INVALID);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });

        mInvalidRecipientsDialog = builder.create();
        mInvalidRecipientsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                AlertDialog alert = (AlertDialog) dialog;
                Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                positiveButton.setTextColor(mContext.getResources().getColor(R.color.primary));
            }
        });

        if (!mContext.isFinishing()) {
            mInvalidRecipientsDialog.setCanceledOnTouchOutside(false);
            mInvalidRecipientsDialog.show();
        }

    }

    /**
     * Asks about unsaved changes on Cancel. Save does the same as the Save button: deliver, close,
     * then snapshot. Cancel only closes the dialog and keeps the window open. Discard closes the
     * window and leaves mContactList and the snapshot as they are.
     */
    public void alertSaveRecipients(final Context context) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_Default_LVBAlertDialog);
        builder.setMessage(R.string.SS_SAVE_YOUR_CHANGES_OR_DISCARD_THEM_Q);
        builder.setPositiveButton(R.string.SS_SAVE_OPT, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
                mRecipientsListOnCloseReceive.doParseContactPickerResult(mContactList);
                mRecipientsListOnCloseReceive.dismissContactWindow();
                saveOriginalList();
            }
        });
        builder.setNeutralButton(R.string.TS_CANCEL_ACBUTTON3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(R.string.TS_DISCARD_BUTTON_ABB3, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                mRecipientsListOnCloseReceive.dismissContactWindow();
            }
        });

        mWarnSaveRecipientsDialog = builder.create();
        mWarnSaveRecipientsDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(final DialogInterface dialog) {
                AlertDialog alert = (AlertDialog) dialog;
                Button positiveButton = alert.getButton(AlertDialog.BUTTON_POSITIVE);
                Button negativeButton = alert.getButton(AlertDialog.BUTTON_NEGATIVE);
                Button neutralButton = alert.getButton(AlertDialog.BUTTON_NEUTRAL);
                positiveButton.setTextColor(mContext.getResources().getColor(R.color.primary));
                negativeButton.setTextColor(mContext.getResources().getColor(R.color.primary));
                neutralButton.setTextColor(mContext.getResources().getColor(R.color.primary));
            }
        });

        if (!mContext.isFinishing()) {
            mWarnSaveRecipientsDialog.setCanceledOnTouchOutside(false);
            mWarnSaveRecipientsDialog.show();
        }
    }

    /**
     * Builds a chip with the current mToButtonId and wires its remove icon. The icon calls the
     * chip's delete with the deletion handler, which leads to RemoveToButton, and drops the list
     * entry named by the chip's tag through updateContactlist. Callers increment mToButtonId after
     * storing the chip.
     */
    private ToButton createNewToButton(final String buttonTxt, final String number) {
        final ToButton toButton = new ToButton(mContext);
        toButton.init(mContext, mToButtonId, buttonTxt, number, true);

        toButton.getRemoveIcon().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toButton.delete(mToButtonDeleteHandler);
                updateContactlist(toButton.getTAG());
            }
        });
        return toButton;
    }

    /**
     * Starts the external multi-number contact picker with the current recipient count and the
     * maximum as extras. Its result goes to the host Activity under request code 1001. If no
     * activity handles the action, the failure is only logged.
     */
    private void doLaunchContactPicker() {
        Trace.d(TAG, "==> A : [LIVE] doLaunchContactPicker()");

        Intent intent_contact = new Intent("intent.action.INTERACTION_TOPMENU");
        intent_contact.putExtra("additional", "phone-multi");
        intent_contact.putExtra("existingRecipientCount", mContactList.size());
        intent_contact.putExtra("maxRecipientCount", getMaxRecipientCount());
        intent_contact.putExtra("FromMMS", true);

        try {
            mContext.startActivityForResult(intent_contact, CONTACT_PICKER_RESULT);
        } catch (ActivityNotFoundException e) {
            Trace.d(TAG, "==> A Activity was disabled!!");
        }
    }

    /**
     * Merges numbers from a picker or caller into the current list. The chips are first rebuilt
     * from mContactList. Each entry containing ';' is then rewritten to the looked-up contact id
     * plus the text after the first ';', so "x;0101234" becomes id + ";0101234". Entries without
     * ';' are skipped, and a null argument changes nothing. New entries get a chip without layout,
     * and one AddToButtonInPanel at the end places them all.
     */
    public void doParseContactPickerResult(final ArrayList<String> selectedNumbers, final boolean isSetExisting,
            final boolean isToastShow) {
        Trace.d(TAG, "==> A : [LIVE] doParseContactPickerResult() - selectedNumbers = " + selectedNumbers
                + " : isToastShow : " + isToastShow);

        Iterator<String> it;

        if (selectedNumbers != null) {
            doReloadContactPickerResult();
            String name = "";
            String number = "";
            it = selectedNumbers.iterator();

            while (it.hasNext()) {
                name = it.next();
                if (name.indexOf(';') >= 0) {
                    number = name.substring(name.indexOf(';') + 1);
                    name = Contact.getContactIDForToButton(mContext, number) + ";" + number;
                    // Duplicates are judged on the rewritten string, and a repeat raises a toast
                    // only when isToastShow is set. With isSetExisting the entry also joins the
                    // snapshot, so loading does not look like an edit.
                    if (mContactList.contains(name) == false) {
                        mContactList.add(name);
                        if (isSetExisting && mOriginContactList.contains(name) == false) {
                            mOriginContactList.add(name);
                        }
                        pushContactListFromContacts(name, number, false);
                    } else {
                        if (isToastShow) {
                            Toast.makeText(mContext.getApplicationContext(),
                                    mContext.getString(R.string.MTS_DUPLICATE_RECIPIENT_ENTERED_TPOP),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            AddToButtonInPanel(false);
            Trace.d(TAG, "==> A : [LIVE] doParseContactPickerResult() - " + mContactList + " numbers is added");
        }
    }

    /**
     * Discards every chip and creates one per mContactList entry, with ids from 0, then lays them
     * out once.
     */
    private void doReloadContactPickerResult() {
        String name = "";
        String number = "";

        Trace.d(TAG, "==> A : LVB : doReloadContactPickerResult() - selectedNumbers = " + mContactList);
        if (null != mContactList) {

            if (mToButtonList == null) {
                mToButtonList = new TreeMap<Integer, ToButton>();
            } else {
                mToButtonList.clear();
            }
            mToButtonId = 0;
            // The stub can be found only while it has not been inflated. If it is still there, any
            // cached layout reference belongs to an earlier view tree, so the reference is dropped
            // and getToButtonLayout inflates the stub again.
            View viewStub = mContext.findViewById(R.id.to_button_layout_stub);
            if (null != viewStub) {
                mToButtonLayout = null;
            }

            Iterator<String> it = mContactList.iterator();
            while (it.hasNext()) {
                name = it.next();
                // The number is the text after the first ';', or the whole entry when there is
                // none, since indexOf then gives -1 and substring starts at 0. The chip text uses
                // a freshly looked-up id, while the list entry itself is left unchanged.
                number = name.substring(name.indexOf(';') + 1);
                name = Contact.getContactIDForToButton(mContext, number) + ";" + number;
                pushContactListFromContacts(name, number, false);
            }
            AddToButtonInPanel(false);
            Trace.d(TAG, "==> A : [LIVE] doParseContactPickerResult() - " + mContactList + " numbers is added");
        }
    }

    /**
     * Width in pixels that the text takes with the chip's own Paint, truncated to an int.
     */
    private int GetStrPixelWidth(final String strName, final Paint paint) {
        return (int) paint.measureText(strName);
    }

    /**
     * Hides the empty-list hint and inflates the chip layout from its stub on first use. While
     * mToButtonLayout is null, the stub must still be in the view tree.
     */
    private ToButtonLayout getToButtonLayout() {

        mSMSHint.setVisibility(View.GONE);

        if (mToButtonLayout == null) {

            View viewStub = mContext.findViewById(R.id.to_button_layout_stub);
            mToButtonLayout = (ToButtonLayout) ((ViewStub) viewStub).inflate();
            mToButtonLayout.setVisibility(View.VISIBLE);
        }
        return mToButtonLayout;
    }

    /**
     * Binds or re-binds every view from the Activity and sets up the editor. It can run more than
     * once: the previous text watcher is detached from the old editor before the new one is looked
     * up, so repeated calls do not stack watchers on a reused editor.
     */
    private void initControllView() {

        lvb_contact_setting_actionbar_layout = (LinearLayout) mContext.findViewById(R.id.lvb_contact_setting_actionbar_layout);
        lvb_contact_setting_actionbar_layout.setVisibility(View.VISIBLE);

        // A fresh adapter per call; the text watcher below captures this instance for its queries.
        final RecipientsAdapter addressAdapter = new RecipientsAdapter(mContext);

        // The anchor field is looked up only once, unlike the other views, and is used as the
        // drop-down anchor.
        if (mRecipientsField == null) {
            mRecipientsField = (LinearLayout) mContext.findViewById(R.id.recipients_field);
        }

        mBtnReceiverAdd = (ImageButton) mContext.findViewById(R.id.btn_add_recipient);
        mBtnReceiverAdd.setOnClickListener(mClickListener);
        mRecipientButton = (ImageButton) mContext.findViewById(R.id.add_recipient_button);
        mRecipientButton.setOnClickListener(mClickListener);

        if (mRecipientsEditor != null && mRecipientsTextWatcher != null) {
            mRecipientsEditor.removeTextChangedListener(mRecipientsTextWatcher);
        }
        mRecipientsEditor = (RecipientsEditor) mContext.findViewById(R.id.recipients_editor_to);
        mRecipientsEditor.setImeOptions(EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_DONE);
        mRecipientsEditor.setPicker(this);
        setRecipientsEditorSpace(DP_RECIPIENTS_EDITOR_MARGIN);
        mRecipientsEditor.setDropDownAnchor(mRecipientsField.getId());
        mRecipientsEditor.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // In landscape the suggestion drop-down is pulled up by 6 dp; onConfigurationChanged
        // applies the same rule later.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int bottomPadding = -(UIUtils.dp2Pixels(mContext.getResources().getDisplayMetrics().density, (float) 6));
            mRecipientsEditor.setDropDownVerticalOffset(bottomPadding);
        } else {
            mRecipientsEditor.setDropDownVerticalOffset(0);
        }
        mRecipientsEditor.setDropDownBackgroundResource(R.color.recipient_background_color);
        mRecipientsEditor.setTextColor(mContext.getResources().getColor(R.color.recipient_text_color));
        mRecipientsTextWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                String recipientsFieldString = s.toString();
                // The add button shows only while there is text and the editor has focus;
                // otherwise the contact-picker button shows.
                showReceiverButton(recipientsFieldString.length() > 0 && mRecipientsEditor.isFocused());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each text change runs an adapter query with the current text.
                addressAdapter.runQueryOnBackgroundThread(s);
            }
        };
        mRecipientsEditor.addTextChangedListener(mRecipientsTextWatcher);

        mSMSHint = (TextView) mContext.findViewById(R.id.send_sms_hint);
        mSaveButton = (TextView) mContext.findViewById(R.id.save);
        mSaveButtonLayout = (LinearLayout) mContext.findViewById(R.id.save_layout);
        mSaveButtonLayout.setOnClickListener(mClickListener);
        mCancelButton = (TextView) mContext.findViewById(R.id.cancel);
        mCancelButtonLayout = (LinearLayout) mContext.findViewById(R.id.cancel_layout);
        mCancelButtonLayout.setOnClickListener(mClickListener);
        mSaveButtonLayout.setBackgroundResource(R.drawable.ripple_effect_close_button);
        mCancelButtonLayout.setBackgroundResource(R.drawable.ripple_effect_close_button);

        // The adapter still on the editor is closed here, before setAdapter below replaces it.
        closeRecipientsCursor(mRecipientsEditor);
        mRecipientsEditor.setAdapter(addressAdapter);

        // Reads the system setting "show_button_background", with 1 when it is absent. When it is
        // 1, Save and Cancel get a highlight background.
        int mButtonBackgroundOn = Settings.System.getInt(mContext.getContentResolver(),
                "show_button_background", 1);
        if (mButtonBackgroundOn == 1) {
            mSaveButton.setBackgroundColor(mContext.getResources().getColor(R.color.invite_done_button_highlight));
            mCancelButton.setBackgroundColor(mContext.getResources().getColor(R.color.invite_done_button_highlight));
        }
    }

    /**
     * True when the sizes differ or some current entry is missing from the snapshot; order is
     * ignored. For example, [a;1, b;2] against [b;2, a;1] counts as unchanged, while [a;1] against
     * [b;2] differs.
     */
    public boolean isDiffOriginalList() {

        if (mContactList.size() != mOriginContactList.size()) {
            return true;
        } else {

            for (int i = 0; i < mContactList.size(); i++) {
                if (mOriginContactList.contains(mContactList.get(i)) == false) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Clears a shown editor error, then applies the full-width drop-down and the landscape offset
     * again for the new orientation; views are not re-bound here.
     */
    public void onConfigurationChanged(final Configuration newConfig) {
        Trace.d(TAG, "==> A onConfigurationChanged: " + newConfig);

        if (mRecipientsEditor != null) {
            if (mRecipientsEditor.getErrorFlag()) {
                mRecipientsEditor.setError(null);
            }
            mRecipientsEditor.setDropDownWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        }

        boolean isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;

        if (mRecipientsEditor != null) {
            if (isLandscape) {
                int bottomPadding = -(UIUtils.dp2Pixels(mContext.getResources().getDisplayMetrics().density, (float) 6));
                mRecipientsEditor.setDropDownVerticalOffset(bottomPadding);
            } else {
                mRecipientsEditor.setDropDownVerticalOffset(0);
            }
        }
    }

    /**
     * Turns the typed text into a recipient after cleaning and validating it.
     */
    @Override
    public void pushContactList() {

        RecipientsAdapter addressAdapter;

        String tempNumber = mRecipientsEditor.getText().toString();
        String name = Contact.getContactIDForToButton(mContext, tempNumber);
        // Strips spaces, parentheses and hyphens, so "+82 (10) 123-4567" becomes "+82101234567".
        String number = tempNumber.replace(" ", "").replace("(", "").replace(")", "").replace("-", "");
        addressAdapter = (RecipientsAdapter) mRecipientsEditor.getAdapter();

        boolean contantsAlphabet = ContactUtil.containsLetter(number);

        // With more than one suggestion and letters in the text, the text is treated as a name
        // search. The cleaned text is written back with the cursor at the end, and a toast asks
        // the user to pick from the list.
        if (addressAdapter.mRecipientsAdapterCount > 1) {
            if (contantsAlphabet) {
                mRecipientsEditor.requestFocus();
                mRecipientsEditor.setText(number);
                mRecipientsEditor.setSelection(mRecipientsEditor.length());
                Toast.makeText(mContext.getApplicationContext(),
                        mContext.getString(R.string.TS_SELECT_RECIPIENT_FROM_LIST_TPOP), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // A non-empty contact id means the text matched a contact, and that contact's number
        // replaces the typed one. Otherwise the text must contain no letters, be at least 3
        // characters long, and be all digits once '+' is removed: "+82101234567" passes, while
        // "12" fails.
        if (!name.equals("")) {
            number = Contact.getContactNumberForToButton(mContext, name);
        } else {
            String tempnumber2 = number;
            tempnumber2 = tempnumber2.replace("+", "");

            if (contantsAlphabet || number.equals("") || number.length() < 3 || !ContactUtil.isDigit(tempnumber2)) {
                alertInvalidRecipientsPopup(mContext);
                return;
            }
        }

        // A typed number without a contact match is stored with an empty id, as ";0101234".
        String listitem = name + ";" + number;
        if (!mContactList.contains(listitem)) {
            // At 20 entries, further typed adds are refused with a toast.
            if (mContactList.size() >= getMaxRecipientCount()) {
                Toast.makeText(mContext.getApplicationContext(),
                        mContext.getString(R.string.MTS_MAXIMUM_NUMBER_OF_RECIPIENTS_HPD_REACHED_TPOP,
                                getMaxRecipientCount()), Toast.LENGTH_SHORT).show();
                return;
            }

            Trace.d(TAG, "==> A : pushContactList listitem" + listitem);
            mContactList.add(listitem);
            // Inflates the chip layout if needed, so that AddToButtonInPanel below finds it
            // visible.
            getToButtonLayout();
            final ToButton toButton = createNewToButton(listitem, number);

            if (mToButtonList == null) {
                mToButtonList = new TreeMap<Integer, ToButton>();
            }
            mToButtonList.put(mToButtonId, toButton);

            AddToButtonInPanel(false);
            // The id advances only after the chip is stored under the old value. Clearing the
            // editor also switches back to the contact-picker button through the text watcher.
            ++mToButtonId;
            mRecipientsEditor.setText("");

        } else {
            Toast.makeText(mContext.getApplicationContext(),
                    mContext.getString(R.string.MTS_DUPLICATE_RECIPIENT_ENTERED_TPOP),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Adds a chip for an entry without touching mContactList. Each call in this class passes
     * showButtonLayout false and leaves placement to one AddToButtonInPanel after its loop.
     */
    private void pushContactListFromContacts(String listitem, String number, boolean showButtonLayout) {

        getToButtonLayout();
        final ToButton toButton = createNewToButton(listitem, number);

        if (mToButtonList == null) {
            mToButtonList = new TreeMap<Integer, ToButton>();
        }
        mToButtonList.put(mToButtonId, toButton);

        if (showButtonLayout) {
            Trace.d(TAG, "==> A : pushContactListFromContacts");
            AddToButtonInPanel(false);
        }

        ++mToButtonId;
        mRecipientsEditor.setText("");

    }

    /**
     * Called from the deletion handler. The other chips keep their ids, so their order stays the
     * same.
     */
    private void RemoveToButton(int toButtonId) {
        Trace.d(TAG, "==> A : RemoveToButton(), toButtonId = " + toButtonId);
        mToButtonList.remove(toButtonId);
        AddToButtonInPanel(false);
    }

    /**
     * Adds bottomMarginDp of padding inside the editor and sets a negative bottom margin of the
     * same size, so the following layout moves up by that amount.
     */
    private void setRecipientsEditorSpace(float bottomMarginDp) {
        if (mRecipientsEditor == null) {
            return;
        }

        Trace.d(TAG, "==> A : setRecipientsEditorSpace:" + bottomMarginDp);
        Resources res = mContext.getResources();
        float scale = res.getDisplayMetrics().density;
        mRecipientsEditor.setPaddingRelative(0, 0, 0, UIUtils.dp2Pixels(scale, bottomMarginDp));
        LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mRecipientsEditor.getLayoutParams();
        param.bottomMargin = -(UIUtils.dp2Pixels(scale, bottomMarginDp));
    }

    /**
     * Removes the first matching entry, if any, and shows the empty-list hint once nothing is
     * left. The snapshot is not changed, so the removal counts as an unsaved edit.
     */
    private void updateContactlist(String listitem) {

        if (null != mContactList) {
            if (mContactList.contains(listitem)) {
                mContactList.remove(mContactList.indexOf(listitem));
            }
        }

        if (null == mContactList || mContactList.isEmpty()) {
            mSMSHint.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Makes the snapshot a copy of the current list; an empty list empties the snapshot.
     */
    private void saveOriginalList() {

        if (null != mContactList && !mContactList.isEmpty()) {
            if (null != mOriginContactList) {
                mOriginContactList.clear();

                for (int i = 0; mContactList.size() > i; i++) {
                    mOriginContactList.add(mContactList.get(i));
                }
            }
        }

        if (null != mContactList && mContactList.isEmpty()) {
            if (null != mOriginContactList) {
                mOriginContactList.clear();
            }
        }
    }

    /**
     * Fixed cap of 20, used by the typed-entry check and sent to the external picker.
     */
    private int getMaxRecipientCount() {

        return 20;
    }

}
