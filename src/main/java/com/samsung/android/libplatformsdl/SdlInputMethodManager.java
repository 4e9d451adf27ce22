package com.samsung.android.libplatformsdl;

import android.view.inputmethod.InputMethodManager;

import com.samsung.android.libplatforminterface.InputMethodManagerInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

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
            result = (Boolean) ReflectUtils.invoke(ReflectUtils.getMethod(InputMethodManager.class, "forceHideSoftInput"), instance, false);
        }

        return result;

    }
}
