/*
 * Lets a dialog's owner react to a back press; CustomSaveProgressDialog passes true.
 */
package com.samsung.android.gear360manager.dialog;

public interface DailogBackPressCallback {
    public void callback(Boolean isPressedBack);
}
