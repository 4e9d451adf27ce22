/*
 * Integer codes 0 through 7 for display modes. Each value is distinct, so a single int identifies
 * exactly one mode.
 */
package com.arcsoft.fisheye.panorama.engine;

public class ViewMode {
    public final static int ViewMode_Panorama   = 0;
    public final static int ViewMode_Sphere     = 1;
    public final static int ViewMode_MagicFlat  = 2;
    public final static int ViewMode_FrontRear  = 3;
    public final static int ViewMode_ByPass     = 4;

    public final static int ViewMode_MirrorBall = 5;

    public final static int ViewMode_Spread   = 6;
    public final static int ViewMode_LittlePlanet = 7;
}
