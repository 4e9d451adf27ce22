// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.ui;

public interface SGClickListener {
    boolean onClick(SGWidget widget);
}
