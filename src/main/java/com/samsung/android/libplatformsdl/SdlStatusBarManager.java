/*
 * Wraps the status bar system service. The disable flag values are copied from StatusBarManager
 * when the class loads. isPanelExpanded reads the panel state through a reflective
 * getPanelExpandState call, and disable forwards flags to the manager. Both methods fetch the
 * service from the given Context on every call and do nothing when it is unavailable.
 */
package com.samsung.android.libplatformsdl;

import android.app.StatusBarManager;
import android.content.Context;

import com.samsung.android.libplatforminterface.StatusBarManagerInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

/*
 * @brief Encapsulated android.app.StatusBarManager Class.
 */
public class SdlStatusBarManager implements StatusBarManagerInterface {
    public static final int DISABLE_NONE;
    public static final int DISABLE_EXPAND;
    public static final int DISABLE_NOTIFICATION_ALERTS;

    static {
        DISABLE_NONE = StatusBarManager.DISABLE_NONE;
        DISABLE_EXPAND = StatusBarManager.DISABLE_EXPAND;
        DISABLE_NOTIFICATION_ALERTS = StatusBarManager.DISABLE_NOTIFICATION_ALERTS;
    }

    public boolean isPanelExpanded(Context context) {
        boolean result = false;
        StatusBarManager mManager = (StatusBarManager) context.getSystemService(Context.STATUS_BAR_SERVICE);
        if (mManager != null) {
            // false is the default handed to ReflectUtils; result also stays false when the
            // service is missing.
            result = (Boolean) ReflectUtils.invoke(ReflectUtils.getMethod(StatusBarManager.class, "getPanelExpandState"), mManager, false);
        }

        return result;
    }

    public void disable(Context context, int disableType) {
        StatusBarManager mManager = (StatusBarManager) context.getSystemService(Context.STATUS_BAR_SERVICE);
        if (mManager != null) {
            mManager.disable(disableType);
        }
    }
}
