// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.render;

import android.graphics.Bitmap;

/** Texture taken from a Bitmap; its size is the bitmap's, 0 x 0 before one is set. */
public final class SGBitmapTexture2DProperty extends SGTextureProperty {
    private final SGTextureWrapType mWrapS;
    private final SGTextureWrapType mWrapT;
    private Bitmap mBitmap;
    private boolean mGenerateMipmaps;

    public SGBitmapTexture2DProperty(SGTextureWrapType wrapS, SGTextureWrapType wrapT) {
        super(0, false);
        mWrapS = wrapS;
        mWrapT = wrapT;
    }

    public void setBitmap(Bitmap bitmap, boolean generateMipmaps) {
        mBitmap = bitmap;
        mGenerateMipmaps = generateMipmaps;
    }

    public int getWidth() {
        return mBitmap == null ? 0 : mBitmap.getWidth();
    }

    public int getHeight() {
        return mBitmap == null ? 0 : mBitmap.getHeight();
    }

    @Override
    public void finalize() {
        mBitmap = null;
        super.finalize();
    }
}
