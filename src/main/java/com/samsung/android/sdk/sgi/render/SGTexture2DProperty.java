/*
 * Wraps a native 2D texture built from two wrap modes, a width and height, a data format and type,
 * and a byte array. A static helper validates the size before the native constructor runs. Later
 * calls read back the size, toggle mipmap generation and change the wrap modes through SGJNI.
 */
package com.samsung.android.sdk.sgi.render;

public final class SGTexture2DProperty extends SGTextureProperty
{
  /**
   * Public, so a wrapper can be made for an existing native texture; cMemoryOwn is passed on to
   * SGTextureProperty.
   */
  public SGTexture2DProperty(long cPtr, boolean cMemoryOwn)
  {
    super(cPtr, cMemoryOwn);
  }

  public SGTexture2DProperty(SGTextureWrapType wrapS, SGTextureWrapType wrapT, int width, int height, SGTextureDataFormat format, SGTextureDataType type, byte[] data)
  {
    // The checks run inside a static helper because this() must be the first statement, so they
    // still happen before any native allocation.
    this(SwigConstructSGTexture2DProperty(wrapS, wrapT, width, height, format, type, data), true);
  }

  private static long SwigConstructSGTexture2DProperty(SGTextureWrapType wrapS, SGTextureWrapType wrapT, int width, int height, SGTextureDataFormat format, SGTextureDataType type, byte[] data)
  {
    // Zero is allowed and only negative sizes fail. Width is checked first, so -1 by -1 reports
    // the width.
    if (width < 0)
    {
      throw new IllegalArgumentException("Negative width argument");
    }

    if (height < 0)
    {
      throw new IllegalArgumentException("Negative height argument");
    }

    return SGJNI.new_SGTexture2DProperty(SGJNI.getData(wrapS), SGJNI.getData(wrapT), width, height, SGJNI.getData(format), SGJNI.getData(type), data);
  }

  public int getHeight()
  {
    return SGJNI.SGTexture2DProperty_getHeight(swigCPtr, this);
  }

  public int getWidth()
  {
    return SGJNI.SGTexture2DProperty_getWidth(swigCPtr, this);
  }

  public boolean isGenerateMipmapsEnabled()
  {
    return SGJNI.SGTexture2DProperty_isGenerateMipmapsEnabled(swigCPtr, this);
  }

  public void setGenerateMipmapsEnabled(boolean isEnabled)
  {
    SGJNI.SGTexture2DProperty_setGenerateMipmapsEnabled(swigCPtr, this, isEnabled);
  }

  public void setWrapType(SGTextureWrapType wrapS, SGTextureWrapType wrapT)
  {
    SGJNI.SGTexture2DProperty_setWrapType(swigCPtr, this, SGJNI.getData(wrapS), SGJNI.getData(wrapT));
  }
}
