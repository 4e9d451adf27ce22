// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.base;

public final class SGQuaternion {
    private float mX;
    private float mY;
    private float mZ;
    private float mW;

    /** The identity rotation. */
    public SGQuaternion() {
        mW = 1f;
    }

    public SGQuaternion(float x, float y, float z, float w) {
        mX = x;
        mY = y;
        mZ = z;
        mW = w;
    }

    /**
     * Rotation by the Euler angles (radians) of v, applied about x, then y, then z.
     */
    public SGQuaternion(SGVector3f v) {
        double cx = Math.cos(v.getX() / 2), sx = Math.sin(v.getX() / 2);
        double cy = Math.cos(v.getY() / 2), sy = Math.sin(v.getY() / 2);
        double cz = Math.cos(v.getZ() / 2), sz = Math.sin(v.getZ() / 2);
        mW = (float) (cz * cy * cx + sz * sy * sx);
        mX = (float) (cz * cy * sx - sz * sy * cx);
        mY = (float) (cz * sy * cx + sz * cy * sx);
        mZ = (float) (sz * cy * cx - cz * sy * sx);
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public float getZ() {
        return mZ;
    }

    public float getW() {
        return mW;
    }
}
