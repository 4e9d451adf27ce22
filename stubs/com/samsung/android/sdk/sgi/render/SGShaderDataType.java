// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.render;

public enum SGShaderDataType {
    FLOAT,
    VECTOR2F,
    VECTOR4F,
    TEXTURE,
    SHADER
}
