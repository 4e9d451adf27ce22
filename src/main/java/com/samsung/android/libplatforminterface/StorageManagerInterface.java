/*
 * Returns the SD card path string, resolved from the given Context.
 */
package com.samsung.android.libplatforminterface;

import android.content.Context;

public interface StorageManagerInterface {
    String getSdCardPath(Context context);
}
