// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

/** A reader a SGSceneResourceProvider returns for a resource. */
public abstract class SGDataReader {
}
