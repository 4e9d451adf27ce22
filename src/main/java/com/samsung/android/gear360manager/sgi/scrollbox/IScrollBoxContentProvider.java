/*
 * Supplies a scroll box with its item count and the character shown at each index.
 */
package com.samsung.android.gear360manager.sgi.scrollbox;

public interface IScrollBoxContentProvider {
    int getItemsCount();
    char getItem(int index);
}
