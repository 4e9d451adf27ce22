// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.render;

public enum SGTextureDataFormat {
    RGB,
    RGBA
}
