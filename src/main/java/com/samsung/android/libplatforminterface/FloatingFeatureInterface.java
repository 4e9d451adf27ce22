/*
 * Returns the string value for a named feature, looked up by name.
 */
package com.samsung.android.libplatforminterface;

public interface FloatingFeatureInterface {
    String getString(String feature);
}
