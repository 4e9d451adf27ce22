/*
 * Exposes SGI layers to accessibility services as virtual views of the host view, building on the
 * support-library touch-exploration helper. A virtual view id is simply the index of a layer in
 * the navigation list. That list is fetched from the connector again on every call, so an id only
 * means something against the list as it stands at that moment. Hit testing, node filling and
 * event filling all resolve ids through that list. Focus events are passed on to the connector's
 * controller to draw or clear a focus frame around the layer.
 */
package com.samsung.android.gear360manager.sgi.accessibility;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.view.accessibility.AccessibilityNodeInfoCompat;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.vi.SGLayer;

import java.util.List;

public class ExploreByTouchHelper extends android.support.v4.widget.ExploreByTouchHelper {

    private static final String TAG = ExploreByTouchHelper.class.getSimpleName();
    /**
     * Supplies both the navigation list and the controller; it is dereferenced without a null
     * check, so it must be non-null.
     */
    private Connector mConnector = null;

    public ExploreByTouchHelper(View host, Connector connector) {
        super(host);
        mConnector = connector;
    }

    /**
     * Scans the list in order, skipping null entries, and returns the index of the first layer
     * whose bounds contain the point; Integer.MIN_VALUE is the base helper's invalid id and means
     * no virtual view was hit.
     */
    @Override
    protected int getVirtualViewAt(float x, float y) {
        Trace.d("getVirtualViewAt()");

        List<SGLayer> names = getAccessibilityNavigationList();
        if (names != null) {
            for (int i = 0; i < names.size(); i++) {
                SGLayer view = names.get(i);
                if (view == null) {
                    continue;
                }
                Rect bound = getViewBound(view);

                // Coordinates are truncated, so a touch at (10.9, 4.2) is tested as (10, 4);
                // Rect.contains counts the left and top edges but not the right and bottom ones.
                if (bound.contains((int) x, (int) y)) {
                    return i;
                }
            }
        }
        return Integer.MIN_VALUE;
    }

    /**
     * Maps the layer's origin and its far corner (width, height, 0) through its relative transform
     * to get a rect; for a layer translated by (100, 50) with size 200x80, the result is Rect(100,
     * 50, 300, 130).
     */
    private Rect getViewBound(SGLayer layer) {
        SGMatrix4f matrix = layer.getRelativeTransform(null);
        SGVector2f size = layer.getSize();
        SGVector3f lowerBound = matrix.transformVector(new SGVector3f());
        SGVector3f upperBound = layer.getRelativeTransform(null)
                .transformVector(new SGVector3f(size.getX(), size.getY(), 0));
        return new Rect((int) lowerBound.getX(), (int) lowerBound.getY(), (int) upperBound.getX
                (), (int) upperBound.getY());
    }

    /**
     * Reports every index of the list as visible, null entries included; a null list leaves the
     * output empty.
     */
    @Override
    protected void getVisibleVirtualViews(List<Integer> list) {
        Trace.d("getVisibleVirtualViews()");

        List<SGLayer> names = getAccessibilityNavigationList();
        if (names == null) {
            Trace.d("getVisibleVirtualViews() : count = " + null);

            return;
        }
        int count = names.size();

        Trace.d("getVisibleVirtualViews() : count = " + count);


        for (int i = 0; i < count; i++) {
            list.add(i);
        }
    }

    /**
     * Names the event after the layer, or gives it an empty description when the id is past the
     * end of the list.
     */
    @Override
    protected void onPopulateEventForVirtualView(int virtualViewId, AccessibilityEvent event) {
        Trace.d("onPopulateEventForVirtualView");

        SGLayer view = findVirtualViewById(virtualViewId);
        if (view != null) {
            event.setContentDescription(view.getName());
        } else {
            event.setContentDescription("");
        }

        // Only focus and focus-cleared events matter here: they tell the controller to draw or
        // remove the frame on the target layer, and nothing happens when the controller is absent.
        List<SGLayer> names = getAccessibilityNavigationList();
        if (names != null && names.size() > virtualViewId) {
            SGLayer target = names.get(virtualViewId);
            AccessibilityController controller = mConnector.getAccessibilityController();
            if (controller == null) {
                return;
            }
            if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED) {
                controller.setAccessibilityFocusFrame(target);
            } else if
                    (event.getEventType() == AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED) {
                controller.clearAccessibilityFocusFrame(target);
            }
        }
    }

    /**
     * Reverse lookup by identity, not equals; when the layer is not in the current list, it
     * returns the same Integer.MIN_VALUE invalid id as hit testing.
     */
    public int getVirtualView(SGLayer focusView) {
        List<SGLayer> names = getAccessibilityNavigationList();
        if (names != null) {
            for (int i = 0; i < names.size(); i++) {
                if (focusView == names.get(i)) {
                    return i;
                }
            }
        }

        return Integer.MIN_VALUE;
    }

    /**
     * The base helper requires every node to have bounds in parent, so an unknown id gets a 1x1
     * rect at the origin instead of the layer's transformed bounds.
     */
    @Override
    protected void onPopulateNodeForVirtualView(int virtualViewId,
                                                AccessibilityNodeInfoCompat node) {
        Trace.d("onPopulateNodeForVirtualView");

        SGLayer view = findVirtualViewById(virtualViewId);
        if (view != null) {
            node.setContentDescription(view.getName());
            node.setBoundsInParent(getViewBound(view));
        } else {
            node.setContentDescription("");
            node.setBoundsInParent(new Rect(0, 0, 1, 1));
        }

        // Every node advertises click, select and clear-selection and is focusable, while
        // onPerformActionForVirtualView reports no action as handled.
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLICK);
        node.addAction(AccessibilityNodeInfoCompat.ACTION_SELECT);
        node.addAction(AccessibilityNodeInfoCompat.ACTION_CLEAR_SELECTION);
        node.setFocusable(true);
    }

    /**
     * Returning false tells the base helper that no action was performed, whatever the id or
     * action.
     */
    @Override
    protected boolean onPerformActionForVirtualView(int virtualViewId, int action, Bundle arguments)
    {
        Trace.d("onPerformActionForVirtualView()");

        return false;
    }

    /**
     * Like the two overrides after it, this only logs and then defers to the base class.
     */
    @Override
    protected void onPopulateEventForHost(AccessibilityEvent event) {
        Trace.d("onPopulateEventForHost");

        super.onPopulateEventForHost(event);
    }

    @Override
    protected void onPopulateNodeForHost(AccessibilityNodeInfoCompat node) {
        Trace.d("onPopulateNodeForHost");

        super.onPopulateNodeForHost(node);
    }

    @Override
    protected void onVirtualViewKeyboardFocusChanged(int virtualViewId, boolean hasFocus) {
        Trace.d("onVirtualViewKeyboardFocusChanged");

        super.onVirtualViewKeyboardFocusChanged(virtualViewId, hasFocus);
    }

    /**
     * Returns the layer at the given index, or null when the list is missing or the index is at or
     * past its size; an in-range entry may itself be null.
     */
    private SGLayer findVirtualViewById(int virtualViewId) {
        List<SGLayer> names = getAccessibilityNavigationList();
        if (names != null && names.size() > virtualViewId) {
            return names.get(virtualViewId);
        }

        Trace.d("findVirtualViewById() : no such view already : id = " + virtualViewId);

        return null;
    }

    /**
     * Not cached, so every lookup reflects the connector's current list.
     */
    private List<SGLayer> getAccessibilityNavigationList() {
        return mConnector.getAccessibilityNavigationList();
    }
}
