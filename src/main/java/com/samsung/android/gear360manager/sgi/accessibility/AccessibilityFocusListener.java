/*
 * Callback through which the controller reports a layer gaining or losing accessibility focus.
 */
package com.samsung.android.gear360manager.sgi.accessibility;

import com.samsung.android.sdk.sgi.vi.SGLayer;

public interface AccessibilityFocusListener {

    void onSetAccessibilityFocus(SGLayer focus);

    void onClearAccessibilityFocus(SGLayer focus);

}
