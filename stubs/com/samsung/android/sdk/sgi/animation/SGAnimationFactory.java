// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.animation;

public final class SGAnimationFactory {
    private SGAnimationFactory() {
    }

    /** Animates a layer's content rect (left, top, right, bottom in texture coordinates). */
    public static SGVector4fAnimation createContentRectAnimation() {
        return new SGVector4fAnimation(SGNode.CONTENT_RECT);
    }
}
