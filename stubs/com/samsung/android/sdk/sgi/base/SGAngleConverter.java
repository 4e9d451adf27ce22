// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.base;

public final class SGAngleConverter {
    private SGAngleConverter() {
    }

    public static float deg2Rad(float degrees) {
        return (float) Math.toRadians(degrees);
    }
}
