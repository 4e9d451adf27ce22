// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.ui;

public enum SGKeyAction {
    ON_KEY_DOWN,
    ON_KEY_UP
}
