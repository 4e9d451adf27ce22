// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.animation;

public enum SGPredefinedTimingFunctionType {
    SINE_IO_90,
    QUINT_O_80
}
