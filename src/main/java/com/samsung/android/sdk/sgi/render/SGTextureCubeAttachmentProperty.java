/*
 * Wraps a native cube-map attachment texture property in a Java object. The public constructors
 * turn each enum argument into its native value through SGJNI.getData and create the native
 * object, which this wrapper then owns. Every getter and setter forwards to an SGJNI call with the
 * stored native pointer.
 */
package com.samsung.android.sdk.sgi.render;

public final class SGTextureCubeAttachmentProperty extends SGTextureProperty {
  /**
   * The three flag values are distinct single bits, so they can be combined with | into the flags
   * constructor argument.
   */
  public final static int PROJECTION = 1;
  public final static int WORLD = 2;
  public final static int WORLD_POSITION = 4;

  /**
   * Wraps an existing native pointer, and cMemoryOwn tells the base class whether this wrapper
   * owns that native object.
   */
  protected SGTextureCubeAttachmentProperty(long cPtr, boolean cMemoryOwn) {
    super(cPtr, cMemoryOwn);
  }

  public SGTextureCubeAttachmentProperty (boolean generateMipmaps, SGTextureInternalFormat internalFormat, SGTextureDataFormat dataFormat, SGTextureDataType dataType, SGTextureFilterType minFilter, SGTextureFilterType magFilter, SGTextureWrapType wrapS, SGTextureWrapType wrapT, SGTextureWrapType wrapR) {
    // Passes 0 as flags, so none of the flag bits is set.
    this(generateMipmaps, internalFormat, dataFormat, dataType, minFilter, magFilter, wrapS, wrapT, wrapR, 0);
  }

  public SGTextureCubeAttachmentProperty (boolean generateMipmaps, SGTextureInternalFormat internalFormat, SGTextureDataFormat dataFormat, SGTextureDataType dataType, SGTextureFilterType minFilter, SGTextureFilterType magFilter, SGTextureWrapType wrapS, SGTextureWrapType wrapT, SGTextureWrapType wrapR, int flags) {
    this(SGJNI.new_SGTextureCubeAttachmentProperty(generateMipmaps, SGJNI.getData(internalFormat), SGJNI.getData(dataFormat), SGJNI.getData(dataType), SGJNI.getData(minFilter), SGJNI.getData(magFilter), SGJNI.getData(wrapS), SGJNI.getData(wrapT), SGJNI.getData(wrapR), flags), true);
  }

  /**
   * Each camera getter passes the native pointer and this wrapper to SGJNI and returns the
   * SGProperty it produces.
   */
  public SGProperty getCameraProjection() {
    return SGJNI.SGTextureCubeAttachmentProperty_getCameraProjection(swigCPtr, this);
  }

  public SGProperty getCameraWorld() {
    return SGJNI.SGTextureCubeAttachmentProperty_getCameraWorld(swigCPtr, this);
  }

  public SGProperty getCameraWorldPosition() {
    return SGJNI.SGTextureCubeAttachmentProperty_getCameraWorldPosition(swigCPtr, this);
  }

  public boolean isGenerateMipmapsEnabled() {
    return SGJNI.SGTextureCubeAttachmentProperty_isGenerateMipmapsEnabled(swigCPtr, this);
  }

  public void setGenerateMipmapsEnabled(boolean generateMipmaps) {
    SGJNI.SGTextureCubeAttachmentProperty_setGenerateMipmapsEnabled(swigCPtr, this, generateMipmaps);
  }

}
