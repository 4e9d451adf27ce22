/*
 * Auto-complete text field for entering recipients that keeps a separate list of recipient strings
 * and routes suggestion picks to a RecipientsListPush. Choosing a suggestion flags the text if it
 * holds ';' or ','. It then posts a message to a weak-referencing handler, which calls
 * pushContactList on the push object given to setPicker. Private IME commands go to a registered
 * listener in place of the default handling. The recipient list, the invalid-character flag and
 * the error flag are only stored and read back here; nothing in this class fills the list from the
 * typed text.
 */
package com.samsung.android.gear360manager.widget.cameracontactpicker;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;

import com.samsung.android.gear360manager.util.Trace;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecipientsEditor extends AppCompatAutoCompleteTextView {

    /**
     * private command listener
     */
    private OnPrivateIMECommandListener m_PICListener = null;


    private static final String TAG = "RecipientsEditor";

    /**
     * Set through setPicker; while it is null, suggestion clicks post nothing.
     */
    private RecipientsListPush mRecipientsListPush;

    /**
     * Holds the recipients as given to setRecipients; getNumbers returns this same instance, so
     * callers see later changes and can modify it.
     */
    private List<String> mRecipients;

    /**
     * Message code posted on a suggestion click and handled by MyRecipientsHandler.
     */
    public static final int MSG_ADD_RECIPIENT_BY_LIST_ITEM_CLICK = 1;


    /**
     * The const about onPrivateIMECommand action: RecipientsEditor post to
     */
    public static final String IME_ACTION_LONGPRESS = "imeAction:longPress";
    public static final String IME_ACTION_SELECT_RECIPIENT = "imeAction:selectRecipient";

    /**
     * Whether current text contains invalid character ...
     */
    private boolean isInvalidCharSelection = false;



    public RecipientsEditor(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.autoCompleteTextViewStyle);

        // The keyboard shows a Next action, and suggestions start after a single typed character.
        setImeOptions(EditorInfo.IME_ACTION_NEXT);
        setThreshold(1);

        this.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text scale is reset to normal width only when there is text; clearing the
                // field leaves whatever scale was last set.
                if (s.length() > 0) {
                    setTextScaleX(1f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                isPerformingCompletion();

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int before, int count) {

            }

        });

        this.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without a picker the click is ignored entirely, so neither the invalid flag nor
                // a message is produced.
                if (mRecipientsListPush != null) {
                    String input = RecipientsEditor.this.getText().toString();
                    // For example, the text "a;b" sets the flag before the push; text without
                    // separators leaves the flag unchanged rather than clearing it.
                    if (input.contains(";") || input.contains(",")) {
                        setInvalidChar(true);
                    }
                    // The push is posted instead of called directly, so pushContactList runs in a
                    // later pass of the handler's message loop, after this click callback has
                    // returned.
                    Message.obtain(mRecipientsEditorHandler, MSG_ADD_RECIPIENT_BY_LIST_ITEM_CLICK).sendToTarget();
                }
            }
        });
        mRecipients = new ArrayList<String>();
    }

    public void setPicker(RecipientsListPush p) {
        mRecipientsListPush = p;
    }

    /**
     * get numbers count.
     *
     * @return the number of recipient.
     */
    public int getRecipientCount() {

        return mRecipients.size();
    }


    /**
     * get numbers.
     *
     * @return list of recipient
     */
    public List<String> getNumbers() {
        return mRecipients;
    }


    /**
     * setRecipients.
     *
     * @param recipients recipients.
     */
    public void setRecipients(String[] recipients) {
        // The list is cleared first, so passing null leaves zero recipients; passing {"a","b"}
        // gives a count of 2, and duplicates are kept.
        mRecipients.clear();
        if (recipients == null) {
            return;
        }
        Collections.addAll(mRecipients, recipients);
    }


    /**
     * Move cursor to the end.
     */
    public void moveCursorToEnd() {
        // Collapses the selection at the text length, which places the caret after the last
        // character.
        Selection.setSelection(getText(), length());
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    /**
     * setRecipientsInEditor.
     */
    public void setRecipientsInEditor() {
        // Only logs the current count; the editor text is not changed.
        Trace.d("setRecipientsInEditor(), recipientcount = " + mRecipients.size());
    }

    /**
     * setOnPrivateIMECommandListener.
     *
     * @param pl pl
     */
    public void setOnPrivateIMECommandListener(OnPrivateIMECommandListener pl) {
        this.m_PICListener = pl;
    }

    /**
     * onPrivateIMECommand.
     *
     * @param action action
     * @param data   data
     * @return boolean
     */
    @Override
    public boolean onPrivateIMECommand(String action, Bundle data) {
        // A registered listener's return value is final; the superclass handles the command only
        // when no listener is set.
        if (m_PICListener != null) {
            return m_PICListener.onPrivateIMECommand(action, data);
        }
        return super.onPrivateIMECommand(action, data);
    }

    /**
     * @return the isInvalidCharSelection
     */
    public boolean getInvalidChar() {
        return isInvalidCharSelection;
    }

    /**
     * Stored and returned only; nothing in this class reads it.
     */
    private boolean mIsErrorSet = false;

    /**
     * setInvalidChar.
     *
     * @param isInvalidCharSelection whether the text contains an invalid character.
     */
    public void setInvalidChar(boolean isInvalidCharSelection) {

        this.isInvalidCharSelection = isInvalidCharSelection;
    }

    /**
     * setErrorFlag.
     *
     * @param isError error flag
     */
    public void setErrorFlag(boolean isError) {

        this.mIsErrorSet = isError;
    }

    /**
     * getErrorFlag.
     *
     * @return boolean
     */
    public boolean getErrorFlag() {

        return mIsErrorSet;
    }

    /**
     * focusSearch.
     *
     * @param direction direction
     * @return the next view to focus, or null
     */
    @Override
    public View focusSearch(int direction) {
        View nextFocused = super.focusSearch(direction);
        if (nextFocused != null) {
            if (nextFocused instanceof EditText) {
            }
        } else {
            return null;
        }
        return nextFocused;
    }

    /**
     * Created together with the editor, so it uses the looper of the thread that constructs the
     * view.
     */
    private final MyRecipientsHandler mRecipientsEditorHandler = new MyRecipientsHandler(this);

    /**
     * Static, with a weak reference, so queued messages do not keep a discarded editor alive; if
     * the editor has been collected, the message is logged and dropped.
     */
    private static class MyRecipientsHandler extends Handler {

        private final WeakReference<RecipientsEditor> myRecipientsEditor;

        MyRecipientsHandler(RecipientsEditor recipientsEditor) {
            myRecipientsEditor = new WeakReference<RecipientsEditor>(recipientsEditor);
        }


        @Override
        public void handleMessage(final Message msg) {

            final RecipientsEditor editor = myRecipientsEditor.get();
            if (editor != null) {
                switch (msg.what) {
                    case MSG_ADD_RECIPIENT_BY_LIST_ITEM_CLICK:
                        editor.mRecipientsListPush.pushContactList();
                        break;

                    default:
                        break;
                }
            } else {
                Trace.d("mEditor is null");
            }

        }

    }

}
