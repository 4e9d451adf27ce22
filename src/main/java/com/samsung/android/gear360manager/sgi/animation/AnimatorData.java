/*
 * Pairs a widget with the position DefaultAnimator moves it to, where a null position means the
 * widget animates out as removed.
 */
package com.samsung.android.gear360manager.sgi.animation;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGWidget;

public class AnimatorData {
    private SGWidget mTarget;
    private SGVector2f mSize;
    private SGVector2f mPosition;

    public AnimatorData(SGWidget target, SGVector2f initialSize, SGVector2f initialPosition) {
        mTarget = target;
        // The initial size is copied, but the position and both setter arguments are stored as the
        // caller's own vector objects.
        mSize = initialSize == null ? null : new SGVector2f(initialSize);
        mPosition = initialPosition;

    }

    public SGWidget getTarget() {
        return mTarget;
    }

    public SGVector2f getSize() {
        return mSize;
    }

    public SGVector2f getPosition() {
        return mPosition;
    }


    public void setSize(SGVector2f size){
        mSize = size;
    }

    public void setPosition(SGVector2f position){
        mPosition = position;
    }
}
