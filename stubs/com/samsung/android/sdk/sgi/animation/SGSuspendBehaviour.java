// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.animation;

/** What a running animation does when its surface is suspended. */
public enum SGSuspendBehaviour {
    FINISH
}
