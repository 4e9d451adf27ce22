/*
 * Builds a new 40-entry int array on each call and fills only entries 0 through 19 with fixed
 * values; entries 20 through 39 keep Java's default of zero. Because a fresh array is returned
 * each time, a caller that edits its copy leaves later results unchanged.
 */
package com.arcsoft.fisheye.panorama.engine;

import android.support.annotation.NonNull;

public class CreateCalibrationInfo {

    public static final int OPTI_AXIS_ARRAY_LEN    =  40;

    @NonNull
    public static int[] GenerateCalibrationInfo(){
        int[] offsetOptiAxis  = new int[OPTI_AXIS_ARRAY_LEN];

        offsetOptiAxis[0] = 11091770;
        offsetOptiAxis[1] = 32228450;
        offsetOptiAxis[2] = -4907757;
        offsetOptiAxis[3] = 24806251;

        offsetOptiAxis[4] = -28662;
        offsetOptiAxis[5] = 289858;
        offsetOptiAxis[6] = 2005918701;
        offsetOptiAxis[7] = 2049321044;

        offsetOptiAxis[8] = 77023956;
        offsetOptiAxis[9] = -5854;
        offsetOptiAxis[10] = -413265;
        offsetOptiAxis[11] = -604595;

        offsetOptiAxis[12] = -404086;
        offsetOptiAxis[13] = -212252;
        offsetOptiAxis[14] = -400000;
        offsetOptiAxis[15] = -416653;

        offsetOptiAxis[16] = -607725;
        offsetOptiAxis[17] = -404657;
        offsetOptiAxis[18] = -209534;
        offsetOptiAxis[19] = -400000;

        return offsetOptiAxis;

    }
}
