// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.render;

public final class SGFloatProperty extends SGProperty {
    public SGFloatProperty() {
        super(0, false);
    }
}
