/*
 * Eleven material texture kinds, from diffuse and normal maps to reflection.
 */
package com.samsung.android.sdk.sgi.vi;

public enum SGSceneMaterialTextureTypes {
    DIFFUSE,
    NORMAL,
    SPECULAR,
    LIGHT,
    AMBIENT,
    EMISSIVE,
    HEIGHT,
    SHININESS,
    OPACITY,
    DISPLACEMENT,
    REFLECTION
}
