// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.base;

public final class SGVector4f {
    private float mX;
    private float mY;
    private float mZ;
    private float mW;

    public SGVector4f() {
    }

    public SGVector4f(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    public SGVector4f(SGVector4f other) {
        this(other.mX, other.mY, other.mZ, other.mW);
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

    public void setX(float x) {
        mX = x;
    }

    public void setY(float y) {
        mY = y;
    }

    public void set(float x, float y, float z, float w) {
        mX = x;
        mY = y;
        mZ = z;
        mW = w;
    }

    @Override
    public String toString() {
        return "(" + mX + ", " + mY + ", " + mZ + ", " + mW + ")";
    }
}
