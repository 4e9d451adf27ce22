/*
 * Builds fixed float coefficient sets for three colour channels plus one degamma and one gamma
 * curve, and flattens them into a double array. generateLscInfoRGB fills an LSCInfoRGB, choosing
 * one of three red-channel sets from the hundreds of the index while every other set stays
 * constant. getLSCParam calls it and copies the sets out in a fixed order. Both methods rely on
 * the private constants for channel slots and for the seven values per set.
 */
package com.samsung.android.gear360manager.engine;

import com.arcsoft.fisheye.panorama.engine.LSCInfoRGB;

public class LSCParam_Globe {

    public enum LSCMode {
        VIDEO,
        IMAGE
    }

    private static final String tag = "LSCParam_Globe";

    /**
     * Channel slots in deshadingcoef are R, G and B at 0, 1 and 2; degammacoef and gammacoef each
     * have one channel, addressed at slot 0.
     */
    private static final int mGlobeLSCChannelNum = 3;
    private static final int mGlobeLSCChannelR = 0;
    private static final int mGlobeLSCChannelG = 1;
    private static final int mGlobeLSCChannelB = 2;
    private static final int mGlobeLSCChannelGamma = 0;
    private static final int mGlobeGammaChannelNum = 1;
    /**
     * Each coefficient set holds seven values, indexed 0 to 6, and getLSCParam uses this length
     * for deshading and gamma sets alike.
     */
    private static final int mGlobeLSCCoefLength = 7;
    private static final int mGlobeGammaCoefLength = 7;
    public static final int mGlobeopaiStartVersion = 2;
    public static final int mLatestopaiVersion = 3;
    public static final int  mDefaultopaiIndex = 1000;


    public static int getLength(){
        return 63;
    }

    public static int getGlobeLSCCHANNELNUM(){
        return mGlobeLSCChannelNum;
    }

    public static int getGlobeCoefLength(){
        return mGlobeLSCCoefLength;
    }

    /**
     * Picks the red set by lscIndex / 100 with integer division: 350 gives 3 and the first set,
     * 1300 gives 13 and the second set, and the default 1000 gives 10 and the third set, as does
     * anything from 400 to 1299. Any negative index gives a quotient below 4 and takes the first
     * set.
     */
    public static LSCInfoRGB generateLscInfoRGB(int lscIndex)
    {
        LSCInfoRGB lscInfo = new LSCInfoRGB();
        int coefIndex = (lscIndex) / 100;

        if(coefIndex < 4 ){
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[6] = 0.0f;
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[5] = 12.469266f;
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[4] = -21.930264f;
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[3] = 13.696434f;
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[2] = -2.6848328f;
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[1] = 0.35713732f;
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[0] = 1.0f;
        }else  if(coefIndex > 12){
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[6] = 0.0f;
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[5] = 12.136405f;
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[4] = -20.940197f;
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[3] = 12.792779f;
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[2] = -2.3722894f;
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[1] = 0.32575238f;
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[0] = 1.0f;
        }else{
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[6] = 0.0f;
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[5] = 12.556642f;
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[4] = -22.083935f;
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[3] = 13.79241f;
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[2] = -2.7036464f;
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[1] = 0.35963988f;
            lscInfo.deshadingcoef[mGlobeLSCChannelR].coef[0] = 1.0f;
        }

        // Green, blue, degamma and gamma values do not depend on lscIndex, so only the red set
        // differs between calls.
        lscInfo.deshadingcoef[mGlobeLSCChannelG].coef[6] = 0.0f;
        lscInfo.deshadingcoef[mGlobeLSCChannelG].coef[5] = 11.095786f;
        lscInfo.deshadingcoef[mGlobeLSCChannelG].coef[4] = -19.239775f;
        lscInfo.deshadingcoef[mGlobeLSCChannelG].coef[3] = 11.870065f;
        lscInfo.deshadingcoef[mGlobeLSCChannelG].coef[2] = -2.184522f;
        lscInfo.deshadingcoef[mGlobeLSCChannelG].coef[1] = 0.31472424f;
        lscInfo.deshadingcoef[mGlobeLSCChannelG].coef[0] = 1.0f;

        lscInfo.deshadingcoef[mGlobeLSCChannelB].coef[6] = 0.0f;
        lscInfo.deshadingcoef[mGlobeLSCChannelB].coef[5] = 9.083004f;
        lscInfo.deshadingcoef[mGlobeLSCChannelB].coef[4] = -15.132048f;
        lscInfo.deshadingcoef[mGlobeLSCChannelB].coef[3] = 8.989516f;
        lscInfo.deshadingcoef[mGlobeLSCChannelB].coef[2] = -1.3867853f;
        lscInfo.deshadingcoef[mGlobeLSCChannelB].coef[1] = 0.24483758f;
        lscInfo.deshadingcoef[mGlobeLSCChannelB].coef[0] = 1.0f;


        // Degamma and gamma sets put 0.0 in slot 0, whereas each deshading set puts 1.0 there and
        // 0.0 in slot 6.
        lscInfo.degammacoef[mGlobeLSCChannelGamma].coef[6] = 2.998551f;
        lscInfo.degammacoef[mGlobeLSCChannelGamma].coef[5] = -5.34816f;
        lscInfo.degammacoef[mGlobeLSCChannelGamma].coef[4] = 4.030108f;
        lscInfo.degammacoef[mGlobeLSCChannelGamma].coef[3] = -1.27891f;
        lscInfo.degammacoef[mGlobeLSCChannelGamma].coef[2] = 0.329584f;
        lscInfo.degammacoef[mGlobeLSCChannelGamma].coef[1] = 0.268828f;
        lscInfo.degammacoef[mGlobeLSCChannelGamma].coef[0] = 0.0f;


        lscInfo.gammacoef[mGlobeLSCChannelGamma].coef[6] = 2.603542f;
        lscInfo.gammacoef[mGlobeLSCChannelGamma].coef[5] = -7.35751f;
        lscInfo.gammacoef[mGlobeLSCChannelGamma].coef[4] = 5.981702f;
        lscInfo.gammacoef[mGlobeLSCChannelGamma].coef[3] = 1.56054f;
        lscInfo.gammacoef[mGlobeLSCChannelGamma].coef[2] = -5.3629f;
        lscInfo.gammacoef[mGlobeLSCChannelGamma].coef[1] = 3.574624f;
        lscInfo.gammacoef[mGlobeLSCChannelGamma].coef[0] = 0.0f;

        return lscInfo;
    }

    // Flattened layout: deshading R, G, B, then degamma, then gamma coefficients
    static public double[] getLSCParam(int lscIndexValue){
        double[] lscValues = null;
        int GlobeLSCCHANNELNUM = getGlobeLSCCHANNELNUM();
        int GlobeCoefLength = getGlobeCoefLength();
        // Three deshading channels plus one degamma and one gamma channel give 3 + 1 * 2 = 5 sets,
        // and at 7 values each the array is 5 * 7 = 35 long.
        int ChannelNum = GlobeLSCCHANNELNUM + mGlobeGammaChannelNum * 2;
        int LscCoefLength = GlobeCoefLength;
        int GammaCoefLength = GlobeCoefLength;

        // Both lengths are 7 here, so the array holds exactly the 35 values the loops write.
        lscValues = new double[ChannelNum * Math.max(LscCoefLength, GammaCoefLength)];
        LSCInfoRGB lscInfo = generateLscInfoRGB(lscIndexValue);

        // offset is never reset between the three loops, so R fills 0 to 6, G 7 to 13, B 14 to 20,
        // degamma 21 to 27 and gamma 28 to 34; each float is widened to double as it is copied.
        int offset = 0;
        for(int i=0; i < GlobeLSCCHANNELNUM; i++){
            for (int j=0; j <LscCoefLength; j++){
                lscValues[offset] = lscInfo.deshadingcoef[i].coef[j];
                offset++;
            }
        }
        for(int i=0; i < mGlobeGammaChannelNum; i++){
            for (int j=0; j <GammaCoefLength; j++){
                lscValues[offset] = lscInfo.degammacoef[i].coef[j];
                offset++;
            }
        }
        for(int i=0; i < mGlobeGammaChannelNum; i++){
            for (int j=0; j <GammaCoefLength; j++){
                lscValues[offset] = lscInfo.gammacoef[i].coef[j];
                offset++;
            }
        }

        return lscValues;
    }
}
