/*
 * Controls a scrollable grid of album thumbnails: it builds an AlbumView around a shared
 * AlbumModel, attaches touch, click and long-click listeners, and handles scrolling, pinch-to-zoom
 * between column counts, and drag-and-drop reordering in edit mode. The public add, remove,
 * update, order and compact methods forward to AlbumView, and when asked to animate they wrap the
 * view change in a 300 ms decelerating transaction. Pinch zoom is a state machine held in
 * mPinchZoomAnimationStatus: a single touch moves it to ALLOWED, two fingers to STARTED and then
 * IN_PROGRESS while item sizes are interpolated, and WAIT_COMPLETE until AlbumAnimationListener
 * commits the new column level. ColumsCount turns a level index into a column count for the
 * current orientation.
 */
package com.samsung.android.gear360manager.sgi.album;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.animation.SGAccelerateTimingFunctionType;
import com.samsung.android.sdk.sgi.animation.SGAnimationListener;
import com.samsung.android.sdk.sgi.animation.SGAnimationTimingFunction;
import com.samsung.android.sdk.sgi.animation.SGAnimationTransaction;
import com.samsung.android.sdk.sgi.animation.SGTimingFunctionFactory;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGClickListener;
import com.samsung.android.sdk.sgi.ui.SGLongClickListener;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent;
import com.samsung.android.sdk.sgi.ui.SGTouchListener;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.vi.SGSurface;

/**
 * Owns one AlbumView and one AlbumModel for its whole lifetime; the inner listeners are
 * non-static, so they read and write this instance's gesture fields directly.
 */
public class AlbumViewControl {

    // In this class is implemented pinch to zoom gesture. For pinch to zoom
    // implementation class variables with "Animation" prefix
    // are responsible.
    private static final int ANIMATION_DISABLED         = 0;
    /**
     * Set by a single-finger touch; only from this state does a two-finger touch record the
     * starting pinch distance instead of beginning the resize.
     */
    private static final int ANIMATION_ALLOWED          = 1;
    /**
     * Reached from ALLOWED once two fingers are seen; the next two-finger event captures the item
     * sizes and switches to IN_PROGRESS.
     */
    private static final int ANIMATION_STARTED          = 2;
    /**
     * In this state every two-finger event rescales the items, and any other pointer count ends
     * the gesture through completeAnimation.
     */
    private static final int ANIMATION_IN_PROGRESS      = 3;
    private static final int ANIMATION_COMPLETE_TIME    = 700;
    private static final int MIN_ANIMATION_TIME = 200;
    /**
     * Pinch fraction below which doAnimation does not move the view and completeAnimation cancels
     * instead of committing; 0.005 is half a percent of the starting finger distance.
     */
    private static final float ANIMATION_CANCEL_TRESHOLD = 0.005f;
    /**
     * Has the highest value even though it is declared last; touch handling swallows events in
     * this state until AlbumAnimationListener resets it to DISABLED.
     */
    private static final int ANIMATION_WAIT_COMPLETE = 4;

    /**
     * Holds one of the ANIMATION_* values; it is compared with > ANIMATION_ALLOWED elsewhere, so
     * the numeric order of the constants matters.
     */
    private int             mPinchZoomAnimationStatus;

    /**
     * Finger distance captured when the pinch began; doAnimation divides by it, so each fraction
     * is relative to this starting span.
     */
    private float           mPinchZoomLength;
    /**
     * True when the fingers spread apart, which targets the prior (smaller) column count; it is
     * read again after the gesture to decide whether the level goes down or up.
     */
    private boolean         mAnimationDirectionPrev;
    private float           mAnimationStartTreshold;
    /**
     * Last fraction applied by doAnimation, from 0 to 1; completeAnimation uses it to choose
     * between committing and cancelling.
     */
    private float           mAnimationProgress = 0.0f;
    /**
     * Item sizes for the current, prior and next column counts, captured once when the pinch
     * enters IN_PROGRESS.
     */
    private SGVector2f      mCurrentItemsSize;
    private SGVector2f      mPrevItemSize;
    private SGVector2f      mNextItemSize;
    /**
     * Reused for every interpolated size, so doAnimation allocates nothing per touch event.
     */
    private final SGVector2f mNewItemsSize           = new SGVector2f();
    /**
     * Slot the dragged thumbnail returns to when released; during reordering it takes the vacated
     * position of each shifted item.
     */
    private SGVector2f                          mCurrentPos;
    /**
     * Cleared when a reorder transaction starts and set when it finishes, by
     * NailAnimationListener.
     */
    private boolean mNailAnimationFinish = true;
    /**
     * Cleared and set by AlbumAnimationListener as view animations start and finish.
     */
    private boolean mViewAnimationFinish = true;
    /**
     * One tenth of the platform touch slop; vertical scrolling starts once the drag exceeds it,
     * while a long click is blocked only past the full slop.
     */
    private int                                 mTouchSlop;
    /**
     * True while a thumbnail is being dragged in edit mode; pinch handling is bypassed and the
     * next click does not toggle a check.
     */
    private boolean                             mViewDragAndDrop = false;
    /**
     * Set when a touch ends, moves past the full slop, uses several pointers or while a pinch is
     * active; a long click is ignored while it is true, and only DOWN clears it.
     */
    private boolean                             mMoveDiseble = true;
    /**
     * Reference point for scroll deltas, set on DOWN and rewritten whenever a scroll step is
     * applied.
     */
    private float                               mDownX;
    private float                               mDownY;
    /**
     * Previous point of the dragged thumbnail, so each MOVE shifts it by the incremental offset.
     */
    private float                               mFloatDownX;
    private float                               mFloatDownY;
    private float                               mDiffX;
    private float                               mDiffY;
    private float                               mPinchDownX1, mPinchDownY1;
    private float                               mPinchDownX2, mPinchDownY2;
    /**
     * Decelerating curve shared by every animation transaction in this class.
     */
    private SGAnimationTimingFunction           mTimingFunction;
    /**
     * Marks that a long click has just entered edit mode and checked an item, so a click delivered
     * after it does not toggle that item back.
     */
    private boolean mEditLongClick = false;

    /**
     * The thumbnail being dragged, or null when no drag is active.
     */
    private ThumbnailAlbum mFloatButton = null;

    /**
     * A view that shows items in a grid
     */
    private AlbumView mAlbumView;

        /**
     * a model for the UI events
     */
    private AlbumModel mAlbumModel = new AlbumModel();

    /**
     * This class contains logic for column count.
     */
    private ColumsCount mColumsCount;

    /**
     * A listener that receives notification when an item in a grid is selected.
     */
    private ThumbnailAlbumStateListener mThumbnailAlbumStateListener;

    /**
     * Category passed to removeElement, kept in a field between the animated rebuild and the final
     * removal.
     */
    private AlbumTypes mRemoveAlbumCategory;
    /**
     * Modes passed to AlbumView.rebuild: removal, insertion, or a relayout after an order or
     * column change.
     */
    static final int REMOVE_STATE = 0;
    static final int INSERT_STATE = 1;
    static final int ORDER_STATE = 2;
    private Context mContext;

    /**
     * Order matters here: setScreenSize reads mContext and mColumsCount, so both are assigned
     * before it is called.
     */
    public AlbumViewControl(SGVector2f size, Context context) {

        // The view is created with zero size; init and setScreenSize below give it the real size.
        mAlbumView = new AlbumView(new SGVector2f(0, 0), mAlbumModel, new AlbumAnimationListener());

        mContext = context;
        ListViewAlbumConfig.init(context.getResources());

        mAlbumView.init(size, context);

        mColumsCount = new ColumsCount(mAlbumView);
        setScreenSize(size);

        mAlbumView.setTouchListener(new AlbumTouchListener());
        mAlbumView.setOnClickListener(new AlbumClickListener());
        mAlbumView.setOnLongClickListener(new AlbumLongClickListener());

        // Example: a scaled slop of 24 px gives 2 after integer division, so scrolling starts past
        // 2 px while a long click is blocked past 20 px.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop()/10;

        // Repeats the orientation choice made in setScreenSize; the level index is still 0, so the
        // grid opens with 2 columns in portrait or 3 in landscape.
        if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mColumsCount.setOrientation(Orientation.LANDSCAPE);
        } else {
            mColumsCount.setOrientation(Orientation.PORTRAIT);
        }

        mAlbumView.setColumsCount(mColumsCount.getLevel());
        mTimingFunction = SGTimingFunctionFactory.createAccelerateTimingFunction(SGAccelerateTimingFunctionType.DECELERATE);
        // Pinch starts disabled; the first single-finger touch allows it.
        mPinchZoomAnimationStatus = ANIMATION_DISABLED;
    }

    /**
     * Forwards image, elapsed time and permission state to the view with no animation.
     */
    public void updateElement(final AlbumTypes type, final Bitmap bitmap, final int ellapsedTime,
            final boolean isPermited) {
        mAlbumView.updateElement(type, bitmap, ellapsedTime, isPermited);
    }

    public void updateElement( final AlbumTypes type, final Bitmap bitmap) {
        mAlbumView.updateElement(type, bitmap);
    }

    public void updateElement(AlbumTypes type, int ellapsedTime) {
        mAlbumView.updateElement(type, ellapsedTime);
    }

    /**
     * Only the permission state changes here; when animated, the view change is grouped into one
     * 300 ms transaction.
     */
    public void updateElement(final AlbumTypes type, final boolean isPermited, boolean animated) {

        SGAnimationTransaction transaction = null;

        // The transaction stays null when not animated, and end is called only under the same
        // condition.
        if (animated == true) {

            transaction = new SGAnimationTransaction();
            transaction.setDuration(300);
            transaction.setTimingFunction(mTimingFunction);
            transaction.begin();
        }

        mAlbumView.updateElement(type, isPermited);

        if (animated == true) {
            transaction.end();
        }
    }

    /**
     * Does nothing for a category that has no widget. The rebuild runs inside the transaction so
     * the remaining items animate into their new slots, and the widget itself is removed only
     * after end.
     */
    public void removeElement(AlbumTypes type, boolean animated) {

        if(mAlbumView.existWidget(type) == false) {
            return;
        }

        mRemoveAlbumCategory = type;

        SGAnimationTransaction transaction = null;

        if (animated == true) {
            transaction = new SGAnimationTransaction();
            transaction.setDuration(300);
            transaction.setTimingFunction(mTimingFunction);
            transaction.begin();
        }

        Trace.e("Sgi57", " __________________________________________________________________________");
        mAlbumView.rebuild(type, REMOVE_STATE);

        if (animated == true) {
            transaction.end();

        }

        mAlbumView.removeElement(mRemoveAlbumCategory);
    }

    /**
     * Returns false and changes nothing further when AlbumView.addElement rejects the category;
     * otherwise it fills the new widget's content before the insert rebuild, inside the same
     * transaction.
     */
    public boolean addElement(AlbumTypes type, Bitmap bitmap, int ellapsedTime, boolean isPermited, boolean animated) {

        if(mAlbumView.addElement(type, mContext) == false) {
            return false;
        }

        SGAnimationTransaction transaction = null;

        if (animated == true) {
            transaction = new SGAnimationTransaction();
            transaction.setDuration(300);
            transaction.setTimingFunction(mTimingFunction);
            transaction.begin();
        }


        updateElement(type,bitmap,ellapsedTime,isPermited);
        mAlbumView.rebuild(type, INSERT_STATE);

        if (animated == true) {
            transaction.end();

        }

        return true;
    }

    /**
     * Set ordering of elements in the grid
     * @param elementOrder
     */
    public void setElementOrder(AlbumTypes[] elementOrder, boolean animated) {
        // The model order is updated first so that the following rebuild sees the new order.
        mAlbumModel.setOrdering(elementOrder);

        SGAnimationTransaction transaction = null;

        if (animated == true) {
            transaction = new SGAnimationTransaction();
            transaction.setDuration(300);
            transaction.setTimingFunction(mTimingFunction);
            transaction.begin();
        }

        mAlbumView.rebuild(null, ORDER_STATE);

        if (animated == true) {
            transaction.end();

        }
    }

    /**
     * Get ordering of elements in the grid
     */
    public AlbumTypes[] getElementOrder() {
        return mAlbumModel.getOrdering();
    }

    /**
     * Set the selection listener
     * @param selectionlistener
     */
    public void setThumbnailAlbumStateListener(ThumbnailAlbumStateListener selectionlistener) {
        mThumbnailAlbumStateListener = selectionlistener;
    }


    /**
     * Compact means a level index above 0, which is 3 columns in portrait and 4 in landscape.
     */
    public boolean isCompactView() {
        return (mColumsCount.getLevelValue() != 0) ? true : false;
    }

    /**
     * No-op when already in the requested mode. The column count is set at once and only the
     * rebuild that moves the items is animated.
     */
    public void setCompactView(boolean enable, boolean animated) {

        if(isCompactView() == enable) {
            return;
        }

        // true maps to level 1 and false to 0; setLevel clamps the value to the active table.
        mColumsCount.setLevel((enable == true) ? 1:0);
        mAlbumView.setColumsCount(mColumsCount.getLevel());

        SGAnimationTransaction transaction = null;

        if (animated == true) {
            transaction = new SGAnimationTransaction();
            transaction.setDuration(300);
            transaction.setTimingFunction(mTimingFunction);
            transaction.begin();
        }

        mAlbumView.rebuild(null, ORDER_STATE);

        if (animated == true) {
            transaction.end();
        }
    }

    /**
     * register grid on surface and start drawing it.
     * @param surface
     */
    public void addOnSurface(SGSurface surface) {
        surface.addWidget(mAlbumView);
    }


    /**
     * Called from the constructor and on size changes; it re-reads the orientation so the column
     * table matches the screen, then asks the view to calculate positions for the next and prior
     * column counts used by pinch zoom.
     */
    public void setScreenSize(SGVector2f size) {
        mAlbumModel.setScreenSize(size);

        if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mColumsCount.setOrientation(Orientation.LANDSCAPE);
        } else {
            mColumsCount.setOrientation(Orientation.PORTRAIT);
        }

        mAlbumView.setColumsCount(mColumsCount.getLevel());
        mAlbumView.setSize(size);
        mAlbumView.calculateNextItemPosition(mColumsCount.getNextLevel());
        mAlbumView.calculatePrevItemPosition(mColumsCount.getPriorLevel());
    }

    /**
     * Handles each touch on the grid in a fixed order: pinch gesture, drag release, drag move with
     * reordering, then press and scroll. Returning true consumes the event; the final scroll path
     * returns false.
     */
    class AlbumTouchListener implements SGTouchListener {

        @Override
        public boolean onTouchEvent(SGTouchEvent touchEvent, SGWidget target) {

            // An UP, or any pinch state past ALLOWED, blocks a pending long click.
            if (touchEvent.getAction() == SGTouchEvent.SGAction.UP || (mPinchZoomAnimationStatus)> ANIMATION_ALLOWED) {
                mMoveDiseble = true;
            }

            // Pinch handling is skipped entirely while a thumbnail is being dragged.
            if(mViewDragAndDrop == false) {

                final int touchCount = touchEvent.getPointerCount();

                // Lifting or adding a finger ends an active pinch; with exactly two fingers the
                // current distance drives the resize.
                if (mPinchZoomAnimationStatus == ANIMATION_IN_PROGRESS) {

                    if (touchCount != 2) {
                        completeAnimation();
                    } else {
                        final float pinchLength = PinchZoomLength(touchEvent);
                        doAnimation(pinchLength);
                    }
                    return true;

                } else if (mPinchZoomAnimationStatus != ANIMATION_WAIT_COMPLETE) {

                    // Two fingers go to startAnimation and three or more reset to DISABLED, and
                    // all multi-finger events are consumed. One finger re-arms ALLOWED and falls
                    // through to the drag and scroll code.
                    if (touchCount != 1) {

                        if (touchCount == 2) {
                            startAnimation(touchEvent);
                        } else {
                            mPinchZoomAnimationStatus = ANIMATION_DISABLED;
                        }
                        return true;

                    } else {
                        mPinchZoomAnimationStatus = ANIMATION_ALLOWED;
                    }
                }

                // Reached only in WAIT_COMPLETE; events are swallowed until the animation listener
                // commits the new level.
                if (mPinchZoomAnimationStatus == ANIMATION_WAIT_COMPLETE) {
                    return true;
                }
            }

            // Finger lifted during a drag: the thumbnail animates back to mCurrentPos, which after
            // any reordering is the slot it was given, and regains full opacity.
            if(mFloatButton != null && touchEvent.getAction() == SGTouchEvent.SGAction.UP) {
                final SGAnimationTransaction transaction = new SGAnimationTransaction();
                transaction.setDuration(300);
                transaction.setTimingFunction(mTimingFunction);
                transaction.begin();
                mFloatButton.setPosition(mCurrentPos);
                transaction.end();

                mFloatDownX = 0.0f;
                mFloatDownY = 0.0f;
                mFloatButton.setOpacity(1.0f);
                mFloatButton = null;
            }

            if(mFloatButton != null && touchEvent.getAction() == SGTouchEvent.SGAction.MOVE) {

                // The offset is measured from the previous touch point, which is updated on every
                // drag event.
                mDiffX = touchEvent.getX() - mFloatDownX;
                mDiffY = touchEvent.getY() - mFloatDownY;
                mFloatDownX = touchEvent.getX();
                mFloatDownY = touchEvent.getY();

                // A 10 ms transaction makes the thumbnail follow the finger almost at once.
                final SGAnimationTransaction transaction = new SGAnimationTransaction();
                transaction.setDuration(10);
                transaction.setTimingFunction(mTimingFunction);
                transaction.begin();
                SGVector2f currentPos = mFloatButton.getPosition();
                mFloatButton.setPosition(currentPos.getX() + mDiffX, currentPos.getY() + mDiffY);
                transaction.end();

                AlbumTypes[] order = mAlbumModel.getOrdering();

                float topWidget;
                float bottomWidget;
                float topFloatButton;
                float bottomFloatButton;
                float overLapY;
                float leftWidget;
                float rightWidget;
                float leftFloatButton;
                float rightFloatButton;
                float overLapX;
                float nailSize;

                // Looks for another thumbnail close enough to swap with; at most one reorder
                // happens per MOVE event.
                for(AlbumTypes widgetType : order) {

                    if (widgetType == mFloatButton.getType()) {
                        continue;
                    }

                    ThumbnailAlbum widget = mAlbumView.getWidgetByType(widgetType);
                    if(widget == null) {
                        continue;
                    }


                    // This block finds the vertical extent of the union of the two boxes by
                    // widening the target's top and bottom to include both edges of the dragged
                    // item.
                    topWidget = widget.getPosition().getY();
                    bottomWidget = topWidget + widget.getPreviewSize().getY();

                    topFloatButton = mFloatButton.getPosition().getY();
                    if (topWidget > topFloatButton) {
                        topWidget = topFloatButton;
                    }
                    if (bottomWidget < topFloatButton) {
                        bottomWidget = topFloatButton;
                    }

                    bottomFloatButton = topFloatButton + mFloatButton.getPreviewSize().getY();;
                    if (topWidget > bottomFloatButton) {
                        topWidget = bottomFloatButton;
                    }
                    if (bottomWidget < bottomFloatButton) {
                        bottomWidget = bottomFloatButton;
                    }

                    overLapY = bottomWidget - topWidget;

                    // A union taller than twice the dragged item's height means the boxes are far
                    // apart vertically. Example: items 100 high whose tops are 150 apart give a
                    // union of 250, above 200, so the widget is skipped.
                    if (overLapY > mFloatButton.getPreviewSize().getY() * 2.0f) {
                        continue;
                    }

                    // Same union test on the horizontal axis.
                    leftWidget = widget.getPosition().getX();
                    rightWidget = leftWidget + widget.getPreviewSize().getX();

                    leftFloatButton = mFloatButton.getPosition().getX();
                    if (leftWidget > leftFloatButton) {
                        leftWidget = leftFloatButton;
                    }
                    if (rightWidget < leftFloatButton) {
                        rightWidget = leftFloatButton;
                    }

                    rightFloatButton = leftFloatButton + mFloatButton.getPreviewSize().getX();;
                    if (leftWidget > rightFloatButton) {
                        leftWidget = rightFloatButton;
                    }
                    if (rightWidget < rightFloatButton) {
                        rightWidget = rightFloatButton;
                    }

                    overLapX = rightWidget - leftWidget;

                    if (overLapX > mFloatButton.getPreviewSize().getX() * 2.0f) {
                        continue;
                    }

                    nailSize = widget.getPreviewSize().getY() * widget.getPreviewSize().getX();

                    // Swaps when the expression is not above the target's area, that is, when the
                    // boxes overlap closely. Example with both items 100x100: a 60 px horizontal
                    // offset gives union 160x100 and (16000 - 0)*0.65 = 10400 > 10000, so no swap;
                    // offsets of 20 px on both axes give 120x120 and (14400 - 20*20*2)*0.65 =
                    // 8840, so they swap.
                    if (!(((overLapX * overLapY - (overLapX - widget.getPreviewSize().getX()) * (overLapY - widget.getPreviewSize().getY()) * 2.0f)  * 0.65f) > nailSize)) {

                        // Fetched again; the array is rearranged in place below and then written
                        // back to the model.
                        order = mAlbumModel.getOrdering();

                        // dir is the step from the dragged item's index toward the target's: -1
                        // when the target comes earlier in the order, +1 when it comes later.
                        int dir = 0;
                        int position_a = -1;
                        int position_floatButton = -1;
                        for(int i = 0; i < order.length; i++ ) {

                            if (order[i] == widget.getType()) {
                                position_a = i;
                            }

                            if (order[i] == mFloatButton.getType()) {
                                position_floatButton = i;
                            }
                        }

                        if(position_floatButton > position_a) {
                            dir = -1;
                        } else if(position_floatButton < position_a) {
                            dir = +1;
                        }

                        final SGAnimationTransaction transaction_replace = new SGAnimationTransaction();
                        transaction_replace.setDuration(300);
                        transaction_replace.setTimingFunction(mTimingFunction);
                        // NailAnimationListener records the start and finish of this reorder
                        // animation.
                        transaction_replace.setAnimationListener(new NailAnimationListener());
                        transaction_replace.begin();
                        ThumbnailAlbum replaceWidget;
                        SGVector2f tempPos;

                        // old is the index that is currently free, starting at the dragged item's
                        // own slot.
                        int old = position_floatButton;

                        // Shift every item between the dragged one and the target by one slot
                        while ((dir == -1 && position_floatButton >=position_a) || (dir == +1 && position_floatButton <= position_a)) {

                            // Example: order [A,B,C,D] with A dragged onto C gives dir +1; index 1
                            // moves B into slot 0 and mCurrentPos becomes B's old position, index
                            // 2 moves C into slot 1, then A is written to slot 2, giving
                            // [B,C,A,D], and on release A settles at C's former position.
                            if (position_floatButton != old) {
                                replaceWidget = mAlbumView.getWidgetByType(order[position_floatButton]);
                                // When a widget is missing, its slot is left unchanged and old is
                                // not advanced.
                                if (replaceWidget != null) {

                                    tempPos = new SGVector2f(replaceWidget.getPosition());
                                    replaceWidget.setPosition(mCurrentPos);
                                    mCurrentPos = tempPos;

                                    order[old] = order[position_floatButton];
                                    old = position_floatButton;
                                }
                            }

                            position_floatButton += dir;
                        }

                        // The dragged item takes the target's index.
                        order[position_a] = mFloatButton.getType();
                        transaction_replace.end();

                        mAlbumModel.setOrdering(order);
                        // Returns after one swap; later MOVE events test again from the
                        // thumbnail's new location.
                        return true;
                    }
                }

                return true;
            }

            // A new press resets the long-click guards and both drag reference points.
            if (touchEvent.getAction() == SGTouchEvent.SGAction.DOWN) {
                mEditLongClick = false;
                mMoveDiseble = false;
                mDownX = touchEvent.getX();
                mDownY = touchEvent.getY();
                mFloatDownX = touchEvent.getX();
                mFloatDownY = touchEvent.getY();
            }

            if (touchEvent.getAction() == SGTouchEvent.SGAction.MOVE) {

                // Deltas are taken from mDownX and mDownY, which DOWN sets and the scroll step
                // below rewrites.
                mDiffX = touchEvent.getX() - mDownX;
                mDiffY = touchEvent.getY() - mDownY;

                float diffSquare = (float) Math.sqrt(mDiffX*mDiffX + mDiffY*mDiffY);

                final int touchCount = touchEvent.getPointerCount();

                // A long click is blocked once the finger travels beyond the full slop
                // (mTouchSlop*10), on multi-touch, or during a pinch.
                if (Math.abs(mTouchSlop*10) < diffSquare || touchCount != 1 || mPinchZoomAnimationStatus > ANIMATION_ALLOWED) {
                    mMoveDiseble = true;
                }

                // Scrolls only when the vertical delta passes a tenth of the slop; the horizontal
                // delta plays no part here.
                if (mTouchSlop < mDiffY || -mTouchSlop > mDiffY) {
                    mDownX = touchEvent.getX();
                    mDownY = touchEvent.getY();

                    float nextDiffY = 0;

                    // Content no taller than the screen never scrolls; nextDiffY stays 0 and the
                    // grid is pinned to the top.
                    if (mAlbumView.getSize().getY() > mAlbumModel.getScreenSize().getY()) {
                        // diffYUp is the most negative step allowed before the grid's bottom edge
                        // would rise above the screen's bottom. Example: screen 1000 and a grid
                        // 1500 high at y = -400 give 1000 - (1500 - 400) = -100, so a step of -300
                        // is limited to -100 and the new y is -500.
                        float diffYUp = mAlbumModel.getScreenSize().getY() - (mAlbumView.getSize().getY() + mAlbumView.getPosition().getY());
                        nextDiffY = (mDiffY < diffYUp) ? diffYUp : mDiffY;
                        nextDiffY += mAlbumView.getPosition().getY();
                    }

                    // A positive y would leave a gap above the grid, so the top is clamped at 0.
                    if (nextDiffY > 0) {
                        nextDiffY = 0;
                    }

                    mDownY += mAlbumView.getPosition().getY() - nextDiffY;

                    mAlbumView.setPosition(mAlbumView.getPosition().getX(), nextDiffY);
                }
            }
            // The event is not consumed here.
            return false;
        }
    }

    /**
     * The first long click enters edit mode and checks the pressed item; a long click while
     * already in edit mode picks that thumbnail up for dragging instead. Both give haptic feedback
     * and return false.
     */
    class AlbumLongClickListener implements SGLongClickListener{

        @Override
        public boolean onLongClick(SGWidget widget) {

            // Ignored once the finger has moved, lifted, or a pinch has begun.
            if(mMoveDiseble){
                return false;
            }

            if(mAlbumModel.getEditMode() == false) {

                mAlbumView.setSelectionMode(true);
                mAlbumModel.setEditMode(true);

                if (widget instanceof ThumbnailAlbum && mViewDragAndDrop == false) {
                    final ThumbnailAlbum gridItem = (ThumbnailAlbum) widget;
                    gridItem.toggleCheck(true);
                    final boolean toggledChecked = gridItem.isChecked();

                    if (mThumbnailAlbumStateListener != null) {
                        mThumbnailAlbumStateListener.onItemSelectionChanged(gridItem.getType(), toggledChecked);
                    }
                }

                mViewDragAndDrop = false;
                // Tells the click listener to skip toggling, because this long click already
                // checked the item.
                mEditLongClick = true;
                final SGSurface surface = widget.getSurface();

                if (surface != null) {
                    View target = surface.getView();

                    if (target != null) {
                        // 0 is the platform's LONG_PRESS haptic constant.
                        target.performHapticFeedback(0);
                    }
                }

                if (mThumbnailAlbumStateListener != null) {
                    mThumbnailAlbumStateListener.onChangeEditMode(mAlbumModel.getEditMode());

                }

            } else if(widget instanceof ThumbnailAlbum){

                // Starting a drag: the item is raised above its neighbours and dimmed to half
                // opacity, and its position is remembered as the slot to return to.
                mViewDragAndDrop = true;
                mFloatButton = (ThumbnailAlbum)widget;
                mFloatButton.bringToFront();
                mFloatButton.setOpacity(0.5f);

                mCurrentPos = new SGVector2f(widget.getPosition());

                final SGSurface surface = widget.getSurface();

                if (surface != null) {
                    View target = surface.getView();

                    if (target != null) {
                        target.performHapticFeedback(0);
                    }
                }
            }

            return false;
        }
    }


    /**
     * In edit mode a plain click toggles the item's check unless it ends a drag or comes after the
     * long click that entered edit mode, and both flags are then cleared. Outside edit mode the
     * click is reported to the listener. The click is consumed in every case.
     */
    class AlbumClickListener implements SGClickListener {

        @Override
        public boolean onClick(SGWidget widget) {

            if(mAlbumModel.getEditMode()) {

                if(widget instanceof ThumbnailAlbum && mViewDragAndDrop == false && mEditLongClick == false) {
                    final ThumbnailAlbum gridItem = (ThumbnailAlbum) widget;
                    gridItem.toggleCheck(true);
                    final boolean toggledChecked = gridItem.isChecked();

                    if (mThumbnailAlbumStateListener != null) {
                        mThumbnailAlbumStateListener
                                .onItemSelectionChanged(gridItem.getType(), toggledChecked);
                    }
                }

                mViewDragAndDrop = false;
                mEditLongClick = false;
            } else if(widget instanceof ThumbnailAlbum) {
                if (mThumbnailAlbumStateListener != null) {
                    mThumbnailAlbumStateListener
                            .onItemClick( ((ThumbnailAlbum)widget).getType());
                }
            }

            return true;
        }
    }


    /**
     * Back leaves edit mode and reports the change; when not in edit mode it returns false,
     * leaving the key unhandled.
     */
    public boolean keyDown(int keyCode, KeyEvent event) {
        boolean bProcess = false;

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mAlbumModel.getEditMode()) {
                mAlbumView.setSelectionMode(false);
                mAlbumModel.setEditMode(false);
                if (mThumbnailAlbumStateListener != null) {
                    mThumbnailAlbumStateListener.onChangeEditMode(mAlbumModel.getEditMode());
                }
                bProcess = true;
            }

        }
        return bProcess;
    }

    /**
     * Distance between pointers 0 and 1, so the event must carry at least two pointers. Example:
     * points (0,0) and (30,40) give 50.
     */
    static float PinchZoomLength(SGTouchEvent touchEvent) {
        final float diffX = touchEvent.getX(0) - touchEvent.getX(1);
        final float diffY = touchEvent.getY(0) - touchEvent.getY(1);

        return (float)Math.sqrt(diffX*diffX + diffY*diffY);
    }

    /**
     * Called for each two-finger event outside an active pinch. In ALLOWED it records the starting
     * distance; in any other state it captures item sizes for the prior, current and next column
     * counts and enters IN_PROGRESS with zero progress.
     */
    private void startAnimation(SGTouchEvent touchEvent) {
        if (mPinchZoomAnimationStatus == ANIMATION_ALLOWED) {
            mPinchZoomLength = PinchZoomLength(touchEvent);
            if (mPinchZoomLength >= mAnimationStartTreshold) {
                mPinchZoomAnimationStatus = ANIMATION_STARTED;
            }
        } else {
            mAnimationProgress = 0.0f;
            mPrevItemSize = mAlbumView.getSizeByColums(mColumsCount.getPriorLevel(), mColumsCount.getBaseLevel());
            mNextItemSize = mAlbumView.getSizeByColums(mColumsCount.getNextLevel(), mColumsCount.getBaseLevel());
            mCurrentItemsSize = mAlbumView.getSizeByColums(mColumsCount.getLevel(), mColumsCount.getBaseLevel());
            mPinchZoomAnimationStatus = ANIMATION_IN_PROGRESS;
            // Passing the start length gives a fraction of 0, so this call leaves the layout
            // unchanged.
            doAnimation(mPinchZoomLength);
        }
    }

    /**
     * Maps the change in finger distance to a 0..1 fraction of the way toward a neighbouring
     * column size. Example: start 200 and now 260 gives 60/200 = 0.3 toward the prior size, while
     * now 140 gives 0.3 toward the next size; a doubled distance or more caps at 1.
     */
    private void doAnimation(float curLength) {
        float percent = Math.abs(mPinchZoomLength - curLength) / mPinchZoomLength;

        if (percent > 1.0f) {
            percent = 1.0f;
        }

        mAnimationDirectionPrev = (curLength > mPinchZoomLength);

        // Returns early when the target size is missing or equals the current one, as at either
        // end of the column range, where ColumsCount returns the current count.
        if (mAnimationDirectionPrev) {
            if (mPrevItemSize == null) {
                return;
            } else if ((mCurrentItemsSize.getX() == mPrevItemSize.getX()) &&
                       (mCurrentItemsSize.getY() == mPrevItemSize.getY())) {
                return;
            }
        } else {
            if (mNextItemSize == null) {
                return;
            }  else if ((mCurrentItemsSize.getX() == mNextItemSize.getX()) &&
                        (mCurrentItemsSize.getY() == mNextItemSize.getY())) {
                return;
            }
        }

        final float currentX = mCurrentItemsSize.getX();
        final float currentY = mCurrentItemsSize.getY();
        final SGVector2f finishedItemSizes = mAnimationDirectionPrev ? mPrevItemSize : mNextItemSize;

        // Linear interpolation: width 300, target 400 and fraction 0.3 give 330.
        final float nextX = currentX + percent * (finishedItemSizes.getX() - currentX);
        final float nextY = currentY + percent * (finishedItemSizes.getY() - currentY);

        mNewItemsSize.set(nextX,nextY);


        // Below half a percent the size is computed but not applied, and progress keeps its
        // previous value.
        if (ANIMATION_CANCEL_TRESHOLD > percent) {
            return;
        }

        mAlbumView.move(mNewItemsSize, percent, mAnimationDirectionPrev);

        mAnimationProgress = percent;
    }

    /**
     * Called when the pinch ends. Progress under the threshold snaps back; otherwise the view
     * animates the rest of the way to the target size in the last direction, and the state waits
     * for the animation listener.
     */
    private void completeAnimation() {

        if (mAnimationProgress < ANIMATION_CANCEL_TRESHOLD) {
            cancelAnimation();
        } else {
            if (mAnimationDirectionPrev) {
                if (mPrevItemSize != null) {
                    mAlbumView.completeAnimationToPrevSize(mPrevItemSize, mAnimationProgress);
                    mPinchZoomAnimationStatus = ANIMATION_WAIT_COMPLETE;
                } else {
                    cancelAnimation();
                }
            } else {
                if (mNextItemSize != null) {
                    mAlbumView.completeAnimationToNextSize(mNextItemSize, mAnimationProgress);
                    mPinchZoomAnimationStatus = ANIMATION_WAIT_COMPLETE;
                } else {
                    cancelAnimation();
                }
            }
        }
    }

    /**
     * Restores the item size with the unchanged column count and disables pinch, so no level
     * change occurs.
     */
    private void cancelAnimation() {
        mAlbumView.reset(mCurrentItemsSize, mColumsCount.getLevel());
        mPinchZoomAnimationStatus = ANIMATION_DISABLED;
    }

    /**
     * Selects which column table ColumsCount uses.
     */
    enum Orientation {
        PORTRAIT,
        LANDSCAPE
    }

    /**
     * Keeps an index into a two-entry column table chosen by orientation. The index survives
     * orientation changes, so level 1 means 3 columns in portrait and 4 in landscape. The
     * neighbour getters return the current count at either end instead of going out of range.
     */
    private static class ColumsCount {
        private final int[] PORTRAIT_COLUMNS = {2,3};
        private final int[] LANDSCAPE_COLUMNS = {3,4};
        private int[] colums = PORTRAIT_COLUMNS;
        private int mLevel;
        /**
         * Stays 0 unless setBaseLevel is called, in which case getBaseLevel returns the first
         * count of the active table.
         */
        private int mBaseLaval = 0;

        public ColumsCount(AlbumView view) {
            // Starts at level 0, the first column count of the table.
            setLevel(0);
        }

        public void setOrientation(Orientation orientation) {
            if (Orientation.PORTRAIT == orientation) {
                colums = PORTRAIT_COLUMNS;
            } else {
                colums = LANDSCAPE_COLUMNS;
            }
        }

        public int getLevelValue() {
            return mLevel;
        }

        /**
         * Clamps to the table: -1 becomes 0 and 2 becomes 1, so the listener's +1 or -1 after a
         * pinch cannot go out of range.
         */
        public void setLevel(int level) {
            if (level < 0) {
                level = 0;
            }

            if(level >= colums.length) {
                level = colums.length - 1;
            }

            Trace.e("Sgi55", " :  setLevel = " + level);
            mLevel = level;
        }

        public void setBaseLevel(int level) {
            if (level < 0) {
                level = 0;
            }

            if(level >= colums.length) {
                level = colums.length - 1;
            }

            mBaseLaval = level;
        }

        public int getLevel() {
            return colums[mLevel];
        }

        public int getNextLevel() {
            if(mLevel + 1 < colums.length) {
                return colums[mLevel + 1];
            } else {
                return colums[mLevel];
            }
        }

        public int getPriorLevel() {
            if(mLevel == 0) {
                return colums[mLevel];
            } else {
                return colums[mLevel - 1];
            }
        }

        /**
         * Looks back the given number of levels, falling back to the current count when that would
         * go below 0.
         */
        public int getPriorLevel(int decrease) {

            if((mLevel - decrease) < 0) {
                return colums[mLevel];
            } else {
                return colums[mLevel - decrease];
            }
        }

        public int getBaseLevel() {
            return colums[mBaseLaval];
        }
    }


    /**
     * Passed to AlbumView in the constructor. When an animation finishes or is cancelled in
     * WAIT_COMPLETE, it commits the pinch by moving the level one step in the gesture's direction
     * and re-applying the column count; in other states the level is left alone.
     */
    class AlbumAnimationListener implements SGAnimationListener {

        public AlbumAnimationListener() {
        }

        @Override
        public void onCancelled(int animId, SGVisualValueProvider target) {

            // A cancelled snap is committed the same way as a finished one, so the level still
            // changes.
            if (mPinchZoomAnimationStatus == ANIMATION_WAIT_COMPLETE) {
                mPinchZoomAnimationStatus = ANIMATION_DISABLED;
                Trace.v("Sgi50", "1 animation onFinished = " +  mColumsCount.getLevelValue());

                if (mAnimationDirectionPrev) {
                    mColumsCount.setLevel(mColumsCount.getLevelValue() - 1);
                } else {
                    mColumsCount.setLevel(mColumsCount.getLevelValue() + 1);
                }

                Trace.v("Sgi50", "2 animation onFinished = " +  mColumsCount.getLevelValue());

                mAlbumView.setColumsCount(mColumsCount.getLevel());
            }
        }

        @Override
        public void onDiscarded(int animId) {
        }

        @Override
        public void onFinished(int animId, SGVisualValueProvider target) {

            // Example: portrait level 0 (2 columns) pinched closed gives the next direction, so
            // the level becomes 1 and the view is set to 3 columns.
            if (mPinchZoomAnimationStatus == ANIMATION_WAIT_COMPLETE) {
                mPinchZoomAnimationStatus = ANIMATION_DISABLED;
                Trace.v("Sgi55", "1 animation onFinished = " +  mColumsCount.getLevelValue());

                if (mAnimationDirectionPrev) {
                    mColumsCount.setLevel(mColumsCount.getLevelValue() - 1);
                } else {
                    mColumsCount.setLevel(mColumsCount.getLevelValue() + 1);
                }

                Trace.v("Sgi55", "2 animation onFinished = " +  mColumsCount.getLevelValue());

                mAlbumView.setColumsCount(mColumsCount.getLevel());
            }

            mViewAnimationFinish = true;
        }

        @Override
        public void onRepeated(int animId, SGVisualValueProvider target) {
        }

        @Override
        public void onStarted(int animId, SGVisualValueProvider target) {
            mViewAnimationFinish = false;
        }

    }


    /**
     * Attached to each reorder transaction; only start and finish update mNailAnimationFinish.
     */
    private class NailAnimationListener implements SGAnimationListener {
        @Override
        public void onCancelled(int animId, SGVisualValueProvider target) {
        }

        @Override
        public void onDiscarded(int animId) {
        }

        @Override
        public void onFinished(int animId, SGVisualValueProvider target) {
            mNailAnimationFinish = true;
        }
        @Override
        public void onRepeated(int animId, SGVisualValueProvider target) {
        }
        @Override
        public void onStarted(int animId, SGVisualValueProvider target) {
            mNailAnimationFinish = false;
        }
    }

    class GridAlbum {
        public SGVector2f       mPosition;
        public AlbumTypes       mType;
    }

}
