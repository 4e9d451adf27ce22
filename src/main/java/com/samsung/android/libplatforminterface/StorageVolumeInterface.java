/*
 * Storage volume accessors that return its subsystem and its path as strings.
 */
package com.samsung.android.libplatforminterface;

public interface StorageVolumeInterface {
    String getSubSystem();
    String getPath();
}
