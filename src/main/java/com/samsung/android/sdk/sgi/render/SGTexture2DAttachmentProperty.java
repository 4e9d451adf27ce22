/*
 * Wraps a native 2D texture attachment property whose state lives on the native side and is read
 * and written through SGJNI with the inherited swigCPtr. The public constructors turn each format,
 * filter and wrap enum into its native value with SGJNI.getData and pass a cameraType integer
 * along. The camera getters and the mipmap flag query or update the native object on each call,
 * with nothing cached in Java.
 */
package com.samsung.android.sdk.sgi.render;

public final class SGTexture2DAttachmentProperty extends SGTextureProperty {
    /**
     * The three constants are distinct bits (1, 2, 4), so OR-ing them keeps each one separable;
     * for example, PROJECTION | WORLD gives 3.
     */
    public static final int PROJECTION = 1;
    public static final int WORLD = 2;
    public static final int WORLD_POSITION = 4;

    /**
     * Hands an existing pointer and its ownership flag to SGTextureProperty without creating a
     * native object.
     */
    protected SGTexture2DAttachmentProperty(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }

    public SGTexture2DAttachmentProperty(boolean generateMipMap, SGTextureInternalFormat internalFormat, SGTextureDataFormat dataFormat, SGTextureDataType dataType, SGTextureFilterType minFilter, SGTextureFilterType magFilter, SGTextureWrapType wrapS, SGTextureWrapType wrapT) {
        // Delegates with cameraType 0, which has none of the PROJECTION, WORLD or WORLD_POSITION
        // bits set.
        this(generateMipMap, internalFormat, dataFormat, dataType, minFilter, magFilter, wrapS, wrapT, 0);
    }

    public SGTexture2DAttachmentProperty(boolean generateMipMap, SGTextureInternalFormat internalFormat, SGTextureDataFormat dataFormat, SGTextureDataType dataType, SGTextureFilterType minFilter, SGTextureFilterType magFilter, SGTextureWrapType wrapS, SGTextureWrapType wrapT, int cameraType) {
        // The wrapper owns the new native object (true).
        this(SGJNI.new_SGTexture2DAttachmentProperty(generateMipMap, SGJNI.getData(internalFormat), SGJNI.getData(dataFormat), SGJNI.getData(dataType), SGJNI.getData(minFilter), SGJNI.getData(magFilter), SGJNI.getData(wrapS), SGJNI.getData(wrapT), cameraType), true);
    }

    public SGProperty getCameraProjection() {
        return SGJNI.SGTexture2DAttachmentProperty_getCameraProjection(this.swigCPtr, this);
    }

    public SGProperty getCameraWorld() {
        return SGJNI.SGTexture2DAttachmentProperty_getCameraWorld(this.swigCPtr, this);
    }

    public SGProperty getCameraWorldPosition() {
        return SGJNI.SGTexture2DAttachmentProperty_getCameraWorldPosition(this.swigCPtr, this);
    }

    public boolean isGenerateMipmapsEnabled() {
        return SGJNI.SGTexture2DAttachmentProperty_isGenerateMipmapsEnabled(this.swigCPtr, this);
    }

    public void setGenerateMipmapsEnabled(boolean enable) {
        SGJNI.SGTexture2DAttachmentProperty_setGenerateMipmapsEnabled(this.swigCPtr, this, enable);
    }
}
