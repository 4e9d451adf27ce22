/*
 * Builds the vertex lists for an arc-shaped overscroll effect in the unit square, as a left half
 * and a mirrored right half. Each half samples the curve at 1001 points between anchor vertices.
 * mDirection, from the base class, chooses between y = sqrt(1 - 0.96 d²) for DOWN and that value
 * subtracted from 1 otherwise.
 */
package com.samsung.android.gear360manager.sgi;

import com.samsung.android.sdk.sgi.render.SGBufferDataType;
import com.samsung.android.sdk.sgi.render.SGBufferUsageType;
import com.samsung.android.sdk.sgi.render.SGVertexBuffer;

import java.nio.FloatBuffer;

/**
 * Overscroll effect drawn as a circular arc
 */

public class WidgetCircleOverScroll extends WidgetOverScroll {

    public WidgetCircleOverScroll(int size, Direction direction) {
        super(size, direction);
    }

    @Override
    protected SGVertexBuffer leftWidgetBuffer() {
        // accuracy 1000 samples x in steps of 0.001, with i running from 0 to 1000 inclusive.
        final int accuracy = 1000;
        // 1003 vertices of 3 floats each
        SGVertexBuffer buffer = new SGVertexBuffer(3, SGBufferDataType.FLOAT,
                SGBufferUsageType.STATIC_DRAW,
                1003);
        FloatBuffer vertex = buffer.getByteBuffer().asFloatBuffer();
        // Left half, DOWN: starting from the corner (1, 0), x runs from 1 down to 0 with d = x -
        // 1. y is 1 at x = 1 and falls to sqrt(0.04) = 0.2 at x = 0.
        if (mDirection == Direction.DOWN) {
            vertex.put(1.f);
            vertex.put(0.f);
            vertex.put(0.f);
            for (int i = 0; i <= accuracy; ++i) {
                float x = 1.0f * (accuracy - i) / accuracy;
                float offset = x - 1.0f;
                double tempY = 1.0f - offset * offset * 0.96f;
                float y = (float) Math.sqrt(tempY);
                vertex.put(x);
                vertex.put(y);
                vertex.put(0.f);
            }
        } else {
            // Other direction: the corners (1, 1) and (0, 1) come first, then x runs from 0 to 1
            // with y flipped, from 0.8 at x = 0 to 0 at x = 1.
            vertex.put(1.f);
            vertex.put(1.f);
            vertex.put(0.f);
            vertex.put(0.f);
            vertex.put(1.f);
            vertex.put(0.f);
            for (int i = 0; i <= accuracy; ++i) {
                float x = 1.0f * i / accuracy;
                float offset = x - 1.0f;
                double tempY = 1.0f - offset * offset * 0.96f;
                float y = -(float) Math.sqrt(tempY) + 1.0f;
                vertex.put(x);
                vertex.put(y);
                vertex.put(0.f);
            }
        }
        return buffer;
    }

    @Override
    protected SGVertexBuffer rightWidgetBuffer() {
        final int accuracy = 1000;
        // 1003 vertices of 3 floats each
        SGVertexBuffer buffer = new SGVertexBuffer(3, SGBufferDataType.FLOAT,
                SGBufferUsageType.STATIC_DRAW,
                1003);
        FloatBuffer vertex = buffer.getByteBuffer().asFloatBuffer();
        // Right half, DOWN: mirror of the left with d = x, so y is 1 at x = 0 and 0.2 at x = 1,
        // framed by (0, 0) before and (1, 0) after.
        if (mDirection == Direction.DOWN) {
            vertex.put(0.f);
            vertex.put(0.f);
            vertex.put(0.f);
            for (int i = 0; i <= accuracy; ++i) {
                float x = 1.0f * i / accuracy;
                double tempY = 1.0f - x * x * 0.96f;
                float y = (float) Math.sqrt(tempY);
                vertex.put(x);
                vertex.put(y);
                vertex.put(0.f);
            }
            vertex.put(1.f);
            vertex.put(0.f);
            vertex.put(0.f);
        } else {
            // Flipped form: y = 1 - sqrt(1 - 0.96 x²) runs from 0 at x = 0 to 0.8 at x = 1, framed
            // by (0, 1) and (1, 1).
            vertex.put(0.f);
            vertex.put(1.f);
            vertex.put(0.f);
            for (int i = 0; i <= accuracy; ++i) {
                float x = 1.0f * i / accuracy;
                double tempY = 1.0f - x * x * 0.96f;
                float y = -(float) Math.sqrt(tempY) + 1.0f;
                vertex.put(x);
                vertex.put(y);
                vertex.put(0.f);
            }
            vertex.put(1.f);
            vertex.put(1.f);
            vertex.put(0.f);
        }
        return buffer;
    }

}
