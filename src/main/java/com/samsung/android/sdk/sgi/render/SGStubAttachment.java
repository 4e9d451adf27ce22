/*
 * Wraps a native stub attachment made from a texture internal format and a shader-variable mask,
 * which default to DEPTH_COMPONENT_16 and 0. The camera getters return properties straight from
 * native code. finalize releases the native object only when this wrapper created it.
 */
package com.samsung.android.sdk.sgi.render;

public class SGStubAttachment
{
  /**
   * These are powers of two, so they can be combined with OR into one mask; for example,
   * PROJECTION | WORLD is 3.
   */
  public static final int PROJECTION = 1;
  public static final int WORLD = 2;
  public static final int WORLD_POSITION = 4;

  public SGStubAttachment()
  {
    this(SGTextureInternalFormat.DEPTH_COMPONENT_16, 0);
  }

  private SGStubAttachment(long cPtr, boolean cMemoryOwn)
  {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public SGStubAttachment(SGTextureInternalFormat textureInternalFormat)
  {
    this(textureInternalFormat, 0);
  }

  public SGStubAttachment(SGTextureInternalFormat textureInternalFormat, int shaderVariables)
  {
    this(SGJNI.new_SGStubAttachment(SGJNI.getData(textureInternalFormat), shaderVariables), true);
  }

  public static long getCPtr(SGStubAttachment obj)
  {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Clearing swigCMemOwn before the delete and zeroing swigCPtr afterwards makes any later call a
   * no-op, so the native object is deleted at most once. A non-owning wrapper only drops its
   * pointer.
   */
  public void finalize()
  {
    if (swigCPtr != 0)
    {
      if (swigCMemOwn)
      {
        swigCMemOwn = false;
        SGJNI.delete_SGStubAttachment(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public SGProperty getCameraProjection()
  {
    return SGJNI.SGStubAttachment_getCameraProjection(swigCPtr, this);
  }

  public SGProperty getCameraWorld()
  {
    return SGJNI.SGStubAttachment_getCameraWorld(swigCPtr, this);
  }

  public SGProperty getCameraWorldPosition()
  {
    return SGJNI.SGStubAttachment_getCameraWorldPosition(swigCPtr, this);
  }

  public SGTextureInternalFormat getInternalFormat()
  {
    // The native value indexes the enum constants in declaration order.
    return SGTextureInternalFormat.class.getEnumConstants()[SGJNI.SGStubAttachment_getInternalFormat(swigCPtr, this)];
  }

  private boolean swigCMemOwn;
  protected long swigCPtr;
}
