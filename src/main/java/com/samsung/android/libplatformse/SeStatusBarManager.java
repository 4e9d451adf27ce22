/*
 * Reads and sets status bar panel state through the "sem_statusbar" service, which is looked up
 * from the given Context on every call; a missing service is handled quietly.
 */
package com.samsung.android.libplatformse;

import android.app.SemStatusBarManager;
import android.content.Context;

import com.samsung.android.libplatforminterface.StatusBarManagerInterface;

public class SeStatusBarManager implements StatusBarManagerInterface {
    public static final int DISABLE_NONE = 0;
    public static final int DISABLE_EXPAND = 65536;
    public static final int DISABLE_NOTIFICATION_ALERTS = 262144;

    @Override
    public boolean isPanelExpanded(Context context) {
        SemStatusBarManager instance = (SemStatusBarManager) context.getSystemService("sem_statusbar");
        // Reports false when the service is missing, the same answer as a collapsed panel.
        return instance != null && instance.isPanelExpanded();
    }

    @Override
    public void disable(Context context, int level) {
        SemStatusBarManager instance = (SemStatusBarManager) context.getSystemService("sem_statusbar");
        if (instance != null) {
            instance.disable(level);
        }
    }
}
