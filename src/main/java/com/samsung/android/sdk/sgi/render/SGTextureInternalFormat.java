/*
 * Names fifteen texture internal formats as fixed enum constants; declaration order sets each
 * constant's ordinal, so reordering changes ordinal values.
 */
package com.samsung.android.sdk.sgi.render;

public enum SGTextureInternalFormat {
    LUMINANCE,
    LUMINANCE_ALPHA,
    DEPTH_COMPONENT,
    DEPTH_COMPONENT_16,
    DEPTH_COMPONENT_24,
    DEPTH_COMPONENT_32,
    STENCIL_INDEX,
    STENCIL_INDEX_8,
    DEPTH_24_STENCIL_8,
    RGB,
    RGBA,
    RGB16F,
    RGB32F,
    RGBA16F,
    RGBA32F;

    private SGTextureInternalFormat() {
    }
}
