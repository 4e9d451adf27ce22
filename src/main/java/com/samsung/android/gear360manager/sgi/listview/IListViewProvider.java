package com.samsung.android.gear360manager.sgi.listview;

import com.samsung.android.sdk.sgi.base.SGVector2f;
import com.samsung.android.sdk.sgi.ui.SGWidget;

/**
 * List data source for the listview.
 * 
 * 
 * @param <T>
 *            - GUI element should inherits SGWidget.
 */
public interface IListViewProvider<T extends SGWidget> {

    /**
     * Creates and populates the new GUI object for an item of a list at the
     * specified position. These objects are reused.
     * 
     * @param aPosition
     *            The zero-based index of the data item for which to create the
     *            GUI object.
     * @return The GUI object for the specified index. In case of a missing list
     *         item this function should return null.
     */
    public T populateItem(int aPosition);

    /**
     * Invoked by the list-view to inform the content provider that the GUI
     * object is designed to be preloaded.
     * 
     * @param previousObject
     *            The class of the last GUI object used in the 'populateItem'
     *            method. This class can be used for preloading the previous
     *            object, so it can be better reused during a preloadItems call.
     * @param bufferWidthHeight
     *            Size of the buffer area.
     */
    public void preloadItems(SGWidget previousObject, SGVector2f bufferWidthHeight);

    /**
     * Hands back an object made by populateItem. When called through ExpandableProviderSurrogate,
     * an out-of-range position arrives as -1.
     */
    public void releaseItem(int aPosition, T anObject);

    /**
     * The surrogate takes a snapshot of this count when built and checks it again on insert and
     * delete.
     */
    public int getItemsCount();

    /**
     * Through the surrogate, positions here are raw indices, not visible ones.
     */
    public float getItemHeight(int aPosition);

    public float getItemWidth(int aPosition);
}
