// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

import android.graphics.RectF;

import com.samsung.android.sdk.sgi.render.SGGeometry;

public final class SGGeometryGeneratorFactory {
    private SGGeometryGeneratorFactory() {
    }

    public static SGGeometryGenerator createStaticGeometryGenerator(SGGeometry geometry) {
        return new SGGeometryGenerator(geometry, null, 0f, 0f, 0);
    }

    /** A rounded rectangle; the radii are fractions of the size, segments per rounded corner. */
    public static SGGeometryGenerator createRoundRectGeometryGenerator(RectF rect, float radiusX, float radiusY,
            int segments) {
        return new SGGeometryGenerator(null, rect, radiusX, radiusY, segments);
    }
}
