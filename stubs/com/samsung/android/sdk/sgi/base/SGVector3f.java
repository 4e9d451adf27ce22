// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.base;

public final class SGVector3f {
    private float mX;
    private float mY;
    private float mZ;

    public SGVector3f() {
    }

    public SGVector3f(float x, float y, float z) {
        mX = x;
        mY = y;
        mZ = z;
    }

    public SGVector3f(SGVector3f other) {
        this(other.mX, other.mY, other.mZ);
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

    public void setX(float x) {
        mX = x;
    }

    public void setY(float y) {
        mY = y;
    }

    public void setZ(float z) {
        mZ = z;
    }

    public void set(float x, float y, float z) {
        mX = x;
        mY = y;
        mZ = z;
    }

    @Override
    public String toString() {
        return "(" + mX + ", " + mY + ", " + mZ + ")";
    }
}
