package com.arcsoft.fisheye.panorama.engine;

/**
 * Lens shading correction curves shared by all colour channels.
 */
public class LSCInfo {
    public LSCCoef degammacoef = new LSCCoef();
    public LSCCoef deshadingcoef = new LSCCoef();
    public LSCCoef gammacoef = new LSCCoef();
    public int enableLSC = 0;
}
