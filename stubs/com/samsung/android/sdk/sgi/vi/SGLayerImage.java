// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.vi;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector4f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.render.SGProperty;
import com.samsung.android.sdk.sgi.render.SGShaderProgramProperty;
import com.samsung.android.sdk.sgi.render.SGTextureWrapType;

/**
 * A layer filled with a color, or with a texture when one is set. The content rect chooses the
 * part of the texture shown (left, top, right, bottom in texture coordinates, 0..1).
 */
public class SGLayerImage extends SGLayer {
    private int mColor = 0xFFFFFFFF;
    private SGProperty mTexture;
    private SGGeometryGenerator mGeometryGenerator;
    private SGShaderProgramProperty mProgram;

    public SGLayerImage() {
    }

    /** Shows bitmap (when not null) at the bitmap's size. */
    public SGLayerImage(Bitmap bitmap) {
        this(bitmap, false);
    }

    public SGLayerImage(Bitmap bitmap, boolean generateMipmaps) {
        if (bitmap != null) {
            setBitmap(bitmap, generateMipmaps);
            setSize(bitmap.getWidth(), bitmap.getHeight());
        }
    }

    public SGLayerImage(float width, float height, int color) {
        setSize(width, height);
        mColor = color;
    }

    public SGLayerImage(SGVector2f size, int color) {
        setSize(size);
        mColor = color;
    }

    /** Shows bitmap through a new texture; null removes the texture. */
    public void setBitmap(Bitmap bitmap, boolean generateMipmaps) {
        if (bitmap == null) {
            setTexture(null);
            return;
        }
        SGBitmapTexture2DProperty texture = new SGBitmapTexture2DProperty(SGTextureWrapType.CLAMP_TO_EDGE,
                SGTextureWrapType.CLAMP_TO_EDGE);
        texture.setBitmap(bitmap, generateMipmaps);
        setTexture(texture);
    }

    public void setTexture(SGProperty texture) {
        mTexture = texture;
        changed();
    }

    public void setColor(int color) {
        mColor = color;
        changed();
    }

    public void setContentRect(RectF rect) {
        setContentRectValue(new SGVector4f(rect.left, rect.top, rect.right, rect.bottom));
    }

    public void setGeometryGenerator(SGGeometryGenerator generator) {
        mGeometryGenerator = generator;
        changed();
    }

    public void setProgramProperty(SGShaderProgramProperty program) {
        mProgram = program;
        changed();
    }
}
