package com.samsung.android.gear360manager.sgi;

/**
 * Types of layers to be focused.
 */
public enum LayerFocusType {
    /**
     * Title Layer
     */
    HEADER,

    /**
     * Text DataLayer
     */
    DATA,

    /**
     * Location Layer
     */
    LOCATION,

    /**
     * Thumbnail Layer
     */
    THUMBNAIL,

    /**
     * Preview Layer
     */
    PREVIEW,
}
