package com.arcsoft.fisheye.panorama.engine;

/**
 * Horizon correction angles (degrees) of one video frame, read from the file.
 */
public class HorizontalCompensatorData {
    public float yaw = 0.0f;
    public float pitch = 0.0f;
    public float roll = 0.0f;
}
