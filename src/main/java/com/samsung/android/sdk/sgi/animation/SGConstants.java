/*
 * Exposes one string constant whose value is fetched from native code through SGJNI when the
 * interface is initialized.
 */
package com.samsung.android.sdk.sgi.animation;

public interface SGConstants {
    String SWIG_DOX = SGJNI.SWIG_DOX_get();
}
