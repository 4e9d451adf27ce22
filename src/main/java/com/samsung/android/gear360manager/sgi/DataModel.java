/*
 * Keeps a flat array of media items and turns it into VisualModel row lists, where each row is one
 * int: a negative value marks a header row and a non-negative value marks a content row. The same
 * int also encodes the item start position and item count, or the header position and how many
 * finer date+location groups the header absorbs. updateData loads the items.
 * initDefaultVisualModel then builds a two-column reference model with one header per
 * date+location run. initCurrentVisualModel or rebuildRows builds the model for the active column
 * count, and its merged headers are mapped back to the reference model for location text, dates
 * and checked state. row(index) takes pooled rows, thumbnails and header layers and fills them;
 * returnItemToPool, returnThumbnailsToPool and returnHeaderLayers recycle them. generateItemsPool
 * must set the parent widget and sizes before any pool runs dry.
 */
package com.samsung.android.gear360manager.sgi;

import android.content.Context;
import android.content.res.Configuration;
import android.util.SparseArray;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.render.SGProperty;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.vi.SGLayer;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Holds all for allocated data, allocate pool for content. Contains methods for preparing pool content for use.
 */
public class DataModel implements ScrollDateListener {

    /**
     * Initial length and growth step of the int row array that buildVisualModel grows through
     * ensureArraySize.
     */
    private static final int ROW_PAGE_SIZE = 16;
    /**
     * Growth step of the item array in loadData: 16 * 8 = 128 slots.
     */
    private static final int ITEMS_PAGE_SIZE = ROW_PAGE_SIZE * 8;

    /**
     * Batch sizes: when a pool is empty, the matching allocateNew* method creates this many
     * objects in one go.
     */
    private static final int CACHE_THUMBNAIL_PAGE = 200;
    private static final int CACHE_ITEM_PAGE = 32;
    private static final int CACHE_HEADER_PAGE = 4;
    private static final int CACHE_HEADER_LAYER_PAGE = 16;

    // Header grouping rules returned by getGroupingType
    private static final int DATE_LOCATION_GROUP = 1;
    /**
     * getGroupingType returns 0 for column counts it does not map. With 0, isNewHeader logs an
     * error and starts no header after the first item.
     */
    private static final int DATE_GROUP = 2;
    private static final int MONTH_GROUP = 3;

    /**
     * Getters pop and return methods push, so the object returned most recently is reused first.
     * Pooled rows stay attached to the parent widget and are only hidden.
     */
    private Stack<SGLayer> mThumbnailsPool = new Stack<SGLayer>();
    private Stack<SGWidget> mThumbnailRowsPool = new Stack<SGWidget>();
    private Stack<SGWidget> mHeaderRowsPool = new Stack<SGWidget>();
    /**
     * pop takes from the front. returnItemToPool pushes to the front and returnHeaderLayers
     * appends to the back, so layers from returnHeaderLayers are reused last.
     */
    private ArrayDeque<SGLayer> mHeaderLayersPool = new ArrayDeque<SGLayer>();
    /**
     * Layout for the current column count; row(index), getHeaderItem and the quick-scroll lookups
     * read it.
     */
    private VisualModel mVisualModel;
    /**
     * Built with two columns, which maps to date+location grouping in both orientations, so none
     * of its headers is merged. Merged headers of other models are resolved against it, and a
     * non-null value is what isInitialized reports.
     */
    private VisualModel mDefaultVisualModel;
    /**
     * Only the first mInternalItemsCount slots are valid. The array can be longer, and after
     * deleteItems the trailing slots are null.
     */
    private InternalItem[] mInternalItems;
    private int mInternalItemsCount;
    private SGWidget mParentWidget;
    private SelectionModeController mSelectionModeController;

    private final CheckBoxData mCheckBoxDataHeader;

    /**
     * Number of thumbnails rebuildRow keeps in each pooled content row; also the column count for
     * initCurrentVisualModel.
     */
    private int mColumns;

    private final ThumbnailModel mThumbnailModel;
    private final IconAtlas mIconAtlas;

    /**
     * Set by updateData and used to queue and cancel preview loads, so updateData has to run
     * before thumbnails are filled or rows are returned.
     */
    private ImageLoaderThread mImageLoaderThread;
    /**
     * Maps bitmap id to a texture taken from a thumbnail that left the screen. updateThumbnail
     * removes an entry when the same bitmap shows again. The map is created lazily.
     */
    private HashMap<String, SGProperty> mPreloadTextures;

    /**
     * Set by generateItemsPool. allocateNewRowItems needs it to size new rows.
     */
    private SGVector2f mRowSize;
    private SGVector2f mItemSize;
    private SGVector2f mHeaderSize;
    /**
     * Derived from mItemSize through Thumbnail.calculateRealSize each time mItemSize changes; new
     * and rebuilt thumbnails get this size.
     */
    private SGVector2f mRealItemSize;

    /**
     * Height before the first header's content. Every VisualModel receives it, and
     * getCurrentListRow uses it in place of the header height for the first header.
     */
    private float mFirstRowHeight;
    private int mOrientation;
    /**
     * Divisor that converts a quick-scroll position into list units in getCurrentListRow; it must
     * be non-zero before that is called.
     */
    private float mScrollScale;
    private final DateStringBuilder mDateBuilder;

    /**
     * While set, updateThumbnail only records the new index and queues no bitmap load.
     */
    private boolean mInFastScrollMode;

    /**
     * The icon atlas is created first because ThumbnailModel receives it; init then registers the
     * icons and bakes the atlas.
     */
    public DataModel(Context ctx, SelectionModeController selectionModeController, int columns, float firstRowHeight) {
        mColumns = columns;
        mIconAtlas = new IconAtlas();
        mThumbnailModel = new ThumbnailModel(mIconAtlas, ctx);
        mCheckBoxDataHeader = new CheckBoxData(ctx, R.drawable.sem_checkbox_sprite_type1);

        mSelectionModeController = selectionModeController;
        mFirstRowHeight = firstRowHeight;
        mDateBuilder = new DateStringBuilder(ctx);
        init(ctx);
    }

    public boolean isInitialized() {
        return mDefaultVisualModel != null;
    }

    public VisualModel getDefaultVisualModel() {
        return mDefaultVisualModel;
    }

    /**
     * Replaces the item array with the non-null entries of newData. Visual models are not rebuilt
     * here, so the caller has to build them again.
     */
    public void updateData(SparseArray<InternalItem> newData, ImageLoaderThread loaderThread) {
        mImageLoaderThread = loaderThread;
        loadData(newData);
    }

    /**
     * The field is cleared first because buildVisualModel composes merged-header locations
     * whenever a default model exists; without clearing, the new reference model would be composed
     * from the old one.
     */
    public void initDefaultVisualModel(SGVector2f itemSize, SGVector2f headerSize) {
        mDefaultVisualModel = null;
        mDefaultVisualModel = buildVisualModel(getInternalItemsCount(), 2, itemSize, headerSize);
    }

    /**
     * Call after initDefaultVisualModel: only then does buildVisualModel fill in the locations of
     * merged headers.
     */
    public void initCurrentVisualModel(SGVector2f itemSize, SGVector2f headerSize) {
        mVisualModel = buildVisualModel(getInternalItemsCount(), mColumns, itemSize, headerSize);
    }

    public float getFirstRowHeight() {
        return mFirstRowHeight;
    }

    /**
     * Trims the row to mColumns thumbnails by pushing the extra ones back to the pool, resizes and
     * repositions the ones it keeps, then tops up from the pool. Example: 4 thumbnails with
     * mColumns 2 returns indexes 3 and 2; with mColumns 6 it adds two more. Needs mItemSize and
     * mRealItemSize set.
     */
    private void rebuildRow(ListRow row) {
        Thumbnail thumbnail;
        for (int i = row.getThumbnailCount() - 1; i >= mColumns; i--) {
            thumbnail = row.removeThumbnail(i);
            mThumbnailsPool.push(thumbnail);
        }

        int currentThumbnailCount = row.getThumbnailCount();
        for (int i = 0; i < currentThumbnailCount; i++) {
            thumbnail = row.getThumbnail(i);
            thumbnail.setVisibility(true);
            thumbnail.setSize(mRealItemSize);
            thumbnail.setPosition(ListRow.calculateItemXPosition(mItemSize, i),
                    ListRow.calculateItemYPosition(mItemSize, i));
        }
        for (int i = currentThumbnailCount; i < mColumns; i++) {
            thumbnail = getThumbnail();
            thumbnail.setVisibility(true);
            thumbnail.setSize(mRealItemSize);
            row.addThumbnail(thumbnail, i, mItemSize);
        }

    }

    /**
     * Applies a new column count and new sizes to pooled rows, then installs newVisualModel, or
     * builds one with the new columns when null is passed.
     */
    public void rebuildRows(VisualModel newVisualModel, SGVector2f rowSize, SGVector2f headerSize,
                            SGVector2f itemSize, int columns) {
        this.mColumns = columns;
        mItemSize = itemSize;
        mRealItemSize = Thumbnail.calculateRealSize(mItemSize);

        // A null headerSize keeps the previous header size.
        if (headerSize != null) {
            mHeaderSize = headerSize;
        }

        // Stack.get walks the pool without popping, so only rows currently sitting in the pools
        // are resized; rows handed out through row(index) are not reached by these loops.
        int rowsSize = mThumbnailRowsPool.size();
        for (int i = 0; i < rowsSize; i++) {
            ListRow row = (ListRow) mThumbnailRowsPool.get(i);
            row.setSize(rowSize);
            rebuildRow(row);
        }

        rowsSize = mHeaderRowsPool.size();
        for (int i = 0; i < rowsSize; i++) {
            ListRow row = (ListRow) mHeaderRowsPool.get(i);
            row.setSize(rowSize.getX(), mHeaderSize.getY());
            row.rebuild();
        }

        if (newVisualModel == null) {
            mVisualModel = buildVisualModel(getInternalItemsCount(), mColumns, itemSize, mHeaderSize);
        } else {
            mVisualModel = newVisualModel;
        }
    }

    /**
     * Releases every pooled thumbnail but leaves it in the pool for reuse.
     */
    public void invalidateCache() {
        int thumbnailsSize = mThumbnailsPool.size();
        for (int i = 0; i < thumbnailsSize; i++) {
            final Thumbnail thumbnail = (Thumbnail) mThumbnailsPool.get(i);
            thumbnail.release();
        }
    }

    public InternalItem getInternalItem(int index) {
        return getInternalItem(mVisualModel, index);
    }

    public InternalItem[] getInternalItems() {
        return mInternalItems;
    }

    public HeaderItem getHeaderItem(int headerValue) {
        return getHeaderItem(mVisualModel, headerValue);
    }

    public void onAnimation(boolean enabled) {
        mThumbnailModel.setAnimationMode(enabled);
    }

    public void onSelection(boolean enabled) {
        mThumbnailModel.setSelectionMode(enabled);
    }

    public void onColumnIndexChanged(int columnIndex) {
        mThumbnailModel.setColumnCountIndex(columnIndex);
    }

    /**
     * Expects the short header form -(p+1) that getPositionInArray produces for header rows, not a
     * full row value. Example: -3 gives header 2. Non-negative input means a content row and
     * yields null.
     */
    public HeaderItem getHeaderItem(VisualModel vModel, int headerValue) {
        if (headerValue >= 0) {
            return null;
        }
        return vModel.getHeader(getPositionInHeaderArray(headerValue));
    }

    /**
     * vModel is not consulted. The index is checked against the live count, and out-of-range
     * values give null.
     */
    private InternalItem getInternalItem(VisualModel vModel, int index) {
        if (index < mInternalItemsCount && index >= 0) {
            return mInternalItems[index];
        }
        return null;
    }

    public void setFastScroll(boolean fastScroll) {
        mInFastScrollMode = fastScroll;
        mThumbnailModel.setFastScrollMode(fastScroll);
    }

    public void setScrollScale(float scrollScale) {
        mScrollScale = scrollScale;
    }

    public int getInternalItemsCount() {
        return mInternalItemsCount;
    }

    public int getHeadersCount() {
        return mVisualModel.getHeadersCount();
    }

    public float getHeaderHeight() {
        return mVisualModel.getHeaderHeight();
    }

    public float getContentHeight() {
        return mVisualModel.getThumbnailHeight();
    }

    public int getRowsPollSize() {
        return mThumbnailRowsPool.size();
    }

    public int getHeadersPoolSize() {
        return mHeaderRowsPool.size();
    }

    /**
     * Raw encoded row value: negative for a header, otherwise item start << 5 | item count.
     */
    public int getVisualValue(int rowIndex) {
        return mVisualModel.getVisualValue(rowIndex);
    }

    public int getRowsCount() {
        return (mVisualModel == null) ? 0 : mVisualModel.getRowsCount();
    }

    /**
     * An empty pool first gets 32 new rows, which needs generateItemsPool to have set the parent
     * and row size. The popped row is made visible before it is returned.
     */
    public ListRow getContentRow() {
        if (mThumbnailRowsPool.isEmpty()) {
            allocateNewRowItems();
        }
        ListRow row = (ListRow) mThumbnailRowsPool.pop();
        row.setVisibility(true);
        return row;
    }

    private ListRow getHeaderRow() {
        if (mHeaderRowsPool.isEmpty()) {
            allocateNewHeaderItems();
        }
        ListRow row = (ListRow) mHeaderRowsPool.pop();
        row.setVisibility(true);
        return row;
    }

    /**
     * An empty pool is refilled with 200 thumbnails sized to mRealItemSize.
     */
    private Thumbnail getThumbnail() {
        if (mThumbnailsPool.isEmpty()) {
            allocateNewThumbnailItems();
        }
        return (Thumbnail) mThumbnailsPool.pop();
    }

    /**
     * ArrayDeque.pop takes the front element; an empty deque gets 16 new layers first.
     */
    private Header getHeaderLayer() {
        if (mHeaderLayersPool.isEmpty()) {
            allocateNewHeaderLayers();
        }
        return (Header) mHeaderLayersPool.pop();
    }

    /**
     * Takes a pooled thumbnail, sizes and places it for its slot in the row, then binds it to item
     * rowIndex. Passing fastScroll false makes updateThumbnail throw whenever a load is needed.
     */
    public Thumbnail buildThumbnail(SGVector2f itemSize, int rowIndex, int positionInRow, boolean fastScroll) {
        Thumbnail thumbnail = getThumbnail();
        thumbnail.setVisibility(true);
        thumbnail.setSize(Thumbnail.calculateRealSize(itemSize));
        thumbnail.setPosition(ListRow.calculateItemXPosition(itemSize, positionInRow),
                (ListRow.calculateItemYPosition(itemSize, positionInRow)));
        updateThumbnail(thumbnail, rowIndex, fastScroll);
        return thumbnail;
    }

    public void returnItemToPool(SGWidget widget) {
        // Hides the row and sorts it back into the content pool or the header pool.
        widget.setVisibility(false);
        ListRow row = (ListRow) widget;
        Trace.d(Trace.Tag.SGI, "DataModel => returnItemToPool row.isContent() =" + row.isContent());

        if (row.isContent()) {
            int columnCount = row.getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                Thumbnail thumbnail = row.getThumbnail(i);
                if (thumbnail != null) {
                    // A thumbnail that already has a preview drops its texture; one still waiting
                    // for a preview has its pending loader request cancelled, so no result arrives
                    // for a recycled slot.
                    if (thumbnail.hasPreview()) {
                        thumbnail.setTexture(null);
                    } else if (thumbnail.isPreviewNeeded()) {
                        mImageLoaderThread.cancelQuery(thumbnail);
                    }
                }
            }

            mThumbnailRowsPool.push(widget);


        } else {
            // The header layer is detached and hidden, then pushed to the front of the layer pool;
            // the row itself goes to the header-row pool.
            if (row.getHeader() != null) {
                SGLayer layer = row.releaseHeader();
                layer.setVisibility(false);
                mHeaderLayersPool.push(layer);
            }
            mHeaderRowsPool.push(widget);
        }

    }

    /**
     * Must run before any pool allocates, because the allocate methods read mParentWidget,
     * mRowSize, mHeaderSize and mRealItemSize. Rows already pooled are attached to the new parent.
     */
    public void generateItemsPool(SGWidget parent, SGVector2f rowSize, SGVector2f headerSize, SGVector2f itemSize) {
        mRowSize = rowSize;
        mItemSize = itemSize;
        mRealItemSize = Thumbnail.calculateRealSize(mItemSize);
        mHeaderSize = headerSize;
        mParentWidget = parent;

        for (SGWidget row : mThumbnailRowsPool) {
            mParentWidget.addWidget(row);
        }
        for (SGWidget row : mHeaderRowsPool) {
            mParentWidget.addWidget(row);
        }
    }

    public VisualModel buildVisualModel(int listSize, int columns, SGVector2f itemSize, SGVector2f headerSize) {
        return buildVisualModel(0, listSize, columns, itemSize, headerSize);
    }

    /**
     * Walks the items and opens a header row whenever isNewHeader fires for the grouping chosen by
     * columns and orientation, cutting content rows every `columns` items. Example with 2 columns
     * and date+location grouping, items A,B,C on day 1 and D on day 2: rows become [-32, 2, 65,
     * -64, 97]. That is header 0, items 0–1, item 2, header 1, item 3. It also sets each header's
     * item count and content height and totals the list height.
     */
    public VisualModel buildVisualModel(int startPosition, int listSize, int columns, SGVector2f itemSize,
                                        SGVector2f headerSize) {

        // loadData never leaves a zero-length array, so empty data passes this check; the loop
        // then runs zero times with rows null and a count of 0.
        if (mInternalItems == null || mInternalItems.length == 0) {
            return null;
        }

        VisualModel vm = new VisualModel(itemSize, headerSize, getFirstRowHeight());

        int[] rows = null;
        int initCount = 0;
        int rowsCount = 0;
        int headersCount = 0;
        int startItemPos = startPosition;
        int prevHeaderPos = 0;
        int itemsPerRow = 0;
        int sumHeaderValues = 0;
        int headerPairLeftPos = 0;
        HeaderItem prevHeader = null;
        InternalItem prevInternalItem = null;
        int itemsInPrevProcessedHeaderGroup = 0;
        final int groupingType = getGroupingType(columns, mOrientation);
        for (int i = startPosition; i < listSize; i++) {
            final InternalItem internalItem = getInternalItem(i);

            // prevInternalItem is the first item of the current date+location run, not the
            // previous item, so each comparison is made against the start of the run.
            boolean isNewHeader = isNewHeader(prevInternalItem, internalItem, groupingType);
            boolean dateLocationDiffers = isDateOrLocationDiffers(prevInternalItem, internalItem);
            // Under coarser grouping, a date or location change that opens no header is counted
            // here as one more finer group merged into the current header. The run start then
            // moves to this item.
            if (dateLocationDiffers && !isNewHeader) {
                sumHeaderValues++;
                prevInternalItem = internalItem;
            }

            //on new header
            if (isNewHeader) {
                // Closes the previous group with the number of items it held.
                if (prevHeader != null) {
                    prevHeader.setItemsInGroup(itemsInPrevProcessedHeaderGroup);
                    itemsInPrevProcessedHeaderGroup = 0;
                }
                HeaderItem headerItem = new HeaderItem(internalItem);
                vm.addHeader(headerItem, headersCount);

                // Flushes the partial last row of the previous group so no row mixes two headers.
                if (itemsPerRow != 0) {
                    rows = ensureArraySize(rows, initCount, ROW_PAGE_SIZE);
                    rows[initCount] = constructItemValue(startItemPos, itemsPerRow);
                    initCount++;
                    rowsCount++;
                }

                // Rewrites the open header with its merged count. Example: DATE_GROUP with A (day
                // 1, Paris) and B (day 1, Rome): header 0 starts as -32, gains one merged group,
                // and becomes -(32 | 1) = -33.
                if (sumHeaderValues != 0) {
                    int prevHeaderValue = rows[headerPairLeftPos];
                    int prevHeaderPosInArray = getPositionInHeaderArray(getPositionInArray(prevHeaderValue));
                    rows[headerPairLeftPos] = constructHeaderValue(prevHeaderPosInArray, sumHeaderValues);
                    sumHeaderValues = 0;
                }

                // Adds the finished block, one header plus its rows, to the list height.
                if (prevHeader != null) {
                    prevHeader.setContentHeight(vm.getThumbnailHeight() * rowsCount);
                    vm.increaseListViewSize(vm.getHeaderHeight() + vm.getThumbnailHeight() * rowsCount);
                }
                rows = ensureArraySize(rows, initCount, ROW_PAGE_SIZE);
                // prevHeaderPos counts headers in order, so header k is written as -((k+1) << 5).
                rows[initCount] = constructHeaderValue(prevHeaderPos++, 0);
                headersCount++;
                prevHeader = headerItem;
                rowsCount = 0;
                headerPairLeftPos = initCount;
                initCount++;
                itemsPerRow = 0;
                // Content rows of the new group start at this item.
                startItemPos = i;
                prevInternalItem = internalItem;

            }

            itemsPerRow++;
            itemsInPrevProcessedHeaderGroup++;

            // A row is full: store it and start the next one at the following item.
            if (itemsPerRow == columns) {
                rows = ensureArraySize(rows, initCount, ROW_PAGE_SIZE);
                rows[initCount] = constructItemValue(startItemPos, itemsPerRow);
                initCount++;
                rowsCount++;
                itemsPerRow = 0;
                startItemPos = i + 1;
            }
        }
        // Same flush and merge rewrite as above, applied to the last group after the loop.
        if (itemsPerRow != 0) {
            rows = ensureArraySize(rows, initCount, ROW_PAGE_SIZE);
            rows[initCount] = constructItemValue(startItemPos, itemsPerRow);
            initCount++;
            rowsCount++;
        }

        if (sumHeaderValues != 0) {
            int prevHeaderValue = rows[headerPairLeftPos];
            int prevHeaderPosInArray = getPositionInHeaderArray(getPositionInArray(prevHeaderValue));
            rows[headerPairLeftPos] = constructHeaderValue(prevHeaderPosInArray, sumHeaderValues);
        }

        if (prevHeader != null) {
            prevHeader.setItemsInGroup(itemsInPrevProcessedHeaderGroup);
            prevHeader.setContentHeight(vm.getThumbnailHeight() * rowsCount);
        }

        // Adds the final header's block, since the loop only adds a block when the next header
        // opens.
        vm.increaseListViewSize(vm.getHeaderHeight() + vm.getThumbnailHeight() * rowsCount);
        vm.setRows(rows, initCount, columns);
        vm.setHeadersCount(headersCount);

        // Skipped while the reference model itself is being built; see initDefaultVisualModel.
        if (mDefaultVisualModel != null) {
            composeDateAndLocation(vm, rows, initCount);
        }

        return vm;
    }

    /**
     * For each header row of newVM, gathers the m+1 consecutive reference-model headers it merges.
     * It counts each location and keeps its newest date, then stores the chosen label through
     * getHeaderLocation. This relies on the reference headers lining up in the same order.
     */
    private void composeDateAndLocation(VisualModel newVM, int[] rows, int initCount) {
        final HashMap<String, CountItem> headerLocations = new HashMap<String, CountItem>();
        int prevHeaderPos = 0;
        for (int i = 0; i < initCount; i++) {
            int rowValue = rows[i];
            if (isHeader(rowValue)) {
                int mergedHeadersCount = getMergedHeadersCount(rowValue);
                headerLocations.clear();
                String location;
                // Inclusive bound: a merged count m covers m+1 reference headers.
                for (int k = prevHeaderPos; k <= prevHeaderPos + mergedHeadersCount; k++) {
                    HeaderItem header = mDefaultVisualModel.getHeader(k);
                    if (header != null) {
                        CountItem item = headerLocations.get(header.getLocation());
                        if (item == null) {
                            item = new CountItem();
                            item.mCount = 1;
                            item.mTime = header.getDate();
                            headerLocations.put(header.getLocation(), item);
                        } else {
                            item.mCount++;
                            // Keeps the newest date per location; getHeaderLocation uses it to
                            // break ties in count.
                            if (item.mTime < header.getDate()) {
                                item.mTime = header.getDate();
                            }
                            headerLocations.put(header.getLocation(), item);
                        }
                    }
                }
                int posInArray = getPositionInArray(rowValue);
                posInArray = getPositionInHeaderArray(posInArray);
                HeaderItem headerItem = newVM.getHeader(posInArray);

                location = getHeaderLocation(headerLocations);
                headerItem.setLocation(location);

                // The next header of newVM starts right after the reference headers this one
                // covered.
                prevHeaderPos = prevHeaderPos + mergedHeadersCount + 1;
            }
        }
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        mThumbnailModel.setOrientation(orientation);
    }

    public void setVisualModel(VisualModel visualModel) {
        mVisualModel = visualModel;
    }

    public VisualModel getVisualModel() {
        return mVisualModel;
    }

    /**
     * Visible thumbnails hand their texture to mPreloadTextures under the item's bitmap id, so the
     * image can be reused if that item shows again. Every layer, visible or not, goes back to the
     * pool; a null list is ignored.
     */
    public void returnThumbnailsToPool(Stack<SGLayer> disappearedList) {
        if (disappearedList == null) {
            return;
        }
        for (SGLayer layer : disappearedList) {
            if (layer.getVisibility()) {
                if (mPreloadTextures == null) {
                    mPreloadTextures = new HashMap<String, SGProperty>();
                }
                Thumbnail t = ((Thumbnail) layer);
                SGBitmapTexture2DProperty property = t.removeTexture();
                if (property != null) {
                    int index = t.getIndex();
                    InternalItem internalItem = getInternalItem(index);
                    mPreloadTextures.put(internalItem.getBitmapId(), property);
                }
            }
            mThumbnailsPool.push(layer);
        }
    }

    /**
     * Calls finalize on every texture held in the current map and clears it before adopting the
     * given map, which may be null.
     */
    public void setPreloadTextures(HashMap<String, SGProperty> preloadTextures) {
        if (mPreloadTextures != null) {
            for (Map.Entry<String, SGProperty> entry : mPreloadTextures.entrySet()) {
                entry.getValue().finalize();
            }
            mPreloadTextures.clear();
        }

        mPreloadTextures = preloadTextures;
    }

    /**
     * Opacity is reset to 1 so a layer that was faded out is opaque when reused.
     */
    public void returnHeaderLayers(LinkedList<SGLayer> disappearedList) {
        for (SGLayer layer : disappearedList) {
            layer.setOpacity(1);
            layer.setVisibility(false);
            mHeaderLayersPool.addLast(layer);
        }
    }


    /**
     * Builds the widget for row index of the current model: a content row filled with its
     * thumbnails, or a header row with a pooled header layer whose text and check state come from
     * composeHeader.
     */
    public ListRow row(int index) {

        int rowValue = getVisualValue(index);
        int posInArray = getPositionInArray(rowValue);
        Trace.d("SGI", "row index = " + index + ", visualValue = " + rowValue + ", positionInArray = " + posInArray);
        ListRow row;

        if (!isHeader(rowValue)) {
            Trace.d("SGI", "row index " + index + " is content row");
            row = getContentRow();
            updateContent(row, rowValue);
        } else {
            Trace.d("SGI", "row index " + index + " is header row");
            row = getHeaderRow();
            final Header header = getHeaderLayer();
            header.setVisibility(true);
            header.setSize(mHeaderSize);

            row.setHeader(header);
            composeHeader(mVisualModel, header, rowValue);
        }

        // For a header row posInArray is the short form -(p+1), not an item position.
        row.setIndex(index, posInArray);
        return row;
    }

    public void updateThumbnail(Thumbnail thumbnail, int index) {
        updateThumbnail(thumbnail, index, true);
    }

    /**
     * Outside fast-scroll mode, the bitmap is reloaded when the slot moves to a different
     * non-error item or has no preview yet. A texture reclaimed for the same bitmap id is shown at
     * once, and the current preview is cleared only when none was found. fastScroll false throws
     * instead of loading. In fast-scroll mode only the index changes. The new icon and checkbox
     * are refreshed in both cases.
     */
    public void updateThumbnail(Thumbnail thumbnail, int index, boolean fastScroll) {
        InternalItem internalItem = getInternalItem(index);

        if (!mInFastScrollMode) {
            int previousItemIndex = thumbnail.getIndex();
            boolean isSameItem = index == previousItemIndex;

            thumbnail.updateContent(internalItem, index);

            if ((!internalItem.isError() && !isSameItem) || !thumbnail.hasPreview()) {
                SGProperty property = null;
                if (mPreloadTextures != null && !mPreloadTextures.isEmpty()) {
                    // remove, not get, so a reclaimed texture is handed to one thumbnail only.
                    property = mPreloadTextures.remove(internalItem.getBitmapId());
                }
                if (property != null) {
                    thumbnail.setTexture((SGBitmapTexture2DProperty) property);
                }

                if (fastScroll) {
                    asyncBitmapLoad(index, thumbnail, property == null);
                } else {
                    throw new RuntimeException("Synchronous bitmap loading not supported");
                }
            }
        } else {
            thumbnail.updateContent(index);
        }
        thumbnail.updateNewIcon();
        updateCheck(thumbnail, internalItem);
    }

    /**
     * Rebinds the slot to a new item at the same index and queues a reload without clearing the
     * current bitmap; error items get no load.
     */
    public void updateThumbnail(Thumbnail thumbnail, InternalItem internalItem) {
        thumbnail.updateContent(internalItem, thumbnail.getIndex());
        if (!internalItem.isError()) {
            asyncBitmapLoad(thumbnail.getIndex(), thumbnail, false);
        }
    }

    /**
     * Header example: p=2, m=3 gives -(96 | 3) = -99. Adding m gives -96, and -96 >> 5 = -3, the
     * short form -(p+1). Content example: 324 >> 5 = 10, the start position.
     */
    public static int getPositionInArray(int visualValue) {
        if (isHeader(visualValue)) {
            int mergedHeadersCount = getMergedHeadersCount(visualValue);
            return (visualValue + mergedHeadersCount) >> 5;
        }
        return (visualValue >> 5);
    }

    /**
     * Low five bits of a content value, so at most 31 items per row. Example: 324 & 0x1f = 4.
     * Headers give 0.
     */
    public static int getItemsInRow(int visualValue) {
        if (isHeader(visualValue)) {
            return 0;
        }
        return (visualValue & 0x1f);
    }

    /**
     * Walks vm's headers adding -(m+1)*32 for each and returns the running total at headerValue,
     * which is the reference-model value of the last reference header it covers. Example: headers
     * with m = 0, 2, 1 give -32, -128 and -192. -128 is reference header 3, the last of headers
     * 1–3. Returns -1 when headerValue is not found.
     */
    private static int getHeaderValueInDefaultModel(VisualModel vm, int headerValue) {
        int sizeVM = vm.getRowsCount();
        int headerValueToCompare = 0;
        for (int i = 0; i < sizeVM; i++) {
            int rowInDefaultVM = vm.getVisualValue(i);
            if (isHeader(rowInDefaultVM)) {
                headerValueToCompare = headerValueToCompare - (getMergedHeadersCount(rowInDefaultVM) * 32 + 32);
                if (rowInDefaultVM == headerValue) {
                    return headerValueToCompare;
                }
            }
        }
        return -1;
    }

    /**
     * Returns the index, counted among header rows of vm, of the last reference header covered by
     * headerValue of newVM, or -1.
     */
    private static int getHeaderPosInDefaultModel(VisualModel vm, VisualModel newVM, int headerValue) {
        int headerValueToCompare = getHeaderValueInDefaultModel(newVM, headerValue);
        int sizeVM = vm.getRowsCount();
        int prevHeaderPos = 0;
        for (int i = 0; i < sizeVM; i++) {
            int rowInDefaultVM = vm.getVisualValue(i);
            if (isHeader(rowInDefaultVM)) {
                if (rowInDefaultVM == headerValueToCompare) {
                    return prevHeaderPos;
                }
                prevHeaderPos++;
            }
        }
        return -1;
    }

    /**
     * Finds the first header row of newVM whose running coverage reaches that of headerValue in
     * vm, mapping a header across column changes to the header that contains the same reference
     * group.
     */
    public static int getHeaderValueInOtherModel(VisualModel vm, VisualModel newVM, int headerValue) {
        int headerValueToCompare = getHeaderValueInDefaultModel(vm, headerValue);
        int sizeNewVM = newVM.getRowsCount();
        int tempHeaderValue = 0;
        for (int i = 0; i < sizeNewVM; i++) {
            int rowInNewVM = newVM.getVisualValue(i);
            if (isHeader(rowInNewVM)) {
                tempHeaderValue = tempHeaderValue - (getMergedHeadersCount(rowInNewVM) * 32 + 32);
                if (tempHeaderValue <= headerValueToCompare) {
                    return rowInNewVM;
                }

            }
        }
        return -1;
    }

    /**
     * Layer sizing happens after composing, and composing is skipped when vm is null.
     */
    public Header buildHeader(VisualModel vm, SGVector2f headerSize, int value) {
        Header header = getHeaderLayer();
        header.setVisibility(true);
        if (vm != null) {
            composeHeader(vm, header, value);
        }
        header.setSize(headerSize);
        return header;
    }

    /**
     * Accepts 0 to count inclusive and ignores other indexes. Example: count 3 and index 1 gives
     * [a, new, b, c]. Visual models are not rebuilt here.
     */
    public void insertInternalItem(InternalItem internalItem, int index) {
        if (index > mInternalItemsCount || index < 0) {
            return;
        }

        InternalItem[] items = new InternalItem[mInternalItemsCount + 1];
        items[index] = internalItem;
        System.arraycopy(mInternalItems, 0, items, 0, index);
        int diffLength = mInternalItemsCount - index;

        if (diffLength > 0) {
            System.arraycopy(mInternalItems, index, items, index + 1, diffLength);
        }

        mInternalItems = items;
        mInternalItemsCount++;
    }

    /**
     * Nulls every in-range listed position, then compacts survivors in place with col as the write
     * index. Example: [A,B,C,D] deleting 1 becomes [A,C,D,null] with count 3. The array length
     * does not change.
     */
    public void deleteItems(ArrayList<Integer> positions) {
        int itemsToDelete = 0;
        for (int i = positions.size() - 1; i >= 0; i--) {
            int pos = positions.get(i);
            if (pos < 0 || pos >= mInternalItemsCount) {
                continue;
            }
            mInternalItems[pos] = null;
            itemsToDelete++;
        }

        for (int i = 0, col = 0; i < mInternalItemsCount; i++) {
            if ((col != i) && mInternalItems[i] != null) {
                mInternalItems[col] = mInternalItems[i];
                mInternalItems[i] = null;
                col++;
            } else if ((col == i) && mInternalItems[col] != null) {
                col++;
            }
        }
        mInternalItemsCount -= itemsToDelete;
    }

    /**
     * The header counts as checked only when every reference header it merges, walking back m+1
     * from the last one, is checked. A missing reference header is logged and skipped. The date
     * comes from the last merged reference header and the location from newVM's own header.
     */
    private void composeHeader(VisualModel newVM, Header header, int rowValue) {
        int headerPos;
        boolean isHeaderChecked;

        headerPos = getHeaderPosInDefaultModel(mDefaultVisualModel, newVM, rowValue);
        int mergedHeadersCount = getMergedHeadersCount(rowValue);
        int prevHeaderPos = headerPos;
        isHeaderChecked = true;
        for (int j = 0; j <= mergedHeadersCount; j++) {
            HeaderItem prevHeader =
                    mDefaultVisualModel.getHeader(prevHeaderPos--);
            if (prevHeader != null) {
                if (!prevHeader.isChecked()) {
                    isHeaderChecked = false;
                    break;
                }
            } else {
                Trace.e("Header is null, headerPosInArray : " + prevHeaderPos);
            }
        }

        HeaderItem currentHeaderItem = getHeaderItem(newVM, getPositionInArray(rowValue));
        String dateStr = composeHeaderDate(mDefaultVisualModel.getHeader(headerPos), newVM.getColumns());
        if (header != null && currentHeaderItem != null) {
            header.update(dateStr, currentHeaderItem.getLocation(),
                    mSelectionModeController.isInSelectionMode(), isHeaderChecked);
        }
    }

    /**
     * Month grouping passes false as the second argument to createString; all other groupings pass
     * true.
     */
    public String composeHeaderDate(HeaderItem header, int columns) {
        String dateStr;
        if (getGroupingType(columns, mOrientation) == MONTH_GROUP) {
            dateStr = mDateBuilder.createString(header.getDate(), false);
        } else {
            dateStr = mDateBuilder.createString(header.getDate(), true);
        }

        return dateStr;
    }

    /**
     * Picks up to two locations, ranked by count and then by newer date, and drops empty names.
     * One entry returns its key; no entries return null. For two entries, {Paris: 2, Rome: 2 and
     * newer} gives "Rome & Paris". With more entries, a third non-empty place adds ", … & ...".
     */
    private String getHeaderLocation(HashMap<String, CountItem> headerLocations) {
        String location = null;
        String location1 = null;
        String location2 = null;
        CountItem countItem1, countItem2, countItem3;
        boolean appendEllypsis = false;
        int size = headerLocations.size();
        if (size == 0) {
            Trace.e("Error. size is 0.");
            return null;
        }
        Set<Map.Entry<String, CountItem>> countSet = headerLocations.entrySet();
        Iterator<Map.Entry<String, CountItem>> countIterator = countSet.iterator();
        if (size == 1) {
            Map.Entry<String, CountItem> me = countIterator.next();
            return me.getKey();
        } else if (size == 2) {
            Map.Entry<String, CountItem> me1 = countIterator.next();
            Map.Entry<String, CountItem> me2 = countIterator.next();
            int count1 = me1.getValue().mCount;
            int count2 = me2.getValue().mCount;
            if (count1 > count2) {
                location1 = me1.getKey();
                location2 = me2.getKey();
            } else if (count1 < count2) {
                location1 = me2.getKey();
                location2 = me1.getKey();
            } else {
                // A tie in count goes to the location with the newer or equal date.
                if (me1.getValue().mTime >= me2.getValue().mTime) {
                    location1 = me1.getKey();
                    location2 = me2.getKey();
                } else {
                    location1 = me2.getKey();
                    location2 = me1.getKey();
                }
            }

            // An empty name on one side returns the other; two empty names give null.
            boolean isLocation1Empty = location1.isEmpty();
            boolean isLocation2Empty = location2.isEmpty();
            if (isLocation1Empty && !isLocation2Empty) {
                return location2;
            } else if (isLocation2Empty && !isLocation1Empty) {
                return location1;
            } else if (!isLocation1Empty) {
                return location1 + " & " + location2;
            }
            return null;
        }

        // location keeps the most frequent (then most recent) place, location2 the runner-up
        for (Map.Entry<String, CountItem> me : countSet) {
            if (location == null) {
                location = me.getKey();
                continue;
            }

            String newLocation;
            // The runner-up slot is still unset: an empty leader is simply replaced, a weaker
            // newcomer becomes runner-up, and an empty newcomer that does not lose is skipped.
            if (location2 == null) {
                countItem1 = headerLocations.get(location);
                countItem2 = me.getValue();
                if (location.isEmpty()) {
                    location = me.getKey();
                    continue;
                }
                if (countItem1.mCount > countItem2.mCount
                        || (countItem1.mCount == countItem2.mCount && countItem1.mTime > countItem2.mTime)) {
                    location2 = me.getKey();
                    continue;
                } else if (me.getKey().isEmpty()) {
                    continue;
                }
                newLocation = me.getKey();
            } else if (location2.isEmpty()) {
                countItem1 = headerLocations.get(location);
                countItem2 = me.getValue();
                if (countItem1.mCount > countItem2.mCount
                        || (countItem1.mCount == countItem2.mCount && countItem1.mTime > countItem2.mTime)) {
                    location2 = me.getKey();
                    continue;
                }
                newLocation = me.getKey();
            } else {
                // A non-empty place arriving while the runner-up slot already holds a non-empty
                // place means a third place was seen, so the ellipsis form is used.
                if (!me.getKey().isEmpty()) {
                    appendEllypsis = true;
                }

                countItem3 = headerLocations.get(location2);
                countItem2 = me.getValue();
                // The newcomer must beat the runner-up to enter; if it also beats the leader, the
                // two swap below.
                if (!(countItem3.mCount < countItem2.mCount
                        || (countItem3.mCount == countItem2.mCount && countItem3.mTime < countItem2.mTime))) {
                    continue;
                }
                location2 = me.getKey();
                countItem1 = headerLocations.get(location);
                if (!(countItem1.mCount < countItem2.mCount
                        || (countItem1.mCount == countItem2.mCount && countItem1.mTime < countItem2.mTime))) {
                    continue;
                }
                newLocation = me.getKey();
            }
            location2 = location;
            location = newLocation;
        }

        boolean isLocationEmpty = location.isEmpty();
        boolean isLocation2Empty = location2.isEmpty();
        if (isLocationEmpty && !isLocation2Empty) {
            return location2;
        } else if (isLocation2Empty && !isLocationEmpty) {
            return location;
        } else if (!isLocationEmpty && !appendEllypsis) {
            return location + " & " + location2;
        } else if (!isLocationEmpty && appendEllypsis) {
            return location + ", " + location2 + " & ...";
        } else {
            return null;
        }
    }

    private void updateCheck(Thumbnail thumbnail, InternalItem item) {
        mSelectionModeController.updateCheck(thumbnail, item.isChecked());
    }

    /**
     * Sets the row to the encoded item count and binds consecutive items from the start position
     * to its thumbnails in slot order.
     */
    private void updateContent(ListRow row, int rowValue) {
        int itemsPerRow = getItemsInRow(rowValue);
        Trace.d("SGI", row.toString() + " update column count = " + itemsPerRow);

        row.setColumnCount(itemsPerRow);
        int positionInRow;
        int positionInArray = getPositionInArray(rowValue);
        for (positionInRow = 0; positionInRow < itemsPerRow; positionInRow++, positionInArray++) {
            final Thumbnail thumbnail = row.getThumbnail(positionInRow);
            if (thumbnail == null) {
                Trace.e("SGI", "Updating null thumbnail, posInRow = " + positionInRow + "row's thumbnail count = " + row.getThumbnailCount());
            }
            updateThumbnail(thumbnail, positionInArray);
        }
    }

    /**
     * SparseArray.get(i) looks up key i, so only keys 0 to size-1 are read and null entries are
     * skipped. An empty source still yields a one-slot array.
     */
    private void loadData(SparseArray<InternalItem> newData) {
        final int size = newData.size();

        InternalItem[] items = new InternalItem[(size == 0) ? 1 : size];
        int count = 0;

        for (int i = 0; i < size; i++) {
            InternalItem internalItem = newData.get(i);
            if (internalItem == null) {
                continue;
            }

            if (count >= items.length) {
                items = Arrays.copyOf(items, count + ITEMS_PAGE_SIZE);
            }
            items[count++] = internalItem;
        }

        mInternalItems = items;
        mInternalItemsCount = count;
    }

    /**
     * The request carries the bitmap id, media and item taken from mInternalItems at posInArray.
     */
    private void asyncBitmapLoad(int posInArray, Thumbnail thumbnail, boolean clearCurrentBitmap) {
        if (clearCurrentBitmap) {
            thumbnail.setPreview(null, true);
        }

        mImageLoaderThread.queueRequest(thumbnail, mInternalItems[posInArray].getBitmapId(),
                mInternalItems[posInArray].getmMedia(), mInternalItems[posInArray]);
    }

    /**
     * Each new row gets mColumns thumbnails through rebuildRow, which can itself allocate 200
     * thumbnails. The row is attached to the parent before it enters the pool.
     */
    private void allocateNewRowItems() {
        Trace.v("SGI", "--- allocateNewRowItems");
        final int length = CACHE_ITEM_PAGE;

        for (int i = 0; i < length; i++) {
            final ListRow row = new ListRow(mRowSize);
            rebuildRow(row);
            row.setTouchFocusable(true);
            row.setSelectionModeController(mSelectionModeController);
            mParentWidget.addWidget(row);
            mThumbnailRowsPool.add(row);
        }
    }

    /**
     * Header rows share the icon atlas and the header checkbox sprite.
     */
    private void allocateNewHeaderItems() {
        final int length = CACHE_HEADER_PAGE;

        for (int i = 0; i < length; i++) {
            final ListRow row = new ListRow(mHeaderSize, mIconAtlas, mCheckBoxDataHeader);
            row.setSelectionModeController(mSelectionModeController);
            mParentWidget.addWidget(row);
            mHeaderRowsPool.add(row);
        }
    }

    /**
     * New thumbnails are not attached anywhere; rebuildRow adds them to rows.
     */
    private void allocateNewThumbnailItems() {
        Trace.v("SGI", "--- allocateNewThumbnailItems");
        final int length = CACHE_THUMBNAIL_PAGE;
        for (int i = 0; i < length; i++) {
            mThumbnailsPool.add(new Thumbnail(mThumbnailModel, mRealItemSize));
        }
    }

    private void allocateNewHeaderLayers() {
        Trace.v("SGI", "--- allocateNewHeaderLayers");
        final int length = CACHE_HEADER_LAYER_PAGE;
        for (int i = 0; i < length; i++) {
            mHeaderLayersPool.add(new Header(mIconAtlas, mCheckBoxDataHeader, mHeaderSize));
        }
    }

    /**
     * All icons are registered before the single bake call.
     */
    private void init(Context context) {
        mIconAtlas.addIcon(R.drawable.gallery_ic_thumbnail_transfer);
        mIconAtlas.addIcon(R.drawable.gallery_ic_thumbnail_storage_card);
        mIconAtlas.addIcon(R.drawable.gallery_ic_thumbnail_stabilize);
        mIconAtlas.addIcon(R.drawable.gallery_ic_timeview_location);
        mIconAtlas.addIcon(R.drawable.gallery_ic_thumbnail_360_video);
        mIconAtlas.addIcon(R.drawable.gallery_ic_thumbnail_video);
        mIconAtlas.addIcon(R.drawable.gallery_ic_timeview_error);
        mIconAtlas.addIcon(R.drawable.gallery_ic_expand);

        mIconAtlas.bake(context);
    }

    /**
     * A missing previous item counts as a difference, so the first item always opens a run.
     */
    private static boolean isDateOrLocationDiffers(InternalItem prevInternalItem, InternalItem internalItem) {
        if (prevInternalItem == null || !internalItem.isSameDate(prevInternalItem)
                || !cmpLocations(prevInternalItem.getLocation(), internalItem.getLocation())) {
            return true;
        }
        return false;

    }

    /**
     * null and "" count as the same location; other values must match exactly.
     */
    private static boolean cmpLocations(String string1, String string2) {
        if (string1 == null) {
            return (string2 == null || string2.isEmpty());
        } else if (string2 == null) {
            return string1.isEmpty();
        } else {
            return (string1.compareTo(string2) == 0);
        }
    }

    /**
     * With no previous item this always returns true, whatever the grouping; month grouping
     * compares month and year together.
     */
    private static boolean isNewHeader(InternalItem prevInternalItem, InternalItem internalItem, int groupingType) {
        if (prevInternalItem == null) {
            return true;
        }

        switch (groupingType) {
            case DATE_LOCATION_GROUP: {
                return isDateOrLocationDiffers(prevInternalItem, internalItem);
            }
            case DATE_GROUP: {
                return !prevInternalItem.isSameDate(internalItem);
            }
            case MONTH_GROUP: {
                return prevInternalItem.getMonth() != internalItem.getMonth() ||
                        prevInternalItem.getYear() != internalItem.getYear();
            }
            default: {
                Trace.e("SGI", "Unknown grouping rule!");
                return false;
            }
        }
    }

    /**
     * Creates a pageSize array when rows is null and grows to count + pageSize once count reaches
     * the length. Example: length 16 and count 16 grows to 32.
     */
    private static int[] ensureArraySize(int[] rows, int count, int pageSize) {
        if (rows == null) {
            rows = new int[pageSize];
        }

        if (count >= rows.length) {
            rows = Arrays.copyOf(rows, count + pageSize);
        }

        return rows;
    }

    // Header rows are encoded as negative values: -((header position + 1) << 5 | merged headers count)
    private static int constructHeaderValue(int headerPosInArray, int itemsCount) {
        // Example: position 1 with 2 merged gives -((2 << 5) | 2) = -66.
        return -((headerPosInArray + 1) << 5 | itemsCount);
    }

    @Override
    public String getQuickScrollDate(float currentPosition) {
        return getCurrentListRow(currentPosition, false);
    }

    @Override
    public String getQuickScrollCity(float currentPosition) {
        return getCurrentListRow(currentPosition, true);
    }

    /**
     * Scales the scroll fraction to list units and walks header blocks, each one header height
     * plus content height (the first header uses the first-row height). It picks the first block
     * whose end passes the position. Example: blocks ending at 400 and 650 with position 500 pick
     * header 1.
     */
    private String getCurrentListRow(float currentPosition, boolean mForLocation) {
        int headersCount = getHeadersCount();
        // A position past every block leaves -headersCount, which getHeaderItem maps to the last
        // header.
        int index = -headersCount;
        if (headersCount == 0) {
            return null;
        }

        float currentPos = currentPosition * mVisualModel.getListViewSize() / mScrollScale;
        float headerPos = 0;
        boolean firstRow = true;

        for (int i = 0; i < headersCount; i++) {
            float previousHeaderPos = headerPos;
            HeaderItem headerItem = mVisualModel.getHeader(i);
            headerPos = previousHeaderPos + (firstRow ? getFirstRowHeight() : mVisualModel.getHeaderHeight())
                    + headerItem.getContentHeight();
            if (currentPos < headerPos) {
                // Short header form -(i+1), which getHeaderItem turns back into header i.
                index = -i - 1;
                break;
            }
            firstRow = false;
        }

        HeaderItem headerItem = getHeaderItem(index);
        if (headerItem != null) {
            return mForLocation ? headerItem.getLocation() : getDateString(headerItem.getDate());
        }
        return null;
    }

    /**
     * Same year gives a month string (month grouping) or a date string; exactly one year back
     * gives month and year; any other year, including future ones, gives the year alone.
     */
    private String getDateString(long date) {
        Calendar calendar = Calendar.getInstance();
        int curYear = calendar.get(Calendar.YEAR);
        calendar.setTimeInMillis(date);
        int year = calendar.get(Calendar.YEAR);
        if (curYear == year) {
            if (MONTH_GROUP == getGroupingType(mColumns, mOrientation)) {
                return mDateBuilder.getMonthString(date);
            } else {
                return mDateBuilder.getDateString(date);
            }
        } else if (curYear == year + 1) {
            return mDateBuilder.getMonthYearString(date);
        } else {
            return mDateBuilder.getYearString(date);
        }
    }

    /**
     * One column in portrait and two in landscape answer false even though getGroupingType maps
     * them to date+location.
     */
    public boolean isDateAndLocationGroupType(int currentColumnCount) {
        if ((currentColumnCount == 1 && mOrientation == Configuration.ORIENTATION_PORTRAIT)
                || (currentColumnCount == 2 && mOrientation == Configuration.ORIENTATION_LANDSCAPE)) {
            return false;
        }
        return getGroupingType(currentColumnCount, mOrientation) == DATE_LOCATION_GROUP;
    }

    private static int constructItemValue(int positionInArray, int itemsCount) {
        // Example: start 10 with 4 items gives (10 << 5) | 4 = 324.
        return positionInArray << 5 | itemsCount;
    }

    /**
     * Only the listed column counts are mapped; everything else returns 0.
     */
    private static int getGroupingType(int columns, int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (columns == 1 || columns == 2) {
                return DATE_LOCATION_GROUP;
            } else if (columns == 4 || columns == 6) {
                return DATE_GROUP;
            } else if (columns == 8) {
                return MONTH_GROUP;
            }
        } else {
            if (columns == 2 || columns == 4) {
                return DATE_LOCATION_GROUP;
            } else if (columns == 7 || columns == 11) {
                return DATE_GROUP;
            } else if (columns == 14) {
                return MONTH_GROUP;
            }
        }
        return 0;
    }

    public static int getMergedHeadersCount(int headerValue) {
        // Low five bits of the negated value; -99 gives 3.
        return ((-headerValue) & 0x1f);
    }

    public static int getPositionInHeaderArray(int headerValue) {
        // Turns the short form -(p+1) into p; -3 gives 2.
        return (-headerValue - 1);
    }

    public static int getPrevHeaderValue(int headerValue) {
        // Adding 32 lowers the encoded header position by one and keeps the low bits; -99
        // (position 2, m 3) becomes -67 (position 1, m 3).
        return headerValue + 32;
    }

    public static boolean isHeader(int visualValue) {
        return visualValue < 0;
    }

    /**
     * Per-location tally for getHeaderLocation: how many reference headers use the location, and
     * the newest date among them.
     */
    private static class CountItem {
        public int mCount;
        public long mTime;
    }
}
