/*
 * Bridges a root Android View and SG layers for accessibility. It installs an
 * ExploreByTouchHelper, built with the Connector, as the view's accessibility delegate and passes
 * hover events to it. It also tracks the SGLayer that currently holds accessibility focus. The
 * package-private focus-frame methods update that tracking and notify the
 * AccessibilityFocusListener. The public set/clear methods instead have the helper send focus
 * events for the matching virtual view. Most operations return early when the system
 * AccessibilityManager reports accessibility as disabled.
 */
package com.samsung.android.gear360manager.sgi.accessibility;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.vi.SGLayer;

public class AccessibilityController implements IAccessibilityController {

    private View mRootView;
    /**
     * Layer last recorded as focused; getAccessibilityFocus returns it only while accessibility is
     * enabled.
     */
    private SGLayer mFocusedView;
    private AccessibilityManager mAccessibilityManagerService;
    private ExploreByTouchHelper mExploreByTouchHelper;

    private AccessibilityFocusListener mAccessibilityFocusListener;

    public AccessibilityController(View view, Context mContext, Connector connector) {
        mRootView = view;
        mAccessibilityManagerService = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
        mExploreByTouchHelper = new ExploreByTouchHelper(mRootView, connector);
        ViewCompat.setAccessibilityDelegate(mRootView, mExploreByTouchHelper);
        // The focus-frame methods call the listener without a null check, so one must be set
        // before focus frames change.
        mAccessibilityFocusListener = null;
    }

    public void setAccessibilityFocusListener(AccessibilityFocusListener l) {
        mAccessibilityFocusListener = l;
    }

    @Override
    public SGLayer getAccessibilityFocus() {
        if (isAccessibilityEnabled() == false) {
            return null;
        }
        return mFocusedView;
    }

    public void updateAccessibilityFocus(SGLayer focus) {
        mFocusedView = focus;
    }

    @Override
    public boolean dispatchHoverEvent(MotionEvent event) {
        return mExploreByTouchHelper.dispatchHoverEvent(event);
    }

    @Override
    public boolean isAccessibilityEnabled() {
        return mAccessibilityManagerService.isEnabled();
    }

    /**
     * Only the view and manager references are cleared. Methods that use them, including the
     * enabled check, cannot run afterwards.
     */
    @Override
    public void destroy() {
        mRootView = null;
        mAccessibilityManagerService = null;
    }

    /**
     * The event is sourced from the root view and named after its class and package. It is handed
     * to the view's parent, so it travels up the view hierarchy rather than being sent directly.
     */
    @Override
    public void generateEvent(int eventType, String message) {
        Trace.d("generateEvent: ");
        if (isAccessibilityEnabled() == false) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(eventType);
        event.setEventTime(System.currentTimeMillis());
        event.setSource(mRootView);
        event.setPackageName(mRootView.getClass().getPackage().getName());
        event.setClassName(mRootView.getClass().getName());
        event.getText().add(message);
        mRootView.getParent().requestSendAccessibilityEvent(mRootView, event);
    }

    @Override
    public void sendAccessibilityEventUnchecked(AccessibilityEvent event) {
        mRootView.sendAccessibilityEventUnchecked(event);
    }

    @Override
    public void generateAnnounceEvent(String message) {
        generateEvent(AccessibilityEvent.TYPE_ANNOUNCEMENT, message);
    }

    @Override
    public void generateAnnounceEvent(int resId) {
        // The string resource is resolved through the root view's context.
        generateAnnounceEvent(mRootView.getContext().getString(resId));
    }

    /**
     * Maps the layer to its virtual view id and sends a focused event. mFocusedView is not changed
     * here; it changes through the focus-frame methods or updateAccessibilityFocus.
     */
    @Override
    public void setAccessibilityFocus(SGLayer focus) {
        if (isAccessibilityEnabled() == false) {
            return;
        }
        int virtualViewId = mExploreByTouchHelper.getVirtualView(focus);
        mExploreByTouchHelper.sendEventForVirtualView(virtualViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUSED);
    }

    @Override
    public void clearAccessibilityFocus() {
        if (isAccessibilityEnabled() == false) {
            return;
        }
        // Clears whichever virtual view the helper reports as focused, not necessarily
        // mFocusedView.
        int accessibilityViewId = mExploreByTouchHelper.getAccessibilityFocusedVirtualViewId();
        mExploreByTouchHelper.sendEventForVirtualView(accessibilityViewId, AccessibilityEvent.TYPE_VIEW_ACCESSIBILITY_FOCUS_CLEARED);
    }

    public void sendAccessibilityEventUndefined() {
        if (isAccessibilityEnabled() == false) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
        event.setContentChangeTypes(AccessibilityEvent.CONTENT_CHANGE_TYPE_UNDEFINED);
        mRootView.sendAccessibilityEventUnchecked(event);
    }

    /**
     * Compares by reference, so a clear for any layer other than the tracked one is ignored.
     */
    void clearAccessibilityFocusFrame(SGLayer focus) {
        if (mFocusedView != focus) {
            return;
        }
        mAccessibilityFocusListener.onClearAccessibilityFocus(focus);
        mFocusedView = null;
    }

    void setAccessibilityFocusFrame(SGLayer focus) {
        Trace.i("setAccessibilityFocus()");
        if (isAccessibilityEnabled() == false) {
            return;
        }
        // A null focus drops the tracked layer without notifying the listener.
        if (focus != null) {
            mAccessibilityFocusListener.onSetAccessibilityFocus(focus);
            mFocusedView = focus;
        } else {
            mFocusedView = null;
        }

        Trace.i("Sgi199", "setAccessibilityFocus() mFocusedView = " + mFocusedView);

    }
}
