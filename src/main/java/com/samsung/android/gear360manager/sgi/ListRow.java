/*
 * Represents one row of a list, either a header row that holds a single Header layer or a content
 * row that holds Thumbnail layers placed by column through an SGWidgetDecorator. Size and position
 * are mirrored in the row's own vectors so getters return them without asking the base widget.
 * Touch handling follows one gesture: DOWN captures the row and may start a long-click check, MOVE
 * past the touch slop cancels that check, and UP within the slop turns into onClickEvent.
 * onClickEvent and performLongClick route the result to a SelectionModeController, which must be
 * set before any DOWN event arrives.
 */
package com.samsung.android.gear360manager.sgi;

import android.view.View;
import android.view.ViewConfiguration;

import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGTouchEvent;
import com.samsung.android.sdk.sgi.ui.SGWidget;
import com.samsung.android.sdk.sgi.ui.SGWidgetDecorator;
import com.samsung.android.sdk.sgi.vi.SGLayer;
import com.samsung.android.sdk.sgi.vi.SGSurface;

import java.lang.ref.WeakReference;

public class ListRow extends SGWidget {

	/**
	 * Null for content rows and after releaseHeader.
	 */
	private Header mHeader;

	/**
	 * True when built by the content constructor and false when built by the header constructor;
	 * this decides hit testing and click routing.
	 */
	private boolean mIsContent;

	/**
	 * Holds the child layers; for content rows the layer order is the column index used by the
	 * thumbnail getters.
	 */
	private SGWidgetDecorator mDecorator;

	/**
	 * Number of visible columns, which also bounds the scan in getThumbnailIndexByPos.
	 */
	private int mColumnCount;

	/**
	 * Stays -1 until setIndex is called.
	 */
	private int mRowIndex = -1;

	/**
	 * Coordinates of the current DOWN event, reset to -1 when the gesture ends or is cancelled.
	 */
	private float mDownX = -1;
	private float mDownY = -1;

	private int mTouchFlags;

	/**
	 * Bits of mTouchFlags: pressed, capturing the current gesture, and a long click already
	 * handled so the coming UP must not also click.
	 */
	private static final int TFLAG_PRESSED = 1 << 0;
	private static final int TFLAG_TOUCH_CAPTURED = 1 << 1;
	private static final int TFLAG_CLICK_COMPLETED = 1 << 2;

	private SelectionModeController mSelectionModeController;

	// layouting for content
	public ListRow(SGVector2f size) {
		super(size);
		// A new vector is created so later changes to the caller's vector do not alter this row's
		// cached size.
		mSize = new SGVector2f(size.getX(), size.getY());
		mIsContent = true;
		mDecorator = new SGWidgetDecorator(this);
		// Rows start hidden.
		setVisibility(false);
	}

	// layouting of the header
	public ListRow(SGVector2f size, IconAtlas atlas, CheckBoxData cbd) {
		// Runs the content setup first, then marks the row as a header.
		this(size);
		mSize = new SGVector2f(size.getX(), size.getY());
		mIsContent = false;
	}

	@Override
	public void setSize(SGVector2f size) {
		// The cached vector itself is handed to the base widget, so getSize and the widget stay in
		// step.
		mSize.set(size.getX(), size.getY());
		super.setSize(mSize);
	}

	@Override
	public void setSize(float width, float height) {
		mSize.set(width, height);
		super.setSize(width, height);
	}

	@Override
	public SGVector2f getSize() {
		// Returns the cached vector itself, so a caller that changes it changes the row's recorded
		// size until setSize is called again.
		return mSize;
	}

	@Override
	public void setPosition(SGVector2f position) {
		// The position vector is created on first use, so getPosition returns null until one of
		// these setters has run.
		if (mPosition == null) {
			mPosition = new SGVector2f();
		}
		mPosition.set(position.getX(), position.getY());
		super.setPosition(mPosition);
	}

	@Override
	public void setPosition(float x, float y) {
		if (mPosition == null) {
			mPosition = new SGVector2f();
		}
		mPosition.set(x, y);
		super.setPosition(x, y);
	}

	@Override
	public SGVector2f getPosition() {
		return mPosition;
	}

	@Override
	public String toString() {
		return "row [" + super.toString() + "#" + mRowIndex + "]";
	}

	private SGVector2f mPosition;
	private SGVector2f mSize;

	public boolean isContent() {
		return mIsContent;
	}

	public Thumbnail getThumbnail(int position) {
		// Out-of-range positions give null; the cast assumes the layer at that position is a
		// Thumbnail.
		if (position < 0 || position >= mDecorator.getLayersCount()) {
			return null;
		}
		return (Thumbnail) mDecorator.getLayer(position);
	}

	public Thumbnail removeThumbnail(int position) {
		if (position < 0 || position >= mDecorator.getLayersCount()) {
			return null;
		}
		Thumbnail th = (Thumbnail) mDecorator.getLayer(position);
		mDecorator.removeLayer(position);
		Trace.d("SGI", this.toString() + " add a thumbnail at position "
				+ position);
		return th;
	}

	/**
	 * The thumbnail is placed by calculateItemXPosition and calculateItemYPosition and then
	 * inserted at that index in the decorator's layer order.
	 */
	public void addThumbnail(Thumbnail th, int position, SGVector2f size) {

		Trace.d("SGI", this.toString() + " add a thumbnail at position "
				+ position);

		th.setPosition(calculateItemXPosition(size, position),
				calculateItemYPosition(size, position));
		mDecorator.addLayer(th, position);
	}

	public void setColumnCount(int count) {
		mColumnCount = count;

		int totalThumbsCount = getThumbnailCount();
		Trace.d("SGI", this.toString() + " count = " + count
				+ ", thumbnails count = " + totalThumbsCount);
		// Layers below the count are shown and the rest hidden; with three thumbnails and a count
		// of 2, indexes 0 and 1 are visible and index 2 is hidden.
		for (int i = 0; i < totalThumbsCount; i++) {
			SGLayer th = mDecorator.getLayer(i);
			if (i < count) {
				th.setVisibility(true);
			} else {
				th.setVisibility(false);
			}
		}

	}

	public int getColumnCount() {
		return mColumnCount;
	}

	public int getThumbnailCount() {
		return mDecorator.getLayersCount();
	}

	public Header getHeader() {
		return mHeader;
	}

	public SGLayer releaseHeader() {
		Trace.d(Trace.Tag.SGI, "ListRow => releaseHeader()");
		SGLayer header = mHeader;
		// Detaches the header from the decorator and hands it back to the caller, leaving the row
		// without one.
		mDecorator.removeLayer(header);
		mHeader = null;
		return header;
	}

	public void setHeader(Header header) {
		Trace.d(Trace.Tag.SGI, "ListRow => setHeader()");

		// Only one header is accepted; a second call logs a warning and keeps the existing header.
		if (mHeader == null) {
			header.setPosition(0, 0);
			mHeader = header;
			mDecorator.addLayer(header);
		} else {
			Trace.w("SGI", "Trying to insert header when we already got one!");
		}
	}

	public void setHeaderHeight(float height) {
		// Edits the cached size vector in place and applies it to both the row and the header, so
		// a header must be set first.
		SGVector2f size = getSize();
		size.setY(height);
		setSize(size);
		mHeader.setSize(size);
	}

	public void setIndex(int index, int itemStartIndex) {
		mRowIndex = index;
		// The start index is stored only on a header; for content rows it is dropped.
		if (mHeader != null) {
			mHeader.setInternalItemIndex(itemStartIndex);
		}
	}

	public int getInternalItemIndex() {
		// if header
		if (mHeader != null) {
			return mHeader.getInternalItemIndex();
		}
		// we want index of the first thumbnail if it is in the list
		return getThumbnail(0).getIndex();
	}

	public int getIndex() {
		return mRowIndex;
	}

	public Thumbnail getThumbnailByPos(float posX) {

		int i = getThumbnailIndexByPos(posX);
		if (i >= 0) {
			return getThumbnail(i);
		}

		return null;
	}

	public int getThumbnailIndexByPos(float posX) {
		int thumbnailCount;
		int result = -1;

		// Header rows have no thumbnail columns and always give -1.
		if (!isContent()) {
			return result;
		}

		thumbnailCount = getColumnCount();

		for (int x = 0; x < thumbnailCount; x++) {
			Thumbnail th = getThumbnail(x);
			if (th == null) {
				break;
			}
			float left = th.getPosition().getX();
			float width = th.getWidth();
			// The first column whose span contains posX wins; with a left of 102 and a width of
			// 100, posX 150 matches because 102 <= 150 and 102 + 100 >= 150.
			if (Math.floor(left) <= posX && Math.round(left) + width >= posX) {
				result = x;
				break;
			}
		}

		return result;
	}

	/**
	 * Updates UI for check state of header
	 * 
	 * @param isChecked
	 *            check state
	 */
	public void checkHeader(boolean isChecked) {
		// Toggles only when the header's state differs, so repeating the same value does nothing.
		if (mHeader.isChecked() != isChecked) {
			mHeader.toggleCheck(true);
		}
	}

	public void updateHeaderCheckMode(boolean isCheckMode) {
		Trace.d(Trace.Tag.SGI, "ListRow => updateHeaderCheckMode()");
		mHeader.updateCheckMode(isCheckMode);
	}

	public boolean isHeaderChecked() {
		return mHeader.isChecked();
	}

	public void setSelectionModeController(SelectionModeController mController) {
		this.mSelectionModeController = mController;
	}

	public boolean isPressed() {
		return (mTouchFlags & TFLAG_PRESSED) != 0;
	}

	@Override
	public boolean onTouchEvent(SGTouchEvent touchEvent) {
		SGTouchEvent.SGAction action = touchEvent.getAction();

		// Events are processed only while this row holds the gesture or when a new one starts with
		// DOWN; all others return false.
		if ((mTouchFlags & TFLAG_TOUCH_CAPTURED) != 0
				|| action == SGTouchEvent.SGAction.DOWN) {
			boolean result = false;

			switch (action) {
			case DOWN:

				// A DOWN with more than one pointer is refused and leaves the previous gesture
				// state as it was.
				if (touchEvent.getPointerCount() != 1) {
					return false;
				}

				mDownX = touchEvent.getX();
				mDownY = touchEvent.getY();
				// Assigning the flags, rather than setting bits, also clears a click-completed
				// mark left by the previous gesture.
				mTouchFlags = (TFLAG_PRESSED | TFLAG_TOUCH_CAPTURED);

				if (mSelectionModeController.isLongClickAllowed()) {
					mSelectionModeController.checkForLongClick(
							new WeakReference<ListRow>(this), touchEvent);
				}
				result = true;
				break;
			case MOVE:
				if ((mTouchFlags & TFLAG_TOUCH_CAPTURED) != 0) {
					float x = touchEvent.getX();
					float y = touchEvent.getY();
					float deltaX = x - mDownX;
					float deltaY = y - mDownY;
					// Leaving the slop radius cancels the pending long click but keeps the
					// capture, so the UP is still handled.
					if (Math.sqrt(deltaX * deltaX + deltaY * deltaY) > getTouchSlop()) {
						mSelectionModeController.cancelLongClick();
					}
				}
				break;
			case UP:
				// A gesture whose long click was already handled ends here without a click.
				if ((mTouchFlags & TFLAG_TOUCH_CAPTURED) != 0
						&& (mTouchFlags & TFLAG_CLICK_COMPLETED) == 0) {
					mSelectionModeController.cancelLongClick();

					float x = touchEvent.getX();
					float y = touchEvent.getY();
					float deltaX = x - mDownX;
					float deltaY = y - mDownY;
					// The UP position is measured against the DOWN point, so a finger that wanders
					// away and comes back inside the slop still clicks; with a slop of 8, a
					// distance of 5 clicks and a distance of 10 does not.
					if (Math.sqrt(deltaX * deltaX + deltaY * deltaY) < getTouchSlop()) {
						// The click is reported at the DOWN coordinates, not the UP ones.
						result = onClickEvent(mDownX, mDownY);
					}
				}

				mDownX = -1;
				mDownY = -1;

				// The click-completed bit is left set here and is only cleared by the next DOWN.
				mTouchFlags &= ~(TFLAG_PRESSED | TFLAG_TOUCH_CAPTURED);
				break;
			case CANCEL:
				mDownX = -1;
				mDownY = -1;
				mSelectionModeController.cancelLongClick();
				mTouchFlags &= ~(TFLAG_PRESSED | TFLAG_TOUCH_CAPTURED);
				break;
			default:
				break;
			}
			return result;
		}
		return false;
	}

	/**
	 * In selection mode a header click toggles the header check and a thumbnail click toggles
	 * selection or opens the item; outside selection mode a thumbnail click opens the item. The
	 * return value is true for any selection-mode click that reaches the end, and false outside
	 * selection mode.
	 */
	public boolean onClickEvent(float x, float y) {
		if (mSelectionModeController == null) {
			return false;
		}
		boolean result = false;
		if (mSelectionModeController.isInSelectionMode()) {
			if (!isContent()) {
				// For header, we take areas between <0, H_A_W> only
				if (x <= ListViewConfig.mHeaderCheckBoxAreaWidth) {
					boolean checked = mHeader.isChecked();
					result = mSelectionModeController.onHeaderClicked(
							!checked, mHeader.getInternalItemIndex(),
							mRowIndex);

					// if the callback accepted the change, toggle the CB unless it already changed
					if (result) {
						// The check box is toggled here only if the callback did not already
						// change it.
						if (mHeader.isChecked() == checked) {
							mHeader.toggleCheck(true);
						}
					}
				}
			} else {
				Thumbnail th = getThumbnailByPos(x);

				if (th == null) {
					return false;
				}

				int index = th.getIndex();

				if (index < 0) {
					// ignore items without a valid index
					return false;
				}

				// A tap on the preview icon opens the item instead of changing its selection.
				if (th.isOnPreviewIconClicked(x, y)) {
					mSelectionModeController.onItemClicked(index);
				} else {
					// Selection changes only if the controller accepts it, and then the click
					// sound and the toggle follow.
					if (mSelectionModeController.onItemSelectionChanged(index,
							!th.isChecked())) {
						mSelectionModeController.playClickSound();
						mSelectionModeController.toggleCheck(th);
					}
				}
			}
			result = true;
		} else {
			if (isContent()) {
				Thumbnail th = getThumbnailByPos(x);
				if (th != null) {
					mSelectionModeController.onItemClicked(th.getIndex());
				}
			}
		}
		return result;
	}

	/**
	 * Performs long click event on the UI element on given position if present.
	 * 
	 * @param posX
	 *            Pixel-based position on X-axis
	 * @return True if long click event have been performed, false otherwise
	 */
	public final boolean performLongClick(float posX) {
		// Header rows and positions without a thumbnail with a non-negative index give false
		// without touching the touch flags.
		boolean handled = false;

		if (mSelectionModeController == null) {
			return false;
		}

		Thumbnail th = getThumbnailByPos(posX);

		int index = -1;
		if (th != null) {
			index = th.getIndex();
		}

		if (index >= 0) {
			// Marks the gesture so the following UP ends without a click.
			mTouchFlags |= TFLAG_CLICK_COMPLETED;
			handled = mSelectionModeController.onLongClick(th);
			// A long click also selects an unchecked item if the controller accepts it; an already
			// checked item stays checked.
			if (!th.isChecked()
					&& mSelectionModeController.onItemSelectionChanged(index,
							true)) {
				mSelectionModeController.playClickSound();
				mSelectionModeController.toggleCheck(th);
			}
		}

		return handled;
	}

	public void rebuild() {

		// Drops every child layer, thumbnails included; only a header row gets its header back at
		// the origin.
		mDecorator.removeAllLayers();
		if (!isContent()) {
			// add a header

			if (mHeader != null) {
				mHeader.setPosition(0, 0);
				mDecorator.addLayer(mHeader);
			}
		}
	}

	public static float calculateItemXPosition(SGVector2f size, int columnIndex) {
		return calculateItemXPosition(size.getX(), columnIndex);
	}

	public static float calculateItemXPosition(float itemWidth, int columnIndex) {
		float density = ListViewConfig.mDensity;
		// Columns are one item width apart after a fixed offset of one density unit; with width
		// 100 and density 3, column 2 starts at 203.
		return itemWidth * columnIndex + density;
	}

	public static float calculateItemYPosition(SGVector2f size, int index) {
		float density = ListViewConfig.mDensity;
		// Every item in a row shares the same y offset of one density unit, whatever its index.
		return density;
	}

	public int getFirstItemClickedIndex() {
		// Returns -1 when no DOWN is recorded, since mDownX is then -1; a DOWN at exactly x = 0
		// also gives -1.
		if (mDownX > 0) {
			return getThumbnailIndexByPos(mDownX);
		}
		return -1;
	}

	private float getTouchSlop() {
		// The scaled slop is read from the view's context once and cached in the shared static;
		// until a view is reachable, the density is returned and nothing is cached.
		if (ListViewConfig.mScaledTouchSlop < 0) {
			SGSurface surface = getSurface();
			if (surface != null) {
				View view = surface.getView();
				if (view != null) {
					ListViewConfig.mScaledTouchSlop = ViewConfiguration.get(
							view.getContext()).getScaledTouchSlop();
					return ListViewConfig.mScaledTouchSlop;
				}
			}
			return ListViewConfig.mDensity;
		}

		return ListViewConfig.mScaledTouchSlop;
	}
}
