/*
 * Callbacks for a new selection count and for a reached selection limit.
 */
package com.samsung.android.gear360manager.sgi;

public interface SelectionChangeListener {

    void onSelectionCountChanged(int selectionCount);

    void onLimitReached();
}
