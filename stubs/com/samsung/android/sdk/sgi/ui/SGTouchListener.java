// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.ui;

public interface SGTouchListener {
    boolean onTouchEvent(SGTouchEvent event, SGWidget target);
}
