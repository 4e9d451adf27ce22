// Stand-in for a vendor firmware class (not served; only the vendor's firmware has it): answers as a phone without the feature does.
package com.samsung.android.view;

import android.content.ComponentName;

/** System key requests are not granted. */
public class SemWindowManager {
    private static final SemWindowManager INSTANCE = new SemWindowManager();

    public static SemWindowManager getInstance() {
        return INSTANCE;
    }

    public boolean requestSystemKeyEvent(int keyCode, ComponentName component, boolean request) {
        return false;
    }
}
