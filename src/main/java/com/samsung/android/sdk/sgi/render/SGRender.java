/*
 * Wraps a native renderer pointer held in swigCPtr, and each call forwards that pointer and this
 * object to SGJNI.
 */
package com.samsung.android.sdk.sgi.render;

import com.samsung.android.sdk.sgi.base.SGVector2i;

public class SGRender
{
  protected long swigCPtr;

  public static long getCPtr(SGRender obj)
  {
    // A null renderer maps to pointer 0.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void discardCurrentCachedState()
  {
    SGJNI.SGRender_discardCurrentCachedState(swigCPtr, this);
  }

  public SGVector2i getDefaultFramebufferSize()
  {
    return new SGVector2i(SGJNI.SGRender_getDefaultFramebufferSize(swigCPtr, this));
  }
}
