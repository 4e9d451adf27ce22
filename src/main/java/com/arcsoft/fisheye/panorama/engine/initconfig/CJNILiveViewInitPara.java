package com.arcsoft.fisheye.panorama.engine.initconfig;

import com.arcsoft.fisheye.panorama.engine.LSCInfoRGB;

/**
 * Creation settings of the live view (property ID_PROPERTY_CREATE_CONFIG): lens field of view,
 * interpolation and media type ids of ArcGlobal, and the front and rear lens shading curves.
 */
public class CJNILiveViewInitPara {
    public float m_FOV = 0.0f;
    public int m_InterpolateType = 0;
    public int m_MediaType = 0;
    public LSCInfoRGB m_FrontLSCInfoRGB = null;
    public LSCInfoRGB m_RearLSCInfoRGB = null;
}
