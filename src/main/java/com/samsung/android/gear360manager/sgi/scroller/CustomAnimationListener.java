/*
 * Relays SGI animation callbacks to a weakly held RenderScroller. On cancel it reads the animated
 * position reached at that moment and hands it to the scroller, so the layout is pinned there. On
 * finish it clears the scroller's active flag. Start, discard and repeat events are ignored.
 */
package com.samsung.android.gear360manager.sgi.scroller;

import com.samsung.android.sdk.sgi.animation.SGAnimationListener;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.animation.SGVisualValueReceiver;
import com.samsung.android.sdk.sgi.base.SGVector3f;

import java.lang.ref.WeakReference;

class CustomAnimationListener implements SGAnimationListener {

    private static final String TAG = RenderScroller.class.getSimpleName();

    /**
     * A weak reference, so a pending animation cannot keep the scroller alive; every callback does
     * nothing once it is collected.
     */
    private final WeakReference<RenderScroller> mScroller;

    public CustomAnimationListener(RenderScroller owner) {
        mScroller = new WeakReference<RenderScroller>(owner);
    }

    @Override
    public void onStarted(int i, SGVisualValueProvider sgVisualValueProvider) {
    }

    @Override
    public void onCancelled(int i, final SGVisualValueProvider sgVisualValueProvider) {
        // The position arrives through a receiver callback, so the scroller is looked up inside
        // that callback rather than here.
        sgVisualValueProvider.getCurrentValue(new SGVisualValueReceiver() {

            @Override
            public void onPosition(SGVector3f sgVector3f) {
                RenderScroller scroller = mScroller.get();
                if (scroller != null) {
                    scroller.onAnimationCancelled(sgVector3f);
                }
            }
        });
    }

    @Override
    public void onFinished(int i, SGVisualValueProvider sgVisualValueProvider) {
        RenderScroller scroller = mScroller.get();
        if (scroller != null) {
            scroller.setIsScrollActive(false);
        }
    }

    @Override
    public void onDiscarded(int i) {

    }

    @Override
    public void onRepeated(int i, SGVisualValueProvider sgVisualValueProvider) {

    }
}
