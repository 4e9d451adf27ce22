/*
 * Returns the mobileKeyboardCovered state of a configuration as an int.
 */
package com.samsung.android.libplatforminterface;

public interface ConfigurationInterface {
    int mobileKeyboardCovered();
}
