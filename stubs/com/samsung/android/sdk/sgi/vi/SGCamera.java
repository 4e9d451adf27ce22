// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

import com.samsung.android.sdk.sgi.base.SGVector2f;

/**
 * The perspective camera a surface is viewed through: it covers the surface, with a 45 degree
 * vertical field of view, from the distance at which the z = 0 plane shows one unit per pixel.
 */
public final class SGCamera {
    private static final double FIELD_OF_VIEW_DEGREES = 45.0;

    private final SGSurface mSurface;

    SGCamera(SGSurface surface) {
        mSurface = surface;
    }

    public SGVector2f getViewportSize() {
        return mSurface.getSize();
    }

    public float getDistance() {
        return (float) (mSurface.getSize().getY() / 2.0 / Math.tan(Math.toRadians(FIELD_OF_VIEW_DEGREES / 2.0)));
    }
}
