/*
 * Produces a filled rectangular frame as a triangle strip in unit space and caches its geometry
 * generator until the line width or border size changes. The setters mark the cache dirty only
 * when a value really changes, and getGeometryGenerator rebuilds lazily on its next call. The
 * constructor calls it once so a generator exists from the start. The index is stored for callers
 * and does not affect the geometry.
 */
package com.samsung.android.gear360manager.sgi;

import com.samsung.android.sdk.sgi.render.SGBufferDataType;
import com.samsung.android.sdk.sgi.render.SGBufferUsageType;
import com.samsung.android.sdk.sgi.render.SGGeometry;
import com.samsung.android.sdk.sgi.render.SGPrimitiveType;
import com.samsung.android.sdk.sgi.render.SGVertexBuffer;
import com.samsung.android.sdk.sgi.vi.SGGeometryGenerator;
import com.samsung.android.sdk.sgi.vi.SGGeometryGeneratorFactory;

import java.nio.FloatBuffer;

public class BorderSelectData {
    private SGGeometryGenerator mGeometryGenerator;
    private int mLineWidth = 1;
    private boolean mGeometryIsChanged = true;
    private float mWidth = 1;
    private float mHeight = 1;
    private int mIndex = -1;

    public BorderSelectData() {
        getGeometryGenerator();
    }

    public SGGeometryGenerator getGeometryGenerator() {
        if (!mGeometryIsChanged) {
            return mGeometryGenerator;
        }
        // Ten vertices: four inner/outer corner pairs walking round the frame, then the first pair
        // again to close the strip.
        final int vertexCount = 10;
        SGVertexBuffer buffer = new SGVertexBuffer(3, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW,
                vertexCount * 3);
        FloatBuffer data = buffer.getByteBuffer().asFloatBuffer();
        data.clear();

        // Strip alternates between inner and outer corners of the frame
        data.put((1/mWidth) * mLineWidth);
        data.put((1/mHeight) * mLineWidth);
        data.put(0);

        data.put(0);
        data.put(0);
        data.put(0);

        // The inset is the line width divided by the border size, so it stays a fixed width in the
        // caller's units once the unit square is scaled. For example, a width of 200, a height of
        // 100 and a line width of 4 give 0.02 in x and 0.04 in y, which places this inner corner
        // at (0.98, 0.04).
        data.put(1 - (1/mWidth) * mLineWidth);
        data.put((1/mHeight) * mLineWidth);
        data.put(0);

        data.put(1);
        data.put(0);
        data.put(0);

        data.put(1 - (1/mWidth) * mLineWidth);
        data.put(1 - (1/mHeight) * mLineWidth);
        data.put(0);

        data.put(1);
        data.put(1);
        data.put(0);

        data.put((1/mWidth) * mLineWidth);
        data.put(1 - (1/mHeight) * mLineWidth);
        data.put(0);

        data.put(0);
        data.put(1);
        data.put(0);

        data.put((1/mWidth) * mLineWidth);
        data.put((1/mHeight) * mLineWidth);
        data.put(0);

        data.put(0);
        data.put(0);
        data.put(0);

        SGGeometry geometry = new SGGeometry(SGPrimitiveType.TRIANGLE_STRIP);

        geometry.addBuffer("SGPositions", buffer);
        mGeometryGenerator = SGGeometryGeneratorFactory.createStaticGeometryGenerator(geometry);
        mGeometryIsChanged = false;

        return mGeometryGenerator;
    }

    public void setLineWidth(int width) {
        if (mLineWidth == width) {
            return;
        }
        mLineWidth = width;
        mGeometryIsChanged = true;
    }

    public void setBorderSize(float width, float height) {
        if (mWidth == width && mHeight == height) {
            return;
        }
        mWidth = width;
        mHeight = height;
        mGeometryIsChanged = true;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }
}
