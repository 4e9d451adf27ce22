/*
 * Six material color kinds, listed from diffuse through reflective.
 */
package com.samsung.android.sdk.sgi.vi;

public enum SGSceneMaterialColorTypes {
    DIFFUSEC,
    AMBIENTC,
    SPECULARC,
    EMISSIVEC,
    TRANSPARENTC,
    REFLECTIVEC,
}
