package com.arcsoft.fisheye.panorama.engine;

/**
 * The view event of the live views: a ViewEvent (rotation, zoom, zoom centre, horizon yaw) that
 * also tells whether the current view mode is a 3D model.
 */
public class GLVectorEvent extends ViewEvent {
    public boolean is3DModel = false;
}
