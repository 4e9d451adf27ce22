/*
 * Fetches the InputMethodManager from the Context once at construction, and forces the soft
 * keyboard hidden by calling semForceHideSoftInput through reflection.
 */
package com.samsung.android.libplatformse;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.samsung.android.libplatforminterface.InputMethodManagerInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

public class SeInputMethodManager implements InputMethodManagerInterface {
    InputMethodManager instance = null;

    public SeInputMethodManager(Context context) {
        if (instance == null) {
            instance = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    public boolean forceHideSoftInput() {
        // Short-circuits to false when the service was unavailable; otherwise returns the
        // reflected result, with false as the default.
        return instance != null && (Boolean) ReflectUtils.invoke(ReflectUtils.getMethod(InputMethodManager.class, "semForceHideSoftInput"), instance, false);
    }
}
