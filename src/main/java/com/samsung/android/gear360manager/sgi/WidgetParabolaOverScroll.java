/*
 * Builds parabola outlines for the two overscroll halves in a unit square, one shape pair for DOWN
 * and a mirrored pair (y replaced by 1 - y) for UP. Each buffer holds 3 floats per vertex and 1003
 * vertices: 1001 curve samples from x = 0 to 1 plus two fixed corners. Under DOWN the left curve
 * rises from 0.2 to 1.0 and the right curve falls from 1.0 to 0.2. They meet at height 1 with zero
 * slope where the halves join in the middle.
 */
package com.samsung.android.gear360manager.sgi;

import com.samsung.android.sdk.sgi.render.SGBufferDataType;
import com.samsung.android.sdk.sgi.render.SGBufferUsageType;
import com.samsung.android.sdk.sgi.render.SGVertexBuffer;

import java.nio.FloatBuffer;

public class WidgetParabolaOverScroll extends WidgetOverScroll {

    public WidgetParabolaOverScroll(int res, Direction direction) {
        super(res, direction);
    }

    @Override
    protected SGVertexBuffer leftWidgetBuffer() {
        // 1003 is points + 3 vertices: two corners plus 1001 samples; it must change along with
        // points.
        SGVertexBuffer buffer = new SGVertexBuffer(3, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, 1003);
        FloatBuffer positionData = buffer.getByteBuffer().asFloatBuffer();
        float A = 0.8f;
        float B = 0.2f;
        if (mDirection == Direction.DOWN) {
            float P = 1.6f;

            positionData.put(1);
            positionData.put(0);
            positionData.put(0);

            positionData.put(0);
            positionData.put(0);
            positionData.put(0);

            float parametr = 0;
            float x;
            float y;
            for (int i = 0; i <= points; i++) {
                parametr = (float) i * 1 / points;
                x = parametr;
                // -0.8x^2 + 1.6x + 0.2 gives 0.2 at x = 0 and 1.0 at x = 1, where its slope 1.6 -
                // 1.6x is 0.
                y = (-A) * x * x + P * x + B;

                positionData.put(x);
                positionData.put(y);
                positionData.put(0);
            }

        } else {

            A = 0.8f;
            float P = -1.6f;
            float M = 0.8f;

            positionData.put(1);
            positionData.put(1);
            positionData.put(0);

            positionData.put(0);
            positionData.put(1);
            positionData.put(0);

            float parametr = 0;
            float x;
            float y;
            for (int i = 0; i <= points; i++) {
                parametr = (float) i * 1 / points;
                x = parametr;
                // 0.8(1 - x)^2, the DOWN curve flipped: 0.8 at x = 0 down to 0 at x = 1.
                y = A * x * x + P * x + M;

                positionData.put(x);
                positionData.put(y);
                positionData.put(0);

            }

        }
        return buffer;
    }

    @Override
    protected SGVertexBuffer rightWidgetBuffer() {
        SGVertexBuffer buffer = new SGVertexBuffer(3, SGBufferDataType.FLOAT, SGBufferUsageType.STATIC_DRAW, 1003);
        FloatBuffer positionData = buffer.getByteBuffer().asFloatBuffer();
        float B = 1.0f;
        float A = 0.8f;

        if (mDirection == Direction.DOWN) {

            positionData.put(0);
            positionData.put(0);
            positionData.put(0);

            float parametr = 0;
            float x;
            float y;
            for (int i = 0; i <= points; i++) {
                parametr = (float) i * 1 / points;
                x = parametr;
                // 1 - 0.8x^2 starts at 1.0 with zero slope at x = 0, matching the left curve's
                // end, and falls to 0.2 at x = 1.
                y = (-A) * x * x + B;

                positionData.put(x);
                positionData.put(y);
                positionData.put(0);
            }
            positionData.put(1);
            positionData.put(0);
            positionData.put(0);
        } else {

            positionData.put(0);
            positionData.put(1);
            positionData.put(0);

            float parametr = 0;
            float x;
            float y;
            for (int i = 0; i <= points; i++) {
                parametr = (float) i * 1 / points;
                x = parametr;
                // 0.8x^2, the flip of the DOWN curve: 0 at x = 0 up to 0.8 at x = 1.
                y = A * x * x;

                positionData.put(x);
                positionData.put(y);
                positionData.put(0);

            }
            positionData.put(1);
            positionData.put(1);
            positionData.put(0);
        }
        return buffer;
    }
}
