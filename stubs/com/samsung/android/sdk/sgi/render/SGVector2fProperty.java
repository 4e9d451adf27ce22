// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.render;

public final class SGVector2fProperty extends SGProperty {
    public SGVector2fProperty() {
        super(0, false);
    }
}
