package com.arcsoft.fisheye.panorama.engine;

/**
 * Lens shading correction curves per colour channel; index 0, 1, 2 are R, G, B.
 */
public class LSCInfoRGB {
    public static final int CHANNELS = 3;

    public LSCCoef[] degammacoef = newCoefs();
    public LSCCoef[] deshadingcoef = newCoefs();
    public LSCCoef[] gammacoef = newCoefs();
    public int[] enableLSC = new int[CHANNELS];

    private static LSCCoef[] newCoefs() {
        LSCCoef[] coefs = new LSCCoef[CHANNELS];
        for (int i = 0; i < CHANNELS; i++) {
            coefs[i] = new LSCCoef();
        }
        return coefs;
    }
}
