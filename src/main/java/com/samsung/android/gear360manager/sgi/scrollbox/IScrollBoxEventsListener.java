/*
 * Receives the index of the scroll box item the user clicked.
 */
package com.samsung.android.gear360manager.sgi.scrollbox;

public interface IScrollBoxEventsListener {
    void onItemClick(int index);
}
