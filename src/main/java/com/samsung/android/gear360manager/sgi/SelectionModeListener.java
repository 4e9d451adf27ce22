package com.samsung.android.gear360manager.sgi;

/**
 * Selection mode listener.
 */
public interface SelectionModeListener {

    /**
     * Multi mode specific listener
     */
    public abstract boolean onSelectionModeChange(final boolean state);

    /**
     * Longclick listener for selection mode
     */
    public abstract void onSelectionModeLongClick();

}
