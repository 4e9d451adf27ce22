/*
 * Builds LSCInfo and LSCInfoRGB parameter objects from fixed tables: either one curve set shared
 * by all colours, or separate red, green and blue sets. Each generator fills three kinds of
 * seven-coefficient curves (degamma, gamma and deshading) and switches the enable flag on. The
 * degamma and gamma tables are identical in all three methods. Only the deshading tables change:
 * the VIDEO or IMAGE branch picks them, and in the two-argument RGB overload so does a band
 * derived from index / 100.
 */
package com.arcsoft.fisheye.panorama.engine;

public class CreateLscInfo {

    private static final String tag = "CreateLscInfo";


    /**
     * Picks which deshading tables a generator writes; the checks compare only against VIDEO, so
     * IMAGE and also a null argument both take the image tables.
     */
    public static enum LscBranch {
        VIDEO,

        IMAGE,
    };


    /**
     * Builds the single-curve-set result: three new coefficient holders are attached to the info
     * fields first and then filled through those fields, so the values end up in the returned
     * object.
     */
    public static LSCInfo GenerateLscInfo(LscBranch type) {
        LSCInfo info = new LSCInfo();

        LSCCoef degamma = new LSCCoef();
        LSCCoef deshading = new LSCCoef();
        LSCCoef gamma = new LSCCoef();

        info.degammacoef = degamma;
        info.deshadingcoef = deshading;
        info.gammacoef = gamma;

        // The writes below reach coef[6], so each coefficient array must hold at least seven
        // entries or the store throws ArrayIndexOutOfBoundsException.
        info.degammacoef.num = 7;
        // These degamma values, like the gamma values below, are repeated for every channel in
        // both RGB generators; a change here must be copied there for the three methods to stay
        // consistent.
        info.degammacoef.coef[6] = 2.9985507f;
        info.degammacoef.coef[5] = -5.348157f;
        info.degammacoef.coef[4] = 4.0301080f;
        info.degammacoef.coef[3] = -1.2789145f;
        info.degammacoef.coef[2] = 0.3295842f;
        info.degammacoef.coef[1] = 0.26882845f;
        info.degammacoef.coef[0] = 0.0f;

        info.gammacoef.num = 7;
        info.gammacoef.coef[6] = 2.6035420f;
        info.gammacoef.coef[5] = -7.3575068f;
        info.gammacoef.coef[4] = 5.9817014f;
        info.gammacoef.coef[3] = 1.5605400f;
        info.gammacoef.coef[2] = -5.3629007f;
        info.gammacoef.coef[1] = 3.5746236f;
        info.gammacoef.coef[0] = 0.0f;

        // Only the deshading table depends on type. In both branches coef[0] is 1.0 and coef[6] is
        // 0, and the branches differ only in coef[1] through coef[5]; for example coef[5] is
        // 21.57726 for VIDEO and 20.277815 otherwise.
        info.deshadingcoef.num = 7;
        if (type == LscBranch.VIDEO) {
            info.deshadingcoef.coef[6] = 0.0000000f;
            info.deshadingcoef.coef[5] = 21.5772600f;
            info.deshadingcoef.coef[4] = -41.8639800f;
            info.deshadingcoef.coef[3] = 29.0706800f;
            info.deshadingcoef.coef[2] = -7.9200900f;
            info.deshadingcoef.coef[1] = 0.78886914f;
            info.deshadingcoef.coef[0] = 1.0f;
        } else {
            info.deshadingcoef.coef[6] = 0.0000000f;
            info.deshadingcoef.coef[5] = 20.2778150f;
            info.deshadingcoef.coef[4] = -39.8345950f;
            info.deshadingcoef.coef[3] = 28.0072250f;
            info.deshadingcoef.coef[2] = -7.7257395f;
            info.deshadingcoef.coef[1] = 0.79873f;
            info.deshadingcoef.coef[0] = 1.0f;
        }

        // The flag is set on every path, so no object returned here has it left at its default.
        info.enableLSC = 1;

        return info;
    }


    /*
     *  RGB SEPARATE, not use index
     */
    public static LSCInfoRGB GenerateLscInfoRGB(LscBranch type) {
        // Nothing here allocates the per-channel arrays or their entries, so this relies on the
        // LSCInfoRGB constructor supplying three coefficient objects per array, used as 0 red, 1
        // green and 2 blue.
        LSCInfoRGB info = new LSCInfoRGB();

        info.degammacoef[0].num = 7;

        /* R, G, B all same degamma value */
        info.degammacoef[0].coef[6] = 2.9985507f;
        info.degammacoef[0].coef[5] = -5.348157f;
        info.degammacoef[0].coef[4] = 4.0301080f;
        info.degammacoef[0].coef[3] = -1.2789145f;
        info.degammacoef[0].coef[2] = 0.3295842f;
        info.degammacoef[0].coef[1] = 0.26882845f;
        info.degammacoef[0].coef[0] = 0.0f;

        info.degammacoef[1].num = 7;
        info.degammacoef[1].coef[6] = 2.9985507f;
        info.degammacoef[1].coef[5] = -5.348157f;
        info.degammacoef[1].coef[4] = 4.0301080f;
        info.degammacoef[1].coef[3] = -1.2789145f;
        info.degammacoef[1].coef[2] = 0.3295842f;
        info.degammacoef[1].coef[1] = 0.26882845f;
        info.degammacoef[1].coef[0] = 0.0f;

        info.degammacoef[2].num = 7;
        info.degammacoef[2].coef[6] = 2.9985507f;
        info.degammacoef[2].coef[5] = -5.348157f;
        info.degammacoef[2].coef[4] = 4.0301080f;
        info.degammacoef[2].coef[3] = -1.2789145f;
        info.degammacoef[2].coef[2] = 0.3295842f;
        info.degammacoef[2].coef[1] = 0.26882845f;
        info.degammacoef[2].coef[0] = 0.0f;

        /* R, G, B all same gamma value */
        info.gammacoef[0].num = 7;
        info.gammacoef[0].coef[6] = 2.6035420f;
        info.gammacoef[0].coef[5] = -7.3575068f;
        info.gammacoef[0].coef[4] = 5.9817014f;
        info.gammacoef[0].coef[3] = 1.5605400f;
        info.gammacoef[0].coef[2] = -5.3629007f;
        info.gammacoef[0].coef[1] = 3.5746236f;
        info.gammacoef[0].coef[0] = 0.0f;

        info.gammacoef[1].num = 7;
        info.gammacoef[1].coef[6] = 2.6035420f;
        info.gammacoef[1].coef[5] = -7.3575068f;
        info.gammacoef[1].coef[4] = 5.9817014f;
        info.gammacoef[1].coef[3] = 1.5605400f;
        info.gammacoef[1].coef[2] = -5.3629007f;
        info.gammacoef[1].coef[1] = 3.5746236f;
        info.gammacoef[1].coef[0] = 0.0f;

        info.gammacoef[2].num = 7;
        info.gammacoef[2].coef[6] = 2.6035420f;
        info.gammacoef[2].coef[5] = -7.3575068f;
        info.gammacoef[2].coef[4] = 5.9817014f;
        info.gammacoef[2].coef[3] = 1.5605400f;
        info.gammacoef[2].coef[2] = -5.3629007f;
        info.gammacoef[2].coef[1] = 3.5746236f;
        info.gammacoef[2].coef[0] = 0.0f;

        // Deshading per channel, chosen by type. For VIDEO, red differs from green and blue, which
        // are identical (coef[5] 16.679916 against 13.924658). For IMAGE, red and green share one
        // curve and blue has its own (coef[5] 14.816979 against 18.67034).
        info.deshadingcoef[0].num = 7;
        if (type == LscBranch.VIDEO) {
            info.deshadingcoef[0].coef[6] = 0.0000000f;
            info.deshadingcoef[0].coef[5] = 16.6799160f;
            info.deshadingcoef[0].coef[4] = -32.1730700f;
            info.deshadingcoef[0].coef[3] = 22.4981420f;
            info.deshadingcoef[0].coef[2] = -6.1164336f;
            info.deshadingcoef[0].coef[1] = 0.64124686f;
            info.deshadingcoef[0].coef[0] = 1.0f;
        } else {
            info.deshadingcoef[0].coef[6] = 0.0000000f;
            info.deshadingcoef[0].coef[5] = 14.816979f;
            info.deshadingcoef[0].coef[4] = -28.022604f;
            info.deshadingcoef[0].coef[3] = 19.28743f;
            info.deshadingcoef[0].coef[2] = -5.1339927f;
            info.deshadingcoef[0].coef[1] = 0.5360595f;
            info.deshadingcoef[0].coef[0] = 1.0f;
        }

        // Green here matches the green curves that the index overload writes for the same type, so
        // between the two RGB generators only the red and blue curves differ.
        info.deshadingcoef[1].num = 7;
        if (type == LscBranch.VIDEO) {
            info.deshadingcoef[1].coef[6] = 0.0000000f;
            info.deshadingcoef[1].coef[5] = 13.9246580f;
            info.deshadingcoef[1].coef[4] = -26.6641880f;
            info.deshadingcoef[1].coef[3] = 18.5818630f;
            info.deshadingcoef[1].coef[2] = -5.0080100f;
            info.deshadingcoef[1].coef[1] = 0.5294415f;
            info.deshadingcoef[1].coef[0] = 1.0f;
        } else {
            info.deshadingcoef[1].coef[6] = 0.0000000f;
            info.deshadingcoef[1].coef[5] = 14.816979f;
            info.deshadingcoef[1].coef[4] = -28.022604f;
            info.deshadingcoef[1].coef[3] = 19.28743f;
            info.deshadingcoef[1].coef[2] = -5.1339927f;
            info.deshadingcoef[1].coef[1] = 0.5360595f;
            info.deshadingcoef[1].coef[0] = 1.0f;
        }

        info.deshadingcoef[2].num = 7;
        if (type == LscBranch.VIDEO) {
            info.deshadingcoef[2].coef[6] = 0.0000000f;
            info.deshadingcoef[2].coef[5] = 13.9246580f;
            info.deshadingcoef[2].coef[4] = -26.6641880f;
            info.deshadingcoef[2].coef[3] = 18.5818630f;
            info.deshadingcoef[2].coef[2] = -5.0080100f;
            info.deshadingcoef[2].coef[1] = 0.5294415f;
            info.deshadingcoef[2].coef[0] = 1.0f;
        } else {
            info.deshadingcoef[2].coef[6] = 0.0000000f;
            info.deshadingcoef[2].coef[5] = 18.67034f;
            info.deshadingcoef[2].coef[4] = -35.6798f;
            info.deshadingcoef[2].coef[3] = 24.5697f;
            info.deshadingcoef[2].coef[2] = -6.49195f;
            info.deshadingcoef[2].coef[1] = 0.651015f;
            info.deshadingcoef[2].coef[0] = 1.0f;
        }

        /* RGB LSC enable  */
        info.enableLSC[0] = 1;
        info.enableLSC[1] = 1;
        info.enableLSC[2] = 1;

        return info;
    }

    /*
     *  RGB SEPARATE, shading curves chosen by index / 100
     */
    public static LSCInfoRGB GenerateLscInfoRGB(LscBranch type, int index) {

        // Same layout as the one-argument overload, but one deshading channel also depends on the
        // band derived from index: red under VIDEO, blue under IMAGE. Gamma and degamma are
        // written after the deshading block and do not depend on it.
        LSCInfoRGB info = new LSCInfoRGB();
        // Integer division drops the last two digits: index 1000 gives 10 and 1499 gives 14, both
        // in the middle band; 999 gives 9 (low band) and 1500 gives 15 (high band). Java truncates
        // toward zero, so small or negative indices such as 50 (giving 0) or -150 (giving -1) land
        // in the low band.
        int hadware_Version = index / 100;

        /* video shading curves */
        if(type == LscBranch.VIDEO) {
            // There are three bands: below 10, above 14, and 10 through 14 inclusive as the else
            // case. Under VIDEO only the red curve is chosen this way.
            if (hadware_Version < 10) {
                /*  R channel  */
                info.deshadingcoef[0].num = 7;
                info.deshadingcoef[0].coef[6] = 0.0f;
                info.deshadingcoef[0].coef[5] = 16.357605f;
                info.deshadingcoef[0].coef[4] = -31.442785f;
                info.deshadingcoef[0].coef[3] = 21.887886f;
                info.deshadingcoef[0].coef[2] = -5.916721f;
                info.deshadingcoef[0].coef[1] = 0.6175321f;
                info.deshadingcoef[0].coef[0] = 1.0f;
            } else if (hadware_Version > 14) {
                /*  R channel  */
                info.deshadingcoef[0].num = 7;
                info.deshadingcoef[0].coef[6] = 0.0f;
                info.deshadingcoef[0].coef[5] = 17.806137f;
                info.deshadingcoef[0].coef[4] = -34.242657f;
                info.deshadingcoef[0].coef[3] = 23.834131f;
                info.deshadingcoef[0].coef[2] = -6.441920f;
                info.deshadingcoef[0].coef[1] = 0.6662625f;
                info.deshadingcoef[0].coef[0] = 1.0f;
            } else {
                /*  R channel  */
                info.deshadingcoef[0].num = 7;
                // The middle band includes the default index 1000 from RGBLSCIndex; here coef[5]
                // is 16.534857, between the low-band 16.357605 and the high-band 17.806137.
                info.deshadingcoef[0].coef[6] = 0.0f;
                info.deshadingcoef[0].coef[5] = 16.534857f;
                info.deshadingcoef[0].coef[4] = -31.793411f;
                info.deshadingcoef[0].coef[3] = 22.165815f;
                info.deshadingcoef[0].coef[2] = -6.001381f;
                info.deshadingcoef[0].coef[1] = 0.62831974f;
                info.deshadingcoef[0].coef[0] = 1.0f;
            }

            /*  G channel  */
            info.deshadingcoef[1].num = 7;
            // The green and blue VIDEO curves are fixed, so every index gives the same values for
            // these two channels.
            info.deshadingcoef[1].coef[6] = 0.0f;
            info.deshadingcoef[1].coef[5] = 13.924658f;
            info.deshadingcoef[1].coef[4] = -26.664188f;
            info.deshadingcoef[1].coef[3] = 18.581863f;
            info.deshadingcoef[1].coef[2] = -5.00801f;
            info.deshadingcoef[1].coef[1] = 0.5294415f;
            info.deshadingcoef[1].coef[0] = 1.0f;

            /* B channel */
            info.deshadingcoef[2].num = 7;
            info.deshadingcoef[2].coef[6] = 0.0f;
            info.deshadingcoef[2].coef[5] = 13.378462f;
            info.deshadingcoef[2].coef[4] = -25.54061f;
            info.deshadingcoef[2].coef[3] = 17.780478f;
            info.deshadingcoef[2].coef[2] = -4.782434f;
            info.deshadingcoef[2].coef[1] = 0.50379866f;
            info.deshadingcoef[2].coef[0] = 1.0f;
        } else {  /* image shading curves */

            /*  R channel  */
            info.deshadingcoef[0].num = 7;
            // Under IMAGE, red and green are fixed and the banded choice moves to the blue channel
            // instead.
            info.deshadingcoef[0].coef[6] = 0.0f;
            info.deshadingcoef[0].coef[5] = 14.238567f;
            info.deshadingcoef[0].coef[4] = -26.833704f;
            info.deshadingcoef[0].coef[3] = 18.439985f;
            info.deshadingcoef[0].coef[2] = -4.895524f;
            info.deshadingcoef[0].coef[1] = 0.50926715f;
            info.deshadingcoef[0].coef[0] = 1.0f;


            /*   G channel  */
            info.deshadingcoef[1].num = 7;
            info.deshadingcoef[1].coef[6] = 0.0f;
            info.deshadingcoef[1].coef[5] = 14.816979f;
            info.deshadingcoef[1].coef[4] = -28.022604f;
            info.deshadingcoef[1].coef[3] = 19.287430f;
            info.deshadingcoef[1].coef[2] = -5.1339927f;
            info.deshadingcoef[1].coef[1] = 0.5360595f;
            info.deshadingcoef[1].coef[0] = 1.0f;


            /*  B channel  */
            if (hadware_Version < 10) {
                // Blue uses the same thresholds as the VIDEO red choice: below 10, above 14,
                // otherwise 10 through 14.
                info.deshadingcoef[2].num = 7;
                info.deshadingcoef[2].coef[6] = 0.0f;
                info.deshadingcoef[2].coef[5] = 17.431396f;
                info.deshadingcoef[2].coef[4] = -33.165005f;
                info.deshadingcoef[2].coef[3] = 22.846756f;
                info.deshadingcoef[2].coef[2] = -6.112864f;
                info.deshadingcoef[2].coef[1] = 0.63034034f;
                info.deshadingcoef[2].coef[0] = 1.0f;
            } else if (hadware_Version > 14) {
                info.deshadingcoef[2].num = 7;
                info.deshadingcoef[2].coef[6] = 0.0f;
                info.deshadingcoef[2].coef[5] = 19.006756f;
                info.deshadingcoef[2].coef[4] = -36.213306f;
                info.deshadingcoef[2].coef[3] = 24.962938f;
                info.deshadingcoef[2].coef[2] = -6.684469f;
                info.deshadingcoef[2].coef[1] = 0.6831182f;
                info.deshadingcoef[2].coef[0] = 1.0f;
            } else {
                info.deshadingcoef[2].num = 7;
                // The middle band again covers the default index 1000; here coef[5] is 17.632132,
                // between the low-band 17.431396 and the high-band 19.006756.
                info.deshadingcoef[2].coef[6] = 0.0f;
                info.deshadingcoef[2].coef[5] = 17.632132f;
                info.deshadingcoef[2].coef[4] = -33.55947f;
                info.deshadingcoef[2].coef[3] = 23.15367f;
                info.deshadingcoef[2].coef[2] = -6.2052407f;
                info.deshadingcoef[2].coef[1] = 0.64178956f;
                info.deshadingcoef[2].coef[0] = 1.0f;
            }
        }

        /*  Degamma are same */
        info.degammacoef[0].num = 7;
        // The degamma and gamma tables below repeat, for every channel, the values written in the
        // other two generators, so all three methods agree on these curves whatever the type or
        // index.
        info.degammacoef[0].coef[6] = 2.9985507f;
        info.degammacoef[0].coef[5] = -5.348157f;
        info.degammacoef[0].coef[4] = 4.0301080f;
        info.degammacoef[0].coef[3] = -1.2789145f;
        info.degammacoef[0].coef[2] = 0.3295842f;
        info.degammacoef[0].coef[1] = 0.26882845f;
        info.degammacoef[0].coef[0] = 0.0f;

        info.degammacoef[1].num = 7;
        info.degammacoef[1].coef[6] = 2.9985507f;
        info.degammacoef[1].coef[5] = -5.348157f;
        info.degammacoef[1].coef[4] = 4.0301080f;
        info.degammacoef[1].coef[3] = -1.2789145f;
        info.degammacoef[1].coef[2] = 0.3295842f;
        info.degammacoef[1].coef[1] = 0.26882845f;
        info.degammacoef[1].coef[0] = 0.0f;

        info.degammacoef[2].num = 7;
        info.degammacoef[2].coef[6] = 2.9985507f;
        info.degammacoef[2].coef[5] = -5.348157f;
        info.degammacoef[2].coef[4] = 4.0301080f;
        info.degammacoef[2].coef[3] = -1.2789145f;
        info.degammacoef[2].coef[2] = 0.3295842f;
        info.degammacoef[2].coef[1] = 0.26882845f;
        info.degammacoef[2].coef[0] = 0.0f;


        /* Gammas are same */
        info.gammacoef[0].num = 7;
        info.gammacoef[0].coef[6] = 2.6035420f;
        info.gammacoef[0].coef[5] = -7.3575068f;
        info.gammacoef[0].coef[4] = 5.9817014f;
        info.gammacoef[0].coef[3] = 1.5605400f;
        info.gammacoef[0].coef[2] = -5.3629007f;
        info.gammacoef[0].coef[1] = 3.5746236f;
        info.gammacoef[0].coef[0] = 0.0f;

        info.gammacoef[1].num = 7;
        info.gammacoef[1].coef[6] = 2.6035420f;
        info.gammacoef[1].coef[5] = -7.3575068f;
        info.gammacoef[1].coef[4] = 5.9817014f;
        info.gammacoef[1].coef[3] = 1.5605400f;
        info.gammacoef[1].coef[2] = -5.3629007f;
        info.gammacoef[1].coef[1] = 3.5746236f;
        info.gammacoef[1].coef[0] = 0.0f;

        info.gammacoef[2].num = 7;
        info.gammacoef[2].coef[6] = 2.6035420f;
        info.gammacoef[2].coef[5] = -7.3575068f;
        info.gammacoef[2].coef[4] = 5.9817014f;
        info.gammacoef[2].coef[3] = 1.5605400f;
        info.gammacoef[2].coef[2] = -5.3629007f;
        info.gammacoef[2].coef[1] = 3.5746236f;
        info.gammacoef[2].coef[0] = 0.0f;

        /* RGB LSC Enable */
        info.enableLSC[0] = 1;
        // Each channel flag is set whatever the type or index.
        info.enableLSC[1] = 1;
        info.enableLSC[2] = 1;

        return info;
    }
}
