// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.animation;

public enum SGAccelerateTimingFunctionType {
    ACCELERATE,
    DECELERATE
}
