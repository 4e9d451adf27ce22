/*
 * Cross-fades a widget into its new content. start() screenshots the widget into a child image
 * overlay and sets the widget's opacity to 0. A single 1000 ms transaction then fades the widget
 * back to 1 and the overlay to 0. When the transaction finishes or is cancelled, destroy() removes
 * the overlay from its parent and forces the parent's opacity back to 1. While the overlay is
 * attached, it consumes every touch event it receives.
 */
package com.samsung.android.gear360manager.sgi.animation;

import android.graphics.Color;

import com.samsung.android.sdk.sgi.animation.SGAnimationListener;
import com.samsung.android.sdk.sgi.animation.SGAnimationTransaction;
import com.samsung.android.sdk.sgi.animation.SGSuspendBehaviour;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.ui.SGWidgetImage;

public final class ContentUpdateAnimator extends SGWidgetImage implements SGAnimationListener {

    private ContentUpdateAnimator(SGWidget widget) {
        super(widget.getSize(), Color.WHITE);
        setTexture(widget.makeScreenShot());

    }

    public static void start(SGWidget withWidget) {
        ContentUpdateAnimator mAnimator = new ContentUpdateAnimator(withWidget);
        // Without this, setting the parent's opacity to 0 would also hide the snapshot, and there
        // would be nothing to fade out.
        mAnimator.setInheritOpacity(false);
        withWidget.addWidget(mAnimator);
        withWidget.setOpacity(0.0f);

        SGAnimationTransaction trans = new SGAnimationTransaction();
        trans.setDuration(1000);
        trans.setOnSuspendBehaviour(SGSuspendBehaviour.FINISH);
        trans.begin();
        withWidget.setOpacity(1.0f);
        // Both opacity changes fall inside the same begin/end pair, so they run as one transaction
        // that reports to this overlay.
        trans.setAnimationListener(mAnimator);
        mAnimator.setOpacity(0.0f);
        trans.end();
    }

    /**
     * Restoring opacity here covers a cancellation that stops part-way, which would otherwise
     * leave the widget partly transparent.
     */
    private void destroy() {
        SGWidget parent = getParent();
        if (parent != null) {
            parent.removeWidget(this);
            parent.setOpacity(1.0f);
        }
    }

    @Override
    public void onStarted(int i, SGVisualValueProvider sgVisualValueProvider) {

    }

    @Override
    public void onCancelled(int i, SGVisualValueProvider sgVisualValueProvider) {
        destroy();
    }

    @Override
    public void onFinished(int i, SGVisualValueProvider sgVisualValueProvider) {
        destroy();
    }

    @Override
    public void onRepeated(int i, SGVisualValueProvider sgVisualValueProvider) {

    }

    @Override
    public void onDiscarded(int i) {

    }

    @Override
    public boolean onTouchEvent(SGTouchEvent sgTouchEvent) {
        return true;
    }
}
