// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.base;

public final class SGVector2f {
    private float mX;
    private float mY;

    public SGVector2f() {
    }

    public SGVector2f(float x, float y) {
        mX = x;
        mY = y;
    }

    public SGVector2f(SGVector2f other) {
        this(other.mX, other.mY);
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public void setX(float x) {
        mX = x;
    }

    public void setY(float y) {
        mY = y;
    }

    public void set(float x, float y) {
        mX = x;
        mY = y;
    }

    /** Adds other to this vector in place. */
    public void add(SGVector2f other) {
        mX += other.mX;
        mY += other.mY;
    }

    @Override
    public String toString() {
        return "(" + mX + ", " + mY + ")";
    }
}
