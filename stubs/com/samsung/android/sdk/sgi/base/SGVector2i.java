// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.base;

public final class SGVector2i {
    private int mX;
    private int mY;

    public SGVector2i(int x, int y) {
        mX = x;
        mY = y;
    }

    public SGVector2i(SGVector2i other) {
        this(other.mX, other.mY);
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }
}
