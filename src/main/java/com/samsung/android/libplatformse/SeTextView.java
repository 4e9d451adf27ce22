/*
 * Wraps a TextView to reach two platform methods, semSetActionModeMenuItemEnabled and
 * semAddStrokeTextEffect, by reflection, doing nothing or returning 0 when no view was given.
 */
package com.samsung.android.libplatformse;

import android.widget.TextView;

import com.samsung.android.libplatforminterface.TextViewInterface;
import com.samsung.android.libplatformwrapper.utils.ReflectUtils;

public class SeTextView implements TextViewInterface {
    public static final int CLIPBOARD_ID = 4096;
    TextView instance = null;

    public SeTextView(TextView textView) {
        if (instance == null) {
            instance = textView;
        }
    }


    @Override
    public void setActionModeMenuItemEnabled(int itemId, boolean enabled) {
        if (instance != null) {
            ReflectUtils.invoke(ReflectUtils.getMethod(TextView.class, "semSetActionModeMenuItemEnabled", int.class, boolean.class), instance, null, itemId, enabled);
        }
    }

    @Override
    public int addStrokeTextEffect(float width, int color, float opacity) {
        if (instance != null) {
            // The result is cast to Integer and unboxed, so a null result from the call would
            // throw NullPointerException; 0 is also what a missing view yields.
            return (Integer) ReflectUtils.invoke(ReflectUtils.getMethod(TextView.class, "semAddStrokeTextEffect", float.class, int.class, float.class),
                    instance, 0, width, color, opacity);
        }
        return 0;
    }

}
