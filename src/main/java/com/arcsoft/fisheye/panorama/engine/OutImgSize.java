package com.arcsoft.fisheye.panorama.engine;

/**
 * Size in pixels of the stitched output image.
 */
public class OutImgSize {
    public int width = 0;
    public int height = 0;
}
