// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

import com.samsung.android.sdk.sgi.base.SGVector2f;

public interface SGSurfaceSizeChangeListener {
    void onResize(SGVector2f size);
}
