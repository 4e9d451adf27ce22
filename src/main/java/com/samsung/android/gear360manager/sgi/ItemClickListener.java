/*
 * Callback that reports a click on an item, identified by an int hash code.
 */
package com.samsung.android.gear360manager.sgi;

public interface ItemClickListener {
    void onItemClicked(int hashCode);
}
