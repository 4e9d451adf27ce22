/*
 * Keeps the selection state of a header-grouped thumbnail list and keeps the data model, the
 * header group counters and the visible rows in step with it. Clicks go to one of two listeners,
 * depending on whether selection mode is on. A long press is detected by a Runnable posted on the
 * View. onLongClick then switches on multi-selection and selection mode and records the pressed
 * item as the anchor for drag selection in onMultiSelection. Every per-item change goes through
 * onItemSelectionChanged, which applies the limit and updates mSelectedItems;
 * updateCheckboxesState then copies model state onto the visible rows.
 */
package com.samsung.android.gear360manager.sgi;

import android.view.HapticFeedbackConstants;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.accessibility.AccessibilityEvent;

import com.samsung.android.gear360manager.sgi.listview.UpdatableListView;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent;
import com.samsung.android.sdk.sgi.ui.SGWidget;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

/**
 * Selection mode controller
 */
public class SelectionModeController {

    /**
     * Long click allowed
     */
    private boolean mIsLongClickAllowed = true;

    /**
     * Is long click action.
     */
    private boolean mIsLongClickAction;

    /**
     * Is selection mode.
     */
    private boolean mIsSelectionMode;

    /**
     * Is multi selection mode.
     */
    private boolean mIsMultiSelectionMode;

    /**
     * Item click allowed
     */
    private boolean mClickAllowed = true;

    /**
     * Last selected item
     */
    private int mLastSelectedItem = -1;

    /**
     * First selected item
     */
    private int mFirstSelectedItem = -1;

    /**
     * Source of the data provider, the data model and the list view; every method that touches the
     * model or the rows reaches them through get().
     */
    private final WeakReference<ListViewControl> mListViewControl;

    /**
     * Item click listener.
     */
    private ItemClickListener mItemClickListener;

    /**
     * Selection mode item click listener.
     */
    private SelectionModeItemClickListener mSelectionModeItemClickListener;

    /**
     * Selection mode listener.
     */
    private SelectionModeListener mSelectionModeListener;

    /**
     * Given the new size of mSelectedItems after changes and told when the limit refuses a check;
     * when null, nothing is reported.
     */
    private SelectionChangeListener mSelectionChangeListener;

    /**
     * Selection row.
     */
    private WeakReference<ListRow> mSelectionRow;

    /**
     * Created by the first checkForLongClick and reused afterwards with only its x replaced, so
     * one Runnable instance serves every press.
     */
    private LongPressCheckAction mCheckForLongPress;

    /**
     * Zero by default, meaning no limit until one is set; it is consulted only when an item is
     * being checked, never when unchecking.
     */
    private int mSelectionLimit;

    /**
     * Used for the click sound, haptic feedback, accessibility events and posting the long-press
     * check; each of these uses is skipped when it is null.
     */
    private final View mView;

    /**
     * Positions of checked items in the order they were checked; onItemSelectionChanged adds a
     * position only when its item flips from unchecked to checked, and removes it when it flips
     * back.
     */
    private ArrayList<Integer> mSelectedItems;

    SelectionModeController(final View view, final WeakReference<ListViewControl> listViewControl) {
        mView = view;
        mListViewControl = listViewControl;
        mSelectedItems = new ArrayList<>();
    }

    /**
     * Set item click listener.
     * 
     * @param listener
     *            item click listener
     */
    public void setItemClickListener(final ItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Set long click action
     * 
     * @param action
     *            {@code true} is clicked
     */
    public void setLongClickAction(final boolean action) {
        mIsLongClickAction = action;
    }

    /**
     * Get long click action
     * 
     * @return {@code true} is long clicked action
     */
    public boolean getLongClickAction() {
        return mIsLongClickAction;
    }

    /**
     * Set selection mode single item click listener.
     * 
     * @param listener
     *            listener for item click in selection mode
     */
    public void setSelectionModeItemClickListener(final SelectionModeItemClickListener listener) {
        mSelectionModeItemClickListener = listener;
    }

    /**
     * Set selection mode listener.
     * 
     * @param listener
     *            listener for item in selection mode
     */
    public void setSelectionModeListener(final SelectionModeListener listener) {
        mSelectionModeListener = listener;
    }

    public void setSelectionChangeListener(final SelectionChangeListener listener) {
        mSelectionChangeListener = listener;
    }

    /**
     * Set maximum number of selected items, 0 or less means no limit.
     *
     * @param limit
     *            selection limit
     */
    public void setSelectionLimit(final int limit) {
        mSelectionLimit = limit;
    }

    /**
     * Hands out the field itself, so the caller's reference reflects later selections.
     */
    public ArrayList<Integer> getSelectedItems() {
        return mSelectedItems;
    }

    /**
     * Set scrolling allowed.
     * 
     * @param allowed
     *            scrolling allowed
     */
    public void setScrollAllowed(final boolean allowed) {
    }

    /**
     * Set long click allowed
     * 
     * @param allowed
     *            {@code true} click listener will be called only when this is
     *            {@code true}
     */
    public void setLongClickAllowed(final boolean allowed) {
        mIsLongClickAllowed = allowed;
        // Disabling also removes a pending long-press check, so a press already under way cannot
        // become a long click; the Runnable checks the flag as well.
        if (!mIsLongClickAllowed) {
            cancelLongClick();
        }
    }

    /**
     * Is long clicked allowed.
     * 
     * @return {@code true} if allowed
     */
    public boolean isLongClickAllowed() {
        return mIsLongClickAllowed;
    }

    /**
     * Set multi selection mode. When multi selection is active items are
     * selected with each clicking
     * 
     * @param multiSelection
     *            {@code true} if selection mode is active
     */
    public void multiSelectionMode(final boolean multiSelection) {
        if (multiSelection == mIsMultiSelectionMode) {
            // State not changed
            return;
        }
        mIsMultiSelectionMode = multiSelection;
        setScrollAllowed(!multiSelection);
    }

    /**
     * Return multi selection status.
     * 
     * @return {@code true} multi selection mode is active
     */
    public boolean isMultiSelectionMode() {
        return mIsMultiSelectionMode;
    }

    /**
     * Update check
     * 
     * @param image
     *            thumbnail to update
     * @param isAnimated
     *            is animated
     */
    public void updateCheck(final Thumbnail image, final boolean isAnimated) {
        // Outside selection mode the thumbnail is always shown unchecked; inside it, isAnimated is
        // passed as both arguments of setChecked.
        if (isInSelectionMode()) {
            image.setChecked(isAnimated, isAnimated);
        } else {
            image.setChecked(false, false);
        }
    }

    /**
     * Toggle check, switch current select status to opposite.
     * 
     * @param thumbnail
     *            to check
     */
    public void toggleCheck(final Thumbnail thumbnail) {
        thumbnail.toggleCheck(true);
    }

    /**
     * Select or deselect all items until the selection limit is reached.
     *
     * @param checked
     *            new state
     */
    public void onSelectAll(final boolean checked) {
        // Walks the rows of the current visual model and skips header rows; a content row's visual
        // value carries the position of its first item and its item count. Items change with
        // notify off, so the listener is not called per item, and the walk stops at the first
        // refused item, which can only happen while checking. Example: rows header, (0, 3 items),
        // (3, 2 items) with limit 4 and nothing selected: items 0 to 3 are checked, item 4 is
        // refused and the walk ends.
        final DataModel dataModel = mListViewControl.get().getDataProvider().getDataModel();
        final VisualModel visualModel = dataModel.getVisualModel();
        boolean limitReached = false;
        for (int i = 0; i < visualModel.getRowsCount() && !limitReached; i++) {
            final int visualValue = visualModel.getVisualValue(i);
            if (DataModel.isHeader(visualValue)) {
                continue;
            }
            final int position = DataModel.getPositionInArray(visualValue);
            final int numberOfItems = DataModel.getItemsInRow(visualValue);
            for (int j = 0; j < numberOfItems; j++) {
                if (!onItemSelectionChanged(position + j, checked, false)) {
                    limitReached = true;
                    break;
                }
            }
        }
        // Header states already followed each item change through checkHeaderState, so only the
        // visible rows need refreshing.
        updateCheckboxesState(dataModel, true);
    }

    /**
     * headerValue is a header's visual value and itemIndex is the list index of that header row;
     * the rows after it, up to the next header, are processed. Returns true when unchecking or
     * when every item fitted under the limit. Example: limit 5 with 3 selected, checking a 4-item
     * group: two items are checked and the third is refused. The header stays unchecked, the
     * listener gets count 5 and then onLimitReached, and false is returned.
     */
    public boolean onCheckHeader(final boolean checked, final int headerValue, final int itemIndex) {
        if (DataModel.isHeader(headerValue) && itemIndex >= 0) {
            int limitReached = 0;

            // Iterate through the visible items starting from header index
            int i = itemIndex + 1;

            // Get visible rows list
            final UpdatableListView listView = mListViewControl.get().getListView();
            // The cast requires getVisibleItems to return a LinkedList.
            LinkedList<SGWidget> rowList = (LinkedList<SGWidget>) listView.getVisibleItems(0, -1);
            // Drops visible rows ahead of list index i, so that each later pop yields the row for
            // the index being processed, provided the visible rows come in index order. If row i
            // is not visible, the list empties and no thumbnails are toggled.
            while (true) {
                final ListRow peek = (ListRow) rowList.peek();
                if (peek == null || peek.getIndex() == i) {
                    break;
                }
                rowList.pop();
            }

            final InternalDataProvider dataProvider = mListViewControl.get().getDataProvider();
            final int itemsCount = dataProvider.getItemsCount();

            // i walks list indices after the header; the walk ends at the next header, at the end
            // of the items or after a refusal.
            while (i < itemsCount) {
                // We will just pop rows from the data set as the items appear
                // in the correct order
                final int visualValue = dataProvider.getVisualValue(i);
                if (DataModel.isHeader(visualValue) || limitReached != 0) {
                    // We reached next header, stop the processing
                    break;
                }
                final int position = DataModel.getPositionInArray(visualValue);
                final int numberOfItems = DataModel.getItemsInRow(visualValue);

                // Change the state of the items in current row
                final ListRow currentRow;
                if (!rowList.isEmpty()) {
                    currentRow = (ListRow) rowList.pop();
                } else {
                    currentRow = null;
                }
                // Each item changes in the model with notify off; a visible thumbnail is toggled
                // only when its shown state differs from the target.
                for (int j = 0; j < numberOfItems; j++) {
                    if (!onItemSelectionChanged(position + j, checked, false)) {
                        limitReached = 1;
                        break;
                    }
                    if (currentRow != null) {
                        final Thumbnail thumbnail = currentRow.getThumbnail(j);
                        if (thumbnail != null && thumbnail.isChecked() != checked) {
                            toggleCheck(thumbnail);
                        }
                    }
                }
                i++;
            }

            // The header is marked only when nothing was refused, so a group cut short by the
            // limit does not show a checked header; the header branch of onItemSelectionChanged
            // only sets the HeaderItem state.
            if (limitReached == 0) {
                onItemSelectionChanged(headerValue, checked);
            }

            // One count notification covers the whole group, since the per-item changes above were
            // silent.
            if (mSelectionChangeListener != null) {
                mSelectionChangeListener.onSelectionCountChanged(mSelectedItems.size());
                if (limitReached != 0) {
                    mSelectionChangeListener.onLimitReached();
                }
            }
            return (!checked || limitReached == 0);
        }
        return false;
    }

    public void onItemClicked(final int position) {
        if (!mClickAllowed) {
            return;
        }
        playClickSound();
        // The sound plays before dispatch and in both modes, even when the chosen listener is
        // null.
        if (!isInSelectionMode()) {
            if (mItemClickListener != null) {
                mItemClickListener.onItemClicked(position);
            }
        } else {
            if (mSelectionModeItemClickListener != null) {
                mSelectionModeItemClickListener.onItemClicked(position);
            }
        }
    }

    public boolean onHeaderClicked(boolean checked, int headerValue, int itemIndex) {
        // Plays the sound only when onCheckHeader succeeds, so a check refused by the limit stays
        // silent.
        if (onCheckHeader(checked, headerValue, itemIndex)) {
            playClickSound();
            return true;
        }
        return false;
    }

    public void playClickSound() {
        if (mView != null) {
            mView.playSoundEffect(SoundEffectConstants.CLICK);
            mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_CLICKED);
        }
    }

    /**
     * Set selection mode to the new state
     * 
     * @param state {@code true} selection mode is on.
     */
    public void selectionModeStateChange(final boolean state) {
        // A request for the current state changes nothing, not even the drag anchors.
        if (state == mIsSelectionMode) {
            return;
        }

        // The anchors are reset before the listener is asked, so they end up at -1 even when the
        // listener vetoes the change.
        mLastSelectedItem = -1;
        mFirstSelectedItem = -1;
        // Give a list a chance to decide if mode can be changed
        if (mSelectionModeListener == null || mSelectionModeListener.onSelectionModeChange(state)) {
            mIsSelectionMode = !mIsSelectionMode;
            // Entering and leaving selection mode both start from an empty selection: model items
            // and headers are unchecked, and the listener is told the count 0.
            clearInternalItemsSelection();
            mSelectedItems.clear();

            if (mView != null) {
                mView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
            }

            final InternalDataProvider dataProvider = mListViewControl.get().getDataProvider();
            final DataModel dataModel = dataProvider.getDataModel();
            dataModel.onSelection(state);

            // notify accessibility event(sendBroadcast)
            mListViewControl.get().sendAccessibilityEventUndefined();

            // Visible header rows get state as their check-mode flag, and every visible thumbnail
            // is refreshed from the cleared model.
            updateCheckboxesState(dataModel, state);
        }
    }

    public void updateSelection(final DataModel dataModel) {
        updateHeadersSelection(dataModel);
        updateCheckboxesState(dataModel, true);
    }

    /**
     * Rows are read in order, so each content row belongs to the latest header row above it. Every
     * checked item adds one to that header's group count through selectItemInGroup(true), and the
     * header becomes checked once isGroupSelected returns true.
     */
    private void updateHeadersSelection(final DataModel dataModel) {
        HeaderItem headerItem = null;
        for (int i = 0; i < dataModel.getRowsCount(); i++) {
            final int visualValue = dataModel.getVisualValue(i);
            if (DataModel.isHeader(visualValue)) {
                headerItem = dataModel.getHeaderItem(DataModel.getPositionInArray(visualValue));
                continue;
            }

            final int position = DataModel.getPositionInArray(visualValue);
            final int numberOfItems = DataModel.getItemsInRow(visualValue);
            for (int j = position; j < position + numberOfItems; j++) {
                final InternalItem item = dataModel.getInternalItem(j);
                // Items that come before the first header row have no header to count against and
                // are skipped.
                if (item != null && item.isChecked() && headerItem != null) {
                    headerItem.selectItemInGroup(true);
                    if (headerItem.isGroupSelected()) {
                        headerItem.setChecked(true);
                    }
                }
            }
        }
    }

    private void updateCheckboxesState(final DataModel dataModel, final boolean isAnimated) {
        updateCheckboxesState(dataModel, null, isAnimated, false);
    }

    /**
     * Update checkboxes state of visible items. Header can have hidden
     * checkboxes.
     * 
     * @param dataModel
     *            data model to get checked state
     * @param collection
     *            rows to update, {@code null} for the visible rows
     * @param animated
     *            show header checkboxes
     * @param checked
     *            passed to the thumbnail check mode update
     */
    private void updateCheckboxesState(final DataModel dataModel,
            final Collection<SGWidget> collection,
            final boolean animated, final boolean checked) {

        Trace.d(Trace.Tag.SGI, "updateCheckboxesState => showHeaderCheckbox : " + animated);
        
        Collection<SGWidget> items = collection;
        if (items == null) {
            final UpdatableListView listView = mListViewControl.get().getListView();
            items = listView.getVisibleItems(0, -1);
        }

        if (items != null) {
            for (final SGWidget widget : items) {
                final ListRow row = (ListRow) widget;

                // Non-content rows are header rows, and those without a Header widget are skipped.
                // The check mode is updated first, then the checkbox is toggled without animation
                // only if it differs from the model's HeaderItem.
                if (!row.isContent()) {
                    final Header header = row.getHeader();

                    if (header == null) {
                        continue;
                    }

                    row.updateHeaderCheckMode(animated);
                    final HeaderItem item = dataModel.getHeaderItem(row.getInternalItemIndex());
                    if (item != null && item.isChecked() != header.isChecked()) {
                        header.toggleCheck(false);
                    }
                } else {
                    final int itemsCount = row.getColumnCount();

                    // Each thumbnail takes its state from the model item at the thumbnail's own
                    // index; the first null thumbnail ends that row.
                    for (int index = 0; index < itemsCount; index++) {

                        final Thumbnail thumbnail = row.getThumbnail(index);
                        if (thumbnail == null) {
                            // thumbnail can be null if it is disposed
                            break;
                        }

                        final InternalItem item = dataModel.getInternalItem(thumbnail.getIndex());
                        if (item != null) {
                            Trace.d(Trace.Tag.SGI
                                    , "updateCheckboxesState => item path : " + item.getMediaPath() + "item isChecked :" + item.isChecked());

                            thumbnail.updateCheckMode(item.isChecked(), checked);
                        }
                    }
                }
            }
        }
    }

    /**
     * Clear selections in data model.
     */
    private void clearInternalItemsSelection() {
        // Both the current and the default visual model have their headers reset, because
        // onItemSelectionChanged counts items in both.
        final DataModel dataModel = mListViewControl.get().getDataProvider().getDataModel();

        final int size = dataModel.getInternalItemsCount();
        for (int i = 0; i < size; i++) {
            final InternalItem item = dataModel.getInternalItem(i);

            if (item != null && item.isChecked()) {
                item.setChecked(false);
            }
        }

        mSelectedItems.clear();
        if (mSelectionChangeListener != null) {
            mSelectionChangeListener.onSelectionCountChanged(mSelectedItems.size());
        }

        // Headers
        final int headersCount = dataModel.getHeadersCount();
        // Data model headers are looked up by negative index: with 3 headers this asks for -1, -2
        // and -3.
        for (int i = -1; i >= -headersCount; i--) {
            final HeaderItem headerItem = dataModel.getHeaderItem(i);
            if (headerItem != null) {
                headerItem.setChecked(false);
                headerItem.setSelectedItems(0);
            }
        }

        final VisualModel defaultVisualModel = dataModel.getDefaultVisualModel();
        final int defHeadersCount = defaultVisualModel.getHeadersCount();
        for (int i = 0; i < defHeadersCount; i++) {
            final HeaderItem header = defaultVisualModel.getHeader(i);
            if (header != null) {
                header.setChecked(false);
                header.setSelectedItems(0);
            }
        }
    }

    /**
     * On multi item selection. Select items by moving over them
     *
     * @param event SG touch event
     * @param offSetY vertical offset of list
     */
    public void onMultiSelection(SGTouchEvent event, float offSetY) {
        // mFirstSelectedItem is the anchor set by onLongClick, and mLastSelectedItem is the item
        // reached by the previous move. Items between the previous and the new position are set so
        // that the range from anchor to finger ends up checked, and items dragged back over are
        // unchecked. The anchor itself is never changed here. Each change notifies the listener
        // and may be refused by the limit; a refused item keeps its state and the walk continues.
        final UpdatableListView listView = mListViewControl.get().getListView();
        final Collection<SGWidget> collection = listView.getVisibleItems(0, -1);
        final InternalDataProvider dataProvider = mListViewControl.get().getDataProvider();
        final DataModel dataModel = dataProvider.getDataModel();
        ListRow row;
        boolean fromFirst;
        boolean forceState;
        float rowY;
        float rowHeight;
        float posY;

        // Subtracting the list's vertical offset puts the touch in the same space as the row
        // positions compared below.
        posY = event.getY() - offSetY;
        for (SGWidget widget : collection) {
            row = (ListRow) widget;

            // Empty row
            if (row.getIndex() == -1) {
                continue;
            }
            if (!row.isContent()) {
                continue;
            }

            rowY = row.getPosition().getY();
            rowHeight = row.getSize().getY();

            // Touched the row
            if (posY >= rowY && posY <= rowY + rowHeight) {
                Thumbnail image;
                image = row.getThumbnailByPos(event.getX());
                // With no thumbnail under x, the last column is used if the touch is at or right
                // of it, which covers a short final row. Otherwise the search ends and only the
                // checkbox refresh runs.
                if (image == null) {

                    // thumbnail is null it might be end of list.
                    // if this is end of the list then get last image
                    image = row.getThumbnail(row.getColumnCount() - 1);

                    // if touched position is before the last image
                    // stop processing because
                    // it might be empty position for any reason
                    if (image == null || event.getX() < image.getPosition().getX()) {
                        break;
                    }
                }
                final int pos = image.getIndex();
                if (pos != mLastSelectedItem) {
                    Trace.v("mLastSelectedItem: " + mLastSelectedItem
                            + ", mFirstSelectedItem: " + mFirstSelectedItem + ", itemIndex: " + pos);

                    // Moving toward lower indices. Example: anchor 5, last 8, finger 6: fromFirst
                    // is false, so 8 and 7 are unchecked and the walk stops at 6, which stays
                    // checked. Crossing: anchor 5, last 8, finger 3: fromFirst is true, so 8, 7
                    // and 6 get !fromFirst and are unchecked, while 4 and 3 get fromFirst and are
                    // checked.
                    if (pos < mLastSelectedItem) {
                        fromFirst = pos < mFirstSelectedItem;
                        for (int i = mLastSelectedItem; i >= pos; --i) {
                            if (i != mFirstSelectedItem) {
                                // When retreating toward the anchor, the finger's own item is left
                                // as it is; when moving away from the anchor, it is included.
                                if (i == pos && !fromFirst) {
                                    break;
                                }
                                if (pos < mFirstSelectedItem && mLastSelectedItem > mFirstSelectedItem
                                        && i > mFirstSelectedItem) {
                                    forceState = !fromFirst;
                                } else {
                                    forceState = fromFirst;
                                }

                                InternalItem item = dataModel.getInternalItem(i);
                                if (item != null && item.isChecked() != forceState) {
                                    // The item counts as changed only if onItemSelectionChanged
                                    // accepts it; a refused check leaves it unchecked and fires
                                    // onLimitReached.
                                    if (onItemSelectionChanged(i, forceState, true)) {
                                        item.setChecked(forceState);
                                    }
                                }
                            }
                        }
                    } else if (pos > mLastSelectedItem) {
                        // Mirror case for higher indices. Example: anchor 5, last 5, finger 8:
                        // fromFirst is true, the anchor is skipped, and 6, 7 and 8 are checked.
                        fromFirst = pos > mFirstSelectedItem;
                        for (int i = mLastSelectedItem; i <= pos; ++i) {
                            if (i != mFirstSelectedItem) {
                                if (i == pos && !fromFirst) {
                                    break;
                                }
                                if (pos > mFirstSelectedItem && mLastSelectedItem < mFirstSelectedItem
                                        && i < mFirstSelectedItem) {
                                    forceState = !fromFirst;
                                } else {
                                    forceState = fromFirst;
                                }
                                InternalItem item = dataModel.getInternalItem(i);
                                if (item != null && item.isChecked() != forceState
                                        && onItemSelectionChanged(i, forceState, true)) {
                                    item.setChecked(forceState);
                                }
                            }
                        }
                    }
                    // Stored even when items were refused, so the next move walks from here.
                    mLastSelectedItem = pos;
                }
                break;
            }
        }

        // Refreshes only the rows fetched at the start, with true as the thumbnails' second
        // updateCheckMode argument.
        updateCheckboxesState(dataModel, collection, true, true);
    }

    /**
     * Set clicked allowed
     * 
     * @param allowed
     *            {@code true} if click is allowed
     */
    public void setItemClickAllowed(final boolean allowed) {
        mClickAllowed = allowed;
    }

    /**
     * Returns false only for a null thumbnail. The long-click callback and the anchor are set even
     * if the selection-mode listener vetoed the switch.
     */
    public boolean onLongClick(final Thumbnail image) {
        if (image == null) {
            return false;
        }

        if (mView != null) {
            mView.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_LONG_CLICKED);
        }

        multiSelectionMode(true);
        selectionModeStateChange(true);

        if (mSelectionModeListener != null) {
            mSelectionModeListener.onSelectionModeLongClick();
        }
        // Must follow selectionModeStateChange, which resets both anchors to -1; the pressed item
        // becomes both the anchor and the last position.
        mLastSelectedItem = mFirstSelectedItem = image.getIndex();
        return true;
    }

    /**
     * Current selection mode state
     * 
     * @return {@code true} selection mode on
     */
    public boolean isInSelectionMode() {
        return mIsSelectionMode;
    }

    /**
     * checkForLongClick
     * 
     * @param row the list row
     * @param event touch event
     */
    public final void checkForLongClick(final WeakReference<ListRow> row, final SGTouchEvent event) {
        // The row is held weakly, and the Runnable runs after the system long-press timeout. When
        // mView is null, nothing is posted.
        mSelectionRow = row;

        if (mView != null) {
            if (mCheckForLongPress == null) {
                mCheckForLongPress = new LongPressCheckAction(event.getX());
            } else {
                mCheckForLongPress.setX(event.getX());
            }

            mView.postDelayed(mCheckForLongPress, ViewConfiguration.getLongPressTimeout());
        }
    }

    /**
     * cancelLongClick
     */
    public final void cancelLongClick() {
        // Removes pending runs only; mSelectionRow stays set.
        if (mCheckForLongPress != null && mView != null) {
            mView.removeCallbacks(mCheckForLongPress);
        }
    }

    public boolean onItemSelectionChanged(final int position, final boolean checked) {
        return onItemSelectionChanged(position, checked, true);
    }

    /**
     * Header positions only set the HeaderItem state and always return false. For items, a missing
     * item or one already in the requested state returns true without changes, and false means the
     * limit refused a check. Example: limit 3 with 3 selected: checking a fourth item returns
     * false, while unchecking any selected item is still accepted.
     */
    private boolean onItemSelectionChanged(final int position, final boolean checked, boolean notify) {
        final DataModel model = mListViewControl.get().getDataProvider().getDataModel();
        if (DataModel.isHeader(position)) {
            HeaderItem item = model.getHeaderItem(position);
            if (item != null && item.isChecked() != checked) {
                item.setChecked(checked);
            }
            return false;
        } else {
            final InternalItem internalItem = model.getInternalItem(position);
            if (internalItem != null && internalItem.isChecked() != checked) {
                if (mSelectionLimit > 0 && checked && mSelectedItems.size() >= mSelectionLimit) {
                    if (mSelectionChangeListener != null && notify) {
                        mSelectionChangeListener.onLimitReached();
                    }
                    return false;
                }

                // The model item changes first, then the group counters of both visual models,
                // then mSelectedItems, then the listener.
                internalItem.setChecked(checked);
                checkHeaderState(model, position, checked);
                checkDefHeaderState(model, position, checked);
                if (checked) {
                    mSelectedItems.add(position);
                } else {
                    // Integer.valueOf selects remove(Object), which drops the position value;
                    // remove(int) would drop by list index.
                    mSelectedItems.remove(Integer.valueOf(position));
                }

                if (mSelectionChangeListener != null && notify) {
                    mSelectionChangeListener.onSelectionCountChanged(mSelectedItems.size());
                }
            }
        }
        return true;
    }

    /**
     * The current visual model also updates visible header rows, while checkDefHeaderState updates
     * only the default model's HeaderItems.
     */
    private void checkHeaderState(final DataModel dataModel, final int item, final boolean checked) {
        changeItemSelectionInModel(dataModel.getVisualModel(), item, checked, true);
    }

    private void checkDefHeaderState(final DataModel dataModel, final int item,
            final boolean checked) {
        changeItemSelectionInModel(dataModel.getDefaultVisualModel(), item, checked, false);
    }

    /**
     * Change selection and inform the parent view if needed, but only if state
     * changed
     * 
     * @param visualModel
     *            model to update
     * @param item
     *            to change selection
     * @param checked
     *            new state
     * @param isAnimated
     *            update the visible header rows too
     */
    private void changeItemSelectionInModel(final VisualModel visualModel, final int item,
            final boolean checked, final boolean isAnimated) {
        // Scans rows in order and remembers the latest header value until it finds the content row
        // holding item. That header's group count then moves by one, and its checked flag follows
        // isGroupSelected. An item found in no row changes nothing.
        int visual = 0;
        for (int i = 0; i < visualModel.getRowsCount(); i++) {
            final int visualValue = visualModel.getVisualValue(i);
            if (DataModel.isHeader(visualValue)) {
                visual = visualValue;
            } else {
                final int position = DataModel.getPositionInArray(visualValue);
                final int numberOfItems = DataModel.getItemsInRow(visualValue);
                if (item >= position && item < position + numberOfItems) {
                    final int headerPosition = DataModel.getPositionInArray(visual);
                    final HeaderItem header = visualModel.getHeader(DataModel
                            .getPositionInHeaderArray(headerPosition));
                    if (header != null) {
                        header.selectItemInGroup(checked);
                        final boolean group = header.isGroupSelected();
                        if (header.isChecked() != group) {
                            header.setChecked(group);
                            // Without animation, visible rows are left alone after the model
                            // change.
                            if (isAnimated == false) {
                                return;
                            }

                            // Update visible headers
                            ListRow row;
                            for (final SGWidget widget : mListViewControl.get().getListView()
                                    .getVisibleItems(0, -1)) {
                                row = (ListRow) widget;
                                if (row.getInternalItemIndex() == headerPosition
                                        && row.isHeaderChecked() != group) {
                                    // Same header, set check mode to the same
                                    // value as item beneath
                                    row.checkHeader(group);
                                }
                            }
                        }
                    }
                    return;
                }
            }
        }
    }

    /**
     * Reads the model's flag rather than mSelectedItems; a missing item counts as unselected.
     */
    public boolean isItemSelected(final int position) {
        final InternalDataProvider dataProvider = mListViewControl.get().getDataProvider();
        final InternalItem item = dataProvider.getDataModel().getInternalItem(position);
        return (item != null && item.isChecked());
    }

    /**
     * LongPressCheckAction
     */
    private final class LongPressCheckAction implements Runnable {

        private float mX;

        public LongPressCheckAction(final float x) {
            mX = x;
        }

        public void setX(final float x) {
            mX = x;
        }

        @Override()
        public void run() {
            // Fires the long click only if the row is alive and still pressed and long clicks are
            // allowed; mIsLongClickAction then stays true until setLongClickAction changes it.
            // Clearing mSelectionRow makes later runs do nothing until the next checkForLongClick.
            if (mSelectionRow != null) {
                final ListRow row = mSelectionRow.get();

                if (row != null && row.isPressed() && mIsLongClickAllowed) {
                    row.performLongClick(mX);

                    mIsLongClickAction = true;
                }
                mSelectionRow = null;
            }
        }
    }

}
