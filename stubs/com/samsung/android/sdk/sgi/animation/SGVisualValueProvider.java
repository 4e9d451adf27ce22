// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.animation;

import java.util.List;

/** Gives a listener the current values of the targets of an animation. */
public class SGVisualValueProvider {
    private final List<SGAnimationTransaction.Change> mChanges;

    SGVisualValueProvider(List<SGAnimationTransaction.Change> changes) {
        mChanges = changes;
    }

    /** Reports the current position of every target whose position the animation changed. */
    public void getCurrentValue(SGVisualValueReceiver receiver) {
        for (SGAnimationTransaction.Change change : mChanges) {
            if (change.mProperty == SGNode.POSITION) {
                receiver.onPosition(change.mNode.getPosition3f());
            }
        }
    }
}
