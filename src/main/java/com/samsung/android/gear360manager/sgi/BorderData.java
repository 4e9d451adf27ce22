/*
 * Builds, once per instance, a flat-color shader program and a unit-square outline geometry,
 * handed out through the two getters for drawing a border. The vertex shader transforms each
 * position by SGWorldViewProjection and the fragment shader fills with the uniform SGColor. Size,
 * placement and color therefore come from whoever renders with them.
 */
package com.samsung.android.gear360manager.sgi;

import com.samsung.android.sdk.sgi.render.SGBufferDataType;
import com.samsung.android.sdk.sgi.render.SGBufferUsageType;
import com.samsung.android.sdk.sgi.render.SGGeometry;
import com.samsung.android.sdk.sgi.render.SGPrimitiveType;
import com.samsung.android.sdk.sgi.render.SGShaderProgramProperty;
import com.samsung.android.sdk.sgi.render.SGShaderType;
import com.samsung.android.sdk.sgi.render.SGStringShaderProperty;
import com.samsung.android.sdk.sgi.render.SGVertexBuffer;
import com.samsung.android.sdk.sgi.vi.SGGeometryGenerator;
import com.samsung.android.sdk.sgi.vi.SGGeometryGeneratorFactory;

import java.nio.FloatBuffer;

public class BorderData {
    private SGShaderProgramProperty mShader;
    private SGGeometryGenerator mGeometryGenerator;

    public BorderData() {
        SGStringShaderProperty vertexShader = new SGStringShaderProperty(SGShaderType.VERTEX,
                "attribute vec3 SGPositions;" + "uniform mat4 SGWorldViewProjection;" + "void main() {"
                        + "    gl_Position = SGWorldViewProjection*vec4(SGPositions,1.0);" + "}");

        SGStringShaderProperty fragment = new SGStringShaderProperty(SGShaderType.FRAGMENT,
                "precision highp float;" + "uniform vec4 SGColor;" + "void main() {" + "gl_FragColor = SGColor;"
                        + "}");

        mShader = new SGShaderProgramProperty(vertexShader, fragment);

        // Four vertices of three floats (x, y, z): the corners of the square spanning 0 to 1 in x
        // and y, all at z 0.
        SGVertexBuffer buffer = new SGVertexBuffer(3, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, 4 * 3);
        FloatBuffer data = buffer.getByteBuffer().asFloatBuffer();
        data.clear();
        data.put(0);
        data.put(0);
        data.put(0);

        data.put(1);
        data.put(0);
        data.put(0);

        data.put(1);
        data.put(1);
        data.put(0);

        data.put(0);
        data.put(1);
        data.put(0);

        // LINE_LOOP joins the last corner back to the first, so four corners draw all four edges
        // without repeating a vertex.
        SGGeometry geometry = new SGGeometry(SGPrimitiveType.LINE_LOOP);

        // The buffer name must match the attribute declared in the vertex shader.
        geometry.addBuffer("SGPositions", buffer);
        mGeometryGenerator = SGGeometryGeneratorFactory.createStaticGeometryGenerator(geometry);
    }

    public SGShaderProgramProperty getProgram() {
        return mShader;
    }

    public SGGeometryGenerator getGeometryGenerator() {
        return mGeometryGenerator;
    }
}
