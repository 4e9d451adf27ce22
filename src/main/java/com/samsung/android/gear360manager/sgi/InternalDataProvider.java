/*
 * Adapts DataModel to the list view's provider interface, which asks for rows by position, for
 * their sizes, and hands them back for reuse. Rows are pooled ListRow widgets that DataModel
 * creates and takes back, and their heights and widths come from the current VisualModel. A row's
 * visual value packs whether it is a header, the index of its first item and its column count;
 * DataModel's static helpers decode it for both the row lookup and the item refresh. The rebuild
 * methods store new sizes and then have DataModel rebuild its rows.
 */
package com.samsung.android.gear360manager.sgi;

import android.content.Context;

import com.samsung.android.gear360manager.sgi.listview.IListViewProvider;
import com.samsung.android.gear360manager.util.Trace;
import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGWidget;

import java.util.LinkedList;

public class InternalDataProvider implements IListViewProvider<SGWidget> {
    private DataModel mDataModel;

    private SGVector2f mHeaderSize;
    private SGVector2f mThumbnailSize;
    /**
     * Final but changed in place: its width starts as the header width and becomes the area width
     * after a rebuild, and its height always tracks the thumbnail height.
     */
    private final SGVector2f mRowSize;

    public InternalDataProvider(Context context, SGVector2f headerSize, float areaHeight,
            SelectionModeController selectionController, SGVector2f thumbnailSize,
            int databaseCount) {

        mHeaderSize = headerSize;
        mThumbnailSize = thumbnailSize;
        mRowSize = new SGVector2f(mHeaderSize.getX(), mThumbnailSize.getY());

        mDataModel = new DataModel(context, selectionController, databaseCount, areaHeight);
    }

    @Override
    public SGWidget populateItem(int position) {
        // Positions outside the row range give null, just as they give 0 in the size getters.
        if (position >= 0 && position < mDataModel.getRowsCount()) {
            ListRow row = mDataModel.row(position);
            // Row 0 takes the data model's first-row height; releaseItem sets it back to the
            // regular header height before the row returns to the pool.
            if (position == 0) {
                row.setHeaderHeight(mDataModel.getFirstRowHeight());
            }
            return row;
        }

        return null;
    }

    @Override
    public void preloadItems(SGWidget item, SGVector2f size) {
        mDataModel.generateItemsPool(item, mRowSize, mHeaderSize, mThumbnailSize);
    }

    @Override
    public void releaseItem(int position, SGWidget item) {
        Trace.d(Trace.Tag.SGI, "Release item at " + position + " index ");
        ListRow row = ((ListRow) item);
        // A non-content (header) row that lost its header gets a default one, built with a null
        // source and 0, so it goes back to the pool with a header.
        if (!row.isContent()) {
            if (row.getHeader() == null) {
                row.setHeader(mDataModel.buildHeader(null, mHeaderSize, 0));
            }
            // The first row gets its header height reset to the regular header size
            if (position == 0) {
                row.setHeaderHeight(mHeaderSize.getY());
            }
        }

        mDataModel.returnItemToPool(item);
    }

    @Override
    public int getItemsCount() {
        return mDataModel.getRowsCount();
    }

    @Override
    public float getItemHeight(int position) {
        if (position >= 0 && position < mDataModel.getRowsCount()) {
            return mDataModel.getVisualModel().getItemHeight(position);
        }

        return 0;
    }

    @Override
    public float getItemWidth(int position) {
        if (position >= 0 && position < mDataModel.getRowsCount()) {
            return mDataModel.getVisualModel().getItemWidth(position);
        }
        return 0;
    }

    public int getVisualValue(int position) {
        return mDataModel.getVisualValue(position);
    }

    public void setVisualModel(VisualModel model, SGVector2f thumbnailSize, SGVector2f areaSize,
            int databaseCount) {
        mThumbnailSize = thumbnailSize;
        mRowSize.setY(mThumbnailSize.getY());
        mRowSize.setX(areaSize.getX());
        mDataModel.setVisualModel(model);
        mDataModel.rebuildRows(model, mRowSize, mHeaderSize, mThumbnailSize, databaseCount);
    }

    /**
     * Scans the rows in order. A header row matches when its stored index equals itemIndex. A
     * content row matches when itemIndex lies in [index, index + columns); for example, a row
     * starting at 8 with 4 columns covers items 8 to 11, so 11 matches and 12 does not. If no row
     * matches, it logs an error and returns -1.
     */
    public int getRowIndexByItemIndex(VisualModel model, int itemIndex) {
        for (int rowIndex = 0; rowIndex < model.getRowsCount(); rowIndex++) {
            int headerColumnCount = model.getVisualValue(rowIndex);
            if (DataModel.isHeader(headerColumnCount)) {
                int indexInArray = DataModel.getPositionInArray(headerColumnCount);
                if (indexInArray == itemIndex) {
                    return rowIndex;
                }
            } else {
                int indexInArray = DataModel.getPositionInArray(headerColumnCount);
                int numColumns = DataModel.getItemsInRow(headerColumnCount);
                if ((indexInArray <= itemIndex) && ((indexInArray + numColumns) > itemIndex)) {
                    return rowIndex;
                }
            }
        }
        Trace.e("SGI", "item index " + itemIndex + " not found in VisualModel!");
        return -1;
    }

    public int getRowIndexByItemIndex(int itemIndex) {
        return getRowIndexByItemIndex(mDataModel.getVisualModel(), itemIndex);
    }

    public DataModel getDataModel() {
        return mDataModel;
    }

    public void rebuildModel(SGVector2f thumbnailSize, SGVector2f areaSize, SGVector2f headerSize,
            int databaseCount) {
        // Stores the new header size first so the rebuild below uses it.
        mHeaderSize = headerSize;
        rebuildModel(thumbnailSize, areaSize, databaseCount);
    }

    public void rebuildModel(SGVector2f thumbnailSize, SGVector2f areaSize, int databaseCount) {
        mThumbnailSize = thumbnailSize;
        mRowSize.setY(mThumbnailSize.getY());
        mRowSize.setX(areaSize.getX());
        // Passes no model, unlike setVisualModel, which hands its model to the rebuild.
        mDataModel.rebuildRows(null, mRowSize, mHeaderSize, mThumbnailSize, databaseCount);
    }

    public void setOrientation(int orientation) {
        mDataModel.setOrientation(orientation);
    }

    /**
     * Walks the rows that are currently active, skipping rows with a negative index and header
     * rows. At the first content row whose column range holds itemIndex, it refreshes the
     * thumbnail in that column and stops; for example, item 10 in a row starting at 8 is column 2.
     */
    public void updateItem(int itemIndex, LinkedList<ListRow> activeRows) {
        int size = activeRows.size();
        for (int rowIndex = 0; rowIndex < size; rowIndex++) {
            ListRow row = activeRows.get(rowIndex);
            int dataModelIndex = row.getIndex();
            if (dataModelIndex < 0) {
                continue;
            }
            int headerColumnCount = getVisualValue(dataModelIndex);
            if (DataModel.isHeader(headerColumnCount)) {
                continue;
            }
            int indexInArray = DataModel.getPositionInArray(headerColumnCount);
            int numColumns = DataModel.getItemsInRow(headerColumnCount);
            // check if itemIndex is between the columns of the current row
            if (itemIndex >= indexInArray && itemIndex < indexInArray + numColumns) {
                Thumbnail thb = row.getThumbnail(itemIndex - indexInArray);
                if (thb != null) {
                    InternalItem item = mDataModel.getInternalItem(itemIndex);
                    mDataModel.updateThumbnail(thb, item);
                }
                return;
            }
        }
    }

}
