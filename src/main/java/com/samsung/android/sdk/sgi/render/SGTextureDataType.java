/*
 * Names eleven texture data types as fixed enum constants, with no fields or behaviour.
 */
package com.samsung.android.sdk.sgi.render;

public enum SGTextureDataType {
    UNSIGNED_BYTE,
    BYTE,
    UNSIGNED_SHORT,
    SHORT,
    UNSIGNED_INT,
    INT,
    FLOAT,
    HALF_FLOAT,
    UNSIGNED_SHORT_565,
    UNSIGNED_SHORT_4444,
    UNSIGNED_INT_24_8;

    private SGTextureDataType() {
    }
}
