// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

import com.samsung.android.sdk.sgi.render.SGRender;

public interface SGRenderListener {
    void onRenderStart(SGRender render);

    void onRenderEnd(SGRender render);
}
