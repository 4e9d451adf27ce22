/*
 * Wraps one TextView and calls hidden TextView methods on it by reflection; each call is skipped
 * when the wrapped view is null.
 */
package com.samsung.android.libplatformsdl;

import android.widget.TextView;

import com.samsung.android.libplatforminterface.TextViewInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

public class SdlTextView implements TextViewInterface {
    public static final int CLIPBOARD_ID = 5;

    TextView instance = null;

    public SdlTextView(TextView tv) {
        if (instance == null) {
            instance = tv;
        }
    }

    public void setActionModeMenuItemEnabled(int item, boolean value) {
        if (instance != null) {
            // Forwards item and value to setNewActionPopupMenu(int, boolean); null is the default,
            // since the result is not used.
            ReflectUtils.invoke(ReflectUtils.getMethod(TextView.class, "setNewActionPopupMenu", int.class, boolean.class), instance, null, item, value);
        }
    }

    public int addStrokeTextEffect(float strokeWidthDip, int color, float insetDip) {
        if (instance != null) {
            // Returns the integer from addStrokeTextEffect, with 0 as the ReflectUtils default; 0
            // is also returned when no view is wrapped.
            return (Integer) ReflectUtils.invoke(ReflectUtils.getMethod(TextView.class, "addStrokeTextEffect", float.class, int.class, float.class),
                    instance, 0, strokeWidthDip, color, insetDip);
        } else {
            return 0;
        }
    }
}
