/*
 * Forces the soft input window hidden and returns the outcome as a boolean.
 */
package com.samsung.android.libplatforminterface;

public interface InputMethodManagerInterface {
    boolean forceHideSoftInput();
}
