// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.render;

import java.util.HashMap;
import java.util.Map;

/** Vertex buffers by attribute name, drawn as primitives of one type. */
public final class SGGeometry {
    private final SGPrimitiveType mPrimitiveType;
    private final Map<String, SGVertexBuffer> mBuffers = new HashMap<>();

    public SGGeometry(SGPrimitiveType primitiveType) {
        mPrimitiveType = primitiveType;
    }

    public void addBuffer(String name, SGVertexBuffer buffer) {
        mBuffers.put(name, buffer);
    }
}
