/*
 * Adds a stroke text effect and returns an int, and enables or disables action-mode menu items by
 * id.
 */
package com.samsung.android.libplatforminterface;

public interface TextViewInterface {
    public int addStrokeTextEffect(float strokeRate, int strokeColor, float spanValue);
    public void setActionModeMenuItemEnabled(int id, boolean enabled);
}
