// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.render;

import com.samsung.android.sdk.sgi.base.SGVector4f;

public final class SGVector4fProperty extends SGProperty {
    private final SGVector4f mValue;

    public SGVector4fProperty(SGVector4f value) {
        super(0, false);
        mValue = new SGVector4f(value);
    }
}
