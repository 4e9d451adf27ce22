/*
 * A clipped, scrollable SGI widget that keeps its content in one inner child layout and hands
 * scrolling, sizing and content population to a pluggable list controller. Touch events go to
 * child widgets first. Once a one-finger move goes past the touch slop close to the list axis, the
 * list claims the gesture and turns each later event into an Android MotionEvent for the
 * controller. init() must run before setContentProvider, and most other calls only log an error
 * when no controller is set. An optional visual scroll control, placed on the parent widget,
 * mirrors the scroll position and can be turned off.
 */
package com.samsung.android.gear360manager.sgi.listview;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.samsung.android.gear360manager.sgi.ScrollDateListener;
import com.samsung.android.gear360manager.sgi.ScrollListener;
import com.samsung.android.gear360manager.sgi.VisualScrollControl;
import com.samsung.android.gear360manager.sgi.controller.IListViewController;
import com.samsung.android.gear360manager.sgi.controller.ListViewController;
import com.samsung.android.gear360manager.sgi.controller.ScrollEventsListener;
import com.samsung.android.gear360manager.sgi.scroller.BasicScroller;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent.SGAction;
import com.samsung.android.sdk.sgi.ui.SGWidget;

import java.util.Collection;

public class ListView extends SGWidget implements IListView {

    private static final String TAG = "ListView";

    /**
     * Size given at construction. setSize updates the widget and the controller but never this
     * field, so getListViewSize and getCurrentSize keep reporting the constructor size.
     */
    private final SGVector2f mSize = new SGVector2f();

    private final boolean mIsVerticalLayout;

    private IListViewController mListViewController;

    /**
     * Size last applied to the inner layout through setLayoutSize; it starts equal to the list
     * size.
     */
    private final SGVector2f mLayoutSize = new SGVector2f();

    /**
     * Single child at index 0 that holds all list items; clearUI empties it.
     */
    private final SGWidget mInnerLayout;

    /**
     * Set by setInitialized; setContentProvider refuses to run until it is true.
     */
    private boolean mWasInitialized;

    /**
     * True once the list owns the current gesture. While it is set, children no longer see events
     * and each event goes to the controller. It is reset only on DOWN when no scroll is active.
     */
    private boolean mHandledTouchEvent = false;

    /**
     * Position of the last DOWN, used as the origin for the swipe angle and distance on MOVE.
     */
    private float mDownX, mDownY;

    private long mDownTime;

    /**
     * Angle limit in radians, compared with the arctangent computed in dispatchTouchEvent; a
     * smaller angle means the drag runs closer to the list axis.
     */
    private static final float GEOMERTY_SWIPE_THRESHOLD = 1.0471976F;

    private float MIN_SWIPE_TAN_THRESHOLD = GEOMERTY_SWIPE_THRESHOLD;

    /**
     * Scaled touch slop in pixels from ViewConfiguration; a move shorter than this never claims
     * the gesture.
     */
    private int mSwitchThreshold;

    private VisualScrollControl mVisualScrollControl;

    /**
     * When false, position updates and show requests are dropped, but hide requests still go
     * through.
     */
    private boolean mIsVisualScrollEnable = true;

    /**
     * Copies the size into mSize and mLayoutSize, adds an inner layout of the same size at index
     * 0, and turns on child clipping so items outside the list bounds are cut off.
     */
    public ListView(SGVector2f size, boolean isVerticalLayout) {
        super(size);
        mIsVerticalLayout = isVerticalLayout;
        mSize.set(size.getX(), size.getY());
        mInnerLayout = new SGWidget(new SGVector2f(size));
        mLayoutSize.set(size.getX(), size.getY());
        addWidget(mInnerLayout, 0);
        setChildrenClipping(true);
    }

    /**
     * Reads the touch slop, builds a default ListViewController from the constructor size, then
     * marks the list initialized. Visual scroll is not set up here, so initVisualScroll must be
     * called before any visual scroll method.
     */
    @Override
    public void init(Context aContext) {
        initViewConfiguration(aContext);
        mListViewController = new ListViewController(aContext, mSize, this);
        setInitialized();
    }

    protected void initViewConfiguration(Context aContext) {
        mSwitchThreshold = ViewConfiguration.get(aContext).getScaledTouchSlop();
    }

    @Override
    public void setCachedSize(float aConstraintsSize) {
        // Unlike the other forwarding methods, a missing controller is an error here rather than a
        // logged no-op.
        if (mListViewController == null) {
            throw new IllegalStateException("shall set controller");

        }
        else {
            mListViewController.setCachedSize(aConstraintsSize);
        }
    }

    /**
     * Both setSize overloads resize the widget and then pass the new width and height to the
     * controller; mSize and the inner layout size stay unchanged.
     */
    @Override
    public void setSize(SGVector2f size) {
        super.setSize(size);
        onSizeChanged(size.getX(), size.getY());
    }

    @Override
    public void setSize(float aWidth, float aHeight) {
        super.setSize(aWidth, aHeight);
        onSizeChanged(aWidth, aHeight);
    }

    private void onSizeChanged(float aWidth, float aHeight) {
        if (mListViewController != null) {
            mListViewController.onSizeChanged(aWidth, aHeight);
        }
        else {
            Trace.e("mListViewController is null!");
        }
    }

    protected void setInitialized() {
        mWasInitialized = true;
    }

    public IListViewController getListViewController() {
        return mListViewController;
    }

    /**
     * Destroys the previous controller, if any, before taking the new one, so a replaced
     * controller must not be used again. Passing null leaves the list without a controller.
     */
    @Override
    public void setListController(IListViewController anController) {
        if (null != mListViewController) {
            mListViewController.destroy();
        }
        mListViewController = anController;
    }

    @Override
    public void setScrollEventsListener(ScrollEventsListener aScrollEventsListener) {
        if (mListViewController != null) {
            mListViewController.setScrollEventsListener(aScrollEventsListener);
        }
        else {
            Trace.e("mListViewController is null!");
        }
    }

    @Override
    public void setScroller(BasicScroller aScroller) {
        if (mListViewController != null) {
            mListViewController.setScroller(aScroller);
        }
        else {
            Trace.e("mListViewController is null!");
        }
    }

    public void clearUI() {
        SGWidget layout = getInnerLayout();
        layout.removeAllWidgets(); //clear UI
    }

    /**
     * Throws IllegalStateException unless init has run. The provider goes to the controller and
     * existing item widgets are removed from the inner layout. Items are rebuilt only when
     * populate is true; with false the list stays empty until populateItems is called.
     */
    @Override
    public void setContentProvider(IListViewProvider aListProvider, boolean populate) {
        if (!mWasInitialized) {
            throw new IllegalStateException(" call init() first! ");
        }

        mListViewController.setContentProvider(aListProvider);
        clearUI();
        if (populate) {
            mListViewController.populateItems();
        }

    }

    @Override
    public void setContentProvider(IListViewProvider aListProvider) {
        setContentProvider(aListProvider, true);
    }

    @Override
    public SGVector2f getListViewSize() {
        return mSize;
    }

    /**
     * Extent along the scroll axis: a vertical 720x1280 list gives 1280, a horizontal one gives
     * 720.
     */
    @Override
    public float getCurrentSize() {
        if (mIsVerticalLayout) {
            return mSize.getY();
        }
        else {
            return mSize.getX();
        }
    }

    @Override
    public SGWidget getInnerLayout() {
        return mInnerLayout;
    }

    /**
     * Resizes the inner layout and records the size; the outer list size and the controller are
     * not told.
     */
    @Override
    public void setLayoutSize(SGVector2f anSize) {
        getInnerLayout().setSize(anSize);
        mLayoutSize.set(anSize.getX(), anSize.getY());
    }

    @Override
    public SGVector2f getLayoutSize() {
        return mLayoutSize;
    }

    @Override
    public void scrollToLine(int aLine) {
        if (mListViewController != null) {
            mListViewController.scrollToLine(aLine);
        }
        else {
            Trace.e("mListViewController is null!");
        }
    }

    @Override
    public void scrollToPosition(float aPosition) {
        if (mListViewController != null) {
            mListViewController.scrollToPosition(aPosition);
        }
        else {
            Trace.e("mListViewController is null!");
        }
    }

    @Override
    public boolean isScrollActive() {
        if (mListViewController != null) {
            return mListViewController.isScrollActive();
        }
        else {
            Trace.e("mListViewController is null!");
            return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(SGTouchEvent event) {
        Trace.v("Sgi114", "dispatchTouchEvent 195");

        // Any end of a gesture releases overscroll, even when the event is then passed on
        // unchanged.
        if (event.getAction() == SGAction.CANCEL || event.getAction() == SGAction.OUTSIDE || event.getAction() == SGAction.UP) {
            if (mListViewController != null) {
                mListViewController.cancelOverscroll();
            }
            else {
                Trace.e("mListViewController is null!");
            }
        }

        // Inactive widgets and multi-finger events skip the swipe logic and go straight to the
        // children.
        if (!isEventActive() || event.getPointerCount() > 1) {
            return super.dispatchTouchEvent(event);
        }

        // A new touch starts undecided. During an active scroll the earlier claim stays, so a
        // touch during a scroll the list owned goes straight to the controller.
        if (event.getAction() == SGAction.DOWN && !isScrollActive()) {
            mHandledTouchEvent = false;
        }

        boolean handled = false;

        // Children see the event only until the list claims the gesture.
        if (!mHandledTouchEvent) {
            handled = super.dispatchTouchEvent(event);
        }

        // DOWN records the origin that later MOVE checks measure from.
        if (event.getAction() == SGAction.DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
            mDownTime = event.getDownTime().getTime();
            Trace.i("Dispatch Down mDownX = " + event.getY() + " downTime == touchTime"
                    + (mDownTime == event.getTouchTime().getTime()));
        }
        else {
            // Only a MOVE that no child handled can turn into a list swipe.
            if (event.getAction() == SGAction.MOVE && !handled && !mHandledTouchEvent) {

                float distX = event.getX() - mDownX;
                float distY = event.getY() - mDownY;

                // Angle of the drag away from the list axis. In a vertical list with distX=3 and
                // distY=10, rad=atan(0.3)≈0.29 and dist≈10.44, so with a slop of 8 the list claims
                // the gesture. A purely sideways drag divides by zero, giving an infinite ratio
                // and rad≈1.57, which is at or above the threshold.
                double rad = Math.atan(Math.abs(mIsVerticalLayout ? distX / distY : distY / distX));

                double dist = Math.sqrt(distX * distX + distY * distY);

                // the list takes over the gesture only when it runs along the list axis and exceeds the touch slop
                if (rad >= MIN_SWIPE_TAN_THRESHOLD || dist < mSwitchThreshold) {
                    return handled;
                }
                else {
                    Trace.i("Dispatch move  setIsSwitchInProgress(true)");
                    // Claiming sets the flag so children are skipped for the rest of the gesture,
                    // then notifies the controller through setFirstEvent before this same event is
                    // forwarded below.
                    mHandledTouchEvent = true;
                    if (mListViewController != null) {
                        mListViewController.setFirstEvent();
                    }
                    else {
                        Trace.e("mListViewController is null!");
                    }
                }
            }
        }

        Trace.i("Sgi114", "!!!!!!!!!!!!!!!!!!!!!! mHandledTouchEvent = " + mHandledTouchEvent);

        // A claimed gesture always reports the event as handled, whatever the controller returns.
        if (mHandledTouchEvent) {
            processTouchEvent(event);
            return true;
        }

        return handled;
    }

    /**
     * Any event reaching the list's own touch handler other than UP or CANCEL claims the gesture
     * for the list; returning false does not mark the event itself as handled.
     */
    @Override
    public boolean onTouchEvent(SGTouchEvent event) {
        if (event.getAction() != SGAction.UP && event.getAction() != SGAction.CANCEL) {
            mHandledTouchEvent = true;
        }
        return false;
    }

    @Override
    public boolean isVerticalLayout() {
        return mIsVerticalLayout;
    }

    /**
     * Returns null rather than an empty collection when no controller is set.
     */
    @Override
    public Collection<SGWidget> getVisibleItems(int aFrom, int aTo) {
        if (mListViewController != null) {
            return mListViewController.getVisibleItems(aFrom, aTo);
        }
        else {
            Trace.e("mListViewController is null!");
            return null;
        }
    }

    @Override
    public void cancelScrollAnimation() {
        if (mListViewController != null) {
            mListViewController.cancelScrollAnimation();
        }
        else {
            Trace.e("mListViewController is null!");
        }
    }

    /**
     * Casts the controller, so this throws ClassCastException if another IListViewController
     * implementation was set.
     */
    public ListViewController getListController() {
        return (ListViewController) mListViewController;
    }

    // ----------------------------------------------------------
    // Private methods
    // ----------------------------------------------------------

    private boolean processTouchEvent(SGTouchEvent event) {
        // Returns the controller's result, or true when conversion gives null or no controller
        // exists; dispatchTouchEvent ignores the value either way.
        final MotionEvent mevent = SGTouchEvent.createMotionEvent(event, this);
        if (mevent != null) {
            if (event.getAction() == SGAction.CANCEL) {
                mevent.setAction(MotionEvent.ACTION_CANCEL);
            }
            if (mListViewController != null) {
                return mListViewController.dispatchTouchEvent(mevent);
            }
            else {
                Trace.e("mListViewController is null!");
            }

        }
        return true;
    }

    /* Visual Scroll Elements */
    public void setVisualScrollEnable(boolean enable) {
        // Turning it off also hides the scroll elements at once; turning it back on shows nothing
        // until the next show call.
        mIsVisualScrollEnable = enable;
        if (!mIsVisualScrollEnable) {
            hideVisualScrollElements();
        }
    }

    /**
     * Creates the visual scroll control hidden, adds it to the parent widget rather than to this
     * list, and gives the controller a hide action. The list must already have a parent. Without a
     * controller only an error is logged, and later visual scroll calls have no control to use.
     */
    public void initVisualScroll(Context context) {
        if (mListViewController != null) {
            mVisualScrollControl = new VisualScrollControl(context, mSize);
            mVisualScrollControl.setVisibility(false);
            getParent().addWidget(mVisualScrollControl);
            ((ListViewController) mListViewController).setVisualScrollHideAction(new VisualScrollHideAction());
        }
        else {
            Trace.e("mListViewController is null!");
        }
    }

    /**
     * Runnable handed to the controller so it can hide the visual scroll elements.
     */
    private final class VisualScrollHideAction implements Runnable {
        @Override
        public void run() {
            hideVisualScrollElements();
        }
    }

    /**
     * This method and the visual scroll methods below use the control directly, so
     * initVisualScroll must have run first.
     */
    public void setScrollDataListener(ScrollDateListener scrollDateListener) {
        mVisualScrollControl.setScrollDateListener(scrollDateListener);
    }

    public void setScrollListener(ScrollListener scrollListener) {
        mVisualScrollControl.setScrollListener(scrollListener);
    }

    public void resizeVisualScroll(SGVector2f size) {
        mVisualScrollControl.resize(size);
    }

    @Override
    public boolean isTouchScroll() {
        return mVisualScrollControl.isTouchScroll();
    }

    @Override
    public void updateVisualScrollPosition(float position, boolean deltaIsDips) {
        if (mIsVisualScrollEnable) {
            mVisualScrollControl.updateVisualScrollerPosition(position, deltaIsDips);
        }
    }

    @Override
    public void showVisualScrollElements() {
        if (mIsVisualScrollEnable) {
            mVisualScrollControl.showVisualScrollElements();
        }
    }

    @Override
    public void hideVisualScrollElements() {
        mVisualScrollControl.hideVisualScrollElements();
    }

    public void hideHomeButton() {
        mVisualScrollControl.hideHomeButton();
    }

    /**
     * Vertical scroll axis input, such as a mouse wheel: the axis value is scaled by 100, so a
     * value of 1.0 scrolls by 100 through ListViewController.scroll. While the list is hidden the
     * event is ignored and false is returned.
     */
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        if (getVisibility()) {
            if (mListViewController != null) {
                //using AXIS_VSCROLL
                float vscroll = event.getAxisValue(MotionEvent.AXIS_VSCROLL) * 100;
                return ((ListViewController) mListViewController).scroll(vscroll);
            }
            else {
                Trace.e("mListViewController is null!");
                return false;
            }
        }
        return false;
    }
}
