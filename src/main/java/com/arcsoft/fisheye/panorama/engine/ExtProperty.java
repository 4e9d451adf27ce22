package com.arcsoft.fisheye.panorama.engine;

/**
 * Extra converter settings sent to the engine as one object.
 */
public class ExtProperty {
    /** Low pass filter strength: 0 off, 3 low, 5 high. */
    public int mFilterLevel = 0;
}
