/*
 * Callback for changes to item selection and to edit mode; each method returns a boolean to its
 * caller.
 */
package com.samsung.android.gear360manager.sgi.listview;

import com.samsung.android.gear360manager.sgi.InternalItem;

public interface SGListViewListener {

    boolean onChangeListViewItem(InternalItem internalItem, boolean selected);

    boolean onChangeEditMode(boolean selectionMode);

}
