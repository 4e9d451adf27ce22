/*
 * Keeps a scrolling list of row widgets filled only around the visible area. Row widgets come from
 * an IListViewProvider and are kept in a VisibleRows window, which spans the screen plus a cache
 * margin (mCachedSize) on each side. Row start offsets are cached as prefix sums of item heights.
 * Touch input goes through a GestureDetector into GestureListener, where drags call scroll and
 * flings start a scroll animation. Both paths move the inner layout, mirror its position in
 * mCurentLayoutPosition, trim rows that left the window, and ask the provider for rows that
 * entered it. The controller passes itself as the RenderScroller.IRenderScroller callback to the
 * Scroller it creates, and moveLayoutOnly, releasePopulate and isPopulateReleasePosition serve
 * that interface. setContentProvider must run before populateItems, because that method reads the
 * provider without a null check.
 */
package com.samsung.android.gear360manager.sgi.controller;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.samsung.android.gear360manager.sgi.listview.IListView;
import com.samsung.android.gear360manager.sgi.listview.IListViewProvider;
import com.samsung.android.gear360manager.sgi.scroller.BasicScroller;
import com.samsung.android.gear360manager.sgi.scroller.RenderScroller;
import com.samsung.android.gear360manager.sgi.scroller.Scroller;
import com.samsung.android.gear360manager.sgi.visiblerows.VisibleRows;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.vi.SGSurface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class ListViewController implements IListViewController, RenderScroller.IRenderScroller {
    protected IListView               mListView;
    private final Context			  mContext;
    /**
     * Size of the list view along the scroll axis, refreshed by onSizeChanged and
     * setContentProvider and compared against the layout size in isScrollAllowed.
     */
    private float 					  mListViewHeight;
    private GestureDetector           mGestureDetector;
    private IListViewProvider         mContentProvider;
    private final SGVector2f          mScreenSize;
    /**
     * Margin in pixels beyond each edge of the view within which rows stay populated; the
     * constructor sets it to 1.5 times the screen along the scroll axis, so a 1000 px tall screen
     * gives 1500.
     */
    private float                     mCachedSize = 0;

    private static final int SCROLL_ANIMATION_DURATION = 1000;
    private static final int VISUAL_SCROLL_HIDE_INTERVAL = 3000;
    private static final float ID_TIME_DISTANCE_CORRELATION = 10.f;
    private static final int ID_DEFAULT_LIST_CAPACITY = 25;
    /**
     * Offsets and distances smaller than this are treated as zero by the scroll, release and
     * gesture code.
     */
    private static final float FEPS = 0.01f;

    private static final String TAG = "ListViewController";
    /**
     * Provider index of the first widget in mVisibleRows; release and the trimming code hand rows
     * back with indices counted up from it.
     */
    private int mCurrentRowIndex;
    private final VisibleRows mVisibleRows;

    /**
     * Scroller inputs last computed by calculateDistanceAndDuration, possibly overridden by an
     * explicit duration in allocateScroller.
     */
    private float mDistance;
    private long  mDuration;
    private BasicScroller mScrollAnimation = null;
    /**
     * Set by onDown and setFirstEvent so that the first onScroll after a touch starts is consumed
     * without moving the list.
     */
    private boolean mFirstEvent;
    /**
     * Start offset of each row along the scroll axis, filled lazily; entry i holds the sum of item
     * heights 0..i-1, and entry 0 is always 0.0f after construction or a provider change.
     */
    private ArrayList<Float> mScrollRowsPosition;
    /**
     * Posted on the surface view to hide the visual scroll indicator after
     * VISUAL_SCROLL_HIDE_INTERVAL ms without scrolling; every scroll reposts it, which restarts
     * the delay.
     */
    private Runnable mVisualScrollHideAction;
    private static final float TOP_MARGIN = 0.0f;

    private boolean mScrollAllowed = true;
    /**
     * When true, scrolls neither update the visual scroll indicator nor reschedule its hiding.
     */
    private boolean iskeyEventAction = false;
    /**
     * Fling velocity is clamped to plus or minus this value before it is turned into a scroll
     * distance.
     */
    private static final float MAX_DISMISS_VELOCITY = 16000.0f;

    private ScrollEventsListener mScrollEventsListener;
    private final OverscrollController mOverscrollController = new OverscrollController();

    /**
     * Mirror of the inner layout position; the view start is the negated component along the
     * scroll axis.
     */
    private SGVector2f mCurentLayoutPosition = new SGVector2f(0,0);


    /**
     * Constructs new ListViewController bound to abstract {@link IListView}
     * @param context passing context
     * @param screenSize wanted size of main layout
     * @param listView layout of ListView
     */
    public ListViewController(final Context context, final SGVector2f screenSize, IListView listView) {
        mContext = context;
        mListView = listView;
        mScreenSize = screenSize;
        // Example: a vertical 1080x1920 screen gives a cache margin of 2880 px.
        mCachedSize = dimension(mScreenSize) * 1.5f;
        mScrollRowsPosition = new ArrayList<>();
        // Seeds the offset cache so row 0 always starts at 0.
        mScrollRowsPosition.add(0.0f);
        mGestureDetector = new GestureDetector(mContext, new GestureListener());
        // Long press is turned off so a held finger produces no long-press callback to the
        // listener.
        mGestureDetector.setIsLongpressEnabled (false);
        mVisibleRows = new VisibleRows(ID_DEFAULT_LIST_CAPACITY);
        // Creates the scroller up front with zero distance, so setScrollEventsListener can forward
        // to it before any scroll runs.
        allocateScroller(0, -1, false);
    }

    public ArrayList<Float> getScrollRowsPosition() {
        return mScrollRowsPosition;
    }

    public SGVector2f getScreenSize(){
        return mScreenSize;
    }

    public void onSizeChanged (float width, float height) {
        // Writes into the same vector object given to the constructor, so holders of getScreenSize
        // see the new size.
        mScreenSize.set(width, height);
        mListViewHeight = dimension(mListView.getListViewSize());
        if(getContentProvider() == null){
            return;
        }
        // Trims rows past the new bottom edge first, then rows above the top edge, using the new
        // screen size.
        releaseItems(1);
        releaseItems(-1);
    }

    public void setCachedSize(float cachedSize) {
        mCachedSize = cachedSize;
    }

    public float getCachedSize(){
        return mCachedSize;
    }

    protected int getCurrentRowIndex(){
        return mCurrentRowIndex;
    }

    protected void setCurrentRowIndex(int currentIndex){
        mCurrentRowIndex = currentIndex;
    }

    public VisibleRows getVisibleRows () {
        return mVisibleRows;
    }

    public SGSurface getSurface() {
        // The list view is cast to SGWidget here, so it must be a widget for this call to work.
        return ((SGWidget) mListView).getSurface();
    }

    public int getRowIndex() {
        return  mCurrentRowIndex;
    }

    public float getRowPositionByIndex(int index) {
        return getRowPosition(index);
    }
    public void destroy () {
        // The scroll animation is cancelled and dropped, and every remaining row is handed back to
        // the provider.
        mListView = null;
        if (mScrollAnimation != null) {
            mScrollAnimation.cancel();
            mScrollAnimation = null;
        }
        mGestureDetector = null;
        release();
        mVisibleRows.clear(true);
    }

    /**
     * Assigns content provider to this ListView
     * @param contentProvider provider than supplies items to ListView
     */
    public void setContentProvider (IListViewProvider contentProvider) {
        // Resets the layout to the origin, which also moves the inner layout there, before the old
        // rows are handed back.
        setLayoutPosition(new SGVector3f());
        // Runs while mContentProvider still holds the old provider, so the old rows are returned
        // to the provider that created them.
        release ();
        mVisibleRows.clear(false);
        mContentProvider = contentProvider;
        mScrollRowsPosition.clear();
        mScrollRowsPosition.add(0.0f);

        mListViewHeight = dimension(mListView.getListViewSize());
        // Sizes the inner layout to the full content length along the scroll axis, which is the
        // sum of every item size.
        updateInnerLayoutSize(0);
    }

    /**
     * Updates size of inner layout.
     * @param length
     */
    protected void updateInnerLayoutSize(float length) {
        // The cross axis keeps the screen size; the scroll axis gets the summed item sizes less
        // length.
        if (isVerticalLayout()) {
            mListView.setLayoutSize(new SGVector2f(mScreenSize.getX(), getLayoutHeight() - length));
        } else {
            mListView.setLayoutSize(new SGVector2f(getLayoutWidth() - length, mScreenSize.getY()));
        }
    }

    /**
     * Gets inner layout size in pixels
     * @return size of list in pixels
     */
    protected float getInnerLayoutSize() {
        return dimension(mListView.getLayoutSize());
    }

    protected boolean isVerticalLayout() {
        return mListView.isVerticalLayout();
    }

    @Override
    public IListViewProvider getContentProvider () {
        return mContentProvider;
    }

    public float getLayoutPosition () {
        return dimension(getCurrentPosition());
    }

    public void release () {
        // Index and position are reset before the provider check, so they are cleared even when no
        // provider is set. Rows are then handed back with indices counting up from the old first row.
        int currentIndex = getCurrentRowIndex();
        mCurrentRowIndex = 0;
        mCurentLayoutPosition.set(0, 0);
        final VisibleRows items = getVisibleRows();
        final IListViewProvider itemProvider = getContentProvider();
        if (itemProvider == null)
            return;

        while (items != null && items.size() != 0) {
            itemProvider.releaseItem(currentIndex, items.removeFirst());
            currentIndex += 1;
        }
    }

    /**
     * populates list of visible items with data provided through item provider
     */
    public void populateItems (int currentRowIndex) {
        getViewStartPosition();

        // Rows are laid end to end from the cached offset of the starting row, but each step
        // advances by the widget's actual size rather than the provider's height. The fill stops
        // at the view end plus twice the cache margin or at the last item. Example: with view
        // start 0, a 1000 px screen and a 1500 px margin, the limit is 999 + 3000 = 3999, so 200
        // px rows fill rows 0..19.
        mCurrentRowIndex = currentRowIndex;
        float layoutSize = getRowPosition(currentRowIndex);
        mContentProvider.preloadItems(mListView.getInnerLayout(), mScreenSize);

        int rowIndex = mCurrentRowIndex;
        float maxSize = getViewEndPosition() + 2.f * mCachedSize;
        while ((layoutSize < maxSize) && (rowIndex < mContentProvider.getItemsCount ())) {
            final SGWidget widget = mContentProvider.populateItem (rowIndex);

            if (widget == null) {
                break;
            }

            setVisibility(widget, true);
            final float height = dimension(widget.getSize());
            if (isVerticalLayout()) {
                widget.setPosition (0, layoutSize);
            } else {
                widget.setPosition(layoutSize, 0);
            }
            layoutSize += height;
            mVisibleRows.addLast(widget);
            rowIndex++;
        }
    }

    public void populateItems () {
        populateItems (0);
    }

    protected float dimension(SGVector2f vector) {
        // Picks the component along the scroll axis: Y for a vertical list, X for a horizontal
        // one.
        return isVerticalLayout() ? vector.getY() : vector.getX();
    }

    protected float dimension(SGVector3f vector) {
        return isVerticalLayout() ? vector.getY() : vector.getX();
    }

    private float getItemDimension(int nPosition) {
        return isVerticalLayout() ? mContentProvider.getItemHeight(nPosition) : mContentProvider.getItemWidth(nPosition);
    }

    /**
     * Leaves mCurrentRowIndex one past the last released row; the callers set it again afterwards.
     */
    private void releaseVisibleRows(){
        while(!mVisibleRows.isEmpty()) {
            final SGWidget widget = mVisibleRows.removeFirst();
            mContentProvider.releaseItem(mCurrentRowIndex++, widget);
        }
    }

    /**
     * Fills rows above the window for drag scrolling toward the start and returns false when
     * nothing was or could be added. After a long jump the first row can lie below the bottom of
     * the cached area. In that case it steps back over row sizes without creating widgets,
     * releases every current row, and then adds rows upward until the first row is at least
     * mCachedSize above the view start. Example: with view start 5000, a 1500 margin and the first
     * row at 6000, rows are added until topItemPos is at or below 3500.
     */
    protected boolean populateTopChunk() {
        final float topVisiblePoint = getViewStartPosition();

        float topItemPos = getFirstRowPosition();
        // The first row already reaches a full margin above the view, so nothing is needed.
        if(topItemPos + mCachedSize <= topVisiblePoint){
            return false;
        }

        int nNewFirstRow = mCurrentRowIndex;

        if(nNewFirstRow <= 0) {
            return false;
        }

        final float buttomVisiblePoint = getViewEndPosition();

        if (topItemPos > buttomVisiblePoint + mCachedSize) {
            while (topItemPos > buttomVisiblePoint + mCachedSize) {
                nNewFirstRow--;
                topItemPos -= getItemDimension(nNewFirstRow);
            }
            releaseVisibleRows();
        }

        while (topItemPos + mCachedSize > topVisiblePoint) {
            if (nNewFirstRow <= 0) {
                return false;
            }
            nNewFirstRow = nNewFirstRow - 1;
            topItemPos -= getItemDimension(nNewFirstRow);
            final SGWidget topOne = populateInnerRow(nNewFirstRow, topItemPos);
            if (topOne == null) {
                return false;
            }
            // Set on each added row, so after a jump the index points at the new first row rather
            // than where releaseVisibleRows left it.
            mCurrentRowIndex = nNewFirstRow;
            mVisibleRows.addFirst(topOne);
        }
        return true;
    }

    /**
     * Mirror of populateTopChunk for scrolling toward the end. If the last row ends more than a
     * margin above the view start, the rows in between are skipped by size and all current rows
     * are released. mCurrentRowIndex then moves to the first row to be created. Rows are appended
     * until the bottom passes the view end plus mCachedSize, and the method returns false once
     * populateInnerRow runs out of items.
     */
    protected boolean populateBottomChunk() {
        final float bottomVisiblePoint = getViewEndPosition();

        float bottomItemPos = getLastRowPosition();
        if(bottomItemPos >= bottomVisiblePoint + mCachedSize){
            return false;
        }

        int nNewLastRow = mCurrentRowIndex + mVisibleRows.size();
        final float topVisiblePoint = getViewStartPosition();

        if(bottomItemPos + mCachedSize < topVisiblePoint) {
            while(bottomItemPos + mCachedSize < topVisiblePoint) {
                bottomItemPos += getItemDimension(nNewLastRow);
                nNewLastRow++;
            }
            releaseVisibleRows();
            mCurrentRowIndex = nNewLastRow;
        }

        while (bottomItemPos < bottomVisiblePoint + mCachedSize) {
            final SGWidget bottomOne = populateInnerRow(nNewLastRow, bottomItemPos);
            if (bottomOne == null) {
                return false;
            }

            bottomItemPos += getItemDimension(nNewLastRow);

            mVisibleRows.addLast (bottomOne);
            nNewLastRow++;
        }
        return true;
    }

    /**
     * Adds at most one row per call, toward the end for a negative position and toward the start
     * otherwise; callers loop on it until it returns false.
     */
    protected boolean populateItems(float position) {
        return position < 0 ? populateBottom() : populateTop();
    }

    public boolean populateTop() {
        return populateTop(getViewStartPosition());
    }

    /**
     * Adds one row just above the first visible row, but only while that row is within the margin
     * of the view start and an earlier row exists.
     */
    protected boolean populateTop(final float topVisiblePoint) {

        float topItemPos = getFirstRowPosition();
        if (topItemPos + mCachedSize <= topVisiblePoint) {
            return false;
        }

        if (mCurrentRowIndex <= 0) {
            return false;
        }
        final int nNewFirstRow = mCurrentRowIndex - 1;
        topItemPos -= getItemDimension(nNewFirstRow);

        final SGWidget topOne = populateInnerRow(nNewFirstRow, topItemPos);
        if (topOne == null) {
            return false;
        }

        mVisibleRows.addFirst(topOne);
        mCurrentRowIndex--;
        return true;
    }

    public boolean populateBottom() {
        return populateBottom(getViewEndPosition());
    }

    /**
     * Appends one row at index mCurrentRowIndex plus the window size when the last row ends before
     * the view end plus mCachedSize.
     */
    protected boolean populateBottom(final float bottomVisiblePoint) {
        float bottomItemPos = getLastRowPosition();
        if (bottomItemPos >= bottomVisiblePoint + mCachedSize) {
            return false;
        }

        SGWidget bottomOne = populateInnerRow(mCurrentRowIndex + mVisibleRows.size(), bottomItemPos);
        if (bottomOne == null)
            return false;

        mVisibleRows.addLast(bottomOne);
        return true;
    }

    public float getFirstRowPosition() {
        // With no widgets in the window, the cached offset of mCurrentRowIndex stands in for both
        // the first and the last row edge.
        if(mVisibleRows.isEmpty()) {
            return getRowPosition(mCurrentRowIndex);
        } else {
            return dimension(mVisibleRows.getFirstRowPosition());
        }
    }

    public float getLastRowPosition() {
        if(mVisibleRows.isEmpty()) {
            return getRowPosition(mCurrentRowIndex);
        } else {
            // Returns the end edge of the last row, its position plus its size, not its start.
            return dimension(mVisibleRows.getLastRowPosition()) + dimension(mVisibleRows.getLastRowSize());
        }
    }

    /**
     * Returns null for indices outside 0..count-1 or when the provider yields no widget; otherwise
     * the widget is positioned, shown, and attached to the inner layout only if it has no parent
     * yet.
     */
    protected SGWidget populateInnerRow(final int nNewRow, final float topItemPos) {
        if (nNewRow < 0 || nNewRow >= mContentProvider.getItemsCount()) {
            return null;
        }

        SGWidget widget = mContentProvider.populateItem(nNewRow);

        if (widget == null) {
            return null;
        }

        if (isVerticalLayout()) {
            widget.setPosition(0, topItemPos);
        } else {
            widget.setPosition(topItemPos, 0);
        }

        setVisibility(widget, true);

        if(widget.getParent() == null) {
            getInnerLayout().addWidget(widget);
        }
        return widget;
    }

    private void setVisibility(final SGWidget widget, final boolean visibility) {
        // The visibility setter is only called when the value changes.
        if (widget.getVisibility() != visibility) {
            widget.setVisibility(visibility);
        }
    }

    /**
     * A positive delta trims rows whose start lies past the view bottom plus mCachedSize; any
     * other delta trims rows whose end plus mCachedSize lies above the view start. At least one
     * row is always kept. The bottom edge here is start plus screen size, one pixel beyond
     * getViewEndPosition.
     */
    protected void releaseItems (float delta) {
        float topVisiblePoint = getViewStartPosition();
        float bottomVisiblePoint = topVisiblePoint + dimension(mScreenSize);

        if (delta > 0.0f) {
            while (mVisibleRows.size() > 1 && dimension(mVisibleRows.getLastRowPosition()) > bottomVisiblePoint + mCachedSize) {
                SGWidget itemView = mVisibleRows.removeLast();
                // After removeLast, the start index plus the new size is the removed row's index;
                // for example, start 10 with 5 rows releases row 14.
                mContentProvider.releaseItem(mCurrentRowIndex + mVisibleRows.size(), itemView);
                setVisibility(itemView, false);
            }
        } else {
            while (mVisibleRows.size() > 1 && dimension(mVisibleRows.getFirstRowPosition())
                    + dimension(mVisibleRows.getFirstRowSize()) + mCachedSize < topVisiblePoint) {
                SGWidget itemView = mVisibleRows.removeFirst();
                mContentProvider.releaseItem(mCurrentRowIndex, itemView);
                setVisibility(itemView, false);
                // The first row is released under the old index and then the index moves on, so it
                // keeps naming the new first row.
                mCurrentRowIndex++;
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent (final MotionEvent event) {

        // Every event goes to the gesture detector, and its result decides whether the event
        // counts as handled.
        if (mGestureDetector.onTouchEvent (event)) {
            return true;
        }
        return false;
    }

    @Override
    public void scrollToLine(int index) {
        scrollToPosition(getRowPosition(index));
    }

    /**
     * Scrolls ListView to specified position
     * @param position position in pixels
     */
    @Override
    public void scrollToPosition(final float position) {
        // The animation distance is negated because the layout position is the negated view start.
        // Example: moving from view start 400 to 1000 gives -600. The non-fling path in
        // calculateDistanceAndDuration yields a duration of 0.
        final float distWanted = position - getViewStartPosition();
        startScrollAnimation(-distWanted, -1, false);
    }

    /**
     * Scrolls to position on specified distance
     * @param distance distance
     */
    public void scrollOnDistance(final float distance) {
        startScrollAnimation(-distance, -1, false);
    }

    /**
     * Scrolls ListView to beginning
     */
    public void scrollToBegin() {
        // A positive view start as distance moves the layout back to 0. The duration uses the Y
        // sizes whatever the orientation and is at least 1000 ms. Example: a 10000 px layout in a
        // 1000 px view gives 200 ms, raised to 1000.
        final float newPosition = getViewStartPosition();
        final long duration = (long)((getInnerLayout().getSize().getY() / mListView.getListViewSize().getY()) * 20.0f);
        startScrollAnimation(newPosition, duration < 1000 ? 1000 : duration, false);
    }

    /**
     * Offsets at or past the inner layout size map to the last row. Otherwise it walks the summed
     * heights and returns the first row whose end exceeds the offset, or -1 when none does.
     * Example: with 100 px rows, offset 250 gives row 2.
     */
    public int getRowNumberByPosition(final float scrollOffset) {
        final float rowPos = getInnerLayoutSize();
        final int itemsCount = mContentProvider.getItemsCount();
        if (scrollOffset >= rowPos) {
            return itemsCount - 1;
        }

        float startPos = 0;
        for (int i = 0; i < itemsCount; i++) {
            startPos += mContentProvider.getItemHeight(i);
            if (startPos > scrollOffset) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Returns 0 without a provider, for a negative row or for an empty list; rows past the end are
     * clamped to the last one before the offset cache is extended as needed.
     */
    public float getRowPosition(int row) {
        IListViewProvider provider = getContentProvider();
        if (provider == null) {
            return 0;
        }

        int count = provider.getItemsCount();
        if (row < 0 || count == 0){
            return 0;
        }
        if(row >= count){
            row = count - 1;
        }

        if(mScrollRowsPosition.size() - 1 < row)    {
            fillRowsPositionToIndex(row);
        }
        return mScrollRowsPosition.get(row);
    }

    /**
     * Appends prefix sums from the current cache size up to index; for heights 100 and 150 the
     * cache becomes [0, 100, 250].
     */
    private void fillRowsPositionToIndex(int index) {
        int currPos = mScrollRowsPosition.size();
        for(int i = currPos ; i <= index ; i++) {
            if(i == 0) {
                mScrollRowsPosition.add(0.0f);
            } else {
                mScrollRowsPosition.add((i > 1 ? mScrollRowsPosition.get(i - 1) : 0.0f) + mContentProvider.getItemHeight(i - 1));
            }
        }
    }

    protected void startScrollAnimation(final float distance, final long duration, final boolean isFlingAnim) {
        allocateScroller(distance, duration, isFlingAnim);
        mScrollAnimation.start(distance);
    }

    //If duration is "-1", it's not initialized.
    private void allocateScroller(float distance, long duration, boolean isFlingAnim) {
        calculateDistanceAndDuration(distance, isFlingAnim);
        // An explicit non-negative duration overrides the computed one, while -1 keeps it. An
        // existing scroller, including one installed through setScroller, is reinitialised rather
        // than replaced.
        if(duration >= 0) {
            mDuration = duration;
        }
        if (mScrollAnimation == null) {
            mScrollAnimation = new Scroller(mDistance, mDuration, this);
        } else {
            mScrollAnimation.reinit(mDistance, mDuration);
        }
    }

    public void setScroller(BasicScroller scroller) {
        // Swapping the scroller while it runs throws IllegalStateException, so the caller must
        // wait for the animation to end.
        if(mScrollAnimation != null && mScrollAnimation.isScrollActive()) {
            throw new IllegalStateException("wait for the animation finish");
        }
        mScrollAnimation = scroller;
    }

    public void setKeyEventAction(boolean keyEventAction){
        iskeyEventAction = keyEventAction;
    }

    /**
     * corellate given duration with distance of fling gesture
     * @param duration original duration
     * @param distance distance of flaying
     * @return corellated duration
     */
    private long correlareDuration(final long duration, float distance) {

        float newDuration = 0;

        final float minSize =  dimension(mScreenSize);
        if (Math.abs(distance) < minSize) {
            return duration;
        } else if (Math.abs (distance) > ID_TIME_DISTANCE_CORRELATION * minSize) {
            newDuration = duration * (Math.abs(distance) / (ID_TIME_DISTANCE_CORRELATION * minSize));
        } else if (Math.abs (distance) < minSize) {
            newDuration = duration * (minSize / distance);
        } else {
            return duration;
        }

        return (long) newDuration;
    }

    /**
     * calculate distance and duration for scroller
     * @param distance distance for scroller
     * @param isFling flag for scroller
     */
    private void calculateDistanceAndDuration(float distance, boolean isFling) {
        if(isFling) {
            float absDistance = Math.abs(distance);
            if(absDistance < 500.0f) {
                mDistance = distance * 0.1f;
                mDuration = (long)(absDistance * 0.5f);
            }else if(absDistance < 1000.0f) {
                mDistance = distance * 0.15f;
                mDuration = (long)(absDistance * 0.48f);
            }else if(absDistance < 1500.0f) {
                mDistance = distance * 0.22f;
                mDuration = (long)(absDistance * 0.45f);
            }else if(absDistance < 2000.0f) {
                mDistance = distance * 0.27f;
                mDuration = (long)(absDistance * 0.42f);
            }else if(absDistance < 2500.0f) {
                mDistance = distance * 0.3f;
                mDuration = (long)(absDistance * 0.4f);
            }else if(absDistance < 3000.0f) {
                mDistance = distance * 0.33f;
                mDuration = (long)(absDistance * 0.31f);
            }else if(absDistance < 3500.0f) {
                mDistance = distance * 0.35f;
                mDuration = (long)(absDistance * 0.3f);
            }else if(absDistance < 4000.0f) {
                mDistance = distance * 0.38f;
                mDuration = (long)(absDistance * 0.28f);
            }else if(absDistance < 4500.0f) {
                mDistance = distance * 0.42f;
                mDuration = (long)(absDistance * 0.26f);
            }else if(absDistance < 5000.0f) {
                mDistance = distance * 0.45f;
                mDuration = (long)(absDistance * 0.22f);
            }else if(absDistance < 6000.0f) {
                mDistance = distance * 0.52f;
                mDuration = (long)(absDistance * 0.18f);
            }else if(absDistance < 7000.0f) {
                mDistance = distance * 0.55f;
                mDuration = (long)(absDistance * 0.16f);
            }else if(absDistance < 8000.0f) {
                mDistance = distance * 0.8f;
                mDuration = (long)(absDistance * 0.15f);
            }else {
                mDistance = distance * 1.3f;
                mDuration = (long)(absDistance * 0.2f);
            }
        } else {
            mDistance = distance;
            mDuration = 0;
        }
    }

    @Override
    public void cancelScrollAnimation () {
        if (mScrollAnimation != null) {
            mScrollAnimation.cancel();
        }
    }

    @Override
    public SGVector2f getCurrentPosition() {
        return mCurentLayoutPosition;
    }

    @Override
    public void cancelOverscroll() {
        mOverscrollController.cancelOverscroll();
    }

    public boolean scrollAnimated(float dOffset) {
        // Adding 0.5 before the int cast rounds positive offsets, for example 2.7 to 3. Because
        // the cast truncates toward zero, -2.7 becomes -2.
        return scrollImpl((int)(dOffset + 0.5f), true);

    }

    public boolean scroll(float dOffset) {
        return scrollImpl((int)(dOffset + 0.5f), false);
    }

    public boolean scrollImpl(float dOffset, boolean isFlingAnim) {

        final IListViewProvider itemProvider = getContentProvider();
        if (itemProvider == null) {
            return false;
        }

        // A drag while scrolling is blocked is still reported as overscroll before the method
        // returns.
        if (!isScrollAllowed() && !isFlingAnim) {
            mOverscrollController.overscroll(dOffset);
        }

        if (dOffset == 0 || !isScrollAllowed()) {
            return false;
        }

        float dx = dOffset;

        final float startPos = getLayoutPosition();
        final float viewSize = dimension(mListView.getLayoutSize());
        final float listSize = mListView.getCurrentSize();

        float newPos = startPos + dx;

        // Scrolling past the start is cut so the layout lands exactly at 0, and drags report the
        // excess as overscroll.
        if (newPos > 0) {
            if (!isFlingAnim) {
                mOverscrollController.overscroll(dOffset);
            }
            dx = -startPos;
        } else if (newPos < listSize - viewSize) {

            if (!isFlingAnim) {
                mOverscrollController.overscroll(dOffset);
            }
            // clamp to the end of the list
            if (listSize < viewSize) {
                if (dx < 0) {
                    dx = listSize - viewSize - startPos;
                }
            }
        } else if (!isFlingAnim && mOverscrollController.isOverscroll()) {
            mOverscrollController.cancelOverscroll();
        }

        if(Math.abs(dx) < FEPS) {
            return false;
        }

        // total animation move
        updateLayoutPosition(dx);

        // restart the delayed hiding of the visual scroll indicator
        if (mVisualScrollHideAction != null && !iskeyEventAction && !mListView.isTouchScroll()) {
            SGSurface surface = getSurface();
            if (surface != null) {
                final View view = surface.getView();
                if (view != null) {
                    view.removeCallbacks(mVisualScrollHideAction);
                    view.postDelayed(mVisualScrollHideAction, VISUAL_SCROLL_HIDE_INTERVAL);
                }
            }
        }

        // Returns before the listener and row updates when the inner layout is no longer than the
        // screen height.
        final float scrollViewHeight = getInnerLayoutSize();
        final float listviewHeight = mScreenSize.getY();
        final float totalFullLength = scrollViewHeight - listviewHeight;

        // content fits the screen, nothing to scroll
        if (totalFullLength <= 0) {
            return false;
        }

        // if scroll by keyboard/button will not update visual scroll
        if (!iskeyEventAction) {
            // Indicator fraction is the distance moved from the start over the scrollable length;
            // a position of -500 with 2000 px to scroll gives 0.25.
            mListView.updateVisualScrollPosition(Math.abs(startPos + dx) / totalFullLength, true);
        }
        if(mScrollEventsListener != null) {
            mScrollEventsListener.onScrollProcess(getCurrentPosition());
        }

        // Rows that left the window are trimmed first. An animated scroll then adds rows one at a
        // time until none are needed; a drag fills whole chunks, which can also handle large
        // jumps.
        releaseItems (dx);
        if (isFlingAnim) {
            while (populateItems (dx));
        } else {
            populateWithoutAnimation(dx);
        }

        return true;
    }

    protected boolean populateWithoutAnimation(float distance) {
        return distance < 0 ? populateBottomChunk() : populateTopChunk();
    }

    public void setLayoutPosition(SGVector3f position) {
        setLayoutPosition(position.getX(), position.getY());
    }

    public void setLayoutPosition(SGVector2f position) {
        setLayoutPosition(position.getX(), position.getY());
    }

    /**
     * Only the scroll-axis component is stored and applied, and the inner layout keeps its current
     * Z.
     */
    protected void setLayoutPosition(float x, float y) {
        if (isVerticalLayout()) {
            mCurentLayoutPosition.setY(y);
        } else {
            mCurentLayoutPosition.setX(x);
        }
        getInnerLayout().setPosition(mCurentLayoutPosition.getX(), mCurentLayoutPosition.getY(), getInnerLayout().getPosition3f().getZ());
    }

    public void scrollStatusAvtion(boolean isRemove) {
        if(mVisualScrollHideAction != null) {
            SGSurface surface = getSurface();
            if (surface != null) {
                final View view = surface.getView();
                if (view != null) {
                    // true cancels a pending hide of the indicator; false schedules it after
                    // VISUAL_SCROLL_HIDE_INTERVAL ms.
                    if(isRemove) {
                        view.removeCallbacks(mVisualScrollHideAction);
                    }else {
                        view.postDelayed(mVisualScrollHideAction, VISUAL_SCROLL_HIDE_INTERVAL);
                    }
                }
            }
        }
    }

    /**
     * Updates inner layout.
     */
    protected void updateLayoutPosition(float delta) {
        // Copies the moved layout position back into mCurentLayoutPosition so view start and end
        // follow the layout.
        moveLayoutOnly(delta);
        SGVector2f current_pos = getInnerLayout().getPosition();
        getCurrentPosition().set(current_pos.getX(), current_pos.getY());
    }

    @Override
    public void setScrollEventsListener(ScrollEventsListener scrollEventsListener) {
        mScrollEventsListener = scrollEventsListener;
        // Only the current scroller is given the listener; it exists from construction onward.
        mScrollAnimation.setAnimationListener(mScrollEventsListener);
    }

    public ScrollEventsListener getScrollEventsListener(){
        return mScrollEventsListener;
    }

    @Override
    public void moveLayoutOnly(float delta) {
        // Moves the inner layout alone; mCurentLayoutPosition and the rows are left as they are.
        final SGVector3f position = getInnerLayout().getPosition3f();
        if (isVerticalLayout()) {
            getInnerLayout().setPosition(position.getX(), position.getY() + delta, position.getZ());
        } else {
            getInnerLayout().setPosition(position.getX() + delta, position.getY(), position.getZ());
        }
    }

    @Override
    public void releasePopulate (float distance) {
        // distance is stored as the new axis position rather than added to it. The sign of the
        // resulting view start chooses which side is trimmed and populated, and the method returns
        // early when that value is within FEPS of zero.
        float startPos = getViewStartPosition();
        float newPos = startPos + distance;
        if(Math.abs(newPos) < FEPS) {
            return;
        }
        if (isVerticalLayout()) {
            mCurentLayoutPosition.setY(distance);
        } else {
            mCurentLayoutPosition.setX(distance);
        }
        releaseItems (newPos);
        while (populateItems (newPos));
    }

    @Override
    public boolean isPopulateReleasePosition(SGVector3f position) {
        boolean result = true;
        float distance = -dimension(getCurrentPosition()) + dimension(position);
        float startPos = -dimension(position);
        float newPos = startPos + dimension(mScreenSize);
        if(distance < 0) {
            float firstPos = dimension(mVisibleRows.getFirstRowPosition()) + startPos;
            if(firstPos + dimension(mVisibleRows.getFirstRowSize()) + mCachedSize < startPos) {
                return result;
            }
            float lastPos = dimension(mVisibleRows.getLastRowPosition()) + startPos;
            if(lastPos + dimension(mVisibleRows.getLastRowSize()) < newPos + mCachedSize) {
                return result;
            }
        }else {
            float firstPos = dimension(mVisibleRows.getFirstRowPosition()) + startPos;
            if(firstPos + mCachedSize > startPos) {
                return result;
            }
            float lastPos = dimension(mVisibleRows.getLastRowPosition()) + startPos;
            if(lastPos > newPos + mCachedSize) {
                return result;
            }
        }
        return false;
    }

    @Override
    public boolean isScrollActive() {
        return mScrollAnimation != null && mScrollAnimation.isScrollActive();
    }

    @Override
    public SGWidget getInnerLayout() {
        return mListView.getInnerLayout();
    }

    @Override
    public void setFirstEvent(){
        mFirstEvent = true;
    }

    public float getViewStartPosition() {
        // Example: a layout Y of -1200 means the view starts at content offset 1200.
        return -dimension(getCurrentPosition());
    }

    public float getViewEndPosition() {
        // Inclusive last pixel: view start 1200 on a 1000 px screen ends at 2199.
        return getViewStartPosition() + dimension(mScreenSize) - 1;
    }

    public void setVisualScrollHideAction(Runnable visualScrollHideAction){
        mVisualScrollHideAction = visualScrollHideAction;
    }

    public void setScrollAllowed(boolean allowed) {
        mScrollAllowed = allowed;
    }

    public boolean isScrollAllowed() {
        if (!mScrollAllowed) {
            return false;
        }

        // scrolling is prohibited while the list fits the view and sits at its start
        return !((dimension(mListView.getLayoutSize()) < mListViewHeight)
                && (Math.abs(getLayoutPosition()) < FEPS));
    }

    private float getLayoutHeight() {
        // A horizontal list takes the screen height as its layout height; a vertical one sums all
        // item heights.
        if (!isVerticalLayout())
            return mScreenSize.getY();

        float nHeight = 0;
        for (int i = 0; i < mContentProvider.getItemsCount(); i++) {
            nHeight += mContentProvider.getItemHeight(i);
        }
        return nHeight;
    }

    private float getLayoutWidth() {
        if (isVerticalLayout()) {
            return mScreenSize.getX();
        }

        float nWidth = 0;
        for (int i = 0; i < mContentProvider.getItemsCount(); i++) {
            nWidth += mContentProvider.getItemWidth(i);
        }
        return nWidth;
    }

    @Override
    public Collection<SGWidget> getVisibleItems(int start, int count) {
        Collection<SGWidget> result = new LinkedList<SGWidget>();
        final VisibleRows visibles = getVisibleRows();
        int index = getCurrentRowIndex();

        final List<VisibleRows.RowMetadata> rows = visibles.asCollection();
        // start 0 with count -1 returns every widget; otherwise rows are matched by provider
        // index. Example: with the first row at 10, start 12 and count 2 select the window's third
        // and fourth widgets. Null widgets are skipped.
        final boolean isAll = start == 0 && count == -1;
        for (VisibleRows.RowMetadata meta : rows) {
            if (isAll) {
                SGWidget widget = meta.getWidget();
                if (widget != null) {
                    result.add(widget);
                }
            } else {
                if (index < start || index >= start + count) {
                    index = index + 1;
                    continue;
                }

                SGWidget widget = meta.getWidget();
                if (widget != null) {
                    result.add(widget);
                }

                index = index + 1;
            }
        }
        return result;
    }

    public static float getEpsilon() {
        return FEPS;
    }

    /**
     * Accumulates overscroll across calls until it is cancelled. The started event fires once per
     * episode, with the direction taken from the accumulated sign, and the flag is set even when
     * no listener is present.
     */
    private class OverscrollController {
        private boolean mOverscroll;
        private float   mDelta;
        public void overscroll(final float delta) {
            mDelta += delta;
            if(mScrollEventsListener != null) {
                if (!mOverscroll) {
                    mScrollEventsListener.onOverScrollStarted(mDelta > 0);
                }
                mScrollEventsListener.onOverScroll(mDelta);
            }
            mOverscroll = true;
        }

        public boolean isOverscroll() {
            return mOverscroll;
        }

        public void cancelOverscroll() {
            // The delta is always reset, but the cancelled event fires only if an overscroll was
            // active.
            mDelta = 0;
            if(!isOverscroll()) {
                return;
            }
            mOverscroll = false;
            if (mScrollEventsListener != null) {
                mScrollEventsListener.onOverScrollCancelled();
            }
        }
    }

    /**
     * Gesture detector for ListView, capables scrolling by sliding and flaying
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            // A new touch marks the next scroll event to be skipped and stops any running
            // animation.
            mFirstEvent = true;
            cancelScrollAnimation ();
            return true;
        }

        @Override public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {

            IListViewProvider itemProvider = getContentProvider();

            if (itemProvider == null) {
                return false;
            }

            // The first scroll callback after a touch starts moves nothing but is still reported
            // as handled.
            if (mFirstEvent) {
                mFirstEvent = false;
                return true;
            } else {
                if(mListView.isVerticalLayout()) {
                    // Scrolls only when motion along the list's axis beats the cross axis; the
                    // detector's distance is the previous point minus the current one, so it is
                    // negated to make the content follow the finger.
                    if((Math.abs(-distanceY) > FEPS) && (Math.abs(distanceX) < Math.abs(distanceY))) {
                        scroll(-distanceY);
                        return true;
                    }
                }else {
                    if((Math.abs(-distanceX) > FEPS) && (Math.abs(distanceY) < Math.abs(distanceX))) {
                        scroll(-distanceX);
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {

            // With scrolling blocked, the fling is consumed so nothing else acts on it.
            if (!isScrollAllowed())
            {
                return true;
            }

            float nVelocity = 0;
            if (mListView.isVerticalLayout()) {
                if (velocityY > 0) {
                    nVelocity = Math.min(velocityY, MAX_DISMISS_VELOCITY);
                } else {
                    nVelocity = Math.max(velocityY, -MAX_DISMISS_VELOCITY);
                }
            } else {
                if (velocityX > 0) {
                    nVelocity = Math.min(velocityX, MAX_DISMISS_VELOCITY);
                } else {
                    nVelocity = Math.max(velocityX, -MAX_DISMISS_VELOCITY);
                }
            }

            if(Math.abs(getLayoutPosition() + nVelocity) < 0) {
                nVelocity = -getLayoutPosition();
            }
            // The clamped velocity becomes the fling input to calculateDistanceAndDuration, for
            // example 20000 is limited to 16000.
            startScrollAnimation(nVelocity , -1, true);
            return true;
        }

        @Override
        public boolean onSingleTapUp (final MotionEvent e) {
            return false;
        }
    }

}
