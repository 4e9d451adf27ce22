/*
 * Exposes the int type of an SContext, for telling events apart.
 */
package com.samsung.android.libplatforminterface;

public interface SContextInterface {
    int getType();
}
