package com.samsung.android.libplatformsdl;

import android.view.inputmethod.InputMethodManager;

import com.samsung.android.libplatforminterface.InputMethodManagerInterface;

public class SdlInputMethodManager implements InputMethodManagerInterface {

    InputMethodManager instance = null;

    public SdlInputMethodManager() {
        if (instance == null) {
            // The manager is looked up once, at construction; if it was null then,
            // forceHideSoftInput always returns false.
            instance = InputMethodManager.peekInstance();
        }
    }

    @Override
    public boolean forceHideSoftInput() {
        boolean result = false;
        if (instance != null) {
            result = instance.forceHideSoftInput();
        }

        return result;

    }
}
