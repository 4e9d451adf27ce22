/*
 * Shows a scrolling grid of thumbnail rows and date headers on a scene-graph surface, and wraps
 * its inner UpdatableListView with keyboard and accessibility focus, selection, gestures and
 * animations. Data enters through setData, insertItem, deleteItems and updateItem; each change
 * updates the DataModel and then rebuilds every row through onContentChanged and rebuildAll.
 * Before a rebuild, textures are taken from the visible thumbnails so the new rows can reuse them.
 * A two-finger pinch moves between column layouts: PinchZoomTransitionAnimator temporarily
 * replaces the list, then rebuildView installs the target visual model. resize must run before the
 * layout has real sizes, because the screen size starts at zero.
 */
package com.samsung.android.gear360manager.sgi;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.samsung.android.gear360manager.R;
import com.samsung.android.gear360manager.provider.DatabaseMedia;
import com.samsung.android.gear360manager.sgi.accessibility.AccessibilityFocusListener;
import com.samsung.android.gear360manager.sgi.accessibility.AccessibilityService;
import com.samsung.android.gear360manager.sgi.animation.ContentUpdateAnimator;
import com.samsung.android.gear360manager.sgi.animation.PinchZoomTransitionAnimator;
import com.samsung.android.gear360manager.sgi.controller.ListViewController;
import com.samsung.android.gear360manager.sgi.controller.ScrollEventsListener;
import com.samsung.android.gear360manager.sgi.events.EListEventType;
import com.samsung.android.gear360manager.sgi.events.ListEvent;
import com.samsung.android.gear360manager.sgi.listview.UpdatableListView;
import com.samsung.android.gear360manager.util.ImageLoader;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.animation.SGAnimationListener;
import com.samsung.android.sdk.sgi.animation.SGAnimationTimingFunction;
import com.samsung.android.sdk.sgi.animation.SGAnimationTransaction;
import com.samsung.android.sdk.sgi.animation.SGPredefinedTimingFunctionType;
import com.samsung.android.sdk.sgi.animation.SGSuspendBehaviour;
import com.samsung.android.sdk.sgi.animation.SGTimingFunctionFactory;
import com.samsung.android.sdk.sgi.animation.SGVisualValueProvider;
import com.samsung.android.sdk.sgi.base.SGMatrix4f;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.base.SGVector3f;
import com.samsung.android.sdk.sgi.base.SGVector4f;
import com.samsung.android.sdk.sgi.render.SGBitmapTexture2DProperty;
import com.samsung.android.sdk.sgi.render.SGProperty;
import com.samsung.android.sdk.sgi.ui.SGKeyAction;
import com.samsung.android.sdk.sgi.ui.SGKeyEvent;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.vi.SGDrawFrameListener;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGSurface;
import com.samsung.android.sdk.sgi.vi.SGSurfaceStateListener;
import com.samsung.android.sdk.sgi.vi.SGView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Implements the scroll, animation, frame, surface-state and accessibility callbacks itself, so
 * the inner list view, animation transactions, the surface and the accessibility service all call
 * back into this one object.
 */
public class ListViewControl extends SGWidget implements ScrollEventsListener, SGAnimationListener, SGDrawFrameListener,
		ScrollListener, AccessibilityFocusListener, SGSurfaceStateListener {

	private AccessibilityService mAccessibilityService;
	private AutoScrollControl mAutoScrollControl;
	private final SelectionModeController mSelectionModeController;

	private final UpdatableListView mListView;
	private InternalDataProvider mDataProvider;

	/**
	 * Scratch vector that doAnimation refills on every pinch move instead of allocating a new one.
	 */
	private final SGVector2f mNewItemsSize = new SGVector2f();

	/**
	 * Pinch-zoom states held in mPinchZoomAnimationStatus: DISABLED, then ALLOWED (measuring the
	 * finger distance), STARTED (distance passed the threshold), IN_PROGRESS (animator follows the
	 * fingers), WAIT_COMPLETE (finishing animation runs until onFinished).
	 */
	private final static int ANIMATION_DISABLED = 0;
	private final static int ANIMATION_ALLOWED = 1;
	private final static int ANIMATION_STARTED = 2;
	private final static int ANIMATION_IN_PROGRESS = 3;
	private final static int ANIMATION_WAIT_COMPLETE = 4;

	/**
	 * If the fingers lift while the progress is below this fraction (0.5%), the pinch is cancelled
	 * instead of switching layouts.
	 */
	private static final float ANIMATION_CANCEL_THRESHOLD = 0.005f;
	/**
	 * Largest change in the pinch coefficient allowed between two calculateCoefficient calls, so a
	 * sudden finger jump advances the animation by at most 0.2.
	 */
	private static final float ANIMATION_STEP = 0.2f;

	private PinchZoomTransitionAnimator mPinchZoomAnimation;

	/**
	 * Layer on the surface whose scale animates from 1 to 2 within the entrance transaction.
	 */
	private SGLayer mAnimFollower;

	private int mOrientation;

	/**
	 * Index into PORTRAIT_COLUMNS or LANDSCAPE_COLUMNS and into mItemSizeArray; it selects the
	 * current number of columns.
	 */
	private int mColumnIndex;

	/**
	 * Finger distance recorded while the state is ALLOWED; it is the baseline that
	 * calculateCoefficient and determineDirection compare against.
	 */
	private float mPinchZoomLength;
	/**
	 * Smallest finger distance, from a dimension resource, at which a two-finger touch arms the
	 * pinch animation.
	 */
	private float mAnimationStartThreshold;
	/**
	 * Last coefficient produced by clamping in calculateCoefficient; it is reset to 0 when a pinch
	 * is armed.
	 */
	private float mPinchZoomPrevCoeff;
	/**
	 * Last coefficient applied by doAnimation, 0 to 1; completeAnimation uses it to decide whether
	 * to finish or cancel.
	 */
	private float mAnimationProgress;
	/**
	 * Item size of the layout the pinch started from; the animated sizes are interpolated away
	 * from it.
	 */
	private SGVector2f mCurrentItemsSize;

	private int mPinchZoomAnimationStatus;
	/**
	 * True when the fingers are farther apart than the baseline, which targets the previous index
	 * (fewer, larger columns); false targets the next index.
	 */
	private boolean mAnimationDirectionPrev;

	/**
	 * Sentinel (-1) for "keep the scroll position" in rebuildAll, for a column argument of moveUp
	 * and moveDown meaning "keep the current column", and for "no focus" in the focus indexes.
	 */
	private static final int DO_NOT_SCROLL = -1;
	/**
	 * Minimum horizontal fling speed, in pixels per second as GestureDetector reports it, for a
	 * tab switch.
	 */
	private static final float SWIPE_THRESHOLD_VELOCITY = 1200.0f;

	/**
	 * Non-null from prepareEntranceAnimation until cancelEntranceAnimation; while it is non-null,
	 * touch and key dispatch reject all input.
	 */
	private ArrayList<AnimationEntry> mEntranceAnimationList;
	/**
	 * Header row size: its width tracks the screen width in resize, and its height comes from
	 * ListViewConfig.
	 */
	private SGVector2f mHeaderSize;
	private SGVector2f mScreenSize = new SGVector2f();

	private GestureDetector mGestureDetector;
	private GestureListener mGestureListener;

	/**
	 * One thumbnail size per column layout, rebuilt by generateItemsSize whenever the orientation
	 * or screen size changes.
	 */
	private SGVector2f[] mItemSizeArray;
	/**
	 * The single focus border layer; it is moved between layers, and its tag (focus type) and
	 * index (item index) let updateBorder() find its target again after a rebuild.
	 */
	private LayerBorder mLayerBorder;
	private SGLayer mLayerInFocus;
	private ThumbnailUpdateManager mThumbnailUpdater;

	private ImageLoaderThread mImageLoaderThread;

	private WidgetOverScroll mOverScrollTop;
	private WidgetOverScroll mOverScrollBottom;
	/**
	 * Whichever of the top or bottom overscroll effects is active, or null when no overscroll is
	 * running.
	 */
	private WidgetOverScroll mOverScroll;
	private EndListListener mEndListListener;

	/**
	 * Columns per layout index; both tables have five entries, so valid layout indexes are 0 to 4
	 * and the index grows with the column count.
	 */
	private int[] PORTRAIT_COLUMNS = {1,2,4,6,8};
	private int[] LANDSCAPE_COLUMNS = {2,4,7,11,14};

	/**
	 * Scroll fraction from the last onScroll, applied again by onFinishScroll.
	 */
	private float mScrollDelta;

	/**
	 * Row and column of the focused item as located by setThumbnailByIndex from the item index in
	 * mInThumbnailIndexInFocus.
	 */
	private ListRow mRowInFocus;
	private int mThumbnailInFocus;
	private int mInThumbnailIndexInFocus;

	/**
	 * False while the surface is suspended or after onDestroy; content-update animations start
	 * only while it is true.
	 */
	private boolean mWindowFocused;
	private boolean mIsAnimatingPinchZoom;
	/**
	 * Set by setFocus so that the next TAB release only clears it instead of moving focus.
	 */
	private boolean isFirstFocus;

	private boolean mIsFastScrollActive;

	/**
	 * True while a pinch is armed; long clicks and visual scrolling stay disabled until
	 * releasePinchZoomInputLock.
	 */
	private boolean mPinchZoomInputLocked;

	/**
	 * Order matters here: the config is read before sizes are derived, sizes are derived before
	 * the data provider picks mItemSizeArray[groupIndex], and groupIndex must be 0 to 4. Screen
	 * size is zero until resize is called.
	 */
	public ListViewControl(SGView view, int groupIndex, int orientation) {
		super(new SGVector2f(0, 0));

		Trace.v("SGI3", "| ListViewControl create |");
		mIsFastScrollActive = false;

		mThumbnailInFocus = DO_NOT_SCROLL;
		mInThumbnailIndexInFocus = DO_NOT_SCROLL;

		mWindowFocused = true;
		mIsAnimatingPinchZoom = false;
		isFirstFocus = false;

		mOrientation = orientation;
		mColumnIndex = groupIndex;

		Context context = view.getContext();
		Resources resources = context.getResources();

		// Loads header heights and density from resources; mHeaderHeight and mDensity are used
		// right below and in generateItemsSize.
		ListViewConfig.init(resources);

		// create header size
		mHeaderSize = new SGVector2f(mScreenSize.getX(), ListViewConfig.mHeaderHeight);

		// Builds the size table for the starting orientation; with the screen still at zero,
		// resize rebuilds it once real dimensions are known.
		generateItemsSize(mOrientation);
		mLayerBorder = new LayerBorder(new BorderSelectData());
		mLayerBorder.setLineWidth((int) resources.getDimension(R.dimen.border_size));

		mSelectionModeController = new SelectionModeController(view, new WeakReference<>(this));

		// The provider takes the selection controller together with the starting item size and
		// column count, and turns the DataModel into row widgets for the list view.
		mDataProvider = new InternalDataProvider(context, mHeaderSize, ListViewConfig.mFirstHeaderHeight,
				mSelectionModeController, mItemSizeArray[groupIndex], getColumnCount(groupIndex));
		mDataProvider.setOrientation(mOrientation);

		// The same mScreenSize instance is shared with the list view; resize changes it in place
		// and then pushes it again with setSize.
		mListView = new UpdatableListView(mScreenSize, true);
		mPinchZoomAnimationStatus = ANIMATION_DISABLED;
		mAnimationStartThreshold = resources.getDimension(R.dimen.grid_animation_start_distance);

		mOverScrollTop = new WidgetParabolaOverScroll(0xFFF9A825, WidgetOverScroll.Direction.DOWN);
		mOverScrollBottom = new WidgetParabolaOverScroll(0xFFF9A825, WidgetOverScroll.Direction.UP);
		mOverScroll = null;

		addWidget(mListView);

		mListView.init(context);
		mListView.setScrollEventsListener(this);
		mListView.setContentProvider(mDataProvider);

		// The data model listens to scroll data directly, while this object receives the scroll
		// callbacks and the start and end of scroll animations.
		mListView.setScrollDataListener(mDataProvider.getDataModel());
		mListView.setScrollListener(this);


		// Both overscroll effects live inside the list view; the bottom one is moved to the list
		// bottom in resize.
		mListView.addWidget(mOverScrollTop);
		mListView.addWidget(mOverScrollBottom);

		mAnimFollower = new SGLayer();

		// Registering as the surface's draw-frame listener lets onFrameEnd pass each frame to the
		// thumbnail update manager once setData has created it.
		SGSurface surface = view.getSurface();
		surface.addLayer(mAnimFollower);
		surface.setDrawFrameListener(this);

		mGestureListener = new GestureListener();

		mGestureDetector = new GestureDetector(context, mGestureListener);

		// Surface suspend and resume callbacks toggle mWindowFocused.
		view.setSurfaceStateListener(this);

		mAccessibilityService = new AccessibilityService(view, context, new WeakReference<>(mListView));
		mAccessibilityService.setAccessibilityFocusListener(this);

		setFocusable(true);

		// Created with the current screen height, which is zero here; resize passes the real
		// height.
		mAutoScrollControl = new AutoScrollControl(mListView, mSelectionModeController, mScreenSize.getY());
	}

	@Override
	public void onSetAccessibilityFocus(SGLayer layer) {
		setNewFocus(layer);
	}

	@Override
	public void onClearAccessibilityFocus(SGLayer layer) {
		removeBorderFromLayer();
	}

    /**
     * Attaches the border to an accessibility-focused layer. For header and thumbnail layers the
     * border index comes from the layer itself, while date, location and preview sub-layers use
     * their parent, so updateBorder() can look the item up again after a rebuild.
     */
    private void setNewFocus(SGLayer layer) {
         if (layer != null) {
            layer.addLayer(mLayerBorder);

            mLayerInFocus = layer;

            SGLayer parent = layer.getParent();

            LayerFocusType layerType = (LayerFocusType) layer.getTag();

            if (LayerFocusType.HEADER == layerType ||
                		LayerFocusType.THUMBNAIL == layerType) {
                  updateBorder(layer);
             } else if (LayerFocusType.DATA == layerType ||
                       LayerFocusType.LOCATION == layerType ||
                       LayerFocusType.PREVIEW == layerType) {
                  updateBorder(parent);
             }

            // The tag records which kind of sub-layer holds focus; updateBorder() uses it to
            // descend from the Header or Thumbnail back to that sub-layer.
            mLayerBorder.setTag(layer.getTag());
         }
    }

    /**
     * Detaches the border and clears its tag and index; with no tag left, a later updateBorder()
     * returns at once.
     */
    private void removeBorderFromLayer() {
              if (mLayerBorder == null) {return; }
              SGLayer parent = mLayerBorder.getParent();
              if (parent == null) {return; }
              mLayerBorder.setTag(null);
              mLayerBorder.setIndex(-1);
              parent.removeLayer(mLayerBorder);
    }

    /**
     * Re-attaches the border after the rows were rebuilt. It finds the visible layer whose index
     * matches the border's stored index and steps into the date, location or preview sub-layer
     * given by the tag. If that item is no longer visible, it drops the focus.
     */
    private void updateBorder() {
    	LayerFocusType layerType = (LayerFocusType) mLayerBorder.getTag();
    	if (layerType == null) {
    		return;
    	}

        // Only rows that are currently laid out are searched, so a focused item scrolled out of
        // view yields null here.
        mLayerInFocus = getLayerByIndex(mLayerBorder.getIndex());

         if (mLayerInFocus != null) {
            if (LayerFocusType.DATA == layerType) { // data
                mLayerInFocus = ((Header)mLayerInFocus).getDateLayer();
            }

            if (LayerFocusType.LOCATION == layerType) { // location
                  mLayerInFocus = ((Header)mLayerInFocus).getLocationLayer();
            }
            if (LayerFocusType.PREVIEW == layerType) {
                  mLayerInFocus = ((Thumbnail)mLayerInFocus).getPreviewLayer();
            }

            mLayerInFocus.addLayer(mLayerBorder);
            mLayerBorder.updateSize();

            if (mAccessibilityService.isAccessibilityEnabled()) {
            	 mAccessibilityService.updateAccessibilityFocus(mLayerInFocus);
            }
         } else {
        	 // The focused item is gone from the visible rows, so both accessibility focus and the
        	 // border are cleared.
        	 if (mAccessibilityService.isAccessibilityEnabled()) {
        		 mAccessibilityService.clearAccessibilityFocus();
        		 mAccessibilityService.updateAccessibilityFocus(null);
        	 }
              mLayerInFocus = null;
              removeBorderFromLayer();
         }
    }

    /**
     * Puts the border on the visible thumbnail, or the header, whose index equals index; nothing
     * happens if that item is not laid out.
     */
    public void setBorder(int index) {
    	SGLayer layer = getThumbnailByIndex(index);
        if (layer != null) {
        	layer.addLayer(mLayerBorder);
        	mLayerBorder.updateSize();
        }
    }

	/**
	 * Maps a layout index to its column count for the current orientation, e.g. index 2 gives 4
	 * columns in portrait and 7 in landscape. Indexes outside 0 to 4 throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public int getColumnCount(int groupIndex) {
		return (mOrientation == Configuration.ORIENTATION_PORTRAIT ?
                PORTRAIT_COLUMNS[groupIndex] : LANDSCAPE_COLUMNS[groupIndex]);
	}

    public int getLayoutIndex() {
        return mColumnIndex;
    }

    /**
     * Switches the column layout without keeping a scroll position; an out-of-range value such as
     * 9 falls back to index 2.
     */
    public void setLayoutIndex(int value) {
        if (mColumnIndex == value) {
            return;
        }

        int index = value < 0 || value >= getMaxIndex() ? 2 : value;

        onContentChanged(index, DO_NOT_SCROLL, false);
    }

	public void setItemClickListener(ItemClickListener listener) {
		mSelectionModeController.setItemClickListener(listener);
	}

	public void setSelectionModeItemClickListener(SelectionModeItemClickListener listener) {
        mSelectionModeController.setSelectionModeItemClickListener(listener);
    }

	public void setSelectionModeListener(SelectionModeListener listener) {
		mSelectionModeController.setSelectionModeListener(listener);
	}

	public void setSelectionChangeListener(SelectionChangeListener listener) {
		mSelectionModeController.setSelectionChangeListener(listener);
	}

	public void setSelectionLimit(int limit) {
		mSelectionModeController.setSelectionLimit(limit);
	}

	public void selectAll(boolean select) {
		mSelectionModeController.onSelectAll(select);
	}

	public boolean isInSelectionMode() {
		return mSelectionModeController.isInSelectionMode();
	}

	/**
	 * Returns the item index of the first item in the top visible row, or -1 when nothing is laid
	 * out. If the top row is a header, the row below it is used.
	 */
	public int getFirstVisibleItemIndex() {
		ListViewController controller = mListView.getListController();
		float viewStartPosition = controller.getViewStartPosition();
		if (viewStartPosition < 0) {
			return -1;
		}

		int rowIndex = controller.getRowNumberByPosition(viewStartPosition);
		if (rowIndex < 0) {
			return -1;
		}

		DataModel dataModel = mDataProvider.getDataModel();
		int visualValue = dataModel.getVisualValue(rowIndex);

		if (DataModel.isHeader(visualValue)) {
			visualValue = dataModel.getVisualValue(rowIndex + 1);
		}

		return DataModel.getPositionInArray(visualValue);
	}

	/**
	 * Returns the item index of the last item in the bottom visible row, or -1. A header at the
	 * bottom falls back to the row above; a header as row 0 gives -1.
	 */
	public int getLastVisibleItemIndex() {
		ListViewController controller = mListView.getListController();
		float viewEndPosition = controller.getViewEndPosition();
		if (viewEndPosition < 0) {
			return -1;
		}

		int rowIndex = controller.getRowNumberByPosition(viewEndPosition);
		if (rowIndex < 0) {
			return -1;
		}

		DataModel dataModel = mDataProvider.getDataModel();
		int visualValue = dataModel.getVisualValue(rowIndex);

		if (DataModel.isHeader(visualValue)) {
			if (rowIndex == 0) {
				return -1;
			}

			rowIndex--;
			visualValue = dataModel.getVisualValue(rowIndex);
		}

		// Index of the first item in the row plus the row's item count, minus one: a row starting
		// at item 12 with 4 items gives 15.
		int lastIndex = DataModel.getPositionInArray(visualValue) + DataModel.getItemsInRow(visualValue) - 1;

		return lastIndex;
	}

	/**
	 * Scrolls so the item at index becomes visible in the given mode; it does nothing while no
	 * items are visible.
	 */
	public void scrollTo(int index, ScrollMode mode) {
		int firstVisibleItemIndex = getFirstVisibleItemIndex();
		int lastVisibleItemIndex = getLastVisibleItemIndex();
		// check if items is visible
		if (firstVisibleItemIndex < 0 || lastVisibleItemIndex < 0) {
			return;
		}

		DataModel dataModel = mDataProvider.getDataModel();

		ListViewController controller = mListView.getListController();

		// Row that contains the item, looked up in the current visual model.
		int rowIndex = mDataProvider.getRowIndexByItemIndex(dataModel.getVisualModel(), index);
		int nextRowIndex;
		float rowPosition;

		switch (mode) {

		// scroll to item - item must be at top
		case TO_ITEM:
			// Scrolling by start minus row position moves the item's row to the top edge.
			rowPosition =  controller.getRowPosition(rowIndex);
			controller.scroll(controller.getViewStartPosition() - rowPosition);
			break;

		// scroll to header - item and his header must be visible
		case TO_HEADER:
			nextRowIndex = 0;
			// Searches upward for the nearest header above the item's row; the loop stops before
			// row 0, so row 0, the default, is used when no header is found.
			for (int i = rowIndex - 1; i > 0; --i) {
				int row = dataModel.getVisualValue(i);
				if (DataModel.isHeader(row)) {
					nextRowIndex = i;

					break;
				}
			}

			rowPosition =  controller.getRowPosition(nextRowIndex);
			controller.scroll(controller.getViewStartPosition() - rowPosition);
			break;

		// ensure item visibility
		case ENSURE_VISIBILITY:
			// An item already between the first and last visible items needs no scroll.
			if (index >= firstVisibleItemIndex && index <= lastVisibleItemIndex) {
				return;
			}

			// item is closer to the top - do the same as TO_ITEM
			if (index - firstVisibleItemIndex < lastVisibleItemIndex - index) {
				rowPosition = controller.getRowPosition(rowIndex);
				controller.scroll(controller.getViewStartPosition() - rowPosition);
			} else {
				// scroll from bottom
				nextRowIndex = mDataProvider.getRowIndexByItemIndex(dataModel.getVisualModel(), lastVisibleItemIndex);

				// The distance from the current last visible row down to the target row, plus the
				// part of that last row still hidden below the view end, brings the target row
				// fully into view at the bottom.
				float rowPositionStart = controller.getRowPosition(rowIndex);
				float rowPositionEnd = controller.getRowPosition(nextRowIndex);
				float rowEndPosition = controller.getViewEndPosition();
				float scrollRowPosition = controller.getRowPositionByIndex(nextRowIndex);
				float scrollDistance = rowPositionStart - rowPositionEnd;
				float itemHeight = mDataProvider.getItemHeight(nextRowIndex);
				float remainingHeight = rowEndPosition - scrollRowPosition;

				scrollDistance += itemHeight - remainingHeight;

				controller.scroll(-scrollDistance);
			}
			break;

		default:
			break;
		}
	}

	public ArrayList<Integer> getSelectedItems() {
		return mSelectionModeController.getSelectedItems();
	}

	public int getItemsCount() {
		return mDataProvider.getDataModel().getInternalItemsCount();
	}

	public InternalItem getItem(int index) {
		return mDataProvider.getDataModel().getInternalItem(index);
	}

	/**
	 * Animated updates rebuild both visual models, replace the content provider and center the
	 * item's row on screen; non-animated updates refresh only the visible rows in place.
	 */
	public void updateItem(int index, boolean isUpdateAnimated) {
		cancelEntranceAnimation();

		if (isUpdateAnimated) {
            DataModel dataModel = mDataProvider.getDataModel();
			// The content-update animation runs only when the model already holds data and the
			// surface is not suspended.
			if (dataModel.isInitialized() && mWindowFocused) {
				ContentUpdateAnimator.start(this);
			}

			dataModel.initDefaultVisualModel(mHeaderSize, mHeaderSize);
			dataModel.initCurrentVisualModel(mItemSizeArray[mColumnIndex], mHeaderSize);
			mListView.setContentProvider(mDataProvider);
			ListViewController controller = mListView.getListController();
			// Scrolls by the row position minus half the screen height, so the row ends up near
			// the vertical middle; e.g. row at 3000 with a 2000 screen scrolls by -2000.
			controller.scroll(-(controller.getRowPositionByIndex(mDataProvider.getRowIndexByItemIndex(index)) - mScreenSize.getY() / 2));
		} else {
			LinkedList<ListRow> currentRows = (LinkedList) mListView.getVisibleItems(0, -1);
			mDataProvider.updateItem(index, currentRows);
		}

        if(mAccessibilityService.isAccessibilityEnabled()){
               sendAccessibilityEventTypeViewContentChanged();
          }
	}

	/**
	 * Removes the given item indexes and rebuilds while keeping the same top item. Nothing happens
	 * for an empty list, or when nothing is visible.
	 */
	public void deleteItems(ArrayList<Integer> items, boolean isUpdateAnimated) {
		if (items.isEmpty()) {
			return;
		}

		int firstVisibleItemIndex = getFirstVisibleItemIndex();

		int lastVisibleItemIndex = getLastVisibleItemIndex();

		// check if items is visible
		if (lastVisibleItemIndex <= 0 && firstVisibleItemIndex < 0) {
			return;
		}

		DataModel dataModel = mDataProvider.getDataModel();
		if (isUpdateAnimated && dataModel.isInitialized() && mWindowFocused) {
			ContentUpdateAnimator.start(this);
		}

		// Sorting lets the counting loop below stop at the first index at or after the first
		// visible item.
		Collections.sort(items);

		// Textures are taken from the visible thumbnails before the model changes, so the rebuild
		// can reuse them by bitmap id.
		HashMap<String, SGProperty> table = getTextureCache(dataModel);

		// Counts deleted items above the view: with the first visible item at 10 and {3, 7, 12}
		// deleted, two are counted and the new top index is 8.
		int removedizePrevious = 0;
		for (Integer item : items) {
			if (item < firstVisibleItemIndex) {
				removedizePrevious++;
			} else {
				break;
			}
		}

		dataModel.deleteItems(items);

		dataModel.initDefaultVisualModel(mHeaderSize, mHeaderSize);

		// if delete item before visible we must set index to save first visible index
		int newFirstIndex = firstVisibleItemIndex - removedizePrevious;
		onContentChanged(table, mColumnIndex, newFirstIndex, true);

		checkForEmptyList();
	}

	/**
	 * Inserts one item, clamping the position to 0 through the current count (e.g. 9 becomes 5
	 * when there are 5 items), then rebuilds with the top index captured before the insertion.
	 */
	public void insertItem(InternalItem item, int position, boolean isUpdateAnimated) {
		if (position < 0) {
			position = 0;
		}

		if (position > getItemsCount()) {
			position = getItemsCount();
		}

		DataModel dataModel = mDataProvider.getDataModel();
		if (isUpdateAnimated && dataModel.isInitialized() && mWindowFocused) {
			ContentUpdateAnimator.start(this);
		}

		HashMap<String, SGProperty> table = getTextureCache(dataModel);

		int firstVisibleIndex = getFirstVisibleItemIndex();

		dataModel.insertInternalItem(item, position);
		dataModel.initDefaultVisualModel(mHeaderSize, mHeaderSize);

		int column = mColumnIndex;

		onContentChanged(table, column, firstVisibleIndex, true);

		checkForEmptyList();
	}

	/**
	 * Hides the list when it is now empty; otherwise the border is restored when the host view has
	 * focus.
	 */
	private void checkForEmptyList() {
		if (getItemsCount() == 0) {
			setViewVisibility(false);
		} else {
			SGSurface surface = getSurface();
			if(surface != null) {
				View view = surface.getView();
				if (view != null && view.hasFocus()) {
					updateBorder();
				}
			}

		}
	}

	/**
	 * Also enables or disables event handling for this widget, so an empty grid receives no input.
	 */
	private void setViewVisibility(boolean visibility) {
		if(!visibility) {
			mListView.setVisibility(false);
		} else {
			mListView.setVisibility(true);
		}

		setEventActive(visibility);
		viewEmpty(visibility);
	}

	public void viewEmpty(boolean empty) {

	}

	/**
	 * Applies a new screen size and orientation. It rebuilds the size table and, when data exists,
	 * relayouts all rows while keeping the top row. It returns early when neither size nor
	 * orientation changed.
	 */
	public void resize(float width, float height, int orientation) {
		Trace.v("SGI3", "resize");
		if (mScreenSize.getX() == width && mScreenSize.getY() == height && orientation == mOrientation) {
			Trace.d("SGI3","Size has not changed. No resize");
			return;
		}

		Trace.d("SGI3","Size has changed. Resize mScreen");

		// mScreenSize is shared with the list view, so it is updated in place before being pushed
		// to this widget and the list view.
		mScreenSize.setX(width);
		mScreenSize.setY(height);
		setSize(mScreenSize);
		mListView.setSize(mScreenSize);
		mListView.resizeVisualScroll(mScreenSize);

		mAutoScrollControl.setScreenHeight(mScreenSize.getY());
		mOverScrollBottom.setPosition(0.0f, height);
		mHeaderSize.setX(mScreenSize.getX());

		mOrientation = orientation;
		mDataProvider.setOrientation(mOrientation);
		// Item sizes depend on both width and orientation, so they are regenerated before the
		// relayout below.
		generateItemsSize(mOrientation);

		DataModel dataModel = mDataProvider.getDataModel();

		VisualModel visualModel = dataModel.getVisualModel();

		// No visual model means no data has been set yet, so there is nothing to relayout.
		if (visualModel == null) {
			return;
		}

        // A content row is remembered by its first item index; a header keeps its raw visual
        // value, which rebuildAll routes to calculateHeightUntilRow when it is negative.
        int pos = getFirstVisibleRowVisualValue();
        int oldFirstVisibleItem = !DataModel.isHeader(pos) ? DataModel.getPositionInArray(pos) : pos;

        onContentChanged(mColumnIndex, oldFirstVisibleItem, false);

		if (mRowInFocus != null) {
			setThumbnailByIndex(mInThumbnailIndexInFocus);
		}

		if (mLayerInFocus != null) {
            updateBorder();
		}
	}

	/**
	 * Replaces all items and rebuilds without changing the scroll position. The first call creates
	 * and starts the image loader thread with the given provider and cache; later calls reuse that
	 * thread.
	 */
	public void setData(SparseArray<InternalItem> internalItems, ImageLoader cache, DatabaseMedia provider,
			boolean isUpdateAnimated) {

		Trace.v("SGI3", getName() + " setData: " + internalItems.size() + ", isUpdateAnimated: " + isUpdateAnimated);
		if (mImageLoaderThread == null) {
			mThumbnailUpdater = new ThumbnailUpdateManager();
			mImageLoaderThread = new ImageLoaderThread(provider, cache, mDataProvider.getDataModel(), mThumbnailUpdater);
			mImageLoaderThread.start();
		}

		DataModel dataModel = mDataProvider.getDataModel();
		if (dataModel.isInitialized() && isUpdateAnimated && mWindowFocused) {
			ContentUpdateAnimator.start(this);
		}

		// Taken before updateData so the current thumbnails' textures can be reused by the rebuilt
		// rows.
		HashMap<String, SGProperty> table = getTextureCache(dataModel);

		dataModel.updateData(internalItems, mImageLoaderThread);
		dataModel.initDefaultVisualModel(mHeaderSize, mHeaderSize);
		dataModel.initCurrentVisualModel(mItemSizeArray[mColumnIndex], mHeaderSize);

		onContentChanged(table, mColumnIndex, DO_NOT_SCROLL, true);

		// Visibility changes only when it differs from the current state, so repeated calls with
		// an unchanged empty or non-empty list do not toggle event handling.
		if (getItemsCount() == 0) {
			if(mListView.getVisibility()) {
				setViewVisibility(false);
			}
		} else if(!mListView.getVisibility()) {
			setViewVisibility(true);
		}

		if (getItemsCount() != 0 && getVisibility()) {
			SGSurface surface = getSurface();
			if(surface != null) {
				View view = surface.getView();
				if (view != null && view.hasFocus()) {
					updateBorder();
				}
			}

		}
	}

	/**
	 * Fades visible rows in, ordered by distance from the top-left corner. Until onFinished or
	 * onCancelled runs, all input is blocked.
	 */
	public void playEntranceAnimation() {
		Trace.v("SGI3", getName() + " playEntranceAnimation");
		prepareEntranceAnimation();
		// Screen diagonal, which normalizes each entry's distance into the 0 to 1 range the timing
		// function expects.
		float R = calculateDistance(mScreenSize.getX(), mScreenSize.getY());
		SGAnimationTransaction animation = new SGAnimationTransaction();
		animation.setOnSuspendBehaviour(SGSuspendBehaviour.FINISH);
		animation.setDeferredStartEnabled(true);
		SGAnimationTimingFunction timing = SGTimingFunctionFactory
				.createPredefinedTimingFunction(SGPredefinedTimingFunctionType.QUINT_O_80);

		// Nothing is visible to animate, so the list is dropped and input is no longer blocked.
		if (mEntranceAnimationList.isEmpty()) {
			mEntranceAnimationList = null;
			return;
		}

		// The follower is set back to scale 1 before the transaction, so that the change to 2
		// inside it is animated.
		mAnimFollower.setScale(1.0f, 1.0f);

		animation.begin();
		for (AnimationEntry entry : mEntranceAnimationList) {
			if (timing != null) {
				// Each layer is delayed by the eased normalized distance times 550 ms and lasts
				// 250 ms longer: an eased value of 0.5 gives an offset of 275 and a duration of
				// 525.
				float t = timing.getInterpolationTime(entry.mDistance / R);
				int offset = (int) (t * 550);
				animation.setOffset(offset);
				animation.setDuration(offset + 250);
				entry.mLayer.setOpacity(1.0f);
			}
		}

		animation.setAnimationListener(this);
		// The follower's scale change is recorded with the last offset and duration set in the
		// loop, and the transaction reports its events to this object.
		mAnimFollower.setScale(2.0f, 2.0f);
		animation.end();
	}

	/**
	 * Collects each visible thumbnail and header with its distance from the top-left corner and
	 * sets its opacity to 0. A list that already exists is left unchanged, so repeated calls do
	 * nothing.
	 */
	public void prepareEntranceAnimation() {
		if (mEntranceAnimationList == null) {
			Trace.v("SGI3", getName() + " prepareEntranceAnimation");
			mEntranceAnimationList = new ArrayList<>(128);
			LinkedList<SGWidget> list = (LinkedList) mListView.getVisibleItems(0, -1);
			// Running sum of the heights of the rows above, which turns row-local positions into
			// positions within the visible content.
			float distance = 0.0f;

			for (SGWidget item : list) {
				ListRow row = (ListRow) item;
				if (row.isContent()) {
					int columns = row.getColumnCount();

					for (int i = 0; i < columns; i++) {
						Thumbnail thumb = row.getThumbnail(i);

						if (thumb != null && thumb.getVisibility()) {
							thumb.setOpacity(0.0f);
							SGVector2f position = thumb.getPosition();

							mEntranceAnimationList.add(new AnimationEntry(thumb, calculateDistance(position.getX(),
									position.getY() + distance)));
						}
					}
				} else {
					// A header's distance counts only the rows above it.
					SGLayer header = row.getHeader();
					if (header != null) {
						header.setOpacity(0.0f);
						mEntranceAnimationList.add(new AnimationEntry(header, calculateDistance(0, distance)));
					}
				}

				distance += row.getSize().getY();
			}
		}
	}

	/**
	 * Restores full opacity on every collected layer and drops the list, which allows touch and
	 * key input again.
	 */
	private void cancelEntranceAnimation() {
		if (mEntranceAnimationList == null) {
			return;
		}

		Trace.v("SGI3", getName() + " cancelEntranceAnimation");
		for (AnimationEntry entry : mEntranceAnimationList) {
			entry.mLayer.setOpacity(1.0f);
		}

		mEntranceAnimationList.clear();
		mEntranceAnimationList = null;
	}

	private static float calculateDistance(float x, float y) {
		return (float) Math.sqrt(x * x + y * y);
	}

	public void rebuildListView() {
        removeBorderFromLayer();
        mLayerInFocus = null;

		cancelEntranceAnimation();
		mListView.setContentProvider(mDataProvider);

        if(mAccessibilityService.isAccessibilityEnabled()){
            sendAccessibilityEventTypeViewContentChanged();
        }
	}

	public void exitSelectionMode() {
		mSelectionModeController.selectionModeStateChange(false);
	}

	public void setMultiselectionModeEnable() {
		mSelectionModeController.selectionModeStateChange(true);
	}

	/**
	 * Stops the image loader thread when one was started, and detaches the list controller.
	 */
	public void onDestroy() {
		if (mImageLoaderThread != null) {
			mImageLoaderThread.quit();
		}

		mWindowFocused = false;
		if(mListView != null) {
			mListView.setListController(null);
		}

	}

	@Override
	public void onRepeated(int animationId, SGVisualValueProvider animation) {
	}

	@Override
	public void onStarted(int animationId, SGVisualValueProvider animation) {
		Trace.v("SGI3", getName() + " Animation | onStarted");

	}

	@Override
	public void onCancelled(int animationId, SGVisualValueProvider animation) {
		Trace.v("SGI3", getName() + " Animation | onCancelled");

		cancelEntranceAnimation();
	}

	@Override
	public void onFinished(int animationId, SGVisualValueProvider animation) {
		Trace.v("SGI3", getName() + " Animation | onFinished");
		// The same listener serves both the entrance transaction and the pinch-zoom finish: a
		// pending entrance list is cleared first, otherwise a pinch waiting to complete installs
		// its target layout.
		if (mEntranceAnimationList != null) {
			cancelEntranceAnimation();
		} else if (mPinchZoomAnimationStatus == ANIMATION_WAIT_COMPLETE) {
			finishAnimation();
		}
	}

	@Override
	public void onDiscarded(int animationId) {
		Trace.v("SGI3", getName() + " Animation | onDiscarded");
	}

	InternalDataProvider getDataProvider() {
		return mDataProvider;
	}

	public UpdatableListView getListView() {
		return mListView;
	}

	/**
	 * Returns the column within mRowInFocus found by setThumbnailByIndex, or -1.
	 */
	public int getContentIndex() {
        return mThumbnailInFocus;
	}


	public void clearViewFocus() {
		if(mAccessibilityService.isAccessibilityEnabled()){
			mAccessibilityService.clearAccessibilityFocus();
			mAccessibilityService.updateAccessibilityFocus(null);
		}

		removeBorderFromLayer();
		mLayerInFocus = null;
	}

	public void sendAccessibilityEventUndefined() {
		mAccessibilityService.sendAccessibilityEventUndefined();
	}

	/**
	 * Called at the end of each drawn frame; thumbnail updates happen only after setData has
	 * created the manager.
	 */
	@Override
	public void onFrameEnd() {
		if (mThumbnailUpdater != null) {
			mThumbnailUpdater.onFrameEnd();
		}
	}

	/**
	 * Handles arrow, TAB, ENTER, SPACE, BACK and ESCAPE. It finds the current focus, acts on it or
	 * moves it, then applies the new focus. It returns true only when a focus layer results.
	 */
	@Override
	public boolean dispatchKeyEvent(SGKeyEvent keyEvent) {
		// No key handling while the grid is empty or an entrance animation is pending.
		if (getItemsCount() == 0 ||
				mEntranceAnimationList != null) {
			return false;
		}

		boolean isMultiSelectionMode;
		SGKeyAction action = keyEvent.getKeyAction();

		boolean isSkipKeyDownEvent = false;

		// only TAB is handled on key release
		 if ( SGKeyAction.ON_KEY_DOWN != action) {
             // Any other key that is not a key-down returns false here; a TAB release after
             // setFocus only clears isFirstFocus.
             switch ( keyEvent.getKeyCode() ) {
             case KeyEvent.KEYCODE_TAB:
                  if (!isFirstFocus) {
                       isSkipKeyDownEvent = true;
                  } else {
                       isFirstFocus = false;
                  }
                  break;
             default: return false;
             }
        }

		ListViewController mListController = mListView.getListController();
		// The flag stays set while navigation scrolls the controller, and is cleared again before
		// every return.
		mListController.setKeyEventAction(true);
		SGLayer focus;
		if (mAccessibilityService.isAccessibilityEnabled()){
			focus = mAccessibilityService.getAccessibilityFocus();
		} else {
			focus = mLayerInFocus;
		}

		// Any other layer type, for example a header's date layer, is replaced by its parent so
		// focus is always a Thumbnail or Header.
		if (focus != null && !(focus instanceof Thumbnail) &&
				!(focus instanceof Header)) {
			focus = focus.getParent();
		}

		switch (keyEvent.getKeyCode()) {

		case KeyEvent.KEYCODE_SPACE:
			if(focus != null)
			{
				// SPACE on a thumbnail acts as a click; on a header it toggles the header's check
				// only in selection mode. Focus is then cleared, so the event is not consumed.
				isMultiSelectionMode = mSelectionModeController.isInSelectionMode();
				if(focus instanceof Thumbnail)
				{
					Thumbnail thumb = (Thumbnail) focus;
					 mSelectionModeController.onItemClicked(thumb.getIndex());
				}
				else if (isMultiSelectionMode)
				{
					Header header = (Header) focus;
					int index = header.getInternalItemIndex();
					int row = mDataProvider.getRowIndexByItemIndex(index);
					HeaderItem headerItem = mDataProvider.getDataModel().getHeaderItem(index);
					if(headerItem != null)
					{
						boolean isChecked = !headerItem.isChecked();
						mSelectionModeController.onCheckHeader(isChecked, index, row);
					}
				}
			}
			focus = null;
			break;

		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:

			if (focus != null) {

                if (focus instanceof Thumbnail) {

                    Thumbnail thumb = (Thumbnail) focus;

                    int index = thumb.getIndex();

                    InternalItem item = mDataProvider.getDataModel().getInternalItem(index);

                    if (item != null) {
                          boolean isChecked = !item.isChecked();

                          if (mSelectionModeController.isInSelectionMode()) {

                                // In selection mode, the visual check toggles only when the
                                // controller accepts the change.
                                if (mSelectionModeController.onItemSelectionChanged(index, isChecked)) {
                                   mSelectionModeController.toggleCheck(thumb);
                                }
                          } else {
                                  mSelectionModeController.onItemClicked(thumb.getIndex());
                          }
                    }
                } else if (mSelectionModeController.isInSelectionMode()) {
                    Header header = (Header) focus;
                    int index = header.getInternalItemIndex();
                    int row = mDataProvider.getRowIndexByItemIndex(index);
                    HeaderItem headerItem = mDataProvider.getDataModel().getHeaderItem(index);

                    if (headerItem != null) {
                        boolean isChecked = !headerItem.isChecked();
                        mSelectionModeController.onCheckHeader(isChecked, index, row);
                    }
                }

                if (mAccessibilityService.isAccessibilityEnabled()) {
                	mAccessibilityService.clearAccessibilityFocus();
                }
             }
			focus = null;
			break;

		// BACK and ESCAPE leave selection mode but return false, so the key still reaches other
		// handlers.
		case KeyEvent.KEYCODE_BACK:
			mSelectionModeController.selectionModeStateChange(false);
			mListController.setKeyEventAction(false);
			return false;

		case KeyEvent.KEYCODE_ESCAPE:
            mSelectionModeController.selectionModeStateChange(false);
			mListController.setKeyEventAction(false);
			return false;

		case KeyEvent.KEYCODE_DPAD_RIGHT:
			focus = moveRight(focus);
			break;

		case KeyEvent.KEYCODE_DPAD_LEFT:
			focus = moveLeft(focus);
			break;

		case KeyEvent.KEYCODE_DPAD_UP:
			focus = moveUp(focus, DO_NOT_SCROLL);
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			focus = moveDown(focus, DO_NOT_SCROLL);
			break;

		// isSkipKeyDownEvent is true only for a TAB release that is not the first one after
		// setFocus. A TAB key-down, or that first release, leaves focus unchanged, so it is
		// applied again below and the event is consumed.
		case KeyEvent.KEYCODE_TAB:
			if(isSkipKeyDownEvent)
				focus = tabMove(focus);
			break;

		default:
			focus = null;
			break;
		}

		mListController.setKeyEventAction(false);
		if (focus != null) {
			if(mAccessibilityService.isAccessibilityEnabled()){
				// Under accessibility a header is announced through its date layer, and the border
				// follows the accessibility focus callbacks instead of being set here.
				if (focus instanceof Header) {
					mAccessibilityService.setAccessibilityFocus(((Header) focus).getDateLayer());
				} else {
					mAccessibilityService.setAccessibilityFocus(focus);
				}
			}  else {
				mLayerInFocus = focus;
                   updateBorder(mLayerInFocus);
			}

			if (!mLayerBorder.getVisibility()) {
				mLayerBorder.setVisibility(true);
			}

			return true;
		}

		return false;
	}

	/**
	 * Returns the layer one row below focus, scrolling when needed. Without focus it picks the
	 * first focusable row at the view start. column > 0 picks that column, 0 picks the first, and
	 * DO_NOT_SCROLL keeps the current column.
	 */
	private SGLayer moveDown(SGLayer focus, int column) {

		ListViewController mListController = mListView.getListController();

		ListRow row = null;
        int rowIndex = 0;

        if (focus == null) {
            rowIndex = mListController.getRowNumberByPosition(mListController.getViewStartPosition());
            row = getRowByIndex(rowIndex);
            // Headers are focusable only in selection mode or with accessibility; in normal
            // browsing a header at the top is skipped for the row after it.
            if (row != null && (isInSelectionMode() || row.isContent() || mAccessibilityService.isAccessibilityEnabled())) {
                if (row.isContent()) {
                    return row.getThumbnail(0);
                } else {
                    return row.getHeader();
                }
            }

            row = getRowByIndex(rowIndex + 1);

            if (row == null) {
                return null;
            }

            if (row.isContent()) {
                return row.getThumbnail(0);
            } else {
                return row.getHeader();
            }
        }

        int layerIndex = getLayerIndex(focus);

        int currentRowIndex = mDataProvider.getRowIndexByItemIndex(layerIndex);
        int nextRowIndex = currentRowIndex + 1;

        int rowsNumberInArray = mDataProvider.getItemsCount();

        // Focus on the last row has nowhere to go.
        if (nextRowIndex == rowsNumberInArray) {
            return null;
        }

        DataModel dataModel = mDataProvider.getDataModel();

        // Header rows are skipped the same way when moving down in normal browsing.
        if (DataModel.isHeader(dataModel.getVisualValue(nextRowIndex)) && !isInSelectionMode() && !mAccessibilityService.isAccessibilityEnabled()) {
            nextRowIndex++;
        }

        row = getRowByIndex(nextRowIndex);

        float scrollPosition = 0.0f;
        if (row != null) {
            scrollPosition = row.getPosition().getY() + row.getSize().getY();
        }

        // The target row is not laid out yet: the list scrolls by one row, or by a header plus a
        // row when a header is skipped, and then the row is looked up again.
        if (row == null) {
            rowIndex = mListController.getRowNumberByPosition(mListController.getViewEndPosition()) + 1;

            if (rowIndex == rowsNumberInArray) {
                return null;
            }

            float scrollDistance;
            if (isInSelectionMode() || mAccessibilityService.isAccessibilityEnabled()) {
                if (DataModel.isHeader(dataModel.getVisualValue(rowIndex))) {
                    scrollDistance = dataModel.getHeaderHeight();
                } else {
                    scrollDistance = dataModel.getContentHeight();
                }
            } else {
                if (DataModel.isHeader(dataModel.getVisualValue(rowIndex))) {
                    scrollDistance = dataModel.getHeaderHeight() + dataModel.getContentHeight();
                } else {
                    scrollDistance = dataModel.getContentHeight();
                }
            }

            int index = rowIndex;

            if (DataModel.isHeader(dataModel.getVisualValue(rowIndex)) && !isInSelectionMode() && !mAccessibilityService.isAccessibilityEnabled()) {
                index++;
            }

            mListController.scrollOnDistance(scrollDistance);
            row = getRowByIndex(index);
        } else {
            // Visible bottom edge in content coordinates, i.e. viewport height minus the inner
            // layout's Y offset; a row whose bottom lies beyond it is scrolled up by the
            // difference.
            float rowEndPosition = mListView.getListViewSize().getY() - mListView.getInnerLayout().getPosition().getY();
            if (scrollPosition > rowEndPosition) {
                float scrollDistance = scrollPosition - rowEndPosition;
                mListController.scrollOnDistance(scrollDistance);
            }
        }

        if (row != null) {
            int rowColumn = column > 0 ? column : 0;
            // The column is the focused item's offset within its row, e.g. item 13 in a row
            // starting at 12 is column 1. It is clamped below to the last column of the target
            // row.
            if (layerIndex >= 0 && column < 0 && currentRowIndex >= 0)
            {
                int visualValue = dataModel.getVisualValue(currentRowIndex);
                int firstItemIndex = DataModel.getPositionInArray(visualValue);

                rowColumn = layerIndex - firstItemIndex;
            }

            int columnsInRow = row.getColumnCount();
            rowColumn = columnsInRow > rowColumn ? rowColumn : columnsInRow - 1;

            if (row.isContent()) {
                return row.getThumbnail(rowColumn);
            } else {
                return row.getHeader();
            }
        }

        return null;
	}

    /**
     * Mirror of moveDown for the row above. Without focus it returns null, and when the target row
     * is not laid out it scrolls one line up before looking it up.
     */
    private SGLayer moveUp(SGLayer focus, int column) {
        if (focus == null) {
            return null;
        }

        int layerIndex = getLayerIndex(focus);
        int currentRowIndex = mDataProvider.getRowIndexByItemIndex(layerIndex);

        Trace.d("SGI","currentRowIndex = " + currentRowIndex);
        int nextRowIndex = currentRowIndex - 1;
        if (nextRowIndex < 0) {
            return null;
        }

        DataModel dataModel = mDataProvider.getDataModel();

        // In normal browsing a header directly above is skipped, so focus lands on the content row
        // above it.
        if (DataModel.isHeader(dataModel.getVisualValue(nextRowIndex)) && !isInSelectionMode() && !mAccessibilityService.isAccessibilityEnabled()) {
            --nextRowIndex;
        }

        if (nextRowIndex < 0) {
            return null;
        }

        ListRow row = getRowByIndex(nextRowIndex);

        Trace.d("SGI", "nextRowIndex = " + nextRowIndex + ", next row = " + row);

        float scrollPosition = 0.0f;
        if (row != null) {
            scrollPosition = row.getPosition().getY();
        }

        ListViewController controller = mListView.getListController();
        if (row == null) {
            int rowIndex = controller.getRowNumberByPosition(controller.getViewStartPosition()) - 1;
            int index = rowIndex;

            if (rowIndex >= 0 && DataModel.isHeader(dataModel.getVisualValue(rowIndex)) && !isInSelectionMode() && !mAccessibilityService.isAccessibilityEnabled()) {
                index--;
            }

            if (index < 0) {
                return null;
            }

            controller.scrollToLine(index);
            Trace.d("SGI", "Scroll to row index " + index);
            row = getRowByIndex(index);
        } else {
            // A row whose top lies above the visible top edge (minus the inner layout Y) is
            // scrolled down by the negative difference.
            if (scrollPosition < -mListView.getInnerLayout().getPosition().getY()) {
                Trace.d("SGI", "scrollOnDistance");
                controller.scrollOnDistance(scrollPosition + mListView.getInnerLayout().getPosition().getY());
            }
        }

        if (row != null) {
            int c = column > 0 ? column : 0;
            if (layerIndex >= 0 && column < 0) {
                int visualValue = dataModel.getVisualValue(currentRowIndex);
                int firstItemIndex = DataModel.getPositionInArray(visualValue);
                c = layerIndex - firstItemIndex;
            }

            int columnsInRow = row.getColumnCount();
            c = columnsInRow > c ? c : columnsInRow - 1;

            if (row.isContent()) {
                return row.getThumbnail(c);
            } else {
                return row.getHeader();
            }
        }

        return null;
    }

	/**
	 * Moves focus one column left; from the first column, or from a header, it goes to the last
	 * column of the row above because moveUp clamps the large column value.
	 */
	private SGLayer moveLeft(SGLayer focus) {
		if (focus == null) {
			return null;
		} else if (focus instanceof Header) {
			return moveUp(focus, getColumnCount(mColumnIndex));
		}

		int layerIndex = getLayerIndex(focus);

		int currentRowIndex = mDataProvider.getRowIndexByItemIndex(layerIndex);
		DataModel dataModel = mDataProvider.getDataModel();
		int visualValue = dataModel.getVisualValue(currentRowIndex);
		int firstItemIndex = DataModel.getPositionInArray(visualValue);

		// Position of the focused item within its row minus one; below 0 means the focus is
		// already in the first column.
		int nextIndex = layerIndex - firstItemIndex - 1;

		if (nextIndex < 0) {
			return moveUp(focus, getColumnCount(mColumnIndex));
		}

		ListRow row = getRowByIndex(currentRowIndex);
		if (row != null) {
			return row.getThumbnail(nextIndex);
		}

		return null;
	}

	/**
	 * Moves focus one column right; from the last column of a row, or from a header, it moves to
	 * column 0 of the next row.
	 */
	private SGLayer moveRight(SGLayer focus) {
		if (focus == null) {
			return null;
		} else if (focus instanceof Header) {
			return moveDown(focus, 0);
		}

		int layerIndex = getLayerIndex(focus);

		int currentRowIndex = mDataProvider.getRowIndexByItemIndex(layerIndex);
		DataModel dataModel = mDataProvider.getDataModel();
		int visualValue = dataModel.getVisualValue(currentRowIndex);
		int firstItemIndex = DataModel.getPositionInArray(visualValue);

		int nextIndex = layerIndex - firstItemIndex + 1;

		ListRow row = getRowByIndex(currentRowIndex);
		if (row != null) {
            if (nextIndex >= row.getColumnCount()) {
                return moveDown(focus, 0);
            }
			return row.getThumbnail(nextIndex);
		}

		return null;
	}

	/**
	 * Same movement as moveRight; in addition, when focus is on the last internal item, the
	 * end-of-list listener is told before moving.
	 */
	private SGLayer tabMove(SGLayer focus) {
		if (focus == null) {
			return null;
		} else if (focus instanceof Header) {
			return moveDown(focus, 0);
		}

		int layerIndex = getLayerIndex(focus);

		int currentRowIndex = mDataProvider.getRowIndexByItemIndex(layerIndex);
		DataModel dataModel = mDataProvider.getDataModel();
		int visualValue = dataModel.getVisualValue(currentRowIndex);
		int firstItemIndex = DataModel.getPositionInArray(visualValue);

		int nextIndex = layerIndex - firstItemIndex + 1;

		ListRow row = getRowByIndex(currentRowIndex);
		if(mEndListListener != null) {
			if (layerIndex == mDataProvider.getDataModel().getInternalItems().length-1){
				mEndListListener.onEndList();
			}
		}

		if (row != null) {
			if (nextIndex >= row.getColumnCount()) {
				return moveDown(focus, 0);
			}
			return row.getThumbnail(nextIndex);
		}

		return null;
	}

	/**
	 * Tells accessibility services that the window content changed after a rebuild or update.
	 */
	private void sendAccessibilityEventTypeViewContentChanged(){
	   if (!mAccessibilityService.isAccessibilityEnabled()) {return;}
	   AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED);
	   event.setContentChangeTypes(0);
	   mAccessibilityService.sendAccessibilityEventUnchecked(event);
	}



	 /**
	  * Expects a Thumbnail or Header; a Thumbnail gives its item index, a Header its internal item
	  * index, and any other layer throws ClassCastException.
	  */
	 private int getLayerIndex(SGLayer layer) {
		 if (layer instanceof Thumbnail) {
			 return  ((Thumbnail) layer).getIndex();
		 }
		 return ((Header) layer).getInternalItemIndex();
	 }

	 /**
	  * Looks up the layer that updateBorder() should restore: a non-negative index is matched
	  * against thumbnails in content rows, a negative one against header rows' internal item
	  * index.
	  */
	 private SGLayer getLayerByIndex(int index) {
        LinkedList<SGWidget> currentRows = (LinkedList) mListView.getVisibleItems(0, -1);
        for (SGWidget row : currentRows) {
        	ListRow listRow = (ListRow) row;
            for (int i = 0; i < listRow.getColumnCount(); i++) {
                  if (listRow.isContent() && index >= 0) {
                       if (listRow.getThumbnail(i).getIndex() == index) {
                             return listRow.getThumbnail(i);
                       }
                  } else if (index < 0) {
                       if (listRow.getInternalItemIndex() == index) {
                             return listRow.getHeader();
                       }
                  }
            }
        }

        return null;
   }

	/**
	 * Finds the laid-out row with this row index, or null if the row is scrolled out of the
	 * visible rows.
	 */
	private ListRow getRowByIndex(int rowIndex) {
		LinkedList<SGWidget> currentRows = (LinkedList) mListView.getVisibleItems(0, -1);

		for (SGWidget row : currentRows) {
			ListRow listRow = (ListRow) row;
			if (listRow.getIndex() == rowIndex) {
				return listRow;
			}
		}

		return null;
	}

    /**
     * Locates the item in mInThumbnailIndexInFocus among the visible rows, storing its row and
     * column, and checks header rows only in selection mode. If nothing matches, both are reset.
     */
    private void setThumbnailByIndex(int index) {
        LinkedList<SGWidget> currentRows = (LinkedList) mListView.getVisibleItems(0, -1);
        mRowInFocus = null;
        mThumbnailInFocus = DO_NOT_SCROLL;

        for (SGWidget row : currentRows) {
              ListRow listRow = (ListRow) row;
              for (int i = 0; i < listRow.getColumnCount(); i++) {
                    if (listRow.isContent()) {
                         if (listRow.getThumbnail(i).getIndex() == mInThumbnailIndexInFocus) {
                                mRowInFocus = listRow;
                                mThumbnailInFocus = i;
                                return;
                         }
                    } else if (isInSelectionMode()) {
                         if (listRow.getInternalItemIndex() == mInThumbnailIndexInFocus) {
                                mRowInFocus = listRow;
                                mThumbnailInFocus = i;
                                return;
                         }
                    }
              }
        }
   }

	/**
	 * Like getLayerByIndex but without the sign rule: content rows match by thumbnail index,
	 * header rows by their header's internal item index.
	 */
	private SGLayer getThumbnailByIndex(int index) {
		LinkedList<SGWidget> currentRows = (LinkedList) mListView.getVisibleItems(0, -1);

		for (SGWidget row : currentRows) {
			ListRow listRow = (ListRow) row;
			if (listRow.isContent()) {
				for (int i = 0; i < listRow.getColumnCount(); i++) {
					if (listRow.getThumbnail(i).getIndex() == index) {
						return listRow.getThumbnail(i);
					}
				}
			} else {
				if (listRow.getHeader().getInternalItemIndex() == index) {
					return listRow.getHeader();
				}
			}
		}

		return null;
	}

	/**
	 * With accessibility on, hover is converted to a MotionEvent and routed to the accessibility
	 * service for explore-by-touch.
	 */
	@Override
	public boolean dispatchHoverEvent(SGTouchEvent event) {
		if(mAccessibilityService.isAccessibilityEnabled()){
			   return mAccessibilityService.dispatchHoverEvent(SGTouchEvent.createMotionEvent(event, this));
		  } else
		 {
			   return super.dispatchHoverEvent(event);
		 }
	}

	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		return mListView.dispatchGenericMotionEvent(event);
	}

	/**
	 * Places the initial focus on the first focusable row before taking widget focus, and marks
	 * the next TAB release to be ignored.
	 */
	@Override
	public boolean setFocus() {
          setFirstFocusElement();
          isFirstFocus = true;
          return super.setFocus();
    }

    private void setFirstFocusElement() {

        if (getItemsCount() == 0) {
            return;
        }

        ListViewController mListController = mListView.getListController();
        mListController.setKeyEventAction(true);
        // Uses moveDown's no-focus path, so the first content row at the view start, or a header
        // when headers are focusable, receives focus.
        SGLayer focus = moveDown(null, DO_NOT_SCROLL);
        mListController.setKeyEventAction(false);
        if (focus != null) {
        	if(mAccessibilityService.isAccessibilityEnabled()) {
        		if (focus instanceof Header) mAccessibilityService.setAccessibilityFocus(((Header) focus).getDateLayer());
        		else mAccessibilityService.setAccessibilityFocus(focus);
        	}
			else {
        		mLayerInFocus = focus;
        		updateBorder(mLayerInFocus);
        	}
			if (!mLayerBorder.getVisibility()) {
				mLayerBorder.setVisibility(true);
			}
		}
    }

    /**
     * Records the focused item's index on the border for later lookup. Without accessibility it
     * also attaches the border; the thumbnail branch attaches it to mLayerInFocus, which callers
     * set first.
     */
    private void updateBorder(SGLayer focus) {
   	 if (focus instanceof Header) {
   		  if(!mAccessibilityService.isAccessibilityEnabled())
   			  focus.addLayer(mLayerBorder);
   		  mLayerBorder.setIndex(((Header)focus).getInternalItemIndex());
   	 } else if (focus instanceof Thumbnail){
   		 if(!mAccessibilityService.isAccessibilityEnabled())
   			  mLayerInFocus.addLayer(mLayerBorder);
   		 mLayerBorder.setIndex(((Thumbnail)focus).getIndex());
   	 }
   	 mLayerBorder.updateSize();
    }

    /**
     * Touch order: entrance animation blocks input, list touch-scroll passes straight through,
     * gestures go first, then pinch-zoom state, then multi-selection dragging, then default
     * dispatch.
     */
    @Override
    public boolean dispatchTouchEvent(SGTouchEvent event) {
    	if (mEntranceAnimationList != null) {
			return false;
		}

    	// While the list itself is touch scrolling, events bypass gestures, pinch zoom and
    	// selection.
    	if(mListView.isTouchScroll()) {
    		return super.dispatchTouchEvent(event);
    	}

    	if (mOverScroll != null) {
    		mOverScroll.setScrollPosition(event.getX(), event.getY());
    	}

    	SGTouchEvent.SGAction action = event.getAction();

        // A new touch clears keyboard or accessibility focus; other actions check whether the
        // finger is in the edge area used for auto scrolling.
        if (action != SGTouchEvent.SGAction.DOWN)
        {
            mAutoScrollControl.checkAutoScrollArea(event.getY());
        }
        else if (action == SGTouchEvent.SGAction.DOWN) {
            clearViewFocus();
        }

    	boolean consumed = false;
    	// A fling recognized by the gesture listener (a tab switch) consumes the event before any
    	// other handling.
    	MotionEvent mEvent = SGTouchEvent.createMotionEvent(event, this);
    	if (mEvent != null) {
			consumed = mGestureDetector.onTouchEvent(mEvent);
			mEvent.recycle();
		}

    	if (consumed) {
    		return consumed;
    	}

		if (getItemsCount() == 0) {
			return false;
		}

		// A second finger stops the running overscroll effect.
		int pointerNumber = event.getPointerCount();

		if (pointerNumber > 1) {
    		if (mOverScroll != null) {
    			mOverScroll.overScrollStop();
    		}
    	}

		switch (mPinchZoomAnimationStatus) {
		case ANIMATION_WAIT_COMPLETE:
			break;

		// While the animator follows the fingers, lifting one finger finishes or cancels the
		// pinch, and moves with two fingers update it; both cases consume the event.
		case ANIMATION_IN_PROGRESS:
			if (pointerNumber != 2) {
				completeAnimation();
			} else {
				if (action == SGTouchEvent.SGAction.MOVE) {
					doAnimation(PinchZoomLength(event));
				}
			}
			return true;

		default:
			switch (pointerNumber) {
			// One finger unlocks input and re-arms the pinch, then falls through to normal
			// handling below.
			case 1:
				releasePinchZoomInputLock();
				mPinchZoomAnimationStatus = ANIMATION_ALLOWED;
				break;

			// Two fingers stop auto scroll and arm or start the pinch; three or more fingers
			// disable it. Both cases consume the event.
			case 2:
			    if (mAutoScrollControl.isActive()) {
			        mAutoScrollControl.stop();
			    }

				if (mPinchZoomAnimationStatus == ANIMATION_DISABLED) {
					mPinchZoomAnimationStatus = ANIMATION_ALLOWED;
				}

				startAnimation(event);
				return true;

			default:
				releasePinchZoomInputLock();
				mPinchZoomAnimationStatus = ANIMATION_DISABLED;
				return true;
			}
			break;
		}

		// While the finishing animation runs, input is consumed and ignored.
		if (mPinchZoomAnimationStatus == ANIMATION_WAIT_COMPLETE) {
			return true;
		}

		// While dragging to multi-select, all events are consumed here and never reach default
		// dispatch.
		if (mSelectionModeController.isMultiSelectionMode()) {
			switch (action) {
			case DOWN:
				return true;

			// Near an edge, auto scroll starts with a copy of the event. Elsewhere it is stopped;
			// if it still reports active, the selection update is skipped for this event.
			case MOVE:
				if (mAutoScrollControl.isOnAutoScrollArea(event.getY())) {
					if (!mAutoScrollControl.isActive()) {
						mAutoScrollControl.setTouchData(new SGTouchEvent(event));
						mAutoScrollControl.start();
					}
				} else {
                    mAutoScrollControl.stop();
				    if (mAutoScrollControl.isActive())
				    {
				        break;
				    }
				}

				float currentPosition = mListView.getListController().getCurrentPosition().getY();
				mSelectionModeController.onMultiSelection(event, currentPosition);
				break;

			// Lifting the finger ends auto scroll, drag selection and any overscroll effect.
			case UP:
				mAutoScrollControl.stop();

				mSelectionModeController.multiSelectionMode(false);
				if (mOverScroll != null && mOverScroll.isOverscroll()) {
					mOverScroll.endOverScroll(true);
				}
				break;

			default:
			    break;
			}

			return false;
		}

		return super.dispatchTouchEvent(event);
	}

	/**
	 * Runs when the WAIT_COMPLETE animation finishes: the target layout is installed and the state
	 * returns to DISABLED.
	 */
	private void finishAnimation() {
		onAnimationModelChanged();
		mIsAnimatingPinchZoom = false;
		mPinchZoomAnimationStatus = ANIMATION_DISABLED;
	}

	/**
	 * When the scroll handle engages (top is true), the list is pushed back in depth and stretched
	 * vertically so it still fills the shrunken viewport. The data model's scroll scale is reduced
	 * to match.
	 */
	@Override
	public void onStartScroll(boolean top, float distance) {
		if (top) {
			// Depth grows with the distance: camera distance 1000, widget width 1080 and distance
			// 40 give 1000 * 40 / (540 - 40) = 80.
			float depth = mListView.getSurface().getDefaultCamera().getDistance() * distance
                    / (getSize().getX() / 2.0f - distance);
			float listHeight = mListView.getInnerLayout().getSize().getY();
			SGVector2f viewportSize = mListView.getSurface().getDefaultCamera().getViewportSize();
			float whRatio = viewportSize.getX() / viewportSize.getY();
			// The scale fraction shrinks by twice the distance times the viewport aspect: list
			// height 4000, ratio 0.5625 and distance 40 give (4000 - 45) / 4000, about 0.989.
			mDataProvider.getDataModel().setScrollScale((listHeight - whRatio * distance * 2) / listHeight);

			SGVector2f listUIViewportSize = mListView.getListViewSize();
			float height = listUIViewportSize.getY();

			SGVector3f pos = mListView.getPosition3f();

			float heightRatio = height / listUIViewportSize.getX();
			// Extra height added above and below so that the list, once moved back, still covers
			// the viewport edges; the position shifts up by it and the size grows by twice it.
			float offsetY = height * distance * heightRatio / (height - distance * 2 * heightRatio);

			pos.setY(pos.getY() - offsetY);
			pos.setZ(-depth);
			mListView.setPosition(pos);
			mListView.setSize(listUIViewportSize.getX(), listUIViewportSize.getY() + offsetY * 2);

			// A list shorter than the viewport cannot scroll, so the home button is hidden.
			if (mListView.getInnerLayout().getSize().getY() <= listUIViewportSize.getY()) {
			    mListView.hideHomeButton();
			}

			ListViewController controller = (ListViewController) mListView.getListViewController();
			controller.scrollStatusAvtion(true);
		}
	}

	/**
	 * Turns a 0 to 1 scroll fraction into an absolute scroll. It applies the difference from the
	 * current start position, floored to whole pixels.
	 */
	private void scrollUpdate(float scroll) {
		float contentSizeY = mListView.getInnerLayout().getSize().getY();
		float listSizeY = mListView.getListViewSize().getY();
		// Target start position: content 5000, viewport 2000 and fraction 0.5 give 1500; from a
		// current start of 1000 the scroll delta is -500.
		float delta = (contentSizeY - listSizeY) * scroll;

		ListViewController controller = mListView.getListController();
		delta = controller.getViewStartPosition() - delta;
		delta = (float) Math.floor(delta);
		controller.scroll(delta);
	}

	/**
	 * Undoes the depth and stretch from onStartScroll and applies the last fraction reported
	 * through onScroll.
	 */
	@Override
	public void onFinishScroll(boolean top) {
		if (top) {
			mListView.setPosition(0.0f, 0.0f, 0.0f);
			mListView.setSize(getSize());

			scrollUpdate(mScrollDelta);
		}
		ListViewController controller = (ListViewController) mListView.getListViewController();
		controller.scrollStatusAvtion(false);
	}

	@Override
	public void onScrollProcess(SGVector2f viewportSize) {
	}

	/**
	 * The fraction is kept so onFinishScroll can apply it again after restoring the list geometry.
	 */
	@Override
	public void onScroll(float percent, SGVector2f position) {
		scrollUpdate(percent);
		mScrollDelta = percent;
	}

	@Override
	public void onStartScrollAnimation() {
	}

	@Override
	public void onScrollHome() {
		ListViewController controller = mListView.getListController();
		controller.scrollToBegin();
	}

	/**
	 * First called while ALLOWED: it records the finger distance as the baseline, locks input, and
	 * moves to STARTED once the distance reaches the threshold. A later call in STARTED builds the
	 * animator and starts following the fingers.
	 */
	private void startAnimation(SGTouchEvent event) {

		if (mPinchZoomAnimationStatus == ANIMATION_ALLOWED) {
			mPinchZoomPrevCoeff = 0.0f;

			float pinchZoomLength = mPinchZoomLength = PinchZoomLength(event);
			if (pinchZoomLength >= mAnimationStartThreshold) {

				mPinchZoomAnimationStatus = ANIMATION_STARTED;
			}
			mSelectionModeController.setLongClickAllowed(false);
			mListView.setVisualScrollEnable(false);
			mPinchZoomInputLocked = true;
			return;
		}

		mIsAnimatingPinchZoom = true;
		mAnimationProgress = 0.0f;
		Trace.v("SGI3", "startAnimation | mPinchZoomLength: " + mPinchZoomLength + ", mColumnCount: " + getColumnCount(mColumnIndex));
		mCurrentItemsSize = mItemSizeArray[mColumnIndex];
		mPinchZoomAnimationStatus = ANIMATION_IN_PROGRESS;
		mPinchZoomInputLocked = false;

		float currentLength = PinchZoomLength(event);
		// Called once with the result ignored, so the step limit in calculateCoefficient is
		// advanced before doAnimation runs.
		calculateCoefficient(currentLength);
		determineDirection(currentLength);
		prepareAnimationWidget();

		doAnimation(currentLength);
	}

	/**
	 * Undoes the input lock set when a pinch was armed, only if it is still held.
	 */
	private void releasePinchZoomInputLock() {
		if (mPinchZoomInputLocked) {
			mPinchZoomInputLocked = false;
			mSelectionModeController.setLongClickAllowed(true);
			mListView.setVisualScrollEnable(true);
		}
	}

	/**
	 * Moves the animator toward the target layout by the pinch coefficient. A target index outside
	 * 0 to 4 leaves the layout unchanged, and crossing into such a direction resets the animator
	 * once to its start.
	 */
	private void doAnimation(float currentLength) {
		float coeff = calculateCoefficient(currentLength);
		// Holds the direction from before this event, not whether a previous size is available.
		boolean prevAvailable = mAnimationDirectionPrev;

		determineDirection(currentLength);

		if (mAnimationDirectionPrev) {
			if (!isPrevAvailable()) {
				if (!prevAvailable) {
					mPinchZoomAnimation.resetToStartPosition(mCurrentItemsSize, mHeaderSize);
				}

				return;
			}
		} else {
			if (!isNextAvailable()) {
				if (prevAvailable) {
					mPinchZoomAnimation.resetToStartPosition(mCurrentItemsSize, mHeaderSize);
				}

				return;
			}
		}

		float currentWidth = mCurrentItemsSize.getX();
		float currentHeight = mCurrentItemsSize.getY();

		float widthDelta;
		float heightDelta;
		SGVector2f itemsSize;

		if (mAnimationDirectionPrev) {
			itemsSize = getPrevSize();
			widthDelta = itemsSize.getX() - currentWidth;
			heightDelta = itemsSize.getY() - currentHeight;
		} else {
			itemsSize = getNextSize();
			widthDelta = itemsSize.getX() - currentWidth;
			heightDelta = itemsSize.getY() - currentHeight;
		}

		// Linear interpolation: from width 270 toward 540 with coefficient 0.5 gives 405.
		// Thumbnail.calculateRealSize then turns the raw size into the size actually drawn.
		float newWidth = currentWidth + widthDelta * coeff;
		float newHeight = currentHeight + heightDelta * coeff;

		Thumbnail.calculateRealSize(mNewItemsSize, newWidth, newHeight);
		mPinchZoomAnimation.move(mNewItemsSize, mHeaderSize, coeff, mAnimationDirectionPrev);
		mAnimationProgress = coeff;
	}

	/**
	 * On finger lift, very small progress or an unavailable target cancels; otherwise the animator
	 * animates the rest of the way and the state waits for onFinished.
	 */
	private void completeAnimation() {
		Trace.v("SGI3", "completeAnimation | mAnimationProgress: " + mAnimationProgress + ", mAnimationDirectionPrev: " + mAnimationDirectionPrev);

		if (mAnimationProgress < ANIMATION_CANCEL_THRESHOLD) {
			Trace.v("SGI3", "completeAnimation | ANIMATION_CANCEL_THRESHOLD | ");
			cancelAnimation();
		} else if (mAnimationDirectionPrev) {
			if (isPrevAvailable()) {
				mPinchZoomAnimationStatus = ANIMATION_WAIT_COMPLETE;
				mPinchZoomAnimation.completeAnimationToPrevSize(mAnimationProgress);
			} else {
				cancelAnimation();
			}
		} else {
			if (isNextAvailable()) {
				mPinchZoomAnimationStatus = ANIMATION_WAIT_COMPLETE;
				mPinchZoomAnimation.completeAnimationToNextSize(mAnimationProgress);
			} else {
				cancelAnimation();
			}
		}
	}

	/**
	 * Removes the animator, hands its header layers back to the data model, and shows the list
	 * again with the original layout. It does nothing if no animator exists.
	 */
	private void cancelAnimation() {
		Trace.v("SGI3", "cancelAnimation() | status: " + mPinchZoomAnimationStatus);
		if (mPinchZoomAnimation != null) {
			mListView.setVisibility(true);

			removeWidget(mPinchZoomAnimation);
			DataModel dataModel = mDataProvider.getDataModel();
			dataModel.onAnimation(false);
			mPinchZoomAnimation.reset(mCurrentItemsSize);
			dataModel.returnHeaderLayers(mPinchZoomAnimation.getHeadersCache());
			mPinchZoomAnimation = null;
			mPinchZoomAnimationStatus = ANIMATION_DISABLED;

			mSelectionModeController.setLongClickAllowed(true);
			mListView.setVisualScrollEnable(true);
			mIsAnimatingPinchZoom = false;
		}
	}

	/**
	 * Gives the animator the visible rows and their position, and precomputes target positions for
	 * both neighbouring layouts. It then hides the real list behind the animator.
	 */
	private void prepareAnimationWidget() {
		ListViewController controller = mListView.getListController();
		float viewStartPosition = controller.getViewStartPosition();
		float viewEndPosition = controller.getViewEndPosition();
		int firstVisibleRowIndex = controller.getRowNumberByPosition(viewStartPosition);
		int lastVisibleRowIndex = controller.getRowNumberByPosition(viewEndPosition);
		// Half the screen height. The next layout is placed at a quarter of the screen, the
		// previous one at minus half the screen plus half an item height.
		float offset = mScreenSize.getY() / 2.f;
		float rowPosition = controller.getRowPositionByIndex(firstVisibleRowIndex);
		// How far the first visible row starts above the view top; the animator receives it
		// negated as the starting offset.
		float rowPositionLocal = viewStartPosition - rowPosition;
		int currentItemIndex = -1;
		int nextItemIndex = -1;
		LinkedList<SGWidget> currentRows = (LinkedList) controller.getVisibleItems(0, -1);
		ArrayList<ListRow> array = new ArrayList<>(lastVisibleRowIndex - firstVisibleRowIndex);
		for (SGWidget row : currentRows) {
			ListRow listRow = (ListRow) row;
			int rowIndex = listRow.getIndex();
			if (rowIndex < firstVisibleRowIndex) {
				continue;
			}

			if (rowIndex > lastVisibleRowIndex) {
				break;
			}

			// The first and last internal item indexes among the visible rows become the
			// animator's start indexes.
			nextItemIndex = listRow.getInternalItemIndex();
			if (currentItemIndex < 0) {
				currentItemIndex = nextItemIndex;
			}

			array.add(listRow);
		}
		mDataProvider.getDataModel().onAnimation(true);
		mPinchZoomAnimation = new PinchZoomTransitionAnimator(mDataProvider, mScreenSize, this);
		mPinchZoomAnimation.setStartIndexes(currentItemIndex, nextItemIndex);
		if (isNextAvailable()) {
			mPinchZoomAnimation.calculateNextItemPosition(getNextSize(), mHeaderSize, offset / 2.f, getColumnCount(mColumnIndex + 1));
		}

		if (isPrevAvailable()) {
			SGVector2f size = getPrevSize();
			mPinchZoomAnimation.calculatePrevItemPosition(size, mHeaderSize, -(offset - size.getY() / 2.f),
					getColumnCount(mColumnIndex - 1));
		}

		mPinchZoomAnimation.prepare(array, -rowPositionLocal, mAnimationDirectionPrev);
		mListView.setVisibility(false);
		addWidget(mPinchZoomAnimation);
	}

	/**
	 * Pinch progress is the relative change in finger distance, limited to ±0.2 from the last
	 * clamped value and capped at 1. Baseline 400 and current 600 give 0.5, which is returned as
	 * 0.2, then 0.4, then 0.5 on repeated events.
	 */
	private float calculateCoefficient(float currentLength) {
		float coeff = Math.abs(mPinchZoomLength - currentLength) / mPinchZoomLength;

		if (coeff - mPinchZoomPrevCoeff > ANIMATION_STEP) {
			coeff = mPinchZoomPrevCoeff + ANIMATION_STEP;
			mPinchZoomPrevCoeff = coeff;
		} else if (coeff - mPinchZoomPrevCoeff < -ANIMATION_STEP) {
			coeff = mPinchZoomPrevCoeff - ANIMATION_STEP;
			mPinchZoomPrevCoeff = coeff;
		}

		if (coeff > 1.0f) {
			coeff = 1.0f;
		}
		Trace.v("SGI3", "calculateCoefficient: " + coeff);
		return coeff;
	}

	/**
	 * Straight-line distance between the first two pointers; the caller makes sure two pointers
	 * are present.
	 */
	private static float PinchZoomLength(SGTouchEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);

		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Spreading the fingers targets the previous layout; an equal or shorter distance targets the
	 * next layout.
	 */
	private void determineDirection(float currentLength) {
		if (currentLength > mPinchZoomLength) {
			mAnimationDirectionPrev = true;
		} else {
			mAnimationDirectionPrev = false;
		}
	}

	private SGVector2f getNextSize() {
		return mItemSizeArray[mColumnIndex + 1];
	}

	private SGVector2f getPrevSize() {
		return mItemSizeArray[mColumnIndex - 1];
	}

	/**
	 * Builds one size per column count: the width is the screen width minus mDensity divided by
	 * the columns and floored, and the height divides the width by an aspect that drops from 3 to
	 * 1.
	 */
	private void generateItemsSize(int orientation) {
		int[] columns = (orientation == Configuration.ORIENTATION_PORTRAIT ? PORTRAIT_COLUMNS : LANDSCAPE_COLUMNS);
		int length = columns.length;
		mItemSizeArray = new SGVector2f[length];
		int aspect = 3;

		for (int i = 0; i < length; i++) {
			// With screen width 1083 and mDensity 3 in portrait: 1 column gives 1080 x 360, 2 give
			// 540 x 270, 4 give 270 x 270, 6 give 180 x 180 and 8 give 135 x 135.
			float width = (float) Math.floor((mScreenSize.getX() - ListViewConfig.mDensity) / columns[i]);
			float height = (float) Math.floor(width / aspect);
			mItemSizeArray[i] = new SGVector2f(width, height);

			if (aspect > 1) {
				aspect--;
			}
		}
	}

	private boolean isNextAvailable() {
		return isSizeAvailable(mColumnIndex + 1);
	}

	private boolean isPrevAvailable() {
		return isSizeAvailable(mColumnIndex - 1);
	}

	/**
	 * A layout index is valid from 0 up to the orientation's table length minus one.
	 */
	private boolean isSizeAvailable(int column) {
		return column >= 0 && column < getMaxIndex();
	}

	private int getMaxIndex() {
		return (mOrientation == Configuration.ORIENTATION_PORTRAIT ?
				PORTRAIT_COLUMNS.length : LANDSCAPE_COLUMNS.length);
	}

	/**
	 * Raw visual value of the top visible row, or -1 when the view start or row number is
	 * negative.
	 */
	public int getFirstVisibleRowVisualValue() {

		ListViewController controller = mListView.getListController();
		float viewStartPosition = controller.getViewStartPosition();
		if (viewStartPosition < 0) {
			return -1;
		}

		int rowIndex = controller.getRowNumberByPosition(viewStartPosition);
		if (rowIndex < 0) {
			return -1;
		}

		DataModel dataModel = mDataProvider.getDataModel();

		return dataModel.getVisualValue(rowIndex);
	}

	/**
	 * True only for the last layout index of the current orientation.
	 */
	private boolean isEnableContentScaling(int index) {
		boolean resize = false;
		if (mOrientation == Configuration.ORIENTATION_PORTRAIT) {
			resize = PORTRAIT_COLUMNS.length - 1 == index ? true : false;
		} else {
			resize = LANDSCAPE_COLUMNS.length - 1 == index ? true : false;
		}

		return resize;
	}

	private int getSmallThumbnailIndex() {
  	  return mOrientation == Configuration.ORIENTATION_PORTRAIT ? 1 : 1;
	}

	private int getLargeThumbnailIndex() {
        return (mOrientation == Configuration.ORIENTATION_PORTRAIT ?
            PORTRAIT_COLUMNS.length : LANDSCAPE_COLUMNS.length) - 1;
   }

	/**
	 * Full relayout: it resets the thumbnails, removes every row, rebuilds the model for the
	 * column, and inserts all rows scrolled to the offset. Selection is then applied again to the
	 * new rows.
	 */
	private void rebuildAll(int column, int index, boolean invalidateCache) {
		mColumnIndex = column;

		restoreThumbnailState();

		deleteAllData();

		DataModel dataModel = mDataProvider.getDataModel();

		if (invalidateCache) {
			dataModel.invalidateCache();
		}

		mDataProvider.rebuildModel(mItemSizeArray[mColumnIndex], mScreenSize, getColumnCount(mColumnIndex));

		float offset = 0.0f;

		if (index != DO_NOT_SCROLL) {
			VisualModel visualModel = dataModel.getVisualModel();
			// A non-negative index scrolls to the row holding that item, backing up over a header
			// directly above it; a negative value other than DO_NOT_SCROLL scrolls to the row with
			// that exact visual value.
			offset = index >= 0 ? calculateHeightUntilItem(visualModel, index, true) : calculateHeightUntilRow(visualModel, index);
		}

		insertAllData(offset);

		if (mSelectionModeController.isInSelectionMode()) {
			mSelectionModeController.updateSelection(dataModel);
		}
	}

	/**
	 * The harvested textures are available to the data model only during this rebuild and are
	 * cleared right after it.
	 */
	private void onContentChanged(HashMap<String, SGProperty> table, int column, int index, boolean invalidateCache) {
		cancelEntranceAnimation();
		DataModel dataModel = mDataProvider.getDataModel();
		dataModel.setPreloadTextures(table);
		rebuildAll(column, index, invalidateCache);
		dataModel.setPreloadTextures(null);
	}

	private void onContentChanged(int column, int index, boolean invalidateCache) {
		HashMap<String, SGProperty> table = getTextureCache(mDataProvider.getDataModel());
		onContentChanged(table, column, index, invalidateCache);
	}

	/**
	 * Takes the textures from all visible thumbnails and keys them by bitmap id, so the rebuilt
	 * rows can reuse them; it returns null when no rows are visible. The thumbnails no longer hold
	 * the textures afterward.
	 */
	private HashMap<String, SGProperty> getTextureCache(DataModel dataModel) {
		HashMap<String, SGProperty> table = null;
		LinkedList<SGWidget> currentRows = (LinkedList) mListView.getVisibleItems(0, -1);

		if (currentRows != null && !currentRows.isEmpty()) {
			table = new HashMap<>(currentRows.size() * getColumnCount(mColumnIndex));
			for (SGWidget row : currentRows) {
				ListRow listRow = (ListRow) row;
				if (listRow.isContent()) {
					int columns = listRow.getColumnCount();

					for (int i = 0; i < columns; i++) {
						Thumbnail thumbnail = listRow.getThumbnail(i);

						if (thumbnail == null) {
							break;
						}

						InternalItem item = dataModel.getInternalItem(thumbnail.getIndex());

						if (item != null) {
							SGBitmapTexture2DProperty texture = thumbnail.removeTexture();

							if (texture != null) {
								table.put(item.getBitmapId(), texture);
							}
						}
					}
				}
			}
		}

		return table;
	}

	/**
	 * Removes all rows without animation and drops queued thumbnail updates that refer to the
	 * removed rows.
	 */
	private void deleteAllData() {
		ListEvent deleteEvent = new ListEvent(EListEventType.E_DELETE_ALL, 0, 0);
		deleteEvent.setWithAnimation(false);
		mListView.onListDataEvent(deleteEvent, null);

		if (mThumbnailUpdater != null) {
			mThumbnailUpdater.resetQueue();
		}
	}

	/**
	 * Inserts every row from the provider and scrolls to the offset in a single list event.
	 */
	private void insertAllData(float offset) {
		ListEvent insertAndScrollEvent = new ListEvent(EListEventType.E_ADD_ALL_AND_SCROLL, offset);
		insertAndScrollEvent.setCount(mDataProvider.getItemsCount());

		mListView.onListDataEvent(insertAndScrollEvent, null);

	}

	/**
	 * Re-enables clicks, tells the data model the new column index and that no animation runs, and
	 * lets each visible thumbnail react to the mode change.
	 */
	private void restoreThumbnailState() {
		mSelectionModeController.setItemClickAllowed(true);
		mDataProvider.getDataModel().onColumnIndexChanged(mColumnIndex);
		mDataProvider.getDataModel().onAnimation(false);
		LinkedList<SGWidget> currentRows = (LinkedList) mListView.getVisibleItems(0, -1);

		for (SGWidget row : currentRows) {
			ListRow listRow = (ListRow) row;

			if (listRow.isContent()) {
				int columns = listRow.getColumnCount();

				for (int i = 0; i < columns; i++) {
					Thumbnail thumbnail = listRow.getThumbnail(i);

					if (thumbnail == null) {
						break;
					}

					thumbnail.onModeChanged();
				}
			}
		}
	}

	/**
	 * Offset that keeps the animator's target item where it appears on screen. It is the content
	 * height above that item, minus the animated origin's Y, plus mDensity; -1 means the item was
	 * not found.
	 */
	private float calculateScrollOffset(VisualModel visualModel, SGMatrix4f matrix) {
		SGMatrix4f transform = mPinchZoomAnimation.getRelativeTransform(this);
		transform.multiply(matrix);
		SGVector4f position = new SGVector4f(0.0f, 0.0f, 0.0f, 1.0f);
		position = transform.transformVector(position);

		float offset = calculateHeightUntilItem(visualModel, mPinchZoomAnimation.getTargetIndex(), false);
		if (offset >= 0.0f) {
			return offset - position.getY() + ListViewConfig.mDensity;
		}

		return -1.0f;
	}

	/**
	 * Sums row heights above the row containing the item; -1 when no row contains it, 0 without a
	 * model. Rows: header 60, items 0-3 at 270 and items 4-7 at 270, so item 5 gives 330, and item
	 * 1 gives 60, or 0 with adjust because a header sits just above.
	 */
	private float calculateHeightUntilItem(VisualModel visualModel, int index, boolean adjust) {
		if (visualModel == null) {
			return 0.0f;
		}

		float offset = 0.0f;

		int size = visualModel.getRowsCount();
		for (int i = 0; i < size; i++) {
			int value = visualModel.getVisualValue(i);
			if (value > 0) {
				int firstItemIndex = DataModel.getPositionInArray(value);
				int itemsInRow = DataModel.getItemsInRow(value);

				if (index >= firstItemIndex && index < firstItemIndex + itemsInRow) {
					// Negative visual values mark header rows here; subtracting the header height
					// keeps the section header in view.
					if (adjust && visualModel.getVisualValue(i - 1) < 0) {
						offset -= visualModel.getItemHeight(i - 1);
					}

					return offset;
				}
			}

			offset += visualModel.getItemHeight(i);
		}

		return -1.0f;
	}

	/**
	 * Sums row heights above the first row whose visual value equals offsetIndex exactly; -1 when
	 * no row matches.
	 */
	private float calculateHeightUntilRow(VisualModel visualModel, int offsetIndex) {
		if (visualModel == null) {
			return 0.0f;
		}

		float offset = 0.0f;

		int size = visualModel.getRowsCount();
		for (int i = 0; i < size; i++) {
			if (offsetIndex == visualModel.getVisualValue(i)) {
				return offset;
			}

			offset += visualModel.getItemHeight(i);
		}


		return -1.0f;
	}

	/**
	 * Installs the animator's target visual model without rebuilding it, scrolled so the target
	 * item stays at its animated position.
	 */
	private void rebuildView(VisualModel visualModel, int column, SGMatrix4f matrix) {
		mColumnIndex = column;
		float offset = calculateScrollOffset(visualModel, matrix);

		// negative offset is clamped to zero
		if (offset < 0.0f) {
			offset = 0.0f;
		}

		restoreThumbnailState();

		deleteAllData();

		mDataProvider.setVisualModel(visualModel, mItemSizeArray[mColumnIndex], mScreenSize,
                getColumnCount(mColumnIndex));

		insertAllData(offset);
	}

	/**
	 * Completes a pinch: the animator's thumbnails and headers go back to the data model's pools,
	 * the column index moves one step, and the target layout replaces the animator.
	 */
	private void onAnimationModelChanged() {
		Trace.v("SGI3", "| onAnimationModelChanged |");

		SGMatrix4f transition = mPinchZoomAnimation.getTargetTransform();
		DataModel dataModel = mDataProvider.getDataModel();

		// The target transform is read before the pools take the thumbnails back, and rebuildView
		// uses it after.
		dataModel.returnThumbnailsToPool(mPinchZoomAnimation.getThumbnailCache());

		if (mAnimationDirectionPrev) {
			mColumnIndex--;
			rebuildView(mPinchZoomAnimation.getPrevVisualModel(), mColumnIndex, transition);
		} else {
			mColumnIndex++;
			rebuildView(mPinchZoomAnimation.getNextVisualModel(), mColumnIndex, transition);
		}

		mListView.setVisibility(true);

		dataModel.setPreloadTextures(null);

		dataModel.returnHeaderLayers(mPinchZoomAnimation.getHeadersCache());

		removeWidget(mPinchZoomAnimation);

		mPinchZoomAnimation = null;
		mSelectionModeController.setLongClickAllowed(true);
		mListView.setVisualScrollEnable(true);

		if (mSelectionModeController.isInSelectionMode()) {
			mSelectionModeController.updateSelection(mDataProvider.getDataModel());
		}

        if(mAccessibilityService.isAccessibilityEnabled()) {
                sendAccessibilityEventTypeViewContentChanged();
           }
	}

	public InternalItem[] getInternalItems() {
		return mDataProvider.getDataModel().getInternalItems();
	}

	public boolean isAnimatingPinchZoom() {
		return mIsAnimatingPinchZoom;
	}

	/**
	 * Turns a mostly horizontal fast fling into a tab switch through OnTabSwitchListener; without
	 * a listener every fling is ignored.
	 */
	private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

		private OnTabSwitchListener mListener;

		public void setListener(OnTabSwitchListener listener) {
			this.mListener = listener;
		}

		@Override
		public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
		{
			// Vertical drift may be at most 10% of the list height; e.g. 200 on a 2000-high list.
			final float MAX_Y_DIFFERENCE = mListView.getSize().getY() * 0.1f;

			if (mListener == null  || Math.abs(e1.getY() - e2.getY()) > MAX_Y_DIFFERENCE ) {
				return false;
			}

			float difference = e1.getX() - e2.getX();
			final float xDiffThreshold = mListView.getSize().getX() * 0.25f;

			// The fling must cover more than a quarter of the width (270 on a 1080-wide list) and
			// exceed the velocity threshold. Moving right, where the start X is smaller than the
			// end X, switches left to right.
			if (Math.abs(difference) > xDiffThreshold && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY)
			{
				// lock click listener
				mSelectionModeController.setItemClickAllowed(false);

				boolean result;

				if (difference < 0) { 	result = mListener.onLeftToRightSwitch();
				}
				else { 					result = mListener.onRightToLeftSwitch();
				}

				// unlock click listener
				mSelectionModeController.setItemClickAllowed(true);

				return result;
			}

			return false;
		}
	}

	/**
	 * A layer paired with its distance from the top-left corner, used to delay its entrance fade.
	 */
	private static class AnimationEntry {
		public SGLayer mLayer;
		public float mDistance;

		public AnimationEntry(SGLayer layer, float distance) {
			this.mLayer = layer;
			this.mDistance = distance;
		}
	}

	public enum ThumbnailType {
		SMALL,
		LARGE
	}

	public enum ScrollMode {
		TO_ITEM,
		TO_HEADER,
		ENSURE_VISIBILITY
	}

	/**
	 * True when the given orientation differs from the one last applied by the constructor or
	 * resize.
	 */
	public boolean isOrientationChanged(int orientation) {
		return orientation != mOrientation;
	}

	@Override
	public void onSuspended() {
		Trace.d("SGI", "onSuspended state");
         mWindowFocused = false;
	}

	@Override
	public void onResumed() {
		Trace.d("SGI", "onResumed state");
	    mWindowFocused = true;
	}

	@Override
	public boolean onKeyEvent(SGKeyEvent event) {
		return false;
	}

	/**
	 * The data model is told fast scrolling is active until onFinishScrollAnimation.
	 */
	@Override
	public void onStartFastScrollAnimation() {
		Trace.v("SGI3", "onStartFastScrollAnimation");
		mIsFastScrollActive = true;
		mDataProvider.getDataModel().setFastScroll(true);
	}

	/**
	 * After a fast scroll ends, every visible row is queued with the image loader thread again.
	 */
	@Override
	public void onFinishScrollAnimation() {
		Trace.v("SGI3", "onFinishScrollAnimation");
		if (mIsFastScrollActive) {
			mIsFastScrollActive = false;
            mDataProvider.getDataModel().setFastScroll(false);

			Object[] currentRows = mListView.getVisibleItems(0, -1).toArray();

			for (Object row : currentRows) {
				mImageLoaderThread.queueRequest((ListRow) row);
			}
		}
	}

	/**
	 * Picks the top or bottom effect; onOverScrollCancelled and onOverScroll then act on that
	 * choice.
	 */
	@Override
	public void onOverScrollStarted(boolean isOverScrollTop) {
		if (isOverScrollTop) {
			mOverScroll = mOverScrollTop;
		} else {
			mOverScroll = mOverScrollBottom;
		}

		mOverScroll.beginOverScroll();
	}

	/**
	 * Expects a preceding onOverScrollStarted, because mOverScroll is used without a null check
	 * and cleared afterward.
	 */
	@Override
	public void onOverScrollCancelled() {
		mOverScroll.endOverScroll(true);
		mOverScroll = null;
	}

	/**
	 * Resumes the active effect only if it had been stopped, for example by a second finger in
	 * dispatchTouchEvent.
	 */
	@Override
	public void onOverScroll(float deltaY) {
		if (mOverScroll != null && mOverScroll.isStop()) {
			mOverScroll.overScrollResume();
		}
	}

	/**
	 * Queues every visible row with the image loader thread; that thread exists only after
	 * setData.
	 */
	public void reloadThumbnails() {
        LinkedList<SGWidget> currentRows = (LinkedList) mListView.getVisibleItems(0, -1);

		for (Object row : currentRows.toArray()) {
			mImageLoaderThread.queueRequest((ListRow) row);
		}
	}

	/**
	 * Stored on the gesture listener, which ignores flings until one is set.
	 */
	public void setTabSwitchListener(OnTabSwitchListener listener) {
		mGestureListener.setListener(listener);
	}

	public void setEndListListener(EndListListener listener) {
		mEndListListener = listener;
	}
}
