/*
 * Estimates the bitrate for a video cut down to a smaller frame size or a lower frame rate,
 * scaling the source bitrate by how much width, height and fps shrink.
 */
package com.samsung.android.gear360manager.util;

public class MultiMediaUtil {
    private static final String LOGTAG = "MMUtil";

    /**
     * Example: a 1920x1080 source at 30 fps and 10,000,000 bps, cut to 960x540 at 30 fps, gives
     * valueW = valueH = 0.5 and a factor of 1 - 1/2.5 = 0.6, so 6,000,000; at 15 fps the factor
     * becomes 0.6 * (0.5 * 1.2) = 0.36, so 3,600,000.
     */
    public static int getTrimBitrate(int oriW, int oriH, int oriFps, int oriBps,
                                     int nextW, int nextH, int nextFps) {


        // -1 tells the caller that upscaling in any dimension or in fps is not handled.
        if (oriW < nextW || oriH < nextH || oriFps < nextFps) {
            Trace.e("Src is smaller than Dst : "  + oriW + " , " + oriH + " , " + oriFps + " | " + nextW + " , " + nextH + " , " + nextFps);
            return -1;
        }

        if (oriW * oriH * oriFps == nextW * nextH * nextFps) {
            Trace.d("Bitrate : " + oriBps + " | Src and Dst size is Same : "  + oriW + " , " + oriH + " , " + oriFps + " | " + nextW + " , " + nextH + " , " + nextFps);
            return oriBps;
        }


        float valueW = (float) (oriW - nextW) / oriW;
        float valueH = (float) (oriH - nextH) / oriH;

        // Each shrink fraction lies between 0 and 1, so dividing their sum by 2.5 keeps this
        // factor between 0.2 and 1.
        float powValue = 1f - ((valueW + valueH) / 2.5f);

        if (nextFps < oriFps) {
            // With the 1.2 boost, an fps ratio above 5/6 raises the factor instead of lowering it;
            // e.g. 29/30 * 1.2 is about 1.16.
            powValue = powValue * (((float) nextFps / oriFps) * 1.2f);
        }

        int targetBps = (int) (oriBps * powValue);
        Trace.d("bitrate input : " + oriFps + " | pow : " + powValue + " - output : " + targetBps);

        return targetBps;
    }
}
