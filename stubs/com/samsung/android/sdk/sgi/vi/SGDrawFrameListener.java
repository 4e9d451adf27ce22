// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

public interface SGDrawFrameListener {
    void onFrameEnd();
}
