/*
 * Pairs two engine codes, 0 and 1, with a device model string for each.
 */
package com.arcsoft.fisheye.panorama.engine;

public class EngineInfo {
    public final static int ARC_SOFT_ENGINE = 0;
    public final static int MMG_ENGINE = 1;
    public final static String ARC_MODEL_NAME = "SM-C200";
    public final static String MMG_MODEL_NAME = "SM-R210";
}
