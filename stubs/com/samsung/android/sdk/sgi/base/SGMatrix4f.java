// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.base;

/**
 * 4x4 matrix, row-major; vectors are columns, so transformVector computes M * v.
 */
public final class SGMatrix4f {
    private final float[] m = new float[16];

    /** The identity matrix. */
    public SGMatrix4f() {
        m[0] = m[5] = m[10] = m[15] = 1f;
    }

    public SGMatrix4f(SGMatrix4f other) {
        System.arraycopy(other.m, 0, m, 0, 16);
    }

    /** this = this * other. */
    public void multiply(SGMatrix4f other) {
        float[] r = new float[16];
        for (int row = 0; row < 4; row++) {
            for (int col = 0; col < 4; col++) {
                float sum = 0f;
                for (int k = 0; k < 4; k++) {
                    sum += m[row * 4 + k] * other.m[k * 4 + col];
                }
                r[row * 4 + col] = sum;
            }
        }
        System.arraycopy(r, 0, m, 0, 16);
    }

    /** Post-multiplies a translation. */
    public void translate(float x, float y, float z) {
        SGMatrix4f t = new SGMatrix4f();
        t.m[3] = x;
        t.m[7] = y;
        t.m[11] = z;
        multiply(t);
    }

    /** Post-multiplies a scale. */
    public void scale(float x, float y, float z) {
        SGMatrix4f s = new SGMatrix4f();
        s.m[0] = x;
        s.m[5] = y;
        s.m[10] = z;
        multiply(s);
    }

    /** Post-multiplies the rotation of a unit quaternion. */
    public void rotate(SGQuaternion q) {
        float x = q.getX(), y = q.getY(), z = q.getZ(), w = q.getW();
        SGMatrix4f r = new SGMatrix4f();
        r.m[0] = 1 - 2 * (y * y + z * z);
        r.m[1] = 2 * (x * y - z * w);
        r.m[2] = 2 * (x * z + y * w);
        r.m[4] = 2 * (x * y + z * w);
        r.m[5] = 1 - 2 * (x * x + z * z);
        r.m[6] = 2 * (y * z - x * w);
        r.m[8] = 2 * (x * z - y * w);
        r.m[9] = 2 * (y * z + x * w);
        r.m[10] = 1 - 2 * (x * x + y * y);
        multiply(r);
    }

    public SGVector3f getTranslation() {
        return new SGVector3f(m[3], m[7], m[11]);
    }

    /** Transforms a point (w = 1), dividing by the resulting w when it is not 1. */
    public SGVector3f transformVector(SGVector3f v) {
        SGVector4f r = transformVector(new SGVector4f(v.getX(), v.getY(), v.getZ(), 1f));
        float w = r.getW();
        if (w == 0f || w == 1f) {
            return new SGVector3f(r.getX(), r.getY(), r.getZ());
        }
        return new SGVector3f(r.getX() / w, r.getY() / w, r.getZ() / w);
    }

    public SGVector4f transformVector(SGVector4f v) {
        float[] in = {v.getX(), v.getY(), v.getZ(), v.getW()};
        float[] out = new float[4];
        for (int row = 0; row < 4; row++) {
            out[row] = m[row * 4] * in[0] + m[row * 4 + 1] * in[1] + m[row * 4 + 2] * in[2] + m[row * 4 + 3] * in[3];
        }
        return new SGVector4f(out[0], out[1], out[2], out[3]);
    }
}
