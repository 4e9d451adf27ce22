/*
 * Edit field with two action-mode menu entries, the clipboard one and PASTE_ID, turned off in both
 * constructors. The host context is stored as a LiveBroadcast when it is one. onKeyPreIme uses
 * that reference to commit the typed title before the input method sees the key.
 */
package com.samsung.android.gear360manager.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.samsung.android.gear360manager.app.pullservice.service.rvf.LiveBroadcast;
import com.samsung.android.libplatformwrapper.InputMethodManagerWrapper;
import com.samsung.android.libplatformwrapper.TextViewWrapper;

/**
 * Title field: in LiveBroadcast, Back or Enter commits the broadcast title; elsewhere (the gallery's
 * details dialog) it is a plain edit field.
 */
public class CustomEditText extends AppCompatEditText {

    /**
     * Null when the host is not a LiveBroadcast, which turns off all key handling below.
     */
    LiveBroadcast mContext;
    private final static int PASTE_ID = 999;

    public CustomEditText(Context context) {
        super(context);
        mContext = context instanceof LiveBroadcast ? (LiveBroadcast) context : null;

        TextViewWrapper textViewWrapper = TextViewWrapper.create(context, this);
        textViewWrapper.setActionModeMenuItemEnabled(TextViewWrapper.CLIPBOARD_ID, false);
        textViewWrapper.setActionModeMenuItemEnabled(PASTE_ID, false);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Only the key-down of Back or Enter is handled, so each press commits once. The event is
        // still passed to the superclass afterwards.
        if (mContext != null && event.getAction() == KeyEvent.ACTION_DOWN
                && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ENTER)) {
            String inputText = getText().toString();
            mContext.disableTitleFocus();
            // An empty field leaves the stored title unchanged and only updates the
            // voice-assistant state.
            if (inputText.length() == 0) {
                mContext.setVoiceAssistant(this, false);
            } else {
                mContext.setLiveBroadcastTitle(inputText);
                mContext.setVoiceAssistant(this, true);
            }
            // The soft keyboard is forced closed only if the activity reports the title as
            // unfocused after disableTitleFocus.
            if (!mContext.isTitleFocus()) {
                InputMethodManagerWrapper.create(mContext)
                                         .forceHideSoftInput();
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context instanceof LiveBroadcast ? (LiveBroadcast) context : null;

        TextViewWrapper textViewWrapper = TextViewWrapper.create(context, this);
        textViewWrapper.setActionModeMenuItemEnabled(TextViewWrapper.CLIPBOARD_ID, false);
        textViewWrapper.setActionModeMenuItemEnabled(PASTE_ID, false);
    }
}
