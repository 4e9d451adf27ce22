/*
 * Names five shader stage kinds as fixed enum constants.
 */
package com.samsung.android.sdk.sgi.render;

public enum SGShaderType {
    VERTEX,
    FRAGMENT,
    GEOMETRY,
    TESSELATION_CONTROL,
    TESSELATION_EVALUATION;

    private SGShaderType() {
    }
}
