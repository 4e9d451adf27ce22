// Stand-in for the Samsung SGI UI SDK.
package com.samsung.android.sdk.sgi.animation;

public interface SGAnimationListener {
    void onStarted(int animationId, SGVisualValueProvider provider);

    void onRepeated(int animationId, SGVisualValueProvider provider);

    void onCancelled(int animationId, SGVisualValueProvider provider);

    void onFinished(int animationId, SGVisualValueProvider provider);

    void onDiscarded(int animationId);
}
