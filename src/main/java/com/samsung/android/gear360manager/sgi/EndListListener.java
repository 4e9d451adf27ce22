/*
 * Callback contract with one method that signals a list has reached its end.
 */
package com.samsung.android.gear360manager.sgi;

public interface EndListListener {
    void onEndList();
}
