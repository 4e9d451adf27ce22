package com.arcsoft.fisheye.panorama.engine;

/**
 * Camera orientation for one frame: a quaternion (x, y, z, w), or yaw/pitch/roll in euler when
 * useEulerAngle is set.
 */
public class CamOrientation {
    public float x = 0.0f;
    public float y = 0.0f;
    public float z = 0.0f;
    public float w = 0.0f;
    public float[] euler = new float[3];
    public boolean useEulerAngle = false;
}
