// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

/** A reader as the scene loader takes it. */
abstract class SGDataReaderBase {
}
