// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Vertex data: count vertices of componentsPerVertex values each, in a native-order buffer. */
public final class SGVertexBuffer {
    private final ByteBuffer mBuffer;

    public SGVertexBuffer(int componentsPerVertex, SGBufferDataType dataType, SGBufferUsageType usage, int count) {
        int bytesPerComponent = 4; // FLOAT
        mBuffer = ByteBuffer.allocateDirect(componentsPerVertex * count * bytesPerComponent)
                .order(ByteOrder.nativeOrder());
    }

    public ByteBuffer getByteBuffer() {
        return mBuffer;
    }
}
