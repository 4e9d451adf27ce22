package com.samsung.android.sdk.sgi.animation;

import com.samsung.android.sdk.sgi.base.SGVector4f;

/** Input vector4f array type property animator class. **/
public final  class SGVector4fArrayAnimation extends SGPropertyAnimation {

    /**
     * The method adds a key frame to the animation timeline.
     * @param normalizedTime the key frame normalized time.
     * @param value the key frame property value.
     */
    public boolean addKeyFrame(float normalizedTime, SGVector4f[] value) {
        return SGJNI.SGVector4fArrayAnimation_addKeyFrame(swigCPtr, this, normalizedTime, value);
    }

    /**
     * The functionality allows to obtain the end property key frame value.
     * @return the end key frame property value.
     */
    public SGVector4f[] getEndValue() {
        return SGJNI.SGVector4fArrayAnimation_getEndValue(swigCPtr, this);
    }

    /**
     * The functionality allows to obtain the start property key frame value.
     * @return the start key frame property value.
     */
    public SGVector4f[] getStartValue() {
        return SGJNI.SGVector4fArrayAnimation_getStartValue(swigCPtr, this);
    }

    /**
     * The method removes a key frame from the animation timeline.
     * @param normalizedTime the key frame normalized time.
     */
    public boolean removeKeyFrame(float normalizedTime) {
        return SGJNI.SGVector4fArrayAnimation_removeKeyFrame(swigCPtr, this, normalizedTime);
    }

    /**
     * The method sets the end property value.
     * @param newValue the end key frame property value.
     */
    public void setEndValue(SGVector4f[] newValue) {
        SGJNI.SGVector4fArrayAnimation_setEndValue(swigCPtr, this, newValue);
    }

    /**
     * The method sets the start property value.
     * @param newValue the start key frame property value.
     */
    public void setStartValue(SGVector4f[] newValue) {
        SGJNI.SGVector4fArrayAnimation_setStartValue(swigCPtr, this, newValue);
    }

    protected SGVector4fArrayAnimation(long cPtr, boolean cMemoryOwn) {
        super(cPtr, cMemoryOwn);
    }
}
