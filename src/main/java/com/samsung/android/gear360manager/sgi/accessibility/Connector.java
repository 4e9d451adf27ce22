/*
 * Gives the touch helper access to the list's navigation order and to the controller through weak
 * references, so it does not keep them alive itself. Both getters dereference the referent
 * directly, relying on the owner holding strong references.
 */
package com.samsung.android.gear360manager.sgi.accessibility;

import com.samsung.android.sdk.sgi.vi.SGLayer;

import java.lang.ref.WeakReference;
import java.util.List;

final class Connector {
    private WeakReference<ListAccessibilityManager> mAccessibilityManager;
    private WeakReference<AccessibilityController> mAccessibilityController;

    Connector(WeakReference<ListAccessibilityManager> accessibilityManager) {
        mAccessibilityManager = accessibilityManager;
    }

    /**
     * Must be called before getAccessibilityController, because the field stays null until then.
     */
    public void setAccessibilityController(WeakReference<AccessibilityController> accessibilityController) {
        mAccessibilityController = accessibilityController;
    }

    public List<SGLayer> getAccessibilityNavigationList() {
        return mAccessibilityManager.get().getAccessibilityNavigationList();
    }

    public AccessibilityController getAccessibilityController() {
        return mAccessibilityController.get();
    }
}
