// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.ui;

import android.view.KeyEvent;

public final class SGKeyEvent {
    private final SGKeyAction mAction;
    private final int mKeyCode;

    public SGKeyEvent(KeyEvent event) {
        mAction = event.getAction() == KeyEvent.ACTION_DOWN ? SGKeyAction.ON_KEY_DOWN : SGKeyAction.ON_KEY_UP;
        mKeyCode = event.getKeyCode();
    }

    public SGKeyAction getKeyAction() {
        return mAction;
    }

    public int getKeyCode() {
        return mKeyCode;
    }
}
