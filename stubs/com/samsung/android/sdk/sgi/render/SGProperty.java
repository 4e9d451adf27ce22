// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.render;

/** A value handed to the renderer, such as a texture, shader or shader variable. */
public class SGProperty {
    private boolean swigCMemOwn;
    protected long swigCPtr;

    protected SGProperty(long cPtr, boolean cMemoryOwn) {
        swigCMemOwn = cMemoryOwn;
        swigCPtr = cPtr;
    }

    public static long getCPtr(SGProperty obj) {
        return (obj == null) ? 0 : obj.swigCPtr;
    }

    /** Frees the held state; safe to call more than once. */
    @Override
    public void finalize() {
        if (swigCPtr != 0) {
            if (swigCMemOwn) {
                swigCMemOwn = false;
                SGJNI.delete(swigCPtr);
            }
            swigCPtr = 0;
        }
    }
}
