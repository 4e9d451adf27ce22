/*
 * Declares what an accessibility controller offers over SGI layers: checking whether accessibility
 * is on, routing hover events, announcing text or string resources, sending events, and getting,
 * setting or clearing focus on a layer.
 */
package com.samsung.android.gear360manager.sgi.accessibility;

import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import com.samsung.android.sdk.sgi.vi.SGLayer;

public interface IAccessibilityController extends IDestroyable {
    boolean isAccessibilityEnabled();

    boolean dispatchHoverEvent(MotionEvent event);

    void generateAnnounceEvent(String text);

    void generateAnnounceEvent(int resid);

    void generateEvent(int type, String text);

    void clearAccessibilityFocus();

    SGLayer getAccessibilityFocus();

    void setAccessibilityFocus(SGLayer item);

    void sendAccessibilityEventUnchecked(AccessibilityEvent event);
}
