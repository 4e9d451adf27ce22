/*
 * Registers or unregisters a system key event for a component, returning a boolean result.
 */
package com.samsung.android.libplatforminterface;

import android.content.ComponentName;

public interface WindowManagerInterface {
    public boolean requestSystemKeyEvent(int keyCode, ComponentName componentName, boolean register);
}
