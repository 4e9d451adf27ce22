/*
 * Callback interface through which an SGListViewListener is handed to an implementer.
 */
package com.samsung.android.gear360manager.sgi.listview;

public interface SGControlListener {
    public void onSelectlistener(SGListViewListener aListener);
}
