/*
 * Empty interface that declares no methods for implementers to provide.
 */
package com.samsung.android.libplatforminterface;

public interface AudioManagerInterface {
}
