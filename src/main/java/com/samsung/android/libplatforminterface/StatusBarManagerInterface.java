/*
 * Status bar access: checks whether the panel is expanded and disables features by int flags, both
 * using a Context.
 */
package com.samsung.android.libplatforminterface;

import android.content.Context;

public interface StatusBarManagerInterface {
    public boolean isPanelExpanded(Context context);
    public void disable(Context context, int flags);
}
