package com.samsung.android.gear360manager.app;

/**
 * Declaration order fixes ordinal() and values(); reordering changes both.
 */
public enum Tab {
    TAB_PHONE,
    TAB_ACTIONCAM,
}
