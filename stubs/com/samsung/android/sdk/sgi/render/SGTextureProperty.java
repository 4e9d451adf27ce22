// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.render;

public class SGTextureProperty extends SGProperty {
    protected SGTextureProperty(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }
}
