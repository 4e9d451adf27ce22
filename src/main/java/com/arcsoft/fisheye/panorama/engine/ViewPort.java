package com.arcsoft.fisheye.panorama.engine;

/**
 * Rectangle in pixels that the engine renders into.
 */
public class ViewPort {
    public int x = 0;
    public int y = 0;
    public int width = 0;
    public int height = 0;
}
