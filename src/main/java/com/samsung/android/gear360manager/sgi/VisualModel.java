/*
 * Holds the measured layout of a row-based list: thumbnail, header and first-row sizes, a value
 * for each row, and headers by index. Row heights and widths come from each row's value through
 * DataModel.isHeader, and row 0 always takes the first-row height. setRows installs rows in bulk,
 * while headers are added one at a time. increaseListViewSize adds to a running list length.
 */
package com.samsung.android.gear360manager.sgi;

import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.base.SGVector2f;

import java.util.Arrays;

public final class VisualModel {

    /**
     * Growth step for the header array: the array starts at this size, and when an index falls
     * past its end it grows to that index plus this size.
     */
    private static final int HEADERS_PAGE_SIZE = 4;

    private SGVector2f mThumbnailSize;
    private SGVector2f mHeaderSize;
    private SGVector2f mContentRowSize;

    private float mFirstRowHeight;

    private int[] mRows;
    private HeaderItem[] mHeaders;
    private int mHeadersCount;
    private int mRowsCount;

    private float mListViewSize;

    private int mColumns;

    public VisualModel(SGVector2f thumbnailSize, SGVector2f headSize, float firstRowHeight) {
        mHeaderSize = headSize;
        mFirstRowHeight = firstRowHeight;
        mThumbnailSize = thumbnailSize;
        // Content rows take the header's width and the thumbnail's height; if either size is null,
        // the content row size stays null.
        if (mHeaderSize != null && mThumbnailSize != null) {
            mContentRowSize = new SGVector2f(mHeaderSize.getX(), mThumbnailSize.getY());
        }
    }

    /**
     * Keeps the caller's array rather than a copy; count can be below the array's length and
     * bounds getItemHeight and getItemWidth, while getVisualValue reads any index.
     */
    public void setRows(int[] mRows, int count, int columns) {
        this.mRows = mRows;
        mRowsCount = count;
        mColumns = columns;
    }


    public void setHeadersCount(int count) {
        mHeadersCount = count;
    }

    /**
     * mHeadersCount rises by one on each call whatever the index, so getHeader's bound follows the
     * number of calls, not the highest index stored; setHeadersCount can override it.
     */
    public void addHeader(HeaderItem header, int index) {
        mHeaders = ensureArraySize(mHeaders, index, HEADERS_PAGE_SIZE);
        mHeaders[index] = header;
        mHeadersCount++;
    }

    public HeaderItem getHeader(int index) {
        if (index < mHeadersCount && index >= 0) {
            return mHeaders[index];
        } else {
            Trace.e("VisualModel getHeader Error : index = " +  index + " mHeadersCount = " +  mHeadersCount);
            return null;
        }
    }

    public int getVisualValue(int position) {
        return mRows[position];
    }

    public int getHeadersCount() {
        return mHeadersCount;
    }

    public int getRowsCount() {
        return mRowsCount;
    }

    public int getColumns() {
        return mColumns;
    }

    public SGVector2f getThumbnailSize() {
        return mThumbnailSize;
    }

    public SGVector2f getContentRowSize() {
        return mContentRowSize;
    }

    public SGVector2f getHeaderRowSize() {
        return mHeaderSize;
    }

    public float getThumbnailWidth() {
        return mThumbnailSize.getX();
    }

    public float getThumbnailHeight() {
        return mThumbnailSize.getY();
    }

    public float getHeaderWidth() {
        return mHeaderSize.getX();
    }

    public float getHeaderHeight() {
        return mHeaderSize.getY();
    }

    public float getFirstRowHeight() {
        return mFirstRowHeight;
    }

    /**
     * Out-of-range positions give 0, and position 0 returns the first-row height even when it
     * holds a header.
     */
    public float getItemHeight(int position) {
        if (position < 0 || position >= getRowsCount()) {
            return 0;
        }

        if (position == 0) {
            return getFirstRowHeight();
        }

        if (DataModel.isHeader(getVisualValue(position))) {
            return getHeaderHeight();
        } else {
            return getThumbnailHeight();
        }
    }

    /**
     * Unlike getItemHeight, this gives row 0 no special case.
     */
    public float getItemWidth(int position) {
        if (position < 0 || position >= getRowsCount()) {
            return 0;
        }

        if (DataModel.isHeader(getVisualValue(position))) {
            return mHeaderSize.getX();
        } else {
            return getThumbnailWidth();
        }
    }

    public void increaseListViewSize(float value) {
        mListViewSize += value;
    }

    public float getListViewSize() {
        return mListViewSize;
    }

    /**
     * For example, index 5 on a length-4 array returns a copy of length 9, while index 3 returns
     * the same array.
     */
    private static HeaderItem[] ensureArraySize(HeaderItem[] items, int index, int size) {
        if (items == null) {
            items = new HeaderItem[size];
        }

        if (index >= items.length) {
            return Arrays.copyOf(items, index + size);
        }

        return items;
    }

}
