/*
 * Looks up a boolean feature value by its name string and returns it.
 */
package com.samsung.android.libplatforminterface;

public interface CscFeatureInterface {
    boolean getBoolean(String name);
}
