package com.arcsoft.fisheye.panorama.engine;

/**
 * Polynomial curve of the lens shading correction: num coefficients, lowest order first.
 */
public class LSCCoef {
    public static final int MAX_COEF_NUM = 7;

    public int num = 0;
    public float[] coef = new float[MAX_COEF_NUM];
}
