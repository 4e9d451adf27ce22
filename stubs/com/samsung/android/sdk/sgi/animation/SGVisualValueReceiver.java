// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.animation;

import com.samsung.android.sdk.sgi.base.SGVector3f;

/** Receives the current values of an animation's target; override the values of interest. */
public abstract class SGVisualValueReceiver {
    public void onPosition(SGVector3f position) {
    }
}
