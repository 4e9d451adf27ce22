/*
 * Wires accessibility support for a ListView and exposes it through one object. The other methods
 * pass straight through to the AccessibilityController. The service holds strong references to the
 * manager, connector and controller. The connector holds only weak ones, so all three stay
 * reachable as long as this service does.
 */
package com.samsung.android.gear360manager.sgi.accessibility;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.samsung.android.gear360manager.sgi.listview.ListView;
import com.samsung.android.sdk.sgi.vi.SGLayer;

import java.lang.ref.WeakReference;

public class AccessibilityService {

    private AccessibilityController mAccessibilityController;
    private ListAccessibilityManager mAccessibilityManager;
    private Connector mConnector;

    /**
     * The controller needs the connector at construction and the connector needs the controller,
     * so the connector is created first and given the controller afterwards.
     */
    public AccessibilityService(View root, Context context, WeakReference<ListView> list) {
        mAccessibilityManager = new ListAccessibilityManager(list);
        mConnector = new Connector(new WeakReference<ListAccessibilityManager>(mAccessibilityManager));
        mAccessibilityController = new AccessibilityController(root, context, mConnector);
        mConnector.setAccessibilityController(new WeakReference<AccessibilityController>(mAccessibilityController));
    }

    public boolean dispatchHoverEvent(MotionEvent event) {
        return mAccessibilityController.dispatchHoverEvent(event);
    }

    public void setAccessibilityFocus(SGLayer focus) {
        mAccessibilityController.setAccessibilityFocus(focus);
    }

    public void clearAccessibilityFocus() {
        mAccessibilityController.clearAccessibilityFocus();
    }

    public SGLayer getAccessibilityFocus() {
        return mAccessibilityController.getAccessibilityFocus();
    }

    public void updateAccessibilityFocus(SGLayer focus) {
        mAccessibilityController.updateAccessibilityFocus(focus);
    }

    public boolean isAccessibilityEnabled() {
        return mAccessibilityController.isAccessibilityEnabled();
    }

    public void setAccessibilityFocusListener(AccessibilityFocusListener l) {
        mAccessibilityController.setAccessibilityFocusListener(l);
    }

    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        mAccessibilityController.sendAccessibilityEventUnchecked(event);

    }

    public void sendAccessibilityEventUndefined() {
        mAccessibilityController.sendAccessibilityEventUndefined();
    }

}
