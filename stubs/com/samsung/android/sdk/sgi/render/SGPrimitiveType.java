// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.render;

public enum SGPrimitiveType {
    LINE_LOOP,
    TRIANGLE_FAN,
    TRIANGLE_STRIP
}
