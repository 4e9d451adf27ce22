/*
 * Builds a native shader program from a vertex shader and a fragment shader, then lets geometry
 * and tessellation stages be attached and any stage be looked up by type. Each method passes this
 * program's pointer, plus each shader's pointer and Java object, to SGJNI.
 */
package com.samsung.android.sdk.sgi.render;

public final class SGShaderProgramProperty extends SGProperty
{
  /**
   * Wraps an existing native pointer and passes cMemoryOwn on to SGProperty unchanged.
   */
  private SGShaderProgramProperty(long cPtr, boolean cMemoryOwn)
  {
    super(cPtr, cMemoryOwn);
  }

  public SGShaderProgramProperty(SGShaderProperty vertexShader, SGShaderProperty fragmentShader)
  {
    // Both shaders go over as a pointer and the object itself.
    this(SGJNI.new_SGShaderProgramProperty(SGShaderProperty.getCPtr(vertexShader), vertexShader, SGShaderProperty.getCPtr(fragmentShader), fragmentShader), true);
  }

  public void addGeometryShader(SGShaderProperty geometryShader)
  {
    SGJNI.SGShaderProgramProperty_addGeometryShader(swigCPtr, this, SGShaderProperty.getCPtr(geometryShader), geometryShader);
  }

  public void addTessellationShaders(SGShaderProperty tessCtrlShader, SGShaderProperty tessEvalShader)
  {
    // The tessellation control and evaluation stages are always added together in one call.
    SGJNI.SGShaderProgramProperty_addTessellationShaders(swigCPtr, this, SGShaderProperty.getCPtr(tessCtrlShader), tessCtrlShader, SGShaderProperty.getCPtr(tessEvalShader), tessEvalShader);
  }

  public SGShaderProperty getShader(SGShaderType shaderType)
  {
    // SGJNI.getData converts the type before it reaches native code.
    return SGJNI.SGShaderProgramProperty_getShader(swigCPtr, this, SGJNI.getData(shaderType));
  }
}
