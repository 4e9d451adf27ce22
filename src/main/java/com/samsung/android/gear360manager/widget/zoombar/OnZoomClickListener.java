package com.samsung.android.gear360manager.widget.zoombar;

/**
 * Interface definition for a callback to be invoked when a ZoomBar buttons are
 * clicked.
 */

public abstract class OnZoomClickListener {
    /**
     * Called when a zoom-in button are clicked.
     * 
     * @return Whether click event was consumed.
     */
    public abstract boolean onZoomInClick();

    /**
     * Called when a zoom out button are clicked.
     * 
     * @return Whether click event was consumed.
     */
    public abstract boolean onZoomOutClick();
}
