/*
 * Gives a shader built directly from source text its own final type.
 */
package com.samsung.android.sdk.sgi.render;

public final class SGStringShaderProperty extends SGShaderProperty
{
  public SGStringShaderProperty(SGShaderType shaderType, String source)
  {
    super(shaderType, source);
  }
}
