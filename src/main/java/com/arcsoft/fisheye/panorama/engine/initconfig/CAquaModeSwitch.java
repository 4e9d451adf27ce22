package com.arcsoft.fisheye.panorama.engine.initconfig;

import com.arcsoft.fisheye.panorama.utils.ArcGlobal;

/**
 * Underwater (aqua) mode setting of the engine (property ID_PROPERTY_AQUAMODE_SWITCH): the switch
 * and the lens field of view that goes with it.
 */
public class CAquaModeSwitch {
    public int m_AquaModeSwitch = 0;
    public float m_FOV = ArcGlobal.FOV_PARA_FOR_VIDEO;

    /**
     * On: switch 1 with the aqua field of view; off: switch 0 with the video field of view.
     */
    public static CAquaModeSwitch getDefault(boolean aquaMode) {
        CAquaModeSwitch aqua = new CAquaModeSwitch();
        aqua.m_AquaModeSwitch = aquaMode ? 1 : 0;
        aqua.m_FOV = aquaMode ? ArcGlobal.FOV_PARA_FOR_AQUAMODE : ArcGlobal.FOV_PARA_FOR_VIDEO;
        return aqua;
    }
}
