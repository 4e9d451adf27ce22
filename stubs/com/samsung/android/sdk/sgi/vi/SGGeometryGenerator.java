// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

import android.graphics.RectF;

import com.samsung.android.sdk.sgi.render.SGGeometry;

/**
 * Describes the geometry a layer or widget is drawn with: fixed vertex data, or a rounded
 * rectangle in coordinates relative to the size (0..1).
 */
public final class SGGeometryGenerator {
    private final SGGeometry mGeometry;
    private final RectF mRect;
    private final float mRadiusX;
    private final float mRadiusY;
    private final int mSegments;

    SGGeometryGenerator(SGGeometry geometry, RectF rect, float radiusX, float radiusY, int segments) {
        mGeometry = geometry;
        mRect = rect == null ? null : new RectF(rect);
        mRadiusX = radiusX;
        mRadiusY = radiusY;
        mSegments = segments;
    }
}
