/*
 * Applies list edits (delete, insert, move, delete-all and add-and-scroll) to the rows currently
 * laid out on screen, with or without animation. processDelete, processInsert and processMove
 * refuse to run while an edit is in progress, set the update lock, and zero the base cached size
 * while their worker runs. Each worker shifts the stored row positions, collects AnimatorData
 * lists of widgets to animate and of final positions, and passes them to animateItems.
 * animateItems either applies the positions at once or runs the event's animator; in both cases it
 * then releases removed widgets and clears the lock. While the lock is set, further edits throw
 * and scrolling is refused.
 */
package com.samsung.android.gear360manager.sgi.controller;

import android.content.Context;
import android.util.Pair;

import com.samsung.android.gear360manager.sgi.animation.AnimatorData;
import com.samsung.android.gear360manager.sgi.animation.DefaultAnimator;
import com.samsung.android.gear360manager.sgi.animation.ExpandAnimator;
import com.samsung.android.gear360manager.sgi.animation.IListEventAnimator;
import com.samsung.android.gear360manager.sgi.animation.IListEventAnimator.IEventAnimatorListener;
import com.samsung.android.gear360manager.sgi.animation.SwapAnimator;
import com.samsung.android.gear360manager.sgi.events.EListEventType;
import com.samsung.android.gear360manager.sgi.listview.IListViewProvider;
import com.samsung.android.gear360manager.sgi.listview.ListView;
import com.samsung.android.gear360manager.sgi.visiblerows.VisibleRows;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class UpdatableListViewController extends ListViewController implements IUpdatableListViewController {

    private final static String TAG = "UpdatableListViewController";
    /**
     * One animator per event type, filled by setAnimator or lazily by getActionAnimator with a
     * default.
     */
    private final Map<EListEventType, IListEventAnimator> mAnimators = new HashMap<EListEventType, IListEventAnimator>();
    /**
     * True from the start of a delete, insert or move until animateItems has applied the final
     * positions. While true, the three process methods throw IllegalStateException and
     * isScrollAllowed returns false.
     */
    private boolean               mUpdateLocked = false;
    /**
     * Handed to the animator together with mOffset on every animated edit; changed through
     * setDuration.
     */
    private int                   mDuration     = 400;

    private int mOffset = 50;
    /**
     * Running row start positions used while a move is in progress, rebuilt on each move: entry 0
     * is the position of the target row, and each later entry adds the height of one moved item.
     * getRealRowPosition(i) gives where the i-th moved row lands.
     */
    private ArrayList<Float> mRealRowsPosition = new ArrayList();

    public UpdatableListViewController(final Context aContext, final SGVector2f aScreenSize, final ListView aListView) {
        super(aContext, aScreenSize, aListView);
    }

    /**
     * The update lock is also cleared here, so isUpdateLocked reports false after teardown even if
     * an animation never called back.
     */
    @Override
    public void destroy() {
        super.destroy();
        unlock();
    }

    /*
                                LIST MODIFICATION CALLBACKS
     */

    @Override
    public boolean processDelete(int aStartIndex, int aCount, boolean aAnim, IEventAnimatorListener aListener) {

        // An edit that is still animating blocks any new edit on the list.
        if (isUpdateLocked()) {
            throw new IllegalStateException("locked");
        }

        // The count is clipped to the items that remain from aStartIndex onward. For example, 10
        // items with start 8 and aCount 5 give count 2; a start past the end gives a negative
        // count.
        int itemCount = getContentProvider().getItemsCount();
        int count = Math.min(aCount, itemCount - aStartIndex);
        // Early-outs report completion to the listener synchronously and return false without
        // taking the lock.
        if (itemCount == 0 || aCount == 0 || count < 0) {
            if (aListener != null)
                aListener.onAnimationFinished();
            return false;
        }
        lock();

        // The cached size is 0 for the whole worker and is restored in finally, even if the worker
        // throws.
        final float cacheSize = getCachedSize();
        setCachedSize(0);
        final boolean result;
        try {
            result = processDeleteUnlocked(aStartIndex, count, aAnim, aListener);
        } finally {
            setCachedSize(cacheSize);
        }

        // True only when an animation was started. False means the edit was applied at once and
        // the listener has already been notified.
        return result;
    }

    /**
     * Moves the first visible row index after items aStartIndex..aStartIndex+aCount were removed;
     * the end bound is compared inclusively. A row index past that range moves up by aCount,
     * floored at 0: row 10 with start 2 and count 3 becomes 7. A row index inside the range snaps
     * to aStartIndex, or to aStartIndex-1 when itemCount equals the end bound. A row index before
     * the range is left unchanged.
     */
    private void updateCurrentRowIndexRemoved(int rowIndex, int visibleSize, int itemCount, int aStartIndex, int aCount) {
        final int aEndIndex = aStartIndex + aCount - 0;
        //bottom
        if (rowIndex > aEndIndex) {
            rowIndex = Math.max(rowIndex - aCount, 0);
            setCurrentRowIndex(rowIndex);
        } else if (rowIndex >= aStartIndex && rowIndex <= aEndIndex) {
            if (itemCount == aEndIndex) {
                rowIndex = aStartIndex - 1;
            } else {
                rowIndex = aStartIndex;
            }
            setCurrentRowIndex(rowIndex);
        }
    }

    /**
     * Returns every visible widget to the provider under its item index, counting up from the
     * current row index until visibleRows is empty. It then resets the row index and the inner
     * layout position to 0. This method does not check the update lock and always returns true.
     */
    @Override
    public boolean processDeleteAll() {
        final VisibleRows visibleRows = getVisibleRows();
        final IListViewProvider provider = getContentProvider();
        int rowIndex = getCurrentRowIndex();

        while (visibleRows != null && visibleRows.size() != 0) {
            provider.releaseItem(rowIndex, visibleRows.removeFirst());
            rowIndex++;
        }

        setCurrentRowIndex(0);
        getInnerLayout().setPosition(0, 0);

        return true;
    }

    /**
     * Removes aCount items starting at aStartIndex from the on-screen rows. Rows above the range
     * are rebased, deleted rows are collapsed to zero size, rows below move up by the deleted
     * height, and new bottom rows fill the gap. The listener passed to animateItems finishes the
     * bookkeeping once the widgets are in place.
     */
    private boolean processDeleteUnlocked(int aStartIndex, int aCount, boolean aAnim, IEventAnimatorListener aListener) {

        final Collection<AnimatorData> animatedItems = new LinkedList<AnimatorData>();
        final Collection<AnimatorData> oldItems = new LinkedList<AnimatorData>();

        releaseExtraItems();
        getScrollRowsPosition().clear();

        final VisibleRows visibleRows = getVisibleRows();
        final IListViewProvider provider = getContentProvider();
        final int rowIndex = getCurrentRowIndex();
        // This is one past the item index of the last visible row.
        final int visibleBottomIndex = visibleRows.size() + rowIndex;

        // When the deletion starts on screen or above it but runs past the bottom row, placeholder
        // rows with a null widget and zero size are appended. This gives every deleted index a
        // slot for removeRange later. Example: row index 5 with 4 visible gives a bottom of 9;
        // deleting start 7 count 4 adds slots for 9 and 10.
        if (visibleBottomIndex > aStartIndex) {
            for (int i = visibleBottomIndex; i < aStartIndex + aCount; ++i) {
                visibleRows.addLast(null, new SGVector2f(visibleRows.getLastRowPosition()), new SGVector2f());
            }
        }

        // With no items left the lock is cleared and nothing is animated.
        if (provider.getItemsCount() == 0) {
            unlock();
            return false;
        }

        int visibleSize = visibleRows.size();
        final SGVector2f innerLayoutSize = new SGVector2f();
        final SGVector2f deletedItemsSize = new SGVector2f();
        final SGVector2f rowSize = new SGVector2f();

        // rowSize sums the deleted items that lie above the first visible row, from aStartIndex up
        // to min(rowIndex, end). With row index 5, deleting 2..3 at height 50 each gives 100.
        for (int i = aStartIndex; i < Math.min(rowIndex, aStartIndex + aCount); ++i) {
            addItemDimension(rowSize, i, provider);
        }
        for (int i = aStartIndex; i < aStartIndex + aCount; ++i) {
            addItemDimension(deletedItemsSize, i, provider);
        }

        // The layout position is moved by the height of the deleted rows above the viewport, and
        // the loop below subtracts the same amount from every stored row position.
        updateLayoutPosition(dimension(rowSize));
        final List<Pair<Integer, SGWidget>> deletedItems = new LinkedList<Pair<Integer, SGWidget>>();
        // deleteCount counts deleted slots in visibleRows, including placeholders. xPos is the
        // slot's offset from the first visible row. offset sums the sizes of the deleted visible
        // rows, and the rows after them are pulled up by that amount.
        int deleteCount = 0;
        int xPos = 0;
        float offset = 0;

        // Holds the end point of the last kept row above the deletion; deleted rows are parked
        // there with zero size.
        final SGVector2f newPos = new SGVector2f();
        for (VisibleRows.RowMetadata rowMetadata : visibleRows.asCollection()) {
            final int currentTmpIndex = xPos + rowIndex;
            final SGWidget w = rowMetadata.getWidget();
            final SGVector2f startPos = rowMetadata.getPosition();
            SGVector2f realRowSize = rowMetadata.getSize();
            if (isVerticalLayout()) {
                startPos.setY(startPos.getY() - dimension(rowSize));
            } else {
                startPos.setX(startPos.getX() - dimension(rowSize));
            }
            if (w != null) {
                w.setPosition(startPos);
            }
            rowMetadata.setPosition(startPos);
            // Rows before the deletion keep their rebased position, recorded in oldItems so it is
            // set on the widget afterwards.
            if (currentTmpIndex < aStartIndex) {
                innerLayoutSize.add(realRowSize);
                if (w != null) {
                    oldItems.add(new AnimatorData(w, realRowSize, startPos));
                }
                newPos.set(startPos.getX(), startPos.getY());
                if (isVerticalLayout()) {
                    newPos.setY(startPos.getY() + realRowSize.getY());
                } else {
                    newPos.setX(startPos.getX() + realRowSize.getX());
                }
            } else if (currentTmpIndex >= aStartIndex && currentTmpIndex < aStartIndex + aCount) {
                deleteCount++;
                if (w != null) {
                    deletedItems.add(new Pair<Integer, SGWidget>(currentTmpIndex, w));
                    animatedItems.add(new AnimatorData(w, null, null));
                }
                offset += isVerticalLayout() ? provider.getItemHeight(currentTmpIndex) : provider.getItemWidth(currentTmpIndex);

                rowMetadata.setPosition(new SGVector2f(newPos));
                rowMetadata.setSize(0, 0);
            } else if (currentTmpIndex >= aStartIndex + aCount) {
                if (isVerticalLayout()) {
                    startPos.set(startPos.getX(), startPos.getY() - offset);
                } else {
                    startPos.set(startPos.getX() - offset, startPos.getY());
                }
                rowMetadata.setPosition(startPos);
                if (w != null) {
                    oldItems.add(new AnimatorData(w, realRowSize, startPos));
                }
            }

            xPos++;
        }

        // These final copies are read by the completion listener after this method has returned.
        final VisibleRows column = visibleRows;
        final int startIndex = rowIndex;
        final int visibleR = visibleSize;

        updateInnerLayoutSize(dimension(deletedItemsSize));

        // Each bottom row uncovered by the deletion is first set offset further along than its row
        // position. Its row position is then recorded in oldItems as the place it ends at.
        while (populateBottom()) {
            final SGVector2f newPos2 = new SGVector2f(column.getLastRowPosition());
            if (isVerticalLayout()) {
                newPos2.set(newPos2.getX(), newPos2.getY() + offset);
            } else {
                newPos2.set(newPos2.getX() + offset, newPos2.getY());
            }
            column.getLastRowWidget().setPosition(newPos2);
            oldItems.add(new AnimatorData(column.getLastRowWidget(), column.getLastRowSize(), column.getLastRowPosition()));

        }
        // If the content is shorter than the screen, pos is the layout position; otherwise it is
        // layout position + inner size - screen size. Example: -300, 1000 and 800 give -100, so
        // afterAnimation scrolls by 100.
        final float pos = ((getInnerLayoutSize() < dimension(getScreenSize())) ? true : false) ? getLayoutPosition() : getLayoutPosition() + getInnerLayoutSize() - dimension(getScreenSize());
        final int delCount = deleteCount;

        return animateItems(EListEventType.E_DELETE, animatedItems, oldItems, deletedItems, aAnim, new IEventAnimatorListener() {

            // Runs after animateItems has applied positions, released deleted widgets and cleared
            // the lock. It drops the deleted slots, removes zero-sized rows, moves the row index
            // and corrects a negative pos.
            private void afterAnimation() {
                // If the deletion began above the viewport, removal starts at the first visible
                // slot; delCount includes placeholder slots.
                column.removeRange(Math.max(0, aStartIndex - startIndex), delCount);
                column.eliminateZeros();
                updateCurrentRowIndexRemoved(startIndex, visibleR, provider.getItemsCount(), aStartIndex, aCount);
                if (pos < 0) {
                    // If the remaining item count is at most the clipped count, the layout is
                    // reset to the origin instead of scrolling.
                    if (getContentProvider().getItemsCount() <= aCount) {
                        setLayoutPosition(0, 0);
                    } else {
                        if (aAnim) {
                            startScrollAnimation(-pos, -1, false);
                        } else {
                            scroll(-pos);
                        }
                    }
                }
            }

            @Override
            public void onAnimationCanceled() {
                afterAnimation();
                if (aListener != null) {
                    aListener.onAnimationCanceled();
                }
            }

            @Override
            public void onAnimationFinished() {
                afterAnimation();
                if (aListener != null) {
                    aListener.onAnimationFinished();
                }
            }
        });
    }

    /**
     * Selects which end, or both ends, populateExtraItems fills.
     */
    private enum EPopulateExtra {
        TOP, BOTTOM, BOTH
    }

    /**
     * Fills both ends with no limit on bottom rows.
     */
    private void populateExtraItems(Collection<AnimatorData> items, VisibleRows column) {
        populateExtraItems(items, column, Integer.MAX_VALUE);
    }

    private void populateExtraItems(Collection<AnimatorData> items, VisibleRows column, int maxBottom) {
        populateExtraItems(items, column, EPopulateExtra.BOTH, maxBottom);
    }

    /**
     * Alternates populateTop and populateBottom until a pass adds nothing, recording each new
     * widget with its size and position in items. It does nothing when the current row index is
     * negative. maxBottom caps only the bottom: with 2, at most two bottom rows are added while
     * the top may keep filling.
     */
    private void populateExtraItems(Collection<AnimatorData> items, VisibleRows visibleRows, EPopulateExtra size, int maxBottom) {
        if (getCurrentRowIndex() < 0) {
            return;
        }

        boolean top = size == EPopulateExtra.BOTH || size == EPopulateExtra.TOP;
        boolean bottom = size == EPopulateExtra.BOTH || size == EPopulateExtra.BOTTOM;

        boolean result;
        do {
            result = false;
            if (top && populateTop()) {
                items.add(new AnimatorData(visibleRows.getFirstRowWidget(), visibleRows.getFirstRowSize(), visibleRows.getFirstRowPosition()));
                result = true;
            }
            // maxBottom is checked before populateBottom, so once the cap reaches 0 no further
            // bottom row is created.
            if (bottom && maxBottom > 0 && populateBottom()) {
                items.add(new AnimatorData(visibleRows.getLastRowWidget(), visibleRows.getLastRowSize(), visibleRows.getLastRowPosition()));
                result = true;
                maxBottom--;
            }
        } while (result);
    }

    @Override
    public void setDuration(int duration) {
        this.mDuration = duration;
    }

    /**
     * Passed to the animator with mDuration on each animated edit; its meaning is up to the
     * animator.
     */
    @Override
    public void setOffset(int offset) {
        this.mOffset = offset;
    }

    /**
     * Common tail of every edit: aItems are the widgets to animate and aPositions their final
     * placements. Without animation it returns false after doing all the cleanup synchronously.
     * Otherwise it starts the event's animator and returns true, and the same cleanup runs in the
     * animator's finish or cancel callback before the caller's listener is notified.
     */
    private boolean animateItems(final EListEventType aEvent, Collection<AnimatorData> aItems, final Collection<AnimatorData> aPositions, final List<Pair<Integer, SGWidget>> aDeleted, boolean aAnim, final IEventAnimatorListener aAnimatorListener) {

        boolean isEmpty = aItems == null || aItems.isEmpty();

        // This branch also runs when animation was requested but there is nothing to animate.
        if (!aAnim || isEmpty) {
            if (!isEmpty) {
                applyPositions(aItems);
            }
            // aPositions are applied after aItems, so a widget listed in both ends at its
            // aPositions entry.
            applyPositions(aPositions);
            releaseDeletedItems(aDeleted);
            unlock();
            if (aAnimatorListener != null) {
                aAnimatorListener.onAnimationFinished();
            }
            return false;
        }

        final IListEventAnimator animator = getActionAnimator(aEvent);
        // In this path the lock stays set until the animator calls back.
        animator.applyAnimation(aItems, aPositions, new IEventAnimatorListener() {
            private void afterAnimation() {
                applyPositions(aPositions);
                releaseDeletedItems(aDeleted);
                unlock();
            }

            @Override
            public void onAnimationCanceled() {
                afterAnimation();
                if (aAnimatorListener != null) {
                    aAnimatorListener.onAnimationCanceled();
                }
            }

            @Override
            public void onAnimationFinished() {
                afterAnimation();
                if (aAnimatorListener != null) {
                    aAnimatorListener.onAnimationFinished();
                }
            }
        }, mDuration, mOffset);

        return true;
    }

    /**
     * Each widget is returned to the provider under its item index and then hidden; a null list is
     * skipped.
     */
    private void releaseDeletedItems(List<Pair<Integer, SGWidget>> aDeleted) {
        if (aDeleted == null) {
            return;
        }
        for (Pair<Integer, SGWidget> pair : aDeleted) {
            getContentProvider().releaseItem(pair.first, pair.second);
            pair.second.setVisibility(false);
        }
    }

    /**
     * Entries with a null position, such as deleted rows, are skipped.
     */
    private void applyPositions(Collection<AnimatorData> aItems) {
        if (aItems == null) {
            return;
        }

        for (final AnimatorData pair : aItems) {
            if (pair.getPosition() == null) {
                continue;
            }
            pair.getTarget().setPosition(pair.getPosition());
        }
    }

    /**
     * Adds the item's height to y in a vertical layout, or its width to x otherwise; the other
     * component is unchanged.
     */
    private void addItemDimension(SGVector2f vec, int index, IListViewProvider provider) {
        if (isVerticalLayout()) {
            vec.set(vec.getX(), vec.getY() + provider.getItemHeight(index));
        } else {
            vec.set(vec.getX() + provider.getItemWidth(index), vec.getY());
        }
    }

    @Override
    public boolean processMove(final int aStartIndex, final int aCount, final int aDestinationIndex, boolean aAnim, IEventAnimatorListener aListener) {

        if (isUpdateLocked()) {
            throw new IllegalStateException("locked");
        }

        Trace.v("processInsert aCount " + aCount + " aStartIndex " + aStartIndex);
        // Zero count, no visible rows, a -1 index, or equal start and destination report
        // completion synchronously and return false without locking.
        if (aCount == 0 || getVisibleRows().size() == 0 || aStartIndex == -1 || aDestinationIndex == -1 || aStartIndex == aDestinationIndex) {
            Trace.d("PY", "processMove onAnimationFinished: ");
            if (aListener != null)
                aListener.onAnimationFinished();
            return false;
        }

        lock();

        // Same cached-size handling as processDelete.
        final float cacheSize = getCachedSize();
        setCachedSize(0);
        final boolean result;
        try {
            result = processMoveUnlocked(aStartIndex, aCount, aDestinationIndex, aAnim, aListener);
        } finally {
            setCachedSize(cacheSize);
        }
        return result;
    }

    /**
     * Moves the block aStartIndex..aStartIndex+aCount-1 to aDestinationIndex on screen. Each moved
     * index is sorted into one of three cases. A row visible at both ends animates to its new
     * place. A row visible only at the source animates out and is released. A row visible only at
     * the destination is created and animated in. The rows in between are then shifted, and the
     * row index, layout position and visibleRows order are rewritten depending on where source and
     * destination sit relative to the window.
     */
    private boolean processMoveUnlocked(final int aStartIndex, final int aCount, final int aDestinationIndex, boolean aAnim, IEventAnimatorListener aListener) {
        final Collection<AnimatorData> animatedItems = new LinkedList<AnimatorData>();
        final LinkedList<AnimatorData> oldItems = new LinkedList<AnimatorData>();
        final List<Pair<Integer, SGWidget>> itemsToRelease = new LinkedList<Pair<Integer, SGWidget>>();
        final Collection<AnimatorData> actionItems = new LinkedList<AnimatorData>();
        getScrollRowsPosition().clear();

        // Positions from an earlier move must not leak into this one.
        mRealRowsPosition.clear();

        final VisibleRows column = getVisibleRows();
        final IListViewProvider provider = getContentProvider();
        final int visibleSize = column.size();
        final int rowIndex = getCurrentRowIndex();
        int moveCount = 0, releaseCount = 0, addCount = 0;
        Trace.v("processMoveUnlocked aStartIndex =" + aStartIndex + ", aCount =" + aCount + ", aDestinationIndex =" + aDestinationIndex + ", visibleSize =" + visibleSize + " pos =" + getLayoutPosition());
        SGWidget w = null;

        final SGVector2f movedItemDimension = new SGVector2f();
        for (int i = 0; i < aCount; ++i) {
            addItemDimension(movedItemDimension, aStartIndex + i, provider);
        }

        // dir is +1 when the block moves toward lower indices, so the rows in between shift
        // forward by the block size. Two rows of 100 moving from 5 to 2 give +200; moving from 2
        // to 5 gives -200.
        int dir = aStartIndex > aDestinationIndex ? 1 : -1;
        final float moveDistance = dimension(movedItemDimension) * dir;
        // The target row for position seeding is aDestinationIndex when moving up, and
        // aDestinationIndex - aCount + 2 when moving down; aCount 3 with destination 7 gives 6.
        populateMovePosition(aStartIndex, aStartIndex < aDestinationIndex ? aDestinationIndex - (aCount - 1) + 1 : aDestinationIndex, aCount);
        for (int i = 0; i < aCount; ++i) {
            final int currentIndex = aStartIndex + i;
            // Visibility is judged against the window as it was before this move, using the
            // destination index of the same row.
            boolean toInRange = isVisibleRange(aDestinationIndex + i, rowIndex, visibleSize);
            w = obtainVisibleItem(currentIndex, column, rowIndex, visibleSize);

            if (w != null && toInRange) {
                moveCount++;
                // Visible before and after: the row animates to entry i of mRealRowsPosition.
                final SGVector2f updatedPosition = updateVisiblePosition(w, i, false);
                animatedItems.add(new AnimatorData(w, w.getSize(), updatedPosition));
                actionItems.add(new AnimatorData(w, w.getSize(), updatedPosition));
                Trace.v("moveCount= " + moveCount);
            } else if (w != null && !toInRange) {
                releaseCount++;
                itemsToRelease.add(new Pair<Integer, SGWidget>(currentIndex, w));
                // The index passed is currentIndex - aCount*dir, whose row position is used as the
                // exit point; index 10 moving up by 2 uses 8.
                final SGVector2f updatedPosition = updateVisiblePosition(w, currentIndex + aCount * dir * -1, true);
                animatedItems.add(new AnimatorData(w, null, updatedPosition));
                Trace.v("releaseCount= " + releaseCount);
            } else if (w == null && toInRange) {
                addCount++;
                // A new widget is created, placed at the row position of its current index, and
                // animated to its real position.
                w = populateInnerRow(currentIndex, 0);
                SGVector2f updatedPos = updateVisiblePosition(w, i, false);
                SGVector2f pos = updateVisiblePosition(w, currentIndex, true);

                w.setPosition(pos);
                animatedItems.add(new AnimatorData(w, w.getSize(), updatedPos));
                Trace.v("addCount= " + addCount);
            }
        }

        // When the landing block starts above the first visible row and reaches it, rows
        // aDestinationIndex..rowIndex-1 are created. Their positions are appended after the moved
        // block's entries. Example: destination 3, row index 5 and count 3 create rows 3 and 4,
        // which take entries 3 and 4.
        if (aDestinationIndex < rowIndex && aDestinationIndex + aCount - 1 >= rowIndex) {
            int populateSize = rowIndex - aDestinationIndex;
            populateMovePosition(aDestinationIndex, 0, aCount);

            for (int i = aDestinationIndex; i < aDestinationIndex + populateSize; ++i) {
                w = populateInnerRow(i, 0);
                SGVector2f updatedPos = updateVisiblePosition(w, i - aDestinationIndex + aCount, false);
                animatedItems.add(new AnimatorData(w, w.getSize(), updatedPos));
            }
            Trace.v("populate extra items: " + populateSize);
        }

        if (moveCount == 0 && releaseCount == 0 && addCount == 0) {
            Trace.v("nothing to move");
        } else {
            // The source lies wholly inside the window.
            if (aStartIndex >= rowIndex && aStartIndex + aCount - rowIndex <= visibleSize) {
                Trace.d("from in range, rowIndex: " + rowIndex);
                // Destination inside the window, or starting below the first row and running past
                // the bottom.
                if ((aDestinationIndex >= rowIndex && aDestinationIndex + aCount - rowIndex <= visibleSize - 1) || (aDestinationIndex > rowIndex && aDestinationIndex - rowIndex + aCount > visibleSize - 1)) {
                    Trace.d("-> to in range || to top with move, rowIndex: " + rowIndex);
                    updateVisibleRange(aStartIndex, aCount, aDestinationIndex, column, rowIndex, moveDistance, oldItems);
                    int i = 0;

                    // Moved rows are taken out of their old slots and re-inserted at the
                    // destination slot. Entries with a null size were released and only get their
                    // widget size for the animator.
                    int removeCount = aStartIndex - rowIndex;
                    if (removeCount < 0) {
                        removeCount = 0;
                    }
                    column.removeRange(removeCount, aCount);
                    for (AnimatorData size : animatedItems) {
                        if (size.getSize() == null) {
                            size.setSize(size.getTarget().getSize());
                        } else {
                            int destIndex = aStartIndex < aDestinationIndex ? (aDestinationIndex - (aCount - 1) + 1) + i : aDestinationIndex + i + (aCount - moveCount);
                            if (destIndex < 0 || (destIndex - rowIndex < 0)) {
                                Trace.d("Bl?d`");
                            }
                            column.asCollection().add(destIndex - rowIndex, new VisibleRows.RowMetadata(size.getTarget(), size.getPosition(), size.getSize()));
                            i++;
                        }
                    }
                } else if (aDestinationIndex < rowIndex) {
                    Trace.d("-> to in top, rowIndex: " + rowIndex);
                    updateVisibleRange(aStartIndex, aCount, aDestinationIndex, column, rowIndex, moveDistance, oldItems);
                    // A block landing wholly above the first row adds aCount rows above it.
                    if (aDestinationIndex + aCount <= rowIndex) {
                        Trace.d("aDestinationIndex + aCount <= rowIndex");
                        setCurrentRowIndex(rowIndex + aCount);
                    }
                    int i = 0;

                    int removeCount = aStartIndex - rowIndex;
                    column.removeRange(removeCount < 0 ? 0 : removeCount, aCount);

                    for (AnimatorData size : animatedItems) {
                        if (size.getSize() == null) {
                            size.setSize(size.getTarget().getSize());
                        } else {
                            int destIndex = aStartIndex < aDestinationIndex ? (aCount - 1 + aDestinationIndex - 1) + i : aDestinationIndex + i + (aCount - moveCount);
                            if (destIndex < 0 || (destIndex - rowIndex < 0)) {
                                Trace.d("Bl?d`");
                            }
                            column.asCollection().add(destIndex - rowIndex, new VisibleRows.RowMetadata(size.getTarget(), size.getPosition(), size.getSize()));
                            i++;
                        }
                    }
                } else if (aDestinationIndex - rowIndex > visibleSize - 1) {
                    Trace.d("-> to in bottom, rowIndex: " + rowIndex);
                    updateVisibleRange(aStartIndex, aCount, aDestinationIndex, column, rowIndex, moveDistance, oldItems);

                    int removeCount = aStartIndex - rowIndex;
                    column.removeRange(removeCount < 0 ? 0 : removeCount, aCount);
                }
            } else if (aStartIndex + aCount < rowIndex) {
                Trace.d("from top, rowIndex: " + rowIndex);

                if (aDestinationIndex >= rowIndex && aDestinationIndex + aCount - rowIndex <= visibleSize - 1) {
                    Trace.d("-> to range, rowIndex: " + rowIndex);
                    updateVisibleRange(aStartIndex, aCount, aDestinationIndex, column, rowIndex, moveDistance, oldItems);
                    // The row index drops by aCount because the block left the area above the
                    // first visible row.
                    setCurrentRowIndex(rowIndex - aCount);
                    int i = 0;

                    for (AnimatorData size : animatedItems) {
                        if (size.getSize() == null) {
                            size.setSize(size.getTarget().getSize());
                        } else {
                            int destIndex = aStartIndex < aDestinationIndex ? (aCount - 1 + aDestinationIndex - 1) + i : aDestinationIndex + i;
                            column.asCollection().add(destIndex - rowIndex, new VisibleRows.RowMetadata(size.getTarget(), size.getPosition(), size.getSize()));
                            i++;
                        }
                    }
                } else {
                    Trace.d("-> else: " + rowIndex);
                    updateVisibleRange(aStartIndex, aCount, aDestinationIndex, column, rowIndex, moveDistance, oldItems);
                    int newPos = rowIndex - aCount;
                    setCurrentRowIndex(newPos < 0 ? 0 : newPos);
                    updateLayoutPosition(-1 * moveDistance);
                }
            } else if (aStartIndex < rowIndex) {
                Trace.d("from top with populate, rowIndex: " + rowIndex);
                updateVisibleRange(aStartIndex, aCount, aDestinationIndex, column, rowIndex, moveDistance, oldItems);
                int newPos = rowIndex - aCount;
                setCurrentRowIndex(newPos < 0 ? 0 : newPos);
                updateLayoutPosition(-1 * moveDistance);
            } else if (aStartIndex - rowIndex > visibleSize - 1 && aDestinationIndex + aCount >= rowIndex || (aStartIndex - rowIndex <= visibleSize - 1 && aStartIndex - rowIndex + aCount > visibleSize - 1)) {
                Trace.d("from bottom -> to range || from bottom with move, rowIndex: " + rowIndex);
                updateVisibleRange(aStartIndex, aCount, aDestinationIndex, column, rowIndex, moveDistance, oldItems);
                if (aDestinationIndex + aCount <= rowIndex) {
                    Trace.d("aDestinationIndex + aCount <= rowIndex");
                    // A block that lands wholly above the first row adds aCount rows above it, so
                    // the row index grows by aCount and the layout offsets the shift.
                    setCurrentRowIndex(rowIndex + aCount);
                    updateLayoutPosition(-1 * moveDistance);
                } else if (aDestinationIndex - aCount <= rowIndex) {
                    Trace.d("aDestinationIndex - aCount <= rowIndex");
                }
                int i = 0;

                int removeCount = aStartIndex - rowIndex;
                // Only the moved rows that stayed visible occupy slots that need removing.
                if (moveCount > 0) {
                    column.removeRange(removeCount < 0 ? 0 : removeCount, moveCount);
                }
                for (AnimatorData size : animatedItems) {
                    if (size.getSize() == null) {
                        size.setSize(size.getTarget().getSize());
                    } else {
                        int destIndex = aStartIndex < aDestinationIndex ? (aDestinationIndex - (aCount - 1) + 1) + i : aDestinationIndex + i + (aCount - addCount);
                        column.asCollection().add(destIndex - rowIndex, new VisibleRows.RowMetadata(size.getTarget(), size.getPosition(), size.getSize()));
                        i++;
                    }
                }
            } else if (aStartIndex - rowIndex > visibleSize - 1 && aDestinationIndex + aCount < rowIndex) {
                Trace.d("from not range, to not range: nothing to move");
            }
        }

        // Extra rows are released and the caller is notified before populateExtraItems rebuilds
        // them.
        return animateItems(EListEventType.E_MOVE, animatedItems, oldItems, itemsToRelease, aAnim, new IEventAnimatorListener() {

            @Override
            public void onAnimationCanceled() {
                Trace.d("processMoveUnlocked onAnimationCanceled: ");
                Trace.d("PY", "processMoveUnlocked onAnimationCanceled: ");
                releaseExtraItems();
                if (aListener != null) {
                    aListener.onAnimationCanceled();
                }
                populateExtraItems(animatedItems, column);
            }

            @Override
            public void onAnimationFinished() {
                Trace.d("processMoveUnlocked onAnimationFinished: ");
                Trace.d("PY", "processMoveUnlocked onAnimationFinished: ");
                releaseExtraItems();
                if (aListener != null) {
                    aListener.onAnimationFinished();
                }
                populateExtraItems(animatedItems, column);
            }
        });
    }

    /**
     * Returns the widget's position with only y replaced, either by the plain row position of an
     * index or by an entry of mRealRowsPosition, whatever the layout orientation.
     */
    private SGVector2f updateVisiblePosition(SGWidget w, int currentIndex, boolean isExtraRow) {
        SGVector2f rowPos = w.getPosition();
        if (isExtraRow) {
            rowPos.setY(getRowPosition(currentIndex));
        } else {
            rowPos.setY(getRealRowPosition(currentIndex));
        }
        return rowPos;
    }

    /**
     * Appends running positions for items from..from+range-1. It returns unchanged when there is
     * no provider, the list is empty, or `to` lies outside 0..itemCount-1. The seed is the row
     * position of `to`, used only when mRealRowsPosition is empty. Example: seed 200 and heights
     * 80 and 80 give [200, 280, 360].
     */
    private void populateMovePosition(int from, int to, int range) {
        float rowPos = 0.0f;
        IListViewProvider provider = getContentProvider();
        if (provider == null) {
            return;
        }

        int itemCount = provider.getItemsCount();
        if (to < 0 || itemCount == 0 || to > itemCount - 1) {
            return;
        }
        rowPos = getRowPosition(to);

        if (mRealRowsPosition.isEmpty()) {
            mRealRowsPosition.add(rowPos);
        }

        for (int i = from; i < from + range; ++i) {
            mRealRowsPosition.add(mRealRowsPosition.get(mRealRowsPosition.size() - 1) + provider.getItemHeight(i));
        }
    }

    /**
     * Indices outside the list give 0.
     */
    private float getRealRowPosition(int aIndex) {
        int size = mRealRowsPosition.size();
        if (mRealRowsPosition.isEmpty() || aIndex < 0 || aIndex > size - 1) {
            return 0;
        }
        return mRealRowsPosition.get(aIndex);
    }

    /**
     * Shifts the rows displaced by the move along the layout axis by aMoveDistance. Moving up
     * covers destination..start-1; moving down covers start+count..destination+1. Both are clipped
     * to visible rows. Each new position is stored in the row metadata and appended to
     * aTailedItems. Example: start 1, count 2, destination 6 shifts rows 3..7.
     */
    private int updateVisibleRange(int aStartIndex, int aCount, int aDestinationIndex, VisibleRows aColumn, int aRow, float aMoveDistance, Collection<AnimatorData> aTailedItems) {
        int start = aStartIndex > aDestinationIndex ? aDestinationIndex : aCount + aStartIndex;
        int end = aStartIndex > aDestinationIndex ? aStartIndex - 1 : aDestinationIndex + 1;
        int count = 0;
        for (int i = start; i < aColumn.size() + aRow; ++i) {
            if (i < aRow || i > end) {
                continue;
            }
            final VisibleRows.RowMetadata rowMetadata = aColumn.asCollection().get(i - aRow);
            final SGWidget w = rowMetadata.getWidget();
            Trace.v("tailed widgets: " + w);

            final SGVector2f rowPosition = new SGVector2f(rowMetadata.getPosition());
            final SGVector2f rowSize = new SGVector2f(rowMetadata.getSize());
            if (isVerticalLayout()) {
                rowPosition.setY(rowPosition.getY() + aMoveDistance);
            } else {
                rowPosition.setX(rowPosition.getX() + aMoveDistance);
            }
            aTailedItems.add(new AnimatorData(w, rowSize, rowPosition));
            rowMetadata.setPosition(rowPosition);
            count++;
        }

        return count;
    }

    /**
     * Gives the widget in the visible slot for aIndex, or null when aIndex is above the first row
     * or past visibleSize-1. A placeholder slot also yields null.
     */
    private SGWidget obtainVisibleItem(int aIndex, VisibleRows aColumn, int aRow, int visibleSize) {
        SGWidget w = null;

        if (aIndex >= aRow) {
            int rowIndex = aIndex - aRow;
            if (rowIndex <= visibleSize - 1) {
                w = aColumn.asCollection().get(rowIndex).getWidget();
            }
        }
        return w;
    }

    @Override
    public boolean processInsert(final int aStartIndex, int aCount, boolean aAnim, IEventAnimatorListener aListener) {

        if (isUpdateLocked()) {
            throw new IllegalStateException("locked");
        }

        // An empty insert reports completion synchronously without locking; aStartIndex is not
        // clipped.
        if (aCount == 0) {
            if (aListener != null)
                aListener.onAnimationFinished();
            return false;
        }

        lock();
        final float cacheSize = getCachedSize();
        setCachedSize(0);
        final boolean result;
        try {
            result = processInsertUnlocked(aStartIndex, aCount, aAnim, aListener);
        } finally {
            setCachedSize(cacheSize);
        }

        return result;
    }

    /**
     * Rebuilds the visible rows at a given scroll offset; it does not check the update lock and
     * always returns true.
     */
    @Override
    public boolean processAddAndScroll(int aStartIndex, float aOffset, final IEventAnimatorListener aListener) {
        updateInnerLayoutSize(0);

        float screenSize = dimension(mListView.getLayoutSize());
        float deviceSize = mListView.getCurrentSize();

        // A positive offset is kept only when the layout is larger than the current size, and is
        // reduced so that offset plus current size fits. Layout 1000, current 700 and offset 400
        // leave 300. In every other case the offset becomes 0.
        if (screenSize > deviceSize && aOffset > 0) {
            float spaceDimension = screenSize - (deviceSize + aOffset);
            if (spaceDimension < 0) {
                aOffset = aOffset + spaceDimension;
            }
        } else {
            aOffset = 0;
        }

        int size = getContentProvider().getItemsCount();
        getScrollRowsPosition().clear();
        int rowIndex = size - 1;
        // Its result is discarded; the list from getScrollRowsPosition is read right after.
        getRowPosition(rowIndex);
        ArrayList<Float> mScrollRowsPosition = getScrollRowsPosition();

        // When aStartIndex is 0 the start row is found from the offset. A miss gives -(insertion
        // point)-1, which is turned back into the insertion point and stepped back one, choosing
        // the row whose start lies before the offset. Positions [0,100,200] with offset 150 give
        // -3, then 2, then 1.
        if (aStartIndex == 0) {
            aStartIndex = Arrays.binarySearch(mScrollRowsPosition.toArray(), aOffset);
            if (aStartIndex < 0) {
                aStartIndex = aStartIndex * -1 - 1;
                if (aStartIndex > 0) {
                    aStartIndex--;
                }
            }
        }

        // A negative start uses row 0; a start above the item count keeps the last index.
        if (aStartIndex < 0) {
            rowIndex = 0;
        } else if (aStartIndex <= size) {
            rowIndex = aStartIndex;
        }

        if (isVerticalLayout()) {
            setLayoutPosition(0, -aOffset);
        } else {
            setLayoutPosition(-aOffset, 0);
        }
        populateItems(rowIndex);
        return true;
    }

    /**
     * Inserts aCount items at aStartIndex. An empty view is filled from index 0. An insert above
     * the window moves the row index and layout and pushes every visible row down. An insert past
     * the bottom only fills extra rows. Otherwise the rows from aStartIndex are pushed down and
     * the new rows are populated into their slots.
     */
    public boolean processInsertUnlocked(final int aStartIndex, int aCount, boolean aAnim, IEventAnimatorListener aListener) {

        releaseExtraItems();
        final LinkedList<AnimatorData> animatedItems = new LinkedList<AnimatorData>();
        final Collection<AnimatorData> oldItems = new LinkedList<AnimatorData>();
        final List<Pair<Integer, SGWidget>> itemsToRelease = new LinkedList<Pair<Integer, SGWidget>>();
        getScrollRowsPosition().clear();

        final VisibleRows column = getVisibleRows();
        final IListViewProvider provider = getContentProvider();
        final int visibleSize = column.size();
        final int rowIndex = getCurrentRowIndex();

        final SGVector2f itemDimension = new SGVector2f();
        for (int i = 0; i < aCount; ++i) {
            addItemDimension(itemDimension, aStartIndex + i, provider);
        }
        final float insertedItemsDimension = dimension(itemDimension);
        updateInnerLayoutSize(0);
        if (visibleSize == 0) {
            setCurrentRowIndex(0);
            populateExtraItems(animatedItems, column);
        } else if (aStartIndex < rowIndex) {
            // Rows above the window grew by aCount. The layout moves back by the inserted size
            // while each visible row moves forward by it.
            setCurrentRowIndex(rowIndex + aCount);
            updateLayoutPosition(-insertedItemsDimension);
            for (VisibleRows.RowMetadata size : column.asCollection()) {
                final SGWidget w = size.getWidget();
                final SGVector2f startPos = size.getPosition();
                if (isVerticalLayout()) {
                    startPos.setY(startPos.getY() + insertedItemsDimension);
                } else {
                    startPos.setX(startPos.getX() + insertedItemsDimension);
                }
                w.setPosition(startPos);
                size.setPosition(startPos);
            }
        } else {
            // Item index one past the last visible row.
            int bottomRowIndex = rowIndex + visibleSize;
            if (bottomRowIndex < aStartIndex) {
                populateExtraItems(animatedItems, column);
            } else {
                // Rows from aStartIndex to the bottom shift by the inserted size and come off the
                // tail of visibleRows. Example: row index 0, 5 visible, inserting 1 row of 100 at
                // 2 shifts rows 2..4 by 100.
                final List<VisibleRows.RowMetadata> toRemove = new LinkedList<VisibleRows.RowMetadata>();
                int remove = 0;
                for (int i = aStartIndex; i < bottomRowIndex; ++i) {
                    final VisibleRows.RowMetadata rowMetadata = column.asCollection().get(i - rowIndex);
                    final SGWidget w = rowMetadata.getWidget();
                    final SGVector2f origRowPosition = rowMetadata.getPosition();
                    final SGVector2f rowPosition = new SGVector2f(origRowPosition);
                    final SGVector2f rowSize = new SGVector2f(rowMetadata.getSize());
                    if (isVerticalLayout()) {
                        rowPosition.setY(rowPosition.getY() + insertedItemsDimension);
                    } else {
                        rowPosition.setX(rowPosition.getX() + insertedItemsDimension);
                    }
                    oldItems.add(new AnimatorData(w, rowSize, rowPosition));
                    rowMetadata.setPosition(rowPosition);
                    remove++;
                    // When the inserted block is larger than the screen, the pushed rows are
                    // released under their new indices i+aCount; otherwise they are kept in
                    // toRemove.
                    if (insertedItemsDimension > dimension(getScreenSize())) {
                        itemsToRelease.add(new Pair<Integer, SGWidget>(i + aCount, w));
                    } else {
                        toRemove.add(rowMetadata);
                    }
                }

                final List<VisibleRows.RowMetadata> removeList = column.asCollection();
                while (--remove >= 0) {
                    removeList.remove(removeList.size() - 1);
                }

                // If the list holds only the inserted items, the row index restarts at 0.
                if (getContentProvider().getItemsCount() == aCount) {
                    setCurrentRowIndex(0);
                }

                int lastSize = column.size();
                // Up to aCount new bottom rows are populated for the inserted items. If fewer
                // appear, the held rows are released from index aCount+rowIndex+lastSize upward;
                // otherwise they are appended back.
                populateExtraItems(animatedItems, column, EPopulateExtra.BOTTOM, aCount);
                int currentSize = column.size();
                int size = currentSize - lastSize;
                if (size < aCount) {
                    int index = aCount + rowIndex + lastSize;
                    for (final VisibleRows.RowMetadata rd : toRemove) {
                        itemsToRelease.add(new Pair<Integer, SGWidget>(index++, rd.getWidget()));
                    }
                } else {
                    column.addAll(toRemove);
                }
            }
        }

        return animateItems(EListEventType.E_INSERT, animatedItems, oldItems, itemsToRelease, aAnim, new IEventAnimatorListener() {
            @Override
            public void onAnimationCanceled() {
                releaseExtraItems();
                if (aListener != null) {
                    aListener.onAnimationCanceled();
                }
            }

            @Override
            public void onAnimationFinished() {
                releaseExtraItems();
                if (aListener != null) {
                    aListener.onAnimationFinished();
                }
            }
        });
    }

    /**
     * Run before delete and insert work and after every insert or move completes.
     */
    private void releaseExtraItems() {
        releaseItems(1);
        releaseItems(-1);
    }

    /**
     * Replaces any animator for this event; getActionAnimator consults the map first.
     */
    @Override
    public void setAnimator(EListEventType aEvent, IListEventAnimator aAnimator) {
        mAnimators.put(aEvent, aAnimator);
    }

    /**
     * Creates and caches a default animator on first use: DefaultAnimator for insert and delete,
     * ExpandAnimator for collapse and expand, SwapAnimator for move.
     */
    @Override
    public IListEventAnimator getActionAnimator(EListEventType aEvent) {
        IListEventAnimator animator = mAnimators.get(aEvent);
        if (animator != null)
            return animator;
        switch (aEvent) {
            case E_INSERT:
                animator = new DefaultAnimator();
                break;
            case E_DELETE:
                animator = new DefaultAnimator();
                break;
            case E_COLLAPSE:
                animator = new ExpandAnimator();
                break;
            case E_EXPAND:
                animator = new ExpandAnimator();
                break;
            case E_MOVE:
                animator = new SwapAnimator();
                break;
        }
        setAnimator(aEvent, animator);
        return animator;
    }

    @Override
    public boolean isUpdateLocked() {
        return mUpdateLocked;
    }

    private void setUpdateLocked(boolean aLock) {
        mUpdateLocked = aLock;
    }

    private void lock() {
        setUpdateLocked(true);
    }

    private void unlock() {
        setUpdateLocked(false);
    }

    /**
     * Scrolling is refused while an edit holds the update lock.
     */
    @Override
    public boolean isScrollAllowed() {
        return super.isScrollAllowed() && !isUpdateLocked();
    }

    /**
     * True when index lies in rowIndex..rowIndex+size-1; row index 4 with size 3 accepts 4 to 6.
     */
    private boolean isVisibleRange(int index, int rowIndex, int sizeWithoutExtraRow) {
        return index >= rowIndex && index - rowIndex <= sizeWithoutExtraRow - 1;
    }
}
