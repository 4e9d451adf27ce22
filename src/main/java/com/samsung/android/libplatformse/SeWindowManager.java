/*
 * Forwards system key event requests to the SemWindowManager instance, which a field initializer
 * fetches once when each wrapper is constructed.
 */
package com.samsung.android.libplatformse;

import android.content.ComponentName;

import com.samsung.android.libplatforminterface.WindowManagerInterface;
import com.samsung.android.view.SemWindowManager;

public class SeWindowManager implements WindowManagerInterface {

    private SemWindowManager mWindowManager = SemWindowManager.getInstance();

    @Override
    public boolean requestSystemKeyEvent(int keyCode, ComponentName component, boolean request) {
        return mWindowManager.requestSystemKeyEvent(keyCode, component, request);
    }
}
