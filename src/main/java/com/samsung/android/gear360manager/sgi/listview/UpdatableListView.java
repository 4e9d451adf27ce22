/*
 * Extends the list with data-change events. Insert, delete and move go to an updatable list
 * controller, which can hold one animator per event type, and bulk add-and-scroll or delete-all go
 * to their own controller calls. Any scroll animation in progress is cancelled before a change is
 * applied. While the controller holds its update lock, touch events are refused and never reach
 * the base list's gesture handling. init here also builds the visual scroll control, so the list
 * must already have a parent when init runs.
 */
package com.samsung.android.gear360manager.sgi.listview;

import android.content.Context;

import com.samsung.android.gear360manager.sgi.animation.IListEventAnimator;
import com.samsung.android.gear360manager.sgi.animation.IListEventAnimator.IEventAnimatorListener;
import com.samsung.android.gear360manager.sgi.controller.IUpdatableListViewController;
import com.samsung.android.gear360manager.sgi.controller.UpdatableListViewController;
import com.samsung.android.gear360manager.sgi.events.EListEventType;
import com.samsung.android.gear360manager.sgi.events.IListEvents;
import com.samsung.android.gear360manager.sgi.events.ListEvent;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent;

public class UpdatableListView extends ListView implements IListEvents {

    private static final String TAG = "UpdatableListView";

    public UpdatableListView(SGVector2f aSize, boolean aIsVerticalLayout) {
        super(aSize, aIsVerticalLayout);
    }

    /**
     * Follows the same order as the base init but uses an updatable controller and sets up visual
     * scroll before the list is marked initialized; setContentProvider throws until this
     * completes.
     */
    @Override
    public void init(Context aContext) {
        initViewConfiguration(aContext);

        setListController(new UpdatableListViewController(aContext, super.getListViewSize(), this));

        initVisualScroll(aContext);

        setInitialized();
    }

    /**
     * Registers the animator the controller uses for one event type; ignored when no controller is
     * set.
     */
    public void setAnimator(EListEventType anEListEventType, IListEventAnimator anAnimator) {
        Trace.v("getActionAnimator " + anEListEventType + " " + anAnimator);
        IUpdatableListViewController lAListViewController = getListViewController();
        if (null != lAListViewController) {
            lAListViewController.setAnimator(anEListEventType, anAnimator);
        }
    }

    /**
     * Cancels the animator registered for each event type, skipping types that have none.
     */
    public void cancelAnimatorsAnimation() {
        IUpdatableListViewController lAListViewController = getListViewController();
        if (null != lAListViewController) {
            for (EListEventType lEListEventType : EListEventType.values()) {
                IListEventAnimator lAnimator = lAListViewController.getActionAnimator(lEListEventType);
                if (null != lAnimator) {
                    Trace.d("cancelAnimatorsAnimation: " + lAnimator + " type " + lEListEventType);
                    lAnimator.cancel();
                }
            }
        }
    }

    /**
     * Narrows the base controller, so this throws ClassCastException if a non-updatable controller
     * was set through setListController.
     */
    @Override
    public IUpdatableListViewController getListViewController() {
        return (IUpdatableListViewController) super.getListViewController();
    }

    @Override
    public boolean onListDataEvent(ListEvent anEvent, IEventAnimatorListener anEventAnimatorListener) {

        // A null event still finishes the listener right away, so the listener gets its finish
        // call even though nothing changed, and false is returned.
        if (null == anEvent) {
            if (null != anEventAnimatorListener) {
                anEventAnimatorListener.onAnimationFinished();
            }
            return false;
        }

        if (anEvent.getEventType() == EListEventType.E_ADD_ALL_AND_SCROLL) {
            IUpdatableListViewController lIUpdatableListController = getListViewController();
            // This call matches no switch case, so its only effect is to cancel any running scroll
            // animation before the bulk update. If the controller is null the result is false and
            // the listener is never called.
            onListDataEvent(EListEventType.E_ADD_ALL_AND_SCROLL, 0, 0, 0, 0, false, null);
            return null != lIUpdatableListController &&
                    lIUpdatableListController.processAddAndScroll(anEvent.getScrollToLine(), anEvent.getScrollToPosition(), anEventAnimatorListener);
        }
        else if (anEvent.getEventType() == EListEventType.E_DELETE_ALL) {
            IUpdatableListViewController lIUpdatableListController = getListViewController();
            // As above, this only stops an active scroll before everything is deleted; the
            // listener is not passed on here.
            onListDataEvent(EListEventType.E_ADD_ALL_AND_SCROLL, 0, 0, 0, 0, false, null);
            return null != lIUpdatableListController && lIUpdatableListController.processDeleteAll();
        }
        else {
            // Single-range events are unpacked into the field-by-field overload below.
            return onListDataEvent(anEvent.getEventType(), anEvent.getParent(), anEvent.getStartIndex(), anEvent.getCount(), anEvent.getDestinationIndex(),
                    anEvent.isWithAnimation(), anEventAnimatorListener);
        }
    }

    /**
     * Cancels any active scroll, then dispatches by type: E_MOVE with start 2, count 3 and
     * destination 7 calls processMove(2, 3, 7, ...). Other types and a missing controller return
     * false without calling the listener.
     */
    protected boolean onListDataEvent(EListEventType anEListEventType, int aParent, int aStartIndex, int aCount, int aDestinationIndex, boolean isAnimationRequired,
            IEventAnimatorListener anEventAnimatorListener) {
        IUpdatableListViewController lIUpdatableListController = getListViewController();
        if (null == lIUpdatableListController) {
            return false;
        }
        Trace.v("onListDataEvent " + anEListEventType + " aStartIndex " + aStartIndex + " aCount " + aCount + " isAnimationRequired " + isAnimationRequired + " progress "
                + lIUpdatableListController.isScrollActive());

        if (lIUpdatableListController.isScrollActive()) {
            lIUpdatableListController.cancelScrollAnimation();
        }

        switch (anEListEventType) {
            case E_INSERT:
                return lIUpdatableListController.processInsert(aStartIndex, aCount, isAnimationRequired, anEventAnimatorListener);
            case E_DELETE:
                return lIUpdatableListController.processDelete(aStartIndex, aCount, isAnimationRequired, anEventAnimatorListener);
            case E_MOVE:
                return lIUpdatableListController.processMove(aStartIndex, aCount, aDestinationIndex, isAnimationRequired, anEventAnimatorListener);
        }

        return false;
    }

    // ------------------------------------
    //  SGWidget Methods Overridden
    // ------------------------------------

    @Override
    public boolean dispatchTouchEvent(SGTouchEvent aEvent) {
        IUpdatableListViewController lIUpdatableListViewController = getListViewController();
        // While the controller's update is locked the event is refused and the base gesture logic
        // never runs; with no controller the event goes to the base list.
        return (null == lIUpdatableListViewController || !lIUpdatableListViewController.isUpdateLocked()) && super.dispatchTouchEvent(aEvent);
    }

    /**
     * Both setters forward to the controller when there is one and are otherwise ignored without a
     * log.
     */
    public void setDuration(int duration) {
        IUpdatableListViewController aListController = getListViewController();
        if (aListController != null) {
            aListController.setDuration(duration);
        }
    }

    public void setOffset(int offset) {
        IUpdatableListViewController aListController = getListViewController();
        if (aListController != null) {
            aListController.setOffset(offset);
        }
    }
}
