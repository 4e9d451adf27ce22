/*
 * Callback that receives the position of a view that was long-clicked.
 */
package com.samsung.android.gear360manager.sgi.listview;

public interface SGLongClickListView {
    public void onLongClickView(int position);
}
