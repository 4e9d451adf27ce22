/*
 * Animates a pinch-zoom change of a grid of thumbnails and group headers from the current visual
 * model to a denser or sparser one. It moves the rows' layers into this widget, interpolates them
 * while the gesture runs and finishes with a timed transaction. Call order matters:
 * setStartIndexes, then calculateNextItemPosition and/or calculatePrevItemPosition, then prepare,
 * because each AnimationItem reads the start position and the next and previous destination maps
 * at the moment addLayer creates it. During the pinch, move places every item between its start
 * and its destination for the given coefficient, and completeAnimationToNextSize or
 * completeAnimationToPrevSize animates the rest of the way. mAnimationItems, the position maps and
 * the layer order of mDecorator are shared by all these steps, and reset hands the borrowed
 * thumbnails and headers back to their ListRow owners.
 */
package com.samsung.android.gear360manager.sgi.animation;

import com.samsung.android.gear360manager.sgi.DataModel;
import com.samsung.android.gear360manager.sgi.Header;
import com.samsung.android.gear360manager.sgi.HeaderItem;
import com.samsung.android.gear360manager.sgi.HeaderOpacityInterpolator;
import com.samsung.android.gear360manager.sgi.InternalDataProvider;
import com.samsung.android.gear360manager.sgi.ListRow;
import com.samsung.android.gear360manager.sgi.ListViewConfig;
import com.samsung.android.gear360manager.sgi.Thumbnail;
import com.samsung.android.gear360manager.sgi.VisualModel;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.animation.SGAnimationListener;
import com.samsung.android.sdk.sgi.animation.SGAnimationTimingFunction;
import com.samsung.android.sdk.sgi.animation.SGAnimationTransaction;
import com.samsung.android.sdk.sgi.animation.SGPredefinedTimingFunctionType;
import com.samsung.android.sdk.sgi.animation.SGSuspendBehaviour;
import com.samsung.android.sdk.sgi.animation.SGTimingFunctionFactory;
import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.ui.SGWidgetDecorator;
import com.samsung.android.sdk.sgi.vi.SGLayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Stack;

/**
 * SGWidget whose decorator holds every layer drawn during the transition; layers taken from list
 * rows stay here until reset returns them.
 */
public class PinchZoomTransitionAnimator extends SGWidget {
    /**
     * Floor in milliseconds for a completing transition, applied in transition when the scaled
     * remaining time drops below it.
     */
    private static final int MIN_ANIMATION_TIME = 200;
    /**
     * Duration in milliseconds for the whole path; transition scales it by the remaining fraction
     * 1 - coeff.
     */
    private static final int ANIMATION_COMPLETE_TIME = 700;
    /**
     * Header opacity thresholds chosen by AnimationItem.getThreshold: the small one when the
     * target model has more than 6 columns, this one otherwise.
     */
    private static final float DEFAULT_HEADER_THRESHOLD = 0.175f;
    private static final float SMALL_HEADER_THRESHOLD = 0.085f;
    private static final int CAPACITY_GROW = 10;

    /**
     * Item indexes bounding the visible items; setStartIndexes turns them into the row cursors
     * below, and calculateDestinationPositions anchors the target layout on mFirstItemIndex.
     */
    private int mFirstItemIndex = -1, mLastItemIndex = -1;
    /**
     * Row cursors for loading extra rows: mFirstRow is the next row to load above the loaded area
     * and mLastRow the next below; each load moves its cursor one step outward, and a cursor below
     * 0 or at the count ends loading on that side.
     */
    private int mFirstRow = -1, mLastRow = -1;
    private int mTargetAnimationItemIndex;
    /**
     * Y of the top and bottom edges of the loaded area; rows loaded upward are placed at
     * mStartYPos and rows loaded downward at mEndYPos.
     */
    private float mStartYPos, mEndYPos;
    /**
     * Selects the previous or next model everywhere, including AnimationItem.getDestPos and
     * getOpacity; the public move overwrites it on each call.
     */
    private boolean mIsDirectionPrev;

    /**
     * Model being shown, plus target models for the next and previous zoom levels; a target stays
     * null until its calculate method yields a model.
     */
    private VisualModel mCurrentModel;
    private VisualModel mNextVisualModel;
    private VisualModel mPrevVisualModel;
    private SGLayer mTargetAnimationItem;
    private SGVector2f mScreenSize;
    private SGVector2f mCurrentItemsSize;
    /**
     * Empty layer added in the constructor; transition moves it inside every transaction it runs.
     */
    private SGLayer mAnimationFollower;
    private SGWidgetDecorator mDecorator;

    private final InternalDataProvider mProvider;
    /**
     * Layers taken from each ListRow in the order they were taken, so reset can put thumbnails
     * back at the same column index.
     */
    private HashMap<SGWidget, ArrayList<SGLayer>> mCache;
    /**
     * Every header this animator shows; reset removes the ones it returns to rows, so what remains
     * are headers built only for the animation.
     */
    private LinkedList <SGLayer> mHeadersCache;
    private Stack <SGLayer> mThumbnailCache;
    private SGAnimationListener mListener;
    /**
     * Animation items keyed by thumbnail item index or header visual value; a list per key because
     * composeHeader can add a second item under a header value already present.
     */
    private HashMap<Integer, ArrayList<AnimationItem>> mAnimationItems;
    /**
     * Next and previous destinations and the start positions recorded by addLayer, all keyed like
     * mAnimationItems; for a repeated key only the first position is kept.
     */
    private HashMap<Integer, SGVector2f> mNextItemPositions;
    private HashMap<Integer, SGVector2f> mPrevItemPositions;
    private HashMap<Integer, SGVector2f> mStartPositions;
    private SGAnimationTimingFunction mTimingFunction;

    /**
     * Captures the current visual model and creates the caches and the follower layer; target
     * models and their positions come later from the calculate methods.
     */
    public PinchZoomTransitionAnimator(InternalDataProvider provider, SGVector2f screenSize, SGAnimationListener listener) {
        super(screenSize);

        mScreenSize = screenSize;
        mDecorator = new SGWidgetDecorator(this);
        mListener = listener;
        mProvider = provider;
        mCache = new HashMap<SGWidget, ArrayList<SGLayer>>();
        mHeadersCache = new LinkedList<SGLayer>();
        mCurrentModel = mProvider.getDataModel().getVisualModel();
        mThumbnailCache = new Stack<SGLayer>();
        mAnimationItems = new HashMap<Integer, ArrayList<AnimationItem>>();
        // Twice the number of items plus headers, giving room for every possible key.
        int capacity = (mProvider.getDataModel().getInternalItemsCount() + mCurrentModel.getHeadersCount()) * 2;
        mStartPositions = new HashMap<Integer, SGVector2f>(capacity);
        // The follower is added before anything else, so it sits at layer index 0 ahead of any
        // thumbnail.
        initAnimationFollower();

        mTimingFunction = SGTimingFunctionFactory.createPredefinedTimingFunction(SGPredefinedTimingFunctionType.SINE_IO_90);
    }

    /**
     * Moves the visible rows' thumbnails and headers into this widget at their current screen
     * positions, stacking rows from yPos downward; visibleRows must not be empty.
     */
    public void prepare(ArrayList<ListRow> visibleRows, float yPos, boolean directionPrev) {
        mIsDirectionPrev = directionPrev;
        mCurrentItemsSize = mCurrentModel.getThumbnailSize();
        final float startYPos = yPos;
        // When the list starts with a content row, the header of its group lies above and is
        // rebuilt so it can animate too.
        addFirstHeader(visibleRows.get(0) , yPos);
        for (ListRow row : visibleRows) {
            float offset;
            int rowIndex = row.getIndex();
            if (row.isContent()) {
                Thumbnail currentLayer;
                int columns = row.getColumnCount();
                float rowHeight = mCurrentModel.getItemHeight (rowIndex);
                float itemWidth = mCurrentModel.getItemWidth (rowIndex);
                for (int i = 0; i < columns; ++i) {
                    // Always taking index 0 drains the row in column order, so i matches the
                    // column each thumbnail came from.
                    currentLayer = row.removeThumbnail(0);
                    // The first invisible thumbnail stops the loop for this row.
                    if (currentLayer.getVisibility() == false) {
                        break;
                    }
                    // The first visible thumbnail becomes the item whose transform
                    // getTargetTransform reports.
                    if (mTargetAnimationItem == null) {
                        mTargetAnimationItem = currentLayer;
                        mTargetAnimationItemIndex = currentLayer.getIndex();
                    }
                    offset = ListRow.calculateItemXPosition(itemWidth, i);
                    // Thumbnails sit mDensity below the row top, the same offset
                    // calculateDestinationPositions and preloadRow use, so start and destination
                    // are measured alike.
                    currentLayer.setPosition(offset, yPos + ListViewConfig.mDensity);
                    addLayer(currentLayer, offset, yPos + ListViewConfig.mDensity, currentLayer.getIndex(), true, true, false);
                    addToModelRepresentation(row, currentLayer);
                }
                offset = rowHeight;
            } else {
                // Headers are keyed by their visual value rather than an item index, matching the
                // header keys in the destination maps.
                SGLayer header = row.releaseHeader();
                header.setPosition(0.0f, yPos);
                header.setVisibility(true);
                mHeadersCache.push(header);
                addLayer(header, 0.0f, yPos, mCurrentModel.getVisualValue(row.getIndex()), false, true, false);
                addToModelRepresentation(row, header);
                offset = mCurrentModel.getItemHeight(rowIndex);
            }
            yPos += offset;
        }
        // mStartYPos becomes the top of the row just above the first visible one, which is where
        // loadAdditionalRowUp places row mFirstRow, set by setStartIndexes to one row above the
        // first item.
        mStartYPos = startYPos - mCurrentModel.getItemHeight(visibleRows.get(0).getIndex() - 1);
        mEndYPos = yPos;
    }

    /**
     * Walks upward from the row above the first visible one, subtracting each row height from
     * yPos, until it meets a header, and adds a newly built header at that y. Example: first row 5
     * at yPos 40, rows 4 and 3 of height 100 and row 3 a header, puts the header at -160. It is
     * marked animationInitiated, giving its AnimationItem interpolation type 3.
     */
    private void addFirstHeader(ListRow row, float yPos) {
        if (!row.isContent()) {
            return;
        }
        int rowIndex = row.getIndex();
        --rowIndex;
        int visualValue;
        while (rowIndex >= 0) {
            visualValue = mCurrentModel.getVisualValue(rowIndex);
            yPos -= mCurrentModel.getItemHeight(rowIndex);
            if (DataModel.isHeader(visualValue)) {
                SGVector2f size = realHeaderSize(mProvider.getDataModel(), mCurrentModel.getHeaderRowSize(), visualValue);
                Header header = mProvider.getDataModel().buildHeader(mCurrentModel, size, visualValue);
                mHeadersCache.push(header);
                addLayer(header, 0.0f, yPos, visualValue, false, true, true);
                Trace.v("Add firstHeader: " + header.getName());
                break;
            }
            --rowIndex;
        }
    }

    /**
     * Must run before the calculate methods, since calculateDestinationPositions reads
     * mFirstItemIndex; the row cursors start one row outside the rows holding the first and last
     * item.
     */
    public void setStartIndexes(int firstItem, int lastItem) {
        mFirstItemIndex = firstItem;
        mLastItemIndex = lastItem;
        mFirstRow = mProvider.getRowIndexByItemIndex(mCurrentModel, mFirstItemIndex) - 1;
        mLastRow = mProvider.getRowIndexByItemIndex(mCurrentModel, mLastItemIndex) + 1;
    }

    /**
     * Valid only after prepare has found a visible thumbnail.
     */
    public SGMatrix4f getTargetTransform() {
        return mTargetAnimationItem.getFullTransform();
    }

    public int getTargetIndex() {
        return mTargetAnimationItemIndex;
    }

    public VisualModel getNextVisualModel() {
        return mNextVisualModel;
    }

    public VisualModel getPrevVisualModel() {
        return mPrevVisualModel;
    }

    /**
     * Returns null instead of an empty stack.
     */
    public Stack<SGLayer> getThumbnailCache() {
        if (mThumbnailCache.isEmpty()) {
            return null;
        }
        return mThumbnailCache;
    }

    public LinkedList<SGLayer> getHeadersCache() {
        return mHeadersCache;
    }

    /**
     * The start position must be stored before the AnimationItem is built, because its constructor
     * reads mStartPositions. addOnTop false inserts at layer index 0, which preloadRow uses to
     * keep rows loaded upward ahead of the others in layer order.
     */
    public void addLayer(SGLayer layer, float xPos, float yPos, int itemIndex, boolean isThumbnail, boolean addOnTop, boolean animationInitiated) {
        if (isThumbnail) {
            ((Thumbnail) layer).onModeChanged();
            mThumbnailCache.push(layer);
        }
        if (addOnTop) {
            mDecorator.addLayer(layer);
        } else {
            mDecorator.addLayer(layer, 0);
        }

        addToPositionArrayWithResize(mStartPositions, itemIndex, xPos, yPos);
        addAnimationItem(itemIndex, new AnimationItem(layer, itemIndex, isThumbnail, animationInitiated));
    }

    /**
     * Returns every layer taken in prepare to its ListRow: thumbnails at the column index they
     * came from, headers at full opacity. Layers built by preloadRow, addFirstHeader or
     * composeHeader never enter mCache and stay with this widget.
     */
    public void reset(SGVector2f screenSize) {
        Trace.d(Trace.Tag.SGI, "PinchZoomTransitionAnimation => in reset()");
        for (HashMap.Entry<SGWidget, ArrayList<SGLayer>> entry : mCache.entrySet()) {
            ListRow row = (ListRow) entry.getKey();
            if (row == null) {
                continue;
            }
            if (row.isContent()) {
                ArrayList<SGLayer> thumbnails = entry.getValue();
                for (int i = 0; i < thumbnails.size(); ++i) {
                    Thumbnail thumbnail = (Thumbnail) thumbnails.get(i);
                    thumbnail.onModeChanged();
                    row.addThumbnail(thumbnail, i, screenSize);
                }
            } else {
                Header header =  (Header)(entry.getValue().get(0));
                header.setOpacity(1.0f);
                // Dropping returned headers leaves mHeadersCache holding only headers this
                // animator built.
                mHeadersCache.remove(header);
                row.setHeader(header);
            }
        }
    }

    /**
     * Builds the target model for the next zoom level and lays out its destinations with the first
     * item anchored at currentPos; when no model is built, the earlier positions map is left as it
     * was.
     */
    public void calculateNextItemPosition(SGVector2f nextSize, SGVector2f nextHeaderSize, float currentPos, int itemsInRow) {
        mNextVisualModel = calculateNextItemModel(itemsInRow, nextSize, nextHeaderSize);
        if (mNextVisualModel != null) {
            mNextItemPositions = new HashMap<Integer, SGVector2f>((mProvider.getDataModel().getInternalItemsCount() + mNextVisualModel.getHeadersCount()) * 2);
            calculateDestinationPositions(mNextVisualModel, mNextItemPositions, currentPos);
        }
    }

    public void calculatePrevItemPosition(SGVector2f nextSize, SGVector2f nextHeaderSize, float currentPos, int itemsInRow) {
        mPrevVisualModel = calculatePrevItemModel(itemsInRow, nextSize, nextHeaderSize);
        if (mPrevVisualModel != null) {
            mPrevItemPositions = new HashMap<Integer, SGVector2f>((mProvider.getDataModel().getInternalItemsCount() + mPrevVisualModel.getHeadersCount()) * 2);
            calculateDestinationPositions(mPrevVisualModel, mPrevItemPositions, currentPos);
        }
    }

    /**
     * transition checks only that the passed map is not empty; each item's destination is chosen
     * by mIsDirectionPrev.
     */
    public void completeAnimationToPrevSize(float coeff) {
        Trace.v("SGI3", "completeAnimationToPrevSize | coeff: " + coeff);
        transition(mPrevItemPositions, mPrevVisualModel.getThumbnailSize(), mPrevVisualModel.getHeaderRowSize(), coeff);
    }

    public void completeAnimationToNextSize(float coeff) {
        Trace.v("SGI3", "completeAnimationToNextSize | coeff: " + coeff);
        transition(mNextItemPositions, mNextVisualModel.getThumbnailSize(), mNextVisualModel.getHeaderRowSize(), coeff);
    }

    /**
     * The direction set here also governs every later getDestPos and getOpacity call.
     */
    public void move(SGVector2f thumbnailSize, SGVector2f headerSize, float coeff, boolean directionPrev) {
        mIsDirectionPrev = directionPrev;
        move(mIsDirectionPrev ? mPrevItemPositions : mNextItemPositions, thumbnailSize, headerSize, coeff);
    }

    /**
     * Undoes move: each layer returns to its recorded start; thumbnails take the real size of
     * itemSize, the header in the current model's first row takes its size from realHeaderSize,
     * other headers take headersize. Nothing happens before any start has been recorded.
     */
    public void resetToStartPosition(SGVector2f itemSize, SGVector2f headersize) {
        if (mStartPositions.isEmpty()) {
            return;
        }
        SGVector2f size = Thumbnail.calculateRealSize(itemSize);
        for (HashMap.Entry<Integer, ArrayList<AnimationItem>> entry : mAnimationItems.entrySet()) {
            ArrayList<AnimationItem> animationItemsList = entry.getValue();
            for (AnimationItem animItem : animationItemsList) {
                SGLayer layer = animItem.getLayer();
                SGVector2f position = animItem.getStartPos();
                layer.setPosition(position);
                if (layer instanceof Thumbnail) {
                    layer.setSize(size);
                } else {
                    int itemPos = animItem.getId();
                    if (itemPos == mCurrentModel.getVisualValue(0)) {
                        layer.setSize(realHeaderSize(mProvider.getDataModel(), headersize, itemPos));
                    } else {
                        layer.setSize(headersize);
                    }
                }
            }
        }
    }

    private void initAnimationFollower() {
        mAnimationFollower = new SGLayer();
        mDecorator.addLayer(mAnimationFollower);
    }

    private void addAnimationItem(int itemIndex, AnimationItem animationItem) {
        ArrayList<AnimationItem> array = mAnimationItems.get(itemIndex);
        if (array == null) {
            array = new ArrayList<AnimationItem>();
            mAnimationItems.put(itemIndex, array);
        }
        array.add(animationItem);
    }
    
    /**
     * Both calculate methods build a model over all items with the given column count and sizes;
     * next and previous differ only in their arguments.
     */
    private VisualModel calculateNextItemModel(int itemsInRow, final SGVector2f itemSize, SGVector2f headerSize) {
        DataModel dataProvider = mProvider.getDataModel();
        return dataProvider.buildVisualModel(dataProvider.getInternalItemsCount(), itemsInRow, itemSize, headerSize);
    }

    private VisualModel calculatePrevItemModel(int itemsInRow, final SGVector2f itemSize, SGVector2f headerSize) {
        DataModel dataProvider = mProvider.getDataModel();
        return dataProvider.buildVisualModel(dataProvider.getInternalItemsCount(), itemsInRow, itemSize, headerSize);
    }

    /**
     * Builds the layers of one row of visualModel at yPos and returns the height to advance:
     * itemSize.getY() for content rows, the header height for headers. Going up, columns run from
     * last to first and each is inserted at index 0, so the row ends up in column order ahead of
     * older layers. Example: a 3-item row at array index 12 loaded upward builds items 14, 13, 12
     * in columns 2, 1, 0.
     */
    private float preloadRow(VisualModel visualModel, SGVector2f itemSize, SGVector2f headerSize, int rowIndex, float yPos, boolean isUpDirection) {
        DataModel dataProvider = mProvider.getDataModel();
        int value = visualModel.getVisualValue(rowIndex);
        float delta;
        if (!DataModel.isHeader(value)) {
            int maxItem = DataModel.getItemsInRow(value) - 1;
            int arrayIndex = DataModel.getPositionInArray(value);
            int step;
            int initItem;
            if (isUpDirection) {
                initItem = arrayIndex + maxItem;
                step = -1;
            } else {
                step = 1;
                initItem = arrayIndex;
            }
            delta = itemSize.getY();
            int value1 = initItem;
            int i = isUpDirection ? maxItem : 0;
            while (isUpDirection ? i >= 0 : i <= maxItem) {
                Thumbnail currentLayer = dataProvider.buildThumbnail(itemSize, value1, i, true);
                float xPos = ListRow.calculateItemXPosition(itemSize, i);
                currentLayer.setPosition(xPos, yPos + ListViewConfig.mDensity);
                addLayer(currentLayer, xPos, yPos + ListViewConfig.mDensity, currentLayer.getIndex(), true, !isUpDirection, false);
                i += step;
                value1 += step;
            }
        } else {
            SGVector2f size = realHeaderSize(dataProvider, headerSize, value);
            delta = size.getY();
            // A header already added by prepare, addFirstHeader or composeHeader is not built
            // twice, yet its height still moves the cursor.
            if (mAnimationItems.containsKey(value)) {// header already has an animation item
                return delta;
            }
            Header header = dataProvider.buildHeader(visualModel, size, value);
            mHeadersCache.push(header);
            header.setPosition(0.0f, yPos);
            addLayer(header, 0.0f, yPos, value, false, !isUpDirection, false);
        }
        return delta;
    }

    /**
     * Loads row mFirstRow so it begins at mStartYPos, then moves the top edge up by the returned
     * height and the cursor up one row; returns false once the cursor is below 0.
     */
    private boolean loadAdditionalRowUp(SGVector2f itemSize, SGVector2f headerSize) {
        if (mFirstRow < 0) {
            return false;
        }
        float deltaY = preloadRow(mCurrentModel, itemSize, headerSize, mFirstRow, mStartYPos, true);
        mStartYPos -= deltaY;
        --mFirstRow;
        return true;
    }

    /**
     * Loads row mLastRow at mEndYPos, then extends the bottom edge and moves the cursor down;
     * returns false once mLastRow reaches the provider's items count.
     */
    private boolean loadAdditionalRowDown(SGVector2f itemSize, SGVector2f headerSize) {
        int itemsCount = mProvider.getItemsCount();
        if (mLastRow >= itemsCount) {
            return false;
        }
        float deltaY = preloadRow(mCurrentModel, itemSize, headerSize, mLastRow, mEndYPos, false);
        mEndYPos += deltaY;
        ++mLastRow;
        return true;

    }

    /**
     * Before the timed transition, loads rows outward until the next content row's destination is
     * off screen. Going up it stops when destination y plus item height is at most 0, e.g. y -130
     * with height 120; going down when destination y is at least the screen height. Header rows,
     * and content rows whose item has no destination, never stop a loop.
     */
    private void loadAllVisibleRows(HashMap<Integer, SGVector2f> destinationPositions, SGVector2f itemSize, SGVector2f headerSize) {
        while (mFirstRow >= 0) {
            int rowValue = mCurrentModel.getVisualValue(mFirstRow);
            if (!DataModel.isHeader(rowValue)) {
                int positionInArray = DataModel.getPositionInArray(rowValue);
                SGVector2f destPos = destinationPositions.get(positionInArray);
                if ((destPos != null) && (destPos.getY() + itemSize.getY() <= 0.0f)) {
                    break;
                }
            }
            loadAdditionalRowUp(itemSize, headerSize);
        }
        int rowsCount = mCurrentModel.getRowsCount();
        while (mLastRow < rowsCount) {
            int rowValue = mCurrentModel.getVisualValue(mLastRow);
            if (!DataModel.isHeader(rowValue)) {
                int positionInArray = DataModel.getPositionInArray(rowValue);
                SGVector2f destPos = destinationPositions.get(positionInArray);
                if ((destPos != null) && (destPos.getY() >= mScreenSize.getY())) {
                    return;
                }
            }
            loadAdditionalRowDown(itemSize, headerSize);
        }
    }

    /**
     * Relies on thumbnails being in top-to-bottom layer order, so the first Thumbnail found is the
     * topmost and the last is the bottommost. If the topmost starts below y 0, or the bottommost
     * ends above the screen bottom, one more row is loaded on that side; each call adds at most
     * one row per side.
     */
    private void preloadUpAndDownRow(SGVector2f headerSize) {
        int layersCount =  mDecorator.getLayersCount();
        int i = 0;
        while (i < layersCount) {
            SGLayer layer = mDecorator.getLayer(i);
            if (layer instanceof Thumbnail) {
                if (layer.getPosition().getY() > 0.0f) {
                    loadAdditionalRowUp(mCurrentItemsSize, headerSize);
                }
                break;
            }
            ++i;
        }
        i = mDecorator.getLayersCount() - 1;
        while (i >= 0) {
            SGLayer layer = mDecorator.getLayer(i);
            if (layer instanceof Thumbnail) {
                if (layer.getPosition().getY() + mCurrentItemsSize.getY() < mScreenSize.getY()) {
                    loadAdditionalRowDown(mCurrentItemsSize, headerSize);
                }
                break;
            }
            --i;
        }
    }

    /**
     * The header at position 0 of the header array gets the data model's first-row height with the
     * given width; every other header keeps headerSize.
     */
    private SGVector2f realHeaderSize (DataModel model, SGVector2f headerSize, int visualValue) {
        int arrayIndex = DataModel.getPositionInArray(visualValue);
        if (DataModel.getPositionInHeaderArray(arrayIndex) == 0) {
            return new SGVector2f(headerSize.getX(), model.getFirstRowHeight());
        }
        return headerSize;
    }

    /**
     * Groups layers by their source row widget in insertion order, the order reset relies on.
     */
    private void addToModelRepresentation(SGWidget key, SGLayer nextLayer) {
        ArrayList<SGLayer> array = mCache.get(key);
        if (array == null) {
            array = new ArrayList<SGLayer>();
        }
        array.add(nextLayer);
        mCache.put(key, array);
    }

    /**
     * Animates every item from where move left it to its destination over the remaining time.
     * Example: coeff 0.5 gives 350 ms; coeff 0.9 gives 70 ms, raised to 200; coeff 1.0 gives 0, so
     * the listener's onFinished is called at once and nothing animates.
     */
    private void transition(HashMap<Integer, SGVector2f> destinationPositions, SGVector2f nextSize, SGVector2f nextHeaderSize, float coeff) {
        if (destinationPositions.isEmpty()) {
            return;
        }
        int duration = (int)((1.0f - coeff) * ANIMATION_COMPLETE_TIME);
        if (duration == 0) {
            mListener.onFinished(0, null);
            return;
        }
        duration = (duration > MIN_ANIMATION_TIME) ? duration : MIN_ANIMATION_TIME;
        Trace.v("SGI3", "transition | duration: " + duration);
        // Thumbnails take the real size of the target size here, while move applies the size it is
        // given as is.
        final SGVector2f realThumbnailSize =  Thumbnail.calculateRealSize(nextSize);
        final VisualModel visualModel = mIsDirectionPrev ? mPrevVisualModel : mNextVisualModel;
        final HashMap<Integer, SGVector2f> destPositions = mIsDirectionPrev ? mPrevItemPositions : mNextItemPositions;
        // Rows the target layout brings on screen are loaded first so they join the same
        // transaction.
        loadAllVisibleRows(destPositions, mCurrentItemsSize, nextHeaderSize);
        SGAnimationTransaction transaction = new SGAnimationTransaction();
        transaction.setDuration(duration);
        transaction.setTimingFunction(mTimingFunction);
        transaction.setOnSuspendBehaviour(SGSuspendBehaviour.FINISH);
        transaction.begin();
        for(HashMap.Entry<Integer, ArrayList<AnimationItem>> entry : mAnimationItems.entrySet()) {
            ArrayList<AnimationItem> animationItemsList = entry.getValue();
            for (AnimationItem animItem : animationItemsList) {
                SGLayer layer = animItem.getLayer();
                SGVector2f position = animItem.getDestPos();
                if (animItem.isContent()) {
                    layer.setPosition(position);
                    layer.setSize(realThumbnailSize);
                } else {
                    // Headers fade through their own interpolator started at the current
                    // coefficient, with a threshold taken from the target model's column count.
                    HeaderOpacityInterpolator interpolator = new HeaderOpacityInterpolator(animItem.getThreshold(visualModel.getColumns()), animItem.getHeaderAnimationType());
                    interpolator.setProgress(coeff);
                    transaction.setTimingFunction(null);//no timing function while the interpolator is set
                    transaction.setValueInterpolator(interpolator);
                    // Setting the end opacity while the interpolator is in place is the change
                    // that gets animated; both transaction settings are then restored for the
                    // following layers.
                    layer.setOpacity(interpolator.getEndOpacity());
                    transaction.setValueInterpolator(null);
                    transaction.setTimingFunction(mTimingFunction);
                    // Headers without a destination stay where they are and only fade.
                    if (position != null) {
                        layer.setPosition(animItem.getDestPos());
                    }
                }
            }
        }
        // The listener is told when this transaction ends, the same listener called directly when
        // no time is left.
        transaction.setAnimationListener(mListener);
        mAnimationFollower.setPosition(mScreenSize);
        transaction.end();
        Trace.v("SGI3","End transition");
    }

    /**
     * Places every item at start + (destination - start) * coeff; e.g. start (100, 200),
     * destination (50, 400), coeff 0.25 gives (87.5, 250). Thumbnails take thumbnailSize and have
     * x held at 0 or more; headers keep their start x, move in y only when they have a
     * destination, and take the opacity of their animation type.
     */
    private void move(HashMap<Integer, SGVector2f> destinationPositions, final SGVector2f thumbnailSize, SGVector2f headerSize, float coeff) {
        if (destinationPositions.isEmpty()) {
            return;
        }
        Trace.v("SGI3","move | coeff: "+coeff);
        preloadUpAndDownRow(headerSize);
        for(HashMap.Entry<Integer, ArrayList<AnimationItem>> entry : mAnimationItems.entrySet()) {
            ArrayList<AnimationItem> animItemsList = entry.getValue();
            for (AnimationItem animItem : animItemsList) {
                SGLayer layer = animItem.getLayer();
                SGVector2f startPos = animItem.getStartPos();
                SGVector2f destPos = animItem.getDestPos();
                if (animItem.isContent()) {
                    float deltaX = (destPos.getX() - startPos.getX()) * coeff;
                    float deltaY = (destPos.getY() - startPos.getY()) * coeff;
                    float xPos = startPos.getX() + deltaX;
                    float yPos = startPos.getY() + deltaY;
                    xPos = (Float.compare(xPos, 0.0f) != -1) ? xPos : 0.0f;
                    layer.setPosition(xPos, yPos);
                    layer.setSize(thumbnailSize);
                } else {
                    float opacity = animItem.getOpacity(coeff);
                    layer.setOpacity(opacity);
                    if (destPos != null) {
                        float deltaY = (destPos.getY() - startPos.getY()) * coeff;
                        float yPos = startPos.getY() + deltaY;
                        layer.setPosition(startPos.getX(), yPos);
                    }
                }
            }
        }
    }

    /**
     * Lays out every row of visualModel so the row holding mFirstItemIndex starts at yPos, then
     * shifts the layout so it starts no lower than 0 and, when scrolled, leaves no empty band at
     * the bottom. Heights of rows above that row count only when its index is above 1.
     */
    private void calculateDestinationPositions(VisualModel visualModel, HashMap<Integer, SGVector2f> destinationPositions, float yPos) {
        int rowIndex = mProvider.getRowIndexByItemIndex(visualModel, mFirstItemIndex);
        int rows = visualModel.getRowsCount();
        float height = 0.0f;
        float topY = yPos;
        for (int i = 0; i < rows; ++i) {
            float rowHeight = visualModel.getItemHeight(i);
            if ( rowIndex > 1 && i < rowIndex) {//height of the rows above rowIndex
                height += rowHeight;
            }
            topY += rowHeight;
        }
        float top, bottom;
        // Example with screen height 800, yPos 100 and 300 above: a total of 600 gives top -200
        // and bottom 400, so top is raised by 400 to 200 and topY clamps to 0; a total of 1000
        // gives bottom 800 and topY stays -200.
        if (height > 0.0f) {
            top = yPos - height;
            bottom = topY - height;
        } else {
            // With nothing counted above, the layout starts at 0 and bottom is just the total
            // height.
            top = 0.0f;
            bottom = topY - yPos;
        }
        if (top > 0.0f) {
            bottom -= top;
            top = 0.0f;
        }
        if ((top != 0.0f) && (bottom < mScreenSize.getY())) {
            top += mScreenSize.getY() - bottom;
        }
        topY = (top > 0.0f) ? 0.0f : top;
        for (int i = 0; i < rows; ++i) {
            int value = visualModel.getVisualValue(i);
            if (!DataModel.isHeader(value)) {
                int itemsInRow = DataModel.getItemsInRow(value);
                int arrayIndex = DataModel.getPositionInArray(value);
                float rowWidth = visualModel.getItemWidth(i);
                for (int j = 0; j < itemsInRow; ++j) {
                    // Content positions are keyed by item index, consecutive from the row's array
                    // index, and sit mDensity below the row top.
                    int itemIndex = arrayIndex + j;
                    float xPos = ListRow.calculateItemXPosition(rowWidth, j);
                    float verticalOffset = topY + ListViewConfig.mDensity;
                    addToPositionArrayWithResize(destinationPositions, itemIndex, xPos, verticalOffset);
                }
                topY += visualModel.getItemHeight(i);
            } else {
                // Headers are keyed by visual value at x 0 with no density offset, as prepare
                // places them.
                addToPositionArrayWithResize(destinationPositions, value, 0.0f, topY);
                topY += visualModel.getItemHeight(i);
            }
        }
    }

    /**
     * The first position stored for a key wins; a later one is only logged.
     */
    private void addToPositionArrayWithResize(HashMap<Integer, SGVector2f> destinationPositions, int itemPosition, float xPos, float yPos) {
        if (destinationPositions.containsKey(itemPosition)) {
            Trace.v("SGI3", "addToPositionArrayWithResize | KEY: " + itemPosition + " already in map!");
        } else {
            SGVector2f position = new SGVector2f(xPos, yPos);
            destinationPositions.put(itemPosition, position);
        }
    }

    /**
     * One animated layer with its start position and its destinations in the next and previous
     * models; which destination and opacity curve apply is decided at call time by the outer
     * mIsDirectionPrev.
     */
    private final class AnimationItem {
        private SGLayer mLayer;
        int mId;
        private SGVector2f mNextPos;
        private SGVector2f mPrevPos;
        private SGVector2f mStartPos;
        /**
         * Records the direction current at construction; getHeaderAnimationType compares it with
         * the direction in use.
         */
        private boolean mIsForPrev = mIsDirectionPrev;
        private int mInterpolationType;
        private boolean mIsContent;
        private boolean mIsNextTittleChanged = false;
        private boolean mIsPrevTittleChanged = false;

        /**
         * Used only by composeHeader, which fills the remaining fields itself.
         */
        public AnimationItem(int itemId, boolean directionPrev) {
            mId = itemId;
            mIsForPrev = directionPrev;
        }

        /*
         * Main constructor
         */
        public AnimationItem(SGLayer thumbnail, int id, boolean isItem, boolean animationInitiated) {
            mId = id;
            mLayer = thumbnail;
            mIsContent = isItem;

            // Headers added by addFirstHeader get type 3 and every other layer from addLayer type
            // 1; composeHeader sets 0 on its own items.
            if (!animationInitiated) {
                mInterpolationType = 1;
            } else {
                mInterpolationType = 3;
            }

            mStartPos = mStartPositions.get(mId); //*it can't be NULL!*
            DataModel dataModel = mProvider.getDataModel();
            int arrayIndex = DataModel.getPositionInArray(id);
            // A header keeps a destination only if its date and location title is the same in the
            // target model and that model is not grouped by date and location; otherwise it is
            // marked changed, gets no destination and only fades.
            if (!mIsContent) {
                final int columns = mCurrentModel.getColumns();
                final String date = dataModel.composeHeaderDate(dataModel.getHeaderItem(arrayIndex), columns);
                final String location = dataModel.getHeaderItem(arrayIndex).getLocation();
                if (mNextVisualModel != null) {
                    mIsNextTittleChanged = isTittleChanged(mNextVisualModel, dataModel, date, location, mId);
                }
                if (mPrevVisualModel != null) {
                    mIsPrevTittleChanged = isTittleChanged(mPrevVisualModel, dataModel, date, location, mId);
                }
                if (!mIsNextTittleChanged && (mNextVisualModel != null)) {
                    if (!dataModel.isDateAndLocationGroupType(mNextVisualModel.getColumns())) {
                        mNextPos = mNextItemPositions.get(mId);
                    } else {
                        mIsNextTittleChanged = true;
                    }
                }
                if (!mIsPrevTittleChanged && (mPrevVisualModel != null)) {
                    if (!dataModel.isDateAndLocationGroupType(mPrevVisualModel.getColumns())) {
                        mPrevPos = mPrevItemPositions.get(mId);
                    } else {
                        mIsPrevTittleChanged = true;
                    }
                }
            } else {
                if (mNextVisualModel != null) {
                    mNextPos = mNextItemPositions.get(mId);
                }
                if (mPrevVisualModel != null) {
                    mPrevPos = mPrevItemPositions.get(mId);
                }
            }

            // Any item still without a next destination gets a replacement header, built in the
            // next model for the header value DataModel.getHeaderValueInOtherModel maps its id to.
            if ((mNextPos == null) && (mNextVisualModel != null)) {
                int headerId = DataModel.getHeaderValueInOtherModel(mCurrentModel, mNextVisualModel, id);
                composeHeader(mNextVisualModel, headerId, false);
            }
            // For the previous model, composePrevHeaders may build several such headers.
            if ((mPrevPos == null) && (mPrevVisualModel != null)) {
                composePrevHeaders(mId);
            }
        }

        /**
         * Compares the title of the header this id maps to in visualModel, with its date composed
         * for that model's column count, against the given date and location; true when either
         * differs.
         */
        private boolean isTittleChanged(VisualModel visualModel, DataModel dataModel, String date, String location, int id) {
            int destArrayIndex = DataModel.getPositionInArray(DataModel.getHeaderValueInOtherModel(mCurrentModel, visualModel, id));
            HeaderItem destHeaderItem = dataModel.getHeaderItem(visualModel, destArrayIndex);
            String nextDate = dataModel.composeHeaderDate(destHeaderItem, visualModel.getColumns());
            String nextLocation = destHeaderItem.getLocation();
            return (nextDate.compareTo(date) != 0) || (nextLocation.compareTo(location) != 0);
        }

        /**
         * Returns 2 when the title is unchanged for the current direction; 3 when it changed and
         * the item was built for the other direction; otherwise the stored type. A header composed
         * for the previous model and played toward next thus gets 3 instead of 0.
         */
        public int getHeaderAnimationType() {
            boolean headersAreSame = mIsDirectionPrev ? isSameAsPrev() : isSameAsNext();
            if (!headersAreSame && (mIsDirectionPrev != isDirectionPrev())) {
                return 3;
            }
            return headersAreSame ? 2 : mInterpolationType;
        }

        /**
         * Uses the target model of the current direction, e.g. 8 columns gives threshold 0.085 and
         * 4 columns 0.175.
         */
        public float getOpacity(float coeff) {
            final float threshold = getThreshold((mIsDirectionPrev ? mPrevVisualModel : mNextVisualModel).getColumns());
            final int animationType = getHeaderAnimationType();
            return HeaderOpacityInterpolator.getOpacity(coeff, threshold, animationType);
        }

        public int getId() {
            return mId;
        }

        public SGLayer getLayer() {
            return mLayer;
        }

        public boolean isSameAsNext() {
            return !mIsNextTittleChanged;
        }
        
        public boolean isSameAsPrev() {
            return !mIsPrevTittleChanged;
        }

        public boolean isContent() {
            return mIsContent;
        }

        public boolean isDirectionPrev() {
            return mIsForPrev;
        }

        /**
         * Null for headers whose title changes and for items built by composeHeader, which
         * therefore only fade.
         */
        public SGVector2f getDestPos() {
            return mIsDirectionPrev ? mPrevPos : mNextPos;
        }

        public SGVector2f getStartPos() {
            return mStartPos;
        }

        /**
         * Builds headers of the previous model for a moving item: first the header its id maps to,
         * then, scanning rows toward row 0 from the last row reached, the first header with a
         * larger value. The loop bound starts at the moving item's merged-header count and shrinks
         * by each composed header's own merged count.
         */
        private void composePrevHeaders(int movingItemId) {
            int currentHeaderId = DataModel.getHeaderValueInOtherModel(mCurrentModel, mPrevVisualModel, movingItemId);
            int countAdditionalHeaders = DataModel.getMergedHeadersCount(movingItemId);
            int row = mPrevVisualModel.getRowsCount() - 1;
            for (int i = 0; i <= countAdditionalHeaders; ++i) {
                composeHeader(mPrevVisualModel, currentHeaderId, true);
                countAdditionalHeaders -= DataModel.getMergedHeadersCount(currentHeaderId);
                for (int j = row; j >= 0; --j) {
                    int value = mPrevVisualModel.getVisualValue(j);
                    if (DataModel.isHeader(value)) {
                        if (value > currentHeaderId) {
                            currentHeaderId = value;
                            row = j;
                            break;
                        }
                    }
                }
            }
        }

        /**
         * Builds a header for visualModel at its destination there, fully transparent, with its
         * start equal to that position so only opacity changes; both title flags are set so it
         * never counts as the same header. Its size uses the current model's header row size.
         */
        private void composeHeader(VisualModel visualModel, int headerValue, boolean isPrev) {
            SGVector2f size = realHeaderSize(mProvider.getDataModel(), mCurrentModel.getHeaderRowSize(),
                                                                      headerValue);
            Header header = mProvider.getDataModel().buildHeader(visualModel, size, headerValue);
            mHeadersCache.push(header);
            SGVector2f pos = isPrev ? mPrevItemPositions.get(headerValue) : mNextItemPositions.get(headerValue);
            header.setPosition(pos);
            header.setOpacity(0.0f);
            AnimationItem item = new AnimationItem(headerValue, isPrev);
            item.mIsPrevTittleChanged = item.mIsNextTittleChanged = true;
            item.mInterpolationType = 0;
            item.mIsContent = false;
            item.mStartPos = pos;
            item.mLayer = header;
            mDecorator.addLayer(header);
            addAnimationItem(headerValue, item);
        }

        public float getThreshold(int columns) {
            if (columns > 6) {
                return SMALL_HEADER_THRESHOLD;
            } else {
                return DEFAULT_HEADER_THRESHOLD;
            }
        }
    }
}
