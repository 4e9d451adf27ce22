package com.samsung.android.libplatformse;

import android.widget.TextView;

import com.samsung.android.libplatforminterface.TextViewInterface;

public class SeTextView implements TextViewInterface {
    public static final int CLIPBOARD_ID = 4096;
    TextView instance = null;

    public SeTextView(TextView textView) {
        if (instance == null) {
            instance = textView;
        }
    }


    /**
     * No-op when no TextView is wrapped.
     */
    @Override
    public void setActionModeMenuItemEnabled(int itemId, boolean enabled) {
        if (instance != null) {
            instance.semSetActionModeMenuItemEnabled(itemId, enabled);
        }
    }

    /**
     * Returns 0 when no TextView is wrapped; otherwise passes the platform result through.
     */
    @Override
    public int addStrokeTextEffect(float width, int color, float opacity) {
        if (instance != null) {
            return instance.semAddStrokeTextEffect(width, color, opacity);
        }
        return 0;
    }

}
