/*
 * Wraps a native render buffer object that is reached through SGJNI by the pointer in swigCPtr.
 * The public constructors create a native buffer and own it, finalize deletes an owned buffer, and
 * getCPtr hands the pointer to other native calls.
 */
package com.samsung.android.sdk.sgi.render;

public final class SGRenderBuffer {
    private boolean swigCMemOwn;
    protected long swigCPtr;

    private SGRenderBuffer(long cPtr, boolean cMemoryOwn) {
        this.swigCMemOwn = cMemoryOwn;
        this.swigCPtr = cPtr;
    }

    /**
     * A null wrapper maps to pointer 0.
     */
    public static long getCPtr(SGRenderBuffer obj) {
        return obj == null ? 0 : obj.swigCPtr;
    }

    @Override
    public void finalize() {
        if (this.swigCPtr != 0) {
            if (this.swigCMemOwn) {
                // Ownership is cleared before the delete, and the pointer is zeroed afterwards, so
                // a second finalize call deletes nothing.
                this.swigCMemOwn = false;
                SGJNI.delete_SGRenderBuffer(this.swigCPtr);
            }
            this.swigCPtr = 0;
        }
    }

    public SGRenderBuffer() {
        this(SGJNI.new_SGRenderBuffer__SWIG_0(), true);
    }

    public SGRenderBuffer(SGTextureInternalFormat internalFormat) {
        this(SGJNI.new_SGRenderBuffer__SWIG_1(SGJNI.getData(internalFormat)), true);
    }

    public SGTextureInternalFormat getInternalFormat() {
        // The native side returns the ordinal of the format constant.
        return SGTextureInternalFormat.values()[SGJNI.SGRenderBuffer_getInternalFormat(this.swigCPtr, this)];
    }
}
